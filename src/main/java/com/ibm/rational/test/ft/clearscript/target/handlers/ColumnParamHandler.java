/*
 * Turns a Column parameter into a column sub-spec, taking the coordinate from the header first,
 * then from the name's script text, then from a non-null index.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Column;

public class ColumnParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		if (obj instanceof Column) {

			Column col = (Column) obj;
			TableCoord tc = null;

			if (col.isHeader()) {
				tc = getMiscFactory().createTableCoord(col.getHeader());
			} else if (col.isName()) {
				tc = getMiscFactory().createTableCoord(col.getName().getScriptText());
			} else if (col.getIndex() != null) {
				tc = getMiscFactory().createTableCoord(col.getIndex().getIndex());
			}
			// A column that matches none of these gives null rather than a sub-spec with no
			// coordinate.
			if (tc == null) {
				return null;
			}
			return getTargetAdHocFactory().createColumnSubSpec(tc);
		} else {
			return null;
		}
	}

}
