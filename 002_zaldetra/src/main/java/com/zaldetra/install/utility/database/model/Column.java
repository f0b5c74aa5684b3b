package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Table column POJO.
 *
 */
public class Column implements PublicallyCloneable<Column> {

	///////////////////// Begin data members ///////////////////////////////////

	/** Column name. */
	private String name_ = null;

	/** Column remarks/comment. */
	private String remarks_ = null;

	/** Column data type. */
	private AbstractSQLDataType dataType_ = null;

	/** Default value. */
	private String defaultValue_ = null;

	/** Default value constraint name, if any. */
	private String defaultValueConstraintName_ = null;

  /** Default value is for system-named default value constraint or
   * user-named default value constraint. */
  private boolean defaultValueSystemNamed_ = false;

	/** NULL/NOT NULL constraint, if any. */
	private NullableColumnConstraint nullableColumnConstraint_ = null;

	/** Primary Key Constraint, if any. */
	private PrimaryKeyColumnConstraint primaryKeyColumnConstraint_ = null;

	/** Collection of 0..n unique constraints on the column. */
	private List<UniqueColumnConstraint> uniqueColumnConstraints_ = new ArrayList<UniqueColumnConstraint>();

	/** Collection of 0..n foreign key constraints on the column. */
	private List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints_ = new ArrayList<ForeignKeyColumnConstraint>();

	/** Collection of 0..n check constraints on the column. */
	private List<CheckColumnConstraint> checkColumnConstraints_ = new ArrayList<CheckColumnConstraint>();

	/** Collation name, if any. */
	private String collationName_ = null;

	///////////////////// End data members /////////////////////////////////////



	///////////////////// Begin constructors ///////////////////////////////////

	/**
	 * Default no-argument constructor.
	 */
	public Column() {
	}

	///////////////////// End constructors /////////////////////////////////////


	///////////////////// Start property getter/setters (non-collections) //////

	/**
	 * Get the column name.
	 * @return String
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Set the column name.
	 * @param name String
	 */
	public void setName(String name) {
		name_ = name;
	}

	/**
	 * Get the column remarks/comment.
	 * @return String
	 */
	public String getRemarks() {
		return remarks_;
	}

	/**
	 * Set the column remarks/comment.
	 * @param remarks String
	 */
	public void setRemarks(String remarks) {
		remarks_ = remarks;
	}

	/**
	 * Get the column data type.
	 * @return AbstractSQLDataType
	 */
	public AbstractSQLDataType getDataType() {
		return dataType_;
	}

	/**
	 * Set the column data type.
	 * @param dataType AbstractSQLDataType
	 */
	public void setDataType(AbstractSQLDataType dataType) {
		dataType_ = dataType;
	}

	/**
	 * Get the default value.
	 * @return String
	 */
	public String getDefaultValue() {
		return defaultValue_;
	}

	/**
	 * Set the default value.
	 * @param defaultValue String
	 */
	public void setDefaultValue(String defaultValue) {
		defaultValue_ = defaultValue;
	}

	/**
	 * Get name of the default value constraint.
	 * @return String
	 */
	public String getDefaultValueConstraintName() {
		return defaultValueConstraintName_;
	}

	/**
	 * Set name of the default value constraint.
	 * @param defaultValueConstraintName String
	 */
	public void setDefaultValueConstraintName(String defaultValueConstraintName) {
		defaultValueConstraintName_ = defaultValueConstraintName;
	}

	/**
	 * Determine if the default value constraint is system named or user named.
	 * @return True or False
	 */
	public boolean getDefaultValueSystemNamed() {
		return defaultValueSystemNamed_;
	}

	/**
	 * Set whether the default value constraint is system named or user named.
	 * @param defaultValueSystemNamed True (default value constraint system named) or False (default value constraint user named)
	 */
	public void setDefaultValueSystemNamed(boolean defaultValueSystemNamed) {
		defaultValueSystemNamed_ = defaultValueSystemNamed;
	}

	/**
	 * Get the NULL/NOT NULL constraint, if any.
	 * @return NullableColumnConstraint
	 */
	public NullableColumnConstraint getNullableColumnConstraint() {
		return nullableColumnConstraint_;
	}

	/**
	 * Set the NULL/NOT NULL constraint, if any.
	 * @param nullableColumnConstraint NullableColumnConstraint
	 */
	public void setNullableColumnConstraint(NullableColumnConstraint nullableColumnConstraint) {
		nullableColumnConstraint_ = nullableColumnConstraint;
	}

