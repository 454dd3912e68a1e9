/*
 * Shows a live tree describing the GUI test object under the mouse cursor, refreshed by a polling
 * loop on a daemon thread. mainLoop sleeps in short slices while watching for a new shift press.
 * When the cursor moves or shift goes down, it clears topNode, finds the object at that point
 * through updateTree, and lets updateTreeInner fill the tree for the current show_what view:
 * parent chain, inheritance, properties, non-value properties or method info. Toolbar toggles and
 * Show menu items are kept in step by syncUI, and every button or menu command is dispatched by
 * prefix in performAction. Option flags and window bounds are loaded from WindowUIPreferences in
 * the constructor and written back in close, whose closed flag also ends the polling loop.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ObjectIsDisposedException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.recorder.jfc.StartAppWizard;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.graphical.Keyboard;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.ui.IDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * This is the Inspector frame dialog box class.
 * The Inspector allows a QA to interactively query the properties of a
 * test object in a specific runtime application.
 */
public class InspectorFrame extends JfcUIWindow implements IDisplay
{
   /**
    * Every use of this logger, including the one in the static InspectorMainLoopThread, is guarded
    * by FtDebug.DEBUG.
    */
   private static final FtDebug debug = new FtDebug("ui");

   /**
    * Name of the preference set and the keys under which the view and option settings persist; the
    * constructor reads them and close writes them back.
    */
   private static final String PREFNAME      = "InspectorWindow";
   private static final String VIEWPREF      = "ViewPreference";
   /**
    * The value stored under this key is always the inverse of hideNotMapped, both when seeded and
    * read in the constructor and when saved in close; for example, hideNotMapped true is stored as
    * false.
    */
   private static final String SHOW_MAPPED_ONLY = "ShowMappedOnly";
   private static final String SHOW_HEXADECIMAL = "ShowHexadecimal";
   private static final String SHOW_RECTS    = "ShowScreenRectangles";
   private static final String SHOW_STANDARD = "ShowStandardProperties";
   private static final String ALWAYS_ON_TOP = "AlwaysOnTop";
   private static final String SHOW_PAUSE_WARNING = "ShowPauseWarning";
   private static final String SHOW_MUST_INFEST_WARNING = "ShowMustInfestWarning";

   /**
    * The inspector name, returned as the file name of this display.
    */

   public static final String INSPECTOR_NAME  = "<<TestObject Inspector>>";

  //true while capturing is paused
  private boolean bPauseCapture = false;

