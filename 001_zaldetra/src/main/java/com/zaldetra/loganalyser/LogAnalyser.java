/*
 * Scans a set of log files for the error keywords defined as rules in an XML file, and records
 * each hit in two HTML reports and a JSON result file. run parses the rules and keeps only the
 * input files that exist as regular files. For each one it calls getFileContents and then
 * searchError. searchError appends table rows to the two report strings held in instance fields
 * and returns result maps, so run must set up those fields before any search and close them off
 * afterwards. isApplicable filters rules by the environment's node role, and escapeHtml encodes
 * log text before it enters the reports.
 */
package com.zaldetra.loganalyser;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.util.Utils;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the detail and summary HTML strings as per-run state; run resets both at its start, so one
 * instance can be reused for successive runs, but concurrent runs on one instance would interleave
 * rows in the same strings.
 */
public class LogAnalyser {
	
	//Logger
	static Logger logger = Logger.getLogger(LogAnalyser.class);
	
	
	/**
	 * Version
	 */
	private static String VERSION="2019_07_31";
	
	/**
	 * Short text output for the consolidated report
	 */
	private String outputTextShort="";

	/**
	 * Long text output for the consolidated report
	 */
	private String outputTextDetail="";
	
	/**
	 * Legend for the report
	 */
	private String legend= "<br><br><table border=5><tr><td width=10>Severe</td><td bgcolor=red>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td></tr><tr><td width=10>High</td><td bgcolor=Yellow>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td></tr><tr><td width=10>Medium</td><td bgcolor=LemonChiffon>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td></tr><tr><td width=10>Low</td><td bgcolor=white>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td></tr></table><br><br><br>";
	
	/**
	 * Method that prints the error message
	 */
	public static void printValidationError() {

		// Only logs the usage line at info level; it neither throws nor exits.
		logger.info("ERROR: Empty argument list. Usage LogAnalyser <Path of the folder where you extracted the logs><Log file regex pattern e.g. .*log> <Log analyser XML path with file name> <output folder for reports>" );


	}
	
	
	/**
	 * Scans the given log files against the rules in the XML file and writes
	 * the detail and summary HTML reports plus the JSON result file.
	 * @param listOfFiles, log files to scan
	 * @param logFileNamePattern, log file name pattern
	 * @param XMLFilePath, rules XML file
	 * @param reportsOutputFolder, folder for the reports
	 */
	
