package com.zaldetra.install.utility.platform.os400;

import com.zaldetra.install.utility.platform.OperatingSystem;

import java.util.Locale;

/**
 * Membership test for all of the OS/400 and i5/OS operating
 * system variants.
 */
public final class OS400OperatingSystemFamily {
    
    /**
     * Determines if a specified operating system is a member of the OS/400 or i5/OS operating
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
                
                // Either substring makes a member, so names such as "OS/400" and "i5/OS" both
                // match; the slash must be present in each.
                if (name.indexOf("os/400") >= 0
                    || name.indexOf("i5/os") >= 0) {
                    
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    private OS400OperatingSystemFamily() {}
}
