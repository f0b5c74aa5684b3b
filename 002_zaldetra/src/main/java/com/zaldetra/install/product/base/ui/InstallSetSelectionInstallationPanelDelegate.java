/*
 * Builds and runs an installer wizard page that offers install sets as radio buttons and turns the
 * chosen set into active product features when the page is left. getSwingPanel builds the widgets
 * once, keeping one radio button, one description label and one detail label per set, in the order
 * getInstallSets returns them. updatePanel, setSize and doAdds walk those lists in step with
 * getInstallSets, so that method must return the same sets in the same order on every call. The
 * chosen set's ID is held in the installer property named by getInstallSetPropertyName, which
 * actionPerformed and mouseClicked write and getSelectedInstallSet and leavePanel read.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.installset.InstallSet;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class InstallSetSelectionInstallationPanelDelegate extends BaseInstallationPanelDelegate implements ActionListener, MouseListener
{
	/**
	 * Keys into the bundle named by getMessageBundle; each set has a description, detail and
	 * mnemonic key, looked up in the matching getDefault*InstallSet method.
	 */
	private static final String LABEL_HEADER_MESSAGE                         = "installSetSelectionPanel.labelHeader";
    private static final String INSTALL_SET_CUSTOM_DESCRIPTION               = "installSetSelectionPanel.installSet.custom.description";
    private static final String INSTALL_SET_CUSTOM_DETAIL                    = "installSetSelectionPanel.installSet.custom.detail";
    private static final String INSTALL_SET_CUSTOM_MNEMONIC                  = "installSetSelectionPanel.installSet.custom.mnemonic";
    private static final String INSTALL_SET_EXPRESS_DESCRIPTION              = "installSetSelectionPanel.installSet.express.description";
    private static final String INSTALL_SET_EXPRESS_DETAIL                   = "installSetSelectionPanel.installSet.express.detail";
    private static final String INSTALL_SET_EXPRESS_MNEMONIC                 = "installSetSelectionPanel.installSet.express.mnemonic";
    private static final String INSTALL_SET_FULL_DESCRIPTION                 = "installSetSelectionPanel.installSet.full.description";
    private static final String INSTALL_SET_FULL_DETAIL                      = "installSetSelectionPanel.installSet.full.detail";
    private static final String INSTALL_SET_FULL_MNEMONIC                    = "installSetSelectionPanel.installSet.full.mnemonic";
    private static final String INSTALL_SET_MINIMAL_DESCRIPTION              = "installSetSelectionPanel.installSet.minimal.description";
    private static final String INSTALL_SET_MINIMAL_DETAIL                   = "installSetSelectionPanel.installSet.minimal.detail";
    private static final String INSTALL_SET_MINIMAL_MNEMONIC                 = "installSetSelectionPanel.installSet.minimal.mnemonic";
    private static final String INSTALL_SET_TYPICAL_DESCRIPTION              = "installSetSelectionPanel.installSet.typical.description";
    private static final String INSTALL_SET_TYPICAL_DETAIL                   = "installSetSelectionPanel.installSet.typical.detail";
    private static final String INSTALL_SET_TYPICAL_MNEMONIC                 = "installSetSelectionPanel.installSet.typical.mnemonic";

	private Box					   		boxLabelHeader_;
	private JScrollPane	   		        scrollPaneInner_;
	/**
	 * Parallel to labelsDescription_ and labelsDetail_: entry i of each belongs to the set at
	 * position i of getInstallSets.
	 */
	private List<JRadioButton>			radioButtons_;
	private ButtonGroup   				buttonGroupChoice_;
	private List<JLabel>                labelsDescription_;
    private List<JLabel>                labelsDetail_;
    /**
     * Read-only, transparent HTML pane shown below the sets; its text is set in setSize, not when
     * it is built.
     */
    private JEditorPane                 contentEditorPane_;
    /**
     * Black strip drawn between the set list and the information panel; only placed on the page
     * when getInformationPanel returns a panel.
     */
    private JPanel                      panelSeparator_;
    /**
     * Optional right-hand panel from getInformationPanel; when null, the set list takes the full
     * width and the separator is never added.
     */
    private JPanel                      panelInformation_;
    
    public boolean skipOnFeatureInstallFailure()
    {
        return false;
    }

    /**
     * The page is shown only when getInstalledConfiguration returns null; with any installed
     * configuration it returns false.
     */
    public boolean conditionsMet()
    {
        boolean result = false;
        
        if ( getInstalledConfiguration() == null )
        {
            result = true;
        }
        
        return result;
    }

	public JComponent getSwingPanel() 
    {
		// Widgets are built only on the first call; later calls return the same panel, so the
		// lists below are filled exactly once.
		if (panel_ == null) 
        {
			panel_ = makeJPanel();

			box_	    = makeBox(BoxLayout.Y_AXIS);
			boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
			labelHeader_ = makeJLabel();
			labelHeader_.setLabelFor(panel_);
			
			panelInner_ = makeJPanel();
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

            buttonGroupChoice_ = new ButtonGroup();
            radioButtons_ = new ArrayList<JRadioButton>();
            labelsDescription_ = new ArrayList<JLabel>();
            labelsDetail_ = new ArrayList<JLabel>();
            
            // One radio button and two labels per set; the button's action command is the set ID,
            // which is the value later stored in the install set property.
            Iterator<InstallSet> iter = getInstallSets().iterator();
            while ( iter.hasNext() )
            {
                InstallSet installSet = iter.next();
                
                JRadioButton radioButton = makeJRadioButton();
                radioButton.setActionCommand(installSet.getID());
                radioButton.addActionListener(this);
                
                radioButtons_.add(radioButton);
                buttonGroupChoice_.add(radioButton);
                
                JLabel labelDescription = makeJLabel();
                Font font = labelDescription.getFont();
                // Bold and two points larger than the label's default font, so the set title
                // stands out from its detail text.
                labelDescription.setFont(font.deriveFont(Font.BOLD, font.getSize() + 2.0f));
                labelDescription.setLabelFor(radioButton);
                labelDescription.setIcon(installSet.getIcon());
                labelDescription.setDisabledIcon(installSet.getDisabledIcon());
                // Both labels listen for clicks so that clicking the text selects the set, as
                // mouseClicked shows.
                labelDescription.addMouseListener(this);
                
                labelsDescription_.add(labelDescription);
                
                JLabel labelDetail = makeJLabel();
                labelDetail.addMouseListener(this);
                
                labelsDetail_.add(labelDetail);
            }
            
            contentEditorPane_ = makeJEditorPane();
            contentEditorPane_.setBorder(null);
            contentEditorPane_.setOpaque(false);
            contentEditorPane_.setEditable(false);
            contentEditorPane_.setContentType("text/html");
            // The pane uses the header label's font, which matches the labels made by the same
            // factory.
            contentEditorPane_.setFont(labelHeader_.getFont());
            addHyperlinkListener(contentEditorPane_);
            
            panelInformation_ = getInformationPanel();
            
            panelSeparator_ = makeJPanel();
            panelSeparator_.setBackground(Color.BLACK);

			// doAdds must run after every widget above exists, because it places them without null
			// checks except for the help button and information panel.
			doAdds();
		}

		return panel_;
	}

	public void updatePanel() 
    {
        // With no stored set ID nothing is preselected, and the mnemonics below are not set on the
        // buttons either.
        String installationSet = getProperty(getInstallSetPropertyName(), null);

        if ( installationSet != null )
        {
            Iterator<InstallSet> installSetIter = getInstallSets().iterator();
            Iterator<JRadioButton> radioButtonsIter = radioButtons_.iterator();
            
            int index = 0;
            
            while ( installSetIter.hasNext() )
            {
                InstallSet currentInstallSet = installSetIter.next();
                JRadioButton currentRadioButton = radioButtonsIter.next();
                // Mnemonics are set here rather than at build time; the buttons iterator relies on
                // radioButtons_ having as many entries as getInstallSets.
                currentRadioButton.setMnemonic(currentInstallSet.getMnemonic());
                
                if ( installationSet.equals(currentRadioButton.getActionCommand()) )
                {
                    // setSelected does not fire an ActionEvent, so actionPerformed does not run
                    // and the hook is called directly below.
                    currentRadioButton.setSelected(true);
                    
                    installSetSelected(index);
                }
                
                index++;
            }
        }
        
        // Re-applies the current size so that all label, header and editor pane text is rebuilt.
        setSize(getSize());
	}

	public void leavePanel() 
    {
	    InstallationPanelBuilder builder = getBuilder();
		
	    // The product root feature is deactivated first; if no set is stored, nothing is
	    // reactivated and the root stays inactive.
	    builder.setFeatureActive(builder.getProductRootName(), false, true);
        
		InstallSet selectedInstallSet = getSelectedInstallSet();
        
        if ( selectedInstallSet != null )
        {
            List<String> installSetFeatures = selectedInstallSet.getFeatures();
            
            Iterator<String> iter = installSetFeatures.iterator();
            
            while ( iter.hasNext() )
            {
                // Each feature ID in the chosen set is activated, then the root is activated last.
                builder.setFeatureActive(iter.next(), true, false);
            }
            
            builder.setFeatureActive(builder.getProductRootName(), true, false);
        }
	}

	public String getMessageBundle() 
    {
		return "InstallerMessages";
	}

    public void setSize(Dimension d) 
    {
        if ( d != null ) 
        {
            // Leaves 12 pixels of margin; for d.width 600, maximumWidth is 588.
            int maximumWidth = d.width - 12;
            
            if ( labelHeader_ != null )
            {
                // Room for the header beside the help button: 588 - 55 = 533, less the help
                // button's preferred width when one exists.
                int labelHeaderWidth = maximumWidth - 55;
                
                if ( buttonHelp_ != null )
                {
                    labelHeaderWidth = (int)(labelHeaderWidth - buttonHelp_.getPreferredSize().getWidth());
                }
                
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), labelHeaderWidth));
            }
            
            // Without an information panel, labels get 588 - 85 = 503 pixels; with one and weight
            // 0.40, they get (int)(588 * 0.6) - 85 = 352 - 85 = 267.
            int labelWidth = maximumWidth - 85;
            double informationPanelScale = getInformationPanelResizeWeight();
            
            if ( panelInformation_ != null )
            {
                labelWidth = (int)(maximumWidth * (1.0 - informationPanelScale)) - 85;
            }
            
            if ( labelsDescription_ != null )
            {
                Iterator<InstallSet> installSetIter = getInstallSets().iterator();
                Iterator<JLabel> labelsDescriptionIter = labelsDescription_.iterator();
                Iterator<JLabel> labelsDetailIter = labelsDetail_.iterator();

                // A throwaway label lets Swing find which character of the description the
                // mnemonic points to, so the same character can be underlined in HTML.
                JLabel dummyLabel = makeJLabel();

                while ( installSetIter.hasNext() ) 
                {
                    InstallSet currentInstallSet = installSetIter.next();
                    JLabel currentDescriptionLabel = labelsDescriptionIter.next();
                    String description = currentInstallSet.getDescription();
                    
                    dummyLabel.setText(currentInstallSet.getDescription());
                    dummyLabel.setDisplayedMnemonic(currentInstallSet.getMnemonic());
                    
                    // Stays -1 when the mnemonic character is not in the text, leaving the
                    // description unmarked.
                    int index = dummyLabel.getDisplayedMnemonicIndex();
                    
                    if ( index >= 0 )
                    {
                        String head = description.substring(0, index);
                        char c = description.charAt(index);
                        String tail = description.substring(index + 1);
                        
                        // For description "Custom" with mnemonic C, the index is 0 and the text
                        // becomes "<u>C</u>ustom".
                        description = head + "<u>" + c + "</u>" + tail;
                    }
                    
                    currentDescriptionLabel.setText(wrapInHTMLTable(description, labelWidth));
                    
                    JLabel currentDetailLabel = labelsDetailIter.next();
                    
                    currentDetailLabel.setText(wrapInHTMLTable(currentInstallSet.getDetail(), labelWidth));
                }
            }
            
            if ( contentEditorPane_ != null )
            {
                // The message text is wrapped 20 pixels wider than the labels and placed inside an
                // html element, since the pane's content type is text/html.
                contentEditorPane_.setText(HTMLFormatter.createElementText("html", wrapInHTMLTable(getLocalizationMessagesMessage(), labelWidth + 20)));
                // Setting the caret to 0 keeps the pane scrolled to the start after its text is
                // replaced.
                contentEditorPane_.setCaretPosition(0);
            }
            
            if ( scrollPaneInner_ != null ) 
            {
                // Height left for the scroll pane once the header and 25 pixels are taken; for
                // d.height 400 and a 40-pixel header, 335. It never drops below 10.
                int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize().height - 25;
    
                if ( scrollPaneInnerHeight < 10 ) 
                {
                    scrollPaneInnerHeight = 10;
                }
    
                scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
                
                if ( panelSeparator_ != null )
                {
                    // The separator is one pixel wide and 20 pixels shorter than the scroll pane,
                    // 315 in the example above.
                    panelSeparator_.setPreferredSize(new Dimension(1, scrollPaneInnerHeight - 20));
                }
                
                if ( panelInformation_ != null )
                {
                    // Gets the weight share of the width: (int)(588 * 0.40) - 20 = 235 - 20 = 215
                    // pixels.
                    panelInformation_.setPreferredSize(new Dimension((int)(maximumWidth * informationPanelScale) - 20, scrollPaneInnerHeight - 20));
                }
            }
            
            // The superclass size is applied only after all text and preferred sizes are updated,
            // and not at all when d is null.
            super.setSize(d);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        String actionCommand = event.getActionCommand();
        // The cast holds because this listener is added only to the radio buttons built in
        // getSwingPanel.
        JRadioButton radioButton = (JRadioButton)event.getSource();
        
        // Only a selection is acted on; the ID stored in the property is the button's action
        // command, which is the set ID.
        if ( radioButton.isSelected() )
        {
            setProperty(getInstallSetPropertyName(), actionCommand);
            
            Iterator<JRadioButton> iter = radioButtons_.iterator();
            int index = 0;
            boolean found = false;
            
            while ( iter.hasNext() && !found )
            {
                // The button's position is found by identity, giving the index passed to
                // installSetSelected.
                if ( iter.next() == radioButton )
                {
                    installSetSelected(index);
                    
                    if ( panelInformation_ != null )
                    {
                        panelInformation_.invalidate();
                        panelInformation_.repaint();
                    }
                    
                    // Relayout after the hook so that any change the hook makes is sized against
                    // the current panel size.
                    setSize(getSize());
                }
                else
                {
                    index++;
                }
            }
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        Object source = e.getSource();
        
        // Description labels are searched first, then detail labels; the label's position in its
        // list picks the radio button at the same position.
        Iterator<JLabel> iter = labelsDescription_.iterator();
        boolean found = false;
        int index = 0;
        
        while ( iter.hasNext() && !found )
        {
            if ( iter.next() == source )
            {
                JRadioButton jRadioButton = radioButtons_.get(index);
                
                setProperty(getInstallSetPropertyName(), jRadioButton.getActionCommand());
                // setSelected does not fire an ActionEvent, so the property, hook call and
                // relayout from actionPerformed are repeated here by hand.
                jRadioButton.setSelected(true);
                found = true;
                
                installSetSelected(index);
                
                if ( panelInformation_ != null )
                {
                    panelInformation_.invalidate();
                    panelInformation_.repaint();
                }
                
                setSize(getSize());
            }
            else
            {
                index++;
            }
        }
        
        if ( !found )
        {
            // Reached only when the click came from a detail label; the index restarts at 0 for
            // the second list.
            iter = labelsDetail_.iterator();
            index = 0;

            while ( iter.hasNext() && !found )
            {
                if ( iter.next() == source )
                {
                    JRadioButton jRadioButton = radioButtons_.get(index);
                    
                    setProperty(getInstallSetPropertyName(), jRadioButton.getActionCommand());
                    jRadioButton.setSelected(true);
                    found = true;

                    installSetSelected(index);
                    
                    if ( panelInformation_ != null )
                    {
                        panelInformation_.invalidate();
                        panelInformation_.repaint();
                    }
                    
                    setSize(getSize());
                }
                else
                {
                    index++;
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
    
    /**
     * Installer property key holding the chosen set ID; every read and write of the selection in
     * this class goes through it.
     */
    protected String getInstallSetPropertyName()
    {
        return "INSTALL_SET";
    }
    
    protected String getHeaderMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
    }
    
    /**
     * Null when no set ID is stored or when the stored ID matches no set.
     */
    protected InstallSet getSelectedInstallSet()
    {
        return getInstallSet(getProperty(getInstallSetPropertyName(), null));
    }
    
    /**
     * Linear search by ID; a null ID or no match gives null, and with duplicate IDs the first set
     * wins.
     */
    protected InstallSet getInstallSet(String id)
    {
        InstallSet result = null;

        if ( id != null )
        {
            Iterator<InstallSet> iter = getInstallSets().iterator();
            
            while ( iter.hasNext() && ( result == null ) )
            {
                InstallSet current = iter.next();
                
                if ( id.equals(current.getID()) )
                {
                    result = current;
                }
            }
        }

        return result;
    }
    
    /**
     * Returns the set's position, or -1 when no ID matches; id must be non-null, since id.equals
     * is called on it.
     */
    protected int getInstallSetIndex(String id)
    {
        int result = -1;

        Iterator<InstallSet> iter = getInstallSets().iterator();
        int index = 0;
        
        while ( iter.hasNext() && ( result == -1 ) )
        {
            InstallSet current = iter.next();
            
            if ( id.equals(current.getID()) )
            {
                result = index;
            }
            
            index++;
        }

        return result;
    }
    
    /**
     * A new list with fresh InstallSet objects is built on every call; the default offers typical
     * first, then custom.
     */
    protected List<InstallSet> getInstallSets()
    {
        List<InstallSet> result = new ArrayList<InstallSet>();
        
        result.add(getDefaultTypicalInstallSet());
        result.add(getDefaultCustomInstallSet());
        
        return result;
    }
    
    protected InstallSet getDefaultCustomInstallSet()
    {
        List<String> features = new ArrayList<String>();
        // Features installed, being installed or being upgraded all go into the custom set, the
        // same states as the typical set.
        String[] states = new String[] { "INSTALLED", "INSTALLING", "UPGRADING" };
        List<ProductFeature> productFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
        
        Iterator<ProductFeature> iter = productFeatures.iterator();
        
        while ( iter.hasNext() )
        {
            features.add(iter.next().getID());
        }
        
        String description = localizeMessage(getMessageBundle(), INSTALL_SET_CUSTOM_DESCRIPTION);
        String detail = localizeMessage(getMessageBundle(), INSTALL_SET_CUSTOM_DETAIL);
        int mnemonic = localizeMnemonic(getMessageBundle(), INSTALL_SET_CUSTOM_MNEMONIC);
        InstallSet result = new InstallSet("CUSTOM", features, description, detail, mnemonic);
        result.setIcon(getDefaultIcon());
        result.setSelectedIcon(getDefaultSelectedIcon());
        
        return result;
    }
    
    protected InstallSet getDefaultExpressInstallSet()
    {
        List<String> features = new ArrayList<String>();
        // Only features already installed or being upgraded; the minimal set uses the same two
        // states.
        String[] states = new String[] { "INSTALLED", "UPGRADING" };
        List<ProductFeature> productFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
        
        Iterator<ProductFeature> iter = productFeatures.iterator();
        
        while ( iter.hasNext() )
        {
            features.add(iter.next().getID());
        }
        
        String description = localizeMessage(getMessageBundle(), INSTALL_SET_EXPRESS_DESCRIPTION);
        String detail = localizeMessage(getMessageBundle(), INSTALL_SET_EXPRESS_DETAIL);
        int mnemonic = localizeMnemonic(getMessageBundle(), INSTALL_SET_EXPRESS_MNEMONIC);
        InstallSet result = new InstallSet("EXPRESS", features, description, detail, mnemonic);
        result.setIcon(getDefaultIcon());
        result.setSelectedIcon(getDefaultSelectedIcon());
        
        return result;
    }
    
    protected InstallSet getDefaultFullInstallSet()
    {
        List<String> features = new ArrayList<String>();
        // Every feature in the product feature map, whatever its state.
        ProductFeatureMap productFeatureMap = getInstallingConfiguration().getProductFeatureMap();

        Iterator<ProductFeature> iter = productFeatureMap.iterator();
        
        while ( iter.hasNext() )
        {
            features.add(iter.next().getID());
        }
        
        String description = localizeMessage(getMessageBundle(), INSTALL_SET_FULL_DESCRIPTION);
        String detail = localizeMessage(getMessageBundle(), INSTALL_SET_FULL_DETAIL);
        int mnemonic = localizeMnemonic(getMessageBundle(), INSTALL_SET_FULL_MNEMONIC);
        InstallSet result = new InstallSet("FULL", features, description, detail, mnemonic);
        result.setIcon(getDefaultIcon());
        result.setSelectedIcon(getDefaultSelectedIcon());
        
        return result;
    }
    
    protected InstallSet getDefaultMinimalInstallSet()
    {
        List<String> features = new ArrayList<String>();
        String[] states = new String[] { "INSTALLED", "UPGRADING" };
        List<ProductFeature> productFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
        
        Iterator<ProductFeature> iter = productFeatures.iterator();
        
        while ( iter.hasNext() )
        {
            features.add(iter.next().getID());
        }
        
        String description = localizeMessage(getMessageBundle(), INSTALL_SET_MINIMAL_DESCRIPTION);
        String detail = localizeMessage(getMessageBundle(), INSTALL_SET_MINIMAL_DETAIL);
        int mnemonic = localizeMnemonic(getMessageBundle(), INSTALL_SET_MINIMAL_MNEMONIC);
        InstallSet result = new InstallSet("MINIMAL", features, description, detail, mnemonic);
        result.setIcon(getDefaultIcon());
        result.setSelectedIcon(getDefaultSelectedIcon());
        
        return result;
    }
    
    protected InstallSet getDefaultTypicalInstallSet()
    {
        List<String> features = new ArrayList<String>();
        // Each feature ID is collected in the order getProductFeaturesByStates returns them.
        String[] states = new String[] { "INSTALLED", "INSTALLING", "UPGRADING" };
        List<ProductFeature> productFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
        
        Iterator<ProductFeature> iter = productFeatures.iterator();
        
        while ( iter.hasNext() )
        {
            features.add(iter.next().getID());
        }
        
        String description = localizeMessage(getMessageBundle(), INSTALL_SET_TYPICAL_DESCRIPTION);
        String detail = localizeMessage(getMessageBundle(), INSTALL_SET_TYPICAL_DETAIL);
        int mnemonic = localizeMnemonic(getMessageBundle(), INSTALL_SET_TYPICAL_MNEMONIC);
        InstallSet result = new InstallSet("TYPICAL", features, description, detail, mnemonic);
        result.setIcon(getDefaultIcon());
        result.setSelectedIcon(getDefaultSelectedIcon());
        
        return result;
    }
    
    protected ImageIcon getDefaultIcon()
    {
        // A new palette is made on each call; the selected icon defaults to this same icon.
        StandardIconPalette standardIconPalette = new StandardIconPalette();
        
        return standardIconPalette.getIcon();
    }
    
    protected ImageIcon getDefaultSelectedIcon()
    {
        return getDefaultIcon();
    }
    
    protected double getInformationPanelResizeWeight()
    {
        // Share of the inner width given to the information panel; setSize gives the rest, less 85
        // pixels, to the labels.
        return 0.40;
    }
    
    protected JPanel getInformationPanel()
    {
        // Returns null by default, so no information panel or separator is shown.
        return null;
    }
    
    /**
     * Called with the position of the newly chosen set in getInstallSets, after the property is
     * stored; does nothing by default.
     */
    protected void installSetSelected(int index)
    {
    }

    private void doAdds() 
    {
		// Header row: a 5-pixel strut, the header label, and, when there is a help button, glue
		// that pushes the button to the right edge.
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		boxLabelHeader_.add(labelHeader_);

		if ( buttonHelp_ != null )
        {
			boxLabelHeader_.add(Box.createHorizontalStrut(5));
			boxLabelHeader_.add(Box.createHorizontalGlue());
			boxLabelHeader_.add(buttonHelp_);
			boxLabelHeader_.add(Box.createHorizontalStrut(5));

			buttonHelp_.setBorderPainted(false);
			buttonHelp_.setBackground(boxLabelHeader_.getBackground());

			Icon icon = buttonHelp_.getIcon();
			if (icon != null) {
				// The help button is sized to its icon so the header width math in setSize
				// subtracts only the icon's width.
				buttonHelp_.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
			}
		}
		
		boxLabelHeader_.add(Box.createHorizontalGlue());

		box_.add(boxLabelHeader_);
		box_.add(Box.createVerticalStrut(10));
        
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        Iterator<JRadioButton> radioButtonsIter = radioButtons_.iterator();
        Iterator<JLabel> descriptionIter = labelsDescription_.iterator();
        Iterator<JLabel> detailIter = labelsDetail_.iterator();

        // Each set gets two rows: radio button with its description, then the detail indented 40
        // pixels; 15 pixels separate consecutive sets.
        while ( radioButtonsIter.hasNext() )
        {
            JRadioButton currentRadioButton = radioButtonsIter.next();
            JLabel currentDescriptionLabel = descriptionIter.next();
            JLabel currentDetailLabel = detailIter.next();
            
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(currentRadioButton);
            boxBuilder.addStrut(5);
            boxBuilder.add(currentDescriptionLabel);
            boxBuilder.addGlue();
            boxBuilder.endAxis();

            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.addStrut(40);
            boxBuilder.add(currentDetailLabel);
            boxBuilder.addGlue();
            boxBuilder.endAxis();
            
            boxBuilder.addStrut(15);
        }
        
        boxBuilder.addStrut(5);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(contentEditorPane_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        
        // With an information panel, the set column is wrapped in its own panel and put in a
        // horizontal row with the separator, a 10-pixel gap and the information panel.
        if ( panelInformation_ != null )
        {
            JPanel leftPanel = makeJPanel();

            leftPanel.add(boxBuilder.getTopLevelBox());

            boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
            boxBuilder.add(leftPanel);
            boxBuilder.add(panelSeparator_);
            boxBuilder.addStrut(10);
            boxBuilder.add(panelInformation_);
        }
        
        panelInner_.add(boxBuilder.getTopLevelBox());
		panelInner_.add(Box.createVerticalStrut(5));
		panelInner_.add(Box.createVerticalGlue());

		// The scroll pane holds panelInner_ inside a plain panel, so the sets scroll while the
		// header row stays fixed above.
		box_.add(scrollPaneInner_);
		box_.add(Box.createVerticalGlue());

		panel_.add(box_);
	}
}
