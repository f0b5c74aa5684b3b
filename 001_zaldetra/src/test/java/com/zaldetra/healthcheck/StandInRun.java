package com.zaldetra.healthcheck;

import com.zaldetra.standin.web.StandInWebServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Runs a main of the tool as a user does: in its own JVM, in a working directory under target/
 * holding a copy of the tool's conf/ and scripts/, against a copy of the stand-in TSPS home
 * (stubs/tsps-home) whose database is loaded from stubs/tsps-db/truesight.sql and whose other HA
 * node is the stand-in web server answering from stubs/tsps-web, or against a copy of the stand-in
 * TSIM home (stubs/tsim-home) whose database tsim is loaded from stubs/tsim-db/tsim.sql, or without
 * a product installation.
 */
public class StandInRun {

	/**
	 * Relies on the working directory being the module folder; stubs/ is its sibling.
	 */
	public static final File MODULE = new File(System.getProperty("user.dir"));
	public static final File STUBS = new File(MODULE.getParentFile(), "stubs");
	public static final String DB_URL = "jdbc:postgresql://localhost:5432/truesight";

	public final File workDir;
	public final File productHome;
	/** TSPS, TSIM or null (no installation) */
	public final String productType;
	/** Further environment variables of the child JVM. */
	public final Map<String, String> env = new HashMap<String, String>();
	private StandInWebServer webServer;
	private File keyFolder;

	/**
	 * A fresh target/&lt;name&gt; with conf/, scripts/ and tsps-home/.
	 */
	public StandInRun(String name) throws IOException {
		this(name, "TSPS");
	}

	/**
	 * A fresh target/&lt;name&gt; with conf/, scripts/ and the stand-in home of the product type
	 * (tsps-home/ or tsim-home/; none for null).
	 */
	public StandInRun(String name, String productType) throws IOException {
		this.productType = productType;
		workDir = new File(MODULE, "target" + File.separator + name);
		// The previous run's folder is removed first. copy does not replace existing files and
		// would fail otherwise.
		delete(workDir.toPath());
		copy(new File(MODULE, "conf").toPath(), new File(workDir, "conf").toPath());
		copy(new File(MODULE, "scripts").toPath(), new File(workDir, "scripts").toPath());
		// "TSPS" becomes tsps-home, which must exist under stubs/.
		productHome = productType == null ? null : new File(workDir, productType.toLowerCase() + "-home");
		if (productHome != null) {
			copy(new File(STUBS, productHome.getName()).toPath(), productHome.toPath());
		}
	}

	/**
	 * Fills the database truesight from the stand-in script.
	 */
	public static void loadDatabase() throws Exception {
		loadDatabase(DB_URL, "tsps-db/truesight.sql");
	}

	/**
	 * Creates the database tsim of the stand-in TSIM home when it is missing and fills it from the
	 * stand-in script.
	 */
	public static void loadTsimDatabase() throws Exception {
		// tsim is created from a connection to truesight, because a database cannot be connected
		// to before it exists.
		try (Connection con = DriverManager.getConnection(DB_URL, "zaldetra", "zaldetra"); Statement st = con.createStatement()) {
			if (!st.executeQuery("SELECT 1 FROM pg_database WHERE datname = 'tsim'").next()) {
				st.execute("CREATE DATABASE tsim");
			}
		}
		loadDatabase("jdbc:postgresql://localhost:5432/tsim", "tsim-db/tsim.sql");
	}

