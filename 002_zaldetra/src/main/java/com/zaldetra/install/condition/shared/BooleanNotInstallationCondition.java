package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents a "not" boolean operation code block.
 * Only the first child condition is evaluated. The result of the child
 * condition is negated before returning the final result for
 * the condition block.
 */
public final class BooleanNotInstallationCondition
    extends InstallationConditionDelegate {
  /**
   * Constructor.
   */
  public BooleanNotInstallationCondition() {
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
    // With no child the result is false, not the negation of an empty block.
    boolean result = false;
    
    // Get the set of child conditions for the current condition
    List<InstallationConditionDelegate> childConditions = getChildConditions();
    
    // Negate the result of the first child condition
    if (childConditions != null && childConditions.size() > 0) {
      // Children after the first are ignored and never evaluated.
      result = !conditionsMet(childConditions.get(0));
    }
    
    return result;
  }
}
