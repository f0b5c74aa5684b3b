/*
 * Models a do/while loop whose first child is the body statement and whose second is a boolean
 * condition expression. validate reports a wrong child count and checks the kind and type of each
 * child. execute runs the body, then evaluates the condition, and repeats while the condition
 * yields true, so the body always runs at least once. A per-instance symbol table makes the loop a
 * scoped element. The table is cloned, compared and printed with the labels and children.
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
 * Represents a <code>do</code>/<code>while</code> control flow statement.
 */
public final class
DoStatement
    extends LabeledStatement
    implements ScopedElement
{
    private static final long serialVersionUID = 1L;

    /* Members */

    private SymbolTable symbolTable_;

    /* Constructors */

    /**
     * Constructs an empty <code>do</code>/<code>while</code> statement.
     */
    public DoStatement()
    {
        // Every loop starts with its own empty DefaultSymbolTable.
        this.symbolTable_ = new DefaultSymbolTable();

        return;
    }

    /* Statement Interface */

    @Override
    public LocalizationList
    validate()
    {
        LocalizationList result;
        SimpleTreeNode node;
        int childCount;

        result = new LocalizationList();

        childCount = this.getChildCount();
        // Exactly two children are required, but both operand checks below still run when the
        // count differs.
        if(2 != childCount)
        {
            result.addLocalizationMessage
                (this.validationMessageWrongNumberOfChildren(2, childCount));
        }

        // Check statement.

        node = this.getChildAt(0);
        if(null == node)
        {
            result.addLocalizationMessage
                (this.validationMessageOperandNull(0));
        }
        else
        {
            // The body may be any Statement. Only its kind is checked here, not its own validity.
            if(false == (node instanceof Statement))
            {
                result.addLocalizationMessage
                    (this.validationMessageShouldBeStatement(0));
            }
        }

        // Check expression operand.

        node = this.getChildAt(1);
        if(null == node)
        {
            result.addLocalizationMessage
                (this.validationMessageOperandNull(1));
        }
        else
        {
            if(true == (node instanceof Expression))
            {
                Expression<?> expression;
                Class<?> clazz;

                expression = (Expression<?>)node;

                clazz = expression.getType();
                // The condition needs a non-null type that remapPrimitiveType maps to
                // Boolean.class. A child that is not an Expression gets the same message.
                if(null == clazz || Boolean.class != remapPrimitiveType(clazz))
                {
                    result.addLocalizationMessage
                        (this.validationMessageShouldBeExpressionType
                            (1, Boolean.class));
                }
            }
            else
            {
                result.addLocalizationMessage
                    (this.validationMessageShouldBeExpressionType
                        (1, Boolean.class));
            }
        }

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
                Statement statement;
                Expression<?> condition;
                Object o;

                // Both children are read and cast once, before the loop. A child of the wrong kind
                // therefore fails with ClassCastException before the body ever runs.
                statement = (Statement)this.getChildAt(0);
                condition = (Expression<?>)this.getChildAt(1);

                do
                {
                    // The body runs before the condition is first evaluated, which is what makes
                    // this a do/while rather than a while loop.
                    statement.execute();

                    // The condition is re-evaluated after every pass and its value is cast to
                    // Boolean and unboxed. A non-Boolean value throws ClassCastException and a
                    // null value throws NullPointerException. For example, a condition yielding
                    // true, true, false runs the body three times.
                    o = condition.evaluate();
                }
                while(true == (Boolean)o);
            }
            this.publishExecuteCompleted();
        }
        catch(Exception e)
        {
            // An Exception from the body or the condition ends the loop and is published before it
            // is rethrown. Errors pass through without a failure event.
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
        // The table is stored as given and is used by clone, equals and toString from then on.
        this.symbolTable_ = table;

        return;
    }

    /* Cloneable Interface */

    @Override
    public DoStatement clone()
    {
        DoStatement result;

        result = new DoStatement();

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

        if(null != obj && obj instanceof DoStatement)
        {
            DoStatement inst;
            List<String> labels;
            List<String> otherLabels;
            SymbolTable symbolTable;
            SymbolTable otherSymbolTable;
            Enumeration<SimpleTreeNode> children;
            Enumeration<SimpleTreeNode> otherChildren;

            inst = (DoStatement)obj;

            labels             = this.getLabels();
            otherLabels        = inst.getLabels();
            symbolTable        = this.getSymbolTable();
            otherSymbolTable   = inst.getSymbolTable();
            children           = this.children();
            otherChildren      = inst.children();

            // Labels, symbol table and children must all match for two loops to be equal.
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
        // The hash comes from the toString text covering the class name, labels, symbol table and
        // children.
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
