/*
 * Handles a test object that playback could not find by building an explanatory message and
 * offering recovery actions in the exception dialog. handle() reads the failed lookup from the
 * method invoker and writes a role and name line, a cause line, the exception name and a trimmed
 * stack trace. It then creates the start, enable, finder and map actions whose flags are set. The
 * finder and map actions call back through setFoundTestObject, setObjectMap and resetMTO.
 * retryCurrentStatement later uses the found object or asks the invoker to search again.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.IExceptionDialog;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.TOMappedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.TestObjectMethodInvoker;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

public class ObjectNotFoundExceptionHandler extends ScriptExceptionHandler {
	
	/**
	 * The method state given to the constructor, cast to the invoker; every lookup and recovery
	 * call goes through it.
	 */
	TestObjectMethodInvoker tomi = null;
	TestObject				to;
	/**
	 * Set by the finder action; null means a retry searches again.
	 */
	TestObject				foundTestObject	= null;
	boolean					enabler			= false;
	/**
	 * Start and finder actions are on by default; enabler and map actions are turned on inside
	 * handle().
	 */
	boolean					startapp		= true;
	boolean					objectmap		= false;
	boolean 				findobject		= true;
	/**
	 * Used first to count the enabled actions and then, reset to 0, as the index while filling the
	 * array.
	 */
	int	numObject = 0;
	ObjectMap map = null;
	String objectid = null;
	
	public void setFoundTestObject(TestObject foundTestObject) {
		this.foundTestObject = foundTestObject;
	}
	public void setObjectMap(ObjectMap map) {
		this.map = map;
	}
	
	public ObjectNotFoundExceptionHandler(RationalTestScript script, ITestObjectMethodState testObjectMethodState) {
		super(script);
		tomi=(TestObjectMethodInvoker)testObjectMethodState;
	}
	public int handle() {

		// see if we need to give some default information...
		//
       String messageDescription = "";
       String name=null;
       String role=null;
       try {
	       String domainName = getDomainName(tomi);
				SpyMappedTestObject mto = getSpyMappedTestObject(tomi);
				// With no mapped object there is nothing to explain or re-map, so handle returns 0
				// and shows no dialog.
				if (mto==null) {return 0;}

				if (mto != null) {
					objectid = mto.getId();
                   
                    name=getObjectName(tomi);
		  		    role=getRole(tomi);
		  		    
					  // Picks the fullest template: role and name, role only, or a generic line
					  // when role is null.
					  if (role!=null) {
							if (name!=null) {
							   messageDescription += Message.fmt("exception.objectnotfound.rolename",role,name);
							} else {
							   messageDescription += Message.fmt("exception.objectnotfound.role",role);
							}
					  } else {
							   messageDescription += Message.fmt("exception.objectnotfound.none");
					  }        
                    objectmap=true;
					
		       } else {
						  messageDescription += Message.fmt("exception.objectnotfound.none");                    
		       }
		  
		   // had some problem or another
		   //
		   if (tomi.isAppHang() || tomi.getObjectNotFoundExplanation() != null) {
				messageDescription += tomi.getObjectNotFoundExplanation();
				messageDescription +="\n";
		   } else {
		       if (!tomi.isProcessFound()) {
                    messageDescription += Message.fmt("exception.objectnotfound.appnotrunning");
               } else if (tomi.isProblemHooking()) {
                    messageDescription += Message.fmt("exception.objectnotfound.appnotinfested");
               } else {
                  // The hint that the environment is not running or not enabled applies only to
                  // Html and Java domains whose domain was not found.
                  if (!tomi.isDomainFound() && (domainName.equals("Html") || domainName.equals("Java"))) {
                    messageDescription += Message.fmt("exception.objectnotfound.notrunningorenabled");
                 }
		      }
		   }

		  messageDescription +="com.bravoria.test.ft.ObjectNotFoundException\n";
		  String stackTrace=RationalTestException.stackTraceString(new Throwable());
		  stackTrace=RationalTestScript.trimStackTrace(stackTrace);
		  messageDescription+=stackTrace;

		   if (domainName.equals("Html") || domainName.equals("Java")) {
		  	enabler = true;
		   }
		  IExceptionDialog ed = getExceptionDialog();
		  setMessageDescription(messageDescription);
		  // For example, a Java domain with a mapped object sets all four flags, so the array gets
		  // 4 slots, filled with start, enable, finder and map in that order.
		  if (enabler) {numObject++;}
		  if (objectmap) {numObject++;}
		  if (startapp){numObject++;}
		  if (findobject){numObject++;}
          actionObject = new ActionObject[numObject];
          numObject =0;
          if (startapp) { actionObject[numObject++] = new StartApplicationAction(this); }
          if (enabler) { actionObject[numObject++] = new EnableApplicationAction(this); }
          if (findobject) { actionObject[numObject++] = new ObjectFinderAction(script.getMap(),script.getScriptDefinition(),this);}
          if (objectmap) { actionObject[numObject++] = new ObjectMapAction(mto.getId(),script,this); }
		  setCouldFix(true);
		  setCouldRetry(true);
		  ed.createDialog();
            } catch (Exception e) {
                return 0;
            }


		// Blocks until the dialog returns; the execution state is not read here and 0 is returned.
		waitforReturn();
		return 0;

	}



	public void skipCurrentStatement() {
		tomi.setReturnValue(null);
	}  
      
	/**
	 * Uses the object chosen in the finder if there is one; otherwise the invoker looks the object
	 * up again.
	 */
	public void retryCurrentStatement() {
		TestObject fto=foundTestObject;
		if (fto!=null) {
			tomi.setFoundTestObject(fto);
		} else {
			tomi.findObjectAgain();
		}
	}
	
	
	/**
	 * Requires setObjectMap to have been called with the edited map. It fetches the shared
	 * instance for the recorded object id and rebinds the invoker's reference to it when that
	 * reference is a mapped one, so a retry sees the edited entry.
	 */
	public void resetMTO() {

		OptionManager.getString("rt.datastore");
	
		SpyMappedTestObject newMto = map.getSharedInstance(objectid);
		TestObjectReference tor = tomi.getTestObject().getObjectReference();
		if((Object)tor instanceof TOMappedObjectReference) {
				TOMappedObjectReference mor = (TOMappedObjectReference)(Object)tor;				
			  	mor.setMappedTestObject(newMto);
		}
	}
}
