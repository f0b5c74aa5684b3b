package com.zaldetra.sas.ngp.impl;

import com.zaldetra.sas.domain.CellDetails;
import com.zaldetra.sas.domain.NGPData;
import com.zaldetra.sas.domain.user.User;
import com.zaldetra.sms.cellcomm.sync.CellMetricsDataObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the product's cell service. The cells are those of the cell directory mcell.dir in
 * the folder given by the CELLCONFDATAPATH setting passed to init; each line there reads
 * "&lt;type&gt; &lt;name&gt; &lt;key&gt; &lt;host&gt;:&lt;port&gt;". The real service asks each cell over
 * the network; this stand-in answers from the files each cell keeps in
 * &lt;CELLCONFDATAPATH&gt;/cells/&lt;cell name&gt;/, and a cell without that folder counts as
 * unreachable:
 * <ul>
 * <li>metrics.properties: workload.&lt;n&gt;=comma-separated workload row, class.&lt;CLASS&gt;=count</li>
 * <li>mcell.dir: the cell's own directory, answered as its MC_CELL_DIR_COMPONENT objects (type,
 * name, location &lt;host&gt;/&lt;port&gt;)</li>
 * </ul>
 */
public class CellServiceImpl {

	private static final Pattern QUERY_CLASS = Pattern.compile("(?i)\\bfrom\\s+(\\S+)");

	private static CellServiceImpl instance = null;
	private static String cellConfPath = null;

	private CellServiceImpl() {
	}

	public static synchronized void init(Properties properties) {
		cellConfPath = properties.getProperty("CELLCONFDATAPATH");
	}

	public static synchronized CellServiceImpl getInstance() {
		if (instance == null) {
			instance = new CellServiceImpl();
		}
		return instance;
	}

	/**
	 * Every entry of mcell.dir; an unreadable or missing directory gives an empty list.
	 */
	public List<CellDetails> getAllConfiguredCells(User user) {
		List<CellDetails> cells = new ArrayList<CellDetails>();
		if (cellConfPath == null) {
			return cells;
		}
		try {
			for (String[] entry : readDirectory(new File(cellConfPath, "mcell.dir"))) {
				cells.add(new CellDetails(entry[0], entry[1], entry[2], Integer.parseInt(entry[3])));
			}
		} catch (IOException e) {
			return cells;
		}
		return cells;
	}

	public CellMetricsDataObject getCellMetrics(String cellName) throws IOException {
		Properties metrics = new Properties();
		try (InputStream in = new FileInputStream(new File(getCellFolder(cellName), "metrics.properties"))) {
			metrics.load(in);
		}
		Map<Integer, Object> workload = new TreeMap<Integer, Object>();
		Map<String, Integer> classCounts = new LinkedHashMap<String, Integer>();
		for (String name : metrics.stringPropertyNames()) {
			String value = metrics.getProperty(name).trim();
			if (name.startsWith("workload.")) {
				workload.put(Integer.valueOf(name.substring("workload.".length())), new ArrayList<String>(Arrays.asList(value.split("\\s*,\\s*"))));
			} else if (name.startsWith("class.")) {
				classCounts.put(name.substring("class.".length()), Integer.valueOf(value));
			}
		}
		return new CellMetricsDataObject(new ArrayList<Object>(workload.values()), classCounts);
	}

	/**
	 * Answers queries of the form "... from MC_CELL_DIR_COMPONENT ..." with the cell's own
	 * directory; other classes are not kept by this stand-in.
	 */
	public List<NGPData> getCellData(String cellName, String query, User user) throws IOException {
		Matcher m = QUERY_CLASS.matcher(query == null ? "" : query);
		if (!m.find() || !m.group(1).equals("MC_CELL_DIR_COMPONENT")) {
			throw new IOException("Query not understood: " + query);
		}
		List<NGPData> result = new ArrayList<NGPData>();
		for (String[] entry : readDirectory(new File(getCellFolder(cellName), "mcell.dir"))) {
			NGPData data = new NGPData();
			data.setAttributeValue("type", entry[0]);
			data.setAttributeValue("name", entry[1]);
			data.setAttributeValue("location", entry[2] + "/" + entry[3]);
			result.add(data);
		}
		return result;
	}

	/**
	 * The entries of a cell directory as {type, name, host, port}; comments, short lines and
	 * addresses without a numeric port are left out.
	 */
	private static List<String[]> readDirectory(File directory) throws IOException {
		List<String[]> entries = new ArrayList<String[]>();
		for (String line : Files.readAllLines(directory.toPath(), StandardCharsets.UTF_8)) {
			String[] tokens = line.trim().split("\\s+");
			int colon = tokens.length < 4 ? -1 : tokens[3].lastIndexOf(':');
			if (line.trim().startsWith("#") || colon < 0 || !tokens[3].substring(colon + 1).matches("\\d+")) {
				continue;
			}
			entries.add(new String[] { tokens[0], tokens[1], tokens[3].substring(0, colon), tokens[3].substring(colon + 1) });
		}
		return entries;
	}

	private File getCellFolder(String cellName) throws IOException {
		File folder = new File(cellConfPath == null ? "." : cellConfPath, "cells" + File.separator + cellName);
		if (!folder.isDirectory()) {
			throw new IOException("Cell " + cellName + " is not reachable");
		}
		return folder;
	}
}
