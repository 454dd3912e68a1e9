/*
 * Sends monitor text to one of three outputs held in the static out field: a StringBuffer by
 * default, a PrintStream, or a read-only AWT TextArea added to a container. Every public call goes
 * through getInstance, which creates the buffering monitor on first use. Switching targets takes
 * any buffered text, detaches the old text area, builds a new FtMonitor whose constructor replaces
 * out, and replays the old text there. Only the buffering output keeps text, so earlier output
 * carries over only from the default buffer.
 */
package com.bravoria.test.ft.services;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintStream;

/**
* Monitor output that is buffered until it is sent to a container
* or to System.out.
*/
public class FtMonitor
{

    private static FtMonitor monitor    = null;	// Monitor Singleton
    /**
     * Because the field is static, every FtMonitor constructor overwrites it; getInstance().out
     * and FtMonitor.out name the same field.
     */
    private static IMonitorOutput out   = null;	// Actual monitor output handle
    private static String NEWLINE       = "\n";


/**
* Sets the target where monitor messages will be writen
*
* @param container - The location in a parent container for the monitor output device
*/
public static void setOutputLocation(Container container)
{

	// Created a new monitor, based on default, or supplied, information
	// If necessary, take the output already written and move it to the new monitor

	String oldOutput = getInstance().out.getBufferedText();
	// Example: after appendln("start") on the default monitor, oldOutput is "start\n" and is
	// replayed into the new target; from a print stream or a text area it is null, which append
	// ignores.
	getInstance().out.removeComponent();
	// The new monitor is built only after the old output has been read, because its constructor
	// overwrites the shared out field.
	monitor = new FtMonitor(container);
	FtMonitor.out.append(oldOutput);

}


public static void setOutputLocationToSystemOut()
{

	// Created a new monitor, based on default, or supplied, information
	// If necessary, take the output already written and move it to the new monitor

	String oldOutput = getInstance().out.getBufferedText();
	getInstance().out.removeComponent();
	// This is the same hand-over as setOutputLocation, with System.out as the target, so any text
	// buffered so far is printed once here.
	monitor = new FtMonitor(System.out);
	FtMonitor.out.append(oldOutput);

}




/**
* Append a string to the monitor
*
* @param s - The string to append to the monitor
*/
public static void append(String s)
{
	getInstance().out.append(s);
}


/**
* Append a string and a new line to the monitor
*
* @param s - The string to append to the monitor
*/
public static void appendln(String s)
{
	getInstance().out.appendln(s);
}


/**
* Return the Graphical handle to the monitor
*
* @return Component - The GUI handle to the monitor (may be null)
*/
public static Component getMonitor()
{
	// The result is non-null only while the text-area output is active.
	return getInstance().out.getComponent();
}


private FtMonitor() 
{

	out = new FtBufferMonitor();

}


private FtMonitor(PrintStream ps)
{
	out = new FtPrintStreamMonitor(ps);

}


private FtMonitor(Container container) 
{

	out = new FtTextAreaMonitor(this, container);

}


/**
 * The first call creates the buffering monitor, so output written before any target is chosen is
 * kept for a later switch.
 */
private static FtMonitor getInstance() 
{

	// Return the current Monitor Singleton (Make one if necessary)

	if (monitor == null)
		monitor = new FtMonitor();

	return monitor;

}


private interface IMonitorOutput
{

	// Write a string to the monitor output target

	public void append(String text);


	// Write a string and a new line to the monitor output target

	public void appendln(String text);


	// Return the output stored for the monitor output target

	public String getBufferedText();


	// Get the graphical handle for the component (may be null)

	public Component getComponent();


	// Remove the graphical target from its parent

	public void removeComponent();

}


/**
 * As an inner class it can only be created from an FtMonitor instance; each write is flushed so it
 * shows at once.
 */
private class FtPrintStreamMonitor implements IMonitorOutput
{

	// Member variables

	private PrintStream stream;


	/**
	* Create a monitor based on the supplied PrintStream
	*
	* @param ps - PrintStream
	*/
	public FtPrintStreamMonitor(PrintStream ps)
	{
		super();
		stream = null;
		this.stream = ps;
	}


	/**
	* Write a string to the monitor output target
	*
	* @param s - The string to write to the monitor output target
	*/
	public void append(String s)
	{
		// Every output ignores null and empty strings, so appendln("") does not even write a
		// newline.
		if (s != null && s.length() > 0) {
			stream.print(s);
			stream.flush();
		}
	}


	/**
	* Write a string and a new line to the monitor output target
	*
	* @param s - The string to write to the monitor output target
	*/
	public void appendln(String s)
	{
		if (s != null && s.length() > 0) {
			stream.println(s);
			stream.flush();
		}
	}


