/*
 * A script statement that asks whether an installation property is set and stores the boolean
 * answer in a named variable. validate reads the "name" and "resultVariableName" parameters into
 * fields, reports missing or unknown ones, and registers the result variable with a placeholder.
 * execute depends on those fields, so validate must run first. clone copies parameters and
 * children but not the parsed fields, so a clone needs its own validate.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IsPropertyStatement extends StatementDelegate
{
	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME_NAME = "name";
	private static final String PARAMETER_NAME_RESULT_VARIABLE_NAME = "resultVariableName";
	private String name_ = null;
	private String resultVariableName_ = null;
	
	
	@Override
	public LocalizationList validate ()
	{
		//	Prepare the result
		LocalizationList result = new LocalizationList();
		
		//	Prepare the storage for the erroneous parameters
		List<StatementParameter> unknownParameters = new ArrayList<StatementParameter>();
		
		//	Retrieve the parameters
		List<StatementParameter> parameters = this.getParameters();
		Iterator<StatementParameter> iter = parameters.iterator();
		while (iter.hasNext()) {
			StatementParameter currentParameter = iter.next();
			String currentParameterName = currentParameter.getName();
			String currentParameterValue = currentParameter.getValue();
			if (currentParameterName.equals(PARAMETER_NAME_NAME)) {
				// When a parameter is repeated, the last one wins, because each one overwrites the
				// field.
				this.name_ = new String(currentParameterValue);
			} else
			if (currentParameterName.equals(PARAMETER_NAME_RESULT_VARIABLE_NAME)) {
				this.resultVariableName_ = new String(currentParameterValue);
			} else {
				//	Unsupported parameter name
				unknownParameters.add(currentParameter);
			}
		}
		if (this.name_ == null) {
			result.addLocalizationMessage(validateStatementParameterMissingInput(PARAMETER_NAME_NAME));
		}
		if (this.resultVariableName_ == null) {
			result.addLocalizationMessage(validateStatementParameterMissingInput(PARAMETER_NAME_RESULT_VARIABLE_NAME));
		}
		this.appendParameterUnknownMessages(result, unknownParameters);
		
		//	Prepare a variable holder (just to validate the statement)
		Variable dummyVariable = new Variable(boolean.class, Boolean.valueOf(false));
		
		//	We have to validate access to the RESULT variable
		if (this.resultVariableName_ != null) {
			// The false placeholder registers the variable as boolean during validation. execute
			// later replaces it with the real answer.
			this.setVariable(this.resultVariableName_, dummyVariable);
		}
		
		return result;
	}

	
	/**
	 * Both names pass through resolveTokens, so the stored variable name may differ from the
	 * unresolved name registered in validate.
	 */
	public void execute () throws Throwable
	{
		//	Retrieve variable contents
		String name = this.resolveTokens(this.name_);
		String resultVariableName = this.resolveTokens(this.resultVariableName_);
		
		//	Retrieve the property's value
		boolean propertyValue = InstallationPropertiesHelper.isProperty(name);
		
		//	Pack the current value for storing
		Variable newVariable = new Variable(boolean.class, Boolean.valueOf(propertyValue));
		
		//	Store the return value
		this.setVariable(resultVariableName, newVariable);
	}

	
	/**
	 * The copy carries the parameter list, so calling validate on it rebuilds name_ and
	 * resultVariableName_.
	 */
	public IsPropertyStatement clone ()
	{
		IsPropertyStatement result = new IsPropertyStatement();
		result.setParameters(this.cloneParameters());
		result.addNodes(this.cloneChildren());
		return result;
	}
}
