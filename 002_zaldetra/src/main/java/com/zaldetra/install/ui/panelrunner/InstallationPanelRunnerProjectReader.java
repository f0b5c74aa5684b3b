package com.zaldetra.install.ui.panelrunner;

import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectPanel;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectSection;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.io.ProjectDOMWriter;
import com.zaldetra.install.utility.color.ColorHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

/**
 * This class is responsible for reading the temporary installation panel
 * runner properties file and converting it to a project file.
 */
public class InstallationPanelRunnerProjectReader
{

    /**
     * Command-line entry point: the first argument is the properties file to read and the second
     * is the project file to write. Any failure, including a missing argument, is caught below and
     * only printed, so the process exits normally either way.
     */
    public static void main(String sargs[])
	{
		try
		{
			File properties = new File(sargs[0]);

			InstallationPanelRunnerProjectReader instance = new
			    InstallationPanelRunnerProjectReader();

			Project project = instance.readProject(properties);

			ProjectDOMWriter writer = null;
			
			try
			{
				// The writer is created inside the inner try so the finally block closes it only
				// if construction succeeded. If the constructor throws, writer stays null and
				// nothing is closed.
				writer = new ProjectDOMWriter(new File(sargs[1]));
				
				writer.print(project);
				
				writer.flush();
			}
			finally
			{
				if (writer != null)
					try
					{
						// Errors from close are swallowed so they cannot hide an exception already
						// thrown by print or flush.
						writer.close();
					}
					catch (Throwable t)
					{
					}
			}
		}
		catch (Throwable t)
        {
            // Failures are reported only as a stack trace, and no non-zero exit status is set.
            t.printStackTrace();
        }
	}

    
    
    /**
     * Initialize the class.
     */
    public InstallationPanelRunnerProjectReader()
    {
    }

    
    
    /**
     * Reads the installation panel runner project.
     * 
     * @param properties
     *            A <code>File</code> object representing the temporary
     *            installation panel runner properties file.
     * 
     * @return A project.
     * 
     * @throws FileNotFoundException
     *             Thrown if the temporary installation panel runner properties
     *             file cannot be found.
     * @throws IOException
     *             Thrown if there is a problem reading the temporary
     *             installation panel runner properties file.
     * @throws ParseException
     *             Thrown if the temporary installation panel runner
     *             properties file cannot be parsed.
     */
    public Project readProject(File properties) throws FileNotFoundException,
        IOException, ParseException
    {
        PropertiesConfigurationFile pcf = null;
        Project project = null;
       
        
        
        // Parse the temporary installation panel runner properties file.
        pcf = new PropertiesConfigurationFile();
        // Parsing errors propagate to the caller as IOException or ParseException, and decoding is
        // never reached.
        pcf.parse(properties);
        
        
        
        // Convert the properties configuration file to a project file.
        project = decodeProject(pcf);
        
        
        
        // Return the project file.
        return project;
    }
    
    
    
    
    /**
     * Reads the installation panel runner project.
     * 
     * @param properties
     *            An <code>InputStream</code> representing the temporary
     *            installation panel runner properties file.
     * 
     * @return A project.
     * 
     * @throws FileNotFoundException
     *             Thrown if the temporary installation panel runner properties
     *             file cannot be found.
     * @throws IOException
     *             Thrown if there is a problem reading the temporary
     *             installation panel runner properties file.
     * @throws ParseException
     *             Thrown if the temporary installation panel runner
     *             properties file cannot be parsed.
     */
    public Project readProject(InputStream properties)
        throws FileNotFoundException, IOException, ParseException
    {
        PropertiesConfigurationFile pcf = null;
        Project project = null;
        
        
        
        // Parse the temporary installation panel runner properties file.
        pcf = new PropertiesConfigurationFile();
        // Same flow as the File overload. The stream is not closed here, so the caller keeps
        // ownership of it.
        pcf.parse(properties);
        
        // Convert the properties configuration file to a project file.
        project = decodeProject(pcf);
        
        
        
        // Return the project file.
        return project;
    }
    
    
    
    /**
     * Decodes the project file.
     * 
     * @param pcf
     *            The properties configuration file containing the project data.
     * 
     * @return The project file.
     */
    private Project decodeProject(PropertiesConfigurationFile pcf)
    {
        // Builds a project with one UI node and exactly one product. The product always contains
        // the single "InstallationPanelRunner" section.
        ProjectUI projectUI = null;
        ProjectProduct projectProduct = null;
        Project project = null;
        
        
        
        // Initialize.
        project = new Project();
        
        
        
        // Decode the UI data.
        projectUI = decodeProjectUI(pcf);
        // The UI node is always set, even when no UI properties are present. In that case it
        // carries only ProjectUI defaults.
        project.setProjectUI(projectUI);
        
        // Decode the product data.
        projectProduct = decodeProjectProduct(pcf);
        project.add(projectProduct);
        
        
        
        // Return the project file.
        return project;
    }
    
    
    
