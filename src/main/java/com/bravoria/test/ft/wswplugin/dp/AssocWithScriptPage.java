/*
 * A wizard page lets the user check scripts in a tree of the current project and then records one
 * datapool as each checked script's dataset. The constructor fixes that datapool, its project and
 * the project's location (the datastore) from the first selected resource. createControl builds
 * the checkbox tree, and every mouse-up on the tree re-runs validatePage to enable or disable
 * Finish. associate() runs when the page is finished. It loads each checked script's definition,
 * asks before replacing an existing different datapool, runs checkout, stores the new dataset name
 * and refreshes the views. getSelectedElements, validatePage and associate read fInputGroup, which
 * only createControl sets.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.datatransfer.CheckboxTreeGroup;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.providers.ContainerContentProvider;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class AssocWithScriptPage extends WizardPage implements Listener
{

	// Internal fields/constants.
	private static final int     
		SELECTION_WIDGET_WIDTH   = 400,
		SELECTION_WIDGET_HEIGHT  = 150;

	/**
	 * Checkbox tree of project contents; created in createInputGroup and read for every selection
	 * query.
	 */
	private CheckboxTreeGroup    
		fInputGroup;

	private IProject             
		project;

	/**
	 * datastore is the project's OS-form location; datapoolName is the datapool path relative to
	 * it.
	 */
	private String               
		datastore, 
		datapoolName;

	private Composite
		composite;


	/**
	 * Constructor
	 */
	public AssocWithScriptPage(IStructuredSelection selection)
	{
		super("AssocWithScriptPage");
		setTitle(Message.fmt("wsw.assocwithscriptpage.title"));
		setDescription(Message.fmt("wsw.assocwithscriptpage.description"));
		// The first selected element must be an IResource inside the project, or the cast or the
		// substring below fails.
		IResource resource = (IResource)selection.getFirstElement();
		project = resource.getProject();
		datastore = project.getLocation().toOSString();
		// The datapool name is taken relative to the datastore root.
		datapoolName = resource.getLocation().toOSString();
		// The +1 skips the separator after the project location, e.g. datastore "/ws/proj" (length
		// 8) and resource "/ws/proj/dp/pool.rftdp" give substring(9) = "dp/pool.rftdp".
		datapoolName = datapoolName.substring(datastore.length() + 1);
		datapoolName = FileManager.toUnixFileName(datapoolName);
	}


	public void createControl(Composite parent)
	{
		// Initialize common dialog unit measurements.
		initializeDialogUnits(parent);

		// Main composite.
		composite = new Composite(parent, SWT.NONE);

		// Use layout with one column.
		composite.setLayout(new GridLayout());
		// Fills the parent both ways, so the tree group gets the available space.
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		// Selection list label.
		Label label = new Label(composite, SWT.NONE);
		label.setText(Message.fmt("wsw.assocwithscriptpage.selection_label"));

		// Input name group.
		createInputGroup(composite);

		// Final touches.
		setControl(composite);
		Dialog.applyDialogFont(composite);
		// Nothing is checked yet at this point, so the page normally starts incomplete and Finish
		// stays disabled.
		setPageComplete(validatePage());
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The help context is attached each time the page becomes visible, using the composite
		// built in createControl.
		if (visible)
			RftUIPlugin.getHelpSystem().setHelp(composite, "com.bravoria.test.ft.wswplugin.assocwithscriptaction");
	}


	/**
	 * Create the input group which may be used to select a file or folder.  This
	 * method saves off the group composite and adds the necessary listeners.
	 */
	protected void createInputGroup(Composite parent)
	{
		// The tree is rooted at the workspace root, but the content provider is built for this
		// project only.
		fInputGroup = new CheckboxTreeGroup(parent, 
			RftUIPlugin.getWorkspace().getRoot(), 
			new ContainerContentProvider(project, 
			true, // include project subfolder only
			false,
			false,
			false,
			false,
			false), 
			new ContainerLabelProvider(),
			SELECTION_WIDGET_WIDTH, 
			SELECTION_WIDGET_HEIGHT);
		// Only mouse-up on the tree triggers re-validation through handleEvent.
		fInputGroup.getTree().addListener(SWT.MouseUp, this);
	}


	// Listener methods.
	public void handleEvent(Event e)
	{
		setPageComplete(validatePage());
	}


	/**
	 * Answer this dialog's selected elements.
	 */
	public Object[] getSelectedElements()
	{
		// The result can include folders as well as files; associate keeps only the IFile entries.
		return fInputGroup.getWhiteCheckedTreeItems().toArray();
	}


	/** 
	 * Returns whether the path in this page is valid.
	 */
	protected boolean validatePage()
	{
		Object[] selElements = getSelectedElements();
		// An empty selection returns false, which keeps Finish disabled.
		if (selElements == null || selElements.length == 0)
			return false;
		return true;
	}


	public void associate()
	{
		Object[] scripts = getSelectedElements();
		if (scripts == null)
			return;

		ArrayList<IFile> scriptList = new ArrayList<IFile>();
		for (int i = 0; i < scripts.length; i++)
		{
			// Checked folders and other non-file items are dropped here, so they are never loaded
			// or checked out.
			if (scripts[i] instanceof IFile)
				scriptList.add((IFile)scripts[i]);
		}
		IFile[] scriptFiles = new IFile[scriptList.size()];
		for (int i = 0; i < scriptList.size(); i++)
			scriptFiles[i] = scriptList.get(i);

		ArrayList<String>        warningList;
		ArrayList<ScriptDefinition>    scriptDefList;
		String sError;

		warningList = new ArrayList<String>(scriptFiles.length);
		scriptDefList = new ArrayList<ScriptDefinition>(scriptFiles.length);
		// Built the same way as oldDpFullName below, so the two paths compare in the same form.
		String dpFullName = new File(datastore, datapoolName).getPath();

		for (int i = 0; i < scriptFiles.length; i++)
		{
			IFile scriptFile = scriptFiles[i];
			// Script names are taken relative to the datastore root.
			String scriptName = RftUIPlugin.getScriptName(scriptFile);
			ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
			String oldDpName = scriptDef.getDatasetName();
			// A script with no dataset name, null or empty, raises no warning and is simply
			// reassigned.
			if (oldDpName != null && !oldDpName.equals(""))
			{
				// A private dataset always raises a warning and is listed under a localized label
				// instead of its name.
				if (scriptDef.isPrivateDataset())
				{
					oldDpName = Message.fmt("wsw.local_datapool");
					warningList.add(new String(scriptName + "--" + oldDpName));
				}
				else
				{ 
					String oldDpFullName = new File(datastore, oldDpName).getPath();
					// A script already tied to this same datapool gets no warning.
					if (!oldDpFullName.equals(dpFullName))
						warningList.add(new String(scriptName + "--" + oldDpName));
				}
			}
			scriptDefList.add(scriptDef);
		}
		if (!warningList.isEmpty())
		{
			// All conflicts go into a single yes/no question as "script--datapool" entries;
			// answering no stops before checkout or any write.
			boolean result = new UIMessage().askYesNoQuestion(
			Message.fmt("wsw.assocwithscriptpage.warning"), warningList.toArray());
			if (!result)
				return;
		}

		// make sure all the scripts are checked out properly
		CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
		int rc = wizard.run(scriptFiles);
		// A return code of 1 stops here, after the question but before any definition is changed.
		if (rc == 1)
			return;

		for (int i = 0; i < scriptDefList.size(); i++)
		{
			ScriptDefinition scriptDef = scriptDefList.get(i);
			File scriptDefFile = scriptDef.getScriptDefinitionFile();
			// Definitions whose file is still not writable after checkout are skipped without a
			// message.
			if (scriptDefFile.canWrite())
			{
				scriptDef.setDatasetName(datapoolName);
				String scriptName = scriptDef.getScriptName();
				try {
					// A store failure is shown to the user, but the loop still refreshes that
					// script and goes on to the next one.
					ScriptDefinition.store(scriptDef, datastore, scriptName);
				}
				catch (RationalTestException e) {
					sError = Message.fmt("wsw.assocwithscriptpage.problems");
					new UIMessage().showThrowableAsErrorDetail(sError, e);
				}
				// here, there is no need to provide dsnames, since we already know the name of the dataset
				PluginUtil.refreshScript(scriptDef, null);
			}
		}
		// The three views are refreshed once, after all scripts are handled, even if some were
		// skipped or failed.
		ScriptAssetPart.update();
		TestExplorerPart.refresh();
		DatapoolUtil.refreshDatapoolView();
	}


}
