/*
 * Base type for predicates over a single Property, where each predicate can also produce a copy of
 * itself through clone.
 */
package com.zaldetra.install.utility.matcher.property;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.property.Property;

/**
 * Abstract matcher class.
 */
public abstract class AbstractPropertyMatcher implements PublicallyCloneable<AbstractPropertyMatcher>
{
  public abstract boolean matches(Property property);

  public abstract AbstractPropertyMatcher clone();
}
