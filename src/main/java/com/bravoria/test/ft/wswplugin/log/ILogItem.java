package com.bravoria.test.ft.wswplugin.log;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * OpenComparatorAction casts any ILogItem it receives to FailedVerificationPoint, so items that
 * reach that action must be of that type.
 */
public interface ILogItem {

	/**
	 * getName gets the name of the resource associated to this log item
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Returns the parent folder of the log item
	 * 
	 * @return the IFolder of the folder that contains the log item
	 */
	public IFolder getParent();

	/**
	 * Sets the parent folder of the log item
	 * 
	 * @param parent
	 *            The parent folder
	 */
	public void setParent(IFolder parent);

	/**
	 * Gets the image descriptor for the log item
	 * 
	 * @return The image descriptor
	 */
	public ImageDescriptor getImageDescriptor();

}
