package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * FailedVerificationPoint class for a verification point of a log whose actual file was kept,
 * shown under the log and opened in the comparator.
 */
public class FailedVerificationPoint implements ILogItem {
	private IFolder parent;
	private String name;
	/**
	 * The actual file's name, relative to the log folder.
	 */
	private String fileName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public IFolder getParent() {
		return parent;
	}

	public void setParent(IFolder folder) {
		parent = folder;
	}

	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.VP_ICON;
	}
}
