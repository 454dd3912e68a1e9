package com.bravoria.test.ft.services;

import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.application.RTWWPlayback;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.HotKeyListener;
import com.bravoria.test.ft.sys.graphical.PlayerThread;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.CleanupBrowserDriver;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StartAppInfestationUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * This is <i>the</i> implementation of the IPlaybackMonitor class which provides
 * the GUI window for the PlaybackMonitor, providing the user with information
 * about the current playback.  The methods on this class are concerned with the
 * GUI aspects of the PlaybackMonitor.
 *
 */
public class PlaybackMonitor extends PlaybackMonitorAdapter
{
   // Number of digits the line number field is sized for.
   private static final int MAX_LINE_DIGITS = 4;


   // Used for persisting state so that the application can easily
   // be opened to the state it was last in.
   private PlaybackMonitorPreferences preferences = null;

   // Used for debugging.
   protected static final FtDebug debug = new FtDebug("PlaybackMonitor");

   // Icons for set and unset finding and waiting states
   Icon findOn = null;
   Icon findOff = null;
   Icon waitOn = null;
   Icon waitOff = null;

   private final String titleBarText = Message.fmt("playbackmonitor.titlebar_text");
   private final String titleBarTextPaused = Message.fmt("playbackmonitor.titlebar_text_paused");
   private final String titleBarTextStopping = Message.fmt("playbackmonitor.titlebar_text_stopping");
   private final String alwaysOnTop_Off = Message.fmt("playbackmonitor.always_on_top.tooltip_off");
   private final String alwaysOnTop_On = Message.fmt("playbackmonitor.always_on_top.tooltip_on");
   private final String findOnTooltip = Message.fmt("playbackmonitor.find.tooltip_on");
   private final String findOffTooltip = Message.fmt("playbackmonitor.find.tooltip_off");
   private final String waitOnTooltip = Message.fmt("playbackmonitor.wait.tooltip_on");
   private final String waitOffTooltip = Message.fmt("playbackmonitor.wait.tooltip_off");
   private final String pause_tooltip = Message.fmt("playbackmonitor.pause_tooltip");
   private final String resume_tooltip = Message.fmt("playbackmonitor.resume_tooltip");

   private final String PAUSE = "pause_playback";
   private final String RESUME = "resume_playback";
   private final String STOP = "stop_playback";

   private LocalFocusListener focusListener = new LocalFocusListener();

   // The Swing widgets in the PlaybackMonitor window

   /** The application frame. */
   JFrame frame = new JFrame();

   /** Contains all of the GUI elements on the frame. */
   JPanel mainPanel = new JPanel();

   // Upper pane with script information
   /** Contains the script name and line number that is executing. */
   ScriptInfoPanel scriptInfoPanel = new ScriptInfoPanel();

   /** Contains the full script name with no info beyond it. */
   FixedHeightTextField scriptNameText = new FixedHeightTextField();
   /** Contains just the line number or blank in a non-editable text field. */
   FixedHeightTextField scriptLineText = new FixedHeightTextField(4);

   // Middle pane
   /** Contains the description of the current action. */
   JScrollPane descriptionScrollPane = new JScrollPane();
   PlaybackMonitorTextArea descriptionText = new PlaybackMonitorTextArea();

   // Bottom pane
   /** Contains all of the GUI elements on the bottom pane. */
   BottomPanel bottomPanel = new BottomPanel();

   /** Contains the images and labels. */
   JPanel statePanel = new JPanel();
   /** Contains the finding magnifying glass image. */
   JLabel findLabel = new JLabel();
   /** Contains the wait timer hourglass image. */
   JLabel waitLabel = new JLabel();

   /** Contains buttons for Pause, Resume and Stop. */
   JToolBar toolbar = new JToolBar();
   JButton pause = null;
   JButton stop = null;
   ButtonListener buttonListener = new ButtonListener();

   // Stores the two button icons for pause and resume.
   ImageIcon pauseIcon = null;
   ImageIcon resumeIcon = null;

