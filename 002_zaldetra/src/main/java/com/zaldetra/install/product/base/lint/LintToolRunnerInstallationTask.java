/*
 * Runs the lint tool as an installer task and turns its per-profile callbacks into progress
 * reports. execute calls lint, which builds a LintToolRunner from the subclass's profile list
 * builder, the excluded profile IDs and the current operation, registers this task as its
 * listener, and runs it. The listener callbacks then update the shared fields
 * currentProfileNumber_, totalProfiles_ and complete_ and log progress with message-key strings.
 * Those strings begin with "lint." or "scrub." according to the operation.
 */
package com.zaldetra.install.product.base.lint;

import com.zaldetra.install.task.BusinessTask;

import java.util.ArrayList;
import java.util.List;

public abstract class LintToolRunnerInstallationTask extends BusinessTask implements LintToolListener {
    
    /**
     * getExcludedProfileIDs returns this same list object, so callers add IDs to it before execute
     * hands it to the runner.
     */
    protected List<String> excludedProfileIDs_;
    
    /**
     * Selects both the runner's operation and the "lint." or "scrub." prefix of every progress
     * key; the constructor sets it to LINT.
     */
    protected LintTool.LintToolOperation operation_;
    /**
     * Set by startedProfile and read by completedProfileData to place data progress inside the
     * overall range. startedProfile for a profile must therefore arrive before that profile's data
     * callbacks.
     */
    protected int currentProfileNumber_;
    protected int totalProfiles_;
    
    /**
     * Becomes true only when the last profile completes, which switches getCurrentDetail to the
     * "complete" key. The next startedProfile clears it again.
     */
    protected boolean complete_;
    
    protected boolean showLintProfileStart_;
    protected boolean showLintProfileDataStart_;
    
    private static final String PREFIX_LINT = "lint.";
    private static final String PREFIX_SCRUB = "scrub.";
    
    public LintToolRunnerInstallationTask() {
        super();
        
        excludedProfileIDs_ = new ArrayList<String>();
        
        complete_ = false;
        
        setShowLintProfileStart(true);
        setShowLintProfileDataStart(true);
        
        setOperation(LintTool.LintToolOperation.LINT);
    }
    
    public void execute() {
        lint();
    }
    
    public String getMessageBundle() {
        return "ProgressMessages";
    }
    
    public String getCurrentDescription() {
        String prefix;
        
        LintTool.LintToolOperation operation = getOperation();
        if(operation.equals(LintTool.LintToolOperation.LINT)) {
            prefix = PREFIX_LINT;
        } else {
            prefix = PREFIX_SCRUB;
        }
        
        String key = prefix + "description";
        
        return key;
    }
    
    /**
     * Returns "<prefix>complete" once complete_ is set, otherwise "lint.lint" or "scrub.scrub"
     * according to the operation.
     */
    public String getCurrentDetail() {
        String result;
        
        LintTool.LintToolOperation operation = getOperation();
        if(complete_)
        {
            String prefix;
            
            if(operation.equals(LintTool.LintToolOperation.LINT)) {
                prefix = PREFIX_LINT;
            } else {
                prefix = PREFIX_SCRUB;
            }
            
            result = prefix + "complete";
        } else if(operation.equals(LintTool.LintToolOperation.LINT)) {
            result = PREFIX_LINT + "lint";
        } else {
            result = PREFIX_SCRUB + "scrub";
        }
        
        return result;
    }
    
    public abstract LintProfileListBuilder getProfileListBuilder();
    
    public boolean getShowLintProfileStart() {
        return showLintProfileStart_;
    }
    
    public void setShowLintProfileStart(boolean showLintProfileStart) {
        showLintProfileStart_ = showLintProfileStart;
    }
    
    public boolean getShowLintProfileDataStart() {
        return showLintProfileDataStart_;
    }
    
    public void setShowLintProfileDataStart(boolean showLintProfileDataStart) {
        showLintProfileDataStart_ = showLintProfileDataStart;
    }
    
    public List<String> getExcludedProfileIDs() {
        return excludedProfileIDs_;
    }
    
    public LintTool.LintToolOperation getOperation() {
        return operation_;
    }
    
    public void setOperation(LintTool.LintToolOperation operation) {
        operation_ = operation;
    }
    
    public void startedProfile(AbstractLintProfile lintProfile, int currentProfileNumber, int totalProfiles) {
        complete_ = false;
        currentProfileNumber_ = currentProfileNumber;
        totalProfiles_ = totalProfiles;
        
        if(getShowLintProfileStart()) {
            logInfoMessage(this, "Executing lint profile", lintProfile.getDescription());
        }
        
        // Only the first profile (number 0) reports 0%, so the progress display appears before any
        // work has finished.
        if(currentProfileNumber == 0) {
            logProgress(this, getCurrentDescription(), getCurrentDetail(), 0);
        }
    }
    
    public void completedProfile(AbstractLintProfile lintProfile, int currentProfileNumber, int totalProfiles) {
        // Gives the integer percentage of finished profiles, e.g. profile 1 of 4 done gives
        // 2*100/4 = 50. The last profile also sets complete_, so its report already carries the
        // complete detail key.
        int progress = (currentProfileNumber + 1) * 100 / totalProfiles;
        if(currentProfileNumber + 1 == totalProfiles) {
            progress = 100;
            complete_ = true;
        }
        
        logProgress(this, getCurrentDescription(), getCurrentDetail(), progress);
    }
    
    public void startedProfileData(AbstractLintProfileData lintProfileData, int currentProfileDataNumber, int totalProfileDatas) {
        if(getShowLintProfileDataStart()) {
            String message;
            
            if(getOperation().equals(LintTool.LintToolOperation.LINT)) {
                message = "Running lint";
            } else {
                message = "Running scrub";
            }
            
            logInfoMessage(this, message, lintProfileData.getDescription());
        }
    }
    
    public void completedProfileData(AbstractLintProfileData lintProfileData, int currentProfileDataNumber, int totalProfileDatas) {
        int profileProgress;
        // The last data item of a profile is fixed at 100 rather than computed.
        if(currentProfileDataNumber + 1 == totalProfileDatas) {
            profileProgress = 100;
        } else {
            profileProgress = (currentProfileDataNumber + 1) * 100 / totalProfileDatas;
        }
        
        // Each profile spans 100 units and the total is divided by the profile count. For example,
        // profile 1 of 4 with data item 0 of 2 done gives (100 + 50) / 4 = 37.
        int progress = (currentProfileNumber_ * 100 + profileProgress) / totalProfiles_;
        
        logProgress(this, getCurrentDescription(), getCurrentDetail(), progress);
    }
    
    private void lint() {
        try {
            LintProfileListBuilder profileListBuilder = getProfileListBuilder();
            List<String> excludedProfileIDs = getExcludedProfileIDs();
            LintTool.LintToolOperation operation = getOperation();
            
            // The runner reports back through the four listener callbacks above once this task is
            // added as a listener.
            LintToolRunner lintToolRunner = new LintToolRunner(profileListBuilder, excludedProfileIDs, true);
            lintToolRunner.addLintToolListener(this);
            
            lintToolRunner.setOperation(operation);
            
            lintToolRunner.run();
        } catch(Throwable t) {
            logThrowable(this, "Failed to lint", null, t);
        }
    }
}
