/*
 * Turns one zip entry into another, for example under a new name.
 */
package com.zaldetra.install.utility.io.zip;

import java.util.zip.ZipEntry;

public interface ZipEntryMapper
{
  public ZipEntry map(ZipEntry zipEntry);
}
