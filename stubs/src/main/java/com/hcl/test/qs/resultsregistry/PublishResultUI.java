// Stand-in for the results server client's publish wizard
// (com.hcl.test.qs.resultsregistry.PublishResultUI). The results server is a host no client here
// can reach, so instead of the wizard the user is told what would have been published and why
// it can't be.
package com.hcl.test.qs.resultsregistry;

import com.hcl.hqs.bean.ResultDetails;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class PublishResultUI {
	public static void runPublishResultWizard(IWorkbenchWindow window, ResultDetails result, List<IReportDetails> reports) {
		StringBuilder text = new StringBuilder(result.getTestId()).append(" (").append(result.getVerdict()).append(")");
		for (IReportDetails report : reports)
			text.append('\n').append(report.getFile());
		MessageDialog.openError(window != null ? window.getShell() : null, "Publish result",
				text.append("\n\nNo results server client is available.").toString());
	}
}
