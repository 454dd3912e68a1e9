/*
 * Shows one side of a DifferentString, chosen by setDifferentString, as a grid of fixed-width
 * cells that paint draws one character at a time over its own background. A line breaks at a
 * newline or when the row reaches the column count derived from the current width. Each cell is
 * coloured by the line's colArray flag, by whether it lies in the list range picked by
 * listNodeIndex, or by the mouse highlight. A mouse press clears both the node selection and the
 * highlight, and a drag sets a row and column highlight range; paint gathers the highlighted
 * characters into a hidden text area that Ctrl+C copies. getDifferenceRect repeats paint's layout
 * to find where the selected range starts.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.LinkedList;

import javax.swing.JTextArea;

public class ColoredTextArea extends JTextArea
{
	/** Debug for the class */
	private final static FtDebug debug = new FtDebug("ui");

	private char newlineChar = new Character('\n').charValue();
	private DifferentString differentText = null;
	private String text = null;
	private boolean left = false;
	// the width of a character
	private int charWidth = 0;
	// the height of a row
	private int lineHeight = 0;
	// regard the text (in the text area) as lines
	private int lineCount = 0;
	// flag represents whether the text is highlighted
	private boolean highlight = false;
	/**
	 * Pixel positions of the current drag; a press clears both, so the next drag starts a new
	 * selection.
	 */
	private Point dragStart = null;
	private Point dragEnd = null;
	/**
	 * Highlight bounds in cells, where x is the column and y the row, kept so that start is never
	 * after end.
	 */
	private Point highlightStart = new Point();
	private Point highlightEnd = new Point();
	/**
	 * Never shown on screen; paint refills it with the highlighted characters, and the Ctrl+C
	 * handler copies its whole text.
	 */
	private JTextArea highlightArea = new JTextArea();
	private Rectangle differenceRect = null;

    /** Fill color for the selection */
    protected Color backgroundSelectionColor = new Color(SystemColor.textHighlight.getRGB());
    /** Fill color for nonselection */
    protected Color backgroundNonSelectionColor = new Color(SystemColor.window.getRGB());

	public ColoredTextArea()
	{
		  super();
		  setAutoscrolls(true);
		  FontMetrics fm = getFontMetrics(getFont());
		  // Each cell is one pixel wider than a 'W', so every character fits its cell even with a
		  // proportional font.
		  charWidth = fm.charWidth('W') + 1;
		  lineHeight = fm.getHeight();
		  setEnabled(true);
		  addMouseListener(new MouseListener(this));
		  addMouseMotionListener(new MouseMotionListener(this));
		  addKeyListener(new KeyListener(this));
	}

	/**
	 * Passes the text to JTextArea and measures the font; the mouse and key listeners are set up
	 * by the no-arg constructor alone.
	 */
	public ColoredTextArea(String s)
	{
		super(s);
		FontMetrics fm = getFontMetrics(getFont());
		charWidth = fm.charWidth('W') + 1;
		lineHeight = fm.getHeight();
	}

	protected int getRowHeight()
	{
		return lineHeight;
	}

	protected int getColumnWidth()
	{
		return charWidth;
	}

	//  User should call this API after calling "paint" method
	public int getLineCount()
	{
		return lineCount;
	}

	public void paint(Graphics g)
	{
		// The standard rendering is painted first and then covered by the window-coloured fill, so
		// only the cells drawn below remain visible.
		super.paint(g);
		Dimension d = getSize();
		g.setColor(new Color(SystemColor.window.getRGB()));
		g.fillRect(0, 0, d.width, d.height);

		// Integer division: a width of 310 with charWidth 10 gives 30 columns, leaving a 10-pixel
		// margin.
		int numbOfColumn = Math.max(0, Math.round((d.width-10)/charWidth));
		// force the text area to show required number of columns
		setColumns(numbOfColumn);

		int startIndex = 0;
		lineCount = 0;
		// setDifferentString must have been called first, since differentText is read without a
		// check.
		if (left)
			text = differentText.left;
		else
			text = differentText.right;

		if (text == null)
			return;

		int nodeIndex = differentText.listNodeIndex;
		LinkedList list = differentText.list;
		Point listNode = null;
		int nodeStartIndex = -1, nodeEndIndex = -1;
		// With no node selected both bounds stay -1, so no character index falls inside the range.
		if (nodeIndex != -1)
		{
			listNode = (Point)list.get(nodeIndex);
			if (listNode != null)
			{
				nodeStartIndex = listNode.x;
				nodeEndIndex = listNode.y;
			}
		}

		// A selected list node takes priority, and the mouse highlight is dropped whenever a node
		// index is set.
		highlight = highlight && nodeIndex == -1;
		// collect the highlighted text anew on every paint
		highlightArea.setText("");

		// draw the original text
		while (startIndex < text.length())
		{
			DifferentString dString = null;
			dString = getTextLine(differentText, startIndex, numbOfColumn);
			String tempString = null;
			if (left)
				tempString = dString.left;
			else
				tempString = dString.right;
			boolean[] colArray = dString.colArray;

			if (tempString != null)
			{
				char[] tempArray = null;
				for (int i = 0; i < tempString.length(); i++)
				{
					tempArray = new char[1];
					tempArray[0] = tempString.charAt(i);
					String tempSubString = new String(tempArray);
					int x = charWidth * i;
					int y = lineHeight * lineCount;

					// Precedence per cell: the mouse highlight, then a true colArray flag (black
					// text), then the selected node range (selection colours), else red text.
					// Cells are offset 2 pixels down, and the baseline is at the bottom of the
					// row.
					if (highlight && insideHighlightRect(x, y+2, highlightStart, highlightEnd))
					{
						//draw highlight color
						g.setColor(backgroundSelectionColor);
						g.fillRect(x, y+2, charWidth, lineHeight);
						g.setColor(new Color(SystemColor.textHighlightText.getRGB()));
						highlightArea.append(tempSubString);
					}
					else if (colArray[i])
					{
						g.setColor(backgroundNonSelectionColor);
						g.fillRect(x, y+2, charWidth, lineHeight);
						g.setColor(Color.black);
					}
					else if (startIndex+i >= nodeStartIndex && startIndex+i <= nodeEndIndex)
					{
						g.setColor(backgroundSelectionColor);
						g.fillRect(x, y+2, charWidth, lineHeight);
						g.setColor(new Color(SystemColor.textHighlightText.getRGB()));
					}
					else
					{
						g.setColor(backgroundNonSelectionColor);
						g.fillRect(x, y+2, charWidth, lineHeight);
						g.setColor(Color.red);
					}
					// A newline gets its cell background but is never drawn, and leaving the loop
					// ends this row.
					if (tempArray[0] == '\n')
					{
						i++;
						break;
					}
					g.drawString(tempSubString, x, y+lineHeight);
				}

				// startIndex advances by the whole slice including its newline, so the next
				// getTextLine call starts on the following line.
				startIndex += tempString.length();
				lineCount++;
			}
		}

		// set the row count of textarea so that all lines are shown
		this.setRows(lineCount);
	}

	/**
	 * Cuts the next row from the active side, starting at startIndex, and passes each character's
	 * colArray flag to addColArray. A row ends after a newline, which stays in the slice, at the
	 * end of the text, or once count characters have been scanned. In the last case the slice runs
	 * to index i inclusive, so with count 5 from index 0 of "abcdefgh" it returns "abcdef".
	 */
	private DifferentString getTextLine(DifferentString word, int startIndex, int count)
	{
		DifferentString dString = new DifferentString();
		String tempString = null;

		if (left)
			tempString = word.left;
		else
			tempString = word.right;
		int i = startIndex;

		while (i < tempString.length() && i - startIndex < count)
		{
			if (tempString.charAt(i) == newlineChar)
			{
				if (left)
					dString.left = tempString.substring(startIndex, Math.min(i+1, tempString.length()));
				else
					dString.right = tempString.substring(startIndex, Math.min(i+1, tempString.length()));
				for (int j = startIndex; j < Math.min(i+1, tempString.length()); j++)
					dString.addColArray(dString.colArray, word.colArray[j]);

				return dString;
			}

			i++;
		}

		if (i == tempString.length())
		{
			// reaching the end of tempString
			if (left)
				dString.left = tempString.substring(startIndex);
			else
				dString.right = tempString.substring(startIndex);
			for (int j = startIndex; j < i; j++)
				dString.addColArray(dString.colArray, word.colArray[j]);

			return dString;
		}
		else if (i - startIndex == count)
		{
			// reaching required maximum number of characters to be shown
			if (left)
				dString.left = tempString.substring(startIndex, Math.min(i+1, tempString.length()));
			else
				dString.right = tempString.substring(startIndex, Math.min(i+1, tempString.length()));

			for (int j = startIndex; j < Math.min(i+1, tempString.length()); j++)
				dString.addColArray(dString.colArray, word.colArray[j]);

			return dString;
		}

		return dString;
	}

	/**
	 * l picks the side: true shows differentText.left, false its right; nothing is repainted here.
	 */
	public void setDifferentString(DifferentString differentText, boolean l)
	{
		this.differentText = differentText;
		left = l;
	}

	// check whether the location is inside the highlight rectangle
	private boolean insideHighlightRect(int x, int y, Point start, Point end)
	{
		// Tests a pixel against a stream selection in cell units: rows strictly between start and
		// end in full, the start row from start.x onward, and the end row up to end.x. Example:
		// with charWidth 10 and lineHeight 16, start (3,1) and end (5,2), paint passes y 18 for
		// row 1, and x 40 qualifies because it is at least 30.
		if (start == null || end == null)
			return false;

		// outside the scope from start point to end point
		if (y < start.y * lineHeight || y >= (end.y+1) * lineHeight)
			return false;

		if (start.y == end.y)
		{
			if (x >= start.x * charWidth && x <= end.x * charWidth)
				return true;
			else
				return false;
		}

		if (x >= start.x * charWidth && y < (start.y+1) * lineHeight && y >= start.y * lineHeight)
			return true;

		if (x <= end.x * charWidth && y < (end.y+1) * lineHeight && y >= end.y * lineHeight)
			return true;

		if (y >= (start.y+1) * lineHeight && y < (end.y) * lineHeight)
			return true;

		return false;
	}

	/**
	 * Uses paint's layout but the current width, and returns the cell of the first character in
	 * the selected node range whose colArray flag is false. Returns null when there is no such
	 * character, no text, or an active mouse highlight. Like paint, it clears the highlight when a
	 * node is selected.
	 */
	public Rectangle getDifferenceRect()
	{
		differenceRect = null;

		int width = getSize().width;
		int numbOfColumn = Math.max(0, Math.round((width-10)/charWidth));

		int startIndex = 0;
		int lineCount = 0;
		if (left)
			text = differentText.left;
		else
			text = differentText.right;


		if (text == null)
			return null;

		int nodeIndex = differentText.listNodeIndex;
		LinkedList list = differentText.list;
		Point listNode = null;
		int nodeStartIndex = -1, nodeEndIndex = -1;
		if (nodeIndex != -1)
		{
			listNode = (Point)list.get(nodeIndex);
			if (listNode != null)
			{
				nodeStartIndex = listNode.x;
				nodeEndIndex = listNode.y;
			}
		}

		highlight = highlight && nodeIndex == -1;

		// find the first character of the current difference node
		while (startIndex < text.length())
		{
			DifferentString dString = null;
			dString = getTextLine(differentText, startIndex, numbOfColumn);
			String tempString = null;
			if (left)
				tempString = dString.left;
			else
				tempString = dString.right;
			boolean[] colArray = dString.colArray;

			if (tempString != null)
			{
				char[] tempArray = null;
				for (int i = 0; i < tempString.length(); i++)
				{
					tempArray = new char[1];
					tempArray[0] = tempString.charAt(i);
					String tempSubString = new String(tempArray);
					int x = charWidth * i;
					int y = lineHeight * lineCount;

                    if (!highlight && !colArray[i] && (startIndex+i >= nodeStartIndex) && (startIndex+i <= nodeEndIndex))
					{
						differenceRect = new Rectangle(x, y+2, charWidth, lineHeight);
						break;
					}

					if (tempArray[0] == '\n')
					{
						i++;
						break;
					}
				}
				if (differenceRect != null)
				{
					break;
				}
				startIndex += tempString.length();
				lineCount++;
			}
		}

		return differenceRect;
	}

	/**
	 *  process mouse button event
	 */
	private static class MouseListener extends MouseAdapter
	{
		/** Event source */
		private final ColoredTextArea outer;
		/** Constructor */
		private MouseListener(ColoredTextArea o)
		{
			 outer = o;
		}

		public void mousePressed(MouseEvent e)
		{
			// A press cancels the node selection and the highlight, then resets the drag points so
			// the next drag anchors at its own first position.
			outer.differentText.setNodeIndex(-1);
			outer.highlight = false;
			outer.repaint();
			outer.dragStart = outer.dragEnd = null;
			e.consume();
		}
	}

	/**
	 *  process mouse motion event
	 */
	private static class MouseMotionListener extends MouseMotionAdapter
	{
		
		/** Event source */
		private final ColoredTextArea outer;
		/** Constructor */
		private MouseMotionListener(ColoredTextArea o)
		{
			 outer = o;
		}

		public void mouseDragged(MouseEvent e)
		{
			// Only the first drag event of a gesture sets the anchor; later events move only the
			// end.
			if (outer.dragStart == null)
				outer.dragStart = new Point(e.getX(), e.getY());

			outer.dragEnd = new Point(e.getX(), e.getY());
			outer.highlight = true;
			outer.differentText.setNodeIndex(-1);

			// Pixels become cells by integer division: y 40 with lineHeight 16 gives row 2, and x
			// 35 with charWidth 10 gives column 3.
			int np1 = Math.round(outer.dragStart.y/outer.lineHeight);
			int np2 = Math.round(outer.dragEnd.y/outer.lineHeight);		

			// Start and end are ordered by row, and by column when both are on one row, so
			// insideHighlightRect can assume start comes first.
			if (np1 == np2)
			{
				if (outer.dragStart.x < outer.dragEnd.x)
				{
					outer.highlightStart.x = Math.round(outer.dragStart.x/outer.charWidth);
					outer.highlightEnd.x = Math.round(outer.dragEnd.x/outer.charWidth);
				}
				else
				{
					outer.highlightStart.x = Math.round(outer.dragEnd.x/outer.charWidth);
					outer.highlightEnd.x = Math.round(outer.dragStart.x/outer.charWidth);
				}
				outer.highlightStart.y = outer.highlightEnd.y = np1;
			}
			else if (np1 < np2)
			{
				outer.highlightStart.x = Math.round(outer.dragStart.x/outer.charWidth);
				outer.highlightStart.y = np1;
				outer.highlightEnd.x = Math.round(outer.dragEnd.x/outer.charWidth);
				outer.highlightEnd.y = np2;
			}
			else
			{
				outer.highlightStart.x = Math.round(outer.dragEnd.x/outer.charWidth);
				outer.highlightStart.y = np2;
				outer.highlightEnd.x = Math.round(outer.dragStart.x/outer.charWidth);
				outer.highlightEnd.y = np1;
			}
			outer.repaint();
		}
	}

	/**
	 *	copy selected text
	 */
	static class KeyListener extends KeyAdapter
	{
		/** Event source */
		private final ColoredTextArea outer;
		/** Constructor */
		KeyListener(ColoredTextArea o)
		{
			 outer = o;
		}

		public void keyPressed(KeyEvent e)
		{
			// Only key presses with Ctrl held are handled, and the event is consumed for every
			// such key, not only for C.
			if (!e.isControlDown())
				return;

			e.getKeyChar();
			int keyCode = e.getKeyCode();
			// 'C' or 'c'
			if (keyCode == KeyEvent.VK_C)
			{
				// Selecting all of highlightArea and calling copy puts the characters gathered by
				// the last paint on the system clipboard.
				if (outer.highlightArea != null)
				{
					outer.highlightArea.setSelectionStart(0);
					outer.highlightArea.setSelectionEnd(outer.highlightArea.getText().length());
					outer.highlightArea.copy();
				}
			}
			e.consume();
		}
	}
}
