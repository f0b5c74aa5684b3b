package com.zaldetra.install.utility.remote;

/**
 * This class defines the methods that a remote registration 
 * implementation provides.
 *
 */
public abstract class AbstractRemoteRegistrationHelperImpl {

    /**
     * Constructor
     */
    public AbstractRemoteRegistrationHelperImpl() {
    	// Subclasses supply the registration logic through registerRemoteImplClasses.
    	super();
    }

    /**
     * This method registers the Remote impl classes.
     * @return true if the registration was successful, otherwise false.
     */
    public abstract boolean registerRemoteImplClasses();
    
}
