/*
 * Tree element for a super script asset: it shows the class icon, carries a flag set through
 * setRationalTestScript, and reports that it cannot be deleted.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;

public class SuperScript extends TestAsset {
	
	boolean isRationalTestScript;
			
	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.CLASS_ICON;
	}

	public void setRationalTestScript(boolean isRationalTestScript) {
		this.isRationalTestScript = isRationalTestScript;
	}
	
	public boolean isRationalTestScript() {
		return isRationalTestScript;
	}
	
	public boolean canBeDeleted() {
		return false;
	}
}
