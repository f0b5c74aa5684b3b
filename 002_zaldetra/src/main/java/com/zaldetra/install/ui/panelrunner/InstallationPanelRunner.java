/*
 * Reads one or more properties files named on the command line into a single Properties object and
 * uses it to configure the installer panels. The constructor registers localized product names,
 * picks the look and feel and UI style, builds the frame's UI properties, and collects panel
 * delegate class names and installation configuration files. main creates the runner and then
 * calls run on the Swing event thread, where the frame is created. setNavigationOptions forwards
 * to that frame, so it can only be used after run.
 */
package com.zaldetra.install.ui.panelrunner;

import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.ui.BaseInstallationPanelBuilder;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.color.ColorHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

public class InstallationPanelRunner extends BaseInstallationPanelBuilder
{
  /**
   * Each argument is the path of a properties file; any Throwable, including a failed file load,
   * is logged here rather than rethrown.
   */
  public static void main( String[] args )
  {
    try
    {
      // Ensure that logging is enabled.
      BaseLogManager.makeLogWritable();

      // With no arguments, only the usage text is logged and no frame is created.
      if ( args.length == 0 )
      {
        usage();
      }
      else
      {
        File[] propertiesFiles = new File[ args.length ];
        for ( int i = 0; i < args.length; ++i )
        {
          propertiesFiles[ i ] = new File( args[ i ] );
        }

        InstallationPanelRunner tester = new InstallationPanelRunner( propertiesFiles );
        // The frame is built and shown on the Swing event thread, not on the main thread.
        SwingUtilities.invokeAndWait( tester::run );
      }
    }
    catch( Throwable t )
    {
      Log.getInstance().logThrowable( InstallationPanelRunner.class, "Error", null, t );
    }
  }

  /**
   * Files are loaded in argument order into one Properties object, so a key in a later file
   * replaces the same key from an earlier one; width=400 in the first file and width=600 in the
   * second gives 600. A file that cannot be opened or read throws IOException and stops
   * construction.
   */
  public InstallationPanelRunner( File[] propertiesFiles ) throws IOException
  {
    properties_ = new Properties();

    for ( int i = 0; i < propertiesFiles.length; ++i )
    {
      // Read in the properties files.
      InputStream is = null;
      try
      {
        is = new FileInputStream( propertiesFiles[ i ] );
        properties_.load( is );
      }
      finally
      {
        // The stream is closed even when load fails; errors from close are swallowed so that the
        // load exception, if any, is the one that propagates.
        if ( is != null )
        {
          try
          {
            is.close();
          }
          catch( Throwable t )
          {
            // Ignore.
          }
        }
      }
    }

    // Get the props to use for the localized product names.
    Enumeration<Object> propertyNames = properties_.keys();
    String productMessageBundlePrefix = "productMessageBundle.";
    while ( propertyNames.hasMoreElements() )
    {
      // The cast holds for keys that Properties.load reads from a file, which are always Strings.
      String name = (String) propertyNames.nextElement();
      if ( name.startsWith( productMessageBundlePrefix ) )
      {
        // For a key productMessageBundle.Foo, the product name is "Foo" and the property value is
        // its bundle name.
        String productName = name.substring( productMessageBundlePrefix.length() );
        String messageBundle = properties_.getProperty( name );
        LocalizedProductNameHelper.setMessageBundleForProduct( productName, messageBundle );
      }
    }

    // Flags below compare against "true" ignoring case, so "TRUE" enables a flag and any other
    // text disables it.
    String trueString = Boolean.toString( true );
    String falseString = Boolean.toString( false );

    // Get the product root name from the property file.
    productRootName_ = properties_.getProperty( "productRootName", "productInstaller" );

    // Determine whether to check the panel conditions.
    String stringCheckPanelConditions = properties_.getProperty( "checkPanelConditions", falseString );
    if ( stringCheckPanelConditions.equalsIgnoreCase( trueString ) )
    {
      checkPanelConditions_ = true;
    }
    else
    {
      checkPanelConditions_ = false;
    }

    // Determine whether to apply the system look and feel.
    String stringUseSystemLookAndFeel = properties_.getProperty( "useSystemLookAndFeel", trueString );
    // This defaults to true, so the system look and feel applies unless the property is set to
    // something else; failures from either look-and-feel call are ignored and construction
    // continues.
    if ( stringUseSystemLookAndFeel.equalsIgnoreCase( trueString ) )
    {
      useSystemLookAndFeel_ = true;
      try
      {
        SwingHelper.useSystemLookAndFeel();
      }
      catch( Throwable t )
      {
        // Ignore.
      }
    }
    else
    {
      useSystemLookAndFeel_ = false;
      try
      {
        SwingHelper.initializeUI();
      }
      catch( Throwable t )
      {
        // Ignore.
      }
    }

    // Determine what style UI to use.
    String uiStyle = properties_.getProperty( "uiStyle", "UI_STYLE_MODERN" );
    // The style is published under the UI_STYLE key through InstallationPropertiesHelper rather
    // than kept in this object.
    InstallationPropertiesHelper.setProperty( "UI_STYLE", uiStyle );

    // Initialize the UI properties.
    initializeUIProperties();

    // Delegate class names are kept in index order and passed to the frame by run.
    classNames_ = new ArrayList<String>();
    String className;

    // Collect the numbered panel delegate class names, starting at 1. Gaps are
    // tolerated up to index 100; beyond that the first missing entry ends the search.
    int index = 1;
    String baseStringPropertyName = "installationPanelDelegate.";
    String propertyName = baseStringPropertyName + index;
    className = properties_.getProperty( propertyName, null );
    // The loop runs while the index is at most 100 or the last lookup found a value. With entries
    // 1, 3 and 150, only 1 and 3 are added, because the loop stops at the missing index 101. With
    // entries 1 through 105, it runs until index 106.
    while( (className != null) || (index <= 100) )
    {
      // Only add non null entries.
      if( null != className )
      {
        classNames_.add( className );
      }
      
      // Keep on incrementing.
      ++index;
      propertyName = baseStringPropertyName + index;
      className = properties_.getProperty( propertyName, null );
    }

    // Collect the numbered installation configuration files the same way.
    index = 1;
    baseStringPropertyName = "installingConfigFile.";
    propertyName = baseStringPropertyName + index;    
    String installingConfigFile = properties_.getProperty( propertyName, null );
    while( (installingConfigFile != null) || (index <= 100) )
    {
      // Only do work on non null entries.
      if( null != installingConfigFile )
      {
        // Each file goes to the inherited addConfiguration in index order, with null as the first
        // argument.
        addConfiguration( null, installingConfigFile );
      }
      
      // Keep on incrementing.
      ++index;
      propertyName = baseStringPropertyName + index;
      installingConfigFile = properties_.getProperty( propertyName, null );
    }
  }

