package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectParameter;
import com.zaldetra.install.product.base.ui.ProgressPanelDelegate;
import com.zaldetra.install.task.InstallationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.parsing.TokensResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * ProgressPanelDelegate for the Task of a Project.<br>
 */
public class ProjectTaskProgressPanelDelegate extends ProgressPanelDelegate {
    private final static String PROJECT_PARAMETER_CLASS_NOT_FOUND = "PROJECT_PARAMETER_CLASS_NOT_FOUND";
    private final static String PROJECT_PARAMETER_CONNECTION_FAILED = "PROJECT_PARAMETER_CONNECTION_FAILED";
    private final static String PROJECT_PARAMETER_FILE_DOES_NOT_EXIST = "PROJECT_PARAMETER_FILE_DOES_NOT_EXIST";
    private final static String PROJECT_PARAMETER_GENERAL_VALIDATION_ERROR = "PROJECT_PARAMETER_GENERAL_VALIDATION_ERROR";
    private final static String PROJECT_PARAMETER_INVALID_VALUE = "PROJECT_PARAMETER_INVALID_VALUE";
    private final static String PROJECT_PARAMETER_MISSING_INPUT = "PROJECT_PARAMETER_MISSING_INPUT";
    private final static String PROJECT_PARAMETER_UNKNOWN = "PROJECT_PARAMETER_UNKNOWN";
    private ProjectRunnerUI projectRunnerUI_;
    private List<ProjectParameter> parameters_;
    private List<TokensResolver> tokensResolvers_;

    /**
     * Constructor
     */
    public ProjectTaskProgressPanelDelegate() {
        super();
        tokensResolvers_ = new Vector<TokensResolver>();
    }

    /**
     * Validate this Task.
     *
     * @return an informational "unknown parameter" message for each parameter
     */
    public LocalizationList validate() {
        LocalizationList result = new LocalizationList();
        List<ProjectParameter> unknownParameters = new Vector<ProjectParameter>();
        // Calling this before setParameters throws a NullPointerException, because parameters_ is
        // still null.
        List<ProjectParameter> parameters = getParameters();
        Iterator<ProjectParameter> iter = parameters.iterator();
        while (iter.hasNext()) {
            ProjectParameter currentParameter = iter.next();
            unknownParameters.add(currentParameter);
        }
        if (unknownParameters.size() > 0) {
            iter = unknownParameters.iterator();
            while (iter.hasNext()) {
                ProjectParameter currentUnknownParameter = iter.next();
                result.addLocalizationMessage(validateProjectParameterUnknown(currentUnknownParameter.getName()));
            }
        }
        return result;
    }

    /**
     * Set the ProjectRunnerUI
     *
     * @param projectRunnerUI the ProjectRunnerUI
     */
    public void setProjectRunnerUI(ProjectRunnerUI projectRunnerUI) {
        projectRunnerUI_ = projectRunnerUI;
    }

    // ProgressPanelDelegate Method

    /**
     * Installation Task Panel Navigation Options
     */
    @Override
    public int getNavigationOptions() {
        return 4;
    }

    // When a Sub-Project runs within a Sub-Project, some ProgressLogEvent instances are meant
    // for other containment levels; isMyProgressLogEvent weeds those out.

    /**
     * Progress Log Event
     *
     * @param event the Progress Log Event to display in the Progress Text Area
     */
    @Override
    public void progressLogEvent(ProgressLogEvent event) {
        // Events that are not accepted are dropped and never reach the superclass display.
        if (isMyProgressLogEvent(event)) {
            super.progressLogEvent(event);
        }
    }

    /**
     * Get the Project Parameters
     *
     * @return the Project Parameters
     */
    public List<ProjectParameter> getParameters() {
        return parameters_;
    }

