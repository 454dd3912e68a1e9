/*
 * Persists, restores, compares and generates script code for Area values, each wrapping one
 * Subitem. Both persistIn methods read that single item and wrap it in a new Area. compare scores
 * the two subitems through the comparator, and getValueFactory emits an atArea call with the
 * subitem as its only argument.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Area;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptAreaValue implements IManageValueClass, IValueFactoryProvider
{

	private static final String CLASSNAME = "com.bravoria.test.ft.script.Area";
	private static final String CANONICALNAME = ".script.Area";
	private static final String AREA = "Area";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
		Area cArea = (Area) theObject;
		pout.write( AREA, cArea.getArea() );
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
	{
		// Position 0 holds the only item persistOut writes, and anything other than a Subitem
		// there fails the cast.
		Subitem cArea = (Subitem) pin.read(0);

		Object area = new Area(cArea);
		return area;
	}

	public Object persistIn( IPersistInNamed pin, IAuxiliaryDataManager auxData)
	{
		Subitem cArea = (Subitem) pin.read(AREA);

		Object area = new Area(cArea);
		return area;
	}

	public int compare(Object base, Object testing, ICompareValueClass comparator)
	{
		// just in case these guys are the same.
		if (base == testing)
		{
			return 100;
		}
		// simply fail if either one is null
		else if( base == null || testing == null )
		{
			return 0;
		}
		else
		{
			// Only the candidate's type is checked, so base must already be an Area.
			if( !(testing instanceof Area) )
				return 0;

			Area area = (Area) base;
			Area compareTo = (Area) testing;

			// The score is whatever the comparator returns for the two wrapped subitems.
			return comparator.compare(area.getArea(), compareTo.getArea());
		}
	}

	public Object createValue(Object sourceToCopy)
	{
		// copying is not supported for this value class
		return null;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public MethodSpecification getValueFactory(Object theObject)
	{
		Area arg = (Area) theObject;
		Object[] args = new Object[1];
		args[0] = arg.getArea();

		return MethodSpecification.scriptMethod("atArea", args);
	}

}
