/*
 * Gives callers one entry point for registry work, reached through getInstance, which builds an
 * instance only when the running system is in the Windows family. Every public method forwards to
 * the single AbstractInternalRegistryHelperImpl held in internalImpl_ and adds defaults on the
 * way. Overloads without ServerConnectionInformation pass null in its place, and overloads without
 * local64Bit pass false. Int-returning operations hand back the implementation's code unchanged,
 * so callers compare it with the REGISTRY_ERROR_ constants below.
 */
package com.zaldetra.install.utility.platform.windows.registry;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

public final class RegistryHelper {

   /**
    * Success is zero, and every failure code below is derived by subtracting from it. That gives
    * distinct values from -1 to -11, so a comparison against REGISTRY_ERROR_SUCCESS separates
    * success from all of them.
    */
   public static final int REGISTRY_ERROR_SUCCESS = 0;
   public static final int REGISTRY_ERROR_FAILED = REGISTRY_ERROR_SUCCESS - 1;

   /**
    * These three codes follow on as -2, -3 and -4, e.g.
    * REGISTRY_ERROR_FAILED_TO_DETERMINE_VALUE_VALUE = 0 - 4 = -4.
    */
   public static final int REGISTRY_ERROR_FAILED_TO_DETERMINE_PATH = REGISTRY_ERROR_SUCCESS - 2;
   public static final int REGISTRY_ERROR_FAILED_TO_DETERMINE_VALUE_NAME = REGISTRY_ERROR_SUCCESS - 3;
   public static final int REGISTRY_ERROR_FAILED_TO_DETERMINE_VALUE_VALUE = REGISTRY_ERROR_SUCCESS - 4;

   /**
    * One code per key or value step, continuing the sequence from -5 down to -11, e.g.
    * REGISTRY_ERROR_FAILED_TO_DELETE_VALUE = 0 - 11 = -11.
    */
   public static final int REGISTRY_ERROR_FAILED_TO_CREATE_KEY = REGISTRY_ERROR_SUCCESS - 5;
   public static final int REGISTRY_ERROR_FAILED_TO_OPEN_KEY = REGISTRY_ERROR_SUCCESS - 6;
   public static final int REGISTRY_ERROR_FAILED_TO_CLOSE_KEY = REGISTRY_ERROR_SUCCESS - 7;
   public static final int REGISTRY_ERROR_FAILED_TO_SET_VALUE = REGISTRY_ERROR_SUCCESS - 8;
   public static final int REGISTRY_ERROR_FAILED_TO_QUERY_VALUE = REGISTRY_ERROR_SUCCESS - 9;
   public static final int REGISTRY_ERROR_FAILED_TO_DELETE_KEY = REGISTRY_ERROR_SUCCESS - 10;
   public static final int REGISTRY_ERROR_FAILED_TO_DELETE_VALUE = REGISTRY_ERROR_SUCCESS - 11;
   
   /**
    * Lazily created shared instance. It stays null on a non-Windows system.
    */
   private static RegistryHelper impl_;
   
   /**
    * Callers must check the result for null, since no instance is built outside the Windows
    * family. While impl_ is null, each call builds a new OperatingSystem and repeats the check, so
    * the check runs again on every call on a non-Windows system.
    */
   public static RegistryHelper getInstance() {
      if (impl_ == null) {
         OperatingSystem os = new OperatingSystem();
         // Only Windows-family systems get an instance; otherwise impl_ is left null.
         if (WindowsOperatingSystemFamily.isMember(os)) {
            impl_ = new RegistryHelper();
         }
      }
      return impl_;
   }
   
   /**
    * Set once when the single instance is built, so all callers of getInstance share this one
    * implementation object.
    */
   private AbstractInternalRegistryHelperImpl internalImpl_ = new ExecutableInternalRegistryHelperImpl();
   
   /**
    * Private so that instances come only from getInstance, after the Windows check.
    */
   private RegistryHelper() {
   }
   
   /**
    * Overloads without connection information pass null for it. Where local64Bit is not given,
    * false is passed.
    */
   public int createRegistryKey(RegistryKey registryKey, boolean createParents) {
      return internalImpl_.createRegistryKey(null, registryKey, createParents,false);
   }
   public int createRegistryKey(RegistryKey registryKey, boolean createParents, boolean local64Bit) {
      return internalImpl_.createRegistryKey(null, registryKey, createParents, local64Bit);
   }
   
   /**
    * The key that holds the value is passed separately from the value to write.
    */
   public int createRegistryValue(RegistryKey registryKey, RegistryValue registryValue) {
      return internalImpl_.createRegistryValue(null, registryKey, registryValue, false);
   }
   public int createRegistryValue(RegistryKey registryKey, RegistryValue registryValue, boolean local64Bit) {
      return internalImpl_.createRegistryValue(null, registryKey, registryValue, local64Bit);
   }
   
   /**
    * Returns whatever array the implementation produces, without copying or checking it.
    */
   public String[] readRegistrySubkeyNames(RegistryKey registryKey) {
      return internalImpl_.readRegistrySubkeyNames(null, registryKey, false);
   }
   public String[] readRegistrySubkeyNames(RegistryKey registryKey, boolean local64Bit) {
      return internalImpl_.readRegistrySubkeyNames(null, registryKey, local64Bit);
   }
   
