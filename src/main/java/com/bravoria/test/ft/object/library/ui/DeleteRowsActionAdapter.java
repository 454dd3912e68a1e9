/*
 * Forwards every action event to the object library's deleteRowsActionPerformed; no details of the
 * event are passed on.
 */
package com.bravoria.test.ft.object.library.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowsActionAdapter implements ActionListener{
	ObjectLibrary adaptee;
	 
	   DeleteRowsActionAdapter (ObjectLibrary adaptee) {
	       this.adaptee = adaptee;
	}
	 
	   public void actionPerformed(ActionEvent e) {
	       adaptee.deleteRowsActionPerformed();
	   }

}
