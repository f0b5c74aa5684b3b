/*
 * Decides whether a given zip entry should be included.
 */
package com.zaldetra.install.utility.io.zip;

import java.util.zip.ZipEntry;

public interface ZipEntryFilter
{
  public boolean accept(ZipEntry zipEntry);
}
