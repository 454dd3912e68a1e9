/*
 * Shows a modal, fixed-size dialog of script properties (name, description, author, host and
 * modified date) whose fields are all disabled, so they can only be read. The constructor places
 * every component at absolute pixel positions, sets localized texts through Message.fmt, wires one
 * shared listener to both buttons and calls populateDialog last. OK hides the dialog, which ends
 * the modal wait of whoever showed it; Help opens a help page and only logs a warning if that
 * fails. addNotify grows the window once by its insets, so the 475 by 333 size set here is kept
 * for the content.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.BufferedReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ScriptPropertiesDialog extends JDialog {

	private static String NAME = "Script Name";
	private static String MODIFIED = "Modified";
	private static String DESCRIPTION = "Description";
	private static String HOST = "Original Host";
	private static String AUTHOR = "@author";
       
    String filename = null;
    BufferedReader in = null; 
    String line = null;
protected static FtDebug debug = new FtDebug ("toolbar");

   public ScriptPropertiesDialog(Dialog parent, String filename) {
      super(parent);
      this.filename = filename;
      setResizable(false);
      // With no layout manager, each component shows only at the bounds set for it below; a
      // component added without setBounds would stay zero-sized and invisible.
      getContentPane().setLayout(null);
      setSize(475,333);
      // This goes through the overridden setVisible, but with false it only hides and never
      // cascades the location.
      setVisible(false);
      nameLabel.setEnabled(false);
      getContentPane().add(nameLabel);
      nameLabel.setBounds(24,24,96,24);
      nameText.setEnabled(false);
      getContentPane().add(nameText);
      nameText.setBounds(132,24,324,26);
      descriptionLabel.setEnabled(false);
      getContentPane().add(descriptionLabel);
      descriptionLabel.setBounds(24,60,252,24);
      descriptionScrollPane.setOpaque(true);
      getContentPane().add(descriptionScrollPane);
      descriptionScrollPane.setBounds(24,84,432,86);
      descriptionText.setEnabled(false);
      descriptionScrollPane.getViewport().add(descriptionText);
      descriptionText.setBounds(0,0,429,83);
      authorLabel.setEnabled(false);
      getContentPane().add(authorLabel);
      authorLabel.setBounds(24,180,96,24);
      authorText.setEnabled(false);
      getContentPane().add(authorText);
      authorText.setBounds(132,180,324,26);
      hostLabel.setEnabled(false);
      getContentPane().add(hostLabel);
      hostLabel.setBounds(24,216,132,24);
      hostText.setEnabled(false);
      getContentPane().add(hostText);
      hostText.setBounds(168,216,288,26);
      modifiedLabel.setEnabled(false);
      getContentPane().add(modifiedLabel);
      modifiedLabel.setBounds(24,252,132,24);
      modifiedText.setEnabled(false);
      getContentPane().add(modifiedText);
      modifiedText.setBounds(168,252,288,26);
      getContentPane().add(okButton);
      okButton.setBounds(216,288,108,37);
      getContentPane().add(helpButton);
      helpButton.setBounds(348,288,108,37);

      setTitle(Message.fmt("scriptpropertiesdialog.titlebar_text"));
      nameLabel.setText(Message.fmt("scriptpropertiesdialog.name"));
      descriptionLabel.setText(Message.fmt("scriptpropertiesdialog.description"));
      authorLabel.setText(Message.fmt("scriptpropertiesdialog.author"));
      hostLabel.setText(Message.fmt("scriptpropertiesdialog.host"));
      modifiedLabel.setText(Message.fmt("scriptpropertiesdialog.modified_date"));
      okButton.setText(Message.fmt("jfccommon.ok"));    
      helpButton.setText(Message.fmt("jfccommon.help")); 

      // Being modal, a later setVisible(true) blocks its caller until the OK button hides the
      // dialog.
      setModal(true);
	  
	  SymAction lSymAction = new SymAction();
	  okButton.addActionListener(lSymAction);    	  
	  helpButton.addActionListener(lSymAction);
	  populateDialog();
   }

   public void setVisible(boolean b) {
      // Each time the dialog is shown it is first repositioned by UiUtil.setLocationCascade;
      // hiding leaves the location as it was.
      if (b)
         UiUtil.setLocationCascade(this);
      super.setVisible(b);
   }
   
   public void addNotify() {
      // Record the size of the window prior to calling parents addNotify.
      Dimension size = getSize();

      // The size is read before this call because the insets are only known once the native peer
      // exists.
      super.addNotify();

      // The flag limits the adjustment to the first addNotify, so the window does not grow again
      // each time it is made displayable anew.
      if (frameSizeAdjusted)
         return;
      frameSizeAdjusted = true;

      // Adjust size of frame according to the insets
      Insets insets = getInsets();
      // For example, insets of 4, 4, 23 and 4 on a 475 by 333 size give 483 by 360, keeping the
      // whole area inside the borders for the components.
      setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
   }

   /**
    * Field initializers run after super(parent) returns and before the constructor body, so all
    * these components exist when the constructor lays them out.
    */
   JLabel nameLabel = new JLabel();
   JTextField nameText = new JTextField();
   JLabel descriptionLabel = new JLabel();
   JScrollPane descriptionScrollPane = new JScrollPane();
   JTextArea descriptionText = new JTextArea();
   JLabel authorLabel = new JLabel();
   JTextField authorText = new JTextField();
   JLabel hostLabel = new JLabel();
   JTextField hostText = new JTextField();
   JLabel modifiedLabel = new JLabel();
   JTextField modifiedText = new JTextField();
   JButton okButton = new JButton();
   JButton helpButton = new JButton();

   boolean frameSizeAdjusted = false;

   class SymAction implements java.awt.event.ActionListener {
      public void actionPerformed(java.awt.event.ActionEvent event) {
         Object object = event.getSource();
         // Dispatch is by identity with the button fields, so one listener instance serves both
         // buttons.
         if (object == okButton)
            okButton_actionPerformed(event);
         else if (object == helpButton)
            helpButton_actionPerformed(event);
      }
   }

   void okButton_actionPerformed(java.awt.event.ActionEvent event) {
   	 // Hiding returns control to the caller blocked in setVisible(true), and the dialog object and
   	 // its fields remain.
   	 this.setVisible(false); 
   }


   void helpButton_actionPerformed(java.awt.event.ActionEvent event) {
    try
    {
       UiUtil.showHelp("ScriptPropertiesDB.htm");
    }
    catch(Exception e)
    {
// A failure to open help is logged on the toolbar debug channel, and the dialog stays open.
debug.warning(e.toString());
    }
   }
   
   void populateDialog() {
   }
}
