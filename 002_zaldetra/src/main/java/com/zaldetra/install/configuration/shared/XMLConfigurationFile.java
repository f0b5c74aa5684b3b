/*
 * Wraps one XML file on disk, runs XSL stylesheets over it to produce text, and can write text
 * back over it. Every transform and transformWithSystemIDs overload fills in absent parameters or
 * system IDs with null and ends in the four-argument Properties version. That version opens the
 * stylesheet through getInputStream and the XML from xmlFile_, writes the output into a string and
 * returns it. Transformer failures come out as IOExceptions that carry the original as their
 * cause. getXmlSystemID provides a URL or path for the file that callers can pass as a system ID.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.TransformerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Properties;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

public
class XMLConfigurationFile
{
   /**
    * The file that every transform reads and every save writes; the constructor sets it.
    */
   protected File xmlFile_;

   public
   XMLConfigurationFile(final File xmlFile)
   {
      xmlFile_ = xmlFile;
   }

   protected String
   getPackagePath()
   {
      // Passes the runtime class, which is the subclass when one is in use, to FileHelper.
      return FileHelper.getPackagePath(this.getClass());
   }

   protected InputStream
   getInputStream(final String path)
   {
      // Stylesheets are loaded through this method, so a subclass can override where XSL resources
      // come from.
      return FileHelper.getInputStream(path);
   }

   protected String
   transform(final String xslResourcePath)
      throws IOException
   {
      return transformWithSystemIDs(xslResourcePath, null, null);
   }

   protected String
   transformWithSystemIDs(final String xslResourcePath,
                          final String xslSystemID,
                          final String xmlSystemID)
      throws IOException
   {
      // The null selects the Properties overload, so no stylesheet parameters are passed.
      return transformWithSystemIDs(xslResourcePath, null, xslSystemID, xmlSystemID);
   }

   protected String
   transform(final String xslResourcePath,
             final String parameterName,
             final String parameterValue)
      throws IOException
   {
      return transformWithSystemIDs(xslResourcePath, parameterName, parameterValue, null, null);
   }

   protected String
   transformWithSystemIDs(final String xslResourcePath,
                          final String parameterName,
                          final String parameterValue,
                          final String xslSystemID,
                          final String xmlSystemID)
      throws IOException
   {
      Properties parameters = new Properties();

      // Properties rejects null keys and values, so a null parameterName or parameterValue throws
      // NullPointerException here.
      parameters.put(parameterName, parameterValue);
      return transformWithSystemIDs(xslResourcePath, parameters, xslSystemID, xmlSystemID);
   }

   protected String
   transform(final String xslResourcePath,
             final Properties parameters)
      throws IOException
   {
      return transformWithSystemIDs(xslResourcePath, parameters, null, null);
   }

   protected String
   transformWithSystemIDs(final String xslResourcePath,
                          final Properties parameters,
                          final String xslSystemID,
                          final String xmlSystemID)
      throws IOException
   {
      try
      {
         InputStream xsl = null;
         InputStream xml = null;
         StringWriter stringWriter = null;

         try
         {
            // The streams are opened in the order xsl, then xml; if one of them fails, finally
            // still closes any stream already opened.
            xsl = getInputStream(xslResourcePath);
            xml = new FileInputStream(xmlFile_);
            stringWriter = new StringWriter();
            TransformerHelper.transformWithSystemIDs(xsl, xml, stringWriter, parameters, xslSystemID, xmlSystemID);

            String result = stringWriter.toString();
            // Returning from inside try still runs finally, so every stream is closed before the
            // caller gets the string.
            return result;
         }
         finally
         {
            // Failures on close are swallowed, so they cannot replace the result or an exception
            // already on its way out.
            if (stringWriter != null)
            {
               try
               {
                  stringWriter.close();
               }
               catch(Throwable t)
               {
                  /* empty */
               }
            }

            if (xsl != null)
            {
               try
               {
                  xsl.close();
               }
               catch(Throwable t)
               {
                  /* empty */
               }
            }

            if (xml != null)
            {
               try
               {
                  xml.close();
               }
               catch(Throwable t)
               {
                  /* empty */
               }
            }
         }
      }
      catch (TransformerConfigurationException tce)
      {
         // Each transformer failure is rethrown as an IOException whose message names the caught
         // type and whose cause is the original, so the method only declares IOException.
         IOException ioe = new IOException("TransformerConfigurationException");
         ioe.initCause(tce);
         throw ioe;
      }
      catch (TransformerException te)
      {
         IOException ioe = new IOException("TransformerException");
         ioe.initCause(te);
         throw ioe;
      }
      catch (TransformerFactoryConfigurationError tfce)
      {
         // TransformerFactoryConfigurationError is an Error, not an Exception, yet it is converted
         // in the same way.
         IOException ioe = new IOException("TransformerFactoryConfigurationError");
         ioe.initCause(tfce);
         throw ioe;
      }

      // You can't get here...
   }

   protected void
   save(final String data)
      throws IOException
   {
      // Writes data over xmlFile_ without naming a charset; the next overload passes one.
      FileHelper.writeStringToFile(data, xmlFile_);
   }

   protected void
   save(final String data,
        final String charSetName)
      throws IOException
   {
      FileHelper.writeStringToFile(data, xmlFile_, charSetName);
   }

   protected String
   getXmlSystemID()
   {
      String result;

      try
      {
         // toURI gives an absolute file URI; if turning it into a URL fails, the absolute path is
         // used instead, so the result is never null.
         result = xmlFile_.toURI().toURL().toString();
      }
      catch (MalformedURLException mue)
      {
         result = xmlFile_.getAbsolutePath();
      }

      return result;
   }
}
