/*
 * Proxy for a Dojo tooltip dialog that is always mapped, reports the descriptive name
 * DojoTooltipDialog, and uses the document found from its own handle as its clipping parent.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;

public class DojoTooltipDialogProxy extends DojoContainerProxy {	
	public DojoTooltipDialogProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}
	public boolean shouldBeMapped() {
		return true;
	}
	public String getDescriptiveName() {
		return "DojoTooltipDialog";
	}	
	public IGraphical getClippingParent(){
		return getDocument(this.getHandle());
	}
}
