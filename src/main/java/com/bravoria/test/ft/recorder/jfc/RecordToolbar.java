/*
 * A frame that hosts the recording Toolbar and pairs it with a Monitor window, with exactly one of
 * the two shown at a time. Most recording calls are passed straight to the Toolbar. The frame also
 * registers itself as a record listener, so start, pause and resume events update its title and
 * recordEnd or stop tear it down once. Visibility, location and bounds go into the static
 * ToolbarUIPreferences, which the nested listeners also use. main parses the script and project
 * arguments, sets up the test context and preferences, then builds and starts the frame.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.ToolbarUIPreferences;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IMonitorListener;
import com.bravoria.test.ft.services.Monitor;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.FtLocaleMessage;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Frame that contains the Toolbar and a Monitor which are used as <i>finder</i>'s
 * and <i>command</i> center to the Recorder.
 */
public class RecordToolbar extends JFrame 
implements IRecord, IRecordToolbar, IRecordListener, IMonitorListener, 
WindowListener, MouseListener
{
    // Toolbar Title bar text
  String titleBarTextRecording = Message.fmt("recordtoolbar.titlebar_text.recording");
  String titleBarTextPaused = Message.fmt("recordtoolbar.titlebar_text.paused");
  /**
   * Created once in the static block and shared by all instances.
   */
  protected static FtDebug debug = null;

  static
  {
     debug = new FtDebug("toolbar");
  }

	private Toolbar toolbar = null;
  private Monitor monitor = null;

  private Recorder recorder = null;

  /**
   * Static so the nested listener classes can reach it; each constructor reassigns it.
   */
  private static ToolbarUIPreferences uiPreferences = null;
  private String script = null;
  private String project = null;
  /**
   * Makes stop run its teardown only once and makes recordEnd do nothing after stop.
   */
  private boolean stopped = false;  // true if stopped
  /**
   * Re-entrancy flag for toolbarVisible; a nested call returns at once.
   */
  private boolean inToolbarVisible = false;
  /**
   * Set to this so the component listener can read the frame's bounds through its owner.
   */
  private JFrame frame = null;


  /** creates the Toolbar and Monitor and readies it for recording. */
	public RecordToolbar() {
		this(null);
	}

  /** creates the Toolbar and Monitor for scripts of the given language. */
	public RecordToolbar(String language) {
		// Preferences are read before anything else because createFrame, createMonitor and
		// toolbarVisible all use them. The monitor is still null while createFrame runs initUI, so
		// only the frame itself is placed there.
		uiPreferences = ToolbarUIPreferences.getToolbarUIPreferences();
    	recorder = new Recorder(language);
        createFrame(recorder);
	  // The monitor starts visible exactly when the toolbar does not.
	  createMonitor(!uiPreferences.isVisible(), recorder);
    toolbarVisible(uiPreferences.isVisible(), uiPreferences.getLocation());
    frame = this;
    addComponentListener(new MainWindowComponentListener(this));
	}

  /**
   * Starts recording through the Toolbar and locks the frame size first.
   */
  public void start(String script, String datastore, boolean newScript, int insertBeforeLine,
      String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel) throws RationalTestException
  {
    setResizable(false);
    toolbar.start(script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, helperSuperclass, isNotModel);
  } // start
  /** aborts the Toolbar and closes this frame */
  public void abort() throws RationalTestException 
  { 
    toolbar.abort();
    setVisible(false);
    dispose();
  }
  /** is Recorder in the stopped state? */
  public boolean isStopped() 
  { 
    return toolbar.isStopped();
  }
  /** is Recorder in the paused state? */
  public boolean isPaused() 
  {
    return toolbar.isPaused();
  }
  public void addRecordListener(IRecordListener listener) 
  {
    toolbar.addRecordListener(listener);
  }
  public void removeRecordListener(IRecordListener listener) 
  {
    toolbar.removeRecordListener(listener);
  }
  public void insertAction(MethodSpecification mspec) 
  {
    toolbar.insertAction(mspec);
  }
  public void insertAction(MethodSpecification mspec, TestObjectManager objectManager) 
  {
    toolbar.insertAction(mspec, objectManager);
  }
  public void addObjectsToMap(SpyMap objMap) 
  { 
    toolbar.addObjectsToMap(objMap);
  }
  public IScriptDefinition getScriptDefinition() 
  {
    return toolbar.getScriptDefinition();
  }
  public IMappedTestObject getMappedTestObject(String name) 
  {
    return toolbar.getMappedTestObject(name);
  }

  /**
   * This two-argument start only sets the recording title; the five-argument start above begins
   * recording.
   */
  public void start(String script, String project) {
	setTitle(titleBarTextRecording);
  }

  /**
   * Runs once because of the stopped flag. The toolbar is stopped, the monitor too when
   * preferences mark the toolbar visible, and the location is saved before the frame is disposed.
   */
  public void stop() {
    if (stopped)
      return;
    stopped = true;
    stopToolbar();
    if (uiPreferences.isVisible())
      stopMonitor();
    setVisible(false);
    uiPreferences.setLocation(getLocation());
	uiPreferences.save();
    dispose();
  }

  public void pause() {
    if (monitor != null)
      monitor.setPauseState(true);
    setTitle(titleBarTextPaused);
  }

  public void resume() {
    if (monitor != null)
      monitor.setPauseState(false);
    setTitle(titleBarTextRecording);
  }

  /**
   * Before showing, the window found by its current title is made top-most; a failure there is
   * ignored and the frame is shown anyway.
   */
  public void setVisible(boolean b)
  {
    if (b)
      try
      {
        UiUtil.setTopMostStyle(getTitle());
      }
      catch (RationalTestException e)
      {
        // but continue
      }
    super.setVisible(b);
  }

  private void createFrame(Recorder recorder) {
    // Hidden here, so UiUtil.setTopMostStyle is skipped during construction.
    setVisible(false);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	
	try {
	Image img = UiUtil.createImage("ivory_16");
    setIconImage(img);
	} catch(Throwable th) {
      throw th;
	}
	
    toolbar = new Toolbar(false, true, recorder, null);

    getContentPane().add(toolbar, BorderLayout.CENTER);
    initUI();

    addWindowListener(this);
    addMouseListener(this);
	
	// The toolbar sets its own preferred size first, so pack can size the frame around it.
	setPreferredSize();
	pack();
  }

    /** Initialize the UI based on user preferences. */
    private void initUI() {
      Point location = uiPreferences.getLocation();
      if(location != null) {
	setLocation(location);

	if(monitor != null)
	    monitor.setLocation(location);
      }

      if(uiPreferences.isIconified()) {
	dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ICONIFIED));
      }
    }

  private void createMonitor(boolean visible, Recorder recorder) {
    // An existing shared monitor is reused, and a new one is built only when none exists.
    monitor = (Monitor) Monitor.getMonitor();
    if (monitor == null)
      monitor = new Monitor(visible, recorder);
    // A visible monitor moves the frame to the monitor's spot; otherwise the monitor takes the
    // frame's spot, so switching keeps one screen position.
    if (visible) {
      setLocation(monitor.getLocation());
	} else {
    monitor.setLocation(getLocation());
    }
    monitor.addMonitorListener(this);
    monitor.setVisible(visible);
  }

