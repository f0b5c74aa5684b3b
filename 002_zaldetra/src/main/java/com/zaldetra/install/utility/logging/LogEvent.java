package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.ClassHelper;
import com.zaldetra.install.utility.property.Property;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The LogEvent class represents a log message.
 */
public class LogEvent extends EventObject
{
	public static final String	DESCRIPTION_KEY	= "Description";
	public static final String	DETAIL_KEY			= "Detail";
	public static final String	THROWABLE_KEY		= "Throwable";
	private static final long	serialVersionUID	= 1L;

	private Level					level_;
	private String					resourceBundleName_;
	private List<Property>	properties_;
	private Throwable				t_;

	/**
	 * Standard constructor
	 * 
	 * @param eventSource - Event source.
	 * @param level - The log level
	 */
	public LogEvent(Object eventSource, Level level)
	{
		super(eventSource);
		level_ = level;

		//
		// Store the properties.
		//
		properties_ = new ArrayList<Property>();
	}

	/**
	 * Convenience constructor
	 * 
	 * @param eventSource - Event source.
	 * @param level - The log level
	 * @param description - The description of the message.
	 * @param detail - Optional detailed message.
	 */
	public LogEvent(Object eventSource, Level level, String description, String detail)
	{
		//
		// Construct the LogEvent with default values.
		//
		this(eventSource, level);

		//
		// Create and add the description property to the property list.
		//
		addProperty(new Property(DESCRIPTION_KEY, description));

		//
		// Create and add the detail property to the property list.
		//
		if (detail != null)
		{
			// A null detail adds no property, so getDetail() returns null rather than an entry
			// whose value is null.
			addProperty(new Property(DETAIL_KEY, detail));
		}
	}

	/**
	 * @return The log level.
	 */
	public Level getLevel()
	{
		return (level_);
	}

	/**
	 * @param level - The new level.
	 */
	public void setLevel(Level level)
	{
		level_ = level;
	}

	/**
	 * @return Returns the resource bundle name.
	 */
	public String getResourceBundleName()
	{
		return resourceBundleName_;
	}

	/**
	 * @param resourceBundleName - Sets the resource bundle name.
	 */
	public void setResourceBundleName(String resourceBundleName)
	{
		resourceBundleName_ = resourceBundleName;
	}

	/**
	 * @return The list of properties associated with the log message.
	 */
	public List<Property> getProperties()
	{
		// The live list is returned; changes by callers alter this event directly.
		return (properties_);
	}

	/**
	 * Adds a property to the list of properties.
	 * 
	 * @param property - The property.
	 */
	public void addProperty(Property property)
	{
		properties_.add(property);
	}

	/**
	 * Removes a property from the list of properties.
	 * 
	 * @param property - The property.
	 */
	public void removeProperty(Property property)
	{
		properties_.remove(property);
	}

	/**
	 * Returns the value of the property with the given name. If the property name is not found, 'null' is
	 * returned.
	 * 
	 * @param propertyName - The property name.
	 * 
	 * @return The property value.
	 */
	public String getPropertyValue(String propertyName)
	{
		String result = null;
		Iterator<Property>	iter = getProperties().iterator();

		// Returns the first match; a property whose value is null does not stop the search, so a
		// later duplicate name may be returned.
		while ((iter.hasNext()) && (result == null))
		{
			Property current = iter.next();

			// Calls getName() on each entry, so a property with a null name throws
			// NullPointerException.
			if (current.getName().equals(propertyName))
			{
				result = current.getValue();
			}
		}

		return (result);
	}

	/**
	 * @return Throwable associated with the event, if any.
	 */
	public Throwable getThrowable()
	{
		return (t_);
	}

	/**
	 * @param t - Throwable to associate with the event.
	 */
	public void setThrowable(Throwable t)
	{
		t_ = t;
	}

	/**
	 * @return The description of the log message. Applies to non-system messages.
	 */
	public String getDescription()
	{
		return (getPropertyValue(DESCRIPTION_KEY));
	}

	/**
	 * @return The detail message. Applies to non-system messages.
	 */
	public String getDetail()
	{
		return (getPropertyValue(DETAIL_KEY));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return (toString(true));
	}

	/**
	 * Returns a formatted string containing the properties of this log event.
	 * 
	 * @param includeThrowable - if true, the associated Throwable is included; otherwise it is excluded.
	 * 
	 * @return Formatted string of property list.
	 */
	public String toString(boolean includeThrowable)
	{
		StringBuilder result = new StringBuilder();

		Iterator<Property>	iter = getProperties().iterator();
		Throwable			t = getThrowable();

		result.append(getBaseMessage());

		// Braces appear only when there is something to list; with no properties and no throwable
		// the output is just the base message.
		if ((iter.hasNext()) || ((t != null) && (includeThrowable)))
		{
			result.append(" {");

			//
			// Build a string containing the properties contained in the LogEvent.
			//
			while (iter.hasNext())
			{
				Property current = iter.next();

				result.append(current.getName());
				result.append("=[" + current.getValue() + "]");

				if (iter.hasNext())
				{
					result.append(",");
				}
			}

			//
			// Append the Exception/Throwable if requested.
			//
			if ((includeThrowable) && (t != null))
			{
				// If properties preceded it the comma separates them, but with no properties the
				// output starts " {,Throwable=[".
				result.append(",Throwable=[" + t.toString() + "]");
			}

			result.append("}");
		}

		return (result.toString());
	}

	/**
	 * @return This LogEvent in the form of a LogRecord.
	 */
	public LogRecord toLogRecord()
	{
		// A null level falls back to INFO so LogRecord construction does not fail.
		Level level = getLevel();

		if (level == null)
		{
			level = Level.INFO;
		}

		// Construct the LogRecord.
		LogRecord result = new LogRecord(level, toString(false));

		// Set the source name.
		result.setSourceClassName(getSourceName());

		// Add any associated Throwable.
		result.setThrown(getThrowable());

		return (result);
	}

	/**
	 * Returns the base message name.
	 * 
	 * @return The base message name.
	 */
	protected String getBaseMessage()
	{
		// Subclasses override this to label their event type in toString output.
		return ("LOG EVENT");
	}

	/**
	 * Returns the name of the object which generated the log.
	 * 
	 * @return Source name as String.
	 */
	protected String getSourceName()
	{
		return (ClassHelper.getClassName(getSource()));
	}
}
