/*
 * Rebuilds a Video object tree from XML. Each public readVideo overload lets the inherited
 * DOMReader parse its source into a DOM Document and hands the root element to unmarshalVideo.
 * From there, private static unmarshal methods walk down the tree one level each: the video to its
 * model version, detail list and captures; details to messages; captures to timestamp and files.
 * Every walker visits child nodes in document order, acts only on element children whose names it
 * knows and skips the rest, so unknown elements, text and comments are tolerated. Missing values
 * are not treated as errors; only parsing failures surface, as SAXException or IOException.
 */
package com.zaldetra.install.ui.video.io;

import com.zaldetra.install.ui.video.Video;
import com.zaldetra.install.ui.video.VideoCapture;
import com.zaldetra.install.ui.video.VideoCaptureFile;
import com.zaldetra.install.ui.video.VideoDetail;
import com.zaldetra.install.ui.video.VideoDetailMessage;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoDOMReader
    extends DOMReader
    implements VideoDataXMLConstants
{

    /**
     * Holds no state of its own; parser setup happens in the DOMReader constructor, which is where
     * the factory and configuration exceptions come from.
     */
    public VideoDOMReader()
        throws FactoryConfigurationError, ParserConfigurationException
    {
    }

    /**
     * The five overloads differ only in the source handed to parse; each call returns a new Video
     * and shares nothing with other calls.
     */
    public Video readVideo(File file)
        throws SAXException, IOException
    {
        Document d = parse(file);
        return unmarshalVideo(d.getDocumentElement());
    }

    public Video readVideo(InputSource inputSource)
        throws SAXException, IOException
    {
        Document d = parse(inputSource);
        return unmarshalVideo(d.getDocumentElement());
    }

    public Video readVideo(InputStream inputStream)
        throws SAXException, IOException
    {
        Document d = parse(inputStream);
        return unmarshalVideo(d.getDocumentElement());
    }

    /**
     * systemID is passed on to parse with the stream; in standard XML parsing it serves as the
     * base for resolving relative references.
     */
    public Video readVideo(InputStream inputStream, String systemID)
        throws SAXException, IOException
    {
        Document d = parse(inputStream, systemID);
        return unmarshalVideo(d.getDocumentElement());
    }

    public Video readVideo(String uri)
        throws SAXException, IOException
    {
        Document d = parse(uri);
        return unmarshalVideo(d.getDocumentElement());
    }

    /**
     * Accepts whatever root element it is given without checking its name. modelVersion and
     * videoDetails are set once per occurrence, so a repeated element overwrites the earlier
     * value, while each videoCapture is appended, keeping document order.
     */
    private static Video unmarshalVideo(Node node)
    {
        Video result = new Video();
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                switch(child.getNodeType())
                {
                default:
                    break;

                // Node types other than elements fall to the default branch and are ignored.
                case Node.ELEMENT_NODE:
                    if(nodeName.equals("modelVersion"))
                    {
                        result.setModelVersion(unmarshalVersion(child));
                    } else
                    if(nodeName.equals("videoDetails"))
                    {
                        result.setVideoDetails(unmarshalVideoDetails(child));
                    } else
                    if(nodeName.equals("videoCapture"))
                    {
                        VideoCapture videoCapture = unmarshalVideoCapture(child);
                        if(videoCapture != null)
                            result.addVideoCapture(videoCapture);
                    }
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Each of the six version parts comes from the attribute of the same name; the writer leaves
     * out null or empty parts, so for an absent attribute the reader passes on whatever
     * getNamedItemValue yields.
     */
    private static Version unmarshalVersion(Node node)
    {
        NamedNodeMap namedNodeMap = node.getAttributes();
        String product = DOMReader.getNamedItemValue(namedNodeMap, "product");
        String releaseVersion = DOMReader.getNamedItemValue(namedNodeMap, "releaseVersion");
        String majorVersion = DOMReader.getNamedItemValue(namedNodeMap, "majorVersion");
        String minorVersion = DOMReader.getNamedItemValue(namedNodeMap, "minorVersion");
        String subMinorVersion = DOMReader.getNamedItemValue(namedNodeMap, "subMinorVersion");
        String patchVersion = DOMReader.getNamedItemValue(namedNodeMap, "patchVersion");
        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }

    /**
     * Several timestamp elements overwrite one another, while each videoCaptureFile is appended in
     * document order.
     */
    private static VideoCapture unmarshalVideoCapture(Node node)
    {
        VideoCapture result = new VideoCapture();
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                switch(child.getNodeType())
                {
                default:
                    break;

                case Node.ELEMENT_NODE:
                    if(nodeName.equals("timestamp"))
                    {
                        // Both fallback arguments to decodeLong are the current time in
                        // milliseconds, read once here. The text is otherwise the epoch
                        // milliseconds written by the writer's encodeLong: text 1000, for example,
                        // gives a Timestamp one second after the epoch.
                        long defaultTimestamp = System.currentTimeMillis();
                        long time = StringHelper.decodeLong(readTextValue(child), defaultTimestamp, defaultTimestamp);
                        result.setTimestamp(new Timestamp(time));
                    } else
                    if(nodeName.equals("videoCaptureFile"))
                    {
                        VideoCaptureFile videoCaptureFile = unmarshalVideoCaptureFile(child);
                        if(videoCaptureFile != null)
                            result.addFile(videoCaptureFile);
                    }
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Collects only videoDetail children, in document order; a videoDetails element without any
     * yields an empty list, not null.
     */
    private static List<VideoDetail> unmarshalVideoDetails(Node node)
    {
        List<VideoDetail> result = new ArrayList<VideoDetail>();
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                switch(child.getNodeType())
                {
                default:
                    break;

                case Node.ELEMENT_NODE:
                    if(nodeName.equals("videoDetail"))
                    {
                        VideoDetail videoDetail = unmarshalVideoDetail(child);
                        if(videoDetail != null)
                            result.add(videoDetail);
                    }
                    break;
                }
            }

        }
        return result;
    }

    /**
     * The type and message list are assigned only after the loop, so the result always gets a
     * non-null message list, possibly empty.
     */
    private static VideoDetail unmarshalVideoDetail(Node node)
    {
        VideoDetail result = new VideoDetail();
        NamedNodeMap namedNodeMap = node.getAttributes();
        String type = DOMReader.getNamedItemValue(namedNodeMap, "type");
        com.zaldetra.install.ui.video.VideoDetail.VideoDetailType videoDetailType = null;
        // valueOf matches enum constant names exactly, as the writer produces them with name(); an
        // unknown or differently cased value throws, the catch swallows it and the type stays
        // null.
        if(type != null)
            try
            {
                videoDetailType = com.zaldetra.install.ui.video.VideoDetail.VideoDetailType.valueOf(type);
            }
            catch(Throwable t) { }
        NodeList children = node.getChildNodes();
        List<VideoDetailMessage> videoDetailMessages = new ArrayList<VideoDetailMessage>();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                switch(child.getNodeType())
                {
                default:
                    break;

                case Node.ELEMENT_NODE:
                    if(nodeName.equals("videoDetailMessage"))
                    {
                        VideoDetailMessage videoDetailMessage = unmarshalVideoDetailMessage(child);
                        if(videoDetailMessage != null)
                            videoDetailMessages.add(videoDetailMessage);
                    }
                    break;
                }
            }

        }
        result.setVideoDetailType(videoDetailType);
        result.setVideoDetailMessages(videoDetailMessages);
        return result;
    }

    /**
     * The locale attribute is optional; when it is absent setLocale is never called.
     */
    private static VideoDetailMessage unmarshalVideoDetailMessage(Node node)
    {
        VideoDetailMessage result = new VideoDetailMessage();
        NamedNodeMap namedNodeMap = node.getAttributes();
        String locale = DOMReader.getNamedItemValue(namedNodeMap, "locale");
        if(locale != null)
            result.setLocale(LocaleHelper.decodeLocale(locale));
        NodeList children = node.getChildNodes();
        String content = null;
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                switch(child.getNodeType())
                {
                default:
                    break;

                case Node.ELEMENT_NODE:
                    // If several content elements appear the last one wins; none at all leaves
                    // content null.
                    if(nodeName.equals("content"))
                        content = readTextValue(child);
                    break;
                }
            }

        }
        result.setContent(content);
        return result;
    }

    /**
     * Child order does not matter because each known name is handled on its own; a name repeated
     * later overwrites the earlier value.
     */
    private static VideoCaptureFile unmarshalVideoCaptureFile(Node node)
    {
        VideoCaptureFile result = new VideoCaptureFile();
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                switch(child.getNodeType())
                {
                default:
                    break;

                case Node.ELEMENT_NODE:
                    // Each matching branch breaks out of the switch, so at most one setter runs
                    // per child.
                    if(nodeName.equals("fileName"))
                    {
                        result.setFileName(readTextValue(child));
                        break;
                    }
                    if(nodeName.equals("x"))
                    {
                        // Both fallback arguments to decodeInt are 0, the same for x, y, width and
                        // height.
                        int x = StringHelper.decodeInt(readTextValue(child), 0, 0);
                        result.setX(x);
                        break;
                    }
                    if(nodeName.equals("y"))
                    {
                        int y = StringHelper.decodeInt(readTextValue(child), 0, 0);
                        result.setY(y);
                        break;
                    }
                    if(nodeName.equals("width"))
                    {
                        int width = StringHelper.decodeInt(readTextValue(child), 0, 0);
                        result.setWidth(width);
                        break;
                    }
                    if(nodeName.equals("height"))
                    {
                        int height = StringHelper.decodeInt(readTextValue(child), 0, 0);
                        result.setHeight(height);
                    }
                    break;
                }
            }

        }
        return result;
    }
}
