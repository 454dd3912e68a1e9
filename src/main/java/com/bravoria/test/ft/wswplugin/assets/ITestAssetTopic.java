/*
 * Groups test assets under a named topic with an image, so callers can add and clear assets and
 * list them as tree children.
 */
package com.bravoria.test.ft.wswplugin.assets;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;

public interface ITestAssetTopic extends IAdaptable {

    public String getTopic();
    public ImageDescriptor getImageDescriptor();

    public void add(ITestAsset asset);
    public void clear();
    
    public Object[] getChildren();
    public boolean hasChildren();    
        
}
