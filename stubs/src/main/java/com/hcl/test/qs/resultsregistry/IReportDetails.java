// Stand-in for the results server client (com.hcl.test.qs.resultsregistry.IReportDetails): one
// report file of a result.
package com.hcl.test.qs.resultsregistry;

import java.io.File;

public interface IReportDetails {
	String getName();

	File getFile();
}
