/*
 * Builds the add-application wizard from six pages and keeps each page in a public field. The
 * pages use these fields to find each other for Back navigation, for example getPreviousPage
 * returning hostWizard.selectAppKindPage. Finishing is delegated to whichever of the four leaf
 * pages is current, matched by object identity. addPages must run before any navigation or
 * performFinish, because every page field is null until then.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Message;

/**
 * The Application Wizard that ties together the individual "Add Application" wizard pages
 * and executes when the user selects the "Add Application" button from the
 * settings dialog.
 *
 * @see SelectAppKindPage
 * @see AddJavaAppPage
 * @see SelectHtmlAppKindPage
 * @see AddLocalHtmlAppPage
 * @see EnterUrlPage
 */
public class AddAppWizard extends Wizard {

	/**
	 * Resolved once, when the class loads, so every wizard instance shares the same title text.
	 */
	static final String windowTitle=Message.fmt("addappwizard.title");
	// The pages are created in addPages(); until then these references are null.
	public WizardPage selectAppKindPage = null;
	public AddJavaAppPage addJavaAppPage = null;
	public WizardPage selectHtmlAppKindPage = null;
	public AddLocalHtmlAppPage addLocalHtmlAppPage = null;
	public EnterUrlPage enterURLPage = null;
  	public AddExecutableAppPage addExecutableAppPage = null;
    
    /**
     * Constructs the application pages that implement the functionality of the
     * wizard and adds them.
     */
    public void addPages() {
    	// All pages are constructed, each given this wizard as its host, before any is registered,
    	// so every field is set by the time the base class sees a page.
    	selectAppKindPage = new SelectAppKindPage(this);
    	addJavaAppPage = new AddJavaAppPage(this);
    	selectHtmlAppKindPage = new SelectHtmlAppKindPage(this);
    	addLocalHtmlAppPage = new AddLocalHtmlAppPage(this);
    	enterURLPage = new EnterUrlPage(this);
    	addExecutableAppPage = new AddExecutableAppPage(this);
    	// Every page is registered with the base Wizard, including the two selection pages that
    	// performFinish never delegates to.
    	addPage(selectAppKindPage);
    	addPage(addJavaAppPage);
    	addPage(selectHtmlAppKindPage);
    	addPage(addLocalHtmlAppPage);
    	addPage(enterURLPage);
    	addPage(addExecutableAppPage);

    }


    /**
     * Overrides <code>Wizard.addPage()</code> to make the
     * <code>addPage()</code> method public.
     * @param newPage The WizardPage to be added to the wizard.
     */
	public void addPage(IWizardPage newPage) {
		// Only widens visibility; the page list is still kept by the base class.
		super.addPage(newPage);
	}
    
    /**
     * Overrides <code>Wizard.canFinish()</code> returning <code>true</code> if
     * no more pages are required and if this page is complete.
     * @return <code>true</code> if this wizard may be completed by the user
     * 		<code>false</code> indicates the wizard cannot be finished.
     * @see Wizard#canFinish()
     */
    public boolean canFinish() {
		IWizardPage currentPage = getContainer().getCurrentPage();
		// Both conditions must hold. For example, on AddJavaAppPage getNextPage is null, so Finish
		// is enabled as soon as its path field holds any text, even before that file is checked.
		return (currentPage.getNextPage() == null && currentPage.isPageComplete());
    }
    
    public String getWindowTitle() {
    	return windowTitle;
    }
	
    /**
     * Normally called by the container when the wizard has finished so that
     * the settings can be performed.  The finish operation is delegated to the
     * current page.
     * @return <code>true</code> if all settings were successfully set,
     * 		<code>false</code> otherwise or if the current page cannot finish.
     */
    
    public boolean performFinish() {
		// Pages are matched by reference against the stored fields. Any other current page, such
		// as selectAppKindPage, falls through and returns false, so the wizard stays open.
		IWizardPage theCurrentPage = getContainer().getCurrentPage();
		if (theCurrentPage == addJavaAppPage) {
			return addJavaAppPage.performFinish();
		}
		if (theCurrentPage == addLocalHtmlAppPage) {
			return addLocalHtmlAppPage.performFinish();
		}
		if (theCurrentPage == enterURLPage) {
			return enterURLPage.performFinish();
		}
		if (theCurrentPage == addExecutableAppPage) {
			return addExecutableAppPage.performFinish();
		}
    	return false;
    }
}
