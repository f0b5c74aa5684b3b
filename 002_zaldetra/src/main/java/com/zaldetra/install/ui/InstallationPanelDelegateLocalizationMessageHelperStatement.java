package com.zaldetra.install.ui;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Statement that registers localization messages to be displayed per panel.
 *
 */
public class InstallationPanelDelegateLocalizationMessageHelperStatement
    extends StatementDelegate {
  /**
   * Validates the statement.
   *
   * @return a list of localization messages that identify any validation
   *         problems; an empty list if there are no problems.
   */
  public LocalizationList validate() {
    LocalizationList result = new LocalizationList();

    // Clears the list parameters so repeated validation does not build up duplicate arguments or
    // panels; scalar fields keep their earlier values.
    arguments_.clear();
    displayPanels_.clear();

    List<StatementParameter> unknownParameters =
      new ArrayList<StatementParameter>();
    List<StatementParameter> parameters = getParameters();

    for (Iterator<StatementParameter> iter = parameters.iterator();
        iter.hasNext(); ) {
      StatementParameter currentParameter = iter.next();
      String currentParameterName = currentParameter.getName();
      String currentParameterValue = currentParameter.getValue();

      // When a parameter name appears more than once, the last value wins for single-valued
      // parameters; arguments and display panels keep every value in order.
      if (currentParameterName.equals(PARAMETER_NAME_RESOURCE_BUNDLE)) {
        resourceBundle_ = currentParameterValue;
      } else if (currentParameterName.equals(PARAMETER_NAME_KEY)) {
        key_ = currentParameterValue;
      } else if (currentParameterName.equals(PARAMETER_NAME_ARGUMENT)) {
        arguments_.add(currentParameterValue);
      } else if (currentParameterName.equals(PARAMETER_NAME_LEVEL)) {
        level_ = currentParameterValue;
      } else if (currentParameterName.equals(PARAMETER_NAME_DISPLAY_PANEL)) {
        displayPanels_.add(currentParameterValue);
      } else {
        unknownParameters.add(currentParameter);
      }
    }

    // Missing resourceBundle or key is reported, but validation still continues so every problem
    // is listed together.
    if (resourceBundle_ == null) {
      result.addLocalizationMessage(validateStatementParameterMissingInput(
        PARAMETER_NAME_RESOURCE_BUNDLE));
    }

    if (key_ == null) {
      result.addLocalizationMessage(validateStatementParameterMissingInput(
        PARAMETER_NAME_KEY));
    }

    // Unrecognized parameter names are reported as problems rather than ignored.
    appendParameterUnknownMessages(result, unknownParameters);

    return result;
  }

  /**
   * Executes the statement.
   */
  public void execute()
    throws Throwable {
    try {
      String resourceBundle = resolveTokens(resourceBundle_);
      String key = resolveTokens(key_);
      LocalizationMessage localizationMessage = new LocalizationMessage(
        resourceBundle, key);

      for (String argument : arguments_) {
        argument = resolveTokens(argument);

        ResourceArgument arg = new ResourceArgument("String", argument);

        localizationMessage.addResourceArgument(arg);
      }

      try {
        // Upper-cases with Locale.US so level names match Level.parse in any default locale; for
        // example "warning" becomes "WARNING".
        String level = resolveTokens(level_).toUpperCase(Locale.US);
        // Level.parse also accepts numeric strings, for example "800" for INFO.
        Level x = Level.parse(level);

        // An unparsable level leaves the message at its default level; the error is deliberately
        // not reported.
        localizationMessage.setLevel(x);
      } catch (Throwable t) {
      }

      // The same message object is registered on every listed panel, so any later change to it
      // shows on all of them.
      for (String displayPanel : displayPanels_) {
        displayPanel = resolveTokens(displayPanel);

        try {
          // The cast is unchecked; a name that is not an InstallationPanelDelegate subclass is
          // still registered under that class.
          @SuppressWarnings("unchecked")
          Class<InstallationPanelDelegate> clazz =
            (Class<InstallationPanelDelegate>) Class.forName(displayPanel);

          InstallationPanelDelegateLocalizationMessageHelper.
            addLocalizationMessage(clazz, localizationMessage);
        } catch (Throwable t) {
          // A panel class that cannot be loaded is logged and skipped, and the remaining panels
          // are still processed.
          Log.getInstance().logConfigMessage(this,
            "Unable to register message on panel", displayPanel);
          Log.getInstance().logConfigMessage(
            this, localizationMessage.toString(),
            localizationMessage.evaluate(null));
        }
      }
    } catch (Throwable t) {
      // Any other failure, such as a null bundle or key passed to token resolution, ends up here
      // and sets a return code of -1.
      Log.getInstance().logThrowable(this, "Severe error while displaying message", "", t);

      handleReturnCode(-1);
    }
  }

  /**
   * Clones the statement delegate.
   *
   * @return a clone of the statement delegate.
   */
  public InstallationPanelDelegateLocalizationMessageHelperStatement clone() {
    // Only the parameters and child nodes are copied; parsed fields are rebuilt when validate runs
    // on the clone.
    InstallationPanelDelegateLocalizationMessageHelperStatement result =
      new InstallationPanelDelegateLocalizationMessageHelperStatement();

    result.setParameters(cloneParameters());
    result.addNodes(cloneChildren());

    return result;
  }

  /**
   * Specifies the fully qualified name of the java class of the
   * localization resource bundle.
   */
  private static final String PARAMETER_NAME_RESOURCE_BUNDLE =
    "resourceBundle";

  /**
   * Specifies the key in the localization resource bundle.
   */
  private static final String PARAMETER_NAME_KEY = "key";

  /**
   * Specifies an argument to be inserted into the message.
   */
  private static final String PARAMETER_NAME_ARGUMENT = "argument";

  /**
   * Specifies the logging level of the localization message.
   */
  private static final String PARAMETER_NAME_LEVEL = "level";

  /**
   * Specifies the fully qualified name of the java class of
   * {@link com.zaldetra.install.ui.InstallationPanelDelegate}. The message
   * will appear on this panel.
   */
  private static final String PARAMETER_NAME_DISPLAY_PANEL = "displayPanel";

  /**
   * The java class of the localization resource bundle associated with
   * the localization message.
   */
  private String resourceBundle_;

  /**
   * The key of the localized message in the resource bundle.
   */
  private String key_;

  /**
   * The arguments used to further qualify/format the localized message.
   */
  private List<String> arguments_ = new ArrayList<String>();

  /**
   * The type of message.
   */
  private String level_ = Level.INFO.toString();

  /**
   * The fully qualified name of the java class of instances of
   * {@link com.zaldetra.install.ui.InstallationPanelDelegate}. Localization
   * message will appear on these panels.
   */
  private List<String> displayPanels_ = new ArrayList<String>();

  /**
   * Unique identifier for serialization.
   */
  private static final long serialVersionUID = 1L;
}
