/*
 * Shows an object map as a sorted tree beside a detail panel for the selected mapped test object,
 * and lets the user load, edit, search, extend and save it. The constructor reads window
 * preferences, loads and sorts the map, then builds menus and toolbars whose items carry action
 * commands that performAction routes to the private handlers below. A shared DirtyBit is set by
 * edits and cleared by save, open and revert, and its listener callbacks switch the Save and
 * Revert controls. Every close passes through closeDisplay, which may save, stores preferences,
 * disposes the frame and then nulls every component, so no handler may touch the UI afterwards.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptHelper;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.StartAppWizard;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.IDirtyBitListener;
import com.bravoria.test.ft.ui.IDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The Object Map editor window.
 */
 
public class OmEditorWindow extends JfcUIWindow implements IDisplay, IDirtyBitListener, IOmObjectMapEditor  
{
	/**
	 * Debug channel used for stack traces when a script definition cannot be loaded or the stored
	 * display preferences cannot be applied.
	 */
	private static final FtDebug debug = new FtDebug("ui");

    /**
     * Key under which WindowUIPreferences stores and reloads this window's bounds, splitter,
     * toolbar, filter and description settings; every editor instance reads and writes the same
     * set.
     */
    public static final String PREFNAME = "ObjectMapEditorWindow";

    // Attibute names of properties stored in display preferences.
    private static final String CLEARSTATEONCLOSE = "ClearStateOnClose";
    private static final String FINDFILTERSET = "FindFilterSet2";   // This FilterSet has negation.

    /** Object map that is being edited. */
    private ObjectMap objectMap = null;

	/**
	 * Filename originally used to load object map or prompt for filename.
	 */
    private String originalFileName = null;

    /** Name of object map file being edited. */
    private String fileName = null;
    /**
     * Previous value of fileName, kept whenever New, Open or Save As replaces it, so the Open
     * dialog can still start in the last used directory after a new, unnamed map.
     */
    private String oldFileName = null;

    /** Name of associated script definition with object map. */
    private String scriptName = null;

    /** 
     * Used as the preferred test object manager with map display ui.
     */
    private TestObjectManager testObjectManager = null;

	/**
	 * Native window found around this frame on the first insert; cached so later inserts can
	 * restore and re-maximize the frame without searching again.
	 */
	private TopLevelWindow topLevelWindow = null;

    /** Contains boiler-plate content in window. */
    private JPanel panel1 = new JPanel();

    /** Contains toolbars in top panel. */
    private JPanel toolbarsPanel = new JPanel();

    /** Contains tree and mapped test object display. */
    private JSplitPane splitPane = new JSplitPane();

    /** Panel that displays the selected mapped test object tree node. */
    private OmMappedTestObjectDisplay mtoDisplay = null;

    /** TreeTable of mapped test objects. */
    private OmMappedObjectTree tree = null;

    // These are the selected menu and toolbar items.
    // Items with values are used to dynamically alter the state.
    private JMenuItem saveMenuItem = null;
    private JButton saveToolbarButton = null;
    private JMenuItem revertMenuItem = null;
    private JButton revertToolbarButton = null;
    private JMenuItem editCutMenuItem = null;
    private JButton editCutToolbarButton = null;
    private JMenuItem editCopyMenuItem = null;
    private JButton editCopyToolbarButton = null;
    private JMenuItem editPasteMenuItem = null;
    private JButton editPasteToolbarButton = null;
    private JMenuItem editDeleteMenuItem = null;
    private JButton editDeleteToolbarButton = null;
    private JMenuItem findMenuItem = null;
    private JButton findFirstToolbarButton = null;
    private JMenuItem findFirstMenuItem = null;
    private JButton findPrevToolbarButton = null;
    private JMenuItem findPrevMenuItem = null;
    private JButton findNextToolbarButton = null;
    private JMenuItem findNextMenuItem = null;
    private JButton findLastToolbarButton = null;
    private JMenuItem findLastMenuItem = null;
    private JMenuItem highlightMenuItem = null;
    private JButton highlightToolbarButton = null;
    private JMenuItem insertMenuItem = null;
    private JButton insertToolbarButton = null;
    private JMenuItem descriptionMenuItem = null;
    private JButton descriptionToolbarButton = null;
    /**
     * The accept controls are enabled by setFindEnabled only when the map is editable and the
     * selection, or for Accept All any object, is new.
     */
    private JButton acceptToolbarButton = null;
    private JMenuItem acceptMenuItem = null;
    private JButton acceptAllToolbarButton = null;
    private JMenuItem acceptAllMenuItem = null;
    /**
     * Kept in a field because runAppsDialog empties and rebuilds this menu after its wizard
     * closes.
     */
    private JMenu applications = null;
    private JMenuItem runMenuItem = null;
    /**
     * The script item's text and enabled state follow the associated script name and whether that
     * script's definition file is writable.
     */
    private JMenuItem scriptMenuItem = null;
    private JButton scriptToolbarButton = null;

    // These are the toolbars, used to hide them.
    private JToolBar fileToolbar = null;
    private JToolBar editToolbar = null;
    private JToolBar findToolbar = null;
    private JToolBar testObjectToolbar = null;
    private JToolBar prefsToolbar = null;
    private JToolBar appsToolbar = null;
    private JToolBar helpToolbar = null;

    // Menu toggle short-cuts for the toolbars.
    private JCheckBoxMenuItem fileToolbarToggle = null;
    private JCheckBoxMenuItem editToolbarToggle = null;
    private JCheckBoxMenuItem findToolbarToggle = null;
    private JCheckBoxMenuItem testObjectToolbarToggle = null;
    private JCheckBoxMenuItem prefsToolbarToggle = null;
    private JCheckBoxMenuItem appsToolbarToggle = null;
    private JCheckBoxMenuItem helpToolbarToggle = null;
    /**
     * Its checked state decides whether closing an editable map clears the new state of its
     * objects and saves; it is restored from and stored under CLEARSTATEONCLOSE.
     */
    private JCheckBoxMenuItem clearStateOnCloseToggle = null;

    // Determines the enabled state of elements.
    private boolean isEditable = true;

    // Used to prompt the end user when the map content has changed.
    private DirtyBit dirtyBit = null;

    // Set to true after closeDisplay is called.
    private boolean displayClosed = false;

    // Random tidbits
    private OmFindFilterSet findFilterSet = null;
    private com.bravoria.test.ft.ui.map.OmQuickFindSet quickFindSet = null;
    private static final String QUICKFINDSET = "QuickFindSet";
    /**
     * Suffixes used to filter the file dialogs and appended to a chosen name that ends in neither;
     * names are lower-cased before they are compared against them.
     */
    private final String mapSuffix  = "." + FileManager.getFileSuffix(FileManager.OBJECT_MAP);
    private final String xmapSuffix = "." + FileManager.getFileSuffix(FileManager.LOCAL_OBJECT_MAP);

    // These represent the non-maximized display coordinants.
    private final int DEFAULT_WIDTH  = 600;
    /**
     * Fallback size handed to UiUtil when no usable rectangle is stored in the preferences.
     */
    private final int DEFAULT_HEIGHT = 400;

    // This is needed to initialize the splitter location after the window is made visible.
    boolean spSizeAdjusted = false;

    /**
     * Which pane last reported a selection; cut, copy, paste and delete are sent to that pane. The
     * selection listeners always set the two as an opposite pair, and both stay false until the
     * first selection, when the edit handlers act on neither pane.
     */
    private boolean treeLastSelected = false;
    private boolean mtoLastSelected = false;

    /** 
     * Constructs a common Object Map editor with a file name.
     * Display is not visible.
     * @param mapFile file of object map to edit.
     * @param scriptName associated script name or null.
     * @param isEditable editable state.
     */
    public OmEditorWindow( File mapFile, String scriptName, boolean isEditable )
    {
		// Order matters here: preferences are loaded before the map because sort reads the
		// description format from them, and the menus and toolbars are built before
		// setDisplayPreferences and setFindEnabled, which change their state.
		super();
		// Full path of the given file; getMapName later strips the datastore prefix from it.
		fileName = mapFile.getPath();          // Set the filename (temporarily) to full path.
        originalFileName = fileName;           // Keep a copy always.

        // Set up flags
        dirtyBit = new DirtyBit();
        // Registers this window so changeToDirty and changeToClean switch the Save and Revert
        // controls each time the bit changes state.
        dirtyBit.addListener(this);
        this.isEditable = isEditable;
        this.scriptName = scriptName;
        // Window bounds chosen below and applied once the tree and detail panel exist.
        Rectangle wr = null;

        // Initialize user defined preferences for defaults and associated script name.
        preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);

		// A missing SplitLocation marks a first run: every preference read later in the
		// constructor and by paint is seeded here so those reads find values.
		if ( null != preferences && preferences.getProperty("SplitLocation") == null )
		{
			// first invocation. make sure to set some sane defaults
			wr = UiUtil.getDefaultScreenRectangle(DEFAULT_WIDTH, DEFAULT_HEIGHT);
			preferences.setRectangle(wr);
			preferences.setIconified(false);
			// Divider offset in pixels; paint clamps it against the pane's real maximum once the
			// frame has a size.
			preferences.setProperty("SplitLocation", new Integer(300)); // set splitlocation property
			preferences.setProperty("SplitOrientation", new Integer(JSplitPane.VERTICAL_SPLIT)); // initially vertical split
			preferences.setProperty("ObjectSelectionDefault", new Integer(0)); // initially 'normal' selection button.
			// initially: set description
			preferences.setProperty("TestObjectDescription", "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%");
			preferences.setProperty(CLEARSTATEONCLOSE, Boolean.TRUE);	// State-clear on existing by default
			// Stores the default find filter set built by getFindFilterSet, which also caches it
			// in findFilterSet for later calls.
			preferences.setProperty(FINDFILTERSET, getFindFilterSet());
		}
		else
		{
			// Stored bounds are passed through UiUtil.checkPrefRect with the default size, and the
			// result is written back so setVisible restores the same size when the window is
			// shown.
			wr = UiUtil.checkPrefRect(preferences.getRectangle(), DEFAULT_WIDTH, DEFAULT_HEIGHT);
			preferences.setRectangle(wr);
		}

        // Get the test object description
        String testObjectDescription = (String)preferences.getProperty("TestObjectDescription");
        // A preference set without a description format gets the default, written back so sort and
        // the tree both use the same string.
        if (testObjectDescription == null) {
            testObjectDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
            preferences.setProperty("TestObjectDescription", testObjectDescription);
        }

        // Load the object map into the editor. Associate with map viewer objects.
        objectMap = loadObjectMap(mapFile);
        // The detail panel is created first because the tree constructor takes it; its list
        // listener marks the panel as the last selected pane for the edit commands.
        mtoDisplay = new OmMappedTestObjectDisplay(this, isEditable, dirtyBit);
        mtoDisplay.addListSelectionListener(new LocalListSelectionListener());
        // The tree receives the listener that marks it as the last selected pane and refreshes the
        // find and accept controls on each selection.
        tree = new OmMappedObjectTree(objectMap, this, mtoDisplay, isEditable, dirtyBit, new LocalTreeSelectionListener(), testObjectDescription);

