package com.bravoria.test.ft.domain.html;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.services.ClientSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputProxyTest {

	@BeforeClass
	public static void install() {
		ClientSession.install();
	}

	/** An input element whose properties come from a map. */
	private static class Input extends InputProxy {
		final Map props = new HashMap();
		Input() {
			super(null, new IChannel() {
				public Object send(ChannelRunnable request) { return Long.valueOf(1); }
				public boolean isCurrentChannel() { return false; }
				public void setUnresponsive(boolean restartChannel) { }
				public boolean isAlive() { return true; }
			}, 1);
		}
		public Object getPropertyInternal(String propertyName) {
			return props.get(propertyName);
		}
	}

	@Test
	public void inputWithoutNameIsNamedByItsValue() {
		Input input = new Input();
		input.props.put(".value", "go");
		assertEquals(ProxyUtilities.getIdentifier("go", 64), input.getDescriptiveName());
	}
}
