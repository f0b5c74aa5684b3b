package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements an installation condition that treats a file's length
 * (byte count) as an arithmetic, numeric value as follows:
 * <code>${path} ${operand1} ${operation} ${operand2}</code> where
 * <code>${path}</code> is the path to a file or directory to evaluate,
 * <code>${operand1}</code> is <code>length</code>,
 * <code>${operation}</code> is one of the supported <code>OPERATION</code>
 * values and <code>${operand2}</code> is any integer value. This condition
 * parameterization, for example,
 * <code>/etc/init.d/foo length &lt; 1000</code> would return true if the
 * <code>/etc/init.d/foo</code> file is under one thousand bytes.
 * 
 */
public final class FileLongOperationInstallationCondition extends
   InstallationConditionDelegate
{
   // 
   // Members
   // 

   /** The "length" operand. */
   public static final String LENGTH = "length";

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
      // Parameter names are matched case-sensitively, so "Path" or "OPERAND1" lands in the unknown
      // list. When a name repeats, the later value replaces the earlier one without any message.
      while (iter.hasNext())
      {
         // Obtain the current parameter name and value.
         ConditionParameter currentParameter = iter.next();
         // A null parameter name would throw here, because equals is called on the name and not on
         // the constant.
         String currentParameterName = currentParameter.getName();
         // The value is stored as given; a null value leaves the field null and is reported as
         // missing below.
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
         // Each missing parameter gets its own message, so a condition with no parameters yields
         // four messages plus one per unknown name.
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_PATH));
      }

      // Notify the user of a missing operand1.
      if (operand1_ == null)
      {
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERAND1));
      }

      // Notify the user of a missing operation.
      if (operation_ == null)
      {
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERATION));
      }

      // Notify the user of a missing operand2.
      if (operand2_ == null)
      {
         result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERAND2));
      }

      // Notify the user of any unknown parameters.
      if (unknownParameters.size() > 0)
      {
         // Provide a message for each unknown parameter.
         iter = unknownParameters.iterator();
         // Unknown parameters are reported after the missing ones, in the order they were
         // supplied.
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
    * file length (byte count) and provided operation and operand2 yield true
    * when processed in the proper order (eg, <i>length &gt; value</i>).
    * 
    * @return <code>true</code> if the normalized path file length and provided
    *         operation and operand2 yield true when processed in the proper
    *         order (eg, <i>length &gt; value</i>); <code>false</code>
    *         otherwise.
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
      // Operand1 and the operation are not given base-directory substitution; only the path is
      // treated as a location.
      String operation = resolveTokens(operation_);
      // Operand2 is not trimmed here or later, so " 1000" reaches Long.parseLong with its space
      // and fails.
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
      // The initial zero is never compared; the value is replaced by the file length before
      // compare runs.
      long operand1Long = 0;

      // Determine which operand1 operation pair is active.
      if (operand1.equalsIgnoreCase(LENGTH))
      {
         // Attempt to peform the operation.
         try
         {
            // Retrieve the file length, parse operand2 as a long, and
            // determine the result of the comparison.
            operand1Long = file.length();
            // File.length() returns 0 for a missing path, so "length < 1" holds for a file that
            // does not exist. A directory's length depends on the platform.
            long operand2Long = Long.parseLong(operand2);
            // Any parse failure, such as "1e3", "1000L" or an empty string, is caught below and
            // the condition is false. It is logged but no error is raised.
            result = compare(operand1Long, operation, operand2Long);
         }
         catch (Throwable t)
         {
            // A problem occurred with operand2 so log the information.
            Log.getInstance().logThrowable(this, "operand2 is not a recognized operand", //$NON-NLS-1$
               operand2, t);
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
            // Each operation sets true only on its own match; every other case keeps the false
            // default, including an unknown operator.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(LESS_THAN))
      {
         // Determine the status and output the result.
         if (operand1Long < operand2Long)
         {
            // Example: a length of 999 with "< 1000" is true, and a length of 1000 is false.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(LESS_THAN_OR_EQUALS))
      {
         // Determine the status and output the result.
         if (operand1Long <= operand2Long)
         {
            // The operator is matched as an exact string after the caller trims it, so "=<" or
            // "==" is reported as not recognized.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(GREATER_THAN))
      {
         // Determine the status and output the result.
         if (operand1Long > operand2Long)
         {
            // equalsIgnoreCase has no effect on these symbol-only operators; the match is
            // effectively exact.
            result = true;
         }
      }
      else if (operation.equalsIgnoreCase(GREATER_THAN_OR_EQUALS))
      {
         // Determine the status and output the result.
         if (operand1Long >= operand2Long)
         {
            // Example: a length of 1000 with ">= 1000" is true, and with "> 1000" it is false.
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
