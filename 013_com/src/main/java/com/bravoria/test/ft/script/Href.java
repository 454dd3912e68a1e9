/*
 * Holds an HTML link's href string as a Value, which setHref can replace. getHref turns a null
 * value into an empty string. equals compares Hrefs as parsed URLs and plain Strings as text, and
 * getUrl parses the current string each time it is called.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A <code>Value</code> that holds the href string of an HTML link.
 */
public class Href extends Value implements IScriptText {

    public Href(String href) {
	super(href);
    }

    public String getHref() {
	String href = (String)getValue();
	if (href == null)
	    return "";
	else
	    return href;
    }


    public String getScriptText() {
	return "atHref(\"" + getHref() + "\")";
    }

    public boolean equals(Object obj) {
	boolean result = false;
	if (obj == null) {
	    result = getHref() == null;
	} else if (obj instanceof Href) {
	    // Two hrefs match when their URLs point to the same file and neither has a reference part.
	    URL url = getUrl();
	    URL url2 = ((Href)obj).getUrl();
	    // A string that getUrl cannot parse yields null, so for example two Hrefs that both hold
	    // "abc" are not equal.
	    if (url != null && url2 != null && url.sameFile(url2)) {
		String ref = url.getRef();
		String ref2 = url2.getRef();
		result = ref == null && ref2 == null;
	    }
	}
	else if (obj instanceof String)
	    result = getHref().equals(obj);
	else
	    result = super.equals(obj);
	return result;
    }

    /**
     * Gets the URL associated with the Href string value.
     * @return The URL associated with the Href string value, or null if it is not a valid URL.
     */
    public URL getUrl() {
	URL url = null;
	try {
	    // A new URL is parsed from the current string on each call. On failure the message is
	    // logged through Value.debug and null is returned.
	    url = new URL(getHref());
	} catch (MalformedURLException mue) {
	    Value.debug.error(Message.fmt("href.invalid_url", getHref(), mue.getMessage()));
	}
	return url;
    }

    public String toString() {
	return getScriptText();
    }

    public void setHref(String href) {
	// Writes the inherited value field directly. Later calls to getUrl and equals use the new
	// string.
	this.value = href;
    }

}
