/*
 * Automates an AWT file dialog by finding its native window and driving it through screen clicks
 * and typed keys. getFileDialogWindow locates and caches the native dialog, and the geometry,
 * activation, mouse-recording and playback methods all build on it. Recorded mouse clicks on the
 * close icon, OK button or Cancel button become calls to close, clickAccept or clickCancel; other
 * clicks fall back to ordinary mouse events. setFile must run before clickAccept, because it
 * records whether the typed file exists, and clickAccept uses that to wait after saving over an
 * existing file on Windows.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.object.interfaces.IFileDialog;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.FileDialog;
import com.bravoria.test.ft.sys.graphical.NoMatchingWindowException;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

public class FileDialogProxy extends WindowProxy implements IFileDialog, ITopWindow {

  /**
   * Cached native dialog, filled lazily by getFileDialogWindow and never cleared afterwards, so
   * later calls reuse the first match.
   */
  private FileDialog fileDialogWindow = null;
  /**
   * Property key handled here; getProperty answers it with "Load" or "Save" and passes every other
   * key to the superclass.
   */
  private static final String MODE = ".mode";

  /**
   * get the FileDialog 
   * associated with this object
   */
  private FileDialog getFileDialogWindow() {
    // The search runs only while nothing is cached, so a failed search is retried on the next
    // call.
    if(fileDialogWindow == null) {
      try {
	// get the screen rectangle for the owner frame
	// hopefully the file dialog will not be shown elsewhere
	Rectangle r = ((JavaGuiProxy)getOwner()).getScreenRectangle();
	if(FtDebug.DEBUG) debug.verbose("Owner: "+getOwner()+" screen rect: "+r);
	// With no owner rectangle no search is made and the method returns null, which callers such as
	// getTopLevelWindow and activate turn into their own exceptions.
	if(r != null) {
	  TopLevelWindow parent = new TopLevelWindow(r);

	  if(FtDebug.DEBUG) debug.verbose("FileDialog parent: "+parent.getWindowClassname());

	  // get parent owned windows
	  TopLevelWindow[] wArr = parent.getOwnedWindows();
	  // A null owned-window array is treated as empty, so both this loop and the non-Windows pass
	  // below simply skip it.
	  int length = wArr != null ? wArr.length : 0;
	  if(FtDebug.DEBUG) debug.verbose("FileDialog owned: "+length);
	  // search for file dialogs
	  TopLevelWindow w = null;
	  for(int i = 0; i < length; i++) {
	    w = wArr[i];
	    if(FtDebug.DEBUG) debug.verbose("FileDialog match: "+w.getWindowClassname()+": "+w.getClass().getName());
	    // First pass: showing file dialogs owned by the owner's window; finding a second one in
	    // this pass raises the duplicate-dialog error rather than picking one.
	    if(w.isFileDialog() && w.isShowing()) {
              if(fileDialogWindow != null)
                throw
                  new RationalTestException(Message.fmt("filedialog.duplicate_dialogs",
                                                        getCaption()));
              
	      fileDialogWindow = new FileDialog(w.getHandle());
	      debug.error("matching window rect=" + w.getScreenRectangle());
	    }
	  }
	  // Second pass, only when the first found nothing: windows owned by a default TopLevelWindow,
	  // kept only if they share the owner's process id.
	  if (fileDialogWindow == null) {
	    TopLevelWindow wTop = new TopLevelWindow();
	    TopLevelWindow[] wOwnedArr = wTop.getOwnedWindows();
	    for(int k = 0; k < wOwnedArr.length; k++) {
	      w = wOwnedArr[k];
	      if(w.isFileDialog() && w.isShowing() && (w.getPid() == parent.getPid())) {
                if(fileDialogWindow != null)
                  throw
                    new RationalTestException(Message.fmt("filedialog.duplicate_dialogs",
                                                          getCaption()));
                
		fileDialogWindow = new FileDialog(w.getHandle());
		debug.error("matching window rect=" + w.getScreenRectangle());
	      }
	    }
	  }
	  // Kludge: some X-dialogs are children of some other window
	  // that is a top-level window that is an owned window of the app frame.
	  // This dialog becomes the only child of that non-showing window.
          if(fileDialogWindow == null && !OperatingSystem.isWindows()) {
	    // Third pass, non-Windows only: for each owned window, the first grandchild under each
	    // child is tested, with no duplicate check, so a later match replaces an earlier one.
	    for(int j = 0; j < length; j++) {
	      w = wArr[j];
	      Window[] kids = w.enumChildWindows();
	      if(kids != null && kids.length > 0) {
	        for(int k = 0; k < kids.length; k++) {
	          Window[] gkids = kids[k].enumChildWindows();
                  if(gkids != null && gkids.length > 0 &&
                     gkids[0].isFileDialog()  && gkids[0].isShowing()) {
                    fileDialogWindow = new FileDialog(gkids[0].getHandle());
                  }
	        }
	      }
	    }
	  }
	}
      }
      catch (RationalTestException rte) {throw rte;}
      catch (Throwable e) {
	// Any other failure, including a cast or lookup error, is reported as the dialog not yet being
	// available, while duplicate-dialog errors pass through unchanged.
	if(FtDebug.DEBUG) debug.stackTrace("Error matching FileDialog parent", e, 1);
        throw new SubitemNotFoundException("FileDialog window not yet available");
      }
    }
    
    return fileDialogWindow;
  }

  /** 
   * Returns the TopLevelWindow object for this application.
   * The TopLevelWindow may contain information like window handle that can 
   * be used to interact with the GUI using the platform API.
   */
  protected TopLevelWindow getTopLevelWindow() {
  	// Turns the null from a failed search into NoMatchingWindowException, so callers of this
  	// method never get null.
  	TopLevelWindow result = getFileDialogWindow();
  	if(result == null)
  	  throw new NoMatchingWindowException(Message.fmt("awt.file_dialog.window_not_found"));
  	
  	return result;
  }


  public FileDialogProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getTestObjectClassName() {
    return "FileDialogTestObject";
  }

  public String getRole() {
    return "FileChooser";
  }

  public Object getProperty(String propertyName) {
    if (propertyName.equals(MODE))
      return getModeText();
    else
      return super.getProperty(propertyName);
  }
  
  private String getModeText(){
    int mode = getMode();
    // Any mode other than LOAD is reported as "Save".
    if (mode == java.awt.FileDialog.LOAD)
      return "Load";
    else
      return "Save"; //FileDialog.SAVE
  }

  private int getMode() {
    // try the AWT implementation method
    int mode = 0;
    try {
      // Direct cast for a real AWT FileDialog; a ClassCastException switches to calling getMode by
      // reflection on the object.
      mode = ((java.awt.FileDialog)theTestObject).getMode();
    }
    catch(ClassCastException e) {
      // failing that, use reflection
      mode = FtReflection.invokeIntMethod("getMode", theTestObject);
    }  

    return mode;
  }

  public void processSingleMouseEvent(IMouseActionInfo action) {
    if(FtDebug.DEBUG) debug.debug("FileDialog: processSingleMouseEvent: "+action.getEventState());

    FileDialog fd = getFileDialogWindow();
    // Without a native dialog the action is left untouched and no mouse events are generated.
    if(fd == null) return;

    String method = null;

    MethodSpecification dropPoint = action.getDropPointMethodSpecification();
    // Drag-and-drop actions always use the default mouse handling.
    if (dropPoint != null) {
      super.processSingleMouseEvent(action);
      return;
    }

    // n is the index of the last event, so a single-event action has n == 0.
    int n = action.getEventCount()-1;
    IMouseEventInfo eventN = action.getEventInfo(n);

    int modifiers = eventN.getModifiers();
    // Left button when no modifiers are set or bit 1 is set; for example, modifiers 0 and 1 both
    // count as left button, while 4 does not.
    boolean leftButton = (modifiers == 0 || (modifiers & 1) != 0);

    // remember the original rect of the window
    Rectangle rect = getScreenRectangle();
    // The dialog's position is cached only on the first event of an action.
    if(n == 0) {
      action.setCachedRectX(rect.x);
      action.setCachedRectY(rect.y);
    }

    // see if mouse ptr is over the Close icon
    IMouseEventInfo event0 = action.getEventInfo(0);
    Point point0 = new Point(event0.getX(), event0.getY());
    Point pointN = new Point(eventN.getX(), eventN.getY());
    Rectangle buttonRect = null;

    // The close icon is tested only at the first point, while OK and Cancel need both the first
    // and the last point inside the same button, so a press that is dragged off the button is
    // replayed as raw mouse events.
    if(leftButton && fd.isPointInCloseIcon(point0)) {
      method = "close";
    } else if (leftButton 
               && isPointInRect (point0, buttonRect = fd.getOKRectangle() )
               && isPointInRect (pointN, buttonRect) ) {
      method = "clickAccept";
    } else if (leftButton 
               && isPointInRect (point0, buttonRect = fd.getCancelRectangle() )
               && isPointInRect (pointN, buttonRect) ) {
      method = "clickCancel";
    }
    
    if(method != null) {
      // maps to the appropriate method call
      MethodSpecification ms = getMethodSpec(method, false);
      action.setActionMethodSpecification(ms);
    } 
    else {
      // go to default behavior, generate mouse events
      super.processSingleMouseEvent(action);
    }
  }

  private boolean isPointInRect(Point pt, Rectangle rect) {
    if(rect == null) return false;
  	if(FtDebug.DEBUG) debug.debug("FileDialogProxy: isPoint("+pt.x+","+pt.y+
                                  ") inRect("+rect.x+","+rect.y+","+rect.width+","+rect.height+")");
    // Both edges are inclusive: for a rectangle with x=10 and width=20, points with x from 10 to
    // 30 pass.
    if(pt.x < rect.x || pt.x > (rect.x+rect.width) ) return false;
    if(pt.y < rect.y || pt.y > (rect.y+rect.height)) return false;
    return true;
  }

  private String getDirectory() {
    java.awt.FileDialog awtFd = (java.awt.FileDialog)theTestObject;
    return awtFd.getDirectory();
  }
  private String getFile() {
    java.awt.FileDialog awtFd = (java.awt.FileDialog)theTestObject;
    return awtFd.getFile();
  }

  /**
   * This method finds or constructs the MethodSpecification 
   * that corresponds to the filename fields if applicable.
   */
  private MethodSpecification getMethodSpec( String method, boolean includeSetFile) {
    try {
      MethodSpecification meth = MethodSpecification.proxyMethod(this, method, null);
      // With includeSetFile, the result is a sequence that first calls setFile with
      // atFile(directory, file) taken from the live dialog, then the named method.
      if(includeSetFile) {
	Object[] fileArgs = { getDirectory(), getFile() };
	Object[] args = { MethodSpecification.scriptMethod("atFile", fileArgs) };
	MethodSpecification setFile = MethodSpecification.proxyMethod(this, "setFile", args);
	meth = MethodSpecification.sequence(new MethodSpecification[]{setFile, meth} );
      }
      return meth;
    } 
    catch(Throwable exc) {
      // Any failure while building the specification is logged and yields null.
      debug.error("Exception constructing proxy method spec["+exc+"]");
    }
    return null;
  }
  
  public Rectangle getScreenRectangle() {
    // Returns null instead of throwing when the search returns null, though the search itself can
    // still throw.
    if(getFileDialogWindow() == null) {
      if(FtDebug.DEBUG) debug.debug("*** FileDialog: can't find window");
      return null;
    }
    
    Rectangle r = getFileDialogWindow().getScreenRectangle();
    if(FtDebug.DEBUG) debug.debug("FileDialog: rect: "+r);
    return r;
  }

  public Rectangle getClippedScreenRectangle() {
  	return getScreenRectangle();
  }
  public Rectangle getVisualClippedRectangle() {
    // The first non-null rectangle is cached in the inherited field; a null result is computed
    // again on the next call.
    if (vomClippedRectangle == null) {
      vomClippedRectangle = getClippedScreenRectangle();
    }
    return vomClippedRectangle;
  }
  public void activate(){
  	FileDialog tlw = getFileDialogWindow();
  	// Throws when no dialog was found or its handle is a null window, so setFile, clickAccept and
  	// clickCancel always start with the dialog activated.
  	if(tlw != null && !tlw.isNullWindow()) {
  	  tlw.activate();
  	} else {
  	  throw new WindowActivateFailedException(Message.fmt("awt.filedialog.unable_to_activate_window"));
  	}
  }
  public void contextHelp(){}

  /**
   * Set by setFile and read by clickAccept to decide whether to wait after saving.
   */
  private boolean fileExists = false;

  public void setFile(String file) {
    activate();
   
    Rectangle rect = getFileDialogWindow().getFileRectangle();
    // Selects the current filename text so that typing replaces it: on Windows a two-click drag
    // along the field's vertical middle from one pixel inside the left edge to the right edge,
    // elsewhere a triple click at the centre.
    if (OperatingSystem.isWindows()) {
    	new Screen().nClickDrag(2, LEFT, new Point(rect.x + 1, rect.y + rect.height / 2), new Point(rect.x + rect.width, rect.y + rect.height / 2));
    }
    else {
		/* Select all the text */
		new Screen().nClick(3, LEFT, new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
	}
    File f = new File(file);
    inputKeys(f.getPath());
    // Existence is checked on the local file system for the path just typed.
    fileExists = f.exists();
  }

  public void clickAccept() {
    activate();
    Rectangle rect = getFileDialogWindow().getOKRectangle();
  	new Screen().click(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
  	// The wait applies only when the typed file existed, the dialog is in SAVE mode and the
  	// platform is Windows; only that branch resets fileExists.
  	if(fileExists && getMode() == java.awt.FileDialog.SAVE)
  		if(OperatingSystem.isWindows()) {
  			Window fore = Window.getForeground();
  			// Polls at most 10 times at 500 ms, about 5 seconds, until some window other than this
  			// dialog is in the foreground.
  			for (int i = 0; i < 10 && (fore == null || fore.equals(getFileDialogWindow())); i++, fore = Window.getForeground()) {
  				Transaction.sleep(500L);
  			}
  			fileExists = false;
  		}
  }

  public void clickCancel() {
    activate();

    // Clicks the centre of the Cancel button as found on screen.
    Rectangle rect = getFileDialogWindow().getCancelRectangle();
  	new Screen().click(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
  }
   
}
