package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertSame;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

import com.bravoria.test.ft.services.ClientSession;
import org.junit.BeforeClass;
import org.junit.Test;

public class HtmlProxyTest {

	private static IChannel channel() {
		return new IChannel() {
			public Object send(ChannelRunnable request) { return Long.valueOf(1); }
			public boolean isCurrentChannel() { return false; }
			public void setUnresponsive(boolean restartChannel) { }
			public boolean isAlive() { return true; }
		};
	}

	@BeforeClass
	public static void install() {
		ClientSession.install();
	}

	/** An element with a name and the given children, which its enumeration yields in order. */
	private static class Element extends HtmlProxy {
		final String name;
		final Object[] children;
		Element(String name, Object... children) {
			super(null, channel(), 1);
			this.name = name;
			this.children = children;
		}
		public Object getPropertyInternal(String property) {
			return ".name".equals(property) ? name : null;
		}
		public Enumeration getChildrenEnumeration() {
			final Iterator it = Arrays.asList(children).iterator();
			// handle 0: release frees nothing native
			return new HtmlElementEnumeration(null, 0) {
				public boolean hasMoreElements() { return it.hasNext(); }
				public Object nextElement() { return it.next(); }
			};
		}
	}

	/** The enumeration yields null for an element it cannot wrap; the search goes on past it. */
	@Test
	public void findElementWithNameSkipsANullChild() {
		Element field = new Element("q");
		Element form = new Element("form", null, field);
		assertSame(field, form.findElementWithName("q"));
	}
}
