/*
 * Records and plays back an SWT DirectoryDialog as a file chooser. While recording,
 * processSingleMouseEvent caches which button a click hit, and at a later click's end it builds a
 * script step that may first enter the dialog's filter path through setFile. Playback clicks the
 * centres of the OK, Cancel and file areas reported by the DirectoryDialog window wrapper, which
 * is built once from the dialog window's handle.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.DirectoryDialog;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

public class DirectoryDialogProxy extends DialogProxy {
	DirectoryDialog dd = null;
	private final String MESSAGE = "message";
  public DirectoryDialogProxy(Object theTestObject) {
	super(theTestObject);
  }
  public Enumeration getImmediateChildren() {
      return null;
      }
  public String getRole() {
    return "FileChooser";
    }
  public String getTestObjectClassName() {
    return "FileDialogTestObject";
    }
  public void processSingleMouseEvent(IMouseActionInfo action) {
  	if (FtDebug.DEBUG)
    	debug.debug("FileDialog: processSingleMouseEvent: "+action.getEventState());
  	IMouseEventInfo event = action.getEventInfo(0);
  	int modifiers = event.getModifiers();
  	// Counts only a plain left button; any other modifier bit makes this false.
  	boolean leftButton = modifiers == MouseModifiers.MOUSE_LEFT;
  	Rectangle rect = getScreenRectangle();
    Point pt = new Point(event.getX(),event.getY());
    String method = getCachedMethodName();
    // The close icon is tested with a point relative to the dialog, while the OK and Cancel
    // rectangles are compared with the screen point.
    Point relativePoint = new Point(pt.x - rect.x, pt.y - rect.y);
    int eventState = action.getEventState();
    // The local method was read before caching, so the event that caches a name still goes to the
    // superclass. Only a later post-up event, with a name already cached, produces the method
    // spec.
    if (method == null) {
		if (leftButton && getDialogWindow().isShowing() && getDialogWindow().isPointInCloseIcon(relativePoint)) {
				setCachedMethodName(CLOSE_METHOD);
		} else if (getDialogWindow().isShowing()) {
			if (getFileDialogWindow().getOKRectangle().contains(pt)) {
				setCachedMethodName(ACCEPT_METHOD);
			} else if (getFileDialogWindow().getCancelRectangle().contains(pt)) {
				setCachedMethodName(CANCEL_METHOD);
			}
		}
	}
    if (method != null && eventState == IMouseActionInfo.POST_UP) {
    	// End of method
    	action.setActionMethodSpecification(getMethodSpec());
    } else {
    	super.processSingleMouseEvent(action); // let DialogProxy do its thing
    }
  }
/**
 * With a non-empty filter path, the result is a sequence of setFile(atFile(path)) followed by the
 * cached method. With a null or empty path only the cached method remains, and any failure gives
 * null.
 */
private MethodSpecification getMethodSpec() {
  	try {
		String dirNameArgs = getDirectory();  
		String method = getCachedMethodName();
		MethodSpecification meth = MethodSpecification.proxyMethod(this, method, null);
		if (dirNameArgs != null && !dirNameArgs.equals("")) {
			Object[] args = null;
			if (FtDebug.DEBUG)
				debug.debug("processing atFile");
			Object[] fileArgs = { dirNameArgs };
			args = new Object[] { MethodSpecification.scriptMethod("atFile", fileArgs) };
			MethodSpecification setFile = MethodSpecification.proxyMethod(this, "setFile", args);
			meth = MethodSpecification.sequence(new MethodSpecification[] { setFile, meth });
		}
		return meth;
	} catch (Throwable exc) {
		debug.error("Exception constructing proxy method spec[" + exc + "]");	
		return null;
	}
}
private String getDirectory() {
 	return ((org.eclipse.swt.widgets.DirectoryDialog) getObject()).getFilterPath();
}
/**
 * Clicks the centre of the file field, empties it and types the name; a null name does nothing.
 */
public void setFile(String file) {
	if (file != null) {
    	super.activateTopWindow();
		Rectangle rect = getFileDialogWindow().getFileRectangle();
		new Screen().click(new Point(rect.x + rect.width/2, rect.y + rect.height/2));
		clearText();
		getDialogWindow().inputChars(file);
    }
 }
public DirectoryDialog getFileDialogWindow() {
	if (dd == null) {
		dd = new DirectoryDialog(getDialogWindow().getHandle());
		}
	return(dd);
	}
public ScriptCommandFlags getScriptCommandFlags() {
	return(new ScriptCommandFlags(0L));
	}
public void clickAccept() {
	super.activateTopWindow();
	Rectangle rect = getFileDialogWindow().getOKRectangle();
	new Screen().click(new Point(rect.x + rect.width/2, rect.y + rect.height/2));
	}
public void clickCancel() {
	super.activateTopWindow();
	Rectangle rect = getFileDialogWindow().getCancelRectangle();
	new Screen().click(new Point(rect.x + rect.width/2, rect.y + rect.height/2));
	}
public Object getProperty(String propertyName) {
	if (propertyName.equals(MESSAGE)) {
		return getMessage();
	} else {
		return super.getProperty(propertyName);
	}
}
public String getMessage() {
	return( ((org.eclipse.swt.widgets.DirectoryDialog) getObject()).getMessage());
	}
}
