/*
 * Runs a Swing toolbar that controls a Recorder during a record session and reports each state
 * change to registered IRecordListeners. Each button's action command goes through SymAction to
 * performAction, which calls a handler that drives the Recorder and fires events through
 * sendEvent. A stop can be deferred: if a running domain needs to prepare, a StopEventMonitor
 * thread polls the static readyToStopRecorder flag and then calls initiateStop. Wizard handlers
 * pause recording, show a modal dialog, and resume afterwards only if recording was active before.
 * Pressing the VP or datapool button and dragging the pointer off the toolbar starts a watcher
 * thread that runs the same command with startFromDrag set to true.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.RecordException;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.jfc.ToolbarButton;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class Toolbar extends JToolBar implements IRecordToolbar {
  /**
   * Tooltip for the pause button while recording is active; setPauseState swaps it with
   * resumeRecord when the button switches to resume.
   */
  private String pauseRecord =
      Message.fmt("recordtoolbar.pause_recording.tooltip");
  private String resumeRecord =
      Message.fmt("recordtoolbar.resume_recording.tooltip");

  public static final int INSERT_BEFORE = 0;
  public static final int INSERT_AFTER = 1;

  /**
   * These strings are the button names, the action commands and the icon names all at once.
   * getButton and getTooltip match them ignoring case, while performAction matches them exactly.
   */
  public static String STOP = "stop_recording";
  public static String PAUSE = "pause_recording";
  public static String RESUME = "resume_recording";
  public static String START_APP = "start_application_16";
  public static String HELP = "help_16";
  public static String ADD_VP_OR_ACTION = "add_vp_or_action";
  public static String SCRIPT_SUPPORT = "script_support";
  public static String DATAPOOL_DRIVER = "datapool_driver_on_record_toolbar_16";
  public static String DISPLAY_MONITOR = "display_monitor";
  /**
   * setPauseState updates these menu items only when they are non-null.
   */
  private JMenuItem pauseMenuItem = null;
  private JMenuItem resumeMenuItem = null;

  /**
   * Codes passed to sendEvent, which turns each one into a call to start, stop, pause or resume on
   * every listener.
   */
  private static final int START_EVENT = 0,
      STOP_EVENT = 1,
      PAUSE_EVENT = 2,
      RESUME_EVENT = 3;

  protected static FtDebug debug = new FtDebug("toolbar");
  /**
   * setPauseState sets paused and isPaused reports it. stop and abort set quit, which isStopped
   * reports.
   */
  protected boolean paused = false;
  protected boolean quit = false;
  /**
   * Passed to the datapool wizard and set to false once the first wizard has been created, so only
   * the first one receives true.
   */
  protected boolean firstTimeDataDriving = true;

  /**
   * Created on the first addRecordListener call; while it is null, sendEvent notifies no one.
   */
  private Vector listeners = null;

  protected boolean displayTooltips = false;

  protected ToolbarUIPreferences uiPreferences = null;

  /**
   * Name of the script
   */
  private String script = null;

  /**
   * Name of the project
   */
  private String project = null;

  /**
   * Non-null only while selectorButton_clicked is running its wizard. SymMouseListener.mouseExited
   * checks it so that no second drag launch starts during that time.
   */
  private SelectObjectWizard selectObjectWizard = null;

  // Button icons
  private ImageIcon pauseIcon = null;
  private ImageIcon resumeIcon = null;
  protected AbstractButton displayMonitorButton = null;

  /**
   * Each button gets this size as its preferred, minimum and maximum size. setPreferredSize adds
   * the drop site width to the panel.
   */
  private Dimension standardButtonDim = new Dimension(24, 24);
  private Dimension dropSiteDim = new Dimension(6, 24);

  /**
   * A single action listener and a single focus listener are shared by every button that
   * createButton builds.
   */
  private SymAction actionListener = new SymAction();
  private SymFocusListener focusListener = new SymFocusListener();
  protected Recorder recorder = null;

  /**
   * Set in addButtons. selectorButton_clicked and datapoolDriverButton_clicked call clearState on
   * them without a null check, so addButtons must run before those buttons can fire.
   */
  private SymMouseListener vpMouseListener = null;
  protected SymMouseListener dpMouseListener = null;

  /**
   * Static, so one pending stop and one monitor thread apply to every Toolbar instance. The
   * monitor polls readyToStopRecorder and sets it back to false when it acts on it.
   */
  private static StopEventMonitor stopEventMonitor = null;
  public static boolean readyToStopRecorder = false;

    /**
     * Set while a stop request is waiting for the domains to be ready.
     */
   public static boolean recorderStopPending = false;


  /**
   * Creates the record toolbar.
   */
  public Toolbar(boolean displayTooltips, boolean canDisplayMonitor,
      Recorder recorder, String language) {
    this.displayTooltips = displayTooltips;
    setFloatable(false);
    setOrientation(JToolBar.HORIZONTAL);

    // Built before initUI so that initToolbar can add it after the standard buttons.
    if (canDisplayMonitor)
      displayMonitorButton = createButton(DISPLAY_MONITOR);

    initUI();
    setPreferredSize();
    // Assigned last. Nothing reached from initUI may use recorder, because it is still null at
    // that point.
    this.recorder = (recorder == null) ? new Recorder(language) : recorder;
  }
  /**
   * Begin recording actions
   */
  public void start(String script, String datastore, boolean newScript,
      int insertBeforeLine, String sharedMapName, String sharedDatapoolName,
      String helperSuperclass, boolean isNotModel) {
    try {
      // The script and project are stored before sendEvent, because START listeners receive them.
      // Listeners are told about the start before recorder.start runs, so they have already seen
      // it even if that call fails.
      this.script = script;
      this.project = datastore;
      sendEvent(START_EVENT);
      recorder.start(script, datastore, newScript, insertBeforeLine,
          sharedMapName, sharedDatapoolName, helperSuperclass, isNotModel);
    } catch (RationalTestException rte) {
      if (FtDebug.DEBUG)
        debug.stackTrace("Record: start: RTE: ", rte, 0);
      // A RationalTestException is rethrown unchanged, while any other exception is wrapped in one
      // with a formatted message.
      throw rte;
    } catch (Exception e) {
      if (FtDebug.DEBUG)
        debug.stackTrace("Record: start: ", e, 0);
      String msg = Message.fmt("recordtoolbar.record_start_failed", e);
      throw new RationalTestException(msg);
    }
  }

  /**
   * Abort recording actions.
   */
  public void abort() {
    try {
      // The flags are cleared before recorder.abort. If abort throws, quit stays true but no
      // STOP_EVENT is sent.
      paused = false;
      quit = true;

      recorder.abort();
      sendEvent(STOP_EVENT);
    } catch (Exception e) {
      if (FtDebug.DEBUG)
        debug.stackTrace("Record: abort: ", e, 0);
      String msg = Message.fmt("recordtoolbar.record_abort_failed", e);
      throw new RationalTestException(msg);
    }
  }

  public boolean isStopped() {
    return quit;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * Add a record listener
   */
  public void addRecordListener(IRecordListener listener) {
    if (listeners == null)
      listeners = new Vector(5);
    // Removing before adding means that registering the same listener twice still leaves only one
    // entry.
    removeRecordListener(listener);
    listeners.addElement(listener);
  }

  public void removeRecordListener(IRecordListener listener) {
    if (listeners == null) return;

    int length = listeners.size();
    // Only the first entry that equals the listener is removed. Because addRecordListener prevents
    // duplicates, there is at most one.
    for (int index = 0; index < length; index++)
      if (listener.equals(listeners.elementAt(index))) {
        listeners.removeElementAt(index);
        break;
      }
  }

  public void insertAction(MethodSpecification action) {
    recorder.insertAction(action);
  }

  public void insertAction(MethodSpecification action,
      TestObjectManager testObjectManager) {
    // Unlike the single-argument form, this also copies the manager's spy map into the recorder's
    // object map.
    recorder.insertAction(action);

    addObjectsToMap(testObjectManager.getSpyMap());
  }

  public void addObjectsToMap(SpyMap mapOfObjects) {
     if ( FtDebug.DEBUG )
        debug.debug("toolbar::addObjectsToMap");
    if (recorder != null)
        recorder.addObjectsToMap(mapOfObjects);
  }

  public IScriptDefinition getScriptDefinition() {
    if (recorder != null)
        return recorder.getScriptDefinition();
    return null;
  }

  public IMappedTestObject getMappedTestObject(String mapId) {
     if ( FtDebug.DEBUG )
         debug.debug("toolbar::getMappedTestObject");
     if (recorder != null)
         return recorder.getMappedTestObject(mapId);
    return null;
  }

  public IDatapool getDatapool(boolean createPrivateIfNecessary) {
     if ( FtDebug.DEBUG )
         debug.debug("toolbar::getDatapool");
    if (recorder != null)
        return recorder.getDatapool(createPrivateIfNecessary);
    return null;
  }

  public String getMonitorImage(com.bravoria.test.ft.sys.MethodSpecification methodSpecification)
  {
      if ( FtDebug.DEBUG )
          debug.debug("toolbar::getMonitorImage");
      if (recorder != null)
          return recorder.getMonitorImage(methodSpecification);
      return null;
  }

  /**
   * Pause recording
   */
  public void pause() {
    // pause and resume both go through the toggle pauseButton_clicked, and only when the state
    // actually changes, so a second call in a row does nothing.
    if (paused == false)
      pauseButton_clicked();
  }

  /**
   * Resume recording
   */
  public void resume() {
    if (paused == true)
      pauseButton_clicked();
  }

  private void releaseResources() {
  }
  // Event Methods
  private void sendEvent(int event) {
    if (listeners == null)
      return;
    int length = listeners.size();
    IRecordListener listener;
    // Listeners are notified in the order they were registered. An event code not listed here is
    // ignored.
    for (int index = 0; index < length; index++) {
      listener = (IRecordListener) listeners.elementAt(index);

      switch (event) {
      case START_EVENT:
        listener.start(script, project);
        break;
      case PAUSE_EVENT:
        listener.pause();
        break;
      case RESUME_EVENT:
        listener.resume();
        break;
      case STOP_EVENT:
        if (FtDebug.DEBUG)
          debug.verbose("send stop event");
        listener.stop();
        break;
      default:
      }
    }
  }
  /**
   * Standard component initialization
   */
  private void initUI() {

    // The preferences must be loaded before toString can use uiPreferences.
    uiPreferences = ToolbarUIPreferences.getToolbarUIPreferences();

    // Create icon images
    pauseIcon = UiUtil.createImageIcon(PAUSE);
    resumeIcon = UiUtil.createImageIcon(RESUME);
    initToolbar();
    KeyStroke helpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    // Binding F1 in the WHEN_IN_FOCUSED_WINDOW map makes it work whenever the toolbar's window has
    // focus, not only when a button has focus.
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
        put(helpKeyStroke, "Help");
    getActionMap().put("Help", new AbstractAction("Help") {
      public void actionPerformed(ActionEvent evt) {
        if (UiUtil.isHelpAvailable())
          showHelp();
      }
    });
    // Inside the constructor the toolbar has no parent yet, so getParentPanel returns null and
    // this call has no effect. It only takes effect once the toolbar is inside a JPanel.
    setPreferredSize();
  }
  /**
   * Subclasses can override addButtons to change the button set. The monitor button, when it
   * exists, always comes last.
   */
  protected void initToolbar() {
      addButtons();
      if (displayMonitorButton != null) addButton(displayMonitorButton);
  }
  protected void addButtons() {
      // The order of these calls is the left-to-right order of the horizontal toolbar.
      addButton(STOP);
      addButton(PAUSE);
      addButton(START_APP);
      AbstractButton vpAndAction = addButton(ADD_VP_OR_ACTION);
      AbstractButton dataDriver = addButton(DATAPOOL_DRIVER);
      addButton(SCRIPT_SUPPORT);
      addButton(HELP);

      // mouse listeners for the vp/action and datapool wizards.
      vpMouseListener = new SymMouseListener(this, ADD_VP_OR_ACTION);
      vpAndAction.addMouseListener(vpMouseListener);

      dpMouseListener = new SymMouseListener(this, DATAPOOL_DRIVER);
      dataDriver.addMouseListener(dpMouseListener);

  }
  protected AbstractButton addButton(String name) {
      AbstractButton button = createButton(name);
      addButton(button);
      return button;
  }
  protected void addButton(AbstractButton button) {
      add(button);
  }

    /**
     * Create button for toolbar.
     */
  protected AbstractButton createButton(String name) {

    // The name and the action command are the same string, which is what lets getButton and
    // performAction find the button. Any failure while building the button becomes a
    // RecordException naming the button.
    ToolbarButton button = null;
    try {
      // Create the button
      ImageIcon icon = UiUtil.createImageIcon(name);
      button = new ToolbarButton(icon);
      button.setName(name);
      button.setActionCommand(name);
      button.setBorderPainted(false);
      button.setToolTipText(getTooltip(name));
      button.setPreferredSize(standardButtonDim);
      button.setMinimumSize(standardButtonDim);
      button.setMaximumSize(standardButtonDim);
      button.addActionListener(actionListener);
      button.addFocusListener(focusListener);

    } catch (Exception e) {
      if (FtDebug.DEBUG)
        debug.stackTrace("Toolbar: createButton: ", e, 0);
      String msg = Message.fmt("recordtoolbar.create_image_failure",
          name, e);
      throw new RecordException(msg);
    }
    return button;
  }

  /**
   * Returns null for an unknown command, and setToolTipText(null) shows no tooltip. For PAUSE it
   * returns the pause text, which is correct for a toolbar that starts out recording.
   */
  protected String getTooltip(String actionCommand) {
     if (actionCommand.equalsIgnoreCase(STOP)) {
         return Message.fmt("recordtoolbar.stop.tooltip");
      }

      else if (actionCommand.equalsIgnoreCase(PAUSE)) {
        return pauseRecord;

      } else if (actionCommand.equalsIgnoreCase(ADD_VP_OR_ACTION)) {
          return Message.fmt("recordtoolbar.add_vp_or_action.tooltip");

      } else if (actionCommand.equalsIgnoreCase(SCRIPT_SUPPORT)) {
            return Message.fmt("recordtoolbar.script_support.tooltip");

      } else if (actionCommand.equalsIgnoreCase(START_APP)) {
            return Message.fmt("recordtoolbar.insert_start_app.tooltip");

      } else if (actionCommand.equalsIgnoreCase(DATAPOOL_DRIVER)) {
            return Message.fmt("recordtoolbar.datapool_driver.tooltip");

      } else if (actionCommand.equalsIgnoreCase(HELP)) {
             return Message.fmt("recordtoolbar.help.tooltip");

      } else if (actionCommand.equalsIgnoreCase(DISPLAY_MONITOR)) {
          return Message.fmt("recordtoolbar.displaymonitor.tooltip");
      }
			return null;
      }

  // This thread waits until readyToStopRecorder is set and then tells the
  // toolbar to stop the recorder (initiateStop).

    private static class StopEventMonitor extends Thread
    {
	/**
	 * Cleared by terminate, or by the loop once it has consumed the ready flag.
	 */
	private boolean running;
	final Toolbar toolbar;

	StopEventMonitor(Toolbar tbar) {
	    toolbar = tbar;
	    running = true;
            this.setName("Toolbar.StopEventMonitor");

            // The pending flag is set when the monitor is constructed, before it starts, so
            // stopButton_clicked ignores further stop clicks from that moment on.
            Toolbar.recorderStopPending = true;
        }

	/**
	 * The interrupt cuts the 333 ms sleep short. The InterruptedException lands in the generic
	 * catch, and the loop then ends because running is false.
	 */
	public void terminate() {
	    running = false;
	    this.interrupt();
	}

	public void run() {
            GlobalFtDebugLogging.logThreadStart(this);
	  while (running) {
	    try {
	      if( readyToStopRecorder == false ) {
		// Polls the static flag roughly three times per second.
		this.sleep(333);
	      } else { // consume the flag
		// running is cleared before initiateStop. Stop calls terminate on this same thread, which
		// only clears running again and sets its own interrupt flag. If initiateStop throws, the
		// error is logged and the loop still ends.
		running = false;
		readyToStopRecorder = false;
		toolbar.initiateStop();
	      	if(FtDebug.DEBUG)debug.debug("Toolbar:StopEventMonitor() Initiating recorder stop");
	      }

	    } catch(Exception e) {
	      debug.error("Exception trying to stop pending stop in StopEventMonitor thread: " + e.toString());
	    }
	  }
            GlobalFtDebugLogging.logThreadEnd(this);
	}
    } // End class StopEventMonitor


  /**
  Listener for triggering actions on buttons in the toolbar.
  */
  class SymAction implements java.awt.event.ActionListener {
      public void actionPerformed(ActionEvent event) {
          // A real click always passes startFromDrag as false. Only watcher threads pass true.
          performAction(event.getActionCommand(), false);
      }
  }

  /**
   * Perform the action associated with the given action command.
   * @param actionCommand The command of the action to be performed
   * @param startFromDrag Whether the action was started by dragging off the button
   */
  protected void performAction(String actionCommand, boolean startFromDrag) {
    try {
        // Every exception from a handler is shown in an error dialog instead of being propagated,
        // so failures from stop, pause or resume reach the user here. An exception without a
        // message shows its toString instead.
        if (FtDebug.DEBUG)
            debug.debug("Perform Action: " + actionCommand);
        if (actionCommand.equals(STOP)) {
            stopButton_clicked();
        } else if (actionCommand.equals(PAUSE)) {
            pauseButton_clicked();
        } else  if (actionCommand.equals(ADD_VP_OR_ACTION)) {
            selectorButton_clicked(startFromDrag);
        } else if (actionCommand.equals(SCRIPT_SUPPORT)) {
            scriptSupportButton_clicked();
        } else if (actionCommand.equals(START_APP)) {
            startAppButton_clicked();
        } else if (actionCommand.equals(DATAPOOL_DRIVER)) {
            datapoolDriverButton_clicked(startFromDrag);
        }else if (actionCommand.equals(HELP)) {
            showHelp();
        }else if (actionCommand.equals(DISPLAY_MONITOR)) {
            displayMonitorButton_clicked();
        }
    } catch (Exception e) {
        String msg = e.getMessage();
        if (msg == null)
            msg = e.toString();
        String[] messageArr = new String[] {msg};
        MessageDialog.show(getParentFrame(), messageArr,
            Message.fmt("toolbar.error_title"),
            MessageDialog.OK, MessageDialog.ERROR_MSG, null);
    }
  }
  // Button Event Methods

  class PopupTriggerListener implements java.awt.event.MouseListener {
    public void mouseClicked(java.awt.event.MouseEvent e){}
    public void mouseEntered(java.awt.event.MouseEvent e){}
    public void mouseExited(java.awt.event.MouseEvent e){}
    public void mousePressed(java.awt.event.MouseEvent e){}
    public void mouseReleased(java.awt.event.MouseEvent e){}
  }

    private boolean prepareDomainsToStop()
    {
	// Invokes PrepareToStop only on the first domain that needs it and returns true straight away,
	// so later domains are not checked. For example, with domains A (no), B (yes) and C (yes),
	// only B is invoked.
	DomainTestObject runningDomains[] = ObjectManager.getDomains();

	for(int i = 0; i < runningDomains.length; i++ ) {
	    String domainName = runningDomains[i].getImplementationName().toString();

	    if(DomainManager.domainNeedsPrepareToStop(domainName)) {
		ObjectManager.findObjectAndInvoke( runningDomains[i],
						 "PrepareToStop",
						 "()",
						 new Object[0] );
		return true;
	    }
	}
	return false;
    }
  /**
   * Event method for when the stop button is pressed.  If a domain needs to
   * prepare to stop, the stop is deferred to a StopEventMonitor thread.
   */
    public void stopButton_clicked() {
      // Only one StopEventMonitor is started; further stop requests are
      // ignored while a stop is pending.

	if(recorderStopPending == true) {
	    // While a stop is pending, every further stop request returns here without action.
	    return;
	}

	if(isPaused() == false) { // domains are only prepared while not paused
	    // If the first domain that needs preparing is found, the stop is handed to a monitor
	    // thread. Otherwise, or while paused, stop runs at once.
	    if( prepareDomainsToStop() ) {
		stopEventMonitor = new StopEventMonitor( this );
		stopEventMonitor.start();
                if (FtDebug.DEBUG)
                  debug.debug("ToolBar : stopbutton_clicked() StopEvetnMonitor Started");
		return;
	    }
	}
	stop();
    } // end stopButton_clicked


  public void initiateStop()
  {
    // Called by the StopEventMonitor thread once the recorder is ready to stop.
    stop();
  }

    public void stop() {
    try {
      // Ends any waiting monitor and clears the pending flag, so a later stop click is handled
      // again.
      if (stopEventMonitor != null) {
	stopEventMonitor.terminate();
      }
      stopEventMonitor = null;
      recorderStopPending = false;

      // The state is marked quit before recorder.stop. If that call throws, listeners get no
      // STOP_EVENT, and the message uses the exception's class name when it has no message.
      paused = false;
      quit = true;
      releaseResources();
      recorder.stop();
      sendEvent(STOP_EVENT);
    } catch (Exception e) {
      if (FtDebug.DEBUG)
        debug.stackTrace("Record: Stop: ", e, 0);
			String reason = e.getMessage();
			if(reason==null) {
				reason = e.getClass().getName();
			}
      String msg = Message.fmt("recordtoolbar.record_stop_failed", reason);
      throw new RationalTestException(msg);
    }
  }
  /**
  Event method for when the pause (or "resume") button is pressed.
  */
  private void pauseButton_clicked() {
    if (paused) {
      try {
                          // Resume order: first the IDE is told it is in record mode, then the
                          // listeners, then the recorder, then the button. If the IDE call throws,
                          // none of the later steps run.
                          notifyIDEWeAreRecording();
        sendEvent(RESUME_EVENT);
        recorder.resume();
        setPauseState(false);
        // hide focus
        Container topWindow = getTopLevelAncestor();
        if (topWindow != null) {
          // The toolbar's native window is found by its title and deactivated, so focus leaves the
          // toolbar once recording resumes.
          String caption = ((JFrame) topWindow).getTitle();
          Window win = UiUtil.getWindowWithCaption(caption);
          if (win == null) {
            debug.error("Could not find window for record toolbar");
          } else {
            win.deactivate();
          }
        } else {
          debug.error("getLevelAncestor returned null");
        }

      } catch (Exception e) {
        if (FtDebug.DEBUG)
          debug.stackTrace("Record: Resume: ", e, 0);
        String msg = Message.fmt("recordtoolbar.record_resume_failed", e);
        throw new RationalTestException(msg);
      }
    } else {
      try {
        // Pause runs in the reverse order of resume: the button first, then the recorder, then the
        // listeners.
        setPauseState(true);
        recorder.pause();
        sendEvent(PAUSE_EVENT);
      } catch (Exception e) {
        if (FtDebug.DEBUG)
          debug.stackTrace("Record: Pause: ", e, 0);
        String msg = Message.fmt("recordtoolbar.record_pause_failed", e);
        throw new RationalTestException(msg);
      }
    }
  }
  void notifyIDEWeAreRecording() {
      try {
          // If there is no IDE client, this does nothing. Any Throwable, including Errors, is
          // rethrown as a RationalTestException.
          IRational_ide ide = rational_ft_impl.getIDEClient();
          if (null != ide)
              ide.setRecordMode();
      }
      catch(Throwable t) {
          throw new RationalTestException(Message.fmt("recordtoolbar.ide_record_mode_failure", t));
      }
  }
  /**
  * Update button and menu item states
  */
  public void setPauseState(boolean displayPaused) {
    // displayPaused set to true shows the resume icon and tooltip, because the next click will
    // resume. The menu items are enabled the opposite way: pause is enabled only while recording,
    // resume only while paused.
    if (displayPaused) {
      paused = true;
      AbstractButton pauseButton = getButton(PAUSE);
      if (pauseButton != null) {
        pauseButton.setIcon(resumeIcon);
        pauseButton.setToolTipText(resumeRecord);
      }
    } else {
      paused = false;
      AbstractButton pauseButton = getButton(PAUSE);
      if (pauseButton != null) {
        pauseButton.setIcon(pauseIcon);
        pauseButton.setToolTipText(pauseRecord);
      }
    }

    // Update the menu items - if there are any.
    if (pauseMenuItem != null)
      pauseMenuItem.setEnabled(!paused);
    if (resumeMenuItem != null)
      resumeMenuItem.setEnabled(paused);
  }

  /** Event method for when the selector button is pressed */
  void selectorButton_clicked(boolean startInObjectSelection) {
    // Remembers whether recording was active. For example, if state is false, the method pauses,
    // runs the wizard, and then resumes; if state is true, it stays paused afterwards.
    boolean state = paused;
    pause();
    // Clears pressed so that leaving the button while the wizard runs does not start a second drag
    // launch.
    vpMouseListener.clearState();
    // get rid of our toolbar for the dialog
    getParentFrame().setVisible(false);
    TestObjectManager testObjectManager = new TestObjectManager();
    selectObjectWizard = new SelectObjectWizard(this, testObjectManager);
    selectObjectWizard.setForVPCreation(true);
    WizardDialog wizardDialog = new WizardDialog(getParentFrame(),
        selectObjectWizard);
    wizardDialog.setResizable(true);
    wizardDialog.setModal(true);
    UiUtil.setLocation(wizardDialog);
    // With DISPOSE_ON_CLOSE the dialog stops being displayable once it closes, which is what ends
    // the wait loop below.
    wizardDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);


    if (startInObjectSelection) {
        selectObjectWizard.startInObjectSelection();
    } else {
        // setVisible on a modal dialog blocks until the dialog closes.
        wizardDialog.setVisible(true);
    }

    // The wizard field is cleared here. In the drag case this happens before the wait for the
    // dialog below.
    testObjectManager.unregister();
    selectObjectWizard = null;
    if (startInObjectSelection) {
        // Checks once per second and ignores interrupts.
        while (wizardDialog.isDisplayable()) {
             try { Thread.sleep(1000); } catch(Exception e) {}
        }
        // Outside Windows, reset the listener's mouse state explicitly
        if (!OperatingSystem.isWindows())
           vpMouseListener.mouseReleased(null);

    }
    getParentFrame().setVisible(true);
    if (!state) resume();
  }

  /**
   * Event method for when the script support button is pressed
   */
  void scriptSupportButton_clicked() {
    // Uses the same pause, modal dialog and conditional resume bracket as the other wizard
    // handlers. The toolbar frame stays visible.
    boolean state = paused;
    pause();
    ScriptSupportWizard wizard = new ScriptSupportWizard(this);
    WizardDialog wizardDialog = new WizardDialog(getParentFrame(), wizard,
        true);
    wizardDialog.setResizable(true);
    wizardDialog.setModal(true);
    UiUtil.setLocation(wizardDialog);
    wizardDialog.setVisible(true);
    if (!state) resume();

  }

  /**
   * Event method for when the start application button is pressed
   */
  void startAppButton_clicked() {
    boolean state = paused;
    pause();
    // The wizard receives true when recording was active before this click.
    StartAppWizard wizard = new StartAppWizard(this, !state);
    WizardDialog wizardDialog = new WizardDialog(getParentFrame(), wizard,
        true);
    wizardDialog.setResizable(true);
    wizardDialog.setModal(true);
    UiUtil.setLocation(wizardDialog);
    wizardDialog.setVisible(true);
    if (!state) resume();

  }

  /**
   * Event method for when the datapool driver button is pressed
   */
  protected void datapoolDriverButton_clicked(boolean startFromDrag) {
    boolean state = paused;
    pause();
    // Clears pressed so that the drag watcher does not fire again while the wizard is open.
    dpMouseListener.clearState();
    try {
        if (FtDebug.DEBUG)
            debug.debug("DPD: load wiz");

        // Maintain state of first time datapool entry
        DatapoolWizard wizard = new DatapoolWizard( this, getParentFrame(),
            firstTimeDataDriving );
        // Cleared as soon as the first wizard object exists, even if showing it later fails.
        firstTimeDataDriving = false;

        if (FtDebug.DEBUG)
            debug.debug("DPD: new dialog");

        WizardDialog wizardDialog = new WizardDialog(getParentFrame(), wizard,
            true);
        wizardDialog.setResizable(true);
        wizardDialog.setModal(true);
        UiUtil.setLocation(wizardDialog);
        if (FtDebug.DEBUG) {
            debug.debug("DPD: setVisible");
        }
        wizard.setParentDialog(wizardDialog);
        if (startFromDrag) {
            wizard.startInObjectSelection(wizardDialog);
        } else {
            wizardDialog.setVisible(true);
        }

        // After a drag launch, waits for the dialog to be disposed, checking once per second.
        if (startFromDrag) {
            while (wizardDialog.isDisplayable()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {}
            }
            // Outside Windows, reset the listener's mouse state explicitly
            if (!OperatingSystem.isWindows())
                dpMouseListener.mouseReleased(null);
        }

    } catch ( Throwable t ) {
        debug.stackTrace("Datapool Driver Wizard Failure",t,0);
    }

    if (FtDebug.DEBUG)
        debug.debug("DPD: resume");
    if (!state) resume();
  }

  void displayMonitorButton_clicked() {
    JFrame frame = getParentFrame();
    // Only acts when the parent frame is a RecordToolbar, and asks it to hide the toolbar.
    if (frame instanceof RecordToolbar) {
      ((RecordToolbar) frame).toolbarVisible(false, null);
    }
  }
  void showHelp() {
    boolean state = paused;
    // Pauses before opening the browser. It resumes only if launching the help throws; after a
    // successful launch, recording stays paused.
    pause();
    try {
      // Show function testers record toolbar monitor help
      UiUtil.showHelpInBrowser("IvRecordMonitor.htm");
    } catch (Exception e) {
      debug.warning(e.toString());
      if (!state) resume();
    }
  }

  /**
   * Mouse listener for a toolbar button that starts the button's wizard
   * when the mouse is dragged off the toolbar while pressed.
   */
   public static class SymMouseListener implements java.awt.event.MouseListener
   {
      /**
       * pressed is true from mousePressed until a click, a re-entry, a completed release or
       * clearState. An exit while pressed starts a watcher thread, unless a VP wizard is already
       * running.
       */
      boolean pressed;
      StartWizardThread startWizardThread;
      String actionCommand;
    final Toolbar toolbar;
      public SymMouseListener(Toolbar owner, String action) {
        this.toolbar = owner;
        pressed = false;
        startWizardThread = null;
        actionCommand = null;
        this.actionCommand = action;
      }

      public void mouseClicked(java.awt.event.MouseEvent e){
          pressed = false;
      }
      public void mouseEntered(java.awt.event.MouseEvent e) {
	stopMonitorMouse();
	pressed = false;
      }
      public void mouseExited(java.awt.event.MouseEvent e){
          if (pressed && toolbar.selectObjectWizard == null)
             startMonitorMouse();
      }
      public void mousePressed(java.awt.event.MouseEvent e){
	  pressed = true;
      }
      public void mouseReleased(java.awt.event.MouseEvent e){
          // ignore the release while the first mouse button is still down
          if ( (Mouse.getMouseState() & 1) != 0 ) return;
	  stopMonitorMouse();
	  pressed = false;
      }

      public void clearState() {
	pressed = false;
      }

      private void startMonitorMouse() {
        // Each listener runs at most one watcher thread at a time.
        if (startWizardThread == null) {
          startWizardThread = new StartWizardThread(this, actionCommand);
          startWizardThread.start();
        }
      }
      private void stopMonitorMouse() {
        if (startWizardThread != null) {
          // The interrupt ends the watcher's sleep, so it exits without running its command.
          startWizardThread.interrupt();
          startWizardThread = null;
        }
      }
      // This thread waits for the pointer to leave the toolbar window and
      // then runs the action command, which launches the VP/action or
      // datapool wizard.
      static class StartWizardThread extends Thread {
        String actionCommand;
        final SymMouseListener listener;
        public StartWizardThread(SymMouseListener l, String command) {
          listener = l;
          actionCommand = null;
          // Made a daemon so that a waiting watcher does not keep the JVM alive.
          this.setDaemon(true);
          this.actionCommand = command;
        }
        public void run() {
            GlobalFtDebugLogging.logThreadStart(this);
          java.awt.Frame recordToolbar = listener.toolbar.getParentFrame();
          // If the toolbar is in no frame, the thread ends at once without polling.
          if (recordToolbar == null) return;
          // The frame bounds are taken once, at the start. For example, a frame at (100,50) with
          // size 300x40 covers x from 100 to 399 and y from 50 to 89, so a cursor at (250,120) is
          // outside and the command runs.
          Rectangle screenRect = new Rectangle(recordToolbar.getLocationOnScreen(),
              recordToolbar.getSize());
          while (true) {
            if (!screenRect.contains(Mouse.getCursorPos())) {
              // The command runs on this watcher thread, not on the Swing event thread, with
              // startFromDrag set to true.
              listener.toolbar.runActionCommand(actionCommand);
              break;
            }
            // Checks the cursor every 10 ms. An interrupt from stopMonitorMouse ends the loop
            // without running anything.
            try { sleep(10); }
              catch (InterruptedException tie) {
                break;
              }
          }
            GlobalFtDebugLogging.logThreadEnd(this);
        }
      }
   }


  private void runActionCommand(String actionCommand) {
    this.performAction(actionCommand, true);
  }
  private AbstractButton getButton(String name) {
    // Searches only the toolbar's direct children, compares names ignoring case, and casts the
    // first match. It returns null when nothing matches.
    Component[] components = getComponents();
    int length = components.length;
    String compName;
    for (int i = 0; i < length; i++) {
      compName = components[i].getName();
      if ((compName != null) && compName.equalsIgnoreCase(name))
        return (AbstractButton) components[i];
    }
    return null;
  }

    public String toString()
    {
	StringBuffer buf = new StringBuffer();

	buf.append("Toolbar contents:\n");
	// uiPreferences is set in initUI, so this only works after construction has finished.
	buf.append(uiPreferences.toString());


	return buf.toString();
    }

  protected JFrame getParentFrame() {
    // Walks up the parents to the nearest JFrame and returns null if there is none. Several
    // handlers call methods on the result without a null check.
    Container container = this.getParent();
    while (container != null) {
      if (container instanceof JFrame)
        return (JFrame) container;
       else
         container = container.getParent();
    }
    // not found
    return null;
  }

  private JPanel getParentPanel()
  {
    // Returns the nearest JPanel ancestor, which can be an inner panel rather than the frame's
    // content pane.
    Container container = this.getParent();

    while( container != null ) {
      if( container instanceof JPanel )
	return (JPanel)container;
      else
	container = container.getParent();
    }

    // not found
    return null;
  }

