package com.bravoria.test.ft.domain;

/**
 * ProxyBase interface.
 * 
 * 
 *
 */
public interface IProxyBase {
    
    /**
     * Get the test domain.
     * @return test domain
     */
    TestDomainImplementation getTestDomain();
    
    /**
     * Get a test object classname.
     * @return the classname
     */
    String getTestObjectClassName();
    
    /**
     * Returns the valid flag.
     * @return the valid flag
     */
    boolean isValidObject();
}
