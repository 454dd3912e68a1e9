/*
 * Wizard page for undoing checkouts: a list part for the selected elements, and a checkbox for
 * keeping file copies. The checkbox starts from the plugin's preference store, and its current
 * state is kept in m_bKeepFiles. UncheckoutWizard reads that state through getKeepFiles when it
 * finishes. Any checkbox change also runs the page validation again.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * UncheckoutPage
 * 
 * Gathers user options and looks at the selection and decides if undoing the
 * check out is allowed.
 */
public class UncheckoutPage extends BaseCMActionPage implements Listener
{
	private IStructuredSelection m_selection = null;
	private IWorkbench m_workbench = null;
	/**
	 * Stays false until createControl loads the preference; it then follows the checkbox.
	 */
	boolean m_bKeepFiles = false;
	Button m_keepFilesButton;

	public UncheckoutPage(String pageName, IWorkbench workbench, IStructuredSelection selection)
	{
		super(pageName, workbench, selection);
		m_listPart = new CMListPart(this);
		m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.uncheckinpage"));
		m_listPart.setCheckboxHeaderSize(11);	
		// The page counts as complete right away, so Finish is available before the controls
		// exist; createControl recomputes this.
		setPageComplete(true);
		m_selection = selection;
		m_workbench = workbench;

	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}

	public void createControl(Composite parent)
	{
		Composite grandParent = new Composite(parent, SWT.NONE);
		GridLayout grandLayout = new GridLayout();
		grandLayout.numColumns = 1;
		grandParent.setLayout(grandLayout);

		GridData parentData = new GridData(GridData.FILL_HORIZONTAL);
		grandParent.setLayoutData(parentData);

		// The list part is created inside grandParent, above the checkbox, in the single-column
		// layout.
		m_listPart.createControl(grandParent, 6, m_selection);

		//Add a keep files checkbox taking into account the preferences
		String msg = Message.fmt("wsw.page.uncheckout");
		AbstractUIPlugin activator = (AbstractUIPlugin)RftUIPlugin.getDefault();
		IPreferenceStore store = activator.getPreferenceStore();
		// The preference only sets the starting value; nothing here writes the user's choice back
		// to the store.
		m_bKeepFiles = store.getBoolean(IRftUIConstants.CLEARCASE_KEEP_BEHAVIOR);		
		m_keepFilesButton = new Button(grandParent, SWT.CHECK | SWT.LEFT);
		m_keepFilesButton.setSelection(m_bKeepFiles);
		m_keepFilesButton.setText(msg);
		// Two listeners are registered: this page's handleEvent checks the page again, and the
		// anonymous listener copies the checkbox state into m_bKeepFiles.
		m_keepFilesButton.addListener(SWT.Selection, this);
		m_keepFilesButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_bKeepFiles = m_keepFilesButton.getSelection();
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}
		});

		GridData data = new GridData();
		m_keepFilesButton.setLayoutData(data);


		setControl(grandParent);
		setPageComplete(validatePage());
		WorkbenchHelp.setHelp(grandParent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".uncheckoutpage"));
	}

	/**
	 * Returns false if called before createControl.
	 */
	public boolean getKeepFiles()
	{
		return m_bKeepFiles;
	}

	public void handleEvent(Event event)
	{
		setPageComplete(validatePage());
	}

}
