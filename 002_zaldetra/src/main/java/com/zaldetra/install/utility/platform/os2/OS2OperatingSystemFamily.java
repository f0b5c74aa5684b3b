package com.zaldetra.install.utility.platform.os2;

import com.zaldetra.install.utility.platform.OperatingSystem;

import java.util.Locale;

/**
 * Membership test for all of the OS/2 operating system
 * variants.
 */
public final class OS2OperatingSystemFamily {
    
    /**
     * Determines if a specified operating system is a member of the OS/2 operating
     * system family.
     * @param os Operating system object to check for membership.
     * @return {@code true} if the specified operating system is a member of the family,
     * otherwise {@code false}.
     */
    public static boolean isMember(OperatingSystem os) {
        boolean result = false;
        
        // A null operating system, or one with a null name, is never a member; both checks return
        // false rather than throwing.
        if (os != null) {
            String name = os.getName();
            
            if (name != null) {
                // Locale.US keeps the lowercasing fixed under locales with special case rules, so
                // the match does not depend on the default locale.
                name = name.toLowerCase(Locale.US);
                
                // A substring match on "os/2" including the slash, so a name written without it,
                // such as "OS2", is not a member.
                if (name.indexOf("os/2") >= 0) result = true;
            }
        }
        
        return result;
    }
    
    private OS2OperatingSystemFamily() {}
}
