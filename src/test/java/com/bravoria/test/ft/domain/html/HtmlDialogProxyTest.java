package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

public class HtmlDialogProxyTest {

	@BeforeClass
	public static void install() {
		ClientSession.install();
	}

	@Test
	public void dialogWithoutWindowHandleGivesWindowZero() {
		HtmlDialogProxy dialog = new HtmlDialogProxy(null, new IChannel() {
			public Object send(ChannelRunnable request) { return Long.valueOf(1); }
			public boolean isCurrentChannel() { return false; }
			public void setUnresponsive(boolean restartChannel) { }
			public boolean isAlive() { return true; }
		}, 1) {
			public Object getPropertyInternal(String propertyName) {
				return null;
			}
		};
		assertEquals(0, dialog.getWindow().getHandle());
	}
}
