package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogMessage;

import java.util.List;

/**
 * A generic interface that is used for callbacks when syslog messages are
 * sorted.
 */
public interface SyslogSorterListener {
    /**
     * Called with the messages in their newly sorted order.
     */
    public void syslogMessagesSorted(List<SyslogMessage> messages);
}
