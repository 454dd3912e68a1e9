/*
 * Stores a NetCheckedState as one integer state under "State" and rebuilds it through
 * NetCheckedState.construct from either reader style. Comparison looks at the integer state and is
 * all or nothing. As an IValueFactoryProvider it also supplies a script constant built from the
 * value's toString.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.NetCheckedState;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Provide persistence/comparison services for the NetCheckedState class.
 * <br>
 *
 */
public class NetCheckedStateValue
	implements IManageValueClass, IValueFactoryProvider {

	private static final String CLASSNAME   = "com.bravoria.test.ft.script.NetCheckedState";
	private static final String CANONICALNAME = ".script.NetCheckedState";

	private static final String STATE       = "State";

	/**
	 * Write NetCheckedState object using the persistence writer
	 */	
	public void persistOut(Object aValue, IPersistOut aWriter, IAuxiliaryDataManager aManager) {
		NetCheckedState state = (NetCheckedState)aValue;
		aWriter.write(STATE, state.getState());
	}
	
	/**
	 * Return NetCheckedState object using the persistence reader
	 */	
	public Object persistIn(IPersistIn aReader, IAuxiliaryDataManager aManager) {
		int st = aReader.readInt(0);
		// The value is rebuilt through the construct factory from the stored integer, not through
		// a constructor.
		return NetCheckedState.construct(st);
	}
	
	/**
	 * Return NetCheckedState object using the persistence reader
	 */	
	public Object persistIn(IPersistInNamed aReader, IAuxiliaryDataManager aManager) {
		int st = aReader.readInt(STATE);
		return NetCheckedState.construct(st);
	}
	/**
	 * Compare two NetCheckedState
	 * <p>
	 * @param aValue1 First NetCheckedState to compare
	 * @param aValue2 Second NetCheckedState to compare
	 * @param aComparator ICompareValueClass Generic compare tool
	 * @return int percentage match (0..100)
	 */
	public int compare(Object aValue1, Object aValue2, ICompareValueClass aComparator) {
		if (aValue2 == null || !(aValue2 instanceof NetCheckedState)) {
			return 0;
		}
		NetCheckedState mc1 = (NetCheckedState)aValue1;
		NetCheckedState mc2 = (NetCheckedState)aValue2;
		// Two references to the same object score 100 without reading their state.
		if (mc1 == mc2) {
			return 100;
		}
		// aValue2 was already checked for null, so only a null first value reaches this branch,
		// and it scores 0.
		if (mc1 == null || mc2 == null) {
			return 0;
		}
		// Integer states are compared rather than calling equals, so two distinct objects holding
		// the same state match fully.
		return (mc1.getState() == mc2.getState()) ? 100 : 0;
	}	

	public Object createValue(Object aValue) {
		return null;
	}

	/**
	 * Return canonical name
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}		

	/**
	 * Return the full classname
	 */
	public String getClassName() {
		return CLASSNAME;
	}

	/**
	 * Return the value factory.
	 */
	public MethodSpecification getValueFactory(Object aValue) {
		// aValue must be a NetCheckedState for the cast.
		return MethodSpecification.scriptConstant(((NetCheckedState)aValue).toString());
	}
}
