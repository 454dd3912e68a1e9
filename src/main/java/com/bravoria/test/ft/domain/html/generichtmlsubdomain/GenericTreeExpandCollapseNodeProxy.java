package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;

/**
 * The clickable element that expands or collapses a tree node.
 */

public class GenericTreeExpandCollapseNodeProxy
	extends GenericHtmlGuiProxy {


	/** Built for a script-driven browser: the proxy keeps the browser communicator. */
	public GenericTreeExpandCollapseNodeProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle,
			com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswrap) {
		this(domain, channel, handle);
		setJswarapper(jswrap);
	}

	public GenericTreeExpandCollapseNodeProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}
	

	/**
	 * Reports the node as not expanded by default; sub-domains override this.
	 */
	public boolean isExpanded() {
		
		return false;
	}


	public void restoreTopLevelWindow() {
		super.restoreTopLevelWindow();
	}


	public void activateTopWindow() {
		super.activateTopWindow();
	}


	/**
	 * With the default isExpanded this always clicks.
	 */
	public void expandIfNotAlreadyExpanded() {		
		if (!isExpanded()) {
			

				// First the window is restored, then activated, then the element is scrolled into
				// view. The click below goes through BaseChannelScreen at getDefaultPointToClick,
				// not through the element.
				restoreTopLevelWindow();
				activateTopWindow();
				ensureObjectIsVisible();
				// clicking occurs in the visible portion, 
				// so this has no consequences to be passed. 

			BaseChannelScreen.nClick(1, MouseModifiers.left(), getDefaultPointToClick(), true);
		}		
	}

}
