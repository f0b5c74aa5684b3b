package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Condition that is met when the installer's current locale falls under the configured locale
 * value.
 */
public final class LocaleInstallationCondition extends InstallationConditionDelegate {

	// parameters recognized
	private static final String PARAMETER_NAME_LOCALE = "locale";

	// instance fields
	private String locale_;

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
			if (currentParameterName.equals(PARAMETER_NAME_LOCALE)) {
				// A repeated "locale" parameter keeps only its last value.
				locale_ = currentParameterValue;
			} else {
				unknownParameters.add(currentParameter);
			}
		}

		// check for ones that are required
		if (locale_ == null) {
			result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_LOCALE));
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
		String locale = resolveTokens(locale_);

		// check the locale if we got one
		if (locale != null) {
			// The value is trimmed so surrounding whitespace in the configuration cannot stop the
			// locale from decoding.
			result = checkLocale(locale.trim());
		}

		return (result);
	}

	private boolean checkLocale(String locale) {
		boolean result = false;

		// A value that cannot be decoded gives null and the condition stays false.
		Locale decodedLocale = LocaleHelper.decodeLocale(locale);
		if (decodedLocale != null) {
			Locale currentLocale = LocalizationHelper.getLocale();
			
			// grab decoded values
			String decodedLanguage = decodedLocale.getLanguage();
			// The null checks keep the equals calls below from throwing, and treat a null part as
			// empty.
			if (decodedLanguage == null) {
				decodedLanguage = "";
			}
			String decodedCountry = decodedLocale.getCountry();
			if (decodedCountry == null) {
				decodedCountry = "";
			}
			String decodedVariant = decodedLocale.getVariant();
			if (decodedVariant == null) {
				decodedVariant = "";
			}
			
			// grab values from current locale
			String currentLanguage = currentLocale.getLanguage();
			if (currentLanguage == null) {
				currentLanguage = "";
			}
			String currentCountry = currentLocale.getCountry();
			if (currentCountry == null) {
				currentCountry = "";
			}
			String currentVariant = currentLocale.getVariant();
			if (currentVariant == null) {
				currentVariant = "";
			}
			
			// Matching is driven by the configured locale: when it has no country (and no variant)
			// the language alone decides, so a configured "en" matches a current "en_US". When it
			// does have a country, that country must match, and an empty configured variant accepts
			// any current variant.
			if (currentLanguage.equals(decodedLanguage)) {
				if (decodedCountry.equals("")) {
					if (decodedVariant.equals("")) {
						result = true;
					}
				} else if (decodedCountry.equals(currentCountry)) {
					if (decodedVariant.equals("") || decodedVariant.equals(currentVariant)) {
						result = true;
					}
				}
			}
		}

		return (result);
	}
}
