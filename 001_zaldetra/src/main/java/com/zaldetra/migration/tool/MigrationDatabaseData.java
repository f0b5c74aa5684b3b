/*
 * Builds migration reports in two independent passes. The first runs a policy export script,
 * unless a property says to skip it, then lists the exported .mo files in the migration folder.
 * Each .mo file is parsed as a JSON array of policies, and the solution, version and monitoring
 * profile of every configuration go into one HTML table per file. The second pass runs fixed SQL
 * queries through the shared database helper and writes each result as HTML under
 * reports/migration. One shared instance is handed out by getInstance.
 */
package com.zaldetra.migration.tool;

import com.zaldetra.healthcheck.DatabaseHelper;
import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.LoggerH;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class MigrationDatabaseData {
	/**
	 * Created lazily on the first getInstance call; the synchronized method keeps concurrent first
	 * calls from building two instances.
	 */
	static MigrationDatabaseData dbData = null;
	static {
		// Runs once when the class loads, so the logger is configured and assigned before
		// getInstance logs anything.
		LoggerH.initLogger();
		logger = Logger.getLogger(MigrationDatabaseData.class);
	}
	static Logger logger;
	public static synchronized MigrationDatabaseData getInstance() {
		if(dbData==null) {
			logger.info("Creating new instance..:");
			dbData = new MigrationDatabaseData();
			logger.info("Created new instance..:");
		}
		return dbData;
	}
	
	/**
	 * Database helper used by the SQL reports; inside getPolicyMigratedData a local variable of
	 * the same name hides it.
	 */
	DatabaseHelper helper = DatabaseHelper.getInstance();
	/**
	 * Exports policies into the migration folder, then returns every .mo file found there, most
	 * recently modified first.
	 */
	private File[] getPolicyMigratedData() {
		List<String> commandList = new LinkedList<String>();
		// From here on, every call on helper in this method goes to the environment helper, not
		// the database field.
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		String hostName = helper.getTSPSServerName();
		String migrationFolder = helper.getMigrationFolder();
		
		// Matches only on a case-sensitive ".mo" name suffix, so "export.MO" is ignored.
		FileFilter filter = new FileFilter() {
		    public boolean accept(File pathname) {
		        return pathname.getName().endsWith(".mo");
		    }
		};
		
		// On Windows the batch file is run from the server bin folder by full path; elsewhere the
		// relative script is run through sh and resolved against the working directory passed to
		// executeCommand.
		String scriptPath = "scripts/cmapolicymigration.sh";
	    if(helper.isWindows()) {
	    	scriptPath = "cmapolicymigration.bat";
	    	commandList.add(helper.getTSPSBin() + File.separator + scriptPath);
	    } else {
	    	commandList.add("sh");
	    	commandList.add(scriptPath);
	    }
		commandList.add("export");
		commandList.add("all");
		commandList.add("-d");
		commandList.add(migrationFolder);
		commandList.add("-hostname");
		commandList.add(hostName);
		// The joined string is only printed and logged; the command runs from the list, so
		// arguments containing spaces stay separate.
		String commandLine = String.join(" ", commandList);
		logger.info(commandLine);
		// Only the exact value "true" skips the export, and the default is "false"; a skipped run
		// relies on .mo files already in the folder.
		if(PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.migrate.skip.policy.migrate", "false").equals("true")) {
			System.out.println("Skipping the command " + commandLine + " assuming that you have copied the export file to " + migrationFolder);
		} else {
			System.out.println("Executing the command " + commandLine);
			long before = System.currentTimeMillis();
			helper.executeCommand(commandList, new File(helper.getCurrentWorkingDirectory()));
			// Integer division truncates, so a run of 1999 ms is reported as 1 second.
			System.out.println("Executed the command " + commandLine + " took " + (System.currentTimeMillis() - before)/1000 + " seconds.");
		}
		//every .mo file in the folder is picked up, newest first
		File[] moFiles = new File(migrationFolder).listFiles(filter);
		if(moFiles == null) {
			moFiles = new File[0];
		}
		// listFiles returns null when the migration folder does not exist or cannot be read, so
		// that case is treated as an empty folder. An empty folder yields an empty array
		// and no report is written.
		Arrays.sort(moFiles, Comparator.comparingLong(File::lastModified).reversed());
		for(File f : moFiles) {
			logger.info(" Files found " + f.getAbsolutePath());
		}
		return moFiles;
	}
	
	
	public static void main(String args[]) {
	
	}
	
	/**
	 * Returns null when the key is absent, because org.json get throws for a missing key and the
	 * exception is swallowed; a JSON null value comes back as JSONObject.NULL, not null.
	 */
	public Object getObjectVal(JSONObject o, String name) {
		try {
			return o.get(name);
		}catch(Exception e) {
			
		}
		return null;
	}
	
	/**
	 * This is CLI based tasks.
	 * 1. Migrate (export) policies
	 * 2. Parse the mo files for KM versions used in policies and generate KMVersionUsedInPolicies_<mo filename>_.html
	 */
	public void executeCLIBasedTasks() {
		// Export and listing happen before any parsing; an empty array means the loop writes no
		// report.
		File [] moFiles = getPolicyMigratedData();
		
		for(File moFile:moFiles) {
			// The check only controls the message; parsing still runs, and a file that has
			// vanished fails in readAllBytes and ends up in the outer catch.
			if(moFile.exists()) {
				System.out.println("\nFound the policy mo file created " + moFile.getAbsolutePath());
			}
			EnvironmentHelper ehelper = EnvironmentHelper.getInstance();
			//parse the JSON Policy export for KMs and its versions used in all policies
			
			try {
				// The raw file is wrapped as { Policies: ... } so that a file holding a bare JSON
				// array becomes an object; org.json accepts the unquoted key.
				StringBuffer content = new StringBuffer("{ Policies: " );
				String fileContent = new String(Files.readAllBytes(Paths.get(moFile.getAbsolutePath())));
				content.append(fileContent);
				// The limit is 300,000,000 characters and only triggers a warning. For example,
				// 314,572,800 characters is reported as 314572800/1024/1024 = 300 MB, and parsing
				// carries on.
				if(content.length() > 300000000) {
					int countEnabledPolicy = DatabaseHelper.getInstance().getSQLCount("select count(*) as \"EnabledPolicy\" from pepolicy where lifecyclestage='production'");
					String message = "";
					 message = "Size of file is " + content.length()/1024/1024 + " Mega bytes. Policy count is " + countEnabledPolicy + ". If you see OutOfMemory error please increase the value -Xmx in TrueSightHealthCheck.bat/sh.";
					 message += ". \n Optionally you can copy multiple mo files in the same folder by exporting policy with filters and re-execute the HCT.";
					 message += "\n If it is more than 400MB, it will need about 10240m Xmx. -Xmx10240m.";
					 logger.info(message);
					 System.out.println(message);
				}
				content.append("}");
				JSONObject jsonObject = new JSONObject(content.toString());
				// If the file content is not an array, this cast throws, and the whole file is
				// reported as unparseable by the outer catch.
				JSONArray policies = (JSONArray) jsonObject.get("Policies");
				String html = "<html><style>\n"+
						"			table {\n" + 
						"				font-family: 'Calibri','Arial';\n" + 
						"				border-collapse: collapse;\n" + 
						"				width: 100%;\n" + 
						"				}\n" + 
						"			table td, table th {\n" + 
						"				border: 1px solid #ddd;\n" + 
						"				padding: 8px;\n" + 
						"				}\n" + 
						"			table tr:nth-child(even) {\n" + 
						"				background-color: #f2f2f2;\n" + 
						"				}\n" + 
						"			table tr:hover {\n" + 
						"				background-color: #ddd;\n" + 
						"				}\n" + 
						"			table th {\n" + 
						"				padding-top: 12px;\n" + 
						"				padding-bottom: 12px;\n" + 
						"				text-align: left;\n" + 
						"				background-color: #4CAF50;\n" + 
						"				color: white;}\n"+
						"				}</style><body><table>";
				// Row numbers run across all policies of one file and restart at 1 for the next
				// file.
				int srno = 1;
				html += "<th>SrNo</th><th>Policy Name</th><th>Solution Short name</th><th>Solution name</th><th>Solution Version</th><th>Monitoring profile</th><tr>";
				for (int i = 0; i < policies.length(); i++) {
					JSONObject object = policies.getJSONObject(i);
					// This lookup sits outside the per-policy try, so a policy without a string
					// name stops this file's report at the outer catch.
					String name = (String)object.get("name");
					try {
						Object monData = null;
						Object config = null;
						// The first key present decides the source. monitorConfiguration and
						// filteringConfiguration read configurations, agentThresholdConfiguration
						// reads solutionThresholds and agentConfiguration reads pollConfiguration;
						// a policy with both threshold and filtering sections uses
						// solutionThresholds.
						try {
							config = getObjectVal(object,"monitorConfiguration");
							if(config == null) {
								config = getObjectVal(object,"agentThresholdConfiguration");
								if(config==null) {
									config = getObjectVal(object,"filteringConfiguration");
									if(config == null) {
										config = getObjectVal(object,"agentConfiguration");
										if(config ==null) {
											logger.warn("Not able to find any configuration on policy " + name);
										} else {
											monData = (( JSONObject)config).get("pollConfiguration");
										}
									} else {
										monData = (( JSONObject)config).get("configurations");	
									}
								} else {
									monData = (( JSONObject)config).get("solutionThresholds");
								}
							} else {
								monData = (( JSONObject)config).get("configurations");
							}
						} catch(Exception e) {
							// The full stack trace is logged only at debug level; otherwise just
							// the message goes to the info log.
							if(logger.isDebugEnabled()) {
								logger.error("Error in parsing monitorConfiguration. Policy " + name + " config=" + config,e);
							} else {
								logger.info("Error in parsing monitorConfiguration. Policy " + name + " config=" + config + " " + e);
							}
						}
						logger.info("Received JSON " + monData);
						JSONArray configurations =null;
						try {
							 // Casting null gives null, which skips the policy below; a value that
							 // is not an array throws and is logged.
							 configurations = (JSONArray) monData;
						} catch(Exception e) {
							if(logger.isDebugEnabled()) {
								logger.error("Could not get the configuration for policy " + name + " and json " + monData + " Ignore this please", e);
							}else {
								logger.info("Could not get the configuration for policy " + name + " and json " + monData + " Ignore this please. " + e);	
							}
						}
						if(configurations != null) {
							for(int j=0;j < configurations.length();j++) {
								JSONObject configuration = configurations.getJSONObject(j);
								html += "<td>" + (srno++ ) + "</td>";
								html += "<td>" + name + "</td>";
								// solutionName and solutionVersion are required; if either is
								// missing, the per-policy catch drops the remaining configurations
								// of that policy.
								String solutionName = configuration.get("solutionName").toString();
								html += "<td>" + solutionName + "</td>";
								// Known short names are replaced by the full name from the
								// environment's map; unknown ones appear unchanged in both
								// columns.
								if(ehelper.getKmNames().containsKey(solutionName)) {
									solutionName = ehelper.getKmNames().get(solutionName);
								}
								html += "<td>" + solutionName + "</td>";
								html += "<td>" + configuration.get("solutionVersion")+ "</td>";
								// An absent monitoring profile leaves the cell empty rather than
								// printing null.
								String mProfile = (String)getObjectVal(configuration, "monitoringProfile");
								if(mProfile == null) {
									mProfile = "";
								}
								html += "<td>" + ( mProfile) + "</td>";
								html += "<tr>";
							}
						}
					} catch(Exception e) {
						logger.error("Error in parsing for 2 " + e,e);
					}
				}
				html += "</table></body></html>";
				// The report sits next to the exports and keeps the full file name, so policies.mo
				// gives KMVersionUsedInPolicies_policies.mo_.html.
				File outputFileKMVersion = new File(ehelper.getMigrationFolder() +File.separator + "KMVersionUsedInPolicies_" + moFile.getName() + "_.html");
				FileHelper.createFile(outputFileKMVersion);
				FileHelper.writeStringToFile(html, outputFileKMVersion);
			} catch(Exception e) {
				logger.error("Error in parsing the file " + moFile,e);
				System.out.println("Could not parse the Policy export data. KMVersionUsedInPolicies can not be generated. Please check log for more details");
			}
		}
		
		
		
	}
	
	/**
	 * This is DB based tasks.
	 */
	public void executeDBTasks() {
		// Each writeHTML call runs one query and writes one report, so the reports do not depend
		// on each other.
		writeHTML("select serverdescription,serverversion,serverid,connectionstatus,type,serverport,serverprotocol,serveros from component order by serverdescription","ComponentRegistered.html");
	
		// Unlike the other reports, this page joins three user queries into one document; the
		// sticky header stays visible while scrolling long tables.
		String htmlFile = "<html><style>\n"+
				"			table {\n" + 
				"				font-family: 'Calibri','Arial';\n" + 
				"				border-collapse: collapse;\n" + 
				"				width: 100%;\n" + 
				"				}\n" + 
				"			table td, table th {\n" + 
				"				border: 1px solid #ddd;\n" + 
				"				padding: 8px;\n" + 
				"				}\n" + 
				"			table tr:nth-child(even) {\n" + 
				"				background-color: #f2f2f2;\n" + 
				"				}\n" + 
				"			table tr:hover {\n" + 
				"				background-color: #ddd;\n" + 
				"				}\n" + 
				"			table th {\n" + 
				"				padding-top: 12px;\n" + 
				"				padding-bottom: 12px;\n" + 
				"				position: sticky;\n" + 
				"				top: -1;\n" + 
				"				text-align: left;\n" + 
				"				background-color: #4CAF50;\n" + 
				"				color: white;}\n"+
				"				}</style><body>";
				htmlFile += helper.getSQLResultAsHTML("select count(*) Users from user_login_info");
				htmlFile += "<br><br>";
				htmlFile += helper.getSQLResultAsHTML("select count(*) Users, Tenant_name from user_login_info group by tenant_name");
				htmlFile += "<br><br>";
				htmlFile += helper.getSQLResultAsHTML("select user_name, tenant_name,login_details from user_login_info order by user_name");
		try {
			htmlFile += "</body></html>";
			// The relative path resolves against the working directory, into the same
			// reports/migration folder that writeHTML uses.
			FileHelper.writeStringToFile(htmlFile,new File("reports" + File.separator + "migration" + File.separator + "UserInfo.html"));
		} catch (IOException e) {
			logger.error("Error in executeDBTasks ", e);
		}
		// Status codes 1 to 4 become labels; any other code yields NULL in Status1.
		writeHTML("select patrolfqdn, patrolagentversion,hostname,patrolagentport,tenantid,patrolagentos,(CASE status WHEN 1 THEN 'Default' WHEN 2 THEN 'Failure' when 3 then 'Success' when 4 then 'Unknown' end ) as Status1,patrolagentid,policiesapplied from patrolagent_details order by patrolfqdn, patrolagentversion",
				  "PatrolAgentRegistered.html");
		// Picks agents with the denyCfg tag or no applied policies (NULL or empty); PolicyManaged
		// shows Disabled only for denyCfg.
		writeHTML("select patrolfqdn, patrolagentversion,hostname,(CASE tagid WHEN 'denyCfg' THEN 'Disabled' Else 'Enabled' end) \"PolicyManaged\",patrolagentport,tenantid,patrolagentos,(CASE status WHEN 1 THEN 'Default' WHEN 2 THEN 'Failure' when 3 then 'Success' when 4 then 'Unknown' end ) as Status1,patrolagentid,policiesapplied from patrolagent_details where (tagid='denyCfg' or policiesapplied is null or policiesapplied='')  order by patrolfqdn, patrolagentversion",
				  "PatrolAgentWithoutPolicyApplied.html");
		// NOT LIKE on a NULL description is not true in SQL, so devices without a description are
		// left out as well.
		writeHTML("select * from device where description not like '%Synced from CMDB%'","DevicesMetadata.html");
		// Only production and retired are renamed; any other stage is shown as stored.
		writeHTML("select oname as \"Policy Name\",CASE WHEN lifecyclestage='production' THEN 'Enabled' WHEN lifecyclestage='retired' THEN 'Disabled' ELSE lifecyclestage  END as \"Status\" from pepolicy ","PolicyData.html");
		String sqlIntegration ="select 'BMC Service Resolution Integrations' as Type, data_providers ,tenant,destination_url, integration_type,metadata_string \n" + 
				"from subscription_details \n" + 
				"where integration_type='bmcremedy'\n" + 
				"union \n" + 
				"select 'BMC CMDB IntegrationDB' as Type, data_providers ,tenant,destination_url, integration_type,metadata_string \n" + 
				"from subscription_details \n" + 
				"where integration_type='cmdb' \n" + 
				"order by integration_type,data_providers,tenant" ;
		// The two integration types are merged by UNION, which also drops duplicate rows, and
		// sorted by type, provider and tenant.
		writeHTML(sqlIntegration,"CMDB_BSR_IntegrationsAllTenants.html");
		String sqlUDDI_ITEMS = "select key,value from sitelocalconfiguration \n" + 
				"where \n" + 
				"key not like '%password%' and \n" + 
				"( \n" + 
				"key in( \n" + 
				"'bmc.remedyforce.default.integration.url', \n" + 
				"'change_management_integration_activate', \n" + 
				"'itsmCMenableSecureProtocol', \n" + 
				"'itsmTSPSInstanceName', \n" + 
				"'isITSMIntegrationEnabled', \n" + 
				"'itsmIntegrationStatus') \n" + 
				"or  key like '%bmc.sso%' \n" + 
				"or  key like '%tspsProxyHosts%' \n" + 
				"or  key like '%uddi%') ";
		// Keys containing "password" are excluded even when they match one of the listed names or
		// patterns.
		writeHTML(sqlUDDI_ITEMS, "UDDI_SSO_IntegrationsCommonBetweenTenants.html");
		String ISN_information = " select proxyhostname IS_HostName, \n" + 
				" proxyport IS_Port, \n" + 
				" serverdnsname TSIM_Hostname, \n" + 
				" primary_cell IS_Cell, \n" + 
				" is_version IS_Version, \n" + 
				" os IS_OS from proxy_details p, component c \n" + 
				" where p.serverid= c.serverid \n" ;
		// This is an inner join on serverid, so proxies with no matching component row are not
		// listed.
		writeHTML(ISN_information, "IntegrationServerData.html");
	}

	/**
	 * Writes the result of the given SQL as an HTML table into reports/migration.
	 * @param sql
	 * @param htmlFileName
	 */
	private void writeHTML(String sql,String htmlFileName) {
		
		// Passes the database helper field, so every report uses the same helper instance.
		Utils.writeHTML(sql,"reports"+File.separator+"migration"+File.separator+htmlFileName,helper);
	}
}
