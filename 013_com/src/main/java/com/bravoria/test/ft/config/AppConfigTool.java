/*
 * Edits the list of applications held by the current configuration. A sorted name list sits on the
 * left, a details form on the right whose rows depend on the application kind, and buttons for
 * add, remove, run, ok, cancel, apply, font and help. One of three static entry points creates a
 * frame or modal dialog for this panel, and the panel records itself in the static instance and w
 * fields. Selecting a name calls build_a_details, which first writes the previous application's
 * fields back through save_adetails and then refills the form. Caret listeners mark the state
 * dirty and colour unresolved paths red. The flags needToSave, checkNeedToSave and displayClosed
 * steer applicationExit, which may prompt to store, disposes the window and sets done for the
 * waiting entry points.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.script.RunException;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.IDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.jfc.FontChooser;
import com.bravoria.test.ft.ui.jfc.FontPreferences;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.ConfigReadException;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements IDisplay so a DisplayStatusManager can query, activate and close it, and
 * WindowListener so close events from its frame or dialog reach applicationExit. The constructor
 * is the only place the UI is built. If the user declines to continue it returns early with done
 * set to true.
 */
public class AppConfigTool extends JPanel implements IDisplay, WindowListener {

	/**
	 * Used as the key for the stored window preferences, as the name removed from
	 * DisplayStatusManager, and as the value getFileName returns.
	 */
	final public static String NAME = "AppConfigTool";

	// Constants used for referencing the window size and position properties
	final static String FRAME_X = "fX";
	final static String FRAME_Y = "fY";
	/**
	 * Frame and dialog positions are stored under separate keys, so opening the tool one way does
	 * not move it when it is later opened the other way. WIDTH and HEIGHT are shared by both.
	 */
	final static String DIALOG_X = "dX";
	final static String DIALOG_Y = "dY";
	final static String WIDTH = "w";
	final static String HEIGHT = "h";

	// How the tool was opened: from the command line, as a top level window, or as a dialog.
	// The selection is made at invocation (see the main(...) and open(...) calls).
	final static int COMMAND_LINE_TYPE 		= 0;
	/**
	 * The entry points assign type only after construction succeeds. applicationExit compares it
	 * with these values to decide whether to dispose the frame or the dialog.
	 */
	final static int TOP_LEVEL_WINDOW_TYPE 	= 1;
	final static int DIALOG_TYPE 			= 2;

	// Miscellaneous constants
	final static int ONE_BAR = 2;
	/**
	 * BUTTON_SPACER_X + BUTTON_SPACER_Y gives the 15 pixel struts placed between the list and the
	 * right pane and between the details form and its buttons.
	 */
	final static int BUTTON_SPACER_X = 10;
	final static int BUTTON_SPACER_Y = 5;
	final static int TEXTFIELD_SIZE = 40;
	/**
	 * Width in pixels that FixedWidthScrollPane reports for its minimum, preferred and maximum
	 * size, so the list column never grows or shrinks.
	 */
	final static int LIST_WIDTH = 140;

	// DEBUG variables
	static FtDebug debug = new FtDebug("applicationConfigurationTool");

	// Our top level callback reference and the AUT name that we received
	public static AppConfigTool instance = null;
	/**
	 * Static and replaced on every construction. ok and cancel close the tool by dispatching
	 * WINDOW_CLOSING to it, and its bounds are read and written for the stored size and position.
	 */
	public static Window w = null;	// This is our parent Window reference
	static int type;
	static AppConfigToolFrame appConfigToolFrame = null;
	static AppConfigToolDialog appConfigToolDialog = null;
	/**
	 * Set by every entry point before the window is created, and read once by the constructor to
	 * choose the initial selection.
	 */
	static String initialName = null;	// App name to highlight upon display (if any)

	// High level control
	private Configuration configuration = null;
	/**
	 * Looked up by name in the selection and caret listeners and in save_adetails. After a
	 * successful apply it is fetched again from configuration.
	 */
	public ApplicationList applist = null;
	private String titleBarText = Message.fmt("appconfigtool.titlebar_text");
	private String bannerTitle = Message.fmt("appconfigtool.banner_title");
	private String bannerDescription = Message.fmt("appconfigtool.banner_description");
	private ImageIcon bannerIcon = null;
	/**
	 * Static and polled every 100 ms by main and by open(String, boolean). It becomes true when
	 * the constructor stops early or when applicationExit runs for the first time.
	 */
	public static volatile boolean done = false;

	ConfigPreferences preferences = null;

	// <=================================================================================>
	// Top level AWT
	// <=================================================================================>

	// Banner
	private JPanel bannerPane = null;

	// Layout (this panel, vertical box)
	//	bannerPane
	//	mainPanel
	//		appPanel
	//			leftSubpanel
	//				appsLabel
	//				appsScrollPane
	//					a_listOfApps
	//			rightPanel
	//				detailsLabel
	//				(horizontal box)
	//					detailsPanel
	//					rightSubpanel
	//						addButton, removeButton, runButton
	//	buttonPanel
	//		ok, cancel, apply, changeFont, help

	// Top level left
	private JLabel appsLabel = null;					// APPLICATIONS:
	private JScrollPane appsScrollPane = null;
	/**
	 * Shows the names from applist.getFileListSorted(). Its selection decides which application
	 * the details form edits.
	 */
	public JList a_listOfApps = null;

	// Top level right (AppDetails)
	private JLabel detailsLabel = null;
	private JPanel detailsPanel = null;

	// Top level right (ButtonPanel)
	private JButton addButton = null;
	private JButton removeButton = null;
	private JButton runButton = null;

	// Top level components
	private JPanel leftSubpanel = new JPanel();
	private JPanel rightPanel = new JPanel();
	private JPanel rightSubpanel = new JPanel();
	private JPanel appPanel = new JPanel();

	// Top level peripherals
	private JButton okButton = null;
	private JButton applyButton = null;
	private JButton cancelButton = null;
	private JButton changeFontButton = null;
	private JButton helpButton = null;
	/**
	 * A FixedHeightPanel never grows taller than its preferred height, so the vertical BoxLayout
	 * gives any spare height to mainPanel instead of the button row.
	 */
	private JPanel buttonPanel = new FixedHeightPanel(this);	// ok/cancel/apply buttons
	private JPanel mainPanel = new JPanel();	// contains left/right portion

	// <=================================================================================>
	// Application Panel AWT (ie details)
	// <=================================================================================>

	private Application currentApp = null;

	private JLabel adetails_nameLabel =		new JLabel(Message.fmt("adetails.name"));						// name
	private JTextField adetails_name = 		new JTextField(TEXTFIELD_SIZE);
	private JLabel adetails_kindLabel =		new JLabel(Message.fmt("adetails.label1"));	// kind
	/**
	 * The constructor makes this field read-only, but save_adetails still compares its text and
	 * writes it back.
	 */
	private JTextField adetails_kind = 		new JTextField(TEXTFIELD_SIZE);				// this one will (effectively) be uneditable
	/**
	 * build_a_details sets the texts of these three labels according to the kind. For html
	 * applications the jvm field holds the browser.
	 */
	private JLabel adetails_pathLabel =		new JLabel("");								// Executable/Document/Backend (context sensitive)
	private JTextField adetails_path = 		new JTextField(TEXTFIELD_SIZE);
	private JLabel adetails_commandLabel =	new JLabel("");								// command (executable/java)
	private JTextField adetails_command =	new JTextField(TEXTFIELD_SIZE);
	private JLabel adetails_jvmLabel =		new JLabel("");								// JVM (java), browser (html)
	private JTextField adetails_jvm =		new JTextField(TEXTFIELD_SIZE);

	private JLabel adetails_classpathLabel=	new JLabel(Message.fmt("adetails.label5"));	// classpath
	private JTextField adetails_classpath =	new JTextField(TEXTFIELD_SIZE);
	private JLabel adetails_argsLabel=		new JLabel(Message.fmt("adetails.label6"));	// args
	private JTextField adetails_args =		new JTextField(TEXTFIELD_SIZE);
	private JLabel adetails_workingDirLabel= new JLabel(Message.fmt("adetails.label7"));// workingDir
	private JTextField adetails_workingDir = new JTextField(TEXTFIELD_SIZE);

