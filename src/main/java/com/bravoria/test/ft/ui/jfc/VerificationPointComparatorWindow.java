/*
 * Shows a Swing window that compares a verification point's baseline, expected and actual data,
 * and lets the user edit, save, revert or replace the baseline file. The constructor inspects the
 * expected data, or the actual data when expected is null, to pick one of three layouts.
 * FtVerificationPointData gets a test object tree with property tabs, TestData gets a metadata
 * sheet beside a data view, and anything else gets a generic value difference view. Menu items and
 * toolbar buttons send action strings to performAction, which routes them to private handlers that
 * store or load the baseline through FtVerificationPointData and then rebuild the view in
 * refreshData. A shared DirtyBit, passed to every child sheet, calls back changeToDirty and
 * changeToClean to enable or disable Save and Revert. Window size, splitter positions, toolbar
 * visibility and the metadata toggle are read from and written back to WindowUIPreferences under
 * one prefix.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.IActivateDisplay;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;
import org.eclipse.hyades.edit.datapool.IDatapool;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.IDirtyBitListener;
import com.bravoria.test.ft.ui.IDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Component that displays a window for comparing runtime and baseline verification point data values.
 */
public class VerificationPointComparatorWindow extends JfcUIWindow implements IDisplay, IDirtyBitListener, IActivateDisplay {
	/**
	 * Debug channel used to log preference failures and help errors.
	 */
	private static final FtDebug debug = new FtDebug("ui");

	/** Preferences prefix name */
	private static final String PREFNAME = "VerificationPointComparatorWindow";

	/** Baseline VP data */
	private Object vpBaseData = null;

	/** Expected VP data */
	private Object vpExpData = null;

	/** Actual VP data */
	private Object vpActData = null;

	/** Name of the baseline VP file */
	private String vpBaseFileName = null;

	/** Name of the expected VP file */
	private String vpExpFileName = null;

	/** Name of the actual VP file */
	private String vpActFileName = null;

	/** Determines if verification point is a known FT type  */
	private boolean isFtData = false;
	
	/**
	 * Set when the chosen data is FtVerificationPointData; selects the tree-and-tabs layout and
	 * the test object description menu entry.
	 */
	private boolean isVPData = false;
	
	/**
	 * Set when the chosen data is TestData; selects the metadata sheet beside the data property
	 * view.
	 */
	private boolean isTestData = false;

	/** Save menu item */
	private JMenuItem saveMenuItem = null;

	/** Save toolbar button */
	private JButton saveToolbarButton = null;

	/** Revert menu item */
	private JMenuItem revertMenuItem = null;

	/** Revert toolbar button */
	private JButton revertToolbarButton = null;

	/** Edit baseline menu item */
	private JMenuItem baseMenuItem = null;

	/** Edit baseline toolbar button */
	private JButton baseToolbarButton = null;

	/** Replace baseline menu item */
	private JMenuItem replMenuItem = null;

	/** Replace baseline toolbar button */
	private JButton replToolbarButton = null;

	/** Jump to first menu item */
	public JMenuItem firstMenuItem = null;

	/** Step backward menu item */
	public JMenuItem prevMenuItem = null;

	/** Step forward menu item */
	public JMenuItem nextMenuItem = null;

	/** Jump to last menu item */
	public JMenuItem lastMenuItem = null;

	/** Check menu item */
	public JMenuItem editCheckMenuItem = null;

	/** Uncheck menu item */
	public JMenuItem editUncheckMenuItem = null;

	/** Toggle menu item */
	public JMenuItem editHideMenuItem = null;

	/** Edit menu */
	public JMenu edit = null;

	/** Diff menu */
	public JMenu diff = null;

	/** Metadata toolbar toggle button */
	private JButton metaButton = null;

	/** Metadata menu item */
	private JCheckBoxMenuItem metaToggle = null;

	/** Determines if metadata view is hidden */
	private boolean hideMeta = false;

	/** File toolbar */
	private JToolBar fileToolbar = null;

	/** Diff toolbar */
	private JToolBar diffToolbar = null;

	/** Metadata toolbar */
	private JToolBar metaToolbar = null;

	/** Help toolbar */
	private JToolBar helpToolbar = null;

	/** File toolbar visibility menu item */
	private JCheckBoxMenuItem fileToolbarToggle = null;

	/** Metadata toolbar visibility menu item */
	private JCheckBoxMenuItem metaToolbarToggle = null;

	/** Help toolbar visibility menu item */
	private JCheckBoxMenuItem helpToolbarToggle = null;

	// Layout components
	private JPanel toolbarsPanel = new JPanel();

