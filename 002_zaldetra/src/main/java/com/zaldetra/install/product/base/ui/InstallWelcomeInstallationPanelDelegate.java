/*
 * Builds the localized texts shown on the install welcome screen: a header, a first bottom label
 * and a second bottom label. The header and first label take one argument, the localized product
 * name with version. When the builder is a ProjectRunner whose project's first product carries a
 * hotfix, patch or service pack update, that argument gets the update's title and ID appended. The
 * first label switches to its upgrade wording when the installing version is newer than the
 * installed one, or whenever an update is running. The second label is filled only on
 * Windows-family systems.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.util.List;

/**
 * Standard welcome screen. If you don't need a special welcome screen, use this one to save
 * yourself some effort and ensure correct messages etc.
 * 
 */
public class InstallWelcomeInstallationPanelDelegate extends WelcomeInstallationPanelDelegate
{
    /**
     * The message to use for the header label.
     */
    private static final String LABEL_HEADER_MESSAGE = "installWelcomePanel.labelHeader";

    /**
     * The first message to use for the bottom wrapped label.
     */
    private static final String LABEL1_MESSAGE = "installWelcomePanel.label1";

    /**
     * The first message to use for the bottom wrapped label when upgrading.
     */
    private static final String LABEL1_UPGRADE_MESSAGE = "installWelcomePanel.label1upgrade";

    /**
     * Key for the second bottom label, looked up only when the operating system is in the Windows
     * family.
     */
    private static final String LABEL2_MESSAGE = "installWelcomePanel.label2";

    /**
     * Looked up in the "CommonMessages" bundle, not this panel's bundle, and placed between the
     * product name and the hotfix ID.
     */
    private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle";

    /**
     * Looked up in "CommonMessages" and placed between the product name and the patch ID.
     */
    private static final String PATCH_MESSAGE = "patch.inlineTitle";

    /**
     * Looked up in "CommonMessages" and placed between the product name and the service pack ID.
     */
    private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";

    /**
     * Gets the message bundle for this panel.
     * 
     * @return The message bundle.
     */
    public String getMessageBundle()
    {
        // Bundle for the header and both labels; the update titles come from "CommonMessages"
        // instead.
        return "InstallerMessages";
    }

    /**
     * Gets the header message for this panel.
     * 
     * @return The header message for this panel.
     */
    protected String getHeaderMessage()
    {
        // Argument zero defaults to the localized name with version and is replaced only by the
        // update branch below.
        String productRootName = localizeProductNameWithVersion();
        String[] resourceArguments =
        { productRootName };
        // Calling this first is what makes the cast of the builder to ProjectRunner below safe,
        // because it returns true only after an instanceof check and the same null and empty
        // checks that are repeated here.
        boolean runningUpdate = determineIfRunningUpdate();
        
        if (runningUpdate)
        {
            InstallationPanelBuilder builder = getBuilder();
            ProjectRunner projectRunner = (ProjectRunner) builder;
            Project project = projectRunner.getProject();

            if (project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0)
                {
                    ProjectProduct projectProduct = projectProducts.get(0);
                    if (projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if (projectUpdate != null)
                        {
                            // With a product text of "Product 2.0", a hotfix title of "Hotfix" and
                            // ID 12, the argument becomes "Product 2.0 Hotfix 12". An update of
                            // any other subtype leaves the plain product name in place.
                            if (projectUpdate instanceof ProjectHotfix)
                            {
                                ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                                String hotfixMessage =
                                        localizeMessage("CommonMessages", HOTFIX_MESSAGE);
                                resourceArguments[0] =
                                        productRootName + " " + hotfixMessage + " "
                                                + hotfix.getHotfixID();
                            }
                            else if (projectUpdate instanceof ProjectPatch)
                            {
                                ProjectPatch patch = (ProjectPatch) projectUpdate;
                                String patchMessage =
                                        localizeMessage("CommonMessages", PATCH_MESSAGE);
                                resourceArguments[0] =
                                        productRootName + " " + patchMessage + " "
                                                + patch.getPatchID();
                            }
                            else if (projectUpdate instanceof ProjectServicePack)
                            {
                                ProjectServicePack servicePack =
                                        (ProjectServicePack) projectUpdate;
                                String servicePackMessage =
                                        localizeMessage("CommonMessages", SERVICE_PACK_MESSAGE);
                                resourceArguments[0] =
                                        productRootName + " " + servicePackMessage + " "
                                                + servicePack.getServicePackID();
                            }
                        }
                    }
                }
            }
        }
        
