/*
 * Treats any non-null argument other than a State as a value target, wrapping it in a model Value
 * inside a value sub-spec.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Value;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.State;

public class ValueParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg == null) {
            return null;
        }
        if (arg instanceof State) {
            return null;
        }
        // The argument is handed to createValue as is, whatever its runtime type, for example an
        // Integer or a String.
        Value val = getMiscFactory().createValue(arg);
        return getTargetAdHocFactory().createValueSubSpec(val);
    }

}
