package com.zaldetra.install.utility.context;

/**
 * This context locator always returns a single context back to the caller.
 */
public class SingleContextLocator implements ContextLocator {

    /**
     * @see com.zaldetra.install.utility.context.ContextLocator#findContext()
     * @return Always returns null.
     */
    public Object findContext() {    
        // There is only one context, so no lookup is needed and the result is always null; callers
        // must accept null.
        return null;
    }

}