   // Static initializer sets the default look and feel so that
   // the PlaybackMonitor is always displayed consistently.
   static
   {
      // Runs once before any instance exists, so the look and feel is set before the field
      // initializers build the frame and widgets.
      UiUtil.setDefaultLookAndFeel();
   }


/**
 * Creates a new PlaybackMonitor and
 * initializes the GUI.
 */
public PlaybackMonitor()
{
   super();

   // Set up for saving user preferences
   preferences = PlaybackMonitorPreferences.getPlaybackMonitorPreferences();

   // Enable the web server
   WebServer.getInstance().enable();

   frame.setTitle(titleBarText);
   frame.setResizable(true);

   // Swing doesn't like a null icon so we have to set it before putting
   // the frame in a visible state.
   try {
	   // A failure to build the image is ignored and the frame keeps its default icon.
	   frame.setIconImage(UiUtil.createDialogImage());
   } catch (Exception e) {}

   // Buttons and listener
   pauseIcon = UiUtil.createImageIcon(PAUSE);
   // Borders start unpainted; LocalFocusListener paints a one-pixel border while a button has
   // focus.
   pause = new JButton(pauseIcon);
   pause.setBorderPainted(false);
   pause.setName(PAUSE);
   // The action command, not the button, decides what a click does: pause() and resume() swap it
   // between PAUSE and RESUME, so this one button toggles.
   pause.setActionCommand(PAUSE);
   pause.setPreferredSize(new Dimension(24,24));
   pause.setToolTipText(pause_tooltip);
   pause.addActionListener(buttonListener);
   pause.addFocusListener(focusListener);
   ImageIcon icon = UiUtil.createImageIcon(STOP);
   stop = new JButton(icon);
   stop.setName(STOP);
   stop.setActionCommand(STOP);
   stop.setBorderPainted(false);
   stop.setPreferredSize(new Dimension(24,24));
   stop.setToolTipText(Message.fmt("playbackmonitor.stop_tooltip"));
   stop.addActionListener(buttonListener);
   stop.addFocusListener(focusListener);

   toolbar.setFloatable(false);
   toolbar.setOrientation(SwingConstants.HORIZONTAL);
   // Stop is added first, so it sits leftmost with pause to its right.
   toolbar.add(stop);
   toolbar.add(pause);
   toolbar.add(Box.createHorizontalGlue()); // Keeps the buttons on the left and not center.

   // Icon shown on the pause button while playback is paused.
   resumeIcon = UiUtil.createImageIcon(RESUME);

   // Top row of main panel.  The use of a panel is for formatting.  The text field is
   // non-editable to force consistent look and feel.
   scriptNameText.setEditable(false);
   scriptNameText.setToolTipText(Message.fmt("playbackmonitor.scriptname.tooltip"));
   scriptLineText.setEditable(false);
   scriptLineText.setToolTipText(Message.fmt("playbackmonitor.scriptlinenum.tooltip"));
   // Right-aligned so short line numbers sit against the right edge of the four-column field.
   scriptLineText.setHorizontalAlignment(SwingConstants.RIGHT);
   scriptInfoPanel.setLayout(new BoxLayout(scriptInfoPanel,BoxLayout.X_AXIS));
   scriptInfoPanel.add(scriptNameText);
   scriptInfoPanel.add(Box.createHorizontalStrut(3));
   scriptInfoPanel.add(scriptLineText);
   scriptInfoPanel.add(Box.createHorizontalGlue());

   descriptionText.setLineWrap(false);      // Keep text on one line
   descriptionText.setEditable(false);
   // Three empty lines give the text area an initial preferred height of three rows before any
   // description arrives.
   descriptionText.setText("\n\n");
   descriptionText.setToolTipText(Message.fmt("playbackmonitor.description.tooltip"));
   descriptionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   descriptionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
   descriptionScrollPane.setViewportView(descriptionText);

   // Create new images for frame state
   initStateImages();
   // These run only after initStateImages has loaded the icons. They are skipped while the shared
   // display lock is on, and the labels then start without icons.
   setFinding(false);      // Sets image with state=off
   setWaiting(false);      // Sets image with state=off

   // Bottom row of main panel.  The panel is here to make formatting easier.
   statePanel.setBorder(BorderFactory.createTitledBorder(""));  // To create highlighted trim around finding & waiting
   statePanel.setLayout(new BoxLayout(statePanel,BoxLayout.X_AXIS));
   statePanel.add(findLabel);
   statePanel.add(Box.createHorizontalStrut(5));
   statePanel.add(waitLabel);
   bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.X_AXIS));
   bottomPanel.add(statePanel);
   bottomPanel.add(Box.createHorizontalStrut(10));
   bottomPanel.add(Box.createHorizontalGlue());

   mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
   mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
   mainPanel.add(toolbar);
   mainPanel.add(Box.createVerticalStrut(3));
   mainPanel.add(scriptInfoPanel);
   mainPanel.add(Box.createVerticalStrut(3));
   mainPanel.add(descriptionScrollPane);
   mainPanel.add(Box.createVerticalStrut(5));
   mainPanel.add(bottomPanel);

   toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
   scriptInfoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
   descriptionScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
   bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

   frame.getContentPane().add(mainPanel);
   // Saved bounds are applied before the listeners are added and before showing, so the window
   // opens where it was last left. With no saved rectangle the frame keeps its default bounds.
   Rectangle rect = preferences.getRectangle();
   if (rect != null) {
      frame.setBounds(rect);
   }
   frame.addWindowListener(new MainWindowListener());
   frame.addComponentListener(new MainWindowComponentListener());
   // Also writes the flag back into the preferences.
   setVisible(preferences.isVisible());
   // Only records the flag in this object and the preferences; nothing here calls
   // frame.setAlwaysOnTop.
   setAlwaysOnTop(preferences.isAlwaysOnTop());
}

