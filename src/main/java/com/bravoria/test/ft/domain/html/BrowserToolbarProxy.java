/*
 * Proxy for a browser toolbar element that is recognized by its class and name, and whose recorded
 * mouse actions are resolved through the browser hosting it. Its parent must be an
 * HtmlBrowserProxy. setMethodSpecification nests this toolbar's call inside that browser, which is
 * in turn qualified by the browser's document. getDocument reaches the same document through the
 * parent. Both methods throw an Error when the parent is of any other type. The parent also serves
 * as the clipping parent, so the clipping rectangle is the parent's screen rectangle.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This implements a basic TestObject for an BrowserToolbar proxy control.
 */
public class BrowserToolbarProxy extends ElementProxy
{ 
	static final String NOTSUPPORTED  = "NotSupported";

/**
 * BrowserToolbarProxy constructor comment.
 * @param clientImplementation com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation
 * @param channel com.bravoria.test.ft.domain.IChannel
 * @param oid long
 */
public BrowserToolbarProxy (HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}

/**
 * Returns toolbar object descriptive name.
 * @return String
 */
public String getDescriptiveName()
	{
	// The name property is turned into an identifier capped at MAX_TEXT_LENGTH, which is 64
	// characters.
	return ProxyUtilities.getIdentifier((String)getPropertyInternal(".name"), MAX_TEXT_LENGTH);
	}

/**
 * Gets the toolbar object's role.
 * @return BrowserToolbar
 */
public String getRole()
	{
	return "BrowserToolbar";
	}

/**
 * Return the clipping parent of the toolbar. This will
 * be its parent.
 */
public IGraphical getClippingParent()
	{
	// The cast assumes any parent is IGraphical; a null parent yields null.
	return(IGraphical)getParent(); 		//the clipping parent is always the parent
	}

/**
 * Return the clipping parent rectangle
 */
public Rectangle getClippingParentRectangle()
	{
	Rectangle r = null;
	IGraphical p = getClippingParent();
	// With no parent the result stays null rather than an empty rectangle.
	if(p != null)
		r = p.getScreenRectangle();
	return r;
	}

/**
 * Returns the recognition properties for this toolbar.
 */
public Hashtable getRecognitionProperties()
	{
	// Only class and name are recorded; the table is built fresh, so nothing from the superclass
	// chain, such as text, is added.
	HashtableEx props = new HashtableEx(20);
	
	//name and class
	props.put(".class", getPropertyInternal(".class"));
	props.put(".name", getPropertyInternal(".name"));

	return props;
	}

/**
 * Return the weight associated with a supplied recognition property
 */
public int getRecognitionPropertyWeight(String propertyName)
{
	// Class weighs 100 and name weighs 90; any other name, and null, weighs 0, because the
	// superclass weights are never consulted.
	int wt = 0;
	if(propertyName != null)
		{
 		if(propertyName.equals(".class"))
			wt = 100;
		else if(propertyName.equals(".name"))
			wt = 90;
		}
	return(wt);
}

/**
 * @param p java.awt.Point
 * @return java.util.Vector
 */
protected java.util.Vector getActionArgs(Point p)
	{
	// Returning null means recorded toolbar actions carry no arguments.
	return null;
	}

/**
 * @param mie com.bravoria.test.ft.domain.IMouseActionInfo
 * @param methodName java.lang.String
 * @param methodArgs java.util.Vector
 */
protected void setMethodSpecification (IMouseActionInfo mie, String methodName, Vector methodArgs)
	{
	int size = 0;
	// A null argument vector gives an empty array, so the method spec always gets a non-null
	// argument array.
	if(methodArgs != null)
		size = methodArgs.size();

	Object args[] = new Object[size];
	for(int index = 0; index < size; index++)
		args[index] = methodArgs.elementAt(index);
		
	ProxyTestObject parent = getParent();
	// The spec wraps this toolbar's method and arguments around a proxy object for the browser,
	// qualified by a proxy object for its document, with 0L and null as the remaining arguments.
	if(parent instanceof HtmlBrowserProxy)
		{
		//set the method spec, resolved through the browser and its document
		mie.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, args, 
			MethodSpecification.proxyObject(parent, 
				MethodSpecification.proxyObject(((HtmlBrowserProxy)parent).getDocument()), 0L), null));
		}
	else
		//this should be a catastrophic error!
		{
		String msg = new String("Unexpected Error: Parent of BrowserToolbarProxy is not HtmlBrowserProxy!");
		HtmlProxy.debug.error(msg);
		// It is thrown as an Error, so handlers that catch only Exception do not absorb a wrong
		// parent type.
		throw(new Error(msg));
		}
	}

/**
 * Return the document of the browser hosting this toolbar
 */
public HtmlDocumentProxy getDocument()
	{
	ProxyTestObject parent = getParent();
	// The same parent rule applies as in setMethodSpecification; a null parent also fails the
	// instanceof test and ends in the Error.
	if(parent instanceof HtmlBrowserProxy)
		return((HtmlBrowserProxy)parent).getDocument();
	else
		//this should be a catastrophic error!
		{
		String msg = new String("Unexpected Error: Parent of BrowserToolbarProxy is not HtmlBrowserProxy!");
		HtmlProxy.debug.error(msg);
		throw(new Error(msg));
		}
	}

}
