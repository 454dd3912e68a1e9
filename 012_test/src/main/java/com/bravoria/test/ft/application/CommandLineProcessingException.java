package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

/**
  * Exception thrown when the foundation classes encounter errors while 
  *  processing command line arguments.
  */

public class CommandLineProcessingException extends RationalTestException{
   /**
    * Both the command and the message are formatted into the localized text of the exception.
    */
   public CommandLineProcessingException(String command,String message){
      super(Message.fmt("commandlineprocessingexception",command,message));
   }
}
