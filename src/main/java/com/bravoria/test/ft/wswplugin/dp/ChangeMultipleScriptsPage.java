package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.script.DatapoolScriptSupport;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ide.UpdateScriptsForDpRefService;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.datatransfer.CheckboxTreeGroup;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.providers.ContainerContentProvider;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Wizard page for checking scripts whose datapool references are rewritten from the old variable
 * name to the new one.
 */
public class ChangeMultipleScriptsPage extends WizardPage implements Listener
{

	// Internal fields/constants.
	private static final int     
		SELECTION_WIDGET_WIDTH   = 300,
		SELECTION_WIDGET_HEIGHT  = 150;

	private CheckboxTreeGroup    
		fInputGroup;

	private IProject             
		project;

	private String               
		datastore, 
		datapoolName,
		oldVariableName,
		newVariableName;

	private ArrayList<String>
		dpRefs;

	private ArrayList<ScriptDefinition>     
		scriptDefList;

	private String[]
		scriptNameList;


	/**
	 * Constructor
	 */
	public ChangeMultipleScriptsPage(String datapoolName, 
		String oldVariableName, 
		String newVariableName)
	{
		super("ChangeMultipleScriptsPage");
		setTitle(Message.fmt("wsw.changemultiplescriptspage.title"));
		setDescription(Message.fmt("wsw.changemultiplescriptspage.description"));
		this.oldVariableName = oldVariableName;
		this.newVariableName = newVariableName;
		this.datapoolName = datapoolName;
		// The datapool name must resolve to a file resource. Its project gives the datastore.
		IResource dpRes = RftUIPlugin.getFileResource(datapoolName);
		project = dpRes.getProject();
		datastore = project.getLocation().toOSString();
	}


	public void createControl(Composite parent)
	{

		Composite composite = new Composite(parent, SWT.NONE);

		// Use layout with one column.
		composite.setLayout(new GridLayout());

		// Input name group.
		new Label(composite, SWT.NONE).setText(Message.fmt("wsw.changemultiplescriptspage.selection_label"));
		createInputGroup(composite);
		setControl(composite);
		Dialog.applyDialogFont(composite);
		validatePage();
		RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.updatemultiplescripts");
	}


	/**
	 * Create the input group which may be used to select a file or folder.  This
	 * method saves off the group composite and adds the necessary listeners.
	 */
	protected void createInputGroup(Composite parent)
	{
		// Datapool name relative to the datastore, in UNIX form
		String shortDpName = datapoolName.substring(datastore.length());
		shortDpName = FileManager.toUnixFileName(shortDpName);                    
		// Unlike the association page, the content provider is given the datapool name.
		fInputGroup = new CheckboxTreeGroup(parent, 
			RftUIPlugin.getWorkspace().getRoot(), 
			new ContainerContentProvider(project, datapoolName), 
			new ContainerLabelProvider(),
			SELECTION_WIDGET_WIDTH, 
			SELECTION_WIDGET_HEIGHT);
		fInputGroup.getTree().addListener(SWT.MouseUp, this);
	}


	// Listener methods.
	public void handleEvent(Event e)
	{
		validatePage();
	}


	/**
	 * Answer this dialog's selected elements.
	 */
	public Object[] getSelectedElements()
	{
		return fInputGroup.getWhiteCheckedTreeItems().toArray();
	}


	/** 
	 * Returns whether the path in this page is valid.
	 */
	protected boolean validatePage()
	{
		Object[] selElements = getSelectedElements();
		if (selElements.length == 0)
			return false;
		return true;
	}


	/**
	 * Updates the datapool references in the selected scripts.
	 */
	public void updateScripts()
	{
		Object[] scripts = getSelectedElements();
		if (scripts == null)
			return;

		ArrayList<IFile> scriptList = new ArrayList<IFile>();
		for (int i = 0; i < scripts.length; i++)
		{
			if (scripts[i] instanceof IFile)
				scriptList.add((IFile)scripts[i]);
		}
		IFile[] scriptFiles = new IFile[scriptList.size()];
		for (int i = 0; i < scriptList.size(); i++)
			scriptFiles[i] = scriptList.get(i);

		scriptDefList = new ArrayList<ScriptDefinition>(scriptFiles.length); 
		for (int i = 0; i < scriptFiles.length; i++)
		{
			IFile scriptFile = scriptFiles[i];
			// Script names are taken relative to the datastore root.
			String scriptName = RftUIPlugin.getScriptName(scriptFile);
			ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
			scriptDefList.add(scriptDef);
		}
		// make sure all the scripts are checked out properly
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(scriptFiles);
		// A return of 1 ends here, before any script is rewritten.
		if (rc == 1)
			return;

		// get the dpRefs in question
		dpRefs = new ArrayList<String>();
		// Only the keys of the reference table are used, in Hashtable enumeration order.
		Hashtable<String, String> dpRefHash = 
			DatapoolUtil.getScriptDatapoolRefs(DatapoolScriptSupport.class);
		Enumeration<String> enumeration = dpRefHash.keys();
		while (enumeration.hasMoreElements())
		{
			String dpRef = enumeration.nextElement();
			dpRefs.add(dpRef); 
		}

		// Runs forked and non-cancelable (run(true, false, ...)). Results pass through fields,
		// because the anonymous class cannot assign locals.
		IRunnableWithProgress r = 
			new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor) 
					throws java.lang.reflect.InvocationTargetException
			{
				UIFeedback uiFeedback = new UIFeedback(monitor);
				UpdateScriptsForDpRefService updateService = new UpdateScriptsForDpRefService(
					new UIMessage(),
					uiFeedback,
					IDEModes.getInstance());

				// scriptNameList is assigned only when update returns normally.
				scriptNameList = updateService.update(dpRefs, scriptDefList, oldVariableName, newVariableName);
			}
		};
		try 
		{
			new ProgressMonitorDialog(RftUIPlugin.getShell()).run(true, false, r);
		} 
		catch (InterruptedException e)
		{
			// the exception is obtained from the run.
			return;
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// the exception is obtained from the run, and shown to the user.
			new UIMessage().showThrowableAsError(e);
			return;
		}
		finally {
			// Runs on every exit, including after a failed or interrupted run. In that case
			// scriptNameList may be null, and nothing is refreshed, or still hold names from an
			// earlier call.
			if (scriptNameList != null)
				rational_ide.getIDE().refresh(scriptNameList);
		}
	}

}
