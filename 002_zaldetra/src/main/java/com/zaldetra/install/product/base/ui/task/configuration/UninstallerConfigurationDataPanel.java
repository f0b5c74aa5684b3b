package com.zaldetra.install.product.base.ui.task.configuration;

import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Uninstaller configuration data panel class.
 */
public class UninstallerConfigurationDataPanel extends BaseInstallationPanelDelegate
{
	/** The install location message. */
	private static final String INSTALL_LOCATION_MESSAGE = "uninstallerConfigurationDataPanel.labelInstallLocation";

	/** The archive name message. */
	private static final String ARCHIVE_NAME_MESSAGE = "uninstallerConfigurationDataPanel.labelArchiveName";

	/** The resource file name message. */
	private static final String RESOURCE_FILE_NAME_MESSAGE = "uninstallerConfigurationDataPanel.labelResourceFileName";

	/** The launcher message. */
	private static final String LAUNCHER_MESSAGE = "uninstallerConfigurationDataPanel.labelLauncher";
	
	/** The uninstall jvm install location message. */
	private static final String UNINSTALL_JVM_INSTALL_LOCATION_MESSAGE = "uninstallerConfigurationDataPanel.labelUninstallJVMInstallLocation";

	/** The panel enabled state. */
	private boolean panelEnabled_;

	/** The install location label. */
	private JLabel labelInstallLocation_;

	/** The install location text field. */
	private JTextField textFieldInstallLocation_;

	/** The archive name label. */
	private JLabel labelArchiveName_;

	/** The archive name text field. */
	private JTextField textFieldArchiveName_;

	/** The resource file name label. */
	private JLabel labelResourceFileName_;

	/** The resource file name text field. */
	private JTextField textFieldResourceFileName_;

	/** The launcher label. */
	private JLabel labelLauncher_;

	/** The launcher text field. */
	private JTextField textFieldLauncher_;
	
	/** The uninstall jvm install location label. */
	private JLabel labelUninstallJVMInstallLocation_;
	
	/** The uninstall jvm install location text field. */
	private JTextField textFieldUninstallJVMInstallLocation_;

	/** The uninstaller configuration data object. */
	private UninstallerConfigurationData uninstallerConfigurationData_;


	/**
	 * Invoked to determine whether the conditions are met to access the panel.
	 * If the method returns true, getSwingPanel() should return a valid reference.
	 * 
	 * @return <code>true</code> if the conditions are met, <code>false</code> if not. 
	 */
	public boolean conditionsMet()
	{
		// Always true, so this panel is never skipped; getSwingPanel() therefore must build a
		// usable panel whenever it is called.
		return true;
	}


	/**
	 * Gets the Swing panel this class represents.
	 *
	 * @return the Swing panel or null if there is none.
	 */
	public JComponent getSwingPanel()
	{
		// Build the panel.
		if (panel_ == null)
		{
			// The panel is built only once; panel_ being non-null is what stops later calls from
			// creating a second set of components.
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();

			// Each label is tied to its field with setLabelFor so that accessibility tools and
			// mnemonics reach the field; the five pairs must stay in the same order as the rows
			// added in doAdds().
			labelInstallLocation_ = makeJLabel();
			textFieldInstallLocation_ = makeJTextField();
			labelInstallLocation_.setLabelFor(textFieldInstallLocation_);

			labelArchiveName_ = makeJLabel();
			textFieldArchiveName_ = makeJTextField();
			labelArchiveName_.setLabelFor(textFieldArchiveName_);

			labelResourceFileName_ = makeJLabel();
			textFieldResourceFileName_ = makeJTextField();
			labelResourceFileName_.setLabelFor(textFieldResourceFileName_);

			labelLauncher_ = makeJLabel();
			textFieldLauncher_ = makeJTextField();
			labelLauncher_.setLabelFor(textFieldLauncher_);
			
			labelUninstallJVMInstallLocation_ = makeJLabel();
			textFieldUninstallJVMInstallLocation_ = makeJTextField();
			labelUninstallJVMInstallLocation_.setLabelFor(textFieldUninstallJVMInstallLocation_);
			
			// Build the panel.
			doAdds();
			
			// Set the panel enabled state.
			setPanelEnabled(getPanelEnabled());

			// Set the property values.
			setUninstallerConfigurationData(getUninstallerConfigurationData());
		}

		// Return the Swing panel.
		return panel_;
	}


