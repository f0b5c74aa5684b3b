/*
 * Shows one installed service pack record as a read-only details panel: four labelled text fields
 * (timestamp, version, service pack ID, user name) above a sortable, column-filterable table of
 * the features the pack updated. The Swing components are built lazily by getSwingPanel, so the
 * entry, date format and enabled flag can be set before the components exist; the setters store
 * the value and touch only components that are already there, and getSwingPanel re-applies the
 * stored state once it has built them. Label text comes from the CommonMessages bundle in
 * updatePanel, which then calls setSize to size the fields and table to fit the labels. The table
 * reads features through a private model that keeps its own reference to the current entry.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.InstallServicePackEntry;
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
import javax.swing.table.AbstractTableModel;

public class InstallServicePackEntryPanel
   extends BaseInstallationPanelDelegate
{
   private static final String TIMESTAMP_LABEL_MESSAGE = "installServicePackEntryPanel.labelTimestamp";
   private static final String VERSION_LABEL_MESSAGE = "installServicePackEntryPanel.labelVersion";
   private static final String SERVICE_PACK_MESSAGE = "servicePack";
   private static final String SERVICE_PACK_ID_LABEL_MESSAGE = "installServicePackEntryPanel.labelServicePackID";
   private static final String USER_NAME_LABEL_MESSAGE = "installServicePackEntryPanel.labelUserName";


   public InstallServicePackEntryPanel()
   {
      super();
   }


   /**
    * Nothing has to be chosen or entered on this panel, so it never blocks the user from moving
    * on.
    */
   public boolean conditionsMet()
   {
      return true;
   }


   public JComponent getSwingPanel()
   {
      // Components are built only on the first call; later calls return the same panel, so all
      // fields below stay null until the panel is first requested.
      if (panel_ == null)
      {
         panelInner_ = makeJPanel();
         panel_ = placeInCleanPanel(panelInner_);

         labelTimestamp_ = makeJLabel();
         textFieldTimestamp_ = makeJTextField();
         labelTimestamp_.setLabelFor(textFieldTimestamp_);

         labelVersion_ = makeJLabel();
         textFieldVersion_ = makeJTextField();
         labelVersion_.setLabelFor(textFieldVersion_);

         labelServicePackID_ = makeJLabel();
         textFieldServicePackID_ = makeJTextField();
         labelServicePackID_.setLabelFor(textFieldServicePackID_);

         labelUserName_ = makeJLabel();
         textFieldUserName_ = makeJTextField();
         labelUserName_.setLabelFor(textFieldUserName_);

         // The model starts with whatever entry was set before the panel existed.
         tableModel_ = new InstallServicePackEntryInstalledFeaturesTableModel(getInstallServicePackEntry());
         table_ = new SortableTable(tableModel_, new TableSorter());
         table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         table_.setRowSelectionAllowed(true);
         table_.setColumnSelectionAllowed(false);
         table_.setCellSelectionEnabled(false);

         tableScrollPane_ = makeJScrollPane(table_);
         tableScrollPane_.setViewportView(table_);

         rowNumberTable_ = new RowNumberTable(table_);
         tableScrollPane_.setRowHeaderView(rowNumberTable_);
         tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());

         // Replacing the column model leaves the table with no columns, so
         // createDefaultColumnsFromModel must follow to rebuild them from the table model into the
         // filterable model.
         filterableTableColumnModel_ = new FilterableTableColumnModel();
         table_.setColumnModel(filterableTableColumnModel_);
         table_.createDefaultColumnsFromModel();

         table_.getTableHeader().addMouseListener(
            new MouseAdapter()
            {
               public void mouseClicked(MouseEvent e)
               {
                  // Checks both the third mouse button and the platform popup trigger so the
                  // column menu opens on a right-click on any platform.
                  if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
                  {
                     // The menu is rebuilt on every click, so it reflects the columns currently
                     // shown or hidden in the filterable model.
                     tableColumnFilterPopupMenu_ =
                        TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
                                                                   rowNumberTable_,
                                                                   filterableTableColumnModel_);
                     // Anchored at the click's x position and the top edge of the header.
                     tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                  }
               }
            });

         // Layout needs every label, field and the scroll pane to exist, so it runs only after all
         // of them are created.
         doAdds();

         // The setters skipped the text fields while they were null; calling them again with the
         // stored values applies the enabled flag, the field texts and the table contents to the
         // new components.
         setPanelEnabled(getPanelEnabled());
         setInstallServicePackEntry(getInstallServicePackEntry());
      }
      return panel_;
   }


   /**
    * Method to be implemented by concrete InstallationPanelDelegate class to update the components displayed on the panel.
    */
   public void updatePanel()
   {
      // Each label is null until getSwingPanel runs, so every step is guarded and a call before
      // the panel is built only re-sizes.
      if (labelTimestamp_ != null)
      {
         labelTimestamp_.setText(getTimestampLabelMessage());
      }
      if (labelVersion_ != null)
      {
         labelVersion_.setText(getVersionLabelMessage());
      }
      if (labelServicePackID_ != null)
      {
         labelServicePackID_.setText(getServicePackIDLabelMessage());
      }
      if (labelUserName_ != null)
      {
         labelUserName_.setText(getUserNameLabelMessage());
      }

      // Label text widths may have changed, so the field widths and table height are recomputed
      // for the current size.
      setSize(getSize());
   }


   /**
    * Method to be implemented by concrete InstallationPanelDelegate class to release resources when the panel is no longer in focus.
    */
   public void leavePanel()
   {
   }


   /**
    * Gives every text field the width left after the widest label, and the table the height left
    * after the field rows. Example: a 600x400 size with a widest label of 93 pixels gives
    * maximumWidth 588, labelWidth 100 and textFieldWidth 488; four fields 20 pixels tall leave 400
    * - 25 - 4 * 27 = 267 for the table. A null size changes nothing.
    */
   public void setSize(Dimension d)
   {
      if (d != null)
      {
         int maximumWidth = d.width - 12;
         int labelWidth = 0;
         JLabel labels[] = new JLabel[] { labelTimestamp_,
                                          labelVersion_,
                                          labelServicePackID_,
                                          labelUserName_ };
         for (JLabel label : labels)
         {
            if (label != null)
            {
               FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
               labelWidth = Math.max( labelWidth,
                                      (int)fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth() );
            }
         }
         // Adds the 7-pixel strut that doAdds places between each label and its field.
         labelWidth += 7;
         int textFieldWidth = maximumWidth - labelWidth;
         // Passed to LayoutHelper as the lower limit for the field width.
         int minimumTextFieldWidth = 50;
         int scrollPaneHeight = d.height - 25;
         JTextField textFields[] = new JTextField[] { textFieldTimestamp_,
                                                      textFieldVersion_,
                                                      textFieldServicePackID_,
                                                      textFieldUserName_ };
         for (JTextField textField : textFields)
         {
            if (textField != null)
            {
               LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
               // Each field row takes its own height plus the 7-pixel strut between rows, which is
               // taken off the table's height.
               scrollPaneHeight -= (textField.getPreferredSize().height + 7);
            }
         }

         if (tableScrollPane_ != null)
         {
            tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneHeight));
         }

         // The base class size is set only after the component sizes are computed.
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
    * The flag is stored even when no fields exist yet, so getSwingPanel can apply it later.
    */
   public void setPanelEnabled(boolean panelEnabled)
   {
      panelEnabled_ = panelEnabled;

      JTextField textFields[] = new JTextField[] { textFieldTimestamp_,
                                                   textFieldVersion_,
                                                   textFieldServicePackID_,
                                                   textFieldUserName_ };
      for (JTextField textField : textFields)
      {
         if (textField != null)
         {
            textField.setEnabled(panelEnabled_);
         }
      }
   }


   public DateFormat getDateFormat()
   {
      return dateFormat_;
   }


   /**
    * Reformats the timestamp field at once with the new format; if the field does not exist yet,
    * the format is only stored and is used when the entry is next set.
    */
   public void setDateFormat(DateFormat dateFormat)
   {
      dateFormat_ = dateFormat;

      if (textFieldTimestamp_ != null)
      {
         String text = "";
         InstallServicePackEntry installServicePackEntry = getInstallServicePackEntry();
         if (installServicePackEntry != null)
         {
            Timestamp timestamp = installServicePackEntry.getTimestamp();
            if (timestamp != null)
            {
               if (dateFormat_ != null)
               {
                  try
                  {
                     text = dateFormat_.format(timestamp);
                  }
                  catch (Throwable t)
                  {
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
         String toolTipText = text;
         // Blank text gives a null tooltip, which turns the tooltip off instead of showing an
         // empty one.
         if ( (toolTipText != null) && (toolTipText.trim().length() == 0) )
         {
            toolTipText = null;
         }
         textFieldTimestamp_.setToolTipText(toolTipText);
      }
   }


   public InstallServicePackEntry getInstallServicePackEntry()
   {
      return installServicePackEntry_;
   }


   /**
    * Turns the entry into display strings: the timestamp via the date format or its own string
    * form, the version via toPrettyString, and the user name as is. A null entry, or a null value
    * inside it, leaves that field empty.
    */
   public void setInstallServicePackEntry(InstallServicePackEntry installServicePackEntry)
   {
      installServicePackEntry_ = installServicePackEntry;
      String timestampText = "";
      String versionString = "";
      String userNameString = "";
      if (installServicePackEntry_ != null)
      {
         Timestamp timestamp = installServicePackEntry_.getTimestamp();
         if (timestamp != null)
         {
            DateFormat dateFormat = getDateFormat();
            if (dateFormat != null)
            {
               try
               {
                  timestampText = dateFormat.format(timestamp);
               }
               catch (Throwable t)
               {
                  timestampText = timestamp.toString();
               }
            }
            else
            {
               timestampText = timestamp.toString();
            }
         }

         Version version = installServicePackEntry_.getVersion();
         if (version != null)
         {
            versionString = version.toPrettyString();
         }

         String userName = installServicePackEntry_.getUserName();
         if (userName != null)
         {
            userNameString = userName;
         }
      }
      if (textFieldTimestamp_ != null)
      {
         textFieldTimestamp_.setText(timestampText);
         String toolTipText = timestampText;
         if ( (toolTipText != null) && (toolTipText.trim().length() == 0) )
         {
            toolTipText = null;
         }
         textFieldTimestamp_.setToolTipText(toolTipText);
      }
      if (textFieldVersion_ != null)
      {
         textFieldVersion_.setText(versionString);
         String toolTipText = versionString;
         if ( (toolTipText != null) && (toolTipText.trim().length() == 0) )
         {
            toolTipText = null;
         }
         textFieldVersion_.setToolTipText(toolTipText);
      }
      // The service pack ID is set straight from the entry and, unlike the other fields, gets no
      // tooltip.
      if (textFieldServicePackID_ != null)
      {
         if (installServicePackEntry_ != null)
         {
            textFieldServicePackID_.setText(installServicePackEntry_.getServicePackID());
         }
         else
         {
            textFieldServicePackID_.setText("");
         }
      }
      if (textFieldUserName_ != null)
      {
         textFieldUserName_.setText(userNameString);
         String toolTipText = userNameString;
         if ( (toolTipText != null) && (toolTipText.trim().length() == 0) )
         {
            toolTipText = null;
         }
         textFieldUserName_.setToolTipText(toolTipText);
      }
      // The table model exists only once the table does, so both the model update and the label
      // refresh wait until the panel is built.
      if (table_ != null)
      {
         tableModel_.setInstallServicePackEntry(installServicePackEntry_);
         updatePanel();
      }
   }


   protected String getTimestampLabelMessage()
   {
      return localizeMessage(getMessageBundle(), TIMESTAMP_LABEL_MESSAGE);
   }


   protected String getVersionLabelMessage()
   {
      return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
   }


   /**
    * The localized word for a service pack is passed as the argument of the ID label message.
    */
   protected String getServicePackIDLabelMessage()
   {
      String servicePack = localizeMessage(getMessageBundle(), SERVICE_PACK_MESSAGE);
      String arguments[] = new String[] { servicePack };
      return localizeMessage(getMessageBundle(), SERVICE_PACK_ID_LABEL_MESSAGE, arguments);
   }


   protected String getUserNameLabelMessage()
   {
      return localizeMessage(getMessageBundle(), USER_NAME_LABEL_MESSAGE);
   }


   /**
    * Stacks four rows vertically, each a label, glue pushing the field to the right edge, a
    * 7-pixel gap, the field and a 10-pixel right margin, with 7 pixels between rows and the
    * feature table last. These gaps are the constants that setSize subtracts.
    */
   private void doAdds()
   {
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
      boxBuilder.add(labelServicePackID_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(7);
      boxBuilder.add(textFieldServicePackID_);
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

      panelInner_.add(boxBuilder.getTopLevelBox());
      panel_.add(panelInner_);
   }


   /**
    * False until setPanelEnabled is called, so the fields start disabled.
    */
   private boolean panelEnabled_;
   /**
    * When null, timestamps are shown with Timestamp.toString.
    */
   private DateFormat dateFormat_;
   private InstallServicePackEntry installServicePackEntry_;
   private JLabel labelTimestamp_;
   private JTextField textFieldTimestamp_;
   private JLabel labelVersion_;
   private JTextField textFieldVersion_;
   private JLabel labelServicePackID_;
   private JLabel labelUserName_;
   private JTextField textFieldUserName_;
   private JTextField textFieldServicePackID_;
   private InstallServicePackEntryInstalledFeaturesTableModel tableModel_;
   private SortableTable table_;
   private JScrollPane tableScrollPane_;
   private RowNumberTable rowNumberTable_;
   private FilterableTableColumnModel filterableTableColumnModel_;
   private JPopupMenu tableColumnFilterPopupMenu_;


   /**
    * Lists the entry's updated features in a single String column, one row per feature. Its own
    * installServicePackEntry_ field hides the panel's field of the same name, so the panel must
    * pass each new entry through setInstallServicePackEntry to keep the two in step.
    */
   private class InstallServicePackEntryInstalledFeaturesTableModel
      extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;
      private static final String COLUMN_UPDATED_FEATURES_MESSAGE = "installServicePackEntryPanel.columnUpdatedFeatures";


      public InstallServicePackEntryInstalledFeaturesTableModel(InstallServicePackEntry installServicePackEntry)
      {
         super();
         installServicePackEntry_ = installServicePackEntry;
      }


      public void setInstallServicePackEntry(InstallServicePackEntry installServicePackEntry)
      {
         installServicePackEntry_ = installServicePackEntry;
         // Tells the table to re-read all rows, since the feature count may differ from the
         // previous entry.
         fireTableDataChanged();
      }


      public InstallServicePackEntry getInstallServicePackEntry()
      {
         return installServicePackEntry_;
      }


      public Class<?> getColumnClass(int columnIndex)
      {
         Class<?> result = null;
         // Any other column index yields a null class.
         if (columnIndex == 0)
            result = String.class;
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
            key = COLUMN_UPDATED_FEATURES_MESSAGE;
         return LocalizationHelper.localizeMessage(getMessageBundle(), key);
      }


      /**
       * Zero rows when there is no entry or the entry has no feature list.
       */
      public int getRowCount()
      {
         int result = 0;
         InstallServicePackEntry installServicePackEntry = getInstallServicePackEntry();
         if (installServicePackEntry != null)
         {
            List<String> features = installServicePackEntry.getFeatures();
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
         InstallServicePackEntry installServicePackEntry = getInstallServicePackEntry();
         if (installServicePackEntry != null)
         {
            List<String> features = installServicePackEntry.getFeatures();
            if (features != null)
            {
               // The row index goes straight to the list, so it must lie within the count from
               // getRowCount; any column other than 0 gives null.
               if (column == 0)
                  result = features.get(row);
            }
         }
         return result;
      }


      /**
       * Column names are read from the same bundle as the panel's labels.
       */
      public String getMessageBundle()
      {
         return "CommonMessages";
      }


      private InstallServicePackEntry installServicePackEntry_;

   }

}
