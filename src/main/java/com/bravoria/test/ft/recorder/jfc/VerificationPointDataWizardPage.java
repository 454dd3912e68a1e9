/*
 * Builds, shows and stores the baseline for a properties or data verification point, for the
 * object the user picked on earlier wizard pages. createControl must run first, because it creates
 * the preferences, the dirty bit, the sheets and the split panes that everything later uses.
 * aboutToDisplay reads the previous page to choose between a properties VP and a data VP. In full
 * mode it builds an FtVerificationPointData tree of TestObjectProperties nodes and shows it in a
 * TestObjectTree. In single-object mode it builds one TestData and shows it in the metadata sheet.
 * insertAction may insert a performTest command at the anchor found while the data was built. It
 * then calls save, which writes the metadata, the baseline and the splitter preference, and
 * MyPanel places the splitters on the first paint after each display.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.recorder.ActionRecorderInfo;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.jfc.MetadataSheet;
import com.bravoria.test.ft.ui.jfc.PropertySheet;
import com.bravoria.test.ft.ui.jfc.RegisteredDialog;
import com.bravoria.test.ft.ui.jfc.TestObjectTree;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestObjectProperties;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The fields are filled in createControl and aboutToDisplay and then read by insertAction and
 * save, so those steps must run in that order on one instance.
 */
public class VerificationPointDataWizardPage extends WizardPage implements ISelectObjectWizardPage {

	// The name of the page
	public static final String PAGE_NAME = "VerificationPointDataWizardPage";
    // The name used to save user interface info.
    private static final String PREFNAME = "VerificationPointDataWizard";
    /**
     * Name under which getTestData and setData file non-standard property snapshots; the same
     * string is used as the TestData type and as the setData key.
     */
    private static final String PROPERTIES = "properties";
    private static final String STANDARD = "standardProperties";
    private static final String TESTOBJECTDESCRIPTION = "TestObjectDescription";
    /**
     * Default format handed to TestObjectTree, and stored in the preferences under
     * TESTOBJECTDESCRIPTION whenever that key is absent.
     */
    protected static final String DEFAULT_TESTOBJECTDESCRIPTION = "^%map:state%: ^%map:domain%: %map:role%^: %map:name%^: %map:.class%";
	// The user preference name for the location of the splitter
	protected static final String SPLITLOC = "SplitLocation";
    
	/**
	 * Used only to log help failures in performHelp.
	 */
	static private final FtDebug debug = new FtDebug("toolbar");
    
	// The wizard that we are currently working for
	ISelectObjectWizard selectObjectWizard = null;
	// The record toolbar this page works for
	IRecordToolbar recordToolbar = null;
	// If true, the command is added to the script.
	boolean addCommandToScript = true;
	// If true, then we record a single test object (only meta data) vp
	boolean singleTestObjectRecording = false;
	// Helper class to access user preferences in a file
	WindowUIPreferences preferences = null;
	// Our content pane
	MyPanel contentPane = new MyPanel(this);
	JPanel panel1 = new JPanel();
	// this is the horizontal split pane (left/right)
	JSplitPane splitPane1 = new JSplitPane();
	// this is the vertical split pane to divide it in half
	JSplitPane splitPane2 = new JSplitPane();
	// The property sheet
	PropertySheet propSheet = null;
	/**
	 * Sheet for the administrative tab; like propSheet it stays null in single-object mode.
	 */
	PropertySheet adminSheet = null;
	// The meta data sheet
	MetadataSheet metaSheet = null;
	// a variable to hold reference to the updated baseline data
	FtVerificationPointData vp = null;
	// A different data structure when we are recording a single object
	TestData testData = null;
	// Anchor script command
	MethodSpecification anchor = null;
	// The tree object
	TestObjectTree tree = null;
	// The dirty bit is used to notice if the user changed any values
	// in the UI, therefore is dirty and we need to save data
	DirtyBit dirtyBit;

