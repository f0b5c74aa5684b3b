package com.zaldetra.sms.cellcomm.sync;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the metrics a cell reports: workload rows (each a list of texts, the first naming
 * the metric, e.g. "Received") and the number of data objects per class.
 */
public class CellMetricsDataObject {

	private final List<Object> cellWorkloadMetrics;
	private final Map<String, Integer> classCountsMap;

	public CellMetricsDataObject(List<Object> cellWorkloadMetrics, Map<String, Integer> classCountsMap) {
		this.cellWorkloadMetrics = cellWorkloadMetrics;
		this.classCountsMap = classCountsMap;
	}

	public List<Object> getCellWorkloadMetrics() {
		return cellWorkloadMetrics;
	}

	public Map<String, Integer> getClassCountsMap() {
		return classCountsMap;
	}
}
