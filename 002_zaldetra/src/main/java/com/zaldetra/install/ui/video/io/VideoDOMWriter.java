/*
 * Serialises a Video object tree to XML through the inherited DOMWriter, in the element layout
 * that VideoDOMReader reads back. Each constructor picks the output target and then sets UTF-8 as
 * the XML encoding. print builds a fresh DOM document, fills it by walking the model top-down with
 * private marshal methods, one per element kind, and hands the document to the inherited print.
 * Null fields, and for version parts empty strings, are left out instead of being written as empty
 * elements or attributes.
 */
package com.zaldetra.install.ui.video.io;

import com.zaldetra.install.ui.video.Video;
import com.zaldetra.install.ui.video.VideoCapture;
import com.zaldetra.install.ui.video.VideoCaptureFile;
import com.zaldetra.install.ui.video.VideoDetail;
import com.zaldetra.install.ui.video.VideoDetailMessage;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class VideoDOMWriter
    extends DOMWriter
    implements VideoDataXMLConstants
{

    /**
     * Each constructor delegates the target to DOMWriter and then sets the XML encoding to UTF-8.
     */
    public VideoDOMWriter(File file)
        throws IOException
    {
        super(file);
        setXMLEncoding("UTF-8");
    }

    public VideoDOMWriter(File file, boolean append)
        throws IOException
    {
        super(file, append);
        setXMLEncoding("UTF-8");
    }

    public VideoDOMWriter(FileDescriptor fd)
    {
        super(fd);
        setXMLEncoding("UTF-8");
    }

    public VideoDOMWriter(String fileName)
        throws IOException
    {
        super(fileName);
        setXMLEncoding("UTF-8");
    }

    public VideoDOMWriter(String fileName, boolean append)
        throws IOException
    {
        super(fileName, append);
        setXMLEncoding("UTF-8");
    }

    public VideoDOMWriter(OutputStream outputStream)
        throws IOException
    {
        super(outputStream);
        setXMLEncoding("UTF-8");
    }

    /**
     * Replaces document_ with a new empty document before marshalling, so each call writes a
     * complete, separate document and nothing from an earlier call carries over; createNewDocument
     * is the source of the declared parser exceptions.
     */
    public void print(Video video)
        throws FactoryConfigurationError, ParserConfigurationException
    {
        setAutomaticIndenting(true);
        document_ = createNewDocument();
        Element videoElement = marshalVideo(video);
        document_.appendChild(videoElement);
        print(document_);
    }

    /**
     * Writes the whole document first and only then calls the inherited no-argument println.
     */
    public void println(Video video)
        throws FactoryConfigurationError, ParserConfigurationException
    {
        print(video);
        println();
    }

    /**
     * The namespace and schema-location declarations are set as plain attributes on the root;
     * because the default namespace uses the bare xmlns attribute, child element names stay
     * unprefixed, which matches the reader's name checks.
     */
    private Element marshalVideo(Video video)
    {
        Element result = createElement("video");
        result.setAttribute("xmlns", "http://www.vendor.example");
        result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        result.setAttribute("xsi:schemaLocation", "http://www.vendor.example Video.xsd");
        Version modelVersion = video.getModelVersion();
        if(modelVersion != null)
            result.appendChild(marshalVersion("modelVersion", modelVersion));
        List<VideoDetail> videoDetails = video.getVideoDetails();
        // An empty detail list is skipped as well as a null one, so reading such output never
        // calls setVideoDetails.
        if(videoDetails != null && videoDetails.size() > 0)
            result.appendChild(marshalVideoDetails(videoDetails));
        List<VideoCapture> videoCaptures = video.getVideoCaptures();
        if(videoCaptures != null)
        {
            VideoCapture videoCapture;
            // The update clause appends the capture fetched in the loop body, so each capture
            // becomes one videoCapture element, in list order.
            for(Iterator iterator = videoCaptures.iterator(); iterator.hasNext(); result.appendChild(marshalVideoCapture(videoCapture)))
                videoCapture = (VideoCapture)iterator.next();

        }
        return result;
    }

    private Element marshalVideoCapture(VideoCapture videoCapture)
    {
        Element result = createElement("videoCapture");
        Timestamp timestamp = videoCapture.getTimestamp();
        if(timestamp != null)
            result.appendChild(encodeTextValue("timestamp", StringHelper.encodeLong(timestamp.getTime())));
        List<VideoCaptureFile> videoCaptureFiles = videoCapture.getFiles();
        if(videoCaptureFiles != null)
        {
            VideoCaptureFile videoCaptureFile;
            // Same pattern as the capture loop: each file is fetched in the body and appended in
            // the update clause, in list order.
            for(Iterator iterator = videoCaptureFiles.iterator(); iterator.hasNext(); result.appendChild(marshalVideoCaptureFile(videoCaptureFile)))
                videoCaptureFile = (VideoCaptureFile)iterator.next();

        }
        return result;
    }

    private Element marshalVideoDetails(List<VideoDetail> videoDetails)
    {
        Element result = createElement("videoDetails");
        for(int i = 0; i < videoDetails.size(); i++)
        {
            VideoDetail videoDetail = videoDetails.get(i);
            // Null entries are skipped rather than written as empty elements.
            if(videoDetail != null)
                result.appendChild(marshalVideoDetail(videoDetail));
        }

        return result;
    }

    private Element marshalVideoDetail(VideoDetail videoDetail)
    {
        Element result = createElement("videoDetail");
        com.zaldetra.install.ui.video.VideoDetail.VideoDetailType videoDetailType = videoDetail.getVideoDetailType();
        // name() yields the exact constant name that valueOf in the reader expects.
        if(videoDetailType != null)
            result.setAttribute("type", videoDetailType.name());
        List<VideoDetailMessage> videoDetailMessages = videoDetail.getVideoDetailMessages();
        if(videoDetailMessages != null && videoDetailMessages.size() > 0)
        {
            for(int i = 0; i < videoDetailMessages.size(); i++)
            {
                VideoDetailMessage videoDetailMessage = videoDetailMessages.get(i);
                if(videoDetailMessage != null)
                    result.appendChild(marshalVideoDetailMessage(videoDetailMessage));
            }

        }
        return result;
    }

    private Element marshalVideoDetailMessage(VideoDetailMessage videoDetailMessage)
    {
        Element result = createElement("videoDetailMessage");
        Locale locale = videoDetailMessage.getLocale();
        if(locale != null)
            result.setAttribute("locale", LocaleHelper.encodeLocale(locale));
        String content = videoDetailMessage.getContent();
        if(content != null)
            result.appendChild(encodeTextValue("content", content));
        return result;
    }

    /**
     * The four numbers are always written, even when zero, while fileName appears only when set;
     * the reader accepts these children in any order.
     */
    private Element marshalVideoCaptureFile(VideoCaptureFile videoCaptureFile)
    {
        Element result = createElement("videoCaptureFile");
        result.appendChild(encodeTextValue("x", StringHelper.encodeInt(videoCaptureFile.getX())));
        result.appendChild(encodeTextValue("y", StringHelper.encodeInt(videoCaptureFile.getY())));
        result.appendChild(encodeTextValue("width", StringHelper.encodeInt(videoCaptureFile.getWidth())));
        result.appendChild(encodeTextValue("height", StringHelper.encodeInt(videoCaptureFile.getHeight())));
        String fileName = videoCaptureFile.getFileName();
        if(fileName != null)
            result.appendChild(encodeTextValue("fileName", fileName));
        return result;
    }

    /**
     * A part that is null or the empty string gets no attribute, so a Version with only product
     * and majorVersion set writes just those two attributes.
     */
    private Element marshalVersion(String elementName, Version version)
    {
        Element result = createElement(elementName);
        String product = version.getProduct();
        if(product != null && !product.equals(""))
            result.setAttribute("product", product);
        String releaseVersion = version.getReleaseVersion();
        if(releaseVersion != null && !releaseVersion.equals(""))
            result.setAttribute("releaseVersion", releaseVersion);
        String majorVersion = version.getMajorVersion();
        if(majorVersion != null && !majorVersion.equals(""))
            result.setAttribute("majorVersion", majorVersion);
        String minorVersion = version.getMinorVersion();
        if(minorVersion != null && !minorVersion.equals(""))
            result.setAttribute("minorVersion", minorVersion);
        String subMinorVersion = version.getSubMinorVersion();
        if(subMinorVersion != null && !subMinorVersion.equals(""))
            result.setAttribute("subMinorVersion", subMinorVersion);
        String patchVersion = version.getPatchVersion();
        if(patchVersion != null && !patchVersion.equals(""))
            result.setAttribute("patchVersion", patchVersion);
        return result;
    }
}
