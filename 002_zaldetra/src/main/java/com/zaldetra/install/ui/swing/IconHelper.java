package com.zaldetra.install.ui.swing;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.io.InputStream;

import javax.swing.ImageIcon;

public final class IconHelper {

    /**
     * Get an image icon from a file, or else from the stream that
     * <code>FileHelper</code> resolves for the source.
     *
     * @param source the source of the image
     * @return the image icon, or null if it could not be loaded
     */
    public static ImageIcon getImageIcon(String source) {
        ImageIcon result = null;
        try{
            if (source != null) {
                File imageFile = new File(source);
                // An existing file path is loaded directly; otherwise FileHelper resolves the
                // source to a stream.
                if (imageFile.exists()) {
                    result = new ImageIcon(source);
                } else {
                    InputStream is = null;
                    try {
                        is = FileHelper.getInputStream(
                                source);
                        if (is != null) {
                            byte[] imageBytes = FileHelper.readStreamAsBytes(is);
                            // A missing stream or an empty read leaves the result null instead of
                            // making an empty image.
                            if ((imageBytes != null) &&
                                    (imageBytes.length > 0)) {
                                result = new ImageIcon(imageBytes);
                            }
                        }
                    } finally {
                        // The stream is closed even when reading fails; an error on close is
                        // ignored so it cannot hide the icon or an earlier error.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Throwable t) {
                                // Ignore failures when closing.
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Log.getInstance().logThrowable(IconHelper.class,
                    "Failed to get image icon",
                    source,
                    t);
        }
        return result;
    }

    /**
     * Constructor.
     */
    private IconHelper() {
    }
}
