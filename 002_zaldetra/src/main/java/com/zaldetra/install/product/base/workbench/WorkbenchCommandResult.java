package com.zaldetra.install.product.base.workbench;

/**
 * The result of handling a StandardWorkbenchCommand, handed back by the pages, the tab notebooks
 * and the Workbench. A null result stands for default handling (success) with no suggested next
 * page; every page of the workbench answers null today.
 *
 * @see StandardWorkbenchCommand
 */
public class WorkbenchCommandResult {
}