	/**
	 * Updates the state of the panel.    
	 */
	public void updatePanel()
	{
		// Update the labels.
		if (labelInstallLocation_ != null)
		{
			// Labels are null until the panel is built, so this method can be called through the
			// setters before getSwingPanel() without failing.
			labelInstallLocation_.setText(getInstallLocationMessage());
		}

		if (labelArchiveName_ != null)
		{
			labelArchiveName_.setText(getArchiveNameMessage());
		}

		if (labelResourceFileName_ != null)
		{
			labelResourceFileName_.setText(getResourceFileNameMessage());
		}

		if (labelLauncher_ != null)
		{
			labelLauncher_.setText(getLauncherMessage());
		}
		
		if (labelUninstallJVMInstallLocation_ != null)
		{
			labelUninstallJVMInstallLocation_.setText(getUninstallJVMInstallLocationMessage());
		}
		// Update the panel size.
		setSize(getSize());
	}


	/**
	 * Invoked to allow the panel to tidy up, if necessary, before the user navigates
	 * from the panel. This panel has nothing to tidy up.
	 */
	public void leavePanel()
	{
	}


	/**
	 * Sets the dimensions for the panel.
	 * This method ensures all components are displayed correctly.
	 *
	 * @param d The dimensions of the panel.
	 */
	public void setSize(Dimension d)
	{
		// A null size is ignored, and super.setSize() is then not called either.
		if (d != null)
		{
			// Local variable(s).
			JLabel[] labels;
			JTextField[] textFields;
			int labelWidth;
			int maximumWidth;
			int textFieldWidth;
			int minimumTextFieldWidth;

			// Determine the panel width.
			maximumWidth = d.width - 35;

			// Determine the width of the widest label.
			labels = new JLabel [] {labelInstallLocation_, labelArchiveName_, labelResourceFileName_, labelLauncher_, labelUninstallJVMInstallLocation_};
			// The text of the widest label decides one shared field width, so all five fields line
			// up in a column to the right of the labels.
			labelWidth = 0;
			for (JLabel label : labels)
			{
				if (label != null)
				{
					FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
					// Label text is set by updatePanel(); until then a label has no text, so its
					// width is measured from whatever text it holds at the moment.
					labelWidth = Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
				}
			}
			// The 7 extra pixels match the 7-pixel strut placed between each label and its field
			// in doAdds().
			labelWidth += 7;

			// The field gets what is left of the panel width: with a width of 400 and a widest
			// label of 120 (127 after the gap), 365 - 127 = 238. A narrow panel can make this
			// small or negative, so the minimum of 50 is passed as well.
			textFieldWidth = maximumWidth - labelWidth;
			minimumTextFieldWidth = 50;
			textFields = new JTextField [] {textFieldInstallLocation_, textFieldArchiveName_, textFieldResourceFileName_, textFieldLauncher_, textFieldUninstallJVMInstallLocation_};
			for (JTextField textField : textFields)
			{
				if (textField != null)
				{
					LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
				}				
			}
			
			// Call the super method.
			super.setSize(d);
		}
	}


	/**
	 * Return the message bundle to be used for the localization of messages.  
	 *
	 * @return the message bundle to be used
	 */
	public String getMessageBundle()
	{
		return "CommonMessages";
	}


	/**
	 * Gets panel enabled flag.
	 *
	 * @return The panel enabled flag.
	 */
	public boolean getPanelEnabled()
	{
		return panelEnabled_;
	}


	/**
	 * Sets the panel enabled flag.
	 *
	 * @param panelEnabled New panel enabled flag.
	 */
	public void setPanelEnabled(boolean panelEnabled)
	{
		// Set the panel enabled state.
		panelEnabled_ = panelEnabled;

		// Enable or disable the components.
		JTextField[] textFields;
		// The fields are null until getSwingPanel() runs; the flag is still stored, and
		// getSwingPanel() applies it to the fields once they are made.
		textFields = new JTextField [] {textFieldInstallLocation_, textFieldArchiveName_, textFieldResourceFileName_, textFieldLauncher_, textFieldUninstallJVMInstallLocation_};
		for (JTextField textField : textFields)
		{
			if (textField != null)
			{
				textField.setEnabled(panelEnabled_);
			}				
		}
	}


	/**
	 * Gets the uninstaller configuration data object.
	 *
	 * @return the uninstaller configuration data object or null if there isn't one.
	 */
	public UninstallerConfigurationData getUninstallerConfigurationData()
	{
		return uninstallerConfigurationData_;
	}


