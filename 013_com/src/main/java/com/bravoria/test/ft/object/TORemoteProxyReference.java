/*
 * Wraps a RemoteProxyReference, the entry for an object in a running application, together with
 * script command flags. This is the only subclass that reports isBound as true, and it passes the
 * wrapped reference's test context reference through to callers.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.Message;

/**
 * A Test Object Reference that represents a remote running object reference entry.
 */
public class TORemoteProxyReference extends TestObjectReference {
    private RemoteProxyReference rpr;
    private long scriptCommandFlags;
    
    public TORemoteProxyReference(Object target) {
        // -1 means no flags were given, matching the value the base class's getScriptCommandFlags
        // returns.
        this(target, -1);
    }
    
    public TORemoteProxyReference(Object target, long scriptCommandFlags) {
        rpr = null;
        this.scriptCommandFlags = -1;
        // Null and any type other than RemoteProxyReference are rejected, so rpr is set once the
        // constructor completes.
        if(target == null || !(target instanceof RemoteProxyReference)) {
            String msg = Message.fmt("testobjectreference.invalid_target_object"); //$NON-NLS-1$
            throw new RationalTestError(msg);
        }
        
        rpr = (RemoteProxyReference)target;
        this.scriptCommandFlags = scriptCommandFlags;
    }
    
    public String toString() {
        String str = super.toString();
        // With the empty base string this yields "Ref:" followed by the remote proxy reference's
        // own string form.
        if(rpr != null)
            str = str + "Ref:" + rpr; //$NON-NLS-1$
        
        return str;
    }

    /**
     * Always true here, while the base class, and with it mapped and process references, return
     * false.
     */
    public boolean isBound() {
        return true;
    }

    public TestContext.Reference getTestContextReference() {
        // Returns the test context reference of the wrapped remote proxy reference.
        if(rpr == null)
            return null;
        else
            return rpr.getTestContextReference();
    }

    public Object getTarget() {
        return rpr;
    }
    
    public long getScriptCommandFlags() {
        return scriptCommandFlags;
    }
    
    public RemoteProxyReference getRemoteProxyReference() {
        return (RemoteProxyReference)getTarget();
    }
}
