/*
 * A Swing wizard page with five tabs (call script, log entry, timer, sleep, comment) that turns
 * what the user types into script actions. Each tab's Insert button builds a MethodSpecification
 * and hands it to the record toolbar through insertAction. Shared key and action listeners send
 * each event to a per-field handler. On every keystroke those handlers enable or disable the
 * matching Insert button and make it the dialog's default button. aboutToDisplay must run before
 * an insert because it loads the datastore name and resets every field. The ScriptTimers list is
 * shared with the stop-timer combo box as its model, so timers started here show up in that
 * dropdown.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.recorder.ScriptTimers;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.util.RftInternalData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The page holds one record toolbar and one ScriptTimers list for its whole life; createControl
 * builds the widgets once, and aboutToDisplay resets them each time the page is shown.
 */
public class ScriptSupportWizardPage extends WizardPage {
    public static final String PAGE_NAME = "ScriptSupportWizardPage";

    /**
     * These indexes must match the order of the addTab calls in createControl, because performHelp
     * maps the selected tab index to a help page with them.
     */
    private static final int CALL_SCRIPT_TAB = 0;
    private static final int LOG_ENTRY_TAB = 1;
    private static final int TIMER_TAB = 2;
    private static final int SLEEP_TAB = 3;
    private static final int COMMENT_TAB = 4;

    /**
     * Used as the action commands of the three log-result radio buttons; getResultMethodName
     * compares the selected button's command against them.
     */
    static final String LOG_RESULT_WARNING = "warning";
    static final String LOG_RESULT_INFORMATION = "information";
    static final String LOG_RESULT_ERROR = "error";

    /**
     * Timer names containing this character are rejected by isValidTimerName.
     */
    static final String QUOTE = "\"";

    // Maximum number of characters in a log message
    static final int MAX_MSG_LEN = 40;

    /**
     * Column count passed to the single-line text fields; it sets their preferred width, not a
     * limit on how many characters they accept.
     */
    static final int TEXTFIELD_LEN = 40;

    /**
     * Gaps in pixels: the X value separates buttons in a row, and the Y value separates the start
     * and stop timer groups.
     */
    static final int BUTTON_SPACER_X = 10;
    static final int BUTTON_SPACER_Y = 20;

    /**
     * Every Insert action ends in insertAction on this toolbar, so it must not be null when a
     * button is pressed.
     */
    IRecordToolbar recordToolbar = null;
    /**
     * Serves both as the list of known timers and as the ComboBoxModel of stopTimerName, so adding
     * a timer here updates the dropdown directly.
     */
    ScriptTimers scriptTimers = null;

    /**
     * Datastore name read from the rt.datastore option in populateCallScriptList;
     * callScriptInsertButton_actionPerformed reads it again to look up the script list.
     */
    String datastore = null;

    //flag to prevent insertion of multiple stop timers
    boolean stopTimerInsertHandled = false;

    static FtDebug debug = new FtDebug("toolbar");

    /**
     * The editor component of the editable stop-timer combo box; SymKey compares key events
     * against it to tell stop-timer typing apart from the other fields.
     */
    JTextField comboBoxTextField;

    /**
     * One shared listener for all six Insert buttons; it dispatches on the event source.
     */
    SymAction aSymAction = new SymAction();

