/*
 * Proxy for image-map area elements. It derives a script subitem from the alt text, name or href,
 * matches subitems of those kinds in equals, computes its screen rectangle from offsets relative
 * to the offset parent, and picks a click point that lies inside the area.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Area;
import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.script.Name;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.Value;

import java.awt.Point;
import java.awt.Rectangle;

public class AreaProxy extends SubobjectProxy {
 	static final String	SHAPEPROPERTY = ".shape";
 	static final String	COORDSPROPERTY = ".coords";

	static final String HREFPROPERTY = ".href";
	static final String ALTPROPERTY = ".alt";
    static final String NOHREFPROPERTY = ".noHref";
	static final String TABINDEXPROPERTY = ".tabIndex";
    static final String TARGETPROPERTY = ".target";
	
	public AreaProxy(HtmlTestDomainImplementation domain, IChannel channel, long handleObject) {
		super(domain, channel, handleObject);
	}

	public boolean isPointInObject(Point point) {
		return isPointInObject(getHandle(), point.x, point.y);
	}
	
	public Subitem getSubitem() {
	    Value result = null;
	    String s;
	    // Priority is alt text, then name, then href; for example, empty alt and name with href
	    // "a.html" give Area(Href("a.html")), and if all three are empty the result is null.
	    s = (String)getPropertyInternal(ALTPROPERTY);
	    if (s == null || s.length() == 0) {
	        s = (String)getPropertyInternal(".name");
	        if (s == null || s.length() == 0) {
		        s = (String)getPropertyInternal(HREFPROPERTY);
		        if (s != null && s.length() != 0) {
		            result = new Href(s);
		        }
		        else
		            HtmlProxy.debug.trace("No recognition data for area found");
	        }
	        else {
	            result = new Name(s);
	        }
	    } else
	        result = new Text(s);
        if(result!=null) {
            result = new Area(result);
        }
	    return result;
	}

    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Text) {
            // Each subitem kind is compared against the matching property; an Area is unwrapped
            // and compared again through this same method.
            result = obj.equals(new Text((String)getPropertyInternal(ALTPROPERTY)));
        } else if (obj instanceof Name) {
            result = obj.equals(getPropertyInternal(".name"));
        } else if (obj instanceof Href) {
            String href = (String)getPropertyInternal(HREFPROPERTY);
            if (href != null && href.length() != 0)
                result = obj.equals(new Href(href));
            else
                result = false;
        } else if (obj instanceof Area) {
            Area area = (Area)obj;
            result = equals(area.getArea());
        } else {
            result = super.equals(obj);
        }
        return result;
    }
 	
 	public static boolean isSupported(Subitem subitem) {
 		return 
 			  (subitem instanceof Text)
 	    	||(subitem instanceof Name)
 	    	||(subitem instanceof Href)
 			||(subitem instanceof Area)
 			;
 	}
    
    /**
     * Must be set before getScreenRectangle to get screen coordinates; until then the rectangle
     * stays relative to the parent.
     */
    HtmlGuiProxy offsetParent = null;
    public void setOffsetParent(HtmlGuiProxy parent) { offsetParent = parent; }
    public Rectangle getScreenRectangle() {
        Rectangle screeenRect = new Rectangle(
		    ((Integer)getPropertyInternal(".offsetLeft")).intValue(),
		    ((Integer)getPropertyInternal(".offsetTop")).intValue(),
		    ((Integer)getPropertyInternal(".offsetWidth")).intValue(),
		    ((Integer)getPropertyInternal(".offsetHeight")).intValue()
	    );
        if(offsetParent != null) {
            Rectangle ptParent = offsetParent.getScreenRectangle();
            // Offsets (10,20,30,40) under a parent at (100,200) give a screen rectangle of
            // (110,220,30,40).
            screeenRect.translate(ptParent.x, ptParent.y);
        } else {
            HtmlProxy.debug.error("Attempting to get screen rectangle of area before being offset by image!");
        }
        return screeenRect;
    }
    protected Point getDefaultPointToClick() {
        Point p = null;
        String shape = (String)getPropertyInternal(".shape");
        // Only circle and rect areas try their center first; other shapes go straight to the scan.
        if(shape.equalsIgnoreCase("circle") || shape.equalsIgnoreCase("rect")) {
            p = getScreenCenter();
            // The center of the bounding box can fall outside the area, so it is checked with the
            // native hit test.
            if(!isPointInObject(p)) {
                p = null;
            }
        }
        if(p == null) {
            Rectangle r = getScreenRectangle();
            if(r !=null) {
                // Scans the points that PointIterator produces over the bounding rectangle and
                // takes the first one inside the area; the result is null if none is inside.
                HtmlGuiProxy.PointIterator points = new HtmlGuiProxy.PointIterator(r);
                p = points.next();
                while (p != null && !isPointInObject(getHandle(), p.x, p.y)) {
                    p = points.next();
                }
                return p;
            }
        }
        return p;
    }

}
