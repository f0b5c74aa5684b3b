/*
 * Implements a script statement that reads an installation property by name and binds its value to
 * a String variable. validate() must run first: it copies the name, resultVariableName and
 * defaultValue parameters into fields, reports missing required parameters and unknown ones, and
 * declares the result variable so later statements can refer to it. execute() resolves tokens in
 * the stored texts and asks InstallationPropertiesHelper for the property, passing the resolved
 * default or an empty string. It then binds the value under the resolved variable name.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation for getPropertyStatement
 */
public class GetPropertyStatement
    extends StatementDelegate
{
    ////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ////////////////////////////////////////////////////////////////////////
    private static final long serialVersionUID = 1L;

    /**
     * Parameter names are matched with equals, so they are case-sensitive.
     */
    private static final String PARAMETER_NAME_NAME =
        "name";
    private static final String PARAMETER_NAME_RESULT_VARIABLE_NAME =
        "resultVariableName";
    private static final String PARAMETER_NAME_DEFAULT_VALUE =
        "defaultValue";

    ////////////////////////////////////////////////////////////////////////
    // MEMBERS
    ////////////////////////////////////////////////////////////////////////
    private String name_ = null;
    /**
     * These fields stay null until validate() fills them from the parameters; execute() reads only
     * the fields.
     */
    private String resultVariableName_ = null;
    private String defaultValue_ = null;

    ////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////
    @Override
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();

        List<StatementParameter> unknownParameters = new ArrayList<StatementParameter>();

        List<StatementParameter> parameters = getParameters();
        Iterator<StatementParameter> iter = parameters.iterator();
        while (iter.hasNext())
        {
            StatementParameter currentParameter = iter.next();
            String currentParameterName = currentParameter.getName();
            String currentParameterValue = currentParameter.getValue();

            if (currentParameterName.equals(PARAMETER_NAME_NAME))
            {
                // A repeated parameter overwrites the earlier value, so the last occurrence wins.
                name_ = new String(currentParameterValue);
            }
            else if (currentParameterName.equals(PARAMETER_NAME_RESULT_VARIABLE_NAME))
            {
                resultVariableName_ = new String(currentParameterValue);
            }
            else if (currentParameterName.equals(PARAMETER_NAME_DEFAULT_VALUE))
            {
                defaultValue_ = new String(currentParameterValue);
            }
            else
            {
                // Un-handled param
                unknownParameters.add(currentParameter);
            }
        }

        // Validated required params
        if (name_ == null)
        {
            // Only name and resultVariableName are required; defaultValue is optional.
            result.addLocalizationMessage(
                validateStatementParameterMissingInput(
                    PARAMETER_NAME_NAME));
        }
        if (resultVariableName_ == null)
        {
            result.addLocalizationMessage(
                validateStatementParameterMissingInput(
                    PARAMETER_NAME_RESULT_VARIABLE_NAME));
        }

        // Additional validation
        appendParameterUnknownMessages(
            result,
            unknownParameters);

        // Declare provided variables.
        // At validate time the "value" of the variable is irrelevant,
        // the variable name is what needs to be declared and the "type".
        Variable dummyVariable = new Variable(
            String.class,
            "");

        // The variable is declared under the unresolved name, because tokens are resolved only in
        // execute().
        if (resultVariableName_ != null)
        {
            setVariable(
                resultVariableName_,
                dummyVariable);
        }

        return result;
    }

    @Override
    public void execute() throws Throwable
    {
        // Resolve any tokens in property
        String name = resolveTokens(name_);

        // Resolve any tokens in variable name
        String resultVariableName = resolveTokens(resultVariableName_);

        // Get result
        String propertyValue;
        if (defaultValue_ != null)
        {
            // Resolve any tokens in default value
            String defaultValue = resolveTokens(defaultValue_);

            // The resolved value is kept local, so later runs resolve the original text again.
            propertyValue = InstallationPropertiesHelper.getProperty(name, defaultValue);
        }
        else
        {
            // Without a configured default, an empty string is passed as the fallback.
            propertyValue = InstallationPropertiesHelper.getProperty(name, "");
        }

        // Place the result in a newly defined variable
        Variable newVariable = new Variable(
            String.class,
            propertyValue);

        setVariable(
            resultVariableName,
            newVariable);
    }

    @Override
    public GetPropertyStatement clone()
    {
        // The clone copies only the parameters and child nodes, not the fields, so validate() must
        // run on it before execute().
        GetPropertyStatement result = new GetPropertyStatement();

        result.setParameters(cloneParameters());
        result.addNodes(cloneChildren());

        return result;
    }
}