  //the dispose stuff
  private boolean closed        = true;


JPanel contentPane;
JToolBar jToolBar  = new JToolBar();
/**
 * Its icon and tooltip are swapped on every Capture.PauseResume command so they always show the
 * action the next click performs.
 */
javax.swing.JButton PauseResumeButton = null;

/**
 * Each group makes its members mutually exclusive; the toolbar group and the menu group are
 * independent and are kept in agreement only through syncUI.
 */
ButtonGroup ShowButtonsGroup          = new ButtonGroup();
ButtonGroup ShowMenuItemsGroup        = new ButtonGroup();


/**
 * Icons are loaded once per frame; pause and resume alternate on PauseResumeButton, while
 * propertyIcon and methodIcon are swapped in as the tree's leaf icon by syncUI.
 */
ImageIcon pauseIcon                = JfcUtilities.loadIcon("inspector_pause");
ImageIcon resumeIcon               = JfcUtilities.loadIcon("inspector_resume");
ImageIcon propertyIcon             = JfcUtilities.loadIcon("property_value_16");
ImageIcon methodIcon               = JfcUtilities.loadIcon("inspector_methodinfo");
BorderLayout borderLayout1 = new BorderLayout();

//tree stuff
RootNodeObject        rootNodeObject   = new RootNodeObject();
/**
 * The root node wraps rootNodeObject, so the root label is whatever rootNodeObject.toString()
 * returns after the latest setPoint and setClassName calls; only the root's children are rebuilt
 * on each refresh.
 */
DefaultMutableTreeNode  topNode   = new DefaultMutableTreeNode(rootNodeObject);
/**
 * Children are added to the nodes directly rather than through the model, so every rebuild must
 * end with treeModel.reload for the JTree to show them.
 */
DefaultTreeModel  treeModel       = new DefaultTreeModel(topNode);
/**
 * Created in the constructor before jbInit runs, which matters because jbInit ends in syncUI, and
 * syncUI reads this tree's cell renderer.
 */
JTree jTree1                      = null;

JScrollPane treeView                = null;

//view selection buttons and menu items
JToggleButton parentButton                 = null;
/**
 * Each view has a toolbar toggle and a Show-menu radio item with the same action command; jbInit
 * and createMenuBar assign them, and syncUI selects the matching pair.
 */
JRadioButtonMenuItem parentMenuItem        = null;

JToggleButton inheritanceButton            = null;
JRadioButtonMenuItem inheritanceMenuItem   = null;

JToggleButton propertiesButton                 = null;
JRadioButtonMenuItem propertiesMenuItem       = null;

JToggleButton nonvalueButton                 = null;
JRadioButtonMenuItem nonvalueMenuItem       = null;

JToggleButton menthodinfoButton            = null;
JRadioButtonMenuItem menthodinfoMenuItem   = null;

/**
 * Kept as fields so runAppsDialog can empty the Applications menu and rebuild it with the Run item
 * first.
 */
JMenu applications                = null;
JMenuItem runMenuItem             = null;

//option settings
boolean showRectangles  = false;
/**
 * Defaults used for the first run, when no saved view exists; otherwise the constructor replaces
 * them with the saved values.
 */
boolean hideNotMapped   = true;
boolean showHexadecimal = false;
boolean showStandardPropertiesOnly = false;
boolean alwaysOnTop = true;
boolean showPauseWarning = true;

boolean infested = false;
/**
 * Cleared once the user ticks the dialog's checkbox in showInfestationWarning, and persisted by
 * close.
 */
boolean showInfestationWarning = true;

/**
 * View codes stored in show_what and saved under VIEWPREF; jbInit accepts only FIRST_SHOW to
 * LAST_SHOW, so any saved value outside 1 to 5 falls back to SHOW_PARENTS.
 */
private static final int SHOW_PARENTS     = 1;
private static final int SHOW_INHERITANCE = 2;
private static final int SHOW_ALL_PROPS   = 3;
private static final int SHOW_METHOD_INFO = 4;
private static final int SHOW_NONVALUE_PROPS = 5;
private static final int FIRST_SHOW = 1;
private static final int LAST_SHOW = 5;
/**
 * The current view; updateTreeInner switches on it to decide what the tree contains, and
 * performAction sets it from the Show commands.
 */
int show_what = 1;

/**
 * First-run window size, passed to UiUtil.getDefaultScreenRectangle when no preferences have been
 * saved yet.
 */
private final int DEFAULT_WIDTH  = 640;
private final int DEFAULT_HEIGHT = 480;

/**
 * Window titles and placeholder leaf texts are resolved once from the message catalog when the
 * class is loaded.
 */
private static final String TITLE_PARENT_RECTS =
                   Message.fmt("inspector.title.parent_rects");
private static final String TITLE_PARENT = Message.fmt("inspector.title.parent");
private static final String TITLE_INHERITANCE =
                  Message.fmt("inspector.title.inheritance");
private static final String TITLE_PROPERTIES =
                  Message.fmt("inspector.title.properties");
private static final String TITLE_METHODINFO =
                  Message.fmt("inspector.title.methodinfo");
private static final String TITLE_NONVALUE =
                  Message.fmt("inspector.title.nonvalue");
private static final String NO_PROPERTIES  =
                  Message.fmt("inspector.no_properties_found");
private static final String NO_METHODS =
                  Message.fmt("inspector.no_methods_found");
private static final String NO_INDEXERS =
                  Message.fmt("inspector.no_indexers_found");
private static final String NO_INTERFACES =
                  Message.fmt("inspector.no_interfaces_found");

/**
 * thePoint is the last point looked up, previousPoint is the last cursor position mainLoop
 * refreshed for, theTestObject is the object currently shown (unregistered when replaced or on
 * exit), and root is the lazily fetched RootTestObject.
 */
private Point thePoint = null;
private Point previousPoint = null;
private GuiTestObject theTestObject = null;
private RootTestObject root = null;

/**
 * Constructor method for the InspectorFrame class.
 */

public InspectorFrame()
{
   // Initialize preferences
   preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
   // No saved preference set exists under PREFNAME, so a new empty one is created and seeded
   // below.
   if (preferences==null)
   {
      preferences = new WindowUIPreferences(PREFNAME);
   }

   // VIEWPREF serves as the marker that preferences were written before; if it is absent, every
   // key is seeded from the field defaults instead of being read.
   Object object = preferences.getProperty(VIEWPREF);
   if (object==null)
   {
     Rectangle r = UiUtil.getDefaultScreenRectangle(DEFAULT_WIDTH, DEFAULT_HEIGHT);
     preferences.setRectangle(r);
     preferences.setIconified(false);
     preferences.setProperty(VIEWPREF, new Integer(SHOW_PARENTS));
     // Stored inverted, so with the default hideNotMapped of true this writes false.
     preferences.setProperty(SHOW_MAPPED_ONLY, new Boolean(!hideNotMapped));
     preferences.setProperty(SHOW_HEXADECIMAL, new Boolean(showHexadecimal));
     preferences.setProperty(SHOW_RECTS, new Boolean(showRectangles));
     preferences.setProperty(SHOW_STANDARD, new Boolean(
                                              showStandardPropertiesOnly));
     preferences.setProperty(ALWAYS_ON_TOP, new Boolean(alwaysOnTop));
     preferences.setProperty(SHOW_PAUSE_WARNING, new Boolean(showPauseWarning));
     preferences.setProperty(SHOW_MUST_INFEST_WARNING, new Boolean(showInfestationWarning));
   }
   else
   {
     // Reads back through getBooleanPref, which also writes the default into the preferences when
     // a key is missing or is not a Boolean; the negation undoes the inverted storage.
     hideNotMapped           = !getBooleanPref(SHOW_MAPPED_ONLY, !hideNotMapped);
     showHexadecimal         = getBooleanPref(SHOW_HEXADECIMAL, showHexadecimal);
     showRectangles          = getBooleanPref(SHOW_RECTS, showRectangles);
     showStandardPropertiesOnly =
                               getBooleanPref(SHOW_STANDARD, showStandardPropertiesOnly);
     // The frame is not visible yet, so applyAlwaysOnTop only records the flag here;
     // setVisible(true) calls it again once a native window exists.
     applyAlwaysOnTop(       getBooleanPref(ALWAYS_ON_TOP, alwaysOnTop));
     showPauseWarning        = getBooleanPref(SHOW_PAUSE_WARNING, showPauseWarning);
     showInfestationWarning        = getBooleanPref(SHOW_MUST_INFEST_WARNING, showInfestationWarning);
   }

   // The tree must exist before jbInit, because syncUI casts its renderer to
   // DefaultTreeCellRenderer.
   jTree1 = new JTree(treeModel);

   //tell our JTree that we want to use the designated icon and not the defaults
   DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
   // Branch nodes, which represent objects, share one icon whether open or closed; the leaf icon
   // starts as propertyIcon and is replaced by syncUI in the method-info view.
   renderer.setClosedIcon(UiUtil.createImageIcon("testobject_16"));
   renderer.setOpenIcon(UiUtil.createImageIcon("testobject_16"));
   renderer.setLeafIcon(propertyIcon);
   jTree1.setCellRenderer(renderer);
   treeView = new JScrollPane(jTree1);

   setIconImage(UiUtil.createDialogImage());

   // The window manager's close button is routed through LocalWindowListener to the File.Exit
   // command, so the test object is unregistered and preferences are saved instead of the frame
   // simply being hidden.
   setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
   addWindowListener(new LocalWindowListener(this));

   try
   {
      jbInit();
      // A TestContextClient is created when the running context is not already a client; it shares
      // the try block with jbInit, so a failure in jbInit skips this step, and any exception is
      // only printed while construction still completes.
      TestContext.Reference testContext = TestContext.getRunningTestContextReference();
      if (!testContext.isClient()) {
          TestContextClient.create();
      }
   }
   catch(Exception e)
   {
      //Initialization failed. Let's see what the problem was.
      e.printStackTrace();
   }

// Keeps the root visible so that its rootNodeObject label, either the prompt to select a point or
// the object at the point, is always shown.
jTree1.setRootVisible(true);
}

//Component initialization
private void jbInit() throws Exception
{
   contentPane = (JPanel) this.getContentPane();
   contentPane.setLayout(borderLayout1);

   /* restore the saved window bounds */
   Rectangle r = preferences.getRectangle();
   // On the first run this is the default rectangle seeded by the constructor; afterwards it is
   // the bounds that close saved.
   setSize(r.width, r.height);
   setLocation(r.x, r.y);
   setTitle(TITLE_PARENT);

   //add in the buttons we need to the toolbar
   jToolBar.add(parentButton      = getShowToggleButton("inspector_parent",
    "inspector.show.parent", "Show.ParentHierarchy", true));
   // The toggles are added in the same order as the Show menu items; only the parent toggle starts
   // selected, and syncUI at the end of jbInit moves the selection to the saved view.
   jToolBar.add(inheritanceButton = getShowToggleButton("inspector_inheritance",
    "inspector.show.inheritance", "Show.InheritanceHierarchy", false));
   jToolBar.add(propertiesButton   = getShowToggleButton("inspector_properties",
    "inspector.show.properties", "Show.Properties", false));
   jToolBar.add(nonvalueButton   = getShowToggleButton(
        "inspector_properties_novalue", "inspector.show.nonvalue_properties",
        "Show.NonValueProperties", false));
   jToolBar.add(menthodinfoButton = getShowToggleButton(
        "inspector_methodinfo", "inspector.show.methodinfo",
        "Show.MethodInfo", false));

   jToolBar.addSeparator();

   // The tooltip is formatted here because getToolbarButton receives the final text, while
   // getShowToggleButton formats its message key itself.
   PauseResumeButton = getToolbarButton("inspector_pause",
              Message.fmt("inspector.capture.pause"), "Capture.PauseResume", true);
   jToolBar.add(PauseResumeButton);

   contentPane.add(treeView, BorderLayout.CENTER);
   contentPane.add(jToolBar, BorderLayout.NORTH);

   // The menu bar has to be built before syncUI runs, because syncUI selects the radio menu items
   // it creates.
   setJMenuBar(createMenuBar());

   // Pull in the initial view preferences.
   Object object = preferences.getProperty(VIEWPREF);
   // A missing or non-Integer saved view gives SHOW_PARENTS; the range check below then catches
   // saved integers that are out of range, for example 7 becomes 1.
   show_what = object!=null && object instanceof Integer?
                       ((Integer)object).intValue():
                       SHOW_PARENTS;

   if (show_what<FIRST_SHOW || show_what>LAST_SHOW){
       show_what = FIRST_SHOW;
   }

   syncUI(show_what);
}

/**
 * Builds one view toggle whose action command is one of the Show commands handled by
 * performAction; adding it to ShowButtonsGroup makes selecting it deselect the previously selected
 * toggle.
 */
public JToggleButton getShowToggleButton(String imageName,  String toolTip,
                    String actionCommand, boolean bSelected)
{
   JToggleButton button = new JToggleButton(JfcUtilities.loadIcon(imageName));
   button.setToolTipText(Message.fmt(toolTip));
   button.setActionCommand(actionCommand);
   button.addActionListener(defaultActionListener);
   button.addKeyListener(defaultKeyListener);
   button.setMargin(insets0);
   button.setBorderPainted(false);
   button.setEnabled(true);
   button.setSelected(bSelected);
   ShowButtonsGroup.add(button);
   return button;
}

/**
 * Create the list of menu items in an Inspector window
 */

private JMenuBar createMenuBar()
{
   // Every item's action command starts with one of the prefixes that performAction dispatches on:
   // File., Options., Show., Apps. or Help.
   JMenu menuFile = createMenu("inspector.menubar.file");
   addMenuItem(menuFile, null, "inspector.menubar.exit",
                          "File.Exit",
                          true);

   JMenu menuOptions = createMenu("inspector.menubar.options");
   // Checkbox states start from the flags the constructor loaded; when a checkbox is clicked,
   // performAction reads its new state back from the event source.
   addCheckedMenuItem(menuOptions, "inspector.menubar.hide_not_mapped",
                                    "Options.HideNotMapped",
                                    hideNotMapped);
   addCheckedMenuItem(menuOptions, "inspector.menubar.showhexadecimal",
                                   "Options.ShowHexadecimal",
                                   showHexadecimal);
   addCheckedMenuItem(menuOptions, "inspector.menubar.show_rects",
                                   "Options.ShowRects",
                                   showRectangles);
   addCheckedMenuItem(menuOptions, "inspector.menubar.standard_props_only",
                                   "Options.StandardProps",
                                   showStandardPropertiesOnly);
   addCheckedMenuItem(menuOptions, "inspector.menubar.always_on_top",
                                   "Options.AlwaysOnTop",
                                   alwaysOnTop);

   JMenu menuShow = createMenu("inspector.menubar.show");
   // Only the parent item starts selected; syncUI in jbInit corrects the selection to the saved
   // view.
   parentMenuItem = addRadioMenuItem(menuShow, "inspector.menubar.parent",
                                        "Show.ParentHierarchy", true);
   inheritanceMenuItem = addRadioMenuItem(menuShow, "inspector.menubar.inheritance",
                                        "Show.InheritanceHierarchy", false);
   propertiesMenuItem = addRadioMenuItem(menuShow, "inspector.menubar.properties",
                                        "Show.Properties", false);
   nonvalueMenuItem = addRadioMenuItem( menuShow, "inspector.menubar.nonvalue",
                                        "Show.NonValueProperties", false);
   menthodinfoMenuItem = addRadioMenuItem(menuShow, "inspector.menubar.methodinfo",
                                        "Show.MethodInfo", false);

   // Add menu for running applications
   applications = createMenu("inspector.menubar.applications");
   // The layout is Run, a separator, then the recent applications; runAppsDialog rebuilds the menu
   // in exactly this order.
   runMenuItem = addMenuItem(applications, "start_application_16",
                                         "inspector.menubar.run",
                                         "Apps.Run",
                                         true);
   applications.addSeparator();
   addAppsMenus(applications);

   JMenu menuHelp = createMenu("inspector.menubar.help");
   addMenuItem(menuHelp, "help_16", "inspector.menubar.help_help", "Help.Help", true);

   JMenuBar menuBar = new JMenuBar();
   menuBar.add(menuFile);
   menuBar.add(menuOptions);
   menuBar.add(menuShow);
   menuBar.add(applications);
   menuBar.add(menuHelp);
   return menuBar;
}

// Handle applications menu.

private final static int MAX_RECENT_APPS = 9;

/**
 * Adds at most MAX_RECENT_APPS numbered entries, and none when the recent list is null; with 12
 * recent apps only "1 ..." through "9 ..." appear. Each action command is "Apps._" followed by the
 * app name, which performAction recovers by dropping the first six characters.
 */
private void addAppsMenus(JMenu menu)
{
    String apps[] = ConfigurationManager.getMostRecentlyUsedApps();
    int i, n = apps!=null? apps.length : 0;
    if (n>MAX_RECENT_APPS)
    {
        n = MAX_RECENT_APPS;
    }
    for (i=0; i<n; i++)
    {
        String app = apps[i];
        JMenuItem menuItem = new JMenuItem(""+(i+1)+" "+app);
        // Character.forDigit returns the null character for 10 in radix 10, so the cap of nine
        // also keeps every mnemonic a real digit from 1 to 9.
        menuItem.setMnemonic(Character.forDigit(i+1, 10));
        menuItem.addActionListener(defaultActionListener);
        menuItem.setActionCommand("Apps._"+app);
        menu.add(menuItem);
    }
}

/**
 * Creates a Show-menu radio item; membership in ShowMenuItemsGroup deselects the previous item
 * when this one is selected.
 */
protected JRadioButtonMenuItem addRadioMenuItem(JMenu menu, String key,
                                                String actionCommand,
                                                boolean bSelected)
{
   JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(Message.fmt(key),bSelected);
   setMenuItemMnemonic(menuItem, key);
   menuItem.addActionListener(defaultActionListener);
   menuItem.setActionCommand(actionCommand);
   menuItem.setEnabled(true);
   menu.add(menuItem);
   ShowMenuItemsGroup.add(menuItem);
   return menuItem;
}

//perform the menu or button actions
protected void performAction(String actionCommand, Object source)
{
   // Commands are matched first by prefix and then exactly; a command that matches nothing is
   // ignored.
   if (actionCommand.startsWith("File."))
   {
      if (actionCommand.equals("File.Exit"))
      {
         // The current remote object is released before closing, so that exiting does not leave it
         // registered.
         if (theTestObject!=null)
         {
             theTestObject.unregister();
             theTestObject = null;
         }
         close();
      }
   }
   else if (actionCommand.startsWith("Show."))
   {
      //change the view
      if (actionCommand.equals("Show.InheritanceHierarchy"))
      {
         show_what = SHOW_INHERITANCE;
      }
      else if (actionCommand.equals("Show.ParentHierarchy"))
      {
         show_what = SHOW_PARENTS;
      }
      else if (actionCommand.equals("Show.Properties"))
      {
         show_what = SHOW_ALL_PROPS;
      }
      else if (actionCommand.equals("Show.NonValueProperties"))
      {
         show_what = SHOW_NONVALUE_PROPS;
      }
      else if (actionCommand.equals("Show.MethodInfo"))
      {
         show_what = SHOW_METHOD_INFO;
      }

      // Apply this change to the UI.
      syncUI(show_what);

      // While paused, mainLoop does not refresh, so the frozen object is redrawn immediately in
      // the new view. When not paused, only the title changes here, and the tree switches to the
      // new view the next time mainLoop sees the cursor move or shift pressed.
      if (bPauseCapture)
      {
         //redraw the UI to indicate a different view
         updateTree();
      }
      else
      {
         // These titles match the ones updateTreeInner sets for each view, so the title changes
         // right away even though the tree is rebuilt later.
         switch (show_what)
         {
            case SHOW_PARENTS:
               if (showRectangles)
               {
                  setTitle(TITLE_PARENT_RECTS);
               } else {
                  setTitle(TITLE_PARENT);
               }
               break;
            case SHOW_INHERITANCE:
               setTitle(TITLE_INHERITANCE);
               break;
            case SHOW_ALL_PROPS:
               setTitle(TITLE_PROPERTIES);
               break;
            case SHOW_METHOD_INFO:
               setTitle(TITLE_METHODINFO);
               break;
            case SHOW_NONVALUE_PROPS:
               setTitle(TITLE_NONVALUE);
               break;
         }
      }
   }
   else if (actionCommand.startsWith("Capture."))
   {
      if (actionCommand.equals("Capture.PauseResume"))
      {
         bPauseCapture = !bPauseCapture;
         if (bPauseCapture)
         {
            if (showPauseWarning)
            {
               // postWarning returns whether its "don't show" checkbox was ticked; a tick turns
               // the warning off for the rest of the session and, through close, in the saved
               // preferences.
               showPauseWarning = !postWarning(
                  Message.fmt("inspector.pause.warning"),
                  Message.fmt("inspector.pause.warning.title"),
                  Message.fmt("inspector.pause.warning.no_show"),
                  false);
            }
            PauseResumeButton.setIcon(resumeIcon);
            PauseResumeButton.setToolTipText(Message.fmt("inspector.capture.resume"));
         }
         else
         {
            PauseResumeButton.setIcon(pauseIcon);
            PauseResumeButton.setToolTipText(Message.fmt("inspector.capture.pause"));
         }
      }
      // Runs for every Capture command: clearing bPrev makes shiftWasPressed report a shift key
      // that is still held as a new press on its next poll.
      bPrev = false;
   }
   else if (actionCommand.startsWith("Apps."))
   {
      if (actionCommand.equals("Apps.Run"))
      {
         runAppsDialog();
      }
      else if (actionCommand.startsWith("Apps._")) {
         // Removes the six-character "Apps._" prefix to recover the application name that
         // addAppsMenus encoded.
         runApp(actionCommand.substring(6));
      }
   }
   else if (actionCommand.startsWith("Options."))
   {
      //Change the option settings for the window
      if (actionCommand.equals("Options.HideNotMapped"))
      {
         // These commands come from the Options checkbox items, whose state after the click is the
         // new setting; most settings take effect only when the tree is next rebuilt.
         setHideNotMapped(((JCheckBoxMenuItem)source).getState());
      }
      else if (actionCommand.equals("Options.ShowRects"))
      {
         setShowRectangles(((JCheckBoxMenuItem)source).getState());
      }
      else if (actionCommand.equals("Options.ShowHexadecimal"))
      {
         setShowHexadecimal(((JCheckBoxMenuItem)source).getState());
      }
      else if (actionCommand.equals("Options.StandardProps"))
      {
         setShowStandardPropertiesOnly(((JCheckBoxMenuItem)source).getState());
      }
      else if (actionCommand.equals("Options.AlwaysOnTop"))
      {
         // The window is visible at this point, so the topmost style is changed on the native
         // window immediately.
         applyAlwaysOnTop(((JCheckBoxMenuItem)source).getState());
      }
   }
   else if (actionCommand.startsWith("Help."))
   {
      if (actionCommand.equals("Help.Help"))
      {
         try
         {
            // If the help page cannot be shown, the exception is logged in debug builds and an
            // error dialog names the page.
            UiUtil.showHelp("InspectorTool.htm");
         }
         catch (Exception e)
         {
            if (FtDebug.DEBUG)
               debug.error(e.toString());
            //Something wrong with the help system
            String message_text = Message.fmt("inspector.help.error",
                    "InspectorTool.htm");
            String msg_title = Message.fmt("inspector.help.error.title");
            postError(message_text, msg_title);
         }
      }
   }
}

// Adjust the buttons and menu items to reflect the newly requested view.

private void syncUI(int show_what)
{
   // Both the toggle and the menu item for the view are selected, so the toolbar and the menu
   // agree no matter which one was clicked; selecting a member of each ButtonGroup deselects the
   // old one.
   if (show_what == SHOW_INHERITANCE)
   {
      setSelected(inheritanceButton);
      setSelected(inheritanceMenuItem);
   }
   else if (show_what == SHOW_PARENTS)
   {
      setSelected(parentButton);
      setSelected(parentMenuItem);
   }
   else if (show_what == SHOW_ALL_PROPS)
   {
      setSelected(propertiesButton);
      setSelected(propertiesMenuItem);
   }
   else if (show_what == SHOW_NONVALUE_PROPS)
   {
      setSelected(nonvalueButton);
      setSelected(nonvalueMenuItem);
   }
   else if (show_what == SHOW_METHOD_INFO)
   {
      setSelected(menthodinfoButton);
      setSelected(menthodinfoMenuItem);
   }

   // Change the default property icon for the method-info view.

   DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)
                        jTree1.getCellRenderer();
   // The renderer is shared by all leaves, so in the method-info view every leaf, indexers
   // included, gets the method icon; any other view gets the property icon.
   if (show_what==SHOW_METHOD_INFO)
   {
        renderer.setLeafIcon(methodIcon);
   }
   else
   {
        renderer.setLeafIcon(propertyIcon);
   }
}

