/*
 * Turns a ColumnHeader into a column-header sub-spec keyed by the text of its value, and gives
 * null for any other argument or for a header whose getHeader is null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.ColumnHeader;
import com.bravoria.test.ft.script.Text;

public class ColumnHeaderParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		if (obj instanceof ColumnHeader) {
			ColumnHeader ch = (ColumnHeader) obj;
			if (ch.getHeader() == null) {
				return null;
			}

			// getHeader is only checked for null; the coordinate itself comes from getValue, which
			// must be a Text.
			Text txt = (Text) ch.getValue();
			String colValue = txt.getText();
			TableCoord tc = getMiscFactory().createTableCoord(colValue);
			return getTargetAdHocFactory().createColumnHeaderSubSpec(tc);
		} else {
			return null;
		}
	}

}
