/*
 * Turns a text expression into a tree of LogMatcher objects. parse is the entry point and the
 * recursive hub. It trims the text and sends a leading "not" to parseNotLogMatcher. It sends
 * parenthesised groups joined by "and" or "or" to parseAndOrLogMatcher. Otherwise it strips one
 * pair of outer parentheses and picks a leaf parser by keyword. Each leaf parser cuts off its
 * keyword by length, reads an operator, then takes the value between the first and last single
 * quote. parseAndOrLogMatcher and closesAtEnd scan characters, counting parentheses, and use
 * readTillCloseString and isValidStop to step over quoted values so brackets inside them are not
 * counted.
 */
package com.zaldetra.install.configuration.logging.matcher;

import com.zaldetra.install.configuration.logging.matcher.LogEntryDateTimeLogMatcher.DateTimeMatchType;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher.MessageMatchType;
import com.zaldetra.install.configuration.logging.matcher.LogEntrySourceLogMatcher.SourceMatchType;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher.ThrowableMatchType;
import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.logging.BaseLogFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class is responsible for parsing a log matcher into
 * a LogMatcher.
 *  
 */
public final class LogMatcherParser {
    /**
     * Parses the log matcher data into a LogMatcher.
     * 
     * @param data the log matcher expression, may be null
     * @return the parsed LogMatcher, or null if data is null
     * @throws ParseException if the data is not a valid log matcher expression
     */
    public LogMatcher parse(String data) throws ParseException {
        // Stays null only when data is null; every other path either returns a matcher or throws
        // ParseException.
        LogMatcher result = null;
        
        if (null != data) {
            String text = data.trim();
            String dataLowerCase = text.toLowerCase(Locale.US);
            
            // Checked before the bracket tests, so any text beginning with these three letters, in
            // any case, goes to the not parser.
            if (dataLowerCase.startsWith("not")) {
                result = parseNotLogMatcher(text);
            } else if (text.startsWith("(") && text.endsWith(")") && !closesAtEnd(text)) {
                // The first '(' closes before the end, so the text is a list of parenthesised
                // sub-expressions joined by "and" or "or", such as "(a) and (b)".
                result = parseAndOrLogMatcher(text);
            } else if (text.startsWith("(") && text.endsWith(")")) {
                // Here the first '(' is closed by the last ')', for example "(details contains
                // 'x')" becomes "details contains 'x'". The lower-case copy is cut the same way so
                // the keyword tests below see the inner text.
                text = text.substring(1, text.length() - 1).trim();
                dataLowerCase = dataLowerCase.substring(1, dataLowerCase.length() - 1).trim();
                
                // Each leaf parser removes its keyword by character count: datetime 8, severity 8,
                // details 7, source 6, exception 9.
                if (dataLowerCase.startsWith("datetime")) {
                    result = parseDateTimeLogMatcher(text);
                } else if (dataLowerCase.startsWith("severity")) {
                    result = parseLevelStringLogMatcher(text);
                } else if (dataLowerCase.startsWith("details")) {
                    result = parseMessageLogMatcher(text);
                } else if (dataLowerCase.startsWith("source")) {
                    result = parseSourceLogMatcher(text);
                } else if (dataLowerCase.startsWith("exception")) {
                    result = parseThrowableLogMatcher(text);
                } else {
                    // Inner text with no keyword, for example "((a) and (b))" reduced to "(a) and
                    // (b)", is handled as a boolean list.
                    result = parseAndOrLogMatcher(text);
                }
            } else {
                // Text that neither starts with "not" nor is wrapped in parentheses is rejected;
                // the error offset is always 0.
                throw new ParseException("Failed to parse [" + data + "] into a LogMatcher", 0);
            }
        }
        
        return result;
    }
    
