/*
 * Builds the single page of the update wizard. The constructor installs a CMListPart as the
 * inherited list part and gives it a checkbox header. createControl lays that list out in a
 * one-column grid, fed with the selection given to the constructor. validatePage decides whether
 * the page is complete, both when the control is built and on every event that reaches
 * handleEvent.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class UpdatePage extends BasePage implements Listener 
{
	private IStructuredSelection m_selection		= null;
	private IWorkbench m_workbench					= null;
	
	
	public UpdatePage(String pname, IWorkbench wb, IStructuredSelection sel) 
	{
		super(pname, wb, sel);
		
		super.m_listPart = new CMListPart(this);
		super.m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.updatepage") );
		super.m_listPart.setCheckboxHeaderSize(12);
		
		// The page starts complete so the wizard can finish before createControl runs;
		// createControl then re-evaluates this with validatePage.
		setPageComplete(true);
		m_selection = sel;
		m_workbench = wb;
	}
	
	public void setVisible(boolean b) 
	{
		super.setVisible(b);
	}
	
	public void createControl(Composite parent) 
	{	
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The list part builds its widgets inside the composite from the selection stored in the
		// constructor, so m_selection must already be set here.
		super.m_listPart.createControl(composite, 4, m_selection);    
		
		setControl(composite);
		setPageComplete(validatePage());
		
		WorkbenchHelp.setHelp(
			composite, 
			new DialogPageContextComputer(
				this, 
				IRftUIConstants.PLUGIN_ID + ".updatepage"));
	}
	
	/**
	 * Any event re-runs validation, whatever its type.
	 */
	public void handleEvent(Event event) 
	{
		setPageComplete(validatePage());
	}
}
