/*
 * Holds twelve independent boolean settings in a mutable value object: three ignore flags that
 * start false and nine drop flags that start true. Callers read and change them through the paired
 * getters and setters, and clone, equals and toString also go through those getters, so all of
 * them see the same values. Equality compares the flags one by one, and hashCode is taken from the
 * toString text, so the string form is part of the hashing contract. Adding a flag means updating
 * the field list, clone, equals and toString together.
 */
package com.zaldetra.install.utility.database;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Implements PublicallyCloneable typed to itself, so clone returns this class directly and callers
 * need no cast.
 */
public class DatabaseModelCompareOptions implements PublicallyCloneable<DatabaseModelCompareOptions> {

	/**
	 * The field initializers below run as part of this constructor, so every new instance starts
	 * with the ignore flags false and the drop flags true.
	 */
	public DatabaseModelCompareOptions() {
		
	}
	
	/**
	 * The three ignore flags start false; a default instance reports false for each until its
	 * setter is called.
	 */
	private boolean ignoreCase_=false;
	private boolean ignoreColumnSizeReduction_=false;
	private boolean ignoreColumnScaleReduction_=false;
	/**
	 * The nine drop flags start true, so a default instance reports true for each of them.
	 */
	private boolean dropCatalogsNotInTarget_=true;
	private boolean dropSchemasNotInTarget_=true;
	private boolean dropTablesNotInTarget_=true;
	private boolean dropColumnsNotInTarget_=true;
	private boolean dropPrimaryKeysNotInTarget_=true;
	private boolean dropUniqueConstraintsNotInTarget_=true;
	private boolean dropForeignKeysNotInTarget_=true;
	private boolean dropCheckConstraintsNotInTarget_=true;
	private boolean dropIndexesNotInTarget_=true;
	
	public boolean getIgnoreCase() {
		return ignoreCase_;
	}
	
	/**
	 * Setters store the value directly with no checks, so any combination of the twelve flags is
	 * allowed.
	 */
	public void setIgnoreCase( boolean ignoreCase ) {
		ignoreCase_=ignoreCase;
	}
	
	public boolean getIgnoreColumnSizeReduction() {
		return ignoreColumnSizeReduction_;
	}
	
	public void setIgnoreColumnSizeReduction( boolean ignoreColumnSizeReduction ) {
		ignoreColumnSizeReduction_=ignoreColumnSizeReduction;
	}
	
	public boolean getIgnoreColumnScaleReduction() {
		return ignoreColumnScaleReduction_;
	}
	
	public void setIgnoreColumnScaleReduction( boolean ignoreColumnScaleReduction ) {
		ignoreColumnScaleReduction_=ignoreColumnScaleReduction;
	}
	
	public boolean getDropCatalogsNotInTarget() {
		return dropCatalogsNotInTarget_;
	}
	
	public void setDropCatalogsNotInTarget( boolean dropCatalogsNotInTarget ) {
		dropCatalogsNotInTarget_=dropCatalogsNotInTarget;
	}
	
	public boolean getDropSchemasNotInTarget() {
		return dropSchemasNotInTarget_;
	}
	
	public void setDropSchemasNotInTarget( boolean dropSchemasNotInTarget ) {
		dropSchemasNotInTarget_=dropSchemasNotInTarget;
	}
	
	public boolean getDropTablesNotInTarget() {
		return dropTablesNotInTarget_;
	}
	
	public void setDropTablesNotInTarget( boolean dropTablesNotInTarget ) {
		dropTablesNotInTarget_=dropTablesNotInTarget;
	}
	
	public boolean getDropColumnsNotInTarget() {
		return dropColumnsNotInTarget_;
	}
	
	public void setDropColumnsNotInTarget( boolean dropColumnsNotInTarget ) {
		dropColumnsNotInTarget_=dropColumnsNotInTarget;
	}
	
	public boolean getDropPrimaryKeysNotInTarget() {
		return dropPrimaryKeysNotInTarget_;
	}
	
