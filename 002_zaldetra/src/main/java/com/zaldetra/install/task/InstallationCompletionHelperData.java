/*
 * Holds the install and uninstall completion action lists for one context, which
 * InstallationCompletionHelper reads and changes directly through package access.
 */
package com.zaldetra.install.task;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

class InstallationCompletionHelperData
{
    ////////////////////////////////////////////////////////////////////////
    // MEMBERS
    ////////////////////////////////////////////////////////////////////////
    List<Action> installCompletionActions_ = new ArrayList<Action>();
    List<Action> uninstallCompletionActions_ = new ArrayList<Action>();
}
