package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.sys.graphical.Highlighter;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * The screen highlights of a layout renderer, one per code (0 the selected test object, 1 the
 * object under the mouse): highlight moves a code's frame onto a rectangle, and an empty
 * rectangle hides it.
 */
public class LayoutHighlighter
{
	private static final Color[] COLORS = { Color.red, Color.blue };
	private static final int WIDTH = 2;

	private Hashtable highlighters = new Hashtable();

	public void highlight(int code, Rectangle rect)
	{
		Integer key = new Integer(code);
		Highlighter h = (Highlighter) highlighters.get(key);
		if (rect == null || rect.isEmpty())
		{
			if (h != null)
				h.hide();
			return;
		}
		if (h == null)
		{
			h = Highlighter.create(rect, COLORS[code >= 0 && code < COLORS.length ? code : 0], WIDTH);
			if (h == null)
				return;
			highlighters.put(key, h);
		}
		else
			h.move(rect);
		h.show();
	}
}
