/*
 * Shows a modal Swing dialog with a message, a note, a progress bar and a Cancel button for a long
 * task. The constructor only records the values. show builds the dialog and then blocks its
 * caller, because a modal dialog's show waits until the dialog is hidden, so setProgress, setNote
 * and close must be called from elsewhere while it waits. The Cancel button and the window's close
 * box both set cancelled and close the dialog, and the task polls isCanceled. When setProgress
 * reaches max, the dialog closes itself. close clears the component fields, so later updates
 * change only the stored values.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * A class to show the progress of a task on a dialog box.
 * Provides a mechanism by which the user can inform the program of their desire
 * to cancel the task.
 * @see com.bravoria.test.ft.ui.jfc.DialogButton
 * @see javax.swing.JDialog
 * @see javax.swing.JLabel
 * @see javax.swing.JPanel
 * @see javax.swing.JProgressBar
 * @see javax.swing.UIManager
 */
public class ProgressMonitorDialog implements ActionListener
{
  private static FtDebug debug = new FtDebug("ui");
  /**
   * Null before show and again after close; isVisible and close both test it.
   */
  private javax.swing.JDialog dialog;
  private JPanel pane;
  private JProgressBar myBar;
  private JLabel noteLabel;
  private JLabel messageLabel;
  private DialogButton cancelButton;
  private Component parentComponent;
  private String note;
  /**
   * The shown code only ever sets this to true, from the Cancel button or the window close box,
   * and never clears it.
   */
  volatile boolean cancelled = false;
  private int current;
  private int min,max;
  private String message;

  /**
   * Constructs a ProgressMonitorDialog with the given progress range.
   * @param parentComponent The parent component for the progress monitor dialog.
   * @param message The message to display in the window.
   * @param note The note to display in the window.
   * @param min The minimum range for the progress bar.
   * @param max The maximum range for the progress bar.
   */
  public ProgressMonitorDialog(Component parentComponent, String message, String note, int min, int max) {
    this.parentComponent = parentComponent;
    this.message = message;
    this.note    = note;
    this.max     = max;
    this.min     = min;
    // The bar starts at min until setProgress stores a later value.
    this.current = min;
    
    if (FtDebug.DEBUG) {
      debug.debug("ProgressMonitor: message: " + message);
      debug.debug("ProgressMonitor: note: " + note);
      debug.debug("ProgressMonitor: max: " + max);
      debug.debug("ProgressMonitor: min: " + min);
      debug.debug("ProgressMonitor: current: " + current);
    }
  }
  
  /**
   * Opens a modal dialog displaying messages and task status.
   */
  public void show() {
    
    if (FtDebug.DEBUG) debug.debug("ProgressMonitor: show: start");
    
    // Each call builds a new dialog, and createDialog also stores it in the dialog field.
    dialog = createDialog(parentComponent, Message.fmt("ui.progress_monitor.title"));
    
    if (FtDebug.DEBUG) debug.debug("ProgressMonitor: show: dialog: " + dialog);
    
    // The dialog is packed before it is centered, so the position uses its final size.
    dialog.pack();
    UiUtil.setLocationCentered(dialog);
    // The dialog is modal, so this call returns only after close or a cancel hides it.
    dialog.show();
    
    if (FtDebug.DEBUG) debug.debug("ProgressMonitor: show: complete");
  }

