package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.services.ClientSession;

/** Reaching into objects of the application under test by reflection, as the domains do. */
public class FtReflectionTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aMethodIsCalledAndAFieldReadByName() {
        List<String> list = new ArrayList<>();
        FtReflection.invokeMethod("add", list, new Object[] {"a"}, new Class[] {Object.class});
        FtReflection.invokeMethod("add", list, new Object[] {"b"}, "(Ljava/lang/Object;)Z");
        assertEquals(2, FtReflection.invokeIntMethod("size", list));
        assertFalse(FtReflection.invokeExceptionRaised);
        assertEquals(7, FtReflection.getIntField("x", new Point(7, 8)));
    }

    @Test
    public void aPublicMethodOfAHiddenClassIsReachedThroughItsInterface() {
        Iterator<String> hidden = new ArrayList<>(List.of("a", "b")).iterator();
        assertEquals("a", FtReflection.invokeMethod("next", hidden));
        assertFalse(String.valueOf(FtReflection.getLastException()), FtReflection.invokeExceptionRaised);
    }

    @Test
    public void aMethodOutOfReachThroughItsInterfaceIsRecordedAsAFailure() throws Exception {
        java.lang.reflect.Method hidden = Class.forName("sun.nio.ch.SelChImpl").getMethod("getFDVal");
        try (java.nio.channels.SocketChannel channel = java.nio.channels.SocketChannel.open()) {
            assertNull(FtReflection.invokeMethod(hidden, channel, hidden.getDeclaringClass(), null));
            assertTrue(FtReflection.invokeExceptionRaised);
            assertTrue(FtReflection.getLastException() instanceof IllegalAccessException);
        }
    }

    @Test
    public void failuresAreRecordedOrThrown() {
        List<String> list = new ArrayList<>();
        assertNull(FtReflection.invokeMethod("noSuchMethod", list));
        assertTrue(FtReflection.invokeExceptionRaised);
        assertTrue(FtReflection.getLastException() instanceof NoSuchMethodException);

        assertNull(FtReflection.invokeMethod("get", list, new Object[] {5}, new Class[] {int.class}));
        assertTrue(FtReflection.getLastException() instanceof IndexOutOfBoundsException);

        assertNull(FtReflection.getField("noSuchField", new Point()));
        assertTrue(FtReflection.getLastException() instanceof NoSuchFieldException);

        try {
            FtReflection.invokeMethodExt("noSuchMethod", list, null, (Class[]) null);
            fail("a missing method was called");
        } catch (MethodNotFoundException expected) {
        }
        try {
            FtReflection.invokeMethodExt("get", list, new Object[] {5}, new Class[] {int.class});
            fail("the called method's exception was lost");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void signaturesMatchOnTheirParameters() {
        assertEquals("(ILjava/lang/String;[Ljava/lang/String;)V",
                FtReflection.getSignature(new Class[] {int.class, String.class, String[].class}, null));
        assertTrue(FtReflection.matchSig("(I)V", "(I)Z"));
        assertTrue(FtReflection.matchSig(null, "()V"));
        assertFalse(FtReflection.matchSig("(J)V", "(I)V"));
        assertEquals("String", FtReflection.getSimpleClassName("[Ljava.lang.String;"));
        assertEquals("Vector", FtReflection.getSimpleClassName("java.util.Vector"));
    }

    @Test
    public void aClassThatCannotBeLoadedIsRecordedAsAFailureOfItsConstructorCall() {
        assertNull(FtReflection.invokeConstructor("no.such.Missing", null, null));
        assertTrue(FtReflection.invokeExceptionRaised);
        assertTrue(FtReflection.getLastException() instanceof ClassNotFoundException);
    }
}
