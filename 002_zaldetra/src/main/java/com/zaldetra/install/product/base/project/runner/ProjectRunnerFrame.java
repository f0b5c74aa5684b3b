package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.product.base.project.ProjectStepBundle;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.BaseInstallationFrame;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
* Class that contains the frame to run a ProjectUI command. 
*/
public 
class ProjectRunnerFrame 
extends BaseInstallationFrame
implements ConfigurationConstants, ProjectRunnerUI, ProjectStepsPanelHolder
{
	/** Wizard image orientation: background. */
	public static final int BACKGROUND = 100;
	/** Wizard image orientation: left of frame. */
	public static final int LEFT = 1;
	/** Wizard image orientation: top center of frame. */
	public static final int TOP_CENTER = 2;
	/** Wizard image orientation: top-left of frame. */
	public static final int TOP_LEFT = 3;
	
	/** Standard value for serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** 
	* Project UI to run.
	* This field is non-<code>null</code> and has type {@link ProjectUI}.  
	*/
	private ProjectUI projectUI_;
	
	/** 
	* Dialog that contains the UI. 
	* This field is non-<code>null</code> and has type {@link ProjectRunnerPanelDelegate}.
	*/
	private ProjectRunnerPanelDelegate projectRunnerPanel_;
	
	/** 
	* Inner panel that contains steps. 
	* This field is non-<code>null</code> and has type {@link Component}.
	*/
	private Component innerPanel_;
	
	/** Label that contains the wizard image. */
	private Box boxWizardImageLabel_;

	/**
	* Constructor.
	*
	* @param projectUI Project UI that will be initially displayed in the frame.
	* @param navigationListener Listener to handle navigation events.
	*/
	public 
	ProjectRunnerFrame(ProjectUI projectUI,
					   final ProjectRunnerNavigationListener navigationListener)
	{
		super(projectUI.getLocalizedTitle(), // title 
			  projectUI.getWidth(), 	     // width 
			  projectUI.getHeight(), 	     // height 
			  projectUI.getFrameResizable(), // resizable 
			  new Insets (0, 0, 0, 0));	     // margins
		
		// Closing the window never disposes the frame directly; the close request is turned into a
		// cancel for the navigation listener, which decides what happens next.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public
			void windowClosing (WindowEvent event)
			{
				// Don't close frame.  
				// Instead, let navigation listener know that the user decided to
				// cancel.
				navigationListener.cancelSelected();
			}
		});
		
		projectUI_ = projectUI;
		projectRunnerPanel_ = new ProjectRunnerPanelDelegate();
		projectRunnerPanel_.setProjectUI (projectUI);
		projectRunnerPanel_.setProjectRunnerNavigationListener (navigationListener);
		initializeUI();
		
		// The resize is queued on the event thread so the panel gets laid out after construction
		// has finished. Only run() is used here, so no separate thread is started.
		Thread thread = new Thread()
			{
				public 
				void run()
				{
					componentResized(new ComponentEvent(ProjectRunnerFrame.this, ComponentEvent.COMPONENT_RESIZED));
				}
			};
		javax.swing.SwingUtilities.invokeLater(thread);
		// Setting the frame to its own size forces a resize pass, and with it a layout, right
		// after construction.
		setSize(getSize());
	}

	/** Return the resource bundle to use to get the localized messages. 
	 * @return Name of resource bundle to use to get the localized messages.  
	 */
	public String getMessageBundle()
	{
		return "CommonMessages";
	}
	
	/**
	* Set the currently installation panel delegate.
	*
	* @param currentInstallationDelegate New current installation panel delegate.  
	*/
	public
	void setInstallationPanelDelegate (InstallationPanelDelegate currentInstallationDelegate)
	{
		projectRunnerPanel_.setInstallationPanelDelegate (currentInstallationDelegate);
	}

	/**
	* Returns the currently installation panel delegate.
	*
	* @return Currently installation panel delegate.  
	*/
	public
	InstallationPanelDelegate getInstallationPanelDelegate()
	{
		return projectRunnerPanel_.getInstallationPanelDelegate();
	}
	
	/**
	* Indicates which navigation options are enabled or disabled.
	*
	* @param options Navigation options to enable.
	*/
	public
	void setNavigationOptions (int options)
	{
		projectRunnerPanel_.setNavigationOptions (options);
	}
	
	/**
	* Update the graphics for this component.  
	*
	* @param g Graphics contect to use.
	*/ 
	public 
	void update (Graphics g) 
	{
		// For the three positioned orientations, paint is called directly and the superclass
		// update is skipped. For any other value, including BACKGROUND, the superclass update is
		// used.
		int wizardImageOrientation = projectUI_.getWizardImageOrientation();
		if (wizardImageOrientation == ProjectRunnerFrame.TOP_CENTER ||
			wizardImageOrientation == ProjectRunnerFrame.LEFT      ||
			wizardImageOrientation == ProjectRunnerFrame.TOP_LEFT)
		{
			paint(g); 
		}
		else
		{		
			super.update(g);
		}
	}

	/**
	* Returns project step bundle for current panel.
	*
	* @return Step bundle for currently selected panel.
	*/
	public 
	ProjectStepBundle	getProjectStepBundle() 
	{
		ProjectStepBundle projectPanelStepBundle = null;
		
		// The delegate is created in the constructor, so this check only matters if a call arrives
		// before that assignment. In that case the method returns null.
		if (projectRunnerPanel_ != null)
		{		
			projectPanelStepBundle = projectRunnerPanel_.getProjectStepBundle();
		}
		
		return projectPanelStepBundle;
	}
	
	/**
	* Sets the current project step bundle for the current panel.
	*
	* @param projectStepBundle Project step bundle for current panel.
	*/
	public 
	void setProjectStepBundle (ProjectStepBundle projectStepBundle)
	{
		if (projectRunnerPanel_ != null)
		{
			projectRunnerPanel_.setProjectStepBundle (projectStepBundle);				
		}
	}
	
	/**
	* Sets the contents and size of runner dialog.
	*
	* @param d Preferred dimensions for dialog.
	*/
	protected
	void sizeChildren(Dimension d)
	{
		// Nothing is resized until initializeUI has built the image box. Calls made earlier in the
		// superclass constructor are therefore ignored.
		if (boxWizardImageLabel_ != null)
		{
			try
			{
				Container contentPane = getContentPane();
				// The inner panel and image box are removed and added again on every resize. This
				// keeps the inner panel added before the image box, so the two stay in the same
				// order each time.
				contentPane.remove (boxWizardImageLabel_);
				if (innerPanel_ != null)
				{
					contentPane.remove (innerPanel_);
				}
				
				InstallationStateHelper.InstallationMode currentMode = 
					InstallationStateHelper.getInstallationMode();				
				// The inner panel is fetched again in case the installation mode changed since the
				// last call. AWT mode uses the heavyweight Panel, and every other mode uses the
				// Swing component.
				if (currentMode.equals (InstallationStateHelper.InstallationMode.AWT_MODE))
				{
					Panel awtPanel = projectRunnerPanel_.getAWTPanel();
					innerPanel_ = awtPanel;
				}
				else
				{				
					JComponent swingPanel = projectRunnerPanel_.getSwingPanel();		
					innerPanel_ = swingPanel;				
				}
				
				// The panel stays hidden while its bounds, colours and layout are changed. It is
				// shown again only after updatePanel has run.
				innerPanel_.setVisible (false);
				
				// Make sure panel is re-laid out.
				projectRunnerPanel_.setRefreshed (false);
				
				String uiTheme = projectUI_.getUITheme();			
				// Only this one theme name changes the content pane background. Any other theme
				// keeps the colour set in initializeUI.
				if (uiTheme.equals ("UI_THEME_BMC_BLUE"))
				{
					contentPane.setBackground (new Color (8,67,111));
				}				
				
				innerPanel_.setBackground (projectUI_.getBackgroundColor());
				innerPanel_.setForeground (projectUI_.getForegroundColor());
				innerPanel_.setFont (projectUI_.getFont());
	
				contentPane.add (innerPanel_);
				innerPanel_.setBounds (0, 0, d.width, d.height);
				contentPane.add (boxWizardImageLabel_);
				boxWizardImageLabel_.setBounds (0, 0, d.width, d.height);
				wizardImageLabel_.setBounds (getWizardImageLabelBounds());
				
				projectRunnerPanel_.setSize (d);
				
				// Make the newly added panel layout.
				projectRunnerPanel_.updatePanel();
				
				innerPanel_.setVisible (true);
			}
			catch (Throwable t)
			{
				Log.getInstance().logThrowable (this, "Failed to show runner panel", 
												null, t);				
			}
		}
	}
	
	/**
	* Initialize the installation frame UI.  
	*/
	private 
	void initializeUI()
	{
		String wizardIconSource = projectUI_.getWizardIconSource();
		setIconImage (wizardIconSource);

		wizardImageLabel_ = SwingHelper.makeJLabel();
		boxWizardImageLabel_ = SwingHelper.makeBox (BoxLayout.X_AXIS); 
		// The glue placement decides where the image sits inside the full-frame box. LEFT centres
		// it vertically at the left edge. TOP_CENTER centres it horizontally at the top. TOP_LEFT
		// pins it to the top-left corner.
		if (projectUI_.getWizardImageOrientation() == ProjectRunnerFrame.LEFT)
		{
			Box box2 = SwingHelper.makeBox (BoxLayout.Y_AXIS); 
			box2.add (Box.createVerticalGlue());
			box2.add (wizardImageLabel_);
			box2.add (Box.createVerticalGlue());

			boxWizardImageLabel_.add (box2); 
			boxWizardImageLabel_.add (Box.createHorizontalGlue());
		}
		else if (projectUI_.getWizardImageOrientation() == ProjectRunnerFrame.TOP_CENTER)
		{
			boxWizardImageLabel_.add (Box.createHorizontalGlue());
			Box box2 = SwingHelper.makeBox (BoxLayout.Y_AXIS); 
			box2.add (wizardImageLabel_);
			box2.add (Box.createVerticalGlue());

			boxWizardImageLabel_.add (box2); 			
			boxWizardImageLabel_.add (Box.createHorizontalGlue());
		}
		else if (projectUI_.getWizardImageOrientation() == ProjectRunnerFrame.TOP_LEFT)
		{
			Box box2 = SwingHelper.makeBox (BoxLayout.Y_AXIS); 
			box2.add (wizardImageLabel_);
			box2.add (Box.createVerticalGlue());

			boxWizardImageLabel_.add (box2); 
			boxWizardImageLabel_.add (Box.createHorizontalGlue());
		}
		else if (isResizable() && ! WindowsOperatingSystemFamily.isMember (os_))
		{
			Box box2 = SwingHelper.makeBox (BoxLayout.Y_AXIS);
			box2.add (wizardImageLabel_);
			box2.add (Box.createVerticalGlue());
			
			boxWizardImageLabel_.add (box2); 
			boxWizardImageLabel_.add (Box.createHorizontalGlue());
		}
		else
		{
			boxWizardImageLabel_.add (wizardImageLabel_);
		}
		
		Container contentPane = getContentPane();
		contentPane.setLayout (new BorderLayout (0, 0));
		contentPane.setFont (projectUI_.getFont());
		contentPane.setBackground (projectUI_.getBackgroundColor());
		contentPane.setForeground (projectUI_.getForegroundColor());
		// The null layout overrides the BorderLayout set above. Children are positioned only by
		// the explicit setBounds calls here and in sizeChildren.
		contentPane.setLayout (null);
		
		InstallationStateHelper.InstallationMode currentMode = 
			InstallationStateHelper.getInstallationMode();				
		if (currentMode.equals (InstallationStateHelper.InstallationMode.AWT_MODE))
		{
			Panel awtPanel = projectRunnerPanel_.getAWTPanel();
			innerPanel_ = awtPanel;
		}
		else
		{				
			JComponent swingPanel = projectRunnerPanel_.getSwingPanel();		
			innerPanel_ = swingPanel;				
		}
		
		contentPane.add (innerPanel_);
		// The inner panel starts with zero size and gets real bounds in the first sizeChildren
		// call.
		innerPanel_.setBounds (0, 0, 0, 0);
		
		wizardImageIcon_ = getImageIcon (projectUI_.getWizardImageSource());
		contentPane.add (boxWizardImageLabel_);

		// This branch runs only when no positioned orientation is set and the frame is resizable
		// on Windows. The image label is briefly placed in a 1x1 undecorated frame so it is
		// realised while the resizable icon is built against the project width and height. The
		// temporary frame is then disposed.
		if (projectUI_.getWizardImageOrientation() != ProjectRunnerFrame.TOP_CENTER &&
			projectUI_.getWizardImageOrientation() != ProjectRunnerFrame.LEFT && 
			projectUI_.getWizardImageOrientation() != ProjectRunnerFrame.TOP_LEFT &&
			isResizable() && WindowsOperatingSystemFamily.isMember (os_))
		{		
			contentPane.remove (boxWizardImageLabel_);
			JFrame dummyJFrame = SwingHelper.makeJFrame();
			dummyJFrame.setTitle (projectUI_.getLocalizedTitle());
			if (wizardIconSource != null)
			{
				ImageIcon imageIcon = getImageIcon (wizardIconSource);
				if (imageIcon != null)
				{
					dummyJFrame.setIconImage (imageIcon.getImage());
				}
			}
			dummyJFrame.setUndecorated (true);
			dummyJFrame.setSize (1, 1);
			dummyJFrame.getContentPane().add (wizardImageLabel_);
			dummyJFrame.setVisible (true);
			
			wizardImageIcon_ =
				getResizableImageIcon (projectUI_.getWizardImageSource(), 
									   wizardImageLabel_,
									   projectUI_.getWidth(), 
									   projectUI_.getHeight());
			boxWizardImageLabel_.removeAll();	
			boxWizardImageLabel_.add (wizardImageLabel_);
			
			dummyJFrame.dispose();
			contentPane.add (boxWizardImageLabel_);
		} 

		wizardImageLabel_.setIcon (wizardImageIcon_);
		wizardImageLabel_.setBounds (getWizardImageLabelBounds());
	}
	
	private 
	Rectangle getWizardImageLabelBounds()
	{
		// wizardImageIcon_ must already be set; initializeUI assigns it before its first call
		// here. The positioned orientations centre the image on one axis. For example, width 600
		// and an icon 200 wide in TOP_CENTER gives x = 200.
		int width = wizardImageIcon_.getIconWidth();
		int height = wizardImageIcon_.getIconHeight();
		int x = 0;
		int y = 0;
		
		if (projectUI_.getWizardImageOrientation() == ProjectRunnerFrame.TOP_CENTER)
		{
			x = (projectUI_.getWidth() - width) / 2;
		}
		else if (projectUI_.getWizardImageOrientation() == ProjectRunnerFrame.LEFT)
		{
			y = (projectUI_.getHeight() - height) / 2;
		}
			
		return new Rectangle (x, y, width, height);
	}
	  
}
