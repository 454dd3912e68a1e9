/*
 * Runs a single background daemon thread that receives requests from an applet and carries them
 * out one at a time, in arrival order, away from the applet's own thread. create builds the one
 * instance, which registers itself with HtmlLogComparatorApplet and starts the thread. postMessage
 * wraps the strings in an AppletMessage, appends it to the queue and wakes the thread. run sleeps
 * while the queue is empty and then has processMessage take the head and invoke it. The queue
 * monitor guards the Vector, while the separate lock object is used only for wait and notify.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.bootstrap.HtmlLogComparatorApplet;
import com.bravoria.test.ft.bootstrap.IAppletHelper;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;

import java.applet.Applet;
import java.util.NoSuchElementException;
import java.util.Vector;

public class AppletHelper extends Thread
   implements IAppletHelper
{
   static FtDebug debug = new FtDebug("AppletHelper");
   private static AppletHelper theAppletHelper = null;
   /**
    * FIFO of pending AppletMessage objects; every access holds the queue monitor because the
    * posting thread and the helper thread touch it concurrently.
    */
   private Vector queue = null;
   /**
    * Monitor used only to park the helper thread while there is nothing to do and to wake it when
    * a message is posted.
    */
   private Object lock = null;
   private static Class appletMessageClass = null;
	static Class appletMessageClassCache;

   private AppletHelper()
   {
      lock = new Object();
      queue = new Vector();
      // make ourselves known to the HtmlLogComparatorApplet
      HtmlLogComparatorApplet.setAppletHelper(this);

		// The class is resolved by name once and kept in the static cache, so later constructions
		// reuse it.
		if (appletMessageClassCache == null)
			appletMessageClassCache = loadClass("com.bravoria.test.ft.domain.html.AppletMessage");
		appletMessageClass = appletMessageClassCache;
   }
      
   public static AppletHelper create()
   {
      // Only the first call builds and starts the thread; later calls return the same instance.
      if (theAppletHelper == null)
      {
         theAppletHelper = new AppletHelper();
         // Daemon, so this thread on its own does not keep the JVM running.
         theAppletHelper.setDaemon(true);
         theAppletHelper.setName("RationalFtHelper");
         theAppletHelper.start();
         debug.trace("AppletHelper created");
      }
      return theAppletHelper;
   }

	public void run()
	{
      GlobalFtDebugLogging.logThreadStart(this);
		boolean doExit = false;
		while (true)
		{
         debug.trace("run()");
         synchronized (lock)
         {
            try
            {
               // The emptiness check and the wait both happen while lock is held, and postMessage
               // must take lock to notify, so a message posted between the check and the wait
               // still delivers its notify after the wait has begun.
               if (messageQueueEmpty())
               {
                  // sleep until there is a message in the queue
                  lock.wait();
               }
            }
            catch (InterruptedException ex)
            {
               doExit = true;
            }
         }
         if (doExit)
         {
            // it would be nice to throw a domain exception back to the applet
            // if possible
            debug.trace("interrupted thread");
            GlobalFtDebugLogging.logThreadEnd(this);
            Thread.currentThread().interrupt();
            return;
         }
         try
         {
			   // If the wake-up was spurious and the queue is still empty, processMessage returns
			   // false and the loop goes back to waiting.
			   processMessage();
         }
         catch (Throwable ex)
         {
            // keep the helper thread alive whatever the message handling throws
            debug.warning("exception processing message: " + ex);
         }
      }
   }
   
   private boolean messageQueueEmpty()
   {
      boolean result = false;
      synchronized (queue)
      {
         if (queue.size() == 0)
            result = true;
      }
      return result;
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
    * need not declare it.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      } 
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public void postMessage(Applet applet, String messageName, 
                    String str1, String str2, String str3, String str4)
   {
      // Throws when create has never run, because the message is handed to the singleton rather
      // than to this.
      if (theAppletHelper == null)
         throw new RuntimeException("Inernal error: The AppletHelper is not initialized.");
      AppletMessage msg = AppletMessage.create(applet, messageName, str1, str2, str3, str4);
      theAppletHelper.postMessage(msg);
   }
   
   public void postMessage(AppletMessage msg)
   {
      synchronized (queue)
      {
         queue.addElement(msg);
      }
      // Notify only after the add has completed, so the woken thread finds the message.
      synchronized (lock)
      {
         // wake up if sleeping
         lock.notifyAll();
      }
   }
   
   private boolean processMessage()
   {
      AppletMessage msg = null;
      synchronized (queue)
      {
         try
         {
            // firstElement throws NoSuchElementException on an empty Vector, and the catch leaves
            // msg null; reading and removing under one hold of the queue monitor keeps the same
            // head from being taken twice.
            msg = (AppletMessage) queue.firstElement();
            queue.removeElementAt(0);
         }
         catch (NoSuchElementException ex)
         {
         }
      }
      if (msg == null)
      {
         return false;
      }
      debug.trace("processMessage: " + msg);
      try
      {
         msg.invoke();
      }
      catch (Throwable ex) // currently no checked exception can be thrown
      {
         debug.warning("processMessage(): " + ex);
      }
      return true;
   }
}
