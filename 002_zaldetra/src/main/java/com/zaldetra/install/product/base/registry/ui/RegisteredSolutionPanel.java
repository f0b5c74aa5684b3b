package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * The UI panel used to display a {@code RegisteredSolution}.  It will typically be a member of the
 * {@code RegisteredSolutionsPanel}.
 * 
 */
public class RegisteredSolutionPanel extends BaseInstallationPanelDelegate {

	/** The ID label message */
	private static final String ID_LABEL_MESSAGE = "registeredSolutionPanel.labelID";
	/** The registered products label message */
	private static final String LABEL_REGISTERED_PRODUCTS_MESSAGE = "registeredSolutionPanel.labelRegisteredProducts";

	/**
	 * True if the panel and and any subpanels are enabled, otherwise false. A disabled panel and 
	 * subpanels should not be able to be viewed unless the panel is the very first panel displayed when the installation
	 * program starts and no product or platform components have been selected yet. The ability to enable/disable the panels
	 * allows panels to be disabled at program start and then enabled once the user has selected product or platform components 
	 * on selected on the Choose Product Components screens. The ability to disable the subpanels is useful when the internal
	 * data model represented by the panel or subpanel may change during each program execution and hence we don't want the 
	 * panel to be displayed with invalid representation. 
	 */
	private boolean panelEnabled_;

	/** The registered solution data model that this UI panel displays. */
	private RegisteredSolution registeredSolution_;
	
	/** The ID label */
	private JLabel labelID_;
	/** The ID text field */
	private JTextField textFieldID_;
	
	/** The registered products label */
	private JLabel labelRegisteredProducts_;
	
	/** The registered product IDs table model */
	private RegisteredProductIDsTableModel tableModel_;
	/** The table to display the registered product information in */
    private SortableTable table_;
	/** The scroll pane on the table */
    private JScrollPane tableScrollPane_;
    /** The row number table to display row numbers */
    private RowNumberTable rowNumberTable_;
	/** The filterable table column model */
    private FilterableTableColumnModel filterableTableColumnModel_;
    /** The table column filter popup menu */
    private JPopupMenu tableColumnFilterPopupMenu_;
	
    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#conditionsMet()
     */
    @Override
	public boolean conditionsMet() {
		//Always return true. We will call setPanelEnabled() to control enabled/disabled
		return true;
	}

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#getSwingPanel()
     */
    @Override
	public JComponent getSwingPanel() {
        // Components are built only once, on the first call; later calls return the cached panel,
        // so every field below stays null until the panel is first requested.
        if(panel_ == null) {
            panelInner_ = makeJPanel();
            panel_ = placeInCleanPanel(panelInner_);
            
            labelID_ = makeJLabel();
            textFieldID_ = makeJTextField();
            labelID_.setLabelFor(textFieldID_);
            
            labelRegisteredProducts_ = makeJLabel();
            
            // The model is built from whatever solution was set before the panel existed, and it
            // may be null; the model then reports zero rows.
            tableModel_ = new RegisteredProductIDsTableModel(getRegisteredSolution());
    		table_ = new SortableTable(tableModel_, new TableSorter());
    		table_.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    		table_.setRowSelectionAllowed (true);
    		table_.setColumnSelectionAllowed (false);
    		table_.setCellSelectionEnabled (false);
    		
            labelRegisteredProducts_.setLabelFor(table_);

            tableScrollPane_ = makeJScrollPane(table_);
            // The viewport is set explicitly so the table is the scrolled view even if
            // makeJScrollPane wraps it some other way.
            tableScrollPane_.setViewportView (table_);
    		// The row number table follows the rows of table_, so it must be created after table_
    		// and its model exist.
    		rowNumberTable_ = new RowNumberTable(table_);
    		tableScrollPane_.setRowHeaderView(rowNumberTable_);
    		// The corner takes the row number table's header so the top-left cell lines up with
    		// the column header row.
    		tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // The filterable column model replaces the default one, and the columns are rebuilt
            // from the model because swapping in a new column model leaves it empty.
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
    		JTableHeader th = table_.getTableHeader();
    		th.addMouseListener(new MouseAdapter() {
    		    public void mouseClicked(MouseEvent e) {
    		    	// Both the right button and the platform popup trigger are checked, because
    		    	// the popup trigger flag is not set on mouse clicks on every platform.
    		    	if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
    		    		// The filter menu is rebuilt on each click so it reflects the current
    		    		// state of the column model.
    		    		tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
    		    		// The menu is anchored at y = 0 on the header, at the horizontal position
    		    		// of the click.
    		    		tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
    		    	}
    		    }
    		});

            // doAdds reads every component created above, so it must run after all of them exist.
            doAdds();
            
            // Values stored while the panel did not exist are reapplied now that the widgets
            // exist.
            setPanelEnabled(getPanelEnabled());
            setRegisteredSolution(getRegisteredSolution());
		}
        
