package com.zaldetra.install.utility.database.datatype;

import com.zaldetra.install.utility.PublicallyCloneable;

public abstract class AbstractSQLDataType implements PublicallyCloneable<AbstractSQLDataType> {

	public AbstractSQLDataType() {
		
	}
	
	public abstract SQLDataTypeCode getSQLDataTypeCode();
	
	public abstract AbstractSQLDataType clone();
	
	/**
	 * Size multiplier of a data type. NOT_SPECIFIED marks a multiplier that was not stated.
	 */
	public static enum Multiplier {
		
		K,M,G,NOT_SPECIFIED;
		
		/**
		 * check if two Multiplier values are the same or possibly the same
		 * 
		 * @param m1 the multiplier of the first instance to compare with
		 * @param m2 the multiplier of the second instance to compare with
		 * 
		 * @return true if the two Multiplier values are the same or possibly the same, otherwise false
		 * 
		 * input states may result as follows:
		 * 	m1 and m2 are null 					==> true
		 * 	m1 OR m2 are null 					==> true
		 * 	m1 AND/OR m2 are NOT_SPECIFIED  	==> true
		 * 	m1 is specified (not null)
		 * 	AND m2 is specified (not null) 
		 * 	AND m1 equals m2					==> true
		 * 	m1 is specified (not null)
		 * 	AND m2 is specified (not null) 
		 * 	AND m1 does not equal m2			==> false
		 * 
		 */
		public static boolean potentiallySame( Multiplier m1, Multiplier m2 ) {
			
			boolean result=false;
			
			// The checks are lenient on purpose. A null or NOT_SPECIFIED value matches anything,
			// so only two different explicit values, such as K versus M, return false. Because of
			// this the relation is not transitive: K matches NOT_SPECIFIED, and NOT_SPECIFIED
			// matches M.
			if ( m1 ==null || m2==null ) {
				// at least one is not set. Therefore just say true
				result=true;
			} else if ( m1==m2 ) {
				// the two are the same
				result=true;
			} else if ( m1==Multiplier.NOT_SPECIFIED || m2==Multiplier.NOT_SPECIFIED ) {
				// at least one is not specified. Therefore just say true
				result=true;
			}
			
			return result;
		}
	}
	
	/**
	 * Units in which a character length is counted. NOT_SPECIFIED marks units that were not
	 * stated.
	 */
	public static enum CharacterLengthUnits {
		
		CHARACTERS,OCTETS,NOT_SPECIFIED;

		/**
		 * check if two CharacterLengthUnits values are the same or possibly the same
		 * 
		 * @param u1 the length units of the first instance to compare with
		 * @param u2 the length units of the second instance to compare with
		 * 
		 * @return true if the two CharacterLengthUnits values are the same or possibly the same, otherwise false
		 * 
		 * input states may result as follows:
		 * 	u1 and u2 are null 					==> true
		 * 	u1 OR u2 are null 					==> true
		 * 	u1 AND/OR u2 are NOT_SPECIFIED  	==> true
		 * 	u1 is specified (not null)
		 * 	AND u2 is specified (not null) 
		 * 	AND u1 equals u2					==> true
		 * 	u1 is specified (not null)
		 * 	AND u2 is specified (not null) 
		 * 	AND u1 does not equal u2			==> false
		 * 
		 */
		public static boolean potentiallySame( CharacterLengthUnits u1, CharacterLengthUnits u2 ) {
			
			boolean result=false;
			
			// The same lenient rule as in Multiplier: only two differing explicit values, such as
			// CHARACTERS versus OCTETS, give false.
			if ( u1 ==null || u2==null ) {
				// at least one is not set. Therefore just say true
				result=true;
			} else if ( u1==u2 ) {
				// the two are the same
				result=true;
			} else if ( u1==CharacterLengthUnits.NOT_SPECIFIED || u2==CharacterLengthUnits.NOT_SPECIFIED ) {
				// at least one is not specified. Therefore just say true
				result=true;
			}
			
			return result;
		}
		
	}
	
}
