/*
 * Models a while loop node whose child 0 is a boolean condition expression and child 1 is the body
 * statement. validate checks that shape, and execute relies on it by casting both children and
 * re-running the body for as long as the condition evaluates to true. Each instance also carries
 * its own symbol table as a ScopedElement, which clone copies and which equals and toString
 * include alongside labels and children.
 */
package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Represents a while execution statement.
 */
public final class WhileStatement extends LabeledStatement
	implements ScopedElement
{
	private static final long serialVersionUID = 1;

	/**
	 * Each new node starts with its own DefaultSymbolTable; setSymbolTable replaces it, and clone
	 * passes it through CloneHelper.nullableClone for the copy.
	 */
	private SymbolTable symbolTable_ = new DefaultSymbolTable();

	/**
	 * Validates this node.
	 */
	@Override
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		
		int childCount = getChildCount();
		// A wrong child count is reported, but the remaining checks still run, so one call can
		// collect several messages.
		if (childCount != 2)
		{
			result.addLocalizationMessage(
				validationMessageWrongNumberOfChildren(2, childCount));
		}
		
		SimpleTreeNode node = getChildAt(0);
		if (node == null)
		{
			result.addLocalizationMessage(
				validationMessageOperandNull(0));
		}
		else if (node instanceof Expression)
		{
			Expression<?> expression = (Expression)node;
			Class<?> clazz = expression.getType();
			// The condition's type goes through remapPrimitiveType and must then be exactly
			// Boolean.class; a null type fails too, with the same message as a child that is not
			// an Expression.
			if (clazz == null || Boolean.class !=  remapPrimitiveType(clazz))
			{
				result.addLocalizationMessage(
					validationMessageShouldBeExpressionType(0, Boolean.class));
			}
		}
		else
		{
			result.addLocalizationMessage(
				validationMessageShouldBeExpressionType(0, Boolean.class));
		}
		
		node = getChildAt(1);
		if (node == null)
		{
			result.addLocalizationMessage(
				validationMessageOperandNull(1));
		}
		else if (
			!(node instanceof Statement))
		{
			result.addLocalizationMessage(
				validationMessageShouldBeStatement(1));
		}
		
		return result;
	}

	/**
	 * Executes this node.
	 */
	@Override
	public void execute()
		throws Throwable
	{
		try
		{
			publishExecuteStarted();
			
			// Both casts assume validate has passed; a wrong child type shows up here as a
			// ClassCastException, which the catch below publishes as a failure.
			Expression<?> condition = (Expression<?>)getChildAt(0);
			Statement statement = (Statement)getChildAt(1);
			
			// The condition is evaluated again before every pass, so a false first result skips
			// the body entirely; a null result fails on unboxing with a NullPointerException.
			while (((Boolean)condition.evaluate()).booleanValue())
			{
				statement.execute();
			}
			
			publishExecuteCompleted();
		}
		catch (Exception e)
		{
			// Only Exception subclasses are published as failures and rethrown; any other
			// Throwable propagates without either publishExecuteFailed or publishExecuteCompleted.
			publishExecuteFailed(e);
			throw e;
		}
	}

	/**
	 * Returns the symbol table for this scoped element.
	 */
	public SymbolTable getSymbolTable()
	{
		return symbolTable_;
	}

	/**
	 * Sets the symbol table for this scoped element.
	 * 
	 * @param symbolTable the symbol table
	 */
	public void setSymbolTable(SymbolTable symbolTable)
	{
		symbolTable_ = symbolTable;
	}

	/**
	 * Clones this node.
	 */
	@Override
	public WhileStatement clone()
	{
		WhileStatement result = new WhileStatement();
		
		List<String> labels = CloneHelper.nullableCloneString(getLabels());
		SymbolTable symbolTable = CloneHelper.nullableClone(getSymbolTable());
		
		result.setLabels(labels);
		result.setSymbolTable(symbolTable);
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
		
		if (obj != null && obj instanceof WhileStatement)
		{
			WhileStatement inst = (WhileStatement)obj;
			List<String> labels = getLabels();
			List<String> otherLabels = inst.getLabels();
			SymbolTable symbolTable = getSymbolTable();
			SymbolTable otherSymbolTable = inst.getSymbolTable();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			
			// Equality also compares the symbol tables through nullableEquals, so identical labels
			// and children are not enough.
			if (EqualsHelper.nullableEquals(labels, otherLabels) &&
				EqualsHelper.nullableEquals(symbolTable, otherSymbolTable) &&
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
		// Hashing the toString text covers the same labels, symbol table and children that equals
		// compares.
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
		result.append(",symbolTable=" + getSymbolTable());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");

		return result.toString();
	}
}