    // Parses the log matcher and returns a BooleanNotLogMatcher.
    private BooleanNotLogMatcher parseNotLogMatcher(String data) throws ParseException {
        // substring(3) drops the letters "not". The rest must be wrapped in parentheses as a
        // whole.
        String notStr = data.substring(3).trim();
        
        if (notStr.startsWith("(") && notStr.endsWith(")")) {
            // One pair of parentheses is removed and the inside goes back to parse, so the inside
            // must itself be a form parse accepts. For example "not ((details contains 'x'))"
            // leads to parse("(details contains 'x')").
            notStr = notStr.substring(1, notStr.length() - 1).trim();
            
            LogMatcher logMatcher = parse(notStr);
            return new BooleanNotLogMatcher(logMatcher);
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a BooleanNotLogMatcher", 0);
        }
    }

    // Parses the log matcher and returns a LogEntryDateTimeLogMatcher.
    private LogEntryDateTimeLogMatcher parseDateTimeLogMatcher(String data) throws ParseException {
        // Drops the eight characters of "datetime"; the operator comes next.
        String subData = data.substring(8).trim();
        DateTimeMatchType matchType;
        
        // "=" can be tested first because no other operator starts with it. ">=" must be tested
        // before ">", and "<=" before "<", because the one-character form is a prefix of the
        // two-character one.
        if (subData.startsWith("=")) {
            matchType = DateTimeMatchType.EQUALS;
            subData = subData.substring(1).trim();
        } else if (subData.startsWith(">=")) {
            matchType = DateTimeMatchType.GREATER_THAN_OR_EQUALS;
            subData = subData.substring(2).trim();
        } else if (subData.startsWith(">")) {
            matchType = DateTimeMatchType.GREATER_THAN;
            subData = subData.substring(1).trim();
        } else if (subData.startsWith("<=")) {
            matchType = DateTimeMatchType.LESS_THAN_OR_EQUALS;
            subData = subData.substring(2).trim();
        } else if (subData.startsWith("<")) {
            matchType = DateTimeMatchType.LESS_THAN;
            subData = subData.substring(1).trim();
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntryDateTimeLogMatcher", 0);
        }
        
        // Read the value in the single quotes.
        if (subData.startsWith("'") && subData.endsWith("'")) {
            // The value is everything between the first and last quote, with no unescaping.
            String dateTimeString = subData.substring(1, subData.length() - 1);
            // A fresh SimpleDateFormat is built per call, so no formatter state is shared between
            // calls. Its ParseException on an unreadable date propagates to the caller of parse.
            Date dateTime = new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE).parse(dateTimeString);
            
            return new LogEntryDateTimeLogMatcher(matchType, dateTime);
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntryDateTimeLogMatcher", 0);
        }
    }

    // Parses the log matcher and returns a LogEntryLevelStringLogMatcher.
    private LogEntryLevelStringLogMatcher parseLevelStringLogMatcher(String data) throws ParseException {
        // Drops the eight characters of "severity".
        String subData = data.substring(8).trim();
        String subDataLowerCase = subData.toLowerCase(Locale.US);
        
        // Only the "in" form exists. Any other operator, or a value not wrapped in quotes, falls
        // through to the exception below.
        if (subDataLowerCase.startsWith("in")) {
            subData = subData.substring(2).trim();
            
            // Read the values in the single quotes separated by a comma.
            if (subData.startsWith("'") && subData.endsWith("'")) {
                String levelStringsStr = subData.substring(1, subData.length() - 1);
                // For example, the quoted text 'SEVERE,WARNING' passes SEVERE,WARNING to
                // ListHelper.decodeList with "," as the separator.
                List<String> levelStrings = ListHelper.decodeList(levelStringsStr, ",");
                
                return new LogEntryLevelStringLogMatcher(levelStrings);
            }
        }
        
        throw new ParseException("Failed to parse [" + data + "] into a LogEntryLevelStringLogMatcher", 0);
    }

    // Parses the log matcher and returns a LogEntryMessageLogMatcher.
    private LogEntryMessageLogMatcher parseMessageLogMatcher(String data) throws ParseException {
        // Drops the seven characters of "details".
        String subData = data.substring(7).trim();
        String subDataLowerCase = subData.toLowerCase(Locale.US);
        // Stays false for the ...ignorecase operators; each plain operator name sets it to true.
        boolean caseSensitive = false;
        MessageMatchType matchType;
        
        // Each ignorecase form is tested before its plain form because the plain word is a prefix
        // of it. Each substring count equals the length of the word matched, e.g.
        // "containsignorecase" is 18 and "contains" is 8.
        if (subDataLowerCase.startsWith("containsignorecase")) {
            matchType = MessageMatchType.CONTAINS;
            subData = subData.substring(18).trim();
        } else if (subDataLowerCase.startsWith("contains")) {
            matchType = MessageMatchType.CONTAINS;
            caseSensitive = true;
            subData = subData.substring(8).trim();
        } else if (subDataLowerCase.startsWith("startswithignorecase")) {
            matchType = MessageMatchType.STARTS_WITH;
            subData = subData.substring(20).trim();
        } else if (subDataLowerCase.startsWith("startswith")) {
            matchType = MessageMatchType.STARTS_WITH;
            caseSensitive = true;
            subData = subData.substring(10).trim();
        } else if (subDataLowerCase.startsWith("endswithignorecase")) {
            matchType = MessageMatchType.ENDS_WITH;
            subData = subData.substring(18).trim();
        } else if (subDataLowerCase.startsWith("endswith")) {
            matchType = MessageMatchType.ENDS_WITH;
            caseSensitive = true;
            subData = subData.substring(8).trim();
        } else if (subDataLowerCase.startsWith("equalsignorecase")) {
            matchType = MessageMatchType.EQUALS;
            subData = subData.substring(16).trim();
        } else if (subDataLowerCase.startsWith("equals")) {
            matchType = MessageMatchType.EQUALS;
            caseSensitive = true;
            subData = subData.substring(6).trim();
        } else if (subDataLowerCase.startsWith("regexignorecase")) {
            matchType = MessageMatchType.REGEX;
            subData = subData.substring(15).trim();
        } else if (subDataLowerCase.startsWith("regex")) {
            matchType = MessageMatchType.REGEX;
            caseSensitive = true;
            subData = subData.substring(5).trim();
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntryMessageLogMatcher", 0);
        }
        
        // Read the value in the single quotes.
        if (subData.startsWith("'") && subData.endsWith("'")) {
            // Taken from the original-case text between the outer quotes. Quotes inside are kept
            // as they are, so 'it's' yields it's.
            String match = subData.substring(1, subData.length() - 1);
            
            return new LogEntryMessageLogMatcher(matchType, match, caseSensitive);
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntryMessageLogMatcher", 0);
        }
    }

    // Parses the log matcher and returns a LogEntrySourceLogMatcher.
    private LogEntrySourceLogMatcher parseSourceLogMatcher(String data) throws ParseException {
        // Same operator scheme as the details parser, after dropping the six characters of
        // "source".
        String subData = data.substring(6).trim();
        String subDataLowerCase = subData.toLowerCase(Locale.US);
        boolean caseSensitive = false;
        SourceMatchType matchType;
        
        // Ignorecase forms come first for the same prefix reason as in parseMessageLogMatcher.
        if (subDataLowerCase.startsWith("containsignorecase")) {
            matchType = SourceMatchType.CONTAINS;
            subData = subData.substring(18).trim();
        } else if (subDataLowerCase.startsWith("contains")) {
            matchType = SourceMatchType.CONTAINS;
            caseSensitive = true;
            subData = subData.substring(8).trim();
        } else if (subDataLowerCase.startsWith("startswithignorecase")) {
            matchType = SourceMatchType.STARTS_WITH;
            subData = subData.substring(20).trim();
        } else if (subDataLowerCase.startsWith("startswith")) {
            matchType = SourceMatchType.STARTS_WITH;
            caseSensitive = true;
            subData = subData.substring(10).trim();
        } else if (subDataLowerCase.startsWith("endswithignorecase")) {
            matchType = SourceMatchType.ENDS_WITH;
            subData = subData.substring(18).trim();
        } else if (subDataLowerCase.startsWith("endswith")) {
            matchType = SourceMatchType.ENDS_WITH;
            caseSensitive = true;
            subData = subData.substring(8).trim();
        } else if (subDataLowerCase.startsWith("equalsignorecase")) {
            matchType = SourceMatchType.EQUALS;
            subData = subData.substring(16).trim();
        } else if (subDataLowerCase.startsWith("equals")) {
            matchType = SourceMatchType.EQUALS;
            caseSensitive = true;
            subData = subData.substring(6).trim();
        } else if (subDataLowerCase.startsWith("regexignorecase")) {
            matchType = SourceMatchType.REGEX;
            subData = subData.substring(15).trim();
        } else if (subDataLowerCase.startsWith("regex")) {
            matchType = SourceMatchType.REGEX;
            caseSensitive = true;
            subData = subData.substring(5).trim();
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntrySourceLogMatcher", 0);
        }
        
        // Read the value in the single quotes.
        if (subData.startsWith("'") && subData.endsWith("'")) {
            String match = subData.substring(1, subData.length() - 1);
            
            return new LogEntrySourceLogMatcher(matchType, match, caseSensitive);
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntrySourceLogMatcher", 0);
        }
    }

    // Parses the log matcher and returns a LogEntryThrowableLogMatcher.
    private LogEntryThrowableLogMatcher parseThrowableLogMatcher(String data) throws ParseException {
        // Same operator scheme again, after dropping the nine characters of "exception".
        String subData = data.substring(9).trim();
        String subDataLowerCase = subData.toLowerCase(Locale.US);
        boolean caseSensitive = false;
        ThrowableMatchType matchType;
        
        // Order and substring lengths mirror the other two text-matching parsers.
        if (subDataLowerCase.startsWith("containsignorecase")) {
            matchType = ThrowableMatchType.CONTAINS;
            subData = subData.substring(18).trim();
        } else if (subDataLowerCase.startsWith("contains")) {
            matchType = ThrowableMatchType.CONTAINS;
            caseSensitive = true;
            subData = subData.substring(8).trim();
        } else if (subDataLowerCase.startsWith("startswithignorecase")) {
            matchType = ThrowableMatchType.STARTS_WITH;
            subData = subData.substring(20).trim();
        } else if (subDataLowerCase.startsWith("startswith")) {
            matchType = ThrowableMatchType.STARTS_WITH;
            caseSensitive = true;
            subData = subData.substring(10).trim();
        } else if (subDataLowerCase.startsWith("endswithignorecase")) {
            matchType = ThrowableMatchType.ENDS_WITH;
            subData = subData.substring(18).trim();
        } else if (subDataLowerCase.startsWith("endswith")) {
            matchType = ThrowableMatchType.ENDS_WITH;
            caseSensitive = true;
            subData = subData.substring(8).trim();
        } else if (subDataLowerCase.startsWith("equalsignorecase")) {
            matchType = ThrowableMatchType.EQUALS;
            subData = subData.substring(16).trim();
        } else if (subDataLowerCase.startsWith("equals")) {
            matchType = ThrowableMatchType.EQUALS;
            caseSensitive = true;
            subData = subData.substring(6).trim();
        } else if (subDataLowerCase.startsWith("regexignorecase")) {
            matchType = ThrowableMatchType.REGEX;
            subData = subData.substring(15).trim();
        } else if (subDataLowerCase.startsWith("regex")) {
            matchType = ThrowableMatchType.REGEX;
            caseSensitive = true;
            subData = subData.substring(5).trim();
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntryThrowableLogMatcher", 0);
        }
        
        // Read the value in the single quotes.
        if (subData.startsWith("'") && subData.endsWith("'")) {
            String match = subData.substring(1, subData.length() - 1);
            
            return new LogEntryThrowableLogMatcher(matchType, match, caseSensitive);
        } else {
            throw new ParseException("Failed to parse [" + data + "] into a LogEntryThrowableLogMatcher", 0);
        }
    }

    // Parses the log matcher and returns a LogMatcher.
    private LogMatcher parseAndOrLogMatcher(String data) throws ParseException {
        // Becomes a BooleanAndLogMatcher or BooleanOrLogMatcher at the first operator found, and
        // that kind then holds for the whole level.
        LogMatcher result = null;
        // Start index of the operand not yet parsed.
        int pos = 0;
        char[] c = data.toCharArray();
        
        // openParenCount tracks bracket depth; only a ')' that brings it back to 0 ends a
        // top-level group. Trace "(severity in 'A') and (details contains 'x')": the first group
        // is followed by "and", so an And matcher is created and parse("(severity in 'A')") is
        // added. The last ')' is followed by nothing, and the remainder is added after the loop.
        for (int i = 0, openParenCount = 0; i < c.length; ++i) {
            if (c[i] == '\'') {
                // Quoted values are skipped whole, so parentheses or words inside them never
                // affect the depth or the operator checks.
                int newPos = readTillCloseString(c, i);
                
                if (-1 == newPos) {
                    // Couldn't find matching quote so there's an error.
                    throw new ParseException("Failed to parse [" + data + "] into a LogMatcher", 0);
                } else {
                    // Jumps to the closing quote; the loop's ++i then moves past it.
                    i = newPos;
                }
            } else if (c[i] == '(') {
                ++openParenCount;
            } else if (c[i] == ')') {
                --openParenCount;
                
                // A top-level expression has been closed; check what follows it.
                if (openParenCount == 0) {
                    // The text after the closed group decides whether another operand follows.
                    String nextData = data.substring(i + 1).trim();
                    String nextDataLowerCase = nextData.toLowerCase(Locale.US);
                    
                    // "and" and "or" cannot be mixed at one level; "(a) and (b) or (c)" throws,
                    // and grouping needs extra parentheses.
                    if (nextDataLowerCase.startsWith("and")) {
                        if (null == result) {
                            result = new BooleanAndLogMatcher();
                        } else if (result instanceof BooleanOrLogMatcher) {
                            throw new ParseException("Failed to parse [" + data + "] into a LogMatcher", 0);
                        }
                        
                        // The operand is the text from pos through this ')', parsed recursively.
                        LogMatcher matcher = parse(data.substring(pos, i + 1).trim());
                        ((BooleanAndLogMatcher) result).addMatcher(matcher);
                        
                        // Only whitespace lies between the ')' and "and", so the first d or D
                        // after i is the last letter of "and"; pos ends just past it.
                        pos = i;
                        
                        // Now increment pos past the 'and'
                        while (c[pos] != 'D' && c[pos] != 'd') {
                            ++pos;
                        }
                        ++pos;
                    } else if (nextDataLowerCase.startsWith("or")) {
                        if (null == result) {
                            result = new BooleanOrLogMatcher();
                        } else if (result instanceof BooleanAndLogMatcher) {
                            throw new ParseException("Failed to parse [" + data + "] into a LogMatcher", 0);
                        }
                        
                        LogMatcher matcher = parse(data.substring(pos, i + 1).trim());
                        ((BooleanOrLogMatcher) result).addMatcher(matcher);
                        
                        // As with "and": the first r or R after the ')' ends "or", and pos ends
                        // just past it.
                        pos = i;
                        
                        // Now increment pos past the 'or'
                        while (c[pos] != 'R' && c[pos] != 'r') {
                            ++pos;
                        }
                        ++pos;
                    } else {
                        // Anything other than an operator after a top-level group is an error.
                        // Empty text means this was the last group, which is added after the loop.
                        if (nextData.length() > 0) {
                            throw new ParseException("Failed to parse [" + data + "] into a LogMatcher", 0);
                        }
                    }
                }
            }
        }

        // No operator was seen, so the single expression is wrapped in a one-element And. For
        // example "(severity in 'A')" becomes an And holding one severity matcher.
        if (null == result) {
            // No boolean operator was found, so wrap the single expression
            // in a BooleanAndLogMatcher.
            result = new BooleanAndLogMatcher();
            LogMatcher matcher = parse(data);
            ((BooleanAndLogMatcher) result).addMatcher(matcher);
        } else {
            // Text after the last operator, such as "(details contains 'x')" in the trace above.
            String nextData = data.substring(pos).trim();
            
            if (nextData.length() > 0) {
                // Add the expression following the last 'and' or 'or'.
                LogMatcher matcher = parse(nextData);
                
                // Adds the last operand to whichever kind of matcher the first operator created.
                if (result instanceof BooleanAndLogMatcher) {
                    ((BooleanAndLogMatcher) result).addMatcher(matcher);
                } else {
                    ((BooleanOrLogMatcher) result).addMatcher(matcher);
                }
            }
        }
        
        return result;
    }
    
    // Finds the quote closing the quoted value opened at openPos; a quote only
    // counts as closing when followed by ')' and a valid stop. Returns -1 if none.
    private int readTillCloseString(char[] c, int openPos) {
        // Stays -1 when no quote qualifies as closing.
        int closePos = -1;
        boolean done = false;
        
        int i = openPos + 1;
        
        // Searches forward for the next quote.
        while (!done && i < c.length) {
            if (c[i] == '\'') {
                // newPos walks over whitespace after the quote so the next significant character
                // can be tested.
                int newPos = i;
                
                // Advance past all spaces.
                while (newPos < (c.length - 1)
                        && Character.isWhitespace(c[newPos + 1])) {
                    ++newPos;
                }
                
                // If only whitespace follows the quote, it cannot close and the search goes on, so
                // a quote at the very end of the text is never a closing one.
                if (newPos < (c.length - 1)) {
                    if (c[newPos + 1] == ')') {
                        // The character after the ')' must be a valid stop. For "(details contains
                        // 'a') b')", the quote after a is followed by ") b", which fails, so the
                        // search moves on to the quote after b and the value becomes a') b.
                        if (isValidStop(c, newPos + 2)) {
                            closePos = i;
                        } else {
                            // This quote belongs to the value; the recursion keeps searching after
                            // it.
                            i = newPos;
                            closePos = readTillCloseString(c, i);
                        }
                    } else {
                        i = newPos;
                        // A quote followed by anything but ')' is part of the value.
                        closePos = readTillCloseString(c, i);
                    }
                    
                    // The search ends at the first quote that has something after it; a recursive
                    // result, even -1, stands.
                    done = true;
                }
            }
            
            ++i;
        }
        
        return closePos;
    }
    
    // Returns whether the '(' at the start of text is closed by the ')' at its end. Quoted values
    // are skipped the same way as in parseAndOrLogMatcher.
    private boolean closesAtEnd(String text) {
        // Scans the same way as parseAndOrLogMatcher but stops at the first return to depth 0.
        char[] c = text.toCharArray();
        int openParenCount = 0;
        
        for (int i = 0; i < c.length; ++i) {
            if (c[i] == '\'') {
                int newPos = readTillCloseString(c, i);
                
                if (-1 == newPos) {
                    // An unclosed quote counts as closing at the end, which sends parse to the
                    // branch that strips the outer pair.
                    return true;
                }
                i = newPos;
            } else if (c[i] == '(') {
                ++openParenCount;
            } else if (c[i] == ')') {
                --openParenCount;
                
                if (openParenCount == 0) {
                    // For example, in "(a) and (b)" depth first returns to 0 at index 2, which is
                    // not the end, so the result is false. In "((a) and (b))" that happens at the
                    // last character, so the result is true.
                    return i == c.length - 1;
                }
            }
        }
        
        // Brackets that never balance also count as closing at the end.
        return true;
    }
    
    private boolean isValidStop(char[] c, int pos) {
        boolean isValidStop = true;
        
        // A ')' at the end of the text is always a valid stop.
        if (pos < c.length) {
            while (pos < c.length && Character.isWhitespace(c[pos])) {
                ++pos;
            }
            
            // The rest of the text is lower-cased with Locale.US so the keyword tests ignore case.
            String nextData = new String(c).substring(pos);
            nextData = nextData.toLowerCase(Locale.US).trim();
            
            if (nextData.length() > 0) {
                isValidStop = false;
                
                // After a closing ')', only another ')', "and", "or" or "not" may follow; anything
                // else makes the quote part of the value.
                if (nextData.startsWith(")") || nextData.startsWith("and")
                        || nextData.startsWith("or")
                        || nextData.startsWith("not")) {
                    isValidStop = true;
                }
            }
        }
        
        return isValidStop;
    }
}