    /**
     * Decodes the project file UI node.
     * 
     * @param pcf
     *            The properties configuration file containing the project UI
     *            data.
     * 
     * @return The project file UI node.
     */
    private ProjectUI decodeProjectUI(PropertiesConfigurationFile pcf)
    {
        // Each property is optional. A missing key leaves the ProjectUI default untouched, and so
        // does an unparsable numeric value, because the parse exception is swallowed before the
        // setter runs.
        String title = null;
        String undecodedWidth = null;
        int width = 0;
        String undecodedHeight = null;
        int height = 0;
        String undecodedResizable = null;
        boolean resizable = false;
        String undecodedBackgroundInsets = null;
        String backgroundInsetsArray[] = null;
        Insets backgroundInsets = null;
        String iconSource = null;
        String undecodedFontName = null;
        String undecodedFontStyle = null;
        String undecodedFontSize = null;
        Font font = null;
        int fontStyle = 0;
        int fontSize = 0;
        String undecodedForegroundColor = null;
        Color foregroundColor = null;
        String undecodedBackgroundColor = null;
        Color backgroundColor = null;
        String backgroundImageSource = null;
        String undecodedBackgroundImageOrientation = null;
        int backgroundImageOrientation = 0;
        boolean useSystemLookAndFeel = false;
        String style = null;
        String theme = null;
        ProjectUI projectUI = null;
        
        
        
        // Initialize.
        projectUI = new ProjectUI();
        
        
        
        // Decode the UI title.
        title = pcf.getProperty("productDisplayName");
        if (title != null)
            projectUI.setTitle(title);
        
        
        
        // Decode the UI width.
        undecodedWidth = pcf.getProperty("width");
        if (undecodedWidth != null)
        {
            try
            {
                // Non-numeric text such as "640px" throws here. The catch skips setWidth, so no
                // partial value is applied.
                width = Integer.parseInt(undecodedWidth);
                projectUI.setWidth(width);
            }
            catch (Throwable t)
            {
            }
        }
        
        
        
        // Decode the UI height.
        undecodedHeight = pcf.getProperty("height");
        if (undecodedHeight != null)
        {
            try
            {
                height = Integer.parseInt(undecodedHeight);
                projectUI.setHeight(height);
            }
            catch (Throwable t)
            {
            }
        }
        
        
        
        // Decode the UI resizable flag.
        undecodedResizable = pcf.getProperty("frameResizable");
        if (undecodedResizable != null)
        {
            // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
            // present value, such as "yes", sets the flag to false instead of leaving the default.
            resizable = Boolean.parseBoolean(undecodedResizable);

            projectUI.setFrameResizable(resizable);
        }
        
        
        
        // Decode the UI background insets.
        undecodedBackgroundInsets = pcf.getProperty("backgroundInsets");
        if (undecodedBackgroundInsets != null)
        {
            // The value must be exactly four comma-separated integers, for example "5,10,5,10".
            // They are passed to Insets in the order top, left, bottom, right. Any other count is
            // ignored silently.
            backgroundInsetsArray = undecodedBackgroundInsets.split(",");
            if (backgroundInsetsArray.length == 4)
            {
                try
                {
                    // Spaces are not trimmed before parsing, so "5, 10, 5, 10" fails to parse and
                    // no insets are set.
                    backgroundInsets = new Insets(
                        Integer.parseInt(backgroundInsetsArray[0]),
                        Integer.parseInt(backgroundInsetsArray[1]),
                        Integer.parseInt(backgroundInsetsArray[2]),
                        Integer.parseInt(backgroundInsetsArray[3]));
                    
                    projectUI.setBackgroundInsets(backgroundInsets);
                }
                catch (Throwable t)
                {
                }
            }
        }
        
        
        
        // Decode the icon source.
        iconSource = pcf.getProperty("wizardIconSource");
        if (iconSource != null)
            projectUI.setWizardIconSource(iconSource);
        
        
        
        // Decode the default font.
        undecodedFontName = pcf.getProperty("defaultFont.name");
        undecodedFontStyle = pcf.getProperty("defaultFont.style");
        undecodedFontSize = pcf.getProperty("defaultFont.size");
        // The font is applied only when name, style and size are all present and both numbers
        // parse. Any one missing leaves the font unset.
        if (undecodedFontName != null &&
            undecodedFontStyle != null &&
            undecodedFontSize != null)
        {
            try
            {
                fontStyle = Integer.parseInt(undecodedFontStyle);
                fontSize = Integer.parseInt(undecodedFontSize);
                // The style is passed as the raw java.awt.Font style int. For example, 1 is BOLD,
                // 2 is ITALIC and 3 is BOLD|ITALIC.
                font = new Font(undecodedFontName, fontStyle, fontSize);
                projectUI.setFont(font);
            }
            catch (Throwable t)
            {
            }
        }
        
        
        
        // Decode the default foreground color.
        undecodedForegroundColor = pcf.getProperty("foregroundColor");
        if (undecodedForegroundColor != null)
        {
            // Unlike the numeric properties, there is no try/catch here, so any exception from
            // decodeColor propagates out of readProject. Whatever decodeColor returns, including
            // null, is passed to the setter.
            foregroundColor = ColorHelper.decodeColor(
                undecodedForegroundColor);
            projectUI.setForegroundColor(foregroundColor);
        }
        
        
        
        // Decode the default background color.
        undecodedBackgroundColor = pcf.getProperty("backgroundColor");
        if (undecodedBackgroundColor != null)
        {
            backgroundColor = ColorHelper.decodeColor(
                undecodedBackgroundColor);
            projectUI.setBackgroundColor(backgroundColor);
        }
        
        
        
        // Decode the background image source.
        backgroundImageSource = pcf.getProperty("wizardImageSource");
        if (backgroundImageSource != null)
            projectUI.setWizardImageSource(backgroundImageSource);
        
        
        
        // Decode the background image orientation.
        undecodedBackgroundImageOrientation = pcf.getProperty(
            "wizardImageOrientation");
        if (undecodedBackgroundImageOrientation != null)
        {
            try
            {
                // The orientation is stored as a raw int and is not range-checked here.
                backgroundImageOrientation = Integer.parseInt(
                    undecodedBackgroundImageOrientation);
                projectUI.setWizardImageOrientation(
                    backgroundImageOrientation);
            }
            catch (Throwable t)
            {
            }
        }
        
        
        
        // Decode the use system look and feel flag.
        undecodedBackgroundImageOrientation = pcf.getProperty(
            "useSystemLookAndFeel");
        // This reuses the orientation variable to hold the look-and-feel text. The orientation
        // value has already been consumed above, so the order of these two blocks matters if the
        // variable is kept shared.
        if (undecodedBackgroundImageOrientation != null)
        {
            useSystemLookAndFeel = Boolean.parseBoolean(
                undecodedBackgroundImageOrientation);
            projectUI.setUseSystemLookAndFeel(useSystemLookAndFeel);
        }
        
        
        
        // Decode the style.
        style = pcf.getProperty("uiStyle");
        if (style != null)
            projectUI.setUIStyle(style);
        
        
        
        // Decode the theme.
        theme = pcf.getProperty("uiTheme");
        if (theme != null)
            projectUI.setUITheme(theme);
        
        
        
        // Return the UI.
        return projectUI;
    }
    
    
    
