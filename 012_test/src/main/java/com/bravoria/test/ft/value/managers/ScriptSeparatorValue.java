/*
 * Persists script Separator values as a single int, scores two separators as equal or not, and
 * builds an atSeparator script call from that int.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptSeparatorValue implements IManageValueClass, IValueFactoryProvider
{
	private static final String CLASSNAME = "com.bravoria.test.ft.script.Separator";
	private static final String CANONICALNAME = ".script.Separator";
	
	private static final String SEPARATOR = "Separator";
	
	public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
	{
        Separator sep = (Separator)theObject;
        
		persist.write( SEPARATOR, sep.getSeparator() );
	}

	public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
	{
		// Positional input takes the int from item 0, the only item persistOut writes, while the
		// named overload reads it under the key it was written with.
		int sep = persist.readInt(0);
		return new Separator( sep );
	}
	public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
	{
		int sep = persist.readInt( SEPARATOR );
		return new Separator( sep );
	}
	public int compare( Object left, Object right, ICompareValueClass nested )
	{
		if(left == right) return 100;
		if(left == null || right == null) return 0;
		if( ! (right instanceof Separator) ) return 0;
		Separator l = (Separator)left;
		Separator r = (Separator)right;
		// Only an exact int match counts, so the result is either 100 or 0 with no partial score.
		return (l.getSeparator() == r.getSeparator()) ? 100 : 0;
	}

	public Object createValue( Object sourceToCopy )
	{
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

	public MethodSpecification getValueFactory( Object o )
	{
		Separator separator = (Separator)o;
		// The int is boxed into an Integer so that it can go into the Object argument array.
		Object[] args = new Object[] { new Integer( separator.getSeparator() ) };
		return MethodSpecification.scriptMethod( "atSeparator", args );
	}
}
