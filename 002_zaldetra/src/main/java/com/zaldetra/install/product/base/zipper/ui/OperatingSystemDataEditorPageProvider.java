/*
 * Registers OperatingSystemDataEditorPage for content resources whose name ends in
 * OperatingSystemData.xml. handles decides whether a resource qualifies, and createEditorPage
 * returns a new page bound to that resource.
 */
package com.zaldetra.install.product.base.zipper.ui;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;

public class OperatingSystemDataEditorPageProvider
    extends
        EditorPageProvider
    {// begin OperatingSystemDataEditorPageProvider

    @Override
    public String getDescription()
        {// begin getDescription
        return "OperatingSystemData.xml";
        }// end getDescription


    /**
     * Returns true only for a resource that is neither an archive nor a directory and whose last
     * path component ends with the name, case-sensitive. This also matches names such as
     * "MyOperatingSystemData.xml". A null resource or a null last path gives false.
     */
    @Override
    public boolean handles(ContentResource contentResource)
        {// begin handles
        boolean result = false;
        if (contentResource != null)
            {// begin contentResources != null
            if (!contentResource.isArchive() && !contentResource.isDirectory())
                {// begin leaf resource
                String lastPathComponent = contentResource.getLastPath();
                if (lastPathComponent != null)
                    {// begin
                    if (lastPathComponent.endsWith("OperatingSystemData.xml"))
                        result = true;
                    }// end
                }// end leaf resource
            }// end contentResources != null
        return result;
        }// end handles


    /**
     * Only attaches the resource to the new page. Its content is read later, when reload is called
     * on the page.
     */
    @Override
    public EditorPage createEditorPage(
        ContentResource contentResource)
        throws IOException
        {// begin createEditorPage
        OperatingSystemDataEditorPage result = new OperatingSystemDataEditorPage();
        result.setContentResource(contentResource);
        return result;
        }// end createEditorPage



    }// end OperatingSystemDataEditorPageProvider
