package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Supplies image editor pages for plain resources whose name ends with a
 * suffix that the Java image readers know (gif, jpg, png, bmp, ...).
 */
public class ImageEditorPageProvider
	extends EditorPageProvider
{
	@Override
	public String getDescription()
	{
		return "Image";
	}

	@Override
	public boolean handles(ContentResource contentResource)
	{
		boolean result = false;

		// Archives and directories are never handled; only a plain resource is checked.
		if (contentResource != null && !contentResource.isArchive() && !contentResource.isDirectory())
		{
			String fileName = contentResource.getLastPath();
			if (fileName != null)
			{
				// Locale.US avoids locale-dependent case mapping. "PHOTO.PNG" still matches the
				// "png" suffix.
				String lowerCaseFileName = fileName.toLowerCase(Locale.US);
				// The suffixes come from the image readers present at call time, so added readers
				// widen what is handled.
				String[] suffixes = ImageIO.getReaderFileSuffixes();
				for (int i = 0; !result && i < suffixes.length; i++)
				{
					// The dot is required, so "photo.png" matches but "photopng" does not.
					if (lowerCaseFileName.endsWith("." + suffixes[i].toLowerCase(Locale.US)))
						result = true;
				}
			}
		}

		return result;
	}

	@Override
	public EditorPage createEditorPage(ContentResource contentResource)
		throws IOException
	{
		ImageEditorPage result = new ImageEditorPage();
		result.setContentResource(contentResource);
		return result;
	}
}
