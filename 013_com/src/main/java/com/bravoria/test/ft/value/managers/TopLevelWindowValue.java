/*
 * Persists a TopLevelWindow as its long handle and rebuilds it from that handle alone, so a
 * restored object carries only the handle value. The named form writes and reads the field Handle,
 * which must match on both sides. The positional persistIn passes a default_value of 0 to
 * readLong.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

public class TopLevelWindowValue implements IManageValueClass {
	 
	private static final String CLASSNAME      = "com.bravoria.test.ft.sys.graphical.TopLevelWindow";
	private static final String VALUECLASSNAME = ".TopWindow";
	private static final String HANDLE         = "Handle";

	public void persistOut(Object valueObj, IPersistOut out, IAuxiliaryDataManager valueManager) {
		
		TopLevelWindow value = (TopLevelWindow) valueObj;
		out.write(HANDLE,value.getHandle());

	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager valueManager) {
		
		final long default_value=0;
		long handle=in.readLong(default_value);
		return new TopLevelWindow(handle);

	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager valueManager) {
		
		long handle=in.readLong(HANDLE);
		return new TopLevelWindow(handle);
		
	}

	public int compare(Object op1,Object op2, ICompareValueClass callback){
		TopLevelWindow value1 = (TopLevelWindow) op1;
		TopLevelWindow value2 = (TopLevelWindow) op2;

		// Equal windows score 100 and any other pair scores 0; the callback is not consulted.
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
