package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * This action upgrades an existing checkout to a reserved (private) checkout.
 * 
 * Undo changes the checkout back to unreserved.
 */
public class ActionUpgradeCheckoutToPrivate extends ActionBase implements IAction
{
   
   public ActionUpgradeCheckoutToPrivate()
   {
	 // Do nothing. Used to create a prototype
   }
	
   
	/**
	 * Copy constructor
	 * 
	 * @param action The action to copy
	 */ 
   public ActionUpgradeCheckoutToPrivate(ActionUpgradeCheckoutToPrivate action)
	 {
		 ;
	 }
   
   /*
   *	Upgrade to private checkout.
   *	Always update feedback when upgrading to private checkout.
   *	If upgrade fails, throws ClearCaseException
   *	which represents the ClearCase error message
   */
   public void apply(IActionMonitor feedback) throws ClearCaseException
   {	 
	 // The same absolute path is used by reserveCheckout here and by unreserveCheckout in undo.
	 String sFullPathFileName = this.m_file.getAbsolutePath();
   	 
	 // save feed back
	 String sFeedback = Message.fmt( "wsw.feedback_upgrade_to_private", this.m_file.getName() );
	 // Feedback is sent before reserving, so it is reported even if reserveCheckout throws.
	 feedback.verbose(sFeedback);

	 ClearCase.getInstance().reserveCheckout( sFullPathFileName ); 
	 // Reached only if reserveCheckout returns normally. After a throw, undo does nothing.
	 this.m_bComplete = true;
   }

   /**
	 * Undo action.
	*  Change the checkout of the file back to unreserved
	*
	* @param feedback The feedback monitor    
	*
	*/	
   public void undo(IActionMonitor feedback) throws ClearCaseException
   {
	 if( this.m_bComplete )
	 {		   
	   // save feedback
	   String sFeedback = 
		 Message.fmt( "wsw.feedback_cancel_checkout_upgrade", this.m_file.getName() );
	   feedback.verbose(sFeedback);

	   ClearCase.getInstance().unreserveCheckout( this.m_file.getAbsolutePath() );
	 }
   }

	/**
	  * IAction interface - return true
	  * 
	  * @return boolean Always returns true
	  */	
   public boolean undoable()
   {
	 return true;
   }
	
	/**
	  * IAction interface - return true
	  * 
	  * @return boolean Always returns true
	  */	
   public boolean cancelable()
   {
	 return true;
   }
   
   public IAction cloneFromPrototype(String sFileName)
   {
	  // The copy constructor copies nothing, so only the file differs from the prototype.
	  ActionUpgradeCheckoutToPrivate tmp = new ActionUpgradeCheckoutToPrivate(this);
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
