package com.bravoria.test.ft.script.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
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
}
