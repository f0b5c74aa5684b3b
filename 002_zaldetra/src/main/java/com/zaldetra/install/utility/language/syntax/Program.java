/*
 * Root node of a parsed script. It executes its Statement children in order, carries the model
 * Version it was built for, and owns the top-level symbol table. execute wraps the run with the
 * notifications inherited from ExecutableSyntaxTreeNode: listeners see started, then completed on
 * success, or failed when an Exception escapes.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.syntax.statement.Statement;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.version.Version;

import java.util.Enumeration;

public final class Program extends ExecutableSyntaxTreeNode implements ScopedElement {

	private static final long serialVersionUID = 1;

	private Version modelVersion_;

	private SymbolTable symbolTable_;

	public Program() {
		super();
		// New programs are stamped with Version.FRAMEWORK_VERSION and an empty DefaultSymbolTable.
		// clone overwrites both with copies of the source program's values.
		this.modelVersion_ = Version.FRAMEWORK_VERSION;
		this.symbolTable_ = new DefaultSymbolTable();
	}

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		return result;
	}

	@Override
	public void execute() throws Throwable {
		try {
			publishExecuteStarted();
			Enumeration<SimpleTreeNode> children = this.children();
			while (children.hasMoreElements()) {
				// Every child must be a SyntaxTreeNode or the cast throws ClassCastException.
				// Children that are not Statements are skipped without running.
				SyntaxTreeNode currentNode = (SyntaxTreeNode) children.nextElement();
				if (currentNode instanceof Statement) {
					Statement currentStatement = (Statement) currentNode;
					currentStatement.execute();
				}
			}
			publishExecuteCompleted();
		} catch (Exception e) {
			publishExecuteFailed(e);
			throw e;
		}
	}

	public Version getModelVersion() {
		return this.modelVersion_;
	}

	public void setModelVersion(Version modelVersion) {
		this.modelVersion_ = modelVersion;
	}

	public SymbolTable getSymbolTable() {
		return this.symbolTable_;
	}

	public void setSymbolTable(SymbolTable symbolTable) {
		this.symbolTable_ = symbolTable;
	}

	@Override
	public Program clone() {
		Program result = new Program();
		Version modelVersion = CloneHelper.nullableClone(this.getModelVersion());
		SymbolTable symbolTable = CloneHelper.nullableClone(this.getSymbolTable());
		result.setModelVersion(modelVersion);
		result.setSymbolTable(symbolTable);
		result.addNodes(this.cloneChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof Program) {
			Program inst = (Program) obj;
			Version modelVersion = this.getModelVersion();
			Version otherModelVersion = inst.getModelVersion();
			SymbolTable symbolTable = this.getSymbolTable();
			SymbolTable otherSymbolTable = inst.getSymbolTable();
			Enumeration<SimpleTreeNode> children = this.children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion) && EqualsHelper.nullableEquals(symbolTable, otherSymbolTable) && EqualsHelper.nullableEquals(children, otherChildren)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Derived from toString, which prints the model version, the symbol table and the
		// children.
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",modelVersion=" + this.getModelVersion());
		result.append(",symbolTable=" + this.getSymbolTable());
		result.append(",children=" + ToStringHelper.toString(this.children()));
		result.append("]");
		return result.toString();
	}

}
