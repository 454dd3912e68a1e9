/*
 * Drives a java.awt.FileDialog through its native dialog window, using screen clicks and typed
 * keys because the AWT object gives no access to the dialog's controls. The native window is found
 * lazily among the windows owned by the top-level window at the owner's screen rectangle. It is
 * then cached for all later geometry, activation and clicks. Recorded mouse actions on the close
 * icon, OK or Cancel become close, clickAccept or clickCancel calls, and other actions go to the
 * window proxy. The dialog's load or save mode is added as a recognition property.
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
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.FileDialog;
import com.bravoria.test.ft.sys.graphical.NoMatchingWindowException;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Hashtable;

/**
 * Proxy for java.awt.FileDialog objects
 * @internal
 * @exclude
 */


public class FileDialogProxy extends WindowProxy implements IFileDialog, ITopWindow {

	/**
	 * Cached native dialog; it stays null until the lookup in getFileDialogWindow succeeds.
	 */
	private FileDialog fileDialogWindow = null;
	private boolean recordedClose = false;

	/**
	 * Recognition property naming the mode as Load or Save, with weight 75.
	 */
	static final private String MODE = ".mode";

	private FileDialog getFileDialogWindow() {
		if (fileDialogWindow == null) {
			try {
				// Fails here if the caption is not available yet
				getCaption().getCaption();
				// The owner's screen rectangle selects the top-level window whose owned windows
				// are searched.
				Rectangle parentRect = ((JavaGuiProxy) getOwner()).getScreenRectangle();
		        
				TopLevelWindow guiWindow = new TopLevelWindow(parentRect);
				
				Window[] children = guiWindow.getOwnedWindows();
				
				int length = children != null ? children.length : 0;
				for (int i=0; i<length;i++){
					Window child = children[i];
					if (child.isFileDialog() && child.isShowing()) {
						// Two visible file dialogs under one owner are ambiguous, so an error is
						// raised rather than picking one.
						if (fileDialogWindow != null) {
							fileDialogWindow = null;
							throw new RationalTestException(Message.fmt("filedialog.duplicate_dialogs", getCaption()));
						}
						fileDialogWindow = new FileDialog(child.getHandle());
					}
				}
			} catch (com.bravoria.test.ft.RationalTestException e){
				throw e;
				
			}catch (java.lang.Throwable e){
				throw new SubitemNotFoundException("FileDialog window not yet available");
			}
		}
		return fileDialogWindow;
	}

	/**
	 * Returns a com.bravoria.test.ft.sys.graphical.FileDialog for
	 * adaptive behavior
	 */
	protected TopLevelWindow getTopLevelWindow() {
		// Throws NoMatchingWindowException when no visible file dialog was found among the owned
		// windows.
		FileDialog myWindow = getFileDialogWindow();
		if (myWindow == null) {
			throw new NoMatchingWindowException(Message.fmt("awt.file_dialog.window_not_found"));
		}
		return myWindow;
	}

	public FileDialogProxy (Object testObject) {
		super(testObject);
	}

	public String getTestObjectClassName() {
  		return "com.bravoria.test.ft.object.interfaces.FileDialogTestObject";
  	}


	public String getRole() {
		return "FileChooser";
	}

	public Hashtable getRecognitionProperties() {
		Hashtable props = super.getRecognitionProperties();
		props.put(MODE, getModeText());
		return props;
	}

	public int getRecognitionPropertyWeight(String name) {
		if (name.equals(MODE)) {
			return 75;
		}
		return super.getRecognitionPropertyWeight(name);
	}

	public Object getProperty(String propertyName) {
		if (propertyName.equals(MODE)) {
			return getModeText();
		}
		return super.getProperty(propertyName);
	}

	private String getModeText() {
		// Any mode other than LOAD, which includes SAVE, reads as Save.
		return (getMode() == java.awt.FileDialog.LOAD) ? "Load" : "Save";
	}

