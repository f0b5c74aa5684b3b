package com.zaldetra.install.utility.text;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * The indentation of formatted output such as XML and JSON: a base indentation followed by one
 * indentation increment per level. Formatters only indent when automatic indenting is on.
 */
public class Indentation implements PublicallyCloneable<Indentation>
{
    /**
     * The increment used unless another is set: two spaces.
     */
    private static final String DEFAULT_INDENTATION_INCREMENT = "  "; //$NON-NLS-1$

    /**
     * Whether formatters indent and break lines.
     */
    private boolean automaticIndenting_ = false;

    /**
     * The indentation of level zero.
     */
    private String baseIndentation_ = ""; //$NON-NLS-1$

    /**
     * The indentation added for each level.
     */
    private String indentationIncrement_ = DEFAULT_INDENTATION_INCREMENT;

    /**
     * The current level, never below zero.
     */
    private int indentationLevel_ = 0;

    /**
     * Constructs an indentation at level zero with no base indentation, an increment of two
     * spaces and automatic indenting off.
     */
    public Indentation()
    {
    }

    /**
     * Returns whether formatters indent and break lines.
     * @return True for automatic indenting.
     */
    public boolean getAutomaticIndenting()
    {
        return automaticIndenting_;
    }

    /**
     * Sets whether formatters indent and break lines.
     * @param automaticIndenting True for automatic indenting.
     */
    public void setAutomaticIndenting(boolean automaticIndenting)
    {
        automaticIndenting_ = automaticIndenting;
    }

    /**
     * Sets the indentation of level zero.
     * @param baseIndentation The base indentation; null is taken as none.
     */
    public void setBaseIndentation(String baseIndentation)
    {
        // Null becomes empty so that getIndentation never appends the text "null".
        baseIndentation_ = (baseIndentation == null) ? "" : baseIndentation; //$NON-NLS-1$
    }

    /**
     * Returns the indentation added for each level.
     * @return The indentation increment.
     */
    public String getIndentationIncrement()
    {
        return indentationIncrement_;
    }

    /**
     * Sets the indentation added for each level.
     * @param indentationIncrement The indentation increment; null is taken as none.
     */
    public void setIndentationIncrement(String indentationIncrement)
    {
        // As with the base indentation, null becomes empty. An empty increment makes every level
        // the same as level zero.
        indentationIncrement_ = (indentationIncrement == null) ? "" : indentationIncrement; //$NON-NLS-1$
    }

    /**
     * Goes one level deeper.
     */
    public void incrementIndentationLevel()
    {
        // There is no upper bound. Each increment should be matched by one decrement.
        indentationLevel_++;
    }

    /**
     * Goes one level back; level zero stays zero.
     */
    public void decrementIndentationLevel()
    {
        // An unmatched decrement is ignored, so the level stays at zero or above.
        if (indentationLevel_ > 0)
        {
            indentationLevel_--;
        }
    }

    /**
     * Returns the indentation of the current level: the base indentation followed by the
     * increment once per level.
     * @return The indentation text.
     */
    public String getIndentation()
    {
        // For example, base "\t", increment "  " and level 2 give "\t" followed by four spaces.
        StringBuilder result = new StringBuilder(baseIndentation_);
        for (int i = 0; i < indentationLevel_; i++)
        {
            result.append(indentationIncrement_);
        }
        return result.toString();
    }

    @Override
    public Indentation clone()
    {
        Indentation result = new Indentation();
        result.setAutomaticIndenting(getAutomaticIndenting());
        // The base is read from the field because it has no getter.
        result.setBaseIndentation(CloneHelper.nullableClone(baseIndentation_));
        result.setIndentationIncrement(CloneHelper.nullableClone(getIndentationIncrement()));
        // The level is copied directly because it has no setter. Calling incrementIndentationLevel
        // instead would need one call per level.
        result.indentationLevel_ = indentationLevel_;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if ((obj != null) && (obj instanceof Indentation))
        {
            Indentation indentation = (Indentation) obj;
            // Equality depends only on these four fields. Two indentations that produce the same
            // text at different levels are still unequal.
            result = getAutomaticIndenting() == indentation.getAutomaticIndenting()
                && EqualsHelper.nullableEquals(baseIndentation_, indentation.baseIndentation_)
                && EqualsHelper.nullableEquals(getIndentationIncrement(), indentation.getIndentationIncrement())
                && indentationLevel_ == indentation.indentationLevel_;
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from toString, which lists the same four fields that equals compares.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",automaticIndenting=" + getAutomaticIndenting());
        result.append(",baseIndentation=\"" + baseIndentation_ + "\"");
        result.append(",indentationIncrement=\"" + getIndentationIncrement() + "\"");
        result.append(",indentationLevel=" + indentationLevel_);
        result.append("]");
        return result.toString();
    }
}