	// <=================================================================================>
	// General Application Tab Variables
	// <=================================================================================>

	private String addString = Message.fmt("appconfigtool.add");
	private String removeString = Message.fmt("appconfigtool.remove");
	private String runString = Message.fmt("appconfigtool.run");
	private boolean needToSave = false;	// do we need to save?
	/**
	 * ok, cancel, kill and close(false) clear this flag, so they close without a prompt. The first
	 * applicationExit that runs with it still true, as from the window's own close control or
	 * close(true), clears it after the save step.
	 */
	private boolean checkNeedToSave = true;	// check if we need to save on the applicationExit method
	/**
	 * Lets applicationExit dispose the window and set done only on its first call. Later calls,
	 * such as the windowClosed that follows the dispose, still unregister and may save, but they
	 * close nothing.
	 */
	private boolean displayClosed = false;	// set to true upon a closing event and we make a call to applicationExit
	private WindowUIPreferences uiPreferences = null;	// Persistent store of info
	/**
	 * Both windowClosing and windowClosed call saveSizeAndLocation. This flag makes the bounds
	 * written only once, while the window still holds them.
	 */
	private boolean uiPreferencesSaved = false;			// have we already saved the window size and location

	/**
	 * A single instance is shared by all eight detail fields, so build_a_details can detach it and
	 * attach it again as a whole.
	 */
	private AppCaretListener appCaretListener;

	// <=================================================================================>
	// Special Drivers/Methods
	// <=================================================================================>



