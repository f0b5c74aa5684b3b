/*
 * Builds sets of Integer values from comma-separated text of single numbers and start-end ranges.
 * A set is stored as a DataStructure holding its compact string under the key
 * integerSetCompactString, and read back through parseIntegerSet. The constructor calls the
 * initialize hook, which NON_ZERO overrides to fill itself at construction.
 */
package com.zaldetra.install.utility.math.set;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.math.interval.Interval;
import com.zaldetra.install.utility.math.interval.NumericInterval;

import java.text.ParseException;
import java.util.Iterator;

/**
 * Implementation of Set<T> for Integer values
 */
public class IntegerSet extends AbstractSet<Integer> implements PublicallyCloneable<IntegerSet>, DataStructureConverter<IntegerSet>
{
	/**
	 * Each trimmed token becomes one element, in input order. There is no exponent handling, so
	 * the first dash after position 1 splits a range: "-5-10" splits at index 2 into -5 and 10,
	 * and "3--1" into 3 and -1.
	 */
	public static IntegerSet parseIntegerSet(String data) throws ParseException
	{
		IntegerSet result = new IntegerSet();
		
		String[] tokens = data.split(",");
		
		for (int i = 0 ; i < tokens.length ; i++) {
			
			tokens[i] = tokens[i].trim();
			
			int index = -1;
			
			if (tokens[i].length() > 1) {
				
				index = tokens[i].indexOf("-", 1);
			}
			
			if (index > 0) {
				
				// The halves around the dash are not trimmed, and Integer.parseInt accepts no
				// spaces, so "1 - 5" fails with NumberFormatException.
				String start = tokens[i].substring(0, index);
				String end = tokens[i].substring(index + 1);
				
				NumericInterval<Integer> interval = new NumericInterval<Integer>(getIntegerValue(start), getIntegerValue(end));
				
				result.add(interval);
			}
			else {
			
				result.add(getIntegerValue(tokens[i].trim()));
			}
		}
		
		return result;
	}
	
	@Override
	public IntegerSet convertFromDataStructure(DataStructure dataStructure)throws IncompatibleDataStructureException {
		
		String datatype = dataStructure.getDatatype();

		if (!datatype.equals(this.getClass().getName())) {

			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
					+ " is not compatible with " + this.getClass().getName());
		}

		// If this returns null, parseIntegerSet throws inside the try below and the empty set is
		// returned.
		String integerSetCompactString = dataStructure.getDataStructurePrimitiveValue("integerSetCompactString", null);

		IntegerSet result = new IntegerSet();
		
		// try to use compact string approach, fall back to an empty set
		try {
			
			result = parseIntegerSet(integerSetCompactString);
		}
		catch (Throwable t) {
			
			
		}
		
		return result;
	}

	@Override
	public DataStructure convertToDataStructure(String id, IntegerSet obj) {
		
		
		DataStructure result = new DataStructure(id, obj.getClass());

		
		String integerSetCompactString = obj.toCompactString();

		if (integerSetCompactString != null) {
			
			result.add(new DataStructurePrimitive("integerSetCompactString", "String", integerSetCompactString));
		}

		return result;
	}
	
	@Override
	public IntegerSet clone() {
		
		IntegerSet result = new IntegerSet();
		
		for (Iterator<SetElement<Integer>> iter = this.iterator() ; iter.hasNext() ; ) {
			
			SetElement<Integer> current = iter.next();
			
			result.add(cloneInner(current));
		}
		
		return result;
	}
	
	/**
	 * MIN and MAX, in any letter case, map to the Integer limits. Anything else goes to
	 * Integer.parseInt, which throws NumberFormatException on bad text or values outside the int
	 * range; a null value throws on equalsIgnoreCase.
	 */
	private static Integer getIntegerValue(String value)
	{
		Integer result;
		
		if (value.equalsIgnoreCase("MIN")) {
			
			result = Integer.MIN_VALUE;
		}
		else if (value.equalsIgnoreCase("MAX")) {
			
			result = Integer.MAX_VALUE;
		}
		else {
		
			result = Integer.parseInt(value);
		}
		
		return result;
	}

	/**
	 * Rebuilds one element by type: an interval becomes a NumericInterval with the same bounds and
	 * inclusivity flags, and a nested set becomes a new IntegerSet filled recursively. Other
	 * SetElement types give null.
	 */
	private SetElement<Integer> cloneInner(SetElement<Integer> element) {
		
		SetElement<Integer> result = null;
		
		if (element instanceof SimpleSetElement) {
			
			@SuppressWarnings("unchecked")
			SimpleSetElement<Integer> x = (SimpleSetElement<Integer>) element;
			
			Integer i = CloneHelper.nullableClone(x.getData());
			
			result = new SimpleSetElement<Integer>(i);
		}
		else if (element instanceof IntervalSetElement) {
			
			@SuppressWarnings("unchecked")
			IntervalSetElement<Integer> x = (IntervalSetElement<Integer>) element;
			
			Interval<Integer> interval = x.getData();
			
			Integer start = CloneHelper.nullableClone(interval.getStart());
			Integer end = CloneHelper.nullableClone(interval.getEnd());
			
			NumericInterval<Integer> numericInterval = new NumericInterval<Integer>(interval.getStartInclusivity(), start, end, interval.getEndInclusivity());
			
			result = new IntervalSetElement<Integer>(numericInterval);
		}
		else if (element instanceof SetSetElement) {
			
			@SuppressWarnings("unchecked")
			SetSetElement<Integer> x = (SetSetElement<Integer>) element;
			
			Set<Integer> set = x.getData();
			
			IntegerSet integerSet = new IntegerSet();
			
			for (Iterator<SetElement<Integer>> iter = set.iterator() ; iter.hasNext() ; ) {
				
				SetElement<Integer> current = iter.next();
				
				integerSet.add(this.cloneInner(current));
			}
			
			result = new SetSetElement<Integer>(integerSet);
		}
		
		
		return result;
	}

	/**
	 * Allows for constants to be declared with some default values.
	 */
	void initialize()
	{
	
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.math.set.AbstractSet()
	 */
	public IntegerSet()
	{
		// Runs after AbstractSet has set up elements_, so an override of initialize can add
		// elements. Fields declared in a subclass are not yet assigned at this point.
		this.initialize();
	}

	/**
	 * Shared instance with no elements; it is one object, so anything added to it is seen by every
	 * user of EMPTY.
	 */
	public static final IntegerSet EMPTY = new IntegerSet();
	/**
	 * Anonymous subclass whose initialize, run from the IntegerSet constructor, adds two intervals
	 * either side of zero: Integer.MIN_VALUE to -1 and 1 to Integer.MAX_VALUE.
	 */
	public static final IntegerSet NON_ZERO = new IntegerSet()
	{
		@Override
		void initialize()
		{
			this.add(new NumericInterval<Integer>(Integer.MIN_VALUE, -1));
			this.add(new NumericInterval<Integer>(1, Integer.MAX_VALUE));
		}
	};

}
