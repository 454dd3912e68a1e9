package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UIColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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

/**
 *         This class derives from JTextArea to display different colors for 
 *         differentiating the different text    
 *         
 */

public class ColoredTextArea extends javax.swing.JTextArea {
	/**
	 * Cell metrics are taken once here from the default font; all drawing and mouse mapping use
	 * charWidth and lineHeight.
	 */
	private char newlineChar = new Character('\n');
	private DifferentString differentText = null;
	private String text = null;
	private boolean left = false;
	private int charWidth = 0;
	private int lineHeight = 0;
	private int lineCount = 0;	
	private boolean highlight = false;
	
	/**
	 * dragStart comes from the first drag event after a press, because mousePressed resets it to
	 * null. highlightStart and highlightEnd hold column and row indexes, not pixels.
	 */
	private Point dragStart = null;
	private Point dragEnd = null;
	private Point highlightStart = new Point();
	private Point highlightEnd = new Point();
		
	/**
	 * Collects the characters painted as selected, so Ctrl+C copies exactly what the last paint
	 * showed.
	 */
	private JTextArea highlightArea = new JTextArea();
	private Rectangle differenceRect = null;
	
	protected Color backgroundSelectionColor = new Color(SystemColor.textHighlight.getRGB());
	protected Color backgroundNonSelectionColor = new Color(SystemColor.window.getRGB());
	
	/*
	 * Constructor
	 */
	public ColoredTextArea() {
		super();
		this.setAutoscrolls(true);
		// Get the character width according to the text font     
		FontMetrics metric = this.getFontMetrics(this.getFont());
		// Cells have a fixed width: the width of 'W' plus one pixel. Every character is drawn at
		// column * charWidth, and mouse positions map back to columns by the same division.
		charWidth = metric.charWidth('W') + 1 ;
		lineHeight = metric.getHeight();

		this.setEnabled(true);
		this.addMouseListener(new MouseListener( this ));
        this.addMouseMotionListener(new MouseMotionListener( this ));
		this.addKeyListener(new KeyListener( this ));
	}
	
	/*
	 * Constructor
	 * 
	 * @param initial text to display
	 */
	public ColoredTextArea(String text) {
		super(text);
		FontMetrics metric = this.getFontMetrics(this.getFont());
		charWidth = metric.charWidth('W') + 1 ;
		lineHeight = metric.getHeight();
		this.addMouseListener(new MouseListener( this ));
		this.addMouseMotionListener(new MouseMotionListener( this ));
		this.addKeyListener(new KeyListener( this ));
	}
	
    protected int getRowHeight() {
        return lineHeight;
    }
    
    /*
     * Get character width in the control
     */
    protected int getColumnWidth() {
        return charWidth;
    }
    
    /**
     * Get the current line number of text
     * @return current line number
     */
    public int getLineCount() {
    	return lineCount;
    }

