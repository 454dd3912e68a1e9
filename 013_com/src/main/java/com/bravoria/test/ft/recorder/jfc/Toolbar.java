/*
 * A Swing toolbar drives a recording session through the Recorder it holds. Buttons are built by
 * name, and all of them share one action listener that picks the handler from the button's name:
 * stop, pause or resume, or one of several modal wizards. Session state lives in the paused and
 * quit flags, and every state change is passed to the Recorder and broadcast to registered
 * IRecordListener objects. Handlers that open a wizard pause first and resume only if recording
 * was running before. Pressing the object selector and dragging out of the toolbar's frame starts
 * a polling thread that opens the object selection wizard once the cursor leaves.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * This class implements the <code>IRecordToolbar</code> interface for JFC applications.
 */
public class Toolbar extends JToolBar implements IRecordToolbar {
	/** Pause record state for tooltip */
	private String pauseRecord = Message.fmt("recordtoolbar.pause_tooltip_recording");
	/** Resume record state for tooltip */
	private String resumeRecord = Message.fmt("recordtoolbar.pause_tooltip_paused");
	
	public static final int INSERT_BEFORE = 0;
	public static final int INSERT_AFTER = 1;
	
	/**  Toolbar buttons  */
	public static String STOP = "stop_recording";
	/**
	 * These names, with STOP, are used three ways: as each button's component name, as the icon
	 * key for UiUtil.createImageIcon, and as the key SymAction dispatches on. RESUME is only an
	 * icon key and never names a button.
	 */
	public static String PAUSE = "pause_recording";
	public static String RESUME = "resume_recording";
	public static String START_APP = "start_application";
	public static String HELP = "help";
	public static String OBJECT_SELECTOR = "object_selector";
	public static String SCRIPT_SUPPORT = "script_support";
	public static String DISPLAY_MONITOR = "display_monitor";

	/**  Record events  */
	private static final int START_EVENT = 0;
	/**
	 * sendEvent maps each of these codes to one IRecordListener callback and ignores any other
	 * value.
	 */
	private static final int STOP_EVENT	= 1;
	private static final int PAUSE_EVENT = 2;
	private static final int RESUME_EVENT = 3;

	/**  Development debug  */
	protected static FtDebug debug = new FtDebug("toolbar");

	/**  Recorder paused indicator  */
	protected boolean paused = false;
	/**  Recorder quiting indicator  */
	protected boolean quit = false;
	/**  Record event listeners */
	private Vector listeners = null;
	/**  Show tooltips preference  */
	protected boolean displayTooltips = false;
	/**
	 * Loaded in initUI and read here only by toString.
	 */
	protected ToolbarUIPreferences uiPreferences = null;
	/**
	 * start sets script and project before sending START_EVENT, because listeners receive both
	 * values.
	 */
	private String script = null;
	private String project = null;
	/**
	 * Non-null only while selectorButton_clicked has the wizard open. SymMouseListener checks it
	 * so that a drag does not open a second wizard.
	 */
	private SelectObjectWizard selectObjectWizard = null;
	/** Pause resource */
	private ImageIcon pauseIcon = null;
	/** Resume resource */
	private ImageIcon resumeIcon = null;
	/**
	 * Stays null unless the constructor asked for the button. initToolbar appends it after the
	 * standard buttons.
	 */
	private AbstractButton displayMonitorButton = null;
	/**
	 * Every button gets standardButtonDim as its preferred size. setPreferredSize adds
	 * dropSiteDim's width to the toolbar's own preferred width when sizing the parent panel.
	 */
	private Dimension standardButtonDim = new Dimension(24, 24);
	private Dimension dropSiteDim = new Dimension(6, 24);
	/**
	 * A single instance is shared by every button and tells them apart only by component name.
	 */
	private SymAction actionListener = new SymAction();

	/**
	 * The constructor assigns it, so it is never null afterwards.
	 */
	protected Recorder recorder = null;

