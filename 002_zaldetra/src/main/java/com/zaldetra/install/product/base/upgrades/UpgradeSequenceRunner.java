package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.product.base.upgrades.io.UpgradeSequenceDOMReader;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Iterator;

/** UpgradeSequenceRunner executes upgrade processes. An upgrade process
 * is a sequence of upgrades, each of which is run by the
 * UpgradeDelegate it names */
public final class UpgradeSequenceRunner
{
    /** trivial singleton instance */
    private static UpgradeSequenceRunner instance_;

    /**
     * Created lazily with no locking, so two threads calling at once may each get a separate
     * instance.
     */
    public static UpgradeSequenceRunner getInstance()
    {
        if (instance_ == null)
        {
            instance_ = new UpgradeSequenceRunner();
        }

        return instance_;
    }

    /** executeUpgradeSequenceFile executes the upgrade sequence read from the
     * given stream.
     * @param listener
     *            a reference to a progressListener that will be notified
     *            via callbacks as the upgrade progresses
     * @param connection
     *            a reference to a Connection object handed to each upgrade delegate
     * @param upgradeSequenceFile
     *            a reference to an InputStream from which an upgrade sequence
     *            can be read. this inputstream is converted into an
     *            instance of {@link UpgradeSequence} using UpgradeSequenceDOMReader
     * @param baseDirectory
     *            a reference to a directory handed to each upgrade delegate
     * @return the result code of the last upgrade that was run
     */
    public int executeUpgradeSequenceFile(UpgradeSequenceRunnerProgressListener listener,
                                          Connection connection,
                                          InputStream upgradeSequenceFile,
                                          File baseDirectory)
            throws Exception
    {
        // Starts as success so an empty sequence, or one whose upgrades are all skipped, returns
        // UPGRADE_SUCCESS.
        int result = UpgradeDelegate.UPGRADE_SUCCESS;

        UpgradeSequenceDOMReader reader = new UpgradeSequenceDOMReader();
        UpgradeSequence upgradeSequence = reader.readUpgradeSequence(upgradeSequenceFile);
        Upgrades upgrades = upgradeSequence.getUpgrades();
        int totalUpgrades = upgrades.getUpgrades().size();
        // One-based position, counted for skipped upgrades too, so progress reports stay in step
        // with totalUpgrades.
        int currentUpgrade = 1;
        UpgradeDelegate upgradeDelegate = null;

        // run each upgrade of the sequence with the delegate it names,
        // stopping after the first failure
        for (Iterator<Upgrade> iter = upgrades.iterator(); iter.hasNext() &&
            (result != UpgradeDelegate.UPGRADE_FAILURE); )
        {
            Upgrade upgrade = iter.next();

            String delegateClassName = upgrade.getDelegate();
            // The delegate class is loaded and instantiated before the listener decides whether to
            // run the upgrade, so an unknown or non-delegate class fails even for upgrades that
            // would be skipped.
            Class<?> clazz = Class.forName(delegateClassName);
            Object obj = clazz.newInstance();

            upgradeDelegate = (UpgradeDelegate) obj;
            upgradeDelegate.setConnection(connection);
            upgradeDelegate.setBaseDirectory(baseDirectory);

            // A skipped upgrade leaves result unchanged, so the return value comes from the last
            // upgrade that actually ran.
            if (listener.conditionsMet(upgrade))
            {
                listener.executingUpgrade(upgrade, currentUpgrade, totalUpgrades);

                try
                {
                    result = upgradeDelegate.run(upgrade, listener);
                }

                catch (Exception e)
                {
                    // The listener is told of the failure before the exception is passed on, and
                    // no later upgrade runs.
                    listener.upgradeFailed(upgrade,
                                           "UpgradeDelegate failed",
                                           upgradeDelegate.getClass().toString(),
                                           e);
                    throw e;
                }
            }

            /* step to the next upgrade */
            currentUpgrade++;
        }

        return result;
    }

    /** use getInstance to obtain an instance of this class */
    private UpgradeSequenceRunner()
    {
    }
}
