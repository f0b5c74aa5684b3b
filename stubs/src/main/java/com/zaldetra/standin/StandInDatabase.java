package com.zaldetra.standin;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import com.zaldetra.truesight.api.util.CredentialsManagerUtil;

/**
 * Stand-in for the product's own access to its database, shared by the stand-in web services and
 * command line: the PostgreSQL database "truesight" of the connection in
 * &lt;home&gt;/truesightpserver/conf/secure/dbvault.ks (identity, host, port, encrypted secret).
 */
public class StandInDatabase {

	private StandInDatabase() {
	}

	public static Connection getConnection(File productHome) throws Exception {
		Properties vault = new Properties();
		try (FileReader reader = new FileReader(new File(productHome, "truesightpserver/conf/secure/dbvault.ks"))) {
			vault.load(reader);
		}
		return DriverManager.getConnection("jdbc:postgresql://" + vault.getProperty("host") + ":" + vault.getProperty("port") + "/truesight",
				vault.getProperty("identity"), CredentialsManagerUtil.decryptString(vault.getProperty("secret")));
	}

	/**
	 * A JSON string literal.
	 */
	public static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < 0x20) {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}
}
