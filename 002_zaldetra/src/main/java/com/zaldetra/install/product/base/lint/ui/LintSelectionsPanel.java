/*
 * Shows the lint profiles as a tree of checkboxes, keeps a list of the profiles the user has
 * unchecked, and passes that list to the LintToolRunner before a lint or scrub run starts.
 * getSwingPanel must run before updatePanel, because updatePanel uses the label, buttons, panel
 * and scroll pane that getSwingPanel creates. updatePanel builds the profile tree once, from the
 * runner's profile list. Checkbox changes arrive in actionPerformed, which finds the node whose
 * user object text equals the action command. recursivelySelect then updates the exclusion list
 * and the node's descendants. The Lint and Scrub buttons apply the list, set the operation and ask
 * the parent frame to show its progress panel.
 */
package com.zaldetra.install.product.base.lint.ui;

import com.zaldetra.install.product.base.lint.AbstractLintProfile;
import com.zaldetra.install.product.base.lint.LintTool;
import com.zaldetra.install.product.base.lint.LintToolRunner;
import com.zaldetra.install.product.base.ui.SelectionsTreeCellEditor;
import com.zaldetra.install.product.base.ui.SelectionsTreeCellRenderer;
import com.zaldetra.install.product.base.ui.SelectionsTreeNode;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
* This InstallationPanelDelegate provides a means for the user to select
* which categories of Lint profiles will be run.
*/
public class LintSelectionsPanel extends BaseInstallationPanelDelegate
	implements ActionListener, TreeExpansionListener
{
    /**
     * Message Keys
     */
    private static final String LABEL_HEADER_MESSAGE =
        "lintSelectionsPanel.labelHeader";
    /**
     * Each message key is resolved through localizeMessage or localizeMnemonic against the bundle
     * named by getMessageBundle.
     */
    private static final String TREE_LINT_PROFILES_ACCESSIBLE_NAME =
        "lintSelectionsPanel.treeLintProfiles.accessibleName";
    private static final String TREE_LINT_PROFILES_ACCESSIBLE_DESCRIPTION =
        "lintSelectionsPanel.treeLintProfiles.accessibleDescription";
    private static final String LABEL_ROOT_MESSAGE =
        "lintSelectionsPanel.rootDisplayName";
    private static final String BUTTON_LINT_MESSAGE =
        "lintSelectionsPanel.buttonLint";
    private static final String BUTTON_LINT_MNEMONIC =
        "lintSelectionsPanel.buttonLint.mnemonic";
    private static final String BUTTON_SCRUB_MESSAGE =
        "lintSelectionsPanel.buttonScrub";
    private static final String BUTTON_SCRUB_MNEMONIC =
        "lintSelectionsPanel.buttonScrub.mnemonic";
    private static final String BUTTON_EXIT_MESSAGE =
        "lintSelectionsPanel.buttonExit";

    /**
     * Other keys
     */
    private static final String LINT_COMMAND = "LINT";
    /**
     * Any action command that matches none of these three is handled as a change to a profile
     * checkbox.
     */
    private static final String SCRUB_COMMAND = "SCRUB";
    private static final String EXIT_COMMAND = "EXIT";

    // Box to hold the header label
    private Box boxLabelHeader_;

    // The JScrollPane which will hold the tree.
    private JScrollPane scrollPaneLintProfilesTree_;

    // The tree that holds the list of Lint profiles
    private SelectionsTreeNode lintProfilesTree_;

    // The JTree used by the scroll pane
    private JTree lintProfilesJTree_;

    // The buttons the user clicks to start Lint or Scrub
    private JButton lintButton_;

    private JButton scrubButton_;

    private JButton exitButton_;

    // Renderer and editor we use
    private SelectionsTreeCellRenderer renderer_;
    private SelectionsTreeCellEditor editor_;

    /**
     * Guards selectCount_, which is raised when checkbox handling starts and lowered when it ends.
     * The ancestor cleanup and the repaint run only when the count is back at zero.
     */
    private Object mutex_ = new Object();
    private int selectCount_ = 0;

    /**
     * Profiles as returned by the runner, in the order that buildLintProfileTree walks them.
     */
    private List<AbstractLintProfile> lintProfiles_;
    /**
     * Holds the user object text of every node unchecked through recursivelySelect. It stays empty
     * until the user unchecks something, because every node starts checked.
     */
    private List<String> excludedProfiles_;

    private LintFrame parentFrame_;

    private LintToolRunner lintToolRunner_;

    /**
     * Creates a new LintSelectionsPanel
     */
    public LintSelectionsPanel(LintFrame parentFrame,
    						   LintToolRunner lintToolRunner) {
        // Only stores the collaborators; no Swing components exist until getSwingPanel is called.
        parentFrame_ = parentFrame;
        lintToolRunner_ = lintToolRunner;
    }

    /**
     * Returns <code>true</code> because we don't depend on conditions
     * being met.
     * @return <code>true</code>
     */
    public boolean conditionsMet() {
        return true;
    }

    /**
     * Gets a Swing Panel representing this panel.
     * @return A Swing Panel representing this panel.
     */
    public JComponent getSwingPanel() {
        // Components are built only on the first call; later calls return the same panel. Texts
        // are filled in later by updatePanel.
        if (panel_ == null) {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);

            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);

            // This first tree is a placeholder; updatePanel makes a tree from the profile nodes
            // and puts it in the scroll pane's viewport.
            lintProfilesJTree_ = makeJTree();
            scrollPaneLintProfilesTree_ =
                makeJScrollPane(placeInCleanPanel(lintProfilesJTree_));

            // Matching the panel background keeps the tree area from standing out before the real
            // tree is installed.
            lintProfilesJTree_.setBackground(panel_.getBackground());
            scrollPaneLintProfilesTree_.setBackground(panel_.getBackground());

            lintButton_ = makeJButton();
            lintButton_.setActionCommand(LINT_COMMAND);
            lintButton_.addActionListener(this);

            scrubButton_ = makeJButton();
            scrubButton_.setActionCommand(SCRUB_COMMAND);
            scrubButton_.addActionListener(this);

            exitButton_ = makeJButton();
            exitButton_.setActionCommand(EXIT_COMMAND);
            exitButton_.addActionListener(this);

            // Layout is assembled only after every component it adds has been created.
            doAdds();
        }
        return panel_;
    }

    /**
     * Refreshes the panel's texts and builds the tree on first use.
     * The list of excluded profiles is created once and kept across calls.
     */
    public void updatePanel() {
        // The exclusion list, the tree and its checkbox states are all created only once, so the
        // list keeps matching the checkboxes.
        if (excludedProfiles_ == null) {
            excludedProfiles_ = new ArrayList<String>();
        }

        // Relies on labelHeader_ from getSwingPanel; calling this first would throw a
        // NullPointerException.
        labelHeader_.setText(localizeMessage(this.getMessageBundle(),LABEL_HEADER_MESSAGE));

        if (lintProfilesTree_ == null) {
            // The tree, its renderer and its editor are built once, so checkbox states and
            // excludedProfiles_ persist across repeated updatePanel calls.
            lintProfilesTree_ = buildLintProfileTree();
            lintProfilesJTree_ = makeJTree(lintProfilesTree_);
			lintProfilesJTree_.getAccessibleContext().setAccessibleName(
				localizeMessage(this.getMessageBundle(),TREE_LINT_PROFILES_ACCESSIBLE_NAME));
			lintProfilesJTree_.getAccessibleContext().setAccessibleDescription(
				localizeMessage(this.getMessageBundle(),TREE_LINT_PROFILES_ACCESSIBLE_DESCRIPTION));
            lintProfilesJTree_.setBackground(panel_.getBackground());
            // Editing must be on for the cell editor to receive clicks, which is how the user
            // toggles profile checkboxes.
            lintProfilesJTree_.setEditable(true);
            lintProfilesJTree_.setShowsRootHandles(true);
            renderer_ = new SelectionsTreeCellRenderer();
            lintProfilesJTree_.setCellRenderer(renderer_);
            editor_ = new SelectionsTreeCellEditor();
            lintProfilesJTree_.setCellEditor(editor_);

            // Replaces the viewport contents, the placeholder panel, with the real tree;
            // invalidate marks the layout for recalculation.
            scrollPaneLintProfilesTree_.setViewportView(lintProfilesJTree_);
            scrollPaneLintProfilesTree_.invalidate();
        }

        lintButton_.setText(localizeMessage(this.getMessageBundle(),BUTTON_LINT_MESSAGE));
        lintButton_.setMnemonic(localizeMnemonic(this.getMessageBundle(),BUTTON_LINT_MNEMONIC));
        scrubButton_.setText(localizeMessage(this.getMessageBundle(),BUTTON_SCRUB_MESSAGE));
        scrubButton_.setMnemonic(localizeMnemonic(this.getMessageBundle(),BUTTON_SCRUB_MNEMONIC));
        exitButton_.setText(localizeMessage(this.getMessageBundle(),BUTTON_EXIT_MESSAGE));

        // Reapplying the current size recomputes the scroll pane's preferred size now that the
        // tree is in place.
        setSize(getSize());
    }


    public void leavePanel() {
        // Do nothing
    }

    public String getMessageBundle() {
    	return "CommonMessages";
    }
    /**
     * Sets the panel dimensions. This causes the tree's scroll pane to be
     * resized to fit.
     *
     * @param prefSize The preferred dimension for this panel.
     */
    public void setSize(Dimension prefSize) {
        if (prefSize != null) {
            // Example: a 600x400 size gives a 550 wide scroll pane, 270 high, or 290 on Windows. A
            // 600x100 size gives -30 (-10 on Windows), which is raised to the 10-pixel floor.
            int maximumWidth = prefSize.width - 50;
            int maximumHeight;

            // Before getSwingPanel runs, the scroll pane is null, so only the superclass size is
            // set.
            if (scrollPaneLintProfilesTree_ != null) {
                maximumHeight = prefSize.height - 130;

                if (WindowsOperatingSystemFamily.isMember(os_)) {
                    maximumHeight = maximumHeight + 20;
                }
                if (maximumHeight < 10) {
                    maximumHeight = 10;
                }
                scrollPaneLintProfilesTree_.setPreferredSize(new Dimension(
                        maximumWidth, maximumHeight));
            }

            super.setSize(prefSize);
        }
    }

    /**
     * Handles actions for this panel.
     *
     * @param actionEvent the ActionEvent to be handled.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String actionCommand = actionEvent.getActionCommand();
        if (actionCommand.equals(LINT_COMMAND)) {
            // The exclusion list is handed over before the operation is set and the progress panel
            // is shown, so the run sees the user's current choices.
            lintToolRunner_.filterLintProfiles(excludedProfiles_);
            lintToolRunner_.setOperation(LintTool.LintToolOperation.LINT);
            parentFrame_.showProgressPanel();
        } else if (actionCommand.equals(SCRUB_COMMAND)) {
            lintToolRunner_.filterLintProfiles(excludedProfiles_);
            lintToolRunner_.setOperation(LintTool.LintToolOperation.SCRUB);
            parentFrame_.showProgressPanel();
        } else if (actionCommand.equals(EXIT_COMMAND)) {
            // Ends the JVM at once with status 0; no further panel or runner code runs.
            System.exit(0);
        } else {
            // One of the profile check boxes has been changed.
            synchronized (mutex_) {
                selectCount_++;
            }

            // Any command other than the three button commands is assumed to come from a
            // JCheckBox; its state after the click decides select or deselect.
            JCheckBox source = (JCheckBox) actionEvent.getSource();
            boolean selected = source.isSelected();

            // Walks the tree in preorder and stops at the first node whose user object text equals
            // the command, so only one node is handled per event.
            Iterator<SimpleTreeNode> iter = lintProfilesTree_.preorderSearch()
                                                         .iterator();
            boolean found = false;
            SelectionsTreeNode current = null;

            while (iter.hasNext() && !found) {
                current = (SelectionsTreeNode) iter.next();
                String currentString = current.getUserObject()
                                              .toString();

                if (currentString.equals(actionCommand)) {
                    found = true;
                    // Updates the exclusion list for this node and sets every descendant's
                    // checkbox to the same state. The clicked checkbox itself has already been
                    // toggled by the user.
                    recursivelySelect(current, selected);
                }
            }

            synchronized (mutex_) {
                selectCount_--;

                if (selectCount_ == 0) {
                    if (current != null) {
                        // Only deselection touches ancestors; checking a child never rechecks its
                        // parents.
                        if (!selected) {
                            // If we're deselecting a node, make
                            // sure we also clear its ancestors.
                            current = (SelectionsTreeNode) current.getParent();

                            while (current != null) {
                                JCheckBox currentCheckBox = current
                                        .getCheckBox();

                                if (currentCheckBox.isSelected()) {
                                    // The listener is removed while each ancestor is unchecked, so
                                    // this handler is not re-entered. As a result, ancestors are
                                    // never added to excludedProfiles_ and their other children
                                    // keep their state. Example: with root > A > A1, A2,
                                    // unchecking A1 excludes only A1 and clears A and the root.
                                    // Unchecking A excludes A, A1 and A2.
                                    currentCheckBox.removeActionListener(this);
                                    currentCheckBox.setSelected(false);
                                    currentCheckBox.addActionListener(this);
                                }

                                current = (SelectionsTreeNode) current
                                        .getParent();
                            }
                        }
                    }

                    // Forces the renderer to redraw the checkboxes changed programmatically above.
                    lintProfilesJTree_.invalidate();
                    lintProfilesJTree_.repaint();
                }
            }
        }
    }

    /**
     * Handles collapses of the tree
     *
     * @param treeEvent the TreeExpansionEvent resulting from the collapse.
     */
    public void treeCollapsed(TreeExpansionEvent treeEvent) {
        // Redraws after a collapse so that the cell renderer repaints the checkbox rows.
        lintProfilesJTree_.invalidate();
        lintProfilesJTree_.repaint();
    }

    /**
     * Handles expansions of the tree
     *
     * @param treeEvent the TreeExpansionEvent resulting from the expansion.
     */
    public void treeExpanded(TreeExpansionEvent treeEvent) {
        // Redraws after an expansion so that newly shown checkbox rows are painted.
        lintProfilesJTree_.invalidate();
        lintProfilesJTree_.repaint();
    }

    /**
     * Stacks vertically: a header row indented 5 pixels, a 10-pixel gap, the tree with 7-pixel
     * side margins, then a row of buttons centred by glue at both ends.
     */
    private void doAdds() {
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());
        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));

        //
        // Add the tree.
        //
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(scrollPaneLintProfilesTree_);
        boxBuilder.addStrut(7);
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);

        //
        // Add the buttons.
        //
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(lintButton_);
        boxBuilder.addStrut(7);
        boxBuilder.add(scrubButton_);
        boxBuilder.addStrut(7);
        boxBuilder.add(exitButton_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addGlue();

        panelInner_.add(boxBuilder.getTopLevelBox());
        panelInner_.add(Box.createVerticalStrut(5));
        panelInner_.add(Box.createVerticalGlue());
        box_.add(panelInner_);
        box_.add(Box.createVerticalGlue());
        panel_.add(box_);
    }

    // Build a lint profile tree that can be passed to the editor and renderer
    private SelectionsTreeNode buildLintProfileTree() {
        // Every node starts checked, which matches the empty exclusion list created in
        // updatePanel.
        boolean selected = true;

        // Create the shared root and put it in the tree.
        String rootKey = LABEL_ROOT_MESSAGE;
        String localizedRoot = localizeMessage(this.getMessageBundle(),rootKey);
        // The root's key is the message key itself, so unchecking the whole tree also adds that
        // key string to the exclusion list.
        SelectionsTreeNode result = new SelectionsTreeNode(rootKey,
                                                           localizedRoot,
                                                           selected,
                                                           false);
        result.addActionListener(this);

        lintProfiles_ = lintToolRunner_.getLintProfileList();
        
        Iterator<AbstractLintProfile> iter = lintProfiles_.iterator();
        // Maps profile IDs to nodes already built so that a child can be attached under its
        // parent. A parent must come earlier in the list. Example: for [B with parent A, A], A is
        // not yet mapped when B is read, so B goes directly under the root.
        HashMap<String,SelectionsTreeNode> map = new HashMap<String,SelectionsTreeNode>();
        
        while(iter.hasNext()) {
        	AbstractLintProfile lintProfile = iter.next();
        	SelectionsTreeNode lintProfileTree = new SelectionsTreeNode(lintProfile.getID(),
        																lintProfile.getDescription(),
        																selected,
        																false);
        	lintProfileTree.addActionListener(this);
        	String parent = lintProfile.getParentID();
        	// Profiles with no parent ID, or whose parent is not yet mapped, become direct
        	// children of the root.
        	if (parent == null) {
        		result.add(lintProfileTree);
        	} else {
        		SelectionsTreeNode parentTree = map.get(parent);
        		if (parentTree == null) {
        			result.add(lintProfileTree);
        		} else {
        			parentTree.add(lintProfileTree);
        		}
        	}
        	// The node is stored after it is placed; with duplicate IDs, the later node replaces
        	// the earlier one as the parent for profiles that follow.
        	map.put(lintProfile.getID(), lintProfileTree);
        }

        return result;
    }

    /**
     * Depth-first: records this node's text as excluded or removes it from the list, then sets
     * each child's checkbox and recurses. Checkboxes changed here are set directly, not through
     * actionPerformed.
     */
    private void recursivelySelect(SelectionsTreeNode current, boolean selected) {
        String currentString = current.getUserObject().toString();
        
        if (selected) {
        	excludedProfiles_.remove(currentString);
        } else {
        	excludedProfiles_.add(currentString);
        }
        Enumeration<SimpleTreeNode> childNodes = current.children();

        while (childNodes.hasMoreElements()) {
            SelectionsTreeNode child = (SelectionsTreeNode) childNodes
                    .nextElement();
            JCheckBox checkBox = child.getCheckBox();
            checkBox.setSelected(selected);
            recursivelySelect(child, selected);
        }
    }
}
