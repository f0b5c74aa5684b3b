/*
 * A script statement that sets an installation property to a value. validate reads the "name" and
 * "value" parameters into fields and reports missing or unknown ones. execute resolves tokens in
 * both and stores the result through InstallationPropertiesHelper.setProperty. The fields exist
 * only after validate, so it must precede execute. clone rebuilds a statement from copied
 * parameters and children, which then needs its own validate.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetPropertyStatement extends StatementDelegate
{
	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME_NAME = "name";
	private static final String PARAMETER_NAME_VALUE = "value";
	private String name_ = null;
	private String value_ = null;
	
	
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
				this.name_ = new String(currentParameterValue);
			} else
			if (currentParameterName.equals(PARAMETER_NAME_VALUE)) {
				// When a parameter is repeated, the last occurrence overwrites the earlier one.
				this.value_ = new String(currentParameterValue);
			} else {
				//	Unsupported parameter name
				unknownParameters.add(currentParameter);
			}
		}
		if (this.name_ == null) {
			result.addLocalizationMessage(validateStatementParameterMissingInput(PARAMETER_NAME_NAME));
		}
		if (this.value_ == null) {
			result.addLocalizationMessage(validateStatementParameterMissingInput(PARAMETER_NAME_VALUE));
		}
		this.appendParameterUnknownMessages(result, unknownParameters);
		
		return result;
	}

	
	public void execute () throws Throwable
	{
		//	Retrieve variable contents
		String name = this.resolveTokens(this.name_);
		// The value is resolved too, so it may refer to other variables before it is stored.
		String value = this.resolveTokens(this.value_);
		
		//	Set the property's value
		InstallationPropertiesHelper.setProperty(name, value);
	}

	
	public SetPropertyStatement clone ()
	{
		SetPropertyStatement result = new SetPropertyStatement();
		result.setParameters(this.cloneParameters());
		result.addNodes(this.cloneChildren());
		return result;
	}
}
