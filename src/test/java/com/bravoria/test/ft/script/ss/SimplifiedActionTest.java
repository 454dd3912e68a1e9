package com.bravoria.test.ft.script.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.services.ClientSession;

import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionAction;
import com.ibm.rational.test.ft.visualscript.exception.ExceptionObject;

/** A simplified-script line's playback settings, as populateAction reads them from its model. */
public class SimplifiedActionTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anExceptionEntryWithoutAHandlerIsSkippedAndTheLinesOtherSettingsStillApply() {
        ProxyMethod line = VisualscriptFactory.eINSTANCE.createProxyMethod();
        line.eSet(line.eClass().getEStructuralFeature("waitForExistence"), 20L);
        ExceptionObject noHandler = new ExceptionObject();
        noHandler.eSet(noHandler.eClass().getEStructuralFeature("exceptionName"), "simplifiedscripting.playbacktab.objectnotfound");
        line.getExceptionobject().add(noHandler);

        SimplifiedAction action = new SimplifiedAction(null, null);
        action.populateAction(line); // threw NullPointerException from the handler table
        assertEquals(20.0, action.getProperty("rt.time.maximum_find_object_time"));
        assertFalse(action.processException("simplifiedscripting.playbacktab.objectnotfound", null, null));
    }

    @Test
    public void aStopHandlerRethrowsTheExceptionTheStepHolds() {
        ProxyMethod line = VisualscriptFactory.eINSTANCE.createProxyMethod();
        ExceptionAction stop = new ExceptionAction();
        stop.eSet(stop.eClass().getEStructuralFeature("actionType"), "STOP_LITERAL");
        ExceptionObject onNotFound = new ExceptionObject();
        onNotFound.eSet(onNotFound.eClass().getEStructuralFeature("exceptionName"), "simplifiedscripting.playbacktab.objectnotfound");
        onNotFound.eSet(onNotFound.eClass().getEStructuralFeature("handler"), stop);
        line.getExceptionobject().add(onNotFound);
        SimplifiedAction action = new SimplifiedAction(null, null);
        action.populateAction(line);

        RationalTestException notFound = new RationalTestException("not found");
        ITestObjectMethodState state = (ITestObjectMethodState) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ITestObjectMethodState.class}, (p, m, a) -> "getThrowable".equals(m.getName()) ? notFound : null);
        try {
            action.processException("simplifiedscripting.playbacktab.objectnotfound", state, null);
            fail("the stop handler's exception was only logged");
        } catch (RationalTestException e) {
            assertSame(notFound, e);
        }
    }
}
