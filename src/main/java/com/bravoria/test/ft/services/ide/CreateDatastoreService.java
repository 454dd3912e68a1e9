/*
 * Prepares a datastore for use. It checks the license, then either creates the datastore or
 * compares its stored version with the product and upgrades it. It can then add the datastore to
 * ClearCase and reconcile its TestManager registration. Both upgrade helpers follow one pattern:
 * bring the definition file up to date under CM, check it out, mark the version current, and check
 * it back in according to the user's checkout state on entry. The dialog and monitor given to the
 * constructor are used for every prompt and all progress.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.ILicenseManager;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

public class CreateDatastoreService {
	private IMessageDialog messageDialog;
	private IActionMonitor feedback;

	/**
	 * The no-argument constructor is private, so every instance has a dialog and a monitor; the
	 * methods use the dialog without null checks.
	 */
	private CreateDatastoreService() {
	}

	public CreateDatastoreService(IMessageDialog messageDialog, IActionMonitor feedback) {
		this.messageDialog = messageDialog;
		this.feedback = feedback;
	}

	/**
	 * Returns false as soon as a check fails or the user declines a prompt, and true otherwise; a
	 * TestManagerException during registration is only shown as a warning and still ends in true.
	 */
	public boolean register(String datastore, String datastoreDisplayName, boolean addToCM, boolean register, boolean canceledCreateInWizard) {
		ILicenseManager licenseManager = LicenseManager.getLicenseManagerInstance();
		if( !licenseManager.getLicense() ){
			messageDialog.showError( licenseManager.getTrialMessage() );
			return false;
		}
		// A trial license only produces a warning, and registration goes on.
		if( licenseManager.isTryAndBuy() )
			messageDialog.showWarning( licenseManager.getTrialMessage() );

		// When creation in the wizard was cancelled, the datastore is created here and its version
		// is never checked; otherwise an existing definition is compared with the product version.
		if (canceledCreateInWizard) {
			try {
				DatastoreDefinition.createDatastore(datastore);
			} catch (Exception error) {
				messageDialog.showError(Message.fmt("createdatastoreservice.createdatastore", error.toString()));
				return false;
			}
		} else {
			DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
			// A datastore without a definition skips every version check and goes on to ClearCase
			// and registration.
			if(ddf != null) {
				if(!ddf.isValidProjectSubType()) {
					messageDialog.showError(Message.fmt("createdatastoreservice.badsubtype"));
					return false;
				}
				// The minor comparison matters only when the major comparison is zero, because the
				// else-if chain tests the major result first. For example, majorVC -1 with minorVC
				// 1 takes the major upgrade branch and never asks about the minor version.
				int majorVC = ddf.compareMajorVersion();
				int minorVC = ddf.compareMinorVersion();
				// A major number of 7 and a minor number of 0 give "7.0"; the product version is
				// formatted the same way for the messages.
				String dVersion = ddf.getMajorVersionNumber() + "." + ddf.getMinorVersionNumber();
				String pVersion = ddf.getProductMajorVersionNumber() + "." + ddf.getProductMinorVersionNumber();
				// A positive major comparison is refused outright, with no prompt and no upgrade.
				if(majorVC > 0) {
					messageDialog.showError(Message.fmt("createdatastoreservice.badmajorversion", dVersion, pVersion));
					return false;
				}
				else if(majorVC < 0) {
					if(!messageDialog.askYesNoQuestion(Message.fmt("createdatastoreservice.oldmajorversion", dVersion, pVersion)))
						return false;
					// The upgrade runs only after the user says yes, and a failed upgrade also
					// stops the method.
					if(!upGradeMajorVersion(ddf, datastore)) {
						return false;
					}
				}
				else if(minorVC > 0) {
					// A positive minor comparison only asks for confirmation; nothing is upgraded.
					if(!messageDialog.askYesNoQuestion(Message.fmt("createdatastoreservice.badminorversion", dVersion, pVersion)))
						return false;
				}
				else if(minorVC < 0) {
					if(!messageDialog.askYesNoQuestion(Message.fmt("createdatastoreservice.oldminorversion", dVersion, pVersion)))
						return false;
					if(!upGradeMinorVersion(ddf, datastore))
						return false;
				}
			}
		}

		// The ClearCase addition runs before registration and reports progress to the monitor
		// given at construction.
		if (addToCM) {
			DatastoreCMCmdLine cmCmd = new DatastoreCMCmdLine(datastore, "addtocc");
			cmCmd.setFeedback(feedback);
			// Add new datastore and its contents to the CCVOB
			cmCmd.run();
		}

		if (register) {
			TestManager testManager = TestManager.getInstance();
			if (testManager.isLoggedIn()) {
				try {
					int status = testManager.getDatastoreRegisterationStatus(datastore);
					// The status is tested against the 0x100 bit. Without the bit, the datastore
					// is registered only when this call created it. With the bit, 257 (0x100 plus
					// 1) resets the script source datapath and 258 (0x100 plus 2) offers to fix
					// the registration. Other values with the bit set are left alone.
					if ((status & 0x100) == 0) {
						if (canceledCreateInWizard) {
				 			testManager.registerDatastore(datastore, datastoreDisplayName);
						}
					} else {
			 			if (status == 257) {
				 			testManager.resetScriptSourceDatapath(datastore);
						} else if (status == 258) {
							// Only a user allowed to register datastores is asked. YES calls
							// fixRegistration with true and NO calls it with false. Other users
							// get only a warning.
							if (testManager.canRegisterDatastore()) {
					 			int result = messageDialog.askYesNoCancelQuestion(Message.fmt("wsw.action.dsssdeletedfromtmwarning_choice", datastoreDisplayName));
					 			if (result == messageDialog.YES())
						 			testManager.fixRegistration(datastore, datastoreDisplayName, true);
					 			else if (result == messageDialog.NO())
									testManager.fixRegistration(datastore, datastoreDisplayName, false);
					 			//if cancelled, do nothing
							}
							else { //not privileged user
					 			messageDialog.showWarning(Message.fmt("wsw.action.dsssdeletedfromtmwarning", datastoreDisplayName));
							}
			 			}
					}
				} catch (TestManagerException tme) {
					messageDialog.showWarning(tme.getMessage());
				}
			}

		}

		return true;
	}

	/**
	 * Upgrade the major version of the given Datastore.
	 * 
	 * @param ddf The Datastore to upgrade
	 * @param datastoreName The name of the datastore
	 * @return true if successful, else false
	 */
	private boolean upGradeMajorVersion(DatastoreDefinition ddf, String datastoreName) {
		// If we need to upgrade the Datastore definition,
		// the entire datastore should be structurally valid:  folders and files.
		ClearCaseState ccs = new ClearCaseState(ClearCaseState.STATE_NOT_UNDER_CM);
		// When the datastore is not under CM, ccs keeps its default. Otherwise it holds the
		// ClearCase state read before any uncheckout, and that state on entry later decides the
		// check-in flag.
		if(ddf.isUnderCM()) {
			CMFileTransaction cmc = new CMFileTransaction(ddf.getDatastoreDefinitionFileName());
			ccs = ClearCase.getInstance().getState(ddf.getDatastoreDefinitionFileName());
			// If the definition is not the latest version, the user's own checkout is undone and
			// the file is updated. If the updated file already matches the product's major
			// version, nothing more is needed and the method returns true.
			if(!ddf.isLatestVersion()) {
				if(ccs.isCheckedOutSelf()) {
					cmc.uncheckOut(false);
				}
				cmc.update();
				if(ddf.compareMajorVersion() == 0)
					return true;
			}
			// The file is checked out here, so setVersionUpToDate and the check-in below act on a
			// checked-out definition.
			cmc.checkoutIfNecessary("", false, true);
		}
		
		// Add any files to CM that currently do not exist
		String templateLocation = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);
		// The template folder is resolved relative to datastoreName, so the name has to be the
		// datastore's directory path.
		File templatesf = new File(datastoreName, templateLocation);
		if(templatesf.exists()) {
			new CMFileTransaction(templatesf.getAbsolutePath()).update();
		}
		
		// listFiles returns null when the folder is missing or is not a directory; the names list
		// then stays empty.
		File [] templateFiles = templatesf.listFiles();
		Vector templateNames = new Vector(20);
		
		if(templateFiles != null && templateFiles.length > 0) {
			for(int i = 0; i < templateFiles.length; i++)
				templateNames.addElement(templateFiles[i].getName());
		}
		FileLinkedList files = new FileLinkedList();
		
		// first check to see if templates directory exists
		if(templatesf.isDirectory()) {
			String dataStroreTemplateLocation = FtInstallOptions.getInstallDir();
			// For each file in install Templates
			File [] instalDatastoreTemplates = (new File(dataStroreTemplateLocation, templateLocation)).listFiles(new DatastoreDefinition.TemplateFileFilter());
			// Only install templates whose names are missing from the datastore's folder are
			// copied, so existing templates are never overwritten. A failed copy throws
			// RationalTestException before the version is marked current. Each copied file is
			// recorded so that only new files are added to ClearCase below.
			for(int i = 0; i < instalDatastoreTemplates.length; i++) {
				String name = instalDatastoreTemplates[i].getName();
				if(!templateNames.contains(name)) {
					// copy into old datastore
					File targetFile = new File(templatesf, name);
					if(!FileManager.copyFile(instalDatastoreTemplates[i], targetFile, true))
						throw new RationalTestException( Message.fmt("datastore.create.template.copyerror", targetFile.getPath()));
					files.add(targetFile);
				}
			}
		}
		
		// Update the datastore definition.  
		ddf.setVersionUpToDate();
		// The new template files go to ClearCase through the filtered list. The definition file is
		// then checked in with true when the user had it checked out on entry, and with false
		// otherwise.
		if(ddf.isUnderCM()) {
			CMDatastoreTransaction cmdt = new CMDatastoreTransaction(datastoreName);
			cmdt.setFilteredList(files);
			cmdt.addToClearCase("", false, false);
			CMFileTransaction cmf = new CMFileTransaction(ddf.getDatastoreDefinitionFileName());
			if(ccs.isCheckedOutSelf())
				cmf.checkIn("", true);
			else
				cmf.checkIn("", false);
		}
		
		
		return true;
	}
	
	/**
	 * Upgrade the minor version of the given Datastore.
	 * 
	 * @param ddf The Datastore to upgrade
	 * @param datastoreName The name of the datastore
	 * @return true if successful, else false
	 */
	private boolean upGradeMinorVersion(DatastoreDefinition ddf, String datastoreName) {
		// If we need to upgrade the Datastore definition,
		// the entire datastore should be structurally valid:  folders and files.
		ClearCaseState ccs = new ClearCaseState(ClearCaseState.STATE_NOT_UNDER_CM);
		// Works like the major upgrade but copies no templates. The early return compares the
		// minor version after the update, and the check-in flag again follows the checkout state
		// read on entry.
		if(ddf.isUnderCM()) {
			CMFileTransaction cmc = new CMFileTransaction(ddf.getDatastoreDefinitionFileName());
			ccs = ClearCase.getInstance().getState(ddf.getDatastoreDefinitionFileName());
			if(!ddf.isLatestVersion()) {
				if(ccs.isCheckedOutSelf()) {
					cmc.uncheckOut(false);
				}
				cmc.update();
				if(ddf.compareMinorVersion() == 0)
					return true;
			}
			cmc.checkoutIfNecessary("", false, true);
		}
		
		// Update the datastore definition
		ddf.setVersionUpToDate();
		// check in changes
		if(ddf.isUnderCM()) {
			CMFileTransaction cmc = new CMFileTransaction(ddf.getDatastoreDefinitionFileName());
			if(ccs.isCheckedOutSelf())
				cmc.checkIn("", true);
			else
				cmc.checkIn("", false);
		}
		return true;
	}
	
}