/**
 * Finalizies this instance.
 * @throws Throwable
 */
protected void finalize() throws Throwable
{
   try {
      frame.dispose();
   } finally {
      super.finalize();
   }
}

public void close()
{
   // Preferences are saved before any cleanup, so they persist even when a later step throws. The
   // frame is hidden directly, so the stored visible flag keeps its last value.
   preferences.save();
   frame.setVisible(false);
   
   try
   {
       DomainTestObject[] runningDomains = ObjectManager.getDomains();						
       if(runningDomains != null)
	   {
		   for(int i =0; i<runningDomains.length; i++)
		   {
			   Object domainName = runningDomains[i].getName();
			   // The name is compared ignoring case, and the loop stops at the first match, so the
			   // browser is cleared at most once.
			   if(domainName!=null && domainName.toString().equalsIgnoreCase("Html"))
			   {
				   CleanupBrowserDriver.clearBrowser();
				   break;
			   }					   
		   }
	   }
       
       if (StartAppInfestationUtils.isStartAppInfestationSelected()) {
    	   StartAppInfestationUtils.clearStartAppProcesses();
       }
       
       frame.dispose();    
   }  catch (Exception e) {
       debug.error("Error occurred while disposing playback monitor : " + e.getMessage());
   }
   finally {
	   // Runs even when cleanup throws; the status call logs and swallows its own errors.
	   if(RTWWPlayback.isRTWWPlaybackEnabled())
		   PlaybackWebuiStatus.setPlabackWithWebuiStatus("false");
   }  
}

/**
 * Displays the name of the script that is running.
 * @param scriptName the fully qualified script name
 */
public void setScriptName(String scriptName)
{
   super.setScriptName(scriptName);
   // Null shows as an empty field. The scroll offset is then moved to the text length, so the end
   // of a long fully qualified name stays in view.
   scriptNameText.setText(scriptName == null ? "" : scriptName);
   // Reset scroll position to see end of text
   scriptNameText.setScrollOffset(scriptNameText.getText().length());

}

/**
 * Sets the line number of the script that is executing and displays
 * that next to the script name.  If the line number is 0, it is not
 * displayed.
 * @param lineNum the line number that is executing
 */
public void setScriptLine(int lineNum)
{
   super.setScriptLine(lineNum);
   // Zero shows a blank field; any other value, negative included, shows as digits.
   String lineText = (lineNum == 0 ? "" : Integer.toString(lineNum));
   scriptLineText.setText(lineText);
}

/**
 * Sets the description text to the additional text indicated
 * preceded by the state of what is currently being done.
 * @param state the current state
 * @param additionalText the additional information from the action
 */
public void setDescription(int state, String additionalText)
{
   // While the display lock is on, neither the text area nor the adapter's stored description
   // changes.
   if (getDisplayLocked() == false)
   {
   super.setDescription(state, additionalText);

   StringBuffer msg = null;
   
   // RUNNING shows the additional text alone. Other states are prefixed with their state text and
   // two spaces, e.g. state text "Typing" and "abc" give "Typing  abc". Null or empty extra text
   // leaves just the state text.
   if (state == RUNNING) {
      descriptionText.setText(additionalText);
   } else {
      msg = new StringBuffer(stateText(state));
      if (additionalText != null && additionalText.length() > 0) {
         msg.append("  ");
         msg.append(additionalText);
      }
      descriptionText.setText(msg.toString());
   }
   }
}

public void resetDescription()
{
   if (getDisplayLocked() == false)
   {
   super.resetDescription();
   descriptionText.setText("");
   }
}

/**
 * Sets the finding state.
 * @param finding true to show the finding state as on, false as off
 */
public void setFinding(boolean finding)
{
   if (getDisplayLocked() == false)
   {
   super.setFinding(finding);
   if (finding) {
      findLabel.setIcon(findOn);
      findLabel.setToolTipText(findOnTooltip);
   } else {
      findLabel.setIcon(findOff);
      findLabel.setToolTipText(findOffTooltip);
   }
   findLabel.repaint();
   }
}

