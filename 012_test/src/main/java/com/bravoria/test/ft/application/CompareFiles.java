/*
 * Opens a comparison display for a project path, a baseline and left and right inputs through
 * Display.compare. When waitForClose is set, it blocks until that display completes.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;

/**
* Command line object that opens a file comparison display and optionally
* waits for it to close.
 */
public class CompareFiles implements ICmdLineObject {
	
	public CompareFiles(String path, String baseline, String left, String right, boolean waitForClose) {
		this.project = path;
		this.baseline = baseline;
		this.left = left;
		this.right = right;
		this.waitForClose = waitForClose;
	}
	
	public void run() {
		DisplayStatus status = Display.compare(project, baseline, left, right);
		// A null status leaves no display to wait on, so the wait is skipped even when
		// waitForClose is true.
		if( (status != null) && waitForClose)
			status.waitForDisplayToComplete();
	}
	
	public String toString() {
		return new StringBuffer("CompareFiles - path[").append(project).append("] baseline[").append(baseline).append("] left[").append(left).append("] right[").append(right).append("]").toString();
	}
	
	private String project = null;
    private String baseline = null;
    private String left = null;
	private String right = null;
	private boolean waitForClose = false;
}
