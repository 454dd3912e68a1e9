package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * Defines an update action.
 * 
 * The apply, undo and undoable methods are implemented as follows:
 * 	undo(IActionMonitor a):void does nothing
 *	undoable():boolean returns false
 * 	apply(IActionMonitor a):void does nothing if ClearCase is not installed or the file
 *                              is in a dynamic view, otherwise updates the file if it
 *                              is under CM.
 * 
 */
public class ActionUpdate extends ActionBase implements IAction
{
   /**
    * Null constructor - used when creating a prototype. 
    */
   public ActionUpdate()
   {
   }
   
   /**
    * Copy constructor
    * 
    * @param action The action to copy
    */
   public ActionUpdate(ActionUpdate action)
   {
      // Do nothing
   }

   /**
    * IAction interface - Applies the action to the file. 
    * 
    * @param feedback The feedback monitor    
    * 
    * @exception ClearCaseException       
    */	
   public void apply(IActionMonitor feedback) throws ClearCaseException
   {
	   // Because && short-circuits, isDynamicView is only asked when ClearCase is installed.
	   boolean bInstalled = ClearCase.isClearCaseInstalled();	   
	   String sPath = m_file.getPath();

	   // Files in a dynamic view are skipped, as are files not under CM.
	   if( bInstalled && !ClearCase.getInstance().isDynamicView(sPath) )
	   {
		   ClearCaseState state = ClearCase.getInstance().getState(sPath);
		   if (state.isUnderCM())
			{
			   // save feedback
			   String sFeedback = 
				   Message.fmt( "wsw.feedback_update", this.m_file.getName() );
			   // Feedback is sent before the update, so it is reported even if update throws.
			   feedback.verbose(sFeedback);
			   // m_bComplete is never set here, since undo does nothing for an update.
			   ClearCase.getInstance().update(sPath );
		    }
	    }
   }

   /**
    *  IAction interface - does nothing for an update
    * 
    * @param feedback The feedback monitor    
    * 
    * @exception ClearCaseException
    */	
   public void undo(IActionMonitor feedback) throws ClearCaseException
   {
	  // Do nothing
   }
	
   /**
    * IAction interface - returns the undoable flag of this action  
    * 
    * @return boolean Always returns false
    */		
   public boolean undoable()
   {
      return false;
   }

   /**
    * IAction interface - Returns the cancelable flag of this action
    * 
    * @return boolean Always returns false
    */	
   public boolean cancelable()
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
	   // The copy constructor copies nothing, so a clone differs from the prototype only by its
	   // file.
	   ActionUpdate tmp = new ActionUpdate(this);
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
