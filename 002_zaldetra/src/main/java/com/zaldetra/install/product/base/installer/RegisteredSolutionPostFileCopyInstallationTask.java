/*
 * Registers a new solution in the product registry during installation, unless an ID is already
 * stored in the REGISTERED_SOLUTION_ID property. When one is created, it is added to the registry,
 * the registry is saved, and the new ID is written to that property. Progress is logged at 0 and
 * 100 around this step.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.task.BusinessTask;

public class RegisteredSolutionPostFileCopyInstallationTask extends BusinessTask {
    private static final String PREFIX = "registeredSolutionPostFileCopy.registeredSolutionPostFileCopy.";
    private static final String DESCRIPTION = PREFIX + "description";

    /**
     * Returning false keeps this task from being skipped when a feature install fails.
     */
    @Override
    public boolean skipOnFeatureInstallFailure() {
        return false;
    }

    @Override
    public boolean conditionsMet() {
        // Should be always run.
        return true;
    }

    @Override
    public void execute() {
        logProgress(this, DESCRIPTION, PREFIX + "createRegisteredSolution", 0);
        createRegisteredSolution();

        logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
    }

    @Override
    public String getMessageBundle() {
        return "ProgressMessages"; //$NON-NLS-1$
    }

    private void createRegisteredSolution() {
        try {
            // Attempt to get the registered solution id.
            final String registeredSolutionID = getProperty("REGISTERED_SOLUTION_ID", null);
            
            // An ID that is already set skips creation, so no second solution is added for it.
            if (registeredSolutionID == null) {
                final ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
    
                // Create the registered solution.
                final RegisteredSolution registeredSolution = new RegisteredSolution();
                
                productRegistry.addRegisteredSolution(registeredSolution);
                // The registry is saved before the ID is stored, so if saving throws, the property
                // stays unset.
                ProductRegistryHelper.saveProductRegistry(productRegistry);
    
                setProperty("REGISTERED_SOLUTION_ID", registeredSolution.getID());
            }
        } catch (Throwable t) {
            // Any Throwable is logged rather than rethrown, so execute still logs completion.
            logThrowable(this, "Failed to create registered solution", null, t); //$NON-NLS-1$
        }
    }
}
