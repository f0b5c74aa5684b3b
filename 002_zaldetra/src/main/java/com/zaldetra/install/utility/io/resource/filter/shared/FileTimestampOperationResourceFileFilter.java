/*
 * Accepts or rejects a File by comparing its last-modified time in milliseconds with operand2,
 * using one of five comparison operators. validate() must run first, because it fills the three
 * fields from the named parameters and reports missing or unknown ones. accept() resolves tokens
 * and trims the operation, then checkOperation reads lastModified. convertOperand2ToLong turns
 * operand2 into milliseconds, either from plain digits with an optional L suffix or by parsing the
 * fixed date pattern, and compare applies the operator. Any failure to convert operand2 is logged
 * and rejects the file.
 */
package com.zaldetra.install.utility.io.resource.filter.shared;

import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterDelegate;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.BaseLogFormatter;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class FileTimestampOperationResourceFileFilter extends ResourceFileFilterDelegate {

/**
 * The only supported operand1, matched case-insensitively.
 */
public static final String LAST_MODIFIED         = "lastModified";

/**
 * Operators are symbols, so ignoring case has no effect here; the operation must equal one of them
 * exactly after trimming.
 */
public static final String EQUALS                = "=";
public static final String LESS_THAN             = "<";
public static final String LESS_THAN_OR_EQUALS   = "<=";
public static final String GREATER_THAN          = ">";
public static final String GREATER_THAN_OR_EQUALS= ">=";

private static final String  PARAMETER_NAME_OPERAND1         = "operand1";
private static final String  PARAMETER_NAME_OPERATION        = "operation";
private static final String  PARAMETER_NAME_OPERAND2         = "operand2";



@Override
public LocalizationList validate() {
  LocalizationList result = new LocalizationList();
  List<ResourceFileFilterParameter> unknownParameters = new ArrayList<ResourceFileFilterParameter>();
  List<ResourceFileFilterParameter> parameters = getParameters();
  for (Iterator<ResourceFileFilterParameter> iter=parameters.iterator(); iter.hasNext(); ) {
    ResourceFileFilterParameter currentParameter = iter.next();
    String currentParameterName = currentParameter.getName();
    String currentParameterValue = currentParameter.getValue();
    if (currentParameterName.equals(PARAMETER_NAME_OPERAND1)) {
      operand1_ = currentParameterValue;
    }
    else if (currentParameterName.equals(PARAMETER_NAME_OPERATION)) {
      operation_ = currentParameterValue;
    }
    else if (currentParameterName.equals(PARAMETER_NAME_OPERAND2)) {
      operand2_ = currentParameterValue;
    }
    else {
      unknownParameters.add(currentParameter);
    }
  }
  if (operand1_ == null) {
    result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERAND1));
  }
  if (operation_ == null) {
    result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERATION));
  }
  if (operand2_ == null) {
    result.addLocalizationMessage(validateResourceFileFilterParameterMissingInput(PARAMETER_NAME_OPERAND2));
  }
  if (unknownParameters.size() > 0) {
    for (Iterator<ResourceFileFilterParameter> iter=unknownParameters.iterator(); iter.hasNext(); ) {
      ResourceFileFilterParameter currentUnknownParameter = iter.next();
      result.addLocalizationMessage(validateResourceFileFilterParameterUnknown(currentUnknownParameter.getName()));
    }
  }
  return result;
}



/**
 * The result is false when the file or any resolved value is null, for example before validate has
 * run.
 */
@Override
public boolean accept(File file) {
  boolean result = false;
  String operand1 = resolveTokens(operand1_);
  String operation = resolveTokens(operation_);
  String operand2 = resolveTokens(operand2_);
  if ( (file != null) && (operand1 != null) && (operation != null) && (operand2 != null) ) {
    result = checkOperation(file, operand1, operation.trim(), operand2);
  }
  return result;
}



/**
 * A numeric operand2 is formatted through LocalizationHelper. Otherwise it is parsed and
 * reformatted with the same date pattern that convertOperand2ToLong uses, which normalizes its
 * layout.
 */
