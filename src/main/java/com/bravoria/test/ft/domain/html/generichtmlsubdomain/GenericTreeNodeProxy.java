/*
 * Tree node proxy that acts through the expand/collapse node from getExpandCollapseNodeProxy. That
 * getter returns null here unless overridden, so every action then throws
 * UnableToPerformActionException. expand and collapse read isExpanded first and click only when
 * the state must change, so repeating either call does nothing.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

/**
 * A tree node; expands and collapses through its expand/collapse node.
 */

public class GenericTreeNodeProxy
	extends GenericHtmlGuiProxy {


	public GenericTreeNodeProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}



	public void expand() {
		GenericTreeExpandCollapseNodeProxy proxyToClick =
			getExpandCollapseNodeProxy();

		if (proxyToClick == null) { throw new UnableToPerformActionException(); }

		if (!proxyToClick.isExpanded()) {
			proxyToClick.click();
		}
	}

	public void collapse() {
		GenericTreeExpandCollapseNodeProxy proxyToClick =
			getExpandCollapseNodeProxy();

		if (proxyToClick == null) { throw new UnableToPerformActionException(); }

		if (proxyToClick.isExpanded()) {
			proxyToClick.click();
		}
	}


	/* sub-domain implementation not found */
	public GenericTreeExpandCollapseNodeProxy getExpandCollapseNodeProxy() {
		return null;
	}

	/**
	 * Unlike expand, the check and click are left to the node proxy, which restores and activates
	 * the window and makes the node visible first.
	 */
	public void expandIfNotAlreadyExpanded() {
		GenericTreeExpandCollapseNodeProxy proxyToClick =
			getExpandCollapseNodeProxy();

		if (proxyToClick == null) { throw new UnableToPerformActionException(); }

		proxyToClick.expandIfNotAlreadyExpanded();

	}


}
