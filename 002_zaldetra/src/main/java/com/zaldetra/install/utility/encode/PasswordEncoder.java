package com.zaldetra.install.utility.encode;

/**
 * {@link PasswordEncoder} -- Hides passwords in text that is logged or shown.
 * 
 */
public final class PasswordEncoder {

	/**
	 * The text that stands for a password. It has a fixed length, so it does not tell the
	 * length of the password either.
	 */
	private static final String MASK = "********"; //$NON-NLS-1$

	/**
	 * Masks a password.
	 * 
	 * @param password The password.
	 * @return The mask, or null if <b>password</b> is null.
	 */
	public static String maskPassword(String password) {
		String result = null;
		// An empty password is masked as well. Only null stays null, so a missing password can
		// still be told apart from a set one.
		if (password != null) {
			result = MASK;
		}
		return result;
	}

	/**
	 * Private and empty to prevent this class from being constructed.
	 */
	private PasswordEncoder() {
	}
}
