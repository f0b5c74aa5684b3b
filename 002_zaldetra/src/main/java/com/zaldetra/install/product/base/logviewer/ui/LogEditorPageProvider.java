/*
 * Tells the workbench editor framework which content a log editor page can show, and builds that
 * page. A resource qualifies only when it is not null, not an archive, not a directory, and its
 * last path contains one of three fixed log file names. createEditorPage then wraps the resource
 * in a new LogEditorPage.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;

public class LogEditorPageProvider
	extends EditorPageProvider
{
    /* (non-Javadoc)
     * @see com.zaldetra.install.product.base.workbench.editor.EditorPageProvider#getDescription()
     */
    @Override
    public String getDescription()
    {
        return (".log");
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.product.base.workbench.editor.EditorPageProvider#handles(com.zaldetra.install.utility.io.content.ContentResource)
     */
    @Override
    public boolean handles(ContentResource contentResource)
    {
        boolean result = false;
        
        if (contentResource != null && ! contentResource.isArchive() && ! contentResource.isDirectory())
        {
            String fileName = contentResource.getLastPath();
            if (fileName != null)
            {
                // indexOf matches the name anywhere in the last path, so e.g.
                // "old_install_log.txt.bak" is accepted too; matching is case-sensitive.
                if (fileName.indexOf("install_log.txt") >= 0)
                    result = true;
                else if (fileName.indexOf("configuration_log.txt") >= 0)
                    result = true;
                else if (fileName.indexOf("framework_base_tools_log.txt") >= 0)
                    result = true;
            }
        }
        
        return result;
    }
    
    @Override
    public EditorPage createEditorPage(ContentResource contentResource)
        throws IOException
    {
        LogEditorPage result = new LogEditorPage();
        // The page is handed the same resource that handles accepted.
        result.setContentResource(contentResource);
        return (result);
    }
}