	/**
	* Return the output stored for the monitor output target
	*
	* @return null
	*/
        public String getBufferedText()
	{
		return null;
	}


	/**
	* Get the graphical handle for the component
	*
	* @return null
	*/
	public Component getComponent()
	{
		return null;
	}


	/**
	* Remove the graphical target from its parent
	*/
	public void removeComponent()
	{
	}

}



/**
 * This is the default output and the only one whose getBufferedText returns text, which is what
 * lets setOutputLocation carry earlier output over.
 */
private class FtBufferMonitor implements IMonitorOutput
{

	// Member variables

	private StringBuffer buffer;


	/**
	* Create a monitor based on a simple stringbuffer
	*/
	public FtBufferMonitor()
	{
		super();
		buffer = new StringBuffer();
	}


	/**
	* Write a string to the monitor output target
	*
	* @param s - The string to write to the monitor output target
	*/
	public void append(String s)
	{
		if (s != null && s.length() > 0) {
			buffer.append(s);
		}
	}


	/**
	* Write a string and a new line to the monitor output target
	*
	* @param s - The string to write to the monitor output target
	*/
	public void appendln(String s)
	{
		if (s != null && s.length() > 0) {
			buffer.append(s);
			buffer.append(NEWLINE);
		}
	}


	/**
	* Return the output stored for the monitor output target
	*
	* @return String
	*/
	public String getBufferedText()
	{
		return buffer.toString();
	}


	/**
	* Get the graphical handle for the component
	*
	* @return null
	*/
	public Component getComponent()
	{
		return null;
	}


	/**
	* Remove the graphical target from its parent
	*/
	public void removeComponent()
	{
	}

}


/**
 * As a static nested class it is given its owning monitor explicitly; it also listens for resizes
 * of the parent so the text area keeps filling it.
 */
private static class FtTextAreaMonitor extends ComponentAdapter
						implements IMonitorOutput
{

	// Member variables

	private Container parent;
	private TextArea textArea;
	private final FtMonitor monitor;


	/**
	* Create a monitor based on a GUI TextArea component
	* placed within <code>container</code>
	*
	* @param monitor - The owning monitor
	* @param container - A handle to the GUI target of the monitor
	*/
	public FtTextAreaMonitor(FtMonitor monitor, Container container)
	{
		super();

		this.monitor = monitor;
		parent = null;
		textArea = null;

		// parent is assigned only after createMonitor has added the text area and registered the
		// listener; removeComponent and componentResized both use it.
		createMonitor(container);
		parent = container;

	}


	/**
	* Write a string to the monitor output target
	*
	* @param s - The string to write to the monitor output target
	*/
	public void append(String s)
	{
		if (s != null && s.length() > 0) {
			textArea.append(s);
			// The whole area is repainted through its current Graphics after each write.
			paintNow();
		}
	}


	/**
	* Write a string and a new line to the monitor output target
	*
	* @param s - The string to write to the monitor output target
	*/
	public void appendln(String s)
	{
		if (s != null && s.length() > 0) {
			textArea.append(s);
			textArea.append(NEWLINE);
			paintNow();
		}
	}


	private void paintNow()
	{
		Graphics g = textArea.getGraphics();
		try {
			textArea.paintAll(g);
		} finally {
			if (g != null)
				g.dispose();
		}
	}


	/**
	* Return the output stored for the monitor output target
	*
	* @return null
	*/
	public String getBufferedText()
	{
		return null;
	}


	/**
	* Get the graphical handle for the component
	*
	* @return Component
	*/
	public Component getComponent()
	{
		return textArea;
	}


	/**
	* Remove the graphical target from its parent
	*/
	public void removeComponent()
	{
		parent.removeComponentListener(this);
		parent.remove(textArea);
	}


	/**
	* Resize the text area to the parent's size less its insets
	*/
	public void componentResized(ComponentEvent e)
	{

		// Example: a 400 by 300 parent with a top inset of 20 and 4 on the other sides gives a 392
		// by 276 text area.
		Insets ins = parent.getInsets();
		Dimension size = parent.getSize();
		size.width  -= ins.left + ins.right;
		size.height -= ins.top  + ins.bottom;

		textArea.setSize(size);

	}



	private void createMonitor(Container container)
	{

		textArea = new TextArea();
		// The first size copies the container's full size; insets are subtracted only on later
		// resize events.
		textArea.setSize(container.getSize());
		textArea.setEditable(false);
		textArea.setVisible(true);
		container.add(textArea);
		container.addComponentListener(this);

	}

}

}
