/*
 * Checks whether the pronet_cntl process carries threads from an external monitoring agent, but
 * only for product type TSIM when a Java version was detected. It finds the process id and runs
 * jstack from the product's bundled JDK, writing a thread dump into the working directory's logs
 * folder. It then scans that file line by line for a configured package name. When the package
 * appears, one WARNING result is serialized with Jackson and written to a JSON report; otherwise
 * no report is written.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This agent dumps the threads of a running process and scans for specific custom packages used by 3rd party monitoring agents like App Dynamics etc
 * 
 *
 */
public class TrueSightThreadDumpAnalyzer {

    /**
     * Package name searched for when PropertiesReader has no value under APP_DYNAMICS_PKG_KEY.
     */
    private static String APP_DYNAMICS_DEF_PACKAGE = "com.singularity.ee.service.analytics";
    private static String APP_DYNAMICS_PKG_KEY = "appdyna.pgk";
    private static String APP_DYNAMICS_PACKAGE_TOOL = "AppDynamics";

    static Logger logger = Logger.getLogger(TrueSightThreadDumpAnalyzer.class);

    private static TrueSightThreadDumpAnalyzer threaddumper = null;

    private TrueSightThreadDumpAnalyzer() {
    }

    public static synchronized TrueSightThreadDumpAnalyzer getInstance() {
        if (threaddumper == null) {
            threaddumper = new TrueSightThreadDumpAnalyzer();
        }
        return threaddumper;
    }

    /**
     * The result list gets at most one entry, because checkACThreads adds the tool name at most
     * once and only one result map is built from it.
     */
    public void checkProcessThreadDump() {
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        ObjectMapper mapper = new ObjectMapper();

        EnvironmentHelper helper = EnvironmentHelper.getInstance();

        if (helper.getProductType().equalsIgnoreCase("TSIM")) {

            // A Java version equal, ignoring case, to the "Could not detected" text skips the scan
            // entirely.
            if (!helper.getJavaVersion().equalsIgnoreCase("Could not detected")) {
                List<String> agentProbing = new ArrayList<String>();
                checkACThreads(helper, agentProbing);

                // The message embeds the list's toString, so one match reads as "[" +
                // APP_DYNAMICS_PACKAGE_TOOL + "]".
                if (!agentProbing.isEmpty()) {
                    Map<String, String> resultMap = Utils.getResultMap("Configuration", "External Monitoring Thread",
                            "Process pronet_cntl found to be monitored by external agent like " + agentProbing.toString(), "", "WARNING", "", "",
                            "Server process monitoring by an external agent(s) may slow down server processing.", "Process thread dump scan.");
                    resultList.add(resultMap);
                }
            }

        }

        // Write the report only when an external agent was found
        if (!resultList.isEmpty()) {
            try {
                String result = mapper.writeValueAsString(resultList);
                Utils.generateJSONFile("TSIM_TruesightHealthThreadDumpScanner.json", result);
            } catch (Exception ex) {
                logger.error("Error while processing thread dump " + ex);
            }
        }

    }

    /**
     * isTSIMProcessRunning returns either a process id or the text "false". For pid 4242, the dump
     * goes to logs/4242_ac.thdump under the working directory. If no dump file exists afterwards,
     * nothing is scanned and agentProbing stays empty.
     */
    private void checkACThreads(EnvironmentHelper helper, List<String> agentProbing) {
        PropertiesReader reader = PropertiesReader.getPropertiesReader();
        String processID = helper.isTSIMProcessRunning("pronet_cntl");
        if (!processID.equalsIgnoreCase("false")) {

            String javaHome = helper.getProductHome() + File.separator + "pw" + File.separator + "jdk" + File.separator + "bin";
            String dumpFileName = helper.getCurrentWorkingDirectory() + File.separator + "logs" + File.separator + processID + "_ac.thdump";

            takeThreadDump(helper, javaHome, processID, dumpFileName);
            File threaddumpFile = new File(dumpFileName);
            Scanner scan = null;
            if (threaddumpFile.exists()) {
                try {

                    scan = new Scanner(threaddumpFile);
                    while (scan.hasNext()) {
                        String line = scan.nextLine();
                        if (line != null && !line.isEmpty()) {
                            // The property lookup runs again for every non-empty line; the
                            // contains check below keeps the tool name from being added more than
                            // once, however many lines match.
                            if (line.contains(reader.getProperty(APP_DYNAMICS_PKG_KEY, APP_DYNAMICS_DEF_PACKAGE))) {
                                if (!agentProbing.contains(APP_DYNAMICS_PACKAGE_TOOL)) {
                                    agentProbing.add(APP_DYNAMICS_PACKAGE_TOOL);
                                }
                            }
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (scan != null) {
                        scan.close();
                    }
                }
            }

        }
    }

    /**
     * Runs jstack -l through cmd /c or sh -c so that the shell handles the ">" redirection into
     * the dump file. On Unix the jstack path is absolute under jstackHome; on Windows jstack.exe
     * is named without a path and jstackHome is passed to executeCommand.
     */
    private List<String> takeThreadDump(EnvironmentHelper helper, String jstackHome, String pid, String dumpFile) {

        List<String> commands = new ArrayList<String>();
        String jstack = null;

        if (helper.isWindows()) {
            jstack = "jstack.exe";
            commands.add("cmd");
            commands.add("/c");
            commands.add(jstack);
            commands.add("-l");
            commands.add(pid);
            commands.add(">");
            commands.add(dumpFile);

        } else {
            jstack = "./jstack";
            commands.add("/bin/sh");
            commands.add("-c");
            commands.add(jstackHome + File.separator + "jstack -l " + pid + " >" + dumpFile);
        }

        List<String> result = helper.executeCommand(commands, new File(jstackHome));
        return result;
    }
}
