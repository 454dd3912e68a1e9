/*
 * Base for workbench window actions that apply to the current script. The action is enabled only
 * while RftUIPlugin.getScript returns a file, and its label is rebuilt from format strings that
 * subclasses set. init registers a part listener and a perspective listener. Editor activation or
 * close, perspective changes and selection changes all lead into refreshState. Subclasses supply
 * run.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageService;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class AbstractScriptModifyActionDelegate implements IWorkbenchWindowActionDelegate {

	protected IAction action;
	private String fileText, text;

	private IPerspectiveListener perspectiveListener = new IPerspectiveListener() {
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor pd) {
			refreshState();
		}

		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor pd, String changeId) {
			refreshState();
		}
	};
	
	private IPartListener partListener = new IPartListener() {
		public void partClosed(IWorkbenchPart ip) {
			if (ip instanceof IEditorPart)
				refreshState();
		}

		public void partOpened(IWorkbenchPart ip) {}
		public void partDeactivated(IWorkbenchPart ip) {}
		public void partBroughtToTop(IWorkbenchPart ip) {}
		public void partActivated(IWorkbenchPart ip) {
			if (ip instanceof IEditorPart)
				refreshState();
		}
	};
	
	private IWorkbenchWindow window;
	private IWorkbenchPage page;

	/**
	 * Removes the listeners registered in init.
	 */
	public void dispose() {
		if (window != null) {
			((IPartService)page).removePartListener(partListener);
			((IPageService)window).removePerspectiveListener(perspectiveListener);
		}
	}

	/**
	 * The part listener goes on the page that is active when init runs, so it sees editor events
	 * from that page only.
	 */
	public void init(IWorkbenchWindow window) {
		page = window.getActivePage();
		((IPartService)page).addPartListener(partListener);
		((IPageService)window).addPerspectiveListener(perspectiveListener);
		this.window = window;
	}

	/**
	 * This is the only place the action is stored; refreshState enables and relabels whatever
	 * action arrived here last.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		refreshState();
	}
	
	private void refreshState(){
		IFile script = RftUIPlugin.getScript();
		if (script != null) {
			action.setEnabled(true);
			// When no pattern has been set for this state, the label stays as it is and only the
			// enabled flag changes.
			if (fileText != null) {
				// The pattern is filled with the script's name, so a label with one placeholder
				// names the current script.
				String filename = RftUIPlugin.getScriptName(script);
				action.setText(Message.fmt(fileText, filename));
			}
		}
		else {
			action.setEnabled(false);
			if (text != null)
				action.setText(Message.fmt(text));
		}
	}
	
	protected void setFileText(String fileText) {
		this.fileText = fileText;
	}

	protected void setText(String text) {
		this.text = text;
	}

	protected IWorkbench getWorkbench(){
		return ((AbstractUIPlugin)RftUIPlugin.getDefault()).getWorkbench();
	}

	public abstract void run(IAction action);

}
