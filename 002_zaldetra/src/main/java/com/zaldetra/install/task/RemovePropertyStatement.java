/*
 * A script statement that removes an installation property. validate takes the "name" parameter
 * into a field and reports it if missing, along with any unknown parameters. execute resolves
 * tokens in that name and passes it to InstallationPropertiesHelper.removeProperty. Since the
 * field is filled only by validate, validate must run before execute. Clones carry the parameters
 * but not the field.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemovePropertyStatement extends StatementDelegate
{
	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME_NAME = "name";
	private String name_ = null;
	
	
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
			// When "name" is repeated, the last value wins.
			if (currentParameterName.equals(PARAMETER_NAME_NAME)) {
				this.name_ = new String(currentParameterValue);
			} else {
				//	Unsupported parameter name
				unknownParameters.add(currentParameter);
			}
		}
		if (this.name_ == null) {
			result.addLocalizationMessage(validateStatementParameterMissingInput(PARAMETER_NAME_NAME));
		}
		this.appendParameterUnknownMessages(result, unknownParameters);
		
		return result;
	}

	
	public void execute () throws Throwable
	{
		//	Retrieve variable contents
		String name = this.resolveTokens(this.name_);
		
		//	Remove the property
		InstallationPropertiesHelper.removeProperty(name);
	}

	
	public RemovePropertyStatement clone ()
	{
		RemovePropertyStatement result = new RemovePropertyStatement();
		result.setParameters(this.cloneParameters());
		result.addNodes(this.cloneChildren());
		return result;
	}
}