  /**
   * main calls this through invokeAndWait, so the frame is built on the Swing event thread. It
   * passes this runner as the first four arguments, along with the UI properties, the condition
   * flag and the delegate class names that the constructor prepared.
   */
  public void run()
  {
    // Create the installer frame.
    installationPanelRunnerFrame_ = new InstallationPanelRunnerFrame( this, this, this, this, uiProperties_, checkPanelConditions_, classNames_ );
  }

  /**
   * A non-empty value from the superclass wins. Otherwise the productRootName property is used,
   * defaulting to "productInstaller". The emptiness check here is not trimmed, unlike the one in
   * getLogFilePath.
   */
  public String getProductRootName()
  {
    String result = super.getProductRootName();
    if ( (result == null) || (result.equals( "" )) )
    {
      result = productRootName_;
    }
    return result;
  }

  /**
   * When the superclass value is null or blank, the logOutput property is used, defaulting to
   * "log.txt". A bare name with no slash or backslash is placed in the temporary directory and
   * returned as an absolute path. A value such as "logs/out.txt" is returned exactly as given.
   */
  public String getLogFilePath()
  {
    String result = super.getLogFilePath();
    if ( (result == null) || (result.trim().equals( "" )) )
    {
      result = properties_.getProperty( "logOutput", "log.txt" );
      if ( (result.indexOf( "\\" ) < 0) && (result.indexOf( "/" ) < 0) )
      {
        File logFile = new File( FileHelper.getTemporaryDirectory(), result );
        result = logFile.getAbsolutePath();
      }
    }
    return result;
  }

  /**
   * Requires run to have created the frame first, because the options are forwarded to it.
   */
  public void setNavigationOptions( int options )
  {
    super.setNavigationOptions( options );
    installationPanelRunnerFrame_.setNavigationOptions( options );
  }

