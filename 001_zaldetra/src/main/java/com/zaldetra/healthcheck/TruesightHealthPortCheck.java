/*
 * Checks network ports for the product. It tests connectivity from this host to its TSIM or TSPS
 * peers, whether the Tomcat shutdown port is held by the jserver process, and whether hosts
 * outside an expected set are connected on the JMS port. portCheck creates a timestamped log file
 * and stores it in a field; portCheckTSIM or portCheckTSPS then pass it with each host and port to
 * TestConnectivity, so that field must be set before either runs. checkTomcatPort and
 * checkJMSPortConsumption read ports from pronet.conf, run pw and netstat through
 * EnvironmentHelper.executeCommand, and return result maps built by Utils.getResultMap.
 * checkTomcatPort hands the PID comparison to checkAndValidatePortAvailabilityForProcess.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.healthcheck.portcheck.TestConnectivity;
import com.zaldetra.healthcheck.util.TSPSDataDetector;
import com.zaldetra.healthcheck.util.TsimDataDetector;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class TruesightHealthPortCheck {
	

	static Logger logger = Logger.getLogger(TruesightHealthPortCheck.class);
	/**
	 * Fixed ports probed on every TSIM host after that host's own HTTP port.
	 */
	static String portsListTSPS[] = {"8093","1100","1828"};
	static TruesightHealthPortCheck portCheck;
	/**
	 * Set by portCheck and read by the private check methods, which are only reached through
	 * portCheck.
	 */
	private File logFile = null;
	
	public static synchronized  TruesightHealthPortCheck getInstance(){
		if (portCheck == null)
			portCheck = new TruesightHealthPortCheck();
		return portCheck;
	}
	
	/**
	 * This will check the either TSIM to TSPS triport or TSPS to TSIM triport connectivity is possible.
	 */
	public void portCheck(){

		
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		String type = helper.getProductType();
		logger.info("port checking for product "+type);
		String timestamp = helper.getCurrentTimestamp();
		// The path is relative to the working directory, e.g.
		// reports/portcheck/TSPS_portCheck_<timestamp>.log.
		logFile = new File ("reports"+File.separator+"portcheck"+File.separator+type+"_portCheck_"+timestamp+".log");
		
	    try {
			FileHelper.createFile(logFile);
		} catch (IOException e) {
			logger.error("Error in portCheck "+e, e);
		}
		// A creation failure above is only logged, so existence is checked here; if the file is
		// missing the whole JVM exits with status 1.
		if (!logFile.exists()){
			System.out.println("Could not create the file "+logFile.getAbsolutePath());
			System.exit(1);		
		}

		// A product type other than TSPS or TSIM runs no checks and leaves the log file empty.
		if (helper.getProductType().equals("TSPS")){
			//Get the List of all hosts registered with TSPS and then check the connectivity of event port for all
			//all values inside portsList. 
			portCheckTSPS();
		}
		if (helper.getProductType().equals("TSIM")){
			//Get the TSIM gateway and port then check connectivity for the event port for the same
			portCheckTSIM();
		}
	}

	/**
	 * This function will check the strength of TSIM for communiating to TSPS.
	 * 
	 */
	private void portCheckTSIM() {
		TsimDataDetector detector = TsimDataDetector.getInstance();
		String tspsHostPort = detector.getTspsNamePortEventGateway();
		
		if (tspsHostPort != null && !tspsHostPort.isEmpty()){
			// The value must have the form host:port, e.g. tspshost:1828 gives host tspshost and
			// port 1828; a value without a colon throws at the second split.
			String host = tspsHostPort.split(":")[0];
			String port = tspsHostPort.split(":")[1];
			portCheckData(host, port, logFile);
		}else{
			System.out.println("Not able to fetch the TSIM information from mcell.dir, skipping the portcheck for event gateway port to TSPS.");
		}
		
		
	}

	/**
	 * This function will check all hosts registered to TSPS to check the strength of communicating with.
	 * 
	 */
	private void portCheckTSPS() {
		TSPSDataDetector detector = TSPSDataDetector.getInstance();
		Set<String> hostnames = detector.getTSIMRegisteredOnTSPS();
		logger.info(" TSIM Hosts "+hostnames);
		// Each entry has the form host:httpPort; together with the three fixed ports that makes
		// four probes per host, all written to the same log file.
		for (String s: hostnames){
			String [] data = s.split(":");
			String host = data[0];
			String httpPort = data[1];
			logger.info("Checking port for host="+host +" and port "+httpPort);
			portCheckData(host, httpPort, logFile);
			for (int i = 0 ; i< portsListTSPS.length; i++){
				logger.info("Checking port for host="+host +" and port "+portsListTSPS[i]);
				portCheckData(host, portsListTSPS[i], logFile);
			}
		}
		
		
	}
	
	/**
	 * This will actually do the port Checking.
	 * @param host
	 * @param httpPort
	 * @param logFile
	 */
	private static void portCheckData(String host, String httpPort, File logFile){
					// TestConnectivity receives its arguments as an array in the order host, port.
					String args[] = {host,httpPort};
					TestConnectivity.testConnectivity(args, logFile);
	}
	
	/**
	 * This will check if Jserver is using right tomcat shutdown port i.e. port configured in /pw/tomcat/conf/server.xml and 
	 * /pw/custom/conf/pronet.conf (pronet.tomcat.shutdown.port) is same and avaiable to Jserver process.
	 * @return
	 */
	public List<Map<String, String>> checkTomcatPort() {				
		EnvironmentHelper helper = EnvironmentHelper.getInstance();	
		String custPronetConfPath = helper.getProductHome() + File.separator + "pw" + File.separator + "custom" + File.separator + "conf" + File.separator + "pronet.conf";
		String serverXmlPath = helper.getProductHome() + File.separator + "pw" + File.separator + "tomcat" + File.separator + "conf" + File.separator + "server.xml";
		String tomcatPronetPort = null;
		String tomcatServerXMLPort = null;
		try{
			File custPronetConf = new File(custPronetConfPath);
			
			try (FileInputStream inputStreamCustPronetConf = new FileInputStream(custPronetConf)) {
	
				Properties propsCustConf = new Properties();
	
				propsCustConf.load(inputStreamCustPronetConf);			
				// getProperty returns null when the key is absent, which ends the check at the
				// comparison below.
				tomcatPronetPort = propsCustConf.getProperty("pronet.tomcat.shutdown.port");			
			}
			
		}catch (Exception e){
			logger.error("Error while reading " + custPronetConfPath + " : " + e);
		}
		
		try {
			File file = new  File(serverXmlPath);
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        //Do not resolve external entities or DTDs
	        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        dbf.setExpandEntityReferences(false);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(file);
	        doc.getDocumentElement().normalize();
	        // The port is taken from the root element's port attribute; DOM returns an empty
	        // string when the attribute is absent.
	        tomcatServerXMLPort = doc.getDocumentElement().getAttribute("port");

		}catch (Exception e){
			logger.error("Error while reading " + serverXmlPath + " : " + e);
		}
		
		// Only matching ports go on to the process check; a missing file, a missing key or a
		// mismatch logs an error and returns null.
		if (tomcatPronetPort != null && tomcatPronetPort.equals(tomcatServerXMLPort)) {
			return checkAndValidatePortAvailabilityForProcess(tomcatPronetPort, "jserver");
		}else {
			logger.error("Check Tomcat shutdown ports. Different Tomcat shutdown ports configured in " +  serverXmlPath + " and " + custPronetConfPath + "." );
		}
		return null;
	}
	
	/**
	 * Returns a one-entry CRITICAL list when the port's netstat owner PID differs from jserver's
	 * PID. It returns null in every other case: an invalid port, jserver not running, matching or
	 * unknown PIDs, or any exception.
	 */
	public List<Map<String, String>> checkAndValidatePortAvailabilityForProcess(String port, String process){			
		String jserverPID = null;
		String portPSPID = null;
		
		//The port is passed to a shell command, so only numeric ports are accepted
		if (port == null || !port.trim().matches("\\d+")) {
			return null;
		}
		
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		
        List<String> commands = new LinkedList<String>();
        String pw = "pw";
        boolean isWindows = EnvironmentHelper.getInstance().isWindows();
        try {
        	if (isWindows) {
        		pw = "pw.bat";
        	}
        	
        	// pw p l is run from the pronto bin directory; on Windows the pw.bat script is used
        	// instead.
        	commands.add(helper.getProntoBin() + File.separator + pw);
            commands.add("p");
            commands.add("l");
            // executeCommand runs no shell, so the output is filtered for the jserver line below
            logger.info(commands);
            List<String> result = helper.executeCommand(commands, new File(helper.getProntoBin()));
            
            if(result != null && result.size() > 0) {												
				for(String res : result) { 
					// The first line that mentions jserver decides the state. With "Not" in it,
					// the process counts as stopped; otherwise its last token is taken as the PID.
					// split drops trailing empty strings, so a line ending in 4321 gives 4321.
					if(res.contains("jserver") && !res.contains("Not")) {
						List<String> columns = Arrays.asList(res.split("\\s"));
						jserverPID = columns.get(columns.size()-1);
						break;
					}else if (res.contains("jserver") && res.contains("Not")) {
						jserverPID = "Not Running";
						break;
					}
				}
			}
            
            if(jserverPID.equals("Not Running")) {
            	return null;
            }
            
            commands.clear();
            
            if(isWindows) {
            	commands.add("cmd");
                commands.add("/c");
            	// findstr or grep keeps lines containing :port; the port was checked above to be
            	// digits only before it is placed in the shell string.
            	commands.add("netstat -aon | findstr :" + port);
            }else {            	
            	commands.add("/bin/sh");
            	commands.add("-c");
            	commands.add("netstat -anp | grep :" + port);           	
            }
            
            
            logger.info(commands);
            result = helper.executeCommand(commands, new File(helper.getProntoBin()));
            
            if(result != null && result.size() > 0) {												
				for (String res : result) { 
					// Every line containing tcp overwrites portPSPID, so the last such line wins.
					// netstat -anp ends with PID/program, e.g. 4321/java gives 4321; on Windows
					// the last column is the PID itself.
					if(res.toLowerCase().contains("tcp")) {
						List<String> columns = Arrays.asList(res.split("\\s"));
						if (isWindows) {
							portPSPID = columns.get(columns.size()-1);
						}
						else {
							portPSPID = columns.get(columns.size()-1).split("/")[0];
						}						
					}
				}
			}
            
			List<Map<String, String>> resultList = new ArrayList<>();
			Map<String, String> dataMap = null;
			// A result is produced only when both PIDs are known and differ; a match or an unknown
			// value returns null rather than an empty list.
			if (jserverPID != null && portPSPID != null && !jserverPID.equals(portPSPID)) {
				dataMap = Utils.getResultMap("Configuration", "Tomcat Shutdown Port Check", 
						"Shutdown port ="+port +" and consumer ="+portPSPID, 
						"Shutdown port="+port +"  and consumer : Jserver PID ="+jserverPID, 
						"CRITICAL","TSIM tomcat shutdown port "+port+" is not consumed by jserver process. Please check if tomcat shutdown port is properly configured and available to TSIM",
						"KA 000397962",
						"TSIM tomcat shutdown port is consumed by non server processes which will cause TSIM connectivity issues.",
						"Tomcat Shutdown Port Check");
				resultList.add(dataMap);
			}else {
				return null;
			}
            return resultList;            
        }catch (Exception e) {
			logger.error("Error occured while checking tomcat port availability : "+e);
		}
        return null;
	}
	
	/**
	 * This function will check if there is another server which is
	 * consuming the JMS port.
	 */
	public List<Map<String, String>> checkJMSPortConsumption() {
		List<Map<String, String>> resultList = null;

		try{
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			String custPronetConfPath = helper.getCustomPronetConf();
						
			File custPronetConf = new File(custPronetConfPath);
			// If the file or key is missing, this stays null and the check below returns an empty
			// list before any command runs, unlike checkTomcatPort's null.
			String jmsPort = null;
			
			try (FileInputStream inputStreamCustPronetConf = new FileInputStream(custPronetConf)) {

				Properties propsCustConf = new Properties();

				propsCustConf.load(inputStreamCustPronetConf);			
				jmsPort = propsCustConf.getProperty("pronet.jboss.jms.port");				
			}catch (Exception e){
				logger.error("Error while reading " + custPronetConfPath + " : " + e);
			}
			
			//The port is passed to a shell command, so only numeric ports are accepted
			if (jmsPort == null || !jmsPort.trim().matches("\\d+")) {
				return new ArrayList<>();
			}
			
			List<String> commands = new LinkedList<String>();
	        boolean isWindows = EnvironmentHelper.getInstance().isWindows();
           
            if(isWindows) {
            	commands.add("cmd");
                commands.add("/c");
            	commands.add("netstat -aon | findstr :" + jmsPort);
            }else {            	
            	commands.add("/bin/sh");
            	commands.add("-c");
            	commands.add("netstat -anp | grep :" + jmsPort);            	
            }
            
            logger.info(commands);
            //here, ipPortbinding lits contains all the servers for jms Port, including windows connected IPs
            List<String> ipPortbinding = helper.executeCommand(commands, new File(helper.getProntoBin()));
            
            commands.clear();
            
            String pw = "pw";
	        if (isWindows) {
        		pw = "pw.bat";
        	}
        	
        	commands.add(helper.getProntoBin() + File.separator + pw);
            // pw dwb tspsdetails list prints the TSPS details; only the first line containing
            // "Host name" is used.
            commands.add("dwb");
            commands.add("tspsdetails");
            commands.add("list");
            // the output is filtered for the Host name line below
            List<String> result = helper.executeCommand(commands, new File(helper.getProntoBin()));
            String tspsConnectedIP = null;
            if(result != null && result.size() > 0) {												
				for(String res : result) { 
					if(res.contains("Host name")) {
						// Takes the text after the first colon with all whitespace removed, e.g.
						// "Host name : tspshost" gives tspshost. The literal null means no TSPS is
						// set, so no TSPS IP is added.
						String hostname = res.split(":")[1];
						hostname = hostname.replaceAll("\\s+","");
						if (!hostname.equalsIgnoreCase("null")) {
							tspsConnectedIP = Utils.getIPAddressFromHostname(hostname);
						}
						break;
					}
				}
			}
            Map<String, String> dataMap = null;
            // From here on the method returns a list, so a failure inside the loop below returns
            // it empty; a failure before this point returns null.
            resultList = new ArrayList<>();
            if (ipPortbinding!=null && !ipPortbinding.isEmpty()) {
            	// Builds the set of allowed peer addresses: the TSPS IP, every address the NGP
            	// server name resolves to, and the loopback and wildcard addresses.
            	String ngpServerName = helper.getNGP_Server_Name();
            	List<String> ngpIPAddr = Utils.getALLIPAddressFromHostname(ngpServerName);
            	
            	List<String> checkIPs = new ArrayList<>();
            	
            	if (tspsConnectedIP!=null) {
            		checkIPs.add(tspsConnectedIP);
            	}
            	
            	if (ngpIPAddr!=null) {
            		checkIPs.addAll(ngpIPAddr);
            	}
            	
            	checkIPs.add("127.0.0.1");
            	checkIPs.add("127.0.1.1");
            	checkIPs.add("0.0.0.0");
            	checkIPs.add("[::]");
            	     	            	          
            	for(String res : ipPortbinding) {
            		String ipconnected = null;
            		// Splitting on whitespace runs gives a leading empty string when the line
            		// starts with spaces, which the fixed column indexes below allow for.
            		String[] columns = res.split("\\s+");
            		
            		//check windows/unix - 0.0.0.0:7072 0.0.0.0:0
            		if (helper.isWindows()) {
            			// Column positions differ by platform: netstat -aon puts the foreign address
            			// fourth, netstat -anp puts the foreign address fifth; a shorter line
            			// throws and is caught below.
            			ipconnected = columns[3];
            		}else {
            			//check windows/unix - tcp6 0 0 [::]:7072 [::]:* LISTEN 
                		ipconnected = columns[4];
            		}
            		
            		if (ipconnected != null) {
            			ipconnected = ipconnected.trim().substring(0, ipconnected.trim().lastIndexOf(":"));
            		}
            		// The first address outside the allowed set adds one WARNING entry and ends
            		// the scan, so the list holds at most one entry. If every line matches, or
            		// netstat printed nothing, the list stays empty.
            		if (!checkIPs.contains(ipconnected)) {
            			 dataMap = Utils.getResultMap("Operating System Parameters", "JMS Port Check",
            			 		"JMS Port is consumed by another machine IP= "+ipconnected, 
            			 		"", "WARNING",
            			 		"TSIM JMS port " + jmsPort + " is consumed by multiple hosts IPs. Please execute command netstat -aon | grep "+ jmsPort +" to know more details",
            			 		"",
            			 		"TSIM JMS port is consumed by multiple hosts IPs which will cause TSIM dis-connectivity issues.","Please verify that the application on "+ipconnected+" is expected to connect to this server.");
               			resultList.add(dataMap);
               			return resultList;
            		}       		
            	}           	
            }                       
		}catch (Exception e){
			logger.error("Error while checking JMS Port consumption : "+e);
		}
		return resultList;        
	}
	
}
