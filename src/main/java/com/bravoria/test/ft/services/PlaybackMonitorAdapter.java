package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.Message;

import java.awt.Frame;

/**
 * This is simple implementation of the methods definied in the IPlaybackMonitor
 * interface.  These methods are only concerned with the functionality of the 
 * PlaybackMonitor, not the display of it.  See the interface itself for more
 * details about each method.
 */ 
public class PlaybackMonitorAdapter implements IPlaybackMonitor, IPlaybackMonitorDisplay
{
   /**
    * Neither stateText nor stateName handles these values; both return "Unknown" for them.
    */
   public static final int WAITING = 3;
   public static final int FINDING = 4;

   // Controls whether debug information is printed to the console.
   private static final boolean SYSTEM_OUT = false;

   // Strings that are displayed in the description area
   private String lastDescription = null;
   
   /**
    * Starts true, so isVisible reports visible until setVisible is called.
    */
   private boolean visible = true;
   private boolean alwaysOnTop = false;
   
   // When set to true, prevents methods from changing any monitor
   // attributes.
   private static boolean displayLocked = false;


   /** Displays the name of the script that is running. */
   public void setScriptName(String scriptName) { }

   /** Displays the current line number on the script that is executing. */
   public void setScriptLine(int line) { }

   public String getDescription() {
      return lastDescription;
   }

   /**
    * Only RUNNING, TYPING and START_APP get localized text; any other state yields the literal
    * "Unknown".
    */
   String stateText(int state)
   {
      switch (state)
      {
         case RUNNING:
            return Message.fmt("playbackmonitoradapter.state.running");
         case TYPING:  
            return Message.fmt("playbackmonitoradapter.state.typing");
         case START_APP:
            return Message.fmt("playbackmonitoradapter.state.start_app");
         default:
            return "Unknown";
      }
   }

   /**
    * Fixed names that are not localized, unlike stateText.
    */
   String stateName(int state)
   {
      switch (state)
      {
         case RUNNING:
            return "RUNNING";
         case TYPING:  
            return "TYPING";
         case START_APP:
            return "START_APP";
         default:
            return "Unknown";
      }
   }

   /** Sets the description and current state. */
   public void setDescription(int state, String additionalText)
   {
      if (getDisplayLocked() == false)
      {
      // Stores only the additional text, not the state.
      lastDescription = additionalText;
      }
   }

   /** Resets the description pane. */
   public void resetDescription()
   {
      if (getDisplayLocked() == false)
      {
      lastDescription = null;
      }
   }

   /** Turns on or off the finding display. */
   public void setFinding(boolean state)
   {
      if (getDisplayLocked() == false)
      {
      }
   }

   /** Turns on or off waitTimer kind of display. */
   public void setWaiting(boolean state)
   {
      if (getDisplayLocked() == false)
      {
      }
   }
   
   /** 
    * Sets the visibility of the frame and stores this state in the data member
    * for later retrieval.
    * @param b is true if the frame should be displayed and false when it
    * should be hidden.
    */
   public void setVisible(boolean b)
   {
      visible = b;
   }

   /** Returns the visibilty state of this frame. */
   public boolean isVisible()
   {
      return visible;
   }

   /** Stores the alwaysOnTop state for later retrieval. */
   public void setAlwaysOnTop(boolean b)
   {
      alwaysOnTop = b;
   }

   /** Reurns the state of alwaysOnTop for this frame. */
   public boolean isAlwaysOnTop()
   {
      return alwaysOnTop;
   }

   /** Make no calls to internal methods that do work.  See subclass overrides. */
   public void close()
   {
      return;
   }

   public void pause() { }
   public void resume() { }
   public void stop() { }
   public void toFront() {}
   public Frame getFrame() { return null; }


   /**
    * Makes the description, finding and waiting setters of this class inactive.
    * This is for display only!  It only prevents changes to the GUI and not the underlying
    * state.
    * @param lockedState is true if display should not change and false
    * if it is should respond to the above mentioned messages
    */
   public void setDisplayLocked(boolean lockedState)
   {
      // The lock is static, so it applies to every monitor instance at once. While it is on, the
      // description setters also leave lastDescription unchanged.
      displayLocked = lockedState;
   }

   /** Returns the state used regulating changes to the
    * display.  See setDisplayLocked for more details.
    */
   public boolean getDisplayLocked()
   {
      return displayLocked;   
   }
}
