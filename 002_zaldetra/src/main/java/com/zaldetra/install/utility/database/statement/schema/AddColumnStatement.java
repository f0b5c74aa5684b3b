package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckColumnConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueColumnConstraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class represents the SQL statement "ADD COLUMN".  This statement takes the form:
 * 
 * <pre>
 * ALTER TABLE [{schema_name}.]{table_name}
 * ADD COLUMN
 * {column_name}
 * [ default_clause ]
 * [ identity_column_specification ]
 * [ generation_clause ]
 * [ column_constraint_definition [, column_constraint_definition [. ...] ]
 * [ collate_clause ];
 * </pre>
 * 
 * where:
 * <pre>
 * {table_name}                   name of the table
 * {schema_name}                  if present, fully qualifies the {table_name}
 * {column_name}                  name of the column
 * default_clause                 in terms of SQL, this clause defines the default value for the column
 * identity_column_specification  in terms of SQL, this clause defines an identity column 
 * generation_clause              in terms of SQL, this clause is an extension used for generated columns
 * column_constraint_definition   defines one of the following constraints: not null, primary key, unique, foreign key or check
 * collate_clause                 defines a collate name to be used with the column
 * </pre>
 * 
 * @see com.zaldetra.install.utility.database.DatabaseModel
 * @see com.zaldetra.install.utility.database.model.AbstractConstraint
 */
public class AddColumnStatement extends AbstractColumnStatement {

	/**
	 * Constructor for creating a AddColumnStatement object.
	 */
	public AddColumnStatement() {
		super();
	}

	// ======================================================================
	// ABSTRACT SUPER CLASS METHODS

	/**
	 * This method returns the SQL representation for this statement.
	 * 
	 * @return String containing the SQL for this statement.
	 */
	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();

		Table table = getTable();
		Schema schema = getSchema();

		result.append("ALTER TABLE ");
		// The schema prefix is written only when both the schema and its name are present. Without
		// it, the table name stands alone.
		if (schema != null && schema.getName() != null) {
			result.append(schema.getName());
			result.append(".");
		}
		result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
		result.append(" ADD ");
		// Platform-specific text surrounds the column definition, for platforms that need the
		// added column written in a particular form.
		result.append(getDatabasePlatformInformation().getAddColumnDefinitionStart());
		result.append(createColumnDefinitionClause());
		result.append(getDatabasePlatformInformation().getAddColumnDefinitionEnd());

		return result.toString();
	}

	/**
	 * This method updates the model based on the information available for this statement.
	 */
	@Override
	public void updateModel() {
		Table table = getTable();
		Column column = getColumn();

		// Changes only the in-memory model. No SQL is run here.
		table.addColumn(column);
	}

	// ======================================================================
	// INSTANCE METHODS

	/**
	 * This method creates the column definition clause.
	 * 
	 * @return String containing the column definition clause.
	 */
	public String createColumnDefinitionClause() {
		StringBuilder result = new StringBuilder();

		Column column = getColumn();

		result.append(getDatabasePlatform().handleDelimitingIdentifier(column.getName()));

		String dataTypeClause = getSQLDataTypeBuilder().createDataTypeClause(column.getDataType());
		result.append(" " + dataTypeClause);

		// Only one of default, identity and generation is ever written, in that order of
		// preference. A non-empty default suppresses the other two, and identity suppresses
		// generation.
		String defaultClause = createDefaultClause();
		if (defaultClause != null && defaultClause.length() > 0) {
			result.append(" " + defaultClause);
			// cannot default a column AND have column generation options
		}
		else {
			String identityColumnSpecification = createIdentityColumnSpecificationClause();
			if (identityColumnSpecification != null && identityColumnSpecification.length() > 0) {
				result.append(" " + identityColumnSpecification);
				// cannot do identity specification with column generation
			}
			else {
				String generationClause = createGenerationClause();
				if (generationClause != null && generationClause.length() > 0) {
					result.append(" " + generationClause);
				}
			}
		}

		// Constraints follow the column type and default, and the collate clause comes last, as in
		// the statement form shown in the class comment.
		String columnConstraintDefinitions = createColumnConstraintDefinitionsClause();
		if (columnConstraintDefinitions != null && columnConstraintDefinitions.length() > 0) {
			result.append(" " + columnConstraintDefinitions);
		}

		String collateClause = createCollateClause();
		if (collateClause != null && collateClause.length() > 0) {
			result.append(" " + collateClause);
		}

		return result.toString();
	}

	/**
	 * This method creates the DEFAULT clause needed for the statement.
	 * 
	 * @return String containing the DEFAULT clause; this string may be empty if no DEFAULT clause is needed.
	 */
	public String createDefaultClause() {
		StringBuilder result = new StringBuilder();

		Column column = getColumn();

		String defaultValue = column.getDefaultValue();
		if (defaultValue != null) {
			AbstractSQLDataType sqlDataType = column.getDataType();

			// Character types are always quoted, even when the default is empty, so an empty
			// default still yields DEFAULT with an empty quoted literal. For other types an empty
			// default writes nothing.
			if (sqlDataType instanceof AbstractCharacterStringSQLDataType
					|| sqlDataType instanceof AbstractNationalCharacterStringSQLDataType) {
				// need to quote the default value
				defaultValue = getDatabasePlatform().handleQuotingText(defaultValue);

				result.append("DEFAULT " + defaultValue);
			}
			else {
				if (defaultValue.length() > 0) {
					// use the raw default value
					result.append("DEFAULT " + defaultValue);
				}
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the identity column specification clause needed for the column definition.  NOTE: not all DBMS platforms support the identity column specification.
	 * 
	 * @return String containing the identity column specification or null if it is not supported.
	 */
	public String createIdentityColumnSpecificationClause() {
		// Returns null here, so no identity clause is written for this statement.
		return (null);
	}

	/**
	 * This method creates the column generation clause needed for the column definition.  NOTE: not all DBMS platforms support generation clauses.
	 * 
	 * @return String containing the column generation clause or null if it is not supported.
	 */
	public String createGenerationClause() {
		// Returns null here, so no generation clause is written for this statement.
		return (null);
	}

	/**
	 * This method creates the column based constraint definition clause.
	 * 
	 * @return String containing the column constraint definition clause.
	 */
	public String createColumnConstraintDefinitionsClause() {
		// The order is nullability, primary key, unique, foreign key, then check. A single space
		// goes between non-empty parts, and the result is empty if the column has no constraints.
		StringBuilder result = new StringBuilder();

		Column column = getColumn();

		// add in the nullability constraint definition
		String columnNullableConstraintDefinition = createColumnNullableConstraintDefinitionClause();
		if (columnNullableConstraintDefinition != null &&
				columnNullableConstraintDefinition.length() > 0) {
			result.append(columnNullableConstraintDefinition);
		}

		// add in the primary key constraint definition
		String primaryKeyColumnConstraintDefinition = createPrimaryKeyColumnConstraintDefinitionClause();
		if (primaryKeyColumnConstraintDefinition != null &&
				primaryKeyColumnConstraintDefinition.length() > 0) {
			// Spaces are added only between non-empty parts, so the result never starts with a
			// space and never contains a double space from here.
			if (result.length() > 0) {
				result.append(" ");
			}
			result.append(primaryKeyColumnConstraintDefinition);
		}

		// add in the unique column constraint definitions
		List<UniqueColumnConstraint> uniqueColumnConstraints = column.getUniqueColumnConstraints();

		if (uniqueColumnConstraints != null
				&& uniqueColumnConstraints.size() > 0) {
			if (result.length() > 0) {
				result.append(" ");
			}

			Iterator<UniqueColumnConstraint> uniqueColumnConstraintsIter = uniqueColumnConstraints.iterator();
			while (uniqueColumnConstraintsIter.hasNext()) {
				UniqueColumnConstraint uniqueColumnConstraint = uniqueColumnConstraintsIter.next();
				result.append(createUniqueColumnConstraintDefinitionClause(uniqueColumnConstraint));
				if (uniqueColumnConstraintsIter.hasNext()) {
					result.append(" ");
				}
			}
		}

		// add in the foreign key column constraint definitions
		List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints = column.getForeignKeyColumnConstraints();
		if (foreignKeyColumnConstraints != null &&
				foreignKeyColumnConstraints.size() > 0) {
			if (result.length() > 0) {
				result.append(" ");
			}

			Iterator<ForeignKeyColumnConstraint> foreignKeyColumnConstraintsIter = foreignKeyColumnConstraints.iterator();
			while (foreignKeyColumnConstraintsIter.hasNext()) {
				ForeignKeyColumnConstraint foreignKeyColumnConstraint = foreignKeyColumnConstraintsIter.next();
				result.append(createForeignKeyColumnConstraintDefinitionClause(foreignKeyColumnConstraint));
				if (foreignKeyColumnConstraintsIter.hasNext()) {
					result.append(" ");
				}
			}
		}

		// add in the check column constraint definitions
		List<CheckColumnConstraint> checkColumnConstraints = column.getCheckColumnConstraints();
		if (checkColumnConstraints != null &&
				checkColumnConstraints.size() > 0) {
			if (result.length() > 0) {
				result.append(" ");
			}

			Iterator<CheckColumnConstraint> checkColumnConstraintsIter = checkColumnConstraints.iterator();
			while (checkColumnConstraintsIter.hasNext()) {
				CheckColumnConstraint checkColumnConstraint = checkColumnConstraintsIter.next();
				result.append(createCheckColumnConstraintDefinitionClause(checkColumnConstraint));
				if (checkColumnConstraintsIter.hasNext()) {
					result.append(" ");
				}
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the null/not null column constraint definition clause.
	 * 
	 * @return String containing the column null/not null constraint definition clause; this string may be empty if no null/not null constraint exists.
	 */
	public String createColumnNullableConstraintDefinitionClause() {
		StringBuilder result = new StringBuilder();

		Column column = getColumn();
		NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();
		if (nullableColumnConstraint != null) {
			AbstractConstraint.ColumnNullableOption columnNullableOption = nullableColumnConstraint.getNullableOption();
			if (columnNullableOption != null) {
				String constraintName = nullableColumnConstraint.getName();
				String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(nullableColumnConstraint.getDeferrability());

				// Any nullable option other than NO_NULLS or NULLABLE writes nothing.
				if (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)) {
					// need to see what we have to write for a "NOT NULL" column constraint definition
					if (constraintName != null && constraintName.length() > 0) {
						// A name is written only when it is non-empty. Otherwise the constraint is
						// left unnamed.
						result.append("CONSTRAINT " + constraintName + " ");
					}

					result.append("NOT NULL");

					if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
						result.append(" " + deferrabilityOptionClause);
					}
				}
				else if (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NULLABLE)) {
					// need to see what we have to write for a "NULL" column constraint definition
					if (constraintName != null && constraintName.length() > 0) {
						result.append("CONSTRAINT " + constraintName + " ");
					}

					result.append("NULL");

					if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
						result.append(" " + deferrabilityOptionClause);
					}
				}
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the primary key column constraint definition clause.
	 * 
	 * @return String containing the column primary key constraint definition clause; this string may be empty if no primary key constraint definition is needed.
	 */
	public String createPrimaryKeyColumnConstraintDefinitionClause() {
		StringBuilder result = new StringBuilder();

		Column column = getColumn();

		PrimaryKeyColumnConstraint primaryKeyColumnConstraint = column.getPrimaryKeyColumnConstraint();
		if (primaryKeyColumnConstraint != null) {
			String constraintName = primaryKeyColumnConstraint.getName();

			if (constraintName != null && constraintName.length() > 0) {
				result.append("CONSTRAINT " + constraintName + " ");
			}

			result.append("PRIMARY KEY");

			String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(primaryKeyColumnConstraint.getDeferrability());
			if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
				result.append(" " + deferrabilityOptionClause);
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the unique column constraint definition clause.
	 * 
	 * @param uniqueColumnConstraint The UniqueColumnConstraint from which to create the definition.
	 * 
	 * @return String containing the column unique constraint definition clause; this string may be empty if no unique constraint definition is needed.
	 */
	public String createUniqueColumnConstraintDefinitionClause(UniqueColumnConstraint uniqueColumnConstraint) {
		StringBuilder result = new StringBuilder();

		if (uniqueColumnConstraint != null) {
			String constraintName = uniqueColumnConstraint.getName();
			if (constraintName != null && constraintName.length() > 0) {
				result.append("CONSTRAINT " + constraintName + " ");
			}

			result.append("UNIQUE");

			String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(uniqueColumnConstraint.getDeferrability());
			if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
				result.append(" " + deferrabilityOptionClause);
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the foreign key column constraint definition clause.
	 * 
	 * @param foreignKeyColumnConstraint The ForeignKeyColumnConstraint from which to create the definition.
	 * 
	 * @return String containing the column foreign key constraint definition clause; this string may be empty if no foreign key constraint definition is needed.
	 */
	public String createForeignKeyColumnConstraintDefinitionClause(ForeignKeyColumnConstraint foreignKeyColumnConstraint) {
		StringBuilder result = new StringBuilder();

		if (foreignKeyColumnConstraint != null) {
			String constraintName = foreignKeyColumnConstraint.getName();
			if (constraintName != null && constraintName.length() > 0) {
				result.append("CONSTRAINT " + constraintName + " ");
			}

			result.append(" REFERENCES ");
			result.append(getDatabasePlatform().handleDelimitingIdentifier(foreignKeyColumnConstraint.getReferencedTable()) + " ");

			result.append("(");

			// The referenced columns keep their list order, separated by ", ". The referenced
			// table and each column go through the platform's identifier delimiting.
			Iterator<String> referencedColumnsIter = foreignKeyColumnConstraint.getReferencedColumns().iterator();
			while (referencedColumnsIter.hasNext()) {
				result.append(getDatabasePlatform().handleDelimitingIdentifier(referencedColumnsIter.next()));

				if (referencedColumnsIter.hasNext()) {
					result.append(", ");
				}
			}

			result.append(")");

			// The optional parts follow REFERENCES in a fixed order: match type, update rule,
			// delete rule, then deferrability.
			String matchTypeClause = createMatchTypeClause(foreignKeyColumnConstraint.getMatchType());
			if (matchTypeClause != null && matchTypeClause.length() > 0) {
				result.append(" " + matchTypeClause);
			}

			String updateRuleClause = createUpdateRuleClause(foreignKeyColumnConstraint.getUpdateRule());
			if (updateRuleClause != null && updateRuleClause.length() > 0) {
				result.append(" " + updateRuleClause);
			}

			String deleteRuleClause = createDeleteRuleClause(foreignKeyColumnConstraint.getDeleteRule());
			if (deleteRuleClause != null && deleteRuleClause.length() > 0) {
				result.append(" " + deleteRuleClause);
			}

			String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(foreignKeyColumnConstraint.getDeferrability());
			if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
				result.append(" " + deferrabilityOptionClause);
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the check column constraint definition clause.
	 * 
	 * @param checkColumnConstraint The CheckColumnConstraint from which to create the definition.
	 * 
	 * @return String containing the column check constraint definition clause; this string may be empty if no check constraint definition is needed.
	 */
	public String createCheckColumnConstraintDefinitionClause(CheckColumnConstraint checkColumnConstraint) {
		StringBuilder result = new StringBuilder();

		if (checkColumnConstraint != null) {
			String constraintName = checkColumnConstraint.getName();
			if (constraintName != null && constraintName.length() > 0) {
				result.append("CONSTRAINT " + constraintName + " ");
			}

			result.append(" CHECK");

			// there is some extra work that may be needed due to the search condition string
			result.append(" ( ");

			String searchCondition = checkColumnConstraint.getSearchCondition();
			result.append(processSearchCondition(searchCondition));

			result.append(" )");

			String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(checkColumnConstraint.getDeferrability());
			if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
				result.append(" " + deferrabilityOptionClause);
			}
		}

		return result.toString();
	}

	/**
	 * This method creates the column collate clause.
	 * 
	 * @return String containing the collate clause for the column; this string is null if no collate is specified.
	 */
	public String createCollateClause() {
		// Returns null, not an empty string, when there is no collation name. The caller checks
		// for both.
		String result = null;

		Column column = getColumn();

		String collationName = column.getCollationName();
		if (collationName != null && collationName.length() > 0) {
			result = "COLLATE " + collationName;
		}

		return result;
	}

	// ======================================================================
	// OVERRIDDEN JAVA.LANG.OBJECT METHODS

	/**
	 * Create a copy of this statement.
	 * 
	 * @return AddColumnStatement object which is a unique clone of this object.
	 */
	@Override
	public AddColumnStatement clone()
	{
		AddColumnStatement result = new AddColumnStatement();

		// Each of the five fields goes through CloneHelper.nullableClone, so a null field stays
		// null in the copy.
		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());
		Table table = CloneHelper.nullableClone(getTable());
		Column column = CloneHelper.nullableClone(getColumn());

		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);
		result.setTable(table);
		result.setColumn(column);

		return (result);
	}

	/**
	 * Checks equality between this instance and the passed Object.
	 * NOTE: the base class equals() method does NOT need to be called.
	 * 
	 * @param obj Object to comparison against this instance.
	 * 
	 * @return boolean <code>true</code> if equivalent or <code>false</code> if not equivalent.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj != null && obj instanceof AddColumnStatement)
		{
			AddColumnStatement addColumnStatement = (AddColumnStatement) obj;

			DatabaseModel databaseModel = getDatabaseModel();
			DatabaseModel otherDatabaseModel = addColumnStatement.getDatabaseModel();
			Catalog catalog = getCatalog();
			Catalog otherCatalog = addColumnStatement.getCatalog();
			Schema schema = getSchema();
			Schema otherSchema = addColumnStatement.getSchema();
			Table table = getTable();
			Table otherTable = addColumnStatement.getTable();
			Column column = getColumn();
			Column otherColumn = addColumnStatement.getColumn();

			// Equal only when all five fields match under nullableEquals. A subclass instance can
			// count as equal, since instanceof is used.
			if (EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
					EqualsHelper.nullableEquals(catalog, otherCatalog) &&
					EqualsHelper.nullableEquals(schema, otherSchema) &&
					EqualsHelper.nullableEquals(table, otherTable) &&
					EqualsHelper.nullableEquals(column, otherColumn))
			{
				result = true;
			}
		}

		return (result);
	}

	/**
	 * Create a hash code for this instance, based on its String representation.
	 * 
	 * @return int containing the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// Built from toString(), which covers the same five fields that equals() compares.
		return (toString().hashCode());
	}

	/**
	 * Create a String representation of this instance.
	 * NOTE: the base class toString() method does NOT need to be called.
	 * 
	 * @return String containing a representation of this instance.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",databaseModel=" + getDatabaseModel());
		result.append(",catalog=" + getCatalog());
		result.append(",schema=" + getSchema());
		result.append(",table=" + getTable());
		result.append(",column=" + getColumn());
		result.append("]");

		return (result.toString());
	}

	// ======================================================================
	// PRIVATE METHODS

	private String processSearchCondition(String data) {
		// need to do preliminary processing with the search condition in order to identify the columns and tables
		// first split up the search condition
		List<String> tokens = splitSearchCondition(data);
		StringBuilder result = new StringBuilder();

		String delimiterToken = getDatabasePlatformInformation().getDelimiterToken();

		Schema schema = getSchema();
		Table table = getTable();
		Table originalTable = table;
		Table otherTable = null;

		boolean lastMatchWasDot = false;
		ListIterator<String> iter = tokens.listIterator();
		while (iter.hasNext()) {
			// Matching resets to the statement's table on every token. Only the token right after
			// a "." is matched against the table named before it.
			table = originalTable;

			String token = iter.next();

			boolean isPossibleColumnOrTable = true;

			// basic rules are:
			// - if the token is space only; not a column or table
			// - if the token is a single occurrence of a special character; not a column or table
			// - if the token is solely a number; not a column or table
			if (token.trim().length() == 0) {
				// token is simply empty or just whitespace so it is not a column or table
				isPossibleColumnOrTable = false;
			}
			else if (token.length() == 1) {
				// check for a special token
				char c = token.charAt(0);
				for (int i = 0; isPossibleColumnOrTable && i < SPECIAL_TOKENS.length; i++) {
					if (c == SPECIAL_TOKENS[i]) {
						// not a column or table
						isPossibleColumnOrTable = false;
					}
				}
			}

			if (isPossibleColumnOrTable) {
				// check to see if the token consists entirely of numbers
				// if that is the case then it is not a column or table
				char[] c = token.toCharArray();

				boolean isNumber = true;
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

				Table table2 = table;
				// In "other.col", "other" is first resolved as a table and saved. The "." then
				// sets lastMatchWasDot, so "col" is looked up in that table rather than in the
				// table being altered.
				if (lastMatchWasDot) {
					// need to match the column against the table that is next to the DOT
					table2 = otherTable;
				}

				// If a "." follows a token that matched no table, otherTable is still null and no
				// column lookup is made for the next token.
				if (table2 != null) {
					// first check for a match against a column using case sensitive comparison
					String columnName = token;

					// A delimited token such as "DnameD" is stripped of one delimiter at each end
					// before the lookup, because model names are stored without delimiters.
					if (delimiterToken != null && delimiterToken.length() > 0 &&
							columnName.startsWith(delimiterToken) && columnName.endsWith(delimiterToken)) {
						// remove the first and last tokens (delimiter tokens)
						int delimiterTokenLength = delimiterToken.length();
						columnName = columnName.substring(delimiterTokenLength, columnName.length() - delimiterTokenLength);
					}

					Column column = table2.findColumn(columnName, false);

					// An exact-case match is tried first, so a column whose case matches wins over
					// one that differs only in case.
					if (column == null) {
						// try again, but this time use case in-sensitive comparison
						column = table2.findColumn(columnName, true);
					}

					if (column != null) {
						foundMatch = true;

						// replace the token with the SQL name of the column
						token = getDatabasePlatform().handleDelimitingIdentifier(column.getName());
					}
				}

				// Column matches take priority: a token is only tried as a table name when it
				// matched no column.
				if (!foundMatch && schema != null) {
					// first check for a match against a table using case sensitive comparison
					String tableName = token;

					Table table3 = schema.findTable(tableName, false);

					if (table3 == null) {
						// try again, but this time use case in-sensitive comparison
						table3 = schema.findTable(tableName, true);
					}
					if (table3 != null) {
						foundMatch = true;

						// save the table and replace the token with the SQL name of the table
						otherTable = table3;

						token = getDatabasePlatform().handleDelimitingIdentifier(otherTable.getName());
					}
				}
			}

			// Only a bare "." token sets this flag. Any other token, including whitespace, clears
			// it, so "t . c" does not qualify c.
			if (token.equals(".")) {
				// DOT special character token
				lastMatchWasDot = true;
			}
			else {
				lastMatchWasDot = false;
			}

			result.append(token);
		}

		return result.toString();
	}

	/**
	 * Splits a search condition into tokens so that each can be tested as a column or table name.
	 * Every SPECIAL_TOKENS character becomes its own token, and a run of whitespace becomes a
	 * single token, so joining the tokens back together gives the input unchanged. For example,
	 * "t.a >= 10" gives "t", ".", "a", " ", ">", "=", " ", "10".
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

				// Treat this special token as a single token
				result.add(String.valueOf(c[i]));
				// A special character ends any whitespace run, so the next whitespace starts a new
				// token.
				readingWhitespace = false;
			}
			else if (Character.isWhitespace(c[i])) {
				if (readingWhitespace) {
					// add to the whitespace token that is currently being built up
					current = current + c[i];
				}
				else {
					// token has now changed so add the current token and start a new token
					if (current.length() > 0) {
						result.add(current);
					}
					current = String.valueOf(c[i]);
				}

				readingWhitespace = true;
			}
			else {
				// Leaving a whitespace run flushes it as its own token. The run is never empty
				// here.
				if (readingWhitespace) {
					// token has now changed so add the current token and start a new token
					result.add(current);
					current = "";
					readingWhitespace = false;
				}

				// add the character to the token
				current = current + c[i];
			}
		}

		// add in the last token
		if (current.length() > 0) {
			// The two passes run in this order so that delimited identifiers are rejoined before
			// quoted text, and each pass works on the list left by the one before it.
			result.add(current);
		}

		// at this point, we have our tokens but we need to double-check for the possibility of there being a delimited identifier
		// which may have been split across multiple tokens
		String delimiterToken = getDatabasePlatformInformation().getDelimiterToken();
		// With a delimiter token D, the tokens "Dmy", " ", "colD" become the single token "Dmy
		// colD", so the identifier can be matched as one column name later.
		reassembleSearchConditionTokens(result, delimiterToken, delimiterToken);

		// do the same check to see if a string has been split up based on the (potentially) two quotation tokens
		String textQuotePrefix = getDatabasePlatformInformation().getTextQuotePrefixToken();
		String textQuoteSuffix = getDatabasePlatformInformation().getTextQuoteSuffixToken();
		// Quoted text uses its own prefix and suffix. Rejoining it here keeps words inside a
		// literal from being looked up and rewritten as columns or tables.
		reassembleSearchConditionTokens(result, textQuotePrefix, textQuoteSuffix);

		return result;
	}

	/**
	 * Merges a token that starts with prefix but does not end with suffix with the following
	 * tokens, up to and including the first one that ends with suffix. Both markers must be
	 * non-empty, or the list is left untouched. The list is changed in place.
	 */
	private void reassembleSearchConditionTokens(List<String> tokens,
			String prefix,
			String suffix) {
		if (prefix != null
				&& prefix.length() > 0
				&& suffix != null
				&& suffix.length() > 0) {
			ListIterator<String> iter = tokens.listIterator();

			while (iter.hasNext()) {
				String token = iter.next();

				if (token.startsWith(prefix) && !token.endsWith(suffix)) {
					// need to find the next available token that ends with the suffix
					String token2 = token;

					while (iter.hasNext() && !token.endsWith(suffix)) {
						token = iter.next();
						iter.remove();
						token2 = token2 + token;
					}
					// need to move the cursor back one token and then update the value
					iter.previous();
					iter.set(token2);
					iter.next();
				}
			}
		}
	}

	// ======================================================================
	// PRIVATE MEMBERS

	private static final char[] SPECIAL_TOKENS = { '(', ')', '[', ']', '.', '<', '>', // grouping etc
		'=', '!', '~', '^', '+', '-', '*', '/', '|', '&' // operators
	};

}
