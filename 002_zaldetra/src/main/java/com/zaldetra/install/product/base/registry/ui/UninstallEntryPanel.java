/*
 * Shows one uninstall entry as three text fields (timestamp, version, user name) above a sortable,
 * single-selection table listing the entry's features. getSwingPanel builds every widget once,
 * lays them out with doAdds, then pushes the stored enabled flag and entry into them.
 * setPanelEnabled, setDateFormat and setUninstallEntry can run before or after that build: each
 * stores its value and touches only widgets that already exist, so the calls at the end of
 * getSwingPanel apply anything set earlier. setSize derives field widths and the table height from
 * the label text widths and the given dimension.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.UninstallEntry;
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
 * UI panel for an uninstall entry.
 */
public class UninstallEntryPanel extends BaseInstallationPanelDelegate
{

  // Members ////////////////////////////////////////////////////////////////
   
  private boolean panelEnabled_;
  /**
   * May stay null, in which case timestamps are shown with Timestamp.toString().
   */
  private DateFormat dateFormat_;
  /**
   * The inner table model keeps its own reference, which setUninstallEntry updates once the table
   * exists.
   */
  private UninstallEntry uninstallEntry_;

  private JLabel labelTimestamp_;
  private JTextField textFieldTimestamp_;
  private JLabel labelVersion_;
  private JLabel labelUserName_;
  private JTextField textFieldUserName_;
  private JTextField textFieldVersion_;
  private UninstallEntryInstalledFeaturesTableModel tableModel_;
  private SortableTable table_;
  private JScrollPane tableScrollPane_;
  private RowNumberTable rowNumberTable_;
  /**
   * Installed on table_ in place of the default column model and handed to the header popup menu.
   */
  private FilterableTableColumnModel filterableTableColumnModel_;
  /**
   * Replaced by a new menu on each qualifying header click.
   */
  private JPopupMenu tableColumnFilterPopupMenu_;


  // Constants //////////////////////////////////////////////////////////////
   
  private static final String TIMESTAMP_LABEL_MESSAGE = 
    "uninstallEntryPanel.labelTimestamp";
  private static final String VERSION_LABEL_MESSAGE = 
    "uninstallEntryPanel.labelVersion";
  private static final String USER_NAME_LABEL_MESSAGE = 
    "uninstallEntryPanel.labelUserName";


  // BaseInstallationPanelDelegate //////////////////////////////////////////
   
  public boolean conditionsMet()
  {
    // No precondition blocks this panel.
    return true;
  }

