/*
 * Accepts a file when a numeric property of it, compared against a given number, satisfies a
 * comparison operator; length is the only property the code reads. validate stores the operand1,
 * operation and operand2 parameters, which accept and getDescription read afterwards. accept
 * resolves tokens in all three and hands them to checkOperation, which reads File.length() and
 * parses operand2 as a long before compare applies one of the five operator constants. An
 * unparseable number, unknown property or unknown operator is logged and makes the file rejected
 * instead of raising an error to the caller.
 */
package com.zaldetra.install.utility.io.resource.filter.shared;

import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterDelegate;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accepts files where a numeric file property (such as the length) compares as specified against a given value.
 */
public final class FileLongOperationResourceFileFilter extends ResourceFileFilterDelegate
{
   /* public */

   public static final String LENGTH = "length";

   public static final String EQUALS = "=";

   public static final String LESS_THAN = "<";

   public static final String LESS_THAN_OR_EQUALS = "<=";

   public static final String GREATER_THAN = ">";

   public static final String GREATER_THAN_OR_EQUALS = ">=";

   /**
    * Validates the parameters to the filter.
    */
   public LocalizationList validate()
   {
      LocalizationList result = new LocalizationList();

      // This filter requires the "operand1", "operation" and "operand2" parameters
      List<ResourceFileFilterParameter> unknownParameters = new ArrayList<ResourceFileFilterParameter>();
      List<ResourceFileFilterParameter> parameters = getParameters();
      Iterator<ResourceFileFilterParameter> iter = parameters.iterator();
      while(iter.hasNext())
      {
         ResourceFileFilterParameter currentParameter = iter.next();
         String currentParameterName = currentParameter.getName();
         String currentParameterValue = currentParameter.getValue();

         // A repeated parameter overwrites the earlier value; the fields keep values from earlier
         // calls, since none is reset here.
         if (currentParameterName.equals(PARAMETER_NAME_OPERAND1))
            operand1_ = currentParameterValue;
         else if (currentParameterName.equals(PARAMETER_NAME_OPERATION))
            operation_ = currentParameterValue;
         else if (currentParameterName.equals(PARAMETER_NAME_OPERAND2))
            operand2_ = currentParameterValue;
         else
            unknownParameters.add(currentParameter);
      }

      // Each missing required parameter gets its own message, so a filter given no parameters
      // reports three.
      if (operand1_ == null)
         result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERAND1));

      if (operation_ == null)
         result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERATION));

      if (operand2_ == null)
               result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERAND2));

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
      String operand1 = resolveTokens(operand1_);
      String operation = resolveTokens(operation_);
      String operand2 = resolveTokens(operand2_);
      // All three values must be present after token resolution; only the operation is trimmed, so
      // an operand2 of " 5" fails to parse later and the file is rejected.
      if (f != null && operand1 != null && operation != null && operand2 != null)
      {
         result = checkOperation(f, operand1, operation.trim(), operand2);
      }

      return result;
   }

   /**
    * Returns a human-readable description of this filter.
    */
   public String getDescription()
   {
      String operand1 = resolveTokens(operand1_);

      for (String validOperand1 : VALID_OPERAND1S)
      {
         // operand1 is replaced by its localized label only when it equals "length" exactly;
         // "LENGTH" still works in accept but is shown raw here.
         if (validOperand1.equals(operand1))
         {
            operand1 = LocalizationHelper.localizeMessage("CommonMessages", getResourcePrefix() + operand1);
         }
      }

      String operation = resolveTokens(operation_);

      String operand2 = resolveTokens(operand2_);

      // operand2 goes through LocalizationHelper.format only when it parses as a long; text such
      // as "4k" is shown unchanged.
      try
      {
         long operand2Long = Long.parseLong(operand2);
         operand2 = LocalizationHelper.format(operand2Long);
      }
      catch (Throwable t)
      {
         // Don't modify operand2
      }

      String description = getResourceDescription();
      // Arguments are passed in the order property label, raw operator, number.
      String[] resourceArguments = { operand1, operation, operand2 };

      return LocalizationHelper.localizeMessage("CommonMessages", description, resourceArguments);
   }

   /* private */

   /**
    * Checks the given file operand1, operation, and operand2.
    */
   private boolean checkOperation(File file, String operand1, String operation, String operand2)
   {
      boolean result = false;

      long operand1Long = 0;

      // Only length is recognised, ignoring case; the file length is the left side, e.g. a
      // 2048-byte file with "<=" and "4096" gives 2048 <= 4096, which is true.
      if (operand1.equalsIgnoreCase(LENGTH))
      {
         try
         {
            operand1Long = file.length();
            // A non-numeric operand2 such as "4k" throws NumberFormatException here; it is logged
            // and the result stays false.
            long operand2Long = Long.parseLong(operand2);
            result = compare(operand1Long, operation, operand2Long);
         }
         catch (Throwable t)
         {
            // Return false if value is not a long
            Log.getInstance().logThrowable(this, "operand2 is not a recognized operand", operand2, t);
         }
      }
      else
      {
         Log.getInstance().logSevereMessage(this, "operand1 is not a recognized operand", operand1);
      }

      return result;
   }

   /**
    * Compares the two given longs with the given operation.
    */
   private boolean compare(long operand1Long, String operation, long operand2Long)
   {
      boolean result = false;

      // Operators are matched as exact symbols; an unknown one such as "!=" is logged as severe
      // and yields false.
      if (operation.equalsIgnoreCase(EQUALS))
      {
         if (operand1Long == operand2Long)
            result = true;
      }
      else if (operation.equalsIgnoreCase(LESS_THAN))
      {
         if (operand1Long < operand2Long)
            result = true;
      }
      else if (operation.equalsIgnoreCase(LESS_THAN_OR_EQUALS))
      {
         if (operand1Long <= operand2Long)
            result = true;
      }
      else if (operation.equalsIgnoreCase(GREATER_THAN))
      {
         if (operand1Long > operand2Long)
            result = true;
      }
      else if (operation.equalsIgnoreCase(GREATER_THAN_OR_EQUALS))
      {
         if (operand1Long >= operand2Long)
            result = true;
      }
      else
      {
         Log.getInstance().logSevereMessage(this, "operation is not a recognized operation", operation);
      }

      return result;
   }

   /**
    * Array of valid operand1 values for this filter.
    */
   private static final String[] VALID_OPERAND1S =
   { LENGTH };

   /**
    * The first operand.
    */
   private String operand1_;

   /**
    * Parameter names that validate looks for; any other name is reported as unknown.
    */
   private static final String PARAMETER_NAME_OPERAND1 = "operand1";
   /**
    * The operation.
    */
   private String operation_;

   private static final String PARAMETER_NAME_OPERATION = "operation";
   /**
    * The second operand.
    */
   private String operand2_;

   private static final String PARAMETER_NAME_OPERAND2 = "operand2";
}