	public void run(List<File> listOfFiles ,  String logFileNamePattern ,  String XMLFilePath ,String reportsOutputFolder   ){


		logger.info( " XMLFilePath="+XMLFilePath+" reportsOutputFolder="+reportsOutputFolder );

		
		String versionBanner="";
		//Get the version from xml
		File xmlFile=null;
		// outputStarts is the prefix of both report file names and is set inside the try below, so
		// if the product type or timestamp lookup throws it stays empty and the reports are named
		// just _detail.html and _summary.html.
		String outputStarts="";
		try {
			xmlFile=new File(XMLFilePath);
			
			outputStarts=EnvironmentHelper.getInstance().getProductType()+"_TSLog_"+EnvironmentHelper.getInstance().getCurrentTimestamp();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// These two features and the flag below stop the parser from loading or expanding
			// external entities referenced by the rules file.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(xmlFile);
			// Looks up the first DocumentConfigVersion/VersionDate element; its text is only
			// checked for presence, and the version text itself is not stored. A missing element
			// throws, which is caught below and does not stop the scan.
			NodeList versionNodes = document.getElementsByTagName("DocumentConfigVersion");
			Node versionNode=versionNodes.item(0);
			Element versionElement = (Element)versionNode;
			NodeList versionDateList = versionElement.getElementsByTagName("VersionDate");
			Element versionDateElement = (Element)versionDateList.item(0);
			NodeList children = versionDateElement.getChildNodes();
			if(children.item(0)!=null){
				logger.info("\n....................");
				logger.info("\n....................");
			}
		} catch (Exception ae) {
			logger.info("Error in finding the version ");
			logger.error( "Error in execution "+ae, ae );

		}


		logger.info("Running LogAnalyser version "+VERSION);
		logger.info("\n................\n");
		// Restarts the detail report from scratch each run with the title, generation time,
		// severity legend and table header; rows are appended later by searchError.
		outputTextDetail = "<html><title> Log Analyser Detailed Report: </title><body><H2>Log Analysis Detailed Report</H2><H2>"+ versionBanner+"</H2>"
				+ "<H3>Generated  "
				+ " on "
				+ Calendar.getInstance().getTime()+"</H3>"
				+ legend
				+ "<table border=yes>"
								+ "<th>Log file name</th>"
								+ "<th>ErrorKeyword"
								+ "</th><th>PossibleCause</th>"
								+ "<th>Resolution</th>"
								+ "<th>Knowledge&nbsp;Article</th>"
								+ "<th>Remarks</th>"
								+ "<th width=3500>Log text</th>"
								+ "<th>Point of contact</th>"
								+ "";

		// The summary shares the same header, derived by text replacement, so "Log Analysis
		// Detailed Report" becomes "Log Analysis Summary Report". This must happen before any rows
		// are appended, or the summary would copy the detail rows too.
		outputTextShort=outputTextDetail.replace("Detailed", "Summary");
		try {
						File file = new File( XMLFilePath);
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						dbf.setExpandEntityReferences(false);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(file);
						// Normalizing merges adjacent text nodes, which matters because
						// searchError reads only the first child of each rule field as its whole
						// value.
						document.getDocumentElement().normalize();
						// Each DocumentConfig element is one rule; the same NodeList is reused for
						// every file.
						NodeList node=document.getElementsByTagName("DocumentConfig");

						ArrayList < String> fileNames=new ArrayList < String>();
		
				
						// Missing paths and directories are dropped here, so if none of the listed
						// files are present the reports have only headers and the JSON is an empty
						// array.
						for (File fileEntry : listOfFiles) {
		
							if (fileEntry.exists() && fileEntry.isFile()) {
								fileNames.add(fileEntry.getAbsolutePath());

							}
						}//end for
		
		
						int i=0;

						// One list of rule results per scanned file
						List <List<Map<String,String>>> mainJSON=new ArrayList <List<Map<String,String>>>();
		
						for (Iterator < String> it = fileNames.iterator(); it.hasNext();) {
		
								String fileName=it.next();

								File f = new File(fileName);
								long start=System.currentTimeMillis();
								// The counter is pre-incremented, so the first file is reported as
								// 1 of n.
								logger.info( "Reading the file ("+(++i)+" of "+fileNames.size()+")  "+(f.exists()?f.getName():""));
								String contents=getFileContents(fileName);
								
								//Scan this log file for errors/exceptions
								List<Map<String,String>> resultsForFile=searchError(node,contents	,fileName);
								// The elapsed milliseconds are divided as longs before Math.ceil,
								// so 1,500 ms is logged as 1 second and anything under 1,000 ms as
								// 0.
								logger.info( "Read the file contents... "+(f.exists()?f.getName():"")+" took "+Math.round(Math.ceil((System.currentTimeMillis()-start)/1000))+" seconds.");

								// A file with no applicable matches adds nothing, so the JSON
								// holds one inner list per file that had at least one hit.
								if(resultsForFile!=null && resultsForFile.size()>0){
									mainJSON.add(resultsForFile);
								}//end if
		
		
		
							}//end For loop
							ObjectMapper mapper = new ObjectMapper();
							String result=mapper.writeValueAsString(mainJSON);
							// Jackson serialises the nested lists and maps as a JSON array of
							// arrays of objects, handed to Utils under a fixed file name.
							Utils.generateJSONFile("TSPSHealthParserLog_Detail.json", result);

						logger.info( "Main data to return "+ result);

					} catch (Exception e) {
						// Any failure in this block, including an unreadable rules file, ends the
						// scan, but the reports below are still written with whatever rows were
						// appended before it.
						logger.error( "Error in execution "+e, e );

					}
		//close html tags
		outputTextDetail=outputTextDetail+"</table></body></html>";
		// Both reports are closed here whether or not the scan succeeded.
		outputTextShort=outputTextShort+"</table></body></html>";
		try {
			Writer output = null;
			File outputFolder = new File(reportsOutputFolder);
			// Creates the whole folder path if needed; both report files go into it.
			if ( !outputFolder.exists()) {
				outputFolder.mkdirs();
			}
			// FileWriter uses the platform default encoding and replaces any existing file of the
			// same name.
			File file = new File( reportsOutputFolder+"/"+outputStarts+"_detail.html");
			output = new BufferedWriter( new FileWriter( file ));
			output.write( outputTextDetail );
			output.close();
			logger.info( "\n\n"+file.getName() +" has been saved in "+reportsOutputFolder + " directory");


		} catch (Exception ae) {
			logger.error( "Error in execution "+ae, ae );

		}

		//short written output
		try {
			Writer output = null;
			File file = new File( reportsOutputFolder+"/"+outputStarts+"_summary.html");
			output = new BufferedWriter( new FileWriter(file ));
			output.write( outputTextShort );
			// If the folder could not be created above, opening this file throws and the error is
			// only logged.
			logger.info("\n\n"+ file.getName() +" has been saved in "+reportsOutputFolder + " directory");
			output.close();
		} catch (Exception ae) {
			logger.error("Error in execution "+ae, ae );

		}
	}


