package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NullObject;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.util.ServiceBroker;

/** This class manages all value type operations on a TestDataText object including:
 * 	compare, createValue, persist out/in, getCanonicalName, getClassName, and replace.
 *
 */
public class TestDataTextValue extends AbstractTestDataValue {

	private static FtDebug debug = new FtDebug("value");	

	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataText";
	private static final String CANONICALNAME = ".TestDataText";
	private static final String DATA = "Data";

	/**
	 * Persists out data contained in a <code>TestDataText</code> object
	 * @param theObject - a <code>TestDataText</code> object
	 * @param persist - interface to use to write data to the permanent store
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return void
	 */
	public void persistOutVPData(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		TestDataText data = (TestDataText)theObject;
		persist.write(DATA, data.getPropertySet());
	}
	/**
	 * Persists back in data that was persisted out earlier
	 * @param persist - the IPersistIn that holds data for a TestDataText object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - <code>TestDataText</code> object
	 * 
	 * @see IPersistIn
	 */
	public Object persistInVPData(IPersistIn persist, IAuxiliaryDataManager auxData) {

		MaskedPropertySet set = (MaskedPropertySet)persist.read(0);
		return new TestDataText(set);
	}
	/**
	 * Persists back in TestDataText object content that was persisted out earlier
	 * @param persist - the IPersistInNamed that holds data for a TestDataText object
	 * @param auxData - interface to the appropriate auxiliary data type manager
	 * @return Object - a <code>TestDataText</code> object
	 * 
	 * @see IPersistInNamed
	 */
	public Object persistInVPData(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		MaskedPropertySet set = (MaskedPropertySet)persist.read(DATA);
		return new TestDataText(set);
	}
	
	/**
	 * Compares two objects of type <code>TestDataText</code>.
	 * 
	 * Regular expressions and numeric ranges held by the left object are
	 * compared by the nested value manager.  Otherwise the texts are compared
	 * using the white space mode and case setting of the left object.  A
	 * datapool reference on the left is resolved against the current datapool
	 * record when one is available.
	 * 
	 * @param left Test object
	 * @param right Reference object
	 * @param nested The valuemanager of the nested object
	 * @return  0 If the right object is not an instance of the class or the texts differ.
	 * @return  100 If the two objects are <=> in all ways
	 */
	public int compare(Object left, Object right, ICompareValueClass nested) {

		// The same reference, including two nulls, matches at once.
		if (left==right)
			return 100;
		if(left==null || right==null)
			return 0;
		if (!(right instanceof TestDataText))
			return 0;
		TestDataText leftObj = (TestDataText)left;
		Object leftData = leftObj.getData();
		Object rightData = ((TestDataText)right).getData();

		// Only the type of the left value selects the pattern compare. A regular expression or
		// numeric range held on the right goes down the text path.
		if(leftData instanceof RegularExpression ||
			leftData instanceof NumericRange) {
			return nested.compare(leftData, rightData);
		}
		
		// l stays "" when a datapool record exists but has no cell for the reference's column.
		String l = "", r = "";
		if(leftData instanceof DatapoolReference) {
			DatapoolReference datapool = (DatapoolReference)leftData;
			// The current datapool record is looked up through the service broker. A null result
			// falls back to the values already held by the reference.
			Object rec = ServiceBroker.getServiceBroker().findService(DatapoolRecord.class.getName());
			if(rec!=null ) {
				DatapoolCell c = (DatapoolCell)((DatapoolRecord)rec).getCell(datapool.getColumn());
				if(c != null) {
					Object v = c.getCellValue();
					// A null cell value is replaced with NullObject, so the active value is never
					// set to null here.
					if(v==null)
						v = new NullObject();
					// This has a side effect: the reference keeps the resolved cell value after
					// the compare returns.
					datapool.setActiveValue(v);
					l = datapool.getActiveValue().toString();
				}
			} else {
				// With no record, the order is the active value, then the original value, then "".
				if(datapool.getActiveValue()!=null)
					l = datapool.getActiveValue().toString();
				else
					l = datapool.getOriginalValue() != null ? datapool.getOriginalValue().toString() : "";
			}
		} else {
			l = leftObj.getText();
		}
		// The right side always uses its plain text; a datapool reference on the right is not
		// resolved.
		r = ((TestDataText)right).getText();

		boolean ignoreCase = leftObj.getIgnoreCase();
		int whiteSpaceMode = leftObj.getWhiteSpaceMode();
		
		// This is reference equality. It only catches the same instance or two nulls; the content
		// compare follows below.
		if (l==r)
			return 100;
		if(l==null || r==null)
			return 0;
		
		// Both sides are normalized the same way, using the left object's mode. Any mode other
		// than 1 to 5 compares the texts unchanged.
		switch(whiteSpaceMode) {
			case 5:	// ignore all spaces
				l = trimSpaces(l, true);
				r = trimSpaces(r, true);
				break;
			case 1:	// ignore leading spaces
				l = trim(l, true, false);
				r = trim(r, true, false);
				break;
			case 3:	// ignore leading and trailing spaces
				l = trim(l, true, true);
				r = trim(r, true, true);
				break;
			case 4:	// ignore spaces inside the text
				l = trimSpaces(l, false);
				r = trimSpaces(r, false);
				break;				
			case 2:	// ignore trailing spaces
				l = trim(l, false, true);
				r = trim(r, false, true);
				break;
			default:
				break;			
		}
		// Only the left object's case setting counts.
		if(ignoreCase)
			return l.equalsIgnoreCase(r) ? 100 : 0;
		else
			return l.equals(r) ? 100 : 0;
	}
	
