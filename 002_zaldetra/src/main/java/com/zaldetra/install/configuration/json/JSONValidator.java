package com.zaldetra.install.configuration.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Stack;

/**
 * Manages a state of being able to validate JSON according to the BNF.
 * 
 */
class JSONValidator
{
	/**
	 * The stack of events seen so far.
	 */
	Stack<JSONEvent> eventStack_ = new Stack<JSONEvent>();
	
	/**
	 * The stack which tracks which structure each event occurs within.
	 * Will either be an array or an object.
	 */
	Stack<JSONEvent> structureStack_ = new Stack<JSONEvent>();

	/**
	 * The stack of which structures have children as tracked in the structureStack_.
	 */
	Stack<Boolean> structureStackHasChildren_ = new Stack<Boolean>();
	
	/**
	 * To track if we've seen the EOF event yet.
	 */
	private boolean seenEOF_;

	/**
	 * To track if have seen the top level structure yet. This may close in
	 * which case, processing further tokens would be invalid.
	 */
	private boolean seenTopLevelStructure_;
	
	//------------------------------------------------------------------------------------------------------------------
	// Validation routines with throw exceptions to indicated unexpected values.
	// Should call these BEFORE calling the process() routines.
	//------------------------------------------------------------------------------------------------------------------
	
	//------------------------------------------------------------------------------------------------------------------
	// Validation of objects themselves.
	
	void validateKeyName(String keyName)
	{
		if (keyName == null)
		{
			throw new NullPointerException("Key name may not be null");
		}
	}
	
	void validateValueNumber(BigDecimal number)
	{
		if (number == null)
		{
			throw new NullPointerException("Value number can not be null");
		}
	}
	
	void validateValueNumber(BigInteger number)
	{
		if (number == null)
		{
			throw new NullPointerException("Value number can not be null");
		}
	}
	
	void validateValueNumber(double number)
	{
		// These calls can not be null and we know they contain valid values.	
	}
	
	void validateValueNumber(float number)
	{
		// These calls can not be null and we know they contain valid values.	
	}
	
	void validateValueNumber(long number)
	{
		// These calls can not be null and we know they contain valid values.	
	}
	
	void validateValueNumber(int number)
	{
		// These calls can not be null and we know they contain valid values.	
	}

	void validateValueNumber(short number)
	{
		// These calls can not be null and we know they contain valid values.	
	}
	
	void validateValueNumber(byte number)
	{
		// These calls can not be null and we know they contain valid values.	
	}	
	
	/**
	 * Returns the parsed value, so the caller does not have to parse the string a second time.
	 */
	BigDecimal validateValueNumber(String number)
	{
		BigDecimal result = null;
		
		if (number == null)
		{
			throw new NullPointerException("Value number can not be null");
		}
		
		try
		{
			// Any parse failure from BigDecimal is turned into IllegalArgumentException, so
			// callers see one exception type for input that is not a number. For example "1e3"
			// parses, while "abc" is rejected.
			result = new BigDecimal(number);
		}
		catch (Throwable t)
		{
			throw new IllegalArgumentException("Value number does not appear to be a number [" + number + "]");
		}
		
		return result;
	}	

	void validateValueString(String string)
	{
		if (string == null)
		{
			throw new NullPointerException("Value string can not be null");
		}
	}

