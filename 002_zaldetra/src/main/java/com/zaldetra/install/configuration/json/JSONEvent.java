/*
 * Lists the token kinds a stream reader reports, including separators, whitespace and end of
 * input.
 */
package com.zaldetra.install.configuration.json;

public enum JSONEvent {
  END_ARRAY,
  END_OBJECT,
  KEY_NAME,
  START_ARRAY,
  START_OBJECT,
  VALUE_FALSE,
  VALUE_NULL,
  VALUE_NUMBER,
  VALUE_STRING,
  VALUE_TRUE,
  NAME_SEPARATOR,
  VALUE_SEPARATOR,
  WHITESPACE,
  EOF,
}