	/**
     * Paint the control with colored text
	 * @see javax.swing.JComponent#paint(Graphics)
	 */
	public void paint(Graphics g) {
		// Filling the whole area afterwards covers everything JTextArea painted, so only the
		// per-character drawing below shows.
		super.paint(g);
		Dimension size = getSize();
		
		/* Drawing rectangle of the whole area */
		g.setColor(new Color(SystemColor.window.getRGB()));
		g.fillRect(0,0,size.width,size.height);
		
		/* Get the total character number for each line */
        int lineWidth= Math.max(0, Math.round((size.width - 10)/ charWidth));
		// setColumns here and setRows at the end report the wrapped size back to JTextArea, so its
		// preferred size follows the painted text.
		this.setColumns(lineWidth);
		int beginPos = 0;
		lineCount = 0;
        
        // setDifferentString must be called before the first paint or mouse event; differentText
        // is used without a null check.
        if (left) {
        	text = differentText.left;
        } else {
        	text = differentText.right;
        }
        
        // With no text, only the blank background remains and lineCount stays 0.
        if (text == null) {
        	return;
        }
               
        int listNodeIndex = differentText.listNodeIndex;
        LinkedList list = differentText.list;
        int beginDiffPos = -1;
        int endDiffPos = -1;
        // Index -1 means there is no current difference. The range then stays -1..-1, which no
        // character position (0 or more) can fall in.
        if (listNodeIndex != -1) {
        	Point diffLocator = (Point)list.get(listNodeIndex);
        	if (diffLocator != null) {
        		beginDiffPos = diffLocator.x;	
        		endDiffPos = diffLocator.y; 	
        	}
        }
        
        /* Highlight the text only when the differenc in the text is not hightlighted */
        highlight = (highlight) && (listNodeIndex == -1) ;
        
        // Emptied on every paint, even with nothing selected, so a click that clears the selection
        // also leaves nothing to copy.
        highlightArea.setText("");
        /* Drawing character by character */
        Font plainFont = null;
        Font boldFont = null;

        while (beginPos < text.length()) {
            String lineStr = null;
            // A line ends after a newline, at the end of the text, or at the wrap width. beginPos
            // advances by the line's length, so a newline is never visited twice.
            DifferentString line = getTextLine(differentText, beginPos, lineWidth);

            if (left) {
                lineStr = line.left;
            } else {
            	lineStr = line.right;
            }
            boolean[] colArray = line.colArray;
            
            if (lineStr != null) {
            	char[] ch = (char[]) null;
                for (int i=0; i < lineStr.length(); i++) {
                    ch = new char[1];
                    ch[0] = lineStr.charAt(i);
                    String chStr = new String(ch);
                    int x = charWidth * i;
                    int y = lineHeight * lineCount;
                    // Branch order sets priority: drag selection first, then characters flagged
                    // true (plain font), then the current difference range, then everything else
                    // in bold in the compDifference colour. Backgrounds start 2 pixels below the
                    // row top, and the same y + 2 goes to the hit test.
                    if ((highlight) && insideHighlightRect(x, y + 2, highlightStart, highlightEnd)) {
                    	 g.setColor(this.backgroundSelectionColor);
                    	 g.fillRect(x, y + 2, charWidth, lineHeight);         
                         g.setColor(new Color(SystemColor.textHighlightText.getRGB()));
                         
                         /* Save hightlight display to a text area for future copy(ctrl+c) operation */
                         highlightArea.append(chStr);
                    } else if (colArray[i] == true) {        		
                     	g.setColor(this.backgroundNonSelectionColor);               	
                     	g.fillRect(x,y+2,charWidth,lineHeight);       	
                     	g.setColor(new Color(SystemColor.textText.getRGB()));
                     	// Fonts are derived once per paint from the graphics font and then reused.
                     	if (plainFont == null) {
                     		Font font = g.getFont();
                     		plainFont = new Font(font.getName(), Font.PLAIN, font.getSize());
                     	}
                     	g.setFont(plainFont);	
                    } else {
                     	/* Using highlight background to paint text difference */
                     	if ((beginPos + i >= beginDiffPos) && (beginPos + i <= endDiffPos)) {
                     		g.setColor(this.backgroundSelectionColor);               	
                     		g.fillRect(x,y+2,charWidth,lineHeight);                   		
                     		g.setColor(new Color(SystemColor.textHighlightText.getRGB()));
                    	} else {
                    		/* General colored text, for example, the general metadata element */
                            g.setColor(this.backgroundNonSelectionColor);
                            g.fillRect(x,y+2,charWidth,lineHeight);
                            g.setColor(UIColor.getColor("compDifference")); 	
                     		if (boldFont == null) {
                         		Font font = g.getFont();
                         		boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
                     		}
                     	 	g.setFont(boldFont);
                    	}							
                     }
                	
                    // A newline gets its background cell but no glyph, and it ends the row.
                    if(ch[0] == '\n') {
                    	i++;   
                    	break;
                    }
     	                 		
                    g.drawString(chStr, x, y + lineHeight);        
                }
      
                beginPos += lineStr.length();
                lineCount++;
            }
        }
        
        this.setRows(lineCount);
	}
	
	/**
	 * Get one line of text 
	 * @param text
	 * @param beginPos
	 * @param lineWidth
	 * @return line diff string of one line
	 */
	private DifferentString getTextLine(DifferentString text, int beginPos, int lineWidth) {
		// Builds the next display line of the current side starting at beginPos; only that side's
		// string is set. text.colArray needs an entry for every character of the string.
		DifferentString line = new DifferentString();				
		String str = null;
		
		// Compose one line from the start of new line or beginning of text 
		if (left) {
			str = text.left;
		} else {
			str = text.right;
		}
		
		// With end of line
		int i = beginPos;	
		while(i < str.length() && (i - beginPos) < lineWidth) {			
		    char ch = str.charAt(i);			
			if (ch == newlineChar) {
				 if (left) {
					 line.left = str.substring(beginPos, Math.min(i+1,str.length()));
				 } else {
					 line.right = str.substring(beginPos, Math.min(i+1,str.length()));
				}
				 
				// The newline is kept in the line together with its flag, so paint's colArray[i]
				// stays aligned with charAt(i).
				for (int j=beginPos; j<Math.min(i+1,str.length()); j++) {
					line.addColArray(line.colArray, text.colArray[j]);
				}
				 
				 return line;
			 }
			
			i++;			
		}
		
		// With end of text
		if (i == str.length()) {
			if (left) {
				line.left = str.substring(beginPos);
			} else {
				line.right = str.substring(beginPos);
			}
			
			for (int j=beginPos; j<i; j++) {
				line.addColArray(line.colArray, text.colArray[j]);
			}

			return line;
		}
		
		// With full size
		if ((i - beginPos) == lineWidth) {
			 if (left) {
				 line.left = str.substring(beginPos, Math.min(i+1,str.length()));
			 } else {
				 line.right = str.substring(beginPos, Math.min(i+1,str.length()));
			 }
			 
			 for (int j=beginPos; j<Math.min(i+1,str.length()); j++) {
				line.addColArray(line.colArray, text.colArray[j]);
			 }
			 
			return line;
		}
		
		return line;
	}
	
