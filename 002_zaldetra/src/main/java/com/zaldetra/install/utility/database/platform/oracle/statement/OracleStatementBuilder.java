package com.zaldetra.install.utility.database.platform.oracle.statement;

import com.zaldetra.install.utility.database.statement.StatementBuilder;

/**
 * Oracle statement builder. The standard schema statements already write Oracle's syntax (MODIFY
 * for column changes, DROP INDEX without a table), and the parentheses Oracle wants around added
 * and modified column definitions come from the platform information, so the standard schema
 * statement builder is kept.
 */
public class OracleStatementBuilder extends StatementBuilder {
}