	/**
	 * Trims the leading or trailing whitespace on the passed in string.
	 * @param string The incoming string.
	 * @param leading Set to true to trim leading whitespace
	 * @param trailing Set to true to trim trailing whitespace
	 * @return The trimmed string.
	 */
	private String trim(String string, boolean leading, boolean trailing) {

	  	if(string==null)
		   return string;
	  	// len is the last index. For "", len is -1 and the result is substring(0, 0), which is "".
	  	int len = string.length()-1;
	  	int st = 0;

		if(leading) {
			while((st<= len) && Character.isWhitespace(string.charAt(st))) {
				st++;
			}
		}
		if(trailing) {
			// The len >= st guard stops the scan at st. Example: "   " with both flags set gives
			// st=3 and len=2, so substring(3, 3) returns "" instead of throwing.
			while((len >= st) && Character.isWhitespace(string.charAt(len))) {
				len--;
			}
		}
		// Example: "  ab " with both flags set gives st=2 and len=3, so substring(2, 4) is "ab".
		return string.substring(st, len + 1);
   	}	
	
	/**
	 * Removes the whitespace inside the passed in string.  Leading and trailing
	 * whitespace is kept unless all whitespace is to be removed.
	 * @param s The incoming string.
	 * @param removeAll Set to true to remove all whitespace
	 * @return The trimmed string.
	 */
	private String trimSpaces(String s, boolean removeAll) {

       if (s == null) {
           return s;
	  	}
	  	// The output is never longer than the input, so a buffer of the input's length is enough.
	  	char[] val = new char[s.length()];
		int cnt = 0;
		int end = s.length();
		int len = end-1;
		int st = 0;

		// Leading whitespace
		if(!removeAll) {
			// When removeAll is false, the leading whitespace run is copied through unchanged.
			while((st<=len) && Character.isWhitespace(s.charAt(st))) {
				val[cnt] = s.charAt(st);
				cnt++;
				st++;
			}
			
			// Trailing whitespace
			while((end>st) && Character.isWhitespace(s.charAt(len))) {
				// end stays one past len. After this loop, [end, length) is exactly the trailing
				// whitespace run.
				len--;
				end--;
			}
		}

		// Space within the string
		for(int i1=st;i1<=len;i1++) {
			// Worked example, " a b " with removeAll false: " " is copied, then "ab" from the
			// middle, then the trailing " ", giving " ab ".
			char ch1=s.charAt(i1);

			if(!Character.isWhitespace(ch1)) {
				val[cnt] = ch1;
				cnt++;
			} 
		}

		//Trailing characters (space and non-space) skipped above; these are
		//only present when removeAll is false
		for(int i2=end;i2<s.length();i2++) {
			// This restores the trailing whitespace run. With removeAll true, end equals
			// s.length(), so the loop copies nothing.
			val[cnt] = s.charAt(i2);
			cnt++;
		}
		
		// A string that is all whitespace is returned unchanged when removeAll is false, and as ""
		// when removeAll is true.
		return new String(val,0,cnt);
   	}	

	/**
	 * Does not create a copy for this value type.
	 * 
     * @param sourceToCopy  Object from which to copy values
	 * @return Object	always null
	 */
	public Object createValue(Object sourceToCopy) {
		
		return null;
	}
	/**
	 * Gets the canonical (model) name for this value type
	 * 
	 * @return String  the canonical (model) name
	 */
	public String getCanonicalName() {

		return CANONICALNAME;
	}
	/**
	 * Gets the class name of the data element that this value manager
	 * manages.
	 * 
	 * @return	String	the class name
	 */
	public String getClassName() {

		return CLASSNAME;
	}
	/**
	 * Replaces the property set of left with the one of right.  Executes replace
	 * on the nested masked property sets.  
	 * 
	 * @param left  - original object which is the target of the replace
	 * @param right	- new object which is the source of the replace
	 * @param nested - value manager for sub objects in the hierarchy
	 * @return Returns a new object holding the replaced property set, or right
	 * 				if either object is null
	 */
	public Object replace(Object left, Object right, IReplaceValueClass nested) {

		if (left==null || right==null)
			return right;
		
		TestDataText l = (TestDataText)left;
		TestDataText r = (TestDataText)right;
		
		MaskedPropertySet lProps = l.getPropertySet();
		MaskedPropertySet rProps = r.getPropertySet();

		MaskedPropertySet	maskedSet = (MaskedPropertySet)nested.replace(lProps, rProps);
		
		return new TestDataText(maskedSet);		
	}
}
