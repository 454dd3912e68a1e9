/*
 * Turns a Position argument into a position sub-spec built from its getPosition() value; any other
 * type, including null, returns null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Position;

public class PositionParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof Position) {
            Position pos = (Position) arg;
            return getTargetAdHocFactory().createPositionSubSpec(pos.getPosition());
        }
        return null;
    }

}