//JToggleButton and JRadioButtonMenuItem classes inherit from AbstractButton.
private void setSelected(AbstractButton button)
{
   if (!button.isSelected())
   {
      button.setSelected(true);
   }
}

// Start the run-application wizard.

private void runAppsDialog()
{
   // The dialog is modal, so setVisible blocks until the wizard closes, and the menu is rebuilt
   // only after that.
   StartAppWizard wizard = new StartAppWizard(null);
   WizardDialog dialog = new WizardDialog(this, wizard, true);
   dialog.setResizable(true);
   dialog.setModal(true);
   UiUtil.setLocationCascade(dialog);
   dialog.setVisible(true);

   // Re-create list of most recently used applications.
   if (applications!=null)
   {
      // Rebuilds the menu from scratch, so it shows whatever
      // ConfigurationManager.getMostRecentlyUsedApps returns after the wizard, in the same layout
      // as createMenuBar.
      applications.removeAll();
      applications.add(runMenuItem);
      applications.addSeparator();
      addAppsMenus(applications);
   }
}

/**
 * Starts the application only if a current configuration exists and its application list still
 * contains the name; otherwise the command does nothing. After a start, the app is recorded as the
 * last one selected.
 */
private void runApp(String app)
{
    Configuration config = ConfigurationManager.getCurrentConfig();
    if (config!=null)
    {
        ApplicationList apps = config.getApplicationList();
        if (apps!=null)
        {
            if (apps.getApplication(app)!=null)
            {
                ScriptUtilities.startApp(app);
                ConfigurationManager.setLastAppSelected(app);
            }
        }
    }
}

