package com.zaldetra.install.ui.swing.table;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

/**
 * TableHelper is a utility class with static methods that operate on tables.
 *
 */
public final class TableHelper
{
    /**
     * Create a JPopupMenu that acts as a column filter.
     *
     * @param tableScrollPane  The JScrollPane the table is embeded in
	 * @param rowNumberTable   The RowNumberTable to use
     * @param filterableTableColumnModel The FilterableTableColumnModel to use
     * @return A JPopupMenu useful to filter columns
     */
    public static JPopupMenu makeTableColumnFilterPopupMenu(final JScrollPane tableScrollPane,
		final RowNumberTable rowNumberTable,
         final FilterableTableColumnModel filterableTableColumnModel)
    {
        JPopupMenu popupMenu = SwingHelper.makeJPopupMenu();
        String rowLabel = LocalizationHelper.localizeMessage("CommonMessages", TABLE_ROW_MESSAGE);
        JCheckBoxMenuItem rowCheckBox = SwingHelper.makeJCheckBoxMenuItem();

        rowCheckBox.setText(rowLabel);

        // The row numbers count as shown when the upper left corner holds a component, the header
        // set by the row checkbox.
        boolean rowNumbersShowing = tableScrollPane.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER) != null;

        rowCheckBox.setSelected(rowNumbersShowing);

        rowCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) actionEvent.getSource();
                boolean selected = checkBoxMenuItem.isSelected();

                if (selected)
                {
                    tableScrollPane.setRowHeaderView(rowNumberTable);
            		// The row number header goes in the corner so it lines up above the row number
            		// column.
            		tableScrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTable.getTableHeader());
                }
                else
                {
			        tableScrollPane.setRowHeaderView(null);
        			tableScrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, null);
                }
            }
        });

        popupMenu.add(rowCheckBox);

        // With false, the count and the columns include hidden ones, so every column gets a
        // checkbox.
        int columnCount = filterableTableColumnModel.getColumnCount(false);
        JCheckBoxMenuItem[] checkBoxMenuItems = new JCheckBoxMenuItem[columnCount];

        for (int idx = 0; idx < columnCount; idx++)
        {
            final TableColumn tableColumn = filterableTableColumnModel.getColumn(idx, false);
            Object headerObject = tableColumn.getHeaderValue();

            // Columns with a null header value get no checkbox, which leaves a null entry in the
            // array.
            if (headerObject != null)
            {
                String label = headerObject.toString();

                checkBoxMenuItems[idx] = SwingHelper.makeJCheckBoxMenuItem();
                checkBoxMenuItems[idx].setText(label);

                boolean visible = filterableTableColumnModel.getColumnVisible(tableColumn);
                checkBoxMenuItems[idx].setSelected(visible);

                checkBoxMenuItems[idx].addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent actionEvent)
                    {
                        JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) actionEvent.getSource();
                        boolean isSelected = checkBoxMenuItem.isSelected();

                        filterableTableColumnModel.setColumnVisible(tableColumn, isSelected);
                    }
                });

                popupMenu.add(checkBoxMenuItems[idx]);
            }
        }

        // enable/disable the checkbox depending on whether there is only one column left in the table

        int visibleColumnCount = filterableTableColumnModel.getColumnCount();

        // if we're down to one, we need to keep that checkbox item selected (can't turn if off)

        if (visibleColumnCount == 1)
        {
            for (int idx = 0; idx < checkBoxMenuItems.length; idx++)
            {
                if (checkBoxMenuItems[idx] != null && checkBoxMenuItems[idx].isSelected())
                {
                    checkBoxMenuItems[idx].setEnabled(false);
                }
            }
        }
        else
        {
            for (int idx = 0; idx < checkBoxMenuItems.length; idx++)
            {
                if (checkBoxMenuItems[idx] != null)
                {
                    checkBoxMenuItems[idx].setEnabled(true);
                }
            }
        }

        return popupMenu;
    }

    //
    // Private constructor to prevent instantiation of TableHelper.
    //
    private TableHelper()
    {
    }

    private static final String TABLE_ROW_MESSAGE = "table.row";    // NOI18N
}
