/*
 * Presents the final wizard page for adding a local HTML page. The user types a path or picks a
 * file through a dialog filtered by MyFileFilter_a_html, and Finish accepts it only if validateApp
 * reports "html". An accepted file is merged into AppConfigTool.instance's application list, and
 * the tool's list widget shows and selects it. This page has no help handler and no debug channel.
 * Its Back target is selectHtmlAppKindPage, not the first selection page.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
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
 * Implements a page that is a part of the "Add an existing HTML application" wizard.
 * Allows the user to enter the path and name of an .html file to be added to
 * <code>AppConfigTool</code>. It performs the action (defined in <code>performFinish()</code>)
 * of adding the application specified by the user.
 *
 * It uses the <code>MyFileFilter_a_html</code> class to filter the files offered
 * in the "Browse for Page" dialog.
 */
public class AddLocalHtmlAppPage extends WizardPage {
	/**
	 * Set in the constructor and never replaced, since setWizard is a no-op.
	 */
	AddAppWizard hostWizard = null;
	JLabel textLabel = null;
	/**
	 * An empty panel until createControl adds the field and button.
	 */
	JPanel textButtonPane = new JPanel();
	FixedHeightTextField pathText = null;
	JButton browseButton = null;
	/**
	 * Null until createControl, which must run before browseForPage.
	 */
	ConfigPreferences preferences = null;

	/**
	 * Constructs the wizard page.
	 * @param host The wizard that is hosting this page.
	 */
	AddLocalHtmlAppPage(AddAppWizard host) {
		super("AddLocalHtmlAppPage");
		hostWizard = host;
		// The stored flag has no effect on Finish, because isPageComplete is overridden to test
		// the path text.
		setPageComplete(true);
		setTitle(Message.fmt("addlocalhtmlapppage.title"));
		setDescription(Message.fmt("addlocalhtmlapppage.page_description"));
	}

