/*
 * Second wizard page on the HTML path, where the user picks either a local HTML file or a URL.
 * Clicking a radio button sets localHtmlApp, and getNextPage uses it to send the wizard to the
 * host's local HTML page or to its URL page. Back returns to the application kind page. The page
 * is always complete, and Help opens AddAppDB.htm and logs any failure.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This page is shown if the user selects an HTML app.
 * 
 */
public class SelectHtmlAppKindPage extends WizardPage
{
    /**
     * False matches the URL button, which is selected at first, so Next leads to the URL page
     * until the local button is clicked.
     */
    boolean localHtmlApp = false;

    AddAppWizard hostWizard = null;
    FtDebug debug = new FtDebug("applicationConfigurationTool");  //$NON-NLS-1$
    JRadioButton localButton = null;
    JRadioButton URLButton = null;
    
    SelectHtmlAppKindPage(AddAppWizard wizard)
    {
        super("SelectHtmlAppKindPage"); //$NON-NLS-1$
        
        hostWizard = wizard;
        setPageComplete(true);
        
        // Initialize the title and description.
        setTitle(Message.fmt("selecthtmlappkindpage.title"));  //$NON-NLS-1$
        setDescription(Message.fmt("selecthtmlappkindpage.page_description"));  //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#createControl(java.awt.Container)
     */
    public Container createControl(Container parent)
    {
        JPanel pane = new JPanel();
        SymAction symAction = new SymAction();
        localButton = new JRadioButton(Message.fmt("selecthtmlappkindpage.url_type.local"), false); //$NON-NLS-1$
        localButton.addActionListener(symAction);
        URLButton = new JRadioButton(Message.fmt("selecthtmlappkindpage.url_type.url"), true); //$NON-NLS-1$
        URLButton.addActionListener(symAction);
        
        // Grouping keeps the two buttons exclusive, so the flag and the visible selection agree.
        ButtonGroup group = new ButtonGroup();
        group.add(localButton);
        group.add(URLButton);

        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 5));
        pane.add(localButton);
        pane.add(URLButton);

        return pane;
    }
    
    public void performHelp()
    {
        try
        {
            UiUtil.showHelp("AddAppDB.htm");  //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // Help failures are logged rather than shown, so the page stays usable.
            debug.warning(e.toString());
        }
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#getNextPage()
     */
    public IWizardPage getNextPage()
    {
        WizardPage nextPage;
        // For example, after a click on the local button localHtmlApp is true and Next goes to
        // addLocalHtmlAppPage; with no click it goes to enterURLPage.
        if (localHtmlApp)
            nextPage = hostWizard.addLocalHtmlAppPage;
        else
            nextPage = hostWizard.enterURLPage;
        return nextPage;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#getPreviousPage()
     */
    public IWizardPage getPreviousPage()
    {
        // Back always goes to the application kind page.
        return hostWizard.selectAppKindPage;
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
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#isPageComplete()
     */
    public boolean isPageComplete()
    {
        // Always true, because one of the two choices is selected from the start.
        return true;
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object whichButton = e.getSource();
            // Events from any other source leave the flag unchanged.
            if (whichButton == localButton)
                localHtmlApp = true;
            else if (whichButton == URLButton)
                localHtmlApp = false;
        }
    } 
}
