package com.bravoria.test.ft.object.agent;

/**
 * Shared constants; implementing classes can use them without qualification.
 */
public interface CommonObjectManagerConstants {
    
    /**
     * Canonical name template for object manager agents
     */
    static final public String OBJECT_MANAGER_AGENT_CANONICALNAME = ".ObjectManagerAgent";
    
}
