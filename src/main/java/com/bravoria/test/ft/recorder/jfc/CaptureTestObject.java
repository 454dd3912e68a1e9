/*
 * Lets the user pick a test object on screen with the mouse. doCapture starts a mouse capture on
 * the parent window, creates a highlight rectangle and, on Windows only, a cursor tooltip, and
 * starts a repeating timer. Mouse moves and timer ticks both go through a throttled routine that
 * looks up the object under the cursor and outlines it. A press looks the object up once more,
 * caches it and ends the capture; a release or a capture failure only ends it. Ending the capture
 * nulls the mouse field, which waitForCaptureToComplete polls, and getCapuredTestObject then
 * returns the result.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.sys.graphical.LLMouseEvent;
import com.bravoria.test.ft.sys.graphical.Mouse;
import com.bravoria.test.ft.sys.graphical.MouseCaptureListener;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.TooltipWindow;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Class to allow the user to select a TestObject.
 * 
 */
public class CaptureTestObject implements MouseCaptureListener {
	
	private static final FtDebug debug = new FtDebug("toolbar");

	private TestObjectManager testObjectManager = null;
	private TopLevelWindow parentWindow = null;
	private CachedTestObject cachedTestObject = null;	
	private volatile Mouse mouse = null;
	private Point savedLoc = null;
	
	private TestObject highlightObj = null;
	/**
	 * Time in milliseconds of the last highlight update; zero makes the next throttle check pass.
	 */
	private long savedTime;
	/**
	 * Last position reported by a move event; the timer replays it so the highlight follows
	 * objects that change under a still cursor.
	 */
	private Point savedCursorPosition = null;
	private Highlighter highlighter = null;
	private TooltipWindow cursorTooltip = null;
	private Timer highlightTimer = null;
	
	
	/* How long of a delay we want between Highlights. */
	static final long HIGHLIGHT_DISPLAY_PERIOD = 250; 
	/**
	 * The timer period equals the throttle period, so ticks arrive at about the rate the throttle
	 * allows updates.
	 */
	static final int HIGHLIGHT_TIMER_DELAY = (int) HIGHLIGHT_DISPLAY_PERIOD;

	
	/**
	 * Constructor
	 * 
	 * @param manager test object manager used to find the object under the cursor
	 * @param win top level window
	 */
	public CaptureTestObject( TestObjectManager manager, TopLevelWindow win ) {
		testObjectManager = manager;
		parentWindow = win;
	}
	
	
	/**
	 * Start the process of capturing the user selected test object.
	 *
	 */
	public void doCapture() {
		// This reset gives a new capture on the same instance no remembered object, an immediate
		// first highlight and no position for the timer to replay.
		highlightObj = null;
		savedTime = 0;
		savedCursorPosition = null;
		
		// Process the screen highlight and show cursor tooltips.
		highlighter = createHighlight();
		cursorTooltip = createCursorTooltip(); 	// Initialize the Win32 Tooltip for display later
		highlightTimer = new Timer(HIGHLIGHT_TIMER_DELAY, new HighlightActionListener());
		highlightTimer.setRepeats(true);
		highlightTimer.start();
				

		// Standard JFC capture mouse semantics.
		 mouse = new Mouse();
		 // From here on, mouse events arrive through LLMouseEventOccurred until releaseMouse
		 // clears this field.
		 mouse.capture(parentWindow, this);	
	}

	/**
	 * Wait for capture to complete. Capture Dialog
	 * Test Object selection is done on another thread. The actual test object
	 * is then later retrievable by calling getCapuredTestObject().
	 */
	public void waitForCaptureToComplete() {
		// The loop polls once a second, so it can return up to a second after the capture ends; an
		// interrupt ends the wait whatever the capture state.
		while(mouse!=null) {
			try {
				Thread.sleep(1000);	
			} catch(InterruptedException ie) {
				break;
			}
		}
	}

	/**
	 * Get capture test object. Called after doCapture has completed and after
	 * test object has been identified
	 */
	public CachedTestObject getCapuredTestObject() { return cachedTestObject; }
	
