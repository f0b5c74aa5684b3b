/*
 * Accepts or rejects a File by taking one string from it, chosen by operand1, and testing that
 * string against operand2 with a text operation such as contains, startsWith, equals or regex,
 * each in a case-sensitive and a case-insensitive form. validate() must run first, because it is
 * the only place that copies the three named parameters into the fields that accept() and
 * getDescription() read. accept() resolves tokens on each call and hands off to the File-level
 * checkOperation, which picks the string (a path, a name, the parent, or enclosing folder names)
 * and delegates to the string-level checkOperation and the regex helpers. An unrecognized operand1
 * is logged and rejects the file, while an unrecognized operation rejects it without logging.
 */
package com.zaldetra.install.utility.io.resource.filter.shared;

import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterDelegate;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class FileStringOperationResourceFileFilter extends ResourceFileFilterDelegate {

/**
 * Values accepted for operand1; checkOperation compares them case-insensitively, but
 * getDescription only localizes exact-case matches, so "Name" filters like "name" yet is shown
 * untranslated.
 */
public static final String ABSOLUTE_PATH                = "absolutePath";
public static final String CANONICAL_PATH               = "canonicalPath";
public static final String NAME                         = "name";
public static final String PARENT                       = "parent";
public static final String PATH                         = "path";
public static final String TYPE_FILES_NAME              = "typeFilesName";
public static final String TYPE_FOLDERS_NAME            = "typeFoldersName";

/**
 * Values accepted for the operation; accept trims the resolved value and the comparison ignores
 * case.
 */
public static final String TEXT_CONTAINS                = "contains";
public static final String TEXT_CONTAINS_IGNORE_CASE    = "containsIgnoreCase";
public static final String TEXT_STARTS_WITH             = "startsWith";
public static final String TEXT_STARTS_WITH_IGNORE_CASE = "startsWithIgnoreCase";
public static final String TEXT_ENDS_WITH               = "endsWith";
public static final String TEXT_ENDS_WITH_IGNORE_CASE   = "endsWithIgnoreCase";
public static final String TEXT_EQUALS                  = "equals";
public static final String TEXT_EQUALS_IGNORE_CASE      = "equalsIgnoreCase";
public static final String TEXT_REGEX                   = "regex";
public static final String TEXT_REGEX_IGNORE_CASE       = "regexIgnoreCase";

/**
 * Parameter names that validate recognizes; the match is case-sensitive, so "Operand1" is reported
 * as unknown.
 */
private static final String  PARAMETER_NAME_OPERAND1         = "operand1";
private static final String  PARAMETER_NAME_OPERATION        = "operation";
private static final String  PARAMETER_NAME_OPERAND2         = "operand2";



/**
 * A repeated parameter overwrites the field, so its last value wins. Fields are never reset here,
 * so a value set by an earlier call stays in place when a later parameter list omits it.
 */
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
  // Each missing parameter adds its own message, so the returned list is empty only when all three
  // are set and no unknown name was seen.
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
 * Tokens are resolved on every call, so the values in effect at match time are used. Only the
 * operation is trimmed, so surrounding spaces in operand1 make it unrecognized and spaces in
 * operand2 take part in the comparison.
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
 * The localization key is the resource prefix followed by the raw value, for example the prefix
 * plus "contains"; values that are not exact matches, and operand2 in every case, are shown as
 * resolved.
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
  for (String validOperation : VALID_OPERATIONS) {
    if (validOperation.equals(operation)) {
      operation = LocalizationHelper.localizeMessage("CommonMessages", getResourcePrefix()+operation);
    }
  }
  
  String operand2 = resolveTokens(operand2_);
  
  String description = getResourceDescription();
  String[] resourceArguments = new String[] { operand1, operation, operand2 };
  return LocalizationHelper.localizeMessage("CommonMessages", description, resourceArguments);
}



private boolean checkOperation(File file, String operand1, String operation, String operand2) {
  boolean result = false;
  if (operand1.equalsIgnoreCase(ABSOLUTE_PATH)) {
    result = checkOperation(file.getAbsolutePath(), operation, operand2);
  }
  else if (operand1.equalsIgnoreCase(CANONICAL_PATH)) {
    try {
      result = checkOperation(file.getCanonicalPath(), operation, operand2);
    }
    catch (IOException ioe) {
      Log.getInstance().logThrowable(this, "Failed to handle canonical path", file.toString(), ioe);
    }
  }
  else if (operand1.equalsIgnoreCase(NAME)) {
    result = checkOperation(file.getName(), operation, operand2);
  }
  else if (operand1.equalsIgnoreCase(PARENT)) {
    result = checkOperation(file.getParent(), operation, operand2);
  }
  else if (operand1.equalsIgnoreCase(PATH)) {
    result = checkOperation(file.getPath(), operation, operand2);
  }
  else if (operand1.equalsIgnoreCase(TYPE_FILES_NAME)) {
    // Only existing regular files can match, because isFile is false for directories and missing
    // paths.
    if (file.isFile()) {
      result = checkOperation(file.getName(), operation, operand2);
    }
  }
  else if (operand1.equalsIgnoreCase(TYPE_FOLDERS_NAME)) {
    // The canonical form resolves "." and ".." segments so that real folder names are tested; if
    // that fails, the absolute path is used instead.
    String path;
    try {
      path = file.getCanonicalPath();
    }
    catch (IOException ioe) {
      path = file.getAbsolutePath();
    }
    File parent = new File(path);
    // A directory's own name is tested first, while a plain file starts at its containing folder.
    // For /a/b/c.txt with equals and "b", the loop tests "b" and stops, so "a" is never checked.
    if (!file.isDirectory()) {
      parent = parent.getParentFile();
    }
    // Check each enclosing folder name up to the root until one matches
    while ( (parent != null) && (!result) ) {
      String folder = parent.getName();
      result = checkOperation(folder, operation, operand2);
      parent = parent.getParentFile();
    }
  }
  else {
    Log.getInstance().logSevereMessage(this, "operand1 is not a recognized operand", operand1);    
  }
  return result;
}



