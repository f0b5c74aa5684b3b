package com.zaldetra.install.product.base.postinstallconfiguration;

/**
 * This interface holds constants for the PostInstallConfiguration package.
 */
public interface PostInstallConfigurationConstants   {
    /**
     * Action command sent to listeners when a configuration action completes
     */
    public static final String CONFIGURE_COMPLETED = "CONFIGURE_COMPLETED"; 
    /**
     * Navigation and action commands for the configuration screens, compared by exact text.
     */
    public static final String NEXT_COMMAND = "NEXT_COMMAND"; 
    public static final String BACK_COMMAND = "BACK_COMMAND"; 
    public static final String CONFIGURE_COMMAND = "CONFIGURE_COMMAND"; 
    public static final String DONE_COMMAND = "DONE_COMMAND"; 

}
