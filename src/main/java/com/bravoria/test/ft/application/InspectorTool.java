/*
 * Starts the test object inspector through Display and, unless told to return at once, blocks
 * until its display closes.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;

/**
 * A command to run the inspector tool from the command line.  The caller may choose whether to run the tool
 * asynchronously
 */
public class InspectorTool implements ICmdLineObject {
    /**
     * False by default, so the no-argument constructor gives a blocking run.
     */
    private boolean returnImmediately = false;
    
    /**
     * Run the tool and wait for it to complete
     */
    public InspectorTool() {
    }

    /**
     * Run the tool either synchronously or asynchronously
     * @param returnImmediately
     */
    public InspectorTool(boolean returnImmediately) {
        this.returnImmediately = returnImmediately;
    }

    /**
     * Execute the inspector tool for this command
     */
    public void run() {
		DisplayStatus status = Display.runTestObjectInspectorTool();
		// A null status means there is nothing to wait on, so run returns even in blocking mode.
		if (status != null && !returnImmediately)
			status.waitForDisplayToComplete();
	}

    /**
     * Special implementation for debug and logging purposes
     */
	public String toString() {
		return "run TestObjectInspectorTool";
	}
}
