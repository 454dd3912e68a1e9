/*
 * Maps a TextPosition argument to a text-position sub-spec built from its getIndex(); null or any
 * other argument type yields null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.TextPosition;

public class TextPositionParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof TextPosition) {
            return getTargetAdHocFactory().createTextPositionSubSpec(((TextPosition ) arg).getIndex());
        }
        return null;
    }

}
