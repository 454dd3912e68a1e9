/*
 * Persists and compares MethodInfo values as three strings: declaring class, method name and
 * signature. persistOut writes them in that order under short names, and the positional persistIn
 * depends on that order, reading them at indices 0, 1 and 2.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.MethodInfo;

public class MethodInfoValue implements IManageValueClass
{
	/**
	 * The class name.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.value.MethodInfo";

	private static final String VALUECLASSNAME = ".MethodInfo";

	private static final String CLASS = "Cl";
	private static final String NAME = "Name";
	private static final String SIGNATURE = "Sig";

	/**
	 * Constructor.
	 */
	public MethodInfoValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		MethodInfo method = (MethodInfo)obj;

		out.write(CLASS, method.getDeclaringClass());
		out.write(NAME, method.getName());
		out.write(SIGNATURE, method.getSignature());
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		String className = (String)in.read(0);

		String name = (String)in.read(1);

		String signature = (String)in.read(2);

		return new MethodInfo(
				className,
				name,
				signature);
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		String className = (String)in.read(CLASS);

		String name = (String)in.read(NAME);

		String signature = (String)in.read(SIGNATURE);

		return new MethodInfo(
				className,
				name,
				signature);
	}

	/**
	 * Only an exact match counts: equals decides, giving 100 or 0 with no partial score, and the
	 * comparer is not used.
	 */
	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		MethodInfo method1 = (MethodInfo)obj1;

		MethodInfo method2 = (MethodInfo)obj2;

		return (method1.equals(method2) ? 100 : 0);
	}

	/**
	 * No copy is made; null is returned.
	 */
	public Object createValue(Object obj)
	{
		return null;
	}

	public String getValueName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}
}
