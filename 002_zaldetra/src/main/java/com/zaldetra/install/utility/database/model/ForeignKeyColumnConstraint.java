package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Column level foreign key constraint POJO.
 *
 */
public class ForeignKeyColumnConstraint extends AbstractColumnConstraint implements PublicallyCloneable<ForeignKeyColumnConstraint> {
	
	///////////////////// Begin data members ///////////////////////////////////
	
	/** Referenced table. */
	private String referencedTable_ = null;
	
	/** List of referenced columns. */
	private List<String> referencedColumns_ = new ArrayList<String>();
	
	/** 
	 * Optional specifier of match form. The match type determines how an insert 
	 * with null values will match with a primary key value.
	 */
	private ForeignKeyMatchTypeOption matchType_ = ForeignKeyMatchTypeOption.NOT_SPECIFIED;
	
	/** 
	 * Optional specifier of referential actions on update actions.
	 */
	private ForeignKeyReferentialActionOption updateRule_ = ForeignKeyReferentialActionOption.NOT_SPECIFIED;
	
	/** 
	 * Optional specifier of referential actions on delete actions.
	 */
	private ForeignKeyReferentialActionOption deleteRule_ = ForeignKeyReferentialActionOption.NOT_SPECIFIED;
	
	/** 
	 * Indicator whether an automatic index is present.
	 */
	private boolean autoIndexPresent_ = false;

	///////////////////// End data members /////////////////////////////////////


	///////////////////// Begin public methods /////////////////////////////////
	
	/*
	 * Converts this foreign key object to a table constraint.
	 * @param parentColumn parent column
	 * @return ForeignKeyTableConstraint
	 */
	public ForeignKeyTableConstraint convertToTableConstraint(Column parentColumn) {
		
		// Create new constraint.
		ForeignKeyTableConstraint result = new ForeignKeyTableConstraint();
		
		// Get clones so that updates to the table constraint do not
		// affect this column constraint.
		String name = CloneHelper.nullableClone(this.getName());
		// The referencing side always has exactly one entry, the parent column's name. That entry
		// is null when parentColumn is null or has no name.
		List<String> referencingColumns = new ArrayList<String> ();
		String referencedTable = CloneHelper.nullableClone(this.getReferencedTable());
		List<String> referencedColumns = new ArrayList<String> ();
		ForeignKeyMatchTypeOption matchType = this.getMatchType();
		ForeignKeyReferentialActionOption updateRule = this.getUpdateRule();
		ForeignKeyReferentialActionOption deleteRule = this.getDeleteRule();
    // The deferrability is read from the inherited constraint state and carried over unchanged.
    ConstraintDeferrabilityOption deferrability = this.getDeferrability();
		boolean autoIndexPresent = this.getAutoIndexPresent();
		
		// Populate the table constraint.
		String columnName = null;
		if (parentColumn != null) {
			columnName = parentColumn.getName();
		}
		referencingColumns.add(CloneHelper.nullableClone(columnName));
		// Each referenced column name is copied into a new list, so the table constraint does not
		// share a list with this column constraint. This throws if the stored list is null, which
		// the setter prevents.
		Iterator<String> referencedColumnsIter = this.getReferencedColumns().iterator();
		while (referencedColumnsIter.hasNext()) {
			String currentReferencedColumn = referencedColumnsIter.next();
			referencedColumns.add(CloneHelper.nullableClone(currentReferencedColumn));
		}
		
		// Set as table constraint properties.
		result.setName(name);
		// A two-column list is never built here; the table constraint always gets one referencing
		// column, whatever the number of referenced columns.
		result.setReferencingColumns(referencingColumns);
		result.setReferencedTable(referencedTable);
		result.setReferencedColumns(referencedColumns);
		result.setMatchType(matchType);
		result.setUpdateRule(updateRule);
		result.setDeleteRule(deleteRule);
    result.setDeferrability(deferrability);
		result.setAutoIndexPresent(autoIndexPresent);
		
		return result;
	}
	
	/**
	 * Get the referenced table.
	 * @return String
	 */
	public String getReferencedTable() {
		return referencedTable_;
	}

	/**
	 * Set the referenced table.
	 * @param referencedTable String
	 */
	public void setReferencedTable(String referencedTable) {
		this.referencedTable_ = referencedTable;
	}
	
