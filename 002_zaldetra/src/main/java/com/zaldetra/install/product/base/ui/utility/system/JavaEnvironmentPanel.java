package com.zaldetra.install.product.base.ui.utility.system;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.system.JavaEnvironment;
import com.zaldetra.install.utility.system.JavaRuntimeEnvironment;
import com.zaldetra.install.utility.system.JavaVirtualMachine;
import com.zaldetra.install.utility.version.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JavaEnvironment delegate panel for SWING panels.
 * 
 * <p>
 * Supports I18N of all UI labels.
 * 
 * @see JavaEnvironment
 * @see #JAVA_ENVIRONMENT_CORE_TITLE_MESSAGE
 * @see #JAVA_RUNTIME_ENVIRONMENT_TITLE_MESSAGE
 * @see #JAVA_VIRTUAL_MACHINE_TITLE_MESSAGE
 */
public class JavaEnvironmentPanel extends BaseInstallationPanelDelegate
{
  // Property Common
  private boolean              panelEnabled_;

  // Property Array
  private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();

  // Property Java Environment
  private JavaEnvironment      javaEnvironment_;

  // Internal UI Elements
  private JTabbedPane          tabbedPane_;

  // Internal Child Panels
  private JavaEnvironmentCorePanel           javaEnvironmentCorePanel_;			//Core Java Environment
  private JavaRuntimeEnvironmentPanel        javaRuntimeEnvironmentPanel_;	//Java Runtime Environment
  private JavaVirtualMachinePanel            javaVirtualMachinePanel_;			//Java Virtual Machine

  // UI Label Key Constants
  private static final String JAVA_ENVIRONMENT_CORE_TITLE_MESSAGE        = "javaEnvironmentPanel.coreTitle";
  private static final String JAVA_RUNTIME_ENVIRONMENT_TITLE_MESSAGE	  = "javaEnvironmentPanel.javaRuntimeEnvironmentTitle";
  private static final String JAVA_VIRTUAL_MACHINE_TITLE_MESSAGE         = "javaEnvironmentPanel.javaVirtualMachineTitle";


  
  /**
   * Does the delegate panel have what it needs to proceed?
   */
  @Override
  public boolean conditionsMet()
  {
    // This panel only displays information, so it never blocks the user from proceeding.
    return true;
  }

