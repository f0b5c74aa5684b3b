/*
 * Models an assert statement. Its first child is a boolean condition expression and an optional
 * second child is an expression supplying the failure detail. validate checks this shape. When the
 * enabled flag is set, execute evaluates the condition and passes it to a Java assert, which
 * evaluates the detail expression only if the check fails. The enabled flag is copied by clone,
 * compared by equals and printed by toString, together with the labels and children.
 */
package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Represents an assertion statement.
 */
public final class
AssertStatement
    extends LabeledStatement
{
    private static final long serialVersionUID = 1L;

    /* Members */

    private boolean enabled_;

    /* Constructors */

    /**
     * Constructs an empty assertion statement.
     */
    public AssertStatement()
    {
        // Assertions start enabled. After setEnabled(false), execute skips both expressions but
        // still publishes start and completion.
        this.enabled_ = true;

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
        Expression<?> expression;
        Class<?> clazz;

        result = new LocalizationList();

        childCount = this.getChildCount();

        // One or two children are accepted. The operand checks below still run when the count is
        // out of range.
        if(childCount < 1 || childCount > 2)
        {
            result.addLocalizationMessage
                (this.validationMessageWrongNumberOfChildren(1, childCount));
        }

        // Check conditional operand.

        node = this.getChildAt(0);
        if(null == node)
        {
            result.addLocalizationMessage
                (this.validationMessageOperandNull(0));
        }
        else
        {
            if(true == (node instanceof Expression))
            {
                expression = (Expression<?>)node;

                clazz = expression.getType();
                // The condition needs a non-null type that remapPrimitiveType maps to
                // Boolean.class.
                if(null == clazz || Boolean.class != remapPrimitiveType(clazz))
                {
                    result.addLocalizationMessage
                        (this.validationMessageShouldBeExpressionType
                            (0, Boolean.class));
                }
            }
            else
            {
                // A child that is not an Expression gets the same message as a condition of the
                // wrong type.
                result.addLocalizationMessage
                    (this.validationMessageShouldBeExpressionType
                        (0, Boolean.class));
            }
        }

        // Check optional result operand.

        if(2 == childCount)
        {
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
                    expression = (Expression<?>)node;

                    clazz = remapPrimitiveType(expression.getType());

                    // The detail expression may have any type except a null or Void one after
                    // remapping, because its value becomes the assertion message.
                    if(null == clazz || Void.class == clazz)
                    {
                        result.addLocalizationMessage
                            (this.validationMessageShouldBeExpression(1));
                    }
                }
                else
                {
                    result.addLocalizationMessage
                        (this.validationMessageShouldBeExpression(1));
                }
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
                // When the flag is off, neither expression is evaluated.
                if(true == this.getEnabled())
                {
                    int childCount;
                    Expression<?> assertCondition;
                    Object o;

                    childCount = this.getChildCount();

                    assertCondition = (Expression<?>)this.getChildAt(0);

                    // The condition is always evaluated here, before the child count is consulted
                    // and regardless of whether JVM assertions are on.
                    o = assertCondition.evaluate();

                    if(1 == childCount)
                    {
                        // A Java assert runs its check only when the JVM has assertions enabled
                        // for this class. Otherwise the Boolean cast and the check are skipped,
                        // and execution completes normally whatever the condition was.
                        assert (Boolean)o;
                    }
                    else
                    {
                        Expression<?> assertResult;

                        assertResult = (Expression<?>)this.getChildAt(1);

                        // The detail expression is evaluated only when the condition is false, and
                        // its value becomes the message of the AssertionError.
                        assert (Boolean)o : assertResult.evaluate();
                    }
                }
            }
            this.publishExecuteCompleted();
        }
        catch(AssertionError ae)
        {
            // An AssertionError is rethrown before publishExecuteCompleted and without
            // publishExecuteFailed, so for a failed assertion only the start has been published.
            throw ae;
        }
        catch(Exception e)
        {
            // Exceptions from either expression are published as a failure and then rethrown. This
            // includes cast and unboxing failures, such as a non-Boolean or null condition value.
            // Errors other than AssertionError pass through without being published.
            this.publishExecuteFailed(e);
            throw e;
        }

        return;
    }

    /**
     * Returns the enabled flag.
     *
     * @return the enabled flag
     */
    public boolean
    getEnabled()
    {
        return this.enabled_;
    }

    /**
     * Sets the enabled flag.
     *
     * @param enabled the enabled flag
     */
    public void
    setEnabled(boolean enabled)
    {
        this.enabled_ = enabled;

        return;
    }

    /* Cloneable Interface */

    @Override
    public AssertStatement clone()
    {
        AssertStatement result;

        result = new AssertStatement();

        {
            List<String> labels;
            boolean enabled;

            // The labels come through CloneHelper and the enabled flag is carried over. The cloned
            // children are added afterwards.
            labels = CloneHelper.nullableCloneString(this.getLabels());
            enabled = this.getEnabled();

            result.setLabels(labels);
            result.setEnabled(enabled);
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

        if(null != obj && obj instanceof AssertStatement)
        {
            AssertStatement inst;
            List<String> labels;
            List<String> otherLabels;
            boolean enabled;
            boolean otherEnabled;
            Enumeration<SimpleTreeNode> children;
            Enumeration<SimpleTreeNode> otherChildren;

            inst = (AssertStatement)obj;

            labels          = this.getLabels();
            otherLabels     = inst.getLabels();
            enabled         = this.getEnabled();
            otherEnabled    = inst.getEnabled();
            children        = this.children();
            otherChildren   = inst.children();

            // Two statements are equal only when their labels, enabled flags and children all
            // match.
            if(true == EqualsHelper.nullableEquals(labels, otherLabels) &&
               enabled == otherEnabled &&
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
        // The hash comes from the toString text, which covers the class name, labels, enabled flag
        // and children.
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
            result.append("class="     + this.getClass().getName());

            result.append(",labels="   + ToStringHelper.toString(this.getLabels()));
            result.append(",enabled="  + this.getEnabled());
            result.append(",children=" + ToStringHelper.toString(this.children()));
        }
        result.append("]");

        return result.toString();
    }
}
