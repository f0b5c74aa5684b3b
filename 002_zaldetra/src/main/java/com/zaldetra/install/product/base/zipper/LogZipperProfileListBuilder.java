package com.zaldetra.install.product.base.zipper;

import java.util.List;

/**
 * This interface defines the set of APIs which are used to 
 * create a log zipper profile list.
 * 
 *
 */
public interface LogZipperProfileListBuilder
{
   /**
    * Returns the profiles a log zipper should use.
    */
   public List <LogZipperProfile> createLogZipperProfileList();
   
}
