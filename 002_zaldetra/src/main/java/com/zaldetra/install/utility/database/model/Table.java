/*
 * Holds one SQL table definition as a mutable object: name, remarks, scope, columns, key, unique,
 * foreign key and check constraints, indexes, LIKE sources, an AS subquery and a commit option.
 * Each list field is kept non-null because setters turn null into a new empty list, and add and
 * remove change it in place. Most list getters return read-only views that the find methods scan
 * by name through EqualsHelper. clone, equals and hashCode all work through the getters. The
 * nested option enums share one potentiallySame rule, under which null or NOT_SPECIFIED matches
 * any value.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Table implements PublicallyCloneable<Table>
{
	/**
	 * Left out of equalsIgnoreName so two definitions can be compared apart from their names;
	 * equals checks it separately.
	 */
	private String name_ = null;
	private String remarks_ = null;	
	/**
	 * Starts as NOT_SPECIFIED rather than null, though the setter will store null;
	 * TableScopeOption.potentiallySame treats both as matching any scope.
	 */
	private TableScopeOption tableScope_ = TableScopeOption.NOT_SPECIFIED;	
	/**
	 * Never null: the initializer creates an empty list and setColumns swaps null for a new one,
	 * so addColumn, removeColumn and getColumns can use it without a check.
	 */
	private List<Column> columns_ = new ArrayList<Column>();
	private PrimaryKeyTableConstraint primaryKeyTableConstraint_ = null;
	/**
	 * The unique, foreign key and check lists and indexes_ keep the same non-null rule as
	 * columns_, each through its own setter.
	 */
	private List<UniqueTableConstraint> uniqueTableConstraints_ = new ArrayList<UniqueTableConstraint>();
	private List<ForeignKeyTableConstraint> foreignKeyTableConstraints_ = new ArrayList<ForeignKeyTableConstraint>();
	private List<CheckTableConstraint> checkTableConstraints_ = new ArrayList<CheckTableConstraint>();
	/**
	 * Starts null here, but the constructor always replaces it with an empty list and
	 * setLikeTables keeps it non-null afterwards.
	 */
	private List<TableLikeTable> likeTables_ = null;
	private TableAsSubquery asSubquery_ = null;
	/**
	 * The constructor sets this to NOT_SPECIFIED, so a new table reports null only after
	 * setTableCommitOption(null).
	 */
	private TableCommitOption tableCommitOption_ = null;
	private List<Index> indexes_ = new ArrayList<Index>();
	
	
	/**
	 * Runs after the field initializers, so the values set here are what a new table starts with;
	 * a null asSubquery_ means the table has no AS subquery.
	 */
	public Table()
	{
		likeTables_ = new ArrayList<TableLikeTable>();
		asSubquery_ = null;
		tableCommitOption_ = TableCommitOption.NOT_SPECIFIED;
	}
	
	
	public String getName()
	{
		return name_;
	}
	
	public void setName(String name)
	{
		name_ = name;
	}
	
	public String getRemarks()
	{
		return remarks_;
	}
	
	public void setRemarks(String remarks)
	{
		remarks_ = remarks;
	}
	
	public TableScopeOption getTableScope()
	{
		return tableScope_;
	}
	
	public void setTableScope(TableScopeOption tableScope)
	{
		tableScope_ = tableScope;
	}
	
	/**
	 * Builds a new, modifiable list with one name per column in column order, so changing it does
	 * not touch the table. Names may be null or repeat when the columns do. Since getColumns never
	 * returns null here, neither does this method.
	 */
	public List<String> getColumnNames()
	{
		List<String> result = null;
		List<Column> columns = getColumns();
		if(columns != null)
		{
			result = new ArrayList<String>();			
			Iterator<Column> columnsIter = columns.iterator();
			while(columnsIter.hasNext())
			{
				Column column = columnsIter.next();
				
				result.add(column.getName());
			}
		}
		return result;
	}
	
	/**
	 * Returns a read-only view, not a copy: writing through it throws
	 * UnsupportedOperationException, while later addColumn or removeColumn calls show up in it.
	 * Change the columns through the table's own methods.
	 */
	public List<Column> getColumns()
	{
		List<Column> result = null;
		if(columns_ != null)
		{
			result = Collections.unmodifiableList(columns_);
		}
		return result;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list change this
	 * table too; null resets to an empty list.
	 */
	public void setColumns(List<Column> columns)
	{
		columns_ = columns;
		if(columns_ == null)
		{
			columns_ = new ArrayList<Column>();
		}
	}
	
	/**
	 * No null or duplicate check; with two columns of the same name, findColumn only ever returns
	 * the earlier one.
	 */
	public void addColumn(Column column)
	{
		columns_.add(column);
	}
	
	/**
	 * List.remove drops only the first element equal to the argument by its equals method, and
	 * does nothing when none matches.
	 */
	public void removeColumn(Column column)
	{
		columns_.remove(column);
	}
	
	/**
	 * Linear scan in column order that stops at the first name match, so duplicates resolve to the
	 * earliest added; returns null when nothing matches or there are no columns. Example with
	 * columns "ID" then "Id": findColumn("id", true) returns "ID", while findColumn("id", false)
	 * returns null.
	 */
	public Column findColumn(String columnName, boolean ignoreCase)
	{
		Column result = null;
		List<Column> columns = getColumns();
		if(columns != null)
		{
			Iterator<Column> columnsIter = columns.iterator();
			// Testing result == null in the loop condition ends the scan right after a match
			// instead of reading the remaining columns.
			while((result == null) && (columnsIter.hasNext()))
			{
				Column column = columnsIter.next();
				
				if(ignoreCase == true)
				{
					// lets ignore the case 
					if(EqualsHelper.nullableEqualsIgnoreCase(columnName, column.getName()) == true)
					{
						result = column;
					}
				}
				else
				{
					// case sensitive search
					if(EqualsHelper.nullableEquals(columnName, column.getName()) == true)
					{
						result = column;
					}
				}
				
			}
		}
		return result;
	}
	
	public PrimaryKeyTableConstraint getPrimaryKeyTableConstraint()
	{
		return primaryKeyTableConstraint_;
	}
	
	/**
	 * Holds a single constraint; null means none is set, and equalsIgnoreName compares it
	 * null-safely through EqualsHelper.
	 */
	public void setPrimaryKeyTableConstraint(PrimaryKeyTableConstraint primaryKeyTableConstraint)
	{
		primaryKeyTableConstraint_ = primaryKeyTableConstraint;
	}
	
	/**
	 * Same read-only view rule as getColumns: the list cannot be changed through it, but later
	 * adds and removes show up in it.
	 */
	public List<UniqueTableConstraint> getUniqueTableConstraints()
	{
		List<UniqueTableConstraint> result = null;
		if(uniqueTableConstraints_ != null)
		{
			result = Collections.unmodifiableList(uniqueTableConstraints_);
		}
		return result;
	}
	
	/**
	 * Keeps the caller's list as is, and null becomes a new empty list, as in setColumns.
	 */
	public void setUniqueTableConstraints(List<UniqueTableConstraint> uniqueTableConstraints)
	{
		uniqueTableConstraints_ = uniqueTableConstraints;
		if(uniqueTableConstraints_ == null)
		{
			uniqueTableConstraints_ = new ArrayList<UniqueTableConstraint>();
		}
	}
	
	/**
	 * No null or duplicate check; duplicates are stored and only the first is found by name.
	 */
	public void addUniqueTableConstraint(UniqueTableConstraint uniqueTableConstraint)
	{
		uniqueTableConstraints_.add(uniqueTableConstraint);
	}
	
	public void removeUniqueTableConstraint(UniqueTableConstraint uniqueTableConstraint)
	{
		uniqueTableConstraints_.remove(uniqueTableConstraint);
	}
	
	/**
	 * Same first-match scan as findColumn, by constraint name, with ignoreCase choosing
	 * nullableEqualsIgnoreCase or nullableEquals; null when none matches.
	 */
	public UniqueTableConstraint findUniqueTableConstraint(String uniqueTableConstraintName, boolean ignoreCase)
	{
		UniqueTableConstraint result = null;
		List<UniqueTableConstraint> uniqueTableConstraints = getUniqueTableConstraints();
		if(uniqueTableConstraints != null)
		{
			Iterator<UniqueTableConstraint> uniqueTableConstraintsIter = uniqueTableConstraints.iterator();
			while((result == null) && (uniqueTableConstraintsIter.hasNext()))
			{
				UniqueTableConstraint uniqueTableConstraint = uniqueTableConstraintsIter.next();
				
				if(ignoreCase == true)
				{
					// lets ignore the case 
					if(EqualsHelper.nullableEqualsIgnoreCase(uniqueTableConstraintName, uniqueTableConstraint.getName()) == true)
					{
						result = uniqueTableConstraint;
					}
				}
				else
				{
					// case sensitive search
					if(EqualsHelper.nullableEquals(uniqueTableConstraintName, uniqueTableConstraint.getName()) == true)
					{
						result = uniqueTableConstraint;
					}
				}
			}
		}
		return result;
	}
	
	public List<ForeignKeyTableConstraint> getForeignKeyTableConstraints()
	{
		List<ForeignKeyTableConstraint> result = null;
		if(foreignKeyTableConstraints_ != null)
		{
			result = Collections.unmodifiableList(foreignKeyTableConstraints_);
		}
		return result;
	}
	
	/**
	 * Stores the given list by reference; null becomes a new empty list.
	 */
	public void setForeignKeyTableConstraints(List<ForeignKeyTableConstraint> foreignKeyTableConstraints)
	{
		foreignKeyTableConstraints_ = foreignKeyTableConstraints;
		if(foreignKeyTableConstraints_ == null)
		{
			foreignKeyTableConstraints_ = new ArrayList<ForeignKeyTableConstraint>();
		}
	}
	
	public void addForeignKeyTableConstraint(ForeignKeyTableConstraint foreignKeyTableConstraint)
	{
		foreignKeyTableConstraints_.add(foreignKeyTableConstraint);
	}
	
	public void removeForeignKeyTableConstraint(ForeignKeyTableConstraint foreignKeyTableConstraint)
	{
		foreignKeyTableConstraints_.remove(foreignKeyTableConstraint);
	}
	
	/**
	 * Same first-match rule as findColumn, over the foreign key constraints; returns null when no
	 * name matches.
	 */
	public ForeignKeyTableConstraint findForeignKeyTableConstraint(String foreignKeyTableConstraintName, boolean ignoreCase)
	{
		ForeignKeyTableConstraint result = null;
		List<ForeignKeyTableConstraint> foreignKeyTableConstraints = getForeignKeyTableConstraints();
		if(foreignKeyTableConstraints != null)
		{
			Iterator<ForeignKeyTableConstraint> foreignKeyTableConstraintsIter = foreignKeyTableConstraints.iterator();
			while((result == null) && (foreignKeyTableConstraintsIter.hasNext()))
			{
				ForeignKeyTableConstraint foreignKeyTableConstraint = foreignKeyTableConstraintsIter.next();
				
				if(ignoreCase == true)
				{
					// lets ignore the case 
					if(EqualsHelper.nullableEqualsIgnoreCase(foreignKeyTableConstraintName, foreignKeyTableConstraint.getName()) == true)
					{
						result = foreignKeyTableConstraint;
					}
				}
				else
				{
					// case sensitive search
					if(EqualsHelper.nullableEquals(foreignKeyTableConstraintName, foreignKeyTableConstraint.getName()) == true)
					{
						result = foreignKeyTableConstraint;
					}
				}
			}
		}
		return result;
	}
	
	public List<CheckTableConstraint> getCheckTableConstraints()
	{
		List<CheckTableConstraint> result = null;
		if(checkTableConstraints_ != null)
		{
			result = Collections.unmodifiableList(checkTableConstraints_);
		}
		return result;
	}
	
	/**
	 * Stores the given list by reference; null becomes a new empty list.
	 */
	public void setCheckTableConstraints(List<CheckTableConstraint> checkTableConstraints)
	{
		checkTableConstraints_ = checkTableConstraints;
		if(checkTableConstraints_ == null)
		{
			checkTableConstraints_ = new ArrayList<CheckTableConstraint>();
		}
	}
	
	public void addCheckTableConstraint(CheckTableConstraint checkTableConstraint)
	{
		checkTableConstraints_.add(checkTableConstraint);
	}
	
	public void removeCheckTableConstraint(CheckTableConstraint checkTableConstraint)
	{
		checkTableConstraints_.remove(checkTableConstraint);
	}
	
	/**
	 * Same first-match rule as findColumn, over the check constraints; returns null when no name
	 * matches.
	 */
	public CheckTableConstraint findCheckTableConstraint(String checkTableConstraintName, boolean ignoreCase)
	{
		CheckTableConstraint result = null;
		List<CheckTableConstraint> checkTableConstraints = getCheckTableConstraints();
		if(checkTableConstraints != null)
		{
			Iterator<CheckTableConstraint> checkTableConstraintsIter = checkTableConstraints.iterator();
			while((result == null) && (checkTableConstraintsIter.hasNext()))
			{
				CheckTableConstraint checkTableConstraint = checkTableConstraintsIter.next();
				
				if(ignoreCase == true)
				{
					// lets ignore the case 
					if(EqualsHelper.nullableEqualsIgnoreCase(checkTableConstraintName, checkTableConstraint.getName()) == true)
					{
						result = checkTableConstraint;
					}
				}
				else
				{
					// case sensitive search
					if(EqualsHelper.nullableEquals(checkTableConstraintName, checkTableConstraint.getName()) == true)
					{
						result = checkTableConstraint;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Read-only view of the index list, as for the other collection getters.
	 */
	public List<Index> getIndexes()
	{
		List<Index> result = null;
		if(indexes_ != null)
		{
			result = Collections.unmodifiableList(indexes_);
		}
		return result;
	}
	
	public void setIndexes(List<Index> indexes)
	{
		indexes_ = indexes;
		if(indexes_ == null)
		{
			indexes_ = new ArrayList<Index>();
		}
	}
	
	public void addIndex(Index index)
	{
		indexes_.add(index);
	}
	
	public void removeIndex(Index index)
	{
		indexes_.remove(index);
	}
	
	/**
	 * Same first-match rule as findColumn, over indexes by name; returns null when none matches.
	 */
	public Index findIndex(String indexName, boolean ignoreCase)
	{
		Index result = null;
		List<Index> indexes = getIndexes();
		if(indexes != null)
		{
			Iterator<Index> indexesIter = indexes.iterator();
			while((result == null) && (indexesIter.hasNext()))
			{
				Index index = indexesIter.next();
				
				if(ignoreCase == true)
				{
					// lets ignore the case 
					if(EqualsHelper.nullableEqualsIgnoreCase(indexName, index.getName()) == true)
					{
						result = index;
					}
				}
				else
				{
					// case sensitive search
					if(EqualsHelper.nullableEquals(indexName, index.getName()) == true)
					{
						result = index;
					}
				}
				
			}
		}
		return result;
	}
	
	/**
	 * Unlike the other list getters, this returns the live list, so callers can add or remove
	 * entries on it directly without going through addLikeTable or removeLikeTable.
	 */
	public List<TableLikeTable> getLikeTables()
	{
		return likeTables_;
	}
	
	/**
	 * null is replaced by a new empty list, so addLikeTable and removeLikeTable never meet a null
	 * field.
	 */
	public void setLikeTables(List<TableLikeTable> likeTables)
	{
		likeTables_ = likeTables;
		if(likeTables_ == null)
		{
			likeTables_ = new ArrayList<TableLikeTable>();
		}
	}
	
	public void addLikeTable(TableLikeTable likeTable)
	{
		likeTables_.add(likeTable);
	}
	
	public void removeLikeTable(TableLikeTable likeTable)
	{
		likeTables_.remove(likeTable);
	}
	
	public TableAsSubquery getAsSubquery()
	{
		return asSubquery_;
	}
	
	/**
	 * null means the table is not defined by a subquery.
	 */
	public void setAsSubquery(TableAsSubquery asSubquery)
	{
		asSubquery_ = asSubquery;
	}
	
	public TableCommitOption getTableCommitOption()
	{
		return tableCommitOption_;
	}
	
	public void setTableCommitOption(TableCommitOption tableCommitOption)
	{
		tableCommitOption_ = tableCommitOption;
	}
	
	/**
	 * Builds the copy through a new Table and its setters, so each constructor default is
	 * overwritten field by field, and any null list returned by CloneHelper.nullableClone becomes
	 * an empty list in the copy. The list getters hand CloneHelper read-only views, and whatever
	 * it returns is stored as the copy's own list.
	 */
	public Table clone()
	{
		Table result = new Table();
		
		String name = CloneHelper.nullableClone(getName());
		String remarks = CloneHelper.nullableClone(getRemarks());
		// Enum values are passed across as they are, because each constant has a single instance.
		Table.TableScopeOption tableScope = getTableScope();
		List<Column> columns = CloneHelper.nullableClone(getColumns());
		PrimaryKeyTableConstraint primaryKeyTableConstraint = CloneHelper.nullableClone(getPrimaryKeyTableConstraint());
		List<UniqueTableConstraint> uniqueTableConstraints = CloneHelper.nullableClone(getUniqueTableConstraints());
		List<ForeignKeyTableConstraint> foreignKeyTableConstraints = CloneHelper.nullableClone(getForeignKeyTableConstraints());
		List<CheckTableConstraint> checkTableConstraints = CloneHelper.nullableClone(getCheckTableConstraints());
		List<Index> indexes = CloneHelper.nullableClone(getIndexes());
		List<TableLikeTable> likeTables = CloneHelper.nullableClone(getLikeTables());
		TableAsSubquery asSubquery = CloneHelper.nullableClone(getAsSubquery());
		Table.TableCommitOption tableCommitOption = getTableCommitOption();
		
		result.setName(name);
		result.setRemarks(remarks);
		result.setTableScope(tableScope);
		result.setColumns(columns);
		result.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);
		result.setUniqueTableConstraints(uniqueTableConstraints);
		result.setForeignKeyTableConstraints(foreignKeyTableConstraints);
		result.setCheckTableConstraints(checkTableConstraints);
		result.setIndexes(indexes);
		result.setLikeTables(likeTables);
		result.setAsSubquery(asSubquery);
		result.setTableCommitOption(tableCommitOption);
				
		return result;
	}
	
	/**
	 * True only for a Table (subclasses pass the instanceof test too) whose name matches by
	 * EqualsHelper.nullableEquals and whose other fields all match by equalsIgnoreName; null or
	 * another type gives false.
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		if(obj != null)
		{
			if(obj instanceof Table)
			{
				Table table = (Table) obj;
								
				String name = getName();
				String otherName = table.getName();
				
				if((EqualsHelper.nullableEquals(name, otherName)) && 
					(equalsIgnoreName(table)))
				{
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares every field except the name. A null argument gives false. The two enum fields are
	 * compared with ==, the rest through EqualsHelper.nullableEquals.
	 */
	public boolean equalsIgnoreName(Table table)
	{
		boolean result = false;
		if(table != null)
		{			
			String remarks = getRemarks();
			String otherRemarks = table.getRemarks();
			
			Table.TableScopeOption tableScope = getTableScope();
			Table.TableScopeOption otherTableScope = table.getTableScope();
			
			List<Column> columns = getColumns();
			List<Column> otherColumns = table.getColumns();
			
			PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();
			PrimaryKeyTableConstraint otherPrimaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
			
			List<UniqueTableConstraint> uniqueTableConstraints = getUniqueTableConstraints();
			List<UniqueTableConstraint> otherUniqueTableConstraints = table.getUniqueTableConstraints();
			
			List<ForeignKeyTableConstraint> foreignKeyTableConstraints = getForeignKeyTableConstraints();
			List<ForeignKeyTableConstraint> otherForeignKeyTableConstraints = table.getForeignKeyTableConstraints();
			
			List<CheckTableConstraint> checkTableConstraints = getCheckTableConstraints();
			List<CheckTableConstraint> otherCheckTableConstraints = table.getCheckTableConstraints();
			
			List<Index> indexes = getIndexes();
			List<Index> otherIndexes = table.getIndexes();
			
			List<TableLikeTable> likeTables = getLikeTables();
			List<TableLikeTable> otherLikeTables = table.getLikeTables();
			
			TableAsSubquery asSubquery = getAsSubquery();
			TableAsSubquery otherAsSubquery = table.getAsSubquery();
			
			Table.TableCommitOption tableCommitOption = getTableCommitOption();
			Table.TableCommitOption otherTableCommitOption = table.getTableCommitOption();
			
			// Because scope and commit option use ==, NOT_SPECIFIED here differs from any concrete
			// value; the looser match lives in the enums' potentiallySame methods.
			if((EqualsHelper.nullableEquals(remarks, otherRemarks)) &&
				(tableScope == otherTableScope) &&
				(EqualsHelper.nullableEquals(columns, otherColumns)) &&
				(EqualsHelper.nullableEquals(primaryKeyTableConstraint, otherPrimaryKeyTableConstraint)) &&
				(EqualsHelper.nullableEquals(uniqueTableConstraints, otherUniqueTableConstraints)) &&
				(EqualsHelper.nullableEquals(foreignKeyTableConstraints, otherForeignKeyTableConstraints)) &&
				(EqualsHelper.nullableEquals(checkTableConstraints, otherCheckTableConstraints)) &&
				(EqualsHelper.nullableEquals(indexes, otherIndexes)) &&
				(EqualsHelper.nullableEquals(likeTables, otherLikeTables)) &&
				(EqualsHelper.nullableEquals(asSubquery, otherAsSubquery)) &&
				(tableCommitOption == otherTableCommitOption))
			{
				result = true;
			}							
		}
		return result;
	}
	
	/**
	 * Hashes the toString text, so it covers the same fields toString prints and is recomputed on
	 * every call. A table used as a hash key or set member must not change after insertion, or it
	 * will no longer be found.
	 */
	public int hashCode()
	{
		return this.toString().hashCode();
	}
	
	/**
	 * Writes the fields in a fixed order inside brackets, lists through ToStringHelper and the
	 * rest by string concatenation, so null fields print as "null". hashCode depends on this text,
	 * so changing the format changes every hash.
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",name=" + this.getName());
		result.append(",remarks=" + this.getRemarks());
		result.append(",tableScope=" + this.getTableScope());
		result.append(",columns=" + ToStringHelper.toString(this.getColumns()));
		result.append(",primaryKeyTableConstraint=" + this.getPrimaryKeyTableConstraint());
		result.append(",uniqueTableConstraints=" + ToStringHelper.toString(this.getUniqueTableConstraints()));
		result.append(",foreignKeyTableConstraints=" + ToStringHelper.toString(this.getForeignKeyTableConstraints()));
		result.append(",checkTableConstraints=" + ToStringHelper.toString(this.getCheckTableConstraints()));
		result.append(",indexes=" + ToStringHelper.toString(this.getIndexes()));
		result.append(",likeTables=" + ToStringHelper.toString(this.getLikeTables()));
		result.append(",asSubquery=" + this.getAsSubquery());
		result.append(",tableCommitOption=" + this.getTableCommitOption());		
		result.append("]");
		
		return result.toString();
	}
	
	
	public static enum TableScopeOption
	{
		GLOBAL_TEMPORARY,
		LOCAL_TEMPORARY,
		SYSTEM_TABLE,
		TABLE,
		NOT_SPECIFIED;

		/**
		 * A loose match for when either side may leave the scope open. It is true when both are
		 * the same constant or both null, when exactly one is null, or when either is
		 * NOT_SPECIFIED, and false only for two different concrete scopes. So (TABLE,
		 * NOT_SPECIFIED) is true, (null, SYSTEM_TABLE) is true and (GLOBAL_TEMPORARY,
		 * LOCAL_TEMPORARY) is false.
		 */
		public static boolean potentiallySame(TableScopeOption a, TableScopeOption b)
		{
			boolean result = false;
			if(a == b)
			{
				result = true;
			}
			else if((a != null) && (b != null))
			{
				if((a == NOT_SPECIFIED) || (b == NOT_SPECIFIED))
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
	}
	
	
	public static enum TableCommitOption
	{
		PRESERVE,
		DELETE,
		NOT_SPECIFIED;
		
		/**
		 * Same rule as for scope: (PRESERVE, DELETE) is false, while (DELETE, NOT_SPECIFIED) and
		 * (null, PRESERVE) are true.
		 */
		public static boolean potentiallySame(TableCommitOption a, TableCommitOption b)
		{
			boolean result = false;
			if(a == b)
			{
				result = true;
			}
			else if((a != null) && (b != null))
			{
				if((a == NOT_SPECIFIED) || (b == NOT_SPECIFIED))
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
	}
	
	
	/**
	 * Describes one LIKE source: a table name plus three option flags, each starting at its own
	 * NOT_SPECIFIED.
	 */
	public static class TableLikeTable implements PublicallyCloneable<TableLikeTable>
	{
		private String tableName_ = null;
		private TableLikeTableIdentityOption identityOption_ = TableLikeTableIdentityOption.NOT_SPECIFIED;
		private TableLikeTableColumnDefaultOption columnDefaultOption_ = TableLikeTableColumnDefaultOption.NOT_SPECIFIED; 
		private TableLikeTableGenerationOption generationOption_ = TableLikeTableGenerationOption.NOT_SPECIFIED;
		
		
		public String getTableName()
		{
			return tableName_;
		}
		
		public void setTableName(String tableName)
		{
			tableName_ = tableName;
		}
		
		public TableLikeTableIdentityOption getIdentityOption()
		{
			return identityOption_;
		}				
		
		public void setIdentityOption(TableLikeTableIdentityOption identityOption)
		{
			identityOption_ = identityOption;
		}
		
		public TableLikeTableColumnDefaultOption getColumnDefaultOption()
		{
			return columnDefaultOption_;
		}
		
		public void setColumnDefaultOption(TableLikeTableColumnDefaultOption columnDefaultOption)
		{
			columnDefaultOption_ = columnDefaultOption;
		}
		
		public TableLikeTableGenerationOption getGenerationOption()
		{
			return generationOption_;
		}
		
		public void setGenerationOption(TableLikeTableGenerationOption generationOption)
		{
			generationOption_ = generationOption;
		}

		/**
		 * Builds the copy through setters; the name goes through CloneHelper.nullableClone and the
		 * three enum values are shared.
		 */
		public TableLikeTable clone()
		{
			TableLikeTable result = new TableLikeTable();
			
			String tableName = CloneHelper.nullableClone(getTableName());
			TableLikeTableIdentityOption identityOption = getIdentityOption();
			TableLikeTableColumnDefaultOption columnDefaultOption = getColumnDefaultOption();
			TableLikeTableGenerationOption generationOption = getGenerationOption();
			
			result.setTableName(tableName);
			result.setIdentityOption(identityOption);
			result.setColumnDefaultOption(columnDefaultOption);
			result.setGenerationOption(generationOption);
			
			return result;
		}
		
		/**
		 * The name matches by EqualsHelper.nullableEquals and the options by ==, so NOT_SPECIFIED
		 * is not equal to an explicit INCLUDING or EXCLUDING value here. Null or another type
		 * gives false.
		 */
		public boolean equals(Object obj)
		{
			boolean result = false;
			if(obj != null)
			{
				if(obj instanceof TableLikeTable)
				{
					TableLikeTable tableLikeTable = (TableLikeTable) obj;
										
					String tableName = getTableName();
					String otherTableName = tableLikeTable.getTableName();
										
					TableLikeTableIdentityOption identityOption = getIdentityOption();
					TableLikeTableIdentityOption otherIdentityOption = tableLikeTable.getIdentityOption();
					
					TableLikeTableColumnDefaultOption columnDefaultOption = getColumnDefaultOption();
					TableLikeTableColumnDefaultOption otherColumnDefaultOption = tableLikeTable.getColumnDefaultOption();
					
					TableLikeTableGenerationOption generationOption = getGenerationOption();
					TableLikeTableGenerationOption otherGenerationOption = tableLikeTable.getGenerationOption();
					
					if((EqualsHelper.nullableEquals(tableName, otherTableName)) &&
						(identityOption == otherIdentityOption) &&
						(columnDefaultOption == otherColumnDefaultOption) &&
						(generationOption == otherGenerationOption))
					{
						result = true;
					}					
				}
			}
			return result;
		}
		
		/**
		 * Derived from toString as in Table, so changing any field changes the hash.
		 */
		public int hashCode()
		{
			return this.toString().hashCode();
		}
		
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			
			result.append("[");
			result.append("class=" + this.getClass().getName());
			result.append(",tableName=" + this.getTableName());
			result.append(",identityOption=" + this.getIdentityOption());
			result.append(",columnDefaultOption=" + this.getColumnDefaultOption());
			result.append(",generationOption=" + this.getGenerationOption());
			result.append("]");
			
			return result.toString();
		}
	}
	
	public static enum TableLikeTableIdentityOption
	{
		INCLUDING_IDENTITY,
		EXCLUDING_IDENTITY,
		NOT_SPECIFIED;
		
		/**
		 * Same rule as TableScopeOption.potentiallySame: (INCLUDING_IDENTITY, EXCLUDING_IDENTITY)
		 * is false, while (EXCLUDING_IDENTITY, NOT_SPECIFIED) and (null, INCLUDING_IDENTITY) are
		 * true.
		 */
		public static boolean potentiallySame(TableLikeTableIdentityOption a, TableLikeTableIdentityOption b)
		{
			boolean result = false;
			if(a == b)
			{
				result = true;
			}
			else if((a != null) && (b != null))
			{
				if((a == NOT_SPECIFIED) || (b == NOT_SPECIFIED))
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
	}
	
	public static enum TableLikeTableColumnDefaultOption
	{
		INCLUDING_DEFAULTS,
		EXCLUDING_DEFAULTS,
		NOT_SPECIFIED;
		
		/**
		 * Same rule: (INCLUDING_DEFAULTS, EXCLUDING_DEFAULTS) is false, and any pair with
		 * NOT_SPECIFIED or exactly one null is true.
		 */
		public static boolean potentiallySame(TableLikeTableColumnDefaultOption a, TableLikeTableColumnDefaultOption b)
		{
			boolean result = false;
			if(a == b)
			{
				result = true;
			}
			else if((a != null) && (b != null))
			{
				if((a == NOT_SPECIFIED) || (b == NOT_SPECIFIED))
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
	}
	
	public static enum TableLikeTableGenerationOption
	{
		INCLUDING_GENERATED,
		EXCLUDING_GENERATED,
		NOT_SPECIFIED;
		
		/**
		 * Same rule: (INCLUDING_GENERATED, EXCLUDING_GENERATED) is false, and (NOT_SPECIFIED,
		 * EXCLUDING_GENERATED) is true.
		 */
		public static boolean potentiallySame(TableLikeTableGenerationOption a, TableLikeTableGenerationOption b)
		{
			boolean result = false;
			if(a == b)
			{
				result = true;
			}
			else if((a != null) && (b != null))
			{
				if((a == NOT_SPECIFIED) || (b == NOT_SPECIFIED))
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
	}
	
	
	/**
	 * Holds an AS subquery: an optional list of column names, the subquery as plain text, and a
	 * data option.
	 */
	public static class TableAsSubquery implements PublicallyCloneable<TableAsSubquery> 
	{ 
		/**
		 * Kept non-null by setColumnNames, so addColumnName and removeColumnName can call it
		 * directly.
		 */
		private List<String> columnNames_ = new ArrayList<String>();
		private String subquery_ = null;
		/**
		 * Starts at WITH_DATA, not at NOT_SPECIFIED as the other option fields do, so a new
		 * instance is unequal to one explicitly set to NOT_SPECIFIED.
		 */
		private TableAsSubqueryWithOrWithoutDataOption withOrWithoutData_ = TableAsSubqueryWithOrWithoutDataOption.WITH_DATA;
		
		
		/**
		 * Read-only view of the names; later addColumnName or removeColumnName calls show up in
		 * it.
		 */
		public List<String> getColumnNames()
		{
			List<String> result = null;
			if(columnNames_ != null)
			{
				result = Collections.unmodifiableList(columnNames_);
			}
			return result;
		}
		
		/**
		 * Stores the caller's list by reference; null becomes a new empty list.
		 */
		public void setColumnNames(List<String> columnNames)
		{
			columnNames_ = columnNames;
			if(columnNames_ == null)
			{
				columnNames_ = new ArrayList<String>();
			}
		}
		
		public void addColumnName(String columnName)
		{
			columnNames_.add(columnName);
		}
		
		public void removeColumnName(String columnName)
		{
			columnNames_.remove(columnName);
		}
		
		public String getSubquery()
		{
			return subquery_;
		}
		
		public void setSubquery(String subquery)
		{
			subquery_ = subquery;
		}
		
		public TableAsSubqueryWithOrWithoutDataOption getWithOrWithoutData()
		{
			return withOrWithoutData_;
		}
		
		public void setWithOrWithoutData(TableAsSubqueryWithOrWithoutDataOption withOrWithoutData)
		{
			withOrWithoutData_ = withOrWithoutData;
		}

		/**
		 * Column names are copied through CloneHelper.nullableCloneString and the subquery text
		 * through nullableClone; the enum value is shared.
		 */
		public TableAsSubquery clone()
		{
			TableAsSubquery result = new TableAsSubquery();
			
			List<String> columnNames = CloneHelper.nullableCloneString(getColumnNames());
			String subquery = CloneHelper.nullableClone(getSubquery());
			TableAsSubqueryWithOrWithoutDataOption withOrWithoutData = getWithOrWithoutData();
			
			result.setColumnNames(columnNames);
			result.setSubquery(subquery);
			result.setWithOrWithoutData(withOrWithoutData);
			
			return result;
		}
		
		/**
		 * Equal when the column name lists and subquery text match by EqualsHelper.nullableEquals
		 * and the data options are the same constant.
		 */
		public boolean equals(Object obj)
		{
			boolean result = false;
			if(obj != null)
			{
				if(obj instanceof Table.TableAsSubquery)
				{
					Table.TableAsSubquery tableAsSubquery = (Table.TableAsSubquery) obj;
										
					List<String> columnNames = getColumnNames();
					List<String> otherColumnNames = tableAsSubquery.getColumnNames();
					
					String subquery = getSubquery();
					String otherSubquery = tableAsSubquery.getSubquery();
										
					TableAsSubqueryWithOrWithoutDataOption withOrWithoutData = getWithOrWithoutData();
					TableAsSubqueryWithOrWithoutDataOption otherWithOrWithoutData = tableAsSubquery.getWithOrWithoutData();
					
					if((EqualsHelper.nullableEquals(columnNames, otherColumnNames)) &&
						(EqualsHelper.nullableEquals(subquery, otherSubquery)) &&
						(withOrWithoutData == otherWithOrWithoutData))
					{
						result = true;
					}									
				}
			}
			return result;
		}
		
		public int hashCode()
		{
			return this.toString().hashCode();
		}
		
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			
			result.append("[");
			result.append("class=" + this.getClass().getName());			
			result.append(",columnNames=" + ToStringHelper.toString(this.getColumnNames()));
			result.append(",subquery=" + this.getSubquery());
			result.append(",withOrWithoutData=" + this.getWithOrWithoutData());			
			result.append("]");
			
			return result.toString();
		}
	}
	
	public static enum TableAsSubqueryWithOrWithoutDataOption
	{
		WITH_NO_DATA,
		WITH_DATA,
		NOT_SPECIFIED;
		
		/**
		 * Same rule as the other option enums: (WITH_DATA, WITH_NO_DATA) is false, while
		 * (WITH_DATA, NOT_SPECIFIED) and (null, WITH_NO_DATA) are true.
		 */
		public static boolean potentiallySame(TableAsSubqueryWithOrWithoutDataOption a, TableAsSubqueryWithOrWithoutDataOption b)
		{
			boolean result = false;
			if(a == b)
			{
				result = true;
			}
			else if((a != null) && (b != null))
			{
				if((a == NOT_SPECIFIED) || (b == NOT_SPECIFIED))
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
			return result;
		}
	}
}
