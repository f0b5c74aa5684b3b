/*
 * Decides whether the current operating system matches a platform value given as the "platform"
 * condition parameter. validate reads the parameters, keeps that value in platform_, and reports a
 * missing or unknown parameter. conditionsMet resolves tokens in the stored value, trims it and
 * hands it to checkPlatform. checkPlatform picks a family check from the text before the first
 * underscore, and each family check calls a static test of a family class with os_. Values with no
 * known prefix are matched against os_.getName(), exactly or as a regular expression. validate
 * must run before conditionsMet, because it is the only method that assigns platform_.
 */
package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.platform.netware.NetWareOperatingSystemFamily;
import com.zaldetra.install.utility.platform.openvms.OpenVMSOperatingSystemFamily;
import com.zaldetra.install.utility.platform.os2.OS2OperatingSystemFamily;
import com.zaldetra.install.utility.platform.os390.OS390OperatingSystemFamily;
import com.zaldetra.install.utility.platform.os400.OS400OperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.freebsd.FreeBSDOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This {@code class} implements the platform {@code condition}.
 */
public final class PlatformInstallationCondition extends InstallationConditionDelegate {
	
	/**
	 * These constants are the accepted platform values. checkPlatform picks the family check from
	 * the text before the first underscore. A new version constant must therefore begin with its
	 * family's constant and an underscore, must be tested in that family's check method, and must
	 * be added to PLATFORMS.
	 */
	public static final String NETWARE = "NETWARE";
	public static final String OPENVMS = "OPENVMS";
	public static final String OS2 = "OS2";
	public static final String OS390 = "OS390";
	public static final String OS400 = "OS400";
	public static final String UNIX = "UNIX";
	public static final String AIX = "AIX";
	public static final String AIX_43 = "AIX_43";
	public static final String AIX_51 = "AIX_51";
	public static final String AIX_52 = "AIX_52";
	public static final String AIX_53 = "AIX_53";
	public static final String AIX_61 = "AIX_61";
	public static final String AIX_71 = "AIX_71";
	public static final String FREEBSD = "FREEBSD";
	public static final String HPUX = "HPUX";
	public static final String HPUX_1020 = "HPUX_1020";
	public static final String HPUX_11I00 = "HPUX_11I00";
	public static final String HPUX_11I11 = "HPUX_11I11";
	public static final String HPUX_11I22 = "HPUX_11I22";
	public static final String HPUX_11I23 = "HPUX_11I23";
	public static final String HPUX_11I31 = "HPUX_11I31";
	public static final String LINUX = "LINUX";
	public static final String OSX = "OSX";
	public static final String OSX_10DOT9 = "OSX_10DOT9";
	public static final String OSX_10DOT8 = "OSX_10DOT8";
	public static final String OSX_10DOT7 = "OSX_10DOT7";
	public static final String OSX_10DOT6 = "OSX_10DOT6";
	public static final String OSX_10DOT5 = "OSX_10DOT5";
	public static final String OSX_10DOT4 = "OSX_10DOT4";
	public static final String OSX_10DOT3 = "OSX_10DOT3";
	public static final String OSX_10DOT2 = "OSX_10DOT2";
	public static final String OSX_10DOT1 = "OSX_10DOT1";
	public static final String OSX_10DOT0 = "OSX_10DOT0";
	public static final String SOLARIS = "SOLARIS";
	public static final String SOLARIS_6 = "SOLARIS_6";
	public static final String SOLARIS_7 = "SOLARIS_7";
	public static final String SOLARIS_8 = "SOLARIS_8";
	public static final String SOLARIS_9 = "SOLARIS_9";
	public static final String SOLARIS_10 = "SOLARIS_10";
	public static final String SOLARIS_11 = "SOLARIS_11";
	public static final String WINDOWS = "WINDOWS";
	public static final String WINDOWS_2012R2 = "WINDOWS_2012R2";
	public static final String WINDOWS_8DOT1 = "WINDOWS_8DOT1";
	public static final String WINDOWS_2012 = "WINDOWS_2012";
	public static final String WINDOWS_8 = "WINDOWS_8";
	public static final String WINDOWS_2008R2 = "WINDOWS_2008R2";
	public static final String WINDOWS_7 = "WINDOWS_7";
	public static final String WINDOWS_2008 = "WINDOWS_2008";
	public static final String WINDOWS_VISTA = "WINDOWS_VISTA";
	public static final String WINDOWS_2003 = "WINDOWS_2003";
	public static final String WINDOWS_XP = "WINDOWS_XP";
	public static final String WINDOWS_2000 = "WINDOWS_2000";
	public static final String WINDOWS_NT = "WINDOWS_NT";
	public static final String WINDOWS_CE = "WINDOWS_CE";
	public static final String WINDOWS_ME = "WINDOWS_ME";
	public static final String WINDOWS_98 = "WINDOWS_98";
	public static final String WINDOWS_95 = "WINDOWS_95";
	/**
	 * UNLISTED is compared as a whole string, not by prefix, and it is left out of PLATFORMS.
	 */
	public static final String UNLISTED = "UNLISTED";
	
