/*
 * Represents one database vendor. It creates the DOM and JDBC readers and writers and the
 * statement comparator for that vendor, and it formats identifiers and text literals using the
 * tokens and keyword list held in its DatabasePlatformInformation. Each instance owns one
 * DatabasePlatformInformation, created with the object. The JDBC reader, the JDBC writer and the
 * comparator are each given this platform, so they can use its information and formatting methods.
 */
package com.zaldetra.install.utility.database.platform;

import com.zaldetra.install.utility.database.io.DatabaseModelDOMReader;
import com.zaldetra.install.utility.database.io.DatabaseModelDOMWriter;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCWriter;
import com.zaldetra.install.utility.database.statement.DatabaseModelStatementComparator;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A database platform represents a target database vendor.
 * <p>
 * It acts as a factory for the readers, writers and comparators that handle the vendor's logic. Vendor-specific behaviour is provided by
 * subclasses of this class.
 * <p>
 * The <tt>DatabasePlatformHelper</tt> class can handle obtaining the database platform.
 *
 * @see DatabasePlatformHelper
 */
public class DatabasePlatform {

	/*
	 * Fields
	 */

	private DatabasePlatformInformation databasePlatformInformation_ = new DatabasePlatformInformation();

	/*
	 * Getters
	 */

	public DatabasePlatformInformation getDatabasePlatformInformation() {
		// The same object is returned on every call, so handleDelimitingIdentifier and
		// handleQuotingText read whatever values it holds at the time they are called.
		return databasePlatformInformation_;
	}

	/*
	 * Functions
	 */

	public DatabaseModelDOMReader createDatabaseModelDOMReader() throws FactoryConfigurationError, ParserConfigurationException {
		return new DatabaseModelDOMReader();
	}

	public DatabaseModelDOMWriter createDatabaseModelDOMWriter(File file) throws IOException {
		return new DatabaseModelDOMWriter(file);
	}

	public DatabaseModelDOMWriter createDatabaseModelDOMWriter(OutputStream outputStream) throws IOException {
		return new DatabaseModelDOMWriter(outputStream);
	}

	public DatabaseModelJDBCReader createDatabaseModelJDBCReader(Connection connection) {
		// The reader receives this platform along with the connection, so vendor-specific
		// behaviour from a subclass reaches it.
		return new DatabaseModelJDBCReader(this, connection);
	}

	public DatabaseModelJDBCWriter createDatabaseModelJDBCWriter(Connection connection) {
		return new DatabaseModelJDBCWriter(this, connection);
	}

	public DatabaseModelStatementComparator createDatabaseModelStatementComparator() {
		return new DatabaseModelStatementComparator(this);
	}

	/**
	 * Delimits only when the delimiter token is non-null and non-empty. In that case every
	 * identifier is delimited if the platform supports delimited identifiers; otherwise only
	 * identifiers that match a listed SQL keyword are delimited. For example, with token "\"", no
	 * delimited-identifier support and "ORDER" in the list, "order" becomes "\"order\"" and "name"
	 * is unchanged.
	 */
	public String handleDelimitingIdentifier(String identifier) {
		DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();

		String delimiterToken = databasePlatformInformation.getDelimiterToken();
		boolean delimit = false;
		if ((delimiterToken != null) && (delimiterToken.length() > 0)) {
			List<String> sqlKeywords = databasePlatformInformation.getSQLKeywords();
			// The upper-casing uses Locale.US so the keyword lookup does not depend on the default
			// locale's case rules. Because of the short-circuit, the keyword list is consulted
			// only when delimited identifiers are not supported.
			if (databasePlatformInformation.getDelimitedIdentifiersSupported() || sqlKeywords.contains(identifier.toUpperCase(Locale.US))) {
				delimit = true;
			}
		}

		String result;
		if (delimit) {
			result = delimiterToken + identifier + delimiterToken;
		} else {
			result = identifier;
		}

		return result;
	}

	/**
	 * A null text returns null. A null prefix or suffix counts as empty, so if both are null the
	 * text comes back unchanged.
	 */
	public String handleQuotingText(String text) {
		String result = null;

		if (text != null) {
			DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();
			String textQuotePrefix = databasePlatformInformation.getTextQuotePrefixToken();
			String textQuoteSuffix = databasePlatformInformation.getTextQuoteSuffixToken();
			if (textQuotePrefix == null) {
				textQuotePrefix = "";
			}
			if (textQuoteSuffix == null) {
				textQuoteSuffix = "";
			}

			StringBuilder buffer = new StringBuilder();
			boolean alreadyQuoted = false;
			// Text that already starts with the prefix and ends with the suffix is passed through
			// as is. For example, with prefix and suffix "'", "abc" becomes "'abc'" and "'abc'"
			// stays the same. A lone "'" also counts as already quoted.
			if (text.startsWith(textQuotePrefix) && text.endsWith(textQuoteSuffix)) {
				alreadyQuoted = true;
			}
			if (!alreadyQuoted) {
				buffer.append(textQuotePrefix);
			}
			buffer.append(text);
			if (!alreadyQuoted) {
				buffer.append(textQuoteSuffix);
			}

			result = buffer.toString();
		}

		return result;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("[");
		// getClass reports the runtime subclass, so each vendor platform prints its own class
		// name.
		result.append("class=" + getClass().getName());
		result.append(",databasePlatformInformation=" + getDatabasePlatformInformation());
		result.append("]");

		return result.toString();
	}
}
