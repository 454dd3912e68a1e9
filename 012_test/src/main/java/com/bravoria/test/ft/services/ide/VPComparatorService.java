/*
 * Opens the verification-point comparator for a recorded actual-result file on a background
 * thread. openComparator derives the expected file path and an optional baseline path from the
 * actual file name and folder, and loads the expected data to confirm it is there. It then starts
 * a new instance whose run method asks the datastore's client to compare baseline, expected and
 * actual, marking the IDE operation as started and completed around the call.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.VPManager;

import java.io.File;
import java.util.StringTokenizer;

public class VPComparatorService extends Thread {

	private String datastore;
	private String baseline;
	private String expected;
	private String actual;

	private IMessageDialog messageDialog;
	private IRational_ide ide;

	public VPComparatorService(String datastore, String baseline, String expected, String actual, IMessageDialog messageDialog, IRational_ide ide) {
		// As a daemon thread, the comparator never keeps the JVM alive on its own.
		setDaemon(true);

		this.datastore = datastore;
		this.baseline = baseline;
		this.expected = expected;
		this.actual = actual;

		this.messageDialog = messageDialog;
		this.ide = ide;
	}

	public static void openComparator(String datastore, String folder, String actualName,	IMessageDialog messageDialog, IRational_ide ide) {
		String script = null;
		String vpName = VPManager.getVPNameFromActual(actualName);
		StringTokenizer st = new StringTokenizer(actualName, ".");
		// The actual file name must split into at least five dot-separated tokens. The first token
		// is taken as the script name, and a name with fewer tokens opens nothing.
		if (st.countTokens() < 5)
			return;
		script = st.nextToken();
		if ((script == null) || (vpName == null))
			return;
		// The expected file is built as folder/script.vpName.<sub-suffix>.<suffix>, using the same
		// script and VP name as the actual file.
		String expected = new StringBuffer(String.valueOf(folder)).append(File.separatorChar).append(script).append(".").append(vpName).append(".")
		                    .append(FileManager.getFileSubSuffix(19)).append(".").append( FileManager.getFileSuffix(6)).toString();
		String actual = new StringBuffer(String.valueOf(folder)).append(File.separatorChar).append(actualName).toString();

		// attempt to load the expected vp file
		Object expectedVP = FtVerificationPointData.load(expected);
		// A missing or unreadable expected file stops here with an error, before any thread is
		// started.
		if (expectedVP == null) {
			messageDialog.showError(Message.fmt("opencomparator.expectederror"));
			return;
		}
		// get the baseline data from property "BaselineFileName" within the expectedVP
		Object baselineProp = null;
		// The baseline name is read only from the two known data types. An exception or an absent
		// property leaves baseline null, and null is what gets passed to compareVP.
		try {
			if (expectedVP instanceof FtVerificationPointData){
				baselineProp = ((FtVerificationPointData) expectedVP).getProperty("BaselineFileName");
			}
			else if (expectedVP instanceof TestData){
				baselineProp = ((TestData) expectedVP).getProperty("BaselineFileName");
			}
		} catch (Exception e) {
		}

		String baseline = null;
		if (baselineProp != null) { 
			// The baseline property is resolved relative to the datastore, not relative to the
			// results folder.
			baseline = new StringBuffer(String.valueOf(datastore)).append(File.separator).append(baselineProp.toString()).toString();
		}

		// spawn a thread to open the comparator
		VPComparatorService comparatorThread = new VPComparatorService(datastore, baseline, expected, actual, messageDialog, ide);
		comparatorThread.start();
	}

	public void run() {
		GlobalFtDebugLogging.logThreadStart(this);

		try {

			ide.setOperationStarted();
			FtClientManager.getClient(datastore, false).compareVP(baseline, expected, actual);

		} catch (Exception e) {
			// Errors are reported through the dialog from this background thread rather than being
			// thrown to the caller of openComparator.
			messageDialog.showError(e.getMessage());
		} finally {
			// Completion is signalled in finally, so the IDE leaves the busy state even when the
			// comparison fails.
			ide.setOperationCompleted();
		}

		GlobalFtDebugLogging.logThreadEnd(this);
	}

}
