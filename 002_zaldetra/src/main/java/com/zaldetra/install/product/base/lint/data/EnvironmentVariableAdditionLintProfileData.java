/*
 * Detects and removes an addition, a piece of text inside an environment variable's value in a
 * given scope. lint reads the variable through EnvironmentVariableHelper and looks for the
 * addition text; scrub hands the addition to the helper's restore call. Both store their result in
 * the inherited lintStatus_ or scrubStatus_ field as well as returning it. Both turn any thrown
 * failure into a not-determined or cannot-be-scrubbed status.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableAddition;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;

public class EnvironmentVariableAdditionLintProfileData extends AbstractLintProfileData {
    
    private EnvironmentVariableAddition environmentVariableAddition_;
    
    private OperationType type_;
    
    private static final String ENVIRONMENT_VARIABLE_ADDITION_USER_SCOPE_DATA_DESCRIPTION = "lint.environmentVariableAdditionData.userScope.description";
    private static final String ENVIRONMENT_VARIABLE_ADDITION_SYSTEM_SCOPE_DATA_DESCRIPTION = "lint.environmentVariableAdditionData.systemScope.description";
    
    /**
     * DELETE is the only constant, and the one-argument constructor picks it.
     */
    public enum OperationType {
        DELETE
    }
    
    public EnvironmentVariableAdditionLintProfileData(EnvironmentVariableAddition environmentVariableAddition) {
        this(environmentVariableAddition, OperationType.DELETE);
    }
    
    public EnvironmentVariableAdditionLintProfileData(EnvironmentVariableAddition environmentVariableAddition, OperationType type) {
        environmentVariableAddition_ = environmentVariableAddition;
        type_ = type;
    }
    
    public String getDescription() {
        String result;
        
        // Stays 0 and both message arguments stay null when no addition is held. The scope then
        // picks the message key: USER_SCOPE takes the user key and every other value takes the
        // system key.
        int scope = 0;
        String[] arguments;
        if(environmentVariableAddition_ == null) {
            arguments = new String[] { null, null };
        } else {
            arguments = new String[] { environmentVariableAddition_.getName(), environmentVariableAddition_.getAddition() };
            scope = environmentVariableAddition_.getScope();
        }
        
        if(scope == EnvironmentVariable.USER_SCOPE) {
            result = localizeMessage(ENVIRONMENT_VARIABLE_ADDITION_USER_SCOPE_DATA_DESCRIPTION, arguments);
        } else {
            result = localizeMessage(ENVIRONMENT_VARIABLE_ADDITION_SYSTEM_SCOPE_DATA_DESCRIPTION, arguments);
        }
        
        return result;
    }
    
    public LintStatus lint() {
        try {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            EnvironmentVariable readEnvironmentVariable = environmentVariableHelper.getEnvironmentVariable(environmentVariableAddition_.getScope(), environmentVariableAddition_.getName());
            
            if(readEnvironmentVariable == null) {
                lintStatus_ = LintStatus.LINT_NOT_DETECTED;
            } else {
                String readValue = readEnvironmentVariable.getValue();
                // Uses a plain substring match: a value "A;B;C" with addition "B" counts as
                // detected. A null value counts as not detected.
                if((readValue != null) && (readValue.indexOf(environmentVariableAddition_.getAddition()) >= 0)) {
                    lintStatus_ = LintStatus.LINT_DETECTED;
                } else {
                    lintStatus_ = LintStatus.LINT_NOT_DETECTED;
                }
            }
        } catch(Throwable t) {
            lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
        }
        
        return lintStatus_;
    }
    
    public ScrubStatus scrub() {
        try {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            EnvironmentVariable readEnvironmentVariable = environmentVariableHelper.getEnvironmentVariable(environmentVariableAddition_.getScope(), environmentVariableAddition_.getName());
            
            // Only checks whether the variable exists, not whether it still holds the addition.
            // Any variable that exists is therefore passed to restoreEnvironmentVariable and
            // reported as scrubbed if that call returns.
            if(readEnvironmentVariable == null) {
                scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
            } else {
                environmentVariableHelper.restoreEnvironmentVariable(environmentVariableAddition_);
                scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
            }
        } catch(Throwable t) {
            scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
        }
        
        return scrubStatus_;
    }
}
