/*
 * Wraps the value of a Separator argument's getSeparator() in a separator sub-spec; null or any
 * other argument type yields null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Separator;

public class SeparatorParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof Separator) {
            Separator sep = (Separator ) arg;
            return getTargetAdHocFactory().createSeparatorSubSpec(sep.getSeparator());
        }
        return null;
    }

}
