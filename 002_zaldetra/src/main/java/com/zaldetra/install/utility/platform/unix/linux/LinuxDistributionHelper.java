package com.zaldetra.install.utility.platform.unix.linux;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Utility to detect Linux distribution
 */
public final class LinuxDistributionHelper {

	private LinuxDistributionHelper() {}

	//////////////////////////////////////////
	//	Public Constants
	//////////////////////////////////////////

	public static final String	RED_HAT_PROPERTY_RELEASE = "RED_HAT_PROPERTY_RELEASE";
	public static final String	RED_HAT_PROPERTY_RELEASE_VERSION = "RED_HAT_PROPERTY_RELEASE_VERSION";
	public static final String	RED_HAT_PROPERTY_RELEASE_NAME = "RED_HAT_PROPERTY_RELEASE_NAME";
	public static final String	RED_HAT_PROPERTY_RELEASE_UPDATE = "RED_HAT_PROPERTY_RELEASE_UPDATE";

	public static final String	SUSE_PROPERTY_RELEASE = "SUSE_PROPERTY_RELEASE";
	public static final String	SUSE_PROPERTY_RELEASE_VERSION = "SUSE_PROPERTY_RELEASE_VERSION";
	public static final String	SUSE_PROPERTY_ARCHITECTURE = "SUSE_PROPERTY_ARCHITECTURE";
	public static final String	SUSE_PROPERTY_OSS = "SUSE_PROPERTY_OSS";
	public static final String	SUSE_PROPERTY_VERSION = "SUSE_PROPERTY_VERSION";
	public static final String	SUSE_PROPERTY_PATCHLEVEL = "SUSE_PROPERTY_PATCHLEVEL";

	//////////////////////////////////////////
	//	Release Information File Names
	//////////////////////////////////////////

	public static final String	ARCH_RELEASE = "arch-release";
	public static final String	CENTOS_RELEASE = "centos-release";
	public static final String	DEBIAN_RELEASE = "debian_release";
	public static final String	DEBIAN_VERSION = "debian_version";
	public static final String	ENTERPRISE_RELEASE = "enterprise-release"; // Oracle
	public static final String	FEDORA_RELEASE = "fedora-release";
	public static final String	GENTOO_RELEASE = "gentoo-release";
	public static final String	KNOPPIX_VERSION = "knoppix-version";
	public static final String	LSB_RELEASE = "lsb-release";
	public static final String	MAGEIA_RELEASE = "mageia-release";
	public static final String	MANDRAKE_RELEASE = "mandrake-release";
	public static final String	MANDRAKELINUX_RELEASE = "mandrakelinux-release";
	public static final String	MANDRIVA_RELEASE = "mandriva-release";
	public static final String	ORACLE_RELEASE = "oracle-release";
	public static final String	OS_RELEASE = "os-release";
	public static final String	RED_HAT_RELEASE = "redhat-release";
	public static final String	SLACKWARE_RELEASE = "slackware-release";
	public static final String	SUSE_RELEASE = "SuSE-release";
	public static final String	SLES_RELEASE = "sles-release";
	public static final String	UNITED_LINUX_RELEASE = "UnitedLinux-release";
	public static final String	YELLOW_DOG_RELEASE = "yellowdog-release";

	//////////////////////////////////////////
	//	Public Types
	//////////////////////////////////////////

	/**
	 * List of supported Linux distribution types
	 */
	public static enum LinuxDistributionType {
		
		ARCH,
		CENTOS,
		DEBIAN,
		FEDORA,
		GENTOO,
		KNOPPIX,
		MAGEIA,
		MANDRIVA,
		MINT,
		ORACLE,
		RED_HAT,
		SCIENTIFIC,
		SLACKWARE,
		SUSE,
		UBUNTU,
		UNITED_LINUX,
		YELLOW_DOG,
		UNCLASSIFIED;
	}

	//////////////////////////////////////////
	//	Public Methods
	//////////////////////////////////////////
	
