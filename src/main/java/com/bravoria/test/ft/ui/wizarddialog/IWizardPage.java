package com.bravoria.test.ft.ui.wizarddialog;

/**
 * A page of a wizard: its name, its wizard, its neighbours and whether it is complete.
 */
public interface IWizardPage extends IDialogPage
{
    boolean canFlipToNextPage();
    IWizardContainer getContainer();
    String getName();
    IWizardPage getNextPage();
    IWizardPage getPreviousPage();
    IWizard getWizard();
    boolean isPageComplete();
    void setPageComplete(boolean complete);
    void setPreviousPage(IWizardPage page);
    void setWizard(IWizard newWizard);
    void aboutToDisplay();
}