	/**
	 * Get the collection of referenced columns.
	 * @return List String
	 */
	public List<String> getReferencedColumns() {
		List<String> result = null;
		if (referencedColumns_ != null) {
			// Read-only view. Callers must go through addReferencedColumn and
			// removeReferencedColumn to change the list.
			result = Collections.unmodifiableList(referencedColumns_);
		}
		return result;
	}
	
	/**
	 * Set the collection of referenced columns.
	 * @param referencedColumns List String
	 */
	public void setReferencedColumns(List<String> referencedColumns) {
		// The given list is stored by reference, not copied; null becomes an empty list.
		referencedColumns_ = referencedColumns;
		if (referencedColumns_ == null) {
			referencedColumns_ = new ArrayList<String>();
		}
	}
	
	/**
	 * Add a column to the list of referenced columns.
	 * @param column String
	 */
	public void addReferencedColumn(String column) {
		// Duplicates are kept, and the column order is preserved, which matters for equals and
		// hashCode.
		referencedColumns_.add(column);
	}
	
	/**
	 * Remove a column from the list of referenced columns.
	 * @param column String
	 */
	public void removeReferencedColumn(String column) {
		// Removes only the first occurrence of an equal name.
		referencedColumns_.remove(column);
	}
	
	/**
	 * Get the match type.
	 * @return ForeignKeyMatchTypeOption
	 */
	public ForeignKeyMatchTypeOption getMatchType() {
		return matchType_;
	}

	/**
	 * Set the match type.
	 * @param matchType ForeignKeyMatchTypeOption
	 */
	public void setMatchType(ForeignKeyMatchTypeOption matchType) {
		matchType_ = matchType;
	}
	
	/**
	 * Get the update rule.
	 * @return ForeignKeyReferentialActionOption
	 */
	public ForeignKeyReferentialActionOption getUpdateRule() {
		return updateRule_;
	}

	/**
	 * Set the update rule.
	 * @param updateRule ForeignKeyReferentialActionOption
	 */
	public void setUpdateRule(ForeignKeyReferentialActionOption updateRule) {
		updateRule_ = updateRule;
	}
	
	/**
	 * Get the delete rule.
	 * @return ForeignKeyReferentialActionOption
	 */
	public ForeignKeyReferentialActionOption getDeleteRule() {
		return deleteRule_;
	}

	/**
	 * Set the delete rule.
	 * @param deleteRule ForeignKeyReferentialActionOption
	 */
	public void setDeleteRule(ForeignKeyReferentialActionOption deleteRule) {
		deleteRule_ = deleteRule;
	}
	
	/**
	 * Get the automatic index present indicator.
	 * @return True (auto index present) or False (auto index not present)
	 */
	public boolean getAutoIndexPresent() {
		return autoIndexPresent_;
	}

	/**
	 * Set the automatic index present indicator.
	 * @param autoIndexPresent True (auto index present) or False (auto index not present)
	 */
	public void setAutoIndexPresent(boolean autoIndexPresent) {
		autoIndexPresent_ = autoIndexPresent;
	}

	///////////////////// End public methods ///////////////////////////////////


	
	///////////////////// Begin PublicallyCloneable return type override ////////
	
	/**
	 * Public clone return type adjustment.
	 * @return ForeignKeyColumnConstraint
	 */
	@Override
	public ForeignKeyColumnConstraint clone() {
		
		// Create new pojo.
		ForeignKeyColumnConstraint result = new ForeignKeyColumnConstraint();
		
		// Clone/set properties.
		String name = CloneHelper.nullableClone(this.getName()); 
		String referencedTable = CloneHelper.nullableClone(this.getReferencedTable());
		// Uses the String-list clone variant because the stored list holds names rather than
		// cloneable objects.
		List<String> referencedColumns = CloneHelper.nullableCloneString(this.getReferencedColumns());
		// The enum values are shared constants, so they are copied by reference.
		ForeignKeyMatchTypeOption matchType = this.getMatchType();
		ForeignKeyReferentialActionOption updateRule = this.getUpdateRule();
		ForeignKeyReferentialActionOption deleteRule = this.getDeleteRule();
    ConstraintDeferrabilityOption deferrability = this.getDeferrability();
		boolean autoIndexPresent = this.getAutoIndexPresent();
		result.setName(name);
		result.setReferencedTable(referencedTable);
		result.setReferencedColumns(referencedColumns);
		result.setMatchType(matchType);
		result.setUpdateRule(updateRule);
		result.setDeleteRule(deleteRule);
    result.setDeferrability(deferrability);
		result.setAutoIndexPresent(autoIndexPresent);
				
		return result;
	}

