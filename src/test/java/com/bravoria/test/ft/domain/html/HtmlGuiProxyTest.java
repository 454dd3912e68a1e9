package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.MouseModifiers;

import java.awt.Point;

import com.bravoria.test.ft.services.ClientSession;
import org.junit.BeforeClass;
import org.junit.Test;

public class HtmlGuiProxyTest {

	private static final MouseModifiers LEFT = new MouseModifiers(1);

	@BeforeClass
	public static void install() {
		ClientSession.install();
	}

	/** A 100 x 40 element at screen origin (0, 0) that records where it is clicked. */
	private static class Element extends HtmlGuiProxy {
		Point clicked;
		Element() {
			super(null, new IChannel() {
				public Object send(ChannelRunnable request) { return Long.valueOf(1); }
				public boolean isCurrentChannel() { return false; }
				public void setUnresponsive(boolean restartChannel) { }
				public boolean isAlive() { return true; }
			}, 1);
		}
		protected void restoreTopLevelWindow() { }
		protected void activateTopWindow() { }
		public boolean ensureObjectIsVisible() { return true; }
		public Object getPropertyInternal(String name) {
			if (".offsetWidth".equals(name)) return Integer.valueOf(100);
			if (".offsetHeight".equals(name)) return Integer.valueOf(40);
			return null;
		}
		public Point getScreenPoint(Point pt) { return new Point(pt); }
		public boolean isInView(Point pt) { return true; }
		protected void clickAtScreenPoint(MouseModifiers modifiers, Point pt) { clicked = pt; }
	}

	/** A point on the far edge (x = width, y = height) lies outside and is pulled to the last pixel. */
	@Test
	public void clickOnTheFarEdgeIsClampedInside() {
		Element element = new Element();
		element.click(LEFT, new Point(100, 40));
		assertEquals(new Point(99, 39), element.clicked);
	}
}
