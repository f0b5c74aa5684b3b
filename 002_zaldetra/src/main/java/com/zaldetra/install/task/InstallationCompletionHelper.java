/*
 * Keeps lists of Swing Action objects tied to installation and uninstallation completion, with one
 * pair of lists for each context the registered ContextLocator returns. Every public method
 * reaches its lists through members(), which creates an empty InstallationCompletionHelperData the
 * first time a context is seen. Adding ignores null and actions already in the list, and removing
 * ignores null.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * Provides the ability to associate Action objects with installation and
 * uninstallation completion.
 */
public final class InstallationCompletionHelper
{
    ////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////
    public static void addInstallCompletionAction(
        Action action)
    {
        if (action != null)
        {
            if (!members().installCompletionActions_.contains(action))
            {
                members().installCompletionActions_.add(action);
            }
        }
    }

    public static void removeInstallCompletionAction(
        Action action)
    {
        if (action != null)
        {
            members().installCompletionActions_.remove(action);
        }
    }

    public static List<Action> getInstallCompletionActions()
    {
        // Returns the stored list itself, so changes the caller makes alter the actions held for
        // the current context.
        return members().installCompletionActions_;
    }

    public static void addUninstallCompletionAction(
        Action action)
    {
        if (action != null)
        {
            if (!members().uninstallCompletionActions_.contains(action))
            {
                members().uninstallCompletionActions_.add(action);
            }
        }
    }

    public static void removeUninstallCompletionAction(
        Action action)
    {
        if (action != null)
        {
            members().uninstallCompletionActions_.remove(action);
        }
    }

    public static List<Action> getUninstallCompletionActions()
    {
        return members().uninstallCompletionActions_;
    }

    public static void registerContextLocator(ContextLocator locator)
    {
        // Replacing the locator changes which entry later calls reach; entries created under
        // earlier contexts stay in the map.
        locator_ = locator;
    }

    ////////////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    ////////////////////////////////////////////////////////////////////////
    private InstallationCompletionHelper()
    {
    }

    ////////////////////////////////////////////////////////////////////////
    // HELPER METHODS
    ////////////////////////////////////////////////////////////////////////
    private static InstallationCompletionHelperData members()
    {
        // The context may be null, which maps to the default entry stored by the static block.
        Object context = locator_.findContext();

        if (!members_.containsKey(context))
        {
            members_.put(context, new InstallationCompletionHelperData());
        }

        return members_.get(context);
    }

    ////////////////////////////////////////////////////////////////////////
    // MEMBERS
    ////////////////////////////////////////////////////////////////////////
    private static ContextLocator locator_ = new SingleContextLocator();
    /**
     * Maps each context object to its action lists; HashMap accepts the null key used for the
     * default entry.
     */
    private static Map<Object, InstallationCompletionHelperData> members_ =
        Collections.synchronizedMap(new HashMap<Object, InstallationCompletionHelperData>());

    ////////////////////////////////////////////////////////////////////////
    // INITIALIZATION
    ////////////////////////////////////////////////////////////////////////
    static
    {
        // Store a default entry.
        members_.put(null, new InstallationCompletionHelperData());
    }
}
