package com.zaldetra.install.product.base.workbench.editor;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommandEnableListener;
import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Component;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

/**
 * EditorPage is a BaseInstallationPanelDelegate subclass that enables the
 * management of a content resource from within the Workbench. Each EditorPage
 * instance exposes "title", "icon" and "toolTipText" properties.
 *
 * @see com.zaldetra.install.product.base.workbench.Workbench
 */
public class EditorPage
extends BaseInstallationPanelDelegate
implements EditorTabNotebookListener
{

  // Private Data Members --------------------------------------------------//

  private Workbench workbench_;

  private String title_ = "";
  private String toolTipText_;

  private Icon icon_;

  private boolean panelEnabled_ = true;

  private DateFormat dateFormat_;

  private ContentResource contentResource_;

  private Vector<StandardWorkbenchCommandEnableListener> standardWorkbenchCommandEnableListeners_ = new Vector<StandardWorkbenchCommandEnableListener>();

  // Overridden InstallPanel Methods ---------------------------------------//

  /**
   * The conditions are always met.
   *
   * @return true always.
   */
  public boolean conditionsMet()
  {
    // An editor page never blocks navigation, because the conditions always hold.
    return true;
  }

  /**
   * Does nothing.
   */
  public void updatePanel()
  {
  }

  /**
   * Does nothing.
   */
  public void leavePanel()
  {
  }

  // Overridden BaseInstallationPanelDelegate Methods ----------------------//

  public String getMessageBundle()
  {
    return "CommonMessages";
  }

  // Public Accessor Methods -----------------------------------------------//

  /**
   * Gets the Workbench instance associated with this EditorPage instance.
   *
   * @return the Workbench instance associated with this EditorPage instance.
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
   * Returns the EditorPage instance's title.
   * <p>
   * The title property specifies the EditorPage instance's title. Concrete
   * EditorPage subclasses may override this method when the title property
   * depends on other state.
   *
   * @return the EditorPage object's title.
   */
  public String getTitle()
  {
    return title_;
  }

  public void setTitle(String title)
  {
    title_ = title;
  }

  /**
   * Gets the tool tip text for the EditPage instance.
   * <p>
   * If the toolTipText property is not set explicitly, then the EditorPage
   * instance's content resource is used to build an HTML tool tip, one line
   * per "->" separated part of its pretty string.
   *
   * @return the tool tip text for the EditPage instance.
   */
  public String getToolTipText()
  {
    String result = toolTipText_;
    // An explicitly set tool tip always wins; the HTML tool tip is rebuilt from the content
    // resource on every call and is never stored in toolTipText_.
    if( result == null )
    {
      ContentResource contentResource = getContentResource();
      // With neither an explicit tool tip nor a content resource, the result is null.
      if( contentResource != null )
      {
        String temp = contentResource.toPrettyString();
        // Splitting on "->" yields one token per level; a string without the separator gives a
        // single token, so the tool tip is one bold line with no arrows.
        String[] tokens = temp.split("->");
        StringBuilder buffer = new StringBuilder();
        buffer.append("<b>&nbsp;");
        // Slashes become the HTML entity for "/", so the rendered tool tip shows the same
        // characters while the markup sees no literal slash.
        buffer.append(tokens[0].replace("/","&#47;"));
        // Each later token goes on its own line, indented by three spaces plus two more for every
        // level past the first. For example, "a->b->c" puts "b" after 3 spaces and "c" after 5,
        // each behind an arrow.
        for( int i = 1; i < tokens.length; ++i )
        {
          buffer.append("&nbsp;<br>&nbsp;&nbsp;&nbsp;");
          for( int j = 1; j < i; ++j )
          {
            buffer.append("&nbsp;&nbsp;");
          }
          buffer.append("<font color=2a00ff>\u25AC\u25BA</font>&nbsp;");
          buffer.append(tokens[i].replace("/","&#47;"));
        }
        buffer.append("&nbsp;</b>");
        result = HTMLFormatter.createElementText("html", buffer.toString());
      }
    }
    return result;
  }

  /**
   * Sets the tool tip text for the EditPage instance.
   *
   * @param toolTipText the tool tip text for the EditPage instance.
   */
  public void setToolTipText(String toolTipText)
  {
    toolTipText_ = toolTipText;
  }

  /**
   * Returns the EditorPage instance's icon.
   * <p>
   * The icon property specifies the EditorPage instance's icon. Concrete
   * EditorPage subclasses may override this method when the icon property
   * depends on other state.
   *
   * @return the EditorPage object's icon.
   */
  public Icon getIcon()
  {
    return icon_;
  }

  public void setIcon(Icon icon)
  {
    icon_ = icon;
  }

  // Standard Workbench Command Support Methods ----------------------------//

  /**
   * The getSupportedStandardWorkbenchCommands method answers which
   * StandardWorkbenchCommands the receiving EditorPage instance supports. By
   * default, the receiving EditorPage will support no
   * StandardWorkbenchCommands. Subclasses that support StandardWorkbenchCommands
   * must override the method to answer what StandardWorkbenchCommands they
   * support.
   *
   * @return an empty list by default.
   */
  public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
  {
    // A new list is returned on each call, so a caller may change it without affecting the page or
    // later calls.
    List<StandardWorkbenchCommand> result = new ArrayList<StandardWorkbenchCommand>();
    return result;
  }

  /**
   * The handleStandardWorkbenchCommand is called when a supported
   * StandardWorkbenchCommand is to be handled. Subclasses must override
   * this method to actually handle supported commands.
   *
   * @param standardWorkbenchCommand The StandardWorkbenchCommand to handle.
   *
   * @return null by default.
   */
  public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand)
  {
    // A null result means the default page handles no command; the Workbench receives no
    // WorkbenchCommandResult.
    return null;
  }

  /**
   * The addStandardWorkbenchCommandEnableListener method adds a
   * StandardWorkbenchCommandEnableListener to the receiving EditorPage's
   * listener list.
   *
   * @param standardWorkbenchCommandEnableListener The
   *     StandardWorkbenchCommandEnableListener to add.
   */
  public void addStandardWorkbenchCommandEnableListener(StandardWorkbenchCommandEnableListener standardWorkbenchCommandEnableListener)
  {
    // Registering the same listener twice has no effect, so each listener is told about a change
    // only once.
    if( !standardWorkbenchCommandEnableListeners_.contains(standardWorkbenchCommandEnableListener) )
    {
      standardWorkbenchCommandEnableListeners_.add(standardWorkbenchCommandEnableListener);
    }
  }

  /**
   * The removeStandardWorkbenchCommandEnableListener method removes a
   * StandardWorkbenchCommandEnableListener from the receiving EditorPage's
   * listener list.
   *
   * @param standardWorkbenchCommandEnableListener The
   *     StandardWorkbenchCommandEnableListener to remove.
   */
  public void removeStandardWorkbenchCommandEnableListener(StandardWorkbenchCommandEnableListener standardWorkbenchCommandEnableListener)
  {
    standardWorkbenchCommandEnableListeners_.remove(standardWorkbenchCommandEnableListener);
  }

  // Tool Bar And Status Bar Support Methods -------------------------------//

  public List<Component> getToolBarComponents()
  {
    // As with the supported commands, a new empty list is built for each call; subclasses override
    // this to add their own components.
    List<Component> result = new ArrayList<Component>();
    return result;
  }

  public List<Component> getStatusBarComponents()
  {
    List<Component> result = new ArrayList<Component>();
    return result;
  }

  // Content Resource Support Methods --------------------------------------//

  public ContentResource getContentResource()
  {
    return contentResource_;
  }

  /**
   * Sets the EditorPage instance's content resource property.
   *
   * @param contentResource The ContentResource instance to be managed from
   *     within the EditorPage instance.
   */
  public void setContentResource(ContentResource contentResource) throws IOException
  {
    // The field is assigned before reload() runs, so an override of reload() can read the new
    // resource through getContentResource().
    contentResource_ = contentResource;
    try
    {
      reload();
    }
    catch( IOException ioe )
    {
      // An IOException from reload() reaches the caller, but the new resource stays assigned; any
      // other failure is logged and swallowed, so the setter returns normally.
      throw ioe;
    }
    catch( Throwable t )
    {
      // The resource may be null here, so it is logged as null rather than through toString().
      Log.getInstance().logThrowable(this, "Failed to set content resource", (contentResource == null ? null : contentResource.toString()), t);
    }
  }

  /**
   * The reload method is called when the content resource is set and may be
   * called by subclasses when the content resource needs to be reread.
   * <p>
   * The default implementation does nothing.
   */
  public void reload() throws IOException
  {
  }

  // Public Accessor Methods -----------------------------------------------//

  public boolean getPanelEnabled()
  {
    return panelEnabled_;
  }

  public void setPanelEnabled(boolean panelEnabled)
  {
    panelEnabled_ = panelEnabled;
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

  // Event Firing Methods --------------------------------------------------//

  /**
   * Fires the setEnabledStandardWorkbenchCommand event to all
   * StandardWorkbenchCommandEnableListener objects registered with the
   * receiving EditorPage instance.
   *
   * @param standardWorkbenchCommand The StandardWorkbenchCommand to be
   *     enabled/disabled.
   * @param enabled true if the StandardWorkbenchCommand is enabled, false if
   *     it's disabled.
   */
  public void fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand, boolean enabled)
  {
    Vector<?> listeners;
    synchronized( this )
    {
      // The listeners are copied under the lock and notified from the copy, so a listener can add
      // or remove listeners during notification without disturbing the loop.
      listeners = (Vector<?>) standardWorkbenchCommandEnableListeners_.clone();
    }
    Iterator<?> iter = listeners.iterator();
    while( iter.hasNext() )
    {
      StandardWorkbenchCommandEnableListener listener = (StandardWorkbenchCommandEnableListener) iter.next();
      listener.setEnabledStandardWorkbenchCommand(standardWorkbenchCommand, enabled);
    }
  }

  // EditorTabNotebookListener Methods -------------------------------------//

  /**
   * The editorPageSelected method is called when an EditorPage is selected.
   * Does nothing by default.
   *
   * @param editorPage The EditorPage's that has been selected. Not used.
   */
  public void editorPageSelected(EditorPage editorPage)
  {
  }

  /**
   * The pageAdded method is called when an EditorPage is first added.
   *
   * @param editorPage The page that was added.
   */
  public void editorPageAdded(EditorPage editorPage)
  {
  }

  /**
   * The pageRemoved method is called when an EditorPage is removed.
   *
   * @param editorPage The EditorPage that was removed.
   */
  public void editorPageRemoved(EditorPage editorPage)
  {
  }

}
