/*
 * Shows a property's current value as a label, optionally with a bold "..." button at the east
 * edge, and opens a popup component when the user presses the mouse or an activation key on it.
 * The constructor builds the label and button, then installs one shared key handler and one shared
 * mouse handler on the panel, the label and the button. MouseHandler reveals a JInternalFrame or
 * JDialog popup, while KeyHandler makes any popup visible. rectangleForCurrentValue and
 * PropertyEditorLayoutManager work out the label's area next to a square button slot.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GenericPropertyEditor extends JPanel {

	/** Help debug/trace messages. */
	private static final FtDebug debug = new FtDebug ("ui");

	 /** The component that pops up when the edit button is pressed. */

	    protected Component popup;

	    /** The component that displays the current value. */

	    protected Component description;

	    /** Displays the popup for the component. */

	    protected JButton button;

	    /** Key listener that pops up the property editor. */

	    protected KeyListener keyListener;

	    /** Mouse listener that pops up the property editor. */

	    protected MouseListener popupMouseListener;

	    protected MouseMotionListener popupMouseMotionListener;





	    /**
	     * The button is created only when editable is false, so when editable is true the panel
	     * holds just the label. installListeners gets the same flag and relies on button being
	     * non-null exactly when editable is false.
	     */
	    public GenericPropertyEditor(String descText,Component popup, boolean  editable) {

	        super();

	        description = new JLabel(descText);

	        this.popup = popup;

	        setLayout(new BorderLayout());

	         add(description,BorderLayout.WEST);

	        if(!editable) {

	            button = new JButton("...");

	            button.setMargin(new Insets(0,0,0,0));

	            Font b = button.getFont();

	            button.setFont(new Font(b.getName(),Font.BOLD,b.getSize()));

	            add(button,BorderLayout.EAST);

	        }

	        installListeners(editable);

	    }





	    /** Shows the given text as the current value. */

	    public void updateDescription(String descText)

	    {

	        // The constructor always assigns description, so normally only the label text changes
	        // here, and repaint then refreshes the panel.
	        if(description != null)

	        {

	            ((JLabel)description).setText(descText);

	        }

	        else

	        {

	            description = new JLabel(descText);

	            remove(1);

	            add(description);

	        }

	        repaint();

	    }



	    protected void installListeners(boolean editable) {

	        // One handler of each kind serves the panel, the label and the button, so a press on
	        // any of them opens the same popup.
	        GenericPropertyEditor.KeyHandler keyHandler = new GenericPropertyEditor.KeyHandler(this);

	        description.addKeyListener(keyHandler);

	        addKeyListener(keyHandler);

	        GenericPropertyEditor.MouseHandler mouseHandler = new GenericPropertyEditor.MouseHandler(this);

	        description.addMouseListener(mouseHandler);

	        addMouseListener(mouseHandler);



	        if(!editable) {

	            button.addKeyListener(keyHandler);


	            button.addMouseListener(mouseHandler);

	        }

	    }



	    /**
	     * The label's area lies inside the insets and left of the button slot. Its height comes
	     * from the label's current size, not the panel's.
	     */
	    protected Rectangle rectangleForCurrentValue() {

	        // return a Rectangle that respects the component's insets

	        // and the area taken up by a button

	        int w = getWidth();

	        int h = description.getSize().height;

	        // get insets adjusted size

	        Insets ins = getInsets();

	        // The default slot is square, as wide as the inner height; an existing button's real
	        // width replaces it. Example: width 200, label height 20 and insets of 2 on every side
	        // give a slot of 16, so the result is x=2, y=2, width 200-(4+16)=180, height 16.
	        int buttonAreaWidth = h - (ins.top + ins.bottom);

	        if(button != null) buttonAreaWidth = button.getWidth();

	        return new Rectangle(ins.left,

	            ins.top,

	            w - (ins.left + ins.right + buttonAreaWidth),

	            h - (ins.top + ins.bottom));

	    }

	    /**
	     * Walks up the parent chain and returns the first JDesktopPane found, or null. If a
	     * JInternalFrame comes first, the walk stops and returns that frame's own desktop pane,
	     * which can also be null.
	     */
	    private JDesktopPane getDesktopPane() {

	        Component parent = getParent();

	        while(parent != null && !(parent instanceof JDesktopPane)) {

	            if(parent instanceof JInternalFrame) {

	                parent = ((JInternalFrame)parent).getDesktopPane();

	                break;

	            } else parent = parent.getParent();

	        }

	        return (JDesktopPane)parent;

	    }



	    public static class MouseHandler extends MouseAdapter {

	        final private GenericPropertyEditor that;

	        public MouseHandler(GenericPropertyEditor that) {

	            this.that = that;

	        }

	        /**
	         * Does nothing while the editor is disabled. A popup that is neither a JInternalFrame
	         * nor a JDialog is never shown by a mouse press.
	         */
	        public void mousePressed(MouseEvent me)

	        {
	        if(that.isEnabled()) {

	        	if(that.popup instanceof JInternalFrame){

	                JInternalFrame target = (JInternalFrame)that.popup;

	                boolean desktopPaneNull = target.getDesktopPane() == null;

	                if( desktopPaneNull)

	                {

	                        // The frame is attached only when this editor itself lies in a desktop
	                        // pane; otherwise it is shown without one.
	                        JDesktopPane desktopPane = that.getDesktopPane();

	                        if(desktopPane != null)

	                        {

	                            // put the frame back on this editor's desktop

	                            desktopPane.remove(target);

	                        	 desktopPane.add(target);



	                        }

	                }

	                target.show();

	                // Any failure from setClosed, including a veto, is swallowed so that showing
	                // the popup goes ahead.
	                try {

	                    target.setClosed(false);

	                } catch(Throwable t){}

	            }



	            if( that.popup instanceof JDialog){

	                ((JDialog)that.popup).setVisible(true);

	            }

	        }

	        }

	    }



	    public static class KeyHandler extends KeyAdapter {

	        final private GenericPropertyEditor that;

	        public KeyHandler(GenericPropertyEditor that) {

	            this.that = that;

	        }

	        /**
	         * Acts only on Space, Enter or Escape with no Alt, Ctrl or Meta held. The key
	         * character is compared with the VK constants, which share the character values of
	         * space, newline and escape. Unlike the mouse handler, it calls setVisible on any kind
	         * of popup, then marks the event consumed.
	         */
	        public void keyPressed(KeyEvent ke) {

	            if(that.isEnabled()) {

	                if(isTypeAheadKey(ke)) {

	                    if(ke.getKeyChar() == KeyEvent.VK_SPACE ||

	                        ke.getKeyChar() == KeyEvent.VK_ENTER ||

	                        ke.getKeyChar() == KeyEvent.VK_ESCAPE) {

	                        that.popup.setVisible(true);

	                        ke.consume();

	                    }

	                }

	            }

	        }

	        boolean isTypeAheadKey(KeyEvent ke) {

	            return !ke.isAltDown() && !ke.isControlDown() && !ke.isMetaDown();

	        }

	    }

	    /**
	     * Puts a square button, as wide as the inner height, at the right edge and gives the label
	     * the rectangle from rectangleForCurrentValue. It reads the insets and fields of the
	     * enclosing editor, not of the container passed in.
	     */
	    public class PropertyEditorLayoutManager implements LayoutManager {

	        public void addLayoutComponent(String s, Component c) {}

	        public void removeLayoutComponent(Component c) {}

	        public Dimension preferredLayoutSize(Container c) {

	            return c.getPreferredSize();

	        }

	        public Dimension minimumLayoutSize(Container c) {

	            return c.getMinimumSize();

	        }

	        public void layoutContainer(Container c) {

	            JPanel p = (JPanel)c;

	            int c_w = p.getWidth();

	            int c_h = p.getHeight();

	            Insets ins = getInsets();

	            // Example: a panel 24 high with insets of 2 at top and bottom gets a 20 by 20
	            // button whose x is the width minus (right inset + 20).
	            int button_w = c_h - (ins.top + ins.bottom);

	            if(button != null) {

	                button.setBounds(c_w - (ins.right + button_w),

	                    ins.top,

	                    button_w,

	                    button_w);

	            }

	        if(description != null) {

	                description.setBounds(rectangleForCurrentValue());

	            }

	        }

	    }

	}
