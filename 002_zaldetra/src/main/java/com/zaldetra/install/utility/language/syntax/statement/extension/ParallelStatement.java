/*
 * Runs each child statement of the wrapped extension statement on its own thread, then waits for
 * all of them. validate() reads the joinTimeout parameter into a field that execute() later
 * resolves and parses, and reports any other parameter as unknown. execute() publishes start and
 * completion events around the run and rethrows the first error any worker recorded. clone()
 * copies the parameters and children into a new instance.
 */
package com.zaldetra.install.utility.language.syntax.statement.extension;

import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.statement.LabeledStatement;
import com.zaldetra.install.utility.language.syntax.statement.Statement;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class ParallelStatement extends StatementDelegate {
	
	private static final long serialVersionUID = 1L;

	// Parameter names.
	private static final String PARAMETER_NAME_JOIN_TIMEOUT = "joinTimeout";
	
	// Parameters.
	private String joinTimeout_ = "-1";

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		List<StatementParameter> unknownParameters = new ArrayList<StatementParameter>();

		// *************************************************************
		// Read parameters.
		// *************************************************************
		List<StatementParameter> parameters = getParameters();
		Iterator<StatementParameter> iter = parameters.iterator();
		while(iter.hasNext()) {
			StatementParameter currentParameter = iter.next();
			String currentParameterName = currentParameter.getName();
			String currentParameterValue = currentParameter.getValue();
	
			if (currentParameterName.equals(PARAMETER_NAME_JOIN_TIMEOUT)) {
				// If joinTimeout appears more than once, the last value wins.
				joinTimeout_ = currentParameterValue;
			} else {
				unknownParameters.add(currentParameter);
			}
		}

		// *************************************************************
		// Check unknown parameters.
		// *************************************************************
		appendParameterUnknownMessages(result, unknownParameters);
		
		return result;
	}
	
	/**
	 * Executes the code hosted by this statement engine.
	 * 
	 * @throws Throwable  if an error occurs during execution.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void execute() throws Throwable {
		try {
			publishExecuteStarted();

			long joinTimeout = -1;
			// If token resolution or parsing fails, joinTimeout stays -1, so every join waits
			// without limit.
			try {
				joinTimeout = Long.parseLong(resolveTokens(joinTimeout_));
			} catch (Throwable t) {}
			
			Enumeration<SimpleTreeNode> statements = getExtensionStatement().children();
			if (statements != null) {
				final List<Thread> threads = new ArrayList<Thread>();
				// Filled concurrently by the worker threads.
				final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
				
				while(statements.hasMoreElements()) {
					final Statement statement = (Statement)statements.nextElement();
					String threadName = "";
					if (statement instanceof LabeledStatement) {
						LabeledStatement lblStmt = (LabeledStatement)statement;
						List<String> labels = lblStmt.getLabels();
						if (labels != null && labels.size() > 0) {
							Iterator<String> labelsIter = labels.iterator();
							StringBuilder buffer = new StringBuilder();
							while(labelsIter.hasNext()) {
								buffer.append(labelsIter.next());
								if (labelsIter.hasNext()) {
									buffer.append(':');
								}
							}
							// For example, labels ["a", "b"] give the prefix "a:b:", and the
							// statement's toString() follows.
							threadName = buffer.toString() + ":";
						}
					}
					threadName += statement.toString();
					
					Thread thread = new Thread(threadName) {
						@Override
						public void run() {
							try {
								statement.execute();
							} catch (Throwable t) {
								exceptions.add(t);
							}
						}
					};
					
					threads.add(thread);
				}
				
				// Every thread is built before any starts, and all are started before the first
				// join, so the children run concurrently.
				for (Thread thread : threads) {
					thread.start();
				}

				for (Thread thread : threads) {
					// Thread.join(0) also waits forever, so a timeout of 0 behaves like a negative
					// one.
					if (joinTimeout < 0) {
						thread.join();
					} else {
						// Each join gets its own limit, so three threads with 1000 ms may wait up
						// to 3000 ms in total; a thread still running afterwards is not stopped.
						thread.join(joinTimeout);
					}
				}

				// Only errors recorded by the time the last join returns are seen here.
				if(exceptions.size() > 0) {
					throw exceptions.get(0);
				}
			}
			
			publishExecuteCompleted();
		} catch(Exception ex) {
			publishExecuteFailed(ex);
			throw ex;
		}
	}
	
	/**
	 * Clones this object.
	 */
	@Override
	public ParallelStatement clone() {
		ParallelStatement result = new ParallelStatement();
		result.setParameters(cloneParameters());
		// joinTimeout_ is not copied; the clone keeps "-1" until its own validate() reads the
		// parameters.
		result.addNodes(cloneChildren());

		return result;
	}
}
