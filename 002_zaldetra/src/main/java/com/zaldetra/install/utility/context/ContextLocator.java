package com.zaldetra.install.utility.context;

/**
 * This interface defines the basic methods used to locate a context suitable for the utility to make use of.
 */
public interface ContextLocator { 
    
    /**
     * This method will find the context that the utility will make use of.
     * @return The context that the utility will make use of.
     */
    public Object findContext();
    
}
