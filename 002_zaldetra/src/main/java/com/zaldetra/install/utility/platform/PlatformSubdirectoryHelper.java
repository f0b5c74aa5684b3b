package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

/**
 * The platform specific subdirectory helper class contains the static 
 * strings for the supported platforms with subdirectories underneath for the 
 * various platforms supported.  This directory contains platform sub 
 * directories already named.
 * 
 * 
 */
public final class PlatformSubdirectoryHelper
{
	//
	// Public Class Property Definitions
	//

	public static final String AIX_4_3_RS			= "aix-4-3-rs";
	/**
	 * Each 64-bit AIX name is the 32-bit name with a "-64" suffix; getAIXPlatformSubdirectory
	 * picks between the pair using is64Bit.
	 */
	public static final String AIX_4_3_RS_64		= "aix-4-3-rs-64";			//diff is 64
	public static final String AIX_5_1_RS			= "aix-5-1-rs";
	public static final String AIX_5_1_RS_64		= "aix-5-1-rs-64";			//diff is 64
	public static final String AIX_5_2_RS			= "aix-5-2-rs";
	public static final String AIX_5_2_RS_64		= "aix-5-2-rs-64";			//diff is 64
	public static final String AIX_5_3_RS			= "aix-5-3-rs";
	public static final String AIX_5_3_RS_64		= "aix-5-3-rs-64";			//diff is 64
	public static final String AIX_6_1_RS 		    = "aix-6-1-rs";             //aix6
	public static final String AIX_6_1_RS_64          = "aix-6-1-rs-64";
	/**
	 * The PA11 name is never returned by getHPUXPlatformSubdirectory; 10.20 always maps to the
	 * PA20 name.
	 */
	public static final String HPUX_10_20_PA11		= "hpux-10-20-pa11";			//diff ..."11"
	public static final String HPUX_10_20_PA20		= "hpux-10-20-pa20";
	public static final String HPUX_11_00_PA20		= "hpux-11-00-pa20";			//diff "11.00"
	public static final String HPUX_11_00_PA20_64	= "hpux-11-00-pa20-64";
	public static final String HPUX_11_11_PA20		= "hpux-11-11-pa20";
	public static final String HPUX_11_11_PA20_64	= "hpux-11-11-pa20-64";
	/**
	 * The Itanium HP-UX names carry only a 64-bit form, so these versions ignore is64Bit.
	 */
	public static final String HPUX_11_22_IA64_64   = "hpux-11-22-ia64-64";
	public static final String HPUX_11_23_IA64_64   = "hpux-11-23-ia64-64";
	public static final String HPUX_11_31_IA64_64   = "hpux-11-31-ia64-64";
	public static final String LINUX_2_2_X86 		= "linux-2-2-x86";          //diff is 2.2
	/**
	 * Every 2.4 and 2.6 Linux name carries the "-nptl" suffix; only the 2.2 name lacks it.
	 */
	public static final String LINUX_2_4_X86_NPTL	= "linux-2-4-x86-nptl";
	public static final String LINUX_2_4_X86_64_NPTL = "linux-2-4-x86-64-nptl";    //diff is amd processor
	public static final String LINUX_2_4_IA64_64_NPTL= "linux-2-4-ia64-64-nptl";   //linux itanium
	public static final String LINUX_2_4_PPC64_NPTL	= "linux-2-4-ppc64-nptl";      //diff is power vm 2.4
	public static final String LINUX_2_4_S390_NPTL	= "linux-2-4-s390-nptl";       //s390
	public static final String LINUX_2_4_S390_64_NPTL= "linux-2-4-s390-64-nptl";   //z/linux
	public static final String LINUX_2_6_X86_NPTL	= "linux-2-6-x86-nptl";        //diff is 2.6
	public static final String LINUX_2_6_X86_64_NPTL  = "linux-2-6-x86-64-nptl"; 
	public static final String LINUX_2_6_IA64_64_NPTL = "linux-2-6-ia64-64-nptl"; 
	public static final String LINUX_2_6_PPC64_NPTL	= "linux-2-6-ppc64-nptl";        //diff is power vm 2.6
	public static final String LINUX_2_6_S390_NPTL	= "linux-2-6-s390-nptl"; 
	public static final String LINUX_2_6_S390_64_NPTL = "linux-2-6-s390-64-nptl";     //z/linux
	public static final String SOLARIS_2_6_SPARC		= "solaris-2-6-sparc";        //diff is 2.6
	public static final String SOLARIS_2_7_SPARC		= "solaris-2-7-sparc";
	public static final String SOLARIS_2_7_SPARC_64	= "solaris-2-7-sparc-64";     //diff 64
	public static final String SOLARIS_2_8_SPARC		= "solaris-2-8-sparc";        //diff is 2.8
	public static final String SOLARIS_2_8_SPARC_64	= "solaris-2-8-sparc-64";     //diff 64
	public static final String SOLARIS_2_9_SPARC		= "solaris-2-9-sparc";        //diff is 2.9
	public static final String SOLARIS_2_9_SPARC_64	= "solaris-2-9-sparc-64";     //diff 64
	public static final String SOLARIS_2_10_SPARC	    = "solaris-2-10-sparc";
	public static final String SOLARIS_2_10_SPARC_64  = "solaris-2-10-sparc-64";
	public static final String SOLARIS_2_10_X86       = "solaris-2-10-x86";
	public static final String SOLARIS_2_10_X86_64    = "solaris-2-10-x86-64"; 
	public static final String SOLARIS_2_11_SPARC     = "solaris-2-11-sparc";
	public static final String SOLARIS_2_11_SPARC_64  = "solaris-2-11-sparc-64";
	/**
	 * Solaris 11 SPARC maps to the "5-11" names while Solaris 11 x86 maps to the "2-11" names; the
	 * "2-11" SPARC and "5-11" x86 names are not returned by this class.
	 */
	public static final String SOLARIS_5_11_SPARC     = "solaris-5-11-sparc";
	public static final String SOLARIS_5_11_SPARC_64  = "solaris-5-11-sparc-64";
	public static final String SOLARIS_5_11_X86       = "solaris-5-11-x86"; 
	public static final String SOLARIS_5_11_X86_64    = "solaris-5-11-x86-64";
	public static final String SOLARIS_2_11_X86       = "solaris-2-11-x86"; 
	public static final String SOLARIS_2_11_X86_64    = "solaris-2-11-x86-64";


