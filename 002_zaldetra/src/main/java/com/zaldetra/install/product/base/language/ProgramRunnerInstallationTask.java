/*
 * Runs an XML-defined program as an installation step. execute reads the program, preprocesses it,
 * validates it, executes it only if validation passes, then always post-processes it.
 * Preprocessing wires this task into every extension statement's delegate as return-code listener
 * and program consumer, and adds a baseDirectory parameter to program-runner statements that lack
 * one. The task is attached as tokens resolver only while validating and while executing. A caught
 * exception, a failed validation, or an error return code reported under a policy other than
 * IGNORE marks the product root feature as failed; a warning return code marks it warned.
 */
package com.zaldetra.install.product.base.language;

import com.zaldetra.install.configuration.shared.ReplacementHelper;
import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.language.io.ProgramDOMReader;
import com.zaldetra.install.utility.language.runner.ProgramConsumer;
import com.zaldetra.install.utility.language.runner.ProgramConsumerHolder;
import com.zaldetra.install.utility.language.runner.ProgramRunner;
import com.zaldetra.install.utility.language.runner.ProgramRunnerStatement;
import com.zaldetra.install.utility.language.syntax.Program;
import com.zaldetra.install.utility.language.syntax.statement.extension.ExtensionStatement;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegateReturnCodeException;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegateReturnCodeListener;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.processhelper.ErrorHandlingPolicy;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * One instance acts as tokens resolver, program consumer and return-code listener for every
 * statement of the program it runs.
 */
