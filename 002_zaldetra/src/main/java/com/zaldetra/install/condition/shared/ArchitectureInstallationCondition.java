package com.zaldetra.install.condition.shared;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * System architecture checking condition.
 */
public final class ArchitectureInstallationCondition
    extends InstallationConditionDelegate {
  /**
   * WIN32.
   */
  public static final String WIN32 = "WIN32"; //$NON-NLS-1$
  /**
   * X86.
   */
  public static final String X86 = "X86"; //$NON-NLS-1$
  /**
   * IA32.
   */
  public static final String IA32 = "IA32"; //$NON-NLS-1$
  /**
   * I386.
   */
  public static final String I386 = "I386"; //$NON-NLS-1$
  /**
   * INTEL64BIT.
   */
  public static final String INTEL64BIT = "INTEL64BIT"; //$NON-NLS-1$
  /**
   * IA64.
   */
  public static final String IA64 = "IA64"; //$NON-NLS-1$
  /**
   * ITANIUM.
   */
  public static final String ITANIUM = "ITANIUM"; //$NON-NLS-1$
  /**
   * AMD64BIT.
   */
  public static final String AMD64BIT = "AMD64BIT"; //$NON-NLS-1$
  /**
   * AMD64.
   */
  public static final String AMD64 = "AMD64"; //$NON-NLS-1$
  /**
   * X8664.
   */
  public static final String X8664 = "X8664"; //$NON-NLS-1$
  /**
   * X64.
   */
  public static final String X64 = "X64"; //$NON-NLS-1$
  /**
   * EM64T.
   */
  public static final String EM64T = "EM64T"; //$NON-NLS-1$
  /**
   * MIPS.
   */
  public static final String MIPS = "MIPS"; //$NON-NLS-1$
  /**
   * PARISC.
   */
  public static final String PARISC = "PARISC"; //$NON-NLS-1$
  /**
   * SPARC.
   */
  public static final String SPARC = "SPARC"; //$NON-NLS-1$
  /**
   * POWERPC32.
   */
  public static final String POWERPC32 = "POWERPC32"; //$NON-NLS-1$
  /**
   * POWERPC64.
   */
  public static final String POWERPC64 = "POWERPC64"; //$NON-NLS-1$
  /**
   * POWER.
   */
  public static final String POWER = "POWER"; //$NON-NLS-1$
  /**
   * ALPHA.
   */
  public static final String ALPHA = "ALPHA"; //$NON-NLS-1$
  /**
   * S390.
   */
  public static final String S390 = "S390"; //$NON-NLS-1$
  /**
   * S390X.
   */
  public static final String S390X = "S390X"; //$NON-NLS-1$
  /**
   * I686.
   */
  public static final String I686 = "I686"; //$NON-NLS-1$
  /**
   * ARM.
   */
  public static final String ARM = "ARM"; //$NON-NLS-1$
  /**
   * UNLISTED.
   */
  public static final String UNLISTED = "UNLISTED"; //$NON-NLS-1$
  
  /**
   * Constructor.
   */
  public ArchitectureInstallationCondition() {
    super();
    
    // Nothing
  }
  
  /**
   * Validates the configuration of the condition.
   * 
   * @return the localization list result of validating the condition
   *         configuration
   */
  public LocalizationList validate() {
    // Each matching parameter overwrites architecture_, so with duplicate "architecture"
    // parameters the last one wins. A value set by an earlier validate() call stays in place,
    // because this loop never clears the field.
    LocalizationList result = new LocalizationList();
    List<ConditionParameter> unknownParameters = new ArrayList<ConditionParameter>();
    ConditionParameter currentParameter = null;
    List<ConditionParameter> parameters = getParameters();
    Iterator<ConditionParameter> iter = parameters.iterator();
    while (iter.hasNext()) {
      currentParameter = iter.next();
      
      String currentParameterName = currentParameter.getName();
      String currentParameterValue = currentParameter.getValue();
      
      // Parameter names are compared case-sensitively, so "Architecture" is reported as unknown
      // rather than accepted.
      if (currentParameterName.equals(PARAMETER_NAME_ARCHITECTURE) == true) {
        architecture_ = currentParameterValue;
      }
      else {
        unknownParameters.add(currentParameter);
      }
    }
    
    // A missing architecture is only reported here. conditionsMet() treats a null value as not met
    // and does not throw.
    if (architecture_ == null) {
      result
          .addLocalizationMessage(validateConditionParameterMissingInput(PARAMETER_NAME_ARCHITECTURE));
    }
    
    if (unknownParameters.size() > 0) {
      iter = unknownParameters.iterator();
      while (iter.hasNext()) {
        currentParameter = iter.next();
        result
            .addLocalizationMessage(validateConditionParameterUnknown(currentParameter
                .getName()));
      }
    }
    
    return result;
  }
  
  /**
   * Checks if the conditions are met for the condition.
   * 
   * @return true if conditions are met; false otherwise.
   */
  public boolean conditionsMet() {
    boolean result = false;
    
    // Tokens are resolved at evaluation time, not at validation time, so the same configuration
    // can match differently as token values change. Surrounding whitespace is trimmed before
    // dispatch.
    String architecture = resolveTokens(architecture_);
    if (architecture != null) {
      result = checkArchitecture(architecture.trim());
    }
    
    return result;
  }
  
  /**
   * Uses the specified architecture to find a matching architecture.
   * 
   * @param architecture
   *          the architecture
   * @return true if the specified architecture is found in the current system;
   *         false otherwise
   */
  private boolean checkArchitecture(String architecture) {
    boolean result = false;
    
    // The keyword match is exact and case-sensitive: "X86" selects the keyword check, while "x86"
    // falls through to the literal/regex branch at the end.
    if (architecture.equals(WIN32) == true) {
      result = checkWin32(architecture);
    }
    else if (architecture.equals(X86) == true) {
      result = checkX86(architecture);
    }
    else if (architecture.equals(IA32) == true) {
      result = checkIA32(architecture);
    }
    else if (architecture.equals(I386) == true) {
      result = checkI386(architecture);
    }
    else if (architecture.equals(INTEL64BIT) == true) {
      result = checkIntel64Bit(architecture);
    }
    else if (architecture.equals(IA64) == true) {
      result = checkIA64(architecture);
    }
    else if (architecture.equals(ITANIUM) == true) {
      result = checkItanium(architecture);
    }
    else if (architecture.equals(AMD64BIT) == true) {
      result = checkAMD64Bit(architecture);
    }
    else if (architecture.equals(AMD64) == true) {
      result = checkAMD64(architecture);
    }
    else if (architecture.equals(X8664) == true) {
      result = checkX8664(architecture);
    }
    else if (architecture.equals(X64) == true) {
      result = checkX64(architecture);
    }
    else if (architecture.equals(EM64T) == true) {
      result = checkEM64T(architecture);
    }
    else if (architecture.equals(MIPS) == true) {
      result = checkMIPS(architecture);
    }
    else if (architecture.equals(PARISC) == true) {
      result = checkPARISC(architecture);
    }
    else if (architecture.equals(SPARC) == true) {
      result = checkSparc(architecture);
    }
    else if (architecture.equals(POWERPC32) == true) {
      result = checkPowerPC32(architecture);
    }
    else if (architecture.equals(POWERPC64) == true) {
      result = checkPowerPC64(architecture);
    }
    else if (architecture.equals(POWER) == true) {
      result = checkPower(architecture);
    }
    else if (architecture.equals(ALPHA) == true) {
      result = checkAlpha(architecture);
    }
    else if (architecture.equals(S390) == true) {
      result = checkS390(architecture);
    }
    else if (architecture.equals(S390X) == true) {
      result = checkS390X(architecture);
    }
    else if (architecture.equals(I686) == true) {
      result = checkI686(architecture);
    }
    else if (architecture.equals(ARM) == true) {
      result = checkARM(architecture);
    }
    else if (architecture.equals(UNLISTED) == true) {
      result = checkUnlisted(architecture);
    }
    else {
      // For any value that is not a keyword, the value is tried first as an exact, case-sensitive
      // string and then as a regular expression. find() accepts a match anywhere in the string, so
      // "86" matches "x86_64". An invalid pattern throws PatternSyntaxException out of
      // conditionsMet().
      String myArchitecture = getArchitecture(os_);
      
      // When the system architecture cannot be determined, it is "" here. A pattern that can match
      // empty text, such as ".*", still returns true.
      if (myArchitecture.equals(architecture) == true) {
        result = true;
      }
      else {
        Pattern pattern = Pattern.compile(architecture);
        Matcher matcher = pattern.matcher(myArchitecture);
        if (matcher.find() == true) {
          result = true;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to Win32/X86.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: x86,
   *         IA-32, i386 ignoring case; false otherwise.
   */
  private boolean checkWin32(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if ((myArchitecture.equalsIgnoreCase("x86") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("IA-32") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("i386") == true)) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to x86.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: x86
   *         ignoring case; false otherwise.
   */
  private boolean checkX86(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("x86") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to IA32.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: IA-32
   *         ignoring case; false otherwise.
   */
  private boolean checkIA32(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("IA-32") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to i386.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: i386
   *         ignoring case; false otherwise.
   */
  private boolean checkI386(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("i386") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to
   * IA64 /Itanium value.
   * 
   * @param architecture
   *          the architecture.
   * @return true - if the system architecture is one of these values: IA-64,
   *         ia64, Itanium ignoring case, or starts with IA; false otherwise.
   */
  private boolean checkIntel64Bit(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // startsWith("IA") is case-sensitive and also accepts "IA-32", so INTEL64BIT is true on an
    // IA-32 system as well.
    if ((myArchitecture.equalsIgnoreCase("IA-64") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("ia64") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("Itanium") == true) //$NON-NLS-1$
        || (myArchitecture.startsWith("IA") == true)) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to IA64.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: IA-64
   *         ignoring case; false otherwise.
   */
  private boolean checkIA64(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("IA-64") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to itanium.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: ia64,
   *         Itanium ignoring case, or starts with IA; false otherwise.
   */
  private boolean checkItanium(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // The startsWith("IA") clause makes ITANIUM true for "IA-32" and "IA-64" too, unlike the IA64
    // keyword, which needs an exact "IA-64".
    if ((myArchitecture.equalsIgnoreCase("ia64") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("Itanium") == true) //$NON-NLS-1$
        || (myArchitecture.startsWith("IA") == true)) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to AMD64/X8664
   * value.
   * 
   * @param architecture
   *          the architecture.
   * @return true - if the system architecture is one of these values: AMD64,
   *         x86_64, X64, EM64T - ignoring case; false otherwise.
   */
  private boolean checkAMD64Bit(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // The AMD64, X64 and EM64T constants are compared ignoring case, so "amd64" and "x64" also
    // match.
    if ((myArchitecture.equalsIgnoreCase(AMD64) == true)
        || (myArchitecture.equalsIgnoreCase("x86_64") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase(X64) == true)
        || (myArchitecture.equalsIgnoreCase(EM64T) == true)) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to AMD64.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: AMD64
   *         ignoring case; false otherwise.
   */
  private boolean checkAMD64(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase(AMD64) == true) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to x86_64.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is x86_64 ignoring case, or
   *         starts with x86 on a 64-bit Solaris system; false otherwise.
   */
  private boolean checkX8664(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("x86_64") == true) { //$NON-NLS-1$
      result = true;
    }
    else if (myArchitecture.startsWith("x86") == true && //$NON-NLS-1$
        SolarisOperatingSystemFamily.is64Bit(os_) == true) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to X64.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: X64
   *         ignoring case; false otherwise.
   */
  private boolean checkX64(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase(X64) == true) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to EM64T.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: EM64T
   *         ignoring case; false otherwise.
   */
  private boolean checkEM64T(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase(EM64T) == true) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to mips.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is mips ignoring case or starts
   *         with mips; false otherwise.
   */
  private boolean checkMIPS(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // The equalsIgnoreCase clause adds only upper- or mixed-case "mips". Any lowercase value
    // beginning with "mips", such as "mips64", is caught by the case-sensitive prefix test.
    if ((myArchitecture.equalsIgnoreCase("mips") == true) || //$NON-NLS-1$
        (myArchitecture.startsWith("mips") == true)) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to PA-RISC.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: PA-RISC,
   *         PA_RISC, parisc64 ignoring case, or starts with PA_RISC; false
   *         otherwise.
   */
  private boolean checkPARISC(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // Only the exact comparisons ignore case. The prefix test needs an uppercase "PA_RISC" at the
    // start.
    if ((myArchitecture.equalsIgnoreCase("PA-RISC") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("PA_RISC") == true) //$NON-NLS-1$
        || (myArchitecture.startsWith("PA_RISC") == true) //$NON-NLS-1$
        || (myArchitecture.equalsIgnoreCase("parisc64") == true)) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to sparc.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture starts with sparc; false
   *         otherwise.
   */
  private boolean checkSparc(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // The prefix test is case-sensitive, so "SPARC" in upper case does not match.
    if (myArchitecture.startsWith("sparc") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to PowerPC32.
   * Including testing with "ppc" since that is a typical
   * value that is represented by PowerPC (PowerPC32?) architecture
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is ppc, or PowerPC on a 32-bit
   *         system, ignoring case; false otherwise.
   */
  private boolean checkPowerPC32(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // A bare "PowerPC" is split into 32-bit and 64-bit by asking the Unix family for the word
    // size. "ppc" alone is always treated as 32-bit.
    if (myArchitecture.equalsIgnoreCase("ppc") == true) { //$NON-NLS-1$
      result = true;
    }
    else if ((myArchitecture.equalsIgnoreCase("PowerPC") == true) && //$NON-NLS-1$
        UnixOperatingSystemFamily.is32Bit(os_) == true) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to PowerPC64.
   * Including testing with "ppc64" since that is a typical
   * value that is represented by PowerPC (PowerPC64?) architecture
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is ppc64, or PowerPC on a 64-bit
   *         system, ignoring case; false otherwise.
   */
  private boolean checkPowerPC64(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("ppc64") == true) { //$NON-NLS-1$
      result = true;
    }
    else if ((myArchitecture.equalsIgnoreCase("PowerPC") == true) && //$NON-NLS-1$
        UnixOperatingSystemFamily.is64Bit(os_) == true) {
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to POWER.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture starts with "power" 
   *         and not with "powerpc" ignoring case; false otherwise.
   */
  private boolean checkPower(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    // The value is lowercased with a fixed locale so the prefix tests do not depend on the default
    // locale's case rules. Any "powerpc*" value is excluded so that POWER and the POWERPC keywords
    // do not overlap.
    final String myArchitectureLowerCase = 
      myArchitecture.toLowerCase(Locale.US);

    if ((myArchitectureLowerCase.startsWith("power")) && //$NON-NLS-1$
        (!myArchitectureLowerCase.startsWith("powerpc"))) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to alpha.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: alpha
   *         ignoring case; false otherwise.
   */
  private boolean checkAlpha(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("alpha") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to s390.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: s390
   *         ignoring case; false otherwise.
   */
  private boolean checkS390(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("s390") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to s390x.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: s390x
   *         ignoring case; false otherwise.
   */
  private boolean checkS390X(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("s390x") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to i686.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is one of these values: i686
   *         ignoring case; false otherwise.
   */
  private boolean checkI686(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    if (myArchitecture.equalsIgnoreCase("i686") == true) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is equivalent to ARM.
   * 
   * @param architecture
   *          the architecture.
   * @return true if the system architecture is arm ignoring case or starts
   *         with arm; false otherwise.
   */
  private boolean checkARM(String architecture) {
    boolean result = false;
    
    String myArchitecture = getArchitecture(os_);
    
    // startsWith("arm") is case-sensitive and also covers "armv7l" and similar values. The
    // equalsIgnoreCase clause adds only "ARM" in other cases.
    if ((myArchitecture.equalsIgnoreCase("arm") == true) //$NON-NLS-1$
        || (myArchitecture.startsWith("arm") == true)) { //$NON-NLS-1$
      result = true;
    }
    
    return result;
  }
  
  /**
   * Determines whether the system architecture is not recognized.
   * 
   * @param platform
   *          the architecture.
   * @return true if the system architecture matches none of the known
   *         architectures (the string constants defined in this class); false
   *         otherwise.
   */
  private boolean checkUnlisted(String platform) {
    // UNLISTED is true only when every keyword check in ARCHITECTURES fails. The loop stops at the
    // first match. ARCHITECTURES must not contain UNLISTED, or checkArchitecture would call back
    // into this method without end.
    boolean result = true;
    
    for (int i = 0; (result == true) && (i < ARCHITECTURES.length); i++) {
      if (checkArchitecture(ARCHITECTURES[i]) == true) {
        result = false;
      }
    }
    
    return result;
  }
  
  /**
   * Gets the system architecture.
   * 
   * @param os
   *          the operating system
   * @return the system architecture name; empty string if the architecture
   *         cannot be determined;
   */
  private static String getArchitecture(OperatingSystem os) {
    String architecture = null;
    
    if (os != null) {
      architecture = os.getArchitecture();
      
      // The cached or queried value is used only when the given os is equal to a freshly
      // constructed OperatingSystem. For any other os, the value reported by os.getArchitecture()
      // is used unchanged.
      OperatingSystem myOs = new OperatingSystem();
      if (WindowsOperatingSystemFamily.isMember(os) == true
          && myOs.equals(os) == true) {
        // The cache is static and shared by every instance and by the Windows and Linux branches,
        // so it is filled once per JVM. Concurrent first calls may each query the system; the last
        // write wins.
        if (cachedArchitecture_ == null) {
          RegistryHelper registryHelper = RegistryHelper.getInstance();
          String registryPath = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
          // The value is read from the system-wide environment key rather than from this process's
          // environment. A missing key or value leaves the cache null and keeps
          // os.getArchitecture().
          RegistryKey environmentRegistryKey = new RegistryKey(
              2, registryPath);
          String registryValueName = "PROCESSOR_ARCHITECTURE";
          RegistryValue value = registryHelper.readRegistryValue(
              environmentRegistryKey, registryValueName);
          if (value != null) {
            String valueValue = value.getValue();
            if (valueValue != null) {
              cachedArchitecture_ = valueValue;
            }
          }
        }
        if (cachedArchitecture_ != null) {
          architecture = cachedArchitecture_;
        }
      }
      else if (LinuxOperatingSystemFamily.isMember(os) == true
          && myOs.equals(os) == true) {
        if (cachedArchitecture_ == null) {
          try {
            String unameCommand = "uname";
            // /bin/uname is used when it exists. Otherwise the bare name "uname" is run, which
            // leaves lookup to the process environment.
            File unameCommandFile = new File("/bin", unameCommand);
            if (unameCommandFile.exists() == true) {
              unameCommand = unameCommandFile.getAbsolutePath();
            }
            String[] commandArray = { unameCommand, "-m" };
            List<String> commandList = Arrays.asList(commandArray);
            InteractiveProcessHelper interactiveProcessHelper = 
              new InteractiveProcessHelper(
                commandList);
            interactiveProcessHelper.execute();
            int returnCode = interactiveProcessHelper.exitValue();
            // Output is cached only on a zero exit code. On failure or exception the cache stays
            // null, so the command is run again on the next call.
            if (returnCode == 0) {
              cachedArchitecture_ = interactiveProcessHelper.getOutput().trim();
            }
            interactiveProcessHelper.clearOutput();
          }
          catch (Throwable t) {
            Log.getInstance()
                .logThrowable(ArchitectureInstallationCondition.class,
                    "Failed to run uname command", null, t); //$NON-NLS-1$
          }
        }
        if (cachedArchitecture_ != null) {
          architecture = cachedArchitecture_;
        }
      }
    }
    
    // Callers depend on a non-null result: null os or an unknown architecture becomes "", which
    // matches none of the keyword checks.
    if (architecture == null) {
      architecture = ""; //$NON-NLS-1$
    }
    
    return architecture;
  }
  
  /**
   * Array of defined architectures.
   */
  public static final String[] ARCHITECTURES = { WIN32, X86, IA32, I386,
      INTEL64BIT, IA64, ITANIUM, AMD64BIT, AMD64, X8664, X64, EM64T, MIPS,
      PARISC, SPARC, POWERPC32, POWERPC64, POWER, ALPHA, S390, S390X, I686,
      ARM, };
  
  /**
   * Parameter name for "architecture".
   */
  private static final String PARAMETER_NAME_ARCHITECTURE 
    = "architecture"; //$NON-NLS-1$
  
  /**
   * Cached architecture of the Operating System for this condition class.
   */
  private static String cachedArchitecture_ = null;
  
  /**
   * The architecture value parameter value.
   */
  private String architecture_;
}
