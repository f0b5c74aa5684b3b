package com.zaldetra.install.product.base.plan;

/**
 * A class which defines the abstract methods that the different
 * types of plan deployment layout holders must implement.
 */
public abstract class PlanDeploymentLayoutHolder {
    
    public PlanDeploymentLayoutHolder() {
        
    }
    
    /**
     * Returns a layout read from the holder's storage; implementations may throw any Exception.
     */
    public abstract PlanDeploymentLayout load() throws Exception;
    
    public abstract void save(PlanDeploymentLayout planDeploymentLayout) throws Exception;
}