@Override
public String getDescription() {
  String operand1 = resolveTokens(operand1_);
  for (String validOperand1 : VALID_OPERAND1S) {
    if (validOperand1.equals(operand1)) {
      operand1 = LocalizationHelper.localizeMessage("CommonMessages", getResourcePrefix()+operand1);
    }
  }

  String operation = resolveTokens(operation_);
  
  String operand2 = resolveTokens(operand2_);
  // Formatting here is best effort: any failure is swallowed and operand2 is shown exactly as
  // resolved.
  try {
    if (isLong(operand2)) {
      long operand2Long = Long.parseLong(operand2);
      operand2 = LocalizationHelper.format(operand2Long);
    }
    else {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE);
      Date d = simpleDateFormat.parse(operand2);
      operand2 = simpleDateFormat.format(d);
    }
  }
  catch (Throwable t) {
  }
  
  String description = getResourceDescription();
  String[] resourceArguments = new String[] { operand1, operation, operand2 };
  return LocalizationHelper.localizeMessage("CommonMessages", description, resourceArguments);
}



/**
 * File.lastModified returns 0 for a missing file, so such a file compares as time 0; for example
 * "<" with any positive operand2 accepts it.
 */
private boolean checkOperation(File file, String operand1, String operation, String operand2) {
  boolean result = false;
  long operand1Long=0;
  
  if (operand1.equalsIgnoreCase(LAST_MODIFIED)) {
    try {
      operand1Long = file.lastModified();
      long operand2Long = convertOperand2ToLong(operand2);
      result = compare(operand1Long, operation, operand2Long);
    }
    catch (Throwable t) {
      Log.getInstance().logThrowable(this, "operand2 is not a recognized operand", operand2, t);
    }
  }
  else {
    Log.getInstance().logSevereMessage(this, "operand1 is not a recognized operand", operand1);    
  }
  return result;
}



/**
 * Accepts only digits with an optional trailing l or L, so signs and spaces fall back to date
 * parsing. An empty string or a lone "L" also passes; Long.parseLong then throws, and
 * checkOperation logs that and rejects the file.
 */
private boolean isLong(String value) {
  char[] c = value.toCharArray();
  boolean result = true;
  int i = 0;
  int end = c.length;
  // Allow an optional trailing long suffix
  if ( (end > 0) && ( (c[end-1] == 'l') || (c[end-1] == 'L') )) {
    end--;
  }
  while ( (i < end) && (result) ) {
    if (!Character.isDigit(c[i])) {
      result = false;
    }
    i++;
  }
  return result;
}



/**
 * For example, "1500L" has its suffix removed and becomes 1500. Any other text must match the date
 * pattern in BaseLogFormatter.DATE_FORMAT_LOCALE: month, day, year, 12-hour time with
 * milliseconds, AM/PM marker and numeric zone. Overflow or a parse failure is thrown to the
 * caller.
 */
private long convertOperand2ToLong(String operand2) throws Throwable {
  long result;
  if (isLong(operand2)) {
    String digits = operand2;
    if (digits.endsWith("l") || digits.endsWith("L")) {
      digits = digits.substring(0, digits.length()-1);
    }
    result = Long.parseLong(digits);
  }
  else {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy hh:mm:ss.SSS a Z", BaseLogFormatter.DATE_FORMAT_LOCALE);
    Date d = simpleDateFormat.parse(operand2);
    result = d.getTime();
  }
  return result;
}



/**
 * For example, a lastModified of 2000 against 2000 passes "=", "<=" and ">=", but fails "<" and
 * ">". An unknown operator is logged as severe and returns false.
 */
private boolean compare(long operand1Long, String operation, long operand2Long) {
  boolean result = false;
  if (operation.equalsIgnoreCase(EQUALS)) {
    if (operand1Long == operand2Long) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(LESS_THAN)) {
    if (operand1Long < operand2Long) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(LESS_THAN_OR_EQUALS)) {
    if (operand1Long <= operand2Long) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(GREATER_THAN)) {
    if (operand1Long > operand2Long) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(GREATER_THAN_OR_EQUALS)) {
    if (operand1Long >= operand2Long) {
      result = true;
    }
  }
  else {
    Log.getInstance().logSevereMessage(this, "operation is not a recognized operation", operation);    
  }
  return result;
}



///////////////////////////////////////////////////////////////////////////////////////////
// Private variables
///////////////////////////////////////////////////////////////////////////////////////////
private static final String[] VALID_OPERAND1S = new String[] { LAST_MODIFIED };
/**
 * Set only by validate; they hold the raw values, and tokens are resolved on each use.
 */
private String operand1_;
private String operation_;
private String operand2_;


}
