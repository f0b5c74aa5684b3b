package com.zaldetra.install.product.base.ui.task.configuration;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;

/**
 * An {@link EditorPageProvider} for installation task configurations.
 * 
 */
public class InstallationTaskConfigurationEditorPageProvider
    extends EditorPageProvider
{
    /**
     * Get the description of the types which this {@link EditorPageProvider}
     * handles.
     * 
     * @return The description.
     */
    public String getDescription()
    {
        return "InstallationTaskConfiguration.xml";
    }
    
    /**
     * Validate if this {@link EditorPageProvider} can provide an
     * {@link EditorPage} for a {@link ContentResource}.
     * 
     * @param contentResource The {@link ContentResource} on which
     * this operation will be performed.
     * 
     * @return If this {@link EditorPageProvider} can provide an
     * {@link EditorPage} for a {@link ContentResource}.
     */
    public boolean handles(ContentResource contentResource)
    {
        boolean result = false;
        
        // Archives and directories are rejected even if their names match.
        if
        (
            contentResource != null &&
            !contentResource.isArchive() &&
            !contentResource.isDirectory()
        )
        {
            String fileName = contentResource.getLastPath();
            if (fileName != null)
            {
                // Suffix match, so any name ending in one of the three file names is accepted; for
                // example, a name like MyInstalledConfiguration.xml also matches. The match is
                // case-sensitive.
                if (fileName.endsWith("InstallationTaskConfiguration.xml"))
                {
                    result = true;
                }
                else if
                (
                    fileName.endsWith("InstalledConfiguration.xml") ||
                    fileName.endsWith("InstallingConfiguration.xml")
                )
                {
                    // these filenames are handled as well
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Create an {@link EditorPage} on a {@link ContentResource}, upon which
     * an operation will be performed.
     * 
     * @param contentResource The {@link ContentResource} to be viewed/edited.
     * 
     * @return The {@link EditorPage}.
     * 
     * @throws IOException If an error occurs when creating the
     * {@link EditorPage}.
     */
    public EditorPage createEditorPage(ContentResource contentResource)
        throws IOException
    {
        // Content is not read here; the page loads it when reload is called.
        InstallationTaskConfigurationEditorPage result =
            new InstallationTaskConfigurationEditorPage();
        result.setContentResource(contentResource);
        
        return result;
    }
}