	/**
	 * Get the Primary Key constraint, if any.
	 * @return PrimaryKeyColumnConstraint
	 */
	public PrimaryKeyColumnConstraint getPrimaryKeyColumnConstraint() {
		return primaryKeyColumnConstraint_;
	}

	/**
	 * Set the Primary Key constraint, if any.
	 * @param primaryKeyColumnConstraint PrimaryKeyColumnConstraint
	 */
	public void setPrimaryKeyColumnConstraint(PrimaryKeyColumnConstraint primaryKeyColumnConstraint) {
		primaryKeyColumnConstraint_ = primaryKeyColumnConstraint;
	}

	/**
	 * Get the collation name.
	 * @return String
	 */
	public String getCollationName() {
		return collationName_;
	}

	/**
	 * Set the collation name.
	 * @param collationName String
	 */
	public void setCollationName(String collationName) {
		collationName_ = collationName;
	}

	///////////////////// End property getter/setters (non-collections) ////////



	///////////////////// Begin property getter/setters (collections) //////////

	/**
	 * Get the collection of 0..n unique constraints on the column, if any.
	 * @return List UniqueColumnConstraint
	 */
	public List<UniqueColumnConstraint> getUniqueColumnConstraints() {
		// Returns a read-only view, so callers cannot add to or remove from the list except
		// through the add and remove methods. Because the setter turns null into an empty list,
		// this getter never returns null in the shown code.
		List<UniqueColumnConstraint> result = null;
		if (uniqueColumnConstraints_ != null) {
			result = Collections.unmodifiableList(uniqueColumnConstraints_);
		}
		return result;
	}

	/**
	 * Set the collection of 0..n unique constraints on the column, if any.
	 * @param uniqueColumnConstraints List UniqueColumnConstraint
	 */
	public void setUniqueColumnConstraints(List<UniqueColumnConstraint> uniqueColumnConstraints) {
		// The caller's list is stored without a copy, so later changes the caller makes to that
		// list also show up in this column. A null argument becomes an empty list, which keeps the
		// add and remove methods from failing on null.
		uniqueColumnConstraints_ = uniqueColumnConstraints;
		if (uniqueColumnConstraints_ == null) {
			uniqueColumnConstraints_ = new ArrayList<UniqueColumnConstraint>();
		}
	}

	/**
	 * Add a column unique constraint.
	 * @param uniqueColumnConstraint UniqueColumnConstraint
	 */
	public void addUniqueColumnConstraint(UniqueColumnConstraint uniqueColumnConstraint) {
		// Duplicates are kept. If the list came from setUniqueColumnConstraints, this call writes
		// into the caller's list, and it throws if that list is fixed-size or unmodifiable.
		uniqueColumnConstraints_.add(uniqueColumnConstraint);
	}

	/**
	 * Remove a column unique constraint.
	 * @param uniqueColumnConstraint UniqueColumnConstraint
	 */
	public void removeUniqueColumnConstraint(UniqueColumnConstraint uniqueColumnConstraint) {
		// Removes only the first element that equals the argument. The constraint's equals decides
		// the match, so a different instance with equal fields is removed too.
		uniqueColumnConstraints_.remove(uniqueColumnConstraint);
	}

