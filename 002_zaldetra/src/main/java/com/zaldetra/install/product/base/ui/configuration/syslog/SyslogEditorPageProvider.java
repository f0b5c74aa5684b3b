/*
 * Lets the editor workbench open syslog files: handles accepts a non-null resource that is neither
 * an archive nor a directory and whose last path segment contains "syslog" in any letter case, and
 * createEditorPage wraps that resource in a new SyslogEditorPage.
 */
package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;
import java.util.Locale;

public class SyslogEditorPageProvider extends EditorPageProvider
{

	public SyslogEditorPageProvider()
	{
	}

	public String getDescription()
	{
		return "Syslog";
	}

	public boolean handles(ContentResource file)
	{
		boolean result = false;
		String fileName;
		if(file != null && !file.isArchive() && !file.isDirectory())
		{
			fileName = file.getLastPath();
			if(fileName != null)
			{
				// Locale.US keeps lower-casing independent of the default locale, so the match
				// works the same on every system.
				String lowerCaseFileName = fileName.toLowerCase(Locale.US);
				if(lowerCaseFileName.contains("syslog"))
					result = true;
			}
		}
		return result;
	}

	public EditorPage createEditorPage(ContentResource file)
		throws IOException
	{
		SyslogEditorPage result = new SyslogEditorPage();
		result.setContentResource(file);
		return result;
	}
}
