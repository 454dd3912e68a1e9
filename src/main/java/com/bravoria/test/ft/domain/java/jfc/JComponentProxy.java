package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * The proxy for JComponent.
 *
 * Handles mapping JComponent-specific Test Object Model methods to either
 * 1. a call to the actual method, or 
 * 2. the reflection API {@link com.bravoria.test.ft.sys.FtReflection}.
 *
 */
public class JComponentProxy extends ComponentProxy {
	
    public static final String TAB_TEXT = ".tabText";
    public static final String TAB_INDEX = ".tabIndex";
    
	public JComponentProxy(Object theObjectInTheSUT) {super(theObjectInTheSUT);};
	
	public boolean hasFocus() {
		return FtReflection.invokeBooleanMethod("hasFocus", theTestObject);
	}
	
	public boolean isOpaque() {
		return ((JComponent)theTestObject).isOpaque();
	}
	
    /**
     * Sources are tried in order: accessible name, tool tip (JComponents only), accessible
     * description, then the superclass. Empty strings and exceptions move on to the next source,
     * and each result is passed through getIdentifier with 64.
     */
    public String getDescriptiveName() {
        String text = null;

        try {
            text = (String)getProperty("accessibleContext.accessibleName");
            if(text != null && !text.equals("")) return ProxyUtilities.getIdentifier(text, 64);
        } catch (Throwable t) {}

        try {
            if (theTestObject instanceof JComponent) {
            	text = (String) getProperty("toolTipText");
            	if(text != null && !text.equals("")) return ProxyUtilities.getIdentifier(text, 64);
            }
        } catch (Throwable t) {}

        try {
            text = (String) getProperty("accessibleContext.accessibleDescription");
            if(text != null && !text.equals("")) return ProxyUtilities.getIdentifier(text, 64);
        } catch (Throwable t) {}

        return super.getDescriptiveName();
    }

    /**
     * {@inheritDoc}
     */
    public String getRole() {return "Jfc";}
    
	public Object getProperty(String propertyName) {
		// Names with this prefix are answered here and never reach the superclass; a missing
		// context, an unknown suffix or any exception gives null.
		if(propertyName.startsWith("accessibleContext.")) {
			try {
				Object ctx = FtReflection.invokeMethod("getAccessibleContext", theTestObject);
				if(ctx == null) return null;
				// Only the end of the name is matched, so the part after the prefix picks name,
				// description or role.
				if(propertyName.endsWith("accessibleName")) {
					return ((AccessibleContext)ctx).getAccessibleName();
				} else if(propertyName.endsWith("accessibleDescription")) {
					return ((AccessibleContext)ctx).getAccessibleDescription();
				} else if(propertyName.endsWith("accessibleRole")) {
					return ((AccessibleContext)ctx).getAccessibleRole().toString();
				}
			} catch (Throwable exc) {
                debug.debug(propertyName);
                debug.debug(exc.toString());
            }
            // there is no accessible context or the property is
            // unknown or there's another exception
            return null;
        }
		
    	// These two names are answered here before the superclass is asked.
    	if(propertyName.equals("text")) return getText(getObject());
    	if(propertyName.equals("borderTitle")) return getBorderTitle();
    	
        return super.getProperty(propertyName);
	}

   
    public Rectangle getClippedScreenRectangle() {
        // for now just return the visible rectangle
        return getVisibleRectangle();
    }   

    public Rectangle getVisualClippedRectangle() {
        // Computed once and cached; a null result is computed again on the next call.
        if (vomClippedRectangle == null) {
            vomClippedRectangle = getClippedScreenRectangle();
        }
        return vomClippedRectangle;
    }
    
    /**
     * Returns the part of the given rectangle inside this component's visible
     * area if that part is not empty, otherwise null.
     * @param childRect a rectangle
	 */
    public Rectangle getClippedRect(Rectangle childRect) {
        
        // Null whenever this component has no visible area, whatever childRect is.
        if (childRect != null) {
            Rectangle visibleRect = getVisibleRectangle();

            if (visibleRect == null || visibleRect.isEmpty()) return null;

            childRect = childRect.intersection(visibleRect);
        }

		if (childRect == null || childRect.isEmpty()) return null;	
        return childRect;
    }
    
