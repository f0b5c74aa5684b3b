package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * File boolean operation checking condition.
 */
public final class FileBooleanOperationInstallationCondition
    extends InstallationConditionDelegate {
  /**
   * Can the file be read.
   */
  public static final String CAN_READ = "canRead"; //$NON-NLS-1$
  /**
   * Can the file be written to.
   */
  public static final String CAN_WRITE = "canWrite"; //$NON-NLS-1$
  /**
   * Does the file exist.
   */
  public static final String EXISTS = "exists"; //$NON-NLS-1$
  /**
   * Is the file a directory.
   */
  public static final String IS_DIRECTORY = "isDirectory"; //$NON-NLS-1$
  /**
   * Is the file a normal file.
   */
  public static final String IS_FILE = "isFile"; //$NON-NLS-1$
  /**
   * Is the file hidden.
   */
  public static final String IS_HIDDEN = "isHidden"; //$NON-NLS-1$
  /**
   * Is the file locked by another user.
   */
  public static final String CHECK_IN_USE = "checkInUse"; //$NON-NLS-1$
  
  /**
   * Constructor.
   */
  public FileBooleanOperationInstallationCondition() {
    super();
    
    // Nothing
  }
  
  /**
   * Validates the configuration of the condition.
   * 
   * @return the localization list result of validating the condition
   *         configuration
   */
  public LocalizationList validate() {
    // If a parameter appears more than once, the last value wins. Values from an earlier call are
    // not cleared, and parameter names are matched case-sensitively.
    LocalizationList result = new LocalizationList();
    List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();
    ConditionParameter currentParameter = null;
    List<ConditionParameter> parameters = getParameters();
    Iterator<ConditionParameter> iter = parameters.iterator();
    while (iter.hasNext()) {
      currentParameter = iter.next();
      
      String currentParameterName = currentParameter.getName();
      String currentParameterValue = currentParameter.getValue();
      
      if (currentParameterName.equals(PARAMETER_NAME_PATH) == true) {
        path_ = currentParameterValue;
      }
      else if (currentParameterName.equals(PARAMETER_NAME_OPERATION) == true) {
        operation_ = currentParameterValue;
      }
      else {
        unknownParameters.add(currentParameter);
      }
    }
    
    if (path_ == null) {
      result
          .addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_PATH));
    }
    if (operation_ == null) {
      result
          .addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_OPERATION));
    }
    
    if (unknownParameters.size() > 0) {
      iter = unknownParameters.iterator();
      while (iter.hasNext()) {
        currentParameter = iter.next();
        result
            .addLocalizationMessage(validateConditionParameterUnknown(currentParameter
                .getName()));
      }
    }
    
    return result;
  }
  
  /**
   * Checks if the conditions are met for the condition.
   * 
   * @return true if conditions are met; false otherwise.
   */
  public boolean conditionsMet() {
    boolean result = false;
    
    // Only the path gets base-directory substitution, applied after token resolution. A path or
    // operation that resolves to null makes the condition false.
    String path = substituteBaseDirectory(resolveTokens(path_));
    String operation = resolveTokens(operation_);
    
    if (path != null && operation != null) {
      result = checkOperation(path, operation.trim());
    }
    
    return result;
  }
  
  /**
   * Performs the specified operation on the file.
   * 
   * @param path
   *          the path for the operation
   * @param operation
   *          the operation to perform
   * 
   * @return true if the operation is one of the defined operations and its
   *         check succeeds for the file; false otherwise
   */
  private boolean checkOperation(String path, String operation) {
    boolean result = false;
    
    // A relative path resolves against the JVM working directory.
    File file = new File(path);
    
    // Operation names are compared ignoring case. An unrecognised operation falls through every
    // branch and yields false rather than an error.
    if (operation.equalsIgnoreCase(CAN_READ) == true) {
      result = file.canRead();
    }
    else if (operation.equalsIgnoreCase(CAN_WRITE) == true) {
      result = file.canWrite();
    }
    else if (operation.equalsIgnoreCase(EXISTS) == true) {
      result = file.exists();
    }
    else if (operation.equalsIgnoreCase(IS_DIRECTORY) == true) {
      result = file.isDirectory();
    }
    else if (operation.equalsIgnoreCase(IS_FILE) == true) {
      result = file.isFile();
    }
    else if (operation.equalsIgnoreCase(IS_HIDDEN) == true) {
      result = file.isHidden();
    }
    else if (operation.equalsIgnoreCase(CHECK_IN_USE) == true) {
      FileSystemHelper fileSystemHelper = new FileSystemHelper();
      // The in-use check is made with shared set to false.
      boolean shared = false;
      // Any failure during the lock check, including an Error, is reported as not in use.
      try {
        result = fileSystemHelper.isFileLocked(file, shared);
      }
      catch (Throwable t) {
        result = false;
      }
    }
    
    return result;
  }
  
  /**
   * Parameter name for "path".
   */
  private static final String PARAMETER_NAME_PATH = "path"; //$NON-NLS-1$
  /**
   * Parameter name for "operation".
   */
  private static final String PARAMETER_NAME_OPERATION 
    = "operation"; //$NON-NLS-1$
  
  /**
   * The path value parameter value.
   */
  private String path_;
  /**
   * The operation value parameter value.
   */
  private String operation_;
}
