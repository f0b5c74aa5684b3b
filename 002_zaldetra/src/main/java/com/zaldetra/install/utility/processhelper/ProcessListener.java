package com.zaldetra.install.utility.processhelper;

import java.io.IOException;

/**
 * ProcessListener provides a way of receiving asynchronous messages from an<br>
 * InteractiveProcessHelper. It defines all methods to send and receive all<br>
 * asynchronous messages.
 */
public interface ProcessListener
{
   /**
    * Handles a normal message from the running command line process.<br>
    * 
    * @param message The message.
    */
   public void receiveNormalMessage(String message);

   /**
    * Handles an error message from the running command line process.<br>
    * 
    * @param message The message.
    */
   public void receiveErrorMessage(String message);

   /**
    * Sends a message to the running command line process input stream.<br>
    * <br>
    * 
    * @param message The message to send.
    * @throws IOException If an IO failure has occurred.
    */
   public void sendMessage(String message) throws IOException;
}
