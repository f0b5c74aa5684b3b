/*
 * Treats a whole environment variable, identified by scope and name, as lint. lint reports it
 * detected whenever EnvironmentVariableHelper can read it, and scrub deletes it through the same
 * helper. Each result is stored in the inherited status field and also returned. Thrown failures
 * map to not-determined or cannot-be-scrubbed.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;

public class EnvironmentVariableLintProfileData extends AbstractLintProfileData {
    
    private EnvironmentVariable environmentVariable_;
    
    private OperationType type_;
    
    private static final String ENVIRONMENT_VARIABLE_USER_SCOPE_DATA_DESCRIPTION = "lint.environmentVariableData.userScope.description";
    private static final String ENVIRONMENT_VARIABLE_SYSTEM_SCOPE_DATA_DESCRIPTION = "lint.environmentVariableData.systemScope.description";
    
    /**
     * DELETE is the only constant, and the one-argument constructor picks it.
     */
    public enum OperationType {
        DELETE
    }
    
    public EnvironmentVariableLintProfileData(EnvironmentVariable environmentVariable) {
        this(environmentVariable, OperationType.DELETE);
    }
    
    public EnvironmentVariableLintProfileData(EnvironmentVariable environmentVariable, OperationType type) {
        environmentVariable_ = environmentVariable;
        type_ = type;
    }
    
    public String getDescription() {
        String result;
        
        // Stays 0 and the single name argument stays null when no variable is held. The scope then
        // picks the key: USER_SCOPE takes the user key and every other value takes the system key.
        int scope = 0;

        String[] arguments;
        if(environmentVariable_ == null) {
            arguments = new String[] { null };
        } else {
            arguments = new String[] { environmentVariable_.getName() };
            scope = environmentVariable_.getScope();
        }
        
        if(scope == EnvironmentVariable.USER_SCOPE) {
            result = localizeMessage(ENVIRONMENT_VARIABLE_USER_SCOPE_DATA_DESCRIPTION, arguments);
        } else {
            result = localizeMessage(ENVIRONMENT_VARIABLE_SYSTEM_SCOPE_DATA_DESCRIPTION, arguments);
        }

        return result;
    }
    
    public LintStatus lint() {
        try {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            EnvironmentVariable readEnvironmentVariable = environmentVariableHelper.getEnvironmentVariable(environmentVariable_.getScope(), environmentVariable_.getName());
            
            // Only the variable's presence matters; its value is never examined.
            if(readEnvironmentVariable == null) {
                lintStatus_ = LintStatus.LINT_NOT_DETECTED;
            } else {
                lintStatus_ = LintStatus.LINT_DETECTED;
            }
        } catch (Throwable t) {
            lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
        }
        
        return lintStatus_;
    }
    
    public ScrubStatus scrub() {
        try {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            EnvironmentVariable readEnvironmentVariable = environmentVariableHelper.getEnvironmentVariable(environmentVariable_.getScope(), environmentVariable_.getName());
            
            // An absent variable reports NOT_NEEDED rather than SCRUBBED, so callers can tell
            // "nothing to do" apart from a real deletion.
            if(readEnvironmentVariable == null) {
                scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
            } else {
                // Deletes using the variable given at construction, not the one just read. The
                // status becomes SCRUBBED if the call returns without throwing.
                environmentVariableHelper.deleteEnvironmentVariable(environmentVariable_);
                scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
            }
        } catch (Throwable t) {
            scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
        }
        
        return scrubStatus_;
    }
}
