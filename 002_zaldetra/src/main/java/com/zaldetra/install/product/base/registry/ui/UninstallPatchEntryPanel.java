/*
 * Displays one uninstall patch entry as a Swing panel: four labelled text fields (timestamp,
 * version, patch ID, user name) sit above a sortable one-column table that lists the entry's
 * features. getSwingPanel builds all components on its first call, lays them out through doAdds,
 * and then re-applies the stored enabled state and entry so that values set earlier reach the new
 * fields. setUninstallPatchEntry, setDateFormat and setPanelEnabled may be called before or after
 * construction; they always store the value but update only the components that already exist.
 * setSize gives every text field the width left after the widest localized label and gives the
 * table the height left under the fields. updatePanel refreshes the label texts and re-runs that
 * sizing.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.UninstallPatchEntry;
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

/**
 * Relies on panel_, panelInner_, the make* factories, placeInCleanPanel, localizeMessage and
 * getSize, which are not declared here and so come from BaseInstallationPanelDelegate.
 */
public class UninstallPatchEntryPanel extends BaseInstallationPanelDelegate
{
   // Message identifiers
   private static final String TIMESTAMP_LABEL_MESSAGE = "uninstallPatchEntryPanel.labelTimestamp";
   private static final String VERSION_LABEL_MESSAGE = "uninstallPatchEntryPanel.labelVersion";
   /**
    * This key is localized on its own, and the result is passed as the single argument of the
    * patch ID label message.
    */
   private static final String PATCH_MESSAGE = "patch";
   private static final String PATCH_ID_LABEL_MESSAGE = "uninstallPatchEntryPanel.labelPatchID";
   private static final String USER_NAME_LABEL_MESSAGE = "uninstallPatchEntryPanel.labelUserName";

   // Layout data
   private boolean panelEnabled_;
   /**
    * When this is null, or when formatting throws, timestamps are shown with Timestamp.toString()
    * instead.
    */
   private DateFormat dateFormat_;

   // Model data
   private UninstallPatchEntry uninstallPatchEntry_;

   // Swing components
   private JLabel labelTimestamp_;
   private JTextField textFieldTimestamp_;
   private JLabel labelVersion_;
   private JTextField textFieldVersion_;
   private JLabel labelPatchID_;
   private JTextField textFieldPatchID_;
   private JLabel labelUserName_;
   private JTextField textFieldUserName_;