	/**
	 * Fetches the contents of the given file
	 * @param filename, entire file name
	 * @return String, file contents
	 */
	private String getFileContents(String filename) {
		// Stays empty when reading the copy fails, and an empty string is returned when the copy
		// itself fails, so callers cannot tell an unreadable file from an empty one.
		String contents = new String();

		// Read the file content: First copy to temporary file and then read
		// contents
		long ts = System.currentTimeMillis();
		// Make a copy to the local drive
		File target = new File("tmp_" + ts);
		// The copy goes to tmp_ plus the current milliseconds in the working directory; the
		// original is read only through this copy.
		try {
			FileHelper.copyFile(new File(filename), target, true);//Setting true overwrites previous file if one such exists
		} catch (Exception e) {
			logger.error( "Error in execution "+e, e );

			return "";
		}
		//  Read the contents from the copied tmp_ files
		try {
			FileInputStream file= new FileInputStream(target.getAbsolutePath());
			DataInputStream in = new DataInputStream(file);
			// Sizes the buffer from available(), which for a local file stream is the remaining
			// byte count, so readFully takes the whole copy at once.
			byte b[] = new byte[in.available()];
			in.readFully(b);
			in.close();
			// Bytes are decoded as code page 850 regardless of the log's actual encoding.
			contents =new String(b, 0, b.length,"Cp850");
		} catch (Exception e) {
			logger.error( "Error in execution "+e, e );

		}

		// delete the copied tmp_ file
		FileHelper.deleteFile(target);

		// The temporary copy has been deleted on both the success and read-failure paths; only a
		// failed copy returns earlier.
		return contents;
	}



