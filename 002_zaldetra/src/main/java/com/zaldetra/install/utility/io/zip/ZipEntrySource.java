/*
 * Yields zip entries in order, plus the data of the latest one.
 */
package com.zaldetra.install.utility.io.zip;

import java.io.InputStream;
import java.util.zip.ZipEntry;

public interface ZipEntrySource
{
  public ZipEntry getNextEntry();

  public InputStream getInputStreamForCurrentEntry();
}
