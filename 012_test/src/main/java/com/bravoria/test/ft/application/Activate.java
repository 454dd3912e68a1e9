/*
 * Command-line object that asks the connected IDE client to activate. With no IDE client, it
 * throws InvalidCommandLineException carrying the formatted no_ide5 message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class Activate extends ScriptBase implements ICmdLineObject {
	
   public void run(){
	  IRational_ide ideClient = rational_ft_impl.getIDEClient();
      if(ideClient != null) {
         ideClient.activate();
         return;
      }        
      String msg = Message.fmt("rational_ft.cmd_line.no_ide5");
      throw new InvalidCommandLineException(msg);
   }
   
   public String toString(){
      return new String("Activate");
   }
   

}
