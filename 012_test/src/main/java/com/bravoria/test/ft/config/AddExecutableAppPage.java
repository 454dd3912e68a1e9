/*
 * Wizard page that lets the user pick one executable file, by typing a path or browsing, and adds
 * it to the shared application list of AppConfigTool.instance. createControl builds the path field
 * and browse button and loads the preferences, so it must run before browsing, finishing or
 * aboutToDisplay. Each caret change in the field asks the wizard container to refresh its buttons,
 * which re-reads isPageComplete. performFinish accepts the file only if it exists, is not a
 * directory and Application.validateApp classifies it as "executable"; otherwise it shows an error
 * dialog and returns false. Only the title, description and browse filter differ between Windows
 * and other systems.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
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
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;

public class AddExecutableAppPage extends WizardPage {

    /**
     * Set once by the constructor and never replaced, because setWizard ignores its argument; it
     * supplies the previous page and the container whose buttons are refreshed.
     */
    AddAppWizard hostWizard = null;
    DialogLabel textLabel = null;
    JPanel textButtonPane = new JPanel();
    FixedHeightTextField pathText = null;
    DialogButton browseButton = null;
    /**
     * Null until createControl runs; browseForExecutable reads and writes the last application
     * directory through it.
     */
    ConfigPreferences preferences = null;
    FtDebug debug = new FtDebug("applicationConfigurationTool");

    AddExecutableAppPage(AddAppWizard wizard) {
        super("AddExecutableAppPage");
        hostWizard = wizard;
        // isPageComplete is overridden below and decides from the path text, not from this stored
        // flag.
        setPageComplete(true);
        if (OperatingSystem.isWindows()) {
            setTitle(Message.fmt("addexecutableapppage.title.windows"));
            setDescription(Message.fmt("addexecutableapppage.page_description.windows"));
        } else {
            setTitle(Message.fmt("addexecutableapppage.title.unix"));
            setDescription(Message.fmt("addexecutableapppage.page_description.unix"));
        }
    }

    public Container createControl(Container parent) {
        // Loaded here rather than in the constructor, so browsing before createControl would hit a
        // null field.
        preferences = ConfigPreferences.getConfigPreferences();

        JPanel pane = new JPanel();

        pathText = new FixedHeightTextField(40);
        textLabel = new DialogLabel(Message.fmt("addexecutableapppage.file"),
            Message.fmt("addexecutableapppage.file.mnemonic"), pathText);
        // Every caret change refreshes the wizard buttons, so Finish follows whether the field is
        // empty as the user types.
        MyCaretListener tl = new MyCaretListener();
        pathText.addCaretListener(tl);

        String mnemonic = Message.fmt("addexecutableapppage.browse.mnemonic");
        browseButton = new DialogButton(Message.fmt("addexecutableapppage.browse"), mnemonic);
        SymAction bl = new SymAction();
        browseButton.addActionListener(bl);

        // Field and button share one row with a fixed 5-pixel gap between them.
        textButtonPane.setLayout(new BoxLayout(textButtonPane, BoxLayout.X_AXIS));
        textButtonPane.add(pathText);
        textButtonPane.add(Box.createRigidArea(new Dimension(5, 0)));
        textButtonPane.add(browseButton);

        // Insets are top 15, left 10, bottom 5, right 5 pixels; the trailing vertical glue keeps
        // the label and row pinned to the top of the page.
        pane.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 5));
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(textLabel);
        pane.add(textButtonPane);
        pane.add(Box.createVerticalGlue());

        // Both children of the vertical box get left alignment so BoxLayout lines up their left
        // edges.
        textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        textButtonPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        return pane;
    }

    /**
     * Any failure while showing help is only logged as a warning, never passed to the caller.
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
     * Returning null makes this the last page of the wizard.
     */
    public IWizardPage getNextPage() {
        return null;
    }

    public IWizardPage getPreviousPage() {
        return hostWizard.selectAppKindPage;
    }

    /**
     * Does nothing; the wizard given to the constructor stays in use.
     */
    public void setWizard(IWizard newWizard) {}

    public IWizard getWizard() {
        return hostWizard;
    }

    /**
     * False before createControl has built the field; afterwards any non-empty text counts, so "
     * " (length 2) enables Finish even though performFinish may then reject it.
     */
    public boolean isPageComplete() {
        if (pathText == null)
            return false;
        return pathText.getText().length() > 0;
    }

    /**
     * Returns true only after the file has been added to the shared list; every rejection shows
     * the error dialog and returns false.
     */
    boolean performFinish() {
        File executableFile = new File(pathText.getText());

        // Missing paths and directories go straight to the error dialog without calling
        // validateApp.
        if ((executableFile.exists()) && (! executableFile.isDirectory())) {
            String state = Application.validateApp(executableFile.getParentFile(), executableFile.getName());
            // Any other classification, such as "java" or "html", is rejected on this page.
            if (state.equals("executable")) {
                ApplicationList list = new ApplicationList();
                list.add(new File[] {
                    executableFile
                });

                // The returned index selects the new row after the view is refilled from the
                // sorted file list; a negative index leaves the selection alone.
                int idx = AppConfigTool.instance.applist.add(list);
                AppConfigTool.instance.a_listOfApps.setListData(AppConfigTool.instance.applist.getFileListSorted());
                if (idx >= 0)
                    AppConfigTool.instance.a_listOfApps.setSelectedIndex(idx);
                return true;
            }
        }
        String errMsg[] = new String[1];
        errMsg[0] = Message.fmt("addexecutableapppage.err1");

        MessageDialog.show(AppConfigTool.instance, errMsg, Message.fmt("addexecutableapppage.err2"),
            1, 1, null, false);
        return false;
    }

    void browseForExecutable() {
        // The chooser opens in the directory saved by the last successful browse.
        MyFileChooser_a fc = new MyFileChooser_a(preferences.getLastAppDir());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Outside Windows the accept-all filter stays, so any file can be picked and performFinish
        // does the real check.
        if (OperatingSystem.isWindows()) {
            // remove the AcceptAll filter
            fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
            FileFilter executables = new MyFileFilter_a_exe();
            fc.setFileFilter(executables);
        }

        int returnVal = fc.showOpenDialog(AppConfigTool.instance);
        // Cancel leaves both the field and the saved directory unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            pathText.setText(selectedFile.getPath());
            hostWizard.getContainer().updateButtons();

            // save last directory browsed to
            preferences.setLastAppDir(selectedFile.getParent());
        }
    }

    public void aboutToDisplay() {
        // Needs createControl to have run, since pathText is null until then.
        pathText.requestFocus();
    }

    class SymAction implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == browseButton) {
                browseForExecutable();
            }
        }
    }

    class MyCaretListener implements CaretListener {

        public void caretUpdate(CaretEvent e) {
            hostWizard.getContainer().updateButtons();
        }
    }
}