/**
 * Sole entrypoint for the Toolbar/Monitor. To bring up the toolbar/monitor
 * you need to provide two parameters: script and project directory.
 * <pre>
 * java -script <script> -project <project-dir>
 * </pre><br>
 * <pre>
 * The following values are acceptable:
 * <b>-script</b> or <b>-name</b>     fully qualified script name
 *
 * <b>-project</b> or <b>-dir</b>     fully qualified project directory (default is ".")
 *
 * </pre>
 *
 * @param args array of strings for script and project
 */

  public static void main(String args[]) {
	  boolean startAUT = true;
      try {
        String script = null, project =".";
	    String arg = null;
        int timeout = 0, nError = 0;
	    for (int i = 0; i < args.length; i++) {
          // Flags are matched case-insensitively, and args[++i] consumes the next argument as the
          // value. Example: "-Script s -dir d" gives script "s" and project "d". A flag given last
          // with no value throws, and the catch below exits with status 1.
          arg = args[i].toLowerCase();
          if(arg.equals("-script") || arg.equals("-name"))
			script = args[++i];
          else if(arg.equals("-project") || arg.equals ("-dir"))
            project = args[++i];
      }
	  if (project != null)
	     project = project.trim();
	  else
	  {
	     System.err.println("*** Must specify a project directory!!!");
	     nError++;
      }
      if (script != null)
	     script = script.trim();
	  else
	  {
	     System.err.println("*** Must specify a script name!!!");
	     nError++;
	  }

	  // Returns without calling System.exit, after printing every missing-argument message.
	  if (nError > 0)
	     return;  // Already issued original report above; allow message to be seen

      // Message reads its texts through this service, registered as the command-line program does.
      FtLocaleMessage.register();
      // The context and preferences are set up before construction because the constructor reads
      // ToolbarUIPreferences.
      TestContextClient.create(project);
      UsersPreferences.load();

      UiUtil.setDefaultLookAndFeel();

      RecordToolbar toolbar = new RecordToolbar();
		
    	// MainWindow ends the whole JVM when this frame is closing.
    	toolbar.addWindowListener( new MainWindow() );  //listen for the last window closing
      toolbar.start(script, project, startAUT, timeout, (String)null, null, null, true);
      } catch (Throwable e) {
   		System.err.println(e);
		e.printStackTrace();
        System.exit(1);
	}
  }