    /**
     * Decodes the project file product node.
     * 
     * @param pcf
     *            The properties configuration file containing the project
     *            product's data.
     * 
     * @return The project file product node.
     */
    private ProjectProduct decodeProjectProduct(PropertiesConfigurationFile pcf)
    {
        // The product ID is set only if "productRootName" is present. Otherwise the ProjectProduct
        // default is used.
        String productID = null;
        ProjectPanel projectPanel = null;
        ProjectSection projectSection = null;
        ProjectProduct projectProduct = null;
        String panelDelegate = null;
        
        
        
        // Initialize.
        projectProduct = new ProjectProduct();
        
        
        
        // Decode the product ID.
        productID = pcf.getProperty("productRootName");
        if (productID != null)
            projectProduct.setID(productID);
        
        
        
        // Decode the project section.
        projectSection = new ProjectSection();
        projectSection.setID("InstallationPanelRunner");
        projectProduct.add(projectSection);
        
        
        
        // Decode the project panels.
        for (int i = 0; i <= 100; i++)
        {
            panelDelegate = pcf.getProperty(
                "installationPanelDelegate." + Integer.toString(i));

            if (panelDelegate != null)
            {
                projectPanel = new ProjectPanel();
                projectPanel.setDelegate(panelDelegate);
                
                projectSection.add(projectPanel);
            }
        }
        
        
        
        // Return the project product.
        return projectProduct;
    }
    
}
