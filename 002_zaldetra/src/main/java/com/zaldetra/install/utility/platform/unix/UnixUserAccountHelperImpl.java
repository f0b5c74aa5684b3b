/*
 * Answers user-account queries on Unix-like systems. Account creation and deletion, group listing
 * and power-user checks are handed to a per-OS helper that is chosen on first use and then cached.
 * User ID, primary group and current username come from parsing the "uid=" line printed by the id
 * command. Umask and the HOME fallback come from running umask and env through the process helper
 * with the user passed in. Parse failures give an empty string or a default rather than an
 * exception, while validation and permission operations always throw PlatformException naming the
 * OS.
 */
package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.FileLineFilter;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.NetworkInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.Permission;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.install.utility.platform.UserInformation;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisUserAccountHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * UnixUserAccountHelperImpl is the concrete implementation for
 * UserAccountHelper.
 */
public class UnixUserAccountHelperImpl extends AbstractUserAccountHelperImpl {

	/**
	 * Null until getImpl first succeeds, then reused for every later delegated call.
	 */
	private AbstractUserAccountHelperImpl helper_;

	public UnixUserAccountHelperImpl() {
	}

	public boolean validateUser(NetworkInformation networkInformation,
			UserInformation userInformation) throws PlatformException,
			IOException {

		OperatingSystem os = new OperatingSystem();
		// Always throws whatever the arguments, so callers must handle PlatformException here.
		throw new PlatformException(
				"validateUser() not implemented on "
						+ os.toString());

	}

	public int createUser(NetworkInformation networkInformation,
			UserInformation userInformation) throws PlatformException,
			IOException {

		// getImpl may throw PlatformException before any work is done if the OS matches none of
		// the known families.
		return getImpl().createUser(networkInformation, userInformation);

	}

	public int deleteUser(NetworkInformation networkInformation,
			UserInformation userInformation) throws PlatformException,
			IOException {

		return getImpl().deleteUser(networkInformation, userInformation);

	}

	/*
	 * Returns the set of groups the given user belongs to.
	 */
	public List<String> getGroups(String user) throws PlatformException {
		return getImpl().getGroups(user);
	}
	
	/* Get the primary group for the given user name. */
	public String getPrimaryGroup(String user) throws PlatformException {
		String result = "";

          String groupLine = getIDCommandOutput(user);
          if (groupLine != null)
          {

               // Example:
               //
               // Without the 'user' field completely, returned for 'id' on AIX:
               // uid=200(tcp) gid=8(tcp) groups=1(staff),2(sys),4(adm),5(uucp),6(mail),7(security),8(cron),9(shutdown),10(audit),11(bin)
               //
               // Without the 'user' field completely, returned for 'id' on Linux (as root):
               // uid=0(root) gid=0(root) groups=0(root)
               //
               // With the 'user' field, returned for 'id tcp' on AIX:
               // uid=200(tcp) gid=8(tcp)
               //
               // With the 'user' field, returned for 'id root' on Linux (as root):
               // uid=0(root) gid=0(root) groups=0(root)
               //
               // Therefore:
               //
               // The approach is to find the substring between gid= and the next (), in both cases
               // represented by the group name - tcp, and root.

               int begin = groupLine.indexOf("gid=") + 4;
               // Trace for "uid=200(tcp) gid=8(tcp)": "gid=" is at 13, so begin is 17; the next
               // '(' is at 18, so begin is 19; ')' is at 22, giving "tcp". If "gid=" is missing,
               // begin starts at 3 and the first parenthesised name after it is taken instead.
               begin = groupLine.indexOf('(', begin) + 1;
               int end = groupLine.indexOf(')', begin);

               // On an empty line both searches return -1, so substring(0, -1) throws and result
               // stays "".
               try {
                    result = groupLine.substring(begin, end);
               }
               catch (Throwable ignored) {
                  // Don't care
               }
          }

          return result;
	}

	public int grantPermissionToUser(NetworkInformation networkInformation,
			UserInformation userInformation, Permission permission)
			throws PlatformException, IOException {

		OperatingSystem os = new OperatingSystem();
		throw new PlatformException(
				"grantPermissionToUser() not implemented on "
						+ os.toString());
	}

	public int revokePermissionFromUser(NetworkInformation networkInformation,
			UserInformation userInformation, Permission permission)
			throws PlatformException, IOException {

		OperatingSystem os = new OperatingSystem();
		throw new PlatformException(
				"revokePermissionFromUser() not implemented on "
						+ os.toString());
	}

	public List<Permission> getUserPermissions(NetworkInformation networkInformation,
			UserInformation userInformation) throws PlatformException, IOException {

		OperatingSystem os = new OperatingSystem();
		throw new PlatformException("getPermissions() not implemented on "
				+ os.toString());

	}

