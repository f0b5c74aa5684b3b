package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;

/**
 * A user interface page provider used to display and edit a ProductRegistry.xml file (and
 * other files compatible with the format of such a file).
 */
public class ProductRegistryEditorPageProvider extends EditorPageProvider
{
	/**
	 * Gets the product registry editor page provider's descriptive name.
	 *
	 * @return The  product registry editor page provider's descriptive name.
	 */
	@Override
	public String getDescription()
	{
		return "ProductRegistry.xml";
	}

	/**
	 * Determines whether or not this provider and the editor pages it provides can display and edit the specified file.
	 *
	 * @param contentResource The file that may or may not be handled by the editor pages provided by this
	 * provider.
	 *
	 * @return True if the specified file may be handled by the editor pages provided by this provider; otherwise,
	 * false.
	 */
	@Override
	public boolean handles(ContentResource contentResource)
	{
		boolean result = false;

		if (contentResource != null)
		{
			// Archives and directories are never handled, even if their last path segment ends
			// with the registry name.
			if (!contentResource.isArchive())
			{
				if (!contentResource.isDirectory())
				{
					String fileName = contentResource.getLastPath();
					if (fileName != null)
					{
						// The match is a plain suffix test, so any name ending in
						// ProductRegistry.xml is accepted, such as a copy with a prefix. The test
						// is case sensitive.
						if (fileName.endsWith("ProductRegistry.xml"))
							result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Creates an editor page for the specified file.
	 *
	 * @param contentResource The file that is to be displayed and edited by this editor page.
	 *
	 * @return The created editor page.
	 */
	@Override
	public EditorPage createEditorPage(ContentResource contentResource)
	 throws IOException
	{
		ProductRegistryEditorPage result = new ProductRegistryEditorPage();
		// The page is created without content. The registry is read later, when reload is called.
		result.setContentResource(contentResource);
		return result;
	}
}
