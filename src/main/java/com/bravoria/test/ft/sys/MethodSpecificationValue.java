/*
 * Persists and restores MethodSpecification instances for the value framework. persistOut writes
 * six named fields in a fixed order, and the two persistIn methods read them back by position or
 * by name and pass them to MethodSpecification's package-private all-field constructor;
 * createValue returns null.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class MethodSpecificationValue implements com.bravoria.test.ft.value.managers.IManageValueClass
{
	private static FtDebug debug = new FtDebug("value");
	private static final String CLASSNAME = 
		"com.bravoria.test.ft.sys.MethodSpecification";
	private static final String VALUECLASSNAME = ".MethodSpec";
	
	private static final String TYPE = "Type";
	private static final String OBJECT = "Obj";
	private static final String METHOD = "Method";
	private static final String ARGS = "Args";
	private static final String ANCHOR = "Anchor";
	private static final String FLAGS = "Flags";
	
	
	/* factory function
	 */
	public Object createValue(Object key)
	{
		return null;
	}

	/* persist out
	 */
	public void persistOut(Object o, IPersistOut where,IAuxiliaryDataManager adm)
	{	
		// The write order Type, Obj, Method, Args, Flags, Anchor must match positions 0 to 5 read
		// by the positional persistIn; changing one requires changing the other.
		MethodSpecification ms = (MethodSpecification)o;
		where.write(TYPE,ms.getSpecificationType());
		where.write(OBJECT,ms.getObject(),true);
		where.write(METHOD,ms.getMethod());
		where.write(ARGS,ms.getArgs());
		where.write(FLAGS,ms.getCommandFlags());
		where.write(ANCHOR,ms.getAnchor());
	}
	
	/* persist in
	 */
	public Object persistIn(IPersistIn from,IAuxiliaryDataManager adm)
	{
		int type=from.readInt(0);
		Object theObject=from.read(1);
		String method=(String)from.read(2);
		Object[] args=(Object[])from.read(3);
		long flags=from.readLong(4);
		Object anchor=from.read(5);
		MethodSpecification ms=null;
		// An anchor that is null or of another type becomes null, so a rebuilt specification never
		// holds a non-MethodSpecification anchor.
		if(anchor!=null && anchor instanceof MethodSpecification)
		{
			ms=(MethodSpecification)anchor;
		}
		return new MethodSpecification(type,theObject,method,args,ms,flags);
	}

	/* persist in
	 */
	public Object persistIn(IPersistInNamed from,IAuxiliaryDataManager adm)
	{
		int type=from.readInt(TYPE);
		Object theObject=from.read(OBJECT);
		String method=(String)from.read(METHOD);
		Object[] args=(Object[])from.read(ARGS);
		long flags=from.readLong(FLAGS);
		Object anchor=from.read(ANCHOR);
		MethodSpecification ms=null;
		// Applies the same anchor rule as the positional reader.
		if(anchor!=null && anchor instanceof MethodSpecification)
		{
			ms=(MethodSpecification)anchor;
		}
		return new MethodSpecification(type,theObject,method,args,ms,flags);
	}
	
	/* compare
	 */
	public int compare(Object a,Object b,ICompareValueClass cvc)
	{		
		// MethodSpecification does not override equals, so only the very same instance scores 100,
		// and two distinct specifications with equal fields score 0.
		MethodSpecification sa = (MethodSpecification)a;
		MethodSpecification sb = (MethodSpecification)b;
		
		// see if they are the same object
		boolean same = sa.equals(sb);
		if(same)
			return 100;
		return 0;
	}
	
	/* get value name
	 */
	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}
	
	/* get class name
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}
}
