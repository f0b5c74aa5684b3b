/*
 * Declares a single callback that receives a LogSession through logSessionSorted.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogSession;

public interface LogSessionSorterListener {

    void logSessionSorted(LogSession logSession);

}
