package com.zaldetra.install.ui.swing;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.ProgressMonitor;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Helper class for Swing components to fix certain issues that need workarounds
 * or special handling.
 */
public final class SwingHelper {
    /**
     * This method is used to globally initialize the user interface.
     */
    public static void initializeUI() {
        // Once initialized_ is set by this method or by either look-and-feel method below, all
        // three of them do nothing on later calls.
        if (initialized_ == false) {
            try {
                InstallationStateHelper.InstallationMode currentMode = InstallationStateHelper.getInstallationMode();
                // Silent and console modes leave the look and feel untouched and apply none of the
                // custom settings.
                if (currentMode.equals(InstallationStateHelper.InstallationMode.SILENT_MODE)
                    || currentMode.equals(InstallationStateHelper.InstallationMode.CONSOLE_MODE)) {
                    // No Common UI for silent and console modes
                    usingCUI_ = false;
                } else {
                    // UI mode
                    OperatingSystem os = new OperatingSystem();

                    // On OS X, useSystemLookAndFeel sets initialized_ itself. The colour, font,
                    // icon and action settings are never applied there.
                    if (OSXOperatingSystemFamily.isMember(os)) {
                        // Use system look and feel
                        useSystemLookAndFeel();
                        usingCUI_ = false;
                    } else {
                        // Windows/UNIX
                        // Attempt to load Common UI
                        try {
                            // Create a new CommonUILookAndFeel instance
                            Class<?> clazz = Class.forName("com.zaldetra.plaf.cui.plastic.CommonUILookAndFeel");
                            // The class is loaded by name, so a missing library or a failing
                            // constructor is caught below and the default look and feel is kept.
                            LookAndFeel ui = (LookAndFeel)clazz.newInstance();
                            // Set the common UI look and feel
                            UIManager.setLookAndFeel(ui);
                            usingCUI_ = true;
                        } catch (Throwable t) {
                            // Common UI is not available
                            usingCUI_ = false;
                        }
                        // The custom settings run whether or not the Common UI class loaded, so
                        // they also apply to the default look and feel.
                        initializeAllSettings();
                    }
                }
            } catch (Throwable t) {
                // Any failure, including one from the settings, leaves usingCUI_ false, and the
                // helper is still marked initialized.
                usingCUI_ = false;
            }

            initialized_ = true;
        }
    }

    /**
     * This method is used to globally use the system default look and feel.
     */
    public static void useSystemLookAndFeel() {
        if (initialized_ == false) {
            try {
                // If the system look and feel cannot be set, the current one stays, but the helper
                // still counts as initialized.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Throwable t) {
                // Do nothing
            }

            usingCUI_ = false;
            initialized_ = true;
        }
    }

