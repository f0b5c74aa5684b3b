/*
 * Fixed set of standard workbench commands whose enabled state
 * StandardWorkbenchCommandEnableListener reports.
 */
package com.zaldetra.install.product.base.workbench;

public enum StandardWorkbenchCommand {
	NEW,
	OPEN,
	SAVE,
	SAVE_AS,
	PRINT,
	PRINT_PREVIEW,
	PAGE_SETUP,
	EXIT,
	UNDO,
	REDO,
	CUT,
	COPY,
	PASTE,
	PASTE_SPECIAL,
	CLEAR,
	SELECT_ALL,
	FIND,
	FIND_NEXT,
	REPLACE,
	FILTER,
	GO_TO;
}
