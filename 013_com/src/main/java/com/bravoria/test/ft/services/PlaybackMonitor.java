/*
 * Swing window showing playback progress. It shows the current script name and line number, a
 * read-only description area, and find and wait state icons. Each public setter first calls the
 * adapter's version, which records state, and then updates its widget. The constructor builds a
 * vertical BoxLayout of three rows and restores bounds, visibility and always-on-top from
 * PlaybackMonitorPreferences. Listeners copy every move or resize into those preferences. They are
 * saved when the window is closing or close() is called. On 1.3.0 JREs, script names and
 * descriptions go through fixString before display.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.IMEUtil;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This is the display portion of the playback monitor. It displays the
 * necessary information and does not directly interact with the engine
 * thread at all.
 */

public class PlaybackMonitor extends PlaybackMonitorAdapter
{

	/**
	 * Column count of the line-number field, so that field's width fits four digits.
	 */
	private static final int MAX_LINE_DIGITS = 4;
	
	private PlaybackMonitorPreferences preferences = null;

	/**
	 * Find/wait icons loaded once by initStateImages; any that fail to load stay null.
	 */
	Icon findOn = null, findOff = null;
	Icon waitOn = null, waitOff = null;
	
	private final String titleBarText           = Message.fmt("playbackmonitor.titlebar_text");	
	private final String alwaysOnTop_Off        = Message.fmt("playbackmonitor.always_on_top.tooltip_off");
	private final String alwaysOnTop_On         = Message.fmt("playbackmonitor.always_on_top.tooltip_on");	
	private final String findOnTooltip          = Message.fmt("playbackmonitor.find.tooltip_on");
	private final String findOffTooltip         = Message.fmt("playbackmonitor.find.tooltip_off");
	private final String waitOnTooltip          = Message.fmt("playbackmonitor.wait.tooltip_on");
	private final String waitOffTooltip         = Message.fmt("playbackmonitor.wait.tooltip_off");

	/**
	 * The components are built by field initializers, which run after the static block has set the
	 * look and feel.
	 */
	JFrame frame = new JFrame();
	JPanel mainPanel = new JPanel();
	ScriptInfoPanel scriptInfoPanel = new ScriptInfoPanel();
	FixedHeightTextField scriptNameText = new FixedHeightTextField();
	FixedHeightTextField scriptLineText = new FixedHeightTextField(MAX_LINE_DIGITS);
	JScrollPane descriptionScrollPane = new JScrollPane();
	MyTextArea descriptionText = new MyTextArea();
	BottomPanel bottomPanel = new BottomPanel();
	JPanel statePanel = new JPanel();
	JLabel findLabel = new JLabel();
	JLabel waitLabel = new JLabel();
	// 1.3.0 JREs mangle characters outside the thread's code page, so text is checked on them.
	private boolean badJre = System.getProperty("java.version").startsWith("1.3.0");

	static {
		// Runs once at class load, before any instance creates its Swing components.
		UiUtil.setDefaultLookAndFeel();
	}

	public PlaybackMonitor()
	{
		super();
		preferences = PlaybackMonitorPreferences.getPlaybackMonitorPreferences();
		frame.setTitle(titleBarText);
		frame.setResizable(true);
		
		try
		{
			// A failure to load the window icon is ignored, leaving the platform default icon.
			frame.setIconImage(UiUtil.createImage("ivory_16"));
		}
		catch(Exception e) { /* nothing much to be done */ }
			
		scriptNameText.setEditable(false);
		scriptNameText.setToolTipText(Message.fmt("playbackmonitor.scriptname.tooltip"));
		scriptLineText.setEditable(false);
		scriptLineText.setToolTipText(Message.fmt("playbackmonitor.scriptlinenum.tooltip"));
		scriptLineText.setHorizontalAlignment(SwingConstants.RIGHT);
		scriptInfoPanel.setLayout(new BoxLayout(scriptInfoPanel, BoxLayout.X_AXIS));
		scriptInfoPanel.add(scriptNameText);
		scriptInfoPanel.add(Box.createHorizontalStrut(3));
		scriptInfoPanel.add(scriptLineText);
		scriptInfoPanel.add(Box.createHorizontalGlue());
		descriptionText.setLineWrap(false);
		descriptionText.setEditable(false);
		// Two newlines give the area three empty lines at build time.
		descriptionText.setText("\n\n");
		descriptionText.setToolTipText(Message.fmt("playbackmonitor.description.tooltip"));
		descriptionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		descriptionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		descriptionScrollPane.setViewportView(descriptionText);

		// Icons must be loaded before setFinding/setWaiting, which assign them to the labels.
		initStateImages();
		setFinding(false);
		setWaiting(false);
		
		statePanel.setBorder(BorderFactory.createTitledBorder(""));
		statePanel.setLayout(new BoxLayout(statePanel, BoxLayout.X_AXIS));
		statePanel.add(findLabel);
		statePanel.add(Box.createHorizontalStrut(5));
		statePanel.add(waitLabel);

		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(statePanel);
		bottomPanel.add(Box.createHorizontalStrut(10));
		bottomPanel.add(Box.createHorizontalGlue());

		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(scriptInfoPanel);
		mainPanel.add(Box.createVerticalStrut(3));
		mainPanel.add(descriptionScrollPane);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(bottomPanel);
		
		// BoxLayout along Y aligns children by alignmentX, so all three rows share LEFT_ALIGNMENT
		// to line up at the left edge.
		scriptInfoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		descriptionScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		frame.getContentPane().add(mainPanel);
		Rectangle rectangle = preferences.getRectangle();
		// Without stored bounds, the frame keeps its default bounds.
		if (rectangle != null)
		{
			frame.setBounds(rectangle);
		}

		frame.addWindowListener(new MainWindowListener());
		frame.addComponentListener(new MainWindowComponentListener());
		
		// Going through the public setters also writes the restored values back into the
		// preferences and the adapter state.
		setVisible(preferences.isVisible());
		setAlwaysOnTop(preferences.isAlwaysOnTop());
}

