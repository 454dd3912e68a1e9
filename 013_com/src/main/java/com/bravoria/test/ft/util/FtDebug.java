/*
 * Tags log output with a facility name and forwards every call to DebugTrace.get() with a level
 * constant, so DebugTrace does the actual filtering and printing. Each level has a plain form and
 * a form that takes an Object[] of arguments. The facility's trace level is read from DebugTrace
 * once, in the constructor.
 */
package com.bravoria.test.ft.util;

/***************************************************
 *
 * @invisible
 * 
 */
public class FtDebug
{
   //
   //  Constants for debugging
   //
   public static final boolean DEBUG = false;
   public static final int ERROR_MSG = 0;
   public static final int WARNING_MSG = 1;
   public static final int TRACE_MSG = 2;
   /**
    * DEBUG_MSG and TRACE_MSG share the value 2, so debug and trace output is sent at the same
    * level.
    */
   public static final int DEBUG_MSG = 2;
   public static final int VERBOSE_MSG = 3;

   // The facility (name tag) for this object or scope
   //
   private String facility = null;

   // The trace level currently in effect.
   //
   private int traceLevel = 0;

   private String infoLoad = null;

   /**
    * Constructor
    *
    */
   public FtDebug (String name)
   {
      this.facility = name;
      // The level is captured once, so later changes in DebugTrace are not reflected by the
      // no-argument getTraceLevel.
      this.traceLevel = getTraceLevel(name);
   }

   /**
    * Prints an error message.
    */
   public void error (String msg)
   {
      DebugTrace.get().println(facility, ERROR_MSG, msg);
   }
   /**
    * Prints an error message.
    */
   public void error (String msg, Object[] objs)
   {
      DebugTrace.get().println(facility, ERROR_MSG, msg, objs);
   }
   /**
    * Prints a warning message.
    */
   public void warning (String msg)
   {
      DebugTrace.get().println(facility, WARNING_MSG, msg);
   }
   /**
    * Prints a warning message.
    */
   public void warning (String msg, Object[] objs)
   {
      DebugTrace.get().println(facility, WARNING_MSG, msg, objs);
   }
   /**
    * Prints a debug message.
    */
   public void debug (String msg)
   {
      DebugTrace.get().println(facility, DEBUG_MSG, msg);
   }
   /**
    * Prints a debug message.
    */
   public void debug (String msg, Object[] objs)
   {
      DebugTrace.get().println(facility, DEBUG_MSG, msg, objs);
   }
   /**
    * Prints a trace message.
    */
   public void trace (String msg)
   {
      // trace passes DEBUG_MSG, which equals TRACE_MSG, so it behaves the same as debug.
      DebugTrace.get().println(facility, DEBUG_MSG, msg);
   }
   /**
    * Prints a trace message.
    */
   public void trace (String msg, Object[] objs)
   {
      DebugTrace.get().println(facility, DEBUG_MSG, msg, objs);
   }
   /**
    * Prints a verbose message.
    */
   public void verbose (String msg)
   {
      DebugTrace.get().println(facility, VERBOSE_MSG, msg);
   }
   /**
    * Prints a verbose message.
    */
   public void verbose (String msg, Object[] objs)
   {
      DebugTrace.get().println(facility, VERBOSE_MSG, msg, objs);
   }
   /**
    * Obtain the trace level in effect for this object or scope.
    */
   public int getTraceLevel ()
   {
      // This returns the value cached at construction. The String overload below asks DebugTrace
      // afresh on each call.
      return this.traceLevel;
   }
   /**
    * Obtain the trace level in effect for the specified object or scope.
    */
   public int getTraceLevel (String facility)
   {
      return DebugTrace.get().getTraceLevel(facility);
   }
   /**
    * Obtain the facility name in effect for this object or scope.
    */
   public String getFacility ()
   {
      return this.facility;
   }
   /**
    * Prints a stack trace with the exception message.
    * @param level The trace level
    */
   public void stackTrace (String msg, Throwable e, int level)
   {
      // Unlike the other methods, the caller chooses the level here.
      DebugTrace.get().stackTrace(facility, level, msg, e);
   }
}
