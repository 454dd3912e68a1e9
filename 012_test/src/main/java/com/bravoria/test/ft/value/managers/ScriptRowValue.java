/*
 * Converts script Row values to and from persisted items, scores how alike two rows are, and
 * builds the atRow script call that recreates a row. A row's internal value is either one object,
 * for the header, index and subitem forms, or an Object array of alternating keys and values.
 * persistIn tells these apart by item count, because persistOut writes one item for a single form
 * and two items per pair.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptRowValue implements IManageValueClass, IValueFactoryProvider
{
	private static final String CLASSNAME = "com.bravoria.test.ft.script.Row";
	private static final String CANONICALNAME = ".script.Row";
	
	private static final String NAME = "name";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String INDEX = "index";
	private static final String SUBITEM = "subitem";
	
	/**
	 * Throws when the row matches none of the four forms, so a new form needs a branch here and in
	 * persistIn.
	 */
	public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
	{
		Row row = (Row)theObject;
		Object value = row.internal();
		if( row.isHeader() )
		{
			persist.write( NAME, value );
		}
		else if( row.isKeyValuePairs() )
		{
			Object[] pairs = (Object[])value;
			int index = 0;
			// Each pass consumes one key and one value, so pairs [k1, v1, k2, v2] become the items
			// key, value, key, value.
			while( index < pairs.length )
			{
				persist.write( KEY, pairs[ index++ ] );
				persist.write( VALUE, pairs[ index++ ] );
			}
		}
		else if( row.isIndex() )
		{
			persist.write( INDEX, value );
		}
		else if( row.isSubitem() )
		{
			persist.write( SUBITEM, value );
		}
		else
		{
			throw new RationalTestException( "Invalid persistent Row format" );
		}
	}

	public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
	{
		int count = persist.getItemCount();
		// A pairs row always writes an even number of items, so a count of one comes from a single
		// form, and the item's runtime type picks the constructor.
		if( count == 1 )
		{
			Object value = persist.read( 0 );
			if( value instanceof String )
			{
				return new Row( (String)value );
			}
			if( value instanceof Index )
			{
				return new Row( (Index)value );
			}
			if( value instanceof Subitem )
			{
				return new Row( (Subitem)value );
			}
			else
			{
				throw new RationalTestException( "Invalid persistent Row format" );
			}
		}
		else
		{
			Object[] pairs = new Object[ count ];
			for( int i = 0; i < count; i++ )
			{
				pairs[ i ] = persist.read( i );
			}
			return new Row( pairs );
		}
	}
	public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
	{
		return persistIn( (IPersistIn)persist, auxData );
	}
	public int compare( Object left, Object right, ICompareValueClass nested )
	{
		if(left == right) return 100;
		if(left == null || right == null) return 0;
		if( ! (right instanceof Row) ) return 0;

		Object l = (Object)((Row)left).internal();
		boolean lIsArray = l.getClass().isArray();
		Object r = (Object)((Row)right).internal();
		boolean rIsArray = r.getClass().isArray();
		
		if( !lIsArray && !rIsArray )
		{
			return nested.compare( l, r );
		}
		
		if( lIsArray && rIsArray )
		{
			Object[] lPairs = (Object[])l;
			int lLength = lPairs.length;
			Object[] rPairs = (Object[])r;
			if( lLength == rPairs.length )
			{
				int sum = 0;
				for( int i = 0; i < lLength; i++ )
				{
					sum += nested.compare( lPairs[i], rPairs[i] );
				}
				// Averages the element scores with integer division: four elements scoring 100,
				// 100, 50 and 0 sum to 250, which gives 62. Two empty arrays score 100.
				return lLength == 0 ? 100 : sum / lLength;
			}
		}
		// Reached when one side is an array and the other is not, or when the two arrays differ in
		// length.
		return 0;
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

	public MethodSpecification getValueFactory( Object theObject )
	{
		Row row = (Row)theObject;
		Object value = row.internal();
		Object[] args = (Object[])null;
		// The pairs array becomes the argument list itself, so each key and each value is a
		// separate atRow argument.
		if( row.isKeyValuePairs() )
		{
			args = (Object[])value;
		}
		else
		{
			args = new Object[]{ value };
		}
		return MethodSpecification.scriptMethod( "atRow", args );
	}
}
