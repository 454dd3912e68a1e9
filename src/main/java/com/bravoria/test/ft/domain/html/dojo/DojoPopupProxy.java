/*
 * Proxies a Dojo popup, which reports the same "Menu" role as DojoMenuProxy but is never mapped as
 * an object of its own.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

public class DojoPopupProxy extends DojoHtmlGuiProxy{

    public DojoPopupProxy(HtmlTestDomainImplementation domain,
            IChannel channel, long handle) {
        super(domain, channel, handle);
        
    }

    public String getRole() {
        return "Menu";
    }

    public boolean shouldBeMapped() {
        return false;
    }

    
}
