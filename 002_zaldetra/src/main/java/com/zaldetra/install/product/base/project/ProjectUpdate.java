package com.zaldetra.install.product.base.project;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base for update nodes. Update IDs are numbers from 1 to 99 or dates written as yyyyMMdd.
 */
public abstract class ProjectUpdate
	extends AbstractProjectTreeNode {

	/**
	 * Result of comparing two update IDs.
	 */
	public static enum ProjectUpdateComparisonResult {
		LESS_THAN, EQUAL, GREATER_THAN, NOT_COMPARABLE
		;
	}

	/**
	 * Default class constructor.
	 */
	public ProjectUpdate() {
	}

	/**
	 * Examines whether given update ID is numeric.
	 * @param uid
	 * @return true if given UID is numeric.
	 */
	public boolean isNumeric(String uid) {
		boolean result = false;
		if (uid != null) {
			try {
				// Only 1 to 99 counts: "5" and "99" pass, while "0", "100" and non-numbers do not.
				int id = Integer.parseInt(uid);
				if (false
					|| (id <= 0)
					|| (id >= 100)) {
					result = false;
				} else {
					result = true;
				}
			} catch (Throwable t) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Examines whether given update ID is a date (YYYYMMDD).
	 * @param uid
	 * @return true if given update ID is a date.
	 */
	public boolean isDate(String uid) {
		boolean result = false;
		if (uid != null) {
			try {
				// Only the first eight characters are checked, so "20120315x" passes here. The day
				// is checked only against 31, so "20110231" also passes.
				if (uid.length() >= 8) {
					int y = Integer.parseInt(uid.substring(0, 4));
					int m = Integer.parseInt(uid.substring(4, 6));
					int d = Integer.parseInt(uid.substring(6, 8));
					if (false
						|| (d <= 0)
						|| (d > 31)
						|| (m <= 0)
						|| (m > 12)) {
						result = false;
					} else {
						// The year must lie between 2011 and the current year, inclusive.
						Calendar calendar = Calendar.getInstance(Locale.US);
						if (false
							|| (y < 2011)
							|| (y > calendar.get(Calendar.YEAR))) {
							result = false;
						} else {
							result = true;
						}
					}
				}
			} catch (Throwable t) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Compares given update IDs
	 * @param uid1
	 * @param uid2
	 * @return relative position of uid1 to uid2.
	 */
	ProjectUpdateComparisonResult compare(String uid1, String uid2) {
		ProjectUpdateComparisonResult result = ProjectUpdateComparisonResult.NOT_COMPARABLE;
		{
			try {
				// Two IDs are compared as numbers only if both are numeric, and as dates only if
				// both are dates. A mix of the two gives NOT_COMPARABLE.
				if (false
					|| !isNumeric(uid1)
					|| !isNumeric(uid2)) {
					// values may contain date formats
					if (false
						|| !isDate(uid1)
						|| !isDate(uid2)) {
						// cannot compare uid1 nor uid2
						result = ProjectUpdateComparisonResult.NOT_COMPARABLE;
					} else {
						// The shared SimpleDateFormat is not thread safe, so calls from more than
						// one thread can give wrong results.
						Date date1 = DATE_FORMAT.parse(uid1);
						Date date2 = DATE_FORMAT.parse(uid2);
						int compare = date1.compareTo(date2);
						if (compare < 0) {
							result = ProjectUpdateComparisonResult.LESS_THAN;
						} else if (compare > 0) {
							result = ProjectUpdateComparisonResult.GREATER_THAN;
						} else { // compare == 0
							result = ProjectUpdateComparisonResult.EQUAL;
						}
					}
				} else {
					int number1 = Integer.parseInt(uid1);
					int number2 = Integer.parseInt(uid2);
					if (number1 < number2) {
						result = ProjectUpdateComparisonResult.LESS_THAN;
					} else if (number1 > number2) {
						result = ProjectUpdateComparisonResult.GREATER_THAN;
					} else { // number1 == number2
						result = ProjectUpdateComparisonResult.EQUAL;
					}
				}
			} catch (Throwable t) {
				// Any parse failure is reported as NOT_COMPARABLE, not thrown.
				result = ProjectUpdateComparisonResult.NOT_COMPARABLE;
			}
		}
		return result;
	}

	/**
	 * Update ID date format.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

}
