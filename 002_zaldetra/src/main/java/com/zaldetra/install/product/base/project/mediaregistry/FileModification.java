/*
 * Keeps five enum-valued options and one date as expressions in a single ExpressionPropertyBundle,
 * under the keys replaceOption, replaceType, removeOption, installFailureOption, timestampBehavior
 * and fixedTime. Each setter writes an expression under its key, or removes the key when given
 * null. Each getter asks the bundle for its key with a default expression, evaluates the result
 * and converts it, and if anything throws it logs the error and returns a hard-coded default. The
 * getters evaluate on every call and cache nothing, so whatever is in the bundle at that moment
 * decides the answer. clone, equals, hashCode and toString all work from the bundle alone.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.language.syntax.ArgumentList;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.language.syntax.expression.primary.ClassInstanceCreationExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.LongLiteralExpression;
import com.zaldetra.install.utility.language.syntax.expression.primary.StringLiteralExpression;
import com.zaldetra.install.utility.logging.Log;

import java.util.Date;

public class FileModification implements
		PublicallyCloneable<FileModification> {

	/**
	 * Constant names are stored as text through name() and read back with valueOf, so renaming or
	 * removing a constant makes any stored value with the old name fail to parse, and the getter
	 * then returns its default.
	 */
	public static enum ReplaceOption {

		DEFAULT,
		ALWAYS_REPLACE,
		NEVER_REPLACE,
		REPLACE_IF_NEWER,
		PROMPT_IF_NEWER,
		PROMPT_IF_OLDER,
		ALWAYS_PROMPT

	}

	public static enum ReplaceType {

		REPLACE_BY_DATE,
		REPLACE_BY_VERSION,
		REPLACE_BY_VERSION_THEN_DATE

	}

	public static enum RemoveOption {

		DEFAULT,
		ALWAYS_REMOVE,
		NEVER_REMOVE,
		REMOVE_IF_UNMODIFIED,
		PROMPT_IF_MODIFIED,
		ALWAYS_PROMPT

	}

	public static enum PromptOption {

		NOT_SPECIFIED,
		NO,
		NO_TO_ALL,
		YES_TO_ALL,
		YES

	}

	public static enum InstallFailureOption {

		CONTINUE,
		CANCEL,
		CANCEL_AND_ROLLBACK

	}

	public static enum TimestampBehavior {

		MEDIA_TIME,
		INSTALLATION_TIME,
		FIXED_TIME

	}

	/**
	 * The only state the class has; every option lives here, and no value is held in a separate
	 * field.
	 */
	private ExpressionPropertyBundle propertyBundle_;

	/**
	 * Gives each new instance its own bundle, so the getters and setters have something to query
	 * before any setPropertyBundle call.
	 */
	public FileModification() {
		super();
		propertyBundle_ = new ExpressionPropertyBundle();
	}

	public ExpressionPropertyBundle getPropertyBundle() {
		return propertyBundle_;
	}

	/**
	 * Stores the reference as given, without copying. After setPropertyBundle(null), every getter
	 * hits a NullPointerException inside its try and returns its default, and every setter logs
	 * the failure and stores nothing.
	 */
	public void setPropertyBundle(ExpressionPropertyBundle propertyBundle) {
		propertyBundle_ = propertyBundle;
	}

	/**
	 * Example: after setReplaceOption(ALWAYS_REPLACE) the key holds the literal "ALWAYS_REPLACE",
	 * which evaluates to that text and parses back to ALWAYS_REPLACE. A stored text such as
	 * "bogus" makes valueOf throw IllegalArgumentException, which is caught, so DEFAULT is
	 * returned.
	 */
	public ReplaceOption getReplaceOption() {
		ReplaceOption result = ReplaceOption.DEFAULT;
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"replaceOption", new StringLiteralExpression(
							ReplaceOption.DEFAULT.name()));
			// If evaluate returns null, toString throws NullPointerException, which is caught like
			// any other failure and leaves the default in place.
			String value = expression.evaluate().toString();
			result = ReplaceOption.valueOf(value);
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to get replaceOption", null, t);
		}
		return result;
	}

	/**
	 * A null argument clears the key rather than storing null, so the next get falls back to
	 * DEFAULT through the default expression.
	 */
	public void setReplaceOption(ReplaceOption replaceOption) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (replaceOption != null) {
				propertyBundle.setExpressionProperty("replaceOption",
						new StringLiteralExpression(replaceOption.name()));
			} else {
				propertyBundle.removeExpressionProperty("replaceOption");
			}
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to set replaceOption", null, t);
		}
	}

	/**
	 * The defaults are not all alike: REPLACE_BY_DATE here, DEFAULT for the replace and remove
	 * options, CONTINUE for install failure and MEDIA_TIME for the timestamp behavior. A change to
	 * one of them must be made both in the initial result and in the default expression.
	 */
	public ReplaceType getReplaceType() {
		ReplaceType result = ReplaceType.REPLACE_BY_DATE;
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"replaceType", new StringLiteralExpression(
							ReplaceType.REPLACE_BY_DATE.name()));
			String value = expression.evaluate().toString();
			result = ReplaceType.valueOf(value);
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this, "Failed to get replaceType", null, t);
		}
		return result;
	}

	public void setReplaceType(ReplaceType replaceType) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (replaceType != null) {
				propertyBundle.setExpressionProperty("replaceType",
						new StringLiteralExpression(replaceType.name()));
			} else {
				propertyBundle.removeExpressionProperty("replaceType");
			}
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this, "Failed to set replaceType", null, t);
		}
	}

	public RemoveOption getRemoveOption() {
		RemoveOption result = RemoveOption.DEFAULT;
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"removeOption", new StringLiteralExpression(
							RemoveOption.DEFAULT.name()));
			String value = expression.evaluate().toString();
			result = RemoveOption.valueOf(value);
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to get removeOption", null, t);
		}
		return result;
	}

	public void setRemoveOption(RemoveOption removeOption) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (removeOption != null) {
				propertyBundle.setExpressionProperty("removeOption",
						new StringLiteralExpression(removeOption.name()));
			} else {
				propertyBundle.removeExpressionProperty("removeOption");
			}
		} catch (Throwable t) {
			Log.getInstance()
					.logThrowable(this, "Failed to set removeOption", null, t);
		}
	}

	public InstallFailureOption getInstallFailureOption() {
		InstallFailureOption result = InstallFailureOption.CONTINUE;
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"installFailureOption", new StringLiteralExpression(
							InstallFailureOption.CONTINUE.name()));
			String value = expression.evaluate().toString();
			result = InstallFailureOption.valueOf(value);
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this,
					"Failed to get installFailureOption", null, t);
		}
		return result;
	}

	public void setInstallFailureOption(
			InstallFailureOption installFailureOption) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (installFailureOption != null) {
				propertyBundle.setExpressionProperty("installFailureOption",
						new StringLiteralExpression(installFailureOption
								.name()));
			} else {
				propertyBundle.removeExpressionProperty("installFailureOption");
			}
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this,
					"Failed to set installFailureOption", null, t);
		}
	}

	/**
	 * Setting this to FIXED_TIME does not store a date; getFixedTime is read separately and has
	 * its own fallback.
	 */
	public TimestampBehavior getTimestampBehavior() {
		TimestampBehavior result = TimestampBehavior.MEDIA_TIME;
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"timestampBehavior", new StringLiteralExpression(
							TimestampBehavior.MEDIA_TIME.name()));
			String value = expression.evaluate().toString();
			result = TimestampBehavior.valueOf(value);
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this,
					"Failed to get timestampBehavior", null, t);
		}
		return result;
	}

	public void setTimestampBehavior(TimestampBehavior timestampBehavior) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (timestampBehavior != null) {
				propertyBundle.setExpressionProperty("timestampBehavior",
						new StringLiteralExpression(timestampBehavior.name()));
			} else {
				propertyBundle.removeExpressionProperty("timestampBehavior");
			}
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this,
					"Failed to set timestampBehavior", null, t);
		}
	}

	/**
	 * The default used when the key is absent is a creation expression for java.util.Date with an
	 * empty argument list, built afresh on each call.
	 */
	public Date getFixedTime() {
		Date result;
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(
					Date.class.getName());
			ArgumentList argumentList = new ArgumentList();
			cice.add(argumentList);
			Expression<?> expression = propertyBundle.getExpressionProperty(
					"fixedTime", cice);
			// A value that evaluates to something other than a Date throws ClassCastException
			// here, and the catch below handles it.
			result = (Date) expression.evaluate();
		} catch (Throwable t) {
			// On any failure the result is the current time from the no-argument Date constructor,
			// so this getter never returns its stored value and its error in the same call.
			result = new Date();
			Log.getInstance().logThrowable(this, "Failed to get fixedTime", null, t);
		}
		return result;
	}

	/**
	 * Stores the date as a creation expression for java.util.Date with one long argument. For
	 * example, a Date of 1000 ms after the epoch is stored as that class with the argument 1000L,
	 * and setting this leaves timestampBehavior unchanged.
	 */
	public void setFixedTime(Date fixedTime) {
		try {
			ExpressionPropertyBundle propertyBundle = getPropertyBundle();
			if (fixedTime != null) {
				ClassInstanceCreationExpression cice = new ClassInstanceCreationExpression(
						Date.class.getName());
				ArgumentList argumentList = new ArgumentList();
				argumentList.add(new LongLiteralExpression(fixedTime.getTime()));
				cice.add(argumentList);
				propertyBundle.setExpressionProperty("fixedTime", cice);
			} else {
				propertyBundle.removeExpressionProperty("fixedTime");
			}
		} catch (Throwable t) {
			Log.getInstance().logThrowable(this, "Failed to set fixedTime", null, t);
		}
	}

	/**
	 * The copy gets the bundle from CloneHelper.nullableClone in place of the one its constructor
	 * made, so a null bundle stays null in the copy.
	 */
	@Override
	public FileModification clone() {
		ExpressionPropertyBundle propertyBundle = CloneHelper
				.nullableClone(getPropertyBundle());
		FileModification result = new FileModification();
		result.setPropertyBundle(propertyBundle);
		return result;
	}

	/**
	 * Two instances are equal exactly when EqualsHelper.nullableEquals finds their bundles equal;
	 * the instanceof check also lets a subclass instance compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof FileModification)) {
			FileModification inst = (FileModification) obj;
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
	 * The hash is taken from toString, so it depends on the runtime class name and on the bundle's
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
