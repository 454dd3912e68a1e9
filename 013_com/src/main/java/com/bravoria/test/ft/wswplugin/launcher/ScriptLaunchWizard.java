/*
 * Lets the user pick one launchable script and launch it in the given mode. init resolves the
 * launcher, falling back to the plugin's script launcher, and the launchable elements. addPages
 * then builds the single ScriptLaunchWizardPage from them. performFinish reads the page's
 * selection, launches it and reports whether the launch succeeded.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILauncher;
import org.eclipse.debug.ui.ILaunchWizard;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;

public class ScriptLaunchWizard extends Wizard implements ILaunchWizard 
{
	protected String fMode;
	protected ILauncher fLauncher;
	protected List fLauncheables;
	protected boolean fLastLaunchSuccessful;
	
	public ScriptLaunchWizard() 
	{
	}
	
	public ScriptLaunchWizard(List launcheables) 
	{
		fLauncheables = launcheables;
	}
	
	public void addPages() 
	{
		addPage(new ScriptLaunchWizardPage(fLauncheables, getLauncher(), fMode));
	}
	
	protected ScriptLauncher getLauncher() 
	{
		return (ScriptLauncher)(fLauncher.getDelegate());
	}
	
	public void init(ILauncher launcher, String mode, IStructuredSelection selection) 
	{
		fMode = mode;
		fLauncher = launcher;
		
		if (fLauncher == null)
			fLauncher = PluginUtil.getScriptLauncher();
		
		// Elements given to the constructor take precedence; otherwise the launcher derives them
		// from the selection. A null result becomes an empty list, because the page calls toArray
		// on it.
		if (fLauncheables == null)
			fLauncheables = getLauncher().getLaunchableElements(selection, fMode);
		if (fLauncheables == null)
			fLauncheables = Collections.EMPTY_LIST;
		
		setNeedsProgressMonitor(true);
		setWindowTitle(Message.fmt("wsw.scriptlaunchwizard.title"));	
	}
	
	public boolean performFinish() 
	{
		try 
		{
			// Runs on the UI thread and cannot be cancelled, so the runnable can read the current
			// page's table selection directly.
			getContainer().run(false, false, new IRunnableWithProgress() 
			{
				public void run(IProgressMonitor monitor) 
				{
					ScriptLaunchWizardPage page = (ScriptLaunchWizardPage)getContainer().getCurrentPage();
					
					fLastLaunchSuccessful =  fLauncher.launch(page.getElements(), fMode);
				}
			});
		} 
		catch (InvocationTargetException e) 
		{
			return false;
		} 
		catch (InterruptedException e) 
		{
			return false;
		}
		// fLastLaunchSuccessful is set inside the runnable; a failed or interrupted run returns
		// false instead.
		return fLastLaunchSuccessful;
	}
}
