package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * An <code>EntityResolver</code> that reads external entities (DTDs, schemas
 * and included documents) from the classpath, so that they can ship in the
 * jar instead of beside the XML file. The path of the system ID is looked up
 * as a classpath resource first, then its file name alone at the root of the
 * classpath. An entity found in neither place is left to the parser, which
 * opens the system ID itself.
 */
public class ClasspathEntityResolver
	implements EntityResolver
{
	/**
	 * Resolves an external entity from the classpath.
	 * 
	 * @param publicId The public ID of the entity, unused.
	 * @param systemId The system ID (an URI) of the entity.
	 * 
	 * @return The entity read from the classpath, or <code>null</code> to let the parser
	 *         open the system ID.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
	{
		InputSource result = null;
		if (systemId != null)
		{
			// Backslashes become slashes first, so a Windows path is split on '/' just like a URI.
			String path = systemId.replace('\\', '/');
			// Drop a scheme such as "file:" or "http:", and the authority after it
			int schemeIndex = path.indexOf(':');
			// A colon at index 0 or 1 is not taken for a scheme, so a drive letter stays in the
			// path: "C:\dtd\a.dtd" becomes "/C:/dtd/a.dtd".
			if (schemeIndex > 1)
			{
				path = path.substring(schemeIndex + 1);
				if (path.startsWith("//")) //$NON-NLS-1$
				{
					int authorityEnd = path.indexOf('/', 2);
					path = (authorityEnd < 0) ? "" : path.substring(authorityEnd); //$NON-NLS-1$
				}
			}
			if (!path.startsWith("/")) //$NON-NLS-1$
			{
				path = "/" + path; //$NON-NLS-1$
			}
			InputStream is = FileHelper.getInputStream(path);
			if (is == null)
			{
				String name = path.substring(path.lastIndexOf('/') + 1);
				if (name.length() > 0)
				{
					is = FileHelper.getInputStream("/" + name); //$NON-NLS-1$
				}
			}
			if (is != null)
			{
				result = new InputSource(is);
				result.setPublicId(publicId);
				result.setSystemId(systemId);
			}
		}
		return result;
	}
}