	/**
	 * Constructor
	 * <p>
	 * Adds the command to the script and records the full object hierarchy.
	 * <p>
	 * @param recordToolbar
	 */
	public VerificationPointDataWizardPage(IRecordToolbar recordToolbar) {
		// Defaults to inserting a performTest command and recording the full object hierarchy, not
		// a single-object VP.
		this(recordToolbar, true, false);
	}
	/**
	 * Constructor
	 * <p>
	 * Note that this page knows nothing about a script.  It is only displaying data and
	 * allowing the user to select it for verification.
	 * <p>
	 * @param recordToolbar
	 * @param addCommandToScript if true, then add the command to the script also
	 * @param singleTestObjectRecording if true, then we are recording only a simple vp of
	 * a single object, whose test data is saved off as baseline data.
	 */
	public VerificationPointDataWizardPage(IRecordToolbar recordToolbar,
			boolean addCommandToScript, boolean singleTestObjectRecording) {
		// The constructor only stores the two flags and the page text; no Swing components are
		// configured until createControl.
		super(PAGE_NAME);
		this.recordToolbar = recordToolbar;
		this.addCommandToScript = addCommandToScript;
		this.singleTestObjectRecording = singleTestObjectRecording;
		setTitle(Message.fmt("verificationpointdatawizardpage.page_title"));
		setDescription(Message.fmt("verificationpointdatawizardpage.page_description"));
	}
	/**
	 * Populate the page with all of our children
	 * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage#createControl(java.awt.Container)
	 */
	public Container createControl(Container wizardFrame) {

		// The windowui preference is a save file we use to store the setting
		// of our splitters the way the user left them
		preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
		// If the UI prefs is not intialized, then set up defaults for selecting a test object
		if (preferences.getProperty(TESTOBJECTDESCRIPTION) == null) {
			// Defaults are seeded only when the description key is missing from the saved
			// preferences, so a user's stored values are never overwritten here.
			preferences.setProperty(TESTOBJECTDESCRIPTION,
					DEFAULT_TESTOBJECTDESCRIPTION);
			// Must be an Integer, because setSplitterLoc casts the stored SPLITLOC value to
			// Integer and uses it as a pixel position.
			preferences.setProperty(SPLITLOC, new Integer(200));
		}

        // We are working with small components here, so tell the UI of that fact
		Dimension dim = new Dimension(300, 300);

		// The sheets set this bit when the user changes a value
		dirtyBit = new DirtyBit();
		// create the different controls that we are going to display
		if (! singleTestObjectRecording) {
			// The property sheets exist only in full mode; single-object mode skips them, and with
			// them the tabbed pane and the tree.
			propSheet = new PropertySheet(false, dirtyBit);
			adminSheet = new PropertySheet(false, dirtyBit);
		}

		// The metadata sheet is always created, because insertAction, save and
		// closeClosableInternalDialogs use it in both modes.
		metaSheet = new MetadataSheet(null, true, dirtyBit);

		// The split pane is the only child and fills the page vertically.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		// Start adding all the components to the form
		contentPane.add(splitPane1);

		// Configure the left/right ratio
		splitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// The 300 by 300 preferred size keeps the page small; the real divider positions are set
		// later from preferences on the first paint.
		splitPane1.setPreferredSize(dim);
		splitPane1.setContinuousLayout(true);
		// The arrows let the user collapse either side of the horizontal split with one click.
		splitPane1.setOneTouchExpandable(true);
		splitPane1.setDividerSize(10);
		if (! singleTestObjectRecording) {
			// In full mode the left side is the vertical split, with the tree on top and the tabs
			// below; the right side is not set here, and splitPane1 is handed to the tree in
			// aboutToDisplay.
			splitPane1.setLeftComponent(splitPane2);
		} else {
			// For single object recording, we use the whole left hand
			// panel for just meta data
			splitPane1.setLeftComponent(metaSheet);
		}

		// Up/down divider
		if (! singleTestObjectRecording) {
			// The sheets go into a tab control on the bottom
			JTabbedPane tabbedPane = new JTabbedPane();
            // The recognition, administrative and meta data tabs
			tabbedPane.addTab(Message.fmt("om.ui.mto.recognition.tab"), propSheet);
			// Selecting index 0 right after the first addTab makes the recognition tab the one
			// shown first.
			tabbedPane.setSelectedIndex(0);
			tabbedPane.addTab(Message.fmt("om.ui.mto.administrative.tab"), adminSheet);
			tabbedPane.addTab(Message.fmt("vp.ui.meta.tab"), metaSheet);
			// Configure the top/bottom ratio
			splitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane2.setContinuousLayout(true);
			splitPane2.setOneTouchExpandable(false);
			// Only the bottom is filled here; aboutToDisplay puts the tree on top, because the
			// tree needs VP data that exists only after the earlier pages.
			splitPane2.setBottomComponent(tabbedPane);
			splitPane2.setDividerSize(6);

		}

		// The returned panel is the page's whole control, and its paint override positions the
		// splitters.
		return contentPane;
	}
	    
