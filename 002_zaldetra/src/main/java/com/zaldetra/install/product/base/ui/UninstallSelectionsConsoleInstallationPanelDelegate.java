package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.ui.InstallationPanelBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The console form of the uninstall selections panel: lists the visible installed features by
 * number and marks the chosen ones for uninstall. An empty answer chooses the whole product.
 */
public class UninstallSelectionsConsoleInstallationPanelDelegate extends ConsoleInstallationPanelDelegate
{
	@Override
	public boolean conditionsMet()
	{
		return true;
	}

	@Override
	public String getMessageBundle()
	{
		return "UninstallerMessages";
	}

	@Override
	public void runConsolePanel(PrintStream out, BufferedReader in) throws IOException
	{
		InstallationPanelBuilder builder = getBuilder();
		String productRootName = builder.getProductRootName();

		// The same features as the Swing panel's tree: the visible ones of the installing
		// configuration that are, or are about to be, on the system.
		List<ProductFeature> features = new ArrayList<ProductFeature>();
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		if (installingConfiguration != null)
		{
			// Features on their way in or out count too, so the list matches the Swing tree during
			// a running change.
			String[] states = new String[] { "INSTALLED", "INSTALLING", "UPGRADING", "UNINSTALLING" };
			for (ProductFeature feature : installingConfiguration.getProductFeaturesByStates(states))
			{
				if (feature.getVisible())
				{
					features.add(feature);
				}
			}
		}

		out.println();
		out.println(localizeMessage(HEADER_MESSAGE));
		// 0 is always the whole product and features are numbered from 1. With three features the
		// valid answers are 0 to 3, and answer n picks features.get(n - 1).
		out.println("  0. " + localizeProductName(productRootName));
		for (int i = 0; i < features.size(); i++)
		{
			out.println("  " + (i + 1) + ". " + localizeProductName(features.get(i).getID()));
		}

		List<String> selected = null;
		while (selected == null)
		{
			// The default "0" makes an empty line choose the whole product.
			String answer = readAnswer(out, in, localizeMessage(PROMPT_MESSAGE), "0");
			selected = new ArrayList<String>();
			// Commas and whitespace both separate, so "1, 3" gives "1" and "3". A leading comma
			// gives an empty first item, which is refused. Duplicates are kept.
			for (String item : answer.split("[,\\s]+"))
			{
				int number = -1;
				try
				{
					number = Integer.parseInt(item);
				}
				catch (NumberFormatException nfe)
				{
					// Not a number: asked again below
				}
				// A non-number is still -1 here, so it fails the same range check as 7 with three
				// features.
				if ((number < 0) || (number > features.size()))
				{
					out.println(localizeMessage(INVALID_MESSAGE, new String[] { item }));
					// One bad item discards the whole answer, and the question is asked again.
					selected = null;
					break;
				}
				selected.add((number == 0) ? productRootName : features.get(number - 1).getID());
			}
		}

		// Nothing is marked first, then each choice with the features below it, as checking a
		// box in the Swing tree does.
		builder.setFeatureActiveForUninstall(productRootName, false, true);
		for (String featureName : selected)
		{
			builder.setFeatureActiveForUninstall(featureName, true, true);
		}
	}

	private static final String HEADER_MESSAGE = "uninstallSelectionsPanel.labelHeader";

	private static final String PROMPT_MESSAGE = "uninstallSelectionsPanel.consolePrompt";

	private static final String INVALID_MESSAGE = "uninstallSelectionsPanel.consoleInvalid";
}
