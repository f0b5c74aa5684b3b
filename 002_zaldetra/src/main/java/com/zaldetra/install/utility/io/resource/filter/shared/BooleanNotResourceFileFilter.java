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
 * Accepts files that are not accepted by its child resource file filter (i.e. that returned false when its <CODE>accept()</CODE>
 * method was invoked). 
 * 
 */
public final class BooleanNotResourceFileFilter extends ResourceFileFilterDelegate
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
			// Every parameter is reported as unknown, because this filter takes none.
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
			// Only the first child is consulted and any further children are ignored; with no
			// children get(0) throws rather than returning a result.
			ResourceFileFilterDelegate childFilter = childFilters.get(0);
			
			// Accept only if the child filter does not accept
			result = !childFilter.accept(f);
		}
		
		return result;
	}
	
	/**
	 * Returns a human-readable description of this filter.
	 */ 
	public String getDescription()
	{
		String description = "";
		
		List<ResourceFileFilterDelegate> childFilters = getChildFilters();
		ResourceFileFilterDelegate childFilter = childFilters.get(0);
		// The child description is wrapped in parentheses with a leading space before being passed
		// as the single message argument.
		description = " (" + childFilter.getDescription() + ")";
		
		String[] resourceArguments = {description};
		return LocalizationHelper.localizeMessage("CommonMessages", BOOLEAN_NOT_KEY, resourceArguments);
	}
	
	/* private */

    /**
     * Key used for labeling the "NOT" concept. 
     */
    private static final String BOOLEAN_NOT_KEY = "boolean.not";
}
