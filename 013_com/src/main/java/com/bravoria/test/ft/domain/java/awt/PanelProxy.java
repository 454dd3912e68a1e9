/*
 * Reports a panel as "TabbedPage" once a ".tabText" or ".tabIndex" recognition property has been
 * added to it, and otherwise as "Panel". It is mapped only when some recognition property has been
 * added.
 */
package com.bravoria.test.ft.domain.java.awt;

public class PanelProxy extends ComponentProxy {
    public PanelProxy(Object theTestObject) {
        super(theTestObject);
    }

    public String getRole() {
        return (
            (getAddedRecognitionPropertyValue(".tabText") == null) &&
            (getAddedRecognitionPropertyValue(".tabIndex") == null))
            ? "Panel"
            : "TabbedPage";
    }
    
    public boolean shouldBeMapped() {
        return hasAddedRecognitionProperties();
    }
}