/**
 * Sets the waiting state.
 * @param waiting true to show the waiting state as on, false as off
 */
public void setWaiting(boolean waiting)
{
   if (getDisplayLocked() == false)
   {
   super.setWaiting(waiting);
   if (waiting) {
      waitLabel.setIcon(waitOn);
      waitLabel.setToolTipText(waitOnTooltip);
   } else {
      waitLabel.setIcon(waitOff);
      waitLabel.setToolTipText(waitOffTooltip);
   }
   waitLabel.repaint();
   }
}


/**
 * Displays the whole PlaybackMonitor frame when set to true and
 * hides it when set to false.  This does not have to be called
 * to first display this frame;  it is provided to allow a user
 * to quickly hide this frame and easily display it later.
 */
public void setVisible(boolean visible)
{
   super.setVisible(visible);
   preferences.setVisible(visible);
   frame.setVisible(visible);
}

/**
 * Stores whether this frame should be kept on top of all other windows
 * on the desktop, both in this instance and in the preferences.
 * @param alwaysOnTop
 */
public void setAlwaysOnTop(boolean alwaysOnTop)
{
   super.setAlwaysOnTop(alwaysOnTop);
   preferences.setAlwaysOnTop(alwaysOnTop);
}

private void setAlwaysOnTop(ItemEvent event)
{
   // SELECTED turns always-on-top on; any other state change turns it off.
   setAlwaysOnTop(event.getStateChange() == ItemEvent.SELECTED);
}

public void toFront()
{
   // Shows the frame without touching the stored visible flag, unlike setVisible.
   frame.setVisible(true);
   frame.toFront();
}