public class ProgramRunnerInstallationTask extends BusinessTask implements
        TokensResolver, ProgramConsumer, StatementDelegateReturnCodeListener
{
    /**
     * Prefix for the progress description and step keys, e.g.
     * programRunnerInstallationTask.readProgram for the first step.
     */
    private static final String PREFIX = "programRunnerInstallationTask.";
    private static final String DESCRIPTION = PREFIX + "description";

    /**
     * Progress bounds that this class only stores and returns through the accessors below.
     */
    private int startProgress_;
    private int stopProgress_;

    @Override
    public boolean conditionsMet()
    {
        return true;
    }

    @Override
    public void execute()
    {
        // Declared outside the try so that the finally block can post-process whatever was read.
        Program program = null;
        try
        {
            // Every step logs 0 as its progress value; only the final complete message passes 100.
            logProgress(this, DESCRIPTION, PREFIX + "readProgram", 0);

            program = readProgram();

            logProgress(this, DESCRIPTION, PREFIX + "preprocessProgram", 0);

            // Preprocessing must come before validation and execution, since it registers the
            // listeners and adds baseDirectory that the statements rely on.
            preprocessProgram(program);

            logProgress(this, DESCRIPTION, PREFIX + "validateProgram", 0);

            boolean validationResult = validateProgram(program);
            // A program that fails validation is never run; the product root feature is marked
            // failed instead.
            if (validationResult)
            {
                logProgress(this, DESCRIPTION, PREFIX + "executeProgram", 0);

                executeProgram(program);
            }
            else
            {
                logWarningMessage(this, "Program validation failed", "Program not executed");
                InstallationStateHelper.addInstallFailedFeature(getXMLFeature());
            }
        }
        catch (final StatementDelegateReturnCodeException sdrce)
        {
            logThrowable(this, "Program execution failed due to return code "
                    + sdrce.getReturnCode(), "Program not completed", sdrce);
            InstallationStateHelper.addInstallFailedFeature(getXMLFeature());
        }
        catch (final Throwable t)
        {
            logThrowable(this, "Program execution failed", "Program not completed", t);
            InstallationStateHelper.addInstallFailedFeature(getXMLFeature());
        }
        finally
        {
            // Post-processing runs on success and failure alike; its own errors are only logged,
            // so they cannot replace the outcome handled above.
            try
            {
                postprocessProgram(program);
            }
            catch (final Throwable t)
            {
                logThrowable(this, "Failed to post process program", null, t);
            }
        }

        // Reached on every path, because all failures are caught above.
        logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
    }

    @Override
    public String getMessageBundle()
    {
        return "ProgressMessages";
    }

    /**
     * Replaces ${name} placeholders using replacement properties rebuilt on each call from the
     * installing configuration's property bundle, then passes the text through
     * StringResolver.resolve.
     */
    public String resolveTokens(final String data)
    {
        final PropertyBundle propertyBundle = getInstallingConfiguration().getPropertyBundle();
        final Properties replacements = ReplacementHelper.createReplacementProperties(
                propertyBundle, "${", "}");

        final String result = ReplacementHelper.replace(data, replacements, false);

        return StringResolver.resolve(result);
    }

    /**
     * Walks the statement tree in preorder and prepares each extension statement's delegate;
     * statements without a delegate are skipped.
     */
    public void preprocessProgram(final Program program) throws Throwable
    {
        final List<SimpleTreeNode> nodes = program.preorderSearch();
        for (final Iterator<SimpleTreeNode> nodesIter = nodes.iterator(); nodesIter.hasNext();)
        {
            final SimpleTreeNode current = nodesIter.next();
            if (current instanceof ExtensionStatement)
            {
                final ExtensionStatement currentExtensionStatement = (ExtensionStatement)current;

                final StatementDelegate statementDelegate = currentExtensionStatement
                        .getStatementDelegate();
                if (statementDelegate != null)
                {
                    // Registered on every delegate; postprocessProgram removes it again.
                    statementDelegate.addStatementDelegateReturnCodeListener(this);

                    if (statementDelegate instanceof ProgramConsumerHolder)
                    {
                        final ProgramConsumerHolder programConsumerHolder = (ProgramConsumerHolder)statementDelegate;

                        programConsumerHolder.setProgramConsumer(this);
                    }

                    // baseDirectory is supplied only when missing: parameters [target] gain
                    // baseDirectory = absolute installing directory, while [baseDirectory, target]
                    // stay unchanged, so a value written in the program wins.
                    if (statementDelegate instanceof ProgramRunnerStatement)
                    {
                        final File installingDirectory = getInstallingDirectory();

                        final StatementParameter baseDirectoryParameter = new StatementParameter(
                                "baseDirectory", installingDirectory.getAbsolutePath());

                        final List<StatementParameter> parameters = currentExtensionStatement.getParameters();

                        boolean found = false;
                        // The loop stops at the first parameter whose name equals baseDirectory.
                        for (final Iterator<StatementParameter> parametersIter = parameters.iterator(); !found && parametersIter.hasNext();)
                        {
                            final StatementParameter currentParameter = parametersIter.next();
                            if (EqualsHelper.nullableEquals(currentParameter.getName(),
                                    baseDirectoryParameter.getName()))
                            {
                                found = true;
                            }
                        }

                        if (!found)
                        {
                            parameters.add(baseDirectoryParameter);
                        }
                    }
                }
            }
        }
    }

    /**
     * The tokens resolver is attached only for this validation pass and detached before the result
     * is returned.
     */
    public boolean validateProgram(final Program program) throws Throwable
    {
        addSelfAsTokensResolver(program);

        final ProgramRunner runner = new ProgramRunner();

        final boolean result = runner.validateProgram(program);

        removeSelfAsTokensResolver(program);

        return result;
    }

    /**
     * Runs the program with this task attached as progress listener and tokens resolver, and
     * detaches both afterwards.
     */
    public void executeProgram(final Program program) throws Throwable
    {
        addSelfAsTokensResolver(program);

        final ProgramRunner runner = new ProgramRunner();

        runner.addProgressListener(this);
        Exception executionException = null;
        // The exception is held rather than propagated at once, so the progress listener and
        // tokens resolver are detached before it is rethrown.
        try
        {
            runner.executeProgram(program);
        }
        catch (final Exception e)
        {
            executionException = e;
        }
        runner.removeProgressListener(this);

        removeSelfAsTokensResolver(program);

        if (executionException != null)
        {
            throw executionException;
        }
    }

    /**
     * Undoes the return-code listener registration made in preprocessProgram; tokens resolvers are
     * already removed by validateProgram and executeProgram.
     */
    public void postprocessProgram(final Program program) throws Exception
    {
        final List<SimpleTreeNode> nodes = program.preorderSearch();
        for (final Iterator<SimpleTreeNode> nodesIter = nodes.iterator(); nodesIter.hasNext();)
        {
            final SimpleTreeNode current = nodesIter.next();
            if (current instanceof ExtensionStatement)
            {
                final ExtensionStatement currentExtensionStatement = (ExtensionStatement)current;

                final StatementDelegate statementDelegate = currentExtensionStatement
                        .getStatementDelegate();
                if (statementDelegate != null)
                {
                    statementDelegate.removeStatementDelegateReturnCodeListener(this);
                }
            }
        }
    }

    /**
     * Product root name from the builder, used as the feature key when marking failure or warning.
     */
    public String getXMLFeature()
    {
        return getBuilder().getProductRootName();
    }

    public int getStartProgress()
    {
        return startProgress_;
    }

    public void setStartProgress(final int startProgress)
    {
        startProgress_ = startProgress;
    }

    public int getStopProgress()
    {
        return stopProgress_;
    }

    public void setStopProgress(final int stopProgress)
    {
        stopProgress_ = stopProgress;
    }

    /**
     * Marks the feature failed for any policy other than IGNORE; the returnCode value itself is
     * not inspected.
     */
    public void errorReturnCodeHappened(final int returnCode,
            final ErrorHandlingPolicy errorHandlingPolicy)
    {
        if (errorHandlingPolicy != ErrorHandlingPolicy.IGNORE)
        {
            InstallationStateHelper.addInstallFailedFeature(getXMLFeature());
        }
    }

    /**
     * Same rule as for errors, but the feature is marked warned rather than failed.
     */
    public void warningReturnCodeHappened(final int returnCode,
            final ErrorHandlingPolicy errorHandlingPolicy)
    {
        if (errorHandlingPolicy != ErrorHandlingPolicy.IGNORE)
        {
            InstallationStateHelper.addInstallWarnedFeature(getXMLFeature());
        }
    }

    /**
     * Loads the program from a classpath resource named after the runtime class, so a subclass
     * MyTask reads /MyTask.xml; XIncludes are honoured and entities are resolved through
     * ClasspathEntityResolver.
     */
    protected Program readProgram() throws Exception
    {
        Program result = null;

        final ProgramDOMReader reader = new ProgramDOMReader();
        reader.setXIncludeAware(true);
        reader.setEntityResolver(new ClasspathEntityResolver());

        InputStream inputStream = null;
        try
        {
            inputStream = FileHelper.getInputStream(getClass(), "/" + getClass().getSimpleName()
                    + ".xml");

            result = reader.readProgram(inputStream);
        }
        finally
        {
            // Close failures are swallowed so they cannot mask the parse result or an exception
            // already in flight.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (final Throwable t)
                {
                }
            }
        }

        return result;
    }

    /**
     * Adds this task as tokens resolver on every extension statement delegate found in preorder;
     * each call is paired with removeSelfAsTokensResolver.
     */
    private void addSelfAsTokensResolver(final Program program)
    {
        final List<SimpleTreeNode> nodes = program.preorderSearch();
        for (final Iterator<SimpleTreeNode> nodesIter = nodes.iterator(); nodesIter.hasNext();)
        {
            final SimpleTreeNode current = nodesIter.next();
            if (current instanceof ExtensionStatement)
            {
                final ExtensionStatement currentExtensionStatement = (ExtensionStatement)current;

                final StatementDelegate statementDelegate = currentExtensionStatement
                        .getStatementDelegate();
                if (statementDelegate != null)
                {
                    statementDelegate.addTokensResolver(this);
                }
            }
        }
    }

    /**
     * Mirror of addSelfAsTokensResolver, walking the same preorder list and removing this task
     * from each delegate.
     */
    private void removeSelfAsTokensResolver(final Program program)
    {
        final List<SimpleTreeNode> nodes = program.preorderSearch();
        for (final Iterator<SimpleTreeNode> nodesIter = nodes.iterator(); nodesIter.hasNext();)
        {
            final SimpleTreeNode current = nodesIter.next();
            if (current instanceof ExtensionStatement)
            {
                final ExtensionStatement currentExtensionStatement = (ExtensionStatement)current;

                final StatementDelegate statementDelegate = currentExtensionStatement
                        .getStatementDelegate();
                if (statementDelegate != null)
                {
                    statementDelegate.removeTokensResolver(this);
                }
            }
        }
    }
}
