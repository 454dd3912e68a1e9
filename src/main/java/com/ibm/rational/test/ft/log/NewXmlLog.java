package com.ibm.rational.test.ft.log;

import com.bravoria.test.ft.services.ILogMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * What an XML log gathers during a run to write into the log once the run is over: the summary
 * events by key (key_pre_execution_start, key_post_execution_end) and the applications started.
 */
public class NewXmlLog {

	private final Map<String, ILogMessage> summaryEvents = new HashMap<String, ILogMessage>();
	private final Stack<ApplicationInfo> applicationsInfo = new Stack<ApplicationInfo>();

	public ILogMessage getSummaryEvent(String key) {
		return summaryEvents.get(key);
	}

	public void setSummaryEvent(String key, ILogMessage message) {
		summaryEvents.put(key, message);
	}

	public Stack<ApplicationInfo> getApplicationsInfo() {
		return applicationsInfo;
	}
}