	private int getMode() {
		int mode = 0;
		try {
			mode =((java.awt.FileDialog)theTestObject).getMode();
		} catch (java.lang.ClassCastException e) {
			mode = FtReflection.invokeIntMethod("getMode", theTestObject);
		}
		return mode;
	}

	public void processMouseEvent(IMouseActionInfo mouseInfo) {
		int count;
		int modifiers;
		IMouseEventInfo eventInfo;

		// If we are click-dragging to a target on the semantic level
		//   then we will send native click-drags
		FileDialog fd = getFileDialogWindow();
		if (fd == null) {
			return;
		}
		if (mouseInfo.getDropPointMethodSpecification() != null) {
			super.processMouseEvent(mouseInfo);
		} else {
			// Works from the last event of the action, while the first event gives the press
			// point.
			count = mouseInfo.getEventCount() - 1;
			eventInfo = mouseInfo.getEventInfo(count);
			modifiers = eventInfo.getModifiers();
			// Modifiers of 0, or with bit value 1 set, count as the left button.
			boolean leftButton = (modifiers == 0) || ((modifiers & MouseModifiers.MOUSE_LEFT) != 0);
			
			Rectangle myRect = getScreenRectangle();
			
			// On the first event the dialog origin is cached on the action info and recordedClose
			// is reset.
			if (count == 0) {
				mouseInfo.setCachedRectX(myRect.x);
				mouseInfo.setCachedRectY(myRect.y);
				recordedClose = false;
			}
			
			IMouseEventInfo press = mouseInfo.getEventInfo(0);
			
			Point originalPoint = new Point(press.getX(), press.getY());
			Point recordedPoint = new Point(eventInfo.getX(), eventInfo.getY());
		
			Rectangle rect = null;
			String actionString = null;

			// The close icon needs only the press point. OK and Cancel need both the press and the
			// last event inside the same button rectangle, so dragging off a button gives a plain
			// mouse action. rect is assigned inside each test and reused in the second check.
			if (leftButton && fd.isPointInCloseIcon(originalPoint)) {
				actionString = "close";
			} else if (leftButton && isPointInRect(originalPoint, rect = fd.getOKRectangle()) &&
								isPointInRect(recordedPoint, rect)) {
				actionString = "clickAccept";
			} else if (leftButton && isPointInRect(originalPoint, rect = fd.getCancelRectangle()) &&
								isPointInRect(recordedPoint, rect)) {
				actionString = "clickCancel";
			}
			
			if (actionString != null) {
				mouseInfo.setActionMethodSpecification(getMethodSpec(actionString, false));
			} else {
				super.processMouseEvent(mouseInfo);
			}
		}
	}

	private boolean isPointInRect(Point point, Rectangle rect) {
		if (rect == null) {
			return false;
		}
		// Edges are inclusive, so a point at rect.x + rect.width still counts as inside.
		return (
			point.x >= rect.x &&
			point.x <= rect.x + rect.width && 
			point.y >= rect.y &&
			point.y <= rect.y + rect.height
		);
	}




	private String getDirectory() {
		String dir = null;
		dir = ((java.awt.FileDialog)theTestObject).getDirectory();
		return dir;

	}

	private String getFile() {
		String file = null;
		file = ((java.awt.FileDialog)theTestObject).getFile();
		return file;
	}

	/**
	 * Builds a proxy call to the named method. With hasArgs it becomes a two-step sequence that
	 * first calls setFile with an atFile script value built from the dialog's current directory
	 * and file. Any failure is logged and yields null.
	 */
	private MethodSpecification getMethodSpec(String method, boolean hasArgs) {
		try {
			MethodSpecification finalMs = MethodSpecification.proxyMethod(this, method, null);
			if (hasArgs) {
				Object[] args = new Object[2];
				args[0] = getDirectory();
				args[1] = getFile();
				Object[] setFileParams = new Object[1];
				setFileParams[0] = MethodSpecification.scriptMethod("atFile", args);
				MethodSpecification setFileSpec = MethodSpecification.proxyMethod(this, "setFile", setFileParams);
	
				// Force a setFile call prior to calling the argument
				MethodSpecification[] specs = new MethodSpecification[2];
				specs[0] = setFileSpec;
				specs[1] = finalMs;
				MethodSpecification argumentSpec = MethodSpecification.sequence(specs);
				finalMs = argumentSpec;
			}
			return finalMs;
		} catch (Throwable e) {
			debug.error("Exception constructing proxy method spec[" + e + "]");
			return null;
		}
	}

