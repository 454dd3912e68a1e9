package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.ClientSession;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.BeforeClass;
import org.junit.Test;

public class GraphicalSubitemTest {

	private static final MouseModifiers LEFT = new MouseModifiers(1);

	@BeforeClass
	public static void install() {
		ClientSession.install();
	}

	/** An owner that is no HtmlGuiProxy and finds no subitem. */
	private static class PlainOwner implements IHtmlGraphicalSubitem {
		public HtmlGuiProxy getSubobject(Subitem aItem) { return null; }
		public Rectangle getScreenRectangle(HtmlGuiProxy p) { return null; }
		public Point getScreenPoint(HtmlGuiProxy p) { return null; }
		public Point getScreenPoint(HtmlGuiProxy p, Point pt) { return null; }
	}

	/** An HTML owner, already in view, whose subitems are all missing. */
	private static class HtmlOwner extends HtmlGuiProxy implements IHtmlGraphicalSubitem {
		HtmlOwner() {
			super(null, new IChannel() {
				public Object send(ChannelRunnable request) { return Long.valueOf(1); }
				public boolean isCurrentChannel() { return false; }
				public void setUnresponsive(boolean restartChannel) { }
				public boolean isAlive() { return true; }
			}, 1);
		}
		protected void restoreTopLevelWindow() { }
		protected void activateTopWindow() { }
		public boolean isInView() { return true; }
		public HtmlGuiProxy getSubobject(Subitem aItem) { return null; }
		public Rectangle getScreenRectangle(HtmlGuiProxy p) { return null; }
		public Point getScreenPoint(HtmlGuiProxy p) { return null; }
		public Point getScreenPoint(HtmlGuiProxy p, Point pt) { return null; }
	}

	@Test
	public void dragOnNonHtmlOwnerDoesNothing() {
		new GraphicalSubitem(new PlainOwner()).drag(LEFT, new Index(0), new Point(1, 1), new Index(1), new Point(2, 2));
	}

	@Test
	public void nClickDragToScreenPointOnNonHtmlOwnerDoesNothing() {
		new GraphicalSubitem(new PlainOwner()).nClickDragToScreenPoint(2, LEFT, new Index(0), new Point(5, 5));
	}

	@Test(expected = SubitemNotFoundException.class)
	public void nClickDragToScreenPointWithMissingSubitemThrows() {
		new GraphicalSubitem(new HtmlOwner()).nClickDragToScreenPoint(2, LEFT, new Index(0), new Point(5, 5));
	}

	private static IChannel channel() {
		return new IChannel() {
			public Object send(ChannelRunnable request) { return Long.valueOf(1); }
			public boolean isCurrentChannel() { return false; }
			public void setUnresponsive(boolean restartChannel) { }
			public boolean isAlive() { return true; }
		};
	}

	/** A subitem that is in view only once it has been scrolled, or from the start. */
	private static class Part extends HtmlGuiProxy {
		boolean inView;
		Part(boolean inView) { super(null, channel(), 1); this.inView = inView; }
		public boolean isInView() { return inView; }
		public boolean scrollIntoView() { inView = true; return true; }
	}

	/** An HTML owner, in view, with a start subitem in view and an end subitem scrolled out. */
	private static class Owner extends HtmlGuiProxy implements IHtmlGraphicalSubitem {
		final Subitem startItem = new Index(0);
		final Subitem endItem = new Index(1);
		final Part start = new Part(true);
		final Part end = new Part(false);
		Point dragFrom;
		Point dragTo;
		Owner() { super(null, channel(), 1); }
		protected void restoreTopLevelWindow() { }
		protected void activateTopWindow() { }
		public boolean isInView() { return true; }
		public HtmlGuiProxy getSubobject(Subitem item) { return item == startItem ? start : item == endItem ? end : null; }
		public Rectangle getScreenRectangle(HtmlGuiProxy p) { return null; }
		public Point getScreenPoint(HtmlGuiProxy p) { return p == start ? new Point(10, 10) : new Point(50, 50); }
		public Point getScreenPoint(HtmlGuiProxy p, Point pt) { return null; }
		protected void nClickDragAtScreenPoint(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2) {
			dragFrom = pt1;
			dragTo = pt2;
		}
	}

	/** The end subitem of an n-click drag is scrolled into view, so the drag is done. */
	@Test
	public void nClickDragScrollsTheEndSubitemIntoView() {
		Owner owner = new Owner();
		new GraphicalSubitem(owner).nClickDrag(2, LEFT, owner.startItem, owner.endItem);
		assertTrue(owner.end.inView);
		assertEquals(new Point(10, 10), owner.dragFrom);
		assertEquals(new Point(50, 50), owner.dragTo);
	}
}