/**
 * Keeps the saved rectangle in preferences in step with every move or resize of the frame.
 */
static class MainWindowComponentListener extends ComponentAdapter
{
    private final RecordToolbar owner;

    MainWindowComponentListener(RecordToolbar toolbar)
    {
        owner = toolbar;
    }

    public void componentMoved(ComponentEvent e)
    {
        uiPreferences.setRectangle(owner.frame.getBounds());
    }

    public void componentResized(ComponentEvent e)
    {
        uiPreferences.setRectangle(owner.frame.getBounds());
    }
}

/**
 * Saves preferences and exits with status 0 when the window is closing.
 */
static class MainWindow extends WindowAdapter
{
	public void windowClosing(WindowEvent e)
	{
		uiPreferences.save();
		System.exit(0); //close the main app
	}
}
  public void windowActivated(WindowEvent event) {
	}

  public void windowDeactivated(WindowEvent event) {
	}

  public void windowIconified(WindowEvent event) {
	}

  public void windowDeiconified(WindowEvent event) {
	}

  public void windowOpened(WindowEvent event) {
	}

  /**
   * With DISPOSE_ON_CLOSE the frame is disposed after closing, and stop then finishes the
   * teardown; the stopped flag keeps the second dispose inside stop from repeating it.
   */
  public void windowClosed(WindowEvent event) {
    stop();
	}
  /**
   * Preferences are saved here before the frame is disposed.
   */
  public void windowClosing(WindowEvent event) {
    uiPreferences.save();
  }

  public void mouseEntered(MouseEvent event) {
	}
  public void mouseExited(MouseEvent event) {
	}
  public void mousePressed(MouseEvent event) {
	}
  public void mouseReleased(MouseEvent event) {
	}
  public void mouseClicked(MouseEvent event) {
	  if(isPointInMinimizeIcon(event.getPoint()))
		{
			event.consume();
		}
	}

  // check for mouse clicks on the minimize icon.
	private boolean isPointInMinimizeIcon(Point point)
	{
		return false;
	}

  private void stopToolbar() {
    // Skips the call when the toolbar already reports itself stopped.
    if (!toolbar.isStopped()) {
      toolbar.stop();
	}
  }

  private void stopMonitor() {
    monitor.stop();
  }

  private void setPreferredSize() {
    toolbar.setPreferredSize();
  }

  /**
   * Hides and disposes the frame when recording ends; it does nothing if stop has already run, and
   * unlike stop it does not save the location.
   */
  public void recordEnd() {
    if (stopped)
      return;
    setVisible(false);
    stopToolbar();
    dispose();
  }

  /**
   * Ignored until the toolbar exists.
   */
  public void setPauseState(boolean state) {
	  if(toolbar != null)
	  	toolbar.setPauseState(state);
  }

  /**
   * Shows either the toolbar or the monitor and records the choice in preferences. Showing
   * registers this frame as a record listener, so the title follows pause and resume. Hiding
   * passes the frame's last location to the monitor and to preferences, then unregisters the
   * listener.
   */
  public void toolbarVisible(boolean visible, Point loc) {
    if (inToolbarVisible)
      return;
    inToolbarVisible = true;
	uiPreferences.setVisible(visible);

	if(monitor != null)
      monitor.setMonitorVisible(!visible);

    if (visible) {
      if (loc != null)
	setLocation(loc);
	  // The title matches the toolbar's current pause state at the moment it is shown.
	  setTitle(isPaused() ? titleBarTextPaused : titleBarTextRecording);
      toolbar.addRecordListener(this);
    } else {
	  Point lastLocation = getLocation();
      // The monitor will be required even if the toolbar is invisible
      if(monitor != null)
        monitor.setLocation(lastLocation);

	  uiPreferences.setLocation(lastLocation);
      toolbar.removeRecordListener(this);
    }

    setVisible(visible);

	// The flag is cleared only on normal return; an exception above would leave it set and make
	// every later call return immediately.
	inToolbarVisible = false;
  }
}
