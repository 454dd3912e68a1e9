/*
 * Abstract HTML GUI proxy whose shouldBeMapped always answers false and whose subclasses must each
 * supply a script Subitem.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

abstract public class SubobjectProxy extends HtmlGuiProxy
{

	public SubobjectProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}


	public boolean shouldBeMapped()
	{
		return false;
	}


    public abstract com.bravoria.test.ft.script.Subitem getSubitem();
}
