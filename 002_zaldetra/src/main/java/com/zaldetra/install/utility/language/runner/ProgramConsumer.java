package com.zaldetra.install.utility.language.runner;

import com.zaldetra.install.utility.language.syntax.Program;

/**
 * The <b>ProgramConsumer</b> is consumer/user of <b>Program</b>, executing
 * validation, preparation, and the run of the program.
 *
 */
public interface ProgramConsumer
{
    /**
     * Any required preprocessing of the specified program is performed 
     * before the program is validated and then run.
     * @param program the program to preprocess
     * @throws Throwable when an execution error occurs
     */
    public void preprocessProgram(Program program)
    throws Throwable;

    /**
     * Validates the specified program, returning <code>true</code> if it was
     * successfully validated.
     * @param program the program to execute
     * @return <code>true</code> if the program was successfully validated; otherwise, <code>false</code>
     * @throws Throwable when an execution error occurs
     */
    public boolean validateProgram(Program program)
    throws Throwable;
    
    /**
     * Runs the specified program.
     * @param program the program to run
     * @throws Throwable when an execution error occurs
     */
    public void executeProgram(Program program)
    throws Throwable;
}
