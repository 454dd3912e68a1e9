/*
 * Gives access to the Eclipse workbench of the application under test. The constructor picks a
 * communication channel keyed by the active SWT shell when there is one. The public operations
 * (opening a perspective, showing a view, reading the current perspective id and getting the
 * active shell) all start from the workbench that PlatformUI returns. They narrow it to a window
 * and a page through shared static helpers. The window helper falls back from the active window to
 * the first open one, so these operations can still act when no window is active.
 */
package com.bravoria.test.ft.domain.java.eclipse;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;

import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class EclipsePlatformProxy extends JavaGuiProxy {
	/**
	 * Set once in the constructor and only read afterwards through getChannel.
	 */
	private IChannel channel = null;

	public EclipsePlatformProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
		// The channel depends on the shell that is active at construction time; with no active
		// shell, the no-argument lookup is used instead.
		Shell activeShell = getActiveShell();
		if ( activeShell != null ) {
			channel = com.bravoria.test.ft.domain.java.swt.SwtChannelMap.getChannel(activeShell);
		} else {
			channel = com.bravoria.test.ft.domain.java.swt.SwtChannelMap.getChannel();
		}
	}

	public Enumeration getChildrenEnumeration() {
		return null;
	}

	public String getDescriptiveName() {
		return null;
	}
	
	public Enumeration getImmediateChildren() {
		return null;
	}

	public ProxyTestObject getMappableParent() {
		return null;
	}

	public ProxyTestObject getParent() {
		return null;
	}

	public Object getParentObject() {
		return null;
	}

	public Rectangle getScreenRectangle() {
		return null;
	}

	public boolean hasFocus() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}

	public boolean isShowing() {
		return false;
	}

	public String getTestObjectClassName() {
		// The same fixed name is reported for every instance, whatever object is wrapped.
		return "EclipseTestObject";
	}

	public IChannel getChannel() {
		return channel;
	}

	//Open the perspective specified as an input to the function.
	
	public void openPerspective(String perspectiveId) {
		// Any exception, for example from an unknown perspective id, is printed and swallowed, so
		// the caller is not told that the open failed.
		try {
			IWorkbench wb = getActiveWorkbench();
			if(wb!=null){
				IWorkbenchWindow wbWindow = getActiveWorbenchWindow();
				if(wbWindow!=null){
					// Runs only when both a workbench and a window were found; otherwise the
					// method does nothing.
					wb.showPerspective(perspectiveId, wbWindow);
				}	
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	//returns the active workbench available
	private static IWorkbench getActiveWorkbench() {
		return PlatformUI.getWorkbench();
	}
	public Object getEclipsePlatformUI() {
		// A PlatformUIWrapper is returned only when IsEclipse reports Eclipse; any Throwable
		// thrown while constructing it, including linkage errors, gives null instead.
		if (IsEclipse.isEclipse()){
			try {
				return new PlatformUIWrapper();
			}catch(java.lang.Throwable e){
				return null;
			}	
		}else{
			return null;
		}
	}
	
	//returns the active workbenchwindow avaialble
	private static IWorkbenchWindow getActiveWorbenchWindow() {
		IWorkbenchWindow activeWorkbenchWindow = null;
		IWorkbench wb = getActiveWorkbench();
		if(wb!=null) {
			activeWorkbenchWindow = wb.getActiveWorkbenchWindow();
			// With no active window, the first non-null entry of getWorkbenchWindows is used, so
			// windows [A, B] with none active give A; with no windows the result stays null.
			if(activeWorkbenchWindow==null){
				IWorkbenchWindow[] workbenchWindows = wb.getWorkbenchWindows();
			if(workbenchWindows!=null && workbenchWindows.length>0 && workbenchWindows[0]!=null){
				activeWorkbenchWindow = workbenchWindows[0];				
				}
			}
		}
		return activeWorkbenchWindow;
	}
	

	// returns the currently open eclipse perspectiveid. 
	public String getCurrentPerspectiveID(){
		String currentPerspectiveID = null;
		IPerspectiveDescriptor pDescriptor = getCurrentPerspectiveDescriptor();
		// The id is null when there is no window, no active page or no perspective, so callers get
		// null rather than an exception.
		if(pDescriptor!=null){
			currentPerspectiveID = pDescriptor.getId();
		}
		return currentPerspectiveID;
	}
	
	//returns the currently open eclipse perspectiveDescriptor. 
	private static IPerspectiveDescriptor getCurrentPerspectiveDescriptor() {
		IPerspectiveDescriptor perspectiveDescriptor = null;
		IWorkbenchWindow wbWindow = getActiveWorbenchWindow();
		if(wbWindow!=null){
			IWorkbenchPage wbPage = wbWindow.getActivePage();
			if(wbPage!=null) {
				perspectiveDescriptor = wbPage.getPerspective();
			}
		}
		return perspectiveDescriptor;
	}
	
	// returns the currently active shell. 
	public Shell getActiveShell() {
		Shell retVal = null;
		IWorkbench wb = getActiveWorkbench();
		if(wb!=null) {
			// Unlike the window lookup there is no fallback here, so the result is null whenever
			// the display has no active shell.
			retVal = wb.getDisplay().getActiveShell();
		}
		return retVal;
	}
	
	 // this function is used to show the specified View.
	public void showView(String viewId) {
		// Returns silently when there is no window or active page, so nothing is shown and nothing
		// is thrown.
		IWorkbenchWindow wbWindow = getActiveWorbenchWindow();
		if(wbWindow!=null) {
			IWorkbenchPage wbPage = wbWindow.getActivePage();
			if(wbPage!=null) {
				try{
					// A view that fails to initialise is reported to the caller as an unchecked exception.
					wbPage.showView(viewId);
				}catch(PartInitException e){
					throw new RuntimeException(e);
				}
			}	
		}
	}
}