	/**
	 * Pass text to the control
	 * @param text
	 * @param left
	 */
	public void setDifferentString(DifferentString text, boolean left) {
		this.differentText = text;
		this.left = left;
	}
	
	/**
     * Judge  if it is a rectangle or a line repectively
     * 
	 * @param x
	 * @param y
	 * @param start
	 * @param end
	 * @return true if it is in between the line if values are the same or in between the starting and ending rectangle
	 */
	private boolean insideHighlightRect(int x, int y, Point start, Point end) {
		// No highlight range
		if ((start == null) || (end == null)) {
			return false;
		}
		
		// y direction
		if ((y < start.y * lineHeight) || (y >= (end.y + 1) * lineHeight)) {
			// x and y are pixels; start and end are column and row indexes, with start on the same
			// or an earlier row.
			return false;
		}
				
		// On one row both column bounds are inclusive. With charWidth 10, start.x 3 and end.x 5
		// accept x from 30 to 50, that is columns 3 to 5.
		if (start.y == end.y) {
			if ((x >= start.x * charWidth) && (x <= end.x * charWidth)) {
				return true;
			}
				
			return false;
		} 
	
		// Across rows: the first row from start.x rightwards, the last row up to end.x, and every
		// row in between in full.
		if (((x >= start.x * charWidth) && (y < (start.y + 1) * lineHeight) && (y >= start.y * lineHeight)) ||
		     ((x <= end.x * charWidth) && (y < (end.y + 1) * lineHeight) && (y >= end.y * lineHeight)) ||
			 ((y >= (start.y + 1)* lineHeight) && (y < end.y * lineHeight))) {
			return true;
		}
			
		return false;
	}
	
	/*
	 * Mouse Motion listener
	 * 
	 */
	private static class MouseMotionListener extends MouseMotionAdapter {
        final ColoredTextArea owner;
        
        private MouseMotionListener(ColoredTextArea owner) {
        	this.owner = owner;
        }
        
        /*
         *  update the drag end point
         *  @param event mouse event for which this handler is called
         */
		public void mouseDragged(MouseEvent e) {
			if (owner.dragStart == null) {
				owner.dragStart = new Point(e.getX(), e.getY());
			}
			
			owner.dragEnd = new Point(e.getX(), e.getY());
			// This must go together with clearing the node index below, because paint keeps
			// highlight only while listNodeIndex is -1.
			owner.highlight = true;
			
			// Clear difference highlight
			owner.differentText.setNodeIndex(-1);
						
			// Pixels map to rows by integer division: lineHeight 15 and y 47 give row 3.
			int lineStart = Math.round(owner.dragStart.y/owner.lineHeight);
			int lineEnd = Math.round(owner.dragEnd.y/owner.lineHeight);
			
			// Record one line drag
			if (lineStart == lineEnd) {
				// Normalised so highlightStart never comes after highlightEnd, which
				// insideHighlightRect relies on.
				if (owner.dragStart.x < owner.dragEnd.x) {
					owner.highlightStart.x = Math.round(owner.dragStart.x/owner.charWidth);
					owner.highlightEnd.x = Math.round(owner.dragEnd.x/owner.charWidth);					
				} else {
					owner.highlightStart.x = Math.round(owner.dragEnd.x/owner.charWidth);
					owner.highlightEnd.x = Math.round(owner.dragStart.x/owner.charWidth);
				}
				
				owner.highlightStart.y = lineStart;
				owner.highlightEnd.y = lineStart;
					
			} else if (lineStart < lineEnd) {
				// Record multiple lines drag
				owner.highlightStart.x = Math.round(owner.dragStart.x/owner.charWidth);
				owner.highlightStart.y = lineStart;
				owner.highlightEnd.x = Math.round(owner.dragEnd.x/owner.charWidth);
				owner.highlightEnd.y = lineEnd;
			} else {
				// counter drag
				owner.highlightStart.x = Math.round(owner.dragEnd.x/owner.charWidth);
				owner.highlightStart.y = lineEnd;
				owner.highlightEnd.x = Math.round(owner.dragStart.x/owner.charWidth);
				owner.highlightEnd.y = lineStart;
			} 
			
			// force repaint
			owner.repaint();	
		}
		
	}