	/**
	 * Centre container; holds either splitPane1 or, for data of no FT type, exactly one difference
	 * component that refreshData replaces by index 0.
	 */
	private JPanel panel1 = new JPanel();

	/**
	 * Outer horizontal split; its divider position is saved as SplitVerticalLocation and is
	 * collapsed to 0 while metadata is hidden.
	 */
	private JSplitPane splitPane1 = new JSplitPane();

	/**
	 * Vertical split used only for FtVerificationPointData, with the test object tree on top and
	 * the property tabs below; its position is saved as SplitHorizontalLocation.
	 */
	private JSplitPane splitPane2 = new JSplitPane();

	/** Metadata comparator sheet */
	private MetadataComparatorSheet metaComparatorSheet = null;

	/** Tree of test object comparator sheets */
	private ComparatorTestObjectTree tree = null;

	/**
	 * When false, isDirty always reports false, so closing never prompts to save; the value is
	 * also passed to the child sheets.
	 */
	boolean isEditable = true;

	/** DirtyBit object for setting to a clean state */
	private DirtyBit dirtyBit = null;

	/** Is the comparator closed? */
	private boolean displayClosed = false;
	
	/**
	 * Set once the user loads or replaces the baseline; passed to the tree refresh and the value
	 * difference display, and never reset in this class.
	 */
	private boolean isBaseline = false;
	
	/**
	 * Built only when the data is not an FT type; save and closeDisplay read the edited baseline
	 * back from it.
	 */
	ValueComparatorObject valueComparatorObject = null;

