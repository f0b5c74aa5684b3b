package com.zaldetra.install.product.base.project;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.language.syntax.ArgumentList;
import com.zaldetra.install.utility.language.syntax.ArrayInitializer;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.language.syntax.expression.primary.ArrayCreationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.BooleanLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ClassInstanceCreationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.ClassLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.FloatLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.IntegerLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.MethodInvocationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.StringLiteralExpression;
import com.zaldetra.install.utility.localization.LocalizationConfigurationData;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.text.StringResolver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Class definition for the UI element of the project.
 */
public class ProjectUI
	implements ConfigurationConstants,
				LocalizationConstants,
				PublicallyCloneable<ProjectUI>
{
	/** the unique identifier for the UI */
	private String id_;

	/** variable for holding the display text for the UI */
	private String displayText_;
	
	/** variable for holding the comment for the UI */
	private String comment_;
	
	/** variable holding the localization configuration data */
	private LocalizationConfigurationData localizationConfigurationData_;
			
	/** expression property bundle */
	private ExpressionPropertyBundle expressionPropertyBundle_ = new ExpressionPropertyBundle();
	
	/** list of ProjectStepBundles composing the project for the UI */
	private List<ProjectStepBundle> stepBundles_;
	
	/**
	 * Get the ID value.
	 * 
	 * @return variable value
	 */
	public String getID()
	{
		return id_;
	}
	
	/**
	 * Set the ID value.
	 * 
	 * @param id variable value
	 */
	public void setID(String id)
	{
		id_ = id;
	}

	/**
	 * Get the display text value.
	 * 
	 * @return variable value
	 */
	public String getDisplayText()
	{
		return displayText_;
	}
	
	/**
	 * Set the display text value.
	 * 
	 * @param displayText variable value
	 */
	public void setDisplayText(String displayText)
	{
		displayText_ = displayText;
	}
	
	/**
	 * Get the comment value.
	 * 
	 * @return variable value
	 */
	public String getComment()
	{
		return comment_;
	}
	
	/**
	 * Set the comment value.
	 * 
	 * @param comment variable value
	 */
	public void setComment(String comment)
	{
		comment_ = comment;
	}
	
	/**
	 * Get the LocalizationConfigurationData value.
	 * 
	 * @return variable value
	 */
	public LocalizationConfigurationData getLocalizationConfigurationData()
	{
		return localizationConfigurationData_;
	}
	
	/**
	 * Set the LocalizationConfigurationData value.
	 * 
	 * @param localizationConfigurationData variable value
	 */
	public void setLocalizationConfigurationData(LocalizationConfigurationData localizationConfigurationData)
	{
		localizationConfigurationData_ = localizationConfigurationData;
	}
	
	/**
	 * Get the expression property bundle value.
	 * 
	 * @return variable value
	 */
	public ExpressionPropertyBundle getExpressionPropertyBundle()
	{
		return expressionPropertyBundle_;
	}
	
	/**
	 * Set the expression property bundle value.
	 * 
	 * @param expressionPropertyBundle variable value
	 */
	public void setExpressionPropertyBundle(ExpressionPropertyBundle expressionPropertyBundle)
	{
		expressionPropertyBundle_ = expressionPropertyBundle;
	}
	
	/**
	 * Get the localized title value.
	 * 
	 * @return variable value
	 */
	public String getLocalizedTitle()
	{
		String title = getTitle();
		title = StringResolver.resolve(title);
		LocalizationMessage message = null;
		
		try
		{
			// The bundle lookup throws when the title is not a valid localization message or names
			// a missing resource bundle. In either case the resolved title is used as literal
			// text. Throwable is caught, so this method never fails on a bad title.
			message = LocalizationMessage.parseLocalizationMessage(title);
			ResourceBundle.getBundle(message.getResourceBundle());
		} // end try
		catch (Throwable t)
		{
			message = new LocalizationMessage(title);
		} // end catch
		
		// Unlike the installer and uninstaller variants, the evaluated result is not trimmed here.
		// getTitle trims only the raw value before localization.
		return message.evaluate("CommonMessages");
	}
	
	/**
	 * Get the title value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getTitle()
	{
		String result = "";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("title", new StringLiteralExpression(""));
			// Every property getter follows this pattern. An absent key yields the supplied
			// default expression, and any evaluation or cast failure is logged and leaves the
			// initial default in result.
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get title", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the title value.
	 * 
	 * @param title variable value
	 */
	@SuppressWarnings("unchecked")
	public void setTitle(String title)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			// A null value removes the key rather than storing a null literal, so later reads fall
			// back to the getter's default. The other object setters follow the same rule.
			if (title != null)
			{
				expressionPropertyBundle.setExpressionProperty("title", new StringLiteralExpression(title));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("title");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set title", null, t);
		} // end catch
	}
	
	/**
	 * Get the localized installer title value.
	 * 
	 * @return variable value
	 */
	public String getLocalizedInstallerTitle()
	{
		String installerTitle = getInstallerTitle();
		installerTitle = StringResolver.resolve(installerTitle);
		LocalizationMessage message = null;
		
		try
		{
			// The same fallback as getLocalizedTitle applies: when parsing or the bundle lookup
			// fails, the resolved string is used as literal text.
			message = LocalizationMessage.parseLocalizationMessage(installerTitle);
			ResourceBundle.getBundle(message.getResourceBundle());
		} // end try
		catch (Throwable t)
		{
			message = new LocalizationMessage(installerTitle);
		} // end catch
		
		return message.evaluate("CommonMessages").trim();
	}
	
	/**
	 * Get the installerTitle value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getInstallerTitle()
	{
		String result = "";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("installerTitle", new StringLiteralExpression(""));
			// This getter does not trim, unlike the other string getters;
			// getLocalizedInstallerTitle trims after localization instead.
			result = expression.evaluate().toString();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get installerTitle", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the installerTitle value.
	 * 
	 * @param installerTitle variable value
	 */
	@SuppressWarnings("unchecked")
	public void setInstallerTitle(String installerTitle)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (installerTitle != null)
			{
				expressionPropertyBundle.setExpressionProperty("installerTitle", new StringLiteralExpression(installerTitle));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("installerTitle");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set installerTitle", null, t);
		} // end catch
	}
	
	/**
	 * Get the localized uninstaller title value.
	 * 
	 * @return variable value
	 */
	public String getLocalizedUninstallerTitle()
	{
		String uninstallerTitle = getUninstallerTitle();
		uninstallerTitle = StringResolver.resolve(uninstallerTitle);
		LocalizationMessage message = null;
		
		try
		{
			message = LocalizationMessage.parseLocalizationMessage(uninstallerTitle);
			ResourceBundle.getBundle(message.getResourceBundle());
		} // end try
		catch (Throwable t)
		{
			message = new LocalizationMessage(uninstallerTitle);
		} // end catch
		
		return message.evaluate("CommonMessages").trim();
	}
	
	/**
	 * Get the uninstallerTitle value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getUninstallerTitle()
	{
		String result = "";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("uninstallerTitle", new StringLiteralExpression(""));
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get uninstallerTitle", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the uninstallerTitle value.
	 * 
	 * @param uninstallerTitle variable value
	 */
	@SuppressWarnings("unchecked")
	public void setUninstallerTitle(String uninstallerTitle)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (uninstallerTitle != null)
			{
				expressionPropertyBundle.setExpressionProperty("uninstallerTitle", new StringLiteralExpression(uninstallerTitle));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("uninstallerTitle");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set uninstallerTitle", null, t);
		} // end catch
	}
	
	/**
	 * Get the width value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public int getWidth()
	{
		int result = 100;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("width", new IntegerLiteralExpression(result));
			// A stored expression that does not evaluate to an Integer throws ClassCastException.
			// It is caught, and the default of 100 is returned.
			result = (Integer) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get width", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the width value.
	 * 
	 * @param width variable value
	 */
	@SuppressWarnings("unchecked")
	public void setWidth(int width)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("width", new IntegerLiteralExpression(width));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set width", null, t);
		} // end catch
	}
	
	/**
	 * Get the height value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public int getHeight()
	{
		int result = 100;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("height", new IntegerLiteralExpression(result));
			result = (Integer) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get height", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the height value.
	 * 
	 * @param height variable value
	 */
	@SuppressWarnings("unchecked")
	public void setHeight(int height)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("height", new IntegerLiteralExpression(height));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set height", null, t);
		} // end catch
	}
	
	/**
	 * Get the frameResizable value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public boolean getFrameResizable()
	{
		boolean result = false;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("frameResizable", new BooleanLiteralExpression(result));
			result = (Boolean) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get frameResizable", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the frameResizable value.
	 * 
	 * @param frameResizable variable value
	 */
	@SuppressWarnings("unchecked")
	public void setFrameResizable(boolean frameResizable)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("frameResizable", new BooleanLiteralExpression(frameResizable));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set frameResizable", null, t);
		} // end catch
	}
	
	/**
	 * Get the backgroundInsets value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public Insets getBackgroundInsets()
	{
		Insets result = null;
		
		try
		{
			// The default is built as an expression matching the form setBackgroundInsets stores,
			// so a missing key evaluates to new Insets(0, 0, 0, 0).
			ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Insets.class.getName());
			ArgumentList argumentList = new ArgumentList();
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(0));
			cice.add(argumentList);
			
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("backgroundInsets", cice);
			result = (Insets) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			// A failed evaluation leaves result unassigned, so the zero insets are set again here
			// and the method never returns null.
			result = new Insets(0, 0, 0, 0);
			
			Log.getInstance().logThrowable(this, "Failed to get backgroundInsets", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the backgroundInsets value.
	 * 
	 * @param backgroundInsets variable value
	 */
	@SuppressWarnings("unchecked")
	public void setBackgroundInsets(Insets backgroundInsets)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (backgroundInsets != null)
			{
				ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Insets.class.getName());
				ArgumentList argumentList = new ArgumentList();
				// The arguments must follow the Insets(top, left, bottom, right) constructor order
				// for getBackgroundInsets to rebuild the value.
				argumentList.add(new IntegerLiteralExpression(backgroundInsets.top));
				argumentList.add(new IntegerLiteralExpression(backgroundInsets.left));
				argumentList.add(new IntegerLiteralExpression(backgroundInsets.bottom));
				argumentList.add(new IntegerLiteralExpression(backgroundInsets.right));
				cice.add(argumentList);
				
				expressionPropertyBundle.setExpressionProperty("backgroundInsets", cice);
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("backgroundInsets");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set backgroundInsets", null, t);
		} // end catch
	}
	
	/**
	 * Get the wizardIconSource value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getWizardIconSource()
	{
		String result = "";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("wizardIconSource", new StringLiteralExpression(result));
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get wizardIconSource", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the wizardIconSource value.
	 * 
	 * @param wizardIconSource variable value
	 */
	@SuppressWarnings("unchecked")
	public void setWizardIconSource(String wizardIconSource)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (wizardIconSource != null)
			{
				expressionPropertyBundle.setExpressionProperty("wizardIconSource", new StringLiteralExpression(wizardIconSource));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("wizardIconSource");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set wizardIconSource", null, t);
		} // end catch
	}
	
	/**
	 * Get the defaultFont value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public Font getFont()
	{
		Font result = null;
		
		try
		{
			// The default is new Font("Dialog", 0, 12), where 0 is Font.PLAIN. The catch block
			// repeats it, so this never returns null.
			ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Font.class.getName());
			ArgumentList argumentList = new ArgumentList();
			argumentList.add(new StringLiteralExpression("Dialog"));
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(12));
			cice.add(argumentList);
			
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("defaultFont", cice);
			result = (Font) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			result = new Font("Dialog", Font.PLAIN, 12);
			
			Log.getInstance().logThrowable(this, "Failed to get defaultFont", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the defaultFont value.
	 * 
	 * @param font variable value
	 */
	@SuppressWarnings("unchecked")
	public void setFont(Font font)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (font != null)
			{
				ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Font.class.getName());
				ArgumentList argumentList = new ArgumentList();
				// The arguments must follow the Font(name, style, size) constructor order. Only
				// those three attributes are kept, and any other font attributes are lost.
				argumentList.add(new StringLiteralExpression(font.getName()));
				argumentList.add(new IntegerLiteralExpression(font.getStyle()));
				argumentList.add(new IntegerLiteralExpression(font.getSize()));
				cice.add(argumentList);
				
				expressionPropertyBundle.setExpressionProperty("defaultFont", cice);
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("defaultFont");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set defaultFont", null, t);
		} // end catch
	}
	
	/**
	 * Get the foregroundColor value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public Color getForegroundColor()
	{
		Color result = null;
		
		try
		{
			// The default is opaque black as Color(r, g, b, a). The catch block creates the same
			// color so a failure still returns a color.
			ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Color.class.getName());
			ArgumentList argumentList = new ArgumentList();
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(0));
			argumentList.add(new IntegerLiteralExpression(255));
			cice.add(argumentList);
			
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("foregroundColor", cice);
			result = (Color) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			result = new Color(0, 0, 0, 255);
			
			Log.getInstance().logThrowable(this, "Failed to get foregroundColor", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the foregroundColor value.
	 * 
	 * @param foregroundColor variable value
	 */
	@SuppressWarnings("unchecked")
	public void setForegroundColor(Color foregroundColor)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (foregroundColor != null)
			{
				Expression<?> colorExpression = getColorCreationExpression(foregroundColor);
				expressionPropertyBundle.setExpressionProperty("foregroundColor", colorExpression);
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("foregroundColor");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set foregroundColor", null, t);
		} // end catch
	}
	
	/**
	 * Get the backgroundColor value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public Color getBackgroundColor()
	{
		Color result = null;
		
		try
		{
			// The default is opaque white, and the catch block repeats it.
			ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Color.class.getName());
			ArgumentList argumentList = new ArgumentList();
			argumentList.add(new IntegerLiteralExpression(255));
			argumentList.add(new IntegerLiteralExpression(255));
			argumentList.add(new IntegerLiteralExpression(255));
			argumentList.add(new IntegerLiteralExpression(255));
			cice.add(argumentList);
			
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("backgroundColor", cice);
			result = (Color) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			result = new Color(255, 255, 255, 255);
			
			Log.getInstance().logThrowable(this, "Failed to get backgroundColor", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the backgroundColor value.
	 * 
	 * @param backgroundColor variable value
	 */
	@SuppressWarnings("unchecked")
	public void setBackgroundColor(Color backgroundColor)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (backgroundColor != null)
			{
				Expression<?> colorExpression = getColorCreationExpression(backgroundColor);
				expressionPropertyBundle.setExpressionProperty("backgroundColor", colorExpression);
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("backgroundColor");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set backgroundColor", null, t);
		} // end catch
	}
	
	/**
	 * Get the wizardImageSource value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getWizardImageSource()
	{
		String result = "";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("wizardImageSource", new StringLiteralExpression(result));
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get wizardImageSource", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the wizardImageSource value.
	 * 
	 * @param wizardImageSource variable value
	 */
	@SuppressWarnings("unchecked")
	public void setWizardImageSource(String wizardImageSource)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (wizardImageSource != null)
			{
				expressionPropertyBundle.setExpressionProperty("wizardImageSource", new StringLiteralExpression(wizardImageSource));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("wizardImageSource");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set wizardImageSource", null, t);
		} // end catch
	}
	
	/**
	 * Get the wizardImageOrientation value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public int getWizardImageOrientation()
	{
		int result = 100;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("wizardImageOrientation", new IntegerLiteralExpression(result));
			result = (Integer) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get wizardImageOrientation", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the wizardImageOrientation value.
	 * 
	 * @param wizardImageOrientation variable value
	 */
	@SuppressWarnings("unchecked")
	public void setWizardImageOrientation(int wizardImageOrientation)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("wizardImageOrientation", new IntegerLiteralExpression(wizardImageOrientation));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set wizardImageOrientation", null, t);
		} // end catch
	}
	
	/**
	 * Get the useSystemLookAndFeel value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public boolean getUseSystemLookAndFeel()
	{
		boolean result = false;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("useSystemLookAndFeel", new BooleanLiteralExpression(result));
			result = (Boolean) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get useSystemLookAndFeel", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the useSystemLookAndFeel value.
	 * 
	 * @param useSystemLookAndFeel variable value
	 */
	@SuppressWarnings("unchecked")
	public void setUseSystemLookAndFeel(boolean useSystemLookAndFeel)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("useSystemLookAndFeel", new BooleanLiteralExpression(useSystemLookAndFeel));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set useSystemLookAndFeel", null, t);
		} // end catch
	}
	
	/**
	 * Get the uiStyle value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getUIStyle()
	{
		// The default is the string "UI_STYLE_MODERN" itself, and it is also returned on
		// evaluation failure.
		String result = "UI_STYLE_MODERN";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("uiStyle", new StringLiteralExpression(result));
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get uiStyle", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the uiStyle value.
	 * 
	 * @param uiStyle variable value
	 */
	@SuppressWarnings("unchecked")
	public void setUIStyle(String uiStyle)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (uiStyle != null)
			{
				expressionPropertyBundle.setExpressionProperty("uiStyle", new StringLiteralExpression(uiStyle));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("uiStyle");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set uiStyle", null, t);
		} // end catch
	}
	
	/**
	 * Get the uiTheme value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getUITheme()
	{
		String result = "UI_THEME_BMC_BLUE";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("uiTheme", new StringLiteralExpression(result));
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get uiTheme", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the uiTheme value.
	 * 
	 * @param uiTheme variable value
	 */
	@SuppressWarnings("unchecked")
	public void setUITheme(String uiTheme)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (uiTheme != null)
			{
				expressionPropertyBundle.setExpressionProperty("uiTheme", new StringLiteralExpression(uiTheme));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("uiTheme");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set uiTheme", null, t);
		} // end catch
	}
	
	/**
	 * Get the splashImageSource value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public String getSplashImageSource()
	{
		String result = "";
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("splashImageSource", new StringLiteralExpression(result));
			result = expression.evaluate().toString().trim();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get splashImageSource", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the splashImageSource value.
	 * 
	 * @param splashImageSource variable value
	 */
	@SuppressWarnings("unchecked")
	public void setSplashImageSource(String splashImageSource)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			
			if (splashImageSource != null)
			{
				expressionPropertyBundle.setExpressionProperty("splashImageSource", new StringLiteralExpression(splashImageSource));
			} // end if
			else
			{
				expressionPropertyBundle.removeExpressionProperty("splashImageSource");
			} // end else
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set splashImageSource", null, t);
		} // end catch
	}
	
	/**
	 * Get the splashDuration value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public int getSplashDuration()
	{
		// The default is 3000, also used when evaluation fails.
		int result = 3000;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("splashDuration", new IntegerLiteralExpression(result));
			result = (Integer) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get splashDuration", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the splashDuration value.
	 * 
	 * @param splashDuration variable value
	 */
	@SuppressWarnings("unchecked")
	public void setSplashDuration(int splashDuration)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("splashDuration", new IntegerLiteralExpression(splashDuration));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set splashDuration", null, t);
		} // end catch
	}
	
	/**
	 * Get the includeLocalizedSplashImages value.
	 * 
	 * @return variable value
	 */
	@SuppressWarnings("unchecked")
	public boolean getIncludeLocalizedSplashImages()
	{
		boolean result = false;
		
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			Expression<?> expression = expressionPropertyBundle.getExpressionProperty("includeLocalizedSplashImages", new BooleanLiteralExpression(result));
			result = (Boolean) expression.evaluate();
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to get includeLocalizedSplashImages", null, t);
		} // end catch
		
		return result;
	}
	
	/**
	 * Set the includeLocalizedSplashImages value.
	 * 
	 * @param includeLocalizedSplashImages variable value
	 */
	@SuppressWarnings("unchecked")
	public void setIncludeLocalizedSplashImages(boolean includeLocalizedSplashImages)
	{
		try
		{
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			expressionPropertyBundle.setExpressionProperty("includeLocalizedSplashImages", new BooleanLiteralExpression(includeLocalizedSplashImages));
		} // end try
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(this, "Failed to set includeLocalizedSplashImages", null, t);
		} // end catch
	}

	/**
	 * Get the list of ProjectStepBundles composing the project for the UI.
	 * 
	 * @return variable value
	 */
	public List<ProjectStepBundle> getStepBundles()
	{
		List<ProjectStepBundle> result = null;
		
		if (stepBundles_ != null)
		{
			// The returned view is read-only, so callers must use addStepBundle and
			// removeStepBundle to change the list. The view is still live over the list that
			// setStepBundles stored.
			result = Collections.unmodifiableList(stepBundles_);
		} // end if
		
		return result;
	}
	
	/**
	 * Get the step bundle with the specified ID. If step bundles is null or no step bundle
	 * with the specified ID exists, null is returned.
	 * 
	 * @param stepBundleID the ID of the step bundle to return
	 * @return step bundle with the specified ID, null if no step bundle with the specified ID exists
	 */
	public ProjectStepBundle getStepBundleByStepBundleID(String stepBundleID)
	{
		ProjectStepBundle result = null;
		
		List<ProjectStepBundle> stepBundles = getStepBundles();
		
		if (stepBundles != null)
		{
			Iterator<ProjectStepBundle> stepBundlesIter = stepBundles.iterator();
			
			// Returns the first match in list order when IDs repeat. A null stepBundleID matches a
			// bundle whose ID is null.
			while (result == null && stepBundlesIter.hasNext())
			{
				ProjectStepBundle current = stepBundlesIter.next();
				
				if (EqualsHelper.nullableEquals(stepBundleID, current.getID()))
				{
					result = current;
				} // end if
			} // end while
		} // end if
		
		return result;
	}
	
	/**
	 * Set the list of ProjectStepBundles composing the project for the UI.
	 * 
	 * @param stepBundles variable value
	 */
	public void setStepBundles(List<ProjectStepBundle> stepBundles)
	{
		// The list is kept as given, not copied, so later changes the caller makes to it show
		// through this object.
		stepBundles_ = stepBundles;
	}
	
	/**
	 * Add a ProjectStepBundle to the list of ProjectStepBundles
	 * for the UI.
	 * 
	 * @param stepBundle the ProjectStepBundle to add to the list
	 * @return true if the ProjectStepBundle was added to the list, false otherwise
	 * @see List#add(java.lang.Object)
	 */
	public boolean addStepBundle(ProjectStepBundle stepBundle)
	{
		// The list is created lazily, so getStepBundles returns null until a bundle is added or a
		// list is set.
		if (stepBundles_ == null)
		{
			stepBundles_ = new ArrayList<ProjectStepBundle>();
		} // end if
		
		return stepBundles_.add(stepBundle);
	}
	
	/**
	 * Remove a ProjectStepBundle from the list of ProjectStepBundles
	 * for the UI.
	 * 
	 * @param stepBundle the ProjectStepBundle to remove from the list
	 * @return true if the ProjectStepBundle was removed from the list, false otherwise
	 * @see List#remove(java.lang.Object) 
	 */
	public boolean removeStepBundle(ProjectStepBundle stepBundle)
	{
		boolean result = false;
		
		if (stepBundles_ != null)
		{
			// This removes only the first element equal to stepBundle.
			result = stepBundles_.remove(stepBundle);
		} // end if
		
		return result;
	}
	
	/*
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ProjectUI clone()
	{
		ProjectUI result = new ProjectUI();
		
		String id = CloneHelper.nullableClone(getID());
		String displayText = CloneHelper.nullableClone(getDisplayText());
		String comment = CloneHelper.nullableClone(getComment());
		LocalizationConfigurationData localizationConfigurationData = 
			CloneHelper.nullableClone(getLocalizationConfigurationData());
		ExpressionPropertyBundle expressionPropertyBundle = 
			CloneHelper.nullableClone(getExpressionPropertyBundle());
		// The source here is the read-only view from getStepBundles. Whatever CloneHelper returns
		// becomes the clone's list, and addStepBundle on the clone adds to that list.
		List<ProjectStepBundle> stepBundles = CloneHelper.nullableClone(getStepBundles());
		
		result.setID(id);
		result.setDisplayText(displayText);
		result.setComment(comment);
		result.setLocalizationConfigurationData(localizationConfigurationData);
		result.setExpressionPropertyBundle(expressionPropertyBundle);
		result.setStepBundles(stepBundles);
				
		return result;
	}
	
	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj != null && obj instanceof ProjectUI)
		{
			ProjectUI inst = (ProjectUI) obj;
			
			String id = getID();
			String otherId = inst.getID();
			String displayText = getDisplayText();
			String otherDisplayText = inst.getDisplayText();
			String comment = getComment();
			String otherComment = inst.getComment();
			LocalizationConfigurationData localizationConfigurationData = getLocalizationConfigurationData();
			LocalizationConfigurationData otherLocalizationConfigurationData = inst.getLocalizationConfigurationData();
			ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
			ExpressionPropertyBundle otherExpressionPropertyBundle = inst.getExpressionPropertyBundle();
			List<ProjectStepBundle> stepBundles = getStepBundles();
			List<ProjectStepBundle> otherStepBundles = inst.getStepBundles();
			
			// Equality covers every field, including the expression bundle, so two UIs differing
			// in any stored property are unequal.
			if (EqualsHelper.nullableEquals(id, otherId)
				&& EqualsHelper.nullableEquals(displayText, otherDisplayText)
				&& EqualsHelper.nullableEquals(comment, otherComment)
				&& EqualsHelper.nullableEquals(localizationConfigurationData, otherLocalizationConfigurationData)
				&& EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle)
				&& EqualsHelper.nullableEquals(stepBundles, otherStepBundles))
			{
				result = true;
			} // end if
		} // end if
		
		return result;
	}
	
	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// hashCode is derived from toString, which prints the same fields that equals compares.
		// This stays consistent only while each field's toString agrees with its equals.
		return toString().hashCode();
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",displayText=" + getDisplayText());
		result.append(",comment=" + getComment());
		result.append(",localizationConfigurationData=" + getLocalizationConfigurationData());
		result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
		result.append(",stepBundles=" + ToStringHelper.toString(getStepBundles()));
					
		result.append("]");
		
		return result.toString();
	}
	
	/**
	 * Get the color creation expression for the specified color.
	 * 
	 * @param color the color for which to create a color creation expression
	 * @return the color creation expression
	 */
	@SuppressWarnings("unchecked")
	private Expression<?> getColorCreationExpression(Color color)
	{
		// Returns null for a null color. Both color setters check for null before calling, so they
		// never store a null expression.
		Expression<?> result = null;
		
		if (color != null)
		{
			ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(Color.class.getName());
			ArgumentList argumentList = new ArgumentList();
			
			// The default is RGB, so a color reporting no color space takes the integer or float
			// RGB path.
			int colorSpaceType = ColorSpace.TYPE_RGB;
			ColorSpace colorSpace = color.getColorSpace();
			
			if (colorSpace != null)
			{
				colorSpaceType = colorSpace.getType();
			} // end if
					
			// A Color whose color space is not RGB cannot be rebuilt from 0-255 integers, so it is
			// stored as a ColorSpace.getInstance call plus a float component array and a float
			// alpha.
			if (colorSpaceType != ColorSpace.TYPE_RGB)
			{
				// Falls back to sRGB when the color's space is none of the four predefined ones
				// tried below, so a custom color space is written out as sRGB with its own
				// component values.
				int colorSpaceCS = ColorSpace.CS_sRGB;
				int[] possibleColorSpaces = {ColorSpace.CS_CIEXYZ, 
												ColorSpace.CS_GRAY, 
												ColorSpace.CS_LINEAR_RGB, 
												ColorSpace.CS_PYCC};
				boolean done = false;
				
				for (int j = 0; !done && j < possibleColorSpaces.length; j++)
				{
					ColorSpace cs = ColorSpace.getInstance(possibleColorSpaces[j]);
					
					// Identity comparison works only because ColorSpace.getInstance returns shared
					// instances for the predefined spaces; a color space equal in content but
					// built separately will not match.
					if (cs == colorSpace)
					{
						colorSpaceCS = possibleColorSpaces[j];
						
						done = true;
					} // end if
				} // end for
								
				// getComponents returns the color-space components followed by alpha, so the last
				// element is always alpha and the rest are copied into components. For a CS_GRAY
				// color this gives [gray, alpha], so components has one entry.
				float[] colorComponents = color.getComponents(null);
				float[] components = new float[colorComponents.length - 1];
				
				for (int i = 0; i < colorComponents.length - 1; i++)
				{
					components[i] = colorComponents[i];
				} // end for
				
				float alpha = colorComponents[colorComponents.length - 1];
				
				MethodInvocationExpression mie = 
					new MethodInvocationExpression("getInstance");
				ClassLiteralExpression<ColorSpace> cle = 
					new ClassLiteralExpression<ColorSpace>(ColorSpace.class);
				mie.add(cle);
				
				ArgumentList mieArgumentList = new ArgumentList();
				mieArgumentList.add(new IntegerLiteralExpression(colorSpaceCS));
				
				mie.add(mieArgumentList);				
				argumentList.add(mie);
				
				ArrayCreationExpression ace = 
					new ArrayCreationExpression("float", 1);
				ArrayInitializer ai = new ArrayInitializer();
				
				for (int i = 0; i < components.length; i++)
				{
					ai.add(new FloatLiteralExpression(components[i]));
				} // end for
				
				ace.add(ai);
				
				argumentList.add(ace);
				argumentList.add(new FloatLiteralExpression(alpha));
			} // end if
			else
			{
				int r = color.getRed();
				int g = color.getGreen();
				int b = color.getBlue();
				int a = color.getAlpha();
								
				// The integer getters round each channel to 0-255, so the color is rebuilt from
				// them and its float components are compared. The compact integer form is written
				// only when nothing is lost in that rounding.
				float[] colorComponents = color.getComponents(null);
				Color testColor = new Color(r, g, b, a);
				float[] testColorComponents = testColor.getComponents(null);
				
				if (EqualsHelper.nullableEquals(colorComponents, testColorComponents))
				{
					argumentList.add(new IntegerLiteralExpression(r));
					argumentList.add(new IntegerLiteralExpression(g));
					argumentList.add(new IntegerLiteralExpression(b));
					argumentList.add(new IntegerLiteralExpression(a));
				} // end if
				else
				{
					// The components do not survive the round trip through integers, so the exact
					// float values in the range 0.0-1.0 are kept. For example, a red of 0.5 would
					// become 128/255, about 0.502, as an integer. In RGB, getComponents has the
					// shape [r, g, b, alpha].
					float red = colorComponents[0];
					float green = colorComponents[1];
					float blue = colorComponents[2];
					float alpha = colorComponents[colorComponents.length - 1];
					
					argumentList.add(new FloatLiteralExpression(red));
					argumentList.add(new FloatLiteralExpression(green));
					argumentList.add(new FloatLiteralExpression(blue));
					argumentList.add(new FloatLiteralExpression(alpha));
				} // end else
			} // end else
						
			cice.add(argumentList);
			
			result = cice;
		} // end if
		
		return result;
	}
}