	/**
	 * Method that searches the log file contents for the errors of each rule
	 * @param node, rule nodes
	 * @param contents, file contents
	 * @param fileName, filename
	 * @return List<Map<String,String>>, list of result map
	 */
	private List<Map<String,String>> searchError(NodeList node, String contents, String fileName){

		// Holds one result map per rule that applies and matches; the method returns an empty
		// list, not null, when none do.
		List<Map<String,String>> resultList=new ArrayList<Map<String,String>>();
		// For each rule, the first text child of each field tag is its value, defaulting to empty
		// when the tag has no children. Every rule must contain all eight tags, since the first
		// match is cast and dereferenced without a null check.
		for(int i=0;i<node.getLength();i++){
			Node configNode=node.item(i);
			String ErrorKeyword="";
			Element configElement = (Element)configNode;
			NodeList elementList = configElement.getElementsByTagName("ErrorKeyword");
			Element fieldElement = (Element)elementList.item(0);
			NodeList childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				ErrorKeyword=childNodes.item(0).getNodeValue();

			String PossibleCause="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("PossibleCause");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				PossibleCause=childNodes.item(0).getNodeValue();

			String Resolution="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("Resolution");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				Resolution=childNodes.item(0).getNodeValue();


			String KnowledgeArticle="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("KnowledgeArticle");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				KnowledgeArticle=childNodes.item(0).getNodeValue();


			String Remarks="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("Remarks");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				Remarks=childNodes.item(0).getNodeValue();

			String severity="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("Severity");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				severity=childNodes.item(0).getNodeValue();

			String owner="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("Owner");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				owner=childNodes.item(0).getNodeValue();

			owner="";
			String appliesTo="";
			configElement = (Element)configNode;
			elementList = configElement.getElementsByTagName("AppliesTo");
			fieldElement = (Element)elementList.item(0);
			childNodes = fieldElement.getChildNodes();
			if(childNodes.item(0)!=null)
				appliesTo=childNodes.item(0).getNodeValue();




			//Is this rule applicable?
			if (isApplicable(appliesTo) &&  contents.contains(ErrorKeyword)){

				int matchLineNumber=0;
				String matchedLine="";
				String[] lines = contents.split("\n");
				for (int j=0; j<lines.length;j++ ) {
					String line = lines[ j ];
					if ( line.contains( ErrorKeyword ) ) {
						matchedLine=line;
						matchLineNumber=j;
						logger.info("Found keyword "+ErrorKeyword+" at line number "+matchLineNumber);
						break;
					}
				}

				String foundText="";


				//Retrieve properties
				PropertiesReader reader = PropertiesReader.getPropertiesReader();
				// linestoRead defaults to 10 when the property is absent.
				int linestoRead = reader.getPropertyAsInt( "healthcheckTool.log.search.number.lines.shorttext", 10 );
				reader.getPropertyAsInt( "healthcheckTool.log.search.number.lines.longtext", 20 );





				//Pick the configured number of lines on either side,
				//kept within the bounds of the array
				int searchIndexStart=matchLineNumber-linestoRead;
				if(searchIndexStart<0)
					searchIndexStart=0;

				int searchIndexEnd=matchLineNumber+linestoRead;
				if(searchIndexEnd>lines.length)
					searchIndexEnd=(lines.length-1);

				for (int k=searchIndexStart; k<searchIndexEnd ;k++ ) {
					// The matched line is emitted twice, first bold red and then plain; if that
					// second append throws, foundText is reset to the bold line alone and the loop
					// stops.
					if(k!=matchLineNumber)
						foundText+="<br><font color=black>"+escapeHtml(lines[ k ])+"</font>";
					else {
						foundText+="<br><font color=red ><b>"+escapeHtml(lines[ k ])+"</b></font>";
						try {
							foundText+="<br>"+escapeHtml(lines[ k ]);
						} catch (Exception e) {
							logger.error( "Error in log scanner ", e );

							foundText="<br><font color=red ><b>"+escapeHtml(lines[ matchLineNumber ])+"</b></font>";
							break;
						}

					}


				}


				//Create the html table here

				File f=new File(fileName);
				//Row color by severity, white by default
				String bgcolor="white";
				// Severity is compared case-insensitively; Low or any other value keeps the row
				// white, matching the legend.
				if(severity.equalsIgnoreCase("severe"))
					bgcolor="Red";
				if(severity.equalsIgnoreCase("high"))
					bgcolor="Yellow";
				if(severity.equalsIgnoreCase("medium"))
					bgcolor="LemonChiffon";
				
				// The detail report and the result map label the file with the product type, while
				// the summary uses the bare file name; both are empty if the file has vanished
				// since it was listed.
				String fileNameXML=f.exists()? (EnvironmentHelper.getInstance().getProductType()+" - "+f.getName()):"";
				
				// Rule texts from the XML go in unescaped, so they may carry HTML markup; only the
				// log lines pass through escapeHtml. Each cell gets a trailing full stop, even
				// when its value is empty.
				outputTextDetail=outputTextDetail
						+"<tr bgcolor="+bgcolor+"><td>"
						+fileNameXML
						+"</td><td>"
						+ErrorKeyword+"."
						+ "</td><td>"
				        			+PossibleCause+"."
				        			+"</td><td>"
				        			+Resolution+"."
				        			+"</td><td>"
				        			+KnowledgeArticle+"."
				        			+"</td><td>"
				        			+Remarks+"."
				        			+"</td><td width=3500 bgcolor=white>"
				        			+escapeHtml(matchedLine)+"<br>"
				        			+foundText
				        			+"</td><td>"
				        			+owner+"."
				        			+"</td>"
				        			;

				// Summary row
				outputTextShort=outputTextShort
						+"<tr bgcolor="+bgcolor+"><td>"
						+(f.exists()?f.getName():"")
						+"</td><td>"
						+ErrorKeyword+"."
						+"</td><td>"
				        			+PossibleCause+"."
				        			+"</td><td>"
				        			+Resolution+"."
				        			+"</td><td>"
				        			+KnowledgeArticle+"."
				        			+"</td><td>"
				        			+Remarks+"."
				        			+"</td><td bgcolor=white>"
				        			+escapeHtml(matchedLine)+"<br>"
				        			+foundText
				        			+"</td><td>"
				        			+owner+"."
				        			+"</td>"
				        			;

				// Builds the JSON entry through Utils.getResultMap from the same rule fields and
				// the escaped matched line; Resolution is passed in two argument positions.
				Map<String,String> resultMap=Utils.getResultMap("Log Analysis", fileNameXML, "Found text \""+ErrorKeyword+"\" <br> Line="+escapeHtml(matchedLine)+" <br>","",severity,Resolution,Resolution,"Possible cause : "+PossibleCause+" "+Remarks,"");
				resultList.add(resultMap);


			}//end if

		}//end for xml rules loop
		return resultList;
	}//end validation function



