package com.zaldetra.incident.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogAnalyserThreadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Entries inside the range are kept with their continuation lines and written outside
	 * tempLogs; a file without timestamps is kept whole; a file with nothing in range is not
	 * written.
	 */
	@Test
	public void keepsTheEntriesOfTheRange() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		long start = format.parse("2024/03/05 10:00:00").getTime();
		long end = format.parse("2024/03/05 11:00:00").getTime();
		File base = folder.newFolder("loganalyzer_x");
		File temp = new File(base, "tempLogs/truesightpserver/logs");
		temp.mkdirs();

		File log = write(new File(temp, "tsps.log"), "2024-03-05 09:59:59,000 INFO before", "\tat before.trace",
				"2024-03-05 10:15:00,000 ERROR inside", "java.lang.OutOfMemoryError: Java heap space", "\tat inside.trace",
				"03/05 10:30:00.123 product format inside", "05 Mar 2024 11:00:01 after", "\tat after.trace");
		new LogAnalyserThread(log, start, end).run();
		assertEquals(Arrays.asList("2024-03-05 10:15:00,000 ERROR inside", "java.lang.OutOfMemoryError: Java heap space",
				"\tat inside.trace", "03/05 10:30:00.123 product format inside"), read(new File(base, "truesightpserver/logs/tsps.log")));

		File plain = write(new File(temp, "plain.txt"), "no time here", "nor here");
		new LogAnalyserThread(plain, start, end).run();
		assertEquals(Arrays.asList("no time here", "nor here"), read(new File(base, "truesightpserver/logs/plain.txt")));

		File old = write(new File(temp, "old.log"), "2024/03/04 10:15:00 old entry");
		new LogAnalyserThread(old, start, end).run();
		assertFalse(new File(base, "truesightpserver/logs/old.log").exists());
	}

	private static File write(File file, String... lines) throws Exception {
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
		return file;
	}

	private static List<String> read(File file) throws Exception {
		return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}
}