/**
 * The StringSelection is passed both as the clipboard contents and as its owner.
 */
public static void  setClipboardText(String s)
{
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection selection = new StringSelection(s);
    clipboard.setContents(selection,  selection);
}


private final static int KEYSTATE_ALL_UP        = 1;
private final static int KEYSTATE_SHIFT_DOWN    = 2;
private final static int KEYSTATE_SOMETHING_DOWN = 3;
private final static int VK_SHIFT = 16;
private static boolean bPrev = false;
/**
 * Edge detection: returns true only when shift is down now and was up on the previous call. For
 * polls seeing up, down, down, up, down, it returns true on the second and fifth calls only. bPrev
 * is static, so every instance shares the previous state.
 */
private boolean shiftWasPressed()
{
    boolean bShiftDown = false;
    boolean bResult = false;

    // VK_Shift is different on different platforms.

    if(OperatingSystem.isWindows())
    {
        // On Windows a single key code is checked; other platforms check two key codes, either of
        // which counts as shift.
        bShiftDown = Keyboard.isKeyDown(VK_SHIFT);
    }
    else
    {
        // X11 keysyms for the left and right shift keys
        bShiftDown =
        (Keyboard.isKeyDown(65505) ||
         Keyboard.isKeyDown(65506));
    }

    if(bShiftDown && bPrev == false)
    {
        //shift is down and was up, bResult is true
        bResult = true;
    }
    else
    {
        bResult = false;
    }
    bPrev = bShiftDown;
    return bResult;
}

/**
 * Reads an integer install option and clamps it into [min, max]; if reading throws, the default is
 * kept. For example, a sleeptime option of 1000 becomes 500, and one of 10 becomes 25.
 */
private int getIntProp(String name, int def, int min, int max)
{
    int value = def;
    try
    {
        value = FtInstallOptions.getIntOption(name, def);
    }
    catch (Exception e)
    {
        if (FtDebug.DEBUG)
        {
            debug.stackTrace("Error collecting option "+name, e, 1);
        }
    }

    if (value<min)
    {
        value = min;
    }
    else if (value>max)
    {
        value = max;
    }
    return value;
}

/**
 * Fifteen tab characters; sendTreeToClipboard uses at most MAX_DEPTH of them for indentation.
 */
private static final char[]  tabs =
                             {
                                 '\t', '\t', '\t', '\t',
                                 '\t', '\t', '\t', '\t',
                                 '\t', '\t', '\t', '\t',
                                 '\t', '\t', '\t'
                             };
private static final int MAX_DEPTH = 10;

private static final String newline =
                            System.getProperty("line.separator");

/**
 * Walks the tree in preorder and writes one line per node, indented by depth. The level is reduced
 * by one, so the root (level 0) is skipped and its children start at column zero; a node at level
 * 3 gets two tabs, and anything deeper than level 11 is capped at ten tabs. A beep confirms the
 * copy.
 */
