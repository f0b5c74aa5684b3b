package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SyslogEditorPage extends EditorPage {
  /** the query type */
  private enum LogEditorQueryType {
    /** find query type */
    FIND,
    /** filter query type */
    FILTER
  };

  JComboBox saveFindQueryShortDescriptionComboBox_;

  JTextField saveFindQueryLongDescriptionTextField_;

  JTextField saveFindQuerySourceDescriptionTextField_;

  JTextField saveFindQueryResolutionDescriptionTextField_;

  JRadioButton makeFindAvailableForAllUsersButton_;

  JCheckBox makeFindAvailableForAllFilesCheckBox_;

  JButton saveFindQuerySaveButton_;

  JDialog filterFrame_;

  JDialog saveFilterQueryFrame_;

  JComboBox saveFilterQueryShortDescriptionComboBox_;

  JTextField saveFilterQueryLongDescriptionTextField_;

  JTextField saveFilterQuerySourceDescriptionTextField_;

  JTextField saveFilterQueryResolutionDescriptionTextField_;

  JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;

  JRadioButton makeFilterAvailableForAllUsersButton_;

  JCheckBox makeFilterAvailableForAllFilesCheckBox_;

  JButton saveFilterQuerySaveButton_;

  List<SearchQuery> localSearchQueries_;

  List<SearchQuery> globalSearchQueries_;

  /**
   * Makes the save filter query dialog
   */
  void makeSaveFilterQueryFrame() {
    saveFilterQueryFrame_ = makeJDialog();

    saveFilterQueryFrame_.setSize(400, 400);

    saveFilterQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));

    // Closing this dialog hides it and shows the filter dialog again rather than disposing it, so
    // the dialog and its fields are kept for reuse.
    saveFilterQueryFrame_.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        saveFilterQueryFrame_.setVisible(false);
        filterFrame_.setVisible(true);
      }
    });

    // top instructions

    final JLabel instructionsLabel = makeJLabel();
    instructionsLabel.setText(wrapInHTMLTable(
            localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
            saveFilterQueryFrame_.getSize().width - 20));

    // The instructions are wrapped in an HTML table sized to the dialog width less 20 pixels, so
    // the text is re-wrapped on every resize; for the initial 400-pixel width the table is 380
    // pixels wide.
    saveFilterQueryFrame_.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        instructionsLabel.setText(wrapInHTMLTable(
                localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
                saveFilterQueryFrame_.getSize().width - 20));
      }
    });

    // middle section

    final JLabel shortDescriptionLabel = makeJLabel();
    shortDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));

    saveFilterQueryShortDescriptionComboBox_ = makeJComboBox();
    saveFilterQueryShortDescriptionComboBox_.setEditable(true);
    final ComboBoxEditor _editor = saveFilterQueryShortDescriptionComboBox_.getEditor();
    saveFilterQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FILTER);
      }
    });
    shortDescriptionLabel.setLabelFor(saveFilterQueryShortDescriptionComboBox_);
    // Item events fire only when the selection changes, not while the user types, so a key
    // listener on the editor component keeps the save button in step with the typed text.
    _editor.getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Any typing is treated as starting a new query, so the all-files box is reset to checked;
        // choosing an existing item later may clear it again.
        makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
        // now make sure the save button is enabled only if the
        // selection is not blank
        Object selectedObject = _editor.getItem();
        String shortDescription = ""; //$NON-NLS-1$
        if (selectedObject != null) {
          shortDescription = selectedObject.toString();
        }
        if (shortDescription.length() > 0) {
          saveFilterQuerySaveButton_.setEnabled(true);
        } else {
          saveFilterQuerySaveButton_.setEnabled(false);
        }
      }
    });

    final JLabel longDescriptionLabel = makeJLabel();
    longDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));

    saveFilterQueryLongDescriptionTextField_ = makeJTextField();
    longDescriptionLabel.setLabelFor(saveFilterQueryLongDescriptionTextField_);

    final JLabel sourceDescriptionLabel = makeJLabel();
    sourceDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));

    saveFilterQuerySourceDescriptionTextField_ = makeJTextField();
    sourceDescriptionLabel.setLabelFor(saveFilterQuerySourceDescriptionTextField_);

    final JLabel resolutionDescriptionLabel = makeJLabel();
    resolutionDescriptionLabel.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));

    saveFilterQueryResolutionDescriptionTextField_ = makeJTextField();
    resolutionDescriptionLabel.setLabelFor(saveFilterQueryResolutionDescriptionTextField_);

    final ButtonGroup userButtonGroup = new ButtonGroup();

    makeFilterAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
    makeFilterAvailableForCurrentUserOnlyButton_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
    userButtonGroup.add(makeFilterAvailableForCurrentUserOnlyButton_);
    // Switching between current-user and all-users swaps the set of saved queries shown, so the
    // combo is refilled for the filter dialog on each change.
    makeFilterAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
      }
    });

    makeFilterAvailableForAllUsersButton_ = makeJRadioButton();
    makeFilterAvailableForAllUsersButton_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
    userButtonGroup.add(makeFilterAvailableForAllUsersButton_);
    makeFilterAvailableForAllUsersButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
      }
    });

    // Current-user is the default scope, so the local query list is the one matched against combo
    // indexes until the user picks all users.
    makeFilterAvailableForCurrentUserOnlyButton_.setSelected(true);

    makeFilterAvailableForAllFilesCheckBox_ = makeJCheckBox();
    makeFilterAvailableForAllFilesCheckBox_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
    makeFilterAvailableForAllFilesCheckBox_.setSelected(true);

    saveFilterQuerySaveButton_ = makeJButton();
    saveFilterQuerySaveButton_.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
    saveFilterQuerySaveButton_.setMnemonic(
            localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
    // Save starts disabled because the short description starts empty.
    saveFilterQuerySaveButton_.setEnabled(false);
    saveFilterQuerySaveButton_.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveSearchQuery(LogEditorQueryType.FILTER);
      }
    });

    final JButton closeButton = makeJButton();
    closeButton.setText(
            localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
    closeButton.setMnemonic(
            localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveFilterQueryFrame_.setVisible(false);
        filterFrame_.setVisible(true);
      }
    });
    // When focus leaves the close button it is sent back to the short description combo, so
    // tabbing cycles within the dialog instead of leaving it.
    closeButton.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        saveFilterQueryShortDescriptionComboBox_.requestFocus();
      }
    });

    // All four field labels get the size of the widest and tallest label so the input fields line
    // up in one column.
    Dimension _d1 = shortDescriptionLabel.getPreferredSize();
    Dimension _d2 = longDescriptionLabel.getPreferredSize();
    Dimension _d3 = sourceDescriptionLabel.getPreferredSize();
    Dimension _d4 = resolutionDescriptionLabel.getPreferredSize();
    Dimension _d5 = new Dimension(Math.max(Math.max(_d1.width, _d2.width), Math.max(_d3.width, _d4.width)),
            Math.max(Math.max(_d1.height, _d2.height), Math.max(_d3.height, _d4.height)));
    LayoutHelper.setAllSizes(shortDescriptionLabel, _d5);
    LayoutHelper.setAllSizes(longDescriptionLabel, _d5);
    LayoutHelper.setAllSizes(sourceDescriptionLabel, _d5);
    LayoutHelper.setAllSizes(resolutionDescriptionLabel, _d5);
    // Save and close get a shared size, and that button height is reused for the combo and text
    // fields so every row has the same height.
    _d1 = saveFilterQuerySaveButton_.getPreferredSize();
    _d2 = closeButton.getPreferredSize();
    _d3 = new Dimension(Math.max(_d1.width, _d2.width),
            Math.max(_d1.height, _d2.height));
    LayoutHelper.setAllSizes(saveFilterQuerySaveButton_, _d3);
    LayoutHelper.setAllSizes(closeButton, _d3);

    // A maximum and preferred width of 2000 lets each field stretch to fill the row, while the
    // minimum of 50 keeps it usable when the dialog is narrow.
    saveFilterQueryShortDescriptionComboBox_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQueryShortDescriptionComboBox_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQueryShortDescriptionComboBox_.setPreferredSize(new Dimension(2000, _d3.height));

    saveFilterQueryLongDescriptionTextField_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQueryLongDescriptionTextField_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQueryLongDescriptionTextField_.setPreferredSize(new Dimension(2000, _d3.height));

    saveFilterQuerySourceDescriptionTextField_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQuerySourceDescriptionTextField_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQuerySourceDescriptionTextField_.setPreferredSize(new Dimension(2000, _d3.height));

    saveFilterQueryResolutionDescriptionTextField_.setMinimumSize(new Dimension(50, _d3.height));
    saveFilterQueryResolutionDescriptionTextField_.setMaximumSize(new Dimension(2000, _d3.height));
    saveFilterQueryResolutionDescriptionTextField_.setPreferredSize(new Dimension(2000, _d3.height));

    // Rows are stacked vertically inside one horizontal box, with 10-pixel struts between rows and
    // glue at the bottom so extra height goes below the buttons.
    BoxBuilder _builder = new BoxBuilder(BoxLayout.X_AXIS);
    _builder.startAxis(BoxLayout.Y_AXIS);
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(5);
    _builder.add(instructionsLabel);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(shortDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQueryShortDescriptionComboBox_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(longDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQueryLongDescriptionTextField_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(sourceDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQuerySourceDescriptionTextField_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(resolutionDescriptionLabel);
    _builder.addStrut(5);
    _builder.add(saveFilterQueryResolutionDescriptionTextField_);
    _builder.addStrut(5);
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(makeFilterAvailableForCurrentUserOnlyButton_);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(makeFilterAvailableForAllUsersButton_);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addStrut(10);
    _builder.add(makeFilterAvailableForAllFilesCheckBox_);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    // Glue on both sides of the two buttons centers them in their row.
    _builder.startAxis(BoxLayout.X_AXIS);
    _builder.addGlue();
    _builder.add(saveFilterQuerySaveButton_);
    _builder.addStrut(10);
    _builder.add(closeButton);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addStrut(10);
    _builder.addGlue();
    _builder.endAxis();
    _builder.addGlue();
    _builder.addStrut(10);

    saveFilterQueryFrame_.getContentPane().add(_builder.getTopLevelBox());
  }

  /**
   * Fills in the long description, source description, and resolution
   * description in the save query dialogs when the short description in the
   * combo changes.
   * @param logEditorQueryType The query type
   */
  private void saveSearchQueryShortDescriptionComboBoxChanged(final LogEditorQueryType logEditorQueryType) {
    JComboBox _shortDescriptionComboBox;
    JTextField _longDescriptionTextField;
    JTextField _sourceDescriptionTextField;
    JTextField _resolutionDescriptionTextField;
    JRadioButton _allUsersButton;
    JCheckBox _allFilesCheckBox;
    JButton _saveButton;

    // Any type other than FILTER is treated as FIND.
    if (logEditorQueryType == LogEditorQueryType.FILTER) {
      _shortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
      _longDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
      _sourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
      _resolutionDescriptionTextField = saveFilterQueryResolutionDescriptionTextField_;
      _allUsersButton = makeFilterAvailableForAllUsersButton_;
      _allFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
      _saveButton = saveFilterQuerySaveButton_;
    } else {
      _shortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
      _longDescriptionTextField = saveFindQueryLongDescriptionTextField_;
      _sourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
      _resolutionDescriptionTextField = saveFindQueryResolutionDescriptionTextField_;
      _allUsersButton = makeFindAvailableForAllUsersButton_;
      _allFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
      _saveButton = saveFindQuerySaveButton_;
    }

    // The editable combo may return a typed string instead of a listed item; its text is still
    // used as the short description.
    Object selectedObject = _shortDescriptionComboBox.getSelectedItem();
    String shortDescription = ""; //$NON-NLS-1$
    String longDescription = ""; //$NON-NLS-1$
    String sourceDescription = ""; //$NON-NLS-1$
    String resolutionDescription = ""; //$NON-NLS-1$
    boolean makeAvailableForAllFiles = true;
    // A null selection means nothing is chosen or typed yet, so every detail field is cleared,
    // all-files is checked and the save button is disabled because the short description stays
    // empty.
    if (selectedObject == null) {
      _allFilesCheckBox.setSelected(true);
    } else {
      shortDescription = selectedObject.toString();
      List<SearchQuery> _localSearchQueries = localSearchQueries_;
      // When no all-users button exists (the find dialog may not create one), the local list is
      // always used; otherwise the all-users radio button picks the global list, so the list must
      // match whichever list filled the combo.
      if (_allUsersButton != null) {
        if (_allUsersButton.isSelected()) {
          _localSearchQueries = globalSearchQueries_;
        } else {
          _localSearchQueries = localSearchQueries_;
        }
      }
      int selectedIndex = _shortDescriptionComboBox.getSelectedIndex();
      if (selectedIndex >= 0) {
        // The selected combo index is used directly as an index into the chosen query list, so the
        // combo items must be listed in the same order as that list; a typed description that
        // matches no item gives index -1 and leaves all detail fields blank.
        SearchQuery selectedQuery = _localSearchQueries.get(selectedIndex);
        if (selectedQuery != null) {
          String detail = getSearchQueryDisplay(selectedQuery,
                  SearchDetail.SearchDetailType.LONG_DESCRIPTION);
          if (detail != null) {
            longDescription = detail;
          }
          detail = getSearchQueryDisplay(selectedQuery,
                  SearchDetail.SearchDetailType.SOURCE_DESCRIPTION);
          if (detail != null) {
            sourceDescription = detail;
          }
          detail = getSearchQueryDisplay(selectedQuery,
                  SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION);
          if (detail != null) {
            resolutionDescription = detail;
          }
          List<SearchFilePattern> _filePatterns =
                  selectedQuery.getSearchFilePatterns();
          // A saved query that names any file pattern is tied to specific files, so the all-files
          // box is cleared; a null or empty pattern list keeps it checked.
          if ((_filePatterns != null) &&
                  (_filePatterns.size() > 0)) {
            makeAvailableForAllFiles = false;
          }
        }
      }
    }
    // Fields are always overwritten, so a typed or unmatched description clears text left over
    // from an earlier selection.
    _longDescriptionTextField.setText(longDescription);
    _sourceDescriptionTextField.setText(sourceDescription);
    _resolutionDescriptionTextField.setText(resolutionDescription);
    _allFilesCheckBox.setSelected(makeAvailableForAllFiles);
    // Save is allowed only with a non-blank short description; the same rule is applied on each
    // key release in the editor so the button tracks typing as well as selection.
    if (shortDescription.length() > 0) {
      _saveButton.setEnabled(true);
    } else {
      _saveButton.setEnabled(false);
    }
  }

}
