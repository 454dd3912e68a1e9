// Stand-in for the results server client's result bean (com.hcl.hqs.bean.ResultDetails): what is
// published about one run.
package com.hcl.hqs.bean;

import com.hcl.test.qs.resultsregistry.ResultStatus;
import com.hcl.test.qs.resultsregistry.ResultVerdict;

public class ResultDetails {
	private final String testId;
	private final long startDate;
	private final long duration;
	private final ResultVerdict verdict;
	private final ResultStatus status;

	public ResultDetails(String testId, long startDate, long duration, ResultVerdict verdict, ResultStatus status) {
		this.testId = testId;
		this.startDate = startDate;
		this.duration = duration;
		this.verdict = verdict;
		this.status = status;
	}

	public String getTestId() {
		return testId;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getDuration() {
		return duration;
	}

	public ResultVerdict getVerdict() {
		return verdict;
	}

	public ResultStatus getStatus() {
		return status;
	}

	public String toString() {
		return testId + " " + verdict + " " + status;
	}
}