	/**
	 * Sets the uninstaller configuration data object.
	 *
	 * @param uninstallerConfigurationData The uninstaller configuration data object.
	 */
	public void setUninstallerConfigurationData(UninstallerConfigurationData uninstallerConfigurationData)
	{
		// Save the value.
		uninstallerConfigurationData_ = uninstallerConfigurationData;

		// With null data the fields keep their earlier text; only the label refresh in
		// updatePanel() still happens.
		if (uninstallerConfigurationData_ != null)
		{
			if (textFieldInstallLocation_ != null)
			{
				textFieldInstallLocation_.setText(uninstallerConfigurationData_.getInstallLocation());

				String toolTipText = uninstallerConfigurationData_.getInstallLocation();
				// A blank or whitespace-only value gives no tooltip rather than an empty one; the
				// field text itself is still set exactly as returned.
				if (toolTipText != null && toolTipText.trim().length() == 0)
				{
					toolTipText = null;
				}
				textFieldInstallLocation_.setToolTipText(toolTipText);
			}

			if (textFieldArchiveName_ != null)
			{
				textFieldArchiveName_.setText(uninstallerConfigurationData_.getArchiveName());

				String toolTipText = uninstallerConfigurationData_.getArchiveName();
				if (toolTipText != null && toolTipText.trim().length() == 0)
				{
					toolTipText = null;
				}
				textFieldArchiveName_.setToolTipText(toolTipText);
			}

			if (textFieldResourceFileName_ != null)
			{
				textFieldResourceFileName_.setText(uninstallerConfigurationData_.getResourceFileName());

				String toolTipText = uninstallerConfigurationData_.getResourceFileName();
				if (toolTipText != null && toolTipText.trim().length() == 0)
				{
					toolTipText = null;
				}
				textFieldResourceFileName_.setToolTipText(toolTipText);
			}

			if (textFieldLauncher_ != null)
			{
				textFieldLauncher_.setText(uninstallerConfigurationData_.getLauncher());

				String toolTipText = uninstallerConfigurationData_.getLauncher();
				if (toolTipText != null && toolTipText.trim().length() == 0)
				{
					toolTipText = null;
				}
				textFieldLauncher_.setToolTipText(toolTipText);
			}
			
			if (textFieldUninstallJVMInstallLocation_ != null)
            {
                textFieldUninstallJVMInstallLocation_.setText(uninstallerConfigurationData_.getUninstallerJVMInstallLocation());
    
                String toolTipText = uninstallerConfigurationData_.getUninstallerJVMInstallLocation();
                if (toolTipText != null && toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldUninstallJVMInstallLocation_.setToolTipText(toolTipText);
            }
		}

		// Update the panel.
		updatePanel();
	}


	// Protected methods.

	/**
	 * Gets the install location message.
	 *
	 * @return The install location message.
	 */
	protected String getInstallLocationMessage()
	{
		return localizeMessage(getMessageBundle(), INSTALL_LOCATION_MESSAGE);
	}


	/**
	 * Gets the archive name message.
	 *
	 * @return The archive name message.
	 */
	protected String getArchiveNameMessage()
	{
		return localizeMessage(getMessageBundle(), ARCHIVE_NAME_MESSAGE);
	}


	/**
	 * Gets the resource file name message.
	 *
	 * @return The resource file name message.
	 */
	protected String getResourceFileNameMessage()
	{
		return localizeMessage(getMessageBundle(), RESOURCE_FILE_NAME_MESSAGE);
	}


	/**
	 * Gets the launcher message.
	 *
	 * @return The launcher message.
	 */
	protected String getLauncherMessage()
	{
		return localizeMessage(getMessageBundle(), LAUNCHER_MESSAGE);
	}
	
	/**
     * Gets the uninstall jvm install location message.
     * 
     * @return The uninstall jvm install location message.
     */
    protected String getUninstallJVMInstallLocationMessage()
    {
        return localizeMessage(getMessageBundle(), UNINSTALL_JVM_INSTALL_LOCATION_MESSAGE);
    }


	// Private methods.

	/**
	 * Builds and adds the components to the panel.
	 */
	private void doAdds()
	{
		// Local variables.
		BoxBuilder boxBuilder;

		// One row per label and text field.
		boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		
		// Each row is label, glue, a 7-pixel strut, then the field; the glue pushes the field to
		// the right edge, and the strut width is the gap that setSize() allows for.
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelInstallLocation_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldInstallLocation_);
		boxBuilder.endAxis();

		// This 7-pixel vertical strut separates the rows; it matches the horizontal gap used
		// inside each row.
		boxBuilder.addStrut(7);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelArchiveName_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldArchiveName_);
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelResourceFileName_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldResourceFileName_);
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelLauncher_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldLauncher_);
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelUninstallJVMInstallLocation_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldUninstallJVMInstallLocation_);
		boxBuilder.endAxis();
		
		// The closing glue takes up any extra vertical space, so the rows stay packed at the top.
		boxBuilder.addGlue();
		panelInner_.add(boxBuilder.getTopLevelBox());
		panelInner_.add(Box.createVerticalStrut(5));
		panelInner_.add(Box.createVerticalGlue());
		
		panel_.add(panelInner_);
	}
}
