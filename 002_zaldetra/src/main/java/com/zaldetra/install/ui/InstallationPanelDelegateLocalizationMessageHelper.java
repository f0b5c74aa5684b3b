package com.zaldetra.install.ui;

import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;
import com.zaldetra.install.utility.localization.ClassLocalizationListHolder;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The helper class to store, retrieve and remove localization messages
 * registered against panel classes.
 */
public final class InstallationPanelDelegateLocalizationMessageHelper {
  /**
   * Adds a localization message to the class hierarchy.
   *
   * @param clazz   the class with which to associate the localization message.
   * @param message the localization message to add.
   */
  public static void addLocalizationMessage(
      Class<? extends InstallationPanelDelegate> clazz,
      LocalizationMessage message) {
    // Creates the holder lazily, once per context, on the first message registered in that
    // context.
    if (members().localizationListHolder_ == null) {
      members().localizationListHolder_ =
        new ClassLocalizationListHolder<InstallationPanelDelegate>();
    }

    members().localizationListHolder_.addLocalizationMessage(clazz, message);
  }

  /**
   * Removes a localization message from the class hierarchy.
   *
   * @param clazz   the class with which to associate the localization message.
   * @param message the localization message to remove.
   */
  public static void removeLocalizationMessage(
      Class<? extends InstallationPanelDelegate> clazz,
      LocalizationMessage message) {
    // When no holder exists in this context yet there is nothing to remove, so the call does
    // nothing.
    if (members().localizationListHolder_ != null) {
      members().localizationListHolder_.removeLocalizationMessage(clazz,
        message);
    }
  }

  /**
   * Removes all localization messages from the class.
   *
   * @param clazz the class with which to clean the localization messages.
   */
  public static void clearLocalizationMessages(
      Class<? extends InstallationPanelDelegate> clazz) {
    if (members().localizationListHolder_ != null) {
      members().localizationListHolder_.clearLocalizationMessages(clazz);
    }
  }

  /**
   * Removes all localization messages from the hierarchy.
   */
  public static void clearAllLocalizationMessages() {
    if (members().localizationListHolder_ != null) {
      members().localizationListHolder_.clearAllLocalizationMessages();
    }
  }

  /**
   * Gets the localization message list associated with the class.
   *
   * @param  clazz the class that was used to register the messages.
   * @return the localization message list associated with the class.
   */
  public static LocalizationList getLocalizationMessages(
      Class<? extends InstallationPanelDelegate> clazz) {
    // Returns null, not an empty list, when no message has ever been registered in the current
    // context.
    LocalizationList result = null;

    if (members().localizationListHolder_ != null) {
      result = members().localizationListHolder_.getLocalizationMessages(clazz);
    }

    return result;
  }

  /**
   * Gets the localization message list associated with the class.
   *
   * @param  clazz           the class that was used to register the messages.
   * @param  exactClassMatch <code>true</code> for only messages registered
   *                         with the exact class; <code>false</code> for
   *                         messages registered with the exact class and
   *                         messages registered against the parent classes.
   * @return the localization message list associated with the class.
   */
  public static LocalizationList getLocalizationMessages(
      Class<? extends InstallationPanelDelegate> clazz,
      boolean exactClassMatch) {
    LocalizationList result = null;

    if (members().localizationListHolder_ != null) {
      result = members().localizationListHolder_.getLocalizationMessages(clazz,
        exactClassMatch);
    }

    return result;
  }

  /**
   * Gets the key set for which messages are registered.
   *
   * @return the key set for which messages are registered.
   */
  public static Set<Class<? extends InstallationPanelDelegate>> keySet() {
    // Returns null when no holder exists in the current context; callers must check before
    // iterating.
    Set<Class<? extends InstallationPanelDelegate>> result = null;

    if (members().localizationListHolder_ != null) {
      result = members().localizationListHolder_.keySet();
    }

    return result;
  }

  /**
   * Gets the localization list holder. If it does not exist, one will be
   * created.
   *
   * @return the localization list holder.
   */
  public static ClassLocalizationListHolder<InstallationPanelDelegate>
      getClassLocalizationListHolder() {
    // Unlike the getters, this creates the holder when absent, so it never returns null.
    if (members().localizationListHolder_ == null) {
      members().localizationListHolder_ =
        new ClassLocalizationListHolder<InstallationPanelDelegate>();
    }

    return members().localizationListHolder_;
  }

  /**
   * Sets/injects the localization list holder.
   */
  public static void setClassLocalizationListHolder(
      ClassLocalizationListHolder<InstallationPanelDelegate>
          localizationListHolder) {
    // Replaces the holder for the current context only; null clears it, and the next add creates a
    // fresh one.
    members().localizationListHolder_ = localizationListHolder;
  }

  /**
   * Registers a new locator used to find the context of the member data.
   *
   * @param   locator the locator to store.
   */
  public static void registerContextLocator(ContextLocator locator) {
    // Changes the context for all later calls; data already stored under an earlier context stays
    // in the map but is no longer reached.
    locator_ = locator;
  }

  /**
   * Private constructor to prevent instantiation.
   */
  private InstallationPanelDelegateLocalizationMessageHelper() {
  }

  /**
   * Gets the member data of the current context.
   *
   * @return the member data.
   */
  private static InstallationPanelDelegateLocalizationMessageHelperData
      members() {
    // Member data is kept per context object so that separate contexts do not share registered
    // messages.
    Object context = locator_.findContext();

    // The check and the put are separate calls on the synchronized map, so two threads on a new
    // context may each create data, and the later put replaces the earlier one.
    if (!members_.containsKey(context)) {
      members_.put(context, new InstallationPanelDelegateLocalizationMessageHelperData());
    }

    return members_.get(context);
  }

  /**
   * The member data of this static class, per context.
   */
  private static Map<Object, InstallationPanelDelegateLocalizationMessageHelperData>
      members_;

  /**
   * The locator of the current context.
   */
  private static ContextLocator locator_ = new SingleContextLocator();

  static {
    // The map is synchronized and allows a null key, which HashMap supports.
    members_ = Collections.synchronizedMap(
      new HashMap<Object, InstallationPanelDelegateLocalizationMessageHelperData>());
    // Pre-creates data for the null context so a locator that returns null always finds an entry.
    members_.put(null, new InstallationPanelDelegateLocalizationMessageHelperData());
  }
}
