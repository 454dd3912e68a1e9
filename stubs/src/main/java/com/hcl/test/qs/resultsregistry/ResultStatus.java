// Stand-in for the results server client (com.hcl.test.qs.resultsregistry.ResultStatus).
package com.hcl.test.qs.resultsregistry;

public enum ResultStatus {
	RUNNING, COMPLETE, STOPPED
}
