/*
 * Shows a small dialog with two centred lines of error text and an OK button laid out at fixed
 * pixel positions. Closing the window or clicking OK disposes it. Showing it places it by cascade
 * and beeps, and on first realization it grows by the frame insets and shifts its children so the
 * fixed layout stays inside the borders.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

public class ErrorDialog extends JDialog {
    boolean fComponentsAdjusted = false;
    public ErrorDialog(Dialog parent, boolean modal, String error1, String error2) {
		// The control fields are initialized right after this super call, before the rest of the
		// body, so they are ready here even though they are declared further down.
		super(parent, modal);
		//{{INIT_CONTROLS
		getContentPane().setLayout(null);
		setSize(403,148);
		// Calls the overridden setVisible with false, which only passes through to the superclass.
		setVisible(false);
		message1Label.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(message1Label);
		message1Label.setBounds(24,24,360,28);
		message1Label.setText(error1);
		message2Label.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(message2Label);
		message2Label.setBounds(24,60,360,28);
		message2Label.setText(error2);
		getContentPane().add(okButton);
		okButton.setBounds(168,108,76,30);
		//}}

		//{{REGISTER_LISTENERS
		setTitle(Message.fmt("errordialog.title"));		
		SymWindow	aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymMouse	aSymMouse = new SymMouse(this);
		okButton.addMouseListener(aSymMouse);		
		
		//}}
	}
    
    public void addNotify()
    {
    	// Record the size of the window prior to calling parents addNotify.
    	Dimension size = getSize();
    
    	super.addNotify();
    
    	// The flag makes the adjustment happen once; without it each new realization would grow
    	// the dialog again and shift its children further.
    	if (fComponentsAdjusted)
    		return;
    
    	// Adjust size of frame according to the insets
    	setSize(getInsets().left + getInsets().right + size.width,
    			getInsets().top + getInsets().bottom + size.height);
    
    	Component components[] = getComponents();
    	for ( int i = 0; i < components.length; i++)
    	{
    		Point p = components[i].getLocation();
    		p.translate(getInsets().left, getInsets().top);
    		components[i].setLocation(p);
    	}
    
    	fComponentsAdjusted = true;
    }
    
	public ErrorDialog(Dialog parent, String title, boolean modal, String error1, String error2) {
		this(parent, modal, error1, error2);
		setTitle(title);
	}

	public void setVisible(boolean show) {
		if (show) {
		    // Cascaded placement and the beep happen only when showing; hiding goes straight to
		    // the superclass.
		    UiUtil.setLocationCascade(this);
			Toolkit.getDefaultToolkit().beep();
		}
		super.setVisible(show);
	}
	
	//{{DECLARE_CONTROLS
	javax.swing.JLabel message1Label = new javax.swing.JLabel();
	javax.swing.JLabel message2Label = new javax.swing.JLabel();
	javax.swing.JButton okButton = new javax.swing.JButton(Message.fmt("jfccommon.ok"));
	//}}

	class SymWindow extends java.awt.event.WindowAdapter {
		private final ErrorDialog errorDialog;
		SymWindow(ErrorDialog errorDialog) {
			this.errorDialog = errorDialog;
		}
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == errorDialog)
				ErrorDialog_WindowClosing(event);
		}
	}

	void ErrorDialog_WindowClosing(java.awt.event.WindowEvent event) {
		try {dispose(); } catch (Exception e) {}
	}

	class SymMouse extends java.awt.event.MouseAdapter {
		private final ErrorDialog errorDialog;
		SymMouse(ErrorDialog errorDialog) {
			this.errorDialog = errorDialog;
		}
		public void mouseClicked(java.awt.event.MouseEvent event) {
			Object object = event.getSource();
			// Only clicks on this dialog's own OK button close it.
			if (object == errorDialog.okButton)
				okButton_MouseClicked(event);
		}
	}

	void okButton_MouseClicked(java.awt.event.MouseEvent event) {
		try {dispose(); } catch (Exception e) {}
	}
}
