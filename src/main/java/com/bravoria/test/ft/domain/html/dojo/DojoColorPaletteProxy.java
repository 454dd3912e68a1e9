package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for a Dojo color palette. Colors are named by the "alt" property of the elements, and a
 * click is recorded as selectColor(name).
 */
public class DojoColorPaletteProxy extends DojoHtmlGuiProxy
{
	private static final String DOJOCOLORPALETTETESTOBJECT_CLASSNAME = "DojoColorPaletteTestObject"; 

    public DojoColorPaletteProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
    {
		super(domain, channel, handle);
    }
   
    /**
     * Public - shouleBeMapped
     * 
     * @return - always true
     */
	public boolean shouleBeMapped()
	{
		return true;
	}
	
	
	/**
	 * @return no mappable children for the color palette 
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}   

    
    /**
     *  Returns the Java class name of the test object (from the TestObject domain) with which this
     *  proxy object is associated and into which it delegates its test-verification methods.
     *
     */
    public String getTestObjectClassName()
    {
		return DOJOCOLORPALETTETESTOBJECT_CLASSNAME;
    }
    
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.domain.html.HtmlProxy#getChildAtPoint(java.awt.Point)
     */
    public Object getChildAtPoint(Point pt)
    {
    	return null;
    }

    /**
     * Public - TestDataVP Datatypes (not supported by the Dojo ColorPalette).
     *
     * 
     * @return null, as no TestData Type is supported.
     */
    public  Hashtable getTestDataTypes()
    {
    	return null;
    }
    
    /**
     * Overrides the ProxyTestObject.getDataDrivableCommand() method as the color palette supports
     * a setter datadrivable command.
     *
     * @return MethodSpecification for the selectColor() Method.
     */
	public MethodSpecification getDataDrivableCommand()
    {
        // The datapool default is the first color, with all colors as the choices. An empty
        // palette gives null.
        String[] colors = getColors();
        String text = null;
        
        if (colors != null && colors.length > 0)
        {
            text = colors[0];
            if (text != null)
            {

                return MethodSpecification.proxyMethod(this, 
                        "selectColor", new Object[]{MethodSpecification.datapoolRef(text, colors)}); //$NON-NLS-1$
            }
        }
        return null;
    }
	
    /**
     * Handler for a mouse-down mouse event.
     * 
     * Records a selectColor of the color under the down point.
     */
	protected void processPreDownMouseEvent(IMouseActionInfo action)
    {
	    IMouseEventInfo mouseDownEvt = action.getEventInfo (0);

	    // this index is the same as the total count because of the translation between count and index
	    int idx = action.getEventCount() - 1;
	    IMouseEventInfo mouseUpEvt = action.getEventInfo(idx);
	    int modifiers = mouseUpEvt.getModifiers();
	    Point downPoint = new Point (mouseDownEvt.getX(), mouseDownEvt.getY());

	    // args is null when no color with an "alt" is under the point.
	    Vector args = getActionArgs(downPoint);

	    args = setClickArgs(modifiers, args);

	    setMethodSpecification(action, "selectColor", args); //$NON-NLS-1$
    }
	
    /**
     * Helper method to obtain the click arguments for the down point.
     * 
     * Return null if one can not be obtained.
     */
    protected Vector getActionArgs(Point point)
    {
	    Vector args = null;
	    
	    // A handle of 0 means nothing is under the point.
	    long colorHandle = getChildAtPoint(getHandle(), point.x, point.y);
	    if(colorHandle != 0)
	    {
	        HtmlProxy colorAtPoint = (HtmlProxy)domain.getProxy(colorHandle, channel);
	        if(colorAtPoint != null)
	        {
	        	String color = (String) colorAtPoint.getPropertyInternal("alt"); //$NON-NLS-1$
	        	if (color != null)
	        	{
	        		args = new Vector(2);
	        		args.addElement(color);
	        	}
	        }
	    }
	    
	    return args;
    }

    /**
     * Looks for a color on the given color palette.
     * If it is found, the color is clicked.
     *
     * @param colorName - name of the color
     */
    public void selectColor(String colorName)
    {

    	// A null or empty name is ignored silently, while an unknown name raises
    	// UnableToPerformActionException.
    	if (colorName == null || colorName.equals(""))
    		return;

		long colorHandle = getOption(getHandle(), colorName);

		if(colorHandle==0)
			throw new UnableToPerformActionException(colorName);

		HtmlGuiProxy color = (HtmlGuiProxy)domain.getProxy(colorHandle, channel);
		// A handle with no proxy is skipped without clicking.
		if(color != null) 
	        color.click();
    }

	/**
     * Public method - getColors in the color palette
     *
     * @return the list of color names in the color palette.
     */
    public String[] getColors()
    {
        Vector colors = null;
		// Without a child enumeration, an empty array is returned, never null.
		String[] colorNames = new String[0];
		
        Enumeration childrenEnum = getChildrenEnumeration();
		if(childrenEnum!=null)
		{
			colors = new Vector();
			while(childrenEnum.hasMoreElements())
			{
				ProxyTestObject child = (ProxyTestObject)childrenEnum.nextElement();
				
		        if (child instanceof HtmlProxy)
		        {
		        	// A child whose "alt" cannot be read is skipped, so one bad element does not
		        	// stop the listing.
		        	try{
		                String colorName = (String)((HtmlProxy)child).getPropertyInternal("alt"); //$NON-NLS-1$
		                if (colorName != null)
		                	colors.add(colorName);
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
		        }
			}
			((HtmlProxy.HtmlElementEnumeration) childrenEnum).release();
		}
		
		if(colors != null)
		{
			colorNames = new String[colors.size()];
			for (int i= 0; i < colors.size(); i++)
			{
				colorNames[i] = (String)colors.elementAt(i);
			}
		}
		
		return colorNames;
    }
}