	public void finalize()
	{
		frame.dispose();
	}

	public void close()
	{
		// Saved first, so the current bounds and flags are kept even if hiding or disposing fails.
		preferences.save();
		
		frame.setVisible(false);
	
		try
		{
			frame.dispose();	
		}
		catch(Exception exception)
		{
			// nothing much to be done
		}
	}
	
	public void setScriptName(String scriptName)
	{
		// If using an old JRE, replace the name of the service or the script with '?''
		// if the names have anything but characters in the thread's code page.  Older
		// JREs would  really mangle the chars and have to be checked.  Up level JREs
		// don't need this.
		scriptName = fixString(scriptName);
		super.setScriptName(scriptName);
		scriptNameText.setText(scriptName == null ? "" : scriptName);
		// Scrolls to the end of the text so the tail of a long qualified name stays visible in a
		// narrow field.
		scriptNameText.setScrollOffset(scriptNameText.getText().length());
	}
	
	public void setScriptLine(int scriptLine)
	{
		super.setScriptLine(scriptLine);
		String lineString = scriptLine == 0 ? "" : Integer.toString(scriptLine);
		scriptLineText.setText(lineString);
	}
	
	private String fixString(String msg) {
		String correctedMessage = msg;
		if (badJre && msg != null) {
			// The returned array has one flag per character of msg, and the loop indexes it with
			// the same positions.
			boolean[] charsOK = IMEUtil.verifyCharsInCodepage(msg);
			correctedMessage = null;
			int size = msg.length();
			StringBuffer sb = new StringBuffer(size);
			for (int i = 0; i < size; i++) {
				if (charsOK[i]) {
					sb.append(msg.charAt(i));
				} else {
					// Each character outside the code page becomes '?', e.g. a two-character name
					// whose second character fails gives "x?" for "x" plus that character.
					sb.append('?');
				}
			}
			correctedMessage = sb.toString();
		}
		return correctedMessage;
	}
	
	public void setDescription(int state, String description)
	{
		// If using an old JRE, replace the description with '?''
		// if the names have anything but characters in the thread's code page.  Older
		// JREs would  really mangle the chars and have to be checked.  Up level JREs
		// don't need this.
		description = fixString(description);
		super.setDescription(state, description);
		Object[] args = null;
		
		// State 0 shows the description alone; any other state is prefixed with stateText, so
		// WAITING (3) or FINDING (4) shows "Unknown".
		if (state == 0)
		{
			descriptionText.setText(description);
		}
		else
		{
			StringBuffer buf = new StringBuffer(stateText(state));
			// A null or empty description leaves just the state text, without the two-space
			// separator.
			if (description != null && description.length() > 0) {
				buf.append("  ");
				buf.append(description);
			}
			descriptionText.setText(buf.toString());
		}
	}
	
	public void resetDescription()
	{
		super.resetDescription();
		descriptionText.setText("");
	}
	
	public void setFinding(boolean finding)
	{
		super.setFinding(finding);
		
		if (finding)
		{
			findLabel.setIcon(findOn);
			findLabel.setToolTipText(findOnTooltip);
		}
		else
		{
			findLabel.setIcon(findOff);
			findLabel.setToolTipText(findOffTooltip);
		}

		// Repaint makes the new icon show even if the label's size did not change.
		findLabel.repaint();
	}
	
	public void setWaiting(boolean waiting)
	{
		super.setWaiting(waiting);
		
		if (waiting)
		{
			waitLabel.setIcon(waitOn);
			waitLabel.setToolTipText(waitOnTooltip);
		}
		else
		{
			waitLabel.setIcon(waitOff);
			waitLabel.setToolTipText(waitOffTooltip);
		}
		
		waitLabel.repaint();
	}

