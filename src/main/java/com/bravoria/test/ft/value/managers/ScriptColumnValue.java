/*
 * Converts script Column objects to and from a persisted form. A column's internal state takes one
 * of four forms: a header name, key/value pairs, an Index or a Subitem. persistOut writes a single
 * item under a key chosen by the form, or writes the pairs as alternating "key" and "value" items.
 * The positional persistIn tells the forms apart only by item count and by the runtime type of a
 * single item, and the named reader simply reuses it. compare scores single values through the cv
 * callback and scores pairs as an average across aligned items. getConstructorMethodSpecification
 * turns the internal state into arguments for an atColumn script call.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * This class handles persisting a com.bravoria.test.ft.script.Column object
 * 
 */
public class ScriptColumnValue
    implements IManageValueClass, IConstructorMethodSpecification
{
    // names we give to written data elements
    private static final String CLASSNAME       = "com.bravoria.test.ft.script.Column";

    // the name to use for the value container in a persisted form
    private static final String VALUECLASSNAME  = ".script.Col";

    // values used in persistent form
    private static final String NAME            = "name";
    private static final String KEY             = "key";
    private static final String VALUE           = "value";
    private static final String INDEX           = "index";
    private static final String SUBITEM         = "subitem";

    /**
     * Construct a new marshaller object
     */
    public ScriptColumnValue ()
    {
    }

    /**
     * Write out the object state to the given persistence object
     * 
     * @param obj Object to persist
     * @param pOut the abstract destination that the data will be written to
     */
    public void persistOut(Object obj, IPersistOut pOut, IAuxiliaryDataManager parentManager)
    {
        Column col = (Column) obj;
        // The form checks below decide how this internal state is written. A column matching none
        // of them is rejected.
        Object internal = col.internal();

        if( col.isHeader() )
        {
            // The header form writes one item, which persistIn recognises when it reads back as a
            // String.
            pOut.write(NAME, internal);
        }
        else if( col.isKeyValuePairs() )
        {
            // Pairs are stored flat as key, value, key, value. The loop moves two slots per pass,
            // so [k1, v1, k2, v2] writes four items.
            Object[] kv = (Object[]) internal;
            int n = 0;
            while( n < kv.length)
            {
                pOut.write(KEY, kv[n++]);
                pOut.write(VALUE, kv[n++]);
            }
        }
        else if( col.isIndex() )
        {
            pOut.write(INDEX, internal);
        }
        else if( col.isSubitem() )
        {
            pOut.write(SUBITEM, internal);
        }
        else
        {
            // Any other form is rejected rather than written, so a column written by persistOut
            // always takes one of the forms listed above.
            throw new RationalTestException("Invalid persistent Column format");
        }
    }

    /**
     * Read the object state from the given persistence object
     * 
     * @param pIn abstract data source to read from
     * return a reconstructed object graph built from the persistence data
     */
    public Object persistIn(IPersistIn pIn, IAuxiliaryDataManager parentManager)
    {
        // The item count chooses the form: exactly one item means a single value, and any other
        // count is read as the flat key/value array.
        int count = pIn.getItemCount();
        if( count == 1 )
        {
            Object item = pIn.read(0);
            // The runtime type of the single item picks the constructor: String, Index or Subitem.
            // Any other type raises the same error persistOut uses.
            if( item instanceof String )
            {
                return new Column((String) item);
            }
            else if( item instanceof Index )
            {
                return new Column((Index) item);
            }
            else if( item instanceof Subitem )
            {
                return new Column((Subitem) item);
            }
            else
            {
                throw new RationalTestException("Invalid persistent Column format");
            }
        }

        // save in same format that it was persisted out with
        Object[] kv = new Object[count];
        // Items are copied in stored order, which keeps the flat key, value layout written by
        // persistOut. Four items become [k1, v1, k2, v2].
        for( int n = 0; n < count; n++)
        {
            kv[n] = pIn.read(n);
        }
        return new Column(kv);
    }

    /**
     * @copy persistIn
     */
    public Object persistIn(IPersistInNamed pIn, IAuxiliaryDataManager parentManager)
    {
        // The named reader is routed through the positional one by a cast, so pIn must also be an
        // IPersistIn. Keys are ignored because the form is recognised by count and type.
        return persistIn((IPersistIn)pIn, parentManager);
    }

    /**
     * Inspect an object graph and compare to the last persisted object graph.
     * Return a number that indicates the degree that the first object matches the second object.
     * 
     * @param first an object to inspect
     * @param second the previously persisted object graph to compare against
     * @param cv if the object being verified contains objects that also implement IVerificationEngine
     *           then the 2 object graphs shall be inspected via the 'cv' callback in order to compare
     *           the embedded object graphs
     * return an integer value in the range 0..100 
     */
    public int compare(Object first, Object second, ICompareValueClass cv)
    {
        // The same reference, or both being null, scores 100.
        if( first == second)
        {
            return 100;
        }

        // A single null scores 0.
        if( first == null || second == null )
        {
            return 0;
        }

        Column colField = (Column) first;
        Column colDef = (Column) second;

        // if neither is an array of items then compare the underlying objects

        Object objField = colField.internal();
        // internal must be non-null on both columns, since getClass is called on it. An array
        // marks the key/value form, and anything else is a single value.
        boolean isArray = objField.getClass().isArray();
        Object objDef = colDef.internal();
        boolean isDefArray = objDef.getClass().isArray();

        // Two single values are scored directly by cv, whatever their form.
        if( isArray == false && isDefArray == false )
        {
            // compare the internal values using the supplied 'cv' callback 
            return cv.compare(objField, objDef);
        }

        // if both are arrays then arrays must be the same length and score as average of items
        if( isArray == true && isDefArray == true )
        {
            Object[] itemsA = (Object[]) objField;
            int al = itemsA.length;
            Object[] itemsB = (Object[]) objDef;
            int bl = itemsB.length;
            // Arrays of equal length score as the average of item-by-item cv scores. For example,
            // [k, v] against [k, w] with scores 100 and 0 gives 100 / 2 = 50. Arrays of unequal
            // length, or an array against a single value, fall through to a score of 0.
            if( al == bl )
            {
                int score = 0;
                for( int n = 0; n < al; n++)
                {
                    // Items are compared position by position, so keys only meet keys and values
                    // only meet values.
                    score += cv.compare(itemsA[n], itemsB[n]);
                }
                return al == 0 ? 100 : (score/al);
            }
        }
        
        // if here then there is no matchup
        return 0;
    }

    /**
     * Create a value object out of a non value object 
     */
    public Object createValue(Object obj)
    {
        return null;
    }

    /**
     * @return name of the value class
     */
    public String getCanonicalName()
    {
        return VALUECLASSNAME;
    }

    /**
     * @return name of the real class this marshaller represents
     */
    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Return a string method specification that when executed will return an instance of a
     * constructor object of this kind
     */
    public MethodSpecification getConstructorMethodSpecification(Object obj)
    {
        Column col = (Column) obj;
        Object internal = col.internal();
        Object[] args;
        // A key/value column passes its flat array directly as the atColumn argument list, so [k1,
        // v1] becomes atColumn(k1, v1). Every other form becomes a single argument.
        if( col.isKeyValuePairs() )
        {
            // args are already in correct [ key, <value> ] format
            args = (Object[]) internal;
        }
        else
        {
            args = new Object[] { internal } ;
        }
        return MethodSpecification.scriptMethod("atColumn", args);
    }
}
