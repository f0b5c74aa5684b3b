/*
 * Swing panel that shows a product's ID, version, version-change history and description, with a
 * sortable, column-filterable table for the history. getSwingPanel builds the components once,
 * lays them out through doAdds, then re-applies the enabled flag and product that may have been
 * stored before the components existed. setProduct copies the product's data into the fields and
 * the table model and calls updatePanel. updatePanel refreshes the localized labels and re-runs
 * setSize, which sizes the text fields and gives the table the height left over. The inner table
 * model reads its rows straight from the current VersionChanges, so replacing the product replaces
 * the table contents.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.task.configuration.feature.Product;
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
import com.zaldetra.install.utility.version.VersionChange;
import com.zaldetra.install.utility.version.VersionChanges;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A panel that displays common product properties.
 */
public class ProductPanel extends BaseInstallationPanelDelegate
{
  /**
   * Keys looked up in the bundle named by getMessageBundle to produce the label texts.
   */
  private static final String ID_LABEL_MESSAGE = "productPanel.labelID";
  
  private static final String VERSION_LABEL_MESSAGE = "productPanel.labelVersion";
  
  private static final String VERSION_CHANGES_LABEL_MESSAGE =
    "productPanel.labelVersionChanges";
  
  private static final String DESCRIPTION_LABEL_MESSAGE =
    "productPanel.labelDescription";
  
  /**
   * Kept apart from the text fields so a call to setPanelEnabled made before getSwingPanel is
   * remembered and applied when the fields are built.
   */
  private boolean panelEnabled_;
  
  private JLabel labelID_;
  
  private JTextField textFieldID_;
  
  private JLabel labelVersion_;
  
  private JTextField textFieldVersion_;
  
  private JLabel labelVersionChanges_;
  
  private JLabel labelDescription_;
  
  private JTextField textFieldDescription_;
  
  /**
   * May be set before the Swing components exist; getSwingPanel reads it back to fill in the
   * fields and the table.
   */
  private Product product_;
  
  private VersionChangesTableModel tableModel_;
  
  private SortableTable table_;
  
  private JScrollPane tableScrollPane_;
  
  private RowNumberTable rowNumberTable_;
  
  private FilterableTableColumnModel filterableTableColumnModel_;
  
  /**
   * Rebuilt on every header right-click, so it reflects the column state at the moment of the
   * click.
   */
  private JPopupMenu tableColumnFilterPopupMenu_;
  
  /**
   * Always true, so this panel never blocks moving on.
   */
  public boolean conditionsMet() 
  {
    return true;
  }
  
