/*
 * Models a catch clause as a syntax tree node with two expected children: the caught formal
 * parameter at index 0 and the handler Block at index 1. It also has its own symbol table, so the
 * clause forms a scope for that parameter. validate checks that shape and, for a non-array
 * parameter, loads the named type by reflection to confirm it is a Throwable. The typed getters
 * cast those two children directly, so they rely on a tree with the shape validate expects.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.syntax.statement.Block;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.util.Enumeration;

public final class CatchClause extends SyntaxTreeNode implements ScopedElement {

	private static final long serialVersionUID = 1;

	/**
	 * Scope for names declared by this clause. Each new clause starts with an empty
	 * DefaultSymbolTable, and clone installs a copy made through CloneHelper.
	 */
	private SymbolTable symbolTable_;

	public CatchClause() {
		super();
		symbolTable_ = new DefaultSymbolTable();
	}

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		int childCount = this.getChildCount();
		if (childCount != 2) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
		}
		SimpleTreeNode node = this.getChildAt(0);
		if (node == null) {
			result.addLocalizationMessage(validationMessageOperandNull(0));
		} else if (node instanceof FormalParameter == false) {
			result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, node.getClass(), FormalParameter.class));
		} else {
			FormalParameter formalParameter = (FormalParameter) node;
			int dimensionality = formalParameter.getDimensionality();
			String variableType = formalParameter.getVariableType();
			// Only non-array parameters are checked; for a dimensionality of 1 or more the type
			// name is never loaded. Class.forName needs a fully qualified name. Any failure to
			// load it is logged rather than added to the result, so an unknown type produces no
			// validation message.
			if (dimensionality == 0) {
				try {
					Class<?> clazz = Class.forName(variableType);
					// A message is reported for non-Throwable types.
					if (Throwable.class.isAssignableFrom(clazz) == false) {
						result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, clazz, Throwable.class));
					}
				} catch (Throwable t) {
					Log.getInstance().logThrowable(this, "Failed to generate placeholder variable", (String) null, t);
				}
			}
		}
		node = this.getChildAt(1);
		if (node == null) {
			result.addLocalizationMessage(validationMessageOperandNull(1));
		} else if (node instanceof Block == false) {
			result.addLocalizationMessage(validationMessageOperandTypeWrongType(1, node.getClass(), Block.class));
		}
		return result;
	}

	public SymbolTable getSymbolTable() {
		return this.symbolTable_;
	}

	public void setSymbolTable(SymbolTable symbolTable) {
		this.symbolTable_ = symbolTable;
	}

	/**
	 * Casts child 0 without checking, so a different node type there throws ClassCastException.
	 */
	public FormalParameter getCatchFormalParameter() {
		return (FormalParameter) this.getChildAt(0);
	}

	public Block getCatchBlock() {
		return (Block) this.getChildAt(1);
	}

	@Override
	public CatchClause clone() {
		CatchClause result =  new CatchClause();
		SymbolTable symbolTable = CloneHelper.nullableClone(this.getSymbolTable());
		result.setSymbolTable(symbolTable);
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof CatchClause) {
			CatchClause inst = (CatchClause) obj;
			SymbolTable symbolTable = this.getSymbolTable();
			SymbolTable otherSymbolTable = inst.getSymbolTable();
			Enumeration<SimpleTreeNode> children = this.children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			// The symbol table takes part in equality, so two clauses with identical children but
			// differently filled scopes are not equal.
			if (EqualsHelper.nullableEquals(symbolTable, otherSymbolTable) && EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",symbolTable=" + this.getSymbolTable());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");
		return result.toString();
	}

}
