package com.zaldetra.install.product.base.project.runner;

/**
 * Embeddable panel delegate whose default project runner is created thread-grouped.
 */
public class ThreadGroupedProjectRunnerEmbeddablePanelDelegate extends
        ProjectRunnerEmbeddablePanelDelegate {

    /**
     * Get the initial project runner. Returns the project runner that is set to this delegate (if it was set) or
     * creates a {@link ThreadGroupedProjectRunner} otherwise.
     * 
     * @return The initial project runner
     */
    @Override
    protected ProjectRunner getInitialProjectRunner() {
        ProjectRunner result = getProjectRunner();

        if (result == null) {
            // The true argument is passed through as it stands to ThreadGroupedProjectRunner.
            result = new ThreadGroupedProjectRunner(true);
        }

        return result;
    }
}
