package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.application.CreateVP;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.ocr.vop.Ocr;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogCheckBox;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextArea;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Implementation of SelectObjectWizard pages
 * Select Action Wizardpage
 */

public class SelectActionWizardPage 
	extends WizardPage
	implements ISelectObjectWizardPage, ActionListener
{

	private static FtDebug debug = new FtDebug("toolbar");
	

	// Public key for the page
	public static final String PAGE_NAME = "SelectActionWizardPage";

	// Static PageId
	public final static int DATA_VP_PAGE = 0;
	/**
	 * These ids are used three ways: as the radio buttons' action commands (in decimal string
	 * form), as values of selectedAction, and as the cases that setDescriptionText, aboutToDisplay
	 * and getNextPage switch on. A new id has to be handled in each of those places.
	 */
	public final static int PROPERTY_VP_PAGE = 1;
	public final static int GET_PROPERTY_PAGE = 2;
	public final static int OBJECT_EXISTENCE_PAGE = 3;
	public final static int IMAGE_VP_PAGE = 4;

	/**
	 * These sub-choices of the image page are used in the same way: as that page's radio-button
	 * action commands and as values of the static latestImageVP.
	 */
	public final static int FULL_IMAGE_VP = 0;
	public final static int REGION_IMAGE_VP = 1;
	public final static int OCR_IMAGE_VP = 2;

	/**
	 * latestImageVP is static, so the last image sub-choice is shared by every instance and
	 * survives between visits. aboutToDisplay (when it restores an image choice) and
	 * resetImageVPVars put it back to FULL_IMAGE_VP.
	 */
	public static int latestImageVP = FULL_IMAGE_VP;

	// Reference to recorder toolbar
	IRecordToolbar recordToolbar = null;
	// Whether only show VP options
	// If is true, only the data, properties and image verification point choices are shown
	boolean onlyShowVpOptions = false;
	// Clients can specify a VP name for the VP
	String vpName = null;
	/**
	 * When true, the properties page disables its children label and combo, so the verification
	 * point covers only the selected object.
	 */
	boolean singleTestObjectRecording = false;

	// Reference to the wizard that contains this page
	ISelectObjectWizard selectObjectWizard = null;

	/**
	 * Identity of the object the image page last populated for. VPImageWizardPage.aboutToDisplay
	 * compares it with == to decide whether to capture and refill again.
	 */
	CachedTestObject obj = null;

	// Saved "VPData" name, used to determine whether user has
	// set the VP Name.
	//
	String savedDataVPName = null;

	/**
	 * Raised around every programmatic setText on a VP name field. The name-check methods of the
	 * subpages then return true without validating, so generated or preset names produce no error
	 * message while the text is being replaced.
	 */
	boolean ignoreVpName = false;
	/**
	 * Starts as whatever SelectObjectWizardPage.screenTObj holds at class load. Both
	 * aboutToDisplay methods copy it again before each use.
	 */
	public static CachedTestObject screenObj = SelectObjectWizardPage.screenTObj;
	public static boolean screenTestObj = false;

	/**
	 * The region fields are static and shared by every image page. regionRectangle is the region
	 * computed from a mouse drag or from the object's area. regionRectFromBox is what the four
	 * coordinate fields hold. objRectangle is the bounds that validation checks against. A zero
	 * width in regionRectFromBox means no region has been chosen yet.
	 */
	public static BufferedImage regionImage = null;
	/**
	 * Read once, when the class loads.
	 */
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	public static Rectangle objRectangle = new Rectangle(0, 0, 0, 0);            
	public static Rectangle regionRectangle = new Rectangle(0, 0, 0, 0);         
	public static Rectangle regionRectFromBox = new Rectangle(0, 0, 0, 0);
	/**
	 * Set only by createRegionTmpFileName, and null until that runs.
	 */
	public static String regionTmpFile = null;

	// Widgets
	JPanel containerPane = null;

	JRadioButton dataVPOption = null;
	JRadioButton propVPOption = null;
	JRadioButton getPropOption = null;
	JRadioButton waitForAction = null;
	JRadioButton imageVPOption = null;
	ButtonGroup actionChoiceGroup = null;
	JTextPane actionDescriptionText = null;
	/**
	 * -1 until getNextPage first records a choice. After that, aboutToDisplay uses it to re-check
	 * the same action when the user comes back to this page.
	 */
	private int selectedAction = -1;
	/**
	 * Retry defaults that getRetryPanel loads from the wizard's preferences. The populate methods
	 * of the subpages copy them back into the retry fields, writing "0.0" for a value that is
	 * still null.
	 */
	Double retryIntervalD = null;
	Double retryMaxD = null;
	/**
	 * True while a populate method is writing default text into the retry fields.
	 * getRetryErrorMessage returns null during that time, so the half-replaced text raises no
	 * error.
	 */
	boolean ignoreRetry = false;
	
	/** 
	 * Constructor.
	 */
	public SelectActionWizardPage(
		IRecordToolbar recordToolbar)
	{
		// Shows the full set of actions, with no preset VP name and with child objects allowed in
		// property verification points.
		this(recordToolbar,false, null,false);
	}

	/** 
	 * Constructor.
	 */
	public SelectActionWizardPage(
		IRecordToolbar recordToolbar,
		boolean onlyShowVpOptions,
		String vpName,
		boolean singleTestObjectRecording)
	{
		super (PAGE_NAME);
		// The toolbar is kept because the subpages build their VP objects from it and
		// WaitForExistenceWizardPage inserts its script action through it.
		this.recordToolbar = recordToolbar;
		this.onlyShowVpOptions = onlyShowVpOptions;
		this.vpName = vpName;
		this.singleTestObjectRecording = singleTestObjectRecording;
		setTitle(Message.fmt("selectactionwizardpage.page_title"));
		setDescription(Message.fmt("selectactionwizardpage.page_description"));
		// The page is always complete: no parameters are needed for it.
		setPageComplete(true);
	}

	/**
	 * createControl
	 * 
	 * @return Container 
	 * @param parent Container 
	 */
	public Container createControl(Container parent) 
	{
		// Raised for the whole build, so no name check can run while the controls are being
		// created.
		ignoreVpName = true;

		containerPane = new JPanel();
		containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
		containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		containerPane.setAlignmentY(Component.TOP_ALIGNMENT);
		// The box layout of the wizard container may resize this panel, so these bounds are only a
		// starting size.
		containerPane.setBounds(0,0,400,250);


		actionChoiceGroup = new ButtonGroup();

		// createRadioButton registers this page as each button's listener, so a click goes to
		// actionPerformed and refreshes the description text.
		dataVPOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.datavp",DATA_VP_PAGE);
		propVPOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.propvp",PROPERTY_VP_PAGE);
		// These two buttons exist only when every action is offered. Otherwise they stay null, and
		// getSelectedAction checks them for null before reading them.
		if( !onlyShowVpOptions ) {
			getPropOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.propval",GET_PROPERTY_PAGE);
			waitForAction = createRadioButton(actionChoiceGroup, "selectactionwizardpage.objexist",OBJECT_EXISTENCE_PAGE);
		}
		imageVPOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.imagevp",IMAGE_VP_PAGE);

		actionDescriptionText = new JTextPane();
		actionDescriptionText.setBorder(BorderFactory.createTitledBorder(Message.fmt("selectactionwizardpage.action_description")));
		actionDescriptionText.setBackground(containerPane.getBackground());
		// A 1024-pixel minimum and maximum width lets the box layout stretch the description
		// across the page, while its height stays between 50 and 75 pixels.
		actionDescriptionText.setMinimumSize(new Dimension(1024,50));
		actionDescriptionText.setMaximumSize(new Dimension(1024,75));
		actionDescriptionText.setAlignmentX(Component.LEFT_ALIGNMENT);

		int gap = 20;	// vertical space between components

		containerPane.add(Box.createVerticalStrut(gap));
		containerPane.add(dataVPOption);
		containerPane.add(Box.createVerticalStrut(gap));
		containerPane.add(propVPOption);
		if( !onlyShowVpOptions ) {
			containerPane.add(Box.createVerticalStrut(gap));
			containerPane.add(getPropOption);
			containerPane.add(Box.createVerticalStrut(gap));
			containerPane.add(waitForAction);

		}
		containerPane.add(Box.createVerticalStrut(gap));
		containerPane.add(imageVPOption);

		containerPane.add(Box.createVerticalStrut(gap));
		containerPane.add(actionDescriptionText);

		ignoreVpName = false;

		return containerPane;
	}
	
	/**
	 * Builds one button labelled by the message messageId. Its mnemonic is the first character of
	 * the message messageId + ".mnemonic", and its action command is the decimal form of action,
	 * which actionPerformed parses back. An empty mnemonic message would make charAt(0) throw
	 * StringIndexOutOfBoundsException.
	 */
	private JRadioButton createRadioButton( 
		ButtonGroup group, 
		String messageId, 
		int action )
	{
		JRadioButton result = new JRadioButton(Message.fmt(messageId));
		result.getModel().setMnemonic(
			Message.fmt(messageId+".mnemonic").charAt(0));
		result.setActionCommand(Integer.toString(action));
		result.addActionListener(this);
		result.setAlignmentX(Component.LEFT_ALIGNMENT);
		group.add(result);
		return result;
	}

	/**
	 * Fills the checkbox and two text fields supplied by the caller. Each subpage passes its own
	 * set, so the controls are not shared between pages. The defaults come from the wizard's
	 * preferences, so selectObjectWizard must be set before this runs. Both fields start disabled
	 * until the checkbox is checked.
	 */
	private JPanel getRetryPanel(
		DocumentListener aSymDocument,
		ItemListener myCheckBoxListener,
		JCheckBox includeRetry,	
		JTextField retryIntervalText,
		JTextField retryMaxText)
	{
		JPanel retryPanel = new JPanel();
		retryPanel.setLayout(new BoxLayout(retryPanel,BoxLayout.Y_AXIS));
		retryPanel.setBorder(BorderFactory.createEmptyBorder());


		includeRetry.setText(Message.fmt("selectactionwizardpage.vp.includeretry"));
		includeRetry.setMnemonic(Message.fmt("selectactionwizardpage.vp.includeretry.mnemonic").charAt(0));
		includeRetry.setSelected(false);
		includeRetry.addItemListener(myCheckBoxListener);
		retryPanel.add(includeRetry);
		retryPanel.add(Box.createVerticalStrut(10));

		DialogLabel retryIntervalLabel = new DialogLabel(
											Message.fmt("selectactionwizardpage.vp.retry.interval"),
											Message.fmt("selectactionwizardpage.vp.retry.interval.mnemonic"),
											retryIntervalText);
		JLabel intervalUnitLabel = new JLabel(Message.fmt("selectactionwizardpage.vp.retry.time_unit_seconds"));

		JPanel retryIntervalPanel = new JPanel();
		retryIntervalPanel.setLayout(new BoxLayout(retryIntervalPanel,BoxLayout.X_AXIS));
		retryIntervalPanel.add(retryIntervalLabel);

		retryIntervalPanel.add(Box.createHorizontalStrut(20));
		retryIntervalPanel.add(Box.createGlue());
		// The default is stored on the outer page so the populate methods can later reset the
		// field to it.
		retryIntervalD = selectObjectWizard.getSelectObjectPreferences().getRetryInterval();
		// The listener is attached before setText, so filling in the default already fires the
		// caller's document listener and its validation.
		retryIntervalText.getDocument().addDocumentListener(aSymDocument);
		retryIntervalText.setText(retryIntervalD.toString());
		retryIntervalText.setEnabled(false);
		retryIntervalPanel.add(retryIntervalText);
		retryIntervalPanel.add(Box.createHorizontalStrut(5));
		retryIntervalPanel.add(intervalUnitLabel);

		DialogLabel retryMaxLabel = new DialogLabel(
										Message.fmt("selectactionwizardpage.vp.retry.max"),
										Message.fmt("selectactionwizardpage.vp.retry.max.mnemonic"),
										retryMaxText);
		JLabel maxUnitLabel = new JLabel(Message.fmt("selectactionwizardpage.vp.retry.time_unit_seconds"));

		JPanel retryMaxPanel = new JPanel();
		retryMaxPanel.setLayout(new BoxLayout(retryMaxPanel,BoxLayout.X_AXIS));
		retryMaxPanel.add(retryMaxLabel);

		retryMaxPanel.add(Box.createHorizontalStrut(20));
		retryMaxPanel.add(Box.createGlue());
		retryMaxD = selectObjectWizard.getSelectObjectPreferences().getRetryMax();
		retryMaxText.getDocument().addDocumentListener(aSymDocument);
		retryMaxText.setText(retryMaxD.toString());
		retryMaxText.setEnabled(false);
		retryMaxPanel.add(retryMaxText);
		retryMaxPanel.add(Box.createHorizontalStrut(5));
		retryMaxPanel.add(maxUnitLabel);

	    // Both rows get the same maximum width so their text fields line up. For example,
	    // preferred widths of 260 and 240 give both rows a maximum of 260.
	    int retryWidth = Math.max(retryIntervalPanel.getPreferredSize().width, retryMaxPanel.getPreferredSize().width);
		retryIntervalPanel.setMaximumSize(new Dimension(retryWidth, retryIntervalPanel.getPreferredSize().height));
		retryIntervalPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		retryMaxPanel.setMaximumSize(new Dimension(retryWidth, retryMaxPanel.getPreferredSize().height));
		retryMaxPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		

		// The maximum-time row is placed above the interval row.
		retryPanel.add(retryMaxPanel);
		retryPanel.add(Box.createVerticalStrut(10));
		retryPanel.add(retryIntervalPanel);
		retryPanel.add(Box.createVerticalGlue());
		return retryPanel;
	}

	public void actionPerformed(ActionEvent e) 
	{
		// The action command is the page id that createRadioButton set, so parseInt gets back a
		// value from 0 to 4.
		setDescriptionText(Integer.parseInt(e.getActionCommand()));
	}

	/**
	 * Maps a page id to the message key of its description and shows the formatted text in the
	 * description pane.
	 */
	private void setDescriptionText(int pageId)
	{
		String msg = "";
		switch (pageId) {
			case DATA_VP_PAGE:
				msg = "selectactionwizardpage.data_vp.description";
				break;
			case PROPERTY_VP_PAGE:
				msg = "selectactionwizardpage.properties_vp.description";
				break;
			case GET_PROPERTY_PAGE:
				msg = "selectactionwizardpage.get_property.description";
				break;
			case OBJECT_EXISTENCE_PAGE:
				msg = "selectactionwizardpage.wait_for.description";
				break;
			case IMAGE_VP_PAGE:
				msg = "selectactionwizardpage.image_vp.description";
				break;
		}
		actionDescriptionText.setText(Message.fmt(msg));
	}

	/**
	 * Performs help for this page.
	 */
	public void performHelp() 
	{
		// A failure to open the help is only logged as a warning and is not passed on to the
		// wizard.
		try {
			UiUtil.showHelpInBrowser(getHelpPage());
		} catch (Exception e) {			
			debug.warning(e.toString()); 
		}
	}

	/**
	 * Picks the help page that matches the reduced list of actions or the full list.
	 */
	private String getHelpPage() 
	{
		// Choose the help page matching the vp-only page or the regular
		// insert action page.
		if (onlyShowVpOptions) {
			return "VpDynamicSelectActionTabDB.htm";
		} else {
			return "SelectActionTabDB.htm";
		}
	}

	public ISelectObjectWizard getSelectObjectWizard() {
		return selectObjectWizard;
	}

	public void setSelectObjectWizard(ISelectObjectWizard newWizard) {
		selectObjectWizard = newWizard;
	}

	/**
	 * Enables each action by what the selected object offers. It then re-checks the previously
	 * chosen action, or picks a default, so that exactly one enabled button is normally checked
	 * when the page is shown.
	 */
	public void aboutToDisplay() {
		debug.debug("SelectActionWizard: aboutToDisplay");

		boolean hasData = false;
		boolean hasProps = false;
		boolean hasImage = false;

		// Refreshed here because the object selection page may have replaced its screen object
		// since the last visit.
		screenObj = SelectObjectWizardPage.screenTObj;

		getSelectObjectWizard().getSelectedObject();

		// For a screen selection and for baseline updates only the image
		// verification point is offered.
		if( SelectObjectWizardPage.latestSelection == SelectObjectWizardPage.SCREENBASED || CreateVP.fromUpdateBaseline() ) {
			// In the screen-based or baseline-update branch, data is disabled and properties is
			// unchecked, while hasData and hasProps stay false. With no earlier choice, the
			// default chain below therefore checks waitForAction when that button exists and the
			// image option otherwise.
			dataVPOption.setEnabled(false);
			propVPOption.setSelected(false);
			imageVPOption.setEnabled(hasObjectImage(getSelectObjectWizard().getSelectedObject()));
			hasImage = true;
			if (getPropOption != null) {
				getPropOption.setSelected(false);
			}
			if (waitForAction != null) {
				waitForAction.setSelected(false);
			}
		} else {
			// In the normal branch, each option is enabled only when the object has at least one
			// data type, at least one property, or an image that can be taken. The property-read
			// option follows hasProps because it lists the same properties.
			hasData = hasObjectData( getSelectObjectWizard().getSelectedObject());
			dataVPOption.setEnabled(hasData);

			hasProps = hasProperties( getSelectObjectWizard().getSelectedObject());
			propVPOption.setEnabled(hasProps);


			hasImage = hasObjectImage(getSelectObjectWizard().getSelectedObject());
			imageVPOption.setEnabled(hasImage);

			if (getPropOption != null) {
				getPropOption.setEnabled(hasProps);
			}
		}

		// The data case falls through to properties when the object has no data, and properties
		// falls back to the property-read option. For example, an earlier choice of DATA_VP_PAGE
		// on a new object with properties but no data checks propVPOption.
		if( selectedAction != -1 ) {
			switch(selectedAction) {
				case DATA_VP_PAGE:
					if( hasData ) {
						dataVPOption.setSelected(true);
						break;
					}
					// no data: fall back to the properties choice
				case PROPERTY_VP_PAGE:
					if( hasProps ) {
						propVPOption.setSelected(true);
						break;
					}
					if (getPropOption != null) {
						getPropOption.setSelected(true);
					}
					break;
				case GET_PROPERTY_PAGE:
					getPropOption.setSelected(true);
					break;
				case OBJECT_EXISTENCE_PAGE:
					waitForAction.setSelected(true);
					break;
				case IMAGE_VP_PAGE:
					imageVPOption.setSelected(true);
					// Coming back to the image choice restarts its sub-choice at the full image.
					latestImageVP = FULL_IMAGE_VP;
					break;
			}
		} else {
			// Default preference order when nothing was chosen before: data, then properties, then
			// wait for existence, then image.
			if( hasData ) {
				dataVPOption.setSelected(true);
			} else if( hasProps ) {
				propVPOption.setSelected(true);
			} else if (waitForAction != null) {
				waitForAction.setSelected(true);
			} else if( hasImage ) {
				imageVPOption.setSelected(true);
			}
		}
	
		// getSelectedAction may return -1 here if every candidate was disabled, and the
		// description is set from that value as well.
		setDescriptionText( getSelectedAction() );

		// Update buttons to enable/disable next button
		getContainer().updateButtons();
	}

	/**
	 * True when the object reports at least one data type. An empty table or a null table both
	 * count as no data.
	 */
	private boolean hasObjectData(CachedTestObject obj)
	{
		Hashtable dataValueTypes = obj.getTestDataTypes();
		if( dataValueTypes != null && dataValueTypes.keys().hasMoreElements() ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the object reports at least one property. An empty table or a null table both
	 * count as none.
	 */
	private boolean hasProperties(CachedTestObject obj)
	{
		Hashtable props = obj.getProperties();
		if( props != null && props.keys().hasMoreElements() ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether an image verification point can be taken of the object.
	 * Screen objects allow it; the root object and objects of the Siebel
	 * domain do not.
	 */
	private boolean hasObjectImage(CachedTestObject obj)
	{
		// Starts as true, so a null object, a null test object or a non-GUI test object all allow
		// an image. Only the root object and the one domain named by DomainManager return false.
		boolean retVal = true;
		if (obj != null) {
			TestObject temp = obj.getTestObject();
			if (temp != null && temp instanceof GuiTestObject) {
				if (temp instanceof ScreenTestObject) {
					retVal = true;
				} else if (temp instanceof RootTestObject) {
					retVal = false;
				} else {
					DomainTestObject dto = null;
					// Any exception from getDomain is dropped, which leaves dto null and keeps the
					// result true.
					try {
						dto = temp.getDomain();
					} catch (Exception e) {
					}
					if (dto != null && dto.getName().equals(DomainManager.getSiebelDomainName())) {
						retVal = false;
					}
				}
			}
		}
		return retVal;
	}

	public IWizardPage getNextPage() {
		IWizardPage nextPage = null;
		// Recording the choice here lets aboutToDisplay restore it if the user later comes back to
		// this page.
		selectedAction = getSelectedAction();
		if (selectedAction == DATA_VP_PAGE) {
			nextPage = getSelectObjectWizard().getPage(VPDataWizardPage.PAGE_NAME);
		} else if (selectedAction == PROPERTY_VP_PAGE) {
			nextPage = getSelectObjectWizard().getPage(VPPropertyWizardPage.PAGE_NAME);
		} else if (selectedAction == GET_PROPERTY_PAGE) {
			nextPage = getSelectObjectWizard().getPage(GetPropertyWizardPage.PAGE_NAME);
		} else if (selectedAction == OBJECT_EXISTENCE_PAGE) {
			nextPage = getSelectObjectWizard().getPage(WaitForExistenceWizardPage.PAGE_NAME);
		} else if (selectedAction == IMAGE_VP_PAGE) {
			nextPage = getSelectObjectWizard().getPage(VPImageWizardPage.PAGE_NAME);
		}
		// Null when no action is checked, because selectedAction is then -1.
		return nextPage;
	}

	public IWizardPage getPreviousPage() {
		ISelectObjectWizard wizard = getSelectObjectWizard();
		// A timed object selection comes through the object hierarchy page, so Back returns there.
		// Otherwise Back returns to the object selection page.
		return wizard.isTimedObjectSelection() ?
		    		wizard.getPage("ObjectHierarchyWizardPage") :
		    		wizard.getPage("SelectObjectWizardPage");
	}

	/**
	 * Returns the parsed value. If parsing fails, it shows a modal error dialog naming label and
	 * returns null, so callers must test for null before using the result.
	 */
	private Double getDoubleValue( String valIn, String label )
	{
		Double dVal = null;
		try {
			dVal = new Double(valIn);
		} catch (NumberFormatException e) {
			String msg = 
				Message.fmt("selectactionwizardpage.invalid_number",label);
			MessageDialog.show(containerPane, 
				new String[] {msg}, 
				getWizard().getWindowTitle(),
				MessageDialog.OK,
				MessageDialog.ERROR_MSG, 
				null);
		}
		return dVal;
	}

	/**
	 * Accepts only strictly positive values, so zero and negative numbers show an error dialog and
	 * return false. The Double is unboxed for the comparison, so callers pass only non-null values
	 * that getDoubleValue has already checked.
	 */
	private boolean isValidRange( Double dVal, String label )
	{
		if( dVal <= 0.0 ) {
			String msg = 
				Message.fmt("selectactionwizardpage.number_out_of_range", label);
			MessageDialog.show(containerPane, 
				new String[] {msg}, 
				getWizard().getWindowTitle(),
				MessageDialog.OK,
				MessageDialog.ERROR_MSG, 
				null);
			return false;
		}
		return true;
	}

	/**
	 * Buttons are tested in page-id order, and the first checked one wins. The two buttons that
	 * may be null are tested for null first. -1 means none is checked.
	 */
	public int getSelectedAction() 
	{
		if (dataVPOption.isSelected()) {
			return DATA_VP_PAGE;
		} else if (propVPOption.isSelected()) {
			return PROPERTY_VP_PAGE;
		} else if (getPropOption != null && getPropOption.isSelected()) {
			return GET_PROPERTY_PAGE;
		} else if (waitForAction != null && waitForAction.isSelected()) {
			return OBJECT_EXISTENCE_PAGE;
		}  else if (imageVPOption.isSelected()) {
			return IMAGE_VP_PAGE;
		} else {
			return -1;
		}
	}

		public static String getRegionTmpFileName() 
		{
			// Path built by the latest createRegionTmpFileName call, or null if none has run yet.
			return regionTmpFile;
		}


	/** Sets the flag for displaying only vp-oriented choices.
	 * When true, the only action choices will be data,
	 * properties and image vps.
	 */
	public void setOnlyShowVpOptions( boolean onlyShowVpOptions ) {
	  // Only controls built after this call see the new value. Subpages copy the flag when the
	  // construct* methods create them.
	  this.onlyShowVpOptions = onlyShowVpOptions;
	}



	/*
	 * Determine the error message associated with the specified VP name
	 */
	protected static String getVPNameErrorMessage(
									String vpName,
									VP vp)
	{
		// Checks in this order and returns the first failure: missing name, length over
		// FtVerificationPoint.MAX_VP_NAME_LENGTH, name rejected by isValidVPName, and name already
		// used by vp. A null result means the name is acceptable. When isValidVPName rejects a
		// name, one whose first character fails Character.isJavaIdentifierStart (such as "1abc")
		// gets the first-character message, and any other gets the general one.
		String message = null;
		if( vpName == null || vpName.length() == 0 ) {
			message = Message.fmt("selectactionwizardpage.no_vp_name");
		} else if (vpName.length() > FtVerificationPoint.MAX_VP_NAME_LENGTH) {
			message = Message.fmt("selectactionwizardpage.vp_name_too_long",
									new Integer(FtVerificationPoint.MAX_VP_NAME_LENGTH));
		} else if( !FtVerificationPoint.isValidVPName(vpName) ) {
			if( !Character.isJavaIdentifierStart(vpName.charAt(0)) ) {
				message = Message.fmt("selectactionwizardpage.vp_name_firstchar_invalid");
			} else {
				message = Message.fmt("selectactionwizardpage.vp_name_invalid");
			}
		} else if (vp.isNameAlreadyUsed(vpName)) {
			message = Message.fmt("datavpnamewizardpage.name_already_used");
		}
		return message;
	}

	/**
	 * Returns null, meaning no error, when only VP choices are shown, while defaults are being
	 * written (ignoreRetry), or when retry is unchecked. Otherwise it validates each field's range
	 * and then how the two values relate.
	 */
	private String getRetryErrorMessage(
		
		JCheckBox includeRetry,	
		JTextField retryIntervalText,
		JTextField retryMaxText)
	{
		if( onlyShowVpOptions ) {
			return null;
		}
		String msg = null;
		double retryInterval = 0.0;
		double retryMax = 0.0;

		if( ignoreRetry ) {
			return null;
		}

		if( includeRetry != null ) {
			if( !includeRetry.isSelected() ) {
				return null;
			}
			msg = getRetryIntervalErrorMessage(retryIntervalText.getText());
			if( msg != null ) {
				return msg;
			}
			msg = getRetryMaxErrorMessage(retryMaxText.getText());
			if( msg != null ) {
				return msg;
			}
			// Both strings already parsed in the two checks above, so these conversions cannot
			// throw here.
			retryInterval = new Double(retryIntervalText.getText());
			retryMax = new Double(retryMaxText.getText());
		}
		
		// The interval may not exceed the maximum. For example, interval 2.0 with maximum 1.0
		// gives the intervalerror message.
		if (retryInterval > retryMax) {
			msg = 
				Message.fmt("selectactionwizardpage.retry.intervalerror",
				Message.fmt("selectactionwizardpage.vp.retry.interval"),
				Message.fmt("selectactionwizardpage.vp.retry.max"));
		}
		if( msg != null ) {
			return msg;
		}
		
		// A non-zero maximum needs an interval of at least 0.1. For example, 0.05 with a maximum
		// of 10 gives intervalerror2, while 0.0 with 0.0 passes.
		if( retryMax !=0.0 && retryInterval < 0.1 ) {
			msg = 
				Message.fmt("selectactionwizardpage.retry.intervalerror2",
				Message.fmt("selectactionwizardpage.vp.retry.interval"));
		}
		if( msg != null ) {
			return msg;
		}
		return null;
	}

	/**
	 * Null when the text parses and lies in the closed range 0.0 to 5.0. Unparseable text gives
	 * the invalid-number message, and a value outside the range gives the out-of-range message
	 * with 5.0 as its limit.
	 */
	private String getRetryIntervalErrorMessage( String intervalText )
	{
		String msg = null;
		Double retryIntervalD = null;
		try {
			retryIntervalD = new Double(intervalText);
		} catch (NumberFormatException e) {
			msg = Message.fmt(
						"selectactionwizardpage.invalid_number",
						Message.fmt("selectactionwizardpage.vp.retry.interval"));
			return msg;
		}
		double interval = retryIntervalD.doubleValue();
		if( interval < 0.0 || interval > 5.0 ) {
			msg = Message.fmt(
					"selectactionwizardpage.retry.number_out_of_range",
					Message.fmt("selectactionwizardpage.vp.retry.interval"),
					new Double(5.0));
			return msg;
		}
		return msg;
	}

	/**
	 * Same pattern as the interval check, with a closed range of 0.0 to 300.0. For example, "301"
	 * gives the out-of-range message naming 300.0.
	 */
	private String getRetryMaxErrorMessage( String maxText )
	{
		String msg = null;
		Double retryMaxD = null;
		try {
			retryMaxD = new Double(maxText);
		} catch (NumberFormatException e) {
			msg = Message.fmt(
					"selectactionwizardpage.invalid_number",
					Message.fmt("selectactionwizardpage.vp.retry.max"));
			return msg;
		}
		double interval = retryMaxD.doubleValue();
		if( interval < 0.0 || interval > 300.0 ) {
			msg = Message.fmt(
					"selectactionwizardpage.retry.number_out_of_range",
					Message.fmt("selectactionwizardpage.vp.retry.max"),
					new Double(300.0));
			return msg;
		}
		return msg;
	}

	/**
	 * A screen object is labelled with the fixed text "Screen". Any other object gets its name
	 * from the wizard's TestObjectManager.
	 */
	private String getDescriptiveName(CachedTestObject obj)
	{
		TestObjectManager testObjMgr = getSelectObjectWizard().getTestObjectManager();
		if (obj.isRepresentingScreen()) {
			return "Screen";
		}
		return testObjMgr.getDescriptiveName(obj);
	}

	//-------------------------------------------------------------------
	// Class definitions
	//-------------------------------------------------------------------


	// A JComboBox whose maximum size is a little wider than its
	// preferred size.
	//
	protected static class MyComboBox
		extends JComboBox
	{
		/**
		 * The maximum is 10 percent wider than the preferred width. For example, a preferred width
		 * of 200 gives a maximum of 220, so the box layout cannot stretch the combo across the
		 * page.
		 */
		public Dimension getMaximumSize() {
			Dimension dim = super.getPreferredSize();
			dim.width = (int)(dim.width * 1.1);
			return dim;
		}
	}

	// Factory methods for the action subpages
	public VPDataWizardPage constructVPDataWizardPage() 
	{
		// Each factory passes this page's current onlyShowVpOptions, and where needed this page
		// itself, so the subpage reads the outer page's vpName, toolbar and shared flags.
		return new VPDataWizardPage(selectObjectWizard, onlyShowVpOptions);
	}

	public VPPropertyWizardPage constructVPPropertyWizardPage() 
	{
		return new VPPropertyWizardPage(selectObjectWizard, onlyShowVpOptions);
	}

	protected GetPropertyWizardPage constructGetPropertyWizardPage() 
	{
		return new GetPropertyWizardPage(this, selectObjectWizard);
	}

	protected WaitForExistenceWizardPage constructWaitForExistenceWizardPage() 
	{
		return new WaitForExistenceWizardPage(selectObjectWizard);
	}

	public VPImageWizardPage constructVPImageWizardPage() 
	{
		return new VPImageWizardPage(this, selectObjectWizard,onlyShowVpOptions);
	}

	 
	/**
	 * Clears the shared image-region state before a new selection: the sub-choice, captured image,
	 * both region rectangles and the screen flag. objRectangle and regionTmpFile are left as they
	 * are.
	 */
	public static void resetImageVPVars(){
		debug.debug("resetImageVars called");
		latestImageVP = FULL_IMAGE_VP;
		regionImage = null;
		regionRectangle.setBounds(0,0,0,0);
		regionRectFromBox.setBounds(0,0,0,0);
		screenTestObj = false;
	}

	//-------------------------------------------------------------------
	// VPDataWizardPage
	//


	/**
	 * Page for inserting a data verification point.
	 */
	public class VPDataWizardPage 
		extends WizardPage
	{
		// Key for the page
		public static final String PAGE_NAME = "VPDataWizardPage";


		// Reference to the wizard that contains this page
		ISelectObjectWizard         selectObjectWizard = null;
		
		// When set, the retry options are not offered.
		boolean onlyShowVpOptions = false;

		/**
		 * Object the page was last filled for. aboutToDisplay compares it with == and refills only
		 * when the wizard's selection is a different instance.
		 */
		CachedTestObject obj = null;
		/**
		 * Created in createControl and handed to the wizard with setDataVP. The name and data
		 * choice entered on this page are stored in it.
		 */
		DataVP dataVP = null;

		//
		// Controls
		//
		private JPanel containerPane = null;
		private JPanel dataVPPanel = new JPanel();
		private JPanel dataVPLabelPanel = new JPanel();
		private JLabel dataVPDescription1 = new JLabel();
		private JLabel dataVPDescription2 = new JLabel();
		private JPanel dataVPDataPanel = new JPanel();
		private DialogLabel dataVPValueLabel = null;
		/**
		 * Uses the wider-maximum combo so the box layout gives it a bounded width.
		 */
		private JComboBox dataVPValueCombo = new MyComboBox();
		private DialogLabel dataVPNameLabel = null;
		private JTextField dataVPNameText = new FixedHeightTextField(40);
		private JCheckBox includeRetryDV = new JCheckBox();	
		private JTextField retryIntervalTextDV = new FixedHeightTextField(8);
		private JTextField retryMaxTextDV = new FixedHeightTextField(8);

		//
		// Data
		//
		private Hashtable dataValueTypes = null;

		/** 
		 * Constructor.
		 */
		public VPDataWizardPage(
			ISelectObjectWizard selectObjectWizard, 
			boolean onlyShowVpOptions) 
		{
			super(PAGE_NAME);
			// The page starts incomplete until name and retry validation mark it complete.
			setPageComplete(false);
			setTitle(Message.fmt("selectactionwizard.vp_data.page_title"));
			setDescription(Message.fmt("selectactionwizard.vp_data.page_description"));
			this.selectObjectWizard = selectObjectWizard;
			this.onlyShowVpOptions = onlyShowVpOptions;
		}

		public Container createControl(Container parent) 
		{
			// Each call to createControl makes a new DataVP and registers it with the wizard in
			// place of any earlier one. A preset vpName is copied into it at once.
			dataVP = new DataVP(recordToolbar);
			if (vpName != null) {
				dataVP.setVPName(vpName);
			}
			getSelectObjectWizard().setDataVP(dataVP);

			containerPane = new JPanel();
			containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
			containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

			dataVPDescription1.setText(Message.fmt("selectactionwizardpage.datavp.description1"));

			dataVPLabelPanel.setLayout(new BoxLayout(dataVPLabelPanel,BoxLayout.Y_AXIS));	
			dataVPLabelPanel.add(dataVPDescription1);
			dataVPLabelPanel.add(Box.createVerticalStrut(2));
			dataVPLabelPanel.add(dataVPDescription2);
			dataVPLabelPanel.add(Box.createVerticalStrut(15));

			// With a preset name the field is disabled. isDataVPNameOkay then skips validation,
			// and initDataVPNameText takes its fixed-name path.
			dataVPNameText.setEnabled(vpName == null);

			dataVPValueLabel = new DialogLabel(Message.fmt("selectactionwizardpage.datavp.data_value_combo_label"),
											   Message.fmt("selectactionwizardpage.datavp.data_value_combo_label.mnemonic"),
												dataVPValueCombo);
			// The combo listener updates the data value, the data choice and the default name
			// whenever a new item is selected.
			SymItem aSymItem = new SymItem();
			dataVPValueCombo.addItemListener(aSymItem);

			dataVPNameLabel = new DialogLabel(Message.fmt("selectactionwizardpage.datavp.vp_name_label"),
											  Message.fmt("selectactionwizardpage.datavp.vp_name_label.mnemonic"),
											  dataVPNameText);
			// One listener instance serves the name field and, through getRetryPanel, both retry
			// fields, and it tells them apart by document.
			SymDocument aSymDocument = new SymDocument();
			dataVPNameText.getDocument().addDocumentListener(aSymDocument);

			dataVPDataPanel.setLayout(new BoxLayout(dataVPDataPanel,BoxLayout.Y_AXIS));
			dataVPDataPanel.setBorder(BorderFactory.createEmptyBorder());
			dataVPDataPanel.add(dataVPValueLabel);
			dataVPDataPanel.add(Box.createVerticalStrut(3));
			dataVPDataPanel.add(dataVPValueCombo);
			dataVPDataPanel.add(Box.createVerticalStrut(20));
			dataVPDataPanel.add(dataVPNameLabel);
			dataVPDataPanel.add(Box.createVerticalStrut(3));
			dataVPDataPanel.add(dataVPNameText);
			dataVPValueLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataVPValueCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataVPNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataVPNameLabel.setEnabled(vpName == null);			
			dataVPNameText.setAlignmentX(Component.LEFT_ALIGNMENT);

			dataVPPanel.setLayout(new BoxLayout(dataVPPanel,BoxLayout.Y_AXIS));
			dataVPPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));
			dataVPPanel.add(dataVPLabelPanel);
			dataVPPanel.add(Box.createVerticalStrut(30));
			dataVPPanel.add(dataVPDataPanel);

			// The retry controls are built only when the full set of actions is offered.
			if( !onlyShowVpOptions ) {
				dataVPPanel.add(Box.createVerticalStrut(30));

				JPanel retryPanel = 
					getRetryPanel(
						aSymDocument,
						new CheckBoxListener(),
						includeRetryDV, 
						retryIntervalTextDV, 
						retryMaxTextDV);
			
				dataVPPanel.add(retryPanel);
			}
			dataVPPanel.add(Box.createVerticalGlue());

			dataVPLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataVPDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			// Adding a component to a new Swing parent removes it from its old one. So the label
			// and data panels end up directly in containerPane, and dataVPPanel keeps only the
			// struts and the retry panel.
			containerPane.add(dataVPLabelPanel);
			containerPane.add(dataVPDataPanel);
			containerPane.add(dataVPPanel);
			return containerPane;
		} 

		public void aboutToDisplay() {
			if (FtDebug.DEBUG) debug.debug("aboutToDisplay: VPDataWizardPage");

			// Compared by identity, so returning to this page with the same object keeps the
			// user's edits.
			CachedTestObject newObj = getSelectObjectWizard().getSelectedObject();
			if( obj!= newObj ) {
				obj = newObj;
				// The VP must know its object before populatePage runs, because initDataVPNameText
				// reads dataVP.getSelectedObject to build the unique name.
				dataVP.setSelectedObject(obj);
				populatePage(obj);
				// Pushes the combo's current item into the VP as well, because the fill may not
				// have produced a SELECTED event for the item that ends up selected.
				String dataValue = (String)dataVPValueCombo.getSelectedItem();
				dataVP.setDataValue(dataValue);
				dataVP.setDataChoice(getDataChoice(dataValue));		
			}
			// Re-applies the page's current completion flag so the wizard refreshes its buttons.
			setPageComplete(isPageComplete());
		}
		 
		/**
		 * When retry is offered, passes the checkbox state and, if checked, both values to the
		 * wizard. Text that does not parse is passed on as null. The next page is always the
		 * shared verification point data page.
		 */
		public IWizardPage getNextPage() 
		{
			if( !onlyShowVpOptions ) {
				Double retryIntervalD = null;
				Double retryMaxD = null;
				boolean includeRetry = false;
	
				includeRetry = includeRetryDV.isSelected();
				selectObjectWizard.setIncludeRetry(includeRetry);
				if( includeRetry ) {
					try {
						retryIntervalD = new Double(retryIntervalTextDV.getText());
					} catch (NumberFormatException e) {
					}
					try {
						retryMaxD = new Double(retryMaxTextDV.getText());
					} catch (NumberFormatException e) {
					}
				}
				if( includeRetry ) {
					selectObjectWizard.setRetryInterval(retryIntervalD);
					selectObjectWizard.setRetryMax(retryMaxD);
				}
			}
		    return getSelectObjectWizard().getPage("VerificationPointDataWizardPage");
		}
	
		public IWizardPage getPreviousPage() {
		    return getSelectObjectWizard().getPage(SelectActionWizardPage.PAGE_NAME);
		}
	
		/**
		 * Performs help for this page.
		 */
		public void performHelp() 
		{
			UiUtil.showHelpInBrowser("InsertVPDataCommandDB.htm");
		}

		/**
		 * Runs the name check first, because it sets its own error message and would otherwise be
		 * overwritten. Only a valid name goes on to the retry check, whose message, or null,
		 * becomes the page error and decides completion.
		 */
		private boolean isDataVPComplete()
		{
			if (! isDataVPNameOkay(dataVPNameText.getText())) {
				setPageComplete(false);
				return false;
			} else {
			
				String msg = 
					getRetryErrorMessage(
						includeRetryDV, 
						retryIntervalTextDV, 
						retryMaxTextDV);
				setErrorMessage(msg);
				setPageComplete(msg==null);
				if( msg==null ) {
					return true;
				} else {
					return false;
				}
			}
		}


		/**
		 * Reverse lookup from the shown display value to its data-type key. Empty keys and null
		 * values are skipped, and null is returned when nothing matches. If two keys share a
		 * display value, the one Hashtable enumerates first wins, and that order is not defined.
		 */
		private String getDataChoice(String selected)
		{
			Hashtable types = dataValueTypes;
			if( types != null && selected != null ) {
				Enumeration keys = types.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					Object value = types.get(key);
					if (key != null && !key.toString().equals("") &&
						value != null) 
					{
						if( selected.equals(value.toString()) ) {
							return key.toString();
						}
					}
				}
			}
			return null;		
		}

		private void populateDataVPValueCombo(CachedTestObject obj) 
		{
			// Cleared before the new object's types are loaded so that items from an earlier
			// object do not remain.
			dataVPValueCombo.removeAllItems();
			dataValueTypes = obj.getTestDataTypes();
			if (dataValueTypes != null) {
				int count = 0;
				Vector typeVec = new Vector();
				Enumeration keys = dataValueTypes.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					if (key != null && !key.toString().equals("")) {
						Object value = dataValueTypes.get(key);
						// Only display values go into the combo. getDataChoice maps a selected
						// value back to its key.
						typeVec.add(value.toString()); 
						count++;
					}
				}
				// The values are added in sorted order. Adding the first item to the empty combo
				// makes it the selection, which fires the SELECTED listener.
				sortDataVPValue(typeVec.toArray());
			}
		}

		/**
		 * Exchange sort in place using JfcUtilities.gt, then appends every value to the combo.
		 * Trace with gt meaning "sorts after": [c, a, b] becomes [a, c, b] at i=0 and [a, b, c] at
		 * i=1. The cost grows with the square of the count.
		 */
		private void sortDataVPValue( Object[] types )
		{
			int count = types.length;
			Object temp = null;
			// Get ready to sort....
			for(int i=0; i<count-1; i++)
			{
				for(int j=i+1; j<count; j++)
				{
					if( JfcUtilities.gt(types[i], types[j]) ) {
						temp = types[i];
						types[i] = types[j];
						types[j] = temp;
					}
				}
			}

			for(int i=0; i<count; i++)
			{
				dataVPValueCombo.addItem(types[i]);
			}
		}

		/**
		 * With a fixed preset name, it writes that name and stops. Otherwise it regenerates the
		 * default only when forced, when no default was saved, or when the field still holds the
		 * saved default. For example, after the user types "myVP" over the default, picking
		 * another data value keeps "myVP".
		 */
		private void initDataVPNameText(boolean forceDefaultVPName) 
		{
			if( !dataVPNameText.isEnabled() ) {
				ignoreVpName = true;
				dataVPNameText.setText(vpName);
				ignoreVpName = false;
				dataVPNameText.setEnabled(false);	

				// Set vp name and data choice in data vp.
				dataVP.setVPName(vpName);
				// Uses the overload that reads the VP's stored data value against the object's own
				// type table.
				dataVP.setDataChoice(getDataChoice(dataVP.getSelectedObject()));

				// Saving the preset counts as the current default, so later comparisons treat the
				// field as unedited.
				savedDataVPName = vpName;
				return;
			}

			if (forceDefaultVPName) {
				// Forgetting the saved default makes the test below true, so a freshly selected
				// object always gets a generated name.
				savedDataVPName = null;
			}
			String dataVPName = dataVPNameText.getText();
			if (savedDataVPName == null ||
				dataVPName == null ||
				dataVPName.equals(savedDataVPName)) 
			{
				getSelectObjectWizard().getTestObjectManager();
				CachedTestObject testObj = dataVP.getSelectedObject();
				String description = (String) dataVPValueCombo.getSelectedItem();
				String selected = getDataChoice(description);
				// The generated name depends on the object, the data-type key and its display
				// text, so changing the data value can change the default name.
				String uName = dataVP.getUniqueVPName(testObj, selected, description);

				// The guard makes the listener treat this write as programmatic, so no name error
				// is shown for the generated text.
				ignoreVpName = true;
				dataVPNameText.setText(uName);
				ignoreVpName = false;

				// Set VP name in data vp.
				dataVP.setVPName(uName);
				savedDataVPName = uName;
			}
		}

		/**
		 * Same reverse lookup as the String overload, but it reads the table from obj and the
		 * display value from dataVP. It returns null when either is missing or nothing matches.
		 */
		private String getDataChoice(CachedTestObject obj)
		{
			Hashtable types = obj.getTestDataTypes();
			String selected = dataVP.getDataValue();
			if( types != null && selected != null ) {
				Enumeration keys = types.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					Object value = types.get(key);
					if( key != null && !key.toString().equals("") &&
						value != null) 
					{
						if( selected.equals(value.toString()) ) {
							return key.toString();
						}
					}
				}
			}
			return null;		
		}




		//-------------------------------------------------------------------
		// Class definitions
		//-------------------------------------------------------------------

		class SymItem implements ItemListener
		{
			public void itemStateChanged(ItemEvent event)
			{
				Object object = event.getSource();
				// Only combo events are handled. Events from any other source are ignored.
				if (object == dataVPValueCombo)
					dataVPValueCombo_itemStateChanged(event);
			}
		}


		void dataVPValueCombo_itemStateChanged(ItemEvent e) 
		{
			// Each change of selection also fires DESELECTED for the old item, and that event is
			// ignored so the work runs once.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String dataValue = (String)dataVPValueCombo.getSelectedItem();
				dataVP.setDataValue(dataValue);
				dataVP.setDataChoice(getDataChoice(dataValue));
				initDataVPNameText(false);
			}
		}
	
		class SymDocument implements DocumentListener {
			/**
			 * Plain text fields do not report attribute changes in a way that matters here, so
			 * nothing is done.
			 */
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				Document doc = e.getDocument();
				// A name edit goes through dataVPNameText_changed, which validates the name and
				// stores it if valid. Retry edits only re-run validation, and only when the outer
				// page's onlyShowVpOptions is false.
				if ( doc == dataVPNameText.getDocument() ) {
					dataVPNameText_changed();
				} else if( !SelectActionWizardPage.this.onlyShowVpOptions && 
						   (doc == retryIntervalTextDV.getDocument() ||
			                doc == retryMaxTextDV.getDocument()) ) 
				{
					isDataVPComplete();
				}
			}

			public void removeUpdate(DocumentEvent e) {
				// A deletion is handled exactly like an insertion, so clearing a field also
				// re-validates.
				insertUpdate(e);
			}
		}

		class CheckBoxListener implements ItemListener {
			/**
			 * Enables both retry fields to match the checkbox and re-validates, since checking the
			 * box can turn stored text into an error and unchecking clears it.
			 */
			public void itemStateChanged(ItemEvent e) {
				Object source = e.getItemSelectable();
				JCheckBox check = (JCheckBox)source;
				boolean selected = check.isSelected();
				retryIntervalTextDV.setEnabled(selected);
				retryMaxTextDV.setEnabled(selected);
				isDataVPComplete();
			}
		}
		/**
		 * Shows the capture warning first, then the object name, the data types and the default VP
		 * name. The retry defaults come last, while ignoreRetry suppresses their validation.
		 */
		private void populateDataVP(CachedTestObject obj) {
			showWarnMessageForLargerPdf(obj);
			dataVPDescription2.setText(getDescriptiveName(obj));
			populateDataVPValueCombo(obj);
			initDataVPNameText(true);

			if( !onlyShowVpOptions ) {
				// Each setText below fires a remove event and an insert event. ignoreRetry keeps
				// those events from reporting errors on the intermediate text.
				ignoreRetry = true;
				retryIntervalTextDV.setText(
					retryIntervalD != null ? retryIntervalD.toString() : "0.0");
				retryMaxTextDV.setText(
					retryMaxD != null ? retryMaxD.toString() : "0.0");
				ignoreRetry = false;
			}
		}
		
		// Shows a warning when no VP can be taken of the object
		private void showWarnMessageForLargerPdf(CachedTestObject obj){
			// Only GUI objects can refuse a VP. When canTakeVP is false, a modal warning with only
			// an OK button is shown, and population then continues.
			TestObject testObj = obj.getTestObject();	
			if (testObj instanceof GuiTestObject){
				GuiTestObject guiTestObject = (GuiTestObject) testObj;
				if (!guiTestObject.canTakeVP()){
					MessageDialog.show(
						containerPane, 
						new Object[]{Message.fmt("pdfsupport.documentproxy.wrn_for_max_no_of_pages")}, 
						Message.fmt("selectactionwizardpage.datavp"), 
						MessageDialog.OK, 
						MessageDialog.WARNING_MSG, 
						null);					
				}
			}
		}
		
		

		void populatePage(CachedTestObject obj) {
			populateDataVP(obj);
		}

		private void dataVPNameText_changed() {
			// The name reaches the VP only when the whole page is valid, so the VP keeps the last
			// name that passed.
			String newName = dataVPNameText.getText();
			if( isDataVPComplete() ) {
				dataVP.setVPName(newName);
			}
		}

		private boolean isDataVPNameOkay(String newVPName) {
			// Returns true without checking while ignoreVpName is set or the field is disabled for
			// a preset name. Otherwise the page error becomes the name message, or null.
			if (!ignoreVpName && dataVPNameText.isEnabled()) {
				String message = getVPNameErrorMessage(newVPName, dataVP);
				setErrorMessage(message);
				if( message == null ) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}



	//-------------------------------------------------------------------
	// VPPropertyWizardPage
	//


	/**
	 * Page for inserting a properties verification point.
	 */
	public class VPPropertyWizardPage 
		extends WizardPage
	{
		// Key for the page
		public static final String PAGE_NAME = "VPPropertyWizardPage";

		// Reference to the wizard that contains this page
		ISelectObjectWizard selectObjectWizard = null;
		
		// When set, the retry options are not offered.
		boolean onlyShowVpOptions = false;
		

		/**
		 * Created in createControl and handed to the wizard. Its name, children level and
		 * standard-properties flag follow this page's controls.
		 */
		PropertyVP propertyVP = null;

		/**
		 * Object the page was last filled for, compared by identity in aboutToDisplay.
		 */
		CachedTestObject obj = null;

		//
		// Controls
		//
		private JPanel containerPane = null;
		private JPanel propVPPanel = new JPanel();
		private JPanel propVPLabelPanel = new JPanel();
		private JLabel propVPDescription1 = new JLabel();
		private JLabel propVPDescription2 = new JLabel();
		private JPanel propVPDataPanel = new JPanel();
		private DialogLabel childrenLabel = null;
		private JComboBox childrenCombo = new MyComboBox();
		private DialogLabel propVPLabel = null;
		private JTextField propVPText = new FixedHeightTextField(40);
		private DialogCheckBox propVPStandardProperties = null;
		private JCheckBox includeRetryPV = new JCheckBox();	
		private JTextField retryIntervalTextPV = new FixedHeightTextField(8);
		private JTextField retryMaxTextPV = new FixedHeightTextField(8);

		/** 
		 * Constructor.
		 */
		public VPPropertyWizardPage(
			ISelectObjectWizard selectObjectWizard,
			boolean onlyShowVpOptions) 
		{
			super(PAGE_NAME);
			setPageComplete(false);
			setTitle(Message.fmt("selectactionwizard.property_vp.page_title"));
			setDescription(Message.fmt("selectactionwizard.property_vp.page_description"));
			this.selectObjectWizard = selectObjectWizard;
			this.onlyShowVpOptions = onlyShowVpOptions;
		}

		public Container createControl(Container parent) 
		{
			// Each call makes a new PropertyVP. Standard properties is switched on to match the
			// checkbox, which is also created checked below.
			propertyVP = new PropertyVP(recordToolbar);
			getSelectObjectWizard().setPropertyVP(propertyVP);
			propertyVP.setStandardProperties(true);

			containerPane = new JPanel();
			containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
			containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

			propVPDescription1.setText(Message.fmt("selectactionwizardpage.propvp.description1"));
			propVPLabelPanel.setLayout(new BoxLayout(propVPLabelPanel,BoxLayout.Y_AXIS));	
			propVPLabelPanel.add(propVPDescription1);
			propVPLabelPanel.add(Box.createVerticalStrut(5));
			propVPLabelPanel.add(propVPDescription2);
			propVPLabelPanel.add(Box.createVerticalStrut(15));

			childrenLabel = new DialogLabel(Message.fmt("selectactionwizardpage.propvp.children_combo_label"),
											Message.fmt("selectactionwizardpage.propvp.children_combo_label.mnemonic"),
											childrenCombo);
			// The label is disabled at once for single-object recording. The combo itself is
			// disabled in aboutToDisplay.
			childrenLabel.setEnabled(!singleTestObjectRecording);
			// Fills the combo before the listener is attached, so the initial selection does not
			// reach propertyVP through the listener.
			initChildrenCombo();
			SymItem aSymItem = new SymItem();
			childrenCombo.addItemListener(aSymItem);

			propVPLabel = new DialogLabel(Message.fmt("selectactionwizardpage.propvp.vp_textfield_label"),
										  Message.fmt("selectactionwizardpage.propvp.vp_textfield_label.mnemonic"),
										  propVPText);
			// A preset VP name disables the label and the field. populatePropVP then writes the
			// preset instead of generating a name.
			propVPLabel.setEnabled(vpName == null);
			SymDocument aSymDocument = new SymDocument();
			propVPText.getDocument().addDocumentListener(aSymDocument);
			propVPText.setEnabled(vpName == null);

			propVPStandardProperties = new DialogCheckBox(Message.fmt("selectactionwizardpage.propvp.use_standard_properties"),
														  Message.fmt("selectactionwizardpage.propvp.use_standard_properties.mnemonic"));
			propVPStandardProperties.setSelected(true);
			SymAction aSymAction = new SymAction();
			propVPStandardProperties.addActionListener(aSymAction);

			propVPDataPanel.setLayout(new BoxLayout(propVPDataPanel, BoxLayout.Y_AXIS));
			propVPDataPanel.setBorder(BorderFactory.createEmptyBorder());
			propVPDataPanel.add(childrenLabel);
			propVPDataPanel.add(Box.createVerticalStrut(3));
			propVPDataPanel.add(childrenCombo);
			propVPDataPanel.add(Box.createVerticalStrut(20));
			propVPDataPanel.add(propVPLabel);
			propVPDataPanel.add(Box.createVerticalStrut(3));
			propVPDataPanel.add(propVPText);
			propVPDataPanel.add(Box.createVerticalStrut(20));
			propVPDataPanel.add(propVPStandardProperties);
			childrenLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			childrenCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
			propVPLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			propVPText.setAlignmentX(Component.LEFT_ALIGNMENT);
			propVPStandardProperties.setAlignmentX(Component.LEFT_ALIGNMENT);

			propVPPanel.setLayout(new BoxLayout(propVPPanel,BoxLayout.Y_AXIS));
			propVPPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));
			propVPPanel.add(propVPLabelPanel);
			propVPPanel.add(Box.createVerticalStrut(30));
			propVPPanel.add(propVPDataPanel);
			// The retry controls are built only when the full set of actions is offered.
			if( !onlyShowVpOptions ) {
				propVPPanel.add(Box.createVerticalStrut(30));
	
				JPanel retryPanel = 
					getRetryPanel(
						aSymDocument,
						new CheckBoxListener(),
						includeRetryPV, 
						retryIntervalTextPV, 
						retryMaxTextPV);
			
				propVPPanel.add(retryPanel);
			}
			propVPPanel.add(Box.createVerticalGlue());

			propVPLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			propVPDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			// As on the data page, adding these panels here moves them out of propVPPanel into
			// containerPane.
			containerPane.add(propVPLabelPanel);
			containerPane.add(propVPDataPanel);
			containerPane.add(propVPPanel);
			return containerPane;
		} 

		public void aboutToDisplay() {
			if (FtDebug.DEBUG) debug.debug("aboutToDisplay: VPPropertyWizardPage");
			// Refills only when the wizard's selection is a different instance, so edits survive
			// Back and Next with the same object.
			CachedTestObject newObj = getSelectObjectWizard().getSelectedObject();
			if( obj!= newObj ) {
				obj = newObj;
				propertyVP.setSelectedObject(obj);
				populatePage(obj);
				getSelectObjectWizard().isTimedObjectSelection();
				childrenCombo.setEnabled(!singleTestObjectRecording);
				// The combo index is the children level: 0 none, 1 immediate, 2 all, in the order
				// initChildrenCombo adds the items.
				propertyVP.setChildrenLevel(childrenCombo.getSelectedIndex());
				propertyVP.setStandardProperties(propVPStandardProperties.isSelected());
			}
			setPageComplete(isPageComplete());
		}
	
		/**
		 * Same retry hand-off as the data page, with unparseable text passed as null. It always
		 * continues to the shared verification point data page.
		 */
		public IWizardPage getNextPage() 
		{
			if( !onlyShowVpOptions ) {
				Double retryIntervalD = null;
				Double retryMaxD = null;
				boolean includeRetry = false;
	
				includeRetry = includeRetryPV.isSelected();
				selectObjectWizard.setIncludeRetry(includeRetry);
				if( includeRetry ) {
					try {
						retryIntervalD = new Double(retryIntervalTextPV.getText());
					} catch (NumberFormatException e) {
					}
					try {
						retryMaxD = new Double(retryMaxTextPV.getText());
					} catch (NumberFormatException e) {
					}
				}
				if( includeRetry ) {
					selectObjectWizard.setRetryInterval(retryIntervalD);
					selectObjectWizard.setRetryMax(retryMaxD);
				}
			}
		    return getSelectObjectWizard().getPage("VerificationPointDataWizardPage");
		}
	
		public IWizardPage getPreviousPage() {
		    return getSelectObjectWizard().getPage(SelectActionWizardPage.PAGE_NAME);
		}
	
		/**
		 * Performs help for this page.
		 */
		public void performHelp() 
		{
			UiUtil.showHelpInBrowser("InsertPropertiesVPCommandDB.htm");
		}


		//-------------------------------------------------------------------
		// Class definitions
		//-------------------------------------------------------------------

		class SymItem implements ItemListener
		{
			public void itemStateChanged(ItemEvent event)
			{
				Object object = event.getSource();
				if (object == childrenCombo)
					childrenCombo_itemStateChanged(event);
			}
		}
	
		void childrenCombo_itemStateChanged(ItemEvent e) 
		{
			// Only the newly selected item's event updates the level. The DESELECTED event for the
			// old item is ignored.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				propertyVP.setChildrenLevel(childrenCombo.getSelectedIndex());
			}
		}
	
		class SymDocument implements DocumentListener {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				Document doc = e.getDocument();
				// Name edits validate and store the name. Retry edits only re-validate, and only
				// when this page's own onlyShowVpOptions is false.
				if ( doc == propVPText.getDocument() ) {
					propVPText_changed();
				} else if( !onlyShowVpOptions && 
						   (doc == retryIntervalTextPV.getDocument() ||
			                doc == retryMaxTextPV.getDocument()) ) 
				{
					isPropertyVPComplete();
				}
			}

			public void removeUpdate(DocumentEvent e) {
				insertUpdate(e);
			}
		}

		class CheckBoxListener implements ItemListener {
			/**
			 * Enables the retry fields to match the checkbox and re-validates the whole page.
			 */
			public void itemStateChanged(ItemEvent e) {
				Object source = e.getItemSelectable();
				JCheckBox check = (JCheckBox)source;
				boolean selected = check.isSelected();
				retryIntervalTextPV.setEnabled(selected);
				retryMaxTextPV.setEnabled(selected);
				isPropertyVPComplete();
			}
		}

		private void propVPStandardProperties_action(ActionEvent e) 
		{
			propertyVP.setStandardProperties(propVPStandardProperties.isSelected());
		}

		private void propVPText_changed() 
		{
			// An invalid name is not stored, so propertyVP keeps the last name that passed.
			String newName = propVPText.getText();
			if( isPropertyVPComplete() ) {
				propertyVP.setVPName(newName);
			}
		}

		/**
		 * Name first, because isPropertyVPNameOkay sets its own error message. Then the retry
		 * message decides the page error and completion.
		 */
		private boolean isPropertyVPComplete() 
		{
			if (! isPropertyVPNameOkay(propVPText.getText())) {
				setPageComplete(false);
				return false;
			} else {
				String msg = 
					getRetryErrorMessage(
						includeRetryPV, 
						retryIntervalTextPV, 
						retryMaxTextPV);
				setErrorMessage(msg);
				setPageComplete(msg==null);
				if( msg==null ) {
					return true;
				} else {
					return false;
				}
			}
		}

		private boolean isPropertyVPNameOkay(String newVPName) {
			// Skips validation while ignoreVpName is set or the field is disabled for a preset
			// name.
			if (!ignoreVpName && propVPText.isEnabled()) {
				String message = getVPNameErrorMessage(newVPName, propertyVP);
				setErrorMessage(message);
				if( message == null ) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}

		/**
		 * With an editable field, shows the object's name and generates a unique default name.
		 * With a preset name, writes vpName instead and leaves the description line unchanged.
		 * Both paths guard the write with ignoreVpName, then reset the retry fields to the stored
		 * defaults.
		 */
		private void populatePropVP(CachedTestObject obj)
		{
			if (propVPText.isEnabled()) {

				String descriptiveName = getDescriptiveName(obj);
				propVPDescription2.setText(descriptiveName);
				String name = propertyVP.getUniqueVPName(obj);

				ignoreVpName = true;
				propVPText.setText(name);
				ignoreVpName = false;

				// Set VP name in property vp.
				propertyVP.setVPName(name);
			} else {
				ignoreVpName = true;
				propVPText.setText(vpName);
				ignoreVpName = false;

				// Set VP name in property vp.
				propertyVP.setVPName(vpName);
			}

			if( !onlyShowVpOptions ) {
				ignoreRetry = true;
				retryIntervalTextPV.setText(
					retryIntervalD != null ? retryIntervalD.toString() : "0.0");
				retryMaxTextPV.setText(
					retryMaxD != null ? retryMaxD.toString() : "0.0");
				ignoreRetry = false;
			}
		}

		class SymAction implements ActionListener
		{
			public void actionPerformed(ActionEvent event)
			{
				Object object = event.getSource();
				if (object == propVPStandardProperties)
					propVPStandardProperties_action(event);
			}
		}

		/**
		 * The order in which items are added defines the children level stored as the index.
		 * "None" is selected, so a new page starts at level 0.
		 */
		private void initChildrenCombo() {
			childrenCombo.addItem(Message.fmt("propertyvp.children_combo_none"));
			childrenCombo.addItem(Message.fmt("propertyvp.children_combo_immediate"));
			childrenCombo.addItem(Message.fmt("propertyvp.children_combo_all"));
			childrenCombo.setSelectedItem(Message.fmt("propertyvp.children_combo_none"));
		}


		void populatePage(CachedTestObject obj) {
			populatePropVP(obj);
		}
	}



	//-------------------------------------------------------------------
	// GetPropertyWizardPage
	//


	/**
	 * Page for inserting a getProperty call.
	 */
	protected static class GetPropertyWizardPage 
		extends WizardPage 
	{
		// Key for the page
		public static final String PAGE_NAME = "GetPropertyWizardPage";

		// Reference to the wizard that contains this page
		ISelectObjectWizard         selectObjectWizard = null;

		/**
		 * This nested class is static, so it keeps an explicit reference to the action page and
		 * reaches the wizard, the toolbar and getDescriptiveName through it.
		 */
		final SelectActionWizardPage selectActionPage;

		CachedTestObject obj = null;

		//
		// Controls
		//
		private JPanel containerPane = null;
		private JPanel getPropValuePanel = new JPanel();
		private JPanel getPropLabelPanel = new JPanel();
		private JLabel getPropDescription1 = new JLabel();
		private JLabel getPropDescription2 = new JLabel();
		/**
		 * A fixed preferred size of 150 by 100 keeps the table area at that size in the box
		 * layout.
		 */
		private JPanel getPropTablePanel = new GetPropPanel(this); 
		private DialogLabel getPropTableLabel = null;
		private JScrollPane getPropScrollPane = new JScrollPane();
		private JTable getPropTable = new JTable();
		private GetPropTableModel getPropTableModel = 
			new GetPropTableModel();

		/** 
		 * Constructor.
		 */
		public GetPropertyWizardPage(
			SelectActionWizardPage selectActionPage,
			ISelectObjectWizard newWizard)
		{
			// The constructor assigns every field again after its initializer. The wizard
			// reference is set last, from newWizard.
			super(PAGE_NAME);
			this.selectActionPage = selectActionPage;
			selectObjectWizard = null;
			obj = null;
			containerPane = null;
			getPropValuePanel = new JPanel();
			getPropLabelPanel = new JPanel();
			getPropDescription1 = new JLabel();
			getPropDescription2 = new JLabel();
			getPropTablePanel = new GetPropPanel(this);  
			getPropTableLabel = null;
			getPropScrollPane = new JScrollPane();
			getPropTable = new JTable();
			getPropTableModel = 
				new  GetPropTableModel();
			setPageComplete(false);

			setTitle(Message.fmt("selectactionwizard.get_property.page_title"));
			setDescription(Message.fmt("selectactionwizard.get_property.page_description"));
			selectObjectWizard = newWizard;
		}

		public Container createControl(Container parent) 
		{
			containerPane = new JPanel();
			containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
			containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

			getPropDescription1.setText(Message.fmt("selectactionwizardpage.propval.description1"));
			getPropLabelPanel.setLayout(new BoxLayout(getPropLabelPanel,BoxLayout.Y_AXIS));	
			getPropLabelPanel.add(getPropDescription1);
			getPropLabelPanel.add(Box.createVerticalStrut(5));
			getPropLabelPanel.add(getPropDescription2);
			getPropDescription1.setAlignmentX(0.4F);
			getPropDescription2.setAlignmentX(0.4F);

			getPropTableLabel = new DialogLabel(Message.fmt("selectactionwizardpage.propval.table_label"),
												Message.fmt("selectactionwizardpage.propval.table_label.mnemonic"),
												getPropTable);
			// One row at a time, because the listener takes a single property name from the lowest
			// selected index.
			getPropTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			getPropTable.setColumnSelectionAllowed(false);
			getPropTable.getSelectionModel().addListSelectionListener(new GetPropSelectionListener());
			getPropTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			getPropTable.setModel(getPropTableModel);
			// Column 1 holds the values and gets a shaded renderer. The model must therefore have
			// at least two columns.
			setGetPropTableValueRenderer(getPropTable.getColumnModel().getColumn(1), getPropTable);
			getPropScrollPane.getViewport().add(getPropTable);

			getPropTablePanel.setLayout(new BoxLayout(getPropTablePanel,BoxLayout.Y_AXIS));
			getPropTablePanel.add(getPropTableLabel);
			getPropTablePanel.add(Box.createVerticalStrut(3));
			getPropTablePanel.add(getPropScrollPane);
			getPropTableLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			getPropScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

			getPropValuePanel.setLayout(new BoxLayout(getPropValuePanel,BoxLayout.Y_AXIS));
			getPropValuePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 15, 20));
			getPropValuePanel.add(getPropLabelPanel);
			getPropValuePanel.add(Box.createVerticalStrut(15));
			getPropValuePanel.add(getPropTablePanel);
			getPropLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			getPropTablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			containerPane.add(getPropValuePanel);
			return containerPane;
		}
		public void aboutToDisplay() {
			if (FtDebug.DEBUG) debug.debug("xxx");
			// Repopulate only when the selected object changed
			CachedTestObject newObj = selectActionPage.getSelectObjectWizard().getSelectedObject();
			if( obj!= newObj ) {
				obj = newObj;
				setGetPropTableColumnWidths();
				populatePage(obj, obj.getProperties());
			}
			setPageComplete(isPageComplete());
		}

		/**
		 * Always complete, so the wizard can advance even when the object has no properties.
		 */
		public boolean isPageComplete() {
			return true;
		}

		public IWizardPage getNextPage() 
		{
		    // The next page is looked up by the name "PropertyWizardPage" in the wizard.
		    return selectActionPage.getSelectObjectWizard().getPage("PropertyWizardPage");
		}
		public IWizardPage getPreviousPage() 
		{
		    return selectActionPage.getSelectObjectWizard().getPage(SelectActionWizardPage.PAGE_NAME);
		}

		/**
		 * Performs help for this page.
		 */
		public void performHelp() 
		{
			UiUtil.showHelpInBrowser("InsertgetPropertyCommandDB.htm");
		}



		//-------------------------------------------------------------------
		// Class definitions
		//-------------------------------------------------------------------

		static class GetPropPanel 
			extends JPanel 
		{
			final GetPropertyWizardPage propertyPage;
			GetPropPanel(GetPropertyWizardPage propertyPage) {
				this.propertyPage = propertyPage;
			}

			public Dimension getPreferredSize() {
				return new Dimension(150, 100);
			}
		}


		class GetPropSelectionListener 
			implements ListSelectionListener 
		{
			public void valueChanged(ListSelectionEvent e) 
			{
				// Intermediate events during a mouse drag are skipped, so the wizard receives one
				// name per settled selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// get the property name that was selected by user.
					int selectedRow = lsm.getMinSelectionIndex();
					TableModel model = getPropTable.getModel();
					selectActionPage.getSelectObjectWizard().
						setPropertyName((String)model.getValueAt(selectedRow, 0));
				}
			}
		}
	
	
		/**
		 * The name column gets 40 percent of the scroll pane's width, and the value column gets
		 * the rest minus the left and right insets. For example, a width of 300 with insets of 1
		 * and 1 gives 120 and 178. A pane that has not been laid out yet reports width 0.
		 */
		private void setGetPropTableColumnWidths()
		{
			//
			// Determine the width that is available for column widths
			//

			Dimension spDim = getPropScrollPane.getSize();
			Insets spInsets = getPropScrollPane.getInsets();

			int col1Width = (int)((double)spDim.width * 0.40);
			int col2Width = spDim.width - (col1Width + spInsets.left + spInsets.right);

			getPropTable.getColumnModel().getColumn(0).
				setPreferredWidth(col1Width);
			getPropTable.getColumnModel().getColumn(1).
				setPreferredWidth(col2Width);
		}

		/**
		 * Shifts the table background's brightness by 0.4 toward the middle, keeping hue and
		 * saturation. For example, white at brightness 1.0 becomes 0.6, and a dark background at
		 * 0.2 also becomes 0.6.
		 */
		private void setGetPropTableValueRenderer(
			TableColumn valueColumn,
			JTable table) 
		{
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			// derive the value column background from the table background
			Color background = table.getBackground();
			float hsb[] = Color.RGBtoHSB(
									background.getRed(),
									background.getGreen(),
									background.getBlue(),
									null);
			hsb[2] = (hsb[2] < 0.5f) ? (hsb[2] + 0.4f) : (hsb[2] - 0.4f);
			renderer.setBackground(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
			valueColumn.setCellRenderer(renderer);
		}
	
		/**
		 * Shows the object's name above the table, then fills the table.
		 */
		private void populateGetPropValue(CachedTestObject obj, Hashtable objProperties)
		{
			getPropDescription2.setText(selectActionPage.getDescriptiveName(obj));
			populateGetPropTable(obj, objProperties);
		}

		void populatePage(CachedTestObject obj, Hashtable objProperties) {
			populateGetPropValue(obj, objProperties);
		}

		/**
		 * removeAll clears the table's child components, while the rows come from the model, which
		 * is refilled for the script language of the toolbar's script definition. When rows exist,
		 * row 0 is selected, which fires the selection listener and sends the first property's
		 * name to the wizard. An empty model disables the table. Callers ignore the returned flag.
		 */
		private boolean populateGetPropTable(CachedTestObject obj, Hashtable objProperties) {

			// populate the getPropertyTableModel rows and columns.
			getPropTable.removeAll();    
			getPropTableModel.populateModel(obj, objProperties, selectActionPage.recordToolbar.getScriptDefinition().getLanguage());
			
			boolean hasProperties = getPropTableModel.getRowCount()>0;
			if( hasProperties ) {
				getPropTable.setRowSelectionInterval(0, 0);
				getPropTable.setEnabled(true);
			} else {
				getPropTable.setEnabled(false);
			}

			return hasProperties;

		} 
	}





	//-----------------------------------------------------------
	// WaitForExistenceWizardPage
	//


	/**
	 * Page for inserting a waitForExistence call.
	 */
	protected class WaitForExistenceWizardPage 
		extends WizardPage
	{
		// Key for the page
		public static final String PAGE_NAME = "WaitForExistenceWizardPage";

		// Reference to the wizard that contains this page
		ISelectObjectWizard         selectObjectWizard = null;

		/**
		 * Set from the wizard's selection on every display, with no identity check.
		 */
		CachedTestObject obj = null;

		//
		// Controls
		//
		private JPanel containerPane = null;
		private JPanel objExistPanel = new JPanel();
		private JPanel objExistLabelPanel = new JPanel();
		private JLabel objExistDescription1 = new JLabel();
		private JLabel objExistDescription2 = new JLabel();
		/**
		 * When checked, the two time fields show the option defaults and are disabled.
		 * insertAction then passes no arguments.
		 */
		private DialogCheckBox objExistDefaultsCheckBox = null;
		private JPanel objExistMaxTimePanel = new JPanel();
		private DialogLabel maxLabel = null;
		private JTextField maxText = new FixedHeightTextField(8);
		private JLabel maxTimeLabel = new JLabel();
		private DialogLabel checkLabel = null;
		private JPanel objExistCheckIntervalPanel = new JPanel();
		private JTextField checkText = new FixedHeightTextField(8);
		private JLabel checkTimeLabel = new JLabel();


		/** 
		 * Constructor.
		 */
		public WaitForExistenceWizardPage(
			ISelectObjectWizard selectObjectWizard)
		{
			super(PAGE_NAME);
			setPageComplete(false);
			setTitle(Message.fmt("selectactionwizard.wait_for.page_title"));
			setDescription(Message.fmt("selectactionwizard.wait_for.page_description"));
			this.selectObjectWizard = selectObjectWizard;
		}


		public Container createControl(Container parent) 
		{
			containerPane = new JPanel();
			containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
			containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

			objExistDescription1.setText(Message.fmt("selectactionwizardpage.objexist.description1"));
			objExistLabelPanel.setLayout(new BoxLayout(objExistLabelPanel,BoxLayout.Y_AXIS));
			objExistLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));	
			objExistLabelPanel.add(objExistDescription1);
			objExistLabelPanel.add(Box.createVerticalStrut(5));
			objExistLabelPanel.add(objExistDescription2);
			objExistDescription1.setAlignmentX(0.4F);
			objExistDescription2.setAlignmentX(0.4F);

			objExistDefaultsCheckBox = new DialogCheckBox(Message.fmt("selectactionwizardpage.objexist.use_defaults_checkbox_text"),
														  Message.fmt("selectactionwizardpage.objexist.use_defaults_checkbox_text.mnemonic"));
			SymAction aSymAction = new SymAction();
			objExistDefaultsCheckBox.addActionListener(aSymAction);

			maxLabel = new DialogLabel(Message.fmt("selectactionwizardpage.objexist.max_wait_textfield_label"),
									   Message.fmt("selectactionwizardpage.objexist.max_wait_textfield_label.mnemonic"),
									   maxText);
			maxTimeLabel.setText(Message.fmt("selectactionwizardpage.objexist.time_unit_seconds"));

			objExistMaxTimePanel.setLayout(new BoxLayout(objExistMaxTimePanel,BoxLayout.X_AXIS));
			objExistMaxTimePanel.add(maxLabel);
			objExistMaxTimePanel.add(Box.createHorizontalStrut(20));
			objExistMaxTimePanel.add(Box.createGlue());
			objExistMaxTimePanel.add(maxText);
			objExistMaxTimePanel.add(Box.createHorizontalStrut(5));
			objExistMaxTimePanel.add(maxTimeLabel);

			checkLabel = new DialogLabel(Message.fmt("selectactionwizardpage.objexist.check_time_textfield_label"),
										 Message.fmt("selectactionwizardpage.objexist.check_time_textfield_label.mnemonic"),
										 checkText);
			checkTimeLabel.setText(Message.fmt("selectactionwizardpage.objexist.time_unit_seconds"));
	
			objExistCheckIntervalPanel.setLayout(new BoxLayout(objExistCheckIntervalPanel,BoxLayout.X_AXIS));
			objExistCheckIntervalPanel.add(checkLabel);
			objExistCheckIntervalPanel.add(Box.createHorizontalStrut(20));
			objExistCheckIntervalPanel.add(Box.createGlue());
			objExistCheckIntervalPanel.add(checkText);
			objExistCheckIntervalPanel.add(Box.createHorizontalStrut(5));
			objExistCheckIntervalPanel.add(checkTimeLabel);
	
			// Both rows get the same maximum width so their text fields line up.
			int width = Math.max(
							objExistMaxTimePanel.getPreferredSize().width, 
							objExistCheckIntervalPanel.getPreferredSize().width);
			objExistMaxTimePanel.setMaximumSize(
				new Dimension(width, objExistMaxTimePanel.getPreferredSize().height));
			objExistCheckIntervalPanel.setMaximumSize(
				new Dimension(width, objExistCheckIntervalPanel.getPreferredSize().height));

			objExistPanel.setLayout(new BoxLayout(objExistPanel,BoxLayout.Y_AXIS));
			objExistPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));
			objExistPanel.add(objExistLabelPanel);
			objExistPanel.add(Box.createVerticalStrut(30));
			objExistPanel.add(objExistDefaultsCheckBox);
			objExistPanel.add(Box.createVerticalStrut(10));
			objExistPanel.add(objExistMaxTimePanel);
			objExistPanel.add(Box.createVerticalStrut(10));
			objExistPanel.add(objExistCheckIntervalPanel);
			objExistPanel.add(Box.createVerticalGlue());

			objExistLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			objExistDefaultsCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			objExistMaxTimePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			objExistCheckIntervalPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

			containerPane.add(objExistPanel);
			return containerPane;
		} 

		public void aboutToDisplay() {
			if (FtDebug.DEBUG) debug.debug("aboutToDisplay: WaitForExistenceWizardPage");

			// This page refills on every display, so the defaults checkbox is checked again and
			// any custom times typed earlier are replaced.
			obj = getSelectObjectWizard().getSelectedObject();
			populatePage(obj);
			setPageComplete(isPageComplete());
		}

		/**
		 * Always complete, because the values are checked only when insertAction runs.
		 */
		public boolean isPageComplete() {
			return true;
		}

		public IWizardPage getNextPage() 
		{
		    // No next page, so this is the last page of the wait-for-existence branch.
		    return null;
		}

		public IWizardPage getPreviousPage() 
		{
		    return getSelectObjectWizard().getPage(SelectActionWizardPage.PAGE_NAME);
		}

		/**
		 * Performs help for this page.
		 */
		public void performHelp() 
		{
			UiUtil.showHelpInBrowser("InsertwaitForExistenceCommandDB.htm");
		}

		/**
		 * With defaults checked, it records waitForExistence with no arguments. Otherwise both
		 * fields must parse and be strictly positive, and each failure shows a dialog and returns
		 * false without recording anything. For example, a maximum of "30" and an interval of "2"
		 * become the arguments {30.0, 2.0}. True means the action was passed to the toolbar.
		 */
		public boolean insertAction() 
		{
			Object[] args = (Object[])null;

			Double maxVal = null;
			Double checkVal = null;

			if( !objExistDefaultsCheckBox.isSelected() ) {
	
				// User is not using defaults, get and check values for max and 
				// check interval times
				maxVal = getDoubleValue(maxText.getText(), maxLabel.getText());
				if (maxVal == null) {
					return false;
				}
				checkVal = getDoubleValue(checkText.getText(), checkLabel.getText());
				if (checkVal == null) {
					return false;
				}

				if( !isValidRange(maxVal,maxLabel.getText()) ||
					!isValidRange(checkVal,checkLabel.getText()) ) 
				{
					return false;
				}
	
				args = new Object[] { maxVal, checkVal };
			}


			//
			// Create action and insert the action
			//

			TestObjectManager testObjMgr = getSelectObjectWizard().getTestObjectManager();
			// When the wizard has no command flags, -1 is passed in their place.
			ScriptCommandFlags flags = getSelectObjectWizard().getScriptCommandFlags();
			MethodSpecification spec =
				MethodSpecification.proxyMethod(
					testObjMgr.getMergedMappedObject(
									obj,
									recordToolbar,
									false),		// do not create if it not found
					"waitForExistence",
					args,
					null,
					(flags != null) ? flags.getFlags() : -1);
			// The spec targets the merged mapped object found for obj, and none is created if it
			// is not found.
			recordToolbar.insertAction(spec, testObjMgr);
			return true;
		}

		//-------------------------------------------------------------------
		// Class definitions
		//-------------------------------------------------------------------

		class SymAction implements ActionListener
		{
			public void actionPerformed(ActionEvent event)
			{
				Object object = event.getSource();
				if (object == objExistDefaultsCheckBox)
					objExistDefaultsCheckBox_action(event);
			}
		}

		/**
		 * Checked: fills both fields from the two wait-for-existence time options and disables
		 * them with their labels. Unchecked: enables them and leaves the current text for the user
		 * to edit.
		 */
		private void objExistUseDefaults(boolean state) {
			if( state ) {
				Double max = new Double(OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"));
				maxText.setText(max.toString());
				maxLabel.setEnabled(false);
				maxText.setEnabled(false);
				maxTimeLabel.setEnabled(false);
				Double interval = new Double(OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
				checkText.setText(interval.toString());
				checkLabel.setEnabled(false);
				checkText.setEnabled(false);
				checkTimeLabel.setEnabled(false);
			} else {
				maxLabel.setEnabled(true);
				maxText.setEnabled(true);
				maxTimeLabel.setEnabled(true);
				checkLabel.setEnabled(true);
				checkText.setEnabled(true);
				checkTimeLabel.setEnabled(true);
			}
		}
	
		private void objExistDefaultsCheckBox_action(ActionEvent e) 
		{
			// The checkbox state after the click decides between the option defaults and manual
			// entry.
			objExistUseDefaults(objExistDefaultsCheckBox.isSelected());
		}

		private void populateObjExist(CachedTestObject obj)
		{
			// Shows the object's name, then resets to the option defaults each time the page is
			// filled.
			objExistDescription2.setText(getDescriptiveName(obj));

			objExistDefaultsCheckBox.setSelected(true);
			objExistUseDefaults(true);
		}

		void populatePage(CachedTestObject obj) {
			populateObjExist(obj);
		}
	}


	//-----------------------------------------------------------
	// VPImageWizardPage
	//


	public static class VPImageWizardPage
	    extends WizardPage
		implements ActionListener
	{
		// Key for the page
		public static final String PAGE_NAME = "VPImageWizardPage";

		// Reference to the wizard that contains this page
		ISelectObjectWizard         selectObjectWizard = null;

		// When set, the retry options are not offered.
		boolean onlyShowVpOptions = false;

		/**
		 * This nested class is static, so it reaches the outer page's instance fields through this
		 * reference and the region fields as statics.
		 */
		final SelectActionWizardPage selectActionPage;

		/**
		 * Created in createControl and registered with the wizard. The image choice and name set
		 * on this page are stored in it.
		 */
		ImageVP  imageVP = null;

		//
		// Controls
		//
		private JPanel containerPane = null;
		private JPanel imageVPPanel = new JPanel();
		private JPanel imageVPLabelPanel = new JPanel();
		private JLabel imageVPDescription1 = new JLabel();
		private JLabel imageVPDescription2 = new JLabel();
		private JPanel imageVPDataPanel = new JPanel();
		private DialogLabel imageVPLabel = null;
		private JTextField imageVPText = new FixedHeightTextField(40);
		JRadioButton fullImageOption = null;
		JRadioButton selectRegionOption = null;
		/**
		 * Cleared while aboutToDisplay writes a restored region into the four fields one at a
		 * time, so validation does not run on a half-updated rectangle.
		 */
		boolean shouldValidateCords = true;
		JRadioButton ocrOption = null;

		ButtonGroup actionChoiceGroup = null;
		private int selectedIAction = -1;
		private int imageVPType = FULL_IMAGE_VP;

		// Retry options
		private JCheckBox includeRetryPV = new JCheckBox();	
		private JTextField retryIntervalTextPV = new FixedHeightTextField(8);
		private JTextField retryMaxTextPV = new FixedHeightTextField(8);

		static final long HIGHLIGHT_DISPLAY_PERIOD = 500;
		static final int HIGHLIGHT_TIMER_DELAY = 500;


		JPanel rectContainerPane;
		JPanel finderPane;
		JLabel finderLabel;
		JButton finderButton;
		FixedHeightTextArea regionDescriptionLabel;

		JLabel pointXL,pointYL;
		JLabel widthL,heightL,dimensionL;
		JTextField pointX,pointY,width,height;
		JPanel dimensionPane,buttonPane;

		/**
		 * Screen coordinates of the drag's first and current corners. calculateRect turns them
		 * into regionRectangle.
		 */
		Point startPoint = new Point(0,0);
		Point endPoint = new Point(0,0);


		/**
		 * The last rectangle computed by calculateRect. mouseReleased copies it into the
		 * coordinate fields.
		 */
		Integer X = new Integer(0);
		Integer Y = new Integer(0);

		Integer WIDTH =new Integer(0);
		Integer HEIGHT =new Integer(0);

		
		/**
		 * Dialog location before the first press moves it away. Every release that passes the
		 * enabled check moves the dialog back here.
		 */
		Point origpt=new Point(0,0);
		TopLevelWindow selObjDialog = null;
		Mouse mouse = null;
		Highlighter highlighter = null;
		Timer highlightTimer = null;
		boolean windowMoved=false;
		/**
		 * True from the second press until the next release. Only while it is true do drags
		 * reshape the region and releases capture an image.
		 */
		boolean startRegion=false;
		/**
		 * Counts presses since the last completed region. mouseReleased resets it to 0.
		 */
		int mousePress=0;
		boolean firstPoint=false;
		Dimension dialogDim=null; 
		/**
		 * Offset of the finder button from the dialog's top-left corner, measured at the first
		 * press. It turns a mouse position relative to the button into a screen position.
		 */
		Point diffPoint=new Point(0,0);

		/** 
		 * Constructor.
		 */
		public VPImageWizardPage(
			SelectActionWizardPage selectActionPage,
			ISelectObjectWizard selectObjectWizard, 
			boolean onlyShowVpOptions)
		{
			// Every field is assigned again after its initializer. The wizard reference and the
			// onlyShowVpOptions flag receive the caller's values only at the end of the
			// constructor.
			super(PAGE_NAME);
			this.selectActionPage = selectActionPage;
			this.selectObjectWizard = null;
			this.onlyShowVpOptions = false;

			imageVP = null;
			containerPane = null;
			imageVPPanel = new JPanel();
			imageVPLabelPanel = new JPanel();
			imageVPDescription1 = new JLabel();
			imageVPDescription2 = new JLabel();
			imageVPDataPanel = new JPanel();
			imageVPLabel = null;
			imageVPText = new FixedHeightTextField(40);
			fullImageOption = null;
			selectRegionOption = null;
			shouldValidateCords = true;
			ocrOption = null;
			actionChoiceGroup = null;
			selectedIAction = -1;
			imageVPType = FULL_IMAGE_VP;

			includeRetryPV = new JCheckBox();	
			retryIntervalTextPV = new FixedHeightTextField(8);
			retryMaxTextPV = new FixedHeightTextField(8);

			finderPane = new JPanel();
			finderLabel = new JLabel();
			finderButton = new JButton();
			regionDescriptionLabel = new FixedHeightTextArea();

			pointXL = new JLabel();
			pointYL = new JLabel();
			widthL = new JLabel();
			heightL = new JLabel();
			dimensionL = new JLabel();
			pointX = new JTextField();
			pointY = new JTextField();
			width = new JTextField();
			height = new JTextField();
			dimensionPane = new JPanel();
			buttonPane = new JPanel();

			startPoint = new Point(0,0);
			endPoint = new Point(0,0);


			X = new Integer(0);
			Y = new Integer(0);

			WIDTH =new Integer(0);
			HEIGHT =new Integer(0);

		
			origpt=new Point(0,0);
			selObjDialog = null;
			mouse = null;
			highlighter = null;
			highlightTimer = null;
			windowMoved=false;
			startRegion=false;
			mousePress=0;
			firstPoint=false;
			dialogDim=null; 
			diffPoint=new Point(0,0);
			

			setPageComplete(false);
			setTitle(Message.fmt("selectactionwizard.image_vp.page_title"));
			setDescription(Message.fmt("selectactionwizard.image_vp.page_description"));
			this.selectObjectWizard = selectObjectWizard;
			this.onlyShowVpOptions = onlyShowVpOptions;
		}

		/**
		 * Same as the outer page's helper, but the listener is this page, and the action command
		 * is an image sub-choice id from 0 to 2.
		 */
		private JRadioButton createRadioButton(
			ButtonGroup group, 
			String messageId, 
			int action )
		{
			JRadioButton result = new JRadioButton(Message.fmt(messageId));
			result.getModel().setMnemonic(
				Message.fmt(messageId+ ".mnemonic").charAt(0));
			result.setActionCommand(Integer.toString(action));
			result.addActionListener(this);
			result.setAlignmentX(Component.LEFT_ALIGNMENT);
			group.add(result);
			return result;
		}

		public Container createControl(Container parent) 
		{
			// Each call makes a new ImageVP and registers it with the wizard. A preset vpName is
			// copied into it at once.
			imageVP = new ImageVP(selectActionPage.recordToolbar);
			selectActionPage.getSelectObjectWizard().setImageVP(imageVP);

			if( selectActionPage.vpName != null ) {
				imageVP.setVPName(selectActionPage.vpName);
			}

			containerPane = new JPanel();
			containerPane.setLayout(new BoxLayout(containerPane,BoxLayout.Y_AXIS));
			containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

			imageVPDescription1.setText(Message.fmt("selectactionwizardpage.imagevp.description1"));

			imageVPLabelPanel.setLayout(new BoxLayout(imageVPLabelPanel,BoxLayout.Y_AXIS));	
			imageVPLabelPanel.add(imageVPDescription1);
			imageVPLabelPanel.add(Box.createVerticalStrut(5));
			imageVPLabelPanel.add(imageVPDescription2);
			imageVPLabelPanel.add(Box.createVerticalStrut(15));

			imageVPText.setEnabled(selectActionPage.vpName == null);

			imageVPLabel = new DialogLabel(Message.fmt("selectactionwizardpage.imagevp.vp_textfield_label"),
										   Message.fmt("selectactionwizardpage.imagevp.vp_textfield_label.mnemonic"),
										   imageVPText);

			actionChoiceGroup = new ButtonGroup();
			// No button is checked here. aboutToDisplay checks one from latestImageVP, or from the
			// stored type during a baseline update.
			fullImageOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.fullimagevp",FULL_IMAGE_VP);
			selectRegionOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.selectregionvp",REGION_IMAGE_VP);
			ocrOption = createRadioButton(actionChoiceGroup, "selectactionwizardpage.ocrregion",OCR_IMAGE_VP);
			
			imageVPLabel.setEnabled(selectActionPage.vpName == null);
			SymDocument aSymDocument = new SymDocument();
			imageVPText.getDocument().addDocumentListener(aSymDocument);
			imageVPText.setEnabled(selectActionPage.vpName == null);

			imageVPDataPanel.setLayout(new BoxLayout(imageVPDataPanel,BoxLayout.Y_AXIS));
			imageVPDataPanel.setBorder(BorderFactory.createEmptyBorder());
			imageVPDataPanel.add(imageVPLabel);
			imageVPDataPanel.add(Box.createVerticalStrut(3));
			imageVPDataPanel.add(imageVPText);

			imageVPDataPanel.add(Box.createVerticalStrut(15));
			imageVPDataPanel.add(fullImageOption);
			imageVPDataPanel.add(Box.createVerticalStrut(15));
			imageVPDataPanel.add(selectRegionOption);
			imageVPDataPanel.add(Box.createVerticalStrut(15));
			imageVPDataPanel.add(ocrOption);

			imageVPLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			imageVPText.setAlignmentX(Component.LEFT_ALIGNMENT);

			imageVPPanel.setLayout(new BoxLayout(imageVPPanel,BoxLayout.Y_AXIS));

			imageVPPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));

			imageVPPanel.add(imageVPLabelPanel);

			imageVPPanel.add(Box.createVerticalStrut(20));

			imageVPPanel.add(imageVPDataPanel);

	
			// The mouse listeners sit on the finder button, so pressing and dragging from the
			// button defines the region.
			SymFinderMouse aSymMouse = new SymFinderMouse(this);
			SymFinderMMotion aSymMMotion = new SymFinderMMotion(this);

			rectContainerPane = new JPanel();
			rectContainerPane.setLayout(new BoxLayout(rectContainerPane,BoxLayout.Y_AXIS));

			regionDescriptionLabel.setText(Message.fmt("selectobjectwizardpage.selectregion.description"));
			regionDescriptionLabel.getAccessibleContext().setAccessibleDescription(regionDescriptionLabel.getText());
			regionDescriptionLabel.setFont(containerPane.getFont());
			regionDescriptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			regionDescriptionLabel.setLineWrap(true);
			regionDescriptionLabel.setWrapStyleWord(true);
			regionDescriptionLabel.setEditable(false);
			regionDescriptionLabel.setOpaque(false);
			JScrollPane regionDescriptionPane = new JScrollPane();
			regionDescriptionPane.setBorder(BorderFactory.createEmptyBorder());
			regionDescriptionPane.getViewport().add(regionDescriptionLabel);


			finderLabel.setText(Message.fmt("selectactionwizardpage.imagevp.selectregion"));
			finderButton.setIcon(UiUtil.createImageIcon("regionselect"));
			Dimension buttonSize = finderButton.getPreferredSize();
			// The button is made square at 1.25 times its preferred height. For example, a height
			// of 24 gives a 30 by 30 button.
			buttonSize.height = (int)((double)buttonSize.height * 1.25);
			buttonSize.width = buttonSize.height;
			finderButton.setPreferredSize(buttonSize);
			finderButton.addMouseListener(aSymMouse);
			finderButton.addMouseMotionListener(aSymMMotion);
			// Stays disabled until the region sub-choice enables it.
			finderButton.setEnabled(false);

			finderPane.setLayout(new BoxLayout(finderPane,BoxLayout.Y_AXIS));

			finderPane.add(regionDescriptionPane);
			finderPane.add(Box.createVerticalStrut(15));
			finderPane.add(finderLabel);
			finderPane.add(Box.createHorizontalStrut(15));
			finderPane.add(finderButton);
			finderPane.add(Box.createGlue());
			finderPane.add(Box.createHorizontalStrut(30));
			finderPane.add(Box.createGlue());
			finderPane.add(Box.createVerticalStrut(20));
			dimensionL.setText(Message.fmt("selectactionwizardpage.imagevp.dimension"));
	
			finderPane.add(dimensionL);

			finderPane.add(Box.createGlue());
			// A maximum equal to the preferred size stops the box layout from stretching the
			// finder pane.
			finderPane.setMaximumSize(finderPane.getPreferredSize());

			// LEFT_ALIGNMENT is 0.0f, so this sets an alignment of 0.5f, the same value as
			// CENTER_ALIGNMENT.
			finderPane.setAlignmentX(Component.LEFT_ALIGNMENT + 0.5F);

			dimensionPane.setAlignmentY(Component.TOP_ALIGNMENT);
			dimensionPane.setLayout(new BoxLayout(dimensionPane,BoxLayout.X_AXIS));
			dimensionPane.setBounds(0,400,50,50);
			dimensionPane.setBorder(BorderFactory.createEmptyBorder(12, 10, 10, 10));
			dimensionPane.add(Box.createVerticalGlue());
			dimensionPane.add(Box.createVerticalStrut(10));
			dimensionPane.setBorder(BorderFactory.createEmptyBorder());

			// The coordinate fields start disabled. Only the region and OCR paths enable them, and
			// OCR disables them again.
			setRegionControls(false);

			Dimension buttonDim = new Dimension(125,50);
			pointX.setSize(buttonDim);
			pointY.setSize(buttonDim);
			width.setSize(buttonDim);
			height.setSize(buttonDim);
			pointXL.setText(Message.fmt("selectactionwizardpage.imagevp.pointx"));
			pointXL.setLabelFor(pointX);
			pointXL.setDisplayedMnemonic(Message.fmt("selectactionwizardpage.imagevp.pointx.mnemonic").charAt(0));


			pointYL.setText(Message.fmt("selectactionwizardpage.imagevp.pointy"));
			pointYL.setLabelFor(pointY);
			pointYL.setDisplayedMnemonic(Message.fmt("selectactionwizardpage.imagevp.pointy.mnemonic").charAt(0));

			widthL.setText(Message.fmt("selectactionwizardpage.imagevp.width"));
			widthL.setLabelFor(width);
			widthL.setDisplayedMnemonic(Message.fmt("selectactionwizardpage.imagevp.width.mnemonic").charAt(0));

			heightL.setText(Message.fmt("selectactionwizardpage.imagevp.height"));
			heightL.setLabelFor(height);
			heightL.setDisplayedMnemonic(Message.fmt("selectactionwizardpage.imagevp.height.mnemonic").charAt(0));

			// Every edit of a coordinate field runs validateImageCoordinates through the shared
			// listener.
			pointX.getDocument().addDocumentListener(aSymDocument);
			pointY.getDocument().addDocumentListener(aSymDocument);
			width.getDocument().addDocumentListener(aSymDocument);
			height.getDocument().addDocumentListener(aSymDocument);

			dimensionPane.add(pointXL);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(pointX);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(pointYL);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(pointY);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(widthL);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(width);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(heightL);
			dimensionPane.add(Box.createHorizontalStrut(3));
			dimensionPane.add(height);

			dimensionPane.add(Box.createVerticalGlue());
			dimensionPane.add(Box.createVerticalStrut(10));

			rectContainerPane.add(finderPane,BorderLayout.CENTER);
			rectContainerPane.add(dimensionPane);

			// With retry offered, the retry panel follows the data panel. Otherwise a strut of 70
			// pixels takes up comparable space.
			if( !onlyShowVpOptions ) {
				imageVPPanel.add(Box.createVerticalStrut(20));
				JPanel retryPanel = 
					selectActionPage.getRetryPanel(
						aSymDocument,
						new CheckBoxListener(),
						includeRetryPV, 
						retryIntervalTextPV, 
						retryMaxTextPV);
				imageVPPanel.add(retryPanel);
			} else {
				imageVPPanel.add(Box.createVerticalGlue());
				imageVPPanel.add(Box.createVerticalStrut(70));
			}
			imageVPPanel.add(Box.createVerticalGlue());

			imageVPLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			imageVPDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			rectContainerPane.setAlignmentX(Component.LEFT_ALIGNMENT);

			// imageVPLabelPanel and imageVPDataPanel move here from imageVPPanel, because adding a
			// component to a new parent removes it from the old one.
			containerPane.add(imageVPLabelPanel);
			containerPane.add(imageVPDataPanel);
			containerPane.add(imageVPPanel);
			containerPane.add(rectContainerPane);


			return containerPane;
		}

		public void aboutToDisplay() {
			if (FtDebug.DEBUG) debug.debug("aboutToDisplay: VPImageWizardPage");

			screenObj = SelectObjectWizardPage.screenTObj;

			CachedTestObject newObj = selectActionPage.getSelectObjectWizard().getSelectedObject();
			// objModified tells whether the region must be recomputed from the object. When the
			// wizard has no selection, the comparison is made against the screen object instead.
			boolean objModified = selectActionPage.obj != newObj;
			if(newObj == null) {
				if(FtDebug.DEBUG) 
					debug.debug("selected object returned \"null\"");

				objModified = selectActionPage.obj != screenObj;
			}
			// Refills when the selection changed and also whenever a screen object exists. A
			// screen-based selection replaces the wizard's object with screenObj.
			if( selectActionPage.obj!= newObj || screenObj != null ) {
				// When latestSelection is SCREENBASED, the screen object takes the place of the wizard's
				// selection.
				if( SelectObjectWizardPage.latestSelection == SelectObjectWizardPage.SCREENBASED ) { 
					selectActionPage.obj = screenObj;
				} else {
					selectActionPage.obj = newObj;
				}
				imageVP.setSelectedObject(selectActionPage.obj);

				populatePage(selectActionPage.obj);
			}

			// Created once, with an empty rectangle. The drag listener moves it, and release hides
			// it.
			if( highlighter == null ) {
				highlighter = 
					Highlighter.create(
						new Rectangle(0,0,0,0),
						Highlight.getBorderColor(),
						Highlight.getBorderWidth());
			}
			// A baseline update reads the old VP's image type ("full", "region" or "ocr") from the
			// old data. That may be stored test data or a verification point's test data. The page
			// then locks the radio buttons to that type.
			if( CreateVP.fromUpdateBaseline() ){
				String vptype = null;
				imageVP.setVPName(selectActionPage.vpName);
				if(SelectObjectWizardPage.oldVPData instanceof TestData){ // Old VP is created from API.
					if (SelectObjectWizardPage.oldVPData instanceof TestDataBufferedImage) {
						 vptype = ( (TestDataBufferedImage) SelectObjectWizardPage.oldVPData).getImageVpType();
					}
				}
				else if(SelectObjectWizardPage.oldVPData instanceof FtVerificationPointData) { // Old VP is created from scripts.
					TestData testData = ((FtVerificationPointData) SelectObjectWizardPage.oldVPData ).getTestData();
					if (testData != null) {
						if (testData instanceof TestDataBufferedImage) {
							vptype = ((TestDataBufferedImage) testData).getImageVpType();
						}
					}
				}

				if(vptype.equals("full")){ //full-image vp
					fullImageOption.setSelected(true);
					selectRegionOption.setEnabled(false);
					ocrOption.setEnabled(false);
					imageVP.setImageChoice(FULL_IMAGE_VP);
					latestImageVP = FULL_IMAGE_VP;
				}else if (vptype.equals("region")){ //select-region-image vp
					// Validation is off while four setText calls update the fields one at a time,
					// and back on once they are all written.
					shouldValidateCords = false;
					selectRegionOption.setSelected(true);
					fullImageOption.setEnabled(false);
					ocrOption.setEnabled(false);
					imageVP.setImageChoice(REGION_IMAGE_VP);
					latestImageVP = REGION_IMAGE_VP;
					setRegionControls(true);
					// An earlier region typed into the fields is kept only when the object has not
					// changed. Otherwise the region resets to the whole visible area, or to the
					// whole screen for a screen selection.
					if (regionRectFromBox.width != 0 && !objModified) {
						setRegionRectangle(regionRectFromBox.x, regionRectFromBox.y, regionRectFromBox.width, regionRectFromBox.height); 
					}
					else {
						if (SelectObjectWizardPage.isScreenSelected()) {
							objRectangle = RootTestObject.getRootTestObject().getScreen().getScreenRectangle();
						}
						else{
						objRectangle = selectActionPage.obj.getVisibleArea();
						}
						setRegionRectangle(objRectangle.x, objRectangle.y, objRectangle.width, objRectangle.height);
						regionRectFromBox.setBounds(objRectangle);
						regionRectangle.setBounds(objRectangle); 
						regionImage = selectActionPage.obj.getImage();
					}
					shouldValidateCords = true;
				}else if (vptype.equals("ocr")){ // ocr-image vp
					ocrOption.setSelected(true);
					fullImageOption.setEnabled(false);
					selectRegionOption.setEnabled(false);
					imageVP.setImageChoice(OCR_IMAGE_VP);
					latestImageVP = OCR_IMAGE_VP;
					setRegionControls(true);
				}else {
					debug.debug ("ERROR!! Wrong vp type for updating Image vp");
				}
			}else{
				// Outside baseline updates, OCR is offered only when Ocr.isEnabled is true, and
				// the remembered sub-choice is checked and stored in the VP.
				ocrOption.setEnabled(Ocr.isEnabled());
				switch(latestImageVP) {
					case FULL_IMAGE_VP:
							fullImageOption.setSelected(true);
							imageVP.setImageChoice(FULL_IMAGE_VP);
							break;
					case REGION_IMAGE_VP:
							selectRegionOption.setSelected(true);
							imageVP.setImageChoice(REGION_IMAGE_VP);
							break;
					case OCR_IMAGE_VP:
							ocrOption.setSelected(true);
							imageVP.setImageChoice(OCR_IMAGE_VP);
							break;
				} // switch latestImageVP
			} // else (No updating Baseline)

			setPageComplete(isPageComplete());
		} // aboutToDisplay


		/**
		 * Parses all four fields before changing regionRectFromBox. A non-numeric field is logged
		 * and leaves the rectangle as it was.
		 */
		public void setRegionRectFromBox() {
			int x = 0; 
			int y = 0; 
			int wid = 0;
			int ht = 0;
			try {
				x = Integer.parseInt(pointX.getText());
				y = Integer.parseInt(pointY.getText());
				wid = Integer.parseInt(width.getText());
				ht = Integer.parseInt(height.getText());
				regionRectFromBox.setLocation(x,y);
				regionRectFromBox.setSize(wid,ht); 
			} catch(NumberFormatException exc){
				debug.debug("NumberFormatException is thrown : "+ exc);	
			}
		}
		/**
		 * Each setText fires the document listener, so validation runs after each field with the
		 * others not yet updated. Callers that want one check at the end turn shouldValidateCords
		 * off first.
		 */
		void setRegionRectangle(int x, int y, int wid, int ht) {
			pointX.setText(Integer.toString(x));
			pointY.setText(Integer.toString(y));
			width.setText(Integer.toString(wid));
			height.setText(Integer.toString(ht));
		}

		/**
		 * Same retry hand-off as the other VP pages. For region and OCR choices, the fields are
		 * then copied into regionRectFromBox, so the typed values are kept when the shared VP data
		 * page is shown next.
		 */
		public IWizardPage getNextPage() 
		{
			if( !onlyShowVpOptions ) {
				Double retryIntervalD = null;
				Double retryMaxD = null;
				boolean includeRetry = false;
	
				includeRetry = includeRetryPV.isSelected();
				selectObjectWizard.setIncludeRetry(includeRetry);
				if( includeRetry ) {
					try {
						retryIntervalD = new Double(retryIntervalTextPV.getText());
					} catch (NumberFormatException e) {
					}
					try {
						retryMaxD = new Double(retryMaxTextPV.getText());
					} catch (NumberFormatException e) {
					}
				}
				if( includeRetry ) {
					selectObjectWizard.setRetryInterval(retryIntervalD);
					selectObjectWizard.setRetryMax(retryMaxD);
				}
			}

			if (imageVP.getImageChoice() == REGION_IMAGE_VP || imageVP.getImageChoice() == OCR_IMAGE_VP) {
			  setRegionRectFromBox();
			}

		    return selectActionPage.getSelectObjectWizard().getPage("VerificationPointDataWizardPage");
		}

		public IWizardPage getPreviousPage() 
		{	
			// A screen selection returns straight to the object selection page, skipping the
			// action page.
			if(SelectObjectWizardPage.isScreenSelected()){
				debug.debug ("SCREENBASED");
				return  selectActionPage.getSelectObjectWizard().getPage("SelectObjectWizardPage");
			}
			else{
		    	return selectActionPage.getSelectObjectWizard().getPage(SelectActionWizardPage.PAGE_NAME);
			}
		}

		/**
		 * Performs help for this page.
		 */
		public void performHelp() 
		{
			UiUtil.showHelpInBrowser("r_insert_image_vp.html");
		}


		/**
		 * Mirrors the data page's name logic but shares savedDataVPName on the outer page. A
		 * preset name is written and fixed. Otherwise the default is regenerated only when forced
		 * or when the field still holds the saved default.
		 */
		private void initImageVPNameText(boolean forceDefaultVPName) 
		{
			if( !imageVPText.isEnabled() ) {
				selectActionPage.ignoreVpName = true;
				imageVPText.setText(selectActionPage.vpName);
				selectActionPage.ignoreVpName = false;
				imageVPText.setEnabled(false);	

				// Set vp name and image choice in image vp.
				imageVP.setVPName(selectActionPage.vpName);
				imageVP.setImageVPChoiceStr(selectedIAction);
				selectActionPage.savedDataVPName = selectActionPage.vpName;
				return;
			}

			if (forceDefaultVPName) {
				selectActionPage.savedDataVPName = null;
			}
			String imageVPName = imageVPText.getText();
			if (selectActionPage.savedDataVPName == null ||
				imageVPName == null ||
				imageVPName.equals(selectActionPage.savedDataVPName)) 
			{
				selectActionPage.getSelectObjectWizard().getTestObjectManager();
				CachedTestObject testObj = imageVP.getSelectedObject();
				String selected = imageVP.getImageVPChoice();
				String uName = imageVP.getUniqueVPName(testObj, selected, "");

				selectActionPage.ignoreVpName = true;
				imageVPText.setText(uName);
				selectActionPage.ignoreVpName = false;

				// Set VP name in image vp.
				imageVP.setVPName(uName);
				selectActionPage.savedDataVPName = uName;
			}

        }

		public void calculateRect(MouseEvent e) {
			calculateRect(e.getPoint());
		}

		/**
		 * Orders the two corners so the rectangle has non-negative size, then stores it in the
		 * static regionRectangle. For example, start (300,200) and end (100,250) give x 100, y
		 * 200, width 200, height 50.
		 */
		public void calculateRect(Point pt){

			int xlow=0,ylow=0;
			int xhigh=0,yhigh=0;
			endPoint = pt;
			if(startPoint.x < endPoint.x){
				xlow=startPoint.x;
				xhigh=endPoint.x;
			}
			else{
				xlow=endPoint.x;
				xhigh=startPoint.x;
			}

			if(startPoint.y < endPoint.y){
				ylow=startPoint.y;
				yhigh=endPoint.y;
			}
			else{
				ylow=endPoint.y;
				yhigh=startPoint.y;
			}

			X = new Integer(xlow);
			Y = new Integer(ylow);
			HEIGHT = new Integer(yhigh-ylow);
			WIDTH = new Integer(xhigh-xlow);
			regionRectangle.setLocation(xlow,ylow);
			regionRectangle.setSize(WIDTH.intValue(),HEIGHT.intValue()); 
			
			debug.debug("calculateRect : regionRectangle : (x,y)=("+regionRectangle.getX()+","+regionRectangle.getY()+")  :  " +
					"(height, wid)=("+regionRectangle.getHeight()+","+regionRectangle.getWidth()+")");
		}

		/**
		 * Enables or disables the four fields, their labels, the finder button and its label
		 * together.
		 */
		void setRegionControls(boolean val) {
			pointX.setEnabled(val);
			pointY.setEnabled(val);
			width.setEnabled(val);
			height.setEnabled(val);
			pointXL.setEnabled(val);
			pointYL.setEnabled(val);
			widthL.setEnabled(val);
			heightL.setEnabled(val);
	 		finderButton.setEnabled(val);
	 		finderLabel.setEnabled(val);
			dimensionL.setEnabled(val);
		}

		/**
		 * Reads the four fields, treating empty text as 0. It rejects negatives, then checks that
		 * x lies within the object's horizontal span and x plus width within its right edge, and
		 * does the same for y and height. Finally width and height must each be non-zero and no
		 * larger than the object. For example, with an object at (100,50,400,300), x=450 and width
		 * 100 end at 550, past 500, and fail. Any failure marks the page incomplete and shows the
		 * message.
		 */
		private void validateImageCoordinates() {
			if(!shouldValidateCords)
				return;

			Document doc = null;
			String valX = null;
			String valY = null;
			String valWidth = null;
			String valHeight = null;

			try{
				doc = pointX.getDocument();
				valX = doc.getText(0,doc.getLength());

				doc = pointY.getDocument();
				valY = doc.getText(0,doc.getLength());

				doc = width.getDocument();
				valWidth = doc.getText(0,doc.getLength());

				doc = height.getDocument();
				valHeight = doc.getText(0,doc.getLength());

				
				int intvalX = 0;
				if(valX.length()>0)
					intvalX = Integer.parseInt(valX);
				
				int intvalY = 0;
				if(valY.length()>0)
					intvalY = Integer.parseInt(valY);
				
				int intvalWidth= 0;
				if(valWidth.length()>0)
					intvalWidth = Integer.parseInt(valWidth);

				int intvalHeight = 0;
				if(valHeight.length()>0)
					intvalHeight = Integer.parseInt(valHeight);


				if( (intvalX <0)  || (intvalY <0) || (intvalWidth < 0) || (intvalHeight < 0) ){
					throw new IllegalArgumentException(Message.fmt("vp.image.region.invalidnegative")); 
				}

				// For a screen selection, objRectangle is left as the screen rectangle set
				// earlier.
				if(! SelectObjectWizardPage.isScreenSelected()){
				objRectangle = selectActionPage.obj.getVisibleArea();
				}
				
				if(intvalX > objRectangle.x + objRectangle.width || intvalX < objRectangle.x){
					throw new IllegalArgumentException(
								Message.fmt("vp.image.region.invalidx",
										Integer.toString(objRectangle.x),Integer.toString(objRectangle.width))); 
				}

				int widval = 0;
				String strwidth = width.getText();
				if(strwidth.length()>0)
					widval = Integer.parseInt(strwidth);
				
				if(intvalX + widval > objRectangle.x + objRectangle.width ){
					throw new IllegalArgumentException(Message.fmt("vp.image.region.invalidxorwidth",
											Integer.toString(objRectangle.width))); 
				}

				if(intvalY > objRectangle.y + objRectangle.height|| intvalY < objRectangle.y){
					throw new IllegalArgumentException(Message.fmt("vp.image.region.invalidy",
											Integer.toString(objRectangle.y),Integer.toString(objRectangle.height))); 
				}
				

				int htval = 0;
				String strheight = height.getText();
				if(strheight.length()>0)
					htval = Integer.parseInt(strheight);

				if(intvalY + htval > objRectangle.y + objRectangle.height ){
					throw new IllegalArgumentException(Message.fmt("vp.image.region.invalidyorheight",
											Integer.toString(objRectangle.height))); 
				}

				if(intvalWidth > objRectangle.width || intvalWidth==0){
					throw new IllegalArgumentException(Message.fmt("vp.image.region.invalidwidth",
											Integer.toString(objRectangle.width)));
				}

				if(intvalHeight > objRectangle.height  || intvalHeight==0){
					throw new IllegalArgumentException(Message.fmt("vp.image.region.invalidheight",
											Integer.toString(objRectangle.height))); 
				}
				// Success clears the error text and marks the page complete, without re-running
				// the name or retry checks.
				setErrorMessage("");
				setPageComplete(true);

			}catch(NumberFormatException exc){
				debug.debug("(NumberFormatException  is thrown : " + exc);	
				setPageComplete(false);
				setErrorMessage(Message.fmt("vp.image.region.invalidentry"));

			} catch(IllegalArgumentException exc){
				debug.debug("(IllegalArgumentException  is thrown : " + exc);	
				setPageComplete(false);
				setErrorMessage(exc.getMessage());

			}catch(BadLocationException exc){
				debug.debug("BadLocationException is thrown : " + exc);	
				setPageComplete(false);
				setErrorMessage(exc.getMessage());
			}
		}

		public void actionPerformed(ActionEvent e) 
		{
			// The choice is stored in the static field before it is applied, so the next visit
			// restores it.
			latestImageVP = Integer.parseInt(e.getActionCommand());
			switch(latestImageVP) {
				case FULL_IMAGE_VP:
					debug.debug("ImageVP : actionPerformed : selected full image VP");
					imageVP.setImageChoice(FULL_IMAGE_VP);
					setRegionControls(false);
					isImageVPComplete();

					rectContainerPane.setEnabled(false);
					break;
				case REGION_IMAGE_VP:
					debug.debug("ImageVP : actionPerformed : selected region image VP");
					imageVP.setImageChoice(REGION_IMAGE_VP);
					setRegionControls(true);
					// A zero width means no region was chosen yet, so the fields start as the
					// whole visible area, or the whole screen, and the object's full image is
					// captured. Otherwise the earlier typed region is restored.
					if (regionRectFromBox.width == 0) {
						if(SelectObjectWizardPage.isScreenSelected()){
							objRectangle = RootTestObject.getRootTestObject().getScreen().getScreenRectangle();	
						}else{
							objRectangle = selectActionPage.obj.getVisibleArea();
						}
						setRegionRectangle(objRectangle.x, objRectangle.y, objRectangle.width, objRectangle.height);
						regionRectFromBox.setBounds(objRectangle);	
						regionRectangle.setBounds(objRectangle);
						regionImage = selectActionPage.obj.getImage();
					}
					else {
						// if you have already selected a region earlier
						setRegionRectangle(regionRectFromBox.x,regionRectFromBox.y,regionRectFromBox.width,regionRectFromBox.height);
					}
					rectContainerPane.setEnabled(true);
					break;
				case OCR_IMAGE_VP:
					debug.debug("ImageVP : actionPerformed : selected ocr image VP");
					imageVP.setImageChoice(OCR_IMAGE_VP);
					setRegionControls(false);

					// OCR fills the fields with the whole area and captures the full image, while
					// the region controls stay disabled.
					if(SelectObjectWizardPage.isScreenSelected()){
						objRectangle = RootTestObject.getRootTestObject().getScreen().getScreenRectangle();	
					}else{
						objRectangle = selectActionPage.obj.getVisibleArea();
					}
					setRegionRectangle(objRectangle.x, objRectangle.y, objRectangle.width, objRectangle.height);
					regionRectangle.setBounds(objRectangle);
					regionImage = selectActionPage.obj.getImage();
					rectContainerPane.setEnabled(true);
					break;
				default:
					debug.debug("ImageVP : actionPerformed : unhandled image VP type selection!");
					imageVP.setImageChoice(-1);
					break;
			}
		}

		static class SymFinderMMotion extends MouseMotionAdapter {

			Point pos;
			final VPImageWizardPage imagePage;

			SymFinderMMotion(VPImageWizardPage imagePage) {
				this.imagePage = imagePage;
				pos = new Point(0,0);
			}

	    	/**
	    	 * Ignored unless the finder is enabled and the second press has started a region. The
	    	 * screen position is the dialog's location plus diffPoint plus the event's offset
	    	 * within the button. For example, a dialog at (1920,1080), diffPoint (40,300) and
	    	 * event (-1500,-700) give (460,680).
	    	 */
	    	public void mouseDragged(MouseEvent e) {
				
				if(!imagePage.finderButton.isEnabled())
					return;

				if(imagePage.startRegion){
					imagePage.finderButton.getLocationOnScreen();
					Point pw = ((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).getLocationOnScreen();
					pos.x = pw.x + imagePage.diffPoint.x + e.getX();
					pos.y = pw.y + imagePage.diffPoint.y + e.getY();

					imagePage.calculateRect(pos);
	                // Moves the highlight to the rectangle just computed, so the user sees the
	                // region while dragging.
	                imagePage.paint();
				}
			}
		}

		static class SymFinderMouse extends MouseAdapter {
			TopLevelWindow selActWizPage = null;
			final VPImageWizardPage imagePage;

			SymFinderMouse(VPImageWizardPage imagePage) {
				this.imagePage = imagePage;
				selActWizPage = null;
			}

			
			public synchronized void mousePressed(MouseEvent event) {

				debug.debug("SymFinderMouse : MousePressed entered");
				if(!imagePage.finderButton.isEnabled())
					return;

				// The screen rectangle's width and height become the dialog's new top-left corner,
				// which moves the dialog to the bottom-right corner of the screen.
				Rectangle scRect = RootTestObject.getScreenTestObject().getScreenRectangle();

				// mousePress counts presses since the last dragged region. mouseReleased sets it
				// back to 0 once a region has been dragged, so the region-start branch below runs
				// on the second press.
				imagePage.mousePress++;
				if(imagePage.mousePress == 1) {
					debug.debug("SymFinderMouse : first MousePress, hide VP wizard");
					// The first press saves the dialog's location and size, switches to a
					// crosshair cursor, makes the dialog non-modal, and measures diffPoint while
					// the dialog is still in place.
					imagePage.origpt= ((JDialog)imagePage.selectActionPage.
								getSelectObjectWizard().getContainer()).getLocationOnScreen();
                    imagePage.dialogDim = 
						((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).getSize(); 
					debug.debug("Wizard dimension : width="+(imagePage.dialogDim).width+" , height="+(imagePage.dialogDim).height);
					((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					// Make the dialog non-modal so that moving it out of sight takes effect.
					((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).setModal(false); 
					((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).setVisible(true); 

					Point pw = ((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).getLocationOnScreen();
					debug.debug("Wizard location on screen (before hiding): (" + pw.x + " , " + pw.y + ")");
					Point pf = imagePage.finderButton.getLocationOnScreen();
					debug.debug("finderButton location on screen (before hiding): (" + pf.x + " , " + pf.y +")");
					imagePage.diffPoint.x = pf.x - pw.x;
					imagePage.diffPoint.y = pf.y - pw.y;

					// Moves the window to the right bottom corner of the screen
					((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).
						setLocation(scRect.width, scRect.height); 
				}
				else if(imagePage.mousePress == 2){
					// The second press fixes the start corner in screen coordinates, found the
					// same way as in mouseDragged.
					imagePage.startRegion = true;
					debug.debug("MousePressed : second mousePress at point ("+event.getX()+" , "+event.getY() +")");
					
					Point pt = imagePage.finderButton.getLocationOnScreen();
					Point pw = ((JDialog)imagePage.selectActionPage.getSelectObjectWizard().getContainer()).getLocationOnScreen();
					debug.debug("finderButton.getLocationOnScreen : ("+pt.x+" , "+pt.y+")");
					imagePage.startPoint.x = pw.x + imagePage.diffPoint.x + event.getX(); 
					imagePage.startPoint.y = pw.y + imagePage.diffPoint.y + event.getY(); 	

					debug.debug("Start of the region : " + imagePage.startPoint);
					imagePage.endPoint = imagePage.startPoint;
				}
				debug.debug("SymFinderMouse : MousePressed returning");
			}
	
			public synchronized void mouseReleased(MouseEvent event) {

				debug.debug("SymFinderMouse : mouseReleased : ("+event.getX()+" , "+event.getY()+")");
				if(!imagePage.finderButton.isEnabled())
					return;

				// The end of a drag resets the press sequence, hides the highlight, and saves the
				// region's image to the file named by createRegionTmpFileName. It pauses 10 ms on
				// Windows and 200 ms elsewhere before and after the capture.
				if(imagePage.startRegion){
					// A release after a dragged region ends the press sequence.
					imagePage.mousePress=0;
					imagePage.startRegion = false;
					imagePage.firstPoint = false;
					if (imagePage.highlighter != null) {
						imagePage.highlighter.hide();
					}

					try {
						int sleep_time = 10;
						if( !OperatingSystem.isWindows() ) {
							sleep_time = 200;
						}
						Thread.sleep(sleep_time);
						regionImage = 
								imagePage.selectActionPage.obj.getImage(regionRectangle,imagePage.createRegionTmpFileName());
						Thread.sleep(sleep_time);
					} catch (Exception e) {
						debug.debug("exception while sleeping :" + e);
					}

				}

				debug.debug("set the buttons :x="+imagePage.X.intValue()+" y="+imagePage.Y.intValue()+" width="+imagePage.WIDTH.intValue()+" HIEGHT+"+imagePage.HEIGHT.intValue());
				// Writes the last computed rectangle into the fields; each write fires coordinate
				// validation.
				imagePage.setRegionRectangle(imagePage.X,imagePage.Y,imagePage.WIDTH,imagePage.HEIGHT); 
				debug.debug("MouseRel : regionRectangle : (x,y)=("+regionRectangle.getX()+","+regionRectangle.getY()+")  :  " +
							"(height, wid)=("+regionRectangle.getHeight()+","+regionRectangle.getWidth()+")");
				((JDialog)imagePage.
					selectActionPage.getSelectObjectWizard().getContainer()).
					setCursor(Cursor.getDefaultCursor());

				((JDialog)imagePage.
					selectActionPage.getSelectObjectWizard().getContainer()).
					setLocation(imagePage.origpt.x,imagePage.origpt.y);

				// Validate now that region has selected
								
				objRectangle = imagePage.selectActionPage.obj.getVisibleArea();
				// The region must lie inside the object's visible area, otherwise the page is
				// marked incomplete with a message naming that area.
				if(objRectangle.contains(regionRectangle))
				{
					imagePage.setErrorMessage("");
					imagePage.setPageComplete(true);
				}
				else
				{
					imagePage.setErrorMessage(Message.fmt("vp.image.region.outsideobject",
														Integer.toString(objRectangle.x),Integer.toString(objRectangle.y),
														Integer.toString(objRectangle.width),Integer.toString(objRectangle.height)));
					imagePage.setPageComplete(false);
				}			
				// Both corners are reset to the origin, sharing one new Point, so the next region
				// starts fresh.
				imagePage.startPoint = imagePage.endPoint = new Point(0,0);
				
				debug.debug("SymFinderMouse : mouseReleased returning");
			}
		}

		// To get the destination of bitmap.
		private String createRegionTmpFileName()
		{
			// Builds <project location>/resources/<descriptive name>_region.png and stores it in
			// the static regionTmpFile. For example, a name of okButton gives
			// .../resources/okButton_region.png. A null name gives the file _region.png.
			String project = RationalTestScript.getCurrentProject().getLocation();
			String tmpname = project.concat(File.separator + "resources" + File.separator);
			String desc = selectActionPage.obj.getDefaultDescriptiveName();
			if (desc != null) {
				tmpname = tmpname.concat(desc);
			}
			tmpname = tmpname.concat("_region");
			tmpname = tmpname.concat(".png");
			regionTmpFile = tmpname;
			return regionTmpFile;
		}

	//
	// DocumentListener implementation
	//
		class SymDocument implements DocumentListener {
			/**
			 * Unlike the data and property pages, attribute changes are handled too, so every kind
			 * of document event goes through updateChanges.
			 */
			public void changedUpdate(DocumentEvent e) {
				updateChanges(e);
			}

			public void insertUpdate(DocumentEvent e) {
				updateChanges(e);
			}

			public void removeUpdate(DocumentEvent e) {
				updateChanges(e);
			}

			private void updateChanges(DocumentEvent e) {
				Document doc = e.getDocument();
				// Name edits validate and store the name, coordinate edits re-check the region,
				// and retry edits re-run page validation when retry is offered.
				if ( doc == imageVPText.getDocument() ) {
					imageVPText_changed();
				}else if ( doc== pointX.getDocument() ||
							 doc == pointY.getDocument() ||
							 doc == width.getDocument() ||
							 doc == height.getDocument() ) {
					validateImageCoordinates();
				} else if( !onlyShowVpOptions && 
						   (doc == retryIntervalTextPV.getDocument() ||
			                doc == retryMaxTextPV.getDocument()) )
				{
					isImageVPComplete();
				}
			}
		}

		class CheckBoxListener implements ItemListener {
			/**
			 * Enables both retry fields to match the checkbox and re-validates the page.
			 */
			public void itemStateChanged(ItemEvent e) {
				Object source = e.getItemSelectable();
				JCheckBox check = (JCheckBox)source;
				boolean selected = check.isSelected();
				retryIntervalTextPV.setEnabled(selected);
				retryMaxTextPV.setEnabled(selected);
				isImageVPComplete();
			}
		}

		/**
		 * Does nothing until aboutToDisplay has created the highlighter.
		 */
		private void paint() { // Move the highlight to the selected region
			if (highlighter != null) {				
				highlighter.move(regionRectangle); 
			}
		}

		private void imageVPText_changed() 
		{
			String newName = imageVPText.getText(); // newName is the VP Name given by User
			// The name reaches the VP only when the whole page validates, so an invalid name
			// leaves the last valid one in place.
			if( isImageVPComplete() ) {
				imageVP.setVPName(newName);
			}
		}

		/**
		 * Name first, since isImageVPNameOkay sets its own error message, then the outer page's
		 * retry check decides the page error and completion.
		 */
		private boolean isImageVPComplete() 
		{
			debug.debug("isImageVPComplete");
			if (! isImageVPNameOkay(imageVPText.getText())) {
				setPageComplete(false);
				return false;
			} else {
				String msg = 
					selectActionPage.getRetryErrorMessage(
						includeRetryPV, 
						retryIntervalTextPV, 
						retryMaxTextPV);
				setErrorMessage(msg);
				setPageComplete(msg==null);
				if( msg==null ) {
					return true;
				} else {
					return false;
				}
			}
		}

		private boolean isImageVPNameOkay(String newVPName) 
		{
			// Skips validation while ignoreVpName is set or the field is disabled for a preset
			// name.
			if (!selectActionPage.ignoreVpName && imageVPText.isEnabled()) {
				String message = getVPNameErrorMessage(newVPName, imageVP);
				setErrorMessage(message);
				if( message == null ) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}

		/**
		 * For a non-screen object, moves a visible dialog to the screen's corner and captures the
		 * object's image before bringing the dialog back to origpt. If the dialog is not visible,
		 * origpt keeps its previous value. It then fills the name field: a generated unique name
		 * when the field is editable, otherwise the preset or default name. Finally it resets the
		 * retry fields to the stored defaults while ignoreRetry is set.
		 */
		private void populateImageVP(CachedTestObject obj)
		{
			String descriptiveName;
			// We should capture the object's bitmap before the dialog reappears,
			// if the selected object is not screen. 
			if(! SelectObjectWizardPage.isScreenSelected()){

				if(((JDialog)selectActionPage.getSelectObjectWizard().getContainer()).isVisible()) {

					origpt = ((JDialog)selectActionPage.getSelectObjectWizard().getContainer()).getLocationOnScreen();

					Rectangle scRect = RootTestObject.getScreenTestObject().getScreenRectangle();
					((JDialog)selectActionPage.getSelectObjectWizard().getContainer()).
						setLocation(scRect.width, scRect.height); 
				}

				try {
					// Capture object bitmap before the dialog comes back
					int sleep_time = 10;
					// The pause is 10 ms on Windows and 200 ms elsewhere, before the capture and
					// again after the dialog is raised.
					if( !OperatingSystem.isWindows() ) {
						sleep_time = 200;
					}
					Thread.sleep(sleep_time);

					obj.getImage();	// get the image to update 
		
					((JDialog)selectActionPage.getSelectObjectWizard().getContainer()).toFront();
					Thread.sleep(sleep_time);
		
				} catch (Exception e) {
					debug.debug("Exception :" + e);
				}

				((JDialog)selectActionPage.getSelectObjectWizard().getContainer()).
					setLocation(origpt.x, origpt.y);
			}
			if (imageVPText.isEnabled()) {

				descriptiveName = selectActionPage.getDescriptiveName(obj);
				if(descriptiveName == null) {
					// When the outer page returns no name, the object's own descriptive name is
					// shown instead.
					imageVPDescription2.setText(obj.getDescriptiveName());
				}else {
					imageVPDescription2.setText(descriptiveName);
				}
				String description = null;
				String selected = "image";
				// Use "image" as the description for a screen selection
				if( SelectObjectWizardPage.latestSelection == SelectObjectWizardPage.SCREENBASED ) { 
					description = selected;
				} else {
					description = descriptiveName;
				}

				// A screen-based selection uses "image" as the description, and other objects use
				// their descriptive name.
				String name = imageVP.getUniqueVPName(obj,description,selected);
				
				selectActionPage.ignoreVpName = true;
				// If no unique name can be generated, the field shows the object's descriptive
				// name, while the VP receives the null name.
				if(name==null)
					imageVPText.setText(obj.getDescriptiveName());
				else
					imageVPText.setText(name);
				selectActionPage.ignoreVpName = false;

				// Set VP name in image vp.
				imageVP.setVPName(name); 
			} else {
				debug.debug("ImageVPWizard : imageVPText is not enabled");
				selectActionPage.ignoreVpName = true;
				// With the field disabled and no preset, the field shows the object's default
				// descriptive name, while the VP receives vpName as it is.
				if(selectActionPage.vpName==null)
					imageVPText.setText(obj.getDefaultDescriptiveName());
				else
					imageVPText.setText(selectActionPage.vpName);
				selectActionPage.ignoreVpName = false;

				// Set VP name in image vp.
				imageVP.setVPName(selectActionPage.vpName);
			}

			if( !onlyShowVpOptions ) {
				selectActionPage.ignoreRetry = true;
				retryIntervalTextPV.setText(
					selectActionPage.retryIntervalD != null ? selectActionPage.retryIntervalD.toString() : "0.0");
				retryMaxTextPV.setText(
					selectActionPage.retryMaxD != null ? selectActionPage.retryMaxD.toString() : "0.0");
				selectActionPage.ignoreRetry = false;
			}
		}

		void populatePage(CachedTestObject obj) {
			populateImageVP(obj);
		}
	}

}
