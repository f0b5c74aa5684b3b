package com.zaldetra.standin.cli;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import com.zaldetra.standin.StandInDatabase;

/**
 * Stand-in for the product's policy migration command line (bin/cmapolicymigration.sh of the
 * product home). "export all -d &lt;folder&gt; -hostname &lt;host&gt;" writes every policy of the
 * product database (table pepolicy: name, lifecycle stage and the JSON definition of its
 * configurations) as one JSON array to &lt;folder&gt;/&lt;host&gt;_policies.mo.
 * <p>
 * Usage: PolicyMigration &lt;product home&gt; export all -d &lt;folder&gt; [-hostname &lt;host&gt;]
 */
public class PolicyMigration {

	public static void main(String[] args) throws Exception {
		String folder = null;
		String host = "localhost";
		for (int i = 1; i < args.length - 1; i++) {
			if (args[i].equals("-d")) {
				folder = args[++i];
			} else if (args[i].equals("-hostname")) {
				host = args[++i];
			}
		}
		if (args.length < 3 || !args[1].equals("export") || !args[2].equals("all") || folder == null) {
			System.err.println("Usage: cmapolicymigration.sh export all -d <folder> -hostname <host>");
			System.exit(1);
		}
		StringBuilder policies = new StringBuilder("[");
		int count = 0;
		try (Connection con = StandInDatabase.getConnection(new File(args[0])); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select oname, lifecyclestage, definition from pepolicy order by oname")) {
			while (rs.next()) {
				String definition = rs.getString(3) == null ? "" : rs.getString(3).trim();
				// the definition is a JSON object; its members follow name and stage
				String members = definition.startsWith("{") ? definition.substring(1).trim() : "}";
				policies.append(count++ == 0 ? "\n  {" : ",\n  {").append("\"name\": ").append(StandInDatabase.quote(rs.getString(1)))
						.append(", \"lifecycleStage\": ").append(StandInDatabase.quote(String.valueOf(rs.getString(2))))
						.append(members.equals("}") ? "}" : ", " + members);
			}
		}
		File output = new File(folder, host + "_policies.mo");
		Files.createDirectories(output.getAbsoluteFile().getParentFile().toPath());
		Files.write(output.toPath(), policies.append("\n]\n").toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("Exported " + count + " policies to " + output.getPath());
	}
}
