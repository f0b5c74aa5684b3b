package com.zaldetra.install.product.base.ui.configuration.syslog;
import com.zaldetra.install.configuration.syslog.matcher.BooleanAndSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanNotSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.BooleanOrSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageApplicationNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageFacilityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageHostNameSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageMessageSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessagePrioritySyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageProcessIDSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageSeverityStringSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageStructuredDataSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageTimestampSyslogMatcher;
import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageVersionSyslogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SyslogEditorPage extends EditorPage
{
  // builds the context menus for changing, adding and deleting matchers in the matcher tree
  private class TreeMouseAdapter extends MouseAdapter
  {
    JTree    matcherTree_;

    JPanel   topRightPanel_;

    private void handleMouseEvent(MouseEvent mouseEvent)
    {
      // isPopupTrigger is platform dependent; it may be true on press or on release, so this
      // handler is expected to be called for both events.
      if (mouseEvent.isPopupTrigger())
      {
        TreePath treePath = matcherTree_.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        if (treePath != null)
        {
          DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
          if (treeNode != null)
          {
            // parent may be null
            final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
            // Every node in the matcher tree is assumed to carry a SyslogMatcher as its user
            // object; any other object would make this cast throw.
            final SyslogMatcher logMatcher = (SyslogMatcher) treeNode.getUserObject();

            // select the node we have triggered
            matcherTree_.setSelectionPath(treePath);

            // A new popup and new menu items are built on every trigger, so the listeners always
            // refer to the node that was clicked at that time.
            JPopupMenu popupMenu = makeJPopupMenu();

            // change menus and their menu items

            JMenuItem changeMatchTypeMenu = makeJMenu();
            changeMatchTypeMenu.setText(localizeMessage("logMatch.changeMatchType"));

            JMenuItem changeTypeBooleanAndMenuItem = makeJMenuItem();
            changeTypeBooleanAndMenuItem.setText(localizeMessage("and"));
            JMenuItem changeTypeBooleanOrMenuItem = makeJMenuItem();
            changeTypeBooleanOrMenuItem.setText(localizeMessage("or"));
            JMenuItem changeTypeBooleanNotMenuItem = makeJMenuItem();
            changeTypeBooleanNotMenuItem.setText(localizeMessage("not"));

            JMenuItem changeTypePriorityMenuItem = makeJMenuItem();
            changeTypePriorityMenuItem.setText(localizeMessage("syslogTable.priority"));
            JMenuItem changeTypeFacilityMenuItem = makeJMenuItem();
            changeTypeFacilityMenuItem.setText(localizeMessage("syslogTable.facility"));
            JMenuItem changeTypeSeverityMenuItem = makeJMenuItem();
            changeTypeSeverityMenuItem.setText(localizeMessage("syslogTable.severity"));
            JMenuItem changeTypeVersionMenuItem = makeJMenuItem();
            changeTypeVersionMenuItem.setText(localizeMessage("syslogTable.version"));
            JMenuItem changeTypeTimestampMenuItem = makeJMenuItem();
            changeTypeTimestampMenuItem.setText(localizeMessage("syslogTable.timestamp"));
            JMenuItem changeTypeHostNameMenuItem = makeJMenuItem();
            changeTypeHostNameMenuItem.setText(localizeMessage("syslogTable.hostName"));
            JMenuItem changeTypeApplicationNameMenuItem = makeJMenuItem();
            changeTypeApplicationNameMenuItem.setText(localizeMessage("syslogTable.applicationName"));
            JMenuItem changeTypeProcessIDMenuItem = makeJMenuItem();
            changeTypeProcessIDMenuItem.setText(localizeMessage("syslogTable.processID"));
            JMenuItem changeTypeMessageIDMenuItem = makeJMenuItem();
            changeTypeMessageIDMenuItem.setText(localizeMessage("syslogTable.messageID"));
            JMenuItem changeTypeStructuredDataMenuItem = makeJMenuItem();
            changeTypeStructuredDataMenuItem.setText(localizeMessage("syslogTable.structuredData"));
            JMenuItem changeTypeMessageMenuItem = makeJMenuItem();
            changeTypeMessageMenuItem.setText(localizeMessage("syslogTable.message"));

            changeMatchTypeMenu.add(changeTypeBooleanAndMenuItem);
            changeMatchTypeMenu.add(changeTypeBooleanOrMenuItem);
            changeMatchTypeMenu.add(changeTypeBooleanNotMenuItem);
            changeMatchTypeMenu.add(changeTypePriorityMenuItem);
            changeMatchTypeMenu.add(changeTypeFacilityMenuItem);
            changeMatchTypeMenu.add(changeTypeSeverityMenuItem);
            changeMatchTypeMenu.add(changeTypeVersionMenuItem);
            changeMatchTypeMenu.add(changeTypeTimestampMenuItem);
            changeMatchTypeMenu.add(changeTypeHostNameMenuItem);
            changeMatchTypeMenu.add(changeTypeApplicationNameMenuItem);
            changeMatchTypeMenu.add(changeTypeProcessIDMenuItem);
            changeMatchTypeMenu.add(changeTypeMessageIDMenuItem);
            changeMatchTypeMenu.add(changeTypeStructuredDataMenuItem);
            changeMatchTypeMenu.add(changeTypeMessageMenuItem);

            changeTypeBooleanAndMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanAndSyslogMatcher();
                // The change actions replace the matcher through changeMatchType using the tree
                // and the detail panel; they do not use the clicked node directly.
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeBooleanOrMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanOrSyslogMatcher();
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeBooleanNotMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                // A NOT matcher is created with no child; one can be added afterwards through the
                // add menu.
                SyslogMatcher addedLogMatcher = new BooleanNotSyslogMatcher(null);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypePriorityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessagePrioritySyslogMatcher(
                    SyslogMessagePrioritySyslogMatcher.PriorityMatchType.GREATER_THAN_OR_EQUALS, 0);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeFacilityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> facilityStrings = new ArrayList<String>();
                // The facility matcher starts with every facility listed, so it matches all
                // facilities until the user narrows it.
                for (int i = 0; i < SyslogMessageFacilityStringSyslogMatcher.FACILITIES.length; ++i)
                  facilityStrings.add(SyslogMessageFacilityStringSyslogMatcher.FACILITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageFacilityStringSyslogMatcher(
                    facilityStrings);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeSeverityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> severityStrings = new ArrayList<String>();
                // The severity matcher starts with every severity listed, so it matches all
                // severities until the user narrows it.
                for (int i = 0; i < SyslogMessageSeverityStringSyslogMatcher.SEVERITIES.length; ++i)
                  severityStrings.add(SyslogMessageSeverityStringSyslogMatcher.SEVERITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageSeverityStringSyslogMatcher(
                    severityStrings);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeVersionMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageVersionSyslogMatcher(
                    SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS, 1);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeTimestampMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                // The default timestamp is the current time with the milliseconds cleared, so the
                // new "less than" matcher starts at the present second. Example: 12:00:05.734
                // becomes 12:00:05.000.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                cal.set(Calendar.MILLISECOND, 0);

                SyslogMatcher addedLogMatcher = new SyslogMessageTimestampSyslogMatcher(
                    SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN, new Timestamp(cal.getTime().getTime()));
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeHostNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageHostNameSyslogMatcher(
                    SyslogMessageHostNameSyslogMatcher.HostNameMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeApplicationNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageApplicationNameSyslogMatcher(
                    SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeProcessIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageProcessIDSyslogMatcher(
                    SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeMessageIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageIDSyslogMatcher(
                    SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeStructuredDataMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageStructuredDataSyslogMatcher(
                    SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });
            changeTypeMessageMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageSyslogMatcher(
                    SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "", false);
                changeMatchType(matcherTree_, addedLogMatcher, topRightPanel_);
              }
            });

            // the change menu is only offered on the top level match
            if (treeNode.getParent() == null)
              popupMenu.add(changeMatchTypeMenu);

            // add menus and their menu items

            JMenuItem addMenu = makeJMenu();
            addMenu.setText(localizeMessage("logMatch.addMatch"));
            JMenuItem addBooleanAndMenuItem = makeJMenuItem();
            addBooleanAndMenuItem.setText(localizeMessage("and"));
            JMenuItem addBooleanOrMenuItem = makeJMenuItem();
            addBooleanOrMenuItem.setText(localizeMessage("or"));
            JMenuItem addBooleanNotMenuItem = makeJMenuItem();
            addBooleanNotMenuItem.setText(localizeMessage("not"));
            JMenuItem addPriorityMenuItem = makeJMenuItem();
            addPriorityMenuItem.setText(localizeMessage("syslogTable.priority"));
            JMenuItem addFacilityMenuItem = makeJMenuItem();
            addFacilityMenuItem.setText(localizeMessage("syslogTable.facility"));
            JMenuItem addSeverityMenuItem = makeJMenuItem();
            addSeverityMenuItem.setText(localizeMessage("syslogTable.severity"));
            JMenuItem addVersionMenuItem = makeJMenuItem();
            addVersionMenuItem.setText(localizeMessage("syslogTable.version"));
            JMenuItem addTimestampMenuItem = makeJMenuItem();
            addTimestampMenuItem.setText(localizeMessage("syslogTable.timestamp"));
            JMenuItem addHostNameMenuItem = makeJMenuItem();
            addHostNameMenuItem.setText(localizeMessage("syslogTable.hostName"));
            JMenuItem addApplicationNameMenuItem = makeJMenuItem();
            addApplicationNameMenuItem.setText(localizeMessage("syslogTable.applicationName"));
            JMenuItem addProcessIDMenuItem = makeJMenuItem();
            addProcessIDMenuItem.setText(localizeMessage("syslogTable.processID"));
            JMenuItem addMessageIDMenuItem = makeJMenuItem();
            addMessageIDMenuItem.setText(localizeMessage("syslogTable.messageID"));
            JMenuItem addStructuredDataMenuItem = makeJMenuItem();
            addStructuredDataMenuItem.setText(localizeMessage("syslogTable.structuredData"));
            JMenuItem addMessageMenuItem = makeJMenuItem();
            addMessageMenuItem.setText(localizeMessage("syslogTable.message"));

            addMenu.add(addBooleanAndMenuItem);
            addMenu.add(addBooleanOrMenuItem);
            addMenu.add(addBooleanNotMenuItem);
            addMenu.add(addPriorityMenuItem);
            addMenu.add(addFacilityMenuItem);
            addMenu.add(addSeverityMenuItem);
            addMenu.add(addVersionMenuItem);
            addMenu.add(addTimestampMenuItem);
            addMenu.add(addHostNameMenuItem);
            addMenu.add(addApplicationNameMenuItem);
            addMenu.add(addProcessIDMenuItem);
            addMenu.add(addMessageIDMenuItem);
            addMenu.add(addStructuredDataMenuItem);
            addMenu.add(addMessageMenuItem);

            addBooleanAndMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanAndSyslogMatcher();
                // The add actions use the logMatcher and treeNode captured when the menu was
                // built, so the new matcher goes under the node that was right-clicked.
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addBooleanOrMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanOrSyslogMatcher();
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addBooleanNotMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new BooleanNotSyslogMatcher(null);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addPriorityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessagePrioritySyslogMatcher(
                    SyslogMessagePrioritySyslogMatcher.PriorityMatchType.GREATER_THAN_OR_EQUALS, 0);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addFacilityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> facilityStrings = new ArrayList<String>();
                for (int i = 0; i < SyslogMessageFacilityStringSyslogMatcher.FACILITIES.length; ++i)
                  facilityStrings.add(SyslogMessageFacilityStringSyslogMatcher.FACILITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageFacilityStringSyslogMatcher(
                    facilityStrings);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addSeverityMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                List<String> severityStrings = new ArrayList<String>();
                for (int i = 0; i < SyslogMessageSeverityStringSyslogMatcher.SEVERITIES.length; ++i)
                  severityStrings.add(SyslogMessageSeverityStringSyslogMatcher.SEVERITIES[i]);
                SyslogMatcher addedLogMatcher = new SyslogMessageSeverityStringSyslogMatcher(
                    severityStrings);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addVersionMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageVersionSyslogMatcher(
                    SyslogMessageVersionSyslogMatcher.VersionMatchType.GREATER_THAN_OR_EQUALS, 1);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addTimestampMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                cal.set(Calendar.MILLISECOND, 0);

                SyslogMatcher addedLogMatcher = new SyslogMessageTimestampSyslogMatcher(
                    SyslogMessageTimestampSyslogMatcher.TimestampMatchType.LESS_THAN, new Timestamp(cal.getTime().getTime()));
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addHostNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageHostNameSyslogMatcher(
                    SyslogMessageHostNameSyslogMatcher.HostNameMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addApplicationNameMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageApplicationNameSyslogMatcher(
                    SyslogMessageApplicationNameSyslogMatcher.ApplicationNameMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addProcessIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageProcessIDSyslogMatcher(
                    SyslogMessageProcessIDSyslogMatcher.ProcessIDMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addMessageIDMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageIDSyslogMatcher(
                    SyslogMessageMessageIDSyslogMatcher.MessageIDMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addStructuredDataMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageStructuredDataSyslogMatcher(
                    SyslogMessageStructuredDataSyslogMatcher.StructuredDataMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });
            addMessageMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                SyslogMatcher addedLogMatcher = new SyslogMessageMessageSyslogMatcher(
                    SyslogMessageMessageSyslogMatcher.MessageMatchType.CONTAINS, "", false);
                addMatcher(matcherTree_, logMatcher, treeNode, addedLogMatcher);
              }
            });

            // Only AND, OR and an empty NOT can hold children, so leaf matchers never get the add
            // menu.
            if (logMatcher instanceof BooleanAndSyslogMatcher)
            {
              popupMenu.add(addMenu);
              // The separator divides the add menu from the delete item, which only exists for
              // non-root nodes, so the root gets none.
              if (treeNode.getParent() != null)
                popupMenu.addSeparator();
            }
            else if (logMatcher instanceof BooleanOrSyslogMatcher)
            {
              popupMenu.add(addMenu);
              if (treeNode.getParent() != null)
                popupMenu.addSeparator();
            }
            else if (logMatcher instanceof BooleanNotSyslogMatcher)
            {
              BooleanNotSyslogMatcher notLogMatcher = (BooleanNotSyslogMatcher) logMatcher;
              // A NOT matcher takes only one child, so adding is offered only while its slot is
              // empty.
              if (notLogMatcher.getMatcher() == null)
              {
                popupMenu.add(addMenu);
                if (treeNode.getParent() != null)
                  popupMenu.addSeparator();
              }
            }

            JMenuItem deleteMenuItem = makeJMenuItem();
            deleteMenuItem.setText(localizeMessage("logMatch.deleteMatch"));
            deleteMenuItem.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent actionEvent)
              {
                // The Thread is never started; SwingUtilities.invokeLater only calls its run() on
                // the event dispatch thread, so the tree and panel edits below happen on the EDT.
                Thread thread = new Thread()
                {
                  @Override
                  public void run()
                  {
                    // Rows are captured before the tree is rebuilt so selection can be restored to
                    // the same row position afterwards.
                    int[] selectionRows = matcherTree_.getSelectionRows();

                    // The root node has no parent; the delete item is only added for non-root
                    // nodes, but the null check keeps run() from failing if it is reached for the
                    // root.
                    if (parent != null)
                    {
                      // The tree node and the matcher model are both updated, so the tree view and
                      // the matcher structure stay in step.
                      parent.remove(treeNode);
                      Object o = parent.getUserObject();

                      if (o instanceof BooleanAndSyslogMatcher)
                      {
                        BooleanAndSyslogMatcher oo = (BooleanAndSyslogMatcher) o;
                        oo.removeMatcher((SyslogMatcher) treeNode.getUserObject());
                      }
                      else if (o instanceof BooleanOrSyslogMatcher)
                      {
                        BooleanOrSyslogMatcher oo = (BooleanOrSyslogMatcher) o;
                        oo.removeMatcher((SyslogMatcher) treeNode.getUserObject());
                      }
                      else if (o instanceof BooleanNotSyslogMatcher)
                      {
                        BooleanNotSyslogMatcher oo = (BooleanNotSyslogMatcher) o;
                        // A NOT matcher holds a single child, so removing it clears the slot
                        // instead of removing from a list; this re-enables the add menu for that
                        // NOT node.
                        oo.setMatcher(null);
                      }
                    }

                    // Hiding and showing the panel after removeAll forces Swing to repaint it
                    // empty, so the details of the deleted matcher are no longer displayed.
                    topRightPanel_.removeAll();
                    topRightPanel_.invalidate();
                    topRightPanel_.setVisible(false);
                    topRightPanel_.doLayout();
                    topRightPanel_.setVisible(true);

                    // The tree is rebuilt from the matchers after the model change, so the refresh
                    // must come after the removal above.
                    refreshMatchTree(matcherTree_);
                    // getSelectionRows can return null or an empty array when nothing is selected,
                    // so restoring selection is skipped in that case.
                    if (selectionRows != null && selectionRows.length > 0)
                    {
                      int rowCount = matcherTree_.getRowCount();
                      int selectionRow = selectionRows[0];
                      // After a deletion the tree may have fewer rows; clamping keeps the restored
                      // row inside range. Example: deleting the last of 5 rows with row 4 selected
                      // leaves 4 rows, so row 4 becomes 3.
                      if (selectionRow > rowCount - 1)
                        selectionRow = rowCount - 1;
                      matcherTree_.addSelectionRow(selectionRow);
                    }
                  }
                };
                SwingUtilities.invokeLater(thread);
              }
            });
            // The root matcher cannot be deleted, only replaced through the change menu.
            if (treeNode.getParent() != null)
              popupMenu.add(deleteMenuItem);

            // The popup is shown at the click point relative to the tree, which is the same point
            // used to find the path.
            popupMenu.show(matcherTree_, mouseEvent.getX(), mouseEvent.getY());
          }
        }
      }
    }


  }

}
