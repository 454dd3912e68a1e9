/*
 * Pauses playback for whatever part of a fixed delay has not already elapsed. While it sleeps,
 * emit shows "Event Delay" in slot 0 of the playback monitor, if that service is found.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.util.ServiceBroker;

public class DelayEvent extends LowLevelEvent {
	private int elapsedTime = 0;
	private int milliDelay = 0;
	public DelayEvent(int delay) {
		milliDelay = delay;
	}
	public void setElapsedTime(int time) {
		elapsedTime = time;
	}
	public void emit() {
		// For example, a delay of 500 with 200 elapsed sleeps 300 ms; 500 or more elapsed skips
		// the sleep entirely.
		int delay = (milliDelay - elapsedTime);
		if(delay > 0) {
			IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
			String currentDescription = null;
			if(pbmon != null) {
				currentDescription = pbmon.getDescription();
				pbmon.setDescription(0, "Event Delay");
			}
			try {
				Transaction.sleep(delay);
			} finally {
				if(pbmon != null)
					pbmon.setDescription(0, currentDescription);
			}
				
		}
	}
}
