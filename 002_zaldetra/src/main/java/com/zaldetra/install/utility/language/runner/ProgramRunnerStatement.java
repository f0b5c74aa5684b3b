package com.zaldetra.install.utility.language.runner;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.language.io.ProgramDOMReader;
import com.zaldetra.install.utility.language.syntax.Program;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The <b>ProgramRunnerStatement</b> is the statement which executes a delegate
 * program.  The delegate is a program represented by the contents of an 
 * XML file.
 *
 */
public class ProgramRunnerStatement extends StatementDelegate implements ProgramConsumerHolder
{
    /**
     * Required serial version UID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Parameter names recognised in validate; any other parameter name is reported as unknown.
     */
    private static final String PARAMETER_NAME_BASE_DIRECTORY = "baseDirectory";
    private static final String PARAMETER_NAME_PROGRAM_FILE = "programFile";
    
    private ProgramConsumer programConsumer_;
    private String baseDirectory_;
    private String programFile_;
    
    /**
     * Validates the contents and types of all statement parameters.  Localized
     * messages are returned describing the results of the validation.  An 
     * empty list indicates that the parameters were successfully validated. 
     * @return the list of localized messages describing the results of the validation 
     */
    @Override
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        List<StatementParameter> unknownParameters = new ArrayList<StatementParameter>();
        
        // Collect the known parameters; remember the unknown ones
        List<StatementParameter> parameters = this.getParameters();
        Iterator<StatementParameter> iter = parameters.iterator();
        while ( iter.hasNext() )
        {
            StatementParameter currentParameter = iter.next();
            String currentParameterName = currentParameter.getName();
            String currentParameterValue = currentParameter.getValue();
            // Parameter values are cached into fields here, so execute depends on validate having
            // run first.
            if ( currentParameterName.equals(PARAMETER_NAME_BASE_DIRECTORY) )
            {
                baseDirectory_ = currentParameterValue.trim();
            }
            else if ( currentParameterName.equals(PARAMETER_NAME_PROGRAM_FILE) )
            {
                programFile_ = new String(currentParameterValue.trim());
            }
            else
            {
                unknownParameters.add(currentParameter);
            }
        }
        
        // Check for mandatory programFile input
        if ( programFile_ == null )
        {
            result.addLocalizationMessage(this.validateStatementParameterMissingInput(PARAMETER_NAME_PROGRAM_FILE));
        }
        
        // Check for non-null programConsumer
        if ( programConsumer_ == null )
        {
            result.addLocalizationMessage(this.validateStatementParameterMissingInput(ProgramConsumer.class.getName()));
        }
        
        // Generate all remaining unknown parameter messages
        this.appendParameterUnknownMessages(result, unknownParameters);
        
        return result;
    }
    
    /**
     * Returns the base directory with its tokens resolved.
     * @return the resolved base directory
     */
    public String getBaseDirectory()
    {
        return this.resolveTokens(baseDirectory_);
    }
    
    /**
     * Causes the extended statement to execute its program.
     * @throws Throwable when an execution error occurs
     */
    @Override
    public void execute()
    throws Throwable    
    {
        String programFile = this.resolveTokens(programFile_);
        // Tokens are resolved before base-directory substitution, so a token may expand to a ./
        // path.
        String programFilePath = this.substituteBaseDirectory(programFile);
        
        Log.getInstance().logInfoMessage(this, "Executing program file", programFilePath);
        
        ProgramDOMReader reader = new ProgramDOMReader();
        reader.setXIncludeAware(true);
        reader.setEntityResolver(new ClasspathEntityResolver());
        InputStream inputStream = null;
        try
        {
            File programFileFile = new File(programFilePath);
            // An existing file on disk takes precedence; otherwise the unsubstituted,
            // token-resolved name is looked up through FileHelper.
            if ( programFileFile.exists() )
            {
                inputStream = new FileInputStream(programFileFile);
            }
            else
            {
                inputStream = FileHelper.getInputStream(programFile);
            }
            Program program = reader.readProgram(inputStream);
            
            ProgramConsumer programConsumer = this.getProgramConsumer();
            programConsumer.preprocessProgram(program);
            boolean validationResult = programConsumer.validateProgram(program);
            // Validation messages were already logged by the consumer; this exception stops the
            // outer program.
            if ( !validationResult )
            {
                throw new Exception("Validation of program failed [" + programFilePath + "]");
            }
            programConsumer.executeProgram(program);
        }
        finally
        {
            if ( inputStream != null )
            {
                // A close failure is ignored so that it cannot hide an exception already thrown by
                // the try block.
                try
                {
                    inputStream.close();
                }
                catch ( Throwable t )
                {
                    // Nothing to do
                }
            }
        }
    }
    
    /** 
     * Creates a clone of the extended statement.
     * @return a clone of the extended statement
     */
    @Override
    public ProgramRunnerStatement clone()
    {
        // The cached field values and the consumer are not copied; the clone gets them again from
        // validate and preprocessing.
        ProgramRunnerStatement result = new ProgramRunnerStatement();
        result.setParameters(this.cloneParameters());
        result.addNodes(this.cloneChildren());
        
        return result;
    }
    
    /**
     * Returns the program consumer used for validating and running nested 
     * sub-programs.  The program consumer may be <code>null</code> otherwise.
     * @return the program consumer, or <code>null</code>
     */
    public ProgramConsumer getProgramConsumer()
    {
        return programConsumer_;
    }
    
    /**
     * Sets the program consumer to use for validating and running nested
     * sub-programs.
     * @param programConsumer the program consumer to use
     */
    public void setProgramConsumer(ProgramConsumer programConsumer)
    {
        programConsumer_ = programConsumer;
    }
    
    /**
     * Resolves the location of the file and ensures that a platform-specific
     * file specification exists.  As a convenience, relative paths that
     * begin with '.\' or './' forms will have the '.' character replaced with
     * the configured base directory.
     * @param relativeFilePath the relative file path to resolve
     * @return the platform-specific file spec of the resolved file location
     */
    protected String substituteBaseDirectory(String relativeFilePath)
    {
        String result = relativeFilePath;
        String fs;

        if ( result != null )
        {
            fs = SystemProperties.getFileSeparator();
            // Backslashes are normalised first so both ./ and .\ forms are recognised the same way
            // on any platform.
            result = result.replace("\\", fs);
            if ( result.startsWith(".\\") || result.startsWith("./") )
            {
                StringBuilder buffer = new StringBuilder();
                String baseDirectory = getBaseDirectory();
                if ( baseDirectory != null )
                {
                    // A trailing separator on the base is dropped because the remaining path keeps
                    // its own, e.g. base /opt/x/ and ./a.xml give /opt/x/a.xml.
                    if ( baseDirectory.endsWith("\\") || baseDirectory.endsWith("/") )
                    {
                        buffer.append(baseDirectory.substring(0, baseDirectory.length() - 1));
                    }
                    else
                    {
                        buffer.append(baseDirectory);
                    }
                }
                // Only the leading dot is removed; if no base directory is set the result becomes
                // an absolute-looking path such as /a.xml.
                buffer.append(result.substring(1));
                result = buffer.toString();
            }
            result = result.replace("/", fs);
        }
        
        return result;
    }
}
