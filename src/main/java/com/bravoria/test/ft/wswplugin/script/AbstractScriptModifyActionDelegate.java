package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This class is a base class for all the actions that involve Scripts.
 * It updates the state of the Action Items.
 *
 */
public abstract class AbstractScriptModifyActionDelegate implements IWorkbenchWindowActionDelegate {
	
	private ISelection treeSelection = null;
	
	/**
	 * The action Item.
	 */
	protected IAction action;
	private String fileText;
	private String text;
	private static FtDebug debug = new FtDebug("rational_ide");
	private IWorkbenchWindow window;
	private IWorkbenchPage page;


	/**
	 * Is called when the action is disposed.
	 * Removes the listeners registered in init.
	 */
	public void dispose() {
		if (window != null)
			window.removePerspectiveListener(perspectiveListener);
		if (page != null)
			page.removePartListener(partListener);
	}

	/**
	 * Registers listeners so the action state is refreshed on perspective changes and on editor
	 * activation or close. A null window registers nothing. A null active page still gets the
	 * perspective listener but not the part listener. Only the page active at this point is
	 * watched.
	 */
	public void init(IWorkbenchWindow window) {	
		this.window = window;
		page = null;
		if (window != null)
		{
			window.addPerspectiveListener(perspectiveListener);
			page = window.getActivePage();
			if (page != null)
		    	page.addPartListener(partListener);
		     else
		    	 debug.error("AbstractScriptModifyActionDelegate: Active page is null");
		}
		else
			debug.error("AbstractScriptModifyActionDelegate: WorkbenchWindow is null");
	}
		  
	/**
	 * Field initializers run at construction, so both listeners exist before init registers them.
	 */
	private IPerspectiveListener perspectiveListener = new IPerspectiveListener() {
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor prev) {
			refreshState(); }
		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String status) {
			refreshState(); }
	};
	private IPartListener partListener = new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
			// Only editors matter here, because the script name is taken from the active editor.
			if (part instanceof IEditorPart)
				refreshState();
		}
		public void partBroughtToTop(IWorkbenchPart p) {
		}
		public void partClosed(IWorkbenchPart part) {
			if (part instanceof IEditorPart)
				refreshState();
		} 
		public void partDeactivated(IWorkbenchPart part) {}
		public void partOpened(IWorkbenchPart part) {}
	};
	
	/**
	 * Is called when the selection changes; remembers the action and the selection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {		
		// refreshState dereferences action, so it relies on this method having run at least once.
		this.action = action;
		treeSelection = selection;
	}

	
	private String getScriptFromSimplifiedScript(ISelection selection, 
			IEditorPart part) { 
		String file = null;
		IEditorInput input = part.getEditorInput();
		if (input != null && input instanceof FileEditorInput)
		{
			file = ((FileEditorInput)input).getFile().getProjectRelativePath().toOSString();
			// The extension is dropped from the project-relative path, for example
			// "Scripts/Login.java" becomes "Scripts/Login".
			file = file.substring(0, file.lastIndexOf("."));
		}
		return file;
	}	
	
	/**
	 * This function is called to refresh the state of the action.
	 * It depends on the current script, taken from the script editor
	 * or else from the simplified script editor.
	 */
	protected void refreshState() {		
		IFile scrFile = RftUIPlugin.getScript();
		String name = null;
		if (scrFile == null) {
			// No script editor; fall back to the simplified script editor.
			FormEditor formEditor = RftUIPlugin.getSimplifiedScriptEditor();
			if (formEditor != null && formEditor instanceof FormEditor) {
			   if(treeSelection instanceof TextSelection){
				   name = getScriptFromSimplifiedScript(treeSelection, RftUIPlugin.getEditor());
			   }else{
			       name = getScriptFromSimplifiedScript((IStructuredSelection)treeSelection, RftUIPlugin.getEditor());
			   }
			}
		} else {
			name = RftUIPlugin.getScriptName(scrFile);						
		}
		if (name != null) {
			// fileText is formatted as a message with the script name as its argument. The plain
			// text is used when there is no script.
			action.setEnabled((name != null));
			if (fileText != null)
				action.setText(Message.fmt(fileText, name));
		} else {
			action.setEnabled(false);
			if (text != null)
				action.setText(Message.fmt(text));
		}		
	}

	/**
	 * A function that enables setting the text on an action item.
	 * @param text
	 */
	protected void setFileText(String text) {
		fileText = text;
	}
	/**
	 * A function to set the text on an action.
	 * @param text
	 */
	protected void setText(String text) {
		this.text = text;
	}	
	
	protected IWorkbench getWorkbench() {
		return RftUIPlugin.getDefault().getWorkbench();
	}
}
