package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Implements a WizardPage which is designed to be used subordinate to
 * another "containing" WizardPage.
 */
public abstract class NestedPage extends WizardPage {
    /**
     * The page which is responsible for pages like this one.
     */
    protected WizardPage m_containingPage = null;
    
    
    /**
     * Creates a new NestedPage.  See the superclass constructor for details.
     * 
     * @param pageName the page name
     */
    public NestedPage(String pageName) {
        super(pageName);
    }
    
    /** 
     * Forwards to the containing page when one is set.
     */
    public void setPageComplete(boolean complete) {
        // With no containing page, the state stays on this page. Once a containing page is set,
        // completion and error messages go only to it, and this page's own state is left
        // untouched.
        if (m_containingPage == null)
            super.setPageComplete(complete);
        else
            m_containingPage.setPageComplete(complete);
    }

    
    /**
     * Sets the containing page.
     */
    public void setContainingPage(WizardPage page) {
        // Passing null makes the page use its own state again.
        m_containingPage = page;
    }
    
    
    /** 
     * Forwards to the containing page when one is set.
     */
    public void setErrorMessage(String newMessage) {
        if (m_containingPage == null)
            super.setErrorMessage(newMessage);
        else
            m_containingPage.setErrorMessage(newMessage);
    }
    
}
