/*
 * Swing panel for choosing the install directory on a remote server, with a label showing required
 * and free disk space for the chosen location. getSwingPanel builds the widgets once; updatePanel
 * loads the builder's directory into the text field; leavePanel writes the typed directory back to
 * the builder and task configuration. Every resize goes through setSize, which rewraps all text to
 * the new width and starts a background refresh of the disk-space label. Typing restarts a
 * two-second timer so the remote lookup runs only after a pause, while the Browse button and Enter
 * refresh at once.
 */
package com.zaldetra.install.product.base.ui.remote;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.remote.RemoteSystemResourceHelper;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

public class RemoteDestinationInstallationPanelDelegate extends
		AbstractRemoteContextInstallationPanelDelegate implements
		ActionListener, KeyListener
{
	// Mandatory Methods

	public boolean skipOnFeatureInstallFailure()
	{
		return false; // shouldn't skip if features failed to install
	}

	/**
	 * The panel is shown on a fresh install, when there is no installed configuration, or on an
	 * upgrade only when the SHOW_INSTALL_DIRECTORY_SELECTION_ON_UPGRADE property is set.
	 */
	public boolean conditionsMet()
	{
		boolean result = false;
		if ((getInstalledConfiguration() == null)
				|| (isProperty("SHOW_INSTALL_DIRECTORY_SELECTION_ON_UPGRADE")))
		{
			result = true;
		}
		return result;
	}

	public JComponent getSwingPanel()
	{
		// Widgets are built only on the first call and the same panel is returned after that. The
		// timer is also created here, so leavePanel and keyReleased, which use it without a null
		// check, need this method to have run first.
		if (panel_ == null)
		{
			// create components

			panel_ = makeJPanel();
			box_ = makeBox(BoxLayout.Y_AXIS);

			{
				boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);

				{
					labelHeader_ = makeJLabel();
					labelHeader_.setLabelFor(panel_);
				}
			}

			panelInner_ = makeJPanel();
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

			{

				labelAvailableSpace_ = makeJLabel();

				labelSelectDirectory_ = makeJLabel();

				textFieldDirectory_ = makeJTextField();
				labelSelectDirectory_.setLabelFor(textFieldDirectory_);
				textFieldDirectory_.setActionCommand(DESTINATION_COMMAND);
				textFieldDirectory_.addActionListener(this);
				textFieldDirectory_.addKeyListener(this);

				buttonBrowse_ = makeJButton();
				buttonBrowse_.setActionCommand("BROWSE");
				buttonBrowse_.addActionListener(this);

				contentEditorPane_ = makeJEditorPane();
				contentEditorPane_.setBorder(null);
				contentEditorPane_.setOpaque(false);
				contentEditorPane_.setEditable(false);
				contentEditorPane_.setContentType("text/html");
				contentEditorPane_.setFont(labelHeader_.getFont());
				addHyperlinkListener(contentEditorPane_);

			}

			// Runs once after typing stops. It stops its own timer, so one burst of keystrokes
			// leads to a single remote disk-space query.
			final ActionListener availableSpaceRefreshActionListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Refresh the available space label for the current width
					Dimension d = getSize();
					if (d != null)
					{
						// The same margins as setSize: a 600-pixel panel gives 588, and the label
						// text wraps at 563.
						int maximumWidth = d.width - 12;
						if (null != labelAvailableSpace_)
						{
							updateLabelAvailableSpaceMessage(maximumWidth
									- 25);
						}
					}

					// Update tooltip for text field
					String toolTipText = textFieldDirectory_.getText();
					if ((toolTipText != null)
							&& (toolTipText.trim().length() == 0))
					{
						toolTipText = null;
					}
					textFieldDirectory_.setToolTipText(toolTipText);

					// Stop timer.
					diskSpaceRefreshTimer_.stop();
				}
			};
			// Fires 2000 ms after start or restart. keyReleased restarts it on each key, so it
			// fires only after two seconds without typing.
			diskSpaceRefreshTimer_ = new Timer(2000,
					availableSpaceRefreshActionListener);

			// set up add relationships
			doAdds();
		}

		return panel_;
	}

	public void updatePanel()
	{
		// make sure we know we need to update the disk free space
		cachedRequiredDiskSpaceMessage_ = null;

		InstallationPanelBuilder builder = getBuilder();

		if (textFieldDirectory_ != null)
		{
			String installDirectory = builder.getInstallingDirectory();
			File installDirectoryFile = new File(installDirectory);

			// A relative value is shown as it is, except the bare DEFAULT_DIRECTORY marker, which
			// is shown as blank. An absolute value is shown blank if leavePanel last replaced an
			// empty field with the default path, so the user sees their empty entry again and not
			// the generated path.
			boolean absolute = installDirectoryFile.isAbsolute();
			if (!absolute)
			{
				if (installDirectory.equals("DEFAULT_DIRECTORY"))
				{
					textFieldDirectory_.setText("");
				}
				else
				{
					textFieldDirectory_.setText(installDirectory);
				}
			}
			else
			{
				if (previousDirectoryWasBlank_)
				{
					textFieldDirectory_.setText("");
				}
				else
				{
					textFieldDirectory_.setText(installDirectoryFile
							.getAbsolutePath());
				}
			}

			// Update tooltip for text field
			String toolTipText = textFieldDirectory_.getText();
			if ((toolTipText != null) && (toolTipText.trim().length() == 0))
			{
				toolTipText = null;
			}
			textFieldDirectory_.setToolTipText(toolTipText);

			// Moves the caret to the start so a long path shows its beginning.
			textFieldDirectory_.setCaretPosition(0);
		}

		if (buttonBrowse_ != null)
		{
			buttonBrowse_.setText(getButtonBrowseMessage());
			buttonBrowse_.setMnemonic(getBrowseButtonMnemonic());
		}

		// force an update by calling setSize(same size)
		setSize(getSize());
	}

	public void leavePanel()
	{
		// Stops any pending refresh so it does not fire after the panel is left.
		diskSpaceRefreshTimer_.stop();

		// update the working directory
		InstallationPanelBuilder builder = getBuilder();

		String directory = "";
		if (textFieldDirectory_ != null)
		{
			directory = StringHelper.trim(textFieldDirectory_.getText());
		}
		// An empty field becomes the named install directory plus the DEFAULT_DIRECTORY marker,
		// joined with a backslash for the Windows family in os_ and a forward slash otherwise. The
		// flag records this so updatePanel can show the field blank again.
		if (directory.equals(""))
		{
			String defaultInstallDirectory = StringResolver
					.getNamedDirectory("install");
			if (WindowsOperatingSystemFamily.isMember(os_))
			{
				directory = defaultInstallDirectory + "\\"
						+ "DEFAULT_DIRECTORY";
			}
			else
			{
				directory = defaultInstallDirectory + "/" + "DEFAULT_DIRECTORY";
			}
			previousDirectoryWasBlank_ = true;
		}
		else
		{
			previousDirectoryWasBlank_ = false;
		}
		// The same value goes to the builder and, when there is one, to the installing task
		// configuration, so both agree on the target.
		builder.setInstallingDirectory(directory);

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		if (installingConfiguration != null)
		{
			installingConfiguration.setInstallationDirectory(directory);
		}
	}

	// Optional Methods

	public String getMessageBundle()
	{
		return "InstallerMessages";
	}

	public void setSize(Dimension d)
	{
		if (d != null)
		{
			// Twelve pixels are kept as a margin. Labels wrap 25 pixels narrower still, and the
			// text field is 35 pixels narrower but never under 50 pixels.
			int maximumWidth = d.width - 12;

			// set the text for the widgets in their new sizes...

			if (labelHeader_ != null)
			{
				labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(),
						maximumWidth - 25));
			}

			if (labelAvailableSpace_ != null)
			{
				String currentString = labelAvailableSpace_.getText();
				// Before the first background lookup finishes the label is still empty, so a
				// placeholder naming the product and version is shown first.
				if (currentString.equals(""))
				{
					// placeholder for before partition data has been filled in.
					String[] resourceArguments = new String[1];

					resourceArguments[0] = localizeProductNameWithVersion();

					labelAvailableSpace_.setText(localizeMessage(
							getMessageBundle(),
							LABEL_INITIAL_AVAILABLE_SPACE_MESSAGE,
							resourceArguments));
				}
				updateLabelAvailableSpaceMessage(maximumWidth
						- 25);
			}

			if (labelSelectDirectory_ != null)
			{
				labelSelectDirectory_.setText(wrapInHTMLTable(
						getLabelSelectDirectoryMessage(), maximumWidth
								- 25));
			}

			// use this for now... should see if we can get this from the label
			// somehow...
			int minimumTextFieldWidth = 50;

			if (textFieldDirectory_ != null)
			{
				LayoutHelper.setJTextFieldWidth(textFieldDirectory_,
						maximumWidth - 35, minimumTextFieldWidth);
			}

			if (contentEditorPane_ != null)
			{
				contentEditorPane_.setText(HTMLFormatter.createElementText(
						"html", wrapInHTMLTable(
								getLocalizationMessagesMessage(), maximumWidth
										- 25)));
				contentEditorPane_.setCaretPosition(0);
			}

			if (scrollPaneInner_ != null)
			{
				// The scroll pane gets what is left under the header, less 25 pixels. With height
				// 400 and a 60-pixel header it gets 315; the result is never under 10.
				// labelHeader_ is used without a check because getSwingPanel creates it together
				// with the scroll pane.
				int scrollPaneInnerHeight = d.height
						- labelHeader_.getPreferredSize().height
						- 25;
				if (scrollPaneInnerHeight < 10)
				{
					// absolute minimum value
					scrollPaneInnerHeight = 10;
				}
				scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth
						- 5, scrollPaneInnerHeight));
			}

			// do the work of resizing the component...
			super.setSize(d);
		}
	}

	// The ActionListener interface

	public void actionPerformed(ActionEvent event)
	{
		String actionCommand = event.getActionCommand();
		// Any other command, such as Enter in the directory field with DESTINATION_COMMAND, only
		// triggers the refresh in the else branch.
		if (actionCommand.equals("BROWSE"))
		{
			JFileChooser chooser = makeJFileChooser();
			if (textFieldDirectory_ != null)
			{
				File directory = new File(textFieldDirectory_.getText());
				// For a path that does not exist yet, walk up to the nearest existing ancestor.
				// For example, if only the grandparent of a typed path exists, the loop stops
				// there and the chooser opens in it. If no ancestor exists, the loop ends on null
				// and falls back to the topmost path tried; if that is not a directory the chooser
				// keeps its own start folder.
				if (!directory.isDirectory())
				{
					File parentDirectory = directory;
					while ((directory != null) && (!directory.exists()))
					{
						parentDirectory = directory;
						directory = directory.getParentFile();
					}
					if (directory == null)
					{
						directory = parentDirectory;
					}
				}
				if (directory.isDirectory())
				{
					chooser.setCurrentDirectory(directory);
				}
			}

			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// Rename the title of filedialoger from default to installation
			// specific
			chooser.setDialogTitle(getFileDialogBrowseTitle());

			int returnValue = chooser.showOpenDialog(null);
			if (returnValue == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				if (file != null)
				{
					String filename = file.getAbsolutePath();
					if (textFieldDirectory_ != null)
					{
						textFieldDirectory_.setText(filename);

						// Update tooltip for text field
						String toolTipText = filename;
						if ((toolTipText != null)
								&& (toolTipText.trim().length() == 0))
						{
							toolTipText = null;
						}
						textFieldDirectory_.setToolTipText(toolTipText);
					}
					// Re-lays out the panel and refreshes the space label for the new choice.
					setSize(getSize());
				}
			}
		}
		else
		{
			setSize(getSize());
		}
	}

	// The KeyListener interface

	public void keyPressed(KeyEvent event)
	{
		// Noop
	}

	public void keyReleased(KeyEvent event)
	{
		// restart resets the two-second delay on each key, and start covers the first key after
		// the timer has stopped.
		if (diskSpaceRefreshTimer_.isRunning())
		{
			diskSpaceRefreshTimer_.restart();
		}
		else
		{
			diskSpaceRefreshTimer_.start();
		}
	}

	public void keyTyped(KeyEvent event)
	{
		// Noop
	}

	// Message Getters

	protected String getHeaderMessage()
	{
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}

	/**
	 * Each call starts a new thread, and the synchronized lock covers only creating and starting
	 * it, not the run body. Several lookups can therefore run at once, and the last one to finish
	 * sets the label text.
	 */
	protected synchronized void updateLabelAvailableSpaceMessage(
			final int maximumWidth)
	{
		// place this puppy in its own thread
		Thread updateAvailableSpaceMessageThread = new Thread()
		{
			@Override
			public void run()
			{
				String result = null;

				InstallationPanelBuilder builder = getBuilder();
				String message;

				String installingDirectory;
				if (textFieldDirectory_ != null)
				{
					installingDirectory = textFieldDirectory_.getText();
				}
				else
				{
					installingDirectory = builder.getInstallingDirectory();
				}
				// With an empty directory the label is left unchanged.
				if (installingDirectory.length() > 0)
				{
					try
					{
						// Show the correct message based on the partition
						DiskSpace requiredDiskSpace = null;
						// Required space is computed once and then cached until updatePanel clears
						// the cache. Its natural style is stored so the free space is later
						// formatted in the same unit style.
						if (cachedRequiredDiskSpaceMessage_ == null)
						{
							requiredDiskSpace = getRequiredDiskSpace();
							cachedRequiredDiskSpaceMessage_ = LocalizationHelper
									.formatBytes(requiredDiskSpace);
							cachedRequiredDiskSpaceNaturalStyle_ = requiredDiskSpace
									.getNaturalStyle();
						}

						File directory = new File(installingDirectory);
						boolean featuresAlreadyChosen = (!isProperty("SHOW_INSTALL_DIRECTORY_SELECTION_BEFORE_FEATURE_SELECTION"));
						String productVersion = localizeProductNameWithVersion();
						// Only an absolute path is looked up on the remote server. A relative path
						// gets the unable-to-determine message, and no remote call is made.
						if (directory.isAbsolute())
						{
							RemoteSystemResourceHelper remoteSystemResourceHelper = new RemoteSystemResourceHelper();
							ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();

							String partitionName = remoteSystemResourceHelper
									.getPartitionName(
											serverConnectionInformation,
											installingDirectory);
							// Remote partitions are listed only when the directory's partition
							// differs from the cached one, so typing within one partition does not
							// query the server again. The name match ignores case.
							if (!EqualsHelper.nullableEquals(partitionName,
									cachedPartitionName_))
							{
								List<Partition> partitions = remoteSystemResourceHelper
										.getRemotePartitions(serverConnectionInformation);
								Iterator<Partition> i = partitions.iterator();
								DiskSpace freeDiskSpace = null;
								while (i.hasNext())
								{
									Partition p = i.next();
									String name = p.getName();
									if (name.equalsIgnoreCase(partitionName))
									{
										freeDiskSpace = p.getFreeDiskSpace();
										break;
									}
								}

								// Just to be safe, we should wrap our cached
								// partition
								// information into one object, and only ever
								// update as
								// one when there's no possibility for the
								// properties to
								// be out of sync with one another.
								cachedPartitionName_ = partitionName;
								cachedPartitionDiskSpaceMessage_ = LocalizationHelper
										.formatBytes(freeDiskSpace,
												cachedRequiredDiskSpaceNaturalStyle_);
							}

							// Before feature selection,
							// SHOW_INSTALL_DIRECTORY_SELECTION_BEFORE_FEATURE_SELECTION is set,
							// and a message variant for that stage is chosen.
							if (featuresAlreadyChosen)
							{
								message = LABEL_AVAILABLE_SPACE_MESSAGE;
							}
							else
							{
								message = LABEL_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE;
							}

						}
						else
						{
							if (featuresAlreadyChosen)
							{
								message = LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_MESSAGE;
							}
							else
							{
								message = LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE;
							}
						}

						// Message arguments: {0} is the required space, {1} is the last cached
						// free space for the partition, and {2} is the product name with version.
						String[] resourceArguments = new String[3];

						resourceArguments[0] = cachedRequiredDiskSpaceMessage_;
						resourceArguments[1] = cachedPartitionDiskSpaceMessage_;
						resourceArguments[2] = productVersion;

						result = localizeMessage(getMessageBundle(), message,
								resourceArguments);
					}
					catch (Throwable t)
					{
						// don't rethrow
					}

					labelAvailableSpace_.setText(wrapInHTMLTable(result,
							maximumWidth));
				}
			}
		};

		updateAvailableSpaceMessageThread.start();
	}

	protected String getLabelSelectDirectoryMessage()
	{
		return localizeMessage(getMessageBundle(), LABEL_SELECT_DIRECTORY_MESSAGE);
	}

	protected String getButtonBrowseMessage()
	{
		return localizeMessage(getMessageBundle(), BUTTON_BROWSE_MESSAGE);
	}

	protected int getBrowseButtonMnemonic()
	{
		return localizeMnemonic(getMessageBundle(), BUTTON_BROWSE_MNEMONIC);
	}

	protected String getFileDialogBrowseTitle()
	{
		return localizeMessage(getMessageBundle(), FILE_DIALOG_BROWSE_TITLE);
	}

	// Internal Methods

	private void doAdds()
	{
		// Header
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		boxLabelHeader_.add(labelHeader_);
		boxLabelHeader_.add(Box.createHorizontalGlue());

		// box
		box_.add(boxLabelHeader_);
		box_.add(Box.createVerticalStrut(10));

		// inner panel

		{
			// internal Box

			panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

			// The inner box stacks rows top to bottom: the space label, the directory prompt, the
			// text field, and then the HTML content pane. Each row starts after a 5-pixel indent
			// except the content pane, with vertical struts between rows.
			BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(5);
			boxBuilder.add(labelAvailableSpace_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
			boxBuilder.addStrut(10);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(5);
			boxBuilder.add(labelSelectDirectory_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
			boxBuilder.addStrut(10);

			// the browse button is not placed in the panel
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(5);
			boxBuilder.add(textFieldDirectory_);
			boxBuilder.addStrut(5);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
			boxBuilder.addStrut(10);

			boxBuilder.addStrut(10);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.add(contentEditorPane_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();

			// add the Box to the Panel
			panelInner_.add(boxBuilder.getTopLevelBox());

			panelInner_.add(Box.createVerticalStrut(5));
			panelInner_.add(Box.createVerticalGlue());
		}

		// Only the inner panel scrolls. The header stays fixed above it, which matches setSize
		// taking the header's height from the scroll pane's height.
		box_.add(scrollPaneInner_);
		box_.add(Box.createVerticalGlue());

		panel_.add(box_);
	}

	// Internal States
	Timer diskSpaceRefreshTimer_ = null;

	JLabel labelAvailableSpace_;

	JTextField textFieldDirectory_;
	/**
	 * Formatted required-space text. Null means it must be recomputed.
	 */
	String cachedRequiredDiskSpaceMessage_ = null;
	int cachedRequiredDiskSpaceNaturalStyle_;

	/**
	 * Partition of the last looked-up directory and its formatted free space. They are updated
	 * together so the free-space text always belongs to the cached partition.
	 */
	String cachedPartitionName_ = null;
	String cachedPartitionDiskSpaceMessage_ = "";

	private static final String LABEL_HEADER_MESSAGE = "remoteDestinationPanel.labelHeader";

	private static final String LABEL_INITIAL_AVAILABLE_SPACE_MESSAGE = "remoteDestinationPanel.labelInitialAvailableSpace";

	private static final String LABEL_AVAILABLE_SPACE_MESSAGE = "remoteDestinationPanel.labelAvailableSpace";

	private static final String LABEL_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE = "remoteDestinationPanel.labelAvailableSpaceBeforeFeatureSelection";

	private static final String LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_MESSAGE = "remoteDestinationPanel.labelUnableToDetermineAvailableSpace";

	private static final String LABEL_UNABLE_TO_DETERMINE_AVAILABLE_SPACE_BEFORE_FEATURE_SELECTION_MESSAGE = "remoteDestinationPanel.labelUnableToDetermineAvailableSpaceBeforeFeatureSelection";

	private static final String LABEL_SELECT_DIRECTORY_MESSAGE = "remoteDestinationPanel.labelSelectDirectory";

	private static final String BUTTON_BROWSE_MESSAGE = "remoteDestinationPanel.buttonBrowse";

	private static final String BUTTON_BROWSE_MNEMONIC = "remoteDestinationPanel.buttonBrowse.mnemonic";

	private static final String FILE_DIALOG_BROWSE_TITLE = "remoteDestinationPanel.fileDialogBrowse.title";

	private static final String DESTINATION_COMMAND = "DESTINATION_COMMAND";

	/**
	 * Static, so its value is shared by every instance of this panel. It is true after leavePanel
	 * replaced an empty field with the default path.
	 */
	private static boolean previousDirectoryWasBlank_ = false;

	private Box boxLabelHeader_;
	private JScrollPane scrollPaneInner_;
	private JLabel labelSelectDirectory_;
	private JButton buttonBrowse_;
	private JEditorPane contentEditorPane_;
}
