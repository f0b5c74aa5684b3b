package com.zaldetra.install.ui.panelrunner;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * This class is used to represent the user interface (UI) properties
 * of the installer panel runner.  This class is intended to be passed
 * to the installer panel runner so that the panel runner can control
 * the look and feel of panels.
 */
public class InstallationPanelRunnerUIProperties implements
    PublicallyCloneable<InstallationPanelRunnerUIProperties>
{

    /** The title for the installer panel runner. */
    private String title_;
    
    /** The width for the installer panel runner. */
    private int width_;
    
    /** The height for the installer panel runner. */
    private int height_;
    
    /** The frameResizable flag for the installer panel runner. */
    private boolean frameResizable_;
    
    /** The backgroundInsets for the installer panel runner. */
    private Insets backgroundInsets_;
    
    /** The wizardIconSource for the installer panel runner. */
    private String wizardIconSource_;
    
    /** The font for the installer panel runner. */
    private Font font_;
    
    /** The foregroundColor for the installer panel runner. */
    private Color foregroundColor_;
    
    /** The backgroundColor for the installer panel runner. */
    private Color backgroundColor_;
    
    /** The wizardImageSource for the installer panel runner. */
    private String wizardImageSource_;
    
    /** The wizardImageOrientation for the installer panel runner. */
    private int wizardImageOrientation_;
    
    /** The flag indicating if the installer panel should show a border. */
    private boolean showInstallerPanelBorder_;
    
    
    
    /**
     * Initialize the class.
     */
    public InstallationPanelRunnerUIProperties()
    {
    }
    
    
    
    /**
     * Initialize the class.
     * 
     * @param title
     *            The title for the installer panel runner.
     * @param width
     *            The width for the installer panel runner.
     * @param height
     *            The height for the installer panel runner.
     * @param frameResizable
     *            The frameResizable flag for the installer panel runner.
     * @param backgroundInsets
     *            The backgroundInsets for the installer panel runner.
     * @param wizardIconSource
     *            The wizardIconSource for the installer panel runner.
     * @param font
     *            The font for the installer panel runner.
     * @param foregroundColor
     *            The foregroundColor for the installer panel runner.
     * @param backgroundColor
     *            The backgroundColor for the installer panel runner.
     * @param wizardImageSource
     *            The wizardImageSource for the installer panel runner.
     * @param wizardImageOrientation
     *            The wizardImageOrientation for the installer panel runner.
     */
    public InstallationPanelRunnerUIProperties(String title, int width,
        int height, boolean frameResizable, Insets backgroundInsets,
        String wizardIconSource, Font font, Color foregroundColor,
        Color backgroundColor, String wizardImageSource,
        int wizardImageOrientation)
    {
        // Convenience form that defaults showInstallerPanelBorder to false.
        this(title, width, height, frameResizable, backgroundInsets,
            wizardIconSource, font, foregroundColor, backgroundColor,
            wizardImageSource, wizardImageOrientation, false);
    }

    
    
    /**
     * Initialize the class.
     * 
     * @param title
     *            The title for the installer panel runner.
     * @param width
     *            The width for the installer panel runner.
     * @param height
     *            The height for the installer panel runner.
     * @param frameResizable
     *            The frameResizable flag for the installer panel runner.
     * @param backgroundInsets
     *            The backgroundInsets for the installer panel runner.
     * @param wizardIconSource
     *            The wizardIconSource for the installer panel runner.
     * @param font
     *            The font for the installer panel runner.
     * @param foregroundColor
     *            The foregroundColor for the installer panel runner.
     * @param backgroundColor
     *            The backgroundColor for the installer panel runner.
     * @param wizardImageSource
     *            The wizardImageSource for the installer panel runner.
     * @param wizardImageOrientation
     *            The wizardImageOrientation for the installer panel runner.
     * @param showInstallerPanelBorder
     *            The flag indicating if the installer panels should show
     *            borders or not.
     */
    public InstallationPanelRunnerUIProperties(String title, int width,
        int height, boolean frameResizable, Insets backgroundInsets,
        String wizardIconSource, Font font, Color foregroundColor,
        Color backgroundColor, String wizardImageSource,
        int wizardImageOrientation, boolean showInstallerPanelBorder)
    {
        // References are stored as given, not copied. Later changes to a passed mutable Insets
        // object are therefore visible through this instance.
        title_ = title;
        width_ = width;
        height_ = height;
        frameResizable_ = frameResizable;
        backgroundInsets_ = backgroundInsets;
        wizardIconSource_ = wizardIconSource;
        font_ = font;
        foregroundColor_ = foregroundColor;
        backgroundColor_ = backgroundColor;
        wizardImageSource_ = wizardImageSource;
        wizardImageOrientation_ = wizardImageOrientation;
        showInstallerPanelBorder_ = showInstallerPanelBorder;
    }
    
    
    
    /**
     * Returns the title for the installer panel runner.
     * 
     * @return The title for the installer panel runner.
     */
    public String getTitle()
    {
        return title_;
    }

    
    
    /**
     * Sets the title for the installer panel runner.
     * 
     * @param title
     *            The title for the installer panel runner.
     */
    public void setTitle(String title)
    {
        title_ = title;
    }

    
    
    /**
     * Returns the width for the installer panel runner.
     * 
     * @return The width for the installer panel runner.
     */
    public int getWidth()
    {
        return width_;
    }
    
    
    
    /**
     * Sets the width for the installer panel runner.
     * 
     * @param width
     *            The width for the installer panel runner.
     */
    public void setWidth(int width)
    {
        width_ = width;
    }
    
    
    
    /**
     * Returns the height for the installer panel runner.
     * 
     * @return The height for the installer panel runner.
     */
    public int getHeight()
    {
        return height_;
    }
    
    
    
    /**
     * Sets the height for the installer panel runner.
     * 
     * @param height
     *            The height for the installer panel runner.
     */
    public void setHeight(int height)
    {
        height_ = height;
    }
    
    
    
    /**
     * Returns the frameResizable flag for the installer panel runner.
     * 
     * @return The frameResizable flag for the installer panel runner.
     */
    public boolean getFrameResizable()
    {
        return frameResizable_;
    }
    
    
    
    /**
     * Sets the frameResizable flag for the installer panel runner.
     * 
     * @param frameResizable
     *            The frameResizable flag for the installer panel runner.
     */
    public void setFrameResizable(boolean frameResizable)
    {
        frameResizable_ = frameResizable;
    }
    
    
    
    /**
     * Returns the backgroundInsets for the installer panel runner.
     * 
     * @return The backgroundInsets for the installer panel runner.
     */
    public Insets getBackgroundInsets()
    {
        // Returns the stored Insets reference itself. java.awt.Insets is mutable, so changing the
        // returned object alters this instance and its hash code.
        return backgroundInsets_;
    }
    
    
    
    /**
     * Sets the backgroundInsets for the installer panel runner.
     * 
     * @param backgroundInsets
     *            The backgroundInsets for the installer panel runner.
     */
    public void setBackgroundInsets(Insets backgroundInsets)
    {
        backgroundInsets_ = backgroundInsets;
    }

    
    
    /**
     * Returns the wizardIconSource for the installer panel runner.
     * 
     * @return The wizardIconSource for the installer panel runner.
     */
    public String getWizardIconSource()
    {
        return wizardIconSource_;
    }
    
    
    
    /**
     * Sets the wizardIconSource for the installer panel runner.
     * 
     * @param wizardIconSource
     *            The wizardIconSource for the installer panel runner.
     */
    public void setWizardIconSource(String wizardIconSource)
    {
        wizardIconSource_ = wizardIconSource;
    }
    
    
    
    /**
     * Returns the font for the installer panel runner.
     * 
     * @return The font for the installer panel runner.
     */
    public Font getFont()
    {
        return font_;
    }

    
    
    /**
     * Sets the font for the installer panel runner.
     * 
     * @param font
     *            The font for the installer panel runner.
     */
    public void setFont(Font font)
    {
        font_ = font;
    }

    
    
    /**
     * Returns the foregroundColor for the installer panel runner.
     * 
     * @return The foregroundColor for the installer panel runner.
     */
    public Color getForegroundColor()
    {
        return foregroundColor_;
    }

    
    
    /**
     * Sets the foregroundColor for the installer panel runner.
     * 
     * @param foregroundColor
     *            The foregroundColor for the installer panel runner.
     */
    public void setForegroundColor(Color foregroundColor)
    {
        foregroundColor_ = foregroundColor;
    }

    
    
    /**
     * Returns the backgroundColor for the installer panel runner.
     * 
     * @return The backgroundColor for the installer panel runner.
     */
    public Color getBackgroundColor()
    {
        return backgroundColor_;
    }

    
    
    /**
     * Sets the backgroundColor for the installer panel runner.
     * 
     * @param backgroundColor
     *            The backgroundColor for the installer panel runner.
     */
    public void setBackgroundColor(Color backgroundColor)
    {
        backgroundColor_ = backgroundColor;
    }

    
    
    /**
     * Returns the wizardImageSource for the installer panel runner.
     * 
     * @return The wizardImageSource for the installer panel runner.
     */
    public String getWizardImageSource()
    {
        return wizardImageSource_;
    }
    
    
    
    /**
     * Sets the wizardImageSource for the installer panel runner.
     * 
     * @param wizardImageSource
     *            The wizardImageSource for the installer panel runner.
     */
    public void setWizardImageSource(String wizardImageSource)
    {
        wizardImageSource_ = wizardImageSource;
    }
    
    
    
    /**
     * Returns the wizardImageOrientation for the installer panel runner.
     * 
     * @return The wizardImageOrientation for the installer panel runner.
     */
    public int getWizardImageOrientation()
    {
        return wizardImageOrientation_;
    }
    
    
    
    /**
     * Sets the wizardImageOrientation for the installer panel runner.
     * 
     * @param wizardImageOrientation
     *            The wizardImageOrientation for the installer panel runner.
     */
    public void setWizardImageOrientation(int wizardImageOrientation)
    {
        wizardImageOrientation_ = wizardImageOrientation;
    }
    
    
    
    /**
     * Retrieves the flag indicating if the installer panels should show
     * a border or not.
     * 
     * @return A <code>boolean</code> representing the flag.
     */
    public boolean getShowInstallerPanelBorder()
    {
        return showInstallerPanelBorder_;
    }
    
    
    
    /**
     * Sets the flag indicating if the installer panels should show
     * a border or not.
     * 
     * @param showInstallerPanelBorder
     *            A <code>boolean</code> representing the flag.
     */
    public void setShowInstallerPanelBorder(boolean showInstallerPanelBorder)
    {
        showInstallerPanelBorder_ = showInstallerPanelBorder;
    }
    
    
    
    /**
     * Builds a new instance through the full constructor, so every field, including
     * showInstallerPanelBorder, is carried over. If a field is added, it must be added here, in
     * equals and in toString, or copies will silently drop it.
     */
    @Override
    public InstallationPanelRunnerUIProperties clone()
    {
        InstallationPanelRunnerUIProperties instance = null;
        String title = null;
        int width = 0;
        int height = 0;
        boolean frameResizable = false;
        Insets backgroundInsets = null;
        String wizardIconSource = null;
        Font font = null;
        Color foregroundColor = null;
        Color backgroundColor = null;
        String wizardImageSource = null;
        int wizardImageOrientation = 0;
        boolean showInstallerPanelBorder = false;
        
        
        
        // Extract properties.
        title = CloneHelper.nullableClone(getTitle());
        width = getWidth();
        height = getHeight();
        frameResizable = getFrameResizable();
        backgroundInsets = CloneHelper.nullableClone(getBackgroundInsets());
        wizardIconSource = CloneHelper.nullableClone(getWizardIconSource());
        font = CloneHelper.nullableClone(getFont());
        foregroundColor = CloneHelper.nullableClone(getForegroundColor());
        backgroundColor = CloneHelper.nullableClone(getBackgroundColor());
        wizardImageSource = CloneHelper.nullableClone(getWizardImageSource());
        wizardImageOrientation = getWizardImageOrientation();
        showInstallerPanelBorder = getShowInstallerPanelBorder();
        
        // Create instance.
        instance = new InstallationPanelRunnerUIProperties(title, width,
            height, frameResizable, backgroundInsets, wizardIconSource, font,
            foregroundColor, backgroundColor, wizardImageSource,
            wizardImageOrientation, showInstallerPanelBorder);
        
        
        
        // Return clone instance.
        return instance;
    }
    

    
    /**
     * Indicates if this instance is equivalent to <i>obj</i>.
     * 
     * @param obj
     *            The object to be checked for equivalence.
     * 
     * @return <i>true</i> if this instance is equal to <i>obj</i>.
     */
    public boolean equals(Object obj)
    {
        // Compares all twelve properties field by field. Null reference fields are equal only to
        // null, through nullableEquals.
        String title = null;
        String otherTitle = null;
        int width = 0;
        int otherWidth = 0;
        int height = 0;
        int otherHeight = 0;
        boolean frameResizable = false;
        boolean otherFrameResizable = false;
        Insets backgroundInsets = null;
        Insets otherBackgroundInsets = null;
        String wizardIconSource = null;
        String otherWizardIconSource = null;
        Font font = null;
        Font otherFont = null;
        Color foregroundColor = null;
        Color otherForegroundColor = null;
        Color backgroundColor = null;
        Color otherBackgroundColor = null;
        String wizardImageSource = null;
        String otherWizardImageSource = null;
        int wizardImageOrientation = 0;
        int otherWizardImageOrientation = 0;
        boolean showInstallerPanelBorder = false;
        boolean otherShowInstallerPanelBorder = false;
        boolean result = false;
        
        
        
        // Validate.
        if (obj != null && obj instanceof
            InstallationPanelRunnerUIProperties)
        {
            InstallationPanelRunnerUIProperties inst =
                (InstallationPanelRunnerUIProperties)obj;
            
            
            // Retrieve properties.
            title = getTitle();
            otherTitle = inst.getTitle();
            width = getWidth();
            otherWidth = inst.getWidth();
            height = getHeight();
            otherHeight = inst.getHeight();
            frameResizable = getFrameResizable();
            otherFrameResizable = inst.getFrameResizable();
            backgroundInsets = getBackgroundInsets();
            otherBackgroundInsets = inst.getBackgroundInsets();
            wizardIconSource = getWizardIconSource();
            otherWizardIconSource = inst.getWizardIconSource();
            font = getFont();
            otherFont = inst.getFont();
            foregroundColor = getForegroundColor();
            otherForegroundColor = inst.getForegroundColor();
            backgroundColor = getBackgroundColor();
            otherBackgroundColor = inst.getBackgroundColor();
            wizardImageSource = getWizardImageSource();
            otherWizardImageSource = inst.getWizardImageSource();
            wizardImageOrientation = getWizardImageOrientation();
            otherWizardImageOrientation = inst.getWizardImageOrientation();
            showInstallerPanelBorder = getShowInstallerPanelBorder();
            otherShowInstallerPanelBorder =
                inst.getShowInstallerPanelBorder();
            
            
            // Validate (business logic).
            if (EqualsHelper.nullableEquals(title, otherTitle) &&
				width == otherWidth &&
				height == otherHeight &&
				frameResizable == otherFrameResizable &&
				EqualsHelper.nullableEquals(backgroundInsets,
                    otherBackgroundInsets) &&
				EqualsHelper.nullableEquals(wizardIconSource,
                    otherWizardIconSource) &&
				EqualsHelper.nullableEquals(font, otherFont) &&
				EqualsHelper.nullableEquals(foregroundColor,
                    otherForegroundColor) &&
				EqualsHelper.nullableEquals(backgroundColor,
                    otherBackgroundColor) &&
				EqualsHelper.nullableEquals(wizardImageSource,
                    otherWizardImageSource) &&
				wizardImageOrientation == otherWizardImageOrientation &&
				showInstallerPanelBorder == otherShowInstallerPanelBorder)
			{	
				result = true;
			}
            
            else
                result = false;
        }
        
        
        
        // Return result.
        return result;
    }
    
    
    
    /**
     * Generates the hash code for this instance.
     * 
     * @return The hash code for this instance.
     */
    public int hashCode()
    {
        // The hash is derived from toString, so it stays consistent with equals only while
        // toString includes every field compared in equals. Removing a field from toString would
        // still be consistent; adding one to equals without adding it to toString would not break
        // the contract, but would cause more collisions.
        return toString().hashCode();
    }

    
    
    /**
     * Returns a string representation of this instance.
     * 
     * @return A string representation of this instance.
     */
	public String toString()
	{
		StringBuilder result = null;
        
        
        
		result = new StringBuilder();
		
		result.append("[");
		// The class name is included, so an equal instance of a subclass gets a different string
		// and a different hash code. This breaks the equals/hashCode contract for subclasses.
		result.append("class=" + getClass().getName());
		result.append(",title=" + getTitle());
        result.append(",width=" + getWidth());
        result.append(",height=" + getHeight());
        result.append(",frameResizable=" + getFrameResizable());
        // ToStringHelper is used for the AWT types so that null and non-null values are rendered
        // consistently. The String fields are appended directly, so null appears as "null".
        result.append(",backgroundInsets=" +
            ToStringHelper.toString(getBackgroundInsets()));
        result.append(",wizardIconSource=" + getWizardIconSource());
        result.append(",font=" + ToStringHelper.toString(getFont()));
        result.append(",foregroundColor=" +
            ToStringHelper.toString(getForegroundColor()));
        result.append(",backgroundColor=" +
            ToStringHelper.toString(getBackgroundColor()));
        result.append(",wizardImageSource=" + getWizardImageSource());
        result.append(",wizardImageOrientation=" +
            getWizardImageOrientation());
        result.append(",showInstallerPanelBorder=" +
            getShowInstallerPanelBorder());
		// Example output:
		// "[class=...InstallationPanelRunnerUIProperties,title=Setup,width=640,height=480,...,showInstallerPanelBorder=false]".
		result.append("]");
		
		return result.toString();
	}
	
}
