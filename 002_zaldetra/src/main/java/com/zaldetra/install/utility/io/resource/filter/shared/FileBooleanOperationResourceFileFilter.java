/*
 * Accepts or rejects a file by one java.io.File check, chosen through the "operation" parameter.
 * validate reads the parameters into operation_, reporting the operation as missing when absent
 * and any other name as unknown. validate is the only writer of operation_, so accept and
 * getDescription depend on it having run first. accept passes the token-resolved, trimmed name to
 * checkOperation, which matches it against the public constants ignoring case and calls the
 * matching File method, or the file-lock helper for checkInUse. getDescription turns the same name
 * into a localized label for the filter's description resource.
 */
package com.zaldetra.install.utility.io.resource.filter.shared;

import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterDelegate;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts files where individual file operations evaluate to <CODE>true</CODE>.
 */
public final class FileBooleanOperationResourceFileFilter extends ResourceFileFilterDelegate
{
   /* public */

   public static final String CAN_READ = "canRead";

   public static final String CAN_WRITE = "canWrite";

   public static final String EXISTS = "exists";

   public static final String IS_DIRECTORY = "isDirectory";

   public static final String IS_FILE = "isFile";

   public static final String IS_HIDDEN = "isHidden";

   public static final String CHECK_IN_USE = "checkInUse";
   
   /**
    * Validates the parameters to the filter.
    */
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();

      // This filter requires the "operation" parameter
      List<ResourceFileFilterParameter> unknownParameters = new ArrayList<ResourceFileFilterParameter>();
      List<ResourceFileFilterParameter> parameters = getParameters();
      Iterator<ResourceFileFilterParameter> iter = parameters.iterator();
      while(iter.hasNext())
      {
         ResourceFileFilterParameter currentParameter = iter.next();
         String currentParameterName = currentParameter.getName();
         String currentParameterValue = currentParameter.getValue();

         // When the operation parameter appears more than once, the last value read wins; every
         // other name goes to the unknown list.
         if (currentParameterName.equals(PARAMETER_NAME_OPERATION))
                  operation_ = currentParameterValue;
         else
                  unknownParameters.add(currentParameter);
      }
		
      // Reported missing only when no operation parameter has been seen in this or an earlier
      // call, since operation_ is never reset here.
      if (operation_ == null)
               result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERATION));
		
      // Add a "ResourceFileFilterParameter unknown" for each unknown parameter given
      if (unknownParameters.size() > 0)
      {
         iter = unknownParameters.iterator();
         while(iter.hasNext())
         {
            ResourceFileFilterParameter currentUnknownParameter = iter.next();
            result.addLocalizationMessage(validateResourceFileFilterParameterUnknown(currentUnknownParameter.getName()));
         }
      }

      return result;
   }

   /**
    * Indicates whether the given <CODE>File</CODE> is accepted by this resource file filter.
    */
   public boolean accept(File f)
   {
      boolean result = false;
      // Without a file or an operation the filter rejects; the name is trimmed so " isFile " still
      // matches.
      String operation = resolveTokens(operation_);
      if (f != null && operation != null)
      {
         result = checkOperation(f, operation.trim());
      }

      return result;
   }

   /**
    * Returns a human-readable description of this filter.
    */
   public String getDescription()
   {
      String operation = resolveTokens(operation_);

      for (String validOperation : VALID_OPERATIONS)
      {
         if (validOperation.equals(operation))
         {
            // Only a name exactly equal to a constant, case included, is replaced by its localized
            // label under getResourcePrefix() plus the name, e.g. the prefix followed by "exists";
            // any other value is passed through as is.
            operation = LocalizationHelper.localizeMessage("CommonMessages", getResourcePrefix() + operation);
         }
      }

      // The filter's description resource receives the operation label as its single argument.
      String description = getResourceDescription();
      String[] resourceArguments = { operation };

      return LocalizationHelper.localizeMessage("CommonMessages", description, resourceArguments);
   }

   /* private */

   /**
    * Checks the given file operation.
    */
   private boolean checkOperation(File file, String operation)
   {
      boolean result = false;

      // Names are compared ignoring case, so "ISFILE" selects isFile; a name matching none of the
      // constants leaves the result false.
      if (operation.equalsIgnoreCase(CAN_READ))
      {
         result = file.canRead();
      }
      else if (operation.equalsIgnoreCase(CAN_WRITE))
      {
         result = file.canWrite();
      }
      else if (operation.equalsIgnoreCase(EXISTS))
      {
         result = file.exists();
      }
      else if (operation.equalsIgnoreCase(IS_DIRECTORY))
      {
         result = file.isDirectory();
      }
      else if (operation.equalsIgnoreCase(IS_FILE))
      {
         result = file.isFile();
      }
      else if (operation.equalsIgnoreCase(IS_HIDDEN))
      {
         result = file.isHidden();
      }
      else if (operation.equalsIgnoreCase(CHECK_IN_USE))
      {
    	 // A fresh helper is created on each call and asked with shared set to false; any
    	 // Throwable it raises, error or exception, counts as the file not being in use.
    	 FileSystemHelper fileSystemHelper = new FileSystemHelper();       	 
         boolean shared = false;
         try 
         {
        	result = fileSystemHelper.isFileLocked(file, shared);
         }
         catch (Throwable t)
         {  
        	result = false;
         }
      }
     
      return result;
   }

   /**
    * Array of valid operations for this filter.
    */
   private static final String[] VALID_OPERATIONS =
   { 
      CAN_READ, CAN_WRITE, EXISTS, IS_DIRECTORY, IS_FILE, IS_HIDDEN, CHECK_IN_USE
   };

   /**
    * The operation.
    */
   private String operation_;

   /**
    * Name of the one parameter this filter recognises in validate.
    */
   private static final String PARAMETER_NAME_OPERATION = "operation";
}
