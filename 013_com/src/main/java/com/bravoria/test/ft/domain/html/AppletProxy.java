/*
 * Exposes an applet element as a nested domain; its bounds and top-level window handle come from
 * native properties of the element.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.INestedDomain;

import java.awt.Rectangle;

public class AppletProxy extends ElementProxy implements INestedDomain {

	public AppletProxy(HtmlTestDomainImplementation domain, IChannel channel, long handleObject) {
    	super(domain, channel, handleObject);
    }
    
	public String getRole() {
		return "Applet";
	}
	
    public Rectangle getTopLevelWindowRectangle(){
        Rectangle r = (Rectangle)getPropertyInternal(".nestedBounds");
        HtmlProxy.debug.debug("AppletProxy.getTopLevelWindowRectangle: screenRect= " + r);
        return r;
    }
    
    public long getTopLevelWindowHandle(){
        Long lh = (Long)getPropertyInternal(".window");
        // A missing or zero .window value is logged and reported as 0; otherwise the Long is
        // unboxed.
        if( lh== null || lh.longValue() == 0){
            HtmlProxy.debug.error("Native applet element returned a null window handle");
            return 0;
        }
        return lh;
    }
}
