/*
 * Keeps a bounded list of drop-down script actions in the order they were added. add appends until
 * the size limit and then drops the oldest entry. isInList and shouldActionBeReplaced let a caller
 * choose between add and replace. reset followed by hasMoreElements and nextElement walks the
 * entries newest first. deleteElementFromLauncher and updateSciptLauncher keep entries in step
 * with workspace deletes and renames by matching each entry's project and its dotted
 * project-relative name. Entries are cast to AbstractDropDownAction throughout, so only that type
 * may be stored.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.FileManager;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;

public class ActionLRUContainer
{					
	/**
	 * Maximum number of entries kept before add starts evicting the oldest.
	 */
	int m_nSize=6;
	ArrayList<Action> m_actionList = new ArrayList<Action>(); 
	
	/**
	 * Count of entries; every loop here is bounded by this value rather than by the list's own
	 * size.
	 */
	int m_nNextPos=0; //first open slot in list
	/**
	 * Cursor for nextElement; counts down from m_nNextPos to 0.
	 */
	int m_nIteratorIndex=0;
	
	//initializer
	ActionLRUContainer()
	{
		//empty
	}
	
	//set the size of the list
	void setSize(int nSize)
	{
		m_nSize = nSize;
	}
	
	/**
	 * check if a given script is in the list	
	 */
	int isInList(Action action)
	{
		int index = -1;
		
		try{
			for (int i=0; i<m_nNextPos; i++)
			{
				AbstractDropDownAction listAction = (AbstractDropDownAction)m_actionList.get(i);					
				// The incoming action's text is still its unnumbered dotted name, so it is
				// compared with each entry's cached unnumbered text; any exception during the scan
				// yields -1.
				if (listAction.unNumberedText().equals(action.getText()))				
				return i;
			}
			
		}
		catch (Exception e){			
		}
		
		return index;
	}
	
	boolean shouldActionBeReplaced(Action action, int index){
		
		AbstractDropDownAction activeScript = (AbstractDropDownAction)action;
		AbstractDropDownAction listAction = (AbstractDropDownAction)m_actionList.get(index);
		
		// The same dotted name in a different project counts as a different script, so the entry
		// is replaced.
		if (!(listAction.m_script.getProject().equals(activeScript.m_script.getProject())))
			return true;
		
		return false;
	}
	
	/**
	 * replace a member of the list at the given index
	 */	
	void replace(Action action, int index)
	{
		m_actionList.set(index, action);
	}
	
	/**
	  * add an action to the list
	  */
	void add(Action action)
	{
		int i=0;
		// When full, entries shift down one slot, dropping index 0, and the new action fills the
		// last slot: with size 6, entries 1..5 move to 0..4 and the action lands at 5.
		if (m_nNextPos>=m_nSize)
		{
			for (i=0; i<m_nSize-1; i++)
			m_actionList.set(i, m_actionList.get(i+1));
			
			m_actionList.set(m_nNextPos-1, action);
		}
		else
		{
			m_actionList.add(action);
			m_nNextPos++;
		}
	}
		
	public void reset()
	{
		// Iteration starts past the newest entry, so nextElement returns the most recently added
		// action first.
		m_nIteratorIndex = m_nNextPos;		
	}
	
	public boolean hasMoreElements()
	{
		if (m_nIteratorIndex==0)
		return false;
		
		return true;
	}
	
	public Action nextElement()
	{
		return m_actionList.get(--m_nIteratorIndex);	
	}
	

	public void deleteElementFromLauncher(IResource oldResource){	
		
		Vector<Integer> indexes= new Vector<Integer>();
		
		// A null resource leaves the list unchanged.
		if(oldResource!=null){
			
			for (int index=0; index<m_nNextPos; index++){
				
				AbstractDropDownAction listAction = (AbstractDropDownAction)m_actionList.get(index);
				if (oldResource instanceof IProject){
					
					// For a project, every entry whose script belongs to that project matches.
					if (listAction.m_script.getProject().equals(oldResource)){
						indexes.add(new Integer(index));
					}						
					
				}
				else if (oldResource instanceof IFile) {
					if (listAction.m_script.getProject().equals(oldResource.getProject())){
												
						// Rebuilds the dotted name the menu shows, with slashes turned into dots
						// after FileManager.stripFileSuffix, so it can be compared with the entry.
						String name = oldResource.getProjectRelativePath().toString();							
						name = FileManager.stripFileSuffix(name);
						name = name.replace('/', '.');							
						if (listAction.unNumberedText().equals(name)){							
							indexes.add(new Integer(index));
						}
					}
				}
			}
			
			// Indexes were collected in ascending order, and each earlier removal shifts later
			// entries down one, hence tempIndex-i: matches at 1 and 3 remove index 1, then index
			// 2.
			for (int i=0; i<indexes.size(); i++){
				
				int tempIndex = indexes.get(i).intValue();					
				m_actionList.remove(tempIndex-i);
				m_nNextPos--;
			}
		
		}
	}
	
	public void updateSciptLauncher(IResource oldResource, IResource newResource){			
			
			
			// Both resources are required; otherwise nothing changes.
			if(oldResource!=null && newResource!=null){	
				
				for (int index=0; index<m_nNextPos; index++){
					
					AbstractDropDownAction listAction = (AbstractDropDownAction)m_actionList.get(index);
					if (oldResource instanceof IFile){ 
						
						if (listAction.m_script.getProject().equals(oldResource.getProject())){
													
							String name = oldResource.getProjectRelativePath().toString();							
							name = FileManager.stripFileSuffix(name);
							name = name.replace('/', '.');							
							if (listAction.unNumberedText().equals(name)){								
								
								String newName =  newResource.getProjectRelativePath().toString();	
								newName = FileManager.stripFileSuffix(newName);
								newName = newName.replace('/', '.');
								
								listAction.m_script = (IFile)newResource;
								// Only the cached unnumbered text changes here; the visible label
								// shows the new name when numberText next runs.
								listAction.setUnNumberedText(newName);
							}
						}
					}
						
					else if (oldResource instanceof IProject){						
						if (listAction.m_script.getProject().equals(oldResource)){								
							// For a renamed project, each entry's file is looked up by its project
							// relative path in the new project. The entry text is left as is.
							listAction.m_script = (IFile)newResource.getProject().findMember(listAction.m_script.getProjectRelativePath());							
						}
					}
				}
		}
	}		
	
}