	/**
	 * Create an instance accepting buttons or none.
	 *
	 * @param displayTooltips
	 * @param displayMonitorButton boolean
	 */
	public Toolbar(boolean displayTooltips, boolean displayMonitorButton, Recorder include) {
		// This must be set before any createButton call, because createButton reads it to decide
		// on tooltips.
		this.displayTooltips = displayTooltips;
		setFloatable(false);
		setOrientation(HORIZONTAL);
		if (displayMonitorButton) {
			// The monitor button is created before initUI so that initToolbar can append it at the
			// end.
			this.displayMonitorButton = createButton(DISPLAY_MONITOR);
		}
		initUI();
		// This has an effect only once the toolbar sits inside a JPanel; with no such parent it
		// returns without changing anything.
		setPreferredSize();

		// With no Recorder supplied, the toolbar uses a newly constructed default one.
		if (include == null) {
			recorder = new Recorder();
		}
		else {
			recorder = include;
		}
	}
	/**
	 * Invoked from record start.
	 *
	 * @param id
	 * @param project
	 * @param overwrite
	 * @param type
	 * @param description
	 * @exception com.bravoria.test.ft.RationalTestException
	 */
	public void start(String id, String project, boolean overwrite, int type, String description) {
		try {
			// Listeners are told before the recorder starts. Any exception from either is rethrown
			// as a RationalTestException carrying the formatted message.
			script = id;
			this.project = project;
			sendEvent(START_EVENT);
			recorder.start(id, project, overwrite, type, description);
		}
		catch (Exception e) {
			String msg = Message.fmt("recordtoolbar.record_start_failed", e);
			throw new RationalTestException(msg);
		}
	}
	/**
	 * Stop the recording session without creating a script
	 *
	 * @exception com.bravoria.test.ft.RationalTestException
	 */
	public void abort() {
		try {
			// The flags are set before recorder.abort runs, so isStopped reports true even if the
			// abort throws. Listeners get STOP only after the recorder returns.
			paused = false;
			quit = true;
			recorder.abort();
			sendEvent(STOP_EVENT);
		}
		catch (Exception e) {
			String msg = Message.fmt("recordtoolbar.record_abort_failed", e);
			throw new RationalTestException(msg);
		}
	}
	/**
	 * Is the record toolbar stopped
	 *
	 * @return boolean
	 */
	public boolean isStopped() {
		return quit;
	}
	/**
	 * Is the record toolbar paused
	 *
	 * @return boolean
	 */
	public boolean isPaused() {
		return paused;
	}
	/**
	 * Add a <code>IRecordListener</code> to listen for record events
	 *
	 * @param listener com.bravoria.test.ft.recorder.IRecordListener
	 */
	public void addRecordListener(IRecordListener listener) {
		if (listeners == null) {
			// The listener list is created lazily, so sendEvent and removeRecordListener must
			// handle a null vector.
			listeners = new Vector(5);
		}
		// Any equal listener is removed first, so each listener appears once; adding it again
		// moves it to the end of the list.
		removeRecordListener(listener);
		listeners.addElement(listener);
	}
	/**
	 * Remove a <code>IRecordListener</code> from the list of listeners.
	 *
	 * @param listener com.bravoria.test.ft.recorder.IRecordListener
	 */
	public void removeRecordListener(IRecordListener listener) {
		if (listeners == null) {
			return;
		}
		int sz = listeners.size();

		// Only the first equal element is removed. The loop breaks right away, so the index shift
		// after removal never matters. The listener must be non-null, because equals is called on
		// it.
		for (int i = 0; i < sz; i++) {
			if (listener.equals(listeners.elementAt(i))) {
				listeners.removeElementAt(i);
				break;
			}
		}
	}
	/**
	  * Insert an action into the recording.
	  * 
	  * @param ins 	Instruction to insert
	  */
	public void insertAction(MethodSpecification ins) {
		recorder.insertAction(ins);
	}
	/**
	  * Insert an action into the recording and add the manager's objects to the map.
	  * 
	  * @param ins 	Instruction to insert
	  */
	public void insertAction(MethodSpecification ins, TestObjectManager manager) {
		recorder.insertAction(ins);
		// manager must be non-null; its spy map is added after the action is inserted.
		addObjectsToMap(manager.getSpyMap());
	}
	/**
     * Add the objects of a spy map to the recorder.
     *
     * @param spyMap    List of spy map entries to add to the spy map.
     */
    public void addObjectsToMap(SpyMap spyMap) {
		if (recorder != null) {
        	recorder.addObjectsToMap(spyMap);
		}
    }
	/**
	 * Return the script definition associated with the
     * record session
     *
	 * @return com.bravoria.test.ft.script.IScriptDefinition
	 */
	public IScriptDefinition getScriptDefinition() {
		if (recorder != null) {
			return recorder.getScriptDefinition();
		}
		return null;
	}
	/**
	 * Return a <code>IMappedTestObject</code> by a map name
	 *
	 * @param mapname java.lang.String
	 * @return com.bravoria.test.ft.object.map.IMappedTestObject
	 */
	public IMappedTestObject getMappedTestObject(String mapname) {
		if (recorder != null) {
			return recorder.getMappedTestObject(mapname);
		}
		return null;
	}
	/**
	 * Pause the toolbar.
	 */
	public void pause() {
		// pause and resume toggle only when the state differs, so calling either twice acts like
		// calling it once.
		if (!paused) {
			pauseButton_clicked();
		}
	}
	/**
	 * Resume the toolbar.
	 */
	public void resume() {
		if (paused) {
			pauseButton_clicked();
		}
	}
	/**
	 * Clean up before terminating.
	 */
	private void releaseResources() {
	}
	/**
	 * Send event to Record listeners.
	 *
	 * @param evt
	 */
	private void sendEvent(int evt) {
		if (listeners == null) {
			return;
		}
		int sz = listeners.size();
		IRecordListener listener;

		// Listeners are called in registration order on the caller's thread. An exception from one
		// skips the rest and reaches the caller, which wraps it.
		for (int i = 0; i < sz; i++) {
			listener = (IRecordListener)listeners.elementAt(i);
			switch (evt) {
				case START_EVENT: 
					listener.start(script, project);
					break;
				case STOP_EVENT: 
					listener.stop();
					break;
				case PAUSE_EVENT: 
					listener.pause();
					break;
				case RESUME_EVENT: 
					listener.resume();
					break;
				default: 
					break;
			}
		}
	}
	/**
	 * Load preferences and icons and build the toolbar.
	 */
	private void initUI() {
		uiPreferences = ToolbarUIPreferences.getToolbarUIPreferences();
		// Both pause button icons are cached here so that setPauseState can swap them without
		// reloading.
		pauseIcon = UiUtil.createImageIcon(PAUSE);
		resumeIcon = UiUtil.createImageIcon(RESUME);
		initToolbar();
		setPreferredSize();
	}

