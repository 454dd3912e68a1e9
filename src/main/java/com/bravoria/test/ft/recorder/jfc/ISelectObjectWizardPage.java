package com.bravoria.test.ft.recorder.jfc;

/**
 * A wizard page that works on the test object chosen in an ISelectObjectWizard; the wizard
 * hands itself to the page when the page is added.
 */
public interface ISelectObjectWizardPage
{
	void setSelectObjectWizard(ISelectObjectWizard wizard);
}
