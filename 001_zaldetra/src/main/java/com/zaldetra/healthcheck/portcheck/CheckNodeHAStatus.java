package com.zaldetra.healthcheck.portcheck;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.HAStatusResponse;
import com.zaldetra.healthcheck.util.HTTPClientPool;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.util.Constants;
import com.zaldetra.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Calls the HA status web service of the other node of an HA pair over HTTPS and compares its
 * answer with the state of this node: the pair must have exactly one active node and one master.
 * The other node is the standby host named in ha.conf when this node is the primary, and the
 * master host otherwise; it is reached on this node's HTTPS port.
 */
public class CheckNodeHAStatus {

	static Logger logger = Logger.getLogger(CheckNodeHAStatus.class);

	/**
	 * Path of the HA status web service, the same on both nodes.
	 */
	public static final String HA_STATUS_PATH = "/healthcheck/ha/status";

	private static final String TOPIC = "HA Node Web Service";
	private static final String FIELD_NAME = "HA pair";

	private static CheckNodeHAStatus instance = null;

	private List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

	private CheckNodeHAStatus() {
	}

	public static synchronized CheckNodeHAStatus getInstance() {
		if (instance == null) {
			instance = new CheckNodeHAStatus();
		}
		return instance;
	}

	/**
	 * Calls the other node and records the HTTP status (or the error) on the EnvironmentHelper.
	 * Failures become report rows, never exceptions.
	 */
	public void executeRestCallCheck() {
		// Cleared, so that the JSON file holds only the rows of the last call.
		resultList.clear();
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		String remoteHost = getRemoteHostName(helper);
		String port = helper.getLocalHTTPSPort();
		// Host is checked before port; a missing value gives one ERROR row, and no call is made.
		if (remoteHost == null || remoteHost.trim().isEmpty()) {
			addRow("Host name of the other HA node not found in " + helper.getHAConf(), "Host name of the other node",
					Constants.CHECK_FAIL_SEVERITY_ERROR, "Check the HA configuration file " + helper.getHAConf() + ".");
			return;
		}
		if (port == null || port.trim().isEmpty()) {
			addRow("HTTPS port not found", "HTTPS port of the web server", Constants.CHECK_FAIL_SEVERITY_ERROR,
					"Check the HTTPS connector of the web server configuration.");
			return;
		}
		String url = "https://" + remoteHost.trim() + ":" + port.trim() + HA_STATUS_PATH;
		logger.info("Calling the HA status of the other node " + url);

		HttpGet get = new HttpGet(url);
		get.setHeader("Accept", "application/json");
		try {
			HttpClient client = HTTPClientPool.getInstance().getHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			// A response without an entity is treated as an empty body.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			// Recorded before the 200 test, so the helper also holds failing status codes.
			helper.setRemoteHAStatusResponse(statusCode);
			logger.info("HA status of " + url + " : " + statusCode + " " + body);
			// Any status other than 200 ends the check without comparing node states.
			if (statusCode != 200) {
				addRow("HTTP status " + statusCode + " from " + url, "HTTP status 200", Constants.CHECK_FAIL_SEVERITY_HIGH,
						"Check that the web server of " + remoteHost + " is running and that the HA pair is configured on both nodes.");
				return;
			}
			// Added before parsing. A body that cannot be parsed goes to the catch below, so the
			// report then holds both this row and a failure row.
			addRow("Connected to " + url, "HTTP status 200", Constants.CHECK_SUCCESS, Constants.NO_ACTION_NEEDED);
			ObjectMapper mapper = new ObjectMapper();
			// Fields of the answer that HAStatusResponse does not know are ignored instead of
			// failing the parse.
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			compareNodeStatus(helper, remoteHost, mapper.readValue(body, HAStatusResponse.class));
		} catch (Exception e) {
			helper.setRemoteHAStatusResponseError(e);
			logger.error("Error in calling the HA status of the other node " + url, e);
			addRow("Not able to reach " + url + " : " + e, "HTTP status 200", Constants.CHECK_FAIL_SEVERITY_HIGH,
					"Check the network connection and firewall between the HA nodes on port " + port + ".");
		} finally {
			// Runs on every path and returns the connection to the shared pool.
			get.releaseConnection();
		}
	}

	/**
	 * The primary asks the standby and the other way round.
	 */
	String getRemoteHostName(EnvironmentHelper helper) {
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		String masterKey = "ha.master.server.fqdn";
		String standbyKey = "ha.standby.server.fqdn";
		if (Constants.TSIM.equals(helper.getProductType())) {
			masterKey = "pronet.ha.master.host.fqdn";
			standbyKey = "pronet.ha.standby.host.fqdn";
		}
		// TSIM reads the pronet keys, other products the ha keys; the value comes from the file
		// named by getHAConf.
		return reader.getPropertyValue(helper.getHAConf(), helper.isPrimary() ? standbyKey : masterKey);
	}

	private void compareNodeStatus(EnvironmentHelper helper, String remoteHost, HAStatusResponse remote) {
		logger.info("Remote node " + remoteHost + " " + remote + ", this node isPrimary=" + helper.isPrimary() + " isActive="
				+ helper.isActive());
		// With HA off on the other node its state means nothing, so no state rows are added.
		if (!remote.isHAEnabled()) {
			addRow("HA is not enabled on " + remoteHost, "HA enabled on both nodes", Constants.CHECK_FAIL_SEVERITY_HIGH,
					"Configure HA on " + remoteHost + " or remove the HA configuration of this node.");
			return;
		}
		// E.g. "This node: primary, active. Other node nodeb: secondary, standby".
		String state = "This node: " + (helper.isPrimary() ? "primary" : "secondary") + ", " + (helper.isActive() ? "active" : "standby")
				+ ". Other node " + remoteHost + ": " + (remote.isMaster() ? "primary" : "secondary") + ", "
				+ (remote.isActive() ? "active" : "standby");
		// Equal values mean both nodes are active or both are standby.
		if (helper.isActive() == remote.isActive()) {
			addRow(state, "One active and one standby node", Constants.CHECK_FAIL_SEVERITY_HIGH, helper.isActive()
					? "Both nodes are active. Stop the server on one node and check the HA configuration."
					: "No node is active. Start the server on the primary node.");
		} else {
			addRow(state, "One active and one standby node", Constants.CHECK_SUCCESS, Constants.NO_ACTION_NEEDED);
		}
		// Equal values mean both nodes claim to be primary or neither does; no row is added when
		// they differ.
		if (helper.isPrimary() == remote.isMaster()) {
			addRow(state, "One primary and one secondary node", Constants.CHECK_FAIL_SEVERITY_LOW,
					"Check the master node setting of the HA configuration on both nodes.");
		}
	}

	private void addRow(String actual, String expected, String severity, String userAction) {
		resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_CONFIG, TOPIC, actual, expected, severity, userAction,
				Constants.NOT_APPLICABLE, "Web service check with the other node in the HA pair.", FIELD_NAME));
	}

	/**
	 * Writes the rows of the last check to reports/json/TruesightHealthRemoteConnection.json.
	 */
	public void generateJSONFile() {
		try {
			ObjectMapper mapper = new ObjectMapper();
			Utils.generateJSONFile(Constants.REMOTE_CONNECTION_JSON_FILE, mapper.writeValueAsString(resultList));
		} catch (Exception e) {
			logger.error("Error in generateJSONFile " + e, e);
		}
	}
}
