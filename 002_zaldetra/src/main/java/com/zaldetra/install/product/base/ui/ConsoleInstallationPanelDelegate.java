package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.InstallationPanelDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Base of the panels of the console mode, named by the consolePanel elements of a project. The
 * project runner shows such a panel only in console mode: the panel writes its text to the console,
 * reads the typed answers and keeps them where the Swing panel of the same step keeps its input.
 */
public abstract class ConsoleInstallationPanelDelegate extends InstallationPanelDelegate
{
	/**
	 * Writes the panel and reads its answers.
	 *
	 * @param out the console output.
	 * @param in the console input, shared by all console panels of the run.
	 * @throws IOException if the input cannot be read or ends before an answer is given.
	 */
	public abstract void runConsolePanel(PrintStream out, BufferedReader in) throws IOException;

	@Override
	public void updatePanel()
	{
		// Nothing to update: the console text is written when the panel runs.
	}

	@Override
	public void leavePanel()
	{
		// The answers are kept as soon as they are read.
	}

	/**
	 * Writes a prompt and reads one answer.
	 *
	 * @param out the console output.
	 * @param in the console input.
	 * @param prompt the prompt text.
	 * @param defaultAnswer the answer an empty line stands for, shown in brackets; <code>null</code> for none.
	 * @return the trimmed answer, or the default answer for an empty line.
	 * @throws IOException if the input ends.
	 */
	protected String readAnswer(PrintStream out, BufferedReader in, String prompt, String defaultAnswer) throws IOException
	{
		out.print(prompt);
		// An empty default is treated like no default, so no empty brackets are printed.
		if ((defaultAnswer != null) && (defaultAnswer.length() > 0))
		{
			out.print(" [" + defaultAnswer + "]");
		}
		out.print(" ");
		// print() ends with no newline, so the prompt is flushed by hand to be visible before
		// readLine blocks.
		out.flush();

		String line = in.readLine();
		// A null line means the input has ended. Throwing here also ends the re-ask loops of the
		// subclasses, which would otherwise never stop.
		if (line == null)
		{
			throw new IOException("The console input ended before an answer was given to: " + prompt);
		}

		String result = line.trim();
		// With a null default an empty line comes back as "", and callers must handle it.
		if ((result.length() == 0) && (defaultAnswer != null))
		{
			result = defaultAnswer;
		}
		return result;
	}
}
