/*
 * Presents a window for viewing and editing the Java runtimes and browsers held in the current
 * Configuration: adding, searching for, enabling, disabling, removing and choosing defaults, and
 * it can also enable paths with no interaction through main, open, enable and enableNoUI. The
 * constructor loads the configuration and builds two tabs, each with a list, a details grid and a
 * column of side buttons. Selecting a list entry calls build_j_details or build_b_details, which
 * first write edits of the previously shown item back through save_jdetails or save_bdetails; any
 * change sets needToSave and enables Apply. OK, Apply and the exit prompt store through
 * ConfigurationManager, while Cancel flushes. The static instance and fileToEnable connect the
 * static entry points to the single frame, launchers poll done to know when to return, and the
 * search threads change buttons from their own threads and the lists on the event thread,
 * coordinated by searchInProgress and stopSearch.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.config.BannerPanel;
import com.bravoria.test.ft.config.ConfigPreferences;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.jfc.FontChooser;
import com.bravoria.test.ft.util.ConfigReadException;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Window for enabling Java runtimes and browsers.
 */
public class Enabler extends javax.swing.JFrame implements com.bravoria.test.ft.ui.IDisplay, java.awt.event.WindowListener
{
  /**
   * Key shared by the window preferences, the DisplayStatusManager entry that applicationExit
   * removes, and getFileName.
   */
  public static final String NAME = "Enabler";

  /**
   * Lowest progress value shown during a threaded search, so the bar is not empty while the first
   * root is scanned: for root 0 the value is max(2, 0) = 2.
   */
  static final int ONE_TICK = 2;
  /**
   * Horizontal gap in pixels; the tab panels use it times 3/2, which is 15 in integer math.
   */
  static final int BUTTON_SPACER_X = 10;
  /**
   * Vertical gap in pixels; tripled to 15 between button groups and for the top border of each
   * middle panel.
   */
  static final int BUTTON_SPACER_Y = 5;
  /**
   * Column count of every details text field, and also the length limit for the name in the
   * details heading: a 45-character name is cut to its first 39 characters plus "...".
   */
  static final int TEXTFIELD_SIZE = 40;
  /**
   * Fixed width in pixels that FixedWidthScrollPane reports for both list panes, whatever the
   * length of the entries.
   */
  static final int LIST_WIDTH = 180;
  
  /**
   * In the code here it only logs help failures from the Help button.
   */
  static FtDebug debug = new FtDebug("enabler");

  // Needed by the enable() methods.
  static Enabler instance = null; // needed to enable with file name as parameter on command-line
  /**
   * Set by main and open from their argument; when non-null the Enabler is enabling a path rather
   * than just showing the window, and writeLog prints only in that case.
   */
  static String fileToEnable;

  /**
   * Title and banner texts are formatted once, when the frame is constructed.
   */
  private String	titleBarText	= Message.fmt("enabler.titlebar_text");
  private String	bannerTitle	= Message.fmt("enabler.banner_title");
  private String	bannerDescription = Message.fmt("enabler.banner_description");
  /**
   * Stays null when the banner image cannot be created; BannerPanel then receives null.
   */
  private javax.swing.ImageIcon   bannerIcon;

  /**
   * Either the current configuration or, after a read failure the user accepted, the default one;
   * both lists below come from it, and storeCurrentConfig is what writes the edits out.
   */
  private com.bravoria.test.ft.util.Configuration	configuration = null;
  /**
   * Backing model of j_listOfJVMs; list indices from the JList are passed straight into it, so the
   * list must be rebuilt from it after every change to keep indices aligned.
   */
  private JVMList	jvmlist = null;
  private BrowserList	browserlist = null;
  /**
   * True while a search thread runs; the selection listeners then leave the side buttons as the
   * thread set them, except for an empty selection.
   */
  private volatile boolean	searchInProgress = false;
  /**
   * Polled every 100 ms by main and open, and checked by enable("ALL") to cut its waits short;
   * applicationExit sets it, and so do the failure branches of the constructor and enable.
   */
  boolean  	done = false;
  /**
   * Set at the start of applicationExit; its previous value decides whether dispose is called, so
   * two exits (window closing and then closed) dispose only once.
   */
  private boolean	displayClosed = false;
  private boolean	dirty = false;
  /**
   * Remembers the last parent directories used in the add dialogs so the next file chooser starts
   * there.
   */
  ConfigPreferences preferences = null;

  /**
   * Cleared when a search thread starts and set by the Stop button; the thread's root loop checks
   * it before each root, so a stop takes effect after the current root finishes.
   */
  private volatile boolean	stopSearch = false;

  private javax.swing.JPanel		bannerPane = null;
  private javax.swing.JLabel	j_label1 = null;
  private FixedWidthScrollPane	j_scrollPane = null;
  private javax.swing.JList	j_listOfJVMs = null;
  private javax.swing.JLabel	j_detailsLabel = null;
  private javax.swing.JPanel	j_details = null;
  private javax.swing.JButton	j_searchButton = null;
  private javax.swing.JButton	j_addButton = null;
  private javax.swing.JButton	j_setAsDefaultButton = null;
  private javax.swing.JButton	j_removeButton = null;
  private javax.swing.JButton	j_enableButton = null;
  private javax.swing.JButton	j_disableButton = null;
  /**
   * Each tab is three columns: left holds the heading label and list, middle the details heading
   * plus details grid and buttons, right the button column.
   */
  private JPanel		j_leftSubpanel = new javax.swing.JPanel();
  private JPanel 		j_middleSubpanel = new javax.swing.JPanel();
  private JPanel		j_rightSubpanel = new javax.swing.JPanel();

  private javax.swing.JLabel	b_label1 = null;
  private FixedWidthScrollPane	b_scrollPane = null;
  private javax.swing.JList	b_listOfBrowsers = null;
  private javax.swing.JLabel	b_detailsLabel = null;
  private javax.swing.JPanel	b_details = null;
  private javax.swing.JButton	b_searchButton = null;
  private javax.swing.JButton	b_addButton = null;
  private javax.swing.JButton	b_setAsDefaultButton = null;
  private javax.swing.JButton	b_removeButton = null;
  private javax.swing.JButton	b_enableButton = null;
  private javax.swing.JButton	b_disableButton = null;
  private JPanel		b_leftSubpanel = new javax.swing.JPanel();
  private JPanel 		b_middleSubpanel = new javax.swing.JPanel();
  private JPanel		b_rightSubpanel = new javax.swing.JPanel();

  private javax.swing.JButton	okButton = null;
  private javax.swing.JButton	applyButton = null;
  private javax.swing.JButton	cancelButton = null;
  private javax.swing.JButton	changeFontButton = null;
  private javax.swing.JButton	helpButton = null;
  private javax.swing.JPanel	statusPanel = new javax.swing.JPanel();
  private javax.swing.JLabel	progressLabel = new javax.swing.JLabel();
  /**
   * Kept hidden and at zero except while a search thread runs over the file system roots.
   */
  private javax.swing.JProgressBar pBar = null;
  /**
   * Its maximum height equals its preferred height, so the vertical content layout gives spare
   * height to the tabbed pane instead of stretching the button row.
   */
  private JPanel 		buttonPanel = new FixedHeightPanel();
  private JPanel		mainJavaPanel = new javax.swing.JPanel();
  private JPanel		mainBrowserPanel = new javax.swing.JPanel();
  private JTabbedPane		tabbedPane = new JTabbedPane();

  /**
   * The runtime whose values fill the details fields; build_j_details writes edits back into it
   * before showing another, and it is null when nothing is shown.
   */
  private JVM j_currentJVM = null;
  /**
   * These labels and fields are made once and re-added to j_details on every rebuild; only their
   * text and colour change.
   */
  private JLabel jdetails_nameLabel = new JLabel(Message.fmt("enabler.jdetails.name"));
  private JTextField jdetails_name = new JTextField(TEXTFIELD_SIZE);
  private JLabel jdetails_pathLabel = new JLabel(Message.fmt("enabler.jdetails.label1"));
  private JTextField jdetails_path = new JTextField(TEXTFIELD_SIZE);
  private JLabel jdetails_runCommandLabel = new JLabel(Message.fmt("enabler.jdetails.label2"));
  private JTextField jdetails_runCommand = new JTextField(TEXTFIELD_SIZE);
  private JLabel jdetails_runOptionsLabel = new JLabel(Message.fmt("enabler.jdetails.label3"));
  private JTextField jdetails_runOptions = new JTextField(TEXTFIELD_SIZE);
  private JLabel jdetails_classpathSpecLabel = new JLabel(Message.fmt("enabler.jdetails.label4"));
  private JTextField jdetails_classpathSpec = new JTextField(TEXTFIELD_SIZE);
  private JLabel jdetails_compileCommandLabel = new JLabel(Message.fmt("enabler.jdetails.label5"));
  private JTextField jdetails_compileCommand = new JTextField(TEXTFIELD_SIZE);
  private JLabel jdetails_compileOptionsLabel = new JLabel(Message.fmt("enabler.jdetails.label6"));
  private JTextField jdetails_compileOptions = new JTextField(TEXTFIELD_SIZE);

  /**
   * Browser counterpart of j_currentJVM, kept by build_b_details and read by save_bdetails and the
   * browser caret listener.
   */
  private Browser b_currentBrowser = null;
  private JLabel bdetails_nameLabel = new JLabel(Message.fmt("enabler.bdetails.name"));
  private JTextField bdetails_name = new JTextField(TEXTFIELD_SIZE);
  private JLabel bdetails_kindLabel = new JLabel(Message.fmt("enabler.bdetails.label1"));
  /**
   * Shown read-only; save_bdetails still compares it with the browser's kind.
   */
  private JTextField bdetails_kind = new JTextField(TEXTFIELD_SIZE);
  private JLabel bdetails_pathLabel = new JLabel(Message.fmt("enabler.bdetails.label2"));
  private JTextField bdetails_path = new JTextField(TEXTFIELD_SIZE);
  private JLabel bdetails_commandLabel = new JLabel(Message.fmt("enabler.bdetails.label3"));
  private JTextField bdetails_command = new JTextField(TEXTFIELD_SIZE);

  /**
   * These strings are both button labels and action commands: ButtonListener dispatches on
   * getActionCommand, which falls back to the label, so one string serves both tabs, and setting a
   * Search button's text to stopString routes its next click to the stop branch.
   */
  private String addString = Message.fmt("enabler.add");
  private String searchString = Message.fmt("enabler.search");
  private String stopString = Message.fmt("enabler.stop");
  private String setAsDefaultString = Message.fmt("enabler.setasdefault");
  private String removeString = Message.fmt("enabler.remove");
  private String enableString = Message.fmt("enabler.enable");
  private String disableString = Message.fmt("enabler.disable");

  /**
   * Set by any detected edit or by search, add, default and remove; cleared only by OK, Apply and
   * Cancel; isDirty reports it and applicationExit uses it to decide whether to ask about saving.
   */
  private boolean needToSave = false;
  /**
   * When false, applicationExit neither writes back details nor prompts; close sets it from its
   * argument, while kill and windowClosed set it to false.
   */
  private boolean checkNeedToSave = true;

  /**
   * Window rectangle stored under NAME; read once for the initial bounds and written back at
   * close.
   */
  private WindowUIPreferences uiPreferences = null;
  /**
   * windowClosing and windowClosed both call saveSizeAndLocation; this flag makes only the first
   * call store the bounds.
   */
  private boolean uiPreferencesSaved = false;

  /**
   * One listener instance per tab is attached to all of that tab's fields, so removing it from
   * each field silences the whole tab during a rebuild.
   */
  private BrowserCaretListener browserCaretListener;
  private JVMCaretListener jvmCaretListener;


  /**
   * Panel that can grow sideways but never taller than its preferred height.
   */
  class FixedHeightPanel extends JPanel
    {
      FixedHeightPanel()
	{
	  super();
	}

      public Dimension getMaximumSize()
	{
	  // Height taken from the preferred size, width from the normal maximum, so horizontal growth
	  // stays unlimited.
	  int ht = super.getPreferredSize().height;
	  int w = super.getMaximumSize().width;
	  return new Dimension(w, ht);
	}
    };

  /**
   * Scroll pane that reports LIST_WIDTH as its minimum, preferred and maximum width while keeping
   * the superclass heights, so BoxLayout neither shrinks nor widens the list column: it stays 180
   * pixels wide even for long entries.
   */
  class FixedWidthScrollPane extends JScrollPane
    {
      public FixedWidthScrollPane(Component comp)
        {
	  super(comp);
	}

      public Dimension getMinimumSize()
	{
	  Dimension d = super.getMinimumSize();
	  int w = LIST_WIDTH;
	  return new Dimension(w, d.height);
	}

      public Dimension getPreferredSize()
	{
	  Dimension d = super.getPreferredSize();
	  int w = LIST_WIDTH;
	  return new Dimension(w, d.height);
	}

