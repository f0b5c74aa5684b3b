/*
 * Checks whether a TCP port on a host accepts a connection and appends a readable status line with
 * recommended actions to an output file. testConnectivity reads host, port and an optional timeout
 * from its arguments, stores the output file in a static field, then calls portResponding and
 * writes its result. Every message goes through addToOutputfile, which appends to that static
 * file. So testConnectivity must set the file before portResponding writes anything, and all calls
 * share whichever file was set last.
 */
package com.zaldetra.healthcheck.portcheck;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class TestConnectivity {
	static Logger logger = Logger.getLogger(TestConnectivity.class);

	public static void usage() {
		addToOutputfile("\nRecommended action:- Usage TestConnectivity HostName PortNumber <TimeoutMilliseconds optional default 5000 milli-seconds>");
	}
	public static String getInvalidHostNameAction() {
		 return "\n\nRecommended action:- Check if the hostname is valid. Ensure DNS is resolving host or the hosts file has an entry for the host";
	}
	public static String getInvalidPortAction(String node) {
		String returnValue = ""; 
		returnValue = "\n\nRecommended action:- Check if the port is open on host "+ node +" and there is no network delay in reaching the host";
		// When the host is empty the text contains "host  and"; collapsing the double space gives
		// "...on host and there is...", which is what the no-argument overload produces.
		returnValue = returnValue.replace("  ", " ");
		return  returnValue;
    } 
	public static String getInvalidPortAction() {
		return getInvalidPortAction("");
    }
    
	static File outputFile = null;

	public static void testConnectivity(String[] args, File outputLogFile) {
		outputFile = outputLogFile;
		String returnv = "";
		// "help" prints usage here only when at least two arguments are given, and the connection
		// test still runs afterwards; a lone "help" is caught by the length check below instead.
		if (args != null && args.length>1 && args[0]!=null && args[0].trim().equalsIgnoreCase("help")) {
			usage();
		}
		if (args == null || (args.length < 2)) {
			usage();
			return;
		}
		String timeout = "5000";
		// A missing or empty third argument keeps the 5000 ms default.
		if (args.length == 2 || args[2] == null|| args[2].length()==0)
			timeout = "5000";
		else
			timeout = args[2];
			
		TestConnectivity connectivityTester = new TestConnectivity();
		try {
			// The parsed value is discarded; this only validates the timeout, so a value such as
			// "abc" falls back to "5000".
			Integer.parseInt(timeout);
		} catch (java.lang.NumberFormatException e) {
			timeout = "5000";
		}
		long before = System.currentTimeMillis();
		// A non-numeric port makes parseInt throw here, which prints usage, logs the error and
		// writes no status; errors raised inside portResponding come back as "Failed: ..." text
		// instead.
		try{
		 returnv = connectivityTester.portResponding(args[0], Integer
				.parseInt(args[1]), Integer.parseInt(timeout));
		}catch(Exception ae){
			usage();
			logger.error("Error in testConnectivity "+ae,ae);
			return ;
		}
		String delayedMessage = "";

		// The slow-response note uses a fixed 5 seconds whatever timeout was given, and it is only
		// appended on failure.
		if ((System.currentTimeMillis() - before) > 5000) {
			delayedMessage = "Connection response is slow. Took more than 5 seconds.";
		}
		if (!returnv.equalsIgnoreCase("success")) {
			addToOutputfile("\nConnection status:- " + returnv + " "
					+ delayedMessage);
		} else {
			addToOutputfile("\nConnection status:- " + returnv
					+ ". Took " + (System.currentTimeMillis() - before)
					+ " milliseconds. ");
		}
	
	}

	// connectivity tester

	public String portResponding(String node, int port, int timeout) {
		
			// Returns "success" when the socket connects, otherwise a "Failed: ..." reason with a
			// recommended action; success is decided in the finally block from isConnected, not in
			// the try.
			addToOutputfile("\n\nTesting connectivity with host " + node + " on port " + port
					+ " with timeout " + timeout + " ms.");
		
		
		Socket s = null;

		String reason = null;
		try {
			try {
				s = new Socket();
				s.setReuseAddress(true);
				// An unresolvable host does not throw here; the address is marked unresolved and
				// connect then throws UnknownHostException. A port outside 0 to 65535 throws
				// IllegalArgumentException, which reaches the generic Exception branch.
				SocketAddress sa = new InetSocketAddress(node, port);

				s.connect(sa, timeout);
			} catch (ConnectException ce) {
				reason = "Failed: " + ce.getMessage() + " while attempting to reach node "
						+ node + " on port " + port + ". "+getInvalidPortAction(node);
			} catch (IOException e) {
				if (e.getMessage()!=null && e.getMessage().equals("Connection refused")) {
					reason = "Failed: port " + port + " on " + node
							+ " is closed. "+getInvalidPortAction();
				} else if (e instanceof UnknownHostException) {
					reason = "Failed: node " + node + " is unresolved. "+getInvalidHostNameAction();
				} else if (e instanceof SocketTimeoutException) {
					reason = "Failed: timeout while attempting to reach node "
							+ node + " on port " + port + " within timeout "
							+ timeout + " ms."+getInvalidPortAction();
				} else {
					reason = "Failed: Caused by " + e +" "+e.getMessage();
				}
			}catch (Exception ae){
				reason = "Failed: Cause= " + ae + " "+ae.getMessage();
			}
		} finally {
			// Runs after every path; a connected socket overrides any reason with "success", and
			// the socket is closed with close errors ignored.
			if (s != null) {
				if (s.isConnected()) {
					addToOutputfile("\nPort " + port + " on " + node + " is reachable. ");
					reason = "success";
				}
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
		return reason;
	}
	
	
	/**
	 * Write failures are only logged, so the status may be missing from the file while the caller
	 * carries on.
	 */
	private static void addToOutputfile(String text){
		try {
			FileHelper.appendLine(outputFile, text);
		} catch (IOException e) {
			logger.error("Error in addToOutputfile "+e,e);
		}
	}
}
