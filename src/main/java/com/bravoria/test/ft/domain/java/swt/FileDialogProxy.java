/*
 * Records and replays actions on an SWT file dialog. During recording, processSingleMouseEvent
 * caches a method name from where the mouse falls: "close" for a left-button event on the close
 * icon, or clickAccept or clickCancel for the OK or Cancel rectangle. On a later post-up event
 * with a name already cached, it emits that method, preceded by a setFile call when the dialog
 * reports a non-empty file name. On playback, setFile, clickAccept and clickCancel activate the
 * top window and click the centres of the native controls, which come from a FileDialog wrapper
 * built lazily and cached in fd.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.FileDialog;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
* Allows the agent to process Mouse Events and generate
* interesting method calls for an SWT FileDialog.  Handles
* clicks on the close icon and on the OK & Cancel buttons,
* and setting of the selected file.
*/    
public class FileDialogProxy extends DialogProxy
{
  /**
   * Created on first use by getFileDialogWindow from the dialog window handle and reused
   * afterwards, so it stays bound to that first handle.
   */
  FileDialog fd = null;
 
  public FileDialogProxy(Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }
 
  // synthetic children are not processed
  public Enumeration getImmediateChildren()
  {
    // Null means no children are reported for the dialog's inner controls.
    return null;
  }
  
  public String getRole()
  {
    return("FileChooser");
  }
  
  public String getTestObjectClassName()
  {
    return("FileDialogTestObject");
  }
  
  public void processSingleMouseEvent(IMouseActionInfo action)
  {
    if(FtDebug.DEBUG)
      debug.debug("FileDialog: processSingleMouseEvent: "+action.getEventState());

    IMouseEventInfo event0 = action.getEventInfo(0);
    int modifiers = event0.getModifiers();
    boolean leftButton = (modifiers == MouseModifiers.MOUSE_LEFT);
    Rectangle rect = getScreenRectangle();
    Point point0 = new Point(event0.getX(), event0.getY());
    // Read before the checks below, so a name cached during this call is acted on only by a later
    // event that reaches the post-up branch.
    String method = getCachedMethodName();
    // The close-icon test uses coordinates relative to the dialog's screen rectangle, e.g. an
    // event at (510, 210) on a dialog at (500, 200) gives (10, 10), while the OK and Cancel
    // rectangles are tested with the absolute point.
    Point relativePoint = new Point( point0.x - rect.x, point0.y - rect.y );
    int eventState = action.getEventState();
    if (method == null) 
    {
      if (leftButton
          && getDialogWindow().isShowing() 
          && getDialogWindow().isPointInCloseIcon(relativePoint)) {
        setCachedMethodName("close");
      } 
      else if (getDialogWindow().isShowing())
      {
        if (getFileDialogWindow().getOKRectangle().contains(point0))
          setCachedMethodName("clickAccept");
        else if (getFileDialogWindow().getCancelRectangle().contains(point0))
          setCachedMethodName("clickCancel");
      }
    }

    // Only the post-up event of an action whose method was already cached records a spec; every
    // other event goes to DialogProxy.
    if (method != null && eventState == IMouseActionInfo.POST_UP) {
        action.setActionMethodSpecification(getMethodSpec());
      return;
    }

    super.processSingleMouseEvent(action);
  }

  private MethodSpecification getMethodSpec()
  {
    try {
      
      String fileNameArgs = getFile();
      String method = getCachedMethodName();
      
      // Proxy call to the cached method with no arguments, e.g. clickAccept().
      MethodSpecification meth = MethodSpecification.proxyMethod(this, method,
          (Object[]) null);
      
      // A null or empty file name records only the button or close call.
      boolean fileSelected = fileNameArgs != null && !fileNameArgs.equals("");

      if (fileSelected) {
        if(FtDebug.DEBUG)
          debug.debug("Processing atFile");
        Object[] fileArgs = { getDirectory(), fileNameArgs };
        Object [] args = { MethodSpecification.scriptMethod("atFile", fileArgs) };
        MethodSpecification setFile = MethodSpecification.proxyMethod(this,
            "setFile", args);
        // With a file selected, the result replays as setFile(atFile(directory, name)) followed by
        // the cached method, so the name is typed before the dialog is accepted or closed.
        meth = MethodSpecification.sequence(
            new MethodSpecification[] { setFile, meth });
      }
      return meth;
     
    } catch (Throwable exc) {
        // Any failure, including a failed cast in getFile, is logged and yields null, which
        // processSingleMouseEvent still passes to setActionMethodSpecification.
        debug.error("Exception constructing proxy method spec["+exc+"]");
      return null;
    }
  }

  // get the file name selected in the dialog
  private String getFile()
  {
    // The cast throws if the wrapped object is not an SWT FileDialog; getMethodSpec catches that.
    return ((org.eclipse.swt.widgets.FileDialog)getObject()).getFileName();
  }
  
  // get the directory of the dialog
  private String getDirectory()
  {
    return ((org.eclipse.swt.widgets.FileDialog)getObject()).getFilterPath();
  }
  
  // type the file name into the file field
  public void setFile(String file)
  {
    // A null name does nothing, not even window activation.
    if(file != null)
    {
      super.activateTopWindow();
      Rectangle rect = getFileDialogWindow().getFileRectangle();
      Screen screen = new Screen();
      // Clicks the centre of the file field, e.g. a rectangle at (100, 50) sized 200 by 20 gives
      // (200, 60); clearText then empties the field before the name is typed.
      screen.click( new Point(  (rect.x+rect.width/2), (rect.y+rect.height/2)));
      clearText();
      getDialogWindow().inputChars(file);
    }
  }

  public void clickAccept()
  {
    super.activateTopWindow();
    Rectangle rect = getFileDialogWindow().getOKRectangle();
    Screen screen = new Screen();
    screen.click( new Point(	(rect.x+(rect.width/2)),
                                (rect.y+(rect.height/2))   ));
  }
  
  
  public FileDialog getFileDialogWindow()
  {
    if(fd == null)
      fd = new FileDialog(getDialogWindow().getHandle());
    return(fd);
  }
  public void clickCancel()
  {
    super.activateTopWindow();
    Rectangle rect= getFileDialogWindow().getCancelRectangle();
    Screen screen = new Screen();
    screen.click( new Point(	(rect.x+(rect.width/2)),
                                (rect.y+(rect.height/2))   ));
  }
  
  public ScriptCommandFlags getScriptCommandFlags()
  {
    // No script command flag bits are set.
    return(new ScriptCommandFlags((long)0));
  }
}
