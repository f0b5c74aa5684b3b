/*
 * Implements logical OR over two Boolean operands as a tree node whose value is boolean. validate
 * reports a wrong child count, a missing operand, a missing type, or any operand type other than
 * Boolean after remapPrimitiveType. evaluate casts both results to Boolean and combines them with
 * |. clone, equals, hashCode and toString are driven by the children, as in the equality nodes.
 */
package com.zaldetra.install.utility.language.syntax.expression.logical;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.BinaryExpression;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;

public final class LogicalOrExpression
        extends BinaryExpression<Boolean> {
    private static final long serialVersionUID = 0x1L;


    /**
     * Each operand is checked on its own, so one call can report problems on both sides as well as
     * a wrong child count.
     */
    @Override
    public LocalizationList validate() {
        LocalizationList result;

        result = new LocalizationList();

        {
            int childCount;

            childCount = this.getChildCount();

            // Any count other than two is reported with the expected value 2 and the actual count.
            if (childCount != 2) {
                result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
            }
        }

        {
            Expression<?> leftOperand;

            leftOperand = this.getLeftOperand();

            if (leftOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(0));
            } else {
                Class<?> leftOperandType;

                leftOperandType = leftOperand.getType();

                leftOperandType = remapPrimitiveType(leftOperandType);

                // A null type gets its own message instead of a wrong-type message.
                if (leftOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(0));
                } else {
                    // Only Boolean passes after remapping; any other class is reported at index 0
                    // with Boolean as the expected class.
                    if (!Boolean.class.equals(leftOperandType)) {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(0, leftOperandType, Boolean.class));
                    }
                }
            }
        }

        {
            Expression<?> rightOperand;

            rightOperand = this.getRightOperand();

            if (rightOperand == null) {
                result.addLocalizationMessage(validationMessageOperandNull(1));
            } else {
                Class<?> rightOperandType;

                rightOperandType = rightOperand.getType();

                rightOperandType = remapPrimitiveType(rightOperandType);

                if (rightOperandType == null) {
                    result.addLocalizationMessage(validationMessageOperandTypeNull(1));
                } else {
                    // The same rule applies to the right side, reported at index 1.
                    if (!Boolean.class.equals(rightOperandType)) {
                        result.addLocalizationMessage(validationMessageOperandTypeWrongType(1, rightOperandType, Boolean.class));
                    }
                }
            }
        }

        return(result);
    }


    /**
     * Always the primitive boolean class.
     */
    @Override
    public Class<?> getType() {
        return(boolean.class);
    }

    /**
     * Both operands are evaluated before combining, so the right side runs even when the left is
     * true. A non-Boolean result fails the cast, and a null fails when unboxed for |.
     */
    @Override
    public Boolean evaluate()
            throws Throwable {
        Boolean result;

        result = null;

        {
            Boolean left;
            Boolean right;

            left  = (Boolean)this.getLeftOperand().evaluate();
            right = (Boolean)this.getRightOperand().evaluate();

            // Gives false only when both are false; for example, false | true gives true.
            result = left | right;
        }

        return(result);
    }


    /**
     * A new node receives the copies made by cloneChildren.
     */
    @Override
    public LogicalOrExpression clone() {
        LogicalOrExpression result;

        result = new LogicalOrExpression();

        result.addNodes(this.cloneChildren());

        return(result);
    }

    /**
     * Matches only another LogicalOrExpression whose child enumeration nullableEquals reports as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;

        result = false;

        if ((obj != null) && (obj instanceof LogicalOrExpression)) {

            LogicalOrExpression inst;

            inst = (LogicalOrExpression)obj;
            {
                Enumeration<SimpleTreeNode> a;
                Enumeration<SimpleTreeNode> aa;

                a = this.children();
                aa = inst.children();

                if (EqualsHelper.nullableEquals(a, aa)) {
                    result = true;
                }
            }
        }

        return(result);
    }

    /**
     * The hash is taken from the toString text, which holds the class name and the children.
     */
    @Override
    public int hashCode() {
        return(this.toString().hashCode());
    }

    /**
     * Produces [class=<full class name>,children=<text>].
     */
    @Override
    public String toString() {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",children=" + ToStringHelper.toString(this.children()));
        result.append("]");

        return(result.toString());
    }
}