	    public void performHelp() {
	        try {
	            // Any failure to show help is only logged as a warning, so the wizard stays open.
	            UiUtil.showHelp("VerificationPointDataTabDB.htm");
	        } catch (Exception exc) {
	            debug.warning(exc.toString());
	        }
	    }


	/**
	 * Set the location of the splitter from the stored preference.
	 * @param where	proportional location used when no preference is stored
	 */
	private void setSplitterLoc(JSplitPane sp, String prefName, double where) {
		// A stored preference is a pixel offset; without one the double argument is a fraction of
		// the pane's size, so 0.4 on a 500-pixel-wide pane puts the divider near pixel 200.
		Object location = preferences.getProperty(prefName);
		if (location != null) {
			// Only Integer values are expected here, since createControl and updatePreferences
			// store SPLITLOC as an Integer.
			Integer w = (Integer) location;
			sp.setDividerLocation(w.intValue());
		} else {
			sp.setDividerLocation(where);
		}

		// Validate and repaint so the new divider position is laid out at once, not on the next
		// resize.
		sp.validate();
		sp.repaint();
	}
	private void setSplitterLoc(JSplitPane sp, double where) {
		// The fractional form uses the pane's current size, which is why MyPanel calls these only
		// after the panel has been painted.
		sp.setDividerLocation(where);
		sp.validate();
		sp.repaint();
	}

	/**
	 * What an image verification point shows when its image file cannot be read: a blank white
	 * image of the size the image display gives it.
	 */
	public static java.awt.image.BufferedImage getFinalImageS() {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(350, 550, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 350, 550);
		g.dispose();
		return image;
	}

	public IRecordToolbar getRecordToolbar() {
		return recordToolbar;
	}

	/**
	 * A preference of this page, or the default when it has not been stored.
	 */
	public Object getPreference(String name, Object defaultValue) {
		if (preferences == null)
			preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
		Object value = preferences.getProperty(name);
		return value != null ? value : defaultValue;
	}

	public void setPreference(String name, Object value) {
		if (preferences == null)
			preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
		preferences.setProperty(name, value);
	}

	public ISelectObjectWizard getSelectObjectWizard() {
		// The wizard is dereferenced without null checks throughout this page, so it must be set
		// before aboutToDisplay or insertAction run.
		return selectObjectWizard;
	}

	public void setSelectObjectWizard(ISelectObjectWizard wizard) {
		selectObjectWizard = wizard;
	}

	/**
	 * At the time of displaying, we must populate the form and the tree
	 * based on the results of the user selecting fields in the properties
	 * vp dialog.
	 * <p>
	 * This is therefore our chance to update all the data fields with what
	 * the user selected.  We also, create the tree widget.
	 */
	public void aboutToDisplay() {

		// This is a properties vp (it could also be a data vp)
		if (isPropertyVP()) {
			// The same branch test is repeated in insertAction and save, so all three pick the
			// same wizard for a given previous-page selection.
			PropertyVP wizard = getSelectObjectWizard().getPropertyVP();
			if (! singleTestObjectRecording)
				vp = createVPData(wizard);
			else 
				testData = createVPTestData(wizard);
		} else { // Data VP
			DataVP wizard = getSelectObjectWizard().getDataVP();
			// Single-object mode fills only testData and leaves vp alone; full mode fills only vp
			// and anchor.
			if (! singleTestObjectRecording)
				vp = createVPData(wizard);
			else 
				testData = createVPTestData(wizard);
		}

		if (! singleTestObjectRecording) {
			// Create the tree widget which will show the various object hierarchies
			String format = (String) preferences.getProperty(TESTOBJECTDESCRIPTION);
			if (format == null) {
				format = DEFAULT_TESTOBJECTDESCRIPTION;
				preferences.setProperty(TESTOBJECTDESCRIPTION, format);
			}
			// The tree is built from the top node of the parent chain made by
			// createBaselineProperties or createBaselineData, and it is wired to the sheets, the
			// split pane and the shared dirty bit.
			tree =
				new TestObjectTree(
					vp.getTestObjectData(),
					propSheet,
					adminSheet,
					metaSheet,
					splitPane1,
					dirtyBit,
					true,
					format);

			// The tree (upper left component) goes on the top of the splitpane2
			splitPane2.setTopComponent(tree);
		} else {
			// When recording a single object, the meta data sheet shows the
			// test data and its data component goes on the right hand side.
			metaSheet.setData(testData);
			// With no tree and no tabs, the metadata sheet fills the left side and its data
			// component fills the right.
			splitPane1.setRightComponent(metaSheet.getDataPropertyComponent());
		}
		// Clearing the flag makes MyPanel place the splitters again on the next paint, so they are
		// set on every display and not just the first.
		contentPane.spSizeAdjusted = false;
		// Allow the user to press the Finish button
		setPageComplete(true);
	}

