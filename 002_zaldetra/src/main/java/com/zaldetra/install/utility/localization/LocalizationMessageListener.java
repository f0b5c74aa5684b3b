/*
 * Callback interface that receives LocalizationMessage objects one at a time.
 */
package com.zaldetra.install.utility.localization;

public interface LocalizationMessageListener {
   public void addMessage(LocalizationMessage message);
}
