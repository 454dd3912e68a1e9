/*
 * Holds an href string and compares it as a URL. Against another Href, both strings are parsed and
 * their external forms compared. When that fails and exactly one host is a dotted IPv4 address,
 * the named host is looked up through DNS and its address substituted before comparing again.
 * Against a String, the raw text is compared.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.regex.Regex;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

/**
* 
* The href Object.
*/
public class Href extends Value {
	/**
	 * Matches four dot-separated groups of one to three digits; it does not limit each group to
	 * 255.
	 */
	public static final String pat = "^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$"; //$NON-NLS-1$
	private static Regex p = new Regex(pat);
	public Href(String value) {
		super(value);
	}
	public String getHref() {
		Object obj = getValue();
		if(obj != null)
			return (String)obj;
		return ""; //$NON-NLS-1$
	}
	public boolean equals(Object obj) {
		if(obj == null) {
			if(getHref() == null)
				return true;
			return false;
		}
		if(obj instanceof Href) {
			URL thisurl = getUrl();
			URL otherurl = ((Href)obj).getUrl();
			// An href that fails to parse never equals another Href, even one with identical text.
			if(thisurl == null || otherurl == null)
				return false;
			boolean retval = thisurl.toExternalForm().equals(otherurl.toExternalForm());
			if(retval == false){
				// Let us see if we need to do URL resolution
				if(shouldResolveURL(thisurl,otherurl)){
					debug.debug("Trying to match the url"); //$NON-NLS-1$
					String dyn1 =  getExternalForm(thisurl);
					debug.debug(new StringBuffer("URL 1 :").append(dyn1).toString()); //$NON-NLS-1$
					String dyn2 =  getExternalForm(otherurl);
					debug.debug(new StringBuffer("URL 2 :").append(dyn2).toString()); //$NON-NLS-1$
					retval = dyn2.equals(dyn1);
				}
			}
			return retval;
		}
		if(obj instanceof String) {
			return getHref().equals(obj);
		}
		return super.equals(obj);
	}

	protected boolean sameFile(URL u1, URL u2) {
		// By default only the hosts are compared, ignoring protocol, file,
		// user info, port and anchor. Subclasses may override this.
		boolean equal = false;
		if(u1.getHost().equals(u2.getHost()))
			equal = true;
		return equal;

	}
	/**
	 * Returns null for a malformed href; the reason is logged only when FtDebug.DEBUG is set.
	 */
	public URL getUrl() {
		URL url = null;
		try {
			url = new URL(getHref());
		} catch(MalformedURLException e) {
			if(FtDebug.DEBUG)
				debug.debug(Message.fmt("href.invalid_url", getHref(), e.getMessage())); //$NON-NLS-1$
		}
		return url;
	}
	public String toString() {
		return getHref();
	}
	public void setHref(String href) {
		value = href;
	}

	private static boolean isIPBased(URL u){
		boolean retVal = false;	
		if(u != null){
			String host = u.getHost();
			if(host != null && !host.equals("")){ //$NON-NLS-1$
				retVal = p.matches(host);
			}
		}
		return retVal;
	}
	
	/**
	 * Only the first occurrence of the host text is replaced. An IP-based URL, an empty host or a
	 * failed lookup returns the external form unchanged.
	 */
	private static String getExternalForm(URL u1){
		InetAddress temp = null;
		String externalForm = u1.toExternalForm();
		if(!isIPBased(u1)){		
			String host = u1.getHost();
			try{
				if(host != null && !host.equals("")){ //$NON-NLS-1$
					temp = InetAddress.getByName(host);
				}
			}catch(Exception e){
				debug.stackTrace(e.getMessage(),e,0);
			}
			if(temp != null && externalForm != null && !temp.equals("")){ //$NON-NLS-1$
				StringBuffer sb = new StringBuffer(externalForm);
				int sIndex = externalForm.indexOf(host);
				if(sIndex != -1){
					sb = sb.replace(sIndex, sIndex + host.length(), temp.getHostAddress());
				}
				externalForm = sb.toString();
			}
		}
		return externalForm;
	}
	
  private static boolean shouldResolveURL(URL ur1,URL url2){
	boolean retVal = false;
	if(ur1 != null && url2 != null){
		// When both hosts are IP-based or both are named, this gives false, so no DNS lookup
		// happens.
		retVal = isIPBased(ur1) ^ isIPBased(url2); // Only one can be IPBased for this to work.
	}
	return retVal;
  }
  

}
