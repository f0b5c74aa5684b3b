package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents a "and" boolean operation code block.
 * All child conditions are anded together to determine the boolean result.
 * The condition block will not execute the conditional code to perform
 * the operation if any condition is false.
 */
public final class BooleanAndInstallationCondition
    extends InstallationConditionDelegate {
  /**
   * Constructor.
   */
  public BooleanAndInstallationCondition() {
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
    // This block takes no parameters, so every supplied parameter is reported as unknown.
    LocalizationList result = new LocalizationList();
    List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();
    ConditionParameter currentParameter = null;
    List<ConditionParameter> parameters = getParameters();
    Iterator<ConditionParameter> iter = parameters.iterator();
    while (iter.hasNext()) {
      currentParameter = iter.next();
      unknownParameters.add(currentParameter);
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
    // An absent child list or an empty child list yields true, which is the identity for AND.
    boolean result = true;
    
    // Get the set of child conditions for the current condition
    List<InstallationConditionDelegate> childConditions = getChildConditions();
    
    Iterator<InstallationConditionDelegate> iter;
    
    // Iterate through each child condition
    if (childConditions != null) {
      iter = childConditions.iterator();
      // Evaluation stops at the first false child, so later children are never evaluated once the
      // result is known.
      while (iter.hasNext() && result == true) {
        InstallationConditionDelegate currentChildCondition = iter.next();
        result = conditionsMet(currentChildCondition);
      }
    }
    
    return result;
  }
}