	private static void loadDatabase(String url, String scriptPath) throws Exception {
		String script = new String(Files.readAllBytes(new File(STUBS, scriptPath).toPath()), StandardCharsets.UTF_8);
		StringBuilder sql = new StringBuilder();
		try (Connection con = DriverManager.getConnection(url, "zaldetra", "zaldetra"); Statement st = con.createStatement()) {
			for (String line : script.split("\n")) {
				// Whole-line comments are dropped. A statement runs once a line ends with ';', so
				// statements may span lines, and text after the last ';' is never run. trim also
				// removes '\r', so CRLF scripts split the same way.
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					st.execute(sql.toString());
					sql.setLength(0);
				}
			}
		}
	}

	/**
	 * Starts the stand-in web server on a free port, with its answers copied from stubs/tsps-web
	 * and the home's web services answered from its database, and points the HTTPS port of the
	 * stand-in home at it.
	 */
	public void startWebServer() throws Exception {
		File webRoot = new File(workDir, "tsps-web");
		copy(new File(STUBS, "tsps-web").toPath(), webRoot.toPath());
		// Kept outside the working directory, so deleting a run folder leaves the keys in place.
		keyFolder = new File(MODULE, "target" + File.separator + "standin-keys");
		// Port 0 lets the server take a free port; getPort returns the one bound.
		webServer = new StandInWebServer(0, webRoot, keyFolder, productHome);
		replace("truesightpserver/modules/tomcat/conf/server.xml", "redirectPort=\"18443\"",
				"redirectPort=\"" + webServer.getPort() + "\"");
	}

	public void stopWebServer() {
		if (webServer != null) {
			webServer.stop();
		}
	}

	/**
	 * Replaces text in a file of the copied stand-in home.
	 */
	public void replace(String relativePath, String from, String to) throws IOException {
		Path file = new File(productHome, relativePath).toPath();
		String content = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Files.write(file, content.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the main class with the arguments in a child JVM in the working directory, with
	 * TRUESIGHTPSERVER_HOME (TSIM: BPPM_SERVER_HOME) set to the copied home and the TSPS size fixed
	 * to SMALL; returns exit code and output (stdout and stderr).
	 */
	public Result run(String mainClass, String... args) throws Exception {
		// Under surefire, java.class.path may name only the booter jar, so the surefire property
		// is tried first.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		if (keyFolder != null) {
			command.add("-Djavax.net.ssl.trustStore=" + new File(keyFolder, StandInWebServer.TRUSTSTORE_NAME).getPath());
			command.add("-Djavax.net.ssl.trustStorePassword=" + StandInWebServer.STORE_PASSWORD);
		}
		command.add("-cp");
		command.add(classPath);
		command.add(mainClass);
		for (String arg : args) {
			command.add(arg);
		}
		ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
		Map<String, String> env = builder.environment();
		// Inherited product variables are removed so the environment of the machine running the
		// test cannot choose the installation or product type.
		env.remove("BPPM_SERVER_HOME");
		env.remove("TRUESIGHTPSERVER_HOME");
		env.remove("FORCE_PRODUCT_TYPE");
		if (productHome != null) {
			env.put(productType.equals("TSIM") ? "BPPM_SERVER_HOME" : "TRUESIGHTPSERVER_HOME", productHome.getPath());
		}
		// A fixed value, so the size stays SMALL whatever memory the test machine has.
		env.put("HCT_OVERRIDE_RAM_TSPS", "16");
		env.put("CLASSPATH", classPath); // for the stand-in home's command line
		// Applied last so a test can override any variable set above.
		env.putAll(this.env);
		File output = new File(workDir, "output.txt");
		// Output goes to a file, not a pipe, so a child that writes much output cannot block on a
		// full pipe while this thread waits.
		builder.redirectOutput(output);
		Process process = builder.start();
		// A hung main fails the test after 180 s instead of stalling the build.
		if (!process.waitFor(180, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new IllegalStateException(mainClass + " did not end within 180 s");
		}
		return new Result(process.exitValue(), new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
	}

	public File file(String relativePath) {
		return new File(workDir, relativePath);
	}

	public String read(String relativePath) throws IOException {
		return new String(Files.readAllBytes(file(relativePath).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The summary report reports/&lt;TSPS|TSIM&gt;_TruesightHealth_&lt;time&gt;.html.
	 */
	public File summaryReport() {
		// Null unless exactly one report matches, so a second report in the same folder is caught.
		File[] reports = file("reports").listFiles((dir, name) -> name.startsWith(productType + "_TruesightHealth_") && name.endsWith(".html"));
		return reports == null || reports.length != 1 ? null : reports[0];
	}

	public static class Result {
		public final int exitCode;
		public final String output;

		Result(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(to.resolve(from.relativize(dir)));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// COPY_ATTRIBUTES keeps attributes such as timestamps and, where the file system
				// supports it, permissions. Without REPLACE_EXISTING, an existing target file
				// makes the copy fail.
				Files.copy(file, to.resolve(from.relativize(file)), StandardCopyOption.COPY_ATTRIBUTES);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	private static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> walk = Files.walk(path)) {
				// Reverse order deletes every entry before its parent folder, since a folder must
				// be empty to be deleted.
				for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(p);
				}
			}
		}
	}
}
