/*
 * Runs a single recording monitor window. The top row holds the recorder's toolbar beside the
 * monitor's own Dock, Copy, Clear, Save As and Message Options buttons. Below it is a read-only
 * styled text pane that println fills with error, warning and info lines, each in its own color.
 * The first frame built is published through a static field until it is closed or stopped. Record
 * control calls go to the recorder toolbar and show in the title bar, while stop, pause, resume
 * and docking are relayed to registered monitor listeners. Moves and resizes are stored in shared
 * UI preferences unless forcedResize marks them as made by code.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.recorder.IRecord;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.Recorder;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Monitor extends JFrame implements IMonitor, IRecord, IRecordListener
{
	/**
	 * Holds the one live monitor. The first constructor call sets it, and window closing or stop
	 * resets it to null so that a later construction can claim it again.
	 */
	static Monitor instance = null;

	/**
	 * Returns null when no monitor has been built or the last one was closed or stopped.
	 */
	public static IMonitor getMonitor()
	{
		return instance;
	}

	public Monitor(boolean showWindow, Recorder recorder)
	{
		// A second construction while a monitor lives returns at once, so none of the setup below
		// runs for this frame and the static instance is unchanged.
		if ( instance != null )
		{
			return;
		}

		instance = this;

		// Both flags stay set until the constructor ends. inConstructor keeps setVisible(false)
		// from saving bounds, and forcedResize keeps the component handlers from recording the
		// setSize and setBounds calls below.
		inConstructor = true;
		forcedResize = true;

		// Created early because toolbarPanel holds it and setMonitorVisible registers this monitor
		// on it.
		recordToolbar = new Toolbar(true, false, recorder, null);
 
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		// Initial size only; initFromPreferences later replaces the bounds with the saved
		// rectangle.
		setSize(400, 200);
		setVisible(false);
		setTitle(Message.fmt("monitor.titlebar_text.recording"));
		getContentPane().add("North", toolbarPanel);
		monitorToolbar.setFloatable(false);
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
		toolbarPanel.add(recordToolbar);
		toolbarPanel.add(monitorToolbar);
		toolbarPanel.add(Box.createGlue());
		textPane.setAutoscrolls(true);
		textPane.setOpaque(true);
		getContentPane().add("Center", textPane);
		monitorText.setEditable(false);

		{
			// Apply the user's font preferences to the monitor text
			FontPreferences fontPref = FontPreferences.getFontPreferences();
			// Merged into the pane's existing attributes, since replace is false.
			SimpleAttributeSet attrList = new SimpleAttributeSet();
			StyleConstants.setFontFamily(attrList, fontPref.getName());
			StyleConstants.setFontSize(attrList, fontPref.getSize());
			StyleConstants.setBold(attrList, fontPref.isBold());
			StyleConstants.setItalic(attrList, fontPref.isItalic());
			monitorText.setCharacterAttributes(attrList, false);
		}

		textPane.getViewport().add(monitorText);
		JScrollBar verticalScrollBar = textPane.getVerticalScrollBar();
		// Listening on the scroll bar model keeps the view on the newest line; see
		// LocalChangeListener.
		verticalScrollBar.getModel().addChangeListener(new LocalChangeListener());
		// uiPreferences is static and must be loaded before initTextColors, initFromPreferences
		// and setMonitorVisible, which all read it.
		uiPreferences = MonitorUIPreferences.getUIPreferences();

		try
		{
			setIconImage(UiUtil.createImage("ivory_16"));
		}
		catch (Throwable t)
		{
			throw t;
		}

		// The buttons must exist before clearTextArea, which looks them up by name to disable
		// Clear, Save As and Copy.
		addMonitorButtons(monitorToolbar);
		// Replaces the pane's default document so println can append styled text at the end.
		monitorStyledDocument = new MonitorStyledDocument();
		monitorText.setDocument(monitorStyledDocument);
		textAttrs = initTextColors();

		// Copy is enabled only while the caret spans a non-empty selection.
		monitorText.addCaretListener( new CaretListener()
									  {
										  public void caretUpdate(CaretEvent e)
										  {
											  setCopyButtonState(e);
										  }
									  } );

		clearTextArea();
		initFromPreferences();
		// Shows or hides the frame and adds or removes this monitor as a record listener on the
		// toolbar. Hiding also sends the display-toolbar event.
		setMonitorVisible(showWindow);
		addWindowListener(new SymWindow(this));
		addComponentListener(new SymComponent(this));
		// frame is read by MainWindowComponentListener, so it is set before that listener is
		// added.
		frame = this;
		addComponentListener(new MainWindowComponentListener(this));
		inConstructor = false;
		forcedResize = false;
	}

	/**
	 * Stand-alone demo that loads context and preferences and shows a monitor with no recorder. It
	 * prints one line per level, and MainWindow saves preferences and exits on close.
	 */
	public static void main(String[] args)
	{
		TestContextClient.create(".");
		UsersPreferences.load();

		UiUtil.setDefaultLookAndFeel();
		Monitor m = new Monitor(false, null);
		m.setVisible(true);
		m.addWindowListener(new MainWindow());
		// Level 0 is error, 1 warning and 2 info; lines above the preference filter level are
		// dropped.
		m.println(INFO_MSG, "There I was in the jungle...");
		m.println(ERROR_MSG, "up to my eye balls in it...");
		m.println(WARNING_MSG, "and that's how it happened.");
	}

	/**
	 * Unlike SymComponent, ignores forcedResize and always saves the bounds. On resize it also
	 * grows the frame back up to getMinimumSize.
	 */
	static class MainWindowComponentListener extends ComponentAdapter
	{
		private final Monitor monitor;

		MainWindowComponentListener(Monitor frame)
		{
			super();
			this.monitor = frame;
		}

		public void componentMoved(ComponentEvent componentEvent)
		{
			Monitor.uiPreferences.setRectangle(monitor.frame.getBounds());
		}

		public void componentResized(ComponentEvent componentEvent)
		{
			// Example: a frame dragged to 300x30 with a minimum of 320x80 is set and saved as
			// 320x80. That setBounds fires another resize, which finds nothing to clamp.
			Rectangle monitorDimension = monitor.frame.getBounds();

			Dimension d = monitor.getMinimumSize();

			if ( monitorDimension.height < d.height )
			{
				monitorDimension.height = d.height;
			}

			if ( monitorDimension.width < d.width )
			{
				monitorDimension.width = d.width;
			}

			monitor.frame.setBounds(monitorDimension);
			Monitor.uiPreferences.setRectangle(monitorDimension);
		}
	}

	/**
	 * Showing restores the saved rectangle under forcedResize and asks for the top-most style.
	 * Hiding after construction stores the current bounds first.
	 */
	public void setVisible(boolean b)
	{

		if ( b )
		{
			forcedResize = true;
			setBounds(uiPreferences.getRectangle());
			forcedResize = false;
			try
			{
				// The top-most style is requested by window title; a failure to apply it is
				// ignored.
				UiUtil.setTopMostStyle(this.getTitle());
			}
			catch (RationalTestException e)
			{
			}
		}
		else if ( !inConstructor )
		{
			uiPreferences.setRectangle(getBounds());
		}

		super.setVisible(b);
	}

	/**
	 * On first peer creation, adds the insets to the size taken before super.addNotify, so the
	 * earlier size applies to the content area. Example: 400x200 with insets top 30 and 4
	 * elsewhere becomes 408x238. frameSizeAdjusted limits this to once.
	 */
	public void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();
		if ( frameSizeAdjusted )
		{
			return;
		}
		frameSizeAdjusted = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

	/**
	 * The toolbar row's preferred size plus 20 pixels of text plus the insets. Example: a 300x26
	 * toolbar with insets top 30 and 4 elsewhere gives 308x80.
	 */
	public Dimension getMinimumSize()
	{
		Dimension tbsize = toolbarPanel.getPreferredSize();
		int textMinHeight = 20;
		Insets insets = getInsets();
		return (new Dimension(tbsize.width + insets.left + insets.right, tbsize.height + textMinHeight + insets.top
				+ insets.bottom));
	}

	/**
	 * Hides the monitor while a screen image is taken; returns whether it was showing, which
	 * showRecordMonitor takes afterwards.
	 */
	public boolean hideRecordMonitor()
	{
		boolean wasVisible = isVisible();
		if (wasVisible)
			setVisible(false);
		return wasVisible;
	}

	/**
	 * Shows the monitor again after a screen image was taken, if it was showing before.
	 */
	public void showRecordMonitor(boolean wasVisible)
	{
		if (wasVisible)
			setVisible(true);
	}

	public void setMonitorVisible(boolean visible)
	{
		// monitorVisible is later read by monitor_windowClosing to decide whether to stop the
		// recorder.
		monitorVisible = visible;
		setVisible(visible);

		if ( visible )
		{
			recordToolbar.addRecordListener(this);
		}
		else
		{
			recordToolbar.removeRecordListener(this);
			// Listeners are told to show their toolbar at this frame's location.
			sendEvent(DISPLAY_TOOLBAR_EVENT);
		}

	}

	/**
	 * Each button's name is also its icon key and tooltip key, and getButton finds it again by
	 * that name.
	 */
	private void addMonitorButtons(JToolBar toolbar)
	{
		AbstractButton ab;
		ab = createButton(DOCK_TOOLBAR);
		ab.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
                setMonitorVisible(false);
			}
		});
		toolbar.add(ab);
		ab = createButton(COPY);
		ab.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCopy();
			}
		});
		toolbar.add(ab);
		ab = createButton(CLEAR);
		ab.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doClear();
			}
		});
		toolbar.add(ab);
		ab = createButton(SAVEAS);
		ab.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSaveAs();
			}
		});
		toolbar.add(ab);
		ab = createButton(MESSAGE_OPTIONS);
		ab.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOptions();
			}
		});
		toolbar.add(ab);
	}

	/**
	 * Preferred, minimum and maximum size are all the same 24x24, so the box layout cannot stretch
	 * a button. Any failure while building it becomes a MonitorException.
	 */
	private AbstractButton createButton(String name)
	{
		JButton ab = null;
		String message;

		try
		{
			ImageIcon ii = UiUtil.createImageIcon(name);
			ab = new JButton(ii);
			ab.setName(name);
			addTooltip(ab);
			Dimension d = buttonSize;
			ab.setPreferredSize(d);
			ab.setMinimumSize(d);
			ab.setMaximumSize(d);
			ab.setBorderPainted(false);
		}

		catch (Exception e)
		{
			message = Message.fmt("monitor.create_image_failure", name, e);
			throw new MonitorException(message);
		}

		return (ab);
	}

	/**
	 * Linear, case-insensitive search of monitorToolbar's children by name. Returns null when
	 * nothing matches; callers use the result directly, so only names added by addMonitorButtons
	 * may be passed.
	 */
	private AbstractButton getButton(String name)
	{
		AbstractButton ab = null;
		Component cs[] = monitorToolbar.getComponents();
		int cn = cs.length;

		for ( int i = 0; i < cn; i++ )
		{
			String target = cs[i].getName();

			if ( target != null && target.equalsIgnoreCase(name) )
			{
				ab = (AbstractButton) cs[i];
				break;
			}
		}

		return (ab);
	}

	/**
	 * Names other than the five button constants get no tooltip.
	 */
	private void addTooltip(AbstractButton bi)
	{
		String command = bi.getName();

		if ( command.equalsIgnoreCase(DOCK_TOOLBAR) )
		{
			bi.setToolTipText(Message.fmt("monitor.dock.tooltip"));
		}
		else if ( command.equalsIgnoreCase(COPY) )
		{
			bi.setToolTipText(Message.fmt("monitor.copy.tooltip"));
		}
		else if ( command.equalsIgnoreCase(CLEAR) )
		{
			bi.setToolTipText(Message.fmt("monitor.clear.tooltip"));
		}
		else if ( command.equalsIgnoreCase(SAVEAS) )
		{
			bi.setToolTipText(Message.fmt("monitor.saveas.tooltip"));
		}
		else if ( command.equalsIgnoreCase(MESSAGE_OPTIONS) )
		{
			bi.setToolTipText(Message.fmt("monitor.message_options.tooltip"));
		}
	}

	private void initFromPreferences()
	{
		// Keeps the move and resize handlers from writing the same rectangle back while it is
		// applied.
		forcedResize = true;
		this.setBounds(uiPreferences.getRectangle());
		forcedResize = false;
	}

	/**
	 * Called by the constructor and the Clear button; leaves the text empty and Clear, Save As and
	 * Copy disabled.
	 */
	private void clearTextArea()
	{
		monitorText.setText("");
		setTextAreaState(EMPTY);
		setCopyButtonEnabled(false);
	}

	/**
	 * Clear and Save As are enabled for any state other than EMPTY; println passes HAS_TEXT after
	 * each line.
	 */
	private void setTextAreaState(int state)
	{
		boolean enableButtons = (state != EMPTY);
		getButton(CLEAR).setEnabled(enableButtons);
		getButton(SAVEAS).setEnabled(enableButtons);
	}

	private void setCopyButtonState(CaretEvent e)
	{
		// Dot and mark differ exactly when some text is selected.
		setCopyButtonEnabled((e.getDot() != e.getMark()));
	}

	private void setCopyButtonEnabled(boolean enable)
	{
		getButton(COPY).setEnabled(enable);
	}

	/**
	 * Level 0 maps to the error style, 1 to warning and any other value to info. println has
	 * already rejected levels outside 0 to 2.
	 */
	private SimpleAttributeSet getTextAttrs(int level)
	{
		SimpleAttributeSet sas;

		if ( level == ERROR_MSG )
		{
			sas = textAttrs[0];
		}
		else
		{
			if ( level == WARNING_MSG )
			{
				sas = textAttrs[1];
			}
			else
			{
				sas = textAttrs[2];
			}
		}

		return (sas);
	}

	/**
	 * Builds fresh sets holding only a foreground color from preferences, indexed by level: 0
	 * error, 1 warning, 2 info.
	 */
	private SimpleAttributeSet[] initTextColors()
	{
		SimpleAttributeSet ret[] = new SimpleAttributeSet[3];
		ret[0] = new SimpleAttributeSet();
		StyleConstants.setForeground(ret[0], uiPreferences.getErrorMessageColor());
		ret[1] = new SimpleAttributeSet();
		StyleConstants.setForeground(ret[1], uiPreferences.getWarningMessageColor());
		ret[2] = new SimpleAttributeSet();
		StyleConstants.setForeground(ret[2], uiPreferences.getInfoMessageColor());
		return (ret);
	}

	/**
	 * Recolors existing sets in place from preferences; the array needs at least three entries.
	 */
	private void updateTextAttrs(SimpleAttributeSet saet[])
	{
		StyleConstants.setForeground(saet[0], uiPreferences.getErrorMessageColor());
		StyleConstants.setForeground(saet[1], uiPreferences.getWarningMessageColor());
		StyleConstants.setForeground(saet[2], uiPreferences.getInfoMessageColor());
	}	

	void doCopy()
	{
		// Copies only the selection; with nothing selected the clipboard is left alone. Copy is
		// disabled either way until the next caret change.
		Clipboard cboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String selText = monitorText.getSelectedText();
		if ( selText != null && selText.length() > 0 )
		{
			cboard.setContents(new StringSelection(selText), null);
		}
		setCopyButtonEnabled(false);
	}

	void doClear()
	{
		clearTextArea();
	}

	void doSaveAs()
	{
		// The chooser opens in the folder of the last save. The filter only narrows the listing,
		// so a name typed without .txt is written as typed.
		String path = uiPreferences.getLastSavePath();
		JFileChooser fChooser = new JFileChooser(path);
		fChooser.setDialogTitle(Message.fmt("monitor.saveas.dialog_title"));
		fChooser.addChoosableFileFilter(new TextFileFilter(this));
		int response = fChooser.showSaveDialog(this);

		if ( response == JFileChooser.APPROVE_OPTION )
		{
			try
			{
				File outFile = fChooser.getSelectedFile();
				FileOutputStream outStream = new FileOutputStream(outFile);
				try
				{
					String text = monitorText.getText();
					// Writes the whole plain text in the platform default charset, replacing any
					// existing file; colors are not saved.
					outStream.write(text.getBytes());
				}
				finally
				{
					outStream.close();
				}
				// Remembers the folder for the next Save As.
				uiPreferences.setLastSavePath(outFile.getParent());
			}
			catch (IOException e)
			{
				// An I/O failure becomes a MonitorException naming the chosen file.
				String message = Message.fmt("monitor.saveas_failure", fChooser.getSelectedFile(), e);
				throw new MonitorException(message);
			}
		}
	}

	void doOptions()
	{
		// The wizard edits the shared preferences object. The dialog is modal, so setVisible
		// returns only after it closes.
		MessageOptionsWizard mow = new MessageOptionsWizard(uiPreferences);
		WizardDialog wd = new WizardDialog(this, mow);
		wd.setResizable(false);
		wd.setModal(true);
		UiUtil.setLocationCascade(wd);
		wd.setVisible(true);
		// Only lines printed afterward use new colors; text already shown keeps its old
		// attributes.
		textAttrs = initTextColors();	// Reload the colors, the options may have changed them
	}

	/**
	 * Reached through SymWindow when the user closes the frame. If the monitor is showing and
	 * recording is live, it detaches, stops the recorder toolbar and sends recordEnd. The
	 * singleton is then freed.
	 */
	void monitor_windowClosing(WindowEvent event)
	{
		uiPreferences.setRectangle(getBounds());
		if ( monitorVisible && !recordToolbar.isStopped() )
		{
			recordToolbar.removeRecordListener(this);
			recordToolbar.stop();
			sendEvent(STOP_EVENT);
		}
		this.dispose();
		instance = null;
	}

	void Monitor_componentMoved(ComponentEvent event)
	{
		// Ignored while forcedResize marks the change as made by code.
		if ( forcedResize )
		{
			return;
		}
		uiPreferences.setRectangle(getBounds());
	}

	void Monitor_componentResized(ComponentEvent event)
	{
		// Ignored while forcedResize marks the change as made by code.
		if ( forcedResize )
		{
			return;
		}
		uiPreferences.setRectangle(getBounds());
	}

	/**
	 * A level outside 0 to 2 throws MonitorException, and a level above the preference filter is
	 * dropped. Otherwise builds a separator newline, an optional timestamp plus four spaces, then
	 * the message. Example: with timestamps on and earlier text, println(1, "x") appends
	 * "\n03:15:42    x" in the warning color.
	 */
	/**
	 * Shows the error at the error level, with its description, and brings the monitor up; a fatal
	 * error then aborts the recording.
	 */
	public void reportError(Object source, Object[] description, boolean fatalError)
	{
		StringBuffer text = new StringBuffer(String.valueOf(source));
		for (int i = 0; description != null && i < description.length; i++)
			text.append(' ').append(description[i]);
		println(ERROR_MSG, text.toString());
		setVisible(true);
		if (fatalError)
			abort();
	}

	public void println(int level, String message)
	{
		if ( level < ERROR_MSG || level > INFO_MSG )
		{
			String emsg = Message.fmt("monitor.invalid_message_level", new Integer(level));
			throw new MonitorException(emsg);
		}

		if ( level > uiPreferences.getMessageLevelFilter() )
		{
			// Filtered out by the message level preference, nothing is displayed.
			return;
		}

		StringBuffer formatedMessage = new StringBuffer();

		// The newline goes before each line except the first, so the document never ends with one.
		if ( monitorStyledDocument.getLength() > 0 )
		{
			formatedMessage.append("\n");
		}

		if ( uiPreferences.isIncludeTimeStamp() )
		{
			formatedMessage.append(getFormattedTime());
			formatedMessage.append("    ");
		}

		formatedMessage.append(message);
		String text = formatedMessage.toString();
		SimpleAttributeSet sas = getTextAttrs(level);
		monitorStyledDocument.append(text, sas);
		textPane.repaint();
		setTextAreaState(HAS_TEXT);
	}

	/**
	 * The format follows MessageFormat rules: {0}-style placeholders, and apostrophes act as
	 * quotes. The overloads below pack one to five arguments into the array.
	 */
	public void println(int level, String format, Object what[])
	{
		println(level, MessageFormat.format(format, what));
	}

	public void println(int level, String format, Object what)
	{
		Object objs[] = {what};
		println(level, format, objs);
	}

	public void println(int level, String format, Object what1, Object what2)
	{
		Object objs[] = {what1, what2};
		println(level, format, objs);
	}

	public void println(int level, String format, Object what1, Object what2, Object what3)
	{
		Object objs[] = {what1, what2, what3};
		println(level, format, objs);
	}

	public void println(int level, String format, Object what1, Object what2, Object what3, Object what4)
	{
		Object objs[] = {what1, what2, what3, what4};
		println(level, format, objs);
	}

	public void println(int level, String format, Object what1, Object what2, Object what3, Object what4, Object what5)
	{
		Object objs[] = {what1, what2, what3, what4, what5};
		println(level, format, objs);
	}

	private String getFormattedTime()
	{
		// hh is the 12-hour clock with no AM/PM marker, so 3 am and 3 pm both show as 03.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date d = calendar.getTime();
		String time = sdf.format(d);
		return (time);
	}

	/**
	 * Only resets the title. Unlike the five-argument start, it neither starts the recorder
	 * toolbar nor shows the frame.
	 */
	public void start(String title, String command)
	{
		this.setTitle(Message.fmt("monitor.titlebar_text.recording"));
	}

	/**
	 * Saves preferences, then hides the frame (which stores its bounds) and disposes it. It frees
	 * the singleton and sends recordEnd to listeners; the recorder toolbar is not stopped here.
	 */
	public void stop()
	{
		uiPreferences.save();
		this.setVisible(false);
		this.dispose();
		instance = null;
		sendEvent(STOP_EVENT);
	}

	/**
	 * Changes the title and notifies monitor listeners without touching the recorder toolbar.
	 */
	public void pause()
	{
		this.setTitle(Message.fmt("monitor.titlebar_text.paused"));
		sendEvent(PAUSE_EVENT);
	}

	public void resume()
	{
		this.setTitle(Message.fmt("monitor.titlebar_text.recording"));
		sendEvent(RESUME_EVENT);
	}

	/**
	 * Removes any equal entry first, so a listener is never registered twice; the vector is
	 * created on first use.
	 */
	public void addMonitorListener(IMonitorListener listener)
	{
		if ( listeners == null )
		{
			listeners = new Vector(2);
		}

		removeMonitorListener(listener);
		listeners.addElement(listener);
	}

	/**
	 * Removes only the first equal entry; listener must not be null, since equals is called on it.
	 */
	public void removeMonitorListener(IMonitorListener listener)
	{
		if ( listeners == null )
		{
			return;
		}

		int numListeners = listeners.size();

		for ( int n = 0; n < numListeners; n++ )
		{
			if ( listener.equals(listeners.elementAt(n)) )
			{
				listeners.removeElementAt(n);
				break;
			}
		}
	}

	/**
	 * Maps each code to a listener call: STOP to recordEnd, PAUSE and RESUME to setPauseState(true
	 * or false), and DISPLAY_TOOLBAR to toolbarVisible(true) at the frame location.
	 */
	private void sendEvent(int eventNumber)
	{
		if ( listeners == null )
		{
			return;
		}

		int numListeners = listeners.size();
		IMonitorListener listener;

		for ( int n = 0; n < numListeners; n++ )
		{
			listener = (IMonitorListener) listeners.elementAt(n);

			switch (eventNumber)
			{
				case STOP_EVENT:
					listener.recordEnd();
					break;
				case PAUSE_EVENT:
					listener.setPauseState(true);
					break;
				case RESUME_EVENT:
					listener.setPauseState(false);
					break;
				case DISPLAY_TOOLBAR_EVENT:
					listener.toolbarVisible(true, getLocation());
					break;
			}
		}
	}

	/**
	 * Shows the frame only after the recorder toolbar starts; if start throws, the frame stays as
	 * it was.
	 */
	public void start(String script, String datastore, boolean newScript, int insertBeforeLine,
			String sharedMapName, String sharedDatapoolName, String helperSuperclass, boolean isNotModel) throws RationalTestException
	{
		recordToolbar.start(script, datastore, newScript, insertBeforeLine, sharedMapName, sharedDatapoolName, helperSuperclass, isNotModel);
		setVisible(true);
	}

	/**
	 * Aborts the recorder toolbar first, then runs stop, so listeners still receive recordEnd.
	 */
	public void abort()
	{
		recordToolbar.abort();
		stop();		
	}

	
	public boolean isStopped()
	{
		return recordToolbar.isStopped();
	}

	public boolean isPaused()
	{
		return recordToolbar.isPaused();
	}

	/**
	 * Record listeners live on the recorder toolbar; this monitor registers itself there in
	 * setMonitorVisible.
	 */
	public void addRecordListener(IRecordListener listener)
	{
		recordToolbar.addRecordListener(listener);
	}

	public void removeRecordListener(IRecordListener listener)
	{
		recordToolbar.removeRecordListener(listener);
	}

	/**
	 * Shows the state (an IMonitor *_STATE value) in the title; other values are ignored.
	 */
	public void setMonitorState(int monitorState)
	{
		final String[] names = { "recording", "stopped", "paused", "processing",
				"qm_disconnected", "qm_connected", "qm_connecting" };
		if ( monitorState >= 0 && monitorState < names.length )
		{
			setTitle(Message.fmt("monitor.titlebar_text." + names[monitorState]));
		}
	}

	/**
	 * Forwards the state to the recorder toolbar when one exists and switches the title. Unlike
	 * pause and resume, it notifies no monitor listeners.
	 */
	public void setPauseState(boolean state)
	{
		if ( recordToolbar != null )
		{
			recordToolbar.setPauseState(state);
		}

		if ( state )
		{
			setTitle(Message.fmt("monitor.titlebar_text.paused"));
		}
		else
		{
			setTitle(Message.fmt("monitor.titlebar_text.recording"));
		}
	}

	/**
	 * These names are the icon keys for UiUtil.createImageIcon and the lookup keys for getButton.
	 */
	public static String DOCK_TOOLBAR = "dock_toolbar";
	public static String COPY = "copy";
	public static String SAVEAS = "save_as";
	public static String CLEAR = "clear";
	public static String MESSAGE_OPTIONS = "message_options";
	/**
	 * Text area states passed to setTextAreaState.
	 */
	private static int EMPTY = 0;
	private static int HAS_TEXT = 1;
	/**
	 * Event codes dispatched by sendEvent.
	 */
	private static final int STOP_EVENT = 0;
	private static final int PAUSE_EVENT = 1;
	private static final int RESUME_EVENT = 2;
	private static final int DISPLAY_TOOLBAR_EVENT = 3;
	/**
	 * Shared by every monitor and the static listener classes; it is loaded in the constructor.
	 */
	protected static MonitorUIPreferences uiPreferences = null;
	protected static FtDebug debug = new FtDebug("monitor");

	private boolean monitorVisible = true;
	private Toolbar recordToolbar = null;
	// True while the constructor is running
	private boolean inConstructor;
	// Set while the bounds are changed by code, so the change is not stored in the preferences
	private boolean forcedResize;
	/**
	 * A single shared Dimension given to every button as preferred, minimum and maximum size.
	 */
	private Dimension buttonSize = new Dimension(24, 24);
	private MonitorStyledDocument monitorStyledDocument = null;
	/**
	 * One attribute set per message level, replaced whenever the options dialog closes.
	 */
	private SimpleAttributeSet textAttrs[] = null;
	/**
	 * Stays null until the first addMonitorListener call.
	 */
	private Vector listeners = null;
	JPanel toolbarPanel = new JPanel();
	JToolBar monitorToolbar = new JToolBar();
	JScrollPane textPane = new JScrollPane();
	JTextPane monitorText = new JTextPane();
	/**
	 * Set to this frame during construction; read by MainWindowComponentListener.
	 */
	private Monitor frame = null;
	/**
	 * Makes addNotify add the insets to the size only once.
	 */
	boolean frameSizeAdjusted = false;

	/**
	 * Lists folders plus files whose lowercased name ends with .txt.
	 */
	static class TextFileFilter extends FileFilter
	{
		private String description;
		private String extension;
		private final Monitor monitor;

		TextFileFilter(Monitor monitor)
		{
			super();
			this.monitor = monitor;
			this.description = "Text Files (*.txt)";
			this.extension = ".txt";
		}

		public String getDescription()
		{
			return (this.description);
		}

		public boolean accept(File candidate)
		{
			if ( candidate == null )
			{
				return (false);
			}

			if ( candidate.isDirectory() )
			{
				return (true);
			}
			// Lowercasing lets NOTES.TXT pass as well as notes.txt.
			if ( candidate.getName().toLowerCase().endsWith(this.extension) )
			{
				return (true);
			}

			return (false);
		}
	}

	/**
	 * Forwards closing only when the event comes from the monitor itself.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private final Monitor monitor;

		SymWindow(Monitor monitor)
		{
			super();
			this.monitor = monitor;
		}

		public void windowClosing(java.awt.event.WindowEvent e)
		{
			Object object = e.getSource();

			if ( object == monitor )
			{
				monitor.monitor_windowClosing(e);
			}
		}
	}

	/**
	 * Forwards moves and resizes only when they come from the monitor itself.
	 */
	static class SymComponent extends java.awt.event.ComponentAdapter
	{
		private final Monitor monitor;

		SymComponent(Monitor monitor)
		{
			super();
			this.monitor = monitor;
		}

		public void componentResized(java.awt.event.ComponentEvent e)
		{
			Object object = e.getSource();

			if ( object == monitor )
			{
				monitor.Monitor_componentResized(e);
			}
		}

		public void componentMoved(java.awt.event.ComponentEvent e)
		{
			Object object = e.getSource();

			if ( object == monitor )
			{
				monitor.Monitor_componentMoved(e);
			}
		}
	}

	/**
	 * Remembers the last scroll maximum, so only a change in range moves the view and the user's
	 * own scrolling does not. Example: when a new line raises the maximum from 400 to 420, the
	 * value is set to 420, which the model clamps to the bottom.
	 */
	private class LocalChangeListener implements ChangeListener
	{
		int max;

		LocalChangeListener()
		{
			max = 0;
		}

		// Scroll to the end whenever new text grows the scroll range
		public void stateChanged(ChangeEvent e)
		{
			JScrollBar scrollBar = textPane.getVerticalScrollBar();
			int maximum = scrollBar.getMaximum();

			if ( maximum != max )
			{
				scrollBar.setValue(maximum);
				max = maximum;
			}
		}
	}

	/**
	 * Used only by main. Saves preferences when closing starts and, if that was missed, when the
	 * window is closed, then exits the process.
	 */
	static class MainWindow extends WindowAdapter
	{
		boolean saved = false;

		public void windowClosed(WindowEvent e)
		{
			if ( !saved )
			{
				uiPreferences.save();
			}
			System.exit(0);
		}

		public void windowClosing(WindowEvent e)
		{
			uiPreferences.save();
			saved = true;
		}
	}
}
