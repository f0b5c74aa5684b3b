package com.zaldetra.install.utility.language.runner;

/**
 * <b>ProgramConsumerHolder</b> is used to define an interface to which 
 * a <b>ProgramConsumer</b> object can be used to get and set.  This is 
 * especially useful when there is a <b>ProgramConsumer</b> who holds a 
 * <b>Program</b> which contains an object which needs access to the consumer
 * executing the run of the program.
 *
 */
public interface ProgramConsumerHolder
{
    /**
     * Returns the program consumer used for validating and running nested 
     * sub-programs.  The program consumer may be <code>null</code> otherwise.
     * @return the program consumer, or <code>null</code>
     */
    public ProgramConsumer getProgramConsumer();
    
    /**
     * Sets the program consumer to use for validating and running nested
     * sub-programs.
     * @param programConsumer the program consumer to use
     */
    public void setProgramConsumer(ProgramConsumer programConsumer);
}