  /**
   * Returns the embedded SWING component.
   */
  @Override
  public JComponent getSwingPanel()
  {
    // The panel is built lazily, once. The setXXX() calls at the end re-apply any properties that
    // were set before the UI existed.
    if (panel_ == null)
    {
      // Construct the UI Elements, i.e. JLabel instances
      panel_       = makeJPanel();
      panelInner_  = makeJPanel();

      // Java Environment Core informations Tabbed Pane...
      tabbedPane_ = makeJTabbedPane();
      // Switching tabs runs updatePanel(), which refreshes and resizes only the newly selected
      // tab. setSize() sizes nothing but the selected tab, so without this listener a tab would
      // keep whatever size it had when last shown.
      tabbedPane_.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          updatePanel();
        }
      });

      // Construct the panel's layout.
      tabbedPane_.setTabPlacement(JTabbedPane.TOP);
      tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      this.doAdds();

      // Set the UI elements from properties with setXXX() helper methods.
      // This lets all of the UI logic and defaults to go in setXXX(), and not
      // repeated in getSwingPanel()
      this.setPanelEnabled(this.getPanelEnabled());
      // This is what creates the tabs on first display. The earlier call to setJavaEnvironment()
      // could not do it because tabbedPane_ was still null.
      this.setJavaEnvironment(this.getJavaEnvironment());
    }
    return panel_;
  }

  /**
   * Update the state of the panel's embedded UI elements during runtime.
   */
  @Override
  public void updatePanel()
  {
    // Update the current tab pane selection
    int selectedIndex = 0;
    if (tabbedPane_ != null)
    {
      selectedIndex = tabbedPane_.getSelectedIndex();
    }
    // An empty tabbed pane reports -1. The clamp plus the size check below make this a no-op when
    // there are no tabs.
    if (selectedIndex < 0)
      selectedIndex = 0;
    
    
    // go tell the current selected delegate panel to update itself
    if (selectedIndex < swingTabPanes_.size())
    {
      BaseInstallationPanelDelegate swingPane = swingTabPanes_.get(selectedIndex);
    	swingPane.updatePanel();
    }
    // Re-applies the current size so the freshly updated tab is laid out with the same budget that
    // setSize() computes.
    setSize(getSize());
  }

  /**
   * Gather the user's data off of the panel for later processing.
   */
  @Override
  public void leavePanel()
  {
    // Every tab is told to leave, not just the selected one, so data on tabs the user never
    // reopened is still gathered.
    for(BaseInstallationPanelDelegate swingPane: swingTabPanes_)
    {
    	swingPane.leavePanel();
    }
  }

  /**
   * Set the panel's render size 
   */
  @Override
  public void setSize(Dimension d)
  {
    if (d != null)
    {
      // panel adjusted size...
      int newHeight = d.height - 10;
      Dimension pSize = new Dimension(d.width - 45, newHeight);

      // Update the current tab pane selection
      int selectedIndex = 0;
      if (tabbedPane_ != null)
      {
        selectedIndex = tabbedPane_.getSelectedIndex();
        tabbedPane_.setPreferredSize(pSize);
      }
      // getSelectedIndex() returns -1 when the tabbed pane has no tabs, so the index is clamped to
      // 0 and then checked against the list size before use.
      if (selectedIndex < 0)
        selectedIndex = 0;
      
      // go tell the current selected delegate panel to update itself
      if (selectedIndex < swingTabPanes_.size())
      {
        // The selected tab's content is a further 25 pixels shorter than the tabbed pane, leaving
        // room for the tab headers. For d = 800 x 600 the child gets 755 x 565. Only the selected
        // tab is resized here; other tabs are resized when they are selected, through the change
        // listener.
        pSize = new Dimension(d.width - 45, newHeight - 25);
	      BaseInstallationPanelDelegate swingPane = swingTabPanes_.get(selectedIndex);
        swingPane.setSize(pSize);
      }
      
      super.setSize(d);
    }
  }
  
  /**************************************************************************
   * Property setXXX,getXXX delegates
   **************************************************************************/

  /**
   * Gets the name of the UI Resource Message Bundle
   */
  @Override
  public String getMessageBundle()
  {
    return "CommonMessages";
  }

  /**
   * Gets the flag indicating whether or not the panel is enabled.
   */
  public boolean getPanelEnabled()
  {
    return panelEnabled_;
  }

  /**
   * Sets the flag indicating whether or not the panel is enabled.
   */
  public void setPanelEnabled(boolean panelEnabled)
  {
    // Child panels that do not exist yet are skipped. Only panels that exist when this is called
    // receive the flag.
    panelEnabled_ = panelEnabled;
    if (javaEnvironmentCorePanel_ != null)
    	javaEnvironmentCorePanel_.setPanelEnabled(panelEnabled_);
    if (javaRuntimeEnvironmentPanel_ != null)
    	javaRuntimeEnvironmentPanel_.setPanelEnabled(panelEnabled_);
    if (javaVirtualMachinePanel_ != null)
    	javaVirtualMachinePanel_.setPanelEnabled(panelEnabled_);
  }

  /**
   * Gets the reference to the current Java Environment configuration
   */
  public JavaEnvironment getJavaEnvironment()
  {
    return javaEnvironment_;
  }

  /**
   * Initializes the user interface with the values provided in the Java Environment configuration
   */
  public void setJavaEnvironment(JavaEnvironment javaEnvironment)
  {
    javaEnvironment_ = javaEnvironment;
    
    //Clear all
    swingTabPanes_.clear();
    if (tabbedPane_  != null)
      tabbedPane_.removeAll();
    
    javaEnvironmentCorePanel_ = null;
    javaRuntimeEnvironmentPanel_ = null;
    javaVirtualMachinePanel_ = null;
    
    //Intialize Core Java Environment tab...
    if(javaEnvironment_ != null && tabbedPane_ != null)
    {
      
    	//Core Java Environment
    	javaEnvironmentCorePanel_ = new JavaEnvironmentCorePanel();
	    swingTabPanes_.add(javaEnvironmentCorePanel_);
	    
      // The environment is stored on the child before its Swing panel exists. The child's
      // getSwingPanel() then re-applies it to the newly built fields.
      javaEnvironmentCorePanel_.setJavaEnvironment(javaEnvironment_);
      tabbedPane_.addTab(getJavaEnvironmentCoreTitleMessage(), javaEnvironmentCorePanel_.getSwingPanel());

      // Initialize/Update other Java Environment informations...
      
      //Java Runtime Environment
  	  JavaRuntimeEnvironment javaRuntimeEnvironment = javaEnvironment_.getRuntimeEnvironment();
      // The runtime and virtual machine tabs are optional and appear only when the environment
      // supplies that part. Tab order is core, runtime, then virtual machine, with the core tab
      // always first.
      if (javaRuntimeEnvironment != null)
      {
    	  javaRuntimeEnvironmentPanel_ = new JavaRuntimeEnvironmentPanel();
    	  swingTabPanes_.add(javaRuntimeEnvironmentPanel_);
    	  
    	  javaRuntimeEnvironmentPanel_.setJavaRuntimeEnvironment(javaRuntimeEnvironment);
    	  tabbedPane_.addTab(getJavaRuntimeEnvironmentTitleMessage(), javaRuntimeEnvironmentPanel_.getSwingPanel());
      }
      
      //Java Virtual Machine
      JavaVirtualMachine javaVirtualMachine = javaEnvironment_.getVirtualMachine();
      if (javaVirtualMachine != null)
      {
    	  javaVirtualMachinePanel_ = new JavaVirtualMachinePanel();
    	  swingTabPanes_.add(javaVirtualMachinePanel_);
    	  
    	  javaVirtualMachinePanel_.setJavaVirtualMachine(javaVirtualMachine);
    	  tabbedPane_.addTab(getJavaVirtualMachineTitleMessage(), javaVirtualMachinePanel_.getSwingPanel());
      }
    }
    setPanelEnabled(panelEnabled_);
    updatePanel();
  }

  /**
   * Retrieves the Core Java Environment panel title String
   * 
   * @return String containing localized Core Java Environment panel title
   * @see #JAVA_ENVIRONMENT_CORE_TITLE_MESSAGE
   */
  protected String getJavaEnvironmentCoreTitleMessage()
  {
    return localizeMessage(this.getMessageBundle(), JAVA_ENVIRONMENT_CORE_TITLE_MESSAGE);
  }

  /**
   * Retrieves the Java Runtime Environment panel title String
   * 
   * @return String containing localized Java Runtime Environment panel title
   * @see #JAVA_RUNTIME_ENVIRONMENT_TITLE_MESSAGE
   */
  protected String getJavaRuntimeEnvironmentTitleMessage()
  {
    return localizeMessage(this.getMessageBundle(), JAVA_RUNTIME_ENVIRONMENT_TITLE_MESSAGE);
  }

  /**
   * Retrieves the Java Virtual Machine panel title String
   * 
   * @return String containing localized Java Virtual Machine panel title
   * @see #JAVA_VIRTUAL_MACHINE_TITLE_MESSAGE
   */
  protected String getJavaVirtualMachineTitleMessage()
  {
    return localizeMessage(this.getMessageBundle(), JAVA_VIRTUAL_MACHINE_TITLE_MESSAGE);
  }

  /**************************************************************************
   * Member Helpers
   **************************************************************************/

  /**
   * Lay out the tab panes
   */
  private void doAdds()
  {
    BoxBuilder box = new BoxBuilder(BoxLayout.Y_AXIS);
    box.startAxis(BoxLayout.X_AXIS);
    box.addStrut(10);
    // The 10-pixel strut indents the tabbed pane from the left edge.
    box.add(tabbedPane_);
    panelInner_.add(box.getTopLevelBox());

    panel_.setLayout(new BorderLayout());
    panel_.add(panelInner_, BorderLayout.CENTER);
  }

  
  /**************************************************************************
   * Internal class - Java Environment Core informations Swing Panel...        
   **************************************************************************/
  private class JavaEnvironmentCorePanel extends BaseInstallationPanelDelegate
  {
	  
    // Property Common
    private boolean panelEnabled_;

    // Property Java Environment
    private JavaEnvironment      javaEnvironment_;
	  
    // Internal UI Elements
    private JLabel               labelClassVersion_;
    private JTextField           textFieldClassVersion_;
    private JLabel               labelJustInCompiler_;
    private JTextField           textFieldJustInCompiler_;
    private JLabel               labelHomeDirectory_;
    private JTextField           textFieldHomeDirectory_;
    private JLabel               labelTemporaryDirectory_;
    private JTextField           textFieldTemporaryDirectory_;
    private JLabel               labelExtensionDirectories_;
    private JTextPane            extensionDirectoriesTextPane_;
    private JScrollPane          extensionDirectoriesScrollPane_;
    private JLabel               labelClassPath_;
    private JTextPane            classPathTextPane_;
    private JScrollPane          classPathScrollPane_;
    private JLabel               labelLibraryPath_;
    private JTextPane            libraryPathTextPane_;
    private JScrollPane          libraryPathScrollPane_;

    // UI Label Key Constants
    private static final String CLASS_VERSION_LABEL_MESSAGE           = "javaEnvironmentPanel.labelClassVersion";
    private static final String JUST_IN_TIME_COMPILER_LABEL_MESSAGE   = "javaEnvironmentPanel.labelJustInTimeCompiler";
    private static final String HOME_DIRECTORY_LABEL_MESSAGE          = "javaEnvironmentPanel.labelHomeDirectory";
    private static final String TEMPORARY_DIRECTORY_LABEL_MESSAGE     = "javaEnvironmentPanel.labelTemporaryDirectory";
    private static final String EXTENSION_DIRECTORY_LABEL_MESSAGE    = "javaEnvironmentPanel.labelExtensionDirectories";
    private static final String CLASS_PATH_LABEL_MESSAGE              = "javaEnvironmentPanel.labelClassPath";
    private static final String LIBRARY_PATH_LABEL_MESSAGE            = "javaEnvironmentPanel.labelLibraryPath";
	  	  
    /**
     * Construct a new JavaEnvironmentCorePanel
     */
    public JavaEnvironmentCorePanel()
    {
    }

    /**
     * Does the delegate panel have what it needs to proceed?
     */
    @Override
    public boolean conditionsMet()
    {
      return true;
    }

    /**
     * Returns the embedded SWING component.
     */
    @Override
    public JComponent getSwingPanel()
    {
      // The components are built once. The property setters at the end copy in any state that was
      // stored while the fields were still null.
      if (panel_ == null)
      {
        // Construct the UI Elements, i.e. JLabel instances
        panel_ = makeJPanel();
        panelInner_ = makeJPanel();
        labelClassVersion_ = makeJLabel();
        textFieldClassVersion_ = makeJTextField();
        // setLabelFor ties each label to its value component, so assistive technology announces
        // them as a pair.
        labelClassVersion_.setLabelFor(textFieldClassVersion_);
        labelJustInCompiler_ = makeJLabel();
        textFieldJustInCompiler_ = makeJTextField();
        labelJustInCompiler_.setLabelFor(textFieldJustInCompiler_);
        labelHomeDirectory_ = makeJLabel();
        textFieldHomeDirectory_ = makeJTextField();
        labelHomeDirectory_.setLabelFor(textFieldHomeDirectory_);
        labelTemporaryDirectory_ = makeJLabel();
        textFieldTemporaryDirectory_ = makeJTextField();
        labelTemporaryDirectory_.setLabelFor(textFieldTemporaryDirectory_);
        labelExtensionDirectories_ = makeJLabel();
        extensionDirectoriesTextPane_ = makeJTextPane();
        labelExtensionDirectories_.setLabelFor(extensionDirectoriesTextPane_);
        extensionDirectoriesScrollPane_ = makeJScrollPane(extensionDirectoriesTextPane_);
        // The path lists scroll only vertically, with the horizontal bar turned off. 700 x 80 is
        // the starting size until setSize() replaces it from the tab's budget.
        extensionDirectoriesScrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        extensionDirectoriesScrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        extensionDirectoriesScrollPane_.setPreferredSize(new Dimension(700, 80));
        extensionDirectoriesScrollPane_.setMinimumSize(new Dimension(80, 80));
        extensionDirectoriesScrollPane_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        labelClassPath_ = makeJLabel();
        classPathTextPane_ = makeJTextPane();
        labelClassPath_.setLabelFor(classPathTextPane_);
        classPathScrollPane_ = makeJScrollPane(classPathTextPane_);
        classPathScrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        classPathScrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        classPathScrollPane_.setPreferredSize(new Dimension(700, 80));
        classPathScrollPane_.setMinimumSize(new Dimension(80, 80));
        classPathScrollPane_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        labelLibraryPath_ = makeJLabel();
        libraryPathTextPane_ = makeJTextPane();
        labelLibraryPath_.setLabelFor(libraryPathTextPane_);
        libraryPathScrollPane_ = makeJScrollPane(libraryPathTextPane_);
        libraryPathScrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        libraryPathScrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        libraryPathScrollPane_.setPreferredSize(new Dimension(700, 80));
        libraryPathScrollPane_.setMinimumSize(new Dimension(80, 80));
        libraryPathScrollPane_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        // Construct the panel's layout.
        this.doAdds();

        // Set the UI elements from properties with setXXX() helper methods.
        // This lets all of the UI logic and defaults to go in setXXX(), and
        // not repeated in getSwingPanel()
        this.setPanelEnabled(this.getPanelEnabled());
        this.setJavaEnvironment(this.getJavaEnvironment());
      }
      return panel_;
    }
    
    /**
     * Update the state of the panel's embedded UI elements during runtime.
     */
    @Override
    public void updatePanel()
    {
      // Labels are null until getSwingPanel() runs, so this is a no-op before the panel is shown.
      if (labelClassVersion_ != null)
        labelClassVersion_.setText(this.getClassVersionMessage());
      if (labelJustInCompiler_ != null)
        labelJustInCompiler_.setText(this.getJustInTimeCompilerMessage());
      if (labelHomeDirectory_ != null)
        labelHomeDirectory_.setText(this.getHomeDirectoryMessage());
      if (labelTemporaryDirectory_ != null)
        labelTemporaryDirectory_.setText(this.getTemporaryDirectoryMessage());
      if (labelExtensionDirectories_ != null)
    	labelExtensionDirectories_.setText(this.getExtensionDirectoriesMessage());
      if (labelClassPath_ != null)
    	labelClassPath_.setText(this.getClassPathMessage());
      if (labelLibraryPath_ != null)
    	labelLibraryPath_.setText(this.getLibraryPathMessage());
      // Label text affects the width of the label column, so the size budget is recomputed after
      // every text update.
      this.setSize(this.getSize());
    }

    /**
     * Gather the user's data off of the panel for later processing.
     */
    @Override
    public void leavePanel()
    {
      // Do nothing at the moment.
    }

    /**
     * Set the panel's render size 
     */
    @Override
    public void setSize(Dimension d)
    {
      if (d != null)
      {
        // Find the widest label
        int mostWidth = d.width - 35;
        int labelWidth = 0;

        JLabel[] allLabels = new JLabel[] 
        { 
        	this.labelClassVersion_, 
        	this.labelJustInCompiler_,
        	this.labelHomeDirectory_, 
        	this.labelTemporaryDirectory_,
        	this.labelExtensionDirectories_,
        	this.labelClassPath_,
        	this.labelLibraryPath_
        };
        for (JLabel label : allLabels)
        {
          // Labels are measured with their current text, so a change of language or message text
          // changes the column width. updatePanel() sets the texts and then calls setSize() for
          // this reason.
          if (label != null)
          {
            FontMetrics fm = label.getFontMetrics(label.getFont());
            labelWidth = Math.max(labelWidth, (int) fm.getStringBounds(label.getText(), label.getGraphics()).getWidth());
          }
        }
        // Give a bit of padding
        labelWidth += 7;

        // Take the panelSize and subtract the labelSize, thats the textfield size
        int fieldWidth = mostWidth - labelWidth;
        int minimumWidth = 50;

        JTextField[] singleLineTextFields = new JTextField[] 
        { 
        	this.textFieldClassVersion_, 
        	this.textFieldJustInCompiler_,
        	this.textFieldHomeDirectory_,
        	this.textFieldTemporaryDirectory_
        };
        
        
        // Vertical budget: each single-line field takes its preferred height plus the 7-pixel
        // strut between rows. A further 31 pixels are then reserved, and the rest is split evenly
        // among the three scrolling panes. For d.height = 565 and 20-pixel fields: 565 - 4 * 27 =
        // 457, minus 31 gives 426, so each pane is 142 pixels high.
        int remainingHeight = d.height;
        
    	for (JTextField tf : singleLineTextFields)
        {
          if (tf != null)
          {
        	// 50 is the smallest width the helper is given for a value field, whatever the budget
        	// above works out to.
        	LayoutHelper.setJTextFieldWidth(tf, fieldWidth, minimumWidth);
        	remainingHeight -= (tf.getPreferredSize().height+7);
          }
        }
    	remainingHeight = remainingHeight - 31;
    	
        // The three scrollable text panes share the remaining height
        Dimension textPanesSize = new Dimension(fieldWidth, remainingHeight/3);
	    if (extensionDirectoriesScrollPane_ != null)
	    {
	      //Set Dimension to render
	      extensionDirectoriesScrollPane_.setSize(textPanesSize);
	      extensionDirectoriesScrollPane_.setMaximumSize(textPanesSize);
	      extensionDirectoriesScrollPane_.setPreferredSize(textPanesSize);
	      // The minimum keeps the computed height but lets the width shrink to 50, the same floor
	      // given to the single-line fields.
	      extensionDirectoriesScrollPane_.setMinimumSize(new Dimension(minimumWidth, textPanesSize.height));
	    }
	    if (classPathScrollPane_ != null)
	    {
	      //Set Dimension to render
	      classPathScrollPane_.setSize(textPanesSize);
	      classPathScrollPane_.setMaximumSize(textPanesSize);
	      classPathScrollPane_.setPreferredSize(textPanesSize);
	      classPathScrollPane_.setMinimumSize(new Dimension(minimumWidth, textPanesSize.height));
	    }
	    if (libraryPathScrollPane_ != null)
	    {
	      //Set Dimension to render
	      libraryPathScrollPane_.setSize(textPanesSize);
	      libraryPathScrollPane_.setMaximumSize(textPanesSize);
	      libraryPathScrollPane_.setPreferredSize(textPanesSize);
	      libraryPathScrollPane_.setMinimumSize(new Dimension(minimumWidth, textPanesSize.height));
	    }

        
        // Pass up to super.
        super.setSize(d);
      }
    }
    
    /**************************************************************************
     * Property setXXX,getXXX delegates
     **************************************************************************/

    /**
     * Gets the name of the UI Resource Message Bundle
     */
    @Override
    public String getMessageBundle()
    {
      return "CommonMessages";
    }

    /**
     * Gets the flag indicating whether or not the panel is enabled.
     */
    public boolean getPanelEnabled()
    {
      return panelEnabled_;
    }

    /**
     * Sets the flag indicating whether or not the panel is enabled.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
      panelEnabled_ = panelEnabled;
      JTextField[] singleLineTextFields = new JTextField[] 
      { 
      	this.textFieldClassVersion_, 
      	this.textFieldJustInCompiler_,
      	this.textFieldHomeDirectory_,
      	this.textFieldTemporaryDirectory_
      };
      
      // Only the value components are enabled or disabled; the labels stay as they are.
      for (JTextField tf : singleLineTextFields)
      {
        if (tf != null)
          tf.setEnabled(panelEnabled_);
      }
      
      JTextPane[] scrollableTextPanes = new JTextPane[] 
      { 
      	this.extensionDirectoriesTextPane_, 
      	this.classPathTextPane_,
      	this.libraryPathTextPane_
      };
      
      for (JTextPane textPane : scrollableTextPanes)
      {
        if (textPane != null)
          textPane.setEnabled(panelEnabled_);
      }
      	
    }

    /**
     * Gets the reference to the current Java Environment configuration
     */
    public JavaEnvironment getJavaEnvironment()
    {
      return javaEnvironment_;
    }

    /**
     * Initializes the user interface with the values provided in the Java Environment configuration
     */
    public void setJavaEnvironment(JavaEnvironment javaEnvironment)
    {
      javaEnvironment_ = javaEnvironment;
      // A null environment leaves the fields with whatever they last showed. Fields not yet built
      // are skipped, and getSwingPanel() re-applies the values later.
      if (javaEnvironment_ != null)
      {
        if (this.textFieldClassVersion_ != null)
        {
          Version classVersion = javaEnvironment_.getClassVersion();
          this.textFieldClassVersion_.setText(classVersion.toPrettyString());
          String sToolTip = classVersion.toPrettyString();
          // A blank value gives a null tooltip, which in Swing turns the tooltip off rather than
          // showing an empty popup.
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.textFieldClassVersion_.setToolTipText(sToolTip);
        }
        if (this.textFieldJustInCompiler_ != null)
        {
    	  this.textFieldJustInCompiler_.setText(javaEnvironment_.getJustInTimeCompiler());
    	  String sToolTip = javaEnvironment_.getJustInTimeCompiler();
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.textFieldJustInCompiler_.setToolTipText(sToolTip);
        }
        if (this.textFieldHomeDirectory_ != null)
        {
          this.textFieldHomeDirectory_.setText(javaEnvironment_.getHomeDirectory());
          String sToolTip = javaEnvironment_.getHomeDirectory();
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.textFieldHomeDirectory_.setToolTipText(sToolTip);
        }
        if (this.textFieldTemporaryDirectory_ != null)
        {
          this.textFieldTemporaryDirectory_.setText(javaEnvironment_.getTemporaryDirectory());
          String sToolTip = javaEnvironment_.getTemporaryDirectory();
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.textFieldTemporaryDirectory_.setToolTipText(sToolTip);
        }
        if (this.extensionDirectoriesTextPane_ != null)
        {
          this.extensionDirectoriesTextPane_.setText(javaEnvironment_.getExtensionDirectories());
          String sToolTip = javaEnvironment_.getExtensionDirectories();
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.extensionDirectoriesTextPane_.setToolTipText(sToolTip);
        }
        if (this.classPathTextPane_ != null)
        {
          this.classPathTextPane_.setText(javaEnvironment_.getClassPath());
          String sToolTip = javaEnvironment_.getClassPath();
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.classPathTextPane_.setToolTipText(sToolTip);
        }
        if (this.libraryPathTextPane_ != null)
        {
          this.libraryPathTextPane_.setText(javaEnvironment_.getLibraryPath());
          String sToolTip = javaEnvironment_.getLibraryPath();
          if (sToolTip != null && sToolTip.trim().length() == 0)
          	sToolTip = null;
          this.libraryPathTextPane_.setToolTipText(sToolTip);
        }
      }
      this.updatePanel();
    }

    /**
     * Retrieves the Class Version label String
     * 
     * @return String containing localized Class Version label
     * @see #CLASS_VERSION_LABEL_MESSAGE
     */
    protected String getClassVersionMessage()
    {
      return localizeMessage(this.getMessageBundle(), CLASS_VERSION_LABEL_MESSAGE);
    }

    /**
     * Retrieves the Just-In-Time Compiler label String
     * 
     * @return String containing localized Just-In-Time Compiler label
     * @see #JUST_IN_TIME_COMPILER_LABEL_MESSAGE
     */
    protected String getJustInTimeCompilerMessage()
    {
      return localizeMessage(this.getMessageBundle(), JUST_IN_TIME_COMPILER_LABEL_MESSAGE);
    }

    /**
     * Retrieves the Home Directory label String
     * 
     * @return String containing localized Home Directory label
     * @see #HOME_DIRECTORY_LABEL_MESSAGE
     */
    protected String getHomeDirectoryMessage()
    {
      return localizeMessage(this.getMessageBundle(), HOME_DIRECTORY_LABEL_MESSAGE);
    }

    /**
     * Retrieves the Temporary Directory label String
     * 
     * @return String containing localized Temporary Directory label
     * @see #TEMPORARY_DIRECTORY_LABEL_MESSAGE
     */
    protected String getTemporaryDirectoryMessage()
    {
      return localizeMessage(this.getMessageBundle(), TEMPORARY_DIRECTORY_LABEL_MESSAGE);
    }

    /**
     * Retrieves the Extension Directory label String
     * 
     * @return String containing localized Extension Directory label
     * @see #EXTENSION_DIRECTORY_LABEL_MESSAGE
     */
    protected String getExtensionDirectoriesMessage()
    {
      return localizeMessage(this.getMessageBundle(), EXTENSION_DIRECTORY_LABEL_MESSAGE);
    }

    /**
     * Retrieves the Class Path label String
     * 
     * @return String containing localized Class Path label
     * @see #CLASS_PATH_LABEL_MESSAGE
     */
    protected String getClassPathMessage()
    {
      return localizeMessage(this.getMessageBundle(), CLASS_PATH_LABEL_MESSAGE);
    }

    /**
     * Retrieves the Library Path label String
     * 
     * @return String containing localized Library Path label
     * @see #LIBRARY_PATH_LABEL_MESSAGE
     */
    protected String getLibraryPathMessage()
    {
      return localizeMessage(this.getMessageBundle(), LIBRARY_PATH_LABEL_MESSAGE);
    }

    /**************************************************************************
     * Member Helpers
     **************************************************************************/

    /**
     * Lay out the labels and textfields
     */
    private void doAdds()
    {
      BoxBuilder all = new BoxBuilder(BoxLayout.Y_AXIS);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelClassVersion_);
      // In each row, glue between the label and the field pushes the field to the right edge. The
      // 7-pixel strut is the same gap that setSize() adds to the label width.
      all.addGlue();
      all.addStrut(7);
      all.add(this.textFieldClassVersion_);
      all.endAxis();
      all.addStrut(7);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelJustInCompiler_);
      all.addGlue();
      all.addStrut(7);
      all.add(this.textFieldJustInCompiler_);
      all.endAxis();
      all.addStrut(7);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelHomeDirectory_);
      all.addGlue();
      all.addStrut(7);
      all.add(this.textFieldHomeDirectory_);
      all.endAxis();
      all.addStrut(7);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelTemporaryDirectory_);
      all.addGlue();
      all.addStrut(7);
      all.add(this.textFieldTemporaryDirectory_);
      all.endAxis();
      all.addStrut(7);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelExtensionDirectories_);
      all.addGlue();
      all.addStrut(7);
      all.add(this.extensionDirectoriesScrollPane_);
      all.endAxis();
      all.addStrut(7);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelClassPath_);
      all.addGlue();
      all.addStrut(7);
      all.add(this.classPathScrollPane_);
      all.endAxis();
      all.addStrut(7);
      all.startAxis(BoxLayout.X_AXIS);
      all.add(this.labelLibraryPath_);
      all.addGlue();
      all.addStrut(7);
      all.add(this.libraryPathScrollPane_);
      all.endAxis();
      // Trailing glue takes up any leftover height, so the rows stay packed at the top.
      all.addGlue();
      panelInner_.add(all.getTopLevelBox());

      panel_.setLayout(new BorderLayout());
      panel_.add(panelInner_, BorderLayout.CENTER);
    }

  }
  
}