	/**
	 * Overrides <code>WizardPage.createControl()</code> They create visual components for this page and returns
	 * a <code>Panel</code> holding its visual representation.
	 * @param parent The Container that parents the created components.
	 * @return A Container holding a visual representation of them.
	 * @see WizardPage#createControl(Container)
	 */
	public Container createControl(Container parent) {
		// Read when the controls are built, so opening the wizard without showing this page never
		// loads them.
		preferences = ConfigPreferences.getConfigPreferences();
		JPanel allComps = new JPanel();
		textLabel = new JLabel(Message.fmt("addlocalhtmlapp.path"));
		pathText  = new FixedHeightTextField(40);
		MyKeyListener aMyKeyListener = new MyKeyListener();
		pathText.addKeyListener(aMyKeyListener);
		browseButton = new JButton(Message.fmt("addlocalhtmlapp.browse"));
		SymAction aSymAction = new SymAction();
		browseButton.addActionListener(aSymAction);
		// A 40-column field, a 5-pixel gap and the Browse button form one row; the label sits
		// above it, and vertical glue pushes everything to the top.
		textButtonPane.setLayout(new BoxLayout(textButtonPane, BoxLayout.X_AXIS));
		textButtonPane.add(pathText);
		textButtonPane.add(Box.createRigidArea(new Dimension(5, 0)));
		textButtonPane.add(browseButton);
		allComps.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 5));

		allComps.setLayout(new BoxLayout(allComps, BoxLayout.Y_AXIS));
		allComps.add(textLabel);
		allComps.add(textButtonPane);
		allComps.add(Box.createVerticalGlue());
		// Matching left alignments keep the label and the row flush at the left in the Y-axis
		// BoxLayout.
		textLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		textButtonPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		return allComps;
	}

	/**
	 * Updates the wizard buttons whenever a key is released in the
	 * JTextField component, so the page complete status is re-evaluated.
	 */
	class MyKeyListener implements KeyListener {
		public void keyPressed(KeyEvent ke) {
		}
		/**
		 * On release the field already contains the new text, so the re-evaluated Finish state
		 * matches what is shown.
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
		// No next page makes this a finishing page for canFinish.
		return null;
	}

	/**
	 * Retrieves the previous page in the wizard.
	 * @return the "Select Web Application Kind" wizard page within the "Add an existing
	 * HTML application" wizard.
	 */
	public IWizardPage getPreviousPage() {
		// Back goes to the HTML kind selection page, the page that leads here.
		return hostWizard.selectHtmlAppKindPage;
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
		// False until the controls exist; afterwards a single character, such as "x", is enough,
		// and the actual file check is left to performFinish.
		if (pathText == null) {
			return false;
		} else {
			return (pathText.getText().length() > 0);
		}
	}

	/**
	 * Adds the HTML application to the application list of this tool.Assuming we are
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
		// Relative paths resolve against the working directory. A missing file, a directory, or a
		// validateApp result other than "html" shows an error and returns false.
		File f = new File(pathText.getText());
		// Determine if file exists and is an HTML page
		if (!f.exists() || f.isDirectory() || !Application.validateApp(f.getParentFile(),f.getName()).equals("html")) {
			success = false;
			// The error uses the addhtmlapp message keys and is parented to the main tool panel.
			JOptionPane.showMessageDialog(AppConfigTool.instance,
				Message.fmt("addhtmlapp.err1"),
				Message.fmt("addhtmlapp.err2"), JOptionPane.ERROR_MESSAGE);
		} else {
			// The file goes into a one-element ApplicationList, which is then merged into the
			// tool-wide list.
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
				// setListData installs a new model and clears the selection, so the new entry is
				// selected only after the list is refreshed; a negative index leaves it
				// unselected.
				AppConfigTool.instance.a_listOfApps.setSelectedIndex(index);
			}

		}
		// True unless validation failed.
		return success;
	}

	/**
	 * Verifies the path and name of a .html file. If the file is of type <code>html</code>,
	 * <code>validateApp()</code> returns <code>html</code>, then it is eligible to be added
	 * to the list of available applications and <code>pathText</code> is updated with the
	 * selection.
	 */
	void browseForPage() {
		// The modal FileDialog blocks inside show until the user picks or cancels.
		FileDialog fd = new FileDialog(getParentFrame(), Message.fmt("addlocalhtmlapppage.filedialog.title"), FileDialog.LOAD);
		fd.setDirectory(preferences.getLastAppDir());
		// The HTML filter is applied on every platform.
		fd.setFilenameFilter(new MyFileFilter_a_html());
		fd.show();
		String f = fd.getFile();
		// Null means the dialog was cancelled, so the field and preferences stay untouched.
		if (f == null) {
			return;
		}
		String dir = fd.getDirectory();
		// The file must be reported as "html" before it is placed in the field.
		String exeExists = Application.validateApp(new File(dir), f);
		if (!exeExists.equals("html")) {
			JOptionPane.showMessageDialog(
				getControl(),
				Message.fmt("addlocalhtmlapppage.not_html_application.msg",f),
				Message.fmt("addlocalhtmlapppage.not_html_application.title"),
				JOptionPane.ERROR_MESSAGE);
		} else {
			File jarf = new File(dir, f);
			// Directory plus name form the full path that performFinish later re-validates.
			pathText.setText(jarf.getPath());
			// A programmatic setText fires no key events, so the buttons are refreshed explicitly.
			hostWizard.getContainer().updateButtons();
			// Only an accepted page updates the remembered directory.
			preferences.setLastAppDir(dir);
		}
	}

	/**
	 * Gives the pathText field the keyboard focus when the page is displayed.
	 */
	public void aboutToDisplay() {
		// Depends on createControl having created pathText.
		pathText.requestFocus();
	}


	/**
	 * Invokes the <code>browseForPage()</code> method if the widget being processed by
	 * <code>actionPerformed()</code> method was the browseButton.
  	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			// Only the Browse button triggers browsing; other sources are ignored.
			if (object == browseButton)
				browseForPage();
		}
	}
}
