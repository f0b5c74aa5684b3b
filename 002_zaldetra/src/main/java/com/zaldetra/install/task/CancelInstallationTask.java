package com.zaldetra.install.task;

/**
 * This task exits the installer generically when a cancel condition exists.
 */
public class CancelInstallationTask extends BusinessTask
{
    ////////////////////////////////////////////////////////////////////////
    // CONDITION METHODS
    ////////////////////////////////////////////////////////////////////////
    @Override
    public boolean conditionsMet()
    {
        // Always runs; the actual check on the cancel property happens inside execute().
        return true;
    }


    ////////////////////////////////////////////////////////////////////////
    // TASK METHODS
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void execute()
    {

       cancelInstallation();
    }

    ////////////////////////////////////////////////////////////////////////
    // LOCALIZATION METHODS
    ////////////////////////////////////////////////////////////////////////
    @Override
    public String getMessageBundle()
    {
        return "ProgressMessages"; // NAME OF BUNDLE WITHOUT .PROPERTIES EXTENSION
    }


    ////////////////////////////////////////////////////////////////////////
    //  HELPER METHODS
    ////////////////////////////////////////////////////////////////////////
    private void cancelInstallation()
    {
        if (isProperty(
            "INSTALLATION_CANCELED"))
        {
            // Exits the JVM with status 0 at once, so no later tasks or cleanup in this process
            // will run.
            System.exit(0);
        }
    }

}
