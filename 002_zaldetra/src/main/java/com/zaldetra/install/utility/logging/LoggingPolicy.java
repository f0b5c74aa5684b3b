/*
 * Holds three independent switches that say whether standard output, standard error and standard
 * input are to be logged, and each starts false. Copies are made field by field through the
 * accessors. Equality, hashing and the text form all cover the same three flags, so instances
 * behave as values in hashed collections.
 */
package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Aggregation class useful to keep track of logging policy.
 */
public class LoggingPolicy implements PublicallyCloneable<LoggingPolicy>
{
  private boolean logStdout_ = false;
  private boolean logStderr_ = false;
  private boolean logStdin_ = false;

  public boolean getLogStdout()
  {
    return logStdout_;
  }

  public void setLogStdout(boolean logStdout)
  {
    logStdout_ = logStdout;
    return;
  }

  public boolean getLogStderr()
  {
    return logStderr_;
  }

  public void setLogStderr(boolean logStderr)
  {
    logStderr_ = logStderr;
    return;
  }

  public boolean getLogStdin()
  {
    return logStdin_;
  }

  public void setLogStdin(boolean logStdin)
  {
    logStdin_ = logStdin;
    return;
  }

  /**
   * Builds a fresh instance and copies each flag through the setters, so later changes to the copy
   * leave this policy unchanged.
   */
  public LoggingPolicy clone()
  {
    LoggingPolicy result = new LoggingPolicy();

    boolean logStdout = getLogStdout();
    boolean logStderr = getLogStderr();
    boolean logStdin = getLogStdin();

    result.setLogStdout(logStdout);
    result.setLogStderr(logStderr);
    result.setLogStdin(logStdin);

    return result;
  }

  public boolean equals(Object obj)
  {
    boolean result = false;

    if ( ( obj != null ) && ( obj instanceof LoggingPolicy ) )
    {
      LoggingPolicy loggingPolicy = (LoggingPolicy)obj;

      boolean thisStdout = getLogStdout();
      boolean otherStdout = loggingPolicy.getLogStdout();
      boolean thisStderr = getLogStderr();
      boolean otherStderr = loggingPolicy.getLogStderr();
      boolean thisStdin = getLogStdin();
      boolean otherStdin = loggingPolicy.getLogStdin();

      if ( ( thisStdout == otherStdout ) && ( thisStderr == otherStderr ) && ( thisStdin == otherStdin ) )
        result = true;
    }

    return result;
  }

  /**
   * Hashes the text form, so policies that are equal under equals give the same code; for example,
   * the all-false policy hashes the string "[logStdout=false,logStderr=false,logStdin=false]".
   */
  public int hashCode()
  {
    return toString().hashCode();
  }

  public String toString()
  {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("logStdout=" + getLogStdout());
    result.append(",logStderr=" + getLogStderr());
    result.append(",logStdin=" + getLogStdin());
    result.append("]");

    return result.toString();
  }
}
