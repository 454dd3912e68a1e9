package com.bravoria.test.ft.config;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.enabler.Enabler;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.IDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.jfc.DialogButton;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.ui.jfc.FontChooser;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.BannerPanel;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.ConfigReadException;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.FtLocaleMessage;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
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
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.event.KeyEvent;

/**
 * Application Configuration Tool.  Allows adding, removing, and modifying
 * applications stored in the current configuration.
 *
 */
public class AppConfigTool
	extends JPanel
	implements IDisplay, WindowListener, ComponentListener
{
	/** Name of this tool for use in displays */
	public static final String NAME = "AppConfigTool";

	/** Name of SpyMemory object indicating that this tool is up. */
	static public final String TOOL_STARTED = NAME + "_Started";

	/**
	 * Property keys in WindowUIPreferences; frame and dialog positions are stored under different
	 * keys.
	 */
	static final String FRAME_X = "fX";
	static final String FRAME_Y = "fY";
	static final String DIALOG_X = "dX";
	static final String DIALOG_Y = "dY";
	static final String WIDTH = "w";
	static final String HEIGHT = "h";

	/**
	 * Values of type, which tells applicationExit which window to dispose.
	 */
	static final int COMMAND_LINE_TYPE = 0;
	static final int TOP_LEVEL_WINDOW_TYPE = 1;
	static final int DIALOG_TYPE = 2;

	static final int ONE_BAR = 2;
	static final int BUTTON_SPACER_X = 5;
	static final int BUTTON_SPACER_Y = 5;

	static final int TEXTFIELD_SIZE = 40;

	static final int LIST_WIDTH = 140;

	// debug object
	static FtDebug debug = new FtDebug("applicationConfigurationTool");

	/**
	 * Set by each constructor. main and the open methods register it as listener after building
	 * the window.
	 */
	public static AppConfigTool instance = null;

	public static Window w = null;
	
	static int type;
	
	static AppConfigToolFrame appConfigToolFrame = null;
	static AppConfigToolDialog appConfigToolDialog = null;

	// name of the application to pre-select when the display opens;
	// either an application name or null
	static String initialName = null;

	private Configuration configuration = null;
	
	public ApplicationList applist = null;

	private String titleBarText = null;
	private String bannerTitle = null;
	private String bannerMessage = null;
	
	private ImageIcon bannerIcon = null;

	// set once the tool has exited (or should not be shown)
	public static volatile boolean done = false;

	ConfigPreferences preferences = null;

	// Our dialog components
	private BannerPanel bannerPanel = null;
	
	private DialogLabel applications = null;

	private JLabel a_detailsLabel = null;
	private JScrollPane a_scrollPane = null; // holds a_listOfApps
	public JList a_listOfApps = null;
	private JPanel a_details = null;
	private DialogButton a_addButton = null;
	private DialogButton a_removeButton = null;
	private DialogButton a_runButton = null;
	private JPanel a_leftSubpanel = new JPanel();
	private JPanel     a_rightPanel = new JPanel();
	private JPanel     a_rightSubpanel = new JPanel();   // holds Add, Remove, Run buttons
	private JPanel a_panel = new JPanel();

	private DialogButton okButton = null;
	private DialogButton applyButton = null;
	private DialogButton cancelButton = null;
	private DialogButton changeFontButton = null;
	private DialogButton helpButton = null;
	private JPanel buttonPanel = new FixedHeightPanel(this);
	private JPanel mainSubpanel = new JPanel();
	private JPanel mainPanel = new JPanel();
	private Application currentApp = null;
	private AppCaretListener appCaretListener; 
	private JvmListListener jvmListener; 
	private JTextField adetails_name = new JTextField(40);
	private DialogLabel adetails_nameLabel = new DialogLabel(Message.fmt("appconfigtool.details.name"), Message.fmt("appconfigtool.details.name.mnemonic"), adetails_name);
	private JTextField adetails_kind = new JTextField(40);
	private DialogLabel adetails_kindLabel = new DialogLabel(Message.fmt("appconfigtool.details.kind"), Message.fmt("appconfigtool.details.kind.mnemonic"), adetails_kind);
	private JLabel adetails_pathLabel = new JLabel("");
	JTextField adetails_path = new JTextField();
	private JPanel adetails_pathPanel = new JPanel();
	private JLabel adetails_commandLabel = new JLabel("");
	private JTextField adetails_command = new JTextField(40);
	private JLabel adetails_jvmLabel = new JLabel("");
	private JComboBox adetails_jvm = new JComboBox();
	private JComboBox adetails_browser = new JComboBox();
	private JTextField adetails_classpath = new JTextField(40);
	private DialogLabel adetails_classpathLabel = new DialogLabel(
		Message.fmt("appconfigtool.details.classpath"),
		Message.fmt("appconfigtool.details.classpath.mnemonic"), adetails_classpath);
	private JTextField adetails_args = new JTextField(40);
	private DialogLabel adetails_argsLabel = new DialogLabel(Message.fmt("appconfigtool.details.args"), Message.fmt("appconfigtool.details.args.mnemonic"), adetails_args);
	JTextField adetails_workingDir = new JTextField(40);
	private DialogLabel adetails_workingDirLabel = new DialogLabel(Message.fmt("appconfigtool.details.working_dir"), Message.fmt("appconfigtool.details.working_dir.mnemonic"), adetails_workingDir);
	private JPanel adetails_workingDirPanel = new JPanel();

	private String addString = Message.fmt("appconfigtool.add");
	private String removeString = Message.fmt("appconfigtool.remove");
	private String runString = Message.fmt("appconfigtool.run");

	// becomes true if a change occurs; if we are closing, then if
	// needToSave is true, store the current Configuration
	private boolean needToSave = false;

	/**
	 * When false, applicationExit skips the save prompt. It is cleared once the prompt has run, or
	 * when closing should not ask.
	 */
	private boolean checkNeedToSave = true;

	private boolean displayClosed = false;

	private WindowUIPreferences uiPreferences = null;

	private boolean uiPreferencesSaved = false;

	private Dimension minSize = null;

	private String invalidPathStr = Message.fmt("appconfigtool.invalid_path");

	private String invalidCmdStr = Message.fmt("appconfigtool.invalid_cmd");
	
	private String invalidWDStr = Message.fmt("appconfigtool.invalid_wd");
	
	// any error message shown in the banner (invalid path, etc.)
	private String errorMessage = null;

	/**
	 * Static, so these outlive an instance. Each holds the one value added to its combo that was
	 * not in the enabler's list.
	 */
	static String lastBogusBrowser = null;

	static String lastBogusJVM = null;

	public AppConfigTool(Window win) {


		titleBarText = Message.fmt("appconfigtool.titlebar_text");

		bannerTitle = Message.fmt("appconfigtool.banner_title");
		bannerMessage = Message.fmt("appconfigtool.banner_message");

		// Store the AppConfigTool instance as a static
		// singleton.  It is used when displaying
		// modal error messages.
		instance = this;

		// the Window our panel will be inside
		w = win;

		// The static flag survives earlier runs, so it is reset here. If the constructor returns
		// with done true, the callers hide the window instead of showing it.
		done = false;

		displayClosed = false;
		appConfigToolFrame = null;
		appConfigToolDialog = null;
					
		// Test to see if the configuration directory has been set
		// prior to running this App Config tool.
		String configDirPath = OperatingSystem.getConfigurationDir();

		if (configDirPath == null) {
			/**********
			 * If the configuration dir has not been set yet, warn
			 * the user that it will be set to a default.
			 **********/
			setIDEOperationCompleted();
			String msg = null; 
			if (OperatingSystem.isWindows()) {
				msg = Message.fmt("enabler.null_config_dir_message_win");
			} else {
				msg = Message.fmt("enabler.null_config_dir_message_unix");
			}
			boolean okToExit = MessageDialog.show(null, new String[]{msg}, 
					Message.fmt("enabler.null_config_dir"), 
					MessageDialog.YES_NO,
					MessageDialog.QUESTION_MSG, null, false);
			// Declining leaves the tool unbuilt: the started marker is removed and the constructor
			// returns before any component is created.
			if (!okToExit) {
				// the user declined, so give up
				done = true;
				SpyMemory.delete(TOOL_STARTED);
				return;
			}
		}

		// Fetch current preferences (used later)
		preferences = ConfigPreferences.getConfigPreferences();

		// Fetch the current configuration
		try {
			configuration = ConfigurationManager.getCurrentConfig(true);
		} catch (Throwable t) {
			setIDEOperationCompleted();
			String exc = t.getMessage();
			if (exc == null) {
				exc = Message.fmt("appconfigtool.default_config_default_msg");
			}
			MessageDialog.show(null, new String[]{
			Message.fmt("appconfigtool.default_config", exc)},
				Message.fmt("appconfigtool.error_title"),
				MessageDialog.OK,
				MessageDialog.ERROR_MSG, null);

			// use a default config instead
			configuration = ConfigurationManager.getDefaultConfig();
			// With the fallback configuration marked dirty, OK or Apply stores it even if nothing
			// else changes.
			needToSave = true;
		}		
	 
		uiPreferences = WindowUIPreferences.getWindowUIPreferences(NAME);

		// Create the banner panel (ie, the top of the dialog)
		bannerPanel = new BannerPanel();
		bannerPanel.setTitle(bannerTitle);
		bannerPanel.setMessage(bannerMessage);
		try {
			bannerIcon = UiUtil.createImageIcon("banners" + File.separator +
			        "appconfigtool_wiz");
			bannerPanel.setImage(bannerIcon);
		} catch (Exception e) {
			bannerPanel.setImageVisible(false);
		}
		// don't allow the banner to be taller than its preferred size
		Dimension pref = bannerPanel.getPreferredSize();
		Dimension max = bannerPanel.getMaximumSize();
		Dimension newMax = new Dimension(max.width, pref.height);
		bannerPanel.setMaximumSize(newMax);

		ButtonListener a_buttonListener = new ButtonListener();
		appCaretListener = new AppCaretListener();
		jvmListener = new JvmListListener();

		applist = configuration.getApplicationList();

		// create the GUI list components
		a_listOfApps = new JList();
		applications =
			new DialogLabel(
				Message.fmt("appconfigtool.applications_label"),
				Message.fmt("appconfigtool.applications_label.mnemonic"), a_listOfApps);

		// Fill list with vector of application names
		a_listOfApps.setListData(applist.getFileListSorted());

		AppListSelectionListener listener = new AppListSelectionListener();
		a_listOfApps.addListSelectionListener(listener);

		// The list column is fixed at LIST_WIDTH pixels, so horizontal resizing only widens the
		// details side.
		a_scrollPane = new FixedWidthScrollPane(this, a_listOfApps);

		// Set label above details
		a_detailsLabel = new JLabel(" "); // no details yet

		// Make the kind field not editable
		adetails_kind.setEditable(false); // non-editable from the start

		// pad our details
		Insets labelInset = new Insets(0, 2, 0, 2);
		adetails_name.setMargin(labelInset);
		adetails_kind.setMargin(labelInset);
		adetails_path.setMargin(labelInset);
		adetails_command.setMargin(labelInset);
		adetails_classpath.setMargin(labelInset);
		adetails_args.setMargin(labelInset);
		adetails_workingDir.setMargin(labelInset);

		// align details left
		adetails_name.setHorizontalAlignment(JTextField.LEFT);
		adetails_kind.setHorizontalAlignment(JTextField.LEFT);
		adetails_path.setHorizontalAlignment(JTextField.LEFT);
		adetails_command.setHorizontalAlignment(JTextField.LEFT);
		adetails_classpath.setHorizontalAlignment(JTextField.LEFT);
		adetails_args.setHorizontalAlignment(JTextField.LEFT);
		adetails_workingDir.setHorizontalAlignment(JTextField.LEFT);

		// Create the empty details panel
		a_details = new JPanel();
		a_details.setLayout(new GridBagLayout());

		// Create the Add/Remove buttons
		
		String addMnemonicStr = Message.fmt("appconfigtool.add.mnemonic");
		a_addButton =
			new DialogButton(addString, addMnemonicStr);
		a_addButton.addActionListener(a_buttonListener);
		
		String removeMnemonicStr = Message.fmt("appconfigtool.remove.mnemonic");
		a_removeButton =
			new DialogButton(removeString, removeMnemonicStr);
		a_removeButton.addActionListener(a_buttonListener);
		a_removeButton.setEnabled(false);   // nothing selected
		
		String runMnemonicStr = Message.fmt("appconfigtool.run.mnemonic");
		a_runButton =
			new DialogButton(runString, runMnemonicStr);
		a_runButton.addActionListener(a_buttonListener);
		a_runButton.setEnabled(false); // nothing selected

		// Create the panel for the Add/Remove/Run buttons

		a_rightSubpanel.setLayout(
			new BoxLayout(a_rightSubpanel, BoxLayout.Y_AXIS));

		a_rightSubpanel.add(a_addButton);
		a_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
		a_rightSubpanel.add(a_removeButton);
		a_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
		a_rightSubpanel.add(a_runButton);
		a_rightSubpanel.add(Box.createVerticalGlue()); // fill the rest

		// Equalize the widths of the Add, Remove, Run buttons
		setButtonWidth();

		// Add the detail panel, followed by the Add/Remove/Run buttons
		JPanel rtPanel = new JPanel();
		rtPanel.setLayout(new BoxLayout(rtPanel, BoxLayout.X_AXIS));
		a_details.setAlignmentY(Component.TOP_ALIGNMENT);
		a_rightSubpanel.setAlignmentY(Component.TOP_ALIGNMENT);
		rtPanel.add(a_details);
		rtPanel.add(Box.createHorizontalStrut(15));
		rtPanel.add(a_rightSubpanel);
		// Right panel contains label above details and above
		// the Add/Remove/Run buttons

		a_rightPanel.setLayout(
			new BoxLayout(a_rightPanel, BoxLayout.Y_AXIS));

		a_detailsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		rtPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		a_rightPanel.add(a_detailsLabel);
		a_rightPanel.add(Box.createVerticalStrut(5));
		a_rightPanel.add(rtPanel);
		a_rightPanel.add(Box.createVerticalGlue()); // fill the rest

		// Create a panel to put the list and details panel in

		a_panel.setLayout(new BoxLayout(a_panel, BoxLayout.X_AXIS));
		a_scrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		a_rightPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		a_panel.add(a_scrollPane);

		a_panel.add(Box.createHorizontalStrut(15)); // space apart
		a_panel.add(a_rightPanel);

		// Finally, lay out applications label and list panel in a subpanel
		mainSubpanel.setLayout(
			new BoxLayout(mainSubpanel, BoxLayout.Y_AXIS));
		Border mainSubpanelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		mainSubpanel.setBorder(mainSubpanelBorder);
		applications.setAlignmentX(Component.LEFT_ALIGNMENT);
		a_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainSubpanel.add(applications);
		mainSubpanel.add(Box.createVerticalStrut(5));
		mainSubpanel.add(a_panel);

		// Now assemble the main panel
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// Add bottom border to mainPanel
		Border panelBottomBorder =
			BorderFactory.createMatteBorder(
				0,
				0,
				1,
				0,
				getBackground().darker());
		mainPanel.setBorder(panelBottomBorder);

		mainPanel.add(mainSubpanel);

		// now, assemble all together:  Banner, main Panel and buttons
		// OK, Cancel, Apply, Change font (if not win32), Help...
		okButton =
			new DialogButton(Message.fmt("appconfigtool.ok"), null);
		okButton.addActionListener(a_buttonListener);
		
		cancelButton =
			new DialogButton(Message.fmt("appconfigtool.cancel"), null);
		cancelButton.addActionListener(a_buttonListener);
		
		String applyMnemonicStr = Message.fmt("appconfigtool.apply.mnemonic");
		applyButton =
			new DialogButton(Message.fmt("appconfigtool.apply"), applyMnemonicStr);
		applyButton.addActionListener(a_buttonListener);
		applyButton.setEnabled(false);

		// The font button exists only off Windows, and later code checks it for null.
		if (!OperatingSystem.isWindows()) {
			String changeFontMnemonicStr =
				Message.fmt("appconfigtool.change_font.mnemonic");
			changeFontButton =
				new DialogButton(Message.fmt("appconfigtool.change_font"),
					changeFontMnemonicStr);
			changeFontButton.addActionListener(a_buttonListener);
		}
		
		helpButton =
			new DialogButton(Message.fmt("appconfigtool.help"), null);
		helpButton.addActionListener(a_buttonListener);

		// set button alignments
		okButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		cancelButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		applyButton.setAlignmentY(Component.CENTER_ALIGNMENT);
		if (changeFontButton != null) {
			changeFontButton.setAlignmentY(
				Component.CENTER_ALIGNMENT);
		}
		helpButton.setAlignmentY(Component.CENTER_ALIGNMENT);

		// put the button bar together
		Border buttonPanelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		buttonPanel.setBorder(buttonPanelBorder);

		buttonPanel.setLayout(
			new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue()); // push to right
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(applyButton);
		if (changeFontButton != null) {
			buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
			buttonPanel.add(changeFontButton);
		}
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
		buttonPanel.add(helpButton);

		// put the three components together into our panel in this order:
		// banner
		// main panel
		// buttonPanel
		bannerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

 		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(bannerPanel);
		add(mainPanel);
		add(buttonPanel);
		
		// If an initial application name was given, pre-select it;
		// otherwise select the first entry.
		boolean selected = false;
		
		// The requested name is preselected only if it is in the list; otherwise the first entry
		// is. Selecting fires the selection listener, which builds the details panel. With an
		// empty list nothing is selected and the details stay blank.
		if (initialName != null) {
			int index = applist.getIndexOfApplication(initialName);
			if (index >= 0) {
				a_listOfApps.setSelectedIndex(index);
				selected = true;
			}
		}
		if (!selected) {
			if (a_listOfApps.getModel().getSize() > 0) {
				a_listOfApps.setSelectedIndex(0);
			}
		}
		
		// default button OK
		if (AppConfigToolFrame.f != null) {
			AppConfigToolFrame.f.getRootPane()
				.setDefaultButton(okButton);
		} else if (AppConfigToolDialog.d != null) {
			AppConfigToolDialog.d.getRootPane()
				.setDefaultButton(okButton);
		}

		// listener for pressing Escape
		KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape and F1 work wherever focus is inside the window, not
		// only on these buttons.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(cancel, "Cancel");
		cancelButton.getActionMap().put("Cancel",
			new AbstractAction("Cancel") {

				public void actionPerformed(ActionEvent e)
				{
					if (FtDebug.DEBUG)
						debug.verbose("Cancel accelerator");
					doEscape();
				}
			});

		// listener for pressing F1
		KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		helpButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(help, "Help");
		helpButton.getActionMap().put("Help",
			new AbstractAction("Help") {

				public void actionPerformed(ActionEvent e)
				{
					if (FtDebug.DEBUG)
						debug.verbose("Help F1 accelerator");
					showHelp();
				}
			});

		// Runs last, so the preferred size includes every component added above.
		setSizeAndLocation(uiPreferences);

	} // constructor

// local methods

	/**
	 * Equalize the widths of the Add, Remove, Run buttons, using the
	 * preferred width of the panel holding them.
	 */
	private void setButtonWidth() {

		// The requested width of the entries panel is wide enough to
		// accommodate the largest label and button.  Use that value
		// for all entries in the panel.
		Dimension rtPanPref =a_rightSubpanel.getPreferredSize(); 
	
		Dimension d1 = a_addButton.getPreferredSize();
		Dimension d2 = a_removeButton.getPreferredSize();
		Dimension d3 = a_runButton.getPreferredSize();

		d1.width = Math.max(d1.width, d2.width);
		d1.width = Math.max(d1.width, d3.width);
		// Maximum and minimum are both set to the panel's preferred width and the Add button's
		// height, so BoxLayout gives all three buttons the same size.
		Dimension max = new Dimension(rtPanPref.width, d1.height);
		// force all three buttons to have the same height and width
		a_addButton.setMaximumSize(max);
		a_removeButton.setMaximumSize(max);
		a_runButton.setMaximumSize(max);

		a_addButton.setMinimumSize(max);
		a_removeButton.setMinimumSize(max);
		a_runButton.setMinimumSize(max);

		return;
	}

	/**
	 * Invoked by the Ok button to close
	 * the dialog (and save the current configuration).
	 */
	public void doOK() {
		// Displayed edits are committed first, so they are part of what is stored.
		if (currentApp != null) {
			save_adetails(currentApp);
		}

		// if something changed, assign any new names and store
		// the current configuration
		if (needToSave) {
			// Renames must be applied before storing, or the stored entries keep their old names.
			assignNewNames();
			try {
				ConfigurationManager.storeCurrentConfig();
				needToSave = false;
			} catch (ConfigReadException e) {
				String[] str = new String[] { e.getMessage()};
				MessageDialog.show(instance, str,
					Message.fmt("appconfigtool.store_error_title"),
					MessageDialog.OK,
					MessageDialog.ERROR_MSG, null, false);

				return;
			}
		}

		// close the window
		checkNeedToSave = false; // already saved
		w.dispatchEvent(new WindowEvent(w,
			WindowEvent.WINDOW_CLOSING));

	}

	/**
	 * Invoked when the escape key is pressed. 
	 */
	public void doEscape() {
		// No need to warn user here.
		ConfigurationManager.flushCurrentConfig();
		checkNeedToSave = false; // don't need to check again
		// close the window
		w.dispatchEvent(new WindowEvent(w,
			WindowEvent.WINDOW_CLOSING));

	}

	/**
	 * Display the online help for this tool.
	 */
	public void showHelp() {
		try {
			UiUtil.showHelp("AppsTabDB.htm");
		} catch (Exception e) {
			debug.warning(e.toString());
		}
	}

	private void setIDEOperationCompleted() {

		// tell the IDE client, if any, that the operation is done
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null)
			ide.setOperationCompleted();

	}

	/**
	 * Determine size and location of window.
	 */
	private void setSizeAndLocation(WindowUIPreferences uiPreferences) {

		Dimension pref;
		Rectangle win;
		Point loc;
		Dimension dimen;
		
		Integer nWidth = null;
		Integer nHeight = null;

		// retrieve prefs for this window
		Object obj = null;
		Object box = null;

		// The casts expect Integers, as saveSizeAndLocation writes them.
		obj = uiPreferences.getProperty(WIDTH);
		box = uiPreferences.getProperty(HEIGHT);
		nWidth = (Integer) obj;
		nHeight = (Integer) box;

		// Height is the preferred height plus 50, and width is 55 times the font size; a 12-point
		// font gives 660 pixels.
		pref = getPreferredSize();
		pref.height += 50;
		pref.width = getFont().getSize() * 55; // widen

		// for new size and position: on screen
		win = UiUtil.getDefaultScreenRectangle(pref.width, pref.height);

		// This screen-fitted size becomes the minimum that componentResized enforces.
		minSize = win.getSize();

		// rects for old size and position
		if (nWidth != null && nHeight != null) {
			dimen = new Dimension(nWidth.intValue(), nHeight.intValue());
			dimen.width = Math.max(dimen.width, minSize.width);
			dimen.height = Math.max(dimen.height, minSize.height);

			if (w instanceof Frame) {
				Integer nX = (Integer) uiPreferences.getProperty(FRAME_X);
				Integer nY = (Integer) uiPreferences.getProperty(FRAME_Y);

				if (nX != null && nY != null) {
					loc = new Point(nX.intValue(), nY.intValue());
				} else {
					loc =
						UiUtil
							.getDefaultScreenRectangle(
								dimen.width,
								dimen.height)
							.getLocation();
				}
			} else {
				Integer nX = (Integer) uiPreferences.getProperty(DIALOG_X);
				Integer nY = (Integer) uiPreferences.getProperty(DIALOG_Y);

				if (nX != null && nY != null) {
					loc = new Point(nX.intValue(), nY.intValue());
				} else {
					// The cast needs w to be a Dialog whenever it is not a Frame.
					loc =
						UiUtil.getLocationCascade((Dialog) w);
				}
			}
		} else {
			// default behavior
			dimen = win.getSize();
			if (w instanceof Frame) {
				loc = win.getLocation();
			} else {
				loc = UiUtil
					.getLocationCascade((Dialog) w);
			}
		}

		// checkPrefRect has the final say over the rectangle before it is applied.
		Rectangle rc =
			UiUtil.checkPrefRect(
				new Rectangle(loc, dimen),
				dimen.width,
				dimen.height);
		loc = rc.getLocation();
		dimen = rc.getSize();	
		w.setSize(dimen);
		w.setLocation(loc);
		
		return;
	}

	/**
	 * ComponentListener for the frame/dialog.
	 */
	public void componentHidden(ComponentEvent event)
	{
	}

	public void componentMoved(ComponentEvent event)
	{
	}

	public void componentResized(ComponentEvent event)
	{
		// don't let the component be smaller than our minimum size
		Component c = event.getComponent();
		// Each axis is raised to the minimum on its own, so shrinking only the width leaves the
		// height as set. minSize comes from the constructor, before this listener is registered.
		if (c.getWidth() < minSize.getWidth())
			c.setSize((int) minSize.getWidth(), c.getHeight());
		if (c.getHeight() < minSize.getHeight())
			c.setSize(c.getWidth(), (int) minSize.getHeight());
	}

	public void componentShown(ComponentEvent event)
	{
	}

	/**
	 * Store or clear the current error message and update the banner.
	 */
	public void setErrorMessage(String errorMessage) {
		// Nothing to update if no change
		if (this.errorMessage != null &&
			this.errorMessage.equals(errorMessage)) {
			return;
		}
		
		this.errorMessage = errorMessage;
		// just display the error message and update banner (blank or not)
		bannerPanel.setErrorMessage(this.errorMessage);

	}

