/*
 * Models a column's nullability constraint: a name, a nullable option that defaults to
 * NOT_SPECIFIED, and the deferrability held by the superclass. clone copies all three through the
 * setters. equals requires matching names and then equalsIgnoreName, which compares the option and
 * the deferrability by identity. hashCode is taken from toString, which prints exactly those three
 * values.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class NullableColumnConstraint extends AbstractColumnConstraint
implements PublicallyCloneable<NullableColumnConstraint>
{
    private AbstractConstraint.ColumnNullableOption nullableOption_ =
        AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED;

    public AbstractConstraint.ColumnNullableOption getNullableOption()
    {
        return nullableOption_;
    }

    public void setNullableOption(
        AbstractConstraint.ColumnNullableOption nullableOption)
    {
        nullableOption_ = nullableOption;
    }

    @Override
    public NullableColumnConstraint clone()
    {
        NullableColumnConstraint result =
            new NullableColumnConstraint();

        String name = CloneHelper.nullableClone(getName());
        ColumnNullableOption nullableOption =
            getNullableOption();
        // Deferrability lives in the superclass and has to be copied explicitly; otherwise the
        // copy keeps the value it was created with.
        ConstraintDeferrabilityOption deferrability =
            getDeferrability();

        result.setName(name);
        result.setNullableOption(nullableOption);
        result.setDeferrability(deferrability);

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof NullableColumnConstraint))
        {
            NullableColumnConstraint nullableColumnConstraint =
                (NullableColumnConstraint)obj;

            String name = getName();
            String otherName = nullableColumnConstraint.getName();

            if (EqualsHelper.nullableEquals(name, otherName) &&
                (equalsIgnoreName(nullableColumnConstraint)))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Ignores the name and returns false for a null argument. Because the option is compared by
     * identity, NOT_SPECIFIED matches only NOT_SPECIFIED and never an explicit option.
     */
    public boolean equalsIgnoreName(
        NullableColumnConstraint nullableColumnConstraint)
    {
        boolean result = false;

        if (nullableColumnConstraint != null)
        {
            ColumnNullableOption nullableOption = getNullableOption();
            ColumnNullableOption otherNullableOption =
                nullableColumnConstraint.getNullableOption();
            ConstraintDeferrabilityOption deferrability =
                getDeferrability();
            ConstraintDeferrabilityOption otherDeferrability =
                nullableColumnConstraint.getDeferrability();

            if ((nullableOption == otherNullableOption) &&
                (deferrability == otherDeferrability))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the toString text, which holds the same name, option and
        // deferrability that equals compares.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",nullableOption=" + getNullableOption());
        result.append(",deferrability=" + getDeferrability());
        result.append("]");

        return result.toString();
    }
}
