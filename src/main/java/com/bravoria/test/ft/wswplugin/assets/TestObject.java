/*
 * Test object asset with a role, optional id and a map-removal flag that changes the reported role
 * but not the icon.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;

public class TestObject extends TestAsset {
private String id;
private String role;
private boolean isDeletedFromMap;
	TestObject(String lbl, String role, boolean isMarked) {
		super(lbl);
		this.role = role;
		this.isDeletedFromMap = isMarked;
	}

	public String getId() {
		return id;
	}

	public String getRole() {
		// objects removed from the map report a special role
		if (isDeletedFromMap)
			return "testobject_deleted";
		return role;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public ImageDescriptor getImageDescriptor() {
		// Uses the stored role, not getRole, so a deleted object keeps its original role's icon.
		return (RftUIImages.getMapRoleImage(role));
	}

	public boolean isDeletedFromMap() {
		return isDeletedFromMap;
	}

}
