/*
 * Runs an upgrade sequence against a schema database as one installation step, and also acts as
 * the listener the sequence runner calls back into. execute logs a start message, opens a
 * connection from the SCHEMA_* properties, and hands the connection, this listener and the
 * package's UpgradeSequence.xml stream to UpgradeSequenceRunner. It then closes both and logs
 * completion. The runner asks conditionsMet(Upgrade) whether each upgrade should run, announces
 * each one through executingUpgrade, and reports failures, which mark the current product feature
 * as failed in InstallationStateHelper. The feature stored by the last executingUpgrade call is
 * state that both failure callbacks read.
 */
package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.product.base.AbstractSchemaInstallationTask;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;

import java.io.InputStream;
import java.util.logging.Level;

public class UpgradeSequenceRunnerInstallationTask
extends AbstractSchemaInstallationTask
implements UpgradeSequenceRunnerProgressListener {

    //================================
    // Methods from InstallationTask
    //================================
    public boolean conditionsMet() {
        // The whole task is skipped once any earlier step has recorded an install failure.
        boolean result = true;
        if (InstallationStateHelper.hasInstallFailed()) {
            result = false;
        }
        return result;
    }

    public void execute() {
        // The keys expand to "postUpgrade.upgradeSequence.runUpgradeSequence" and, below,
        // "postUpgrade.upgradeSequence.complete", and go with the bundle named by
        // getMessageBundle.
        logProgress(this, DESCRIPTION, PREFIX + "runUpgradeSequence", 0);
        runUpgradeSequence();
        // Reached even when the sequence fails, because runUpgradeSequence catches every Throwable
        // itself.
        logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
    }

    public String getMessageBundle() {
        return "ProgressMessages";
    }

    public void progressUpdated(int progressPercentage) {
        super.progressUpdated(progressPercentage);
    }

    //================================
    // Methods from UpgradeSequenceRunnerProgressListener
    //================================
    public boolean conditionsMet(Upgrade upgrade) {
        // An upgrade qualifies only if its feature is being installed or upgraded and no failure
        // has been recorded, so after any failure every later call returns false.
        boolean result = false;
        String productFeature = upgrade.getProductFeature();
        if ((isFeatureInstalling(productFeature) || isFeatureUpgrading(productFeature)) &&
                !InstallationStateHelper.hasInstallFailed()) {
            result = true;
        }
        return result;
    }

    public void upgradeMessage(String description, String detail, Level level) {
        logMessage(level, this, description, detail);
    }

    public void executingUpgrade(Upgrade upgrade,
            int currentUpgrade,
            int totalUpgrades) {
        // Stored so that upgradeFailed and upgradeFileFailed can attribute a failure to this
        // upgrade's feature; before the first call it is null.
        currentProductFeature_ = upgrade.getProductFeature();
        logInfoMessage(this, "Executing upgrade", upgrade.toString());
    }

    public void upgradeFailed(Upgrade upgrade,
            String message,
            String detail,
            Exception e) {
        // Marking the feature failed makes both conditionsMet methods return false from here on.
        InstallationStateHelper.addInstallFailedFeature(currentProductFeature_);

        StringBuilder x = new StringBuilder();
        // Frames the upgrade, message and detail between separator lines ended by CRLF, so the
        // three parts stand apart in the log.
        x.append("  ======================================================\r\n");
        x.append("  Upgrade=[" + upgrade.toString() + "]\r\n");
        x.append("  ======================================================\r\n");
        x.append("  Message=[" + message + "]\r\n");
        x.append("  ======================================================\r\n");
        x.append("  Detail=[" + detail + "]\r\n");
        x.append("  ======================================================\r\n");

        logThrowable(this, "Upgrade failed", x.toString(), e);
    }

    public void executingUpgradeFile(UpgradeFile upgradeFile,
            int currentUpgradeFile,
            int totalUpgradeFiles) {
        logInfoMessage(this, "Executing upgrade file", upgradeFile.toString());
    }

    public void upgradeFileFailed(UpgradeFile upgradeFile,
            String message,
            String detail,
            Exception e) {
        InstallationStateHelper.addInstallFailedFeature(currentProductFeature_);
        // Unlike upgradeFailed, only the file's description is logged; the message and detail
        // arguments are not written.
        logThrowable(this, "UpgradeFile failed", upgradeFile.toString(), e);
    }

    //================================
    // New Methods
    //================================
    /**
     * Returns the UpgradeSequence.xml file to run.
     */
    protected InputStream getUpgradeSequence() {
        // getPackagePath uses getClass(), so a subclass reads UpgradeSequence.xml from its own
        // package rather than this one.
        String file = getPackagePath() + "/UpgradeSequence.xml";
        return FileHelper.getInputStream(file);
    }

    protected String getPackagePath() {
        return FileHelper.getPackagePath(getClass());
    }

    protected DatabaseHelper.DatabaseHelperImplType getDatabaseType() {
        return type_;
    }

    protected void setDatabaseType(DatabaseHelper.DatabaseHelperImplType type) {
        // The default is ORACLE (see type_); a subclass sets this before execute so that
        // createConnection targets its database.
        type_ = type;
    }

    protected String getSchemaHost() {
        // Host falls back to localhost, while port, login, password and instance fall back to
        // empty strings.
        return getProperty("SCHEMA_HOST", "localhost");
    }

    protected String getSchemaPort() {
        return getProperty("SCHEMA_PORT", "");
    }

    protected String getSchemaLogin() {
        return getProperty("SCHEMA_LOGIN", "");
    }

    protected String getSchemaPassword() {
        return getProperty("SCHEMA_PASSWORD", "");
    }

    protected String getSchemaInstance() {
        return getProperty("SCHEMA_INSTANCE", "");
    }

    //================================
    // Private Methods
    //================================    
    private void runUpgradeSequence() {
        try {
            // Opens the inherited connection_, which must exist before it is passed to
            // executeUpgradeSequenceFile.
            createConnection(getDatabaseType(),
                    getSchemaHost(),
                    getSchemaPort(),
                    getSchemaInstance(),
                    new Credentials(getSchemaLogin(), getSchemaPassword()));

            // These inherited fields hold the step's current message keys while the runner works.
            currentDescription_ = DESCRIPTION;
            currentDetail_ = PREFIX + "runUpgradeSequence";

            UpgradeSequenceRunner runner = UpgradeSequenceRunner.getInstance();
            InputStream inputStream = null;
            try {
                inputStream = getUpgradeSequence();
                int result = runner.executeUpgradeSequenceFile(this,
                        connection_,
                        inputStream,
                        getInstallingDirectory());

                logConfigMessage(this,
                        "Running upgrade sequence resulted in return code",
                        UpgradeDelegate.encodeReturnCode(result));

            } finally {
                // Runs whether the runner returns or throws, closing the connection first and then
                // the stream; a failure while closing the stream is ignored.
                closeConnection();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable t) {
                    }
                }
            }

        } catch (Throwable t) {
            // Any failure, including a failed connection, is logged rather than rethrown, which
            // lets execute go on to its completion message.
            logThrowable(this, "Failed to run upgrade sequence", null, t);
        }
    }

    //================================
    // Member Variables
    //================================
    private static final String PREFIX = "postUpgrade.upgradeSequence.";
    private static final String DESCRIPTION = PREFIX + "description";

    private String currentProductFeature_;
    private DatabaseHelper.DatabaseHelperImplType type_ = DatabaseHelper.DatabaseHelperImplType.ORACLE;
}
