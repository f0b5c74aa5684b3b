package com.zaldetra.install.ui.awt.event;

import java.awt.event.KeyEvent;

/**
 * KeyEventHelper is a utility class with static methods for key events.
 */
public final class KeyEventHelper
{
	/**
	 * Returns the mnemonic key code for a localized mnemonic message, which holds the one character
	 * to underline (for example "N" for Next).
	 *
	 * @param mnemonic The mnemonic message
	 * @return The key code of its character, or KeyEvent.VK_UNDEFINED when the message is null or
	 *         not a single character (as when the bundle lacks the key and the key itself comes back)
	 */
	public static int getMnemonic(String mnemonic)
	{
		int result = KeyEvent.VK_UNDEFINED;
		if (mnemonic != null) {
			// Trimming lets " N " count as one character. A longer message such as "Next" gives
			// VK_UNDEFINED, not the code of its first letter.
			String trimmed = mnemonic.trim();
			if (trimmed.length() == 1) {
				// The extended key code also covers characters that have no VK_ constant of their
				// own.
				result = KeyEvent.getExtendedKeyCodeForChar(trimmed.charAt(0));
			}
		}
		return result;
	}

	//
	// Private constructor to prevent instantiation of KeyEventHelper.
	//
	private KeyEventHelper()
	{
	}
}
