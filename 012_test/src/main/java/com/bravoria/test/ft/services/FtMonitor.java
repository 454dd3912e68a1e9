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
 * Static facade that sends monitor text to one output at a time. Output goes to an in-memory
 * buffer until a location is set, then to a TextArea or a PrintStream.
 */
public class FtMonitor {
	
	private static FtMonitor monitor = null;
	private static IMonitorOutput out = null;
	private static String NEWLINE = "\n";
	
	// Public Methods

	public static void setOutputLocation(Container container) {
		// Makes sure out exists, so this works even before any location was chosen.
		FtMonitor.getInstance();
		// save previous output Buffer and remove previous component
		String text = out.getBufferedText();
		out.removeComponent();

		// create a new FtMonitor and set values using new Component
		FtMonitor m = monitor = new FtMonitor(container);

		// append saved buffered output to new Text Area
		m.out.append(text);
	}
	
	public static void setOutputLocationToSystemOut() {
		FtMonitor.getInstance();
		// save previous output Buffer and remove previous component
		String text = out.getBufferedText();
		out.removeComponent();
		
		// create a new FtMonitor and set values using new PrintStream
		FtMonitor m = monitor = new FtMonitor(System.out);
		
		// append saved buffered output to the Print Stream
		m.out.append(text);
	}
	
	public static void append(String str) {
		FtMonitor.getInstance();
		out.append(str);
	}
	
	public static void appendln(String str) {
		FtMonitor.getInstance();
		out.appendln(str); 
	}
	
	/**
	 * Returns null unless output currently goes to a TextArea.
	 */
	public static Component getMonitor() {
		FtMonitor.getInstance();
		return out.getComponent();
	}
	
	// Private Methods
	
	private interface IMonitorOutput {
		public void append(String str);
		public void appendln(String str);
		public String getBufferedText();
		public Component getComponent();
		public void removeComponent();
	}
	
	private FtMonitor() {
		// The constructors set the shared static out, not a per-instance field.
		out = new FtBufferMonitor();
	}
	
	private FtMonitor(PrintStream printStream) {
		out = new FtPrintStreamMonitor(printStream);
	}

	private FtMonitor(Container container) {
		out = new FtTextAreaMonitor(this, container);
	}

	// Until an output location is set, output is buffered in memory
	private static FtMonitor getInstance() {
		if(monitor == null) {
			monitor = new FtMonitor();
		}
		return monitor;
	}
	
	/**
	 * All three outputs drop null or empty strings, so appendln(null) adds no newline either.
	 */
	private class FtBufferMonitor implements IMonitorOutput {
		
		private StringBuffer buffer = new StringBuffer();
		
		public void append(String str) {
			if(str != null && str.length() > 0) {
				buffer.append(str); 
			}
		}

		public void appendln(String str) {
			if(str != null && str.length() > 0) {
				buffer.append(str); 
				buffer.append(NEWLINE);
			}
		}
		
		public String getBufferedText() {
			return buffer.toString();
		}

		public Component getComponent() {
			return null;
		}

		public void removeComponent() {
		}
	}

	private class FtPrintStreamMonitor implements IMonitorOutput {

		private PrintStream stream = null;

		public FtPrintStreamMonitor(PrintStream stream) {
			this.stream = stream;
		}

		public void append(String str) {
			if(str != null && str.length() > 0) {
				stream.print(str);
				stream.flush();
				
			}
		}

		public void appendln(String str) {
			if(str != null && str.length() > 0) {
				stream.println(str);
				stream.flush();
			}
		}
		
		public String getBufferedText() {
			return null;
		}

		public Component getComponent() {
			return null;
		}

		public void removeComponent() {
		}
	}
	
	/**
	 * The FtTextAreaMonitor class is responsible
	 * for managing TextArea monitor.
	 * 
	 */

	private static class FtTextAreaMonitor extends ComponentAdapter implements IMonitorOutput  {
		
		private Container parent = null;
		private TextArea textArea = null;
				
		/**
		 * FtTextAreaMonitor Constructor
		 * 
		 * @param monitor The owning FtMonitor.
		 * @param container The parent Container of the monitor TextArea.
		 */ 
		public FtTextAreaMonitor(FtMonitor monitor, Container container) {
			// Adds the text area to the container and listens for the container's resizes.
			this.createMonitor(container);
			this.parent = container;
		}
		
		/**
		 * This method append the string value to the TextArea.
		 * 
		 * @param str String value to append
		 */
		public void append(String str) {
			if(str != null && str.length() > 0) {
				textArea.append(str); 
				// Forces an immediate repaint rather than waiting for the AWT event queue.
				paintNow();
			}
		}

		/**
		 * This method appends the string value followed by a newline to the TextArea.
		 * 
		 * @param str String value to append
		 */
		public void appendln(String str) {
			if(str != null && str.length() > 0) {
				textArea.append(str); 
				textArea.append(NEWLINE);
				paintNow();
			}
		}

		private void paintNow() {
			Graphics g = textArea.getGraphics();
			try {
				textArea.paintAll(g);
			} finally {
				if(g != null) {
					g.dispose();
				}
			}
		}
		
		public String getBufferedText() {
			return null;
		}
		
		/**
		 * This method return a reference to the TextArea
		 * 
		 * @return Component reference to the TextArea.
		 * 
		 */
		public Component getComponent() {
			return textArea;
		}

		/**
		 * This method remove the TextArea from the Container.
		 * 
		 */
		public void removeComponent() {
			// Undoes both steps of createMonitor, so the old container stops resizing a detached
			// text area.
			parent.removeComponentListener(this);
			parent.remove(textArea);
		}
		
		/**
		 * This method is invoked when the component has been resized; 
		 * this will automatically adjust the monitor view to fit 
		 * within the new container bounds.
		 * 
		 * @param e Component Event
		 * 
		 */
		public void componentResized(ComponentEvent e) {
			Dimension dim;
			Insets inset = parent.getInsets();
			dim = parent.getSize();
			// Example: a 400x300 parent with insets 20 top and 5 on the other sides gives 390x270.
			dim.width -= inset.left + inset.right;
			dim.height -= inset.top + inset.bottom;				
			textArea.setSize(dim);
		}

		/**
		 * This method creates and configures the TextArea and adds it
		 * to the parent Container.
		 * 
		 * @param container The parent Container
		 */
		private void createMonitor(Container container) {
			textArea = new TextArea();
			// This first size ignores the container's insets; the first resize event corrects it.
			textArea.setSize(container.getSize());
			textArea.setEditable(false);
			textArea.setVisible(true);
			container.add(textArea);
			container.addComponentListener(this);
		}
	}

}