  /**
   * Fills uiProperties_ from the merged properties; each numeric value that fails to parse falls
   * back to the same default used when the key is absent.
   */
  private void initializeUIProperties()
  {
    String trueString = Boolean.toString( true );
    String falseString = Boolean.toString( false );

    uiProperties_ = new InstallationPanelRunnerUIProperties();
    uiProperties_.setTitle( properties_.getProperty( "productDisplayName", "" ) );

    try
    {
      // A value such as "abc" fails to parse and gives a width of 100; the same applies to height.
      String stringWidth = properties_.getProperty( "width", "100" );
      uiProperties_.setWidth( Integer.parseInt( stringWidth ) );
    }
    catch( NumberFormatException nfe )
    {
      uiProperties_.setWidth( 100 );
    }

    try
    {
      String stringHeight = properties_.getProperty( "height", "100" );
      uiProperties_.setHeight( Integer.parseInt( stringHeight ) );
    }
    catch( NumberFormatException nfe )
    {
      uiProperties_.setHeight( 100 );
    }

    String stringFrameResizable = properties_.getProperty( "frameResizable", falseString );
    uiProperties_.setFrameResizable( stringFrameResizable.equalsIgnoreCase( trueString ) );

    String stringBackgroundInsets = properties_.getProperty( "backgroundInsets", "0,0,0,0" );
    // This needs exactly four comma-separated integers in top, left, bottom, right order, so
    // "5,10,5,10" gives Insets(5,10,5,10). Any other count, or any part that is not an integer,
    // gives all-zero insets. Integer.parseInt does not trim, so "5, 10,5,10" also falls back to
    // zero insets.
    String[] backgroundInsetValues = stringBackgroundInsets.split( "," );
    if ( backgroundInsetValues.length == 4 )
    {
      try
      {
        int top = Integer.parseInt( backgroundInsetValues[ 0 ] );
        int left = Integer.parseInt( backgroundInsetValues[ 1 ] );
        int bottom = Integer.parseInt( backgroundInsetValues[ 2 ] );
        int right = Integer.parseInt( backgroundInsetValues[ 3 ] );
        uiProperties_.setBackgroundInsets( new Insets( top, left, bottom, right ) );
      }
      catch( NumberFormatException nfe )
      {
        uiProperties_.setBackgroundInsets( new Insets( 0, 0, 0, 0 ) );
      }
    }
    else
    {
      uiProperties_.setBackgroundInsets( new Insets( 0, 0, 0, 0 ) );
    }

    uiProperties_.setWizardIconSource( properties_.getProperty( "wizardIconSource", "" ) );

    String defaultFontName = properties_.getProperty( "defaultFont.name", "Dialog" );
    // The style number is passed to Font unchanged, so 0 is Font.PLAIN; the defaults produce a
    // plain 12-point "Dialog" font.
    String stringDefaultFontStyle = properties_.getProperty( "defaultFont.style", "0" );
    int defaultFontStyle;
    try
    {
      defaultFontStyle = Integer.parseInt( stringDefaultFontStyle );
    }
    catch( NumberFormatException nfe )
    {
      defaultFontStyle = 0;
    }
    String stringDefaultFontSize = properties_.getProperty( "defaultFont.size", "12" );
    int defaultFontSize;
    try
    {
      defaultFontSize = Integer.parseInt( stringDefaultFontSize );
    }
    catch( NumberFormatException nfe )
    {
      defaultFontSize = 12;
    }
    uiProperties_.setFont( new Font( defaultFontName, defaultFontStyle, defaultFontSize ) );

    String stringForegroundColor = properties_.getProperty( "foregroundColor", "Color.BLACK" );
    // The color texts are handed to ColorHelper.decodeColor as they stand, with "Color.BLACK" and
    // "Color.WHITE" as the defaults.
    uiProperties_.setForegroundColor( ColorHelper.decodeColor( stringForegroundColor ) );

    String stringBackgroundColor = properties_.getProperty( "backgroundColor", "Color.WHITE" );
    uiProperties_.setBackgroundColor( ColorHelper.decodeColor( stringBackgroundColor ) );

    uiProperties_.setWizardImageSource( properties_.getProperty( "wizardImageSource", "" ) );

    // The orientation defaults to 100, both when the key is absent and when its value does not
    // parse.
    String stringWizardImageOrientation = properties_.getProperty( "wizardImageOrientation", "100" );
    try
    {
      uiProperties_.setWizardImageOrientation( Integer.parseInt( stringWizardImageOrientation ) );
    }
    catch( NumberFormatException nfe )
    {
      uiProperties_.setWizardImageOrientation( 100 );
    }

    String stringShowInstallerPanelBorder = properties_.getProperty( "showInstallerPanelBorder", falseString );
    uiProperties_.setShowInstallerPanelBorder( stringShowInstallerPanelBorder.equalsIgnoreCase( trueString ) );
  }

  /**
   * Logs one line per supported property key; it is called only when no arguments are given.
   */
  private static void usage()
  {
    Log log = Log.getInstance();
    String className = InstallationPanelRunner.class.getName();
    log.logInfoMessage( InstallationPanelRunner.class, "Usage: java " + className + " <property file>", null );
    log.logInfoMessage( InstallationPanelRunner.class, "where <property file> has the following properties:", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  productRootName=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  productMessageBundle.<product name>=<resource bundle name>", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  productMessageBundle.<feature name>=<resource bundle name>", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  checkPanelConditions=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  useSystemLookAndFeel=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  backgroundInsets=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  wizardImageSource=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  wizardImageOrientation=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  wizardIconSource=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  productDisplayName=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  width=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  height=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  defaultFont.name=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  defaultFont.style=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  defaultFont.size=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  backgroundColor=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  foregroundColor=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  frameResizable=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  showInstallerPanelBorder=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  logOutput=", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  installingConfigFile.<index>=<path to installation task configuration XML>", null );
    log.logInfoMessage( InstallationPanelRunner.class, "  installationPanelDelegate.<index>=<panel delegate class name>", null );
  }

  /**
   * Holds the merged properties, which getLogFilePath still reads after construction.
   */
  private Properties properties_;
  /**
   * Fallback for getProductRootName, filled from the productRootName property in the constructor.
   */
  private String productRootName_ = "";
  private boolean checkPanelConditions_;
  private boolean useSystemLookAndFeel_;
  private InstallationPanelRunnerUIProperties uiProperties_;
  private List<String> classNames_;

  /**
   * Set by run; it stays null until run has created the frame.
   */
  private InstallationPanelRunnerFrame installationPanelRunnerFrame_;
}
