/*
 * Base for Swing installer panel delegates. Widget creation goes through overridable make* methods
 * that forward to SwingHelper. The panel_, box_ and panelInner_ containers are the components that
 * invalidate() and refresh() redraw. A refreshed flag makes refresh() do nothing until something
 * clears it, and setSize clears it on every call. getLocalizationMessagesMessage builds HTML body
 * text from the localization messages registered for the concrete class.
 */
package com.zaldetra.install.ui;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.text.StringResolver;

import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BaseInstallationPanelDelegate extends InstallationPanelDelegate
{
	public static final String YES_COMMAND = "YES";
	public static final String NO_COMMAND = "NO";
	public static final String CANCEL_COMMAND = "CANCEL";
	public static final String BROWSE_COMMAND = "BROWSE";

	public static final int INITIAL_X = 6;
	public static final int INITIAL_Y = 6;
	public static final int X_PAD = 6;
	public static final int Y_PAD = 6;

	/**
	 * Outer, middle and inner containers; each may be null, and invalidate() and refresh() skip
	 * any that are.
	 */
	protected JPanel panel_;
	protected Box box_;
	protected JPanel panelInner_;
	protected JLabel labelHeader_;
	protected JButton buttonHelp_;

	public void setSize(java.awt.Dimension d)
	{
		super.setSize(d);

		// Clearing the flag first is what lets refresh() run; without it a panel refreshed once
		// would ignore the new size.
		this.setRefreshed(false);
		this.refresh();
	}

	/**
	 * Every delegate built on this base reports Swing support unless a subclass overrides this.
	 */
	public boolean supportsSwingMode()
	{
		return true;
	}

	/**
	 * Each make* method forwards to the SwingHelper factory of the same name; overriding one
	 * changes how that widget is built for this delegate only.
	 */
	protected javax.swing.Box makeBox(int axis)
	{
		return SwingHelper.makeBox(axis);
	}

	protected javax.swing.JButton makeJButton()
	{
		return SwingHelper.makeJButton();
	}

	protected javax.swing.JCheckBox makeJCheckBox()
	{
		return SwingHelper.makeJCheckBox();
	}

	protected javax.swing.JCheckBoxMenuItem makeJCheckBoxMenuItem()
	{
		return SwingHelper.makeJCheckBoxMenuItem();
	}

	protected javax.swing.JColorChooser makeJColorChooser()
	{
		return SwingHelper.makeJColorChooser();
	}

	protected javax.swing.JComboBox makeJComboBox()
	{
		return SwingHelper.makeJComboBox();
	}

	protected javax.swing.JDesktopPane makeJDesktopPane()
	{
		return SwingHelper.makeJDesktopPane();
	}

	protected javax.swing.JDialog makeJDialog()
	{
		return SwingHelper.makeJDialog();
	}

	protected javax.swing.JDialog makeJDialog(java.awt.Dialog dialog)
	{
		return SwingHelper.makeJDialog(dialog);
	}

	protected javax.swing.JDialog makeJDialog(java.awt.Frame frame)
	{
		return SwingHelper.makeJDialog(frame);
	}

	protected javax.swing.JEditorPane makeJEditorPane()
	{
		return SwingHelper.makeJEditorPane();
	}

	protected javax.swing.JFileChooser makeJFileChooser()
	{
		return SwingHelper.makeJFileChooser();
	}

	protected javax.swing.JFormattedTextField makeJFormattedTextField()
	{
		return SwingHelper.makeJFormattedTextField();
	}

	protected javax.swing.JFrame makeJFrame()
	{
		return SwingHelper.makeJFrame();
	}

	protected javax.swing.JInternalFrame makeJInternalFrame()
	{
		return SwingHelper.makeJInternalFrame();
	}

	protected javax.swing.JLabel makeJLabel()
	{
		return SwingHelper.makeJLabel();
	}

	protected javax.swing.JLayeredPane makeJLayeredPane()
	{
		return SwingHelper.makeJLayeredPane();
	}

	protected javax.swing.JList makeJList()
	{
		return SwingHelper.makeJList();
	}

	protected javax.swing.JMenu makeJMenu()
	{
		return SwingHelper.makeJMenu();
	}

	protected javax.swing.JMenu makeJMenu(String text, boolean tearOff)
	{
		return SwingHelper.makeJMenu(text, tearOff);
	}

	protected javax.swing.JMenuBar makeJMenuBar()
	{
		return SwingHelper.makeJMenuBar();
	}

	protected javax.swing.JMenuItem makeJMenuItem()
	{
		return SwingHelper.makeJMenuItem();
	}

	protected javax.swing.JOptionPane makeJOptionPane()
	{
		return SwingHelper.makeJOptionPane();
	}

	protected javax.swing.JPanel makeJPanel()
	{
		return SwingHelper.makeJPanel();
	}

	protected javax.swing.JPasswordField makeJPasswordField()
	{
		return SwingHelper.makeJPasswordField();
	}

	protected javax.swing.JPopupMenu makeJPopupMenu()
	{
		return SwingHelper.makeJPopupMenu();
	}

	protected javax.swing.JProgressBar makeJProgressBar()
	{
		return SwingHelper.makeJProgressBar();
	}

	protected javax.swing.JRadioButton makeJRadioButton()
	{
		return SwingHelper.makeJRadioButton();
	}

	protected javax.swing.JRadioButtonMenuItem makeJRadioButtonMenuItem()
	{
		return SwingHelper.makeJRadioButtonMenuItem();
	}

	protected javax.swing.JRootPane makeJRootPane()
	{
		return SwingHelper.makeJRootPane();
	}

	protected javax.swing.JScrollBar makeJScrollBar()
	{
		return SwingHelper.makeJScrollBar();
	}

	protected javax.swing.JScrollPane makeJScrollPane(java.awt.Component child)
	{
		// Scroll panes get a fixed width of 400 and a height of 245, raised to 265 when os_
		// belongs to the Windows family; e.g. on Windows the pane is 400x265.
		int height = 245;

		if (WindowsOperatingSystemFamily.isMember(os_))
		{
			height = 265;
		}

		// Fixed size rather than letting the scroll pane size itself
		return SwingHelper.makeJScrollPane(child, 400, height);
	}

	protected javax.swing.JScrollPane makeJScrollPane(
		java.awt.Component child, 
		int width, 
		int height)
	{
		// Caller-chosen size, bypassing the platform default of the one-argument overload.
		return SwingHelper.makeJScrollPane(child, width, height);
	}

	protected javax.swing.JSeparator makeJSeparator()
	{
		return SwingHelper.makeJSeparator();
	}

	protected javax.swing.JSlider makeJSlider()
	{
		return SwingHelper.makeJSlider();
	}

	protected javax.swing.JSpinner makeJSpinner()
	{
		return SwingHelper.makeJSpinner();
	}

	protected javax.swing.JSplitPane makeJSplitPane()
	{
		return SwingHelper.makeJSplitPane();
	}

	protected javax.swing.JTabbedPane makeJTabbedPane()
	{
		return SwingHelper.makeJTabbedPane();
	}

	protected javax.swing.JTable makeJTable()
	{
		return SwingHelper.makeJTable();
	}

	protected javax.swing.JTable makeJTable(int numRows, int numColumns)
	{
		return SwingHelper.makeJTable(numRows, numColumns);
	}

	protected javax.swing.JTable makeJTable(
		Object[][] rowData, 
		Object[] columnNames)
	{
		return SwingHelper.makeJTable(rowData, columnNames);
	}

	protected javax.swing.JTable makeJTable(
		java.util.Vector<?> rowData, 
		java.util.Vector<?> columnNames)
	{
		return SwingHelper.makeJTable(rowData, columnNames);
	}

	protected javax.swing.JTextArea makeJTextArea()
	{
		return SwingHelper.makeJTextArea();
	}

	protected javax.swing.JTextField makeJTextField()
	{
		return SwingHelper.makeJTextField();
	}

	protected javax.swing.JTextPane makeJTextPane()
	{
		return SwingHelper.makeJTextPane();
	}

	protected javax.swing.JToggleButton makeJToggleButton()
	{
		return SwingHelper.makeJToggleButton();
	}

	protected javax.swing.JToolBar makeJToolBar()
	{
		return SwingHelper.makeJToolBar();
	}

	protected javax.swing.JToolTip makeJToolTip()
	{
		return SwingHelper.makeJToolTip();
	}

	protected javax.swing.JTree makeJTree()
	{
		return SwingHelper.makeJTree();
	}

	protected javax.swing.JTree makeJTree(java.util.Hashtable<?, ?> value)
	{
		return SwingHelper.makeJTree(value);
	}

	protected javax.swing.JTree makeJTree(Object[] value)
	{
		return SwingHelper.makeJTree(value);
	}

	protected javax.swing.JTree makeJTree(javax.swing.tree.TreeModel newModel)
	{
		return SwingHelper.makeJTree(newModel);
	}

	protected javax.swing.JTree makeJTree(javax.swing.tree.TreeNode root)
	{
		return SwingHelper.makeJTree(root);
	}

	protected javax.swing.JTree makeJTree(
		javax.swing.tree.TreeNode root, 
		boolean asksAllowsChildren)
	{
		return SwingHelper.makeJTree(root, asksAllowsChildren);
	}

	protected javax.swing.JTree makeJTree(java.util.Vector<?> value)
	{
		return SwingHelper.makeJTree(value);
	}

	protected javax.swing.JViewport makeJViewport()
	{
		return SwingHelper.makeJViewport();
	}

	protected javax.swing.JWindow makeJWindow()
	{
		return SwingHelper.makeJWindow();
	}

	protected javax.swing.JWindow makeJWindow(java.awt.Frame owner)
	{
		return SwingHelper.makeJWindow(owner);
	}

	protected javax.swing.JWindow makeJWindow(java.awt.GraphicsConfiguration gc)
	{
		return SwingHelper.makeJWindow(gc);
	}

	protected javax.swing.JWindow makeJWindow(java.awt.Window owner)
	{
		return SwingHelper.makeJWindow(owner);
	}

	protected javax.swing.JWindow makeJWindow(
		java.awt.Window owner, 
		java.awt.GraphicsConfiguration gc)
	{
		return SwingHelper.makeJWindow(owner, gc);
	}

	protected JPanel placeInCleanPanel(java.awt.Component child)
	{
		return SwingHelper.placeInCleanPanel(child);
	}

	protected void addHyperlinkListener(JEditorPane editorPane)
	{
		SwingHelper.addHyperlinkListener(editorPane);
	}

	/**
	 * Marks each existing container invalid so the next layout pass recomputes it.
	 */
	protected void invalidate()
	{
		if (panelInner_ != null)
		{
			panelInner_.invalidate();
		}

		if (box_ != null)
		{
			box_.invalidate();
		}

		if (panel_ != null)
		{
			panel_.invalidate();
		}
	}

	protected void refresh()
	{
		// Work happens only on the first call after the flag is cleared; repeated calls just set
		// the flag again.
		if (!this.getRefreshed())
		{
			invalidate();

			if (panel_ != null)
			{
				// The parent is repainted so the area the panel covered is redrawn, then hiding
				// and showing the panel makes Swing revalidate and repaint it.
				if (panel_.getParent() != null)
				{
					panel_.getParent().repaint();
				}

				panel_.setVisible(false);
				panel_.setVisible(true);
			}
		}

		// Set even when panel_ is null, so a refresh without a panel still counts as done.
		this.setRefreshed(true);
	}

	/**
	 * Returns an empty string when there is no localization list for the concrete class. Otherwise
	 * each message is evaluated against the message bundle and the results are joined with
	 * "<p><br>". The joined text then passes once through StringResolver, so for messages A and B
	 * the text resolved is A<p><br>B.
	 */
	protected String getLocalizationMessagesMessage()
	{
		String result = "";

		// Evaluate the localization messages, if any

		com.zaldetra.install.utility.localization.LocalizationList localizationList = 
			InstallationPanelDelegateLocalizationMessageHelper.getLocalizationMessages(
				this.getClass(), 
				false);

		if (localizationList != null)
		{
			StringBuilder buffer = new StringBuilder();

			List<LocalizationMessage> localizationMessages = 
				localizationList.getLocalizationMessages();

			Iterator<LocalizationMessage> localizationMessagesIter = 
				localizationMessages.iterator();

			while (localizationMessagesIter.hasNext())
			{
				String message = 
					localizationMessagesIter.next().evaluate(getMessageBundle());

				buffer.append(message);

				// If this is not the last iteration, append a paragraph break

				if (localizationMessagesIter.hasNext())
				{
					buffer.append("<p>");
					buffer.append("<br>");
				}
			}

			// Now resolve any variables in the text

			result = StringResolver.resolve(buffer.toString());
		}

		return result;
	}

	/**
	 * Builds a new palette on each call and returns its help icon.
	 */
	protected ImageIcon getHelpIcon()
	{
		StandardIconPalette standardIconPalette = new StandardIconPalette();

		return standardIconPalette.getHelpIcon();
	}
}
