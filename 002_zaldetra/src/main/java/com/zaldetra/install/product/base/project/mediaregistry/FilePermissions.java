/*
 * Keeps four text settings, under the keys owner, group, unixPermissions and macOSXPermissions, as
 * expressions in a single ExpressionPropertyBundle. Each setter stores its text as a string
 * literal expression, or removes the key when given null. Each getter reads its key with an empty
 * literal as the default, evaluates it and returns toString of the result, and any failure is
 * logged and gives the empty string. The text is stored as given, with no check of its form.
 * clone, equals, hashCode and toString work from the bundle alone.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.language.syntax.expression.primary.StringLiteralExpression;
import com.zaldetra.install.utility.logging.Log;

public class FilePermissions implements
		PublicallyCloneable<FilePermissions> {

	/**
	 * Holds every setting; nothing is kept in a separate field, so replacing the bundle replaces
	 * all four values at once.
	 */
	private ExpressionPropertyBundle propertyBundle_;

	public FilePermissions() {
		super();
		propertyBundle_ = new ExpressionPropertyBundle();
	}

	public ExpressionPropertyBundle getPropertyBundle() {
		return propertyBundle_;
	}

	/**
	 * Stores the reference without copying; after setPropertyBundle(null) the getters return ""
	 * and the setters log and store nothing, because the bundle call throws inside each try.
	 */
	public void setPropertyBundle(ExpressionPropertyBundle propertyBundle) {
		propertyBundle_ = propertyBundle;
	}

	/**
	 * Any evaluated value is turned into text with toString, so a non-string expression still
	 * yields a string, and a null result throws inside the try and yields "".
	 */
	public String getOwner() {
		String result = "";
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"owner", new StringLiteralExpression(""));
			result = expression.evaluate().toString();
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to get owner", null, t);
		}
		return result;
	}

	/**
	 * A null argument clears the key, so a later getOwner returns "" through the default literal;
	 * an empty-string argument stores a literal, which also reads back as "".
	 */
	public void setOwner(String owner) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (owner != null) {
				propertyBundle.setExpressionProperty("owner",
						new StringLiteralExpression(owner));
			} else {
				propertyBundle.removeExpressionProperty("owner");
			}
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to set owner", null, t);
		}
	}

	public String getGroup() {
		String result = "";
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"group", new StringLiteralExpression(""));
			result = expression.evaluate().toString();
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to get group", null, t);
		}
		return result;
	}

	public void setGroup(String group) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (group != null) {
				propertyBundle.setExpressionProperty("group",
						new StringLiteralExpression(group));
			} else {
				propertyBundle.removeExpressionProperty("group");
			}
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to set group", null, t);
		}
	}

	/**
	 * The permission text is stored exactly as the caller passed it, for example "755" stays
	 * "755".
	 */
	public String getUNIXPermissions() {
		String result = "";
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"unixPermissions", new StringLiteralExpression(""));
			result = expression.evaluate().toString();
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to get unixPermissions", null, t);
		}
		return result;
	}

	public void setUNIXPermissions(String unixPermissions) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (unixPermissions != null) {
				propertyBundle.setExpressionProperty("unixPermissions",
						new StringLiteralExpression(unixPermissions));
			} else {
				propertyBundle.removeExpressionProperty("unixPermissions");
			}
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to set unixPermissions", null, t);
		}
	}

	public String getMacOSXPermissions() {
		String result = "";
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"macOSXPermissions", new StringLiteralExpression(""));
			result = expression.evaluate().toString();
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to get macOSXPermissions", null, t);
		}
		return result;
	}

	public void setMacOSXPermissions(String macOSXPermissions) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (macOSXPermissions != null) {
				propertyBundle.setExpressionProperty("macOSXPermissions",
						new StringLiteralExpression(macOSXPermissions));
			} else {
				propertyBundle.removeExpressionProperty("macOSXPermissions");
			}
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to set macOSXPermissions", null, t);
		}
	}

	/**
	 * The copy takes the bundle from CloneHelper.nullableClone in place of the one its constructor
	 * made, so a null bundle stays null.
	 */
	@Override
	public FilePermissions clone() {
		ExpressionPropertyBundle propertyBundle = CloneHelper
				.nullableClone(getPropertyBundle());
		FilePermissions result = new FilePermissions();
		result.setPropertyBundle(propertyBundle);
		return result;
	}

	/**
	 * Equality is decided only by EqualsHelper.nullableEquals on the two bundles; the instanceof
	 * check also accepts subclasses.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof FilePermissions)) {
			FilePermissions inst = (FilePermissions) obj;
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			ExpressionPropertyBundle otherPropertyBundle = inst
					.getPropertyBundle();
			if (EqualsHelper.nullableEquals(propertyBundle,
					otherPropertyBundle)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The hash follows the toString text, which joins the runtime class name with the bundle's
	 * string form.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",propertyBundle=" + getPropertyBundle());
		result.append("]");
		return result.toString();
	}

}