	/**
	 *
	 * Initialize the toolbar.
	 */
	private void initToolbar() {
		// get the button names
		Vector buttons = getButtons();
		// insert tool buttons listed
		int numberButtons = buttons.size();
		for (int i = 0; i < numberButtons; i++) {
			addButton((String)buttons.elementAt(i));
		}
		// add optional display monitor button
		if (displayMonitorButton != null) {
			addButton(displayMonitorButton);
		}
	} // end of initToolbar()

	/**
	 * buttons is the complete list of toolbar button names.
	 * @return Button names
	 */
	private Vector getButtons() {
		// The order of this list is the left-to-right order of buttons on the toolbar.
		Vector buttons = new Vector();
		buttons.addElement(STOP);
		buttons.addElement(PAUSE);
		buttons.addElement(OBJECT_SELECTOR);
		buttons.addElement(START_APP);
		buttons.addElement(SCRIPT_SUPPORT);
		buttons.addElement(HELP);
		return buttons;
	}
	/**
	 * @param buttonName java.lang.String
	 */
	private AbstractButton addButton(String buttonName) {
		AbstractButton button = createButton(buttonName);
		addButton(button);
		return button;
	}
	/**
	 * @param button javax.swing.JButton
	 */
	private void addButton(AbstractButton button) {
		add(button);
	}
	/**
	 * @param button javax.swing.JButton
	 * @param index int
	 */
	private void addButton(AbstractButton button, int index) {
		add(button, index);
	}

