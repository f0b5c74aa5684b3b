package com.zaldetra.install.ui;

import com.zaldetra.install.utility.localization.ClassLocalizationListHolder;

/**
 * A container class for the member data of the
 * {@link InstallationPanelDelegateLocalizationMessageHelper} class.
 *
 */
class InstallationPanelDelegateLocalizationMessageHelperData {
  /**
   * The localization list holder.
   */
  ClassLocalizationListHolder<InstallationPanelDelegate>
      localizationListHolder_;
}
