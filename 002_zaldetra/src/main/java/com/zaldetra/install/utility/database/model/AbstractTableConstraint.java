/*
 * Marker subclass of AbstractConstraint that adds no state; CheckTableConstraint extends it.
 */
package com.zaldetra.install.utility.database.model;

public abstract class AbstractTableConstraint extends AbstractConstraint
{
   
   public AbstractTableConstraint()
   {
      super();
   }
   
}