    /**
     * Set the Project Parameters
     *
     * @param parameters the Project Parameters
     */
    public void setParameters(List<ProjectParameter> parameters) {
        // This makes a defensive copy of the list, so later changes to the caller's list do not
        // affect this delegate. A null argument throws a NullPointerException.
        parameters_ = new ArrayList<ProjectParameter>(parameters);
    }

    // TokensResolver Method

    /**
     * Resolve Tokens
     *
     * @param data the data with possible tokens
     * @return the data with the tokens resolved
     */
    public String resolveTokens(final String data) {
        String result = data;
        // Resolvers run in the order they were added, and each one receives the output of the one
        // before it, so that order matters.
        List<TokensResolver> resolvers = tokensResolvers_;
        if (resolvers != null) {
            Iterator<TokensResolver> resolversIter = resolvers.iterator();
            while (resolversIter.hasNext()) {
                TokensResolver currentTokensResolver = resolversIter.next();
                result = currentTokensResolver.resolveTokens(result);
            }
        }
        return result;
    }
    // Tokens Resolving

    /**
     * Add a Tokens Resolver
     *
     * @param resolver the Tokens Resolver as a listener
     */
    public void addTokensResolver(TokensResolver resolver) {
        // Duplicates are ignored, so a resolver added twice still runs only once for each
        // resolveTokens call.
        if (!tokensResolvers_.contains(resolver)) {
            tokensResolvers_.add(resolver);
        }
    }

    /**
     * Remove a Tokens Resolver
     *
     * @param resolver the Tokens Resolver to no longer be a listener
     */
    public void removeTokensResolver(TokensResolver resolver) {
        if (tokensResolvers_.contains(resolver)) {
            tokensResolvers_.remove(resolver);
        }
    }

    /**
     * Substitute the Base Directory.
     *
     * @param relativeFilePath the relative file path to replace
     * @return the file path without a relative prefix
     */
    public String substituteBaseDirectory(final String relativeFilePath) {
        String fs;
        String result = relativeFilePath;
        String baseDirectory;
        StringBuilder buffer;
        if (result != null) {
            int length;
            if (result.startsWith(".\\") || result.startsWith("./")) {
                buffer = new StringBuilder();
                baseDirectory = getInstallingDirectory().getAbsolutePath();
                if (baseDirectory != null) {
                    length = baseDirectory.length();
                    // One trailing separator is removed from the base, so that joining it to the
                    // remainder, which starts with a separator, does not produce a doubled slash.
                    if (baseDirectory.endsWith("\\") || baseDirectory.endsWith("/")) {
                        buffer.append(baseDirectory.substring(0, length - 1));
                    } else {
                        buffer.append(baseDirectory);
                    }
                }
                // substring(1) removes only the leading dot and keeps the separator. For example,
                // base "/opt/app/" with "./bin/x" gives "/opt/app/bin/x".
                buffer.append(relativeFilePath.substring(1));
                result = buffer.toString();
            }
            fs = SystemProperties.getFileSeparator();
            result = result.replace("\\", fs);
            result = result.replace("/", fs);
        }
        return result;
    }

