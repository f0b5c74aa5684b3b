package com.zaldetra.install.utility.io.content;

/**
 * Notified when a user selects a content resource.
 */
public interface ContentResourceListener {

	/**
	 * Notified when a user selects a content resource.
	 */
	void contentResourceSelected(final ContentResource contentResource);
}
