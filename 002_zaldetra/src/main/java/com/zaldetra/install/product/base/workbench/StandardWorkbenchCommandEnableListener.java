/*
 * Callback told to enable or disable one standard workbench command.
 */
package com.zaldetra.install.product.base.workbench;

public interface StandardWorkbenchCommandEnableListener {
	public void setEnabledStandardWorkbenchCommand(StandardWorkbenchCommand command, boolean condition);
}
