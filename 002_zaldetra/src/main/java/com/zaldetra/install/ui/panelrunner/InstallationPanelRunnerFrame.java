package com.zaldetra.install.ui.panelrunner;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.product.base.ui.InstallPreviewInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.UninstallPreviewInstallationPanelDelegate;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.InstallationTaskListener;
import com.zaldetra.install.task.configuration.InstallationTaskConfigurationProvider;
import com.zaldetra.install.ui.BaseInstallationFrame;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Wizard frame that steps through a list of panel delegates in order, optionally skipping those
 * whose conditions fail. It lays out its own Back, Next, Cancel and Finish buttons by absolute
 * position in either the modern or the classic style.
 */
public class InstallationPanelRunnerFrame extends BaseInstallationFrame 
                                          implements ConfigurationConstants, ActionListener, LogEventListener {

  private static final long serialVersionUID = 1L;

  public static final String BACK_COMMAND = "BACK";

  public static final String NEXT_COMMAND = "NEXT";

  public static final String CANCEL_COMMAND = "CANCEL";

  public static final String FINISH_COMMAND = "FINISH";

  /**
   * The value 100 is not one of LEFT, TOP_CENTER or TOP_LEFT, so it takes the non-oriented image
   * branches in initializeUI, update and getWizardImageLabelBounds.
   */
  public static final int BACKGROUND = 100;

  /**
   * Wizard image orientations. Any other value is handled as a plain or resizable background image
   * rather than a positioned one.
   */
  public static final int LEFT = 1, TOP_CENTER = 2, TOP_LEFT = 3;

  private static final String BUTTON_BACK_CLASSIC_MESSAGE = "installationPanelRunner.buttonBack.classic";

  private static final String BUTTON_BACK_CLASSIC_MNEMONIC = "installationPanelRunner.buttonBack.classic.mnemonic";

  private static final String BUTTON_NEXT_CLASSIC_MESSAGE = "installationPanelRunner.buttonNext.classic";

  private static final String BUTTON_NEXT_CLASSIC_MNEMONIC = "installationPanelRunner.buttonNext.classic.mnemonic";

  private static final String BUTTON_CANCEL_CLASSIC_MESSAGE = "installationPanelRunner.buttonCancel.classic";

  private static final String BUTTON_CANCEL_CLASSIC_MNEMONIC = "installationPanelRunner.buttonCancel.classic.mnemonic";

  private static final String BUTTON_FINISH_CLASSIC_MESSAGE = "installationPanelRunner.buttonFinish.classic";

  private static final String BUTTON_FINISH_CLASSIC_MNEMONIC = "installationPanelRunner.buttonFinish.classic.mnemonic";

  private static final String BUTTON_BACK_MODERN_MESSAGE = "installationPanelRunner.buttonBack.modern";

  private static final String BUTTON_BACK_MODERN_MNEMONIC = "installationPanelRunner.buttonBack.modern.mnemonic";

  private static final String BUTTON_NEXT_MODERN_MESSAGE = "installationPanelRunner.buttonNext.modern";

  private static final String BUTTON_NEXT_MODERN_MNEMONIC = "installationPanelRunner.buttonNext.modern.mnemonic";

  private static final String BUTTON_INSTALL_MODERN_MESSAGE = "installationPanelRunner.buttonInstall.modern";

  private static final String BUTTON_INSTALL_MODERN_MNEMONIC = "installationPanelRunner.buttonInstall.modern.mnemonic";

  private static final String BUTTON_UNINSTALL_MODERN_MESSAGE = "installationPanelRunner.buttonUninstall.modern";

  private static final String BUTTON_UNINSTALL_MODERN_MNEMONIC = "installationPanelRunner.buttonUninstall.modern.mnemonic";

  private static final String BUTTON_CANCEL_MODERN_MESSAGE = "installationPanelRunner.buttonCancel.modern";

  private static final String BUTTON_CANCEL_MODERN_MNEMONIC = "installationPanelRunner.buttonCancel.modern.mnemonic";

  private static final String BUTTON_FINISH_MODERN_MESSAGE = "installationPanelRunner.buttonFinish.modern";

  private static final String BUTTON_FINISH_MODERN_MNEMONIC = "installationPanelRunner.buttonFinish.modern.mnemonic";

  private static final int BASE_TOP_MODERN = 10;

  private static final int BASE_TOP_CLASSIC = 10;

  private static final int BASE_LEFT_MODERN = 10;

  private static final int BASE_LEFT_CLASSIC = 10;

  private static final int BASE_BOTTOM_MODERN = 20;

  /**
   * The classic bottom margin is larger than the modern one because the classic button row sits
   * this far above the frame bottom.
   */
  private static final int BASE_BOTTOM_CLASSIC = 42;

  private static final int BASE_RIGHT_MODERN = 20;

  private static final int BASE_RIGHT_CLASSIC = 5;

  private static final int BUTTON_PANEL_SEPARATION = 20;

  private static final int BUTTON_WIDTH_CLASSIC = 95;

  private static final int BUTTON_WIDTH_MODERN = 130;

  private static final int BUTTON_HEIGHT_CLASSIC = 25;

  private static final int BUTTON_HEIGHT_MODERN = 25;

  private static final int CANCEL_BUTTON_SEPARATION_CLASSIC = 10;

  private static final int BACK_NEXT_BUTTON_SEPARATION_MODERN = 10;

  // The task builder provided by the caller.
  private InstallationTaskBuilder taskBuilder_;

  // The task listener provided by the caller.
  private InstallationTaskListener taskListener_;

  // The panel builder that will be used to create the inner panels.
  private InstallationPanelBuilder panelBuilder_;

  // The configuration provider that will provide the configurations
  // to use for the operation being performed.
  private InstallationTaskConfigurationProvider configurationProvider_;

  // The UI properties to use when initializing the UI.
  private InstallationPanelRunnerUIProperties uiProperties_;

  // The width of the frame.
  private int width_;

  // The height of the frame.
  private int height_;

  // The size of the inner panel.
  private Dimension innerPanelSize_;

  // A boolean that indicates that we should check to see if
  // we should show the current panel.
  private boolean checkPanelConditions_;

  // The ordered list of panel delegates to display.
  private List<String> classNames_;

  // The instantiated list of installation panel delegates.
  private Object[] classes_;

  /**
   * Creates a new InstallationPanelRunnerFrame instance.
   * 
   * @param taskBuilder The task builder.
   * @param taskListener The task listener.
   * @param panelBuilder The builder that will be used to build panels.
   * @param configurationProvider The configuration provider that will be used
   *          to provide the configurations used for the operation being
   *          performed.
   * @param uiProperties The properties that will be used to initialize the UI.
   * @param checkPanelConditions <c>true</c> if we should check to see if
   *          we should skip a panel.
   * @param classNames An ordered list of class names to show in the runner.
   */
  public InstallationPanelRunnerFrame(InstallationTaskBuilder taskBuilder,
                                      InstallationTaskListener taskListener,
                                      InstallationPanelBuilder panelBuilder,
                                      InstallationTaskConfigurationProvider configurationProvider,
                                      InstallationPanelRunnerUIProperties uiProperties,
                                      boolean checkPanelConditions,
                                      List<String> classNames) {
    super(uiProperties.getTitle(),
          uiProperties.getWidth(),
          uiProperties.getHeight(),
          uiProperties.getFrameResizable(),
          uiProperties.getBackgroundInsets());

    taskBuilder_ = taskBuilder;
    taskListener_ = taskListener;
    panelBuilder_ = panelBuilder;
    configurationProvider_ = configurationProvider;
    uiProperties_ = uiProperties;
    checkPanelConditions_ = checkPanelConditions;
    classNames_ = classNames;

    // Try to create the classes.
    try {
      // A failure here is only logged, so construction still goes on to build the UI. classes_ is
      // allocated before the loop, so entries after a failing class stay null.
      initializeClasses();
    } catch (Throwable t) {
      Log.getInstance().logThrowable(this, "Error initializing classes", null,
          t);
    }

    // The UI must exist before showNextPanel, because that method sets visibility and text on the
    // buttons that setupButtons creates.
    initializeUI();
    // classIndex_ starts at -1, so this first call moves to the first panel whose conditions are
    // met.
    showNextPanel();

    setVisible(true);
    setSize(getSize());
  }

  /**
   * Returns the message bundle to use.
   * 
   * @return The message bundle to use.
   */
  @Override
  public String getMessageBundle() {
    return "CommonMessages";
  }

  /**
   * Sets the navigation options according to the values provided.
   * 
   * @param options The navigation options to use.  This is a bitvector.
   */
  public void setNavigationOptions(int options) {
    // Bit mask from the delegate: 1 is Back, 2 is Next, 4 is Cancel and 8 is Finish. For example,
    // 6 enables Next and Cancel and disables Back and Finish. Every button is set on each call, so
    // a cleared bit always disables its button.
    if ((options & 1) > 0)
      backButton_.setEnabled(true);
    else
      backButton_.setEnabled(false);

    if ((options & 2) > 0)
      nextButton_.setEnabled(true);
    else
      nextButton_.setEnabled(false);

    if ((options & 4) > 0)
      cancelButton_.setEnabled(true);
    else
      cancelButton_.setEnabled(false);

    if ((options & 8) > 0)
      finishButton_.setEnabled(true);
    else
      finishButton_.setEnabled(false);
  }

  /**
   * Updates the frame.
   */
  @Override
  public void update(Graphics g) {
    int wizardImageOrientation = uiProperties_.getWizardImageOrientation();
    // For the three positioned image orientations this repaints without going through the
    // superclass update.
    if (wizardImageOrientation == InstallationPanelRunnerFrame.TOP_CENTER
        || wizardImageOrientation == InstallationPanelRunnerFrame.LEFT
        || wizardImageOrientation == InstallationPanelRunnerFrame.TOP_LEFT)
      paint(g);
    else
      super.update(g);
  }

  /**
   * Performs the action for the provided action event.
   * 
   * @param event The action event to perform.
   */
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();

    // Commands are matched against the action commands assigned in setupButtons.
    if (command.equals(BACK_COMMAND))
      showPreviousPanel();

    else if (command.equals(NEXT_COMMAND))
      showNextPanel();

    else if (command.equals(CANCEL_COMMAND))
      System.exit(0);

    else if (command.equals(FINISH_COMMAND))
      System.exit(0);

  }

  /**
   * Handles a log event.
   * 
   * @param event The event to handle.
   */
  public void logEvent(LogEvent event) {}

  /**
   * Handles a throwable log event.
   * 
   * @param event The event to handle.
   */
  public void throwableLogEvent(ThrowableLogEvent event) {}

  /**
   * Handles a progress log event.
   * 
   * @param event The event to handle.
   */
  public void progressLogEvent(ProgressLogEvent event) {}

  /**
   * Localizes the specified key from the specified message bundle.
   * 
   * @param messageBundle The message bundle name.
   * @param resourceKey The key to localize from the message bundle.
   * 
   * @return The localized message, or the key name if the key cannot be found.
   */
  @Override
  public String localizeMessage(String messageBundle, String resourceKey) {
    String result;
    try {
      // If this is a localization message, parse it
      LocalizationMessage localizationMessage = LocalizationMessage.parseLocalizationMessage(resourceKey);
      // The key is first tried as a structured localization message. If parsing or evaluation
      // throws, the key is looked up directly in the bundle instead.
      result = localizationMessage.evaluate(messageBundle);

    } catch (Throwable t) {
      // Use the regular localization function
      result = LocalizationHelper.localizeMessage(messageBundle, resourceKey);
    }

    // Equality with the key is taken to mean the lookup failed. That case is logged but the key is
    // still returned as the text.
    if (result.equals(resourceKey)) {
      Log.getInstance().logInfoMessage(this, Level.INFO.getName(),
          "Unable to localize [" + resourceKey + "]");
    }
    return result;
  }

  /**
   * Sizes the children components in this frame.
   * 
   * @param d The size of the frame.
   */
  @Override
  protected void sizeChildren(Dimension d) {
    width_ = d.width;
    height_ = d.height;

    // The inner panel size is recomputed from the new frame size before the buttons are
    // repositioned against the same size.
    innerPanelSize_ = calculatePanelDimension();
    setupButtons();

    // Before the first panel is chosen there is nothing to re-lay out, so only the buttons are
    // moved.
    if (currentInstallationDelegate_ != null) {
      showInnerPanel();
    }
  }

  /**
   * Returns the back button message.
   * 
   * @return The back button message.
   */
  protected String getBackButtonMessage() {
    String key = BUTTON_BACK_CLASSIC_MESSAGE;

    // UI_STYLE defaults to modern. Any value other than UI_STYLE_MODERN selects the classic keys.
    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_BACK_MODERN_MESSAGE;
    }

    return localizeMessage(getMessageBundle(), key);
  }

  /**
   * Returns the back button mnemonic.
   * 
   * @return The back button mnemonic.
   */
  protected int getBackButtonMnemonic() {
    String key = BUTTON_BACK_CLASSIC_MNEMONIC;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_BACK_MODERN_MNEMONIC;
    }

    return localizeMnemonic(getMessageBundle(), key);
  }

  /**
   * Returns the next button message.
   * 
   * @return The next button message.
   */
  protected String getNextButtonMessage() {
    String key = BUTTON_NEXT_CLASSIC_MESSAGE;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      // In the modern style the Next button is relabelled Install or Uninstall on the preview
      // panels. This depends on currentInstallationDelegate_, so callers must set the delegate
      // before asking for the text.
      key = BUTTON_NEXT_MODERN_MESSAGE;

      // Show the install or uninstall button.
      if (currentInstallationDelegate_ != null) {
        if (currentInstallationDelegate_ instanceof InstallPreviewInstallationPanelDelegate) {
          key = BUTTON_INSTALL_MODERN_MESSAGE;
        } else if (currentInstallationDelegate_ instanceof UninstallPreviewInstallationPanelDelegate) {
          key = BUTTON_UNINSTALL_MODERN_MESSAGE;
        }
      }
    }

    return localizeMessage(getMessageBundle(), key);
  }

  /**
   * Returns the next button mnemonic.
   * 
   * @return The next button mnemonic.
   */
  protected int getNextButtonMnemonic() {
    String key = BUTTON_NEXT_CLASSIC_MNEMONIC;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      // The mnemonic must follow the same key choice as getNextButtonMessage so that the label and
      // the shortcut stay matched.
      key = BUTTON_NEXT_MODERN_MNEMONIC;

      // Show the install or uninstall button.
      if (currentInstallationDelegate_ != null) {
        if (currentInstallationDelegate_ instanceof InstallPreviewInstallationPanelDelegate) {
          key = BUTTON_INSTALL_MODERN_MNEMONIC;
        } else if (currentInstallationDelegate_ instanceof UninstallPreviewInstallationPanelDelegate) {
          key = BUTTON_UNINSTALL_MODERN_MNEMONIC;
        }
      }
    }

    return localizeMnemonic(getMessageBundle(), key);
  }

  /**
   * Returns the cancel button message.
   * 
   * @return The cancel button message.
   */
  protected String getCancelButtonMessage() {
    String key = BUTTON_CANCEL_CLASSIC_MESSAGE;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_CANCEL_MODERN_MESSAGE;
    }

    return localizeMessage(getMessageBundle(), key);
  }

  /**
   * Returns the cancel button mnemonic.
   * 
   * @return The cancel button mnemonic.
   */
  protected int getCancelButtonMnemonic() {
    String key = BUTTON_CANCEL_CLASSIC_MNEMONIC;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_CANCEL_MODERN_MNEMONIC;
    }

    return localizeMnemonic(getMessageBundle(), key);
  }

  /**
   * Returns the finish button message.
   * 
   * @return The finish button message.
   */
  protected String getFinishButtonMessage() {
    String key = BUTTON_FINISH_CLASSIC_MESSAGE;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_FINISH_MODERN_MESSAGE;
    }

    return localizeMessage(getMessageBundle(), key);
  }

  /**
   * Returns the finish button mnemonic.
   * 
   * @return The finish button mnemonic.
   */
  protected int getFinishButtonMnemonic() {
    String key = BUTTON_FINISH_CLASSIC_MNEMONIC;

    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_FINISH_MODERN_MNEMONIC;
    }

    return localizeMnemonic(getMessageBundle(), key);
  }

  /**
   * Initializes the classes.
   * 
   * @throws Exception If an error occurs.
   */
  private void initializeClasses() throws Exception {
    // One slot per class name, in list order. The index in this array is the panel order used by
    // classIndex_.
    classes_ = new Object[classNames_.size()];
    Iterator<String> iter = classNames_.iterator();
    int i = 0;

    while (iter.hasNext()) {
      String className = iter.next();
      Class<?> clazz = Class.forName(className);
      // Each class needs a no-argument constructor. A class that is not an
      // InstallationPanelDelegate stops the loop, so later names are never instantiated.
      Object obj = clazz.newInstance();

      if (obj instanceof InstallationPanelDelegate)
        ((InstallationPanelDelegate) obj).setBuilder(panelBuilder_);
      else {
        throw new Exception(className
            + " is not an instance of InstallationPanelDelegate");
      }

      classes_[i] = obj;
      i++;
    }
  }

  /**
   * Returns <c>true</c> if the panel conditions are met.
   * 
   * @param delegate The delegate that we are checking.
   * 
   * @return <c>true</c> if the conditions are met.
   */
  private boolean conditionsMet(InstallationPanelDelegate delegate) {
    boolean result = true;

    String majorInstallationState = InstallationStateHelper.getMajorInstallationState();

    // If we failed installation or uninstallation, we want to check
    // to see if we should skip.
    if (EqualsHelper.nullableEquals(majorInstallationState,
        "INSTALL_MAJOR_INSTALLATION_STATE")) {
      if (InstallationStateHelper.hasInstallFailed()) {
        result = !delegate.skipOnFeatureInstallFailure();
      }
    } else if (EqualsHelper.nullableEquals(majorInstallationState,
        "UNINSTALL_MAJOR_INSTALLATION_STATE")) {
      if (InstallationStateHelper.hasUninstallFailed()) {
        result = !delegate.skipOnFeatureUninstallFailure();
      }
    }

    if (result) {
      result = delegate.conditionsMet();
    }

    return result;
  }

  /**
   * Shows the next panel.
   * 
   * @return <c>true</c> if we moved to the next panel, <c>false</c> otherwise.
   */
  private boolean showNextPanel() {
    boolean result = false;

    // The loop walks forward past panels whose conditions fail. It stops at the first panel shown,
    // or at the last index. It returns false if no later panel qualifies.
    while (classIndex_ < classes_.length - 1 && result == false) {
      classIndex_++;

      InstallationPanelDelegate delegate = (InstallationPanelDelegate) classes_[classIndex_];
      // The builder and both configurations are refreshed on every visit, so a panel always sees
      // the provider's current configurations, even when it was shown before.
      delegate.setBuilder(panelBuilder_);
      delegate.setInstalledConfiguration(configurationProvider_.getInstalledConfiguration());
      delegate.setInstallingConfiguration(configurationProvider_.getInstallingConfiguration());

      // Make sure that the conditions are met.
      boolean showPanel = true;
      if (checkPanelConditions_) {
        showPanel = conditionsMet(delegate);
      }

      if (showPanel) {
        // Show the finish button if this is the last class.
        if (classIndex_ == classes_.length - 1) {
          String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
          if (uiStyle.equals("UI_STYLE_MODERN")) {
            nextButton_.setVisible(false);
          } else {
            cancelButton_.setVisible(false);
          }
          finishButton_.setVisible(true);
        } else {
          String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
          if (uiStyle.equals("UI_STYLE_MODERN")) {
            nextButton_.setVisible(true);
          } else {
            cancelButton_.setVisible(true);
          }
          finishButton_.setVisible(false);
        }

        // Do some panel cleanup that needs to occur
        // when we leave a panel.
        if (currentInstallationDelegate_ != null) {
          // The outgoing delegate gets leavePanel before it is replaced. Going backwards calls
          // previousPanel instead.
          currentInstallationDelegate_.leavePanel();
        }
        // This must be assigned before the button text is refreshed, because the Next label
        // depends on the current delegate.
        currentInstallationDelegate_ = delegate;

        // Update the next button (for the install / uninstall buttons)
        nextButton_.setText(getNextButtonMessage());
        nextButton_.setMnemonic(getNextButtonMnemonic());

        // Show the inner panel.
        showInnerPanel();

        result = true;
      }
    }

    return result;
  }

  /**
   * Shows the previous panel.
   * 
   * @return <c>true</c> if we moved to the previous panel, <c>false</c>
   *         otherwise.
   */
  private boolean showPreviousPanel() {
    boolean result = false;

    // This mirrors showNextPanel but walks backwards, skipping panels whose conditions fail. It
    // stops at index 0 and shows Next or Cancel again in place of Finish.
    while (classIndex_ > 0 && result == false) {
      classIndex_--;

      InstallationPanelDelegate delegate = (InstallationPanelDelegate) classes_[classIndex_];
      delegate.setBuilder(panelBuilder_);
      delegate.setInstalledConfiguration(configurationProvider_.getInstalledConfiguration());
      delegate.setInstallingConfiguration(configurationProvider_.getInstallingConfiguration());

      // Make sure that the conditions are met.
      boolean showPanel = true;
      if (checkPanelConditions_) {
        showPanel = conditionsMet(delegate);
      }

      if (showPanel) {
        String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
        if (uiStyle.equals("UI_STYLE_MODERN")) {
          nextButton_.setVisible(true);
        } else {
          cancelButton_.setVisible(true);
        }
        finishButton_.setVisible(false);

        // Do some panel cleanup that needs to occur
        // when we leave a panel.
        if (currentInstallationDelegate_ != null) {
          currentInstallationDelegate_.previousPanel();
        }
        currentInstallationDelegate_ = delegate;

        // Update the next button
        nextButton_.setText(getNextButtonMessage());
        nextButton_.setMnemonic(getNextButtonMnemonic());

        // Show the inner panel.
        showInnerPanel();

        result = true;
      }
    }

    return result;
  }

  /**
   * Shows the current inner panel.
   */
  private void showInnerPanel() {
    try {
      Container contentPane = getContentPane();
      // The image box is removed and added again after the new inner panel. With a null layout,
      // later-added components paint underneath, so this keeps the image behind the panel.
      contentPane.remove(boxWizardImageLabel_);

      // Update the navigation options.
      setNavigationOptions(currentInstallationDelegate_.getNavigationOptions());

      // Remove the old inner panel and clean out
      // the container panel.
      contentPane.remove(innerPanel_);

      // Get the new panel to add.
      JComponent swingPanel = currentInstallationDelegate_.getSwingPanel();

      // If not showing the installer panel border, remove the border completely.
      // Otherwise show a beveled border.
      if (uiProperties_.getShowInstallerPanelBorder()) {
        swingPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      } else {
        swingPanel.setBorder(null);
      }
      // The panel stays hidden while its bounds, size and contents are set, and is shown only at
      // the end.
      swingPanel.setVisible(false);

      contentPane.add(swingPanel);
      innerPanel_ = swingPanel;

      // Set the inner panel bounds.
      String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");
      int top;
      if (uiStyle.equals("UI_STYLE_MODERN"))
        top = BASE_TOP_MODERN;
      else
        top = BASE_TOP_CLASSIC;
      // The panel is offset by the background insets plus the style's top margin, and sized from
      // innerPanelSize_, which sizeChildren and initializeUI compute.
      innerPanel_.setBounds(backgroundInsets_.left,
          top + backgroundInsets_.top,
          innerPanelSize_.width,
          innerPanelSize_.height);

      contentPane.add(boxWizardImageLabel_);

      // Set the wizard image box bounds.
      Dimension d = getSize();
      boxWizardImageLabel_.setBounds(0, 0, d.width, d.height);

      // Set the wizard image label bounds.
      wizardImageLabel_.setBounds(getWizardImageLabelBounds());

      // Refresh the panel
      currentInstallationDelegate_.setRefreshed(false);

      // Set the size of the inner swing panel
      currentInstallationDelegate_.setSize(innerPanelSize_);

      // Make sure that the panel is updated.
      currentInstallationDelegate_.updatePanel();

      // Now, show the new panel.
      swingPanel.setVisible(true);

    } catch (Throwable t) {
      // Any failure while swapping panels is logged with the delegate class name, and the frame
      // keeps whatever state it reached.
      Log.getInstance().logThrowable(this,
          "Failed to show inner panel",
          currentInstallationDelegate_ == null
              ? null
              : currentInstallationDelegate_.getClass().getName(), t);
    }
  }

  /**
   * Sets up the buttons in the container panel.
   */
  private void setupButtons() {
    // setupButtons may run on every resize. The buttons are created and added only once, and are
    // only repositioned on later calls.
    JPanel panel = (JPanel) getContentPane();
    Insets insets;

    // Determine the buttons according to the UI style
    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");

    // Retrieve the frame insets
    if (uiProperties_ != null)
      insets = uiProperties_.getBackgroundInsets();
    else
      insets = new Insets(0, 0, 0, 0);

    if (panel != null) {
      Font buttonFont = new Font("SansSerif", Font.PLAIN, 12);

      // Add the back button, if not yet set
      if (backButton_ == null) {
        backButton_ = SwingHelper.makeJButton();
        backButton_.setText(getBackButtonMessage());
        backButton_.setMnemonic(getBackButtonMnemonic());
        backButton_.setFont(buttonFont);
        backButton_.setActionCommand(BACK_COMMAND);
        backButton_.addActionListener(this);
        panel.add(backButton_);
      }

      // Add the next button, if not yet set
      if (nextButton_ == null) {
        nextButton_ = SwingHelper.makeJButton();
        nextButton_.setText(getNextButtonMessage());
        nextButton_.setMnemonic(getNextButtonMnemonic());
        nextButton_.setFont(buttonFont);
        nextButton_.setActionCommand(NEXT_COMMAND);
        nextButton_.addActionListener(this);
        panel.add(nextButton_);
      }

      // Add the cancel button, if not yet set
      if (cancelButton_ == null) {
        cancelButton_ = SwingHelper.makeJButton();
        cancelButton_.setText(getCancelButtonMessage());
        cancelButton_.setMnemonic(getCancelButtonMnemonic());
        cancelButton_.setFont(buttonFont);
        cancelButton_.setActionCommand(CANCEL_COMMAND);
        cancelButton_.addActionListener(this);
        panel.add(cancelButton_);
      }

      // Add the finished button, if not yet set
      if (finishButton_ == null) {
        finishButton_ = SwingHelper.makeJButton();
        finishButton_.setText(getFinishButtonMessage());
        finishButton_.setMnemonic(getFinishButtonMnemonic());
        finishButton_.setFont(buttonFont);
        finishButton_.setActionCommand(FINISH_COMMAND);
        finishButton_.addActionListener(this);
        panel.add(finishButton_);
      }

      // Set the location of the buttons
      Dimension size = panel.getSize();

      if (uiStyle.equals("UI_STYLE_MODERN")) {
        int x = BASE_LEFT_MODERN;

        // When insets are present, the modern Cancel button is placed at the left inset instead of
        // BASE_LEFT_MODERN.
        if (insets != null)
          x = insets.left;

        // For an 800x600 content pane, y = 600 - 25 - 20 = 555.
        int y = size.height - BUTTON_HEIGHT_MODERN - BUTTON_PANEL_SEPARATION;
        cancelButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);

        // For width 800: x = 800 - 260 - 20 - 20 + 10 = 510 for Back. Next is at 650 and ends at
        // 780, which leaves 20 pixels on the right.
        x = size.width
            - 2 * BUTTON_WIDTH_MODERN
            - BUTTON_PANEL_SEPARATION
            - BASE_RIGHT_MODERN
            + BACK_NEXT_BUTTON_SEPARATION_MODERN;
        backButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);

        x += BUTTON_WIDTH_MODERN + BACK_NEXT_BUTTON_SEPARATION_MODERN;
        nextButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);

        // Finish shares Next's bounds, and showNextPanel shows only one of the two.
        finishButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);
      } else {
        // For width 800: x = 800 - 285 - 10 - 5 - 10 = 490 for Back. Next is at 585 and Cancel at
        // 690, ending at 785. y = 600 - 25 - 42 = 533.
        int x = size.width
            - BUTTON_WIDTH_CLASSIC
            * 3
            - BASE_LEFT_CLASSIC
            - BASE_RIGHT_CLASSIC
            - CANCEL_BUTTON_SEPARATION_CLASSIC;
        int y = size.height - BUTTON_HEIGHT_CLASSIC - BASE_BOTTOM_CLASSIC;
        backButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

        x += BUTTON_WIDTH_CLASSIC;
        nextButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

        x += BUTTON_WIDTH_CLASSIC + CANCEL_BUTTON_SEPARATION_CLASSIC;
        cancelButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

        // Finish shares Cancel's bounds in the classic style, and the two are swapped on the last
        // panel.
        finishButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);
      }
    }
  }

  /**
   * Calculates the dimensions of the panel to display.
   * 
   * @return The dimension of the panel.
   * @see #sizeChildren(Dimension)
   */
  private Dimension calculatePanelDimension() {
    Dimension size = new Dimension(width_, height_);
    Insets insets = backgroundInsets_;
    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_MODERN");

    // If no insets are in place, use default values
    if (insets == null) {
      if (uiStyle.equals("UI_STYLE_MODERN"))
        insets = new Insets(BASE_TOP_MODERN,
            BASE_LEFT_MODERN,
            BASE_BOTTOM_MODERN,
            BASE_RIGHT_MODERN);
      else
        insets = new Insets(BASE_TOP_CLASSIC,
            BASE_LEFT_CLASSIC,
            BASE_BOTTOM_CLASSIC,
            BASE_RIGHT_CLASSIC);
    }

    // Calculate the inner panel area
    int width = size.width - insets.left - insets.right;
    // Modern example with default insets on 800x600: width = 800 - 10 - 20 - 30 = 740, and height
    // = 600 - 10 - 20 - 20 - 55 = 495. The result can be negative for very small frames.
    int height = size.height - insets.top
        - insets.bottom
        - BUTTON_PANEL_SEPARATION;

    if (uiStyle.equals("UI_STYLE_MODERN")) {
      // Modern: leave room for the button row and the base margins
      height -= (BUTTON_HEIGHT_MODERN + BUTTON_PANEL_SEPARATION + BASE_TOP_MODERN);
      width -= (BASE_RIGHT_MODERN + BASE_LEFT_MODERN);
    } else {
      // Classic: leave room for the button row and the base margins
      height -= (BUTTON_HEIGHT_CLASSIC + BASE_BOTTOM_CLASSIC + BASE_TOP_CLASSIC);
      width -= (BASE_RIGHT_CLASSIC + BASE_LEFT_CLASSIC);
    }

    return new Dimension(width, height);
  }

  /**
   * Initializes the UI components.
   */
  private void initializeUI() {
    setIconImage(uiProperties_.getWizardIconSource());
    wizardImageLabel_ = SwingHelper.makeJLabel();
    boxWizardImageLabel_ = SwingHelper.makeBox(BoxLayout.X_AXIS);

    // The box is arranged by orientation. LEFT centres the image vertically, TOP_CENTER centres it
    // horizontally, and TOP_LEFT pins it to the corner.
    if (uiProperties_.getWizardImageOrientation() == InstallationPanelRunnerFrame.LEFT) {
      Box box2 = SwingHelper.makeBox(BoxLayout.Y_AXIS);
      box2.add(Box.createVerticalGlue());
      box2.add(wizardImageLabel_);
      box2.add(Box.createVerticalGlue());
      boxWizardImageLabel_.add(box2);
      boxWizardImageLabel_.add(Box.createHorizontalGlue());
    } else if (uiProperties_.getWizardImageOrientation() == InstallationPanelRunnerFrame.TOP_CENTER) {
      boxWizardImageLabel_.add(Box.createHorizontalGlue());

      Box box2 = SwingHelper.makeBox(BoxLayout.Y_AXIS);
      box2.add(wizardImageLabel_);
      box2.add(Box.createVerticalGlue());
      boxWizardImageLabel_.add(box2);

      boxWizardImageLabel_.add(Box.createHorizontalGlue());
    } else if (uiProperties_.getWizardImageOrientation() == InstallationPanelRunnerFrame.TOP_LEFT) {
      Box box2 = SwingHelper.makeBox(BoxLayout.Y_AXIS);
      box2.add(wizardImageLabel_);
      box2.add(Box.createVerticalGlue());
      boxWizardImageLabel_.add(box2);
      boxWizardImageLabel_.add(Box.createHorizontalGlue());
    } else if (isResizable() && !WindowsOperatingSystemFamily.isMember(os_)) {
      // The resizable layout is only used on non-Windows platforms.
      Box box2 = SwingHelper.makeBox(BoxLayout.Y_AXIS);

      box2.add(wizardImageLabel_);
      box2.add(Box.createVerticalGlue());
      boxWizardImageLabel_.add(box2);
      boxWizardImageLabel_.add(Box.createHorizontalGlue());
    } else {
      boxWizardImageLabel_.add(wizardImageLabel_);
    }

    Container contentPane = getContentPane();
    // Content-pane settings are applied first. The layout is then set to null so that every child
    // is positioned by explicit setBounds calls.
    contentPane.setLayout(new BorderLayout(0, 0));
    contentPane.setFont(uiProperties_.getFont());
    contentPane.setBackground(uiProperties_.getBackgroundColor());
    contentPane.setForeground(uiProperties_.getForegroundColor());
    contentPane.setLayout(null);

    innerPanel_ = SwingHelper.makeJPanel();
    innerPanel_.setBackground(uiProperties_.getBackgroundColor());
    innerPanel_.setForeground(uiProperties_.getForegroundColor());

    // If not showing the installer panel border, remove the border completely.
    // Otherwise show a beveled border.
    if (uiProperties_.getShowInstallerPanelBorder()) {
      innerPanel_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    } else {
      innerPanel_.setBorder(null);
    }

    contentPane.add(innerPanel_);

    // A negative width or height stands for the full screen size in that dimension.
    width_ = uiProperties_.getWidth();
    height_ = uiProperties_.getHeight();
    if (width_ < 0 || height_ < 0) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      if (width_ < 0)
        width_ = (int) screenSize.getWidth();
      if (height_ < 0)
        height_ = (int) screenSize.getHeight();
    }

    innerPanelSize_ = calculatePanelDimension();
    // The placeholder panel has zero bounds until showInnerPanel replaces it with the first
    // delegate's panel.
    innerPanel_.setBounds(0, 0, 0, 0);
    setupButtons();

    wizardImageIcon_ = getImageIcon(uiProperties_.getWizardImageSource());
    contentPane.add(boxWizardImageLabel_);

    // Do special handling for resized background images.
    int wizardImageOrientation = uiProperties_.getWizardImageOrientation();

    // A resizable frame without a positioned orientation gets its image scaled to the frame size
    // instead of being used as loaded.
    if (wizardImageOrientation != InstallationPanelRunnerFrame.TOP_CENTER
        && wizardImageOrientation != InstallationPanelRunnerFrame.LEFT
        && wizardImageOrientation != InstallationPanelRunnerFrame.TOP_LEFT
        && isResizable()) {

      contentPane.remove(boxWizardImageLabel_);

      // Place the image box in a temporary undecorated frame while the
      // resizable image icon is created.
      JFrame dummyJFrame = SwingHelper.makeJFrame();
      dummyJFrame.setTitle(uiProperties_.getTitle());
      String iconSource = uiProperties_.getWizardIconSource();
      if (iconSource != null) {
        ImageIcon icon = getImageIcon(iconSource);
        if (icon != null) {
          dummyJFrame.setIconImage(icon.getImage());
        }
      }

      dummyJFrame.setUndecorated(true);
      dummyJFrame.setSize(1, 1);
      dummyJFrame.getContentPane().add(boxWizardImageLabel_);
      dummyJFrame.setVisible(true);

      wizardImageIcon_ = getResizableImageIcon(uiProperties_.getWizardImageSource(),
          wizardImageLabel_,
          uiProperties_.getWidth(),
          uiProperties_.getHeight());

      // The box is rebuilt with only the label, dropping the glue added earlier for this case.
      boxWizardImageLabel_.removeAll();
      boxWizardImageLabel_.add(wizardImageLabel_);
      dummyJFrame.dispose();

      contentPane.add(boxWizardImageLabel_);
    }

    wizardImageLabel_.setIcon(wizardImageIcon_);
    wizardImageLabel_.setBounds(getWizardImageLabelBounds());
  }

  /**
   * Returns the rectangle that the wizard background image occupies.
   * 
   * @return The bounds of the background image.
   */
  private Rectangle getWizardImageLabelBounds() {
    // Set the wizard image label bounds.
    int iconWidth = wizardImageIcon_.getIconWidth();
    int iconHeight = wizardImageIcon_.getIconHeight();

    int x = 0;
    int y = 0;

    int width = uiProperties_.getWidth();
    int height = uiProperties_.getHeight();
    // This repeats initializeUI's rule: a negative dimension means the screen size.
    if (width < 0 || height < 0) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      if (width < 0)
        width = (int) screenSize.getWidth();
      if (height < 0)
        height = (int) screenSize.getHeight();
    }

    if (uiProperties_.getWizardImageOrientation() == InstallationPanelRunnerFrame.TOP_CENTER) {
      // For a frame 800 wide and an icon 200 wide, x = 300. LEFT centres on the height instead,
      // and other orientations stay at 0,0.
      x = (width - iconWidth) / 2;
    } else if (uiProperties_.getWizardImageOrientation() == InstallationPanelRunnerFrame.LEFT) {
      y = (height - iconHeight) / 2;
    }

    return new Rectangle(x, y, iconWidth, iconHeight);
  }

  // The current index into the classes.
  private int classIndex_ = -1;

  // The inner panel.
  private JComponent innerPanel_;

  // The box that holds the wizard image label.
  private Box boxWizardImageLabel_;

  // The GUI buttons to display.
  private JButton backButton_, nextButton_, cancelButton_, finishButton_;

  // The current installation delegate.
  private InstallationPanelDelegate currentInstallationDelegate_;

}
