/*
 * Builds and runs a ClearCase operation for one test script and its related files. The constructor
 * looks up the script definition and picks either the checked-in or the checked-out file listing,
 * based on the operation, and makes one ItemDetail per listed file. run sets up a ScriptCM with
 * progress feedback and a client for the script's datastore, then hands it to runInternal.
 * runInternal handles operation 1 in phases, using the inherited m_nOperation and m_nPhase fields,
 * and passes every other operation to BaseItem. refresh then updates the files that were
 * processed.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.BaseCM;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.cm.ScriptCM;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.UIFeedback;

import java.io.File;
import java.util.AbstractSequentialList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * ScriptItem
 * 
 * Represents an item for a Clearcase script.
 */
class ScriptItem extends BaseItem implements ISelectionItem
{
	/**
	 * Stays null when RftUIPlugin.getScriptDef finds no definition for the resource; the
	 * constructor then returns with no datastore and no details, and the other methods read it
	 * without a check, so they need a definition to have been found.
	 */
	private ScriptDefinition m_scriptdef = null;
	private IProgressMonitor m_monitor;
	
	public ScriptItem(IResource res, int operation)
	{
		super(res, operation);
		// Type 3 is the "script" value in the item-type numbering that
		// SelectionTable.getDisplayName uses for its labels.
		m_nType = 3;
		m_scriptdef = RftUIPlugin.getScriptDef(res);
		if(m_scriptdef == null)
			return;
		m_sDatastore = m_scriptdef.getDatastore();

		// operations 1, 5 and 6 work on the checked in files, all others on the checked out ones
		FileLinkedList files;
		// The filters run on the checked-in listing before any details are built: operation 6
		// keeps what filter(4) leaves, and operation 5 drops zero-size files.
		if(operation == 1 || operation == 5 || operation == 6)
		{
			files = new ScriptCM(m_scriptdef).listIn();
			if (operation==6) files.filter(4);
			if (operation==5) files.filterZeroSize();
		}
		else
			files = new ScriptCM(m_scriptdef).listOut();

		//generate details
		Iterator it = files.iterator();
		// One detail per listed file, each with the same operation and datastore; an empty listing
		// leaves no details.
		while(it.hasNext())
			m_detailList.add(new ItemDetail(operation, m_sDatastore, (File)it.next()));
	}

	/**
	 * Always true, even when the detail list is empty.
	 */
	public boolean getDoesHaveDetails()
	{
		return true;
	}

	public String getElementName()
	{
		return m_scriptdef.getScriptName();
	}

	public void save()
	{
		// The script file is saved first; after that, the object map at datastore + separator
		// + map name and each verification point file (a full path) are passed to saveDisplays.
		saveInternal(m_scriptdef.getScriptFile().getAbsolutePath());
		//save map
		String map_location = m_scriptdef.getDatastore() + File.separatorChar + m_scriptdef.getMapName();
		String [] saveList = new String[1];
		saveList[0] = map_location;
		RftUIPlugin.getFtClient(m_sDatastore, false).saveDisplays(saveList);
		
		//save each verification point
		Enumeration vpNames = m_scriptdef.getVpNames();
		// The one-element saveList is reused, holding each verification point file path in turn.
		while (vpNames.hasMoreElements()){
			saveList[0] = m_scriptdef.getVpFileName((String)vpNames.nextElement());
			RftUIPlugin.getFtClient(m_sDatastore, false).saveDisplays(saveList);
		}
	}

	protected void runInternal(BaseCM cm)
	{
		try
		{
			// The filtered file list is set on cm before branching, so each phase and the BaseItem
			// path work on the same selection.
			cm.setFilteredList(getFilteredFileList());
			if(m_nOperation == 1)
			{
				// The cast holds because run always passes a ScriptCM; any other BaseCM passed
				// here with operation 1 would throw ClassCastException.
				ScriptCM scm = (ScriptCM)cm;
				//merge and check in the map
				if(m_nPhase == 1)
				{
					// The map is merged before it is checked in, with the item's comment and
					// keep-checked-out flag; phase 3 checks in the remaining files, and other
					// phases of operation 1 do nothing here.
					scm.mergeMap();
					scm.checkinMap(m_sComment, m_bKeepCheckedOut);
				}
				else if(m_nPhase == 3)
					checkinRemaining(cm);
			}
			else
				super.runInternal(cm);
		}
		catch(ClearCaseException e){throw new RationalTestException(e.getMessage());}
	}

	/**
	 * A ClearCaseException from runInternal reaches the caller as a RationalTestException that
	 * carries only the original message.
	 */
	public void run(IProgressMonitor monitor)
	{
		UIFeedback fb = new UIFeedback(monitor);
		m_monitor = monitor;
		// Phase 1 counts one unit for the map; other phases count each filtered file. For example,
		// 4 files with a feedback count of 2 give 8 units.
		if(m_nPhase == 1)
			fb.setItemCount(1*getFeedbackItemCount(), 3);
		else
			fb.setItemCount(getFilteredFileList().size()*getFeedbackItemCount(), 3);
		ScriptCM cm = new ScriptCM(m_scriptdef, fb);
		cm.setClient(RftUIPlugin.getFtClient(m_scriptdef.getDatastore(), false));
		runInternal(cm);
	}

	public void removeIfOperationIsComplete(ListIterator li)
	{
		// Only operation 1 can remove the item: it goes from the list once ClearCase no longer
		// reports its script definition file as checked out by self. Other operations always keep
		// it.
		if(m_nOperation == 1)
		{
			//remove from listIterator if it is not checked out
			File scriptDef = m_scriptdef.getScriptDefinitionFile();
			if (!(ClearCase.getInstance().getState(scriptDef.getPath()).isCheckedOutSelf()))
				li.remove();
		}
	}
		
	public void refresh(IProgressMonitor monitor) throws CoreException
	{
		AbstractSequentialList files = getFilteredFileList();
		// Operation 1, phase 1 refreshes nothing; otherwise each filtered file's path is refreshed
		// in list order.
		if(m_nOperation == 1 && m_nPhase == 1)
			return;
		Iterator it = files.iterator();
		while(it.hasNext())
		{
			File f = (File)it.next();
			refreshItem(0, f.getPath(), monitor);
		}
	}
}
