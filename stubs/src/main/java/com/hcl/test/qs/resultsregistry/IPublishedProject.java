// Stand-in for the results server client (com.hcl.test.qs.resultsregistry.IPublishedProject): a
// project on the results server.
package com.hcl.test.qs.resultsregistry;

public interface IPublishedProject {
	String getId();
}
