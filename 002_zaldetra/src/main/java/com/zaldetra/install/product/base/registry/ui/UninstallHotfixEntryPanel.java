/*
 * Shows one hotfix-uninstall record in a Swing panel: its timestamp, version, hotfix ID and user
 * name in labeled text fields, and its feature list in a single-column sortable table with a
 * row-number header and a right-click column filter menu. getSwingPanel builds the components
 * once, lays them out through doAdds, then pushes the stored enabled flag and entry into them.
 * setUninstallHotfixEntry, setDateFormat and setPanelEnabled null-check every component they
 * write, so they may be called before or after the panel exists. setSize divides the given space
 * between the fields and the table, and updatePanel reloads the label texts and reapplies that
 * sizing.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.UninstallHotfixEntry;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.version.Version;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

/**
 * UI delegate for UninstallHotfixEntry.
 * 
 */
public class UninstallHotfixEntryPanel extends BaseInstallationPanelDelegate {

  /**
   * Keys looked up in the "CommonMessages" bundle; the localized text of HOTFIX_MESSAGE is passed
   * as the argument to the hotfix ID label pattern.
   */
  private static final String TIMESTAMP_LABEL_MESSAGE  = "uninstallHotfixEntryPanel.labelTimestamp";
  private static final String VERSION_LABEL_MESSAGE  = "uninstallHotfixEntryPanel.labelVersion";
  private static final String HOTFIX_MESSAGE = "hotfix";
  private static final String HOTFIX_ID_LABEL_MESSAGE  = "uninstallHotfixEntryPanel.labelHotfixID";
  private static final String USER_NAME_LABEL_MESSAGE  = "uninstallHotfixEntryPanel.labelUserName";

  /**
   * Kept apart from the fields so a value set before getSwingPanel runs is applied there through
   * setPanelEnabled(getPanelEnabled()).
   */
  private boolean             panelEnabled_;
  /**
   * When null, timestamps are shown with Timestamp.toString().
   */
  private DateFormat          dateFormat_;
  private UninstallHotfixEntry   uninstallHotfixEntry_;
  /**
   * All components below stay null until the first getSwingPanel call.
   */
  private JLabel              labelTimestamp_;
  private JTextField          textFieldTimestamp_;
  private JLabel              labelVersion_;
  private JTextField          textFieldVersion_;
  private JLabel              labelHotfixID_;
  private JLabel              labelUserName_;
  private JTextField          textFieldUserName_;
  private JTextField          textFieldHotfixID_;
  private UninstallHotfixEntryUninstalledFeaturesTableModel  tableModel_;
  private SortableTable          table_;
  private JScrollPane         tableScrollPane_;
  private RowNumberTable      rowNumberTable_;
  private FilterableTableColumnModel   filterableTableColumnModel_;
  private JPopupMenu          tableColumnFilterPopupMenu_;

  public boolean conditionsMet() {
    return true;
  }
  
  public JComponent getSwingPanel() {
    // Components are created only on the first call; later calls return the same panel_.
    if (panel_ == null) {
      panelInner_ = makeJPanel();
      panel_ = placeInCleanPanel(panelInner_);

      labelTimestamp_ = makeJLabel();

      textFieldTimestamp_ = makeJTextField();

      labelTimestamp_.setLabelFor(textFieldTimestamp_);

      labelVersion_ = makeJLabel();

      textFieldVersion_ = makeJTextField();

      labelVersion_.setLabelFor(textFieldVersion_);

      labelHotfixID_ = makeJLabel();

      textFieldHotfixID_ = makeJTextField();

      labelHotfixID_.setLabelFor(textFieldHotfixID_);

      labelUserName_ = makeJLabel();

      textFieldUserName_ = makeJTextField();

      labelUserName_.setLabelFor(textFieldUserName_);
      
      // The model starts with the entry held at this moment; later changes reach it through
      // setUninstallHotfixEntry.
      tableModel_ = 
        new UninstallHotfixEntryUninstalledFeaturesTableModel(getUninstallHotfixEntry());

      table_ = new SortableTable(tableModel_, new TableSorter());
      table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table_.setRowSelectionAllowed(true);
      table_.setColumnSelectionAllowed(false);
      table_.setCellSelectionEnabled(false);

      tableScrollPane_ = makeJScrollPane(table_);
      tableScrollPane_.setViewportView(table_);
      
      rowNumberTable_ = new RowNumberTable(table_);
      tableScrollPane_.setRowHeaderView(rowNumberTable_);
      tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
      							 rowNumberTable_.getTableHeader());
  
      // Swapping in a new column model leaves the table without columns, so
      // createDefaultColumnsFromModel must run next to rebuild them inside the filterable model.
      filterableTableColumnModel_ = new FilterableTableColumnModel();
      table_.setColumnModel(filterableTableColumnModel_);
      table_.createDefaultColumnsFromModel();

      table_.getTableHeader().addMouseListener(
          new MouseAdapter()
          {
            public void mouseClicked(MouseEvent e)
            {
              // Reacts to the right button or the platform popup trigger; a fresh menu is built on
              // each such click and shown at the click's x position at the top of the header.
              if (e.getButton() == MouseEvent.BUTTON3 ||
                  e.isPopupTrigger())
              {
                tableColumnFilterPopupMenu_ =
                  TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                                             rowNumberTable_,
                                                             filterableTableColumnModel_);
                tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
              }
            }
          });
      
