/*
 * Converts MethodSpecification objects to and from a persisted form for the value-manager
 * framework. persistOut writes six keyed fields: type, target object, method, args, command flags
 * and anchor. Two persistIn overloads rebuild a spec from that data, one reading by position and
 * one by the same keys. Both rebuild through the package-level six-argument constructor. compare
 * gives an all-or-nothing score.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class MethodSpecificationValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug("value");

	private static final String CLASSNAME	= "com.bravoria.test.ft.sys.MethodSpecification";
	private static final String CANONICALNAME 	= ".MethodSpec";
	/**
	 * Keys shared by persistOut and the named persistIn; changing one means data written under the
	 * old key is no longer found.
	 */
	private static final String TYPE 			= "Type";
	private static final String OBJECT 			= "Obj";
	private static final String METHOD 			= "Method";
	private static final String ARGS 			= "Args";
	private static final String ANCHOR 			= "Anchor";
	private static final String FLAGS 			= "Flags";

	public String getClassName() {
		return CLASSNAME;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		if(FtDebug.DEBUG)
			debug.verbose("MethodSpecificationValue.persistOut: "+theObject.getClass());
		// Any other argument type fails here with ClassCastException.
		MethodSpecification spec = (MethodSpecification)theObject;
		persist.write( TYPE, spec.getSpecificationType() );
		persist.write( OBJECT,  spec.getObject(), true );
		persist.write( METHOD,  spec.getMethod() );
		persist.write( ARGS, spec.getArgs() );
		// FLAGS is written before ANCHOR, so positional reads find flags at index 4 and the anchor
		// at 5.
		persist.write( FLAGS, spec.getCommandFlags() );
		persist.write( ANCHOR, spec.getAnchor() );
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		if(FtDebug.DEBUG)
			debug.verbose("MethodSpecificationValue.fromStream");
		// Indices follow persistOut's write order: 0 type, 1 object, 2 method, 3 args, 4 flags, 5
		// anchor.
		int type = persist.readInt(0);
		Object theObject = persist.read(1);
		String method = (String)persist.read(2);
		Object[] args = (Object[])persist.read(3);
		long flags = persist.readLong(4);
		Object anchor = persist.read(5);
		MethodSpecification anchorMS = null;
		// An anchor of any other class is dropped, leaving the rebuilt spec with a null anchor.
		if ( anchor != null && anchor instanceof MethodSpecification)
			anchorMS = (MethodSpecification)anchor;

		if(FtDebug.DEBUG)
			debug.verbose("\tMethod: "+method);
		return new MethodSpecification(type, theObject, method, args, anchorMS, flags);
	}


	public Object persistIn( IPersistInNamed persist,
			IAuxiliaryDataManager auxData) {
		if(FtDebug.DEBUG)
			debug.verbose("MethodSpecificationValue.fromStream");
		int type = persist.readInt( TYPE );
		Object theObject = persist.read( OBJECT );
		// The casts assume the stored method was a String and the args an Object array.
		String method = (String)persist.read( METHOD );
		Object[] args = (Object[])persist.read( ARGS );
		long flags = persist.readLong( FLAGS );
		Object anchor = persist.read( ANCHOR );
		MethodSpecification anchorMS = null;
		if ( anchor != null && anchor instanceof MethodSpecification)
			anchorMS = (MethodSpecification)anchor;

		if(FtDebug.DEBUG)
			debug.verbose("\tMethod: "+method);
		return new MethodSpecification(type, theObject, method, args, anchorMS, flags);
	}

	public int compare( Object left, Object right,
			ICompareValueClass nestedComparison) {
		// Scores 100 when the two specs are equal and 0 otherwise, never a partial value;
		// nestedComparison is not consulted.
		return((((MethodSpecification)left).equals((MethodSpecification)right))?100:0);
	}

	public Object createValue( Object sourceToCopy) {
		return null;
	}

}
