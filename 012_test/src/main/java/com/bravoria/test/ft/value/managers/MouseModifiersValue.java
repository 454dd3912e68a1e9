/*
 * Converts MouseModifiers values to and from a persisted form holding one integer mask, compares
 * two values for exact equality, and supplies a script constant that describes how to rebuild a
 * value. persistOut writes the bitmap under the "Mask" key. The two persistIn forms read it back,
 * one by position 0 and one by that key, so the write and both reads must stay aligned. compare
 * never gives a partial score.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class MouseModifiersValue
	implements IManageValueClass, IValueFactoryProvider
{
	private static final String CLASSNAME =	"com.bravoria.test.ft.script.MouseModifiers";
	private static final String CANONICALNAME = ".MouseMods";

	private static final String MODIFIERS = "Mask";


	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		MouseModifiers mouse	=	(MouseModifiers)theObject;
		persist.write(MODIFIERS, mouse.getBitmap());
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		// Positional reading relies on the mask being the first and only item that persistOut
		// writes.
		int modifiers	=	persist.readInt(0);

		return new MouseModifiers(modifiers);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int modifiers	=	persist.readInt(MODIFIERS);

		return new MouseModifiers(modifiers);
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// A null or non-MouseModifiers right side scores 0; otherwise the result is COMPARE_MATCH
		// when the values are equal and 0 when they are not.
		if (right == null || !(right instanceof MouseModifiers))
			return 0;

		return (((MouseModifiers)left).equals((MouseModifiers)right))? COMPARE_MATCH: 0;
	}

	public Object createValue(Object sourceToCopy)
	{
		return null;
	}


	public String getCanonicalName() {return CANONICALNAME;}
	public String getClassName() {return CLASSNAME;}
	/**
	@param theObject	the object being checked for methods that generate it
	@return	MethodSpecification	that tells how to create the object
	*/
	public MethodSpecification getValueFactory(Object theObject)
	{
		MouseModifiers modifiers	=	(MouseModifiers)theObject;
		// The factory is built from the modifiers' text form, not from the raw bitmap that
		// persistOut stores.
		return MethodSpecification.scriptConstant(modifiers.getModifiersText());
	}
}
