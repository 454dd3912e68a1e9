package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Button;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Value manager for script Button values, which hold either a name or a Subitem.
 */
public class ScriptButtonValue implements IManageValueClass, IValueFactoryProvider {

	private static final String CLASSNAME = "com.bravoria.test.ft.script.Button"; //$NON-NLS-1$
	private static final String CANONICALNAME = ".script.Button"; //$NON-NLS-1$
	private static final String BUTTONNAME = "ButtonName"; //$NON-NLS-1$
	private static final String BUTTONITEM = "ButtonItem"; //$NON-NLS-1$
	
	public ScriptButtonValue() {
		super();
	}

	/**
	 * This method overrides an inherited method.
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		Button button = (Button)theObject;
		// The subitem is checked first, so a button reporting both is stored by its subitem. A
		// button that is neither writes nothing.
		if(button.isSubitem())
			persist.write(BUTTONITEM, button.getSubitem());
		else if (button.isName())
			persist.write(BUTTONNAME, button.getName());
	}

	/**
	 * This method overrides an inherited method.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// The item's type picks the constructor. A String gives a name button and a Subitem gives
		// a subitem button; any other type gives null.
		Object item = persist.read(0);
		if(item instanceof String)
			return new Button((String)item);
		else if(item instanceof Subitem)
			return new Button((Subitem)item);
		return null;
	}

	/**
	 * This method overrides an inherited method.
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		// Decodes the same way as the positional form, reading the item at position 0.
		Object item = persist.read(0);
		if(item instanceof String)
			return new Button((String)item);
		else if(item instanceof Subitem)
			return new Button((Subitem)item);
		return null;
	}

	/**
	 * This method overrides an inherited method.
	 */
	public int compare(Object expected, Object received, ICompareValueClass compareToUse) {
		if(expected == received)
			return 100;
		if(expected == null || received == null)
			return 0;
		if((!(received instanceof Button)))
			return 0;
		Button expButton = (Button)expected;
		Button rcvButton = (Button)received;
		// All or nothing: equal buttons score 100 and all others score 0.
		if(expButton.equals(rcvButton))
			return 100;
		else
			return 0;
	}

	/**
	 * This method overrides an inherited method.
	 */
	public Object createValue(Object name) {
		return null;
	}

	/**
	 * This method overrides an inherited method.
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}

	/**
	 * This method overrides an inherited method.
	 */
	public String getClassName() {
		return CLASSNAME;
	}

	/**
	 * This method overrides an inherited method.
	 */
	public MethodSpecification getValueFactory(Object object) {
		Button button = (Button) object;
		Object [] args = null;
		// The name is used when the button has one; otherwise the subitem is passed to atButton.
		Object info = (button.isName() ? (Object)button.getName() : button.getSubitem()); 
		args = new Object [] { info };
		return MethodSpecification.scriptMethod("atButton", args);
	}
}