	/**
	 * Construct the verification point comparator window with given verification point data and file names
	 */
	public VerificationPointComparatorWindow(Object vpBaselineData, String vpBaselineFileName, Object vpExpectedData, String vpExpectedFileName, Object vpActualData, String vpActualFileName, boolean isEditable) {
		super();

		vpBaseData = vpBaselineData;
		vpExpData = vpExpectedData;
		vpActData = vpActualData;
		vpBaseFileName = vpBaselineFileName;
		vpExpFileName = vpExpectedFileName;
		vpActFileName = vpActualFileName;
		
		// Expected data decides the data kind, and actual data is used only when expected is null.
		// If both are null, all three flags stay false and the window falls through to the generic
		// value view.
		Object data = vpExpData != null ? vpExpData : vpActData;
		isVPData = data != null && (data instanceof FtVerificationPointData);
		isTestData = data != null && (data instanceof TestData);
		isFtData = isVPData || isTestData;

		// Editable
		this.isEditable = isEditable;

		// Create dirty bit
		dirtyBit = new DirtyBit();
		// The window listens to its own dirty bit so that changeToDirty and changeToClean can
		// toggle Save and Revert; the same bit is handed to every sheet created below.
		dirtyBit.addListener(this);

		// Load preferences
		preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
		// A missing SplitVerticalLocation is taken as a sign that no preferences were saved, so
		// the whole default set is written at once: an 800 by 430 frame at (10,10) and divider
		// positions of 200 and 225 pixels.
		if (preferences.getProperty("SplitVerticalLocation") == null) {
			// Default main window location properties
			preferences.setRectangle(new Rectangle(10, 10, 800, 430));
			preferences.setIconified(false);
			preferences.setProperty("SplitVerticalLocation", new Integer(200));
			preferences.setProperty("SplitHorizontalLocation", new Integer(225));
			preferences.setProperty("TestObjectDescription", "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%");
			preferences.setProperty("HideMeta", new Boolean(false));
		}

		// Ensure window is on the screen
		Rectangle rect = preferences.getRectangle();
		double screenWidth = getToolkit().getScreenSize().getWidth();
		double screenHeight = getToolkit().getScreenSize().getHeight();
		double x = rect.getLocation().getX();
		double y = rect.getLocation().getY();
		// Only the top-left corner is checked. A saved origin of (-5, 40), or one past the screen
		// width, resets to (0,0), while the saved width and height are kept.
		if (x < 0 || y < 0 || x > screenWidth || y > screenHeight)
			rect.setLocation(0, 0);

		// HideMeta must hold a Boolean; a missing value leaves metadata shown.
		Object tempHideMeta = preferences.getProperty("HideMeta");
		if (tempHideMeta != null)
			hideMeta = ((Boolean) tempHideMeta).booleanValue();

		// Initialize top components
		if (isFtData)
			metaComparatorSheet = new MetadataComparatorSheet(isEditable, dirtyBit);
		// Both property sheets are created with editing off, whatever isEditable is; they become
		// the recognition and administrative tabs.
		PropertySheet tree1 = null,tree2 = null;
		if (isVPData) {
			tree1 = new PropertySheet(false, dirtyBit);
			tree2 = new PropertySheet(false, dirtyBit);
	
			// When the key is absent, this falls back to the same default description format as
			// the defaults block above and stores it.
			Object tempTestObjectDescription = preferences.getProperty("TestObjectDescription");
			String testObjectDescription = null;
			if (tempTestObjectDescription == null) {
				testObjectDescription = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
				preferences.setProperty("TestObjectDescription", testObjectDescription);
			} else
				testObjectDescription = (String) tempTestObjectDescription;
	
			FtVerificationPointData to = (FtVerificationPointData) vpBaseData;
			// The baseline tree data is null when no baseline data was given. Expected and actual
			// are cast without a null check, so for VP data both must be FtVerificationPointData.
			// splitPane1 is passed to the tree, and its right side is not set here.
			tree = new ComparatorTestObjectTree(vpBaselineData != null ? to.getTestObjectData() : null, ((FtVerificationPointData) vpExpectedData).getTestObjectData(), ((FtVerificationPointData) vpActualData).getTestObjectData(), tree1, tree2, metaComparatorSheet, splitPane1, dirtyBit, isEditable, testObjectDescription);
		}
		// The title uses the VP name derived from the expected file name.
		setTitle(Message.fmt("vp.ui.comparator.title", FtVerificationPoint.getVPName(vpExpectedFileName)));
		setIconImage(UiUtil.createImage("ivory_16"));
		// Closing is left to WindowListener, so the close button goes through exitApplication and
		// its save prompt instead of hiding the frame directly.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(rect.width, rect.height);
		setLocation(rect.x, rect.y);
		setVisible(false);

		// Initialize toolbar panel
		toolbarsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		getContentPane().add("North", toolbarsPanel);
		toolbarsPanel.setAlignmentX((float) 0.222222);
		toolbarsPanel.setAlignmentY((float) 0.222222);

		// Initialize toolbars
		toolbarsPanel.add(fileToolbar = createToolBar(1));
		// The metadata toolbar exists only for FT data, so metaToolbar stays null otherwise.
		if (isFtData)
			toolbarsPanel.add(metaToolbar = createToolBar(128));
		toolbarsPanel.add(helpToolbar = createToolBar(64));
		panel1.setLayout(new BorderLayout(0, 0));
		getContentPane().add("Center", panel1);
		
		if (isFtData) {
			// Initialize meta mto panel
			panel1.add("Center", splitPane1);
			splitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane1.setContinuousLayout(true);
			splitPane1.setDividerSize(6);
			splitPane1.setOneTouchExpandable(false);
			
			if(isVPData) {
				splitPane1.setLeftComponent(splitPane2);
	
				JTabbedPane bottom = new JTabbedPane();
				bottom.addTab(Message.fmt("om.ui.mto.recognition.tab"),tree1);
				bottom.setSelectedIndex(0);
				bottom.addTab(Message.fmt("om.ui.mto.administrative.tab"),tree2);
				bottom.addTab(Message.fmt("vp.ui.meta.tab"), metaComparatorSheet);
	
				splitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
				splitPane2.setContinuousLayout(true);
				splitPane2.setOneTouchExpandable(false);
				splitPane2.setTopComponent(tree);
				splitPane2.setBottomComponent(bottom);
				splitPane2.setDividerSize(6);
			} else {
				// For TestData the sheet is first filled with expected against actual; later
				// refreshes compare baseline against actual.
				metaComparatorSheet.setData((TestData) vpExpectedData, (TestData) vpActualData, false);
				splitPane1.setLeftComponent(metaComparatorSheet);
				splitPane1.setRightComponent(metaComparatorSheet.getDataPropertyComponent(false));
			}
		} else {
			// Any other data is wrapped as values. The comparator component is the only child of
			// panel1, which refreshData relies on when it swaps the component.
			valueComparatorObject = new ValueComparatorObject("Data", new ValueObject(vpExpectedData), new ValueObject(vpActualData));
			Component comp = valueComparatorObject.getDataDifferenceDisplay(this, null, isEditable, dirtyBit, isBaseline);
			panel1.add("Center", comp);
		}

		 //add listeners
		addWindowListener(new WindowListener(this));

		// Initialize menubar
		setJMenuBar(createMenuBar());

		// Set user interface and application preferences
		setDisplayPreferences();

		// Disable baseline actions if there is no baseline data
		if (vpBaselineData == null) {
			// Without baseline data the Baseline and Replace actions are greyed out. This must run
			// after createMenuBar and createToolBar(1), because those build these controls.
			baseToolbarButton.setEnabled(false);
			replToolbarButton.setEnabled(false);
			baseMenuItem.setEnabled(false);
			replMenuItem.setEnabled(false);
		}
	}

