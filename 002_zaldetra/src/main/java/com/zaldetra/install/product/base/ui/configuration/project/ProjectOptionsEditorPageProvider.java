/*
 * Decides whether a content resource should open in a project options editor page, and creates
 * that page. handles accepts plain files whose last path segment contains "silent", or small files
 * that parse into a ProjectOptionsConfigurationFile holding at least one setting. createEditorPage
 * builds a ProjectOptionsEditorPage bound to the resource.
 */
package com.zaldetra.install.product.base.ui.configuration.project;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for creating project options editor pages.
 */
public class ProjectOptionsEditorPageProvider extends EditorPageProvider
{
    @Override
    public String getDescription()
    {
        return "Project Options";
    }

    @Override
    public boolean handles(final ContentResource contentResource)
    {
        boolean result = false;

        // Archives and directories are never handled, and neither is a null resource or one whose
        // last path segment is null.
        if (contentResource != null && contentResource.isArchive() == false
                && contentResource.isDirectory() == false)
        {
            String fileName = contentResource.getLastPath();
            if (fileName != null)
            {
                // A name match is enough, without reading the content; "my-silent.cfg" is accepted
                // even if it would not parse.
                if (fileName.indexOf("silent") >= 0)
                {
                    result = true;
                }
                else
                {
                    // Any Throwable from reading the size, reading the bytes or parsing is
                    // swallowed below, leaving result false.
                    try
                    {
                        long size = contentResource.getSize();
                        // The limit is 25 * 1024 = 25600 bytes; larger files are rejected without
                        // being read or parsed.
                        if (size < 25 * 1024)
                        {
                            byte[] bytes = contentResource.getContentAsBytes();
                            ByteArrayInputStream bais = new ByteArrayInputStream(
                                    bytes);
                            BufferedInputStream bis = new BufferedInputStream(
                                    bais);

                            ProjectOptionsConfigurationFile projectOptionsConfigurationFile = new ProjectOptionsConfigurationFile();
                            // A trial parse; the parsed object is discarded once the check below
                            // is done.
                            projectOptionsConfigurationFile.parse(bis);

                            InstallationStateHelper.InstallationMode installationMode = projectOptionsConfigurationFile
                                    .getInstallationMode();
                            String installingDirectory = projectOptionsConfigurationFile
                                    .getInstallingDirectory();

                            List<String> installingFeatureIDs = projectOptionsConfigurationFile
                                    .getInstallingFeatureIDs();
                            List<String> uninstallingFeatureIDs = projectOptionsConfigurationFile
                                    .getUninstallingFeatureIDs();
                            PropertyBundle propertyBundle = projectOptionsConfigurationFile
                                    .getPropertyBundle();
                            Map<Integer, String> mediaLocations = projectOptionsConfigurationFile
                                    .getMediaLocations();

                            // The file counts only if it has a mode or directory, or at least one
                            // entry in any of the four collections; for example, one that parses
                            // with a null mode, a null directory and all collections empty is
                            // rejected.
                            if (installationMode != null
                                    || installingDirectory != null
                                    || (installingFeatureIDs != null && installingFeatureIDs
                                            .size() > 0)
                                    || (uninstallingFeatureIDs != null && uninstallingFeatureIDs
                                            .size() > 0)
                                    || (propertyBundle != null && propertyBundle
                                            .size() > 0)
                                    || (mediaLocations != null && mediaLocations
                                            .size() > 0))
                            {
                                result = true;
                            }
                        }
                    }
                    catch (@SuppressWarnings("unused") Throwable t)
                    { // Nothing to do here.
                    }
                }
            }
        }

        return result;
    }

    @Override
    public EditorPage createEditorPage(final ContentResource contentResource)
            throws IOException
    {
        // The page is only bound to the resource here; parsing is done by the page's reload.
        ProjectOptionsEditorPage result = new ProjectOptionsEditorPage();
        result.setContentResource(contentResource);
        return result;
    }
}
