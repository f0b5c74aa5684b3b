package com.zaldetra.install.utility.processhelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * InputStreamWrapper is a thread that monitors an output stream of a process<br>
 * by reading it line by line and sending each line to the listener who<br>
 * is interested in receiving notification of the event.<br>
 * <br>
 * Lines are read until the end of the stream is reached, after which the<br>
 * underlying readers are closed.<br>
 * <br>
 * This class should not be used directly by clients, it is an internal utility class<br>
 * that should only be used within the classes that it is a member of.
 */
public class InputStreamWrapper extends Thread
{
   /**
    * The type of messages that can be sent to the listener.
    */
   public static final int INPUT_MESSAGE = 0;
   /**
    * Any messageType other than this value is delivered as a normal message.
    */
   public static final int ERROR_MESSAGE = 1;

   private InputStreamReader isr_;
   private BufferedReader reader_;
   private ProcessListener processListener_;
   private int messageType_;
   /**
    * Set once readLine reports end of stream; the run loop exits on it.
    */
   private boolean streamEnded_;

   /**
    * Create an InputStreamWrapper and attach a processListener to be notified of any<br>
    * messages sent out, the underlying InputStream to monitor and the type of messages<br>
    * it should be tagged with.<br>
    * 
    * @param underlyingStream The underlying InputStream to monitor
    * @param processListener The process listener who will receive messages
    * @param messageType The type of message to send
    */
   public InputStreamWrapper(InputStream underlyingStream,
       ProcessListener processListener,
       int messageType)
   {
      // Uses the platform default charset, so output in another encoding may be decoded wrongly.
      isr_ = new InputStreamReader(underlyingStream);
      reader_ = new BufferedReader(isr_);
      processListener_ = processListener;
      messageType_ = messageType;
      streamEnded_ = false;
   }

   public void run()
   {
      try
      {
         // Loops until end of stream; an IOException or interrupt also ends the loop early through
         // the catch blocks.
         while (!this.streamEnded_)
         {
            pumpStream();
            // Short pause between lines; an interrupt here stops reading and still closes the
            // readers.
            Thread.currentThread().sleep(5);
         }
      }
      catch (IOException ioe)
      {
         // ignored
      }
      catch (InterruptedException ie)
      {
         // ignored
      }
      finally
      {
         // Readers are closed whichever way the loop ended, so the process stream is released even
         // after a failure.
         if (reader_ != null)
         {
            try
            {
               reader_.close();
            }
            catch (Throwable t)
            {
               // ignored
            }
         }
         if (isr_ != null)
         {
            try
            {
               isr_.close();
            }
            catch (Throwable t)
            {
               // ignored
            }
         }
      }
   }

   private void pumpStream() throws IOException
   {
      if (!streamEnded_)
      {
         String line = reader_.readLine();

         // A null line means the stream is exhausted; no message is sent for it.
         if (line == null)
         {
            streamEnded_ = true;
         }
         else
         {
            // Every line goes to exactly one of the two listener methods, chosen by the type fixed
            // at construction.
            if (messageType_ == ERROR_MESSAGE)
            {
               processListener_.receiveErrorMessage(line);
            }
            else
            {
               processListener_.receiveNormalMessage(line);
            }
         }
      }
   }
}
