package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.InstallEntry;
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
 * UI panel for an install entry: its timestamp, version and user name, and a table of the
 * features it installed.
 */
public class InstallEntryPanel extends BaseInstallationPanelDelegate
{

  // Members ////////////////////////////////////////////////////////////////
   
  private boolean panelEnabled_;
  private DateFormat dateFormat_;
  private InstallEntry installEntry_;

  private JLabel labelTimestamp_;
  private JTextField textFieldTimestamp_;
  private JLabel labelVersion_;
  private JLabel labelUserName_;
  private JTextField textFieldUserName_;
  private JTextField textFieldVersion_;
  private InstallEntryInstalledFeaturesTableModel tableModel_;
  private SortableTable table_;
  private JScrollPane tableScrollPane_;
  private RowNumberTable rowNumberTable_;
  private FilterableTableColumnModel filterableTableColumnModel_;
  private JPopupMenu tableColumnFilterPopupMenu_;


  // Constants //////////////////////////////////////////////////////////////
   
  private static final String TIMESTAMP_LABEL_MESSAGE = 
    "installEntryPanel.labelTimestamp";
  private static final String VERSION_LABEL_MESSAGE = 
    "installEntryPanel.labelVersion";
  private static final String USER_NAME_LABEL_MESSAGE = 
    "installEntryPanel.labelUserName";


  // BaseInstallationPanelDelegate //////////////////////////////////////////
   
  public boolean conditionsMet()
  {
    return true;
  }

