package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectStepBundle;

/**
 * ProjectStepsPanel Holder.
 */
interface ProjectStepsPanelHolder {
    /**
     * Get the Project Step Bundle
     *
     * @return the Project Step Bundle
     */
    ProjectStepBundle getProjectStepBundle();

    /**
     * Set the Project Step Bundle
     *
     * @param projectStepBundle the project step bundle (can be null)
     */
    void setProjectStepBundle(ProjectStepBundle projectStepBundle);
}