    /**
     * The visible rectangle is in screen coordinates, so pt must be too. The result is false when
     * the component is not showing or has no visible area.
     */
    public boolean isPointInObject(Point pt) {
        if (!isShowing()) {
            return false;
        }

        Rectangle rect = getVisibleRectangle();
        if (rect == null) {
            return false;
        }
        return rect.contains(pt);
    }

    /**
	 * Determines whether the class or one of its parent
	 * classes is of the specified type.
	 *
	 * @param 	comp a swing JFC object
	 * @param	strType a swing JFC class to check against
	 * @return 	true if the class of comp is a subclass of strType
	 */
    public boolean isType(Object comp, String strType) {
        // Walks superclasses only, not interfaces, comparing names in both Swing packages, e.g.
        // "JButton" matches javax.swing.JButton and com.sun.java.swing.JButton. Matching by name
        // needs no class loaded for strType.
        if (comp != null) {
            Class cls = comp.getClass();
            String sunSwingName = "com.sun.java.swing."+strType;
            String swingName = "javax.swing."+strType;
            while (cls != null) {
                String name = cls.getName();
                if (name.equals(swingName) || name.equals(sunSwingName)) {
                    return true;
                }
                cls = cls.getSuperclass();
            }
        }
		return false;
	}

    /**
	 * Builds and returns the name of the accessor method for the 
     * accessibleContext documented in com.sun.java.SwingProperties.html.
	 * @param name The name of the object being checked as referenced 
     * in com.sun.java.SwingProperties.html. An example is: "JButton"
	 * @return A string containing the proper access method. An example
     * is getAccessibleName.
	 */
    private String getAccMethodName(String name){
        // Example: "accessibleContext.accessibleName" gives "accessibleName" and then
        // "getAccessibleName". A name without a dot is used whole; an empty last part throws from
        // charAt(0).
        String method = name.substring(name.lastIndexOf(".") + 1);
        return "get"+Character.toUpperCase(method.charAt(0))+method.substring(1);
    }

