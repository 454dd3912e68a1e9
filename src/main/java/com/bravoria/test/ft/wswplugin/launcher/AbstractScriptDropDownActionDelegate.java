package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import java.io.File;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class AbstractScriptDropDownActionDelegate extends AbstractScriptModifyActionDelegate
{	
	//menu
	private Menu menu;
		
	//list of previously run scripts	
	private ActionLRUContainers previouslyRunScriptList = new ActionLRUContainers();
	
	/**
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	public void dispose() {
		disposeMenu();
		super.dispose();
	}

	private void disposeMenu() {		
		// This is safe to call repeatedly. getMenu calls it first to drop the previous menu before
		// building a new one.
		if (menu != null && !menu.isDisposed())
			menu.dispose();
		
		menu = null;
	}
	
	/**
	* @see org.eclipse.jface.action.IMenuCreator#getMenu(Menu)
	*/
	public Menu getMenu(Menu parent) {
		return null;
	}
	
	/**
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Control)
		 */
	public Menu getMenu(Control control) {
		
		//clear the old menu
		disposeMenu();
	
		//create a menu with that control as its parent
		menu = new Menu(control);
	
		AbstractDropDownAction action;
		
		// The mode picks which of the two static histories is used. All delegates of the same kind
		// therefore share one list.
		if(this instanceof DebugActionDelegate){
			previouslyRunScriptList.setDebugMode(true);
			action = new DebugDropDownAction(RftUIPlugin.getScript());
		}else{
			previouslyRunScriptList.setDebugMode(false);
			action = new RunDropDownAction(RftUIPlugin.getScript());
		}
		
		
		String location = RftUIPlugin.getScript().getLocation().toString();
		String datastore = DatastoreDefinition.getDatastorePathForFile(new File(location));
		// The datastore path plus its separator is cut off the front, the suffix is stripped and
		// slashes become dots. For example, with datastore /ws/p, the location
		// /ws/p/tests/Login.java gives tests/Login.java and then tests.Login.
		String name = location.substring(datastore.length()+1, location.length());
		name = FileManager.stripFileSuffix(name);
		name = name.replace('/', '.');
		
		//set the text
		action.setText(name);
	
		//set the icon
		action.setImageDescriptor(RftUIImages.SCRIPT_ICON);		
	
		//check whether the selected action is already in the list.  if
		//it is not, add it to list	
		int listIndex = previouslyRunScriptList.isInList(action);
		
		// Entries are matched by name, so a same-named script from another project replaces the
		// entry in place instead of adding a second one.
		if (listIndex!=-1){			
		
			//if we have an action that exists in the list but references a
			//different script than that contained in action, replace it			
			if (previouslyRunScriptList.shouldActionBeReplaced(action, listIndex))
				previouslyRunScriptList.replace(action,listIndex);
			
		}
		else
			previouslyRunScriptList.add(action);
		
		//add all the actions in list to the menu
		AbstractDropDownAction listAction = null;
		int n=1;
		
		// Iteration runs from the newest entry to the oldest, so the most recently added script is
		// numbered 1.
		previouslyRunScriptList.reset();
		
		while (previouslyRunScriptList.hasMoreElements()) {
			listAction = (AbstractDropDownAction) previouslyRunScriptList.nextElement();
			// Numbers are reassigned every time the menu opens because positions shift as entries
			// are added or dropped.
			listAction.numberText(n);
			n++;
			ActionContributionItem item = new ActionContributionItem(listAction);
			// An index of -1 appends the item at the end of the menu.
			item.fill(menu, -1);        
		}
		
		return menu;
	}
}
