package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.InstallationPanelBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The console form of the destination panel: asks for the directory to install into. An empty
 * answer keeps the directory already chosen (for instance by -P installLocation=DIR or an existing
 * install); an answer that is not an absolute path is asked again.
 */
public class DestinationConsoleInstallationPanelDelegate extends ConsoleInstallationPanelDelegate
{
	/**
	 * Shown, like the Swing destination panel, for fresh installations or when the directory
	 * selection is to be shown on upgrades.
	 */
	@Override
	public boolean conditionsMet()
	{
		return (getInstalledConfiguration() == null) || isProperty("SHOW_INSTALL_DIRECTORY_SELECTION_ON_UPGRADE");
	}

	@Override
	public String getMessageBundle()
	{
		return "InstallerMessages";
	}

	@Override
	public void runConsolePanel(PrintStream out, BufferedReader in) throws IOException
	{
		InstallationPanelBuilder builder = getBuilder();

		// The placeholder directory of a fresh install is no answer to offer
		String defaultDirectory = builder.getInstallingDirectory();
		// A relative directory is dropped as well, since the loop below would refuse it. With no
		// default, an empty line is reported and asked again.
		if ((defaultDirectory == null) || defaultDirectory.endsWith("DEFAULT_DIRECTORY") || !new File(defaultDirectory).isAbsolute())
		{
			defaultDirectory = null;
		}

		out.println();
		out.println(localizeMessage(HEADER_MESSAGE));

		String directory = null;
		// Repeats until an absolute path is typed. Only the IOException from readAnswer at end of
		// input leaves the loop without one.
		while (directory == null)
		{
			String answer = readAnswer(out, in, localizeMessage(SELECT_DIRECTORY_MESSAGE), defaultDirectory);
			if (answer.length() == 0)
			{
				out.println(localizeMessage(NOT_SPECIFIED_MESSAGE));
			}
			else if (!new File(answer).isAbsolute())
			{
				out.println(localizeMessage(NOT_ABSOLUTE_MESSAGE));
			}
			else
			{
				directory = answer;
			}
		}

		// The builder and the installing configuration both receive the directory, as the Swing
		// panel does when it is left.
		builder.setInstallingDirectory(directory);

		InstallationTaskConfiguration configInstalling = getInstallingConfiguration();
		// With no installing configuration only the builder keeps the directory.
		if (configInstalling != null)
		{
			configInstalling.setInstallationDirectory(directory);
		}
	}

	private static final String HEADER_MESSAGE = "destinationPanel.labelHeader";

	private static final String SELECT_DIRECTORY_MESSAGE = "destinationPanel.labelSelectDirectory";

	private static final String NOT_SPECIFIED_MESSAGE = "INSTALLING_DIRECTORY_NOT_SPECIFIED";

	private static final String NOT_ABSOLUTE_MESSAGE = "INSTALLING_DIRECTORY_NOT_ABSOLUTE";
}
