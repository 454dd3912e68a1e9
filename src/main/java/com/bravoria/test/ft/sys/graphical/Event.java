/*
 * Base type for the recorded and played-back input events, holding only a timestamp and leaving
 * toString and emit to subclasses. Loading the native library in the static block ensures the
 * native counter methods below are bound before any event is built. print_statistics reads five
 * native playback counters and writes them to standard output for diagnosis.
 */
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.ft.util.FtDebug;

/**
 * This abstract class is for the low level events (mouse & key) and the
 * high level events (logicals).
 */
public abstract class Event {
  static {
    // Runs once, when the class first initializes, so every subclass has the native library loaded
    // before its own native emit can be called.
    LoadNative.load();
  }

  private static FtDebug debug = new FtDebug("Event");

  /**
   * Defaults to 0 when no timestamp is given; subclasses pass a recorded value through the second
   * constructor.
   */
  public int timestamp;

  public Event() {
    this.timestamp = 0;
  }

  /**
   * Sets the timestamp.
   */
  public Event(int timestamp) {
    this.timestamp = timestamp;
  }

  /** toString
   * @return A String representation of the Event object.
   */
  public abstract String toString();


  /**
   * Emits the event.
   */
  public abstract void emit();

  /**
   * Returns the number of tagged events.
   */
  static native int getNumTaggedEvents();

  /**
   * Returns the number of hook calls.
   */
  static native int getNumHookCalls();

  /**
   * Returns the number of tagged hook calls.
   */
  static native int getNumHookCallsTagged();

  /**
   * Returns the number of times we had to wait for an incoming event.
   */
  static native int getNumWaits();

  /**
   * Returns the number of timeouts that have occurred while waiting for
   * a tagged event.
   */
  static native int getNumTimeouts();

  /**
   * Retrieve and print all the statistics.
   */
  public static void print_statistics() {

    // Retrieve the number of tagged events sent.
    int numTaggedEvents = HLMouseEvent.getNumTaggedEvents();
    // Each counter is read through HLMouseEvent and printed on its own line in a fixed order:
    // tagged events, all hook calls, tagged hook calls, waits, timeouts.
    System.out.println("Number of tagged events generated = " +
                       numTaggedEvents);

    // Retrieve the number of calls to the low-level callback hook.
    int numHookCalls = HLMouseEvent.getNumHookCalls();
    System.out.println("Number of hook calls overall = " + numHookCalls);

    // Retrieve the number of calls to the low-level callback hook for
    // tagged events.
    int numHookCallsTagged = HLMouseEvent.getNumHookCallsTagged();
    System.out.println("Number of hook calls for tagged events = " +
                       numHookCallsTagged);

    // Retrieve the number of times we had to wait for an incoming event.
    int numWaits = HLMouseEvent.getNumWaits();
    System.out.println("Number of waits = " + numWaits);

    // Retrieve the number of timeouts that occurred while waiting for the
    // tagged event to be sent.
    int numTimeouts = HLMouseEvent.getNumTimeouts();
    System.out.println("Number of timeouts = " + numTimeouts);
  }
}
