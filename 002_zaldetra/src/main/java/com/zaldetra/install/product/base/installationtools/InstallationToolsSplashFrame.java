/*
 * Shows a splash window with an image above a row holding a locale combo box and a localized OK
 * button, and waits there for the user to pick a language. The constructor only stores its
 * arguments, sets a title-bar icon and hooks window closing; displaySplashScreen must then be
 * called to build the content, preselect the best matching locale, center the frame and show it.
 * Pressing the button applies the chosen locale to system properties, the JVM default and
 * LocalizationHelper, disposes the frame and calls stopPausing on the tools object. Closing the
 * window instead ends the whole process.
 */
package com.zaldetra.install.product.base.installationtools;

import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationConfigurationData;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

class InstallationToolsSplashFrame extends JFrame implements LocalizationConstants
{

    private static final long serialVersionUID = 1L;

    /**
     * Key looked up in the CommonMessages bundle for the button caption; the literal "OK" is kept
     * when the lookup returns no bundle.
     */
    private static final String OK_OPTION_MESSAGE = "OK_OPTION";

    //
    // Member variables for this class
    //
    int splashDuration_;

    private Icon splashImage_;

    private ProjectUI projectUI_;

    private AbstractInstallationTools installationTools_;

    //
    // Constructors
    //
    /**
     * Constructs a new InstallationToolsSplashScreen frame.
     * 
     * @param splashImage the Icon which is the SplashImage to be displayed
     * @param splashDuration how long to display the SplashImage
     * @param projectUI the ProjectUI associated with this object
     * @param installationTools the InstallationTools associated with this object
     */

