/*
 * Saves a TextWhiteSpaceMode as one int mode, rebuilds it from that int, and scores two modes.
 * persistOut writes the mode under the name Mode, and the named persistIn reads it back under that
 * same name, so the constant must serve both sides. The positional persistIn instead reads the
 * next int and passes default_value 0 to readInt.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode;

public class TextWhiteSpaceModeValue implements IManageValueClass {
	 
	private static final String CLASSNAME      = "com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode";
	private static final String VALUECLASSNAME = ".TextWhiteSpace";
	private static final String MODE           = "Mode";

	public void persistOut(Object valueObj, IPersistOut out, IAuxiliaryDataManager valueManager) {
		
		TextWhiteSpaceMode value = (TextWhiteSpaceMode) valueObj;
		out.write(MODE,value.getMode());

	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager valueManager) {
		
		final int default_value=0;
		int mode=in.readInt(default_value);
		return new TextWhiteSpaceMode(mode);

	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager valueManager) {
		
		int mode=in.readInt(MODE);
		return new TextWhiteSpaceMode(mode);
		
	}

	public int compare(Object op1,Object op2, ICompareValueClass callback){
		TextWhiteSpaceMode textwhitespace1 = (TextWhiteSpaceMode) op1;
		TextWhiteSpaceMode textwhitespace2 = (TextWhiteSpaceMode) op2;

		// The score is all or nothing: 100 when equals holds, 0 otherwise. There is no partial
		// credit, and the callback is never used.
		int result = textwhitespace1.equals(textwhitespace2) ? 100 : 0;
		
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
