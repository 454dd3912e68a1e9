package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;

/**
 * Methods of an HTML sub domain. It contains methods to set the parent domain and get the object for the
 * parent domain.
 */
public interface IHtmlTestSubDomainImplementation {
   
    /**
     * The parent domain registers sub domains under their class name, so this name is not the key
     * it uses.
     */
    public String getName() ;
    
    public boolean equals(Object other);
   
    public boolean isNamed(String name);
    
    public boolean isGraphical() ;
    
    public HtmlTestDomainImplementation getParentHtmlTestDomainImplementation();
    
    public boolean setParentHtmlTestDomainImplementation(HtmlTestDomainImplementation domain);
    
    public ProxyTestObject getControlProxy(HtmlProxy requestingProxy, IChannel channel, long nativeHandle);
}
