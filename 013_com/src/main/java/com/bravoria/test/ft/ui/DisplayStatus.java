/*
 * Wraps an IDisplay window in a WeakReference and forwards each IDisplay call to it while the
 * window is still reachable. Once the reference is cleared by free or close, or the window is
 * collected, every method falls back to a fixed answer: isVisible false, isDirty true, isClosed
 * true and getFileName null. The two wait methods poll visibility once a second, and Display and
 * DisplayStatusManager use isDead to drop stale entries.
 */
package com.bravoria.test.ft.ui;

import java.lang.ref.WeakReference;

/**
 * A class that represents information about a "specific" display.
 *
 */
public class DisplayStatus implements IDisplay {
    /**
     * The reference is weak, so holding a DisplayStatus in the manager does not keep a window
     * alive. The field itself becomes null after free or close.
     */
    private WeakReference display = null;

    /**
     * Create a status that holds a weak reference to the display.
     *
     * @param displayRef is the Display object for the specific object (may be null)
     */
    public DisplayStatus(IDisplay displayRef) {
        display = new WeakReference(displayRef);
    }

    /**
     * Get the actual filename of the file being displayed or manage it in
     * some way in the current application.
     *
     * @return a String containing the name of the file associated with the display.
     */
    public String getFileName() {
        // Any exception from the window is swallowed and reported as null, so the manager's file
        // name scan never fails on a broken display.
        try {
            IDisplay id = getDisplay();
            if (id != null)
                return id.getFileName();
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Is the display visible to the user.
     *
     * @return true if the base display is visible, false otherwise
     */
    public boolean isVisible() {
        IDisplay id = getDisplay();
        if (id != null) {
            return id.isVisible();
        }
        return false;
    }

    /**
     * Has the display been changed and not been saved (i.e. is dirty)
     *
     * @return true if the base display needs saving, false otherwise
     */
    public boolean isDirty() {
        IDisplay id = getDisplay();
        if (id != null) {
            return id.isDirty();
        }
        // the display is null and should not be able to save anyway...
        return true;
    }

    /**
     * Bring up the display if it is not visible and then make sure it is
     * visible at the top of all other windows AND is the focus.
     */
    public void activate() {
        IDisplay id = getDisplay();
        if (id != null) {
            // activate the display window
            id.activate();
        }
    }

    /**
     * Close the display and perform any other cleanup of internal data.
     * The close can cause the display to be saved depending on the parameter.
     */
    public void close(boolean saveDisplay) {
        IDisplay id = getDisplay();
        if (id != null) {
            // close the display window if needed
            id.activate();
            id.close(saveDisplay);
        }
        // clean up the same way as free does
        if (display != null) {
            display.clear();
        }
        // After close the status is permanently empty, the same as after free.
        display = null;
    }

    /**
     * Save the data now.
     */
    public void saveData() {
        IDisplay id = getDisplay();
        if (id != null) {
            id.saveData();
        }
    }

    /**
     * Has the view been closed or killed.
     *
     * @return true if the base display as been closed, false otherwise
     */
    public boolean isClosed() {
        IDisplay id = getDisplay();
        if (id != null) {
            return id.isClosed();
        }
        // there is no view, what else is it but closed
        return true;
    }

    /**
     * Kill the object and free it.
     */
    public void kill() {
        IDisplay id = getDisplay();
        if (id != null) {
            // kill the display window
            id.kill();
        }
    }

    /**
     * Update the hilight for the Tree and Grid to use based on the strings
     * that are handed in. The type string is used to set the VP Window tree to the
     * test to be displayed and the name string is used to set which property
     * is to be selected.
     *
     * @param vpType is the Test type in the VP Data to select in the Tree
     * @param propName is the name of the property in the selected test to select in the Grid
     */
    public void updateState(String vpType, String propName) {
        IDisplay id = getDisplay();
        if (id != null) {
            // sync up the VP Window with the hilight request
            id.updateState(vpType, propName);
        }
    }

    /**
     * Is the display valid and available.
     *
     * @return true if the display is no longer valid and available for use, false otherwise
     */
    public boolean isDead() {
		// A display is dead when the window is gone or reports itself closed, as seen through a
		// single read of the reference.
		IDisplay id = (display != null) ? (IDisplay) display.get() : null;
        return  (id == null) || id.isClosed();
    }

    /**
     * Release the allocated resources for use with the Display.  This
     * should ONLY be called by the DisplayStatusManager when it is
     * removing this object from its list (i.e. removing this from its map)
     */
    public void free() {
        if (display != null) {
            display.clear();
        }
        display = null;
    }

    /**
     * Allow the caller to wait until the display has completed its task and
     * is no longer visible.
     */
    public boolean waitForDisplayToComplete() {
        if (!isNull()) {
            // Polls once a second with no timeout, returning only when the window stops being
            // visible. true means a window was present, and false means there was none.
            while (isVisible() && !Thread.currentThread().isInterrupted()) {
                // now make sure we allow for other threads to run
                sleep(1000);
            }
            return true;
        }
        return false;
    }

    /**
     * Allow the caller to wait until the display has displayed and is
     * visible to the user, giving up after a few seconds.
     */
    public boolean waitForDisplayToBeVisible() {
        if (!isNull()) {
            int timer = 0;
            // Sleeps one second first, then up to five more while the window is neither visible
            // nor dead, so about six seconds at most. true is returned whether or not the window
            // became visible; false is returned only when there was no window.
            sleep(1000);
            while (!isVisible() && !isDead()) {
                // now make sure we allow for other threads to run
                if (timer++ >= 5) {
                    return true;
                }
                sleep(1000);
            }
            return true;
        }
        return false;
    }

    // sleep the thread the specified timer value in milliseconds
    private void sleep(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    // is the reference null or is the wrapped object null
    private boolean isNull() {
        // Both an emptied status, where display is null, and a collected window count as null.
        return ((display == null) || (display.get() == null));
    }

    // get the actual Display object from the weak reference
    private IDisplay getDisplay() {
        return ((display != null)?(IDisplay)display.get():null);
    }


}
