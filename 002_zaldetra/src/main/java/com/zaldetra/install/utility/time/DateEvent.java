package com.zaldetra.install.utility.time;

import java.util.EventObject;

/**
 * Encapsulates information about changes to <code>DateModel</code> objects.
 */
public class DateEvent extends EventObject
{

   /**
    * The event adds no state to EventObject; only the source identifies the model that changed.
    */
   private static final long serialVersionUID = 1L;


   /** 
    * Creates a new instance of the given source object.
    *  
    * @param source The object on which this event initially occurred. 
    */ 
   public DateEvent(Object source)
   {
      super(source);   
   }
   
}
