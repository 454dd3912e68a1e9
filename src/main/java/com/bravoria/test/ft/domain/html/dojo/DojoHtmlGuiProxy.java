/*
 * Base proxy for Dojo widgets in an HTML page. It supplies recognition properties and their
 * weights, builds recorded method specifications from argument vectors, and walks children through
 * an enumeration that turns element handles into Dojo proxies through the domain. Visibility is
 * read from the style.display property, and by default the proxy reports itself as mapped and
 * enabled.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DojoHtmlGuiProxy extends HtmlGuiProxy {

    public static final String DOJOCLASSPROPERTY = ".dojoclass";
    public static final String DISPLAYPROPERTY = "style.display";

    protected native long getOption(long p0, String p1);
        
    public DojoHtmlGuiProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
    }

    /**
     * Properties gathered by getRecognitionProperties, in this order; any that read as null are
     * left out of the result.
     */
    static String[] defaultRecognitionProperty = { ".name", ".id", DOJOCLASSPROPERTY, ".title", ".classIndex" };

       
    public Hashtable getRecognitionProperties() {

        if (FtDebug.DEBUG_HTML) {
            debug.verbose(getClass().getName() + ".getRecognitionProperties: start" + " / <" + getHtmlTag() + ">");
        }

        HashtableEx result = new HashtableEx(20);

        if (FtDebug.DEBUG_HTML) {
            debug.verbose("HtmlProxy.getRecognitionProperties: about to get default recognition properties");
        }

        for (int i = 0; i < defaultRecognitionProperty.length; i++) {
            if (FtDebug.DEBUG_HTML) {
                debug.verbose(">>> getting default recognition property - " + defaultRecognitionProperty[i]);
            }
            Object value = getPropertyInternal(DojoHtmlGuiProxy.defaultRecognitionProperty[i]);
            if (value != null) {
                result.put(DojoHtmlGuiProxy.defaultRecognitionProperty[i], value);
            } else {
                if (FtDebug.DEBUG_HTML) {
                    debug.verbose("######## MISSING Default recognition property - " + defaultRecognitionProperty[i] + " is NULL!");
                }
            }
        }

        if (FtDebug.DEBUG_HTML) {
            debug.verbose(getClass().getName() + ".getRecognitionProperties: end");
        }

        return result;
    }

    /**
     * .class and .dojoclass weigh 100, .id and .name weigh 90, and .title weighs 50. Any other
     * name takes its weight from getAddedRecognitionPropertyWeight, and a null name weighs 0.
     */
    public int getRecognitionPropertyWeight(String propertyName) {
        int weight = 0;

        if (propertyName != null) {
            if (propertyName.equals(".class")  || propertyName.equals(DOJOCLASSPROPERTY)) {
                weight = 100;
            } else {
                if (propertyName.equals(".id")  || propertyName.equals(".name") ) {
                    weight = 90;
                } else {
                    if (propertyName.equals(".title")) {
                        weight = 50;
                    } else {
                        weight = getAddedRecognitionPropertyWeight(propertyName);
                    }
                }
            }
        }

        if (FtDebug.DEBUG_HTML) {
            debug.verbose(propertyName + " recognition property weight = " + new Long(weight));
        }
        return weight;
    }
    
    public boolean shouldBeMapped() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Passes null flags to the five-argument form.
     */
    protected void setMethodSpecification(ProxyTestObject proxy, IMouseActionInfo action, String method, Vector args) {
        setMethodSpecification(proxy,action, method, args, null);
    }

    /**
     * Copies the vector, in order, into an array for MethodSpecification.proxyMethod; a null
     * vector records the method with no arguments.
     */
    protected void setMethodSpecification(ProxyTestObject proxy, IMouseActionInfo action, String method, Vector args, ScriptCommandFlags flags) { 
        int argCount = 0;
        if (args != null) {
           argCount = args.size();
        }
        Object[] argsArr = new Object[argCount]; 
        for (int index=0; index<argCount; index++) {
            argsArr[index] = args.elementAt(index);
        }
        action.setActionMethodSpecification(MethodSpecification.proxyMethod(proxy,method,argsArr, flags));
    }


    /**
     * Copies the click arguments and puts a MouseModifiers first when the modifiers are nonzero
     * and not plain left; e.g. arguments [p] with any other nonzero value become [modifiers, p].
     */
    protected Vector setClickArgs(int modifiers, Vector clickArgs) {
        Vector args = setDownPointArgs(modifiers, clickArgs);

        // Mouse modifiers are the first arg
        if ((modifiers != 0) && (modifiers != MouseModifiers.MOUSE_LEFT)) {
            args.insertElementAt(new MouseModifiers(modifiers), 0);
        }
        return args;
    }

    /**
     * Returns a new vector with the same elements, or an empty one when clickArgs is null, so
     * setClickArgs can insert into it without changing the caller's vector; modifiers play no part
     * here.
     */
    protected Vector setDownPointArgs(int modifiers, Vector clickArgs) {
        Vector args = null;
        int argCount=0;
        if (clickArgs!=null) {
           argCount = clickArgs.size();
        }
            
        args = new Vector(argCount);
        for (int index=0; index<argCount; index++) {
            args.addElement(clickArgs.elementAt(index));
        }
        return args;
    }

    /**
     * Returns null when the native call gives a zero handle; the callers in this package check for
     * null before walking and release the enumeration afterwards.
     */
    public Enumeration getChildrenEnumeration() {
        Enumeration enumeration = null;
        long enumHandle = getChildren(getHandle());
        if(enumHandle != 0) {
            enumeration = new DojoHtmlElementEnumeration(domain, enumHandle);
        }        
        return enumeration;
    }
    
    /**
     * Returns null when the clipped screen rectangle is missing or empty, so a widget with no
     * visible area gives no point.
     */
    protected Point getDefaultPointToClick() {
        Point clickPoint = null;
        Rectangle screenRect = getClippedScreenRectangle();
        if((screenRect != null) && (!screenRect.isEmpty())) {
            clickPoint = getPointToClick(screenRect);
        }
        return clickPoint;
    }
    
    /**
     * Wraps each child through getDojoProxy on the outer proxy's domain and channel, so children
     * come back as Dojo proxies; a zero element handle yields null.
     */
    protected class DojoHtmlElementEnumeration extends HtmlProxy.HtmlElementEnumeration {

        public DojoHtmlElementEnumeration(HtmlTestDomainImplementation domain,
                long handleEnumerator) {
            super(domain, handleEnumerator);
            }

		public Object nextElement() {
			long handleElement = nextElement(handleEnumerator);
			Object proxy = null;
			if (handleElement != 0) {
				proxy = (Object)DojoHtmlGuiProxy.this.domain.getDojoProxy(handleElement, DojoHtmlGuiProxy.this.channel);
            }
            
			return proxy;
		}
    }

    /**
     * style.display is answered from getPropertyInternal; every other name goes to the superclass.
     */
    public Object getProperty(String propertyName) {
        if(propertyName.equals(DISPLAYPROPERTY)) {
            return getPropertyInternal(DISPLAYPROPERTY);            
        } else {
           return super.getProperty(propertyName);    
        }    
    }
    
     /**
     * To check if the object is visible
     * 
     * @return boolean
     */
    public boolean isVisible() {
        // Only a display value equal to "none", ignoring case, counts as hidden; a null value or a
        // PropertyNotFoundException counts as visible.
        try {
            Object visible = getPropertyInternal(DISPLAYPROPERTY);
            if(visible != null && visible.toString().equalsIgnoreCase("none")){
                return false;
            } else {
                return true;
            }                
        } catch(PropertyNotFoundException pnfe) {
            return true;
        } 
    }
}