private void sendTreeToClipboard(DefaultMutableTreeNode top)
{
    StringBuffer buff = new StringBuffer();
    for (Enumeration e=top.preorderEnumeration(); e.hasMoreElements(); )
    {
        DefaultMutableTreeNode node
                = (DefaultMutableTreeNode) e.nextElement();
        int level = node.getLevel()-1;
        if (level>=0)
        {
            if (level>MAX_DEPTH)
            {
                level = MAX_DEPTH;
            }
            buff.append(tabs, 0, level);
            buff.append(node.toString());
            buff.append(newline);
        }
    }
    setClipboardText(buff.toString());
    Toolkit.getDefaultToolkit().beep();
}

/** Polling loop to continuous collect information for the inspector. */

public void mainLoop()
{
   int count;

   // Each refresh cycle is sleeploop slices of sleeptime milliseconds; with the defaults of 50 ms
   // and 4 slices, shift is checked every 50 ms and the cursor about every 200 ms.
   final int sleeptime =
        getIntProp("rational.test.ft.inspector.sleeptime", 50, 25, 500);
   final int sleeploop =
        getIntProp("rational.test.ft.inspector.sleeploop", 4, 1, 10);

   // Runs until close or setVisible(false) sets closed; the window must already have been shown,
   // or the loop exits immediately.
   while (!closed)
   {
       boolean shiftWasPressed = false;
       for (count=0; count<sleeploop; count++)
       {
           try
           {
               Thread.sleep(sleeptime);

               //sleep for the configured time but then check to see if the
               //shift key has been pressed
               if(shiftWasPressed() == true)
               {
                   // A fresh shift press ends the sleep early, so the refresh and clipboard copy
                   // happen right away.
                   shiftWasPressed = true;
                   break;
               }
           }
           catch (Throwable e)
           {
               // Any failure while sleeping releases the object and closes the frame; closed is
               // then true, so the loop ends at the next while check after the current pass.
               if (theTestObject!=null)
               {
                   theTestObject.unregister();
               }
               close();
           }
       }

       try
       {
           // While paused, the cursor is not tracked, and the tree keeps the object it showed when
           // pausing.
           if (!bPauseCapture)
           {
               Point pt = Mouse.getCursorPos();
               // The tree is rebuilt only when the cursor moved or shift was pressed, so a still
               // cursor causes no repeated remote queries. The order is fixed: clear the children,
               // fill the tree, reload the model, then expand.
               if (!pt.equals(previousPoint) || shiftWasPressed)
               {
                   previousPoint = pt;
                   topNode.removeAllChildren();
                   updateTree(pt, shiftWasPressed);
                   treeModel.reload(topNode);
                   expandTree();
               }
               // A shift press copies the freshly built tree to the clipboard and then pauses
               // capture, so the copied object stays on screen.
               if (shiftWasPressed)
               {
                   sendTreeToClipboard(topNode);

                   //Now simulate a "Capture.PauseResume" action
                   performAction("Capture.PauseResume", null);
               }
           }
       }
       catch (Throwable e)
       {
           // Failures during a refresh are only logged in debug builds, so one bad lookup does not
           // stop the polling loop.
           if (FtDebug.DEBUG)
           {
               debug.stackTrace("mainLoop failure: ", e, 0);
           }
       }
   }
}

protected DefaultMutableTreeNode getRootNode()
{
   return topNode;
}

// expand all rows of the tree
private void expandTree()
{
   // getRowCount grows as rows are expanded and is re-read on every pass, so rows revealed by
   // earlier expansions are reached too, and the whole tree ends up expanded.
   for (int i=0; i<jTree1.getRowCount(); i++)
   {
      jTree1.expandRow(i);
   }
}

//create a node for each parent object
protected void addParentHierarchyNode(DefaultMutableTreeNode parentNode,
                                       GuiTestObject testObject,
                                       boolean bOwner)
{
    // Uses the parent, or the owner when there is no parent, and recurses before adding this
    // object. As a result, every node goes into the same parentNode as a flat list running from
    // the outermost ancestor down to the object under the cursor, each with its recognition
    // properties as children.
    GuiTestObject parent =
      (GuiTestObject)testObject.getParent();
    boolean parentOwner = false;
    if (parent==null)
    {
      parentOwner = true;
      parent =
      (GuiTestObject) testObject.getOwner();
    }

    try
    {
        if (parent != null)
        {
           addParentHierarchyNode(parentNode, parent, parentOwner);
        }
        String name = testObject.getObjectClassName();

        //check if the object is mapped
        boolean bMapped = (Boolean)
            ObjectManager.findObjectAndInvoke( testObject,
                "shouldBeMapped", "()Z", null);
        if (hideNotMapped==true && bMapped==false)
        {
           //the object is unmapped and the settings require mapped only
           return;
        }
        if (!bMapped)
        {
           name = "Not Mapped: " + name;
        }
        //insert the rectangle into the name if requested
        if (showRectangles)
        {
           try
           {
                Rectangle r = testObject.getScreenRectangle();
                // Appends the screen rectangle as x, y, width, height, for example "Frame -- (10,
                // 20, 300, 40)"; if the rectangle cannot be read, a not-available text is appended
                // instead.
                name = name + " -- " + "(" + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ")";
           }
           catch (Exception e)
           {
            if (FtDebug.DEBUG)
            {
             debug.warning("Exception in getScreenRectangle: " +e);
            }
            name = name + " -- " +Message.fmt("inspector.rect_not_available");
           }
        }

        // Marks an object that its child reached through getOwner rather than getParent.
        if (bOwner)
        {
           name = "isOwner " + name;
        }

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
        addPropertiesNode(node, testObject.getRecognitionProperties());
        parentNode.add(node);
     }
     finally
     {
         // The parent or owner fetched here is unregistered after its subtree is built, even when
         // an exception is thrown; testObject itself is left for the caller to release.
         if (parent!=null)
         {
             parent.unregister();
         }
     }
}

/**
 * Adds one "interface: name" leaf per interface object, reading the Java property "name"; an empty
 * array adds nothing.
 */
private void addJavaInterfaces(DefaultMutableTreeNode node,
                                 TestObject[] array)
{
   //put the interface information in
   int nLimit = array.length;
   for (int i2 = 0; i2<nLimit; i2++)
   {
      TestObject interf = array[i2];
      String name = (String) interf.getProperty("name");
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("interface: " + name);
      node.add(node2);
   }
}

/**
 * Same as addJavaInterfaces, except that it reads the .NET property "Name".
 */
private void addNetInterfaces(DefaultMutableTreeNode node,
                                TestObject[] array)
{
   //put the interface information in
   int nLimit = array.length;
   for (int i2 = 0; i2<nLimit; i2++)
   {
      TestObject interf = array[i2];
      String name = (String) interf.getProperty("Name");
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("interface: " + name);
      node.add(node2);
   }
}

//recursive add of inheritance
protected void addJavaInheritanceHierarchyNode(DefaultMutableTreeNode node,
                     TestObject myClass)
{
    // Adds one node for each class from the given class up through getSuperclass, all under the
    // same node, so the list runs from the object's own class to the root class. Each class node
    // has interface leaves, or NO_INTERFACES when getInterfaces returns null. A Throwable stops
    // the walk but keeps the nodes already added.
    try
    {
        String cname = (String)myClass.getProperty("name");
        if (FtDebug.DEBUG)
        {
           debug.debug("addJavaInheritanceHierarchyNode: "
                +myClass.getObjectClassName());
        }
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(cname);

        //find the interfaces for this level of inheritance
        TestObject[] array = (TestObject[]) myClass.invoke("getInterfaces");
        if(array == null)
        {
           //no interfaces
           DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(NO_INTERFACES);
           child.add(node2);
        }
        else
        {
           //we have interfaces
           addJavaInterfaces(child, array);
           // The interface objects are released once their names have been read.
           ObjectManager.unregister(array);
        }
        node.add(child);

        //move up the hierarchy chain
        TestObject parent =
            (TestObject) myClass.invoke("getSuperclass");
        if (parent != null)
        {
           //still have another parent, continue
           addJavaInheritanceHierarchyNode(node, parent);
           // Each superclass object is released only after the recursion above it has finished
           // using it.
           parent.unregister();
        }
    }
    catch (Throwable e)
    {
      if (FtDebug.DEBUG)
      {
        debug.stackTrace("addJavaInheritanceHierarchyNode failure: ", e, 1);
      }
    }
}

