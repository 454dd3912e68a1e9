/*
 * Proxy for HTML link elements. It reports the Link role, falls back to the fragment of the link's
 * href when no other descriptive name exists, and adds the href to the recognition properties with
 * a weight of 40.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.sys.HashtableEx;

import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class AnchorProxy extends ElementProxy {
	static final String	HREFPROPERTY = ".href";
 
 	public AnchorProxy(HtmlTestDomainImplementation domain, IChannel channel, long handleObject) {
		super(domain, channel, handleObject);
    }

 	public String getRole() {
		return "Link";
 	}
 	
 	public String getDescriptiveName() {
 	    String result = super.getDescriptiveName();
 	    if (result == null || result.length() == 0) {
 	        // getProperty throws PropertyNotFoundException for an unknown property rather than
 	        // returning null.
 	        try {
 	            result = (String)getProperty(HREFPROPERTY);
 	        } catch (PropertyNotFoundException e) {
 	            result = null;
 	        }
 	        if (result != null) {
		 	    URL url = null;
	 	        try {
					url = new URL(result);
					result = url.getRef();
				} catch (MalformedURLException ex) {
					result = null;
					HtmlProxy.debug.error(ex.getMessage());
				}
 	        }
 	    }
 	    return result;
 	}

 	protected Vector getActionArgs(Point p) {
	    return null;
 	}
    
    public Hashtable getRecognitionProperties() {
        Hashtable properties = super.getRecognitionProperties();
        if (properties == null)
            properties = new HashtableEx(20);
        try {
            // When the href is unknown the exception is swallowed and the table is returned
            // without it.
            properties.put(HREFPROPERTY, new Href((String)getProperty(HREFPROPERTY)));
        } catch (PropertyNotFoundException e ) {}
        return properties;
    }

    public int getRecognitionPropertyWeight(String key) {
        int result;
        if (key != null) {
            // The href carries weight 40, a null key 0, and any other key the superclass weight.
            if (key.equals(HREFPROPERTY))
                result = 40;
            else
                result = super.getRecognitionPropertyWeight(key);
        } else
            result = 0;
        return result;
    }
}