	public void setDropPrimaryKeysNotInTarget( boolean dropPrimaryKeysNotInTarget ) {
		dropPrimaryKeysNotInTarget_=dropPrimaryKeysNotInTarget;
	}
	
	public boolean getDropUniqueConstraintsNotInTarget() {
		return dropUniqueConstraintsNotInTarget_;
	}
	
	public void setDropUniqueConstraintsNotInTarget( boolean dropUniqueConstraintsNotInTarget ) {
		dropUniqueConstraintsNotInTarget_=dropUniqueConstraintsNotInTarget;
	}
	
	public boolean getDropForeignKeysNotInTarget() {
		return dropForeignKeysNotInTarget_;
	}
	
	public void setDropForeignKeysNotInTarget( boolean dropForeignKeysNotInTarget ) {
		dropForeignKeysNotInTarget_=dropForeignKeysNotInTarget;
	}
	
	public boolean getDropCheckConstraintsNotInTarget() {
		return dropCheckConstraintsNotInTarget_;
	}
	
	public void setDropCheckConstraintsNotInTarget( boolean dropCheckConstraintsNotInTarget ) {
		dropCheckConstraintsNotInTarget_=dropCheckConstraintsNotInTarget;
	}
	
	public boolean getDropIndexesNotInTarget() {
		return dropIndexesNotInTarget_;
	}
	
	public void setDropIndexesNotInTarget( boolean dropIndexesNotInTarget ) {
		dropIndexesNotInTarget_=dropIndexesNotInTarget;
	}
	
	/**
	 * Builds a new instance and copies each flag across through the getters and setters. Every
	 * field is a primitive boolean, so the copy shares no state with the original, and changing
	 * one afterwards never affects the other. Example: an instance with ignoreCase true and
	 * dropTablesNotInTarget false yields a clone with those two values and the same other ten, and
	 * the two compare equal.
	 */
	public DatabaseModelCompareOptions clone() {
		DatabaseModelCompareOptions result;
		
		boolean _ignoreCase;
		boolean _ignoreColumnSizeReduction;
		boolean _ignoreColumnScaleReduction;
		boolean _dropCatalogsNotInTarget;
		boolean _dropSchemasNotInTarget;
		boolean _dropTablesNotInTarget;
		boolean _dropColumnsNotInTarget;
		boolean _dropPrimaryKeysNotInTarget;
		boolean _dropUniqueConstraintsNotInTarget;
		boolean _dropForeignKeysNotInTarget;
		boolean _dropCheckConstraintsNotInTarget;
		boolean _dropIndexesNotInTarget;
	
		// All values are read before the new object exists; the order carries no dependency
		// because each flag stands alone.
		_ignoreCase=getIgnoreCase();
		_ignoreColumnSizeReduction=getIgnoreColumnSizeReduction();
		_ignoreColumnScaleReduction=getIgnoreColumnScaleReduction();
		_dropCatalogsNotInTarget=getDropCatalogsNotInTarget();
		_dropSchemasNotInTarget=getDropSchemasNotInTarget();
		_dropTablesNotInTarget=getDropTablesNotInTarget();
		_dropColumnsNotInTarget=getDropColumnsNotInTarget();
		_dropPrimaryKeysNotInTarget=getDropPrimaryKeysNotInTarget();
		_dropUniqueConstraintsNotInTarget=getDropUniqueConstraintsNotInTarget();
		_dropForeignKeysNotInTarget=getDropForeignKeysNotInTarget();
		_dropCheckConstraintsNotInTarget=getDropCheckConstraintsNotInTarget();
		_dropIndexesNotInTarget=getDropIndexesNotInTarget();
		
		// The fresh object starts with the declared defaults, and the twelve setters below
		// overwrite every one of them, so no default leaks into the copy.
		result=new DatabaseModelCompareOptions();
		
		result.setIgnoreCase( _ignoreCase );
		result.setIgnoreColumnSizeReduction( _ignoreColumnSizeReduction );
		result.setIgnoreColumnScaleReduction( _ignoreColumnScaleReduction );
		result.setDropCatalogsNotInTarget( _dropCatalogsNotInTarget );
		result.setDropSchemasNotInTarget( _dropSchemasNotInTarget );
		result.setDropTablesNotInTarget( _dropTablesNotInTarget );
		result.setDropColumnsNotInTarget( _dropColumnsNotInTarget );
		result.setDropPrimaryKeysNotInTarget( _dropPrimaryKeysNotInTarget );
		result.setDropUniqueConstraintsNotInTarget( _dropUniqueConstraintsNotInTarget );
		result.setDropForeignKeysNotInTarget( _dropForeignKeysNotInTarget );
		result.setDropCheckConstraintsNotInTarget( _dropCheckConstraintsNotInTarget );
		result.setDropIndexesNotInTarget( _dropIndexesNotInTarget );
		
		return result;
	}
	
