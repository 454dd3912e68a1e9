package com.ibm.rational.test.ft;

import com.bravoria.test.ft.object.interfaces.ClientTestObject;
import com.bravoria.test.ft.services.ILogMessage;

/**
 * A participant of the log that is notified around execution, script and
 * GUI action events.
 */


public interface ILogParticipants
{

 /**
  * Whether this participant takes part in the log at all.
  */
 public boolean canParticipate();

 /**
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/

 public boolean canProcessExecutionEvents(ILogMessage logMessage);

 /**
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/

 public void getPreExecutionStartMessage(ILogMessage logMessage);
 
 /**
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/

 public void getPostExecutionEndMessage(ILogMessage logMessage);

 /**
  * Script-level counterpart of canProcessExecutionEvents, for the script events named in the type
  * comment.
  */
 public boolean canProcessScriptExecutionEvents(ILogMessage logMessage);

 /**
  * Receives the log message at the start of a script.
  */
 public void getPreScriptStartMessage(ILogMessage logMessage);

 /**
  * Receives the log message at the end of a script.
  */
 public void getPostScriptEndMessage(ILogMessage logMessage);

 /**
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/

 public void appendLogProperties(ILogMessage logMessage);

 /**
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/


 public boolean canProcessGuiAction(ILogMessage logMessage);

 /**
	*	Called before a GUI action is performed on the given test object.
	*
	* @param object - the test object the action is applied to
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/

 public void processPriorGuiAction(ClientTestObject     object,
												   ILogMessage logMessage);

 /**
	*	Called after a GUI action has been performed.
	*
	* @param logMessage - object that is able to return information regarding
	*	the content of the log
	*/

 public void processPostGuiAction(ILogMessage logMessage);

}
