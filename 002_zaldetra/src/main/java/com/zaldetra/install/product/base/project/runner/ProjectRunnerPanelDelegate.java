/*
 * Hosts one installation panel delegate at a time inside a fixed outer panel, together with a
 * scrollable steps panel and back, next, cancel and finish buttons, positioned by hand with no
 * layout manager. getSwingPanel builds everything once: an inner placeholder, the steps scroll
 * pane and the buttons. A resize listener then drives setSize, which recomputes the inner size and
 * moves the buttons. setInstallationPanelDelegate swaps in a delegate, and showInnerPanel replaces
 * the inner component, then queues sizing, placement and button enabling on the event thread.
 * setProjectUI must be called before getSwingPanel, and getSwingPanel before
 * setInstallationPanelDelegate, because both dereference what the earlier call sets.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectStepBundle;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.ui.InstallPreviewInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.UninstallPreviewInstallationPanelDelegate;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class ProjectRunnerPanelDelegate extends BaseInstallationPanelDelegate
    implements ActionListener, ProjectRunnerUI, ProjectStepsPanelHolder {

  /**
   * CLOSE makes the finish button use the close message and mnemonic keys in both UI styles;
   * DEFAULT uses the key for the current style.
   */
  public static enum FinishButtonMode {
    DEFAULT, CLOSE
  }

  /**
   * Action commands attached to the four buttons in setupButtons and matched again in
   * actionPerformed.
   */
  private static final String BACK_COMMAND = "BACK";
  private static final String NEXT_COMMAND = "NEXT";
  private static final String CANCEL_COMMAND = "CANCEL";
  private static final String FINISH_COMMAND = "FINISH";
  
  /**
   * Classic-style message and mnemonic keys, looked up in the bundle named by getMessageBundle;
   * any style other than "UI_STYLE_MODERN" uses these.
   */
  private static final String BUTTON_BACK_CLASSIC_MESSAGE = "installationPanelRunner.buttonBack.classic";
  private static final String BUTTON_BACK_CLASSIC_MNEMONIC = "installationPanelRunner.buttonBack.classic.mnemonic";
  private static final String BUTTON_NEXT_CLASSIC_MESSAGE = "installationPanelRunner.buttonNext.classic";
  private static final String BUTTON_NEXT_CLASSIC_MNEMONIC = "installationPanelRunner.buttonNext.classic.mnemonic";
  private static final String BUTTON_CANCEL_CLASSIC_MESSAGE = "installationPanelRunner.buttonCancel.classic";
  private static final String BUTTON_CANCEL_CLASSIC_MNEMONIC = "installationPanelRunner.buttonCancel.classic.mnemonic";
  private static final String BUTTON_FINISH_CLASSIC_MESSAGE = "installationPanelRunner.buttonFinish.classic";
  private static final String BUTTON_FINISH_CLASSIC_MNEMONIC = "installationPanelRunner.buttonFinish.classic.mnemonic";

  /**
   * Modern-style keys; the install and uninstall keys replace the next key when the current
   * delegate is an install or uninstall preview.
   */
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

  private static final String BUTTON_FINISH_CLOSE_MESSAGE = "installationPanelRunner.buttonFinish.close";
  private static final String BUTTON_FINISH_CLOSE_MNEMONIC = "installationPanelRunner.buttonFinish.close.mnemonic";

  /**
   * Default margins used by calculatePanelDimension when projectUI_ supplies no background insets;
   * top and left also offset the inner panel and steps pane in showInnerPanel.
   */
  private static final int BASE_TOP_MODERN = 10;
  private static final int BASE_TOP_CLASSIC = 10;

  private static final int BASE_LEFT_MODERN = 10;
  private static final int BASE_LEFT_CLASSIC = 10;

  private static final int BASE_BOTTOM_MODERN = 20;
  private static final int BASE_BOTTOM_CLASSIC = 42;

  private static final int BASE_RIGHT_MODERN = 20;
  private static final int BASE_RIGHT_CLASSIC = 5;
  
  /**
   * Gap reserved below the inner panel, and the bottom and right margin of the modern button row.
   */
  private static final int BUTTON_PANEL_SEPARATION = 20;
  
  /**
   * Fixed button sizes; setupButtons uses them to place buttons leftward from the panel's right
   * edge.
   */
  private static final int BUTTON_WIDTH_CLASSIC = 95;
  private static final int BUTTON_WIDTH_MODERN = 130;
  private static final int BUTTON_HEIGHT_CLASSIC = 25;
  private static final int BUTTON_HEIGHT_MODERN = 25;
  private static final int CANCEL_BUTTON_SEPARATION_CLASSIC = 10;
  private static final int BACK_NEXT_BUTTON_SEPARATION_MODERN = 10;

  /**
   * Receives button presses on worker threads; actionPerformed calls it without checking, so it
   * must be set before any button is pressed.
   */
  ProjectRunnerNavigationListener navigationListener_;

  ProjectStepsPanel stepsPanel_;
  JScrollPane stepsScrollPane_;

  /**
   * Component currently shown in the content area; it starts as an empty placeholder and
   * showInnerPanel replaces it with each delegate's panel.
   */
  Component innerPanel_;
  InstallationPanelDelegate currentInstallationDelegate_;

  ProjectUI projectUI_;

  /**
   * Cached inner size from calculatePanelDimension, set by setSize or filled lazily by
   * showInnerPanel when no resize has happened yet.
   */
  private Dimension innerPanelSize_;

  private JButton backButton_;
  private JButton nextButton_;
  private JButton cancelButton_;
  private JButton finishButton_;

  /**
   * When false, cancel stays hidden whatever setNavigationOptions or setupButtons would otherwise
   * show.
   */
  private boolean cancelButtonVisible_ = true;
  private FinishButtonMode finishButtonMode_ = FinishButtonMode.DEFAULT;

  public void setProjectUI(ProjectUI projectUI) {
    projectUI_ = projectUI;
  }

  public void setProjectRunnerNavigationListener(
      ProjectRunnerNavigationListener listener) {
    navigationListener_ = listener;
  }

  @Override
  public boolean conditionsMet() {
    return true;
  }

  @Override
  public JComponent getSwingPanel() {
    // Built once; later calls return the same panel and skip all setup.
    if (panel_ == null) {

      panel_ = makeJPanel();

      // This panel is an empty shell that we use to contain our inner panels
      // Notice we have a 0 insets because we set the margins wth our inner
      // panels
      // but we set the bounds with our inner panels.
      panel_.setOpaque(false);
      panel_.setLayout(new BorderLayout(0, 0));

      Font font = projectUI_.getFont();
      if (font != null) {
        panel_.setFont(font);
      }

      Color backgroundColor = projectUI_.getBackgroundColor();
      if (backgroundColor != null) {
        panel_.setBackground(backgroundColor);
      }

      Color foregroundColor = projectUI_.getForegroundColor();
      if (foregroundColor != null) {
        panel_.setForeground(foregroundColor);
      }

      // Always null
      panel_.setLayout(null);

      // The placeholder matches the installation mode: a plain AWT Panel in AWT mode, otherwise a
      // Swing panel, so it can later be swapped for the delegate's panel of the same kind.
      InstallationStateHelper.InstallationMode currentMode = InstallationStateHelper
          .getInstallationMode();

      if (currentMode.equals(InstallationStateHelper.InstallationMode.AWT_MODE)) {
        innerPanel_ = new Panel();
      } else {
        innerPanel_ = SwingHelper.makeJPanel();
      }

      if (backgroundColor != null) {
        innerPanel_.setBackground(backgroundColor);
      }

      if (foregroundColor != null) {
        innerPanel_.setForeground(foregroundColor);
      }

      panel_.add(innerPanel_);

      // We set the bounds later in setSize()
      innerPanel_.setBounds(0, 0, 0, 0);

      // The scroll pane and its viewport are made transparent and borderless so the outer
      // background shows through behind the steps list.
      stepsPanel_ = new ProjectStepsPanel();
      stepsScrollPane_ = makeJScrollPane(stepsPanel_);
      stepsScrollPane_
          .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      stepsScrollPane_
          .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      stepsScrollPane_.setOpaque(false);
      stepsScrollPane_.getViewport().setOpaque(false);

      stepsScrollPane_.setBorder(null);
      stepsScrollPane_.getViewport().setBorder(null);
      panel_.add(stepsScrollPane_);

      // Buttons are created here, but the panel may not have a size yet; the resize listener
      // repositions them once it does.
      setupButtons();

      // Only a showing panel is resized, so layout runs against real on-screen dimensions.
      panel_.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          if (panel_.isShowing()) {
            setSize(panel_.getSize());
          }
        }
      });
    }

    return panel_;
  }

  @Override
  public void updatePanel() {
    // Forwards to the hosted delegate; does nothing before the first delegate is set.
    if (currentInstallationDelegate_ != null) {
      currentInstallationDelegate_.updatePanel();
    }
  }

  @Override
  public void setSize(Dimension d) {
    // Order matters: the inner size is recomputed before showInnerPanel reads it, and the buttons
    // are moved to the new edges before the delegate is laid out again.
    super.setSize(d);
    innerPanelSize_ = calculatePanelDimension();
    setupButtons();
    if (currentInstallationDelegate_ != null) {
      showInnerPanel();
    }
  }

  @Override
  public void leavePanel() {
  }

  @Override
  public String getMessageBundle() {
    return "CommonMessages";
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Each command starts a new thread so listener work does not block the event dispatch thread;
    // an unknown command is ignored.
    String command = event.getActionCommand();
    if (command.equals(BACK_COMMAND)) {
      // Run in a separate thread
      Thread t = new Thread() {
        @Override
        public void run() {
          navigationListener_.previousSelected();
        }
      };
      t.start();
    } else if (command.equals(NEXT_COMMAND)) {
      // Run in a separate thread
      Thread t = new Thread() {
        @Override
        public void run() {
          navigationListener_.nextSelected();
        }
      };
      t.start();
    } else if (command.equals(CANCEL_COMMAND)) {
      // Run in a separate thread
      Thread t = new Thread() {
        @Override
        public void run() {
          navigationListener_.cancelSelected();
        }
      };
      t.start();
    } else if (command.equals(FINISH_COMMAND)) {
      // Run in a separate thread
      Thread t = new Thread() {
        @Override
        public void run() {
          navigationListener_.doneSelected();
        }
      };
      t.start();
    }
  }

  @Override
  public String localizeMessage(String messageBundle, String message) {
    // Tries the structured message parser first; if it throws anything, falls back to a plain
    // bundle lookup. A result equal to the input is logged as unlocalized and still returned.
    String result;
    try {
      LocalizationMessage parsed = LocalizationMessage
          .parseLocalizationMessage(message);
      result = parsed.evaluate(messageBundle);
    } catch (Throwable t) {
      result = LocalizationHelper.localizeMessage(messageBundle, message);
    }
    if (result.equals(message)) {
      Log.getInstance().logInfoMessage(this, Level.INFO.getName(),
          "Unable to localize [" + message + "]");
    }
    return result;
  }

  public void setInstallationPanelDelegate(
      InstallationPanelDelegate installationPanelDelegate) {
    // Requires the buttons to exist, so getSwingPanel must run first; the next label is refreshed
    // because it depends on the delegate's type.
    currentInstallationDelegate_ = installationPanelDelegate;
    nextButton_.setText(getNextButtonMessage());
    nextButton_.setMnemonic(getNextButtonMnemonic());
    showInnerPanel();
  }

  public InstallationPanelDelegate getInstallationPanelDelegate() {
    return currentInstallationDelegate_;
  }

  /**
   * Bitmask: 1 enables back, 2 next, 4 cancel and 8 finish. For example, 11 (1+2+8) enables back,
   * next and finish and disables cancel; modern style then hides next and shows finish in its
   * place, while classic hides cancel and shows finish in its place. Nothing happens before the
   * buttons exist.
   */
  public void setNavigationOptions(int navigationOptions) {
    if (backButton_ != null) {
      // Cancel is shown first so an earlier classic finish state, which hid it, is undone; the
      // check at the end still hides it when cancelButtonVisible_ is false.
      if (cancelButtonVisible_) {
        cancelButton_.setVisible(true);
      }

      if ((navigationOptions & 1) > 0) {
        backButton_.setEnabled(true);
      } else {
        backButton_.setEnabled(false);
      }
      if ((navigationOptions & 2) > 0) {
        nextButton_.setEnabled(true);
      } else {
        nextButton_.setEnabled(false);
      }
      if ((navigationOptions & 4) > 0) {
        cancelButton_.setEnabled(true);
      } else {
        cancelButton_.setEnabled(false);
      }
      if ((navigationOptions & 8) > 0) {
        finishButton_.setEnabled(true);

        String uiStyle = projectUI_.getUIStyle();
        if (uiStyle.equals("UI_STYLE_MODERN")) {
          nextButton_.setVisible(false);
          finishButton_.setVisible(true);
        } else {
          cancelButton_.setVisible(false);
          finishButton_.setVisible(true);
        }

      } else {
        finishButton_.setEnabled(false);

        String uiStyle = projectUI_.getUIStyle();
        if (uiStyle.equals("UI_STYLE_MODERN")) {
          nextButton_.setVisible(true);
          finishButton_.setVisible(false);
        } else {
          cancelButton_.setVisible(true);
          finishButton_.setVisible(false);
        }

      }
      if (!cancelButtonVisible_) {
        cancelButton_.setVisible(false);
      }
    }
  }

  /**
   * Only records the flag; it takes effect at the next setNavigationOptions or setupButtons.
   */
  public void setCancelButtonVisible(boolean visible) {
    cancelButtonVisible_ = visible;
  }

  public void setFinishButtonMode(FinishButtonMode mode) {
    finishButtonMode_ = mode;
    // Relabels at once if the button exists; otherwise setupButtons picks up the mode when it
    // creates the button.
    if (finishButton_ != null) {
      finishButton_.setText(getFinishButtonMessage());
      finishButton_.setMnemonic(getFinishButtonMnemonic());
    }
  }

  public ProjectStepBundle getProjectStepBundle() {
    // Returns null until getSwingPanel has created the steps panel.
    ProjectStepBundle result = null;
    if (stepsPanel_ != null) {
      result = stepsPanel_.getProjectStepBundle();
    }
    return result;
  }

  public void setProjectStepBundle(ProjectStepBundle projectStepBundle) {
    if (stepsPanel_ != null) {
      stepsPanel_.setProjectStepBundle(projectStepBundle);
    }
  }

  // Methods that sub-classes can override to modify the messages or mnemonics
  // for the back, next, cancel and finish buttons.
  protected String getBackButtonMessage() {
    String bundle = getMessageBundle();

    // The key is chosen by UI style only; localizeMessage returns the key itself when no
    // translation is found.
    String key = BUTTON_BACK_CLASSIC_MESSAGE;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_BACK_MODERN_MESSAGE;
    }
    
    return localizeMessage(bundle, key);
  }

  protected int getBackButtonMnemonic() {
    String bundle = getMessageBundle();

    String key = BUTTON_BACK_CLASSIC_MNEMONIC;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_BACK_MODERN_MNEMONIC;
    }
    
    return localizeMnemonic(bundle, key);
  }

  protected String getNextButtonMessage() {
    String bundle = getMessageBundle();

    // Only modern style varies by delegate: an install preview gives the install label, an
    // uninstall preview the uninstall label, and any other delegate or none gives the plain next
    // label.
    String key = BUTTON_NEXT_CLASSIC_MESSAGE;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_NEXT_MODERN_MESSAGE;
      
      if (currentInstallationDelegate_ != null) {
        if (currentInstallationDelegate_ instanceof InstallPreviewInstallationPanelDelegate) {
          key = BUTTON_INSTALL_MODERN_MESSAGE;
        } else if (currentInstallationDelegate_ instanceof UninstallPreviewInstallationPanelDelegate) {
          key = BUTTON_UNINSTALL_MODERN_MESSAGE;
        }
      }
      
    }
    
    return localizeMessage(bundle, key);
  }

  /**
   * Uses the same key choice as getNextButtonMessage, so the label and the mnemonic always come
   * from the same key family.
   */
  protected int getNextButtonMnemonic() {
    String bundle = getMessageBundle();

    String key = BUTTON_NEXT_CLASSIC_MNEMONIC;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_NEXT_MODERN_MNEMONIC;
      
      if (currentInstallationDelegate_ != null) {
        if (currentInstallationDelegate_ instanceof InstallPreviewInstallationPanelDelegate) {
          key = BUTTON_INSTALL_MODERN_MNEMONIC;
        } else if (currentInstallationDelegate_ instanceof UninstallPreviewInstallationPanelDelegate) {
          key = BUTTON_UNINSTALL_MODERN_MNEMONIC;
        }
      }
    }
    
    return localizeMnemonic(bundle, key);
  }

  protected String getCancelButtonMessage() {
    String bundle = getMessageBundle();

    String key = BUTTON_CANCEL_CLASSIC_MESSAGE;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_CANCEL_MODERN_MESSAGE;
    }
    
    return localizeMessage(bundle, key);
  }

  protected int getCancelButtonMnemonic() {
    String bundle = getMessageBundle();

    String key = BUTTON_CANCEL_CLASSIC_MNEMONIC;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_CANCEL_MODERN_MNEMONIC;
    }
    
    return localizeMnemonic(bundle, key);
  }

  protected String getFinishButtonMessage() {
    String bundle = getMessageBundle();

    String key = BUTTON_FINISH_CLASSIC_MESSAGE;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_FINISH_MODERN_MESSAGE;
    }
    
    // CLOSE takes precedence over the style-based key.
    if (finishButtonMode_ == FinishButtonMode.CLOSE) {
      key = BUTTON_FINISH_CLOSE_MESSAGE;
    }
    
    return localizeMessage(bundle, key);
  }

  protected int getFinishButtonMnemonic() {
    String bundle = getMessageBundle();

    String key = BUTTON_FINISH_CLASSIC_MNEMONIC;
    String uiStyle = projectUI_.getUIStyle();
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      key = BUTTON_FINISH_MODERN_MNEMONIC;
    }
    
    if (finishButtonMode_ == FinishButtonMode.CLOSE) {
      key = BUTTON_FINISH_CLOSE_MNEMONIC;
    }
    
    return localizeMnemonic(bundle, key);
  }

  protected Dimension calculatePanelDimension() {
    Dimension result;

    // Calculate the dimensions of the inner panel
    Dimension d = panel_.getSize();
    Insets insets = projectUI_.getBackgroundInsets();

    // The style is read from the UI_STYLE property, defaulting to classic, rather than from
    // projectUI_ as the other methods do.
    String uiStyle = getProperty("UI_STYLE", "UI_STYLE_CLASSIC");

    if (insets == null) {

      // Base settings
      if (uiStyle.equals("UI_STYLE_MODERN")) {
        insets = new Insets(BASE_TOP_MODERN, BASE_LEFT_MODERN,
            BASE_BOTTOM_MODERN, BASE_RIGHT_MODERN);
      } else {
        insets = new Insets(BASE_TOP_CLASSIC, BASE_LEFT_CLASSIC,
            BASE_BOTTOM_CLASSIC, BASE_RIGHT_CLASSIC);
      }
    }

    // Take the extra space and add it to the bottom for the buttons
    int width = d.width - insets.left - insets.right;
    int height = d.height - insets.top - insets.bottom - BUTTON_PANEL_SEPARATION;

    if (uiStyle.equals("UI_STYLE_MODERN")) {
      height -= 55;
      width -= BACK_NEXT_BUTTON_SEPARATION_MODERN * 3;
    } else {
      height -= 77;
      width -= 15;
    }

    result = new Dimension(width, height);
    return result;
  }

  private void showInnerPanel() {
    try {
      InstallationStateHelper.InstallationMode currentMode = InstallationStateHelper
          .getInstallationMode();

      // The delegate's panel matches the installation mode, mirroring the placeholder kind chosen
      // in getSwingPanel.
      Component newInnerPanel;
      if (currentMode.equals(InstallationStateHelper.InstallationMode.AWT_MODE)) {
        newInnerPanel = currentInstallationDelegate_.getAWTPanel();
      } else {
        newInnerPanel = currentInstallationDelegate_.getSwingPanel();
      }

      // Kept hidden until its bounds are set; the queued task makes it visible again.
      newInnerPanel.setVisible(false);

      // Force the delegate to be re-initialized.
      currentInstallationDelegate_.setRefreshed(false);

      Color backgroundColor = projectUI_.getBackgroundColor();
      if (backgroundColor != null) {
        newInnerPanel.setBackground(backgroundColor);
      }

      Color foregroundColor = projectUI_.getForegroundColor();
      if (foregroundColor != null) {
        newInnerPanel.setForeground(foregroundColor);
      }

      // Set the font
      newInnerPanel.setFont(projectUI_.getFont());

      // Remove the InnerPanel_ from our panel_
      panel_.remove(innerPanel_);

      // Reset InnerPanel_
      innerPanel_ = newInnerPanel;
      panel_.add(innerPanel_);

      // Used only as a Runnable for invokeLater and never started, so this body runs on the event
      // dispatch thread.
      Thread t = new Thread() {
        @Override
        public void run() {
          // The size falls back to a fresh calculation when no resize has happened yet.
          currentInstallationDelegate_.setSize(innerPanelSize_ == null ? calculatePanelDimension()
              : innerPanelSize_);
          currentInstallationDelegate_.updatePanel();

          // Missing insets count as zero here, not as the base margins that
          // calculatePanelDimension uses.
          Insets insets = projectUI_.getBackgroundInsets();
          if (insets == null) {
            insets = new Insets(0, 0, 0, 0);
          }

          // innerPanelSize_ is still null when no setSize() has happened yet. The delegate above
          // and the bounds below then both get the computed fallback.
          if (innerPanelSize_ == null) {
            innerPanelSize_ = calculatePanelDimension();
          }

          int top;
          int left;
          String uiStyle = projectUI_.getUIStyle();
          if (uiStyle.equals("UI_STYLE_MODERN")) {
            top = BASE_TOP_MODERN;
            left = BASE_LEFT_MODERN;
          } else {
            top = BASE_TOP_CLASSIC;
            left = BASE_LEFT_CLASSIC;
          }

          // With no insets in classic style, the inner panel is placed at (0, 10) with the cached
          // size.
          innerPanel_.setBounds(insets.left, top + insets.top, innerPanelSize_.width,
              innerPanelSize_.height);
          
          int offset = 0;
          String themeStyle = projectUI_.getUITheme();
          // This theme pushes the steps pane down 65 pixels and shortens it by the same amount.
          if (themeStyle.equals("UI_THEME_BMC_ORANGE")) {
            offset = 65;
          }
          
          // The steps pane's width is the left inset beyond the classic base margin: with
          // insets.left 200 it is 190 wide at x 10; with no insets its width is 0.
          stepsScrollPane_.setBounds(left, top + insets.top + offset, Math
              .max(0, insets.left - BASE_LEFT_CLASSIC), innerPanelSize_.height - offset);

          innerPanel_.setVisible(true);
          // Buttons are enabled last, after the new panel is placed and visible.
          setNavigationOptions(currentInstallationDelegate_
              .getNavigationOptions());
        }
      };
      SwingUtilities.invokeLater(t);
    } catch (Throwable t) {
      Log.getInstance().logThrowable(
          this,
          "Failed to show inner panel",
          currentInstallationDelegate_ == null ? null : currentInstallationDelegate_
              .getClass().getName(), t);
    }
  }

  private void setupButtons() {
    // The original panel_ we set the bounds against
    JPanel outPanel = panel_;
    String uiStyle = projectUI_.getUIStyle();
    Insets insets = projectUI_.getBackgroundInsets();

    // Does nothing until getSwingPanel has built both panels; after that, buttons are created once
    // and repositioned on every call.
    if (outPanel == null || innerPanel_ == null) {
      return;
    }

    Font buttonFont = new Font("SansSerif", Font.PLAIN, 12);

    if (backButton_ == null) {

      backButton_ = SwingHelper.makeJButton();

      backButton_.setText(getBackButtonMessage());
      backButton_.setMnemonic(getBackButtonMnemonic());
      backButton_.setFont(buttonFont);
      backButton_.setActionCommand(BACK_COMMAND);
      backButton_.addActionListener(this);

      outPanel.add(backButton_);
    }

    if (nextButton_ == null) {
      nextButton_ = SwingHelper.makeJButton();

      nextButton_.setText(getNextButtonMessage());
      nextButton_.setMnemonic(getNextButtonMnemonic());
      nextButton_.setFont(buttonFont);
      nextButton_.setActionCommand(NEXT_COMMAND);
      nextButton_.addActionListener(this);

      outPanel.add(nextButton_);
    }

    if (cancelButton_ == null) {
      cancelButton_ = SwingHelper.makeJButton();

      cancelButton_.setText(getCancelButtonMessage());
      cancelButton_.setMnemonic(getCancelButtonMnemonic());
      cancelButton_.setFont(buttonFont);
      cancelButton_.setActionCommand(CANCEL_COMMAND);
      cancelButton_.addActionListener(this);

      outPanel.add(cancelButton_);
    }

    if (finishButton_ == null) {
      finishButton_ = SwingHelper.makeJButton();

      finishButton_.setText(getFinishButtonMessage());
      finishButton_.setMnemonic(getFinishButtonMnemonic());
      finishButton_.setFont(buttonFont);
      finishButton_.setActionCommand(FINISH_COMMAND);
      finishButton_.addActionListener(this);

      outPanel.add(finishButton_);
    }

    Dimension d = outPanel.getSize();
    // Modern layout at 800x600: y = 600-25-20 = 555, cancel at the left inset (or 10), back at
    // 800-260-20-10 = 510, and next at 650, ending 20 from the right edge. Finish shares next's
    // bounds and is toggled by visibility.
    if (uiStyle.equals("UI_STYLE_MODERN")) {
      
      int x = BASE_LEFT_MODERN;
      if (insets != null) {
        x = insets.left;
      }
      int y = d.height - BUTTON_HEIGHT_MODERN - BUTTON_PANEL_SEPARATION;
      cancelButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);

      x = d.width - (2 * BUTTON_WIDTH_MODERN) - BUTTON_PANEL_SEPARATION - BACK_NEXT_BUTTON_SEPARATION_MODERN;
      backButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);
      
      x += (BUTTON_WIDTH_MODERN + BACK_NEXT_BUTTON_SEPARATION_MODERN);
      nextButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);
      finishButton_.setBounds(x, y, BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);
      
    } else {
      
      // Classic layout at 800x600: back at 800-285-10-5-10 = 490 and y = 600-25-42 = 533, next at
      // 585, and cancel at 690, ending 15 from the right edge. Finish shares cancel's bounds.
      int x = d.width - (3 * BUTTON_WIDTH_CLASSIC)
          - CANCEL_BUTTON_SEPARATION_CLASSIC - BASE_RIGHT_CLASSIC - BASE_LEFT_CLASSIC;
      int y = d.height - BUTTON_HEIGHT_CLASSIC - BASE_BOTTOM_CLASSIC;
      backButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

      x += (BUTTON_WIDTH_CLASSIC);
      nextButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

      x += (BUTTON_WIDTH_CLASSIC + CANCEL_BUTTON_SEPARATION_CLASSIC);
      cancelButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

      finishButton_.setBounds(x, y, BUTTON_WIDTH_CLASSIC, BUTTON_HEIGHT_CLASSIC);

    }

    // Reapplied on every layout pass so a hidden cancel button stays hidden after each resize.
    if (!cancelButtonVisible_) {
      cancelButton_.setVisible(false);
    }

  }
}
