package com.zaldetra.standin.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zaldetra.standin.StandInDatabase;

/**
 * Stand-in for the web server of a product node, such as the other node of an HA pair: an HTTPS
 * server on the loopback address that answers GET /&lt;path&gt; with the file
 * &lt;root&gt;/&lt;path&gt;.json (404 when there is none). Its certificate, for "localhost", is made
 * with the JDK's keytool on first start in the key folder: standin-keystore.p12, and
 * standin-truststore.p12 for clients (-Djavax.net.ssl.trustStore=..., password "changeit").
 * <p>
 * Given a product home, it also stands in for that node's own web services: GET on a path of
 * {@link #SERVICES} answers with the rows of the service's query on the home's database (the
 * connection of &lt;home&gt;/truesightpserver/conf/secure/dbvault.ks), as a JSON array of objects.
 * <p>
 * Usage: StandInWebServer &lt;port&gt; &lt;root folder&gt; &lt;key folder&gt; [&lt;product home&gt;]
 */
public class StandInWebServer {

	public static final String KEYSTORE_NAME = "standin-keystore.p12";
	public static final String TRUSTSTORE_NAME = "standin-truststore.p12";
	public static final String STORE_PASSWORD = "changeit";
	private static final String ALIAS = "standin";

	/**
	 * The node's web services: path and the query on the product database that answers it.
	 */
	public static final Map<String, String> SERVICES = new LinkedHashMap<String, String>();
	static {
		SERVICES.put("/healthcheck/migration/tenants", "select name, displayname as \"displayName\" from tenant order by name");
		SERVICES.put("/healthcheck/migration/servers", "select serverdnsname as name, serverdescription as type, serverversion as version,"
				+ " serverport as port from component order by serverid");
	}

	private final HttpsServer server;

	/**
	 * Starts serving at once; port 0 picks a free port. With a product home the paths of
	 * {@link #SERVICES} answer from its database.
	 */
	public StandInWebServer(int port, File root, File keyFolder, File productHome) throws Exception {
		File keystore = createKeys(keyFolder);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		File rootFolder = root.getCanonicalFile();
		server.createContext("/", exchange -> answer(exchange, rootFolder));
		if (productHome != null) {
			for (String path : SERVICES.keySet()) {
				server.createContext(path, exchange -> answerService(exchange, productHome));
			}
		}
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, File root) throws IOException {
		try {
			File file = new File(root, exchange.getRequestURI().getPath() + ".json").getCanonicalFile();
			boolean found = exchange.getRequestMethod().equals("GET") && file.getPath().startsWith(root.getPath() + File.separator)
					&& file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath())
					: ("{\"error\":\"not found: " + exchange.getRequestURI().getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	private static void answerService(HttpExchange exchange, File productHome) throws IOException {
		try {
			String sql = SERVICES.get(exchange.getRequestURI().getPath());
			int status = 200;
			String body;
			if (sql == null || !exchange.getRequestMethod().equals("GET")) {
				status = 404;
				body = "{\"error\":\"not found: " + exchange.getRequestURI().getPath() + "\"}";
			} else {
				try {
					body = queryAsJson(productHome, sql);
				} catch (Exception e) {
					status = 500;
					body = "{\"error\":" + StandInDatabase.quote(String.valueOf(e)) + "}";
				}
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The rows as a JSON array of objects keyed by column label; numbers stay numbers.
	 */
	static String queryAsJson(File productHome, String sql) throws Exception {
		StringBuilder json = new StringBuilder("[");
		try (Connection con = StandInDatabase.getConnection(productHome); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				json.append(json.length() > 1 ? ", {" : "{");
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String value = rs.getString(i);
					boolean number = meta.getColumnType(i) == Types.INTEGER || meta.getColumnType(i) == Types.BIGINT
							|| meta.getColumnType(i) == Types.NUMERIC;
					json.append(i > 1 ? ", " : "").append(StandInDatabase.quote(meta.getColumnLabel(i))).append(": ")
							.append(value == null ? "null" : number ? value : StandInDatabase.quote(value));
				}
				json.append("}");
			}
		} catch (SQLException e) {
			throw new IOException("Query failed: " + sql, e);
		}
		return json.append("]").toString();
	}

	/**
	 * Makes the key pair and the client trust store with keytool unless they exist.
	 */
	static synchronized File createKeys(File keyFolder) throws IOException, InterruptedException {
		File keystore = new File(keyFolder, KEYSTORE_NAME);
		File truststore = new File(keyFolder, TRUSTSTORE_NAME);
		if (keystore.isFile() && truststore.isFile()) {
			return keystore;
		}
		Files.createDirectories(keyFolder.toPath());
		keystore.delete();
		truststore.delete();
		File certificate = new File(keyFolder, "standin.cer");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		keytool(Arrays.asList(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore",
				keystore.getPath(), "-storepass", STORE_PASSWORD));
		keytool(Arrays.asList(keytool, "-exportcert", "-alias", ALIAS, "-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD,
				"-file", certificate.getPath()));
		keytool(Arrays.asList(keytool, "-importcert", "-noprompt", "-alias", ALIAS, "-file", certificate.getPath(), "-storetype",
				"PKCS12", "-keystore", truststore.getPath(), "-storepass", STORE_PASSWORD));
		certificate.delete();
		return keystore;
	}

	private static void keytool(List<String> command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3 && args.length != 4) {
			System.err.println("Usage: StandInWebServer <port> <root folder> <key folder> [<product home>]");
			System.exit(1);
		}
		StandInWebServer webServer = new StandInWebServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]),
				args.length == 4 ? new File(args[3]) : null);
		System.out.println("Serving " + new File(args[1]).getAbsolutePath() + " on https://localhost:" + webServer.getPort()
				+ "/ ; clients trust " + new File(args[2], TRUSTSTORE_NAME).getAbsolutePath());
	}
}
