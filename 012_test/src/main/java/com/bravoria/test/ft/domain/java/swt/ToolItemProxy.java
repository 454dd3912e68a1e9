package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;

public class ToolItemProxy extends ButtonProxy implements IGraphicalSubitem 
{

    public ToolItemProxy(Object theObjectInTheSUT)
    {
        super(theObjectInTheSUT);
    }

	public String getTestObjectClassName()
    {
        /** If the ToolItem is a Toggle then treat it differently */
        if((getStyle() & SWT.RADIO)!=0 || (getStyle()&SWT.CHECK)!=0 || (getStyle()&SWT.TOGGLE)!=0)
            return "ToggleGUITestObject";
        else if((getStyle() & SWT.DROP_DOWN)!=0)
            return "GuiSubitemTestObject";
        else
            return super.getTestObjectClassName();
    }



	public boolean isShowing()
    {
		/** the parent item must be showing if this is to be showing */
		ProxyTestObject pto = getMappableParent();
		// The mappable parent is expected to be a ToolBarProxy; any other type throws
		// ClassCastException.
		return ((ToolBarProxy)pto).isShowing();
    }

    public boolean isEnabled()
    {
        try
        {
            return ((ToolItem) theTestObject).getEnabled();
        }
        catch(ClassCastException e)
        {
            // The cast fails when the object is not an instance of the ToolItem class visible
            // here. The getter is then invoked by name through reflection.
            return FtReflection.invokeBooleanMethod("getEnabled", theTestObject);
        }
    }

    private int style = 0;
    private boolean gotStyle = false;

    protected int getStyle()
    {
        if(!gotStyle)
        {
            // The flag is set before the fetch, so the style is read at most once per proxy. If
            // the read fails, style stays 0 and is never retried.
            gotStyle = true;
            cacheStyle();
        }
        return style;
    }

    private void cacheStyle()
    {
        IChannel cc = getChannel();
        // Widget state is read only on the channel's own thread. Off that thread, the same method
        // is re-run through cc.send, and the field is written from there.
        if(cc.isCurrentChannel())
        {
            try
            {
                style = ((ToolItem)theTestObject).getStyle();
            }
            catch(ClassCastException e)
            {
                style = FtReflection.invokeIntMethod("getStyle", theTestObject);
            }
        }
        else
        {
            cc.send(new ChannelRunnable()
            {
                public Object send()
                {
                    cacheStyle();
                    return null;
                }
            });
        }
    }

	static Control getSwtParent(ToolItem ti)
    {
        return ti.getParent();
    }


	public ProxyTestObject getParent()
    {
        return getParent2();
    }

    public ProxyTestObject getMappableParent()
    {
        ProxyTestObject ptp = getParent2();
        // A null here means the item has no SWT parent. Unmapped ancestors are skipped by
        // recursing up until one should be mapped.
        if (ptp == null)
            return null;
        if (ptp.shouldBeMapped())
            return ptp;
        else
            return ptp.getMappableParent();
    }
    public ProxyTestObject getTopParent()
    {
        ProxyTestObject ptp = getParent2();
        // With no SWT parent, the item is its own top.
        if (ptp == null)
            return this;

        return ptp.getTopParent();
    }
    public ProxyTestObject getTopMappableParent()
    {
        // The top parent is returned whether or not it should be mapped.
        return getTopParent();
    }
    ProxyTestObject getParent2()
    {
        // Unlike the style and enabled getters, there is no reflective fallback, so a failed cast
        // propagates.
        Control p = getSwtParent((ToolItem)theTestObject);
        if (p == null)
            return null;
        return ProxyClassMap.getProxy(p);
    }

	public Object getParentObject()
	{
		return getSwtParent((ToolItem)theTestObject);
	}

	public Enumeration getChildrenEnumeration()
    {
        // null, not an empty enumeration, means no children.
        return null;
    }

    // return an Enumeration, if any, of the children of this object
    // that the user may see in the SUT rather than any additional
    // children that may be in the GUI map

    /** getImmediateChildren method comment.
     * @return java.util.Enumeration
     */
    public java.util.Enumeration getImmediateChildren()
    {
        return null;
    }
    
	public ProxyTestObject getOwner()
    {
        if(theTestObject instanceof Shell)
            return getParent2();
        else
            return null;
    }

	public ProxyTestObject[] getOwnedObjects()
    {
        return null;
    }

