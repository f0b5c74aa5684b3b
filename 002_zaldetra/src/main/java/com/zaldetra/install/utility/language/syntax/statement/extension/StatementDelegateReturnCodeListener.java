package com.zaldetra.install.utility.language.syntax.statement.extension;

import com.zaldetra.install.utility.processhelper.ErrorHandlingPolicy;

/**
 * This interface is notified by StatementDelegate when a return code matches the error or warning
 * set. The policy passed in is the one in effect at that moment and may be null.
 */
public interface StatementDelegateReturnCodeListener
{
    /**
     * The specified return code happened with the specified policy. 
     * @param returnCode
     * @param policy
     */
    void errorReturnCodeHappened(int returnCode, ErrorHandlingPolicy policy);
    
    /**
     * The specified return code happened with the specified policy.
     * @param returnCode
     * @param policy
     */
    void warningReturnCodeHappened(int returnCode, ErrorHandlingPolicy policy);
}
