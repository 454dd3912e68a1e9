/*
 * Wizard page where the user types a URL for an HTML application; it ends the URL path that starts
 * at the HTML kind page. Each key release asks the wizard container to refresh its buttons, and
 * the buttons then query isPageComplete, so they follow whether the field is empty. performFinish
 * builds an html Application whose path and name are both the typed text. It adds that application
 * to the shared list in AppConfigTool.instance, then refreshes the list view and selects the new
 * entry.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page to enter a URL for an HTML app.
 * 
 */
public class EnterUrlPage extends WizardPage
{
    AddAppWizard hostWizard = null;
    /**
     * Created in createControl and read by isPageComplete, performFinish and aboutToDisplay, so
     * none of these may run before the control is built.
     */
    FixedHeightTextField urlText = null;
    
    EnterUrlPage(AddAppWizard wizard)
    {
        super("EnterUrlPage"); //$NON-NLS-1$
        
        hostWizard = wizard;
        setPageComplete(true);

        
        // Initialize the title and description.
        setTitle(Message.fmt("enterurlpage.title"));  //$NON-NLS-1$
        setDescription(Message.fmt("enterurlpage.page_description"));  //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#createControl(java.awt.Container)
     */
    public Container createControl(Container parent)
    {
        JPanel pane = new JPanel();
        JLabel text = new JLabel("URL: ");  //$NON-NLS-1$
        urlText = new FixedHeightTextField(40);
        MyKeyListener l = new MyKeyListener();
        urlText.addKeyListener(l);

        pane.setBorder(BorderFactory.createEmptyBorder(15,10,5,5));
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        
        pane.add(text);
        pane.add(urlText);
        pane.add(Box.createVerticalGlue());
        
        
        //Left justify these components
        text.setAlignmentX(Component.LEFT_ALIGNMENT);
        urlText.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        return pane;
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#getNextPage()
     */
    public IWizardPage getNextPage()
    {
        // There is no next page, because this page ends the wizard.
        return null;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#getPreviousPage()
     */
    public IWizardPage getPreviousPage()
    {
        // Back always leads to the HTML kind page.
        return hostWizard.selectHtmlAppKindPage;
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.IWizardPage#setWizard(com.bravoria.test.ft.ui.wizarddialog.IWizard)
     */
    public void setWizard(IWizard wizard)
    {
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.IWizardPage#getWizard()
     */
    public IWizard getWizard()
    {
        // setWizard ignores its argument, so this always returns the wizard given to the
        // constructor.
        return hostWizard;
    }
    
    // determines if the next button should be enabled
    public boolean isPageComplete()
    {
        // Any non-empty text counts, even whitespace: a single space completes the page, while an
        // empty field does not.
        return (urlText.getText().length() > 0);
    }
    
    boolean performFinish()
    {
        Application app = new Application();
        app.setKind("html"); //$NON-NLS-1$
        app.setPath(urlText.getText());
        // The URL doubles as the display name.
        app.setName(app.getPath());
        // add the app to the list of applications, then refresh the list of apps
        // in the UI.
        int selectIndex = AppConfigTool.instance.applist.add(app);
        AppConfigTool.instance.a_listOfApps.setListData(AppConfigTool.instance.applist.getFileListSorted());
        if (selectIndex >= 0)
            AppConfigTool.instance.a_listOfApps.setSelectedIndex(selectIndex);
        
        return true;
    }
    
    /**
     * A hook which is provided to notify the page that we are now about to
     * display the page.  This is typically used to set the focus on the proper
     * component in the page.
     */
    public void aboutToDisplay()
    {
        urlText.requestFocus();
    }
    
    class MyKeyListener implements KeyListener
    {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
            // Uses key release rather than key typed, so the field already holds the new character
            // when the wizard checks again whether the page is complete.
            hostWizard.getContainer().updateButtons();
        }

        public void keyTyped(KeyEvent e)
        {
        }
    }
}
