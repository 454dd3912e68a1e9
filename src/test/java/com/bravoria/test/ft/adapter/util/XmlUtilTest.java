package com.bravoria.test.ft.adapter.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Comparing two XML elements: what only the second one holds still makes them differ.
 */
public class XmlUtilTest {

    private static Document doc(String xml) {
        return XmlUtil.getInstance().getDocument(xml);
    }

    @Test
    public void anAttributeOnlyTheSecondElementHasMakesThemUnequal() {
        assertFalse(XmlUtil.isEqual(doc("<a x=\"1\"/>").getDocumentElement(),
                doc("<a x=\"1\" y=\"2\"/>").getDocumentElement(), false));
    }

    @Test
    public void aChildOnlyTheSecondElementHasMakesThemUnequal() {
        assertFalse(XmlUtil.isEqual(doc("<a><b/></a>").getDocumentElement(),
                doc("<a><b/><c/></a>").getDocumentElement(), false));
    }
}
