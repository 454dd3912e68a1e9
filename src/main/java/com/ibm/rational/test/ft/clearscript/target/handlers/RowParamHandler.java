/*
 * Converts a Row argument into a row sub-spec whose table coordinate comes from the row's header
 * or, failing that, from its index.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Row;

public class RowParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof Row) {
            Row r = (Row) arg;
            TableCoord tc = null;
            // The header takes precedence, so a Row with both header and index set is keyed by the
            // header alone.
            if (r.getHeader() != null) {
                tc = getMiscFactory().createTableCoord(r.getHeader());
            } else if (r.getIndex() != null) {
                tc = getMiscFactory().createTableCoord(r.getIndex().getIndex());
            }
            // With neither header nor index set, tc stays null and no sub-spec is produced.
            if (tc == null) {
                return null;
            }
            return getTargetAdHocFactory().createRowSubSpec(tc);
        }
        return null;        
    }

}
