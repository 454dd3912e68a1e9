/*
 * Presents the final wizard page for adding an executable. The user types a path or picks one
 * through a file dialog; Finish checks it and merges it into AppConfigTool.instance's application
 * list, then refreshes and selects the entry in that tool's list widget. createControl builds
 * pathText and loads preferences, so it must run before aboutToDisplay, browsing or performFinish
 * can work. Both typing and browsing call updateButtons so the host wizard re-runs canFinish
 * against isPageComplete. Browsing validates only on Windows, but performFinish always requires
 * validateApp to report "executable".
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implements a page that is a part of the "Add an existing application" wizard.
 * Allows the user to enter the path and name of an executable file to be added to
 * <code>AppConfigTool</code>. It performs the action (defined in <code>performFinish()</code>)
 * of adding the application specified by the user.
 */
public class AddExecutableAppPage extends WizardPage {
	/**
	 * Set once in the constructor; setWizard ignores changes, so navigation and button updates
	 * always go to this wizard.
	 */
	AddAppWizard hostWizard = null;
	JLabel textLabel = null;
	/**
	 * Created with the page but filled only in createControl.
	 */
	JPanel textButtonPane = new JPanel();
	FixedHeightTextField pathText = null;
	JButton browseButton = null;
	/**
	 * Loaded in createControl and used by browsing to remember the last directory.
	 */
	ConfigPreferences preferences = null;
	/**
	 * Problems such as help failing to open are logged through this channel instead of being shown
	 * to the user.
	 */
	FtDebug debug = new FtDebug("applicationConfigurationTool");



	/**
	 * Constructs the wizard page.
	 * @param host The wizard that is hosting this page.
	 */
	AddExecutableAppPage(AddAppWizard host) {
		super("AddExecutableAppPage");
		hostWizard = host;
		// isPageComplete is overridden below and looks only at the path field, so this flag does
		// not decide whether Finish is enabled.
		setPageComplete(true);

		// Only the description key differs between Windows and other systems; both branches use
		// the same title key.
		if( OperatingSystem.isWindows() ) {
			setTitle(Message.fmt("addexecutableapppage.title.windows"));
			setDescription(Message.fmt("addexecutableapppage.page_description.windows"));
		}
		else {
			setTitle(Message.fmt("addexecutableapppage.title.windows"));
			setDescription(Message.fmt("addexecutableapppage.page_description.unix"));
		}

	}

