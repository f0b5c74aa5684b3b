package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.io.FileInputStream;

/**
 * Holds the state read from the upgrade state file (the old state) next to the state being written
 * (the current state), and decides when the file may be overwritten.
 */
public class UpgradeStateHelper
implements ConfigurationConstants {

//================================
// Constructors
//================================
    /**
     * Constructor.
     */
    public UpgradeStateHelper(File upgradeStateFile) {
        upgradeStateFile_ = upgradeStateFile;

        // if the upgrade state is not constructed below, 
        // this is what the product will run
        upgradeState_ = new UpgradeState(new int[]{0});
        // this comparison state means upgrade everything
        oldUpgradeState_ = new UpgradeState(new int[]{0, 0, 0, 0});

        // Existing file: a ".sav" copy is made and the old state is read from it; the current
        // state stays [0] and the file is not rewritten here.
        if (upgradeStateFile_ != null && upgradeStateFile_.exists()) {
            try {
                // save current state
                File backupFile = new File(upgradeStateFile_.getAbsolutePath() + ".sav");
                FileHelper.copyFile(upgradeStateFile_, backupFile);

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(upgradeStateFile_);
                    String line = FileHelper.readStreamAsString(fis);
                    if (line != null && !line.equals("")) {
                        int[] oldStates = UpgradeState.parseUpgradeState(line).getState();
                        oldUpgradeState_ = new UpgradeState(oldStates);
                    }

                    // save the old state so we can compare when something is upgraded
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Throwable t) {
                        }
                    }
                }

            } catch (Exception e) {
                Log.getInstance().logWarningMessage(this,
                        "Failed to read upgrade state file",
                        upgradeStateFile.getAbsolutePath());
            }
        } else {
            // The old state is initialized to be run all the upgrades
            // initialize the current state only,  
            // and save it to file
            try {
                FileHelper.createFile(upgradeStateFile_);
                setUpgradeState(upgradeState_);                
            } catch (Exception e) {
                Log.getInstance().logWarningMessage(this,
                        "Failed to create upgrade state file",
                        upgradeStateFile.getAbsolutePath());
            }
        }
    }
//================================
// Methods
//================================

    /**
     * Get the old UpgradeState.
     */
    public UpgradeState getOldUpgradeState() {
        return oldUpgradeState_;
    }

    /**
     * Get the UpgradeState.
     */
    public UpgradeState getUpgradeState() {
        return upgradeState_;
    }

    /**
     * Set the UpgradeState.
     */
    public void setUpgradeState(UpgradeState upgradeState) {

        upgradeState_ = upgradeState;

        int upgradeResult = compareStateUpToValue(upgradeState.getState(), upgradeState.getState().length);
        // don't overwrite the file with a state older than the one read in
        if (upgradeStateFile_.exists() &&
                (upgradeResult == 0 || upgradeResult == 1)) {
            try {
                FileHelper.writeStringToFile(upgradeState.toString(),
                        upgradeStateFile_);
            } catch (Exception e) {
                String errorMsg = "Failed to write to upgradeStateFile: " +
                        upgradeStateFile_.getAbsolutePath() +
                        " line: " +
                        upgradeState.toString();
                // The message is passed as both the source and the description because there is no
                // exception detail to log.
                Log.getInstance().logWarningMessage(errorMsg, errorMsg, null);
            }
        }
    }

    /**
     * Compares the given states with the old upgrade state over at most the
     * first value elements. Returns -1 if older, 1 if newer, otherwise 0.
     */
    public int compareStateUpToValue(int[] newStates, int value) {
        int result = 0;
        // test the upgradeState being sent in by the userto the compare value.
        // User requested state
        int newLength = newStates.length;

        // the old state that this product was upgraded to 
        int[] oldStates = oldUpgradeState_.getState();
        int oldLength = oldStates.length;

        // loop thru looking for difference
        int j = 0;
        boolean done = false;
        while (!done) {
            // Comparison stops at the shortest of value, the old length and the new length;
            // trailing extra elements never count, so [1.2] and [1.2.9] compare as 0.
            if (j >= value || j >= oldLength || j >= newLength) {
                done = true;
            } else {
                if (newStates[j] < oldStates[j]) {
                    result = -1;
                    done = true;
                } else if (newStates[j] > oldStates[j]) {
                    result = 1;
                    done = true;
                }
            }
            j++;
        }
        return result;
    }
//================================
// Member Variables
//================================
    private File upgradeStateFile_;
    private UpgradeState upgradeState_;
    private UpgradeState oldUpgradeState_;
}
