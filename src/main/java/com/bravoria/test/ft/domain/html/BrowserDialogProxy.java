/*
 * Represents a browser dialog through the native window handle passed to the superclass and read
 * back with getHandle. Window access, control enumeration and the unique id all start from that
 * handle. The id is built from the dialog's caption alone.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.graphical.TestWindow;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

/**
 * A Browser Dialog object.
 */
public class BrowserDialogProxy extends HtmlDialogProxy
{
    public BrowserDialogProxy(HtmlTestDomainImplementation p_impl, IChannel channel, long handle)
    {
        super(p_impl, channel, handle);
    }

    public TopLevelWindow getWindow()
    {
       // Builds a new TopLevelWindow around the same handle on every call.
       return new TopLevelWindow(getHandle());
    }

    public Enumeration getChildrenEnumeration()
    {
        debug.debug("Before calling BrowserControlsManager");
        BrowserControlsManager.enumerateDialogControls(getHandle());
        debug.debug("After calling BrowserControlsManager");
        return null;
    }

    public String getUniqueId()
    {
        String uid = null;
        TestWindow tw = new TestWindow(getHandle());
        tw.toString();
        // The id is the decimal String.hashCode of the caption, so dialogs with equal captions
        // share an id. For example, caption "A" hashes to 65 and gives "65". Without a caption,
        // null is returned.
        String caption = (String)getPropertyInternal(".caption");
        if (caption != null) {
            if (FtDebug.DEBUG_HTML) debug.verbose("HtmlDialogProxy.getUniqueId: caption = " + caption); //$NON-NLS-1$
            Integer intCaption = new Integer(caption.hashCode());
            if (FtDebug.DEBUG_HTML) debug.verbose("HtmlDialogProxy.getUniqueId: hashCode = " + intCaption); //$NON-NLS-1$
            uid = intCaption.toString();
        }
        if (FtDebug.DEBUG_HTML) debug.verbose("HtmlDialogProxy.getUniqueId: uniqueId = " + uid); //$NON-NLS-1$

        return uid;
    }
}
