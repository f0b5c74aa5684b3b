package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.configuration.ConfigurationConstants;

import java.io.File;
import java.sql.Connection;

/** UpgradeDelegate is the base class of the code that runs a single
 * upgrade step of an upgrade sequence */
public abstract class UpgradeDelegate implements ConfigurationConstants
{
    /** UPGRADE_SUCCESS is returned to denote a successful upgrade of
     * the data referenced by the current upgrade "step" passed to the 
     * delegate */
    public static final int UPGRADE_SUCCESS = 1;

    /** UPGRADE_NOT_NEEDED is returned to denote that a particular upgrade does
     * not need to be run.
     */
    public static final int UPGRADE_NOT_NEEDED = 0;
    
    /** UPGRADE_FAILURE is returned to denote a failure; it stops the
     * remaining upgrades of the sequence.
     */
    public static final int UPGRADE_FAILURE = -1;

    /**
     * Subclasses see these fields directly; run receives the upgrade and listener as parameters,
     * and these fields are never set here.
     */
    protected Upgrade upgrade_;

    protected UpgradeSequenceRunnerProgressListener listener_;

    private Connection connection_;

    private File baseDirectory_;

    /**
     * Turns a run result into its constant's name for messages; any other value gives "UNKNOWN".
     */
    public static String encodeReturnCode(int code)
    {
        String result = "UNKNOWN";

        switch (code)
        {
            case UPGRADE_FAILURE:
            {
                result = "UPGRADE_FAILURE";
                break;
            }
            
            case UPGRADE_NOT_NEEDED:
            {
                result = "UPGRADE_NOT_NEEDED";
                break;
            }
            
            case UPGRADE_SUCCESS:
            {
                result = "UPGRADE_SUCCESS";
                break;
            }
            
            default:
            {
                result = "UNKNOWN";
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Returns one of the UPGRADE_ codes; UPGRADE_FAILURE makes the runner skip every later
     * upgrade.
     */
    public abstract int run(Upgrade upgrade, UpgradeSequenceRunnerProgressListener listener)
        throws Exception;

    public Connection getConnection()
    {
        return connection_;
    }

    public void setConnection(Connection connection)
    {
        connection_ = connection;
    }

    public File getBaseDirectory()
    {
        return baseDirectory_;
    }

    public void setBaseDirectory(File baseDirectory)
    {
        baseDirectory_ = baseDirectory;
    }
}