    public InstallationToolsSplashFrame(Icon splashImage,
                                        int splashDuration,
                                        ProjectUI projectUI,
                                        AbstractInstallationTools installationTools)
    {
        // The title is empty, so the title bar shows only the icon.
        super("");

        // The palette icon is applied only when both the icon and its image are non-null, and it
        // goes through the overridden setIconImage below.
        StandardIconPalette standardIconPalette = new StandardIconPalette();
        ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();
        if (titleBarIcon != null)
        {
            Image image = titleBarIcon.getImage();
            if (image != null)
            {
                setIconImage(image);
            }
        }

        splashImage_ = splashImage;
        splashDuration_ = splashDuration;
        projectUI_ = projectUI;
        installationTools_ = installationTools;

        // Closing the splash window exits the JVM with status 0; only the button path releases the
        // installation tools through stopPausing.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                System.exit(0);
            }
        });

    }

    //
    // Member functions for this class
    // 

    /**
     * Will display the splash screen.
     */

    public void displaySplashScreen()
    {
        LocalizationConfigurationData localizationConfigurationData = projectUI_.getLocalizationConfigurationData();
        List<Locale> supportedLocales = localizationConfigurationData.getSupportedLocales();
        Locale defaultLocale = localizationConfigurationData.getDefaultLocale();
        // Without a configured default, the JVM default locale is used, so the best-match search
        // and bundle lookups below get a non-null fallback.
        if (defaultLocale == null)
        {
            defaultLocale = Locale.getDefault();
        }

        Container contentPane = getContentPane();

        JLabel label = SwingHelper.makeJLabel();
        label.setIcon(splashImage_);
        contentPane.add(label, BorderLayout.CENTER);

        Box box = SwingHelper.makeBox(BoxLayout.X_AXIS);

        box.add(Box.createHorizontalGlue());

        final JButton button = SwingHelper.makeJButton();

        final JComboBox comboBox = SwingHelper.makeJComboBox();

        Font font = comboBox.getFont();
        // The font is two points larger than the combo box default, e.g. 12 becomes 14, and is
        // shared by the button and the combo box.
        Font largerFont = font.deriveFont(Font.PLAIN, font.getSize() + (float)2.0);
        button.setFont(largerFont);
        comboBox.setFont(largerFont);

        // Combo box item i shows choosableLocales.get(i); both listeners depend on this shared
        // indexing to map the selected index back to a Locale.
        final List<Locale> choosableLocales = AbstractInstallationTools.getChoosableLocales(supportedLocales);

        final String[] items = new String[choosableLocales.size()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = AbstractInstallationTools.determineLocaleDisplay(choosableLocales.get(i));
        }

        DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(items);
        comboBox.setModel(defaultComboBoxModel);
        // The drop-down shows at most 12 rows: 30 locales show 12 with scrolling, while 3 locales
        // show 3.
        comboBox.setMaximumRowCount(Math.min(12, items.length));

        comboBox.addItemListener(new ItemListener()
        {
            // Item events arrive for both the deselected and the selected entry, so the button
            // text may be set twice; the selected index is read fresh each time.
            public void itemStateChanged(ItemEvent itemEvent)
            {
                int selectedIndex = comboBox.getSelectedIndex();
                // The index is -1 when nothing is selected, and then the text is left alone.
                if (selectedIndex >= 0)
                {
                    ResourceBundle bundle = ResourceBundle.getBundle("CommonMessages",
                                                                     choosableLocales.get(selectedIndex));

                    String buttonText = "OK";
                    if (bundle != null)
                    {
                        buttonText = bundle.getString(OK_OPTION_MESSAGE);
                    }
                    button.setText(buttonText);
                }
            }
        });

        box.add(comboBox);

        Locale locale = LocalizationHelper.getLocale();
        // The current localization locale is matched against the choosable list, with
        // defaultLocale as the fallback; the result may be null.
        Locale bestLocaleMatch = LocaleHelper.findBestLocaleMatch(locale, defaultLocale, choosableLocales);
        if (bestLocaleMatch != null)
        {
            int index = choosableLocales.indexOf(bestLocaleMatch);
            if (index >= 0)
            {
                // Selecting here fires the item listener above, which already relabels the button;
                // the explicit lookup below also covers the case where no match was found.
                comboBox.setSelectedIndex(index);
            }
        }

        String buttonText = "OK";
        // The bundle follows the best match, or the default locale when there is none.
        ResourceBundle bundle = ResourceBundle.getBundle("CommonMessages",
                                                         bestLocaleMatch != null ? bestLocaleMatch : defaultLocale);
        if (bundle == null)
        {
            bundle = ResourceBundle.getBundle("CommonMessages", defaultLocale);
        }
        if (bundle != null)
        {
            buttonText = bundle.getString(OK_OPTION_MESSAGE);
        }

        button.setText(buttonText);

        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                int selectedIndex = comboBox.getSelectedIndex();
                // With no selection, the first choosable locale is used.
                if (selectedIndex < 0)
                {
                    selectedIndex = 0;
                }
                // The locale is applied first, then the frame is hidden and released, and only
                // after that are the waiting tools released through stopPausing.
                selectLocale(choosableLocales.get(selectedIndex));
                InstallationToolsSplashFrame.this.setVisible(false);
                InstallationToolsSplashFrame.this.dispose();
                installationTools_.stopPausing();
            }
        });

        box.add(Box.createHorizontalStrut(5));

        box.add(button);

        box.add(Box.createHorizontalGlue());

        contentPane.add(box, BorderLayout.SOUTH);

        // pack sizes the frame to its preferred size before it is positioned.
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension labelSize = label.getPreferredSize();

        // Centering uses the label's preferred size, not the frame's, so the button row hangs
        // below center; e.g. a 1920x1080 screen and a 400x300 image give (760, 390).
        int x = screenSize.width / 2 - labelSize.width / 2;
        int y = screenSize.height / 2 - labelSize.height / 2;

        setLocation(x, y);

        setVisible(true);
    }

    /**
     * Sets the Image this frame's title bar should display.
     * 
     * @param image the icon image
     */

    public void setIconImage(Image image)
    {
        // Every icon image, including the constructor's call, is passed through
        // SwingHelper.getSafeTitleBarImage before JFrame receives it.
        Image img = SwingHelper.getSafeTitleBarImage(image);
        super.setIconImage(img);
    }

    private void selectLocale(Locale selectedLocale)
    {
        // A null locale leaves every setting unchanged.
        if (selectedLocale != null)
        {
            String language = selectedLocale.getLanguage();
            String country = selectedLocale.getCountry();
            String variant = selectedLocale.getVariant();

            // set system properties
            System.setProperty("user.language", language);
            // The system properties, Locale.setDefault and LocalizationHelper are all updated, so
            // each of these three sources reports the chosen locale afterwards.
            System.setProperty("user.country", country);
            System.setProperty("user.variant", variant);

            Locale.setDefault(selectedLocale);

            // set locale
            LocalizationHelper.setLocale(selectedLocale);
        }

    }
}