	boolean frameSizeAdjusted = false;

	/**
	 * The first call sets frameSizeAdjusted; later calls only run the superclass notification.
	 */
	public void addNotify() {
		super.addNotify();

		if (frameSizeAdjusted)
			return;

		frameSizeAdjusted = true;
	}

	boolean spSizeAdjusted = false;

	/**
	 * Divider positions are applied on the first paint rather than in the constructor, because a
	 * proportional divider location only takes effect once the split pane has a size. hideSplitter
	 * runs on every paint, so a hidden metadata pane stays collapsed after any resize.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		hideSplitter(hideMeta);
		if (spSizeAdjusted)
			return;
		spSizeAdjusted = true;
		if(isFtData) {
			// With no saved value on an 800-pixel-wide frame, 0.25 puts the divider about 200
			// pixels from the left.
			setSplitterLoc(splitPane1, "SplitVerticalLocation", 0.25, hideMeta);
		}
		if(isVPData) {
			setSplitterLoc(splitPane2, "SplitHorizontalLocation", 0.666, false);
		}
		
	}

	private void hideSplitter(boolean hideMeta) {
		if (hideMeta)
			splitPane1.setDividerLocation(0);
	}

	/**
	 * A saved Integer is used as a pixel position; without one, val is taken as a proportion of
	 * the pane. When hideMeta is true the divider goes to 0 and the saved value is left untouched.
	 */
	private void setSplitterLoc(JSplitPane pane, String prefsName, double val, boolean hideMeta) {
		if (hideMeta)
			pane.setDividerLocation(0);
		else {
			Object temp = preferences.getProperty(prefsName);
			if (temp != null)
				pane.setDividerLocation(((Integer) temp).intValue());
			else
				pane.setDividerLocation(val);
		}
		pane.validate();
		pane.repaint();
	}

	/**
	 * Returns the name of the expected VP file
	 * 
	 * @return name of the expected VP file
	 */
	public String getFileName() {
		return vpExpFileName;
	}

	/**
	 * Returns whether the display is visible
	 * 
	 * @return boolean - <code>true</code> if display is visible; <code>false</code> if display is not
	 *             visible
	 */
	public boolean isVisible() {
		return super.isVisible();
	}

	/**
	 * Returns whether the VP comparator display has been modified
	 * 
	 * @return boolean - <code>true</code> if the display is modified; <code>false</code> if the
	 *             display has not been modified
	 */
	public boolean isDirty() {
		// Edits in a read-only comparator never count as unsaved changes.
		return isEditable && dirtyBit.isDirty();
	}

	/**
	 * Activates the display if it is <code>NOT</code> already the active display.
	 */
	public void activate() {
		// Restores an iconified frame before toFront, so the window is shown and not just raised
		// while minimised.
		if (getState() == Frame.ICONIFIED)
			setState(Frame.NORMAL);
		toFront();
	}

	/**
	 * Closes the display.
	 * 
	 * @param terminate - terminates the Comparator
	 */
	public void close(boolean terminate) {
		// With terminate, the user is asked to save when the view is dirty and can cancel.
		// Otherwise the window closes without storing data but still saves preferences.
		if (terminate)
			exitApplication();
		else
			closeDisplay(false, true);
	}

	/**
	 * Determines is the display is closed.
	 * 
	 * @return boolean - <code>true</code> if the display is closed; <code>false</code> if the display
	 *             is not closed
	 */
	public boolean isClosed() {
		// Set at the start of closeDisplay, so it is true even after kill.
		return displayClosed;
	}

	/**
	 * Saves the data in the verification point comparator.
	 */
	public void saveData() {
		save();
	}

	/**
	 * Forces the window to be closed (without saving data or preferences, or issuing a warning)
	 * 
	 * @return void
	 */
	public void kill() {
		// Skips both the VP store and the preference save.
		closeDisplay(false, false);
	}

	/**
	 * Not used by this display.
	 */
	public void updateState(String action, String component) {
	}

