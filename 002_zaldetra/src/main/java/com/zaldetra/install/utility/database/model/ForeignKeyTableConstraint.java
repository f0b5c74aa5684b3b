/*
 * Models a foreign key on a table: the referencing columns, the table and columns they point to,
 * the match type, the update and delete actions, the deferrability held by the superclass, and
 * whether an index came with the key. The setters keep both column lists non-null, the getters
 * hand them out as read-only views, and callers change them one entry at a time through the add
 * and remove methods. Copying, equality and printing all read state through the getters, so a new
 * field has to be added to clone, equalsIgnoreName and toString together. equals adds a
 * case-sensitive name check on top of equalsIgnoreName, and hashCode is taken from the toString
 * text.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForeignKeyTableConstraint extends AbstractTableConstraint
implements PublicallyCloneable<ForeignKeyTableConstraint>
{
    /**
     * Starts as an empty list, and setReferencingColumns swaps a null argument for a new empty
     * list, so the add and remove methods always have a list to work on.
     */
    private List<String> referencingColumns_ = new ArrayList<>();
    private String referencedTable_ = null;
    private List<String> referencedColumns_ = new ArrayList<>();
    /**
     * NOT_SPECIFIED is the default for the match type and both rules. equalsIgnoreName compares
     * these by identity, so NOT_SPECIFIED does not match an explicit value.
     */
    private ForeignKeyMatchTypeOption matchType_ =
        ForeignKeyMatchTypeOption.NOT_SPECIFIED;
    private ForeignKeyReferentialActionOption updateRule_ =
        ForeignKeyReferentialActionOption.NOT_SPECIFIED;
    private ForeignKeyReferentialActionOption deleteRule_ =
        ForeignKeyReferentialActionOption.NOT_SPECIFIED;
    /**
     * Takes part in equalsIgnoreName, so two keys that agree on everything else still differ when
     * only one has this flag set.
     */
    private boolean autoIndexPresent_ = false;

    public List<String> getReferencingColumns()
    {
        List<String> result = null;

        if (referencingColumns_ != null)
        {
            // The view is backed by the live list, so later add or remove calls show through it,
            // and any attempt to modify the view throws UnsupportedOperationException.
            result = Collections.unmodifiableList(referencingColumns_);
        }

        return result;
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller can still change it. A null
     * argument becomes a new empty list, which keeps addReferencingColumn and
     * removeReferencingColumn from failing on a null field.
     */
    public void setReferencingColumns(List<String> referencingColumns)
    {
        referencingColumns_ = referencingColumns;

        if (referencingColumns_ == null)
        {
            referencingColumns_ = new ArrayList<>();
        }
    }

    public void addReferencingColumn(String column)
    {
        referencingColumns_.add(column);
    }

    public void removeReferencingColumn(String column)
    {
        // List.remove(Object) drops only the first equal entry: a name listed twice keeps its
        // second copy, and a name that is absent leaves the list unchanged.
        referencingColumns_.remove(column);
    }

    public String getReferencedTable()
    {
        return referencedTable_;
    }

    public void setReferencedTable(String referencedTable)
    {
        referencedTable_ = referencedTable;
    }

    public List<String> getReferencedColumns()
    {
        List<String> result = null;

        if (referencedColumns_ != null)
        {
            // Same read-only, live view as getReferencingColumns.
            result = Collections.unmodifiableList(referencedColumns_);
        }

        return result;
    }

    public void setReferencedColumns(List<String> referencedColumns)
    {
        // Same rule as setReferencingColumns: the list is kept by reference, and null is replaced
        // by an empty list.
        referencedColumns_ = referencedColumns;

        if (referencedColumns_ == null)
        {
            referencedColumns_ = new ArrayList<>();
        }
    }

    public void addReferencedColumn(String column)
    {
        referencedColumns_.add(column);
    }

    public void removeReferencedColumn(String column)
    {
        // Removes only the first matching name, as List.remove(Object) does.
        referencedColumns_.remove(column);
    }

    public ForeignKeyMatchTypeOption getMatchType()
    {
        return matchType_;
    }

    public void setMatchType(ForeignKeyMatchTypeOption matchType)
    {
        matchType_ = matchType;
    }

    public ForeignKeyReferentialActionOption getUpdateRule()
    {
        return updateRule_;
    }

    public void setUpdateRule(ForeignKeyReferentialActionOption updateRule)
    {
        updateRule_ = updateRule;
    }

    public ForeignKeyReferentialActionOption getDeleteRule()
    {
        return deleteRule_;
    }

    public void setDeleteRule(ForeignKeyReferentialActionOption deleteRule)
    {
        deleteRule_ = deleteRule;
    }

    public boolean getAutoIndexPresent()
    {
        return autoIndexPresent_;
    }

    public void setAutoIndexPresent(boolean autoIndexPresent)
    {
        autoIndexPresent_ = autoIndexPresent;
    }

    @Override
    public ForeignKeyTableConstraint clone()
    {
        // Builds the copy through the public setters. The enums and the flag are passed across as
        // they are, while the name, table and both column lists go through CloneHelper.
        ForeignKeyTableConstraint result =
            new ForeignKeyTableConstraint();

        String name = CloneHelper.nullableClone(getName());
        List<String> referencingColumns =
            CloneHelper.nullableCloneString(getReferencingColumns());
        String referencedTable =
            CloneHelper.nullableClone(getReferencedTable());
        List<String> referencedColumns =
            CloneHelper.nullableCloneString(getReferencedColumns());
        ForeignKeyMatchTypeOption matchType =
            getMatchType();
        ForeignKeyReferentialActionOption updateRule =
            getUpdateRule();
        ForeignKeyReferentialActionOption deleteRule =
            getDeleteRule();
        // Deferrability belongs to the superclass and has to be copied here as well; otherwise the
        // copy keeps whatever value the new object was created with.
        ConstraintDeferrabilityOption deferrability =
            getDeferrability();
        boolean autoIndexPresent =
            getAutoIndexPresent();

        result.setName(name);
        result.setReferencingColumns(referencingColumns);
        result.setReferencedTable(referencedTable);
        result.setReferencedColumns(referencedColumns);
        result.setMatchType(matchType);
        result.setUpdateRule(updateRule);
        result.setDeleteRule(deleteRule);
        result.setDeferrability(deferrability);
        result.setAutoIndexPresent(autoIndexPresent);

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Requires EqualsHelper.nullableEquals on the names, then runs equalsIgnoreName in
        // case-sensitive mode.
        if ((obj != null) &&
            (obj instanceof ForeignKeyTableConstraint))
        {
            ForeignKeyTableConstraint foreignKeyTableConstraint =
                (ForeignKeyTableConstraint)obj;

            String name = getName();
            String otherName = foreignKeyTableConstraint.getName();

            if (EqualsHelper.nullableEquals(name, otherName) &&
                (equalsIgnoreName(foreignKeyTableConstraint, false)))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Compares everything except the name, and returns false for a null argument. ignoreCase
     * affects only the referencing columns, the referenced table and the referenced columns. The
     * match type, both rules and deferrability are always compared by identity, and the index flag
     * as a plain boolean.
     */
    public boolean equalsIgnoreName(
        ForeignKeyTableConstraint foreignKeyTableConstraint,
        boolean ignoreCase)
    {
        boolean result = false;

        if (foreignKeyTableConstraint != null)
        {
            List<String> referencingColumns = getReferencingColumns();
            List<String> otherReferencingColumns =
                foreignKeyTableConstraint.getReferencingColumns();
            String referencedTable = getReferencedTable();
            String otherReferencedTable =
                foreignKeyTableConstraint.getReferencedTable();
            List<String> referencedColumns = getReferencedColumns();
            List<String> otherReferencedColumns =
                foreignKeyTableConstraint.getReferencedColumns();
            ForeignKeyMatchTypeOption matchType = getMatchType();
            ForeignKeyMatchTypeOption otherMatchType =
                foreignKeyTableConstraint.getMatchType();
            ForeignKeyReferentialActionOption updateRule = getUpdateRule();
            ForeignKeyReferentialActionOption otherUpdateRule =
                foreignKeyTableConstraint.getUpdateRule();
            ForeignKeyReferentialActionOption deleteRule = getDeleteRule();
            ForeignKeyReferentialActionOption otherDeleteRule =
                foreignKeyTableConstraint.getDeleteRule();
            ConstraintDeferrabilityOption deferrability = getDeferrability();
            ConstraintDeferrabilityOption otherDeferrability =
                foreignKeyTableConstraint.getDeferrability();
            boolean autoIndexPresent = getAutoIndexPresent();
            boolean otherAutoIndexPresent =
                foreignKeyTableConstraint.getAutoIndexPresent();

            if (ignoreCase)
            {
                if (EqualsHelper.nullableEqualsIgnoreCase(
                    referencingColumns, otherReferencingColumns) &&
                    EqualsHelper.nullableEqualsIgnoreCase(
                    referencedTable, otherReferencedTable) &&
                    EqualsHelper.nullableEqualsIgnoreCase(
                    referencedColumns, otherReferencedColumns) &&
                    (matchType == otherMatchType) &&
                    (updateRule == otherUpdateRule) &&
                    (deleteRule == otherDeleteRule) &&
                    (deferrability == otherDeferrability) &&
                    (autoIndexPresent == otherAutoIndexPresent))
                {
                    result = true;
                }
            }
            else
            {
                if (EqualsHelper.nullableEquals(
                    referencingColumns, otherReferencingColumns) &&
                    EqualsHelper.nullableEquals(
                    referencedTable, otherReferencedTable) &&
                    EqualsHelper.nullableEquals(
                    referencedColumns, otherReferencedColumns) &&
                    (matchType == otherMatchType) &&
                    (updateRule == otherUpdateRule) &&
                    (deleteRule == otherDeleteRule) &&
                    (deferrability == otherDeferrability) &&
                    (autoIndexPresent == otherAutoIndexPresent))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the whole printed text, which includes the name and every field that
        // equals compares. Changing the layout of toString therefore changes every hash.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        // Produces one bracketed line that starts with the class name and has a key=value pair for
        // each field. hashCode depends on this exact text.
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",referencingColumns=" +
            ToStringHelper.toString(getReferencingColumns()));
        result.append(",referencedTable=" + getReferencedTable());
        result.append(",referencedColumns=" +
            ToStringHelper.toString(getReferencedColumns()));
        result.append(",matchType=" + getMatchType());
        result.append(",updateRule=" + getUpdateRule());
        result.append(",deleteRule=" + getDeleteRule());
        result.append(",deferrability=" + getDeferrability());
        result.append(",autoIndexPresent=" + getAutoIndexPresent());
        result.append("]");

        return result.toString();
    }
}