	///////////////////// End PublicallyCloneable return type override //////////
	
	///////////////////// Begin Equals/HashCode/ToString overrides //////////////
	
	/**
	 * Equals method override.
	 * @param obj Object
	 * @return True (if equal) or False
	 */
	@Override
	public boolean equals(Object obj) {

		boolean result = false;

		// Only the name is checked here; every other field is compared in equalsIgnoreName.
		if ( (obj != null) && (obj instanceof ForeignKeyColumnConstraint) ) {
			ForeignKeyColumnConstraint foreignKeyColumnConstraint = (ForeignKeyColumnConstraint) obj;
			String name = getName();
			String otherName = foreignKeyColumnConstraint.getName();
			if (EqualsHelper.nullableEquals(name, otherName)) {
				if (equalsIgnoreName(foreignKeyColumnConstraint)) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Equals method override except name is ignored.
	 * @param foreignKeyColumnConstraint ForeignKeyColumnConstraint
	 * @return True (if equal) or False
	 */
	public boolean equalsIgnoreName(ForeignKeyColumnConstraint foreignKeyColumnConstraint) {

		boolean result = false;

		if (foreignKeyColumnConstraint != null) {
			
			// Get local values.
			String referencedTable = this.getReferencedTable();
			String otherReferencedTable = foreignKeyColumnConstraint.getReferencedTable();
			List<String> referencedColumns = this.getReferencedColumns();
			List<String> otherReferencedColumns = foreignKeyColumnConstraint.getReferencedColumns();
			ForeignKeyMatchTypeOption matchType = getMatchType();
			ForeignKeyMatchTypeOption otherMatchType = foreignKeyColumnConstraint.getMatchType();
			ForeignKeyReferentialActionOption updateRule = getUpdateRule();
			ForeignKeyReferentialActionOption otherUpdateRule = foreignKeyColumnConstraint.getUpdateRule();
			ForeignKeyReferentialActionOption deleteRule = this.getDeleteRule();
			ForeignKeyReferentialActionOption otherDeleteRule = foreignKeyColumnConstraint.getDeleteRule();
      ConstraintDeferrabilityOption deferrability = this.getDeferrability();
      ConstraintDeferrabilityOption otherDeferrability = foreignKeyColumnConstraint.getDeferrability();
			boolean autoIndexPresent = this.getAutoIndexPresent();
			boolean otherAutoIndexPresent = foreignKeyColumnConstraint.getAutoIndexPresent();
			
			// Compare local values for equality.
			if ( EqualsHelper.nullableEquals(referencedTable, otherReferencedTable) &&
			    EqualsHelper.nullableEquals(referencedColumns, otherReferencedColumns) &&
			    matchType == otherMatchType &&
			    updateRule == otherUpdateRule &&
			    deleteRule == otherDeleteRule &&
				  deferrability == otherDeferrability &&
			    autoIndexPresent == otherAutoIndexPresent ) {
				
				// Both result in equal values, return true.
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * HashCode method override.
	 * @return int hash code
	 */
	@Override
	public int hashCode() {
		// The hash is built from toString, so any field added to equals must also be printed in
		// toString to keep the two consistent.
		return toString().hashCode();
	}
	
	/**
	 * ToString method override.
	 * @return String
	 */
	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",name=" + this.getName());
		result.append(",referencedTable=" + this.getReferencedTable());
		result.append(",referencedColumns=" + ToStringHelper.toString(this.getReferencedColumns()));
		result.append(",matchType=" + this.getMatchType());
		result.append(",updateRule=" + this.getUpdateRule());
		result.append(",deleteRule=" + this.getDeleteRule());
	  result.append(",deferrability=" + this.getDeferrability());
		result.append(",autoIndexPresent=" + this.getAutoIndexPresent());
		result.append("]");

		return result.toString();
	}

	///////////////////// End Equals/HashCode/ToString overrides ////////////////
}