    class ButtonListener implements ActionListener {
        public ButtonListener() { }
        /**
         * The button is identified by comparing the action command with the localized button
         * labels. Each button's text must therefore equal the message used in its test here, or
         * the click does nothing.
         */
        public void actionPerformed(ActionEvent ae) {
            if (ae.getActionCommand().equals(addString)) {
                // add
                AddAppWizard aawizard = new AddAppWizard();
		WizardDialog wizard = null;
		// The wizard is owned by whichever window exists, with the frame tried first. If neither
		// exists no wizard appears, but the state is still marked dirty below.
		if(AppConfigToolFrame.f != null) {
			wizard = new WizardDialog(AppConfigToolFrame.f, aawizard);
		} else if(AppConfigToolDialog.d != null) {
			wizard = new WizardDialog(AppConfigToolDialog.d, aawizard);
		}

		if(wizard != null) {
			wizard.setResizable(false);
			wizard.setModal(true);
			UiUtil.setLocationCascade(wizard);
			wizard.setVisible(true);
		}

                // The state is marked dirty and apply is enabled after the wizard closes, whether
                // or not an application was added.
                needToSave = true;
                applyButton.setEnabled(true);

            } else if (ae.getActionCommand().equals(runString)) {
                // run
                try {
                    // The application started is built from the current form text rather than from
                    // currentApp, so unsaved edits take effect in the run.
                    ScriptUtilities.startApp(createApplication());
                } catch (RunException e) {
                    String[] errors =
                    {
                        Message.fmt("appconfigtool.runproblem"),
                        Message.fmt("appconfigtool.runproblem.details", adetails_name.getText(), adetails_args.getText(), e.toString())
                    };
                    // The details line shows the name, the arguments and the exception text from
                    // the form, so the user can see what was passed.
                    MessageDialog.show(AppConfigTool.instance, errors, Message.fmt("appconfigtool.runproblem.title"), 1, 1, null, true);
                }
            } else if (ae.getActionCommand().equals(removeString)) {

                // We need to get an array of all selected values
                Object[] validApps = (Object[]) a_listOfApps.getSelectedValues();

                // Every selected name is mapped to its index again just before its removal,
                // because each removal can shift the positions of the entries after it.
                for(int i = 0; i < validApps.length; i++) {
                    // remove
                    int selectedApp = (int) applist.getIndexOfApplication((String)validApps[i]);
                    applist.remove(selectedApp);
                }

                // Refresh the list display
                a_listOfApps.setListData(applist.getFileListSorted());
                // Loading the new list data and selecting the first entry makes the selection
                // listener rebuild the details. If the list is now empty, nothing is selected and
                // remove and run stay disabled.
                if(applist.length() > 0) {
                    a_listOfApps.setSelectedIndex(0);
                }

                needToSave = true;
                applyButton.setEnabled(true);

            } else if (ae.getActionCommand().equals(Message.fmt("appconfigtool.ok"))) {
                // ok

                // capture any details changes
                if (currentApp != null) {
                    // The form is written back before the store so that pending edits are
                    // included. save_adetails may also raise needToSave here.
                    save_adetails(currentApp);
                }

                if (needToSave) {
                    try {
                        ConfigurationManager.storeCurrentConfig();
                    } catch (ConfigReadException e) {
                        JOptionPane.showMessageDialog(AppConfigTool.instance, e.getMessage(),
                                Message.fmt("appconfigtool.store_error_title"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                needToSave = false;
                // The form is saved and stored, so applicationExit must not save it again or ask.
                // Closing through WINDOW_CLOSING sends ok through the same windowClosing path as
                // the window's own close control.
                checkNeedToSave = false;
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));

            } else if (ae.getActionCommand().equals(Message.fmt("appconfigtool.cancel"))) {
                // cancel
                ConfigurationManager.flushCurrentConfig();
                // The configuration was just flushed, so applicationExit must not write the form
                // into it or ask to save.
                checkNeedToSave = false;
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));

            } else if (ae.getActionCommand().equals(Message.fmt("appconfigtool.apply"))) {
                // apply

                // capture any details changes
                if (currentApp != null) {
                    save_adetails(currentApp);

                    // Refresh the list so that it reflects any change to the application name
                    String selectedName = currentApp.getName();		// The application shown in the details
                    // The list is loaded again so that a renamed application shows under its new
                    // name. The application shown before the reload is selected again by name.
                    a_listOfApps.setListData(applist.getFileListSorted());
                    a_listOfApps.setSelectedValue(selectedName, true);
                }

                if (needToSave) {
                    try {
                        ConfigurationManager.storeCurrentConfig();
                        // After the store succeeds, the application list is fetched again from
                        // configuration so that later name lookups use the stored list.
                        applist = configuration.getApplicationList();
                    } catch (ConfigReadException e) {
                        JOptionPane.showMessageDialog(AppConfigTool.instance, e.getMessage(),
                                Message.fmt("appconfigtool.store_error_title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                needToSave = false;
                // Apply stays disabled until an edit, an add or a remove enables it again.
                applyButton.setEnabled(false);

            } else if (ae.getActionCommand().equals(Message.fmt("appconfigtool.change_font"))) {
                // change_font
                FontChooser fc;
                // FontChooser needs an owner of the right type. The entry points create w only as
                // a Frame or a Dialog.
                if (w instanceof Dialog) {
                    fc = new FontChooser((Dialog)w);
                }
                else {
                    fc = new FontChooser((Frame)w);
                }
                UiUtil.setLocationCascade(fc);
                fc.setVisible(true);
                // Only a confirmed choice is applied: the font preferences are read back and
                // passed to UiUtil.setFontAll.
                if(fc.getResult()) {
                    // Set preferences and apply to everything
                    FontPreferences prefs = FontPreferences.getFontPreferences();
                    UiUtil.setFontAll(prefs.getName(), prefs.getStyle(), prefs.getSize());
                }

            } else if (ae.getActionCommand().equals(Message.fmt("appconfigtool.help"))) {
                // help
                try {
                    // If help cannot be shown, the failure is only logged and the tool keeps
                    // running.
                    UiUtil.showHelp("AppsTabDB.htm");
                } catch (Exception e1) {
                    debug.warning(e1.toString());
                }
            }
        }

        /**
         * Copies the fields that belong to the kind in the form. The jvm field becomes the browser
         * for html. Any other kind gets only name, kind, path and command.
         */
        private Application createApplication() {
            Application app = new Application(adetails_name.getText());
            app.setKind(adetails_kind.getText());
            app.setPath(adetails_path.getText());
            app.setCommand(adetails_command.getText());
            if (app.getKind().equals("java")) {
                app.setJvm(adetails_jvm.getText());
                app.setClasspath(adetails_classpath.getText());
                app.setArgs(adetails_args.getText());
                app.setWorkingDir(adetails_workingDir.getText());
            } else if (app.getKind().equals("html")) {
                app.setBrowser(adetails_jvm.getText());
            } else if (app.getKind().equals("executable")) {
                //jvm, classpath are not supported for Kinds exec
                app.setArgs(adetails_args.getText());
                app.setWorkingDir(adetails_workingDir.getText());
            }
            return app;
        }
    }

	class AppCaretListener implements CaretListener {
		public AppCaretListener() {
		}

		/**
		 * Runs on every caret move, including plain clicks, so it compares every editable field
		 * with the stored values instead of assuming a change. It can set needToSave but never
		 * clears it.
		 */
		public void caretUpdate(CaretEvent e) {
			// If something in the details fields changes
			String appName = (String)a_listOfApps.getSelectedValue();
			Application selectedApp = applist.getApplication(appName);

			// get meaningful foreground color
			Color myFg = adetails_name.getForeground();

			if ( !adetails_name.getText().equals(appName) ||
				 !adetails_path.getText().equals(selectedApp.getPath()) ||
				 !adetails_command.getText().equals(selectedApp.getCommand()) ||
				 !adetails_jvm.getText().equals(selectedApp.getJvm()) ||
				 !adetails_classpath.getText().equals(selectedApp.getClasspath()) ||
				 !adetails_args.getText().equals(selectedApp.getArgs()) ||
				 !adetails_workingDir.getText().equals(selectedApp.getWorkingDir()) ) {

                needToSave = true;
                applyButton.setEnabled(true);

			}

			// Only java and executable applications get the label2 path label, so html document
			// paths are never coloured here.
			String pathLabel = adetails_pathLabel.getText();
			// Only for applications whose path is a directory (java/executable)
      		if(pathLabel.equals(Message.fmt("adetails.label2"))) {
      			// Change color of path/command/working fields to indicate that it contains or does not contain correct data
      			if(e.getSource().equals(adetails_path) ||
      				e.getSource().equals(adetails_command) ||
               		e.getSource().equals(adetails_workingDir)) {

					File f = new File(adetails_path.getText());
				  	// The path turns red unless it is an existing directory. A value starting with
				  	// the $R(HKEY_LOCAL prefix is never checked.
				  	if(!adetails_path.getText().startsWith("$R(HKEY_LOCAL") &&
				  	  	(!f.exists() || !f.isDirectory()) ) {
				  	  	// Set path color to red
				  	  	adetails_path.setForeground(Color.red);
				  	} else {
				  		adetails_path.setForeground(myFg);
				  	}

				  	// On Windows the command may also exist with a .bat, .com or .exe extension
				  	f = new File(adetails_path.getText(), adetails_command.getText());
				  	if(!adetails_path.getText().startsWith("$R(HKEY_LOCAL") &&
				  	 	!f.exists()) {
				  	 
						if (OperatingSystem.isWindows()) {
					  		File fb = new File(adetails_path.getText(), adetails_command.getText() + ".bat");
					  		File fc = new File(adetails_path.getText(), adetails_command.getText() + ".com");
					  		File fe = new File(adetails_path.getText(), adetails_command.getText() + ".exe");
					  		if(fb.exists() || fc.exists() || fe.exists()) {
					  			// Set path color to normal
					  			adetails_command.setForeground(myFg);
					  		} else {
					  			// Set path color to red
				  	  			adetails_command.setForeground(Color.red);
					  		}
				  	 	 } else {
				  	 	 	adetails_command.setForeground(Color.red);
				  		}
				  	} else {
				  		adetails_command.setForeground(myFg);
				  	}

				  	// Check working directory
				  	File wd = new File(adetails_workingDir.getText());
				  	// Same rule as the path: the field turns red unless it names an existing
				  	// directory or starts with the prefix.
				  	if(!adetails_workingDir.getText().startsWith("$R(HKEY_LOCAL") &&
				  		(!wd.exists() || !wd.isDirectory()) ) {
				  		// Set path color to red
				  	  	adetails_workingDir.setForeground(Color.red);
				  	} else {
				  		adetails_workingDir.setForeground(myFg);
				  	}
				}
			}
		}
	}

	class AppListSelectionListener implements ListSelectionListener {
		public AppListSelectionListener() {
		}

		/**
		 * The value is null when the selection has been cleared. Passing null makes
		 * build_a_details empty the form, and the last selection is recorded through
		 * ConfigurationManager.
		 */
		public void valueChanged(ListSelectionEvent e) {
			String value = (String)a_listOfApps.getSelectedValue();
			if (value != null) {
				build_a_details(applist.getApplication(value));
				ConfigurationManager.setLastAppSelected(value);
				removeButton.setEnabled(true);
				runButton.setEnabled(true);
			}
			else {
				build_a_details(null);
				ConfigurationManager.setLastAppSelected(null);
				removeButton.setEnabled(false);
				runButton.setEnabled(false);
			}
		}
	}

	// Panel whose maximum height is its preferred height
	static class FixedHeightPanel extends JPanel {
		private final AppConfigTool owner;

		FixedHeightPanel(AppConfigTool caw) {
			this.owner = caw;
		}

		/**
		 * Keeps the width limit of the superclass but caps the height at the preferred height, so
		 * a vertical BoxLayout never stretches this panel.
		 */
		public Dimension getMaximumSize() {
			int height = super.getPreferredSize().height;
			int width = super.getMaximumSize().width;
			Dimension d = new Dimension(width, height);
			return d;
		}
	}

	// Keeps the application list at a fixed width so that long application names
	// don't widen the left hand pane at the expense of the details
	static class FixedWidthScrollPane extends JScrollPane {
		private final AppConfigTool owner;

		public FixedWidthScrollPane(AppConfigTool caw, Component c) {
			super(c);
			owner = caw;
		}

		 /**
		  * All three size queries report LIST_WIDTH, so the horizontal BoxLayout gives the list
		  * exactly 140 pixels and all extra width goes to the details side.
		  */
		 public Dimension getMinimumSize() {
			return new Dimension(LIST_WIDTH, (super.getMinimumSize()).height);
		 }

		 public Dimension getPreferredSize() {
			return new Dimension(LIST_WIDTH, (super.getPreferredSize()).height);
		 }

		 public Dimension getMaximumSize() {
			return new Dimension(LIST_WIDTH, (super.getMaximumSize()).height);
		 }
	}

	// <=================================================================================>
	// Constructor(s)
	// <=================================================================================>

	/**
	* Creates the application configuration panel inside the given window.
	*/
	public AppConfigTool(Window caller) {
		// These statics are reset on every construction, so opening the tool again replaces all
		// references to the previous panel and window.
		instance = this;
		w = caller;
		done = false;
		displayClosed = false;
		// The frame and dialog references are cleared here. The entry points assign them after the
		// window has been created.
		appConfigToolFrame = null;
		appConfigToolDialog = null;

		// If no configuration directory has been set, ask the user whether to continue
		if (OperatingSystem.getConfigurationDir()  == null) {
		 	// The warning text is chosen by platform. Answering No ends construction with done set
		 	// and no UI built.
		 	int result = JOptionPane.showConfirmDialog(this, 	(OperatingSystem.isWindows())?
																Message.fmt("enabler.null_config_dir_message_win"):
																Message.fmt("enabler.null_config_dir_message_unix") ,
																Message.fmt("enabler.null_config_dir"),
																JOptionPane.YES_NO_OPTION,
																JOptionPane.WARNING_MESSAGE);
		 	if(result == JOptionPane.NO_OPTION) {
		 		done = true;
		 		return;
		 	}
		}

		// Initialize for persistence
		preferences = ConfigPreferences.getConfigPreferences();

		// Then we bring up the configuration
		try {
		    // If reading fails, the user may start from the default configuration instead.
		    // Declining sets done and leaves the panel empty.
		    configuration = ConfigurationManager.getCurrentConfig(true);
		} catch (ConfigReadException e) {
		    int result = JOptionPane.showConfirmDialog(this,
				Message.fmt("appconfigtool.want_new_config", e.getMessage()),
				Message.fmt("appconfigtool.want_new_config_title"),
				JOptionPane.YES_NO_OPTION,
		    	JOptionPane.WARNING_MESSAGE);

			if (result != JOptionPane.YES_OPTION) {
		    	done = true;
		    	return;
			}

		    configuration = ConfigurationManager.getDefaultConfig();
		    // The default configuration exists only in memory, so it is marked dirty. A close that
		    // checks for changes will then offer to store it.
		    needToSave = true;
		}

		uiPreferences = WindowUIPreferences.getWindowUIPreferences(NAME);

		// create the banner
		try {
		    // A missing or unreadable banner image is ignored, and the banner is built with a null
		    // icon.
		    bannerIcon = UiUtil.createImageIcon("banners" + File.separator + "appconfigtool_wiz");
		} catch (Exception e) {
		}
		bannerPane = new BannerPanel(bannerTitle, bannerDescription, bannerIcon);
		Dimension size = bannerPane.getMaximumSize();
		Dimension banpsize = bannerPane.getPreferredSize();
		// The banner's maximum height is capped at its preferred height so the vertical layout
		// gives extra height to the main panel instead.
		bannerPane.setMaximumSize( new Dimension( size.width, banpsize.height) );

		// button setups
		ButtonListener bl = new ButtonListener();
		appCaretListener = new AppCaretListener();

		// *** Left panel ***
		applist = configuration.getApplicationList();
		appsLabel = new JLabel(Message.fmt("appconfigtool.a_label1_text"));

		a_listOfApps = new JList();
		// The listener is added after the data is loaded, so the initial load does not trigger it.
		// The selection made at the end of the constructor does.
		a_listOfApps.setListData(applist.getFileListSorted());
		AppListSelectionListener listl = new AppListSelectionListener();
		a_listOfApps.addListSelectionListener(listl);
		appsScrollPane = new FixedWidthScrollPane(this, a_listOfApps);

		// Add the items to the left panel
		leftSubpanel.setLayout(new BoxLayout(leftSubpanel, BoxLayout.Y_AXIS));
		// In a Y_AXIS BoxLayout every child needs the same alignmentX to line up. 0.0 puts the
		// label and the list flush left.
		appsLabel.setAlignmentX((float)0.0);
		appsScrollPane.setAlignmentX((float)0.0);
		leftSubpanel.add(appsLabel);
		leftSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
		leftSubpanel.add(appsScrollPane);


		// *** Right panel ***

		// Application details
		detailsLabel = new JLabel("");
		// The kind is shown but cannot be typed over. It changes only when a different application
		// is displayed.
		adetails_kind.setEditable(false);

		// - NOTE: We set the margins here for all components in this panel

		Insets panelTextFieldInsets = new Insets(0,2,0,2); // Small left/right indent for the text inside the fields
		adetails_name.setMargin(panelTextFieldInsets);
		adetails_kind.setMargin(panelTextFieldInsets);
		adetails_path.setMargin(panelTextFieldInsets);
		adetails_command.setMargin(panelTextFieldInsets);
		adetails_jvm.setMargin(panelTextFieldInsets);
		adetails_classpath.setMargin(panelTextFieldInsets);
		adetails_args.setMargin(panelTextFieldInsets);
		adetails_workingDir.setMargin(panelTextFieldInsets);

		/// Define our text alignment within the fields
		adetails_name.setHorizontalAlignment(JTextField.LEFT);
		adetails_kind.setHorizontalAlignment(JTextField.LEFT);
		adetails_path.setHorizontalAlignment(JTextField.LEFT);
		adetails_command.setHorizontalAlignment(JTextField.LEFT);
		adetails_jvm.setHorizontalAlignment(JTextField.LEFT);
		adetails_classpath.setHorizontalAlignment(JTextField.LEFT);
		adetails_args.setHorizontalAlignment(JTextField.LEFT);
		adetails_workingDir.setHorizontalAlignment(JTextField.LEFT);

		detailsPanel = new JPanel();
		detailsPanel.setLayout(new GridBagLayout());

		addButton = new JButton(addString);
		addButton.addActionListener(bl);
		removeButton = new JButton(removeString);
		removeButton.addActionListener(bl);

		//
		// disable removeButton upon startup
		//
		removeButton.setEnabled(false);
		runButton = new JButton(runString);
		runButton.addActionListener(bl);
		// Remove and run stay disabled until the selection listener sees a selected name.
		runButton.setEnabled(false);


		// Add the items to the right panel
		rightSubpanel.setLayout(new BoxLayout(rightSubpanel, BoxLayout.Y_AXIS));
		rightSubpanel.add(addButton);		// Here we line up all of the buttons vertically on this one control panel
		rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
		rightSubpanel.add(removeButton);
		rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
		rightSubpanel.add(runButton);
		rightSubpanel.add(Box.createVerticalGlue());
		// Must run after all three buttons are added, because it takes rightSubpanel's preferred
		// width, which is set by the widest button.
		setButtonWidth();

		// Horizontal box holding the details panel and the buttons next to it
		JPanel rightPanelHorizontal = new JPanel();
		rightPanelHorizontal.setLayout(new BoxLayout(rightPanelHorizontal, BoxLayout.X_AXIS));
		// Top alignment on both children keeps the buttons level with the first form row instead
		// of centred against a tall form.
		detailsPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		rightSubpanel.setAlignmentY(Component.TOP_ALIGNMENT);
		rightPanelHorizontal.add(detailsPanel);
		rightPanelHorizontal.add(Box.createHorizontalStrut((BUTTON_SPACER_Y+BUTTON_SPACER_X)));
		rightPanelHorizontal.add(rightSubpanel);

		// The container that houses the details label and rightPanelHorizontal
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		// A 15 pixel top gap separates the details heading from the banner area.
		rightPanel.setBorder(BorderFactory.createEmptyBorder(/*top*/ 15, /*left*/ 0,/*bottom*/ 0,/*right*/ 0));
		detailsLabel.setAlignmentX((float)0.0);
		rightPanelHorizontal.setAlignmentX((float)0.0);
		rightPanel.add(detailsLabel);
		rightPanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
		rightPanel.add(rightPanelHorizontal);

		// Let this one grow to take up all available space
		rightPanel.add(Box.createVerticalGlue());

		// *** Put left and right panels and details together ***
		appPanel.setLayout(new BoxLayout(appPanel, BoxLayout.X_AXIS));
		appPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));	// top/left/bottom/right
		appPanel.add(leftSubpanel);
		appPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_Y+BUTTON_SPACER_X));
		appPanel.add(rightPanel);

