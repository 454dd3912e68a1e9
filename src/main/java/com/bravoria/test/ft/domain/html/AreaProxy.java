package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Area;
import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.script.Name;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Proxy for the html area element
 */
public class AreaProxy extends SubobjectProxy
{

    /**
     * Property names read from the native area element.
     */
    static final String SHAPEPROPERTY    = ".shape";
    static final String COORDSPROPERTY   = ".coords";
    static final String HREFPROPERTY     = ".href";
    static final String ALTPROPERTY      = ".alt";
    static final String NOHREFPROPERTY   = ".noHref";
    static final String TABINDEXPROPERTY = ".tabIndex";
    static final String TARGETPROPERTY   = ".target";
    static final String SCROLLXPROPERTY  = ".scrollPosX";


    /**
     * Create an AreaProxy instance
     * @param domain the containing domain for this proxy.
     * @param channel the IChannel through which the proxy operates
     * @param handle the DOM handle of the element.
     */
    public AreaProxy ( HtmlTestDomainImplementation domain,
                          IChannel                   channel,
                          long                       handle)
    {
        super(domain, channel, handle);
    }



    /**
     *  Returns <code>true</code> to indicate the Point falls
     *  within this object's shape.
     *
     *  @param point
     *  @return boolean <code>true</code> to indicate the point
     *          falls within the shape of this object; or
     *          <code>false</code> otherwise.
     */
    public boolean isPointInObject(Point point) {
      // Hit-testing is done natively against the real area shape, not its bounding box.
      return isPointInObject(getHandle(), point.x, point.y);
    }



    /**
     *  Scrolls the GUI object into view.
     *  After scrolling, returns <code>true</code> if the
     *  object was scrolled into view; <code>false</code>
     *  otherwise.
     *
     *  @return boolean <code>true</code> if the object was
     *          scrolled into view, or <code>false</code> if 
     *          it was already in view.
     */
    public boolean scrollIntoView()
    {
        // Scrolls only horizontally via offsetParent. It still returns true when out of view, even
        // if offsetParent is null and nothing scrolls.
        boolean hadToScroll = false;

        if (!isInView())
        {
            // scroll the area's offsetParent horizontally to the
            // area's left offset
            Integer xPos = (Integer) getPropertyInternal(".offsetLeft");
            if (offsetParent != null)
            {
                offsetParent.setProperty(SCROLLXPROPERTY, xPos);
            }
            
            hadToScroll = true;
        }

        return hadToScroll;
    }



    /**
     *  Provides access to the unique subitem of the
     *  GUI object.  Returns <code>null</code> if no
     *  recognition data is found.
     *
     *  @return Subitem that identifies the unique subitem
     *                    of the GUI object.
     */
    public Subitem getSubitem()
    {
        // Precedence is alt text, then name, then href; the first non-empty one wins. The result
        // is wrapped in Area, and null means nothing usable was found.
        Subitem item = null;

        String altText = (String) getPropertyInternal(ALTPROPERTY);
        if (altText != null && altText.length() != 0)
        {
            item = new Text(altText);
        }
        else
        {
            String name  = (String) getPropertyInternal(".name");
            if (name != null && name.length() != 0)
            {
                item = new Name(name);
            }
            else
            {
                String href  = (String) getPropertyInternal(HREFPROPERTY);
                if (href != null && href.length() != 0)
                {
                    item = new Href(href);
                }
                else
                {
                    debug.trace("No recognition data for area found");
                }
            }
        }

        if (item != null)
        {
            item = new Area(item);
        }

        return item;
    }



    /**
     *  Compares the specified object with this proxy, and returns
     *  true if they represent the equivalent HTML Area.  This
     *  determination is made by comparing the attributes of this
     *  AreaProxy with the attributes found in the supplied other
     *  object.  If <code>other</code> is an instance of a Text, Name,
     *  or Href subitem then equivalency is determined by ensuring
     *  that this proxy's out-of-the-box discovery attributes equal
     *  the attributes of the other object
     *
     *  @param other an Object to be compared against
     *  @return <code>true</code> the specified object represents
     *          an equivalent object to this proxy; or
     *          <code>false</code> otherwise.
     */
    public boolean equals(Object other)
    {
        if (other instanceof Text)
        {
            // Alt text is compared as a new Text.
            return other.equals(new Text((String) getPropertyInternal(ALTPROPERTY)));
        }

        if (other instanceof Name)
        {
            // Compared against the raw ".name" value, not a Name instance.
            return other.equals(getPropertyInternal(".name"));
        }

        if (other instanceof Href)
        {
            String theHref = (String) getPropertyInternal(HREFPROPERTY);

            // A missing or empty href never matches.
            if(theHref != null && theHref.length() != 0)
            {
                return other.equals(new Href(theHref));
            }
            else
            {
                return false;
            }
        }

	if (other instanceof Area)
	{
	    // Unwraps the Area and repeats the checks on its inner subitem.
	    return equals(((Area) other).getArea());
	}

        return super.equals(other);
    }