	/** 
	 * LLMouseEventOccured(LLMouseEvent obj). This method is where we process the
	 * mouse move, release and press events.
	 */
	public void LLMouseEventOccurred(LLMouseEvent evt) {
		
		if ( evt.kind == LLMouseEvent.MOVE ) {
			// Mouse moved: save the location of the Mouse.
			savedCursorPosition = evt.point;
			displayHighlightAndTooltip(evt.point);
		} else if (evt.kind == LLMouseEvent.BUTTONDOWN ) {
			// Mouse released
			releaseMouse();
		} else if ( evt.kind == LLMouseEvent.BUTTONUP ) { 
			// Mouse pressed
			try { 
				// Destroy the highlighter and tooltip so they don't show up as testobject in scan process.
				releaseHighlightAndTooltipResources();
				// throwInvalid is true here, unlike during hovering, so a failed lookup throws and
				// is retried inside getObjectAtPoint.
				TestObject mappedobj = getObjectAtPoint( testObjectManager, evt.point, true );
				cachedTestObject = testObjectManager.createCachedTestObject(mappedobj);
			} catch (Throwable e) {
				debug.stackTrace("LLMouseEventOccured", e, 0);
			}
			// This runs whether or not the lookup succeeded, so a press always ends the capture
			// and the wait loop.
			releaseMouse(); 
		}
	}
	
	public void MouseCaptureFailed() {
		releaseMouse();
	}
	
	/*
	 * Release the mouse capture and the resources associated with it;
	 * specifically, the highlight and tooltip.
	 */
	private void releaseMouse() {
		if(mouse!=null) {
			// Nulling the field ends the wait loop and stops the timer listener from replaying
			// positions; the check makes a repeated call skip the release.
			mouse.release();
			mouse = null;
		}
		releaseHighlightAndTooltipResources();
	}
	
	/*
	 * Called when we want to destroy the highlight window, stop
	 * the timer and destroy the cursor tooltip window.
	 */
	private void releaseHighlightAndTooltipResources() {
		// Each resource is nulled after it is destroyed, so this can run twice, as it does on a
		// press, without destroying anything twice.
		if (highlightTimer != null) {
			highlightTimer.stop();
			highlightTimer = null;
		} 
		// Kill the standard operating system highlight object
		if (highlighter != null) {
			highlighter.destroy();
			highlighter = null;
		} 
		if (cursorTooltip != null) {
			cursorTooltip.destroy();
			cursorTooltip = null;
		}
	}
	
	/*
	 * Limit highlight updates to one per HIGHLIGHT_DISPLAY_PERIOD.
	 */
	private boolean isTimeToDisplayHighlight() {	
		long time = System.currentTimeMillis();	
		// With a 250 ms period and savedTime 800, a move at 1000 is skipped because 1000 is not
		// past 1050, while one at 1051 updates and sets savedTime to 1051.
		if (time > (savedTime + HIGHLIGHT_DISPLAY_PERIOD)) { 
			savedTime = time;
			return true;
		}
		return false;
	}
	
	/*
	 * Called on mouse moves and from the Timer; displays the Highlight and the
	 * cursor Tooltip when enough time has passed.
	 */
	private synchronized void displayHighlightAndTooltip(Point location) {	
		// The method is synchronized because both mouse events and Swing timer ticks reach it, and
		// it reads and updates savedTime and highlightObj.
		if(isTimeToDisplayHighlight()) {
			// Get the test object at the point and display its "name" on a cursor tooltip.
			TestObject newObjectToHighlight = getObjectAtPoint( testObjectManager, location, false ); 
			displayHighlightAndTooltip( newObjectToHighlight, location);
		}
	}
	
	/*
	 * Display the highlight.
	 */
	private void displayHighlightAndTooltip(TestObject newObjectToHighlight, Point pt) {
		// With no object under the cursor, both windows are hidden and the current object is
		// forgotten, so the next object found is drawn again even if it equals the previous one.
		if(newObjectToHighlight == null) {
			hideHighlight();
			hideCursorTooltip();
			highlightObj = newObjectToHighlight;
			return;
		}
		
		try {
			// Only update highlight object if its changed.
			if ( (highlightObj == null) || ( ! newObjectToHighlight.equals(highlightObj)) ){
				highlightObj = newObjectToHighlight;
				
				// Get the screen dimensions of the highlight and display it.
				Rectangle screenloc = ((GuiTestObject)highlightObj).getClippedScreenRectangle();
				if (screenloc != null) {
					// The tooltip is anchored at the bottom-right corner of the clipped rectangle;
					// a rectangle at (100, 50) sized 200x30 puts it at (300, 80).
					displayHighlight(screenloc);
					
					// Get the Object name and display it on the tooltip. 
					displayCursorTooltip(highlightObj.getObjectClassName(), new Point(screenloc.x + screenloc.width, screenloc.y + screenloc.height ));
				} else {
					hideHighlight();
					hideCursorTooltip();
				}
			}
		} catch(RationalTestError rte) {
			// Ignore errors while hovering over an object.
		}
	}
	
	/* 
	 * Simple routine to display the Highlighter rectangle at the passed location.
	 */
	private void displayHighlight(Rectangle location) {
		if (highlighter != null) {
			highlighter.move(location);
		}
	}
	
