/*
 * Turns a textual filter expression into a tree of SyslogMatcher objects. parse is the single
 * entry point: it trims the text, sends a leading "not" to the NOT parser, strips parentheses that
 * wrap the whole expression, and then picks a field parser by the leading keyword or, failing
 * that, hands the text to the and/or parser. The NOT and and/or parsers call parse again for each
 * operand, so nesting is handled by recursion rather than by a separate tokenizer.
 * readTillCloseString and isValidStop decide where a quoted value ends, so that parentheses and
 * quotes inside a value do not disturb the parenthesis count. The class has no fields, so each
 * call works only on its arguments.
 */
package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.logging.BaseLogFormatter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state between calls; every method works only on the text and arrays it is given, so one
 * instance can be reused for any number of expressions.
 */
public final class SyslogMatcherParser
{
	/**
	 * Returns null for null input and otherwise returns a matcher or throws. Apart from a NOT
	 * expression, the text must start with '(' and end with ')'. Field expressions take the form
	 * "(keyword operator 'value')", so "(hostname equals 'x')" becomes a case-sensitive EQUALS
	 * host name matcher, while compound ones take the form "(a) and (b)".
	 */
	public SyslogMatcher parse(final String data)
		throws ParseException
	{
		SyslogMatcher	result = null;
		
		if (data != null)
		{
			// Surrounding whitespace is removed before any prefix test, so "  (message contains
			// 'x')  " is handled the same as the trimmed form.
			String	text = data.trim();
			// The lowercased copy is used only for keyword tests, with a fixed locale so the
			// result does not depend on the default locale; the original text is what gets passed
			// on, so quoted values keep their case.
			String	textLowerCase = text.toLowerCase(Locale.US);
			
			// See if this is a NOT matcher.
			
			if (textLowerCase.startsWith("not"))
			{
				// The whole text, still carrying its "not" prefix, is passed on;
				// parseNotSyslogMatcher cuts the first three characters itself.
				result = parseNotSyslogMatcher(text);
			}
			else
			{
				// See if this is a nested matcher.
				
				if (text.startsWith("(") && text.endsWith(")"))
				{
					// The outer parentheses are removed only when they enclose the whole text.
					// Otherwise the text is a list of operands and goes to the and/or parser.
					if (isEnclosedByOuterParentheses(text))
					{
						// Both copies are cut the same way so they stay aligned; the keyword
						// checks below read the lowercased one and the field parsers receive the
						// other.
						text = text.substring(1, text.length() - 1).trim();
						textLowerCase = textLowerCase.substring(1, textLowerCase.length() - 1).trim();
					}
				
					//
					// See if this is a specific matcher.
					//
					
					if (textLowerCase.startsWith("priority"))
					{
						result = parsePrioritySyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("facility"))
					{
						result = parseFacilityStringSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("severity"))
					{
						result = parseSeverityStringSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("version"))
					{
						result = parseVersionSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("timestamp"))
					{
						result = parseTimestampSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("hostname"))
					{
						result = parseHostNameSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("applicationname"))
					{
						result = parseApplicationNameSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("processid"))
					{
						result = parseProcessIDSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("messageid"))
					{
						result = parseMessageIDSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("structureddata"))
					{
						result = parseStructuredDataSyslogMatcher(text);
					}
					else if (textLowerCase.startsWith("message"))
					{
						// "messageid" is tested before this branch because "messageid ..." also
						// starts with "message"; testing "message" first would send message ID
						// expressions to the message parser, where the leftover "id" matches no
						// operator and fails.
						result = parseMessageSyslogMatcher(text);
					}
					else
					{
						// Reached when the text still starts with '(' after the enclosure check,
						// such as "(a) or (b)", or when the stripped text begins with an unknown
						// word; the and/or parser either splits it into operands or throws.
						result = parseAndOrSyslogMatcher(text);
					}
				}
				else
				{
					// Any non-NOT text not wrapped in parentheses ends here, including the bare
					// form "hostname equals 'x'"; every ParseException this class creates itself
					// uses error offset 0 rather than the failing position.
					throw new ParseException("Failed to parse [" + data + "] into a SyslogMatcher", 0);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true if the '(' at the start of the text is closed by the ')' at its end. Quoted
	 * values are skipped the same way as in the and/or parser.
	 */
	private boolean isEnclosedByOuterParentheses(final String text)
	{
		// The depth count rises on the leading '(' and the first time it falls back to zero marks
		// that parenthesis's partner. For "((a) and (b))" that happens only at the last character,
		// giving true; for "(a) and (b)" it happens at index 2, giving false.
		char[] c = text.toCharArray();
		int openParenthesesCount = 0;
		
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] == '\'')
			{
				int closeIndex = readTillCloseString(c, i);
				
				if (closeIndex == -1)
				{
					// An unterminated quoted value ends the scan with true, so the outer
					// parentheses are stripped and the text goes on to the keyword checks.
					return true;
				}
				
				// Jumping to the closing quote means parentheses inside a value, as in 'a)b', are
				// not counted.
				i = closeIndex;
			}
			else if (c[i] == '(')
			{
				openParenthesesCount++;
			}
			else if (c[i] == ')')
			{
				openParenthesesCount--;
				if (openParenthesesCount == 0)
				{
					// Only the first return to depth zero matters; any operand after it makes the
					// answer false.
					return i == c.length - 1;
				}
			}
		}
		
		// Reached when the depth never returns to zero, as with text that has more '(' than ')';
		// the parentheses are then stripped.
		return true;
	}
	
	/**
	 * Expects "not (...)" in any letter case. The text inside the parentheses is handed back to
	 * parse, so it must itself be a parenthesized expression, for example "not ((hostname equals
	 * 'x'))" or "not ((a) or (b))".
	 */
	private BooleanNotSyslogMatcher parseNotSyslogMatcher(final String data)
	    throws ParseException
	{
		BooleanNotSyslogMatcher	result = null;
		// Three characters are cut for the keyword "not"; because parse matched it on the
		// lowercased copy, "NOT" and "Not" are accepted too.
		String					text = data.substring(3).trim();
		
		if (text.startsWith("(") && text.endsWith(")"))
		{
			// Only the first and last characters are removed; they are not checked to be a
			// matching pair.
			text = text.substring(1, text.length() - 1).trim();
			
			// text is never null here, and parse only returns null for null input, so the NOT
			// matcher always wraps a real operand or parse throws.
			SyslogMatcher matcher = parse(text);
			result = new BooleanNotSyslogMatcher(matcher);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a BooleanNotSyslogMatcher", 0);
		}

		return result;
	}
	
	/**
	 * Handles "priority <op> 'n'", where op is =, >=, >, <= or <, and n is a decimal integer;
	 * "priority >= '4'" yields GREATER_THAN_OR_EQUALS with 4.
	 */
	private SyslogMessagePrioritySyslogMatcher parsePrioritySyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessagePrioritySyslogMatcher	result = null;
		// Eight characters are cut for "priority"; whitespace between keyword, operator and value
		// is optional because each step trims.
		String								text = data.substring(8).trim();
		SyslogMessagePrioritySyslogMatcher.PriorityMatchType	priorityMatchType;
		
		// The two-character operators >= and <= are tested before > and <; in the other order ">=
		// '4'" would be read as > and leave "= '4'", which fails the quote check below.
		if (text.startsWith("="))
		{
			priorityMatchType = SyslogMessagePrioritySyslogMatcher.PriorityMatchType.EQUALS;
			text = text.substring(1).trim();
		}
		else if (text.startsWith(">="))
		{
			priorityMatchType = SyslogMessagePrioritySyslogMatcher.PriorityMatchType.GREATER_THAN_OR_EQUALS;
			text = text.substring(2).trim();
		}
		else if (text.startsWith(">"))
		{
			priorityMatchType = SyslogMessagePrioritySyslogMatcher.PriorityMatchType.GREATER_THAN;
			text = text.substring(1).trim();
		}
		else if (text.startsWith("<="))
		{
			priorityMatchType = SyslogMessagePrioritySyslogMatcher.PriorityMatchType.LESS_THAN_OR_EQUALS;
			text = text.substring(2).trim();
		}
		else if (text.startsWith("<"))
		{
			priorityMatchType = SyslogMessagePrioritySyslogMatcher.PriorityMatchType.LESS_THAN;
			text = text.substring(1).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessagePrioritySyslogMatcher", 0);
		}

		//
		// Parse the priority string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			// The value between the quotes is not trimmed, so "' 4'" keeps its leading space and
			// Integer.parseInt rejects it.
			String priorityString = text.substring(1, text.length() - 1);
			// A non-numeric value such as 'high' makes Integer.parseInt throw
			// NumberFormatException, which is unchecked, not a ParseException, and is not caught
			// here.
			int priority = Integer.parseInt(priorityString);
			
			result = new SyslogMessagePrioritySyslogMatcher(priorityMatchType, priority);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessagePrioritySyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Handles "facility in '...'", with "in" in any case followed by one quoted list; "facility in
	 * 'kern,user'" passes "kern,user" to ListHelper.decodeList with a comma separator.
	 */
	private SyslogMessageFacilityStringSyslogMatcher parseFacilityStringSyslogMatcher(final String data)
	    throws ParseException
	{
		SyslogMessageFacilityStringSyslogMatcher	result = null;
		// Eight characters are cut for "facility", leaving the "in" operator and the quoted list.
		String								text = data.substring(8).trim();
		String								textLowerCase = text.toLowerCase(Locale.US);
		
		if (textLowerCase.startsWith("in"))
		{
			text = text.substring(2).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageFacilityStringSyslogMatcher", 0);
		}

		//
		// Parse the facility string(s).
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			// The whole list sits inside one pair of quotes; quoting each item separately, as in
			// "'a','b'", would pass "a','b" with its inner quotes to the decoder.
			String facilityStringsString = text.substring(1, text.length() - 1);
			List<String> facilityStrings = ListHelper.decodeList(facilityStringsString, ",");
			
			result = new SyslogMessageFacilityStringSyslogMatcher(facilityStrings);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageFacilityStringSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Mirrors the facility parser for "severity in '...'": the "in" keyword is required in any
	 * case, and the quoted text is split on commas by ListHelper.decodeList.
	 */
	private SyslogMessageSeverityStringSyslogMatcher parseSeverityStringSyslogMatcher(final String data)
	    throws ParseException
	{
		SyslogMessageSeverityStringSyslogMatcher	result = null;
		// Eight characters are cut for "severity".
		String								text = data.substring(8).trim();
		String								textLowerCase = text.toLowerCase(Locale.US);
		
		if (textLowerCase.startsWith("in"))
		{
			text = text.substring(2).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageSeverityStringSyslogMatcher", 0);
		}

		//
		// Parse the severity string(s).
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String severityStringsString = text.substring(1, text.length() - 1);
			List<String> severityStrings = ListHelper.decodeList(severityStringsString, ",");
			
			result = new SyslogMessageSeverityStringSyslogMatcher(severityStrings);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageSeverityStringSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Same grammar as the priority parser with the keyword "version": "version = '1'" yields an
	 * EQUALS matcher for version 1.
	 */
	private SyslogMessageVersionSyslogMatcher parseVersionSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageVersionSyslogMatcher	result = null;
		// Seven characters are cut for "version".
		String								text = data.substring(7).trim();
		SyslogMessageVersionSyslogMatcher.VersionMatchType	versionMatchType;
		
		// = is tested first, which does no harm because neither >= nor <= begins with '='; the
		// longer operators still come before their one-character prefixes.
		if (text.startsWith("="))
		{
			versionMatchType = SyslogMessageVersionSyslogMatcher.VersionMatchType.EQUALS;
			text = text.substring(1).trim();
		}
		else if (text.startsWith(">="))
		{
			versionMatchType = SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS;
			text = text.substring(2).trim();
		}
		else if (text.startsWith(">"))
		{
			versionMatchType = SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN;
			text = text.substring(1).trim();
		}
		else if (text.startsWith("<="))
		{
			versionMatchType = SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN_OR_EQUALS;
			text = text.substring(2).trim();
		}
		else if (text.startsWith("<"))
		{
			versionMatchType = SyslogMessageVersionSyslogMatcher.VersionMatchType.LESS_THAN;
			text = text.substring(1).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageVersionSyslogMatcher", 0);
		}

		//
		// Parse the version string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String versionString = text.substring(1, text.length() - 1);
			// Non-numeric values fail in Integer.parseInt with an unchecked NumberFormatException
			// rather than a ParseException.
			int version = Integer.parseInt(versionString);
			
			result = new SyslogMessageVersionSyslogMatcher(versionMatchType, version);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageVersionSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Handles "timestamp <op> '...'" with the same five operators as the priority parser; the
	 * quoted value must fit the date pattern below and is turned into a java.sql.Timestamp.
	 */
	private SyslogMessageTimestampSyslogMatcher parseTimestampSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageTimestampSyslogMatcher	result = null;
		// Nine characters are cut for "timestamp".
		String								text = data.substring(9).trim();
		SyslogMessageTimestampSyslogMatcher.TimestampMatchType	timestampMatchType;
		
		if (text.startsWith("="))
		{
			timestampMatchType = SyslogMessageTimestampSyslogMatcher.TimestampMatchType.EQUALS;
			text = text.substring(1).trim();
		}
		else if (text.startsWith(">="))
		{
			timestampMatchType = SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN_OR_EQUALS;
			text = text.substring(2).trim();
		}
		else if (text.startsWith(">"))
		{
			timestampMatchType = SyslogMessageTimestampSyslogMatcher.TimestampMatchType.GREATER_THAN;
			text = text.substring(1).trim();
		}
		else if (text.startsWith("<="))
		{
			timestampMatchType = SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN_OR_EQUALS;
			text = text.substring(2).trim();
		}
		else if (text.startsWith("<"))
		{
			timestampMatchType = SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN;
			text = text.substring(1).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageTimestampSyslogMatcher", 0);
		}

		//
		// Parse the timestamp string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String timestampString = text.substring(1, text.length() - 1);
			// The pattern expects an abbreviated month name, two-digit day, four-digit year,
			// 12-hour time with milliseconds, an AM/PM marker and a numeric zone offset such as
			// -0500, with text fields read in BaseLogFormatter's locale. A new formatter is built
			// on each call, so none is shared between calls or threads. Text that does not fit
			// makes the formatter throw its own ParseException, carrying the real error offset.
			Date date = new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE)
				.parse(timestampString);
			// The Timestamp keeps the millisecond instant of the parsed Date; the zone offset has
			// already been applied during parsing.
			Timestamp timestamp = new Timestamp(date.getTime());
			
			result = new SyslogMessageTimestampSyslogMatcher(timestampMatchType, timestamp);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageTimestampSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Handles "hostname <op> 'value'" where op is contains, startswith, endswith, equals or regex,
	 * each optionally followed by "ignorecase" in any case. The plain form sets caseSensitive and
	 * the ignorecase form leaves it false, so "hostname containsignorecase 'Web'" yields CONTAINS,
	 * "Web", false.
	 */
	private SyslogMessageHostNameSyslogMatcher parseHostNameSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageHostNameSyslogMatcher	result = null;
		// Eight characters are cut for "hostname".
		String						text = data.substring(8).trim();
		String						textLowerCase = text.toLowerCase(Locale.US);
		boolean						caseSensitive = false;
		SyslogMessageHostNameSyslogMatcher.HostNameMatchType	hostNameMatchType;
				
		// Each "ignorecase" operator is tested before its shorter prefix; in the other order
		// "containsignorecase 'x'" would match "contains", leave "ignorecase 'x'", and fail the
		// quote check.
		if (textLowerCase.startsWith("containsignorecase"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.CONTAINS;
			// Each cut length is the operator's length: 18 and 8 for the contains pair, 20 and 10
			// for startswith, 18 and 8 for endswith, 16 and 6 for equals, 15 and 5 for regex; the
			// other text field parsers use the same numbers.
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("contains"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.CONTAINS;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("startswithignorecase"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.STARTS_WITH;
			text = text.substring(20).trim();
		}
		else if (textLowerCase.startsWith("startswith"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.STARTS_WITH;
			caseSensitive = true;
			text = text.substring(10).trim();
		}
		else if (textLowerCase.startsWith("endswithignorecase"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.ENDS_WITH;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("endswith"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.ENDS_WITH;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("equalsignorecase"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.EQUALS;
			text = text.substring(16).trim();
		}
		else if (textLowerCase.startsWith("equals"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.EQUALS;
			caseSensitive = true;
			text = text.substring(6).trim();
		}
		else if (textLowerCase.startsWith("regexignorecase"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.REGEX;
			text = text.substring(15).trim();
		}
		else if (textLowerCase.startsWith("regex"))
		{
			hostNameMatchType = SyslogMessageHostNameSyslogMatcher.HostNameMatchType.REGEX;
			caseSensitive = true;
			text = text.substring(5).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageHostNameSyslogMatcher", 0);
		}

		//
		// Parse the string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			// Only the first and last characters are checked, so the value may contain quotes, for
			// example 'it's' gives it's, and its inner whitespace is kept as written.
			String match = text.substring(1, text.length() - 1);
			
			// For REGEX the value is passed on as written; this parser does not compile it.
			result = new SyslogMessageHostNameSyslogMatcher(hostNameMatchType, match, caseSensitive);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageHostNameSyslogMatcher", 0);
		}
		
		return result;
	}
	
	/**
	 * Same operator grammar as the host name parser for the keyword "applicationname";
	 * "applicationname equals 'sshd'" yields a case-sensitive EQUALS matcher.
	 */
	private SyslogMessageApplicationNameSyslogMatcher parseApplicationNameSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageApplicationNameSyslogMatcher	result = null;
		// Fifteen characters are cut for "applicationname".
		String						text = data.substring(15).trim();
		String						textLowerCase = text.toLowerCase(Locale.US);
		boolean						caseSensitive = false;
		SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType	applicationNameMatchType;
				
		if (textLowerCase.startsWith("containsignorecase"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.CONTAINS;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("contains"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.CONTAINS;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("startswithignorecase"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.STARTS_WITH;
			text = text.substring(20).trim();
		}
		else if (textLowerCase.startsWith("startswith"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.STARTS_WITH;
			caseSensitive = true;
			text = text.substring(10).trim();
		}
		else if (textLowerCase.startsWith("endswithignorecase"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.ENDS_WITH;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("endswith"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.ENDS_WITH;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("equalsignorecase"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.EQUALS;
			text = text.substring(16).trim();
		}
		else if (textLowerCase.startsWith("equals"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.EQUALS;
			caseSensitive = true;
			text = text.substring(6).trim();
		}
		else if (textLowerCase.startsWith("regexignorecase"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.REGEX;
			text = text.substring(15).trim();
		}
		else if (textLowerCase.startsWith("regex"))
		{
			applicationNameMatchType = SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.REGEX;
			caseSensitive = true;
			text = text.substring(5).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageApplicationNameSyslogMatcher", 0);
		}

		//
		// Parse the string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String match = text.substring(1, text.length() - 1);
			
			result = new SyslogMessageApplicationNameSyslogMatcher(applicationNameMatchType, match, caseSensitive);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageApplicationNameSyslogMatcher", 0);
		}
		
		return result;
	}
	
	/**
	 * Same operator grammar for "processid"; the quoted value is passed to the matcher as text and
	 * is not converted to a number here.
	 */
	private SyslogMessageProcessIDSyslogMatcher parseProcessIDSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageProcessIDSyslogMatcher	result = null;
		// Nine characters are cut for "processid".
		String						text = data.substring(9).trim();
		String						textLowerCase = text.toLowerCase(Locale.US);
		boolean						caseSensitive = false;
		SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType	processIDMatchType;
				
		if (textLowerCase.startsWith("containsignorecase"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("contains"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("startswithignorecase"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.STARTS_WITH;
			text = text.substring(20).trim();
		}
		else if (textLowerCase.startsWith("startswith"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.STARTS_WITH;
			caseSensitive = true;
			text = text.substring(10).trim();
		}
		else if (textLowerCase.startsWith("endswithignorecase"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.ENDS_WITH;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("endswith"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.ENDS_WITH;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("equalsignorecase"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.EQUALS;
			text = text.substring(16).trim();
		}
		else if (textLowerCase.startsWith("equals"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.EQUALS;
			caseSensitive = true;
			text = text.substring(6).trim();
		}
		else if (textLowerCase.startsWith("regexignorecase"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.REGEX;
			text = text.substring(15).trim();
		}
		else if (textLowerCase.startsWith("regex"))
		{
			processIDMatchType = SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.REGEX;
			caseSensitive = true;
			text = text.substring(5).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageProcessIDSyslogMatcher", 0);
		}

		//
		// Parse the string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String match = text.substring(1, text.length() - 1);
			
			result = new SyslogMessageProcessIDSyslogMatcher(processIDMatchType, match, caseSensitive);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageProcessIDSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Same operator grammar for "messageid"; parse reaches this only because it tests "messageid"
	 * before "message".
	 */
	private SyslogMessageMessageIDSyslogMatcher parseMessageIDSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageMessageIDSyslogMatcher	result = null;
		// Nine characters are cut for "messageid".
		String						text = data.substring(9).trim();
		String						textLowerCase = text.toLowerCase(Locale.US);
		boolean						caseSensitive = false;
		SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType	messageIDMatchType;
				
		if (textLowerCase.startsWith("containsignorecase"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("contains"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("startswithignorecase"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.STARTS_WITH;
			text = text.substring(20).trim();
		}
		else if (textLowerCase.startsWith("startswith"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.STARTS_WITH;
			caseSensitive = true;
			text = text.substring(10).trim();
		}
		else if (textLowerCase.startsWith("endswithignorecase"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.ENDS_WITH;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("endswith"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.ENDS_WITH;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("equalsignorecase"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.EQUALS;
			text = text.substring(16).trim();
		}
		else if (textLowerCase.startsWith("equals"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.EQUALS;
			caseSensitive = true;
			text = text.substring(6).trim();
		}
		else if (textLowerCase.startsWith("regexignorecase"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.REGEX;
			text = text.substring(15).trim();
		}
		else if (textLowerCase.startsWith("regex"))
		{
			messageIDMatchType = SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.REGEX;
			caseSensitive = true;
			text = text.substring(5).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageMessageIDSyslogMatcher", 0);
		}

		//
		// Parse the string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String match = text.substring(1, text.length() - 1);
			
			result = new SyslogMessageMessageIDSyslogMatcher(messageIDMatchType, match, caseSensitive);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageMessageIDSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Same operator grammar for "structureddata", with the whole quoted value passed on as one
	 * string.
	 */
	private SyslogMessageStructuredDataSyslogMatcher parseStructuredDataSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageStructuredDataSyslogMatcher	result = null;
		// Fourteen characters are cut for "structureddata".
		String						text = data.substring(14).trim();
		String						textLowerCase = text.toLowerCase(Locale.US);
		boolean						caseSensitive = false;
		SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType	structuredDataMatchType;
				
		if (textLowerCase.startsWith("containsignorecase"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("contains"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("startswithignorecase"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.STARTS_WITH;
			text = text.substring(20).trim();
		}
		else if (textLowerCase.startsWith("startswith"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.STARTS_WITH;
			caseSensitive = true;
			text = text.substring(10).trim();
		}
		else if (textLowerCase.startsWith("endswithignorecase"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.ENDS_WITH;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("endswith"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.ENDS_WITH;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("equalsignorecase"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.EQUALS;
			text = text.substring(16).trim();
		}
		else if (textLowerCase.startsWith("equals"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.EQUALS;
			caseSensitive = true;
			text = text.substring(6).trim();
		}
		else if (textLowerCase.startsWith("regexignorecase"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.REGEX;
			text = text.substring(15).trim();
		}
		else if (textLowerCase.startsWith("regex"))
		{
			structuredDataMatchType = SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.REGEX;
			caseSensitive = true;
			text = text.substring(5).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageStructuredDataSyslogMatcher", 0);
		}

		//
		// Parse the string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String match = text.substring(1, text.length() - 1);
			
			result = new SyslogMessageStructuredDataSyslogMatcher(structuredDataMatchType, match, caseSensitive);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageStructuredDataSyslogMatcher", 0);
		}
		
		return result;
	}

	/**
	 * Same operator grammar for "message", the last field keyword tested in parse.
	 */
	private SyslogMessageMessageSyslogMatcher parseMessageSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMessageMessageSyslogMatcher	result = null;
		// Seven characters are cut for "message"; text starting with "messageid" never arrives
		// here.
		String						text = data.substring(7).trim();
		String						textLowerCase = text.toLowerCase(Locale.US);
		boolean						caseSensitive = false;
		SyslogMessageMessageSyslogMatcher.MessageMatchType	messageMatchType;
				
		if (textLowerCase.startsWith("containsignorecase"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("contains"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("startswithignorecase"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.STARTS_WITH;
			text = text.substring(20).trim();
		}
		else if (textLowerCase.startsWith("startswith"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.STARTS_WITH;
			caseSensitive = true;
			text = text.substring(10).trim();
		}
		else if (textLowerCase.startsWith("endswithignorecase"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.ENDS_WITH;
			text = text.substring(18).trim();
		}
		else if (textLowerCase.startsWith("endswith"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.ENDS_WITH;
			caseSensitive = true;
			text = text.substring(8).trim();
		}
		else if (textLowerCase.startsWith("equalsignorecase"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS;
			text = text.substring(16).trim();
		}
		else if (textLowerCase.startsWith("equals"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.EQUALS;
			caseSensitive = true;
			text = text.substring(6).trim();
		}
		else if (textLowerCase.startsWith("regexignorecase"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.REGEX;
			text = text.substring(15).trim();
		}
		else if (textLowerCase.startsWith("regex"))
		{
			messageMatchType = SyslogMessageMessageSyslogMatcher.MessageMatchType.REGEX;
			caseSensitive = true;
			text = text.substring(5).trim();
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageMessageSyslogMatcher", 0);
		}

		//
		// Parse the string.
		//
		
		if (text.startsWith("'") && text.endsWith("'"))
		{
			String match = text.substring(1, text.length() - 1);
			
			result = new SyslogMessageMessageSyslogMatcher(messageMatchType, match, caseSensitive);
		}
		else
		{
			throw new ParseException("Failed to parse [" + data + "] into a SyslogMessageMessageSyslogMatcher", 0);
		}
		
		return result;
	}
	
	/**
	 * Splits "(a) and (b) and (c)" or "(a) or (b)" into operands wherever the parenthesis depth
	 * returns to zero, parses each operand with parse, and collects them in one AND or OR matcher.
	 * Mixing the keywords at one level, as in "(a) and (b) or (c)", throws, so mixed logic needs
	 * extra parentheses such as "((a) and (b)) or (c)".
	 */
	private SyslogMatcher parseAndOrSyslogMatcher(final String data)
		throws ParseException
	{
		SyslogMatcher	result = null;
		
		final String	text = data;
		char[]			c = text.toCharArray();
		
		// openParenthesesCount is the current nesting depth; parenMatch is the index where the
		// next operand starts and is moved past each keyword.
		int openParenthesesCount = 0;
		int parenMatch = 0;
		for (int i = 0; i < c.length; i++)
		{
			// Check if we are at the beginning of a parameter string.
			
			if (c[i] == '\'')
			{
				// Quoted values are skipped whole, so a ')' or the word "and" inside a value
				// cannot end an operand.
				int closeIndex = readTillCloseString(c, i);
				
				if (closeIndex == -1)
				{
					// An opening quote with no acceptable closing quote makes the whole expression
					// invalid.
					throw new ParseException("Failed to parse [" + data + "] into a SyslogMatcher", 0);
				}
				
				i = closeIndex;
			}
			else if (c[i] == '(')
			{
				openParenthesesCount++;
			}
			else if (c[i] == ')')
			{
				openParenthesesCount--;
				if (openParenthesesCount == 0)
				{
					// The text after the closing parenthesis decides what happens: "and" or "or"
					// ends an operand, nothing left means the last operand, handled after the
					// loop, and anything else is an error.
					String x = text.substring(i + 1).trim();
					x = x.toLowerCase(Locale.US);
					if (x.startsWith("and"))
					{
						if (result == null)
						{
							// The first keyword found fixes the kind of list; every later keyword
							// at this level must match it.
							result = new BooleanAndSyslogMatcher();
						}
						else if (!(result instanceof BooleanAndSyslogMatcher))
						{
							throw new ParseException("Failed to parse [" + data + "] into a SyslogMatcher", 0);
						}
						
						// The operand runs from parenMatch through the closing parenthesis; for
						// "(a) and (b)" the first operand is "(a)", cut from index 0 to 3.
						SyslogMatcher matcher = parse(data.substring(parenMatch, i + 1).trim());
						((BooleanAndSyslogMatcher)result).addMatcher(matcher);
						// Skip past the "and" keyword that follows the closing parenthesis.
						parenMatch = i;
						// Only whitespace lies between the ')' and the keyword, so scanning from
						// the ')' to the first 'd' lands on the end of "and". For "(a) and (b)",
						// ')' is at 2, 'd' at 6, and parenMatch becomes 7.
						while (c[parenMatch] != 'D' && c[parenMatch] != 'd')
						{
							parenMatch++;
						}
						parenMatch++;
					}
					else if (x.startsWith("or"))
					{
						if (result == null)
						{
							result = new BooleanOrSyslogMatcher();
						}
						else if (!(result instanceof BooleanOrSyslogMatcher))
						{
							throw new ParseException("Failed to parse [" + data + "] into a SyslogMatcher", 0);
						}
						
						SyslogMatcher matcher = parse(data.substring(parenMatch, i + 1).trim());
						((BooleanOrSyslogMatcher)result).addMatcher(matcher);
						// Skip past the "or" keyword that follows the closing parenthesis.
						parenMatch = i;
						// Likewise for "or": in "(a) or (b)" the ')' is at 2, 'r' at 5, and
						// parenMatch becomes 6.
						while (c[parenMatch] != 'R' && c[parenMatch] != 'r')
						{
							parenMatch++;
						}
						parenMatch++;
					}
					else if (x.length() > 0)
					{
						// Other text after a balanced group, such as "(a) xor (b)", is rejected.
						throw new ParseException("Failed to parse [" + data + "] into a SyslogMatcher", 0);
					}
				}
			}
		}
		
		// No keyword was found, so the text is a single operand, such as "(hostname equals 'x')"
		// left after parse stripped the outer pair from "((hostname equals 'x'))"; it is parsed
		// again and wrapped in a one-member AND list.
		if (result == null)
		{
			// Default to an And list.
			
			result = new BooleanAndSyslogMatcher();
			SyslogMatcher matcher = parse(data);
			((BooleanAndSyslogMatcher)result).addMatcher(matcher);
		}
		else
		{
			// The final operand has no keyword after it, so it runs from parenMatch to the end: in
			// "(a) and (b)" that is "(b)". A trailing keyword with nothing after it, as in "(a)
			// and", leaves empty text and adds no operand.
			String subData = data.substring(parenMatch).trim();
			if (subData.length() > 0)
			{
				SyslogMatcher matcher = parse(subData);
				// result can only be an AND or OR matcher here, since those are the only types
				// assigned in the loop.
				if (result instanceof BooleanAndSyslogMatcher)
				{
					((BooleanAndSyslogMatcher)result).addMatcher(matcher);
				}
				else
				{
					((BooleanOrSyslogMatcher)result).addMatcher(matcher);	
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the index of the quote that closes the value opened at openIndex, or -1 if none
	 * qualifies. A quote closes only when the next non-whitespace character is ')' and the text
	 * after that ')' is a valid stop; otherwise the search resumes after it, so in "(message
	 * contains 'it's')" the value ends at the last quote.
	 */
	private int readTillCloseString(final char[] c, final int openIndex)
	{
		int result = -1;
		boolean done = false;
		
		// done stops the loop once the first later quote with something after it has been judged,
		// either directly or through the recursive call.
		for (int i = openIndex + 1; !done && i < c.length; i++)
		{
			if (c[i] == '\'')
			{
				// Skip any whitespace.
				
				int j;
				// j ends on the last whitespace after the quote, or on the quote itself, so c[j +
				// 1] is the next significant character.
				for (j = i; j < c.length - 1 && Character.isWhitespace(c[j + 1]); j++) ;
				
				// A quote followed only by whitespace up to the end of the array is not accepted
				// as a close; the loop moves on, and with no later quote the result stays -1.
				if (j < c.length - 1)
				{
					// Check for a closing paren.
					
					if (c[j + 1] == ')')
					{
						// Make sure we are at a stop.
						
						if (isValidStop(c, j + 2))
						{
							// This is it.
							
							result = i;
						}
						else
						{
							// Keep looking.
	
							result = readTillCloseString(c, j);
						}
					}
					else
					{
						// Keep looking.
	
						result = readTillCloseString(c, j);
					}
					// The recursive call has already searched the rest of the array, so this level
					// stops here with its answer.
					done = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Decides whether the text from index onward may follow the ')' after a closing quote: the end
	 * of the text, whitespace only, another ')', or a following "and", "or" or "not" qualifies.
	 * For "'x') or (" the remainder " or (" qualifies, while "'x') y" does not.
	 */
	private boolean isValidStop(final char[] c, final int index)
	{
		String x;
		boolean result = true;
		
		// An index at or past the end means the ')' was the last character, which counts as a
		// stop.
		if (index < c.length)
		{
			int i = index;
			while (i < c.length && Character.isWhitespace(c[i])) ++i;
			
			x = new String(c).substring(i);
			x = x.toLowerCase(Locale.US).trim();
			// Text that is only whitespace trims to empty and keeps the result true.
			if (x.length() > 0)
			{
				result = false;
				if (x.startsWith(")") || x.startsWith("and") || x.startsWith("or") || x.startsWith("not"))
				{
					result = true;
				}
			}
		}
		
		return result;
	}
}
