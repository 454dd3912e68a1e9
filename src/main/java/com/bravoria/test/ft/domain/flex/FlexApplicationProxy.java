/*
 * Proxy for the top-level application object, which has no owner and reports the Application role.
 * Hit testing through getChildAtPoint climbs from an unmappable child to its mappable parent.
 * Window access goes through the browser window that the domain returns for this player, and
 * activate brings that window to the front when one exists.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import java.awt.Point;

public class FlexApplicationProxy
    extends FlexContainerProxy {

    public FlexApplicationProxy( FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID ) {
        super( theDomain, channel, theAutomationID );
    }

    public FlexApplicationProxy( FlexTestDomainImplementation theDomain, String theAutomationID ) {
        super( theDomain, theAutomationID );
    }

    public String getTestObjectClassName() {
        return "FlexApplicationTestObject";
    }

    public String getRole() {
        return "Application";
    }

    /**
     * Returning null marks this proxy as the root of the owner chain.
     */
    public ProxyTestObject getOwner() {
        return null;
    }

    public Object getChildAtPoint(Point pt) {
        debug.verbose(" FlexApplicationProxy: getChildAtPoint called "+pt);
        FlexObjectProxy child = (FlexObjectProxy)super.getChildAtPoint( pt );
        // A null hit is returned as is; only a found child that should not be mapped is swapped
        // for its mappable parent.
        if ((child != null) &&!child.shouldBeMapped())
            child = (FlexObjectProxy)child.getMappableParent();
        return child;
    }

    public TopLevelWindow getWindow() {
        return domain.getBrowserWindow( getPlayerId() );
    }
    public void activate() {
        TopLevelWindow window = getWindow();
        if (window != null) window.activate();
    }
}
