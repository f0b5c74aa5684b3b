/*
 * Runs SQL scripts against a JDBC connection one statement at a time and reports progress to a
 * listener. The file-based calls first pick a delimiter by scanning the file's lines. They then
 * filter the lines through the type's DatabaseHelper into a temporary copy, read that copy back as
 * one string and hand it to the string-based executeSQL. That method splits the text, optionally
 * strips comments, asks the listener before each statement and maps each statement's index onto
 * the startProgress to stopProgress range. Overloads without a type use ORACLE, without
 * failOnFirstError use true, and without removeComments use true.
 */
package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SQLScriptRunner {
	/**
	 * Creates the shared runner on the first call and returns that same object on later calls.
	 */
	public static SQLScriptRunner getInstance() {
		if (instance_ == null) {
			instance_ = new SQLScriptRunner();
		}
		return instance_;
	}

	public void executeSQLFile(final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final File file,
			final int startProgress,
			final int stopProgress)
			throws Exception {
		executeSQLFile(listener, connection, file, startProgress, stopProgress, true);
	}

	public void executeSQLFile(final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final File file,
			final int startProgress,
			final int stopProgress,
			final boolean failOnFirstError)
			throws Exception {

		// The delimiter is read from the file itself: a slash or GO line selects those regexes,
		// anything else falls back to semicolon.
		String delimiter = determineDelimiter(file);

		executeSQLFile(
				listener,
				connection,
				file,
				delimiter,
				startProgress,
				stopProgress,
				failOnFirstError);
	}

	public void executeSQLFile(final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final File file,
			final String delimiter,
			final int startProgress,
			final int stopProgress)
			throws Exception {
		executeSQLFile(listener, connection, file, delimiter, startProgress, stopProgress, true);
	}

	public void executeSQLFile(final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final File file,
			final String delimiter,
			final int startProgress,
			final int stopProgress,
			final boolean failOnFirstError) throws Exception {
		executeSQLFile(
				DatabaseHelper.DatabaseHelperImplType.ORACLE,
				listener,
				connection,
				file,
				delimiter,
				startProgress,
				stopProgress,
				failOnFirstError);
	}

	public void executeSQLFile(final DatabaseHelper.DatabaseHelperImplType databaseHelperImplType,
			final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final File file,
			final String delimiter,
			final int startProgress, final int stopProgress,
			final boolean failOnFirstError)
			throws Exception {

		// Filter the file's lines through the helper into a temporary copy.
		File tempFile = new File(file.getParentFile(), file.getName() + "2");
		// The helper is passed as the FileLineFilter for reading, so its acceptLine implementation
		// decides which lines reach the temporary copy.
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(databaseHelperImplType);
		List<String> lines = FileHelper.readLines(file, databaseHelper, false);

		FileHelper.writeLines(lines, tempFile);

		FileInputStream fis = null;
		String sql = null;
		try {
			fis = new FileInputStream(tempFile);
			sql = FileHelper.readStreamAsString(fis);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable t) {
					// Cannot do anything.
				}
			}
		}

		// The temporary copy is only needed until its contents are in memory, so it is deleted
		// before any statement runs.
		FileHelper.deleteFile(tempFile);

		executeSQL(
				databaseHelperImplType,
				listener,
				connection,
				sql,
				delimiter,
				startProgress,
				stopProgress,
				failOnFirstError);
	}

	public void executeSQL(final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final String sql,
			final String delimiter,
			final int startProgress,
			final int stopProgress)
			throws Exception {
		executeSQL(listener, connection, sql, delimiter, startProgress, stopProgress, true);
	}

	public void executeSQL(final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final String sql,
			final String delimiter,
			final int startProgress,
			final int stopProgress,
			final boolean failOnFirstError)
			throws Exception {
		executeSQL(
				DatabaseHelper.DatabaseHelperImplType.ORACLE,
				listener,
				connection,
				sql,
				delimiter,
				startProgress,
				stopProgress,
				failOnFirstError);
	}

	public void executeSQL(final DatabaseHelper.DatabaseHelperImplType databaseHelperImplType,
			final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final String sql,
			final String delimiter,
			final int startProgress,
			final int stopProgress,
			final boolean failOnFirstError) throws Exception {
		executeSQL(
				databaseHelperImplType,
				listener,
				connection,
				sql,
				delimiter,
				startProgress,
				stopProgress,
				failOnFirstError,
				true);
	}

	public void executeSQL(final DatabaseHelper.DatabaseHelperImplType databaseHelperImplType,
			final SQLScriptRunnerProgressListener listener,
			final Connection connection,
			final String sql,
			final String delimiter,
			final int startProgress,
			final int stopProgress,
			final boolean failOnFirstError,
			final boolean removeComments)
			throws Exception {

		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(databaseHelperImplType);
		// A null sql makes split return null, so the length read below throws
		// NullPointerException.
		String[] statements = split(sql, delimiter);

		double difference = stopProgress - startProgress;
		// Example: startProgress 10, stopProgress 50 and 8 chunks give difference 40 and scale
		// 5.0. With zero chunks the double division yields Infinity instead of throwing, and the
		// loop never runs.
		double scale = difference / statements.length;

		// Starting at -1 makes the first executed statement always report, since its value 0
		// differs from -1.
		int lastValue = -1;

		Exception lastException = null;
		for (int i = 0; i < statements.length; i++) {
			String trimmedStatement = null;
			if (removeComments) {
				trimmedStatement = databaseHelper.removeComments(statements[i].trim());
				// Trimming again matters because removing comments can leave whitespace, or
				// nothing at all for a chunk that held only a comment, and empty results are
				// skipped below.
				trimmedStatement = trimmedStatement.trim();
			} else {
				trimmedStatement = statements[i].trim();
			}
			if (trimmedStatement.length() > 0) {
				try {
					// The index is 1-based and the total counts every split chunk, including empty
					// ones that are never executed. Returning false skips the statement and its
					// progress update.
					boolean result = listener.executingStatement(
							trimmedStatement,
							i + 1,
							statements.length);

					if (result) {
						databaseHelper.executeStatement(connection, trimmedStatement);

						// Progress uses i rather than i + 1. With the numbers above, the last
						// statement (i = 7) reports 45, not 50. Values are only sent when the
						// truncated integer changes, so a scale below 1 reports less often.
						int value = (int) (i * scale);
						if (value != lastValue) {
							listener.progressUpdated(startProgress + value);
							lastValue = value;
						}
					}
				} catch (Exception e) {
					listener.statementFailed(trimmedStatement, e);
					lastException = e;

					// When failOnFirstError is false, execution continues, and only the most
					// recent failure is rethrown after the loop. Earlier ones reach only the
					// listener.
					if (failOnFirstError) {
						throw e;
					}
				}
			}
		}

		if (lastException != null) {
			throw lastException;
		}
	}

	public String determineDelimiter(final File file)
			throws IOException {

		String result = DatabaseHelper.SQL_DELIMITER_SEMICOLON_REGEX;

		List<String> lines = FileHelper.readLines(file, true);

		Iterator<String> iter = lines.iterator();
		boolean foundDelimiter = false;
		while (iter.hasNext() && !foundDelimiter) {
			String line = iter.next();
			// The slash must be the whole line with no surrounding spaces, while GO is trimmed and
			// matched in any case. The first matching line wins.
			if (line.equals("/")) {
				result = DatabaseHelper.SQL_DELIMITER_SLASH_REGEX;
				foundDelimiter = true;
			} else if (line.trim().equalsIgnoreCase("go")) {
				result = DatabaseHelper.SQL_DELIMITER_GO_REGEX;
				foundDelimiter = true;
			}
		}

		return result;
	}

	private static SQLScriptRunner instance_;

	private SQLScriptRunner() {
	}

	private String[] split(final String string, final String delimiter) {
		String[] statements = null;

		if (string != null) {
			//
			// If there is no specified delimiter, treat the string as one statement.
			//
			if (delimiter == null) {
				statements = new String[] { string };
			}
			//
			// If the delimiter is a semicolon, look for unquoted semicolons.
			//
			else if (delimiter.equals(DatabaseHelper.SQL_DELIMITER_SEMICOLON_REGEX)) {
				// These flags track quoting and comment state, so that semicolons inside strings,
				// double-quoted names or comments do not end a statement. Comment text stays in
				// the statement for the helper to remove later.
				boolean readingApostrophes = false;
				boolean readingQuotes = false;
				boolean readingLineComment = false;
				boolean readingBlockComment = false;

				char[] c = string.toCharArray();
				StringBuilder currentStatement = new StringBuilder();
				List<String> statementList = new ArrayList<String>();

				for (int i = 0; i < c.length; i++) {
					if (readingLineComment) {
						currentStatement.append(c[i]);
						if (c[i] == '\n' || c[i] == '\r') {
							readingLineComment = false;
						}
					} else if (readingBlockComment) {
						currentStatement.append(c[i]);
						// A block comment ends only at the two characters, and both are appended.
						// Advancing i keeps the slash from being read as a new token.
						if (c[i] == '*' && i + 1 < c.length && c[i + 1] == '/') {
							currentStatement.append(c[i + 1]);
							i++;
							readingBlockComment = false;
						}
					} else if (!readingApostrophes && !readingQuotes && c[i] == '-'
							&& i + 1 < c.length && c[i + 1] == '-') {
						currentStatement.append(c[i]);
						readingLineComment = true;
					} else if (!readingApostrophes && !readingQuotes && c[i] == '/'
							&& i + 1 < c.length && c[i + 1] == '*') {
						currentStatement.append(c[i]);
						currentStatement.append(c[i + 1]);
						i++;
						readingBlockComment = true;
					} else if (!readingQuotes && c[i] == '\'') {
						currentStatement.append(c[i]);

						// A doubled apostrophe toggles twice and leaves the state unchanged. For
						// example, in 'it''s;' the semicolon stays inside the literal.
						readingApostrophes = !readingApostrophes;
					} else if (!readingApostrophes && c[i] == '"') {
						currentStatement.append(c[i]);

						readingQuotes = !readingQuotes;
					} else if (!readingApostrophes && !readingQuotes && c[i] == ';') {
						// The semicolon itself is dropped from the statement text.
						statementList.add(currentStatement.toString());

						currentStatement = new StringBuilder();
					} else {
						currentStatement.append(c[i]);
					}
				}

				// Text after the last semicolon becomes a final statement even when it is only
				// whitespace. executeSQL later skips it once it is trimmed.
				if (currentStatement.length() > 0) {
					statementList.add(currentStatement.toString());
				}

				statements = new String[statementList.size()];

				Iterator<String> iter = statementList.iterator();
				for (int i = 0; i < statements.length; i++) {
					statements[i] = iter.next();
				}
			}
			//
			// For all other delimiters, just split the string.
			//
			else {
				// String.split treats the delimiter as a regex and discards trailing empty
				// strings. The slash and GO patterns also consume the line breaks around the
				// delimiter.
				statements = string.split(delimiter);
			}
		}

		return statements;
	}
}
