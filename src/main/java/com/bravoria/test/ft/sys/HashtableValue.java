/*
 * Saves and restores hashtables as alternating key and value items, and scores how alike two
 * tables are. persistOut writes each entry as a Key item followed by a Val item. Both persistIn
 * variants read the items back in pairs into a HashtableEx, naming any WindowUIPreferences value
 * after its key. compare gives 100 for equal tables and subtracts points for a size difference and
 * for each differing value.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashtableValue implements IManageValueClass {
	
	private static FtDebug debug = new FtDebug("value");
	
	private static final String
		CLASSNAME = "com.bravoria.test.ft.sys.HashtableEx",
		CANONICALNAME = ".Hashtable",
		KEY   = "Key",
		VALUE = "Val";
	
	// -- //
	// -- interface IManageValueClass
	// -- //
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		Hashtable table = (Hashtable)theObject;
		// A null table counts as empty, so null and empty tables both write nothing.
		int length = table != null ? table.size() : 0;
		if (length == 0)
			return;

		Enumeration enumeration = table.keys();
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			persist.write(KEY, key, true);
			
			Object element = table.get(key);
			// If the value cannot be written, a placeholder text built from the value's string
			// form is written instead, so every Key item is still followed by a Val item.
			try {
				persist.write(VALUE, element, true);
			} catch (Exception exc) {
				debug.error("*** Unsupported Element in Hashtable: " + exc);
				persist.write(VALUE,"<unsupported element: "+element+">");
			}
		}
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		int length = persist.getItemCount();
		if (length == 0)
			return new HashtableEx();
		
		// Ten items hold five pairs, so initialSize starts at 5 and is then raised to the floor of
		// 24.
		int initialSize = length / 2;
		if (initialSize < 24) initialSize = 24;
		Hashtable table = new HashtableEx(initialSize);

		// index advances twice per pass: the even item is the key and the odd item its value.
		for (int index=0; index<length; index++) {
			Object key, val;
			key = persist.read(index++);
			val = persist.read(index);
			table.put(key, val);
			if (val instanceof WindowUIPreferences)
				((WindowUIPreferences)val).setName(key.toString());
		}
		return table;
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		int length = persist.getItemCount();
		// Unlike the unnamed reader, an empty item list gives null rather than an empty table.
		if (length == 0)
			return null;

		Hashtable table = new HashtableEx(length / 2);

		for (int index=0; index<length; index++) {
			Object key, val;
			key = persist.read(index++);
			val = persist.read(index);
			// The name of the pair's second item decides the order: Val means key first, Key means
			// the pair was stored value first, so the two are swapped.
			if (persist.getName(index).equals(VALUE))
				table.put(key, val);
			else if (persist.getName(index).equals(KEY)) {
				Object swap = key;
				key = val;
				val = swap;
				table.put(key, val);
			}
			else {
				debug.error("*** Hashtable format error: " + key);
				table.put(key, val);
			}
			if (val instanceof WindowUIPreferences)
				((WindowUIPreferences)val).setName(key.toString());
		}
		return table;
	}
	
	public int compare(Object a, Object b, ICompareValueClass compare) {
		Hashtable a_h = (Hashtable)a;
		Hashtable b_h = (Hashtable)b;

		if (a_h == null || b_h == null) return (a_h == b_h) ? 100 : 0;

		int score = 100;
		int a_n = a_h.size();
		int b_n = b_h.size();
		int min = Math.min(a_n, b_n);
		int max = Math.max(a_n, b_n);
		// two empty tables are identical
		if (max == 0) return 100;
		// Each entry is worth 100 / max points, at least 1. With 3 and 5 entries inc is 20, and
		// the size gap leaves 100 - 20*2 = 60; with 150 entries 100/150 is 0, so 1 is used.
		int inc = 100 / max;
		if (inc == 0) inc = 1;
		if (a_n != b_n) score -= inc * (max - min);

		// Only the smaller table's keys are walked. Each value the supplied comparator does not
		// rate 100 costs inc, and the walk stops once the score reaches zero.
		Enumeration enumeration = a_n <= b_n ? a_h.keys() : b_h.keys();
		while (enumeration.hasMoreElements()) {
			Object aKey = enumeration.nextElement();
			Object aVal = a_h.get(aKey);
			Object bVal = b_h.get(aKey);
			if (compare.compare(aVal, bVal) != 100) score -= inc;
			if (score <= 0) break;
		}

		// The size penalty alone can go below zero: 150 entries against 0 with inc 1 gives -50, so
		// the result is clamped to 0.
		if (score < 0) score = 0;
		return score;
	}
	
	public Object createValue(Object creator) {
		return null; // copying is not supported
	}
	
	public String  getCanonicalName() {return CANONICALNAME;}
	public String  getClassName() {return CLASSNAME;}
}