/**
 * Sizes the enclosing panel to this toolbar's preferred size plus the drop
 * site and repacks the enclosing frame.
 */
  public void  setPreferredSize() {
    JPanel panel = getParentPanel();
    if( panel != null ) {
      Dimension dim = getPreferredSize();
      // For example, a toolbar whose preferred size is 200x24 gives the panel 206x24 before the
      // frame is packed.
      dim.width += dropSiteDim.width;
      panel.setPreferredSize(dim);
      JFrame frame = getParentFrame();
      if( frame != null ) {
          frame.pack();
      }
    }
  }

 /**
 * Focus listener for toolbar buttons
 */
  class SymFocusListener implements java.awt.event.FocusListener {
    public void focusGained(java.awt.event.FocusEvent e) {
      Object jc = e.getSource();
      if (jc instanceof AbstractButton) {
        AbstractButton jb = (AbstractButton) jc;
        if (jb.isEnabled()) {
          // A one-pixel border in the foreground colour marks focus, and the background colour
          // hides it on focus loss. Both borders have the same width, so the button's insets never
          // change. Disabled buttons are left as they are.
          jb.setBorder(new LineBorder(getForeground(), 1));
          jb.setBorderPainted(true);
        }
      }
    }
    public void focusLost(java.awt.event.FocusEvent e) {
      Object jc = e.getSource();
      if (jc instanceof AbstractButton) {
        AbstractButton jb = (AbstractButton) jc;
        if (jb.isEnabled()) {
          jb.setBorder(new LineBorder(getBackground(), 1));
          jb.setBorderPainted(true);
        }
      }
    }
  }
}
