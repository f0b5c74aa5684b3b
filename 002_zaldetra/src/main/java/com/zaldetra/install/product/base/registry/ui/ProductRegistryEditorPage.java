/*
 * Loads a product registry document from the page's content resource into a ProductRegistry, shows
 * it in a ProductRegistryPanel, and lets the user write that registry to another file through a
 * save-as dialog. The panel is built lazily by getSwingPanel, while reload may run before or after
 * that, so both push productRegistry_ into whichever panel exists. While the save-as dialog is
 * open, the SAVE_AS command is disabled. Cancel, closing the window, or a completed save attempt
 * re-enables it. Page selection events hide the dialog when the user leaves this page and restore
 * it on return.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMReader;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMWriter;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A user interface page used to display and edit a ProductRegistry.xml file (and
 * other files compatible with the format of such a file).
 */
public class ProductRegistryEditorPage extends EditorPage
{
	// Save-as frame constant resource keys:
	private static final String SAVE_AS_FRAME_TITLE = "fileViewer.saveAsFrame.title";
	private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE = "fileViewer.saveAsFrame.recommendedFileNameEnding.message";
	private static final String FILE_NAME_MESSAGE = "fileViewer.saveAsFrame.fileName";
	private static final String BROWSE_BUTTON_MESSAGE = "fileViewer.saveAsFrame.browseButton";
	private static final String BROWSE_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.browseButton.mnemonic";
	private static final String FILE_DIALOG_BROWSE_TITLE = "fileViewer.saveAsFrame.fileDialogBrowse.title";
	private static final String OK_BUTTON_MESSAGE = "fileViewer.saveAsFrame.okButton";
	private static final String OK_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.okButton.mnemonic";
	private static final String CANCEL_BUTTON_MESSAGE = "fileViewer.saveAsFrame.cancelButton";
	private static final String CANCEL_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.cancelButton.mnemonic";
	/**
	 * The overwrite and save-failed messages are localized with the target file's absolute path as
	 * their single argument.
	 */
	private static final String OVERWRITE_FILE_CONFIRMATION_TITLE = "fileViewer.overwriteFileConfirmation.title";
	private static final String OVERWRITE_FILE_CONFIRMATION_MESSAGE = "fileViewer.overwriteFileConfirmation.message";
	private static final String SAVE_FAILED_TITLE = "fileViewer.saveAsFrame.saveFailed.title";
	private static final String SAVE_FAILED_MESSAGE = "fileViewer.saveAsFrame.saveFailed.message";

	/**
	 * Created on the first SAVE_AS and reused afterwards. EXIT and page removal dispose it but
	 * leave the reference set.
	 */
	JDialog saveAsFrame_;
	/**
	 * Records whether the dialog was showing when another page was selected, so reselecting this
	 * page can restore it.
	 */
	boolean saveAsFrameWasVisible_;
	JTextField saveAsFileNameTextField_;
	JFileChooser saveAsFileChooser_;
	/**
	 * Enabled only while the file name is non-blank and does not name an existing directory.
	 */
	JButton saveAsFrameOKButton_;

	/** The individual product registry data panel. */
	private ProductRegistryPanel productRegistryPanel_;

	/** The product registry data object. */
	private ProductRegistry productRegistry_;

	/** The last selected workbench editor page. */
	private EditorPage lastSelectedEditorPage_;

	/**
	 * Gets the java swing {@link javax.swing.JPanel JPanel} that is the root of the
	 * editor page's user interface.
	 *
	 * @return The editor page's java swing {@link javax.swing.JPanel JPanel}.
	 */
	@Override
	public JComponent getSwingPanel()
	{
		// The panel is built once, and every later call returns the same component.
		if (panel_ == null)
		{
			panel_ = makeJPanel();

			productRegistryPanel_ = new ProductRegistryPanel();
			// The date format is applied before any registry is set on the panel.
			productRegistryPanel_.setDateFormat(getDateFormat());

			doAdds();

			// If reload ran before the panel existed, its parsed registry is handed over here;
			// otherwise a later reload does it.
			if (productRegistry_ != null)
				productRegistryPanel_.setProductRegistry(productRegistry_);
		}

		return panel_;
	}

