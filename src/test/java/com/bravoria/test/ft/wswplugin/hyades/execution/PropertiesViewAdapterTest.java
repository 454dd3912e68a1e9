package com.bravoria.test.ft.wswplugin.hyades.execution;

import static org.junit.Assert.assertEquals;

import org.eclipse.hyades.models.common.common.impl.CMNExtendedPropertyImpl;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The properties view's rows for one execution event of a log. */
public class PropertiesViewAdapterTest {

    @BeforeClass
    public static void messages() {
        ClientSession.install();
    }

    @Test
    public void askingForTheDescriptorsAgainListsEachPropertyOnce() {
        TPFExecutionEvent event = new TPFExecutionEvent();
        event.setName("Script1");
        CMNExtendedPropertyImpl lineNumber = new CMNExtendedPropertyImpl();
        lineNumber.setName("line_number");
        lineNumber.setValue("12");
        event.getProperties().add(lineNumber);
        PropertiesViewAdapter adapter = new PropertiesViewAdapter(event);

        assertEquals(3, adapter.getPropertyDescriptors().length);
        // the properties view asks again on every refresh of the same selection
        assertEquals(3, adapter.getPropertyDescriptors().length);
    }
}
