/*
 * Callbacks a wizard uses to read the page being shown and to ask its window to refresh buttons,
 * messages and titles.
 */
package com.bravoria.test.ft.ui.wizarddialog;

public interface IWizardContainer 
{
    IWizardPage getCurrentPage();
    void showPage(IWizardPage page);
    void updateButtons();
    void updateErrorMessage();
    void updateMessage();
    void updateTitleBar();
    void updateWindowTitle();
}