    /**
	 * Returns a string representation of a JFC component.
	 * @param comp a swing JFC object
	 * @return the text representing the component. Typically, this would be used to
	 * access the label of an object.
	 */
    public String getText(Object comp) {
	    // The instanceof order decides which accessor runs for a class that matches several
	    // branches. Every branch trims its result except JTextComponent, whose text is returned as
	    // is.
	    String text = null;
	    if (comp != null) {

		    if( comp instanceof String){
				return ((String)comp).trim();

        	} else if (comp instanceof Number) {
        		return comp.toString();        		
			} else if (comp instanceof AbstractButton) {
                try {
			        text = ((AbstractButton)comp).getText();
		        } catch (ClassCastException e) {
		            // Fall back to reflection.
				    text = FtReflection.invokeStringMethod("getText", comp);
		        } catch (Throwable e) {
			        text = null;
			        debug.stackTrace("AbstractButton.getText", e, 0);
		        }
				if(text!=null) text = text.trim(); 
		        return text;
            } else if (comp instanceof JPopupMenu) {
                try {
                    text = ((JPopupMenu)comp).getLabel();
                } catch (ClassCastException e) {
                    // Fall back to reflection.
                    text = FtReflection.invokeStringMethod("getLabel", comp);
                } catch (Throwable e) {
                    text = null;
                    debug.stackTrace("JPopupMenu.getLabel", e, 0);
                }
				if(text!=null) text = text.trim(); 
                return text;
		    } else if(comp instanceof JSeparator){
			    return null;
            } else if(comp instanceof JLabel){
		        try {
			        text = ((JLabel)comp).getText();
		        } catch (ClassCastException e) {
		            // Fall back to reflection.
				    text = FtReflection.invokeStringMethod("getText", comp);
		        } catch (Throwable e) {
			        text = null;
			        debug.stackTrace("JLabel.getText", e, 0);
				}
				if(text!=null) text = text.trim(); 
			    return text;
            } else if (comp instanceof JTextComponent) {
		        try {
			        text = ((JTextComponent)comp).getText();
		        } catch (ClassCastException e) {
		            // Fall back to reflection.
				    text = FtReflection.invokeStringMethod("getText", comp);
		        } catch (Throwable e) {
			        text = null;
			        debug.stackTrace("JTextComponent.getText", e, 0);
		        }
		        return text;
            } else if(comp instanceof TreePath) {
            	try {
		            text = ((TreePath)comp).getLastPathComponent().toString();
            	} catch (Throwable e) {
		            text = null;
		            debug.stackTrace("treePath.getLastPathComponent", e, 0);
				}
				if(text!=null) text = text.trim(); 
                return text;
		    } else if(comp instanceof Icon){
            	try {
			        text = FtReflection.invokeStringMethod("getDescription", comp);
            	} catch (Throwable e) {
		            text = null;
		            debug.stackTrace("treePath.getLastPathComponent", e, 0);
				}
				if(text!=null) text = text.trim(); 
                return text;
		    } else {
                // Any other type is tried by name with getText, then getLabel, then getTextString;
                // the first non-empty result wins and is trimmed, and a failing call counts as no
                // text.
                try {
			        text = FtReflection.invokeStringMethod("getText", comp);
		        } catch (Throwable e) {
                    text = null;
                }
                if (text == null || text.equals("")) {
		            try {
			            text = FtReflection.invokeStringMethod("getLabel", comp);
                    } catch (Throwable e) {
                        text = null;
                    }
                }
                if (text == null || text.equals("")) {
                    try {
                        text = FtReflection.invokeStringMethod("getTextString", comp);
                    } catch (Throwable e) {
                        text = null;
                    }
                }
                if (text != null && !text.equals("")) {
                    text = text.trim();
                    return text;
                }
                // Containers take their text from children: first from direct JLabel children that
                // are not zero-size, then from a recursive getText on each child, taking the first
                // non-empty result from a non-zero-size child.
                if (comp instanceof Container) {		
            	    Object[] children = ((Container)comp).getComponents();
        		    int childCount = (children != null) ? children.length : 0;
		            for(int i=0; i<childCount; i++){
	                    // test objects that begin with
	                    // an <html> tag seem to have width 0, skip them.
                        if(children[i] instanceof JLabel) {
        		            boolean zeroSize = isZeroSize((JLabel)children[i]);
                            if(!zeroSize){
                                text = ((JLabel)children[i]).getText();
                                if (text != null) text = text.trim();
                                if (text != null && text.length() > 0) return text;
                            }
                        }
		            }
                    for (int i = 0; i < childCount; i++) {
                        text = getText(children[i]);
                        if (text != null && text.length() > 0) {
                            if (!isZeroSize((Component)children[i])) {
                                return text;
                            }
                        }
                    }
                    return null; // skip raw component.getText()
                }
            }
	    }
        return null;
    }

    /**
     * Zero-size when neither visible nor showing, when the size is null, or when both height and
     * width are at most 0; a 0x10 component is not zero-size.
     */
    private boolean isZeroSize(Component obj){
        if ((!obj.isVisible()) && (!obj.isShowing())) {
            return true;
        }
		Dimension size = obj.getSize();
	    if(size!=null){
            if(size.height<=0 && size.width<=0) return true;
            return false;
	    }
	    return true;
    }


