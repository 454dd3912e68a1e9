package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 * Exception used to tell you that something went wrong during running a script.
 * 
 **/
public class RunException extends RationalTestException 
{
   /**
    * Like its parent, which other methods throw without a throws clause, this is unchecked.
    */
   public RunException(){
	   super();
   }

   public RunException(String sMessage){
	   super(sMessage);
   }
}
