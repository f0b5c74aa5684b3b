/*
 * Compresses and decompresses whole byte arrays in GZIP format, entirely in memory; the class
 * cannot be instantiated.
 */
package com.zaldetra.install.utility.io.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GZipHelper
{
  public static byte[] compress(byte[] data)
    throws IOException
  {
    ByteArrayOutputStream baos = null;
    GZIPOutputStream gzos = null;

    byte[] result;
    try
    {
      baos = new ByteArrayOutputStream();
      gzos = new GZIPOutputStream(baos);

      gzos.write(data);
      // Closing the GZIP stream writes its trailer into the buffer, so the bytes must be read only
      // after this line or they come out truncated. The close in finally then has nothing left to
      // do.
      gzos.close();
      result = baos.toByteArray();
    }
    finally
    {
      if (gzos != null)
        try { gzos.close(); } catch (Throwable t) { }

      if (baos != null)
        try { baos.close(); } catch (Throwable t) { }
    }

    return result;
  }

  public static byte[] uncompress(byte[] data)
    throws IOException
  {
    ByteArrayOutputStream baos = null;
    ByteArrayInputStream bais = null;
    GZIPInputStream gzis = null;

    byte[] result;
    try
    {
      baos = new ByteArrayOutputStream();
      bais = new ByteArrayInputStream(data);
      // Throws IOException here if the input does not begin with a GZIP header.
      gzis = new GZIPInputStream(bais);

      byte[] tmpBuffer = new byte[BUFFER_SIZE];
      int bytesRead;
      // Reads in 2 KB chunks until read returns -1 at the end of the compressed data.
      while ((bytesRead = gzis.read(tmpBuffer)) >= 0)
        baos.write(tmpBuffer, 0, bytesRead);

      result = baos.toByteArray();
    }
    finally
    {
      if (gzis != null)
        try { gzis.close(); } catch (Throwable t) { }

      if (bais != null)
        try { bais.close(); } catch (Throwable t) { }

      if (baos != null)
        try { baos.close(); } catch (Throwable t) { }
    }

    return result;
  }

  private GZipHelper() { }

  private static final int BUFFER_SIZE = 2 * 1024;
}
