/*
 * Builds sets of Double values from comma-separated text, where each token is a single number or a
 * start-end range. A set is stored as a DataStructure holding its compact string under the key
 * doubleSetCompactString, and read back by passing that string to parseDoubleSet. clone rebuilds
 * every element, including nested sets, as new objects.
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
 * Implementation of Set<T> for Double values
 */
public class DoubleSet extends AbstractSet<Double> implements PublicallyCloneable<DoubleSet>, DataStructureConverter<DoubleSet>
{
	/**
	 * Each trimmed token becomes one element, in input order; for example "1.5, 3-7" gives the
	 * value 1.5 and an interval from 3 to 7. Bad numbers surface as NumberFormatException from
	 * Double.parseDouble.
	 */
	public static DoubleSet parseDoubleSet(String data) throws ParseException
	{
		DoubleSet result = new DoubleSet();
		
		String[] tokens = data.split(",");
		
		for (int i = 0 ; i < tokens.length ; i++) {
			
			tokens[i] = tokens[i].trim();
			
			int index = -1;
			
			if (tokens[i].length() > 1) {
				
				// The dash search starts at position 1, so a leading minus sign stays part of the
				// start number; in "-2-5" the separator is found at index 2.
				index = tokens[i].indexOf("-", 1);
				
				// Dashes right after e or E belong to an exponent and are skipped. In "-1.5e-3-2"
				// the dash at 5 follows e, so the search moves on to 7, giving start "-1.5e-3" and
				// end "2".
				while (index > 0 && Character.toLowerCase(tokens[i].charAt(index - 1)) == 'e') {
					
					index = tokens[i].indexOf("-", index + 1);
				}
			}
			
			if (index > 0) {
				
				String start = tokens[i].substring(0, index);
				String end = tokens[i].substring(index + 1);
				
				NumericInterval<Double> interval = new NumericInterval<Double>(getDoubleValue(start), getDoubleValue(end));
				
				result.add(interval);
			}
			else {
			
				// Interval ends are not trimmed around the dash; only the whole token is.
				result.add(getDoubleValue(tokens[i].trim()));
			}
		}
		
		return result;
	}
	
	@Override
	public DoubleSet convertFromDataStructure(DataStructure dataStructure)throws IncompatibleDataStructureException {
		
		String datatype = dataStructure.getDatatype();

		if (!datatype.equals(this.getClass().getName())) {

			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
					+ " is not compatible with " + this.getClass().getName());
		}

		// If this returns null, parseDoubleSet throws inside the try below and the empty set is
		// returned.
		String doubleSetCompactString = dataStructure.getDataStructurePrimitiveValue("doubleSetCompactString", null);

		DoubleSet result = new DoubleSet();
		
		// try to use compact string approach, fall back to an empty set
		try {
			
			result = parseDoubleSet(doubleSetCompactString);
		}
		catch (Throwable t) {
			
			
		}
		
		return result;
	}

	@Override
	public DataStructure convertToDataStructure(String id, DoubleSet obj) {
		
		
		DataStructure result = new DataStructure(id, obj.getClass());

		
		String doubleSetCompactString = obj.toCompactString();

		if (doubleSetCompactString != null) {
			
			result.add(new DataStructurePrimitive("doubleSetCompactString", "String", doubleSetCompactString));
		}

		return result;
	}
	
	@Override
	public DoubleSet clone() {
		
		DoubleSet result = new DoubleSet();
		
		for (Iterator<SetElement<Double>> iter = this.iterator() ; iter.hasNext() ; ) {
			
			SetElement<Double> current = iter.next();
			
			// Each element is rebuilt by cloneInner as a new element object, so the copy's list
			// and nested sets are separate from this set's.
			result.add(cloneInner(current));
		}
		
		return result;
	}
	
	/**
	 * Maps NaN, MIN, MAX, -infinity and infinity, in any letter case, to Double constants before
	 * falling back to Double.parseDouble; a null input gives NaN. MIN yields Double.MIN_VALUE, the
	 * smallest positive double.
	 */
	private static Double getDoubleValue(String value)
	{
		Double result;
		
		if (value == null || value.equalsIgnoreCase("NaN")) {
			
			result = Double.NaN;
		}
		else if (value.equalsIgnoreCase("MIN")) {
			
			result = Double.MIN_VALUE;
		}
		else if (value.equalsIgnoreCase("MAX")) {
			
			result = Double.MAX_VALUE;
		}
		else if (value.equalsIgnoreCase("-infinity")) {
			
			result = Double.NEGATIVE_INFINITY;
		}
		else if (value.equalsIgnoreCase("infinity")) {
			
			result = Double.POSITIVE_INFINITY;
		}
		else {
		
			result = Double.parseDouble(value);
		}
		
		return result;
	}

	/**
	 * Copies one element by its concrete type: an interval becomes a NumericInterval keeping both
	 * inclusivity flags, and a nested set is copied into a new DoubleSet, recursing to any depth.
	 * Any other SetElement type gives null.
	 */
	private SetElement<Double> cloneInner(SetElement<Double> element) {
		
		SetElement<Double> result = null;
		
		if (element instanceof SimpleSetElement) {
			
			@SuppressWarnings("unchecked")
			SimpleSetElement<Double> x = (SimpleSetElement<Double>) element;
			
			Double d = CloneHelper.nullableClone(x.getData());
			
			result = new SimpleSetElement<Double>(d);
		}
		else if (element instanceof IntervalSetElement) {
			
			@SuppressWarnings("unchecked")
			IntervalSetElement<Double> x = (IntervalSetElement<Double>) element;
			
			Interval<Double> interval = x.getData();
			
			Double start = CloneHelper.nullableClone(interval.getStart());
			Double end = CloneHelper.nullableClone(interval.getEnd());
			
			NumericInterval<Double> numericInterval = new NumericInterval<Double>(interval.getStartInclusivity(), start, end, interval.getEndInclusivity());
			
			result = new IntervalSetElement<Double>(numericInterval);
		}
		else if (element instanceof SetSetElement) {
			
			@SuppressWarnings("unchecked")
			SetSetElement<Double> x = (SetSetElement<Double>) element;
			
			Set<Double> set = x.getData();
			
			DoubleSet doubleSet = new DoubleSet();
			
			for (Iterator<SetElement<Double>> iter = set.iterator() ; iter.hasNext() ; ) {
				
				SetElement<Double> current = iter.next();
				
				doubleSet.add(this.cloneInner(current));
			}
			
			result = new SetSetElement<Double>(doubleSet);
		}
		
		
		return result;
	}

	/**
	 * Shared instance created with no elements; it is one object, so anything added to it is seen
	 * wherever EMPTY is used.
	 */
	public static final DoubleSet EMPTY = new DoubleSet();
}
