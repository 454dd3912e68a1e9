// Stand-in for the results server client (com.hcl.test.qs.QSIntegration): the results server the
// workbench publishes to and its publishing settings, read from the system properties
// hqs.server (URL), hqs.auto_publish (ON, OFF, PROMPT; OFF when unset) and hqs.project_id.
package com.hcl.test.qs;

import com.hcl.test.qs.resultsregistry.PublishAction;

import java.net.MalformedURLException;
import java.net.URL;

public class QSIntegration {
	public static final QSIntegration INSTANCE = new QSIntegration();

	private QSIntegration() {
	}

	public PublishAction getAutoPublishAction() {
		return PublishAction.valueOf(System.getProperty("hqs.auto_publish", PublishAction.OFF.name()).trim().toUpperCase());
	}

	public String getAutoPublishProjectId() {
		return System.getProperty("hqs.project_id");
	}

	/** @return the configured server, or null when none is set */
	public URInstance getUnifiedReportingInstance() throws MalformedURLException {
		String server = System.getProperty("hqs.server");
		return server == null ? null : newUnifiedReportingInstance(new URL(server.trim()));
	}

	public URInstance newUnifiedReportingInstance(URL url) {
		return new URInstance(url);
	}
}
