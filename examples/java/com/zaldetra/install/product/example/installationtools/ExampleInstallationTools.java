package com.zaldetra.install.product.example.installationtools;

import com.zaldetra.install.product.base.installationtools.AbstractInstallationTools;
import com.zaldetra.install.product.base.installationtools.CommandAlreadyRegisteredException;
import com.zaldetra.install.product.base.installationtools.CommandLineActionRegistration;
import com.zaldetra.install.product.base.installationtools.ui.CommandLineActionRegistrationsPanel;
import com.zaldetra.install.product.base.installationtools.ui.InstallationToolsMainPanel;
import com.zaldetra.install.product.base.zipper.LogZipper;
import com.zaldetra.install.product.base.zipper.LogZipperProfile;
import com.zaldetra.install.product.example.ExampleLogZipperProfileListBuilder;
import com.zaldetra.install.utility.commandline.CommandLine;
import com.zaldetra.install.utility.commandline.CommandLineOption;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;

import javax.swing.JComponent;

/**
 * The example product's maintenance tool: one command line action, "-logs -zip_logs
 * [-output_file=&lt;zip&gt;]", which zips the product's logs with LogZipper, and a window whose
 * "Logs" tab lists the tool's actions.
 */
public class ExampleInstallationTools extends AbstractInstallationTools
{
    public static void main(String[] args)
    {
        // On 0 main returns without System.exit, so the JVM ends only when its other non-daemon
        // threads do.
        int result = new ExampleInstallationTools().handleCommandLine(args);
        if (result != 0)
        {
            System.exit(result);
        }
    }

    public ExampleInstallationTools()
    {
        try
        {
            registerCommandLineAction(new ZipLogsRegistration());
        }
        catch (CommandAlreadyRegisteredException e)
        {
            // Only one action is registered here, so a duplicate is a programming error and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    protected String getTitle()
    {
        return "Example Maintenance Tool";
    }

    protected InstallationToolsMainPanel createMainPanel()
    {
        return new InstallationToolsMainPanel(this)
        {
            public JComponent getSwingPanel()
            {
                // panel_ is null only before the first build, so the "Logs" tab is added once
                // however often this is called.
                boolean create = (panel_ == null);
                JComponent result = super.getSwingPanel();
                if (create)
                {
                    CommandLineActionRegistrationsPanel actions = new CommandLineActionRegistrationsPanel();
                    actions.setCommandLineActionRegistrations(getInstallationTools().getCommandLineActionRegistrations());
                    addSwingTab("Logs", actions);
                }
                return result;
            }
        };
    }

    private static class ZipLogsRegistration extends CommandLineActionRegistration
    {
        ZipLogsRegistration()
        {
            setTabName("-logs");
            setCommandName("-zip_logs");
            setDescription("Zip the log files of the product");
            CommandLineOption outputFile = new CommandLineOption("-output_file",
                "Zip file to write (in the temporary directory unless absolute)", false);
            outputFile.addValueSeparator("=");
            // The default value shown for the option; runCommandLineAction repeats it when the
            // option is absent.
            outputFile.addValue("ExampleLogs.zip");
            getAdditionalCommandLineOptions().addOption(outputFile);
        }

        public void runCommandLineAction(CommandLine commandLine)
        {
            String name = "ExampleLogs.zip";
            CommandLineOption outputFile = commandLine.findOptionByName("-output_file");
            if (outputFile != null)
            {
                // Only the first value of the option is used.
                name = outputFile.getValues().get(0);
            }
            File file = new File(name);
            // A relative name is placed in the temporary directory, not the current directory.
            if (!file.isAbsolute())
            {
                file = new File(FileHelper.getTemporaryDirectory(), name);
            }
            LogZipper logZipper = new LogZipper();
            logZipper.setOutputZipFile(file.getAbsolutePath());
            // The profiles are built anew on each run, so EXAMPLE_HOME and the log list are read
            // at the time of zipping.
            for (LogZipperProfile profile : new ExampleLogZipperProfileListBuilder().createLogZipperProfileList())
            {
                logZipper.addProfile(profile);
            }
            logZipper.runZip();
            getUsageProvider().printlnOutput("Logs zipped into " + file.getAbsolutePath());
        }
    }
}
