/*
 * Command-line object that asks the IDE client to create a new script in the current datastore.
 * Without an IDE client, it throws InvalidCommandLineException with the no_ide4 message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

public class CreateScript extends ScriptBase implements ICmdLineObject {
	
   public void run(){	
	  IRational_ide ideClient = rational_ft_impl.getIDEClient();
      if(ideClient != null) { 
		 ideClient.createNewScript(rational_ft_impl.getDatastore());
         return;
      }        
	  String msg = Message.fmt("rational_ft.cmd_line.no_ide4");
      throw new InvalidCommandLineException(msg);
   }
   
   public String toString(){
      return new String("CreateScript");
   }
   

}
