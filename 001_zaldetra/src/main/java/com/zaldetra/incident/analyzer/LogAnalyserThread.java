package com.zaldetra.incident.analyzer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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
	 * yyyy-MM-dd HH:mm:ss or yyyy/MM/dd HH:mm:ss, also with a T between date and time.
	 */
	private static final Pattern FULL_DATE = Pattern
			.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})[ T](\\d{1,2}):(\\d{2}):(\\d{2})");
	/**
	 * MM/dd HH:mm:ss, the product log format, which has no year.
	 */
	private static final Pattern MONTH_DAY_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2}) (\\d{1,2}):(\\d{2}):(\\d{2})");
	/**
	 * dd MMM yyyy HH:mm:ss, as in 05 Mar 2024 10:15:30.
	 */
	private static final Pattern DAY_MONTH_NAME_DATE = Pattern
			.compile("(\\d{1,2}) ([A-Za-z]{3}) (\\d{4}) (\\d{1,2}):(\\d{2}):(\\d{2})");
	private static final String MONTH_NAMES = "janfebmaraprmayjunjulaugsepoctnovdec";

	private final File logFile;
	private final long startDateTime;
	private final long endDateTime;

	public LogAnalyserThread(File logFile, long startDateTime, long endDateTime) {
		this.logFile = logFile;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	@Override
	public void run() {
		try {
			File outputFile = getOutputFile();
			if (outputFile == null) {
				logger.error("File " + logFile.getAbsolutePath() + " is not under a " + TEMP_FOLDER_NAME + " folder, not consolidated");
				return;
			}
			List<String> keptLines = filterLines();
			if (keptLines.isEmpty()) {
				logger.info("No entries of " + logFile.getAbsolutePath() + " fall in the time range");
				return;
			}
			Files.createDirectories(outputFile.getParentFile().toPath());
			try (BufferedWriter writer = Files.newBufferedWriter(outputFile.toPath(), StandardCharsets.ISO_8859_1)) {
				for (String line : keptLines) {
					writer.write(line);
					writer.newLine();
				}
			}
			logger.info("Consolidated " + keptLines.size() + " lines of " + logFile.getName() + " into " + outputFile.getAbsolutePath());
		} catch (Exception e) {
			logger.error("Error in consolidating the file " + logFile.getAbsolutePath(), e);
		}
	}

	/**
	 * Mirrors the path below tempLogs one level up, e.g. .../tempLogs/pw/logs/a.log gives
	 * .../pw/logs/a.log; null when the file is not below a tempLogs folder.
	 */
	File getOutputFile() {
		Path file = logFile.getAbsoluteFile().toPath();
		for (Path parent = file.getParent(); parent != null; parent = parent.getParent()) {
			if (parent.getFileName() != null && parent.getFileName().toString().equals(TEMP_FOLDER_NAME)
					&& parent.getParent() != null) {
				return parent.getParent().resolve(parent.relativize(file)).toFile();
			}
		}
		return null;
	}

	/**
	 * Lines without a timestamp (stack traces, wrapped messages) belong to the entry above them,
	 * and lines before the first timestamp are dropped with an out-of-range entry. A file without
	 * any timestamp is kept whole, because it was already selected by its modification time.
	 * Bytes are read as ISO-8859-1 so that any encoding passes through unchanged.
	 */
	List<String> filterLines() throws IOException {
		List<String> kept = new ArrayList<String>();
		boolean anyTimestamp = false;
		boolean inRange = false;
		List<String> allLines = new ArrayList<String>();
		try (BufferedReader reader = Files.newBufferedReader(logFile.toPath(), StandardCharsets.ISO_8859_1)) {
			String line;
			while ((line = reader.readLine()) != null) {
				allLines.add(line);
				long time = getLineTime(line);
				if (time >= 0) {
					anyTimestamp = true;
					inRange = time >= startDateTime && time <= endDateTime;
				}
				if (inRange) {
					kept.add(line);
				}
			}
		}
		return anyTimestamp ? kept : allLines;
	}

	/**
	 * Epoch milliseconds of the timestamp at the start of the line, or -1 when there is none.
	 */
	long getLineTime(String line) {
		String head = line.length() > TIMESTAMP_SEARCH_LENGTH + 25 ? line.substring(0, TIMESTAMP_SEARCH_LENGTH + 25) : line;
		Matcher m = FULL_DATE.matcher(head);
		if (m.find() && m.start() < TIMESTAMP_SEARCH_LENGTH) {
			return toMillis(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4), m.group(5), m.group(6));
		}
		m = DAY_MONTH_NAME_DATE.matcher(head);
		if (m.find() && m.start() < TIMESTAMP_SEARCH_LENGTH) {
			int month = MONTH_NAMES.indexOf(m.group(2).toLowerCase(Locale.ENGLISH));
			if (month >= 0 && month % 3 == 0) {
				return toMillis(Integer.parseInt(m.group(3)), month / 3 + 1, Integer.parseInt(m.group(1)), m.group(4), m.group(5),
						m.group(6));
			}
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
			if (time > endDateTime + 24L * 60 * 60 * 1000) {
				time = toMillis(year - 1, month, day, m.group(3), m.group(4), m.group(5));
			}
			return time;
		}
		return -1;
	}

	private long toMillis(int year, int month, int day, String hour, String minute, String second) {
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
		return calendar.getTimeInMillis();
	}
}
