package com.zaldetra.install.utility.processhelper;

/**
 * Enumeration of the available error handling policies.
 */
public enum ErrorHandlingPolicy
{
   /**
    * Only the names of these values are defined here; no behaviour is attached to them.
    */
   STOP, CONTINUE, IGNORE
};
