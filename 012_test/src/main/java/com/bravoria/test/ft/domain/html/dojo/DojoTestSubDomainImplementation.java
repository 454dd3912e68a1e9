/*
 * Decides whether an HTML element under test is a Dojo widget and, if it is, wraps it in a
 * widget-specific proxy. getControlProxy creates a fresh dojoPropHash and then calls
 * isProxyOfThisSubDomain. That call accepts the element, or swaps in its parent, and records the
 * class, id, role and attach-point values it inspected. getControlProxyInternal then asks each
 * widget proxy class for a match in a fixed order. When the parent domain's JSApproachEnabled flag
 * is set, it instead narrows the candidates by keywords found in those recorded values. The hash
 * is instance state shared by these calls, so they depend on running in that order.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.HtmlTestSubDomainImplementation;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class DojoTestSubDomainImplementation extends HtmlTestSubDomainImplementation {

	/**
	 * Passes createDocument straight through to the generic HTML subdomain.
	 */
	public DojoTestSubDomainImplementation(String type, HtmlTestDomainImplementation parentHtmlDomain,
			boolean createDocument) {
		super(type, parentHtmlDomain, createDocument);

	}
	
	/**
	 * Same as the three-argument constructor with createDocument set to true.
	 */
	public DojoTestSubDomainImplementation(String type, HtmlTestDomainImplementation parentHtmlDomain) {
		super(type, parentHtmlDomain, true);

	}

    /*stores certain dojo properties in hash table*/
    public HashMap dojoPropHash = null;
    /**
     * Logger written to only when FtDebug.DEBUG is set.
     */
    FtDebug dbg = new FtDebug("DojoTestSubDomainImpl");

	/**
	 * Returns null when the element is not Dojo, when no widget proxy matches, or when any
	 * exception is raised. Exceptions are swallowed, so a failing property read looks the same as
	 * "not a Dojo widget". On a match, the browser communicator and the ".dojoclass" custom class
	 * property are attached to the returned proxy.
	 */
	public ProxyTestObject getControlProxy(HtmlProxy proxy, IChannel channel, long handle, IBrowserCommunicator jswarapper) {
        try
        {
            // Must exist before isProxyOfThisSubDomain runs, because that method calls put on it.
            // A null hash would throw there and the catch would turn that into a null result.
            dojoPropHash = new  HashMap();
			// The returned proxy may be a new proxy for the parent element, and all later matching
			// works on that one.
			proxy = this.isProxyOfThisSubDomain(proxy);
			if (proxy != null) {
				HtmlProxy customProxy = getControlProxyInternal(proxy, channel, handle, jswarapper);
                if(customProxy != null){
                    customProxy.setJswarapper(jswarapper);
                    customProxy.setCustomClassProperty(".dojoclass");
                }
                // Clearing on both the success and the failure path leaves the hash empty between
                // lookups.
                dojoPropHash.clear();
				return customProxy;
			}
		} catch (Exception e) {
		}
		dojoPropHash.clear();
		return null;
	}

	/**
	 * Tries each widget proxy in turn and the first non-null result wins. Moving a check therefore
	 * changes which proxy an element receives. For example, DojoGridCellProxy is asked before
	 * DojoGridProxy.
	 */
	public HtmlProxy getControlProxyInternal(HtmlProxy proxy, IChannel channel, long handle, IBrowserCommunicator jswrap) {
		HtmlProxy customProxy = null;
      	HtmlTestDomainImplementation parentDomain = getParentHtmlTestDomainImplementation();

        // The keyword path replaces the whole fixed chain, including the DojoGenericProxy
        // fallback. A null from it is returned as is.
        if(parentDomain.JSApproachEnabled)
        {
		    customProxy=getProxyOnPriority(proxy, parentDomain, channel, jswrap);
            return customProxy;
        }

		if ((customProxy = DojoFloatingPaneProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoAccordionProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoAccordionPaneProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTabContainerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTooltipDialogProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoDialogProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoSpinnerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoMenuItemProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoSelectableMenuItemProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoMenuProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoCalendarProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTimeMenuProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoColorPaletteProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoComboboxProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoPopupProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoComboboxDropdownProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTextareaProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTextBoxProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTreeProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoSliderProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTitlePaneProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoFieldsetProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoPushbuttonProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoGridCellProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoGridProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoContainerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoSplitContainerSizerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoTooltipProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}
		if ((customProxy = DojoEditorProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return customProxy;
		}

		// Generic Domain is last Domain in the list, so your code has to
		// remain here, and do not add anything below this point.
		// Optimization ..if install option set, dont wait for DojoGenericProxy
		if (FtInstallOptions.getBooleanOption(
				"com.ibm.rational.ft.html.disable_subdomain_find_optimization", false) == false) {
			// Reached only when the install option is false or absent, since it defaults to false.
			if ((customProxy = DojoGenericProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
				return customProxy;
			}
		}

		// Null here makes getControlProxy return null as well.
		return null;
	}

   /**
    * Works only if isProxyOfThisSubDomain stored something. An element accepted through dojoType
    * alone leaves the hash empty, because that branch returns before any put, so it gets null
    * here. A null hash, as happens when this is reached without getControlProxy, also yields null.
    */
   private HtmlProxy getProxyOnPriority(HtmlProxy proxy, HtmlTestDomainImplementation parentDomain, IChannel channel, IBrowserCommunicator jswrap)
   {
        HtmlProxy customProxy=null;
        if(dojoPropHash!= null && !dojoPropHash.isEmpty())
        {

    		// No fallback applies here: if no keyword group matches, the result is null.
    		customProxy=getTentativeProxy(proxy, parentDomain, channel, jswrap);
            return customProxy;
        }
        return null;
     }


   /**
    * Checks keyword groups in order, and each group asks its proxies in turn. A group whose
    * keyword matches but whose proxies all return null falls through to later groups. Most tests
    * lowercase the expression first, but "option" and "Menu" are matched against the original
    * case. Trace for a stored class "dijitTitlePane": the expression "dijitTitlePane " fails every
    * group up to "pane", so DojoTitlePaneProxy is asked first.
    */
   private HtmlProxy getTentativeProxy(HtmlProxy proxy, HtmlTestDomainImplementation parentDomain, IChannel channel, IBrowserCommunicator jswrap)
    {
 		HtmlProxy cProxy=null;
        String Value=null;


        /* build an expression from the values stored in dojoPropHash */
        Value = propExpression();
        // propExpression never returns null. A hash holding only an empty id gives " ", which
        // trims to "", so the result is null.
        if(Value==null || Value.trim().equals(""))
        return cProxy;

	    /*Finds FloatingPaneProxy */
       	if (Value.toLowerCase().contains("float"))
        {
		    if ((cProxy = DojoFloatingPaneProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
        }
        
        /*Finds AccordionProxy */
        if (Value.toLowerCase().contains("accordion"))
        {
    	    if ((cProxy = DojoAccordionProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
	    	return cProxy;
		    }
            // Only asked if DojoAccordionProxy returned null for the same element.
            if ((cProxy = DojoAccordionPaneProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
	    	return cProxy;
		    }
        }
        
        /*Finds TabContainerProxy */
        if (Value.toLowerCase().contains("tab"))
		    if ((cProxy = DojoTabContainerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /*Finds Tooltipdialog/dialog/popup proxy*/
        if (Value.toLowerCase().contains("tool") || Value.toLowerCase().contains("dialog") || Value.toLowerCase().contains("popup"))
		    {
			    // One keyword match opens all four candidates. For example, "dijitPopup" is tried
			    // as a tooltip dialog and a dialog before reaching DojoPopupProxy.
			    if ((cProxy = DojoTooltipDialogProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
            if ((cProxy = DojoDialogProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
            

            if ((cProxy = DojoPopupProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
            if ((cProxy = DojoTooltipProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
        }
        
        /*Finds Menu proxy */
        if (Value.toLowerCase().contains("menu")) {
		    if ((cProxy = DojoMenuItemProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
		    if ((cProxy = DojoSelectableMenuItemProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
		    if ((cProxy = DojoMenuProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
		    if ((cProxy = DojoTimeMenuProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
        }
        
        /*Finds Calender proxy */
        if (Value.toLowerCase().contains("calendar") || Value.toLowerCase().contains("sequence"))
		    if ((cProxy = DojoCalendarProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /*Finds Color Palette proxy */
        if (Value.toLowerCase().contains("palette"))
		    if ((cProxy = DojoColorPaletteProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /*Finds Spinner, combobox, textarea, textbox proxy */
        if (Value.toLowerCase().contains("spin") || Value.toLowerCase().contains("combo") || Value.toLowerCase().contains("downarrowbutton") ||
            Value.toLowerCase().contains("validationicon") || Value.toLowerCase().contains("list") || Value.contains("option") || Value.contains("Menu")||
        Value.toLowerCase().contains("iframe")|| Value.toLowerCase().contains("Text") || Value.toLowerCase().contains("text"))
        {
		    // The broadest group. Any value containing "text" or "list" reaches it, so elements
		    // matched here can also satisfy later groups if these proxies all decline.
		    if ((cProxy = DojoSpinnerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
		    if ((cProxy = DojoComboboxProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
            }
		    if ((cProxy = DojoComboboxDropdownProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
		    if ((cProxy = DojoTextareaProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		}
            if ((cProxy = DojoTextBoxProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
        }
            
        /*Finds Tree Proxy */
        if(Value.toLowerCase().contains("tree"))
		    if ((cProxy = DojoTreeProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /*Finds Slider Proxy */
        if (Value.toLowerCase().contains("bar") || Value.toLowerCase().contains("slider"))
       		if ((cProxy = DojoSliderProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /* Finds Pane Proxy */
        if(Value.toLowerCase().contains("pane"))
		    if ((cProxy = DojoTitlePaneProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /*Finds Fieldset Proxy */
        if (Value.toLowerCase().contains("fieldset") || Value.toLowerCase().contains("arrownode"))
		    if ((cProxy = DojoFieldsetProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}
        
        /* Finds button proxy */
        if (Value.toLowerCase().contains("button") || Value.toLowerCase().contains("iconnode") || Value.toLowerCase().contains("downarrow") || Value.toLowerCase().contains("edit"))
        {
		    // "edit" also routes editor elements through the push-button check first.
		    if ((cProxy = DojoPushbuttonProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
            if ((cProxy = DojoEditorProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
        }
        
        /* Finds Grid proxy */
        if (Value.toLowerCase().contains("grid") || Value.toLowerCase().contains("column") || Value.toLowerCase().contains("row") || Value.toLowerCase().contains("header"))
        {
            
		    // The cell proxy is asked before the grid proxy, so a match on both yields the cell
		    // proxy.
		    if ((cProxy = DojoGridCellProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
            if ((cProxy = DojoGridProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			    return cProxy;
		    }
        }
       
         /*Finds SplitContainerSizer Proxy */
        if (Value.toLowerCase().contains("split"))
	        if ((cProxy = DojoSplitContainerSizerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
		        return cProxy;
	        }
        
        /* Finds Container Proxy */
         if ((cProxy = DojoContainerProxy.getCustomProxy(proxy, parentDomain, channel, jswrap)) != null) {
			return cProxy;
		}

        
        // Always null at this point.
        return cProxy;
    }

    /*joins all values stored in dojoPropHash, each followed by a space*/
    private String propExpression(){
        // HashMap gives its values in an unspecified order. The tests only search for substrings
        // without spaces, and the separating space stops a keyword forming across two values, so
        // the order does not change the outcome.
        String expression="";
        Collection c=dojoPropHash.values();
        Iterator itr=c.iterator();
        while (itr.hasNext()) {
		    expression+=itr.next()+" ";
		}
        return expression;
    }


	/**
	 * Applies its tests in order: the class contains "dijit", "dojox" or "RuleContainer"
	 * (case-sensitive); the dojoType is non-empty; then tests on id, role and attach point; last,
	 * an image-like element under a dijit parent. It returns the element's own proxy, a new proxy
	 * for its parent, or null. Its puts into dojoPropHash mean the hash must be non-null before it
	 * is called.
	 */
	public HtmlProxy isProxyOfThisSubDomain(HtmlProxy proxy) {
		if (FtDebug.DEBUG)
			dbg.debug("isProxyOfThisSubDomain called for  " + proxy.getClass().getName());

		// Array positions 0 to 7 are the indexes used below. Reordering or inserting names means
		// updating every propValues index.
		String[] propNames = { "class", "dojoType", "id", "role", "dojoAttachPoint","data-dojo-attach-point",".tag", ".class"};
		Object[] propValues = null;

		// With native messaging, all eight properties come back from one fetch. Otherwise each is
		// read by getPropertyInternal only when its test is reached.
		boolean jsWrapperInUse = proxy.getDomain().isNativeMessagingEnabled();

		if (jsWrapperInUse)
			propValues = proxy.fetchProperties(propNames);

        
		// Each value is cast to String, so a non-String result throws ClassCastException, which
		// getControlProxy turns into null.
		String classProp = (String) ((jsWrapperInUse) ? propValues[0] : proxy.getPropertyInternal("class"));
		// For example, class "dijitTextBox" is stored and accepted. Class "myWidget" is neither
		// stored nor accepted, and falls through to the dojoType test.
		if (classProp != null
				&& (classProp.indexOf("dijit") >= 0 || classProp.indexOf("dojox") >= 0 || classProp
						.indexOf("RuleContainer") >= 0)) {
            /* Store value of class in the dojoPropHash */
            dojoPropHash.put("class",classProp);
			return proxy;
        }
            
		// The literal string "null" is rejected just like an empty value.
		String dojoType = (String) ((jsWrapperInUse) ? propValues[1] : proxy.getPropertyInternal("dojoType"));
		if (dojoType != null && !dojoType.equals("") && !dojoType.equals("null")) {
			return proxy;
		}

		String dojoId = (String) (jsWrapperInUse ? propValues[2] : proxy.getPropertyInternal("id"));
		// The id is stored even if no later test accepts it. If the element is then accepted
		// through the image path, that id still feeds keyword matching.
		if (dojoId != null) {
            /* Store value of dojoId in the dojoPropHash */
            dojoPropHash.put("id",dojoId);
			// An id such as "dijitEditor_0" accepts the element before role or attach point are
			// read.
			if (dojoId.indexOf("dijitEditor") >= 0)
				return proxy;
            
            String dojoRole = (String) ((jsWrapperInUse) ? propValues[3] : proxy.getPropertyInternal("role"));
            
            // Matches roles such as "tab" or "tablist".
            if (dojoRole != null && dojoRole.indexOf("tab")>=0) {
                /* Store value of dojoRole in the dojoPropHash */
                dojoPropHash.put("role",dojoRole);
                
            	return proxy;
            }
            
			// The data-dojo-attach-point form is consulted only when dojoAttachPoint is null.
			String dojoAttach = (String) (jsWrapperInUse ? propValues[4] : proxy.getPropertyInternal("dojoAttachPoint"));
            if(dojoAttach == null)
                dojoAttach = (String) (jsWrapperInUse ? propValues[5] : proxy.getPropertyInternal("data-dojo-attach-point"));
			// Once an attach point is found, this branch always returns and never reaches the
			// image test.
			if (dojoAttach != null) {
                /* Store value of dojoAttach in the dojoPropHash */
                dojoPropHash.put("dojoAttachPoint",dojoAttach);
				if (dojoAttach.indexOf("textbox") >= 0)
					return proxy;
				// A containerNode is accepted on its own unless its tag is span. A span container
				// falls through to the parent lookup.
				if (dojoAttach.indexOf("containerNode") >= 0) {
					// Read with getPropertyInternal even when native messaging is in use.
					String tagName = (String) proxy.getPropertyInternal(".tag");
					if (tagName != null && !tagName.toLowerCase().equalsIgnoreCase("span"))
						return proxy;
				}

				// otherwise use the parent node
                long parentHandle = proxy.getParent(proxy.getHandle());
				// A parent handle of 0 is treated as having no parent, so the element itself is
				// returned.
				if (parentHandle == 0)
					return proxy;
				// The parent proxy takes over the communicator of the original proxy.
				return new HtmlProxy(proxy.getDomain(), proxy.getChannel(), parentHandle, proxy.jswarapper);
			}
		}

		// Reached when the id is null, or when the id has no attach point and failed the editor
		// and role tests.
		String tagName = (String) (jsWrapperInUse ? propValues[6] : proxy.getPropertyInternal(".tag"));
		String className = (String) (jsWrapperInUse ? propValues[7] : proxy.getPropertyInternal(".class"));
		// Matches tag "I" or "img" in any case, or a .class containing "img". An example is an
		// icon element inside a button.
		if ((tagName != null && tagName.equalsIgnoreCase("I")) || (tagName != null && tagName.equalsIgnoreCase("img"))
				|| (className != null && className.toLowerCase().indexOf("img") >= 0)) {
			long parentHandle = proxy.getParent(proxy.getHandle());
			// Unlike the first class test, this one is case-insensitive.
			String parentClassProp = (String) proxy.getProperty(parentHandle, "class");
			if (parentClassProp != null && parentClassProp.toLowerCase().indexOf("dijit") >= 0)
				return new HtmlProxy(proxy.getDomain(), proxy.getChannel(), parentHandle, proxy.getJswarapper());
			else
				try {
					// The parent handle is handed back to the domain when no proxy is built on it.
					// IllegalAccessException from the release is ignored.
					proxy.release(parentHandle);
				} catch (IllegalAccessException e) {
				}
		}

		// Null tells getControlProxy the element is not treated as Dojo.
		return null;

	}


}