  /**
   * Creates a dialog box and populates it with the progress bar components.
   * Components include three padding panels, a message label, a note label,
   * a progress bar and a cancel button.
   * @param parent The parent component for the progress monitor dialog.
   * @param title The text to display in the title bar of the dialog.
   */
  private JDialog createDialog(Component parent, String title) {
    // Walks up the parent chain to the owning window, which becomes the dialog's owner.
    Window window = getWindowForComponent(parent);
    
    if (window != null && !(window instanceof Dialog))
      dialog = new JDialog((Frame)window, title, false);
    else
      dialog = new JDialog((Dialog)window, title, false);

    dialog.setModal(true);
    Container contentPane = dialog.getContentPane();

    contentPane.setLayout(new BorderLayout());

    JPanel westPanel, eastPanel, northPanel;
    westPanel      = new JPanel();
    // The three empty 15-pixel panels act as margins around the central pane.
    westPanel.setMinimumSize(new Dimension(15, 15));

    eastPanel      = new JPanel();
    eastPanel.setMinimumSize(new Dimension(15, 15));

    northPanel      = new JPanel();
    northPanel.setMinimumSize(new Dimension(15, 15));

    contentPane.add(northPanel, "North");
    contentPane.add(westPanel, "West");
    contentPane.add(eastPanel, "East");
    
    myBar = new JProgressBar();
    myBar.setMinimum(min);
    myBar.setMaximum(max);
    // current may already have been moved by setProgress before show, and the bar starts from it.
    myBar.setValue(current);
    myBar.setMinimumSize(new Dimension(200,25));
    myBar.setPreferredSize(new Dimension(200,25));

    messageLabel = new JLabel(message);
    Font font = messageLabel.getFont();    
    messageLabel.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1f));
    messageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    messageLabel.setAlignmentY(Component.TOP_ALIGNMENT);
    
    noteLabel = new JLabel(note);
    noteLabel.setHorizontalTextPosition( JLabel.CENTER );
    
    // The note's minimum width grows with the font's widest glyph, so it follows the font size.
    int dsiz = noteLabel.getFontMetrics(noteLabel.getFont()).getMaxAdvance();
    noteLabel.setMinimumSize(new Dimension(dsiz * 128, 25));

    cancelButton = new DialogButton(Message.fmt("ui.progress_monitor.cancel"), null);
    // Clicks reach actionPerformed, which marks the dialog cancelled and closes it.
    cancelButton.addActionListener(this);

    pane = new JPanel();
    // Stacks the message, a 5-pixel gap, the note, another gap and the bar from top to bottom.
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    pane.setMinimumSize(new Dimension(250, 80));
    pane.setPreferredSize(new Dimension(250, 80));
    

    pane.add( messageLabel );
    pane.add( Box.createVerticalStrut(5) );
    pane.add( noteLabel );
    pane.add( Box.createVerticalStrut(5) );
    pane.add( myBar );
    
    contentPane.add( pane, BorderLayout.CENTER );
    


    contentPane.add(createButtonArea(cancelButton), "South");

    
    // Closing from the title bar counts as a cancel, the same as pressing the button.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancelled = true;
        close();
      }
    });

    return dialog;
  }

  /**
   * Constructs a button manager for embedding inside a dialog box.
   * @param cancelButton The button to use in the container.
   */
  protected Container createButtonArea(DialogButton cancelButton)
  {
    JPanel buttons = new JPanel();
    buttons.setBorder(UIManager.getBorder("OptionPane.buttonAreaBorder"));
    buttons.setLayout( new MessageDialog.ButtonAreaLayout(true, 6) );
    buttons.add(cancelButton);
    return buttons;
  }

  /**
   * Gets the window that an item is part of.
   * @return The window that contains the specified component.
   */
  private Window getWindowForComponent(Component c)
  {
    // Returns null if no ancestor is a Window.
    while (c != null && !(c instanceof Window))
      c = c.getParent();
    return (Window)c;
  }

  /**
   * Updates the current status of the progress bar.
   * The dialog is closed once the value reaches the maximum.
   * @param cur_value The current progress value.
   */
  public void setProgress(int cur_value) {
    if (FtDebug.DEBUG) debug.debug("ProgressMonitor: setProgress: " + cur_value);

    // The value is stored even when no dialog is showing, so a later show starts from it.
    this.current = cur_value;

    try {
      // Reaching or passing max closes the dialog, which ends the wait in show; after close myBar
      // is null, so later values only update current. Any Throwable is ignored.
      if(cur_value >= max) this.close();
      else if(myBar != null) {
        myBar.setValue(cur_value);
      }
    } catch(Throwable t) { }
  }
  
  /**
   * Closes (and disposes of) any open progress dialog.
   */
  public void close() {
    // Calling this twice is harmless: the second call finds dialog null and does nothing. Clearing
    // the fields makes setProgress and setNote skip the UI.
    if(dialog != null) {
      dialog.setVisible(false);
      dialog.dispose();
      dialog = null;
      pane = null;
      myBar = null;
      noteLabel = null;
      messageLabel = null;
    }
  }
  
  /**
   * Gets a boolean indicating whether the progress dialog has been cancelled or not.
   * @return <b>true</b> if the progress dialog has been cancelled, otherwise <b>false</b>.
   */
  public boolean isCanceled() {
    return cancelled;
  }
  
  /**
   * Sets the notes that appear in the note label of the progress bar dialog.
   * @param note The new note to display in the dialog.
   */
  public void setNote(String note) {
    if (FtDebug.DEBUG) debug.debug("ProgressMonitor: setNote: " + note);

    // The note is stored first, so a note set before show appears when createDialog builds the
    // label.
    this.note = note;
    
    if(noteLabel != null)
      try { noteLabel.setText( note ); } catch(Throwable t) { }
  }
  
  /**
   * Gets the note currently displayed in the progress dialog.
   * @return The string object of the note displayed in the progress dialog.
   */
  public String getNote() {
    return note;
  }

  /**
   * Tells the receiver to do something based on another component's actions.
   * Implements the <code>ActionListener</code> interface.
   * @param e An ActionEvent.
   */
  public void actionPerformed(ActionEvent e) {
	  // Same effect as closing the window from its title bar.
	  cancelled = true;
	  close();
  }

  /**
   * Returns <b>true</b> if the dialog is shown and not disposed.
   */
  public boolean isVisible() {
    // False before show and after close.
    return dialog != null ? dialog.isVisible() : false;
  }
}
