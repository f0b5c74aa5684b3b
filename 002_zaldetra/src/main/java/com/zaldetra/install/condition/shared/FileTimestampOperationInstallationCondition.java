package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.BaseLogFormatter;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements an installation condition that treats a file's
 * modification timestamp as an arithmetic, numeric value as follows:
 * <code>${path} ${operand1} ${operation} ${operand2}</code> where
 * <code>${path}</code> is the path to a file or directory to evaluate,
 * <code>${operand1}</code> is <code>lastModified</code>,
 * <code>${operation}</code> is one of the supported <code>OPERATION</code>
 * values and <code>${operand2}</code> is an integer value or a date formatted
 * value. This condition parameterization, for example,
 * <code>/etc/init.d/foo lastModified &lt; Mar 31 2007 08:00:00.000 PM +0000</code>
 * would return true if the <code>/etc/init.d/foo</code> file was last modified
 * before March 31, 2007 at 8:00:00.000 PM. Note that the date/time string is
 * limited to the <code>MMM dd yyyy hh:mm:ss.SSS a Z</code>
 * <code>SimpleDateFormat</code> pattern.
 * 
 */
public final class FileTimestampOperationInstallationCondition extends
   InstallationConditionDelegate
{
   // 
   // Members
   // 

   /** The "last modified" operand. */
   public static final String LAST_MODIFIED = "lastModified";

   /** The "equals" operation. */
   public static final String EQUALS = "="; //$NON-NLS-1$

   /** The "less than" operation. */
   public static final String LESS_THAN = "<"; //$NON-NLS-1$

   /** The "less than or equal to" operation. */
   public static final String LESS_THAN_OR_EQUALS = "<="; //$NON-NLS-1$

   /** The "greater than" operation. */
   public static final String GREATER_THAN = ">"; //$NON-NLS-1$

   /** The "greater than or equal to" operation. */
   public static final String GREATER_THAN_OR_EQUALS = ">="; //$NON-NLS-1$

   /** The path parameter name. */
   private static final String PARAMETER_NAME_PATH = "path";

   /** The operand1 parameter name. */
   private static final String PARAMETER_NAME_OPERAND1 = "operand1";

   /** The operation parameter name. */
   private static final String PARAMETER_NAME_OPERATION = "operation";

   /** The operand2 parameter name. */
   private static final String PARAMETER_NAME_OPERAND2 = "operand2";

   /** The path. */
   private String path_;

   /** The first (left) operand. */
   private String operand1_;

   /** The operation to apply. */
   private String operation_;

   /** The second (right) operand. */
   private String operand2_;

   // 
   // Methods
   // 

   /**
    * {@inheritDoc}
    * 
    * Overridden to ensure that this installation condition is properly
    * parameterized with exactly four condition parameters named
    * <code>path</code>, <code>operand1</code>, <code>operation</code>, and
    * <code>operand2</code> with an arbitrary value and that there is no other
    * condition parameter. All conditions parameters are requirements for
    * validation purposes.
    * 
    * @see {@link InstallationCondition#validate()}.
    */
   @Override
   public LocalizationList validate()
   {
      // Create a list to hold any validation result.
      LocalizationList result = new LocalizationList();

      // Create a list of unknown parameters.
      List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();

      // Retrieve the parameteres values for the parameterized condition.
      List<ConditionParameter> parameters = getParameters();

      // Consume the retrieved parameter values.
      Iterator<ConditionParameter> iter = parameters.iterator();
      // Parameter names are matched case-sensitively, and a repeated name keeps its last value
      // without any message.
      while (iter.hasNext())
      {
         // Obtain the current parameter name and value.
         ConditionParameter currentParameter = iter.next();
         // A null parameter name would throw here, because equals is called on the name and not on
         // the constant.
         String currentParameterName = currentParameter.getName();
         // A null value leaves its field null, and that parameter is then reported as missing.
         String currentParameterValue = currentParameter.getValue();

         // Determine if this parameter is known.
         if (currentParameterName.equals(PARAMETER_NAME_PATH))
         {
            // Store the path.
            path_ = currentParameterValue;
         }
         else if (currentParameterName.equals(PARAMETER_NAME_OPERAND1))
         {
            // Store operand1.
            operand1_ = currentParameterValue;
         }
         else if (currentParameterName.equals(PARAMETER_NAME_OPERATION))
         {
            // Store the operation.
            operation_ = currentParameterValue;
         }
         else if (currentParameterName.equals(PARAMETER_NAME_OPERAND2))
         {
            // Store operand2.
            operand2_ = currentParameterValue;
         }
         else
         {
            // Remember the unknown parameter.
            unknownParameters.add(currentParameter);
         }
      }

      // Notify the user of a missing path.
      if (path_ == null)
      {
         // Each missing parameter adds its own message, and these come before any
         // unknown-parameter messages.
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_PATH));
      }

      // Notify the user of a missing operand1.
      if (operand1_ == null)
      {
         // Operand1 is checked only for presence here; whether it is "lastModified" is decided
         // when the condition is evaluated.
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERAND1));
      }

      // Notify the user of a missing operation.
      if (operation_ == null)
      {
         // The operator's text is not checked during validation; an unrecognized operator is only
         // logged at evaluation time.
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERATION));
      }

      // Notify the user of a missing operand2.
      if (operand2_ == null)
      {
         // The form of operand2, a number or a date, is not checked during validation; a bad value
         // makes the condition false later.
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERAND2));
      }

      // Notify the user of any unknown parameters.
      if (unknownParameters.size() > 0)
      {
         // Provide a message for each unknown parameter.
         iter = unknownParameters.iterator();
         // Unknown parameters are reported in the order they were supplied.
         while (iter.hasNext())
         {
            // Retrieve the current parameter.
            ConditionParameter currentUnknownParameter = iter.next();

            // Provide a message.
            result.addLocalizationMessage(validateConditionParameterUnknown(currentUnknownParameter.getName()));
         }
      }

      // Return the validation result.
      return result;
   }

   /**
    * {@inheritDoc}
    * 
    * This method returns <code>true</code> if and only if the normalized path
    * file timestamp value and provided operation and operand2 yield true when
    * processed in the proper order (eg, <i>${path} lastModified &gt; value</i>).
    * 
    * @return <code>true</code> if the normalized path file timestamp value and
    *         provided operation and operand2 yield true when processed in the
    *         proper order (eg, <i>${path} lastModified &gt; value</i>);
    *         <code>false</code> otherwise.
    * 
    * @see {@link InstallationCondition#conditionsMet()}.
    */
   @Override
   public boolean conditionsMet()
   {
      // Make sure that a result exists.
      boolean result = false;

      // Ensure the path is properly defined.
      String path = substituteBaseDirectory(resolveTokens(path_));

      // Substitute each other condition parameter with a system property (or
      // nothing at all).
      String operand1 = resolveTokens(operand1_);
      // Only the operation is trimmed, by the caller of checkOperation; operand1 and operand2 keep
      // any surrounding spaces.
      String operation = resolveTokens(operation_);
      // Surrounding spaces in operand2 make isLong fail, so the value is then parsed as a date.
      String operand2 = resolveTokens(operand2_);

      // Only proceed if each parameter is defined.
      if ((path != null) && (operand1 != null) && (operation != null)
         && (operand2 != null))
      {
         // Determine if the operation conditions are met.  Note that the
         // operation is trimmed before it is checked.
         result =
            checkOperation(path, operand1, operation.trim(), operand2);
      }

      // Return the condition result.
      return result;
   }

   /**
    * Determines if the provided operands and operation yield a true result when
    * processed as <i>operand1 operation operand2</i>.
    * 
    * @param path
    *           The path of the file to check.
    * @param operand1
    *           The left operand of the comparison.
    * @param operation
    *           The operation.
    * @param operand2
    *           The right operand of the comparison.
    * @return <code>true</code> if the provided operands and operation yield a
    *         true result when processed as <i>operand1 operation operand2</i>;
    *         <code>false</code> otherwise.
    */
   private boolean checkOperation(String path, String operand1,
      String operation, String operand2)
   {
      // Make sure that a result exists.
      boolean result = false;

      // Create the file and number holder.
      File file = new File(path);
      // The initial zero is never compared; the value is replaced by the timestamp before compare
      // runs.
      long operand1Long = 0;

      // Determine which operand1 operation pair is active.
      if (operand1.equalsIgnoreCase(LAST_MODIFIED))
      {
         // Attempt to peform the operation.
         try
         {
            // Retrieve the time stamp, interpret operand2 as a long or a
            // date, and determine the result of the comparison.
            operand1Long = file.lastModified();
            // File.lastModified() returns 0 for a missing file, so "lastModified < 1" holds for a
            // path that does not exist. The timestamp is in milliseconds since the epoch.
            long operand2Long = convertOperand2ToLong(operand2);

            // A numeric operand2 must also be in epoch milliseconds. For example, 1000 means one
            // second after the epoch.
            result = compare(operand1Long, operation, operand2Long);
         }
         catch (Throwable t)
         {
            // A problem occurred with operand2 so log the information.
            Log.getInstance().logThrowable(this,
               "operand2 is not a recognized operand", operand2, t); //$NON-NLS-1$
         }
      }
      else
      {
         // A problem occurred with operand1 so log the information and indicate
         // that the operation cannot be performed.
         Log.getInstance().logSevereMessage(this,
            "operand1 is not a recognized operand", operand1); //$NON-NLS-1$
      }

      // Return the check result.
      return result;
   }

   /**
    * Determines if the string is a long value, optionally followed by an
    * <code>l</code> or <code>L</code> suffix.
    * 
    * @param value
    *           The value to check.
    * @return <code>true</code> if the string is a long value;
    *         <code>false</code> otherwise.
    */
   private boolean isLong(String value)
   {
      // This method accepts only ASCII-range digits as Character.isDigit defines them. There is no
      // sign, so "-5" goes on to date parsing.
      char[] c = value.toCharArray();
      boolean result = true;
      int i = 0;
      int end = c.length;

      // Only one trailing l or L is removed, so "12L" counts as a long but "12LL" does not.
      if ((end > 0) && ((c[end - 1] == 'l') || (c[end - 1] == 'L')))
      {
         end--;
      }

      // The loop stops at the first non-digit character, because it checks the result on each
      // pass.
      for (; (i < end) && (result == true); i++)
      {
         if (!Character.isDigit(c[i]))
         {
            result = false;
         }
      }

      // An empty string, or a lone "L", returns true because no characters are left to reject.
      return result;
   }

   /**
    * Converts the operand2 string into a long based on its content. If the
    * value is a long, the value is directly converted into a numeric value. If
    * not, an attempt is made to convert the value into a date.
    * 
    * @param operand2
    *           The operand2 string.
    * @return The long value.
    * @throws Throwable
    *            If the value can be converted neither to a long nor to a date.
    */
   private long convertOperand2ToLong(String operand2) throws Throwable
   {
      // A value that passes isLong can still fail below with NumberFormatException. Examples are
      // an empty string, a lone "L", or a number larger than a long can hold.
      long result;

      if (isLong(operand2))
      {
         // Drop an optional long suffix before parsing.
         String digits = operand2;
         // The suffix is removed again here because Long.parseLong rejects it.
         if (digits.endsWith("l") || digits.endsWith("L"))
         {
            digits = digits.substring(0, digits.length() - 1);
         }
         result = Long.parseLong(digits);
      }
      else
      {
         // A new formatter is created on every call, since SimpleDateFormat is not thread-safe.
         // The fixed locale keeps month and AM/PM names independent of the host locale.
         SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z",
               BaseLogFormatter.DATE_FORMAT_LOCALE);
         // With its default lenient settings, parse can accept a prefix of the text and
         // out-of-range fields. Text that does not match the pattern throws ParseException.
         Date d = simpleDateFormat.parse(operand2);
         // The explicit Z offset in the pattern fixes the instant, so the host time zone does not
         // affect this value.
         result = d.getTime();
      }

      // The value is compared directly with the lastModified value, and both are in epoch
      // milliseconds.
      return result;
   }

   /**
    * Compares the left operand and right operand according to the requested
    * operation and returns the status.
    * 
    * @param operand1Long
    *           The left operand of the comparison.
    * @param operation
    *           The operation.
    * @param operand2Long
    *           The right operand of the comparison.
    * @return <code>true</code> if the provided operands and operation yield a
    *         true result when processed as <i>operand1 operation operand2</i>;
    *         <code>false</code> otherwise.
    */
   private boolean compare(long operand1Long, String operation,
      long operand2Long)
   {
      // Make sure that a result exists.
      boolean result = false;

      // Perform the requested operation.
      if (operation.equalsIgnoreCase(EQUALS))
      {
         // Determine the status and output the result.
         if (operand1Long == operand2Long)
         {
            // Equality requires the timestamps to match to the millisecond, so a date with ".000"
            // matches only a file time on an exact second.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(LESS_THAN))
      {
         // Determine the status and output the result.
         if (operand1Long < operand2Long)
         {
            // Example: "< Mar 31 2007 08:00:00.000 PM +0000" is true for a file modified one
            // millisecond earlier.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(LESS_THAN_OR_EQUALS))
      {
         // Determine the status and output the result.
         if (operand1Long <= operand2Long)
         {
            // The operator must match exactly after the caller trims it; for example, "=>" is not
            // recognized.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(GREATER_THAN))
      {
         // Determine the status and output the result.
         if (operand1Long > operand2Long)
         {
            // equalsIgnoreCase makes no difference for these symbol-only operators.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(GREATER_THAN_OR_EQUALS))
      {
         // Determine the status and output the result.
         if (operand1Long >= operand2Long)
         {
            // Every branch that does not match leaves the false default in place.
            result = true;
         }
      }
      else
      {
         // The operation is not recognized.  Log the information and return
         // false as a result.
         Log.getInstance().logSevereMessage(this,
            "operation is not a recognized operation", operation); //$NON-NLS-1$
      }

      // Return the determined result.
      return result;
   }
}