        // Basic initialization.
        setIconImage( UiUtil.createImage("object_map_16") );
        // The frame does not close by itself; WindowListener routes the close through
        // exitApplication so the user can save or cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(0,0));

		// apply prefs
		setSize(wr.width, wr.height);
		setLocation(wr.x, wr.y);

        // The window stays hidden until a caller shows it; the setVisible override only resizes
        // when showing.
        setVisible(false);

        // Menu bar
        setJMenuBar( createMenuBar() );
        toolbarsPanel.setLayout(new FlowLayout( FlowLayout.LEFT , 0 , 0 ));
        getContentPane().add("North", toolbarsPanel);
        // These fixed bounds are only a starting layout; BorderLayout resizes both panels when the
        // frame is laid out.
        toolbarsPanel.setBounds(0,0,685,33);

        // The numbers are toolbar ids, and each is also the bit that records that toolbar as
        // hidden in the TOOLBARS preference, read by setDisplayPreferences and written by
        // updatePreferences.
        toolbarsPanel.add( fileToolbar = createToolBar(1));
        toolbarsPanel.add( editToolbar = createToolBar(4));
        toolbarsPanel.add( findToolbar = createToolBar(8));
        toolbarsPanel.add( testObjectToolbar = createToolBar(2));
        toolbarsPanel.add( prefsToolbar = createToolBar(16));
        toolbarsPanel.add( appsToolbar = createToolBar(32));
        toolbarsPanel.add( helpToolbar = createToolBar(64));

		panel1.setLayout(new BorderLayout(0,0));
		getContentPane().add("Center", panel1);
		panel1.setBounds(0,33,685,397);		
		
		panel1.add("Center", splitPane);
		// Orientation can be applied now, but the divider position is set on the first paint, when
		// the pane has a real size to measure against.
		setSplitterDir(splitPane, "SplitOrientation", JSplitPane.VERTICAL_SPLIT);	
		
		splitPane.setBounds(0,0,685,397);
		splitPane.setContinuousLayout(true);		
		splitPane.setOneTouchExpandable(false);
		splitPane.setDividerSize(6);

		// make it so that the tree side of the splitter grabs 100% of the extra space. This will keep the mto
		// window a small area that shouldn't steal attention (b/c there is so much info)
		splitPane.setResizeWeight(1);
		
		splitPane.setLeftComponent(tree);
		splitPane.setRightComponent(mtoDisplay);
        // Hides toolbars and sets the clear-state toggle from preferences, so it needs the
        // toolbars and check-box items created above.
        setDisplayPreferences();

        // Window listener.
        addWindowListener(new WindowListener(this));

        // Sets the find and accept controls from the tree's initial state.
        setFindEnabled();

