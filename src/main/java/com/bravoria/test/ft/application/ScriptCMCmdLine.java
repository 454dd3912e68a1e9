/*
 * Runs one source-control transaction on a script's files, chosen by a command string. The
 * constructors record the command and either a loaded ScriptDefinition or the datastore and script
 * name to load it from. run builds a CMScriptTransaction over that definition and dispatches on
 * the command. Comment, reserve and keep flags come from inherited fields that init resets, and
 * setReserved or setScriptDef may change state before run. ClearCase failures reach the caller as
 * RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;


public class ScriptCMCmdLine extends BaseCMCmdLine implements ICmdLineObject
{
  private ScriptDefinition m_scriptDef;
  private String m_sCommand;
  private String m_sDatastore, m_sScriptName;

	/**
	 * Gives every constructor the same defaults. The empty command matters because run calls
	 * compareTo on m_sCommand, which would fail on null.
	 */
	private void init()
	{
		m_sCommand = "";
		m_sComment = "";
		m_bReserved = false;
		m_bKeepCheckedOut = false;
		m_bKeepFiles = false;
	}



  public ScriptCMCmdLine(String sDatastore,
						String sScriptName,
						String sCommand,
						IActionMonitor feedback)
  {
	  super(feedback);
	  init();
		m_sCommand = sCommand;
		m_scriptDef = ScriptDefinition.load( sDatastore, sScriptName );
  }



  public ScriptCMCmdLine(String sDatastore, String sScriptName)
  {
	  super(null);
	  init();
	  m_scriptDef = ScriptDefinition.load( sDatastore, sScriptName );
  }

  /**
   * This is the only constructor that defers loading. It keeps the datastore and script name so
   * run can load the definition later; the other constructors leave those two fields null.
   */
  public ScriptCMCmdLine(String sDatastore,
						String sScriptName,
						String sCommand)
  {
	  super(null);
	  init();
		m_sCommand = sCommand;
		m_sDatastore = sDatastore;
		m_sScriptName = sScriptName;
  }


  public ScriptCMCmdLine(ScriptDefinition scriptDef, String sCommand)
  {
    super(null);
    init();
    m_sCommand = sCommand;
    m_scriptDef=scriptDef;
  }

  public ScriptCMCmdLine(ScriptDefinition scriptDef)
  {
	init();
    m_scriptDef=scriptDef;
  }


  public void setScriptDef(ScriptDefinition scriptDef)
  {
	  m_scriptDef= scriptDef;
  }

  public void setReserved(boolean bReserved)
  {
	  m_bReserved = bReserved;
  }


  /**
   * Runs the command line mode for Script CM transaction as defined by
   * <CODE>command</CODE>  and the other data variables.
   */

  public void run()
  {
    // This is reached when no definition was supplied or loaded, as with the deferred constructor.
    if (m_scriptDef == null)
		m_scriptDef = ScriptDefinition.load( m_sDatastore, m_sScriptName );
    try
	{
		CMScriptTransaction scriptCM = new CMScriptTransaction(m_scriptDef, (IActionMonitor) m_feedback);
		// Commands must match exactly, case included. A command that matches no branch, such as
		// the empty default from init, does nothing.
		if ( m_sCommand.compareTo("checkinremaining") == 0 )
		{
			// Every branch except mergeremaining first sets the filtered list to the script's full
			// file list before acting.
			scriptCM.setFilteredList( scriptCM.list());
			scriptCM.checkIn(m_sComment, m_bKeepCheckedOut);
		}
		else if ( m_sCommand.compareTo("checkout") == 0 )
		{
			scriptCM.setFilteredList( scriptCM.list());
			scriptCM.checkOut(m_sComment, m_bConvertHijackToCheckout, m_bReserved, true);
		}
		else if ( m_sCommand.compareTo("checkoutifnecessary") == 0 )
		{
			scriptCM.setFilteredList( scriptCM.list());
			scriptCM.checkoutIfNecessary(m_sComment, m_bConvertHijackToCheckout, m_bReserved);
		}
		else if ( m_sCommand.compareTo("uncheckout") == 0 )
		{
			scriptCM.setFilteredList( scriptCM.list());
			scriptCM.uncheckOut(m_bKeepFiles);
		}
		else if ( m_sCommand.compareTo("update") == 0 )
		{
			scriptCM.setFilteredList( scriptCM.list());
			scriptCM.update();
		}
		else if ( m_sCommand.compareTo("mergeremaining") == 0 )
		{
			scriptCM.mergeIfNecessary();
		}
		else if ( m_sCommand.compareTo("addtocc") == 0 )
		{
			// addtocc adds the script's files, minus newly added shared maps and datapools, then
			// checks them out with an empty comment, reserved as m_bReserved says.
			FileLinkedList fileList = scriptCM.list();
			scriptCM.setFilteredList(fileList);
			//don't include shared mapped files or shared datapool
			//in the initial check in
			scriptCM.filterOutAddedSharedMap();
			scriptCM.filterOutAddedSharedDatapool();
			scriptCM.addToClearCase(m_sComment, false, false);
			scriptCM.checkOut("", true, m_bReserved, true);
		}
	} 
    catch (ClearCaseException e)
	{
		//Create a RTE and give the error.
		String s = e.getMessage();
		// Only the ClearCase message is kept; the original exception is not chained as a cause.
		throw new RationalTestException(s);
	}
}

}