		return panel_;
	}
	
    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#updatePanel()
     */
    @Override
	public void updatePanel() {
        // updatePanel can run before getSwingPanel has built the labels, so each one is checked
        // for null.
        if(labelID_ != null) {
			labelID_.setText(getIDLabelMessage());
		}
        if(labelRegisteredProducts_ != null) {
			labelRegisteredProducts_.setText(getRegisteredProductsMessage());
		}
		// Reapplying the current size recomputes widths, because the label text, and so its width,
		// may have just changed.
		setSize(getSize());
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.InstallationPanelDelegate#leavePanel()
	 */
	@Override
	public void leavePanel() {
	}
    
    /** Set the size for the panel.
     * This method is called by MainFrame whenever the panel is
     * displayed so all widgets that expand when the panel
     * size increases must be resized here.
     * 
     * @param d The dimension. May be null.
     */
    public void setSize(Dimension d) {
        // A null size is ignored and nothing is resized, including the superclass.
        if(d != null) {
            // Example: a width of 800 gives maximumWidth 765, and with a 100-pixel label the text
            // field becomes 765 - 100 - 7 = 658.
            int maximumWidth = d.width - 35;
            // The 320-pixel label allowance is used only when the label does not exist yet.
            int textFieldWidth = maximumWidth - 320;
            int minimumTextFieldWidth = 50;
            int scrollPaneInnerHeight = d.height - 25;

            if(labelID_ != null) {
    			FontMetrics fontMetrics = labelID_.getFontMetrics(labelID_.getFont());
    			// getGraphics may return null before the label is shown; getStringBounds still
    			// measures from the font metrics.
    			textFieldWidth = maximumWidth - (int)fontMetrics.getStringBounds(labelID_.getText(), labelID_.getGraphics()).getWidth();
    			// The 7 pixels match the strut between the label and the text field in doAdds.
    			textFieldWidth -= 7;
            }

            if(textFieldID_ != null) {
    			LayoutHelper.setJTextFieldWidth(textFieldID_, textFieldWidth, minimumTextFieldWidth);
    			// The 7 and 5 subtracted below match the struts that doAdds places after each row,
    			// so the table fills the height that is left.
    			scrollPaneInnerHeight -= textFieldID_.getPreferredSize().height + 7;
            }

            if(labelRegisteredProducts_ != null) {
    			scrollPaneInnerHeight -= labelRegisteredProducts_.getPreferredSize().height + 5;
            }

            if(tableScrollPane_ != null) {
            	// The preferred width is maximumWidth, not d.width, which leaves a 35-pixel margin
            	// for the borders and the row number column.
            	tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }
            
            super.setSize(d);
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#getMessageBundle()
     */
    public String getMessageBundle() {
        return "CommonMessages";
    }

	/**
	 * Returns if the panel and any subpanels is enabled. A disabled panel and subpanels should not be able to be viewed unless
	 * the product panel is the very first panel that is displayed when the installation program starts and no product or platform components 
	 * have been selected yet. This allows the panel to be disabled at program start and then enabled once the user selects 
	 * product or platform components on the Choose Product Components screens.
	 * 
	 * @return True if the panel and subpanels are enabled, otherwise false
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * Sets if the panel and any subpanels is enabled. A disabled panel and subpanels should not be able to be viewed unless
	 * the product panel is the very first panel that is displayed when the installation program starts and no product or platform 
	 * components have been selected yet. 
	 * 
	 * @param panelEnabled The value to indicate if the the panel and any subpanels is enabled
	 */
	public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;
        if(textFieldID_ != null) {
        	textFieldID_.setEnabled(panelEnabled_);
        }
	}
	
	/**
	 * Get the registered solution that this UI panel is displaying.
	 * 
     * @return The registered solution we are displaying.
     */
    public RegisteredSolution getRegisteredSolution() {
        return registeredSolution_;
    }

    /**
     * Set the registered solution that this UI panel should display.
	 * 
     * @param registeredSolution The registered solution.
     */
    public void setRegisteredSolution(RegisteredSolution registeredSolution) {
    	registeredSolution_ = registeredSolution;
        if(textFieldID_ != null) {
            // A null solution shows an empty ID. getID may itself return null, and that null is
            // passed straight to setText.
            String id = "";
            if(registeredSolution_ != null) {
                id = registeredSolution_.getID();
            }
            textFieldID_.setText(id);
            String toolTipText = id;
            // A blank ID gets no tooltip rather than an empty tooltip box.
            if(toolTipText != null && toolTipText.trim().length() == 0) {
            	toolTipText = null;
            }
            textFieldID_.setToolTipText(toolTipText);
        }
        if(table_ != null) {
            // table_ is created right after tableModel_, so the model is non-null whenever table_
            // is.
            tableModel_.setRegisteredSolution(registeredSolution_);
            updatePanel();
        }
    }

    /**
     * Get the ID label message.
     *
     * @return The message.
     */
    protected String getIDLabelMessage() {
    	return localizeMessage(getMessageBundle(), ID_LABEL_MESSAGE);
    }

    /**
     * Get the registered products label message.
     *
     * @return The message.
     */
    protected String getRegisteredProductsMessage() {
    	return localizeMessage(getMessageBundle(), LABEL_REGISTERED_PRODUCTS_MESSAGE);
    }

    /* Perform all the add() stuff. */
    private void doAdds() {
        
		// The layout is vertical: the ID row, a 7-pixel strut, the label row, a 5-pixel strut,
		// then the table. setSize depends on these strut sizes.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelID_);
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldID_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelRegisteredProducts_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(5);
		
		boxBuilder.add(tableScrollPane_);

		boxBuilder.addGlue();
		
		panelInner_.add(boxBuilder.getTopLevelBox());

        panel_.add(panelInner_);
	}

	/**
	 * This class represents a table model of the registered product IDs and whether they are local or remote.
	 */
    private class RegisteredProductIDsTableModel extends AbstractTableModel {

        /** Serial version number. */
        private static final long serialVersionUID = 1L;

        /** The model for this table model. */
        private RegisteredSolution registeredSolution_;

        /** The column header key for the local or remote column */
        private static final String COLUMN_LOCAL_OR_REMOTE_MESSAGE = "registeredSolutionPanel.columnLocalOrRemote";
        /** The column header key for the ID column */
        private static final String COLUMN_ID_MESSAGE = "registeredSolutionPanel.columnID";
        
        /** The key for the local message */
        private static final String LOCAL_MESSAGE = "registeredSolutionPanel.localMessage";
        /** The key for the remote message */
        private static final String REMOTE_MESSAGE = "registeredSolutionPanel.remoteMessage";

    	/**
    	 * Constructor.
    	 * 
    	 * @param registeredSolution The registered solution.
    	 */
    	public RegisteredProductIDsTableModel(RegisteredSolution registeredSolution) {
    		// The model keeps its own reference to the solution; the outer panel's
    		// setRegisteredSolution keeps the two in step.
    		registeredSolution_ = registeredSolution;
    	}
    	
        public void setRegisteredSolution(RegisteredSolution registeredSolution) {
            registeredSolution_ = registeredSolution;
            // Firing a data change makes the table and the row number table re-query the row
            // count.
            fireTableDataChanged();
        }

        public RegisteredSolution getRegisteredSolution() {
            return registeredSolution_;
        }
        
    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableModel#getColumnClass(int)
    	 */
    	public Class<?> getColumnClass(int columnIndex) {
    		Class<?> result = null;

    		// Any column other than 0 or 1 yields null.
    		if(columnIndex == 0 || columnIndex == 1) {
    			result = String.class;
    		}
    		
    		return result;
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableModel#getColumnCount()
    	 */
    	public int getColumnCount() {
    		return 2; //One for Local or Remote, and one for ID
    	}
    	
    	/* (non-Javadoc)
    	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
    	 */
    	public String getColumnName(int columnIndex) {
    		// An index other than 0 or 1 looks up the empty key.
    		String key = "";
    		if(columnIndex == 0) {
    			key = COLUMN_LOCAL_OR_REMOTE_MESSAGE;
    		} else if (columnIndex == 1) {
    			key = COLUMN_ID_MESSAGE;
    		}
    		
    		return LocalizationHelper.localizeMessage(getMessageBundle(), key);
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableModel#getRowCount()
    	 */
    	public int getRowCount() {
    		// Rows list the local IDs first, then the remote IDs. Example: 3 local and 2 remote
    		// IDs give 5 rows, and rows 3 and 4 are remote.
    		int result = 0;
    		
    		RegisteredSolution registeredSolution = getRegisteredSolution();

    		if(registeredSolution != null) {
    			List<String> registeredProductIDs = registeredSolution.getRegisteredProductIDs();
    			List<String> remoteRegisteredProductIDs = registeredSolution.getRemoteRegisteredProductIDs();
    			
    			//Any one may be null
    			if(registeredProductIDs != null) {
    				result += registeredProductIDs.size();
    			}

    			if(remoteRegisteredProductIDs != null) {
    				result += remoteRegisteredProductIDs.size();
    			}
    		}
    		
    		return result;
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableModel#getValueAt(int, int)
    	 */
    	public Object getValueAt(int row, int column) {
    		Object result = null;
    		
    		RegisteredSolution registeredSolution = getRegisteredSolution();

    		if(registeredSolution != null) {
    			List<String> registeredProductIDs = registeredSolution.getRegisteredProductIDs();
    			
    			int registeredProductIDsSize = 0;
    			if(registeredProductIDs != null) {
    				registeredProductIDsSize = registeredProductIDs.size();
    			}

    			// Rows before the end of the local list show local IDs; every later row is treated
    			// as remote.
    			if(registeredProductIDs != null && row < registeredProductIDsSize) {
    				//Local
    				if(column == 0) {
    					result = LocalizationHelper.localizeMessage(getMessageBundle(), LOCAL_MESSAGE);
    				} else if(column == 1) {
    					result = registeredProductIDs.get(row);
    				}
    			} else {
    				int remoteRegisteredProductIDsSize = 0;
    				List<String> remoteRegisteredProductIDs = registeredSolution.getRemoteRegisteredProductIDs();

    				//Must be a remote now
    				if(remoteRegisteredProductIDs != null) {
    					remoteRegisteredProductIDsSize = remoteRegisteredProductIDs.size();

    					// A row index beyond both lists returns null rather than throwing an
    					// exception.
    					if(row < registeredProductIDsSize + remoteRegisteredProductIDsSize) {
    						//Remote
    						if(column == 0) {
    							result = LocalizationHelper.localizeMessage(getMessageBundle(), REMOTE_MESSAGE);
    						} else if(column == 1) {
    							// The row is offset by the local count. Example: with 3 local IDs,
    							// row 4 maps to remote index 1.
    							result = remoteRegisteredProductIDs.get(row - registeredProductIDsSize);
    						}
    					}
    				}
    			}
    		}

    		return result;
    	}
    	
        /* (non-Javadoc)
         * @see com.zaldetra.install.ui.InstallationPanelDelegate#getMessageBundle()
         */
        public String getMessageBundle() {
            return "CommonMessages";
        }

    }

}
