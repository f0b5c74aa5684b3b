/*
 * Holds a launcher's id, its ordered command arguments and its working directory, and converts the
 * arguments and directory to and from a properties file. Writing numbers the arguments from 1 as
 * command.argument.N and writes commented-out examples where values are missing. Reading collects
 * command.argument.1, 2 and so on up to the first gap. The id is neither written nor read, so a
 * round trip through the file loses it. clone, equals and hashCode each cover the id, the
 * arguments and the directory.
 */
package com.zaldetra.install.utility.extractor;

import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandLauncherConfiguration implements PublicallyCloneable<CommandLauncherConfiguration> {

    /**
     * Expects a non-null configuration. Each group is preceded by a descriptive comment; when
     * values exist they are followed by a blank-line entry, and otherwise example settings are
     * written as comments only.
     */
    public static PropertiesConfigurationFile convertToPropertiesConfigurationFile(
            final CommandLauncherConfiguration commandLauncherConfiguration) {

        final PropertiesConfigurationFile result =
                new PropertiesConfigurationFile();

        final List<String> commandArguments = commandLauncherConfiguration.getCommandArguments();
        
        result.addComment("#", " Command arguments (number indicates argument order)");
        // A null list and an empty list are handled alike; ["a","b"] yields command.argument.1=a
        // and command.argument.2=b.
        if (commandArguments != null && commandArguments.size() > 0) {
            int index = 1;
            for (final String commandArgument : commandArguments) {
                result.setProperty("command.argument." + index, commandArgument);
                index++;
            }
            
            result.addEntry(new LineFeedEntry());
        } else {
            result.addComment("#", "command.argument.1=${EXTRACT_DIRECTORY}/Disk1/setup.bin");
            result.addComment("#", "command.argument.2=LAUNCHER_EXECUTABLE");
            result.addComment("#", "command.argument.3=${LAUNCHER_EXECUTABLE}");
            result.addComment("#", "command.argument.4=EXTRACT_DIRECTORY");
            result.addComment("#", "command.argument.5=${EXTRACT_DIRECTORY}");
        }

        // command.working.directory
        
        final String commandWorkingDirectory = commandLauncherConfiguration.getCommandWorkingDirectory(); 
                
        result.addComment("#", " working directory of the command");
        // A whitespace-only directory counts as absent and appears only as a commented example.
        if (commandWorkingDirectory != null && commandWorkingDirectory.trim().length() > 0) {
            result.setProperty("command.working.directory", commandWorkingDirectory);
            
            result.addEntry(new LineFeedEntry());
        } else {
            result.addComment("#", "command.working.directory=/opt");
        }

        return result;
    }

    public static CommandLauncherConfiguration convertFromPropertiesConfigurationFile(
            final PropertiesConfigurationFile propertiesConfigurationFile) {

        final CommandLauncherConfiguration result = new CommandLauncherConfiguration();

        String value;
        
        // command.argument.1, command.argument.2, ... until the first missing number
        
        int index = 1;
        
        // Numbering must be contiguous: given properties 1, 2 and 4, only the first two are read,
        // because reading stops when 3 is missing.
        while ((value = propertiesConfigurationFile.getProperty("command.argument." + index)) != null) {
            result.addCommandArgument(value);
            index++;
        }
        
        // command.working.directory
        
        value = propertiesConfigurationFile.getProperty("command.working.directory");
        // If the property is missing, the directory stays null.
        if (value != null) {
            result.setCommandWorkingDirectory(value);
        }
        
        return result;
    }
    
    private String id_;
    /**
     * Null until it is set or until the first addCommandArgument, so getCommandArguments can
     * return null rather than an empty list.
     */
    private List<String> commandArguments_;
    private String commandWorkingDirectory_;
    
    public String getID() {
        return id_;
    }
    
    public void setID(
            final String id) {
        id_ = id;
    }

    /**
     * Returns a read-only view, not a copy, so later additions through addCommandArgument show up
     * in it.
     */
    public List<String> getCommandArguments() {
        List<String> result = null;
        if (commandArguments_ != null) {
            result = Collections.unmodifiableList(commandArguments_);
        }
        return result;
    }
    
    public void setCommandArguments(
            final List<String> commandArguments) {
        // The list is stored by reference, so later changes made by the caller show through, and
        // addCommandArgument writes into that same list.
        commandArguments_ = commandArguments;
    }
    
    public boolean addCommandArgument(
            final String commandArgument) {
        if (commandArguments_ == null) {
            commandArguments_ = new ArrayList<String>();
        }
        return commandArguments_.add(commandArgument);
    }

    public boolean removeCommandArgument(
            final String commandArgument) {
        boolean result = false;
        if (commandArguments_ != null) {
            // List.remove takes out only the first equal element; duplicates after it remain.
            result = commandArguments_.remove(commandArgument);
        }
        return result;
    }
    
    public String getCommandWorkingDirectory() {
        return commandWorkingDirectory_;
    }
    
    public void setCommandWorkingDirectory(
            final String commandWorkingDirectory) {
        commandWorkingDirectory_ = commandWorkingDirectory;
    }

    @Override
    public CommandLauncherConfiguration clone() {
        
        // The new instance is filled through its setters, so its argument list is whatever
        // CloneHelper returns, not the read-only view.
        final String id = CloneHelper.nullableClone(this.getID());
        final List<String> commandArguments = CloneHelper.nullableCloneString(getCommandArguments());
        final String commandWorkingDirectory = CloneHelper.nullableClone(this.getCommandWorkingDirectory());
        
        CommandLauncherConfiguration result = new CommandLauncherConfiguration();
        result.setID(id);
        result.setCommandArguments(commandArguments);
        result.setCommandWorkingDirectory(commandWorkingDirectory);
        return result;
    }
    
    @Override
    public boolean equals(
            final Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof CommandLauncherConfiguration) {
            final  CommandLauncherConfiguration inst = (CommandLauncherConfiguration) obj;

            final String id = getID();
            final String otherId = inst.getID();
            
            final List<String> commandArguments = getCommandArguments();
            final List<String> otherCommandArguments = inst.getCommandArguments();

            final String commandWorkingDirectory = getCommandWorkingDirectory();
            final String otherCommandWorkingDirectory = inst.getCommandWorkingDirectory();
            
            // All three fields must match; the arguments are compared as lists, so both content
            // and order matter.
            if (EqualsHelper.nullableEquals(id, otherId)
                    &&
                    EqualsHelper.nullableEquals(commandArguments, otherCommandArguments)
                    &&
                    EqualsHelper.nullableEquals(commandWorkingDirectory, otherCommandWorkingDirectory)) {
                result = true;
            }
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // The hash comes from the toString text, so it changes whenever the id, the arguments or
        // the directory change; an instance used as a hash key must not be modified while stored.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The runtime class name is part of the text and therefore part of hashCode.
        result.append("class=" + this.getClass().getName());
        result.append(",id=" + getID());
        result.append(",commandArguments=" + ToStringHelper.toString(getCommandArguments()));
        result.append(",commandWorkingDirectory=" + getCommandWorkingDirectory());
        result.append("]");
        
        return result.toString();
    }
}
