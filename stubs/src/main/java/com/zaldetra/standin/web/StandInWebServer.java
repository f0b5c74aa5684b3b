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
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the web server of a product node, such as the other node of an HA pair: an HTTPS
 * server on the loopback address that answers GET /&lt;path&gt; with the file
 * &lt;root&gt;/&lt;path&gt;.json (404 when there is none). Its certificate, for "localhost", is made
 * with the JDK's keytool on first start in the key folder: standin-keystore.p12, and
 * standin-truststore.p12 for clients (-Djavax.net.ssl.trustStore=..., password "changeit").
 * <p>
 * Usage: StandInWebServer &lt;port&gt; &lt;root folder&gt; &lt;key folder&gt;
 */
public class StandInWebServer {

	public static final String KEYSTORE_NAME = "standin-keystore.p12";
	public static final String TRUSTSTORE_NAME = "standin-truststore.p12";
	public static final String STORE_PASSWORD = "changeit";
	private static final String ALIAS = "standin";

	private final HttpsServer server;

	/**
	 * Starts serving at once; port 0 picks a free port.
	 */
	public StandInWebServer(int port, File root, File keyFolder) throws Exception {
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
		if (args.length != 3) {
			System.err.println("Usage: StandInWebServer <port> <root folder> <key folder>");
			System.exit(1);
		}
		StandInWebServer webServer = new StandInWebServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("Serving " + new File(args[1]).getAbsolutePath() + " on https://localhost:" + webServer.getPort()
				+ "/ ; clients trust " + new File(args[2], TRUSTSTORE_NAME).getAbsolutePath());
	}
}
