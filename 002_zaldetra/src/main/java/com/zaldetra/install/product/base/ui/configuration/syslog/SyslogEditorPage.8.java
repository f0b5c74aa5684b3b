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
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SyslogEditorPage extends EditorPage {
	/*
	 * Find Frame
	 */
	
	JDialog findFrame_;
	
	JTree findTree_;
	
	/*
	 * Filter Frame
	 */
	
	JDialog filterFrame_;

	JTree filterTree_;
	
	/*
	 * Find/Filter properties
	 */
	
	JLabel findMatchesLabel_;
	
	JLabel filterMatchesLabel_;
	
	JCheckBox findFrameWrapFindCheckBox_;
	
	/**
	 * True when the Backward radio button is chosen; false means Forward.
	 */
	boolean findDirectionBackward_;
	
	boolean wrapFind_;	

	/**
	 * Positions found by the last Find, which findNext works through.
	 */
	List<LogViewerPosition> findMatches_;
	
	String findText_;
	
	LogMatcherBox findLogMatcherBox_;	

	/**
	 * Builds the options, direction, match-count and button area of the find dialog. The component
	 * fields it assigns are read later by the listeners and the focus policy.
	 */
	JPanel makeFindFrameBottomPanel(final JTree matchTree) {
        final JPanel bottomPanel = makeJPanel();

        findFrameWrapFindCheckBox_ = makeJCheckBox();
        findFrameWrapFindCheckBox_.setText(localizeMessage("fileViewer.findFrame.wrapSearch"));
		// wrapFind_ changes only when the box is clicked. It starts false, which agrees with the
		// box starting unchecked.
		findFrameWrapFindCheckBox_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				wrapFind_ = findFrameWrapFindCheckBox_.isSelected();
			}
		});
		
        findMatchesLabel_ = makeJLabel();
        findMatchesLabel_.setText("");
        
        JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(findFrameWrapFindCheckBox_);

        final JRadioButton findFrameForwardRadioButton = makeJRadioButton();
        findFrameForwardRadioButton.setText(localizeMessage("fileViewer.findFrame.forward"));
        final JRadioButton findFrameBackwardRadioButton = makeJRadioButton();
        findFrameBackwardRadioButton.setText(localizeMessage("fileViewer.findFrame.backward"));

        ButtonGroup findFrameDirectionButtonGroup = new ButtonGroup();
        findFrameDirectionButtonGroup.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroup.add(findFrameBackwardRadioButton);
        // Forward starts selected. This agrees with findDirectionBackward_ starting as false, so
        // no listener needs to fire before the first search.
        findFrameDirectionButtonGroup.setSelected(findFrameForwardRadioButton.getModel(), true);
        
        // Each radio button sets the direction flag only when it is chosen. The ButtonGroup keeps
        // exactly one of them selected.
        findFrameForwardRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findDirectionBackward_ = false;
			}
		});
        findFrameBackwardRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findDirectionBackward_ = true;
			}
		});

		JPanel findFrameDirectionButtonGroupPanel = makeJPanel();
        findFrameDirectionButtonGroupPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.direction")));
        findFrameDirectionButtonGroupPanel.setLayout(new BoxLayout(findFrameDirectionButtonGroupPanel, BoxLayout.Y_AXIS));
        findFrameDirectionButtonGroupPanel.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroupPanel.add(findFrameBackwardRadioButton);

        final JButton findButton = makeJButton();
        findButton.setText(localizeMessage("fileViewer.findFrame.findButton"));
        findButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findButton.mnemonic"));
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// The root node's user object must be a SyslogMatcher, or this cast throws. The
				// root holds the whole query, so the search always uses the full tree, not just
				// the selected node.
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)matchTree.getModel().getRoot();
				SyslogMatcher matcher = (SyslogMatcher)root.getUserObject();
				
				// findText_ is stored before the search runs, so it always describes the matches
				// kept in findMatches_.
				findText_ = matcher.getMatcherQuery();
				findMatches_ = findMatches(matcher);

				int matches = findMatches_.size();
				
				// With no match, the label is cleared so it does not show an old count, and
				// findLogMatcherBox_ is hidden. A previous result therefore stays neither counted
				// nor highlighted.
				if (matches == 0) {
			        findMatchesLabel_.setText("");
					
					String[] resourceArguments = new String[] { matcher.getLocalizedMatcherQuery() };
					String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
					// The message is wrapped at a width of 300 so a long localized query does not
					// stretch the dialog.
					message = wrapInHTMLTable(message, 300);
		    		
					SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
					findLogMatcherBox_.setVisible(false);
				}
				else {
					String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
					// A separate resource key for exactly one match gives singular wording. Every
					// other count above zero uses the plural key.
					if (matches == 1) {
						findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
					}
					else {
						findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
					}
				}
			}
		});
		
        final JButton findNextButton = makeJButton();
        findNextButton.setText(localizeMessage("fileViewer.findFrame.findNextButton"));
        findNextButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findNextButton.mnemonic"));
		findNextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findNext();
			}
		});
		
        final JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				findFrame_.setVisible(false);
				// Closing the dialog gives the baseline workbench commands back to the user.
				setBaselineEnabledWorkbenchCommands(true);
			}
		});
		
		// All three buttons get the largest preferred width and height among them, so they stack
		// as one even column. For example, widths 80, 95 and 70 give each button a width of 95.
		Dimension d1 = findButton.getPreferredSize();
		Dimension d2 = findNextButton.getPreferredSize();
		Dimension d3 = closeButton.getPreferredSize();
		
		int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
		int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
		
		Dimension d4 = new Dimension(d4Width, d4Height);
		LayoutHelper.setAllSizes(findButton, d4);
		LayoutHelper.setAllSizes(findNextButton, d4);
		LayoutHelper.setAllSizes(closeButton, d4);

        BoxBuilder boxBuilder = new BoxBuilder(0);
        boxBuilder.startAxis(1);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(0);
        boxBuilder.addStrut(10);
		boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.addStrut(10);
		boxBuilder.add(findFrameDirectionButtonGroupPanel);
        boxBuilder.endAxis();
        boxBuilder.startAxis(1);
        boxBuilder.addStrut(10);
        boxBuilder.add(findMatchesLabel_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
		boxBuilder.endAxis();
        boxBuilder.addStrut(10);
		boxBuilder.startAxis(1);
        boxBuilder.addStrut(10);
		boxBuilder.add(findButton);
        boxBuilder.addStrut(5);
		boxBuilder.add(findNextButton);
        boxBuilder.addStrut(5);
		boxBuilder.add(closeButton);
        boxBuilder.addStrut(5);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		bottomPanel.add(boxBuilder.getTopLevelBox());

		// Tab order is fixed by hand for this panel: wrap check box, forward, backward, Find, Find
		// Next, Close, then on to findTree_. Any component not listed here gets null, as does the
		// step before the wrap check box. A new control must be added to both directions and to
		// first/last.
		bottomPanel.setFocusTraversalPolicyProvider(true);
		bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			public Component getComponentAfter(Container container, Component component) {
				Component result = null;
			
				if (component == findFrameWrapFindCheckBox_) {
					result = findFrameForwardRadioButton;
				} else if (component == findFrameForwardRadioButton) {
					result = findFrameBackwardRadioButton;
				} else if (component == findFrameBackwardRadioButton) {
					result = findButton;
				} else if (component == findButton) {
					result = findNextButton;
				} else if (component == findNextButton) {
					result = closeButton;
				} else if (component == closeButton) {
					result = findTree_;
				}

				return result;
            }

			public Component getComponentBefore(Container container, Component component) {
				Component result = null;
			
				if (component == findFrameForwardRadioButton) {
					result = findFrameWrapFindCheckBox_;
				} else if (component == findFrameBackwardRadioButton) {
					result = findFrameForwardRadioButton;
				} else if (component == findButton) {
					result = findFrameBackwardRadioButton;
				} else if (component == findNextButton) {
					result = findButton;
				} else if (component == closeButton) {
					result = findNextButton;
				}

				return result;
            }

			public Component getDefaultComponent(Container container) {
				return findFrameWrapFindCheckBox_;
            }

			public Component getFirstComponent(Container container) {
				return findFrameWrapFindCheckBox_;
            }

			public Component getLastComponent(Container container) {
				return closeButton;
            }
		});

		return bottomPanel;
	}
	
	/**
	 * Builds the match-count and button area of the filter dialog, and assigns
	 * filterMatchesLabel_.
	 */
	JPanel makeFilterFrameBottomPanel(final JTree matchTree) {
        final JPanel bottomPanel = makeJPanel();

        filterMatchesLabel_ = makeJLabel();
        filterMatchesLabel_.setText("");
        
		final JButton filterButton = makeJButton();
		filterButton.setText(localizeMessage("fileViewer.findFrame.filterButton"));
		filterButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.filterButton.mnemonic"));
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)matchTree.getModel().getRoot();
				SyslogMatcher matcher = (SyslogMatcher)root.getUserObject();
				
				// filter returns the number of matching entries. Zero takes the same path as Find
				// with no match, except no match box is hidden here.
				int matches = filter(matcher);
				
				if (matches == 0) {
			        filterMatchesLabel_.setText("");
					
					String[] resourceArguments = new String[] { matcher.getLocalizedMatcherQuery() };
					String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
					message = wrapInHTMLTable(message, 300);
		    		
					SwingHelper.showMessageDialog(filterFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
					if (matches == 1) {
						filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
					}
					else {
						filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
					}
				}
			}
		});

        final JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				filterFrame_.setVisible(false);
				setBaselineEnabledWorkbenchCommands(true);
			}
		});
		
		// Filter and Close are sized to the larger of their two preferred sizes so the column
		// stays even.
		Dimension d1 = filterButton.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(filterButton, d3);
		LayoutHelper.setAllSizes(closeButton, d3);

        BoxBuilder boxBuilder = new BoxBuilder(0);
        boxBuilder.startAxis(1);
        boxBuilder.addGlue();
        boxBuilder.startAxis(1);
        boxBuilder.addStrut(10);
        boxBuilder.add(filterMatchesLabel_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
		boxBuilder.endAxis();
        boxBuilder.addStrut(10);
		boxBuilder.startAxis(1);
        boxBuilder.addStrut(10);
		boxBuilder.add(filterButton);
        boxBuilder.addStrut(5);
		boxBuilder.add(closeButton);
        boxBuilder.addStrut(5);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		bottomPanel.add(boxBuilder.getTopLevelBox());

		bottomPanel.setFocusTraversalPolicyProvider(true);
		// Tab order for the filter panel runs Filter, Close, then on to filterTree_. Only Close
		// has a predecessor here, and any other component gets null.
		bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			public Component getComponentAfter(Container container, Component component) {
				Component result = null;
			
				if (component == filterButton) {
					result = closeButton;
				} else if (component == closeButton) {
					result = filterTree_;
				}

				return result;
            }

			public Component getComponentBefore(Container container, Component component) {
				Component result = null;
			
				if (component == closeButton) {
					result = filterButton;
				}

				return result;
            }

			public Component getDefaultComponent(Container container) {
				return filterButton;
            }

			public Component getFirstComponent(Container container) {
				return filterButton;
            }

			public Component getLastComponent(Container container) {
				return closeButton;
            }
		});

		return bottomPanel;
	}
	
	/**
	 * Builds a tree node whose user object is the matcher itself, and recurses into And/Or
	 * children and the single Not child. Null child lists and a null Not child give a node with no
	 * children. Any other matcher becomes a leaf.
	 */
	DefaultMutableTreeNode convertLogMatcherToTreeNode(SyslogMatcher logMatcher) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode();
		
		result.setUserObject(logMatcher);

		if (logMatcher instanceof BooleanAndSyslogMatcher) {
			BooleanAndSyslogMatcher andLogMatcher = (BooleanAndSyslogMatcher)logMatcher;
			List<SyslogMatcher> matchers = andLogMatcher.getMatchers();
			if (matchers != null) {
				for (SyslogMatcher childLogMatcher : matchers) {
					result.add(convertLogMatcherToTreeNode(childLogMatcher));
				}
			}
		} else if (logMatcher instanceof BooleanOrSyslogMatcher) {
			BooleanOrSyslogMatcher orLogMatcher = (BooleanOrSyslogMatcher)logMatcher;
			List<SyslogMatcher> matchers = orLogMatcher.getMatchers();
			if (matchers != null) {
				for (SyslogMatcher childLogMatcher : matchers) {
					result.add(convertLogMatcherToTreeNode(childLogMatcher));
				}
			}
		} else if (logMatcher instanceof BooleanNotSyslogMatcher) {
			BooleanNotSyslogMatcher notLogMatcher = (BooleanNotSyslogMatcher)logMatcher;
			SyslogMatcher childLogMatcher = notLogMatcher.getMatcher();
			if (childLogMatcher != null) {
				result.add(convertLogMatcherToTreeNode(childLogMatcher));
			}
		}

		return result;
	}
	
	void handleTreeValueChanged(JTree matcherTree, TreeSelectionEvent e, JPanel topRightPanel) {
		// The lead path is null when the selection is cleared. The current editor is then left as
		// it was.
		TreePath treePath = e.getNewLeadSelectionPath();
		if (treePath != null) {
			Object userValue = treePath.getLastPathComponent();
			handleTreeValueChanged(matcherTree, userValue, topRightPanel);
		}
	}
	
	/**
	 * Accepts either a tree node or a bare matcher. The editor panel is rebuilt from scratch each
	 * time, so no stale editor remains. Matcher types not listed here, such as And, Or and Not,
	 * leave the panel empty.
	 */
	void handleTreeValueChanged(JTree matcherTree, Object userValue, JPanel topRightPanel) {
		Object userValue2 = userValue;
		if (userValue2 instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)userValue2;
			userValue2 = treeNode.getUserObject();
		}
		topRightPanel.removeAll();

		if (userValue2 instanceof SyslogMessagePrioritySyslogMatcher) {
			SyslogMessagePrioritySyslogMatcher matcher = (SyslogMessagePrioritySyslogMatcher)userValue2;
			topRightPanel.add(makePriorityPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageFacilityStringSyslogMatcher) {
			SyslogMessageFacilityStringSyslogMatcher matcher = (SyslogMessageFacilityStringSyslogMatcher)userValue2;
			topRightPanel.add(makeFacilityStringPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageSeverityStringSyslogMatcher) {
			SyslogMessageSeverityStringSyslogMatcher matcher = (SyslogMessageSeverityStringSyslogMatcher)userValue2;
			topRightPanel.add(makeSeverityStringPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageVersionSyslogMatcher) {
			SyslogMessageVersionSyslogMatcher matcher = (SyslogMessageVersionSyslogMatcher)userValue2;
			topRightPanel.add(makeVersionPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageTimestampSyslogMatcher) {
			SyslogMessageTimestampSyslogMatcher matcher = (SyslogMessageTimestampSyslogMatcher)userValue2;
			topRightPanel.add(makeTimestampPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageHostNameSyslogMatcher) {
			SyslogMessageHostNameSyslogMatcher matcher = (SyslogMessageHostNameSyslogMatcher)userValue2;
			topRightPanel.add(makeHostNamePanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageApplicationNameSyslogMatcher) {
			SyslogMessageApplicationNameSyslogMatcher matcher = (SyslogMessageApplicationNameSyslogMatcher)userValue2;
			topRightPanel.add(makeApplicationNamePanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageProcessIDSyslogMatcher) {
			SyslogMessageProcessIDSyslogMatcher matcher = (SyslogMessageProcessIDSyslogMatcher)userValue2;
			topRightPanel.add(makeProcessIDPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageMessageIDSyslogMatcher) {
			SyslogMessageMessageIDSyslogMatcher matcher = (SyslogMessageMessageIDSyslogMatcher)userValue2;
			topRightPanel.add(makeMessageIDPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageStructuredDataSyslogMatcher) {
			SyslogMessageStructuredDataSyslogMatcher matcher = (SyslogMessageStructuredDataSyslogMatcher)userValue2;
			topRightPanel.add(makeStructuredDataPanel(matcherTree, matcher));
		} else if (userValue2 instanceof SyslogMessageMessageSyslogMatcher) {
			SyslogMessageMessageSyslogMatcher matcher = (SyslogMessageMessageSyslogMatcher)userValue2;
			topRightPanel.add(makeMessagePanel(matcherTree, matcher));
		}

		// Hiding, laying out and showing the panel again makes Swing show the newly added editor
		// at once. Without this, the removed editor could stay on screen until some later
		// revalidation.
		topRightPanel.invalidate();
		topRightPanel.setVisible(false);
		topRightPanel.doLayout();
		topRightPanel.setVisible(true);
	}
}
