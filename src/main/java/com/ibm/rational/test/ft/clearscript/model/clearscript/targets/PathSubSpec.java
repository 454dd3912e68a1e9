package com.ibm.rational.test.ft.clearscript.model.clearscript.targets;

/**
 * The path of a node in a tree or of an item in a menu.
 */
public class PathSubSpec extends SubSpec {

	public PathSubSpec(String path) {
		super("path", path);
	}

	public String getPath() {
		return (String) getValue();
	}
}
