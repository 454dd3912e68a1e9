/*
 * Collects the outcome of hooking attempts on processes, one HookFailure or HookSuccess record per
 * addFailure or addSuccess call. Callers read the result through allSucceeded, success or
 * didEnablementOccur, and call handleFailures to turn recorded failures into exceptions. A
 * failure's integer code picks both its message in formatError and its exception type in
 * HandleFailure. handleFailures therefore throws at the first failure whose code maps to an
 * exception, and later failures are not reached.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.ApplicationFrameworkException;
import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.UnableToLoadCLRException;
import com.bravoria.test.ft.WindowHandleNotFoundException;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;

import java.util.Vector;

public class HookInfo implements IFaliureType{
	/**
	 * Both lists start with capacity 1 and grow only through addFailure and addSuccess.
	 */
	Vector failures;
	Vector successes;
	
	public HookInfo(){
		failures = new Vector(1);
		successes = new Vector(1);
	}
	
	// Returns true if there were no failures but at least one success.
	public boolean allSucceeded(){
		if (failures.size() == 0 && successes.size() > 0){
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Unlike allSucceeded, this ignores failures: one success is enough.
	 */
	public boolean success(){
		if (successes.size() > 0)
			return true;
		else
			return false;
	}	
	
	public void addFailure(int error, int pid, Window win, String processName){
		failures.add(new HookFailure(error, pid, win, processName));	
	}
	
	public void addSuccess(int successType, int pid, Window win, String processName){
		successes.add(new HookSuccess(successType, pid, win, processName));	
	}
	
	/**
	 * True when any recorded success has type 16; see HookSuccess.enablementOccurred.
	 */
	public boolean didEnablementOccur(){
		for (int iSuccess = 0; iSuccess < successes.size(); iSuccess++){
			if ( ((HookSuccess) successes.get(iSuccess)).enablementOccurred() == true )
				return true;
		}
		return false;
	}
	
	public void handleFailures(){
		for (int iFailure = 0; iFailure < failures.size(); iFailure++){
			((HookFailure)failures.get(iFailure)).HandleFailure();
		}
	}
	/**
	 * One failed hooking attempt; message stays unset until formatError runs.
	 */
	public class HookFailure{
		int err;
		int pid;
		String processName;
		Window win;
		String message;
		
		public HookFailure(int error, int pid, Window win, String processName){
			err = error;
			this.pid = pid;
			this.win = win;
			this.processName = processName;
		}

		/**
		 * Fills message from a fixed English text, with the pid inserted at {0}, or the process
		 * name for code 10. Code 9 takes no argument, and code 13 uses a keyed text from
		 * Message.fmt. Codes with no case, such as 14, leave message as it was.
		 */
		public void formatError(int error){
			switch (error){
				case 1:
					String windowHandleNotFoundFormat = "The window handle could not be found for the process with an id of [{0}].";
					message = Message.fmtInternalError(windowHandleNotFoundFormat, new Integer(pid));
					break;
				case 2:
					String unknownHookingFailureFormat = "Unknown hooking failure for process: [{0}].";
					message = Message.fmtInternalError(unknownHookingFailureFormat, new Integer(pid));
					break;
				case 3:
					String noDomainsFoundFormat = "There were not any .NET AppDomains found to enable for process: [{0}].";
					message = Message.fmtInternalError(noDomainsFoundFormat, new Integer(pid));
					break;
				case 4:
					String clrHostingFailureFormat = "An error occurred hosting the.NET CLR within the process: [{0}].";
					message = Message.fmtInternalError(clrHostingFailureFormat, new Integer(pid));
					break;
				case 5:
					String testContextFailureFormat = "Failure getting the test context for process: [{0}].";
					message = Message.fmtInternalError(testContextFailureFormat, new Integer(pid));
					break;
				case 6:
					String domainConstructionFormat = "Failure constructing the domain for the test context for process: [{0}].";
					message = Message.fmtInternalError(domainConstructionFormat, new Integer(pid));
					break;
				case 7:
					String addDomainFormat = "Failure adding the domain to the test context for process: [{0}].";
					message = Message.fmtInternalError(addDomainFormat, new Integer(pid));
					break;
				case 8:
					String loadAssemblyFormat = "Failure loading the enablement assembly for process: [{0}].";
					message = Message.fmtInternalError(loadAssemblyFormat, new Integer(pid));
					break;
				case 9:
					String assemblyNameNotFoundText = "Failure finding the assembly name information to load the assembly.";
					message = Message.fmtInternalError(assemblyNameNotFoundText);
					break;
				case 10:
					String noProcessFormat = "A process with the name: [{0}] could not be found.";
					message = Message.fmtInternalError(noProcessFormat, processName);
					break;
				case 13:
					message = Message.fmt("netinfestor.infest.netapplicationerror");
					break;
				case 18:
					String clrLoadFailureFormat = "An error occurred Loading  the.NET CLR within the process: [{0}].." +
					"NET framework need to be installed on your machine";
					message = Message.fmtInternalError(clrLoadFailureFormat, new Integer(pid));
					break;
			}
		}

		/**
		 * Formats first so the exception carries the message. Code 13 throws
		 * ApplicationFrameworkException, 1 WindowHandleNotFoundException, and 18
		 * UnableToLoadCLRException with the code. The other listed codes throw
		 * UnableToHookException with the code, and any other code returns without throwing, so
		 * handleFailures moves on to the next failure.
		 */
		public void HandleFailure(){
			formatError(err);
			switch(err){
				case 13:
					throw new ApplicationFrameworkException(message);
				case 1:
					throw new WindowHandleNotFoundException(message);
				case 18:
					throw new UnableToLoadCLRException(message,err);
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 14:
					throw new UnableToHookException(message, err);
			}
		}
	}
	
	/**
	 * One successful hooking attempt; successType 16 marks that enablement took place.
	 */
	public class HookSuccess{
		int pid;
		Window win;
		String processName;
		int successType;
		
		public HookSuccess(int successType, int pid, Window win, String processName){
			this.pid = pid;
			this.win = win;
			this.processName = processName;
			this.successType = successType;
		}

		public int getPid(){
			return pid;
		}
		public Window getWindow(){
			return win;
		}
		public String getProcessName(){
			return processName;
		}
		public int getSuccessType(){
			return successType;
		}
		
		public boolean enablementOccurred(){
			if (successType == 16)
				return true;
			else{
				return false;
			}
		}
	}
}
