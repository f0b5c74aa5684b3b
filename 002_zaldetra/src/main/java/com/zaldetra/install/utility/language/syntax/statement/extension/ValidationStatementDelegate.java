/*
 * Adds message listeners to the statement delegate. Validation reports a missing input when no
 * listener is registered, and addMessage forwards each message to every registered listener, which
 * it receives from a copy of the listener list.
 */
package com.zaldetra.install.utility.language.syntax.statement.extension;

import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.LocalizationMessageListener;

import java.util.Iterator;
import java.util.Vector;

public abstract class ValidationStatementDelegate extends StatementDelegate 
{
	
	/* --- The serialVersionUID --- */
	private static final long serialVersionUID = 1L;
	
	/* --- The localizationMessageListeners_ --- */
	private Vector<LocalizationMessageListener> localizationMessageListeners_;
	
	public ValidationStatementDelegate() 
	{
		this.localizationMessageListeners_ = new Vector<LocalizationMessageListener>();
	}
	
	@Override
	public LocalizationList validate() 
	{
		LocalizationList result = new LocalizationList();
		
		// With no listener registered, validation returns one severe missing-input message naming
		// the listener interface; otherwise the list is empty.
		if(this.localizationMessageListeners_.size() == 0)
		{
			result.addLocalizationMessage(this.validateStatementParameterMissingInput(LocalizationMessageListener.class.getName()));
		}
		
		return result;
	}
	
	public void addLocalizationMessageListener(LocalizationMessageListener listener)
	{
		// Duplicates are skipped, so a listener gets each message once.
		if (!localizationMessageListeners_.contains(listener))
		{
			localizationMessageListeners_.add(listener);
		}
	}
	
	public void removeLocalizationMessageListener(LocalizationMessageListener listener)
	{
		if (localizationMessageListeners_.contains(listener))
		{
			localizationMessageListeners_.remove(listener);
		}
	}
	
    public void addMessage(LocalizationMessage message)
    {
        Vector<?> listeners;
        // Delivery runs over a copy taken under the instance lock, so listeners may register or
        // unregister during it without disturbing this loop.
        synchronized(this)
        {
            listeners = (Vector<?>)localizationMessageListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
        	LocalizationMessageListener listener = (LocalizationMessageListener)iter.next();
            listener.addMessage(message);
        }    	
    }
    	
}