	/**
	 * Encodes plain log text for inclusion in the HTML report
	 * @param text, plain text
	 * @return String, HTML encoded text
	 */
	private static String escapeHtml(String text) {
		// Null becomes an empty string rather than throwing.
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Replaces the five characters special in HTML text and attributes with entities, so
			// a<b becomes a&lt;b; every other character is copied unchanged.
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}



	/**
	 * Determines if the rule is applicable to this environment
	 * @param appliesTo, the rule's AppliesTo value
	 * @return boolean, applicable or not
	 */
	public boolean isApplicable(String appliesTo){

		boolean isApplicable=false;
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		
		// A null value is never applicable; searchError never passes null, because it defaults to
		// an empty string, which counts as applying everywhere.
		if(appliesTo!=null){
			appliesTo=appliesTo.toUpperCase();
			// Matching is by substring on the upper-cased value. For example, "primary,secondary"
			// on a secondary node fails the primary branch because isPrimary is false, then
			// succeeds on the secondary branch.
			if(appliesTo.contains("ALL") || appliesTo.isEmpty() )//Applies to all
				isApplicable=true;
			//Applies to primary
			else if(helper.isPrimary() && appliesTo.contains("PRIMARY"))
				isApplicable=true;

			//Applies to secondary
			else if(helper.isSecondary()  && appliesTo.contains("SECONDARY"))
				isApplicable=true;

			//Applies to standalone
			else if(  helper.isStandalone()  && appliesTo.contains("STANDALONE"))
				isApplicable=true;
		}

		// False when the node matches none of the roles named in the value.
		return isApplicable;
	}









}