	public static final String WINDOWS_X86		    = "Windows-x86";
	public static final String WINDOWS_X86_64	        = "Windows-x86-64";
	public static final String WINDOWS_IA64			= "Windows-ia64";
	/**
	 * Holds the same string as WINDOWS_X86_64, so AMD64, EM64T and other 64-bit Windows hosts all
	 * share one subdirectory.
	 */
	public static final String WINDOWS_AMD64		= "Windows-x86-64";


	/**
	 * A helper method to get the platform specific subdirectory.
	 * 
	 * @param operatingSystem	The object to base the platform on
	 * 
	 * @return	the platform specific subdirectory associated with this operating system
	 */
	public static String getPlatformSubdirectory(OperatingSystem operatingSystem)
	{
		// Stays empty when no family matches, so callers must handle "" as "unsupported platform".
		String sRetVal = "";

		//see if it is AIX
		if(AIXOperatingSystemFamily.isMember(operatingSystem))
		{
			// AIX, HP-UX, Linux and Solaris are mutually exclusive here; the first family that
			// matches wins.
			sRetVal = getAIXPlatformSubdirectory(operatingSystem);
		}

		//see if it is HP-UX
		else if(HPUXOperatingSystemFamily.isMember(operatingSystem))
		{
			sRetVal = getHPUXPlatformSubdirectory(operatingSystem);
		}

		//see if it is Linux
		else if(LinuxOperatingSystemFamily.isMember(operatingSystem))
		{
			sRetVal = getLinuxPlatformSubdirectory(operatingSystem);
		}

		//see if it is Solaris
		else if(SolarisOperatingSystemFamily.isMember(operatingSystem))
		{
			sRetVal = getSolarisPlatformSubdirectory(operatingSystem);
		}	

		//see if it is Windows
		if(WindowsOperatingSystemFamily.isMember(operatingSystem))
		{
			// This check is a separate if, not part of the else chain, so a Windows match replaces
			// any Unix result chosen above.
			sRetVal = getWindowsPlatformSubdirectory(operatingSystem);
		}

		return sRetVal;
	}

