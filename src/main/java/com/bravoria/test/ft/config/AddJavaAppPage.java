/*
 * Presents the final wizard page for adding a Java application. The user types a path or picks a
 * file through a filtered dialog, and Finish accepts it only if validateApp reports "java". An
 * accepted file is merged into AppConfigTool.instance's application list, and the tool's list
 * widget is refreshed and moved to the new entry. createControl must run first, since it creates
 * pathText and loads preferences. Key releases and browse picks call updateButtons so the host
 * wizard re-checks canFinish.
 */
package com.bravoria.test.ft.config;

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
 * Implements a page that is a part of the "Add an existing Java application" wizard.
 * Allows the user to enter the path and name of a Java file to be added to
 * <code>AppConfigTool</code>. It performs the action (defined in <code>performFinish()</code>)
 * of adding the application specified by the user.
 *
 * It uses the <code>MyFileFilter_a</code> class to filter the files offered
 * in the "Browse for Application" dialog.
 */
public class AddJavaAppPage extends WizardPage {
	/**
	 * Fixed at construction; setWizard does nothing, so Back and button updates always use this
	 * wizard.
	 */
	AddAppWizard hostWizard = null;
	JLabel textLabel = null;
	/**
	 * Created with the page and filled with the field and button in createControl.
	 */
	JPanel textButtonPane = new JPanel();
	FixedHeightTextField pathText = null;
	JButton browseButton = null;
	/**
	 * Null until createControl; browseForApp reads and writes the last application directory
	 * through it.
	 */
	ConfigPreferences preferences = null;
	FtDebug debug = new FtDebug("applicationConfigurationTool");

	/**
	 * Constructs the wizard page.
	 * @param host The wizard that is hosting this page.
	 */
	AddJavaAppPage(AddAppWizard host) {
		super("AddJavaAppPage");
		hostWizard = host;
		// isPageComplete is overridden and ignores this stored flag, so only the path field
		// decides whether Finish is enabled.
		setPageComplete(true);
		setTitle(Message.fmt("addjavaapppage.title"));
		setDescription(Message.fmt("addjavaapppage.page_description"));
	}

