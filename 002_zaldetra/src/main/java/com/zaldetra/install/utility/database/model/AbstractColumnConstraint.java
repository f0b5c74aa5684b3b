/*
 * Marker subclass of AbstractConstraint that adds no state; CheckColumnConstraint extends it.
 */
package com.zaldetra.install.utility.database.model;

public abstract class AbstractColumnConstraint extends AbstractConstraint
{
   
   public AbstractColumnConstraint()
   {
      super();
   }
   
}