	/**
	 * Sets this PlaybackMonitor's visibility.
	 * Saves the state of the monitor's visibility into preferences.
	 * 
	 * @param visible Whether the monitor's window is visible or not.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		preferences.setVisible(visible);
		// Order: the adapter and the preferences record the flag before the frame is shown or
		// hidden.
		frame.setVisible(visible);
	}

	public void setAlwaysOnTop(boolean onTop)
	{
		super.setAlwaysOnTop(onTop);
		// Records the flag in the adapter and the preferences only; no frame call is made here.
		preferences.setAlwaysOnTop(onTop);
	}

	private void setAlwaysOnTop(ItemEvent itemEvent)
	{
		// Maps a checkbox-style item event to the flag: SELECTED means on, any other change means
		// off.
		setAlwaysOnTop(itemEvent.getStateChange() == ItemEvent.SELECTED);
	}
	
	public void toFront()
	{
		frame.toFront();
	}

	private void initStateImages()
	{
		// Each icon loads in its own try block, so one missing image leaves only that icon null
		// and the rest still load.
		try
		{
			findOn = UiUtil.createImageIcon("find_on_16");
		}
		catch(Exception exception)
		{
		}

		try
		{
			findOff = UiUtil.createImageIcon("find_off_16");
		}
		catch(Exception exception1)
		{
		}

		try
		{
			waitOn = UiUtil.createImageIcon("wait_on_16");
		}
		catch(Exception exception2)
		{
		}

		try
		{
			waitOff = UiUtil.createImageIcon("wait_off_16");
		}
		catch(Exception exception3)
		{
		}
	}	
	
	
	public static void main(String args[])
	{
		PlaybackMonitor monitor = new PlaybackMonitor();
		// Standalone demo that opens the window with sample name, line and description.
		monitor.setScriptName("com.bravoria.test.ft.my.bogus.script.HelloWorld");
		monitor.setScriptLine(12);
		monitor.setDescription(0, "closeButton click() and some more text to see if wrap happens");

	}
	
	private class MyTextArea extends JTextArea
	{
		/**
		 * Keeps focus traversal from stopping on the read-only description.
		 */
		public boolean isFocusTraversable()
		{
			return false;
		}
	}
	
	private class BottomPanel extends JPanel
	{
		/**
		 * Get the maximum size of the JPanel.
		 * @return The maximum size of the bottom state JPanel.
		 */
		public Dimension getMaximumSize()
		{
			// Height is the find icon label's preferred height and width follows the scroll pane,
			// so the vertical BoxLayout never stretches this row.
			int height = findLabel.getPreferredSize().height;
			int width = descriptionScrollPane.getMaximumSize().width;
			return new Dimension(width, height);			
		}
	}
	
	private class ScriptInfoPanel extends JPanel
	{
		/**
		 * Get the maximum size of the JPanel.
		 * @return The maximum size of the ScriptName and Line Number JPanel.
		 */
		public Dimension getMaximumSize()
		{
			// Caps the row at one text field's height, leaving extra vertical space to the
			// description scroll pane.
			int height = scriptNameText.getMaximumSize().height;
			int width = descriptionScrollPane.getMaximumSize().width;
			return new Dimension(width, height);			
		}
	}
	
	public class FixedHeightTextField extends JTextField
	{
		/**
		 * True when built with a column count; then the width is capped too.
		 */
		boolean fixedWidth;
			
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
		
		/**
		 * Get the maximum size of the JTextField.
		 * @return The maximum size of the text field
		 */
		public Dimension getMaximumSize()
		{
			Dimension maxSize = super.getMaximumSize();
			// Caps height at the preferred height so BoxLayout cannot stretch the field
			// vertically; e.g. the line field, built with 4 columns, also keeps its preferred
			// width while the name field takes the rest.
			maxSize.height = getPreferredSize().height;
			if(fixedWidth)
			{
				maxSize.width = getPreferredSize().width;
			}
	
			return maxSize;
		}
		
		public boolean isFocusTraversable()
		{
			return false;
		}
	}	
	
	class MainWindowListener extends WindowAdapter
	{
		public void windowClosed(WindowEvent event)
		{
		}
		
		public void windowClosing(WindowEvent event)
		{
			// Saves on the user's close request; bounds collected by the component listener are
			// written at this point.
			preferences.save();			
		}
	}

	class MainWindowComponentListener extends ComponentAdapter
	{
		public void componentMoved(ComponentEvent ce)
		{
			// Only updates the in-memory preferences; nothing is saved until closing.
			preferences.setRectangle(frame.getBounds());
		}
		
		public void componentResized(ComponentEvent ce)
		{
			preferences.setRectangle(frame.getBounds());			
		}
	}

}