      public Dimension getMaximumSize()
	{
	  Dimension d = super.getMaximumSize();
	  int w = LIST_WIDTH;
	  return new Dimension(w, d.height);
	}
    } 

  /**
   * Standard constructor for Enabler.
   */
  public Enabler()
    {
      // Sadly, this hack appears to be necessary so that static calls
      // into the enable() methods can be directed to the Enabler data
      // instance.
      instance = this;

      // Clear the exit flags before any early return below can set done again.
      done = false;
      displayClosed = false;

      // Without a configuration directory, ask the user whether to go on;
      // quit if the answer is No.
      if ((com.bravoria.test.ft.sys.OperatingSystem.getConfigurationDir() == null) && 
	  (JOptionPane.showConfirmDialog(this, 
					 (com.bravoria.test.ft.sys.OperatingSystem.isWindows()
					? Message.fmt("enabler.null_config_dir_message_win")
					: Message.fmt("enabler.null_config_dir_message_unix")),
					 Message.fmt("enabler.null_config_dir"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) 
	   == JOptionPane.NO_OPTION))
	{
	  // Quitting here leaves the frame empty; done being true lets the polling loops in main and
	  // open stop at once.
	  done = true;
	  return;
	}

      // Source of the last-used directories for the add dialogs.
      preferences = ConfigPreferences.getConfigPreferences();

      try
	{
	  // A read failure goes to the catch, where the user can start from the default configuration
	  // instead.
	  configuration = com.bravoria.test.ft.util.ConfigurationManager.getCurrentConfig(true);
	}
      catch(com.bravoria.test.ft.util.ConfigReadException e)
	{
	  // The read error's message goes into the question; any answer other than Yes gives up and
	  // marks the Enabler done.
	  if (JOptionPane.showConfirmDialog(this, Message.fmt("enabler.want_new_config", e.getMessage()), Message.fmt("enabler.want_new_enabler_title"),
					     JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
	     {
		done = true;
		return;
	     }
	  // The default configuration has not been stored yet, so needToSave makes isDirty true and
	  // the exit prompt offer to store it.
	  configuration = com.bravoria.test.ft.util.ConfigurationManager.getDefaultConfig();
	  needToSave = true;
	}

      // Read before the frame is sized; setSizeAndLocation uses it as the last step of the
      // constructor.
      uiPreferences = WindowUIPreferences.getWindowUIPreferences(NAME);

      setTitle(titleBarText);
      setResizable(true);

      // Set the window icon.
      try
   	{
	  // A failure to load the window icon is ignored and the frame keeps the platform icon.
	  setIconImage(com.bravoria.test.ft.ui.UiUtil.createImage("enabler_16"));
	}
      catch (Exception e)
	{
	}

      // Create the banner pane.
      try
   	{
	  // Any exception leaves the banner without an icon rather than stopping construction.
	  bannerIcon = com.bravoria.test.ft.ui.UiUtil.createImageIcon("banners"+File.separator+"enabler_wiz"); //$NON-NLS-1$
	}
      catch (Exception e)
	{
	  bannerIcon = null;
	}
      bannerPane = new BannerPanel(bannerTitle, bannerDescription, bannerIcon);
      // Limits the max size of the banner in the y direction so that it
      // remains top-left aligned when the tabbed pane is resized larger
      // than its preferred size.
      java.awt.Dimension d = bannerPane.getMaximumSize();
      java.awt.Dimension pd = bannerPane.getPreferredSize();
      // Maximum height set to the preferred height keeps the banner from stretching when the
      // window grows.
      bannerPane.setMaximumSize(new java.awt.Dimension(d.width, pd.height));
   
      // One listener serves every button of both tabs and the bottom row; it tells them apart by
      // action command.
      ButtonListener buttonListener = new ButtonListener();

      browserCaretListener = new BrowserCaretListener();
      jvmCaretListener = new JVMCaretListener();


      // Build JVM panel components.
      jvmlist = configuration.getJvmList();

      j_label1 = new JLabel(Message.fmt("enabler.j_label1_text"));

      j_listOfJVMs = new JList();
      j_listOfJVMs.setCellRenderer(new MyCellRenderer());
      // The display strings come from getDirList given the current default name; they may carry
      // the markers that trimEnabledFromString strips before names are compared.
      String defJVM = configuration.getDefaults().getDefaultJVM();
      j_listOfJVMs.setListData(jvmlist.getDirList(defJVM));
      // Selection changes drive the details grid and the enabled state of the side buttons.
      j_listOfJVMs.addListSelectionListener(new MyListSelectionListener_j());
      j_scrollPane = new FixedWidthScrollPane(j_listOfJVMs);
      j_leftSubpanel.setLayout(new BoxLayout(j_leftSubpanel, BoxLayout.Y_AXIS));
      j_label1.setAlignmentX(Component.LEFT_ALIGNMENT);
      j_scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      j_leftSubpanel.add(j_label1);
      j_leftSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      j_leftSubpanel.add(j_scrollPane);

      j_detailsLabel = new JLabel("");

      // Two pixels of inner margin left and right; the same Insets object is reused for the
      // browser fields.
      Insets i = new Insets(0, 2, 0, 2);
      jdetails_name.setMargin(i);
      jdetails_path.setMargin(i);
      jdetails_runCommand.setMargin(i);
      jdetails_runOptions.setMargin(i);
      jdetails_classpathSpec.setMargin(i);
      jdetails_compileCommand.setMargin(i);
      jdetails_compileOptions.setMargin(i);

      jdetails_name.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      jdetails_path.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      jdetails_runCommand.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      jdetails_runOptions.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      jdetails_classpathSpec.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      jdetails_compileCommand.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      jdetails_compileOptions.setHorizontalAlignment(javax.swing.JTextField.LEFT);

      // Left empty here; build_j_details fills it with label and field rows on each selection.
      j_details = new JPanel();
      j_details.setLayout(new GridBagLayout());

      j_searchButton = new javax.swing.JButton(searchString);
      j_searchButton.addActionListener(buttonListener);
      j_addButton = new javax.swing.JButton(addString);
      j_addButton.addActionListener(buttonListener);
      j_removeButton = new javax.swing.JButton(removeString);
      j_removeButton.addActionListener(buttonListener);
      // Remove, enable, disable and default need a selection, so they stay off until a selection
      // listener turns them on.
      j_removeButton.setEnabled(false);
      j_enableButton = new javax.swing.JButton(enableString);
      j_enableButton.addActionListener(buttonListener);
      j_enableButton.setEnabled(false);
      j_disableButton = new javax.swing.JButton(disableString);
      j_disableButton.addActionListener(buttonListener);
      j_disableButton.setEnabled(false);
      j_setAsDefaultButton = new javax.swing.JButton(setAsDefaultString);
      j_setAsDefaultButton.addActionListener(buttonListener);
      j_setAsDefaultButton.setEnabled(false);

      // Buttons are stacked in three groups with 15-pixel gaps between groups; the closing glue
      // keeps them pinned to the top of the column.
      j_rightSubpanel.setLayout(new BoxLayout(j_rightSubpanel, BoxLayout.Y_AXIS));
      j_rightSubpanel.add(j_searchButton);
      j_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      j_rightSubpanel.add(j_addButton);
      j_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      j_rightSubpanel.add(j_removeButton);
      j_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y*3));
      j_rightSubpanel.add(j_enableButton);
      j_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      j_rightSubpanel.add(j_disableButton);
      j_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y*3));
      j_rightSubpanel.add(j_setAsDefaultButton);
      j_rightSubpanel.add(Box.createVerticalGlue());

      // Details grid and button column side by side, both aligned to the top so their first rows
      // line up.
      JPanel detailsAndButtons = new JPanel();
      detailsAndButtons.setLayout(new BoxLayout(detailsAndButtons, BoxLayout.X_AXIS));
      j_details.setAlignmentY(Component.TOP_ALIGNMENT);
      j_rightSubpanel.setAlignmentY(Component.TOP_ALIGNMENT);
      detailsAndButtons.add(j_details);
      detailsAndButtons.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
      detailsAndButtons.add(j_rightSubpanel);

      j_middleSubpanel.setLayout(new BoxLayout(j_middleSubpanel, BoxLayout.Y_AXIS));
      // A 15-pixel top border lowers the details heading below the list heading.
      j_middleSubpanel.setBorder(BorderFactory.createEmptyBorder(BUTTON_SPACER_Y*3, 0, 0, 0));
      j_detailsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      detailsAndButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
      j_middleSubpanel.add(j_detailsLabel);
      j_middleSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      j_middleSubpanel.add(detailsAndButtons);
      j_middleSubpanel.add(Box.createVerticalGlue());

