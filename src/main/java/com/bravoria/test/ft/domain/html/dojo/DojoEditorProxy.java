/*
 * Recognizes a Dojo rich-text editor among HTML test objects and presents it as one proxy whose
 * children are its toolbar, the contents of the editing body inside its iframe, and its status
 * bar. getCustomProxy calls getControlHandle, which first checks the node's own class and id
 * through isOfMyType and isDojoEditor. It then asks getAncestorHandleMatchingProperty for a handle
 * matched by the editor class pattern. A zero handle means no editor and becomes a null proxy.
 * getMappableChildren and getChildren run the same three searches in the same order. They differ
 * only in when a non-MSIE frame document's BODY is searched and in which child method is called on
 * the editing body.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.FrameProxy;
import com.bravoria.test.ft.domain.html.HtmlDocumentProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;
import java.util.Vector;

public class DojoEditorProxy extends GenericHtmlGuiProxy {
    
    public DojoEditorProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle, IBrowserCommunicator jswrap) {
        super(domain, channel, handle, jswrap);
        // Both constructors set the same custom class value, so an editor reports "editor" however
        // it was built.
        setCustomClassPropertyValue("editor");
    }
    
    public DojoEditorProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
        setCustomClassPropertyValue("editor");
    }
    
    /**
     * Returns null when the node is not an editor, and also when any exception is thrown. The
     * exception's message is logged. Callers must read null as "not handled by this proxy".
     */
    public static HtmlProxy getCustomProxy(HtmlProxy defaultProxy, HtmlTestDomainImplementation domain, IChannel channel, IBrowserCommunicator jswrap) {
        
        long customHandle;
        try {
            // Zero is the sentinel handle for "no editor". The assignment inside the test keeps
            // the handle for the constructor call.
            if ((customHandle = getControlHandle(defaultProxy)) == 0)
                return null;
            return new DojoEditorProxy(domain, channel, customHandle, jswrap);
            
        } catch (Exception e) {
            debug.error(e.getMessage());
            return null;
        }
        
    }
    
    // return DojoEditor handle
    static long getControlHandle(HtmlProxy proxy) {
        // Only nodes that pass the type test reach the ancestor lookup. The lookup's result, zero
        // included, is returned unchanged.
        if (isOfMyType(proxy)) {
            ArrayList propertiesNamesToCheck = new ArrayList();
            propertiesNamesToCheck.add("class");
            // The lookup gets the class pattern "^dijitEditor", the string "dijitEditorIFrame",
            // the property name "class", and Integer.MAX_VALUE as its last argument.
            return GenericHtmlGuiProxy.getAncestorHandleMatchingProperty(proxy, "^dijitEditor", "dijitEditorIFrame", "class",
                    Integer.MAX_VALUE);
        } else {
            // getCustomProxy turns this zero into a null proxy.
            return 0;
        }
    }
    
    static boolean isOfMyType(HtmlProxy proxy) {
        // Only the proxy's own handle is tested, not its ancestors or children.
        long origHandle = proxy.getHandle();
        
        if (isDojoEditor(proxy, origHandle)) {
            return true;
        }
        return false;
    }
    
    /**
     * Matches are case-sensitive substring tests. For example, class "dijitEditorIFrame" contains
     * "dijitEditor", and id "x_dijitEditorBody" contains "dijitEditorBody", so both return true. A
     * null class or id simply moves on to the next test.
     */
    static boolean isDojoEditor(HtmlProxy proxy, long handle) {
        
        // class
        String classProp = (String) proxy.getProperty(handle, "class");
        if (classProp != null
                && (classProp.indexOf("dijitEditor") >= 0 || classProp.indexOf("RichTextBody") >= 0 /* this is the body of the editor */)) {
            return true;
        }
        
        // body id
        String idProp = (String) proxy.getProperty(handle, "id");
        // Reached when the class is null or holds neither marker. The id alone can then identify
        // the editor body.
        if (idProp != null && idProp.indexOf("dijitEditorBody") >= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Result order is the toolbar first, then the editing body's mappable children, then the
     * status bar. Each search keeps the first match and stops. A part that is not found is left
     * out, so the array may be empty.
     */
    public ProxyTestObject[] getMappableChildren() {
        long toolbarHandle = 0;
        long bodyHandle = 0;
        long statusBarHandle = 0;
        
        Vector v = new Vector();
        // Scans the DIV handles given by this proxy's getElementHandlesByTag. Zero handles in the
        // enumeration are skipped.
        HtmlElementEnumeration handleEnum = getElementHandlesByTag("DIV");
        while (handleEnum.hasMoreElements()) {
            long tempHandle = ((Long) handleEnum.nextElementHandle()).longValue();
            if (tempHandle == 0) {
                continue;
            }
            
            Object classProperty = getProperty(tempHandle, "class");
            Object idProperty = getProperty(tempHandle, "id");
            // The class and the id must both match. A DIV with class "dijitToolbar" but id
            // "dijit_Toolbar_1" does not contain "dijit_Toolbar_0" and is passed over.
            if (classProperty != null && classProperty.toString().indexOf("dijitToolbar") >= 0 && idProperty != null
                    && idProperty.toString().indexOf("dijit_Toolbar_0") >= 0) {
                toolbarHandle = tempHandle;
                break;
            }
        }
        
        if (toolbarHandle != 0) {
            // The toolbar is added as a plain HtmlProxy and is not expanded further.
            HtmlProxy tempProxy = new HtmlProxy(domain, channel, toolbarHandle, jswarapper);
            v.addElement(tempProxy);
        }
        // Each enumeration is released before the variable is reused for the next tag search.
        handleEnum.release();
        
        handleEnum = getElementHandlesByTag("IFRAME");
        while (handleEnum.hasMoreElements()) {
            long tempHandle = ((Long) handleEnum.nextElementHandle()).longValue();
            if (tempHandle == 0) {
                continue;
            }
            
            Object classProperty = getProperty(tempHandle, "class");
            if (classProperty != null && classProperty.toString().indexOf("dijitEditorIFrame") >= 0) {
                bodyHandle = tempHandle;
                break;
            }
        }
        
        if (bodyHandle != 0) {
            long editorBodyHandle = 0;
            // The frame proxy is built with the three-argument constructor, without the browser
            // communicator. Only its HtmlDocumentProxy children are searched.
            FrameProxy frameProxy = new FrameProxy(domain, channel, bodyHandle);
            ProxyTestObject pto[] = frameProxy.getChildren();
            for (int i = 0; i < pto.length; i++) {
                if (pto[i] instanceof HtmlDocumentProxy) {
                    
                    HtmlElementEnumeration handle = null;
                    // MSIE documents are searched by DIV. Other documents are searched by BODY
                    // only while JSApproachEnabled is false. Otherwise handle stays null and that
                    // document adds nothing.
                    if (((HtmlDocumentProxy) pto[i]).getApplicationName().indexOf("MSIE") >= 0) {
                        handle = ((HtmlDocumentProxy) pto[i]).getElementHandlesByTag("DIV");
                    }
                    // the BODY is only searched when the JS approach is off
                    else if (!domain.JSApproachEnabled) {
                        handle = ((HtmlDocumentProxy) pto[i]).getElementHandlesByTag("BODY");
                    }
                    
                    if (handle != null) {
                        while (handle.hasMoreElements()) {
                            long tempHandle = ((Long) handle.nextElementHandle()).longValue();
                            if (tempHandle == 0) {
                                continue;
                            }
                            
                            Object idProperty = getProperty(tempHandle, "id");
                            // The break leaves only the inner loop. A later frame document that
                            // also matches replaces editorBodyHandle.
                            if (idProperty != null && idProperty.toString().indexOf("dijitEditorBody") >= 0) {
                                editorBodyHandle = tempHandle;
                                break;
                            }
                        }
                        handle.release();
                    }
                }
            }
            if (editorBodyHandle != 0) {
                HtmlProxy tempBodyProxy = new HtmlProxy(domain, channel, editorBodyHandle, jswarapper);
                // The body's own mappable children are flattened into the result, so the body
                // element itself is never listed.
                ProxyTestObject[] editorBodyChildren = tempBodyProxy.getMappableChildren();
                for (int i = 0; i < editorBodyChildren.length; i++) {
                    v.addElement(editorBodyChildren[i]);
                }
            }
        }
        // Releases the IFRAME enumeration. This happens only after the frame's documents have been
        // processed.
        handleEnum.release();
        
        // A fresh DIV enumeration is needed because the first one was released after the toolbar
        // search.
        handleEnum = getElementHandlesByTag("DIV");
        while (handleEnum.hasMoreElements()) {
            long tempHandle = ((Long) handleEnum.nextElementHandle()).longValue();
            if (tempHandle == 0) {
                continue;
            }
            
            Object classProperty = getProperty(tempHandle, "class");
            if (classProperty != null && classProperty.toString().indexOf("dojoxEditorStatusBar") >= 0) {
                statusBarHandle = tempHandle;
                break;
            }
        }
        
        if (statusBarHandle != 0) {
            HtmlProxy tempProxy = new HtmlProxy(domain, channel, statusBarHandle, jswarapper);
            v.addElement(tempProxy);
        }
        
        handleEnum.release();
        
        if (FtDebug.DEBUG)
            debug.debug("Number of children : " + v.size());
        // Copies the Vector into an array, keeping insertion order.
        ProxyTestObject[] ptos = new ProxyTestObject[v.size()];
        for (int i = 0; i < v.size(); i++) {
            ptos[i] = (ProxyTestObject) v.elementAt(i);
            if (FtDebug.DEBUG)
                debug.debug("Mapplable child[" + i + "]: " + ptos[i].getClass().getName());
        }
        return ptos;
    }
    
    /**
     * Same three searches as getMappableChildren, with two differences. Non-MSIE frame documents
     * are searched by BODY whatever JSApproachEnabled says. The editing body contributes its
     * getChildren instead of its mappable children.
     */
    public ProxyTestObject[] getChildren() {
        long toolbarHandle = 0;
        long bodyHandle = 0;
        long statusBarHandle = 0;
        
        Vector v = new Vector();
        HtmlElementEnumeration handleEnum = getElementHandlesByTag("DIV");
        while (handleEnum.hasMoreElements()) {
            long tempHandle = ((Long) handleEnum.nextElementHandle()).longValue();
            if (tempHandle == 0) {
                continue;
            }
            
            Object classProperty = getProperty(tempHandle, "class");
            Object idProperty = getProperty(tempHandle, "id");
            if (classProperty != null && classProperty.toString().indexOf("dijitToolbar") >= 0 && idProperty != null
                    && idProperty.toString().indexOf("dijit_Toolbar_0") >= 0) {
                toolbarHandle = tempHandle;
                break;
            }
        }
        
        if (toolbarHandle != 0) {
            HtmlProxy tempProxy = new HtmlProxy(domain, channel, toolbarHandle, jswarapper);
            v.addElement(tempProxy);
        }
        handleEnum.release();
        
        handleEnum = getElementHandlesByTag("IFRAME");
        while (handleEnum.hasMoreElements()) {
            long tempHandle = ((Long) handleEnum.nextElementHandle()).longValue();
            if (tempHandle == 0) {
                continue;
            }
            
            Object classProperty = getProperty(tempHandle, "class");
            if (classProperty != null && classProperty.toString().indexOf("dijitEditorIFrame") >= 0) {
                bodyHandle = tempHandle;
                break;
            }
        }
        
        if (bodyHandle != 0) {
            long editorBodyHandle = 0;
            FrameProxy frameProxy = new FrameProxy(domain, channel, bodyHandle);
            ProxyTestObject pto[] = frameProxy.getChildren();
            for (int i = 0; i < pto.length; i++) {
                if (pto[i] instanceof HtmlDocumentProxy) {
                    
                    HtmlElementEnumeration handle = null;
                    if (((HtmlDocumentProxy) pto[i]).getApplicationName().indexOf("MSIE") >= 0) {
                        handle = ((HtmlDocumentProxy) pto[i]).getElementHandlesByTag("DIV");
                    } else {
                        // Unlike getMappableChildren, this branch ignores the JS approach setting,
                        // so handle is never null here.
                        handle = ((HtmlDocumentProxy) pto[i]).getElementHandlesByTag("BODY");
                    }
                    
                    if (handle != null) {
                        while (handle.hasMoreElements()) {
                            long tempHandle = ((Long) handle.nextElementHandle()).longValue();
                            if (tempHandle == 0) {
                                continue;
                            }
                            
                            Object idProperty = getProperty(tempHandle, "id");
                            if (idProperty != null && idProperty.toString().indexOf("dijitEditorBody") >= 0) {
                                editorBodyHandle = tempHandle;
                                break;
                            }
                        }
                        handle.release();
                    }
                }
            }
            if (editorBodyHandle != 0) {
                HtmlProxy tempBodyProxy = new HtmlProxy(domain, channel, editorBodyHandle, jswarapper);
                // Flattens the body's full child list into the result after the toolbar and before
                // the status bar.
                ProxyTestObject[] editorBodyChildren = tempBodyProxy.getChildren();
                for (int i = 0; i < editorBodyChildren.length; i++) {
                    v.addElement(editorBodyChildren[i]);
                }
            }
        }
        handleEnum.release();
        
        handleEnum = getElementHandlesByTag("DIV");
        while (handleEnum.hasMoreElements()) {
            long tempHandle = ((Long) handleEnum.nextElementHandle()).longValue();
            if (tempHandle == 0) {
                continue;
            }
            
            Object classProperty = getProperty(tempHandle, "class");
            if (classProperty != null && classProperty.toString().indexOf("dojoxEditorStatusBar") >= 0) {
                statusBarHandle = tempHandle;
                break;
            }
        }
        
        if (statusBarHandle != 0) {
            HtmlProxy tempProxy = new HtmlProxy(domain, channel, statusBarHandle, jswarapper);
            v.addElement(tempProxy);
        }
        
        handleEnum.release();
        
        if (FtDebug.DEBUG)
            debug.debug("Number of children : " + v.size());
        ProxyTestObject[] ptos = new ProxyTestObject[v.size()];
        for (int i = 0; i < v.size(); i++) {
            ptos[i] = (ProxyTestObject) v.elementAt(i);
            if (FtDebug.DEBUG)
                debug.debug("Mapplable child[" + i + "]: " + ptos[i].getClass().getName());
        }
        return ptos;
    }
    
    /**
     * Role reported for the whole editor, whatever children it has.
     */
    public String getRole() {
        return "TextEditor";
    }
    
}
