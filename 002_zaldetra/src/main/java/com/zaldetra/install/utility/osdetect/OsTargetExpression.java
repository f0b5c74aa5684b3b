/*
 * Groups tests that a platform must all pass: evaluate walks the tests in order and stops at the
 * first one whose evaluate returns false. An OsTarget joins several of these expressions with OR,
 * so the two classes together form an OR of ANDs.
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
 * An expression that matches a platform only when all
 * of its tests pass.
 */
public class OsTargetExpression implements PublicallyCloneable<OsTargetExpression>, Iterable<OsTargetExpressionTest>
{
    private List<OsTargetExpressionTest> osTargetExpressionTests_;
    
    public OsTargetExpression()
    {
        osTargetExpressionTests_ = new ArrayList<OsTargetExpressionTest>();
    }
    
    public Iterator<OsTargetExpressionTest> iterator()
    {
        return getOsTargetExpressionTests().iterator();
    }
    
    /**
     * Read-only view over the live list; tests enter only through add, which appends without
     * checking for duplicates.
     */
    public List<OsTargetExpressionTest> getOsTargetExpressionTests()
    {
        List<OsTargetExpressionTest> result = null;
        if (osTargetExpressionTests_ != null)
            result = Collections.unmodifiableList(osTargetExpressionTests_);
        return result;
    }
    
    public void add(OsTargetExpressionTest targetExpressionTest)
    {
        osTargetExpressionTests_.add(targetExpressionTest);
    }
    
    public boolean evaluate(OsPlatform platform)
    {
        // Starts true, so an expression with no tests matches every platform, and any target
        // containing it matches too.
        boolean result = true;
        Iterator<OsTargetExpressionTest> iter = iterator();
        // The loop condition ends the walk once a test fails, so later tests are not evaluated for
        // that platform.
        while (iter.hasNext() == true && result == true)
        {
            OsTargetExpressionTest targetExpressionTest = iter.next();
            if (targetExpressionTest.evaluate(platform) == false)
                result = false;
        }
        return result;
    }
    
    public OsTargetExpression clone()
    {
        // Each test is passed through CloneHelper.nullableClone and added in the same order.
        OsTargetExpression result = new OsTargetExpression();
        Iterator<OsTargetExpressionTest> iter = iterator();
        while (iter.hasNext() == true)
        {
            OsTargetExpressionTest current = iter.next();
            result.add(CloneHelper.nullableClone(current));
        }
        return result;
    }
    
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null &&
            obj instanceof OsTargetExpression == true)
        {
            OsTargetExpression osTargetExpression = (OsTargetExpression)obj;
            List<OsTargetExpressionTest> tests = getOsTargetExpressionTests();
            List<OsTargetExpressionTest> otherTests = osTargetExpression.getOsTargetExpressionTests();
            if (EqualsHelper.nullableEquals(tests, otherTests))
                result = true;
        }
        return result;
    }
    
    public int hashCode()
    {
        // Hash code is taken from toString, which lists the tests' string forms in order.
        return toString().hashCode();
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(getOsTargetExpressionTests()));
        result.append("]");
        return result.toString();   
    }
}
