/*
 * Computes the row rectangle of a list item when the combo is simple and the platform is not
 * Windows. Every other case goes to ComboProxy.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.awt.Rectangle;

public class ComboHack extends ComboProxy {

	/**
	 *  ComboHack Constructor
	 */
	public ComboHack(Object obj) {
		super(obj);
	}

	public Rectangle getScreenRectangle(Subitem subitem) {
		int index = getItemIndex(subitem);

		if (index <= -1)
			throw new SubitemNotFoundException(subitem);

		if (isSimple() && !OperatingSystem.isWindows()) {
			Rectangle r = getScreenRectangle();

			r.height = getItemHeight();
			// move below the text field, then down to the item's row
			r.y += (getTextHeight() + (index * r.height));

			return r;
		}

		return super.getScreenRectangle(subitem);
	}
}
