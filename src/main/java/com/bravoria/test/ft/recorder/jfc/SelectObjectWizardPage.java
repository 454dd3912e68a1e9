package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.application.CreateVP;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.MouseCaptureListener;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.TooltipWindow;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogCheckBox;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextArea;
import com.bravoria.test.ft.ui.jfc.FixedHeightTextField;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class SelectObjectWizardPage extends WizardPage
		implements ISelectObject, ISelectObjectWizardPage, MouseCaptureListener {

	// Constants
	public static final String PAGE_NAME = "SelectObjectWizardPage"; //$NON-NLS-1$
	/**
	 * Matches the position of TIMED_SELECTION in both the choice and the card panel. The choice
	 * index is used directly as a card index.
	 */
	static final int TIMED_SELECTION_TAB = 2;
	static final String TIMED_SELECTION_DEFAULT = "10"; //$NON-NLS-1$
	static final int NAME_COLUMN_WIDTH = 50;
	static final long HIGHLIGHT_DISPLAY_PERIOD = 500;
	static final int HIGHLIGHT_TIMER_DELAY = 500;

	/**
	 * Static, so it is shared by every page instance. It stays -1 until a finder or screen button
	 * is used; getNextPage and CountDown branch on it.
	 */
	public static int latestSelection = -1;
	public static Object oldVPData = null;

	public static final int TESTOBJECTBASED = 0;
	public static final int SCREENBASED = 1;
	public static final int REGIONBASED = 2;
	public static final int OCRBASED = 3;

	// Index of the currently shown selection method card
	int selectedIndex = TESTOBJECTBASED;

	// Data Members
	// The tab descriptions/labels
	final String MAGIC_HAND = Message.fmt("selectobjectwizardpage.magic_hand");
	final String TEST_OBJECT_BROWSER = Message.fmt("selectobjectwizardpage.test_object_browser");
	final String TIMED_SELECTION = Message.fmt("selectobjectwizardpage.time_delay");		
	
	ISelectObjectWizard selectObjectWizard = null;
	ObjectMap objectMap = null;
	IRecordToolbar recordToolbar = null;
	String helpPage = null;
	boolean suppressTimedSelection = false;
	boolean forVPCreation = false; // for VP creation only
	// If true, the wizard determines the next page
	boolean pageTraversalCtrl = false;
	// For VP creation: the screen has been clicked
	public static CachedTestObject screenTObj = null;
	// For VP creation: screen is selected
	public static boolean screenSelected = false;

	JDialog wizardDialog = null;
	// Mouse used for capturing the selection
	Mouse mouse = null;
	// Saved location of wizard dialog.
	Point savedLoc = null;
	// Top-level window used for mouse capture
	TopLevelWindow selObjDialog = null;
	// True if wizard hasn't been displayed, other than to allow for point selection
	boolean wizardsFirstDisplay = false;
	// The current highlight object
	TestObject highlightObj = null;
	// Variables used to slow down tooltip painting
	long savedTime;
	Point savedCursorPosition = null;
	Point previousCursorPosition = null;
	Highlighter highlighter = null;
	TooltipWindow cursorTooltip = null;
	Timer highlightTimer = null;
	RecPropTableModel recPropTableModel = new RecPropTableModel();
	CountDown countDownThread = null;
	SelectObjectPreferences preferences = null;
	boolean showAutoAdvance = true;
	boolean displayedOnce = false;
	boolean stopCaching = false;
	Vector cachedHierarchy = null;
	FtDebug debug = new FtDebug("toolbar"); //$NON-NLS-1$

	// JFC ITEMS BEGIN HERE

	// The main panel for this page
	JPanel contentPane;

	// The method choices label and choice menu
	DialogLabel selectionMethodLabel = null;
	JComboBox selectionMethodChoice = new JComboBox();
	// The panel that holds the the criteria-subpanel cards
	FixedHeightPanel cardPanel;
	// The magic-hand criteria subpanel
	JPanel dropSelectPanel = new JPanel();
	// The timed-delay criteria subpanel
	JPanel timedSelectPanel = new JPanel();
	// The test-object-browser criteria subpanel
	JPanel browseSelectPanel = new JPanel();

	// The main (magic hand) description label
	FixedHeightTextArea descriptionLabel = new FixedHeightTextArea();
	// A description label for screen image selection (magic hand)
	FixedHeightTextArea screenDescriptionLabel = new FixedHeightTextArea();
	// The main (magic hand) panel holding the finder label and button
	JPanel finderPanel = new JPanel();
	// The main (magic hand) finder label
	JLabel finderLabel = new JLabel();
	// The main (magic hand) finder button
	JButton finderButton = new JButton();
	// The screen VP panel holding the screen VP label and button
	JPanel screenVPPanel = new JPanel();
	// The screen VP label
	JLabel screenVPLabel = new JLabel();
	// The screen VP button
	JButton screenVPButton = new JButton();
	// The timed screen VP panel holding the screen VP label and button
	JPanel tscreenVPPanel = new JPanel();
	// The timed screen VP label
	JLabel tscreenVPLabel = new JLabel();
	// The timed screen VP button
	JButton tscreenVPButton = new JButton();
	// The panel holding the main (magic hand) auto-advance check box
	JPanel autoAdvPanel = new JPanel();
	// The main (magic hand) auto-advance check box
	DialogCheckBox autoAdvance = null;
	// The timed selection description label
	FixedHeightTextArea timedDescriptionLabel = new FixedHeightTextArea();
	// The timed selection parent hierarchy check box
	DialogCheckBox timedParentHierarchy = null;
	// The timer panel holding the timer label and input field
	JPanel timedCounterPanel = new JPanel();
	// The timer label
	JLabel timedCounterLabel = new JLabel();
	// The timer input field
	JTextField timedCounterText = new JTextField();
	// The timed finder label
	JLabel timedFinderLabel = new JLabel();
	// The selection finder panel holding the label and button
	JPanel timedFinderPanel = new JPanel();
	// The selection finder button
	JButton timedFinderButton = new JButton();
	// The timed delay auto-advance check box
	DialogCheckBox timedAutoAdvance = null;
	// The timed status line panel
	JPanel timedStatusPanel = new JPanel();
	// The timed status line label
	JLabel timedStatusLabel = new JLabel();
	// The timed status line field
	FixedHeightTextField timedStatus = new FixedHeightTextField();
	// The timed status Cancel button
	JButton timedCancelButton = new JButton();

	// A mapper description label
	JLabel mapDescriptionLabel1 = new JLabel();
	// The object map browser
	SelectObjectBrowser browser = null;

	// The recognition properties panel
	JScrollPane recPropScrollPane = new JScrollPane() {

		// Ignore any border set on this scroll pane
		public void setBorder(Border b) {
		}
	};
	// The recognition properties table
	JTable recPropTable = new MyJTable(this, recPropTableModel);

	// JFC ITEMS END HERE

	public SelectObjectWizardPage(IRecordToolbar Recordtoolbar) {
		this(Recordtoolbar, "SelectObjectTabDB.htm"); //$NON-NLS-1$
	}

	public SelectObjectWizardPage(IRecordToolbar Recordtoolbar, String helpPage) {
		super(PAGE_NAME);

		commonInit(helpPage);

		this.recordToolbar = Recordtoolbar;
		objectMap = null;
	}

	public SelectObjectWizardPage(ObjectMap objMap) {
		this(objMap, "SelectObjectTabDB.htm"); //$NON-NLS-1$
	}

	public SelectObjectWizardPage(ObjectMap objMap, boolean pageTraversalEnabled) {
		this(objMap, "SelectObjectTabDB.htm"); //$NON-NLS-1$
		// Set after delegating, since the delegated constructors leave it false.
		pageTraversalCtrl = pageTraversalEnabled;
	}

	public SelectObjectWizardPage(ObjectMap objMap, String helpPage) {
		this(objMap, helpPage, false);
	}

	public SelectObjectWizardPage(ObjectMap objMap, String helpPage, boolean timedSelectionSuppressed) {
		super(PAGE_NAME);

		commonInit(helpPage);

		this.objectMap = objMap;
		recordToolbar = null;
		suppressTimedSelection = timedSelectionSuppressed;
	}

	/**
	 * Does initialization common to the various constructors.
	 */
	private void commonInit(String help) {
		this.helpPage = help;
		setPageComplete(false);
		setTitle(Message.fmt("selectobjectwizardpage.page_title"));
		setDescription(Message.fmt("selectobjectwizardpage.page_description"));
	}

	/**
	 * Enables/disables only VP options
	 */
	public void setForVPCreation(boolean onlyShowVpOptions) {
		// Read when createControl builds the controls, so it must be set before that. cacheObjects
		// also reads it to decide whether to fetch an image.
		this.forVPCreation = onlyShowVpOptions;
	}

	/**
	 * Returns the wizard page's created container
	 */
	public Container createControl(Container firstParent) {
		//====================

		// create unmanaged content pane
		contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		// Selection method choice label and choice field
		selectionMethodLabel = new DialogLabel(
				Message.fmt("selectobjectwizardpage.selection_method_label"),
				Message.fmt("selectobjectwizardpage.selection_method_label.mnemonic"),
				selectionMethodChoice);
		// Left-align the label, the choice and the panels below them.
		selectionMethodLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPane.add(selectionMethodLabel);
		// Items must be added in the same order as the cards below, since setSelected uses the
		// choice index to fetch the card. With timed selection suppressed, the choice has two
		// items while the card panel still has three cards.
		selectionMethodChoice.addItem(MAGIC_HAND);
		selectionMethodChoice.addItem(TEST_OBJECT_BROWSER);
		if (!suppressTimedSelection)
			selectionMethodChoice.addItem(TIMED_SELECTION);
		selectionMethodChoice.setSelectedIndex(0);
		selectionMethodChoice.addActionListener(new SelectionMethodListener());
		selectionMethodChoice.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Keep the choice from stretching vertically
		selectionMethodChoice.setMaximumSize(new Dimension(1024, 26));
		contentPane.add(selectionMethodChoice);
		contentPane.add(Box.createVerticalStrut(5));

		cardPanel = new FixedHeightPanel(this);
		cardPanel.setLayout(new CardLayout());
		cardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		cardPanel.add(MAGIC_HAND, dropSelectPanel);
		cardPanel.add(TEST_OBJECT_BROWSER, browseSelectPanel);
		cardPanel.add(TIMED_SELECTION, timedSelectPanel);
		cardPanel.setBorder(
				BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""),
						Message.fmt("selectobjectwizardpage.select_object_action"),
						TitledBorder.LEFT, TitledBorder.TOP));
		contentPane.add(cardPanel);

		//================
		descriptionLabel.setText(
				Message.fmt("selectobjectwizardpage.dropselect.description"));
		descriptionLabel.getAccessibleContext().setAccessibleDescription(descriptionLabel.getText());

		finderLabel.setText(Message.fmt("selectobjectwizardpage.finderlabel"));
		finderButton.setIcon(UiUtil.createImageIcon("select_object_16")); //$NON-NLS-1$
		finderButton.getAccessibleContext().setAccessibleName(finderLabel.getText());
		Dimension buttonSize = finderButton.getPreferredSize();
		// The int compound assignment truncates: a 25 px high button becomes 37 px, with the .5
		// dropped. The width is then set equal, so the button is square. The same size is reused
		// for the other finder and screen buttons.
		buttonSize.height *= 1.5;
		buttonSize.width = buttonSize.height;
		finderButton.setPreferredSize(buttonSize);
		SymMouse aSymMouse = new SymMouse(this);
		finderButton.addMouseListener(aSymMouse);

		// Put the label and button in a panel with a horizontal gap between them
		finderPanel.setLayout(new BoxLayout(finderPanel, BoxLayout.X_AXIS));
		finderPanel.add(finderLabel);
		finderPanel.add(Box.createHorizontalStrut(15));
		finderPanel.add(finderButton);
		finderPanel.add(Box.createGlue());
		finderPanel.setMaximumSize(finderPanel.getPreferredSize());

		ButtonListener buttonListener = new ButtonListener();
		// Only if this page is used for VP ...
		if (forVPCreation) {
			screenDescriptionLabel.setText(
					Message.fmt("selectobjectwizardpage.capturescreen.description"));
			screenDescriptionLabel.getAccessibleContext().setAccessibleDescription(screenDescriptionLabel.getText());

			screenVPLabel.setText(Message.fmt("selectobjectwizardpage.screenvplabel"));
			screenVPButton.setIcon(UiUtil.createImageIcon("capture_screen")); //$NON-NLS-1$
			screenVPButton.getAccessibleContext().setAccessibleName(screenVPLabel.getText());
			screenVPButton.setPreferredSize(buttonSize);
			screenVPButton.addActionListener(buttonListener);

			screenVPPanel.setLayout(new BoxLayout(screenVPPanel, BoxLayout.X_AXIS));
			screenVPPanel.add(screenVPLabel);
			screenVPPanel.add(Box.createHorizontalStrut(10));
			screenVPPanel.add(screenVPButton);
			screenVPPanel.add(Box.createGlue());
			screenVPPanel.setMaximumSize(screenVPPanel.getPreferredSize());
		}

		autoAdvance = new DialogCheckBox(
				Message.fmt("selectobjectwizardpage.autoadvance"),
				Message.fmt("selectobjectwizardpage.autoadvance.mnemonic"));
		// selectObjectWizard must already be set; createControl dereferences it here and again
		// when creating the browser.
		boolean advance = selectObjectWizard.getSelectObjectPreferences().isAutoAdvance();
		autoAdvance.setSelected(advance);
		CheckBoxListener myCheckBoxListener = new CheckBoxListener();
		autoAdvance.addItemListener(myCheckBoxListener);

		dropSelectPanel.setLayout(new BoxLayout(dropSelectPanel, BoxLayout.Y_AXIS));
		dropSelectPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 10));
		JScrollPane descriptionPane = new JScrollPane();
		descriptionPane.setBorder(BorderFactory.createEmptyBorder());
		descriptionPane.getViewport().add(descriptionLabel);
		dropSelectPanel.add(descriptionPane);
		dropSelectPanel.add(Box.createVerticalStrut(10));
		dropSelectPanel.add(finderPanel);
		dropSelectPanel.add(Box.createVerticalStrut(10));
		dropSelectPanel.add(Box.createHorizontalStrut(30));
		JScrollPane screenDescriptionPane = new JScrollPane();
		screenDescriptionPane.setBorder(BorderFactory.createEmptyBorder());

		if (forVPCreation) {
			screenDescriptionPane.getViewport().add(screenDescriptionLabel);
			dropSelectPanel.add(screenDescriptionPane);
			dropSelectPanel.add(Box.createVerticalStrut(10));
			dropSelectPanel.add(screenVPPanel);
		}
		dropSelectPanel.add(Box.createVerticalStrut(10));

		if (showAutoAdvance) {
			dropSelectPanel.add(autoAdvance);
		}
		dropSelectPanel.add(Box.createGlue());

		descriptionLabel.setFont(contentPane.getFont());
		descriptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Don't force component to have its preferred size
		descriptionLabel.setLineWrap(true);
		descriptionLabel.setWrapStyleWord(true);
		descriptionLabel.setEditable(false);
		descriptionLabel.setOpaque(false);

		finderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		if (forVPCreation) {
			screenDescriptionLabel.setFont(contentPane.getFont());
			screenDescriptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Don't force component to have its preferred size
			screenDescriptionLabel.setLineWrap(true);
			screenDescriptionLabel.setWrapStyleWord(true);
			screenDescriptionLabel.setEditable(false);
			screenDescriptionLabel.setOpaque(false);

			screenVPPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		autoAdvance.setAlignmentX(Component.LEFT_ALIGNMENT);

		//=============

		browser = new SelectObjectBrowser(this,
				getSelectObjectWizard().getTestObjectManager(),
				false);

		browseSelectPanel.setLayout(new BoxLayout(browseSelectPanel, BoxLayout.Y_AXIS));
		browseSelectPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
		browseSelectPanel.add(mapDescriptionLabel1);
		browseSelectPanel.add(Box.createVerticalStrut(5));
		browseSelectPanel.add(browser);

		mapDescriptionLabel1.setAlignmentX(Component.LEFT_ALIGNMENT);
		browser.setAlignmentX(Component.LEFT_ALIGNMENT);

		//================
		timedDescriptionLabel.setText(
				Message.fmt("selectobjectwizardpage.timedselect.description"));
		timedDescriptionLabel.setRows(4);

		timedParentHierarchy = new DialogCheckBox(
				Message.fmt("selectobjectwizardpage.timedselect.parent_hierarchy"),
				Message.fmt("selectobjectwizardpage.timedselect.parent_hierarchy.mnemonic"));
		timedCounterLabel.setText(
				Message.fmt("selectobjectwizardpage.timedselect.timer_label"));
		timedSelectPanel.add(timedCounterLabel);
		timedCounterText.setText(TIMED_SELECTION_DEFAULT);
		// Force text field to be (at least) as wide as the buttons.
		timedCounterText.setPreferredSize(
				new Dimension(buttonSize.width - 1, timedCounterText.getPreferredSize().height));

		// Put the label and button in a panel with a horizontal gap between them
		timedCounterPanel.setLayout(new BoxLayout(timedCounterPanel, BoxLayout.X_AXIS));
		timedCounterPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		timedCounterPanel.add(timedCounterLabel);
		timedCounterPanel.add(Box.createHorizontalStrut(10));
		timedCounterPanel.add(Box.createGlue());
		timedCounterPanel.add(timedCounterText);

		timedFinderLabel.setText(Message.fmt("selectobjectwizardpage.finderlabel"));
		timedFinderButton.setIcon(UiUtil.createImageIcon("select_object_16")); //$NON-NLS-1$
		timedFinderButton.getAccessibleContext().setAccessibleName(timedFinderLabel.getText());
		timedFinderButton.setPreferredSize(buttonSize);
		timedFinderButton.addMouseListener(aSymMouse);

		// Put the timedFinderLabel and timedFinderButton in a panel with a horizontal gap between them
		timedFinderPanel.setLayout(new BoxLayout(timedFinderPanel, BoxLayout.X_AXIS));
		timedFinderPanel.add(timedFinderLabel);
		timedFinderPanel.add(Box.createHorizontalStrut(10));
		timedFinderPanel.add(Box.createGlue());
		timedFinderPanel.add(timedFinderButton);

		if (forVPCreation) {
			tscreenVPLabel.setText(Message.fmt("selectobjectwizardpage.screenvplabel"));
			tscreenVPButton.setIcon(UiUtil.createImageIcon("capture_screen_image_16")); //$NON-NLS-1$
			tscreenVPButton.getAccessibleContext().setAccessibleName(tscreenVPLabel.getText());
			tscreenVPButton.setPreferredSize(buttonSize);
			tscreenVPButton.addActionListener(buttonListener);
			tscreenVPPanel.setLayout(new BoxLayout(tscreenVPPanel, BoxLayout.X_AXIS));
			tscreenVPPanel.add(tscreenVPLabel);
			tscreenVPPanel.add(Box.createHorizontalStrut(10));
			tscreenVPPanel.add(tscreenVPButton);
			tscreenVPPanel.add(Box.createGlue());
			tscreenVPPanel.setMaximumSize(tscreenVPPanel.getPreferredSize());
		}

		// Both rows get the wider of the two preferred widths, so the glue pushes the text field
		// and the button to the same right edge. For example, 180 and 210 give 210 for both.
		int width = Math.max(
				timedCounterPanel.getPreferredSize().width,
				timedFinderPanel.getPreferredSize().width);
		timedCounterPanel.setMaximumSize(new Dimension(width, timedCounterPanel.getPreferredSize().height));
		timedFinderPanel.setMaximumSize(new Dimension(width, timedFinderPanel.getPreferredSize().height));

		timedAutoAdvance = new DialogCheckBox(
				Message.fmt("selectobjectwizardpage.autoadvance"),
				Message.fmt("selectobjectwizardpage.autoadvance.mnemonic"));
		timedAutoAdvance.setSelected(advance);
		timedAutoAdvance.addItemListener(myCheckBoxListener);

		timedStatusLabel.setText(
				Message.fmt("selectobjectwizardpage.timedselect.status"));
		timedStatusLabel.setEnabled(false);
		timedStatus.setEnabled(false);
		timedStatusPanel.setLayout(new BoxLayout(timedStatusPanel, BoxLayout.X_AXIS));
		timedStatusPanel.add(timedStatusLabel);
		timedStatusPanel.add(Box.createHorizontalStrut(10));
		timedStatusPanel.add(timedStatus);
		timedCancelButton.setText(
				Message.fmt("selectobjectwizardpage.timedselect.cancel"));
		timedCancelButton.setEnabled(false);
		timedCancelButton.addActionListener(new CancelActionListener());

		timedSelectPanel.setLayout(new BoxLayout(timedSelectPanel, BoxLayout.Y_AXIS));
		timedSelectPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));
		JScrollPane timedDescriptionPane = new JScrollPane();
		timedDescriptionPane.setBorder(BorderFactory.createEmptyBorder());
		timedDescriptionPane.getViewport().add(timedDescriptionLabel);
		timedSelectPanel.add(timedDescriptionPane);
		timedSelectPanel.add(Box.createVerticalStrut(15));
		timedSelectPanel.add(timedCounterPanel);
		timedSelectPanel.add(Box.createVerticalStrut(3));
		timedSelectPanel.add(timedFinderPanel);
		timedSelectPanel.add(Box.createVerticalStrut(3));
		timedSelectPanel.add(timedParentHierarchy);
		if (forVPCreation)
			timedSelectPanel.add(tscreenVPPanel);
		timedSelectPanel.add(Box.createVerticalStrut(3));

		if (showAutoAdvance) {
			timedSelectPanel.add(Box.createVerticalStrut(3));
			timedSelectPanel.add(timedAutoAdvance);
		}
		timedSelectPanel.add(Box.createVerticalStrut(15));
		timedSelectPanel.add(timedStatusPanel);
		timedSelectPanel.add(Box.createVerticalStrut(3));
		timedSelectPanel.add(timedCancelButton);
		timedSelectPanel.add(Box.createGlue());

		timedDescriptionLabel.setFont(contentPane.getFont());
		timedDescriptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Don't force component to have its preferred size
		timedDescriptionLabel.setLineWrap(true);
		timedDescriptionLabel.setWrapStyleWord(true);
		timedDescriptionLabel.setEditable(false);
		timedDescriptionLabel.setOpaque(false);
		timedParentHierarchy.setAlignmentX(Component.LEFT_ALIGNMENT);
		timedCounterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		timedFinderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		if (forVPCreation) {
			tscreenVPPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		timedAutoAdvance.setAlignmentX(Component.LEFT_ALIGNMENT);
		timedStatusPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		timedCancelButton.setAlignmentX(Component.LEFT_ALIGNMENT);

		//---------------------
		contentPane.add(Box.createVerticalStrut(5));

		// Recognition properties panel
		JPanel mtoPanel = new JPanel();
		mtoPanel.setLayout(new BorderLayout());
		mtoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mtoPanel.setBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createTitledBorder(""),
						Message.fmt("selectobjectwizardpage.recognition_properties.label"),
						TitledBorder.LEFT,
						TitledBorder.TOP));
		// The recognition panel's width follows the card panel's preferred width, which is only
		// meaningful after the cards have been added.
		mtoPanel.setPreferredSize(new Dimension(cardPanel.getPreferredSize().width, 100));

		recPropScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		recPropScrollPane.setPreferredSize(new Dimension(cardPanel.getPreferredSize().width, 90));
		recPropScrollPane.setOpaque(true);
		mtoPanel.add(recPropScrollPane, BorderLayout.CENTER);

		recPropTable.setRowSelectionAllowed(false);
		recPropTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		recPropTable.setModel(recPropTableModel);

		setRecPropTableColumnSizes(recPropTable, recPropScrollPane);
		recPropTable.setIntercellSpacing(new Dimension());
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) recPropTable.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(SwingConstants.LEFT);
		renderer.setVerticalAlignment(SwingConstants.BOTTOM);
		recPropScrollPane.getViewport().add(recPropTable);

		contentPane.add(mtoPanel);

		//-------------------------

		setCardPanelSize();
		return contentPane;
	}
	
	/**
	 * Since the various subpanels each have their own size, use layout to determine prefered
	 * size for each card, and set it for all cards.
	 */
	private void setCardPanelSize() {
		// Only the magic-hand and timed cards are measured, but every card, the browser card
		// included, gets the union. For example, 300×200 and 280×260 give 300×260.
		Dimension dimDrop = dropSelectPanel.getPreferredSize();
		Dimension dimTimed = timedSelectPanel.getPreferredSize();
		Dimension	dimUnion = new Dimension(
		                           Math.max(dimDrop.width, dimTimed.width),
		                           Math.max(dimDrop.height, dimTimed.height));
		int cardCount = cardPanel.getComponentCount();
		for (int i = 0; i < cardCount; i++) {
			Component comp = cardPanel.getComponent(i);
			comp.setSize(dimUnion);
		}
	}				

	public void performHelp() {
		try {
			UiUtil.showHelpInBrowser(helpPage);
		} catch (Exception e) {
			debug.warning(e.toString());
		}
	}

	public ISelectObjectWizard getSelectObjectWizard() {
		return selectObjectWizard;
	}

	public void setSelectObjectWizard(ISelectObjectWizard newWizard) {
		selectObjectWizard = newWizard;
	}

	/**
	 * Marks as complete if data was found, otherwise marks as incomplete.
	 * @param obj the selected CachedTestObject
	 * @return true if the recognition properties could be populated
	 */
	public boolean setSelectedObject(CachedTestObject obj) {
		// The cached hierarchy is cleared first, so a caller that has one, such as the countdown
		// thread, must set it after this call and never before.
		ISelectObjectWizard selWiz = getSelectObjectWizard();
		selWiz.setCachedObjectHierarchy(null);
		selWiz.setSelectedObject(obj);
		selWiz.setScriptCommandFlags(obj == null ? null : obj.getScriptCommandFlags());
		boolean success = populateModel(obj);
		if (success) {
			// Complete only if at least one recognition property was found.
			boolean complete = recPropTableModel.getRowCount() > 0;
			setPageComplete(complete);
		}
		return success;
	}
	
	private boolean populateModel(CachedTestObject obj) {
		return populateModel(obj, 0);
	}
		
	/**
	 * Retries on RationalTestError with a 100 ms pause until retries exceeds 5. Starting from 0
	 * that is at most 7 attempts and about 600 ms of waiting before false is returned. On false
	 * the caller leaves the page-complete state as it was.
	 */
	private boolean populateModel(CachedTestObject obj, int retries) {
		try {
			recPropTableModel.populateModel(obj);
			return true;
		} catch(RationalTestError rte) {
			if (retries > 5) {
				return false;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
			++retries;
			return populateModel(obj, retries);
		}
	}
			

	/**
	 * Prepares the page before it is shown. When updating a baseline, only the
	 * selection buttons matching the kind of the old VP are enabled.
	 */
	public void aboutToDisplay() {
		// The enclosing dialog is looked up once, on first display, when the content pane is
		// already inside it.
		if (!displayedOnce) {
			displayedOnce = true;
			wizardDialog = getWizardDialog();
		}

		// Check whether the old VP was taken of the screen.

		if(CreateVP.fromUpdateBaseline()) {

			oldVPData = CreateVP.getOldVP();
			boolean isScreen = false;
			if( oldVPData instanceof TestData) {
				// Only a description equal to "Screen" counts as a screen VP. When updating a
				// baseline, the object finders are enabled only for non-screen VPs and the screen
				// buttons only for screen VPs.
				isScreen = (((TestData)oldVPData).getDescription().equals("Screen"));
			} else if (oldVPData instanceof FtVerificationPointData) {
				TestData testData = ((FtVerificationPointData)oldVPData).getTestData();
				if(testData != null) {
					String temp = testData.getDescription();
					if(temp != null)
						isScreen = (temp.equals("Screen"));
				}
			}
			finderButton.setEnabled(!isScreen);
			timedFinderButton.setEnabled(!isScreen);
			screenVPButton.setEnabled(isScreen);
			tscreenVPButton.setEnabled(isScreen);	
	    } else {
			if(!(oldVPData instanceof FtVerificationPointData)) {
				debug.debug("SelectObjWizPage : aboutToDisplay : Form update VP, but wrong VP object");
			}
		}
	}

	public IWizardPage getNextPage() {
		
		// Order of precedence: a screen selection or a baseline update goes to the image page. A
		// timed selection with more than one cached object goes to the hierarchy page. Otherwise
		// the wizard chooses when pageTraversalCtrl is set, and the last fallback skips the
		// hierarchy page by taking the page after it.
		IWizardPage nextPage = null;
		int tabIndex = selectedIndex;
		ISelectObjectWizard wizard = getSelectObjectWizard();
		Vector cachedObjectHierarchy = wizard.getCachedObjectHierarchy();
		if ((latestSelection == SCREENBASED) || CreateVP.fromUpdateBaseline()) {
			nextPage = wizard.getPage("VPImageWizardPage");		//$NON-NLS-1$
		}
		else if (
			tabIndex == TIMED_SELECTION_TAB
				&& cachedObjectHierarchy != null
				&& cachedObjectHierarchy.size() > 1) {

			nextPage = wizard.getPage("ObjectHierarchyWizardPage");	//$NON-NLS-1$

		}
		if (nextPage == null) {

			if (pageTraversalCtrl) {
				nextPage = wizard.getNextPage(this);
			}

			if (nextPage == null) {
				// Fall back to the page after the object hierarchy page
				IWizardPage page = wizard.getPage("ObjectHierarchyWizardPage");	//$NON-NLS-1$
				nextPage = wizard.getNextPage(page);
			}
		}
		return nextPage;
	}

	/**
	 * Allow external clients to put us in object selection mode
	 */
	public void startInObjectSelection() {
		selectObject(true);
	}

	public void setShowAutoAdvance(boolean state) {
		// Read when the controls are built and again before each auto advance.
		showAutoAdvance = state;
	}

	//ALL EVENT ACTIONS BELOW HERE

	//Handles pressing the select button and an object to map, move, or verify.
	static class SymMouse extends MouseAdapter {
		final SelectObjectWizardPage wizardPage;
		SymMouse(SelectObjectWizardPage page) {
			wizardPage = page;
		}
		/**
		 * Acts on press rather than on a button action, so capture starts while the button is
		 * still held.
		 */
		public void mousePressed(MouseEvent event) {
			Object object = event.getSource();
			if (object == wizardPage.finderButton) {
				latestSelection = SelectObjectWizardPage.TESTOBJECTBASED;
				wizardPage.selectObject(false);
			}
			else if (object == wizardPage.timedFinderButton) {
				latestSelection = SelectObjectWizardPage.TESTOBJECTBASED;
				wizardPage.doTimedObjectSelection();
			}
		}
	}
	
	public static boolean isScreenSelected() {
		if (latestSelection == SCREENBASED)
			return true;
		else
			return false;
	}
	
	CachedTestObject captureScreenImage() {
		getSelectObjectWizard().setSelectedObjectProperties(null);
		JDialog wizard = (JDialog) getSelectObjectWizard().getContainer();
		// The original location is kept so the finally block can restore it whatever happens
		// during the capture.
		Point origpt = wizard.getLocationOnScreen();
		Point point = new Point(origpt);
		Dimension origdim = wizard.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		TestObjectManager testObjMgr = getSelectObjectWizard().getTestObjectManager();
		TestObject testObj = RootTestObject.getScreenTestObject();
		CachedTestObject cto = new CachedTestObject(testObj, testObjMgr);
		cto.setRepresentingScreen(true);
		Screen scr = (Screen) RootTestObject.getRootTestObject().getScreen();
		TopLevelWindow topWindow = null;
		Rectangle topWindowRect = null;
		// On Windows the wizard itself is moved past the bottom-right screen edge. Elsewhere the
		// TopLevelWindow built from the wizard's center point is moved there instead. The finally
		// block tests the same condition to undo the matching move, so topWindow is set whenever
		// it is used there.
		if (!OperatingSystem.isWindows()) {
			// Move the top-level window under the wizard's center off screen
			point.x += origdim.width / 2;
			point.y += origdim.height / 2;
			point.x = Math.max(point.x, 0);
			point.y = Math.max(point.y, 0);
			topWindow = new TopLevelWindow(point);
			topWindowRect = topWindow.getScreenRectangle();
			topWindow.moveWindow(screenSize.width, screenSize.height, topWindowRect.width, topWindowRect.height);
		} else {
			// Move the wizard off screen
			wizard.setLocation(screenSize.width, screenSize.height);
		}
		
		try {
			int sleep_time = 10;
			if (!OperatingSystem.isWindows()) {
				// Flash a highlight around the whole screen
				boolean hideOnNext = false;
				Rectangle rect = scr.getScreenRectangle();
				Highlighter hlight = Highlighter.create(rect);
				sleep_time = 200;
				Thread.sleep(sleep_time);
				// Six iterations alternate show and hide, starting with show, so the highlight
				// ends hidden. With 200 ms steps the non-Windows path sleeps 200 + 6 × 200 + 200 +
				// 200 = 1800 ms in total; on Windows it is 10 + 10 = 20 ms.
				for (int i = 0; i < 6; ++i) {
					if (hideOnNext) {
						hlight.hide();
					} else {
						hlight.show();
					}
					hideOnNext = !hideOnNext;
					Thread.sleep(sleep_time);
				}
				hlight.destroy();
				Thread.sleep(sleep_time);
			} else {
				Thread.sleep(sleep_time);
				scr.highlight(scr.getScreenRectangle());
			}
			// The image is taken while the wizard or its top-level window is still off screen,
			// before the finally block brings it back.
			cto.getImage();	
			Thread.sleep(sleep_time);
			cto.setRepresentingScreen(true);
			screenTObj = cto;
		} catch (InterruptedException e) {
			// Ignored
		} finally {
			if (OperatingSystem.isWindows()) {
				wizard.setLocation(origpt.x, origpt.y);
			} else {
				topWindow.moveWindow(origpt.x, origpt.y, topWindowRect.width, topWindowRect.height);
			}
		}
		setSelectedObject(screenTObj);
		return cto;
	}

	/**
	 * Hide the test assist dialog and capture mouse clicks.
	 */
	void selectObject(boolean wizardNotDisplayedYet) {
		getSelectObjectWizard().setSelectedObjectProperties(null);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (wizardNotDisplayedYet) {
			/*
			 *  If wizardNotDisplayedYet is true it indicates that the first time user comes from
			 * button click. In such case, we specifically set the latest selection state to
			 * standard or object based.
			 */
			latestSelection = TESTOBJECTBASED;
			// Show the dialog off screen
			wizardDialog.setLocation(screenSize.width - 5, screenSize.height - 5);
			// At (width - 5, height - 5) only a 5 by 5 pixel corner of the dialog lies on screen.
			// It is made non-modal here, and releaseMouse makes it modal again when
			// wizardsFirstDisplay is set.
			wizardDialog.setModal(false);
			wizardDialog.setVisible(true);
			wizardsFirstDisplay = true;
		} else {
			wizardsFirstDisplay = false;
		}
		highlightObj = null;
		savedTime = 0;
		savedCursorPosition = null;
		previousCursorPosition = new Point();
		highlighter = createHighlight();
		cursorTooltip = createCursorTooltip();
		highlightTimer = new Timer(HIGHLIGHT_TIMER_DELAY, new HighlightActionListener());
		highlightTimer.setRepeats(true);
		highlightTimer.start();

		// Get the location of the wizard dialog
		Point point = wizardDialog.getLocationOnScreen();
		Dimension dim = wizardDialog.getSize();
		if (!OperatingSystem.isWindows()) {
			// Use the center of the wizard
			point.x += dim.width / 2;
			point.y += dim.height / 2;
		} else {
			// Use a point just inside the wizard's corner
			point.x += 2;
			point.y += 2;
		}
		// Negative coordinates are clamped to 0, so a dialog at x = -40 gives x = 0. The point
		// comes from the dialog's on-screen location, so this must run before the dialog is moved
		// off screen below.
		point.x = Math.max(point.x, 0);
		point.y = Math.max(point.y, 0);
		selObjDialog = new TopLevelWindow(point);
		mouse = new Mouse();
		// Save the dialog location because it may be moved while selecting
		savedLoc = wizardDialog.getLocation();
		// This condition must match the one in releaseMouse, which undoes whichever move is made
		// here: the top-level window is moved back on one branch, the wizard dialog on the other.
		if (!OperatingSystem.isWindows() && !System.getProperty("java.version").startsWith("1.5")) { //$NON-NLS-1$
			// Move the top-level window off screen, then capture the mouse
			Rectangle rect = selObjDialog.getScreenRectangle();
			selObjDialog.moveWindow(screenSize.width - 5, screenSize.height - 5, rect.width, rect.height);
			mouse.capture(selObjDialog, this);
		} else {
			// Move the window let user interact with object being hovered over
			mouse.capture(selObjDialog, this);
			wizardDialog.setLocation(screenSize.width - 5, screenSize.height - 5);
		}
	}

	//Timed selection
	void doTimedObjectSelection() {
		// Don't allow multiple selections--it creates a mess
		if (countDownThread != null)
			return;
		// Text that is not an int, such as "abc" or a value beyond int range, goes to the
		// NumberFormatException handler. 0 and negative values get the range message. Only a
		// positive value starts a countdown, and a second one is refused while countDownThread is
		// set.
		try {
			int delay = Integer.parseInt(timedCounterText.getText());
			if (delay <= 0) {
				String msg = Message.fmt("selectobjectwizardpage.timedselect.time_input_range_invalid",
										 Message.fmt("selectobjectwizardpage.timedselect.timer_label"));
				String[] messageArr = {msg};
				MessageDialog.show(contentPane, messageArr, getWizard().getWindowTitle(), MessageDialog.OK, MessageDialog.ERROR_MSG, null);
			} else {	
				getSelectObjectWizard().setSelectedObjectProperties(null);
				// Start timing
				countDownThread = new CountDown(this, delay);
				countDownThread.start();
			}
		} catch (NumberFormatException e) {
			String msg = Message.fmt("selectobjectwizardpage.timedselect.time_input_invalid",
									 Message.fmt("selectobjectwizardpage.timedselect.timer_label"));
			String[] messageArr = {msg};
			MessageDialog.show(contentPane, messageArr, getWizard().getWindowTitle(), MessageDialog.OK, MessageDialog.ERROR_MSG, null);
		}
	}

	/**
	 * This inner class implements the thread used for counting seconds.
	 * 
	 */
	public static class CountDown extends Thread {
		final SelectObjectWizardPage wizardPage;
		// The number of seconds left to count down
		int seconds;

		/**
		* CountDown constructor.
		* @param page the page owning this thread
		* @param s int initial number of seconds
		*/
		public CountDown(SelectObjectWizardPage page, int s) {
			wizardPage = page;
			seconds = s;
			// Daemon, so a running countdown does not keep the JVM alive.
			setDaemon(true);
		}

		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			// Writes the remaining seconds down to 1, one per second, so 10 shows 10 through 1 and
			// then 0. An interrupt cancels the countdown; setSelected interrupts it on a method
			// change.
			for (int index = seconds; index > 0; index--) {
				wizardPage.timedCounterText.setText(Integer.toString(index));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Restore the counter display and allow a new countdown
					wizardPage.timedCounterText.setText(Integer.toString(seconds));
					wizardPage.countDownThread = null;
					GlobalFtDebugLogging.logThreadEnd(this);
					return;
				}
			}
			wizardPage.timedCounterText.setText("0"); //$NON-NLS-1$

			// if we are selecting screen from timed selection
			if (latestSelection == SCREENBASED) {
				// Restore the counter display and allow a new countdown
				wizardPage.timedCounterText.setText(Integer.toString(seconds));
				// Cleared before the selection so a new countdown may start. The counter field is
				// put back to the starting value, e.g. 10.
				wizardPage.countDownThread = null;
				screenTObj = wizardPage.captureScreenImage();
				wizardPage.setPageComplete(true);
				wizardPage.advanceToNextPageIfSupposedTo();
			} else {
				// The wizard is moved wholly past the bottom-right screen edge while the object
				// under the cursor is looked up and cached. Its original location is read first
				// and restored at the end.
				Point origpt = ((JDialog) wizardPage.getSelectObjectWizard().getContainer()).getLocationOnScreen();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				((JDialog) wizardPage.getSelectObjectWizard().getContainer()).setLocation(screenSize.width, screenSize.height);

				Point pt = Mouse.getCursorPos();
				TestObjectManager testObjMgr = wizardPage.getSelectObjectWizard().getTestObjectManager();
				TestObject testObj = wizardPage.getObjectAtPoint(testObjMgr, pt, true);
				CachedTestObject cachedTestObj = cacheObjects(testObj, testObjMgr);
				wizardPage.displayFlashingHighlight(testObj);
				int sleep_time = 200;
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException exc) {
					// No problem.
					wizardPage.debug.debug("Exception thrown : " + exc);
				}
				// Restore the counter display and allow a new countdown
				wizardPage.timedCounterText.setText(Integer.toString(seconds));
				wizardPage.countDownThread = null;
				if (wizardPage.setSelectedObject(cachedTestObj)) {
					// Must follow setSelectedObject, which clears the cached hierarchy.
					// getNextPage reads the hierarchy to route to the object hierarchy page.
					wizardPage.getSelectObjectWizard().setCachedObjectHierarchy(wizardPage.cachedHierarchy);
					wizardPage.advanceToNextPageIfSupposedTo();
				}
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException exc) {
					// No problem.
					wizardPage.debug.debug("Exception thrown : " + exc);
				}
				((JDialog) wizardPage.getSelectObjectWizard().getContainer()).setLocation(origpt);
			}
			GlobalFtDebugLogging.logThreadEnd(this);
		}

		/*
		 * Caches the data of the specified object and of its mappable parents.
		 * @param testObj the TestObject for which data is to be cached
		 * @param testObjMgr the TestObjectManager for the application
		 * @return the CachedTestObject for the specified object
		 * 			or null if caching is cancelled.
		 */
		public CachedTestObject cacheObjects(TestObject testObj, TestObjectManager testObjMgr) {
			// The hierarchy holds the selected object first, then each mappable parent outward.
			// Cancel sets stopCaching, which ends the parent walk and makes this return null. A
			// null testObj returns null with an empty hierarchy.
			CachedTestObject cachedTestObj;

			wizardPage.stopCaching = false;
			wizardPage.enableCachingUI(true);
			wizardPage.cachedHierarchy = new Vector();
			if (testObj == null) {
				wizardPage.enableCachingUI(false);
				return null;
			}
			wizardPage.timedStatus.setText(getDescription(testObj));
			boolean fetchParentHierarchy = wizardPage.timedParentHierarchy.isSelected();
			if (wizardPage.objectMap != null) {
				cachedTestObj =
						testObjMgr.createCachedTestObject(
								testObj,
								wizardPage.objectMap,
								fetchParentHierarchy);
			} else {
				cachedTestObj =
						testObjMgr.createCachedTestObject(
								testObj,
								wizardPage.recordToolbar,
								fetchParentHierarchy);
			}
			cachedTestObj.loadData(false);
			wizardPage.cachedHierarchy.addElement(cachedTestObj);
			{
				CachedTestObject parent = cachedTestObj.getMappableParent();
				while (!wizardPage.stopCaching && parent != null) {
					wizardPage.timedStatus.setText(getDescription(parent, true));
					parent.loadData(fetchParentHierarchy? false : true);
					wizardPage.cachedHierarchy.addElement(parent);
					parent = parent.getMappableParent();
				}
			}				
			if (wizardPage.forVPCreation) {
				cachedTestObj.getImage();
			}			
			wizardPage.enableCachingUI(false);
			if (wizardPage.stopCaching)
				cachedTestObj = null;
			return cachedTestObj;
		}
		
		private String getDescription(TestObject testObj) {
			String result = "<???>";
			try {
				// Falls back from the descriptive name to the role to the class name, and passes
				// the text through convertToIdentifier with 64. Any failure keeps the last value
				// obtained, starting from <???>.
				result = (String) ObjectManager.findObjectAndInvoke(true, testObj, "getDescriptiveName", null, null);
				if (result == null) {
					result = (String) ObjectManager.findObjectAndInvoke(true, testObj, "getRole", null, null);
					if (result == null)
						result = testObj.getObjectClassName();
				}
				result = ProxyUtilities.convertToIdentifier(result, 64);
			} catch (Throwable catchAll) {
				// Ignore
			}
			return Message.fmt("selectobjectwizardpage.timed_status.selected_object", result);
		}
		
		private String getDescription(CachedTestObject testObj, boolean isParent) {
			String result = "<???>";
			try {
				result = testObj.getDescriptiveName();
				if (result == null) {
					result = testObj.getRole();
					if (result == null)
						result = testObj.getObjectClassName();
				}
			} catch (Throwable catchAll) {
				// Ignore
			}
			// Parents are wrapped in the parent-object message; otherwise the plain name is
			// returned.
			return isParent?
					   Message.fmt("selectobjectwizardpage.timed_status.parent_object", result) :
					   result;
		}
	}	// End of countdown thread class

