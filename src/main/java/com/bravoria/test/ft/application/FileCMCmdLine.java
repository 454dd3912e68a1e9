/*
 * Runs one source control command on a single file path. The constructors and setters fill in the
 * command and options, then run creates a FileCM for the path and dispatches on the command
 * string. ClearCase failures become RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileCM;
import com.bravoria.test.ft.script.impl.IActionMonitor;

//
// This class is used to access the Source Control System
// for a single file from the Command Line.
//
public class FileCMCmdLine 
  extends BaseCMCmdLine
  implements ICmdLineObject 
{

  // Private data
  
  private IActionMonitor m_feedback;
  
  private void init() 
  {
    m_feedback = null;
    m_bKeepFiles = false; // default to false for uncheckout 
    m_sComment = ""; // default to no comment
    m_bReserved = false; // default to unreserved checkout
    m_bKeepCheckedOut = false; // default checkin does not keep the file checked out
  }

  //
  // Constructor setting feedback
  //
  public FileCMCmdLine(String sPath, String sCommand, IActionMonitor progress)
  {
    // The monitor is stored in the base class field; init then clears only this class's own
    // m_feedback.
    super(progress);
    init();
    m_sPath = sPath;
    m_sCommand = sCommand;
  }
  
  //
  // Constructor
  //
  public FileCMCmdLine(String sPath) 
  {
    super(null);
    init();
    m_sPath = sPath;
  }

  //
  // Constructor setting command
  //
  public FileCMCmdLine(String sPath, String sCommand) 
  {
    super(null);
    init();
    m_sCommand = sCommand;
    m_sPath = sPath;
    
  }

  //
  // Property setters
  //
  public void setReserved(boolean reserved) { m_bReserved = reserved; }
  
  //
  // run the command requested
  //
  public void run() 
  {
    try 
    {
      FileCM fileCM = new FileCM(m_sPath);

      // The command must be set, through a constructor or setCommand, before run, because
      // compareTo on a null command throws NullPointerException. Checkin is tested on its own
      // rather than in the chain below; since the command then equals checkin, none of the later
      // branches also match.
      if (m_sCommand.compareTo(CHECKIN) == 0)
        fileCM.checkIn(m_sComment, m_bKeepCheckedOut);
      
      // The trailing false is passed to every checkout made from here, including the one after
      // addtocc.
      if (m_sCommand.compareTo(CHECKOUT) == 0)
        fileCM.checkOut(m_sComment, m_bConvertHijackToCheckout, m_bReserved, false);
      else if (m_sCommand.compareTo(UNCHECKOUT) == 0)
        fileCM.uncheckOut(m_bKeepFiles);
      else if (m_sCommand.compareTo(UPDATE) == 0)
        fileCM.update();
      else if (m_sCommand.compareTo(ADD_TO_CC) == 0) 
      {
        fileCM.addToClearCase(m_sComment);
        // After the add, the file is checked out again with an empty comment, hijack conversion on
        // and the current reserved setting.
        fileCM.checkOut("", true, m_bReserved, false);
      }
    } 
    catch (ClearCaseException ccEx) // potential deliberate exceptions
    {
      // Only the message is carried over into the RationalTestException.
      String msg = ccEx.getMessage();
      throw new RationalTestException(msg);
    }
  }
}
