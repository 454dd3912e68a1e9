/*
 * Handles script ToolTipText objects, a tooltip string paired with an int index, for comparison,
 * script generation and saving. compare requires equal strings and then scores 100 for equal
 * indices or 50 for differing ones. getValueFactory emits an atToolTipText call whose index
 * argument appears only when the index is positive. persistOut writes the string and index under
 * the "ToolTipText" and "Index" keys, which the named persistIn reads. The positional persistIn
 * reads slot 0 as the string and slot 1 as the index, and both overloads build a new ToolTipText
 * from the pair.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ToolTipText;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * This class manages com.bravoria.test.ft.script.ToolTipText objects.
 *
 * @see		ValueFactory
 * @see		IManageValueClass
 */

public class ScriptToolTipTextValue implements IManageValueClass, IValueFactoryProvider {

	private static final String CLASSNAME = "com.bravoria.test.ft.script.ToolTipText";
	private static final String CANONICALNAME = ".script.ToolTipText";
	/**
	 * Key for the tooltip string, used by persistOut and the named persistIn; INDEX below is the
	 * matching key for the int.
	 */
	private static final String TEXT = "ToolTipText";
	private static final String INDEX = "Index";

public ScriptToolTipTextValue() {
    super();
}
/**
 * Compare the given objects to determine how similar they are. Return a number between 0 and 100
 * inclusive that indicates the degree of similarity. An object always is 100 similar to itself
 * by definition.
 * @return 0 if the given objects are entirely dissimilar or at least one of the input arguments is null
 * @return 100 if the given objects are identical (the same)
 * @return 50 if the texts are equal but the indices differ
 * @param compare1a Object
 * @param compare2a Object
 */
public int compare(Object compare1a, Object compare2a, ICompareValueClass comparator) {
	// Two nulls are the same reference and so score 100 here, before the null check below.
	if (compare1a == compare2a)
		// same object
		return 100;
	if (compare1a==null || compare2a==null)
		// different objects & one of them is null
		return 0;
	if (! (compare2a instanceof ToolTipText) ) {
		// can't be used in a comparison
		return 0;
	} 
	ToolTipText t1 = (ToolTipText) compare1a;
	ToolTipText t2 = (ToolTipText) compare2a;
	String text1 = t1.getToolTipText();
	String text2 = t2.getToolTipText();
	// The comparison is exact and case-sensitive; any difference in the tooltip string scores 0
	// even if the indices agree.
	if (text1.equals(text2)) {
		// Tip "Save" at index 1 against "Save" at index 1 gives 100; against "Save" at index 2 it
		// gives 50.
		return (t1.getIndex() == t2.getIndex()) ? 100 : 50;
    } else { 
	    return 0;
    }
}
/**
 * No run-time verification value is created for this class.
 * @return null
 * @param obj the value's target
 */
public Object createValue(Object obj) { return null; }
/**
 * Get the (full) canonical name used by the receiver.  The lexer should verify that the
 * target has produced a compatible schema version, and the parser should verify that the
 * below matches the name within the schema.
 * The full name represents any prefix that should be ignored.  A short name is just
 * the basename of the full name - i.e. any prefix is removed.
 * @return java.lang.String
 */
public String getCanonicalName() { 
	return CANONICALNAME;
}
/**
 * Returns the name of the managed class.
 */
public String getClassName() {
    return CLASSNAME;
}
/**
 * Return a script instantiation specification for this object;
 * the index is passed only when it is positive.
 */
public MethodSpecification getValueFactory(Object object) {
	ToolTipText text = (ToolTipText) object;
	Object [] args;
	// An index of 0 or below is left out of the call, so only positive indices reach the generated
	// script.
	if (text.getIndex()<=0) {
		args = new Object [] { text.getToolTipText() };
	} else {
	    args = new Object [] { text.getToolTipText(), new Integer (text.getIndex()) };
	}
	return MethodSpecification.scriptMethod("atToolTipText", args );
}
/**
 * Restore the persistent data for this object to memory, and return it.
 * During a restore, references to other AuxiliaryData objects should be to their
 * indices.  During the commit flush, the indices should be witched to
 * PersistentID objects.
 */
public Object persistIn(IPersistIn in, IAuxiliaryDataManager adm) {
	// Positional layout is the string at slot 0 and the index at slot 1; stored data must follow
	// this order.
	String ot = (String) in.read(0);
	int sp = in.readInt(1);
	return new ToolTipText(ot, sp);
}
/**
 * Restore the persistent data for this object to memory, and return it.
 * During a restore, references to other AuxiliaryData objects should be to their
 * indices.  During the commit flush, the indices should be witched to
 * PersistentID objects.
 */
public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager adm) {
	String ot = (String) in.read(TEXT);
	int sp = in.readInt(INDEX);
	return new ToolTipText(ot, sp);
}
/**
 * Write out any persistent data associated with this object.  The foreman will write
 * a bookmark before this object is persisted, so it can restore when necessary.
 * The given state could be a PropertyValueList, TestDataElement, etc.
 */
public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager adm) {
	ToolTipText text = (ToolTipText) obj;
	// Both fields are written so that the named persistIn can rebuild an equal object from the two
	// keys.
	out.write(TEXT, text.getToolTipText());
	out.write(INDEX, text.getIndex());
}
}