/**
 * 
 * MouseCaptureListener implementation
 * ---------------------------------- 
 */

	/**
	 * Display appropriate highlight and tooltip when moving the mouse.
	 */
	public void LLMouseEventOccurred(LLMouseEvent me) {
		// 3: mouse moved
		if (me.kind == LLMouseEvent.MOVE) {
			savedCursorPosition = me.point;
			displayHighlightAndTooltip(me.point);
		}
		// 1: left button down
		else if (me.kind == LLMouseEvent.BUTTONDOWN) {
			releaseMouse();
		}
		// 2: left button up
		else if (me.kind == LLMouseEvent.BUTTONUP) {
			// The timer and highlight windows are released before the object under the button-up
			// point is looked up. releaseMouse runs afterwards, and also on button down; it skips
			// the mouse release when mouse is already null.
			releaseHighlightAndTooltipResources();
			TestObjectManager testObjMgr = getSelectObjectWizard().getTestObjectManager();
			TestObject testObj = getObjectAtPoint(testObjMgr, me.point, true);
			CachedTestObject cachedTestObj = testObjMgr.createCachedTestObject(testObj);
			if (setSelectedObject(cachedTestObj))
				advanceToNextPageIfSupposedTo();
			releaseMouse();
		}
	} // eof

	void advanceToNextPageIfSupposedTo() {
		// Advances only when the page is complete, the check box is shown and the stored
		// preference is on.
		if (isPageComplete() && showAutoAdvance && selectObjectWizard.getSelectObjectPreferences().isAutoAdvance()) {
			getWizard().getContainer().showPage(getNextPage());
		}
	}		

	public void MouseCaptureFailed() {
		releaseMouse();
	} // eof

	/**
	 * Can run more than once per selection. The mouse and the highlight resources are nulled after
	 * release, so repeat calls only reposition the dialog and show it again.
	 */
	private void releaseMouse() {
		// Release the mouse
		if (mouse != null) {
			mouse.release();
			mouse = null;
		}
		// Put the wizard back where you found it
		if (wizardsFirstDisplay) {
			UiUtil.setLocation(wizardDialog);
			wizardDialog.setModal(true);
		} else {
			// Put the test assist control back where you found it
			if (!OperatingSystem.isWindows() && !System.getProperty("java.version").startsWith("1.5")) { //$NON-NLS-1$
				Rectangle rect = selObjDialog.getScreenRectangle();
				selObjDialog.moveWindow(savedLoc.x, savedLoc.y, rect.width, rect.height);
			} else {
				wizardDialog.setLocation(savedLoc);
			}
		}
		wizardDialog.setVisible(true);
		releaseHighlightAndTooltipResources();
	} // eof

	private void releaseHighlightAndTooltipResources() {
		// Get rid of the timer and the objects used by it
		if (highlightTimer != null) {
			highlightTimer.stop();
			highlightTimer = null;
		}

		if (highlighter != null) {
			highlighter.destroy();
			highlighter = null;
		}
		if (cursorTooltip != null) {
			cursorTooltip.destroy();
			cursorTooltip = null;
		}
	}
	/**
	 * Sets the column sizes for the recognition properties table.
	 */
	private void setRecPropTableColumnSizes(JTable table, JScrollPane scrollPane) {
		Dimension spDim = scrollPane.getPreferredSize();
		Insets spInsets = scrollPane.getInsets();
		int col1Width = NAME_COLUMN_WIDTH;
		// The value column takes what remains of the scroll pane's preferred width. At 400 px wide
		// with 1 px side insets that is 400 - (50 + 1 + 1 + 2) = 346.
		int col2Width = spDim.width - (col1Width + spInsets.left + spInsets.right + 2);
		table.getColumnModel().getColumn(0).setPreferredWidth(col1Width);
		table.getColumnModel().getColumn(1).setPreferredWidth(col2Width);
	}

	/**
	 * Returns true if the time since the last highlight display is greater than
	 * the specified period
	 */
	boolean isTimeToDisplayHighlight() {
		long currentTime = System.currentTimeMillis();
		// Strictly more than 500 ms must pass. savedTime is reset to 0 in selectObject, so the
		// first move after a selection starts always displays.
		if (currentTime > savedTime + HIGHLIGHT_DISPLAY_PERIOD) {
			savedTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Display a ractangle and tooltip for the framework object at the
	 * specified point, if applicable.
	 */
	private synchronized void displayHighlightAndTooltip(Point pt) {
		// Reached from both the highlight timer and the mouse capture callback. The nested
		// synchronized getObjectAtPoint reacquires the same monitor, which Java allows.
		if (isTimeToDisplayHighlight()) {
			TestObjectManager testObjMgr = getSelectObjectWizard().getTestObjectManager();
			TestObject testObj = getObjectAtPoint(testObjMgr, pt, false);
			displayHighlightAndTooltip(testObj, pt);
		}
	}

	/**
	 * Display a ractangle and tooltip for the specified framework object,
	 * if applicable.
	 */
	private void displayHighlightAndTooltip(TestObject obj, Point pt) {
		if (obj == null) {
			hideHighlight();
			hideCursorTooltip();
			highlightObj = obj;
		} else {
			try {
				// The highlight and tooltip are redrawn only when the object under the cursor
				// changes. Resetting highlightObj to null when nothing is found makes the next
				// object draw again.
				if (highlightObj == null || !obj.equals(highlightObj)) {
					highlightObj = obj;
					Rectangle bounds = ((GuiTestObject) highlightObj).getClippedScreenRectangle();
					if (bounds != null) {
						displayHighlight(bounds);
						String className = highlightObj.getObjectCustomClassName();
						if (className == null || className.equals("")) //$NON-NLS-1$
							className = highlightObj.getObjectClassName();
						// Only the part after the last '.' is kept, so javax.swing.JButton becomes
						// JButton. A name without a dot is kept whole, since lastIndexOf returns
						// -1.
						if (OptionManager.getBoolean("rt.visual_script_enable")) {
							// For visual scripting, show the descriptive name together with the short class name.
							className =
									highlightObj.getDescriptiveName()
										+ " ("
										+ className.substring(className.lastIndexOf(".") + 1)	//$NON-NLS-1$
                                        + " )";
						}
						displayCursorTooltip(className, new Point(bounds.x + bounds.width, bounds.y + bounds.height));
					} else {
						hideHighlight();
						hideCursorTooltip();
					}
				}
			} catch (RationalTestError e) {
				// Don't care about highlighting in this case.
			}
		}
	}

	/**
	 * Display a rectangle around the specified bounds.
	 */
	private void displayHighlight(Rectangle screenRect) {
		if (highlighter != null) {
			highlighter.move(screenRect);
		}
	}

	private void displayFlashingHighlight(TestObject obj) {
		if (obj == null) {
			return;
		}
		Rectangle bounds = ((GuiTestObject) obj).getClippedScreenRectangle();
		if (bounds != null) {
			Highlighter.create(
					bounds, 
					Highlight.getBorderColor(),
					Highlight.getBorderWidth(), 
					Highlight.getFlashSpeed(), 
					Highlight.getDisplayTime());
		}
	}

	/**
	 * Hide the highlight.
	 */
	private void hideHighlight() {
		if (highlighter != null) {
			highlighter.hide();
		}
	}

	/**
	 * Create the highlight.
	 */
	private Highlighter createHighlight() {
		// Starts as an empty rectangle; displayHighlight moves it onto each object.
		Rectangle rect = new Rectangle(0, 0, 0, 0);
		return Highlighter.create(
				rect,
				Highlight.getBorderColor(), 
				Highlight.getBorderWidth());
	}

	/**
	 * Display the specified tooltip at the specified position, kept within
	 * the screen.
	 */
	private void displayCursorTooltip(String text, Point screenCoord) {
		if (cursorTooltip != null) {
			cursorTooltip.hide();
			cursorTooltip.setText(text);
			Rectangle bounds = cursorTooltip.getBounds();
			// Keep the tooltip on screen
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// The tooltip is anchored at the highlight's bottom-right corner but pulled left or up
			// to stay on screen. On a 1920 px screen, a 200 px tooltip at x = 1850 moves to 1720.
			// A tooltip wider than the screen is placed at 0.
			int newx = Math.min(Math.max(0, screen.width - bounds.width), screenCoord.x);
			int newy = Math.min(Math.max(0, screen.height - bounds.height), screenCoord.y);
			cursorTooltip.move(newx, newy);
			cursorTooltip.show();
		}
	}

	/**
	 * Hide the tooltip.
	 */
	private void hideCursorTooltip() {
		if (cursorTooltip != null) {
			cursorTooltip.hide();
		}
	}

	/**
	 * Create the tooltip.
	 */
	private TooltipWindow createCursorTooltip() {
		return new TooltipWindow();
	}

	/**
	 * Gets the object at the specified point, retrying up to 5 times.
	 */

	private synchronized TestObject getObjectAtPoint(TestObjectManager testObjMgr, Point pt, boolean checkIfInteresting) {
		return getObjectAtPoint(testObjMgr, pt, 5, checkIfInteresting);
	}

	/**
	 * Gets the object at the specified point. This method calls itself
	 * recursively while retries remain, and returns null if the method
	 * is unable to identify the object.
	 */
	private TestObject getObjectAtPoint(TestObjectManager testObjMgr, Point pt, int retries, boolean checkIfInteresting) {
		// Only RationalTestError is retried, with a 50 ms pause. Starting from 5 that is at most 6
		// attempts, and null once retries reaches 0. An object that is found but not interesting
		// is not retried: the message is shown and null returned.
		TestObject testObj = null;

		try {
			testObj = testObjMgr.getObjectAtPoint(pt.x, pt.y, checkIfInteresting);
			if (testObj != null) {
				if (checkIfInteresting && !isObjectInteresting(testObj, getSelectObjectWizard())) {
					displayNotInterestingMessage();
					testObj = null;
				}
			}
		} catch (RationalTestError e) {
			// Retry after a short pause, give up when no retries are left.
			if (retries == 0)
				return null;
			try {
				Thread.sleep(50);
			} catch (InterruptedException exc) {
				//no-op
			}
			retries--;
			testObj = getObjectAtPoint(testObjMgr, pt, retries, checkIfInteresting);
		}
		return testObj;
	}

	/**
	 * Determines if the specified interesting TestObject is interesting, as indicated by whether
	 * any properties can be determined for it.
	 * If it is interesting, the ISelectObjectWizard cached properties is set.
	 * @param testObj The TestObject to check
	 * @return true if the TestObject is interesting
	 */
	private boolean isObjectInteresting(TestObject testObj, ISelectObjectWizard selObjWiz) {
		if (testObj == null)
			return false;

		// A non-null value cached in the wizard is reused; callers reset it to null before each
		// selection starts. Properties are stored only when the object is interesting.
		Hashtable properties = selObjWiz.getSelectedObjectProperties();
		if (properties == null) {
			properties = testObj.getProperties();
		}
		boolean interesting = (properties != null) || (testObj.getTestDataTypes() != null);
		if (interesting)
			selObjWiz.setSelectedObjectProperties(properties);
		return interesting;
	}

	/**
	 * Display a message to the user indicating that the selected
	 * object is not interesting.
	 */
	private void displayNotInterestingMessage() {
		String msg = Message.fmt("selectobjectwizardpage.object_has_no_actions");
		MessageDialog.show(contentPane, new String[] {msg},
				getWizard().getWindowTitle(), 
				MessageDialog.OK, 
				MessageDialog.INFO_MSG, 
				null);
	}

	/**
	 * Gets the JDialog in which this is contained.
	 */
	private JDialog getWizardDialog() {
		// Returns the nearest JDialog ancestor, or null when the content pane is not inside one.
		Container container = contentPane.getParent();
		while (container != null) {
			if (container instanceof JDialog) {
				return (JDialog) container;
			}
			container = container.getParent();
		}
		return null;
	}

	/**
	 * Sets the value for the criteria forms panel. The new panel-index is
	 * set, and the criteria forms panel is shown using the specified label.
	 */
	void setSelected(int selectedIndex, String name) {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, name);
		this.selectedIndex = selectedIndex;
		// Interrupt (kill) the countdown thread
		if (countDownThread != null) {
			countDownThread.interrupt();
		}
		// Switching to the browser card passes the current selection to the browser. The wait
		// cursor is restored in finally even if that throws. Temporal objects are passed as null,
		// so the browser highlights nothing.
		if (cardPanel.getComponent(selectedIndex) == browseSelectPanel) {
			Cursor saveCursor = wizardDialog.getCursor();
			wizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				CachedTestObject object = getSelectObjectWizard().getSelectedObject();
				// We only want to highlight non-temporal objects
				if (object != null) {
					if (object.isTemporal())
						object = null;
				}
				browser.setSelectedObject(object);
			} finally {
				wizardDialog.setCursor(saveCursor);
			}
		}
	}

	// INNER CLASSES

	/**
	 * Listener for the selection method choice
	 */
	class SelectionMethodListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selectedIndex = selectionMethodChoice.getSelectedIndex();

			// Choosing the method already shown does nothing, so a running countdown is not
			// interrupted.
			if (SelectObjectWizardPage.this.selectedIndex != selectedIndex) {
				setSelected(
						selectedIndex,
						(String) selectionMethodChoice.getSelectedItem());
			}
		}
	}	// eofc

	/**
	 * Class used to contain the criteria panel cards.
	 */
	static class FixedHeightPanel extends JPanel {
		final SelectObjectWizardPage wizardPage;
		int height;
		FixedHeightPanel(SelectObjectWizardPage page) {
			wizardPage = page;
			height = -1;
		}
		/**
		 * Height is capped at the preferred height so BoxLayout does not stretch the cards
		 * vertically; width stays unbounded.
		 */
		public Dimension getMaximumSize() {
			return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
		}
	}

	/**
	* Implementation of a JTable that prevents the table from getting keyboard focus
	 * if the table is empty.
	*/
	static class MyJTable extends JTable {
		final SelectObjectWizardPage wizardPage;
		RecPropTableModel recPropTableModel;
		public MyJTable (SelectObjectWizardPage page, RecPropTableModel recPropTableModel) {
			super();
			wizardPage = page;
			this.recPropTableModel = recPropTableModel;
		}

		public boolean isFocusTraversable () {
			return recPropTableModel.getRowCount () > 0;
		}
	}

	/**
	 * The two auto-advance boxes mirror each other. The inequality tests keep setSelected from
	 * starting an endless exchange of item events, and both paths store the same preference.
	 */
	class CheckBoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			Object source = e.getItemSelectable();
			if (source == autoAdvance) {
				boolean selected = autoAdvance.isSelected();
				if (timedAutoAdvance.isSelected() != selected)
					timedAutoAdvance.setSelected(selected);
				selectObjectWizard.getSelectObjectPreferences().setAutoAdvance(selected);
			} else if (source == timedAutoAdvance) {
				boolean selected = timedAutoAdvance.isSelected();
				if (autoAdvance.isSelected() != selected)
					autoAdvance.setSelected(selected);
				selectObjectWizard.getSelectObjectPreferences().setAutoAdvance(selected);
			}
		}
	}	// end of class CheckBoxListener

	class HighlightActionListener implements ActionListener {

		/**
		 * Runs every 500 ms on the Swing timer. previousCursorPosition starts at (0, 0) from
		 * selectObject, and mouse becomes null once released, which stops redraws after the
		 * selection ends.
		 */
		public void actionPerformed(ActionEvent e) {
			// Display a highlight rectangle unless the cursor hasn't moved
			// or the mouse has been released.
			if (e.getSource() == highlightTimer
				&& savedCursorPosition != null
				&& !savedCursorPosition.equals(previousCursorPosition)
				&& mouse != null) {
				// The coordinates are copied rather than the reference kept, because
				// savedCursorPosition is replaced on each move and the comparison needs the old
				// value.
				previousCursorPosition.setLocation(savedCursorPosition.x, savedCursorPosition.y);
				displayHighlightAndTooltip(savedCursorPosition);
			}
		}
	}

	class ButtonListener implements ActionListener {

		public ButtonListener() {
			super();
		}

		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == screenVPButton) {
				// The screen button captures at once. The timed one only marks the selection as
				// screen based, and CountDown checks latestSelection when it expires to capture
				// the screen instead of an object.
				latestSelection = SCREENBASED;
				screenSelected = true;
				screenTObj = captureScreenImage();
				setPageComplete(true);
				advanceToNextPageIfSupposedTo();
			}
			else if (object == tscreenVPButton) {
				latestSelection = SCREENBASED;
				screenSelected = true;
				doTimedObjectSelection();
			}
		}

	}

	class CancelActionListener implements ActionListener {
		public CancelActionListener() {
			super();
		}
		public void actionPerformed (ActionEvent e) {
			if (e.getSource() == timedCancelButton) {
				stopObjectCaching();
			}
		}
	}

	/**
	 * Signal a stop to the object caching, and enable the appropriate UI components
	 */
	void stopObjectCaching() {
		stopCaching = true;
		enableCachingUI(false);
	}

	/**
	 * Enable or disable the UI components related to object caching
	 */
	void enableCachingUI(boolean state) {
		// Called with true when caching starts and with false when it ends or is cancelled.
		// Disabling also clears the status text.
		timedStatusLabel.setEnabled(state);
		timedCancelButton.setEnabled(state);
		timedStatus.setEnabled(state);
		if (!state)
			timedStatus.setText("");
		// Let UI catch up before doing (or undoing :-) ) more work.
		Thread.yield();
	}

}
