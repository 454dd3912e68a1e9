package com.bravoria.test.ft.domain;

import java.awt.Rectangle;

/**
 * A proxy that holds another domain inside it (an applet in a browser or an applet viewer): its
 * objects are found again from the nested domain's own top-level window.
 */
public interface INestedDomain
{
	public Rectangle getTopLevelWindowRectangle();

	public long getTopLevelWindowHandle();
}