//recursive add of inheritance
protected void addNetInheritanceHierarchyNode(DefaultMutableTreeNode node,
                     TestObject myClass)
{
    // Same walk as the Java version, using the .NET members: the Name property, GetInterfaces, and
    // the BaseType property to move up the hierarchy.
    try
    {
        String cname = (String)myClass.getProperty("Name");
        if (FtDebug.DEBUG)
        {
           debug.debug("addNetInheritanceHierarchyNode: "
                +myClass.getObjectClassName());
        }
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(cname);

        //find the interfaces for this level of inheritance
        TestObject[] array = (TestObject[]) myClass.invoke("GetInterfaces");
        if(array == null)
        {
           //no interfaces
           DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(NO_INTERFACES);
           child.add(node2);
        }
        else
        {
           //we have interfaces
           addNetInterfaces(child, array);
           ObjectManager.unregister(array);
        }
        node.add(child);

        //move up the hierarchy chain
        TestObject parent = (TestObject)
            myClass.getProperty("BaseType");
        if (parent != null)
        {
           //still have another parent, continue
           addNetInheritanceHierarchyNode(node, parent);
           parent.unregister();
        }
    }
    catch (Throwable e)
    {
      if (FtDebug.DEBUG)
      {
        debug.stackTrace("addNetInheritanceHierarchyNode failure: ", e, 1);
      }
    }
}

/**
 * Integer.toHexString prints the unsigned two's-complement form, so -1 becomes "0xffffffff"; Short
 * and Byte values are widened to int first, so a byte of -1 also gives "0xffffffff".
 */
private String HexInt(int value)
{
   StringBuffer out = new StringBuffer("0x");
   String x = Integer.toHexString(value);
   out.append(x);
   return out.toString();
}

/**
 * null gives "null". Integer, Long, Short and Byte values are printed in hex when showHexadecimal
 * is set, for example 255 as "0xff". Every other value, Double included, uses its own toString.
 */
private String ValueToString(Object v)
{
   if (v == null)
      return "null";
   if (v instanceof Number)
   {
       if (v instanceof Integer)
       {
           int i = ((Integer)v).intValue();
           return (showHexadecimal?
               HexInt(i)
              :Integer.toString(i));
       }
       else if (v instanceof Long)
       {
           long i = ((Long)v).longValue();
           return (showHexadecimal?
                        ("0x" + Long.toHexString(i))
                      :Long.toString(i));
       }
       else if (v instanceof Short)
       {
           short i = ((Short)v).shortValue();
           return (showHexadecimal?
               HexInt(i)
              :Integer.toString((int)i));
       }
       else if (v instanceof Byte)
       {
           byte i = ((Byte)v).byteValue();
           return (showHexadecimal?
               HexInt(i)
              :Integer.toString((int)i));
       }
   }
   return v.toString();
}

//add the properties
protected void addPropertiesNode(DefaultMutableTreeNode node, Hashtable props)
{
   // A null table is treated as empty, which adds the NO_PROPERTIES leaf. The keys are copied into
   // a TreeMap, so properties appear sorted by name, each as "key:  value", for example "enabled:
   // true".
   if (props==null)
   {
      props = new Hashtable();
   }
   if (props.isEmpty())
   {
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(NO_PROPERTIES);
      node.add(node2);
   }

   TreeMap sortedTree = new TreeMap(props);
   for (Iterator i = sortedTree.keySet().iterator(); i.hasNext();)
   {
      String key = (String)i.next();
      StringBuffer buff = new StringBuffer(key);
      buff.append(":  ");
      Object value = props.get(key);
      buff.append(ValueToString(value));
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(buff.toString());
      node.add(node2);
   }
}

//add the indexing information
protected void addIndexerInfoNode(DefaultMutableTreeNode node, TestObject object)
{
    // A null or empty indexer array and an UnsupportedMethodException both produce the same
    // NO_INDEXERS leaf; otherwise all indexers go under one "Indexers:" node.
    try
    {
        IndexerInfo[] array = object.getIndexers();
        if (array==null || array.length==0)
        {
            DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(NO_INDEXERS);
            node.add(node2);
        }
        else
        {
            DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("Indexers:");
            for (int i=0; i<array.length; i++)
            {
                DefaultMutableTreeNode node3 = new DefaultMutableTreeNode(array[i].toString());
                node2.add(node3);
            }
            node.add(node2);
        }
    }
    catch (UnsupportedMethodException e)
    {
      DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(NO_INDEXERS);
      node.add(node2);
    }
}

//add the method information
protected void addMethodInfoNode(DefaultMutableTreeNode node, MethodInfo[] mthdInfo)
{
   // Groups the methods by declaring class name into inner tables keyed by name plus signature, so
   // two entries with the same name and signature in one class collapse into the last one. The
   // grouped table is then walked along the class chain of theTestObject, not of the array's
   // source; the domain name "Net" selects the .NET walk.
   Hashtable methodsByClass = new Hashtable();

   int nLimit = (mthdInfo != null) ? mthdInfo.length : 0;
   for (int i = 0; i < nLimit; i++)
   {
       Hashtable methods = null;
       String declClassName = mthdInfo[i].getDeclaringClass();
       Object o = methodsByClass.get(declClassName);
       if (o==null)
       {
            // First occurrence of the class name
            methods = new Hashtable();
       }
       else
       {
            methods = (Hashtable)o;
       }
       String name = mthdInfo[i].getName() + mthdInfo[i].getSignature();
       methods.put(name, mthdInfo[i]);
       methodsByClass.put(declClassName, methods);
   }

   if (theTestObject.getDomain().getName().equals("Net"))
   {
       addNetMethodInfoNode(node, methodsByClass);
   }
   else
   {
       addJavaMethodInfoNode(node, methodsByClass);
   }
}

//add the method information for net
protected void addNetMethodInfoNode(DefaultMutableTreeNode node, Hashtable methodsByClass)
{
    // Walks from the object's runtime type up through BaseType. Each class that has collected
    // methods gets a "from Class" node with its methods sorted by name plus signature; classes
    // without methods get no node. Methods whose declaring class never appears on this chain are
    // not shown.
    TestObject obj = (TestObject)theTestObject.invoke("GetType");

    while(obj != null)
    {
        String className = (String)obj.getProperty("Name");

        Hashtable methods = (Hashtable)methodsByClass.get(className);
        if(methods != null)
        {
            //we found methods for the given class
            DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("from "+className);
            node.add(node2);
            for(Iterator i = new TreeMap(methods).keySet().iterator() ; i.hasNext() ; )
            {
                String methodName = (String)i.next();
                MethodInfo method = (MethodInfo)methods.get(methodName);
                DefaultMutableTreeNode node3 = new DefaultMutableTreeNode(method.getName()+" : "+method.getSignature());
                node2.add(node3);
            }
        }

        //move up to our parent class, releasing the class object just read
        TestObject parent = (TestObject)obj.getProperty("BaseType");
        obj.unregister();
        obj = parent;
    }
}

//add the method information for java
protected void addJavaMethodInfoNode(DefaultMutableTreeNode node, Hashtable methodsByClass)
{
    // The Java counterpart of addNetMethodInfoNode: it starts from getClass, moves up with
    // getSuperclass and reads the class name from the "name" property.
    TestObject obj = (TestObject)theTestObject.invoke("getClass");

    while(obj != null)
    {
        String className = (String)obj.getProperty("name");

        Hashtable methods = (Hashtable)methodsByClass.get(className);
        if(methods != null)
        {
            //we found methods for the given class
            DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("from "+className);
            node.add(node2);
            for(Iterator i = new TreeMap(methods).keySet().iterator() ; i.hasNext() ; )
            {
                String methodName = (String)i.next();
                MethodInfo method = (MethodInfo)methods.get(methodName);
                DefaultMutableTreeNode node3 = new DefaultMutableTreeNode(method.getName()+" : "+method.getSignature());
                node2.add(node3);
            }
        }

        //move up to our parent class, releasing the class object just read
        TestObject parent = (TestObject)obj.invoke("getSuperclass");
        obj.unregister();
        obj = parent;
    }
}


