/*
 * Shows a modal dialog that lets the user view and change the history size held in a
 * MonitorUIPreferences object. The constructor places a label, a numeric text field and OK, Cancel
 * and Help buttons at fixed pixel positions. It fills the field from the current preference and
 * routes all three buttons through one SymAction listener. OK parses the field and writes it back
 * before disposing, while a parse failure shows an error and keeps the dialog open. Cancel
 * disposes without writing anything, and addNotify enlarges the window once by its insets so the
 * fixed layout fits.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.ErrorDialog;
import com.bravoria.test.ft.util.Message;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class HistorySizeDialog 
	extends JDialog
{
	/**
	 * Source and target of the edited value: read in the constructor and written only by the OK
	 * handler.
	 */
	MonitorUIPreferences uiPreferences = null;
		
	/**
	 * Ensures addNotify applies the inset adjustment once, even if the peer is created again.
	 */
	boolean frameSizeAdjusted = false;
	
  JLabel messageCountLabel = new JLabel();
  JTextField messageCountText = new JTextField();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  JButton helpButton = new JButton();
  
   public HistorySizeDialog(Frame parent, 
      MonitorUIPreferences uiPrefs) 
   {
      super(parent);
	  
			uiPreferences = uiPrefs;
			
      setModal(true);
      // With a null layout, every child needs the explicit setBounds calls below or it gets no
      // usable size.
      getContentPane().setLayout(null);
      setSize(463,130);
      // This goes through the overridden setVisible with false, which skips the cascade placement.
      setVisible(false);
      getContentPane().add(messageCountLabel);
      messageCountLabel.setBounds(20,20,425,15);
      messageCountText.setHorizontalAlignment(SwingConstants.RIGHT);
      getContentPane().add(messageCountText);
      messageCountText.setBounds(20,45,65,20);
      getContentPane().add(okButton);
      okButton.setBounds(88,85,83,27);
      getContentPane().add(cancelButton);
      cancelButton.setBounds(190,85,83,27);
      getContentPane().add(helpButton);
      helpButton.setBounds(292,85,83,27);
      
	  // i18n
	  setTitle(Message.fmt("historysizedialog.title"));
	  messageCountLabel.setText(Message.fmt("historysizedialog.message_count_label"));
	  // uiPreferences must already be assigned here, so a null uiPrefs fails at this point with a
	  // NullPointerException.
	  messageCountText.setText(new Integer(uiPreferences.getHistorySize()).toString());
      okButton.setText(Message.fmt("jfccommon.ok"));
      cancelButton.setText(Message.fmt("jfccommon.cancel"));
      helpButton.setText(Message.fmt("jfccommon.help"));

	  SymAction lSymAction = new SymAction();
	  okButton.addActionListener(lSymAction);
	  cancelButton.addActionListener(lSymAction);
	  helpButton.addActionListener(lSymAction);
   }

	
  public void setVisible(boolean b) 
  {
		if (b) 
			com.bravoria.test.ft.ui.UiUtil.setLocationCascade(this);
						
		super.setVisible(b);
  }

	
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		super.addNotify();

		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;

		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		// Example: with insets of 4 left, 4 right, 23 top and 4 bottom, the 463 by 130 size
		// becomes 471 by 157, leaving 463 by 130 for the content.
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);		
	}


	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Dispatches by the identity of the event source, so events from any other component
			// are ignored.
			Object object = event.getSource();
			if (object == okButton) 
				okButton_actionPerformed(event);
			else if (object == cancelButton) 
				cancelButton_actionPerformed(event);
			else if (object == helpButton) 
				helpButton_actionPerformed(event);
		}
	}


	void okButton_actionPerformed(ActionEvent event) 
	{
		// The text must be a plain decimal int such as "250". Input like "250 " or "abc" throws
		// NumberFormatException, which skips both the save and the dispose.
		try
		{
			//try to convert to an integer
			Integer historySize = new Integer(messageCountText.getText());
			uiPreferences.setHistorySize(historySize);
			dispose();
		}catch(NumberFormatException ne)
		{
			new ErrorDialog(this, Message.fmt("historysizedialog.numerr.title"), 
						true, Message.fmt("historysizedialog.numerr.msg1"), 
						ne.toString()).setVisible(true);

			// Returns focus to the field so the user can correct the entry while the dialog stays
			// open.
			messageCountText.requestFocus();
		} 		
	}


	void cancelButton_actionPerformed(ActionEvent event) 
	{
		dispose();	
	}


	void helpButton_actionPerformed(ActionEvent event) 
	{
		try
		{
			UiUtil.showHelp("RecordMonHistoryDB.htm");
		}
		catch(Exception e)
		{
			// help failures are ignored
		}	    	
	}
	

}