   public String[] readRegistryValueNames(RegistryKey registryKey) {
      return internalImpl_.readRegistryValueNames(null, registryKey, false);
   }
   public String[] readRegistryValueNames(RegistryKey registryKey, boolean local64Bit) {
      return internalImpl_.readRegistryValueNames(null, registryKey, local64Bit);
   }
   
   /**
    * recurse is passed through as given; the RegistryKey returned is the implementation's.
    */
   public RegistryKey readRegistryKey(RegistryKey registryKey, boolean recurse) {
      return internalImpl_.readRegistryKey(null, registryKey, recurse, false);
   }
   public RegistryKey readRegistryKey(RegistryKey registryKey, boolean recurse, boolean local64Bit) {
      return internalImpl_.readRegistryKey(null, registryKey, recurse, local64Bit);
   }
   
   /**
    * Looks a value up by name under registryKey; name is passed on without null handling here.
    */
   public RegistryValue readRegistryValue(RegistryKey registryKey, String name) {
      return internalImpl_.readRegistryValue(null, registryKey, name, false);
   }
   public RegistryValue readRegistryValue(RegistryKey registryKey, String name, boolean local64Bit) {
      return internalImpl_.readRegistryValue(null, registryKey, name, local64Bit);
   }
   
   /**
    * recurse is passed through unchanged; the result is the implementation's status code.
    */
   public int deleteRegistryKey(RegistryKey registryKey, boolean recurse) {
      return internalImpl_.deleteRegistryKey(null, registryKey, recurse, false);
   }
   public int deleteRegistryKey(RegistryKey registryKey, boolean recurse, boolean local64Bit) {
      return internalImpl_.deleteRegistryKey(null, registryKey, recurse, local64Bit);
   }

   public int deleteRegistryValue(RegistryKey registryKey, String name) {
      return internalImpl_.deleteRegistryValue(null, registryKey, name, false);
   }
   public int deleteRegistryValue(RegistryKey registryKey, String name, boolean local64Bit) {
      return internalImpl_.deleteRegistryValue(null, registryKey, name, local64Bit);
   }
   
   /**
    * Overloads taking ServerConnectionInformation pass it through unchanged. The ones without
    * local64Bit again default it to false, mirroring the null-connection group above.
    */
   public int createRegistryKey(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean createParents) {
      return internalImpl_.createRegistryKey(serverConnectionInformation, registryKey, createParents,false);
   }
   public int createRegistryKey(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean createParents, boolean local64Bit) {
      return internalImpl_.createRegistryKey(serverConnectionInformation, registryKey, createParents, local64Bit);
   }
   
   public int createRegistryValue(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, RegistryValue registryValue) {
      return internalImpl_.createRegistryValue(serverConnectionInformation, registryKey, registryValue, false);
   }
   public int createRegistryValue(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, RegistryValue registryValue, boolean local64Bit) {
      return internalImpl_.createRegistryValue(serverConnectionInformation, registryKey, registryValue, local64Bit);
   }
   
   public String[] readRegistrySubkeyNames(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey) {
      return internalImpl_.readRegistrySubkeyNames(serverConnectionInformation, registryKey, false);
   }
   public String[] readRegistrySubkeyNames(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean local64Bit) {
      return internalImpl_.readRegistrySubkeyNames(serverConnectionInformation, registryKey, local64Bit);
   }
   
   public String[] readRegistryValueNames(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey) {
      return internalImpl_.readRegistryValueNames(serverConnectionInformation, registryKey, false);
   }
   public String[] readRegistryValueNames(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean local64Bit) {
      return internalImpl_.readRegistryValueNames(serverConnectionInformation, registryKey, local64Bit);
   }
   
   public RegistryKey readRegistryKey(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean recurse) {
      return internalImpl_.readRegistryKey(serverConnectionInformation, registryKey, recurse, false);
   }
   public RegistryKey readRegistryKey(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean recurse, boolean local64Bit) {
      return internalImpl_.readRegistryKey(serverConnectionInformation, registryKey, recurse, local64Bit);
   }
   
   public RegistryValue readRegistryValue(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, String name) {
      return internalImpl_.readRegistryValue(serverConnectionInformation, registryKey, name, false);
   }
   public RegistryValue readRegistryValue(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, String name, boolean local64Bit) {
      return internalImpl_.readRegistryValue(serverConnectionInformation, registryKey, name, local64Bit);
   }
   
   public int deleteRegistryKey(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean recurse) {
      return internalImpl_.deleteRegistryKey(serverConnectionInformation, registryKey, recurse, false);
   }
   public int deleteRegistryKey(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, boolean recurse, boolean local64Bit) {
      return internalImpl_.deleteRegistryKey(serverConnectionInformation, registryKey, recurse, local64Bit);
   }

   public int deleteRegistryValue(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, String name) {
      return internalImpl_.deleteRegistryValue(serverConnectionInformation, registryKey, name, false);
   }
   /**
    * Last overload: every argument, including local64Bit, is passed through as given.
    */
   public int deleteRegistryValue(ServerConnectionInformation serverConnectionInformation, RegistryKey registryKey, String name, boolean local64Bit) {
      return internalImpl_.deleteRegistryValue(serverConnectionInformation, registryKey, name, local64Bit);
   }
   
}
