/*
 * Shows a decoded image in a scrolling panel with zoom controls in the status bar, and lets the
 * user save the image to disk in another image format. reload reads the content bytes, decodes
 * them with ImageIcon and falls back to ImageIO, then records the pixel size. getSwingPanel builds
 * the centred label, and getStatusBarComponents builds the size labels, the zoom button, the zoom
 * popup menu and the keyboard shortcuts. Each zoom action that changes the factor goes through
 * setZoomFactor, which rescales a ResizableImageIcon built from the same raw bytes and refreshes
 * the button text and menu marks. The Save As and custom zoom dialogs are built lazily, hidden
 * when another page is selected, restored on reselection and disposed on removal, and the Save As
 * command is disabled while its dialog is open.
 */
package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.swing.ArrowIcon;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.PaintBoxIcon;
import com.zaldetra.install.ui.swing.ResizableImageIcon;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.statusbar.StatusBar;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * An EditorPage that can display images in formats that Java can display
 * (gif, jpg, png, bmp). It also allows you to save the image as a bmp, gif,
 * jpg or png file on disk.
 */
public class ImageEditorPage extends EditorPage {

	// --------------------------------------------------------------------------
	// constructors
	// --------------------------------------------------------------------------

	public ImageEditorPage() {
		// A width and height of -1 mean that no image has been decoded yet. getStatusBarComponents
		// leaves out the size and zoom controls while either value is negative.
		iconWidth_ = -1;
		iconHeight_ = -1;
	}

	// --------------------------------------------------------------------------
	// getSwingPanel()
	// --------------------------------------------------------------------------

	public JComponent getSwingPanel() {
		// Builds the panel once and returns the same instance on later calls. The inner panel and
		// label must exist before doAdds runs, because doAdds places the label in the inner panel
		// and the scroll pane in the outer panel.
		if (panel_ == null) {
			panelInner_ = makeJPanel();
			panel_ = makeJPanel();
			scrollPaneInner_ = makeJScrollPane(panelInner_);
			// The vertical scrollbar is always shown, so its width is already taken out of the
			// viewport when zoomToFit measures the visible area.
			scrollPaneInner_.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPaneInner_.setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			label_ = makeJLabel();
			doAdds();
			// reload may have run before the panel existed, so an image decoded earlier is
			// attached here. The label is set as the image observer so that it repaints as the
			// image data arrives.
			if (imageIcon_ != null) {
				label_.setIcon(imageIcon_);   
				imageIcon_.setImageObserver(label_);		
			}
		}

		return panel_;
	}

	// --------------------------------------------------------------------------
	// setSize()
	// --------------------------------------------------------------------------

	public void setSize(Dimension d) {
		// A null size is ignored completely, and in that case the superclass is not told either.
		if (d != null) {
			// give the scroll pane a preferred width slightly less than the width
			// of the outside panel, so that we don't see an immediate horizontal
			// scrollbar
			int maximumWidth = d.width - 12;
			// The scroll pane only exists after getSwingPanel, so before that only the superclass
			// size is updated. Example: a size of 800x600 gives the scroll pane a preferred size
			// of 788x600, and a height of 4 is raised to 10.
			if (scrollPaneInner_ != null) {
				int scrollPaneInnerHeight = d.height;
				if (scrollPaneInnerHeight < 10)
					scrollPaneInnerHeight = 10;
				scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth,
						scrollPaneInnerHeight));
			}

