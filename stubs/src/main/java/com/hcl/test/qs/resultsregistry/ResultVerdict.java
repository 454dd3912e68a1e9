// Stand-in for the results server client (com.hcl.test.qs.resultsregistry.ResultVerdict).
package com.hcl.test.qs.resultsregistry;

public enum ResultVerdict {
	PASS, WARN, FAIL, ERROR, INCONCLUSIVE
}
