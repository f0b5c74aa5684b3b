/*
 * Builds the welcome text the uninstaller shows, reading message keys from the
 * "UninstallerMessages" bundle. The header and first label both start from the localized product
 * name with version, and when determineIfRunningUpdate finds an update on the project's first
 * product, they append a localized hotfix, patch or service pack title and that update's ID. The
 * second label is filled only on Windows-family systems. Both header and first label call
 * determineIfRunningUpdate before casting the builder, so that check must stay ahead of the cast.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.util.List;

/**
 * This is the WelcomeInstallationPanelDelegate for usage
 * with the UninstallerInstallationPanelBuilder.
 */
public class UninstallWelcomeInstallationPanelDelegate
    extends WelcomeInstallationPanelDelegate {

    /*
     * MESSAGE FILE KEYS
     */
    private static final String LABEL_HEADER_MESSAGE = "uninstallWelcomePanel.labelHeader";
    /**
     * Key for the first body label; its text receives the same product-or-update argument as the
     * header.
     */
    private static final String LABEL1_MESSAGE = "uninstallWelcomePanel.label1";
    /**
     * Key for the second label, which is looked up only when the operating system is in the
     * Windows family.
     */
    private static final String LABEL2_MESSAGE = "uninstallWelcomePanel.label2";
    
    /**
     * These three titles are looked up in the shared "CommonMessages" bundle, not in this panel's
     * own bundle.
     */
    private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle";
    private static final String PATCH_MESSAGE = "patch.inlineTitle";
    private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";
    
    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
     */
    @Override
    public String getMessageBundle () {
        // Every panel-specific key in this class (header and both labels) is resolved against this
        // bundle name.
        return "UninstallerMessages";
    }

    
    /**
     * @see com.zaldetra.install.product.base.ui.WelcomeInstallationPanelDelegate#getHeaderMessage()
     */
    @Override
    protected String getHeaderMessage () {
    	         
    	// Default single argument: the product name with version, used unchanged when no update is
    	// running.
    	String productRootName = localizeProductNameWithVersion ( );
    	String[] resourceArguments = new String[] { productRootName };
    	
    	// is this an update?
    	boolean runningUpdate = determineIfRunningUpdate();
    	
    	// The cast to ProjectRunner below relies on determineIfRunningUpdate having already
    	// confirmed the builder is a ProjectRunner; calling it first is what keeps the cast from
    	// failing.
    	if ( runningUpdate ) {
    		// welcome { productName } { update_type } { Update_id }            
    		InstallationPanelBuilder builder = getBuilder ( );
    		ProjectRunner projectRunner = ( ProjectRunner ) builder;
    		Project project = projectRunner.getProject ( );
    		
    		if(project != null ) {
    			List<ProjectProduct> projectProducts = project.getProjectProducts();
    			
    			if(projectProducts != null && projectProducts.size() > 0) {     				 
    				// Only the first project product is examined; any further products are
    				// ignored.
    				ProjectProduct projectProduct = projectProducts.get(0);
    				
    				if ( projectProduct != null ) {
    					ProjectUpdate projectUpdate = projectProduct.getProjectUpdate ( );
    					if ( projectUpdate != null ) {     						
    						// The update types are tested in this order, and an update of any
    						// other type leaves the argument as the plain name. Example: name "P
    						// 2.0", title "T" and ID "7" give "P 2.0 T 7".
    						if ( projectUpdate instanceof ProjectHotfix ) {
    							ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
    							String hotfixMessage = localizeMessage ( "CommonMessages", HOTFIX_MESSAGE );
    							
    							resourceArguments[0] = productRootName + " " + hotfixMessage + " " + hotfix.getHotfixID();
    						}
    						else if ( projectUpdate instanceof ProjectPatch ) {
    							ProjectPatch patch = (ProjectPatch) projectUpdate;
    							String patchMessage = localizeMessage ( "CommonMessages", PATCH_MESSAGE );
    							
    							resourceArguments[0] = productRootName + " " + patchMessage + " " + patch.getPatchID();
    						}
    						else if ( projectUpdate instanceof ProjectServicePack ) {
    							ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
    							String servicePackMessage = localizeMessage ( "CommonMessages", SERVICE_PACK_MESSAGE );
    							
    							resourceArguments[0] = productRootName + " " + servicePackMessage + " " + servicePack.getServicePackID();
    						}
    					}
    				}
    			}
    		}
    	}
    	
    	// The header key receives exactly one argument, either the plain name or the name extended
    	// with the update title and ID.
    	return localizeMessage ( getMessageBundle ( ), LABEL_HEADER_MESSAGE, resourceArguments );
    }


    /**
     * @see com.zaldetra.install.product.base.ui.WelcomeInstallationPanelDelegate#getLabel1Message()
     */
    @Override
    protected String getLabel1Message () {
        // Follows the same steps as getHeaderMessage; only the resource key differs.
        String resourceKey  = LABEL1_MESSAGE;
        String productRootName =  localizeProductNameWithVersion ( );
        String[] resourceArguments  =  new String[] { productRootName };
                
        // is this an update?
    	boolean runningUpdate = determineIfRunningUpdate();
    	
    	if ( runningUpdate ) {    		
            // welcome { productName } { update_type } { Update_id }
    		InstallationPanelBuilder builder = getBuilder ( );
    		ProjectRunner projectRunner = ( ProjectRunner ) builder;
    		Project project = projectRunner.getProject ( );
    		
    		if(project != null ) {
    			List<ProjectProduct> projectProducts = project.getProjectProducts();
    			
    			if(projectProducts != null && projectProducts.size() > 0) {     				 
    				ProjectProduct projectProduct = projectProducts.get(0);
    				
    				if ( projectProduct != null ) {
    					ProjectUpdate projectUpdate = projectProduct.getProjectUpdate ( );
    					if ( projectUpdate != null ) {
    						if ( projectUpdate instanceof ProjectHotfix ) {
    							ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
    							String hotfixMessage = localizeMessage ( "CommonMessages", HOTFIX_MESSAGE );
    							
    							resourceArguments[0] = productRootName + " " + hotfixMessage + " " + hotfix.getHotfixID();
    						}
    						else if ( projectUpdate instanceof ProjectPatch ) {
    							ProjectPatch patch = (ProjectPatch) projectUpdate;
    							String patchMessage = localizeMessage ( "CommonMessages", PATCH_MESSAGE );
    							
    							resourceArguments[0] = productRootName + " " + patchMessage + " " + patch.getPatchID();
    						}
    						else if ( projectUpdate instanceof ProjectServicePack ) {
    							ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
    							String servicePackMessage = localizeMessage ( "CommonMessages", SERVICE_PACK_MESSAGE );
    							
    							resourceArguments[0] = productRootName + " " + servicePackMessage + " " + servicePack.getServicePackID();
    						}
    					}
    				}
    			}
    		}
        }
        
        return localizeMessage ( getMessageBundle ( ), resourceKey, resourceArguments );
    }


    /**
     * @see com.zaldetra.install.product.base.ui.WelcomeInstallationPanelDelegate#getLabel2Message()
     */
    @Override
    protected String getLabel2Message () {
        String result = ""; // default result.

        // os_ is inherited; on any non-Windows system the label text stays the empty string set
        // above.
        if ( WindowsOperatingSystemFamily.isMember ( os_ ) ) {
            result = localizeMessage ( getMessageBundle ( ), LABEL2_MESSAGE );
        }

        return result;
    }
    
    
    /**
     * Helper method to determine if we're running an update,
     * or if we're running a normal uninstall.
     * @return boolean saying whether we're running an update.
     */
    private boolean determineIfRunningUpdate() {
    	// to contain the result.
    	boolean result = false;
    	
    	// get builder.
    	InstallationPanelBuilder builder = getBuilder ( );
    	
    	// assume not, unless otherwise.
    	if ( !(builder instanceof ProjectRunner) ) {
    		// Builders that are not ProjectRunner instances never count as running an update.
    		return false;
    	}
    	
		ProjectRunner projectRunner = ( ProjectRunner ) builder;
		Project project = projectRunner.getProject ( );
		
		if(project != null ) {
			List<ProjectProduct> projectProducts = project.getProjectProducts();
			
			// A null or empty product list leaves the result false.
			if(projectProducts != null && projectProducts.size() > 0) {     				 
				ProjectProduct projectProduct = projectProducts.get(0);
				
				if ( projectProduct != null ) {
					ProjectUpdate projectUpdate = projectProduct.getProjectUpdate ( );
					// The update's subtype is not checked here, so an update that is none of the
					// three known types still returns true, yet the messages fall back to the
					// plain product name.
					if ( projectUpdate != null ) {
						result = true;
					}
				}
			}
		}
		
		// return
		return result;
    }
}
