/*
 * Models a labeled block that runs its child statements in order and owns a symbol table as a
 * scoped element. execute walks the children, casts each to Statement and runs it, publishing
 * start and completion events around the run, or a failure event. Each instance creates its own
 * empty symbol table, which can be replaced. The table is cloned, compared and printed together
 * with the labels and children.
 */
package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Represents a block of statements.
 */
public final class
Block
    extends LabeledStatement
    implements ScopedElement
{
    private static final long serialVersionUID = 1L;

    /* Members */

    private SymbolTable symbolTable_;

    /* Constructor */

    /**
     * Constructs an empty block instance.
     */
    public
    Block()
    {
        // Each block gets a fresh DefaultSymbolTable. Two blocks share a table only if
        // setSymbolTable installs the same one in both.
        this.symbolTable_ = new DefaultSymbolTable();

        return;
    }

    /* Statement Interface */

    @Override
    public LocalizationList
    validate()
    {
        LocalizationList result;

        // A block accepts any children, including none, so validate always returns an empty list.
        // The child statements are not validated here.
        result = new LocalizationList();

        return result;
    }

    @Override
    public void
    execute()
        throws Throwable
    {
        try
        {
            this.publishExecuteStarted();
            {
                Enumeration<SimpleTreeNode> statements;

                statements = this.children();
                // With no children the loop body never runs, and the block only publishes start
                // and completion.
                if(null != statements)
                {
                    while(true == statements.hasMoreElements())
                    {
                        Statement statement;

                        // Each child is cast to Statement, so a child of another kind throws
                        // ClassCastException, which is then published as a failure.
                        statement = (Statement)statements.nextElement();

                        // A statement that throws ends the loop, so the statements after it do not
                        // run.
                        statement.execute();
                    }
                }
            }
            this.publishExecuteCompleted();
        }
        catch(Exception e)
        {
            // Only Exceptions are published as failures. Errors thrown by a child propagate
            // without a failure event.
            this.publishExecuteFailed(e);
            throw e;
        }

        return;
    }

    /* ScopedElement Interface */

    @Override
    public SymbolTable
    getSymbolTable()
    {
        return this.symbolTable_;
    }

    @Override
    public void
    setSymbolTable(SymbolTable table)
    {
        // The table is stored as given, and any replacement also takes part in clone, equals and
        // toString.
        this.symbolTable_ = table;

        return;
    }

    /* Cloneable Interface */

    @Override
    public Block clone()
    {
        Block result;

        result = new Block();

        {
            List<String> labels;
            SymbolTable symbolTable;

            labels      = CloneHelper.nullableCloneString(this.getLabels());
            // The copy takes its labels and symbol table from CloneHelper before the cloned
            // children are added.
            symbolTable = CloneHelper.nullableClone(this.getSymbolTable());

            result.setLabels(labels);
            result.setSymbolTable(symbolTable);
        }

        result.addNodes(this.cloneChildren());

        return result;
    }

    /* Object Methods */

    @Override
    public boolean
    equals(Object obj)
    {
        boolean result;

        result = false;

        if(null != obj && obj instanceof Block)
        {
            Block inst;
            List<String> labels;
            List<String> otherLabels;
            SymbolTable symbolTable;
            SymbolTable otherSymbolTable;
            Enumeration<SimpleTreeNode> children;
            Enumeration<SimpleTreeNode> otherChildren;

            inst = (Block)obj;

            labels             = this.getLabels();
            otherLabels        = inst.getLabels();
            symbolTable        = this.getSymbolTable();
            otherSymbolTable   = inst.getSymbolTable();
            children           = this.children();
            otherChildren      = inst.children();

            // Equality also requires equal symbol tables, so two blocks holding equal statements
            // but different tables are not equal.
            if(true == EqualsHelper.nullableEquals(labels, otherLabels) &&
               true == EqualsHelper.nullableEquals(symbolTable, otherSymbolTable) &&
               true == EqualsHelper.nullableEquals(children, otherChildren))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int
    hashCode()
    {
        // The hash comes from the toString text, which includes the symbol table's own string form
        // as well as the labels and children.
        return this.toString().hashCode();
    }

    @Override
    public String
    toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        {
            result.append("class="       + this.getClass().getName());

            result.append(",labels="     + ToStringHelper.toString(this.getLabels()));
            result.append(",symbolTable=" + this.getSymbolTable());
            result.append(",children="   + ToStringHelper.toString(this.children()));
        }
        result.append("]");

        return result.toString();
    }
}
