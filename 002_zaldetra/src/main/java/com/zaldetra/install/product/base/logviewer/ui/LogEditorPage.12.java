package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.matcher.BooleanAndLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanNotLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanOrLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryDateTimeLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryLevelStringLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntrySourceLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class LogEditorPage extends EditorPage
{
    /**
     * Shows the context menu of the matcher tree, which lets the user change the
     * type of the root matcher, add child matchers and delete matchers.
     */
    private class TreeMouseAdapter extends MouseAdapter
    {
        JTree matcherTree_;
        JPanel topRightPanel_;
        
        private void handleMouseEvent(MouseEvent mouseEvent)
        {
            // isPopupTrigger depends on the platform: some systems report it on press and others
            // on release, which is why press and release events are both handled.
            if (mouseEvent.isPopupTrigger())
            {
                TreePath treePath = matcherTree_.getPathForLocation(mouseEvent
                        .getX(), mouseEvent.getY());
                // A click on empty space below or beside the nodes has no path, so no menu is
                // shown.
                if (treePath == null)
                {
                    return;
                }
                
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath
                        .getLastPathComponent();
                if (treeNode != null)
                {
                    // The parent is captured now for the delete action; it is null for the root.
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode
                            .getParent();
                    
                    // Every node in this tree carries a LogMatcher as its user object; the cast
                    // depends on that.
                    LogMatcher logMatcher = (LogMatcher) treeNode
                            .getUserObject();
                    // The clicked node is selected first so that the popup acts on the node the
                    // user clicked, and so that delete can read that row back from the selection.
                    matcherTree_.setSelectionPath(treePath);
                    JPopupMenu popupMenu = makeJPopupMenu();
                    
                    JMenuItem changeMatchTypeMenu = makeJMenu();
                    changeMatchTypeMenu.setText(localizeMessage("logMatch.changeMatchType"));
                    JMenuItem changeTypeBooleanAndMenuItem = makeJMenuItem();
                    changeTypeBooleanAndMenuItem.setText(localizeMessage("and"));
                    JMenuItem changeTypeBooleanOrMenuItem = makeJMenuItem();
                    changeTypeBooleanOrMenuItem.setText(localizeMessage("or"));
                    JMenuItem changeTypeBooleanNotMenuItem = makeJMenuItem();
                    changeTypeBooleanNotMenuItem.setText(localizeMessage("not"));
                    JMenuItem changeTypeDateTimeMenuItem = makeJMenuItem();
                    changeTypeDateTimeMenuItem.setText(localizeMessage("logSessionTable.dateTime"));
                    JMenuItem changeTypeLevelStringMenuItem = makeJMenuItem();
                    changeTypeLevelStringMenuItem.setText(localizeMessage("logSessionTable.level"));
                    JMenuItem changeTypeMessageMenuItem = makeJMenuItem();
                    changeTypeMessageMenuItem.setText(localizeMessage("logSessionTable.message"));
                    JMenuItem changeTypeSourceMenuItem = makeJMenuItem();
                    changeTypeSourceMenuItem.setText(localizeMessage("logSessionTable.source"));
                    JMenuItem changeTypeThrowableMenuItem = makeJMenuItem();
                    changeTypeThrowableMenuItem.setText(localizeMessage("logSessionTable.throwable"));
                    
                    changeMatchTypeMenu.add(changeTypeBooleanAndMenuItem);
                    changeMatchTypeMenu.add(changeTypeBooleanOrMenuItem);
                    changeMatchTypeMenu.add(changeTypeBooleanNotMenuItem);
                    changeMatchTypeMenu.add(changeTypeDateTimeMenuItem);
                    changeMatchTypeMenu.add(changeTypeLevelStringMenuItem);
                    changeMatchTypeMenu.add(changeTypeMessageMenuItem);
                    changeMatchTypeMenu.add(changeTypeSourceMenuItem);
                    changeMatchTypeMenu.add(changeTypeThrowableMenuItem);
                    
                    changeTypeBooleanAndMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanAndLogMatcher();
                            // Replaces the root matcher with a fresh one of the chosen type, using
                            // the default values shown in each listener below.
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeBooleanOrMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanOrLogMatcher();
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeBooleanNotMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // Created with no child; the user adds the single child later through
                            // the add menu.
                            LogMatcher addedLogMatcher = new BooleanNotLogMatcher(null);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });                   
                    changeTypeDateTimeMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // New date and time matchers start at the current time with
                            // milliseconds set to zero, so the initial value matches the
                            // whole-second precision of the editor.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(System.currentTimeMillis()));
                            calendar.set(Calendar.MILLISECOND, 0);
                           
                            LogMatcher addedLogMatcher = 
                            new LogEntryDateTimeLogMatcher(
                            LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN, 
                            calendar.getTime());
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeLevelStringMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // A new level matcher starts with all seven standard java.util.logging
                            // levels, from SEVERE down to FINEST, selected, so it initially
                            // accepts every entry at a standard level.
                            List<String> levelStrings = new ArrayList<String>();
                            levelStrings.add(Level.SEVERE.getName());
                            levelStrings.add(Level.WARNING.getName());
                            levelStrings.add(Level.INFO.getName());
                            levelStrings.add(Level.CONFIG.getName());
                            levelStrings.add(Level.FINE.getName());
                            levelStrings.add(Level.FINER.getName());
                            levelStrings.add(Level.FINEST.getName());
                                            
                            LogMatcher addedLogMatcher = 
                            new LogEntryLevelStringLogMatcher(levelStrings);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeMessageMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // Starts as a case-insensitive "contains" test on an empty string; the
                            // user fills in the text later in the editor panel.
                            LogMatcher addedLogMatcher = 
                            new LogEntryMessageLogMatcher(
                                    LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, 
                                    "", false);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeSourceMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntrySourceLogMatcher(
                                    LogEntrySourceLogMatcher.SourceMatchType.CONTAINS, 
                                    "", false);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeThrowableMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryThrowableLogMatcher(
                                    LogEntryThrowableLogMatcher.ThrowableMatchType.CONTAINS, 
                                    "", false);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    // Only the root matcher may change type. Changing a child's type would have to
                    // rewrite the entry in its parent's matcher list as well as the tree node.
                    if (treeNode.getParent() == null)
                    {
                        popupMenu.add(changeMatchTypeMenu);
                    }

                    JMenuItem addMenu = makeJMenu();
                    addMenu.setText(localizeMessage("logMatch.addMatch"));

                    JMenuItem addBooleanAndMenuItem = makeJMenuItem();
                    addBooleanAndMenuItem.setText(localizeMessage("and"));

                    JMenuItem addBooleanOrMenuItem = makeJMenuItem();
                    addBooleanOrMenuItem.setText(localizeMessage("or"));

                    JMenuItem addBooleanNotMenuItem = makeJMenuItem();
                    addBooleanNotMenuItem.setText(localizeMessage("not"));

                    JMenuItem addDateTimeMenuItem = makeJMenuItem();
                    addDateTimeMenuItem.setText(localizeMessage("logSessionTable.dateTime"));

                    JMenuItem addLevelStringMenuItem = makeJMenuItem();
                    addLevelStringMenuItem.setText(localizeMessage("logSessionTable.level"));

                    JMenuItem addMessageMenuItem = makeJMenuItem();
                    addMessageMenuItem.setText(localizeMessage("logSessionTable.message"));

                    JMenuItem addSourceMenuItem = makeJMenuItem();
                    addSourceMenuItem.setText(localizeMessage("logSessionTable.source"));

                    JMenuItem addThrowableMenuItem = makeJMenuItem();
                    addThrowableMenuItem.setText(localizeMessage("logSessionTable.throwable"));

                    addMenu.add(addBooleanAndMenuItem);
                    addMenu.add(addBooleanOrMenuItem);
                    addMenu.add(addBooleanNotMenuItem);
                    addMenu.add(addDateTimeMenuItem);
                    addMenu.add(addLevelStringMenuItem);
                    addMenu.add(addMessageMenuItem);
                    addMenu.add(addSourceMenuItem);
                    addMenu.add(addThrowableMenuItem);

                    addBooleanAndMenuItem
                            .addActionListener(new ActionListener()
                            {
                                public void actionPerformed(
                                        ActionEvent actionEvent)
                                {
                                    LogMatcher addedLogMatcher = new BooleanAndLogMatcher();
                                    // The new matcher becomes a child of the clicked node's
                                    // matcher, and the tree node is updated to match.
                                    addMatcher(matcherTree_, logMatcher,
                                            treeNode, addedLogMatcher);
                                }
                            });
                    addBooleanOrMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanOrLogMatcher();
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addBooleanNotMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanNotLogMatcher(null);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });                    
                    addDateTimeMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(System.currentTimeMillis()));
                            calendar.set(Calendar.MILLISECOND, 0);
                           
                            LogMatcher addedLogMatcher = 
                            new LogEntryDateTimeLogMatcher(
                                    LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN, 
                                    calendar.getTime());
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                addedLogMatcher);
                        }
                    });
                    addLevelStringMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            List<String> levelStrings = new ArrayList<String>();
                            levelStrings.add(Level.SEVERE.getName());
                            levelStrings.add(Level.WARNING.getName());
                            levelStrings.add(Level.INFO.getName());
                            levelStrings.add(Level.CONFIG.getName());
                            levelStrings.add(Level.FINE.getName());
                            levelStrings.add(Level.FINER.getName());
                            levelStrings.add(Level.FINEST.getName());
                                            
                            LogMatcher addedLogMatcher = 
                            new LogEntryLevelStringLogMatcher(levelStrings);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addMessageMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryMessageLogMatcher(
                                    LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, 
                                    "", false);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addSourceMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntrySourceLogMatcher(
                                    LogEntrySourceLogMatcher.SourceMatchType.CONTAINS, 
                                    "", false);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addThrowableMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryThrowableLogMatcher(
                                    LogEntryThrowableLogMatcher.ThrowableMatchType.CONTAINS, 
                                    "", false);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    
                    // Only boolean matchers can hold children, so the add menu is offered only for
                    // them. A separator is added only when a delete item will follow it, because
                    // delete appears only for non-root nodes.
                    if (logMatcher instanceof BooleanAndLogMatcher)
                    {
                        popupMenu.add(addMenu);
                        if (treeNode.getParent() != null)
                        {
                            popupMenu.addSeparator();
                        }
                    }
                    else if (logMatcher instanceof BooleanOrLogMatcher)
                    {
                        popupMenu.add(addMenu);
                        if (treeNode.getParent() != null)
                        {
                            popupMenu.addSeparator();
                        }
                    }
                    else if (logMatcher instanceof BooleanNotLogMatcher)
                    {
                        BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) logMatcher;
                        // A not matcher takes a single child, so further matchers can be added
                        // only while its child slot is empty.
                        if(notLogMatcher.getMatcher()==null)
                        {
                            popupMenu.add(addMenu);
                            if (treeNode.getParent() != null)
                            {
                                popupMenu.addSeparator();
                            }
                        }
                    }
                    JMenuItem deleteMenuItem = makeJMenuItem();
                    deleteMenuItem.setText(localizeMessage("logMatch.deleteMatch"));
                    deleteMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            Thread thread = new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    // Captured before the tree is rebuilt, because refreshing it
                                    // discards the current selection and row numbering.
                                    int[] selectionRows = matcherTree_.getSelectionRows();
                                    // The root has no parent and cannot be deleted; the delete
                                    // item is only offered for non-root nodes, and this check
                                    // keeps run from touching a null parent.
                                    if (parent != null)
                                    {
                                        // Detaching the tree node first and then the matcher from
                                        // the parent's user object keeps the tree and the matcher
                                        // structure in step; removing only one would leave the
                                        // filter applying a matcher the tree no longer shows, or
                                        // the reverse.
                                        parent.remove(treeNode);
                                        
                                        Object o = parent.getUserObject();
                                        if (o instanceof BooleanAndLogMatcher)
                                        {
                                            BooleanAndLogMatcher oo = 
                                                (BooleanAndLogMatcher) o;
                                            oo.removeMatcher((LogMatcher)treeNode.getUserObject());
                                        }
                                        else if (o instanceof BooleanOrLogMatcher)
                                        {
                                            BooleanOrLogMatcher oo = 
                                                (BooleanOrLogMatcher) o;
                                            oo.removeMatcher((LogMatcher)treeNode.getUserObject());
                                        }
                                        else if (o instanceof BooleanNotLogMatcher)
                                        {
                                            BooleanNotLogMatcher oo = 
                                                (BooleanNotLogMatcher) o;
                                            // A not matcher wraps exactly one child, so deleting
                                            // that child clears it to null, which is what later
                                            // lets the add menu appear on this node again.
                                            oo.setMatcher(null);
                                        }
                                    }

                                    // The editor panel for the deleted matcher is cleared, and
                                    // hiding and reshowing the panel forces Swing to lay out and
                                    // repaint the now empty area.
                                    topRightPanel_.removeAll();
                                    topRightPanel_.invalidate();
                                    topRightPanel_.setVisible(false);
                                    topRightPanel_.doLayout();
                                    topRightPanel_.setVisible(true);
                                    
                                    refreshMatchTree(matcherTree_);
                                    if (selectionRows != null
                                            && selectionRows.length > 0)
                                    {
                                        int rowCount = matcherTree_.getRowCount();
                                        int selectionRow = selectionRows[0];
                                        // After a delete the tree has fewer rows, so the old first
                                        // selected row may be past the end. For example, deleting
                                        // the last of five rows with row 4 selected leaves rows 0
                                        // to 3, and the selection is clamped to row 3.
                                        if (selectionRow > (rowCount - 1))
                                        {
                                            // If the tree is left with no rows, rowCount - 1 is -1
                                            // and that value is passed on to addSelectionRow as it
                                            // stands.
                                            selectionRow = rowCount - 1;
                                        }
                                        matcherTree_.addSelectionRow(selectionRow);
                                    }
                                }
                            };
                            // The Thread is only used as a Runnable here: invokeLater runs its run
                            // method on the event dispatch thread and never starts a separate
                            // thread, so the Swing calls inside stay on the UI thread.
                            SwingUtilities.invokeLater(thread);
                        }
                    });
                    if (treeNode.getParent() != null)
                    {
                        popupMenu.add(deleteMenuItem);
                    }
                    popupMenu.show(matcherTree_, mouseEvent.getX(),
                            mouseEvent.getY());
                }
            }
        }
    }    
}
