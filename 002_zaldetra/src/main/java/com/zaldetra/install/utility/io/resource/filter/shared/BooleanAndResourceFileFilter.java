package com.zaldetra.install.utility.io.resource.filter.shared;

import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterDelegate;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts files that are accepted by all of its child resource file filters (i.e. that returned true when their <CODE>accept()</CODE>
 * methods were invoked). 
 * 
 */
public final class BooleanAndResourceFileFilter extends ResourceFileFilterDelegate
{
	/* public */

	/**
	 * Validates the parameters to the filter.
	 */
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		
		// This filter accepts no parameters
		List<ResourceFileFilterParameter> unknownParameters = new ArrayList<ResourceFileFilterParameter>();
		List<ResourceFileFilterParameter> parameters = getParameters();
		Iterator<ResourceFileFilterParameter> iter = parameters.iterator();
		while(iter.hasNext())
		{
			ResourceFileFilterParameter currentParameter = iter.next();
			// Every parameter is collected as unknown, because this filter takes none; each one
			// yields its own message, so duplicates are reported twice.
			unknownParameters.add(currentParameter);
		}
		
		// Add a "ResourceFileFilterParameter unknown" for each unknown parameter given
		if (unknownParameters.size() > 0)
		{
			iter = unknownParameters.iterator();
			while(iter.hasNext())
			{
				ResourceFileFilterParameter currentUnknownParameter = iter.next();
				result.addLocalizationMessage(validateResourceFileFilterParameterUnknown(currentUnknownParameter.getName()));
			}
		}
		
		return result;
	}
	
	/**
	 * Indicates whether the given <CODE>File</CODE> is accepted by this resource file filter.
	 */
	public boolean accept(File f)
	{
		boolean result = false;
		if (f != null)
		{
			List<ResourceFileFilterDelegate> childFilters = getChildFilters();
			Iterator<ResourceFileFilterDelegate> iter = childFilters.iterator();
			// Starts true so that a filter with no children accepts every non-null file; a null
			// file is always rejected.
			result = true;
			
			// For each child filter...
			while (iter.hasNext() && result == true)
			{
				// Accept it only if all the child filters accept it
				ResourceFileFilterDelegate current = iter.next();
				// The loop condition stops at the first child that rejects, so later children are
				// not evaluated once the result is false.
				result = current.accept(f);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a human-readable description of this filter.
	 */ 
	public String getDescription()
	{
		List<String> descriptions = new ArrayList<String>();
		
		List<ResourceFileFilterDelegate> childFilters = getChildFilters();
		Iterator<ResourceFileFilterDelegate> iter = childFilters.iterator();
		while (iter.hasNext())
		{
			ResourceFileFilterDelegate current = iter.next();
			descriptions.add(current.getDescription());
		}

		// With no children the description is the empty string.
		String result = "";
		if (descriptions.size() > 0)
		{
			Iterator<String> iter2 = descriptions.iterator();
			
			result = iter2.next();
			String[] resourceArguments = new String[2];
			while (iter2.hasNext())
			{   // TODO: Fix this. Have it combine multiple ANDs rather than multiple nested two-ormores 
				// If the array length is constant, could do each previous in array and each child after that
				resourceArguments[0] = result;
				resourceArguments[1] = iter2.next();
				// Descriptions fold left into nested pairs: children A, B, C give AND(AND(A, B),
				// C), one localized message per extra child. A single child's description is
				// returned unwrapped.
				result = LocalizationHelper.localizeMessage("CommonMessages", BOOLEAN_AND_KEY, resourceArguments);
			}
		}
		
		return result;
	}
	
	/* private */

    /**
     * Key used for labeling the "AND" concept. 
     */
    private static final String BOOLEAN_AND_KEY = "boolean.and";
}
