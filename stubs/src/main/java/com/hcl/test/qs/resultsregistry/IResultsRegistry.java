// Stand-in for the results server client (com.hcl.test.qs.resultsregistry.IResultsRegistry): the
// projects and results a results server holds.
package com.hcl.test.qs.resultsregistry;

import com.hcl.hqs.bean.ResultDetails;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IResultsRegistry {
	/** A published result. */
	interface IResult {
		String getId();
	}

	List<IPublishedProject> getPublishedProjects(IProgressMonitor monitor) throws IOException;

	/** @return the location of the published result */
	String publishResult(String projectId, ResultDetails result, IReportDetails report, boolean overwrite,
			IProgressMonitor monitor) throws IOException;

	IResult getResult(String projectId, String testId, long startDate, IProgressMonitor monitor) throws IOException;

	URL getResultPageUrl(IPublishedProject project, String resultId) throws IOException;
}
