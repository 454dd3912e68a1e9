package com.bravoria.test.ft.object.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.HashtableEx;

/** The recognition properties that the install folder ships, as the object library reads them. */
public class RecognitionPropertiesFileTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void theShippedFileGivesEachDomainItsControlsAndWeights() {
        HashtableEx domains = RecognitionAttributesManager.getDefaultFilePropertiesForUI();
        assertTrue(String.valueOf(domains), domains.containsKey("Java") && domains.containsKey("Flex"));
        RecognitionAttributes component = (RecognitionAttributes) ((HashtableEx) domains.get("Java")).get("java.awt.Component");
        assertNotNull(component);
        assertEquals("100", component.getProperties().get(".class"));
    }
}
