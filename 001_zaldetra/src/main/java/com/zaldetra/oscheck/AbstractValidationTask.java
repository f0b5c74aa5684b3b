package com.zaldetra.oscheck;

import com.zaldetra.oscheck.to.ValidationConfig;

import org.apache.log4j.Logger;

/**
 * Base for checks created by class name. Subclasses need a public constructor taking a single
 * String task name, or getInstance cannot build them.
 */
public abstract class AbstractValidationTask {

	static Logger logger = Logger.getLogger(AbstractValidationTask.class);

	protected String taskName;

	/**
	 * Returns null instead of throwing when the class is missing, is not a subclass, or has no
	 * String constructor; callers must check for null.
	 */
	public static AbstractValidationTask getInstance(final String className, final String taskName) {
		try {
			return (AbstractValidationTask) Class.forName(className).getConstructor(String.class).newInstance(taskName);
		} catch (Exception e) {
			logger.error("Error in execution " + e, e);
		}
		return null;
	}

	public AbstractValidationTask(final String taskName) {
		super();
		this.taskName = taskName;
	}

	/**
	 * check if the system meets all recommendations like software and hardware in the configuration
	 * files. User of this class should use this method to perform appropriate validations/checks
	 *
	 * @return ValidationStatus a status if the test was successful or not and contains appropriate info
	 * @throws Exception when there is any error during the validation and also most importantly not when
	 *         the system does not meet certain recommendations/checks.
	 */
	public abstract ValidationStatus validate(ValidationConfig.Task.Recommendation recommendation) throws Exception;

}
