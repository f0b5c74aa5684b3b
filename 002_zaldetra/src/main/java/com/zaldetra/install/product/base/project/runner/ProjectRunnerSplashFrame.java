/*
 * Shows a splash window with an image, a combo box of choosable GUI locales and an OK button, and
 * hands control to the project runner once the user confirms a locale. The caller constructs the
 * frame and then calls displaySplashScreen, which builds and shows the content. Choosing a locale
 * changes the OK label's language, and pressing OK makes that locale the JVM default and the
 * LocalizationHelper locale, disposes the frame and calls launchProjectRunnerFrame. Closing the
 * window instead ends the JVM.
 */
package com.zaldetra.install.product.base.project.runner;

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

/**
* Class that contains the frame to select the GUI locale. 
*/ 
// Package-private
class
ProjectRunnerSplashFrame extends JFrame implements LocalizationConstants
{
	/** Message for okay button. */
	private static final String OK_OPTION_MESSAGE = "OK_OPTION";
	
	private static final 
	long serialVersionUID = 1L;
	
	/** Number of seconds that splash screen should be displayed. */
	int splashDuration_;
	
	/** Image to displayed in the splash screen. */
	private Icon splashImage_;
	
	/** Project UI that needs to be displayed. */
	private ProjectUI projectUI_;
	
	/** Delegate for project runner. */
	private ProjectRunner projectRunner_;
	
	/** 
	* Construct splash frame.  
	* 
	* @param splashImage Image to display in splash screen.
	* @param splashDuration Number of seconds to display splash screen.
	* @param projectUI Definition to be executed.
	* @param projectRunner Installation delegate
	*/
	public 
	ProjectRunnerSplashFrame(Icon          splashImage,
							 int           splashDuration,
							 ProjectUI	   projectUI,
							 ProjectRunner projectRunner)
	{
		super ("");
		
		// The title bar icon is applied only when both the palette icon and its image are
		// non-null; otherwise the frame keeps the default icon.
		StandardIconPalette standardIconPalette = new StandardIconPalette();
		ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();
		if (titleBarIcon != null)
		{
			Image image = titleBarIcon.getImage(); 
			if (image != null)
			{
				setIconImage (image);
			}
		}
		
		splashImage_ = splashImage; 
		splashDuration_ = splashDuration;
		projectUI_ = projectUI;
		projectRunner_ = projectRunner;
		
		// Closing the splash window ends the whole JVM, so no locale is selected and the runner
		// frame is never launched.
		addWindowListener(new WindowAdapter()
		{
			public
			void windowClosing (WindowEvent event)
			{
				// Exit the program
				System.exit(0);
			}
		});
	}
	
	public
	void displaySplashScreen()
	{
		// The supported locales are filtered into choosableLocales, and the default locale is used
		// both as a fallback for matching and for the OK label lookup.
		LocalizationConfigurationData localizationConfigurationData =
			projectUI_.getLocalizationConfigurationData();
		
		final List<Locale> supportedLocales = localizationConfigurationData.getSupportedLocales();		
		Locale defaultLocale = localizationConfigurationData.getDefaultLocale();
		if (defaultLocale == null)
		{
			// A missing configured default falls back to the JVM's current default locale.
			defaultLocale = Locale.getDefault();
		}
		
		Container contentPane = getContentPane();
		final JLabel label = SwingHelper.makeJLabel();
		label.setIcon (splashImage_);
		contentPane.add (label, BorderLayout.CENTER);
		
		Box box = SwingHelper.makeBox (BoxLayout.X_AXIS); 
		box.add (Box.createHorizontalGlue());
		
		final JButton button = SwingHelper.makeJButton();
		final JComboBox comboBox = SwingHelper.makeJComboBox();
		Font font = comboBox.getFont();
		// The combo font is enlarged by two points, for example 12 to 14, and that plain font is
		// applied to both the button and the combo box.
		int fontSize = font.getSize() + 2;
		Font largerFont = font.deriveFont (Font.PLAIN, (float) fontSize);
		button.setFont (largerFont); 
		comboBox.setFont (largerFont);
		
		final List<Locale> choosableLocales = ProjectRunner.getChoosableGUILocales (supportedLocales);
		// items is index-aligned with choosableLocales, so a combo index maps straight back to its
		// Locale in both listeners.
		String [] items = new String [choosableLocales.size()];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = ProjectRunner.determineLocaleDisplay (choosableLocales.get (i));
		}
		
		DefaultComboBoxModel defaultComboBoxModel = 
			new DefaultComboBoxModel (items);
		comboBox.setModel (defaultComboBoxModel);
		// At most 12 rows drop down before scrolling; with 5 locales, all 5 are shown.
		int maximumRowCount = Math.min (12, items.length);
		comboBox.setMaximumRowCount (maximumRowCount);
		comboBox.addItemListener (new ItemListener()
		{
			public
			void itemStateChanged (ItemEvent itemEvent)
			{
				// The current combo selection is read, not the event, so both the deselect and the
				// select event of one change set the same text.
				int selectedIndex = comboBox.getSelectedIndex();
				if (selectedIndex >= 0)
				{
					ResourceBundle bundle =
						ResourceBundle.getBundle ("CommonMessages", 
							choosableLocales.get (selectedIndex));	
					String buttonText = "OK";
					if (bundle != null)
					{
						buttonText = bundle.getString (OK_OPTION_MESSAGE);
					}						

					button.setText (buttonText);
				}
			}
		});
		box.add (comboBox); 
		
		// Preselecting the best match between the current localization locale and the default
		// among the choosable locales also fires the item listener; the lookup below sets the same
		// label.
		Locale locale = LocalizationHelper.getLocale ();
		Locale bestLocaleMatch = 
			LocaleHelper.findBestLocaleMatch (locale,
											  defaultLocale,
											  choosableLocales);
		if (bestLocaleMatch != null)
		{
			int index = choosableLocales.indexOf (bestLocaleMatch);
			if (index >= 0)
			{
				comboBox.setSelectedIndex (index);
			}
		}
				
		String buttonText = "OK";
		// This lookup uses defaultLocale when bestLocaleMatch is null, because getBundle throws on a
		// null locale instead of returning null.
		ResourceBundle bundle =
			ResourceBundle.getBundle ("CommonMessages", 
				bestLocaleMatch != null ? bestLocaleMatch : defaultLocale);
		if (bundle == null)
		{
			bundle = 
				ResourceBundle.getBundle ("CommonMessages", 
					defaultLocale);
		}
		
		if (bundle != null)
		{
			buttonText = bundle.getString (OK_OPTION_MESSAGE);
		}						
		
		button.setText (buttonText);
		button.addActionListener (new ActionListener()
		{
			public 
			void actionPerformed (ActionEvent event)
			{
				// With nothing selected, the first choosable locale is used.
				int selectedIndex = comboBox.getSelectedIndex();
				if (selectedIndex < 0)
				{
					selectedIndex = 0;
				}

				// The locale is applied before launching so the runner frame is built under the
				// chosen locale.
				selectLocale (choosableLocales.get (selectedIndex));				
				setVisible (false); 
				dispose(); 
				
				projectRunner_.launchProjectRunnerFrame (projectUI_);
			}
		});
		
		box.add (Box.createHorizontalStrut (5));
		box.add (button); 
		box.add (Box.createHorizontalGlue());
		contentPane.add (box, BorderLayout.SOUTH);
				
		pack();
		
		Toolkit toolkit = Toolkit.getDefaultToolkit ();		
		Dimension screenResolution = toolkit.getScreenSize();
		Dimension labelSize = label.getPreferredSize();
		// Centering uses the label's preferred size, not the packed frame size: on a 1920x1080
		// screen with a 600x400 label the origin is (660, 340).
		int x = (screenResolution.width / 2) - (labelSize.width / 2);
		int y = (screenResolution.height / 2) - (labelSize.height / 2);

		setLocation (x, y);
		setVisible (true);
	}
	
	/**
	* Set icon image.
	* 
	* @param image Image to be displayed. This parameter is non-<code>null</code> 
	* and has type {@link Image}.
	*/
	public 
	void setIconImage (Image image)
	{
		// Overriding this routes every icon set on the frame, including the constructor's, through
		// SwingHelper.getSafeTitleBarImage.
		Image img = SwingHelper.getSafeTitleBarImage (image);
		super.setIconImage (img);
	}  

	/**
	* Select GUI locale.
	*
	* @param selectedLocale Locale to select.
	*/
	private
	void selectLocale (Locale selectedLocale)
	{
		// A null locale changes nothing.
		if (selectedLocale != null)
		{
			String language = selectedLocale.getLanguage();
			String country = selectedLocale.getCountry();
			String variant = selectedLocale.getVariant();
			
			// The user.language, user.country and user.variant properties, Locale.setDefault and
			// LocalizationHelper are all updated, so lookups that read any of them see the chosen
			// locale.
			System.setProperty ("user.language", language);
			System.setProperty ("user.country", country);
			System.setProperty ("user.variant", variant);
			Locale.setDefault (selectedLocale);
			LocalizationHelper.setLocale (selectedLocale);
		}
	}
}