	public boolean isUserValid(String user) throws PlatformException {
		boolean result = true;

		UserAccountHelper userAccountHelper = new UserAccountHelper();

		// A user counts as valid unless the facade's getUserID yields an empty string, which
		// happens when id prints no "uid=" line or the number cannot be cut out.
		if (userAccountHelper.getUserID(user).length() == 0) {
			result = false;
		}

		return result;
	}

	public boolean isUserValid(NetworkInformation networkInformation,
			UserInformation userInformation) throws PlatformException {
		// Only the credential login is used; the network information is ignored.
		return isUserValid(userInformation.getCredentials().getLogin());
	}

	public boolean isPowerUser(String user) throws PlatformException {
		return getImpl().isPowerUser(user);
	}

	public String getUserID() throws PlatformException {
		// Uses the user name from SystemProperties and then runs id with it, rather than running
		// id with no argument.
		String user = SystemProperties.getUserName();
		return getUserID(user);
	}

	// returns uid based on the output of: "id 'user'", format is:
	//
	// 'user'@host:~>id
	// uid=1001(my_user) gid=1000(users) groups=1000(users), 16(dialout), 33(video)
    //
    public String getUserID(String user) throws PlatformException {

		String result = "";

		// An empty name skips the id command entirely and returns "".
		if (user.length() > 0) {
			String userLine = getIDCommandOutput(user);
	        
			// Trace for "uid=1001(my_user) gid=1000(users)": begin is 4 and end is the first '('
			// at 8, giving "1001". The end is searched from the line start, not from begin.
			int begin = userLine.indexOf("uid=") + 4;
	            
	        int end = userLine.indexOf('(');
	        try {
	                result = userLine.substring(begin, end);
	        }
	        catch (Throwable ignored) {
	           // Don't care
	        }
	    }
		
	   return result;
	}

	public String getUserID(NetworkInformation networkInformation,
			UserInformation userInformation) throws PlatformException {
		return getUserID(userInformation.getCredentials().getLogin());
	}

    public String getUsername() throws PlatformException {
        String	result = "";
        String  userLine;
        int     begin;
        int     end;
        
        try {
            // An empty user makes getIDCommandOutput run id with no argument, so the output
            // describes the running process's own identity.
            userLine = getIDCommandOutput("");
            begin = userLine.indexOf("uid=");
            begin += 4;
            
            // Takes the name in the first parentheses after "uid=": "uid=0(root) gid=0(root)"
            // yields "root".
            begin = userLine.indexOf('(', begin) + 1;
            end = userLine.indexOf(')', begin);
            
            // Any exception, including a bad substring range on an empty line, is caught below and
            // leaves result as "".
            result = userLine.substring(begin, end);
            
        }
        catch (Exception ignored) {
        }
        
        return result;
    }


	public String getUMASK(String user) throws PlatformException {

		// Returned unchanged when the command fails or no output line parses as an integer.
		String result = "unknown UMASK";

		List<String> outputLines = null;
		List<String> command = new ArrayList<String>();

		String umaskCommand = "umask";
		// Uses the absolute /usr/bin path when that file exists; otherwise the bare command name
		// is passed on.
		File umaskCommandFile = new File("/usr/bin", umaskCommand);
		if (umaskCommandFile.exists()) {
			umaskCommand = umaskCommandFile.getAbsolutePath();
		}
		command.add(umaskCommand);

		// The user is handed to the process helper as its third argument, unlike
		// getIDCommandOutput, which uses the two-argument form.
		InteractiveProcessHelper interactiveProcessHelper =  new InteractiveProcessHelper(null, command, user);
		try {
			interactiveProcessHelper.execute();
			outputLines = interactiveProcessHelper.getLines();
		} catch (Exception e) {
			Log.getInstance().logThrowable(this, "Unable to get UID line for", user, e);
		}

		int size = 0;

		if (outputLines != null) {

			size = outputLines.size();

			if (size > 0) {

				Iterator<String> iter = outputLines.iterator();
				String value;

				boolean done = false;

				while (iter.hasNext() && !done) {

					value = iter.next();

					try {

						// The parse only filters lines; the original text is kept, so "0022" is
						// returned as "0022", not "22". Non-numeric lines are skipped and the
						// first numeric one ends the loop.
						Integer.parseInt(value);

						result = value;

						done = true;

					} catch (NumberFormatException nfe) {
					}
				}
			}
		}

		return result;
	}

