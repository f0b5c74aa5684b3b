package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

/**
 * Module that represents a general dependency.
 */
public abstract class PlanDependency<T extends PlanDependency<T>> implements PublicallyCloneable<T>, DataStructureConverter<T> {

	/**
	 * Getter for ID
	 * 
	 * @return The current value of ID
	 */
	public abstract String getID();
	
	// ===========================================================================================================
	// utility methods
	// ===========================================================================================================

	/**
	 * Create a deep clone of this instance.
	 * 
	 * @return A clone of this instance
	 */
	@Override
	public abstract T clone();

	/**
	 * Return an instance of this class associated with the datastructure specified
	 * 
	 * @param dataStructure
	 *            The dataStructure to use in instance creation
	 * 
	 * @return An instance of this class that reflects the datastructure value passed in.
	 */
	public abstract T convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException;

	/**
	 * Convert the instance passed to DataStructure instance
	 * 
	 * @param name
	 *            The name to use for the DataStructure.
	 * 
	 * @param obj
	 *            The instance to use in populating the dataStructure.
	 * 
	 * @return A DataStructure with values correlating to the instance passed to it.
	 */
	public abstract DataStructure convertToDataStructure(String name, T obj);

}