	/**
	 * Returns false for null and for objects that fail the instanceof test, which also admits
	 * subclasses; otherwise it returns true only when all twelve flags match. Example: two freshly
	 * built instances are equal, and after setIgnoreCase(true) on one of them they are not.
	 */
	public boolean equals( Object obj ) {
		boolean result=false;
		
		if ( obj!=null ) {
			if ( obj instanceof DatabaseModelCompareOptions ) {
				DatabaseModelCompareOptions inst;
				
				boolean _ignoreCase;
				boolean otherIgnoreCase;
				boolean _ignoreColumnSizeReduction;
				boolean otherIgnoreColumnSizeReduction;
				boolean _ignoreColumnScaleReduction;
				boolean otherIgnoreColumnScaleReduction;
				boolean _dropCatalogsNotInTarget;
				boolean otherDropCatalogsNotInTarget;
				boolean _dropSchemasNotInTarget;
				boolean otherDropSchemasNotInTarget;
				boolean _dropTablesNotInTarget;
				boolean otherDropTablesNotInTarget;
				boolean _dropColumnsNotInTarget;
				boolean otherDropColumnsNotInTarget;
				boolean _dropPrimaryKeysNotInTarget;
				boolean otherDropPrimaryKeysNotInTarget;
				boolean _dropUniqueConstraintsNotInTarget;
				boolean otherDropUniqueConstraintsNotInTarget;
				boolean _dropForeignKeysNotInTarget;
				boolean otherDropForeignKeysNotInTarget;
				boolean _dropCheckConstraintsNotInTarget;
				boolean otherDropCheckConstraintsNotInTarget;
				boolean _dropIndexesNotInTarget;
				boolean otherDropIndexesNotInTarget;
				
				// The instanceof check above guards this cast, so it cannot throw
				// ClassCastException.
				inst=(DatabaseModelCompareOptions)obj;
				_ignoreCase=getIgnoreCase();
				otherIgnoreCase=inst.getIgnoreCase();
				_ignoreColumnSizeReduction=getIgnoreColumnSizeReduction();
				otherIgnoreColumnSizeReduction=inst.getIgnoreColumnSizeReduction();
				_ignoreColumnScaleReduction=getIgnoreColumnScaleReduction();
				otherIgnoreColumnScaleReduction=inst.getIgnoreColumnScaleReduction();
				_dropCatalogsNotInTarget=getDropCatalogsNotInTarget();
				otherDropCatalogsNotInTarget=inst.getDropCatalogsNotInTarget();
				_dropSchemasNotInTarget=getDropSchemasNotInTarget();
				otherDropSchemasNotInTarget=inst.getDropSchemasNotInTarget();
				_dropTablesNotInTarget=getDropTablesNotInTarget();
				otherDropTablesNotInTarget=inst.getDropTablesNotInTarget();
				_dropColumnsNotInTarget=getDropColumnsNotInTarget();
				otherDropColumnsNotInTarget=inst.getDropColumnsNotInTarget();
				_dropPrimaryKeysNotInTarget=getDropPrimaryKeysNotInTarget();
				otherDropPrimaryKeysNotInTarget=inst.getDropPrimaryKeysNotInTarget();
				_dropUniqueConstraintsNotInTarget=getDropUniqueConstraintsNotInTarget();
				otherDropUniqueConstraintsNotInTarget=inst.getDropUniqueConstraintsNotInTarget();
				_dropForeignKeysNotInTarget=getDropForeignKeysNotInTarget();
				otherDropForeignKeysNotInTarget=inst.getDropForeignKeysNotInTarget();
				_dropCheckConstraintsNotInTarget=getDropCheckConstraintsNotInTarget();
				otherDropCheckConstraintsNotInTarget=inst.getDropCheckConstraintsNotInTarget();
				_dropIndexesNotInTarget=getDropIndexesNotInTarget();
				otherDropIndexesNotInTarget=inst.getDropIndexesNotInTarget();
				
				// Each pair is compared with ==, which is exact for primitive booleans; the &&
				// chain stops at the first mismatch.
				if ( _ignoreCase==otherIgnoreCase && _ignoreColumnSizeReduction==otherIgnoreColumnSizeReduction
					&& _ignoreColumnScaleReduction==otherIgnoreColumnScaleReduction
					&& _dropCatalogsNotInTarget==otherDropCatalogsNotInTarget
					&& _dropSchemasNotInTarget==otherDropSchemasNotInTarget
					&& _dropTablesNotInTarget==otherDropTablesNotInTarget
					&& _dropColumnsNotInTarget==otherDropColumnsNotInTarget
					&& _dropPrimaryKeysNotInTarget==otherDropPrimaryKeysNotInTarget
					&& _dropUniqueConstraintsNotInTarget==otherDropUniqueConstraintsNotInTarget
					&& _dropForeignKeysNotInTarget==otherDropForeignKeysNotInTarget
					&& _dropCheckConstraintsNotInTarget==otherDropCheckConstraintsNotInTarget
					&& _dropIndexesNotInTarget==otherDropIndexesNotInTarget ) {
					result=true;
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * Hashes the toString text, so two objects with the same runtime class name and flag values
	 * get the same hash; a new field left out of toString would not affect the hash.
	 */
	public int hashCode() {
		return toString().hashCode();
	}
	
	/**
	 * Produces a bracketed, comma-separated name=value list that starts with the runtime class
	 * name. For a default instance it reads
	 * [class=com.zaldetra.install.utility.database.DatabaseModelCompareOptions,ignoreCase=false,ignoreColumnSizeReduction=false,
	 * and so on through dropIndexesNotInTarget=true], with each boolean printed as true or false.
	 */
	public String toString() {
		StringBuilder result;
		
		result=new StringBuilder();
		
		result.append("[");
		result.append("class="+getClass().getName());
		result.append(",ignoreCase="+getIgnoreCase());
		result.append(",ignoreColumnSizeReduction="+getIgnoreColumnSizeReduction());
		result.append(",ignoreColumnScaleReduction="+getIgnoreColumnScaleReduction());
		result.append(",dropCatalogsNotInTarget="+getDropCatalogsNotInTarget());
		result.append(",dropSchemasNotInTarget="+getDropSchemasNotInTarget());
		result.append(",dropTablesNotInTarget="+getDropTablesNotInTarget());
		result.append(",dropColumnsNotInTarget="+getDropColumnsNotInTarget());
		result.append(",dropPrimaryKeysNotInTarget="+getDropPrimaryKeysNotInTarget());
		result.append(",dropUniqueConstraintsNotInTarget="+getDropUniqueConstraintsNotInTarget());
		result.append(",dropForeignKeysNotInTarget="+getDropForeignKeysNotInTarget());
		result.append(",dropCheckConstraintsNotInTarget="+getDropCheckConstraintsNotInTarget());
		result.append(",dropIndexesNotInTarget="+getDropIndexesNotInTarget());
		result.append("]");

		return result.toString();
	}
	
}
