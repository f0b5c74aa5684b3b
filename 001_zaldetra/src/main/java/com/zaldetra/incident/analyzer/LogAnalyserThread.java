package com.zaldetra.incident.analyzer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Cuts one copied log file down to the entries of the incident time range. The copy sits under
 * logs/loganalyzer_&lt;timestamp&gt;/tempLogs/&lt;folder&gt;/&lt;name&gt;; the kept entries are written to
 * logs/loganalyzer_&lt;timestamp&gt;/&lt;folder&gt;/&lt;name&gt;, outside tempLogs, which is deleted once all
 * files are done. Each instance works on its own file, so instances can run in a thread pool.
 */
public class LogAnalyserThread implements Runnable {

	static Logger logger = Logger.getLogger(LogAnalyserThread.class);

	private static final String TEMP_FOLDER_NAME = "tempLogs";

	/**
	 * A timestamp counts only when it starts within this many characters of the line start, so
	 * dates quoted inside a message do not open a new entry.
	 */
	private static final int TIMESTAMP_SEARCH_LENGTH = 40;

	/**
	 * yyyy-MM-dd HH:mm:ss (TSPS logs) or yyyy/MM/dd HH:mm:ss (the tool's own format).
	 */
	private static final Pattern FULL_DATE = Pattern
			.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2}) (\\d{1,2}):(\\d{2}):(\\d{2})");
	/**
	 * MM/dd HH:mm:ss, the TSIM log format (IncidentAnalyzerController's "MM/DD HH24:MI:SS"), which
	 * has no year.
	 */
	private static final Pattern MONTH_DAY_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2}) (\\d{1,2}):(\\d{2}):(\\d{2})");

	private final File logFile;
	private final long startDateTime;
	private final long endDateTime;

	public LogAnalyserThread(File logFile, long startDateTime, long endDateTime) {
		this.logFile = logFile;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	/**
	 * Lines without a timestamp (stack traces, wrapped messages) belong to the entry above them,
	 * and lines before the first timestamp are dropped with an out-of-range entry. A file without
	 * any timestamp is kept whole, because it was already selected by its modification time; a
	 * file with no entry in the range is not written. Bytes are read as ISO-8859-1 so that any
	 * encoding passes through unchanged.
	 */
	@Override
	public void run() {
		File outputFile = getOutputFile();
		// The output path is derived from the tempLogs folder, so nothing can be written without
		// it.
		if (outputFile == null) {
			logger.error("File " + logFile.getAbsolutePath() + " is not under a " + TEMP_FOLDER_NAME + " folder, not consolidated");
			return;
		}
		BufferedWriter writer = null;
		boolean anyTimestamp = false;
		boolean inRange = false;
		int keptLines = 0;
		// The reader is closed by try-with-resources; the writer, opened later, is closed in the
		// finally block.
		try (BufferedReader reader = Files.newBufferedReader(logFile.toPath(), StandardCharsets.ISO_8859_1)) {
			String line;
			while ((line = reader.readLine()) != null) {
				long time = getLineTime(line);
				// A line without a timestamp, or whose date does not parse, keeps the range state
				// of the entry above it. Before the first timestamp that state is false, so those
				// lines are dropped.
				if (time >= 0) {
					anyTimestamp = true;
					// Both ends of the range are inclusive.
					inRange = time >= startDateTime && time <= endDateTime;
				}
				if (inRange) {
					// Opened on the first kept line, so a file with no entry in the range creates
					// no output file.
					if (writer == null) {
						Files.createDirectories(outputFile.getParentFile().toPath());
						writer = Files.newBufferedWriter(outputFile.toPath(), StandardCharsets.ISO_8859_1);
					}
					writer.write(line);
					writer.newLine();
					keptLines++;
				}
			}
			// Replaces the whole output; the writer was never opened, since no line was in range.
			if (!anyTimestamp) {
				Files.createDirectories(outputFile.getParentFile().toPath());
				Files.copy(logFile.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				logger.info("No timestamps in " + logFile.getAbsolutePath() + ", copied whole into " + outputFile.getAbsolutePath());
			} else if (keptLines == 0) {
				logger.info("No entries of " + logFile.getAbsolutePath() + " fall in the time range");
			} else {
				logger.info("Consolidated " + keptLines + " lines of " + logFile.getName() + " into " + outputFile.getAbsolutePath());
			}
		} catch (Exception e) {
			logger.error("Error in consolidating the file " + logFile.getAbsolutePath(), e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.error("Error in closing the file " + outputFile.getAbsolutePath(), e);
				}
			}
		}
	}

	/**
	 * Mirrors the path below tempLogs one level up, e.g. .../tempLogs/pw/logs/a.log gives
	 * .../pw/logs/a.log; null when the file is not below a tempLogs folder.
	 */
	private File getOutputFile() {
		Path file = logFile.getAbsoluteFile().toPath();
		for (Path parent = file.getParent(); parent != null; parent = parent.getParent()) {
			// The walk starts at the file's parent, so the innermost tempLogs folder is used.
			if (parent.getFileName() != null && parent.getFileName().toString().equals(TEMP_FOLDER_NAME)
					&& parent.getParent() != null) {
				return parent.getParent().resolve(parent.relativize(file)).toFile();
			}
		}
		return null;
	}

	/**
	 * Epoch milliseconds of the timestamp at the start of the line, or -1 when there is none.
	 */
	private long getLineTime(String line) {
		// A timestamp is at most 19 characters long, so only the head of the line is searched
		String head = line.length() > TIMESTAMP_SEARCH_LENGTH + 19 ? line.substring(0, TIMESTAMP_SEARCH_LENGTH + 19) : line;
		// The full date is tried first; otherwise the month/day pattern would match inside a
		// yyyy/MM/dd date.
		Matcher m = FULL_DATE.matcher(head);
		if (m.find() && m.start() < TIMESTAMP_SEARCH_LENGTH) {
			return toMillis(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4), m.group(5), m.group(6));
		}
		m = MONTH_DAY_DATE.matcher(head);
		if (m.find() && m.start() < TIMESTAMP_SEARCH_LENGTH) {
			// The year is not written, so it is taken from the end of the range; a date that would
			// then lie more than a day after the range end belongs to the year before.
			Calendar end = Calendar.getInstance();
			end.setTimeInMillis(endDateTime);
			int year = end.get(Calendar.YEAR);
			int month = Integer.parseInt(m.group(1));
			int day = Integer.parseInt(m.group(2));
			long time = toMillis(year, month, day, m.group(3), m.group(4), m.group(5));
			// E.g. with a range ending in early January, a December line falls in the year before.
			if (time > endDateTime + 24L * 60 * 60 * 1000) {
				time = toMillis(year - 1, month, day, m.group(3), m.group(4), m.group(5));
			}
			return time;
		}
		return -1;
	}

	private long toMillis(int year, int month, int day, String hour, String minute, String second) {
		// Day 31 passes for every month; the lenient Calendar rolls a day beyond the month into
		// the next one.
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		// Cleared so that milliseconds are 0; fields are read in the default time zone.
		calendar.clear();
		calendar.set(year, month - 1, day, Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
		return calendar.getTimeInMillis();
	}
}
