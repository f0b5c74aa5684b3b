/*
 * Declares the registry operations that RegistryHelper forwards to: creating, reading and deleting
 * keys and values. Each takes connection information, the key to act on and a local64Bit flag.
 * RegistryHelper's overloads without connection information pass null for it, and those without
 * the flag pass false. The int results reach RegistryHelper's callers unchanged.
 */
package com.zaldetra.install.utility.platform.windows.registry;

import com.zaldetra.install.utility.io.ServerConnectionInformation;

/**
 * Package-private, so only classes in this package can extend it. RegistryHelper holds one
 * instance in its internalImpl_ field and calls it for every operation.
 */
abstract class AbstractInternalRegistryHelperImpl {

   AbstractInternalRegistryHelperImpl() {
   }

   abstract int createRegistryKey(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean createParents, boolean local64Bit);

   abstract int createRegistryValue(ServerConnectionInformation connectionInformation, RegistryKey key, RegistryValue registryValue, boolean local64Bit);

   abstract String[] readRegistrySubkeyNames(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean local64Bit);

   abstract String[] readRegistryValueNames(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean local64Bit);

   abstract String readRegistryValueValue(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit);

   abstract int readRegistryValueDatatype(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit);

   abstract RegistryKey readRegistryKey(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean recurse, boolean local64Bit);

   abstract RegistryValue readRegistryValue(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit);

   abstract int deleteRegistryKey(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean recurse, boolean local64Bit);

   abstract int deleteRegistryValue(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit);

}