    /**
     *  Scroll the component's rectangle so it is visible in the viewport.
     */
    public void scrollRectToVisible(Rectangle rect) {
        // Copy so the caller's rectangle is never changed; the containment test below still reads
        // the original rect, which is compared with screen-coordinate rectangles, so it is
        // expected in screen coordinates.
        Rectangle theRect = new Rectangle(rect);
        Rectangle theScreenRect = null;
        Object theTO = theTestObject;  // actual scrollee

        Rectangle visibleRect = null;

        // if this is a scroll pane, get the visible area of the scroller
        // so we can compute how much scrolling we actually need
        if (this instanceof JScrollPaneProxy) {       
            visibleRect = getClippedScreenRectangle(); 
            theScreenRect = getScreenRectangle();
        }
        
        // if we didn't find the visible area and the parent is a scroll pane		
        // get the visible area of the scroller so we can compute how much scrolling we need actually
        // also here we get the actual component that is being scrolled into view
        ProxyTestObject parent = getMappableParent();
        // Only when this proxy is not itself a scroll pane; the scrollee then becomes the parent's
        // viewport, and its screen rectangle is used for the shift below.
        if (visibleRect == null && parent != null) {
            if (parent instanceof JScrollPaneProxy) {
                JScrollPaneProxy scrollPane = (JScrollPaneProxy)parent;
                visibleRect = scrollPane.getClippedScreenRectangle();
                theTO = scrollPane.getViewport();
                theScreenRect = ((JComponentProxy)ProxyClassMap.getProxy(theTO)).getScreenRectangle();
            }
        }

        
        // we have found the visible area
        if (visibleRect != null) {
            // if the Rect is visible already
            if (rect.x >= visibleRect.x && rect.x + rect.width <= visibleRect.x + visibleRect.width &&
                rect.y >= visibleRect.y && rect.y + rect.height <= visibleRect.y + visibleRect.height) {
                    return;
            } 
            // A rect larger than the visible area is cut to one pixel less than it, e.g. visible
            // width 200 and rect width 300 gives 199, so the request can fit the view.
            if (rect.width > visibleRect.width) {
                theRect.width = visibleRect.width - 1;
            }
            if (rect.height > visibleRect.height) {
                theRect.height = visibleRect.height - 1;
            }
            
            // Shift from screen coordinates to coordinates relative to the scrollee, e.g. scrollee
            // at screen (100,50) and rect at (130,70) gives (30,20). Without a screen rectangle no
            // shift is made.
            if (theScreenRect != null) {
            	theRect.x -= theScreenRect.x;
            	theRect.y -= theScreenRect.y;
            }
        }
        
		// When the scrollee is not a JComponent the same method is called by name with a Rectangle
		// parameter type.
		try {
	    	((JComponent)theTO).scrollRectToVisible(theRect);
	    } catch (ClassCastException e) {
	    	Object [] args = {theRect};
	    	Class []  clss = {theRect.getClass()};
	        FtReflection.invokeMethod("scrollRectToVisible", theTO, args, clss);
	    }

	}  

    
    /**
     * Returns the getVisibleRect() result translated into screen coordinates.
     * Assumes that the visible rectangle is the clipped rectangle except for
     * pathological tree and table objects.  Answers null if the object is
     * not showing.
     */
    protected Rectangle getVisibleRectangle() {
        // getVisibleRect is in component coordinates and is shifted by the screen location, e.g.
        // location (100,200) and visible (0,10,50,40) give (100,210,50,40). An empty area gives
        // null.
        try {
            JComponent component = (JComponent)theTestObject;
            Point location = getLocationOnScreen();
            Rectangle visibleRect = component.getVisibleRect();
            if (visibleRect == null || visibleRect.isEmpty()) {
                return null;
            }
            
            visibleRect.x += location.x;
            visibleRect.y += location.y;
            return visibleRect;
        } catch (IllegalComponentStateException icExc) {
			// there is probably no visible component
			return null;
        } catch (ClassCastException e) {
            // Reflection path for objects that are not JComponents; a null location or rectangle
            // gives null.
            Object ptObj = getLocationOnScreen();
            Object rectObj = FtReflection.invokeMethod("getVisibleRect", theTestObject);
            if (ptObj == null || rectObj == null) return null;
            Point location = (Point)ptObj;
            Rectangle visibleRect = (Rectangle)rectObj;
            if (visibleRect.isEmpty()) {
                return null;
            }
            
            visibleRect.x += location.x;
            visibleRect.y += location.y;
            return visibleRect;

        }
    }
    
	/**
     * Gets the value of the borderTitle property for this object.
     *
     * @return java.lang.String
     * containing the borderTitle property.
     */
    public String getBorderTitle() {
    	if (FtDebug.DEBUG) debug.debug("GETBORDERTITLE");
    	Border border = ((JComponent)theTestObject).getBorder();
    	
    	if (border != null && border instanceof TitledBorder) {
    		return ((TitledBorder)border).getTitle();
    	} else {
    	    // No title is reported as an empty string when the border is not a TitledBorder.
    	    return "";
    	}
    }
    
    /**Get the basic signature of this object
	 */
	public Hashtable getProperties() {
		Hashtable properties;
		properties = super.getProperties();
		String border = getBorderTitle();
		// Hashtable rejects null values, so the title is put only when present.
		if(border != null && border != "") 
		    properties.put("borderTitle", border);
		return properties;
	}
	
	/**Get the basic signature of this object
	 */
	public Hashtable getStandardProperties() {
		Hashtable properties;
		properties = super.getStandardProperties();
		String border = getBorderTitle();
		if(border != null && border != "") 
		    properties.put("borderTitle", border);
		return properties;
	}
}
