/*
 * Holds shared state for command-line source control actions: a command name compared against the
 * constants below, a comment, a path, option flags and an optional progress monitor. All of these
 * are set through the constructors and setters before a subclass's run method reads them.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.script.impl.IActionMonitor;

//
// This is the base class for the FileCMCmdLine and DatastoreCMCmdLine.
//
public class BaseCMCmdLine {
  // Command strings
  public static final String ADD_TO_CC = "addtocc";
  /**
   * Of these command values, FileCMCmdLine acts on checkin, checkout, uncheckout, update and
   * addtocc, while DatastoreCMCmdLine acts only on addtocc.
   */
  public static final String CHECKOUT = "checkout";
  public static final String UNCHECKOUT = "uncheckout";
  public static final String CHECKIN = "checkin";
  public static final String UPDATE = "update";
  public static final String CHECKIN_REMAINING = "checkinremaining";
  public static final String CHECKOUT_IF_NECESSARY = "checkoutifnecessary";
  public static final String MAP_AND_SD_MERGE = "mapandsdmerge";
  public static final String MAP_AND_SD_CHECKIN = "mapandsdcheckin";
  public static final String MERGE_REMAINING = "mergeremaining";
  protected String m_sCommand;
  protected String m_sComment;
  protected String m_sPath;
  /**
   * FileCMCmdLine passes these flags to uncheckout (keep files), checkout (reserved, convert
   * hijack) and checkin (keep checked out); its init sets all but the hijack flag to false.
   */
  protected boolean m_bKeepFiles;
  protected boolean m_bReserved;
  protected boolean m_bKeepCheckedOut;
  protected boolean m_bConvertHijackToCheckout;
  protected IActionMonitor m_feedback;
  

  //
  // constructor for setting feedback on command line version of CM commands
  //
  BaseCMCmdLine(IActionMonitor progress)
  {
    // A null monitor is accepted here, and the no-argument constructor also leaves it null.
    m_feedback = progress;
  }

  BaseCMCmdLine()
  {
    m_feedback = null;
  }
  
  //
  // Property setters
  //
  public void setCommand(String command) { m_sCommand = command; }
  public void setComment(String comment) { m_sComment = comment; }
  public void setReserved(boolean reserved) { m_bReserved = reserved; }
  public void setConvertHijackToCheckout(boolean convertHijackToCheckout) 
  {
     m_bConvertHijackToCheckout = convertHijackToCheckout; 
  }
  public void setKeepCheckedOut(boolean keepCheckedOut) { m_bKeepCheckedOut = keepCheckedOut; }
  public void setKeepFiles(boolean keepFiles) { m_bKeepFiles = keepFiles; }
  
  public void setFeedback(IActionMonitor progress) 
  { 
    m_feedback = progress; 
  }
  
}