	private boolean equal(String s1, String s2) {
		if (s1 == null) {
			return s2 == null;
		}
		return s1.equals(s2);
	}

	public Rectangle getScreenRectangle() {
		// Geometry comes from the native dialog rather than from the AWT object, and is null when
		// that dialog is not known.
		if (getFileDialogWindow() == null) {
			return null;
		}
		return getFileDialogWindow().getScreenRectangle();
	}

	/**
	 * Same as the screen rectangle.
	 */
	public Rectangle getClippedScreenRectangle() {
		return getScreenRectangle();
	}
	
	public void activate() {
		FileDialog fd = getFileDialogWindow();
		// A missing or null native window cannot be brought forward, so activation fails with
		// WindowActivateFailedException.
		if (fd == null || fd.isNullWindow()) {
			throw new WindowActivateFailedException(Message.fmt("awt.filedialog.unable_to_activate_window"));
		} else {
			fd.activate();
		}
	}

	/**
	 * Remembered from the last setFile so clickAccept knows whether a save will overwrite an
	 * existing file.
	 */
	private boolean fileExists = false;
	public void setFile(String file) {
		activate();
		
		// java.awt.FileDialog doesn't allow access to the file text box,
		// so select the existing text in it before typing over it.
		Rectangle rect = getFileDialogWindow().getFileRectangle();
		// For a box at x 10 with width 200, the Windows drag runs from x 11 to x 210 at
		// mid-height; elsewhere the triple click lands at x 110.
		if (OperatingSystem.isWindows()) {
			// select the full textbox:
			new Screen().nClickDrag(2, JavaGuiProxy.LEFT, new Point(rect.x + 1, rect.y + rect.height / 2),
					new Point(rect.x + rect.width, rect.y + rect.height / 2));
			
		} else {
			// this click selects all the existing text
			new Screen().nClick(3, JavaGuiProxy.LEFT, new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
		}

		// type the new filename overwriting the old one
		File f = new File(file);

		// File.getPath gives the pathname as File normalised it, and that string is what is typed.
		inputKeys(f.getPath());

		// Existence is checked when the name is typed, and relative names resolve against the
		// current working directory.
		fileExists = f.exists();
	}


	public void clickAccept() {
		activate();
		Rectangle rect = getFileDialogWindow().getOKRectangle();
		// Clicks the center of the OK button.
		new Screen().click(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));

		// Only a save over a file that existed at setFile time waits for the confirmation dialog.
		if (fileExists && getMode() == java.awt.FileDialog.SAVE) {
			if (OperatingSystem.isWindows()) {
				// Saving over an existing file brings up a confirmation dialog
				// that takes the focus, so wait for the focus to leave the file dialog.
				boolean hasFocus = true;
				int count = 0;
				// Polls up to 10 times, sleeping 500 ms while the file dialog or no window is in
				// the foreground, which gives about five seconds at most.
				for (count = 0; count < 10 && hasFocus; count++) {
					Window foreground = Window.getForeground();
					if (foreground == null || foreground.equals(getFileDialogWindow())) {
						hasFocus = true;
						Transaction.sleep(500);
					} else {
						hasFocus = false;
					}
				}
				// Cleared so a later accept without a new setFile does not wait again.
				fileExists = false;
			} else {
				// waiting here is not done off Windows; it can cause failures because
				// the window may be found but not enabled yet
			}
		}
	}

	public void clickCancel () {
		activate();
		Rectangle rect = getFileDialogWindow().getCancelRectangle();
		new Screen().click(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
	}

	/**
	 * Does nothing for AWT file dialogs.
	 */
	public void contextHelp () {
	}


}
