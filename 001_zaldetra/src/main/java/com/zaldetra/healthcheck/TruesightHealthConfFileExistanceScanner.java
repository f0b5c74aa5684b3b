/*
 * Checks that the configuration files listed in conf/configcheck/conf-file-existance.xml exist for
 * the current product type and operating system. Each missing file becomes one result map. execute
 * calls parseFoldersForconfFiles, serializes the list with Jackson, writes it to a JSON file
 * prefixed with the product type, and returns how many files were missing. Each confFile element's
 * text is a path that is either expanded from a placeholder or resolved against the product home.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TruesightHealthConfFileExistanceScanner {

    static Logger logger = Logger.getLogger(TruesightHealthConfFileExistanceScanner.class);
    static TruesightHealthConfFileExistanceScanner confFilesScanner = null;

    private TruesightHealthConfFileExistanceScanner() {
    }

    ;

    public static synchronized TruesightHealthConfFileExistanceScanner getInstance() {
        if (confFilesScanner == null) {
            confFilesScanner = new TruesightHealthConfFileExistanceScanner();
        }
        return confFilesScanner;
    }

    /**
     * When nothing is missing, result stays null and null is passed to generateJSONFile. Any
     * exception prints a notice to stdout and returns 0.
     */
    public int execute() {
        EnvironmentHelper helper = EnvironmentHelper.getInstance();

        try {
            List<Map<String, String>> resultList = parseFoldersForconfFiles();
            ObjectMapper mapper = new ObjectMapper();
            String result = null;

            if (resultList !=null && !resultList.isEmpty()){
                result = mapper.writeValueAsString(resultList);
            }

            Utils.generateJSONFile(helper.getProductType() + "ConfFileExistanceScanner.json", result);
            logger.info("Main data to return " + result);
            return resultList != null ? resultList.size() : 0;
        } catch (Exception e) {
            logger.error("Error in execution " + e, e);
            System.out.println("Error in execution. Not able to complete conf files Scanning check. Please refer healthcheckTool.log"
                    + " for details.");
            return 0;
        }
    }

    /**
     * The XML path is relative, so it is resolved against the process working directory.
     * getNamedItem returns null when an attribute is absent, so each confFile needs productType,
     * userAction, os and severity, or getNodeValue throws. Any exception, including that one, is
     * logged and returns only the entries found so far.
     */
    private List<Map<String, String>> parseFoldersForconfFiles() {
        EnvironmentHelper helper = EnvironmentHelper.getInstance();
        List<File> confExistanceFiles = new LinkedList<File>();
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

        try {
            confExistanceFiles.clear();
            // To access a file
            File fXmlFile = new File("conf" + File.separator + "configcheck" + File.separator + "conf-file-existance.xml");
            // External general and parameter entities, XInclude and entity-reference expansion are
            // switched off before parsing.
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setXIncludeAware(false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);

            // optional, but recommended
            doc.getDocumentElement().normalize();

            // Each conf-file-existance element is visited in document order, and within it every
            // descendant confFile element.
            NodeList nList = doc.getElementsByTagName("conf-file-existance");

            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElement = (Element) nNode;

                    // get all the confFile entries of this node
                    NodeList listFiles = 
                            eElement.getElementsByTagName("confFile");
                    for (int nodeIndex = 0; nodeIndex < listFiles.getLength(); nodeIndex++) {

                        Node confFileNode = listFiles.item(nodeIndex);
                        NamedNodeMap nodeMap = confFileNode.getAttributes();

                        String productNameCriteria = nodeMap.getNamedItem("productType").getNodeValue();
                        String validationText = nodeMap.getNamedItem("userAction").getNodeValue();
                        String osSupported = nodeMap.getNamedItem("os").getNodeValue();
                        String severity = nodeMap.getNamedItem("severity").getNodeValue();

                        logger.info("osSupported =" + osSupported);
                        // The product type is compared case-sensitively here, unlike the
                        // ignore-case checks elsewhere.
                        if (!helper.getProductType().equals(productNameCriteria)) {
                            continue;
                        }

                        // An empty os attribute applies everywhere. "windows" applies only on
                        // Windows hosts. Any other non-empty value, such as "linux", is skipped on
                        // Windows but checked on every non-Windows host, because that branch
                        // excludes only "windows".
                        if (helper.isWindows()) {
                            if (!(osSupported == null || osSupported.isEmpty())) {
                                if (!osSupported.equalsIgnoreCase("windows")) {
                                    logger.info("Check on " + confFileNode.getTextContent() + " applies to " + osSupported
                                            + " current env is windows. Skipping the check");
                                    continue;
                                }
                            }
                        } else {
                            if (!(osSupported == null || osSupported.isEmpty())) {
                                if (osSupported.equalsIgnoreCase("windows")) {
                                    logger.info("Check on " + confFileNode.getTextContent() + " applies to " + osSupported
                                            + " current env is not windows. Skipping the check");
                                    continue;
                                }
                            }

                        }

                        String file = confFileNode.getTextContent();
                        File confFile = null;
                        if (!(file == null || file.isEmpty())) {
                            // $CELL_NAME is replaced first, then only the first matching branch
                            // applies. $SystemRoot becomes the WINDIR environment value, and if
                            // WINDIR is unset, String.replace throws NullPointerException and the
                            // scan ends. $OPT_BMC becomes a fixed absolute directory. Any other
                            // path is joined to the product home, so conf/x.cfg under home P
                            // becomes P/conf/x.cfg.
                            file = file.replace("$CELL_NAME", helper.getCellNameJserver());

                            if (file.contains("$SystemRoot")) {
                                String osRoot = System.getenv("WINDIR");
                                file = file.replace("$SystemRoot", osRoot);
                                confFile = new File(file);
                            } else if (file.contains("$OPT_BMC")) {
                                String bmcString = "/opt/bmc";
                                file = file.replace("$OPT_BMC", bmcString);
                                confFile = new File(file);
                            } else {
                                confFile = new File(helper.getProductHome() + File.separator + file);
                            }
                        }

                        // An empty file name leaves confFile null, which makes
                        // confFile.getAbsolutePath() throw and ends the scan.
                        if (confFile == null || !confFile.exists()) {
                            logger.info("Not found the logFile " + confFile.getAbsolutePath() + " validation fails");
                            // The result records the absolute path together with the severity and
                            // userAction text from the XML, and passes the file's bare name as the
                            // last field.
                            Map<String, String> resultMap = Utils.getResultMap("Configuration", "Conf Files Scanner", "Not able to find the file "
                                    + confFile.getAbsolutePath(), "File should exist.", severity, validationText, "", "", confFile.getName());
                            resultList.add(resultMap);
                        } else {
                            logger.info("Found the logFile " + confFile.getAbsolutePath());
                        }

                    }

                }
            }
        } catch (Exception e) {
            logger.error("Error in conffiles scanning " + e, e);
        }
        return resultList;
    }

}
