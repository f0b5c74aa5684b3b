package com.zaldetra.install.product.base.ui.utility.platform.windows.terminalservices;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

/**
 * Handle the Terminal Services panel of the Terminal Services dialog.
 * Displays Terminal Services-related information.
 */

public class TerminalServicesInformationPanel
	extends BaseInstallationPanelDelegate
{
	// constants
	
	/**
	 * The message key for the Is Terminal Services Session label.
	 */
	
	private static final String IS_TERMINAL_SERVICES_SESSION_MESSAGE = "terminalServicesPanel.labelIsTerminalServicesSession";
	
	/**
	 * The message key for the Validate Terminal Services label.
	 */
	
	private static final String VALIDATE_TERMINAL_SERVICES_MESSAGE = "terminalServicesPanel.labelValidateTerminalServices";
	
	// variables
	private boolean panelEnabled_;
	
	private JCheckBox checkBoxIsTerminalServicesSession_;
	private JLabel labelValidateTerminalServices_;
	private JTextPane validateTerminalServicesTextPane_;
	private JScrollPane validateTerminalServicesScrollPane_;
	
	private TerminalServicesInformation terminalServicesInformation_;
	
    /**
     * Determine whether the delegate conditions are met.
     * 
     * @return true if they are, false otherwise.
     */

	public boolean conditionsMet()
	{
		return true;
	}
	
    /**
     * Get the swing panel.  The swing panel is the Java implementation
     * of the panel.
     * 
     * @return The swing panel.
     */
	
	public JComponent getSwingPanel()
	{
		if (panel_ == null) {
			// create the panels
			panelInner_ = makeJPanel();
			
			// the returned panel
			panel_ = placeInCleanPanel(panelInner_);
			
			// create label and text field components
			checkBoxIsTerminalServicesSession_ = makeJCheckBox();
			
			labelValidateTerminalServices_ = makeJLabel();
			
			validateTerminalServicesTextPane_ = makeJTextPane();
			
			labelValidateTerminalServices_.setLabelFor(validateTerminalServicesTextPane_);
			
			validateTerminalServicesScrollPane_ = makeJScrollPane(validateTerminalServicesTextPane_);
			validateTerminalServicesScrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			validateTerminalServicesScrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			validateTerminalServicesScrollPane_.setPreferredSize(new Dimension(700, 80));
			validateTerminalServicesScrollPane_.setMinimumSize(new Dimension(80, 80));
			validateTerminalServicesScrollPane_.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
			
			// do the adding
			doAdds();
			
			// enable/disable the panel
			setPanelEnabled(getPanelEnabled());
			
			// set the terminal services information
			setTerminalServicesInformation(getTerminalServicesInformation());
		}
		
		return panel_;
	}
	
    /**
     * Update the panel by refreshing the component texts and reapplying
     * the current size.
     */

	public void updatePanel()
	{
		if (checkBoxIsTerminalServicesSession_ != null) {
			checkBoxIsTerminalServicesSession_.setText(getIsTerminalServicesSessionMessage());
		}
		
		if (labelValidateTerminalServices_ != null) {
			labelValidateTerminalServices_.setText(getValidateTerminalServicesMessage());
		}
		
		// Texts are set before resizing because setSize measures the label's current text to work
		// out the pane width.
		setSize(getSize());
	}
	
    /**
     * Capture operations when the this panel is left.
     */
	
	public void leavePanel()
	{
		// do nothing
	}
	
    /**
     * Override the setSize method so that we can handle the scroll
     * pane.
     *
     * @param d The new size.
     */

	public void setSize(Dimension d)
	{
		if (d != null) {
			int maximumWidth = (int) d.getWidth() - 35;
			
			int labelWidth = 100;
			
			// get the validate terminal services label width
			if (labelValidateTerminalServices_ != null) {
				FontMetrics fontMetrics =
						labelValidateTerminalServices_.getFontMetrics(
															labelValidateTerminalServices_.getFont());
				// The label is measured in its current font so that the text pane gets whatever
				// width the localized label leaves; with no label yet, 100 is assumed.
				labelWidth = (int) fontMetrics.getStringBounds(
													labelValidateTerminalServices_.getText(),
													labelValidateTerminalServices_.getGraphics()).getWidth();
			}
			// add a little slop
			labelWidth = labelWidth + 7;
			
			// figure out the width left for the text field
			int textFieldWidth = maximumWidth - labelWidth;
			
			Dimension dd = new Dimension(textFieldWidth, 100);

			if (validateTerminalServicesScrollPane_ != null) {
				// Size, maximum and preferred size are all set so the box layout cannot widen the
				// pane beyond the space left beside the label.
				validateTerminalServicesScrollPane_.setSize(dd);
				validateTerminalServicesScrollPane_.setMaximumSize(dd);
				validateTerminalServicesScrollPane_.setPreferredSize(dd);
			}
			
			super.setSize(d);
		}
	}
	
    /**
     * Get the name of the resource bundle representing this
     * delegate.
     * 
     * @return Name of the delegate's resource file.
     */

	public String getMessageBundle()
	{
		return "CommonMessages";
	}
	
	/**
	 * Get the panel enabled flag.
	 * 
	 * @return The panel enabled flag.
	 */
	
	public boolean getPanelEnabled()
	{
		return panelEnabled_;
	}
	
	/**
	 * Set the panel enabled flag.
	 * 
	 * @param panelEnabled The panel enabled flag.
	 */
	
	public void setPanelEnabled(boolean panelEnabled)
	{
		panelEnabled_ = panelEnabled;
		
		// all or some uneditable controls to set
		JCheckBox[] checkBoxes = new JCheckBox[]{
				checkBoxIsTerminalServicesSession_
		};
		
		// The controls are kept in arrays so they can be switched together; they stay null until
		// getSwingPanel runs, hence the null checks.
		JTextPane[] textPanes = new JTextPane[]{
				validateTerminalServicesTextPane_
		};
		
		// we will do a bit of generification to set the values
		
		for (int i = 0; i < checkBoxes.length; i++) {
			JCheckBox checkBox = checkBoxes[i];
			
			if (checkBox != null) {
				checkBox.setEnabled(panelEnabled_);
			}
		}
		
		for (int i = 0; i < textPanes.length; i++) {
			JTextPane textPane = textPanes[i];
			
			if (textPane != null) {
				textPane.setEnabled(panelEnabled_);
			}
		}
	}
	
	/**
	 * Get the terminal services information.
	 * 
	 * @return Terminal services information.
	 */
	
	public TerminalServicesInformation getTerminalServicesInformation()
	{
		return terminalServicesInformation_;
	}
	
	/**
	 * Set the terminal services information.
	 * 
	 * @param terminalServicesInformation Terminal services information.
	 */
	
	public void setTerminalServicesInformation(TerminalServicesInformation terminalServicesInformation)
	{
		terminalServicesInformation_ = terminalServicesInformation;
		
		if (terminalServicesInformation_ != null) {
			// do the checkbox first
			if (checkBoxIsTerminalServicesSession_ != null) {
				boolean check = terminalServicesInformation_.getIsTerminalServicesSession();
				
				checkBoxIsTerminalServicesSession_.setSelected(check);
			}
			
			// now set the text area information
			if (validateTerminalServicesTextPane_ != null) {
				StringBuilder buffer = new StringBuilder();

				// localize the list
				LocalizationList validateTerminalServices = terminalServicesInformation_.getValidateTerminalServices();
				
				if (validateTerminalServices != null) {
					String[] messages = validateTerminalServices.evaluate(getMessageBundle());
					
					// join the messages with the line separator from SystemProperties
					String ls = SystemProperties.getLineSeparator();

					for (int i = 0; i < messages.length; i++) {
						buffer.append(messages[i]);
						
						// add the line separator if we are not at the last message
						if (i != messages.length - 1) {
							buffer.append(ls);
						}
					}
				}
				
				validateTerminalServicesTextPane_.setText(buffer.toString());
				
				// set the tool tip text on the text field
				String toolTipText = buffer.toString();
				
				// A blank or whitespace-only text gives no tool tip, since a null tool tip turns
				// it off.
				if (toolTipText != null) {
					if (toolTipText.trim().length() == 0) {
						toolTipText = null;
					}
				}
				
				validateTerminalServicesTextPane_.setToolTipText(toolTipText);
			}
		}
		
		// update the panel
		updatePanel();
	}

    /**
     * Get a localized Is Terminal Services Session message.
     *
     * @return A localized Is Terminal Services Session message.
     */

	protected String getIsTerminalServicesSessionMessage()
	{
		return localizeMessage(getMessageBundle(), IS_TERMINAL_SERVICES_SESSION_MESSAGE);
	}

    /**
     * Get a localized Validate Terminal Services message.
     *
     * @return A localized Validate Terminal Services message.
     */

	protected String getValidateTerminalServicesMessage()
	{
		return localizeMessage(getMessageBundle(), VALIDATE_TERMINAL_SERVICES_MESSAGE);
	}
	
    /**
     * Place the sub-components into the panels so that the panels
     * are a single, contiguous component, ready to display.  This
     * is usually called at the end of the <code>getSwingPanel</code>
     * method after all components are created.
     */
	
	private void doAdds()
	{
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		
		// check box
		boxBuilder.add(checkBoxIsTerminalServicesSession_);
		
		boxBuilder.addGlue();
		
		boxBuilder.endAxis();
		
		boxBuilder.addStrut(7);
		
		// validate terminal services label and text
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		
		boxBuilder.add(labelValidateTerminalServices_);
		
		boxBuilder.addGlue();

		boxBuilder.addStrut(2);
		
		boxBuilder.add(validateTerminalServicesScrollPane_);

		boxBuilder.endAxis();

		// end this series of components
		boxBuilder.addGlue();
		
		panelInner_.add(boxBuilder.getTopLevelBox());

		// add the new panel to the object panel 
		panel_.setLayout(new BorderLayout());
		panel_.add(panelInner_, BorderLayout.CENTER);
	}
}
