// Stand-in for the results server client (com.hcl.test.qs.resultsregistry.PublishAction): whether
// results are published after a run.
package com.hcl.test.qs.resultsregistry;

public enum PublishAction {
	ON, OFF, PROMPT
}
