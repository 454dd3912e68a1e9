/*
 * Persists script State values as their int state, rebuilds them through State.construct, and
 * scores two states 100 when the ints match and 0 otherwise.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptStateValue implements IManageValueClass,
		IValueFactoryProvider {

	private static final String CLASSNAME = "com.bravoria.test.ft.script.State";
	private static final String CANONICALNAME = ".script.State";

	private static final String STATE = "State";
	
	public void persistOut(Object theObject, IPersistOut persist,
			IAuxiliaryDataManager auxData) {
		State state = (State) theObject;

		persist.write(STATE, state.getState());
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		int state = persist.readInt(0);
		// Rebuilds through the construct factory rather than a constructor, reading item 0, the
		// only item persistOut writes.
		return State.construct(state);
	}

	public Object persistIn(IPersistInNamed persist,
			IAuxiliaryDataManager auxData) {
		int state = persist.readInt(STATE);
		return State.construct(state);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		// Identical references, including two nulls, score 100 before the null check runs.
		if (left == right)
			return 100;
		if (left == null || right == null)
			return 0;
		if (!(right instanceof State))
			return 0;
		State l = (State) left;
		State r = (State) right;
		return (l.getState() == r.getState()) ? 100
				: 0;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public MethodSpecification getValueFactory(Object o) {
		State state = (State) o;
		// Unlike the other managers here, the script form is a constant named by the state's
		// toString text, not a method call with arguments.
		return MethodSpecification.scriptConstant(state.toString());
	}
}
