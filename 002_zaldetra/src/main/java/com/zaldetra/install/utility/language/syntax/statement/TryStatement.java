package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.SymbolTableKey;
import com.zaldetra.install.utility.language.syntax.CatchClause;
import com.zaldetra.install.utility.language.syntax.FormalParameter;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Represents a try statement.
 */
public final class TryStatement extends LabeledStatement
{
	private static final long serialVersionUID = 1;

	/**
	 * Validates this node.
	 */
	@Override
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		
		int childCount = getChildCount();
		if (childCount < 2)
		{
			result.addLocalizationMessage(
				validationMessageWrongNumberOfChildren(2, childCount));
		}
		
		// With no children this still reads child 0, so validation relies on getChildAt tolerating
		// an out-of-range index.
		SimpleTreeNode node = getChildAt(0);
		if (node == null)
		{
			result.addLocalizationMessage(
				validationMessageOperandNull(0));
		}
		else if (
			!(node instanceof Block))
		{
			result.addLocalizationMessage(
				validationMessageOperandTypeWrongType(0, node.getClass(), Block.class));
		}
		
		for (int i = 1; i < childCount; i++)
		{
			node = getChildAt(i);
			
			if (node == null)
			{
				result.addLocalizationMessage(
					validationMessageOperandNull(i));
			}
			else if (node instanceof CatchClause)
			{
				CatchClause catchClause = (CatchClause)node;
				FormalParameter catchFormalParameter = catchClause.getCatchFormalParameter();
				String variableName = catchFormalParameter.getVariableName();

				// Validation binds a placeholder of type Throwable under the catch parameter name
				// so the catch block can resolve that name before any exception exists.
				Variable dummyVariable = new Variable(Throwable.class);
				dummyVariable.setVariableType(Variable.VariableType.EXCEPTION_HANDLER_PARAMETER);
				catchClause.setVariable(variableName, dummyVariable);
			}
			else if (
				i == (childCount - 1) && 
				(node instanceof Block))
			{
				// Last item may be a Block (finally block)
			}
			else
			{
				result.addLocalizationMessage(
					validationMessageOperandTypeWrongType(i, node.getClass(), CatchClause.class));
			}
		}
		