		// -------------------------------------------------------------------

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		/* top, left, bottom, right */
		mainPanel.setBorder(BorderFactory.createMatteBorder(/*top*/ 0, /*left*/ 0 , /*bottom*/ 1,/*right*/0,this.getBackground().darker()));
		// A one pixel bottom border in a darker shade of the background separates the lists and
		// form from the button row.
		mainPanel.add(appPanel);

		// -------------------------------------------------------------------

		// *** Button panel ***
		okButton = new JButton(Message.fmt("appconfigtool.ok"));
		okButton.addActionListener(bl);
		cancelButton = new JButton(Message.fmt("appconfigtool.cancel"));
		cancelButton.addActionListener(bl);
		applyButton = new JButton(Message.fmt("appconfigtool.apply"));
		applyButton.addActionListener(bl);

		//
		// disable apply button upon startup
		//
		applyButton.setEnabled(false);
		changeFontButton = new JButton(Message.fmt("appconfigtool.change_font"));
		changeFontButton.addActionListener(bl);
		helpButton = new JButton(Message.fmt("appconfigtool.help"));
		helpButton.addActionListener(bl);
		if (!UiUtil.isHelpAvailable()) {
			// Help is disabled when UiUtil reports that no help is available, so the help branch
			// of the listener only runs when help exists.
			helpButton.setEnabled(false);
		}

