/*
 * Builds a row-header sub-spec from a RowHeader argument, turning its value into a table
 * coordinate through toString().
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.RowHeader;

public class RowHeaderParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof RowHeader) {
            RowHeader rh = (RowHeader) arg;
            // A header without a value produces null instead of a coordinate, which also keeps
            // toString() from being called on null.
            if (rh.getValue() == null) {
                return null;
            }
            TableCoord tc = getMiscFactory().createTableCoord(rh.getValue().toString());
            return getTargetAdHocFactory().createRowHeaderSubSpec(tc);
        }
        return null;
    }

}