		return result;
	}
	
	/**
	 * Executes this node.
	 */
	@Override
	public void execute() throws Throwable
	{
		// The finally block runs before completion is published, and an unhandled throwable is
		// rethrown only after both, so listeners see completion even when the statement ends by
		// throwing.
		publishExecuteStarted();
		
		Throwable uncaughtThrowable = null;
		try
		{
			handleTry();
		}
		catch (Throwable t)
		{
			// A throwable raised inside a catch block escapes here directly, skipping the rethrow
			// below; the finally block still runs first.
			uncaughtThrowable = handleCatches(t);
		}
		finally
		{
			handleFinally();
		}
		
		publishExecuteCompleted();
		
		if (uncaughtThrowable != null)
		{
			// Only throwables that no catch clause accepted reach this point; a handled throwable
			// is swallowed.
			throw uncaughtThrowable;
		}
	}

	/**
	 * Clones this node.
	 */
	@Override
	public TryStatement clone()
	{
		TryStatement result = new TryStatement();
		
		List<String> labels = CloneHelper.nullableCloneString(getLabels());
		result.setLabels(labels);
		result.addNodes(cloneChildren());
		
		return result;
	}
	
	/**
	 * Determines if this object is equal to another object.  Objects that are equal should have equal hash codes.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj != null && obj instanceof TryStatement)
		{
			TryStatement inst = (TryStatement)obj;
			List<String> labels = getLabels();
			List<String> otherLabels = inst.getLabels();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			
			if (EqualsHelper.nullableEquals(labels, otherLabels) &&
			    EqualsHelper.nullableEquals(children, otherChildren))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a hash code value for this object.  Objects that are equal should have equal hash codes.
	 */
	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}
	
	/**
	 * Returns a string representation of this object.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",labels=" + ToStringHelper.toString(getLabels()));
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");

		return result.toString();
	}

	/**
	 * Executes the try block (the first child).
	 * 
	 * @throws Throwable
	 */
	private void handleTry()
		throws Throwable
	{
		Block tryBlock = (Block)getChildAt(0);
		tryBlock.execute();
	}

	/**
	 * Runs the first catch clause that matches the given throwable.
	 * 
	 * @param t the throwable raised by the try block
	 * 
	 * @return the throwable if no catch clause handled it, otherwise null
	 */
	private Throwable handleCatches(Throwable t)
		throws Throwable
	{
		Throwable result = null;
		
		int childCount = getChildCount();
		boolean found = false;
		// Catch clauses are tried in child order and the first one whose type accepts the
		// throwable wins, as in Java.
		for (int i = 1; !found && i < childCount; i++)
		{
			SimpleTreeNode node = getChildAt(i);
			if (node instanceof CatchClause)
			{
				CatchClause catchClause = (CatchClause)node;
				found = handleCatch(t, catchClause);
			}
		}
		
		if (!found)
		{
			result = t;
		}
		
		return result;
	}

	/**
	 * Executes the catch clause if its parameter type accepts the throwable.
	 * 
	 * @param t the throwable to handle
	 * @param catchClause the catch clause to try
	 * 
	 * @return true if the catch clause handled the throwable
	 * 
	 * @throws Throwable
	 */
	private boolean handleCatch(Throwable t, CatchClause catchClause)
		throws Throwable
	{
		boolean result = false;
		
		FormalParameter catchFormalParameter = catchClause.getCatchFormalParameter();
		String catchFormalParameterType = catchFormalParameter.getVariableType();
		// The declared catch type is resolved by name at run time, so a type that cannot be loaded
		// throws here instead of being skipped.
		Class<?> clazz = Class.forName(catchFormalParameterType);
		Class<?> type = t.getClass();
		
		if (clazz.isAssignableFrom(type))
		{
			result = true;
			
			int modifiers = convertModifiers(catchFormalParameter.getVariableModifiers());

			String variableName = catchFormalParameter.getVariableName();
			
			SymbolTableKey.SymbolTableKeyContext context = SymbolTableKey.SymbolTableKeyContext.EXPRESSION_NAME;
			SymbolTableKey key = new SymbolTableKey(context, variableName);
			
			// The variable is typed with the throwable's actual class, not the declared catch
			// type, so a catch of Exception that receives an IOException binds an IOException.
			Variable variable = new Variable(type, t);
			variable.setModifiers(modifiers);
			variable.setVariableType(Variable.VariableType.EXCEPTION_HANDLER_PARAMETER);
			
			catchClause.setVariable(variableName, variable);
			
			Block catchBlock = catchClause.getCatchBlock();
			catchBlock.execute();
			
			// Removal is skipped if the catch block throws, leaving the binding in the clause's
			// symbol table.
			catchClause.getSymbolTable().remove(key);
		}
		
		return result;
	}

	/**
	 * Executes the finally block if the last child is a block.
	 * 
	 * @throws Throwable
	 */
	private void handleFinally()
		throws Throwable
	{
		int childCount = getChildCount();
		// The last child is run as finally only when it is a Block; with just a try block and no
		// catch clauses, that try block is also the last child and would run again here.
		SimpleTreeNode node = getChildAt(childCount - 1);
		if (node instanceof Block)
		{
			Block finallyBlock = (Block)node;
			finallyBlock.execute();
		}
	}

	/**
	 * Converts modifier keywords into reflection modifier flags.
	 * 
	 * @param modifiers the modifier keywords
	 * 
	 * @return the combined modifier flags
	 */
	private static int convertModifiers(List<String> modifiers)
	{
		// Unknown keywords are ignored; for example "final" and "public" combine to Modifier.FINAL
		// | Modifier.PUBLIC, which is 0x10 | 0x1 = 0x11.
		int result = 0;
		
		if (modifiers != null)
		{
			for (String modifier : modifiers)
			{
				if (modifier.equals("abstract"))
				{
					result |= java.lang.reflect.Modifier.ABSTRACT;
				}
				else if (modifier.equals("final"))
				{
					result |= java.lang.reflect.Modifier.FINAL;
				}
				else if (modifier.equals("interface"))
				{
					result |= java.lang.reflect.Modifier.INTERFACE;
				}
				else if (modifier.equals("native"))
				{
					result |= java.lang.reflect.Modifier.NATIVE;
				}
				else if (modifier.equals("private"))
				{
					result |= java.lang.reflect.Modifier.PRIVATE;
				}
				else if (modifier.equals("protected"))
				{
					result |= java.lang.reflect.Modifier.PROTECTED;
				}
				else if (modifier.equals("public"))
				{
					result |= java.lang.reflect.Modifier.PUBLIC;
				}
				else if (modifier.equals("static"))
				{
					result |= java.lang.reflect.Modifier.STATIC;
				}
				else if (modifier.equals("strict"))
				{
					result |= java.lang.reflect.Modifier.STRICT;
				}
				else if (modifier.equals("synchronized"))
				{
					result |= java.lang.reflect.Modifier.SYNCHRONIZED;
				}
				else if (modifier.equals("transient"))
				{
					result |= java.lang.reflect.Modifier.TRANSIENT;
				}
				else if (modifier.equals("volatile"))
				{
					result |= java.lang.reflect.Modifier.VOLATILE;
				}
			}
		}
		
		return result;
	}
}
