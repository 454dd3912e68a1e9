package com.bravoria.test.ft.domain.html;

import java.util.Vector;

/** Caches the proxy, the handle and the actionArgs found at a point
 * so these objects need not be re-created.
 */
public class CachedData {
    /**
     * A plain holder: no checks, and the setters do not keep the three values consistent with each
     * other. The initial values are null args, handle 0 and a null proxy.
     */
    private Vector        actionArgs    = null;
    private long handleAtPoint   = 0;
    private HtmlProxy       proxyAtPoint = null;

    /**
     * @return Returns the proxyAtPoint.
     */
    public HtmlProxy getProxyAtPoint() {
        return proxyAtPoint;
    }
    
    /**
     * @param proxyAtPoint The proxyAtPoint to set.
     */
    public void setProxyAtPoint(HtmlProxy proxyAtPoint) {
        this.proxyAtPoint = proxyAtPoint;
    }
    /**
     * @return Returns the handleAtPoint.
     */
    public long getHandleAtPoint() {
        return handleAtPoint;
    }
    /**
     * @param handleAtPoint The handleAtPoint to set.
     */
    public void setHandleAtPoint(long handleAtPoint) {
        this.handleAtPoint = handleAtPoint;
    }
    /**
     * @return Returns the actionArgs.
     */
    public Vector getActionArgs() {
        return actionArgs;
    }
    /**
     * @param actionArgs The actionArgs to set.
     */
    public void setActionArgs(Vector actionArgs) {
        this.actionArgs = actionArgs;
    }
}
