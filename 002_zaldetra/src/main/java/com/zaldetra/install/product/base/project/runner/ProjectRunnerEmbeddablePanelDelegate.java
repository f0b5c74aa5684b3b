/*
 * Embeds a project runner's own panel inside a larger installer UI as an installation panel.
 * getSwingPanel loads or takes the project, prepares the product sections and mode, builds the
 * ProjectRunner and swaps in the runner UI's Swing panel. Later calls to updatePanel, leavePanel,
 * getSize and setSize forward to that runner UI. The run itself starts on a background thread at
 * most once, and only after the panel has first been shown, as tracked by panelHasBeenShown_ and
 * alreadyRan_. Project, sections, mode and runner can be injected through the setters before
 * getSwingPanel is first called.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ProjectRunnerEmbeddablePanelDelegate extends BaseInstallationPanelDelegate {
    protected ProjectRunner projectRunner_;
    protected Project project_;
    protected List<String> productSections_;
    private String mode_;
    
    /**
     * Set once the background run has started, so later updatePanel calls do not start a second
     * run.
     */
    private boolean alreadyRan_;
    
    public ProjectRunnerEmbeddablePanelDelegate() {
    	super();
    }

    /**
     * The project runner driving this panel.
     * 
     * @return The project runner driving this panel.
     */
    public ProjectRunner getProjectRunner() {
        return projectRunner_;
    }

    /**
     * The project runner driving this panel.
     * 
     * @param projectRunner
     *            The project runner driving this panel.
     */
    public void setProjectRunner(ProjectRunner projectRunner) {
        projectRunner_ = projectRunner;
    }
    
    /**
     * Returns the injected project if one is set. Otherwise it reads /Project.xml from the
     * classpath with XInclude and classpath entities. The read result is not cached here;
     * getSwingPanel stores it. Returns null when the resource stream is null.
     */
    public Project getProject() throws Exception {
    	Project result = project_;
    	
    	if (result == null) {
    		ProjectDOMReader reader = new ProjectDOMReader();
    		reader.setXIncludeAware(true);
    		reader.setEntityResolver(new ClasspathEntityResolver());
    		
    		InputStream is = null;
    		try {
    			is = FileHelper.getInputStream("/Project.xml");
    			if (is != null) {
    				result = reader.readProject(is);
    			}
    		} finally {
                if (is != null) {
                	try {
                		is.close();
                	}
                	catch (Throwable t) {
                	}
                }
            }
    	}
    	
    	return result;
    }
    
    public void setProject(Project project) {
    	project_ = project;
    }

    /**
     * Returns a fresh empty list, which is not stored, when no sections were set. getSwingPanel
     * stores the list it gets, so the sections that initializeProject adds are kept.
     */
    public List<String> getProductSections() {
    	List<String> result = productSections_;
    	
    	if (result == null) {
    		result = new ArrayList<String>();
    	}
    	
    	return result;
    }
    
    public void setProductSections(List<String> productSections) {
    	productSections_ =productSections;
    }
    
    public String getMode() {
    	return mode_;
    }
    
    public void setMode(String mode) {
    	mode_ = mode;
    }

    /**
     * Do the required conditions exist to make this panel run?
     * 
     * @return True if this panel should be shown, false otherwise.
     */
    public boolean conditionsMet() {
        return true;
    }

    /**
     * Returns the panel that was created during initialization.
     * 
     * @return The panel constructed during initialization.
     * 
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#getSwingPanel()
     */
    public JComponent getSwingPanel() {
        // The panel is built only once; later calls return the cached panel.
        if (panel_ == null) {
            panel_ = makeJPanel();
            
            try {
                project_ = getProject();
            	productSections_ = getProductSections();
            	if (productSections_ == null) {
            		productSections_ = new ArrayList<String>();
            	}
            	String mode = getMode();
            	// Passes productSections_ itself, so the sections added during initialization are
            	// the ones later given to runProjectRunner.
            	ProjectRunner.initializeProject(project_, mode, productSections_);

                projectRunner_ = getInitialProjectRunner();

            	// INSTALL is the default. A mode that matches install, uninstall or health_check,
            	// ignoring case, then replaces it.
            	projectRunner_.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.INSTALL);
            	if (EqualsHelper.nullableEqualsIgnoreCase(mode, "install")) {
            		projectRunner_.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.INSTALL);
            	} else if (EqualsHelper.nullableEqualsIgnoreCase(mode, "uninstall")) {
            		projectRunner_.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.UNINSTALL);
            	} else if (EqualsHelper.nullableEqualsIgnoreCase(mode, "health_check")) {
            		projectRunner_.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.HEALTH_CHECK);
            	}
            	File installingDirectory = getInstallingDirectory();
            	if (installingDirectory!=null){
                    projectRunner_.setInstallingDirectory(installingDirectory.getAbsolutePath());
            	}
                // The runner UI is built here. When it exists, its Swing panel replaces the
                // placeholder from makeJPanel, with the cancel button hidden.
                projectRunner_.initializeProjectUI(project_);
                ProjectRunnerPanelDelegate panel = (ProjectRunnerPanelDelegate)projectRunner_.getProjectRunnerUI();
                if (panel != null) {
                    panel.setCancelButtonVisible(false);
                    panel.setFinishButtonMode(getProjectRunnerFinishButtonMode());
                    panel_ = (JPanel)panel.getSwingPanel();
                }
                
    			// The listener is attached to whichever panel_ is returned and calls updatePanel
    			// on the first show only.
    			panel_.addComponentListener(new ComponentAdapter() {
    				public void componentShown(ComponentEvent e) {
    					if (!panelHasBeenShown_) {
    						panelHasBeenShown_ = true;
    		                updatePanel();
    					}
    				}
    			});
            } catch (Throwable t) {
                // Any failure during setup is logged, and the panel is returned as far as it was
                // built, so the caller never sees an exception. If setup fails before the listener
                // is added, updatePanel will never start the run.
                Log.getInstance().logThrowable(this, "Failure to initialize project runner panel", null, t);
            }
        }
        
        return panel_;
    }
    /**
     * Set by the component listener on the first componentShown. Until then, updatePanel does
     * nothing.
     */
    private boolean panelHasBeenShown_;
    
    /**
     * Asks the panel to refresh its contents.
     * 
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#updatePanel()
     */
    public void updatePanel() {
        // Do not initiate the install progress until the panel is visible.
        if (projectRunner_ != null && panelHasBeenShown_) {
            InstallationPanelDelegate panel = (InstallationPanelDelegate)projectRunner_.getProjectRunnerUI();
            if (panel != null) {
                panel.updatePanel();
            }

            if (!alreadyRan_) {
                // The run goes on its own thread, so the UI thread that showed the panel is not
                // blocked while the project runs.
                Thread thread = new Thread() {
                    public void run() {
                        projectRunner_.runProjectRunner(project_, productSections_);
                    }
                };
                thread.start();
                
                alreadyRan_ = true;
            }
        }
    }

    /**
     * The UI is leaving this panel.
     * 
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#leavePanel()
     */
    public void leavePanel() {
        if (projectRunner_ != null) {
            InstallationPanelDelegate panel = (InstallationPanelDelegate)projectRunner_.getProjectRunnerUI();
            if (panel != null) {
                panel.leavePanel();
            }
        }
    }

    /**
     * Gets the preferred size of this UI component.
     * 
     * @return The preferred size of this UI component or null if that size has
     *         not been set.
     * 
     * @see com.zaldetra.install.ui.InstallationPanelDelegate#getSize()
     */
    public Dimension getSize() {
        // Falls back to the base size until a runner UI exists, then reports the runner UI's size
        // instead.
        Dimension result = super.getSize();
        
        if (projectRunner_ != null) {
            InstallationPanelDelegate panel = (InstallationPanelDelegate)projectRunner_.getProjectRunnerUI();
            if (panel != null) {
                result = panel.getSize();
            }
        }
        
        return result;
    }
    
    /**
     * Sets the size of this UI component.
     * 
     * @param d
     *            The size of this UI component.
     */
    public void setSize(Dimension d) {
        // Size changes are ignored until a runner with a UI exists.
        if (d != null && projectRunner_ != null) {
            InstallationPanelDelegate panel = (InstallationPanelDelegate)projectRunner_.getProjectRunnerUI();
            if (panel != null) {
                panel.setSize(d);
            }
        }
    }
    
    public String getMessageBundle() {
    	return "InstallerMessages";
    }

    /**
     * Uses an injected runner when one was set; otherwise it creates a new one.
     */
    protected ProjectRunner getInitialProjectRunner() {
        ProjectRunner result = getProjectRunner();
        if (result == null) {
        	result = new ProjectRunner(true);
        }
        
        return result;
    }
    
    /**
     * The type of mode for the finish button.
     * 
     * @return The type of mode for the finish button.
     */
    protected ProjectRunnerPanelDelegate.FinishButtonMode getProjectRunnerFinishButtonMode() {
        // Subclasses can override this to choose another finish button behaviour for the embedded
        // runner panel.
        return ProjectRunnerPanelDelegate.FinishButtonMode.CLOSE;
    }
}