      mainJavaPanel.setLayout(new BoxLayout(mainJavaPanel, BoxLayout.X_AXIS));
      mainJavaPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      mainJavaPanel.add(j_leftSubpanel);
      // 10 * 3 / 2 gives a 15-pixel gap between the list column and the details column.
      mainJavaPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X*3/2));
      mainJavaPanel.add(j_middleSubpanel);

      // Build Browsers panel components.
      browserlist = configuration.getBrowserList();

      b_label1 = new JLabel(Message.fmt("enabler.b_label1_text"));
      // Two-pixel left border indents the browser heading slightly.
      b_label1.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

      b_listOfBrowsers = new JList();
      b_listOfBrowsers.setCellRenderer(new MyCellRenderer());
      String defBrowser = configuration.getDefaults().getDefaultBrowser();
      b_listOfBrowsers.setListData(browserlist.getDirList(defBrowser));
      b_listOfBrowsers.addListSelectionListener(new MyListSelectionListener_b());
      b_scrollPane = new FixedWidthScrollPane(b_listOfBrowsers);
      b_leftSubpanel.setLayout(new BoxLayout(b_leftSubpanel, BoxLayout.Y_AXIS));

      b_label1.setAlignmentX(Component.LEFT_ALIGNMENT);
      b_scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      b_leftSubpanel.add(b_label1);
      b_leftSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      b_leftSubpanel.add(b_scrollPane);

      b_detailsLabel = new JLabel("");

      // Kind is only displayed; editing is done through the other three fields.
      bdetails_kind.setEditable(false);

      bdetails_name.setMargin(i);
      bdetails_kind.setMargin(i);
      bdetails_path.setMargin(i);
      bdetails_command.setMargin(i);

      bdetails_name.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      bdetails_kind.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      bdetails_path.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      bdetails_command.setHorizontalAlignment(javax.swing.JTextField.LEFT);

      b_details = new JPanel();
      b_details.setLayout(new GridBagLayout());

      b_searchButton = new javax.swing.JButton(searchString);
      b_searchButton.addActionListener(buttonListener);
      b_addButton = new javax.swing.JButton(addString);
      b_addButton.addActionListener(buttonListener);
      b_removeButton = new javax.swing.JButton(removeString);
      b_removeButton.addActionListener(buttonListener);
      b_removeButton.setEnabled(false);
      b_enableButton = new javax.swing.JButton(enableString);
      b_enableButton.addActionListener(buttonListener);
      b_enableButton.setEnabled(false);
      b_disableButton = new javax.swing.JButton(disableString);
      b_disableButton.addActionListener(buttonListener);
      b_disableButton.setEnabled(false);
      b_setAsDefaultButton = new javax.swing.JButton(setAsDefaultString);
      b_setAsDefaultButton.addActionListener(buttonListener);
      b_setAsDefaultButton.setEnabled(false);

      b_rightSubpanel.setLayout(new BoxLayout(b_rightSubpanel, BoxLayout.Y_AXIS));
      b_rightSubpanel.add(b_searchButton);
      b_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      b_rightSubpanel.add(b_addButton);
      b_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      b_rightSubpanel.add(b_removeButton);
      b_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y*3));
      b_rightSubpanel.add(b_enableButton);
      b_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      b_rightSubpanel.add(b_disableButton);
      b_rightSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y*3));
      b_rightSubpanel.add(b_setAsDefaultButton);
      b_rightSubpanel.add(Box.createVerticalGlue());

      // Must run after both button columns are filled, because it measures their preferred widths.
      setButtonWidth();

      JPanel b_detailsAndButtons = new JPanel();
      b_detailsAndButtons.setLayout(new BoxLayout(b_detailsAndButtons, BoxLayout.X_AXIS));
      b_details.setAlignmentY(Component.TOP_ALIGNMENT);
      b_rightSubpanel.setAlignmentY(Component.TOP_ALIGNMENT);
      b_detailsAndButtons.add(b_details);
      b_detailsAndButtons.add(Box.createHorizontalStrut(BUTTON_SPACER_X*3/2));
      b_detailsAndButtons.add(b_rightSubpanel);
 
      b_middleSubpanel.setLayout(new BoxLayout(b_middleSubpanel, BoxLayout.Y_AXIS));
      b_middleSubpanel.setBorder(BorderFactory.createEmptyBorder(BUTTON_SPACER_Y*3, 0, 0, 0));
      b_detailsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      b_detailsAndButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
      b_middleSubpanel.add(b_detailsLabel);
      b_middleSubpanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
      b_middleSubpanel.add(b_detailsAndButtons);
      b_middleSubpanel.add(Box.createVerticalGlue());

      mainBrowserPanel.setLayout(new BoxLayout(mainBrowserPanel, BoxLayout.X_AXIS));
      mainBrowserPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      mainBrowserPanel.add(b_leftSubpanel);
      mainBrowserPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X*3/2));
      mainBrowserPanel.add(b_middleSubpanel);

      // Build the main tabbedPane with the above two panels.
      tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // The browser tab is added first, so it is the tab shown at start; enable("ALL") selects
      // tabs explicitly.
      tabbedPane.addTab(Message.fmt("enabler.browsers_tab"), mainBrowserPanel);
      tabbedPane.addTab(Message.fmt("enabler.jvm_tab"), mainJavaPanel);

      okButton = new JButton(Message.fmt("enabler.ok"));
      okButton.addActionListener(buttonListener);
      cancelButton = new JButton(Message.fmt("enabler.cancel"));
      cancelButton.addActionListener(buttonListener);
      applyButton = new JButton(Message.fmt("enabler.apply"));
      applyButton.addActionListener(buttonListener);
      // Apply stays off until an edit or action sets needToSave.
      applyButton.setEnabled(false);
      changeFontButton = new JButton(Message.fmt("enabler.change_font"));
      changeFontButton.addActionListener(buttonListener);
      helpButton = new JButton(Message.fmt("enabler.help"));
      helpButton.addActionListener(buttonListener);
      // Without help available the Help button is shown but disabled.
      if (!(com.bravoria.test.ft.ui.UiUtil.isHelpAvailable())) {
	helpButton.setEnabled(false);
      }

      // A single space keeps the label's text height while idle, so the status row does not
      // collapse and then jump when search progress appears.
      progressLabel.setText(" ");
      statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
      statusPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
      statusPanel.add(progressLabel);
      progressLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

      // The bar sits at the left of the bottom row but shows only during threaded searches.
      pBar = new javax.swing.JProgressBar();
      pBar.setValue(0);
      pBar.setVisible(false);
      // Centre alignment makes the bar and buttons share one vertical centre line in the row.
      pBar.setAlignmentY(Component.CENTER_ALIGNMENT);
      okButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      cancelButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      applyButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      changeFontButton.setAlignmentY(Component.CENTER_ALIGNMENT);
      helpButton.setAlignmentY(Component.CENTER_ALIGNMENT);

      // Horizontal glue after the progress bar pushes all five buttons to the right, with 10-pixel
      // gaps between them.
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 8, 5));
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(pBar);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(okButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(cancelButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(applyButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(changeFontButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(helpButton);
      // Escape cancels and F1 opens the help, as the Cancel and Help buttons do.
      getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), "escape");
      getRootPane().getActionMap().put("escape", new EnablerEscapeAction(this, "escape"));
      getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0), "help");
      getRootPane().getActionMap().put("help", new EnablerHelpAction(this, "help"));

      // Add the banner, tabbed pane (browsers and jvm panels), the progress
      // label, and the button panel.
      bannerPane.setAlignmentX(LEFT_ALIGNMENT);
      tabbedPane.setAlignmentX(LEFT_ALIGNMENT);
      statusPanel.setAlignmentX(LEFT_ALIGNMENT);
      buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
      // Content is one vertical stack: banner, tabs, status line, button row, all left-aligned.
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      getContentPane().add(bannerPane);
      getContentPane().add(tabbedPane);
      getContentPane().add(statusPanel);
      getContentPane().add(buttonPanel);

      // Selecting the first entry fires the selection listener, which fills the details and sets
      // the button states.
      if (j_listOfJVMs.getModel().getSize() > 0)
        j_listOfJVMs.setSelectedIndex(0);
      if (b_listOfBrowsers.getModel().getSize() > 0)
        b_listOfBrowsers.setSelectedIndex(0);


      // Sizing comes last because the computed height uses the preferred size of the finished
      // content.
      setSizeAndLocation(uiPreferences);
    }

  /* Set the size and location of the Enabler.
  / If a preferred rectangle is found in the UI preferences, it is checked
  / against the screen and used.
  / Otherwise the window gets the preferred height of the Swing components
  / plus 50 and a width of 65 times the font size, at a default location.
  */
  private void setSizeAndLocation(final WindowUIPreferences prefs) {
    // A saved rectangle wins; without one a size is computed from the content.
    java.awt.Rectangle rect = prefs.getRectangle();
    if (rect == null) {
      // None in preferences; use algorithm.
      int width;
      // Example: preferred height 400 gives 450, and a 12-point font gives a width of 12 * 65 =
      // 780.
      int height=getPreferredSize().height+50;
      width = getContentPane().getFont().getSize()*65;
      rect = com.bravoria.test.ft.ui.UiUtil.getDefaultScreenRectangle(width, height);
    } else {
      // A saved rectangle is passed through UiUtil.checkPrefRect with its own width and height
      // before use.
      rect = com.bravoria.test.ft.ui.UiUtil.checkPrefRect(rect, (rect.width), (rect.height));
    }

    setBounds(rect);
  }

  /* Give the side buttons of both panels the same width, that of the
   * wider button panel.
   */
  private void setButtonWidth() {
    // Each column's preferred width is the width of its widest button, since the struts between
    // buttons have no width.
    Dimension j_content = j_rightSubpanel.getPreferredSize();
    Dimension b_content = b_rightSubpanel.getPreferredSize();
    // Example: a JVM column of 90 and a browser column of 96 gives 96, so every side button on
    // both tabs is limited to 96 wide.
    j_content.width = Math.max(j_content.width, b_content.width);
    // The height comes from the add button's preferred height, so all side buttons share one
    // height as well.
    Dimension what = j_addButton.getPreferredSize();
    Dimension d = new Dimension(j_content.width, what.height);
    j_searchButton.setMaximumSize(d);
    j_addButton.setMaximumSize(d);
    j_removeButton.setMaximumSize(d);
    j_enableButton.setMaximumSize(d);
    j_disableButton.setMaximumSize(d);
    j_setAsDefaultButton.setMaximumSize(d);
    b_searchButton.setMaximumSize(d);
    b_addButton.setMaximumSize(d);
    b_removeButton.setMaximumSize(d);
    b_enableButton.setMaximumSize(d);
    b_disableButton.setMaximumSize(d);
    b_setAsDefaultButton.setMaximumSize(d);

    j_searchButton.setMinimumSize(d);
    j_addButton.setMinimumSize(d);
    j_removeButton.setMinimumSize(d);
    j_enableButton.setMinimumSize(d);
    j_disableButton.setMinimumSize(d);
    j_setAsDefaultButton.setMinimumSize(d);
    b_searchButton.setMinimumSize(d);
    b_addButton.setMinimumSize(d);
    b_removeButton.setMinimumSize(d);
    b_enableButton.setMinimumSize(d);
    b_disableButton.setMinimumSize(d);
    b_setAsDefaultButton.setMinimumSize(d);
 }

  /* Populate the list of JRE's in the left list of the Java panel from
   * the saved configuration.
   */
  private void populateJVMList(int selected)
  {
    // The default name is read again because a rename or default change may have changed the
    // markers on the entries.
    String defJVM = configuration.getDefaults().getDefaultJVM();
    j_listOfJVMs.setListData(jvmlist.getDirList(defJVM));
    // Negative or out-of-range indices leave no selection: with three entries, 3 is skipped and
    // the details go empty.
    if ((selected >= 0) && (j_listOfJVMs.getModel().getSize() > selected))
      j_listOfJVMs.setSelectedIndex(selected);
    j_listOfJVMs.repaint();
  }

  /* Populate the list of browsers in the left list of the Browser panel from
   * the saved configuration.
   */
  private void populateBrowserList(int selected)
  {
    String defBrowser = configuration.getDefaults().getDefaultBrowser();
    b_listOfBrowsers.setListData(browserlist.getDirList(defBrowser));
    if ((selected >= 0) && (b_listOfBrowsers.getModel().getSize() > selected))
      b_listOfBrowsers.setSelectedIndex(selected);
    b_listOfBrowsers.repaint();
  }

  /* Return the identifiable name of this view display.
   */
  public String getFileName()
    {
      return NAME;
    }

  /* Return whether this view display is visible.
   */
  public boolean isVisible()
    {
      return super.isVisible();
    }

  /* Check whether this view display's model data is dirty.
   */
  public boolean isDirty()
    {
      // Dirty means needToSave: set by edits and actions, cleared by OK, Apply and Cancel.
      return needToSave;
    }

  /* Activate this Enabler display (un-iconify, bring to the front).
   */
  public void activate()
    {
      // Restore an iconified frame first, otherwise setVisible and toFront leave it minimised.
      if (getState() == Frame.ICONIFIED)
	{
	  setState(Frame.NORMAL);
	}
      setVisible(true);
      toFront();
    }

  /* Close down the Enabler view.
   *
   * @param checkSave Whether to check the dirty bit and ask about saving.
   */
  /**
   * Leaves the enabler as the Cancel button does.
   */
  void doEscape()
  {
    cancelButton.doClick();
  }

  /**
   * Shows the help of the selected tab, as the Help button does.
   */
  void showHelp()
  {
    helpButton.doClick();
  }

  public void close(boolean checkSave)
    {
      // The flag is kept in the field because applicationExit takes no argument.
      checkNeedToSave = checkSave;
      applicationExit();
    }

  /* Check whether the Enabler display is closed.
   */
  public boolean isClosed()
    {
      return displayClosed;
    }

   /* Save the current data changes in the JRE or browser model (usually
   * cumulative with the screen data).
   */
  public void saveData()
    {
      // Both shown items are written back first so unsaved field edits reach the configuration
      // before it is stored.
      if (j_currentJVM != null)
	{
	  save_jdetails(j_currentJVM);
	}
      if (b_currentBrowser != null)
	{
	  save_bdetails(b_currentBrowser);
	}
      // An error from storing is reported and leaves needToSave set.
      try
	{
	  ConfigurationManager.storeCurrentConfig();
	}
      catch(Throwable e)
	{
	  needToSave = true;
	  JOptionPane.showMessageDialog(this, e.getMessage(), Message.fmt("enabler.store_error_title"), JOptionPane.ERROR_MESSAGE);
	}
    }

  /* Shutdown the view by closing without checking not-saved data.
   */
  public void kill()
    {
      // Same exit path as close(false): no write-back of fields and no prompt.
      checkNeedToSave = false;
      applicationExit();
    }

  /* Does nothing for the Enabler.
   */
  public void updateState(String action, String string)
    {
    }

  /* Trim the *ENABLED*, *ENABLED/DEFAULT*, or *DEFAULT* string from the
   * requesting string and return the stripped string in order to check 
   * fields.
   */
  private String trimEnabledFromString(String s)
    {
      // The three markers are removed in this order, each only when the text ends with it, using
      // its last occurrence and trimming the rest: "name" followed by a space and the enabled
      // marker becomes "name".
      String suffix = Message.fmt("enabler.enabled");
      String defsufx = Message.fmt("enabler.enabled_and_default");
      String deflt = Message.fmt("enabler.default");
      String newstr = new String(s);
      if (newstr.endsWith(suffix))
	newstr = newstr.substring(0, newstr.lastIndexOf(suffix)).trim();
      if (newstr.endsWith(defsufx))
	newstr = newstr.substring(0, newstr.lastIndexOf(defsufx)).trim();
      if (newstr.endsWith(deflt))
	newstr = newstr.substring(0, newstr.lastIndexOf(deflt)).trim();
      return newstr;
    }

  /* Initiate the search for the installed browsers on the local drives.
   */
  private void searchForBrowsers()
  {
    // On Windows the search runs right here on the calling thread; elsewhere a
    // SearchBrowsersThread scans each file system root.
    if (com.bravoria.test.ft.sys.OperatingSystem.isWindows())
      {
	// Windows search is synchronous.
	b_details.removeAll();
	// The details grid is emptied before the search.
	b_details.validate();
      	// Searched with a null root, unlike the thread, which passes each root in turn.
      	BrowserList list = (new SearchBrowsers()).doSearch(null);
	// Found browsers are appended to the model and the list is rebuilt with the first entry
	// selected, which rebuilds the details too.
	browserlist.append(list);
        populateBrowserList(0);
      }
    else // Other systems search in a background thread.
      {
	(new SearchBrowsersThread(this)).start();
      }
  }

   /* Initiate the search for the Java runtimes on the local drives.
   */
  private void searchForJVMs()
  {
    (new SearchThread(this)).start();
  }


  /* Displays the jvm details.  Note that "j_details" is a JPanel that this
     function fills up with labels and text fields.
  */
  void build_j_details(JVM v)
  {
    // Save the display onto the old 'currentJVM' if necessary.
    if (j_currentJVM != null)
      save_jdetails(j_currentJVM);

    // Clear panel.
    j_details.removeAll();
    // Heading cleared first so an empty selection leaves neither rows nor heading.
    j_detailsLabel.setText("");
    // Need to remove current caretListeners so that text fields won't
    // get updated while setText() is in progress.
    jdetails_name.removeCaretListener(jvmCaretListener);
    // j_currentJVM still points at the previous runtime until the end of this method, so a
    // listener firing on setText would see fields that differ from it and mark the data dirty.
    jdetails_path.removeCaretListener(jvmCaretListener);
    jdetails_runCommand.removeCaretListener(jvmCaretListener);
    jdetails_runOptions.removeCaretListener(jvmCaretListener);
    jdetails_classpathSpec.removeCaretListener(jvmCaretListener);
    jdetails_compileCommand.removeCaretListener(jvmCaretListener);
    jdetails_compileOptions.removeCaretListener(jvmCaretListener);

    String label;
    if (v != null)
      {
	// Create the details labels and text fields.
	String tmp = v.getName();
	// Heading truncation: a 45-character name shows as 39 characters plus "...", while 40
	// characters or fewer are shown whole.
	if (tmp.length() > TEXTFIELD_SIZE)
	  tmp = tmp.substring(0, TEXTFIELD_SIZE-1) + "...";
	label = Message.fmt("enabler.jdetails", tmp);
	j_detailsLabel.setText(label);
	// The field always gets the full name; only the heading is shortened.
	jdetails_name.setText(v.getName());
	// Caret at 0 so long values show their beginning instead of their end.
	jdetails_name.setCaretPosition(0);

	// Labels go in column 0 with no insets; fields go in column 1 with a 3-pixel left gap.
	Insets i = new Insets(0, 0, 0, 0);
	Insets j = new Insets(0, 3, 0, 0);
	// jdetails_name line
	j_details.add(jdetails_nameLabel,
		      new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	// Only row 0 has horizontal weights, and GridBagLayout takes each column's largest weight, so
	// extra width is split 1 to 7 between the label and field columns.
	j_details.add(jdetails_name,
		      new GridBagConstraints(1, 0, 1, 1, 0.7, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// jdetails_path line
	jdetails_path.setText(v.getPath());
	jdetails_path.setCaretPosition(0);
	j_details.add(jdetails_pathLabel,
		      new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	j_details.add(jdetails_path,
		      new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));

	// Show wrong/missing paths in red.  First save the foreground color
	java.awt.Color origFg = jdetails_name.getForeground();
	File f = new File(jdetails_path.getText());
	// A path beginning with either placeholder prefix counts as valid without a disk check; any
	// other path must exist and be a directory, or it is drawn in red.
	if (jdetails_path.getText().startsWith("$(RATIONAL_FT_JRE)") ||
	    jdetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
	    f.exists() && f.isDirectory())
	  jdetails_path.setForeground(origFg);
	else
	  jdetails_path.setForeground(java.awt.Color.red);

	// jdetails_runCommand line
	jdetails_runCommand.setText(v.getRunCommand());
	jdetails_runCommand.setCaretPosition(0);
	j_details.add(jdetails_runCommandLabel,
		      new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	j_details.add(jdetails_runCommand,
		      new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// jdetails_runOptions line
	jdetails_runOptions.setText(v.getRunOptions());
	jdetails_runOptions.setCaretPosition(0);
	j_details.add(jdetails_runOptionsLabel,
		      new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	j_details.add(jdetails_runOptions,
		      new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// jdetails_classpathSpec
	jdetails_classpathSpec.setText(v.getClasspathSpec());
	jdetails_classpathSpec.setCaretPosition(0);
	j_details.add(jdetails_classpathSpecLabel,
		      new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	j_details.add(jdetails_classpathSpec,
		      new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// jdetails_compileCommand
	jdetails_compileCommand.setText(v.getCompileCommand());
	jdetails_compileCommand.setCaretPosition(0);
	j_details.add(jdetails_compileCommandLabel,
		      new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	j_details.add(jdetails_compileCommand,
		      new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// jdetails_compileOptions
	jdetails_compileOptions.setText(v.getCompileOptions());
	jdetails_compileOptions.setCaretPosition(0);
	j_details.add(jdetails_compileOptionsLabel,
		      new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	j_details.add(jdetails_compileOptions,
		      new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));

	// Final blank line
	JLabel blankLine = new JLabel(" ");
	// This last row has weighty 1 and takes all spare height, keeping the real rows packed at the
	// top.
	j_details.add(blankLine,
	      new GridBagConstraints(1, 7, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));

      }
    // Listeners are reattached even for a null item, so later typing in the empty fields is still
    // compared.
    jdetails_name.addCaretListener(jvmCaretListener);
    jdetails_path.addCaretListener(jvmCaretListener);
    jdetails_runCommand.addCaretListener(jvmCaretListener);
    jdetails_runOptions.addCaretListener(jvmCaretListener);
    jdetails_classpathSpec.addCaretListener(jvmCaretListener);
    jdetails_compileCommand.addCaretListener(jvmCaretListener);
    jdetails_compileOptions.addCaretListener(jvmCaretListener);

    // Children changed, so the panel is laid out and redrawn; j_currentJVM is switched only after
    // this so the save at the top always targets the item whose values were on screen.
    j_middleSubpanel.validate();
    j_middleSubpanel.repaint();

    // Save this for the next run through...
    j_currentJVM = v;
  }

  /* Save the data displayed in the details for Java Runtimes.
   */
  void save_jdetails(JVM v)
  {
    // An empty name is refused with an error and the old name is kept, but the other fields are
    // still saved below.
    if (jdetails_name.getText().length() == 0)
      {
	JOptionPane.showMessageDialog(this, 
				      Message.fmt("enabler.nozerolengthname1", v.getName()),
				      Message.fmt("enabler.nozerolengthname2"), 
				      JOptionPane.ERROR_MESSAGE);
      }
    else if (!jdetails_name.getText().equals(v.getName()))
      {
        // The user has edited the jvm name - check if the name is unique if not, pop-up an error dialog
        JVM tmp = jvmlist.getJVM(jdetails_name.getText());
	// A rename is accepted only if no other runtime already has the new name; otherwise an error
	// is shown and the name stays unchanged.
	if (tmp != null)
	  {
	    JOptionPane.showMessageDialog(this, 
				      Message.fmt("enabler.duplicate_jvm_name1", jdetails_name.getText()),
				      Message.fmt("enabler.duplicate_jvm_name2"), 
				      JOptionPane.ERROR_MESSAGE);
	  }
	else
	  {
	    // the jvm name is unique; make a note if this is the default jvm (need to update the configuration defaults)
	    String itsDefault = configuration.getDefaults().getDefaultJVM();
	    // If the renamed runtime was the default, setAsDefault is called again after the rename so
	    // the default follows the new name: default "a" renamed to "b" makes "b" the default.
	    if (itsDefault.equals(v.getName()))
	      {
		v.setName(jdetails_name.getText());
		configuration.setAsDefault(v);
	      }
	    else
	      v.setName(jdetails_name.getText());
	    needToSave = true;
	  }
      }

    // Every other field is compared with the model and only differing ones are written, each
    // setting needToSave.
    if (!jdetails_path.getText().equals(v.getPath()))
      {
	v.setPath(jdetails_path.getText());
	needToSave = true;
      }
    if (!jdetails_runCommand.getText().equals(v.getRunCommand()))
      {
	v.setRunCommand(jdetails_runCommand.getText());
	needToSave = true;
      }
    if (!jdetails_runOptions.getText().equals(v.getRunOptions()))
      {
	v.setRunOptions(jdetails_runOptions.getText());
	needToSave = true;
      }
    if (!jdetails_classpathSpec.getText().equals(v.getClasspathSpec()))
      {
	v.setClasspathSpec(jdetails_classpathSpec.getText());
	needToSave = true;
      }
    if (!jdetails_compileCommand.getText().equals(v.getCompileCommand()))
      {
	v.setCompileCommand(jdetails_compileCommand.getText());
	needToSave = true;
      }
    if (!jdetails_compileOptions.getText().equals(v.getCompileOptions()))
      {
	v.setCompileOptions(jdetails_compileOptions.getText());
	needToSave = true;
      }


    // Apply is turned on here but never turned off; only the Apply and OK paths clear the flag.
    if (needToSave)
      {
	applyButton.setEnabled(true);
      }
  }



  /* Displays the browser details.  Note that "b_details" is a JPanel that
     this function fills up with labels and text fields.
  */
  void build_b_details(Browser b)
  {
    // Save the display onto the old 'currentBrowser' if necessary.
    if (b_currentBrowser != null)
      save_bdetails(b_currentBrowser);

    // Clear panel.
    b_details.removeAll();
    // Heading cleared first so an empty selection leaves neither rows nor heading.
    b_detailsLabel.setText("");

    /* need to remove current caretlisteners b/c text fields will get updated
       when select different item in list (i.e. cancel listener before
       adjusting the text fields
    */
    bdetails_name.removeCaretListener(browserCaretListener);
    // b_currentBrowser still points at the previous browser until the end, so the listener must
    // not see these setText calls.
    bdetails_kind.removeCaretListener(browserCaretListener);
    bdetails_path.removeCaretListener(browserCaretListener);
    bdetails_command.removeCaretListener(browserCaretListener);

    String label;
    if (b != null)
      {
	// Create the details labels and text fields.
	String tmp = b.getName();
	// Same truncation as the runtime heading: more than 40 characters become the first 39 plus
	// "...".
	if (tmp.length() > TEXTFIELD_SIZE)
	  tmp = tmp.substring(0, TEXTFIELD_SIZE-1) + "...";
	label = Message.fmt("enabler.bdetails", tmp);
	b_detailsLabel.setText(label);
	bdetails_name.setText(b.getName());
	bdetails_name.setCaretPosition(0);

	// Labels in column 0 without insets, fields in column 1 with a 3-pixel left gap, matching the
	// runtime grid.
	Insets i = new Insets(0, 0, 0, 0);
	Insets j = new Insets(0, 3, 0, 0);
	// bdetails_name line
	b_details.add(bdetails_nameLabel,
		      new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	b_details.add(bdetails_name,
		      new GridBagConstraints(1, 0, 1, 1, 0.7, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// bdetails_kind line
	bdetails_kind.setText(b.getKind());
	bdetails_kind.setCaretPosition(0);
	b_details.add(bdetails_kindLabel,
		      new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	b_details.add(bdetails_kind,
		      new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// bdetails_path line
	bdetails_path.setText(b.getPath());
	bdetails_path.setCaretPosition(0);
	b_details.add(bdetails_pathLabel,
		      new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	b_details.add(bdetails_path,
		      new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
	// bdetails_command line
	bdetails_command.setText(b.getCommand());
	bdetails_command.setCaretPosition(0);
	b_details.add(bdetails_commandLabel,
		      new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, i, 0, 0));
	b_details.add(bdetails_command,
		      new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));

	// Show wrong/missing paths in red.  First save the foreground color
	java.awt.Color origFg = bdetails_name.getForeground();
	// Unlike runtimes, only the one placeholder prefix bypasses the disk check here; any other
	// path must be an existing directory or it turns red.
	File f = new File(bdetails_path.getText());
	if (bdetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
	    f.exists() && f.isDirectory())
	  bdetails_path.setForeground(origFg);
	else
	  bdetails_path.setForeground(java.awt.Color.red);

	// The command is looked up inside the path directory: with path P and command "run", P/run
	// must exist for the normal colour.
	f = new File(bdetails_path.getText(), bdetails_command.getText());
	if (bdetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
	    f.exists())
	  bdetails_command.setForeground(origFg);
	else if (com.bravoria.test.ft.sys.OperatingSystem.isWindows())
	  {
	    // On Windows a command without an extension is also accepted when run.bat, run.com or
	    // run.exe exists in the path directory.
	    f = new File(bdetails_path.getText(), bdetails_command.getText() + ".bat");
	    File f2 = new File(bdetails_path.getText(), bdetails_command.getText() + ".com");
	    File f3 = new File(bdetails_path.getText(), bdetails_command.getText() + ".exe");
	    if (f.exists() || f2.exists() || f3.exists())
	      bdetails_command.setForeground(origFg);
	    else
	      bdetails_command.setForeground(java.awt.Color.red);
	  }
	else
	  bdetails_command.setForeground(java.awt.Color.red);

	// Final blank line
	JLabel blankLine = new JLabel(" ");
	// Filler row 4 with weighty 1 keeps the four real rows at the top.
	b_details.add(blankLine,
	      new GridBagConstraints(1, 4, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, j, 0, 0));
      }

    // Reattached even when no browser is shown, so typing into the empty fields is still compared.
    bdetails_name.addCaretListener(browserCaretListener);
    bdetails_kind.addCaretListener(browserCaretListener);
    bdetails_path.addCaretListener(browserCaretListener);
    bdetails_command.addCaretListener(browserCaretListener);

    b_middleSubpanel.validate();
    b_middleSubpanel.repaint();

    // Save this for the next run through...
    b_currentBrowser = b;
  }

  /* Save the data in the browser details to the right part of the view
   * (ultimately, to the storable Configuration model).
   */
  void save_bdetails(Browser b)
  {
    // An empty name is refused with an error and the old name is kept; the other fields are still
    // saved.
    if (bdetails_name.getText().length() == 0)
      {
	JOptionPane.showMessageDialog(this, 
				      Message.fmt("enabler.zero_length_name1", b.getName()),
				      Message.fmt("enabler.zero_length_name2"), 
				      JOptionPane.ERROR_MESSAGE);
      }
    else if (!bdetails_name.getText().equals(b.getName()))
      {
	// The user has edited the browser name - check if the name is unique if not pop-up an error dialog
        Browser tmp = browserlist.getBrowser(bdetails_name.getText());
	// The new name must not already belong to a browser; on a clash the error is shown and the
	// rename is dropped.
	if (tmp != null)
	  {
	    JOptionPane.showMessageDialog(this, 
				      Message.fmt("enabler.duplicate_browser_name1", bdetails_name.getText()),
				      Message.fmt("enabler.duplicate_browser_name2"), 
				      JOptionPane.ERROR_MESSAGE);
	  }
	else
	  {
	    // the name of the browser is unique; make a note if the current browser is the default (need to update
	    // the configuration defaults)
	    String itsName = configuration.getDefaults().getDefaultBrowser();
	    // A renamed default is set as default again so the configuration's default name follows
	    // the rename.
	    if (itsName.equals(b.getName()))
	      {
		b.setName(bdetails_name.getText());
		configuration.setAsDefault(b);
	      }
	    else
	      b.setName(bdetails_name.getText());
	    needToSave = true;
	  }
      }

    // Each remaining field is written only when it differs, and every write sets needToSave.
    if (!bdetails_kind.getText().equals(b.getKind()))
      {
	b.setKind(bdetails_kind.getText());
	needToSave = true;
      }
    if (!bdetails_path.getText().equals(b.getPath()))
      {
	b.setPath(bdetails_path.getText());
	needToSave = true;
      }
    if (!bdetails_command.getText().equals(b.getCommand()))
      {
	b.setCommand(bdetails_command.getText());
	needToSave = true;
      }

    // Apply is only switched on here, never off.
    if (needToSave)
      {
	applyButton.setEnabled(true);
      }
  }

  /* Shutdown the Enabler view by performing the needed exit steps: 
   * Determine if Enabler needs to be saved, and if so prompt the user for 
   * save/exit.
   */
  public void applicationExit()
  {
    // The old value decides below whether to dispose; the field is set at once so a nested exit
    // sees the display as closed.
    boolean localClosed = displayClosed;
    displayClosed = true;
    // Deregisters the display that open registered under NAME.
    DisplayStatusManager.getDisplayStatusManager().remove(NAME);

    // Only close(true) and the window's close control reach this block; OK, Cancel, kill and
    // windowClosed skip the write-back and the question.
    if (checkNeedToSave == true)
      {
	if (j_currentJVM != null)
	  save_jdetails(j_currentJVM);
	if (b_currentBrowser != null)
	  save_bdetails(b_currentBrowser);

	// Stores only if the user answers Yes; No flushes the changes, as Cancel does, and the window
	// still closes.
	if (needToSave)
	  {
	    // Ask whether to save the pending changes.
	    if (JOptionPane.showConfirmDialog(instance, Message.fmt("enabler.exit_save_message"), Message.fmt("enabler.exit_save_title"),
					      JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
		== JOptionPane.YES_OPTION)
	      {
		try
		  {
		    ConfigurationManager.storeCurrentConfig();
		  }
		catch (ConfigReadException e)
		  {
		    // A store failure is reported but does not stop the exit.
		    JOptionPane.showMessageDialog(this, e.getMessage(), Message.fmt("enabler.store_error_title"), JOptionPane.ERROR_MESSAGE);
		  }
	      }
	    else
	      {
		ConfigurationManager.flushCurrentConfig();
	      }
	  }
      }

    // dispose fires windowClosed, which calls back into this method; by then displayClosed is
    // true, so the second pass does not dispose again.
    if (localClosed == false)
      {
	dispose();
      }

    // Set on every pass so the polling loops in main and open end.
    done = true;
  }

  public void windowActivated(java.awt.event.WindowEvent e) {}
  public void windowDeactivated(java.awt.event.WindowEvent e) {}
  public void windowIconified(java.awt.event.WindowEvent e) {}
  public void windowDeiconified(java.awt.event.WindowEvent e) {}
  public void windowOpened(java.awt.event.WindowEvent e) {}
  /**
   * Both window events save the geometry once, then exit; only the close control may ask to save.
   */
  public void windowClosed(java.awt.event.WindowEvent e)
  {
    saveSizeAndLocation();
    checkNeedToSave = false;
    applicationExit();
  }
  /**
   * Triggered by the window's close control; the dispose in applicationExit then fires
   * windowClosed, which repeats these steps harmlessly.
   */
  public void windowClosing(java.awt.event.WindowEvent e)
  {
    saveSizeAndLocation();
    applicationExit();
  }

  /**
   * Stores the window bounds under NAME so the next setSizeAndLocation can reuse them.
   */
  private void saveSizeAndLocation() {
    if (uiPreferencesSaved)
      return;

    // Flag set before saving, so a second close event returns at the check above.
    uiPreferencesSaved = true;
    uiPreferences.setRectangle(getBounds());
	 uiPreferences.save();
  }

  /** Prints the message to standard output, but only when a path to
      enable was given (no dialogs are shown then).
  */
  public static void writeLog(String msg){
    // Output only when a path was passed to enable; in window mode nothing is printed.
    if (fileToEnable != null) System.out.println(msg);
  }

  /**
   * Whether enabling also installs the GEF support; this enabler offers no such choice.
   */
  private boolean gefFlag = false;

  public boolean getgefFlag() {
    return gefFlag;
  }

  /**
   * The names of the JVMs defined in the current configuration.
   */
  public static String[] getJVMs() {
    JVMList list = com.bravoria.test.ft.util.ConfigurationManager.getCurrentConfig(true).getJvmList();
    int n = list != null ? list.length() : 0;
    String[] names = new String[n];
    for (int i = 0; i < n; i++)
      names[i] = list.getJVM(i).getName();
    return names;
  }

  /**
   * The names of the browsers defined in the current configuration.
   */
  public static String[] getBrowsers() {
    BrowserList list = com.bravoria.test.ft.util.ConfigurationManager.getCurrentConfig(true).getBrowserList();
    int n = list != null ? list.length() : 0;
    String[] names = new String[n];
    for (int i = 0; i < n; i++)
      names[i] = list.getBrowser(i).getName();
    return names;
  }



  /**
   * Load the Enabler as a main class.  An optional first argument gives a
   * path to enable, or "ALL" to search for and enable all browsers and JVMs;
   * without it the Enabler window is shown.
   */
  public static void main(String[] args)
  {
    // Cleared first because it is static; a previous open may have left it set.
    fileToEnable = null;
    if ((args != null) && (args.length >= 1) && (args[0] != null))
      {
	// Only the first argument is used, trimmed; "ALL" selects the search-everything mode of
	// enable.
	fileToEnable = args[0].trim();
      }

    try
    {
      // Texts and the saved window bounds go through the message service and the customization
      // file's value managers, as on the command-line program's start.
      com.bravoria.test.ft.util.FtLocaleMessage.register();
      com.bravoria.test.ft.sys.TestContextClient.create();
      com.bravoria.test.ft.ui.UiUtil.setDefaultLookAndFeel();
      // Construction may end early with done set, for example when the user declines a fallback
      // configuration.
      instance = new Enabler();

      // With a path the frame stays hidden except in the "ALL" mode, which shows it during the
      // searches.
      if (fileToEnable != null)
        {
	  enable(fileToEnable);
	}
      else
	{
	  instance.setVisible(true);
	  // The frame listens to its own window events only in window mode, so closing it runs
	  // applicationExit.
	  instance.addWindowListener(instance);
	}
    }
    catch (EnablerException e)
      {
	// Enable failures are printed and the process exits with status 0.
	System.err.println("Enabler: " + e);
	System.exit(0);
      }

    try
      {
	// The main thread waits here while the event thread runs the window, until applicationExit or
	// enable sets done.
	while(!(instance.done))
	  Thread.sleep(100);
      }
    catch (InterruptedException e)
      {
      }

    // Exits explicitly so leftover Swing threads do not keep the process alive.
    System.exit(0);
  }

  /**
   * Enables each of the given JVM or browser paths without user interface
   * and stores the configuration.
   *
   * @param args paths of the JVMs and browsers to enable.  If any of them
   *               fails, an EnablerException with the first error is thrown
   *               after all paths have been processed.
   */
  public static void enable(String[] args)
  {
    // Only the first failure is kept; later ones are dropped, but every path is still tried.
    RuntimeException exception = null;
    com.bravoria.test.ft.util.Configuration configuration = ConfigurationManager.getCurrentConfig();
    if (configuration == null)
      throw new EnablerException(Message.fmt("enabler.no_configuration"));

    // Example: for paths a, b, c where b and c fail, a is enabled, the configuration is stored,
    // and the thrown exception carries b's message.
    for (int i=0; i < args.length; ++i)
      {
	try
	  {
	    enableNoUI(args[i], configuration);
	  }
	catch (RuntimeException e)
	  {
	    if (exception == null)
	      exception = e;
	  }
      }

    // Stored before rethrowing, so paths that succeeded are kept even when others failed.
    ConfigurationManager.storeCurrentConfig();
    if (exception != null)
      throw new EnablerException(exception.getMessage());
  }

  /**
   * Installs the given path into the enabler configuration without
   * user interface.  Especially useful for testing
   *
   * @param path Full path of the executable JVM/browser to enable.
   * @param configuration Newly created configuration to update
   */
  public static void enableNoUI(String path, Configuration configuration)
  {
    // Enable only one dir at a time.
    File f = new File(path);
    // A missing path fails at once with an EnablerException carrying the path.
    if (!f.exists())
      throw new EnablerException(Message.fmt("enabler.filechoosermsg1", path));
    // Runtime detection comes first; validateFile gives back the directory to enable, or null if
    // the path is not a runtime.
    File goodOne = JVM.validateFile(f);
    if (goodOne != null)
      {
	// We have a valid JVM path.  Enable it.  If there isn't a default
	// JVM yet, it will become the default.
	JVMList jvmlist = configuration.getJvmList();
	// The index of the added entry is taken as the last one: with four entries after setDirs,
	// entry 3 is enabled.
	jvmlist.setDirs(new File[] {goodOne});
	int idx = jvmlist.length()-1; // Last one just in case the whole thing is iterated.
	jvmlist.enable(new int[] {idx});

	String nowDefault = configuration.getDefaults().getDefaultJVM();
	// The new runtime becomes the default only when there is none or the default name is empty.
	if (nowDefault == null || nowDefault.equals(""))
	  configuration.setAsDefault(jvmlist.getJVM(idx));
      }
    else
      // Check for potential browser paths.
      {
	// Only paths that pass one of the two browser-shape checks are enabled as browsers; the rest
	// raise an EnablerException.
	boolean likelyMSIE = Browser.looksLikeIEBrowser(f);
	boolean likelyNet = Browser.looksLikeNetscapeBrowser(f);
	if (likelyMSIE || likelyNet)
	  {
	    // We have a possible IE or Netscape browser path.  Enable it.
	    // If there isn't a default browser yet, it will become the default.
	    BrowserList browserlist = configuration.getBrowserList();
	    browserlist.setDirs(new File[] {f});
	    int idx = browserlist.length()-1; // Last one just in case the whole thing is iterated.
	    browserlist.enable(new int[] {idx});

	    String nowDefault = configuration.getDefaults().getDefaultBrowser();
	    if (nowDefault == null || nowDefault.equals(""))
	      configuration.setAsDefault(browserlist.getBrowser(idx));
	  }
	else
	  {
	    // Throw an exception if it seems neither IE or Netscape is on this path.
	    throw new EnablerException(Message.fmt("enabler.filechoosermsg3", path));
	  }
      }
  }

  /**
   * Enables the given JVM or browser path and stores the configuration.
   *
   * @param fname The specific path to enable.
   *
   * If "ALL", browsers and then JVMs are searched for in the displayed
   *               Enabler and all of them are enabled; if "DISABLE_ALL", the configuration's
   *               JVMs and browsers are all de-enabled.
   */
  private static void enable(String fname)
  {
    // Nothing to enable into when the constructor ended early.
    if (instance.done)
      return;
    // The literal "ALL" is matched exactly and case-sensitively after main or open trimmed it.
    if (fname.equals("ALL"))
      {
	// Browsers:
	instance.setVisible(true);
	// The browser tab is selected first so ButtonListener-style state and the visible tab agree
	// while browsers are searched.
	instance.tabbedPane.setSelectedComponent(instance.mainBrowserPanel);
	// The search finishes before the count below; outside Windows its thread is waited for.
	if (com.bravoria.test.ft.sys.OperatingSystem.isWindows())
	  instance.searchForBrowsers();
	else
	  runSearchThread(new SearchBrowsersThread(instance));
	// Every browser currently in the list is enabled, not only the ones found just now.
	int num = instance.browserlist.length();
	if (num > 0)
	  {
	    // Index array 0..num-1, e.g. num 3 gives {0, 1, 2}.
	    int[] idx_array = new int[num];
	    for(int i = 0; i < num; ++i)
	      idx_array[i] = i;
	    instance.browserlist.enable(idx_array);
	    instance.b_listOfBrowsers.setListData(instance.browserlist.getDirList(""));
	    instance.b_listOfBrowsers.setSelectedIndex(0);
	  }

	try
	  {
	    // Pauses up to 10 × 500 ms = 5 seconds, stopping early if the Enabler finishes meanwhile.
	    for(int i = 0; i < 10 && !instance.done; ++i)
	      Thread.sleep(500);
	  }
	catch (InterruptedException e)
	  {
	  }

	// JVMs:
	instance.tabbedPane.setSelectedComponent(instance.mainJavaPanel);
	// The runtime search runs in a SearchThread, which is waited for here.
	runSearchThread(new SearchThread(instance));
	// Skipped if the user already closed the window during the pause.
	if (!(instance.done))
	  {
	    num = instance.jvmlist.length();
	    if (num > 0)
	      {
		int[] idx_array = new int[num];
		for(int i = 0; i < num; ++i)
		  idx_array[i] = i;
		instance.jvmlist.enable(idx_array);
		instance.j_listOfJVMs.setListData(instance.jvmlist.getDirList(""));
		instance.j_listOfJVMs.setSelectedIndex(0);
	      }
	    ConfigurationManager.storeCurrentConfig();
	  }
	try
	  {
	    // Pauses up to 10 × 100 ms = 1 second, again ending early once done is set.
	    for(int i = 0; i < 10 && !instance.done; ++i)
	      Thread.sleep(100);
	  }
	catch (InterruptedException e)
	  {
	  }
	// done ends the polling loop in main or open, which then exits or returns.
	instance.searchInProgress = false;
	instance.done = true;
      }
    else if (fname.equals("DISABLE_ALL"))
      {
	instance.jvmlist.deenable();
	instance.browserlist.deenable();
	ConfigurationManager.storeCurrentConfig();
	instance.done = true;
      }
    else
      {
	// Enable only one dir at a time, since we're not sure whether it is a
	// JVM or browser path until here.  If all is in order and the path
	// indicates a JVM or browser, enable it.
	File f = new File(fname);
	// done is set before throwing so whoever polls it does not wait after the exception is
	// reported.
	if (!f.exists())
	  {
	    instance.done = true;
	    throw new EnablerException(Message.fmt("enabler.filechoosermsg1", fname));
	  }
	// Same detection order as enableNoUI, but on the frame's own lists and without setting
	// defaults.
	File goodOne = JVM.validateFile(f);
	if (goodOne != null)
	  {
	    // We have a valid JVM path.  Enable it.
	    instance.jvmlist.setDirs(new File[] {goodOne});
	    // The entry just added is taken to be the last one in the list.
	    int idx = instance.jvmlist.length()-1; // Last one just in case the whole thing is iterated.
	    int[] idx_array = {idx};
	    instance.jvmlist.enable(idx_array);
	  }
	else
	  // Check for potential browser paths.
	  {
	    boolean likelyMSIE = Browser.looksLikeIEBrowser(f);
	    boolean likelyNet = Browser.looksLikeNetscapeBrowser(f);
	    if (likelyMSIE || likelyNet)
	      {
		// We have a possible IE or Netscape browser path.  Enable it.
		instance.browserlist.setDirs(new File[] {f});
		int idx = instance.browserlist.length()-1; // Last one just in case the whole thing is iterated.
		int[] idx_array = {idx};
		instance.browserlist.enable(idx_array);
	      }
	    else
	      {
		// Throw an exception if it seems neither IE or Netscape is on this path.
		instance.done = true;
		// The message uses fileToEnable, which equals fname when this is called from main or open.
		throw new EnablerException(Message.fmt("enabler.filechoosermsg3", fileToEnable));
	      }
	  }

	// Stored at once, since no window is shown for a single path.
	ConfigurationManager.storeCurrentConfig();
	instance.done = true;
      }
  }


  /**
   * Starts the given search thread and waits until it has finished.
   */
  private static void runSearchThread(Thread t)
  {
    t.start();
    try
      {
	t.join();
      }
    catch (InterruptedException e)
      {
      }
  }

  /*
  / Opens the Enabler.
  / file - path to enable (or null if none)
  / wait - if false, this method blocks until the Enabler is done
  */
  public static void open(String file, boolean wait)
  {
    // Cleared first because the static field may still hold a path from an earlier call.
    fileToEnable = null;
    if ((file != null) && (file.length() != 0))
      {
	fileToEnable = file.trim();
      }

    try
    {
      com.bravoria.test.ft.ui.UiUtil.setDefaultLookAndFeel();
      instance = new Enabler();

      // With a path, nothing is shown and enable handles it; otherwise the frame is shown and
      // raised.
      if (fileToEnable != null)
        {
	  enable(fileToEnable);
	}
      else
	{
	  instance.setVisible(true);
	  // Raised explicitly in case the new frame opens behind another window.
	  instance.toFront(); // Just in case.
	  instance.addWindowListener(instance);
	}

      // Registered so other displays can find this one through DisplayStatusManager;
      // applicationExit removes it again.
      DisplayStatusManager.getDisplayStatusManager().add(new DisplayStatus(instance));
    }
    catch (EnablerException e)
      {
	// Failures are printed and the method returns without waiting.
	System.err.println("rational_ft: " + e);
	return;
      }

    if (!wait)
      {
	try
	  {
	    // When wait is false the caller's thread polls done every 100 ms and returns only after
	    // the Enabler finishes; when true it returns at once.
	    while(!(instance.done))
	      Thread.sleep(100);
	  }
	catch (InterruptedException e)
	  {
	  }
      }
  }

  /**
   * Dispatches every button by comparing the event's action command with the label strings,
   * checking the selected tab where one label serves both tabs.
   */
  private class ButtonListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
	{
	  // The Search label on either tab lands here; while a search runs that button reads Stop and
	  // takes the next branch instead.
	  if (e.getActionCommand().equals(searchString))
	    {
	      // Real search.
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  searchForJVMs();
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  searchForBrowsers();
		}

	      // Always set this if any of the buttons are hit.
	      needToSave = true;
	      // Search always counts as a change, even if nothing new is found.
	      applyButton.setEnabled(true);
	      return;
	    }
	  else if (e.getActionCommand().equals(stopString))
	    {
	      // The flag ends the thread's loop before the next root; the search object's stopSearch
	      // is called on a new instance.
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  stopSearch = true;
		  (new Search()).stopSearch();
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  stopSearch = true;
		  (new SearchBrowsers()).stopSearch();
		}
	    }
	  else if (e.getActionCommand().equals(addString))
	    {
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  // The chooser opens at the last runtime parent directory and accepts directories only.
		  JFileChooser fileChooser = new MyFileChooser(preferences.getLastJREDir());
		  fileChooser.setDialogTitle(Message.fmt("enabler.add.add_jvm")); 
		  fileChooser.setApproveButtonText(Message.fmt("enabler.add.add")); 
		  // The accept-all filter is removed so the tab's own filter is the one listed.
		  fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		  fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		  fileChooser.setFileFilter(new MyFileFilter_j());
		  if (fileChooser.showOpenDialog(Enabler.this) == JFileChooser.APPROVE_OPTION)
		    {
		      // validateFile turns the chosen directory into the runtime directory, or null; on
		      // null nothing is added.
		      File f = JVM.validateFile(fileChooser.getSelectedFile());
		      if (f != null)
			{
			  JVMList list = new JVMList();
			  list.setDirs(new File[] {f});
			  // append returns the index of the first added entry; 0 means the list was empty
			  // before, so the new runtime also becomes the default.
			  int firstNew = jvmlist.append(list);
			  if (firstNew == 0)
			    configuration.setAsDefault(jvmlist.getJVM(0));
			  // Rebuilding and selecting the new entry shows its details at once.
			  populateJVMList(firstNew);
			  // The parent of the added directory is remembered as the start for the next add
			  // dialog.
			  preferences.setLastJREDir(f.getParent());
			}
		    }
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  JFileChooser fileChooser = new MyFileChooser_b(preferences.getLastBrowserDir());
		  fileChooser.setDialogTitle(Message.fmt("enabler.add.add_browser")); 
		  fileChooser.setApproveButtonText(Message.fmt("enabler.add.add")); 
		  fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
		  fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		  fileChooser.setFileFilter(new MyFileFilter_b());
		  if (fileChooser.showOpenDialog(Enabler.this) == JFileChooser.APPROVE_OPTION)
		    {
		      // The chosen directory is used as is; it must pass one of the two browser-shape
		      // checks to be added.
		      File f = fileChooser.getSelectedFile();
		      boolean likelyMSIE = Browser.looksLikeIEBrowser(f);
		      boolean likelyNet = Browser.looksLikeNetscapeBrowser(f);
		      if (likelyMSIE || likelyNet)
			{
			  BrowserList list = new BrowserList();
			  list.setDirs(new File[] {f});
			  // As for runtimes, index 0 means the list was empty, so the new browser becomes the
			  // default.
			  int firstNew = browserlist.append(list);
			  if (firstNew == 0)
			    configuration.setAsDefault(browserlist.getBrowser(0));
			  populateBrowserList(firstNew);
			  preferences.setLastBrowserDir(f.getParent());
			}
		    }
		}

	      // Always set this if any of the buttons are hit.
	      needToSave = true;
	      // Marked as changed even if the dialog was cancelled or the path was rejected.
	      applyButton.setEnabled(true);
	      return;
	    }
	  else if (e.getActionCommand().equals(setAsDefaultString))
	    {
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  // Set the selected JVM as default.
		  int[] idx = j_listOfJVMs.getSelectedIndices();
		  // Uses the first selected index; the selection listener enables this button only for a
		  // single selection.
		  JVM v = jvmlist.getJVM(idx[0]);
		  // Making a disabled item the default asks first; No returns with nothing changed.
		  if(!v.isEnabled() && JOptionPane.showConfirmDialog(Enabler.this,
                                Message.fmt("enabler.default_disabled_j"), Message.fmt("enabler.default_disabled_j_title"),
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                == JOptionPane.NO_OPTION)
                  return;
		  configuration.setAsDefault(v);
		  // The list is rebuilt so the default markers and bold rendering move to the new default.
		  populateJVMList(idx[0]);
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  // Set the selected browser as default.
		  int[] idx = b_listOfBrowsers.getSelectedIndices();
		  Browser b = browserlist.getBrowser(idx[0]);
		  if(!b.isEnabled() && JOptionPane.showConfirmDialog(
                                Enabler.this, Message.fmt("enabler.default_disabled_b"), Message.fmt("enabler.default_disabled_b_title"), 
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                == JOptionPane.NO_OPTION)
                  return;
		  configuration.setAsDefault(b);
		  populateBrowserList(idx[0]);
		}
	      needToSave = true;
	      applyButton.setEnabled(true);
	    }
	  else if (e.getActionCommand().equals(removeString))
	    {
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  // Remove selected JVMs from the list.
		  int[] idx = j_listOfJVMs.getSelectedIndices();
		  // Set when the default is among the items removed, so a new default is picked
		  // afterwards.
		  boolean isDefaultAffected = false;
		  String defaultJVM = configuration.getDefaults().getDefaultJVM();
		  // With no default or an empty default name, no check or question happens.
		  if (defaultJVM != null && defaultJVM.length() != 0)
		    {
		      for (int i=0; i < idx.length; ++i)
			if (defaultJVM.equals(jvmlist.getJVM(idx[i]).getName()))
			  {
			    if (javax.swing.JOptionPane.showConfirmDialog(Enabler.this,
                                Message.fmt("enabler.removing_default_j"), Message.fmt("enabler.removing_default_j_title"), 
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                == JOptionPane.NO_OPTION)
				return;
			    isDefaultAffected = true;
			    break;
			  }
		    }
		  // Removal happens only after the question, if any, was answered Yes.
		  jvmlist.remove(idx);
		  // The new default is the first remaining item whether enabled or not; an empty list gets
		  // a new item with an empty name as default.
		  if (isDefaultAffected)
		    {
		      // New default is just the first of the JVMs (enabled or not).
		      if (jvmlist.length() == 0)
			{
			  JVM jvm = new JVM();
			  jvm.setName("");
			  configuration.setAsDefault(jvm);
			}
		      else
			configuration.setAsDefault(jvmlist.getJVM(0));
		    }
		  // After removal the first entry is selected, which also rebuilds the details.
		  populateJVMList(0);
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  // Remove selected browsers from the list.
		  int[] idx = b_listOfBrowsers.getSelectedIndices();
		  boolean isDefaultAffected = false;
		  String defaultBrowser = configuration.getDefaults().getDefaultBrowser();
		  if (defaultBrowser != null && defaultBrowser.length() != 0)
		    {
		      for (int i=0; i < idx.length; ++i)
			if (defaultBrowser.equals(browserlist.getBrowser(idx[i]).getName()))
			  {
			    if (javax.swing.JOptionPane.showConfirmDialog(
                                Enabler.this, Message.fmt("enabler.removing_default_b"), Message.fmt("enabler.removing_default_b_title"), 
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                == JOptionPane.NO_OPTION)
				return;
			    isDefaultAffected = true;
			    break;
			  }
		    }
		  browserlist.remove(idx);
		  if (isDefaultAffected)
		    {
		      // New default is just the first of the browsers (enabled or not).
		      if (browserlist.length() == 0)
			{
			  Browser browser = new Browser();
			  browser.setName("");
			  configuration.setAsDefault(browser);
			}
		      else
			configuration.setAsDefault(browserlist.getBrowser(0));
		    }
		  populateBrowserList(0);
		}
	      needToSave = true;
	      applyButton.setEnabled(true);
	    }
	  else if (e.getActionCommand().equals(enableString))
	    {
	      // Set the selected runtimes or browsers to 'enabled'.
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  // The list is rebuilt and the same indices reselected.
		  int[] idx = j_listOfJVMs.getSelectedIndices();
		  jvmlist.enable(idx);
		  String defJVM =  configuration.getDefaults().getDefaultJVM();
		  j_listOfJVMs.setListData(jvmlist.getDirList(defJVM));
		  // Reselecting restores the details and refreshes enable and disable buttons through the
		  // selection listener.
		  j_listOfJVMs.setSelectedIndices(idx);
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  int[] idx = b_listOfBrowsers.getSelectedIndices();
		  browserlist.enable(idx);
		  String defBrowser = configuration.getDefaults().getDefaultBrowser();
		  b_listOfBrowsers.setListData(browserlist.getDirList(defBrowser));
		  b_listOfBrowsers.setSelectedIndices(idx);
		}
	      needToSave = true;
	      applyButton.setEnabled(true);
	    }
	  else if (e.getActionCommand().equals(disableString))
	    {
	      // Set the selected runtimes or browsers to 'disabled'.
	      if (tabbedPane.getSelectedComponent() == mainJavaPanel)
		{
		  // Disabling the default asks once; No returns before anything changes.
		  String defJVM = configuration.getDefaults().getDefaultJVM();
		  int[] idx = j_listOfJVMs.getSelectedIndices();
		  // Loop stops at the first selected item that is the default, after at most one question.
		  for(int i = 0; i < idx.length; ++i)
		    {
		      if (jvmlist.getJVM(idx[i]).getName().equals(defJVM))
			{
			  if (javax.swing.JOptionPane.showConfirmDialog(Enabler.this,
                                Message.fmt("enabler.disabling_default_j"), Message.fmt("enabler.disabling_default_j_title"), 
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                == JOptionPane.NO_OPTION)
			    return;
			  break;
			}
		    }
		  // Both tabs rebuild and reselect after disabling, just as after enabling.
		  jvmlist.deenable(idx);
		  j_listOfJVMs.setListData(jvmlist.getDirList(defJVM));
		  j_listOfJVMs.setSelectedIndices(idx);
		}
	      else if (tabbedPane.getSelectedComponent() == mainBrowserPanel)
		{
		  String defBrowser = configuration.getDefaults().getDefaultBrowser();
		  int[] idx = b_listOfBrowsers.getSelectedIndices();
		  for(int i = 0; i < idx.length; ++i)
		    {
		      if (browserlist.getBrowser(idx[i]).getName().equals(defBrowser))
			{
			  if (javax.swing.JOptionPane.showConfirmDialog(
                                Enabler.this, Message.fmt("enabler.disabling_default_b"), Message.fmt("enabler.disabling_default_b_title"), 
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                == JOptionPane.NO_OPTION)
			    return;
			  break;
			}
		    }
		  browserlist.deenable(idx);
		  b_listOfBrowsers.setListData(browserlist.getDirList(defBrowser));
		  b_listOfBrowsers.setSelectedIndices(idx);
		}
	      needToSave = true;
	      applyButton.setEnabled(true);
	    }
	  else if (e.getActionCommand().equals(Message.fmt("enabler.ok")))
	    {
	      // Field edits are written back first so they are included in what is stored.
	      if (j_currentJVM != null)
		save_jdetails(j_currentJVM);
	      if (b_currentBrowser != null)
		save_bdetails(b_currentBrowser);
	      if (needToSave)
		{
		  try
		    {
		      ConfigurationManager.storeCurrentConfig();
		    }
		  catch (com.bravoria.test.ft.util.ConfigReadException ex)
		    {
		      JOptionPane.showMessageDialog(Enabler.this, ex.getMessage(), Message.fmt("enabler.store_error_title"), JOptionPane.ERROR_MESSAGE);
		    }
		}
	      // Cleared so close(false) and any later isDirty see nothing pending.
	      needToSave = false;
	      close(false);
	    }
	  else if (e.getActionCommand().equals(Message.fmt("enabler.cancel")))
	    {
	      // flushCurrentConfig is called and nothing is stored; close(false) then skips the save
	      // prompt.
	      ConfigurationManager.flushCurrentConfig();
	      needToSave = false;
	      close(false);
	    }
	  else if (e.getActionCommand().equals(Message.fmt("enabler.apply")))
	    {
	      // Each tab is written back and rebuilt with the first selected index reselected, so
	      // markers and names in the lists show the applied values.
	      if (j_currentJVM != null)
		{
		  save_jdetails(j_currentJVM);
		  int[] idx = j_listOfJVMs.getSelectedIndices();
		  // Relies on the shown runtime still being selected; j_currentJVM is non-null only while
		  // an item is shown.
		  populateJVMList(idx[0]);
		}
	      if (b_currentBrowser != null)
		{
		  save_bdetails(b_currentBrowser);
		  int[] idx = b_listOfBrowsers.getSelectedIndices();
		  populateBrowserList(idx[0]);
		}
	      if (needToSave)
		{
		  try
		    {
		      ConfigurationManager.storeCurrentConfig();
		    }
		  catch (com.bravoria.test.ft.util.ConfigReadException ex)
		    {
		      JOptionPane.showMessageDialog(Enabler.this, ex.getMessage(), Message.fmt("enabler.store_error_title"), JOptionPane.ERROR_MESSAGE);
		    }
		}
	      // After Apply nothing is pending, so the button turns off until the next change.
	      needToSave = false;
	      applyButton.setEnabled(false);
	    }
	  else if (e.getActionCommand().equals(Message.fmt("enabler.change_font")))
	    {
	      // The chooser's result is read after setVisible returns; on a false result nothing
	      // changes.
	      FontChooser fc = new FontChooser(Enabler.this);
	      UiUtil.setLocationCascade(fc);
	      fc.setVisible(true);

	      // If cancelled, nothing happens.
	      if (fc.getResult() == true)
		{
		  // The chosen font comes from FontPreferences and is applied to every window via
		  // UiUtil.setFontAll.
		  FontPreferences prefs = FontPreferences.getFontPreferences();
		  UiUtil.setFontAll(prefs.getName(), prefs.getStyle(), prefs.getSize());
		}
	    }
	  else if (e.getActionCommand().equals((Message.fmt("enabler.help"))))
	    {
	      // The help page depends on the selected tab: the runtime page for the JVM tab, otherwise
	      // the browser page.
	      try
		{
		  // Help page of the selected tab.
		  UiUtil.showHelp(tabbedPane.getSelectedComponent() == mainJavaPanel ? "JREsTabDB.htm" : "BrowsersTabDB.htm");
		}
	      catch (Exception ex)
		{
		  // A failure to show help is only logged as a warning.
		  debug.warning(ex.toString());
		}
	    }
	}
    }

  /**
   * Marks browser edits as pending and recolours the path and command fields while the user types
   * in them.
   */
  class BrowserCaretListener implements javax.swing.event.CaretListener
    {
      public void caretUpdate(javax.swing.event.CaretEvent e)
      {
	// The name is compared after stripping the markers, so a marker left in the text does not
	// count as a change.
	String trimmedName = trimEnabledFromString(bdetails_name.getText());
	// Any field that differs from the current browser, or having no current browser, sets
	// needToSave; the flag is not cleared when the text returns to the stored value.
	if (b_currentBrowser == null || !trimmedName.equals(b_currentBrowser.getName()) ||
	    !bdetails_kind.getText().equals(b_currentBrowser.getKind()) ||
	    !bdetails_path.getText().equals(b_currentBrowser.getPath()) ||
	    !bdetails_command.getText().equals(b_currentBrowser.getCommand()))
	  {
	    needToSave = true;
	    applyButton.setEnabled(true);
	  }
	// Reset color for testing.
	java.awt.Color origFg = bdetails_name.getForeground();
	// The colours are rechecked only for path and command events, using the same rules as
	// build_b_details.
	if (e.getSource().equals(bdetails_path) || e.getSource().equals(bdetails_command))
	  {
	    File f = new File(bdetails_path.getText());
	    if (bdetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
		f.exists() && f.isDirectory())
	      bdetails_path.setForeground(origFg);
	    else
	      bdetails_path.setForeground(java.awt.Color.red);

	    f = new File(bdetails_path.getText(), bdetails_command.getText());
	    if (bdetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
		f.exists())
	      bdetails_command.setForeground(origFg);
	    else if (com.bravoria.test.ft.sys.OperatingSystem.isWindows())
	      {
		f = new File(bdetails_path.getText(), bdetails_command.getText() + ".bat");
		File f2 = new File(bdetails_path.getText(), bdetails_command.getText() + ".com");
		File f3 = new File(bdetails_path.getText(), bdetails_command.getText() + ".exe");
		if (f.exists() || f2.exists() || f3.exists())
		  bdetails_command.setForeground(origFg);
		else
		  bdetails_command.setForeground(java.awt.Color.red);
	      }
	    else
	      bdetails_command.setForeground(java.awt.Color.red);
	  }
      }
    }

  /**
   * Runtime counterpart of the browser caret listener: any difference from j_currentJVM marks the
   * data as needing a save.
   */
  class JVMCaretListener implements javax.swing.event.CaretListener
    {
      public void caretUpdate(javax.swing.event.CaretEvent e)
      {
	// Markers are stripped before the name is compared, as in the browser listener.
	String trimmedName = trimEnabledFromString(jdetails_name.getText());
	if (j_currentJVM == null || !trimmedName.equals(j_currentJVM.getName()) ||
            !jdetails_path.getText().equals(j_currentJVM.getPath()) ||
	    !jdetails_runCommand.getText().equals(j_currentJVM.getRunCommand()) ||
	    !jdetails_runOptions.getText().equals(j_currentJVM.getRunOptions()) ||
	    !jdetails_classpathSpec.getText().equals(j_currentJVM.getClasspathSpec()) ||
	    !jdetails_compileCommand.getText().equals(j_currentJVM.getCompileCommand()) ||
	    !jdetails_compileOptions.getText().equals(j_currentJVM.getCompileOptions()))
	  {
	    needToSave = true;
	    applyButton.setEnabled(true);
	  }
	// Reset color for testing.
	java.awt.Color origFg = jdetails_name.getForeground();
	// Only edits in the path field recheck its colour, using the two placeholder prefixes and the
	// directory test.
	if (e.getSource().equals(jdetails_path))
	  {
	    File f = new File(jdetails_path.getText());
	    if (jdetails_path.getText().startsWith("$(RATIONAL_FT_JRE)") ||
                jdetails_path.getText().startsWith("$R(HKEY_LOCAL") ||
		f.exists() && f.isDirectory())
	      jdetails_path.setForeground(origFg);
	    else
	      jdetails_path.setForeground(java.awt.Color.red);
	  }
      }
    }

  /* Purely for the JResTab's list box.
   * Determine if the enablement/default/selections have been altered, and if
   * so, save them and prepare the user interface for a changed set.
   */
  class MyListSelectionListener_j implements javax.swing.event.ListSelectionListener
    {
      /**
       * Runs on every selection change, including those caused by setListData while rebuilding the
       * list.
       */
      public void valueChanged(javax.swing.event.ListSelectionEvent e)
	{
	  // If changed any values, then save off current item in case the user
	  // navigates away before hitting the Apply button.
	  if (needToSave && j_currentJVM != null)
	    {
	      save_jdetails(j_currentJVM);
	    }

	  // The first selected index chooses the details to show; the count chooses which buttons are
	  // offered.
	  int[] idx = j_listOfJVMs.getSelectedIndices();
	  // One item: all four actions are offered, with enable and disable depending on the item's
	  // state.
	  if (idx.length == 1)
	    {
	      build_j_details(jvmlist.getJVM(idx[0]));

	      // During a search the thread owns these buttons, so they are left alone.
	      if (!searchInProgress)
		{
		  j_setAsDefaultButton.setEnabled(true);
		  j_removeButton.setEnabled(true);
		  j_enableButton.setEnabled(jvmlist.anyNeedEnabling(idx));
		  j_disableButton.setEnabled(jvmlist.anyEnabled(idx));
		}
	    }
	  else if (idx.length > 1)
	    {
	      // Several items: details of the first, no set-as-default, while remove, enable and
	      // disable apply to all selected.
	      build_j_details(jvmlist.getJVM(idx[0]));

	      if (!searchInProgress)
		{
		  j_setAsDefaultButton.setEnabled(false);
		  j_removeButton.setEnabled(true);
		  j_enableButton.setEnabled(jvmlist.anyNeedEnabling(idx));
		  j_disableButton.setEnabled(jvmlist.anyEnabled(idx));
		}
	    }
	  else
	    {
	      // Nothing selected: the details empty out and all four buttons are disabled even during
	      // a search.
	      build_j_details(null);

	      j_setAsDefaultButton.setEnabled(false);
	      j_removeButton.setEnabled(false);
	      j_enableButton.setEnabled(false);
	      j_disableButton.setEnabled(false);
	    }
	}
    }


  /* Purely for the BCompTab's list box.
   * Determine if the enablement/default/selections have been altered, and if
   * so, save them and prepare the user interface for a changed set.
   */
  class MyListSelectionListener_b implements javax.swing.event.ListSelectionListener
    {
      /**
       * Browser version of the runtime selection logic, with the same three cases.
       */
      public void valueChanged(javax.swing.event.ListSelectionEvent e)
	{
	  // If changed any values, then save off current item in case the user
	  // navigates away before hitting the Apply button.
	  if (needToSave && b_currentBrowser != null)
	    {
	      save_bdetails(b_currentBrowser);
	    }

	  // The first index picks the details; enable and disable depend on all selected browsers.
	  int[] idx = b_listOfBrowsers.getSelectedIndices();
	  if (idx.length == 1)
	    {
	      build_b_details(browserlist.getBrowser(idx[0]));

	      if (!searchInProgress)
		{
		  b_setAsDefaultButton.setEnabled(true);
		  b_removeButton.setEnabled(true);
		  b_enableButton.setEnabled(browserlist.anyNeedEnabling(idx));
		  b_disableButton.setEnabled(browserlist.anyEnabled(idx));
		}
	    }
	  else if (idx.length > 1)
	    {
	      // Multiple selection shows only the first browser's details.
	      build_b_details(browserlist.getBrowser(idx[0]));

	      if (!searchInProgress)
		{
		  b_setAsDefaultButton.setEnabled(false);
		  b_removeButton.setEnabled(true);
		  b_enableButton.setEnabled(browserlist.anyNeedEnabling(idx));
		  b_disableButton.setEnabled(browserlist.anyEnabled(idx));
		}
	    }
	  else
	    {
	      // An empty selection disables everything regardless of searchInProgress.
	      build_b_details(null);

	      b_setAsDefaultButton.setEnabled(false);
	      b_removeButton.setEnabled(false);
	      b_enableButton.setEnabled(false);
	      b_disableButton.setEnabled(false);
	    }
	}
    }

  /* Renders the entries of the default JVM and the default browser in bold.
   */
  class MyCellRenderer extends javax.swing.DefaultListCellRenderer
    {
      /**
       * One renderer class is used for both lists; an entry is drawn bold when the default runtime
       * or default browser name equals the entry's trimmed text, ignoring case as getDirList does.
       */
      public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
	  // The superclass sets this label's text and colours; only the font is changed below.
	  super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	  // Markers are stripped so the bare name is what is compared with the default names.
	  String trimmedName = trimEnabledFromString(value.toString());
	  String currDefaultJVM = configuration.getDefaults().getDefaultJVM();
	  String currDefaultBrowser = configuration.getDefaults().getDefaultBrowser();

	  // Both defaults are checked in either list, so the test does not depend on which list is
	  // being drawn.
	  if (currDefaultJVM != null && currDefaultJVM.equalsIgnoreCase(trimmedName))
	    {
	      setFont(list.getFont().deriveFont(Font.BOLD));
	    }
	  else if (currDefaultBrowser != null && currDefaultBrowser.equalsIgnoreCase(trimmedName))
	    {
	      setFont(list.getFont().deriveFont(Font.BOLD));
	    }
	  else
	    {
	      setFont(list.getFont());
	    }

	  return this;
	}
    }

  /**
   * Filter for the runtime add dialog; it accepts every entry, and directory-only selection is
   * imposed by the chooser's mode.
   */
  static class MyFileFilter_j extends javax.swing.filechooser.FileFilter
    {
      public boolean accept(File f)
      {
	return true;
      }

      public String getDescription()
      {
	return Message.fmt("enabler.file_filter_j");
      }

    }

  /**
   * Filter for the browser add dialog that lists directories only.
   */
  static class MyFileFilter_b extends javax.swing.filechooser.FileFilter
    {
      public boolean accept(File f)
      {
	return f.isDirectory();
      }

      public String getDescription()
      {
	return Message.fmt("enabler.file_filter_b");
      }

    }


  /*
  / This class launches a new Thread which iterates SearchBrowsers against all 
  / the roots of local file systems for the host machine.
  */
  static class SearchBrowsersThread extends Thread
    {
      /**
       * The frame whose buttons and progress display this thread updates directly, and its lists
       * on the event thread.
       */
      private final Enabler enabler;      

      SearchBrowsersThread(Enabler enabler)
	{
	  this.enabler = enabler;
	}

      public void run()
	{
	  // While browsers are searched, OK, Cancel and both tabs' search, add, remove and default
	  // buttons are locked, and the browser Search button turns into Stop.
	  enabler.searchInProgress = true;
	  enabler.okButton.setEnabled(false);
	  enabler.cancelButton.setEnabled(false);
	  // With the Stop label the button's action command becomes stopString, so clicking it runs
	  // the stop branch in ButtonListener.
	  enabler.b_searchButton.setText(enabler.stopString);
	  enabler.b_addButton.setEnabled(false);
	  enabler.b_removeButton.setEnabled(false);
	  enabler.b_setAsDefaultButton.setEnabled(false);
	  enabler.j_searchButton.setEnabled(false);
	  enabler.j_addButton.setEnabled(false);
	  enabler.j_removeButton.setEnabled(false);
	  enabler.j_setAsDefaultButton.setEnabled(false);

	  // Reset so a stop request from an earlier search does not end this one at once.
	  enabler.stopSearch = false;
	  SearchBrowsers c = new SearchBrowsers();
	  enabler.pBar.setVisible(true);
	  // Every root is searched in order until stopSearch is set.
	  String[] allRoots = com.bravoria.test.ft.sys.FileSystem.getRoots();
	  for (int i=0; i < allRoots.length && !enabler.stopSearch; ++i)
	    {
	      // Progress is the root index times 100 / root count: with four roots the values are 2,
	      // 25, 50, 75; with more than 100 roots the step is 0 and the bar stays at 2.
	      enabler.pBar.setValue(Math.max(ONE_TICK, i*(100/allRoots.length)));
	      enabler.progressLabel.setText(Message.fmt("enabler.searching_in_b", allRoots[i]));

	      // Each root's results are appended as they come, and the list is rebuilt with the first
	      // entry selected, both on the event thread, which also reads and edits the list.
	      final BrowserList list = c.doSearch(allRoots[i]);
	      try
		{
		  javax.swing.SwingUtilities.invokeAndWait(new Runnable()
		    {
		      public void run()
			{
			  enabler.browserlist.append(list);
			  // We don't return any selections, so rebuild the whole list each time
			  enabler.populateBrowserList(0);
			}
		    });
		}
	      catch (Exception e)
		{
		}
	    }

	  /* Turn off processing bar and return to normal state.
	   */
	  enabler.progressLabel.setText(" ");
	  enabler.pBar.setValue(0);
	  enabler.pBar.setVisible(false);
	  // Once the loop ends, normally or by Stop, the bar is hidden and OK and Cancel work again.
	  enabler.okButton.setEnabled(true);
	  enabler.cancelButton.setEnabled(true);

	  // Restore the buttons according to the current selections.
	  int[] idx = enabler.b_listOfBrowsers.getSelectedIndices();
	  int[] idx_j = enabler.j_listOfJVMs.getSelectedIndices();

	  // Buttons are restored from the selections made during the search: remove needs any
	  // selection, default exactly one.
	  enabler.b_searchButton.setText(enabler.searchString);
	  enabler.b_addButton.setEnabled(true);
	  // Enable and disable were not locked by the thread, so they are left as the selection
	  // listener last set them.
	  enabler.b_removeButton.setEnabled(idx.length > 0);
	  enabler.b_setAsDefaultButton.setEnabled(idx.length == 1);
	  enabler.j_searchButton.setEnabled(true);
	  enabler.j_addButton.setEnabled(true);
	  enabler.j_removeButton.setEnabled(idx_j.length > 0);
	  enabler.j_setAsDefaultButton.setEnabled(idx_j.length == 1);
	  // Cleared last, so the selection listeners handle the buttons again only after the restore
	  // above.
	  enabler.searchInProgress = false;
	}
    }

  /*
  / This class launches a new Thread which iterates Search against all 
  / the roots of local file systems for the host machine.
  */
  static class SearchThread extends Thread
    {
      /**
       * The frame whose runtime list and controls this thread updates.
       */
      private final Enabler enabler;      

      SearchThread(Enabler enabler)
	{
	  this.enabler = enabler;
	}

      public void run()
        {
	  // Same locking as the browser thread, but the runtime Search button becomes Stop.
	  enabler.searchInProgress = true;
	  enabler.okButton.setEnabled(false);
	  enabler.cancelButton.setEnabled(false);
	  // The Stop label makes this button's next click run the stop branch.
	  enabler.j_searchButton.setText(enabler.stopString);
	  enabler.j_addButton.setEnabled(false);
	  enabler.j_removeButton.setEnabled(false);
	  enabler.j_setAsDefaultButton.setEnabled(false);
	  enabler.b_searchButton.setEnabled(false);
	  enabler.b_addButton.setEnabled(false);
	  enabler.b_removeButton.setEnabled(false);
	  enabler.b_setAsDefaultButton.setEnabled(false);

	  enabler.stopSearch = false;
	  Search c = new Search();
	  enabler.pBar.setVisible(true);
	  String[] allRoots = com.bravoria.test.ft.sys.FileSystem.getRoots();
	  // Loops over all roots unless stopSearch is set, checked before each root.
	  for (int i=0; i < allRoots.length && !enabler.stopSearch; ++i)
	    {
	      // Same progress formula as the browser thread: three roots give 2, 33 and 66.
	      enabler.pBar.setValue(Math.max(ONE_TICK, i*(100/allRoots.length)));
	      enabler.progressLabel.setText(Message.fmt("enabler.searching_in", allRoots[i]));

	      // Runtimes found under one root are appended and the list rebuilt before the next root,
	      // so results appear as they are found; both run on the event thread, which also reads
	      // and edits the list.
	      final JVMList list = c.doSearch(allRoots[i]);
	      try
		{
		  javax.swing.SwingUtilities.invokeAndWait(new Runnable()
		    {
		      public void run()
			{
			  enabler.jvmlist.append(list);
			  // We don't return any selections, so rebuild the whole list each time
			  enabler.populateJVMList(0);
			}
		    });
		}
	      catch (Exception e)
		{
		}
	    }

	  /* Turn off processing bar and return to normal state.
	   */
	  enabler.progressLabel.setText(" ");
	  enabler.pBar.setValue(0);
	  enabler.pBar.setVisible(false);
	  enabler.okButton.setEnabled(true);
	  enabler.cancelButton.setEnabled(true);

	  // Restore the buttons according to the current selections.
	  int[] idx = enabler.j_listOfJVMs.getSelectedIndices();
	  int[] idx_b = enabler.b_listOfBrowsers.getSelectedIndices();

	  enabler.j_searchButton.setText(enabler.searchString);
	  enabler.j_addButton.setEnabled(true);
	  // Remove needs any selected runtime; set-as-default needs exactly one.
	  enabler.j_removeButton.setEnabled(idx.length > 0);
	  enabler.j_setAsDefaultButton.setEnabled(idx.length == 1);
	  enabler.b_searchButton.setEnabled(true);
	  enabler.b_addButton.setEnabled(true);
	  enabler.b_removeButton.setEnabled(idx_b.length > 0);
	  enabler.b_setAsDefaultButton.setEnabled(idx_b.length == 1);
	  // From here on the selection listeners control the side buttons again.
	  enabler.searchInProgress = false;
        }
    }
}
