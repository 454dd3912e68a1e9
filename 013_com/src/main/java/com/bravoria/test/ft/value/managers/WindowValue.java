/*
 * Persists a Window as its long handle and rebuilds the Window from that handle alone. The handle
 * is written under Handle and read back either by that name or positionally with a default_value
 * of 0.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.graphical.Window;

public class WindowValue implements IManageValueClass {
	 
	private static final String CLASSNAME      = "com.bravoria.test.ft.sys.graphical.Window";
	private static final String VALUECLASSNAME = ".Window";
	private static final String HANDLE         = "Handle";

	public void persistOut(Object valueObj, IPersistOut out, IAuxiliaryDataManager valueManager) {
		
		Window value = (Window) valueObj;
		out.write(HANDLE,value.getHandle());

	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager valueManager) {
		
		final long default_value=0;
		long handle=in.readLong(default_value);
		return new Window(handle);

	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager valueManager) {
		
		long handle=in.readLong(HANDLE);
		// The named read must use the same Handle key that persistOut writes.
		return new Window(handle);
		
	}

	public int compare(Object op1,Object op2, ICompareValueClass callback){
		Window value1 = (Window) op1;
		Window value2 = (Window) op2;

		// The score is all or nothing: 100 when equals holds, else 0, and the callback is ignored.
		int result = value1.equals(value2) ? 100 : 0;
		
		return result;
 }

	public Object createValue(Object object) {
		return null;
	}
	
        public String getValueName() {
		return VALUECLASSNAME;
	}
	
	public String getClassName() {
		return CLASSNAME;
	}

 }
