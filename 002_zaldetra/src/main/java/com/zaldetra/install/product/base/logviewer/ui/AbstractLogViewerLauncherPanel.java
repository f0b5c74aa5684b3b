/*
 * Base for an installer panel that shows rows of buttons with labels and opens log files for
 * viewing. Subclasses register button and label pairs and an optional information label, then call
 * updatePanel to lay them out. updatePanel gives every button the same size, stacks one row per
 * pair, and puts the information label at the bottom. showLogFile tries a log viewer frame and
 * falls back to a plain file viewer if that frame fails. isLogFileViewable first checks that the
 * file exists, then accepts it only if it parses as a log configuration with at least one session.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.product.base.workbench.DefaultWorkbench;
import com.zaldetra.install.product.base.workbench.WorkbenchFrame;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public abstract class AbstractLogViewerLauncherPanel extends BaseInstallationPanelDelegate {

	/**
	 * Private and used only through the getter and setter below; it starts at the temporary
	 * directory that FileHelper reports.
	 */
	private File browseDirectory_ = new File(FileHelper.getTemporaryDirectory());

	/**
	 * Parallel to labels_: the button and the label at the same index form one row in updatePanel.
	 */
	private List<JButton> buttons_ = new ArrayList<JButton>();

	private List<JLabel> labels_ = new ArrayList<JLabel>();

	private JLabel labelInformation_;

	public AbstractLogViewerLauncherPanel() {
	}

	/**
	 * @return the browseDirectory_
	 */
	public File getBrowseDirectory() {
		return browseDirectory_;
	}

	/**
	 * @param browseDirectory the browseDirectory_ to set
	 */
	public void setBrowseDirectory(File browseDirectory) {
		browseDirectory_ = browseDirectory;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
	 */
	@Override
	public void updatePanel() {
		
		// Make the panel
		//
		if (panel_ == null)
			panel_ = makeJPanel();
		else
			panel_.removeAll();
		
		// Of all the buttons, find the largest preferred size
		//
		Dimension buttonDimension = new Dimension(0, 0);
		// Width and height are maximised separately, so the result can mix two buttons, e.g. 80x20
		// and 60x26 give 80x26; with no buttons it stays 0x0.
		for (JButton button : buttons_) {
			Dimension preferredSize = button.getPreferredSize();
			if (preferredSize.width > buttonDimension.width)
				buttonDimension.width = preferredSize.width;
			if (preferredSize.height > buttonDimension.height)
				buttonDimension.height = preferredSize.height;
		}
		
		// Make all of the buttons the largest of the buttons
		//
		for (JButton button : buttons_)
			LayoutHelper.setAllSizes(button, buttonDimension);
		
		// Layout the panel
		//
		panel_.setLayout(new BorderLayout());
		//
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		//
		boxBuilder.addStrut(20);
		//
		Iterator<JButton> buttonIter = buttons_.iterator();
		// The label iterator is advanced once per button, so labels_ must be at least as long as
		// buttons_; addButtonAndLabel keeps both the same length.
		Iterator<JLabel> labelIter = labels_.iterator();
		//
		while (buttonIter.hasNext()) {
			JButton button = buttonIter.next();
			JLabel label = labelIter.next();
			//
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			//
			boxBuilder.addStrut(7);
			// Each row is a strut of 7, the button, a strut of 5, the label, then glue that keeps
			// the row left-aligned; rows are 10 apart, below a top strut of 20.
			boxBuilder.add(button);
			boxBuilder.addStrut(5);
			boxBuilder.add(label);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
			//
			boxBuilder.addStrut(10);
		}
		//
		boxBuilder.addGlue();
		//
		panel_.add(boxBuilder.getTopLevelBox(), BorderLayout.WEST);
		//
		if (labelInformation_ != null)
			panel_.add(labelInformation_, BorderLayout.SOUTH);
	}

	/**
	 * @param button
	 * @param label
	 */
	protected void addButtonAndLabel(JButton button, JLabel label) {
		// Both lists grow together so indexes stay paired; the new row appears only on the next
		// updatePanel, which clears and rebuilds the panel.
		buttons_.add(button);
		labels_.add(label);
	}

	/**
	 * @param labelInformation
	 */
	protected void setLabelInformation(JLabel labelInformation) {
		// Placed in the south of the panel on the next updatePanel; passing null leaves it out.
		labelInformation_ =labelInformation;
	}

	/**
	 * @param logFile
	 */
	protected void showLogFile(File logFile)
		throws Exception
	{
		
		// Create frame
		//
		String title = logFile.getName();
		// The -1 sizes, the resizable flag and the zero insets are passed unchanged to whichever
		// viewer frame is built.
		int width = -1;
		int height = -1;
		boolean frameResizable = true;
		Insets backgroundInsets = new Insets(0, 0, 0, 0);
		// Catching Throwable sends any failure, errors included, to the generic viewer; if that
		// viewer also fails, the exception leaves showLogFile.
		try {

			// Try log viewer first...
			//
			LogViewerInstallationFrame logViewer = new LogViewerInstallationFrame(logFile, title, width, height, frameResizable, backgroundInsets);
			logViewer.setVisible(true);
		
		} catch (Throwable t) {

			// Log viewer failed, view as generic file
			//
			GenericFileViewerInstallationFrame logViewer = new GenericFileViewerInstallationFrame(logFile, title, width, height, frameResizable, backgroundInsets);
			logViewer.setVisible(true);
		}
			
	}
	
	protected void browseToLogFile()
		throws Exception
	{
		browseToLogFile("");
	}

	/**
	 * @param browseDialogTitle
	 * @throws Exception
	 */
	protected void browseToLogFile(String browseDialogTitle)
		throws Exception
	{
		
		// Make the file viewer
		//
		DefaultWorkbench workbench = new DefaultWorkbench();
		// The workbench opens with no file and -1 sizes, and is disposed on close, so each call
		// makes a new, independent window.
		WorkbenchFrame workbenchFrame = new WorkbenchFrame(workbench, browseDialogTitle, -1, -1, true, null);
		workbenchFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		workbenchFrame.setVisible(true);
	}

	/**
	 * @param logFile
	 */
	protected boolean doesLogFileExist(File logFile)
	{
		// True only for an existing regular file; null, a missing path or a directory gives false.
		boolean result = false;
		
		if (logFile != null &&
			logFile.exists() &&
			logFile.isFile())
			result = true;
		
		return result;
	}

	/**
	 * @param logFile
	 */
	protected boolean isLogFileViewable(File logFile)
	{
		boolean result = false;

		// Check the file exists before doing anything else
		if (doesLogFileExist(logFile))
		{
			try {
				
				// Parse file
				LogConfigurationFile configurationFile = new LogConfigurationFile();
				// A file that parses but has no log sessions is also reported as not viewable.
				configurationFile.parse(logFile);
				
				// Check some values in the parsed file to ensure that the file is viewable
				if (configurationFile.getLogSessions().size() > 0)
					result = true;
				
			} catch (ParseException pe) {
				
				// File not parse-able
				Log.getInstance().logThrowable(this, "Failed to parse log", null, pe);
				// Both catch blocks log the failure and return false, so callers never get an
				// exception from this check.
				result = false;
				
			} catch (Throwable t) {
				
				// Any other failure while checking the file
				Log.getInstance().logThrowable(this, "Failed to determine if log is viewable", null, t);
				result = false;
			}
		}
		
		return result;
	}
	
}