        setTitle();
    }
	
	/** 
	 * Constructs a common Object Map editor with a file name.
	 * Display is not visible.
	 * @param fileName file name of object map to edit.
	 * @param isEditable editable state.
	 */
	public OmEditorWindow( String fileName, boolean isEditable )
	{
		// Delegates with no associated script, so the script menu item and toolbar button start
		// disabled.
		this(new File(fileName), null, isEditable);
	}
	
    /**
     * Returns null when ObjectMap.load yields null; otherwise the whole map is sorted before any
     * tree sees it.
     */
    private ObjectMap loadObjectMap(File mapFile)
    {
        ObjectMap objectMap = null;

        objectMap = ObjectMap.load(mapFile);
        if ( null != objectMap ) {
            sort(objectMap, false);
        }

        return objectMap;
    }

    /** Sorts all nodes in tree. */
    private void sort(ObjectMap objectMap, boolean newNodesOnly)
    {
        // One resolver and one placeholder processor serve the whole recursive sort: for each
        // child the resolver is pointed at that object, and processing the description format then
        // yields that child's sort key.
        MtoResolvePlaceholder resolvePlaceholder = new MtoResolvePlaceholder();
        Placeholders placeholders = new Placeholders(resolvePlaceholder);
        String testObjectDescription = (String)preferences.getProperty("TestObjectDescription");
        if (testObjectDescription == null) {
            testObjectDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
        }
        // Only the children below each top-level object are reordered; the top-level objects keep
        // the order the map returns.
        IMappedTestObject[] children = objectMap.getTopLevelObjects();
        int childCount = children != null ? children.length : 0;
        for (int i = 0; i < childCount; ++i) {
            // With newNodesOnly, a top-level object that is not new is only searched for new
            // descendants by sortNewNode, while one that is itself new gets its whole subtree
            // sorted. Without newNodesOnly every top-level subtree is sorted in full.
            if (newNodesOnly && !children[i].isNew()) {
                sortNewNode(children[i], testObjectDescription, resolvePlaceholder, placeholders);
            } else {
                sort(children[i], testObjectDescription, resolvePlaceholder, placeholders);
            }
        }
    }

    /** Sorts new nodes in tree. */
    private void sortNewNode(IMappedTestObject mto,  String testObjectDescription, MtoResolvePlaceholder resolvePlaceholder, Placeholders placeholders)
    {
        // Finds the shallowest level that holds a new object: as soon as any child is new, all
        // children of this object are re-sorted together and this branch is not searched further;
        // if no child is new, each child is searched in turn. For example, if the third of four
        // children is new, sort runs on this object once and the four subtrees are not descended
        // into separately.
        IMappedTestObject[] children = mto.getChildren();
        int childCount = children != null ? children.length : 0;
        for (int i = 0; i < childCount; ++i) {
            if (children[i].isNew()) {
                // The parent of a direct child is this same object, so the sort covers the new
                // child and all its siblings.
                mto = children[i].getParent();
                sort(mto, testObjectDescription, resolvePlaceholder, placeholders);
                return;
            }
        }
        for (int i = 0; i < childCount; ++i) {
            sortNewNode(children[i], testObjectDescription, resolvePlaceholder, placeholders);
        }
    }

    /** Sorts all nodes under a mapped test object by their resolved description. */
    private void sort(IMappedTestObject mto,  String testObjectDescription, MtoResolvePlaceholder resolvePlaceholder, Placeholders placeholders)
    {
        // Depth-first: each child's own children are sorted before that child's key is built, then
        // the children at this level are ordered by key and written back through updateChildOrder.
        IMappedTestObject[] children = mto.getChildren();
        int childCount = children != null ? children.length : 0;

        // Sort items
        String[] descriptions = childCount > 0? new String[childCount] : null;
        // With no children descriptions stays null and this loop does not run; the following
        // QuickSort call then receives hi0 of -1 and returns at once without reading the array.
        for (int i = 0; i < childCount; ++i) {
            sort(children[i], testObjectDescription, resolvePlaceholder, placeholders);

            // Save and restore as "new".
            boolean hidden = children[i].isNew();
            // A new object is marked not new while its key is built, so the state placeholder
            // gives it the key, and the position, it would have once accepted; the flag is set
            // back right after.
            if (hidden) {
                children[i].setNew(false);
            }
            resolvePlaceholder.updateMappedTestObject(children[i]);
            descriptions[i] = placeholders.process(testObjectDescription);
            if (hidden) {
                children[i].setNew(true);
            }
        }
        // hi0 is childCount - 1, so an empty level passes -1 and a single child passes 0, and both
        // stop at QuickSort's first check.
        QuickSort(descriptions, children, 0, childCount - 1);

        // Update tree
        ((MappedTestObject)mto).updateChildOrder(children);
    }

    // Sorts the descriptions and their test objects together in descending order.
    private void QuickSort(String[] descriptions, IMappedTestObject[] mtos, int lo0, int hi0 )
    {
        // Hoare-style partition: lo skips keys greater than the pivot, hi skips keys less than it,
        // and each swap moves a key and its object together so the two arrays stay aligned.
        // Example: keys b, d, a, c with pivot d first become d, b, a, c, then the right part b, a,
        // c is partitioned and sorted in turn, ending as d, c, b, a.
        int lo = lo0, hi = hi0;
        if ( hi0 <= lo0 ) {
            return;
        }
        String pivot = descriptions[ (lo0 + hi0)/2 ];
        String swapD = null;
        IMappedTestObject swapM = null;
        while (lo <= hi) {
            // The bounds lo < hi0 and hi > lo0 keep both scans inside the range when no key stops
            // them, for instance when every key equals the pivot.
            while (lo < hi0 && (descriptions[lo].compareTo(pivot)) > 0) {
                lo++;
            }
            while (hi > lo0 && (descriptions[hi].compareTo(pivot)) < 0) {
                hi--;
            }
            if (lo <= hi) {
                swapD = descriptions[lo];
                descriptions[lo] = descriptions[hi];
                descriptions[hi] = swapD;
                swapM = mtos[lo];
                mtos[lo] = mtos[hi];
                mtos[hi] = swapM;
                lo++;
                hi--;
            }
        }
        // The left part is lo0..hi and the right part lo..hi0; a part of one element or none is
        // not recursed into.
        if (lo0 < hi) {
            QuickSort( descriptions, mtos, lo0, hi );
        }
        if (lo < hi0) {
            QuickSort( descriptions, mtos, lo, hi0 );
        }
        return;
    }

    /**
     * Also refreshes the script controls, so it needs createMenuBar and the test object toolbar to
     * have been built; a null name disables both because getScriptDefinitionEditable then returns
     * false.
     */
    private void setScriptDefinition(String scriptName) {
        this.scriptName = scriptName;
        boolean editable = getScriptDefinitionEditable();
        scriptMenuItem.setEnabled(editable);
        scriptToolbarButton.setEnabled(editable);
        scriptToolbarButton.setToolTipText(Message.fmt("map.ui.script", this.scriptName));
        scriptMenuItem.setText(Message.fmt("map.ui.menubar.script.named", this.scriptName));
    }
    
    /**
     * Returns null when no script name is set or loading fails; on failure the user is warned and
     * the association is dropped through setScriptDefinition(null), which also disables the script
     * controls.
     */
    private ScriptDefinition getScriptDefinition() {
        ScriptDefinition scriptDefinition = null;
        if (scriptName != null && !scriptName.equals("")) {
            try {
                scriptDefinition = ScriptDefinition.load(getDatastore(), scriptName);
            } catch (Exception ignore) {
                debug.stackTrace("Invalid script name: " + scriptName, ignore, 1);
                postWarning(Message.fmt("map.ui.script.unable_to_access", scriptName, ignore.getClass().getName()), 
                        Message.fmt("map.ui.script.unable_to_access.title"));
                setScriptDefinition(null);
            }
        }
        return scriptDefinition;
    }

    /**
     * True only when a script name is set, getFile returns a file for it and that file is
     * writable; canWrite is false for a missing file, and any exception also counts as not
     * editable.
     */
    private boolean getScriptDefinitionEditable() {
        File scriptDefinitionFile = null;
        if (scriptName != null && !scriptName.equals("")) {
            // Virtually impossible to get an exception once the file is confirmed to 
            // exist while 'canWrite's is false. However, a check is needed in the case
            // it ever does happen.
            try {
                scriptDefinitionFile = ScriptDefinition.getFile(getDatastore(), scriptName);
                if (scriptDefinitionFile != null) {
                    return scriptDefinitionFile.canWrite();
                }
            } catch (Exception ignore) { }
        }
        
        return false;
    }

    /** Cleans up editor display resources. */
    private void cleanup()
    {
        // Releases the map, clears the test object manager's spy map, then empties and drops every
        // container and control. Any Throwable is swallowed, so closeDisplay completes even if one
        // release fails, and setFindEnabled checks tree for null because these fields are gone
        // afterwards.
        try {
            if (objectMap != null) {
                objectMap.cleanup();
            }
            objectMap = null;

            fileName = null;
            oldFileName = null;
            scriptName = null;

            if (testObjectManager != null) {
                testObjectManager.clearSpyMap();
            }
            testObjectManager = null;
            
            cleanup(panel1);
            panel1 = null;
            cleanup(toolbarsPanel);
            toolbarsPanel = null;
            cleanup(splitPane);
            splitPane = null;
            if (mtoDisplay != null) {
                mtoDisplay.cleanup();
            }
            mtoDisplay = null;
            if (tree != null) {
                tree.cleanup();
            }
            tree = null;
            cleanup(fileToolbar);
            fileToolbar = null;
            cleanup(editToolbar);
            editToolbar = null;
            cleanup(findToolbar);
            findToolbar = null;
            cleanup(testObjectToolbar);
            testObjectToolbar = null;
            cleanup(prefsToolbar);
            prefsToolbar = null;
            cleanup(appsToolbar);
            appsToolbar = null;
            cleanup(helpToolbar);
            helpToolbar = null;
            fileToolbarToggle = null;
            editToolbarToggle = null;
            findToolbarToggle = null;
            prefsToolbarToggle = null;
            testObjectToolbarToggle = null;
            appsToolbarToggle = null;
            helpToolbarToggle = null;
            clearStateOnCloseToggle = null;
            saveMenuItem = null;
            saveToolbarButton = null;
            revertMenuItem = null;
            revertToolbarButton = null;
            editCutMenuItem = null;
            editCutToolbarButton = null;
            editCopyMenuItem = null;
            editCopyToolbarButton = null;
            editPasteMenuItem = null;
            editPasteToolbarButton = null;
            editDeleteMenuItem = null;
            findMenuItem = null;
            editDeleteToolbarButton = null;
            insertMenuItem = null;
            insertToolbarButton = null;
            descriptionMenuItem = null;
            descriptionToolbarButton = null;
            findFirstToolbarButton = null;
            findFirstMenuItem = null;
            findPrevToolbarButton = null;
            findPrevMenuItem = null;
            findNextToolbarButton = null;
            findNextMenuItem = null;
            findLastToolbarButton = null;
            findLastMenuItem = null;
            acceptToolbarButton = null;
            acceptMenuItem = null;
            acceptAllToolbarButton = null;
            acceptAllMenuItem = null;
            highlightMenuItem = null;
            cleanup(applications);
            applications = null;
            runMenuItem = null;
            scriptMenuItem = null;
            scriptToolbarButton = null;

            /*
             * Release the listeners/event handlers
             */
            defaultActionListener = null;
            defaultKeyListener = null;
            // Once dirtyBit is null, isDirty on an editable map and every handler that marks the
            // bit would fail, so none of them may run after the display has closed.
            dirtyBit = null;
        }
        catch (Throwable exc)
        {
        } 
    }

    /** Removes all elements in a container and clears resources. */
    private void cleanup(Container container)
    {
        // Accepts null so cleanup can pass any container field, including ones already cleared.
        if (container != null) {
            container.removeAll();
        }
    }
    
    /** Gets the mapped test objects data. */
    public ObjectMap getObjectMap()
    {
        return objectMap;
    }

    /** Gets the associated script name. */ 
    public String getScriptName()
    {
        // Falls back to a localized placeholder, so callers always get displayable text; use
        // hasAssociatedScript to test whether a real name is set.
        if (scriptName != null) {
            return scriptName;
        } else {
            return Message.fmt("map.ui.script.undefined");
        }
    }
    
    /** Gets the file name of data being edited. */
    public String getFileName() {
        return fileName;
    }
    
    /** Gets the map name of data being edited, without datastore portion. */
    public String getMapName() 
    {
        // Strips the datastore prefix when the path starts with it: datastore /ds and file
        // /ds/m/a.map give /m/a.map. Any other path, and a null file name, is returned unchanged.
        String datastore = getDatastore();
        if (fileName != null && fileName.startsWith(datastore)) {
            return fileName.substring(datastore.length());
        } else {
            return fileName;
        }
    }
    
    public String getDatastore() {
        // Read from the options on each call, so a changed datastore option is seen without
        // reopening the editor.
        return OptionManager.getString("rt.datastore");
    }
    
    public Frame getFrame() {
        return this;
    }

    /** Updates the title of the object map window. */
    private void setTitle()
    {
        // A name ending in FileManager.getFileSuffix(FileManager.LOCAL_OBJECT_MAP) is titled by the associated script name
        // rather than its path; an unnamed map uses a placeholder name in the normal title.
        String name = fileName != null ? fileName : Message.fmt("map.ui.title.no_file_name");
        if ( name.endsWith(FileManager.getFileSuffix(FileManager.LOCAL_OBJECT_MAP)) ) {
            setTitle(Message.fmt("map.ui.title.private", getScriptName()));
        } else {
            setTitle(Message.fmt("map.ui.title", name));
        }
    }

    public void paint(Graphics g)
    {
        // The divider can only be placed in pixels once the pane has a real size, so the first
        // paint applies the stored orientation and location; spSizeAdjusted keeps later repaints
        // from resetting a divider the user has moved.
        super.paint(g);
        if (!spSizeAdjusted) {
            spSizeAdjusted = true;
            setSplitterDir(splitPane, "SplitOrientation", JSplitPane.VERTICAL_SPLIT);
            // 0.6666 is used only when no Integer location is stored, and is a proportion of the
            // pane, placing the divider at two thirds.
            setSplitterLoc(splitPane, "SplitLocation", 0.6666);
            splitPane.validate();
            splitPane.repaint();
        }
    }

	public void setVisible(boolean visible) {
		// After the window is shown the stored size is applied again; preferences must be non-null
		// here.
		super.setVisible(visible);
		if(visible) {
			Rectangle r=preferences.getRectangle();
			setSize(r.width, r.height);
		}
	}

	private void setSplitterLoc(JSplitPane sc, String key, double defaultLoc) {
		Object loc=preferences.getProperty(key);
		if(loc!=null && loc instanceof Integer) {
			int currentLoc=((Integer)loc).intValue();
			// A stored pixel location is kept at least 50 below the pane's maximum: with a maximum
			// of 400, a stored 380 becomes 350 while 300 is kept. A missing or non-Integer value
			// uses defaultLoc as a proportion instead.
			int max=sc.getMaximumDividerLocation();
			// our max value is off a bit...
			if(currentLoc+50>=max)
				currentLoc=max-50;
			sc.setDividerLocation(currentLoc);
		}else {
			sc.setDividerLocation(defaultLoc);
		}
	}

	private void setSplitterDir(JSplitPane sc, String key, int defDir) {
		Object dir=preferences.getProperty(key);
		// The stored value must be an Integer orientation constant; any other type fails the cast.
		if(dir!=null)
			sc.setOrientation(((Integer)dir).intValue());
		else
			sc.setOrientation(defDir);		
	}
    
    /** Gets whether map window is visible. */
    public boolean isVisible()
    {
        return super.isVisible();
    }


	public boolean isDirty() {
        // A read-only editor never reports dirty, so exitApplication and promptSave never ask it
        // to save.
        return (isEditable && dirtyBit.isDirty());
	}

    /** Updates the read-only state of the map when dirty. */
	public void changeToDirty() {

         // enable save
         saveMenuItem.setEnabled(true);
         // Called by the DirtyBit registered in the constructor; Save and Revert are created
         // disabled and only this callback turns them on.
         saveToolbarButton.setEnabled(true);
         // enable revert
         revertMenuItem.setEnabled(true);
         revertToolbarButton.setEnabled(true);
	}

    /** Updates the read-only state of the map when clean. */
	public void changeToClean() {

         // disable save
         saveMenuItem.setEnabled(false);
         // Save and Revert stay off until the next edit marks the bit dirty again.
         saveToolbarButton.setEnabled(false);
         // disable revert
         revertMenuItem.setEnabled(false);
         revertToolbarButton.setEnabled(false);
	}

	public void activate() {
		// A closed editor is left alone; an iconified one is set back to normal before it is
		// raised.
		if(!isClosed()) {
			int state = getState();
			if( state == Frame.ICONIFIED )
				setState(Frame.NORMAL);
			toFront();
		}
	}

	public void close(boolean forceNoCancel) {
        // A forced close goes through exitApplication, which still asks about saving but offers no
        // Cancel; otherwise the editor closes without saving or clearing state while still storing
        // its preferences.
        if ( forceNoCancel ) {
            exitApplication(true);
        } else {
            closeDisplay(false, true, false);  // no save, update preferences, no state clear
        }
	}

	public boolean isClosed() {
		return displayClosed;
	}

	/**
	* Saves data.
	*/
	public void saveData() 
	{
		// Saves without clearing new state; the success flag from save is discarded.
		save(false);
	}

	/**
	 * Closes viewer. Preferences are not updated to avoid running 
     * into synchronization issues with the display before it's killed.
	 */
	public void kill() 
	{
        closeDisplay(false, false, false);
	}
    
    public void updateState(String identifier, String scriptName) {
        // Selects the identified object, or the first one for a null identifier, then
        // re-associates the script and refreshes its controls.
        setSelected(identifier);
        setScriptDefinition(scriptName);
    }
    
    /** Activates and sets the selection of the editor. */
	public void setSelected(String identifier) {
        // Ignored after close, when the tree has been released.
        if (!isClosed()) {
            if (identifier != null) {
                tree.setSelected(identifier);
            } else {
                tree.setFirstSelected();
            }
        }
	}

	/**
	 * The quick finds run so far, newest first; kept in the editor's preferences.
	 */
	public com.bravoria.test.ft.ui.map.OmQuickFindSet getQuickFindSet() {
		if (quickFindSet == null) {
			Object saved = (preferences != null) ? preferences.getProperty(QUICKFINDSET) : null;
			quickFindSet = (saved instanceof com.bravoria.test.ft.ui.map.OmQuickFindSet)
				? (com.bravoria.test.ft.ui.map.OmQuickFindSet) saved : new com.bravoria.test.ft.ui.map.OmQuickFindSet();
			if (preferences != null)
				preferences.setProperty(QUICKFINDSET, quickFindSet);
		}
		return quickFindSet;
	}

	/**
	 * Shows the wait cursor over the editor while a long task runs, and the normal one after.
	 */
	public void setWatchCursor(boolean on) {
		setCursor(java.awt.Cursor.getPredefinedCursor(on ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Whether the map being edited is the private map of one script.
	 */
	public boolean isPrivateMap() {
		String mapName = getMapName();
		// File type 5 is the private object map.
		return mapName != null && FileManager.getFileType(FileManager.getFileSuffix(mapName)) == 5;
	}

	/**
	 * Sets a preference of the editor and saves the preferences.
	 */
	public void setPreference(String tag, Boolean value) {
		if (preferences == null)
			return;
		preferences.setProperty(tag, value);
		try {
			preferences.save();
		} catch (Exception exc) {
			// Preferences are not updated on failure; the user is not warned.
		}
	}

	public OmMappedObjectTree getOMTree() {
		return tree;
	}

	public int getSplitDividerLoc() {
		return splitPane.getDividerLocation();
	}

	public OmFindFilter getFindFilter() {
		return getFindFilterSet().getActiveFilter();
	}

	public OmFindFilterSet getFindFilterSet() {
		// Built once and cached: taken from the FINDFILTERSET preference when present, otherwise a
		// default set holding one filter on the #state property, labelled as matching new test
		// objects. Either way filter 0 is made active, so the first filter in the set is the
		// active one when the editor starts.
		if(findFilterSet==null) {
			findFilterSet=(preferences!=null)? (OmFindFilterSet)preferences.getProperty(FINDFILTERSET) : null;
			if(findFilterSet==null) { 
				findFilterSet=new OmFindFilterSet();
				OmFindFilter.OmFindFilterProperty prop1=new OmFindFilter.OmFindFilterProperty();
				prop1.setProperty("#state");
				prop1.setValue(Boolean.FALSE);
				prop1.setValueDefined(true);		// set value specified
				prop1.setRelationship(OmFindFilter.OmFindFilterProperty.EQUAL);
				prop1.setNotValue(true);
				OmFindFilter ff=new OmFindFilter(prop1);
				findFilterSet.add("Test Object is NEW", ff, true);
			}
			findFilterSet.setActiveFilter(0);
		}
		return findFilterSet;
	}

    /** Constructs the test object manager. */
    private TestObjectManager getTestObjectManager()
    {
        // Created on first use by an insert and reused afterwards; cleanup clears its spy map
        // before dropping it.
        if (testObjectManager == null) {
            testObjectManager = new TestObjectManager();
        }
        return testObjectManager;
    }

    /** Prompts the end user to save map if necessary and exits window. */
    void exitApplication(boolean forceNoCancel)
    {
        try {

            // A dirty map asks Yes, No or Cancel: Cancel leaves the window open, Yes saves and
            // clears new state when the map is editable and the toggle is checked, and No closes
            // without saving.
            if (isDirty()) {

                int response = promptUserOnSave(forceNoCancel);

                // 0 = yes, 1 = no, 2 = cancel
                if (response != 2) {
                    closeDisplay(response == 0, true, isEditable && clearStateOnCloseToggle.isSelected() ); 
                }

            } else {

                // See if we need to clear state error.
                boolean clearState = isEditable && clearStateOnCloseToggle.isSelected() && hasState();

                // A clean map is still saved when clear-on-close is on and some object is new, so
                // the cleared state is written; otherwise it closes without saving. Both paths
                // store preferences.
                closeDisplay(clearState, true, clearState);  // true for updatePreferences
            }

        } catch (Exception e) {
            // Any exception while prompting or closing is shown in an error dialog instead of
            // reaching the event thread.
            postError(Message.fmt("map.ui.exit.error"), e, Message.fmt("map.ui.exit.error.title"));
        }
    }

    /** Ask user Yes, No, Cancel */           
    private int promptUserOnSave(boolean saveErrorProhibitsCancel)
    {
        // This lets us control the font.
        JLabel label = new JLabel();
        // The message is wrapped in HTML naming the label's own font so it matches normal label
        // text; Dialog is used when the label reports no font.
        Font font = label.getFont();
        String name = font != null? font.getFontName() : "Dialog";
        label.setText("<html><font face=\"" + name + "\">" + Message.fmt("map.ui.savedata") + "</font></html>");
        JLabel blank_line = new JLabel();
            
        // The blank label adds a spacer line below the message.
        Object o[] = {label, blank_line};

        Object[] options = null;
        
        // Without Cancel the dialog offers only Yes and No.
        if (saveErrorProhibitsCancel) {
            options = new String[]{Message.fmt("map.ui.savedata.yes"), Message.fmt("map.ui.savedata.no")};
        } else {
            options = new String[]{Message.fmt("map.ui.savedata.yes"), Message.fmt("map.ui.savedata.no"), Message.fmt("map.ui.savedata.cancel")};
        }

        int dialogResult =  
                    JOptionPane.showOptionDialog(this,
                                        o,
                                        Message.fmt("map.ui.savedata.title"),
                                        JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.PLAIN_MESSAGE,
                                        null,     //do not use a custom Icon
                                        options,  //the titles of buttons
                                        options[0]); //default button title

        // showOptionDialog returns the chosen button's index, or -1 when the dialog is closed;
        // every value other than 0 and 1 becomes 2, so closing the dialog counts as Cancel.
        switch (dialogResult) {
            case 0:
                dialogResult = 0;
                break;
            case 1:
                dialogResult = 1;
                break;
            default:
                dialogResult = 2;
                break;
        }

        return dialogResult;
                
    }

    private int promptUserToClearState()
    {
        String message = Message.fmt("map.ui.savedata.clean_state");
        JLabel label = new JLabel(message);

        Object o[] = {label, ""};

        Object[] options = null;

        options = new String[]{Message.fmt("map.ui.savedata.yes"), Message.fmt("map.ui.savedata.no")};

        int dialogResult =  
                    JOptionPane.showOptionDialog(this,
                                        o,
                                        Message.fmt("map.ui.savedata.title"),
                                        JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.PLAIN_MESSAGE,
                                        null,     //do not use a custom Icon
                                        options,  //the titles of buttons
                                        options[0]); //default button title

        // Yes gives 0; No and closing the dialog both give 1.
        if (0 == dialogResult)
            dialogResult = 0;
        else
            dialogResult = 1;

        return dialogResult;
    }

    /** Saves last view state and closes viewer. */
    private void closeDisplay(boolean saveData, boolean updatePrefs, boolean stateClear)
    {
		// A failed or cancelled save returns here and leaves the window open, so the user keeps
		// the unsaved map.
		if ( saveData ) {
			if ( !save(stateClear) ) {
				// error - do not close
				return;
			}
		}

        // Preferences are stored while the frame is still showing, because updatePreferences reads
        // its on-screen location.
        if ( updatePrefs )
            updatePreferences();

        // Marked closed before disposal so activate and setSelected ignore later calls.
        displayClosed = true;
        setVisible(false);
        dispose();
 		DisplayStatusManager.getDisplayStatusManager().remove(originalFileName);
        // Runs last because it nulls the components the steps above still use.
        cleanup();
    }


    /** Uses display properties to toggle states. */
    private void setDisplayPreferences()
    {
        // Each set bit hides one toolbar: a stored 12, which is 4 plus 8, hides the edit and find
        // toolbars and keeps the rest. A missing value keeps every toolbar and a missing
        // clear-state flag means on; any Throwable is logged and leaves the settings not yet
        // applied at their defaults.
        try {
            // Get flags of currently hidden toolbars.
            Integer toolbarsFlags = (Integer)preferences.getProperty("TOOLBARS");
            if (toolbarsFlags != null) {
                int toolbars = toolbarsFlags.intValue();
                // Turn off toolbars that are indicated by flags.
                if (0 != (toolbars & 1)) {
                    hideToolbar(fileToolbar, fileToolbarToggle);
                }
                if (0 != (toolbars & 2)) {
                    hideToolbar(testObjectToolbar, testObjectToolbarToggle);
                }
                if (0 != (toolbars & 4)) {
                    hideToolbar(editToolbar, editToolbarToggle);
                }
                if (0 != (toolbars & 8)) {
                    hideToolbar(findToolbar, findToolbarToggle);
                }
                if (0 != (toolbars & 0x10)) {
                    hideToolbar(prefsToolbar, prefsToolbarToggle);
                }
                if (0 != (toolbars & 0x20)) {
                    hideToolbar(appsToolbar, appsToolbarToggle);
                }
                if (0 != (toolbars & 0x40)) {
                    hideToolbar(helpToolbar, helpToolbarToggle);
                }

            }
            // Turn on/off clear state on close.
            Boolean clearStateOnClose = (Boolean)preferences.getProperty(CLEARSTATEONCLOSE);
            if ( clearStateOnClose == null ) {
                clearStateOnClose = Boolean.TRUE;
            }
            clearStateOnCloseToggle.setSelected( clearStateOnClose.booleanValue() );
        }
        catch (Throwable exc) { 
            debug.stackTrace("Unable to update OM display preferences", exc, 1);
        }
    }

    /** Updates the pereference properties. */
    private void updatePreferences()
    {
        try {
            // Bounds, splitter, toolbar bits, toggle and filters are gathered and saved in one
            // call; an unchecked toolbar toggle sets that toolbar's bit, the inverse of
            // setDisplayPreferences. getLocationOnScreen needs the frame showing, so this must run
            // before it is hidden.
            preferences.setRectangle(new Rectangle(getLocationOnScreen(), getSize()));
            // store the splitter states
            preferences.setProperty("SplitLocation", new Integer(splitPane.getDividerLocation()));
            preferences.setProperty("SplitOrientation", new Integer(splitPane.getOrientation()));
            // Get toolbars states.
            int toolbars = 0;
            if ( ! fileToolbarToggle.isSelected() ) {
                toolbars |= 1;
            }
            if ( ! testObjectToolbarToggle.isSelected() ) {
                toolbars |= 2;
            }
            if ( ! editToolbarToggle.isSelected() ) {
                toolbars |= 4;
            }
            if ( ! findToolbarToggle.isSelected() ) {
                toolbars |= 8;
            }
            if ( ! prefsToolbarToggle.isSelected() ) {
                toolbars |= 0x10;
            }
            if ( ! appsToolbarToggle.isSelected() ) {
                toolbars |= 0x20;
            }
            if ( ! helpToolbarToggle.isSelected() ) {
                toolbars |= 0x40;
            }
            preferences.setProperty("TOOLBARS", new Integer(toolbars));

            // Store clearState-on-exit status
            Boolean clearStateOnClose = clearStateOnCloseToggle.isSelected() ?  Boolean.TRUE : Boolean.FALSE;
            preferences.setProperty(CLEARSTATEONCLOSE, clearStateOnClose);

			// Writes back the cached filter set, including filters built in the find dialog.
			preferences.setProperty(FINDFILTERSET, getFindFilterSet());

            // Save the values.
            preferences.save();
        }
        catch (Exception exc) {
            // Preferences are not updated on failure; the user is not warned.
       }
    }


    /** Returns preference value or default value if not set. */
    public Object getPreference(String tag, Object defaultValue)
    {
        // Null preferences, a missing tag and a stored null all give the default.
        Object value = preferences != null ? preferences.getProperty(tag) : null;
        return value != null ? value : defaultValue;
    }


    /** Returns preference value or default value if not set. */
    public int getPreference(String tag, int defaultValue)
    {
        Object value = preferences != null ? preferences.getProperty(tag) : null;
        // A stored value that is not an Integer also gives the default.
        return (value != null && value instanceof Integer) ? ((Integer)value).intValue() : defaultValue;
    }


    /** Determines if any of the items in the map are marked as new. */
    private boolean hasState()
    {
        // Walks every object returned by objectMap.elements, not only the top level, and stops at
        // the first new one.
        boolean result = false;
        Enumeration elements = objectMap.elements();
        if (elements != null) {
            while (elements.hasMoreElements()) {
                IMappedTestObject child = (IMappedTestObject)elements.nextElement();
                if (child.isNew()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /** Check if the editor is associated with a script. */
	public boolean hasAssociatedScript() {
		// True for any non-null name, even one whose definition cannot be loaded.
		return scriptName != null;
	}

    /** Check if the associated script is editable. */
    public boolean isAssociatedScriptEditable() {
		return scriptName != null && getScriptDefinitionEditable();
    }

    /**
     * Creates the menu bar: File, Edit, Find, Test Object, Preferences,
     * Applications and Help.
     */
    private JMenuBar createMenuBar()
    {

        JMenu submenu;

        //-----------  FILE  -----------
        JMenu fileMenu = createMenu("ui.menubar.file");

        // New and Open are only offered when not running inside the IDE.
        if (null == rational_ft_impl.getIDEClient()) {
            // Each item's action command is what performAction switches on, and the last argument
            // is its initial enabled state.
            addMenuItem(fileMenu, "file_new_16", "map.ui.menubar.new",  "File.New", true);
            addMenuItem(fileMenu, "file_open_16", "map.ui.menubar.open", "File.Open", true);
        }

        // Save and Revert start disabled and are switched by changeToDirty and changeToClean.
        saveMenuItem = addMenuItem(fileMenu, "file_save_16", "ui.menubar.save", "File.Save", false);
        revertMenuItem = addMenuItem(fileMenu, "revert_16", "ui.menubar.revert", "File.Revert", false);
        fileMenu.addSeparator();
        addMenuItem(fileMenu, null,  "ui.menubar.exit", "File.Exit", true);

        //-----------  EDIT  -----------
        JMenu editMenu = createMenu("ui.menubar.edit");
        // Cut, Paste and Delete follow isEditable, while Copy is enabled for read-only maps too
        // since it does not change the map.
        editCutMenuItem = addMenuItem(editMenu, "cut_16", "ui.menubar.cut", "Edit.Cut", isEditable);
        editCopyMenuItem = addMenuItem(editMenu, "copy_16", "ui.menubar.copy", "Edit.Copy", true);
        editPasteMenuItem = addMenuItem(editMenu, "paste_16", "ui.menubar.paste", "Edit.Paste", isEditable);
        editDeleteMenuItem = addMenuItem(editMenu, "delete_16", "ui.menubar.delete", "Edit.Delete", isEditable);

        //-----------  FIND  -----------
        JMenu findMenu = createMenu("map.ui.menubar.find");
        findMenuItem = addMenuItem(findMenu, "find_on_16", "map.ui.menubar.find.wizard", "Find.Find", true);
        findMenu.addSeparator();
        findFirstMenuItem = addMenuItem(findMenu, "jump_to_first_16", "map.ui.menubar.first", "Find.First", true);
        findPrevMenuItem = addMenuItem(findMenu, "step_backward_16", "map.ui.menubar.previous", "Find.Previous", true);
        findNextMenuItem = addMenuItem(findMenu, "step_forward_16", "map.ui.menubar.next", "Find.Next", true);
        findLastMenuItem = addMenuItem(findMenu, "jump_to_last_16", "map.ui.menubar.last", "Find.Last", true);

        //-----------  TEST OBJECT  -----------
        JMenu testObjectMenu = createMenu("map.ui.menubar.testobject");
        insertMenuItem = addMenuItem(testObjectMenu, "insert_object_16", "map.ui.menubar.testobject.insert", "TestObject.Insert", isEditable);
        testObjectMenu.addSeparator();
        descriptionMenuItem = addMenuItem(testObjectMenu, "new_description_16", "map.ui.menubar.description", "TestObject.Description", isEditable);
        testObjectMenu.addSeparator();
        // Enabled only if the script's definition file is writable; with no script name it is also
        // disabled below and keeps its default text.
        scriptMenuItem = addMenuItem(testObjectMenu, "add_testobject_to_script_16", "map.ui.menubar.script", "TestObject.Script", getScriptDefinitionEditable());
        // Fix the title of the menu option
        if (scriptName != null){
            scriptMenuItem.setText(Message.fmt("map.ui.menubar.script.named", getScriptName()));
        } else {
            scriptMenuItem.setEnabled(false);
        }
        testObjectMenu.addSeparator();
        acceptMenuItem = addMenuItem(testObjectMenu, "accept_node_16", "map.ui.menubar.accept", "TestObject.Accept", isEditable);
        acceptAllMenuItem = addMenuItem(testObjectMenu, "accept_all_16", "map.ui.menubar.acceptall", "TestObject.AcceptAll", isEditable);
        testObjectMenu.addSeparator();
        // Starts disabled; TestObjectMenuListener enables it each time this menu opens.
        highlightMenuItem = addMenuItem(testObjectMenu, "test_object_w_subobjects_expanded_16", "map.ui.menubar.highlight", "TestObject.Highlight", false);
        // Enables the highlight item when the menu is shown.
        testObjectMenu.addMenuListener( new TestObjectMenuListener());

        //-----------  PREFERENCES  -----------
        JMenu preferencesMenu = createMenu("map.ui.menubar.preferences");

		//-----------  TOOLBAR Preferences
		submenu = createMenu("map.ui.menubar.toolbars");
		
		// All toolbar toggles start checked and setDisplayPreferences hides the toolbars whose
		// bits are stored; their Toolbars.* commands need this item as the event source to read
		// its state.
		fileToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.file", "Toolbars.File", true);
		editToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.edit", "Toolbars.Edit", true);
		findToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.find", "Toolbars.Find", true);
		testObjectToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.testobject", "Toolbars.TestObject", true);
		prefsToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.preferences", "Toolbars.Preferences", true);
		appsToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.applications", "Toolbars.Applications", true);
		helpToolbarToggle = addCheckedMenuItem(submenu, "map.ui.menubar.toolbars.help", "Toolbars.Help", true);
		
        preferencesMenu.add(submenu);

		//-----------  SPLITTER Preferences
		addMenuItem(preferencesMenu, "change_window_location_16", "map.ui.menubar.orientation", "Prefs.Splitter", true);
		
        //-----------  TESTOBJECT DESCRIPTION  -----------
        addMenuItem(preferencesMenu, "test_object_w_subobjects_16", "map.ui.menubar.test_object_description", "Prefs.TestObjDesc", true);

        //-----------  CLEAR STATE ON CLOSE
        clearStateOnCloseToggle = addCheckedMenuItem(preferencesMenu, "map.ui.menubar.clear_state_on_close", "Prefs.ClearState", true);

        //-----------  HIGHLIGHTER PROPERTIES
        addMenuItem(preferencesMenu, "test_object_w_subobjects_expanded_16", "map.ui.menubar.highlight_prefs", "Prefs.Highlight", true);
 
        //-----------  APPLICATIONS  -----------
        applications = createMenu("map.ui.menubar.applications");
        // Kept in a field so runAppsDialog can put it back first when it rebuilds the menu.
        runMenuItem = addMenuItem(applications, "start_application_16", "map.ui.menubar.run", "Apps.Run", true);
        applications.addSeparator();
        // The configured applications follow the separator, each with its own Apps._ command.
        addAppsMenus(applications);
         
        //-----------  HELP  -----------
        JMenu helpMenu = createMenu("map.ui.menubar.help");
        // Help is enabled only when UiUtil reports that help is available; the help toolbar button
        // follows the same check.
        addMenuItem(helpMenu, null, "map.ui.menubar.editor", "Help.Help", UiUtil.isHelpAvailable());
		
        //----------- Menu bar
        JMenuBar menubar = new JMenuBar();
        menubar.add( fileMenu );
        menubar.add( editMenu );
        menubar.add( findMenu );
        menubar.add( testObjectMenu );
        menubar.add( preferencesMenu );
        menubar.add( applications );
        menubar.add( helpMenu );
        return menubar;
    }


    /**
     * Creates the specified toolbar.
     *      1) Initializes the toolbar.
     *      2) Instantiates toolbar buttons.
     *      3) Sets the initial enabled state.
     *      4) Places the button in the toolbar
     *
     * @param toolbarId Identifier associated with toolbar (1 file, 2 test object, 4 edit,
     *                  8 find, 16 preferences, 32 applications, 64 help).
     */
    private JToolBar createToolBar(int toolbarId)
    {
        // Created bar.
        JToolBar toolbar = new javax.swing.JToolBar();
        toolbar.setAlignmentY((float)0.222222);
        toolbar.setAlignmentX((float)0.222222);
        toolbar.setFloatable(true);

        // Ids match the TOOLBARS bits; an id not listed yields an empty toolbar. Buttons whose
        // state changes later are kept in fields, the rest are added without one.
        switch (toolbarId)
        {
            //-----------  FILE  -----------
            case 1: 
                // Save and Revert buttons start disabled, like their menu items, until the map
                // becomes dirty.
                saveToolbarButton = 
                    getToolbarButton("file_save_16", Message.fmt("ui.save"), "File.Save", false);
                toolbar.add( saveToolbarButton );
                revertToolbarButton = 
                    getToolbarButton("revert_16", Message.fmt("ui.revert"), "File.Revert", false);
                toolbar.add( revertToolbarButton );
                break;

            //-----------  TEST OBJECTS  -----------
            case 2:
                insertToolbarButton = 
                    getToolbarButton("insert_object_16", Message.fmt("map.ui.insert"), "TestObject.Insert", isEditable);
                toolbar.add( insertToolbarButton );
                descriptionToolbarButton = 
                    getToolbarButton("new_description_16", Message.fmt("map.ui.description"), "TestObject.Description", isEditable);
                toolbar.add( descriptionToolbarButton );
                // The tooltip names the associated script, or the undefined placeholder from
                // getScriptName.
                scriptToolbarButton = 
                    getToolbarButton("add_testobject_to_script_16", Message.fmt("map.ui.script", getScriptName()), "TestObject.Script", getScriptDefinitionEditable());
                toolbar.add( scriptToolbarButton );
                acceptToolbarButton = 
                    getToolbarButton("accept_node_16", Message.fmt("map.ui.accept"), "TestObject.Accept", isEditable);
                toolbar.add( acceptToolbarButton );
                acceptAllToolbarButton = 
                    getToolbarButton("accept_all_16", Message.fmt("map.ui.acceptall"), "TestObject.AcceptAll", isEditable);
                toolbar.add( acceptAllToolbarButton );
                break;

            //-----------  EDIT  -----------
            case 4:
                editCutToolbarButton = 
                    getToolbarButton("cut_16", Message.fmt("ui.cut"), "Edit.Cut", isEditable);
                toolbar.add( editCutToolbarButton );
                editCopyToolbarButton = 
                    getToolbarButton("copy_16", Message.fmt("ui.copy"), "Edit.Copy", true);
                toolbar.add( editCopyToolbarButton );
                editPasteToolbarButton = 
                    getToolbarButton("paste_16", Message.fmt("ui.paste"), "Edit.Paste", isEditable);
                toolbar.add( editPasteToolbarButton );
                editDeleteToolbarButton = 
                    getToolbarButton("delete_16", Message.fmt("ui.delete"), "Edit.Delete", isEditable);
                toolbar.add( editDeleteToolbarButton );
                break;

            //-----------  FIND  -----------
            case 8:
                findFirstToolbarButton =
                    getToolbarButton("find_on_16", Message.fmt("map.ui.find"), "Find.Find", true);
                toolbar.add( findFirstToolbarButton );
                findFirstToolbarButton =
                    getToolbarButton("jump_to_first_16", Message.fmt("map.ui.first"), "Find.First", true);
                toolbar.add( findFirstToolbarButton );
                findPrevToolbarButton = 
                    getToolbarButton("step_backward_16", Message.fmt("map.ui.prev"), "Find.Previous", true);
                toolbar.add( findPrevToolbarButton );
                findNextToolbarButton = 
                    getToolbarButton("step_forward_16", Message.fmt("map.ui.next"), "Find.Next", true);
                toolbar.add( findNextToolbarButton );
                findLastToolbarButton = 
                    getToolbarButton("jump_to_last_16", Message.fmt("map.ui.last"), "Find.Last", true);
                toolbar.add( findLastToolbarButton );
                break;

            //-----------  PREFERENCES  -----------
            case 16:
                // Buttons share action commands with menu items, so both reach the same handler in
                // performAction.
                toolbar.add( getToolbarButton("change_window_location_16", 
                        Message.fmt("map.ui.togglespltter"), "Prefs.Splitter", true) );
                break;

            //-----------  APPLICATIONS  -----------
            case 32:
                toolbar.add( getToolbarButton("start_application_16", 
                        Message.fmt("map.ui.runapp"), "Apps.Run", true) );
                break;

            //-----------  HELP  -----------
            case 64:
                toolbar.add( getToolbarButton("help_16", 
                        Message.fmt("map.ui.help"), "Help.Help", UiUtil.isHelpAvailable()) );
                break;
        }
        return toolbar;
    }
    
    /** Adds application items to menu. */
    private void addAppsMenus(JMenu co_menu)
    {
        // Lists at most the first 20 applications of the current configuration, each labelled name
        // - kind. Its command is Apps._ plus the name, which performAction passes on to runApp
        // after stripping the prefix.
        Configuration configuration = ConfigurationManager.getCurrentConfig();
        if (configuration != null) {
            ApplicationList appList = configuration.getApplicationList();
            if (appList != null) {
                int appCount = appList.getApplications().size();
                if (appCount > 20) {
                    appCount = 20;
                }
                for (int i = 0; i < appCount; i++) {
                    Application app = (Application)appList.getApplications().elementAt(i);
                    JMenuItem menuItem = new JMenuItem(app.getName() + " - " + app.getKind());
                    menuItem.addActionListener(defaultActionListener);
                    menuItem.setActionCommand("Apps._" + app.getName());
                    co_menu.add(menuItem);
                }
            }
        }
    }
    
	/**
	 * Performs the same logic as every other toolbar handler: typically
	 * dispatches to the appropriate performAction(String, Object)
	 */
	public void performAction(String actionCommand) {
		// Entry point without a source, so Toolbars.* commands must not come this way: they read
		// the check box from source.
		performAction(actionCommand, null);
	}

    /**
     * Switch on the actionCommand, performing the appropriate action.
     * In general, this consists of little more than the corresponding
     * method invocation.
     */
    protected void performAction(String actionCommand, Object source)
    {
        // Dispatch is by prefix and then exact match; a command that matches nothing is ignored.
        if (actionCommand.startsWith("File.")) {
    
            //-------------  FILE  -------------
            if (actionCommand.equals("File.New")) {
                newMap();
            } else if (actionCommand.equals("File.Open")) {
                open();
            } else if (actionCommand.equals("File.Save")) { 
                save(false); 
            } else if (actionCommand.equals("File.Revert")) { 
                revert();
            } else if (actionCommand.equals("File.Exit")) { 
                exitApplication(false);
            }
        } else if (actionCommand.startsWith("Edit.")) {

            //-------------  EDIT  -------------
            if (actionCommand.equals("Edit.Cut")) {
                cut();
            } else if (actionCommand.equals("Edit.Copy")) {
                copy();
            } else if (actionCommand.equals("Edit.Paste")) {
                paste();
            } else if (actionCommand.equals("Edit.Delete")) {
                delete();
            }

        } else if (actionCommand.startsWith("Find.")) {

            //-------------  FIND  -------------
            if (actionCommand.equals("Find.Find"))  {
                find();
            } else if (actionCommand.equals("Find.First")) {
                findFirst();
            } else if (actionCommand.equals("Find.Previous"))  {
                findPrevious();
            } else if (actionCommand.equals("Find.Next"))  {
                findNext();
            } else if (actionCommand.equals("Find.Last"))  {
                findLast();
            }

        } else if (actionCommand.startsWith("TestObject.")) {

            //-------------  TESTOBJECTS  -------------
            if (actionCommand.equals("TestObject.Insert")) {
                locate();
            } else if (actionCommand.equals("TestObject.Description"))  {
                addDescription();
            } else if (actionCommand.equals("TestObject.NewProperty"))  {
               newProperty();
            } else if (actionCommand.equals("TestObject.Script"))  {
                addToScript();
            } else if (actionCommand.equals("TestObject.Accept"))  {
                testObjectAccept();
            } else if (actionCommand.equals("TestObject.AcceptAll"))  {
                testObjectAcceptAll();
            } else if (actionCommand.equals("TestObject.Highlight")) {
            	highlight();
            }

        } else if (actionCommand.startsWith("Prefs.")) {

            //-------------  PREFERENCES  -------------
            if (actionCommand.equals("Prefs.Splitter")) {
                toggleSplitterOrientation();
            }else if (actionCommand.equals("Prefs.TestObjDesc")) {
                editTestObjectDescription();
            }else if (actionCommand.equals("Prefs.Highlight")) {
				highlightPrefs();
            }

		} else if (actionCommand.startsWith("Toolbars.")) {

            //-------------  TOOLBARS  -------------
            boolean visible = ( (JCheckBoxMenuItem)source ).getState();
            // The check box's new state becomes the toolbar's visibility.
            if (actionCommand.equals("Toolbars.File")) {
                fileToolbar.setVisible( visible );
            } else if (actionCommand.equals("Toolbars.Edit")) {
                editToolbar.setVisible( visible );
            } else if (actionCommand.equals("Toolbars.Find")) {
                findToolbar.setVisible( visible );
            } else if (actionCommand.equals("Toolbars.TestObject")) {
                testObjectToolbar.setVisible( visible );
            } else if (actionCommand.equals("Toolbars.Preferences")) {
                prefsToolbar.setVisible( visible );
            } else if (actionCommand.equals("Toolbars.Applications")) {
                appsToolbar.setVisible( visible );
            } else if (actionCommand.equals("Toolbars.Help")) {
                helpToolbar.setVisible( visible );
            }

		} else if (actionCommand.startsWith("Apps.")) {

            //-------------  APPLICATIONS  -------------
            if (actionCommand.equals("Apps.Run")) {
                runAppsDialog();
            } else if (actionCommand.startsWith("Apps._")) {
                // Strips the six characters of Apps._, so Apps._MyApp runs MyApp.
                runApp(actionCommand.substring(6));
            }

		} else if (actionCommand.startsWith("Help.")) {

            //-------------  HELP  -------------
            if (actionCommand.equals("Help.Help")) {
                help();
            } else if (actionCommand.startsWith("Help.About")) {
                // Matched by prefix, so any command starting with Help.About shows the about box.
                helpAbout();
            }
		}
    }    

    /** Updates the description of the current mapped test object and children. */
    protected void updateDescription(String propertyValue, boolean editable)
    {
        tree.updateDescription(propertyValue, editable);
    }

    //----------------------------------------------------------------------
    // FILE Menu and Toolbar
    //----------------------------------------------------------------------
    /** Creates a new map that maintaining settings. */
    private void newMap()
    {
        // Stops if the user cancels the save prompt. The new map is marked dirty so leaving it
        // prompts, and fileName becomes null so saving asks for a name.
        if (promptSave()) {
            // Clean up.
            tree.setSelected((String)null);
            // The selection is cleared before the old map is dropped.
            dirtyBit.makeDirty();

            // Reset new map remembering settings.
            objectMap = new ObjectMap();
            // The old name is kept so Open can start in that file's directory.
            oldFileName = fileName;
            fileName = null;
            mtoDisplay.setData(null, false);

            // Update the title and script definition.
            setTitle();
            setScriptDefinition(null);
            tree.replaceObjectMap(objectMap);

            // A new map is always editable.
            isEditable = true;
            // Set display views to editable.
            tree.setEditable(true);
            mtoDisplay.setEditable(true);
            // enable edit, insert and description items and controls
            editCutMenuItem.setEnabled(true);
            editCutToolbarButton.setEnabled(true);
            editCopyMenuItem.setEnabled(true);
            editCopyToolbarButton.setEnabled(true);
            editPasteMenuItem.setEnabled(true);
            editPasteToolbarButton.setEnabled(true);
            editDeleteMenuItem.setEnabled(true);
            editDeleteToolbarButton.setEnabled(true);
            insertMenuItem.setEnabled(true);
            insertToolbarButton.setEnabled(true);
            descriptionMenuItem.setEnabled(true);
            descriptionToolbarButton.setEnabled(true);
        }
    }

    /** Opens up a map chosen by the user. */
    private void open()
    {
        // Starts in the directory of the current file, or of the previous one when the map is
        // unnamed.
        if (promptSave()) {
            FileDialog fileDialog = new FileDialog(this, Message.fmt("map.ui.open.title"), FileDialog.LOAD);
            if (fileName != null) {
                fileDialog.setDirectory(new File(fileName).getParent());
            } else if (oldFileName != null) {
                fileDialog.setDirectory(new File(oldFileName).getParent());
            }
            fileDialog.setFilenameFilter(new MapFilenameFilter());
            fileDialog.show();
            String fn = fileDialog.getFile();
            if (fn != null) {
                // Force updated file name to end with suffix.
                String lowerName = fn.toLowerCase();
                // A name ending in neither suffix gets mapSuffix appended, so a.txt becomes a.txt
                // followed by that suffix.
                if (!lowerName.endsWith(mapSuffix) && !lowerName.endsWith(xmapSuffix)) {
                    fn += mapSuffix;
                }

                oldFileName = fileName;
                fileName = new File(fileDialog.getDirectory(), fn).getPath();

                // Make the data clean.
                dirtyBit.makeClean();

                // Generate an object map and script definition
                objectMap = loadObjectMap(new File(fileName));
                // The tree receives whatever loadObjectMap returned, including null when loading
                // yields nothing.
                tree.replaceObjectMap(objectMap);

                setTitle();
                // The newly opened map has no associated script, so the script controls are
                // disabled.
                setScriptDefinition(null);
            }
        }
    }

    /** Prompt user to save if necessary. */
    private boolean promptSave() {
        // Returns false only for Cancel; Yes saves first, clearing new state when the map is
        // editable and the toggle is checked, and No continues without saving.
        if (isDirty()) {
            int response = promptUserOnSave(false);
            if (response == 2) {
                return false;
            }
            if (response == 0) {
                if (!save( isEditable && clearStateOnCloseToggle.isSelected() )) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Prompt user on save as. */
    private String promptSaveAs() {
        // Starts in the datastore directory and filters to map names.
        FileDialog fileDialog = new FileDialog(this, Message.fmt("map.ui.saveas.title"), FileDialog.SAVE);
        fileDialog.setFilenameFilter(new MapFilenameFilter());
        fileDialog.setDirectory(getDatastore());
        fileDialog.show();
        String fn = fileDialog.getFile();
        if (fn != null) {
            // Force updated file name to end with suffix.
            String lowerName = fn.toLowerCase();
            if (!lowerName.endsWith(mapSuffix) && !lowerName.endsWith(xmapSuffix)) {
                fn += mapSuffix;
            }
            fn = new File(fileDialog.getDirectory(), fn).getPath();
            // An existing file is overwritten only after OK; Cancel or dismissing returns null and
            // keeps the old fileName. On success fileName and the title change and the full path
            // is returned.
            if (!(new File(fn).exists()) || JOptionPane.showOptionDialog(this,
                    new Object[] {Message.fmt("map.ui.new.overwrite")},
                    Message.fmt("map.ui.new.overwrite.title"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null) == JOptionPane.OK_OPTION) {
                oldFileName = fileName;
                fileName = fn;
                setTitle();
            } else {
                fn = null;
            }
        }
        return fn;
    }

    /** Saves the map, prompting for a file name if none is set. */
    public boolean save(boolean stateClear)
    {
        try {
            // Update the mapped test object data and headers.
            mtoDisplay.saveData();

            // Pending edits in the detail panel are committed first so they get stored. With no
            // name the user is asked; if they cancel, fileName stays null and false is returned,
            // which makes closeDisplay keep the window open.
            if (fileName == null) {
                promptSaveAs();
            }
            // Save the data.
            if (fileName != null) {
                // New state is cleared just before storing, so the cleared flags are what is
                // written.
                if ( stateClear ) {
                    tree.setStateClearAll();
                }
                ObjectMap.store( objectMap, new File(fileName) );
                // Only a successful store cleans the bit, which disables Save and Revert.
                dirtyBit.makeClean();
                return true;
            }
        } catch (Exception e) {
            // A failure is shown to the user and reported as false, and the bit stays dirty.
            postError(Message.fmt("map.ui.save.error"), e, Message.fmt("map.ui.save.error.title"));
        }
        return false;
    }

    /** Revert changes since last map save. */
    private void revert()
    {
        // Reloads the map from its file, discarding all edits since the last save, and cleans the
        // bit.
        if (fileName == null) {
            return;
        }
        objectMap = loadObjectMap(new File(fileName));
        tree.replaceObjectMap( objectMap );
        dirtyBit.makeClean();
    }

    //----------------------------------------------------------------------
    // EDIT Menu and Toolbar
    //----------------------------------------------------------------------
    /** Edit > Cut (Cuts selected nodes). */
    private void cut()
    {
        // Sent to the pane that last reported a selection; the map is marked dirty in either case.
        if ( mtoLastSelected )
			mtoDisplay.cut();
		else if ( treeLastSelected )
	    	tree.cut();
        dirtyBit.makeDirty();
    }

    /** Edit > Copy (Copies selected nodes). */
    private void copy()
    {
        // Copying leaves the map unchanged, so the bit is not touched.
        if ( mtoLastSelected )
			mtoDisplay.copy();
		else if ( treeLastSelected )
	    	tree.copy();
    }

    /** Edit > Paste (Pastes in previously copied nodes). */
    private void paste()
    {
        if ( mtoLastSelected )
			mtoDisplay.paste();
		else if ( treeLastSelected )
			 tree.paste();
        dirtyBit.makeDirty();
    }

    /** Edit > Delete (Removes selected node). */
    private void delete()
    {
        if ( mtoLastSelected )
			mtoDisplay.delete();
		else if ( treeLastSelected )
			tree.delete();
        dirtyBit.makeDirty();
    }


    //----------------------------------------------------------------------
    // FIND Menu and Toolbar
    //----------------------------------------------------------------------
    private void find()
    {
        // The modal dialog edits the shared filter set; only when it finishes is the active filter
        // applied, the first match selected, the find controls refreshed and the set saved to
        // preferences at once.
        OmFindDialog find = new OmFindDialog(this);
        find.show();
        if (find.isFinished()) {
            tree.updateFindFilter(getFindFilterSet().getActiveFilter(), true);
            tree.setSelectedFirst();
            setFindEnabled();
            preferences.setProperty(FINDFILTERSET, getFindFilterSet());
            preferences.save();
        }
    }

    /**
     * Each of these moves the tree selection; the tree decides the order and what counts as a
     * match, and setFindEnabled decides which of them are enabled.
     */
    private void findFirst()
    {
        tree.setSelectedFirst();
    }

    private void findPrevious()
    {
        tree.setSelectedPrev();
    }

    private void findNext()
    {
        tree.setSelectedNext();
    }

    private void findLast()
    {
        tree.setSelectedLast();
    }


    //----------------------------------------------------------------------
    // TEST OBJECTS Menu and Toolbar
    //----------------------------------------------------------------------
    /** TestObject > Accept (Accepts/sets local state changes for selected mapped test object). */
    private void testObjectAccept()
    {
        // Accepting changes whether the selection is new, so the accept and find controls are
        // recomputed.
        tree.setStateClear();
        setFindEnabled();
        dirtyBit.makeDirty();
    }

    /** Testobjects > Accept All (Accepts/sets all local state changes to map). */
    private void testObjectAcceptAll()
    {
        // After every object is accepted, hasStateNew is recomputed by setFindEnabled and the
        // accept controls follow it.
        tree.setStateClearAll();
        setFindEnabled();
        dirtyBit.makeDirty();
    }

    /** Enables find controls based on status of filter and selection of test objects. */
    private void setFindEnabled()
    {
        // The tree is gone once the display has been closed.
        if (tree == null) {
            return;
        }

        // First, Prev
        boolean hasFirst = tree.hasSelectedPrev();
        // First and Previous share one condition, as do Next and Last, so both controls of a pair
        // are enabled or disabled together.
        findFirstToolbarButton.setEnabled(hasFirst);
        findFirstMenuItem.setEnabled(hasFirst);
        findPrevToolbarButton.setEnabled(hasFirst);
        findPrevMenuItem.setEnabled(hasFirst);
        // Next, Last
        boolean hasNext = tree.hasSelectedNext();
        findNextToolbarButton.setEnabled(hasNext);
        findNextMenuItem.setEnabled(hasNext);
        findLastToolbarButton.setEnabled(hasNext);
        findLastMenuItem.setEnabled(hasNext);
        // Accept, Accept All
        boolean hasAccept = isEditable && tree.isStateNew();
        // Accept needs an editable map and a new selected object; Accept All also turns on when
        // any object in the tree is new.
        acceptToolbarButton.setEnabled(hasAccept);
        acceptMenuItem.setEnabled(hasAccept);
        // Accept All: either because there is a selection or new enabled nodes
        boolean hasAcceptAll = isEditable && (hasAccept || tree.hasStateNew() );
        acceptAllToolbarButton.setEnabled(hasAcceptAll);
        acceptAllMenuItem.setEnabled(hasAcceptAll);
    }


    /**
     * Dialog to select objects for insertion into the map.
     * This presently is a modal wizard for inclusion after selection.
     * The include/default selection is remembered in the preferences.
     */
    private void locate()
    {
        // The include choice starts from the ObjectSelectionDefault preference and is saved back
        // only when the wizard finishes; the test object manager is unregistered after every run.
        OmSelectOptions options = new OmSelectOptions();
        options.setIncluded( getSelectIncludePreference() );
        OmSelectObjectWizard osw = new OmSelectObjectWizard(this, options, getTestObjectManager());
		WizardDialog wizardDialog = new WizardDialog(this, osw);
        wizardDialog.setResizable(true);
		wizardDialog.setModal(true);
        // Compute the top-level window to ensure that it shows up again.
        if (topLevelWindow == null) 
        {
            topLevelWindow = getTopLevelWindow();
        }
        if ( null == topLevelWindow ) {
            postWarning( Message.fmt("map.ui.insert.unable_to_hide_map"), Message.fmt("map.ui.insert.unable_to_hide_map.title") );
        }
        // Without a native window the frame is treated as not maximized; the warning above has
        // already told the user.
        boolean wasMaximized = topLevelWindow != null ? topLevelWindow.isMaximized() : false;
        if ( wasMaximized ) {
            topLevelWindow.restore();
        }
        // Position wizard at the map's location.
        Point p0 = getLocation();
        wizardDialog.setLocation(p0);
        // Move the map out of the way so it isn't a problem.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Moves the frame almost fully off the screen: on a 1920 by 1080 screen it goes to (1915,
        // 1075). The modal wizard opens where the frame was, and p0 is restored after it returns.
        setLocation(d.width - 5, d.height - 5);

        wizardDialog.setVisible(true);

        // Reposition the map.
        setLocation(p0);
        if ( wasMaximized ) {
            topLevelWindow.maximize();
        }
        // Only a finished wizard merges its object, refreshes the find controls and marks the map
        // dirty.
        if (osw.isFinished()) {
            setSelectIncludePreference(options.getIncluded());
            mergeSelectedObject(options.getSelectedObject(), options.getIncluded());
			setFindEnabled();
            dirtyBit.makeDirty();
        }

        // Release the test object manager registration.
        getTestObjectManager().unregister();
    }

    private TopLevelWindow getTopLevelWindow() {
        try {
            // Takes the first native window found in this frame's screen rectangle; any failure,
            // including a frame not on screen, gives null.
            TopLevelWindow[] allTlws = TopLevelWindow.topLevelWindowsAtRectangle(new Rectangle(getLocationOnScreen(), getSize()));
            if (allTlws != null && allTlws.length > 0) {
                return allTlws[0];
            }
        } catch (Throwable exception) {
            // Do nothing if unsuccessful.
        }
        return null;
    }

    private int getSelectIncludePreference() {
        if (preferences != null) {
            Object includeValue = preferences.getProperty("ObjectSelectionDefault");
            if (includeValue != null && includeValue instanceof Integer) {
                int value = ((Integer)includeValue).intValue();
                // Only 0 to 2 are accepted, the three include levels read by mergeSelectedObject;
                // any other value falls back to 0.
                if (value >= 0 && value <= 2) {
                    return value;
                }
            }
        }
        return 0;
    }

    private void setSelectIncludePreference(int option) {
        if (preferences != null) {
            preferences.setProperty("ObjectSelectionDefault", new Integer(option));
        }
    }

    /** Adds descrition to selected node. */
    private void addDescription()
    {
        // A missing description starts the dialog empty, and the property changes only if the
        // dialog finishes.
        String description = (String)mtoDisplay.getPropertyValue("#description");
        if ( null == description ) {
            description = "";
        }
        OmDescriptionDialog descriptionDialog = new OmDescriptionDialog(this, description);
        descriptionDialog.show();
        if (descriptionDialog.isFinished()) {
            // Set the description.
			mtoDisplay.setProperty("#description", descriptionDialog.getDescription(), 0);
        }
    }

    private void newProperty()
    {
        // For future implementation.
    }

    /**
     * Add the current getSelected() test object to an associated script.
     * If the object exists, a message box is posted and the existing script is opened.
     */
    private void addToScript()
    {
        // Get the script definition.
        ScriptDefinition scriptDefinition = getScriptDefinition();
        // Nothing happens when no script is associated or its definition fails to load.
        if (null == scriptDefinition) {
            return;
        }
        IMappedTestObject selected = tree.getSelected();
        String id = selected != null ? selected.getId() : null;
        String className;
        // An object whose id is already named in the script is not added again: the script is
        // opened in the IDE if one is connected and the user is shown the existing name.
        if ( null != id ) {
            className = scriptDefinition.getTestObjectName(id);
            if (null != className) {
                IRational_ide ide = rational_ft_impl.getIDEClient();
                if (null != ide) {
                    ide.openFile(scriptDefinition.getScriptFile().getPath());
                }
                JOptionPane.showMessageDialog(this,
                            Message.fmt("map.ui.add_to_script.exists", className), 
                            Message.fmt("map.ui.add_to_script.exists.title", scriptDefinition.getScriptName()),
                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Add the test object name to the script definition.
            className = scriptDefinition.getTestObjectName(selected);
            // Otherwise a name is derived for the object, stored with its id and role in the
            // definition file, and the helper is regenerated from the definition and the current
            // map.
            scriptDefinition.addTestObjectName(className, selected.getId(), selected.getRole() );
            ScriptDefinition.store(scriptDefinition, scriptDefinition.getScriptDefinitionFile());

			boolean changingHelperSuccessful = true; //whether the helper could be changed (not failed with exception)

            // A helper failure is reported but does not undo the stored definition; it only leaves
            // the helper file out of the IDE refresh list.
            try {
                ScriptHelper scriptHelper = new ScriptHelper(scriptDefinition, getDatastore(), objectMap);
                scriptHelper.generateHelper();
            }
            catch (Exception e) {
				changingHelperSuccessful=false;
                postError(Message.fmt("ui.om.regen_helper_failure", scriptDefinition.getScriptName()), e, "Regenerate Helper Failure");
            }

            // Update IDE views if instance exists.
            IRational_ide ide = rational_ft_impl.getIDEClient();
            if (ide != null) {
                ide.openFile(scriptDefinition.getScriptFile().getPath());
                String[] files = null;
                if (changingHelperSuccessful) { 
                    files = new String[]{scriptDefinition.getScriptDefinitionFile().getPath(), scriptDefinition.getScriptHelperFile().getPath()};
                } else {
                    files = new String[]{scriptDefinition.getScriptDefinitionFile().getPath()};
                }
                ide.refresh(files);
            }
        }
    }

	private boolean canHighlight() {
		return tree.canHighlight();
	}

	private void highlight() {
		// Uses the global Display highlight settings, which highlightPrefs changes.
		tree.highlight(Highlight.getBorderColor(), Highlight.getBorderWidth(), Highlight.getFlashSpeed(), Highlight.getDisplayTime());
	}

    private void highlightPrefs() {
		// The dialog starts from the current global settings, and they change only if it finishes.
		OmHighlighterDialog props = new OmHighlighterDialog(this, Highlight.getBorderColor(), Highlight.getBorderWidth(), Highlight.getFlashSpeed(), Highlight.getDisplayTime());
		props.show();
		if (props.isFinished()) {
			Highlight.setOptions(props.getColor(), props.getBorderWidth(), props.getFlashSpeed(), props.getDisplayTime());
		}
    }

    //----------------------------------------------------------------------
    // PREFERENCES Menu and Toolbar
    //----------------------------------------------------------------------
    /** Toggles the splitter orientation, keeping the relative divider position. */
    private void toggleSplitterOrientation()
    {
        // Keeps the divider's relative position across the switch. With divider size 6 the bias is
        // 3; a vertical split 450 high with the divider at 297 gives 300/450, about 0.667, which
        // is then applied to the width of the new horizontal split.
        int bias = (splitPane.getDividerSize() + 1)/2;
        int divider = splitPane.getDividerLocation() + bias;
        Dimension dimension = splitPane.getSize();
        double location = .5;
        if ( splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
            splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            location = (double)divider/(double)dimension.height; // hiding former height
        } else {
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            location = (double)divider/(double)dimension.width; // hiding former width
        }
        splitPane.setDividerLocation(location);
    }


    //----------------------------------------------------------------------
    // APPLINCATIONS Menu Toolbar
    //----------------------------------------------------------------------

    /** Brings up a window that enables user to start and application. */
    private void runAppsDialog()
    {
		// The wizard has no parent application context and is shown modally at a cascaded
		// position.
		StartAppWizard props = new StartAppWizard(null);
		WizardDialog wizardDialog = new WizardDialog(this, props);
		wizardDialog.setModal(true);
        UiUtil.setLocationCascade(wizardDialog);
		wizardDialog.setVisible(true);
		UiUtil.clearTopMostStyle(getTitle());

        // The menu is rebuilt after the wizard so it lists the configuration's current
        // applications: the Run item and separator go back first, then the list.
        if (applications != null) {
            applications.removeAll();
            applications.add(runMenuItem);
            applications.addSeparator();
            addAppsMenus(applications);
        }
    }

    /** Runs the selected application (specified by name). */
    private void runApp(String appName)
    {
        // Verify that the application exists.
        Configuration configuration = ConfigurationManager.getCurrentConfig();
        // Starts the application only if the current configuration lists it by this name, and then
        // records it as the last one selected.
        if (configuration != null) {
            ApplicationList appList = configuration.getApplicationList();
            if (appList != null) {
                Application app = appList.getApplication(appName);
                if (app != null) {
                    // Execute the program.
                    ScriptUtilities.startApp(appName);
                    ConfigurationManager.setLastAppSelected(appName);
                }
            }
        }
    }

    private void help()
    {
        try {
            // A failure to open the help page is shown as an error dialog rather than thrown.
            UiUtil.showHelp("OmObjectMap.htm");
        } catch (Exception e) {
            postError(Message.fmt("map.ui.help.error", "OmObjectMap.htm"), e, Message.fmt("map.ui.help.error.title"));
        }
    }

    private void helpAbout()
    {
        String title = Message.fmt("map.ui.help.about.title");
        JOptionPane.showMessageDialog(this, Message.fmt("map.ui.help.about", "BETA"), title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Merges in an object into the current map. */
    private void mergeSelectedObject(CachedTestObject testObject, int include)
    {
        // include becomes the first three flags: 0 gives false, false, false; 1 gives true, false,
        // false; 2 gives true, true, true. The last argument is always true.
        if (testObject != null) {
            IMappedTestObject mto = 
                getTestObjectManager().addObjectToMap(testObject, objectMap, include != 0, include == 2, include == 2, true);
            // Update the map in the tree control.
            refreshMap();

            // Go to newly located item.
            if (mto != null) {
                // The tree is refreshed before this, so the new object's id can be found and
                // selected.
                String id = mto.getId();
                if (id != null) {
                    tree.setSelected(id);
                }
            }
        }
    }

    /** Refreshes the map objects. */
    private void refreshMap()
    {
        // Only subtrees holding new objects are re-sorted, so the rest of the tree keeps its
        // order.
        dirtyBit.makeDirty();
        sort(objectMap, true);
        tree.refreshMap();
    }

    private void postError(String message, Throwable th, String title)
    {
                
        // Shows the message above the exception's class name and message.
        JOptionPane.showMessageDialog(this, new Object[] { message, th.getClass().getName() + ": " + th.getMessage() }, title, JOptionPane.ERROR_MESSAGE);
    }

    private void postWarning(String message, String title)
    {
                
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
    }


    private void postExtendedError(String message, Throwable th, String title)
    {
        MessageDialog.show(this, new Object[] { message + " : " + th.getClass().getName(), th.getMessage() }, title, MessageDialog.OK, MessageDialog.ERROR_MSG, null, true);
    }

    /** Accepts object map file names. */
    private class MapFilenameFilter implements FilenameFilter {
        /**
         * Case-insensitive: the name is lower-cased before it is matched against either suffix.
         */
        public boolean accept(File dir, String name) {
            name = name.toLowerCase();
            return name.endsWith(mapSuffix) || name.endsWith(xmapSuffix);
        }
    }
    
    /** This Menu listener enables the highlight feature. */
    class TestObjectMenuListener implements MenuListener
    {
        /**
		 * Invoked when a menu is selected.
		 */
		public void menuSelected(MenuEvent e)
        {
			// Enables highlighting each time the menu opens.
			highlightMenuItem.setEnabled(true);
		}

		/**
		 * Invoked when a menu is deselected.
		 */
		public void menuDeselected(MenuEvent e) { }

		/**
		 * Invoked when a menu is canceled.
		 */
		public void menuCanceled(MenuEvent e) { }
    }

	class LocalListSelectionListener implements ListSelectionListener
	{
    	public void valueChanged(ListSelectionEvent event) 
		{
			// Marks the detail panel as the target of later edit commands.
			treeLastSelected = false;
			mtoLastSelected = true;
		}
	}

	class LocalTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged ( TreeSelectionEvent  event) 
		{
			// Marks the tree as the edit target and recomputes the find and accept controls for
			// the new selection.
			treeLastSelected = true;
			mtoLastSelected = false;
			setFindEnabled();
		}
	}

    //----------------------------------------------------------------------
    // Object Map Displays Window Listener Class
    //----------------------------------------------------------------------
    /** 
     * Exits the editor when its window is closing.
     */
    static class WindowListener extends WindowAdapter
    {
        /**
         * Editor whose own closing events are handled; events from any other source are ignored.
         */
        private final OmEditorWindow owner;
        
        WindowListener (OmEditorWindow host) {
            owner = host;
        }
        
        public void windowClosing(WindowEvent e) {
            // The frame's default close does nothing, so this call is the path that offers save
            // with Cancel and then closes.
            if (e.getSource() == owner) {
                owner.exitApplication(false);
            }
        }
    }
    
}
