package com.zaldetra.install.utility.language.runner;

import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.language.io.ProgramDOMReader;
import com.zaldetra.install.utility.language.syntax.ExecutableSyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.ExecutableSyntaxTreeNodeListener;
import com.zaldetra.install.utility.language.syntax.Program;
import com.zaldetra.install.utility.language.syntax.SyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.statement.extension.ExtensionStatement;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The <b>ProgramRunner</b> is the class which executes programs defined in an
 * XML file format.
 */
public class ProgramRunner
implements ExecutableSyntaxTreeNodeListener, ProgramConsumer, LocalizationConstants
{
    /**
     * Executes the program specified in the XML file.
     * @param arguments the command line arguments
     */
    public static void main(String[] arguments)
    {
        try
        {
            // Logging is made writable first so that usage messages and failures below can be
            // recorded.
            BaseLogManager.makeLogWritable();
            
            // With no argument, or a first argument naming a missing file, only usage is logged;
            // nothing is run and no exception is raised.
            if ( arguments.length == 0 )
            {
                usage();
            }
            else
            {
                File programXMLFile = new File(arguments[0]);
                if ( !programXMLFile.exists() )
                {
                    usage();
                }
                else
                {
                    ProgramDOMReader reader = new ProgramDOMReader();
                    // XInclude and a classpath entity resolver let a program file pull in other
                    // files and resolve entities from the classpath.
                    reader.setXIncludeAware(true);
                    reader.setEntityResolver(new ClasspathEntityResolver());
                    
                    Program program = reader.readProgram(programXMLFile);
                    
                    ProgramRunner runner = new ProgramRunner();
                    runner.runProgram(program);
                }
            }
        }
        catch ( Throwable t )
        {
            // Every failure, including parse and execution errors, is logged here and main returns
            // normally instead of propagating it.
            Log.getInstance().logThrowable(ProgramRunner.class, "Error", null, t);
        }
    }
    
    /**
     * Preorder list of the running program's nodes; a node's position here drives the progress
     * value.
     */
    private List<SimpleTreeNode> anticipatedOrder_;
    /**
     * Largest list position reported so far; reset to -1 per run so progress only ever moves
     * forward.
     */
    private int highestIndex_;
    private int startProgress_ = 0;
    private int stopProgress_ = 100;
    private Vector<ProgressListener> progressListeners_ = new Vector<ProgressListener>();

    /**
     * Constructs a new <b>ProgramRunner</b>.
     */
    public ProgramRunner()
    {
    }
    
    /**
     * Runs the specified program.
     * @param program the program to run
     * @throws Throwable when an execution error occurs
     */
    public void runProgram(Program program)
    throws Throwable
    {
        // Preprocessing must come first so extension delegates hold this consumer before
        // validation checks for it.
        this.preprocessProgram(program);
        boolean result = this.validateProgram(program);
        // A program failing validation is silently skipped; messages were already logged during
        // validation.
        if ( result )
        {
            this.executeProgram(program);
        }
    }

    /**
     * Any required preprocessing of the specified program is performed 
     * before the program is validated and then run.
     * @param program the program to preprocess
     * @throws Throwable when an execution error occurs
     */
    public void preprocessProgram(Program program)
    throws Throwable    
    {
        List<SimpleTreeNode> nodes = program.preorderSearch();
        Iterator<SimpleTreeNode> nodesIter = nodes.iterator();
        while ( nodesIter.hasNext() )
        {
            SimpleTreeNode current = nodesIter.next();
            if ( current instanceof ExtensionStatement )
            {
                ExtensionStatement currentExtensionStatement = (ExtensionStatement)current;
                StatementDelegate statementDelegate = currentExtensionStatement.getStatementDelegate();
                // Only delegates implementing ProgramConsumerHolder receive this runner, letting
                // nested programs run through the same consumer.
                if ( statementDelegate != null && statementDelegate instanceof ProgramConsumerHolder )
                {
                    ProgramConsumerHolder programConsumerHolder = (ProgramConsumerHolder)statementDelegate;
                    programConsumerHolder.setProgramConsumer(this);
                }
            }
        }
    }

    /**
     * Validates the specified program, returning <code>true</code> if it was
     * successfully validated.
     * @param program the program to validate
     * @return <code>true</code> if the program was successfully validated; otherwise, <code>false</code>
     * @throws Throwable when an execution error occurs
     */
    public boolean validateProgram(Program program)
    throws Throwable
    {
        Log log = Log.getInstance();
        boolean result = false;
        
        // A null program validates as false rather than throwing.
        if ( program != null )
        {       
            result = true;
        
            // Get the nodes for which to perform validation; iterate over them and validate
            List<SimpleTreeNode> nodes = program.preorderSearch();
            for ( SimpleTreeNode node : nodes )
            {
                if ( node instanceof SyntaxTreeNode )
                {
                    SyntaxTreeNode syntaxTreeNode = (SyntaxTreeNode)node;
                    LocalizationList validationMessages = syntaxTreeNode.validate();
                    if ( validationMessages != null && validationMessages.size() > 0 )
                    {
                        
                        Iterator<LocalizationMessage> iter = validationMessages.iterator();
                        while ( iter.hasNext() )
                        {
                            LocalizationMessage currentMessage = iter.next();
                            Level messageLevel = currentMessage.getLevel();
                            String detail = currentMessage.evaluate("CommonMessages");
                            // Only SEVERE messages fail validation; lower levels are logged but
                            // the program still passes.
                            if ( messageLevel == Level.SEVERE )
                            {
                                result = false;
                            }
                            log.logMessage(messageLevel, this, "Validation message", detail);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the specified program.
     * @param program the program to run
     * @throws Throwable when an execution error occurs
     */
    public void executeProgram(Program program)
    throws Throwable
    {
        Exception failure = null;
        
        try
        {
            // Listeners are attached to every executable node before execution so completion
            // events can be matched to list positions.
            anticipatedOrder_ = program.preorderSearch();
            highestIndex_ = -1;
            Iterator<SimpleTreeNode> nodesIter = anticipatedOrder_.iterator();
            while ( nodesIter.hasNext() )
            {
                SimpleTreeNode current = nodesIter.next();
                if ( current instanceof ExecutableSyntaxTreeNode )
                {
                    ExecutableSyntaxTreeNode executableSyntaxTreeNode = (ExecutableSyntaxTreeNode)current;
                    executableSyntaxTreeNode.addExecutableSyntaxTreeNodeListener(this);
                }
            }
            program.execute();
        }
        catch ( Exception e )
        {
            // The failure is held so the listeners are always detached before it is rethrown; only
            // Exception is caught, so an Error escapes after the finally block.
            failure = e;
        }
        finally
        {
            // If preorderSearch itself threw, anticipatedOrder_ still holds the previous run's
            // list, or null on a first run.
            Iterator<SimpleTreeNode> nodesIter = anticipatedOrder_.iterator();
            while ( nodesIter.hasNext() )
            {
                SimpleTreeNode current = nodesIter.next();
                if ( current instanceof ExecutableSyntaxTreeNode )
                {
                    ExecutableSyntaxTreeNode executableSyntaxTreeNode = (ExecutableSyntaxTreeNode)current;
                    executableSyntaxTreeNode.removeExecutableSyntaxTreeNodeListener(this);
                }
            }
        }
        if ( failure != null )
        {
            throw failure;
        }
    }

    /**
     * Notification that a syntax tree node has begun executing.
     * @param node the node that has started to execute
     */
    public void executeStarted(ExecutableSyntaxTreeNode node)
    {
        // Nothing to do
    }

    /**
     * Notification that a syntax tree node has finished successfully.
     * @param node the node that executed
     */
    public void executeCompleted(ExecutableSyntaxTreeNode node)
    {
        // Loops and repeated nodes complete many times; comparing with highestIndex_ keeps
        // progress from going backwards.
        int index = anticipatedOrder_.indexOf(node);
        if ( index > highestIndex_ )
        {
            // Scales the position into the configured range, e.g. start 0, stop 100, 50 nodes,
            // index 10 gives 10 * 2.0 = 20. The start value is not added to the result.
            double difference = this.getStopProgress() - this.getStartProgress();
            double scale = difference / anticipatedOrder_.size(); 
            int progress = (int)(index * scale);
            this.publishProgressUpdated(progress);
            highestIndex_ = index;
        }
    }

    /**
     * Notification that a syntax tree node has failed with the specified throwable.
     * @param node the node that executed
     * @param t the throwable describing the failure
     */
    public void executeFailed(ExecutableSyntaxTreeNode node, Throwable t)
    {
        // Nothing to do
    }
    
    /**
     * Returns the starting progress measure for the progress indicator,
     * which may result in a value somewhere between <b>0<b> and 100<b>.
     * @return the starting progress value for the progress indicator
     */
    public int getStartProgress()
    {
        return startProgress_;
    }

    /**
     * Sets the starting progress measure for the progress indicator,
     * which may result in a value somewhere between <b>0<b> and 100<b>.
     * @param startProgress the starting progress value for the progress indicator
     */
    public void setStartProgress(int startProgress)
    {
        startProgress_ = startProgress;
    }
    
    /**
     * Returns the stopping progress measure for the progress indicator,
     * which may result in a value somewhere between <b>0<b> and 100<b>.
     * @return the stopping progress value for the progress indicator
     */
    public int getStopProgress()
    {
        return stopProgress_;
    }

    /**
     * Sets the stopping progress measure for the progress indicator,
     * which may result in a value somewhere between <b>0<b> and 100<b>.
     * @param stopProgress the stopping progress value for the progress indicator
     */
    public void setStopProgress(int stopProgress)
    {
        stopProgress_ = stopProgress;
    }
    
    /**
     * Adds the specified progress listener.
     * @param listener the progress listener to add
     */
    public void addProgressListener(ProgressListener listener)
    {
        // Duplicates are ignored, so a listener is notified once per update.
        if ( !progressListeners_.contains(listener) )
        {
            progressListeners_.add(listener);
        }
    }
    
    /**
     * Removes the specified progress listener.
     * @param listener the progress listener to remove
     */
    public void removeProgressListener(ProgressListener listener)
    {
        if ( progressListeners_.contains(listener) )
        {
            progressListeners_.remove(listener);
        }
    }
    
    /**
     * Notifies all of the progress listeners of the newly updated progress.
     * @param progress the new progress results, as an integer between 0 and 100.
     */
    @SuppressWarnings("unchecked")
    public void publishProgressUpdated(int progress)
    {
        Vector<?> listeners;
        
        // The listener list is copied under lock so listeners may add or remove listeners during
        // notification without disturbing the iteration.
        synchronized (this)
        {
            listeners = (Vector<ProgressListener>)progressListeners_.clone();
        }
        
        Iterator<?> iter = listeners.iterator();
        while ( iter.hasNext() )
        {
            ProgressListener listener = (ProgressListener)iter.next();
            listener.progressUpdated(progress);
        }
    }

    /**
     * Prints usage information for running this program from the command-line.
     */
    private static void usage()
    {
        Log log = Log.getInstance();
        String className = ProgramRunner.class.getName();
        log.logInfoMessage(ProgramRunner.class, "Usage: java " + className + " <XML file>", null);
        log.logInfoMessage(ProgramRunner.class, "where <XML file> is formatted in accordance to the Program.xsd", null);
    }
}
