/*
 * Names the XML attributes and elements of the video document format; VideoDOMReader and
 * VideoDOMWriter both implement this interface, so the names are in scope there without
 * qualification.
 */
package com.zaldetra.install.ui.video.io;

public abstract interface VideoDataXMLConstants
{

    /**
     * ATTRIBUTE_ names are XML attributes: the six version parts sit on the modelVersion element,
     * type on videoDetail and locale on videoDetailMessage.
     */
    public static final String ATTRIBUTE_LOCALE = "locale";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_PRODUCT = "product";
    public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
    public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
    public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
    public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
    public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
    /**
     * ELEMENT_ names are element tags: video is the root, and x, y, width, height and fileName are
     * children of videoCaptureFile.
     */
    public static final String ELEMENT_CONTENT = "content";
    public static final String ELEMENT_FILE_NAME = "fileName";
    public static final String ELEMENT_HEIGHT = "height";
    public static final String ELEMENT_MODEL_VERSION = "modelVersion";
    public static final String ELEMENT_TIMESTAMP = "timestamp";
    public static final String ELEMENT_VIDEO = "video";
    public static final String ELEMENT_VIDEO_CAPTURE = "videoCapture";
    public static final String ELEMENT_VIDEO_CAPTURE_FILE = "videoCaptureFile";
    public static final String ELEMENT_VIDEO_DETAIL = "videoDetail";
    public static final String ELEMENT_VIDEO_DETAILS = "videoDetails";
    public static final String ELEMENT_VIDEO_DETAIL_MESSAGE = "videoDetailMessage";
    public static final String ELEMENT_WIDTH = "width";
    public static final String ELEMENT_X = "x";
    public static final String ELEMENT_Y = "y";
}
