/*
 * Wizard page that lists a project's assets in a multi-select table and turns the selection into
 * the merge inputs of its MergeMapWizard. Each selection change works out whether any file and any
 * script is selected and hands the selected array to the wizard. It enables the reconnect check
 * box only when a script is present and marks the page complete only when a file is present. The
 * check box's own listener keeps the wizard's reconnect flag in step afterwards. The message
 * setters are overridden so that setting one kind clears the other.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.TestObjectHoldersContentProvider;
import com.bravoria.test.ft.wswplugin.providers.TestObjectHoldersLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

public class MergeMapSelectPage extends WizardPage implements Listener
{
	protected TableViewer assetsTable;
	protected Button checkReconnect;
	/**
	 * Kept by createControl so setVisible can attach the help context once the page is shown.
	 */
	private Composite parent;
	/**
	 * Input of the asset table; MergeMapWizard passes the project of the map being merged into.
	 */
	private IProject project;
	
/*****************************************************************
 * @param project	project whose assets are listed
 * 
 * MergeMapSelectPage
 * 
*******************************************************************/
	public MergeMapSelectPage(IProject project) {
		super(Message.fmt("wsw.mergemapselectpage.title"));
		setImageDescriptor(RftUIImages.MAPMERGE_WIZARD_BANNER);
		this.project = project;
	}
	
/*****************************************************************
 * @param parent	parent Composite
 * 
 * createControl
 * 
*******************************************************************/
	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		
		composite.setLayout(layout);
		
		createMainGroup(composite);
		
		// Set messages
		setTitle(Message.fmt("wsw.mergemapselectpage.title"));
		setDescription(Message.fmt("wsw.mergemapselectpage.desc"));
		
		setControl(composite);

		Dialog.applyDialogFont(composite);

		//	help is set on the parent when the page becomes visible
		this.parent	= parent;		
	}

/*****************************************************************
 * @param topComposite		composite with a one-column GridLayout
 * 
 * createMainGroup
 * 
*******************************************************************/
	private void createMainGroup(Composite topComposite)
	{
		assetsTable = new TableViewer(topComposite, 
			SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		Table table = assetsTable.getTable();
		GridData gd	= new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
		gd.heightHint	= 100;
		gd.grabExcessVerticalSpace	= true;
		table.setLayoutData(gd);
		
		assetsTable.setContentProvider(new TestObjectHoldersContentProvider());
		assetsTable.setLabelProvider(new TestObjectHoldersLabelProvider());
		
		// Starts disabled; the selection listener enables it only when a script is among the
		// selected assets.
		checkReconnect = new Button(topComposite, SWT.CHECK);
		checkReconnect.setText(	Message.fmt("wsw.mergemapselectpage.checkreconnect"));
		checkReconnect.setEnabled(false);
		checkReconnect.addListener(SWT.Selection,this);
		
		// set defaults
		setPageComplete(false);
		// The project is the table's input, so the content provider lists its assets.
		assetsTable.setInput(project);
		assetsTable.refresh();
		
		assetsTable.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e){
				// An empty selection only marks the page incomplete; the assets and reconnect flag
				// last handed to the wizard stay as they were.
				if (e.getSelection().isEmpty())
					MergeMapSelectPage.this.setPageComplete(false);
				else if (e.getSelection() instanceof IStructuredSelection){
					IStructuredSelection ss = (IStructuredSelection)e.getSelection();
					if (!ss.isEmpty()){
						Object[]	assets	= ss.toArray();
						boolean		hasFile = false;
						boolean		hasScript = false;
						// The loop stops at the first script, since a script is itself a file and
						// both flags are then settled; for a folder plus a script both end true,
						// for folders alone both stay false.
						for (int i = 0; i < assets.length; i++)
						{
							if (assets[i] instanceof IFile)
							{
								hasFile = true;
								
								if (PluginUtil.isScript((IFile)assets[i]))
								{
									hasScript = true;
									break;
								}
							}
						}
						
						MergeMapWizard wiz = (MergeMapWizard)getWizard();
				
						// The whole selection, folders included, is passed on when any file is
						// present; otherwise null, which the wizard's merge treats as zero assets.
						wiz.setFromAssets(hasFile?assets:null);
						
						//	turn on/off Reconnect based on whether a script is present
						checkReconnect.setEnabled(hasScript);
						// Without a script the reconnect flag is forced off, even if the box was
						// left checked before it was disabled.
						wiz.setUseMap(hasScript?checkReconnect.getSelection():false);
						
						MergeMapSelectPage.this.setPageComplete(hasFile);
						if (hasFile)
							MergeMapSelectPage.this.setErrorMessage(null);
						else
							MergeMapSelectPage.this.setErrorMessage(
								Message.fmt("wsw.mergemapselectpage.selectasset"));		
					}
				}
			}
		});
	}
	
	/**************************************************************************************
	* @param visible	Boolean visibility flag
	* 
	* setVisible
	* 
	* called when page is made visible or invisible
	* 
	**************************************************************************************/
	public void setVisible(boolean visible)	{
		super.setVisible(visible);

		if (visible){
			RftUIPlugin.getHelpSystem().setHelp(this.parent, "com.bravoria.test.ft.wswplugin.mergemapselectpage");
		}	
	}
/*****************************************************************
 * @param e		Event
 * 
 * handleEvent
 * 
*******************************************************************/
	public void handleEvent(Event e)
	{
		Widget source = e.widget;
		// Only the reconnect check box is registered with this listener, so its new state goes
		// straight to the wizard.
		if (source==this.checkReconnect){
			((MergeMapWizard)getWizard()).setUseMap(this.checkReconnect.getSelection());
		}
	}
/*****************************************************************
 * @param string	error message
 * 
 * setErrorMessage
 * 
*******************************************************************/
	public void setErrorMessage(String string)
	{
		// Calls the superclass setters directly, since the overridden setMessage would in turn
		// clear the error being set here.
		super.setMessage(null);
		super.setErrorMessage (string);
	}	
/*****************************************************************
 * @param string	message
 * 
 * setMessage
 * 
*******************************************************************/
	public void setMessage (String string)
	{
		// Clears any error before showing a normal message, the mirror of setErrorMessage.
		super.setErrorMessage (null);
		super.setMessage (string);
	}	
}
