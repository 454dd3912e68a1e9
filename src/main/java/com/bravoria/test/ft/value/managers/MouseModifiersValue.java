/*
 * Persists, compares and describes MouseModifiers through their int bitmap. The bitmap is the only
 * item written and is read back at index 0 or by name. It is also the single argument of the
 * constructor specification, so all three paths rebuild the modifiers from the same integer.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

public class MouseModifiersValue implements IManageValueClass, IConstructorMethodSpecification
{
	private static final String CLASSNAME = "com.bravoria.test.ft.script.MouseModifiers";
	private static final String VALUECLASSNAME = ".MouseMods";

	private static final String MODIFIERS = "Mask";

	/**
	 * Constructor.
	 */
	public MouseModifiersValue()
	{
	}

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager mgr)
	{
		MouseModifiers mods = (MouseModifiers)obj;

		out.write(MODIFIERS, mods.getBitmap());
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager mgr)
	{
		int modifiers = in.readInt(0);

		return new MouseModifiers(modifiers);
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager mgr)
	{
		int modifiers = in.readInt(MODIFIERS);

		return new MouseModifiers(modifiers);
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass comparer)
	{
		MouseModifiers mods1 = (MouseModifiers)obj1;
		MouseModifiers mods2 = (MouseModifiers)obj2;

		// Equality of the two modifier objects is all-or-nothing, giving 100 or 0.
		return (mods1.equals(mods2) ? 100 : 0);
	}

	public Object createValue(Object valueObj)
	{
		return null;
	}

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public MethodSpecification getConstructorMethodSpecification(Object valueObj)
	{
		MouseModifiers mods = (MouseModifiers)valueObj;

		// Describes a call to the MouseModifiers constructor with the boxed bitmap, the same
		// integer persistIn uses to rebuild the value.
		return MethodSpecification.valueConstructor(
			CLASSNAME,
			new Object[] {new Integer(mods.getBitmap())});
	}
}