	/**
	 * Create a tool button by name.
	 *
	 * @param buttonName java.lang.String
	 * @return javax.swing.JButton
	 */
	private AbstractButton createButton(String buttonName) {
		JButton button;

		try {
			// Any failure, including icon loading, becomes a RecordException that names the
			// button.
			ImageIcon icon = UiUtil.createImageIcon(buttonName);
			button = new JButton(icon);
			// The name must be set before addTooltip, which chooses the text by getName, and
			// before SymAction, which dispatches on it.
			button.setName(buttonName);
			
			button.setBorderPainted(false);
			if (displayTooltips) {
				addTooltip(button);
			}
			
			button.setPreferredSize(standardButtonDim);
			
			if (buttonName.equals(OBJECT_SELECTOR)) {
				// Only the object selector gets the press-and-drag listener.
				button.addMouseListener(new SymMouseListener(this));
			}
			
			button.addActionListener(actionListener);
		}
		catch (Exception e) {
			String msg = Message.fmt("recordtoolbar.create_image_failure", buttonName, e);
			throw new RecordException(msg);
		}

		return button;
	}
	/**
	 * Add a tooltip to the toolbar button.
	 *
	 * @param button javax.swing.JButton
	 */
	private void addTooltip(AbstractButton button) {
		String buttonName = button.getName();
		// Matching here ignores case, while SymAction matches exactly. The PAUSE button starts
		// with the recording tooltip, and setPauseState swaps it later. A name not listed gets no
		// tooltip.
		if (buttonName.equalsIgnoreCase(STOP)) {
			button.setToolTipText(Message.fmt("recordtoolbar.stop_tooltip"));
		}
		else
			if (buttonName.equalsIgnoreCase(PAUSE)) {
				button.setToolTipText(pauseRecord);
			}
			else
				if (buttonName.equalsIgnoreCase(OBJECT_SELECTOR)) {
					button.setToolTipText(Message.fmt("recordtoolbar.object_action_tooltip"));
				}
				else
					if (buttonName.equalsIgnoreCase(SCRIPT_SUPPORT)) {
						button.setToolTipText(Message.fmt("recordtoolbar.script_support_tooltip"));
					}
					else
						if (buttonName.equalsIgnoreCase(START_APP)) {
							button.setToolTipText(Message.fmt("recordtoolbar.insert_start_app_tooltip"));
						}
						else
							if (buttonName.equalsIgnoreCase(HELP)) {
								button.setToolTipText(Message.fmt("recordtoolbar.help_tooltip"));
							}
							else
								if (buttonName.equalsIgnoreCase(DISPLAY_MONITOR)) {
									button.setToolTipText(Message.fmt("recordtoolbar.displaymonitor_tooltip"));
								}
	}

