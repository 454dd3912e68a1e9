/*
 * Wraps a Swing dialog as a WindowProxy whose owner is reported only when the parent proxy should
 * be mapped.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.awt.WindowProxy;

/**
 * The class implements domain specific functionality for JFC (Swing) dialog objects.
 *
 * @ds.group jfcgrp 
 *
 */
public class JDialogProxy extends WindowProxy {
    /**
     * Gets the owner property (parent) from the script object.
     * If the parent should not be mapped, this method returns null.
     */
    public ProxyTestObject getOwner() {
		ProxyTestObject potentialParent = getParent2();
		// The parent from getParent2 is returned only when shouldBeMapped is true; otherwise the
		// dialog reports no owner.
		if (!potentialParent.shouldBeMapped()) {
			return null;
		} else {
			return potentialParent;
		}
	}
    /**
     * Produces a dialog proxy from a JFC (Swing) dialog object.
     */
    public JDialogProxy(Object object) {
		super(object);
	}
}
