package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
* A class providing useful datapool operations
* 
*/

public class DatapoolUtil
{
	// Mapping of datapool column type to indexed combo box.
	public static String[] DPCOL_TYPES =
	{
		"String", "Number", "Boolean", "Enumeration", "Complex"
	};
	
	// separators used to separate columns in a csv file
	public static final String[] DP_SEPARATORS =
	{
		",", ";", ":", Message.fmt("wsw.csv.separator.space"), Message.fmt("wsw.csv.separator.tab"), "*"
	};

	// hashtable for keeping track of FtDatapoolAdapters
	private static Hashtable<IDatapool, FtDatapoolAdapter> adapterHT = null;

	/**
	 * getDpScriptMethodNames
	 * get the list of method names to be listsed in the script references datapool list box
	 * @param cls the class of the script that should have all of its methods processed
	 * @return Hashtable<String, String> the hashtable containing Strings with the names of
	 * the methods that can have datapool references
	 */
	public static Hashtable<String, String> getDpScriptMethodNames(Class<?> cls)
	{
		Method[] methods;
		Method method;
		Hashtable<String, String> ht = new Hashtable<String, String>();
		
		// Interfaces yield an empty table rather than null.
		if (cls.isInterface())
		{
			return ht;
		}

		// getMethods returns only public methods, including inherited ones, so Object's public
		// methods that take arguments are listed too.
		methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			method = methods[i];
			int mods = method.getModifiers();
			Class<?>[] argTypes = method.getParameterTypes();
			// check for public modifier and at least one argument
			if (Modifier.isPublic(mods) && (argTypes.length > 0))
			{
				// add method name to hashtable - used for quick validation at edit time
				String name = method.getName();
				// Keyed by name, so overloads collapse into one entry.
				ht.put(name, name);
			}
		}
		return ht;
	}

	/**
	 * checkStatusBeforeEdit
	 * check the writable status of the given datapool file
	 * @param file the file of interest
	 * @return boolean true -- the file can be edited false -- cannot be edited - leave it alone 
	 */
	public static boolean checkStatusBeforeEdit(IFile file)
	{
		// The datastore is the project's file-system location, and the name is relative to it.
		String datastore = file.getProject().getLocation().toOSString();
		String name = PluginUtil.getDatastoreItemPath(file);
		return checkStatusBeforeEdit(datastore, name);
	}

	/**
	 * checkStatusBeforeEdit
	 * check the writable status of the given datapool file
	 * @param datastore the name of the datastore location
	 * @param fileName file path from datastore
	 * @return boolean true -- the file can be edited false -- cannot be edited - leave it alone 
	 */
	public static boolean checkStatusBeforeEdit(String datastore, String fileName)
	{
		File file = new File(datastore, fileName);
		boolean isEditable = file.canWrite();
		// A writable file is accepted without prompting or checking out.
		if (isEditable) return true;

		// else is read only.
		// editable would be either if file not under CM (isn't Read Only) or it was checked out
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(datastore, fileName);
		// Cancelling returns false with no message.
		if (rc == Window.CANCEL)
			return false;

		// Check again, checkout might have failed
		isEditable = file.canWrite();
		// The wizard can finish without making the file writable, so the file is checked again,
		// and only this path shows an error.
		if (!isEditable)
		{
			UIMessage dialog = new UIMessage();
			dialog.showError(Message.fmt( "wswplugin.filereadonly"));
		}
		return isEditable;
	}

	/**
	 * getDatapoolView
	 * Get the DatapoolView by scanning the views of all pages in all workbench windows.
	 */
	public static IViewPart getDatapoolView()
	{
		RftUIPlugin.getScript();
		
		IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
		for (int k = 0; k < windows.length; k++)
		{
			IWorkbenchPage[] pages = windows[k].getPages();
			for (int j = 0; j < pages.length; j++)
			{
				IViewReference[] viewRefs = pages[j].getViewReferences();
				for (int i = 0; i < viewRefs.length; i++)
				{
					// getView(true) restores views that are not yet created, so the scan may
					// instantiate views. The first DatapoolView found in any window wins.
					IViewPart view = viewRefs[i].getView(true);
					if (view != null && view instanceof DatapoolView)
						return view;
				}
			}
		}
		return null;
	}

	/**
	 * refreshDatapoolView
	 * look up the DatapoolView when a script is open
	 */
	public static void refreshDatapoolView()
	{
		// check to make sure a script is open and in focus
		IFile script = RftUIPlugin.getScript();
		// Without an open script nothing is looked up.
		if (script == null) return;
		getDatapoolView();
	}

	/**
	 * getDatapoolEditor
	 * get the editor open on the specified datapool file, searching all pages
	 * of all workbench windows.
	 *
	 * @param datapoolName the full filename of the datapool file of interest
	 * @return IEditorPart the editor instance for this file, or null
	 */
	public static IEditorPart getDatapoolEditor(String datapoolName)
	{
		IWorkbenchWindow[] windows = RftUIPlugin.getWorkbenchWindows();
		for (int k = 0; k < windows.length; k++)
		{
			IWorkbenchPage[] pages = windows[k].getPages();
			for (int j = 0; j < pages.length; j++)
			{
				IEditorReference[] editorRefs = pages[j].getEditorReferences();
				for (int i = 0; i < editorRefs.length; i++)
				{
					// getEditor(true) restores editors that are not yet created, so the scan may
					// instantiate editors.
					IEditorPart editor = editorRefs[i].getEditor(true);

					if (editor == null) continue;
					IEditorInput input = editor.getEditorInput();
		
					// Only file-backed editors can match.
					if (input instanceof IFileEditorInput)
					{
						IFileEditorInput file_input = (IFileEditorInput) input;
						IFile ft_file = file_input.getFile();
						// An exact string comparison, so datapoolName must be in the same OS path
						// form, including case and separators.
						String fileName = ft_file.getLocation().toOSString();
						
						// if this file is the same as the datapool, then return this editor
						if (fileName.equals(datapoolName))
							return editor;
					}
				}
			}
		}
		return null;
	}

	/**
	 * getDatapoolTypeName
	 * get the name of the datapool column type
	 * @param type int the column type
	 */
	public static String getDatapoolTypeName(int type)
	{
		// DPCOL_TYPES is indexed by column type. Any value outside 0 to 4 falls back to "String".
		if (type == 0)
		return DPCOL_TYPES[0];
		else if (type == 1)
		return DPCOL_TYPES[1];
		else if (type == 2)
		return DPCOL_TYPES[2];
		else if (type == 3)
		return DPCOL_TYPES[3];
		else if (type == 4)
		return DPCOL_TYPES[4];
		else
		return DPCOL_TYPES[0];
	}

	/**
	 * getColumnTypeFromCombo
	 * get the integer column type given the index of the combo box item
	 * @param selection int the index of the combox item
	 */
	public static int getColumnTypeFromCombo(int selection)
	{
		switch (selection)
		{
			case 0:
			return 0;
			case 1:
			return 1;
			case 2:
			return 2;
			case 3:
			return 3;
			case 4:
			return 4;
			// Covers -1 (no selection) and any out-of-range index: both map to type 0.
			default:
			return 0;
		}
	}

	/**
	 * getScriptDatapoolRefs
	 * get the list of method names listsed in the script references datapool list box
	 * @param cls the class of the script that should have all of its methods processed
	 * @return Hashtable<String, String> the hashtable containing Strings with the names of
	 *         the methods that can have datapool references
	 */
	public static Hashtable<String, String> getScriptDatapoolRefs(Class<?> cls)
	{
		Method[] methods;
		Method method;
		Hashtable<String, String> ht = new Hashtable<String, String>();
		if (cls.isInterface())
		{
			return ht;
		}

		methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			method = methods[i];
			int mods = method.getModifiers();
			Class<?>[] argTypes = method.getParameterTypes();
			// Exactly one parameter, which must be int or String. For example, run(int) and
			// run(String) both add a single "run" entry.
			if (Modifier.isPublic(mods) && (argTypes.length == 1))
			{
				String argClassName = argTypes[0].getName();
				if (argClassName.equals("int") ||
					argClassName.equals("java.lang.String"))
				{
					String name = method.getName();
					ht.put(name, name);
				}
			}
		}
		return ht;
	}
	
	/**
	 * getDatapoolAdapter
	 * returns the datapool Adapter associated with the given datapool.
	 * if more than one ft datapool-view tries to get the adapter for 
	 * same datapool, it finds it in the hashtable. if not found, a new one
	 * constructed and added to the hashtable
	 * @param datapool IDatapool the object whose adapter is requested
	 * @return FtDatapoolAdapter the adapter for the given datapool
	 */
	public static FtDatapoolAdapter getDatapoolAdapter(IDatapool datapool) 
	{
		FtDatapoolAdapter adapter = null;
		// Created lazily on first use. Entries are never removed, so each adapter stays mapped for
		// the life of the class.
		if (adapterHT == null) {
			adapterHT = new Hashtable<IDatapool, FtDatapoolAdapter>();
		}
		//
		// get the adapter for this datapool from the Hashtable, if it exists.
		// otherwise, create one for the datapool
		//
		adapter = adapterHT.get(datapool);
		// The same datapool always gets the same adapter, so several views share it. A null
		// datapool throws NullPointerException in Hashtable.get.
		if (adapter == null) {
	        adapter = new FtDatapoolAdapter();
	        adapterHT.put(datapool, adapter);
		}
	
		return adapter;
	}


}
