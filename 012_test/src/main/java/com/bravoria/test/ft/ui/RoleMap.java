package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/** RoleMap provides a method 
 ** to access roles and images 
 */
public class RoleMap
{
	private static final String ROLEMAP_KEY = "RoleMap";
	private static final String GENERIC = "generic";
	public static final String DELETED = "testobject_deleted";

	private static FtDebug debug = new FtDebug("ui");

	private static SpyMap roles = null;
	private static Hashtable images = null;

	// *** methods ***

	/** retrieve shared role map **/
	public static SpyMap getRoles()
	{
		// The map is looked up in SpyMemory under "RoleMap" once and kept in a static field. A new
		// empty SpyMap is made only when none is registered there.
		if (roles == null)
		{
			roles = (SpyMap) SpyMemory.locate(ROLEMAP_KEY);
			if (roles == null)
				roles = new SpyMap (ROLEMAP_KEY, 0);
		}
		return roles;
	}

	/** add role */
	public void add(String type, String role)
	{
		getRoles().put(type, role);
	}

	/** add role */
	public void add(Role role)
	{
		// Stores the role name as the key and the icon name as the value.
		add(role.getName(), role.getIconName());
	}

	/** retrieve the image for the 16x16 icon for the role.
	 ** image bytes are cached per role. */
	public static Image getImage(String role)
	{
		byte[] bytes = getImageBytes(role);
		return (bytes != null ? UiUtil.createImage(bytes) : null);
	}

	/** retrieve the image icon for the 16x16 icon for the role.
	 ** image bytes are cached per role. */
	public static ImageIcon getImageIcon(String role)
	{
		byte[] bytes = getImageBytes(role);
		return (bytes != null ? UiUtil.createImageIcon(bytes) : null);
	}

	/** 
	 * getImageName retrieves the image name for the icon for the role. 
	 **/
	public static String getImageName(String role)
	{
		// The strings "null" and "" count as no role. Unmapped or blank roles fall back to the
		// generic image.
		if (role == null || role.equals("null") || role.equals(""))
			return GENERIC;

		if (role.equals(DELETED))
			return DELETED;

		String imageName = (String) getRoles().get(role);
		if (imageName == null || imageName.equals("null") || imageName.equals(""))
			imageName = GENERIC;

		return imageName;
	}
	
	/** retrieve the bytes of the 16x16 icon for the role, from the cache if present.
	 ** used by getImage and getImageIcon */
	private static byte[] getImageBytes(String role)
	{
		if (images == null)
			images = new HashtableEx();
			
		byte[] imageBytes = (byte[])null;
		
		// The cache is keyed by role, not by image name, so roles that share an image each hold
		// their own entry.
		if (images.containsKey(role))
		{
			imageBytes = (byte[]) images.get(role);
		
		} else 
		{
			String imageName = getImageName(role);
			if (imageName == null) 
				return null;
			
			imageBytes = getBytesAndCacheThem(role, imageName);
		}
	
		return imageBytes;
	}

	private static byte[] getBytesAndCacheThem(String role, String imageName)
	{
		byte[] imageBytes = getBytes(imageName);
		images.put(role, imageBytes);

		if (FtDebug.DEBUG) debug.debug((imageBytes != null ? "got" : "NO") + " image - " + role);

		return imageBytes;
	}
	
	private static byte[] getBytes(String imageName)
	{
		byte[] bytes = (byte[])null;
		
		try
		{
	    	// Any failure to load the icon leaves bytes null.
	    	bytes = UiUtil.getImageBytes(getIconFileName(imageName));
		} catch(Exception ex) {
	    	// Cannot find icon, return null
		}
		
		return bytes;
	}

	public static String getIconFileName(String imageName)
	{
		// For example, imageName "generic" gives "roles/generic_16".
		return "roles/" + imageName + getIconSize();
	}

	private static String getIconSize()
	{
		return "_16";
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("RoleManager\r\n");
		if (getRoles().size() == 0)
		{
			buf.append("<no roles specified>");
		} else 
		{
			String[] roleTypes = getRoles().keys();
			for (int i = 0; i < roleTypes.length; i++)
			{
				String type = roleTypes[i];
				buf.append("role=");
				buf.append(type);
				buf.append(",");
			}
		}
		return buf.toString();
	}
}
