/*
 * Builds and runs one recorder wizard page where the user picks what to record against a selected
 * test object. The choices are a data verification point, a property verification point, a
 * get-property-value step, or a wait-for-existence step, each on its own tab on the left.
 * createControl builds the tabs and creates the DataVP and PropertyVP it hands to the wizard, so
 * setSelectObjectWizard must be called before it. aboutToDisplay then runs on every display: it
 * refills each tab from the wizard's selected object and copies the current control values into
 * the two verification points. Listener classes send Swing events back to handlers that keep those
 * objects in step with the controls. The selected tab decides the next page, or, for the existence
 * tab, the action that insertAction records.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SelectActionWizardPage extends WizardPage implements ISelectObjectWizardPage {

	/**
	 * Logger shared by all instances; performHelp uses it to report help failures as warnings
	 * instead of throwing them.
	 */
	private static FtDebug debug = new FtDebug("toolbar");

	public static final String PAGE_NAME = "SelectActionWizardPage";	
	
	/**
	 * Tab indices follow the order in which createControl adds the tabs, so the selected index of
	 * containerPane maps straight onto these constants. Indices 2 and 3 exist only when
	 * onlyShowVpOptions is false.
	 */
	public static final int DATA_VP_TAB = 0;
	public static final int PROPERTY_VP_TAB = 1;
	public static final int GET_PROPERTY_TAB = 2;
	public static final int OBJECT_EXISTENCE_TAB = 3;
	
	/**
	 * Receives the recorded action in insertAction and is passed to both verification points and
	 * to the test object manager's merge call.
	 */
	IRecordToolbar recordToolbar = null;	
	/**
	 * When true, only the two verification point tabs are built, and populatePage skips the
	 * get-property and existence tabs.
	 */
	boolean onlyShowVpOptions = false;
	/**
	 * A non-null name switches both verification point tabs into a fixed-name mode. The name is
	 * written into the text fields, name checks always pass, and the name controls are disabled.
	 */
	String vpName = null;
	/**
	 * When true, the children combo and its label are disabled, so the property VP keeps children
	 * level 0 from initChildrenCombo.
	 */
	boolean singleTestObjectRecording = false;
	
	ISelectObjectWizard selectObjectWizard = null;
	
	/**
	 * Created in createControl and registered with the wizard; any handler that touches them needs
	 * createControl to have run first.
	 */
	PropertyVP propertyVP = null;
	DataVP dataVP = null;		
	/**
	 * Selected test object as fetched in aboutToDisplay; insertAction uses it to build the
	 * waitForExistence call.
	 */
	TestObject obj = null;	
	GetPropTableModel getPropTableModel = new GetPropTableModel();
	/**
	 * Last VP name that initDataVPNameText generated or fixed. While the text field still equals
	 * it, the name counts as untouched by the user and may be regenerated.
	 */
	String savedDataVPName = null;
	/**
	 * True only while createControl runs, so that isDataVPNameOkay accepts any name during that
	 * time without opening a dialog.
	 */
	boolean creatingControl = false;
	/**
	 * Set only while a name error dialog is open; both name checks return true during that time
	 * instead of opening a second dialog.
	 */
	boolean displayingMessageDialog = false;
	
	
	JTabbedPane containerPane = null;
	JPanel propVPPanel = new JPanel();
	JPanel propVPLabelPanel = new JPanel();
	JLabel propVPDescription1 = new JLabel();
	JLabel propVPDescription2 = new JLabel();
	JPanel propVPDataPanel = new JPanel();
	JLabel childrenLabel = new JLabel();
	JComboBox childrenCombo = new MyComboBox(this);
	JLabel propVPLabel = new JLabel();
	JTextField propVPText = new FixedHeightTextField(40);
	JCheckBox propVPStandardProperties = new JCheckBox();
	JPanel getPropValuePanel = new JPanel();
	JPanel getPropLabelPanel = new JPanel();
	JLabel getPropDescription1 = new JLabel();
	JLabel getPropDescription2 = new JLabel();
	JPanel getPropTablePanel = new GetPropPanel(this);
	JLabel getPropTableLabel = new JLabel();
	JScrollPane getPropScrollPane = new JScrollPane();
	JTable getPropTable = new JTable();			
	JPanel dataVPPanel = new JPanel();
	JPanel dataVPLabelPanel = new JPanel();
	JLabel dataVPDescription1 = new JLabel();
	JLabel dataVPDescription2 = new JLabel();
	JPanel dataVPDataPanel = new JPanel();
	JLabel dataVPValueLabel = new JLabel();
	JComboBox dataVPValueCombo = new MyComboBox(this);
	JLabel dataVPNameLabel = new JLabel();
	JTextField dataVPNameText = new FixedHeightTextField(40);
	/**
	 * Test data types of the selected object, keyed by data choice with the display value as the
	 * entry. Refilled by populateDataVPValueCombo and read by getDataChoice(String) to map a combo
	 * value back to its key.
	 */
	Hashtable dataValueTypes = null;
	JPanel objExistPanel = new JPanel();
	JPanel objExistLabelPanel = new JPanel();
	JLabel objExistDescription1 = new JLabel();
	JLabel objExistDescription2 = new JLabel();
	JCheckBox objExistDefaultsCheckBox = new JCheckBox();
	JPanel objExistMaxTimePanel = new JPanel();
	JLabel maxLabel = new JLabel();
	JTextField maxText = new FixedHeightTextField(8);
	JLabel maxTimeLabel = new JLabel();
	JLabel checkLabel = new JLabel();
	JPanel objExistCheckIntervalPanel = new JPanel();
	JTextField checkText = new FixedHeightTextField(8);
	JLabel checkTimeLabel = new JLabel();
	
	/**
	 * Default form: all four tabs, no fixed VP name, children combo enabled.
	 */
	public SelectActionWizardPage(IRecordToolbar recordToolbar) {
		this(recordToolbar, false, null, false);
	}
	
	public SelectActionWizardPage(
			IRecordToolbar recordToolbar,
			boolean onlyShowVpOptions, 
			String vpName,
			boolean singleTestObjectRecording)
	{
		super(SelectActionWizardPage.PAGE_NAME);
		
		this.recordToolbar = recordToolbar;
		this.onlyShowVpOptions = onlyShowVpOptions;
		this.vpName = vpName;
		this.singleTestObjectRecording = singleTestObjectRecording;
		
		// The page stays incomplete until aboutToDisplay or a tab change checks the selected tab.
		setPageComplete(false);
		setTitle(Message.fmt("selectactionwizardpage.page_title"));
		setDescription(Message.fmt("selectactionwizardpage.page_description"));		
	}
		
	
	/**
	 * Builds all panels and returns the tabbed pane as the page's control. Besides layout, it
	 * creates the two verification points and registers them with the wizard, which
	 * getSelectObjectWizard must already return.
	 */
	public Container createControl(Container parent) {
		// Cleared again just before the return; if anything in between throws, name checks on the
		// data VP tab keep passing.
		creatingControl = true;

		// helpers for dialog management		
		SymItem lSymItem = new SymItem();
		SymChange lSymChange = new SymChange();
		SymFocus lSymFocus = new SymFocus(this);
		SymAction lSymAction = new SymAction();


		// initialize visual components
		dataVP = new DataVP(recordToolbar);
		// A fixed name is applied to the data VP at once; initDataVPNameText sets it again on each
		// display.
		if (vpName!=null)
			dataVP.setVPName(vpName);
		getSelectObjectWizard().setDataVP(dataVP);

		propertyVP = new PropertyVP(recordToolbar);
		getSelectObjectWizard().setPropertyVP(propertyVP);
		// Matches the checkbox, which is selected by default below, so the VP and the control
		// agree before any click.
		propertyVP.setStandardProperties(true);


		// Tabs sit on the left, and each is shown only by icon and tooltip, with no title.
		containerPane = new JTabbedPane(SwingConstants.LEFT);
		containerPane.setBounds(0,0,400,250);
		containerPane.addChangeListener(lSymChange);
		containerPane.addTab(null, UiUtil.createImageIcon("data_vp_32"),dataVPPanel,Message.fmt("selectactionwizardpage.datavp.tooltip"));
		containerPane.addTab(null, UiUtil.createImageIcon("property_vp_32"),propVPPanel, Message.fmt("selectactionwizardpage.propvp.tooltip"));
		// The get-property and existence tabs are added only here, and only in full mode, so their
		// indices stay 2 and 3.
		if (!onlyShowVpOptions) 
		{
			containerPane.addTab(null, UiUtil.createImageIcon("get_property_32"),getPropValuePanel, Message.fmt("selectactionwizardpage.propval.tooltip"));
			containerPane.addTab(null, UiUtil.createImageIcon("wait_for_object_32"),objExistPanel, Message.fmt("selectactionwizardpage.objexist.tooltip"));
		}
		containerPane.addChangeListener(new SymChange());


		dataVPDescription1.setText(Message.fmt("selectactionwizardpage.datavp.description1"));
		dataVPLabelPanel.setLayout(new BoxLayout(dataVPLabelPanel, BoxLayout.Y_AXIS));
		dataVPLabelPanel.add(dataVPDescription1);
		dataVPLabelPanel.add(Box.createVerticalStrut(5));
		dataVPLabelPanel.add(dataVPDescription2);
		dataVPDescription1.setAlignmentX(0.4F);
		dataVPDescription2.setAlignmentX(0.4F);

		dataVPValueLabel.setText(Message.fmt("selectactionwizardpage.datavp.data_value_combo_label"));
		dataVPValueCombo.addItemListener(lSymItem);
		dataVPNameLabel.setText(Message.fmt("selectactionwizardpage.datavp.vp_name_label"));
		dataVPNameText.addFocusListener(lSymFocus);
		dataVPDataPanel.setLayout(new BoxLayout(dataVPDataPanel, BoxLayout.Y_AXIS));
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
		// Only the label is disabled here; initDataVPNameText disables the text field itself when
		// vpName is set.
		dataVPNameLabel.setEnabled(vpName == null);
		dataVPNameText.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		dataVPPanel.setLayout(new BoxLayout(dataVPPanel, BoxLayout.Y_AXIS));
		dataVPPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));
		dataVPPanel.add(dataVPLabelPanel);
		dataVPPanel.add(Box.createVerticalStrut(30));
		dataVPPanel.add(dataVPDataPanel);
		dataVPPanel.add(Box.createVerticalGlue());
		dataVPLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		dataVPDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		
		// propVPPanel
		propVPDescription1.setText(Message.fmt("selectactionwizardpage.propvp.description1"));
		propVPLabelPanel.setLayout(new BoxLayout(propVPLabelPanel, BoxLayout.Y_AXIS));
		propVPLabelPanel.add(propVPDescription1);
		propVPLabelPanel.add(Box.createVerticalStrut(5));
		propVPLabelPanel.add(propVPDescription2);
		propVPDescription1.setAlignmentX(0.4F);
		propVPDescription2.setAlignmentX(0.4F);

		childrenLabel.setText(Message.fmt("selectactionwizardpage.propvp.children_combo_label"));
		childrenLabel.setEnabled(!singleTestObjectRecording);
		// Items are added before the item listener is attached, so the initial selection of "none"
		// does not call childrenCombo_itemStateChanged.
		initChildrenCombo();
		childrenCombo.addItemListener(lSymItem);
		childrenCombo.setEnabled(!singleTestObjectRecording);

		propVPLabel.setText(Message.fmt("selectactionwizardpage.propvp.vp_textfield_label"));
		// In fixed-name mode the property VP name field and label are disabled, as the name is
		// taken from vpName in populatePropVP.
		propVPLabel.setEnabled(vpName == null);
		propVPText.addFocusListener(lSymFocus);
		propVPText.setEnabled(vpName == null);
		propVPStandardProperties.setSelected(true);
		propVPStandardProperties.setText(Message.fmt("selectactionwizardpage.propvp.use_standard_properties"));
		propVPStandardProperties.addActionListener(lSymAction);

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
		
		propVPPanel.setLayout(new BoxLayout(propVPPanel, BoxLayout.Y_AXIS));
		propVPPanel.setBorder(BorderFactory.createEmptyBorder(20, 30, 15, 20));
		propVPPanel.add(propVPLabelPanel);
		propVPPanel.add(Box.createVerticalStrut(30));
		propVPPanel.add(propVPDataPanel);
		propVPPanel.add(Box.createVerticalGlue());
		propVPLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		propVPDataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		

		if (!onlyShowVpOptions) {
			// getPropValuePanel
			getPropDescription1.setText(Message.fmt("selectactionwizardpage.propval.description1"));
			getPropLabelPanel.setLayout(new BoxLayout(getPropLabelPanel, BoxLayout.Y_AXIS));
			getPropLabelPanel.add(getPropDescription1);
			getPropLabelPanel.add(Box.createVerticalStrut(5));
			getPropLabelPanel.add(getPropDescription2);
			getPropDescription1.setAlignmentX(0.4F);
			getPropDescription2.setAlignmentX(0.4F);

			getPropTableLabel.setText(Message.fmt("selectactionwizardpage.propval.table_label"));
			// Single-row selection lets GetPropSelectionListener treat the minimum selected index
			// as the one selected row.
			getPropTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			getPropTable.setColumnSelectionAllowed(false);
			getPropTable.getSelectionModel().addListSelectionListener(new GetPropSelectionListener());
			getPropTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			getPropTable.setModel(getPropTableModel);
			// Only column 1, the value column, gets the tinted renderer; column widths are set
			// later on each display, once the scroll pane has a size.
			setGetPropTableValueRenderer(getPropTable.getColumnModel().getColumn(1), getPropTable);
			getPropScrollPane.getViewport().add(getPropTable);
			getPropTablePanel.setLayout(new BoxLayout(getPropTablePanel, BoxLayout.Y_AXIS));
			getPropTablePanel.add(getPropTableLabel);
			getPropTablePanel.add(Box.createVerticalStrut(3));
			getPropTablePanel.add(getPropScrollPane);
			getPropTableLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			getPropScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			getPropValuePanel.setLayout(new BoxLayout(getPropValuePanel, BoxLayout.Y_AXIS));
			getPropValuePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 15, 20));
			getPropValuePanel.add(getPropLabelPanel);
			getPropValuePanel.add(Box.createVerticalStrut(15));
			getPropValuePanel.add(getPropTablePanel);
			getPropLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			getPropTablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		} // END if

		
		if (!onlyShowVpOptions) {
			// objExistPanel
			objExistDescription1.setText(Message.fmt("selectactionwizardpage.objexist.description1"));
			objExistLabelPanel.setLayout(new BoxLayout(objExistLabelPanel, BoxLayout.Y_AXIS));
			objExistLabelPanel.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
			objExistLabelPanel.add(objExistDescription1);
			objExistLabelPanel.add(Box.createVerticalStrut(5));
			objExistLabelPanel.add(objExistDescription2);
			objExistDescription1.setAlignmentX(0.4F);
			objExistDescription2.setAlignmentX(0.4F);

			objExistDefaultsCheckBox.setText(Message.fmt("selectactionwizardpage.objexist.use_defaults_checkbox_text"));
			objExistDefaultsCheckBox.addActionListener(lSymAction);

			maxLabel.setText(Message.fmt("selectactionwizardpage.objexist.max_wait_textfield_label"));
			maxTimeLabel.setText(Message.fmt("selectactionwizardpage.objexist.time_unit_seconds"));
			objExistMaxTimePanel.setLayout(new BoxLayout(objExistMaxTimePanel, BoxLayout.X_AXIS));
			objExistMaxTimePanel.add(maxLabel);
			objExistMaxTimePanel.add(Box.createHorizontalStrut(20));
			objExistMaxTimePanel.add(Box.createGlue());
			objExistMaxTimePanel.add(maxText);
			objExistMaxTimePanel.add(Box.createHorizontalStrut(5));
			objExistMaxTimePanel.add(maxTimeLabel);

			checkLabel.setText(Message.fmt("selectactionwizardpage.objexist.check_time_textfield_label"));
			checkTimeLabel.setText(Message.fmt("selectactionwizardpage.objexist.time_unit_seconds"));
			objExistCheckIntervalPanel.setLayout(new BoxLayout(objExistCheckIntervalPanel, BoxLayout.X_AXIS));
			objExistCheckIntervalPanel.add(checkLabel);
			objExistCheckIntervalPanel.add(Box.createHorizontalStrut(20));
			objExistCheckIntervalPanel.add(Box.createGlue());
			objExistCheckIntervalPanel.add(checkText);
			objExistCheckIntervalPanel.add(Box.createHorizontalStrut(5));
			objExistCheckIntervalPanel.add(checkTimeLabel);

			// set the panels' maximum sizes so that the text fields line up
			int lMaxWidth = Math.max(objExistMaxTimePanel.getPreferredSize().width, objExistCheckIntervalPanel.getPreferredSize().width);
			objExistMaxTimePanel.setMaximumSize(new Dimension(lMaxWidth, objExistMaxTimePanel.getPreferredSize().height));
			objExistCheckIntervalPanel.setMaximumSize(new Dimension(lMaxWidth, objExistCheckIntervalPanel.getPreferredSize().height));

			objExistPanel.setLayout(new BoxLayout(objExistPanel, BoxLayout.Y_AXIS));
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
		} // END if

		creatingControl = false;
		return containerPane;
	}

	/**
	 * Help failures are logged and never reach the caller.
	 */
	public void performHelp() {
		try {
			UiUtil.showHelp(getHelpPage());
		} catch(Exception ex) {
			debug.warning(ex.toString());
		}
	}
	
	
	/**
	 * The help page depends only on the mode: the VP-only page when onlyShowVpOptions is true,
	 * otherwise the full page.
	 */
	private String getHelpPage() {
		if (onlyShowVpOptions)  {
			return "VpDynamicSelectActionTabDB.htm";
		}
		else {
			return "SelectActionTabDB.htm";
		}
	}
	
	
	public ISelectObjectWizard getSelectObjectWizard() {
		return selectObjectWizard;
	}
	
	
	public void setSelectObjectWizard(ISelectObjectWizard value) {
		selectObjectWizard = value;
	}

	
	/**
	 * Requires createControl to have run, since it uses propertyVP, dataVP and containerPane.
	 */
	public void aboutToDisplay() {
		// NOTE:
		//  - this method is called each time this page is displayed
		   
		// get test object data
		obj = getSelectObjectWizard().getSelectedObject();
		
		// provide test object to the verification points.
		propertyVP.setSelectedObject(obj);
		// Both verification points must get the object before populatePage, because
		// initDataVPNameText reads the object back from dataVP to build the name.
		dataVP.setSelectedObject(obj);
		
		// Populating may disable tabs that have nothing to show, which is why the first enabled
		// tab is chosen afterwards.
		populatePage(obj, getSelectObjectWizard().getSelectedObjectProperties());
		
		// save all choices from the gui
		propertyVP.setChildrenLevel(childrenCombo.getSelectedIndex());
		propertyVP.setStandardProperties(propVPStandardProperties.isSelected());
		String lDataVPValue = (String)dataVPValueCombo.getSelectedItem();
		dataVP.setDataValue(lDataVPValue);
		// Data choice is the key whose value matches the shown combo text; it is null if the combo
		// is empty.
		dataVP.setDataChoice(getDataChoice(lDataVPValue));
		
		// only the column widths are set here; the renderer is set in createControl().
		if (!onlyShowVpOptions) 
			setGetPropTableColumnWidths();
		
		
		//  show the first enabled tab.
		int lFirstEnabledTab = getFirstEnabledTab();
		// getFirstEnabledTab returns -1 when every tab is disabled; the current selection is then
		// kept.
		if (lFirstEnabledTab >= 0)
			containerPane.setSelectedIndex(lFirstEnabledTab);
		paintTabBackground();
		// Completeness is checked for whichever tab ended up selected. For a VP tab this runs name
		// validation, which may open the error dialog.
		setPageComplete(isTabComplete(containerPane.getSelectedIndex()));
	}
	

	/**
	 * Scans tabs in index order, so the data VP tab wins whenever it is enabled.
	 */
	private int getFirstEnabledTab()
	{
		int lTabCount = containerPane.getTabCount();
		for (int t=0; t<lTabCount; t++)
		{
			if (containerPane.isEnabledAt(t))
				return t;
		}
		return -1;
	}
	
	
	/**
	 * Both VP tabs lead to the same follow-up page, and the get-property tab leads to its own
	 * page. The existence tab returns null, so no page follows; its step is recorded by
	 * insertAction.
	 */
	public IWizardPage getNextPage() {
		IWizardPage lNextPage = null;
		int selectedTab = containerPane.getSelectedIndex();
		if (selectedTab == PROPERTY_VP_TAB || selectedTab == DATA_VP_TAB)
			lNextPage = getSelectObjectWizard().getPage("VerificationPointDataWizardPage");
		else if (selectedTab == GET_PROPERTY_TAB)
			lNextPage = getSelectObjectWizard().getPage("PropertyWizardPage");
		else if (selectedTab != OBJECT_EXISTENCE_TAB) {
			// error. Should never occur.
			lNextPage = null;  
		}
		return lNextPage;
	}
	
	
	/**
	 * Returns true only if an action was recorded. Any other selected tab, or unreadable numbers,
	 * gives false.
	 */
	public boolean insertAction() {
		// NOTE:
		//   - only the 'Wait for Object' tab (objExistPanel) inserts an action here.
		boolean lResult = false;

		if (containerPane.getSelectedIndex()==OBJECT_EXISTENCE_TAB) {
			try {
				// Stays null when defaults are used, so waitForExistence is recorded with no
				// arguments and the option values apply.
				Object[] lArgs = null;
				boolean lUseDefaults = objExistDefaultsCheckBox.isSelected();
				if (lUseDefaults == false) {
					lArgs = new Object[2];
					// Fields are parsed as doubles, so "2.5" gives 2.5. Text such as "abc" throws
					// NumberFormatException, which is turned into an error message below and
					// leaves nothing recorded.
					lArgs[0] = new Double(maxText.getText());  // maximum wait
					lArgs[1] = new Double(checkText.getText()); // time between checks
				}
				TestObjectManager lTOM = getSelectObjectWizard().getTestObjectManager();
				// The call is recorded against the object's merged mapped object, carrying the
				// object's own script command flags.
				MethodSpecification proxy = MethodSpecification.proxyMethod(lTOM.getMergedMappedObject(obj, recordToolbar),
											"waitForExistence", lArgs, null, obj.getScriptCommandFlags().getFlags());
				recordToolbar.insertAction(proxy,lTOM);
				lResult = true;
			} catch (NumberFormatException e) {
				setErrorMessage(Message.fmt("selectactionwizardpage.invalid_number"));
			}
		}
		return lResult;
	}
	
	
	/**
	 * Returns the selected tab index, which matches the tab constants, or -1 before createControl
	 * has built the pane.
	 */
	public int getSelectedAction()
	{
		return containerPane!=null ? containerPane.getSelectedIndex() : -1;
	}
	
	
	/**
	 * Checking the box refills and locks the fields with the option values; unchecking unlocks
	 * them and keeps their current text.
	 */
	private void objExistDefaultsCheckBox_action(ActionEvent event) {
		objExistUseDefaults(objExistDefaultsCheckBox.isSelected());
	}
	
	
	private void propVPStandardProperties_action(ActionEvent event) {
		propertyVP.setStandardProperties(propVPStandardProperties.isSelected());
	}
	
	
	/**
	 * Children level is the combo index: 0 none, 1 immediate, 2 all, in the order
	 * initChildrenCombo adds them. Deselect events are ignored, so each change is applied once.
	 */
	void childrenCombo_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			propertyVP.setChildrenLevel(childrenCombo.getSelectedIndex());
	}
	
	
	/**
	 * Removing and re-adding items during population also ends up here; only SELECTED events
	 * update the data VP.
	 */
	void dataVPValueCombo_itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			// save new selection in case user presses 'Next' without leaving focus
			String lDataVPValue = (String)dataVPValueCombo.getSelectedItem();
			dataVP.setDataValue(lDataVPValue);
			dataVP.setDataChoice(getDataChoice(lDataVPValue));
			// the name of the VP depends on the data value, so init it again.
			initDataVPNameText();
		}
	}
	
	
	/**
	 * Reverse lookup in dataValueTypes. If key K maps to value V, then passing V.toString()
	 * returns K.toString(). Null or empty keys and null values are skipped. If two keys share a
	 * value, whichever Hashtable enumerates first wins. Returns null when nothing matches or when
	 * either input is null.
	 */
	private String getDataChoice(String lValue)
	{
		// returns the key whose value matches the given data value, or null.
		String lRet=null;
		if ((dataValueTypes!=null) && (lValue!=null))
		{
			for (Enumeration choiceEnum = dataValueTypes.keys(); choiceEnum.hasMoreElements();) 
			{
				Object dataChoice = choiceEnum.nextElement();
				if (dataChoice==null || dataChoice.toString().equals("")) 
				{
					// data type string not available from test object, so it is discarded.
					continue;
				}
				Object dataValue = dataValueTypes.get(dataChoice);
				if (dataValue == null)
				{
					continue;
				}
				if (lValue.equals(dataValue.toString()))
				{
					lRet = dataChoice.toString();
					break;
				}
			}
		}
		return lRet;
	}
	
	
	/**
	 * Called for each tab change: it repaints the tab backgrounds and re-checks completeness for
	 * the new tab, which for a VP tab runs name validation.
	 */
	void containerPane_stateChanged() {
		paintTabBackground();
		setPageComplete(isTabComplete(containerPane.getSelectedIndex()));
	}
	
	
	/**
	 * Loops over the pane's components, one panel per tab, setting each tab's background in turn.
	 */
	void paintTabBackground() {
		// NOTE: the selected tab keeps the pane's background,
		//       all other tabs get a darker one.
		Color lDullBackground = containerPane.getBackground().darker();
		int lTabCount = containerPane.getComponentCount();
		int lPanelIdx = containerPane.getSelectedIndex();
		for (int p=0; p<lTabCount; ++p) {
			if (p == lPanelIdx) {
				containerPane.setBackgroundAt(p, containerPane.getBackground());			
			}
			else {
				containerPane.setBackgroundAt(p, lDullBackground);
			}
		}
	}
	
	
	/**
	 * Returns true for the get-property and existence tabs, validates the name for the two VP
	 * tabs, and returns false for any other index, such as -1.
	 */
	boolean isTabComplete(int aTabIndex) {
		boolean lRet = false;
		if (aTabIndex==PROPERTY_VP_TAB)
			lRet = isPropertyVPComplete();
		else if (aTabIndex==DATA_VP_TAB)
			lRet = isDataVPComplete();
		else if ((aTabIndex==GET_PROPERTY_TAB) || (aTabIndex==OBJECT_EXISTENCE_TAB))
			lRet = true;
		return lRet;
	}
	
	
	/**
	 * An accepted name is stored in the property VP at once. A rejected one has already been reset
	 * to the stored name, and focus is pulled back to the field.
	 */
	private void propVPText_focusLost() {
		String lToCheck = propVPText.getText();
		if (isPropertyVPNameOkay(lToCheck)) {
			propertyVP.setVPName(lToCheck);
			setPageComplete(true);
		}
		else {
			// user is not allowed to leave the textbox until entry is correct.
			propVPText.requestFocus();
		}
	}

	private boolean isPropertyVPComplete()
 {
		return isPropertyVPNameOkay(propVPText.getText());
	}
	
	
	/**
	 * Returns true without checking when vpName is set or an error dialog is already open.
	 * Otherwise a bad name shows a modal error and resets the field to the name propertyVP last
	 * accepted.
	 */
	private boolean isPropertyVPNameOkay(String aNameToCheck) {
		// the name is okay if it is not being re-validated by the user
		if (vpName != null)
			return true;
			
		// step 1: see if a dialog is already being displayed. If so,
		//         the name is not checked again while it is open.
		if (displayingMessageDialog)
			return true;

		
		// step 2: check the name.
		String lMsg = getVPNameErrorMessage(aNameToCheck);
		if (lMsg!=null)
		{
			// show the error dialog
			displayingMessageDialog = true;
			String[] lStr = new String[1];
			lStr[0] = lMsg;
			MessageDialog.show(containerPane, lStr,  getTitle(), 1, 1, getHelpPage());
	
			// restore the saved name, since a bad one was entered.
			propVPText.setText(propertyVP.getVPName());
			displayingMessageDialog = false;
			return false;
		}
		return true;
	}
	

	
	/**
	 * Same flow as propVPText_focusLost, but for the data VP name.
	 */
	private void dataVPNameText_focusLost() {
		String lToCheck = dataVPNameText.getText();
		if (isDataVPNameOkay(lToCheck)) {
			dataVP.setVPName(lToCheck);
			setPageComplete(true);
		}
		else {
			// user is not allowed to leave the textbox until entry is correct.
			dataVPNameText.requestFocus();
		}
	}

	
	/**
	 * Same as isPropertyVPNameOkay, with one more bypass while createControl is still building the
	 * controls.
	 */
	private boolean isDataVPNameOkay(String aNameToCheck) {
		// the name is okay while the controls are being created,
		// or if it is not being re-validated by the user
		if (creatingControl || vpName!=null)
			return true;
			
		// step 1: see if a dialog is already being displayed. If so,
		//         the name is not checked again while it is open.
		if (displayingMessageDialog)
			return true;

		
		// step 2: check the name.
		String lMsg = getVPNameErrorMessage(aNameToCheck);
		if (lMsg!=null)
		{
			// show the error dialog
			displayingMessageDialog = true;
			String[] lStr = new String[1];
			lStr[0] = lMsg;
			MessageDialog.show(containerPane, lStr,  getTitle(), 1, 1, getHelpPage());
	
			// restore the saved name, since a bad one was entered.
			dataVPNameText.setText(dataVP.getVPName());
			displayingMessageDialog = false;
			return false;
		}
		return true;
	}
	

	/**
	 * Checks run in a fixed order and the first failure decides the message: empty, too long,
	 * invalid form, then already used. Example: a name whose length equals MAX_VP_NAME_LENGTH is
	 * already rejected as too long, since the test is >=.
	 */
	private String getVPNameErrorMessage(String aNameToCheck)
	{
		// NOTE:  
		//  - returns null if the name is valid
		//
		String lRet = null;
		
		if ((aNameToCheck==null) || (aNameToCheck.length()==0))
		{
			lRet = Message.fmt("selectactionwizardpage.no_vp_name");
		}
		else if (aNameToCheck.length() >= FtVerificationPoint.MAX_VP_NAME_LENGTH)
		{
			lRet = Message.fmt("selectactionwizardpage.vp_name_too_long", new Integer(FtVerificationPoint.MAX_VP_NAME_LENGTH));
		}
		else if (!FtVerificationPoint.isValidVPName(aNameToCheck)) 
		{
			// charAt(0) is safe here because empty names were caught by the first branch.
			if (!Character.isJavaIdentifierStart(aNameToCheck.charAt(0)))
				lRet = Message.fmt("selectactionwizardpage.vp_name_firstchar_invalid");
			else
				lRet = Message.fmt("selectactionwizardpage.vp_name_invalid");
		}
		else if (dataVP.isNameAlreadyUsed(aNameToCheck)) 
		{
			lRet = Message.fmt("datavpnamewizardpage.name_already_used");
		}
		return lRet;
	}


	
	private boolean isDataVPComplete()
	{
		return isDataVPNameOkay(dataVPNameText.getText());
	}
	
	/**
	 * Item order defines the children level indices used by childrenCombo_itemStateChanged; "none"
	 * starts selected at index 0.
	 */
	private void initChildrenCombo()
	{
		childrenCombo.addItem(Message.fmt("propertyvp.children_combo_none"));
		childrenCombo.addItem(Message.fmt("propertyvp.children_combo_immediate"));
		childrenCombo.addItem(Message.fmt("propertyvp.children_combo_all"));
		childrenCombo.setSelectedItem(Message.fmt("propertyvp.children_combo_none"));
	}
	
	
	/**
	 * The VP tabs are always refilled; the other two only exist, and are only filled, in full
	 * mode. Each call replaces the previous object's content.
	 */
	void populatePage(TestObject object, Hashtable properties) 
	{
		populatePropVP(object);
		populateDataVP(object);
		if (!onlyShowVpOptions) 
		{
			populateGetPropValue(object, properties);
			populateObjExist(object);
		}
	}
	

	private String getDescriptiveName(TestObject object) {
		return getSelectObjectWizard().getTestObjectManager().getDescriptiveName(object);
	}
	
	
	/**
	 * For a new VP, the field gets a unique name built from the object's descriptive name, and
	 * propertyVP stores it at once. Without this, a user who never focuses the field would leave
	 * the VP with no name.
	 */
	private void populatePropVP(TestObject object) 
	{
		if (vpName == null)  // NEW VP?
		{
			// Property verification point
			String descriptiveName = getDescriptiveName(object);
			propVPDescription2.setText(descriptiveName);
			// Only create new VP guaranteed to be unique
			String uniqueVPName = propertyVP.getUniqueVPName(descriptiveName);
			propVPText.setText(uniqueVPName);
	
			// save the default name in case the user never touches the text box.
			propertyVP.setVPName(uniqueVPName);
		}
		else 
		{
			// VP is in 'view mode' - cant change a thing
			propVPText.setText(vpName);
	
			// save VP name for use even if user kills dialog
			propertyVP.setVPName(vpName);
		}
	}


	/**
	 * The get-property tab is enabled only when the property table got at least one row.
	 */
	private void populateGetPropValue(TestObject object, Hashtable properties) 
	{
		getPropDescription2.setText(getDescriptiveName(object));
		
		// make sure there are items in the table
		boolean lHasItems = populateGetPropTable(object, properties);
		containerPane.setEnabledAt(GET_PROPERTY_TAB, lHasItems);
	}
	
	
	/**
	 * Combo items must be in place before initDataVPNameText, since the generated name depends on
	 * the selected data value.
	 */
	private void populateDataVP(TestObject object) 
	{
		dataVPDescription2.setText(getDescriptiveName(object));
		
		// fill the data value combo box
		populateDataVPValueCombo(object);
		initDataVPNameText();
	}
	
	
	/**
	 * Each display resets the existence tab to use the defaults, whatever was chosen last time.
	 */
	private void populateObjExist(TestObject object) 
	{
		objExistDescription2.setText(getDescriptiveName(object));
		objExistDefaultsCheckBox.setSelected(true);
		objExistUseDefaults(true);
	}
	
	
	/**
	 * Returns true when the model has rows. Row 0 is then selected, which also tells the wizard
	 * the first property name through GetPropSelectionListener.
	 */
	private boolean populateGetPropTable(TestObject object, Hashtable properties) 
	{
		// returns 'true' if a list of properties is displayed

		getPropTable.removeAll();
		getPropTableModel.populateModel(object, properties);

		boolean lHasData = (getPropTableModel.getRowCount()>0);
		if (lHasData)
		{
			getPropTable.setRowSelectionInterval(0, 0);  // select the first row
			getPropTable.setEnabled(true);
			// Besides the table, this also enables or disables the property VP tab based on
			// whether any rows exist.
			hasDataProperties(true);  // selects the first row and enables the property VP tab
		}
		else
		{
			getPropTable.setEnabled(false);
			hasDataProperties(false);  // removes everything from JTable and disables the property VP tab
		}
		return lHasData;
	}
	
	
	/**
	 * Couples the property VP tab's enabled state to the get-property table's rows; the data VP
	 * tab is handled separately by hasDataVPTypes.
	 */
	private void hasDataProperties(boolean lHasData)
	{
		if (lHasData)
		{
			getPropTable.setRowSelectionInterval(0, 0);  // select the first row
			getPropTable.setEnabled(true);
			containerPane.setEnabledAt(PROPERTY_VP_TAB, true);
		}
		else
		{
			getPropTable.removeAll();
			getPropTable.setEnabled(false);
			containerPane.setEnabledAt(PROPERTY_VP_TAB, false);
		}
	}
	
	
	/**
	 * Fills the combo with the display value of each usable entry, in Hashtable enumeration order.
	 * Entries whose keys are null or empty are skipped and not counted.
	 */
	private void populateDataVPValueCombo(TestObject object)
	{
		dataVPValueCombo.removeAllItems();
				
		// populate the data value
		dataValueTypes = object.getTestDataTypes();
		if (dataValueTypes != null) 
		{
			int i=0;
			for (Enumeration choiceEnum = dataValueTypes.keys(); choiceEnum.hasMoreElements();) 
			{
				Object dataChoice = choiceEnum.nextElement();
				if (dataChoice == null || dataChoice.toString().equals("")) 
				{
					// data type string not available from test object, so it is discarded.
					continue;
				}
				Object dataValue = dataValueTypes.get(dataChoice);
				dataVPValueCombo.addItem(dataValue.toString());
				i++;
			}
			// Only counted items decide whether the data VP tab is usable; zero usable entries
			// disable it.
			hasDataVPTypes(i>0);
		} 
		else
		{
			hasDataVPTypes(false);
		}
	}
	
	
	/**
	 * In fixed-name mode it always writes vpName. Otherwise it regenerates the name only if the
	 * user has not edited it.
	 */
	private void initDataVPNameText()
	{
		if (vpName!=null)  // dynamic verification point?
		{
			// VP is in 'view mode' - cant change a thing
			dataVPNameText.setText(vpName);
			dataVPNameText.setEnabled(false);
	
			// init name of datavp for use even if user kills dialog
			dataVP.setVPName(vpName);
			// The data choice is looked up in the selected object's own data types, using the
			// value dataVP currently holds.
			dataVP.setDataChoice(getDataChoice(dataVP.getSelectedObject()));
			savedDataVPName = vpName;
		}
		else
		{
			// step 1: check if currently used name is the same as the initial name.
			String lCurrentName = dataVPNameText.getText();
			// Regenerates on first use, or while the field still equals the last generated name.
			// Example: if "X_a" was generated and the user typed "mine", a new data value leaves
			// "mine" in place; if the field still reads "X_a", a new unique name replaces it.
			if ((savedDataVPName==null) || 
				 (lCurrentName==null) ||
				 (lCurrentName.equals(savedDataVPName)))
			{
				// step 2: Create new verification point name into text field
				TestObjectManager lTOM = getSelectObjectWizard().getTestObjectManager();
				TestObject lObj = dataVP.getSelectedObject();
				String lCurrentValue = (String)dataVPValueCombo.getSelectedItem();
				String lCurrentChoice = getDataChoice(lCurrentValue);
				String lDescription = lTOM.getDescriptiveName(lObj);
				// The unique name combines the object's descriptive name with the chosen data key,
				// so changing the data value changes the suggestion.
				String lUniqueVPName = dataVP.getUniqueVPName(lDescription, lCurrentChoice);
				dataVPNameText.setText(lUniqueVPName);
		
				// init name of datavp for use even if user kills dialog
				dataVP.setVPName(lUniqueVPName);
				savedDataVPName = lUniqueVPName;
			}
		}
	}


	/**
	 * Returns null when the object has no data types, when dataVP has no value yet, or when
	 * nothing matches.
	 */
	private String getDataChoice(TestObject aObj)
	{
		// NOTE: 
		//  - like getDataChoice(String), but looks up the data VP's value
		//    in the test data types of the given object.
		Hashtable lTestDataTypes = aObj.getTestDataTypes();
		String lDataVPValue = dataVP.getDataValue();
		String lDataChoice=null;
		if ((lTestDataTypes!=null) && (lDataVPValue!=null))
		{
			for (Enumeration lChoicesEnum = lTestDataTypes.keys(); lChoicesEnum.hasMoreElements();) 
			{
				Object lThisChoice = lChoicesEnum.nextElement();
				if (lThisChoice==null || lThisChoice.toString().equals("")) 
					continue;
				Object lThisValue = lTestDataTypes.get(lThisChoice);
				if (lThisValue == null)
					continue;
				if (lDataVPValue.equals(lThisValue.toString()))
				{
					lDataChoice = lThisChoice.toString();
					break;
				}
			}
		}
		return lDataChoice;
	}
	
	
	/**
	 * Selecting index 0 makes the first value current; that selection reaches
	 * dataVPValueCombo_itemStateChanged through SymItem when it changes the combo's selection.
	 */
	private void hasDataVPTypes(boolean lHasDataVPTypes)
	{
		if (lHasDataVPTypes)
		{
			dataVPValueCombo.setSelectedIndex(0);  // select the first row
			dataVPValueCombo.setEnabled(true);
			containerPane.setEnabledAt(DATA_VP_TAB, true);
		}
		else
		{
			dataVPValueCombo.removeAllItems();
			dataVPValueCombo.setEnabled(false);
			containerPane.setEnabledAt(DATA_VP_TAB, false);
		}
	}

	
	/**
	 * With defaults on, both fields show the option values and are locked. Example: an option
	 * value of 2 shows as "2.0", since Double.toString is used. Turning defaults off unlocks the
	 * fields and leaves that text in them.
	 */
	private void objExistUseDefaults(boolean lUseDefaults)
	{
		if (lUseDefaults)
		{
			Double lDef = new Double(OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"));
			maxText.setText(lDef.toString());
			maxLabel.setEnabled(false);
			maxText.setEnabled(false);
			maxTimeLabel.setEnabled(false);
			
			lDef = new Double(OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
			checkText.setText(lDef.toString());
			checkLabel.setEnabled(false);
			checkText.setEnabled(false);
			checkTimeLabel.setEnabled(false);
		}
		else
		{
			maxLabel.setEnabled(true);
			maxText.setEnabled(true);
			maxTimeLabel.setEnabled(true);
			checkLabel.setEnabled(true);
			checkText.setEnabled(true);
			checkTimeLabel.setEnabled(true);
		}
	}
	
	
	/**
	 * Column 0 gets 40% of the scroll pane width, rounded down; column 1 gets the rest minus the
	 * left and right insets. Example: width 400 and insets 2 and 2 give 160 and 400 - (160 + 4) =
	 * 236.
	 */
	private void setGetPropTableColumnWidths()
	{
		// NOTE:
		//  - the first column gets 40% of the scroll pane's width,
		//    the second column the rest.
		Dimension lContainerDim = getPropScrollPane.getSize();
		Insets lContainerInsets = getPropScrollPane.getInsets();
		int lColumnZeroInitialWidth = (int)(lContainerDim.width * 0.4);
		int lColumnOneInitialWidth = lContainerDim.width - 
			(lColumnZeroInitialWidth + lContainerInsets.left + lContainerInsets.right);
		getPropTable.getColumnModel().getColumn(0).setPreferredWidth(lColumnZeroInitialWidth);
		getPropTable.getColumnModel().getColumn(1).setPreferredWidth(lColumnOneInitialWidth);
	}


	/**
	 * A fresh DefaultTableCellRenderer with a background derived from the table's own background
	 * is attached to the given column only.
	 */
	private void setGetPropTableValueRenderer(TableColumn aColumn, JTable aTable)
	{
		// set the background color for the column.
		DefaultTableCellRenderer lRenderer = new DefaultTableCellRenderer();
		
		// determine color to use based on table background color
		Color lTableBackgroundColor = aTable.getBackground();
		float[] lHsbVals = java.awt.Color.RGBtoHSB(lTableBackgroundColor.getRed(),
												   lTableBackgroundColor.getGreen(),
												   lTableBackgroundColor.getBlue(),
												   null);
		lHsbVals[2] = (lHsbVals[2] < 0.5f) ? lHsbVals[2] + 0.4f : lHsbVals[2] - 0.4f;
		lRenderer.setBackground(Color.getHSBColor(lHsbVals[0], lHsbVals[1], lHsbVals[2]));

		// associate the renderer with the given column
		aColumn.setCellRenderer(lRenderer);
	}
	

	/**
	 * Panel holding the property table. Its maximum size is cut down so that it leaves room for
	 * the other parts of the get-property tab.
	 */
	static class GetPropPanel extends JPanel {
	
		private final SelectActionWizardPage wizardPage;
		
		/**
		 * Keeps the page so that adjustSize can reach the tab pane.
		 */
		GetPropPanel(SelectActionWizardPage aPage) {
			wizardPage = aPage;
		} 
			
		public Dimension getMaximumSize() {
			// NOTE:
			//	 - The override below results in a maximum size that changes
			//     based on the size of the JTabbedPane container.
			//
			// Subtract the insets and other components
			// from the size of the tab pane container.
			return adjustSize(super.getMaximumSize());
		} 
		
		/**
		 * A fixed small preferred size; the BoxLayout parent can still stretch it up to the
		 * maximum computed below.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(150, 100);
		} 
		

		/**
		 * Takes the given size, removes the get-property tab panel's insets, and subtracts the
		 * preferred height of every sibling that is not this panel. Example: height 500, insets 20
		 * top and 15 bottom, sibling heights 40 and 15 leave 500 - 35 - 55 = 410. It casts the
		 * component at GET_PROPERTY_TAB, so that tab must exist.
		 */
		private Dimension adjustSize(Dimension d)
		{			
			JPanel lParentPanel = (JPanel)wizardPage.containerPane.getComponentAt(GET_PROPERTY_TAB);
			Insets lInsets = lParentPanel.getInsets();
			d.width -= (lInsets.left + lInsets.right);
			d.height -= (lInsets.top + lInsets.bottom);
			int lComponentCount = lParentPanel.getComponentCount();
			for (int i=0; i<lComponentCount; ++i)
			{
				Component lComp = lParentPanel.getComponent(i);
				if (!(lComp instanceof GetPropPanel))
				{
					Dimension lCompDim = lComp.getPreferredSize();
					d.height -= lCompDim.height;
				}
			}
			return d;
		} // END adjustSize
		

	} // END GetPropPanel


	/**
	 * Combo box whose maximum size tracks its preferred size, so BoxLayout does not stretch it
	 * across the whole panel.
	 */
	static class MyComboBox extends JComboBox {

		private final SelectActionWizardPage wizardPage;
		
		MyComboBox(SelectActionWizardPage aPage) {
			wizardPage = aPage;
		}

		public Dimension getMaximumSize() {
			// the maximum size is the preferred size, 10% wider
			Dimension lDim = super.getPreferredSize();
			// The compound assignment truncates back to int: a preferred width of 205 becomes 225.
			lDim.width *= 1.1;
			return lDim;
		}
		
	} // END MyComboBox
	
	
	/**
	 * Sends the property name in column 0 of the selected row to the wizard, so the property page
	 * knows which property was chosen.
	 */
	class GetPropSelectionListener implements ListSelectionListener 
	{
		public void valueChanged(ListSelectionEvent event) 
		{
			// ignore the extra event
			if (event.getValueIsAdjusting()) 
			{
				// Only the final event of a selection gesture is handled, so the wizard is updated
				// once per change.
				return;
			}
			
			ListSelectionModel lSelectionModel = (ListSelectionModel)event.getSource();
			// An empty selection leaves the last property name the wizard received unchanged.
			if (!lSelectionModel.isSelectionEmpty()) 
			{
				// get selected row
				int lMinSelectionIndex = lSelectionModel.getMinSelectionIndex();
				TableModel lTableModel = getPropTable.getModel();
				String lPropertyName =(String)lTableModel.getValueAt(lMinSelectionIndex, 0);
				getSelectObjectWizard().setPropertyName(lPropertyName);
			}
		}
	}
	
	
	/**
	 * Static, so it holds its page explicitly; it sends focus loss from the two VP name fields to
	 * their checks.
	 */
	static class SymFocus extends FocusAdapter
	{
		private final SelectActionWizardPage wizardPage;
		
		SymFocus(SelectActionWizardPage aPage) {
			wizardPage = aPage;
		}
		
		public void focusLost(FocusEvent e)
		{
			Object object = e.getSource();
			if (object == wizardPage.propVPText)
				wizardPage.propVPText_focusLost();
			else if (object == wizardPage.dataVPNameText)
				wizardPage.dataVPNameText_focusLost();
		}
		
	} // END SymFocus
	
	
	/**
	 * Handles tab switches only; other sources are ignored.
	 */
	class SymChange implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			Object object = e.getSource();
			if (object == containerPane)
				containerPane_stateChanged();
		}
		
	} // END SymChange


    /**
     * Shared by both combos; events are told apart by source, and each handler ignores deselect
     * events.
     */
    class SymItem implements ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            Object object = event.getSource();
            if (object == childrenCombo)
                childrenCombo_itemStateChanged(event);
            else if (object == dataVPValueCombo)
                dataVPValueCombo_itemStateChanged(event);
        }
    }


    /**
     * Shared by the two checkboxes; the existence checkbox handler only runs when that tab was
     * built.
     */
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == objExistDefaultsCheckBox)
                objExistDefaultsCheckBox_action(event);
            else if (object == propVPStandardProperties)
                propVPStandardProperties_action(event);
        }
    }
	
	
} // END SelectActionWizardPage