			super.setSize(d);
		}
	}

	// --------------------------------------------------------------------------
	// getStatusBarComponents()
	// --------------------------------------------------------------------------

	/**
	 * Return a list of status bar components to be displayed at the bottom of
	 * the workbench/wizard window when this EditorPage is selected.
	 * 
	 * @return a list of status bar components to be displayed (Swing
	 *         components)
	 */
	public List<Component> getStatusBarComponents() {
		// without a Workbench fall back to the default status bar height
		Workbench w = getWorkbench();
		// sbdh is the height forced onto the zoom buttons so that they line up with the rest of
		// the status bar.
		int sbdh;
		if (w != null) {
			sbdh = w.getStatusBarDisplayHeight();
		} else {
			StatusBar sb = new StatusBar();
			sbdh = sb.getStatusBarDisplayHeight();
		}

		// The superclass list is extended in place and created when it is null, so components
		// added by the superclass come first.
		List<Component> result = super.getStatusBarComponents();
		if (result == null)
			result = new ArrayList<Component>();

		// The size labels are created lazily here as well as in reload, because this method can
		// run before any image has been loaded.
		if (iconWidthLabel_ == null || iconHeightLabel_ == null)
			updateIconWidthAndHeightLabels();

		// The zoom controls, the popup menu and the key bindings are built only on the first call
		// and reused afterwards. The key bindings are registered on panel_, so getSwingPanel is
		// expected to have run first.
		if (zoomButton_ == null) {

			StandardIconPalette standardIconPalette = new StandardIconPalette();

			zoomButton_ = makeJButton();
			// The button is first sized using the widest expected label, 999.99 formatted as a
			// percent, so that its fixed width fits any later zoom text. The real zoom text is set
			// after the size has been locked.
			zoomButton_.setText(LocalizationHelper.formatPercent(999.99));
			zoomButton_.setBackground(Color.WHITE);
			Icon zoomIcon = standardIconPalette
					.getMiscellaneousIcon(StandardIconPalette.MiscellaneousIconType.ZOOM_IN_16);

			zoomButton_.setIcon(zoomIcon);
			LayoutHelper.setAllSizes(zoomButton_, new Dimension(zoomButton_
					.getPreferredSize().width, sbdh));
			zoomButton_.setText(LocalizationHelper.formatPercent(getZoomFactor()));
			zoomButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// if shift key down then zoom out
					int modifiers = e.getModifiers();
					// A plain click zooms in and a shift-click zooms out, both through the same
					// button.
					if ((modifiers & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
						zoomOut();
					else
						zoomIn();
				}
			});

			// A small filled oval that marks the menu item whose preset zoom exactly equals the
			// current factor.
			selectedZoomIcon_ = new PaintBoxIcon();
			selectedZoomIcon_.setIconWidth(10);
			selectedZoomIcon_.setIconHeight(10);
			selectedZoomIcon_
					.setPaintBoxIconStyle(PaintBoxIcon.PaintBoxIconStyle.OVAL);
			selectedZoomIcon_.setOutlinePaint(Color.BLACK);
			selectedZoomIcon_
					.setFillPaint(new Color(25, 102, 151));

			zoomPopupMenu_ = makeJPopupMenu();
			// The menu shortcut mask is the platform's usual accelerator modifier, so the
			// shortcuts follow the platform convention.
			int menuShortcutKeyMask = Toolkit.getDefaultToolkit()
					.getMenuShortcutKeyMask();
			KeyStroke zoomInKeyStroke = KeyStroke.getKeyStroke(
					KeyEvent.VK_PLUS, menuShortcutKeyMask);
			KeyStroke zoomInKeyStroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_ADD,
					menuShortcutKeyMask);
			KeyStroke zoomInKeyStroke3 = null;
			// On an en_US input locale, typing plus means Shift+equals, so a third zoom-in binding
			// is added for that key combination. Other locales get only the plus and numeric
			// keypad add bindings.
			InputContext inputContext = InputContext.getInstance();
			if (inputContext != null) {
				Locale inputContextLocale = inputContext.getLocale();
				if (inputContextLocale != null) {
					if ("en".equals(inputContextLocale.getLanguage())
							&& "US".equals(inputContextLocale.getCountry())) {
						// control + + (shift +=)
						zoomInKeyStroke3 = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
								menuShortcutKeyMask | InputEvent.SHIFT_DOWN_MASK);
					}
				}
			}
			KeyStroke zoomOutKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,
					menuShortcutKeyMask);
			KeyStroke zoomOutKeyStroke2 = KeyStroke.getKeyStroke(
					KeyEvent.VK_SUBTRACT, menuShortcutKeyMask);

			zoomInMenuItem_ = makeJMenuItem();
			zoomInMenuItem_.setText(localizeMessage(ZOOM_IN_MESSAGE));
			zoomInMenuItem_
					.setIcon(standardIconPalette
							.getMiscellaneousIcon(StandardIconPalette.MiscellaneousIconType.ZOOM_IN_16));
			zoomInMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoomIn();
				}
			});
			zoomPopupMenu_.add(zoomInMenuItem_);

			zoomOutMenuItem_ = makeJMenuItem();
			zoomOutMenuItem_.setText(localizeMessage(ZOOM_OUT_MESSAGE));
			zoomOutMenuItem_
					.setIcon(standardIconPalette
							.getMiscellaneousIcon(StandardIconPalette.MiscellaneousIconType.ZOOM_OUT_16));
			zoomOutMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoomOut();
				}
			});
			zoomPopupMenu_.add(zoomOutMenuItem_);

			zoomPopupMenu_.addSeparator();

			// One menu item per preset in ZOOMS, kept in zoomMenuItems_ so that setZoomFactor can
			// move the selection mark between them.
			zoomMenuItems_ = new JMenuItem[ZOOMS.length];

			for (int i = 0; i < ZOOMS.length; ++i) {
				// The value is copied into a final local so that each listener keeps its own
				// preset, for example 1.5 for the third item.
				final double zoom = ZOOMS[i];
				zoomMenuItems_[i] = makeJMenuItem();
				zoomMenuItems_[i].setText(LocalizationHelper.formatPercent(zoom));

				zoomMenuItems_[i].addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setZoomFactor(zoom);
					}
				});

				// Exact double comparison: only a factor that equals a preset, such as 1.0 at
				// start-up, gets the mark.
				if (zoom == getZoomFactor()) {
					zoomMenuItems_[i].setIcon(selectedZoomIcon_);
				}
				zoomPopupMenu_.add(zoomMenuItems_[i]);
			}

			zoomPopupMenu_.addSeparator();

			JMenuItem zoomToFitMenuItem = makeJMenuItem();
			zoomToFitMenuItem.setText(localizeMessage(ZOOM_TO_FIT_MESSAGE));
			zoomToFitMenuItem.setIcon(standardIconPalette
					.getMiscellaneousIcon(StandardIconPalette.MiscellaneousIconType.FIT_TO_SCREEN_16));
			zoomToFitMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoomToFit();
				}
			});
			zoomPopupMenu_.add(zoomToFitMenuItem);

			zoomCustomMenuItem_ = makeJMenuItem();
			zoomCustomMenuItem_.setText(localizeMessage(ZOOM_CUSTOM_MESSAGE));
			zoomCustomMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoomCustom();
				}
			});
			zoomPopupMenu_.add(zoomCustomMenuItem_);

			// Popup triggers differ by platform (press on some, release on others), so pressed,
			// released and clicked all check isPopupTrigger. This lets a right-click on the zoom
			// button open the menu.
			zoomButton_.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {
					handleMouseEvent(e);
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}

				public void mousePressed(MouseEvent e) {
					handleMouseEvent(e);
				}

				public void mouseReleased(MouseEvent e) {
					handleMouseEvent(e);
				}

				private void handleMouseEvent(MouseEvent e) {
					if (e.isPopupTrigger()) {
						int x = zoomButton_.getX();
						// The y position is shifted up by the menu's preferred height, so the menu
						// opens upward from the status bar instead of below the window.
						int y = zoomButton_.getY()
								- zoomPopupMenu_.getPreferredSize().height;
						zoomPopupMenu_.show(zoomButton_, x, y);
					}
				}
			});

			// A narrow button with a down arrow that opens the same zoom menu with a normal click.
			zoomPopupButton_ = makeJButton();
			ArrowIcon arrowIcon = new ArrowIcon(SwingConstants.SOUTH);
			arrowIcon.setIconWidth(12);
			arrowIcon.setIconHeight(12);
			LayoutHelper.setAllSizes(zoomPopupButton_, new Dimension(
					zoomPopupButton_.getPreferredSize().width, sbdh));
			zoomPopupButton_.setIcon(arrowIcon);
			zoomPopupButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int x = zoomButton_.getX();
					int y = zoomButton_.getY()
							- zoomPopupMenu_.getPreferredSize().height;
					zoomPopupMenu_.show(zoomButton_, x, y);
				}
			});

			// WHEN_IN_FOCUSED_WINDOW makes the shortcuts work whenever the window has focus, not
			// only when the image panel itself has focus.
			panel_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					zoomInKeyStroke, "zoomIn");
			panel_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					zoomInKeyStroke2, "zoomIn");
			if (zoomInKeyStroke3 != null) {
				panel_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
						zoomInKeyStroke3, "zoomIn");
			}

			// A one-element array lets the anonymous listener and actions below share and change a
			// flag captured from this local scope.
			final Boolean[] zoomPopupShowing = new Boolean[] {Boolean.FALSE};
			zoomPopupMenu_.addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					zoomPopupShowing[0] = Boolean.TRUE;
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					zoomPopupShowing[0] = Boolean.FALSE;
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
					zoomPopupShowing[0] = Boolean.FALSE;
				}
			});

			panel_.getActionMap().put("zoomIn", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// The popup state is read before zooming. If the menu was open when the
					// shortcut fired, it is shown again after the zoom so that it stays visible
					// with updated marks.
					boolean showing = zoomPopupShowing[0];
					zoomIn();
					if (showing) {
						int x = zoomButton_.getX();
						int y = zoomButton_.getY()
								- zoomPopupMenu_.getPreferredSize().height;
						zoomPopupMenu_.show(zoomButton_, x, y);
					}
				}
			});

			panel_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					zoomOutKeyStroke, "zoomOut");
			panel_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					zoomOutKeyStroke2, "zoomOut");

			panel_.getActionMap().put("zoomOut", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Same as the zoom-in action: the popup is shown again after zooming out if it
					// was open when the key was pressed.
					boolean showing = zoomPopupShowing[0];
					zoomOut();
					if (showing) {
						int x = zoomButton_.getX();
						int y = zoomButton_.getY()
								- zoomPopupMenu_.getPreferredSize().height;
						zoomPopupMenu_.show(zoomButton_, x, y);
					}
				}
			});

		}

		// The size labels and zoom controls are added only after an image has been decoded with
		// both dimensions known. Each is wrapped in a horizontal box padded with 20-pixel struts,
		// and a final strut separates the group from anything after it.
		if (iconWidth_ >= 0 && iconHeight_ >= 0) {
			Box b = makeBox(BoxLayout.X_AXIS);
			b.add(Box.createHorizontalStrut(20));
			b.add(iconWidthLabel_);
			b.add(Box.createHorizontalStrut(20));
			result.add(b);
			b = makeBox(BoxLayout.X_AXIS);
			b.add(Box.createHorizontalStrut(20));
			b.add(iconHeightLabel_);
			b.add(Box.createHorizontalStrut(20));
			result.add(b);
			b = makeBox(BoxLayout.X_AXIS);
			b.add(Box.createHorizontalStrut(20));
			b.add(zoomButton_);
			b.add(zoomPopupButton_);
			b.add(Box.createHorizontalStrut(20));
			result.add(b);
			result.add(Box.createHorizontalStrut(20));
		}

		return result;
	}

	// --------------------------------------------------------------------------
	// reload()
	// --------------------------------------------------------------------------

	public void reload() throws IOException {
		// Rereads the content and resets every piece of image state before decoding. A failed or
		// empty read therefore leaves no image, with width and height at -1.
		ContentResource contentResource = getContentResource();

		byte[] bytes = contentResource.getContentAsBytes();
		bytes_ = bytes;

		imageIcon_ = null;
		iconWidth_ = -1;
		iconHeight_ = -1;
		// Clearing the resizable icon makes the next setZoomFactor rebuild it from the new bytes_
		// instead of scaling the old image.
		resizableImageIcon_ = null;
		
		// Null or zero-length content skips decoding, so the label is cleared and the size labels
		// show -1.
		if (bytes != null && bytes.length > 0) {
			try {
				// ImageIcon decodes through the AWT toolkit. A height of -1 afterwards means the
				// toolkit could not load the image, which triggers the ImageIO attempt below.
				imageIcon_ = new ImageIcon(bytes);

				// fall back to ImageIO if the toolkit could not decode the image
				if(imageIcon_.getIconHeight() == -1) {
					ByteArrayInputStream bais = null;
					try {
						bais = new ByteArrayInputStream(bytes);
						BufferedImage bufferedImage = ImageIO.read(bais);

						imageIcon_ = new ImageIcon(bufferedImage);
					} finally {
						if (bais != null)
							try {
								bais.close();
							} catch (Throwable t) {
							}
					}
				}

				// The dimensions are recorded only when decoding reaches this point. Any Throwable
				// from either decoder drops the icon and leaves both values at -1.
				iconWidth_ = imageIcon_.getIconWidth();
				iconHeight_ = imageIcon_.getIconHeight();
			} catch (Throwable t) {
				imageIcon_ = null;
			}
		}

		// The label exists only once the panel has been built. Otherwise getSwingPanel attaches
		// the icon later.
		if (label_ != null) {
			label_.setIcon(imageIcon_);
			if (imageIcon_ != null)
				imageIcon_.setImageObserver(label_);			
		}

		// The size labels are updated on every reload, including a failed one.
		updateIconWidthAndHeightLabels();

		// setZoomFactor uses label_, zoomButton_ and zoomMenuItems_, so reapplying a zoom factor
		// other than 1.0 relies on the panel and status bar controls having already been built.
		double zoomFactor = getZoomFactor();

		// if zoom factor is not 1.0 (e.g. zoom to fit) then button label will
		// be wrong until we re-calculate it
		if (zoomFactor != 1.0)
			setZoomFactor(zoomFactor);
	}

	// Workbench and Editor methods

	// ------------------------------------------------------------------------
	// getSupportedStandardWorkbenchCommands()
	// ------------------------------------------------------------------------

	/**
	 * Get a list of StandardWorkbenchCommands that this WorkbenchPage supports
	 * (either directly or through its Workbench).
	 * 
	 * @return a list of StandardWorkbenchCommands that this WorkbenchPage
	 *         supports (either directly or through its Workbench)
	 * @see StandardWorkbenchCommand
	 * @see #handleStandardWorkbenchCommand
	 */
	public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands() {
		// The list from the superclass is modified directly, and the contains checks keep SAVE_AS
		// and EXIT from being listed twice.
		List<StandardWorkbenchCommand> result = super.getSupportedStandardWorkbenchCommands();
		if (!result.contains(StandardWorkbenchCommand.SAVE_AS))
			result.add(StandardWorkbenchCommand.SAVE_AS);
		if (!result.contains(StandardWorkbenchCommand.EXIT))
			result.add(StandardWorkbenchCommand.EXIT);
		return result;
	}

	// ------------------------------------------------------------------------
	// handleStandardWorkbenchCommand()
	// ------------------------------------------------------------------------

	/**
	 * Handle the specified StandardWorkbenchCommand.
	 * 
	 * @param command StandardWorkbenchCommand to handle
	 * @return result of handling this StandardWorkbenchCommand, or null to
	 *         indicate that default handling (success) was done and that there
	 *         is no suggested next WorkbenchPage
	 * @see StandardWorkbenchCommand
	 * @see #getSupportedStandardWorkbenchCommands
	 */
	public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand command) {
		// A null result tells the workbench that default handling was done and that there is no
		// suggested next page.
		WorkbenchCommandResult result = null;
		if (command == StandardWorkbenchCommand.SAVE_AS) {
			// The dialog is built on the first Save As and reused afterwards, so its type choice
			// and file name are kept between uses.
			if (saveAsFrame_ == null) {
				makeSaveAsFrame();
			}

			saveAsFrame_.setVisible(true);
			saveAsFrame_.setFocusable(true);
			saveAsFrame_.setLocationRelativeTo(getSwingPanel());

			boolean alwaysOnTop = true;
			// Keeps the dialog above the workbench window so that it is not lost behind it.
			saveAsFrame_.setAlwaysOnTop(alwaysOnTop);

			// SAVE_AS is disabled while the dialog is open. It is enabled again by Cancel, by
			// closing the window, or after a write attempt.
			setBaselineEnabledWorkbenchCommands(false);

			// requestFocusInWindow returns false when focus cannot be granted that way, and then
			// the stronger requestFocus is tried.
			if (!saveAsFileNameTextField_.requestFocusInWindow())
				saveAsFileNameTextField_.requestFocus();

		} else if (command == StandardWorkbenchCommand.EXIT) {
			// On EXIT the file chooser is hidden and the Save As dialog is hidden and disposed.
			// Both are null-checked because they are built only on demand.
			if (saveAsFileChooser_ != null)
				saveAsFileChooser_.setVisible(false);

			if (saveAsFrame_ != null) {
				saveAsFrame_.setVisible(false);
				saveAsFrame_.dispose();
			}
		}

		return result;
	}

	// OTHER METHODS FROM EditorPage

	// ----------------------------------------
	// editorPageSelected()
	// ----------------------------------------

	public void editorPageSelected(EditorPage selectedEditorPage) {
		// Frames are hidden only when this page is the one losing selection. A selection change
		// between two other pages leaves this page's frames alone.
		if (selectedEditorPage != this) {
			// we are being DEselected -- hide our frames (so that they do
			// not obscure other frames)
			if (lastSelectedEditorPage_ == this) {
				if (saveAsFrame_ != null) {
					// The visibility is recorded before hiding so that reselection can restore
					// exactly the frames that were open.
					saveAsFrameWasVisible_ = saveAsFrame_.isVisible();
					saveAsFrame_.setVisible(false);
				}
				if (customZoomFrame_ != null) {
					customZoomFrameWasVisible_ = customZoomFrame_.isVisible();
					customZoomFrame_.setVisible(false);
				}
			}
		} else {
			// we are being RE-selected -- show the frames that were visible
			SwingUtilities.invokeLater(new Runnable() {
				// The frames are restored later on the event thread, after the current selection
				// event has finished. A restored Save As dialog disables SAVE_AS again and takes
				// focus back to its file field.
				public void run() {
					if (saveAsFrame_ != null) {
						saveAsFrame_.setVisible(saveAsFrameWasVisible_);
						if (saveAsFrameWasVisible_) {
							setBaselineEnabledWorkbenchCommands(false);
							if (!saveAsFileNameTextField_.requestFocusInWindow())
								saveAsFileNameTextField_.requestFocus();
						}
					}
					if (customZoomFrame_ != null) {
						customZoomFrame_.setVisible(customZoomFrameWasVisible_);
						if (customZoomFrameWasVisible_) {
							if (!customZoomSpinner_.requestFocusInWindow())
								customZoomSpinner_.requestFocus();
						}
					}
				}
			});
		}

		// This must be updated on every call, before the superclass is notified, so that the next
		// deselection can tell whether this page was the selected one.
		lastSelectedEditorPage_ = selectedEditorPage;

		super.editorPageSelected(selectedEditorPage);
	}

	// ----------------------------------------
	// editorPageRemoved()
	// ----------------------------------------

	public void editorPageRemoved(EditorPage removedEditorPage) {

		// we are being removed, so clean up
		if (removedEditorPage == this) {
			// On removal, whichever dialogs and chooser were created are hidden, and the dialogs
			// are disposed to release their native window resources.
			if (saveAsFileChooser_ != null)
				saveAsFileChooser_.setVisible(false);

			if (saveAsFrame_ != null) {
				saveAsFrame_.setVisible(false);
				saveAsFrame_.dispose();
			}

			if (customZoomFrame_ != null) {
				customZoomFrame_.setVisible(false);
				customZoomFrame_.dispose();
			}
		}

		super.editorPageRemoved(removedEditorPage);
	}

	// ------------------------------------------------------------------------
	// makeSaveAsFrame()
	// ------------------------------------------------------------------------

	void makeSaveAsFrame() {
		// Builds the Save As dialog with a fixed 525x190 size. It is called only when saveAsFrame_
		// is still null.
		saveAsFrame_ = makeJDialog();
		saveAsFrame_.setSize(525, 190);
		saveAsFrame_.setTitle(localizeMessage(SAVE_AS_FRAME_TITLE));

		// Closing with the window button enables SAVE_AS again, just as Cancel does.
		saveAsFrame_.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setBaselineEnabledWorkbenchCommands(true);
			}
		});

		JLabel saveAsTypeLabel = makeJLabel();
		saveAsTypeLabel.setText(localizeMessage(SAVE_AS_TYPE_MESSAGE));

		saveAsFrameSaveAsTypeComboBox_ = makeJComboBox();
		saveAsTypeLabel.setLabelFor(saveAsFrameSaveAsTypeComboBox_);

		// Format entries are added in the fixed order bmp, gif, jpg, png, and only when ImageIO
		// has a reader for that format name. index counts the entries added so far, so each saved
		// index equals the combo box position of its entry.
		Iterator<ImageReader> iterator = ImageIO.getImageReadersByFormatName("bmp");

		// Example: with no bmp reader but gif, jpg and png available, gif gets index 0, jpg 1 and
		// png 2, and bmpSaveIndex_ stays -1.
		int index = -1;

		if (iterator.hasNext()) {
			index += 1;
			bmpSaveIndex_ = index;
			saveAsFrameSaveAsTypeComboBox_.addItem(localizeMessage(TYPE_BMP_MESSAGE));
		}

		// GIF
		{

			// GIF output only offered in Java 6 and higher

			try {
				// The running Java version is compared with a Version built for 1.6. Any failure
				// to parse or compare it falls into the catch below and leaves gif out of the
				// list.
				Version javaVersion = Version.parseVersion(
						SystemProperties.getJavaVersion());
				Version firstJavaVersionWithSaveGif = new Version("", "1", "6", "", "", "");
				VersionComparator versionComparator = new VersionComparator(null);
				int c = versionComparator.compare(javaVersion, firstJavaVersionWithSaveGif);
				if (c >= 0) {
					iterator = ImageIO.getImageReadersByFormatName("gif");
					if (iterator.hasNext()) {
						index += 1;
						gifSaveIndex_ = index;
						saveAsFrameSaveAsTypeComboBox_.addItem(localizeMessage(TYPE_GIF_MESSAGE));
					}
				}

			} catch (Throwable t) {
				// just do not add gif reader
			}
		}

		iterator = ImageIO.getImageReadersByFormatName("jpg");
		if (iterator.hasNext()) {
			index += 1;
			jpgSaveIndex_ = index;
			saveAsFrameSaveAsTypeComboBox_.addItem(localizeMessage(TYPE_JPG_MESSAGE));
		}

		iterator = ImageIO.getImageReadersByFormatName("png");
		if (iterator.hasNext()) {
			index += 1;
			pngSaveIndex_ = index;
			saveAsFrameSaveAsTypeComboBox_.addItem(localizeMessage(TYPE_PNG_MESSAGE));
		}

		JLabel fileNameLabel = makeJLabel();
		fileNameLabel.setText(localizeMessage(FILE_NAME_MESSAGE));
		saveAsFileNameTextField_ = makeJTextField();
		fileNameLabel.setLabelFor(saveAsFileNameTextField_);

		JButton browseButton = makeJButton();
		browseButton.setText(localizeMessage(BROWSE_BUTTON_MESSAGE));
		browseButton.setMnemonic(localizeMnemonic(BROWSE_BUTTON_MNEMONIC));

		// OK starts disabled and is enabled only once the file name field holds a path that is not
		// a directory.
		saveAsFrameOKButton_ = makeJButton();
		saveAsFrameOKButton_.setText(localizeMessage(OK_BUTTON_MESSAGE));
		saveAsFrameOKButton_.setMnemonic(localizeMnemonic(OK_BUTTON_MNEMONIC));
		saveAsFrameOKButton_.setEnabled(false);
		saveAsFrameOKButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsFrameOKButton();
			}
		});

		JButton cancelButton = makeJButton();
		cancelButton.setText(localizeMessage(CANCEL_BUTTON_MESSAGE));
		cancelButton.setMnemonic(localizeMnemonic(CANCEL_BUTTON_MNEMONIC));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsFrame_.setVisible(false);
				setBaselineEnabledWorkbenchCommands(true);
			}
		});

		saveAsFileNameTextField_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Checked after every key release. Blank text or an existing directory disables
				// OK, and any other path enables it, whether or not the file exists.
				String s = saveAsFileNameTextField_.getText().trim();
				if (s.length() == 0)
					saveAsFrameOKButton_.setEnabled(false);
				else {
					File f = new File(s);
					if (f.isDirectory())
						saveAsFrameOKButton_.setEnabled(false);
					else
						saveAsFrameOKButton_.setEnabled(true);
				}
				// we need to update tool tip so that we always show full path
				// to file
				String toolTipText = saveAsFileNameTextField_.getText();
				// A blank field clears the tooltip instead of showing an empty one.
				if (toolTipText != null && toolTipText.trim().length() == 0)
					toolTipText = null;
				saveAsFileNameTextField_.setToolTipText(toolTipText);
			}
		});

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsFrameBrowseButton();
			}
		});

		// The combo box is fixed at its preferred size, while the file name field may stretch up
		// to 1000 pixels wide but not shrink below 100, so it takes up the spare width of its row.
		LayoutHelper.setAllSizes(saveAsFrameSaveAsTypeComboBox_,
				saveAsFrameSaveAsTypeComboBox_.getPreferredSize());
		Dimension d = saveAsFileNameTextField_.getPreferredSize();
		saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
		saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
		saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
		saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));

		Dimension d1 = browseButton.getPreferredSize();
		Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
		Dimension d3 = cancelButton.getPreferredSize();
		// The three buttons get the same size, the largest preferred width and height among them,
		// so they line up whatever the localized labels are.
		int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
		int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
		Dimension d4 = new Dimension(d4Width, d4Height);
		LayoutHelper.setAllSizes(browseButton, d4);
		LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
		LayoutHelper.setAllSizes(cancelButton, d4);

		// Three rows stacked vertically: the format choice, then the file name with Browse, then
		// OK and Cancel pushed to the right by leading glue.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10);
		{
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(7);
			boxBuilder.add(saveAsTypeLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveAsFrameSaveAsTypeComboBox_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		}
		boxBuilder.addStrut(10);
		{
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
		}
		boxBuilder.addStrut(10);
		{
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addGlue();
			boxBuilder.add(saveAsFrameOKButton_);
			boxBuilder.addStrut(10);
			boxBuilder.add(cancelButton);
			boxBuilder.addStrut(10);
			boxBuilder.endAxis();
		}
		boxBuilder.addStrut(7);
		boxBuilder.addGlue();
		saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	// ------------------------------------------------------------------------
	// saveAsFrameOKButton()
	// ------------------------------------------------------------------------

	void saveAsFrameOKButton() {

		// The dialog is hidden first so that the overwrite confirmation and any error message are
		// not covered by it.
		saveAsFrame_.setVisible(false);

		// The overwrite check uses the name exactly as typed, before any extension is appended
		// below.
		File file = new File(saveAsFileNameTextField_.getText());
		boolean writeTheFile = true;

		if (file.exists()) {

			String title = localizeMessage(OVERWRITE_FILE_CONFIRMATION_TITLE);
			String message = localizeMessage(OVERWRITE_FILE_CONFIRMATION_MESSAGE,
					new String[] {file.getAbsolutePath()});

			int response = SwingHelper.showConfirmDialog(saveAsFrame_, message, title,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Only an explicit Yes overwrites the file. No or closing the confirmation dialog
			// cancels.
			if (response != JOptionPane.YES_OPTION) {
				writeTheFile = false;
			} else {
				writeTheFile = true;
			}
		}

		// When the user declines the overwrite, the else branch shows the dialog again so that the
		// name can be changed.
		if (writeTheFile) {
			try {

				// The suffix is lowercased with Locale.US so that the comparison does not depend
				// on locale-specific case rules. A name without a dot has a null suffix.
				String fileName = file.getName();
				int lastDot = fileName.lastIndexOf('.');
				String suffix = null;
				if (lastDot >= 0) {
					suffix = fileName.substring(lastDot + 1).toLowerCase(Locale.US);
				}

				String formatName = "png";				

				// The selected position is matched against the saved indices. Any position not
				// matching bmp, gif or jpg falls through to png.
				int selectedItem = saveAsFrameSaveAsTypeComboBox_.getSelectedIndex();

				// append the format's extension unless the file name already has it
				if (selectedItem == bmpSaveIndex_) {
					formatName = "bmp";
					if (suffix == null || !suffix.equals("bmp")) {
						file = new File(file.getParentFile(), file.getName() + ".bmp");
					}
				} else if (selectedItem == gifSaveIndex_) {
					formatName = "gif";
					if (suffix == null || !suffix.equals("gif")) {
						file = new File(file.getParentFile(), file.getName() + ".gif");
					}
				} else if (selectedItem == jpgSaveIndex_) {
					formatName = "jpg";
					if (suffix == null || (!suffix.equals("jpg") && !suffix.equals("jpeg"))) {
						file = new File(file.getParentFile(), file.getName() + ".jpg");
					}
				} else {
					formatName = "png";
					if (suffix == null || !suffix.equals("png")) {
						file = new File(file.getParentFile(), file.getName() + ".png");
					}
				}

				// The image is decoded again from the original bytes_, not from the possibly
				// rescaled on-screen icon, so it is saved at its full pixel size.
				ByteArrayInputStream bais = null;
				try {
					bais = new ByteArrayInputStream(bytes_);

					BufferedImage bufferedImage = ImageIO.read(bais);

					// ImageIO.write returns false when it finds no writer for the format. That is
					// turned into an IOException so that it reaches the same failure dialog.
					if (!ImageIO.write(bufferedImage, formatName, file))
						throw new IOException("No image writer for format " + formatName);

				} finally {
					if (bais != null)
						try {
							bais.close();
						} catch (Throwable t) {
						}
				}
			} catch (IOException ioe) {
				// show a message dialog indicating failure
				String title = localizeMessage(SAVE_FAILED_TITLE);
				String message = localizeMessage(SAVE_FAILED_MESSAGE,
						new String[] {file.getAbsolutePath()});
				SwingHelper.showMessageDialog(saveAsFrame_, message, title,
						JOptionPane.ERROR_MESSAGE);

			}
			// SAVE_AS is enabled again after a write attempt, whether it succeeded or failed. The
			// dialog stays hidden.
			setBaselineEnabledWorkbenchCommands(true);
		} else {
			saveAsFrame_.setVisible(true);
		}
	}

	// ------------------------------------------------------------------------
	// saveAsFrameBrowseButton()
	// ------------------------------------------------------------------------

	void saveAsFrameBrowseButton() {
		// The chooser is created once and reused, so it keeps its state between browses.
		if (saveAsFileChooser_ == null)
			saveAsFileChooser_ = makeJFileChooser();

		// set current directory if we can
		if (saveAsFileNameTextField_ != null) {
			// The chooser starts in the typed path when that path is a directory, otherwise in its
			// parent. A bare file name has no parent and leaves the chooser's directory unchanged.
			File file = new File(saveAsFileNameTextField_.getText());
			File directory;
			if (file.isDirectory()) {
				saveAsFileChooser_.setCurrentDirectory(file);
			} else {
				directory = file.getParentFile();
				if (directory != null)
					saveAsFileChooser_.setCurrentDirectory(directory);
			}
		}

		// Directories can be selected too, but selecting one leaves OK disabled below.
		saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		saveAsFileChooser_.setDialogTitle(localizeMessage(FILE_DIALOG_BROWSE_TITLE));

		// The always-on-top Save As dialog is hidden while the chooser is open so that it cannot
		// cover the chooser, and it is shown again whether the user approved or cancelled.
		saveAsFrame_.setVisible(false);
		{
			int returnValue = saveAsFileChooser_.showOpenDialog(null);
			saveAsFrame_.setVisible(true);
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				File file = saveAsFileChooser_.getSelectedFile();
				if (file != null) {
					String filename = file.getAbsolutePath();
					if (saveAsFileNameTextField_ != null) {
						saveAsFileNameTextField_.setText(filename);
						// we need to update tool tip so that we always show
						// full path to file
						String toolTipText = filename;
						if (toolTipText != null && toolTipText.trim().length() == 0)
							toolTipText = null;
						saveAsFileNameTextField_.setToolTipText(toolTipText);
					}
					// Uses the same rule as the key listener: a directory keeps OK disabled and a
					// file enables it.
					if (file.isDirectory())
						saveAsFrameOKButton_.setEnabled(false);
					else
						saveAsFrameOKButton_.setEnabled(true);
				}
			}
		}
	}

	// ------------------------------------------------------------------------
	// makeCustomZoomFrame()
	// ------------------------------------------------------------------------

	void makeCustomZoomFrame() {

		// Builds the custom zoom dialog with a fixed 300x120 size. It is called only when
		// customZoomFrame_ is still null.
		customZoomFrame_ = makeJDialog();
		customZoomFrame_.setSize(300, 120);
		customZoomFrame_.setTitle(localizeMessage(ZOOM_CUSTOM_FRAME_TITLE));

		JLabel percentageZoomLabel = makeJLabel();
		percentageZoomLabel.setText(localizeMessage(ZOOM_CUSTOM_FRAME_PERCENTAGE_ZOOM_MESSAGE));
		customZoomSpinner_ = makeJSpinner();
		percentageZoomLabel.setLabelFor(customZoomSpinner_);
		// Whole percent values from 10 up to Integer.MAX_VALUE in steps of 1. The start value is
		// the current zoom truncated to a percent and raised to 10 if lower; for example 0.333
		// gives 33.
		customZoomSpinnerModel_ = new SpinnerNumberModel(
				Math.max(10, (int) (getZoomFactor() * 100.0)), 10, Integer.MAX_VALUE, 1);
		customZoomSpinner_.setModel(customZoomSpinnerModel_);

		JSpinner.NumberEditor customZoomSpinnerEditor = new JSpinner.NumberEditor(customZoomSpinner_);
		// The editor uses the application's localization locale, so numbers are grouped and shown
		// the same way as the status bar percentages.
		customZoomSpinnerEditor.setLocale(LocalizationHelper.getLocale());
		customZoomSpinner_.setEditor(customZoomSpinnerEditor);
		JFormattedTextField formattedTextField = customZoomSpinnerEditor.getTextField();

		formattedTextField.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent event) {
				// Wheel rotation is negative when scrolling up, so subtracting it raises the
				// value. Example: 150 with rotation -1 becomes 151, and the result is clamped to
				// the model's minimum and maximum.
				int value = ((Integer) customZoomSpinnerModel_.getValue()).intValue()
						- event.getWheelRotation();
				value = Math.max(value, ((Integer) customZoomSpinnerModel_.getMinimum())
						.intValue());
				value = Math.min(value, ((Integer) customZoomSpinnerModel_.getMaximum())
						.intValue());
				customZoomSpinnerModel_.setValue(value);
			}
		});

		// The same wheel handling is attached to the whole dialog, so the wheel works even when
		// the pointer is not over the text field.
		customZoomFrame_.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent event) {
				int value = ((Integer) customZoomSpinnerModel_.getValue()).intValue()
						- event.getWheelRotation();
				value = Math.max(value, ((Integer) customZoomSpinnerModel_.getMinimum())
						.intValue());
				value = Math.min(value, ((Integer) customZoomSpinnerModel_.getMaximum())
						.intValue());
				customZoomSpinnerModel_.setValue(value);
			}
		});

		JButton okButton = makeJButton();
		okButton.setText(localizeMessage(ZOOM_CUSTOM_FRAME_OK_BUTTON_MESSAGE));
		okButton.setMnemonic(localizeMnemonic(ZOOM_CUSTOM_FRAME_OK_BUTTON_MNEMONIC));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				customZoomFrame_.setVisible(false);
				// The spinner percent is turned into a factor, for example 150 becomes 1.5. Only
				// factors above 0.1 are applied.
				Number n = customZoomSpinnerModel_.getNumber();
				if (n != null) {
					double d = n.doubleValue() / 100.0;
					if (d > 0.1)
						setZoomFactor(d);
				}
			}
		});
		JButton cancelButton = makeJButton();
		cancelButton.setText(localizeMessage(ZOOM_CUSTOM_FRAME_CANCEL_BUTTON_MESSAGE));
		cancelButton.setMnemonic(localizeMnemonic(ZOOM_CUSTOM_FRAME_CANCEL_BUTTON_MNEMONIC));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				customZoomFrame_.setVisible(false);
			}
		});

		Dimension d1 = okButton.getPreferredSize();
		Dimension d2 = cancelButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(okButton, d3);
		LayoutHelper.setAllSizes(cancelButton, d3);

		// The spinner may stretch up to 1000 pixels wide with a 100-pixel minimum, so it fills the
		// row next to its label.
		Dimension d = customZoomSpinner_.getPreferredSize();
		customZoomSpinner_.setMinimumSize(new Dimension(100, d.height));
		customZoomSpinner_.setSize(new Dimension(1000, d.height));
		customZoomSpinner_.setPreferredSize(new Dimension(1000, d.height));
		customZoomSpinner_.setMaximumSize(new Dimension(1000, d.height));

		// Two rows: the label and spinner, then OK and Cancel pushed to the right by leading glue.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10);
		{
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(7);
			boxBuilder.add(percentageZoomLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(customZoomSpinner_);
			boxBuilder.addStrut(7);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		}
		boxBuilder.addStrut(10);
		{
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addGlue();
			boxBuilder.add(okButton);
			boxBuilder.addStrut(10);
			boxBuilder.add(cancelButton);
			boxBuilder.addStrut(10);
			boxBuilder.endAxis();
		}
		boxBuilder.addStrut(7);
		boxBuilder.addGlue();

		customZoomFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	// --- private methods

	// ------------------------------------------------------------------------
	// getZoomFactor()
	// ------------------------------------------------------------------------

	private double getZoomFactor() {
		return zoomFactor_;
	}

	// ------------------------------------------------------------------------
	// setZoomFactor()
	// ------------------------------------------------------------------------

	private void setZoomFactor(double zoomFactor) {
		// Scales the label to the image size times the factor, truncating to whole pixels.
		// Example: a 200x150 image at 1.5 becomes 300x225.
		zoomFactor_ = zoomFactor;
		int resizedWidth = (int) (iconWidth_ * zoomFactor_);
		int resizedHeight = (int) (iconHeight_ * zoomFactor_);
		label_.setBounds(0, 0, resizedWidth, resizedHeight);

		// instantiate the resizable image icon
		if (resizableImageIcon_ == null) {
			// free up references to memory we won't be needing anymore
			imageIcon_ = null;
			// On the first zoom the plain ImageIcon is dropped and replaced by a
			// ResizableImageIcon built from bytes_. After that, every rescale goes through this
			// icon.
			resizableImageIcon_ = new ResizableImageIcon(label_, iconWidth_, iconHeight_,
					bytes_);
		}

		// Smooth scaling is used when the image is shrunk below 100%, and fast scaling at 100% or
		// above.
		if (zoomFactor_ < 1.0) {
			resizableImageIcon_.setScalingHints(java.awt.Image.SCALE_SMOOTH);
		} else {
			resizableImageIcon_.setScalingHints(java.awt.Image.SCALE_FAST);
		}

		resizableImageIcon_.resize(resizedWidth, resizedHeight);
		label_.setIcon(resizableImageIcon_);
		// The label is invalidated and the scroll pane validated right away so that the scrollbars
		// follow the new label size.
		label_.invalidate();
		scrollPaneInner_.invalidate();
		scrollPaneInner_.validate();
		scrollPaneInner_.repaint();
		zoomButton_.setText(LocalizationHelper.formatPercent(zoomFactor_));

		// Moves the selection mark to the preset that exactly equals the new factor. A factor
		// between presets, for example from zoom to fit, leaves every preset unmarked.
		for (int i = 0; i < zoomMenuItems_.length; ++i) {
			if (zoomFactor == ZOOMS[i])
				zoomMenuItems_[i].setIcon(selectedZoomIcon_);
			else
				zoomMenuItems_[i].setIcon(null);
		}
	}

	// ------------------------------------------------------------------------
	// zoomIn()
	// ------------------------------------------------------------------------

	private void zoomIn() {
		double zoomFactor = getZoomFactor();
		// Factors just below 100% snap to exactly 1.0, and all others go up by 0.25. Examples: 0.8
		// becomes 1.0, 1.0 becomes 1.25, and 0.5 becomes 0.75.
		if (zoomFactor > 0.75 && zoomFactor < 1.0)
			setZoomFactor(1.0);
		else
			setZoomFactor(zoomFactor + 0.25);
	}

	// ------------------------------------------------------------------------
	// zoomOut()
	// ------------------------------------------------------------------------

	private void zoomOut() {
		double zoomFactor = getZoomFactor();
		// Above 0.35 the factor drops by 0.25. Between 0.1 and 0.35 it drops to no less than 0.1,
		// and at 0.1 or below nothing changes. Examples: 1.0 becomes 0.75, 0.3 becomes 0.1, and
		// 0.1 stays 0.1.
		if (zoomFactor > 0.35)
			setZoomFactor(zoomFactor - 0.25);
		else if (zoomFactor > 0.1)
			setZoomFactor(Math.max(0.1, zoomFactor - 0.25));
	}

	// ------------------------------------------------------------------------
	// zoomToFit()
	// ------------------------------------------------------------------------

	private void zoomToFit() {
		// Determine the visible aperture on which we can fit the final result
		Rectangle visibleArea = scrollPaneInner_.getVisibleRect();
		// The scrollbar sizes are subtracted so that the fitted image does not itself cause
		// scrollbars to appear.
		JScrollBar verticalScrollBar = scrollPaneInner_.getVerticalScrollBar();
		JScrollBar horizontalScrollBar = scrollPaneInner_.getHorizontalScrollBar();

		// we cut off area for the border
		int visibleWidth = visibleArea.width - 10;
		if (verticalScrollBar != null)
			visibleWidth -= verticalScrollBar.getPreferredSize().width;

		// The usable width and height are each kept to at least 10 pixels, so a tiny or hidden
		// viewport still gives a positive scale.
		if (visibleWidth < 10)
			visibleWidth = 10;

		int visibleHeight = visibleArea.height - 10;
		if (horizontalScrollBar != null)
			visibleHeight -= horizontalScrollBar.getPreferredSize().height;

		if (visibleHeight < 10)
			visibleHeight = 10;

		double zoomedWidth = visibleWidth;
		double zoomedHeight = visibleHeight;

		// The smaller of the two ratios keeps the whole image in view at its original aspect
		// ratio. Example: a 473x373 area and a 946x373 image give ratios of 0.5 and 1.0, so the
		// scale is 0.5.
		double scaleWidth = zoomedWidth / iconWidth_;
		double scaleHeight = zoomedHeight / iconHeight_;
		double scale = Math.min(scaleWidth, scaleHeight);

		setZoomFactor(scale);
	}

	// ------------------------------------------------------------------------
	// zoomCustom()
	// ------------------------------------------------------------------------

	private void zoomCustom() {
		// instantiate the "custom zoom %" frame on demand
		if (customZoomFrame_ == null) {
			makeCustomZoomFrame();
		}

		// The spinner is reset to the current zoom each time the dialog opens, truncated to a
		// whole percent.
		customZoomSpinnerModel_.setValue((int) (getZoomFactor() * 100.0));

		customZoomFrame_.setVisible(true);
		customZoomFrame_.setFocusable(true);
		customZoomFrame_.setLocationRelativeTo(getSwingPanel());

		// Kept above the workbench window, in the same way as the Save As dialog.
		boolean alwaysOnTop = true;
		customZoomFrame_.setAlwaysOnTop(alwaysOnTop);

		try {
			JSpinner.NumberEditor customZoomSpinnerEditor = (JSpinner.NumberEditor) customZoomSpinner_
					.getEditor();
			JFormattedTextField formattedTextField = customZoomSpinnerEditor.getTextField();
			if (!formattedTextField.requestFocusInWindow())
				formattedTextField.requestFocus();
		} catch (Throwable t) {
			// ignore -- focusing the spinner text field is best effort
		}
	}

	// ------------------------------------------------------------------------
	// updateIconWidthAndHeightLabels()
	// ------------------------------------------------------------------------

	private void updateIconWidthAndHeightLabels() {
		// The labels are created on first use, so this can be called before or after the status
		// bar has been built.
		if (iconWidthLabel_ == null)
			iconWidthLabel_ = makeJLabel();

		if (iconHeightLabel_ == null)
			iconHeightLabel_ = makeJLabel();

		// One argument array is reused for both messages. Each label's text is set before the
		// array is overwritten for the next one.
		String[] resourceArguments = new String[1];
		{
			resourceArguments[0] = LocalizationHelper.format(iconWidth_);
			iconWidthLabel_.setText(localizeMessage(STATUS_BAR_LABEL_WIDTH_MESSAGE,
					resourceArguments));
		}
		{
			resourceArguments[0] = LocalizationHelper.format(iconHeight_);
			iconHeightLabel_.setText(localizeMessage(STATUS_BAR_LABEL_HEIGHT_MESSAGE,
					resourceArguments));
		}
	}

	// ------------------------------------------------------------------------
	// setBaselineEnabledWorkbenchCommands()
	// ------------------------------------------------------------------------

	private void setBaselineEnabledWorkbenchCommands(boolean enabled) {
		// Only SAVE_AS is toggled. It is the one command that would reopen the Save As dialog
		// while it is already in use.
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);
	}

	// ------------------------------------------------------------------------
	// doAdds()
	// ------------------------------------------------------------------------

	private void doAdds() {
		// Glue on all four sides of the label centres the image in the inner panel when it is
		// smaller than the viewport.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.addGlue();
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addGlue();
		boxBuilder.add(label_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addGlue();
		panelInner_.setLayout(new BorderLayout());
		panelInner_.add(boxBuilder.getTopLevelBox(), BorderLayout.CENTER);

		// panel_ holds only the scroll pane, which wraps the inner panel that holds the centred
		// label.
		panel_.setLayout(new BorderLayout());
		panel_.add(scrollPaneInner_, BorderLayout.CENTER);
	}

	// --------------------------------------------------------------------------
	// msgids
	// --------------------------------------------------------------------------

	private static final String STATUS_BAR_LABEL_WIDTH_MESSAGE = "imageEditor.statusBarLabelWidth";

	/**
	 * Like the width key above it, this key takes one argument, the pixel count formatted by
	 * updateIconWidthAndHeightLabels.
	 */
	private static final String STATUS_BAR_LABEL_HEIGHT_MESSAGE = "imageEditor.statusBarLabelHeight";

	private static final String ZOOM_IN_MESSAGE = "zoomControl.zoomIn";

	private static final String ZOOM_OUT_MESSAGE = "zoomControl.zoomOut";

	private static final String ZOOM_TO_FIT_MESSAGE = "zoomControl.zoomToFit";

	private static final String ZOOM_CUSTOM_MESSAGE = "zoomControl.zoomCustom";

	private static final String ZOOM_CUSTOM_FRAME_TITLE = "zoomControl.zoomCustomFrame.title";

	private static final String ZOOM_CUSTOM_FRAME_PERCENTAGE_ZOOM_MESSAGE = "zoomControl.zoomCustomFrame.percentageZoom";

	private static final String ZOOM_CUSTOM_FRAME_OK_BUTTON_MESSAGE = "zoomControl.zoomCustomFrame.okButton";

	private static final String ZOOM_CUSTOM_FRAME_OK_BUTTON_MNEMONIC = "zoomControl.zoomCustomFrame.okButton.mnemonic";

	private static final String ZOOM_CUSTOM_FRAME_CANCEL_BUTTON_MESSAGE = "zoomControl.zoomCustomFrame.cancelButton";

	private static final String ZOOM_CUSTOM_FRAME_CANCEL_BUTTON_MNEMONIC = "zoomControl.zoomCustomFrame.cancelButton.mnemonic";

	// ------------------------------------------------------------------------
	// msgids
	// ------------------------------------------------------------------------

	private static final String SAVE_AS_FRAME_TITLE = "fileViewer.saveAsFrame.title";

	private static final String SAVE_AS_TYPE_MESSAGE = "fileViewer.saveAsFrame.saveAsType";

	private static final String TYPE_BMP_MESSAGE = "fileViewer.saveAsFrame.type.bmp";

	private static final String TYPE_GIF_MESSAGE = "fileViewer.saveAsFrame.type.gif";

	private static final String TYPE_JPG_MESSAGE = "fileViewer.saveAsFrame.type.jpg";

	private static final String TYPE_PNG_MESSAGE = "fileViewer.saveAsFrame.type.png";

	private static final String FILE_NAME_MESSAGE = "fileViewer.saveAsFrame.fileName";

	private static final String BROWSE_BUTTON_MESSAGE = "fileViewer.saveAsFrame.browseButton";

	private static final String BROWSE_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.browseButton.mnemonic";

	private static final String FILE_DIALOG_BROWSE_TITLE = "fileViewer.saveAsFrame.fileDialogBrowse.title";

	private static final String OK_BUTTON_MESSAGE = "fileViewer.saveAsFrame.okButton";

	private static final String OK_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.okButton.mnemonic";

	private static final String CANCEL_BUTTON_MESSAGE = "fileViewer.saveAsFrame.cancelButton";

	private static final String CANCEL_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.cancelButton.mnemonic";

	private static final String OVERWRITE_FILE_CONFIRMATION_TITLE = "fileViewer.overwriteFileConfirmation.title";

	/**
	 * Takes one argument, the absolute path of the file that already exists.
	 */
	private static final String OVERWRITE_FILE_CONFIRMATION_MESSAGE = "fileViewer.overwriteFileConfirmation.message";

	private static final String SAVE_FAILED_TITLE = "fileViewer.saveAsFrame.saveFailed.title";

	/**
	 * Takes one argument, the absolute path of the file that could not be written.
	 */
	private static final String SAVE_FAILED_MESSAGE = "fileViewer.saveAsFrame.saveFailed.message";

	// --------------------------------------------------------------------------
	// ivars
	// --------------------------------------------------------------------------

	private static final double[] ZOOMS = new double[] {4.0, 2.0,
			1.5, 1.25, 1.0, 0.75, 0.5};

	/**
	 * The custom zoom dialog, created on first use by zoomCustom and disposed when the page is
	 * removed.
	 */
	JDialog customZoomFrame_;

	/**
	 * Records whether the custom zoom dialog was open when the page lost selection, so that
	 * reselection can restore it.
	 */
	boolean customZoomFrameWasVisible_;

	JSpinner customZoomSpinner_;

	/**
	 * Kept separately so that the OK action, the wheel listeners and zoomCustom can read and set
	 * the percent directly.
	 */
	SpinnerNumberModel customZoomSpinnerModel_;

	JDialog saveAsFrame_;

	/**
	 * Records whether the Save As dialog was open when the page lost selection, so that
	 * reselection can restore it.
	 */
	boolean saveAsFrameWasVisible_;

	JTextField saveAsFileNameTextField_;

	JFileChooser saveAsFileChooser_;

	JComboBox saveAsFrameSaveAsTypeComboBox_;

	JButton saveAsFrameOKButton_;

	/**
	 * Combo box positions of each offered save format. -1 means the format was not offered because
	 * ImageIO had no reader for it, or for gif because of the Java version check.
	 */
	int bmpSaveIndex_ = -1;

	int gifSaveIndex_ = -1;

	int jpgSaveIndex_ = -1;

	int pngSaveIndex_ = -1;
 
	private JScrollPane scrollPaneInner_;

	private JLabel label_;

	private ImageIcon imageIcon_;

	private JLabel iconWidthLabel_;

	/**
	 * Pixel width of the decoded image, or -1 when no image has been decoded. It is the base for
	 * every zoom calculation.
	 */
	private int iconWidth_;

	private JLabel iconHeightLabel_;

	private int iconHeight_;

	/**
	 * The raw content from the last reload. It is the source both for the resizable icon and for
	 * decoding the image again on save.
	 */
	private byte[] bytes_;

	/**
	 * Null until the first setZoomFactor after each reload. Once created, it replaces imageIcon_
	 * on the label.
	 */
	private ResizableImageIcon resizableImageIcon_;

	private JButton zoomButton_;

	private JButton zoomPopupButton_;

	private JPopupMenu zoomPopupMenu_;

	private JMenuItem zoomInMenuItem_;

	private JMenuItem zoomOutMenuItem_;

	/**
	 * Parallel to ZOOMS: the item at position i applies ZOOMS[i].
	 */
	private JMenuItem[] zoomMenuItems_;

	private JMenuItem zoomCustomMenuItem_;

	private PaintBoxIcon selectedZoomIcon_;

	/**
	 * The current zoom as a fraction, where 1.0 is 100%. It is also the value used when reload
	 * reapplies the zoom to a new image.
	 */
	private double zoomFactor_ = 1.0;

	/**
	 * The page most recently reported as selected. editorPageSelected compares it with this page
	 * to detect deselection.
	 */
	private EditorPage lastSelectedEditorPage_;

}