/**
 * Each IgnoreCase variant lowercases both sides with Locale.US, so results do not change with the
 * default locale. An unknown operation falls through every branch and returns false.
 */
private boolean checkOperation(String operand1, String operation, String operand2) {
  boolean result = false;
  if (operation.equalsIgnoreCase(TEXT_CONTAINS)) {
    if (operand1.contains(operand2)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_CONTAINS_IGNORE_CASE)) {
    String operand1LowerCase = operand1.toLowerCase(Locale.US);
    String operand2LowerCase = operand2.toLowerCase(Locale.US);
    if (operand1LowerCase.contains(operand2LowerCase)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_STARTS_WITH)) {
    if (operand1.startsWith(operand2)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_STARTS_WITH_IGNORE_CASE)) {
    String operand1LowerCase = operand1.toLowerCase(Locale.US);
    String operand2LowerCase = operand2.toLowerCase(Locale.US);
    if (operand1LowerCase.startsWith(operand2LowerCase)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_ENDS_WITH)) {
    if (operand1.endsWith(operand2)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_ENDS_WITH_IGNORE_CASE)) {
    String operand1LowerCase = operand1.toLowerCase(Locale.US);
    String operand2LowerCase = operand2.toLowerCase(Locale.US);
    if (operand1LowerCase.endsWith(operand2LowerCase)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_EQUALS)) {
    if (operand1.equals(operand2)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_EQUALS_IGNORE_CASE)) {
    String operand1LowerCase = operand1.toLowerCase(Locale.US);
    String operand2LowerCase = operand2.toLowerCase(Locale.US);
    if (operand1LowerCase.equals(operand2LowerCase)) {
      result = true;
    }
  }
  else if (operation.equalsIgnoreCase(TEXT_REGEX)) {
    result = checkTextRegex(operand1, operand2);
  }
  else if (operation.equalsIgnoreCase(TEXT_REGEX_IGNORE_CASE)) {
    result = checkTextRegexIgnoreCase(operand1, operand2);
  }
  return result;
}



/**
 * find() accepts a match anywhere in operand1, so "txt" matches "a.txt.bak"; anchor with ^ and $
 * for a whole-string match. The pattern is compiled on every call, and invalid syntax is logged
 * and returns false.
 */
private boolean checkTextRegex(String operand1, String operand2) {
  boolean result = false;
  try {
    Pattern pattern = Pattern.compile(operand2);
    Matcher matcher = pattern.matcher(operand1);
    if (matcher.find()) {
      result = true;
    }
  }
  catch (PatternSyntaxException pse) {
    Log.getInstance().logThrowable(this, "Failed to parse operand2 as a regex", operand2, pse);
  }
  return result;
}



/**
 * CASE_INSENSITIVE without UNICODE_CASE folds case only for US-ASCII letters.
 */
private boolean checkTextRegexIgnoreCase(String operand1, String operand2) {
  boolean result = false;
  try {
    Pattern pattern = Pattern.compile(operand2, Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(operand1);
    if (matcher.find()) {
      result = true;
    }
  }
  catch (PatternSyntaxException pse) {
    Log.getInstance().logThrowable(this, "Failed to parse operand2 as a regex", operand2, pse);
  }
  return result;
}



///////////////////////////////////////////////////////////////////////////////////////////
// Private variables
///////////////////////////////////////////////////////////////////////////////////////////
private static final String[] VALID_OPERAND1S = new String[] { ABSOLUTE_PATH, CANONICAL_PATH, NAME, PARENT, PATH, TYPE_FILES_NAME, TYPE_FOLDERS_NAME };
/**
 * Read only by getDescription, to decide which values get a localized label.
 */
private static final String[] VALID_OPERATIONS = new String[] { TEXT_CONTAINS, TEXT_CONTAINS_IGNORE_CASE, TEXT_STARTS_WITH, TEXT_STARTS_WITH_IGNORE_CASE, TEXT_ENDS_WITH, TEXT_ENDS_WITH_IGNORE_CASE, TEXT_EQUALS, TEXT_EQUALS_IGNORE_CASE, TEXT_REGEX, TEXT_REGEX_IGNORE_CASE };

/**
 * Null until validate assigns them; each holds the raw value before token resolution.
 */
private String operand1_;
private String operation_;
private String operand2_;


}
