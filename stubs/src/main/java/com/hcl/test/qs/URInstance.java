// Stand-in for the results server client (com.hcl.test.qs.URInstance): one results server. The
// server is a host that no client here can reach: every request to its registry fails.
package com.hcl.test.qs;

import com.hcl.hqs.bean.ResultDetails;
import com.hcl.test.qs.resultsregistry.IPublishedProject;
import com.hcl.test.qs.resultsregistry.IReportDetails;
import com.hcl.test.qs.resultsregistry.IResultsRegistry;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class URInstance {
	private final URL url;

	URInstance(URL url) {
		this.url = url;
	}

	public IResultsRegistry getResultsRegistry() {
		return new IResultsRegistry() {
			private IOException unreachable() {
				return new IOException("no results server client: " + url);
			}

			public List<IPublishedProject> getPublishedProjects(IProgressMonitor monitor) throws IOException {
				throw unreachable();
			}

			public String publishResult(String projectId, ResultDetails result, IReportDetails report, boolean overwrite,
					IProgressMonitor monitor) throws IOException {
				throw unreachable();
			}

			public IResult getResult(String projectId, String testId, long startDate, IProgressMonitor monitor)
					throws IOException {
				throw unreachable();
			}

			public URL getResultPageUrl(IPublishedProject project, String resultId) throws IOException {
				throw unreachable();
			}
		};
	}
}