	/**
	 * Handle stop button clicked.
	 */
	public void stop() {
		try {
			// This follows the same order as abort but ends the session through recorder.stop.
			paused = false;
			quit = true;
			releaseResources();
			recorder.stop();
			sendEvent(STOP_EVENT);
		}
		catch (Exception e) {
			String msg = Message.fmt("recordtoolbar.record_stop_failed", e);
			throw new RationalTestException(msg);
		}
	}
	/**
	 * Handle the pause button clicked.
	 */
	private void pauseButton_clicked() {
		// This toggles the session. On resume, the IDE is notified, then listeners, then the
		// recorder, and the button flips last, so a failure leaves paused true. On pause, the
		// button flips first, so paused is already true when listeners hear of it.
		if (paused) {
			try {
				notifyIDEWeAreRecording();
				// send resume event
				sendEvent(RESUME_EVENT);
				// resume the recorder
				recorder.resume();
				setPauseState(false);
			}
			catch (Exception e) {
				String msg = Message.fmt("recordtoolbar.record_resume_failed", e);
				throw new RationalTestException(msg);
			}
		}
		else {
			try {
				setPauseState(true);
				recorder.pause();
				sendEvent(PAUSE_EVENT);
			}
			catch (Exception e) {
				String msg = Message.fmt("recordtoolbar.record_pause_failed", e);
				throw new RationalTestException(msg);
			}
		}
	}
	/**
	 * Start the object selection wizard when the mouse is dragged out of the
	 * toolbar window from the object selector button.
	 */
	static class SymMouseListener extends MouseAdapter {
		/**
		 * pressed is true from a press on the selector button until release or re-entry. Only then
		 * does leaving the button start monitoring.
		 */
		boolean pressed;
		StartVPWizardThread startVPWizardThread;
		private Toolbar toolbar;

		SymMouseListener(Toolbar toolbar) {
			this.toolbar = toolbar;
			pressed = false;
			startVPWizardThread = null;
		}
		public void mouseEntered(MouseEvent e) {
			// Cancel any running mouse monitor when the mouse comes back to the button.
			stopMonitorMouse();
			pressed = false;
		}
		public void mouseExited(MouseEvent e) {
			// Only monitor the mouse when the button was pressed.
			if (!pressed) {
				return;
			}

			// Don't start monitoring while the object selection wizard is already open.
			if (toolbar.selectObjectWizard != null) {
				return;
			}
			startMonitorMouse();
		}
		public void mousePressed(MouseEvent e) {
			pressed = true;
		}
		public void mouseReleased(MouseEvent e) {
			stopMonitorMouse();
			pressed = false;
		}
		/**
		 * Start a thread that will switch to object wizard when the mouse
		 * has finished leaving the window.
		 */
		private void startMonitorMouse() {
			// At most one monitor thread runs at a time. The field stays set after the thread ends
			// until mouseEntered or mouseReleased clears it.
			if (startVPWizardThread == null) {
				startVPWizardThread = new StartVPWizardThread(this);
				startVPWizardThread.start();
			}
		}
		/**
		 * Stop the monitor mouse thread.
		 */
		private void stopMonitorMouse() {
			if (startVPWizardThread != null) {
				// Interrupting wakes the thread from sleep, and it returns without opening the
				// wizard. The field is cleared so a later exit can start a new thread.
				startVPWizardThread.interrupt();
				startVPWizardThread = null;
			}
		}
		/**
		 * Thread that will start the object selection wizard when the mouse
		 * has finished leaving the toolbar's frame.
		 */
		static class StartVPWizardThread extends Thread {
			private SymMouseListener mouseListener;

			public StartVPWizardThread(SymMouseListener mouseListener) {
				this.mouseListener = mouseListener;
				// A daemon thread does not keep the JVM alive if the toolbar is abandoned
				// mid-drag.
				setDaemon(true);
			}
			public void run() {
				//Check if the mouse is in the current window
				new Mouse();
				Component comp = mouseListener.toolbar.getParentFrame();
				
				// With no enclosing JFrame there is no area to leave, so no wizard opens.
				if (comp == null) {
					return;
				}
				
				Point p = comp.getLocationOnScreen();

				// The frame's screen bounds are captured once, so moving the frame during the drag
				// is not tracked.
				Rectangle bounds = new Rectangle(p, comp.getSize());
				// The cursor is polled every 10 ms until it is outside the frame. Interruption
				// ends the thread silently.
				while (true) {
					if (!bounds.contains(Mouse.getCursorPos())) {
						break;
					}
					try {
						sleep(10L);
					}
					catch (InterruptedException ie) {
						return;
					}
				}
				// Reached only after the cursor leaves. The wizard is opened from this thread, not
				// the event dispatch thread, with startWiz true.
				mouseListener.toolbar.startVPWizard();
			}
		}
	}

