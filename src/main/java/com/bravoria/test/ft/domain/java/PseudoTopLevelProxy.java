package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Stands in for a real top-level proxy. Identity queries go to the real proxy, geometry comes from
 * the fixed rectangle given at construction, and it reports no parent and no children.
 */
public class PseudoTopLevelProxy extends JavaGuiProxy implements IGraphical {

   protected static FtDebug debug = new FtDebug("proxy");    
    
   protected ProxyTestObject topLevelProxy = null;
   protected Window topLevelWindow = null;
   protected Rectangle topLevelRect = null;

   /**
    * The rectangle must not be null, because isPointInObject, getScreenPoint and getActionRect
    * read its fields directly.
    */
   public PseudoTopLevelProxy(ProxyTestObject topLevelProxy, Window topLevelWindow, Rectangle topLevelRect) {
      super(topLevelWindow);
      this.topLevelProxy = topLevelProxy;
      this.topLevelWindow = topLevelWindow;
      this.topLevelRect = topLevelRect;
   }

   /** 
    * Returns the real Proxy for this pseudo top-level proxy. 
    * 
    * @return  The real proxy for this pseudo top-level proxy
    */
   public ProxyTestObject getTopLevelProxy() {
      return topLevelProxy;
   }
   
   /** 
    * Return the Test Object class name. 
    * 
    * @return The java class name for this object
    */
   public String getTestObjectClassName() {
     return getTopLevelProxy().getTestObjectClassName();
   }   
   
   /**
    * top level has no parent.
    */
   public ProxyTestObject getParent() {
      return null;
   }

   public Object getParentObject() {
      return null;
   }

   public ProxyTestObject getMappableParent() {
      return null;
   }

   /** 
    * Get the descriptive name of the top level window. 
    * 
    * @return The descriptive name. 
    */
   public String getDescriptiveName() {
     return getTopLevelProxy().getDescriptiveName();
   }
    
   /** 
    * Get the role of the object. 
    * 
    * @return The role. 
    */
   public String getRole() {
     return getTopLevelProxy().getRole();
   }

   /**
    * Returns true if the object should be mapped in the ObjectMap.
    */
   public boolean shouldBeMapped() {
      return true;
   }

   /**
    * Return the top window.
    */
   public ITopWindow getTopWindow() {
     // Throws ClassCastException if the real proxy does not implement ITopWindow.
     return (ITopWindow) getTopLevelProxy();
   }

   /**
    * Return the top window.
    */
   public ITopWindow getTopMappableWindow() {
     return (ITopWindow) getTopLevelProxy();
   }
   
   /** 
    * Get the children of the top level window. 
    * 
    * @return The children of the top level window. 
    */
   public java.util.Enumeration getChildrenEnumeration() {
     return null;
   }
    
   /** 
    * Get the immediate children of the top level window. 
    * 
    * @return The children of the top level window. 
    */
   public java.util.Enumeration getImmediateChildren() {
     return null;
   }