	/**
	 * Perform find of column unique constraint, traversing through current
	 * column unique constraints.
	 * @param uniqueColumnConstraintName find unique constraint
	 * @param ignoreCase perform case insensitive lookup
	 * @return UniqueColumnConstraint (null, if not found)
	 */
	public UniqueColumnConstraint findUniqueColumnConstraint(String uniqueColumnConstraintName, boolean ignoreCase) {

		UniqueColumnConstraint result = null;

		List<UniqueColumnConstraint> uniqueColumnConstraints = getUniqueColumnConstraints();
		if (uniqueColumnConstraints != null) {
			Iterator<UniqueColumnConstraint> uniqueColumnConstraintsIter = uniqueColumnConstraints.iterator();
			// Stops at the first match, so when two constraints share a name, the one earlier in
			// the list wins.
			while ( (result == null) && uniqueColumnConstraintsIter.hasNext() ) {
				UniqueColumnConstraint uniqueColumnConstraint = uniqueColumnConstraintsIter.next();
				if (ignoreCase) {
					// A null search name matches a constraint whose name is null, assuming the
					// helper treats two nulls as equal.
					if (EqualsHelper.nullableEqualsIgnoreCase(uniqueColumnConstraintName, uniqueColumnConstraint.getName())) {
						result = uniqueColumnConstraint;
					}
				} else {
					if (EqualsHelper.nullableEquals(uniqueColumnConstraintName, uniqueColumnConstraint.getName())) {
						result = uniqueColumnConstraint;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Get the collection of 0..n foreign key constraints on the column, if any.
	 * @return List ForeignKeyColumnConstraint
	 */
	public List<ForeignKeyColumnConstraint> getForeignKeyColumnConstraints() {
		// Read-only view of the stored list; it is null only if the field was null, and the setter
		// prevents that.
		List<ForeignKeyColumnConstraint> result = null;
		if (foreignKeyColumnConstraints_ != null) {
			result = Collections.unmodifiableList(foreignKeyColumnConstraints_);
		}
		return result;
	}

	/**
	 * Set the collection of 0..n foreign key constraints on the column, if any.
	 * @param foreignKeyColumnConstraints List ForeignKeyColumnConstraint
	 */
	public void setForeignKeyColumnConstraints(List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints) {
		// The caller's list is kept by reference; null is replaced by an empty list.
		foreignKeyColumnConstraints_ = foreignKeyColumnConstraints;
		if (foreignKeyColumnConstraints_ == null) {
			foreignKeyColumnConstraints_ = new ArrayList<ForeignKeyColumnConstraint>();
		}
	}

	/**
	 * Add a column foreign key constraint.
	 * @param foreignKeyColumnConstraint ForeignKeyColumnConstraint
	 */
	public void addForeignKeyColumnConstraint(ForeignKeyColumnConstraint foreignKeyColumnConstraint) {
		// Duplicates are allowed, and the call writes through to any list passed to the setter.
		foreignKeyColumnConstraints_.add(foreignKeyColumnConstraint);
	}

	/**
	 * Remove a column foreign key constraint.
	 * @param foreignKeyColumnConstraint ForeignKeyColumnConstraint
	 */
	public void removeForeignKeyColumnConstraint(ForeignKeyColumnConstraint foreignKeyColumnConstraint) {
		foreignKeyColumnConstraints_.remove(foreignKeyColumnConstraint);
	}

	/**
	 * Perform find of column foreign key constraint, traversing through current
	 * column foreign key constraints.
	 * @param foreignKeyColumnConstraintName find foreign key constraint
	 * @param ignoreCase perform case insensitive lookup
	 * @return ForeignKeyColumnConstraint (null, if not found)
	 */
	public ForeignKeyColumnConstraint findForeignKeyColumnConstraint(String foreignKeyColumnConstraintName, boolean ignoreCase) {

		ForeignKeyColumnConstraint result = null;

		List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints = getForeignKeyColumnConstraints();
		if (foreignKeyColumnConstraints != null) {
			Iterator<ForeignKeyColumnConstraint> foreignKeyColumnConstraintsIter = foreignKeyColumnConstraints.iterator();
			// Returns the first constraint whose name matches and ignores any later ones with the
			// same name.
			while ( (result == null) && foreignKeyColumnConstraintsIter.hasNext() ) {
				ForeignKeyColumnConstraint foreignKeyColumnConstraint = foreignKeyColumnConstraintsIter.next();
				if (ignoreCase) {
					if (EqualsHelper.nullableEqualsIgnoreCase(foreignKeyColumnConstraintName, foreignKeyColumnConstraint.getName())) {
						result = foreignKeyColumnConstraint;
					}
				} else {
					if (EqualsHelper.nullableEquals(foreignKeyColumnConstraintName, foreignKeyColumnConstraint.getName())) {
						result = foreignKeyColumnConstraint;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Get the collection of 0..n check constraints on the column, if any.
	 * @return List CheckColumnConstraint
	 */
	public List<CheckColumnConstraint> getCheckColumnConstraints() {
		// Read-only view of the stored list; it is null only if the field was null, and the setter
		// prevents that.
		List<CheckColumnConstraint> result = null;
		if (checkColumnConstraints_ != null) {
			result = Collections.unmodifiableList(checkColumnConstraints_);
		}
		return result;
	}

	/**
	 * Set the collection of 0..n check constraints on the column, if any.
	 * @param checkColumnConstraints List CheckColumnConstraint
	 */
	public void setCheckColumnConstraints(List<CheckColumnConstraint> checkColumnConstraints) {
		// The caller's list is kept by reference; null is replaced by an empty list.
		checkColumnConstraints_ = checkColumnConstraints;
		if (checkColumnConstraints_ == null) {
			checkColumnConstraints_ = new ArrayList<CheckColumnConstraint>();
		}
	}

	/**
	 * Add a column check constraint.
	 * @param checkColumnConstraint CheckColumnConstraint
	 */
	public void addCheckColumnConstraint(CheckColumnConstraint checkColumnConstraint) {
		// Duplicates are allowed, and the call writes through to any list passed to the setter.
		checkColumnConstraints_.add(checkColumnConstraint);
	}

	/**
	 * Remove a column check constraint.
	 * @param checkColumnConstraint CheckColumnConstraint
	 */
	public void removeCheckColumnConstraint(CheckColumnConstraint checkColumnConstraint) {
		checkColumnConstraints_.remove(checkColumnConstraint);
	}

	/**
	 * Perform find of column check constraint, traversing through current
	 * column check constraints.
	 * @param checkColumnConstraintName find check constraint
	 * @param ignoreCase perform case insensitive lookup
	 * @return CheckColumnConstraint (null, if not found)
	 */
	public CheckColumnConstraint findCheckColumnConstraint(String checkColumnConstraintName, boolean ignoreCase) {

		CheckColumnConstraint result = null;

		List<CheckColumnConstraint> checkColumnConstraints = getCheckColumnConstraints();
		if (checkColumnConstraints != null) {
			Iterator<CheckColumnConstraint> checkColumnConstraintsIter = checkColumnConstraints.iterator();
			// Returns the first constraint whose name matches and ignores any later ones with the
			// same name.
			while ( (result == null) && checkColumnConstraintsIter.hasNext() ) {
				CheckColumnConstraint checkColumnConstraint = checkColumnConstraintsIter.next();
				if (ignoreCase) {
					if (EqualsHelper.nullableEqualsIgnoreCase(checkColumnConstraintName, checkColumnConstraint.getName())) {
						result = checkColumnConstraint;
					}
				} else {
					if (EqualsHelper.nullableEquals(checkColumnConstraintName, checkColumnConstraint.getName())) {
						result = checkColumnConstraint;
					}
				}
			}
		}

		return result;
	}

	///////////////////// End property getter/setters (collections) //////////////



	///////////////////// Begin PublicallyCloneable return type override ////////

	/**
	 * Public clone return type adjustment.
	 * @return Column
	 */
	@Override
	public Column clone() {

		// Create new pojo.
		Column result = new Column();

		// Clone properties.
		String name = CloneHelper.nullableClone(getName());
		// Each value goes through the clone helper so that later edits to this column's objects do
		// not reach the copy. How deep the copy goes depends on each type's own clone.
		String remarks = CloneHelper.nullableClone(getRemarks());
		AbstractSQLDataType dataType = CloneHelper.nullableClone(getDataType());
		String defaultValue = CloneHelper.nullableClone(getDefaultValue());
		// A primitive is copied by value, so it needs no clone.
		boolean defaultValueSystemNamed = getDefaultValueSystemNamed();
		String defaultValueConstraintName = CloneHelper.nullableClone(getDefaultValueConstraintName());
		NullableColumnConstraint nullableColumnConstraint = CloneHelper.nullableClone(getNullableColumnConstraint());
		PrimaryKeyColumnConstraint primaryKeyColumnConstraint = CloneHelper.nullableClone(getPrimaryKeyColumnConstraint());
		// The getter returns a read-only view. The helper's result is handed straight to the
		// setter, which stores it, so later adds on the copy work only if the helper returns a
		// modifiable list.
		List<UniqueColumnConstraint> uniqueColumnConstraints = CloneHelper.nullableClone(getUniqueColumnConstraints());
		List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints = CloneHelper.nullableClone(getForeignKeyColumnConstraints());
		List<CheckColumnConstraint> checkColumnConstraints = CloneHelper.nullableClone(getCheckColumnConstraints());
		String collationName = CloneHelper.nullableClone(getCollationName());

		// Set properties.
		result.setName(name);
		result.setRemarks(remarks);
		result.setDataType(dataType);
		result.setDefaultValue(defaultValue);
		result.setDefaultValueConstraintName(defaultValueConstraintName);
		result.setDefaultValueSystemNamed(defaultValueSystemNamed);
		result.setNullableColumnConstraint(nullableColumnConstraint);
		result.setPrimaryKeyColumnConstraint(primaryKeyColumnConstraint);
		// A null here becomes an empty list inside the setter, so the copy never holds a null
		// constraint list.
		result.setUniqueColumnConstraints(uniqueColumnConstraints);
		result.setForeignKeyColumnConstraints(foreignKeyColumnConstraints);
		result.setCheckColumnConstraints(checkColumnConstraints);
		result.setCollationName(collationName);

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

		// instanceof already rejects null, so the null test adds nothing. A subclass instance can
		// equal a Column.
		if ( (obj != null) && (obj instanceof Column) ) {
			Column column = (Column) obj;
			String name = getName();
			String otherName = column.getName();
			// The name is compared first, and everything else is left to equalsIgnoreName, so two
			// columns are equal only when the name and all other fields match.
			if (EqualsHelper.nullableEquals(name, otherName)) {
				if (equalsIgnoreName(column)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Equals method override except name is ignored.
	 * @param column Column
	 * @return True (if equal) or False
	 */
	public boolean equalsIgnoreName(Column column) {

		boolean result = false;

		// A null argument gives false rather than an exception.
		if (column != null) {

			// Get local values.
			String remarks = getRemarks();
			String otherRemarks = column.getRemarks();
			AbstractSQLDataType dataType = getDataType();
			AbstractSQLDataType otherDataType = column.getDataType();
			String defaultValue = getDefaultValue();
			String otherDefaultValue = column.getDefaultValue();
			boolean defaultValueSystemNamed = getDefaultValueSystemNamed();
			boolean otherDefaultValueSystemNamed = column.getDefaultValueSystemNamed();
			NullableColumnConstraint nullableColumnConstraint = getNullableColumnConstraint();
			NullableColumnConstraint otherNullableColumnConstraint = column.getNullableColumnConstraint();
			PrimaryKeyColumnConstraint primaryKeyColumnConstraint = getPrimaryKeyColumnConstraint();
			PrimaryKeyColumnConstraint otherPrimaryKeyColumnConstraint = column.getPrimaryKeyColumnConstraint();
			List<UniqueColumnConstraint> uniqueColumnConstraints = getUniqueColumnConstraints();
			List<UniqueColumnConstraint> otherUniqueColumnConstraints = column.getUniqueColumnConstraints();
			List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints = getForeignKeyColumnConstraints();
			List<ForeignKeyColumnConstraint> otherForeignKeyColumnConstraints = column.getForeignKeyColumnConstraints();
			List<CheckColumnConstraint> checkColumnConstraints = getCheckColumnConstraints();
			List<CheckColumnConstraint> otherCheckColumnConstraints = column.getCheckColumnConstraints();
			String collationName = getCollationName();
			String otherCollationName = column.getCollationName();
			String defaultValueConstraintName = getDefaultValueConstraintName();
			String otherDefaultValueConstraintName = column.getDefaultValueConstraintName();

			// Compare local values for equality.
			if ( EqualsHelper.nullableEquals(remarks, otherRemarks) &&
			    EqualsHelper.nullableEquals(dataType, otherDataType) &&
					EqualsHelper.nullableEquals(defaultValue, otherDefaultValue) &&
			    defaultValueSystemNamed == otherDefaultValueSystemNamed &&
			    EqualsHelper.nullableEquals(nullableColumnConstraint, otherNullableColumnConstraint) &&
			    EqualsHelper.nullableEquals(primaryKeyColumnConstraint, otherPrimaryKeyColumnConstraint) &&
			    EqualsHelper.nullableEquals(uniqueColumnConstraints, otherUniqueColumnConstraints) &&
			    EqualsHelper.nullableEquals(foreignKeyColumnConstraints, otherForeignKeyColumnConstraints) &&
			    EqualsHelper.nullableEquals(checkColumnConstraints, otherCheckColumnConstraints) &&
			    EqualsHelper.nullableEquals(collationName, otherCollationName) &&
			    EqualsHelper.nullableEquals(defaultValueConstraintName, otherDefaultValueConstraintName) ) {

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
		// The hash comes from toString, so it stays consistent with equals only while toString
		// prints every field that equals compares. Adding a compared field without adding it to
		// toString breaks that link. Note that toString also prints the name and class, which
		// equalsIgnoreName does not compare.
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
		result.append(",name=" + getName());
		result.append(",remarks=" + getRemarks());
		result.append(",dataType=" + getDataType());
		result.append(",defaultValue=" + getDefaultValue());
		result.append(",defaultValueConstraintName=" + getDefaultValueConstraintName());
		result.append(",defaultValueSystemNamed=" + getDefaultValueSystemNamed());
		result.append(",nullableColumnConstraint=" + getNullableColumnConstraint());
		result.append(",primaryKeyColumnConstraint=" + getPrimaryKeyColumnConstraint());
		// The helper prints the lists, so the hash depends on the order of the elements, just as
		// equals does.
		result.append(",uniqueColumnConstraints=" + ToStringHelper.toString(getUniqueColumnConstraints()));
		result.append(",foreignKeyColumnConstraints=" + ToStringHelper.toString(getForeignKeyColumnConstraints()));
		result.append(",checkColumnConstraints=" + ToStringHelper.toString(getCheckColumnConstraints()));
		result.append(",collationName=" + getCollationName());
		result.append("]");

		return result.toString();
	}

	///////////////////// End Equals/HashCode/ToString overrides ////////////////
}
