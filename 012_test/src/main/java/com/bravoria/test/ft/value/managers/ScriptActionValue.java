/*
 * Persists, restores, compares and generates script code for Action values, each made of two
 * integers: an action code and a value. Both persistIn methods read the two integers in the order
 * persistOut writes them and rebuild the value through Action.construct. compare scores 100 only
 * when both integers match, and getValueFactory turns the action into a script expression.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptActionValue implements IManageValueClass, IValueFactoryProvider
{

	private static final String CLASSNAME = "com.bravoria.test.ft.script.Action";
	private static final String CANONICALNAME = ".script.Action";
	private static final String ACTION = "Act";
	private static final String VALUE = "Val";

	public void persistOut( Object theObject, IPersistOut pout, IAuxiliaryDataManager auxData)
    {
        Action actionValue  = (Action)theObject;
        pout.write(ACTION, actionValue.getAction());
        pout.write(VALUE,actionValue.getValue());
    }

    public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData)
    {
    		// Position 0 is the action code and position 1 the value, matching the write order in
    		// persistOut.
    		int ind = 0;
            int action  = pin.readInt(ind++);
            int value   = pin.readInt(ind);
            Object actionValue =	Action.construct(action,value);
            return actionValue;
    }

    public Object persistIn(IPersistInNamed pin , IAuxiliaryDataManager auxData){
        int action = pin.readInt( ACTION    );
        int value =  pin.readInt( VALUE     );
        return Action.construct(action,value);
    }

    public int compare(Object base, Object toCompare ,ICompareValueClass comparator){
        // Identical references, including two nulls, score 100 before the null check runs.
        if (base == toCompare)
            return 100;

        if( base == null || toCompare == null )
            return 0;

        if( !(toCompare instanceof Action ) )
            return 0;

        Action act1 = (Action)base;
        Action act2 = (Action)toCompare;

        // Both integers must be equal, with no partial score: action 3 with value 5 against action
        // 3 with value 6 scores 0.
        int ret = ( (act1.getAction() == act2.getAction())&&(act1.getValue() ==act2.getValue()) ) ? 100 : 0;

        return ret;
    }

    public Object createValue(Object sourceToCopy)
	{
		// copying is not supported for this value class
		return null;
	}

    public String getCanonicalName(){
        return CANONICALNAME;
    }

    public String getClassName(){
        return CLASSNAME;
    }

	public MethodSpecification getValueFactory(Object base)
	{
		Action act = (Action)base;

		Object argument = new Integer(act.getValue());
		Object[] arguments = new Object[1];
		arguments[0] = argument;

		MethodSpecification Act = MethodSpecification.scriptConstant("Action");
		
		// A scroll action becomes a vScroll or hScroll call on the Action constant, with the value
		// as its one argument. Any other action becomes the constant named by its action image,
		// and the value is not used.
		if(act.isVScroll()) 
			return MethodSpecification.objectMethod(Act, "vScroll", arguments);
		else if(act.isHScroll()) 
			return MethodSpecification.objectMethod(Act, "hScroll", arguments);
		else 
			return MethodSpecification.scriptConstant(act.getActionImage());
	}

}
