/*
 * Stores, compares and merges sets of masked properties. persistOut writes each property as a
 * separate MP item, and both readers add every stored item back in order. compare scores how
 * closely a playback set matches a recorded one, matching properties by key rather than by
 * position. replace builds a merged set from a playback set, keeping values and mask flags from
 * the recorded set where a key matches.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

import java.util.Enumeration;

/**
 * This class is responsible for storing, comparing and replacing MaskedPropertySet objects.
 */
public class MaskedPropertySetValue implements IManageValueClass, IReplace
{
    private static FtDebug debug = new FtDebug("value");
    private static final String  CLASSNAME = "com.bravoria.test.ft.vp.impl.MaskedPropertySet";
    private static final String  CANONICALNAME = ".MaskedPropSet";
    private static final String  PROPERTY = "MP";
    
    
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        MaskedPropertySet set = (MaskedPropertySet)theObject;
        // A null set is written as zero items, which reads back as an empty set rather than null.
        int count = set != null ? set.getPropertyCount() : 0;
        for (int i = 0; i < count; ++i)
        {
            IMaskedProperty property = set.getProperty(i);
            persist.write(PROPERTY, property);
         }
    }
    
    
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
        int count = persist.getItemCount();
        MaskedPropertySet result =  new MaskedPropertySet();
        for (int i = 0; i < count; ++i)
        {
            IMaskedProperty property = (IMaskedProperty)persist.read(i);
            result.addProperty(property);
        }
        return result;
    }

    
    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {
        int count = persist.getItemCount();
        MaskedPropertySet result =  new MaskedPropertySet();
        for (int i = 0; i < count; ++i)
        {
            IMaskedProperty property = (IMaskedProperty)persist.read(i);
            result.addProperty(property);
        }
        return result;
    }
    
    /**
     * Compares recorded and playback MaskedPropertySet objects in the context of order not being important.
     *
     * @param left        Left hand value to compare (element from the Vp, the recorded value)
     * @param right       Right hand value to compare (element to verify, the playback value)
     * @param compareChild   This parameter is used to allow complex objects to delegate
     *                       the comparison to a different ICompareValueClass object.
     * @return An integer value from 0-100 representing the similarity of the values. 0 for
     *         not at all similar, 100 for absolutely similar.
     */
    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        // Two nulls count as identical and score 100; a single null scores 0.
        if (left == null || right == null)
        {
            return left == right ? 100 : 0;
        }
        if (!(right instanceof MaskedPropertySet))
        {
            return 0;
        }
        MaskedPropertySet l = (MaskedPropertySet)left;
        MaskedPropertySet r = (MaskedPropertySet)right;
        int result = 100;
        int lSize = l.getPropertyCount();
        int rSize = r.getPropertyCount();
        Math.min(lSize, rSize);
        // The larger property count sets the cost of one mismatch. For example, sets of 3 and 4
        // give a chunk of 25. With 200 properties, 100/200 is 0, so the chunk falls back to 1.
        int max = Math.max(lSize, rSize);
        // each mismatching unmasked property costs an equal share of the score
        int chunk = max > 0 && 100 / max != 0 ? 100 / max : 1;
        // Only the recorded set drives the loop. Properties found only in the playback set cost
        // nothing directly, but they still enlarge max and so shrink each chunk.
        for (Enumeration lIter = l.getProperties(); lIter.hasMoreElements(); )
        {
            IMaskedProperty lElement = (IMaskedProperty)lIter.nextElement();
            // Masked properties are skipped and never lower the score.
            if (!lElement.getMasked())
            {
            	Object key = lElement.getProperty();
	            Object lValue = lElement.getValue();
            	// The playback property is looked up by key, so a key missing from the playback
            	// set is treated as a null value.
            	IMaskedProperty rElement = r.getProperty(key);
            	Object rValue = rElement != null ? rElement.getValue() : null;
            	int preCompareResult = result;
                if (lValue == null || rValue == null)
                {
                    // A null on either side costs a chunk unless both sides are null.
                    result = (lValue == rValue ? result : result - chunk);
                }
                else if (compareChild.compare(lValue, rValue) != 100)
                {
                    // For example, with a chunk of 33, three mismatching properties leave 100 - 99
                    // = 1, not 0.
                    result -= chunk;
                }
                if (FtDebug.DEBUG)
                {
                    debug.verbose("MPS.compare: "+key+": ("+lValue+", "+rValue+")");
                    if (result != preCompareResult)
                    {
                        debug.debug("*** MPS.compare: "+key+" failed");
                    }
                }
            }
            // Once the score reaches zero no later property can raise it, so the loop stops early.
            if (result <= 0)
            {
                break;
            }
        }
        if (result < 0)
        {
            result = 0;
        }
        return result;
    }

    
    public Object createValue(Object sourceToCopy)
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

    /**
     * The result holds one entry per playback property, in playback order; recorded entries whose
     * key is absent from the playback set are dropped.
     */
    public Object replace(Object vp, Object object, IReplaceValueClass replaceChild)
    {
    	MaskedPropertySet l = (MaskedPropertySet)vp;
    	MaskedPropertySet r = (MaskedPropertySet)object;
    	MaskedPropertySet set = new MaskedPropertySet();
        for (int i = 0; i < r.getPropertyCount(); ++i)
        {
            IMaskedProperty rElement = r.getProperty(i);
	        Object property = rElement.getProperty();
	        IMaskedProperty lElement = l.getProperty(property);
	        // A key found in both sets has its value merged by replaceChild and keeps the recorded
	        // mask flag. A key found only in the playback set keeps its playback value and is
	        // marked masked.
	        Object value = lElement != null ? replaceChild.replace(lElement.getValue(), rElement.getValue()) : rElement.getValue();
	        boolean masked = lElement != null ? lElement.getMasked() : true;
	        set.addProperty(property, value != null ? value.getClass().cast(value) : null, masked);
        }
        return set;
    }
}