  public JComponent getSwingPanel() 
  {
    // Builds the widgets only on the first call; later calls return the same panel.
    if (panel_ == null) 
    {
      panelInner_ = makeJPanel();
      panel_ = placeInCleanPanel(panelInner_);

      // First construct all Swing components
      labelTimestamp_ = makeJLabel();
      textFieldTimestamp_ = makeJTextField();
      labelTimestamp_.setLabelFor(textFieldTimestamp_);
      labelVersion_ = makeJLabel();
      textFieldVersion_ = makeJTextField();
      labelVersion_.setLabelFor(textFieldVersion_);
      labelUserName_ = makeJLabel();
      textFieldUserName_ = makeJTextField();
      labelUserName_.setLabelFor(textFieldUserName_);

      // The entry may still be null here; the model then reports zero rows.
      tableModel_ = 
        new UninstallEntryInstalledFeaturesTableModel(getUninstallEntry());
      table_ = new SortableTable(tableModel_, new TableSorter());
      table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table_.setRowSelectionAllowed(true);
      table_.setColumnSelectionAllowed(false);
      table_.setCellSelectionEnabled(false);

      // The table is also set as the viewport view on the next line.
      tableScrollPane_ = makeJScrollPane(table_);
      tableScrollPane_.setViewportView(table_);

      // The row-number table becomes the row header, and its header fills the upper-left corner so
      // the two headers line up.
      rowNumberTable_= new RowNumberTable(table_);
      tableScrollPane_.setRowHeaderView(rowNumberTable_);
      tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
        rowNumberTable_.getTableHeader());

      // Filterable table column model:
      filterableTableColumnModel_ = new FilterableTableColumnModel();
      table_.setColumnModel(filterableTableColumnModel_);
      // Rebuilds the columns from the table model into the column model just installed; without it
      // the new column model would hold no columns.
      table_.createDefaultColumnsFromModel();
      
      table_.getTableHeader().addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent event)
        {
          // Checks both the right button and the platform popup trigger so the menu opens either
          // way.
          if (event.getButton() == MouseEvent.BUTTON3
            || event.isPopupTrigger())
          {
            // Redo popup menu on each click:
            tableColumnFilterPopupMenu_ = TableHelper
              .makeTableColumnFilterPopupMenu(tableScrollPane_,
                rowNumberTable_, filterableTableColumnModel_);
            
            // Opens at the click's x position, at the top edge of the header.
            tableColumnFilterPopupMenu_.show(table_.getTableHeader(), 
                event.getX(), 0);
          }
        }
      });
 
      // Then do adds
      doAdds();
      
      // Set the defaults
      setPanelEnabled(getPanelEnabled());
      // With table_ now set, this also refreshes the table model and calls updatePanel, which is
      // where the labels first get their text.
      setUninstallEntry(getUninstallEntry());
    }

    return panel_;
  }

  public void updatePanel()
  {
    // Each label is null until getSwingPanel has run, so this is safe to call earlier.
    if (labelTimestamp_ != null)
    {
      labelTimestamp_.setText(getTimestampLabelMessage());
    }
    if (labelVersion_ != null)
    {
      labelVersion_.setText(getVersionLabelMessage());
    }
    if (labelUserName_ != null)
    {
      labelUserName_.setText(getUserNameLabelMessage());
    }

    // ensure size is correct 
    setSize(getSize());
  }

  public void leavePanel() { }

  /**
   * Make the panel stretch out
   * @param d Dimension
   */
  public void setSize(Dimension d)
  {
    // Example: d is 400x300 and the widest label measures 80, so fieldWidth is 87, maximumWidth
    // 388 and componentWidth 301. The table height starts at 275, and with three fields of
    // preferred height 20 it drops by 27 each time, ending at 194.
    if (d != null)
    {
      final int horizontalSpacing = 7;
      final int scrollBarSpacing = 25;
      final int minimumWidth = 50;
      final int maximumWidth = d.width - 12;
      int fieldWidth = 0;
      JLabel[] labels = {
        labelTimestamp_,
        labelVersion_,
        labelUserName_,
      };
      for (JLabel label : labels) 
      {
        // Labels that are not built yet are skipped, leaving fieldWidth at 0 if none exist.
        if (label != null)
        {
          FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
          fieldWidth =
            Math.max(fieldWidth, (int)fontMetrics.
            getStringBounds(label.getText(), label.getGraphics()).getWidth());
        }
      }
      fieldWidth += horizontalSpacing;
      int componentWidth = maximumWidth - fieldWidth;

      // Reserves room for the scroll bar before subtracting each text field row.
      int tableScrollPaneHeight = d.height - scrollBarSpacing;

      JTextField[] fields = {
        textFieldTimestamp_,
        textFieldVersion_,
        textFieldUserName_,
      };
      for (JTextField field : fields) 
      {
        if (field != null)
        {
          // The fields share one width, so they end up aligned to the right of the widest label.
          LayoutHelper.setJTextFieldWidth(field, componentWidth, minimumWidth);
          tableScrollPaneHeight -= (field.getPreferredSize().height 
            + horizontalSpacing);
        }
      }

      if (tableScrollPane_ != null)
      {
        // The table takes the full usable width and whatever height the field rows leave.
        tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, 
          tableScrollPaneHeight));
      }
      
      // Ensure "normal" setSize occurs, too:
      super.setSize(d);
    }
  }

  public String getMessageBundle() 
  {
    // Also used as the bundle for the three label keys.
    return "CommonMessages";
  }


  // Public Methods /////////////////////////////////////////////////////////
   
  /**
   * @return Whether the panel is enabled.
   */
  public boolean getPanelEnabled()
  {
    return panelEnabled_;
  }
  
  /**
   * Set whether the panel is enabled.
   * @param panelEnabled
   */
  public void setPanelEnabled(boolean panelEnabled)
  {
    // The flag is stored even before the build; getSwingPanel applies it to the fields afterwards.
    panelEnabled_ = panelEnabled;
    
    JTextField[] fields = 
    { 
      textFieldTimestamp_, textFieldVersion_, textFieldUserName_, 
    };
    // Only the text fields are enabled or disabled; the labels and the table are not.
    for (JTextField field : fields)
    {
       if (field != null)
       {
        field.setEnabled(panelEnabled_);
       }
    }
  }
  
  /**
   * @return The date format to use for the timestamps.
   */
  public DateFormat getDateFormat()
  {
    return dateFormat_;
  }

  /**
   * Set the date format to use for the timestamps.
   * @param dateFormat
   */
  public void setDateFormat(DateFormat dateFormat)
  {
    // Refreshes only the timestamp field; the version and user name fields keep their text.
    dateFormat_ = dateFormat;
    
    if (textFieldTimestamp_ != null)
    {
      // Stays empty when there is no entry or no timestamp.
      String text = "";
      
      UninstallEntry uninstallEntry = getUninstallEntry();
      if (uninstallEntry != null)
      {
        Timestamp timestamp = uninstallEntry.getTimestamp();
        if (timestamp != null)
        {
          if (dateFormat_ != null)
          {
            // Any failure while formatting falls back to the raw timestamp text instead of
            // propagating.
            try
            {
              text = dateFormat_.format(timestamp);
            }
            catch (Throwable exception)
            {
              // Fall back to the timestamp string
              text = timestamp.toString();
            }
          }
          else
          {
            text = timestamp.toString();
          }
        }
      }
      textFieldTimestamp_.setText(text);
      
      String toolTip = text;
      // A blank tooltip is replaced with null so Swing shows no tooltip at all.
      if ((toolTip != null) && (toolTip.trim().length() == 0))
      {
        toolTip = null;
      }
      textFieldTimestamp_.setToolTipText(toolTip);
    }
  }

  /**
   * @return The uninstall entry.
   */
  public UninstallEntry getUninstallEntry()
  {
    return uninstallEntry_;
  }
  
  /**
   * @param uninstallEntry The uninstall entry.
   */
  public void setUninstallEntry(UninstallEntry uninstallEntry)
  {
    // Stored first so the build step can reapply it later if the widgets do not exist yet.
    uninstallEntry_ = uninstallEntry;
    
    String timestampText = "";
    String versionString = "";
    String userNameString = "";
    
    if (uninstallEntry_ != null)
    {
      Timestamp timestamp = uninstallEntry_.getTimestamp();
      if (timestamp != null)
      {
        // Same formatting rules as setDateFormat: the date format when set, otherwise
        // Timestamp.toString(), and the same fallback on failure.
        DateFormat format = getDateFormat();
        if (format != null)
        {
          try
          {
            timestampText = format.format(timestamp);
          }
          catch (Throwable exception)
          {
            // Fall back to the timestamp string
            timestampText = timestamp.toString();
          }
        }
        else
        {
          timestampText = timestamp.toString();
        }
      }
      Version version = uninstallEntry_.getVersion();
      if (version != null)
      {
        // A missing version or user name leaves its field empty.
        versionString = version.toPrettyString();
      }
      String userName = uninstallEntry_.getUserName();
      if (userName != null)
      {
        userNameString = userName;
      }
    }
    // Each field gets its text, plus a tooltip with the same text unless that text is blank.
    if (textFieldTimestamp_ != null)
    {
      textFieldTimestamp_.setText(timestampText);
      
      String toolTip = timestampText;
      if ((toolTip != null) && (toolTip.trim().length() == 0))
      {
        toolTip = null;
      }
      textFieldTimestamp_.setToolTipText(toolTip);
    }
    if (textFieldVersion_ != null)
    {
      textFieldVersion_.setText(versionString);
      
      String toolTip = versionString;
      if ((toolTip != null) && (toolTip.trim().length() == 0))
      {
        toolTip = null;
      }
      textFieldVersion_.setToolTipText(toolTip);
    }
    if (textFieldUserName_ != null)
    {
      textFieldUserName_.setText(userNameString);
      
      String toolTip = userNameString;
      if ((toolTip != null) && (toolTip.trim().length() == 0))
      {
        toolTip = null;
      }
      textFieldUserName_.setToolTipText(toolTip);
    }

    // tableModel_ is created together with table_, so this check also guards the model.
    // updatePanel relabels and resizes the panel after the new data.
    if (table_ != null)
    {
      tableModel_.setUninstallEntry(uninstallEntry_);
      updatePanel();
    }
  }

  
  // Protected Methods ////////////////////////////////////////////////////////
   
  protected String getTimestampLabelMessage()
  {
    // Looks up the key in the bundle named by getMessageBundle, so a subclass overriding either
    // method changes the label.
    return localizeMessage(getMessageBundle(), TIMESTAMP_LABEL_MESSAGE);
  }

  protected String getVersionLabelMessage()
  {
    return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
  }

  protected String getUserNameLabelMessage()
  {
    return localizeMessage(getMessageBundle(), USER_NAME_LABEL_MESSAGE);
  }


  // Private Methods //////////////////////////////////////////////////////////

  private void doAdds()
  {
    // ================== Timestamp ======================
    BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

    // Each field sits in its own horizontal row inside a vertical box.
    boxBuilder.startAxis(BoxLayout.X_AXIS);

    boxBuilder.add(labelTimestamp_);
    // Glue pushes the text field to the right edge, with a 7-pixel gap after the label and a
    // 10-pixel right margin.
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldTimestamp_);
    boxBuilder.addStrut(10);

    boxBuilder.endAxis();

    
    // ================== Version ======================
    boxBuilder.addStrut(7);

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    boxBuilder.add(labelVersion_);
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldVersion_);
    boxBuilder.addStrut(10);

    boxBuilder.endAxis();

    
    // ================== User Name ======================
    boxBuilder.addStrut(7);

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    boxBuilder.add(labelUserName_);
    boxBuilder.addGlue();
    boxBuilder.addStrut(7);
    boxBuilder.add(textFieldUserName_);
    boxBuilder.addStrut(10);

    boxBuilder.endAxis();


    // ================== Table ======================
    boxBuilder.addStrut(7);
    // The table goes last, so in setSize it takes the height left after the field rows.
    boxBuilder.add(tableScrollPane_);
    
    // ================== Put It Back ======================
    panelInner_.add(boxBuilder.getTopLevelBox());
    panel_.add(panelInner_);
  }

  
  // UninstallEntryInstalledFeaturesTableModel Inner Class //////////////////
   
  /**
   * Private table model implementation for the uninstall entry installed 
   * features.
   */
  private class UninstallEntryInstalledFeaturesTableModel 
    extends AbstractTableModel 
  {

    // UID /////////////////////////////////////////////////////////////
    
    private static final long serialVersionUID = 1L;
    

    // Constructors ////////////////////////////////////////////////////
    
    public UninstallEntryInstalledFeaturesTableModel(
      UninstallEntry uninstallEntry)
    {
      // This field shadows the outer class's field of the same name; the model reads only its own
      // copy.
      uninstallEntry_ = uninstallEntry;
    }


    // Members /////////////////////////////////////////////////////////
    
    private UninstallEntry uninstallEntry_;


    // Constants ///////////////////////////////////////////////////////
    
    private static final String COLUMN_REMOVED_FEATURES_MESSAGE = 
      "uninstallEntryPanel.columnRemovedFeatures";


    // Public Methods //////////////////////////////////////////////////
    
    public void setUninstallEntry(UninstallEntry uninstallEntry)
    {
      uninstallEntry_ = uninstallEntry;
      // Tells the table to reread the row count and every cell.
      fireTableDataChanged();
    }
    
    public UninstallEntry getUninstallEntry()
    {
      return uninstallEntry_;
    }
    
    
    // AbstractTableModel //////////////////////////////////////////////
   
    public Class<?> getColumnClass(int columnIndex)
    {
      // Column 0 is String; any other index yields null.
      Class<?> result = null;

      if (columnIndex == 0)
      {
        result = String.class;
      }

      return result;
    }

    public int getColumnCount()
    {
      // The single column holds one feature name per row.
      return 1;
    }

    public String getColumnName(int columnIndex)
    {
      // Any index other than 0 looks up an empty key.
      String key = "";

      if (columnIndex == 0)
      {
        key = COLUMN_REMOVED_FEATURES_MESSAGE;
      }

      return LocalizationHelper.localizeMessage(getMessageBundle(), key);
    }

    public int getRowCount()
    {
      // Zero when there is no entry or its feature list is null.
      int result = 0;
      
      UninstallEntry uninstallEntry = getUninstallEntry();
      if (uninstallEntry != null)
      {
        List<String> features = uninstallEntry.getFeatures();
        
        if (features != null)
        {
          result = features.size();
        }
      }

      return result;
    }

    public Object getValueAt(int row, int column)
    {
      Object result = null;

      UninstallEntry uninstallEntry = getUninstallEntry();
      if (uninstallEntry != null)
      {
        List<String> features = uninstallEntry.getFeatures();
        
        if (features != null)
        {
          if (column == 0)
          {
            // The row comes from the table and stays below getRowCount, which is the size of this
            // same list.
            result = features.get(row);
          }
        }
      }
      
      return result;
    }

    public String getMessageBundle() 
    {
      // Matches the outer panel's bundle, so the column header uses the same messages as the
      // labels.
      return "CommonMessages";
    }
  }
}