    /**
     * This method is used to globally use the cross-platform default look and feel.
     */
    public static void useCrossPlatformLookAndFeel() {
        if (initialized_ == false) {
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Throwable t) {
                // Do nothing
            }

            usingCUI_ = false;
            initialized_ = true;
        }
    }

    /**
     * This method determines which look and feel is being used.
     *
     * @return true if the process is using the Common UI look and feel, false otherwise.
     */
    public static boolean isUsingCUI() {
        return usingCUI_;
    }

    /**
     * This method creates Box and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param axis the axis to offset.
     *
     * @return Box item with proper settings.
     */
    public static Box makeBox(int axis) {
        Box result = new Box(axis);

        // defaultBackground_ starts as a light gray and becomes white only after initializeColors
        // has run with the orange theme. Components made before initialization keep the gray.
        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JButton and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JButton item with proper settings.
     */
    public static JButton makeJButton() {
        JButton result = new JButton();

        return result;
    }

    /**
     * This method creates JCheckBox and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JCheckBox item with proper settings.
     */
    public static JCheckBox makeJCheckBox() {
        JCheckBox result = new JCheckBox();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JCheckBoxMenuItem and adjust its settings to wathever will
     * work with the look and feel in effect.
     *
     * @return JCheckBoxMenuItem item with proper settings.
     */
    public static JCheckBoxMenuItem makeJCheckBoxMenuItem() {
        JCheckBoxMenuItem result = new JCheckBoxMenuItem();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JColorChooser and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JColorChooser item with proper settings.
     */
    public static JColorChooser makeJColorChooser() {
        // The bundle strings go into UIManager before the component is built, so its labels use
        // them.
        initializeSwingResources();
        JColorChooser result = new JColorChooser();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JComboBox and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JComboBox item with proper settings.
     */
    public static JComboBox makeJComboBox() {
        JComboBox result = new JComboBox();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        // Add registrations to allow the ENTER key to select/deselect elements in combo boxes
        result.registerKeyboardAction(result.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0,
            false)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), 0);
        result.registerKeyboardAction(result.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)),
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), 0);

        return result;
    }

    /**
     * This method creates JDesktopPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JDesktopPane item with proper settings.
     */
    public static JDesktopPane makeJDesktopPane() {
        JDesktopPane result = new JDesktopPane();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JDialog and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JDialog item with proper settings.
     */
    public static JDialog makeJDialog() {
        JDialog result = new JDialog();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    // A JDialog created without an owner is owned by Swing's shared hidden frame,
                    // so the icon goes on that shared frame.
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JDialog and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param dialog the owner Dialog of the new JDialog.
     *
     * @return JDialog item with proper settings.
     */
    public static JDialog makeJDialog(Dialog dialog) {
        JDialog result = new JDialog(dialog);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    // The owner here is a Dialog, so the Frame cast throws and is caught. No icon
                    // is set in that case.
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JDialog and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param frame the owner Frame of the new JDialog.
     *
     * @return JDialog item with proper settings.
     */
    public static JDialog makeJDialog(Frame frame) {
        JDialog result = new JDialog(frame);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    // The icon is set on the caller's own frame, which changes that frame's
                    // title-bar icon as well.
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JEditorPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JEditorPane item with proper settings.
     */
    public static JEditorPane makeJEditorPane() {
        JEditorPane result = new JEditorPane();

        // This client property makes HTML content use the component's own font and foreground
        // colour.
        result.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);

        if (isUsingCUI() == false) {
            // Text-entry components get white instead of the panel background, so editable areas
            // stand out.
            result.setBackground(Color.WHITE);
        }

        return result;
    }

    /**
     * This method creates JFileChooser and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JFileChooser item with proper settings.
     */
    public static JFileChooser makeJFileChooser() {
        initializeSwingResources();
        JFileChooser result = new JFileChooser() {
            private static final long serialVersionUID = 1L;

            // Every dialog opened by this chooser gets the standard title-bar icon on its owner
            // frame, when that owner is a Frame.
            protected JDialog createDialog(Component parent) throws HeadlessException {
                JDialog result = super.createDialog(parent);

                StandardIconPalette standardIconPalette = new StandardIconPalette();
                ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

                if (titleBarIcon != null) {
                    Image image = titleBarIcon.getImage();

                    if (image != null) {
                        // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                        // that no longer has an Alpha channel
                        image = getSafeTitleBarImage(image);

                        // Set the icon image on the owner Frame
                        try {
                            Frame ownerFrame = (Frame)result.getOwner();
                            ownerFrame.setIconImage(image);
                        } catch (Throwable t) {
                            // Ignore
                        }
                    }
                }

                return result;
            }
        };

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        // Hidden files are shown so that users can pick them.
        result.setFileHidingEnabled(false);

        return result;
    }

    /**
     * This method creates JFormattedTextField and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JFormattedTextField item with proper settings.
     */
    public static JFormattedTextField makeJFormattedTextField() {
        JFormattedTextField result = new JFormattedTextField();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JFrame and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JFrame item with proper settings.
     */
    public static JFrame makeJFrame() {
        JFrame result = new JFrame() {
            /** Serial version ID. */
            private static final long serialVersionUID = 1L;

            // The override also covers later setIconImage calls, so any icon set on this frame is
            // stripped of alpha on old runtimes.
            public void setIconImage(Image image) {
                Image img = getSafeTitleBarImage(image);
                super.setIconImage(img);
            }
        };

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                result.setIconImage(image);
            }
        }

        return result;
    }

    /**
     * This method creates JInternalFrame and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JInternalFrame item with proper settings.
     */
    public static JInternalFrame makeJInternalFrame() {
        initializeSwingResources();
        JInternalFrame result;

        try {
            if (isUsingCUI() == true) {
                // This panel class is loaded by name. If it is absent or is not a JInternalFrame,
                // a plain JInternalFrame is used instead.
                Class<?> clazz = Class.forName("com.jgoodies.uif_lite.panel.SimpleInternalFrame");
                result = (JInternalFrame)clazz.newInstance();
            } else {
                result = new JInternalFrame();
            }
        } catch (Throwable t) {
            result = new JInternalFrame();
        }

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JLabel and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JLabel item with proper settings.
     */
    public static JLabel makeJLabel() {
        JLabel result = new JLabel();

        return result;
    }

    /**
     * This method creates JLayeredPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JLayeredPane item with proper settings.
     */
    public static JLayeredPane makeJLayeredPane() {
        JLayeredPane result = new JLayeredPane();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JList and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JList item with proper settings.
     */
    public static JList makeJList() {
        JList result = new JList();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JMenu and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JMenu item with proper settings.
     */
    public static JMenu makeJMenu() {
        JMenu result = new JMenu();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JMenu and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param label the String.
     * @param tearOff a boolean.
     *
     * @return JMenu item with proper settings.
     */
    public static JMenu makeJMenu(String label, boolean tearOff) {
        JMenu result = new JMenu(label, tearOff);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JMenuBar and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JMenuBar item with proper settings.
     */
    public static JMenuBar makeJMenuBar() {
        JMenuBar result = new JMenuBar();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JMenuItem and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JMenuItem item with proper settings.
     */
    public static JMenuItem makeJMenuItem() {
        JMenuItem result = new JMenuItem();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JOptionPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JOptionPane item with proper settings.
     */
    public static JOptionPane makeJOptionPane() {
        initializeSwingResources();
        JOptionPane result = new JOptionPane();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JPanel and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JPanel item with proper settings.
     */
    public static JPanel makeJPanel() {
        JPanel result = new JPanel();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JPasswordField and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JPasswordField item with proper settings.
     */
    public static JPasswordField makeJPasswordField() {
        JPasswordField result = new JPasswordField();

        if (isUsingCUI() == false) {
            result.setBackground(Color.WHITE);
        }

        return result;
    }

    /**
     * This method creates JPopupMenu and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JPopupMenu item with proper settings.
     */
    public static JPopupMenu makeJPopupMenu() {
        JPopupMenu result = new JPopupMenu();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JProgressBar and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JProgressBar item with proper settings.
     */
    public static JProgressBar makeJProgressBar() {
        JProgressBar result = new JProgressBar();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JRadioButton and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JRadioButton item with proper settings.
     */
    public static JRadioButton makeJRadioButton() {
        JRadioButton result = new JRadioButton();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JRadioButtonMenuItem and adjust its settings to wathever will
     * work with the look and feel in effect.
     *
     * @return JRadioButtonMenuItem item with proper settings.
     */
    public static JRadioButtonMenuItem makeJRadioButtonMenuItem() {
        JRadioButtonMenuItem result = new JRadioButtonMenuItem();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JRootPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JRootPane item with proper settings.
     */
    public static JRootPane makeJRootPane() {
        JRootPane result = new JRootPane();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JScrollBar and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JScrollBar item with proper settings.
     */
    public static JScrollBar makeJScrollBar() {
        JScrollBar result = new JScrollBar();

        return result;
    }

    /**
     * This method creates JScrollPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param child the internal child component.
     * @param preferredWidth the preferred width of the scroll pane.
     * @param preferredHeight the preferred height of the scroll pane.
     *
     * @return JScrollPane item with proper settings.
     */
    public static JScrollPane makeJScrollPane(Component child, int preferredWidth, int preferredHeight) {
        JScrollPane result = new JScrollPane(child);

        // Customize scroll pane
        result.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        result.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The preferred size comes from the caller. The 10 by 10 minimum lets layouts shrink the
        // pane almost completely.
        result.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
        result.setMinimumSize(new Dimension(10, 10));

        // Set border for scroll pane based on project
        String uiTheme = "UI_THEME_BMC_BLUE";
        try {
            // Check the project file to determine which UI theme to use
            Project project = getDefaultProject();
            if (project != null) {
                ProjectUI projectUI = project.getProjectUI();
                uiTheme = projectUI.getUITheme();
            }
        } catch (Throwable t) {
            // Ignore
        }

        // The orange theme removes the border altogether. All other themes get a lowered bevel.
        if (uiTheme.equals("UI_THEME_BMC_ORANGE") == true) {
            // Clear the border for BMC Orange
            result.setBorder(null);
        } else {
            result.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JSeparator and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JSeparator item with proper settings.
     */
    public static JSeparator makeJSeparator() {
        JSeparator result = new JSeparator();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JSlider and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JSlider item with proper settings.
     */
    public static JSlider makeJSlider() {
        JSlider result = new JSlider();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JSpinner and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JSpinner item with proper settings.
     */
    public static JSpinner makeJSpinner() {
        JSpinner result = new JSpinner();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JSplitPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JSplitPane item with proper settings.
     */
    public static JSplitPane makeJSplitPane() {
        initializeSwingResources();
        JSplitPane result;

        try {
            if (isUsingCUI() == true) {
                // The split pane class is loaded by name. If it is absent or has the wrong type, a
                // plain JSplitPane is used instead.
                Class<?> clazz = Class.forName("com.jgoodies.uif_lite.component.UIFSplitPane");
                result = (JSplitPane)clazz.newInstance();
            } else {
                result = new JSplitPane();
            }
        } catch (Throwable t) {
            result = new JSplitPane();
        }

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JTabbedPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JTabbedPane item with proper settings.
     */
    public static JTabbedPane makeJTabbedPane() {
        JTabbedPane result = new JTabbedPane();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        // A non-opaque tabbed pane lets the parent's background show around the tabs.
        result.setOpaque(false);

        return result;
    }

    /**
     * This method creates JTable and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JTable item with proper settings.
     */
    public static JTable makeJTable() {
        JTable result = new JTable();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JTable and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param numRows the number of rows.
     * @param numColumns the number of columns.
     *
     * @return JTable item with proper settings.
     */
    public static JTable makeJTable(int numRows, int numColumns) {
        JTable result = new JTable(numRows, numColumns);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JTable and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param rowData the row data.
     * @param columnNames the column names.
     *
     * @return JTable item with proper settings.
     */
    public static JTable makeJTable(Object[][] rowData, Object[] columnNames) {
        JTable result = new JTable(rowData, columnNames);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JTable and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param rowData the row data.
     * @param columnNames the column names.
     *
     * @return JTable item with proper settings.
     */
    public static JTable makeJTable(Vector<?> rowData, Vector<?> columnNames) {
        JTable result = new JTable((Vector<? extends Vector>) rowData, columnNames);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JTextArea and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JTextArea item with proper settings.
     */
    public static JTextArea makeJTextArea() {
        JTextArea result = new JTextArea();

        if (isUsingCUI() == false) {
            result.setBackground(Color.WHITE);
        }

        return result;
    }

    /**
     * This method creates JTextField and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JTextField item with proper settings.
     */
    public static JTextField makeJTextField() {
        JTextField result = new JTextField();

        if (isUsingCUI() == false) {
            result.setBackground(Color.WHITE);
        }

        return result;
    }

    /**
     * This method creates JTextPane and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JTextPane item with proper settings.
     */
    public static JTextPane makeJTextPane() {
        JTextPane result = new JTextPane();

        if (isUsingCUI() == false) {
            result.setBackground(Color.WHITE);
        }

        return result;
    }

    /**
     * This method creates JToggleButton and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JToggleButton item with proper settings.
     */
    public static JToggleButton makeJToggleButton() {
        JToggleButton result = new JToggleButton();

        return result;
    }

    /**
     * This method creates JToolBar and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JToolBar item with proper settings.
     */
    public static JToolBar makeJToolBar() {
        JToolBar result = new JToolBar();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JToolTip and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JToolTip item with proper settings.
     */
    public static JToolTip makeJToolTip() {
        JToolTip result = new JToolTip();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree()}.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree() {
        JTree result = new JTree();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree(Hashtable)}.
     *
     * @param value the value.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree(Hashtable<?, ?> value) {
        JTree result = new JTree(value);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree(Object[])}.
     *
     * @param value the value.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree(Object[] value) {
        JTree result = new JTree(value);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree(TreeModel)}.
     *
     * @param newModel the new model.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree(TreeModel newModel) {
        JTree result = new JTree(newModel);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree(TreeNode)}.
     *
     * @param root the root node.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree(TreeNode root) {
        JTree result = new JTree(root);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree(TreeNode, boolean)}.
     *
     * @param root the root node.
     * @param asksAllowsChildren the asksAllowsChildren flag.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree(TreeNode root, boolean asksAllowsChildren) {
        JTree result = new JTree(root, asksAllowsChildren);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This is an overloaded method of makeJTree. See {@link JTree#JTree(Vector)}.
     *
     * @param value the value.
     *
     * @return JTree item with proper settings.
     */
    public static JTree makeJTree(Vector<?> value) {
        JTree result = new JTree(value);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JViewport and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JViewport item with proper settings.
     */
    public static JViewport makeJViewport() {
        JViewport result = new JViewport();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method creates JWindow and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @return JWindow item with proper settings.
     */
    public static JWindow makeJWindow() {
        JWindow result = new JWindow();

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    // When the owner is not a Frame, the cast throws, the error is ignored, and
                    // the window keeps no icon.
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JWindow and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param owner the owner frame.
     *
     * @return JWindow item with proper settings.
     */
    public static JWindow makeJWindow(Frame owner) {
        JWindow result = new JWindow(owner);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JWindow and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param gc the graphic configuration.
     *
     * @return JWindow item with proper settings.
     */
    public static JWindow makeJWindow(GraphicsConfiguration gc) {
        JWindow result = new JWindow(gc);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JWindow and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param owner the owner window.
     *
     * @return JWindow item with proper settings.
     */
    public static JWindow makeJWindow(Window owner) {
        JWindow result = new JWindow(owner);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates JWindow and adjust its settings to wathever will work with
     * the look and feel in effect.
     *
     * @param owner the owner window.
     * @param gc the graphic configuration.
     *
     * @return JWindow item with proper settings.
     */
    public static JWindow makeJWindow(Window owner, GraphicsConfiguration gc) {
        JWindow result = new JWindow(owner, gc);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();

        if (titleBarIcon != null) {
            Image image = titleBarIcon.getImage();

            if (image != null) {
                // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
                // that no longer has an Alpha channel
                image = getSafeTitleBarImage(image);

                // Set the icon image on the owner Frame
                try {
                    Frame ownerFrame = (Frame)result.getOwner();
                    ownerFrame.setIconImage(image);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /**
     * This method creates a ProgressMonitor with the specified parameters and adjust its
     * settings to wathever will work with the look and feel in effect.
     *
     * @param parentComponent a Component determining the Frame in which the dialog is
     *        displayed; if null the Frame's window is used.
     * @param message the String describing what the operation is doing. This does not change
     *        as the operation progresses.
     * @param note an optional String describing the changing nature of the operation, it can
     *        be null or the empty string.
     * @param minimum an int specifying the minimum value of the operation, typically zero.
     * @param maximum an int specifying the maximum value, for example it could be the
     *        size of a buffer or the total operations in a for loop.
     *
     * @return ProgressMonitor item with proper settings.
     */
    public static ProgressMonitor makeProgressMonitor(Component parentComponent, Object message, String note,
        int minimum, int maximum) {
        // The bundle strings are loaded before the monitor is built, so its dialog text uses them.
        initializeSwingResources();
        ProgressMonitor result = new ProgressMonitor(parentComponent, message, note, minimum, maximum);

        return result;
    }

    /**
     * see {@linkplain JOptionPane#showConfirmDialog(Component, Object)}.
     */
    public static int showConfirmDialog(Component parentComponent, Object message) {
        // Every dialog wrapper reloads the bundle first, so the strings still apply after any
        // later look-and-feel change.
        initializeSwingResources();
        return JOptionPane.showConfirmDialog(parentComponent, message);
    }

    /**
     * see {@linkplain JOptionPane#showConfirmDialog(Component, Object, String, int)}.
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
        initializeSwingResources();
        return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType);
    }

    /**
     * see {@linkplain JOptionPane#showConfirmDialog(Component, Object, String, int,
     * int)}.
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
        int messageType) {
        initializeSwingResources();
        return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
    }

    /**
     * see {@linkplain JOptionPane#showConfirmDialog(Component, Object, String, int,
     * int, Icon)}.
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
        int messageType, Icon icon) {
        initializeSwingResources();
        return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType, icon);
    }

    /**
     * see {@linkplain JOptionPane#showInputDialog(Component, Object)}.
     */
    public static String showInputDialog(Component parentComponent, Object message) {
        initializeSwingResources();
        return JOptionPane.showInputDialog(parentComponent, message);
    }

    /**
     * see {@linkplain JOptionPane#showInputDialog(Component, Object, Object)}.
     */
    public static String showInputDialog(Component parentComponent, Object message, Object initialSelectionValue) {
        initializeSwingResources();
        return JOptionPane.showInputDialog(parentComponent, message, initialSelectionValue);
    }

    /**
     * see {@linkplain JOptionPane#showInputDialog(Component, Object, String, int)}.
     */
    public static String showInputDialog(Component parentComponent, Object message, String title, int messageType) {
        initializeSwingResources();
        return JOptionPane.showInputDialog(parentComponent, message, title, messageType);
    }

    /**
     * see {@linkplain JOptionPane#showInputDialog(Component, Object, String, int,
     * Icon, Object[], Object)}.
     */
    public static Object showInputDialog(Component parentComponent, Object message, String title, int messageType,
        Icon icon, Object[] selectionValues, Object initialSelectionValue) {
        initializeSwingResources();
        return JOptionPane.showInputDialog(parentComponent, message, title, messageType, icon, selectionValues,
            initialSelectionValue);
    }

    /**
     * see {@linkplain JOptionPane#showInputDialog(Object)}.
     */
    public static String showInputDialog(Object message) {
        initializeSwingResources();
        return JOptionPane.showInputDialog(message);
    }

    /**
     * see {@linkplain JOptionPane#showInputDialog(Object, Object)}.
     */
    public static String showInputDialog(Object message, Object initialSelectionValue) {
        initializeSwingResources();
        return JOptionPane.showInputDialog(message, initialSelectionValue);
    }

    /**
     * see {@linkplain JOptionPane#showInternalConfirmDialog(Component, Object)}.
     */
    public static int showInternalConfirmDialog(Component parentComponent, Object message) {
        initializeSwingResources();
        return JOptionPane.showInternalConfirmDialog(parentComponent, message);
    }

    /**
     * see {@linkplain JOptionPane#showInternalConfirmDialog(Component, Object,
     * String, int)}.
     */
    public static int showInternalConfirmDialog(Component parentComponent, Object message, String title,
        int optionType) {
        initializeSwingResources();
        return JOptionPane.showInternalConfirmDialog(parentComponent, message, title, optionType);
    }

    /**
     * see {@linkplain JOptionPane#showInternalConfirmDialog(Component, Object,
     * String, int, int)}.
     */
    public static int showInternalConfirmDialog(Component parentComponent, Object message, String title,
        int optionType, int messageType) {
        initializeSwingResources();
        return JOptionPane.showInternalConfirmDialog(parentComponent, message, title, optionType, messageType);
    }

    /**
     * see {@linkplain JOptionPane#showInternalConfirmDialog(Component, Object,
     * String, int, int, Icon)}.
     */
    public static int showInternalConfirmDialog(Component parentComponent, Object message, String title,
        int optionType, int messageType, Icon icon) {
        initializeSwingResources();
        return JOptionPane.showInternalConfirmDialog(parentComponent, message, title, optionType, messageType, icon);
    }

    /**
     * see {@linkplain JOptionPane#showInternalInputDialog(Component, Object)}.
     */
    public static String showInternalInputDialog(Component parentComponent, Object message) {
        initializeSwingResources();
        return JOptionPane.showInternalInputDialog(parentComponent, message);
    }

    /**
     * see {@linkplain JOptionPane#showInternalInputDialog(Component, Object,
     * String, int)}.
     */
    public static String showInternalInputDialog(Component parentComponent, Object message, String title,
        int messageType) {
        initializeSwingResources();
        return JOptionPane.showInternalInputDialog(parentComponent, message, title, messageType);
    }

    /**
     * see {@linkplain JOptionPane#showInternalInputDialog(Component, Object,
     * String, int, Icon, Object[], Object)}.
     */
    public static Object showInternalInputDialog(Component parentComponent, Object message, String title,
        int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) {
        initializeSwingResources();
        return JOptionPane.showInternalInputDialog(parentComponent, message, title, messageType, icon,
            selectionValues, initialSelectionValue);
    }

    /**
     * see {@linkplain JOptionPane#showInternalMessageDialog(Component, Object)}.
     */
    public static void showInternalMessageDialog(Component parentComponent, Object message) {
        initializeSwingResources();
        JOptionPane.showInternalMessageDialog(parentComponent, message);
    }

    /**
     * see {@linkplain JOptionPane#showInternalMessageDialog(Component, Object,
     * String, int)}.
     */
    public static void showInternalMessageDialog(Component parentComponent, Object message, String title,
        int messageType) {
        initializeSwingResources();
        JOptionPane.showInternalMessageDialog(parentComponent, message, title, messageType);
    }

    /**
     * see {@linkplain JOptionPane#showInternalMessageDialog(Component, Object,
     * String, int, Icon)}.
     */
    public static void showInternalMessageDialog(Component parentComponent, Object message, String title,
        int messageType, Icon icon) {
        initializeSwingResources();
        JOptionPane.showInternalMessageDialog(parentComponent, message, title, messageType, icon);
    }

    /**
     * see {@linkplain JOptionPane#showInternalOptionDialog(Component, Object,
     * String, int, int, Icon, Object[], Object)}.
     */
    public static int showInternalOptionDialog(Component parentComponent, Object message, String title,
        int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        initializeSwingResources();
        return JOptionPane.showInternalOptionDialog(parentComponent, message, title, optionType, messageType, icon,
            options, initialValue);
    }

    /**
     * see {@linkplain JOptionPane#showMessageDialog(Component, Object)}.
     */
    public static void showMessageDialog(Component parentComponent, Object message) {
        initializeSwingResources();
        JOptionPane.showMessageDialog(parentComponent, message);
    }

    /**
     * see {@linkplain JOptionPane#showMessageDialog(Component, Object, String, int)}.
     */
    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
        initializeSwingResources();
        JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
    }

    /**
     * see {@linkplain JOptionPane#showMessageDialog(Component, Object, String, int,
     * Icon)}.
     */
    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType,
        Icon icon) {
        initializeSwingResources();
        JOptionPane.showMessageDialog(parentComponent, message, title, messageType, icon);
    }

    /**
     * see {@linkplain JOptionPane#showOptionDialog(Component, Object, String, int,
     * int, Icon, Object[], Object)}.
     */
    public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType,
        int messageType, Icon icon, Object[] options, Object initialValue) {
        initializeSwingResources();
        return JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options,
            initialValue);
    }

    /**
     * This method places the child component in a panel padded with horizontal
     * and vertical box glue.
     *
     * @param child the child Component to add inside a panel.
     *
     * @return JPanel item with proper settings.
     */
    public static JPanel placeInCleanPanel(Component child) {
        CleanJPanel result = new CleanJPanel(child);

        if (isUsingCUI() == false) {
            result.setBackground(defaultBackground_);
        }

        return result;
    }

    /**
     * This method returns an Image safe for use within a window title bar. If the Java version is
     * less than 1.6 then the returned Image will not have an Alpha channel.
     *
     * @param image the image.
     *
     * @return an Image safe for a window title bar.
     */
    public static Image getSafeTitleBarImage(Image image) {
        Image result = image;

        // Any failure while parsing the version or grabbing pixels is swallowed, and the caller
        // gets the original image back. A null image is returned as null.
        if (image != null) {
            // Ensure that if Java is less than 1.6 then we will update the window icon with a new Image
            // that no longer has an Alpha channel
            try {
                // A Version instance representing the Java version
                Version javaVersion = Version.parseVersion(SystemProperties.getJavaVersion());

                // A Version instance representing the lowest Java version that supports
                // Alpha channel transparency for the window icon image
                Version firstJavaVersionWithAlphaWindowIcons = new Version("", "1", "6", "", "", "");

                // Compare the Java version with the Java version having Alpha channel properly
                VersionComparator versionComparator = new VersionComparator(null);

                // Only process the image again if the Java version does not support
                // Alpha channel transparency properly
                if (versionComparator.compare(javaVersion, firstJavaVersionWithAlphaWindowIcons) < 0) {
                    BufferedImage bufferedImage;

                    // Grab the width and height of the image being returned
                    int width = -1;
                    int height = -1;

                    if (image instanceof BufferedImage) {
                        BufferedImage bi = (BufferedImage)image;
                        width = bi.getWidth();
                        height = bi.getHeight();
                    } else {
                        width = image.getWidth(null);
                        height = image.getHeight(null);
                    }

                    // Image.getWidth(null) and getHeight(null) return -1 while the image is still
                    // loading. In that case the image is returned unchanged.
                    if ((width > 0) && (height > 0)) {
                        // Get the icons color model
                        PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, width, height, true);
                        pixelGrabber.grabPixels();

                        ColorModel colorModel = pixelGrabber.getColorModel();

                        if (colorModel.hasAlpha() == true) {
                            // Create the new image based on the colors of the original image
                            int[] pixels = (int[])pixelGrabber.getPixels();
                            // TYPE_INT_RGB has no alpha channel, so every pixel written here comes
                            // out fully opaque.
                            bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

                            for (int i = 0; i < width; i++) {
                                for (int j = 0; j < height; j++) {
                                    // Mask out the Alpha channel information that was loaded in to a
                                    // 32-bit RGB value rather than a 24-bit RGB value
                                    int rgb = pixels[(i + (j * width))] & 0x00ffffff;
                                    bufferedImage.setRGB(i, j, rgb);
                                }
                            }

                            result = bufferedImage;
                        }
                    }
                }
            } catch (Throwable t) {
                // Ignore
            }
        }

        return result;
    }

    /**
     * This method instructs the HTML viewer to listen for hypertext link activations
     * and launch the respective URL in the user's system web browser.
     *
     * @param editorPane the HTML viewer component.
     */
    public static void addHyperlinkListener(final JEditorPane editorPane) {
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Failures to open the link are logged and not rethrown, so the listener never
                // propagates an exception.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // Launch the default system browser to show the URL
                        showURLInBrowser(e.getURL());
                    } catch (Throwable t) {
                        // Log an error
                        Log.getInstance().logThrowable(this, "Failed to open URL", e.getURL().toString(), t);
                    }
                } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                    // Change the cursor to indicate it is over a link
                    editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    // Show the URL in the tool tip
                    editorPane.setToolTipText(e.getURL().toString());
                } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                    // Change the cursor back to the default
                    editorPane.setCursor(Cursor.getDefaultCursor());
                    // Remove the URL from the tool tip
                    editorPane.setToolTipText(null);
                }
            }
        });
    }

    /**
     * This method shows the URL in the user's system web browser.
     *
     * @param url the URL.
     *
     * @throws Exception if the browser could not be launched.
     */
    private static void showURLInBrowser(URL url) throws Exception {
        // We need to check three methods to show the URL in the browser
        //
        // First try to use java.awt.Desktop.browse() - preferred method
        try {
            // The order is desktop, then platform command, then a JFrame. Each step that throws
            // passes control to the next one. Only an exception from the JFrame step reaches the
            // caller.
            showURLInBrowserUsingDesktop(url);
            // Success...
            return;

        } catch (Throwable t) {
            // Ignore
        }

        // Next try starting the native browser using the command line
        try {
            showURLInBrowserUsingPlatform(url);
            // Success...
            return;

        } catch (Throwable t) {
            // Ignore
        }

        // Finally, show the URL in a JFrame
        showURLInBrowserUsingJFrame(url);
    }

    /**
     * This method shows the URL in the user's system web browser.
     *
     * @param url the URL.
     *
     * @throws Exception if the Desktop.browse() failed.
     */
    private static void showURLInBrowserUsingDesktop(URL url) throws Exception {
        // An invalid URL throws URISyntaxException here. showURLInBrowser then moves on to the
        // platform launcher.
        URI uri = url.toURI();

        // Only use the desktop if it is supported
        Class<?> clazz = Class.forName("java.awt.Desktop");
        Method method = clazz.getMethod("isDesktopSupported");
        // isDesktopSupported is static, so the receiver passed to invoke is ignored.
        Boolean result = (Boolean)method.invoke(clazz);

        // When the desktop is not supported, this throws so that the caller tries the next method.
        if (result.booleanValue() == true) {
            // Call java.awt.Desktop.getDesktop()
            method = clazz.getMethod("getDesktop");
            Object desktop = method.invoke(null);

            // Call java.awt.Desktop.browse()
            method = clazz.getMethod("browse", uri.getClass());
            method.invoke(desktop, uri);
        } else {
            throw new Exception("Desktop is not supported");
        }
    }

    /**
     * This method launches the browser using the operating system's command line
     * in order to show the URL in the user's system web browser.
     *
     * @param url the URL.
     *
     * @throws Exception if the browser could not be launched.
     */
    private static void showURLInBrowserUsingPlatform(URL url) throws Exception {
        String urlString = url.toString();

        // Launch the default browser depending on the operating system.  Windows uses
        // "rundll32" to start the browser with a URL.  OS X uses com.apple.eio.FileManager
        // to launch browsers.  UNIX is more complicated and must search for the
        // appropriate browser based on a list of known ones.
        OperatingSystem os = new OperatingSystem();
        if (WindowsOperatingSystemFamily.isMember(os) == true) {
            // Windows
            List<String> command = new ArrayList<String>();

            // Program
            command.add("rundll32");
            // Arguments
            command.add("url.dll,FileProtocolHandler");
            command.add(urlString);

            ProcessBuilder processBuilder = new ProcessBuilder(command);
            Process process = processBuilder.start();
            // waitFor blocks the calling thread until rundll32 exits.
            process.waitFor();
        } else if (OSXOperatingSystemFamily.isMember(os) == true) {
            // OS X
            try {
                // FileManager.openURL()
                Class<?> clazz = Class.forName("com.apple.eio.FileManager");
                // The class is looked up by name so this code still loads on platforms that do not
                // have it. Any failure falls through to the "open" command.
                Method method = clazz.getDeclaredMethod("openURL", new Class[] {String.class});
                method.invoke(null, new Object[] {urlString});
            } catch (Throwable t) {
                // FileManager.openURL() was not available, use the "open" command line tool

                List<String> command = new ArrayList<String>();

                // Program
                command.add("open");
                // Arguments
                command.add(urlString);

                ProcessBuilder processBuilder = new ProcessBuilder(command);
                Process process = processBuilder.start();
                process.waitFor();
            }
        } else {
            // UNIX and others
            //
            // Loop through a list of known UNIX browsers and execute the first one found
            // that is installed on the system
            boolean launched = false;

            // Search for one of the known UNIX browsers unless the search has been done already
            if (foundUNIXBrowserIndex_ == NO_UNIX_BROWSER_SEARCH_COMPLETED) {
                int i = 0;
                // The index is set to "none found" before the search begins. If no candidate
                // succeeds, that state is kept, so later calls throw at once instead of searching
                // again.
                foundUNIXBrowserIndex_ = NO_UNIX_BROWSER_FOUND;
                // Each candidate is looked up with "which", and the first one found with status 0
                // is used. A lookup that cannot be started throws, and the loop moves on to the
                // next name.
                while (foundUNIXBrowserIndex_ == NO_UNIX_BROWSER_FOUND && i < UNIX_BROWSERS.length) {
                    try {
                        List<String> command = new ArrayList<String>();

                        command.add("which");
                        command.add(UNIX_BROWSERS[i]);

                        ProcessBuilder processBuilder = new ProcessBuilder(command);
                        Process process = processBuilder.start();
                        int result = process.waitFor();

                        if (result == 0) {
                            // Found one that works, do not search anymore
                            foundUNIXBrowserIndex_ = i;
                        }
                    } catch (Throwable t) {
                        // Ignore, continue trying to find an appropriate browser
                    }

                    ++i;
                }
            }

            // If we failed to locate a browser, throw an exception
            if (foundUNIXBrowserIndex_ == NO_UNIX_BROWSER_FOUND) {
                // This exception makes showURLInBrowser fall back to the built-in JFrame viewer.
                throw new Exception("Failed to find any browser");
            }

            // If we did not already launch the browser when searching, go ahead and
            // use the browser found as the default browser
            if (launched == false) {
                List<String> command = new ArrayList<String>();

                // The found browser is started directly without waiting, and its exit status is
                // not checked.
                command.add(UNIX_BROWSERS[foundUNIXBrowserIndex_]);
                command.add(urlString);

                ProcessBuilder processBuilder = new ProcessBuilder(command);
                processBuilder.start();
            }
        }
    }

    /**
     * This method shows the URL in a JFrame.
     *
     * @param url the URL.
     */
    private static void showURLInBrowserUsingJFrame(URL url) throws Exception {
        // Building the frame through makeJFrame gives it the title-bar icon, with alpha already
        // stripped where needed.
        final JFrame frame = makeJFrame();

        // Show the document in a editor pane using a JScrollPane
        final JEditorPane editorPane = makeJEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        // Set the new page
                        editorPane.setPage(e.getURL());

                        String title;
                        HTMLDocument htmlDocument = (HTMLDocument)editorPane.getDocument();
                        title = (String)htmlDocument.getProperty(HTMLDocument.TitleProperty);
                        if (title == null) {
                            title = e.getURL().toString();
                        }
                        frame.setTitle(title);
                    } catch (Throwable t) {
                        // Log an error
                        Log.getInstance().logThrowable(this, "Failed to open URL", e.getURL().toString(), t);
                    }
                } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                    // Change the cursor to indicate it is over a link
                    editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                    // Show the URL in the tool tip
                    editorPane.setToolTipText(e.getURL().toString());
                } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                    // Change the cursor back to the default
                    editorPane.setCursor(Cursor.getDefaultCursor());

                    // Remove the URL from the tool tip
                    editorPane.setToolTipText(null);
                }
            }
        });

        // An HTML page may still be loading when setPage returns. In that case the title property
        // is not yet set, and the URL text is used as the title.
        editorPane.setPage(url);

        // Change the title to the HTML document title
        String title;
        HTMLDocument htmlDocument = (HTMLDocument)editorPane.getDocument();
        title = (String)htmlDocument.getProperty(HTMLDocument.TitleProperty);
        if (title == null) {
            title = url.toString();
        }
        frame.setTitle(title);

        // Place the editor pane in a scroll pane
        JScrollPane scrollPane = makeJScrollPane(editorPane, 500, 500);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        frame.getContentPane().add(scrollPane);

        // Show the JFrame
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // Set the bounds of the window to the top-left of the screen
        frame.setBounds(0, 0, screenSize.width, screenSize.height);
        // Set the initial state of the frame to indicate it is maximized
        int extendedState = (JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT);

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Maximized bounds are limited to the usable screen area, so a maximized frame leaves room
        // for the platform's taskbars.
        frame.setMaximizedBounds(ge.getMaximumWindowBounds());
        // The new bits are ORed in so that any state flags already set on the frame are kept.
        frame.setExtendedState(frame.getExtendedState() | extendedState);

        // Dispose the frame when it is closed
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * This method is used for internal UI initialization.
     */
    private static void initializeAllSettings() {
        initializeColors();
        initializeFonts();
        initializeIcons();
        initializeActions();
        initializeSwingResources();

        // This is put after the look and feel is installed, so it is not replaced by that look and
        // feel's own defaults.
        UIManager.put("FileChooser.useSystemExtensionHiding", Boolean.FALSE);
    }

    /**
     * This method is used to programmatically initialize colors.
     */
    private static void initializeColors() {
        // Check the project file to determine which UI theme to use
        String uiTheme = "UI_THEME_BMC_BLUE";
        try {
            Project project = getDefaultProject();
            if (project != null) {
                ProjectUI projectUI = project.getProjectUI();
                uiTheme = projectUI.getUITheme();
            }
        } catch (Throwable t) {
            // Ignore
        }

        // Only the orange theme rewrites colours across the board. Any other theme value changes
        // only the tooltip colour.
        if (uiTheme.equals("UI_THEME_BMC_ORANGE") == true) {
            // Customize colors for BMC Orange theme
            UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();

            // Use white for the backgrounds of everything
            Color background = Color.WHITE;

            // Use a very light yellow for tool tip backgrounds
            Color toolTipBackground = new Color(255, 255, 225);

            Color selectionBackground = new Color(134, 198, 236);

            // Loop through all of the existing entries to find all the backgrounds
            // and make them the new background color
            Enumeration<Object> e = uiDefaults.keys();

            while (e.hasMoreElements()) {
                Object key = e.nextElement();

                if (key == null) {
                    continue;
                }

                String keyString = key.toString();
                if (keyString != null) {
                    // Change the key's background
                    if (keyString.endsWith(".background") == true) {
                        // Tooltips get a light yellow, and the tabbed pane background is skipped.
                        // Every other ".background" key becomes white.
                        if (keyString.equals("ToolTip.background") == true) {
                            UIManager.put(keyString, toolTipBackground);
                        } else if (keyString.equals("TabbedPane.background") == true) {
                            // Ignore
                        } else {
                            UIManager.put(keyString, background);
                        }
                    } else if (keyString.endsWith(".selectionBackground") == true
                        || keyString.endsWith(".acceleratorSelectionBackground") == true) {
                        UIManager.put(keyString, selectionBackground);
                    } else if (keyString.endsWith(".focus") == true) {
                        UIManager.put(keyString, selectionBackground);
                    }
                }
            }

            // Tab headers in a JTabbedPane
            UIManager.put("TabbedPane.selected", background);

            // Tree background
            UIManager.put("Tree.textBackground", background);

            // Used for the major tick marks for JSlider
            UIManager.put("Slider.foreground", selectionBackground);

            UIManager.put("Tree.shadow", selectionBackground);

            UIManager.put("activeCaptionBorder", selectionBackground);

            // Components made after this point get white instead of the gray default.
            defaultBackground_ = background;
        } else {
            // Customize colors for BMC Blue theme

            // Use a very light yellow for tool tip backgrounds
            Color toolTipBackground = new Color(255, 255, 225);

            UIManager.put("ToolTip.background", toolTipBackground);
        }
    }

    /**
     * This method is used to programmatically initialize fonts.
     */
    private static void initializeFonts() {
        // Customize fonts for the new look and feel
        UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();

        // Loop through all of the existing entries to find all the fonts
        // and make them the Dialog font but preserve their size
        Enumeration<Object> e = uiDefaults.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();

            if (key == null) {
                continue;
            }

            String keyString = key.toString();
            if (keyString != null && keyString.endsWith(".font") == true) {
                // getFont returns null for values that are not fonts, and those keys are skipped.
                Font font = uiDefaults.getFont(keyString);
                if (font != null) {
                    // Change the key's font to Dialog, bold only for titled borders
                    if (keyString.equals("TitledBorder.font") == true) {
                        // Every font keeps its size and becomes the Dialog family. Titled borders
                        // are the only ones made bold.
                        UIManager.put(keyString, new Font("Dialog", Font.BOLD, font.getSize()));
                    } else {
                        UIManager.put(keyString, new Font("Dialog", Font.PLAIN, font.getSize()));
                    }
                }
            }
        }
    }

    /**
     * This method is used to programmatically initialize icons.
     */
    private static void initializeIcons() {
        // Any failure while building icons stops the remaining icon puts and is ignored.
        try {
            StandardIconPalette standardIconPalette = new StandardIconPalette();
            // Tree leaf entry icon
            ImageIcon fileIcon = standardIconPalette.getIcon(StandardIconPalette.IconSize.SIZE_16_BY_16,
                StandardIconPalette.IconType.FILE, StandardIconPalette.IconStyle.NORMAL);
            UIManager.put("Tree.leafIcon", fileIcon);

            // Closed folder icon
            ImageIcon folderClosedIcon = standardIconPalette.getIcon(StandardIconPalette.IconSize.SIZE_16_BY_16,
                StandardIconPalette.IconType.FOLDER_CLOSED, StandardIconPalette.IconStyle.NORMAL);
            UIManager.put("Tree.closedIcon", folderClosedIcon);

            // Open folder icon
            ImageIcon folderOpenIcon = standardIconPalette.getIcon(StandardIconPalette.IconSize.SIZE_16_BY_16,
                StandardIconPalette.IconType.FOLDER_OPEN, StandardIconPalette.IconStyle.NORMAL);
            UIManager.put("Tree.openIcon", folderOpenIcon);

            // Expanded tree node icon
            ImageIcon collapseIcon = standardIconPalette
                .getMiscellaneousIcon(StandardIconPalette.MiscellaneousIconType.COLLAPSE_JTREE_9);
            UIManager.put("Tree.expandedIcon", collapseIcon);

            // Collapsed tree node icon
            ImageIcon expandIcon = standardIconPalette
                .getMiscellaneousIcon(StandardIconPalette.MiscellaneousIconType.EXPAND_JTREE_9);
            UIManager.put("Tree.collapsedIcon", expandIcon);

            // Use Composite Icon
            if (folderClosedIcon != null) {
                // The archive icons are built only when the closed-folder icon is available.
                Color arrowColor = new Color(0, 67, 118);

                // Create the closed Archive icon
                CompositeIcon archiveClosedCompositeIcon = new CompositeIcon();

                // Add the folder image
                // Top left coordinate of the first folder image
                int xStart = 4;
                int yStart = 0;
                // Add the first directory icon
                archiveClosedCompositeIcon.addIcon(folderClosedIcon, xStart, yStart);
                // Add the second directory icon
                int xOffset = -2;
                int yOffset = 2;
                archiveClosedCompositeIcon.addIcon(folderClosedIcon, xStart + xOffset, yStart + yOffset);
                // Add the third directory icon
                xOffset = -4;
                yOffset = 4;
                archiveClosedCompositeIcon.addIcon(folderClosedIcon, xStart + xOffset, yStart + yOffset);

                // Add an ArrowIcon to the front
                ArrowIcon closedArrowIcon = new ArrowIcon(3);
                closedArrowIcon.setFillPaint(arrowColor);
                closedArrowIcon.setOutlinePaint(arrowColor);
                closedArrowIcon.setIconHeight(8);
                closedArrowIcon.setIconWidth(8);
                // The 8 by 8 arrow is drawn at (4,8), on top of the folders.
                archiveClosedCompositeIcon.addIcon(closedArrowIcon, 4, 8);

                // Use the icon for the closed Archive icon
                UIManager.put("Archive.closedIcon", archiveClosedCompositeIcon);

                // Create the open Archive icon
                CompositeIcon archiveOpenCompositeIcon = new CompositeIcon();

                // Add the folder image for the previous icon
                // Top left coordinate of the first folder image
                xStart = 4;
                yStart = 0;
                // Add the first directory icon
                archiveOpenCompositeIcon.addIcon(folderClosedIcon, xStart, yStart);
                // Add the second directory icon
                xOffset = -2;
                yOffset = 2;
                archiveOpenCompositeIcon.addIcon(folderClosedIcon, xStart + xOffset, yStart + yOffset);
                // Add the third directory icon
                xOffset = -4;
                yOffset = 4;
                archiveOpenCompositeIcon.addIcon(folderClosedIcon, xStart + xOffset, yStart + yOffset);

                // Add an ArrowIcon to the front
                ArrowIcon openArrowIcon = new ArrowIcon(5);
                openArrowIcon.setFillPaint(arrowColor);
                openArrowIcon.setOutlinePaint(arrowColor);
                openArrowIcon.setIconHeight(8);
                openArrowIcon.setIconWidth(8);
                archiveOpenCompositeIcon.addIcon(openArrowIcon, 4, 8);

                // Use the icon for the open Archive icon
                UIManager.put("Archive.openIcon", archiveOpenCompositeIcon);
            }

            // Set the File Chooser icons
            UIManager.put("FileView.directoryIcon", folderClosedIcon);
            UIManager.put("FileView.fileIcon", fileIcon);
        } catch (Throwable t) {
            // Ignore
        }
    }

    /**
     * This method is used to programmatically initialize actions.
     */
    private static void initializeActions() {
        String[] componentNames = {"Button", "CheckBox", "RadioButton", "ToggleButton"};

        for (String componentName : componentNames) {
            // Let the ENTER key press and release the focused component
            InputMap inputMap = (InputMap)UIManager.get(componentName + ".focusInputMap");
            // If one of these input maps is missing, a NullPointerException ends
            // initializeAllSettings before the Swing resources are loaded. initializeUI then
            // catches it and sets usingCUI_ to false.
            inputMap.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
            inputMap.put(KeyStroke.getKeyStroke("released ENTER"), "released");
        }
    }

    /**
     * This method is used to programmatically initialize certain
     * Swing component names.
     */
    private static void initializeSwingResources() {
        try {
            // The bundle is looked up by this base name. When it is missing, the exception is
            // ignored and no strings are changed.
            ResourceBundle bundle = ResourceBundle.getBundle("SwingMessages");

            if (bundle != null) {
                for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements(); /* Do Nothing */) {
                    String key = e.nextElement();
                    String value = bundle.getString(key);

                    // Every key in the bundle is copied into UIManager, and existing values for
                    // the same keys are overwritten.
                    UIManager.put(key, value);
                }
            }
        } catch (MissingResourceException mre) {
            // Note: This method can be safely ignored.
        }
    }

    /**
     * This method reads the default project file to determine which UI theme should be used.
     *
     * @return the default project file.
     *
     * @throws Exception if the default project file could not be read.
     */
    private static Project getDefaultProject() throws Exception {
        Project result = null;
        ProjectDOMReader reader = new ProjectDOMReader();

        // XInclude and a classpath entity resolver let the project file pull in parts that are
        // found on the classpath.
        reader.setXIncludeAware(true);
        reader.setEntityResolver(new ClasspathEntityResolver());

        InputStream is = null;
        try {
            is = FileHelper.getInputStream("/Project.xml");

            // A missing stream gives a null project, and callers then use the default theme.
            if (is != null) {
                result = reader.readProject(is);
            }
        } finally {
            // The stream is closed even if parsing throws, and any error from close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }

        return result;
    }

    /** This constant represents the known names of UNIX browser command line executables. */
    private static final String[] UNIX_BROWSERS = {"firefox", "google-chrome", "opera", "mozilla", "netscape",
        "epihany", "konqueror", "conkeror", "midori", "kazehakase", "links", "lynx"};

    /**
     * This constant indicates that the search for a UNIX browser found none.
     */
    private static final int NO_UNIX_BROWSER_FOUND = -2;

    /**
     * This constant indicates that the search for the default UNIX
     * browser has not yet taken place.
     */
    private static final int NO_UNIX_BROWSER_SEARCH_COMPLETED = -1;

    /** This constant represents index of the valid UNIX browser in the list. */
    private static int foundUNIXBrowserIndex_ = NO_UNIX_BROWSER_SEARCH_COMPLETED;

    /** This Boolean represents whether or not we have been initialized. */
    private static boolean initialized_ = false;

    /** This Boolean represents whether or not we are using the Common UI LookAndFeel. */
    private static boolean usingCUI_ = false;

    /** This Color represents the default background color. */
    private static Color defaultBackground_ = new Color(242, 242, 246);

    /**
     * This class has only static members and is never instantiated.
     */
    private SwingHelper() {
    }

    /** A JPanel to add the vertical and horizontal box glue to a child component. */
    private static final class CleanJPanel extends JPanel {
        /** Automatically generated serial version id. */
        private static final long serialVersionUID = 1L;

        /** The child component. */
        private Component child_;

        /** The right Box to add horizontal glue. */
        private Box rightPadBox_;

        /** The bottom Box to add vertical glue. */
        private Box bottomPadBox_;

        /**
         * Creates a new JPanel to pad the child component with horizontal
         * and vertical box glue.
         *
         * @param child the child component.
         */
        public CleanJPanel(Component child) {
            // The overridden setters can be called by the JPanel constructor before child_ is
            // assigned. That is why each override checks child_ for null.
            child_ = child;
            // The child sits at the left with glue to its right, and that row sits at the top with
            // glue below. This keeps the child in the top-left corner.
            rightPadBox_ = SwingHelper.makeBox(BoxLayout.X_AXIS);
            rightPadBox_.add(child_);
            rightPadBox_.add(Box.createHorizontalGlue());

            bottomPadBox_ = SwingHelper.makeBox(BoxLayout.Y_AXIS);
            bottomPadBox_.add(rightPadBox_);
            bottomPadBox_.add(Box.createVerticalGlue());

            // The outer box is added to the panel's default layout.
            add(bottomPadBox_);
        }

        /**
         * {@inheritDoc}
         */
        public void setBackground(Color bg) {
            // The colour is passed on to both boxes and the child, so the panel looks uniform.
            super.setBackground(bg);
            if (child_ != null) {
                rightPadBox_.setBackground(bg);
                bottomPadBox_.setBackground(bg);
                child_.setBackground(bg);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (child_ != null) {
                rightPadBox_.setEnabled(enabled);
                bottomPadBox_.setEnabled(enabled);
                child_.setEnabled(enabled);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void setFont(Font font) {
            super.setFont(font);
            if (child_ != null) {
                rightPadBox_.setFont(font);
                bottomPadBox_.setFont(font);
                child_.setFont(font);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void setForeground(Color fg) {
            super.setForeground(fg);
            if (child_ != null) {
                rightPadBox_.setForeground(fg);
                bottomPadBox_.setForeground(fg);
                child_.setForeground(fg);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void setOpaque(boolean isOpaque) {
            // The opacity change reaches the child only when the child is a JComponent.
            super.setOpaque(isOpaque);
            if (child_ != null) {
                rightPadBox_.setOpaque(isOpaque);
                bottomPadBox_.setOpaque(isOpaque);
                if (child_ instanceof JComponent) {
                    ((JComponent)child_).setOpaque(isOpaque);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public void setVisible(boolean aFlag) {
            super.setVisible(aFlag);
            if (child_ != null) {
                rightPadBox_.setVisible(aFlag);
                bottomPadBox_.setVisible(aFlag);
                child_.setVisible(aFlag);
            }
        }
    }
}
