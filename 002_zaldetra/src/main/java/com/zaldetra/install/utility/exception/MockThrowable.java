/*
 * Carries a caller-chosen class name alongside the usual message and cause, so that the throwable
 * can present itself as some other type. The four constructors differ only in what they pass to
 * the superclass constructor, and each stores the given name. A setter can replace that name
 * later. toString builds its text from the stored name rather than from the real class.
 */
package com.zaldetra.install.utility.exception;

/**
 * Throwable that presents itself under a given class name instead of its own,
 * e.g. in <code>toString()</code>.
 * 
 */
public class MockThrowable extends Throwable {

    private static final long serialVersionUID = 1L;
    
    /**
     * May be null, in which case toString starts with the text "null".
     */
    private String mockClassName_;
    
    public MockThrowable(
            final String mockClassName) {
        mockClassName_ = mockClassName;
    }

    public MockThrowable(
            final String mockClassName, 
            final String message) {
        super(message);
        mockClassName_ = mockClassName;
    }

    public MockThrowable(
            final String mockClassName, 
            final String message, 
            final Throwable cause) {
        super(message, cause);
        mockClassName_ = mockClassName;
    }

    public MockThrowable(
            final String mockClassName, 
            final Throwable cause) {
        super(cause);
        mockClassName_ = mockClassName;
    }
    
    public String getMockClassName() {
        return mockClassName_;
    }
    
    public void setMockClassName(
            final String mockClassName) {
        mockClassName_ = mockClassName;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        result.append(getMockClassName());

        final String exceptionMessage = getMessage();
        // Without a message the result is the bare name; with one, the name "java.io.IOException"
        // and the message "disk full" give "java.io.IOException: disk full".
        if (exceptionMessage != null) {
            result.append(": ");
            result.append(exceptionMessage);
        }

        return result.toString();
    }
}
