/*
 * Writes thread start and end messages to one shared debug channel, only when FtDebug.DEBUG is on,
 * naming each Runnable by its toString.
 */
package com.bravoria.test.ft.util;

public class GlobalFtDebugLogging {

   
   public static FtDebug threadlifeDebug = new FtDebug("threadlifetime");
   
   public static void logThreadStart(Runnable thread){
	   if(FtDebug.DEBUG) {
		   threadlifeDebug.debug("Starting "+ thread.toString());
	   }
   }
   
   public static void logThreadEnd(Runnable thread){
	   if(FtDebug.DEBUG) {
		   threadlifeDebug.debug(  "Ending "+ thread.toString() );
	   }
   }
   
}