	/**
	 * Yes stores the baseline and then closes, No closes without storing edits, and Cancel or closing
	 * the prompt leaves the window open. Preferences are saved in both closing cases.
	 */
	void exitApplication() {
		try {
			if(isEditable && isDirty()) {
				int result = JOptionPane.showConfirmDialog(this, Message.fmt("vp.ui.comparator.savedata"), Message.fmt("vp.ui.comparator.savedata.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
					return;
				closeDisplay(result == JOptionPane.YES_OPTION, true);
			} else {
				closeDisplay(false, true);
			}
		} catch (Exception e) {
			debug.stackTrace("Unable to close the comparator", e, 1);
			displayClosed = false;
			JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * displayClosed is set before any storing, so isClosed reports true even if a later step
	 * fails. For FT data metaComparatorSheet.getLeftData is called before vpBaseData is stored;
	 * otherwise the edited left value replaces vpBaseData first.
	 */
	private void closeDisplay(boolean updateVP, boolean savePrefs) {
		displayClosed = true;
		// Save verification point data
		if (updateVP) {
			if(isFtData)
				metaComparatorSheet.getLeftData();
			else
				vpBaseData = valueComparatorObject.updateLeftObject().getObject();
			FtVerificationPointData.store(vpBaseFileName, vpBaseData);
			dirtyBit.makeClean();
		}

		// Save preferences
		if (savePrefs)
			updatePreferences();

		// Close window
		setVisible(false);
		dispose();
	}

	/**
	 * TOOLBARS is a bit mask matching the numbers passed to createToolBar: bit 1 hides the file
	 * toolbar, 0x40 the help toolbar and 0x80 the metadata toolbar, so a value of 65 hides the first
	 * two. Any failure, such as a value that is not an Integer, is logged and does not stop
	 * construction.
	 */
	private void setDisplayPreferences() {
		try {
			Integer tb = (Integer) preferences.getProperty("TOOLBARS");
			if (tb != null) {
				int t = tb.intValue();
				if ((t & 1) != 0)
					hideToolbar(fileToolbar, fileToolbarToggle);
				if ((t & 0x40) != 0)
					hideToolbar(helpToolbar, helpToolbarToggle);
				if ((t & 0x80) != 0 && metaToolbar != null)
					hideToolbar(metaToolbar, metaToolbarToggle);
			}
		} catch (Throwable e) {
			debug.stackTrace("Unable to update UI display preferences", e, 1);
		}
	}

	/**
	 * Update the display preference values.
	 */
	protected void updatePreferences() {
		// Builds the mask from unticked toggles and adds 0x80 for the metadata toolbar when it
		// exists; with only the help toolbar hidden the stored value is 64.
		int toolbars = 0;
		if (!fileToolbarToggle.isSelected())
			toolbars |= 1;
		if (metaToolbarToggle != null) {
			if (!metaToolbarToggle.isSelected())
				toolbars |= 0x80;
		}
		if (!helpToolbarToggle.isSelected())
			toolbars |= 0x40;
		preferences.setProperty("TOOLBARS", new Integer(toolbars));
		// getLocationOnScreen needs the window to be showing, which is why closeDisplay calls this
		// before setVisible(false).
		preferences.setRectangle(new Rectangle(getLocationOnScreen(), getSize()));
		if (isFtData) {
			preferences.setProperty("HideMeta", new Boolean(hideMeta));
			// Divider positions are stored only while metadata is shown, so a divider collapsed to
			// 0 never overwrites the last real position.
			if (!hideMeta)
				preferences.setProperty("SplitVerticalLocation", new Integer(splitPane1.getDividerLocation()));
		}
		if (isVPData && !hideMeta) 
			preferences.setProperty("SplitHorizontalLocation", new Integer(splitPane2.getDividerLocation()));
		preferences.save();
	}

	/**
	 * Carries out the requested action
	 * 
	 * @param action - string representing the action
	 * @param source - source of the state change, either a menu item or a toolbar button.
	 * @return void
	 */
	protected void performAction(String action, Object source) {
		// Actions are matched first by prefix and then exactly; an unknown string does nothing.
		if (action.startsWith("File.")) {
			if (action.equals("File.Save"))
				save();
			else if (action.equals("File.Revert"))
				revert();
			else if (action.equals("File.Baseline"))
				baseline();
			else if (action.equals("File.Replace"))
				replace();
			else if (action.equals("File.Exit"))
				exitApplication();
		} else if (action.startsWith("Edit.")) {
			if (action.equals("Edit.Check"))
				check();
			else if (action.equals("Edit.Uncheck"))
				uncheck();
			else if (action.equals("Edit.Hide"))
				hideOrShow();
		} else if (action.startsWith("Diff.")) {
			if (action.equals("Diff.First"))
				jumpToFirst();
			else if (action.equals("Diff.Previous"))
				stepBackward();
			else if (action.equals("Diff.Next"))
				stepForward();
			else if (action.equals("Diff.Last"))
				jumpToLast();
		} else if (action.equals("Prefs.TestObjDesc")) {
			editTestObjectDescription();
		} else if (action.equals("Meta")) {
			// metaToggle is ticked when metadata is hidden, so its state mirrors hideMeta rather
			// than visibility.
			hideMeta = !hideMeta;
			metaToggle.setState(hideMeta);
			setSplitterLoc(splitPane1, "SplitVerticalLocation", 0.25, hideMeta);
		} else if (action.startsWith("Help.")) {
			if (action.equals("Help.Help"))
				help();
			else if (action.equals("Help.About"))
				helpAbout();
		} else if (action.startsWith("Toolbars.")) {
			// Toolbar actions must come from a JCheckBoxMenuItem, whose new tick state decides
			// visibility.
			boolean toolbarShown = ((JCheckBoxMenuItem) source).getState();
			if (action.equals("Toolbars.File"))
				fileToolbar.setVisible(toolbarShown);
			else if (action.equals("Toolbars.Meta"))
				metaToolbar.setVisible(toolbarShown);
			else if (action.equals("Toolbars.Help"))
				helpToolbar.setVisible(toolbarShown);
		}
	}

	/**
	 * Open internal dialogs in the tree are closed first. Then the baseline is stored, the view is
	 * rebuilt from it, and the clean state disables Save and Revert.
	 */
	private void save() {
		if(isFtData) {
			tree.closeClosableInternalDialogs();
			metaComparatorSheet.getLeftData();
		} else {
			vpBaseData = valueComparatorObject.updateLeftObject().getObject();
		}
		FtVerificationPointData.store(vpBaseFileName, vpBaseData);
		refreshData();
		dirtyBit.makeClean();
	}

	private void revert() {
		// Drops edits by reloading the baseline file and rebuilding the view.
		vpBaseData = FtVerificationPointData.load(vpBaseFileName);
		refreshData();
		dirtyBit.makeClean();
	}

	/**
	 * Switches into baseline mode. The Baseline action is disabled from then on, the baseline is
	 * reloaded from file, and for FT data the metadata sheet is told to show it as the baseline.
	 */
	private void baseline() {
		baseToolbarButton.setEnabled(false);
		baseMenuItem.setEnabled(false);
		isBaseline = true;
		vpBaseData = FtVerificationPointData.load(vpBaseFileName);
		if(isFtData)
			metaComparatorSheet.setBaseline(true);
		refreshData();
		dirtyBit.makeClean();
	}

	/**
	 * Overwrites the baseline file with the actual data, then reloads vpBaseData from that file
	 * and rebuilds the view in baseline mode.
	 */
	private void replace() {
		isBaseline = true;
		baseToolbarButton.setEnabled(false);
		baseMenuItem.setEnabled(false);
		FtVerificationPointData.store(vpBaseFileName, vpActData);
		vpBaseData = FtVerificationPointData.load(vpBaseFileName);
		if(isFtData)
			metaComparatorSheet.setBaseline(true);
		refreshData();
		dirtyBit.makeClean();
	}

	/**
	 * Rebuilds the view from vpBaseData against vpActData for whichever of the three layouts is in
	 * use.
	 */
	private void refreshData() {
		if(isVPData)
			tree.refresh(((FtVerificationPointData) vpBaseData).getTestObjectData(), ((FtVerificationPointData) vpActData).getTestObjectData(), isEditable, isBaseline);
		else if(isTestData) {
			metaComparatorSheet.setData((TestData) vpBaseData, (TestData) vpActData, false);
			// Reads the divider position before replacing the right component and sets it again
			// afterwards, so the user's split is kept.
			int dividerLocation = splitPane1.getDividerLocation();
			splitPane1.setRightComponent(metaComparatorSheet.getDataPropertyComponent(true));
			splitPane1.setDividerLocation(dividerLocation);
		} else {
			valueComparatorObject = new ValueComparatorObject("Data", new ValueObject(vpBaseData), new ValueObject(vpActData));
			Component comp = valueComparatorObject.getDataDifferenceDisplay(this, null, isEditable, dirtyBit, isBaseline);
			// Index 0 is the old difference component, the only child panel1 has in this layout.
			panel1.remove(0);
			panel1.add("Center", comp);
			panel1.validate();
		}		
	}

	/**
	 * Edit and Diff handlers act only on the metadata sheet and do nothing when there is none.
	 */
	private void check() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.check();
	}

	private void uncheck() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.uncheck();
	}

	private void hideOrShow() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.hideOrShow();
	}

	private void jumpToFirst() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.jumpToFirst();
	}