	/*
	 * Mouse listener
	 * 
	 */
	private static class MouseListener extends MouseAdapter {
        final ColoredTextArea owner;
        
        private MouseListener(ColoredTextArea owner) {
        	this.owner = owner;
        }
        
        /*
         *  Clear selection
         *
         */
		public void mousePressed(MouseEvent e) {
			// Clear difference highlight
			owner.differentText.setNodeIndex(-1);
			
			// Clear selection
			owner.highlight = false;
			
			// Force repaint
			owner.repaint();
			
			// Nulling dragStart makes the next drag begin a new selection at its own position.
			owner.dragEnd = null;
			owner.dragStart = null;
			
			e.consume();
		}
	}
    
	static class KeyListener extends KeyAdapter {
        final ColoredTextArea owner;
        KeyListener(ColoredTextArea owner) {
        	this.owner = owner;
        }
       
        public void keyPressed(KeyEvent e) {
            if (!e.isControlDown()) {
                return;
            }
            
            int key = e.getKeyCode();
            // On Ctrl+C, copy the selected text to the system clipboard.
            if (key == KeyEvent.VK_C) {
            	if (owner.highlightArea != null) {
                	// The whole of highlightArea is selected first, because JTextComponent.copy
                	// transfers only selected text.
                	owner.highlightArea.setSelectionStart(0);
                	owner.highlightArea.setSelectionEnd(owner.highlightArea.getText().length());
                	            	
                	owner.highlightArea.copy();
            	}

            }
            // Every Ctrl key event is consumed, not only Ctrl+C.
            e.consume();
        }
    }
    	
	/**
	 * Get the rectangle of the first character of the current difference.
	 *    
	 * @return A rectangle containing highlight of the text
	 */
	public Rectangle getDifferenceRect() {
		// Repeats paint's line breaking at the current size so the rectangle matches the painted
		// cell. Returns null when there is no text, no current difference, or an active drag
		// selection. Like paint, it overwrites the text and highlight fields.
		differenceRect = null;
		
		/* Get the total character number for each line */
		Dimension size = this.getSize();		
        int lineWidth= Math.max(0, Math.round((size.width - 10)/ charWidth));		
		int beginPos = 0;
		// A local count, so getLineCount still reports the last paint.
		int lineCount = 0;
        
        if (left) {
        	text = differentText.left;
        } else {
        	text = differentText.right;
        }
        
        if (text == null) {
        	return null;
        }
        
        int listNodeIndex = differentText.listNodeIndex;
        LinkedList list = differentText.list;
        int beginDiffPos = -1;
        int endDiffPos = -1;
        if (listNodeIndex != -1) {
        	Point diffLocator = (Point)list.get(listNodeIndex);
        	if (diffLocator != null) {
        		beginDiffPos = diffLocator.x;	
        		endDiffPos = diffLocator.y; 	
        	}
        }
        
        /* Highlight the text only when the difference is not hightlighted */
        highlight = (highlight) && (listNodeIndex == -1) ;
               
        /* Scan character by character */
        while (beginPos < text.length()) {
            String lineStr = null;
            DifferentString line = getTextLine(differentText, beginPos, lineWidth);

            if (left) {
                lineStr = line.left;
            } else {
            	lineStr = line.right;
            }
            boolean[] colArray = line.colArray;
            
            if (lineStr != null) {
            	char[] ch = (char[]) null;
                for (int i=0; i < lineStr.length(); i++) {
                    ch = new char[1];
                    ch[0] = lineStr.charAt(i);
                   
                    int x = charWidth * i;
                    int y = lineHeight * lineCount;               
                                              
                    // Same test as paint's difference branch: the first character flagged false
                    // inside the range.
                    if (!highlight && (colArray[i] != true) && ((beginPos + i >= beginDiffPos) && (beginPos + i <= endDiffPos))) {
                    	differenceRect = new Rectangle(x, y + 2, charWidth, lineHeight);
                    	break;
                    }
                    
                    if(ch[0] == '\n') {
                    	i++;
                    	break;
                    }
     	                       
                }
                
                if (differenceRect != null) {
                	break;
                }
                
                beginPos += lineStr.length();
                lineCount++;
            }
        }
        
		return differenceRect;
	}
}