        // The header key never changes; only the argument passed into it differs between a normal
        // install and an update.
        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE, resourceArguments);
    }

    /**
     * Gets the first bottom label message for this panel.
     * 
     * @return The first bottom label message for this panel.
     */
    protected String getLabel1Message()
    {
        // The key starts as the standard text and can switch to the upgrade text by two routes:
        // the version comparison below or a running update.
        String resourceKey = LABEL1_MESSAGE;
        String productRootName = localizeProductNameWithVersion();
        String[] resourceArguments =
        { productRootName };

        // The version comparison runs only when an installed configuration was detected; a fresh
        // install skips it.
        if (getInstalledConfiguration() != null)
        {
            // Any Throwable raised while reading products or versions is swallowed, so a failure
            // here leaves the standard key in place.
            try
            {
                Product currentProduct = getInstallingConfiguration().getProduct();
                Product detectedProduct = getInstalledConfiguration().getProduct();
                if ((currentProduct != null) && (detectedProduct != null))
                {
                    Version currentVersion = currentProduct.getVersion();
                    Version detectedVersion = detectedProduct.getVersion();
                    VersionComparator versionComparator = new VersionComparator(null);
                    // Only a strictly newer installing version counts; an equal or older version
                    // keeps the standard text.
                    if (versionComparator.compare(currentVersion, detectedVersion) > 0)
                    {
                        // When this property is set, the standard text is kept even on an upgrade.
                        if (isProperty("SHOW_INSTALL_DIRECTORY_SELECTION_ON_UPGRADE") == false)
                        {
                            resourceKey = LABEL1_UPGRADE_MESSAGE;
                        }
                    }
                }
            }
            catch (Throwable t)
            {
            }
        }
        
        // A running update forces the upgrade key, overriding the version comparison and the
        // property check above.
        boolean runningUpdate = determineIfRunningUpdate();
        
        if (runningUpdate)
        {
            // The cast below is safe because a true result from determineIfRunningUpdate means the
            // builder is a ProjectRunner.
            resourceKey = LABEL1_UPGRADE_MESSAGE;
            InstallationPanelBuilder builder = getBuilder();
            ProjectRunner projectRunner = (ProjectRunner) builder;
            Project project = projectRunner.getProject();

            if (project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0)
                {
                    ProjectProduct projectProduct = projectProducts.get(0);
                    if (projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if (projectUpdate != null)
                        {
                            // Same suffix rule as the header: for example "Product 2.0 Patch 3"
                            // for a patch titled "Patch" with ID 3, and the plain name for other
                            // update subtypes.
                            if (projectUpdate instanceof ProjectHotfix)
                            {
                                ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                                String hotfixMessage =
                                        localizeMessage("CommonMessages", HOTFIX_MESSAGE);
                                resourceArguments[0] =
                                        productRootName + " " + hotfixMessage + " "
                                                + hotfix.getHotfixID();
                            }
                            else if (projectUpdate instanceof ProjectPatch)
                            {
                                ProjectPatch patch = (ProjectPatch) projectUpdate;
                                String patchMessage = localizeMessage("CommonMessages", PATCH_MESSAGE);
                                resourceArguments[0] =
                                        productRootName + " " + patchMessage + " "
                                                + patch.getPatchID();
                            }
                            else if (projectUpdate instanceof ProjectServicePack)
                            {
                                ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                                String servicePackMessage =
                                        localizeMessage("CommonMessages", SERVICE_PACK_MESSAGE);
                                resourceArguments[0] =
                                        productRootName + " " + servicePackMessage + " "
                                                + servicePack.getServicePackID();
                            }
                        }
                    }
                }
            }
        }        

        // The chosen key is looked up in this panel's bundle, with the possibly extended product
        // text as its only argument.
        return localizeMessage(getMessageBundle(), resourceKey, resourceArguments);
    }

    /**
     * Gets the second bottom label message for this panel.
     * 
     * @return The second bottom label message for this panel.
     */
    protected String getLabel2Message()
    {
        // Stays empty on non-Windows systems, so the second label shows no text there.
        String result = "";

        if (WindowsOperatingSystemFamily.isMember(os_))
        {
            result = localizeMessage(getMessageBundle(), LABEL2_MESSAGE);
        }

        return result;
    }
    
    /**
     * Returns true only when the builder is a ProjectRunner, its project is not null, the product
     * list is non-empty, the first product is not null and that product has an update. Only the
     * first product in the list is ever examined; the others are ignored.
     */
    private boolean determineIfRunningUpdate()
    {
        boolean result = false;
        InstallationPanelBuilder builder = getBuilder();

        if (builder instanceof ProjectRunner)
        {
            ProjectRunner projectRunner = (ProjectRunner) builder;
            Project project = projectRunner.getProject();

            if (project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0)
                {
                    ProjectProduct projectProduct = projectProducts.get(0);
                    if (projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if (projectUpdate != null)
                        {
                            result = true;
                        }
                    }
                }
            }
        }
        
        return result;
    }
}