	/**
	 * Indicates that the workbench editor page is being resized to the specified
	 * size.
	 *
	 * @param d The size to which the editor page is being resized.
	 */
	@Override
	public void setSize(Dimension d)
	{
		// The registry panel exists only after getSwingPanel has run, so earlier resizes reach
		// just the superclass.
		if (productRegistryPanel_ != null)
			productRegistryPanel_.setSize(d);

		super.setSize(d);
	}

	/**
	 * Responds by reading the file's content and updating the user interface accordingly.
	 */
	@Override
	public void reload()
	 throws IOException
	{
		try
		{
			// Cleared first so that a failed read leaves no registry from a previous load behind.
			productRegistry_ = null;

			ContentResource contentResource = getContentResource();

			// The whole content is read into memory and then parsed from a buffered stream over
			// those bytes.
			byte[] bytes = contentResource.getContentAsBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			BufferedInputStream bis = new BufferedInputStream(bais);

			ProductRegistryDOMReader reader = new ProductRegistryDOMReader();

			productRegistry_ = reader.readProductRegistry(bis);

			if (productRegistryPanel_ != null)
			{
				productRegistryPanel_.setProductRegistry(productRegistry_);
				productRegistryPanel_.updatePanel();
			}
		}
		catch (Throwable t)
		{
			// Every failure is swallowed, so no IOException actually escapes. The panel is
			// refreshed with productRegistry_, which is null unless the failure happened after
			// parsing succeeded.
			if (productRegistryPanel_ != null)
			{
				productRegistryPanel_.setProductRegistry(productRegistry_);
				productRegistryPanel_.updatePanel();
			}
		}
	}

	/**
	 * Queries if this product registry editor page supports the SAVE_AS and EXIT standard workbench commands.
	 *
	 * @return {@link java.util.List List} of supported standard workbench commands.
	 */
	@Override
	public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
	{
		// build list
		List<StandardWorkbenchCommand> result = super.getSupportedStandardWorkbenchCommands();
		// The contains checks keep the list free of duplicates if the superclass already reports
		// these commands.
		if (!result.contains(StandardWorkbenchCommand.SAVE_AS))
			result.add(StandardWorkbenchCommand.SAVE_AS);
		if (!result.contains(StandardWorkbenchCommand.EXIT))
			result.add(StandardWorkbenchCommand.EXIT);

		return result;
	}