//add the propertynames with no values
protected void addNonValuePropertiesNode(DefaultMutableTreeNode node, Hashtable props)
{
   //just put the property names in
   addPropertiesNode(node, props);
}

/**
 * A failing lookup counts as no object. When bAllowDefault is set (mainLoop passes the shift
 * state), a miss falls back to the cached RootTestObject's objectAtPoint. With no object at all,
 * the root label returns to the select-point prompt and the tree stays empty.
 */
protected void updateTree(Point point, boolean bAllowDefault)
{
    this.thePoint = point;
    GuiTestObject obj = null;
    try
    {
        obj = ObjectManager.guiTestObjectAtPoint(point, null);
    }
    catch (Throwable e)
    {

    }


    if (obj==null && bAllowDefault)
    {
        if (root==null)
        {
            root = RootTestObject.getRootTestObject();
        }
        obj = root.objectAtPoint(point);
    }

    if (obj==null)
    {
        rootNodeObject.setPoint(null);
        return;
    }

    //we have a test object
    if (theTestObject!=null && !theTestObject.equals(obj))
    {
        // The previous object is released only if it differs from the new one.
        theTestObject.unregister();
    }
    theTestObject = obj;
    updateTreeInner();
}

/** Collect the description information for a test object. */

protected void updateTree()
{
    // Rebuilds the tree for the current object without reading the cursor, which is how a paused
    // view change redraws. With no current object, it looks up the last point again, without the
    // root fallback.
    topNode.removeAllChildren();

    if (theTestObject == null)
    {
        updateTree(thePoint, false);
    }
    else
    {
        updateTreeInner();
    }
    treeModel.reload(topNode);
    expandTree();
}

