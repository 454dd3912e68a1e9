/*
 * Routes list operations to one of two recent-script lists, one for debug launches and one for run
 * launches, chosen per instance by setDebugMode. Because both lists are static, every instance and
 * every menu rebuild sees the same history. The static delete and rename methods apply workspace
 * changes to both lists at once. Each call reads the flag at that moment, so a caller sets the
 * mode before the other calls.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;

public class ActionLRUContainers
{	
	
	/**
	 * Shared by all instances; created once by the first constructor call.
	 */
	private static ActionLRUContainer previouslyRunScript = null;
	private static ActionLRUContainer previouslyDebugScript = null;
	/**
	 * Per-instance switch; false by default, which selects the run list.
	 */
	private boolean debugMode;
	
	
	public ActionLRUContainers(){
		
		if (previouslyDebugScript==null)
			previouslyDebugScript = new ActionLRUContainer();
		
		if (previouslyRunScript==null)
			previouslyRunScript = new ActionLRUContainer();
	}
	
	public void setDebugMode(boolean debugMode){
		this.debugMode = debugMode;
	}
	
	/**
	  * check if a given action is in the list
	  */
	public int isInList(Action action){
		
		if(debugMode && previouslyDebugScript!=null)
			return previouslyDebugScript.isInList(action);
		else if(previouslyRunScript!=null)
			return previouslyRunScript.isInList(action);
		
		return -1;		
	}
	
	public boolean shouldActionBeReplaced(Action action, int index){
		
		if(debugMode && previouslyDebugScript!=null)
			return previouslyDebugScript.shouldActionBeReplaced(action, index);
		else if(previouslyRunScript!=null)
			return previouslyRunScript.shouldActionBeReplaced(action, index);		
		
		return false;
	}
	
	/**
	  * add an action to the list
	  */
	public void add(Action action){
		
		if(debugMode && previouslyDebugScript!=null)
			previouslyDebugScript.add(action);
		else if(previouslyRunScript!=null)
			previouslyRunScript.add(action);
		
	}
	
	/**
	 * replace a member of the list at the given index
	 */	
	public void replace(Action action, int index){
		
		if(debugMode && previouslyDebugScript!=null)
			previouslyDebugScript.replace(action, index);
		else if(previouslyRunScript!=null)
			previouslyRunScript.replace(action, index);
					
	}
	
	public void reset(){
		
		if(debugMode && previouslyDebugScript!=null)
			previouslyDebugScript.reset();
		else if(previouslyRunScript!=null)
			previouslyRunScript.reset();
	}
	
	public boolean hasMoreElements(){
		
		if(debugMode && previouslyDebugScript!=null)
			return previouslyDebugScript.hasMoreElements();
		else if(previouslyRunScript!=null)
			return previouslyRunScript.hasMoreElements();
		
		return false;
	}
	
	public Action nextElement(){
		
		if(debugMode && previouslyDebugScript!=null)
			return previouslyDebugScript.nextElement();
		else if(previouslyRunScript!=null)
			return previouslyRunScript.nextElement();
		
		return null;
	}
	
	/**
	 * Callable without an instance; a list that has not yet been created is skipped.
	 */
	public static void deleteElementFromLauncher(IResource oldResource){
		
		if(previouslyDebugScript!=null)
			previouslyDebugScript.deleteElementFromLauncher(oldResource);
		
		if(previouslyRunScript!=null)
			previouslyRunScript.deleteElementFromLauncher(oldResource);
			
	}
	
	public static void updateSciptLauncher(IResource oldResource, IResource newResource){
		
		if(previouslyDebugScript!=null)
			previouslyDebugScript.updateSciptLauncher(oldResource, newResource);
		
		if(previouslyRunScript!=null)
			previouslyRunScript.updateSciptLauncher(oldResource, newResource);
			
	}
		
	
}