    /**
     *  Queried to determine if the provided Subitem may be used as
     *  a recognition term.  Recognition terms must reference a
     *  subitem of the type: Text; Name; Href; or Area.
     *
     *  @param subitem the Subitem to be tested
     *  @return boolean <code>true</code> if the subitem is supported
     */
    public static boolean isSupported(Subitem subitem)
    {
        // Must stay in step with the types that equals handles.
        if (subitem instanceof Text
            || subitem instanceof Name
            || subitem instanceof Href
            || subitem instanceof Area)
            return true;

        return false;
    }



    /**
     * Must be set before getScreenRectangle or scrollIntoView, since area offsets are relative to
     * it.
     */
    HtmlGuiProxy offsetParent = null;

    public void setOffsetParent(HtmlGuiProxy offsetParent)
    {
        this.offsetParent = offsetParent;
    }

    /**
     * Offsets are shifted by the parent's screen origin. For example, offsetLeft 10 and offsetTop
     * 5 under a parent at (100,200) give (110,205). Without a parent, the unshifted offsets are
     * returned. Null offset values throw.
     */
    public Rectangle getScreenRectangle()
    {
        Rectangle screenRectangle =
            new Rectangle(((Integer)getPropertyInternal(".offsetLeft")).intValue(),
                          ((Integer)getPropertyInternal(".offsetTop")).intValue(),
                          ((Integer)getPropertyInternal(".offsetWidth")).intValue(),
                          ((Integer)getPropertyInternal(".offsetHeight")).intValue());

        if (offsetParent != null)
        {
            Rectangle offsetRect = offsetParent.getScreenRectangle();
            screenRectangle.translate(offsetRect.x, offsetRect.y);
        }
        else
        {
            debug.error("Attempting to get screen rectangle of area before being offset by image!");
        }

        return screenRectangle;
    }


    /**
    * Returns default Point within the screen real estate of this
    * object to which playback mouse events will be delivered.
    *
    * This subclass should override this method if a better
    * default point is available.
    *
    * @return Point some Point within the screen real estate of this
    * object.
    */
    protected Point getDefaultPointToClick()
    {
        if (FtDebug.DEBUG_HTML)
        {
            debug.verbose(getClass().getName() + ".getDefaultPointToClick: start TAG =" + getHtmlTag());
            debug.verbose(getClass().getName() + ".getDefaultPointToClick: .bounds =" + getScreenRectangle());
        }

        Point point = null;

        // A null shape throws in the comparison below.
        String shape = (String) getPropertyInternal(SHAPEPROPERTY);

        if (FtDebug.DEBUG_HTML)
                debug.verbose(getClass().getName() + ".getDefaultPointToClick: shape =" + shape);

        // Only circle and rect try the centre first; other shapes go straight to scanning.
        if (shape.equalsIgnoreCase("circle") ||
            shape.equalsIgnoreCase("rect"))
        {
            point = getScreenCenter();
            if (!isPointInObject(point))
            {
                if(FtDebug.DEBUG_HTML)
                debug.verbose("AreaProxy.getDefaultPointToClick: isPointInObject == false");

                point = null;
            }
        }

        if (point == null)
        {
            if (FtDebug.DEBUG_HTML)
            {
                debug.verbose("AreaProxy.getDefaultPointToClick: about to use point iterator on "
                                  + "" + this.screenRect);
            }

            Rectangle screenRect = getScreenRectangle();
            if (FtDebug.DEBUG_HTML)
            {
                debug.verbose("AreaProxy.getDefaultPointToClick: about to use point iterator on "
                                  + "" + screenRect);
            }
            if (screenRect != null)
            {
                // Scans points in the bounds until one hits the shape; point stays null if none
                // does.
                HtmlGuiProxy.PointIterator points = new HtmlGuiProxy.PointIterator(screenRect);

                for (point = points.next(); point != null;
                     point = points.next())
                {
                    if (isPointInObject(getHandle(), point.x, point.y))
                    {
                    // got one
                    break;
                    }
                }
            }
        }

        return point;
    }

}
