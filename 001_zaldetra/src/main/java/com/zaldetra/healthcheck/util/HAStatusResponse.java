/*
 * Serializable holder for three HA flags (master, active, HA enabled), each false until set.
 * toString renders them as, for example, "isMaster:true, isActive:false, isHAEnabled:true".
 */
package com.zaldetra.healthcheck.util;

import java.io.Serializable;

/*
* This class holds HA status details.
* 
* */

public class HAStatusResponse implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 5994651724400066860L;
	private boolean isMaster;
	private boolean isActive;
	private boolean isHAEnabled;
	
	public boolean isMaster() {
		return isMaster;
	}
	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public boolean isHAEnabled() {
		return isHAEnabled;
	}
	public void setHAEnabled(boolean isHAEnabled) {
		this.isHAEnabled = isHAEnabled;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("isMaster:").append(isMaster).append(", ");
		sb.append("isActive:").append(isActive).append(", ");
		sb.append("isHAEnabled:").append(isHAEnabled);
		return sb.toString();
	}
}
