/*
 * Builds an ALTER TABLE ... ADD CONSTRAINT CHECK statement in Informix form, with the constraint
 * name placed after the condition. getSQLCommand writes the table part and appends
 * createTableConstraintDefinitionClause. That clause passes the search condition through
 * processSearchCondition. processSearchCondition splits the text with splitSearchCondition, which
 * regroups delimited identifiers and text quotes through reassembleSearchConditionTokens. Tokens
 * naming a column of the statement's table, or a table of its schema, are rewritten into the
 * platform's delimited form.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddCheckTableConstraintStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class InformixAddCheckTableConstraintStatement extends AddCheckTableConstraintStatement {

	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();

		Schema schema = getSchema();
		Table table = getTable();

		// The table name is delimited, and qualified with the undelimited schema name when there
		// is one.
		result.append("ALTER TABLE ");
		if (schema != null && schema.getName() != null) {
			result.append(schema.getName());
			result.append(".");
		}
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		result.append(" ADD CONSTRAINT " + createTableConstraintDefinitionClause());

		return result.toString();
	}

	@Override
	public String createTableConstraintDefinitionClause() {
		StringBuilder result = new StringBuilder();

		CheckTableConstraint checkTableConstraint = getCheckTableConstraint();

		result.append("CHECK");

		result.append(" ( ");
		// The condition is rewritten token by token before it is wrapped, so column names inside
		// it come out delimited.
		String searchCondition = checkTableConstraint.getSearchCondition();
		result.append(processSearchCondition(searchCondition));
		result.append(" )");

		// The name follows the condition: a constraint chk_qty gives CHECK ( qty > 0 ) CONSTRAINT
		// chk_qty, with qty in its delimited form.
		String checkTableConstraintName = checkTableConstraint.getName();
		if (checkTableConstraintName != null && checkTableConstraintName.length() > 0) {
			result.append(" CONSTRAINT " + checkTableConstraintName);
		}

		String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(checkTableConstraint.getDeferrability());
		if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
			result.append(" " + deferrabilityOptionClause);
		}

		return result.toString();
	}

	@Override
	public InformixAddCheckTableConstraintStatement clone() {
		// Only the database model, catalog, schema, table and check constraint are set on the new
		// instance.
		InformixAddCheckTableConstraintStatement result = new InformixAddCheckTableConstraintStatement();

		// Clone super class attributes
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		CheckTableConstraint checkTableConstraint = CloneHelper.nullableClone(getCheckTableConstraint());

		// Pass deep clones to result object
		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setCheckTableConstraint(checkTableConstraint);

		return result;
	}

	//
	// Converts column and table identifiers found in the search
	// condition to Informix delimiting identifiers.
	//
	private String processSearchCondition(String data) {
		// Every token is appended back in order, changed or not, so whitespace and operators keep
		// their place. For "price > 0" the tokens are "price", " ", ">", " ", "0". Only "price" is
		// looked up, and if the table has that column it becomes the delimited form of the
		// column's stored name.
		List<String> tokens = splitSearchCondition(data);
		StringBuilder result = new StringBuilder();

		String delimiterToken = getDatabasePlatformInformation().getDelimiterToken();

		Schema schema = getSchema();
		Table table = getTable();
		Table originalTable = table;
		Table otherTable = null;
		// lastMatchWasDot is true only right after a "." token. The next token is then looked up
		// in otherTable, the last table found by name, instead of in the statement's table.
		boolean lastMatchWasDot = false;

		ListIterator<String> iter = tokens.listIterator();
		while (iter.hasNext()) {

			table = originalTable;

			String token = iter.next();

			boolean isPossibleColumnOrTable = true;

			// Whitespace runs and single characters from SPECIAL_TOKENS pass through unchanged.
			if (token.trim().length() == 0) {
				isPossibleColumnOrTable = false;
			} else if (token.length() == 1) {
				char c = token.charAt(0);
				for (int i = 0; isPossibleColumnOrTable && i < SPECIAL_TOKENS.length; i++) {
					if (c == SPECIAL_TOKENS[i]) {
						isPossibleColumnOrTable = false;
					}
				}
			}

			if (isPossibleColumnOrTable) {
				char[] c = token.toCharArray();
				boolean isNumber = true;
				// A token made only of digits is a literal and is never looked up. 1.5 arrives as
				// "1", ".", "5", and both numeric parts are skipped.
				for (int i = 0; isNumber && i < c.length; i++) {
					if (!Character.isDigit(c[i])) {
						isNumber = false;
					}
				}
				if (isNumber) {
					isPossibleColumnOrTable = false;
				}
			}

			if (isPossibleColumnOrTable) {

				boolean foundMatch = false;

				// Using a different table
				Table table2 = table;
				// For orders.total, orders is not a column; it is found as a schema table and kept
				// in otherTable, and after the dot total is searched in orders. If no table was
				// found before the dot, table2 is null and only the table lookup runs.
				if (lastMatchWasDot) {
					table2 = otherTable;
				}

				// Try to find column in default table
				if (table2 != null) {
					// Remove platform specific delimiting identifiers from column name
					// Remove requires us to assume that the delimiting identifiers
					// are unique in respect to start and end
					String columnName = token;
					// The delimiter is stripped only when it is at both ends. This works because
					// splitSearchCondition has already rejoined a delimited name containing spaces
					// or operators into one token.
					if (delimiterToken != null && delimiterToken.length() > 0 && columnName.startsWith(delimiterToken) && columnName.endsWith(delimiterToken)) {
						int delimiterTokenLength = delimiterToken.length();
						columnName = columnName.substring(delimiterTokenLength, columnName.length() - delimiterTokenLength);
					}

					// Column match using delimited identifier
					Column column = table2.findColumn(columnName, false);
					// The column is looked up with false first, then with true, and the first hit
					// wins.
					if (column == null) {
						// Column match not using delimited identifier
						column = table2.findColumn(columnName, true);
					}

					if (column != null) {
						foundMatch = true;
						// The replacement is built from the column's stored name, not from the
						// token text.
						token = getDatabasePlatform().handleDelimitingIdentifier(column.getName());
					}
				}

				// A token that is not a column is tried as a schema table, in the same
				// false-then-true order. A hit also becomes otherTable for a following dot.
				if (!foundMatch && schema != null) {
					String tableName = token;

					Table table3 = schema.findTable(tableName, false);
					if (table3 == null) {
						table3 = schema.findTable(tableName, true);
					}
					if (table3 != null) {
						foundMatch = true;
						otherTable = table3;
						token = getDatabasePlatform().handleDelimitingIdentifier(otherTable.getName());
					}
				}
			}

			if (token.equals(".")) {
				lastMatchWasDot = true;
			} else {
				lastMatchWasDot = false;
			}

			result.append(token);
		}

		return result.toString();
	}

	/**
	 * Splits the text into runs of non-whitespace, runs of whitespace, and single SPECIAL_TOKENS
	 * characters, keeping every character, so joining the tokens gives back the input. "a>=b c"
	 * yields "a", ">", "=", "b", " ", "c".
	 */
	private List<String> splitSearchCondition(String data) {
		List<String> result = new ArrayList<String>();

		char[] c = data.toCharArray();

		String current = "";
		boolean readingWhitespace = false;

		for (int i = 0; i < c.length; i++) {
			boolean foundSpecialToken = false;
			for (int j = 0; !foundSpecialToken && j < SPECIAL_TOKENS.length; j++) {
				if (c[i] == SPECIAL_TOKENS[j]) {
					foundSpecialToken = true;
				}
			}

			if (foundSpecialToken) {
				if (current.length() > 0) {
					result.add(current);
					current = "";
				}
				result.add(String.valueOf(c[i]));
				readingWhitespace = false;
			} else if (Character.isWhitespace(c[i])) {
				if (readingWhitespace) {
					current += c[i];
				} else {
					if (current.length() > 0) {
						result.add(current);
					}
					current = String.valueOf(c[i]);
				}
				readingWhitespace = true;
			} else {
				if (readingWhitespace) {
					result.add(current);
					current = "";
					readingWhitespace = false;
				}
				current += c[i];
			}
		}

		if (current.length() > 0) {
			result.add(current);
		}

		// Join multi-part delimited identifiers for platforms
		// that support those in an array to single array members.
		String delimiterToken = getDatabasePlatformInformation().getDelimiterToken();
		// Delimited identifiers are rejoined before text quotes, each pass using the platform's
		// tokens. A pass does nothing when its prefix or suffix is null or empty.
		reassembleSearchConditionTokens(result, delimiterToken, delimiterToken);

		// Join multi-part text quotes for platforms
		// that support those in an array to single array members.
		String textQuotePrefix = getDatabasePlatformInformation().getTextQuotePrefixToken();
		String textQuoteSuffix = getDatabasePlatformInformation().getTextQuoteSuffixToken();
		reassembleSearchConditionTokens(result, textQuotePrefix, textQuoteSuffix);

		return result;
	}

	/**
	 * A token that starts with prefix but does not end with suffix absorbs the following tokens.
	 * It stops after the first one that ends with suffix, or at the end of the list if none does.
	 * With ' as prefix and suffix, "'a", " ", "b'" become "'a b'".
	 */
	private void reassembleSearchConditionTokens(List<String> tokens, String prefix, String suffix) {

		if (prefix != null && prefix.length() > 0 && suffix != null && suffix.length() > 0) {

			ListIterator<String> iter = tokens.listIterator();
			while (iter.hasNext()) {
				String token = iter.next();

				if (token.startsWith(prefix) && !token.endsWith(suffix)) {
					String token2 = token;
					while (iter.hasNext() && !token.endsWith(suffix)) {
						token = iter.next();
						iter.remove();
						token2 += token;
					}
					// Readjust iterator
					iter.previous();
					iter.set(token2);
					iter.next();

				}
			}
		}
	}

	//
	// A list of search condition tokens that are NOT to be
	// considered as column or table identifiers, even if they
	// are not numeric values.
	//
	private static final char[] SPECIAL_TOKENS = { '(', ')', '[', ']', '.', '<', '>', '=', '!', '~', '^', '+', '-', '*', '/', '|', '&' };

}
