/*
 * Forwards every action event to the object library's applyToSelectedObjectActionPerformed, so a
 * button or menu item can trigger it; the event itself is ignored.
 */
package com.bravoria.test.ft.object.library.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyToSelectedObjectActionAdapter implements ActionListener{
	ObjectLibrary adaptee;
	 
	   ApplyToSelectedObjectActionAdapter(ObjectLibrary adaptee) {
	       this.adaptee = adaptee;
	}
	 
	   public void actionPerformed(ActionEvent e) {
	       adaptee.applyToSelectedObjectActionPerformed();
	   }
}
