/*
 * Edits a RecognitionIndex as a number through LongDisplay and stores the result back into the
 * same object.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.value.RecognitionIndex;

public class RecognitionIndexDisplay extends LongDisplay implements IDisplayValueClass
{

    public RecognitionIndexDisplay()
    {
        super(0L, 0x7FFFFFFFL);
    }

    

    /** 
     * Returns an object updated from the component.
     */

    public Object getUpdatedObject(Object obj, java.awt.Component component)
    {
        Object result = super.getUpdatedObject(obj, component);
        // A non-Long result is returned as it is; otherwise the index is set from intValue and the
        // original object is returned.
        if (result instanceof Long)
        {
            RecognitionIndex recIndex = (RecognitionIndex) obj;
            recIndex.setRecognitionIndex(((Long) result).intValue());
            result = obj;
        }
        return result;
    }
}
