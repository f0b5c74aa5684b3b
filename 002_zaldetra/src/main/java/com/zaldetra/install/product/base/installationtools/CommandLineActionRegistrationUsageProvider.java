/*
 * Declares a usage callback plus output and error line printers, each offered both with and
 * without a String argument.
 */
package com.zaldetra.install.product.base.installationtools;

public interface CommandLineActionRegistrationUsageProvider
{
  void usage();

  void printlnOutput();

  void printlnOutput(String line);

  void printlnError();

  void printlnError(String line);
}
