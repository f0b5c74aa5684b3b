package com.zaldetra.install.product.base.workbench.editor.shared;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.math.interval.NumericInterval;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class TextEditorPage extends EditorPage {
   
   // Tells the shared search query helpers which dialog they work for.
   private enum TextEditorQueryType {
      FIND,
      FILTER
   }
   
   // Used to hold the most recently seen highlighted files text.
   String filteredText_;

   // ---------------------
   // Find dialog related
   // ---------------------

   JDialog findFrame_;
   
   // Edit menu related.
   JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
   JMenu findFrameEditMenuLoadSearchQueryMenu_;
   JMenu findFrameEditMenuDeleteSearchQueryMenu_;
   
   JDialog saveFindQueryFrame_;
   
   JLabel findMatchesLabel_;
   JTextField findFrameFindTextField_;
   JCheckBox findFrameRegexCheckBox_;
   JCheckBox findFrameCaseSensitiveCheckBox_;
   JCheckBox findFrameWrapFindCheckBox_;
   
   // Stores match indices into the content of the page. Not a map since regular expression matches
   // can overlap.
   List<NumericInterval<Integer>> findMatches_;
   boolean findDirectionBackward_;
   boolean wrapFind_;
   
   TextMatcher findTextMatcher_;
   
   // ---------------------
   // Filter dialog related
   // ---------------------

   JDialog filterFrame_;
   
   // Edit menu related.
   JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
   
   JDialog saveFilterQueryFrame_;
   JLabel filterMatchesLabel_;
   JTextField filterFrameFindTextField_;
   JCheckBox filterFrameRegexCheckBox_;
   JCheckBox filterFrameCaseSensitiveCheckBox_;
   
   // ------------------
   // Find/filter dialogs.
   // ------------------
   
   void makeFindFrame() {
      // Starts with an empty, non-regex, case-insensitive EQUALS matcher so findTextMatcher_ is
      // non-null before the first Find; each Find click replaces it with one built from the
      // dialog.
      findTextMatcher_ = new TextMatcher(TextMatcher.TextMatchType.EQUALS, "", false);
      
      // Frame related.
      findFrame_ = makeJDialog();
      findFrame_.setJMenuBar(makeFindFrameMenuBar());
      
      findFrame_.setSize(530, 220);
      findFrame_.setTitle(localizeMessage("fileViewer.findFrame.title"));
      
      // Closing with the window's close box skips the Close button handler, so the workbench
      // commands must be re-enabled here too; without this they would stay disabled after the
      // dialog is dismissed that way.
      findFrame_.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent windowEvent) {
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      
      // "Find what" related.
      JLabel findWhatLabel = makeJLabel();
      findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
      
      // Place holder, but will be set to the number of matches.
      findMatchesLabel_ = makeJLabel();
      findMatchesLabel_.setText("");
      
      findFrameFindTextField_ = makeJTextField();
      // This preferred size is temporary; it is replaced below once the button height is known.
      findFrameFindTextField_.setPreferredSize(new Dimension(120, 20));

      // Listener used to enable or disable the "Save search query" menu item based on contents of the input text field.
      findFrameFindTextField_.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent keyEvent) {
            // Save is allowed only for a non-empty query, so an empty string can never be stored
            // as a saved search. The check runs on key release, after the field holds the new
            // text.
            if (findFrameFindTextField_.getText().length() > 0) {
               findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
               findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
         }
      });
      
      findWhatLabel.setLabelFor(findFrameFindTextField_);
      
      // Search options related.
      findFrameRegexCheckBox_ = makeJCheckBox();
      findFrameRegexCheckBox_.setText(localizeMessage("fileViewer.findFrame.regex"));
      
      findFrameCaseSensitiveCheckBox_ = makeJCheckBox();
      findFrameCaseSensitiveCheckBox_.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));

      findFrameWrapFindCheckBox_ = makeJCheckBox();
      findFrameWrapFindCheckBox_.setText(localizeMessage("fileViewer.findFrame.wrapSearch"));
      // wrapFind_ is kept in step with the checkbox on every click, so the last-seen state is what
      // the search code reads, not the checkbox itself.
      findFrameWrapFindCheckBox_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            wrapFind_ = findFrameWrapFindCheckBox_.isSelected();
         }
      });

      JPanel findFrameOptionsPanel = makeJPanel();
      findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
      findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
      findFrameOptionsPanel.add(findFrameRegexCheckBox_);
      findFrameOptionsPanel.add(findFrameCaseSensitiveCheckBox_);
      findFrameOptionsPanel.add(findFrameWrapFindCheckBox_);
      
      // Search direction related.
      JRadioButton findFrameForwardRadioButton = makeJRadioButton();
      findFrameForwardRadioButton.setText(localizeMessage("fileViewer.findFrame.forward"));
      
      JRadioButton findFrameBackwardRadioButton = makeJRadioButton();
      findFrameBackwardRadioButton.setText(localizeMessage("fileViewer.findFrame.backward"));
      
      ButtonGroup findFrameDirectionButtonGroup = new ButtonGroup();
      findFrameDirectionButtonGroup.add(findFrameForwardRadioButton);
      findFrameDirectionButtonGroup.add(findFrameBackwardRadioButton);
      // Forward is selected at start, which matches the default false of findDirectionBackward_;
      // if either default changes, the other must change with it.
      findFrameDirectionButtonGroup.setSelected(findFrameForwardRadioButton.getModel(), true);
      
      // The two radio buttons only set findDirectionBackward_; the field is not read back from the
      // buttons, so setting it elsewhere will not move the selection.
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
      
      // Direction button group related.
      JPanel findFrameDirectionButtonGroupPanel = makeJPanel();
      findFrameDirectionButtonGroupPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.direction")));
      findFrameDirectionButtonGroupPanel.setLayout(new BoxLayout(findFrameDirectionButtonGroupPanel, BoxLayout.Y_AXIS));
      findFrameDirectionButtonGroupPanel.add(findFrameForwardRadioButton);
      findFrameDirectionButtonGroupPanel.add(findFrameBackwardRadioButton);
      
      // Action buttons related.
      JButton findButton = makeJButton();
      findButton.setText(localizeMessage("fileViewer.findFrame.findButton"));
      findButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findButton.mnemonic"));
      findButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // The matcher is rebuilt from the dialog on every Find click, so option or text
            // changes made since the last search take effect only here, not on Find Next.
            findTextMatcher_ = encodeMatch(TextEditorQueryType.FIND);
            // Search runs over filteredText_, the text that survived the last filter, so find
            // results never reach lines the filter removed.
            findMatches_ = findMatches(filteredText_);
            int matches = findMatches_.size();
            // The count is formatted by LocalizationHelper before it goes into the message, e.g.
            // 1234 matches is passed as a formatted string rather than a raw int.
            String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
            
            // Show correct label.
            if (matches == 1) {
               findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
               findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            // -1 is passed to highlightFinds here, where Find Next goes through findNext()
            // instead.
            highlightFinds(-1);
         }
      });
      
      JButton findNextButton = makeJButton();
      findNextButton.setText(localizeMessage("fileViewer.findFrame.findNextButton"));
      findNextButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findNextButton.mnemonic"));
      findNextButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            findNext();
         }
      });
      
      JButton closeButton = makeJButton();
      closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
      closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            findFrame_.setVisible(false);
            
            // The save dialog is only made on first use of "Save search query", so it may still be
            // null here; the check avoids a NullPointerException when closing before any save.
            if (saveFindQueryFrame_ != null) {
               saveFindQueryFrame_.setVisible(false);
            }
            
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      // Whenever the Close button loses focus, focus is pulled back to the input field, so tabbing
      // past Close returns to the query text instead of leaving the dialog's controls.
      closeButton.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent focusEvent) {
            findFrameFindTextField_.requestFocus();
         }
      });

      // Need to make sure all 3 buttons are sized exactly the same.
      Dimension d1 = findButton.getPreferredSize();
      Dimension d2 = closeButton.getPreferredSize();
      Dimension d3 = findNextButton.getPreferredSize();

      int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
      int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
      
      Dimension d4 = new Dimension(d4Width, d4Height);
      LayoutHelper.setAllSizes(findButton, d4);
      LayoutHelper.setAllSizes(closeButton, d4);
      LayoutHelper.setAllSizes(findNextButton, d4);

      // Give the text field the same height as the buttons.
      findFrameFindTextField_.setMinimumSize(new Dimension(50, d4.height));
      findFrameFindTextField_.setMaximumSize(new Dimension(2000, d4.height));
      findFrameFindTextField_.setPreferredSize(new Dimension(2000, d4.height));
      
      // Add all the dialog components.
      BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);

      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findWhatLabel);
      boxBuilder.addStrut(5);
      
      boxBuilder.add(findFrameFindTextField_);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findFrameOptionsPanel);

      boxBuilder.addStrut(10);
      
      boxBuilder.add(findFrameDirectionButtonGroupPanel);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findMatchesLabel_);
      
      // Glue pushes the match label to the top of its column so extra height goes below it.
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();
      
      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.add(findNextButton);

      boxBuilder.addStrut(5);
      
      boxBuilder.add(closeButton);
      
      boxBuilder.addStrut(5);
      
      // Glue keeps the buttons at the top of the right column when the dialog is taller than
      // needed.
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);

      findFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
   }
   
   void makeFilterFrame() {
      // Frame related.
      filterFrame_ = makeJDialog();
      filterFrame_.setJMenuBar(makeFilterFrameMenuBar());
      
      filterFrame_.setSize(530, 220);
      filterFrame_.setTitle(localizeMessage("fileViewer.filterFrame.title"));
      
      // Same as the find dialog: closing from the title bar must also restore the baseline
      // workbench commands.
      filterFrame_.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent windowEvent) {
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      
      // "Find what" related.
      JLabel findWhatLabel = makeJLabel();
      findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

      // Place holder, but will be set to the number of matches.
      filterMatchesLabel_ = makeJLabel();
      filterMatchesLabel_.setText("");

      filterFrameFindTextField_ = makeJTextField();
      // This preferred size is temporary; it is replaced below once the button height is known.
      filterFrameFindTextField_.setPreferredSize(new Dimension(120, 20));

      // Listener used to enable or disable the "Save search query" menu item based on contents of the input text field.
      filterFrameFindTextField_.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent keyEvent) {
            // Same rule as the find dialog: save is enabled only while the field is non-empty.
            if (filterFrameFindTextField_.getText().length() > 0) {
               filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
               filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
         }
      });
      
      findWhatLabel.setLabelFor(filterFrameFindTextField_);
      
      // Search options related.
      filterFrameRegexCheckBox_ = makeJCheckBox();
      filterFrameRegexCheckBox_.setText(localizeMessage("fileViewer.findFrame.regex"));
      
      filterFrameCaseSensitiveCheckBox_ = makeJCheckBox();
      filterFrameCaseSensitiveCheckBox_.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
      
      JPanel filterFrameOptionsPanel = makeJPanel();
      filterFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
      filterFrameOptionsPanel.setLayout(new BoxLayout(filterFrameOptionsPanel, BoxLayout.Y_AXIS));
      filterFrameOptionsPanel.add(filterFrameRegexCheckBox_);
      filterFrameOptionsPanel.add(filterFrameCaseSensitiveCheckBox_);
      
      // Action buttons related.
      JButton filterButton = makeJButton();
      filterButton.setText(localizeMessage("fileViewer.findFrame.filterButton"));
      filterButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.filterButton.mnemonic"));
      filterButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            filter();
         }
      });
      
      JButton closeButton = makeJButton();
      closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
      closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            filterFrame_.setVisible(false);
            
            // saveFilterQueryFrame_ is not created in the code shown, so it may be null; the check
            // skips hiding it in that case.
            if (saveFilterQueryFrame_ != null) {
               saveFilterQueryFrame_.setVisible(false);
            }
            
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      // As in the find dialog, focus leaving Close goes back to the query text field.
      closeButton.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent focusEvent) {
            filterFrameFindTextField_.requestFocus();
         }
      });
      
      // Need to make sure both buttons are sized exactly the same.
      Dimension d1 = filterButton.getPreferredSize();
      Dimension d2 = closeButton.getPreferredSize();
      
      int d3Width = Math.max(d1.width, d2.width);
      int d3Height = Math.max(d1.height, d2.height);

      Dimension d3 = new Dimension(d3Width, d3Height);
      LayoutHelper.setAllSizes(filterButton, d3);
      LayoutHelper.setAllSizes(closeButton, d3);

      // Give the text field the same height as the buttons.
      filterFrameFindTextField_.setMinimumSize(new Dimension(50, d3.height));
      filterFrameFindTextField_.setMaximumSize(new Dimension(2000, d3.height));
      filterFrameFindTextField_.setPreferredSize(new Dimension(2000, d3.height));
      
      // Add all the dialog components.
      BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);

      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findWhatLabel);
      boxBuilder.addStrut(5);
      
      boxBuilder.add(filterFrameFindTextField_);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(filterFrameOptionsPanel);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(filterMatchesLabel_);
      
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();

      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(filterButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.add(closeButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);

      filterFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
   }
   
   JMenuBar makeFindFrameMenuBar() {
      JMenuBar menuBar = makeJMenuBar();

      // Edit menu related.
      JMenu editMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);
      editMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));

      // To be enabled or disabled based on contents of the input text field.
      findFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
      // Starts disabled because the query field starts empty; the key listener on the field
      // enables it later.
      findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false); // Initially disabled.
      findFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
      findFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // Created on first use.
            if (saveFindQueryFrame_ == null) {
              makeSaveFindQueryFrame();
              populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FIND);               
            }
           
            // Hide the find dialog, and show the "Save Find Query" dialog.
            findFrame_.setVisible(false);
            saveFindQueryFrame_.setVisible(true);
            saveFindQueryFrame_.setFocusable(true);

            saveFindQueryFrame_.setLocationRelativeTo(findFrame_);
            saveFindQueryFrame_.setAlwaysOnTop(true);
         }
      });
      
      int findFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
      // The accelerator uses the platform's menu shortcut modifier, so the same localized key maps
      // to the usual menu modifier on each system.
      int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      findFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(KeyStroke.getKeyStroke(findFrameEditMenuSaveSearchQueryMenuItemAccelerator, menuShortcutKeyMask));
      findFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
      
      findFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
      findFrameEditMenuLoadSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
      findFrameEditMenuLoadSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));
      
      findFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
      findFrameEditMenuDeleteSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
      findFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));
      
      editMenu.add(findFrameEditMenuSaveSearchQueryMenuItem_);
      editMenu.add(findFrameEditMenuLoadSearchQueryMenu_);
      editMenu.add(findFrameEditMenuDeleteSearchQueryMenu_);
      
      menuBar.add(editMenu);
      
      // Adds components to the "(Load|Delete) search query" menus.
      updateLoadAndDeleteSearchQueryMenus(TextEditorQueryType.FIND);

      return menuBar;
   }
}
