/*
 * Describes a test asset that is shown with a label and image, tied to a script file and its own
 * file, carries a name and id, and may refuse deletion.
 */
package com.bravoria.test.ft.wswplugin.assets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;

public interface ITestAsset extends IAdaptable {
    
    public String getLabel();
    
    public void setScript(IFile file);
    public IFile getScript();
	
	public void setFile(IFile file);
	public IFile getFile();
	
	public void setName(String name);
	public String getName();
	
	public void setId(String id);
	public String getId();
	
	public ImageDescriptor getImageDescriptor();

	public boolean canBeDeleted();

}