	/**
	 * Determines if the Linux distribution is Arch Linux variant or not
	 * @return TRUE for Arch Linux variant, otherwise FALSE
	 */
	public static boolean isArchVariant() {
		
		return containsRelease(ARCH_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is CentOS variant or not
	 * @return TRUE for CentOS variant, otherwise FALSE
	 */
	public static boolean isCentOSVariant() {
		
		return containsRelease(CENTOS_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is Debian variant or not
	 * @return TRUE for Debian variant, otherwise FALSE
	 */
	public static boolean isDebianVariant() {
		
		return containsRelease(DEBIAN_RELEASE) || containsVersion(DEBIAN_VERSION);
	}
	
	/**
	 * Determines if the Linux distribution is Fedora variant or not
	 * @return TRUE for Fedora variant, otherwise FALSE
	 */
	public static boolean isFedoraVariant() {
		
		return containsRelease(FEDORA_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is Gentoo variant or not
	 * @return TRUE for Gentoo variant, otherwise FALSE
	 */
	public static boolean isGentooVariant() {
		
		return containsRelease(GENTOO_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is Knoppix variant or not
	 * @return TRUE for Knoppix variant, otherwise FALSE
	 */
	public static boolean isKnoppixVariant() {
		
		return containsVersion(KNOPPIX_VERSION);
	}
	
	/**
	 * Determines if the Linux distribution is Mageia variant or not
	 * @return TRUE for Mageia variant, otherwise FALSE
	 */
	public static boolean isMageiaVariant() {
		
		return containsRelease(MAGEIA_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is Mandriva variant or not
	 * @return TRUE for Mandriva variant, otherwise FALSE
	 */
	public static boolean isMandrivaVariant() {
		
		// Mageia counts as a Mandriva variant here too, while getLinuxDistributionType reports it
		// as MAGEIA.
		return (containsRelease(MANDRAKE_RELEASE) || containsRelease(MANDRAKELINUX_RELEASE) || containsRelease(MANDRIVA_RELEASE) || containsRelease(MAGEIA_RELEASE));
	}
	
	/**
	 * Determines if the Linux distribution is Linux Mint variant or not
	 * @return TRUE for Linux Mint variant, otherwise FALSE
	 */
	public static boolean isMintVariant() {
		
		boolean	result = false;
		
		if (containsRelease(LSB_RELEASE)) {
			
			// The path is fixed rather than taken from the listing; containsRelease only proves a
			// file of that name exists under /etc.
			File	file = new File("/etc/lsb-release");
			
			if (checkFileForLinuxMint(file)) {
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Determines if the Linux distribution is Oracle variant or not
	 * @return TRUE for Oracle variant, otherwise FALSE
	 */
	public static boolean isOracleVariant() {
		
		return (containsRelease(ENTERPRISE_RELEASE) || containsRelease(ORACLE_RELEASE));
	}
	
	/**
	 * Determines if the Linux distribution is Red Hat variant or not
	 * @return TRUE for Red Hat variant, otherwise FALSE
	 */
	public static boolean isRedHatVariant() {
		
		return containsRelease(RED_HAT_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is Scientific Linux variant or not
	 * @return TRUE for Scientific Linux variant, otherwise FALSE
	 */
	public static boolean isScientificVariant() {
		
		boolean	result = false;
		
		if (containsRelease(RED_HAT_RELEASE)) {
			
			// Scientific Linux is detected from the contents of redhat-release, so this is only
			// true when isRedHatVariant is also true.
			File	file = new File("/etc/redhat-release");
			
			if (checkFileForScientificLinux(file)) {
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Determines if the Linux distribution is Slackware variant or not
	 * @return TRUE for Slackware variant, otherwise FALSE
	 */
	public static boolean isSlackwareVariant() {
		
		return containsRelease(SLACKWARE_RELEASE);
	}

	/**
	 * Determines if the Linux distribution is SuSE variant or not
	 * @return TRUE for SuSE variant, otherwise FALSE
	 */
	public static boolean isSuSEVariant() {
		
		return containsRelease(SUSE_RELEASE) || containsRelease(SLES_RELEASE);
	}

	/**
	 * Determines if the Linux distribution is Ubuntu (Linux) variant or not
	 * @return TRUE for Ubuntu variant, otherwise FALSE
	 */
	public static boolean isUbuntuVariant() {
		
		boolean	result = false;
		
		// Mint is reported as an Ubuntu variant as well, so isUbuntuVariant and isMintVariant can
		// both be true.
		if (containsRelease(LSB_RELEASE)) {
			
			File	file = new File("/etc/lsb-release");
			
			if (checkFileForUbuntuLinux(file)) {
				
				result = true;
				
			} else if (checkFileForLinuxMint(file)) {
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Determines if the Linux distribution is UnitedLinux variant or not
	 * @return TRUE for UnitedLinux variant, otherwise FALSE
	 */
	public static boolean isUnitedLinuxVariant() {
		
		return containsRelease(UNITED_LINUX_RELEASE);
	}
	
	/**
	 * Determines if the Linux distribution is Yellow Dog variant or not
	 * @return TRUE for Yellow Dog variant, otherwise FALSE
	 */
	public static boolean isYellowDogVariant() {
		
		return containsRelease(YELLOW_DOG_RELEASE);
	}

	/**
	 * Determine the type of Linux distribution
	 * @return Type of Linux distribution
	 */
	public static LinuxDistributionType getLinuxDistributionType() {
		
		// A later file can overwrite an earlier result, and some branches only set a type when
		// none was found yet, so the outcome depends on the order listFiles returns, which File
		// does not guarantee; ARCH, CENTOS, ORACLE, GENTOO, MAGEIA, SUSE, UNITED_LINUX and
		// YELLOW_DOG always overwrite.
		LinuxDistributionType	result = null;
		
		List<File>	files = getReleaseInformationFiles();
		
		if (files.size() > 0) {
			
			for (File file : files) {
				
				String	name = file.getName();
				
				if (name.equals(ARCH_RELEASE)) {
					
					result = LinuxDistributionType.ARCH;
					
				} else if (name.equals(CENTOS_RELEASE)) {

					result = LinuxDistributionType.CENTOS;
					
				} else if (name.equals(DEBIAN_RELEASE)) {

					// Debian only counts when nothing else was found first, so a derived
					// distribution listed earlier keeps its type. Knoppix is told apart by a
					// knoppix-version file, not by release contents.
					if (result == null) {
						
						if (containsVersion(KNOPPIX_VERSION)) {
							
							result = LinuxDistributionType.KNOPPIX;
							
						} else {
							
							result = LinuxDistributionType.DEBIAN;
						}
					}
					
				} else if (name.equals(ENTERPRISE_RELEASE)) {
					
					result = LinuxDistributionType.ORACLE;
					
				} else if (name.equals(FEDORA_RELEASE)) {

					if (result == null) {
						
						result = LinuxDistributionType.FEDORA;
					}
					
				} else if (name.equals(GENTOO_RELEASE)) {
					
					result = LinuxDistributionType.GENTOO;
					
				} else if (name.equals(LSB_RELEASE)) {

					// Mint is tested before Ubuntu because a Mint lsb-release can also mention
					// ubuntu; swapping the order would report Mint as UBUNTU. If neither matches,
					// the result from earlier files is kept.
					if (checkFileForLinuxMint(file)) {
						
						result = LinuxDistributionType.MINT;
						
					} else if (checkFileForUbuntuLinux(file)) {
						
						result = LinuxDistributionType.UBUNTU;
					}
					
				} else if (name.equals(MAGEIA_RELEASE)) {

					result = LinuxDistributionType.MAGEIA;
					
				} else if (name.equals(MANDRAKE_RELEASE) || name.equals(MANDRAKELINUX_RELEASE) || name.equals(MANDRIVA_RELEASE)) {

					if (result == null) {
						
						result = LinuxDistributionType.MANDRIVA;
					}
					
				} else if (name.equals(ORACLE_RELEASE)) {
					
					result = LinuxDistributionType.ORACLE;
					
				} else if (name.equals(RED_HAT_RELEASE)) {

					// Red Hat (or Scientific Linux) takes precedence over Fedora
					if ((result == null) || (result == LinuxDistributionType.FEDORA)) {
						
						result = LinuxDistributionType.RED_HAT;
						
						if (checkFileForScientificLinux(file)) {
							
							result = LinuxDistributionType.SCIENTIFIC;
						}
					}
					
				} else if (name.equals(SLACKWARE_RELEASE)) {
					
					if (result == null) {
						
						result = LinuxDistributionType.SLACKWARE;
					}
					
				} else if (name.equals(SUSE_RELEASE) || name.equals(SLES_RELEASE)) {
					
					result = LinuxDistributionType.SUSE;
					
				} else if (name.equals(UNITED_LINUX_RELEASE)) {
					
					result = LinuxDistributionType.UNITED_LINUX;
					
				} else if (name.equals(YELLOW_DOG_RELEASE)) {
					
					result = LinuxDistributionType.YELLOW_DOG;
				}
			}
		}
		
		// Debian itself ships /etc/debian_version rather than a release file.
		if ((result == null) && containsVersion(DEBIAN_VERSION)) {
			
			result = containsVersion(KNOPPIX_VERSION) ? LinuxDistributionType.KNOPPIX : LinuxDistributionType.DEBIAN;
		}
		
		// No release file, or none recognised, gives UNCLASSIFIED rather than null, so callers
		// never see null.
		if (result == null) {
			
			result = LinuxDistributionType.UNCLASSIFIED;
		}
		
		return result;
	}
	
	/**
	 * Get property bundle containing information regarding Linux distribution
	 * @return Property bundle containing distribution information
	 */
	public static PropertyBundle getDistributionPropertyBundle() {
		
		// Each file's raw text is stored under its own file name, then redhat-release,
		// SuSE-release and os-release are also split into separate keys. Any failure on one file
		// is swallowed and the loop moves on to the next, so the bundle may be partial.
		PropertyBundle	result = new PropertyBundle();
		
		List<File>	files = getReleaseInformationFiles();
		
		for (File file : files) {
			
			try {
				
				String	name = file.getName();
				
				FileInputStream	fis = null;
				
				try {
					
					fis = new FileInputStream(file);

					String	value = FileHelper.readStreamAsString(fis);
					
					result.setProperty(name, value);
					
					if (name.equals(RED_HAT_RELEASE)) {
						
						decodeRedHatRelease(value, result);
						
					} else if (name.equals(SUSE_RELEASE)) {
						
						// The file is read a second time line by line; the boolean passed to
						// readLines is used the same way for os-release below.
						List<String>	lines = FileHelper.readLines(file, true);
						
						decodeSuSERelease(lines, result);
						
					} else if (name.equals(OS_RELEASE)) {
						
						List<String>	lines = FileHelper.readLines(file, true);
						
						decodeOSRelease(lines, result);
					}
					
				} finally {
					
					if (fis != null) {
						
						try {
							
							fis.close();
							
						} catch (Throwable t) { }
					}
				}
				
			} catch (Throwable t) { }
		}
		
		files = getVersionInformationFiles();
		
		for (File file : files) {
			
			try {
				
				String	name = file.getName();
				
				FileInputStream	fis = null;
				
				try {
					
					fis = new FileInputStream(file);

					String	value = FileHelper.readStreamAsString(fis);
					
					result.setProperty(name, value);
					
				} finally {
					
					if (fis != null) {
						
						try {
							
							fis.close();
							
						} catch (Throwable t) { }
					}
				}
				
			} catch (Throwable t) { }
		}
		
		return result;
	}
	
	//////////////////////////////////////////
	//	Private Methods
	//////////////////////////////////////////

	private static void decodeRedHatRelease(String value, PropertyBundle result) {

		String	line = value;
		
		int	index;
		
		index = line.indexOf("release");
		
		if (index > 0) {

			String	redHatRelease = line.substring(0, index).trim();

			// Skips past the 7 characters of "release".
			line = line.substring(index + 7).trim();
		
			index = line.indexOf("(");
			
			String	redHatReleaseVersion = line.substring(0, index).trim();
			
			line = line.substring(index + 1);
			
			if (line.endsWith(")")) {

				line = line.substring(0, line.length() - 1);
			}
			
			String	redHatReleaseName = line;
			String	redHatReleaseUpdate = null;
			
			index = redHatReleaseName.indexOf("Update");
			
			if (index > 0) {
				
				// Skips past the 6 characters of "Update"; the update key is only set when
				// "Update" appears after the name's first character.
				redHatReleaseUpdate = redHatReleaseName.substring(index + 6).trim();
				
				redHatReleaseName = redHatReleaseName.substring(0, index).trim();
			}
			
			result.setProperty(RED_HAT_PROPERTY_RELEASE, redHatRelease);
			result.setProperty(RED_HAT_PROPERTY_RELEASE_VERSION, redHatReleaseVersion);
			result.setProperty(RED_HAT_PROPERTY_RELEASE_NAME, redHatReleaseName);
			
			if (redHatReleaseUpdate != null) {
			
				result.setProperty(RED_HAT_PROPERTY_RELEASE_UPDATE, redHatReleaseUpdate);
			}
		}
	}

	/**
	 * The first line is parsed as name, version, an optional "(arch)" and an optional trailing
	 * "OSS"; for example, "openSUSE 11.1 (x86_64)" gives release "openSUSE", version "11.1" and
	 * architecture "x86_64". The remaining lines are read as KEY = value pairs.
	 */
	private static void decodeSuSERelease(List<String> lines, PropertyBundle result) {
		
		String	line = lines.get(0);
		
		int	index = -1;
		char[]	c = line.toCharArray();
		
		// Finds the first digit, which marks where the version starts. If the line has no digit,
		// index stays -1 and substring throws; the caller swallows that.
		for (int i = 0; ((index == -1) && (i < c.length)); ++i) {
			
			if (Character.isDigit(c[i])) {
				
				index = i;
			}
		}
		
		String	suseRelease = line.substring(0, index).trim();
		
		result.setProperty(SUSE_PROPERTY_RELEASE, suseRelease);
		
		line = line.substring(index).trim();
		
		String	suseOSS = null;
		
		// The OSS suffix is removed before the parentheses are looked for, so "(arch)" can still
		// be split off.
		if (line.endsWith("OSS")) {
			
			suseOSS = StringHelper.encodeBoolean(true);
			
			line = line.substring(0, line.length() - 3).trim();
		}
		
		if (suseOSS != null) {
			
			result.setProperty(SUSE_PROPERTY_OSS, suseOSS);
		}

		String	suseReleaseVersion;
		String	suseArchitecture;
		
		index = line.indexOf("(");
		
		if (index >= 0) {
			
			suseReleaseVersion = line.substring(0, index).trim();
			
			line = line.substring(index + 1);
			
			if (line.endsWith(")")) {
				
				line = line.substring(0, line.length() - 1);
			}
			
			suseArchitecture = line;

		} else {
			
			suseReleaseVersion = line;
			suseArchitecture = null;
		}
		
		result.setProperty(SUSE_PROPERTY_RELEASE_VERSION, suseReleaseVersion);

		if (suseArchitecture != null) {
			
			result.setProperty(SUSE_PROPERTY_ARCHITECTURE, suseArchitecture);
		}
		
		for (int i = 1; i < lines.size(); ++i) {
			
			line = lines.get(i);
			
			// Lines with no '=' or with more than one are skipped, because split must give exactly
			// two tokens. A value that contains '=' is therefore dropped.
			String[]	tokens = line.split("=");
			
			if (tokens.length == 2) {
				
				String	name = tokens[0].trim();
				String	value = tokens[1].trim();
				
				if (value.startsWith("\"") && value.endsWith("\"")) {
					
					value = value.substring(1, value.length() - 1);
				}
				
				if (name.equals("VERSION")) {
					
					result.setProperty(SUSE_PROPERTY_VERSION, value);
					
				} else if (name.equals("PATCHLEVEL")) {
					
					result.setProperty(SUSE_PROPERTY_PATCHLEVEL, value);
				}

				// Every pair is also stored under a key prefixed with "SuSE-release_", including
				// VERSION and PATCHLEVEL, which additionally get their named keys.
				result.setProperty(SUSE_RELEASE + "_" + name, value);
			}
		}
	}

	/**
	 * Each KEY=value line becomes "os-release_KEY". Surrounding double quotes are removed, and
	 * lines that split into anything other than two tokens are ignored.
	 */
	private static void decodeOSRelease(List<String> lines, PropertyBundle result) {
		
		for (String line : lines) {
			
			String[]	tokens = line.split("=");
			
			if (tokens.length == 2) {
				
				String	name = tokens[0].trim();
				String	value = tokens[1].trim();
				
				if (value.startsWith("\"") && value.endsWith("\"")) {
					
					value = value.substring(1, value.length() - 1);
				}
				
				result.setProperty(OS_RELEASE + "_" + name, value);
			}
		}
	}
	
	/**
	 * Each call lists /etc again, so every isXxxVariant call reads the directory anew.
	 */
	private static boolean containsRelease(String name) {
		
		boolean	result = false;
		
		for (File file : getReleaseInformationFiles()) {
			
			if (file.getName().equals(name)) {
				
				result = true;
			}
		}
		
		return result;
	}
	
	private static boolean containsVersion(String name) {
		
		boolean	result = false;
		
		for (File file : getVersionInformationFiles()) {
			
			if (file.getName().equals(name)) {
				
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Matches both "-release" and "_release" names, so debian_release is picked up. If /etc exists
	 * but cannot be listed, listFiles returns null and files.length throws.
	 */
	private static List<File> getReleaseInformationFiles() {
		
		List<File>	result = new ArrayList<File>();
		
		File	directory = new File("/etc");
		
		if (directory.exists()) {
			
			File[]	files = directory.listFiles();
			
			for (int i = 0; i < files.length; ++i) {
				
				String	name = files[i].getName();
				
				if (name.endsWith("-release")) {
					
					result.add(files[i]);
					
				} else if (name.endsWith("_release")) {
					
					result.add(files[i]);
				}
			}
		}
		
		return result;
	}

	private static List<File> getVersionInformationFiles() {
		
		List<File>	result = new ArrayList<File>();
		
		File	directory = new File("/etc");
		
		if (directory.exists()) {
			
			File[]	files = directory.listFiles();
			
			for (int i = 0; i < files.length; ++i) {
				
				String	name = files[i].getName();
				
				if (name.endsWith("-version")) {
					
					result.add(files[i]);
					
				} else if (name.endsWith("_version")) {
					
					result.add(files[i]);
				}
			}
		}
		
		return result;
	}
	
	private static boolean checkFileForScientificLinux(File file) {
		
		boolean	result = false;
		
		try {
			
			FileInputStream	fis = null;
			
			try {
				
				fis = new FileInputStream(file);
				
				String	contents = FileHelper.readStreamAsString(fis);
				
				contents = contents.toLowerCase(Locale.US);
				
				// Contents are lowercased first, so the match is case-insensitive; the regex also
				// accepts text with other characters between "cern", "e" and "linux".
				if (contents.contains("scientific linux cern") || Pattern.compile("cern.*e.*linux").matcher(contents).find()) {
				
					result = true;
				}
				
			} finally {
				
				if (fis != null) {
					
					try {
						
						fis.close();
						
					} catch (Throwable t) { }
				}
			}
			
		} catch (Throwable t) { }
		
		return result;
	}

	private static boolean checkFileForUbuntuLinux(File file) {
		
		boolean	result = false;
		
		try {
			
			FileInputStream	fis = null;
			
			try {
				
				fis = new FileInputStream(file);
				
				String	contents = FileHelper.readStreamAsString(fis);
				
				contents = contents.toLowerCase(Locale.US);
				
				if (contents.contains("ubuntu")) {
				
					result = true;
				}
				
			} finally {
			
				if (fis != null) {
					
					try {
						
						fis.close();
						
					} catch (Throwable t) { }
				}
			}
			
		} catch (Throwable t) { }
		
		return result;
	}

	private static boolean checkFileForLinuxMint(File file) {
		
		boolean	result = false;
		
		try {
			
			FileInputStream	fis = null;
			
			try {
				
				fis = new FileInputStream(file);
				
				String	contents = FileHelper.readStreamAsString(fis);
				
				contents = contents.toLowerCase(Locale.US);
				
				// Matches both the joined "linuxmint" and the spaced "linux mint" spellings. A
				// read error yields false.
				if (contents.contains("linuxmint") || contents.contains("linux mint")) {
				
					result = true;
				}
				
			} finally {
			
				if (fis != null) {
					
					try {
						
						fis.close();
						
					} catch (Throwable t) { }
				}
			}
			
		} catch (Throwable t) { }
		
		return result;
	}
}
