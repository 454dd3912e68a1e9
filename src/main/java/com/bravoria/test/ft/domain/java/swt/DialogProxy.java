/*
 * Base proxy for SWT dialogs, which are not widgets, so state and input go to the window found
 * among those owned by the parent Shell. getDialogWindow locates and caches that window.
 * Visibility, focus, bounds, typing, activation and closing all go through it, and a missing
 * window counts as not showing, disabled and unfocused. Subclasses use the cached method name and
 * the close, accept and cancel method names when turning recorded clicks into script steps.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.ObjectNotVisibleException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.widgets.Shell;

public abstract class DialogProxy extends TopLevelWindowProxy {
	private Window dialogWindow = null;
	private static final String TEXT = "text";

	protected static FtDebug debug = new FtDebug("dialog");

	protected boolean isClickOnClose = false;

public DialogProxy(Object theTestObject) {
	super(theTestObject);
	}
public Enumeration getChildrenEnumeration() {
	return null;
	}
public boolean hasFocus() {
	TopLevelWindow w = getDialogWindow();
	return(w != null && w.hasFocus());
	}
public boolean isEnabled() {
	TopLevelWindow w = getDialogWindow();
	return(w != null && w.isEnabled());
	}
public boolean isShowing() {
	TopLevelWindow w = getDialogWindow();
	return(w != null && w.isShowing());
	}
public String getText() {
	return((org.eclipse.swt.widgets.Dialog) getObject()).getText();
	}
public void setText(String text) {
	((org.eclipse.swt.widgets.Dialog) getObject()).setText(text);
	}
public ProxyTestObject getMappableParent() {
	return null;
	}
public ProxyTestObject getParent() {
	return null;
	}
public Object getParentObject() {
	return((org.eclipse.swt.widgets.Dialog) theTestObject).getParent();
	}
public ProxyTestObject getOwner() {
	return ProxyClassMap.getProxy(getParentObject());
	}

/**
 * Searches the windows owned by the parent Shell for the one whose owner handle equals the Shell's
 * handle. The match is cached, but a new TopLevelWindow wrapper is returned on each call, or null
 * when no owned window matches.
 */
protected TopLevelWindow getDialogWindow() {
	// The cache is filled only on a match, so a dialog that isn't open yet is searched for again
	// on the next call.
	if (dialogWindow == null) {
		TopLevelWindow tlw = new TopLevelWindow(getHandle());
		Window[] windows = tlw.getOwnedWindows();
		if (windows != null) {
			Window parent = null;
			for (int i=0; i < windows.length; i++) {
				parent = windows[i].getOwnerWindow();
				if (parent != null && parent.getHandle() == getHandle()) {
					dialogWindow = windows[i];
					break;
				}
			}
		}
	}
	return(dialogWindow == null ? null : new TopLevelWindow(dialogWindow.getHandle()));
	}

/**
 * Uses the native handle of the parent Shell, or -1 when the parent is not a Shell.
 */
private long getHandle() {
	Object sh = getParentObject();
	if (sh != null && sh instanceof Shell) {
		return ((Shell) sh).handle;
	} else {
		return -1;
	}
}
public Object getProperty(String propertyName) {
	if (propertyName.equals(TEXT)) {
		return getText();
	} else {
		return super.getProperty(propertyName);
	}
}
public Rectangle getScreenRectangle() {
	TopLevelWindow w = getDialogWindow();
	return(w != null ? w.getScreenRectangle() : null);
	}
public String getDescriptiveName() {
	return(getText());
	}
public int getStyle() {
	return((org.eclipse.swt.widgets.Dialog) getObject()).getStyle();
	}
protected void activateTopWindow() {
	TopLevelWindow w = getDialogWindow();
	if (w != null) {
		w.activate();
	}
	super.activateTopWindow();
	}
protected static final String CLOSE_METHOD = "close";

/**
 * Clicks the middle of the close icon, so an icon at (300, 10) sized 16 by 16 is clicked at (308,
 * 18). Does nothing when no window is found.
 */
public void close() {
	TopLevelWindow w = getDialogWindow();
	if (w == null) {
		return;
	}
	Rectangle closeRect = w.getCloseIconRectangle();
	this.click(new Point(closeRect.x + closeRect.width / 2, closeRect.y + closeRect.height / 2));
	}

/**
 * Unlike the query methods, input to a missing window throws ObjectNotVisibleException.
 */
public void inputChars(String characters) {
	TopLevelWindow w = getDialogWindow();
	if (w == null) {
		throw new ObjectNotVisibleException();
	}
	w.inputChars(characters);
	}
public void inputKeys(String characters) {
	TopLevelWindow w = getDialogWindow();
	if (w == null) {
		throw new ObjectNotVisibleException();
	}
	w.inputKeys(characters);
	}
protected void clearText() {
	// Moves to the start, extends the selection to the end with shift and deletes it, leaving the
	// focused field empty.
	inputKeys("{HOME}+{END}{DEL}");
	}
/**
 * Holds the method chosen while recording a click sequence; subclasses set and read it through
 * these accessors.
 */
protected String getCachedMethodName() {
	return cachedMethodName;
	}
protected void setCachedMethodName(String methodName) {
	cachedMethodName = methodName;
	}
private String cachedMethodName = null;

/**
 * Comments a recorded step with the dialog's title, or with its class name when there is no title.
 */
protected MethodSpecification getComments() {
	if (getText() != null) {
		return MethodSpecification.comment(getText());
	} else {
		return MethodSpecification.comment(getObject().getClass().getName());
	}
}
protected static final String ACCEPT_METHOD = "clickAccept";
protected static final String CANCEL_METHOD = "clickCancel";
public void processSingleMouseEvent(IMouseActionInfo action) {
	super.processSingleMouseEvent(action);
}
}
