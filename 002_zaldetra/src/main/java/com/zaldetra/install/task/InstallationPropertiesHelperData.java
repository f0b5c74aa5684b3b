package com.zaldetra.install.task;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores data for InstallationPropertiesHelper.
 * 
 */
class InstallationPropertiesHelperData
{
    /**
     * This member stores the loaded configuration.
     */
    InstallationTaskConfiguration installingConfiguration_;
    
    /**
     * This member stores the list of encrypted property names.
     */
    List<String> encryptedPropertyNames_;
    
    /**
     * Used for storing the command line property values so they
     * can be retrieved to override any previously set property
     * values.
     */
    PropertyBundle commandLineProperties_;
    
    /**
     * The current install location being used.
     */
    String commandLineInstallLocation_;
    
    {
        // Both collections are created for every instance, so members() never hands out a null
        // list or bundle.
        encryptedPropertyNames_ = new ArrayList<String>();
        commandLineProperties_ = new PropertyBundle();
    }

}
