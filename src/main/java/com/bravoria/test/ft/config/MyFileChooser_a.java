/*
 * File chooser that approves a selection only when Application.validateApp accepts the chosen
 * file. Otherwise it shows an error dialog and keeps the chooser open.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.util.Message;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class was created in order to check for valid a application.
 */


public class MyFileChooser_a extends JFileChooser {
   
   public MyFileChooser_a(String startDirectory)
   {
       super(startDirectory);
   }

   public void approveSelection(){

      File selectedFile = super.getSelectedFile();
      File jarsuchdir =  selectedFile.getParentFile();      
      String jarfile = selectedFile.getName();
      // validateApp gets the parent directory and the bare file name. A result of "none" is the
      // one case that rejects the selection.
      if (! Application.validateApp(jarsuchdir,jarfile).equals("none")) {  //$NON-NLS-1$
         super.approveSelection();
      } 
      else {
         JOptionPane.showMessageDialog(this, 
                                       Message.fmt("config.filechoosermsg1", selectedFile),  //$NON-NLS-1$
                                       Message.fmt("config.filechoosermsg2"),  //$NON-NLS-1$
                                       JOptionPane.ERROR_MESSAGE);
      }
   }
   
}