	/**
	 * Display a flashing highlight around the object screen value.
	 *
	 */
	private void displayFlashingHighlight(TestObject obj) {
		// A null object does nothing; the Highlighter created below is not kept in a field.
		if (obj == null) return;
		
		// Get the bounds in screen coordinates, and flash a
		// verification point around it.
		Rectangle bounds = ((GuiTestObject)obj).getClippedScreenRectangle();
		if (bounds != null) {
			// This will pop up a window, flash it, and then kill it automatically.
			Highlighter.create(bounds, 
				Highlight.getBorderColor(), 
				Highlight.getBorderWidth(), 
				Highlight.getFlashSpeed(), 
				Highlight.getDisplayTime());
		}
	}

	/*
	 * Hide the Highlight Rectangle
	 */
	private void hideHighlight() {
		if (highlighter != null) {
			highlighter.hide();
		}
	}


	/*
	 * Create the highlight window.
	 * 
	 * We default the size of the highlight to 0,0,0,0 (Zero width) until we actually
	 * get a testObject. When we get a valid one then we set it to the size of 
	 * the Test Object. 
	 */
	private Highlighter createHighlight() {
		// The zero-size rectangle shows nothing until displayHighlight moves it over a found
		// object.
		return Highlighter.create(new Rectangle(0, 0, 0, 0),
				Highlight.getBorderColor(),
				Highlight.getBorderWidth());
	}
	

	/* 
	 * Display the Cursor Tooltip Window. 
	 */
	private void displayCursorTooltip( String name, Point pt ) {
		if (cursorTooltip != null) {
			cursorTooltip.hide();
			cursorTooltip.setText(name);
				
			// We must adjust the placement based on the size of the string.
			Rectangle bounds = cursorTooltip.getBounds();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		
			// The tooltip is clamped on screen: on a 1920-pixel screen with a 200-pixel tooltip, a
			// requested x of 1850 becomes min(1720, 1850) = 1720. The max with 0 keeps a tooltip
			// wider than the screen at x 0.
			int adjustedX = Math.min(Math.max(0, screen.width - bounds.width), pt.x);
			int adjustedY = Math.min(Math.max(0, screen.height - bounds.height), pt.y);
		
			cursorTooltip.move(adjustedX, adjustedY);
			cursorTooltip.show();
		}
	}
	
	/* Hide the Cursor Tooltip Window */
	private void hideCursorTooltip() {
		if(cursorTooltip!=null) {
			cursorTooltip.hide();
		}
	}
	
	/** 
	 * Move the Cursor Tooltip Window 
	 */
	private void moveCursorTooltip(Point pt) {
		if(cursorTooltip!=null) {
			cursorTooltip.move(pt.x, pt.y);
		}
	}

	/**
	 * Create the Cursor Tooltip window. This is only valid on the Windows operating system.
	 */
	private TooltipWindow createCursorTooltip() {
		// Off Windows the field stays null, and every tooltip helper checks for null, so the
		// tooltip steps do nothing there.
		if ( OperatingSystem.isWindows() ) {
					return new TooltipWindow(); 
		} else 
			return null;
	}

	private synchronized TestObject getObjectAtPoint( TestObjectManager manager, Point point, boolean throwInvalid ) {
		// Five retries allow up to six lookups in all.
		return getObjectAtPoint( manager, point, 5, throwInvalid );
	}
	
	/*
	 * We will retry anytime the manager fails to return a valid Object at a point,
	 * waiting briefly between attempts.
	 */
	private TestObject getObjectAtPoint( TestObjectManager manager, Point point, int num_tries, boolean throwInvalid ) {
		TestObject mappedObj = null;
		try {
			mappedObj = manager.getObjectAtPoint( point.x, point.y, throwInvalid );
		} catch(RationalTestError je) {
			// With 5 tries, the lookups run with counts 5, 4, 3, 2, 1 and 0, sleeping 50 ms after
			// each of the first five failures. A point that keeps failing therefore returns null
			// after about 250 ms of sleeping. Only RationalTestError is retried; any other error
			// propagates.
			if(num_tries == 0) {
				return null;
			}
			try {
				Thread.sleep(50);	
			} catch(InterruptedException ie) {
			}
			num_tries--;
			mappedObj = getObjectAtPoint( manager, point, num_tries, throwInvalid );
		}
		return mappedObj;
	}	
		

	private class HighlightActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// The source check ties the listener to the current timer, and ticks are ignored until
			// a move has been seen or after the capture has ended.
			if (evt.getSource() == highlightTimer) {
				if ( (savedCursorPosition != null) && (mouse != null) ) {
					displayHighlightAndTooltip( savedCursorPosition);
				}
			}
		}
	}
}
