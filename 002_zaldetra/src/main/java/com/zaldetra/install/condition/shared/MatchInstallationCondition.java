/*
 * Decides an installation condition by comparing two configured operands with a named text, regex
 * or numeric operation. validate copies the operand1, operation and operand2 parameters into
 * fields and reports each missing or unknown name, so it must run before conditionsMet, which
 * reads those fields. conditionsMet resolves tokens in all three values through the inherited
 * resolver, trims the operation and passes everything to checkOperation, which handles the string
 * tests itself and hands regex and numeric work to helpers. Null values, an unrecognized
 * operation, a bad pattern or an unparseable number all produce false rather than an exception.
 */
package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class MatchInstallationCondition extends InstallationConditionDelegate {

	// constants
	public static final String TEXT_CONTAINS = "contains";
	public static final String TEXT_CONTAINS_IGNORE_CASE = "containsIgnoreCase";
	public static final String TEXT_STARTS_WITH = "startsWith";
	public static final String TEXT_STARTS_WITH_IGNORE_CASE = "startsWithIgnoreCase";
	public static final String TEXT_ENDS_WITH = "endsWith";
	public static final String TEXT_ENDS_WITH_IGNORE_CASE = "endsWithIgnoreCase";
	public static final String TEXT_EQUALS = "equals";
	public static final String TEXT_EQUALS_IGNORE_CASE = "equalsIgnoreCase";
	public static final String TEXT_REGEX = "regex";
	public static final String TEXT_REGEX_IGNORE_CASE = "regexIgnoreCase";
	/**
	 * Operations with these names compare the operands as doubles rather than text, so "=" holds
	 * for "1.0" and "1" while the text equals operation does not.
	 */
	public static final String NUMERIC_EQUALS = "=";
	public static final String NUMERIC_LESS_THAN = "<";
	public static final String NUMERIC_LESS_THAN_OR_EQUALS = "<=";
	public static final String NUMERIC_GREATER_THAN = ">";
	public static final String NUMERIC_GREATER_THAN_OR_EQUALS = ">=";

	// parameters recognized
	private static final String PARAMETER_NAME_OPERAND1 = "operand1";
	/**
	 * These names must match exactly, including case, for validate to recognize a parameter.
	 */
	private static final String PARAMETER_NAME_OPERATION = "operation";
	private static final String PARAMETER_NAME_OPERAND2 = "operand2";

	// instance fields
	private String operand1_;
	/**
	 * These are set only in validate and kept unresolved, so token resolution happens afresh on
	 * each conditionsMet call.
	 */
	private String operation_;
	private String operand2_;

	/**
	 * Validates the condition.
	 * 
	 * @return An instance of {@link LocalizationList} containing 0 or more
	 *         {@link LocalizationMessage}s.
	 */
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();

		// Since ConditionParameters are keyed on names we need to:
		// - Parse and store the parameters we recognize
		// - Collect the parameters that we can't handle
		List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();
		ConditionParameter currentParameter;
		String currentParameterName;
		String currentParameterValue;
		List<ConditionParameter> parameters = getParameters();
		Iterator<ConditionParameter> iter = parameters.iterator();
		while (iter.hasNext()) {

			// grab the current parameter
			currentParameter = iter.next();

			// grab its name and value
			currentParameterName = currentParameter.getName();
			currentParameterValue = currentParameter.getValue();

			// handle the current one
			if (currentParameterName.equals(PARAMETER_NAME_OPERAND1)) {
				// When a name appears more than once, the last value overwrites the earlier ones
				// without any message.
				operand1_ = currentParameterValue;
			} else if (currentParameterName.equals(PARAMETER_NAME_OPERATION)) {
				operation_ = currentParameterValue;
			} else if (currentParameterName.equals(PARAMETER_NAME_OPERAND2)) {
				operand2_ = currentParameterValue;
			} else {
				unknownParameters.add(currentParameter);
			}
		}

		// check for ones that are required
		if (operand1_ == null) {
			// Missing parameters are reported one by one, so an empty parameter list yields three
			// messages.
			result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERAND1));
		}
		if (operation_ == null) {
			result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERATION));
		}
		if (operand2_ == null) {
			result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERAND2));
		}

		// check on ones we couldn't handle
		if (unknownParameters.size() > 0) {
			iter = unknownParameters.iterator();
			while (iter.hasNext()) {
				currentParameter = iter.next();
				// Unknown names are reported after the missing ones, one message for each
				// occurrence.
				result.addLocalizationMessage(validateConditionParameterUnknown(currentParameter.getName()));
			}
		}

		// return any errors to the user
		return (result);
	}

	/**
	 * Verifies the condition's logic.
	 * 
	 * @return false if the condition is not satisfied, true otherwise.
	 */
	public boolean conditionsMet() {
		boolean result = false;

		// resolve tokens if necessary
		String operand1 = resolveTokens(operand1_);
		String operation = resolveTokens(operation_);
		String operand2 = resolveTokens(operand2_);

		// check operation if we got operands
		if (operand1 != null && operation != null && operand2 != null) {
			// The operation is trimmed so " equals " still matches a branch; the operands are not
			// trimmed, so their whitespace takes part in every comparison.
			result = checkOperation(operand1, operation.trim(), operand2);
		}

		return (result);
	}

	/**
	 * Branches test the operation name ignoring case, and a name that matches none falls through
	 * to false. For instance operand1 "release-7", operation "endsWith" and operand2 "-7" gives
	 * true.
	 */
	private boolean checkOperation(String operand1, String operation, String operand2) {
		boolean result = false;

		if (operation.equalsIgnoreCase(TEXT_CONTAINS)) {
			if (operand1.contains(operand2)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_CONTAINS_IGNORE_CASE)) {
			// Lowercasing with Locale.US keeps the case-insensitive result the same whatever the
			// platform default locale is.
			String operand1LowerCase = operand1.toLowerCase(Locale.US);
			String operand2LowerCase = operand2.toLowerCase(Locale.US);
			if (operand1LowerCase.contains(operand2LowerCase)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_STARTS_WITH)) {
			if (operand1.startsWith(operand2)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_STARTS_WITH_IGNORE_CASE)) {
			String operand1LowerCase = operand1.toLowerCase(Locale.US);
			String operand2LowerCase = operand2.toLowerCase(Locale.US);
			if (operand1LowerCase.startsWith(operand2LowerCase)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_ENDS_WITH)) {
			if (operand1.endsWith(operand2)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_ENDS_WITH_IGNORE_CASE)) {
			String operand1LowerCase = operand1.toLowerCase(Locale.US);
			String operand2LowerCase = operand2.toLowerCase(Locale.US);
			if (operand1LowerCase.endsWith(operand2LowerCase)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_EQUALS)) {
			// This is exact, case-sensitive comparison, so "abc" against "ABC" gives false here
			// but true with equalsIgnoreCase.
			if (operand1.equals(operand2)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_EQUALS_IGNORE_CASE)) {
			String operand1LowerCase = operand1.toLowerCase(Locale.US);
			String operand2LowerCase = operand2.toLowerCase(Locale.US);
			if (operand1LowerCase.equals(operand2LowerCase)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_REGEX)) {
			result = checkTextRegex(operand1, operand2);
		} else if (operation.equalsIgnoreCase(TEXT_REGEX_IGNORE_CASE)) {
			result = checkTextRegexIgnoreCase(operand1, operand2);
		} else if (operation.equalsIgnoreCase(NUMERIC_EQUALS)) {
			result = checkNumericOperation(operand1, operation, operand2);
		} else if (operation.equalsIgnoreCase(NUMERIC_LESS_THAN)) {
			result = checkNumericOperation(operand1, operation, operand2);
		} else if (operation.equalsIgnoreCase(NUMERIC_LESS_THAN_OR_EQUALS)) {
			result = checkNumericOperation(operand1, operation, operand2);
		} else if (operation.equalsIgnoreCase(NUMERIC_GREATER_THAN)) {
			result = checkNumericOperation(operand1, operation, operand2);
		} else if (operation.equalsIgnoreCase(NUMERIC_GREATER_THAN_OR_EQUALS)) {
			result = checkNumericOperation(operand1, operation, operand2);
		}

		return (result);
	}

	private boolean checkTextRegex(String operand1, String operand2) {
		boolean result = false;
		try {
			// find succeeds on a match anywhere in operand1, so the pattern "a.c" matches
			// "xxabcxx"; the pattern needs ^ and $ to cover the whole value. An invalid pattern is
			// logged and gives false.
			Pattern pattern = Pattern.compile(operand2);
			Matcher matcher = pattern.matcher(operand1);
			if (matcher.find()) {
				result = true;
			}
		} catch (PatternSyntaxException pse) {
			Log.getInstance().logThrowable(this, "Failed to parse operand2 as a regex", operand2, pse);
		}
		return (result);
	}

	private boolean checkTextRegexIgnoreCase(String operand1, String operand2) {
		boolean result = false;
		try {
			// CASE_INSENSITIVE by itself ignores case for US-ASCII letters only.
			Pattern pattern = Pattern.compile(operand2, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(operand1);
			if (matcher.find()) {
				result = true;
			}
		} catch (PatternSyntaxException pse) {
			Log.getInstance().logThrowable(this, "Failed to parse operand2 as a regex", operand2, pse);
		}
		return (result);
	}

	/**
	 * Both operands are parsed with Double.parseDouble, so values such as "3", "3.5" or "1e2"
	 * work, while "3.5.1" fails and leaves the result false.
	 */
	private boolean checkNumericOperation(String operand1, String operation, String operand2) {
		boolean result = false;

		try {
			double d1 = Double.parseDouble(operand1);
			try {
				double d2 = Double.parseDouble(operand2);
				if (operation.equalsIgnoreCase(NUMERIC_EQUALS)) {
					if (d1 == d2) {
						result = true;
					}
				}
				if (operation.equalsIgnoreCase(NUMERIC_LESS_THAN)) {
					if (d1 < d2) {
						result = true;
					}
				} else if (operation.equalsIgnoreCase(NUMERIC_LESS_THAN_OR_EQUALS)) {
					if (d1 <= d2) {
						result = true;
					}
				} else if (operation.equalsIgnoreCase(NUMERIC_GREATER_THAN)) {
					if (d1 > d2) {
						result = true;
					}
				} else if (operation.equalsIgnoreCase(NUMERIC_GREATER_THAN_OR_EQUALS)) {
					if (d1 >= d2) {
						result = true;
					}
				}
			} catch (NumberFormatException nfe) {
				Log.getInstance().logThrowable(this, "Failed to parse operand2 as a number", operand2, nfe);
			}
		} catch (NumberFormatException nfe) {
			// The outer catch sees only a failure to parse operand1, because the inner one already
			// handles operand2; each logs the value it could not parse.
			Log.getInstance().logThrowable(this, "Failed to parse operand1 as a number", operand1, nfe);
		}

		return (result);
	}
}
