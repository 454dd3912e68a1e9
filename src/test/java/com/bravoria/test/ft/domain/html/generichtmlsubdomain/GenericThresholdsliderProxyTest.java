package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.vp.impl.TestData;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;

public class GenericThresholdsliderProxyTest {

    /** A channel of another process that knows every element as native object 7. */
    static class OtherChannel implements IChannel {
        public Object send(ChannelRunnable request) { return Long.valueOf(7); }
        public boolean isCurrentChannel() { return false; }
        public void setUnresponsive(boolean restartChannel) { }
        public boolean isAlive() { return true; }
    }

    /** A slider whose IMG indicator carries the given class. */
    static class Slider extends GenericThresholdsliderProxy {
        final String imgClass;
        Slider(String imgClass) {
            super(null, new OtherChannel(), 1);
            this.imgClass = imgClass;
        }
        public GenericHtmlGuiProxy getTargetChildItem(String tag, String property, ArrayList values) {
            return new GenericHtmlGuiProxy(null, new OtherChannel(), 2) {
                public Object getPropertyInternal(String name) {
                    return "class".equals(name) ? imgClass : null;
                }
            };
        }
    }

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    private static Object color(String imgClass) {
        return ((TestData) new Slider(imgClass).getTestData("Thresholdslider color")).getData();
    }

    @Test
    public void eachIndicatorClassGivesItsOwnColorName() {
        assertEquals("Selection", color("thsl_SECONDARY_SELECTED"));
        assertEquals("total", color("thsl_TOTAL"));
        assertEquals("subtotal_light", color("thsl_SUBTOTAL_LIGHT"));
        assertEquals("goodvalue_medium", color("thsl_GOODVALUE_MEDIUM"));
        assertEquals("goodvalue_dark", color("thsl_GOODVALUE_DARK"));
    }
}