public Frame getFrame()
{
   return frame;
}

   //**************************************************************************************
   // Below are the overrides for the IPlaybackMonitor interface.
   //**************************************************************************************

   /** True when the frame was hidden before pausing and is hidden again on resume. */
   private boolean needToHide = false;
   /** Put the window into the pause state... */
   public void pause() {
      pause.setActionCommand(RESUME);
      pause.setIcon(resumeIcon);
      pause.setToolTipText(resume_tooltip);
      frame.setTitle(titleBarTextPaused);
      
      // Make sure the PlaybackMonitor is displayed and expose it (if hidden).
      needToHide = !frame.isVisible();
      // needToHide is sampled before this call, so resume() hides the frame again only if it was
      // hidden when pausing.
      frame.setVisible(true);
      frame.toFront();
   }
   /** Leave the pause state and return the window to the running state... */
   public void resume() {
      pause.setActionCommand(PAUSE);
      pause.setIcon(pauseIcon);
      pause.setToolTipText(pause_tooltip);
      frame.setTitle(titleBarText);
      if (needToHide) {
         frame.setVisible(false);
      }
   }
   /** Put the window into the stop state. The buttons get disabled in this state. */
   public void stop() {
      // Disabled buttons ignore further clicks, and the focus listener stops restyling them.
      pause.setEnabled(false);
      stop.setEnabled(false);
      frame.setTitle(titleBarTextStopping);
      frame.toFront();
      // Pairs with the enable() call in the constructor.
      WebServer.getInstance().disable();
   }

   //**************************************************************************************

   /**
    * Loads the icons for the finding and waiting states.
    */
   private void initStateImages()
   {
      // Each icon loads independently. A failed load leaves that field null, and its label then
      // shows no image.
      try {
         findOn = UiUtil.createImageIcon("find_on_16");
      } catch (Exception e) { }
      try {
         findOff = UiUtil.createImageIcon("find_off_16");
      } catch (Exception e) { }
      try {
         waitOn = UiUtil.createImageIcon("wait_on_16");
      } catch (Exception e) { }
      try {
         waitOff = UiUtil.createImageIcon("wait_off_16");
      } catch (Exception e) { }
   }


   // TEST SCAFFOLDING
   // Use this to try out and view results of different GUI implementation details
   public static void main(String[] args) 
   {
      PlaybackMonitor pbm = new PlaybackMonitor();
      pbm.setScriptName("com.bravoria.test.ft.my.bogus.script.HelloWorld");
      pbm.setScriptLine(12);
      pbm.setDescription(0, "closeButton click() and some more text to see if wrap happens");
     
   }

   
   //**************************************************************************************
   // Nested Classes
   //**************************************************************************************

   class MainWindowListener extends WindowAdapter
   {
      public void windowClosed(WindowEvent event)
      {      
      }
      /**
       * Resumes the player whenever a hot key listener exists, paused or not, and restores the
       * pause button before saving preferences.
       */
      public void windowClosing(WindowEvent event)
      {
         // must resume from the pause/debug state
         HotKeyListener hkl = PlayerThread.getPlayerThread().getHotKeyListener();
         if (hkl != null) {
            hkl.resumeKeyHit();
            resume();            
         }

         preferences.save();
      }
   }


   class MainWindowComponentListener extends ComponentAdapter
   {
      /**
       * Every move and resize updates the stored rectangle. It is written out only when
       * preferences are saved on close or window closing.
       */
      public void componentMoved(ComponentEvent e)
      {
         preferences.setRectangle(frame.getBounds());
      }

      public void componentResized(ComponentEvent e)
      {
         preferences.setRectangle(frame.getBounds());
      }
   }


   // This is here to contrain the height to the expected value when displayed.  When alone
   // in a box layout, the JTextField insists on taking up all available space by expanding
   // its height.
   public class FixedHeightTextField extends JTextField
   {
      /**
       * Set only by the column constructor. The maximum width is then also pinned to the preferred
       * width, as for the four-column line-number field.
       */
      boolean fixedWidth = false;
      public FixedHeightTextField()
      {
         super();
         fixedWidth = false;
      }
      public FixedHeightTextField(int columns)
      {
         super(columns);
         fixedWidth = true;
      }
      public Dimension getMaximumSize()
      {
         Dimension dim = super.getMaximumSize();

         // Maximum height equals preferred height, so BoxLayout cannot stretch the field
         // vertically.
         dim.height = getPreferredSize().height;
         if (fixedWidth) {
            dim.width = getPreferredSize().width;
         }
         return dim;
      }
      /**
       * Kept out of focus traversal, so tabbing skips the read-only fields.
       */
      public boolean isFocusTraversable()
      {
         return false;
      }
   }


   private class ScriptInfoPanel extends JPanel
   {
      public Dimension getMaximumSize()
      {
         // The width follows the description pane's maximum, so this row stretches like it. The
         // height stays that of one text field.
         int height = scriptNameText.getMaximumSize().height;
         int width = descriptionScrollPane.getMaximumSize().width;
         return new Dimension(width, height);
      }
   }


   private class BottomPanel extends JPanel
   {
      public Dimension getMaximumSize()
      {
         // The height is the find label's preferred height, so the row fits the state icons
         // without growing.
         int height = findLabel.getPreferredSize().height;
         int width = descriptionScrollPane.getMaximumSize().width;
         return new Dimension(width, height);
      }
   }


   private class PlaybackMonitorTextArea extends JTextArea
   {
      public boolean isFocusTraversable()
      {
         return false;
      }
   }


   private class ButtonListener implements ActionListener
   {
      /**
       * Dispatch is by action command; the pause button carries PAUSE or RESUME depending on
       * state.
       */
      public void actionPerformed(ActionEvent event)
      {
         // Abort the script being debugged if there is one...
         if (event.getActionCommand().equals(STOP)) {
            // The abort goes through the running test context before the buttons are disabled.
            String reason = Message.fmt("playbackmonitor.stop_hit");
            TestContext.getRunningTestContext().setAbort(reason);
            stop();
         }
         // Pause the script being debugged if there is one...
         else if (event.getActionCommand().equals(PAUSE)) {
            PlayerThread.getPlayerThread().getHotKeyListener().pauseKeyHit();
            pause();
        }
        // Resume the script being debugged if there is one...
        else if (event.getActionCommand().equals(RESUME)) {
            PlayerThread.getPlayerThread().getHotKeyListener().resumeKeyHit();
            resume();
        }
      }
   }

   class LocalFocusListener implements FocusListener
   {
      public void focusGained(FocusEvent e)
      {
         Object jc = e.getSource();
         if (jc instanceof AbstractButton) {
            AbstractButton jb = (AbstractButton)jc;
            if (jb.isEnabled()) {
               // Both focus states use a one-pixel LineBorder, so the button keeps the same size.
               // On focus loss the background-coloured border makes the outline disappear.
               jb.setBorder(new LineBorder(frame.getForeground(),1));
               jb.setBorderPainted(true);
           }
         }
      }
      public void focusLost(FocusEvent e)
      {
         Object jc = e.getSource();        
         if (jc instanceof AbstractButton) {
            AbstractButton jb = (AbstractButton)jc;
            if (jb.isEnabled()) {
               jb.setBorder(new LineBorder(frame.getBackground(),1));
               jb.setBorderPainted(true);
           }
         }
      }
   }
}
