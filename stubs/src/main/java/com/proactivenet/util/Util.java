package com.proactivenet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the TSIM server's utility class, for the settings the tool reads through it. The
 * settings are those of the TSIM installation named by the environment variable
 * BPPM_SERVER_HOME: pw/pronto/conf/pronet.conf, overridden by pw/custom/conf/pronet.conf.
 * <ul>
 * <li>pronet.api.emailer.admin.email: address of the administrator (getAdminEmail)</li>
 * <li>pronet.api.emailer.sender.email: sender address of mails (getSenderMailIDFromFile)</li>
 * </ul>
 */
public class Util {

	public static final String ADMIN_EMAIL_PROP = "pronet.api.emailer.admin.email";
	public static final String SENDER_EMAIL_PROP = "pronet.api.emailer.sender.email";

	private static Properties prontoProperties = null;

	private Util() {
	}

	/**
	 * (Re)reads the pronet.conf files. A missing file is skipped; an unreadable one throws.
	 */
	public static synchronized void initProntoProperties() throws IOException {
		Properties properties = new Properties();
		String home = System.getenv("BPPM_SERVER_HOME");
		if (home != null && !home.isEmpty()) {
			load(properties, new File(home, "pw" + File.separator + "pronto" + File.separator + "conf" + File.separator + "pronet.conf"));
			load(properties, new File(home, "pw" + File.separator + "custom" + File.separator + "conf" + File.separator + "pronet.conf"));
		}
		prontoProperties = properties;
	}

	private static void load(Properties properties, File file) throws IOException {
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
	}

	/**
	 * Reads the files on first use; when they cannot be read, every setting has its default.
	 */
	public static synchronized String getProperty(String name, String defaultValue) {
		if (prontoProperties == null) {
			try {
				initProntoProperties();
			} catch (IOException e) {
				prontoProperties = new Properties();
			}
		}
		String value = prontoProperties.getProperty(name);
		return value == null ? defaultValue : value.trim();
	}

	public static int getIntegerParsedValue(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String getAdminEmail() {
		return getProperty(ADMIN_EMAIL_PROP, null);
	}

	/**
	 * Read again from the files, so a sender changed since the start is used.
	 */
	public static String getSenderMailIDFromFile() throws IOException {
		initProntoProperties();
		return getProperty(SENDER_EMAIL_PROP, null);
	}
}
