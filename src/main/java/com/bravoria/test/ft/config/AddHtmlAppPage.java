/*
 * Wizard page that adds an HTML application either as a local file or as a URL string, chosen by
 * two radio buttons that set the localHtmlApp flag read by performFinish. The page starts in URL
 * mode: localHtmlApp is false and the browse button stays disabled until the local radio button is
 * pressed, and pressing the URL button disables it again. In local mode performFinish requires an
 * existing non-directory file classified "html" by Application.validateApp and shows an error
 * dialog otherwise; in URL mode it builds an Application from the typed text without any check.
 * Either way the new entry goes into the shared application list of AppConfigTool.instance, whose
 * view is refilled and the new row selected.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.DialogRadioButton;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;

public class AddHtmlAppPage extends WizardPage {

    /**
     * Starts false to match the initial URL mode; only SymAction changes it, and performFinish
     * reads it to choose the branch.
     */
    boolean localHtmlApp = false;
    AddAppWizard hostWizard = null;
    FtDebug debug = new FtDebug("applicationConfigurationTool");
    DialogRadioButton localButton = null;
    DialogRadioButton URLButton = null;
    JPanel textButtonPane = new JPanel();
    FixedHeightTextField pathText = null;
    DialogButton browseButton = null;
    /**
     * Null until createControl; browseForPage reads and saves the last application directory
     * through it.
     */
    ConfigPreferences preferences = null;

    AddHtmlAppPage(AddAppWizard wizard) {
        super("AddHtmlAppPage");
        hostWizard = wizard;
        setPageComplete(true);
        setTitle(Message.fmt("addhtmlapp.title"));
        setDescription(Message.fmt("addhtmlapp.page_description"));
    }

    public Container createControl(Container parent) {
        preferences = ConfigPreferences.getConfigPreferences();

        JPanel pane = new JPanel();

        SymAction bl = new SymAction();
        localButton = new DialogRadioButton(Message.fmt("addhtmlapp.url_type.local"), false, Message.fmt("addhtmlapp.url_type.local.mnemonic"));
        localButton.addActionListener(bl);
        // Besides the mnemonic passed to the constructor, this also sets the mnemonic to the first
        // character of the formatted local label.
        localButton.setMnemonic(Message.fmt("addhtmlapp.url_type.local").charAt(0));

        URLButton = new DialogRadioButton(Message.fmt("addhtmlapp.url_type.url"), true, Message.fmt("addhtmlapp.url_type.url.mnemonic"));
        URLButton.addActionListener(bl);

        // Grouping makes the two radio buttons mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(localButton);
        bg.add(URLButton);

        pathText = new FixedHeightTextField(40);

        MyCaretListener tl = new MyCaretListener();
        pathText.addCaretListener(tl);

        String mnemonic = Message.fmt("addhtmlapp.browse.mnemonic");
        browseButton = new DialogButton(Message.fmt("addhtmlapp.browse"), mnemonic);
        // Disabled at start because the page begins in URL mode, where browsing for a file is not
        // offered.
        browseButton.setEnabled(false);
        browseButton.addActionListener(bl);

        textButtonPane.setLayout(new BoxLayout(textButtonPane, BoxLayout.X_AXIS));
        textButtonPane.add(pathText);
        textButtonPane.add(Box.createRigidArea(new Dimension(5, 0)));
        textButtonPane.add(browseButton);

        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        // Empty border of 5 top, 30 left, 5 bottom and 5 right pixels.
        pane.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 5));

        pane.add(localButton);
        pane.add(URLButton);
        pane.add(textButtonPane);

        // All three children are left-aligned so BoxLayout lines up their left edges.
        localButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        URLButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        textButtonPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        return pane;
    }

    /**
     * Errors from the help viewer are logged as warnings and not rethrown.
     */
    public void performHelp() {
        try {
            String htmlHelpFile = "AddAppDB.htm";
            UiUtil.showHelp(htmlHelpFile);
        } catch (Exception e) {
            debug.warning(e.toString());
        }
    }

    /**
     * Null means no further page, so this page ends the wizard.
     */
    public IWizardPage getNextPage() {
        return null;
    }

    public IWizardPage getPreviousPage() {
        return hostWizard.selectAppKindPage;
    }

    /**
     * Does nothing; the wizard from the constructor is always the one reported.
     */
    public void setWizard(IWizard newWizard) {}

    public IWizard getWizard() {
        return hostWizard;
    }

    /**
     * Only non-empty text is required, in both modes; before createControl it reports incomplete.
     */
    public boolean isPageComplete() {
        if (pathText == null)
            return false;
        return pathText.getText().length() > 0;
    }

    boolean performFinish() {
        // The same text serves as a file path in local mode and as the raw URL otherwise;
        // switching modes does not clear it, so text typed as a URL is then checked as a file.
        File f = new File(pathText.getText());

        if (localHtmlApp) {
            // A missing path or a directory skips validation and ends in the error dialog.
            if ((f.exists()) && (! f.isDirectory())) {
                String state = Application.validateApp(f.getParentFile(), f.getName());
                // Only the "html" classification is accepted; any other kind shows the error
                // dialog.
                if (state.equals("html")) {
                    ApplicationList list = new ApplicationList();
                    list.add(new File[] {
                        f
                    });

                    // This add takes an ApplicationList, while the URL branch adds a single
                    // Application; in both, a negative index skips the selection.
                    int idx = AppConfigTool.instance.applist.add(list);
                    AppConfigTool.instance.a_listOfApps.setListData(AppConfigTool.instance.applist.getFileListSorted());
                    if (idx >= 0)
                        AppConfigTool.instance.a_listOfApps.setSelectedIndex(idx);
                    return true;
                }
            }
            String errMsg[] = new String[1];
            errMsg[0] = Message.fmt("addhtmlapp.err1");

            MessageDialog.show(AppConfigTool.instance, errMsg, Message.fmt("addhtmlapp.err2"),
                MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
            return false;

        } else {
            // this is a URL app, added as-is
            Application newApp = new Application();
            // The name is copied from the path, so the list shows exactly the typed string, and
            // nothing checks that it exists or is a well-formed URL.
            newApp.setKind("html");
            newApp.setPath(pathText.getText());
            newApp.setName(newApp.getPath());
            int idx = AppConfigTool.instance.applist.add(newApp);
            AppConfigTool.instance.a_listOfApps.setListData(AppConfigTool.instance.applist.getFileListSorted());
            if (idx >= 0)
                AppConfigTool.instance.a_listOfApps.setSelectedIndex(idx);
            return true;
        }
    }

    void browseForPage() {
        // The chooser opens in the directory remembered from the last successful browse.
        MyFileChooser_a fc = new MyFileChooser_a(preferences.getLastAppDir());

        // The accept-all filter is removed and the HTML filter set, so only files it accepts are
        // offered.
        fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileFilter html = new MyFileFilter_a_html();
        fc.setFileFilter(html);
        int returnVal = fc.showOpenDialog(AppConfigTool.instance);

        // Cancel leaves the field and the saved directory as they were; approval fills the field,
        // refreshes the buttons and stores the parent folder.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            pathText.setText(selectedFile.getPath());
            hostWizard.getContainer().updateButtons();

            // save last directory browsed to
            preferences.setLastAppDir(selectedFile.getParent());
        }
    }

    public void aboutToDisplay() {
        // Works only after createControl has created pathText.
        pathText.requestFocus();
    }

    class MyCaretListener implements CaretListener {

        public void caretUpdate(CaretEvent e) {
            hostWizard.getContainer().updateButtons();
        }
    }

    class SymAction implements java.awt.event.ActionListener {

        /**
         * One listener serves the browse button and both radio buttons, telling them apart by
         * event source.
         */
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == browseButton) {
                browseForPage();
            } else if (object == localButton) {
                // Local mode enables browsing, and performFinish will validate the text as a file.
                localHtmlApp = true;
                browseButton.setEnabled(true);
            } else if (object == URLButton) {
                // URL mode disables browsing, and performFinish will add the text unchecked.
                localHtmlApp = false;
                browseButton.setEnabled(false);
            }
        }
    }
}
