/*
 * Wraps the value of a ToolTipText argument's getToolTipText() in a tooltip sub-spec; null and
 * arguments of any other type produce null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.ToolTipText;

public class ToolTipTextParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof ToolTipText) {
            ToolTipText ttt = (ToolTipText ) arg;
            return getTargetAdHocFactory().createToolTipSubSpec(ttt.getToolTipText());
        }
        return null;
    }

}
