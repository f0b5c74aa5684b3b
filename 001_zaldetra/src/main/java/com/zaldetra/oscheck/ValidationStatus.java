/*
 * Holds a pass/fail flag and the observed value that validate reports as the actual value; NO_IMPL
 * is a shared failing status.
 */
package com.zaldetra.oscheck;

public class ValidationStatus {

	public static final ValidationStatus NO_IMPL = new ValidationStatus(false, "Not-Implemented");
	
	private boolean success;
	
	private String actualValue;
	
	public ValidationStatus(boolean success, String actualValue){
		this.success = success;
		this.actualValue = actualValue;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getActualValue() {
		return actualValue;
	}
	
}