	/**
	 * Overrides <code>WizardPage.createControl()</code> They create visual components for this page and returns
	 * a <code>Panel</code> holding its visual representation.
	 * @param parent The Container that parents the created components.
	 * @return A Container holding a visual representation of them.
	 * @see WizardPage#createControl(Container)
	 */
	public Container createControl(Container parent) {
		// Loaded here rather than in the constructor, so the preferences are read only when the
		// page is actually built.
		preferences = ConfigPreferences.getConfigPreferences();
		JPanel allComps = new JPanel();
		textLabel = new JLabel(Message.fmt("addjavaapp.path"));
		pathText  = new FixedHeightTextField(40);
		// Every key release prompts the wizard to re-evaluate its buttons, keeping Finish in step
		// with the field's contents.
		MyKeyListener aMyKeyListener = new MyKeyListener();
		pathText.addKeyListener(aMyKeyListener);
		browseButton = new JButton(Message.fmt("addjavaapp.browse"));
		SymAction aSymAction = new SymAction();
		browseButton.addActionListener(aSymAction);
		// The field and Browse button share one row with a 5-pixel gap; the label goes above, and
		// glue below keeps them at the top.
		textButtonPane.setLayout(new BoxLayout(textButtonPane, BoxLayout.X_AXIS));
		textButtonPane.add(pathText);
		textButtonPane.add(Box.createRigidArea(new Dimension(5, 0)));
		textButtonPane.add(browseButton);
		allComps.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 5));

		allComps.setLayout(new BoxLayout(allComps, BoxLayout.Y_AXIS));
		allComps.add(textLabel);
		allComps.add(textButtonPane);
		allComps.add(Box.createVerticalGlue());
		// Both children get the same left alignment so the Y-axis BoxLayout places them flush at
		// the left edge.
		textLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		textButtonPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		return allComps;
	}

	/**
	 * Launches the help content related to this page.
	 */
	public void performHelp(){
		// A failure to show help is only logged as a warning; the user sees no error.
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
		 * Released rather than pressed, because the field already holds the new character when
		 * this fires.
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
		// A null next page is what lets canFinish return true on this page.
		return null;
	}

	/**
	 * Retrieves the previous page in the wizard.
	 * @return the "Select Application Kind" wizard page within the "Add an existing
	 * application" wizard.
	 */
	public IWizardPage getPreviousPage() {
		// Back returns to the first selection page of the wizard.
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
		// Returns false before the controls exist. Afterwards any non-empty text counts as
		// complete, for example "a", without checking the file; performFinish does that.
		if (pathText == null) {
			return false;
		} else {
			return (pathText.getText().length() > 0);
		}
	}

	/**
	 * Adds the Java application to the application list of this tool.Assuming we are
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
		// A relative path resolves against the working directory. The file must exist, must not be
		// a directory, and validateApp must return "java", otherwise an error is shown and false
		// keeps the wizard open.
		File f = new File(pathText.getText());
		// Determine if file exists and is a Java application
		if (!f.exists() || f.isDirectory() || !Application.validateApp(f.getParentFile(),f.getName()).equals("java")) {
			success = false;
			JOptionPane.showMessageDialog(AppConfigTool.instance,
				Message.fmt("addjavaapp.err1"),
				Message.fmt("addjavaapp.err2"), JOptionPane.ERROR_MESSAGE);
		} else {
			// A one-element ApplicationList wraps the file so it can be merged into the tool's
			// list with the same add call used for larger lists.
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
				// Setting the list data swaps the JList model and clears its selection, so
				// selecting afterwards is required; a negative index selects nothing.
				AppConfigTool.instance.a_listOfApps.setSelectedIndex(index);
			}

		}
		// False only on the validation-failure branch.
		return success;
	}

	/**
	 * Verifies the path and name of a selected application. If the application file
	 * is of type <code>java</code>, <code>validateApp</code> returns
	 * <code>java</code>, then it is eligible to be added to the list of available
	 * applications and <code>pathText</code> is updated with the selection.
	 */
	void browseForApp() {
		// FileDialog is always modal, so show returns only after the user chooses or cancels.
		FileDialog fd = new FileDialog(getParentFrame(), Message.fmt("addjavaapppage.filedialog.title"), FileDialog.LOAD);
		fd.setDirectory(preferences.getLastAppDir());
		// Unlike the executable page, the filter is applied on every platform.
		fd.setFilenameFilter(new MyFileFilter_a());
		fd.show();
		String f = fd.getFile();
		// A cancelled dialog yields a null file name and leaves the page unchanged.
		if (f == null) {
			return;
		}
		String dir = fd.getDirectory();
		// Validation happens on every platform here, so a file that validateApp does not report as
		// "java" is never put into the field through browsing.
		String exeExists = Application.validateApp(new File(dir),f);
		if (!exeExists.equals("java")) {
			JOptionPane.showMessageDialog(
				getControl(),
				Message.fmt("addjavaapppage.not_java_application.msg",f),
				Message.fmt("addjavaapppage.not_java_application.title"),
				JOptionPane.ERROR_MESSAGE);
		} else {
			File jarf = new File(dir, f);
			// The full path from directory plus name goes into the field, the same text
			// performFinish re-checks.
			pathText.setText(jarf.getPath());
			// Needed because setText fires no key events to trigger the listener.
			hostWizard.getContainer().updateButtons();
			// Remembered only for accepted picks, so the next dialog opens where a valid
			// application was found.
			preferences.setLastAppDir(dir);
		}
	}

	/**
	 * Gives the pathText field the keyboard focus when the page is displayed.
	 */
	public void aboutToDisplay() {
		// Requires createControl to have run, since pathText is null before then.
		pathText.requestFocus();
	}


	/**
	 * Invokes the <code>browseForApp()</code> method if the widget being processed by
	 * <code>actionPerformed()</code> method was the browseButton.
  	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			// Events from any source other than the Browse button are ignored.
			if (object == browseButton)
				browseForApp();
		}
	}
}
