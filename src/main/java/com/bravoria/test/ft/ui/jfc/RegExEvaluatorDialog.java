/*
 * Shows a modal, resizable wizard with one page for editing and testing a RegularExpression value.
 * show() wraps the shared regEx in a RegExEvaluatorWizard and opens it in a WizardDialog centered
 * on screen. The dialog is owned by the frame if one was given, else by the dialog, else by
 * nothing. The page fills its controls from regEx when its control is built. Evaluate compiles a
 * separate Regex from the field text and matches it against the text area, without touching regEx.
 * Only on finish does the page copy the pattern and case flag back into the same RegularExpression
 * object the caller passed in, so the caller sees the edits through its own reference.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class RegExEvaluatorDialog
{
	private static final FtDebug debug = new FtDebug("ui");
   /**
    * Only one of frame or dialog is set, by whichever constructor ran; show() checks frame first,
    * and with neither set it uses the ownerless WizardDialog constructor.
    */
   protected javax.swing.JFrame frame = null;
   protected javax.swing.JDialog dialog = null;
   /**
    * Shared by reference with the wizard and its page, which read it to fill the controls and
    * write the edits back into it on finish.
    */
   protected RegularExpression regEx = null;
   private RegExEvaluatorWizard wizard = null;

	/**
	 * Constructs a new dialog with a JFrame as a parent (owner).
	 */
	public RegExEvaluatorDialog(javax.swing.JFrame frame, RegularExpression regEx)
	{
		super();
		this.frame = frame;
	   this.regEx = regEx;
	}

	/**
	 * Constructs a new dialog with a JDialog as a parent (owner).
	 */
	public RegExEvaluatorDialog(javax.swing.JDialog dialog, RegularExpression regEx)
	{
		super();
		this.dialog = dialog;
	   this.regEx = regEx;
	}

   public void show()
   {
      // A new wizard is built on every call, so each showing starts again from the current state
      // of regEx.
      wizard = new RegExEvaluatorWizard(regEx);
      WizardDialog wd = null;
      if(frame != null)
		{
         wd = new WizardDialog(frame, wizard, true);
      }
      else if(dialog != null)
		{
         wd = new WizardDialog(dialog, wizard, true);
      }
      else
		{
         wd = new WizardDialog(wizard, true);
      }
      // Size, modality and position are all set before setVisible, so the dialog first appears
      // already centered.
      wd.setResizable(true); 
      wd.setModal(true);
      wd.toFront();
      com.bravoria.test.ft.ui.UiUtil.setLocationCentered(wd);
      wd.setVisible(true); 
   }


	/**
	 * Clears the result label and the matching-string area whenever the mouse is pressed on a
	 * component it is attached to, so a stale result is not left beside edited input;
	 * createControl attaches one instance to both the pattern field and the text area.
	 */
	private static class MatchStateListener extends MouseAdapter {
		private RegExEvaluatorWizardPage wizardPage = null;

		private MatchStateListener(RegExEvaluatorWizardPage page) {
			super();
         wizardPage = page;
      }

	    public void mousePressed(MouseEvent e) {
			wizardPage.clearState();
		}
	}

   public class RegExEvaluatorWizard extends Wizard
	{
      final String windowTitle = com.bravoria.test.ft.util.Message.fmt("regexevaluatorwizard.titlebar");
      RegExEvaluatorWizardPage regExEvaluatorPage = null;
      RegularExpression regEx = null;
      boolean isFinished = false;

      public RegExEvaluatorWizard(RegularExpression regEx)
		{
         super();
         this.regEx = regEx;
         setHelpAvailable(true);
      }

      /**
       * Creates the only page. performFinish depends on this having run, since regExEvaluatorPage
       * stays null until then.
       */
      public void addPages(){
   	   regExEvaluatorPage = new RegExEvaluatorWizardPage(regEx);
         addPage(regExEvaluatorPage);
   	}

      /**
       * Finish is always allowed, whatever the page's complete flag says.
       */
      public boolean canFinish() {return true;}
      public String  getWindowTitle() {return windowTitle;}

      /**
       * Delegates the write-back to the page and always reports success.
       */
      public boolean performFinish(){
         regExEvaluatorPage.performFinish();
         return true;
      }
   }

	/**
	 * The single wizard page: it owns all the controls, handles the Evaluate and Examples buttons,
	 * and is the only code that writes into regEx.
	 */
	public static class RegExEvaluatorWizardPage extends WizardPage
		implements ActionListener
	{
		public static final String PAGE_NAME = "RegExEvaluatorWizardPage";
		private RegularExpression regEx = null;

		private javax.swing.JPanel containerPane = null;
		/**
		 * All controls are created once, together with the page; createControl only lays them out
		 * and loads their values, so it adds these same instances each time it runs.
		 */
		private com.bravoria.test.ft.ui.jfc.FixedHeightTextField regExpr = new com.bravoria.test.ft.ui.jfc.FixedHeightTextField();
		private com.bravoria.test.ft.ui.jfc.DialogLabel regExprLabel = new com.bravoria.test.ft.ui.jfc.DialogLabel(com.bravoria.test.ft.util.Message.fmt("regex.ui.pattern"), com.bravoria.test.ft.util.Message.fmt("regex.ui.pattern.mnemonic"), regExpr);
		private com.bravoria.test.ft.ui.jfc.DialogCheckBox caseSensitiveCheckbox = new com.bravoria.test.ft.ui.jfc.DialogCheckBox(com.bravoria.test.ft.util.Message.fmt("regex.ui.case_sensitive"), com.bravoria.test.ft.util.Message.fmt("regex.ui.case_sensitive.mnemonic"));
		private javax.swing.JScrollPane origTextScrollPane = new javax.swing.JScrollPane();
		private javax.swing.JTextArea origText = new javax.swing.JTextArea();
      private com.bravoria.test.ft.ui.jfc.DialogLabel origTextLabel = new com.bravoria.test.ft.ui.jfc.DialogLabel(com.bravoria.test.ft.util.Message.fmt("regex.ui.match_against"), com.bravoria.test.ft.util.Message.fmt("regex.ui.match_against.mnemonic"), origText);

   	private javax.swing.JLabel resultLabel = new javax.swing.JLabel(com.bravoria.test.ft.util.Message.fmt("regex.ui.result"));
		private javax.swing.JLabel resultValue = new javax.swing.JLabel();
      private javax.swing.JLabel matchedStringLabel = new javax.swing.JLabel(com.bravoria.test.ft.util.Message.fmt("regex.ui.matching_string"));
		private javax.swing.JScrollPane matchedStringScrollPane = new javax.swing.JScrollPane();
		private javax.swing.JTextArea matchedString = new javax.swing.JTextArea();

		private DialogButton evaluateButton = new DialogButton(com.bravoria.test.ft.util.Message.fmt("regex.ui.evaluate_button"), com.bravoria.test.ft.util.Message.fmt("regex.ui.evaluate_button.mnemonic"));
		private DialogButton examplesButton = new DialogButton(com.bravoria.test.ft.util.Message.fmt("regex.ui.examples_button"), com.bravoria.test.ft.util.Message.fmt("regex.ui.examples_button.mnemonic"));

		public RegExEvaluatorWizardPage(RegularExpression regEx)
		{
			super(PAGE_NAME);
		   // The page starts incomplete and is marked complete in aboutToDisplay, once it is
		   // shown.
		   setPageComplete(false);
			setTitle(com.bravoria.test.ft.util.Message.fmt("regex.eval.page_title"));
			setDescription(com.bravoria.test.ft.util.Message.fmt("regex.eval.page_description"));
         this.regEx = regEx;
		}

	   /**
	    * Whatever the pattern field holds, including empty text, is passed straight to setPattern,
	    * and the checkbox state becomes the case-sensitivity flag.
	    */
	   public boolean performFinish()
		{
         // set the object from the dialog
			regEx.setPattern(regExpr.getText());
         if(FtDebug.DEBUG)
				debug.debug("RegExEval: " + "caseSensitive: " + caseSensitiveCheckbox.isSelected());
	      regEx.setCaseSensitiveComparison(caseSensitiveCheckbox.isSelected());
         return true;
		}

		/**
		 * Stacks the rows vertically in this order: pattern row, case checkbox, original-text
		 * area, result row, matching-string area and button row, with struts between them. The
		 * initial values come from regEx: its pattern, its case flag and its original value.
		 */
		public java.awt.Container createControl(java.awt.Container parent)
		{
         javax.swing.BoxLayout layout = null;

         containerPane = new javax.swing.JPanel();
         layout = new javax.swing.BoxLayout(containerPane, javax.swing.BoxLayout.Y_AXIS);
	      containerPane.setLayout(layout);
         // 350 by 300 is the page's starting size; the two text areas below have a 200 by 75
         // minimum.
         containerPane.setPreferredSize(new java.awt.Dimension(350, 300));
	      containerPane.setBounds(0, 0, 350, 300);
	      containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	      containerPane.setAlignmentY (Component.TOP_ALIGNMENT);

         // clears the previous evaluation result when a text field is clicked
         MatchStateListener listener = new MatchStateListener(this);

         // begin text field with label: RegEx Pattern
	      javax.swing.JPanel rePatternPane = new javax.swing.JPanel();
	      layout = new javax.swing.BoxLayout(rePatternPane, javax.swing.BoxLayout.X_AXIS);
	      rePatternPane.setLayout(layout);

                 // regex label
      	      regExprLabel.setAlignmentY(Component.TOP_ALIGNMENT);
	  	      rePatternPane.add(regExprLabel);
              rePatternPane.add(Box.createRigidArea(new Dimension(3,0)));

                 // regex text field
      	      regExpr.setText(regEx.getPattern());
	   	      // Adds the right-click menu of pattern tokens with its items enabled; choosing one
	   	      // inserts the token into this field's selection.
	   	      com.bravoria.test.ft.ui.jfc.RegExPopupMenu.addRegExPopupMenu(regExpr, true);
	  	      regExpr.setAlignmentY(Component.TOP_ALIGNMENT);
	         regExpr.addMouseListener(listener);

	  	      rePatternPane.add(regExpr);

	      rePatternPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	      containerPane.add(rePatternPane);
         // end text field with label: RegEx Pattern

         containerPane.add(Box.createVerticalStrut(5));

   	   // begin case sensitive checkbox
   	   containerPane.add(caseSensitiveCheckbox);
         // The checkbox starts from regEx's flag. Its action command "CaseSensitive" is ignored by
         // actionPerformed, so toggling it only matters at the next Evaluate or at finish.
         caseSensitiveCheckbox.setSelected(regEx.isCaseSensitiveComparison());
		   caseSensitiveCheckbox.addActionListener(this);
         caseSensitiveCheckbox.setActionCommand("CaseSensitive");
	   	// end case sensitive checkbox

         containerPane.add(Box.createVerticalStrut(5));

         // begin original value text area
         origTextLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
         containerPane.add(origTextLabel);

      	Object origValue = regEx.getOriginalValue();
      	// A null original value shows as an empty area; otherwise its toString() text is what
      	// Evaluate matches against, and the user may edit it freely.
      	origText.setText((origValue!=null?origValue.toString():""));
         origText.addMouseListener(listener);

         // Add this value to the scrollPane, and add the scrollPane to the containerPane
         origTextScrollPane.setViewportView(origText);
         origTextScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         origTextScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
         origTextScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	   	origTextScrollPane.setMinimumSize(new java.awt.Dimension(200, 75));
      	containerPane.add(origTextScrollPane);

         // begin label: Result: 
			javax.swing.JPanel resultLabelPane = new javax.swing.JPanel();
	      layout = new javax.swing.BoxLayout(resultLabelPane, javax.swing.BoxLayout.X_AXIS);
	      resultLabelPane.setLayout(layout);

               // result label
      	      resultLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		      resultLabelPane.add(resultLabel);

               // result text
      	      resultValue.setAlignmentY(Component.TOP_ALIGNMENT);
		      resultLabelPane.add(resultValue);

	      resultLabelPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	      containerPane.add(resultLabelPane);
         // end label: Result: 

         containerPane.add(Box.createVerticalStrut(5));

         // begin matching string value text area
			matchedStringLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			containerPane.add(matchedStringLabel);

			// Read-only so the matched text can be shown but not edited.
			matchedString.setEditable(false);

         // Add this value to the scrollPane, and add the scrollPane to the containerPane
         matchedStringScrollPane.setViewportView(matchedString);
         matchedStringScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         matchedStringScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	  	   matchedStringScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	  	   matchedStringScrollPane.setMinimumSize(new java.awt.Dimension(200, 75));
   	   	containerPane.add(matchedStringScrollPane);

         containerPane.add(Box.createVerticalStrut(3));

         // end matching string value text area

			// add the evaluate and Examples... buttons        
         JPanel buttonPane = new JPanel();
      	buttonPane.setLayout(new BorderLayout());
	      buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);           
   	   // In the BorderLayout, Evaluate sits at the left and Examples at the right. The 25-pixel
   	   // preferred and maximum heights stop the vertical BoxLayout from stretching this row.
   	   buttonPane.setPreferredSize(new java.awt.Dimension(330, 25));
		   buttonPane.setMaximumSize(new java.awt.Dimension(1600, 25));


			evaluateButton.setActionCommand("evaluate");
			evaluateButton.addActionListener(this);
         buttonPane.add(evaluateButton, BorderLayout.WEST);

         examplesButton.addActionListener(this);
			examplesButton.setActionCommand("examples");
         buttonPane.add(examplesButton, BorderLayout.EAST);

		   containerPane.add(buttonPane);

		   return containerPane;
		}

      public void aboutToDisplay() {setPageComplete(true);}


	    /**
	     * Dispatches on the action command. "evaluate" runs a trial match, "CaseSensitive" does
	     * nothing, and every other command (the Examples button's "examples") opens the examples
	     * help page.
	     */
	    public void actionPerformed(ActionEvent ae)
	    {
	     	String ac = ae.getActionCommand();

	     	if(ac.equals("evaluate"))
			{
            try
				{
	       		// An unchecked box means ignore case, so unchecked gives matchMode 1 and checked
	       		// gives 0.
	       		boolean doIgnoreCase = caseSensitiveCheckbox.isSelected() == false;
					// match mode: 0 is normal, 1 is case independent
					int matchMode = (doIgnoreCase ?  1 : 0);

					if(FtDebug.DEBUG)
					{
						debug.debug("RegEx: match: " + (!doIgnoreCase ? 
								"MATCH_NORMAL" : "MATCH_CASEINDEPENDENT"));
					}

					// This local named regEx hides the page's RegularExpression field within this
					// block. It is built from the field text, so evaluating never changes the
					// stored expression.
					com.bravoria.test.util.regex.Regex regEx =
						new com.bravoria.test.util.regex.Regex(regExpr.getText(), matchMode);

		    		// On a match the label turns green and the area shows getMatch(0). Otherwise
		    		// the label gets the red not-match message and the area is emptied.
		    		boolean res = regEx.matches(origText.getText());
		   		if(res == true)
					{
			 			resultValue.setText(Message.fmt("regex.ui.result.match"));
			 			resultValue.setForeground(Color.green);

            		matchedString.setText(regEx.getMatch(0));
         			// The foreground is reset to the system text color because an earlier failure
         			// may have left it red.
         			matchedString.setForeground(new Color(SystemColor.textText.getRGB()));
	     			}
		   		else
					{
        		   	resultValue.setText(Message.fmt("regex.ui.result.not_match"));
		        		resultValue.setForeground(Color.red);

         			matchedString.setText("");
         			matchedString.setForeground(new Color(SystemColor.textText.getRGB()));
      			}
         	}
			   catch(Throwable e)
				{
            	// Anything thrown while building or matching is caught here: the label shows the
            	// exception class name and the area its localized message, both in red, so the
            	// error never leaves the listener.
            	resultValue.setText(e.getClass().getName());
	            resultValue.setForeground(Color.red);

					matchedString.setText(e.getLocalizedMessage());
         		matchedString.setForeground(Color.red);
         	}
		 	}

			else if( ! ac.equals("CaseSensitive") )
			{
			     UiUtil.showHelp("RegExExamples.htm");
			}
   	}

   	/**
   	 * Empties both result displays when MatchStateListener sees a mouse press in the inputs; their
   	 * colors stay as they are until the next Evaluate sets them again.
   	 */
   	public void clearState()
		{
      		resultValue.setText("");
      		matchedString.setText("");
    	}

       public void performHelp()
      {
     		UiUtil.showHelp("RegularExpressionEval.htm");
      }
	}
}