	/**
	 * Performs the requested standard workbench command.
	 *
	 * @param standardWorkbenchCommand The requested standard workbench command.
	 *
	 * @return The {@link com.zaldetra.install.product.base.workbench.WorkbenchCommandResult WorkbenchCommandResult}.
	 */
	@Override
	public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand)
	{
		// Stays null, so every command, handled or not, returns a null result.
		WorkbenchCommandResult result = null;

		if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
		{
			// After the first time, the same dialog is shown again with whatever file name it last
			// held.
			if (saveAsFrame_ == null)
				makeSaveAsFrame();

			saveAsFrame_.setVisible(true);
			saveAsFrame_.setFocusable(true);
			saveAsFrame_.setLocationRelativeTo(getSwingPanel());
			saveAsFrame_.setAlwaysOnTop(true);

			// Disabled so SAVE_AS cannot be issued again while the dialog is open.
			setBaselineEnabledWorkbenchCommands(false);

			// Falls back to requestFocus when the in-window focus request is refused.
			if (!saveAsFileNameTextField_.requestFocusInWindow())
				saveAsFileNameTextField_.requestFocus();
		}
		else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
		{
			// Disposes the dialog but keeps saveAsFrame_ set, so a later SAVE_AS reuses this
			// object rather than rebuilding it.
			if (saveAsFrame_ != null)
			{
				saveAsFrame_.setVisible(false);
				saveAsFrame_.dispose();
			}
		}

		return result;
	}

	/**
	 * Indicates that a workbench editor page has been selected.
	 *
	 * @param editorPage The selected workbench editor page.
	 */
	@Override
	public void editorPageSelected(EditorPage editorPage)
	{
		// Visibility is captured only when selection moves away from this page. Switching between
		// other pages therefore does not overwrite the saved state.
		if (editorPage != this)
		{
			if (lastSelectedEditorPage_ == this)
			{
				if (saveAsFrame_ != null)
				{
					saveAsFrameWasVisible_ = saveAsFrame_.isVisible();
					saveAsFrame_.setVisible(false);
				}
			}
		}
		else
		{
			// Restoration is queued on the event thread, so it runs after this method and the
			// superclass handling have finished.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					@Override
					public void run()
					{
						if (saveAsFrame_ != null)
						{
							saveAsFrame_.setVisible(saveAsFrameWasVisible_);
							if (saveAsFrameWasVisible_)
							{
								// SAVE_AS is disabled again because the dialog is open once more.
								setBaselineEnabledWorkbenchCommands(false);
								if (!saveAsFileNameTextField_.requestFocusInWindow())
									saveAsFileNameTextField_.requestFocus();
							}
						}
					}
				});
		}

		// Remembered so the next selection event can tell whether this page is the one being left.
		lastSelectedEditorPage_ = editorPage;
		super.editorPageSelected(editorPage);
	}

	/**
	 * Indicates that a workbench editor page has been removed (closed).
	 *
	 * @param editorPage The removed workbench editor page.
	 */
	@Override
	public void editorPageRemoved(EditorPage editorPage)
	{
		// Only this page's own removal closes its file chooser and disposes its dialog.
		if (editorPage == this)
		{
			if (saveAsFileChooser_ != null)
				saveAsFileChooser_.setVisible(false);

			if (saveAsFrame_ != null)
			{
				saveAsFrame_.setVisible(false);
				saveAsFrame_.dispose();
			}
		}

		super.editorPageRemoved(editorPage);
	}

	/**
	 * Sets the date/time format to use when displaying dates/times.
	 *
	 * @param dateFormat The date/time format to use when displaying dates/times.
	 */
	@Override
	public void setDateFormat(DateFormat dateFormat)
	{
		// Before the panel exists, only the superclass keeps the format; getSwingPanel later reads
		// it through getDateFormat.
		super.setDateFormat(dateFormat);

		if (productRegistryPanel_ != null)
			productRegistryPanel_.setDateFormat(dateFormat);
	}

	/**
	 * Builds a 525 by 200-ish dialog, sized 525 by 190, with three rows: a wrapped hint message, a
	 * file-name field with a Browse button, and right-aligned OK and Cancel buttons.
	 */
	void makeSaveAsFrame()
	{
		saveAsFrame_ = makeJDialog();

		saveAsFrame_.setSize(525, 190);
		saveAsFrame_.setTitle(localizeMessage(SAVE_AS_FRAME_TITLE));
		saveAsFrame_.addWindowListener(
			new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent windowEvent)
				{
					// Closing from the window frame re-enables SAVE_AS, the same as Cancel.
					setBaselineEnabledWorkbenchCommands(true);
				}
			});

		// The hint is re-wrapped on every resize so its width follows the dialog's width.
		final JLabel messageLabel = makeJLabel();
		updateMessageLabel(messageLabel);
		saveAsFrame_.addComponentListener(
			new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent componentEvent)
				{
					updateMessageLabel(messageLabel);
				}
			});

		JLabel fileNameLabel = makeJLabel();
		fileNameLabel.setText(localizeMessage(FILE_NAME_MESSAGE));

		saveAsFileNameTextField_ = makeJTextField();

		fileNameLabel.setLabelFor(saveAsFileNameTextField_);

		JButton browseButton = makeJButton();
		browseButton.setText(localizeMessage(BROWSE_BUTTON_MESSAGE));
		browseButton.setMnemonic(localizeMnemonic(BROWSE_BUTTON_MNEMONIC));

		saveAsFrameOKButton_ = makeJButton();
		saveAsFrameOKButton_.setText(localizeMessage(OK_BUTTON_MESSAGE));
		saveAsFrameOKButton_.setMnemonic(localizeMnemonic(OK_BUTTON_MNEMONIC));
		// OK starts disabled until the key listener or Browse supplies a usable name.
		saveAsFrameOKButton_.setEnabled(false);
		saveAsFrameOKButton_.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent actionEvent)
				{
					saveAsFrameOKButton();
				}
			});

		JButton cancelButton = makeJButton();
		cancelButton.setText(localizeMessage(CANCEL_BUTTON_MESSAGE));
		cancelButton.setMnemonic(localizeMnemonic(CANCEL_BUTTON_MNEMONIC));
		cancelButton.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Cancel only hides the dialog, so the typed name is kept for the next
					// SAVE_AS.
					saveAsFrame_.setVisible(false);
					setBaselineEnabledWorkbenchCommands(true);
				}
			});

		saveAsFileNameTextField_.addKeyListener(
			new KeyAdapter()
			{
				@Override
				public void keyReleased(KeyEvent keyEvent)
				{
					// For example, "  " disables OK and an existing directory disables it. A path
					// that does not exist yet, such as a new .xml name, enables it.
					String text = saveAsFileNameTextField_.getText().trim();
					if (text.length() == 0)
					{
						saveAsFrameOKButton_.setEnabled(false);
					}
					else
					{
						File file = new File(text);
						if (file.isDirectory())
						{
							saveAsFrameOKButton_.setEnabled(false);
						}
						else
						{
							saveAsFrameOKButton_.setEnabled(true);
						}
					}

					// The tooltip shows the untrimmed text, and blank text clears the tooltip by
					// setting null.
					String toolTipText = saveAsFileNameTextField_.getText();

					if ((toolTipText != null) && (toolTipText.trim().length() == 0))
						toolTipText = null;

					saveAsFileNameTextField_.setToolTipText(toolTipText);
				}
			});

		browseButton.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent actionEvent)
				{
					saveAsFrameBrowseButton();
				}
			});

		// Fixes the field's height to its preferred height and lets its width range from 100 to
		// 1000, so it takes up the spare row width.
		Dimension d = saveAsFileNameTextField_.getPreferredSize();
		saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
		saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
		saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
		saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));

		Dimension d1 = browseButton.getPreferredSize();
		Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
		Dimension d3 = cancelButton.getPreferredSize();

		// All three buttons get the largest width and height. For example, widths of 80, 50 and 70
		// make every button 80 wide.
		int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
		int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
		Dimension d4 = new Dimension(d4Width, d4Height);

		LayoutHelper.setAllSizes(browseButton, d4);
		LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
		LayoutHelper.setAllSizes(cancelButton, d4);

		// Struts are fixed pixel gaps and glue absorbs extra space. The leading glue in the last
		// row pushes OK and Cancel to the right edge.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(7);
		boxBuilder.add(messageLabel);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(7);
		boxBuilder.add(fileNameLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveAsFileNameTextField_);
		boxBuilder.addStrut(7);
		boxBuilder.add(browseButton);
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addGlue();
		boxBuilder.add(saveAsFrameOKButton_);
		boxBuilder.addStrut(10);
		boxBuilder.add(cancelButton);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);

		boxBuilder.addGlue();

		saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	void saveAsFrameOKButton()
	{
		// The dialog stays hidden during the overwrite prompt and the write, and is shown again
		// only if the overwrite is declined.
		saveAsFrame_.setVisible(false);

		// The raw text is used here; trimming applies only to the OK button's enable check.
		File file = new File(saveAsFileNameTextField_.getText());

		boolean save = true;

		if (file.exists())
		{
			String title = localizeMessage(OVERWRITE_FILE_CONFIRMATION_TITLE);
			String[] resourceArguments = { file.getAbsolutePath() };
			String message = localizeMessage(OVERWRITE_FILE_CONFIRMATION_MESSAGE, resourceArguments);

			int option = SwingHelper.showConfirmDialog(saveAsFrame_, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

			// Only an explicit Yes allows the save. Choosing No or closing the confirmation
			// dialog cancels it.
			if (option != JOptionPane.YES_OPTION)
			{
				save = false;
			}
		}

		if (save)
		{
			try
			{
				// The writer is closed in finally whether or not printing succeeds. Errors from
				// close are ignored, while errors from print or flush reach the outer catch.
				ProductRegistryDOMWriter writer = null;
				try
				{
					writer = new ProductRegistryDOMWriter(file);
					writer.print(productRegistry_);
					writer.flush();
				}
				finally
				{
					if (writer != null)
					{
						try
						{
							writer.close();
						}
						catch (Throwable t)
						{
							//ignore
						}
					}
				}
			}
			catch (Throwable t)
			{
				// Any failure while writing is reported with the target path, and the dialog then
				// stays hidden.
				String title = localizeMessage(SAVE_FAILED_TITLE);

				String[] resourceArguments = { file.getAbsolutePath() };
				String message = localizeMessage(SAVE_FAILED_MESSAGE, resourceArguments);

				SwingHelper.showMessageDialog(saveAsFrame_, message, title, JOptionPane.ERROR_MESSAGE);
			}

			// SAVE_AS is re-enabled after every attempted save, whether it succeeded or failed.
			setBaselineEnabledWorkbenchCommands(true);
		}
		else
		{
			// A declined overwrite reopens the dialog with the same name so it can be edited, and
			// SAVE_AS stays disabled.
			saveAsFrame_.setVisible(true);
		}
	}

	void saveAsFrameBrowseButton()
	{
		// The chooser is created once and reused, so it keeps its last directory between uses.
		if (saveAsFileChooser_ == null)
		{
			saveAsFileChooser_ = makeJFileChooser();
		}

		if (saveAsFileNameTextField_ != null)
		{
			// The chooser starts in the typed directory, or in the parent of a typed file. For
			// example, "/a/b/x.xml" starts in "/a/b". A bare name with no parent leaves the
			// chooser's directory unchanged.
			File file = new File(saveAsFileNameTextField_.getText());

			if (file.isDirectory())
			{
				saveAsFileChooser_.setCurrentDirectory(file);
			}
			else
			{
				File directory = file.getParentFile();

				if (directory != null)
				{
					saveAsFileChooser_.setCurrentDirectory(directory);
				}
			}
		}

		saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		saveAsFileChooser_.setDialogTitle(localizeMessage(FILE_DIALOG_BROWSE_TITLE));

		// The dialog is hidden while the modal chooser is up and shown again whatever the user
		// picks.
		saveAsFrame_.setVisible(false);

		// An open dialog is used to pick the save target. FILES_AND_DIRECTORIES lets the user
		// browse to or select a directory.
		int option = saveAsFileChooser_.showOpenDialog(null); // put up the file dialog

		saveAsFrame_.setVisible(true);

		if (option == JFileChooser.APPROVE_OPTION)
		{
			File file = saveAsFileChooser_.getSelectedFile();
			if (file != null)
			{
				String filename = file.getAbsolutePath();
				if (saveAsFileNameTextField_ != null)
				{
					saveAsFileNameTextField_.setText(filename);

					String toolTipText = filename;

					if ((toolTipText != null) && (toolTipText.trim().length() == 0))
						toolTipText = null;

					saveAsFileNameTextField_.setToolTipText(toolTipText);
				}

				// A chosen directory fills the field but leaves OK disabled, the same rule the key
				// listener applies.
				if (file.isDirectory())
				{
					saveAsFrameOKButton_.setEnabled(false);
				}
				else
				{
					saveAsFrameOKButton_.setEnabled(true);
				}
			}
		}
	}

	void updateMessageLabel(JLabel messageLabel)
	{
		// The recommended ending is supplied as a quoted argument to the localized message.
		String[] resourceArguments = { "\"ProductRegistry.xml\"" };
		String message = localizeMessage(RECOMMENDED_FILE_NAME_ENDING_MESSAGE, resourceArguments);

		// The label wraps 30 pixels narrower than the dialog. For example, a 525-wide dialog wraps
		// at 495.
		int width = saveAsFrame_.getSize().width - 30;
		messageLabel.setText(wrapInHTMLTable(message, width));
	}

	/**
	 * Only SAVE_AS is toggled; EXIT and other commands are left as they are.
	 */
	private void setBaselineEnabledWorkbenchCommands(boolean enabled)
	{
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);
	}

	private void doAdds()
	{
		// The registry panel fills the center of the page's root panel.
		panel_.setLayout(new BorderLayout());
		panel_.add(productRegistryPanel_.getSwingPanel(), BorderLayout.CENTER);
	}
}
