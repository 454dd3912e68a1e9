/*
 * Runs a source control command over a whole datastore from the command line. Only the
 * add-to-ClearCase command is carried out, and it acts on the datastore's listed files. ClearCase
 * failures are rethrown as RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.DatastoreCM;
import com.bravoria.test.ft.cm.FileLinkedList;

//
// This class is used to access the Source Control System
// for a datastore from the Command Line.
//
public class DatastoreCMCmdLine 
  extends BaseCMCmdLine
  implements ICmdLineObject 
{

  // Private data
  private String m_sDatastore;
  /**
   * run compares this field, which hides the BaseCMCmdLine field of the same name, so only the
   * two-argument constructor sets the command that run acts on.
   */
  private String m_sCommand;
  private FileLinkedList m_fileList;
  private String m_sComment;
  
  private void init() 
  {
    String datastore = ""; 
    String command = "";
    // The list stays null, so run always builds DatastoreCM with a null file list.
    m_fileList = null;
    m_sComment = ""; 
  }

  //
  // Constructor setting command
  //
  public DatastoreCMCmdLine(String sDatastorePath, String sCommand)
  {
    super(null);
    init();
    m_sDatastore = sDatastorePath;
    m_sCommand = sCommand;
  }
  
  //
  // Constructor
  //
  public DatastoreCMCmdLine(String sDatastorePath) 
  {
    super(null);
    init();
    m_sDatastore = sDatastorePath;
  }

  //
  // Property setter
  //
  public void setComment(String comment) { m_sComment = comment; }
  
  //
  // run the commands requested
  //
  public void run() 
  {
    DatastoreCM datastoreCM = null; // Source Control Module
    FileLinkedList fileList = null;
    StringBuffer errMsg = new StringBuffer( );

    datastoreCM = new DatastoreCM(m_sDatastore, m_fileList, m_feedback);
    
    try 
    {
      // Any other command, or the null command left by the single-argument constructor, makes run
      // do nothing.
      if (ADD_TO_CC.equals(m_sCommand)) 
      {
        // The result of list is set as the filtered list first, so the add acts on exactly those
        // files, using the comment (empty by default).
        datastoreCM.setFilteredList(datastoreCM.list());
        datastoreCM.addToClearCase(m_sComment);
        
      } 
    } 
    catch (ClearCaseException ccEx) // potential deliberate exceptions
    {
      // Only the message is carried over into the new RationalTestException.
      errMsg.append(ccEx.getMessage());
      throw new RationalTestException(errMsg.toString());
    }
  }
}