		okButton.setAlignmentY(0.5f);
		cancelButton.setAlignmentY(0.5f);
		applyButton.setAlignmentY(0.5f);
		changeFontButton.setAlignmentY(0.5f);
		helpButton.setAlignmentY(0.5f);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(/*top*/ 10, /*left*/ 10,/*bottom*/ 10,/*right*/ 10));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());					// The glue here pushes the buttons to the right side of the panel
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));

		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));

		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));

		buttonPanel.add(applyButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));

		buttonPanel.add(changeFontButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));

		buttonPanel.add(helpButton);


		// -------------------------------------------------------------------

		// Left align the banner, main panel and button panel
		bannerPane.setAlignmentX((float)0.0);
		mainPanel.setAlignmentX((float)0.0);
		buttonPanel.setAlignmentX((float)0.0);

		// Children are added in order, so the banner, the main panel and the button row appear
		// from top to bottom.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(this.bannerPane);
		add(mainPanel);
		add(buttonPanel);

		// Select the requested application (if any), otherwise the first one
		boolean specifiedAnApp = false;
		// getIndexOfApplication is treated as returning a negative value for an unknown name. For
		// example, if initialName is X and X is not listed, the first entry is selected instead.
		if(initialName != null) {
			int selectedApp = applist.getIndexOfApplication(initialName);
			if(selectedApp >= 0) {
				a_listOfApps.setSelectedIndex(selectedApp);
				specifiedAnApp = true;
			}
		}
		// Selecting here fires the selection listener, so the details form is filled before the
		// window is sized and shown.
		if(specifiedAnApp == false && a_listOfApps.getModel().getSize() > 0) {
			a_listOfApps.setSelectedIndex(0);
		}
		// Apply size and location to preserve appearance
		setSizeAndLocation(uiPreferences);
	}

	/**
	* Set the suggested/previously-saved size and location of the window to display.
	*/
	private void setSizeAndLocation(WindowUIPreferences up) {

		// Size and position come from the saved preferences when both width and height are stored,
		// and from defaults otherwise. In both cases the result is applied to w, not to this
		// panel.
		Dimension s = null;
		Rectangle r = null;
		Point p = null;

		Integer width = (Integer)up.getProperty(WIDTH);
		Integer height = (Integer)up.getProperty(HEIGHT);

		if (width != null && height != null) {
		    // try with preferences
		    s = new Dimension(width.intValue(), height.intValue());

		    // A frame without a saved position falls back to UiUtil's default screen rectangle. A
		    // dialog falls back to a cascade position relative to the other windows.
		    if (w instanceof Frame) {
		    	// Guard against not having previously saved information for some reason
		        Integer x = (Integer)up.getProperty(FRAME_X);
		        Integer y = (Integer)up.getProperty(FRAME_Y);

		        if (x != null && y != null) {
		        	p = new Point(x.intValue(), y.intValue());
		        }
		        else {
		        	r = UiUtil.getDefaultScreenRectangle(s.width, s.height);
		    		p = r.getLocation();
		        }
		    }
		    else {
		    	Integer x = (Integer)up.getProperty(DIALOG_X);
		        Integer y = (Integer)up.getProperty(DIALOG_Y);

		        if (x != null && y != null) {
		        	p = new Point(x.intValue(), y.intValue());
		        }
		        else {
		        	// Every non-Frame w is cast to Dialog here, which relies on the entry points
		        	// creating only frames and dialogs.
		        	p = UiUtil.getLocationCascade((Dialog)w);
		        }
		    }

		    // Check degenerate conditions, e.g. a saved window that lies outside
		    // of the current screen after the display settings were changed
		    r = new Rectangle(p, s);
		    // UiUtil.checkPrefRect may change both the position and the size, so both are read
		    // back from the returned rectangle.
		    r = UiUtil.checkPrefRect(r, s.width, s.height);
		    p = r.getLocation();
		    s = r.getSize();
		}
		else {
		    // not stored, figure out defaults on our own
		    Dimension ps = this.getPreferredSize();

		    // Default size: preferred height plus 50, and a width of 55 times the font size. A 12
		    // point font gives a width of 660 pixels.
		    ps.height += 50;
		    ps.width = 55*this.getFont().getSize();

		    r = UiUtil.getDefaultScreenRectangle(ps.width, ps.height);
		    s = r.getSize();

		    if (w instanceof Frame) {
				p = r.getLocation();
			}
			else {
				p = UiUtil.getLocationCascade((Dialog)w);
			}
		}

		// Only the owning window is sized and placed. The panel fills the window through its
		// layout.
		w.setSize(s);
		w.setLocation(p);
	}


	/**
	* Normalize the width of the buttons on the rightSubpanel buttonPanel.
	*
	*/
	private void setButtonWidth() {
		// Every button gets the subpanel's preferred width and the add button's height as both
		// minimum and maximum size. If the widest label needs 90 pixels, all three buttons become
		// 90 pixels wide in the Y_AXIS layout.
		Dimension subP = rightSubpanel.getPreferredSize();
		Dimension buttP = addButton.getPreferredSize();

		Dimension buttDim = new Dimension(subP.width, buttP.height);

	    rightSubpanel.setPreferredSize(subP);

	    addButton.setMaximumSize(buttDim);
	    removeButton.setMaximumSize(buttDim);
	    runButton.setMaximumSize(buttDim);

	    addButton.setMinimumSize(buttDim);
	    removeButton.setMinimumSize(buttDim);
	    runButton.setMinimumSize(buttDim);
	}

	// <=================================================================================>
	// Access Method(s)
	// <=================================================================================>

	public String getSelectedApplication() {
		// Returns null when construction stopped before the list was built, and when the list is
		// empty.
		if(a_listOfApps == null) {
			return null;
		}
		if(a_listOfApps.getModel().getSize() > 0) {
			return (String)a_listOfApps.getSelectedValue();
		}
		return null;
	}

	public String getFileName() {
		return NAME;
	}

	public boolean isVisible() {
		return super.isVisible();
	}

	public boolean isDirty() {
		return this.needToSave;	// need to save (dirty)
	}

	public void activate() {
		// The top-level ancestor is the frame or dialog holding this panel. An iconified JFrame is
		// restored before toFront so that it actually becomes visible.
		Window parent = (Window)this.getTopLevelAncestor();
		if(parent instanceof JFrame) {
			JFrame frame = (JFrame)parent;
			if(frame.getState() == Frame.ICONIFIED) {
				frame.setState(Frame.NORMAL);
			}
		}
		parent.toFront();
	}

	public void close(boolean saveFile) {
		// saveFile decides whether applicationExit writes back the form and asks about storing.
		this.checkNeedToSave = saveFile;
		applicationExit();
	}

	public boolean isClosed() {
		return this.displayClosed;
	}

	/**
	 * Stores whether or not anything changed. A store failure is reported in a message, as in the
	 * ok and apply paths.
	 */
	public void saveData() {
		if (currentApp != null) {
		    save_adetails(currentApp);
		}

		try {
		    ConfigurationManager.storeCurrentConfig();
		} catch (ConfigReadException e) {
		    JOptionPane.showMessageDialog(instance, e.getMessage(),
			Message.fmt("appconfigtool.store_error_title"),
			JOptionPane.ERROR_MESSAGE);
		}
	}

	public void kill() {
		// Closes without writing back the form and without asking, so unsaved edits are dropped.
		this.checkNeedToSave = false;			// overrides save-state auto-prompt
		applicationExit();
	}

	public void updateState(String arg1, String arg2) {
		// nothing to do
	}

	// <=================================================================================>
	// Class Method(s)
	// <=================================================================================>

	void build_a_details(Application a) {
		// *** Right panel ***

		// Save the details of the previously shown application
		if (currentApp != null) {
			// Saving before the form is cleared is what keeps edits when the user switches
			// selection. save_adetails may show a rejection dialog at this point.
			save_adetails(currentApp);
		}

		boolean         isJava = false;
		boolean         isHtml = false;
		boolean         isExec = false;

		// The form is rebuilt from scratch on every call. Only the rows for the current kind are
		// added back, so fields of other kinds are not in the panel.
		detailsPanel.removeAll();
		detailsLabel.setText("");

		// Detach the caret listeners while the fields are refilled
		adetails_name.removeCaretListener(appCaretListener);
		// If these listeners stayed attached, the setText and setCaretPosition calls below would
		// run caretUpdate halfway through refilling and could wrongly mark the state dirty.
		adetails_kind.removeCaretListener(appCaretListener);
		adetails_path.removeCaretListener(appCaretListener);
		adetails_command.removeCaretListener(appCaretListener);
		adetails_jvm.removeCaretListener(appCaretListener);
		adetails_classpath.removeCaretListener(appCaretListener);
		adetails_args.removeCaretListener(appCaretListener);
		adetails_workingDir.removeCaretListener(appCaretListener);

		// get meaningful foreground color
		Color myForeground = adetails_name.getForeground();

		// This will be what we populate our components with
		if (a != null){

			// Truncate the name if necessary
			String appName = a.getName();
			final int MAXLEN = 40;
			if(appName.length() > MAXLEN) {
				// Long names are shortened only in the heading. A 45 character name becomes its
				// first 39 characters plus three dots, 42 in all.
				appName = appName.substring(0, MAXLEN-1) + "...";
			}
			detailsLabel.setText( Message.fmt("appconfigtool.adetails", appName));

			Insets noHorizontalInsets = new Insets(0,0,0,0);	// The text fields have indent margins,
			Insets horizontalPad =new Insets(0,3,0,0);			// the labels will be forced to be flush left.

			// Attributes for each controls (name label, name txtfield, kind label, kind txtfield, etc)
			adetails_name.setText(a.getName());
			// Moving the caret to 0 shows the start of a long value rather than its end.
			adetails_name.setCaretPosition(0);

			// This is how we display the name-related components in the panel
			detailsPanel.add(adetails_nameLabel,
				new GridBagConstraints(		/*x position */ 0, /*y position */ 0,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.1, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
			// Labels go in grid column 0 and fields in column 1, with rows 0 to 7 in a fixed
			// order. The first row's weightx values of 0.1 and 0.7 give the fields most of the
			// spare width.
			detailsPanel.add(adetails_name, new GridBagConstraints(
		  			/*x position */ 1, /*y position */ 0, /* width */ 1, /* height */ 1,
					/* fill column percent */ 0.7, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
					/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
					/* ipad{x/y} */ 0,0));

			adetails_kind.setText(a.getKind());
			adetails_kind.setCaretPosition(0);

			// This is how we display the kind-related components in the panel
			detailsPanel.add(adetails_kindLabel,
				new GridBagConstraints(		/*x position */ 0, /*y position */ 1,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
			detailsPanel.add(adetails_kind, new GridBagConstraints(
		  			/*x position */ 1, /*y position */ 1, /* width */ 1, /* height */ 1,
					/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
					/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
					/* ipad{x/y} */ 0,0));

			// Display the fields and their values depending on what kind of stuff we're talking about
			if (a.getKind().equals("java")) {
			    // Kinds are matched by exact string. Any other kind gets only the name, kind and
			    // path rows, and the path label keeps its earlier text.
			    isJava = true;
			} else if (a.getKind().equals("html")) {
			    isHtml = true;
			} else if (a.getKind().equals("executable")) {
			    isExec = true;
			}

			// Label the path field according to the kind of application
			if( (isJava && !isHtml) || isExec) {
				// The three flags exclude each other, so this test amounts to java or executable.
				adetails_pathLabel.setText(Message.fmt("adetails.label2"));
			} else if(!isJava && isHtml) {
				adetails_pathLabel.setText(Message.fmt("adetails.label2_b"));
			}

			// The path of the application
			if(isHtml) {

				// In the case of HTML documents the path is actually a combination of the parent element
				// (ex /tmp) and the command (ex index.html) so we have to construct a decent path for it
				String pathDir = a.getPath();
				String pathFileName = a.getCommand();
				// For html, the document name is appended to the directory. For example, /tmp and
				// index.html give /tmp/index.html on Unix, while /tmp/ gets no second separator.
				// The joined value is then stored as the application's path.
				if(pathFileName == null || pathFileName.length() == 0) {
					// No document name, display the path as it is
					adetails_path.setText(pathDir);
				} else {
					// Construct the full path, avoiding a doubled separator
					if(pathDir.endsWith("/") || pathDir.endsWith("\\")) {
						adetails_path.setText(pathDir + pathFileName);
					} else {
						adetails_path.setText(pathDir+File.separator+pathFileName);
					}

					// Make sure our saved Application stuff is the same as what we're displaying (ie documentRoot = full path)
					a.setPath(adetails_path.getText());
				}
				adetails_path.setForeground(myForeground);

			} else {
				// A non-html application such as java or executable

				adetails_path.setText(a.getPath());

				// Check the path field
				File f = new File(a.getPath());
				// The same colour rule as in caretUpdate, applied once when the application is
				// loaded.
				if(adetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
					(f.exists() && f.isDirectory()) ) {
				   	// Use the normal color if it's a registry based entry or if the path exists
					adetails_path.setForeground(myForeground);
				} else {
					// Set path color to red
					adetails_path.setForeground(Color.red);
				}
			}
			adetails_path.setCaretPosition(0);

			detailsPanel.add(adetails_pathLabel,
				new GridBagConstraints(		/*x position */ 0, /*y position */ 2,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
			detailsPanel.add(adetails_path, new GridBagConstraints(
		  			/*x position */ 1, /*y position */ 2, /* width */ 1, /* height */ 1,
					/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
					/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
					/* ipad{x/y} */ 0,0));


			// The command (java and executable only)
			if (isJava  || isExec) {

				// Label the command field according to the kind of application
				if(isJava) {
					adetails_commandLabel.setText(Message.fmt("adetails.label3"));
				} else if(isExec) {
					adetails_commandLabel.setText(Message.fmt("adetails.label3_e"));
				}

				adetails_command.setText(a.getCommand());

				// Check the command field
				File f = new File(a.getPath(), a.getCommand());
				// The prefix test looks at the path field, not the command, so a prefixed path
				// also skips the command check.
				if(adetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
					f.exists()) {
				   	// Use the normal color if it's a registry based entry or if the command exists
					adetails_command.setForeground(myForeground);
				} else {

					// On Windows the command may also exist with a .bat, .com or .exe extension
					if (OperatingSystem.isWindows()) {
				  		File fb = new File(a.getPath(), a.getCommand() + ".bat");
				  		File fc = new File(a.getPath(), a.getCommand() + ".com");
				  		File fe = new File(a.getPath(), a.getCommand() + ".exe");
				  		if(fb.exists() || fc.exists() || fe.exists()) {
				  			// Set path color to normal
				  			adetails_command.setForeground(myForeground);
				  		} else {
				  			// Set path color to red
							adetails_command.setForeground(Color.red);
				  		}
				  	} else {
				  		adetails_command.setForeground(Color.red);
				  	}

				}
				adetails_command.setCaretPosition(0);

				detailsPanel.add(adetails_commandLabel,
					new GridBagConstraints(	/*x position */ 0, /*y position */ 3,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
				detailsPanel.add(adetails_command, new GridBagConstraints(
		  			/*x position */ 1, /*y position */ 3, /* width */ 1, /* height */ 1,
					/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
					/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
					/* ipad{x/y} */ 0,0));

			} else {
				adetails_command.setText("");
				// For kinds without a command row, the command is cleared in the form and in the
				// application itself. This matches the html case, where the document name has
				// already been merged into the path.
				a.setCommand("");
			}

			// The JVM (java) or browser (html)
			if ( isJava || isHtml ) {

				// Use the JVM label if we're Java, else the browser label
				if(isJava) {
					adetails_jvmLabel.setText(Message.fmt("adetails.label4"));
				} else if(isHtml) {
					adetails_jvmLabel.setText(Message.fmt("adetails.label4_b"));
				}
				// For html this row is labelled as the browser but is still filled from the jvm
				// value.
				adetails_jvm.setText(a.getJvm());	// Query the data stored based on saved state and not what's on the screen
				adetails_jvm.setCaretPosition(0);

				detailsPanel.add(adetails_jvmLabel,
					new GridBagConstraints(	/*x position */ 0, /*y position */ 4,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
				detailsPanel.add(adetails_jvm, new GridBagConstraints(
		  			/*x position */ 1, /*y position */ 4, /* width */ 1, /* height */ 1,
					/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
					/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
					/* ipad{x/y} */ 0,0));

			} else {
				adetails_jvm.setText("");
			}

			// Set the classpath if applicable (ie java)
			if (isJava) {

				adetails_classpath.setText(a.getClasspath());
				adetails_classpath.setCaretPosition(0);

				// This is how we display the classpath related stuff
				detailsPanel.add(adetails_classpathLabel,
					new GridBagConstraints(	/*x position */ 0, /*y position */ 5,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
				detailsPanel.add(adetails_classpath, new GridBagConstraints(
			  			/* x position */ 1, /*y position */ 5, /* width */ 1, /* height */ 1,
						/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
						/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
						/* ipad{x/y} */ 0,0));
			} else {
				adetails_classpath.setText("");
			}


			// The command line args and working directory (java and executable only)
			if (!isJava && !isExec) {
				// Kinds other than java and executable have their args and working directory
				// blanked in the form. save_adetails will later compare these empty texts with the
				// stored values.
				adetails_args.setText("");
				adetails_workingDir.setText("");
			} else {
				adetails_args.setText(a.getArgs());
				adetails_args.setCaretPosition(0);

				// This is how we display the args-related components in the panel
				detailsPanel.add(adetails_argsLabel,
					new GridBagConstraints(	/*x position */ 0, /*y position */ 6,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
				detailsPanel.add(adetails_args, new GridBagConstraints(
		  			/*x position */ 1, /*y position */ 6, /* width */ 1, /* height */ 1,
					/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
					/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
					/* ipad{x/y} */ 0,0));

				// Display the working directory
				adetails_workingDir.setText(a.getWorkingDir());
				adetails_workingDir.setCaretPosition(0);

				// This is how we display the working directory components in the panel
				detailsPanel.add(adetails_workingDirLabel,
					new GridBagConstraints(	/*x position */ 0, /*y position */ 7,	/* width */ 1, /* height */ 1,
											/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
											/* fill param */ GridBagConstraints.BOTH,
											/* insets (border in table coords) */ noHorizontalInsets,
											/* ipad{x/y} */ 0,0));
				detailsPanel.add(adetails_workingDir, new GridBagConstraints(
			  			/* x position */ 1, /*y position */ 7, /* width */ 1, /* height */ 1,
						/* fill column percent */ 0.0, /* fill row percent */ 0.0, /* anchor */ GridBagConstraints.CENTER,
						/* fill param */ GridBagConstraints.BOTH,/* insets (border in table coords) */ horizontalPad,
						/* ipad{x/y} */ 0,0));

				// Check the working directory field
				File wd = new File(adetails_workingDir.getText());
				if(adetails_workingDir.getText().startsWith("$R(HKEY_LOCAL") ||
					(wd.exists() && wd.isDirectory()) ) {
				   	// Use the normal color if it's a registry based entry or if the directory exists
					adetails_workingDir.setForeground(myForeground);
				} else {
					// Set path color to red
					adetails_workingDir.setForeground(Color.red);
				}
			}

			// Filler that takes up the remaining vertical space
			JLabel blankLabel = new JLabel("");
			// The blank label in row 8 has a weighty of 1.0, so it takes all spare height and
			// keeps the real rows at the top.
			detailsPanel.add(blankLabel, new GridBagConstraints(
				/*x position */ 0, /*y position */ 8, /* width */ 1, /* height */ 1,
				/* fill column percent */ 0.0, /* fill row percent */ 1.0,
				/* anchor */ GridBagConstraints.CENTER,
		  		/* fill param */ GridBagConstraints.BOTH,
		  		/* insets (border in table coords)*/ horizontalPad,
		  		/* ipad{x/y} */ 0,0));
        }

		Dimension fixed = detailsPanel.getPreferredSize();
		Dimension available = detailsPanel.getMaximumSize();

		Dimension adjusted = new Dimension(available.width, fixed.height);
		// The form's maximum height is pinned to its preferred height so the horizontal box cannot
		// stretch the rows apart. The width stays open.
		detailsPanel.setMaximumSize(adjusted);

		// Activate the listeners again
		adetails_name.addCaretListener(appCaretListener);
		// The listeners are attached again only after all texts and colours are final, so they
		// react only to user edits from now on.
		adetails_kind.addCaretListener(appCaretListener);
		adetails_path.addCaretListener(appCaretListener);
		adetails_command.addCaretListener(appCaretListener);
		adetails_jvm.addCaretListener(appCaretListener);
		adetails_classpath.addCaretListener(appCaretListener);
		adetails_args.addCaretListener(appCaretListener);
		adetails_workingDir.addCaretListener(appCaretListener);

		// Promote our changes
		rightPanel.validate();
		// validate is needed because components were removed and added after the panel was shown.
		// currentApp is set last so the next call saves into this application.
		rightPanel.repaint();

		// Remember which application is currently displayed
		currentApp = a;
	}

	// Save the fields from the "details" panel back to the application structure
	void save_adetails(Application a) {
		// name
		if (adetails_name.getText().length() == 0) {
		    // An empty name is rejected with a message and the old name is kept, but the remaining
		    // fields below are still saved.
		    JOptionPane.showMessageDialog(AppConfigTool.instance,
			Message.fmt("appconfigtool.nozerolengthname1", a.getName()),
			Message.fmt("appconfigtool.nozerolengthname2"),
			JOptionPane.ERROR_MESSAGE);
		} else if (!adetails_name.getText().equals(a.getName())) {
			// A new name already used by another application is rejected. For example, renaming A
			// to B while B exists keeps A and shows the message.
			if (applist.getApplication(adetails_name.getText()) != null) {
			    JOptionPane.showMessageDialog(AppConfigTool.instance,
				Message.fmt("appconfigtool.nodupappname1",
					    adetails_name.getText(),
					    a.getName()),
				Message.fmt("appconfigtool.nodupappname2"),
				JOptionPane.ERROR_MESSAGE);
			} else {
			    a.setName(adetails_name.getText());
			    needToSave = true;
			}
		}

		// kind
		if (!adetails_kind.getText().equals(a.getKind())) {
		    // Every other field is copied only when its text differs from the stored value, and
		    // each copy marks the state dirty.
		    a.setKind(adetails_kind.getText());
		    needToSave = true;
		}

		// path
		if(!adetails_path.getText().equals(a.getPath())) {

			//
			// Save the new path
			//
			a.setPath(adetails_path.getText());
			needToSave = true;
		}

		// command
		if (!adetails_command.getText().equals(a.getCommand())) {
		    a.setCommand(adetails_command.getText());
		    needToSave = true;
		}

		if (!adetails_jvm.getText().equals(a.getJvm())) {
			a.setJvm(adetails_jvm.getText());
			needToSave = true;
		}

		if (!adetails_classpath.getText().equals(a.getClasspath())) {
		    a.setClasspath(adetails_classpath.getText());
		    needToSave = true;
		}

		if (!adetails_args.getText().equals(a.getArgs())) {
		    a.setArgs(adetails_args.getText());
		    needToSave = true;
		}

		if (!adetails_workingDir.getText().equals(a.getWorkingDir())) {
		    a.setWorkingDir(adetails_workingDir.getText());
		    needToSave = true;
		}

		// Add in our apply check
		if(needToSave) {
			// Apply is enabled when anything is dirty. This method never disables it.
			applyButton.setEnabled(true);
		}
	}


	public void applicationExit() {
		// close records whether an earlier call already closed the display, which decides the
		// dispose step at the end.
		boolean close = displayClosed;
		displayClosed = true;

		// Unregister from the display status manager
		DisplayStatusManager.getDisplayStatusManager().remove(NAME);

		// The display is unregistered on every call, before any save. The save step runs only
		// while checkNeedToSave is still true.
		if (checkNeedToSave) {
			if (currentApp != null) {
				save_adetails(currentApp);
			}

			if (needToSave) {
				// The prompt appears only if something is dirty after the form has been written
				// back. Answering No flushes the edits, as cancel does.
				if (JOptionPane.showConfirmDialog(AppConfigTool.instance,
					Message.fmt("config.exit_save_message"),
					Message.fmt("config.exit_save_title"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
						try {
							ConfigurationManager.storeCurrentConfig();
							needToSave = false;
						} catch (ConfigReadException e) {
							JOptionPane.showMessageDialog(instance, e.getMessage(),
								Message.fmt("appconfigtool.store_error_title"),
								JOptionPane.ERROR_MESSAGE);
					}
				} else {
					ConfigurationManager.flushCurrentConfig();
				}
			}
			checkNeedToSave = false;
		}

		// The window is disposed and done is set only on the first call, so callers waiting on
		// done are released exactly once.
		if(!close) {
		   	// More generic handling based on how we were called
		   	if((type == COMMAND_LINE_TYPE || type == TOP_LEVEL_WINDOW_TYPE) && appConfigToolFrame != null) {
				appConfigToolFrame.dispose();
		    } else if(type == DIALOG_TYPE && appConfigToolDialog != null) {
		    	appConfigToolDialog.dispose();
		    }

		    done = true;
	    }
	}

	public void windowActivated(WindowEvent param1) {
	}

	public void windowDeactivated(WindowEvent param1) {
	}

	public void windowIconified(WindowEvent param1) {
	}

	public void windowDeiconified(WindowEvent param1) {
	}

	public void windowOpened(WindowEvent param1) {
	}

	public void windowClosed(WindowEvent param1) {
		// Runs after the window has been disposed. If checkNeedToSave is still true at this point,
		// applicationExit may prompt to store.
		saveSizeAndLocation();
		applicationExit();
	}

	public void windowClosing(WindowEvent param1) {
		saveSizeAndLocation();
		// ok and cancel have cleared checkNeedToSave, so only the window's own close control
		// reaches the save prompt with unsaved edits.
		applicationExit();
	}

	private void saveSizeAndLocation() {

		// Save only once
		if (uiPreferencesSaved) return;
		else uiPreferencesSaved = true;

		// The bounds are read from the owning window, and the position is written under the frame
		// or dialog keys to match its type.
		Rectangle r = w.getBounds();
		uiPreferences.setProperty(WIDTH, new Integer(r.width));
		uiPreferences.setProperty(HEIGHT, new Integer(r.height));

		if (w instanceof Frame) {
			uiPreferences.setProperty(FRAME_X, new Integer(r.x));
			uiPreferences.setProperty(FRAME_Y, new Integer(r.y));
		}
		else {
			uiPreferences.setProperty(DIALOG_X, new Integer(r.x));
			uiPreferences.setProperty(DIALOG_Y, new Integer(r.y));
		}

		uiPreferences.save();
	}

	// ******************************************************************************************************
	// Entry points
	// ******************************************************************************************************

	/**
	* Runs the tool in its own frame; the optional first argument names the application to select.
	*/
	public static void main(String[] args) {

		
		initialName = null;
		if (args == null || args.length < 1 || args[0] == null) {
		    initialName = null;	// leaves us at first position
		} else {
		    // Only the first argument is used, trimmed, as the application to select.
		    initialName = args[0].trim();
		}

		try {
			// run in the main frame
			appConfigToolFrame = new AppConfigToolFrame();
			// If done is already set, the panel declined to start and the frame is hidden instead
			// of shown.
			if(done) {
				appConfigToolFrame.setVisible(false);
			} else {
				type = COMMAND_LINE_TYPE;
				// instance is the panel that was just built. Registering it routes the frame's
				// close events into applicationExit.
				appConfigToolFrame.addWindowListener(instance);
				appConfigToolFrame.setResizable(true);
				appConfigToolFrame.setVisible(true);
			}
		} catch(AppConfigToolException e) {
			System.err.println("AppConfigTool.main() caught exception: " + e);
			System.exit(0);
		}

		// Wait for done flag to be set and then exit
		try {
		    // Polls every 100 ms until applicationExit sets done, then ends the JVM. An
		    // interruption also leads straight to the exit.
		    while (!done) {
		    	Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		}

		System.exit(0);
	}

	/**
	 * Like main, but the frame is registered with DisplayStatusManager and the JVM keeps running.
	 * With noWait the method returns as soon as the frame is shown.
	 */
	public static void open(String appName, boolean noWait) {
		// Opens the tool in its own frame; unless noWait is set, we wait here until it is closed
		initialName = null;
		if (appName == null || appName == null) {
		    initialName = null;	// leaves us at first position
		} else {
		    initialName = appName.trim();
		}

		try {
			// run in the main frame
			appConfigToolFrame = new AppConfigToolFrame();
			if(done) {
				appConfigToolFrame.setVisible(false);
			} else {
				type = TOP_LEVEL_WINDOW_TYPE;
				appConfigToolFrame.addWindowListener(instance);
				appConfigToolFrame.setResizable(true);
				appConfigToolFrame.setVisible(true);
				appConfigToolFrame.toFront();
				DisplayStatus ds = new DisplayStatus(instance);
				DisplayStatusManager.getDisplayStatusManager().add(ds);
			}
		} catch(AppConfigToolException e) {
			// On failure the error is printed and the method returns without waiting.
			System.err.println("rational_ft: " + e);
			return;
		}

		// Don't return until we're done
		if(!noWait) {
			try {
				while (!done) {
			    	Thread.sleep(100);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Because the dialog is modal, setVisible blocks until it closes. The DisplayStatus is
	 * therefore registered before the dialog is shown.
	 */
	public static String open(JDialog parent, String[] args) {
		// NOTE: Dialog is modal, we wait around here until it's closed
		String appOfOrigin = null;
		initialName = null;
		if (args == null || args.length < 1 || args[0] == null) {
		    initialName = null;	// leaves us at first position
		} else {
		    initialName = args[0].trim();
		}

		try {
			// run in the main dialog
			appConfigToolDialog = new AppConfigToolDialog(parent, true);
			if(done) {
				appConfigToolDialog.setVisible(false);
			} else {
				type = DIALOG_TYPE;
				appConfigToolDialog.addWindowListener(instance);
				appConfigToolDialog.setResizable(true);
				DisplayStatus ds = new DisplayStatus(instance);
				DisplayStatusManager.getDisplayStatusManager().add(ds);
				appConfigToolDialog.setVisible(true);
			}

			// The name selected in the dialog is read after it has closed, and also when done
			// meant it was never shown. Any exception is logged and null is returned.
			appOfOrigin = appConfigToolDialog.getSelectedApplication();

		} catch(Exception e) {
			String msg = Message.fmt("appconfigtool.mainfromdialog.failed", e);

			debug.warning(msg);
			return appOfOrigin;
		}

		return appOfOrigin;
	}
}
