/*
 * Callback contract for being handed a LogSession when one is selected.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogSession;

public interface LogSessionSelectionListener
{
    public void logSessionSelected(LogSession logSession);
}