   /**
    * Holds its own reference to the entry, and setUninstallPatchEntry keeps that reference in step
    * with uninstallPatchEntry_ once the table exists.
    */
   private UninstallPatchEntryUninstalledFeaturesTableModel tableModel_;
   private SortableTable table_;
   private JScrollPane tableScrollPane_;
   private RowNumberTable rowNumberTable_;
   /**
    * Installed as the table's column model and handed to the popup builder each time the header is
    * right-clicked.
    */
   private FilterableTableColumnModel filterableTableColumnModel_;
   /**
    * Rebuilt on every qualifying header click rather than created once.
    */
   private JPopupMenu tableColumnFilterPopupMenu_;

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.PanelDelegate#conditionsMet()
    */
   public boolean conditionsMet()
   {
      // The panel has no preconditions, so it is always offered.
      return true;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
    */
   public JComponent getSwingPanel()
   {
      // Components are created only on the first call; later calls return the same panel_ without
      // rebuilding anything.
      if (panel_ == null)
      {
         // Make the panel
         panelInner_ = makeJPanel();
         // panel_ wraps panelInner_, and doAdds later adds panelInner_ back into panel_ once its
         // contents are built.
         panel_ = placeInCleanPanel(panelInner_);

         // Make the labels
         labelTimestamp_ = makeJLabel();
         textFieldTimestamp_ = makeJTextField();
         // setLabelFor links each label to its field, so mnemonics and accessibility tools treat
         // them as a pair.
         labelTimestamp_.setLabelFor(textFieldTimestamp_);
         labelVersion_ = makeJLabel();
         textFieldVersion_ = makeJTextField();
         labelVersion_.setLabelFor(textFieldVersion_);
         labelPatchID_ = makeJLabel();
         textFieldPatchID_ = makeJTextField();
         labelPatchID_.setLabelFor(textFieldPatchID_);
         labelUserName_ = makeJLabel();
         textFieldUserName_ = makeJTextField();
         labelUserName_.setLabelFor(textFieldUserName_);

         // Make the table
         tableModel_ = new UninstallPatchEntryUninstalledFeaturesTableModel(getUninstallPatchEntry());
         // The table is built on the model that holds whatever entry was set before construction,
         // possibly null, which gives zero rows.
         table_ = new SortableTable(tableModel_, new TableSorter());
         // Together with the next three calls, this allows only whole single rows to be selected,
         // never columns or single cells.
         table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         table_.setRowSelectionAllowed(true);
         table_.setColumnSelectionAllowed(false);
         table_.setCellSelectionEnabled(false);
         tableScrollPane_ = makeJScrollPane(table_);
         tableScrollPane_.setViewportView(table_);
         // The row-number table becomes the scroll pane's row header, and its header fills the
         // upper-left corner so the header row lines up across the whole width.
         rowNumberTable_ = new RowNumberTable(table_);
         tableScrollPane_.setRowHeaderView(rowNumberTable_);
         tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
         filterableTableColumnModel_ = new FilterableTableColumnModel();
         // The column model must be swapped in before createDefaultColumnsFromModel, so the
         // model's columns are created inside the filterable model; without that call the new
         // column model would hold no columns.
         table_.setColumnModel(filterableTableColumnModel_);
         table_.createDefaultColumnsFromModel();
         table_.getTableHeader().addMouseListener(new MouseAdapter()
         {
            public void mouseClicked(MouseEvent e)
            {
               // Checks button 3 as well as isPopupTrigger, because on some platforms the trigger
               // is reported on press or release rather than on click; the menu opens at the
               // click's x on the header's top edge.
               if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
               {
                  tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
                  tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
               }
            };
         });

         // Put everything in the panel
         doAdds();

         // Update things
         setPanelEnabled(getPanelEnabled());
         // Re-applying the stored entry fills the fields that were still null when it was first
         // set; because table_ now exists, this also calls updatePanel, which sets the label texts
         // and sizes the layout.
         setUninstallPatchEntry(getUninstallPatchEntry());
      }

      return panel_;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.PanelDelegate#updatePanel()
    */
   public void updatePanel()
   {
      // Update the localized components
      if (labelTimestamp_ != null)
      {
         // Each label is null-checked because updatePanel can run before getSwingPanel has built
         // anything.
         labelTimestamp_.setText(getTimestampLabelMessage());
      }
      if (labelVersion_ != null)
      {
         labelVersion_.setText(getVersionLabelMessage());
      }
      if (labelPatchID_ != null)
      {
         labelPatchID_.setText(getPatchIDLabelMessage());
      }
      if (labelUserName_ != null)
      {
         labelUserName_.setText(getUserNameLabelMessage());
      }

      // Recompute the text field widths based on the new labels
      setSize(getSize());
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.PanelDelegate#leavePanel()
    */
   public void leavePanel()
   {
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
    */
   public void setSize(Dimension d)
   {
      // A null size is ignored entirely, and super.setSize is skipped as well.
      if (d != null)
      {
         // Adjust the field width
         int maximumWidth = d.width - 12;
         // labelWidth becomes the pixel width of the widest label text; labels whose text is still
         // unset contribute whatever getStringBounds gives for that text.
         int labelWidth = 0;
         JLabel[] labels =
            {
               labelTimestamp_, labelVersion_, labelPatchID_, labelUserName_
            };
         for (JLabel label : labels)
         {
            if (label != null)
            {
               FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
               labelWidth = Math.max(labelWidth,
                                     (int)fontMetrics.getStringBounds(label.getText(),
                                                                      label.getGraphics())
                                                     .getWidth());
            }
         }
         // The 7 pixels match the strut that doAdds places between each label and its field; for
         // example, d.width 500 gives maximumWidth 488, and a widest label of 93 gives labelWidth
         // 100 and textFieldWidth 388.
         labelWidth = labelWidth + 7;
         int textFieldWidth = maximumWidth - labelWidth;
         // Passed to LayoutHelper as the lower bound, so a very narrow panel does not squeeze the
         // fields below it.
         final int minimumTextFieldWidth = 50;

         // Adjust the table height
         int scrollPaneHeight = d.height - 25;

         // For each text field, adjust the width and keep track of the total height
         JTextField[] textFields =
            {
               textFieldTimestamp_, textFieldVersion_, textFieldPatchID_, textFieldUserName_
            };
         for (JTextField textField : textFields)
         {
            if (textField != null)
            {
               LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
               // Each field uses its preferred height plus the 7-pixel strut between rows; for
               // example, d.height 400 starts at 375, and four 20-pixel fields leave 375 - 4 × 27
               // = 267 for the table.
               scrollPaneHeight -= textField.getPreferredSize().height + 7;
            }
         }

         // Adjust the scroll pane size
         if (tableScrollPane_ != null)
         {
            // The table spans the full maximumWidth, since it has no label beside it.
            tableScrollPane_.setPreferredSize(new Dimension(maximumWidth,
                                                            scrollPaneHeight));
         }

         // Make the call to super
         super.setSize(d);
      }
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
    */
   public String getMessageBundle()
   {
      // The outer panel and the inner table model both look up messages in this bundle.
      return "CommonMessages";
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.PanelEnabledEntity#getPanelEnabled()
    */
   public boolean getPanelEnabled()
   {
      return panelEnabled_;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.ui.PanelEnabledEntity#setPanelEnabled(boolean)
    */
   public void setPanelEnabled(boolean panelEnabled)
   {
      // The flag is stored even when no fields exist yet, so getSwingPanel can apply it after
      // construction; the table's enabled state is left unchanged.
      panelEnabled_ = panelEnabled;

      // Set the enabled state for the text fields
      JTextField[] textFields =
         {
            textFieldTimestamp_, textFieldVersion_, textFieldPatchID_, textFieldUserName_
         };
      for (JTextField textField : textFields)
      {
         if (textField != null)
         {
            textField.setEnabled(panelEnabled_);
         }
      }

      // TODO Should the table also be set enabled?
   }

   /**
    * @return the dateFormat
    */
   public DateFormat getDateFormat()
   {
      return dateFormat_;
   }

   /**
    * @param dateFormat the dateFormat to set
    */
   public void setDateFormat(DateFormat dateFormat)
   {
      dateFormat_ = dateFormat;
      
      if (textFieldTimestamp_ != null)
      {
         // Stays empty when there is no entry or no timestamp, which clears the field.
         String text = "";

         UninstallPatchEntry uninstallPatchEntry = getUninstallPatchEntry();
         if (uninstallPatchEntry != null)
         {
            Timestamp timestamp = uninstallPatchEntry.getTimestamp();
            if (timestamp != null)
            {
               if (dateFormat_ != null)
               {
                  try
                  {
                     // Any Throwable from the formatter falls back to toString, so a bad format
                     // never leaves the field stale.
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

         // Whitespace-only text becomes a null tooltip, which in Swing turns the tooltip off
         // instead of showing an empty box.
         String toolTipText = text;
         if ((toolTipText != null) && (toolTipText.trim().length() == 0))
         {
            toolTipText = null;
         }
         textFieldTimestamp_.setToolTipText(toolTipText);
      }
   }

   /**
    * @return the uninstallPatchEntry
    */
   public UninstallPatchEntry getUninstallPatchEntry()
   {
      return uninstallPatchEntry_;
   }

   /**
    * @param uninstallPatchEntry the uninstallPatchEntry to set
    */
   public void setUninstallPatchEntry(UninstallPatchEntry uninstallPatchEntry)
   {
      // Empty strings are the defaults for every field, so passing null clears all of them.
      uninstallPatchEntry_ = uninstallPatchEntry;

      // Extract the updated text fields
      String timestampText = "";
      String versionString = "";
      String userNameString = "";
      if (uninstallPatchEntry_ != null)
      {
         Timestamp timestamp = uninstallPatchEntry_.getTimestamp();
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

         Version version = uninstallPatchEntry_.getVersion();
         if (version != null)
         {
            // The version is shown through toPrettyString rather than toString.
            versionString = version.toPrettyString();
         }

         String userName = uninstallPatchEntry_.getUserName();
         if (userName != null)
         {
            userNameString = userName;
         }
      }

      // Update the text fields
      if (textFieldTimestamp_ != null)
      {
         textFieldTimestamp_.setText(timestampText);

         String toolTipText = timestampText;
         if ((toolTipText != null) && (toolTipText.trim().length() == 0))
         {
            toolTipText = null;
         }
         textFieldTimestamp_.setToolTipText(toolTipText);
      }
      if (textFieldVersion_ != null)
      {
         textFieldVersion_.setText(versionString);

         String toolTipText = versionString;
         if ((toolTipText != null) && (toolTipText.trim().length() == 0))
         {
            toolTipText = null;
         }
         textFieldVersion_.setToolTipText(toolTipText);
      }
      if (textFieldPatchID_ != null)
      {
         if (uninstallPatchEntry_ != null)
         {
            // The patch ID goes in unchanged, with no tooltip and no fallback for a null ID.
            textFieldPatchID_.setText(uninstallPatchEntry_.getPatchID());
         }
         else
         {
            textFieldPatchID_.setText("");
         }
      }
      if (textFieldUserName_ != null)
      {
         textFieldUserName_.setText(userNameString);

         String toolTipText = userNameString;
         if ((toolTipText != null) && (toolTipText.trim().length() == 0))
         {
            toolTipText = null;
         }
         textFieldUserName_.setToolTipText(toolTipText);
      }

      // Update the table
      if (table_ != null)
      {
         // Set the new model into the table
         tableModel_.setUninstallPatchEntry(uninstallPatchEntry_);

         // Update the panel
         updatePanel();
      }
   }

   /**
    * Returns a localized version of the label for the timestamp text field.
    * @return
    */
   protected String getTimestampLabelMessage()
   {
      // Each label getter resolves its key against getMessageBundle at call time, so updatePanel
      // picks up the current localization.
      return localizeMessage(getMessageBundle(), TIMESTAMP_LABEL_MESSAGE);
   }

   /**
    * Returns a localized version of the label for the version text field.
    * @return
    */
   protected String getVersionLabelMessage()
   {
      return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
   }

   /**
    * Returns a localized version of the label for the patch ID text field.
    * @return
    */
   protected String getPatchIDLabelMessage()
   {
      // The word for a patch is localized first and then substituted into the label message as its
      // only argument.
      String patch = localizeMessage(getMessageBundle(), PATCH_MESSAGE);
      String[] arguments =
         {
            patch
         };
      // The three-argument localizeMessage formats the arguments array into the message looked up
      // by this key.
      return localizeMessage(getMessageBundle(), PATCH_ID_LABEL_MESSAGE, arguments);
   }

   /**
    * Returns a localized version of the label for the user name text field.
    * @return
    */
   protected String getUserNameLabelMessage()
   {
      return localizeMessage(getMessageBundle(), USER_NAME_LABEL_MESSAGE);
   }

   /**
    * Puts everything in the panel.
    */
   private void doAdds()
   {
      // Builds a vertical box of four rows, each with label, glue, 7-pixel strut, field and a
      // 10-pixel right pad, with 7-pixel struts between rows; the glue pushes the fields to the
      // right so their edges line up.
      BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

      // Timestamp
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelTimestamp_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(7);
      boxBuilder.add(textFieldTimestamp_);
      // Pad on the right
      boxBuilder.addStrut(10);
      boxBuilder.endAxis();
      boxBuilder.addStrut(7);

      // Version
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelVersion_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(7);
      boxBuilder.add(textFieldVersion_);
      // Pad on the right
      boxBuilder.addStrut(10);
      boxBuilder.endAxis();
      boxBuilder.addStrut(7);

      // Patch ID
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelPatchID_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(7);
      boxBuilder.add(textFieldPatchID_);
      // Pad on the right
      boxBuilder.addStrut(10);
      boxBuilder.endAxis();
      boxBuilder.addStrut(7);

      // User name
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.add(labelUserName_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(7);
      boxBuilder.add(textFieldUserName_);
      // Pad on the right
      boxBuilder.addStrut(10);
      boxBuilder.endAxis();
      boxBuilder.addStrut(7);

      // Table
      boxBuilder.add(tableScrollPane_);

      // Adding the finished box to panelInner_ must come before panelInner_ is added to panel_,
      // which completes the wrapping started in getSwingPanel.
      panelInner_.add(boxBuilder.getTopLevelBox());
      panel_.add(panelInner_);
   }

   /**
    * Provides the table model used for the uninstalled features list in the
    * {@link UninstallPatchEntryPanel}.
    */
   private class UninstallPatchEntryUninstalledFeaturesTableModel extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;

      // Column identifiers
      private static final String COLUMN_UPDATED_FEATURES_MESSAGE = "uninstallPatchEntryPanel.columnUpdatedFeatures";

      /**
       * The currently represented uninstall patch entry.
       */
      private UninstallPatchEntry uninstallPatchEntry_;

      /**
       * Builds a new UninstallPatchEntryUninstalledFeaturesTableModel object.
       * @param uninstallPatchEntry
       */
      public UninstallPatchEntryUninstalledFeaturesTableModel(UninstallPatchEntry uninstallPatchEntry)
      {
         super();
         // The entry may be null, in which case the model reports zero rows until
         // setUninstallPatchEntry supplies one.
         uninstallPatchEntry_ = uninstallPatchEntry;
      }

      /**
       * Sets the uninstall patch entry for which the uninstalled features are to be
       * represented in the current table model.
       * @param uninstallPatchEntry
       */
      public void setUninstallPatchEntry(UninstallPatchEntry uninstallPatchEntry)
      {
         uninstallPatchEntry_ = uninstallPatchEntry;
         // Notifies the table, its sorter and the row-number header that every row may have
         // changed, so they re-query the row count and the values.
         fireTableDataChanged();
      }

      /**
       * Gets the currently represented uninstall patch entry.
       * @return
       */
      public UninstallPatchEntry getUninstallPatchEntry()
      {
         return uninstallPatchEntry_;
      }

      /* (non-Javadoc)
       * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
       */
      public Class<?> getColumnClass(int columnIndex)
      {
         Class<?> result = null;

         // Only column 0 exists; any other index yields null.
         if (columnIndex == 0)
         {
            result = String.class;
         }

         return result;
      }

      /* (non-Javadoc)
       * @see javax.swing.table.AbstractTableModel#getColumnCount()
       */
      public int getColumnCount()
      {
         // The single column lists feature names.
         return 1;
      }

      /* (non-Javadoc)
       * @see javax.swing.table.AbstractTableModel#getColumnName(int)
       */
      public String getColumnName(int columnIndex)
      {
         // Any index other than 0 looks up the empty key.
         String key = "";

         if (columnIndex == 0)
         {
            key = COLUMN_UPDATED_FEATURES_MESSAGE;
         }

         // Uses the static LocalizationHelper with this class's own getMessageBundle, which
         // returns the same bundle name as the outer panel.
         return LocalizationHelper.localizeMessage(getMessageBundle(), key);
      }

      /* (non-Javadoc)
       * @see javax.swing.table.TableModel#getRowCount()
       */
      public int getRowCount()
      {
         // Zero rows when there is no entry or its feature list is null.
         int result = 0;

         UninstallPatchEntry uninstallPatchEntry = getUninstallPatchEntry();
         if (uninstallPatchEntry != null)
         {
            List<String> features = uninstallPatchEntry.getFeatures();
            if (features != null)
            {
               result = features.size();
            }
         }

         return result;
      }

      /* (non-Javadoc)
       * @see javax.swing.table.TableModel#getValueAt(int, int)
       */
      public Object getValueAt(int row, int column)
      {
         Object result = null;

         UninstallPatchEntry uninstallPatchEntry = getUninstallPatchEntry();
         if (uninstallPatchEntry != null)
         {
            List<String> features = uninstallPatchEntry.getFeatures();
            if (features != null)
            {
               if (column == 0)
               {
                  // Reads the entry's feature list on every call, so changes to that list show up
                  // after the next refresh; an out-of-range row fails in List.get.
                  result = features.get(row);
               }
            }
         }

         return result;
      }

      /**
       * Declared inside the inner class, so within this class it takes precedence over the outer
       * panel's method of the same name.
       */
      public String getMessageBundle()
      {
         return "CommonMessages";
      }
   }
}
