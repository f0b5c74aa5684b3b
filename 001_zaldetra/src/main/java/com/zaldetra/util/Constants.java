/*
 * Shared string constants for the health-check code: the keys and fixed values that make up a
 * validation result record, table column headings, output folder and file names, configuration
 * property names with their defaults, and component labels. TSPSPluginValidator passes several of
 * them, such as the validation types, the CRITICAL severity and the TSPS label, into
 * Utils.getResultMap when it records an invalid plugin directory. The record keys and the column
 * headings are separate strings, so renaming one does not rename the other.
 */
package com.zaldetra.util;

import java.io.File;

public class Constants {

	/**
	 * This key has the same text as VALIDATION_TYPE_COLUMN below, but the two constants are
	 * independent.
	 */
	public static final String VALIDATION_TYPE_KEY = "Validation Type";
	/**
	 * These are values for the validation-type field. The plugin validator passes
	 * VALIDATION_TYPE_CONFIG and VALIDATION_TYPE_UPGRADE as the first two arguments of each result
	 * it builds.
	 */
	public static final String VALIDATION_TYPE_OS = "Operating System Parameters";
	public static final String VALIDATION_TYPE_CONFIG = "Configuration";
	public static final String VALIDATION_TYPE_LOG = "Log Analysis";
	public static final String VALIDATION_TYPE_DB_CONFIG = "Database";
	public static final String VALIDATION_TYPE_SETUP_INFO = "Setup information";
	public static final String VALIDATION_TYPE_VERSION = "Version";
	public static final String VALIDATION_TYPE_UPGRADE = "Upgrade Impact";
	

	public static final String VALIDATION_TOPIC_KEY = "TopicName";
	public static final String VALIDATION_EXPECTED_VAL_KEY = "ExpectedValue";
	public static final String VALIDATION_ACTUAL_VAL_KEY = "ActualValue";
	public static final String CHECK_FAIL_SEVERITY_KEY = "Severity";
	/**
	 * These are severity values. CRITICAL is the one given to each plugin directory that fails
	 * validation.
	 */
	public static final String CHECK_FAIL_SEVERITY_HIGH = "CRITICAL";
	public static final String CHECK_FAIL_SEVERITY_LOW = "WARNING";
	public static final String CHECK_FAIL_SEVERITY_ERROR = "ERROR";
	public static final String CHECK_FAIL_SEVERITY_OKAY = "OKAY";
	public static final String CHECK_SETUP_INFO = "SETUP_INFO";
	/**
	 * Unlike the single upper-case words above, the skip severity is a spaced phrase, so any
	 * comparison must use the exact text.
	 */
	public static final String CHECK_FAIL_SEVERITY_SKIP = "Validation Skipped";
	public static final String CHECK_SUCCESS = "INFO";
	public static final String CHECK_USER_ACTION_KEY = "UserAction";
	public static final String COMMENTS ="Comments";
	public static final String CHECK_KA_KEY="KnowledgeArticle";
	public static final String FIELD_NAME="FieldName";
	public static final String NOT_APPLICABLE = "";
	public static final String NO_ACTION_NEEDED = "No action is needed";
	
	public static final String REPORTS_OUTPUT_FOLDER = "reports";
	/**
	 * This is built with File.separator, so it is "reports/json" on Unix-like systems and
	 * "reports\json" on Windows. It is relative and resolves against the process working
	 * directory.
	 */
	public static final String JSON_OUTPUT_FOLDER = REPORTS_OUTPUT_FOLDER + File.separator + "json";

	/**
	 * These are bare file names with no folder part.
	 */
	public static final String CONFIG_CHECK_JSON_FILE = "TruesightHealthParserTSConfig.json";
	public static final String CONFIG_CHECK_JRE_JSON_FILE = "TruesightHealthParserTSJRE.json";
	public static final String LOG_ANALYSER_JSON_FILE = "TSPSHealthParserLog_Detail.json";
	public static final String HPROF_ANALYSER_JSON_FILE = "HealthParserHPROF_Detail.json";
	public static final String CONF_FILES_EXISTANCE_JSON_FILE = "ConfFileExistanceScanner.json";
	public static final String OS_CONFIG_JSON_FILE = "TruesightHealthParserOSConfig.json";
	public static final String DB_CHECK_JSON_FILE = "TSPSHealthParserDB_Detail.json";
	public static final String PROPERTY_SCANNER_JSON_FILE = "TruesightHealthParserPropertyScanner.json";
	public static final String GENERIC_SCANNER_JSON_FILE = "TruesightHealthParserGenericScanner.json";
	public static final String REMOTE_CONNECTION_JSON_FILE = "TruesightHealthRemoteConnection.json";
	public static final String THREAD_SCANNER_JSON_FILE = "TruesightHealthThreadDumpScanner.json";
	
	public static final String PRE_REQUISITE_LOG_FILE_NAME = "TruesightHealthPrerequisite.log";
	public static final String PRE_REQUISITE_LOG_FILE_PATH = REPORTS_OUTPUT_FOLDER+File.separator;
	public static final String PRE_REQUISITE_LOG_FILE = REPORTS_OUTPUT_FOLDER+File.separator+"TruesightHealthPrerequisite.log";
	
	public static final String SUMMARY_REPORT = "_TruesightHealth_";
	public static final String PROP_CELLNAME_JSERVER = "pronet.jserver.cell.cellName";
	public static final String PROP_CELLNAME_RATE = "pronet.rate.cell.cellName";
	public static final String PROP_CELLNAME_AGENT_CNTL = "pronet.agent_controller.cell.cellName";
	public static final String PROP_CELLNAME_PSERVER = "pronet.ps.psName";
	
	public static final String JRE_TUNING_MIN_HEAP_PERCENTAGE_PROP = "healthcheckTool.tsim.config.jretuning.min.heap.percentage";
	public static final String JRE_TUNING_MIN_HEAP_PERCENTAGE_VALUE = "25";
	
	public static final String JOB_NOT_UPDATING_PROP = "healthcheckTool.tsim.job.not.running.validate.hours";
	public static final int JOB_NOT_UPDATING_PROP_DEFAULT = 48;
	
	public static final String TSPS = "TSPS";
	public static final String TSIM = "TSIM";
	public static final String APP_PROPERTIES="tsshpropertieslist";
	
	public static final String VALIDATION_TYPE_COLUMN="Validation Type";
	public static final String TOPIC_NAME_COLUMN="Topic Name";
	public static final String FIELD_NAME_COLUMN="Field Name";
	public static final String ACTUAL_VALUE_COLUMN="Actual Value";
	public static final String EXPECTED_VALUE_COLUMN="Expected Value";
	public static final String SEVERITY_COLUMN="Severity";
	public static final String USER_ACTIONS_COLUMN="User Action";
	public static final String COMMENTS_COLUMN="Comments";
	public static final String KA_COLUMN="Knowledge Article";
	
	/**
	 * These are single lower-case letters with no leading digits.
	 */
	public static final String MEGABYTES="m";
	public static final String GIGABYTES="g";
	
		
}
