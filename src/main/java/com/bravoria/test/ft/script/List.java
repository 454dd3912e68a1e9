/*
 * Holds an ordered sequence of subitems that names a path from a test object down through its
 * nested parts, and converts between that sequence and a "->" separated path string. Constructors
 * pass their items, or a parsed path, through append, which flattens any nested List, so the
 * backing Vector only ever holds non-List entries or nulls. parsePath and splitPath turn a string
 * into Text, Index, Separator and Location subitems. getPath writes the sequence back in the same
 * syntax, and usePath reports whether that round trip can be expressed. Equality and toString
 * compare and print the subitems in order.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.sys.FtReflection;

import java.util.Vector;

/**
 * Represents a list of subitems in a user interface object.
 *
 * <p>Lists consist of an array of subitems. This subclass of Subitem
 * includes methods to allow the creation and maintenance of the Subitem array.
 */
public class List extends Subitem
{
	/**
	* <i>(for internal use only)</i>
	*/
	private Vector list = null;

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String PATH_SEPARATOR = "->";

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String INDEX_LEADER = "Index(";

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String INDEX_TRAILER = ")";

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String LOCATION_LEADER = "Location(";

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String LOCATION_TRAILER = ")";

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String SEPARATOR_LEADER = "Separator(";

	/**
	* <i>(for internal use only)</i>
	*/
	private static final String SEPARATOR_TRAILER = ")";


/**
 * Constructs an empty List object.
 *
 * <p>This constructor constructs an empty list of subitems.
 * The internal Subitem array is initialized.
 */
public List()
{
	// Starts with room for 20 entries. The Vector grows on its own, so this is only an initial
	// capacity, not a limit.
	list = new Vector(20);
}

/**
 * Constructs a List object with one subitem.
 *
 * <p>This constructor constructs a subitem list initialized with one
 * subitem element.
 *
 * @param item one subitem to add to the list
 */
public List(Subitem item)
{
	// Every multi-item constructor chains down to the no-argument one first, so the Vector exists
	// before append runs and the items keep their argument order.
	this();
	append(item);
}

/**
 * Constructs a List object with two subitems.
 *
 * <p>This constructor constructs a subitem list initialized with two
 * subitem elements.
 *
 * @param item1 first subitem to add to the list
 * @param item2 second subitem to add to the list
 */
public List(Subitem item1, Subitem item2)
{
	this(item1);
	append(item2);
}

/**
 * Constructs a List object with three subitems.
 *
 * <p>This constructor constructs a subitem list initialized with three
 * subitem elements.
 *
 * @param item1 first subitem to add to the list
 * @param item2 second subitem to add to the list
 * @param item3  third subitem to add to the list
 */
public List(Subitem item1, Subitem item2, Subitem item3)
{
	this(item1, item2);
	append(item3);
}

/**
 * Constructs a List object with four subitems.
 *
 * <p>This constructor constructs a subitem list initialized with four
 * subitem elements.
 *
 * @param item1 first subitem to add to the list
 * @param item2 second subitem to add to the list
 * @param item3 third subitem to add to the list
 * @param item4 fourth subitem to add to the list
 */
public List(Subitem item1, Subitem item2, Subitem item3, Subitem item4)
{
	this(item1, item2, item3);
	append(item4);
}

/**
 * Constructs a List object with an array of subitems.
 *
 * <p>This constructor constructs a subitem list initialized with the
 * array of subitem elements.
 *
 * @param items array of subitems to add to the list
 */
public List(Subitem items[])
{
	this();
	// A null array yields an empty list, while null entries inside the array are appended as null
	// elements.
	if (items != null)
	{
		for (int i = 0; i < items.length; i++)
		{
			append(items[i]);
		}
	}
}

/**
 * Constructs a List object from a "->" separated path of subitem names.
 *
 * <p>The path is a formatted string that represents
 * the hierarchy of a user interface object in a list structure.
 * You encode the path by starting with the test object and working
 * through each of its subitems in turn, until you reach the subitem
 * you are interested in. To cascade down the user interface object
 * structure, you separate the names by using "->".
 *
 * <p>For example, given
 * <br>"main menu->options submenu1->this subitem"
 * <br>the actual subitem specification is an array containing three subitems:
 * <br>{new Text("main menu"), new Text("options submenu1"), new Text("this subitem")}
 *
 * <p>Parts of the form Index(n), Separator(n) and Location(name) are
 * turned into Index, Separator and Location subitems.
 *
 * @param spath the "->" separated path of subitem names
 */
public List(String spath)
{
	// Parsing finishes before the array constructor runs. A malformed number inside Index(...) or
	// Separator(...) throws NumberFormatException out of this constructor.
	this(parsePath(spath));
}
//------------------------------------------------------------------------------------

/**
 * Adds a subitem to the end of the list of subitems.
 *
 * <p>This method adds a subitem to the subitem array. The subitems
 * of a nested List are added one by one.
 *
 * @param subitem the subitem object to add to the list
 */
public void append(Subitem subitem)
{
	// A nested List is spliced in element by element rather than stored, so new List(new List(a,
	// b), c) holds a, b, c with a count of 3. Null is not a List and is stored as a null element.
	if ((subitem == null) || !(subitem instanceof List))
		list.addElement(subitem);
	else
		append(((List)subitem).getSubitems());
}

/**
 * Adds an array of subitems to the end of the list of subitems.
 *
 * <p>This method adds an array of subitems to the subitem array.
 *
 * @param subitems an array of one or more subitems
 */
public void append(Subitem subitems[])
{
	// A null array is ignored. Each element goes through the single-item append, so nested Lists
	// are flattened here too.
	if (subitems != null)
	{
		for (int i = 0; i < subitems.length; i++)
		{
			append(subitems[i]);
		}
	}
}

/**
 * Gets the number of subitems in this list.
 *
 * <p>This method returns the number of subitems in the subitem array.
 *
 * @return count of subitems in the array
 */
public int getSubitemCount()
{
	return list.size();
}

/**
 * Retrieves a specific subitem from this list.
 *
 * <p>This method returns a specific subitem from the array of subitems.
 *
 * @param index zero based index of the subitem to retrieve
 * @return the specific Subitem object
 */
public Subitem getSubitem(int index)
{
	// The zero-based index goes straight to the Vector, which throws
	// ArrayIndexOutOfBoundsException for anything outside 0 to count-1.
	return (Subitem)list.elementAt(index);
}

/**
 * Returns the first subitem of this list, or null if the list is empty.
 */
public Subitem getFirstSubitem()
{
	return list.isEmpty() ? null : (Subitem)list.firstElement();
}

/**
 * Returns the last subitem of this list, or null if the list is empty.
 */
public Subitem getLastSubitem()
{
	return list.isEmpty() ? null : (Subitem)list.lastElement();
}

/**
 * Returns the array of subitems in this list.
 *
 * <p>This method returns the entire array of subitems.
 *
 * @return array of subitems
 */
public Subitem[] getSubitems()
{
	// Builds a fresh array on each call, so writing into the returned array does not change this
	// list.
	Subitem subitems[] = new Subitem[list.size()];
	for (int i = 0; i < subitems.length; i++)
	{
		subitems[i] = (Subitem)list.elementAt(i);
	}
	return subitems;
}
//------------------------------------------------------------------------------------

/**
 * <i><span style="background-color: lightgrey">internal use only</span></i>
 */
public boolean usePath()
{
	// Starts true, so an empty list reports that its path form is usable. The loop stops as soon
	// as one subitem rules the path form out.
	boolean ret = true;
	int count = getSubitemCount();
	for(int i=0; i<count && ret; i++){
		Subitem ithSubitem=getSubitem(i);
		// Text subitems can be written into the path unless they would be
		// parsed back as something else or carry an index
		if(ithSubitem instanceof Text){
			// Clean text passes only when its index is 0, because Text with a positive index
			// cannot be written as plain path text. Text that is not clean falls through to the
			// check below, which it always fails because it is not an Index, Separator or
			// Location.
			if(isCleanText(((Text)ithSubitem).getText(),i==count-1)){
				if(((Text)ithSubitem).getIndex()>0){
					ret=false;
					break;
				}
				else{
					continue;
				}
			}
		}
		// Non-Text entries must be ones getPath writes in a form parsePath reads back: Index,
		// Separator, or a Location that is the last of two or more items. For [Text("Tree"),
		// Location("CHECKBOX")] this passes, while a lone Location or a null entry makes the
		// result false.
		if (!((ithSubitem instanceof Index) ||
					(ithSubitem instanceof Separator) ||
					(i == count-1 && count > 1 && ithSubitem instanceof Location)))
		{
			ret=false;
		}
	}
	return ret;
}

/**
 * Rejects text that getPath would write but parsePath would split or read back as another subitem
 * type: null or empty text, text containing "->", and text shaped like Index(...),
 * Separator(...) or Location(...), since parsePath reads each of these back as that subitem type
 * in any position.
 */
private boolean isCleanText(String s, boolean lastItem){
	if(s==null ||s.equals(""))
		return false;
	else if(s.indexOf(PATH_SEPARATOR)>=0)
		return false;
	else if(s.startsWith(INDEX_LEADER) && s.endsWith(INDEX_TRAILER))
		return false;
	else if(s.startsWith(SEPARATOR_LEADER) && s.endsWith(SEPARATOR_TRAILER))
		return false;
	else if(s.startsWith(LOCATION_LEADER) && s.endsWith(LOCATION_TRAILER))
		return false;
	else return true;
}

//------------------------------------------------------------------------------------

/**
 * <i><span style="background-color: lightgrey">internal use only</span></i>
 */
public String getPath()
{
	// Puts "->" before every item except the first, so [Text("File"), an Index whose getIndex is
	// 2] gives "File->Index(2)".
	String ret = "";
	int count = getSubitemCount();
	for (int i = 0; i < count; i++)
	{
		if (i != 0)
			ret += PATH_SEPARATOR;

		Subitem subitem = getSubitem(i);
		if (subitem instanceof Text)
		{
			ret +=	((Text)subitem).getText();
		}
		else if (subitem instanceof Index)
		{
			ret +=	INDEX_LEADER + ((Index)subitem).getIndex() +
					INDEX_TRAILER;
		}
		else if (subitem instanceof Separator)
		{
			ret +=	SEPARATOR_LEADER + ((Separator)subitem).getSeparator() +
					SEPARATOR_TRAILER;
		}
		else if (i == count-1 && count > 1 && subitem instanceof Location)
		{
			// Location is written in Location(...) form only as the last item of a list of two or
			// more. Anywhere else it drops to the generic form below.
			ret +=	LOCATION_LEADER + ((Location)subitem).getLocation() +
					LOCATION_TRAILER;
		}
		else
		{
			// The fallback writes the simple class name, then the subitem's toString in
			// parentheses. usePath does not accept lists that need this form.
			ret +=	FtReflection.ComputeSimpleClassName(subitem) + "(" +
					subitem.toString() + ")";
		}
	}
	return ret;
}
//------------------------------------------------------------------------------------

/**
 * Compares two list objects by their content.
 *
 * <p>This convenience method extends <code>Object.equals</code> to
 * indicate if the two list objects are equal in content.
 *
 * @param value the value to compare with
 * @return true if the two objects are equal, false otherwise
 * @see java.lang.Object#equals(java.lang.Object)
 */
public boolean equals(Object value)
{
	// Only another List can be equal. Any other object, even a single subitem, gives false.
	if (!(value instanceof List))
		return false;

	List list = (List)value;
	// An empty argument equals only an empty list. Otherwise the counts must match, and then
	// elements are compared pairwise, in order, with each subitem's own equals.
	if (list.getSubitemCount() == 0)
		return (getSubitemCount() == 0);
	else if (list.getSubitemCount() != getSubitemCount())
		return false;
	else
	{
		int count = getSubitemCount();
		for (int i = 0; i < count; i++)
		{
			if (getSubitem(i) == null ? list.getSubitem(i) != null : !getSubitem(i).equals (list.getSubitem(i)))
				return false;
		}
		return true;
	}	
}
//------------------------------------------------------------------------------------

/**
 * Compares two subitem arrays by their content.
 *
 * <p>This convenience method indicates if either the two arrays are
 * equal in reference or they are equal in content.
 *
 * @param a1 the first array of subitems
 * @param a2 the second array of subitems
 * @return true if the two arrays are equal, false otherwise
 * @see com.bravoria.test.ft.script.List#equals(java.lang.Object)
 */
public static boolean equals(Subitem a1[], Subitem a2[])
{
	// Two nulls are equal and one null alone is not. Otherwise the lengths must match, and
	// elements are compared position by position with a1's elements' equals, stopping at the first
	// mismatch.
	if (a1 == null || a2 == null)
		return (a1 == a2);

	int length = a1.length;
	if (length != a2.length)
		return false;
	boolean ret = true;
	for (int i = 0; i < length && ret; i++)
	{
		if (!a1[i].equals(a2[i]))
			ret = false;
	}
	return ret;
}

/**
 * Returns a string of the subitems in this list.
 *
 * <p>This convenience method returns a string consisting of a comma
 * separated printable string for each Subitem object.
 *
 * @return a string with the subitems, in brackets
 */
public String toString()
{
	// For two subitems whose toString gives a and b, this produces "List[a, b]", and "List[]" when
	// the list is empty.
	String ret = "List[";
	int count = getSubitemCount();
	for (int i = 0; i < count; i++)
	{
		if (i != 0)
			ret += ", ";
		ret += getSubitem(i);
	}
	ret += "]"; 
	return ret;
}

/**
 * <i><span style="background-color: lightgrey">internal use only</span></i>
 */
private static Subitem[] parsePath(String spath)
{
	// splitPath never returns null, so count is at least 1 and every part becomes exactly one
	// subitem.
	String path[] = splitPath(spath, PATH_SEPARATOR);
	int count = (path != null) ? path.length : 0;
	Subitem subitems[] = new Subitem[count];
	for (int i = 0; i < count; i++)
	{
		String p = path[i];
		// Each part is matched against the three bracketed forms in order, and anything else
		// becomes Text. For example, "Index(3)" gives new Index(3), "Location(ARROW)" gives new
		// Location("ARROW"), and "Edit" gives new Text("Edit").
		if (p.startsWith(INDEX_LEADER) && p.endsWith(INDEX_TRAILER))
		{
			// The characters between the leader and trailer go to Integer.parseInt, so a part like
			// Index(x) throws NumberFormatException instead of falling back to Text.
			int index = Integer.parseInt(
				p.substring(INDEX_LEADER.length(),
						p.length() - INDEX_TRAILER.length()));
			subitems[i] = new Index(index);
		}
		else if (p.startsWith(SEPARATOR_LEADER) && p.endsWith(SEPARATOR_TRAILER))
		{
			int sep = Integer.parseInt(
				p.substring(SEPARATOR_LEADER.length(),
						p.length() - SEPARATOR_TRAILER.length()));
			subitems[i] = new Separator(sep);
		}
		else if (p.startsWith(LOCATION_LEADER) && p.endsWith(LOCATION_TRAILER))
		{
			String loc = p.substring(LOCATION_LEADER.length(),
						p.length() - LOCATION_TRAILER.length());
			subitems[i] = new Location(loc);
		}
		else
		{
			subitems[i] = new Text(p);
		}		
	}

	return subitems;
}
//------------------------------------------------------------------------------------

/**
 * <i><span style="background-color: lightgrey">internal use only</span></i>
 */
private static String[] splitPath(String str, String sep)
{
	String ret[] = null;

	// Separators are counted first so the result array can be sized exactly. count starts at 1
	// because n separators produce n+1 parts.
	int count = 1;
	int sepLen = sep.length();
	char sepFirst = sep.charAt(0);
	// The scan runs only while i is below the length minus the separator length. A separator that
	// ends the string exactly is therefore not counted and stays in the last part, so "a->" gives
	// the single part "a->".
	int strLenMinusSepLen = str.length() - sepLen;

	for (int i = 0; i < strLenMinusSepLen; i++)
	{
		// The first character is checked before building a substring, so most positions are
		// rejected without allocating.
		if ((str.charAt(i) == sepFirst) && (sep.equals(str.substring(i, i+sepLen))))
			count++;
	}

	ret = new String[count];

	if (count == 1)
	{
		ret[0] = str;
	}
	else
	{
		int first = 0;
		int index = 0;
		// The second pass repeats the same scan. Each match closes the part from first up to i and
		// moves first past the separator. For "a->b->c", matches at 1 and 4 give "a" and "b", and
		// the tail gives "c".
		for (int i = 0; i < strLenMinusSepLen; i++)
		{
			if ((str.charAt(i) == sepFirst) && (sep.equals(str.substring(i, i+sepLen))))
			{
				ret[index] = str.substring(first, i);
				index++;
				first = i + sepLen;
			}
		}
		// The text after the last separator is always the final part. Adjacent separators produce
		// an empty middle part, so "a->->b" gives three parts.
		ret[index] = str.substring(first);
	}
	
	return ret;
}
//------------------------------------------------------------------------------------

} // end of List
