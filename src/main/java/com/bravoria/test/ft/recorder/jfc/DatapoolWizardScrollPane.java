/*
 * Scroll pane for datapool wizard pages that keeps a reference to its page and overrides setBorder
 * to do nothing.
 */
package com.bravoria.test.ft.recorder.jfc;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

// Scroll pane that ignores any border set on it
class DatapoolWizardScrollPane extends JScrollPane {
	private final DatapoolWizard.DatapoolWizardPage wizardPage;

	DatapoolWizardScrollPane(DatapoolWizard.DatapoolWizardPage comboWizardPage) {
		wizardPage = comboWizardPage;
	}

	/**
	 * Discards every border passed in, so calls from code or the look and feel leave the pane's
	 * border unchanged.
	 */
	public void setBorder(Border border){
	}

}
