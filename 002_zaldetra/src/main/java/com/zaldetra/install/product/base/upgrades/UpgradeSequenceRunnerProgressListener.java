/*
 * Declares the callbacks an upgrade-sequence runner makes to its caller: a check for whether an
 * upgrade should run, announcements for each upgrade and upgrade file with its position and total,
 * messages at a logging level, and failure reports with message, detail and cause.
 */
package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.progress.ProgressListener;

import java.util.logging.Level;

/**
 * Extends ProgressListener, so an implementation also receives percentage progress updates.
 */
public interface UpgradeSequenceRunnerProgressListener
extends ProgressListener {

    /**
     * Conditions met?
     */
    public boolean conditionsMet(Upgrade upgrade);

    /**
     * Upgrade message
     */
    public void upgradeMessage(String description,
            String detail,
            Level level);

    /**
     * Executing upgrade
     */
    public void executingUpgrade(Upgrade upgrade,
            int currentUpgrade,
            int totalUpgrades);

    /**
     * Upgrade failed
     */
    public void upgradeFailed(Upgrade upgrade,
            String message,
            String detail,
            Exception e);

    /**
     * Executing upgrade file.
     */
    public void executingUpgradeFile(UpgradeFile upgradeFile,
            int currentUpgradeFile,
            int totalUpgradeFiles);

    /**
     * Upgrade file failed.
     */
    public void upgradeFileFailed(UpgradeFile upgradeFile,
            String message,
            String detail,
            Exception e);
}