    protected String getLeadingLabel()
    {
    	try
    	{
            ProxyTestObject parent=getParent();
            if(parent==null)
                return null;

      		Composite parentComposite = (Composite) parent.getObject();
      		Control[] cArray = parentComposite.getChildren();
      		// find where the current ToolItem is
      		int index = 0;
      		while (index < cArray.length)
      		{
      			if (cArray[index] == theTestObject)
      			{
      				break;
      			}
      			index++;
      		}
      		
      		// if there is one before, and it is a label, return its
      		// text
      		
      		if (index != 0 && index < cArray.length)
      		{
      			if (cArray[index-1] instanceof Label)
      			{
      				Label theLabel = (Label) cArray[index-1];
      				return theLabel.getText();
      			}
      		}
      		return null;
    	}
    	catch (Throwable thr)
    	{
            if(FtDebug.DEBUG)
                debug.error("ToolItemProxy.getLeadingLabel failure[" + thr + "]");
    		return null;
    	}
     }   
    /**
     * Called during recognition. Returns false unless the install option
     * rational.test.ft.java.swt.toolitem.recorded is set to true.
     * <p>
     * The default is false.
     */
    public boolean isPointInObject(Point p)
    {
        boolean toolItemRecorded = false;
        // Recognition ignores tool items unless the install option is true. The default passed in
        // is false.
        toolItemRecorded = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.toolitem.recorded", toolItemRecorded);
        if(toolItemRecorded)
        {
            if(FtDebug.DEBUG)
                debug.verbose("ToolItemProxy: should record ToolItem: " + toolItemRecorded);
            return super.isPointInObject(p);
        }
        else
        {
            return false;
        }
    }
    public IChannel getChannel()
    {
        ToolItem control = (ToolItem)theTestObject;
        return SwtChannelMap.getChannel(control);
    }


    // ================================================================
    //                         Geometry
    // ================================================================

    public Rectangle getScreenRectangle()
    {
        // Item bounds are relative to the tool bar, so the tool bar's screen origin is added. A
        // tool bar at (100,50) and item bounds (24,0,30,22) give (124,50,30,22).
        Rectangle pLoc = ((ToolBarProxy)getParent()).getScreenRectangle();
        ToolItem item = (ToolItem) theTestObject;
        RectangleValueConverter converter = new RectangleValueConverter();
        try
        {
            Rectangle r = (Rectangle) converter.convertToValue(item.getBounds());
            r.x+=pLoc.x;
            r.y+=pLoc.y;
            return r;
        }
        catch(ClassCastException e)
        {
            Rectangle r = (Rectangle) converter.convertToValue(item.getBounds());
            r.x+=pLoc.x;
            r.y+=pLoc.y;
            return r;
        }
    }

	/**
	 * returns the screen rectangle within this subitem
	 * @param theSubitem the subitem to use as a reference
	 * @return the rectangle
	 */
	public Rectangle getScreenRectangle(Subitem theSubitem)
	{
        if(theSubitem instanceof Location)
        {
            Rectangle r = getScreenRectangle();
            // The Location subitem is the square at the right-hand end of the item, as wide as it
            // is tall. For example, (124,50,30,22) becomes (132,50,22,22).
            r.x = r.x+(r.width-r.height);
            r.width=r.height;
            return r;
        }
        else
        {
            // Only Location subitems are supported; every other kind is rejected.
            throw new UnsupportedSubitemException(theSubitem);
        }
	}

	/**
	 * get a screen point relative to a subitem
	 * @param theSubitem the item to use as a reference
	 * @return the screen point
	 */
	public Point getScreenPoint(Subitem theSubitem)
	{
		Rectangle r = getScreenRectangle(theSubitem);
		
		// Integer halves round down: the square (132,50,22,22) gives (143,61).
		return new Point(r.x + (r.width / 2), r.y + (r.height / 2));
	}

	/**
	 * get a screen point relative to a subitem
	 * @param theSubitem the item to use as a reference
	 * @return the screen point
	 */
	public Point getScreenPoint(Subitem theSubitem, Point thePoint)
	{
		Rectangle r = getScreenRectangle(theSubitem);
		
		Point toReturn = new Point(r.x + thePoint.x, r.y + thePoint.y);
		
		// if we are outside, pull us in to the rectangle a little
		
		if (toReturn.x > (r.x + r.width))
		{
			toReturn.x = (r.x + r.width) - 1;
		}
		if (toReturn.x < r.x)
		{
			toReturn.x = r.x + 1;
		}
		if (toReturn.y > (r.y + r.height))
		{
			toReturn.y = (r.y + r.height) - 1;
		}
		if (toReturn.y < r.y)
		{
			toReturn.y = r.y + 1;
		}
		
		return toReturn;
	}

