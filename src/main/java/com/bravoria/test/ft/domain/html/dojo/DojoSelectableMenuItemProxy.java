/*
 * Recognizes Dojo menu items whose role marks them as radio or checkbox items, and wraps them in a
 * proxy that reports their checked state as test data. getCustomProxy starts from a default proxy,
 * and getControlHandle uses isOfMyType to check that its element is such an item or a direct part
 * of one. getDojoMenuItem then climbs parents until isDojoMenuItem matches. Roles are read from
 * "role" first, falling back to "wairole".
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.util.Hashtable;

public class DojoSelectableMenuItemProxy extends DojoMenuItemProxy {
	/**
	 * Same key registers the data type in getTestDataTypes and selects it in getTestData.
	 */
	private final static String TESTDATA_SELECTABLEMENUITEM = "selectablemenuitem";
	
	public DojoSelectableMenuItemProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle, IBrowserCommunicator jswrap) {
		super(domain, channel, handle, jswrap);
		setCustomClassPropertyValue("selectablemenuitem");
	} 
	public DojoSelectableMenuItemProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
		setCustomClassPropertyValue("selectablemenuitem");
	} 
	
	/**
	 * The class must contain "dijitMenuItem". When "role" is present it alone decides; only when
	 * it is absent are "wairole" and the child scan of the second isDojoMenuItemLabel overload
	 * tried.
	 */
	public static boolean isDojoMenuItem(HtmlProxy proxy, long handle) {
		String classProperty = (String)proxy.getProperty(handle, "class");
		if (classProperty != null && classProperty.indexOf("dijitMenuItem") >= 0)
		{
			String roleProperty  =(String)proxy.getProperty(handle, "role");
			if ( roleProperty != null){
				if (isDojoMenuItemLabel(roleProperty))
					return true;
			}
			else{
				// Example: class "dijitMenuItem x" with no role but wairole
				// "wairole:menuitemcheckbox" returns true here.
				roleProperty =(String)proxy.getProperty(handle, "wairole");
				if((isDojoMenuItemLabel(roleProperty)) || (isDojoMenuItemLabel(proxy, handle)))
					return true;
			}
		}
		return false;
	}
	/**
	 * Null gives false; the comparison ignores case, so "MenuItemRadio" matches while "menuitem"
	 * does not.
	 */
	static boolean isDojoMenuItemLabel(Object role)
	{
		if (role != null){
			String roleProperty  =role.toString();
			if(roleProperty != null && (roleProperty.toString().equalsIgnoreCase("menuitemradio") || 
					roleProperty.toString().equalsIgnoreCase("menuitemcheckbox") || roleProperty.toString().equalsIgnoreCase("wairole:menuitemradio") 
					 || roleProperty.toString().equalsIgnoreCase("wairole:menuitemcheckbox")))
			   return true;
		}
		return false;
	}
	static boolean isDojoMenuItemLabel(HtmlProxy proxy, long handle) {
		// A zero handle is rejected before any property is read.
		if(handle==0)
			return false;
		String roleProperty = (String) proxy.getProperty(handle, "role");
		if(roleProperty==null)
		roleProperty = (String) proxy.getProperty(handle, "wairole");
		if(roleProperty != null && (roleProperty.toString().equalsIgnoreCase("menuitemradio") || 
				roleProperty.toString().equalsIgnoreCase("menuitemcheckbox") || roleProperty.toString().equalsIgnoreCase("wairole:menuitemradio") 
						 || roleProperty.toString().equalsIgnoreCase("wairole:menuitemcheckbox")))
			return true;
		// Fallback scans the handles from proxy.getChildrenHandles(), not children of the handle
		// argument. Zero entries are skipped, and the first child with a matching role returns
		// true.
		long[] childrenHandle = proxy.getChildrenHandles();
		for(int i=0; i<childrenHandle.length; i++) {				
			handle = childrenHandle[i];
			if (handle != 0){				
				roleProperty = (String) proxy.getProperty(handle, "role");
				if ( roleProperty == null ){
					roleProperty = (String) proxy.getProperty(handle, "wairole");
				}
				if(isDojoMenuItemLabel(roleProperty)) return true;
			}
		}
		return false;	
	}	
	
	public Hashtable getTestDataTypes() {
		// The cast requires the superclass table to be a HashtableEx; the new entry's value is a
		// localized description.
		HashtableEx result = (HashtableEx)super.getTestDataTypes();
		result.put(TESTDATA_SELECTABLEMENUITEM, Message.fmt("html.checkboxproxy.datavp_state"));
		return result;
	}

	public ITestData getTestData(String type) {
		// type must not be null because equals is called on it; other types go to the superclass.
		if(type.equals(TESTDATA_SELECTABLEMENUITEM)) {
			TestData data = new TestData();
			data.setData(getCheckedState());
			return data;
		} else
			return super.getTestData(type);
	}
	
	private State getCheckedState() {
		String checkedProperty = (String) this.getProperty(getHandle(), "aria-checked");
		// Boolean.valueOf is true only for "true" in any case, so null, "false" or "mixed" all
		// yield notSelected.
		Boolean isChecked = Boolean.valueOf(checkedProperty);
		return (isChecked.booleanValue()) ? State.selected() : State.notSelected();
	}
	
	static long getControlHandle(HtmlProxy proxy) {
		if(isOfMyType(proxy)) {	
			return getDojoMenuItem(proxy);
		}
		else
			return 0;		
	}
	
	public static long getDojoMenuItem(HtmlProxy proxy) {
		long parentHandle = proxy.getHandle();
	// Tests the proxy's own element first, then each ancestor; the loop ends when getParent yields
	// 0.
	while(parentHandle != 0) {
		if(isDojoMenuItem(proxy, parentHandle))
			return parentHandle;
		parentHandle = proxy.getParent(parentHandle);
	}		
	return 0;
}
	
	/**
	 * A part of a menu item (its label, icon or accelerator cell): the class names a dijitMenuItem
	 * part and the parent is a selectable menu item.
	 */
	static boolean isDojoMenuItemContent(HtmlProxy proxy, long handle) {
		String classProperty = (String)proxy.getProperty(handle, "class");
		if (classProperty == null || classProperty.indexOf("dijitMenuItem") < 0)
			return false;
		// Only the direct parent is checked, so deeper descendants of an item do not count here.
		long parentHandle = proxy.getParent(handle);
		return parentHandle != 0 && isDojoMenuItem(proxy, parentHandle);
	}

	static boolean isOfMyType(HtmlProxy proxy) {		
		long origHandle = proxy.getHandle();
		if(isDojoMenuItem(proxy, origHandle) || isDojoMenuItemContent(proxy, origHandle))
			return true;
		else
			return false;
	}	
	public static HtmlProxy getCustomProxy(HtmlProxy defaultProxy, HtmlTestDomainImplementation domain, IChannel channel, IBrowserCommunicator jswrap) {
		try {
			long customHandle = 0;
			// The new proxy wraps the matched item's handle, which may belong to an ancestor of
			// the default proxy's element; 0 means no match, giving null.
			if((customHandle = getControlHandle(defaultProxy)) == 0) return null;
			return new DojoSelectableMenuItemProxy(domain, channel, customHandle, jswrap);
		} 
		catch (Exception e) {
			// Any exception is logged by its message and yields null instead of propagating.
			debug.error(e.getMessage());
			return null;
		}
	}
}
