package com.ibm.rational.test.ft.visualscript.common;

import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

import org.eclipse.emf.common.util.EList;

/**
 * The steps done in one top-level window, with the datapools they run over.
 */
public class TopLevelWindowGroup extends Group {

	public TopLevelWindow getTopLevelWindow() {
		return (TopLevelWindow) get("topLevelWindow");
	}

	public EList<DP> getDp() {
		return getList("dp");
	}
}