	private ImageIcon loadIcon(String name) {
		try {
			return UiUtil.createImageIcon(name);
		} catch (Throwable t) {
			return new ImageIcon();
		}
	}

	/**
	 * Called when the user presses the finish/next button
	 */

	public boolean insertAction() {
		// Check for all data and meta data items masked
		// If they are all masked, then we won't do any compares
		if ((metaSheet != null) && metaSheet.isVpAllMasked()) {
			// When every data and metadata item is masked, the VP would compare nothing, so the
			// user is asked to confirm.
			Object[] messages = {Message.fmt("recorder.vpwizard.finish.allmasked"), Message.fmt("recorder.vpwizard.finish.allmasked.2") };  
			int status = JOptionPane.showConfirmDialog(contentPane, messages, "Warning", 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only an explicit No keeps the user on the page; Yes, and closing the dialog
			// (CLOSED_OPTION), both carry on with the insert.
			if (status ==  JOptionPane.NO_OPTION) return false; // Return to the dialog
		}

		// The VP name comes from the same wizard that aboutToDisplay used to build the data, so
		// the command and the stored file share one name.
		String name;
		if (isPropertyVP())
			name = getSelectObjectWizard().getPropertyVP().getVPName();
		else
			name = getSelectObjectWizard().getDataVP().getVPName();

		// The anchor was computed in createVPData and is null whenever addCommandToScript is false
		// or getAnchor failed.
		if (addCommandToScript) {
			// add command to the recorded script
			// Create the performTest command for the verification point
			MethodSpecification ms =
				MethodSpecification.performTest(name, vp, anchor);

			// Insert the new action into the recorded script.
			recordToolbar.insertAction(
					ms,
					getSelectObjectWizard().getTestObjectManager());
		}
		// If the user changes things on this tab, they will always be saved when 
		// they choose the finish button.
		save();

		return true;
	}

	private MethodSpecification getAnchor(CachedTestObject testObject) {
		// Returns null without touching the recorder when no command is wanted, no object was
		// chosen, or a recording session is already active, so it never starts a nested session.
		if (!addCommandToScript
				|| testObject == null
				|| ActionRecorderInfo.isRecording())
			return null;

		// We must use a Spy mapped object to locate our command anchors
		TestObjectManager manager = getSelectObjectWizard().getTestObjectManager();
		try {
			// The anchor lookup runs inside a recording session bound to the spy map's
			// transaction, so the objects it returns are spy mapped objects.
			ActionRecorderInfo.startRecording(
				manager.getSpyMapTransactionId(),
				manager.getSpyMap());
			// The anchor is fetched by invoking getScriptCommandAnchor on the object itself
			// through ObjectManager.findObjectAndInvoke, using that method signature.
			MethodSpecification ancestorSpec =
				(MethodSpecification) ObjectManager.findObjectAndInvoke(
						testObject.getTestObject(),
						"getScriptCommandAnchor",
						"()Lcom.bravoria.test.ft.sys.MethodSpecification;",
						null);

			// need to make sure all the spy objects in the ancestor chain get
			// updated to use the Ft objects in the recorded map.
			MethodSpecification spec = ancestorSpec;
			// Walks the anchor chain for as long as each spec has type 3, and swaps each spy
			// object for its merged mapped object so the inserted command refers to the recorded
			// map.
			while (spec != null
				&& spec.getSpecificationType() == MethodSpecification.TYPE_PROXY_OBJECT) {
				spec.updateMappedTestObject(
					manager.getMergedMappedObject(
							(SpyMappedTestObject) spec.getObject(),
						recordToolbar));
				spec = spec.getAnchor();
			}
			// The session is stopped on both the normal path and the exception path; any failure
			// yields a null anchor, not an error.
			ActionRecorderInfo.stopRecording();
			return ancestorSpec;
		} catch (Exception e) {
			ActionRecorderInfo.stopRecording();
			return null;
		}
	}


	/**
	 * Create a test data blob for the property snapshot of the object the user
	 * selected on the previous page.
	 * @param wizard
	 * @return the test data, named after the vp
	 */
	private TestData createVPTestData(PropertyVP wizard) {
		// The flag chooses the property set and the type label that getTestData stores on the snapshot.
		boolean standard = wizard.getStandardProperties();
		
		// The user selected object must be stored in the wizard
		CachedTestObject testObject = getSelectObjectWizard().getSelectedObject();

		TestObjectManager testObjectManager =
			getSelectObjectWizard().getTestObjectManager();

		Hashtable t = standard ? testObject.getStandardProperties()
				: getSelectObjectWizard().getSelectedObjectProperties();
		if (t == null && !standard) {
			t = testObject.getProperties();
		}
		TestData td = getTestData(t, standard);
		if (td != null) {
			// A null snapshot is returned as is, unnamed.
			td.setName(wizard.getVPName());
		}
		return td;
	}

	/**
	 * Create a test data blob for the object the user selected on the previous
	 * page.
	 * <p>
	 * This case is used when recording a single object (a vp about one
	 * object's meta data)
	 * @param wizard
	 * @return the test data of the chosen type, or null
	 */
	private TestData createVPTestData(DataVP wizard) {
		// The user selected object must be stored in the wizard
		CachedTestObject testObject = wizard.getSelectedObject();

		// The data choice names which kind of test data to ask the object for, and the same string
		// becomes the data's type.
		String dataType = wizard.getDataChoice();
		// The result can be null; then nothing is filled in and null is returned to
		// aboutToDisplay.
		TestData td = (TestData) testObject.getTestData(dataType);
		if (td != null) {
			td.setDescription(wizard.getDataValue());
			td.setType(dataType);
			td.setName(wizard.getVPName());
		}
		return td;
	}

	/**
	 * Create a VP Data blob from the criteria the user specified in the
	 * PropertyVP Dialog, like what children do you want included, and
	 * do you want all the recognition properties.
	 * 
	 * This information is created in the FtVerificationPointData format,
	 * which is stored as baseline data when the user presses the Finish button.
	 *
	 * How this works:
	 * 1) Find the test object we are working with.
	 * 2) If the command is added to the script, find the anchor that
	 * identifies where in the script the new command goes.
	 * 3) Find the mapped object structure for that test object and fill in 
	 * the baseline properties.
	 *
	 * @param wizard
	 */
	private FtVerificationPointData createVPData(
		PropertyVP wizard) {

		// This is a list of children that the user selected, and it is an integer
		int[] childrenChoice = { 0, 1, 1000 };
		// Maps the wizard's child level to a depth: index 0 gives 0 (object only), 1 gives 1
		// (direct children) and 2 gives 1000 (effectively every descendant); any other index
		// throws ArrayIndexOutOfBoundsException.
		int children =
			(childrenChoice)[wizard.getChildrenLevel()];
		// true means use the standard properties, else use the
		// selected object properties
		boolean standard = wizard.getStandardProperties();
		// The user selected object must be stored in the wizard
		CachedTestObject testObject = getSelectObjectWizard().getSelectedObject();

		// If we want to show a command anchor point in the script, then
		// get some info on this test object for inserting the command in
		// the script.
		anchor = (addCommandToScript ? getAnchor(testObject) : null);


		TestObjectManager testObjectManager =
			getSelectObjectWizard().getTestObjectManager();

		// The mapped object is requested to the chosen child depth, and the map is merged only
		// when one was found.
		IMappedTestObject mappedTestObject =
			testObjectManager.getMappedObject(testObject.getTestObject(), children, false);
		// Be sure we have a mapped object, set up for this object
		if (mappedTestObject != null) {
			testObjectManager.mergeMap(recordToolbar);
		}
		// Place the values in the test object with relationship to the new
		// data structures
		return createBaselineProperties(
			wizard.getVPName(),
			testObject,
			children,
			standard);
	}

	/**
	 * The data VP variant records only the chosen object and its parent chain, never its children.
	 */
	private FtVerificationPointData createVPData(
		DataVP wizard) {
		// The user selected object must be stored in the wizard
		CachedTestObject testObject = wizard.getSelectedObject();
		// We must anchor our command to the test object somehow
		anchor = (addCommandToScript ? getAnchor(testObject) : null);

		String dataType = wizard.getDataChoice();
		// A null result is not checked further; it is passed on to createBaselineData and stored
		// as the node's data.
		ITestData td = testObject.getTestData(dataType);
		if (td != null) {
			td.setDescription(wizard.getDataValue());
			td.setType(dataType);
			td.setName(wizard.getVPName());
		}

		// Look for a mapped ojbect that we will merge with the spy.map
		// to find any new not previously identified objects
		TestObjectManager testObjectManager =
			getSelectObjectWizard().getTestObjectManager();

		// A mapped object is only looked up so the spy map can be merged, which lets newly seen
		// objects be found before the baseline is built.
		IMappedTestObject mto = testObjectManager.getMappedObject(testObject.getTestObject());
		if (mto != null) {
			testObjectManager.mergeMap(recordToolbar);
		}

		return createBaselineData(wizard.getVPName(), td, dataType, testObject);
	}


	/**
	 * @param name
	 * @param testObject
	 * @param children
	 * @param standard -- true, if we use the standard properties, else the
	 * properties selected in the wizard (or all properties of the object)
	 * <p>
	 * This method actually creates the properties of the FtVPDataBaseline class that we
	 * put into a FtVerificationPoint baseline data portion.
	 */
	private FtVerificationPointData createBaselineProperties(
		String name,
		CachedTestObject testObject,
		int children,
		boolean standard) {
		// Create a Ft VP class with the standard name
		IScriptDefinition scriptDef = recordToolbar.getScriptDefinition();
		// The baseline file name is derived from the script name and the VP name with no package,
		// and save later stores vp under this name.
		FtVerificationPointData baselineData =
			new FtVerificationPointData(
				FtVerificationPoint.getVPBaselineFileName(
					null,
					scriptDef.getScriptName(),
					name));

		// Find the mapped test object
		TestObjectManager testObjectManager =
			getSelectObjectWizard().getTestObjectManager();
		IMappedTestObject mappedTestObject =
			testObjectManager.getMergedMappedObject(testObject, recordToolbar, false);
		// The node for the chosen object carries its script command flags, while the parent nodes
		// built below get null flags.
		TestObjectProperties prop =
			new TestObjectProperties(
				mappedTestObject,
				testObject.getScriptCommandFlags(),
				scriptDef);
		// Add the properties to that last node/child of the Ft VP class
		if (standard) {
			prop.setData(
				getTestData(testObject.getStandardProperties(), true),
				STANDARD);
		} else {
			// Uses the properties the user picked in the wizard, or all of the object's properties
			// when none were passed on.
			Hashtable t = getSelectObjectWizard().getSelectedObjectProperties();
			if (t == null) {
				t = testObject.getProperties();
			}
				prop.setData(
				getTestData(
					t,
					false),
				PROPERTIES);
		}
		// The target node starts unmasked so it is compared by default.
		prop.setMasked(false);

		// Before we add children, we need to create the object hierarchy parents
		// up to this point
		TestObjectProperties topProperty = prop;
		
		// Builds a single path from the map root down to the target: each mapped parent is wrapped
		// in a new node whose only child is the previous top, so for app > frame > button the
		// result is app node > frame node > button node.
		IMappedTestObject mappedParent = testObjectManager.getMergedMappedObject(testObject, recordToolbar, false).getParent();
		while (mappedParent != null) {
			TestObjectProperties newProperty =
				new TestObjectProperties(
					mappedParent,
					null,
					scriptDef);
			newProperty.addChild(topProperty);
			topProperty = newProperty;
			mappedParent = mappedParent.getParent();
		}
		// The stored root is the top of that chain, not the selected object; children are added
		// under prop, which sits deepest in it.
		baselineData.setTestObjectData(topProperty);

		// If we have any children, then add those as well
		if (children != 0) {
			// One level is used up by the call itself: children 1 passes depth 0, which adds
			// direct children and stops, while 1000 allows 999 further levels.
			addChildrenWithProperties(
				children -1,
				testObject,
				prop,
				testObject,
				scriptDef,
				standard);
		}

		return baselineData;
	}

	/**
	 * Add the showing mappable children of the test object, down to the given depth.
	 * @param depth
	 * @param testObject
	 * @param prop
	 * @param rootTestObject
	 * @param scriptDef
	 * @param standard
	 */
	private void addChildrenWithProperties(
		int depth,
		CachedTestObject testObject,
		TestObjectProperties prop,
		CachedTestObject rootTestObject,
		IScriptDefinition scriptDef,
		boolean standard) {
		TestObjectManager testObjectManager =
			getSelectObjectWizard().getTestObjectManager();
		// A null result counts as no children, so the loop does nothing.
		CachedTestObject[] children = testObjectManager.getMappableChildren(testObject);
		int numChildren = children != null ? children.length : 0;
		for (int i = 0; i < numChildren; ++i) {
			CachedTestObject child = children[i];
			// Skip over objects that aren't showing now.
			if ((child.getTestObject() instanceof GuiTestObject) && (!((GuiTestObject) child.getTestObject()).isShowing())) {
				continue;
			}
			IMappedTestObject mappedChild =
				testObjectManager.getMergedMappedObject(child, recordToolbar, false);
			TestObjectProperties newProp =
				new TestObjectProperties(
					mappedChild,
					child.getScriptCommandFlags(),
					scriptDef);

			// The child node is attached before its data is set, so the tree shape follows the
			// order of getMappableChildren.
			prop.addChild(newProp);

			// set the children's properties correctly here
			if (standard) {
				newProp.setData(
					getTestData(child.getStandardProperties(), true),
					STANDARD);
			} else {
				newProp.setData(
					getTestData(child.getProperties(), false),
					PROPERTIES);
			}
				newProp.setMasked(false);

			// Depth 0 means this level is the last one, so no recursion below it.
			if (depth != 0) {
				addChildrenWithProperties(
					depth -1,
					child,
					newProp,
					rootTestObject,
					scriptDef,
					standard);
			}
		}
		// The children are passed to ObjectManager.unregister only after the loop and all
		// recursion beneath it have used them.
		for (int i = 0; i < numChildren; i++)
			children[i].unregister();
	}

	private TestData getTestData(Hashtable prop, boolean standard) {
		// Every snapshot gets the same description text; only its type differs between STANDARD
		// and PROPERTIES.
		TestData td = new TestData();
		td.setDescription(Message.fmt("vp.object_properties"));
		td.setType(standard ? STANDARD : PROPERTIES);
		// The property table is wrapped in a MaskedPropertySet constructed with true before it is
		// stored.
		MaskedPropertySet mps = new MaskedPropertySet(prop, true);
		// The properties are stored under the name "data"
		td.setProperty("data", mps, false);
		return td;
	}

	/**
	 * @param name
	 * @param td
	 * @param dataStructure
	 * @param testObject
	 * @return the baseline data holding the test data in the object hierarchy
	 */
	private FtVerificationPointData createBaselineData(
		String name,
		ITestData td,
		String dataStructure,
		CachedTestObject testObject) {
		// Same structure as createBaselineProperties, but the one node holds the given data under
		// the data-choice name and no children are added.
		IScriptDefinition scriptDef = recordToolbar.getScriptDefinition();
		FtVerificationPointData baselineData =
			new FtVerificationPointData(
				FtVerificationPoint.getVPBaselineFileName(
					null,		// No package name
					scriptDef.getScriptName(),
					name));

		// We must set the mapped test object information up
		TestObjectManager testObjectManager =
			getSelectObjectWizard().getTestObjectManager();
		IMappedTestObject mappedTestObject =
			testObjectManager.getMergedMappedObject(testObject, recordToolbar, false);
		// Now assign the test object data
		TestObjectProperties prop =
			new TestObjectProperties(
				mappedTestObject,
				testObject.getScriptCommandFlags(),
				scriptDef);
		// Add the properties to that last node/child of the Ft VP class		
		prop.setData(td, dataStructure);
		prop.setMasked(false);

		// Create the object hierarchy parents
		TestObjectProperties topProperty = prop;
		// The parent chain here reuses the mapped object fetched above, so a null merged object
		// would fail at this call.
		IMappedTestObject mappedParent = mappedTestObject.getParent();
		while (mappedParent != null) {
			TestObjectProperties newProperty =
				new TestObjectProperties(
					mappedParent,
					null,
					scriptDef);
			newProperty.addChild(topProperty);
			topProperty = newProperty;
			mappedParent = mappedParent.getParent();
		}
		baselineData.setTestObjectData(topProperty);
		return baselineData;
	}



	/**
	 * check whether this page if a properties vp or data vp
	 * @return true for a properties vp
	 */
	private boolean isPropertyVP() {
		// super.getPreviousPage is used so that this check does not run the override, which closes
		// dialogs.
		IWizardPage page = super.getPreviousPage();
		// True only when the previous page is the action page and its selected action is 1; every
		// other case, including a different previous page, is treated as a data VP.
		// The action page leads to a page of its own for each kind of verification point.
		if (page.getName().equals(SelectActionWizardPage.VPPropertyWizardPage.PAGE_NAME)
			|| (page
			.getName()
			.equals("SelectActionWizardPage") == true)
			&& ((SelectActionWizardPage) page).getSelectedAction()
				== 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Override to close off any internal dialogs the user may have had running
	 */
	public IWizardPage getPreviousPage() {
		// Internal dialogs are closed before moving back, so none stay open over a page that is no
		// longer shown.
		closeClosableInternalDialogs();
		// Now, continue with the operation
		return super.getPreviousPage();
	}
	
	/**
	 * Override to close internal dialogs
	 */
	public void closeInternalDialogs() {
		closeClosableInternalDialogs();
	}
	/**
	 * Close off any closable dialogs that may have popped up on this page
	 */
	public void closeClosableInternalDialogs() {
		try {
			// The owned windows of the metadata sheet's frame are scanned, and only
			// RegisteredDialog instances are closed, through closeChildren.
			JFrame dlg = (metaSheet != null) ? metaSheet.getFrame() : null;
			if (dlg != null && dlg instanceof JFrame) {
				Window [] windows = dlg.getOwnedWindows();
				if (windows != null) {
					// Check to see if any of them are our internal ones
					for (int i = 0; i < windows.length; ++i) {
						if (windows[i] instanceof RegisteredDialog) {
							((RegisteredDialog) windows[i]).closeChildren((RegisteredDialog) windows[i]);
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	public void save() {
		// The metadata data and the data we display are always 
		// merged in one structure, which the meta data sheet saves.
		metaSheet.saveData();
		
		if (! singleTestObjectRecording)
			FtVerificationPointData.store(vp.getVPFileName(), vp);
		else {
			String name;
			if (isPropertyVP())
				name = getSelectObjectWizard().getPropertyVP().getVPName();
			else
				name = getSelectObjectWizard().getDataVP().getVPName();
			IScript scriptDef = recordToolbar.getScriptDefinition();
			// Single-object mode builds a verification point from the script name and VP name, and
			// stores testData through it with kind 3.
			FtVerificationPoint vp = new FtVerificationPoint(null,
					scriptDef.getScriptName(), name);
			vp.store(3, testData);
		}
	
		// Preferences are written on every save, so the splitter position survives to the next use
		// of the page.
		updatePreferences();
	}

	private void updatePreferences() {
		// Save all of the preferences on the way out
		preferences.setProperty(SPLITLOC, new Integer(splitPane1.getDividerLocation()));
		preferences.save();
	}

	/**
	 * A panel that positions the owner's splitters once after each display, because fractional
	 * divider positions only work once the panes have a real size.
	 */
	static class MyPanel extends JPanel {
		boolean spSizeAdjusted;

		private final VerificationPointDataWizardPage owner;
		MyPanel(VerificationPointDataWizardPage owner) {
			super();
			this.owner = owner;
			spSizeAdjusted = false;
		}
		public void paint(Graphics g) {
			super.paint(g);
			// Set the splitter locations once, on the first paint
			if (!spSizeAdjusted) {
				spSizeAdjusted = true;
				// Without a saved position, the outer divider goes to 40 percent of the width for
				// a properties VP and 50 percent for a data VP.
				if (owner.isPropertyVP())
					owner.setSplitterLoc(owner.splitPane1, SPLITLOC, .4);
				else
					owner.setSplitterLoc(owner.splitPane1, SPLITLOC, .5);
				// Full mode splits tree and tabs evenly; single mode positions the outer divider
				// again, using the saved value or 25 percent, which overrides the value just set.
				if (! owner.singleTestObjectRecording)
					owner.setSplitterLoc(owner.splitPane2, .5);
				else
					owner.setSplitterLoc(owner.splitPane1, SPLITLOC, .25);
			}
		}
	}
}