	public Object getSubitem(Subitem theSubitem)
	{
		// for the moment, throw away all information passed to me
		
		return null;
	}

	/**
	 * p2 is the caller's own Point, so the caller sees it changed. y is always forced to the
	 * vertical middle, and x is pulled to width-2 only when it lies past the width. Both are then
	 * offset by the action rectangle's origin: rect (10,20,30,22) and p (40,3) give (38,31).
	 */
	public void nClick(int count, MouseModifiers modifiers, Point p)
	{
        // The top window is activated before any synthetic mouse input is sent.
        activateTopWindow();
        Point p2 = p;
        Rectangle actionRect = getActionRect();
        if(p.x>actionRect.width)
            p2.x = actionRect.width-2;
        p2.y = actionRect.height / 2;
        p2.x += actionRect.x;
        p2.y += actionRect.y;
		
		BaseChannelScreen.nClick(count, modifiers, p2);      
	}
	
	public void click(Subitem theSubitem) 
	{
		 click(LEFT, theSubitem);
	}
	
	public void click(MouseModifiers modifiers, Subitem theSubitem) 
	{
         activateTopWindow();


		Point p = getScreenPoint(theSubitem);
		
		BaseChannelScreen.nClick(1, modifiers, p);
	}
	
	public void click(Subitem theSubitem, Point relPoint) 
	{
		 click(LEFT, theSubitem, relPoint);
	}
	
	public void click(MouseModifiers modifiers, Subitem theSubitem, Point relPoint) 
	{
         activateTopWindow();


		Point p = getScreenPoint(theSubitem, relPoint);
		
		BaseChannelScreen.nClick(1, modifiers, p);
	}

	public void doubleClick(Subitem theSubitem) 
	{
		 doubleClick(LEFT, theSubitem);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem theSubitem) 
	{
         activateTopWindow();


		Point p = getScreenPoint(theSubitem);
		
		BaseChannelScreen.nClick(2, modifiers, p);
	}
	
	public void doubleClick(Subitem theSubitem, Point relPoint) 
	{
		 doubleClick(LEFT, theSubitem, relPoint);
	}
	
	public void doubleClick(MouseModifiers modifiers, Subitem theSubitem, Point relPoint) 
	{
         activateTopWindow();


		Point p = getScreenPoint(theSubitem, relPoint);
		
		BaseChannelScreen.nClick(2, modifiers, p);
	}

	public void nClick(int count, MouseModifiers modifiers, Subitem theSubitem, Point relPoint) 
	{
        activateTopWindow();


		Point p = getScreenPoint(theSubitem, relPoint);
		
		BaseChannelScreen.nClick(count, modifiers, p);
	}
	
	
	public void drag(Subitem theSubitem) 
	{
		 drag(LEFT, theSubitem);
	}
	
	public void drag(MouseModifiers modifiers, Subitem theSubitem) 
	{
        activateTopWindow();

		
		Point p = getScreenPoint(theSubitem);
		// A one-subitem drag moves diagonally from one pixel above-left to one pixel below-right
		// of the subitem's centre.
		Point plusOne = new Point(p.x - 1, p.y - 1);
		Point minusOne = new Point(p.x + 1, p.y + 1);
		
		BaseChannelScreen.drag(modifiers, plusOne, minusOne);
	}

    public void drag(Subitem subitem1, Subitem subitem2)
    {
        drag(LEFT, subitem1, subitem2);
    }

    public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
    {
        activateTopWindow();


        Point p1 = getScreenPoint(subitem1);
        Point p2 = getScreenPoint(subitem2);

        BaseChannelScreen.drag(modifiers, p1, p2);
    }


    public void drag(Subitem subitem1, Point p1, Subitem subitem2, Point p2)
    {
        drag(LEFT, subitem1, p1, subitem2, p2);
    }
    
    public void drag(MouseModifiers modifiers, Subitem subitem1, Point p1, Subitem subitem2, Point p2)
    {
        activateTopWindow();
        
        p1 = getScreenPoint(subitem1, p1);
        p2 = getScreenPoint(subitem2, p2);

        BaseChannelScreen.drag(modifiers, p1, p2);
    }


    public void nClickDrag(int count, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)
    {
        activateTopWindow();
        Point p1 = getScreenPoint(subitem1);
        Point p2 = getScreenPoint(subitem2);

        BaseChannelScreen.nClickDrag(count, modifiers, p1, p2);
    }

