package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

/**
 * The exception class which is thrown by playback methods
 */
public class ScriptPlaybackException extends RationalTestException {
   /** Construct a ScriptPlaybackException */
   public  ScriptPlaybackException ()
   {
	   super ();
   }

   /**
    * Construct a ScriptPlaybackException with the given detail message.
    */
   public ScriptPlaybackException (String s)
   {
	   super (s);
   }
}
