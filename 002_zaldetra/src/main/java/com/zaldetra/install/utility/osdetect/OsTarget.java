/*
 * Names a target and holds a list of expressions; evaluate reports whether a platform satisfies at
 * least one of them and stops at the first one that does. merge appends another target's
 * expressions under this target's name, while clone copies each expression. Expression order and
 * contents feed both equality and the hash code.
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A named target that matches a platform when any of
 * its expressions matches it.
 */
public class OsTarget implements PublicallyCloneable<OsTarget>, Iterable<OsTargetExpression>
{
    private String targetName_;
    /**
     * Duplicates are allowed; order affects equals, hashCode and the point at which evaluate
     * stops.
     */
    private List<OsTargetExpression> osTargetExpressions_;
    
    /**
     * The name is stored as given with no check, and clone and equals handle a null name through
     * the nullable helpers.
     */
    public OsTarget(String targetName)
    {
        targetName_ = targetName;
        osTargetExpressions_ = new ArrayList<OsTargetExpression>();
    }
    
    public String getTargetName()
    {
        return targetName_;
    }

    public Iterator<OsTargetExpression> iterator()
    {
        return getOsTargetExpressions().iterator();
    }
    
    public List<OsTargetExpression> getOsTargetExpressions()
    {
        List<OsTargetExpression> result = null;
        if (osTargetExpressions_ != null)
            result = Collections.unmodifiableList(osTargetExpressions_);
        return result;
    }
    
    public void add(OsTargetExpression expression)
    {
        osTargetExpressions_.add(expression);
    }
    
    public void merge(OsTarget target)
    {
        // The other target's expression objects are added as they are, not copied, so later
        // changes to them show in both targets; the other target's name is not used.
        Iterator<OsTargetExpression> iter = target.iterator();
        while (iter.hasNext() == true)
            add(iter.next());
    }
    
    public boolean evaluate(OsPlatform platform)
    {
        // Starts false, so a target with no expressions matches no platform.
        boolean result = false;
        Iterator<OsTargetExpression> iter = iterator();
        while (iter.hasNext() == true && result == false)
        {
            OsTargetExpression current = iter.next();
            if (current.evaluate(platform) == true)
                result = true;
        }
        return result;
    }
    
    public OsTarget clone()
    {
        // Unlike merge, clone passes each expression through CloneHelper.nullableClone, keeping
        // the original order.
        String targetName = CloneHelper.nullableClone(getTargetName());
        OsTarget result = new OsTarget(targetName);
        Iterator<OsTargetExpression> iter = iterator();
        while (iter.hasNext() == true)
        {
            OsTargetExpression current = iter.next();
            result.add(CloneHelper.nullableClone(current));
        }
        return result;
    }
    
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null &&
            obj instanceof OsTarget == true)
        {
            OsTarget osTarget = (OsTarget)obj;
            String name = getTargetName();
            String otherName = osTarget.getTargetName();
            List<OsTargetExpression> expressions = getOsTargetExpressions();
            List<OsTargetExpression> otherExpressions = osTarget.getOsTargetExpressions();
            if (EqualsHelper.nullableEquals(name, otherName) &&
                EqualsHelper.nullableEquals(expressions, otherExpressions))
                result = true;
        }
        return result;
    }
    
    public int hashCode()
    {
        // Hash code follows toString, which includes the name and every expression's string form.
        return toString().hashCode();
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",targetName=" + getTargetName());
        result.append(",elementData=" + ToStringHelper.toString(getOsTargetExpressions()));
        result.append("]");
        return result.toString();   
    }
}
