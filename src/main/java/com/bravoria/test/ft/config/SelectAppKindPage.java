/*
 * First page of the add-application wizard, which offers Java, HTML or executable application as
 * radio buttons. Button clicks record the choice in appType, and getNextPage turns that choice
 * into the matching page held by the host wizard, so the branch taken depends on the last button
 * clicked. The page is always complete and has no previous page. Help opens the AddAppDB.htm
 * topic.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.OperatingSystem;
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

public class SelectAppKindPage extends WizardPage
{
    private final static int JAVA_APP = 0;
    private final static int HTML_APP = 1;
    private final static int EXECUTABLE_APP = 2;

    /**
     * Starts at JAVA_APP to match the Java button, which is selected at first, so Next works
     * without a click.
     */
    int appType = 0;
    FtDebug debug = new FtDebug("applicationConfigurationTool");  //$NON-NLS-1$

    AddAppWizard hostWizard = null;
    JPanel buttonPane = new JPanel();
    JRadioButton javaButton = null;
    JRadioButton htmlButton = null;
    JRadioButton executableButton = null;
    
    SelectAppKindPage(AddAppWizard wizard)
    {
        super("SelectAppKindPage"); //$NON-NLS-1$
        
        hostWizard = wizard;
        setPageComplete(true);

        
        // Initialize the title and description.
        setTitle(Message.fmt("selectappkindpage.title"));  //$NON-NLS-1$
        setDescription(Message.fmt("selectappkindpage.page_description"));  //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#createControl(java.awt.Container)
     */
    public Container createControl(Container parent)
    {
        String executableLabel;
        // Only the label of the executable choice depends on the platform.
        if ( OperatingSystem.isWindows())
            executableLabel = Message.fmt("selectappkindpage.app_kind.executable.windows");  //$NON-NLS-1$
        else
            executableLabel = Message.fmt("selectappkindpage.app_kind.executable.unix");  //$NON-NLS-1$

        JPanel pane = new JPanel();
        // One listener serves all three buttons and tells them apart by the event source.
        SymAction symAction = new SymAction();
        javaButton = new JRadioButton(Message.fmt("selectappkindpage.app_kind.java"), true); //$NON-NLS-1$
        javaButton.addActionListener(symAction);
        htmlButton = new JRadioButton(Message.fmt("selectappkindpage.app_kind.html"), false); //$NON-NLS-1$
        htmlButton.addActionListener(symAction);
        executableButton = new JRadioButton(executableLabel, false);
        executableButton.addActionListener(symAction);
        
        // Grouping makes the three buttons mutually exclusive, so only one is selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(javaButton);
        group.add(htmlButton);
        group.add(executableButton);

        pane.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 5));
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(javaButton);
        pane.add(htmlButton);
        pane.add(executableButton);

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
            // A failure to show help is logged as a warning and otherwise ignored, which leaves
            // the wizard open.
            debug.warning(e.toString());
        }
    }

    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#getNextPage()
     */
    public IWizardPage getNextPage()
    {
        WizardPage nextPage = null;
        // Each kind maps to a page field of the host wizard; for example, appType 1 (HTML_APP)
        // leads to selectHtmlAppKindPage. Any other value returns null.
        if (appType == JAVA_APP)
            nextPage = hostWizard.addJavaAppPage;
        else if (appType == HTML_APP)
            nextPage = hostWizard.selectHtmlAppKindPage;
        else if (appType == EXECUTABLE_APP)
            nextPage = hostWizard.addExecutableAppPage;
        return nextPage;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#getPreviousPage()
     */
    public IWizardPage getPreviousPage()
    {
        // There is no previous page, because this is the first page.
        return null;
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
        return hostWizard;
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#isPageComplete()
     */
    public boolean isPageComplete()
    {
        // Always true, since a kind is selected from the start.
        return true;
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object whichButton = e.getSource();
            // Any source other than the Java or HTML button is taken to be the executable button.
            if (whichButton == javaButton)
                appType = JAVA_APP;
            else if (whichButton == htmlButton)
                appType = HTML_APP;
            else
                appType = EXECUTABLE_APP;
        }
    } 
}