	/**
	 * A private constructor because this entire class is static content.
	 */
	private PlatformSubdirectoryHelper()
	{
		//no-op
	}

	/**
	 * A helper method to get the platform specific subdirectory for AIX based platforms.
	 * 
	 * @param operatingSystem	The object to base the platform on
	 * 
	 * @return	the platform specific subdirectory associated with this operating system
	 */
	private static String getAIXPlatformSubdirectory(OperatingSystem operatingSystem)
	{
		//set to default
		String sRetVal = AIX_6_1_RS;

	//see if it is 64-bit
		boolean bIs64 = AIXOperatingSystemFamily.is64Bit(operatingSystem);

		//
		// Check for AIX 4.3
		//
		if(AIXOperatingSystemFamily.isAix43(operatingSystem)) {
			// A 4.3 match does not end the checks; the separate 5.1 if below and its else chain
			// still run, so a later version match overrides this value.
			sRetVal = AIX_4_3_RS;
			if(bIs64)
			{
				sRetVal = AIX_4_3_RS_64;
			}
		}

		//
		// Check for AIX 5.1
		//
		if(AIXOperatingSystemFamily.isAix51(operatingSystem)) {
			// This starts a new if chain, so 5.2, 5.3 and 6.1 are only tested when 5.1 does not
			// match.
			sRetVal = AIX_5_1_RS;
			if(bIs64)
			{
				sRetVal = AIX_5_1_RS_64;
			}
		}

		//
		// Check for AIX 5.2
		//
		else if(AIXOperatingSystemFamily.isAix52(operatingSystem)) {
			sRetVal = AIX_5_2_RS;
			//see if it is 64-bit
			if(bIs64)
			{
				sRetVal = AIX_5_2_RS_64;
			}
		}

		//
		// Check for AIX 5.3
		//
		else if(AIXOperatingSystemFamily.isAix53(operatingSystem)) {
			sRetVal = AIX_5_3_RS;
			//see if it is 64-bit
			if(bIs64)
			{
				sRetVal = AIX_5_3_RS_64;
			}
		}
	//
		// Check for AIX 6.1
		//
		else if(AIXOperatingSystemFamily.isAix61(operatingSystem)) {
			sRetVal = AIX_6_1_RS;
			//see if it is 64-bit
			if(bIs64)
			{
				sRetVal = AIX_6_1_RS_64;
			}
		}

		// An unrecognised AIX version falls back to the 32-bit 6.1 name, even on a 64-bit host.
		return sRetVal;
	}

	/**
	 * A helper method to get the platform specific subdirectory for HP-UX based platforms.
	 * 
	 * @param operatingSystem	The object to base the platform on
	 * 
	 * @return	the platform specific subdirectory associated with this operating system
	 */
	private static String getHPUXPlatformSubdirectory(OperatingSystem operatingSystem)
	{
		//set to default
		String sRetVal = HPUX_11_00_PA20;

		//see if it is 64-bit
		boolean bIs64 = HPUXOperatingSystemFamily.is64Bit(operatingSystem);

		//
		// Check for HP-UX 10.20
		//
		if(HPUXOperatingSystemFamily.is1020(operatingSystem)) {
			// Only the PA20 name is used for 10.20, whatever the bitness.
			sRetVal = HPUX_10_20_PA20;
		}

		//
		// Check for HP-UX 11.00
		//
		else if(HPUXOperatingSystemFamily.is11i00(operatingSystem)) {
			sRetVal = HPUX_11_00_PA20;
			//see if it is 64-bit
			if(bIs64)
			{
				sRetVal = HPUX_11_00_PA20_64;
			}
		}

		//
		// Check for HP-UX 11.11
		//
		else if(HPUXOperatingSystemFamily.is11i11(operatingSystem)) {
			sRetVal = HPUX_11_11_PA20;
			//see if it is 64-bit
			if(bIs64)
			{
				sRetVal = HPUX_11_11_PA20_64;
			}
		}
		else if(HPUXOperatingSystemFamily.is11i22(operatingSystem)) {
			sRetVal = HPUX_11_22_IA64_64;
		} 
		else if(HPUXOperatingSystemFamily.is11i23(operatingSystem)) {
			sRetVal = HPUX_11_23_IA64_64;
		} 
		else if(HPUXOperatingSystemFamily.is11i31(operatingSystem)) {
			sRetVal = HPUX_11_31_IA64_64;
		} 

		// Unmatched HP-UX versions default to 32-bit 11.00.
		return sRetVal;
	}

