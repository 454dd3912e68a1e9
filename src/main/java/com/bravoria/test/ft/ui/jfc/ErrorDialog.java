/*
 * Shows two centered lines of message text and an OK button in a dialog laid out with absolute
 * coordinates. The dialog listens to its own window events and to mouse clicks on OK, and disposes
 * itself on either a window close or an OK click. addNotify grows the dialog by its insets once,
 * so the fixed coordinates stay inside the frame. Showing the dialog positions it through
 * UiUtil.setLocationCascade and beeps.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ErrorDialog extends JDialog implements WindowListener, MouseListener
{
	/**
	 * Set after the first addNotify, so the inset adjustment is not applied twice if the peer is
	 * created again.
	 */
	boolean	fComponentsAdjusted		= false;
	JLabel	message1Label				= new JLabel();
	JLabel	message2Label				= new JLabel();
	JButton okButton					= new JButton(Message.fmt("jfccommon.ok"));
	
	public ErrorDialog(Dialog owner, boolean modal, String message1, String message2)
	{
		super(owner, modal);

		// layout the contents pane
		getContentPane().setLayout( null );
		// This size is the inner area; addNotify adds the insets to it.
		setSize(403,148);
		// Goes through the overridden setVisible with false, so no cascade or beep happens here.
		setVisible(false);
		
		message1Label.setHorizontalAlignment( SwingConstants.CENTER );
		getContentPane().add( message1Label );
		message1Label.setBounds(24,24,360,28);
		message1Label.setText( message1 );
		
		
		message2Label.setHorizontalAlignment( SwingConstants.CENTER );
		getContentPane().add( message2Label );
		message2Label.setBounds(24,60,360,28);
		message2Label.setText( message2 );
		
		getContentPane().add( okButton );
		okButton.setBounds(168,108,76,30);
		
		setTitle( Message.fmt("errordialog.title") );
		
		// this dialog listens to its own window events and to ok clicks
		this.addWindowListener( this );
		// OK reacts through its action event, so dispose runs on a click or keyboard activation.
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					dispose();
				}
				catch (Exception ex)
				{
				}
			}
		} );
	}
 
	/**
	 * Override the addNotify() fuction to adjust the sizes of the components in
	 * this window to take insets into account.
	 */

	public void addNotify()
	{
		// The size is captured before super.addNotify, because insets are only known once the peer
		// exists.
		Dimension size = this.getSize();

		super.addNotify();

		if ( fComponentsAdjusted )       // Remember if this has
			return;                        // Been done yet
        
		// Adjust the size of the dialog
		this.setSize( getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height );

		// Adjust the locations of all the components
		Component[] all = this.getComponents();
		// Shifts each direct child of the dialog, for a JDialog its root pane, by the left and top
		// insets.
		for ( int i=0; i<all.length; i++)
		{
		 Point point = all[i].getLocation();

		 // With insets left 4 and top 23, a child at (0,0) moves to (4,23).
		 point.translate( getInsets().left, getInsets().top );
		 all[i].setLocation( point );
		}

		// Remember that this has been done
		fComponentsAdjusted = true;
	}

	/**
 	 * ErrorDialog constructor with an explicit title.
	 */

	public ErrorDialog(Dialog owner, String title, boolean modal, String message1, String message2)
	{
		this(owner, modal, message1, message2);
		// Replaces the title set by the other constructor.
		setTitle(title);
	}

	public void setVisible(boolean b)
	{
		// Cascading and the beep happen only when showing, not when hiding.
		if (b)
		{
			UiUtil.setLocationCascade(this);
			Toolkit.getDefaultToolkit().beep();
		}

		super.setVisible(b);
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		// Only the dialog's own close disposes it, and any exception from dispose is ignored.
		if (e.getSource() == this)
		{
			try
			{
				dispose(); 
			}
			catch (Exception ex)
			{
			}
		}
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}
	
	public void windowOpened(WindowEvent e)
	{
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// Events from other components are ignored; dispose exceptions are swallowed as in
		// windowClosing.
		if (e.getSource() == okButton)
		{
			try
			{
				dispose();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	public void mousePressed(MouseEvent e)
	{
	}
	
	public void mouseReleased(MouseEvent e)
	{
	}

}