   /**
    * A single click in event state 1 is recorded as clickDisabled on the real top-level proxy.
    */
   public void processSingleMouseEvent(IMouseActionInfo actionInfo) {
    // Only a single click in event state 1 gets a method specification. Every other event leaves
    // actionInfo unchanged.
    if ((actionInfo.getEventState() == IMouseActionInfo.PRE_DOWN) && (actionInfo.getEventCount() == 1))
    {
      try
      {     
	  	actionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(getTopLevelProxy(), 
	  	                                                                        "clickDisabled", null));
      }
      catch (Throwable exc)
      {
        debug.error("Exception constructing proxy method spec["+exc+"]");                                                                 
      }
     }                                              	   	   
   }

   /**
    * Top level windows don't have children
    */
   public MethodSpecification getMethodSpecForPoint(Point pt) {
      return null;
   }

   /**
    * @return true
    */
   public boolean isShowing() {

     if (FtDebug.DEBUG) debug.debug("Pseudo: isShowing");
     
     return true;
   }

   /**
    * @return true
    */
   public boolean isEnabled() {
     if (FtDebug.DEBUG) debug.debug("Pseudo: isEnabled");
     return true;
   }

   /**
    * No script command flags. 
    */
   public ScriptCommandFlags getScriptCommandFlags() {
     // A value of 0 sets no flags. A new instance is built on each call.
     return new ScriptCommandFlags(0L);
   }

   
   /**
    * @return true. 
    */
   public boolean isOpaque() {
     if (FtDebug.DEBUG) debug.debug("Pseudo: isOpaque");
     return true;
   }

   /** 
    * @return true
    */      
   public boolean hasFocus() {
     if (FtDebug.DEBUG) debug.debug("Pseudo: hasFocus");
     
     return true;
   }   

   /** 
    * Check if the given point is within the top level window. 
    */
   public boolean isPointInObject(Point pt) {
     if (FtDebug.DEBUG) debug.debug("Pseudo: isPointInObject");
     
     Rectangle rect = getScreenRectangle();

     // All four edges count as inside. For a rectangle at (10,20) sized 100x50, x from 10 to 110
     // and y from 20 to 70 match.
     if ((pt.x >= rect.x && pt.x <= rect.x + rect.width) &&
         (pt.y >= rect.y && pt.y <= rect.y + rect.height))
       return true;
     return false;
   }    
 
   /** 
    * Get the child at the given point. 
    * 
    * @param pt  A point in the object. 
    */      
   public Object getChildAtPoint(Point pt) {
     if (FtDebug.DEBUG) debug.debug("Pseudo: getChildAtPoint");
     
     return null;
   }   

   /** 
    * Get the rectangle for the top level window in screen coordinates. 
    */
   public Rectangle getScreenRectangle() {
     if (FtDebug.DEBUG) debug.debug("Pseudo: getScreenRectangle");
     
     // Returns the stored rectangle object itself, so a caller that changes it also changes this
     // proxy's bounds.
     return topLevelRect;
   }
   
   /** 
    * Return the clipped screen rectangle for a top-level object. 
    */
   public Rectangle getClippedScreenRectangle() {
     return getScreenRectangle();
   }   
   
   /** 
    * Get the visual clipped rectangle. Call getClippedScreenRectangle, 
    * which, in the case of a top-level object is the same thing. 
    */
   public Rectangle getVisualClippedRectangle()
   {
      // vomClippedRectangle caches the first result, and later calls return it without asking
      // getClippedScreenRectangle again.
      Rectangle r1 = vomClippedRectangle;
      if (r1 != null)
         return r1;

      r1 = getClippedScreenRectangle();

      vomClippedRectangle = r1;      
      return r1;
   }            

   /** 
    * Get a screen point on the top level window.
    * Pass in (0,0) to get the window (0,0). 
    * 
    * @param pt  Should be a point within the window. 
    */
   public Point getScreenPoint(Point pt) {
     Rectangle rect = getScreenRectangle();
    
     if (FtDebug.DEBUG) debug.debug("Pseudo: getScreenPoint: "+rect);
     
     // The point is relative to the window's top-left corner. With the window at (100,200), pt
     // (5,7) gives (105,207).
     return new Point(rect.x + pt.x, rect.y + pt.y);
   }    
	
   /** 
    * Return  the action rectangle for the top level. 
    */
   protected Rectangle getActionRect()
   {
     Rectangle rect = getScreenRectangle();

     if (FtDebug.DEBUG) debug.debug("Pseudo: getActionRect: "+rect);

     return rect;
   }
   
   /** 
    * Does nothing for a pseudo top-level proxy. 
    */
   protected void activateTopWindow() 
   {
     // Only logs, so no window is brought to the front.
     if (FtDebug.DEBUG) debug.debug("Pseudo: activateTopWindow");
   }   

}
