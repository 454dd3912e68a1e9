// Stand-in for the performance-test product's new-dataset wizard
// (com.ibm.rational.test.lt.testeditor.wizard.NewDatasetWizard): makes a CSV dataset whose
// header names one column and which has no rows.
package com.ibm.rational.test.lt.testeditor.wizard;

import com.ibm.rational.test.lt.ui.wizards.NewFileWizard;

import java.nio.charset.StandardCharsets;

public class NewDatasetWizard extends NewFileWizard {
	protected String getFileExtension() {
		return "csv";
	}

	protected byte[] getInitialContents() {
		return "Column1\r\n".getBytes(StandardCharsets.UTF_8);
	}
}
