package com.bravoria.test.ft.wswplugin.logicalmodel;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;

/**
 * A model object representing a test asset, or any
 * aggregate type of test asset(e.g., Test case).
 */
public interface ITestAsset extends IAdaptable{

    public void setResource(IResource resource);

    public IResource getResource();

    public void setName(String name);
    public String getName();

    public void setId(String id);
    public String getId();

    /**
     * Resources making up this asset, as distinct from the single resource returned by
     * getResource().
     */
    public IResource[] getResources();
    
}
