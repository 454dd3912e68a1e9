/*
 * Pairs a role name with an icon name, both null until set through the constructor or the setters.
 */
package com.bravoria.test.ft.ui;

/**
 * <p>A Role object associates a role name and an icon name.</p>
 *
 */
public class Role {
    private String name = null;
    private String icon = null;

    public Role() {
        return;
    }

    /**
     * The second argument is stored as the icon name that getIconName returns.
     */
    public Role(String name, String imageName) {
        this.name = name;
        this.icon = imageName;
        return;
    }

    /**
     * Set the text name of the role.
     *
     * @param name String containing the text name of the role.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Set the name of the icon to display for the role.
     *
     * @param imageName String containing the icon name.
     */
    public void setIconName(String imageName) {
        this.icon = imageName;
    }

    /**
     * Get the text name of the role.
     * @return the name of the role (null if none is set)
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get the name of the icon to display for the role.
     * 
     * @return name of the icon to display for the role
     */
    public String getIconName() {
        return this.icon;
    }

    public String toString() {
		// Unset fields print as null; for example, a default Role gives "Role=null
		// imageName=null".
		StringBuffer sb = new StringBuffer("Role=" + getName());
		sb.append(" imageName=" + getIconName());
        return sb.toString();
    }
}
