/*
 * Persists CaptionText values as a single caption string and compares captions with a
 * partial-match score. It also looks captions up in StringTableService.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.services.StringTableService;

public class CaptionTextValue implements IManageValueClass, IStringTableLookup{
	private static final String CLASSNAME = "com.bravoria.test.ft.script.CaptionText";
	private static final String CANONICALNAME = ".caption";
	private static final String CAPTION = "Caption";

	public void persistOut(Object theObject,
			       IPersistOut persist,
			       IAuxiliaryDataManager auxData)
	{
	    CaptionText caption = (CaptionText) theObject;
	    persist.write(CAPTION,caption.getCaption());
	}


    public Object persistIn(IPersistIn persist,
			    IAuxiliaryDataManager auxData)
    {
	    // The caption is the only field, stored at index 0 or under the key Caption.
	    String caption = (String) persist.read(0);
	    return new CaptionText(caption);
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
	    String caption = (String) persist.read(CAPTION);
	    return new CaptionText(caption);
    }

    public int compare(Object left, Object right, ICompareValueClass nested)
    {
        // A null side matches, with a score of 100, when the other side is null or its toString is
        // empty. Otherwise the score is 0.
        if(left == null) {
            if(right == null || "".equals(right.toString())) {
                return 100;
            }
            return 0;
        }
        if(right == null) {
            return "".equals(left.toString())?100:0;
        }
        if(right instanceof CaptionText) {
            CaptionText l = (CaptionText)left;
            CaptionText r = (CaptionText)right;
            if(l.equals(r)) {
                return 100;
            }
            // Partial match when one caption contains the other.
            String lText = l.getCaption();
            String rText = r.getCaption();
            // Containment in either direction scores 50, so Save against Save As gives 50. The
            // indexOf checks already cover the prefix and suffix cases, and an empty caption is
            // contained in any other caption.
            if(lText.startsWith(rText) ||
               lText.endsWith(rText) ||
               rText.startsWith(lText) ||
               rText.endsWith(lText) ||
               lText.indexOf(rText) != -1 ||
               rText.indexOf(lText) != -1) {
                return 50;
            }
            return 0;
        }
        // A right side that is not a CaptionText scores 0, even when its text matches.
        return 0;
    }

    public Object createValue(Object sourceToCopy)
    {
	// Any argument that is not a CaptionText, including null, yields null instead of a copy.
	if (sourceToCopy instanceof CaptionText)
	    return new CaptionText(((CaptionText) sourceToCopy).getCaption());
	else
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

    public String doLookup(Object lookup) {
        String retVal = null;
        // Returns the string table entry for the caption. It returns null when the service gives
        // back the same String instance it received; this is a reference comparison, so an equal
        // but distinct string is still returned.
        if(lookup instanceof CaptionText && lookup != null) {
            retVal = StringTableService.getString(((CaptionText) lookup).getCaption());
            if(retVal == ((CaptionText) lookup).getCaption()) {
                retVal = null;
            }
        }
        return retVal;
    }

}
