package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

/**
 * Removes the latest keep file of a file under CM.
 *
 **/
public class ActionUncheckoutCleanup extends ActionBase implements IAction
{
	/**
	 * Null constructor - used when creating a prototype. 
	 */
	public ActionUncheckoutCleanup()
	{
	}

	/**
	 * Copy constructor
	 * 
	 * @param action The action to copy
	 */ 
	public ActionUncheckoutCleanup(ActionUncheckoutCleanup action)
	{
	 ;
	}

	
	/**
	 * Applies the action to the file.
	 *
	 * Remove the keep file generated based on file name passed in.
	 *
	 * @param feedback The feedback monitor    
	 *
	 */	
   public void apply(IActionMonitor feedback) throws ClearCaseException
   {
		ClearCase cc =ClearCase.getInstance();
		// Files not under CM are skipped. For these, the uncheckout renamed the file itself to the
		// keep file.
		if (cc.getState(this.m_file.getPath()).isUnderCM())
		{
			FileEx fileEx = new FileEx(this.m_file.getPath());
			
			// get the latest *.keep, if there is a keep file
			// remove it
			FileEx keepFile = fileEx.getLatestKeepFile();
			if( keepFile != null )
			{
				keepFile.delete();
			}    					
		}
   }   
   
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.IAction#cancelable()
	 */
	public boolean cancelable() 
	{
		// A deleted keep file cannot be brought back, so this action is neither cancelable nor
		// undoable.
		return false;
	}

   /**
    * Undo action.
    * Do nothing
    *
    * @param feedback The feedback monitor    
    *
    */	
   public void undo(IActionMonitor feedback)throws ClearCaseException
   {
   		// Do nothing
   }

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.IAction#undoable()
	 */
	public boolean undoable() 
	{
		return false;
	}
	
   /**
    * IAction interface - clone an action
    * 
    * @param sFileName The file to apply the action too
    * @return IAction an action which has the same command but
    *         a different file.
    * 
    */
	public IAction cloneFromPrototype(String sFileName)
	{
		ActionUncheckoutCleanup tmp = new ActionUncheckoutCleanup(this);
		tmp.setFile(sFileName);
		return tmp;
	}

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
