/*
 * Wizard page for choosing which configured application to start, shown in a read-only combo of
 * "name - kind" entries built from the current configuration. The page counts as complete only
 * while the combo holds at least one entry. The Edit Applications button opens AppConfigTool, then
 * empties the combo, refills it and restores a selection. getSelectedApp turns the chosen entry
 * back into a bare name by cutting off a known kind suffix. createControl must run before the
 * other methods, because it creates the combo and button they use.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.config.AppConfigTool;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class StartAppWizardPage extends WizardPage
{
    public static final String PAGE_NAME = "StartAppWizardPage";

    /**
     * Used only to log a failure to open help.
     */
    FtDebug debug = new FtDebug("toolbar");

    JPanel mainPane = new JPanel();
    JPanel contentPane = new JPanel();

    DialogLabel startAppNameLabel = null;
    MyComboBox startAppCombo = null;
    MyPanel buttonPanel = null;
    DialogButton editApplications = null;

    /**
     * getSelectedApp cuts these from the end of a combo entry; an entry ending in any other kind
     * keeps its full text.
     */
    protected static final String JAVA_SUFFIX = " - java";
    protected static final String HTML_SUFFIX = " - html";
    protected static final String EXECUTABLE_SUFFIX = " - executable";
    protected static final String SAP_SUFFIX = " - sap";
    protected static final String FLEX_SUFFIX = " - flex";

    public StartAppWizardPage()
    {
        super(PAGE_NAME);
        // The page stays incomplete until createControl has filled the combo.
        setPageComplete(false);
        setTitle(Message.fmt("startappwizardpage.page_title"));
        setDescription(Message.fmt("startappwizardpage.page_description"));
    }

    public Container createControl(Container parent)
    {
        editApplications = new DialogButton(Message.fmt("startappwizardpage.edit_applications"),
                                            Message.fmt("startappwizardpage.edit_applications.mnemonic"));

        // The combo gets the button so it can keep its width at least as wide as the button.
        startAppCombo = new MyComboBox(this,editApplications);
        startAppNameLabel = new DialogLabel(Message.fmt("startappwizardpage.app_name"),
                                            Message.fmt("startappwizardpage.app_name.mnemonic"),
                                            startAppCombo);
        startAppCombo.setEditable(false);
        // The container must be a WizardDialog, or this cast throws; the banner panel caps the
        // combo's width.
        WizardDialog dialog = (WizardDialog) getContainer();
        startAppCombo.setPanel(dialog.getBannerPanel());
        startAppCombo.addKeyListener(new MyKeyAdapter(this, this));

        // Passing null makes populateCombo fall back to the stored last selection.
        populateCombo(null);
        setPageComplete(startAppCombo.getItemCount() > 0);

        //
        // Edit Applications
        //
        buttonPanel = new MyPanel(this,startAppCombo);
        // MyPanel keeps the button column no wider than the combo.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

        buttonPanel.add(editApplications);
        editApplications.setAlignmentX(Component.CENTER_ALIGNMENT);
        editApplications.addActionListener(new SymAction());

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(startAppNameLabel);
        contentPane.add(Box.createVerticalStrut(5));
        contentPane.add(startAppCombo);
        contentPane.add(Box.createVerticalStrut(10));
        contentPane.add(buttonPanel);
        
        // All three children share LEFT_ALIGNMENT so the vertical BoxLayout lines up their left
        // edges.
        startAppNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        startAppCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // With default constraints GridBagLayout centres the one content pane inside the bordered
        // main pane.
        mainPane.setLayout(new GridBagLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder( 10, 10, 10, 10 ));

        //add with gridbag constraints
        mainPane.add(contentPane);

        return mainPane;
    }

    //
    // add help context strings
    //
    public void performHelp()
    {
        try
        {
            // A failure to show help is only logged as a warning.
            UiUtil.showHelpInBrowser("StartApplicationDB.htm");
        }
        catch (Exception e)
            { debug.warning(e.toString()); }
    }

    //
    // Get the Manual Selected Application
    //
    public String getSelectedApp()
    {
        // Combo items are always the Strings added by populateCombo, so the cast holds.
        String app = (String)startAppCombo.getSelectedItem();

        // Example: "Calc - java" becomes "Calc"; a null or empty selection is returned unchanged.
        if ((app != null) && (app.length() > 0))
        {
            if (app.endsWith(JAVA_SUFFIX))
            {
                app = app.substring(0, app.lastIndexOf(JAVA_SUFFIX));
            }
            else if (app.endsWith(HTML_SUFFIX))
            {
                app = app.substring(0, app.lastIndexOf(HTML_SUFFIX));
            }
            else if (app.endsWith(EXECUTABLE_SUFFIX))
            {
                app = app.substring(0, app.lastIndexOf(EXECUTABLE_SUFFIX));
            }
            else if (app.endsWith(SAP_SUFFIX))
            {
                app = app.substring(0, app.lastIndexOf(SAP_SUFFIX));
            }
            else if (app.endsWith(FLEX_SUFFIX))
            {
                app = app.substring(0, app.lastIndexOf(FLEX_SUFFIX));
            }
        }

        return app;
    }

    //
    // Supporting Methods
    //

    static class MyKeyAdapter extends KeyAdapter
    {
        WizardPage wizardPage;
        final StartAppWizardPage page;
        
        public MyKeyAdapter(StartAppWizardPage page, WizardPage wizardPage)
            { this.page = page; this.wizardPage = wizardPage; }
            
       /**
        * Enter clicks the dialog's default button, if there is one; while the drop-down is open
        * the key is left to the list.
        */
       public void keyReleased(KeyEvent event)
       {
            // nothing to do while the drop down is shown
            if (page.startAppCombo.isPopupVisible())
                return;
            else if (event.getKeyChar() == KeyEvent.VK_ENTER)
            {
                // get default button and click it.
                JRootPane pane =((WizardDialog)wizardPage.getContainer()).getRootPane();
                if (pane.getDefaultButton() != null)
                    pane.getDefaultButton().doClick();
            }
        }
    }
    
    // Populate app name from config file

    private void populateCombo(String lastAppSelected)
    {
        // With no configuration or no application list the combo stays empty and the page stays
        // incomplete.
        Configuration config = ConfigurationManager.getCurrentConfig();

        if (config != null)
        {
            // select app
            ApplicationList appList = config.getApplicationList();
            if (appList != null)
            {
                // Entries are added in this sorted order, so an index into apps is also the
                // matching combo index.
                Vector apps = appList.getApplicationsSorted();
                int n = apps.size();
                for (int i=0; i < n; i++)
                {
                    Application app = (Application)apps.elementAt(i);
                    // Each entry is "name - kind", which getSelectedApp later reverses.
                    startAppCombo.addItem(app.getName() + " - " + app.getKind());
                }

                // positiom last app selected(if any) as the default
                if (lastAppSelected == null)
                {
                    lastAppSelected = ConfigurationManager.getLastAppSelected();
                }
                boolean appInList = false;
                if (lastAppSelected != null)
                {
                    // The index lines up with the combo only because the combo was empty before
                    // this call's items were added.
                    int index = indexOf(apps, lastAppSelected);
                    if (index >= 0)
                    {
                        startAppCombo.setSelectedIndex(index);
                        appInList = true;
                    }
                }
                // When the remembered name is missing or unknown, the first entry is selected.
                if (!appInList && startAppCombo.getItemCount() > 0)
                { // treat combo as list
                    startAppCombo.setSelectedIndex(0);
                }
            }
        }
    }

    /**
     * search a vector of Applications and return the index of the Application with the name given
     */
    private int indexOf(Vector apps,String appName){
        // Matches on name alone; with duplicate names the first match wins, and -1 means none
        // matched.
        for(int i=0;i<apps.size(); i++){
            Application appInList = (Application)apps.elementAt(i);
            if(appInList.getName().equals(appName))
                return i;
        }
        return -1;
    }

    //
    // handler
    //
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            // Only the Edit Applications button triggers the configuration tool.
            if (object == editApplications)
            {
                /*
                 * Allow user to add,remove applications with the AppConfigTool.
                 * We want the selected application in the startAppCombo
                 * to be the default application selected in the list.
                 */
                displayAppConfigTool();
            }
        }
    }

    /**
     * Displays the Application Configuration Tool and tries to set the
     * default application selection to the one currently displayed in the
     * Start application window of the Insert VP wizard.
     */
    void displayAppConfigTool() {
        String lastAppSelected = null;
        startAppCombo.getEditor();
        // The bare name of the current choice is passed so the tool can preselect it.
        String[] args = {getSelectedApp()};
        WizardDialog wizardDialog = (WizardDialog) getContainer();
        // The name the tool returns becomes the selection; if it is null, populateCombo uses the
        // stored last selection.
        lastAppSelected = AppConfigTool.open (wizardDialog, args);
        // Clearing first keeps the combo's indices equal to those of the freshly read application
        // list.
        startAppCombo.removeAllItems();
        populateCombo(lastAppSelected);
        // Adding or removing applications in the tool can change whether the page is complete.
        setPageComplete(startAppCombo.getItemCount() > 0);
    }

    //
    // supporting class
    //
    public static class MyPanel extends JPanel
    {
        JComboBox combo;
        final StartAppWizardPage page;
        public MyPanel(StartAppWizardPage page,JComboBox combo)
            { this.page = page; this.combo = combo; }
            
        /**
         * Limiting the maximum width to the combo's stops BoxLayout from stretching the button
         * panel wider than the combo.
         */
        public Dimension getMaximumSize()
        {
            Dimension dim = super.getMaximumSize();
            dim.width = combo.getMaximumSize().width;
            return dim;
        }
    }

    //
    // supporting class
    //
    public static class MyComboBox extends JComboBox
    {
        /**
         * Stays null until setPanel is called; the preferred and maximum size methods read it, so
         * setPanel must come before layout.
         */
        JPanel panel = null;
        DialogButton editApplications = null;
        final StartAppWizardPage page;
        public MyComboBox(StartAppWizardPage page,DialogButton manualSelectButton)
        {
            this.page = page;
            panel = null;
            this.editApplications = manualSelectButton;
        }

        public void setPanel(JPanel panel)
        {
            this.panel = panel;
        }
        
        /**
         * Clamps the width to the banner panel's, then raises it to the button's width and to at
         * least 180. Example: a natural 100 with panel 250 and button 120 gives 100, then 120,
         * then 180; a natural 300 gives 250.
         */
        public Dimension getPreferredSize()
        {
            Dimension dim = super.getPreferredSize();
            dim.width = Math.min(dim.width, panel.getPreferredSize().width);
            dim.width = Math.max(dim.width, editApplications.getPreferredSize().width);
            dim.width = Math.max(dim.width, 180);
            return dim;
        }

        /**
         * The minimum never falls below the button's preferred width, so the combo is never
         * narrower than the button beneath it.
         */
        public Dimension getMinimumSize()
        {
            Dimension dim = super.getMinimumSize();
            dim.width = Math.max(dim.width, editApplications.getPreferredSize().width);
            return dim;
        }

        /**
         * Uses the same clamp as the preferred size, so BoxLayout cannot grow the combo beyond
         * that width.
         */
        public Dimension getMaximumSize()
        {
            Dimension dim = super.getMaximumSize();
            dim.width = Math.min(dim.width, panel.getPreferredSize().width);
            dim.width = Math.max(dim.width, editApplications.getPreferredSize().width);
            dim.width = Math.max(dim.width, 180);
            return dim;
        }
    }
}
