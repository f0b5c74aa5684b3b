/*
 * Interface for objects that report the name of a message bundle.
 */
package com.zaldetra.install.utility.localization;

public interface MessageBundleCarrier {
   public String getMessageBundle();
}