    public void nClickDrag(int count, MouseModifiers modifiers, Subitem subitem1, Point p1, Subitem subitem2, Point p2)
    {
        activateTopWindow();
        p1 = getScreenPoint(subitem1, p1);
        p2 = getScreenPoint(subitem2, p2);

        BaseChannelScreen.nClickDrag(count, modifiers, p1, p2);
    }

    public void dragToScreenPoint(Subitem subitem1, Point p2)
    {
        dragToScreenPoint(LEFT, subitem1, p2);
    }

    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point p2)
    {
        activateTopWindow();
        Point p1 = getScreenPoint(subitem1);
        BaseChannelScreen.drag(modifiers, p1, p2);
    }

    public void dragToScreenPoint(Subitem subitem1, Point p1, Point p2)
    {
        dragToScreenPoint(LEFT, subitem1, p1, p2);
    }
    
    public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point p1, Point p2)
    {
        activateTopWindow();
        p1 = getScreenPoint(subitem1, p1);

        BaseChannelScreen.drag(modifiers, p1, p2);
    }


    public void nClickDragToScreenPoint(int count, MouseModifiers modifiers, Subitem subitem1, Point p2)
    {
        activateTopWindow();
        Point p1 = getScreenPoint(subitem1);
        BaseChannelScreen.nClickDrag(count, modifiers, p1, p2);
    }
    public void nClickDragToScreenPoint(int count, MouseModifiers modifiers, Subitem subitem1, Point p1, Point p2)
    {
        activateTopWindow();
        p1 = getScreenPoint(subitem1, p1);
        BaseChannelScreen.nClickDrag(count, modifiers, p1, p2);
    }

    /**
	 * MouseMove to the location defined by this subitem
	 * @param theSubitem the object to use as a reference
	 */ 
	public void mouseMove(Subitem theSubitem) 
	{
		mouseMove(LEFT, theSubitem);
	}

	/**
	 * MouseMove to the location defined by this subitem at the specified relative point
	 * @param theSubitem the subitem to use as a reference rectangle
	 * @param relPoint the point relative to this subitem rect
	 */ 
	public void mouseMove(Subitem theSubitem, Point relPoint) 
	{
		mouseMove(LEFT, theSubitem, relPoint);
	}

	/**
	 * MouseMove to the location defined by this subitem with the specified modifiers
	 * @param modifiers the modifiers to apply
	 * @param theSubitem the object to use as a reference
	 */ 
	public void mouseMove(MouseModifiers modifiers, Subitem theSubitem) 
	{
        activateTopWindow();
		Point p = getScreenPoint(theSubitem);		
		BaseChannelScreen.mouseMove(modifiers, p);
	}

	/**
	 * Mouse move to the location defined by this subitem at the specified relative point
	 * @param theSubitem the subitem to use as a reference
	 * @param relPoint the point relative to this subitem rectangle
	 */ 
	public void mouseMove(MouseModifiers modifiers, Subitem theSubitem, Point relPoint) 
	{
        activateTopWindow();
		
		Point p = getScreenPoint(theSubitem, relPoint);
		
		BaseChannelScreen.mouseMove(modifiers, p);

	}

	/**
	 * Puts the mouse over a subitem
	 * @param delay time mouse will stay on the subitem
	 * @param theSubitem the subitem to use as a reference
	 */ 
	public void hover(double delay, Subitem theSubitem) 
	{
        activateTopWindow();
		BaseChannelScreen.hover(delay, getScreenPoint(theSubitem));
	}

	/**
	 * mouseMoves over a subitem
	 * @param delay time mouse will stay in subitem
	 * @param theSubitem the subitem to use as a reference rectangle
	 * @param relPoint the point relative to this subitem rect
	 */ 
	public void hover(double delay, Subitem theSubitem, Point relPoint) 
	{
        activateTopWindow();
        Point p = getScreenPoint(theSubitem, relPoint);		
		BaseChannelScreen.hover(delay, p);

	}

	/**
	 * mouseMoves over a subitem
	 * @param theSubitem the subitem to use as a reference rectangle
	 */ 
	public void hover(Subitem theSubitem)
	{

		// The dwell time comes from the rt.time.mouse_hover_time option.
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), theSubitem);
	}

	/**
	 * mouseMoves over a subitem,
	 * @param theSubitem the subitem to use as a reference rectangle
	 * @param relPoint the point relative to this subitem rect
	 */ 
	public void hover(Subitem theSubitem, Point relPoint) 
	{

		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), theSubitem, relPoint);
	}



}
