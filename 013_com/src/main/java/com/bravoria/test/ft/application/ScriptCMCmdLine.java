/*
 * Command-line action that runs one named source-control operation on a script's files through
 * ScriptCM. The constructors load or take a ScriptDefinition, clear the comment and flags
 * inherited from BaseCMCmdLine, and store the command string. run() builds a ScriptCM from the
 * definition and the base class feedback, then usually narrows its file list with listIn or
 * listOut before calling the matching operation. A command that matches no name does nothing, and
 * a ClearCaseException is rethrown as RationalTestException with the same message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CheckinState;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.cm.ScriptCM;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

public class ScriptCMCmdLine extends BaseCMCmdLine implements ICmdLineObject {
	private ScriptDefinition m_scriptDef;
	private String m_sCommand;
	private FileLinkedList m_filteredList;
	private boolean m_bScriptExists;

	/**
	 * This must run before the command and definition are stored, because it clears m_sCommand;
	 * m_sComment and the boolean flags belong to the base class.
	 */
	private void init() {
		m_filteredList = null;
		m_sCommand = "";
		m_sComment = "";
		m_bReserved = false; // need to check config
		m_bKeepCheckedOut = false; //need to check config
		m_bKeepFiles = false; //need to check config
		m_bScriptExists = false;
	}
	
	public ScriptCMCmdLine(String sName, String sLocation, String sCommand, IActionMonitor monitor) {
		super(monitor);
		init();
		m_sCommand = sCommand;
		m_scriptDef = ScriptDefinition.load(sName, sLocation);
	}

	/**
	 * With no command given, m_sCommand stays empty, so run() matches none of its branches.
	 */
	public ScriptCMCmdLine(String sName, String sLocation) {
		super(null);
		init();
		m_scriptDef = ScriptDefinition.load(sName, sLocation);
	}
	
	public ScriptCMCmdLine(String sName, String sLocation, String sCommand) {
		super(null);
		init();
		m_sCommand = sCommand;
		m_scriptDef = ScriptDefinition.load(sName, sLocation);
	}
	
	public ScriptCMCmdLine(ScriptDefinition scriptDef, String sCommand) {
		super(null);
		init();
		m_sCommand = sCommand;
		m_scriptDef = scriptDef;
	}
	
	public ScriptCMCmdLine(ScriptDefinition scriptDef) {
		init();
		m_scriptDef = scriptDef;
	}
	
	public void setScriptDef(ScriptDefinition scriptDef) {
		m_scriptDef = scriptDef;
	}
	
	/**
	 * Read by the checkout, checkoutifnecessary and addtocc branches of run().
	 */
	public void setReserved(boolean bReserved) {
		m_bReserved = bReserved;
	}
	
	public void run()  {
		try {
			ScriptCM scriptCM = new ScriptCM(m_scriptDef, m_feedback);
            // compareTo(...) == 0 is an exact, case-sensitive match, so "CheckOut" selects
            // nothing.
            if (m_sCommand.compareTo("checkinremaining") == 0) {
    			// Commits first, refreshes the remaining files only when the shared CheckinState
    			// is 2, and only then lists the files to check in.
    			scriptCM.commit();
    			if (CheckinState.getInstance().getState() == 2) {
    				scriptCM.updateRemainingFiles();
    			}
    			// The listIn result is installed as the filter before checkIn is called.
    			scriptCM.setFilteredList(scriptCM.listIn());
    			scriptCM.checkIn(m_sComment, m_bKeepCheckedOut);
    		}
            else if (m_sCommand.compareTo("checkout") == 0) {
    			scriptCM.setFilteredList(scriptCM.listOut());
    			scriptCM.checkOut(m_sComment, m_bConvertHijackToCheckout, m_bReserved, false);
            }
            else if (m_sCommand.compareTo("checkoutifnecessary") == 0) {
    			scriptCM.setFilteredList(scriptCM.listOut());
    			scriptCM.checkoutIfNecessary(m_sComment, m_bConvertHijackToCheckout, m_bReserved);
    		}
   			else if (m_sCommand.compareTo("uncheckout") == 0) {
    			scriptCM.setFilteredList(scriptCM.listIn());
    			scriptCM.uncheckOut(m_bKeepFiles);
    		}
            else if (m_sCommand.compareTo("update") == 0) {
    			scriptCM.setFilteredList(scriptCM.listIn());
    			scriptCM.update();
    		}
            else if (m_sCommand.compareTo("mapandsdmerge") == 0) {
    			// The map commands and mergeremaining set no filtered list before calling
    			// ScriptCM.
    			scriptCM.mergeMap();
    		}
            else if (m_sCommand.compareTo("mapandsdcheckin") == 0) {
 
    			scriptCM.checkinMap(m_sComment, m_bKeepCheckedOut);
    		}
            else if (m_sCommand.compareTo("mergeremaining") == 0) {
    			scriptCM.mergeRemaining();
            }
            else if (m_sCommand.compareTo("addtocc") == 0) {
    			scriptCM.setFilteredList(scriptCM.listIn());
    			scriptCM.filterOutAddedSharedMap();
    			scriptCM.addToClearCase(m_sComment);
    			// After the add, the files are checked out with an empty comment and true as the
    			// hijack-conversion argument, in place of m_bConvertHijackToCheckout.
    			scriptCM.checkOut("", true, m_bReserved, false);
            }	
		} catch (ClearCaseException cex) {
			// Only the message is kept; the exception type and stack are not carried over.
			String msg = cex.getMessage();
			throw new RationalTestException(msg);
		} 
	}
}
