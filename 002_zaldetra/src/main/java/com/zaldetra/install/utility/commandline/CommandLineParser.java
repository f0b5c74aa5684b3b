package com.zaldetra.install.utility.commandline;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Class used to parse a command line into a {@link CommandLine} instance
 */
public class CommandLineParser {

    /**
     * Parse a command line given the CommandLineOptions instance
     * and command line arguments.
     * 
     * @param commandLineOptions the CommandLineOptions instance to
     *                               use when parsing.
     * @param args the command line arguments to parse.
     * @param stopAtNonOption set to true to stop parsing on 
     *            the first non-option (i.e. unmatched string,
     *            either a valid argument or an invalid option).
     * 
     * @return the parsed CommandLine instance.
     * 
     * @throws ParseException thrown if a validation error occurs.
     */
    public CommandLine parse(CommandLineOptions commandLineOptions, String[] args, boolean stopAtNonOption) throws ParseException {
        CommandLine result = new CommandLine();
        List<String> flattenedArguments = flatten(commandLineOptions, args, stopAtNonOption);

        ListIterator<String> flattenedArgumentsIterator = flattenedArguments.listIterator();
        List<String> optionNames = commandLineOptions.getAllOptionNames();
        boolean stopProcessingArguments = false;
        while (flattenedArgumentsIterator.hasNext()) {
            String flattenedArgument = flattenedArgumentsIterator.next();
            if (flattenedArgument.equals("--")) {
                stopProcessingArguments = true;
            } else if (optionNames.contains(flattenedArgument)) {
                // A clone is stored so values set here never change the shared option definition,
                // and repeated options each keep their own values.
                CommandLineOption currentOption = commandLineOptions.findOptionByName(flattenedArgument).clone();
                result.addOption(currentOption);
                // Passing the exact name leaves an empty remainder, so an option with separators
                // can only get a value from the next argument when its separator is " ".
                stopProcessingArguments |= handleOptionValues(result, currentOption,
                                                              flattenedArgument, flattenedArgumentsIterator,
                                                              stopAtNonOption);
            } else {
                boolean found = false;
                // Option names are tried in list order and the first prefix that yields values
                // wins, so a shorter name listed before a longer one can claim the argument first.
                for (Iterator<String> iter = optionNames.iterator(); !found && iter.hasNext(); ) {
                    String currentOptionName = iter.next();
                    if (flattenedArgument.startsWith(currentOptionName)) {
                        CommandLineOption currentOption = commandLineOptions.findOptionByName(currentOptionName).clone();
                        // Values are read before the option is added; if they fail, the text is
                        // only recorded in a scratch command line, so the loop moves on to other
                        // names and an unmatched text is added once below.
                        boolean currentStopProcessingArguments = handleOptionValues(new CommandLine(), currentOption,
                                                              flattenedArgument, flattenedArgumentsIterator,
                                                              true);
                        if (!currentStopProcessingArguments) {
                            result.addOption(currentOption);
                            stopProcessingArguments |= currentStopProcessingArguments;
                            found = true;
                        }
                    }
                }
                if (!found) {
                    result.addArgument(flattenedArgument);
                    if (stopAtNonOption) {
                        stopProcessingArguments = true;
                    }
                }
            }
            // Once stopping is triggered, the rest are taken as arguments without matching, so
            // later option-like strings are not parsed.
            if (stopProcessingArguments) {
                while (flattenedArgumentsIterator.hasNext()) {
                    result.addArgument(flattenedArgumentsIterator.next());
                }
            }
        }

        return result;
    }



