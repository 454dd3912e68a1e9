/*
 * Recognizes a Dojo fieldset that can be opened and closed, and drives it through its legend.
 * getCustomProxy builds the proxy for the enclosing FIELDSET ancestor and stores the node that was
 * originally hit in a static field. getMethodName later reads that field to decide whether a
 * recorded click becomes open, close or stays click. Open state is read from the class of the
 * LEGEND child matching FieldsetTitle, and open and close click that legend only when needed. The
 * field is static, so it is shared by every instance and holds the node from the latest successful
 * getCustomProxy call.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;
import com.bravoria.test.ft.services.FtInstallOptions;

import java.util.ArrayList;

public class DojoFieldsetProxy extends DojoTitlePaneProxy {
    
    /**
     * Returns the node stored by the latest successful getCustomProxy, shared across instances.
     */
    static HtmlProxy getActualnode() {
        return actualnode;
    }
    
    static void setActualnode(HtmlProxy actualnode) {
        DojoFieldsetProxy.actualnode = actualnode;
    }
    
    public DojoFieldsetProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle, IBrowserCommunicator jswrap) {
        super(domain, channel, handle, jswrap);
        setCustomClassPropertyValue("fieldset");
    }
    
    public DojoFieldsetProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
        setCustomClassPropertyValue("fieldset");
    }
    
    public String getRole() {
        return "Fieldset";
    }
    
    /**
     * The action argument is not read. The decision rests on the stored hit node. If that node is
     * a title, focus, title-bar or arrow part, the legend's lowercased class decides. "open" gives
     * close, "closed" gives open, and anything else leaves click. Example: legend class
     * "dijitFieldsetTitleClosed" lowercases to text without "open" but with "closed", so the
     * result is "open".
     */
    public String getMethodName(IMouseActionInfo action) {
        
        String methodName = "click";
        
        HtmlProxy proxyAtPoint = getActualnode();
        // The "dojoattachpoint" attribute is tried first. If it is null, "data-dojo-attach-point"
        // is used instead.
        String dojoAttachPointProperty = (String) proxyAtPoint.getPropertyInternal("dojoattachpoint");
        if (dojoAttachPointProperty == null)
            dojoAttachPointProperty = (String) proxyAtPoint.getPropertyInternal("data-dojo-attach-point");
        
        String classPropertyName = (String) proxyAtPoint.getPropertyInternal("class");
        
        // && binds tighter than ||, so either the attach-point group or the class group alone is
        // enough to consult the legend.
        if (dojoAttachPointProperty != null
                && (dojoAttachPointProperty.indexOf("titleNode") >= 0 || dojoAttachPointProperty.indexOf("focusNode") >= 0
                        || dojoAttachPointProperty.indexOf("titleBarNode") >= 0 || dojoAttachPointProperty.indexOf("arrowNode") >= 0)
                || classPropertyName != null
                && (classPropertyName.indexOf("FieldsetLegendNode") >= 0 || classPropertyName.indexOf("ArrowNode") >= 0 || classPropertyName
                        .indexOf("FieldsetTitle") >= 0)) {
            
            HtmlGuiProxy titleNode = getLegendNode();
            if (titleNode != null) {
                String classProperty = (String) titleNode.getPropertyInternal("class");
                if (classProperty != null && classProperty.toLowerCase().indexOf("open") >= 0)
                    methodName = "close";
                else if (classProperty != null && classProperty.toLowerCase().indexOf("closed") >= 0)
                    methodName = "open";
            }
        }
        return methodName;
    }
    
    /**
     * Finds the first DIV child whose class matches the regular expression
     * ".*FieldsetContentInner.*", or null.
     */
    private HtmlGuiProxy getFieldsetContentInner() {
        
        ArrayList acceptedValues = new ArrayList();
        acceptedValues.add(".*FieldsetContentInner.*");// DIV
        return getTargetChildItem("DIV", "class", acceptedValues);
    }
    
    public ProxyTestObject[] getMappableChildren() {
        
        // A closed fieldset, or an open one without inner content, falls back to the superclass's
        // children.
        if (isOpen()) {
            HtmlProxy paneContentOuter = getFieldsetContentInner();
            if (paneContentOuter != null) {
                // if the subdomain disabled find optimization property is not
                // true, then we optimize the find by checking if the child node
                // is a dojo generic
                // and then returning that kind of proxy instead of htmlproxy.
                if (!FtInstallOptions.getBooleanOption("com.ibm.rational.ft.html.disable_subdomain_find_optimization", false)
                        && DojoGenericProxy.isOfMyType(paneContentOuter)) {
                    paneContentOuter = new DojoGenericProxy(paneContentOuter.getDomain(), paneContentOuter.getChannel(),
                            paneContentOuter.getHandle(), paneContentOuter.getJswarapper());
                }
                // When the fieldset is open, only the inner content's children are listed. The
                // legend is not included.
                return paneContentOuter.getMappableChildren();
            }
        }
        
        return super.getMappableChildren();
    }
    
    /**
     * The legend is the LEGEND child whose class matches ".*FieldsetTitle.*". Its class carries
     * the open or closed state.
     */
    HtmlGuiProxy getLegendNode() {
        ArrayList acceptedValues = new ArrayList();
        acceptedValues.add(".*FieldsetTitle.*");
        return getTargetChildItem("LEGEND", "class", acceptedValues);
    }
    
    /**
     * Without a legend node the result is false. The test is a case-insensitive substring match for "open".
     */
    public boolean isOpen() {
        HtmlProxy titleNode = getLegendNode();
        if (titleNode == null) {
            return false;
        }
        // to check if it is legend content is hidden or not
        String classProperty = (String) titleNode.getPropertyInternal("class");
        
        // Example: "dijitFieldsetTitleOpen" lowercases to text containing "open" and gives true.
        // "dijitFieldsetTitleClosed" gives false.
        if (classProperty != null && classProperty.toLowerCase().indexOf("open") >= 0) {
            return true;
        }
        
        return false;
    }
    
    public void open() {
        // The window is restored, activated and scrolled into view before the state is checked and
        // the click is made.
        restoreTopLevelWindow();
        activateTopWindow();
        if (!isInView()) {
            scrollIntoView();
        }
        // Clicks only while closed, so calling open on an open fieldset does nothing. A missing
        // legend makes the action fail with UnableToPerformActionException.
        if (isClosed()) {
            HtmlGuiProxy proxyToClick = getLegendNode();
            if (proxyToClick == null) {
                throw new UnableToPerformActionException();
            }
            proxyToClick.click();
        }
    }
    
    public void close() {
        restoreTopLevelWindow();
        activateTopWindow();
        if (!isInView()) {
            scrollIntoView();
        }
        // Clicks only while isOpen is true, so calling close on a closed fieldset does nothing.
        if (isOpen()) {
            HtmlGuiProxy proxyToClick = getLegendNode();
            if (proxyToClick == null) {
                throw new UnableToPerformActionException();
            }
            proxyToClick.click();
        }
    }
    
    public String getDescriptiveName() {
        String info = null;
        // A non-empty legend title is passed to ProxyUtilities.getIdentifier with the argument 64.
        // A null or empty title falls back to the superclass name.
        String titleText = getLegendTitle();
        if (titleText != null && titleText.length() > 0) {
            info = titleText;
        }
        if (info != null && info.length() > 0) {
            info = ProxyUtilities.getIdentifier(info, 64);
        } else {
            info = super.getDescriptiveName();
        }
        return info;
    }
    
    /**
     * Unlike getLegendNode, this looks for a FieldsetLegendNode class. SPAN children are tried
     * first, then DIV children.
     */
    HtmlGuiProxy getTitleNode() {
        ArrayList acceptedValues = new ArrayList();
        acceptedValues.add(".*FieldsetLegendNode.*");
        HtmlGuiProxy titleNode = getTargetChildItem("SPAN", "class", acceptedValues);
        if (titleNode == null) {
            titleNode = getTargetChildItem("DIV", "class", acceptedValues);
        }
        return titleNode;
    }
    
    public String getLegendTitle() {
        HtmlProxy titleNode = getTitleNode();
        // The ".text" property is read by default. Under MSIE, outerText is read instead. Without
        // a title node the result is null.
        String propertyToCheck = ".text";
        String appName = getBrowserAppVersion();
        if (appName != null && appName.indexOf("MSIE") >= 0) {
            propertyToCheck = "outerText";
        }
        if (titleNode != null) {
            return (String) titleNode.getPropertyInternal(propertyToCheck);
        }
        return null;
    }
    
    static boolean isOfMyType(HtmlProxy proxy) {
        // class should have the classType of the fieldset title pane
        String classProperty = (String) proxy.getPropertyInternal("class");
        if (classProperty != null && classProperty.indexOf("Fieldset") >= 0) {
            return true;
        }
        
        // an arrow node whose parent is a fieldset also identifies the fieldset
        if (classProperty != null && classProperty.toLowerCase().indexOf("arrownode") >= 0) {
            long parentHandle = proxy.getParent(proxy.getHandle());
            String parentClassName = (String) proxy.getProperty(parentHandle, "class");
            if (parentClassName != null && parentClassName.indexOf("Fieldset") >= 0) {
                return true;
            }
        }
        
        return false;
    }
    
    // returns DojoFieldset handle
    static long getControlHandle(HtmlProxy proxy) {
        long handle = 0;
        // For a matching node, the ".tag" property is used to look for a FIELDSET ancestor. A
        // non-matching node gives 0.
        if (isOfMyType(proxy)) {
            return GenericHtmlGuiProxy.getAncestorHandleMatchingProperty(proxy, "FIELDSET", ".tag",
                    Integer.MAX_VALUE);
        }
        
        return handle;
    }
    
    /**
     * Returns null when no fieldset handle is found or an exception is thrown. The shared hit node
     * is updated only when a proxy is created.
     */
    public static HtmlProxy getCustomProxy(HtmlProxy defaultProxy, HtmlTestDomainImplementation domain, IChannel channel, IBrowserCommunicator jswrap) {
        
        long customHandle;
        DojoFieldsetProxy fieldsetProxy = null;
        try {
            if ((customHandle = getControlHandle(defaultProxy)) != 0) {
                fieldsetProxy = new DojoFieldsetProxy(domain, channel, customHandle, jswrap);
                setActualnode(defaultProxy);
            }
        } catch (Exception e) {
            debug.error(e.getMessage());
        }
        return fieldsetProxy;
    }
    
    /**
     * Static hit node read by getMethodName and written by getCustomProxy. It stays null until the
     * first successful match.
     */
    private static HtmlProxy actualnode;
}