	/** Listener for toolbar actions to perform for each button */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object obj = e.getSource();
			if (obj instanceof AbstractButton) {
				String name = ((AbstractButton) obj).getName();
				// Names are compared exactly, so the button name must equal one of the constants.
				if (name.equals(STOP)) {
					stop();
				}
				else if (name.equals(PAUSE)) {
					pauseButton_clicked();
				}	
				else if (name.equals(OBJECT_SELECTOR)) {
					selectorButton_clicked(false);
				}
				else if (name.equals(SCRIPT_SUPPORT)) {
					scriptSupportButton_clicked();
				}
				else if (name.equals(START_APP)) {
					startAppButton_clicked();
				}
				else if (name.equals(HELP)) {
					helpButton_clicked();
				}
				else if (name.equals(DISPLAY_MONITOR)) {
					displayMonitorButton_clicked();
				}
			}
		}
	}
	/**
	 * Handle the select an object clicked.
	 */
	void selectorButton_clicked(boolean startWiz) {
		
		// The prior state is remembered so that recording resumes afterwards only if it was
		// running before.
		boolean wasPaused = paused;
		pause();

		// open the object selection wizard
		TestObjectManager testObjectManager = new TestObjectManager();

		// Assigning the field blocks the drag listener from starting another wizard while this one
		// is open.
		selectObjectWizard = new SelectObjectWizard(this, testObjectManager);
		WizardDialog dlg = new WizardDialog(getParentFrame(), selectObjectWizard);
		dlg.setResizable(true);
		dlg.setModal(true);
		UiUtil.setLocation(dlg);
		
		// On the drag path (startWiz true), the wizard begins in object selection itself.
		// Otherwise the modal dialog's setVisible blocks until it closes.
		if (startWiz) {
			selectObjectWizard.startInObjectSelection();
		} else {
			dlg.setVisible(true);
		}
		
		// The wizard is done; unregister the test object manager used by it.
		testObjectManager.unregister();
		selectObjectWizard = null;
		
		if (!wasPaused) {
			resume();
		}
	}
	/**
	 * Handle the script support button clicked.
	 */
	void scriptSupportButton_clicked() {
		boolean wasPaused = paused;
		pause();

		ScriptSupportWizard wiz = new ScriptSupportWizard(this);
		WizardDialog dlg = new WizardDialog(getParentFrame(), wiz);
		dlg.setResizable(false);
		dlg.setModal(true);
		UiUtil.setLocation(dlg);
		dlg.setVisible(true);

		if (!wasPaused) {
			resume();
		}
	}
	void startAppButton_clicked() {
		// This uses the same pause, modal wizard, conditional resume pattern as
		// scriptSupportButton_clicked.
		boolean wasPaused = paused;
		pause();

		StartAppWizard wiz = new StartAppWizard(this);
		WizardDialog dlg = new WizardDialog(getParentFrame(), wiz);
		dlg.setResizable(false);
		dlg.setModal(true);
		UiUtil.setLocation(dlg);
		dlg.setVisible(true);

		if (!wasPaused) {
			resume();
		}
	}
	/**
	 * Must notify the IDE that we entered record mode.
	 */
	void notifyIDEWeAreRecording() {
		try {
			// With no IDE client, nothing is done. Any Throwable, including an Error, becomes a
			// RationalTestException.
			IRational_ide ide = rational_ft_impl.getIDEClient();
			if (ide != null) {
				ide.setRecordMode();
			}
		}
		catch (Throwable e) {
			throw new RationalTestException(Message.fmt("recordtoolbar.ide_record_mode_failure", e));
		}
	}
	/**
	 * Handle the display monitor button clicked.
	 */
	void displayMonitorButton_clicked() {
		// Only a RecordToolbar frame is asked to hide the toolbar; any other frame is left as is.
		JFrame frame = getParentFrame();
		if (frame instanceof RecordToolbar) {
			((RecordToolbar) frame).toolbarVisible(false, null);
		}
	}
	/**
	 * Handle the help button clicked.
	 */
	void helpButton_clicked() {
		boolean wasPaused = paused;
		pause();

		// Recording stays paused after help is shown. Only when showHelp throws is the warning
		// logged and a previously running session resumed.
		try {
			UiUtil.showHelp("IvRecordMonitor.htm");
		}
		catch (Exception e) {
			debug.warning(e.toString());
			if (!wasPaused) {
				resume();
			}
		}
	}

	//Called by the monitor mouse thread to start the object selection wizard.
	private void startVPWizard() {
		// This runs on the monitor thread.
		selectorButton_clicked(true);
	}

	/**
	 * Set pause button to appropriate pause state.
	 */
	public void setPauseState(boolean pause) {
		// The flag is updated even when no PAUSE button exists. While paused, the button shows the
		// resume icon and tooltip, showing what a click will do.
		if (pause) {
			paused = true;
			AbstractButton b = getButton(PAUSE);
			if (b != null) {
				b.setIcon(resumeIcon);
				b.setToolTipText(resumeRecord);
			}
		}
		else {
			paused = false;
			AbstractButton b = getButton(PAUSE);
			if (b != null) {
				b.setIcon(pauseIcon);
				b.setToolTipText(pauseRecord);
			}
		}
	}
	/**
	 * Return the button that has the given name
	 */
	private AbstractButton getButton(String name) {
		// This returns the first component whose name matches, ignoring case, or null if none
		// does. The cast assumes that component is an AbstractButton.
		Component comps[] = getComponents();
		int numComps = comps.length;

		for (int i = 0; i < numComps; i++) {
			String buttonName = comps[i].getName();
			if (buttonName != null && buttonName.equalsIgnoreCase(name)) {
				return (AbstractButton) comps[i];
			}
		}

		return null;
	}
	/**
	 * Return a string with toolbar content information
	 *
	 * @return java.lang.String
	 */
	public String toString() {
		StringBuffer msg = new StringBuffer();

		msg.append("Toolbar contents:\n");
		// uiPreferences is set during construction, so it is non-null here.
		msg.append(uiPreferences.toString());

		return msg.toString();
	}

	/**
	 * Return the parent frame of the toolbar.
	 */
	private JFrame getParentFrame() {
		// This walks up the parents to the first JFrame and returns null when there is none.
		Component comp = getParent();
		while (comp != null && !(comp instanceof JFrame)) {
			comp = comp.getParent();
		}
		return (JFrame) comp;
	}

	/**
	 * Return the parent panel of the toolbar.
	 */
	private JPanel getParentPanel() {
		Component comp = getParent();
		while (comp != null && !(comp instanceof JPanel)) {
			comp = comp.getParent();
		}
		return (JPanel) comp;
	}
	/**
	 * Set the preferred size of the toolbar's parent. 
	 */
	public void setPreferredSize() {
		// The nearest JPanel ancestor is the drop site whose size is adjusted.
		JComponent dropSite = getParentPanel();
		if (dropSite != null) {
			// extend the toolbar's preferred width by the drop site width
			Dimension dim = this.getPreferredSize();
			// For example, a toolbar preferred at 150 by 24 gives the panel 156 by 24; the height
			// is unchanged.
			dim.width += dropSiteDim.width;
			dropSite.setPreferredSize(dim);
			// we need to pack in the parent window whenever we set the width.
			Window parent = getParentFrame();
			if (parent != null) {
				// Packing makes the window adopt the new preferred size at once.
				parent.pack();
			}
		}
	}
}