// Interface IDisplay

	/**
	 * Returns the selected application name, or null if none.
	 */
	public String getSelectedApplication() {
		if (a_listOfApps == null)
			return null;
		// With several entries selected this returns the first; an empty list gives null.
		if (a_listOfApps.getModel().getSize() > 0) {
		
			return (String) a_listOfApps.getSelectedValue();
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
		return needToSave;
	}


	public void activate() {
		if (FtDebug.DEBUG)
			debug.verbose("activate");
		Window parentWin = (Window) getTopLevelAncestor();
		if (parentWin instanceof JFrame) {
			JFrame frame = (JFrame) parentWin;
			// An iconified frame is restored before it is brought to front.
			if (frame.getState() == Frame.ICONIFIED) {
				frame.setState(Frame.NORMAL);
			}
		}

		parentWin.toFront();
	}

	/**
	 * Close the application, optionally checking to save changes
	 * if the data is dirty.
	 */
	public void close(boolean promptForSave) {
		if (FtDebug.DEBUG)
			debug.verbose("close promptForSave=" + promptForSave);
		checkNeedToSave = promptForSave;
		applicationExit();
	}


	public boolean isClosed() {
		return displayClosed;
	}

	/**
	 * Save the data (IDisplay interface).
	 */
	public void saveData() {
		if (currentApp != null) {
			save_adetails(currentApp);
		}

		// assign new names, then save the config
		assignNewNames();

		// A store failure is reported, as in the ok and apply paths, and needToSave stays true.
		try {
			ConfigurationManager.storeCurrentConfig();
			needToSave = false;
		} catch (ConfigReadException e) {
			MessageDialog.show(instance, new String[] { e.getMessage()},
				Message.fmt("appconfigtool.store_error_title"), MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
		} // try
	}

	/**
	 * Rename any applications whose names have changed.
	 */
	private void assignNewNames() {

		// assign new names
		Vector apps = applist.getApplications();

		if (apps != null) {
			// Only applications marked renamed change, each taking its pending new name.
			for (int i = 0, size = apps.size(); i < size; i++) {
				Application app = (Application) apps.elementAt(i);

				// rename it
				if (app.isRenamed()) {
					app.setName(app.getNewName());
				} // is renamed
			} // for
		}
	}

	/**
	 * Destroy this configuration display without prompting to save.
	 */
	public void kill() {
		if (FtDebug.DEBUG)
			debug.verbose("kill");

		checkNeedToSave = false; // don't confirm twice
		applicationExit();
	}

	/**
	 * The state of an IDisplay has changed; ignored by this tool.
	 */
	public void updateState(String type, String value) {
		// ignore
	}

	public String getModalDialogTitle() {
		return null; // use default
	}

	void build_a_details(Application app) {

		// Save current display into current app
		if (this.currentApp != null) {
			save_adetails(this.currentApp);
		}

		boolean java = false;
		boolean html = false;
		boolean executable = false;

		// Clear display
		a_details.removeAll();
		a_detailsLabel.setText(" "); // blank label

		// Remove any prior listeners
		adetails_name.removeCaretListener(appCaretListener);
		adetails_kind.removeCaretListener(appCaretListener);
		adetails_path.removeCaretListener(appCaretListener);
		adetails_command.removeCaretListener(appCaretListener);
		adetails_classpath.removeCaretListener(appCaretListener);
		adetails_args.removeCaretListener(appCaretListener);
		adetails_workingDir.removeCaretListener(appCaretListener);
		adetails_jvm.removeItemListener(jvmListener);
		adetails_browser.removeItemListener(jvmListener);

		if (app != null) {

			String appName = app.getName();

			// Names over 40 characters are cut to their first 39 and given "...", so a
			// 50-character name appears as 42 characters in the label.
			if (appName.length() > TEXTFIELD_SIZE) {
				appName = appName.substring(0, TEXTFIELD_SIZE - 1) + "...";
			}

			a_detailsLabel.setText(Message.fmt("appconfigtool.adetails", appName));

			Insets labelInsets = new Insets(0, 0, 0, 0);
			Insets contentInsets = new Insets(0, 3, 0, 0);

			// Name
			String displayName = null;
			if (app.isRenamed()) {
				displayName = app.getNewName();
			} else {
				displayName = app.getName();
			}
			adetails_name.setText(displayName);
			adetails_name.setCaretPosition(0);
			a_details.add(adetails_nameLabel,
				new GridBagConstraints(0, 0, 1, 1, .1, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				labelInsets,
				0,
				0));
			a_details.add(adetails_name,
				new GridBagConstraints(1, 0, 1, 1, .7, 0.0,

					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));

	   
		
			// Application kind
			adetails_kind.setText(app.getKind()); // not editable
			adetails_kind.setCaretPosition(0);
			a_details.add(adetails_kindLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,

					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
			a_details.add(adetails_kind,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,

					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
	   
		
			// Any other kind leaves all three flags false, so only the name, kind and path rows
			// are filled.
			if (app.getKind().equals("java")) {
				// java
				java = true;
			} else if(app.getKind().equals("html")) {
				// html
				html = true;
			} else if(app.getKind().equals("executable")) {
				// executable
				executable = true;
			}


			//  ----------  Path to file ---------/
			adetails_pathLabel.setLabelFor(adetails_path);
			
			if (java || executable) {
				adetails_pathLabel.setText(Message.fmt("appconfigtool.details.path"));
				adetails_pathLabel.setDisplayedMnemonic(Message.fmt("appconfigtool.details.path.mnemonic").charAt(0));
	
			} else if(html) {
	
				adetails_pathLabel.setText(Message.fmt("appconfigtool.details.url"));
				adetails_pathLabel.setDisplayedMnemonic(Message.fmt("appconfigtool.details.url.mnemonic").charAt(0));
			}
	
			// stuff in path and command
			if (html) {
	
				// Combine URL path and command into the path field.
				String urlPath = app.getPath();
				String urlCmd = app.getCommand();
				// For html the stored command is folded into the URL field. Path "docs" with
				// command "index.html" gives "docs", the separator, then "index.html"; a path
				// already ending in / or \ is joined directly.
				if (urlCmd == null || urlCmd.length() == 0) {
					adetails_path.setText(urlPath);
				} else {
					if (!urlPath.endsWith("/") && !urlPath.endsWith("\\")) {
						adetails_path.setText(urlPath + File.separator + urlCmd);
					} else {
						adetails_path.setText(urlPath + urlCmd);
					}
					
					// The combined value becomes the stored path, and the command is cleared
					// further down, so the URL is afterwards kept in the path alone.
					app.setPath(adetails_path.getText());

				}
	

			} else {
	
				adetails_path.setText(app.getPath());
			}
	
			adetails_path.setCaretPosition(0);
			a_details.add(adetails_pathLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
	
			// For java or executable, let users browse
			if (java || executable) {
	
				// Use a panel to put the browse button next to the path
				adetails_pathPanel.removeAll();
				adetails_pathPanel.setLayout(new BorderLayout());
	
				adetails_pathPanel.add(adetails_path, BorderLayout.CENTER);
	
				// A new browse button is made on every build; the previous one is dropped by
				// removeAll on the panel.
				final JButton pathBrowseButton = new JButton("...");
				// make the button small
				pathBrowseButton.setMargin(new Insets(0, 0, 0, 0));
	
				// Assist the user who likes to keyboard
				pathBrowseButton.addKeyListener(new KeyAdapter() {

					public void keyTyped(KeyEvent e) {
	
						if (e.getKeyChar() == KeyEvent.VK_ENTER) {
							pathBrowseButton.doClick();
						}
					}
				});
	
				pathBrowseButton.addMouseListener(new MouseAdapter() {

					public void mouseReleased(MouseEvent e) {
	
						String filepath;
	
						filepath = browseForDirectory(Message.fmt("appconfigtool.select_home"));
	
						if (filepath != null) {
							adetails_path.setText(filepath);
							adetails_path.setCaretPosition(0);
	
							// update current app
							if (currentApp != null) {
								// The browsed path is written into the current application as well
								// as into the field.
								currentApp.setPath(adetails_path.getText());
							}
						}
					}
				});
	
				adetails_pathPanel.add(pathBrowseButton, BorderLayout.EAST);
				a_details.add(adetails_pathPanel,
					new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
			} else {
				a_details.add(adetails_path,
					new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
			}
			// ----------  Command ---------/
			adetails_commandLabel.setLabelFor(adetails_command);
			if (java) {
	
				adetails_commandLabel.setText(Message.fmt(
						"appconfigtool.details.classorjar"));
				adetails_commandLabel.setDisplayedMnemonic(Message.fmt(
					"appconfigtool.details.classorjar.mnemonic").charAt(0));
	
			} else if(executable) {
	
				adetails_commandLabel.setText(Message.fmt("appconfigtool.details.exe"));
				adetails_commandLabel.setDisplayedMnemonic(Message.fmt("appconfigtool.details.exe.mnemonic").charAt(0));
			}
	
			// Command field only supported for Java and executable types
			if (java || executable) {
	
				adetails_command.setText(app.getCommand());
				adetails_command.setCaretPosition(0);
				a_details.add(adetails_commandLabel,
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
				a_details.add(adetails_command,
					new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
			} else {
				// For kinds without a command field the stored command is emptied too, so field
				// and application agree and no change is detected.
				adetails_command.setText(""); // no command
				app.setCommand("");
			}
	
			// ----------  JVM or HTML browser
			adetails_jvmLabel.setLabelFor(adetails_jvm);
			if (java || html) {
	
				if (java) {
					adetails_jvmLabel.setText(Message.fmt("appconfigtool.details.jre"));
					adetails_jvmLabel.setDisplayedMnemonic(Message.fmt("appconfigtool.details.jre.mnemonic").charAt(0));
			
					String currentJre = app.getJvm();
	
					String[] jres = Enabler.getJVMs();
					// The combo is reused for every application and filled only once. Its first
					// entry, an empty string, means no JRE chosen.
					if (adetails_jvm.getItemCount() == 0) {
						adetails_jvm.addItem(new String("")); // no selection
						for (int i = 0; i < jres.length; i++) {
							adetails_jvm.addItem(jres[i]);
						}				
					}
				
					// Remove any bogus JRE previously inserted
					if (lastBogusJVM != null && !lastBogusJVM.equals(currentJre)) {
				
						adetails_jvm.removeItem(lastBogusJVM);
						lastBogusJVM = null;
					}
					
					// Be sure it is in the list (could get legacy value)
					if (currentJre != null) {
				
						// An unknown non-empty value, such as one from an older configuration, is
						// appended so it can still be shown selected. Arrays.binarySearch answers
						// dependably only when the enabler's array is in ascending order; any
						// negative result is read as not in the list.
						if (currentJre.length() > 0 && 
							(lastBogusJVM == null || !lastBogusJVM.equals(currentJre)) && 
							Arrays.binarySearch(jres, currentJre) < 0) {
				
							adetails_jvm.addItem(currentJre);
							lastBogusJVM = currentJre;
						}
						
						adetails_jvm.setSelectedItem(currentJre);
					}
				
				} else if (html) {
					adetails_jvmLabel.setText(Message.fmt("appconfigtool.details.browser"));
					adetails_jvmLabel.setDisplayedMnemonic(Message.fmt("appconfigtool.details.browser.mnemonic").charAt(0));
			
					// html applications keep their browser in the Jvm property, which is why
					// save_adetails and JvmListListener read it through getJvm.
					String currentBrowser = app.getJvm(); // in Jvm 
	
					String[] browsers = Enabler.getBrowsers();
					if (adetails_browser.getItemCount() == 0) {
						adetails_browser.addItem(new String("")); // no selection
	
						for (int i = 0; i < browsers.length; i++) {
							adetails_browser.addItem(browsers[i]);
						}			
					}	
					// Remove any bogus browser previously inserted
					if (lastBogusBrowser != null && !lastBogusBrowser.equals(currentBrowser)) {
				
						adetails_browser.removeItem(lastBogusBrowser);
						lastBogusBrowser = null;
					}
					
					// Be sure it is in the list (could get legacy value)
					if (currentBrowser != null) {
				
						if (currentBrowser.length() > 0 &&
							(lastBogusBrowser == null || !lastBogusBrowser.equals(currentBrowser)) &&
							Arrays.binarySearch(browsers, currentBrowser) < 0) {
				
							adetails_browser.addItem(currentBrowser);
							lastBogusBrowser = currentBrowser;
						}
						
						adetails_browser.setSelectedItem(currentBrowser);
					}
				}
	
				a_details.add(adetails_jvmLabel,
					new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
	
				// Both kinds share grid row 4 and the same label; only the combo differs.
				if (java) {
					a_details.add(adetails_jvm,
						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 
						
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
				} else {
					a_details.add(adetails_browser,
						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
		
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
				}
			}
			// ----------  Classpath
			// Classpath field only supported for Java types
			if (java) {
				adetails_classpath.setText(app.getClasspath());
				adetails_classpath.setCaretPosition(0);
				a_details.add(adetails_classpathLabel,
					new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
				a_details.add(adetails_classpath,
					new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
			} else {
				adetails_classpath.setText(""); // no classpath
			}
	
			// ----------  Arguments
			// Arguments and Working Directory fields only supported
			// for Java and executable types
			if (java || executable) {
				adetails_args.setText(app.getArgs());
				adetails_args.setCaretPosition(0);
				a_details.add(adetails_argsLabel,
					new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
				a_details.add(adetails_args,
					new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
		
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
	
	
				// ----------  Working Directory ---------/
		
			
					adetails_workingDir.setText(app.getWorkingDir());
					adetails_workingDir.setCaretPosition(0);
					a_details.add(adetails_workingDirLabel,
						new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
			
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
			
					// Use a panel to put the browse button next to the working directory
					adetails_workingDirPanel.removeAll();
					adetails_workingDirPanel.setLayout(new BorderLayout());
			
					adetails_workingDirPanel.add(adetails_workingDir, BorderLayout.CENTER);
			
					final JButton wdBrowseButton = new JButton("...");
					// make the button small
					wdBrowseButton.setMargin(new Insets(0, 0, 0, 0));
			
					// Assist the user who likes to keyboard
					wdBrowseButton.addKeyListener(new KeyAdapter() {

						public void keyTyped(KeyEvent e) {
			
							if (e.getKeyChar() == KeyEvent.VK_ENTER) {
								wdBrowseButton.doClick();
							}
						}
					});
			
					wdBrowseButton.addMouseListener(new MouseAdapter() {

						public void mouseReleased(MouseEvent e) {
			
							String filepath = null;
			
							filepath = browseForDirectory(Message.fmt(
									"appconfigtool.select_working_dir"));
			
							if (filepath != null) {
								adetails_workingDir.setText(filepath);
								adetails_workingDir.setCaretPosition(0);
			
								// update current app
								if (currentApp != null) {
									currentApp.setWorkingDir(adetails_workingDir.getText());
								}
							}
						}
					});
			
					adetails_workingDirPanel.add(wdBrowseButton, BorderLayout.EAST);

					a_details.add(adetails_workingDirPanel,
						new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
			
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
	
			} 
			
			// this should take up any unfilled space, so that all of the other
			// components keep their reasonable size
			JLabel gluer = new JLabel("");
			// The empty label in row 8 has the only nonzero vertical weight, so it takes all spare
			// height and the rows above stay at their preferred size.
			a_details.add(gluer,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0,
		
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, contentInsets, 0, 0));
			
			// Check the fields and update the banner error message
			validateFields(app);	
	
		} // app != null

		// don't allow the details panel to grow taller than its preferred height
		Dimension pref = a_details.getPreferredSize();
		Dimension max = a_details.getMaximumSize();
		Dimension newMax = new Dimension(max.width, pref.height);

		a_details.setMaximumSize(newMax);

		// Reattached only after every field holds the new values. When app is null the panel is
		// empty but the fields keep their last text.
		adetails_name.addCaretListener(appCaretListener);
		adetails_kind.addCaretListener(appCaretListener);
		adetails_path.addCaretListener(appCaretListener);
		adetails_command.addCaretListener(appCaretListener);
		adetails_classpath.addCaretListener(appCaretListener);
		adetails_args.addCaretListener(appCaretListener);
		adetails_workingDir.addCaretListener(appCaretListener);
		adetails_jvm.addItemListener(jvmListener);
		adetails_browser.addItemListener(jvmListener);

		a_rightPanel.validate();
		a_rightPanel.repaint();

		// Assigned last, so save_adetails above always ran against the application that was on
		// display.
		currentApp = app;

	}

	/**
	 * Save the fields displayed in the adetails_ components.
	 * NOTE: Verify is not done here -- it is called from event
	 * listeners.
	 */
	void save_adetails(Application app) {

		// An empty name is refused with a message. The field keeps its empty text and the
		// application keeps its name.
		if (adetails_name.getText().length() == 0) {
			String[] str =
				new String[] {
					Message.fmt(
						"appconfigtool.nozerolengthname1",
						app.getName())};
			MessageDialog.show(
				instance,
				str,
				Message.fmt("appconfigtool.nozerolengthname2"),
				MessageDialog.OK,
				MessageDialog.ERROR_MSG,
				null, false);
		} else if (adetails_name.getText().equals(app.getName())) {
			// name unchanged
		} else if (applist.getApplication(adetails_name.getText()) != null) {
			String[] str =
				new String[] {
					Message.fmt(
						"appconfigtool.nodupappname1",
						adetails_name.getText(),
						app.getName())};
			MessageDialog.show(
				instance,
				str,
				Message.fmt("appconfigtool.nodupappname2"),
				MessageDialog.OK,
				MessageDialog.ERROR_MSG,
				null, false);
			adetails_name.setText(app.getName()); // reuse old name
		} else {
			// name is ok
			app.setNewName(adetails_name.getText());
			needToSave = true;
		}

		// Each field is compared with the stored value and copied only when different, so
		// needToSave becomes true only on a real change.
		if (!adetails_kind.getText().equals(app.getKind())) {
			app.setKind(adetails_kind.getText());
			needToSave = true;
		}

		if (!adetails_path.getText().equals(app.getPath())) {
			app.setPath(adetails_path.getText());
			needToSave = true;
		}

		if (!adetails_command.getText().equals(app.getCommand())) {
			app.setCommand(adetails_command.getText());
			needToSave = true;
		}

		// JRE or HTML browser
		Object bot = null;
		
		// Only java and html kinds read a combo. For other kinds bot stays null and the Jvm value
		// is left untouched.
		if (app.getKind().equals("java")) {
			bot = adetails_jvm.getSelectedItem(); 
		} else if(app.getKind().equals("html")) {
			bot = adetails_browser.getSelectedItem();
		}

		if (bot != null && !bot.toString().equals(app.getJvm())) {
			app.setJvm(bot.toString());
			needToSave = true;
		}

		if (!adetails_classpath.getText().equals(app.getClasspath())) {
			app.setClasspath(adetails_classpath.getText());
			needToSave = true;
		}

		if (!adetails_args.getText().equals(app.getArgs())) {
			app.setArgs(adetails_args.getText());
			needToSave = true;
		}

		// running directory
		if (!adetails_workingDir.getText().equals(app.getWorkingDir())) {
			app.setWorkingDir(adetails_workingDir.getText());
			needToSave = true;
		}

		// Apply is enabled here but never disabled; only the Apply handler turns it off.
		if (needToSave) {
			applyButton.setEnabled(true);
		}
	}


	/**
	 * Invoked on close of the display;  called for the dialog
	 * and the frame types.
	 */
	public void applicationExit() {
		if (FtDebug.DEBUG)
			debug.verbose("applicationExit");
	
		// only if saving still has to be checked
		if (checkNeedToSave) {

			// Cleared before any dialog, so a second call (for example from windowClosed after
			// windowClosing) does not prompt again.
			checkNeedToSave = false;

			// commit any in place editing (whether it is valid or not)
			if (currentApp != null) {
				// save_adetails may show its own message boxes before the save question.
				save_adetails(currentApp);
			}

			// if there is something to store, ask and store it
			if (needToSave) {
				String[] str =
					new String[] { Message.fmt("config.exit_save_message")};
				if (MessageDialog.show(
					instance,
					str,
					Message.fmt("config.exit_save_title"),
					MessageDialog.YES_NO,
					MessageDialog.QUESTION_MSG,
					null, false)) {
					// assign any new names
					assignNewNames();
					// store the config
					try {
						ConfigurationManager.storeCurrentConfig();
					} catch (ConfigReadException e) {

						String[] bstr =
							new String[] { e.getMessage()};
						MessageDialog.show(
							instance,
							bstr,
							Message.fmt(
								"appconfigtool.store_error_title"),
							MessageDialog.OK,
							MessageDialog.ERROR_MSG,
							null, false);
							
						// After a failed store this returns before the window is disposed and
						// before done is set. Only the started marker is removed.
						SpyMemory.delete(TOOL_STARTED);
						return;
					}
				}
			}
		}

		// now exit
		boolean dcDup = displayClosed;
		displayClosed = true;
		
		DisplayStatusManager.getDisplayStatusManager().remove(NAME);

		if (!dcDup) { // not already closed
			// type decides which window is disposed: the frame for command line and top-level use,
			// the dialog otherwise.
			if (type == COMMAND_LINE_TYPE || type == TOP_LEVEL_WINDOW_TYPE) {
				if (appConfigToolFrame != null) {
					appConfigToolFrame.dispose();
				}
			} else if (type == DIALOG_TYPE) {
				if (appConfigToolDialog != null) {
					appConfigToolDialog.dispose();
				}
			}
		}

		// Flush the configuration in-memory
		ConfigurationManager.flushCurrentConfig();

		// main and open(String, boolean) poll this flag to learn that the tool has ended.
		done = true;
		SpyMemory.delete(TOOL_STARTED);
	}

// WindowListener interface

	public void windowActivated(WindowEvent event)
	{
	}

	public void windowDeactivated(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowOpened(WindowEvent event)
	{
		a_listOfApps.requestFocus();
	}


	public void windowClosed(WindowEvent event)
	{
		// Runs after the window is disposed. saveSizeAndLocation returns at once if closing
		// already saved, and checkNeedToSave decides whether the save prompt appears.
		saveSizeAndLocation();
		applicationExit();
	}

	public void windowClosing(WindowEvent event)
	{
		saveSizeAndLocation();
		// OK and Escape have cleared checkNeedToSave, so only the window's own close control
		// reaches the save prompt with unsaved edits.
		applicationExit();
	}
	
	/**
	 * Get size and location and save in preferences.
	 */
	private void saveSizeAndLocation() {
		// do this once only
		if (uiPreferencesSaved) {
			return;
		}
		uiPreferencesSaved = true;
		
		Rectangle rc = w.getBounds();

		uiPreferences.setProperty(WIDTH, new Integer(rc.width));
		uiPreferences.setProperty(HEIGHT, new Integer(rc.height));
		
		// Frame and dialog positions use separate keys, so opening as a dialog does not move the
		// standalone frame.
		if (w instanceof Frame) {
			uiPreferences.setProperty(FRAME_X, new Integer(rc.x));
			uiPreferences.setProperty(FRAME_Y, new Integer(rc.y));
		} else {
			uiPreferences.setProperty(DIALOG_X, new Integer(rc.x));
			uiPreferences.setProperty(DIALOG_Y, new Integer(rc.y));
		}
		
		uiPreferences.save();
	}

	/**
	 * Stand-alone driver.
	 */
	public static void main(String[] argv) {

		// Message reads its texts through this service, registered as the command-line program does.
		FtLocaleMessage.register();

		// The shared-memory marker allows one running tool, and every exit path below deletes it
		// again.
		if (SpyMemory.locate(TOOL_STARTED) != null) {
			MessageDialog.show(
				null,
				new String[] {
					Message.fmt(
						"appconfigtool.already_started_message")},
				Message.fmt("appconfigtool.already_started_title"),
				MessageDialog.OK,
				MessageDialog.INFO_MSG,
				null); // error displayed
			return; // limit to one instance
		}

		// The tool also refuses to start while the enabler's marker is set.
		if (SpyMemory.locate("Enabler_Started") != null) {
			MessageDialog.show(
				null,
				new String[] {
					Message.fmt(
						"appconfigtool.enabler_running_message")},
				Message.fmt("appconfigtool.already_started_title"),
				MessageDialog.OK,
				MessageDialog.WARNING_MSG,
				null); // error displayed
			return;
		}

		new SpyMemory(TOOL_STARTED, 1);

		initialName = null;
				
		if (argv != null && argv.length >= 1 && argv[0] != null) {
			initialName = argv[0].trim();
		}

		try {
			appConfigToolFrame = new AppConfigToolFrame();

			// The constructor sets done when the user declined the configuration directory prompt.
			if (done) {	// explicit call to close
				appConfigToolFrame.setVisible(false);
			} else {
				type = COMMAND_LINE_TYPE;

				// applicationExit closes the window, and keeps it open when storing fails.
				appConfigToolFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				appConfigToolFrame.addWindowListener(instance);
				appConfigToolFrame.addComponentListener(instance);

				appConfigToolFrame.setResizable(true);

				appConfigToolFrame.setVisible(true);
			}
		} catch (AppConfigToolException e) {
			// The process still exits with status 0 after this failure.
			System.err.println("AppConfigTool.main() caught exception: " + e);

			SpyMemory.delete(TOOL_STARTED);
			System.exit(0);
		}

		// wait until the tool is done
		try {
			// Polls every 100 ms until applicationExit sets done, then ends the process.
			while (!done) {
				Thread.sleep(100);
			} // loop
		} catch (InterruptedException e) {
		}

		SpyMemory.delete(TOOL_STARTED);
		System.exit(0);
	}

	/**
	 * Call this method to open a Config Frame from another Swing object.
	 * @param initName an application name.  If not null, and it exists
	 * in the applications list, it is highlighted when the display
	 * opens.
	 * @param noPrompt if true, return immediately instead of waiting
	 * for the tool to close
	 */
	public static void open(String initName, boolean noPrompt) {

		if (SpyMemory.locate(TOOL_STARTED) != null) {
			MessageDialog.show(
				null,
				new String[] {
					Message.fmt(
						"appconfigtool.already_started_message")},
				Message.fmt("appconfigtool.already_started_title"),
				MessageDialog.OK,
				MessageDialog.WARNING_MSG,
				null); // error displayed
			return; // limit to one instance
		}

		if (SpyMemory.locate("Enabler_Started") != null) {
			MessageDialog.show(
				null,
				new String[] {
					Message.fmt(
						"appconfigtool.enabler_running_message")},
				Message.fmt("appconfigtool.already_started_title"),
				MessageDialog.OK,
				MessageDialog.WARNING_MSG,
				null); // error displayed
			return;
		}

		new SpyMemory(TOOL_STARTED, 1);

		initialName = null;
		
		if (initName != null && initName != null) {
			initialName = initName.trim();
		}

		try {
			appConfigToolFrame = new AppConfigToolFrame();

			if (done) {	// explicit call to close
				appConfigToolFrame.setVisible(false);
			} else {
				type = TOP_LEVEL_WINDOW_TYPE;

				// applicationExit closes the window, and keeps it open when storing fails.
				appConfigToolFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				appConfigToolFrame.addWindowListener(instance);
				appConfigToolFrame.addComponentListener(instance);

				appConfigToolFrame.setResizable(true);

				appConfigToolFrame.setVisible(true);
				appConfigToolFrame.toFront();

				// Registered after the frame is shown, since this window is not modal.
				DisplayStatusManager.getDisplayStatusManager().add(new DisplayStatus(instance));
			}

		} catch (AppConfigToolException e) {
			System.err.println("rational_ft: " + e);

			SpyMemory.delete(TOOL_STARTED);
			return;
		}

		// With noPrompt the caller returns while the tool stays open; otherwise this thread polls
		// done every 100 ms.
		if (noPrompt) {
			return;
		}

		// wait until the tool is done
		try {
			while (!done) {
				Thread.sleep(100);
			} // loop
		} catch (InterruptedException e) {
		}

	}

	/**
	 * This method is called by a dialog.  Note this dialog should
	 * be modal.
	 */
	public static String open(JDialog dialog, String[] cmd) {
		
		String appName = null;

		if (SpyMemory.locate(TOOL_STARTED) != null) {
			MessageDialog.show(
				null,
				new String[] {
					Message.fmt(
						"appconfigtool.already_started_message")},
				Message.fmt("appconfigtool.already_started_title"),
				MessageDialog.OK,
				MessageDialog.WARNING_MSG,
				null); // error displayed
			return appName; // limit to one instance
		}

		if (SpyMemory.locate("Enabler_Started") != null) {
			MessageDialog.show(
				null,
				new String[] {
					Message.fmt(
						"appconfigtool.enabler_running_message")},
				Message.fmt("appconfigtool.already_started_title"),
				MessageDialog.OK,
				MessageDialog.WARNING_MSG,
				null); // error displayed
			return appName;
		}

		new SpyMemory(TOOL_STARTED, 1);

		initialName = null;

		if (cmd != null && cmd.length >= 1 && cmd[0] != null) {
			initialName = cmd[0].trim();
		}

		try {
			appConfigToolDialog =
				new AppConfigToolDialog(dialog, true); // modal

			if (done) {	// explicit call to close
				appConfigToolDialog.setVisible(false);
			} else {
				type = DIALOG_TYPE;

				// applicationExit closes the window, and keeps it open when storing fails.
				appConfigToolDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				appConfigToolDialog.addWindowListener(instance);
				appConfigToolDialog.addComponentListener(instance);

				appConfigToolDialog.setResizable(true);
				
				// Registered before setVisible, because the modal dialog blocks there until it is
				// closed.
				DisplayStatusManager.getDisplayStatusManager().add(new DisplayStatus(instance));

				appConfigToolDialog.setVisible(true);
			}

			// By now the dialog has closed, so the name selected at that moment is returned, or
			// null if none.
			appName = appConfigToolDialog.getSelectedApplication();
			
			return appName;

		} catch (Exception e) {
			String str = Message.fmt("appconfigtool.mainfromdialog.failed", e);
			debug.warning(str);

			SpyMemory.delete(TOOL_STARTED);
			return appName;
		}
 	}

	/**
	 * Browses for a directory.  Returns the fully qualified path chosen
	 * by the user or null if the dialog was cancelled.
	 * @param dialogTitle Text to put at top of the window
	 */
	final String browseForDirectory(String dialogTitle) {
		String result = null;
		JFileChooser chooser = new JFileChooser();

		chooser.setDialogTitle(dialogTitle);
		chooser.setApproveButtonText(Message.fmt("appconfigtool.browse.select"));
		// Only directories can be picked, and cancelling gives null.
		chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selection = chooser.getSelectedFile();
			result = selection.getPath();
		}

		return result; // could be null
	}


	/**
	 * Verify the path, command, and working directory, and show any
	 * error in the banner.
	 */
	private void validateFields(Application app) {

		// Only java and executable kinds are checked. Any other kind always clears the banner
		// error.
		boolean java = false;
		boolean executable = false;
		String errorMessage = null;		// no error
		
		if (app.getKind().equals("java")) {
			java = true;
		}
		if (app.getKind().equals("executable")) {
			executable = true;
		}

		if (java || executable) {

			// Parse the path to deal with user and system variables
			String lpath = ApplicationValue.translate(adetails_path.getText());
			
			File f = new File(lpath);

			// Errors are kept in the order path, command, working directory; only the first one
			// found is shown.
			boolean validPath = f.exists() && f.isDirectory();

			if (!validPath) {
				errorMessage = invalidPathStr;
			}

			// Get the classname/filename.  For java applications, this
			// can be a class name or a jar file.
			String fname = null;
			String classpath = app.getClasspath();

			// When the classpath stored in the application (not the field) contains ".jar" in any
			// case, the command is not checked, since the class may be inside the jar.
			if ( (!executable) && java &&
				(classpath != null && 
				classpath.toLowerCase().indexOf(".jar") != -1) ) {

				// jar file in classpath -- skip validation
			} else {

				fname = adetails_command.getText();

				// for java applications, we need to convert class
				// names to file names
				if (java) {
					fname = convertClassnameToFilename(fname);
				}

				// The command is resolved against the translated path; path "C:\app" and command
				// "run" checks "C:\app\run".
				File wfile = new File(lpath, fname);

				if (!wfile.exists()) {

					// On Windows a command typed without its extension is also accepted if the
					// same name with .bat, .com or .exe exists there. These checks use the raw
					// field text, not the converted file name.
					if (OperatingSystem.isWindows()) {

						// Test also for extensions
						File f1 = new File(lpath, adetails_command.getText() + ".bat");
						File f2 = new File(lpath, adetails_command.getText() + ".com");
						File f3 = new File(lpath, adetails_command.getText() + ".exe");

						if (!f1.exists() &&
							!f2.exists() &&
							!f3.exists() &&
							errorMessage == null) {
								errorMessage = invalidCmdStr;
						}
					} else {
						if (errorMessage == null) {
							errorMessage = invalidCmdStr;
						}
					}
				}
			}
		
			// Check the working directory too
			lpath = ApplicationValue.translate(adetails_workingDir.getText());
			File f1 = new File(lpath);

			if (!f1.exists() || !f1.isDirectory()) {
				if (errorMessage == null) {
					errorMessage = invalidWDStr;
				}
			}
		}			
		
		// Display any error message (blank closes banner)
		setErrorMessage(errorMessage);
	}	// validateFields

	/**
	 * For java classes, convert the name from the entry in the Command
	 * field to a file name. Change '.' in the name to the path separator, and
	 * if there is a .class extension, change the case of the extension to
	 * lower case.
	 */
	private String convertClassnameToFilename(String name) {

		if (name == null) {
			return null;
		}

		// This should be a jar file; its name is not converted
		if (name.toLowerCase().endsWith(".jar")) {

			return name;
		}

	    // Every dot becomes a separator, including the one before a "class" extension. On Unix
	    // "pkg.Main" gives "pkg/Main", and "pkg.Main.CLASS" gives "pkg/Main/CLASS".
	    String fname = name.replace('.', File.separatorChar);

	    if (name.toLowerCase().endsWith(".class")) {

	        // Change the extension to all lower case
	        fname = fname.substring(0, fname.length() - 6) + ".class";
	    }

	    return fname;
	}

	class AppCaretListener implements CaretListener
	{

		public AppCaretListener() {
	
		}
		
		/**
		 * Fires on every caret move, not only on edits, so the text comparisons decide whether
		 * anything changed. The application is looked up by the selected list entry, so comparison
		 * is against the stored values.
		 */
		public void caretUpdate(CaretEvent e) {
			String appName = (String) a_listOfApps.getSelectedValue();
			Application app = applist.getApplication(appName);

			// needToSave is only set here, never cleared. An edit typed back to the original keeps
			// Apply enabled.
			if (!adetails_name.getText().equals(appName) ||
			    !adetails_path.getText().equals(app.getPath()) ||
			    !adetails_command.getText().equals(app.getCommand()) ||
			    !adetails_classpath.getText().equals(app.getClasspath()) ||
			    !adetails_args.getText().equals(app.getArgs()) ||
			    !adetails_workingDir.getText().equals(app.getWorkingDir())) {
	
				needToSave = true;	// need to update
				applyButton.setEnabled(true);
			}	    

			// Validate when a file path field changes (not for URLs)
			if (adetails_pathLabel.getText().equals(Message.fmt("appconfigtool.details.path")) &&
			    (e.getSource().equals(adetails_path) ||
			    e.getSource().equals(adetails_command) ||
			    e.getSource().equals(adetails_workingDir))) {
				validateFields(app);
			}
		}
	}

	class JvmListListener implements ItemListener 
	{

		public JvmListListener() {
	
		}
	
		/**
		 * Marks the configuration dirty when the chosen JRE or browser differs from the stored
		 * value. Copying the value into the application is left to save_adetails.
		 */
		public void itemStateChanged(ItemEvent e) {
	
			String appName = (String) a_listOfApps.getSelectedValue();
			Application app = applist.getApplication(appName);

			Object bot = null;

			if (app.getKind().equals("java")) {

				bot = adetails_jvm.getSelectedItem(); 
			} else if(app.getKind().equals("html")) {

				bot = adetails_browser.getSelectedItem();
			}

			if (bot != null && !bot.toString().equals(app.getJvm())) {

				needToSave = true;
				applyButton.setEnabled(true);
			}
		}
	}

	/**
	 * Listen for changes in application list selection.
	 */
	class AppListSelectionListener
		implements ListSelectionListener
	{
		public AppListSelectionListener() {
		}
		
		/**
		 * A null value means nothing is selected, and the details panel is then cleared. Run needs
		 * exactly one selection; Remove accepts several.
		 */
		public void valueChanged(ListSelectionEvent event) {

			String appName = (String) a_listOfApps.getSelectedValue();

			if (appName != null) {

				Application app = applist.getApplication(appName);
	
				build_a_details(app);
				// The last selected name is recorded on every change, including null when the
				// selection is cleared.
				ConfigurationManager.setLastAppSelected(appName);
				a_removeButton.setEnabled(true);	// something selected
				if (a_listOfApps.getSelectedIndices().length == 1) {
					a_runButton.setEnabled(true);	// single app selected
				} else {
					a_runButton.setEnabled(false);	// not single app
				}
			} else {
				// nothing selected
				build_a_details(null);
				ConfigurationManager.setLastAppSelected(null);
				a_removeButton.setEnabled(false);	// nothing selected
				a_runButton.setEnabled(false);
			}
		}
	}

	class ButtonListener implements ActionListener {

		public ButtonListener() {

		}


		/**
		 * Buttons are told apart by their localized label text, so two buttons with equal labels
		 * in a translation would run the same branch.
		 */
		public void actionPerformed(ActionEvent e) {

			if (e.getActionCommand().equals(addString)) {

				AddAppWizard wizard = new AddAppWizard();

				WizardDialog wiz = null;
				if (AppConfigToolFrame.f != null) {
					wiz = new WizardDialog(
						AppConfigToolFrame.f, wizard);

				} else if (AppConfigToolDialog.d != null) {
					wiz = new WizardDialog(
						AppConfigToolDialog.d, wizard);
				}

				if (wiz != null) {
					wiz.setResizable(true);
					wiz.setModal(true);
					UiUtil.setLocationCascade(wiz);
					wiz.setVisible(true);
				}

				// assume something changed
				needToSave = true;
				applyButton.setEnabled(true);

				// don't redisplay
				return;

			}  else if (e.getActionCommand().equals(runString)) {

				try {
					// A standalone Application is built from the fields, so the entry is run as
					// currently typed without changing or storing the listed one.
					Application app = createApplication();
					ScriptUtilities.startApp(app);
				} catch (Exception ex) {
					String[] str =
						new String[] {
							Message.fmt("appconfigtool.runproblem"),
							Message.fmt("appconfigtool.runproblem.details",
							adetails_name.getText(),
							adetails_args.getText(),
							ex.toString())};

					MessageDialog.show(
						instance,
						str,
						Message.fmt("appconfigtool.runproblem.title"),
						MessageDialog.OK,
						MessageDialog.ERROR_MSG,
						null, true);
				}


			} else if (e.getActionCommand().equals(removeString)) {

				Object[] names = a_listOfApps.getSelectedValues();

				for (int i = 0; i < names.length; i++) {

					int j = applist.getIndexOfApplication((String) names[i]);

					// remove the app from the vector
					applist.remove(j);

				}

				// refresh the list to make display occur
				a_listOfApps.setListData(applist.getFileListSorted());
				// After removal the first entry is selected when any remain, which rebuilds the
				// details panel.
				if (applist.length() > 0) {
					a_listOfApps.setSelectedIndex(0);
				}

				// assume something changed
				needToSave = true;
				applyButton.setEnabled(true);
			}
			  // standard buttons
			else if (e.getActionCommand().equals(Message.fmt("appconfigtool.ok"))) {

				doOK();
				return;
				
			}
			else if (
				e.getActionCommand().equals(
					Message.fmt("appconfigtool.cancel"))) {
				// cancel button never saves

				doEscape();
				return;

			
			} else if (
				e.getActionCommand().equals(
					Message.fmt("appconfigtool.apply"))) {

				// commit any in place editing (whether it is valid or not)
				if (currentApp != null) {
					save_adetails(currentApp);
				}

				// if there is something to store, store it
				if (needToSave) {

					// assign any new names
					assignNewNames();
					// store the config
					try {
						ConfigurationManager.storeCurrentConfig();
						needToSave = false;
					} catch (ConfigReadException ex) {

						String[] bstr =
							new String[] { ex.getMessage()};
						MessageDialog.show(
							instance,
							bstr,
							Message.fmt(
								"appconfigtool.store_error_title"),
							MessageDialog.OK,
							MessageDialog.ERROR_MSG,
							null, false);
																
							return;
					}

					// Re-read after storing, so renamed entries show their new names.
					applist = configuration.getApplicationList();
	
					// remember the selected app by its (possibly new) name
					String selectedName = (currentApp != null) ? currentApp.getName() : null;

					a_listOfApps.setListData(
						applist.getFileListSorted());

					// Reselection is by name, since a rename can move the entry in the sorted list.
					if (selectedName != null) {
						a_listOfApps.setSelectedValue(selectedName, true);
					}
				}
				applyButton.setEnabled(false);

				return;

			} else if (
				e.getActionCommand().equals(
					Message.fmt("appconfigtool.change_font"))) {
				// this brings up a dialog for changing the font

				FontChooser fc = null;
				if (w instanceof Dialog) {
					fc = new FontChooser((Dialog) w);
				} else {
					fc = new FontChooser((Frame) w);
				}

				UiUtil.setLocationCascade(fc);
				fc.setVisible(true);

				// The chosen font is applied to all components at once, and the message tells the
				// user to restart the tool.
				if (fc.getResult()) {
					// tell the user to restart
					String[] str =
						new String[] {
							Message.fmt(
								"appconfigtool.must_restart_appconfig")};
					MessageDialog.show(
						instance,
						str,
						Message.fmt("fontchooser.title"),
						MessageDialog.OK,
						MessageDialog.INFO_MSG,
						null, false);

					// apply the chosen font
					FontPreferences fp = FontPreferences.getFontPreferences();
					UiUtil.setFontAll(
						fp.getName(),
						fp.getStyle(),
						fp.getSize());
				}

				return;
				
			} else if (
				e.getActionCommand().equals(
					Message.fmt("appconfigtool.help"))) {
				
				showHelp();

				return;
			}
		} // actionPerformed

		/**
		 * Create an Application object from the current panel entries.
		 */
		private Application createApplication() {
			
			// Create an application from the panel settings.  Do not change
			// the currently selected item.
			Application app = new Application(adetails_name.getText());
			app.setKind(adetails_kind.getText());
			app.setPath(adetails_path.getText());
			app.setCommand(adetails_command.getText());
			
			// Only the fields belonging to the kind are copied. For html the browser combo goes
			// through setBrowser.
			if (app.getKind().equals("java")) {
				Object obj = adetails_jvm.getSelectedItem();
				if (obj != null) {
					app.setJvm(obj.toString());
				}
				app.setClasspath(adetails_classpath.getText());
				app.setArgs(adetails_args.getText());
				app.setWorkingDir(adetails_workingDir.getText());
			} else if (app.getKind().equals("html")) {
				Object obj = adetails_browser.getSelectedItem();
				if (obj != null) {
					app.setBrowser(obj.toString());
				}
			} else if (app.getKind().equals("executable")) {
				app.setArgs(adetails_args.getText());
				app.setWorkingDir(adetails_workingDir.getText());
			}
			
			return app;

		} // createApplication
			
	} // ButtonListener


	/**
	 * This is a JScrollPane with a fixed width.
	 */
	static class FixedWidthScrollPane extends JScrollPane {

		private final AppConfigTool owner;

		public FixedWidthScrollPane(AppConfigTool tool,
		    Component component) {
			super(component);
			owner = tool;
		}

		/**
		 * All three sizes share LIST_WIDTH, so layouts can neither shrink nor widen the list.
		 */
		public Dimension getMinimumSize() {
			return new Dimension(LIST_WIDTH,
				super.getMinimumSize().height);
		}

		public Dimension getPreferredSize() {
			return new Dimension(LIST_WIDTH,
				super.getPreferredSize().height);
		}

		public Dimension getMaximumSize() {
			return new Dimension(LIST_WIDTH,
				super.getMaximumSize().height);
		}
	}

	/**
	 * Does not allow its height to grow beyond its preferred height.
	 */
	static class FixedHeightPanel extends JPanel {

		private final AppConfigTool owner;

		FixedHeightPanel(AppConfigTool tool) {
			owner = tool;
		}

		/**
		 * Maximum height equals preferred height, so the button bar keeps its height when the
		 * window grows.
		 */
		public Dimension getMaximumSize() {
			int h = super.getPreferredSize().height;
			int w = super.getMaximumSize().width;
			return new Dimension(w, h);
		}
	}
} // AppConfigTool
