/*
 * Decides an installation condition by comparing two operands with a named text, regex or numeric
 * operation, where the operands can take values from the distribution property bundle supplied by
 * LinuxDistributionHelper. validate must run first, since it alone copies the operand1, operation
 * and operand2 parameters into fields, and it reports each missing or unknown name as a
 * localization message. conditionsMet then resolves tokens in all three values, passes both
 * operands through an inner resolver that substitutes ${...} tokens from the distribution bundle,
 * and hands the trimmed operation to checkOperation. Null values, an unrecognized operation, a bad
 * pattern or an unparseable number all produce false rather than an exception.
 */
package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.configuration.shared.ReplacementHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.platform.unix.linux.LinuxDistributionHelper;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class LinuxDistributionPropertyMatchInstallationCondition extends InstallationConditionDelegate {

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
	 * Operations with these names parse both operands as doubles, so "=" treats "1.0" and "1" as
	 * equal even though the text equals operation would not.
	 */
	public static final String NUMERIC_EQUALS = "=";
	public static final String NUMERIC_LESS_THAN = "<";
	public static final String NUMERIC_LESS_THAN_OR_EQUALS = "<=";
	public static final String NUMERIC_GREATER_THAN = ">";
	public static final String NUMERIC_GREATER_THAN_OR_EQUALS = ">=";

	// parameters recognized
	private static final String PARAMETER_NAME_OPERAND1 = "operand1";
	/**
	 * Parameter names are matched case-sensitively in validate, whereas checkOperation matches
	 * operation names ignoring case.
	 */
	private static final String PARAMETER_NAME_OPERATION = "operation";
	private static final String PARAMETER_NAME_OPERAND2 = "operand2";

	// instance fields
	private String operand1_;
	/**
	 * These hold the raw configured values; conditionsMet resolves copies on every call, so the
	 * fields never change after validate.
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
				// A repeated parameter name overwrites the earlier value, so the last occurrence
				// wins and raises no message.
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
			// Each missing parameter adds its own message, so a condition with no parameters at
			// all yields three messages, plus one for each unknown name.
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
		// The operation only goes through the inherited token resolution; the distribution bundle
		// pass below applies to the two operands alone.
		String operation = resolveTokens(operation_);
		String operand2 = resolveTokens(operand2_);

		// at this point we have the operands, talk to the distribution utility
		// to try and resolve the properties
		LinuxDistributionPropertyBundleTokensResolver tokensResolver = new LinuxDistributionPropertyBundleTokensResolver();

		// resolve tokens for the operands in one shot
		operand1 = tokensResolver.resolveTokens(operand1);
		operand2 = tokensResolver.resolveTokens(operand2);

		// A null from any resolution step leaves the result false. Only the operation is trimmed,
		// so stray spaces around it still match while operand whitespace counts in the comparison.
		if (operand1 != null && operation != null && operand2 != null) {
			result = checkOperation(operand1, operation.trim(), operand2);
		}

		return (result);
	}

	/**
	 * Operation names are compared ignoring case, so "CONTAINS" and "contains" select the same
	 * branch, and a name matching no branch yields false. For example operand1 "Ubuntu Linux",
	 * operation "startsWithIgnoreCase" and operand2 "ubuntu" gives true.
	 */
	private boolean checkOperation(String operand1, String operation, String operand2) {
		boolean result = false;

		if (operation.equalsIgnoreCase(TEXT_CONTAINS)) {
			if (operand1.contains(operand2)) {
				result = true;
			}
		} else if (operation.equalsIgnoreCase(TEXT_CONTAINS_IGNORE_CASE)) {
			// Both sides are lowercased with Locale.US so the outcome does not depend on the
			// platform default locale.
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
			// An empty operand2 is a valid pattern that matches any operand1, just as contains
			// with an empty operand2 is always true.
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

	/**
	 * find needs the pattern to match only somewhere in operand1, so the pattern "buntu" matches
	 * "Ubuntu"; anchor it with ^ and $ to require a whole-value match. An invalid pattern is
	 * logged and yields false.
	 */
	private boolean checkTextRegex(String operand1, String operand2) {
		boolean result = false;
		try {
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
			// CASE_INSENSITIVE on its own folds only US-ASCII letters, unlike the Locale.US
			// lowercasing used by the other IgnoreCase operations.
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
	 * Each operand must parse as a double; a failure is logged against that operand and leaves the
	 * result false. Primitive comparison makes "2" < "10" true numerically, and a "NaN" operand
	 * makes every comparison false.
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
			Log.getInstance().logThrowable(this, "Failed to parse operand1 as a number", operand1, nfe);
		}

		return (result);
	}

	/**
	 * Each resolveTokens call fetches the distribution property bundle again, builds replacement
	 * properties using the ${ and } delimiters, substitutes them into the text and passes the
	 * outcome through StringResolver.
	 */
	private class LinuxDistributionPropertyBundleTokensResolver implements TokensResolver {
		public LinuxDistributionPropertyBundleTokensResolver() {
		}

		public String resolveTokens(String data) {
			PropertyBundle propertyBundle = LinuxDistributionHelper.getDistributionPropertyBundle();
			Properties replacements = ReplacementHelper.createReplacementProperties(propertyBundle, "${", "}");
			String result = ReplacementHelper.replace(data, replacements, false);
			return (StringResolver.resolve(result));
		}
	}
}
