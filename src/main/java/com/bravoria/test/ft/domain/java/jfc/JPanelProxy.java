/*
 * A panel is treated as a tabbed page when it carries an added ".tabText" or ".tabIndex"
 * recognition property, and is mapped only when it has added recognition properties. Its
 * descriptive name comes from the tab text when there is one.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyUtilities;

public class JPanelProxy extends JComponentProxy {
    public JPanelProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public String getRole() {
	if (getAddedRecognitionPropertyValue(".tabText") != null ||
	    getAddedRecognitionPropertyValue(".tabIndex") != null){
	    return "TabbedPage";
	}
        return "Panel";
    }

    public boolean shouldBeMapped() {
	return hasAddedRecognitionProperties();
    }

    public String getDescriptiveName() {
	if (hasAddedRecognitionProperties()) {
	    Object tabText = getAddedRecognitionPropertyValue(".tabText");
	    if (tabText != null) {
		tabText = ProxyUtilities.getIdentifier(tabText.toString(), 64);
		// Without tab text, or when no identifier results, the superclass name is used.
		if (tabText != null){
		    return tabText.toString();
		}
	    }
	}
	return super.getDescriptiveName();
    }
}
