package com.zaldetra.install.ui.swing.text.html;

import java.net.URL;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * An image view that looks the img src up on the classpath first (for example
 * src="images/status-PNG-16x16/status-16-warning.png"), so HTML built in memory, which has no base
 * URL, can show images shipped with the code. A src not on the classpath is resolved as the
 * standard view does; an image found nowhere shows the standard broken-image icon.
 */
public class ClasspathImageView extends ImageView
{
	/**
	 * Creates a new view for the img element.
	 *
	 * @param element The img element
	 */
	public ClasspathImageView(Element element)
	{
		super(element);
	}

	/**
	 * @see javax.swing.text.html.ImageView#getImageURL()
	 */
	@Override
	public URL getImageURL()
	{
		URL result = null;
		String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
		if (src != null) {
			// ClassLoader.getResource takes names without a leading slash, so "/images/a.png" and
			// "images/a.png" find the same resource.
			String resource = src.startsWith("/") ? src.substring(1) : src; //$NON-NLS-1$
			ClassLoader classLoader = ClasspathImageView.class.getClassLoader();
			// The class loader is null when the bootstrap loader loaded this class; then only the
			// standard lookup runs.
			if (classLoader != null) {
				result = classLoader.getResource(resource);
			}
		}
		if (result == null) {
			result = super.getImageURL();
		}
		return result;
	}
}
