/*
 * Wraps one DatabaseModelCompareOptions in a mutable holder whose clone, equals, hashCode and
 * toString carry through to the nested object. The nested options are created before any
 * constructor body runs, so a new holder starts with that class's defaults, and clone copies them
 * deeply through their own clone.
 */
package com.zaldetra.install.utility.database;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class DatabaseModelOptions implements PublicallyCloneable<DatabaseModelOptions> {

	public DatabaseModelOptions() {
		
	}
	
	private DatabaseModelCompareOptions databaseModelCompareOptions_;
	
	{
		// The instance initializer gives each new holder its own default options object, so the
		// getter returns non-null unless the setter is later given null.
		databaseModelCompareOptions_=new DatabaseModelCompareOptions();
		// defaults
	}
	
	public DatabaseModelCompareOptions getDatabaseModelCompareOptions() {
		return databaseModelCompareOptions_;
	}
	
	/**
	 * Stores the given reference as it is, so later changes made through the caller's object show
	 * up in this holder.
	 */
	public void setDatabaseModelCompareOptions( DatabaseModelCompareOptions databaseModelCompareOptions ) {
		databaseModelCompareOptions_=databaseModelCompareOptions;
	}
	
	public DatabaseModelOptions clone() {
		DatabaseModelOptions result;
		DatabaseModelCompareOptions _databaseModelCompareOptions;
		
		// The held options must not be null here, or this call throws NullPointerException.
		_databaseModelCompareOptions=databaseModelCompareOptions_.clone();
		
		result=new DatabaseModelOptions();
		result.setDatabaseModelCompareOptions(_databaseModelCompareOptions);
		
		return result;
	}
	
	public boolean equals( Object obj ) {
		boolean result=false;
		
		if ( obj!=null ) {
			if ( obj instanceof DatabaseModelOptions ) {
				DatabaseModelOptions inst;
				
				DatabaseModelCompareOptions _databaseModelCompareOptions;
				DatabaseModelCompareOptions otherDatabaseModelCompareOptions;
				
				inst=(DatabaseModelOptions)obj;
				
				_databaseModelCompareOptions=getDatabaseModelCompareOptions();
				otherDatabaseModelCompareOptions=inst.getDatabaseModelCompareOptions();
				if ( EqualsHelper.nullableEquals(_databaseModelCompareOptions, otherDatabaseModelCompareOptions)==true ) {
					result=true;
				}
				
			}
		}
		
		return result;
	}
	
	public int hashCode() {
		return toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result;
		
		result=new StringBuilder();
		
		result.append("[");
		result.append("class="+getClass().getName());
		result.append(",databaseModelCompareOptions="+getDatabaseModelCompareOptions());
		result.append("]");

		return result.toString();
	}
	
}
