package com.zaldetra.migration.tool;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.HTTPClientPool;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Fetches the web services listed in healthcheckTool.migrate.rest.endpoints of
 * conf/migrate.properties (comma-separated name|path pairs, e.g. tenants|/api/tenants) from the
 * product server and saves each answer as reports/migration/&lt;name&gt;.json for the migration
 * evaluation. The server is this product server (its configured host name) on its HTTPS port.
 */
public class ExecuteRestCall {

	static Logger logger = Logger.getLogger(ExecuteRestCall.class);

	public static final String ENDPOINTS_PROP = "healthcheckTool.migrate.rest.endpoints";

	/**
	 * Created lazily by getInstance; the class keeps no other state.
	 */
	private static ExecuteRestCall instance = null;

	private ExecuteRestCall() {
	}

	/**
	 * synchronized so two first calls at the same time still create only one instance.
	 */
	public static synchronized ExecuteRestCall getInstance() {
		if (instance == null) {
			instance = new ExecuteRestCall();
		}
		return instance;
	}

	/**
	 * Calls every configured web service; a failing call is printed and logged and the others
	 * still run.
	 */
	public void executeRestCall() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		Map<String, String> endpoints = getEndpoints(reader.getProperty(ENDPOINTS_PROP, ""));
		if (endpoints.isEmpty()) {
			System.out.println("No web services are configured in " + ENDPOINTS_PROP + " of conf" + File.separator + "migrate.properties.");
			logger.info("No web services configured in " + ENDPOINTS_PROP);
			return;
		}
		String baseUrl = "https://" + helper.getTSPSServerName() + ":" + helper.getLocalHTTPSPort();
		int fetched = 0;
		for (Map.Entry<String, String> endpoint : endpoints.entrySet()) {
			// The name becomes the file name. A name listed twice keeps its first place in the
			// LinkedHashMap but takes the later path, and yields one file.
			if (fetch(baseUrl + endpoint.getValue(), new File(helper.getMigrationFolder(), endpoint.getKey() + ".json"))) {
				fetched++;
			}
		}
		System.out.println("Fetched " + fetched + " of " + endpoints.size() + " web services into " + helper.getMigrationFolder());
	}

	/**
	 * Parses "name|path,name|path"; entries without a name or a path are skipped.
	 */
	Map<String, String> getEndpoints(String value) {
		Map<String, String> endpoints = new LinkedHashMap<String, String>();
		// An empty property splits into one blank entry, which is skipped without a log line, so
		// the map stays empty.
		for (String entry : value.split(",")) {
			// split takes a regex, so the bar is escaped. "a|b|c" gives three parts and "a|" one
			// part (trailing empty strings are dropped), so both are skipped.
			String[] parts = entry.split("\\|");
			if (parts.length == 2 && !parts[0].trim().isEmpty() && !parts[1].trim().isEmpty()) {
				String path = parts[1].trim();
				endpoints.put(parts[0].trim(), path.startsWith("/") ? path : "/" + path);
			} else if (!entry.trim().isEmpty()) {
				logger.error("Skipping the web service entry " + entry + ", expected name|path");
			}
		}
		return endpoints;
	}

	private boolean fetch(String url, File outputFile) {
		HttpGet get = new HttpGet(url);
		get.setHeader("Accept", "application/json");
		try {
			HttpClient client = HTTPClientPool.getInstance().getHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read before the status check so an error answer can be logged with it.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (statusCode != 200) {
				System.out.println("Web service " + url + " answered with HTTP status " + statusCode);
				logger.error("Web service " + url + " answered " + statusCode + " " + body);
				return false;
			}
			FileHelper.writeStringToFile(body, outputFile);
			logger.info("Saved web service " + url + " into " + outputFile.getAbsolutePath());
			return true;
		} catch (Exception e) {
			System.out.println("Not able to fetch the web service " + url + " : " + e);
			logger.error("Error in fetching the web service " + url, e);
			return false;
		} finally {
			// Runs on every path, including exceptions, so the pooled connection is given back.
			get.releaseConnection();
		}
	}
}
