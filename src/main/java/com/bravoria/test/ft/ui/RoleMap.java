/*
 * Maps UI role names to icon names and loads each role's small icon as image bytes. The role map
 * is one SpyMap, found in SpyMemory under a fixed key or created with that key on first use, and
 * then held statically. Every RoleMap instance therefore reads and writes the same entries. To
 * find an icon, a role is resolved to an icon name, a resource path is built from it, and the
 * bytes are read through UiUtil. Those bytes are cached per role name in a separate table.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * A map of named UI roles to the associated role icon for that role. The map is shared
 * through SpyMemory under the "RoleMap" key.
 */
public class RoleMap{
    private static final String ROLEMAP_KEY = "RoleMap";
    private static final String GENERIC = "generic";

    /**
     * This role represents a deleted test object.
     */
    public static final String DELETED = "testobject_deleted";

    private static FtDebug debug = new FtDebug("ui");
    /**
     * Set by the first getRoles call and never reset, so later lookups do not go back to
     * SpyMemory.
     */
    private static SpyMap roles = null;
    /**
     * Holds icon bytes keyed by role name, not by icon name, and is created lazily by
     * getImageBytes. Entries are never removed, so a role keeps the image it was first loaded with
     * even if its icon mapping changes later.
     */
    private static Hashtable images = null;

    /**
     * This getter ensures that the role map is only located in SpyMemory, or created,
     * when it is first needed.
     */
    public static SpyMap getRoles() {
        if (roles == null) {
            // A map already stored under the key is reused before a new one is made.
            roles = (SpyMap) SpyMemory.locate(ROLEMAP_KEY);
            if (roles == null) {
                roles = new SpyMap(ROLEMAP_KEY, 0);
            }
            return roles;
        }
        else {
            return roles;
        }
    }

    /**
     * Adds the provided role and associated role icon to the RoleMap collection of known
     * roles.
     *
     * @param role the name used to identify the UI role
     * @param roleIcon the name of the icon associated with this role
     */
    public void add(String role, String roleIcon) {
        // This is an instance method, but it writes to the shared static map, so a role that
        // already exists gets its icon name overwritten.
        getRoles().put(role, roleIcon);
    }

    /**
     * Adds the specified Role to the RoleMap collection of known
     * roles. 
     *
     * @param role the role to add
     */
    public void add(Role role) {
        add(role.getName(), role.getIconName());
    }

    public static Image getImage(String role) {
        byte b[] = getImageBytes(role);
        // Null bytes mean no icon could be read, and the result is then null rather than an
        // exception.
        return (b!=null) ? UiUtil.createImage(b): null;
    }

    public static ImageIcon getImageIcon(String role) {
        byte b[] = getImageBytes(role);
        return (b != null) ? UiUtil.createImageIcon(b): null;
    }

    /**
    *
    * Returns the image icon name associated with the role. If the role is not specified or not
    * defined, then the returned icon is for the generic role icon.
    *
    * @param role the name used to identify this UI role
    * @return the icon name for the role
    */
    public static String getImageName(String role) {
        // The literal string "null" is treated like a missing role, and so is the empty string.
        if ( (role == null) || (role.equals("null")) || (role.equals("")) )  {
            return GENERIC;
        } else if ( role.equals(DELETED) ){
            // Deleted objects bypass the map and keep their own icon name, even when that name is
            // not registered.
            return DELETED;
        } else {
            String r = (String) getRoles().get(role);
            // Unmapped roles, and roles mapped to "null" or to an empty string, fall back to the
            // generic icon, so the result is never null.
            if ((r == null) || (r.equals("null")) || (r.equals(""))) {
                return GENERIC;
            } else {
                return r;
            }
        }
    }

    private static byte[] getImageBytes(String role) {
        if (images == null) {
            images = new HashtableEx(); // contains bytes that define GIF
        }
        byte[] buf = null;
        // A cached role returns at once, without touching the role map or the file system.
        if (images.containsKey(role)) {
            buf = (byte[]) images.get(role);
        }
        else {
            String iconString = getImageName(role);
            if (iconString == null) return null;
            buf = getBytesAndCacheThem(role, iconString);
        }
        return buf;
    }

    private static byte[] getBytesAndCacheThem(String role, String iconString) {
        byte b[] = getBytes(iconString);
        images.put(role, b);
        return b;
    }

    
    private static byte[] getBytes(String iconString) {
        byte b[] = null;
        try {
            b = UiUtil.getImageBytes(getIconFileName(iconString));
        } catch (Exception e) {
            // a missing icon yields null
        }
        return b;
    }


    public static String getIconFileName(String iconString) {
        // Example: "generic" becomes "roles/generic_16". UiUtil.getImageBytes then appends ".gif"
        // and reads that file below its image directory.
        return  new StringBuffer().
            append("roles/").
            append(iconString).
            append(getIconSize()).
            toString();
    }

    /**
     * Returns the role icon size suffix.
     *
     * @return "_16" for 16 pixels
     */
    private static String getIconSize(){
        return "_16";
    }

    /**
     * Returns the RoleMap collection as a String, for printing and other debugging purposes. For all
     * roles contained in this RoleMap, a <code>role=</code> <em>role name</em> entry is returned
     * in the form 'role=role1,role=role2,...'.
     *
     * @return a formatted String representation of this RoleMap
     */

    public String toString() {
        StringBuffer buf = new StringBuffer("RoleManager\r\n");
        if (getRoles().size() == 0){
            buf.append("<no roles specified>");
            return buf.toString();
        }
        // Each key is followed by a comma, so the text ends with one. The header line always comes
        // first, even when there are no roles.
        String[] keys = getRoles().keys();
        for (int i=0;i < keys.length;i++){
            String key = keys[i];
            buf.append("role=").append(key).append(",");
        }
        return buf.toString();
    }

}
