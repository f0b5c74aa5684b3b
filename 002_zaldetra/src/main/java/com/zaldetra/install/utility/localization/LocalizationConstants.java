package com.zaldetra.install.utility.localization;

/**
 * The LocalizationConstants class provides a set of standard message bundle
 * names used throughout the installer.
 * 
 */
public interface LocalizationConstants
{

   /**
    * Bundle base names given to ResourceBundle.getBundle by LocalizationHelper.
    */
   public static final String COMMON_MESSAGES = "CommonMessages";

   public static final String INSTALLER_MESSAGES = "InstallerMessages";

   public static final String PRODUCT_MESSAGES = "ProductMessages";

   public static final String PROGRESS_MESSAGES = "ProgressMessages";

   public static final String UNINSTALLER_MESSAGES = "UninstallerMessages";

}
