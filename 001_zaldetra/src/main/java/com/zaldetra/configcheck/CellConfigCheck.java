/*
 * Builds HTML reports about the cells registered with a cell service and writes them to the
 * migration folder. A single lazily created instance first sets system properties, including any
 * entries from conf/cellConfig.properties, and then initializes the cell service from those
 * properties. Each export method lists the registered cells, queries the service once per cell and
 * appends one table row per cell or per returned record. A failure for one cell becomes an error
 * cell or a log entry, and the loop goes on. A failure anywhere else is logged and not rethrown.
 */
package com.zaldetra.configcheck;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.sas.domain.CellDetails;
import com.zaldetra.sas.domain.NGPData;
import com.zaldetra.sas.domain.user.User;
import com.zaldetra.sas.ngp.impl.CellServiceImpl;
import com.zaldetra.sms.cellcomm.sync.CellMetricsDataObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CellConfigCheck {

	/**
	 * Service handle fetched once in the constructor; every query in the export methods goes
	 * through it.
	 */
	CellServiceImpl cservice = null;
	
	/**
	 * Shared instance, assigned only inside the synchronized getInstance.
	 */
	static CellConfigCheck cellHelper = null;

	static Logger logger = Logger.getLogger(CellConfigCheck.class);

	private CellConfigCheck()
	{
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		// The property is the parent of the mcell directory, so a path of /opt/x/mcell gives
		// /opt/x.
		System.setProperty("CELLCONFDATAPATH",  new File(helper.getMcellDirPath()).getParent());
		System.setProperty("MessageBufferKeepWait", "-1");
		System.setProperty("MessageBufferReconnectInterval", "5");
		
		// Runs after the three defaults above, so a key in the file with the same name replaces
		// them, and it runs before init so those values reach the service.
		setPropertiesForCellServices();

		// init is handed the whole system property set, which is why every property must be in
		// place before this call.
		CellServiceImpl.init(System.getProperties());
		cservice = CellServiceImpl.getInstance();
		logger.info("Cell service instance created ");
	}
	
	private void setPropertiesForCellServices() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		// Resolved against the working directory reported by EnvironmentHelper, not against the
		// class path.
		String cellConfigProperties =  helper.getCurrentWorkingDirectory() + File.separator + "conf" + File.separator + "cellConfig.properties";
		File cellConfigPropertiesFile = new File(cellConfigProperties);

			if(cellConfigPropertiesFile.exists())
			{
				logger.info("Could find cellConfigPropertiesFile " + cellConfigPropertiesFile.getAbsolutePath());
				try (InputStream input = new FileInputStream(cellConfigProperties))
				{
					Properties prop = new Properties();
					prop.load(input);
					// Each key and value is copied into the JVM-wide system properties, so the
					// settings are visible to all code in the process, not only the cell service.
					prop.forEach((key, value) -> {
						logger.info(" Key : " + key + ", Value : " + value);
						if(key != null)
						{
							logger.info("Cellservices Properties update : " + key.toString() + "=" + value + "");
							System.setProperty(key.toString(), value + "");
						}
					});
				}
				catch (IOException ex)
				{
					logger.info("Cellservices Properties error ", ex);
				}
			}
			else
			{
				logger.info("Could not found " + cellConfigPropertiesFile.getAbsolutePath() + " file.");
			}


	}

	/**
	 * Synchronized so that concurrent first calls build one instance and the property setup and
	 * service init run once.
	 */
	public static synchronized CellConfigCheck getInstance()
	{
		if(cellHelper==null)
		{
			logger.info("Creating new instance..:");
			cellHelper = new CellConfigCheck();
			logger.info("Created new instance..:");

		}
		return cellHelper;
	}
	
	
	/**
	 * Keeps only entries whose type is exactly "cell".
	 */
	public List<CellDetails> getRegisteredCells()
	{
		return getRegisteredCells(true);
	}
	
	/**
	 * Queries as a user named admin. With cellOnly set, it returns a new LinkedList of the entries
	 * whose type equals "cell", a case-sensitive match. Otherwise it returns the service's list
	 * unchanged.
	 */
	public List<CellDetails> getRegisteredCells(boolean cellOnly)
	{
		User user = new User();
		user.setUserName("admin");
		List<CellDetails> allCells = cservice.getAllConfiguredCells(user);
		if(cellOnly)
		{
			List<CellDetails> cells = new LinkedList<>();
			for(CellDetails c : allCells)
			{
				if(c.getCellType().equals("cell"))
				{
					cells.add(c);
				}
			}
			
			return cells;
		}
		else
		{
			return allCells;
		}
		
	}

	public void exportRegisteredCellEventRate()
	{
		try
		{
			List<CellDetails> cellDetails = getRegisteredCells();
	
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			String html = "<html><style>\n" + 
					"			table {\n" + 
					"				font-family: 'Calibri','Arial';\n" + 
					"				border-collapse: collapse;\n" + 
					"				width: 100%;\n" + 
					"				}\n" + 
					"			table td, table th {\n" + 
					"				border: 1px solid #ddd;\n" + 
					"				padding: 8px;\n" + 
					"				}\n" + 
					"			table tr:nth-child(even) {\n" + 
					"				background-color: #f2f2f2;\n" + 
					"				}\n" + 
					"			table tr:hover {\n" + 
					"				background-color: #ddd;\n" + 
					"				}\n" + 
					"			table th {\n" + 
					"				padding-top: 12px;\n" + 
					"				padding-bottom: 12px;\n" + 
					"				text-align: left;\n" + 
					"				background-color: #4CAF50;\n" + 
					"				color: white;}\n" + 
					"				}</style><body><table>";
			int srno = 1;
			// Twelve header columns: five describe the cell and seven hold metrics. Each data row
			// must supply the same count to keep the columns aligned.
			html = html + "<th>SrNo" + 
					"<th>Cell Host</th>" + 
					"<th>Cell Name</th>" +
					"<th>Cell Port</th>" + 
					"<th>Cell Type</th>" + 
					"<th>Event Received in last 60 seconds</th>" + 
					"<th>Event Received in last 60 seconds average</th>" + 
					"<th>Event Received in last 5 minutes</th>" + 
					"<th>Event Received in last 5 minutes average</th>" + 
					"<th>Cell seconds since created</th>" + 
					"<th>Cell days since created</th>" +
					"<th>Total average per seconds</th>" +
					"<tr>";
			
			for(CellDetails c: cellDetails)
			{
				html = html + "<td>" + srno++ + "</td>"; 
				html = html + "<td>" + c.getCellHost() + "</td>"; 
				html = html + "<td>" + c.getCellName() + "</td>";
				html = html + "<td>" + c.getCellPort() + "</td>";
				html = html + "<td>" + c.getCellType() + "</td>";
				CellMetricsDataObject o = null;
				try {
					// Any exception in this block is caught per cell, including a failed metrics
					// call, an index past the list's end or a number that won't parse.
					o = cservice.getCellMetrics(c.getCellName());
					if(o.getCellWorkloadMetrics()!=null && o.getCellWorkloadMetrics().get(0) !=null)
					{
						// The runtime class name must match java.util.ArrayList exactly. For any
						// other list type, or a first entry without "Received", the row keeps only
						// its five cell columns.
						if(o.getCellWorkloadMetrics().get(0).getClass().getTypeName().equals("java.util.ArrayList"))
						{
							ArrayList<String> receivedEvents = (ArrayList<String>) o.getCellWorkloadMetrics().get(0);
							if(receivedEvents != null && receivedEvents.get(0) !=null && receivedEvents.get(0).contains("Received"))
							{
								// Indices 2 to 6 and then 8 fill the seven metric columns. Index 7
								// is not shown.
								html = html + "<td>" + receivedEvents.get(2) + "</td>"; 
								html = html + "<td>" + receivedEvents.get(3) + "</td>"; 
								html = html + "<td>" + receivedEvents.get(4) + "</td>"; 
								html = html + "<td>" + receivedEvents.get(5) + "</td>"; 
								html = html + "<td>" + receivedEvents.get(6) + "</td>"; 
								// seconds since created converted to days
								html = html + "<td>" + Integer.parseInt(receivedEvents.get(6)) / 3600 / 24 + "</td>"; 
								html = html + "<td>" + receivedEvents.get(8) + "</td>"; 
							}
						}
					}
				}
				catch (Exception e) {
					logger.info("Could not get cell information for  " + c.getCellName(), e);
					// The exception text plus six empty cells make up the seven metric columns of
					// a normal row.
					html = html + "<td>" + e + "</td>";
					html = html + "<td></td><td></td><td></td><td></td><td></td><td></td>";
				}
				// This opens the next row. Rows are never closed with a matching end tag.
				html = html + "<tr>";
			}
			html = html + "</table></body></html>";
			logger.info("Registered cell info " + html);
			File outputFileCells = new File(helper.getMigrationFolder() + File.separator + "RegisteredCellsOnTSPSEventRate.html");
			FileHelper.createFile(outputFileCells);
			FileHelper.writeStringToFile(html, outputFileCells);
		} catch (Exception e) {
			// Covers failures outside the per-cell handler, such as listing the cells or writing
			// the file. These are logged only.
			logger.error("Error in getting the registered cell on TSPS", e );
		}	
	
	}

	/**
	 * One row per cell, with the class counts map from the cell's metrics written as its string
	 * form.
	 */
	public void exportRegisteredCellInformation()
	{
		try
		{
			List<CellDetails> cellDetails = getRegisteredCells();
	
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			String html = "<html><style>\n" + 
					"			table {\n" + 
					"				font-family: 'Calibri','Arial';\n" + 
					"				border-collapse: collapse;\n" + 
					"				width: 100%;\n" + 
					"				}\n" + 
					"			table td, table th {\n" + 
					"				border: 1px solid #ddd;\n" + 
					"				padding: 8px;\n" + 
					"				}\n" + 
					"			table tr:nth-child(even) {\n" + 
					"				background-color: #f2f2f2;\n" + 
					"				}\n" + 
					"			table tr:hover {\n" + 
					"				background-color: #ddd;\n" + 
					"				}\n" + 
					"			table th {\n" + 
					"				padding-top: 12px;\n" + 
					"				padding-bottom: 12px;\n" + 
					"				text-align: left;\n" + 
					"				background-color: #4CAF50;\n" + 
					"				color: white;}\n" + 
					"				}</style><body><table>";
			int srno = 1;
			html = html + "<th>SrNo" + 
					"<th>Cell Host</th>" + 
					"<th>Cell Name</th>" +
					"<th>Cell Port</th>" + 
					"<th>Cell Type</th>" + 
					"<th>CI Information</th>" + 
					"<tr>";
			
			for(CellDetails c: cellDetails)
			{
				html = html + "<td>" + srno++ + "</td>"; 
				html = html + "<td>" + c.getCellHost() + "</td>"; 
				html = html + "<td>" + c.getCellName() + "</td>";
				html = html + "<td>" + c.getCellPort() + "</td>";
				html = html + "<td>" + c.getCellType() + "</td>";
				try {
					CellMetricsDataObject o = cservice.getCellMetrics(c.getCellName());
					html = html + "<td>" + o.getClassCountsMap() + "</td>";
				}
				catch (Exception e) {
					logger.info("Could not get cell information for " + c.getCellName(), e);
					// A failed metrics call puts the exception text in the CI column, so the row
					// keeps its six columns.
					html = html + "<td>" + e + "</td>";
				}
				html = html + "<tr>";
			}
			html = html + "</table></body></html>";
			logger.info("Registered cell info " + html);
			File outputFileCells = new File(helper.getMigrationFolder() + File.separator + "RegisteredCellsOnTSPS.html");
			FileHelper.createFile(outputFileCells);
			FileHelper.writeStringToFile(html, outputFileCells);
		} catch (Exception e) {
			logger.error("Error in getting the registered cell on TSPS", e );
		}	
	
	}

	
	/**
	 * Sends a directory query to each cell and writes one row per returned record rather than one
	 * per cell.
	 */
	public void exportRegisteredCellInformationRemoteAlso()
	{
		try
		{
			List<CellDetails> cellDetails = getRegisteredCells();
	
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			User user = new User();
			user.setUserName("admin");
			String html = "<html><style>\n" + 
					"			table {\n" + 
					"				font-family: 'Calibri','Arial';\n" + 
					"				border-collapse: collapse;\n" + 
					"				width: 100%;\n" + 
					"				}\n" + 
					"			table td, table th {\n" + 
					"				border: 1px solid #ddd;\n" + 
					"				padding: 8px;\n" + 
					"				}\n" + 
					"			table tr:nth-child(even) {\n" + 
					"				background-color: #f2f2f2;\n" + 
					"				}\n" + 
					"			table tr:hover {\n" + 
					"				background-color: #ddd;\n" + 
					"				}\n" + 
					"			table th {\n" + 
					"				padding-top: 12px;\n" + 
					"				padding-bottom: 12px;\n" + 
					"				text-align: left;\n" + 
					"				background-color: #4CAF50;\n" + 
					"				color: white;}\n" + 
					"				}</style><body><table>";
			int srno = 1;
			html = html + "<th>SrNo</th>" + 
					"<th>Type</th>" + 
					"<th>PNCELL Host</th>" + 
					"<th>PNCELL Cell</th>" +
					"<th>Cell Name</th>" + 
					"<th>Cell Location</th>" + 
					"<tr>";
			
			for(CellDetails c: cellDetails)
			{
				if(!c.getCellType().equals("cell"))
				{
					continue;
				}
				try {
					logger.info("Calling MC_CELL_DIR_COMPONENT on " + c.getCellName());
					// The raw list's elements are cast to NGPData. An element of another type
					// throws, which ends that cell's remaining rows.
					List cellData = cservice.getCellData(c.getCellName(),"ALL from MC_CELL_DIR_COMPONENT END", user);
					logger.info("Called MC_CELL_DIR_COMPONENT on " + c.getCellName());
					for(Object o : cellData)
					{
						NGPData d = (NGPData)o;
						// The row number counts records across all cells, not cells.
						html = html + "<td>" + srno++ + "</td>"; 
						html = html + "<td>" + d.getAttributeValue("type") + "</td>"; 
						// The PNCELL Cell column joins the name and port, for example cellA:1828.
						html = html + "<td>" + c.getCellHost() + "</td><td> " + c.getCellName() + ":" + c.getCellPort();
						html = html + "</td>";
						html = html + "<td>" + d.getAttributeValue("name") + "</td>";
						html = html + "<td>" + d.getAttributeValue("location") + "</td>";
						
						// Every attribute is logged for diagnosis. Only type, name and location go
						// into the table.
						for(String key: d.getAttributes())
						{
							logger.info("Key " + key + " = " + d.getAttributeValue(key));
						}
						html = html + "<tr>";	
					}
				}					
				catch (Exception e) {
					// A failed cell adds no error row. Rows already written for its earlier
					// records stay in the table.
					logger.error("exportRegisteredCellInformationRemoteAlso ", e);							
				}
			}
			html = html + "</table></body></html>";
			logger.info("Registered cell info " + html);
			File outputFileCells = new File(helper.getMigrationFolder() + File.separator + "RegisteredCellsOnTSPSRecursive.html");
			FileHelper.createFile(outputFileCells);
			FileHelper.writeStringToFile(html, outputFileCells);
		} catch (Exception e) {
			logger.error("Error in getting the registered cell on TSPS", e );
		}	
	
	}

}
