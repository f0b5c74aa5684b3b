package com.zaldetra.sas.domain;

/**
 * Stand-in for the product's description of one entry of its cell directory (mcell.dir): type
 * ("cell" or a gateway type), name, host and port.
 */
public class CellDetails {

	private final String cellType;
	private final String cellName;
	private final String cellHost;
	private final int cellPort;

	public CellDetails(String cellType, String cellName, String cellHost, int cellPort) {
		this.cellType = cellType;
		this.cellName = cellName;
		this.cellHost = cellHost;
		this.cellPort = cellPort;
	}

	public String getCellType() {
		return cellType;
	}

	public String getCellName() {
		return cellName;
	}

	public String getCellHost() {
		return cellHost;
	}

	public int getCellPort() {
		return cellPort;
	}
}
