package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ProxyTestObject;

/**
Allows an object to tell its recorder who its parent recorder is.
This is useful when a recorder needs to ask someone else for geometry
information.
*/
public interface ISetParent{
    /**
    Inform an object of its parent.
    @param parent The parent proxy
    */
    void setParent(ProxyTestObject parent);
    }