	private void jumpToLast() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.jumpToLast();
	}

	private void stepBackward() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.stepBackward();
	}

	private void stepForward() {
		if (metaComparatorSheet != null)
			metaComparatorSheet.stepForward();
	}

	private void help() {
		try {
			UiUtil.showHelp("VPComparator.htm");
		} catch (Exception e) {
			debug.warning(e.toString());
		}
	}

	private void helpAbout() {
		String title = Message.fmt("vp.comparator.ui.help.about.title");
		String message = Message.fmt("vp.comparator.ui.help.about", "BETA");
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	protected void updateDescription(String val, boolean selected) {
		tree.updateDescription(val, selected);
	}

	/**
	 * DirtyBit interface
	 */
	public void changeToDirty() {
		// Called by the dirty bit after an edit; enables Save and Revert in both the menu and the
		// toolbar.
		saveMenuItem.setEnabled(true);
		saveToolbarButton.setEnabled(true);
		revertMenuItem.setEnabled(true);
		revertToolbarButton.setEnabled(true);
	}

	/**
	 * DirtyBit interface
	 */
	public void changeToClean() {
		// Called when the dirty bit is cleared after a save, revert, baseline or replace; disables
		// Save and Revert again.
		saveMenuItem.setEnabled(false);
		saveToolbarButton.setEnabled(false);
		revertMenuItem.setEnabled(false);
		revertToolbarButton.setEnabled(false);
	}

	/**
	 * Create menu bar
	 */
	private JMenuBar createMenuBar() {
		// Build menus
		JMenu fileMenu = createMenu("ui.menubar.file");
		// Save and Revert start disabled and are enabled only through changeToDirty.
		saveMenuItem = addMenuItem(fileMenu, "file_save_16", "ui.menubar.save", "File.Save", false);
		revertMenuItem = addMenuItem(fileMenu, "revert_16", "ui.menubar.revert", "File.Revert", false);
		baseMenuItem = addMenuItem(fileMenu, "edit_baseline_16", "comparator.ui.menubar.baseline", "File.Baseline", true);
		replMenuItem = addMenuItem(fileMenu, "update_baseline_16", "comparator.ui.menubar.replace", "File.Replace", true);
		fileMenu.addSeparator();
		addMenuItem(fileMenu, null, "ui.menubar.exit", "File.Exit", true);

		edit = createMenu("ui.menubar.edit");
		editCheckMenuItem = addMenuItem(edit, "check_16", "vp.ui.menubar.check", "Edit.Check", false);
		editUncheckMenuItem = addMenuItem(edit, "uncheck_16", "vp.ui.menubar.uncheck", "Edit.Uncheck", false);
		editHideMenuItem = addMenuItem(edit, null, "vp.ui.menubar.hide", "Edit.Hide", false);
		// The Edit menu starts disabled until setEditMenuEnabled turns it on.
		edit.setEnabled(false);
		diff = createMenu("ui.menubar.diff");
		firstMenuItem = addMenuItem(diff, "jump_to_first_16", "map.ui.menubar.first", "Diff.First", true);
		prevMenuItem = addMenuItem(diff, "step_backward_16", "map.ui.menubar.previous", "Diff.Previous", true);
		nextMenuItem = addMenuItem(diff, "step_forward_16", "map.ui.menubar.next", "Diff.Next", true);
		lastMenuItem = addMenuItem(diff, "jump_to_last_16", "map.ui.menubar.last", "Diff.Last", true);

		JMenu prefsMenu = createMenu("map.ui.menubar.preferences");
		JMenu toolbarsMenu = createMenu("map.ui.menubar.toolbars");
		fileToolbarToggle = addCheckedMenuItem(toolbarsMenu, "map.ui.menubar.toolbars.file", "Toolbars.File", true);
		// The metadata toolbar toggle exists only for FT data, matching metaToolbar, so
		// updatePreferences checks it for null.
		if (isFtData)
			metaToolbarToggle = addCheckedMenuItem(toolbarsMenu, "ui.menubar.toolbars.meta", "Toolbars.Meta", true);
		helpToolbarToggle = addCheckedMenuItem(toolbarsMenu, "map.ui.menubar.toolbars.help", "Toolbars.Help", true);
		prefsMenu.add(toolbarsMenu);
		prefsMenu.addSeparator();
		if (isVPData)
			addMenuItem(prefsMenu, "test_object_w_subobjects_16", "map.ui.menubar.test_object_description", "Prefs.TestObjDesc", true);
		// The toggle starts ticked when preferences say metadata is hidden. Data of no FT type
		// gets no toggle.
		if(isVPData)
			metaToggle = addCheckedMenuItem(prefsMenu, "ui.menubar.metadata.testobject", "Meta", hideMeta);
		else if(isTestData)
			metaToggle = addCheckedMenuItem(prefsMenu, "ui.menubar.metadata.metadata", "Meta", hideMeta);

		JMenu helpMenu = createMenu("map.ui.menubar.help");
		addMenuItem(helpMenu, null, "vp.comparator.ui.menubar.help", "Help.Help", true);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(edit);
		menuBar.add(diff);
		menuBar.add(prefsMenu);
		menuBar.add(helpMenu);
		return menuBar;
	}

	/**
	 * Create data toolbar
	 */
	private JToolBar createToolBar(int toolbarNum) {
		// Build toolbar
		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentY((float) 0.222222);
		toolbar.setAlignmentX((float) 0.222222);
		toolbar.setFloatable(true);
		// toolbarNum selects the buttons and matches the TOOLBARS bit values; unknown numbers give
		// an empty toolbar.
		switch (toolbarNum) {
			case 1 :
				// Save and Revert start disabled, matching their menu items.
				saveToolbarButton = getToolbarButton("file_save_16", Message.fmt("ui.save"), "File.Save", false);
				toolbar.add(saveToolbarButton);
				revertToolbarButton = getToolbarButton("revert_16", Message.fmt("ui.revert"), "File.Revert", false);
				toolbar.add(revertToolbarButton);
				baseToolbarButton = getToolbarButton("edit_baseline_16", Message.fmt("vp.ui.baseline.tooltip"), "File.Baseline", true);
				toolbar.add(baseToolbarButton);
				replToolbarButton = getToolbarButton("update_baseline_16", Message.fmt("vp.ui.replace.tooltip"), "File.Replace", true);
				toolbar.add(replToolbarButton);
				break;
			case 64 :
				toolbar.add(getToolbarButton("help_16", Message.fmt("map.ui.help"), "Help.Help", true));
				break;
			case 16 :
				toolbar.add(getToolbarButton("test_object_w_subobjects_16", Message.fmt("map.ui.menubar.test_object_description"), "Prefs.TestObjDesc", true));
				break;
			case 128 :
				if(isVPData)
					metaButton = getToolbarButton("toggle_window_16", Message.fmt("ui.metadata.testobject"), "Meta", true);
				else if(isTestData)
					metaButton = getToolbarButton("toggle_window_16", Message.fmt("ui.metadata.metadata"), "Meta", true);

				if (metaButton != null)
					toolbar.add(metaButton);
				break;
			default :
				break;
		}
		return toolbar;
	}

	/**
	 * Enables or disables the Edit and Diff menus together; the null checks allow a call before
	 * createMenuBar has run.
	 */
	public void setEditMenuEnabled(boolean flag) {
		if(edit != null)
			edit.setEnabled(flag);
		if(diff != null)
			diff.setEnabled(flag);
	}


	/**
	 * The datapool that the datapool references in this window's data use; none unless set.
	 */
	private IDatapool datapool = null;

	public void setDatapool(IDatapool datapool)
	{
		this.datapool = datapool;
	}

	public IDatapool getDatapool()
	{
		return datapool;
	}

	public boolean hasDatapool()
	{
		return datapool != null;
	}

	/**
	 * The names of the datapool's variables in index order, or null without a datapool.
	 */
	public String[] getDatapoolColumns()
	{
		if (datapool == null)
			return null;
		String[] columns = new String[datapool.getVariableCount()];
		for (int i = 0; i < columns.length; ++i)
			columns[i] = datapool.getVariable(i).getName();
		return columns;
	}

	/**
	 * A window preference, or the default when it has not been stored.
	 */
	public Object getPreference(String name, Object defaultValue)
	{
		Object value = preferences.getProperty(name);
		return value != null ? value : defaultValue;
	}

	public void setPreference(String name, Object value)
	{
		preferences.setProperty(name, value);
	}

	/**
	 * Highlights, in the application under test, the test object selected in the tree.
	 */
	public void highlight()
	{
		TestObjectProperties selected = tree != null ? tree.getSelectedTestObjectProperties() : null;
		try
		{
			TestObject found = Display.highlight(
				selected != null ? new SpyMappedTestObject(0, selected.getMappedTestObject()) : null,
				this, false, true);
			if (found != null)
				found.unregister();
		}
		catch (RationalTestException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	public MetadataComparatorSheet getMetaComparatorSheet() {
		return metaComparatorSheet;
	}

	/**
	 * Routes the frame's close button to exitApplication and ignores events from other sources.
	 */
	static class WindowListener extends WindowAdapter {
		private final VerificationPointComparatorWindow window;
		WindowListener(VerificationPointComparatorWindow win) {
			window = win;
		}
		public void windowClosing(WindowEvent e) {
			if (e.getSource() == window)
				window.exitApplication();
		}
	}
}
