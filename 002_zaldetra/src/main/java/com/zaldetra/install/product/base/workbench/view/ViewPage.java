package com.zaldetra.install.product.base.workbench.view;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPage is a BaseInstallationPanelDelegate subclass shown in the view
 * notebook on the left side of the Workbench (for example the navigation
 * tree). It is the counterpart of EditorPage for the views: each instance
 * exposes a "title" property and may contribute standard workbench commands,
 * tool bar and status bar components while it is selected.
 *
 * @see com.zaldetra.install.product.base.workbench.Workbench
 * @see com.zaldetra.install.product.base.workbench.editor.EditorPage
 */
public abstract class ViewPage
extends BaseInstallationPanelDelegate
implements ViewTabNotebookListener
{

  // Private Data Members --------------------------------------------------//

  private Workbench workbench_;

  /**
   * Starts empty, not null, so a tab made from it gets a blank title.
   */
  private String title_ = "";

  /**
   * Null until a ViewTabNotebook sets it on addViewPage or setDateFormat, and still null if the
   * notebook has none.
   */
  private DateFormat dateFormat_;

  // Overridden InstallPanel Methods ---------------------------------------//

  /**
   * The conditions are always met.
   *
   * @return true always.
   */
  public boolean conditionsMet()
  {
    return true;
  }

  // Public Accessor Methods -----------------------------------------------//

  /**
   * Gets the Workbench instance associated with this ViewPage instance.
   *
   * @return the Workbench instance associated with this ViewPage instance.
   */
  public Workbench getWorkbench()
  {
    return workbench_;
  }

  public void setWorkbench(Workbench workbench)
  {
    workbench_ = workbench;
  }

  /**
   * Returns the ViewPage instance's title, shown on its tab.
   *
   * @return the ViewPage object's title.
   */
  public String getTitle()
  {
    return title_;
  }

  /**
   * Gets the DateFormat to use when converting dates to strings.
   *
   * @return the DateFormat to use when converting dates to strings.
   */
  public DateFormat getDateFormat()
  {
    return dateFormat_;
  }

  public void setDateFormat(DateFormat dateFormat)
  {
    dateFormat_ = dateFormat;
  }

  // Standard Workbench Command Support Methods ----------------------------//

  /**
   * Answers which StandardWorkbenchCommands the receiving ViewPage supports.
   * By default a view page supports none; subclasses that do must override
   * this method.
   *
   * @return a new empty list by default.
   */
  public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
  {
    // A fresh list each time, so callers may change it. The notebook asks again on each command,
    // so the answer may depend on current state.
    return new ArrayList<StandardWorkbenchCommand>();
  }

  /**
   * Called when a supported StandardWorkbenchCommand is to be handled.
   *
   * @param standardWorkbenchCommand The StandardWorkbenchCommand to handle.
   *
   * @return null by default (default handling, no suggested next page).
   */
  public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand)
  {
    // Null means default handling. The notebook calls this only for commands listed by
    // getSupportedStandardWorkbenchCommands.
    return null;
  }

  // Tool Bar And Status Bar Support Methods -------------------------------//

  public List<Component> getToolBarComponents()
  {
    // An empty list adds no components. The notebook copies what is returned.
    return new ArrayList<Component>();
  }

  public List<Component> getStatusBarComponents()
  {
    return new ArrayList<Component>();
  }

  // ViewTabNotebookListener Methods ---------------------------------------//

  /**
   * Called when a ViewPage is selected. Does nothing by default.
   *
   * @param viewPage The ViewPage that has been selected.
   */
  public void viewPageSelected(ViewPage viewPage)
  {
  }

  /**
   * Called when a ViewPage is first added. Does nothing by default.
   *
   * @param viewPage The page that was added.
   */
  public void viewPageAdded(ViewPage viewPage)
  {
  }

  /**
   * Called when a ViewPage is removed, and for every view page when the
   * Workbench closes. Does nothing by default.
   *
   * @param viewPage The ViewPage that was removed.
   */
  public void viewPageRemoved(ViewPage viewPage)
  {
  }

}
