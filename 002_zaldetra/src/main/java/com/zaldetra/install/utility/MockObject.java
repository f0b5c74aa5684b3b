/*
 * Holds one mutable class name, set by the constructor and replaceable through the setter.
 */
package com.zaldetra.install.utility;

public class MockObject {

	public MockObject(String mockClassName_) {
		this.mockClassName_ = mockClassName_;
	}

	public String getMockClassName() {
		return mockClassName_;
	}

	public void setMockClassName(String mockClassName_) {
		this.mockClassName_ = mockClassName_;
	}
	
	private String mockClassName_;

}