    /**
     * Copies a script picked from the list into the call-script text field so that checkCallScript
     * can enable the button.
     */
    class SymListSelection implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            if (event.getSource() == callScriptList) {
                callScriptList_valueChanged(event);
            }
        }
    }

    /**
     * Works with stopTimerInsertHandled so that one mouse click inserts only one stop-timer
     * action. mousePressed clears the flag. The button's action event and mouseClicked then both
     * call insertStopTimer, and only the first of them gets past the flag.
     */
    static class SymMouse extends MouseAdapter {
        private final ScriptSupportWizardPage page;

        SymMouse(ScriptSupportWizardPage page) {
            this.page = page;
        }

        /**
         * Re-arms insertStopTimer for the click that is starting.
         */
        public void mousePressed(MouseEvent event) {
            this.page.stopTimerInsertHandled = false;
        }

        /**
         * Also reaches insertStopTimer; when SymAction has already handled this click, the flag
         * makes this call return at once.
         */
        public void mouseClicked(MouseEvent event) {
            this.page.insertStopTimer();
        }
    }

    /**
     * Declared before the SetHeight text fields below because their initializers pass this combo
     * in; Java runs field initializers in textual order, so moving this line after them would hand
     * them null.
     */
    JComboBox stopTimerName = new JComboBox();
    /**
     * Backing model for callScriptList; populateCallScriptList clears and refills it from the
     * datastore.
     */
    DefaultListModel listModel = new DefaultListModel();

    JTabbedPane contentPane = new JTabbedPane(JTabbedPane.TOP);
    JPanel callScriptPanel = new JPanel();
    JPanel callScriptNamePanel = new JPanel();
    JPanel callScriptButtonPanel = new JPanel();
    JLabel callScriptLabel = new JLabel();
    /**
     * Its maximum height is tied to the combo box's preferred height, so the vertical BoxLayout
     * does not stretch it to fill the tab.
     */
    SetHeightTextField callScriptText = new SetHeightTextField(this, TEXTFIELD_LEN, this.stopTimerName);
    JScrollPane callScriptScrollPane = new JScrollPane();
    JList callScriptList = new JList();
    JButton callScriptInsertButton = new JButton();
    JPanel logEntryPanel = new JPanel();
    JLabel logLabel = new JLabel();
    SetHeightTextField logMsgText = new SetHeightTextField(this, TEXTFIELD_LEN, this.stopTimerName);
    /**
     * Caps its own height so the radio-button row stays at its minimum height inside the vertical
     * log-entry layout.
     */
    MyResultsPanel resultPanel = new MyResultsPanel(this);
    ButtonGroup logResultGroup = new ButtonGroup();
    JRadioButton informationButton = new JRadioButton();
    JRadioButton warningButton = new JRadioButton();
    JRadioButton errorButton = new JRadioButton();
    JButton logInsertButton = new JButton();
    JPanel timerPanel = new JPanel();
    JPanel startTimerPanel = new JPanel();
    JLabel startTimerNameLabel = new JLabel();
    SetHeightTextField startTimerNameText = new SetHeightTextField(this, TEXTFIELD_LEN, this.stopTimerName);
    JButton startTimerInsertButton = new JButton();
    JPanel stopTimerPanel = new JPanel();
    JLabel stopTimerNameLabel = new JLabel();
    JButton stopTimerInsertButton = new JButton();
    JPanel sleepPanel = new JPanel();
    JPanel sleepTextPanel = new JPanel();
    JLabel sleepLabel = new JLabel();
    /**
     * Eight columns wide and never wider, so the seconds field stays small beside its units label.
     */
    SetHeightAndWidthTextField sleepText = new SetHeightAndWidthTextField(this, 8, this.stopTimerName);
    JLabel sleepUnitsLabel = new JLabel();
    JButton sleepInsertButton = new JButton();
    JPanel commentPanel = new JPanel();
    JLabel commentLabel = new JLabel();
    JScrollPane commentScrollPane = new JScrollPane();
    JTextArea commentText = new JTextArea();
    JButton commentInsertButton = new JButton();

    /** Creates new ScriptSupportWizardPage */
    public ScriptSupportWizardPage(IRecordToolbar recordToolbar) {
        // Loads the shared timer list before any UI exists, because createControl later installs
        // it as the combo box model.
        super(PAGE_NAME);

        this.recordToolbar = recordToolbar;

        initScriptTimers();

        setTitle(Message.fmt("scriptsupportwizardpage.page_title"));
        setDescription(Message.fmt("scriptsupportwizardpage.page_description"));
    }

    /** If there is an internal data instance, use the internal
     *  script timers so that all applicable entries will show up
     *  in the dropdown. Otherwise create a fresh instance.
     */
    private void initScriptTimers() {
        // When internal data exists, the timers come from RftInternalData, so names started
        // elsewhere also appear in the stop-timer dropdown.
        if( rational_ft_impl.getInternalData() != null ) {
            this.scriptTimers = RftInternalData.getScriptTimers();
        }

        // Covers both the missing internal data case and a null result from getScriptTimers, so
        // scriptTimers is never null after this method.
        if( this.scriptTimers == null ) {
            this.scriptTimers = new ScriptTimers();
        }
    }

    //overriding WizardPage.createControl
    public Container createControl(Container parent) {
        // A single SymKey instance is added to every text input; its keyReleased method decides
        // which handler runs by comparing the event source.
        SymKey key = new SymKey(this);

        // The order of these five tabs fixes the indexes that CALL_SCRIPT_TAB to COMMENT_TAB rely
        // on.
        contentPane.addTab(Message.fmt("scriptsupportwizardpage.callscript.tab_text"), callScriptPanel);
        contentPane.addTab(Message.fmt("scriptsupportwizardpage.logentry.tab_text"), logEntryPanel);
        contentPane.addTab(Message.fmt("scriptsupportwizardpage.timer.tab_text"), timerPanel);
        contentPane.addTab(Message.fmt("scriptsupportwizardpage.sleep.tab_text"), sleepPanel);
        contentPane.addTab(Message.fmt("scriptsupportwizardpage.comment.tab_text"), commentPanel);

        callScriptLabel.setText(Message.fmt("scriptsupportwizardpage.call_script_label"));
        callScriptText.addKeyListener(key);
        // Single selection keeps getSelectedValue in callScriptList_valueChanged down to one
        // script name.
        callScriptList.setModel(listModel);
        callScriptList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        callScriptList.addListSelectionListener(new SymListSelection());
        callScriptScrollPane.getViewport().add(callScriptList);
        callScriptLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        callScriptText.setAlignmentX(Component.LEFT_ALIGNMENT);
        callScriptScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        callScriptNamePanel.setLayout(new BoxLayout(callScriptNamePanel, BoxLayout.Y_AXIS));
        callScriptNamePanel.add(callScriptLabel);
        callScriptNamePanel.add(callScriptText);
        callScriptNamePanel.add(callScriptScrollPane);
        callScriptInsertButton.setText(Message.fmt("scriptsupportwizardpage.insert_code"));
        // Every Insert button starts disabled and is enabled only by its key or selection handler
        // once its input is non-empty.
        callScriptInsertButton.setEnabled(false);
        callScriptInsertButton.addActionListener(aSymAction);
        callScriptButtonPanel.setLayout(new BoxLayout(callScriptButtonPanel, BoxLayout.X_AXIS));
        callScriptButtonPanel.add(callScriptInsertButton);
        callScriptButtonPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X));
        callScriptPanel.setLayout(new BoxLayout(callScriptPanel, BoxLayout.Y_AXIS));
        callScriptPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        callScriptPanel.add(callScriptNamePanel);
        callScriptPanel.add(Box.createVerticalStrut(10));
        callScriptPanel.add(callScriptButtonPanel);
        callScriptNamePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        callScriptButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        logLabel.setText(Message.fmt("scriptsupportwizardpage.log_entry_label"));
        logMsgText.setEditable(true);
        logMsgText.addKeyListener(key);
        informationButton.setText(Message.fmt("scriptsupportwizardpage.log_status_information"));
        // The action command, not the localized label, is what getResultMethodName reads, so the
        // chosen method name does not depend on translation.
        informationButton.setActionCommand(LOG_RESULT_INFORMATION);
        warningButton.setText(Message.fmt("scriptsupportwizardpage.log_status_warning"));
        warningButton.setActionCommand(LOG_RESULT_WARNING);
        errorButton.setText(Message.fmt("scriptsupportwizardpage.log_status_error"));
        errorButton.setActionCommand(LOG_RESULT_ERROR);
        logResultGroup.add(informationButton);
        logResultGroup.add(warningButton);
        logResultGroup.add(errorButton);
        // The spaces pad the localized title inside the titled border.
        resultPanel.setBorder(BorderFactory.createTitledBorder(" " + Message.fmt("scriptsupportwizardpage.log_status_group_label") + " "));
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.X_AXIS));
        resultPanel.add(Box.createHorizontalStrut(5));
        resultPanel.add(informationButton);
        resultPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X * 2));
        resultPanel.add(warningButton);
        resultPanel.add(Box.createHorizontalStrut(BUTTON_SPACER_X * 2));
        resultPanel.add(errorButton);
        resultPanel.add(Box.createHorizontalStrut(2));
        logInsertButton.setText(Message.fmt("scriptsupportwizardpage.insert_code"));
        logInsertButton.setEnabled(false);
        logInsertButton.addActionListener(aSymAction);
        logEntryPanel.setLayout(new BoxLayout(logEntryPanel, BoxLayout.Y_AXIS));
        logEntryPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        logEntryPanel.add(logLabel);
        logEntryPanel.add(logMsgText);
        logEntryPanel.add(Box.createVerticalStrut(10));
        logEntryPanel.add(resultPanel);
        logEntryPanel.add(Box.createVerticalStrut(10));
        logEntryPanel.add(logInsertButton);
        logEntryPanel.add(Box.createVerticalGlue());
        logLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        logMsgText.setAlignmentX(Component.LEFT_ALIGNMENT);
        resultPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        startTimerNameLabel.setText(Message.fmt("scriptsupportwizardpage.start_timer_name_label"));
        startTimerNameText.setMargin(new Insets(0, 2, 0, 2));
        startTimerNameText.addKeyListener(key);
        startTimerInsertButton.setText(Message.fmt("scriptsupportwizardpage.insert_code"));
        startTimerInsertButton.setEnabled(false);
        startTimerInsertButton.addActionListener(aSymAction);
        startTimerNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        startTimerNameText.setAlignmentX(Component.LEFT_ALIGNMENT);
        startTimerInsertButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        startTimerPanel.setLayout(new BoxLayout(startTimerPanel, BoxLayout.Y_AXIS));
        startTimerPanel.setBorder(BorderFactory.createTitledBorder(" " + Message.fmt("scriptsupportwizardpage.timer.start_timer.label") + " "));
        startTimerPanel.add(startTimerNameLabel);
        startTimerPanel.add(startTimerNameText);
        startTimerPanel.add(Box.createVerticalStrut(5));
        startTimerPanel.add(startTimerInsertButton);
        startTimerPanel.add(Box.createVerticalStrut(2));
        stopTimerNameLabel.setText(Message.fmt("scriptsupportwizardpage.stop_timer_name_label"));
        // ScriptTimers is used here as the combo box model, so the dropdown shows the same entries
        // that insertStartTimer adds.
        stopTimerName.setModel(this.scriptTimers);
        stopTimerName.setEditable(true);
        // The cast assumes the editable combo box's editor component is a JTextField, which it is
        // for the default Swing editor.
        comboBoxTextField = ((JTextField) stopTimerName.getEditor().getEditorComponent());
        comboBoxTextField.addKeyListener(key);
        stopTimerInsertButton.setText(Message.fmt("scriptsupportwizardpage.insert_code"));
        stopTimerInsertButton.setEnabled(false);
        stopTimerInsertButton.addActionListener(aSymAction);
        // The stop button gets both the shared action listener and SymMouse; the two paths are
        // held to one insert by stopTimerInsertHandled.
        stopTimerInsertButton.addMouseListener(new SymMouse(this));
        stopTimerNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        stopTimerName.setAlignmentX(Component.LEFT_ALIGNMENT);
        stopTimerInsertButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        stopTimerPanel.setLayout(new BoxLayout(stopTimerPanel, BoxLayout.Y_AXIS));
        stopTimerPanel.setBorder(BorderFactory.createTitledBorder(" " + Message.fmt("scriptsupportwizardpage.timer.stop_timer.label") + " "));
        stopTimerPanel.add(stopTimerNameLabel);
        stopTimerPanel.add(stopTimerName);
        stopTimerPanel.add(Box.createVerticalStrut(5));
        stopTimerPanel.add(stopTimerInsertButton);
        stopTimerPanel.add(Box.createVerticalStrut(2));
        timerPanel.setLayout(new BoxLayout(timerPanel, BoxLayout.Y_AXIS));
        timerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        timerPanel.add(startTimerPanel);
        timerPanel.add(Box.createVerticalStrut(BUTTON_SPACER_Y));
        timerPanel.add(stopTimerPanel);
        timerPanel.add(Box.createVerticalGlue());
        sleepLabel.setText(Message.fmt("scriptsupportwizarddialog.sleep_label"));
        sleepText.setHorizontalAlignment(SwingConstants.RIGHT);
        sleepText.addKeyListener(key);
        sleepUnitsLabel.setText(Message.fmt("scriptsupportwizardpage.sleep.units_label"));
        sleepTextPanel.setLayout(new BoxLayout(sleepTextPanel, BoxLayout.X_AXIS));
        sleepTextPanel.add(sleepText);
        sleepTextPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        sleepTextPanel.add(sleepUnitsLabel);
        sleepTextPanel.add(Box.createHorizontalGlue());
        sleepInsertButton.setText(Message.fmt("scriptsupportwizardpage.insert_code"));
        sleepInsertButton.setEnabled(false);
        sleepInsertButton.addActionListener(aSymAction);
        sleepPanel.setLayout(new BoxLayout(sleepPanel, BoxLayout.Y_AXIS));
        sleepPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 5, 10));
        sleepPanel.add(sleepLabel);
        sleepPanel.add(Box.createVerticalStrut(5));
        sleepPanel.add(sleepTextPanel);
        sleepPanel.add(Box.createVerticalStrut(10));
        sleepPanel.add(sleepInsertButton);
        sleepPanel.add(Box.createVerticalGlue());
        sleepLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        sleepTextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        sleepInsertButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        commentLabel.setText(Message.fmt("scriptsupportwizardpage.comment_label"));
        commentText.setEditable(true);
        commentText.addKeyListener(key);
        commentScrollPane.setViewportView(commentText);
        commentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        commentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        commentInsertButton.setText(Message.fmt("scriptsupportwizardpage.insert_code"));
        commentInsertButton.setEnabled(false);
        commentInsertButton.addActionListener(aSymAction);
        commentPanel.setLayout(new BoxLayout(commentPanel, BoxLayout.Y_AXIS));
        commentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        commentPanel.add(commentLabel);
        commentPanel.add(Box.createVerticalStrut(3));
        commentPanel.add(commentScrollPane);
        commentPanel.add(Box.createVerticalStrut(10));
        commentPanel.add(commentInsertButton);
        commentPanel.add(Box.createVerticalGlue());
        commentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        commentScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        commentInsertButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The page opens on the call-script tab every time the controls are built.
        contentPane.setSelectedComponent(callScriptPanel);

        return contentPane;
    }

    //overriding WizardPage.performHelp
    public void performHelp() {
        String helpFile = null;
        // Selection index as set by the user; it is compared with the tab constants in addTab
        // order.
        int selectedTab = contentPane.getSelectedIndex();
        if (selectedTab == CALL_SCRIPT_TAB) {
            helpFile = "CallScriptTabHelp.htm";
        } else if (selectedTab == LOG_ENTRY_TAB) {
            helpFile = "LogEntryTabHelp.htm";
        } else if (selectedTab == TIMER_TAB) {
            helpFile = "TimerTabHelp.htm";
        } else if (selectedTab == SLEEP_TAB) {
            helpFile = "SleepTabHelp.htm";
        } else if (selectedTab == COMMENT_TAB) {
            helpFile = "CommentTabHelp.htm";
        }
        // A failure to show help is only logged at warning level so that it cannot break the
        // wizard.
        try {
            UiUtil.showHelp(helpFile);
        } catch (Exception e) {
            debug.warning(e.toString());
        }
    }

    //overriding WizardPage.aboutToDisplay
    public void aboutToDisplay()
    {
        // Reloads the datastore name and the script list each time the page is shown; it throws
        // RecordException when the rt.datastore option is missing.
        populateCallScriptList();
        logMsgText.setText("");
        informationButton.setSelected(true);
        startTimerNameText.setText("");
        // The stop button is enabled only when a timer already exists; selecting index 0 fills the
        // combo editor with the first timer name.
        if (scriptTimers.getSize() > 0) {
            stopTimerInsertButton.setEnabled(true);
            stopTimerName.setSelectedIndex(0);
        } else {
            stopTimerInsertButton.setEnabled(false);
        }
        // Resets the sleep field to the text "0.0", which the insert handler rejects until a
        // positive value is entered.
        sleepText.setText("0.0");
        commentText.setText("");
    }

    /**
     * Inserts a callScript action for the typed name. The name is checked against the datastore's
     * scripts by exact, case-sensitive comparison. For example "Login" matches only "Login" and
     * not "login". When there is no match the user is asked to confirm, and only a No answer
     * cancels the insert. The text field is not cleared afterwards.
     */
    void callScriptInsertButton_actionPerformed(ActionEvent event)
    {
        String script = callScriptText.getText();
        if( script == null || script.length() == 0 ) {
            return;
        }

        boolean found = false;
        // Relies on datastore having been set by populateCallScriptList during aboutToDisplay.
        Enumeration scripts = DatastoreDefinition.get( datastore ).getScripts();
        while( scripts.hasMoreElements() ) {
            String curr = (String) scripts.nextElement();
            if( script.compareTo( curr ) == 0 ) {
                found = true;
                break;
            }
        }

        if( ! found ) {
            String msg = Message.fmt( "scriptsupportwizardpage.callscript.insert_script_not_in_datastore",
              script );
            int response = JOptionPane.showConfirmDialog( contentPane, msg,
                Message.fmt( "scriptsupportwizardpage.page_title" ),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );


            // Only an explicit No returns here; Yes, or closing the dialog, falls through and
            // inserts the call.
            if( response == JOptionPane.NO_OPTION ) {
                return;
            }
        }

        MethodSpecification mspec;

        // The script name is the single argument of callScript.
        mspec = MethodSpecification.scriptMethod( "callScript",
          new Object[] { script });

        this.recordToolbar.insertAction( mspec );
    }

    /**
     * Inserts a logInfo, logWarning or logError call with the typed message as its single
     * argument, then resets the tab. Empty text inserts nothing.
     */
    void logInsertButton_actionPerformed(ActionEvent event)
    {
        String logMessage = logMsgText.getText();
        if( logMessage == null || logMessage.length() == 0 ) {
            return;
        }

        // The message is at most MAX_MSG_LEN characters here, because logMsgText_keyTyped
        // truncates longer input after each key release.
        Object[ ] args = new Object[ ] { logMessage };

        MethodSpecification mspec = MethodSpecification.scriptMethod(
          getResultMethodName(), args );

        this.recordToolbar.insertAction( mspec );

        //clear the log message text
        logMsgText.setText( "" );
        // Restores the default Information choice, so getResultMethodName always finds a selected
        // button on the next insert.
        informationButton.setSelected( true );
        logInsertButton.setEnabled( false );
        getContainer().updateButtons();
    }

    /**
     * Inserts a timerStart action for the typed name and adds the name to the shared timer list,
     * which makes it selectable for a later stop. An empty name inserts nothing. A name containing
     * a quote shows an error and moves focus back to the field.
     */
    void insertStartTimer()
    {
        String timerName = startTimerNameText.getText();
        if( timerName == null || timerName.length() == 0 ) {
            return;
        }

        // Validation runs before insertAction, so a rejected name is neither recorded nor added to
        // the dropdown.
        if ( ! isValidTimerName( timerName ) ) {
            this.startTimerNameText.requestFocus();
            return;
        }

        //create a new element in the combobox and
        //record the "start timer" action in recordToolbar
        MethodSpecification mspec = MethodSpecification.scriptMethod( "timerStart",
          new Object[] { timerName });
        this.recordToolbar.insertAction( mspec );
        // Adding to scriptTimers updates the stop-timer combo box, which uses it as its model.
        this.scriptTimers.addElement( timerName );
        stopTimerInsertButton.setEnabled(true);

        //disable the start timer (insert) button
        startTimerNameText.setText("");
        startTimerInsertButton.setEnabled(false);
        getContainer().updateButtons();
    }

    /**
     * Inserts a timerStop action for the name in the stop-timer combo box, whether picked from the
     * list or typed. A name containing a quote is rejected and focus returns to the combo editor.
     * Unlike the start timer, nothing is cleared afterwards.
     */
    void insertStopTimer()
    {
        /* Handle a click on the "Insert" button only once; the flag is
           reset when the mouse is pressed on the button or the button fires its action.
         */
        if( stopTimerInsertHandled ) {
            return;
        }
        stopTimerInsertHandled = true;

        // For an editable combo box the selected item can be text the user typed, not only an
        // entry of scriptTimers.
        String timerName = (String) this.stopTimerName.getSelectedItem();
        if( timerName == null || timerName.length() == 0 ) {
            return;
        }

        // The handled flag is already set at this point, so the second call for the same click
        // returns early even when the name is rejected.
        if ( ! isValidTimerName( timerName ) ) {
            this.stopTimerName.getEditor().getEditorComponent().requestFocus();
            return;
        }

        MethodSpecification mspec;

        mspec = MethodSpecification.scriptMethod( "timerStop",
          new Object[] { timerName } );

        this.recordToolbar.insertAction( mspec );
    }

    /**
     * Returns false and shows an error dialog when the name contains a double quote. For example a
     * name made of the word my, a quote and the word timer has the quote at index 2, so the check
     * fails. A name with no quote gives -1 and passes without any dialog.
     */
    boolean isValidTimerName( String timerName ) {
        // timer names must not contain quotes
        int quotePos = timerName.indexOf(ScriptSupportWizardPage.QUOTE);

        if ( quotePos != -1 ) {
            JOptionPane.showMessageDialog( this.contentPane,
              Message.fmt( "scriptsupportwizardpage.timer.invalid_name",
                            ScriptSupportWizardPage.QUOTE),
              Message.fmt( "scriptsupportwizardpage.page_title" ),
              JOptionPane.ERROR_MESSAGE);
        }
        // The dialog above is shown only on failure; callers handle only the focus change.
        return (quotePos == -1);
    }

    /**
     * Parses the field as a Double and inserts a sleep action with it, then resets the field to
     * "0.0". For example "2.5" inserts sleep(2.5). "0" or "-1" shows the negative_number error,
     * and "abc" throws NumberFormatException, which shows the invalid_number error. Both errors
     * leave the text in place.
     */
    void sleepInsertButton_actionPerformed(ActionEvent event) {
        try {
            // The Double constructor parses with Double's own rules, so surrounding spaces are
            // accepted but text such as "1,5" fails.
            Double timeVal = new Double(sleepText.getText());
            // Zero is rejected together with negative values; unboxing makes this a plain double
            // comparison.
            if (timeVal > 0.0) {
                MethodSpecification mspec = MethodSpecification.scriptMethod( "sleep",
                        new Object[]{ timeVal });
                this.recordToolbar.insertAction( mspec );
                // Resetting to "0.0" and disabling the button forces a new edit before the next
                // sleep can be inserted.
                sleepText.setText("0.0");
                sleepInsertButton.setEnabled(false);
                getContainer().updateButtons();
            }
            else {
                JOptionPane.showMessageDialog(this.contentPane,
                        Message.fmt("scriptsupportwizardpage.sleep.negative_number"),
                        Message.fmt("scriptsupportwizardpage.page_title"), JOptionPane.ERROR_MESSAGE);
            }
        } catch(NumberFormatException e) {
            // Reached for any text Double cannot parse, including an empty field.
            JOptionPane.showMessageDialog(this.contentPane,
                    Message.fmt("scriptsupportwizardpage.sleep.invalid_number"),
                    Message.fmt("scriptsupportwizardpage.page_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Inserts the comment text as a comment action and clears the text area. Multi-line text is
     * passed unchanged, and empty text inserts nothing.
     */
    void commentInsertButton_actionPerformed(ActionEvent event)
    {
        String comment = commentText.getText();
        if( comment == null || comment.length() == 0 ) {
            return;
        }

        MethodSpecification mspec;

        Object[] args = new Object[] { comment };
        // A comment uses MethodSpecification.comment rather than scriptMethod, so it is inserted
        // as a script comment and not as a method call.
        mspec = MethodSpecification.comment(comment);

        recordToolbar.insertAction( mspec );
        commentText.setText("");
        commentInsertButton.setEnabled(false);
    }

    /**
     * Enables the call-script button when the field is non-empty. It runs on key release and after
     * a list selection.
     */
    void checkCallScript()
    {
        boolean enabled = (callScriptText.getText().length() > 0)? true : false;
        callScriptInsertButton.setEnabled(enabled);
        // Making the enabled button the root pane's default lets Enter trigger it; the cast
        // requires the page's container to be a WizardDialog.
        if (enabled)
        {
            ((WizardDialog)getContainer()).getRootPane().setDefaultButton(callScriptInsertButton);
        }
    }

    /**
     * Runs on each key release in the log field. It enables the Insert button for non-empty text
     * and enforces MAX_MSG_LEN.
     */
    void logMsgText_keyTyped(KeyEvent event)
    {
        //Get the value of the text in the logMsgText JTextField
        //Typically from a KeyEvent listener

        String logMsg = logMsgText.getText();
        boolean enabled = (logMsg.length() > 0)? true : false;
        logInsertButton.setEnabled(enabled);
        // For example a 41st character triggers the message and then leaves only the first 40
        // characters in the field.
        if(logMsg.length() > MAX_MSG_LEN)
        {
            JOptionPane.showMessageDialog(this.contentPane,
                    Message.fmt("scriptsupportwizardpage.max_log_msg_length_error", new Integer(MAX_MSG_LEN)),
                    Message.fmt("scriptsupportwizardpage.page_title"), JOptionPane.INFORMATION_MESSAGE);
            // The button stays enabled after truncation, since the enabled flag was computed from
            // the non-empty text before cutting it.
            logMsgText.setText(logMsg.substring(0, MAX_MSG_LEN));
        }
        if (enabled)
        {
            ((WizardDialog)getContainer()).getRootPane().setDefaultButton(logInsertButton);
        }
    }

    /**
     * Enables the start-timer button for a non-empty name and makes it the default button.
     */
    void startTimerName_keyTyped(KeyEvent event)
    {
        boolean enabled = (startTimerNameText.getText().length() > 0)? true : false;
        startTimerInsertButton.setEnabled(enabled);
        if (enabled)
        {
            ((WizardDialog)getContainer()).getRootPane().setDefaultButton(startTimerInsertButton);
        }
    }

    /**
     * Reads the combo editor's live text rather than the selected item, because the selected item
     * of an editable combo box is updated only when editing is committed.
     */
    void checkStopTimerName()
    {
        // An empty editor disables the stop button even when timers exist in the list.
        boolean enabled = (comboBoxTextField.getText().length() > 0)? true : false;
        stopTimerInsertButton.setEnabled(enabled);
        if (enabled)
        {
            ((WizardDialog)getContainer()).getRootPane().setDefaultButton(stopTimerInsertButton);
        }
    }

    /**
     * Only checks for non-empty text; whether the text is a valid positive number is decided when
     * the button is pressed.
     */
    void sleepText_keyTyped(KeyEvent event)
    {
        //Get the value of the text in the sleepText JTextField
        //Typically from a KeyEvent listener
        boolean enabled = (sleepText.getText().length() > 0)? true : false;
        sleepInsertButton.setEnabled(enabled);
        if (enabled)
        {
            ((WizardDialog)getContainer()).getRootPane().setDefaultButton(sleepInsertButton);
        }
    }

    /**
     * Unlike the other handlers, this one does not set a default button, so Enter in the
     * multi-line text area is not taken over by the Insert button.
     */
    void commentText_keyTyped(KeyEvent event)
    {
        //Get the value of the text in the commentText JTextArea
        //Typically from a KeyEvent listener
        boolean enabled = (commentText.getText().length() > 0)? true : false;
        commentInsertButton.setEnabled(enabled);
    }

    /**
     * Clearing the selection yields null, which setText treats as empty text, so checkCallScript
     * then disables the button.
     */
    void callScriptList_valueChanged(ListSelectionEvent event)
    {
        String script = (String)callScriptList.getSelectedValue();
        callScriptText.setText(script);
        checkCallScript();
    }

    /**
     * Maps the selected radio button's action command to a logging method name: error gives
     * logError, warning gives logWarning, and any other command gives logInfo. One button must be
     * selected, which aboutToDisplay and logInsertButton_actionPerformed ensure.
     */
    private String getResultMethodName()
    {
        String selection = logResultGroup.getSelection().getActionCommand();

        String resultMethodName;

        if( selection.equals( LOG_RESULT_ERROR ) )
            resultMethodName = "logError";
        else if( selection.equals( LOG_RESULT_WARNING ) )
            resultMethodName = "logWarning";
        else
            resultMethodName = "logInfo";

        return resultMethodName;
    }

    /**
     * Rebuilds the call-script list from the datastore named by the rt.datastore option and stores
     * that name in datastore for the insert handler.
     */
    private void populateCallScriptList() {
        listModel.clear();

        try {
            // Stored on the page so that callScriptInsertButton_actionPerformed checks against the
            // same datastore as the one listed.
            this.datastore = OptionManager.getString( "rt.datastore" );
        }
        catch( OptionNotFoundException onfe ) {
            String msg = Message.fmt( "scriptsupportwizardpage.datastore_option_not_found",
              onfe.getMessage() );
            // A missing option becomes a RecordException carrying the localized message, which
            // propagates out of aboutToDisplay.
            throw new RecordException( msg );
        }

        // Scripts are added in the order the datastore enumerates them; duplicates are not
        // filtered.
        Enumeration scripts = DatastoreDefinition.get( this.datastore ).getScripts();
        while( scripts.hasMoreElements() ) {
            String curr = (String) scripts.nextElement();
            listModel.addElement( curr );
        }
    }

    /**
     * Uses keyReleased because by then the text component already holds the new text, so every
     * handler reads the updated value.
     */
    static class SymKey extends KeyAdapter
    {
        private final ScriptSupportWizardPage page;

        SymKey(ScriptSupportWizardPage page) {
            this.page = page;
        }

        /**
         * Compares the event source by identity against each input; keys from any other component
         * are ignored.
         */
        public void keyReleased(KeyEvent event)
        {
            Object object = event.getSource();
            if (object == page.logMsgText)
                page.logMsgText_keyTyped(event);
            else if (object == page.callScriptText)
                page.checkCallScript();
            else if (object == page.startTimerNameText)
                page.startTimerName_keyTyped(event);
            else if (object == page.comboBoxTextField)
                page.checkStopTimerName();
            else if (object == page.sleepText)
                page.sleepText_keyTyped(event);
            else if (object == page.commentText)
                page.commentText_keyTyped(event);
        }
    }

    /**
     * Sends each Insert button's action event to that button's handler by comparing the event
     * source.
     */
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            // The stop-timer button's action also reaches insertStopTimer through SymMouse on a
            // mouse click; the flag in that method keeps it to one insert.
            if (object == callScriptInsertButton)
                callScriptInsertButton_actionPerformed(event);
            else if (object == logInsertButton)
                logInsertButton_actionPerformed(event);
            else if (object == startTimerInsertButton)
                insertStartTimer();
            else if (object == stopTimerInsertButton) {
                stopTimerInsertHandled = false;
                insertStopTimer();
            }
            else if (object == sleepInsertButton)
                sleepInsertButton_actionPerformed(event);
            else if (object == commentInsertButton)
                commentInsertButton_actionPerformed(event);
        }
    }

    /**
     * Limits the maximum height of this container to its minimum height.
     */
    public static class MyResultsPanel extends JPanel
    {
        private final ScriptSupportWizardPage page;

        public MyResultsPanel(ScriptSupportWizardPage page) {
            this.page = page;
        }

        /**
         * Keeps the full maximum width but caps the height at the minimum height, so the vertical
         * BoxLayout of the log tab does not stretch the radio-button row.
         */
        public Dimension getMaximumSize()
        {
            Dimension dim = super.getMaximumSize();

            Component comp = getComponent(0);
            // The minimum height comes from the titled border and the radio buttons, so the panel
            // stays just tall enough to show them.
            dim.height = getMinimumSize().height;

            return dim;
        }
    }

    /**
     * A text field whose maximum height equals the combo box's preferred height. Inside a vertical
     * BoxLayout it therefore stays one line tall and lines up with the combo box, while still
     * growing in width.
     */
    public static class SetHeightTextField extends JTextField {
        JComboBox combo;
        private final ScriptSupportWizardPage page;

        public SetHeightTextField(ScriptSupportWizardPage page, int columns, JComboBox combo) {
            super(columns);
            this.page = page;
            this.combo = combo;
        }

        /**
         * The combo box's preferred height is read on every call, so the field follows it if the
         * combo's font or contents change.
         */
        public Dimension getMaximumSize() {
            Dimension dim = super.getMaximumSize();

            dim.height = this.combo.getPreferredSize().height;

            return dim;
        }
    }

    /**
     * A text field that keeps its preferred width and the combo box's preferred height as its
     * maximum. BoxLayout therefore cannot widen or heighten it, as is wanted for the short sleep
     * field.
     */
    public static class SetHeightAndWidthTextField extends JTextField {
        JComboBox combo;
        private final ScriptSupportWizardPage page;

        public SetHeightAndWidthTextField(ScriptSupportWizardPage page, int columns, JComboBox combo) {
            super(columns);
            this.page = page;
            this.combo = combo;
        }

        /**
         * Starting from the preferred size rather than the maximum size is what stops horizontal
         * growth, since the preferred width comes from the column count passed in.
         */
        public Dimension getMaximumSize() {
            //Start from the preferred size
            Dimension dim = super.getPreferredSize();
            //Equate component's max height to that of the combo box so
            //they match up in a Y layout
            dim.height = this.combo.getPreferredSize().height;
            //Return the preferred width as maximum so the text field
            //never grows wider
            return dim;
        }
    }
}
