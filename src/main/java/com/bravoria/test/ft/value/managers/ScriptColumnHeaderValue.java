/*
 * Persists, restores, compares and generates script code for ColumnHeader values, each wrapping
 * one Subitem. Both persistIn methods read that item and wrap it in a new ColumnHeader. compare
 * scores the two subitems through the comparator, and getValueFactory emits an atColumnHeader call
 * with the subitem as its only argument.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ColumnHeader;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptColumnHeaderValue implements IManageValueClass, IValueFactoryProvider
{

	private static final String CLASSNAME = "com.bravoria.test.ft.script.ColumnHeader";
	private static final String CANONICALNAME = ".script.ColumnHeader";
	/**
	 * The key text ColumnHeader is what persistOut writes and the named persistIn reads, whatever
	 * the constant is called.
	 */
	private static final String AREA = "ColumnHeader";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
		ColumnHeader cHeader = (ColumnHeader) theObject;
		pout.write( AREA, cHeader.getHeader() );
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
	{
		// Position 0 holds the only item written, and anything other than a Subitem there fails
		// the cast.
		Subitem cHeader = (Subitem) pin.read(0);

		return new ColumnHeader(cHeader);
	}

	public Object persistIn( IPersistInNamed pin, IAuxiliaryDataManager auxData)
	{
		Subitem cHeader = (Subitem) pin.read(AREA);

		return new ColumnHeader(cHeader);
	}

	public int compare(Object base, Object testing, ICompareValueClass comparator)
	{
		// just in case these guys are the same.
		if (base == testing)
			return 100;

		// simply fail if either one is null
		if( base == null || testing == null )
			return 0;

		// Only the candidate's type is checked before both casts, so base must already be a
		// ColumnHeader.
		if( !(testing instanceof ColumnHeader) )
			return 0;

		ColumnHeader cHeader = (ColumnHeader)base;
		ColumnHeader compareTo = (ColumnHeader) testing;

		return comparator.compare(cHeader.getHeader(), compareTo.getHeader());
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

	public String getClassName() {
		return CLASSNAME;
	}

	public MethodSpecification getValueFactory(Object theObject)
	{
		ColumnHeader arg = (ColumnHeader) theObject;
		Object[] args = new Object[1];
		args[0] = arg.getHeader();

		return MethodSpecification.scriptMethod("atColumnHeader", args);
	}

}
