package com.bravoria.test.ft.value.managers;

/**
 * Value manager that can also write VP data to a user datasource and build VP objects back from
 * it.
 */
public interface ITestDataValue extends IManageValueClass, IReplace {
	/**
	 * persist the VP data to the datasource.
	 * 
	 * @param theObject
	 * @param data
	 */
	public void persistOutVPData(Object theObject, IPersistOut data, IAuxiliaryDataManager auxMgr);


	/**
	 * Read data from users DB to create a VP object.
	 * 
	 * @param context
	 * @param auxMgr
	 * @return
	 */
	public Object persistInVPData(IPersistIn context, IAuxiliaryDataManager auxMgr);
	
	/**
	 * Read data from users DB to create a VP object.
	 * 
	 * @param context
	 * @param auxMgr
	 * @return
	 */
	public Object persistInVPData(IPersistInNamed context, IAuxiliaryDataManager auxMgr);

}