	/**
	 * A helper method to get the platform specific subdirectory for Linux based platforms.
	 * 
	 * @param operatingSystem	The object to base the platform on
	 * 
	 * @return	the platform specific subdirectory associated with this operating system
	 */
	private static String getLinuxPlatformSubdirectory(OperatingSystem operatingSystem)
	{
		//get to default
		String sRetVal = LINUX_2_4_X86_NPTL;

		//
		// Check for Linux 2.2 x86
		//
		if(LinuxOperatingSystemFamily.is2Dot2Kernel(operatingSystem)) {
			sRetVal = LINUX_2_2_X86;
		}

		//
		// Check for Linux 2.4
		//
		else if(LinuxOperatingSystemFamily.is2Dot4Kernel(operatingSystem)) {
			// Plain x86 is the fallback when none of the architecture checks below match.
			sRetVal = LINUX_2_4_X86_NPTL;

			//see what fam
			if( LinuxOperatingSystemFamily.isPowerPC64( operatingSystem ) )
			{
				// Architecture checks run in order, so a host matching more than one gets the
				// first match.
				sRetVal = LINUX_2_4_PPC64_NPTL;  // power vm
			}
			else if(LinuxOperatingSystemFamily.isItanium(operatingSystem))
			{
				sRetVal = LINUX_2_4_IA64_64_NPTL;//itanium
			}
			else if( LinuxOperatingSystemFamily.isS390(operatingSystem) )
			{
				sRetVal = LINUX_2_4_S390_NPTL;   // s390
			}
			else if( LinuxOperatingSystemFamily.isS390x(operatingSystem) )
			{
				sRetVal = LINUX_2_4_S390_64_NPTL; // z/linux
			}
			else if( LinuxOperatingSystemFamily.isX86_64(operatingSystem) ) 
			{
				sRetVal = LINUX_2_4_X86_64_NPTL; // amd linux
			}
		}

		//
		// Check for Linux 2.6
		//
		else if(LinuxOperatingSystemFamily.is2Dot6Kernel(operatingSystem)) {
			sRetVal = LINUX_2_6_X86_NPTL;
			//see what fam
			if( LinuxOperatingSystemFamily.isPowerPC64( operatingSystem ))
			{
				sRetVal = LINUX_2_6_PPC64_NPTL;
			}
			else if(LinuxOperatingSystemFamily.isItanium(operatingSystem))
			{
				sRetVal = LINUX_2_6_IA64_64_NPTL; // itanium linux
			}
			else if( LinuxOperatingSystemFamily.isS390(operatingSystem) )
			{
				sRetVal = LINUX_2_6_S390_NPTL;       // s390
			}
			else if( LinuxOperatingSystemFamily.isS390x(operatingSystem) )
			{
				sRetVal = LINUX_2_6_S390_64_NPTL; // z/linux
			}
			else if( LinuxOperatingSystemFamily.isX86_64(operatingSystem) )
			{
				sRetVal = LINUX_2_6_X86_64_NPTL; // amd linux
			}
		}

		// An unrecognised kernel falls back to the 2.4 x86 name rather than an empty string.
		return sRetVal;
	}

