package com.zaldetra.test;

import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;

import java.io.File;

import junit.framework.TestCase;

/**
 * Base class for stand-alone JUnit tests.
 * Provides access to the operating system, the log and the test resource directories.
 */
public abstract class BaseJUnitTest extends TestCase {

    /**
     * Derived class OperatingSystem. Can be used in test methods to determine the OS on which you are running:
     *     OperatingSystemFamily family = this.os_.getFamily();
     *     if ( family == OperatingSystemFamily.Windows ) {...}
     *
     */
    protected OperatingSystem os_ = new OperatingSystem();
    /**
     * Log object; if you have set up your test for logging then you can log to it.
     */
    protected Log log_ = Log.getInstance();

    /**
     * Constructor; marks the code as running within a test.
     * Does not open a log file; derived tests implement log handling as necessary.
     */
    public BaseJUnitTest() {
        // Flags that the code is running within a test.
        System.setProperty( "RUNNING_WITHIN_TEST", "true" );
    }
    /**
     * Constructor.
     * Does not open a log file; derived tests implement log handling as necessary.
     * @param testName Name of current test method (JUnit tests)
     */
    public BaseJUnitTest( String testName ) {
        // Unlike the no-arg constructor, this one does not set RUNNING_WITHIN_TEST, so that flag
        // is only set if some other code sets it.
        super( testName );
    }

    /**
     * Get the directory containing input resources for the test.
     * This is the "input" directory below the test directory.
     * @return Directory containing test input resources
     */
    public File getTestInputDirectory() {
        // Only builds the path; the directory is not created or checked for existence.
        return new File( getTestDirectory(), "input" );
    }

    /**
     * Get the directory in which to write output files for a test.
     * This is the "output" directory below the test directory.
     * @return Directory to which test files may be written
     */
    public File getTestOutputDirectory() {
        return new File( getTestDirectory(), "output" );
    }

    /**
     * Get the root directory for all tests.
     * Taken from the property ${project.test.directory}; defaults to "test-classes" if it is not set.
     * @return Root directory for all test resources
     */
    public File getTestDirectory() {
    	// A relative path such as the default "test-classes" is resolved against the JVM working
    	// directory, so the location depends on where the tests are launched from.
    	String directory = System.getProperty( "project.test.directory", "test-classes" );
    	return new File( directory );
    }

    /**
     * Handles failures. Fails the test with the throwable converted to a String,
     * followed by the message if it is not null.
     * @param msg if not null, an error message describing the failure
     * @param e a throwable which we will fail
     */
    public void fail( String msg, Throwable e ) {
        String errMsg = ExceptionHelper.throwableToString(e);
        if ( msg != null ) {
               // The message is appended directly after the throwable text with no separator, so
               // callers wanting spacing must include it in msg.
               errMsg = errMsg + msg;
        }
        // Delegates to TestCase.fail(String), which throws AssertionFailedError, so this method
        // never returns normally.
        this.fail( errMsg );
    }

    /**
     * Handles failures. Fails the test with the throwable converted to a String.
     * @param e a throwable which we will fail
     */
    public void fail( Throwable e ) {
        // Passing null for the message makes the failure text the throwable string alone.
        this.fail( null, e );
    }
}
