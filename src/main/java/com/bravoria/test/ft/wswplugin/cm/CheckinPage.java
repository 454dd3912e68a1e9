/*
 * Checks in the items held by the page's CMListPart, giving each one the same comment,
 * keep-checked-out flag and reserved-checkout preference. createControl builds the list, the
 * checkbox, the comment box and the Apply and Request Mastership buttons; Apply calls
 * performFinish, which walks the selection list and passes each processable item to doCheckin.
 * doCheckin runs the item through the wizard container in a WorkspaceModifyOperation: first phase
 * 1 when the item uses a shared map, then phase 3. The shared m_bInterrupted flag carries a cancel
 * or failure out of any pass and stops the rest of the loop. Afterwards the list, page completion
 * and the checkout and test explorer views are refreshed.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.CheckinState;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CheckinPage extends BaseCMActionPage implements Listener  {

	private FtDebug debug = new FtDebug("CheckinPage");
	// Common attributes.
	protected IStructuredSelection m_selection					= null;
	protected IResource	m_resource								= null;
	protected IWorkbench m_workbench							= null;
	
		// Checkin-specific attributes.	
	protected boolean					m_bKeepCheckedOut; 
	/**
	 * Read from a preference in createControl; no control on this page changes it, and it is
	 * handed unchanged to every item checked in.
	 */
	protected boolean                   m_bReservedCheckOut;
	/**
	 * Set by CheckinWizard to true when the selection holds a folder or project.
	 */
	protected boolean					m_bDirectory = false;
	protected Button                  m_buttonKeepCheckedOut;
	protected Button                  m_buttonApply;
	/**
	 * Stays null unless the list part asks for the mastership button, which is why
	 * mastershipStateChanged checks for null.
	 */
	protected Button		m_buttonRequestMastership;    

	/**
	 * Reset at the start of each performFinish and set by a cancelled run, a failed run or an
	 * interruption; when true it ends the checkin loop and skips phase 3 after a failed phase 1.
	 */
	private boolean m_bInterrupted = false;

	/**
	 * Constructs a new page.
	 * @param  pageId  The id of the page.
	 * @param  workbench  The currently active workbench object.
	 * @param  selection  The selected resources.
	 */
	public CheckinPage(String pageId, IWorkbench workbench, IStructuredSelection selection)
	{
		super(pageId, workbench, selection);
	    
	    // The list part exists from construction, before its controls are built in createControl.
	    m_listPart = new CMListPart(this);
	    m_listPart.setAddAll(true);
	    m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.basecheckinpage"));	    
	    m_listPart.setCheckboxHeaderSize(6);
		// By default the page is complete.
		setPageComplete(true);

		// Save selection environment.
		m_selection = selection;

		// By default, we do not keep checked out.
		m_bKeepCheckedOut = false;
		
		m_workbench = workbench;
	}
	
	/**
	 * createControl
	 * 
	 * @param parent Composite
	 */
	public void createControl(Composite parent)
	{
		super.createControl(parent);
				
		// Create composite to hold eveything.
		Composite topComposite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		topComposite.setLayout(layout);
		topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		m_listPart.createControl(topComposite, ISelectionItem.CHECKIN_OPERATION, m_selection);

		String sButtonText = Message.fmt("wsw.keep_checked_out");
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
		// The preference overrides the false set in the constructor; the listener below then keeps
		// the field matched to the checkbox.
		m_bKeepCheckedOut = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.checkout_after_checkin");
		
		m_bReservedCheckOut = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.reserve");
		m_buttonKeepCheckedOut = createCheckButton(topComposite, sButtonText, m_bKeepCheckedOut);
		m_buttonKeepCheckedOut.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_bKeepCheckedOut = m_buttonKeepCheckedOut.getSelection();
			}
		});

		Label commentLabel = new Label(topComposite, SWT.LEFT);
		commentLabel.setText(Message.fmt("wsw.comment_label"));
		
		m_comment = new Text(topComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = COMMENT_HEIGHT;
		m_comment.setLayoutData(data);
		m_comment.setFocus();

		Composite buttonComposite = new Composite(topComposite, SWT.NULL);
		layout = new GridLayout();
		layout.numColumns = 2;
		buttonComposite.setLayout(layout);
		m_buttonApply = createPushButton(buttonComposite, Message.fmt("wsw.cm.checkin_page.apply"), true);
		// The button is disabled as soon as it is clicked, so a second request can't start before
		// mastershipStateChanged enables it again.
		boolean bShouldDisplayRequestMastership = m_listPart.shouldDisplayRequestMastership();
		if (bShouldDisplayRequestMastership)
		{
			m_buttonRequestMastership = createPushButton(buttonComposite, Message.fmt("wsw.cm.checkin_page.request_master"), false);
			m_buttonRequestMastership.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					m_buttonRequestMastership.setEnabled(false);
					m_listPart.requestMastership();
					
				}
			});
		}
		m_buttonApply.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				performFinish();
				
				// If checkin is done, close the dialog.
				List<ISelectionItem> list = getSelectionList();
				if (list == null || list.size() == 0)
				{
					CMWizardDialog dialog = CMWizardDialogHolder.getInstance().getDialog();
					dialog.close();
				}
			}
		});	
		// Apply starts enabled only when there is at least one item; performFinish disables it
		// once the list empties.
		m_buttonApply.setEnabled(m_listPart.getSelectionList().size() > 0);
		setControl(topComposite);
 		setPageComplete(validatePage());

		// Apply the dialog font.
		Dialog.applyDialogFont(topComposite);
		
		// add context sensitive help
		RftUIPlugin.getHelpSystem().setHelp(topComposite, "com.bravoria.test.ft.wswplugin.checkinpage");	

	}
	public void setDirectoryOperation(boolean isDir) {
		m_bDirectory = isDir;
	}	
	/** 
	 * getKeepCheckedOut
	 * Getter for the keep checked out
	 * 
	 * @return boolean
	 */	
	public boolean getKeepCheckedOut() {return m_bKeepCheckedOut;}
	public boolean getReservedCheckOut() {return m_bReservedCheckOut;}
	

	/** 
	 * doCheckin
	 * Interface for other plugins to checkin files 
	 * for files not selected from the workbench
	 * For files selected from the workbench, this function is called to postprocess
	 * the checkin
	 * 
	 * @param si the item to check in
	 */			
	public void doCheckin(final ISelectionItem si )
	{
		debug.error("doCheckin called for "+si.getClass().getName());
		// One operation object serves both passes, because the item runs in whatever phase was set
		// just before each container run.
		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{
			protected void execute(IProgressMonitor monitor)
				throws CoreException
			{
				try
				{
					monitor.beginTask("", 100);

					si.run(monitor);
					CheckinState.getInstance().getState();

					si.refresh(monitor);
					// A cancel from the progress monitor is recorded here so that performFinish
					// stops before the next item.
					m_bInterrupted = monitor.isCanceled();

				}	
				finally
				{
					
					// Called in finally so the monitor is closed even if run or refresh throws.
					monitor.done();
				}
			}
		}; // end of WorkspaceModifyOperation
		
		
		try
		{
			si.save();
			// Only items that use a shared map get the extra phase-1 pass; if it fails or is
			// cancelled, the method returns without running phase 3.
			if (si.usesSharedMap())
			{
				si.setPhase(1);
				try
				{
					// The operation runs forked and can be cancelled; a failure inside it arrives
					// wrapped in InvocationTargetException.
					getContainer().run(true, true, op);
				}
				catch (InvocationTargetException e)
				{
					Throwable rationalException = e.getTargetException();
					m_bInterrupted = true;
				
					// Interruptions are silent; any other failure is shown to the user with its
					// details.
					if (!(rationalException instanceof RationalCMInterruptedException))
					{
				
						new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.clearcase.checkinpage.problems"), rationalException);
					}
				}
				// No need to post process if there is a problem
				if (m_bInterrupted)
				{
					return;
				}
			}
			// Reset the checkin state before the second pass.
			CheckinState.getInstance().setState(1);
			
			// Reached for items without a shared map, or once phase 1 has finished uninterrupted.
			si.setPhase(3);
			try
			{
				getContainer().run(true, true, op);
			}
			catch (InvocationTargetException e)
			{
				Throwable rationalException = e.getTargetException();
				m_bInterrupted = true;
			
				if (!(rationalException instanceof RationalCMInterruptedException))
				{
			
					new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.clearcase.checkinpage.problems"), rationalException);
				}
			}
		}
		catch (InterruptedException e)
		{
			// Covers a cancel thrown by either container run.
			m_bInterrupted = true;
		}
	}
	
	/** 
	 * performFinish
	 * Handle performing the operation when "Finish" button is selected.
	 * Checkin the selected resources
	 * 
	 * @return boolean
	 */
	public boolean performFinish()
	{
		super.performFinish();	
		// Cleared so that an interruption during an earlier Apply does not block this one.
		m_bInterrupted = false;
		List<ISelectionItem> selectionList = m_listPart.getSelectionList();
		
		// Iterate checkin.
		for (ListIterator<ISelectionItem> i = selectionList.listIterator(); i.hasNext() && !m_bInterrupted; )
		{
			final ISelectionItem si = i.next();
			
			// Skipped items are left untouched in the list.
			if(si.shouldBeProcessed()){
			
				si.setComment(m_comment.getText());
				si.setKeepCheckedOut(m_bKeepCheckedOut);
				debug.error("PerformFinish , setting ReservedCheckout on "+si.getClass().getName()+" as "+m_bReservedCheckOut );
				si.setReservedCheckOut(m_bReservedCheckOut);
				doCheckin(si);
				// Removal goes through the iterator so the list can shrink while it is walked; for
				// example, with three items where the second is cancelled, the first is removed,
				// the loop ends, and two items remain with Apply still enabled.
				si.removeIfOperationIsComplete(i);	
			}
		}


		m_listPart.refreshControl(ISelectionItem.CHECKIN_OPERATION);
		setPageComplete(validatePage());

		int nSize = selectionList.size();
		if (nSize <= 0)
		{
			m_buttonApply.setEnabled(false);
		}
		
		FindCheckoutsViewPart.refresh();
		TestExplorerPart.refresh();

		// Returns true whatever happened to the individual items.
		return true;
	}
	
	/**
	 * Acts only when the mastership request is complete; the button is then enabled exactly when
	 * the list part still asks for it, and the list and page completion are refreshed.
	 */
	public void mastershipStateChanged(boolean bComplete)
	{
		if (bComplete)
		{
			// Change state of Request Mastership button.
			boolean bShouldEnableRequestMastership = m_listPart.shouldDisplayRequestMastership();
			if (!bShouldEnableRequestMastership)
			{
				if (m_buttonRequestMastership != null)
				{
					m_buttonRequestMastership.setEnabled(false);
				}
			}
			else
			{	
				if ( m_buttonRequestMastership != null)
				{
					m_buttonRequestMastership.setEnabled(true);
				}
			}
			m_listPart.refreshControl(ISelectionItem.CHECKIN_OPERATION);
			setPageComplete(validatePage());
		}
	}

}
