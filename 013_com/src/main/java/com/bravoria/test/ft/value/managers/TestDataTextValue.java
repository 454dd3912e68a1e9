/*
 * Saves a TestDataText as its MaskedPropertySet under the "Data" tag and scores two texts as all
 * or nothing, 0 or 100. compare reads the ignore-case flag and the whitespace mode from the first
 * object only. It normalizes both strings the same way through trim or trimSpaces, then tests them
 * with equals or equalsIgnoreCase. Both private helpers return null only for a null input.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataText;

public class TestDataTextValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug("value");
    private static final String CLASSNAME                  = "com.bravoria.test.ft.vp.impl.TestDataText";
    private static final String VALUECLASSNAME             =  ".TestDataText";
    
	public void persistOut(Object object, IPersistOut persistOut, IAuxiliaryDataManager auxData) {
		TestDataText text = (TestDataText)object;
		// DATA is declared at the end of the class; a static constant can be used here whatever
		// its position.
		persistOut.write(DATA, text.getPropertySet());
	}
	
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxData) {
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(0);
		return(new TestDataText(pSet));
    }

    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxData) {    	
    	MaskedPropertySet pSet = (MaskedPropertySet)persistIn.read(DATA); 
		return(new TestDataText(pSet));
    }

	// compares the text honoring the ignore case and whitespace options of the first object
    public int compare(Object object1, Object object2, ICompareValueClass compare) {
    	// identity
    	if (object1 == object2)
    		return 100;
    	
    	// null check
    	if (object1 == null || object2 == null)
    		return 0;
    	
		TestDataText text1 = (TestDataText)object1;
    	TestDataText text2 = (TestDataText)object2;
		
    	// compare text using check box options
    	String text1Text = text1.getText();
    	String text2Text = text2.getText();
    	// The options come from text1 only, so compare(a, b) and compare(b, a) can differ when the
    	// two objects hold different settings.
    	final boolean ignoreCase = text1.getIgnoreCase();
    	int option = text1.getWhiteSpaceMode();
    	
    	// identical		
    	if (text1Text == text2Text)
        	return 100;
        	
		// Reaching here with a null means only one text is null, because two null texts were
		// caught by the reference check above.
		if (text1Text == null || text2Text == null)
    		return 0;
    	
    	// Modes 1 to 5 pick a normalization; any other value compares the raw strings.
    	switch (option) {
    	default:
    		// no modification to strings
    		break;
    	case 1:
    		// leading whitespace
    		text1Text = trim(text1Text, true, false);
    		text2Text = trim(text2Text, true, false);
    		break;
    	case 2:
    		// trailing whitespace
    		text1Text = trim(text1Text, false, true);
    		text2Text = trim(text2Text, false, true);
    		break;
    	case 3:
    		// leading and trailing whitespace
    		text1Text = trim(text1Text, true, true);
    		text2Text = trim(text2Text, true, true);
    		break;
    	// Mode 4 removes inner whitespace but keeps the leading and trailing runs, so "  a b  "
    	// becomes "  ab  ".
    	case 4:
    		// inner whitespace
    		text1Text = trimSpaces(text1Text, false);
    		text2Text = trimSpaces(text2Text, false);
    		break;
    	// Mode 5 removes every whitespace character, so " a b " becomes "ab".
    	case 5:
    		// all whitespace
    		text1Text = trimSpaces(text1Text, true);
    		text2Text = trimSpaces(text2Text, true);
    		break;
    	}
    	
    	if (ignoreCase)
    		return (text1Text.equalsIgnoreCase(text2Text)) ? 100 : 0;
    	else
    		return (text1Text.equals(text2Text)) ? 100 : 0;	
    }

	/**
	 * Works on indices so each side is trimmed on its own; end is inclusive, which is why
	 * substring uses end + 1.
	 */
	private String trim(String data, boolean trimLeading, boolean trimTrailing) {
		if (data == null)
			return data;
		
		int len = data.length();
		int start = 0;
		// For an empty string end is -1, so both loops are skipped and substring(0, 0) gives an
		// empty string.
		int end = len - 1;
		
		// trim leading whitespace
		if (trimLeading) {
			while (start <= end && Character.isWhitespace(data.charAt(start)))
				start++;
		}
		// trim trailing whitespace
		if (trimTrailing) {
			// The end >= start guard keeps an all-whitespace string from being scanned twice:
			// after leading trimming, start is past end and the result is empty.
			while (end >= start && Character.isWhitespace(data.charAt(end)))
				end--;
		}
		return data.substring(start, end + 1);
	}	
	
	// removes the inner whitespace of the string; leading and trailing whitespace
	// is kept unless ignoreTrailing is set, in which case all whitespace is removed
	private String trimSpaces(String data, boolean ignoreTrailing) {
		if (data == null)
			return data;
			
		// stores adjusted string
		char[] adjustedString = new char[data.length()];
		char c;
		int a = 0;

		int len = data.length();
		int start = 0;
		int end = len - 1;
		
		// leading whitespace
		if (!ignoreTrailing) {
			while (start <= end && Character.isWhitespace(data.charAt(start))) {
				adjustedString[a] = data.charAt(start);
				a++;
				start++;
			}
			// trailing whitespace, ignore
			while (end >= start && Character.isWhitespace(data.charAt(end)))
				end--;
		}
		
		// copy over non whitespace characters from the start to end index
		for (int i = start; i <= end; i++) {
			c = data.charAt(i);
			if (!Character.isWhitespace(c)) {
				adjustedString[a] = c;
				a++;
			}
		}
		
		// re-add removed trailing spaces from end to length of data
		for (int i = end + 1; i < len; i++) {
			adjustedString[a] = data.charAt(i);
			a++;
		}
		
		return new String(adjustedString, 0, a);
	}
    
    public Object createValue(Object object) {
		return(null);
    }
    
    public String       getValueName()   {   return    VALUECLASSNAME;   }
    public String       getClassName()   {   return    CLASSNAME;        }
    
    // element tags
    private static final String DATA        = "Data";

};
