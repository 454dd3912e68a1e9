/*
 * Builds and drives the wizard page that checks in the selected items: a list of items, a
 * keep-checked-out checkbox, a comment box and an Apply button. Apply, like the wizard's finish,
 * runs performFinish, which walks the list, copies the shared comment and keep flag onto each item
 * that should be processed and hands it to doCheckin. doCheckin saves the item and runs it twice
 * through the wizard container as a workspace operation, once per phase. Cancellation is recorded
 * in m_bInterrupted so that the remaining items are skipped.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.CheckinState;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class CheckinPage extends BasePage implements Listener
{
	protected IStructuredSelection m_selection = null;
	protected IResource m_resource= null;
	protected IWorkbench m_workbench = null;
	protected boolean m_bKeepCheckedOut;
	protected Button m_buttonKeepCheckedOut;
	protected Button m_applyButton;
	
	/**
	 * Written from the operation while it runs in the container and read by the performFinish
	 * loop. Once true, the loop processes no further items; performFinish sets it back to false
	 * before each pass.
	 */
	boolean m_bInterrupted = false;	// set to true if user pushes cancel during CM operations
	
	public CheckinPage(String pageName, IWorkbench workbench, IStructuredSelection selection) 
	{
		super(pageName, workbench, selection);
		m_listPart = new CMListPart(this);
		m_listPart.setCheckboxHeaderString(Message.fmt("wsw.cm.basecheckinpage"));
		m_listPart.setCheckboxHeaderSize(6);
		// Starts complete; createControl recomputes it through validatePage once the controls
		// exist.
		setPageComplete(true);
		m_selection = selection;
		m_bKeepCheckedOut = false;
		m_workbench = workbench;
	}

	public void createControl(Composite parent) 
	{
		super.createControl(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		m_listPart.createControl(composite, 1, m_selection);

		// create the button that allows the user to keep the objects checked out after an operation.
		String strKeepCheckedOut = Message.fmt("wsw.keep_checked_out");
		// we get the initial value of this button from the preference store
		m_bKeepCheckedOut = RftUIPlugin.getDefault().getPreferenceStore().getBoolean(IRftUIConstants.CLEARCASE_CHECKOUT_AFTER_CHECKIN);
		m_buttonKeepCheckedOut = new Button(composite, SWT.LEFT | SWT.CHECK);
		m_buttonKeepCheckedOut.setText(strKeepCheckedOut);
		m_buttonKeepCheckedOut.setSelection(m_bKeepCheckedOut);
		// This page, as a listener, revalidates the page on every toggle, while the anonymous
		// listener below stores the new state; both fire for the same click.
		m_buttonKeepCheckedOut.addListener(SWT.Selection, this);
		GridData gData = new GridData();
		m_buttonKeepCheckedOut.setLayoutData(gData);
		
		m_buttonKeepCheckedOut.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e) 
				{ m_bKeepCheckedOut = ((Button)e.widget).getSelection(); }
			public void widgetDefaultSelected(SelectionEvent arg0) 
				{ }
		});
		
		// creates the label for the comment section
		String str= Message.fmt("wsw.comment_label");
		Label label = new Label(composite, SWT.LEFT);
		label.setText(str);
				
		m_comment= new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData= new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
										| GridData.HORIZONTAL_ALIGN_FILL
										| GridData.VERTICAL_ALIGN_FILL);
		gridData.heightHint= COMMENT_HEIGHT;
		m_comment.setLayoutData(gridData);
		m_comment.setFocus();
		
		// add an Apply button that executes all the operations on this page and
		// closes the wizard once no items are left in the list.
		m_applyButton = createButton(composite, Message.fmt("wsw.cm.checkin_page.apply") , 128);
		m_applyButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				performFinish();
				List l = getSelectionList();
				// The shared wizard dialog is closed only when nothing is left in the selection
				// list, for example after every item was removed as complete; a null list counts
				// as empty.
				if (l == null || l.size() == 0)
					((WizardDialog)CMWizardDialogHolder.getInstance().getDialog()).close();
			}			
		});
		// The button is disabled from the start when the list holds no items; performFinish
		// disables it again once the list empties.
		m_applyButton.setEnabled( m_listPart.getSelectionList().size() > 0);
		setControl(composite);
		setPageComplete(validatePage());
		
		// Set the help context id for the page
		String contextID = IRftUIConstants.PLUGIN_ID + ".checkinpage";
		WorkbenchHelp.setHelp(composite, new DialogPageContextComputer(this, contextID));
	}
	public void setVisible(boolean make_visible)
	{
		super.setVisible(make_visible);
	}
	public boolean getKeepCheckedOut()
	{
		return m_bKeepCheckedOut;
	}
	public void handleEvent(Event event) 
	{
		setPageComplete(validatePage());
	}
	/**
	 * Perform the checkin operation on a single item
	 */	
	public void doCheckin(final ISelectionItem item)
	{
		// The same operation instance serves both phases; what differs between the two container
		// runs is the phase set on item beforehand.
		WorkspaceModifyOperation operation = new WorkspaceModifyOperation()
		{
			protected void execute(IProgressMonitor pMonitor) throws CoreException
			{
				try
				{
					// The task name is empty and the total is 100 units; item.run and item.refresh
					// receive this monitor.
					pMonitor.beginTask("", 100);
					item.run(pMonitor);
					item.refresh(pMonitor);
					
					// A cancel in the progress monitor is recorded here rather than thrown, which
					// is why doCheckin checks the flag after each run.
					m_bInterrupted = pMonitor.isCanceled();
				}
			    finally
			    {
			    	pMonitor.done();
			    }
			}
		};
	 
		try
		{
			// first save all unsaved resources
			item.save(); 
			item.setPhase(1);		
			// run the operation
			try
			{
				IWizardContainer wc = getContainer();
				// fork=true runs the operation off the UI thread and cancelable=true lets the user
				// cancel; a cancel reported as InterruptedException is handled by the outer catch.
				wc.run(true, true, operation);		
			}
			catch (InvocationTargetException e)
			{
				Throwable t = e.getTargetException();
				// A failure in the first phase shows its message unless it is a CM cancel, which
				// marks the page interrupted. In both cases it returns, so the second phase never
				// runs for this item.
				if (!(t instanceof RationalCMInterruptedException))
				{
					String msg = t.getMessage();
					MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), msg);
				}
				else {
					m_bInterrupted = true;
				}
				return;
			}
			// A cancel noticed without an exception also skips the second phase.
			if (m_bInterrupted)
				return;
			// The global check-in state and the item's phase are switched before the second run,
			// while the operation itself stays the same.
			CheckinState.getInstance().setState(1);
			item.setPhase(3);		

			// run the operation again for the next phase
			try
			{
				IWizardContainer wc = getContainer();
				wc.run(true, true, operation);		
			}
			catch (InvocationTargetException e)
			{
				Throwable t = e.getTargetException();
			
				// In the second phase a RationalCMInterruptedException counts as a cancel and
				// marks the page interrupted instead of showing an error.
				if (!(t instanceof RationalCMInterruptedException))
				{
					String msg = t.getMessage();
					MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), msg);
				}
				else {
					m_bInterrupted = true;
				}
			}
		}
		catch(InterruptedException e)
		{
			// Thrown by either container run when the operation is cancelled. It ends this item
			// and, through the flag, the loop in performFinish.
			m_bInterrupted = true;
			return;
		}
	}	// END doCheckin

	/**
	 * perform the Checkin action
	 */
	public boolean performFinish() 
	{
		m_bInterrupted = false;
		List operations = m_listPart.getSelectionList();
		ListIterator iterator = operations.listIterator();
				
		while (iterator.hasNext() && !m_bInterrupted)
		{
			ISelectionItem item = (ISelectionItem)iterator.next();
			// Items that report they should not be processed stay in the list untouched.
			if (item.shouldBeProcessed())
			{
				// Every processed item gets the same comment text and keep flag, read at the
				// moment Apply or Finish is pressed.
				item.setComment(m_comment.getText());
				item.setKeepCheckedOut(m_bKeepCheckedOut);
				doCheckin(item);
				// The iterator itself is handed over, so a completed item can be removed through
				// it without breaking the loop; incomplete items stay for a later Apply.
				item.removeIfOperationIsComplete(iterator);
			}
		}
		m_listPart.refreshControl(1);
		
		setPageComplete(validatePage());
		if ( operations.size() <= 0)
		{
			m_applyButton.setEnabled( false);
		}
		
		// Always true, even when items failed or were skipped.
		return true;
	}	// END performFinish code
	
}	// END class CheckinPage
