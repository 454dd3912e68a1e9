/*
 * Stops playback and aborts the running test. It looks up the playback monitor service and stops
 * it if one is registered, then marks the running test context, if there is one, as aborted with a
 * localized reason.
 */
package com.bravoria.test.ft.adapter.action;

import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.ServiceBroker;

public class StopAction extends AdapterAction {
	private String args = null;

	public StopAction(String args) {
		this.args = args;
	}

	public void run() {
		/**
		 * Tell playback to stop.
		 */
		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker
				.getServiceBroker().findService(
						IPlaybackMonitor.class.getName());
		if (pbmon != null) {
			pbmon.stop();
		}
		String reason = Message.fmt("rqm.stop_hit");
		TestContext runningTestContext = TestContext.getRunningTestContext();
		// With no running test there is nothing to abort, and only the monitor stop takes effect.
		if (runningTestContext != null) {
			runningTestContext.setAbort(reason);
		}
	}
}