  public JComponent getSwingPanel() 
  {
    // The null check makes construction happen only on the first call; later calls return the same
    // panel.
    if (panel_ == null)
    {
      panel_ = makeJPanel();
      panelInner_ = makeJPanel();
      
      labelID_ = makeJLabel();
      
      textFieldID_ = makeJTextField();
      
      labelID_.setLabelFor(textFieldID_);
      
      labelVersion_ = makeJLabel(); 
       
      textFieldVersion_ = makeJTextField();
      
      labelVersion_.setLabelFor(textFieldVersion_);
      
      labelVersionChanges_ = makeJLabel();
            
      // With no product yet, the model gets null and getRowCount reports zero rows until
      // setProduct supplies changes.
      VersionChanges versionChanges = null;
      
      Product product = getProduct();
      
      if (product != null)
      {
        versionChanges = product.getVersionChanges();
      }
            
      tableModel_ = new VersionChangesTableModel(versionChanges);
      
      // Create the Table.
      
      table_ = new SortableTable(tableModel_, new TableSorter());
      // Only one whole row can be selected at a time; single cells and columns cannot be selected.
      table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table_.setRowSelectionAllowed(true);
      table_.setColumnSelectionAllowed(false);
      table_.setCellSelectionEnabled(false);
      
      tableScrollPane_ = makeJScrollPane(table_);
      tableScrollPane_.setViewportView(table_);
      
      // Hook-up the RowNumberTable to show the row number to the user.
      
      rowNumberTable_ = new RowNumberTable(table_);
      // The row-number table becomes the row header, and its header fills the upper-left corner so
      // the header row stays aligned above both tables.
      tableScrollPane_.setRowHeaderView(rowNumberTable_);
      tableScrollPane_.setCorner(
                  JScrollPane.UPPER_LEFT_CORNER, 
                  rowNumberTable_.getTableHeader());
      
      // Create the TableColumnModel that supports filtering.
      
      filterableTableColumnModel_ = new FilterableTableColumnModel();
      // The filterable column model must be installed before createDefaultColumnsFromModel, so the
      // generated columns go into the model that the filter popup works on.
      table_.setColumnModel(filterableTableColumnModel_);
      
      // Create the default filter column/filters from the model.
      
      table_.createDefaultColumnsFromModel();      
            
      // Add a MouseListener so we can detect table column header clicks.
      
      table_.getTableHeader().addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          // Reacts to the right button or the platform popup trigger; the menu opens at the
          // click's x position at the top edge of the header.
          if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
          {
            tableColumnFilterPopupMenu_ =
              TableHelper.makeTableColumnFilterPopupMenu(
                tableScrollPane_,
                rowNumberTable_,
                filterableTableColumnModel_);

            tableColumnFilterPopupMenu_.show(
                                    table_.getTableHeader(), 
                                    e.getX(), 
                                    0);
          }
        }
      });
      
      labelVersionChanges_.setLabelFor(table_);
      
      labelDescription_ = makeJLabel();
      
      textFieldDescription_ = makeJTextField();
      
      labelDescription_.setLabelFor(textFieldDescription_);
      
      doAdds();
      
      // Pushes state that may have been set before the components existed; setProduct also calls
      // updatePanel, so the labels receive their text here.
      setPanelEnabled(getPanelEnabled());
      setProduct(getProduct());
    }
    
    return panel_;
  }
  
  public void updatePanel() 
  {
    // Each null check lets updatePanel run before getSwingPanel has built anything, since
    // setProduct calls it in that state too.
    if (labelID_ != null)
    {
      labelID_.setText(getIDMessage());
    }
    
    if (labelVersion_ != null)
    {
      labelVersion_.setText(getVersionMessage());
    }
    
    if (labelVersionChanges_ != null)
    {
      labelVersionChanges_.setText(getVersionChangesMessage());
    }
    
    if (labelDescription_ != null)
    {
      labelDescription_.setText(getDescriptionMessage());
    }
    
    // New label text changes the label widths, so the layout is recomputed with the current size.
    setSize(getSize());
  }
  
  public void leavePanel() {
  }
  
  /**
   * Worked example: for a 412x300 size the working width is 400; if the wider of the ID and
   * Version labels measures 60, both fields are sized against 400-67=333. With 20-pixel fields and
   * a 16-pixel changes label, height drops by 27, 27, 21 and 27 to 198, so the table scroll pane
   * gets 198-25=173.
   */
  public void setSize(Dimension d)
  {
    if (d != null)
    {
      final int TEXT_FIELD_GAP = 7;
      final int SCROLL_PANE_GAP = 5;
      final int MIN_TEXT_FIELD_WIDTH = 50;
      final int BUTTON_GROUP_AND_LABEL_GAP = 25;
      
      int savedD_Width = d.width;
      // The incoming Dimension object itself is narrowed by 12 pixels here and restored to its
      // saved width before being passed to the superclass.
      d.width = d.width - 12;
      
      int availableWidth;
      int defaultWidth;
      
      int availableHeight = d.height;
      
      // Text fields take up the panel width minus the widest label
      // and TEXT_FIELD_GAP.
      
      int maxLabelWidth = 0;
      
      JLabel[] labels = 
      { 
        labelID_,
        labelVersion_,
      };
      
      for (JLabel label : labels)
      {
        if (label != null)
        {
          FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
          maxLabelWidth = Math.max(maxLabelWidth, 
                        (int)(fontMetrics.getStringBounds(
                                          label.getText(), 
                                          label.getGraphics()).getWidth()));
        }
      }
      
      maxLabelWidth = maxLabelWidth + TEXT_FIELD_GAP;
      availableWidth = d.width - maxLabelWidth;
      defaultWidth = MIN_TEXT_FIELD_WIDTH;
      
      JTextField[] textFields = 
      { 
        textFieldID_, 
        textFieldVersion_,
      };
      
      for (JTextField textField : textFields)
      {
        if (textField != null)
        {
          LayoutHelper.setJTextFieldWidth(
                            textField, 
                            availableWidth, 
                            defaultWidth);
          
          // Each field's height plus the gap is taken from the height budget; these gaps match the
          // struts added in doAdds.
          availableHeight = 
            availableHeight - (textField.getPreferredSize().height + TEXT_FIELD_GAP);
        }
      }

      if (labelVersionChanges_ != null)
      {
        availableHeight = 
          availableHeight - (labelVersionChanges_.getPreferredSize().height + SCROLL_PANE_GAP);
      }
      
      // The description label is measured on its own, so its field width does not depend on the ID
      // and Version labels.
      maxLabelWidth = 0;
      
      if (labelDescription_ != null)
      {
        FontMetrics fontMetrics = labelDescription_.getFontMetrics(labelDescription_.getFont());
        maxLabelWidth = 
          (int)(fontMetrics.getStringBounds(
                              labelDescription_.getText(), 
                              labelDescription_.getGraphics()).getWidth());
      }
      
      maxLabelWidth = maxLabelWidth + TEXT_FIELD_GAP;
      availableWidth = d.width - maxLabelWidth;
      defaultWidth = MIN_TEXT_FIELD_WIDTH;   
      
      if (textFieldDescription_ != null)
      {
        LayoutHelper.setJTextFieldWidth(
                          textFieldDescription_, 
                          availableWidth, 
                          defaultWidth);
        
        availableHeight = 
          availableHeight - (textFieldDescription_.getPreferredSize().height + TEXT_FIELD_GAP);
      }
      
      if (tableScrollPane_ != null)
      {
        // The table uses the reduced width and whatever height remains after the rows above and
        // below it, less a fixed 25-pixel allowance.
        tableScrollPane_.setPreferredSize(
            new Dimension(d.width, (availableHeight - BUTTON_GROUP_AND_LABEL_GAP)));
      }
      
      d.width = savedD_Width;
      
      super.setSize(d);
    }
  }
  
  public String getMessageBundle() 
  {
    return "CommonMessages";
  }
  
  public boolean getPanelEnabled() 
  {
    return panelEnabled_;
  }
  
  /**
   * Enables or disables only the three text fields; the table is untouched, and fields not yet
   * built are skipped.
   */
  public void setPanelEnabled(boolean panelEnabled) 
  {
    panelEnabled_ = panelEnabled;
    
    JTextField[] textFields = 
    { 
      textFieldID_, 
      textFieldVersion_,
      textFieldDescription_,
    };
    
    for (JTextField textField : textFields)
    {
      if (textField != null)
      {
        textField.setEnabled(panelEnabled_);
      }
    }
  }

  public Product getProduct()
  {
    return product_;
  }
  
  /**
   * A null product clears product_ but leaves the fields and table showing their previous
   * contents; only the labels are refreshed.
   */
  public void setProduct(Product product)
  {
    product_ = product;
    
    if (product_ != null)
    {    
      if (textFieldID_ != null)
      {
        textFieldID_.setText(product_.getID());
        
        String toolTipText = product_.getID();
        
        // A blank or whitespace-only value gives a null tooltip, so no empty tooltip box appears;
        // the same rule is applied to the version and description below.
        if ((toolTipText != null) && (toolTipText.trim().length() == 0))
        {
          toolTipText = null;
        }
        
        textFieldID_.setToolTipText(toolTipText);
      }
      
      if (textFieldVersion_ != null)
      {
        Version version = product_.getVersion();
        textFieldVersion_.setText(version.toPrettyString());
        
        // The same formatted version string is used for both the field text and its tooltip.
        String toolTipText = version.toPrettyString();
        
        if ((toolTipText != null) && (toolTipText.trim().length() == 0))
        {
          toolTipText = null;
        }
        
        textFieldVersion_.setToolTipText(toolTipText);
      }
      
      VersionChanges versionChanges = product_.getVersionChanges();
      
      // tableModel_ is created before table_, so a non-null table_ means the model exists;
      // setVersionChanges fires a data-changed event so the table redraws its rows.
      if (table_ != null)
      {
        tableModel_.setVersionChanges(versionChanges);
        updatePanel();
      }
      
      if (textFieldDescription_ != null)
      {
        textFieldDescription_.setText(product_.getDescription());
        
        String toolTipText = product_.getDescription();
        
        if ((toolTipText != null) && (toolTipText.trim().length() == 0))
        {
          toolTipText = null;
        }
        
        textFieldDescription_.setToolTipText(toolTipText);
      }
    }
    
    updatePanel();
  }
  
  /**
   * These four getters are protected so a subclass can supply other label text, or another bundle
   * through getMessageBundle.
   */
  protected String getIDMessage()
  {
    return localizeMessage(getMessageBundle(), ID_LABEL_MESSAGE);
  }
  
  protected String getVersionMessage()
  {
    return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
  }
  
  protected String getVersionChangesMessage()
  {
    return localizeMessage(getMessageBundle(), VERSION_CHANGES_LABEL_MESSAGE);
  }
  
  protected String getDescriptionMessage()
  {
    return localizeMessage(getMessageBundle(), DESCRIPTION_LABEL_MESSAGE);
  }
  
  /**
   * Builds one vertical box: each row holds a label, glue that pushes the field to the right edge,
   * and the field; struts of 7 and 5 pixels separate the rows, matching the gaps that setSize
   * subtracts. The trailing glue absorbs spare vertical space, and the inner panel fills the
   * center of a BorderLayout.
   */
  private void doAdds()
  {
    BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
    
    boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelID_);
      boxBuilder.addGlue();
      boxBuilder.add(textFieldID_);
    boxBuilder.endAxis();
    
    boxBuilder.addStrut(7);
    
    boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelVersion_);
      boxBuilder.addGlue();
      boxBuilder.add(textFieldVersion_);
    boxBuilder.endAxis();
    
    boxBuilder.addStrut(7);
    
    boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelVersionChanges_);
      boxBuilder.addGlue();
    boxBuilder.endAxis();
    
    boxBuilder.addStrut(5);
    
    boxBuilder.add(tableScrollPane_);
    
    boxBuilder.addStrut(7);
      
    boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelDescription_);
      boxBuilder.addGlue();
      boxBuilder.add(textFieldDescription_);
    boxBuilder.endAxis();
    
    boxBuilder.addGlue();
    
    panelInner_.add(boxBuilder.getTopLevelBox());
    
    panel_.setLayout(new BorderLayout());
    panel_.add(panelInner_, BorderLayout.CENTER);
  }
  
  /**
   * Two-column model, previous version and next version, with one row per entry in the current
   * VersionChanges.
   */
  private class VersionChangesTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    
    private static final String COLUMN_PREVIOUS_VERSION_MESSAGE = 
                                  "productPanel.columnPreviousVersion";
    
    private static final String COLUMN_NEXT_VERSION_MESSAGE = 
                                  "productPanel.columnNextVersion";
    
    private VersionChanges versionChanges_;
    
    public VersionChangesTableModel(VersionChanges versionChanges)
    {
      versionChanges_ = versionChanges;
    }
    
    public void setVersionChanges(VersionChanges versionChanges)
    {
      versionChanges_ = versionChanges;
      
      // Notifies the table and its row header that every row may have changed.
      fireTableDataChanged();
    }
     
    public VersionChanges getVersionChanges()
    {
      return versionChanges_;
    }
    
    /**
     * Both columns hold formatted version strings; any other index yields null.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
      Class<?> result = null;
      
      if ((columnIndex == 0) ||
          (columnIndex == 1))
      {
        result = String.class;
      }
      
      return result;
    }

    public int getColumnCount()
    {
      int result = 2;
      
      return result;
    }
    
    public String getColumnName(int columnIndex)
    {
      String result = null;
      
      String key = "";
      
      if (columnIndex == 0)
      {
        key = COLUMN_PREVIOUS_VERSION_MESSAGE;
      }
      else if (columnIndex == 1)
      {
        key = COLUMN_NEXT_VERSION_MESSAGE;
      }
      
      result = LocalizationHelper.localizeMessage(
          getMessageBundle(), 
          key);
      
      return result;
    }
    
    /**
     * A null VersionChanges yields zero rows, which keeps the table empty before a product is set.
     */
    public int getRowCount()
    {
      int result = 0;
      
      VersionChanges versionChanges = getVersionChanges();
      
      if (versionChanges != null)
      {
        result = versionChanges.size();
      }
      
      return result;
    }
    
    /**
     * A missing entry or a column other than 0 or 1 yields a null cell.
     */
    public Object getValueAt(int row, int column)
    {
      Object result = null;
      
      VersionChanges versionChanges = getVersionChanges();
      
      if (versionChanges != null)
      {
        VersionChange versionChange = versionChanges.item(row);
        
        if (versionChange != null)
        {
          if (column == 0)
          {
            result = versionChange.getPreviousVersion().toPrettyString();
          }
          else if (column == 1)
          {
            result = versionChange.getNextVersion().toPrettyString();
          }
        }
      }
      
      return result;
    }
    
    /**
     * getColumnName resolves to this method rather than the outer panel's, so overriding the
     * panel's getMessageBundle does not change the column headings.
     */
    public String getMessageBundle()
    {
      String result = "CommonMessages";
      
      return result;
    }
  }
}
