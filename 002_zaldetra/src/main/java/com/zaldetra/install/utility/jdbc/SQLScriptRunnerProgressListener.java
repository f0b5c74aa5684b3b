/*
 * Callbacks for SQLScriptRunner: returning false from executingStatement skips that statement, and
 * statementFailed receives each failure.
 */
package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.progress.ProgressListener;

public interface SQLScriptRunnerProgressListener extends ProgressListener {
	boolean executingStatement(final String statement, final int currentStatement, final int totalStatements);

	void statementFailed(final String statement, final Exception e);
}
