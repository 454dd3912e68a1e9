package com.ibm.rational.test.ft.clearscript.model.clearscript.targets;

import java.util.ArrayList;
import java.util.List;

/**
 * The object a command acts on: its simple name and the qualifiers that narrow it down.
 */
public class TargetSpec {

	private String name;
	private final List<SubSpec> subSpecs = new ArrayList<SubSpec>();

	public TargetSpec(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SubSpec> getSubSpecs() {
		return subSpecs;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(name == null ? "" : name);
		for (SubSpec s : subSpecs) {
			sb.append(" in ").append(s);
		}
		return sb.toString();
	}
}
