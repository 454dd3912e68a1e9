/*
 * Shows the single login page and, on Finish, logs in to the repository with the values the page
 * gathered into the shared RQMConnectionInfo. The page edits info and calls updateButtons, which
 * re-runs canFinish against info.validate. performFinish runs the login in a forked, cancelable
 * progress operation, choosing login arguments by auth mode, stores the outcome in a static
 * connected flag, and on failure shows an error on the page and keeps the wizard open.
 */
package com.bravoria.test.ft.wswplugin.rmt;

import com.ibm.rqm.keyword.library.RQMConnect;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class RQMLoginWizard extends BasicNewResourceWizard {
	
	RQMLoginPage loginPage;
	RQMConnectionInfo info = null;
	
	FtDebug dbg = new FtDebug("RQMLoginWizard"); //$NON-NLS-1$

	public RQMLoginWizard(RQMConnectionInfo info) {
		this.info = info;
		// Needed so getContainer().run can show progress for the login.
		setNeedsProgressMonitor(true);		
	}
	
	public void addPages() {
		super.addPages();
		loginPage = new RQMLoginPage("RQMLoginPage", info); //$NON-NLS-1$
		setDefaultPageImageDescriptor(RftUIImages.RQM_LOGIN_PAGE_ICON);
		loginPage.setTitle(Message.fmt("wsw.rmt.rqmloginwizard.title")); //$NON-NLS-1$
		loginPage.setDescription(Message.fmt("wsw.rmt.rqmloginwizard.desc")); //$NON-NLS-1$
		addPage(loginPage);
	}
	
	/**
	 * Static, so the latest login result is shared by every instance of this wizard.
	 */
	static boolean connected = false; 
	public boolean performFinish() {
		try {
			// fork=true runs the login off the UI thread; cancelable=true lets the user cancel it.
			getContainer().run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Message.fmt("wsw.rmt.rqmloginpage.connectingtorqm"), 3); //$NON-NLS-1$
					RQMConnect.init();
					monitor.worked(1);
					// Cancel is checked only after init; the InterruptedException reaches the
					// catch below and counts as a failed login.
					if (monitor.isCanceled())
						throw new InterruptedException();
					
					
					if (info.isUsingkerbAuth()) {
						dbg.verbose("Will login to RQM using KERB"); //$NON-NLS-1$
						// Each mode passes only its own values to login, with null in every other
						// slot.
						connected = RQMConnect.login(info.getRepository(), null, null, info.getAuthType(), info.getKerbConfigPath(),null, null,null);
					} 
					else if(info.isUsingSSLAuth()) {
						dbg.verbose("Will login to RQM using SSL"); //$NON-NLS-1$
						dbg.debug("authtype = " + info.getAuthType() + " path = " + info.getCertificatePath()); //$NON-NLS-1$ //$NON-NLS-2$
						connected = RQMConnect.login(info.getRepository(), null, null, info.getAuthType(), null, info.getCertificatePath(), info.getCertificatePassword(),null);
						dbg.debug("connectec = " + connected);						 //$NON-NLS-1$
					}  					
					else if (info.isUsingkeystoreAuth()){
						dbg.verbose("Will login to RQM using smartcard"); //$NON-NLS-1$
						connected = RQMConnect.login(info.getRepository(), null, null, info.getAuthType(), null, null, null,info.getKeystoreAlias());
					}
					else {
						dbg.debug("Login through Username and password"); //$NON-NLS-1$
						connected = RQMConnect.login(info.getRepository(), info.getUsername(), info.getPassword(), null, null, null, null,null);
					}
					monitor.worked(3);
					monitor.setTaskName(Message.fmt("rqmloginwizard.login.connected")); //$NON-NLS-1$
					// Holds the connected status on screen for half a second before the monitor is
					// closed.
					Thread.sleep(500);
					monitor.done();
				}
			});
	
		} catch (Exception e) {
			connected = false;
		}
	
		if (!connected) {
			loginPage.setErrorMessage(Message.fmt("rqm.keyword.library.rqmconnect.loginfailedlabel")); //$NON-NLS-1$
			// Returning false keeps the wizard open with the error shown on the login page.
			return false;
		}
		return true;
	}

	/**
	 * Re-evaluated each time the page calls updateButtons after an edit or a mode switch.
	 */
	public boolean canFinish() {
		if (info != null && info.validate() )
			return true;
		return false;	
	}	
	

	
}
