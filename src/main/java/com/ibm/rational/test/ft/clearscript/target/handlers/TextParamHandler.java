/*
 * Converts a Text wrapper into a text sub-spec holding the result of its getText().
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Text;

public class TextParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        // A bare String would also end in null below, but is rejected by name so that only the
        // Text wrapper is accepted.
        if (arg instanceof String) {
            // plain strings are not treated as text targets
            return null;
        } else if (arg instanceof Text){
            String txt = ((Text) arg).getText();
            return getTargetAdHocFactory().createTextSubSpec(txt);
        }
        return null;
    }

}