      // doAdds adds every field, label and the scroll pane, so it must run after all of them
      // exist.
      doAdds();

      setPanelEnabled(getPanelEnabled());

      // Re-setting the same entry fills the fields and, now that table_ exists, updates the model
      // and calls updatePanel, which is where the labels first get their text and the layout is
      // sized.
      setUninstallHotfixEntry(getUninstallHotfixEntry());
    }

    return panel_;
  }

  /**
   * Labels may still be null if the panel was never built; setSize is rerun because new label
   * texts change the label column width.
   */
  public void updatePanel() {
    if (labelTimestamp_ != null) {
      labelTimestamp_.setText(getTimestampLabelMessage());
    }
    
    if (labelVersion_ != null) {
      labelVersion_.setText(getVersionLabelMessage());
    }
    
    if (labelHotfixID_ != null) {
      labelHotfixID_.setText(getHotfixIDLabelMessage());
    }
    
    if (labelUserName_ != null) {
      labelUserName_.setText(getUserNameLabelMessage());
    }    
    
    setSize(getSize());
  }

  public void leavePanel() {
  }

  /**
   * Example for d of 600x400: maximumWidth is 588; a widest label of 80 pixels becomes 87, so each
   * field gets 501 (LayoutHelper is also given a 50-pixel minimum); with 20-pixel fields the table
   * height is 375 minus 4 times 27, which is 267. A null d changes nothing, and super.setSize is
   * not called.
   */
  public void setSize(Dimension d) {
    if (d != null) {
      int maximumWidth = d.width - 12;

      int labelWidth = 0;
      
      JLabel [] labels = 
        {
          labelTimestamp_,
          labelVersion_,
          labelHotfixID_,
          labelUserName_
        };

      // Takes the widest rendered text among the labels that exist, measured in each label's own
      // font.
      for (JLabel jLabel : labels) {
        if (jLabel != null) {
          FontMetrics fontMetrics = jLabel.getFontMetrics(jLabel.getFont());
          labelWidth = 
    	    Math.max(labelWidth, 
    	    		 (int)fontMetrics.getStringBounds(jLabel.getText(),
    	    		                                  jLabel.getGraphics()).getWidth());
        }
      }

      // Adds 7 pixels, the same as the strut doAdds places between each label and its field.
      labelWidth += 7;

      int textFieldWidth = maximumWidth - labelWidth;

      final int minimumTextFieldWidth = 50;

      // The table gets what is left after 25 pixels and, for each field, its preferred height plus
      // the 7-pixel strut below its row.
      int scrollPaneHeight = d.height - 25;

      JTextField [] textFields = 
        {
          textFieldTimestamp_,
          textFieldVersion_,
          textFieldHotfixID_,
          textFieldUserName_
        };
      
      for (JTextField textField : textFields) {
        if (textField != null) {
          LayoutHelper.setJTextFieldWidth(textField, 
      		                              textFieldWidth,
      		                              minimumTextFieldWidth);
          // A negative result is not clamped here and goes straight into the scroll pane's
          // preferred size.
          scrollPaneHeight -= textField.getPreferredSize().height + 7;
        }
      }

      if (tableScrollPane_ != null) {
        tableScrollPane_.setPreferredSize(new Dimension(maximumWidth,
                                                        scrollPaneHeight));
      }

      super.setSize(d);
    }
  }

  public String getMessageBundle() {
    return "CommonMessages";
  }

  public boolean getPanelEnabled() {
    return panelEnabled_;
  }

  /**
   * This method allows the underlying JTextFields to be disabled (or
   * re-enabled) generally.
   */
  public void setPanelEnabled(boolean panelEnabled) {
    // Only the four text fields are switched; labels and the table keep their state.
    JTextField [] textFields = 
      {
        textFieldTimestamp_,
        textFieldVersion_,
        textFieldHotfixID_,
        textFieldUserName_
      };

    // Stored before the loop so getPanelEnabled reports the new value even when no fields exist
    // yet.
    panelEnabled_ = panelEnabled;

    for (JTextField jTextField : textFields) {
      if (jTextField != null) {
        jTextField.setEnabled(panelEnabled_);      
      }
    }
  }

  public DateFormat getDateFormat() {
    return dateFormat_;
  }

  /**
   * Only the timestamp field is refreshed; the other fields keep their text. Any Throwable from
   * formatting falls back to Timestamp.toString(), and no entry or no timestamp gives an empty
   * field.
   */
  public void setDateFormat(DateFormat dateFormat) {
    this.dateFormat_ = dateFormat;
    if (textFieldTimestamp_ != null) {
      String text = "";

      UninstallHotfixEntry uninstallHotfixEntry = getUninstallHotfixEntry();
      if (uninstallHotfixEntry != null) {
        Timestamp timestamp = uninstallHotfixEntry.getTimestamp();
        if (timestamp != null) {
          if (dateFormat_ != null) {
            try {
              text = dateFormat_.format(timestamp);
            }
            catch (Throwable t) {
              text = timestamp.toString();
            }
          }
          else {
            text = timestamp.toString();
          }
        }
      }

      textFieldTimestamp_.setText(text);

      String toolTipText = text;
      // Blank or whitespace-only text becomes a null tooltip, which in Swing turns the tooltip
      // off.
      if (toolTipText != null && 
          toolTipText.trim().length() == 0) {
        toolTipText = null;
      }

      textFieldTimestamp_.setToolTipText(toolTipText);
    }
  }

  public UninstallHotfixEntry getUninstallHotfixEntry() {
    return uninstallHotfixEntry_;
  }

  /**
   * A null entry clears every field to an empty string; a missing timestamp, version or user name
   * blanks only its own field.
   */
  public void setUninstallHotfixEntry(UninstallHotfixEntry uninstallHotfixEntry) {
    uninstallHotfixEntry_ = uninstallHotfixEntry;
    
    String timestampText = "";
    String versionString = "";
    String userNameString = "";

    if (uninstallHotfixEntry_ != null) {    	
      Timestamp timestamp = uninstallHotfixEntry_.getTimestamp();
      if (timestamp != null) {
        DateFormat dateFormat = getDateFormat();
        if (dateFormat != null) {
          try {
            timestampText = dateFormat.format(timestamp);
          }
          catch (Throwable t) {
            timestampText = timestamp.toString();
          }
        }
        else {
          timestampText = timestamp.toString();
        }
      }
      
      Version version = uninstallHotfixEntry_.getVersion();
      if (version != null) {
        // Uses Version.toPrettyString rather than toString for display.
        versionString = version.toPrettyString();
      }

      String userName = uninstallHotfixEntry_.getUserName();
      if (userName != null) {
        userNameString = userName;
      }
    }
     
    if (textFieldTimestamp_ != null) {
      textFieldTimestamp_.setText(timestampText);

      String toolTipText = timestampText;
      if (toolTipText != null && 
          toolTipText.trim().length() == 0) {
        toolTipText = null;
      }

      textFieldTimestamp_.setToolTipText(toolTipText);
    }
    
    if (textFieldVersion_ != null) {
      textFieldVersion_.setText(versionString);

      String toolTipText = versionString;
      if (toolTipText != null && 
          toolTipText.trim().length() == 0) {
        toolTipText = null;
      }

      textFieldVersion_.setToolTipText(toolTipText);
    }

    // The hotfix ID is written as returned, with no empty-string default and no tooltip, unlike
    // the other fields.
    if (textFieldHotfixID_ != null) {
      if (uninstallHotfixEntry_ != null) {
        textFieldHotfixID_.setText(uninstallHotfixEntry_.getHotfixID());
      }
      else {
        textFieldHotfixID_.setText("");
      }
    }
    
    if (textFieldUserName_ != null) {
      textFieldUserName_.setText(userNameString);

      String toolTipText = userNameString;
      if (toolTipText != null && 
          toolTipText.trim().length() == 0) {
        toolTipText = null;
      }

      textFieldUserName_.setToolTipText(toolTipText);
    }
    
    // table_ is non-null only after getSwingPanel; before that, the model picks the entry up from
    // its constructor instead.
    if (table_ != null) {    	
      // Replaces the model's own reference and fires a data-changed event so the table rereads its
      // rows.
      tableModel_.setUninstallHotfixEntry(uninstallHotfixEntry_);
      
      updatePanel();
    }
  }

  protected String getTimestampLabelMessage() {
    return localizeMessage(getMessageBundle(), 
    		               TIMESTAMP_LABEL_MESSAGE);
  }

  protected String getVersionLabelMessage() {
    return localizeMessage(getMessageBundle(), 
			               VERSION_LABEL_MESSAGE);
  }
  
  /**
   * Two lookups: the word for hotfix is localized first and then substituted into the hotfix ID
   * label pattern.
   */
  protected String getHotfixIDLabelMessage() {

	String hotfix = localizeMessage(getMessageBundle(), 
	                                HOTFIX_MESSAGE);
	String [] arguments = {hotfix};
	return localizeMessage(getMessageBundle(), 
                           HOTFIX_ID_LABEL_MESSAGE,
                           arguments);
  }
  
  protected String getUserNameLabelMessage() {
    return localizeMessage(getMessageBundle(), 
			               USER_NAME_LABEL_MESSAGE);
  }  

  /**
   * Stacks four rows vertically, each holding a label, glue that pushes the field right, a 7-pixel
   * gap, the field and a 10-pixel trailing gap, with 7 pixels between rows; the table scroll pane
   * comes last and takes the remaining height.
   */
  private void doAdds() {
    BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

    boxBuilder.startAxis(BoxLayout.X_AXIS);
    boxBuilder.add(labelTimestamp_);
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldTimestamp_);
    boxBuilder.addStrut(10);
    boxBuilder.endAxis();
    boxBuilder.addStrut(7);

    boxBuilder.startAxis(BoxLayout.X_AXIS);
    boxBuilder.add(labelVersion_);
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldVersion_);
    boxBuilder.addStrut(10);
    boxBuilder.endAxis();
    boxBuilder.addStrut(7);
    
    boxBuilder.startAxis(BoxLayout.X_AXIS);
    boxBuilder.add(labelHotfixID_);
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldHotfixID_);
    boxBuilder.addStrut(10);
    boxBuilder.endAxis();
    boxBuilder.addStrut(7);
    
    boxBuilder.startAxis(BoxLayout.X_AXIS);
    boxBuilder.add(labelUserName_);
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldUserName_);
    boxBuilder.addStrut(10);
    boxBuilder.endAxis();
    boxBuilder.addStrut(7);

    boxBuilder.add(tableScrollPane_);

    // panelInner_ holds the box and is then placed inside panel_, which getSwingPanel created
    // through placeInCleanPanel.
    panelInner_.add(boxBuilder.getTopLevelBox());

    panel_.add(panelInner_);
  }
  
  /**
   * Reads the entry's feature list on every call rather than copying it, so rows follow the list's
   * current contents; this reference is separate from the outer field of the same name and is kept
   * in step by the outer setUninstallHotfixEntry.
   */
  private class UninstallHotfixEntryUninstalledFeaturesTableModel
    extends AbstractTableModel
{
      
    private static final long serialVersionUID = 1L;
  private static final String COLUMN_UPDATED_FEATURES_MESSAGE  = "uninstallHotfixEntryPanel.columnUpdatedFeatures";
      

  private UninstallHotfixEntry uninstallHotfixEntry_;

  public UninstallHotfixEntryUninstalledFeaturesTableModel(UninstallHotfixEntry usf) {
    uninstallHotfixEntry_ = usf;
  }

  public void setUninstallHotfixEntry(UninstallHotfixEntry usf) {
    uninstallHotfixEntry_ = usf;

    fireTableDataChanged();
  }

  public UninstallHotfixEntry getUninstallHotfixEntry() {
    return uninstallHotfixEntry_;
  }

  /**
   * Any column other than 0 gets a null class.
   */
  public Class<?> getColumnClass(int columnIndex) {
    Class<?> result = null;

    if (columnIndex == 0) {
      result = String.class;          
    }

    return result;
  }

  public int getColumnCount() {
    return 1;
  }

  public String getColumnName(int columnIndex) {
    String key = "";

    if (columnIndex == 0) {
      key = COLUMN_UPDATED_FEATURES_MESSAGE;
    }

    return LocalizationHelper.localizeMessage(getMessageBundle(), key);
  }

  /**
   * No entry or a null feature list gives zero rows.
   */
  public int getRowCount() {
    int result = 0;

    UninstallHotfixEntry uninstallHotfixEntry = getUninstallHotfixEntry();
    if (uninstallHotfixEntry!= null) {
      List<String> features = uninstallHotfixEntry.getFeatures();
      if (features != null) {
        result = features.size();
      }
    }

    return result;
  }

  /**
   * The row index goes straight to List.get, so an index outside the list throws
   * IndexOutOfBoundsException.
   */
  public Object getValueAt(int row, int column) {
    Object result = null;

    UninstallHotfixEntry uninstallHotfixEntry = getUninstallHotfixEntry();
    if (uninstallHotfixEntry!= null) {
      List<String> features = uninstallHotfixEntry.getFeatures();
      if (features != null) {
        if (column == 0) {
          result = features.get(row);
        }
      }
    }
    return result;
  }

  /**
   * Same bundle as the outer panel; getColumnName uses it for the header text.
   */
  public String getMessageBundle() {
    return "CommonMessages";
  }

  }  // end of UninstallHotfixEntryUninstalledFeaturesTableModel
}