	public String getHome(String user) throws PlatformException {
		
		String result = null;
		
		File passwdFile = new File("/etc/passwd");
		try {
			List<String> userEntry = FileHelper.readLines(passwdFile, new FileLineFilter() {
				public boolean acceptLine(String line) {
					// The trailing colon stops a user "bob" from matching an entry for "bobby".
					return line.startsWith(user+":");
				}
			}, true);
			// Exactly one matching entry is required; zero or several fall through to the
			// environment lookup.
			if (userEntry.size() == 1) {
				String entry = userEntry.get(0);
				// Passwd fields are name:password:uid:gid:comment:home:shell, so index 5 is the
				// home directory. For example, "tcp:!:200:8::/home/tcp:/usr/bin/ksh" gives
				// "/home/tcp", which is kept only if it is an existing directory.
				String[] fields = entry.split(":", 10);
				if (fields.length >= 6) {
					String home = fields[5];
					if (new File(home).isDirectory()) {
						result = home;
					}
				}
			}
		} catch (Exception e) {
			// A read failure is treated the same as a missing entry, which triggers the fallback.
			result = null;
		}

		if (result == null) {
			// May still yield null if the env lookup also finds nothing usable.
			result = getHomeEnvironmentVariable(user);
		}
		
		return result;
	}
	
	/**
	 * Runs env for the user with a 60000 ms (one minute) timeout and scans for the first line that
	 * starts with "HOME=".
	 */
	private String getHomeEnvironmentVariable(String user) {
        String result = null;
        
        try {
        	List<String> command = new ArrayList<String>();
        	String envCommand = "env";
    		File envCommandFile = new File("/bin", envCommand);
    		if (envCommandFile.exists()) {
    			envCommand = envCommandFile.getAbsolutePath();
    		}
    		command.add(envCommand);

    		InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, command, user);
    		interactiveProcessHelper.setTimeout(60000L);
    		interactiveProcessHelper.execute();
    		List<String> outputLines = interactiveProcessHelper.getLines();
    		if (outputLines != null) {
    			Iterator<String> iter = outputLines.iterator();
    			boolean done = false;
    			String homeStr = "HOME=";
    			while (iter.hasNext() && !done) {
    				String line = iter.next();
    				if (line.startsWith(homeStr)) {
    					// "HOME=/home/tcp" yields "/home/tcp"; only existence is checked here, not
    					// that the path is a directory.
    					String home = line.substring(homeStr.length());
    					File homeDir = new File(home);
    					if (homeDir.exists()) {
    						result = home;
    					}
    					// The first HOME line ends the search even when its path does not exist,
    					// in which case null is returned.
    					done = true;
    				}
    			}
    		}
        } catch (Exception e) {
			// Execution errors are logged and the method returns null instead of throwing.
			Log.getInstance().logThrowable(this, "Unable to get $HOME for", user, e);
		}
        
        return result;
	}

	/**
	 * Families are tested in the order AIX, HP-UX, Linux, OS X, Solaris, and the first match wins.
	 * An unrecognised OS throws and leaves helper_ null, so the next call repeats the detection.
	 */
	private AbstractUserAccountHelperImpl getImpl() throws PlatformException {
		if (helper_ == null) {

			OperatingSystem os = new OperatingSystem();

			if (AIXOperatingSystemFamily.isMember(os)) {

				helper_ = new AIXUserAccountHelperImpl();

			} else if (HPUXOperatingSystemFamily.isMember(os)) {

				helper_ = new HPUXUserAccountHelperImpl();

			} else if (LinuxOperatingSystemFamily.isMember(os)) {

				helper_ = new LinuxUserAccountHelperImpl();

			} else if (OSXOperatingSystemFamily.isMember(os)) {

				helper_ = new OSXUserAccountHelperImpl();

			} else if (SolarisOperatingSystemFamily.isMember(os)) {

				helper_ = new SolarisUserAccountHelperImpl();

			} else {
				throw new PlatformException(
						"Unable to deal with OperatingSystem: " + os);
			}
		}

		return helper_;
	}

	/**
	 * Returns the first output line containing "uid=", or "" when execution fails (the failure is
	 * logged) or no line matches; it never returns null.
	 */
	private String getIDCommandOutput(String user) {

	       List<String> outputLines = null;
	       List<String> command = new ArrayList<String>();
	       String idCommand = "id";

	       File idCommandFile = new File("/usr/bin", idCommand);
	       if (idCommandFile.exists()) {
	          idCommand = idCommandFile.getAbsolutePath();
	       }

	       command.add(idCommand);
	       // The user argument is appended only when non-empty, so null or "" makes id report the
	       // current process.
	       if (user != null && user.length() > 0) {
	                  command.add(user);
	       }

	       InteractiveProcessHelper interactiveProcessHelper;
	       interactiveProcessHelper = new InteractiveProcessHelper(null, command);
	       try {
	          interactiveProcessHelper.execute();

	          outputLines = interactiveProcessHelper.getLines();
	       }
	       catch (Exception e) {
	          Log.getInstance().logThrowable(this,
	             "Unable to get UID line for", user, e);
	       }

          String result = "";

          if (outputLines != null) {

             int size = outputLines.size();

             if (size > 0) {

                Iterator<String> iter = outputLines.iterator();
                String line;

                boolean done = false;
                while (iter.hasNext() && !done) {
                         line = iter.next();

                   if (line.indexOf("uid=") != -1) {
                            result = line;
                            done = true;
                         }
                }
             }
          }

          return result;
	}
}
