/*
 * Proxies an HTML frame element and treats its first mappable child as the frame's content.
 * Hit-testing forwards to that child when it is an HtmlDocumentProxy and otherwise returns the
 * child itself. Recognition properties leave out ".text".
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Class representing a proxy for a frame on an HTML document.
 *
 ************************************************************************/
public class FrameProxy extends ElementProxy
{
	static final String FRAMEINDEXPROPERTY = ".frameIndex";
	
	/**
	 * Constructs a FrameProxy object for a given channel and remote object.
	 *
	 * @param dp the HtmlTestDomain instance that created this proxy
	 * @param channel the IChannel for proxy communication
	 * @param id the object identifier within the remote environment
	 ************************************************************************/
	public FrameProxy(HtmlTestDomainImplementation dp,
					  IChannel channel,
					  long id)
	{
		super(dp, channel, id);		
	}
	
	/**
	 * Get the test object's role.
	 *
	 * @return the string 'Frame'
	 ***********************************************************************/
	public String getRole()
	{
		return "Frame";
	}
	
	public Object getChildAtPoint(Point p)
	{
		// Only children[0] is looked at. With no children the result is null; with a document
		// child that finds nothing at p, the document itself is returned.
		ProxyTestObject subdoc = null;
		ProxyTestObject[] children = getMappableChildren();

		if(children != null && children.length > 0)
		{
			if(children[0] instanceof HtmlDocumentProxy)
			{
				// forward to the sub document
				subdoc = (ProxyTestObject)((HtmlDocumentProxy)children[0]).getChildAtPoint(p);
			}
			
			if(subdoc == null)
			{
				subdoc = children[0];
			}	
		}
		return subdoc;
	}

	/***
	 * Gets the recognition properties for this Frame.
	 */
	public Hashtable getRecognitionProperties()
	{
		Hashtable props = super.getRecognitionProperties();
		if(props != null)
		{
			// Changes the superclass's table in place. A null table passes through unchanged.
			props.remove(".text");
		}
		return props;
	}
												
}