protected void updateTreeInner()
{
    // Makes up to four attempts. ObjectIsDisposedException ends quietly. Other Exceptions wait 250
    // ms and retry while the window is open, and after the fourth failure show an error dialog and
    // drop theTestObject. An Error is never retried.
    int nRetries = 4;
    DefaultMutableTreeNode node1 = getRootNode();
    DefaultMutableTreeNode fillerNode;

    // Updates the root label first, so it names the point and class even when filling the tree
    // below fails.
    rootNodeObject.setPoint(thePoint);
    if (theTestObject!=null)
    {
        rootNodeObject.setClassName(theTestObject.getObjectClassName());
    }

    Object tmp = null;
    while (nRetries!=0)
    {
        try
        {
            //depending upon what we need to do
            switch (show_what)
            {
                case SHOW_PARENTS:
                    if (showRectangles)
                    {
                        setTitle(TITLE_PARENT_RECTS);
                        fillerNode = addText(node1,
                                    "Parent Hierarchy with Rectangles");
                    } else {
                        setTitle(TITLE_PARENT);
                        fillerNode = addText(node1, "Parent Hierarchy");
                    }
                    // addText returns node1 itself, so the parent chain is added directly under
                    // the root.
                    addParentHierarchyNode(fillerNode, theTestObject, false);
                    break;
                case SHOW_INHERITANCE:
                    setTitle(TITLE_INHERITANCE);
                    try
                    {
                        fillerNode = addText(node1, "Inheritance Hierarchy");
                        // .NET objects start the inheritance walk from GetType and Java objects
                        // from getClass; the starting class object is released afterwards.
                        if (theTestObject.getDomain().getName().equals("Net"))
                        {
                            tmp = theTestObject.invoke("GetType");
                            addNetInheritanceHierarchyNode(fillerNode, (TestObject)tmp);
                            ((TestObject)tmp).unregister();
                        }
                        else
                        {
                            tmp = theTestObject.invoke("getClass");
                            addJavaInheritanceHierarchyNode(fillerNode, (TestObject)tmp);
                            ((TestObject)tmp).unregister();
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("Inheritance not supported");
                        node1.add(node2);
                    }

                    break;
                case SHOW_ALL_PROPS:
                    setTitle(TITLE_PROPERTIES);
                    fillerNode = addText(node1, "Properties of Object");
                    if (showStandardPropertiesOnly)
                    {
                        addPropertiesNode(fillerNode, theTestObject.getStandardProperties());
                    }
                    else
                    {
                        addPropertiesNode(fillerNode, theTestObject.getProperties());
                    }
                    break;
                case SHOW_METHOD_INFO:
                    setTitle(TITLE_METHODINFO);

                    // In this view, the indexer information comes first, then either the
                    // NO_METHODS leaf or the methods grouped by class.
                    addIndexerInfoNode(node1, theTestObject);

                    MethodInfo[] theMethods = theTestObject.getMethods();
                    if (theMethods.length==0)
                    {
                        DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(NO_METHODS);
                        node1.add(node2);
                    }
                    else
                    {
                        fillerNode = addText(node1, "Method Information of Object");
                        addMethodInfoNode(fillerNode, theMethods);
                    }
                    break;
                case SHOW_NONVALUE_PROPS:
                    setTitle(TITLE_NONVALUE);
                    fillerNode = addText(node1, "Nonvalue Properties of Object");
                    addNonValuePropertiesNode(fillerNode, theTestObject.getNonValueProperties());
                    break;
            }
            // Reached only when the whole switch completes, so a successful attempt ends the retry
            // loop.
            nRetries = 0;
        }
        catch (ObjectIsDisposedException e)
        {
            //just eat this exception, caused by object going away
            nRetries = 0;
        }
        catch (Exception e)
        {
            if (!closed)
            {
                if (--nRetries==0)
                {
                    String msg = Message.fmt("inspector.update.exc");
                    String msgTitle = Message.fmt("inspector.update.exc.title");
                    postExtendedError(msg, e, msgTitle);
                    theTestObject = null;
                }
                else
                {
                    // One more try.
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
            else
            {
                nRetries = 0;
            }
        }
        catch (Error e)
        {
            nRetries = 0;
            if (!closed)
            {
                String msg = Message.fmt("inspector.update.error");
                String msgTitle = Message.fmt("inspector.update.error.title");
                postExtendedError(msg, e, msgTitle);
                theTestObject = null;
            }
        }
    }
 }

 /**
  * When a throwable is given, its class name and message are added after the text in the dialog
  * parameters, and the final flag passed to MessageDialog.show is true; otherwise only the text is
  * shown.
  */
 private void postExtendedError(String text, Throwable e, String title)
 {
     Object parms[] = null;
     if (e!=null)
     {
        parms = new Object[] { text, e.getClass().getName(), e.getMessage() };
     }
     else
     {
        parms = new Object[] {text};
     }
     MessageDialog.show(this, parms,
                        title, MessageDialog.OK,
                        MessageDialog.ERROR_MSG, null, (e!=null));
 }

// No heading node is created; content is added directly under the given node.
DefaultMutableTreeNode addText(
    DefaultMutableTreeNode parentNode,
    String msg)
{
   return parentNode;
}

 /**
  * Supplies the root label: the select-point prompt when no point is set, otherwise a message with
  * the coordinates and, when known, the object's class name.
  */
 class RootNodeObject
 {
     private final String SELECT_POINT = Message.fmt("inspector.select_point");
     private Point NilPoint = new Point(0,0);
     private Point pt = null;
     private String className = null;

     /**
      * Clearing the point also clears the class name, so a later point without a class never shows
      * a stale name.
      */
     public void setPoint(Point point)
     {
        pt = point;
        if (pt==null)
        {
            className = null;
        }
     }

     public void setClassName(String name)
     {
         className = name;
     }

     public String toString()
     {
        if (pt==null)
        {
            return SELECT_POINT;
        }

         // Coordinates are converted to decimal strings before being passed to Message.fmt.
         String x = (new Integer(pt.x)).toString();
         String y = (new Integer(pt.y)).toString();
         if (className != null)
         {
             return Message.fmt("inspector.named_object_at_point", className, x, y);
         }
         else
         {
             return Message.fmt("inspector.noname_object_at_point", x, y);
         }
    }
}

private boolean getBooleanPref(String key)
{
   return getBooleanPref(key, false);
}

/**
 * A missing or non-Boolean value is replaced in the preferences by the default and the default is
 * returned, so reading also repairs the stored setting.
 */
private boolean getBooleanPref(String key, boolean deflt)
{
   Object o = preferences.getProperty(key);
   if (o==null || !(o instanceof Boolean) )
   {
      preferences.setProperty(key, new Boolean(deflt));
      return deflt;
   }
   return ((Boolean) o).booleanValue();
}

private void setHideNotMapped(boolean b)
{
   hideNotMapped = b;
}

private void setShowRectangles(boolean b)
{
   showRectangles = b;
}

private void setShowHexadecimal(boolean b)
{
   showHexadecimal = b;
}

private void setShowStandardPropertiesOnly(boolean b)
{
   showStandardPropertiesOnly = b;
}

private void setShowPauseWarning(boolean b)
{
  showPauseWarning = b;
}

private void setShowMustInfestWarning(boolean b)
{
  showInfestationWarning = b;
}

/**
 * Shown only on Windows and only until the user ticks the dialog's checkbox; the checkbox reuses
 * the pause warning's "don't show" text.
 */
protected void showInfestationWarning()
{
   if( OperatingSystem.isWindows() && showInfestationWarning )
   {
      showInfestationWarning = !postWarning(
            Message.fmt("inspector.infestation.warning"),
            Message.fmt("inspector.infestation.warning.title"),
            Message.fmt("inspector.pause.warning.no_show"),
            false);
   }
}

Window thisWindow = null;

/**
 * Always records the flag but touches the native window only while the frame is visible. It
 * locates that window by its handle, then by its bounds after bringing the frame to front, and
 * finally by its caption. Failures from the style calls are only logged.
 */
private void applyAlwaysOnTop(boolean on)
{
   alwaysOnTop = on;
   if (!isVisible())
   {
       return;
   }
   long handle = com.bravoria.test.ft.sys.graphical.Window.windowHandleFromComponent(this);
   if (handle!=0L)
   {
      thisWindow = new TopLevelWindow(handle);
   }
   else
   {
      //  First, make sure the window is on top.
      toFront();
      Rectangle rectangle = getBounds();
      if (rectangle!=null)
      {
         thisWindow = new TopLevelWindow(rectangle);
      }
      else
      {
         //  Fall back to finding the window by its caption.
         thisWindow = UiUtil.getWindowWithCaption(getTitle());
      }
   }
   if (thisWindow!=null)
   {
      try
      {
         if (on)
         {
            thisWindow.setStyleTopMost();
         }
         else
         {
            thisWindow.clearStyleTopMost();
         }
      }
      catch (Exception e)
      {
         if (FtDebug.DEBUG)
         {
            debug.stackTrace("Unable to set style topmost", e, 1);
         }
      }
   }
}

/**
 * closed is kept as the inverse of visibility, so showing lets mainLoop run and hiding ends it.
 * The topmost style is reapplied after showing, because applyAlwaysOnTop skips hidden windows.
 */
public void setVisible(boolean b)
{
   if (FtDebug.DEBUG)
   {
      debug.debug("Inspector: setVisible: " + b);
   }

   closed = !b;
   super.setVisible(b);
   if (b)
   {
      applyAlwaysOnTop(alwaysOnTop);
   }
}


/** Perform cleanup and close the UI. */

public void close()
{
   // Only the first close after showing saves bounds, view and options, since closed guards the
   // block; the frame is hidden on every call. The mapped-only flag is saved inverted, as in the
   // constructor.
   if (!closed)
   {
      closed = true;

      preferences.setRectangle(new Rectangle(getLocationOnScreen(), getSize()));
      preferences.setProperty(VIEWPREF,             new Integer(show_what));
      preferences.setProperty(SHOW_MAPPED_ONLY,     new Boolean(!hideNotMapped));
      preferences.setProperty(SHOW_RECTS,           new Boolean(showRectangles));
      preferences.setProperty(SHOW_HEXADECIMAL,     new Boolean(showHexadecimal));
      preferences.setProperty(SHOW_STANDARD,        new Boolean(showStandardPropertiesOnly));
      preferences.setProperty(SHOW_PAUSE_WARNING,   new Boolean(showPauseWarning));
      preferences.setProperty(SHOW_MUST_INFEST_WARNING,   new Boolean(showInfestationWarning));
      preferences.setProperty(ALWAYS_ON_TOP,       new Boolean(alwaysOnTop));

      preferences.save();
   }
   // Calls the superclass directly, so closed keeps the value set above instead of being
   // recomputed by this class's setVisible.
   super.setVisible(false);
}

/**
 * Routes both closing and closed events to the File.Exit command; because close saves only while
 * closed is false, a second event does not save the preferences again.
 */
static class LocalWindowListener extends WindowAdapter
{
  private final InspectorFrame frame;

  LocalWindowListener(InspectorFrame frame)
  {
    this.frame = frame;
  }

// Exit Inspector window immediately
  public void windowClosing(WindowEvent e)
  {
    frame.performAction("File.Exit", null);
  }

  public void windowClosed(WindowEvent e)
  {
     windowClosing(e);
  }
}
 /** Thread that runs the inspector's polling loop. */

 public static class  InspectorMainLoopThread extends Thread
 {
    InspectorFrame inspector = null;
    /**
     * Marked as a daemon so that an open inspector does not keep the JVM running.
     */
    public InspectorMainLoopThread(InspectorFrame anInspector)
    {
      super();
      inspector = anInspector;
      setDaemon(true);
    }


    /**
     * Shows the frame before entering mainLoop, which is required because setVisible(true) clears
     * closed, the loop's exit condition. When the loop ends, or any Throwable escapes, the frame
     * is closed.
     */
    public void run()
    {
      GlobalFtDebugLogging.logThreadStart(this);
      try
      {
        inspector.setVisible(true);
        inspector.showInfestationWarning();
        inspector.mainLoop();
        inspector.close();
      }
      catch (Throwable e)
      {
         if (FtDebug.DEBUG)
         {
            debug.stackTrace("Inspector mainLook Failure: ", e, 0);
         }
         inspector.close();
      }

      if (FtDebug.DEBUG)
      {
        debug.debug("Inspector: MainLoop: exit");
      }
      GlobalFtDebugLogging.logThreadEnd(this);
   }
}

  /**
   * Shows the text together with a checkbox and returns the checkbox state read after
   * MessageDialog.show returns; callers treat true as a request to stop showing the warning.
   */
  private boolean postWarning(String text, String titleText,
                             String booleanText, boolean initialCheckboxState)
  {
     JCheckBox check = new JCheckBox(booleanText, initialCheckboxState);
     Object[] parms = new Object[] { text, check };
     MessageDialog.show(this, parms,
                        titleText, MessageDialog.OK,
                        MessageDialog.WARNING_MSG, null, false);
     return check.isSelected();
  }

  private void postError(String errorText, String titleText)
  {
     Object[] parms = new Object[] { errorText};
     MessageDialog.show(this, parms, titleText,
                        MessageDialog.OK,
                        MessageDialog.ERROR_MSG, null, false);
  }

  /**
   * Restores an iconified frame, shows it if hidden (which also reapplies the topmost style), and
   * brings it to the front.
   */
  public void activate()
  {
     if( getState() == JFrame.ICONIFIED )
        setState( JFrame.NORMAL );
     if( !isVisible() )
        setVisible( true );
     toFront();
  }

   /**
    * A fixed name, which does not name a file, identifies this display through the IDisplay
    * interface.
    */
   public String getFileName()
   {
      return INSPECTOR_NAME;
   }

   public boolean isVisible()
   {
      return super.isVisible();
   }

   /**
    * The inspector holds no unsaved document, so it never reports changes.
    */
   public boolean isDirty()
   {
      return false;
   }

   /**
    * The force flag makes no difference: this performs the same close, saving preferences on the
    * first call.
    */
   public void close( boolean force )
   {
      close();
   }

   public void saveData()
   {
   }

   /**
    * Also true before the frame is first shown, because closed starts as true and only
    * setVisible(true) clears it.
    */
   public boolean isClosed()
   {
      return closed;
   }

   /**
    * Closes the inspector the same way as close.
    */
   public void kill()
   {
      close();
   }

   public void updateState( String col1, String col2 )
   {
   }
 }
