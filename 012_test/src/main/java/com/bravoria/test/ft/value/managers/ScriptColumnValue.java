/*
 * Persists, restores, compares and generates script code for Column values. A column's internal
 * form is a header name, an index, a subitem, or a flat array of alternating keys and values.
 * persistOut writes a single form under its own key, or writes each key/value pair in turn.
 * persistIn tells the forms apart by item count and, for a single item, by its runtime type, and
 * the named persistIn reuses the positional one. compare scores two single forms through the
 * comparator and two arrays by averaging their element scores.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptColumnValue implements IManageValueClass, IValueFactoryProvider
{
    private static final String CLASSNAME  		= "com.bravoria.test.ft.script.Column";
    private static final String CANONICALNAME 	= ".script.Col";
    private static final String NAME       		= "name";
    private static final String KEY        		= "key";
    private static final String VALUE      		= "value";
    private static final String INDEX      		= "index";
    private static final String SUBITEM    		= "subitem";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
	{
        Column        column   = (Column)theObject;
        // internal() gives the raw form, and the is... checks below decide which key it is written
        // under.
        Object     internal = column.internal();

        // Name
        //
        if( column.isHeader() )
            pout.write( NAME, internal );
        // Key Value Pairs
        //
        else if( column.isKeyValuePairs() )
        {
            // The array alternates key, value, key, value, and each pass writes one pair. The loop
            // header and the body each advance i, so the array {k1, v1, k2, v2} writes KEY k1,
            // VALUE v1, KEY k2, VALUE v2.
            Object[]   list = (Object[])internal;
            for(int i=0;i<list.length;i++)
            {
                pout.write(KEY,    list[i++]);
                pout.write(VALUE,  list[i]);
            }
        }
        else if( column.isIndex() )
            pout.write( INDEX, internal );
        else if( column.isSubitem() )
            pout.write( SUBITEM, internal );
        else
        {
            // A column in none of the four forms cannot be persisted and raises an unchecked
            // exception.
            throw new RationalTestException("Invalid persistent Column format" );
        }
	}

    public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
    {
            int itemCount = pin.getItemCount();
            // One item means a single form, whose runtime type picks the constructor; any other
            // count is treated as the key/value list.
            if( itemCount == 1 )
            {
                Object val = pin.read(0);
                if( val instanceof String )
                    return new Column( (String)val );
                else if( val instanceof Index )
                    return new Column( (Index)val );
                else if( val instanceof Subitem )
                    return new Column( (Subitem)val );

                // A single item of any other type is rejected with an unchecked exception.
                throw new RationalTestException("Invalid persistent Column format" );
            }
            else
            {
                // Every item is copied in order into the array. A count of zero also reaches this
                // branch and builds a column from an empty array.
                Object[]    list = new Object[itemCount];

                for(int i=0;i<itemCount;i++)
                {
                        list[i] = pin.read(i);
                }
                return (Object)new Column( list );
            }
    }

    /**
     * The named reader is cast to IPersistIn, so it must implement that interface as well, or the
     * cast throws ClassCastException.
     */
    public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxData){
        // items are read by position
        return persistIn((IPersistIn)pin,auxData);
    }

    public int compare(Object base, Object toCompare ,ICompareValueClass comparator){
        if (base == toCompare)
            return 100;

        if( base == null || toCompare == null )
            return 0;

        if( !(toCompare instanceof Column ) )
            return 0;

        Column    col1      = (Column)base;
        Object baseInternal     = ((Column)col1).internal();
        // The list form is detected only by whether the internal object is an array, not by the
        // isKeyValuePairs flag.
        boolean     isBasingList    = baseInternal.getClass().isArray();

        Object compareInternal  = ((Column)toCompare).internal();
        boolean     isCompareToList = compareInternal.getClass().isArray();

        // comparing single values
        //
        if( !isBasingList && !isCompareToList )
            return comparator.compare( baseInternal, compareInternal );

        // Arrays of equal length score the integer average of their element-by-element comparator
        // scores. For example, four elements scoring 100, 100, 100 and 0 give 300/4 = 75. Arrays
        // of different lengths score 0.
        if( isBasingList && isCompareToList )
        {
            Object[]  list1 = (Object[])baseInternal;
            int     listLen1  = list1.length;

            Object[]  list2 = (Object[])compareInternal;
            int     listLen2  = list2.length;

            if( listLen1 == listLen2 )
            {
                int val = 0;
                for(int i=0;i<listLen1;i++)
                    val += comparator.compare(list1[i],list2[i]);
                // Two empty arrays score 100, which also avoids a division by zero.
                return listLen1 == 0 ? 100 : (val/listLen1);
            }
            else
                return 0;
        }

        // A single form compared with a list form always scores 0.
        return 0;
    }

    public Object createValue(Object sourceToCopy){
		// copying is not supported for this value class
		return null;
    }

    public String getCanonicalName(){
        return CANONICALNAME;
    }

    public String getClassName(){
        return CLASSNAME;
    }

	public MethodSpecification getValueFactory(Object theObject)
	{
		Column instance = (Column)theObject;
		Object columnMap = instance.internal();
		Object arguments[] = null;

		// For key/value pairs the internal array itself becomes the argument list, so atColumn
		// receives key, value, ... as separate arguments, while every other form passes its one
		// value.
		if( instance.isKeyValuePairs() )
		{
			Object[] internalObjects = (Object[]) columnMap;
			arguments = internalObjects;
			return MethodSpecification.scriptMethod("atColumn", arguments);
		}
		else
		{
			arguments = new Object[1];
			arguments[0] = columnMap;
			return MethodSpecification.scriptMethod("atColumn", arguments);
		}
	}

}
