package com.ibm.rational.test.ft.log;

/**
 * An application a script run started, as configured.
 */
public class ApplicationInfo {

	private final String configuredName;
	private final String desc;
	private final String domain;
	private final String args;
	private final String exec;
	private final String workDir;

	public ApplicationInfo(String configuredName, String desc, String domain, String args, String exec, String workDir) {
		this.configuredName = configuredName;
		this.desc = desc;
		this.domain = domain;
		this.args = args;
		this.exec = exec;
		this.workDir = workDir;
	}

	public String getConfiguredName() {
		return configuredName;
	}

	public String getDesc() {
		return desc;
	}

	public String getDomain() {
		return domain;
	}

	public String getArgs() {
		return args;
	}

	public String getExec() {
		return exec;
	}

	public String getWorkDir() {
		return workDir;
	}
}