  /**
   * The Swing tree is built only once, on the first call, and later calls return the same panel.
   * Until then every component field is null, which is why updatePanel, setSize and the setters
   * check each field before use.
   */
  public JComponent getSwingPanel() 
  {
    if (panel_ == null) 
    {
      panelInner_ = makeJPanel();
      panel_ = placeInCleanPanel(panelInner_);

      // First construct all Swing components
      labelTimestamp_ = makeJLabel();
      // setLabelFor ties each label to its field, so the label's mnemonic and accessible name
      // refer to that field.
      textFieldTimestamp_ = makeJTextField();
      labelTimestamp_.setLabelFor(textFieldTimestamp_);
      labelVersion_ = makeJLabel();
      textFieldVersion_ = makeJTextField();
      labelVersion_.setLabelFor(textFieldVersion_);
      labelUserName_ = makeJLabel();
      textFieldUserName_ = makeJTextField();
      labelUserName_.setLabelFor(textFieldUserName_);

      tableModel_ = 
        new InstallEntryInstalledFeaturesTableModel(getInstallEntry());
      table_ = new SortableTable(tableModel_, new TableSorter());
      // Only whole rows can be selected, one at a time.
      table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table_.setRowSelectionAllowed(true);
      table_.setColumnSelectionAllowed(false);
      table_.setCellSelectionEnabled(false);

      tableScrollPane_ = makeJScrollPane(table_);
      tableScrollPane_.setViewportView(table_);

      // The row-number table sits in the row header, and its header fills the upper-left corner so
      // the corner lines up with the column headers.
      rowNumberTable_= new RowNumberTable(table_);
      tableScrollPane_.setRowHeaderView(rowNumberTable_);
      tableScrollPane_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
        rowNumberTable_.getTableHeader());

      // Filterable table column model:
      filterableTableColumnModel_ = new FilterableTableColumnModel();
      table_.setColumnModel(filterableTableColumnModel_);
      // Columns are recreated after the column model is swapped, so they land in the filterable
      // model that the popup menu works on.
      table_.createDefaultColumnsFromModel();
      
      table_.getTableHeader().addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent event)
        {
          // Either the right button or the platform's popup trigger opens the column filter menu.
          if (event.getButton() == MouseEvent.BUTTON3
            || event.isPopupTrigger())
          {
            // Redo popup menu on each click:
            tableColumnFilterPopupMenu_ = TableHelper
              .makeTableColumnFilterPopupMenu(tableScrollPane_,
                rowNumberTable_, filterableTableColumnModel_);
            
            // The menu opens at the click's x position and at y 0, the top edge of the header.
            tableColumnFilterPopupMenu_.show(table_.getTableHeader(), 
                event.getX(), 0);
          }
        }
      });
 
      // Then do adds
      doAdds();
      
      // Set the defaults
      setPanelEnabled(getPanelEnabled());
      // Values given to the setters before the panel existed were only stored, so they are pushed
      // into the new fields here. Because table_ is now set, this also runs updatePanel, which
      // fills the label texts and sizes the layout.
      setInstallEntry(getInstallEntry());
    }

    return panel_;
  }

  /**
   * Label texts are localized again on each call. The layout is then redone at the current size,
   * because the column of field widths depends on the widest label text.
   */
  public void updatePanel()
  {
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

    setSize(getSize());
  }

  public void leavePanel() { }

  /**
   * Make the panel stretch out
   * @param d Dimension
   */
  public void setSize(Dimension d)
  {
    // A null size is ignored entirely, including the super call. For example, with d = 600x400:
    // maximumWidth is 588; with a widest label of 80, fieldWidth is 87 and each field gets 501;
    // with three 20-pixel fields the table height is 400 - 25 - 3*27 = 294.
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
          LayoutHelper.setJTextFieldWidth(field, componentWidth, minimumWidth);
          // horizontalSpacing also serves as the vertical gap per row here, matching the 7-pixel
          // struts between rows in doAdds.
          tableScrollPaneHeight -= (field.getPreferredSize().height 
            + horizontalSpacing);
        }
      }

      if (tableScrollPane_ != null)
      {
        // The table spans the full maximumWidth, not just the width left beside the labels.
        tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, 
          tableScrollPaneHeight));
      }
      
      // Ensure "normal" setSize occurs, too:
      super.setSize(d);
    }
  }

  public String getMessageBundle() 
  {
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
    panelEnabled_ = panelEnabled;
    
    // The fields are null until getSwingPanel has run, and those entries are skipped.
    JTextField[] fields = 
    { 
      textFieldTimestamp_, textFieldVersion_, textFieldUserName_, 
    };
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
    dateFormat_ = dateFormat;
    
    if (textFieldTimestamp_ != null)
    {
      String text = "";
      
      InstallEntry installEntry = getInstallEntry();
      if (installEntry != null)
      {
        Timestamp timestamp = installEntry.getTimestamp();
        if (timestamp != null)
        {
          if (dateFormat_ != null)
          {
            // Any failure while formatting falls back to Timestamp.toString instead of leaving the
            // field empty.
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
      // Blank or whitespace-only text clears the tooltip instead of showing an empty one.
      if ((toolTip != null) && (toolTip.trim().length() == 0))
      {
        toolTip = null;
      }
      textFieldTimestamp_.setToolTipText(toolTip);
    }
  }

  /**
   * @return The install entry.
   */
  public InstallEntry getInstallEntry()
  {
    return installEntry_;
  }
  
  /**
   * @param installEntry The install entry.
   */
  public void setInstallEntry(InstallEntry installEntry)
  {
    installEntry_ = installEntry;
    
    String timestampText = "";
    String versionString = "";
    String userNameString = "";
    
    if (installEntry_ != null)
    {
      Timestamp timestamp = installEntry_.getTimestamp();
      if (timestamp != null)
      {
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
      Version version = installEntry_.getVersion();
      if (version != null)
      {
        versionString = version.toPrettyString();
      }
      String userName = installEntry_.getUserName();
      if (userName != null)
      {
        userNameString = userName;
      }
    }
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

    // tableModel_ is created just before table_, so a non-null table_ means the model exists too.
    // The model then fires a data change, which refreshes the rows.
    if (table_ != null)
    {
      tableModel_.setInstallEntry(installEntry_);
      updatePanel();
    }
  }

  
  // Protected Methods ////////////////////////////////////////////////////////
   
  protected String getTimestampLabelMessage()
  {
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

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    boxBuilder.add(labelTimestamp_);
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
    boxBuilder.add(tableScrollPane_);
    
    // ================== Put It Back ======================
    panelInner_.add(boxBuilder.getTopLevelBox());
    panel_.add(panelInner_);
  }

  
  // InstallEntryInstalledFeaturesTableModel Inner Class //////////////////
   
  /**
   * Private table model implementation for the install entry installed 
   * features.
   */
  private class InstallEntryInstalledFeaturesTableModel 
    extends AbstractTableModel 
  {

    // UID /////////////////////////////////////////////////////////////
    
    private static final long serialVersionUID = 1L;
    

    // Constructors ////////////////////////////////////////////////////
    
    public InstallEntryInstalledFeaturesTableModel(
      InstallEntry installEntry)
    {
      // The model holds its own reference to the entry, which the panel's setInstallEntry keeps in
      // step.
      installEntry_ = installEntry;
    }


    // Members /////////////////////////////////////////////////////////
    
    private InstallEntry installEntry_;


    // Constants ///////////////////////////////////////////////////////
    
    private static final String COLUMN_INSTALLED_FEATURES_MESSAGE = 
      "installEntryPanel.columnInstalledFeatures";


    // Public Methods //////////////////////////////////////////////////
    
    public void setInstallEntry(InstallEntry installEntry)
    {
      installEntry_ = installEntry;
      fireTableDataChanged();
    }
    
    public InstallEntry getInstallEntry()
    {
      return installEntry_;
    }
    
    
    // AbstractTableModel //////////////////////////////////////////////
   
    public Class<?> getColumnClass(int columnIndex)
    {
      // Only column 0 exists; any other index gives a null class.
      Class<?> result = null;

      if (columnIndex == 0)
      {
        result = String.class;
      }

      return result;
    }

    public int getColumnCount()
    {
      return 1;
    }

    public String getColumnName(int columnIndex)
    {
      String key = "";

      if (columnIndex == 0)
      {
        key = COLUMN_INSTALLED_FEATURES_MESSAGE;
      }

      return LocalizationHelper.localizeMessage(getMessageBundle(), key);
    }

    /**
     * A null entry or a null feature list gives zero rows.
     */
    public int getRowCount()
    {
      int result = 0;
      
      InstallEntry installEntry = getInstallEntry();
      if (installEntry != null)
      {
        List<String> features = installEntry.getFeatures();
        
        if (features != null)
        {
          result = features.size();
        }
      }

      return result;
    }

    /**
     * row must be below getRowCount, since an out-of-range index into the feature list throws.
     */
    public Object getValueAt(int row, int column)
    {
      Object result = null;

      InstallEntry installEntry = getInstallEntry();
      if (installEntry != null)
      {
        List<String> features = installEntry.getFeatures();
        
        if (features != null)
        {
          if (column == 0)
          {
            result = features.get(row);
          }
        }
      }
      
      return result;
    }

    /**
     * This uses the same bundle name as the outer panel, and inside this class it hides the outer
     * getMessageBundle.
     */
    public String getMessageBundle() 
    {
      return "CommonMessages";
    }
  }
}