	void validateWhitespace(String whitespace)
	{
		char[] c;
		
		if (whitespace == null)
		{
			throw new NullPointerException("Whitespace can not be null");
		}
		
		// Only the four JSON whitespace characters are accepted. An empty string passes, because
		// the loop does not run.
		c = whitespace.toCharArray();
		for (char cc : c)
		{
			switch (cc)
			{
				case ' ':
				case '\t':
				case '\r':
				case '\n':
					break;
					
				default:
					throw new IllegalArgumentException("Input is not just whitespace [" + whitespace + "]");
			}
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	// Validation of the next structure state.
	//
	// If an exception is thrown then we are in a state that looks invalid based on what we've seen so far.
	
	void validateNextStateEndArray()
	{
		JSONEvent event;
		int size;
		
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		/*
		 * The end array could only be processed if we're in the structureStack_
		 * and that structure is an array.
		 */
		if (structureStack_.isEmpty())
		{
			throw new IllegalStateException("Trying to end an array with no started array");
		}
		event = structureStack_.peek();
		
		if (event != JSONEvent.START_ARRAY)
		{
			throw new IllegalStateException("Trying to end an array inside a parent object");
		}
		
		/*
		 * Scan the event stack to find the start of this array.  If we find the start of an object
		 * first then that is an error.
		 */
		size = eventStack_.size();
		if (size == 0)
		{
			throw new IllegalStateException("Did not find start of array");
		}
		
		// Walks down from the top without popping. Only START_OBJECT and START_ARRAY matter here,
		// so values, key names and separators between the start and here are skipped.
		event = eventStack_.get(size - 1);
		if (event == JSONEvent.VALUE_SEPARATOR)
		{
			throw new IllegalStateException("Trying to end an array right after a value separator");
		}
		while (event != JSONEvent.START_ARRAY)
		{
			if (event == JSONEvent.START_OBJECT)
			{
				throw new IllegalStateException("Ending an array which contains a nested started object");
			}
			
			/*
			 * We didn't find the array yet
			 */
			if (--size == 0)
			{
				throw new IllegalStateException("No start of array being ended"); 
			}
			
			event = eventStack_.get(size - 1);
		}
	}
	
	void validateNextStateEndObject()
	{
		JSONEvent event;
		int size;
		
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		/*
		 * The end object could only be processed if we're in the structureStack_
		 * and that structure is an object.
		 */
		if (structureStack_.isEmpty())
		{
			throw new IllegalStateException("Trying to end an object with no started object");
		}
		event = structureStack_.peek();
		
		if (event != JSONEvent.START_OBJECT)
		{
			throw new IllegalStateException("Trying to end an object inside a parent array");
		}
		
		/*
		 * Scan the event stack to find the start of this object.  If we find the start of an array
		 * first then that is an error.
		 */
		size = eventStack_.size();
		if (size == 0)
		{
			throw new IllegalStateException("Did not find start of array");
		}
		
		// Mirror of the array scan, with the roles of START_ARRAY and START_OBJECT swapped.
		event = eventStack_.get(size - 1);
		if ((event == JSONEvent.KEY_NAME) ||
			(event == JSONEvent.NAME_SEPARATOR) ||
			(event == JSONEvent.VALUE_SEPARATOR))
		{
			throw new IllegalStateException("Trying to end an object right after a key name or separator");
		}
		while (event != JSONEvent.START_OBJECT)
		{
			if (event == JSONEvent.START_ARRAY)
			{
				throw new IllegalStateException("Ending an object which contains a nested started array");
			}
			
			/*
			 * We didn't find the object yet
			 */
			if (--size == 0)
			{
				throw new IllegalStateException("No start of object being ended"); 
			}
			
			event = eventStack_.get(size - 1);
		}
	}	
	
	void validateNextStateKeyName()
	{
		JSONEvent event;
		
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		/*
		 * To add a key name, we have to have a structure, object start.
		 */
		if (structureStack_.isEmpty())
		{
			throw new IllegalStateException("Trying to add key name with no started object");
		}
		event = structureStack_.peek();
		
		if (event != JSONEvent.START_OBJECT)
		{
			throw new IllegalStateException("Trying to add key name inside a parent array");
		}
		
		/*
		 * We can't have a key name immediately after a key name, value, name separator (no value here
		 * yet though) or after the start of an array.
		 */
		event = eventStack_.peek();
		
		if (event == JSONEvent.KEY_NAME)
		{
			throw new IllegalStateException("Trying to add a key name right after another key name");
		}
		
		if (event == JSONEvent.START_ARRAY)
		{
			throw new IllegalStateException("Trying to add a key name right after starting an array");
		}
		
		if ((event == JSONEvent.VALUE_FALSE) ||
			(event == JSONEvent.VALUE_NULL) ||
			(event == JSONEvent.VALUE_NUMBER) ||
			(event == JSONEvent.VALUE_STRING) ||
			(event == JSONEvent.VALUE_TRUE))
		{
			throw new IllegalStateException("Trying to add a key name right after a value with  no separator in between");
		}
		
		if (event == JSONEvent.NAME_SEPARATOR)
		{
			throw new IllegalStateException("Trying to add a key name right after a key name separator");
		}
		
		if ((event == JSONEvent.END_ARRAY) ||
			(event == JSONEvent.END_OBJECT))
		{
			throw new IllegalStateException("Trying to add a key name right after the end of a structure with no separator in between");
		}
	}
	
	void validateNextStateStartArray()
	{
		JSONEvent event;

		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		// An empty eventStack_ means either nothing has been read yet or the top-level structure
		// has already been fully unwound. seenTopLevelStructure_ tells these apart, so only one
		// root structure is allowed.
		if (eventStack_.isEmpty())
		{
			if (seenTopLevelStructure_)
			{
				throw new IllegalStateException("The top level structure has already closed, a new array should not start outside that");
			}
		}
		else
		{
			event = eventStack_.peek();
			
			if ((event == JSONEvent.VALUE_FALSE) ||
				(event == JSONEvent.VALUE_NULL) ||
				(event == JSONEvent.VALUE_NUMBER) ||
				(event == JSONEvent.VALUE_STRING) ||
				(event == JSONEvent.VALUE_TRUE))
			{
				throw new IllegalStateException("Trying to start an array immediately after a value");
			}
			
			if (event == JSONEvent.KEY_NAME)
			{
				throw new IllegalStateException("Trying to start an array immediately after a key name with no name separator");
			}
			
			if (event == JSONEvent.END_ARRAY)
			{
				throw new IllegalStateException("Trying to start an array immediately after an end array");
			}
			
			if (event == JSONEvent.END_OBJECT)
			{
				throw new IllegalStateException("Trying to start an array immediately after an end object");
			}
			
			if ((event == JSONEvent.VALUE_SEPARATOR) &&
				(structureStack_.peek() == JSONEvent.START_OBJECT))
			{
				throw new IllegalStateException("Trying to start an array inside an object with no key name and name separator");
			}
			
			/*
			 * Valid things if previous event was:
			 *   START_ARRAY
			 *   START_OBJECT
			 *   NAME_SEPARATOR
			 *   VALUE_SEPARATOR (inside an array)
			 */
		}
	}
	
	void validateNextStateStartObject()
	{
		JSONEvent event;

		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		if (eventStack_.isEmpty())
		{
			if (seenTopLevelStructure_)
			{
				throw new IllegalStateException("The top level structure has already closed, a new object should not start outside that");
			}
		}
		else
		{
			event = eventStack_.peek();
			
			if ((event == JSONEvent.VALUE_FALSE) ||
				(event == JSONEvent.VALUE_NULL) ||
				(event == JSONEvent.VALUE_NUMBER) ||
				(event == JSONEvent.VALUE_STRING) ||
				(event == JSONEvent.VALUE_TRUE))
			{
				throw new IllegalStateException("Trying to start an object immediately after a value");
			}
			
			if (event == JSONEvent.KEY_NAME)
			{
				throw new IllegalStateException("Trying to start an object immediately after a key name with no name separator");
			}
			
			if (event == JSONEvent.END_ARRAY)
			{
				throw new IllegalStateException("Trying to start an object immediately after an end array");
			}
			
			if (event == JSONEvent.END_OBJECT)
			{
				throw new IllegalStateException("Trying to start an object immediately after an end object");
			}
			
			if ((event == JSONEvent.VALUE_SEPARATOR) &&
				(structureStack_.peek() == JSONEvent.START_OBJECT))
			{
				throw new IllegalStateException("Trying to start an object inside an object with no key name and name separator");
			}
			
			/*
			 * Valid things if previous event was:
			 *   START_ARRAY
			 *   START_OBJECT
			 *   NAME_SEPARATOR
			 *   VALUE_SEPARATOR (inside an array)
			 */
		}
	}
	
	void validateNextStateValueFalse()
	{
		validateNextStateValue("value false");
	}
	
	void validateNextStateValueNull()
	{
		validateNextStateValue("value null");
	}
	
	void validateNextStateValueNumber()
	{
		validateNextStateValue("value number");
	}
	
	void validateNextStateValueString()
	{
		validateNextStateValue("value string");
	}
	
	void validateNextStateValueTrue()
	{
		validateNextStateValue("value true");
	}
	
	void validateNextStateNameSeparator()
	{
		JSONEvent event;
		
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		if (eventStack_.isEmpty())
		{
			throw new IllegalStateException("Adding a name separator at invalid location");
		}
		
		event = eventStack_.peek();
		if (event != JSONEvent.KEY_NAME)
		{
			throw new IllegalStateException("Trying to add a name separator but not after a key name");
		}
	}
	
	void validateNextStateValueSeparator()
	{
		JSONEvent event;
		JSONEvent parent;
		boolean hasChildren;
		
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		if (structureStack_.isEmpty())
		{
			throw new IllegalStateException("Adding a value separator at invalid location");
		}
		if (eventStack_.isEmpty())
		{
			throw new IllegalStateException("Adding a value separator with at invalid location");
		}
		
		/*
		 * The event can't have been a key name for this to be valid.
		 */
		event = eventStack_.peek();
		if (event == JSONEvent.KEY_NAME)
		{
			throw new IllegalStateException("Adding a value separator after a key name");
		}
		
		if ((event == JSONEvent.VALUE_SEPARATOR) ||
			(event == JSONEvent.NAME_SEPARATOR))
		{
			throw new IllegalStateException("Adding a value separator right after another separator");
		}
		
		/*
		 * If no children then it can't be valid.
		 */
		hasChildren = structureStackHasChildren_.peek();
		if (!hasChildren)
		{
			parent = structureStack_.peek();
			if (parent == JSONEvent.START_ARRAY)
			{
				throw new IllegalStateException("Adding a value separator to a parent array that has no previous children");
			}
			
			if (parent == JSONEvent.START_OBJECT)
			{
				throw new IllegalStateException("Adding a value separator to a parent object that has no previous children");
			}
		}
	}
	
	void validateNextStateWhitespace()
	{
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
	}
	
	void validateNextStateEOF()
	{
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}

		// Both stacks are empty only once the last structure has closed. An input with no
		// structure at all also passes, because seenTopLevelStructure_ is not checked here.
		if (eventStack_.isEmpty() &&
			structureStack_.isEmpty())
		{
			// Good.
		}
		else
		{
			// Some structure is still open
			throw new IllegalStateException("JSON was not complete");
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	// Processing of the next event
	
	void processEndArray()
	{
		JSONEvent event;
		
		// Unwind the stacks
		structureStack_.pop();
		structureStackHasChildren_.pop();
		
		// The validateNextStateEndArray check guarantees a START_ARRAY is on eventStack_ with no
		// START_OBJECT above it, so this loop ends there and pops nothing belonging to an
		// enclosing structure. Without that check it could pop the parent's events or throw
		// EmptyStackException.
		event = eventStack_.pop();
		
		while (event != JSONEvent.START_ARRAY)
		{
			event = eventStack_.pop();
		}
		
		if (!structureStack_.isEmpty())
		{
			eventStack_.push(JSONEvent.END_ARRAY);
		}
	}
	
	void processEndObject()
	{
		JSONEvent event;
		
		// Unwind the stacks
		structureStack_.pop();
		structureStackHasChildren_.pop();
		
		// As with arrays, this relies on validateNextStateEndObject having confirmed a
		// START_OBJECT with no START_ARRAY above it, so the unwind stops at this object's own
		// start.
		event = eventStack_.pop();
		
		while (event != JSONEvent.START_OBJECT)
		{
			event = eventStack_.pop();
		}	
		
		if (!structureStack_.isEmpty())
		{
			eventStack_.push(JSONEvent.END_OBJECT);
		}
	}	

	/**
	 * Only the event is recorded. The key does not set the child flag; the value that follows it
	 * does.
	 */
	void processKeyName(String keyName)
	{
		eventStack_.push(JSONEvent.KEY_NAME);
	}
	
	void processStartArray()
	{
		// Set on every start, including nested ones. It only matters when eventStack_ is empty,
		// which means the root has closed.
		seenTopLevelStructure_ = true;
		eventStack_.push(JSONEvent.START_ARRAY);
		structureStack_.push(JSONEvent.START_ARRAY);
			
		// Opening a nested structure counts as a child of the enclosing one, so its flag is set
		// before the new structure's own false flag is pushed. The order matters, because after
		// the push peek() would see the new flag instead.
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
		
		// Each new structure starts with no children, so a value separator right after it is
		// rejected by validateNextStateValueSeparator.
		structureStackHasChildren_.push(false);
	}
	
	void processStartObject()
	{
		seenTopLevelStructure_ = true;
		eventStack_.push(JSONEvent.START_OBJECT);
		structureStack_.push(JSONEvent.START_OBJECT);
			
		// Same ordering as processStartArray: mark the parent as having a child first, then push
		// false for the new object.
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
		
		structureStackHasChildren_.push(false);
	}	
	
	void processValueFalse()
	{
		eventStack_.push(JSONEvent.VALUE_FALSE);
		
		// Marks the current structure as having a child so that a following value separator is
		// accepted. The isEmpty guard only matters if process is called without validation first.
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
	}
	
	void processValueNull()
	{
		eventStack_.push(JSONEvent.VALUE_NULL);
		
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
	}
	
	void processValueNumber(BigDecimal number)
	{
		innerProcessValueNumber();
	}
	
	void processValueNumber(BigInteger number)
	{
		innerProcessValueNumber();
	}
	
	void processValueNumber(double number)
	{
		innerProcessValueNumber();
	}
	
	void processValueNumber(float number)
	{
		innerProcessValueNumber();
	}

	void processValueNumber(long number)
	{
		innerProcessValueNumber();
	}
	
	void processValueNumber(int number)
	{
		innerProcessValueNumber();
	}	
	
	void processValueNumber(short number)
	{
		innerProcessValueNumber();
	}

	void processValueNumber(byte number)
	{
		innerProcessValueNumber();
	}
	
	void processValueNumber(String number)
	{
		innerProcessValueNumber();
	}
	
	void processValueString(String string)
	{
		eventStack_.push(JSONEvent.VALUE_STRING);
		
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
	}
	
	void processValueTrue()
	{
		eventStack_.push(JSONEvent.VALUE_TRUE);
		
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
	}	
	
	void processNameSeparator()
	{
		eventStack_.push(JSONEvent.NAME_SEPARATOR);
	}	

	void processValueSeparator()
	{
		eventStack_.push(JSONEvent.VALUE_SEPARATOR);
	}		
	
	/**
	 * Whitespace does not change the state, so it never affects which token may come next.
	 */
	void processWhitespace(String whitespace)
	{
		// Do nothing
	}
	
	/**
	 * After this every validateNextState method throws, so the validator cannot be reused for
	 * another document.
	 */
	void processEOF()
	{
		seenEOF_ = true;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	// Utility
		
	private void validateNextStateValue(String type)
	{
		JSONEvent event;
		
		if (seenEOF_)
		{
			throw new IllegalStateException("Have already processed EOF");
		}
		
		// A bare value at top level is rejected: a value must sit inside an array or an object.
		if (eventStack_.isEmpty())
		{
			throw new IllegalStateException("Trying to add a " + type + " inside nothing");
		}
		
		event = eventStack_.peek();
		
		/*
		 * Values can not be written before an enclosing structure is opened, and you can not
		 * write two values in a row without some separation.  Inside an object a value must
		 * follow a key name and name separator.
		 */
		if ((event == JSONEvent.VALUE_FALSE) ||
			(event == JSONEvent.VALUE_NULL) ||
			(event == JSONEvent.VALUE_NUMBER) ||
			(event == JSONEvent.VALUE_STRING) ||
			(event == JSONEvent.VALUE_TRUE))
		{
			throw new IllegalStateException("Trying to add a " + type + " immediately after a value");
		}
		
		if (event == JSONEvent.END_ARRAY)
		{
			throw new IllegalStateException("Trying to add a " + type + " immediately after end array");
		}
		
		if (event == JSONEvent.END_OBJECT)
		{
			throw new IllegalStateException("Trying to add a " + type + " immediately after end object");
		}
		
		if (event == JSONEvent.KEY_NAME)
		{
			throw new IllegalStateException("Trying to add a " + type + " immediately after a key name with no name separator");
		}
		
		// Inside an object a value needs KEY_NAME then NAME_SEPARATOR before it. Rejecting
		// START_OBJECT stops "{1" from being accepted.
		if (event == JSONEvent.START_OBJECT)
		{
			throw new IllegalStateException("Trying to add a " + type + " immediately after a start object with no key name and name separator");
		}
		
		if ((event == JSONEvent.VALUE_SEPARATOR) &&
			(structureStack_.peek() == JSONEvent.START_OBJECT))
		{
			throw new IllegalStateException("Trying to add a " + type + " inside an object with no key name and name separator");
		}
		
		/*
		 * The following are valid events that can precede a value:
		 *  START_ARRAY
		 *  NAME_SEPARATOR
		 *  VALUE_SEPARATOR
		 */
	}	
	
	/**
	 * Shared by every processValueNumber overload. The number itself is not kept; only the event
	 * is recorded, and the current structure is marked as having a child.
	 */
	private void innerProcessValueNumber()
	{
		eventStack_.push(JSONEvent.VALUE_NUMBER);
	
		if (!structureStackHasChildren_.isEmpty())
		{
			boolean hasChildren = structureStackHasChildren_.peek();
			if (!hasChildren)
			{
				structureStackHasChildren_.pop();
				structureStackHasChildren_.push(true);
			}
		}
	}
}