	/**
	 * A helper method to get the platform specific subdirectory for Solaris based platforms.
	 * 
	 * @param operatingSystem	The object to base the platform on
	 * 
	 * @return	the platform specific subdirectory associated with this operating system
	 */
	private static String getSolarisPlatformSubdirectory(OperatingSystem operatingSystem)
	{
		//set to default
		String sRetVal = SOLARIS_2_10_SPARC;
		//see if it is 64-bit
		boolean b64 = SolarisOperatingSystemFamily.is64Bit(operatingSystem);

		//
		// Check for Solaris 6
		//
		if(SolarisOperatingSystemFamily.isSolaris6(operatingSystem)) 
		{
			// Solaris 6 only has a 32-bit SPARC name, so b64 is ignored here.
			sRetVal = SOLARIS_2_6_SPARC;
		}

		//
		// Check for Solaris 7
		//
		else if(SolarisOperatingSystemFamily.isSolaris7(operatingSystem)) {
			sRetVal = SOLARIS_2_7_SPARC;
			//see if it is 64-bit
			if(b64)
			{
				sRetVal = SOLARIS_2_7_SPARC_64; 
			}
		}

		//
		// Check for Solaris 8
		//
		else if(SolarisOperatingSystemFamily.isSolaris8(operatingSystem)) {
			sRetVal = SOLARIS_2_8_SPARC;

			//see if it is 64-bit
			if(b64)
			{
				sRetVal = SOLARIS_2_8_SPARC_64;
			}
		}

		//
		// Check for Solaris 9
		//
		else if(SolarisOperatingSystemFamily.isSolaris9(operatingSystem)) {
			sRetVal = SOLARIS_2_9_SPARC;

			//see if it is 64-bit
			if(b64)
			{
				sRetVal = SOLARIS_2_9_SPARC_64;
			}
		}

		//
		// Check for Solaris 10
		//
		else if(SolarisOperatingSystemFamily.isSolaris10(operatingSystem)) {

			//see if it is SPARC or X86
			if(SolarisOperatingSystemFamily.isSparc(operatingSystem))
			{
				// The 64-bit name is chosen only after SPARC or x86 is confirmed.
				sRetVal = SOLARIS_2_10_SPARC;

				//see if it is 64-bit
				if(b64)
				{
					sRetVal = SOLARIS_2_10_SPARC_64;
				}
			}
			else if(SolarisOperatingSystemFamily.isX86(operatingSystem))
			{
				sRetVal = SOLARIS_2_10_X86;

				//see if it is 64-bit
				if(b64)
				{
					sRetVal = SOLARIS_2_10_X86_64;
				}
			}
		}
		else if(SolarisOperatingSystemFamily.isSolaris11(operatingSystem)) 
		{		
			//see if it is SPARC or X86
			if(SolarisOperatingSystemFamily.isSparc(operatingSystem))	{
				// The Solaris 11 SPARC names use the "5-11" prefix, not "2-11".
				sRetVal = SOLARIS_5_11_SPARC;

				//see if it is 64-bit
				if(b64)
				{
					sRetVal = SOLARIS_5_11_SPARC_64;
				}
			} else if(SolarisOperatingSystemFamily.isX86(operatingSystem)){
				sRetVal = SOLARIS_2_11_X86;

				//see if it is 64-bit
				if(b64)
				{
					sRetVal = SOLARIS_2_11_X86_64;
				}
			}
		}

		// A Solaris 10 or 11 host that is neither SPARC nor x86, or any unmatched version, keeps
		// the 32-bit SPARC 2.10 default.
		return sRetVal;
	}

	/**
	 * A helper method to get the platform specific subdirectory for Windows based platforms.
	 * 
	 * @param operatingSystem	The object to base the platform on
	 * 
	 * @return	the platform specific subdirectory associated with this operating system
	 */
	private static String getWindowsPlatformSubdirectory(OperatingSystem operatingSystem)
	{
		//set to default
		String sRetVal = WINDOWS_X86;
		//see if it is 64-bit
		boolean b64 = WindowsOperatingSystemFamily.is64Bit(operatingSystem);

		//
		// Check for Windows Itanium
		//
		if(WindowsOperatingSystemFamily.isItanium(operatingSystem)) {
			// Itanium is tested first, so an Itanium host gets ia64 even when it also reports
			// 64-bit.
			sRetVal = WINDOWS_IA64;
		}

		//
		// Check for Windows AMD64
		//
		else if(WindowsOperatingSystemFamily.isAMD64(operatingSystem))
		{
			sRetVal = WINDOWS_AMD64;
		}

		//
		// Check for Windows EM64T
		//
		else if(WindowsOperatingSystemFamily.isEM64T(operatingSystem)) 
		{
			sRetVal = WINDOWS_X86_64;
		}

		//
		// Check for any other 64-bit Windows
		//
		else if(b64)
		{
			// some other 64-bit
			sRetVal = WINDOWS_X86_64;
		}

		// Any Windows host that matches no check and is not 64-bit gets the x86 name.
		return sRetVal;
	}
}