    private boolean handleOptionValues(CommandLine commandLine, CommandLineOption currentOption,
                                       String flattenedArgument, ListIterator<String> flattenedArgumentsIterator,
                                       boolean stopAtNonOption) {
        boolean result = false;
        List<String> valueSeparators = currentOption.getValueSeparators();
        if ((valueSeparators != null) && (valueSeparators.size() > 0)) {
            String currentOptionName = currentOption.getName();
            // The remainder is the text after the option name, for example "-Dx=1" with name "-D"
            // gives "x=1".
            String remainingArguments = flattenedArgument.substring(currentOptionName.length());
            if (valueSeparators.size() == 1) {
                String valueSeparator = valueSeparators.get(0);
                if (valueSeparator.equals("")) {
                    // An empty separator means the value is glued to the name and may itself be
                    // empty.
                    currentOption.setValue(0, remainingArguments);
                } else if (remainingArguments.startsWith(valueSeparator)) {
                    currentOption.setValue(0, remainingArguments.substring(valueSeparator.length()));
                } else if (valueSeparator.equals(" ") && flattenedArgumentsIterator.hasNext()) {
                    currentOption.setValue(0, flattenedArgumentsIterator.next());
                } else {
                    // With no usable value the option is undone and the whole text is kept as an
                    // argument.
                    commandLine.removeOption(currentOption);
                    commandLine.addArgument(flattenedArgument);
                    if (stopAtNonOption) {
                        result = true;
                    }
                }
            } else if (valueSeparators.size() == 2) {
                String valueSeparator1 = valueSeparators.get(0);
                String valueSeparator2 = valueSeparators.get(1);
                boolean ok = false;
                if (valueSeparator1.equals("")) {
                    ok = true;
                } else if (remainingArguments.startsWith(valueSeparator1)) {
                    remainingArguments = remainingArguments.substring(valueSeparator1.length());
                    ok = true;
                }
                if (ok) {
                    // With a space as second separator, the first value is the glued remainder
                    // (possibly empty) and the second is the next argument.
                    if (valueSeparator2.equals(" ") && flattenedArgumentsIterator.hasNext()) {
                        currentOption.setValue(0, remainingArguments);
                        currentOption.setValue(1, flattenedArgumentsIterator.next());
                    } else {
                        int index = remainingArguments.indexOf(valueSeparator2);
                        if (index >= 0) {
                            currentOption.setValue(0, remainingArguments.substring(0, index));
                            currentOption.setValue(1, remainingArguments.substring(index + valueSeparator2.length()));
                        } else if (remainingArguments.length() > 0) {
                            currentOption.setValue(0, remainingArguments);
                            currentOption.setValue(1, "");
                        } else {
                            commandLine.removeOption(currentOption);
                            commandLine.addArgument(flattenedArgument);
                            if (stopAtNonOption) {
                                result = true;
                            }
                        }
                    }
                } else {
                    commandLine.removeOption(currentOption);
                    commandLine.addArgument(flattenedArgument);
                    if (stopAtNonOption) {
                        result = true;
                    }
                }
            }
        } else if (!(currentOption.getName().equals(flattenedArgument))) {
            // An exact match returned an option and that option has no values.
            // However, if the name of the option doesn't matches the complete
            // name of the argument (i.e ignoring a complete name change but
            // an option without values since we'd have had an exact match)
            // then we have an invalid argument (in theory)
            result = true;
        }
        return result;
    }

    /**
     * Expands merged short options into separate ones and passes everything else through in order;
     * a null args array gives an empty list.
     */
    private List<String> flatten(CommandLineOptions commandLineOptions, String[] args, boolean stopAtNonOption) {
        List<String> result = new ArrayList<String>();


        List<String> optionNames = commandLineOptions.getAllOptionNames();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                if (arg.equals("--")) {

                    // Everything from "--" onward, including "--" itself, is copied unchanged so
                    // that parse can treat it as the end of options.
                    while (i < args.length) {
                        result.add(args[i++]);
                    }

                } else if (commandLineOptions.findOptionByName(arg) != null) {
                    result.add(arg);
                } else {
                    boolean found = false;
                    for (Iterator<String> iter = optionNames.iterator(); !found && iter.hasNext(); ) {
                        String currentOptionName = iter.next();
                        // Found only by prefix, so the argument is either a merged group of
                        // single-character options or an option with an attached value.
                        if (arg.startsWith(currentOptionName)) { // test for old style single -option merge
                            CommandLineOption commandLineOption = commandLineOptions.findOptionByName(currentOptionName);
                            boolean wasMerged = false;
                            if (commandLineOption.getCanBeMerged()) {
                                // Merging applies only when the option found by prefix allows it;
                                // otherwise the argument is kept whole and later matched as a
                                // prefixed option with an attached value.
                                String prefix = "";
                                char []c = arg.toCharArray();
                                int j = 0;
                                boolean done = false;
                                // j stops at the first character after the leading '-'/'+' prefix
                                while (!done && j < c.length) {
                                    if (c[j] == '-' || c[j] == '+') {
                                        j++;
                                    } else {
                                        prefix = arg.substring(0, j);
                                        done = true;
                                    }
                                }
                                // If the argument is nothing but dashes or pluses, j reaches the
                                // end, prefix stays empty, the check loop runs zero times and the
                                // argument is expanded to nothing.
                                wasMerged = true;
                                for (int k = j; k < c.length; k++) {
                                    wasMerged &= (commandLineOptions.findOptionByName(prefix + Character.toString(c[k])) != null);
                                }
                                if (wasMerged) {
                                    for (; j < c.length; j++) {
                                        result.add(prefix + c[j]);
                                    }
                                    found = true;
                                }
                            }
                            if (!wasMerged) {
                                result.add(arg);
                                found = true;
                            }
                        }
                    }
                    if (!found) {
                        // no option found but we add so that option and/or argument validation
                        // can take place later (we don't fail just because an unrecognised option
                        // was found as that option might be a valid argument value)
                        result.add(arg);
                    }
                }
            }
        }
        return result;
    }

}