    /**
     * Validate Project Parameter Class Not Found
     *
     * @param parameterName the parameter name
     * @param className     the class name
     * @return the "error" localization message
     */
    protected LocalizationMessage validateProjectParameterClassNotFound(String parameterName, String className) {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_CLASS_NOT_FOUND);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", parameterName);
        ResourceArgument arg2 = new ResourceArgument("String", className);
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validate Project Parameter Connection Failed
     *
     * @return the "error" localization message
     */
    protected LocalizationMessage validateProjectParameterConnectionFailed() {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_CONNECTION_FAILED);
        result.setLevel(Level.SEVERE);
        return result;
    }

    /**
     * Validate Project Parameter File Does Not Exist
     *
     * @param file the file
     * @return the "error" localization message
     */
    protected LocalizationMessage validateProjectParameterFileDoesNotExist(String file) {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_FILE_DOES_NOT_EXIST);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", file);
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validate Project Parameter General Validation Error
     *
     * @param validationError the "error"
     * @return the "error" localization message
     */
    protected LocalizationMessage validateProjectParameterGeneralValidationError(Throwable validationError) {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_GENERAL_VALIDATION_ERROR);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", ExceptionHelper.throwableToString(validationError));
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validate Project Parameter Invalid Value
     *
     * @param parameterName  the parameter name
     * @param parameterValue the parameter value
     * @return the "error" localization message
     */
    protected LocalizationMessage validateProjectParameterInvalidValue(String parameterName, String parameterValue) {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_INVALID_VALUE);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", parameterName);
        ResourceArgument arg2 = new ResourceArgument("String", parameterValue);
        result.addResourceArgument(arg1);
        result.addResourceArgument(arg2);
        return result;
    }

    /**
     * Validate Project Parameter Missing Input
     *
     * @param parameterName the parameter name
     * @return the "error" localization message
     */
    protected LocalizationMessage validateProjectParameterMissingInput(String parameterName) {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_MISSING_INPUT);
        result.setLevel(Level.SEVERE);
        ResourceArgument arg1 = new ResourceArgument("String", parameterName);
        result.addResourceArgument(arg1);
        return result;
    }

    /**
     * Validate Project Parameter Unknown
     *
     * @param parameterName the parameter name
     * @return the informational localization message
     */
    protected LocalizationMessage validateProjectParameterUnknown(String parameterName) {
        LocalizationMessage result = new LocalizationMessage("CommonMessages", PROJECT_PARAMETER_UNKNOWN);
        result.setLevel(Level.INFO);
        ResourceArgument arg1 = new ResourceArgument("String", parameterName);
        result.addResourceArgument(arg1);
        return result;
    }

    // Utility Methods

    /**
     * Clone the Parameters
     *
     * @return a clone of the parameters
     */
    protected List<ProjectParameter> cloneParameters() {
        // The result is null when no parameters were set. Otherwise each element is cloned through
        // CloneHelper.nullableClone, so null entries stay in place.
        List<ProjectParameter> parameters = getParameters();
        List<ProjectParameter> result = null;
        if (parameters != null) {
            result = new ArrayList<ProjectParameter>();
            for (ProjectParameter parameter : parameters) {
                result.add(CloneHelper.nullableClone(parameter));
            }
        }
        return result;
    }

    /**
     * Is My Progress Log Event?
     * <p>
     * When the ProjectRunnerUI is a ProjectRunnerPanelDelegate, only events whose source task has the same
     * installing configuration as the delegate's current installation delegate are accepted; otherwise every
     * event is accepted.
     *
     * @param event the event
     * @return true if the progress log event belongs to this delegate, false if not
     */
    protected boolean isMyProgressLogEvent(ProgressLogEvent event) {
        boolean result = false;
        if (projectRunnerUI_ == null) {
            result = true;
        } else if (projectRunnerUI_ instanceof ProjectRunnerPanelDelegate) {
            Object source = event.getSource();
            // When the UI is a ProjectRunnerPanelDelegate, events whose source is not an
            // InstallationTask are rejected.
            if (source instanceof InstallationTask) {
                InstallationTask installationTask = (InstallationTask) source;
                InstallationTaskConfiguration taskInstallingConfiguration = installationTask.getInstallingConfiguration();
                ProjectRunnerPanelDelegate projectRunnerPanelDelegate = (ProjectRunnerPanelDelegate) projectRunnerUI_;
                InstallationPanelDelegate installationPanelDelegate = projectRunnerPanelDelegate.currentInstallationDelegate_;
                // This throws a NullPointerException if the runner panel has no current
                // installation delegate.
                InstallationTaskConfiguration panelInstallingConfiguration = installationPanelDelegate.getInstallingConfiguration();
                // The configurations are compared by reference, so only the task that is actually
                // running at this nesting level matches. An equal copy of the configuration does
                // not match.
                if (taskInstallingConfiguration == panelInstallingConfiguration) {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }
}
