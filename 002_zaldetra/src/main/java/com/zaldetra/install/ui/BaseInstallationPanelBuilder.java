/*
 * Keeps the navigation-button bit mask for a panel builder.
 */
package com.zaldetra.install.ui;

import com.zaldetra.install.task.BaseInstallationTaskBuilder;

public class BaseInstallationPanelBuilder extends BaseInstallationTaskBuilder implements InstallationPanelBuilder
{
	public int getNavigationOptions()
	{
		return navigationOptions_;
	}

	public void setNavigationOptions(int options)
	{
		navigationOptions_ = options;
	}

	/**
	 * Starts as 1|2|4|8 = 15, all buttons; setting DEFAULT (0) clears every flag.
	 */
	protected int navigationOptions_ = 
		InstallationPanelBuilder.NEXT |
		InstallationPanelBuilder.BACK |
		InstallationPanelBuilder.CANCEL |
		InstallationPanelBuilder.FINISH;
}
