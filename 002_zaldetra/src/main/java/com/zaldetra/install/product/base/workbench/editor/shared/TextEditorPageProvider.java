package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;

/**
 * Supplies text editor pages for any plain resource. It is the catch-all
 * provider, so it is registered after the more specific ones.
 */
public class TextEditorPageProvider
	extends EditorPageProvider
{
	@Override
	public String getDescription()
	{
		return "Text";
	}

	@Override
	public boolean handles(ContentResource contentResource)
	{
		// Archives and directories are never handled; every other resource is shown as text.
		return contentResource != null && !contentResource.isArchive() && !contentResource.isDirectory();
	}

	@Override
	public EditorPage createEditorPage(ContentResource contentResource)
		throws IOException
	{
		// Every call gives a new page bound to the given resource.
		TextEditorPage result = new TextEditorPage();
		result.setContentResource(contentResource);
		return result;
	}
}
