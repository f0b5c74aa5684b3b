/*
 * Models a table index in the shape JDBC index metadata reports it: name, qualifier, type,
 * uniqueness, ordered columns with their sort direction, size counts and filter condition. Two
 * nested enums turn DatabaseMetaData codes into option values and offer a loose sameness test in
 * which an unspecified side matches anything. IndexColumn pairs a column name with its direction.
 * The column list is kept non-null by its setter, handed out read-only and changed through add and
 * remove. equals checks the name and then equalsIgnoreName, which matches the type loosely,
 * compares the qualifier, uniqueness, columns and filter condition, and ignores cardinality and
 * pages.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Index
implements PublicallyCloneable<Index>
{
    private String name_ = null;
    private String indexQualifier_ = null;
    private IndexTypeOption type_ = IndexTypeOption.NOT_SPECIFIED;
    private boolean unique_ = false;
    private List<IndexColumn> indexColumns_ = new ArrayList<>();
    /**
     * -1 marks the cardinality and page count as unknown. toString prints each one only when it is
     * zero or more, and equals ignores both.
     */
    private int cardinality_ = -1;
    private int pages_ = -1;
    private String filterCondition_ = null;

    /**
     * Index kinds from the JDBC tableIndex codes. NOT_SPECIFIED is the field's default and also
     * the result for any code that is not recognised.
     */
    public static enum IndexTypeOption
    {
        STATISTIC,
        CLUSTERED,
        HASHED,
        OTHER,
        NOT_SPECIFIED;

        /**
         * True when the two values are identical, when either one is null, or when either one is
         * NOT_SPECIFIED. For example, CLUSTERED against NOT_SPECIFIED gives true and CLUSTERED
         * against HASHED gives false. OTHER is not a wildcard here, unlike in
         * Index.equalsIgnoreName.
         */
        public static boolean potentiallySame(IndexTypeOption first,
            IndexTypeOption second)
        {
            boolean result = false;

            if (first == second)
            {
                result = true;
            }
            else if ((first == null) || (second == null))
            {
                result = true;
            }
            else if ((first == NOT_SPECIFIED) || (second == NOT_SPECIFIED))
            {
                result = true;
            }

            return result;
        }

        /**
         * Maps the TYPE value of a DatabaseMetaData.getIndexInfo row by checking it against the
         * four tableIndex constants. Any other number gives NOT_SPECIFIED rather than an error.
         */
        public static IndexTypeOption lookupDatabaseMetaDataCode(int code)
        {
            IndexTypeOption result = NOT_SPECIFIED;

            if (code == DatabaseMetaData.tableIndexStatistic)
            {
                result = STATISTIC;
            }
            else if (code == DatabaseMetaData.tableIndexClustered)
            {
                result = CLUSTERED;
            }
            else if (code == DatabaseMetaData.tableIndexHashed)
            {
                result = HASHED;
            }
            else if (code == DatabaseMetaData.tableIndexOther)
            {
                result = OTHER;
            }

            return result;
        }
    }

    public static enum IndexColumnAscendingOrDescendingOption
    {
        ASCENDING,
        DESCENDING,
        NOT_SPECIFIED;

        /**
         * Same loose test as IndexTypeOption.potentiallySame. Among non-null named values,
         * ASCENDING against DESCENDING, in either order, is the only pair that gives false.
         */
        public static boolean potentiallySame(
            IndexColumnAscendingOrDescendingOption first,
            IndexColumnAscendingOrDescendingOption second)
        {
            boolean result = false;

            if (first == second)
            {
                result = true;
            }
            else if ((first == null) || (second == null))
            {
                result = true;
            }
            else if ((first == NOT_SPECIFIED) || (second == NOT_SPECIFIED))
            {
                result = true;
            }

            return result;
        }

        /**
         * Reads the ASC_OR_DESC text from index metadata: "A" gives ASCENDING, "D" gives
         * DESCENDING, and anything else gives NOT_SPECIFIED.
         */
        public static IndexColumnAscendingOrDescendingOption
            lookupDatabaseMetaDataCode(
            String code)
        {
            IndexColumnAscendingOrDescendingOption result = NOT_SPECIFIED;

            if (EqualsHelper.nullableEquals(code, "A"))
            {
                result = ASCENDING;
            }
            else if (EqualsHelper.nullableEquals(code, "D"))
            {
                result = DESCENDING;
            }

            return result;
        }
    }

    /**
     * One entry in an index's ordered column list: a column name and its sort direction, which
     * defaults to NOT_SPECIFIED.
     */
    public static class IndexColumn
    implements PublicallyCloneable<IndexColumn>
    {
        private String columnName_ = null;
        private IndexColumnAscendingOrDescendingOption ascendingOrDescending_ =
            IndexColumnAscendingOrDescendingOption.NOT_SPECIFIED;

        public String getColumnName()
        {
            return columnName_;
        }

        public void setColumnName(String columnName)
        {
            columnName_ = columnName;
        }

        public IndexColumnAscendingOrDescendingOption
            getAscendingOrDescending()
        {
            return ascendingOrDescending_;
        }

        public void setAscendingOrDescending(
            IndexColumnAscendingOrDescendingOption ascendingOrDescending)
        {
            ascendingOrDescending_ = ascendingOrDescending;
        }

        @Override
        public IndexColumn clone()
        {
            IndexColumn result = new IndexColumn();

            String columnName = CloneHelper.nullableClone(getColumnName());
            IndexColumnAscendingOrDescendingOption ascendingOrDescending =
                getAscendingOrDescending();

            result.setColumnName(columnName);
            result.setAscendingOrDescending(ascendingOrDescending);

            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            boolean result = false;

            if ((obj != null) &&
                (obj instanceof IndexColumn))
            {
                IndexColumn indexColumn =
                    (IndexColumn)obj;

                String columnName = getColumnName();
                String otherColumnName = indexColumn.getColumnName();

                // Requires equal names by EqualsHelper.nullableEquals, then the loose direction
                // test in equalsIgnoreName.
                if (EqualsHelper.nullableEquals(columnName, otherColumnName) &&
                    (equalsIgnoreName(indexColumn)))
                {
                    result = true;
                }
            }

            return result;
        }

        /**
         * Compares only the direction. It matches when both sides hold the same value or when
         * either side is NOT_SPECIFIED, so ASCENDING matches NOT_SPECIFIED but not DESCENDING. A
         * null direction matches only another null, because NOT_SPECIFIED.equals(null) is false. A
         * null argument gives false.
         */
        public boolean equalsIgnoreName(IndexColumn indexColumn)
        {
            boolean result = false;

            if (indexColumn != null)
            {
                IndexColumnAscendingOrDescendingOption ascendingOrDescending =
                    getAscendingOrDescending();
                IndexColumnAscendingOrDescendingOption otherAscendingOrDescending =
                    indexColumn.getAscendingOrDescending();

                if ((ascendingOrDescending == otherAscendingOrDescending) ||
                    (IndexColumnAscendingOrDescendingOption.NOT_SPECIFIED.equals(ascendingOrDescending)) ||
                    (IndexColumnAscendingOrDescendingOption.NOT_SPECIFIED.equals(otherAscendingOrDescending)))
                {
                    result = true;
                }
            }

            return result;
        }

        @Override
        public int hashCode()
        {
            return toString().hashCode();
        }

        @Override
        public String toString()
        {
            StringBuilder result = new StringBuilder();

            result.append("[");
            result.append("columnName=" + getColumnName());
            result.append(",ascendingOrDescending=" +
                getAscendingOrDescending());
            result.append("]");

            return result.toString();
        }
    }

    public String getName()
    {
        return name_;
    }

    public void setName(String name)
    {
        name_ = name;
    }

    public String getIndexQualifier()
    {
        return indexQualifier_;
    }

    public void setIndexQualifier(String indexQualifier)
    {
        indexQualifier_ = indexQualifier;
    }

    public IndexTypeOption getType()
    {
        return type_;
    }

    public void setType(IndexTypeOption type)
    {
        type_ = type;
    }

    public boolean getUnique()
    {
        return unique_;
    }

    public void setUnique(boolean unique)
    {
        unique_ = unique;
    }

    /**
     * Builds a new, modifiable list of the column names in index order. An unnamed column adds a
     * null entry, and changes to the returned list do not reach the index.
     */
    public List<String> getIndexColumnNames()
    {
        List<String> result = null;

        List<IndexColumn> indexColumns = getIndexColumns();

        if (indexColumns != null)
        {
            result = new ArrayList<>();

            Iterator<IndexColumn> indexColumnsIter =
                indexColumns.iterator();

            while (indexColumnsIter.hasNext())
            {
                result.add(indexColumnsIter.next().getColumnName());
            }
        }

        return result;
    }

    public List<IndexColumn> getIndexColumns()
    {
        List<IndexColumn> result = null;

        if (indexColumns_ != null)
        {
            // A read-only view backed by the live list, so later additions and removals show
            // through it.
            result = Collections.unmodifiableList(indexColumns_);
        }

        return result;
    }

    /**
     * Keeps the caller's list itself and replaces null with an empty list. This keeps
     * addIndexColumn, removeIndexColumn and the size comparison in equalsIgnoreName from meeting a
     * null field.
     */
    public void setIndexColumns(List<IndexColumn> indexColumns)
    {
        indexColumns_ = indexColumns;

        if (indexColumns_ == null)
        {
            indexColumns_ = new ArrayList<>();
        }
    }

    public void addIndexColumn(IndexColumn indexColumn)
    {
        indexColumns_.add(indexColumn);
    }

    /**
     * List.remove uses IndexColumn.equals, which needs the same name and a compatible direction,
     * and it drops only the first such entry.
     */
    public void removeIndexColumn(IndexColumn indexColumn)
    {
        indexColumns_.remove(indexColumn);
    }

    /**
     * Scans the columns in order and returns the first one whose name matches under the chosen
     * case rule, or null when none matches.
     */
    public IndexColumn findIndexColumn(String indexColumnName,
        boolean ignoreCase)
    {
        IndexColumn result = null;

        List<IndexColumn> indexColumns = getIndexColumns();

        if (indexColumns != null)
        {
            Iterator<IndexColumn> indexColumnsIter = indexColumns.iterator();

            // Checking result in the loop condition ends the scan at the first match, so a later
            // column with the same name is never returned.
            while ((result == null) && indexColumnsIter.hasNext())
            {
                IndexColumn indexColumn =
                    indexColumnsIter.next();

                if (ignoreCase)
                {
                    if (EqualsHelper.nullableEqualsIgnoreCase(
                        indexColumnName, indexColumn.getColumnName()))
                    {
                        result = indexColumn;
                    }
                }
                else
                {
                    if (EqualsHelper.nullableEquals(
                        indexColumnName, indexColumn.getColumnName()))
                    {
                        result = indexColumn;
                    }
                }
            }
        }

        return result;
    }

    public int getCardinality()
    {
        return cardinality_;
    }

    public void setCardinality(int cardinality)
    {
        cardinality_ = cardinality;
    }

    public int getPages()
    {
        return pages_;
    }

    public void setPages(int pages)
    {
        pages_ = pages;
    }

    public String getFilterCondition()
    {
        return filterCondition_;
    }

    public void setFilterCondition(String filterCondition)
    {
        filterCondition_ = filterCondition;
    }

    @Override
    public Index clone()
    {
        // Copies each field through the setters. The enum, the flag and both counts are passed by
        // value, while the strings and the column list go through CloneHelper.
        Index result = new Index();

        String name = CloneHelper.nullableClone(getName());
        String indexQualifier =
            CloneHelper.nullableClone(getIndexQualifier());
        IndexTypeOption type = getType();
        boolean unique = getUnique();
        List<IndexColumn> indexColumns =
            CloneHelper.nullableClone(getIndexColumns());
        int cardinality = getCardinality();
        int pages = getPages();
        String filterCondition =
            CloneHelper.nullableClone(getFilterCondition());

        result.setName(name);
        result.setIndexQualifier(indexQualifier);
        result.setType(type);
        result.setUnique(unique);
        result.setIndexColumns(indexColumns);
        result.setCardinality(cardinality);
        result.setPages(pages);
        result.setFilterCondition(filterCondition);

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof Index))
        {
            Index index = (Index)obj;

            String name = getName();
            String otherName = index.getName();

            // Names must match by EqualsHelper.nullableEquals, then equalsIgnoreName runs in
            // case-sensitive mode.
            if (EqualsHelper.nullableEquals(name, otherName) &&
                (equalsIgnoreName(index, false)))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Compares every field except the name, cardinality and pages. ignoreCase affects only the
     * column names; the qualifier and the filter condition are compared through nullableEquals in
     * both modes. A null argument gives false.
     */
    public boolean equalsIgnoreName(Index index, boolean ignoreCase)
    {
        boolean result = false;

        if (index != null)
        {
            String indexQualifier = getIndexQualifier();
            String otherIndexQualifier = index.getIndexQualifier();
            IndexTypeOption type = getType();
            IndexTypeOption otherType = index.getType();
            boolean typesMatch = false;
            // NOT_SPECIFIED or OTHER on either side matches any type; otherwise the two types must
            // be equal. So HASHED against OTHER matches, and HASHED against CLUSTERED does not.
            if (IndexTypeOption.NOT_SPECIFIED.equals(type) ||
                IndexTypeOption.NOT_SPECIFIED.equals(otherType) ||
                IndexTypeOption.OTHER.equals(type) ||
                IndexTypeOption.OTHER.equals(otherType))
            {
                typesMatch = true;
            }
            else
            {
                typesMatch = EqualsHelper.nullableEquals(type, otherType);
            }
            boolean unique = getUnique();
            boolean otherUnique = index.getUnique();
            List<IndexColumn> indexColumns = getIndexColumns();
            List<IndexColumn> otherIndexColumns = index.getIndexColumns();
            boolean columnsMatch = false;
            // Lists of different lengths never match, which also keeps the indexed loop below
            // inside both lists. For example, two columns never match three.
            if (indexColumns.size() == otherIndexColumns.size())
            {
                if (ignoreCase)
                {
                    boolean match = true;
                    // Pairs the columns by position, so order matters: columns (a, b) do not match
                    // (b, a). Each pair needs names equal without regard to case and a compatible
                    // direction under IndexColumn.equalsIgnoreName. The loop stops at the first
                    // pair that fails.
                    for (int i = 0 ; (i < indexColumns.size()) && match ; i++)
                    {
                        String dColName = indexColumns.get(i).getColumnName();
                        String ddColName = otherIndexColumns.get(i).getColumnName();
                        if (EqualsHelper.nullableEqualsIgnoreCase(dColName, ddColName))
                        {
                            match = indexColumns.get(i).equalsIgnoreName(otherIndexColumns.get(i));
                        }
                        else
                        {
                            match = false;
                        }
                    }
                    columnsMatch = match;
                }
                else
                {
                    // In case-sensitive mode both whole lists are handed to
                    // EqualsHelper.nullableEquals.
                    columnsMatch = EqualsHelper.nullableEquals(indexColumns,
                        otherIndexColumns);
                }
            }
            String filterCondition = getFilterCondition();
            String otherFilterCondition = index.getFilterCondition();

            // All five conditions must hold; uniqueness is compared as a plain boolean.
            if (EqualsHelper.nullableEquals(indexQualifier, otherIndexQualifier) &&
                (typesMatch) &&
                (unique == otherUnique) &&
                (columnsMatch) &&
                EqualsHelper.nullableEquals(filterCondition, otherFilterCondition))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Cardinality and pages are left out because equals ignores them. The columns enter only as
     * their names, in list order.
     */
    @Override
    public int hashCode()
    {
        // Only the parts that equals compares exactly: type and sort order match loosely.
        return Objects.hash(getName(), getIndexQualifier(), getUnique(),
            getIndexColumnNames(), getFilterCondition());
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        int cardinality = getCardinality();
        int pages = getPages();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",indexQualifier=" + getIndexQualifier());
        result.append(",type=" + getType());
        result.append(",unique=" + getUnique());
        result.append(",indexColumns=" +
            ToStringHelper.toString(getIndexColumns()));
        // Negative means unknown, so the default -1 leaves the entry out, while 0 is printed.
        if (cardinality >= 0)
        {
            result.append(",cardinality=" + cardinality);
        }
        if (pages >= 0)
        {
            result.append(",pages=" + pages);
        }
        result.append(",filterCondition=" + getFilterCondition());
        result.append("]");

        return result.toString();
    }
}
