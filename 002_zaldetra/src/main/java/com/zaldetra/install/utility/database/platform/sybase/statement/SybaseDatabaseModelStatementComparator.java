/*
 * Extends the generic model comparator so that statement lists produced for Sybase are bracketed
 * with SET quoted_identifier statements. Each compare override runs the base comparison and then
 * passes the list to handleSetQuotedIdentifier, which edits it in place. The comparator holds one
 * ON instance and one OFF instance and recognises them only by identity, so a list that already
 * holds them is merged without duplicates. When the platform reports support for delimited
 * identifiers, the whole list is wrapped once. Otherwise only statements whose SQL contains the
 * platform delimiter token are wrapped, each on its own.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.DatabaseModelOptions;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;
import com.zaldetra.install.utility.database.statement.DatabaseModelStatementComparator;

import java.util.List;
import java.util.ListIterator;

public class SybaseDatabaseModelStatementComparator extends DatabaseModelStatementComparator {
	/**
	 * This shared ON instance goes into every list this comparator edits;
	 * handleSetQuotedIdentifier finds it with ==, so an equal copy or a clone is not taken as the
	 * marker.
	 */
	private SybaseSetQuotedIdentifierStatement setQuotedIdentifierOnStatement_ = new SybaseSetQuotedIdentifierStatement(SybaseSetQuotedIdentifierStatement.ON_VALUE);
	/**
	 * This shared OFF instance is matched by identity in the same way.
	 */
	private SybaseSetQuotedIdentifierStatement setQuotedIdentifierOffStatement_ = new SybaseSetQuotedIdentifierStatement(SybaseSetQuotedIdentifierStatement.OFF_VALUE);
	
	public SybaseDatabaseModelStatementComparator(DatabasePlatform databasePlatform) {
		super(databasePlatform);
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareDatabaseModels(DatabaseModel sourceDatabaseModel, DatabaseModel targetDatabaseModel, DatabaseModelOptions databaseModelOptions) {
		// Each compare override below follows this pattern: it takes the base result first, then
		// runs the quoted-identifier pass, which changes that same list and returns it.
		List<AbstractDatabaseModelStatement> result = super.compareDatabaseModels(sourceDatabaseModel, targetDatabaseModel, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareCatalogs(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, DatabaseModel targetDatabaseModel, Catalog targetCatalog, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareCatalogs(sourceDatabaseModel, sourceCatalog, targetDatabaseModel, targetCatalog, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareSchemas(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareSchemas(sourceDatabaseModel, sourceCatalog, sourceSchema, targetDatabaseModel, targetCatalog, targetSchema, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareTables(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareTables(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, targetSchema, targetTable, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareColumns(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, Column sourceColumn, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, Column targetColumn, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareColumns(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, sourceColumn, targetDatabaseModel, targetCatalog, targetSchema, targetTable, targetColumn, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> comparePrimaryKeys(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.comparePrimaryKeys(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, targetSchema, targetTable, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareUniqueConstraints(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareUniqueConstraints(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, targetSchema, targetTable, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareForeignKeyConstraints(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareForeignKeyConstraints(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, targetSchema, targetTable, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareCheckConstraints(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareCheckConstraints(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, targetSchema, targetTable, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	@Override
	public List<AbstractDatabaseModelStatement> compareIndexes(DatabaseModel sourceDatabaseModel, Catalog sourceCatalog, Schema sourceSchema, Table sourceTable, DatabaseModel targetDatabaseModel, Catalog targetCatalog, Schema targetSchema, Table targetTable, DatabaseModelOptions databaseModelOptions) {
		List<AbstractDatabaseModelStatement> result = super.compareIndexes(sourceDatabaseModel, sourceCatalog, sourceSchema, sourceTable, targetDatabaseModel, targetCatalog, targetSchema, targetTable, databaseModelOptions);
		handleSetQuotedIdentifier(result);
		return result;
	}
	
	/**
	 * Empty lists are left alone, so a comparison that finds no differences gains no SET
	 * statements.
	 */
	private void handleSetQuotedIdentifier(List<AbstractDatabaseModelStatement> result) {
		DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();
		if (result.size() > 0) {
			if (databasePlatformInformation.getDelimitedIdentifiersSupported()) {
				// Insertion is skipped when ON already heads the list, for example when the list
				// has already passed through this method.
				if (result.get(0) != setQuotedIdentifierOnStatement_) {
					result.add(0, setQuotedIdentifierOnStatement_);
				}
				// The iterator starts after the leading ON. It removes any other ON and any OFF
				// that is not the last element. Trace: [ON, A, OFF, ON, B, OFF] becomes [ON, A, B,
				// OFF].
				ListIterator<AbstractDatabaseModelStatement> resultIter = result.listIterator();
				resultIter.next();// skip the first statement that is going to be the SET statement
				while (resultIter.hasNext()) {
					AbstractDatabaseModelStatement currentStatement = resultIter.next();
					if (currentStatement == setQuotedIdentifierOnStatement_) {
						resultIter.remove();
					} else if (resultIter.hasNext() && currentStatement == setQuotedIdentifierOffStatement_) {
						resultIter.remove();
					}
				}
				// OFF is appended unless the list already ends with it, so the list closes with
				// exactly one OFF.
				if (result.get(result.size() - 1) != setQuotedIdentifierOffStatement_) {
					result.add(setQuotedIdentifierOffStatement_);
				}
			} else {
				// Without delimited-identifier support, statements are wrapped one by one, and
				// only when a non-null, non-empty delimiter token appears in their SQL.
				String delimiterToken = databasePlatformInformation.getDelimiterToken();
				if (delimiterToken!=null && delimiterToken.length() > 0) {
					ListIterator<AbstractDatabaseModelStatement> resultIter = result.listIterator();
					// This flag is set just after the shared ON is read, so the statement that
					// follows is taken as already wrapped and is not wrapped again.
					boolean lastStatementSetQuotedIdentifierOn = false;
					while (resultIter.hasNext()) {
						AbstractDatabaseModelStatement currentStatement = resultIter.next();
						if (currentStatement == setQuotedIdentifierOnStatement_) {
							lastStatementSetQuotedIdentifierOn = true;
						} else if (!lastStatementSetQuotedIdentifierOn) {
							String sqlCommand = currentStatement.getSQLCommand();
							if (sqlCommand.contains(delimiterToken)) {
								// previous() steps back before the matching statement so ON is
								// inserted ahead of it, then next() returns that same statement
								// and OFF is inserted after it. Trace: [A, B] with the token only
								// in A becomes [ON, A, OFF, B], and the loop continues with B,
								// never visiting the inserted OFF.
								resultIter.previous();
								resultIter.add(setQuotedIdentifierOnStatement_);
								resultIter.next();
								resultIter.add(setQuotedIdentifierOffStatement_);
							}
							lastStatementSetQuotedIdentifierOn = false;
						} else {
							lastStatementSetQuotedIdentifierOn = false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * A statement whose SQL is "SET quoted_identifier" followed by its value; instances are
	 * created only by the two comparator fields and by clone.
	 */
	private class SybaseSetQuotedIdentifierStatement extends AbstractDatabaseModelStatement {
		public static final String ON_VALUE = "ON";
		public static final String OFF_VALUE = "OFF";
		private String value_;
		
		public SybaseSetQuotedIdentifierStatement(String value) {
			value_ = value;
		}
		
		public String getValue() {
			return value_;
		}
		
		public String getSQLCommand() {
			StringBuilder result = new StringBuilder();
			result.append("SET quoted_identifier " + getValue());
			return result.toString();
		}

		/**
		 * Leaves the database model unchanged.
		 */
		public void updateModel() {
		}
		
		/**
		 * Builds a new instance from cloned value and model; it is a distinct object, so
		 * handleSetQuotedIdentifier never treats it as one of the shared markers.
		 */
		@Override
		public SybaseSetQuotedIdentifierStatement clone() {
			String value = CloneHelper.nullableClone(getValue());
			SybaseSetQuotedIdentifierStatement result = new SybaseSetQuotedIdentifierStatement(value);
			DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
			result.setDatabaseModel(databaseModel);
			return result;
		}

		/**
		 * Equality compares the database model and the ON/OFF value, while
		 * handleSetQuotedIdentifier compares by identity.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj!=null && obj instanceof SybaseSetQuotedIdentifierStatement) {
				SybaseSetQuotedIdentifierStatement sybaseSetQuotedIdentifierOnStatement = (SybaseSetQuotedIdentifierStatement)obj;
				DatabaseModel databaseModel = getDatabaseModel();
				DatabaseModel otherDatabaseModel = sybaseSetQuotedIdentifierOnStatement.getDatabaseModel();
				String value = getValue();
				String otherValue = sybaseSetQuotedIdentifierOnStatement.getValue();
				if (EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel)) {
					if (EqualsHelper.nullableEquals(value, otherValue)) {
						result = true;
					}
				}
			}
			return result;
		}
		
		@Override
		public int hashCode() {
			// The hash comes from the toString text, which combines the class name, the model and
			// the value.
			return toString().hashCode();
		}
		
		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append("[");
			result.append("class=" + getClass().getName());
			result.append(",databaseModel=" + getDatabaseModel());
			result.append(",value=" + getValue());
			result.append("]");
			return result.toString();
		}
	}
}
