/*
 * Stores, compares, copies and merges single masked properties, each made of a property key, a
 * value and a mask flag. persistOut writes these as Prop, Val and Mask in that order. The
 * positional reader depends on that order, while the named reader looks each item up by name.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.IMaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedProperty;

/**
 * This class is responsible for storing, comparing and replacing MaskedProperty objects.
 */
public class MaskedPropertyValue implements IManageValueClass, IReplace
{
	private static FtDebug debug = new FtDebug("value");
	private static final String  CLASSNAME = "com.bravoria.test.ft.vp.impl.MaskedProperty";
    private static final String  CANONICALNAME = ".MProp";
	
	private static final String  NAME = "Prop";
    private static final String  VALUE = "Val";
	private static final String  MASKED = "Mask";
	
	
    public void persistOut( Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData )
    {
        IMaskedProperty property = (IMaskedProperty)theObject;		
		if ( FtDebug.DEBUG)
        {  
            debug.debug("MaskedPropOut: Name["+property.getProperty()+"] Value["+property.getValue()+"] Masked["+property.getMasked()+"]");
        }
		// The key goes out first, the value second and the mask flag third; the positional
		// persistIn reads indices 0, 1 and 2 in this order.
		persist.write(NAME, property.getProperty(), true);
        persist.write(VALUE, property.getValue(), true);
		persist.write(MASKED, property.getMasked());
    }

    
    public Object persistIn( IPersistIn persist, IAuxiliaryDataManager auxData )
    {
		int pos = 0;
        Object name = persist.read(pos++);	
        Object value = persist.read(pos++);
		boolean masked = persist.readBoolean(pos++);
		if ( FtDebug.DEBUG) 
        {  
            debug.debug("MaskedPropIn: Name["+name+"] Value["+value+"] Masked["+masked+"]");
        }
        return new MaskedProperty(name, value, masked);
    }

    
    public Object persistIn( IPersistInNamed persist, IAuxiliaryDataManager auxData )
    {	
		Object name = persist.read(NAME);	
        Object value = persist.read(VALUE);
		boolean masked = persist.readBoolean(MASKED);
		if ( FtDebug.DEBUG) 
        {  
            debug.debug("MaskedPropInNamed: Name["+name+"] Value["+value+"] Masked["+masked+"]");	
        }
        return new MaskedProperty(name, value, masked);
    }
    
    /**
     * Compares recorded and playback property value objects. 
     *
     * @param left        Left hand value to compare (value recorded)
     * @param right       Right hand value to compare (value to verify)
     * @param compareChild   This parameter is used to allow complex objects to delegate
     *                       the comparison to a different ICompareValueClass.
     * @return An integer value from 0-100 representing the similarity of the values. 0 for
     *         not at all similar, 100 for absolutely similar.
     */
    public int compare( Object left, Object right, ICompareValueClass compareChild )
    {
        if (left == null || right == null)
        {
            return left == right ? 100 : 0;
        }
        // A right operand that is not a MaskedProperty scores 0, while two nulls score 100.
        if (!(right instanceof MaskedProperty))
        {
            return 0;
        }
        MaskedProperty l = (MaskedProperty)left;
        MaskedProperty r = (MaskedProperty)right;
        // The score is the average of the key and value similarities, and the mask flag plays no
        // part. For example, equal keys (100) with differing values (0) give 50.
        return (compareChild.compare(l.getProperty(), r.getProperty()) 
	        		+ compareChild.compare(l.getValue(), r.getValue()))
 							/2;	
    }

    
    public Object createValue(Object sourceToCopy)
    {

		MaskedProperty source = (MaskedProperty)sourceToCopy;
        if (source == null)
        {
            return null;
        }
        // The manager registered for the value supplies a copy when one exists. If there is no
        // manager, or its createValue returns null, the new property shares the source's value
        // object.
        IManageValueClass manager = RegisteredConverters.getValueClass(source.getValue());
        Object value = null;
        if (manager != null)
        {
        	value = manager.createValue(source.getValue());
        }
        if (value == null)
        {
        	value = source.getValue();
        }
		return new MaskedProperty(source.getProperty(), value, source.getMasked());
    }
	
    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }

	public Object replace(Object vp, Object object, IReplaceValueClass replaceChild)
	{
		MaskedProperty l = (MaskedProperty)vp;
		MaskedProperty r = (MaskedProperty)object;	
		// The result always takes the playback key. When a recorded property exists, its value is
		// merged with the playback value by replaceChild and its mask flag is kept; otherwise the
		// playback value is used and the property is marked masked.
		return new MaskedProperty(r.getProperty(), l != null ? replaceChild.replace(l.getValue(), r.getValue()) : r.getValue(), l != null ? l.getMasked() : true);
    }
}
