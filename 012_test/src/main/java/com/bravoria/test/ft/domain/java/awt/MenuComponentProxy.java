/*
 * Represents AWT menu components such as menus and menu bars, which have no screen geometry of
 * their own. It reports a fixed state (not showing, enabled, opaque, unfocused, no rectangle) and
 * has no owner, owned objects or child at a point. The parent is found by calling getParent by
 * reflection and mapping the result to a proxy. Child enumeration returns nothing here;
 * getMenuChildrenArray builds proxies for the items of a Menu or the menus of a MenuBar, and
 * ChildEnumerator tags each enumerated child with its position.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Proxy for MenuComponent.
 */
public class MenuComponentProxy extends JavaGuiProxy {

  /**
   * Length limit passed to ProxyUtilities.getIdentifier when the descriptive name is built.
   */
  protected static final int MAX_NAME = 32;

  // index of the child still has highest precedence in Menus
  protected static final String CLASSINDEX = ".classIndex";
  /**
   * Recognition weight attached to the .classIndex property that ChildEnumerator adds to each
   * child.
   */
  protected static final int CLASSINDEXWEIGHT = 50;

  protected static final String NAME = "name";

  public MenuComponentProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getName() {
    try {
      // Direct cast for a real AWT MenuComponent; a ClassCastException switches to calling getName
      // by reflection.
      return ((MenuComponent)theTestObject).getName();
    }
    catch(ClassCastException e) {
      return FtReflection.invokeStringMethod("getName", theTestObject);
    }
  }

  /**
   * make name physical. use name if available
   */
  public String getDescriptiveName() {
    String name = getName();
    // An absent or empty name gives no descriptive name at all rather than a fallback.
    if(name == null || name.equals(""))
      return null;
    else    
      return ProxyUtilities.getIdentifier(name, MAX_NAME);
  }
  public String getRole() {
    return "Menu";
  }

  public boolean isShowing() { return false; }
  public boolean isEnabled() { return true; }
  public boolean isOpaque()  { return true; }
  public boolean hasFocus()  { return false; }

  public Rectangle getScreenRectangle() { return null; }
  public Rectangle getClippedRect(Rectangle childRect) { return childRect; }

  // parent methods
  // get the proxy parent
  public ProxyTestObject getParent() {
    // Maps the reflected parent object to its registered proxy.
    return ProxyClassMap.getProxy(getParentObject());
  }
  public Object getParentObject() {
    return FtReflection.invokeMethod("getParent", theTestObject);
  }

  public ProxyTestObject getMappableParent() {
    return getParent();
  }

  public ProxyTestObject getTopParent() {
    ProxyTestObject parent = getParent();
    // Delegates to the parent proxy, so the top is found by walking up the chain of parents.
    return parent.getTopParent();
  }

  // child methods
  public Enumeration getChildrenEnumeration() {
    // Both child enumerations here are built on a null array and therefore yield no elements.
    return new ChildEnumerator(null);
  }
  protected class ChildEnumerator implements Enumeration {
    private MenuComponent[] children = null;
    int length = 0;
    int next = 0;

    public ChildEnumerator(MenuComponent[] children) {
      this.children = children;
      // A null array is treated as having no children.
      this.length = children != null ? children.length : 0;
      next = 0;
    }

    public boolean hasMoreElements() {
      if(next < length)
        return true;
      return false;
    }
    public Object nextElement() {
      // Past the end this returns null rather than throwing.
      if(!hasMoreElements())
        return null;
      ProxyTestObject child = ProxyClassMap.getProxy(children[next]);
      // Tags each child with its zero-based position, so the first child gets .classIndex 0 with
      // weight 50.
      child.addRecognitionProperty(CLASSINDEX, new Integer(next), CLASSINDEXWEIGHT);
      next++;
      return child;
    }; 
  }
  
  /**
   * As with ComponentProxy, all children are immediate children
   */
  public Enumeration getImmediateChildren() {
    return new ChildEnumerator(null);
  }

  /**
   * It doesn't make sense to ask a menu for its owner
   */
  public ProxyTestObject getOwner() { return null; }

  /**
   * It doesn't make sense to ask a menu for its owned objects
   */
  public ProxyTestObject[] getOwnedObjects() { return null; }

  /**
   * It doesn't make sense to ask a menu for its Point
   */
  public Object getChildAtPoint(Point pt){
    return null;
  }

  /**
   * Generic method for retrieving the properties of the SUT objects.
   */
  public Object getProperty(String propertyName){

    return super.getProperty(propertyName);
  }

  protected ProxyTestObject[] getMenuChildrenArray() {
    ProxyTestObject[] proxies = (ProxyTestObject[]) null;

    // Menu children come from its items and MenuBar children from its menus; any other component
    // leaves the result null, not an empty array.
    if(theTestObject instanceof Menu) {
      Menu menu = (Menu)theTestObject;
      int length = menu != null ? menu.getItemCount() : 0;
      if(FtDebug.DEBUG) debug.debug("Menu: count: "+length);
      proxies = new ProxyTestObject[length];
      for(int i = 0; i < length; i++) {
	proxies[i] = ProxyClassMap.getProxy(menu.getItem(i));
	if(FtDebug.DEBUG) debug.debug("Menu: child: "+menu.getItem(i));
      }
    }
    else if(theTestObject instanceof MenuBar) {
      MenuBar menu = (MenuBar)theTestObject;
      int length = menu != null ? menu.getMenuCount() : 0;
      if(FtDebug.DEBUG) debug.debug("MenuBar: count: "+length);
      proxies = new ProxyTestObject[length];
      for(int i = 0; i < length; i++) {
	proxies[i] = ProxyClassMap.getProxy(menu.getMenu(i));
	if(FtDebug.DEBUG) debug.debug("MenuBar: child: "+menu.getMenu(i));
      }
    }
    
    return proxies;
  }

}
