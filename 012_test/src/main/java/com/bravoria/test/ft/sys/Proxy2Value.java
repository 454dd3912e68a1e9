/*
 * Persists a Proxy2 as a "ClassName" item, a "Replaces" item and one "UsedBy" item per class. The
 * positional reader depends on that order, taking the first two items as the proxy and replaced
 * names and every later item as a class. The named reader dispatches on each item's name instead,
 * so item order does not matter and unknown names are ignored.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Value manager that persists a Proxy2 as its class name, the replaced proxy and its "UsedBy" classes.
 */
public class Proxy2Value implements IManageValueClass {
	private final static String CLASSNAME = "com.bravoria.test.ft.sys.Proxy2";
	private final static String CANONICALNAME = ".Proxy";

	private final static String CLASSNAMEE = "ClassName";
	private final static String REPLACES  = "Replaces";
	private final static String USED_BY   = "UsedBy";
	
	public Proxy2Value() {}

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		Proxy2 proxy = (Proxy2) theObject;
		persist.write(CLASSNAMEE, proxy.getProxy());
		persist.write(REPLACES,  proxy.getReplaces());
		Vector usedBy = proxy.getClasses();
		// A null class list writes no UsedBy items.
		int length = (usedBy == null) ? 0 : usedBy.size();
		for (int i = 0; i < length; i++) {
			persist.write(USED_BY, usedBy.elementAt(i));
		}
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		String classname  = (String)persist.read(0);
		String replaces  = (String)persist.read(1);

		Proxy2 proxy = new Proxy2(classname, replaces);

		int count    = persist.getItemCount();
		for (int i = 2; i < count; i++) {
			// persist.read returns Object, so this resolves to Proxy2.addClass(Object), which also
			// accepts a PropertiesManager2 and folds it into one class string.
			proxy.addClass(persist.read(i));
		}

		return proxy;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		Proxy2 proxy = new Proxy2();

		int     count = persist.getItemCount();
		String name;
		for (int i = 0; i < count; i++) {
			name = persist.getName(i);
			if (name.equals(CLASSNAMEE)) {
				// Repeated ClassName or Replaces items overwrite earlier ones, while UsedBy items
				// accumulate, with duplicates dropped by addClass.
				proxy.setProxy((String)persist.read(i));
			} else if (name.equals(REPLACES)) {
				proxy.setReplaces((String)persist.read(i));
			} else if (name.equals(USED_BY)) {
				proxy.addClass(persist.read(i));
			}
		}

		return proxy;
	}

	public int compare(Object obj1, Object obj2, ICompareValueClass compareNested) { return 0; }
	public Object createValue(Object data) { return null; }
	public String getCanonicalName() { return CANONICALNAME; }
	public String getClassName() { return CLASSNAME; }
}
