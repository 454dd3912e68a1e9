package com.bravoria.test.ft.ui.wizarddialog;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * A wizard: its pages in order, the container that shows them and its finish and cancel hooks.
 */
public interface IWizard
{
    void addPage(IWizardPage page);
    void addPages();
    boolean canFinish();
    void createPageControls(Container container);
    void dispose();
    IWizardContainer getContainer();
    ImageIcon getDefaultPageImage();
    boolean getNeedsProgressMonitor();
    IWizardPage getNextPage(IWizardPage page);
    IWizardPage getPage(String pageName);
    int getPageCount();
    IWizardPage[] getPages();
    IWizardPage getPreviousPage(IWizardPage page);
    IWizardPage getStartingPage();
    String getWindowTitle();
    boolean isHelpAvailable();
    boolean needsPreviousAndNextButtons();
    boolean needsProgressMonitor();
    boolean needsTitleBar();
    boolean performCancel();
    boolean performFinish();
    void setContainer(IWizardContainer wizardContainer);
    void setDefaultPageImage(ImageIcon image);
    void setForcePreviousAndNextButtons(boolean force);
    void setHelpAvailable(boolean b);
    void setNeedsProgressMonitor(boolean progress);
    void setNeedsTitleBar(boolean needs);
    void setTitle(String newTitle);
    void setWindowTitle(String newTitle);
    boolean needsCancelButtonOnly();
}
