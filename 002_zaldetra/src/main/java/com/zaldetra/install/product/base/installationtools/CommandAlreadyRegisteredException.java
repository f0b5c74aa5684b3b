/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception; it adds no state of its own beyond the serial version.
 */
package com.zaldetra.install.product.base.installationtools;

public class CommandAlreadyRegisteredException extends Exception {

  private static final long serialVersionUID = 1;

  public CommandAlreadyRegisteredException() {
    super();
  }

  public CommandAlreadyRegisteredException(String message) {
    super(message);
  }

  public CommandAlreadyRegisteredException(String message,
      Throwable cause) {
    super(message, cause);
  }

  public CommandAlreadyRegisteredException(Throwable cause) {
    super(cause);
  }
}
