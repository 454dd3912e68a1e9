/*
 * Builds a Swing editor frame for one data object and picks its layout from the object's runtime
 * type: verification point data gets a test object tree above tabbed property sheets, test data
 * gets its metadata sheet beside a data component, and anything else gets a ValueObject editor.
 * One DirtyBit is handed to every editing component, and this window listens to it to enable or
 * disable save and revert. Menu and toolbar items carry command strings that performAction
 * dispatches. Window bounds, toolbar visibility bits, divider positions and the metadata-hidden
 * flag are read from WindowUIPreferences at construction and written back on close. Closing always
 * runs through closeDisplay and ends in cleanup, after which the window holds no data.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.IActivateDisplay;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;
import org.eclipse.hyades.edit.datapool.IDatapool;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.DisplayStatusManager;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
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
 * <p>Main display window for the Verification Point editor.
 * <p>Verification point data is shown as a test object tree with its property
 * sheets next to the metadata sheet; test data is shown as the metadata sheet
 * next to its data property component; any other data is shown through a
 * ValueObject display.
 */
public class VerificationPointDataWindow
	extends JfcUIWindow
	implements IDisplay, IDirtyBitListener, IActivateDisplay
{
	/**
	 * Logger for the "ui" category, used when preferences cannot be applied and when help cannot
	 * be shown.
	 */
	private static final FtDebug debug = new FtDebug("ui");


	/**
	 * Every instance asks WindowUIPreferences for its settings under this one name.
	 */
	private static final String PREFNAME = "VerificationPointDataWindow";

	/**
	 * The edited object: it is replaced by save for plain data and by revert, and set to null by
	 * cleanup.
	 */
	private Object vpData = null;
	/**
	 * Set once in the constructor; isFtData is true exactly when isVPData or isTestData is.
	 */
	private boolean
		isFtData = false,	// Verification point data or test metadata of any kind
		isVPData = false,	// the FtVerificationPointData object
		isTestData = false;	// the TestData object
	
	/**
	 * Center content: splitPane1 for Ft data, otherwise the ValueObject editor as the only child,
	 * which revert replaces by index 0.
	 */
	private JPanel panel1 = new JPanel();
	/**
	 * Its left side is splitPane2 for VP data or metaSheet for test data. It is also passed to
	 * TestObjectTree, and it is collapsed to 0 while hideMeta is set.
	 */
	public JSplitPane splitPane1 = new JSplitPane();	// main split of the data display
	/**
	 * Holds the tree on top and the tabbed property sheets below; it is filled only for VP data.
	 */
	private JSplitPane splitPane2 = new JSplitPane();	// split a second time in the VP data case

	/**
	 * Exists only for Ft data, so the edit delegates check it for null.
	 */
	private MetadataSheet metaSheet = null;
	/**
	 * Exists only for VP data.
	 */
	private TestObjectTree tree = null;

	/**
	 * Name as given to the constructor and the key removed from DisplayStatusManager; for VP data,
	 * getFileName prefers the name stored in the data.
	 */
	private String fileName = null;

	/**
	 * Indicate ability to edit components.
	 */
	private boolean isEditable = true;

	/**
	 * Set once the display has been closed.
	 */
	private boolean displayClosed = false;

	/**
	 * Shared by every editing component; this window is its listener.
	 */
	private DirtyBit dirtyBit = null;
	/**
	 * Used only for data that is neither VP data nor test data.
	 */
	private ValueObject valueObject = null;

	// Menu items of interest

	/**
	 * allows enable/disable of save when we are dirty
	 */
	private JMenuItem saveMenuItem = null;
	/**
	 * Enabled and disabled together with saveMenuItem by changeToDirty and changeToClean.
	 */
	private JButton saveToolbarButton = null;

	/**
	 * Kept in step with revertToolbarButton in the same way as the save pair.
	 */
	private JMenuItem revertMenuItem = null;
	private JButton revertToolbarButton = null;

	/**
	 * for graying out if not editable - note copy never disables
	 */
	public JMenuItem editCutMenuItem = null;
	public JMenuItem editCopyMenuItem = null;
	public JMenuItem editPasteMenuItem = null;
	public JMenuItem editDeleteMenuItem = null;
	public JMenuItem editInsertMenuItem = null;
	/**
	 * Check and uncheck follow isEditable; insert and hide start disabled, and this class does not
	 * change them.
	 */
	public JMenuItem editCheckMenuItem = null;
	public JMenuItem editUncheckMenuItem = null;
	public JMenuItem editHideMenuItem = null;

	/**
	 * allows the entire edit menu to be disabled
	 */
	public JMenu edit = null;
	
	/**
	 * Created only for Ft data; otherwise it stays null.
	 */
	private JButton metaButton = null;

	/**
	 * Hide the metadata display?
	 */
	private JCheckBoxMenuItem metaToggle = null;	// contains the toggle state for displaying as tool button
	/**
	 * When true, the splitPane1 divider is held at 0. It is read from "HideMeta", flipped by the
	 * "Meta" action, and saved only for Ft data.
	 */
	private boolean hideMeta = false;

	////////////////////////////////   Implementation

	private JToolBar
		fileToolbar = null,
		editToolbar = null,
		metaToolbar = null,
		helpToolbar = null;

	/**
	 * metaToolbarToggle is null unless the data is Ft data, so every use guards it; the other two
	 * always exist once createMenuBar has run.
	 */
	private JCheckBoxMenuItem
		fileToolbarToggle = null,
		helpToolbarToggle = null,
		metaToolbarToggle = null;

	private JPanel toolbarsPanel = new JPanel();

	/**
	 * Set by the first addNotify; nothing else in this class reads it.
	 */
	boolean frameSizeAdjusted = false;

	/**
	 * set once the dividers have been positioned
	 */
	boolean spSizeAdjusted = false;

	/**
	 * Create the top level editor window for the given data.
	 */
	public VerificationPointDataWindow (
		Object data,
		String theFileName,
		boolean editable
	)
	{
		vpData = data;
		isVPData = (vpData != null && (vpData instanceof FtVerificationPointData));
		isTestData = (vpData != null && (vpData instanceof TestData));
		isFtData = isVPData || isTestData;
		fileName = theFileName;
		isEditable = editable;
		dirtyBit = new DirtyBit();
		// Registers this window so that changeToDirty and changeToClean follow the bit.
		dirtyBit.addListener(this);
		
		preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
		// A missing split location is taken to mean fresh preferences, so defaults are seeded: an
		// 800x430 window at (10,10), dividers at 200 and 225 pixels, and metadata shown.
		if (preferences.getProperty("SplitVerticalLocation") == null)
		{
			preferences.setRectangle(new Rectangle(10, 10, 800, 430));
			preferences.setIconified(false);
			preferences.setProperty("SplitVerticalLocation", new Integer(200));
			preferences.setProperty("SplitHorizontalLocation", new Integer(225));
			preferences.setProperty("TestObjectDescription", "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%");
			preferences.setProperty("HideMeta", new Boolean(false));
		}
		
		//Rectangle of main window
		Rectangle rect = preferences.getRectangle();
		
		//Screensize for width/height check
		double screenWidth = getToolkit().getScreenSize().getWidth();
		// Only the saved top-left corner is checked. For example, x=2500 on a 1920-pixel-wide
		// screen moves the window to (0,0), while the saved size is kept as is.
		double screenHeight = getToolkit().getScreenSize().getHeight();
		double xCheck = rect.getLocation().getX();
		double yCheck = rect.getLocation().getY();
		if(xCheck < 0 || yCheck < 0 || xCheck > screenWidth || yCheck > screenHeight)
		{
			rect.setLocation(0, 0);
		}

		// Cast to Boolean; when the key is absent, hideMeta stays false.
		Object sizeAccess = preferences.getProperty("HideMeta");
		if (sizeAccess != null)
			hideMeta = ((Boolean) sizeAccess).booleanValue();

		if (isFtData)
			metaSheet = new MetadataSheet(this, isEditable, dirtyBit);

		PropertySheet recognitionSheet = null;
		PropertySheet administrativeSheet = null;
		// For VP data, both property sheets and metaSheet are handed to the TestObjectTree along
		// with splitPane1.
		if (isVPData)
		{
			recognitionSheet = new PropertySheet(false, dirtyBit);
			administrativeSheet = new PropertySheet(false, dirtyBit);
			
			String desc = (String) preferences.getProperty("TestObjectDescription");
			// Preferences that were seeded but lack this key get the same default, which is then
			// stored.
			if (desc == null)
			{
				desc = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
				preferences.setProperty("TestObjectDescription", desc);
			}
			tree =
				new TestObjectTree(
					((FtVerificationPointData) vpData).getTestObjectData(),
					recognitionSheet,
					administrativeSheet,
					metaSheet,
					splitPane1,
					dirtyBit,
					isEditable,
					desc);
		}
		// Uses getFileName, so for VP data the title comes from the data's own file name.
		setTitle(Message.fmt("vp.ui.editor.title", FtVerificationPoint.getVPName(getFileName())));

		setIconImage(UiUtil.createImage("ivory_16"));
		// The frame does not close by itself; windowClosing routes through exitApplication, which
		// may ask about unsaved changes and can be cancelled.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(rect.width, rect.height);
		setLocation(rect.x, rect.y);
		// The window is left hidden; the caller must show it.
		setVisible(false);
		
		toolbarsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		getContentPane().add("North", toolbarsPanel);
		toolbarsPanel.setAlignmentX(0.222222F);
		toolbarsPanel.setAlignmentY(0.222222F);
		 
		// Type 1 also assigns saveToolbarButton and revertToolbarButton, which changeToDirty and
		// changeToClean use.
		toolbarsPanel.add(fileToolbar = createToolBar(1));	// file toolbar
		
		// Without Ft data, metaToolbar stays null, matching the null metaToolbarToggle.
		if (isFtData)
			toolbarsPanel.add(metaToolbar = createToolBar(128));	// metadata toggle toolbar
		
		toolbarsPanel.add(helpToolbar = createToolBar(64));	// help toolbar
	
		panel1.setLayout(new BorderLayout(0, 0));
		getContentPane().add("Center", panel1);
	
		if (isFtData)
		{
			panel1.add("Center", splitPane1);
			splitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane1.setContinuousLayout(true);
			splitPane1.setDividerSize(6);
			splitPane1.setOneTouchExpandable(false);// expanding to full size of divider looks odd
	
			if (isVPData)
			{
				splitPane1.setLeftComponent(splitPane2);
				JTabbedPane attribsPropertySheets = new JTabbedPane();
				attribsPropertySheets.addTab(Message.fmt("om.ui.mto.recognition.tab"), recognitionSheet);
				attribsPropertySheets.setSelectedIndex(0);	// redundant but emphasises what you see first
				attribsPropertySheets.addTab(Message.fmt("om.ui.mto.administrative.tab"), administrativeSheet);
				attribsPropertySheets.addTab(Message.fmt("vp.ui.meta.tab"), metaSheet);
				
				splitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
				splitPane2.setContinuousLayout(true);
				splitPane2.setOneTouchExpandable(false);// expanding to full size of divider looks odd
		
				splitPane2.setTopComponent(tree);	// the top panel
				splitPane2.setBottomComponent(attribsPropertySheets);
				splitPane2.setDividerSize(6);
			}
			else
			{
				// Test data is loaded into the sheet first, so getDataPropertyComponent reflects
				// it.
				metaSheet.setData((TestData)vpData);
				splitPane1.setLeftComponent(metaSheet);
				splitPane1.setRightComponent(metaSheet.getDataPropertyComponent());
			}
		}
		else // NonVPData case - use ValueObject for display		
		{
			// ValueObject builds an editor component for the whole object, labeled "Data".
			valueObject = new ValueObject(vpData);
			Component editorComponent = valueObject.getValueDisplay("Data", this, null, isEditable, dirtyBit);
			panel1.add("Center", editorComponent);
		}

		// ask about unsaved changes when the window is closed
		WindowListener wL = new WindowListener(this);
		addWindowListener(wL);

		// Must come before setDisplayPreferences, which hides toolbars through the toggles created
		// here.
		setJMenuBar(createMenuBar());
	
		setDisplayPreferences();
		
	}

	/**
	 * Releases child components and data at the end of closeDisplay. The DisplayStatusManager
	 * entry is removed again here, and afterwards most fields are null, so the window must not be
	 * used further.
	 */
	public void cleanup()
	{
		preferences = null;
		saveToolbarButton = null;
		revertToolbarButton = null;
		if (toolbarsPanel != null) { toolbarsPanel.removeAll(); toolbarsPanel = null; }
		if (panel1 != null) { panel1.removeAll(); panel1 = null; }
		if (splitPane1 != null) { splitPane1.removeAll(); splitPane1 = null; }
		if (splitPane2 != null) { splitPane2.removeAll(); splitPane2 = null; }
		if (metaSheet != null) { metaSheet.cleanup(); metaSheet = null; }
		if (tree != null) { tree.cleanup(); tree = null; }
		DisplayStatusManager.getDisplayStatusManager().remove(fileName);
		vpData = null;
	}

	/**
	 * Any failure, including an Error, yields an empty icon instead of stopping the caller.
	 */
	private ImageIcon loadIcon (String fname)
	{
		try
		{
			return UiUtil.createImageIcon(fname);
		}
		catch (Throwable e)
		{
			return new ImageIcon();
		}
	}

	public void addNotify()
	{
		super.addNotify();
		// Later calls after the first change nothing.
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// Runs on every paint, so while hidden a dragged divider snaps back to 0 on the next
		// repaint.
		hideSplitter(hideMeta);
		// Initial divider placement waits for the first paint because a proportional JSplitPane
		// location has no effect until the pane is realized on screen.
		if (spSizeAdjusted)
			return;
		spSizeAdjusted = true;
		if (isFtData)
		{
			// A saved pixel value wins; otherwise 25% of the width is used, about 200 pixels in an
			// 800-pixel window.
			setSplitterLoc(splitPane1, "SplitVerticalLocation", .25, hideMeta);	// for VP and meta
		}
		if (isVPData)
			setSplitterLoc(splitPane2, "SplitHorizontalLocation", .666, false);
	}

	/**
	 * Return the file name of the edited data. For verification point data
	 * the name is taken from the FtVerificationPointData itself.
	 */
	public String getFileName()
	{
		// The file name stored in VP data takes priority; other kinds use the constructor
		// argument.
		return (isVPData && vpData != null) ? ((FtVerificationPointData) vpData).getVPFileName() : fileName;
	}

	public boolean isVisible()
	{
		return super.isVisible();
	}

	/**
	 * Dirty means its edited data has been modified and an update is required.
	 */
	public boolean isDirty()
	{
		// A read-only window is never dirty, so exitApplication never asks about saving.
		return isEditable && dirtyBit.isDirty();
	}

	/**
	 * Restore the window if it is iconified and bring it to the front.
	 */
	public void activate()
	{
		if (getState() == Frame.ICONIFIED)
			setState(Frame.NORMAL);
		toFront();
	}

	// Implement IDisplay

	/**
	 * Close the display.
	 * @param pop true to ask about saving unsaved changes first
	 */
	public void close(boolean pop)
	{
		// With pop true the user may be asked about saving; otherwise the window closes without
		// saving but still updates preferences.
		if (pop)
			exitApplication();
		else
			closeDisplay(false, true);
	}

	public boolean isClosed()
	{
		return displayClosed;
	}

	/**
	 * Save the data.
	 */
	public void saveData()
	{
		save();
	}
	
	/**
	 * Close the display without saving and without updating the preferences.
	 */
	public void kill()
	{
		// Unlike close(false), this skips updatePreferences, so size, toolbar and divider state
		// are not stored.
		closeDisplay(false, false);
	}

	/**
	 * Not used by this display.
	 * 
	 * @param who what sort of update
	 * @param how any string data needed to describe the update
	 */
	public void updateState(String who, String how)
	{
	}

	// private utilities

	/**
	 * Collapse the main divider when the metadata is hidden.
	 */
	private void hideSplitter(boolean isHidden)
	{
		// This only collapses the divider; restoring it is left to setSplitterLoc.
		if (isHidden)
			splitPane1.setDividerLocation(0);
	}

	/**
	 * Position a divider: collapsed when hidden, otherwise at the location saved
	 * in the preferences or, failing that, at the given proportion.
	 */
	private void setSplitterLoc(JSplitPane sp, String propName, double proportion, boolean isHidden)
	{
		if (isHidden)
			sp.setDividerLocation(0);
		else
		{
			// The stored value must be an Integer pixel position, as written by updatePreferences
			// and the constructor.
			Object saveIt = preferences.getProperty(propName);
			if (saveIt != null)
				sp.setDividerLocation(((Integer) saveIt).intValue());
			else
				sp.setDividerLocation(proportion);
		}
		// validate and repaint apply the new position at once instead of waiting for the next
		// layout.
		sp.validate();
		sp.repaint();
	}

	void exitApplication()
	{
		try
		{
			// Yes saves and closes, No closes without saving, and Cancel or closing the prompt
			// keeps the window open.
			if (isEditable && isDirty())
			{
				int reply =
					JOptionPane.showConfirmDialog(
						this,
						Message.fmt("vp.ui.editor.savedata"),
						Message.fmt("vp.ui.editor.savedata.title"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (reply != JOptionPane.CANCEL_OPTION && reply != JOptionPane.CLOSED_OPTION)
					closeDisplay(reply == JOptionPane.YES_OPTION, true);
			}
			else
				closeDisplay(false, true);
		}
		catch (Exception e)
		{
			displayClosed = false;
			JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void closeDisplay(boolean saveChanges, boolean updatePrefs)
	{
		// Set first, so isClosed reports true while saving and closing are still under way.
		displayClosed = true;
		if (saveChanges)
			save();	// leaves itself as clean
		// Preferences are stored before setVisible(false) because updatePreferences calls
		// getLocationOnScreen, which needs the window to be showing.
		if (updatePrefs)
			updatePreferences();
		setVisible(false);
		dispose();
		DisplayStatusManager.getDisplayStatusManager().remove(fileName);
		// Runs last because save and updatePreferences still need the fields that cleanup clears.
		cleanup();
		// don't exit - only want the screen to go away
	}

	private void setDisplayPreferences()
	{
		try
		{
			// Each set bit hides a toolbar: 1 for file, 0x40 for help, 0x80 for meta. For example,
			// a stored 65 (0x41) hides the file and help toolbars. The meta bit is ignored when
			// there is no meta toolbar, and any failure is only logged.
			Integer showBars = (Integer) preferences.getProperty("TOOLBARS");
			if (showBars != null)
			{
				// each set bit marks a hidden toolbar
				int toolbarBits = showBars.intValue();
				if ((toolbarBits & 1) != 0)
					hideToolbar(fileToolbar, fileToolbarToggle);
				if ((toolbarBits & 0x80) != 0 && metaToolbarToggle != null)
					hideToolbar(metaToolbar, metaToolbarToggle);
				if ((toolbarBits & 0x40) != 0)
					hideToolbar(helpToolbar, helpToolbarToggle);
			}
		}
		catch (Throwable e)
		{
			debug.stackTrace("Unable to update UI display preferences", e, 1);
		}
	}

	private void updatePreferences()
	{
		int 
			theBits = 0,
			loc;
		// This is the inverse of setDisplayPreferences: an unchecked toggle sets its bit, so only
		// the file toolbar hidden stores 1.
		if (!fileToolbarToggle.isSelected())
			theBits |= 1;
		if (metaToolbarToggle != null && !metaToolbarToggle.isSelected())
			theBits |= 0x80;
		if (!helpToolbarToggle.isSelected())
			theBits |= 0x40;
		preferences.setProperty("TOOLBARS", new Integer(theBits));
		// Stores the on-screen location and current size as the new window rectangle.
		preferences.setRectangle(new Rectangle(getLocationOnScreen(), getSize()));	// remember window size & pos
		if (isFtData)
		{
			preferences.setProperty("HideMeta", new Boolean(hideMeta));
			// Divider positions are stored only while metadata is shown; otherwise the collapsed 0
			// would overwrite the user's last real position.
			if (!hideMeta)
			{
				loc = splitPane1.getDividerLocation();
				preferences.setProperty("SplitVerticalLocation", new Integer(loc));
			}
		}
		// splitPane2 is also skipped while hidden, keeping its saved position for the next
		// session.
		if (isVPData && !hideMeta)
		{
			loc = splitPane2.getDividerLocation();
			preferences.setProperty("SplitHorizontalLocation", new Integer(loc));
		}
		preferences.save();	// update the property file
	}

	protected void performAction(String action, Object origin)
	{
		// Dispatches on the command string; unknown commands fall through and do nothing.
		if (action.startsWith("File."))
		{
			if (action.equals("File.Save"))
				save();
			else if (action.equals("File.Revert"))
				revert();
			else if (action.equals("File.Exit"))
				exitApplication();
		}
		else if (action.startsWith("Edit."))
		{
			if (action.equals("Edit.Cut"))
				cut();
			else if (action.equals("Edit.Copy"))
				copy();
			else if (action.equals("Edit.Paste"))
				paste();
			else if (action.equals("Edit.Delete"))
				delete();
			else if (action.equals("Edit.Insert"))
				insert();
			else if (action.equals("Edit.Check"))
				check();
			else if (action.equals("Edit.Uncheck"))
				uncheck();
			else if (action.equals("Edit.Hide"))
				hideOrShow();
		}
		else if (action.equals("Prefs.TestObjDesc"))
		{
			editTestObjectDescription();
		}
		else if (action.equals("Meta"))
		{
			// The toolbar button also sends "Meta", so the menu check box is synced to hideMeta
			// here. metaToggle exists for every kind that can produce this command.
			hideMeta = !hideMeta;
			metaToggle.setState(hideMeta);	// in case entered from the toolbar
			setSplitterLoc(splitPane1, "SplitVerticalLocation", .25, hideMeta);
		}
		else if (action.startsWith("Help."))
		{
			if (action.equals("Help.Help"))
				help();
			else if (action.equals("Help.About"))
				helpAbout();
		}
		else if (action.startsWith("Toolbars."))
		{
			// Toolbars commands come only from check-box menu items, whose state gives the new
			// visibility.
			boolean v = ((JCheckBoxMenuItem) origin).getState();
			if (action.equals("Toolbars.File"))
				fileToolbar.setVisible(v);
			else if (action.equals("Toolbars.Meta"))
				metaToolbar.setVisible(v);
			else if (action.equals("Toolbars.Help"))
				helpToolbar.setVisible(v);
		}
	}

	/**
	 * Save the current contents to the data file.
	 */
	private void save()
	{
		// Name resolved before storing, so VP data is written under its own file name.
		String theName = getFileName();
		if (isVPData)
		{
			// Order matters: internal dialogs are closed and metadata is pulled back with getData
			// before storing, and the tree is rebuilt from the stored object afterwards.
			tree.closeClosableInternalDialogs();
			metaSheet.getData();
			FtVerificationPointData.store(theName, (FtVerificationPointData) vpData);
			tree.refresh(((FtVerificationPointData) vpData).getTestObjectData());
		}
		else
		{
			if (isTestData)
				metaSheet.getData();
			else	// NonVPData case
				vpData = valueObject.updateObject();
			
			XmlPersist persist = new XmlPersist();
			persist.persistOut(vpData, theName, null);
		}
		// Marking the bit clean lets changeToClean disable save and revert.
		dirtyBit.makeClean();
	}

	/**
	 * Reload the data from its file and refresh the display.
	 */
	private void revert()
	{
		// Every kind is reloaded through FtVerificationPointData.load, then the display for the
		// window's kind is refreshed.
		vpData = FtVerificationPointData.load(getFileName());
		if (isVPData)
		{
			tree.refresh(((FtVerificationPointData) vpData).getTestObjectData());
		}
		else if (isTestData)
		{
			metaSheet.setData((TestData) vpData);
			// Replacing the right component can move the divider, so its position is saved and
			// restored around the swap.
			int pos = splitPane1.getDividerLocation();
			splitPane1.setRightComponent(metaSheet.getDataPropertyComponent());
			splitPane1.setDividerLocation(pos);
		}
		else	// NonVPData case
		{
			valueObject = new ValueObject(vpData);
			Component editorComponent = valueObject.getValueDisplay("Data", this, null, isEditable, dirtyBit);
			// Relies on the ValueObject editor being panel1's only child.
			panel1.remove(0);
			panel1.add("Center", editorComponent);
			panel1.validate();
		}
		dirtyBit.makeClean();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void cut()
	{
		// metaSheet is null for plain data, so this and the other edit delegates below do nothing
		// there.
		if (metaSheet != null)
			metaSheet.cut();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void copy()
	{
		if (metaSheet != null)
			metaSheet.copy();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void paste()
	{
		if (metaSheet != null)
			metaSheet.paste();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void delete()
	{
		if (metaSheet != null)
			metaSheet.delete();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void insert()
	{
		if (metaSheet != null)
			metaSheet.insert();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void check()
	{
		if (metaSheet != null)
			metaSheet.check();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void uncheck()
	{
		if (metaSheet != null)
			metaSheet.uncheck();
	}

	/**
	 * Delegate to MetadataSheet.
	 */
	private void hideOrShow()
	{
		if (metaSheet != null)
			metaSheet.hideOrShow();
	}

	private void help()
	{
		try
		{
			// A failure to show help is only logged as a warning.
			UiUtil.showHelp("VPEditor.htm");
		}
		catch (Exception e)
		{
			debug.warning(e.toString());
		}
	}

	private void helpAbout()
	{
		String tt = Message.fmt("vp.editor.ui.help.about.title");
		JOptionPane.showMessageDialog(
			this,
			Message.fmt("vp.editor.ui.help.about", "BETA"),
			tt,
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Delegate to TestObjectTree
	 */
	protected void updateDescription(String eventProps, boolean checkedState)
	{
		// Only valid for VP data; tree is null for every other kind.
		tree.updateDescription(eventProps, checkedState);
	}

	/**
	 * DirtyBitListeners call this when the dirty bit goes from false to true.
	 */
	public void changeToDirty()
	{
		// The menu item and toolbar button are switched together so both always agree.
		saveMenuItem.setEnabled(true);
		saveToolbarButton.setEnabled(true);
		revertMenuItem.setEnabled(true);
		revertToolbarButton.setEnabled(true);
	}

	/**
	 * DirtyBitListeners call this when the dirty bit goes from true to false.
	 */
	public void changeToClean()
	{
		saveMenuItem.setEnabled(false);
		saveToolbarButton.setEnabled(false);
		revertMenuItem.setEnabled(false);
		revertToolbarButton.setEnabled(false);
	}

	// Creation of menu and toolbars.
	// The order is File, Edit, Preferences, Help

	private JMenuBar createMenuBar()
	{
		// Save and revert start disabled and are enabled by the first change to dirty.
		JMenu file = createMenu("ui.menubar.file");
		saveMenuItem = addMenuItem(file, "file_save_16", "ui.menubar.save", "File.Save", false);	// starts out disabled
		revertMenuItem = addMenuItem(file, "revert_16", "ui.menubar.revert", "File.Revert", false);
		file.addSeparator();
		addMenuItem(file, null, "ui.menubar.exit", "File.Exit", true);

		edit = createMenu("ui.menubar.edit");
		// Cut, paste, delete, check and uncheck follow isEditable, while copy is always enabled.
		editCutMenuItem = addMenuItem(edit, "cut_16", "ui.menubar.cut", "Edit.Cut", isEditable);
		editCopyMenuItem = addMenuItem(edit, "copy_16", "ui.menubar.copy", "Edit.Copy", true);
		editPasteMenuItem = addMenuItem(edit, "paste_16", "ui.menubar.paste", "Edit.Paste", isEditable);
		editDeleteMenuItem = addMenuItem(edit, "delete_16", "ui.menubar.delete", "Edit.Delete", isEditable);
		editInsertMenuItem = addMenuItem(edit, "insert_data_16", "ui.menubar.insert", "Edit.Insert", false);	// initially disabled
		edit.addSeparator();
		editCheckMenuItem = addMenuItem(edit, "check_16", "vp.ui.menubar.check", "Edit.Check", isEditable);
		editUncheckMenuItem = addMenuItem(edit, "uncheck_16", "vp.ui.menubar.uncheck", "Edit.Uncheck", isEditable);
		editHideMenuItem = addMenuItem(edit, null, "vp.ui.menubar.hide", "Edit.Hide", false);

		JMenu prefs = createMenu("map.ui.menubar.preferences");
		JMenu toolbarsMenu = createMenu("map.ui.menubar.toolbars");
		// Toggles start checked; setDisplayPreferences may then hide toolbars according to the
		// saved bits.
		fileToolbarToggle = addCheckedMenuItem(toolbarsMenu, "map.ui.menubar.toolbars.file", "Toolbars.File", true);
		if (isFtData)
			metaToolbarToggle =
				addCheckedMenuItem(
					toolbarsMenu,
					"ui.menubar.toolbars.meta",
					"Toolbars.Meta",
					true);
		helpToolbarToggle = addCheckedMenuItem(toolbarsMenu, "map.ui.menubar.toolbars.help", "Toolbars.Help", true);
		prefs.add(toolbarsMenu);
		prefs.addSeparator();
		if (isVPData)
			addMenuItem(prefs, "test_object_w_subobjects_16", "map.ui.menubar.test_object_description", "Prefs.TestObjDesc", true);
		// The check box starts at hideMeta, so checked means the metadata is hidden; the label
		// depends on the data kind.
		if (isVPData)
			metaToggle = addCheckedMenuItem(prefs, "ui.menubar.metadata.testobject", "Meta", hideMeta);
		else if (isTestData)
			metaToggle = addCheckedMenuItem(prefs, "ui.menubar.metadata.metadata", "Meta", hideMeta);

		JMenu help = createMenu("map.ui.menubar.help");
		addMenuItem(help, null, "vp.editor.ui.menubar.help", "Help.Help", true);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(prefs);
		menuBar.add(help);
		return menuBar;
	}

	/**
	 * Create a toolbar: 1 file, 16 test object description, 64 help, 128 metadata toggle.
	 */
	private JToolBar createToolBar(int type)
	{
		// The type codes match the preference bits 1, 0x40 and 0x80. Type 16 builds the
		// description button, and any unknown type returns an empty toolbar.
		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentY(0.222222F);
		toolbar.setAlignmentX(0.222222F);
		toolbar.setFloatable(true);
		JButton button;
		switch (type)
		{
			case 1 :
				saveToolbarButton = getToolbarButton("file_save_16", Message.fmt("ui.save"), "File.Save", false);
				toolbar.add(saveToolbarButton);
				revertToolbarButton = getToolbarButton("revert_16", Message.fmt("ui.revert"), "File.Revert", false);
				toolbar.add(revertToolbarButton);
				break;
			case 16 :
				button = getToolbarButton("test_object_w_subobjects_16", Message.fmt("map.ui.menubar.test_object_description"), "Prefs.TestObjDesc", true);
				toolbar.add(button);
				break;
			case 64 :
				button = getToolbarButton("help_16", Message.fmt("map.ui.help"), "Help.Help", true);
				toolbar.add(button);
				break;
			case 128 :
				// For plain data no button is made and the toolbar stays empty.
				if (isVPData)
					metaButton = getToolbarButton("toggle_window_16", Message.fmt("ui.metadata.testobject"), "Meta", true);
				else if (isTestData)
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
	 * Does nothing before createMenuBar has created the edit menu.
	 */
	public void setEditMenuEnabled(boolean tf) {
		if (edit != null) edit.setEnabled(tf);
	}


	/**
	 * The window shows baseline data: it is opened on verification point baselines.
	 */
	boolean isBaseline = true;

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

	public MetadataSheet getMetadataSheet()
	{
		// Returns null for plain data, or once cleanup has run.
		return metaSheet;
	}

	class LocalActionListener implements ActionListener
	{
		/**
		 * Disabled buttons are ignored. Sources that are not buttons send an empty command, which
		 * performAction does not match.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object src = event.getSource();
			String command = "";
			boolean isEnabled = true;
			if (src instanceof AbstractButton)
			{
				AbstractButton b = (AbstractButton) src;
				command = b.getActionCommand();
				isEnabled = b.isEnabled();
			}
			if (isEnabled)
				performAction(command, src);
		}
	}

	/**
	 * A static class holding an explicit window reference; it only reacts to closing events from
	 * that window.
	 */
	static class WindowListener extends WindowAdapter
	{
		private final VerificationPointDataWindow window;

		WindowListener(VerificationPointDataWindow w_)
		{
			window = w_;
		}
		
		public void windowClosing(WindowEvent e)
		{
			if (e.getSource() == window)
				window.exitApplication();
		}
	}

}
