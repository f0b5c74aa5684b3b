package com.zaldetra.install.utility.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A utility class for the names and addresses of this host.
 */
public final class NetHelper {

    /**
     * The name that always stands for this host.
     */
    private static final String LOCALHOST = "localhost"; //$NON-NLS-1$

    /**
     * Returns the IP address of this host.
     * 
     * @return The textual IP address of this host, or the loopback address if this host's own
     *         name cannot be resolved.
     */
    public static String getLocalHostIP() {
        String result;
        try {
            result = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException uhe) {
            // The fallback keeps the result from being null when this host's own name does not
            // resolve.
            result = InetAddress.getLoopbackAddress().getHostAddress();
        }
        return result;
    }

    /**
     * Returns the name of this host.
     * 
     * @return The host name, or "localhost" if this host's own name cannot be resolved.
     */
    public static String getLocalHostName() {
        String result;
        try {
            result = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            result = LOCALHOST;
        }
        return result;
    }

    /**
     * Tells whether <b>host</b> is an IPv6 address literal, such as "::1", "fe80::1%eth0" or
     * "[2001:db8::1]", rather than a host name or an IPv4 address. No name is looked up.
     * 
     * @param host The host name or address.
     * @return True if <b>host</b> is an IPv6 address literal.
     */
    public static boolean isIPv6LiteralAddress(String host) {
        boolean result = false;
        if (host != null) {
            String address = host.trim();
            // Brackets as used in URLs are removed first, so "[::1]" is tested as "::1".
            if (address.startsWith("[") && address.endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
                address = address.substring(1, address.length() - 1);
            }
            // The zone after '%' is dropped, because names such as "eth0" hold letters that would
            // fail the hex test: "fe80::1%eth0" becomes "fe80::1".
            int zoneIndex = address.indexOf('%');
            if (zoneIndex >= 0) {
                address = address.substring(0, zoneIndex);
            }
            if (address.indexOf(':') >= 0) {
                result = true;
                // Only hex digits, colons and periods pass. That way getByName below only ever
                // gets literal text and does no name lookup.
                for (int i = 0; result && i < address.length(); i++) {
                    char c = address.charAt(i);
                    // An IPv4 tail, as in "::ffff:10.0.0.1", brings digits and periods.
                    result = (c == ':') || (c == '.') || (Character.digit(c, 16) >= 0);
                }
                if (result) {
                    try {
                        InetAddress.getByName(address);
                    } catch (UnknownHostException uhe) {
                        // A literal is parsed, not looked up, so this only fails for a malformed
                        // one.
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Tells whether <b>host</b> names this host: "localhost", this host's name, or a name or
     * address that resolves to a loopback address or to an address of one of this host's network
     * interfaces.
     * 
     * @param host The host name or address.
     * @return True if <b>host</b> is this host; false for null or a name that cannot be resolved.
     */
    public static boolean isLocalHostName(String host) {
        boolean result = false;
        if (host != null) {
            String name = host.trim();
            // A host named after this machine matches in any letter case and needs no address
            // lookup.
            if (name.equalsIgnoreCase(LOCALHOST) || name.equalsIgnoreCase(getLocalHostName())) {
                result = true;
            } else {
                try {
                    // For a name rather than a literal, this can make a resolver query and wait
                    // for it.
                    InetAddress[] addresses = InetAddress.getAllByName(name);
                    for (int i = 0; !result && i < addresses.length; i++) {
                        InetAddress address = addresses[i];
                        result = address.isLoopbackAddress() || address.isAnyLocalAddress()
                                || NetworkInterface.getByInetAddress(address) != null;
                    }
                } catch (UnknownHostException uhe) {
                    // A name that does not resolve, or an interface query that fails, both mean
                    // "not this host" rather than an error.
                    result = false;
                } catch (SocketException se) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private NetHelper() {
    }
}
