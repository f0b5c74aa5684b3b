package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.EqualsHelper;

/**
 * Holds information about the names of internal DatabaseHelper properties.
 */
public final class DatabaseHelperInternalPropertyNames {
	/**
	 * Each property name begins with this prefix.
	 */
	public static final String PROPERTY_NAME_PREFIX =
			"com.zaldetra.install.utility.jdbc.DatabaseHelper.";

	/**
	 * Whether the specified name is an internal property name.
	 * 
	 * @param name
	 *            the name to check.
	 * @return <code>true</code> if the specified name is an internal property
	 *         name.
	 */
	public static boolean isInternalPropertyName(final String name) {
		// An exact match against the single known name; null gives false.
		boolean result = false;

		// Right now we only have one property (for Oracle).
		if (EqualsHelper.nullableEquals(
				name,
				ORACLE_SERVICE_NAME_PROPERTY_NAME)) {

			result = true;
		}

		return result;
	}

	/**
	 * Not intended to be instantiated; only exists to house static variables and methods.
	 */
	private DatabaseHelperInternalPropertyNames() {
	}

	/**
	 * The name of the service name property for the Oracle implementation.
	 */
	public static final String ORACLE_SERVICE_NAME_PROPERTY_NAME =
			PROPERTY_NAME_PREFIX
					+ DatabaseHelper.DatabaseHelperImplType.ORACLE
					+ ".SERVICE_NAME";
}