	/**
	 * Overrides <code>WizardPage.createControl()</code> They create visual components for this page and returns
	 * a <code>Panel</code> holding its visual representation.
	 * @param parent The Container that parents the created components.
	 * @return A Container holding a visual representation of them.
	 * @see WizardPage#createControl(Container)
	 */
	public Container createControl(Container parent) {
		// Preferences are fetched when the controls are built, not at construction, so they are
		// null until then.
		preferences = ConfigPreferences.getConfigPreferences();
		JPanel allComps = new JPanel();
		textLabel = new JLabel(Message.fmt("addexecutableapp.file"));
		// The text field is 40 columns wide.
		pathText  = new FixedHeightTextField(40);
		MyKeyListener aMyKeyListener = new MyKeyListener();
		pathText.addKeyListener(aMyKeyListener);
		browseButton = new JButton(Message.fmt("addexecutableapp.browse"));
		SymAction aSymAction = new SymAction();
		browseButton.addActionListener(aSymAction);
		// Lays out the field, a 5-pixel gap and the Browse button in one row, and that row sits
		// under the label; the vertical glue pushes both to the top of the page.
		textButtonPane.setLayout(new BoxLayout(textButtonPane, BoxLayout.X_AXIS));
		textButtonPane.add(pathText);
		textButtonPane.add(Box.createRigidArea(new Dimension(5, 0)));
		textButtonPane.add(browseButton);
		// The border insets are top 15, left 10, bottom 5 and right 5 pixels.
		allComps.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 5));

		allComps.setLayout(new BoxLayout(allComps, BoxLayout.Y_AXIS));
		allComps.add(textLabel);
		allComps.add(textButtonPane);
		allComps.add(Box.createVerticalGlue());
		// BoxLayout along Y lines up children by their alignment, so both get LEFT_ALIGNMENT to
		// sit flush at the left edge instead of being offset from each other.
		textLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		textButtonPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		return allComps;
	}

	/**
	 * Launches the help content related to this page.
	 */
	public void performHelp(){
		// Any failure to open help is written as a debug warning and otherwise ignored, so the
		// page stays usable.
		try {
			// Throws exception if fails to get help
			UiUtil.showHelp("AddAppDB.htm");
		} catch (Exception ex){
			debug.warning(ex.toString());
		}
	}

	/**
	 * Updates the wizard buttons whenever a key is released in the
	 * JTextField component, so the page complete status is re-evaluated.
	 */
	class MyKeyListener implements KeyListener {
		public void keyPressed(KeyEvent ke) {
		}
		/**
		 * keyReleased is used because by then the typed character is already in the field, so
		 * isPageComplete sees the new text.
		 */
		public void keyReleased(KeyEvent ke) {
			hostWizard.getContainer().updateButtons();
		}
		public void keyTyped(KeyEvent ke) {
		}
	}

	/**
	 * Retrieves the next page in the wizard.  There isn't a next page, we're the last.
	 * @return <code>null</code>.  There isn't a next page.
	 */
	public IWizardPage getNextPage() {
		// Returning null makes this a last page, which is one of the two conditions
		// AddAppWizard.canFinish checks.
		return null;
	}

	/**
	 * Retrieves the previous page in the wizard.
	 * @return the "Select Application Kind" wizard page within the "Add an existing
	 * application" wizard.
	 */
	public IWizardPage getPreviousPage() {
		// Back always returns to the application-kind selection page, never to an HTML page.
		return hostWizard.selectAppKindPage;
	}

	/**
	 * Sets the wizard of this page. Does nothing; the hosting wizard is fixed.
	 * @param newWizard The wizard that is hosting this page.
	 */
	public void setWizard(IWizard newWizard) {
	}

	/**
	 * Retrieves the wizard.
	 * @return <code>Wizard</code> The wizard that is hosting this page.
	 */
	public IWizard getWizard() {
		return hostWizard;
	}

	/**
	 * Overrides <code>IWizardPage.isPageComplete()</code> returning <code>true</code> when
	 * there is text in the pathText JTextField.
	 * When <code>isPageComplete()</code> returns <code>true</code>, the Wizard will enable
	 * the "Finish" button.
	 * @return <code>true</code> if the path field contains text, <code>false</code> otherwise.
	 * @see com.bravoria.test.ft.ui.wizarddialog.IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Before createControl there is no field, so the page is incomplete. After it, only the
		// length counts: "" gives false and "x" gives true without touching the file system;
		// performFinish does the real check.
		if (pathText == null) {
			return false;
		} else {
			return (pathText.getText().length() > 0);
		}
	}

	/**
	 * Adds the executable application to the application list of this tool.Assuming we are
	 * called by the container as a way for this page to execute the "Finish" button, we
	 * return <code>true</code> so that the Wizard will "finish" the job of adding this
	 * application and then close itself.
	 * @return <code>true</code> the application was added successfully and the wizard can
	 * 		safely close,<code>false</code> the wizard cannot complete and adding the
	 * 		application was not successful, the user may try again via this wizard.
	 * @see com.bravoria.test.ft.ui.wizarddialog.Wizard#performFinish()
	 */
	boolean performFinish() {
		boolean success = true;
		// A relative path typed by the user resolves against the working directory. The check that
		// follows short-circuits: a missing file, a directory, or a validateApp result other than
		// "executable" shows an error and returns false, which keeps the wizard open for another
		// try.
		File f = new File(pathText.getText());
		// Determine if file exists and is executable
		if (!f.exists() || f.isDirectory() || !Application.validateApp(f.getParentFile(),f.getName()).equals("executable")) {
			success = false;
			// The error dialog is parented to the main tool panel rather than to this page.
			JOptionPane.showMessageDialog(AppConfigTool.instance,
				Message.fmt("addexecutableapp.err1"),
				Message.fmt("addexecutableapp.err2"), JOptionPane.ERROR_MESSAGE);
		} else {
			// The file is wrapped in a fresh one-element ApplicationList, which is then merged
			// into the tool's list; the index that merge returns is used for selection below.
			ApplicationList addedApps = new ApplicationList();
			File[] aflm = new File[1];
			aflm[0] = f;
			addedApps.add(aflm);

			// Add the application list to the list of applications, capture the index
			int index = AppConfigTool.instance.applist.add(addedApps);

			// Set the application list data in the AppConfigTool object
			AppConfigTool.instance.a_listOfApps.setListData(AppConfigTool.instance.applist.getFileListSorted());

			// Set the SelectedIndex in the AppConfig object (must be > -1)
			if (index >= 0) {
				// JList.setListData replaces the model, which clears the selection, so the
				// selection is set only after the new data is in place; a negative index leaves
				// nothing selected.
				AppConfigTool.instance.a_listOfApps.setSelectedIndex(index);
			}

		}
		// Returns true only on the branch that added the application.
		return success;
	}

	/**
	 * Verifies the path and name of a selected application. If the application file
	 * is of type <code>executable</code>, <code>validateApp</code> returns
	 * <code>executable</code>, then it is eligible to be added to the list of
	 * available applications and <code>pathText</code> is updated with the selection.
	 * The check is only made on Windows.
	 */
	void browseForExecutable() {
		// FileDialog is modal, so show blocks until the user picks a file or cancels.
		FileDialog fd = new FileDialog(getParentFrame(), Message.fmt("addexecutableapppage.filedialog.title"), FileDialog.LOAD);
		// The dialog starts in the directory remembered from the last accepted pick.
		fd.setDirectory(preferences.getLastAppDir());
		if (OperatingSystem.isWindows()) {
			// The filename filter is set only on Windows; other systems list every file.
			fd.setFilenameFilter(new MyFileFilter_a_exe());
		}
		fd.show();
		// getFile returns null when the dialog is cancelled, and nothing changes in that case.
		String f = fd.getFile();
		if (f == null) {
			return;
		}
		String dir = fd.getDirectory();
		// This defaults to the accepted result, so outside Windows any chosen file passes this
		// check and is rejected only later by performFinish if validateApp disagrees.
		String exeExists = "executable";
		if (OperatingSystem.isWindows()) {
			exeExists = Application.validateApp(new File(dir), f);
		}
		if (!exeExists.equals("executable")) {
			JOptionPane.showMessageDialog(
				getControl(),
				Message.fmt("addexecutableapppage.not_executable.msg",f),
				Message.fmt("addexecutableapppage.not_java_application.title"),
				JOptionPane.ERROR_MESSAGE);
		} else {
			// The directory and name are joined into a full path for the field, so browsing and
			// typing both end in the same text that performFinish reads.
			File jarf = new File(dir, f);
			pathText.setText(jarf.getPath());
			// setText raises no key events, so the buttons are refreshed here to enable Finish.
			hostWizard.getContainer().updateButtons();
			// The directory is remembered only after an accepted pick, so a rejected file does not
			// move the next dialog's starting point.
			preferences.setLastAppDir(dir);
		}
	}

	/**
	 * Gives the pathText field the keyboard focus when the page is displayed.
	 */
	public void aboutToDisplay() {
		// Fails if called before createControl, because pathText is still null then.
		pathText.requestFocus();
	}


	/**
	 * Invokes the <code>browseForExecutable()</code> method if the widget being processed by
	 * <code>actionPerformed()</code> method was the browseButton.
  	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only Browse button events are handled, matched by source identity; other sources are
			// ignored.
			Object object = event.getSource();
			if (object == browseButton)
				browseForExecutable();
		}
	}
}
