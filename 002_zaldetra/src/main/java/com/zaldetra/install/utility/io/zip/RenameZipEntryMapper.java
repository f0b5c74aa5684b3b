package com.zaldetra.install.utility.io.zip;

import java.util.zip.ZipEntry;

public class RenameZipEntryMapper implements ZipEntryMapper
{
  public ZipEntry map(ZipEntry zipEntry)
  {
    ZipEntry result = zipEntry;

    String name = getNewName(zipEntry);
    // Builds a new entry because a ZipEntry name cannot be changed; the other fields are copied
    // one by one (the compressed size only for stored entries).
    result = new ZipEntry(name);

    // Each copy is guarded on its own, so a value the setter rejects (for example a size of -1 for
    // unknown) is skipped without losing the rest.
    try { result.setComment(zipEntry.getComment()); } catch (Throwable t) { }
    try { if (zipEntry.getMethod() == ZipEntry.STORED) result.setCompressedSize(zipEntry.getCompressedSize()); } catch (Throwable t) { }
    try { result.setCrc(zipEntry.getCrc()); } catch (Throwable t) { }
    try { result.setExtra(zipEntry.getExtra()); } catch (Throwable t) { }
    try { result.setMethod(zipEntry.getMethod()); } catch (Throwable t) { }
    try { result.setSize(zipEntry.getSize()); } catch (Throwable t) { }
    try { result.setTime(zipEntry.getTime()); } catch (Throwable t) { }

    return result;
  }

  /**
   * Hook for subclasses; by default the name is kept unchanged.
   */
  public String getNewName(ZipEntry zipEntry)
  {
    return zipEntry.getName();
  }
}
