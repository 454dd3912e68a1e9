package com.bravoria.test.ft.ui;

/**
 * Role provides the value object used to access generic role information.   Role maintains both a
 * role name plus an icon name.
 **/
public class Role {
	
	// *** fields ***
	private String 		name	= null;
	/**
	 * Both fields may be null, and the no-argument constructor leaves them so.
	 */
	private String 		icon  	= null;

	// *** methods ***

	/**	Role constructs a Role object **/
	public Role() {}

	/** 
	 * Role constructs a Role object
	 * @param roleName  Specifies the test role for this object
	 * @param iconName  Specifies the icon name associated with this role 
	 */
	public Role(String roleName, String iconName) {
		this.name = roleName;		
		this.icon = iconName;
	}
	
	/**
	 * setName sets the role name for this object
	 * @param roleName  Specifies the test role for this object
	 */
	public void setName(String roleName) {
		this.name = roleName;
	}

	/**
	 * setIconName sets the icon name for this object
	 * @param iconName  Specifies the icon name for this object
	 */
	public void setIconName(String iconName) {
		this.icon = iconName;
	}
	
	/**
	 * getName is an accessor method to retrieve the role name for this object
	 **/
	public String getName() {
		return this.name;
	}

	/**
	 * getIconName is an accessor method to retrieve the icon name for this object
	 **/
	public String getIconName() {
		return this.icon;
	}
	
	public String toString() {
		// Null fields print as "null", so new Role() gives "Role=null imageName=null".
		StringBuffer buf = new StringBuffer("Role=");
		buf.append(getName());
		buf.append(" imageName=");
		buf.append(getIconName());
		return buf.toString();
	}
}