	/**
	 * This {@code method} validates the parameters.
	 * @return LocalizationList
	 */
	@Override
	public LocalizationList validate() {
		// The list gets one message per problem. It stays empty when at least one platform
		// parameter is present and no other parameter names occur.
		LocalizationList result = new LocalizationList();
		List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();
		List<ConditionParameter> parameters = getParameters();
		Iterator<ConditionParameter> iter = parameters.iterator();
		while (iter.hasNext()) {
			ConditionParameter currentParameter = iter.next();
			String currentParameterName = currentParameter.getName();
			String currentParameterValue = currentParameter.getValue();
			// The name must equal "platform" exactly, including case. If the parameter appears
			// more than once, each occurrence overwrites platform_. The last one wins, and no
			// message is added for the duplicates.
			if (currentParameterName.equals(PARAMETER_NAME_PLATFORM)) {
				platform_ = currentParameterValue;
			} else {
				// Unknown parameters are collected first and reported after the missing-parameter
				// check. The missing message, if any, comes first, followed by one message per
				// unknown parameter in input order.
				unknownParameters.add(currentParameter);
			}
		}
		// This method only ever assigns platform_ and never clears it, so this test sees null only
		// when no platform parameter has been stored.
		if (platform_ == null) {
			result.addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_PLATFORM));
		}
		if (unknownParameters.size() > 0) {
			iter = unknownParameters.iterator();
			while (iter.hasNext()) {
				ConditionParameter currentUnknownParameter = iter.next();
				result.addLocalizationMessage(validateConditionParameterUnknown(currentUnknownParameter.getName()));
			}
		}
		return result;
	}
	
	/**
	 * This {@code method} executes the condition check.
	 * @return boolean
	 */
	@Override
	public boolean conditionsMet() {
		boolean result = false;
		// Tokens are resolved on every check, not at validation time, so the stored value may
		// contain tokens. The null test covers a null result from resolveTokens. trim lets a value
		// such as " LINUX " dispatch as "LINUX".
		String platform = resolveTokens(platform_);
		if (platform != null) {
			result = checkPlatform(platform.trim());
		}
		return result;
	}
	
	/**
	 * Returns true when the platform value matches. A family name or versioned constant goes to
	 * its family check, UNLISTED goes to checkUnlisted, and any other text is tried against the
	 * name from os_.getName().
	 */
	private boolean checkPlatform(String platform) {
		boolean result = false;
		String platformPrefix = platform;
		// For example, "HPUX_11I23" has its underscore at index 4, so the prefix is "HPUX" and
		// checkHPUX receives the full "HPUX_11I23". "LINUX" has no underscore, so the prefix is
		// the whole string. The full value, not the prefix, is passed on so that version constants
		// can be told apart.
		int index = platform.indexOf('_');
		if (index >=  0) {
			platformPrefix = platform.substring(0, index);
		}
		if (platformPrefix.equals(NETWARE)) {
			result = checkNetWare(platform);
		} else if (platformPrefix.equals(OPENVMS)) {
			result = checkOpenVMS(platform);
		} else if (platformPrefix.equals(OS2)) {
			result = checkOS2(platform);
		} else if (platformPrefix.equals(OS390)) {
			result = checkOS390(platform);
		} else if (platformPrefix.equals(OS400)) {
			result = checkOS400(platform);
		} else if (platformPrefix.equals(UNIX)) {
			result = checkUNIX(platform);
		} else if (platformPrefix.equals(AIX)) {
			result = checkAIX(platform);
		} else if (platformPrefix.equals(FREEBSD)) {
			result = checkFreeBSD(platform);
		} else if (platformPrefix.equals(HPUX)) {
			result = checkHPUX(platform);
		} else if (platformPrefix.equals(LINUX)) {
			result = checkLINUX(platform);
		} else if (platformPrefix.equals(OSX)) {
			result = checkOSX(platform);
		} else if (platformPrefix.equals(SOLARIS)) {
			result = checkSolaris(platform);
		} else if (platformPrefix.equals(WINDOWS)) {
			result = checkWindows(platform);
		} else if (platform.equals(UNLISTED)) {
			result = checkUnlisted(platform);
		} else {
			// Only values whose prefix matches no family get here. "AIX_99", for instance, returns
			// false from checkAIX and never reaches this branch. The exact comparison is tried
			// first, so a literal name with regex metacharacters still matches itself.
			String name = os_.getName();
			if (name.equals(platform)) {
				result = true;
			} else {
				// The value is compiled anew on each call, and find accepts a match anywhere in
				// the name. "Sun" matches any name containing "Sun", while "^Sun" requires it at
				// the start. Matching is case-sensitive. Pattern.compile throws
				// PatternSyntaxException for an invalid expression such as "(", and that exception
				// leaves conditionsMet.
				Pattern pattern = Pattern.compile(platform);
				Matcher matcher = pattern.matcher(name);
				if (matcher.find()) {
					result = true;
				}
			}			
		}
		return result;
	}
	
	/**
	 * Families without version constants accept only their bare name. "NETWARE_5" reaches this
	 * method through its prefix but returns false.
	 */
	private boolean checkNetWare(String platform) {
		boolean result = false;
		if (platform.equals(NETWARE)) {
			result = NetWareOperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	private boolean checkOpenVMS(String platform) {
		boolean result = false;
		if (platform.equals(OPENVMS)) {
			result = OpenVMSOperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	private boolean checkOS2(String platform) {
		boolean result = false;
		if (platform.equals(OS2)) {
			result = OS2OperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	private boolean checkOS390(String platform) {
		boolean result = false;
		if (platform.equals(OS390)) {
			result = OS390OperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	private boolean checkOS400(String platform) {
		boolean result = false;
		if (platform.equals(OS400)) {
			result = OS400OperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	/**
	 * Only the bare "UNIX" value is tested here. Versioned values of Unix families such as AIX or
	 * HPUX have their own prefixes and never come to this method.
	 */
	private boolean checkUNIX(String platform) {
		boolean result = false;
		if (platform.equals(UNIX)) {
			result = UnixOperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	/**
	 * Versioned families compare the whole value against each constant. Any other suffix, such as
	 * "AIX_72", falls through every branch and returns false, instead of trying the name-pattern
	 * fallback.
	 */
	private boolean checkAIX(String platform) {
		boolean result = false;
		if (platform.equals(AIX)) {
			result = AIXOperatingSystemFamily.isMember(os_);
		} else if (platform.equals(AIX_43)) {
			result = AIXOperatingSystemFamily.isAix43(os_);
		} else if (platform.equals(AIX_51)) {
			result = AIXOperatingSystemFamily.isAix51(os_);
		} else if (platform.equals(AIX_52)) {
			result = AIXOperatingSystemFamily.isAix52(os_);
		} else if (platform.equals(AIX_53)) {
			result = AIXOperatingSystemFamily.isAix53(os_);
		} else if (platform.equals(AIX_61)) {
			result = AIXOperatingSystemFamily.isAix61(os_);
		} else if (platform.equals(AIX_71)) {
			result = AIXOperatingSystemFamily.isAix71(os_);
		}
		return result;
	}
	
	private boolean checkFreeBSD(String platform) {
		boolean result = false;
		if (platform.equals(FREEBSD)) {
			result = FreeBSDOperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	/**
	 * Same scheme as checkAIX: the bare family name tests membership, and each listed version
	 * constant calls its own static test.
	 */
	private boolean checkHPUX(String platform) {
		boolean result = false;
		if (platform.equals(HPUX)) {
			result = HPUXOperatingSystemFamily.isMember(os_);
		} else if (platform.equals(HPUX_1020)) {
			result = HPUXOperatingSystemFamily.is1020(os_);
		} else if (platform.equals(HPUX_11I00)) {
			result = HPUXOperatingSystemFamily.is11i00(os_);
		} else if (platform.equals(HPUX_11I11)) {
			result = HPUXOperatingSystemFamily.is11i11(os_);
		} else if (platform.equals(HPUX_11I22)) {
			result = HPUXOperatingSystemFamily.is11i22(os_);
		} else if (platform.equals(HPUX_11I23)) {
			result = HPUXOperatingSystemFamily.is11i23(os_);
		} else if (platform.equals(HPUX_11I31)) {
			result = HPUXOperatingSystemFamily.is11i31(os_);
		}
		return result;
	}
	
	private boolean checkLINUX(String platform) {
		boolean result = false;
		if (platform.equals(LINUX)) {
			result = LinuxOperatingSystemFamily.isMember(os_);
		}
		return result;
	}
	
	/**
	 * The branches are independent exact comparisons, so their order does not affect the result.
	 * An unlisted version such as "OSX_11" returns false.
	 */
	private boolean checkOSX(String platform) {
		boolean result = false;
		if (platform.equals(OSX)) {
			result = OSXOperatingSystemFamily.isMember(os_);
		} else if (platform.equals(OSX_10DOT9)) {
			result = OSXOperatingSystemFamily.is10Dot9(os_);
		} else if (platform.equals(OSX_10DOT8)) {
			result = OSXOperatingSystemFamily.is10Dot8(os_);
		} else if (platform.equals(OSX_10DOT7)) {
			result = OSXOperatingSystemFamily.is10Dot7(os_);
		} else if (platform.equals(OSX_10DOT6)) {
			result = OSXOperatingSystemFamily.is10Dot6(os_);
		} else if (platform.equals(OSX_10DOT5)) {
			result = OSXOperatingSystemFamily.is10Dot5(os_);
		} else if (platform.equals(OSX_10DOT4)) {
			result = OSXOperatingSystemFamily.is10Dot4(os_);
		} else if (platform.equals(OSX_10DOT3)) {
			result = OSXOperatingSystemFamily.is10Dot3(os_);
		} else if (platform.equals(OSX_10DOT2)) {
			result = OSXOperatingSystemFamily.is10Dot2(os_);
		} else if (platform.equals(OSX_10DOT1)) {
			result = OSXOperatingSystemFamily.is10Dot1(os_);
		} else if (platform.equals(OSX_10DOT0)) {
			result = OSXOperatingSystemFamily.is10Dot0(os_);
		}
		return result;
	}
	
	private boolean checkSolaris(String platform) {
		boolean result = false;
		if (platform.equals(SOLARIS)) {
			result = SolarisOperatingSystemFamily.isMember(os_);
		} else if (platform.equals(SOLARIS_6)) {
			result = SolarisOperatingSystemFamily.isSolaris6(os_);
		} else if (platform.equals(SOLARIS_7)) {
			result = SolarisOperatingSystemFamily.isSolaris7(os_);
		} else if (platform.equals(SOLARIS_8)) {
			result = SolarisOperatingSystemFamily.isSolaris8(os_);
		} else if (platform.equals(SOLARIS_9)) {
			result = SolarisOperatingSystemFamily.isSolaris9(os_);
		} else if (platform.equals(SOLARIS_10)) {
			result = SolarisOperatingSystemFamily.isSolaris10(os_);
		} else if (platform.equals(SOLARIS_11)) {
			result = SolarisOperatingSystemFamily.isSolaris11(os_);
		}
		return result;
	}
	
	/**
	 * Server and desktop constants each have their own test, for example WINDOWS_2008R2 and
	 * WINDOWS_7. A value matching none of them returns false.
	 */
	private boolean checkWindows(String platform) {
		boolean result = false;
		if (platform.equals(WINDOWS)) {
			result = WindowsOperatingSystemFamily.isMember(os_);
		} else if (platform.equals(WINDOWS_2012R2)) {
			result = WindowsOperatingSystemFamily.is2012R2(os_);
		} else if (platform.equals(WINDOWS_8DOT1)) {
			result = WindowsOperatingSystemFamily.is8Dot1(os_);
		} else if (platform.equals(WINDOWS_2012)) {
			result = WindowsOperatingSystemFamily.is2012(os_);
		} else if (platform.equals(WINDOWS_8)) {
			result = WindowsOperatingSystemFamily.is8(os_);
		} else if (platform.equals(WINDOWS_2008R2)) {
			result = WindowsOperatingSystemFamily.is2008R2(os_);
		} else if (platform.equals(WINDOWS_7)) {
			result = WindowsOperatingSystemFamily.is7(os_);
		} else if (platform.equals(WINDOWS_2008)) {
			result = WindowsOperatingSystemFamily.is2008(os_);
		} else if (platform.equals(WINDOWS_VISTA)) {
			result = WindowsOperatingSystemFamily.isVista(os_);
		} else if (platform.equals(WINDOWS_2003)) {
			result = WindowsOperatingSystemFamily.is2003(os_);
		} else if (platform.equals(WINDOWS_XP)) {
			result = WindowsOperatingSystemFamily.isXP(os_);
		} else if (platform.equals(WINDOWS_2000)) {
			result = WindowsOperatingSystemFamily.is2000(os_);
		} else if (platform.equals(WINDOWS_NT)) {
			result = WindowsOperatingSystemFamily.isNT(os_);
		} else if (platform.equals(WINDOWS_CE)) {
			result = WindowsOperatingSystemFamily.isCE(os_);
		} else if (platform.equals(WINDOWS_ME)) {
			result = WindowsOperatingSystemFamily.isME(os_);
		} else if (platform.equals(WINDOWS_98)) {
			result = WindowsOperatingSystemFamily.is98(os_);
		} else if (platform.equals(WINDOWS_95)) {
			result = WindowsOperatingSystemFamily.is95(os_);
		}
		return result;
	}
	
	/**
	 * Starts as true and becomes false at the first top-level family that matches. The loop
	 * condition then stops further checks, so the result is true only when all seven families
	 * report false. Each entry has no underscore and is a known prefix, so checkPlatform
	 * dispatches it to a family check and never recurses into UNLISTED or the regex fallback.
	 */
	private boolean checkUnlisted(String platform) {
		boolean result = true;
		for (int i = 0; result && i < TOP_LEVEL_PLATFORMS.length; i++) {
			if (checkPlatform(TOP_LEVEL_PLATFORMS[i])) {
				result = false;
			}
		}
		return result;
	}	
	
	/**
	 * Holds all 57 named platform constants except UNLISTED, in family order with each family name
	 * before its versions. A new constant has to be added here by hand.
	 */
	public static final String[] PLATFORMS = {
		NETWARE,
		OPENVMS,
		OS2,
		OS390,
		OS400,
		UNIX,
		AIX,
		AIX_43,
		AIX_51,
		AIX_52,
		AIX_53,
		AIX_61,
		AIX_71,
		FREEBSD,
		HPUX,
		HPUX_1020,
		HPUX_11I00,
		HPUX_11I11,
		HPUX_11I22,
		HPUX_11I23,
		HPUX_11I31,
		LINUX,
		OSX,
		OSX_10DOT9,
		OSX_10DOT8,
		OSX_10DOT7,
		OSX_10DOT6,
		OSX_10DOT5,
		OSX_10DOT4,
		OSX_10DOT3,
		OSX_10DOT2,
		OSX_10DOT1,
		OSX_10DOT0,
		SOLARIS,
		SOLARIS_6,
		SOLARIS_7,
		SOLARIS_8,
		SOLARIS_9,
		SOLARIS_10,
		SOLARIS_11,
		WINDOWS,
		WINDOWS_2012R2,
		WINDOWS_8DOT1,
		WINDOWS_2012,
		WINDOWS_8,
		WINDOWS_2008R2,
		WINDOWS_7,
		WINDOWS_2008,
		WINDOWS_VISTA,
		WINDOWS_2003,
		WINDOWS_XP,
		WINDOWS_2000,
		WINDOWS_NT,
		WINDOWS_CE,
		WINDOWS_ME,
		WINDOWS_98,
		WINDOWS_95,
	};
	
	/**
	 * Only bare family names are listed, so checkUnlisted tests AIX, LINUX, OSX and the other Unix
	 * families only through whatever the UNIX membership test reports. The order changes only how
	 * early checkUnlisted stops, not its result.
	 */
	private static final String[] TOP_LEVEL_PLATFORMS = {
		WINDOWS,
		UNIX,
		NETWARE,
		OPENVMS,
		OS2,
		OS390,
		OS400,
	};
	
	/**
	 * Matched with equals in validate, so a parameter named "Platform" counts as unknown.
	 */
	private static final String PARAMETER_NAME_PLATFORM = "platform";
	
	/**
	 * The raw value taken from the parameters, before token resolution and trimming. conditionsMet
	 * resolves it again on each call, so this field keeps the unresolved text.
	 */
	private String platform_;
	
}
