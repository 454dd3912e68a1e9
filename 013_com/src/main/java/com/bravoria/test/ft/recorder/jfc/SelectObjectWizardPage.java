/*
 * Builds and drives a wizard page where the user picks a GUI test object in one of three ways: by
 * pressing a finder button and then clicking on screen while the mouse is captured, by browsing a
 * tree, or by a countdown that picks whatever is under the cursor when it ends. Every route ends
 * in setSelectedObject. That method hands the object to the owning wizard, fills the
 * recognition-properties table, and marks the page complete when the table has rows. During drop
 * select the page holds shared state: the captured mouse, the highlighter, the tooltip, a
 * repeating timer and the saved dialog location. releaseMouse and
 * releaseHighlightAndTooltipResources tear that state down. The order of calls matters:
 * setSelectObjectWizard, then createControl, then aboutToDisplay, and only then any selection.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.MouseCaptureListener;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.TooltipWindow;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.ItemSelectable;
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SelectObjectWizardPage extends WizardPage
  implements ISelectObject, ISelectObjectWizardPage, MouseCaptureListener {

  public static final String PAGE_NAME = "SelectObjectWizardPage";

  /**
   * Text preloaded into the timed-select counter field. doTimedObjectSelection parses it as whole
   * seconds, so the default countdown is ten seconds.
   */
  static final String TIMED_SELECTION_DEFAULT = "10";
  static final int NAME_COLUMN_WIDTH = 50;
  /**
   * Minimum gap that isTimeToDisplayHighlight enforces between two lookups of the object under the
   * cursor. It throttles lookups from mouse-move events and timer ticks alike.
   */
  static final long HIGHLIGHT_DISPLAY_PERIOD = 250; // in millisecs (1/4 second)
  /**
   * Period of the repeating Swing timer that re-runs the highlight lookup at the last known cursor
   * position, so the highlight can update even when the mouse has not moved.
   */
  static final int HIGHLIGHT_TIMER_DELAY = 250; // in millisecs (1/4 second)

  /**
   * Specifies the wizard that this wizard page is part of.
   */
  ISelectObjectWizard selectObjectWizard = null;

  /**
   * Toolbar associated with recording.
   */
  IRecordToolbar recordToolbar = null;

  /**
   * The help page that is displayed when the user presses the Help button.
   */
  String helpPage = null;

  // A reference to the dialog holding the wizard.
  JDialog wizardDialog = null;

  // State information used while the user is in drop select.
  Mouse mouse = null;
  /**
   * Dialog location read just before drop select moves the dialog off-screen. releaseMouse
   * restores it only when the wizard was already visible at the start.
   */
  Point savedLoc = null;
  /**
   * True when drop select started with the wizard's first display. releaseMouse then recenters the
   * dialog with UiUtil.setLocation and makes it modal again, instead of using savedLoc.
   */
  boolean wizardsFirstDisplay = false;
  /**
   * Object currently outlined. Each new lookup is compared with it, so the highlighter and tooltip
   * move only when the object under the cursor changes. It becomes null when nothing is found.
   */
  TestObject highlightObj = null;
  /**
   * Time in milliseconds of the last highlight lookup. Each drop select resets it to 0, so the
   * first lookup of a selection always passes the throttle.
   */
  long savedTime;
  /**
   * Last cursor position reported by a mouse-move capture event. The highlight timer reuses it and
   * does nothing while it is null.
   */
  Point savedCursorPosition = null;

  // Visual components driven in drop select.
  Highlighter highlighter = null;
  /**
   * Created only on Windows, and null elsewhere or after release. Every tooltip helper checks for
   * null before using it.
   */
  TooltipWindow cursorTooltip = null;
  /**
   * Lives only while the mouse is captured. releaseHighlightAndTooltipResources stops it and sets
   * the field back to null.
   */
  Timer highlightTimer = null;

  // Recognition properties table.
  RecPropTableModel recPropTableModel = new RecPropTableModel();

  // A reference to the running CountDown thread - if it's running.
  CountDown countDownThread = null;

  // Preferences for the Select Object wizard.
  SelectObjectPreferences preferences = null;

  // Object for printing debug messages.
  FtDebug debug = new FtDebug("toolbar");

  // Swing GUI Designer Related.
  JPanel contentPane;
  FixedHeightTabbedPane tabbedPane;
  JPanel dropSelectPanel = new JPanel();
  JPanel timedSelectPanel = new JPanel();
  JPanel browseSelectPanel = new JPanel();
  JLabel descriptionLabel1 = new JLabel();
  JLabel descriptionLabel2 = new JLabel();
  JLabel descriptionLabel3 = new JLabel();
  JPanel finderPanel = new JPanel();
  JLabel finderLabel = new JLabel();
  JButton finderButton = new JButton();
  JCheckBox autoAdvance = new JCheckBox();
  JLabel timedDescriptionLabel1 = new JLabel();
  JLabel timedDescriptionLabel2 = new JLabel();
  JLabel timedDescriptionLabel3 = new JLabel();
  JLabel timedDescriptionLabel4 = new JLabel();
  JPanel timedCounterPanel = new JPanel();
  JLabel timedCounterLabel = new JLabel();
  JTextField timedCounterText = new JTextField();
  JLabel timedFinderLabel = new JLabel();
  JPanel timedFinderPanel = new JPanel();
  JButton timedFinderButton = new JButton();
  JCheckBox timedAutoAdvance = new JCheckBox();
  JLabel mapDescriptionLabel1 = new JLabel();
  SelectObjectBrowser browser = null;
  JLabel recPropLabel = new JLabel();
  JScrollPane recPropScrollPane = new JScrollPane();
  /**
   * Built around the same model instance that setSelectedObject fills. createControl sets that
   * model again before placing the table in the scroll pane.
   */
  JTable recPropTable = new MyJTable(this, recPropTableModel);

  /**
   * Creates a new SelectObjectWizardPage instance with the default
   * help page.
   */
  public SelectObjectWizardPage(IRecordToolbar toolbar) {
    // Delegates to the main constructor with the default help page name, which performHelp passes
    // to UiUtil.showHelp.
    this(toolbar, "SelectObjectTabDB.htm");
  }

  /**
   * Creates a new SelectObjectWizardPage instance.
   */
  public SelectObjectWizardPage(IRecordToolbar recordToolbar, String helpPage) {
    super(PAGE_NAME);
    this.recordToolbar = recordToolbar;
    this.helpPage = helpPage;
    // The page stays incomplete, which keeps the next page unavailable, until setSelectedObject
    // loads an object whose property table has at least one row.
    setPageComplete(false);
    setTitle(Message.fmt("selectobjectwizardpage.page_title"));
    setDescription(Message.fmt("selectobjectwizardpage.page_description"));
  }

  public Container createControl(Container container) {
    // Builds the content pane top to bottom: the left-side tabbed selector, a spacer, a label and
    // the scrolling recognition property table. The wizard must already be set, because building
    // the browser calls getSelectObjectWizard().getTestObjectManager(). getWizardDialog later
    // walks up from this pane to find the dialog.
    contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

    // Create the tabbed pane.
    tabbedPane = new FixedHeightTabbedPane(this, JTabbedPane.LEFT);
    tabbedPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Tab switches go to tabbedPane_stateChanged, which interrupts a running countdown, recolors
    // the tabs and loads the browse tree when the browse tab is opened.
    SymChange lSymChange = new SymChange();
    tabbedPane.addChangeListener(lSymChange);
    // Tabs have icons and tooltips but no titles. Tab order is drop, browse, timed, which is index
    // 0, 1, 2 in paintTabBackground.
    tabbedPane.addTab(null,
                      UiUtil.createImageIcon("select_object_32"),
                      dropSelectPanel,
                      Message.fmt("selectobjectwizardpage.locatorselect.tooltip"));
    tabbedPane.addTab(null,
                      UiUtil.createImageIcon("browse_select_32"),
                      browseSelectPanel,
                      Message.fmt("selectobjectwizardpage.browseselect.tooltip"));
    tabbedPane.addTab(null,
                      UiUtil.createImageIcon("timed_select_32"),
                      timedSelectPanel,
                      Message.fmt("selectobjectwizardpage.timedselect.tooltip"));
    tabbedPane.setSelectedComponent(dropSelectPanel);
    contentPane.add(tabbedPane);

    // This subpanel has the following components:
    //   Instruction message 1
    //   Instruction message 2
    //   Instruction message 3
    //   Finder label
    //   Finder button
    //   Autoadvance.

    // Create and lay out the drop select tab.
    descriptionLabel1.setText(Message.fmt("selectobjectwizardpage.dropselect.description1"));
    descriptionLabel2.setText(Message.fmt("selectobjectwizardpage.dropselect.description2"));
    descriptionLabel3.setText(Message.fmt("selectobjectwizardpage.dropselect.description3"));
    finderLabel.setText(Message.fmt("selectobjectwizardpage.finderlabel"));
    finderButton.setIcon(UiUtil.createImageIcon("select_object_16"));

    // Make the finder button square, and 25% larger than its preferred height
    // so we can see it better.
    Dimension finderButtonSize = finderButton.getPreferredSize();
    // The compound assignment truncates the scaled value back to int. A preferred height of 26
    // becomes 32 (32.5 truncated), and the width is then set to 32 so the button is square.
    finderButtonSize.height *= 1.25;
    finderButtonSize.width = finderButtonSize.height;
    finderButton.setPreferredSize(finderButtonSize);

    // One listener serves both finder buttons. SymMouse tells them apart by event source and
    // starts drop select or timed select when the mouse is pressed.
    SymMouse aSymMouse = new SymMouse(this);
    finderButton.addMouseListener(aSymMouse);
    finderPanel.setLayout(new BoxLayout(finderPanel, BoxLayout.X_AXIS));
    finderPanel.add(finderLabel);
    finderPanel.add(Box.createHorizontalStrut(10));
    finderPanel.add(finderButton);
    finderPanel.add(Box.createGlue());
    // Capping the maximum size at the preferred size stops the vertical BoxLayout from stretching
    // the label-and-button row across the tab.
    finderPanel.setMaximumSize(finderPanel.getPreferredSize());

    // Have both checkboxes listen for item selection change events.
    autoAdvance.setText(Message.fmt("selectobjectwizardpage.autoadvance"));
    // A single listener is shared by both auto-advance boxes, so a change in either one updates
    // the other and the stored preference.
    ItemListener itemListener = new CheckBoxListener();
    autoAdvance.addItemListener(itemListener);

    dropSelectPanel.setLayout(new BoxLayout(dropSelectPanel, BoxLayout.Y_AXIS));
    dropSelectPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
    dropSelectPanel.add(descriptionLabel1);
    dropSelectPanel.add(Box.createVerticalStrut(5));
    dropSelectPanel.add(descriptionLabel2);
    dropSelectPanel.add(Box.createVerticalStrut(5));
    dropSelectPanel.add(descriptionLabel3);
    dropSelectPanel.add(Box.createVerticalStrut(20));
    dropSelectPanel.add(finderPanel);
    dropSelectPanel.add(Box.createVerticalStrut(10));
    dropSelectPanel.add(Box.createGlue()); // This line pushes checkbox to bottom
    dropSelectPanel.add(autoAdvance);

    descriptionLabel1.setAlignmentX(Component.CENTER_ALIGNMENT);
    descriptionLabel2.setAlignmentX(Component.CENTER_ALIGNMENT);
    descriptionLabel3.setAlignmentX(Component.CENTER_ALIGNMENT);
    // In a Y-axis BoxLayout every child's alignment fraction sits on one shared axis. The values
    // 0.7 and 0.6 therefore shift the finder row and the checkbox relative to the centered
    // description labels.
    finderPanel.setAlignmentX(0.7F);
    autoAdvance.setAlignmentX(0.6F);

    // This subpanel has the following components:
    //   Instruction message
    //   Browser (tree)

    // Create and lay out the browser tab.
    browser =
      new SelectObjectBrowser(this,
                              getSelectObjectWizard().getTestObjectManager(),
                              false); // don't initialize
    // The browser was built with false as its last argument, which its inline note marks as "don't
    // initialize". tabbedPane_stateChanged loads the wizard's selected object into it only when
    // the browse tab is opened.
    browseSelectPanel.setLayout
      (new BoxLayout(browseSelectPanel, BoxLayout.Y_AXIS));
    browseSelectPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
    browseSelectPanel.add(mapDescriptionLabel1);
    browseSelectPanel.add(Box.createVerticalStrut(5));
    browseSelectPanel.add(browser);
    mapDescriptionLabel1.setAlignmentX(Component.LEFT_ALIGNMENT);
    browser.setAlignmentX(Component.LEFT_ALIGNMENT);

    // This subpanel has the following components:
    //   Instruction message 1
    //   Instruction message 2
    //   Instruction message 3
    //   Instruction message 4
    //   Timer
    //   Finder label
    //   Finder button
    //   Autoadvance

    // Create and lay out the timed select tab.
    timedDescriptionLabel1.setText(Message.fmt("selectobjectwizardpage.timedselect.description1"));
    timedDescriptionLabel2.setText(Message.fmt("selectobjectwizardpage.timedselect.description2"));
    timedDescriptionLabel3.setText(Message.fmt("selectobjectwizardpage.timedselect.description3"));
    timedDescriptionLabel4.setText(Message.fmt("selectobjectwizardpage.timedselect.description4"));
    timedCounterLabel.setText(Message.fmt("selectobjectwizardpage.timedselect.timer_label"));

    // The counter label is added here and again to timedCounterPanel below. Swing removes a
    // component from its old parent when it is added to a new one, so the label ends up only in
    // the counter row.
    timedSelectPanel.add(timedCounterLabel);
    // Preloads the default seconds. The field's preferred width is then set one pixel narrower
    // than the square finder button, for example 31 for a 32-pixel button.
    timedCounterText.setText(TIMED_SELECTION_DEFAULT);

    // Size the counter text field to match the width of the
    // (taller) select object finder button.
    timedCounterText.setPreferredSize
      (new Dimension(finderButtonSize.width - 1,
                     timedCounterText.getPreferredSize().height));

    // Arrange the timer label and counter text field horizontally.
    timedCounterPanel.setLayout(new BoxLayout(timedCounterPanel, BoxLayout.X_AXIS));
    timedCounterPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
    timedCounterPanel.add(timedCounterLabel);
    timedCounterPanel.add(Box.createHorizontalStrut(10));
    timedCounterPanel.add(Box.createGlue());
    timedCounterPanel.add(timedCounterText);

    timedFinderLabel.setText(Message.fmt("selectobjectwizardpage.finderlabel"));
    timedFinderButton.setIcon(UiUtil.createImageIcon("select_object_16"));
    // Reuses the drop-select button size so both finder buttons are identical squares.
    timedFinderButton.setPreferredSize(finderButtonSize);
    timedFinderButton.addMouseListener(aSymMouse);

    // Arrange the timed finder button and its label horizontally,
    // leaving some glue between them.
    timedFinderPanel.setLayout(new BoxLayout(timedFinderPanel, BoxLayout.X_AXIS));
    timedFinderPanel.add(timedFinderLabel);
    timedFinderPanel.add(Box.createHorizontalStrut(10));
    timedFinderPanel.add(Box.createGlue());
    timedFinderPanel.add(timedFinderButton);

    // Set the maximum size of the timedCounterPanel and timedFinderPanel
    // the same.
    int maximumSize =
      Math.max(timedCounterPanel.getPreferredSize().width,
               timedFinderPanel.getPreferredSize().width);
    // Both rows get the wider of the two preferred widths as their maximum; for example, 140 and
    // 120 give 140 for both. With the same 0.6 alignment they then line up as one column.
    timedCounterPanel.setMaximumSize(new Dimension(maximumSize,
                                                   timedCounterPanel.getPreferredSize().height));
    timedFinderPanel.setMaximumSize(new Dimension(maximumSize,
                                                  timedFinderPanel.getPreferredSize().height));

    timedAutoAdvance.setText(Message.fmt("selectobjectwizardpage.autoadvance"));
    timedAutoAdvance.addItemListener(itemListener);
    timedSelectPanel.setLayout(new BoxLayout(timedSelectPanel, BoxLayout.Y_AXIS));
    timedSelectPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
    timedSelectPanel.add(timedDescriptionLabel1);
    timedSelectPanel.add(Box.createVerticalStrut(3));

    timedSelectPanel.add(timedDescriptionLabel2);
    timedSelectPanel.add(Box.createVerticalStrut(3));
    timedSelectPanel.add(timedDescriptionLabel3);
    timedSelectPanel.add(Box.createVerticalStrut(3));
    timedSelectPanel.add(timedDescriptionLabel4);
    timedSelectPanel.add(Box.createVerticalStrut(20));
    timedSelectPanel.add(timedCounterPanel);
    timedSelectPanel.add(Box.createVerticalStrut(10));
    timedSelectPanel.add(timedFinderPanel);
    timedSelectPanel.add(Box.createVerticalStrut(10));
    timedSelectPanel.add(Box.createGlue()); // This pushes the check box down
    timedSelectPanel.add(timedAutoAdvance);

    timedDescriptionLabel1.setAlignmentX(Component.CENTER_ALIGNMENT);
    timedDescriptionLabel2.setAlignmentX(Component.CENTER_ALIGNMENT);
    timedDescriptionLabel3.setAlignmentX(Component.CENTER_ALIGNMENT);
    timedDescriptionLabel4.setAlignmentX(Component.CENTER_ALIGNMENT);
    timedCounterPanel.setAlignmentX(0.6F);
    timedFinderPanel.setAlignmentX(0.6F);
    timedAutoAdvance.setAlignmentX(0.6F);

    // Create and lay out the recognition properties (recprop) table.
    // Note: the JTabbed Pane tab, recPropScrollPane and recPropTable,
    // all should be the same width.
    contentPane.add(Box.createVerticalStrut(15));
    recPropLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    recPropLabel.setText(Message.fmt("selectobjectwizardpage.recognition_properties_label"));
    contentPane.add(recPropLabel);
    recPropScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

    // The height is fixed at 90 pixels. The width comes from the tabbed pane's preferred width, so
    // the table matches the tabs as the note above asks.
    recPropScrollPane.setPreferredSize
      (new Dimension(tabbedPane.getPreferredSize().width, 90));
    recPropScrollPane.setOpaque(true);
    contentPane.add(recPropScrollPane);
    // Row selection is turned off and column resizing is spread over all columns, because the
    // table only shows the name and value pairs loaded by setSelectedObject.
    recPropTable.setRowSelectionAllowed(false);
    recPropTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    recPropTable.setModel(recPropTableModel);
    // Column widths are set from the scroll pane's preferred size, before the table is placed
    // in the viewport.
    setRecPropTableColumnSizes(recPropTable, recPropScrollPane);
    recPropScrollPane.getViewport().add(recPropTable);

    // Runs after all three tabs are filled, so the measured preferred sizes include every label
    // and row.
    setTabbedPaneSize();

    return contentPane;
  }

  private void setTabbedPaneSize() {
    // Gives every tab's component the larger of the drop-select and timed-select preferred widths
    // and heights; for example, 300x220 and 280x260 give 300x260. The browse panel gets the same
    // size, although its own preferred size is not measured.
    Dimension prefSize1 = dropSelectPanel.getPreferredSize();
    Dimension prefSize2 = timedSelectPanel.getPreferredSize();
    Dimension prefSize3 = new Dimension(Math.max(prefSize1.width, prefSize2.width),
                                        Math.max(prefSize1.height, prefSize2.height));

    int componentCount = tabbedPane.getTabCount();
    for (int i = 0; i < componentCount; i++) {
      tabbedPane.getComponentAt(i).setSize(prefSize3);
    }
  }

  //----------------------------------------------------------------------

  /**
   * This page's help menu item calls this method.
   */
  public void performHelp() {
    // A failure to show help is only logged as a warning, so the help action never passes an
    // exception to its caller.
    try {
      UiUtil.showHelp(helpPage);
    } catch (Exception e) {
      debug.warning(e.toString());
    }
  }

  //----------------------------------------------------------------------

  /**
   * Get the select wizard this page is part of.
   */
  public ISelectObjectWizard getSelectObjectWizard() {
    return selectObjectWizard;
  }

  /**
   * Set the select wizard this page is part of.
   */
  public void setSelectObjectWizard(ISelectObjectWizard wiz) {
    selectObjectWizard = wiz;
  }

  /**
   * Loads the selected object into this page, and makes the next page
   * available.
   *
   * @param obj the test object to show
   */
  public boolean setSelectedObject(TestObject obj) {
    // The wizard receives the object before the table is filled, even if filling later fails. The
    // page-complete flag changes only on success, so a failed load leaves the previous state in
    // place. The return value reports whether the table could be populated.
    getSelectObjectWizard().setSelectedObject(obj);
    boolean result = populateModel(obj);
    if (result) {
      setPageComplete(recPropTableModel.getRowCount() > 0);
    }
    return result;
  }

  private boolean populateModel(TestObject obj) {
    return populateModel(obj, 0);
  }

  /**
   * Retries while the model throws RationalTestError, sleeping 100 ms between tries. Starting from
   * a count of 0, the count runs 0 through 6, which gives up to seven attempts and about 600 ms of
   * waiting before returning false. Other exception types are not caught here.
   */
  private boolean populateModel(TestObject obj, int iterationCount) {
    try {
      recPropTableModel.populateModel(obj);
      return true;
    } catch (RationalTestError e) {
      if (iterationCount > 5) {
        return false;
      } else {
        // An interrupted sleep is ignored and the retry still happens.
        try { Thread.currentThread().sleep(100); } catch (InterruptedException ee) {};
        ++iterationCount;
        return populateModel(obj, iterationCount);
      }
    }
  }

  //----------------------------------------------------------------------

  /**
   * This page calls this method whenever it is about to be displayed.
   */
  public void aboutToDisplay() {
    // The dialog lookup at the end must happen while the page sits inside its dialog.
    // doObjectSelection, releaseMouse and tabbedPane_stateChanged all use wizardDialog, so this
    // method must run before any selection starts.
    paintTabBackground();

    // Load the autoAdvance checkboxes with the preference value.
    boolean value =
      selectObjectWizard.getSelectObjectPreferences().isAutoAdvance();
    // Setting each box fires CheckBoxListener, which writes the same value back to the
    // preferences. Both boxes get the same value, so the listener's equality checks stop without
    // further changes.
    autoAdvance.setSelected(value);
    timedAutoAdvance.setSelected(value);

    // Fetch the wizard dialog so we don't have to do it whenever we need it.
    wizardDialog = getWizardDialog();
  }

  //----------------------------------------------------------------------

  /**
   * Jump directly into drop selection mode, treating the wizard as being
   * displayed for the first time.
   */
  public void startInObjectSelection() {
    // Used when the wizard opens straight into drop select. Passing true makes doObjectSelection
    // show the dialog off-screen first and restore it centered and modal afterwards.
    doObjectSelection(true);
  }

  //----------------------------------------------------------------------

  /**
   * Start the drop selection process.
   * @param showWizard true => the wizard is being displayed for the first
   * time; it is shown off-screen and modeless during selection, and is
   * centered and made modal again when selection is finished.  false =>
   * the wizard is already visible and is restored to its saved location
   * when selection is finished.
   */
  void doObjectSelection(boolean showWizard) {
    // Clears properties stored by isObjectInteresting during an earlier selection, so the clicked
    // object's own properties are read fresh.
    getSelectObjectWizard().setSelectedObjectProperties(null);

    // Move the wizard off-screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (showWizard) {
      // The dialog must be showing for getLocationOnScreen below to work. On first display it is
      // therefore shown at the bottom-right corner, for example at (1915, 1075) on a 1920x1080
      // screen, where almost none of it is visible.
      wizardDialog.setLocation(screenSize.width - 5, screenSize.height - 5);

      // Keep the wizard modeless while selecting.
      wizardDialog.setModal(false);
      wizardDialog.setVisible(true);
      wizardsFirstDisplay = true;
    } else {
      wizardsFirstDisplay = false;
    }

    // Initialize the state variables.
    highlightObj = null;
    savedTime = 0;
    savedCursorPosition = null;

    // Create the visual components used during the selection process,
    // in particular, the highlighter and the cursor tooltip.
    highlighter = createHighlight();
    cursorTooltip = createCursorTooltip();

    // If hovering over a window, display a highlight around it and a
    // tooltip with its class name while hovering.
    highlightTimer = new Timer(HIGHLIGHT_TIMER_DELAY, new HighlightActionListener());
    // The timer fires every 250 ms on the Swing event thread. HighlightActionListener acts only
    // while a cursor position has been saved and the mouse is still captured.
    highlightTimer.setRepeats(true);
    highlightTimer.start();

    // Get the current wizard dialog location so we know where to put
    // the root cursor window.
    Point wizardDlgLoc = wizardDialog.getLocationOnScreen();

    // The root window point is the dialog's screen position plus 2 on each axis, clamped at 0. A
    // dialog at (-5, 3) gives (0, 5); one at (1915, 1075) gives (1917, 1077).
    int px = wizardDlgLoc.x;
    int py = wizardDlgLoc.y;

    // Offset the root cursor window 2 pixels into the dialog, but never
    // let its coordinates become negative.
    px = Math.max(px + 2, 0);
    py = Math.max(py + 2, 0);

    // Start capturing the mouse.
    TopLevelWindow root = new TopLevelWindow(new Point(px, py));
    // The capture sends low-level mouse events to LLMouseEventOccurred until releaseMouse gives
    // the mouse back, including after MouseCaptureFailed.
    mouse = new Mouse();
    mouse.capture(root, this);

    // Remember where the wizard is and move it off-screen.
    savedLoc = wizardDialog.getLocation();
    // savedLoc holds the real location only when the wizard was already visible. On first display
    // it holds the off-screen spot, which is why releaseMouse recenters the dialog in that case
    // instead of using savedLoc.
    wizardDialog.setLocation(screenSize.width - 5, screenSize.height - 5);
  }

  //----------------------------------------------------------------------

  /**
   * Start the timed selection process.
   */
  void doTimedObjectSelection() {
    // Don't do a thing if we're already partway through a timed selection.
    if (countDownThread != null) {
      // A non-null countDownThread means a countdown is running. CountDown.run clears it when the
      // count ends or is interrupted.
      return;
    }

    try {
      // The whole field text must parse as an int. Text such as "abc" or "2.5" goes to the format
      // message, "0" or "-3" goes to the range message, and "10" starts a ten-second countdown.
      int timeout = Integer.parseInt(timedCounterText.getText());
      if (timeout <= 0) {
        String message =
          Message.fmt("selectobjectwizardpage.timedselect.time_input_range_invalid",
                      Message.fmt("selectobjectwizardpage.timedselect.timer_label"));
        String[] args = new String[1];
        args[0] = message;
        // The message embeds the counter label text. No countdown starts, and the entered text
        // stays as it is.
        MessageDialog.show(contentPane, args, getWizard().getWindowTitle(),
                           1, 1, null);
      } else {
        getSelectObjectWizard().setSelectedObjectProperties(null);
        // The thread is recorded before it starts, so pressing the timed finder again during the
        // count is ignored by the check above.
        countDownThread = new CountDown(this, timeout);
        countDownThread.start();
      }
    } catch (NumberFormatException e) {
      String message =
        Message.fmt("selectobjectwizardpage.timedselect.time_input_invalid",
                    Message.fmt("selectobjectwizardpage.timedselect.timer_label"));
      String[] args = new String[1];
      args[0] = message;
      MessageDialog.show(contentPane, args, getWizard().getWindowTitle(),
                         1, 1, null);
    }
  }

  //----------------------------------------------------------------------

  /**
   * MouseCaptureListener implementation.
   *
   * Kind 3 moves the highlight and tooltip, kind 1 ends the selection,
   * kind 2 selects the object under the cursor and ends the selection.
   */
  public void LLMouseEventOccurred(LLMouseEvent e) {
    // Each move event tries a throttled highlight and also records the position, which the
    // repeating timer reuses while the mouse is still.
    if (e.kind == 3) {
      displayHighlightAndTooltip(e.point);
      savedCursorPosition = e.point;
    } else if (e.kind == 1) {
      // Kind 1 ends the selection without choosing anything; the wizard is restored and the table
      // keeps its previous content.
      releaseMouse();
    } else if (e.kind == 2) {
      // Remove the highlight and tooltip before trying to
      // access point where user clicked.
      releaseHighlightAndTooltipResources();

      // Use the returned point to fetch a TestObject.
      TestObject testObj = getObjectAtPoint(getSelectObjectWizard().getTestObjectManager(), e.point, true);

      // getObjectAtPoint returns null when nothing is found or when isObjectInteresting rejects
      // the object. Auto-advance happens only when setSelectedObject reports that the table was
      // filled.
      if (setSelectedObject(testObj)) {
        advanceToNextPageIfSupposedTo();
      }
      // The mouse is released after the selection, so the dialog reappears with the table already
      // filled. The second resource release inside releaseMouse finds the fields already null and
      // does nothing.
      releaseMouse();
    }
  }

  void advanceToNextPageIfSupposedTo() {
    // Advances only when the loaded object produced at least one property row and the shared
    // auto-advance preference is on. The next page is shown through the wizard's container.
    if (isPageComplete()
        && selectObjectWizard.getSelectObjectPreferences().isAutoAdvance()) {
      getWizard().getContainer().showPage(getNextPage());
    }
  }

  //----------------------------------------------------------------------

  /**
   * Release the mouse.
   *
   * When there's an exception from the Mouse API, we
   * need to release the Mouse, and destroy any
   * of our highlight or tooltip window resources.
   */
  public void MouseCaptureFailed() {
    // Uses the same cleanup as a normal end of selection, so the wizard dialog comes back even
    // though nothing was selected.
    releaseMouse();
  }

  private void releaseMouse() {
    // The null check makes repeated calls harmless, for example a capture failure reported after
    // the mouse was already released.
    if (mouse != null) {
      mouse.release();
      mouse = null;
    }

    // Re-display the wizard in the same state it was before (done earlier).
    if (wizardsFirstDisplay) {
      // On first display the dialog is recentered and made modal again, which reverses what
      // doObjectSelection did. Otherwise it goes back to savedLoc.
      UiUtil.setLocation(wizardDialog);
      wizardDialog.setModal(true);
    } else {
      wizardDialog.setLocation(savedLoc);
    }
    wizardDialog.setVisible(true);

    // Remove any remnants left by the highlight/cursor tooltip.
    releaseHighlightAndTooltipResources();
  }

  private void releaseHighlightAndTooltipResources() {
    // Each resource is stopped or destroyed once and its field set to null, so later calls do
    // nothing and the display helpers see null.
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

  //----------------------------------------------------------------------

  /**
   * Since the recPropModel is 'manually' added to the table, the
   * size of the columns must also be added here.
   */
  private void setRecPropTableColumnSizes(JTable table, JScrollPane scrollPane) {
    // The name column is fixed at 50 pixels. The value column gets the rest of the scroll pane
    // width, less both insets and 2 more pixels; for example, a width of 400 with 1-pixel insets
    // gives 400 - (50 + 1 + 1 + 2) = 346. The loop body runs exactly once.
    Dimension scrollPaneSize = scrollPane.getPreferredSize();
    Insets scrollPaneInsets = scrollPane.getInsets();

    a: while (true) {
      int paneWidth = scrollPaneSize.width;
      int RecPropNameWidth = 50;
      int RecPropValueWidth =
        paneWidth -
  (RecPropNameWidth +
   scrollPaneInsets.left +
   scrollPaneInsets.right + 2);
      table.getColumnModel().getColumn(0).setPreferredWidth(RecPropNameWidth);
      table.getColumnModel().getColumn(1).setPreferredWidth(RecPropValueWidth);
      break a;
    }
  }

  //----------------------------------------------------------------------

  /**
   * Has it been more than HIGHLIGHT_DISPLAY_PERIOD milliseconds since we last
   * displayed the highlight box?  If so, reset the timer and return true to
   * indicate that the highlight box should be redisplayed.
   *
   * @return true => time to display the highlighter and tooltip window
   */
  boolean isTimeToDisplayHighlight() {
    // With savedTime at 1000, a call at 1200 returns false because 1200 is not greater than 1250.
    // A call at 1251 returns true and moves savedTime to 1251.
    long currentTime = System.currentTimeMillis();
    if (currentTime > savedTime + HIGHLIGHT_DISPLAY_PERIOD) {
      savedTime = currentTime;
      return true;
    } else {
      return false;
    }
  }

  private synchronized void displayHighlightAndTooltip(Point cursorPos) {
    // Called both from the capture callback and from the timer, so the method is synchronized on
    // the page. On other platforms nothing is looked up, matching the null highlighter and tooltip
    // that the create methods return there.
    if (OperatingSystem.isWindows()) { // only works on windows at this time...
      if (isTimeToDisplayHighlight()) {
        TestObject testObj =
            getObjectAtPoint(getSelectObjectWizard().getTestObjectManager(), cursorPos, false);
        displayHighlightAndTooltip(testObj, cursorPos);
      }
    }
  }

  private void displayHighlightAndTooltip(TestObject testObj, Point cursorPos) {
  	// With nothing under the cursor, both visuals are hidden and the last object is forgotten, so
  	// the next object found counts as new even if it is the same one as before.
  	if (testObj == null) {
  		hideHighlight();
  		hideCursorTooltip();
    		highlightObj = testObj;
  		return;  // we return here, no point in going on...
  	}
  	try {
  		// If this testObj points to a different object than before, or we haven't
  		// looked at any object before...
      if (highlightObj == null || !testObj.equals(highlightObj)) {
        // Only a changed object is measured again, so timer ticks over the same object cost just
        // the lookup and the equals call.
        highlightObj = testObj;
        Rectangle highlightRect = ((GuiTestObject)highlightObj).getClippedScreenRectangle();
      	if (highlightRect != null) {
        	displayHighlight(highlightRect);
  	  		// The tooltip shows the object's class name at the bottom-right corner of its clipped
  	  		// rectangle; a rectangle at (100, 50) sized 200x30 puts the tooltip at (300, 80).
  	  		displayCursorTooltip(highlightObj.getObjectClassName(),
  		                         new Point(highlightRect.x + highlightRect.width,
          	  		 	       	   		   highlightRect.y + highlightRect.height));
			} else {
				// The top level window under the cursor might not be visible...
				hideHighlight();
				// highlightObj already holds the new object here, so the visuals stay hidden until
				// the cursor reaches a different object.
				hideCursorTooltip();
			}
        }
    } catch (RationalTestError e) {
      // We don't do anything here; in this case the item is simply about to
      // go away...
    }
  }

  private void displayHighlight(Rectangle highlightRect) {
    if (highlighter != null) {
      // Does nothing when no highlighter exists, either on non-Windows platforms or after release.
      highlighter.move(highlightRect);
    }
  }

  private void displayFlashingHighlight(TestObject testObj) {
    if (testObj == null) {
      return;
    }
    // Unlike the drop-select highlighter, this creates a separate flashing highlight using the
    // display settings for color, width, flash speed and display time. No reference to it is kept
    // here.
    Rectangle highlightRect = ((GuiTestObject)testObj).getClippedScreenRectangle();
    if (highlightRect != null) {
      Highlighter.create(highlightRect,
                         Display.getHighlightBorderColor(),
                         Display.getHighlightBorderWidth(),
                         Display.getHighlightFlashSpeed(),
                         Display.getHighlightDisplayTime());
    }
  }

  private void hideHighlight() {
    if (highlighter != null) {
      highlighter.hide();
    }
  }

  /**
   * Starts as an empty rectangle at the origin; displayHighlight later moves it onto each object
   * found.
   */
  private Highlighter createHighlight() {
    // Currently supported under Windows only.
    if (OperatingSystem.isWindows())
      return Highlighter.create(new Rectangle(0, 0, 0, 0),
                                Display.getHighlightBorderColor(),
                                Display.getHighlightBorderWidth());
    else
      return null;
  }

  private void displayCursorTooltip(String label, Point location) {
    if (cursorTooltip != null) {
      // The tooltip is hidden while it is moved and its text is changed, then shown again at the
      // new spot.
      cursorTooltip.hide();
      cursorTooltip.move(location.x, location.y);
      cursorTooltip.setText(label);
      cursorTooltip.show();
    }
  }

  private void hideCursorTooltip() {
    if (cursorTooltip != null)
      cursorTooltip.hide();
  }

  private void moveCursorTooltip(Point cursorPoint) {
    if (cursorTooltip != null)
      cursorTooltip.move(cursorPoint.x, cursorPoint.y);
  }

  /**
   * Created only on Windows. The null returned elsewhere makes every tooltip helper skip its work.
   */
  private TooltipWindow createCursorTooltip() {
    // Currently supported under Windows only.
    if (OperatingSystem.isWindows())
      return new TooltipWindow();
    else
      return null;
  }

  //----------------------------------------------------------------------

  /**
   * Calls the get object in<X,Y> code and handles retries.
   * @param useDefault if true, an object that is not interesting is rejected
   * and a message is shown.
   */
  private synchronized TestObject getObjectAtPoint(TestObjectManager testObjMgr,
						   		                                     Point cursorPos,
						   		                                     boolean useDefault) {
    // Starts the retry chain with 5 retries. The method is synchronized on the page, like
    // displayHighlightAndTooltip, so timer lookups and event lookups run one at a time.
    return getObjectAtPoint(testObjMgr, cursorPos, 5, useDefault); // retry up to 5 times
  }

  private TestObject getObjectAtPoint(TestObjectManager testObjMgr,
  	                               	  Point cursorPos,
  	                               	  int tries,
  	                               	  boolean useDefault) {
    TestObject testObj = null;

    try {
      // A RationalTestError from the manager leads to a retry below; a null result is returned as
      // it is.
      testObj = testObjMgr.getObjectAtPoint(cursorPos.x, cursorPos.y);
      if (testObj != null) {
        // With useDefault true, as for clicks and the countdown, an object without properties or
        // test data types is replaced by null after an information dialog. Hover lookups pass
        // false and accept any object.
        if (useDefault && !isObjectInteresting(testObj, getSelectObjectWizard())) {
          // If there are no actions, don't show this object but do show a message.
          displayNotInterestingMessage();
	      testObj = null;
        }
      }
    } catch (RationalTestError e) {
    	// Starting at 5, failed tries count down 5, 4, 3, 2, 1, 0. That is six attempts with five
    	// 50 ms sleeps before null is returned.
    	if (tries == 0) {
        testObj = null;
      } else {
        // Sleep for a bit then retry.
        try { Thread.currentThread().sleep(50); } catch (InterruptedException ee) {}
    		  testObj = getObjectAtPoint(testObjMgr, cursorPos, --tries, useDefault);
      }
    }

    return testObj;
  }

  /**
   * Return whether testObj has both properties and test data types.
   * The wizard's already selected properties are used if present, otherwise
   * the object's own properties; when interesting, they are stored in the
   * wizard.
   *
   * Returns false for null objects.
   */
  private boolean isObjectInteresting(TestObject testObj, ISelectObjectWizard wizard) {
    if (testObj == null) {
      return false;
    } else {
      // Properties already stored in the wizard are preferred. They are cleared at the start of
      // each drop or timed select, so the first interesting object stores its own properties and
      // later checks in the same selection reuse them.
      Hashtable props = wizard.getSelectedObjectProperties();
      if (props == null)
        props = testObj.getProperties();
      // Only null properties or null test data types reject the object; empty collections still
      // count as interesting.
      boolean isInteresting = props != null &&
                              testObj.getTestDataTypes() != null;
      if (isInteresting)
        wizard.setSelectedObjectProperties(props);
      return isInteresting;
    }
  }

  private void displayNotInterestingMessage() {
    String details =
      Message.fmt("selectobjectwizardpage.object_has_no_actions");
    // The modal information dialog blocks the calling thread until the user dismisses it; for the
    // countdown, that is the CountDown thread.
    JOptionPane.showMessageDialog(contentPane,
                                  details,
                                  getWizard().getWindowTitle(),
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  //----------------------------------------------------------------------

  private JDialog getWizardDialog() {
    // Fetch the nearest JDialog ancestor of contentPane - it is the wizard dialog.
    Component component = contentPane.getParent();
    // Walks the parent chain to the first JDialog ancestor and returns null if there is none.
    // wizardDialog users rely on the page sitting inside a dialog.
    while (component != null && ! (component instanceof JDialog)) {
      component = component.getParent();
    }
    return (JDialog) component;
  }

  //----------------------------------------------------------------------

  /**
   * Countdown thread.
   * A daemon thread that counts down from the specified number of seconds,
   * the number shown at any time is the number of seconds remaining.
   * When the count is over (or interrupted), the object under the cursor
   * is selected.
   *
   * Being a daemon thread, it does not keep the JVM running once all of
   * the non-daemon threads have stopped.
   */
  public static class CountDown extends Thread {
    /**
     * The original count. It is kept so the counter field can be reset to it after the selection.
     */
    int seconds;
    private final SelectObjectWizardPage page;

    public CountDown(SelectObjectWizardPage page, int seconds) {
      super();
      this.page = page;
      this.seconds = seconds;
      setDaemon(true);
    }

    public void run() {
      outer:
      while (true) {
        // Shows each remaining count, then sleeps one second; a count of 3 shows 3, 2, 1 over
        // about three seconds. An interrupt, as sent on a tab switch, leaves both loops at once,
        // so the selection below happens early. The enclosing loop always ends after one pass.
        for (int i = seconds; i > 0; --i) {
          page.timedCounterText.setText(Integer.toString(i));
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            break outer;
          }
        }
        break;
      }

      // Cleared before the lookup, so a new timed select can start while this thread finishes its
      // work.
      page.countDownThread = null;
      page.timedCounterText.setText("0");
      // Reads the live cursor position instead of the drop-select saved one. A rejected object
      // makes getObjectAtPoint show its message from this thread.
      Point currCursorPt = Mouse.getCursorPos();

      TestObjectManager testObjMgr = page.getSelectObjectWizard().getTestObjectManager();
      TestObject testObj = page.getObjectAtPoint(testObjMgr, currCursorPt, true);

      // Flashes the chosen object so the user sees what was picked; does nothing for null.
      page.displayFlashingHighlight(testObj);

      // Uses the same auto-advance rule as drop select. Afterwards the field goes back to the
      // original count, for example 10, so the next press reuses it.
      if (page.setSelectedObject(testObj)) {
        page.advanceToNextPageIfSupposedTo();
      }

      // Restore the timed select panel to display the initially-loaded numseconds
      page.timedCounterText.setText(Integer.toString(seconds));
    }
  }

  /**
   * The JTable for recprops.
   *
   * The table only takes part in focus traversal when it contains at least
   * one recprop row.
   */
  static class MyJTable extends JTable {
    RecPropTableModel recPropTableModel;
    public MyJTable(SelectObjectWizardPage page, RecPropTableModel model) {
      super();
      // Keeps the page's model so focus queries can check its current row count.
      this.recPropTableModel = model;
    }

    public boolean isFocusTraversable() {
      return recPropTableModel.getRowCount() > 0;
    }
  }

  /**
   * Tabbed pane whose maximum height stays fixed at the preferred height
   * it had when first asked.
   */
  static class FixedHeightTabbedPane extends JTabbedPane {
    /**
     * Holds -1 until the first getMaximumSize call, then keeps the preferred height measured at
     * that moment.
     */
    int height;
    FixedHeightTabbedPane(SelectObjectWizardPage page,
                          int tabbedPaneOrientation) {
      super(tabbedPaneOrientation);
      height = -1;
    }

    public Dimension getMaximumSize() {
      if (this.height == -1) {
        // Once cached, for example as 260, this height never changes, even if tab contents change
        // later. The width still comes from the normal JTabbedPane maximum, so a BoxLayout can
        // widen the pane but never make it taller.
        height = super.getPreferredSize().height;
      }
      return new Dimension(super.getMaximumSize().width, height);
    }
  }

  /**
   * Class to service stateChanged events for the tabbed pane.
   */
  class SymChange implements ChangeListener {
    public void stateChanged(ChangeEvent ce) {
      // Reacts only to events from this page's tabbed pane.
      if (ce.getSource()== tabbedPane) {
        tabbedPane_stateChanged();
      }
    }
  }

  void tabbedPane_stateChanged() {
    // If the object selection countdown is running, interrupt it.
    if (countDownThread != null) {
      // Interrupting does not cancel the countdown: CountDown.run stops counting and immediately
      // selects whatever is under the cursor.
      countDownThread.interrupt();
    }

    // Recoloring runs on every switch, because the selected index has just changed.
    paintTabBackground();

    // When the user switches to the browse tab, show the selected object
    // in the browser.
    if (tabbedPane.getComponentAt(tabbedPane.getSelectedIndex()) == browseSelectPanel) {
      // Show the wait cursor while the browser is prepared, then restore
      // the saved cursor.
      Cursor cursorSave = wizardDialog.getCursor();
      // The finally block restores the previous cursor even if the browser throws while loading
      // the selected object.
      wizardDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        browser.setSelectedObject(getSelectObjectWizard().getSelectedObject());
      } finally {
        wizardDialog.setCursor(cursorSave);
      }
    }
  }

  /**
   * Paint the background appropriately on the selected and unselected
   * tabs.
   */
  void paintTabBackground() {
    // The selected tab keeps the pane background and every other tab gets a darker shade. With
    // three tabs and index 1 selected, tabs 0 and 2 are darkened.
    Color lightColor = tabbedPane.getBackground();
    Color darkColor = lightColor.darker();
    int tabCount = tabbedPane.getComponentCount();
    int selectedTaBidx = tabbedPane.getSelectedIndex();
    Color tabBackgroundColor = null;
    for (int tabIdx = 0; tabIdx < tabCount; ++tabIdx) {
      // Make the selected tab appear like the background, and the other tabs
      // appear darker.
      if (tabIdx == selectedTaBidx) {
        tabBackgroundColor = lightColor;
      } else {
        tabBackgroundColor = darkColor;
      }
      tabbedPane.setBackgroundAt(tabIdx, tabBackgroundColor);
    }
  }


  /**
   * This is the ActionListener for the timer responsible for triggering
   * the highlighting of objects "beneath" the mouse while the wizard is
   * waiting for the object selection.
   */
  class HighlightActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // Ignores events from any timer other than the current one, such as a timer from an earlier
      // drop select.
      if (event.getSource() == highlightTimer) {
        // Double check to see that there is a valid cursor position AND
        // that there is still an active "mouse".
        if (    (savedCursorPosition != null)
        	    && (mouse != null)    ) {
          // savedCursorPosition is null until the first move event, and mouse becomes null once
          // the mouse is released, so ticks before the first move or after release do nothing.
          displayHighlightAndTooltip(savedCursorPosition);
        }
      }
    }
  }

  /**
   * ItemListener for the autoAdvance/timedAutoAdvance checkboxes.
   * When the autoAdvance check box is changed, this keeps the timedAutoAdvance
   * check box synchronized, and vice versa.
   * This also keeps the preferences setting synchronized.
   */
  class CheckBoxListener implements ItemListener {
    public void itemStateChanged(ItemEvent ie) {
      ItemSelectable eventSource = ie.getItemSelectable();

      // Setting the other box fires this listener again for that box. Because the two boxes now
      // match, the equality check stops the echo, and the preference is simply written a second
      // time with the same value.
      if (eventSource == autoAdvance) {
        boolean autoAdvanceValue = autoAdvance.isSelected();

        // Keep the two check boxes synchronized to each other,
        // in anticipation of the user switching back and forth between the
        // tabs of the tabbed pane.
        if (timedAutoAdvance.isSelected() != autoAdvanceValue) {
          timedAutoAdvance.setSelected(autoAdvanceValue);
        }

        // Keep the preferences setting synchronized with the checkbox,
        // in anticipation of the user showing and hiding the wizard.
        selectObjectWizard.getSelectObjectPreferences().setAutoAdvance
            (autoAdvanceValue);
      } else if (eventSource == timedAutoAdvance) {
        boolean timedAutoAdvanceValue = timedAutoAdvance.isSelected();

        // Keep the two check boxes synchronized to each other,
        // in anticipation of the user switching back and forth between the
        // tabs of the tabbed pane.
        if (autoAdvance.isSelected() != timedAutoAdvanceValue) {
          autoAdvance.setSelected(timedAutoAdvanceValue);
        }

        // Keep the preferences setting synchronized with the checkbox,
        // in anticipation of the user showing and hiding the wizard at
        // different times.
        selectObjectWizard.getSelectObjectPreferences().setAutoAdvance
            (timedAutoAdvanceValue);
      }
    }
  }

  /**
   * Class to service mouse events for the SelectObjectWizardPage.
   * Currently to start object selection off with the Finder buttons.
   */
  static class SymMouse extends MouseAdapter {
    private final SelectObjectWizardPage page;

    SymMouse(SelectObjectWizardPage page) {
      super();
      this.page = page;
    }

    // The mouse Pressed, not Clicked, event.
    public void mousePressed(MouseEvent e) {
      Object eventSource = e.getSource();

      // Passing false keeps the dialog where it is and returns it to savedLoc afterwards. Presses
      // on the timed button while a countdown runs are ignored inside doTimedObjectSelection.
      if (eventSource == page.finderButton) {
        page.doObjectSelection(false); // false => wizard is already visible
      } else if (eventSource == page.timedFinderButton) {
        page.doTimedObjectSelection();
      }
    }
  }
}
