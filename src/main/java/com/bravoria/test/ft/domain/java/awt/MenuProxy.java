/*
 * Proxies an AWT Menu, a menu item that has children of its own. Its items are listed by position
 * as child proxies. Mouse events go to the menu bar found through getAssociateProxy, and fall back
 * to the base handler when there is none. For verification points, getRootNodes walks the children
 * through getNode, which builds one TestDataMenu node per item and recurses into submenus. One
 * walk yields a plain menu tree, and another adds each item's properties.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Menu;
import java.awt.MenuComponent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MenuProxy extends MenuItemProxy {
  public MenuProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getRole() {
    return "Menu";
  }

  /**
   * @return the children (ProxyTestObjects)
   */
  public Enumeration getChildrenEnumeration() {
    // The children are collected in item order, so the enumeration position matches getItem(i).
    // With zero items the array stays null and is passed to ChildEnumerator as null.
    int MenuCount = ((Menu) theTestObject).getItemCount();
    MenuComponent[] theChildrenArray = null;
    if (MenuCount > 0) {
      theChildrenArray = new MenuComponent[MenuCount];
      for (int i = 0; i < MenuCount; i++) {
        theChildrenArray[i] = ((Menu) theTestObject).getItem(i);
      }
    }
    return new ChildEnumerator(theChildrenArray);
  }

  /*
   * Same as getChildrenEnumeration()
   */

  public Enumeration getImmediateChildren() {
    return getChildrenEnumeration();
  }

  /**
   * This field hides the one with the same name in MenuItemProxy, so a menu keeps its own cached
   * menu bar, separate from that of a plain item.
   */
  MenuBarProxy proxy = null;

  /*
   * Mouse events are handled by the associated MenuBarProxy, or by the base method when there is
   * none.
   */
  public void processSingleMouseEvent(IMouseActionInfo action) {
    if (proxy == null && getAssociateProxy() instanceof MenuBarProxy)
      proxy = (MenuBarProxy) getAssociateProxy();
    if (proxy == null) {
      super.processSingleMouseEvent(action);
      return;
    }

    if (FtDebug.DEBUG)
      debug.debug("######processSingleMouseEvent() called in MenuProxy--MenuBarProxy object" + proxy.getObject());

    proxy.processMouseEvent(action, null);
  }

  //-------- Verification Point support ---------

  private static final String TESTDATA_MENU = "menu";
  private static final String TESTDATA_PROPERTIES = "extendedMenu";

  public Hashtable getTestDataTypes() {
    Hashtable menuVps = super.getTestDataTypes();
    menuVps.put(TESTDATA_MENU, Message.fmt("awt.menubar.testdata.menu"));
    menuVps.put(TESTDATA_PROPERTIES, Message.fmt("awt.menubar.testdata.menuproperties"));
    return menuVps;
  }

  public ITestData getTestData(String type) {
    if (FtDebug.DEBUG)
      debug.debug("****JMenuProxy.getTestData: " + type);
    if (type.equals(TESTDATA_MENU)) {
      // Both types build the same tree. They differ only in whether getNode attaches each item's
      // property set.
      return new TestDataTree(getRootNodes(false));
    } else if (type.equals(TESTDATA_PROPERTIES)) {
      return new TestDataTree(getRootNodes(true));
    }
    return super.getTestData(type);
  }

  /**
   * Similar to the other VP methods, only this will bottom out on a leaf menu item.
   */
  private ITestDataTreeNodes getRootNodes(boolean addPropInfo) {
    // Each child becomes one top-level node. Each of those nodes carries its own subtree built by
    // getNode.
    Vector nodeCache = new Vector(20);
    ProxyTestObject[] childArray = getMenuChildrenArray();
    if (childArray != null) {
      for (int i = 0; i < childArray.length; i++) {
        // The cast assumes every menu child proxy is a MenuItemProxy, and so a MenuItemProxy or a
        // MenuProxy.
        nodeCache.addElement(getNode((MenuItemProxy) childArray[i], null, addPropInfo));
      }
    }

    ITestDataTreeNode[] nodes = new TestDataTreeNode[nodeCache.size()];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);
    }
    return new TestDataTreeNodes(nodes);
  }

  /**
   * Builds one tree node and, depth first, the nodes for all its descriptors. A leaf item has no
   * menu children, so children are never set on it.
   */
  private ITestDataTreeNode getNode(MenuItemProxy proxy, ITestDataTreeNode parent, boolean addPropInfo) {
    if (FtDebug.DEBUG)
      debug.debug("***** Menu: add VP: " + proxy.getLabel());
    TestDataMenu data = new TestDataMenu(proxy.getLabel());

    // The accelerator is attached only when the item reports a shortcut property.
    Object shortcut = proxy.getProperty("shortcut");
    if (shortcut != null) {
      if (FtDebug.DEBUG)
        debug.verbose("Menu Data: " + proxy.getLabel() + ": " + shortcut);
      data.setAccelerator(shortcut.toString());
    }

    data.setCheckboxMenuItem(proxy instanceof CheckboxMenuItemProxy);
    // AWT has no radio menu items, so this is always false. The selected flag comes from getState,
    // which is false unless a subclass overrides it.
    data.setRadioMenuItem(false);
    data.setSelected(proxy.getState());
    if (addPropInfo) {
      // Properties are attached unmasked, and only for the extended menu type.
      data.setProperty("properties", new MaskedPropertySet(proxy.getProperties(), false), false);
    }

    ITestDataTreeNode node = new TestDataTreeNode(data);
    if (parent != null)
      node.setParent(parent);
    node.setMasked(false);
    Vector nodeCache = new Vector(20);
    ProxyTestObject[] childArray = proxy.getMenuChildrenArray();
    if (childArray != null) {
      for (int i = 0; i < childArray.length; i++) {
        nodeCache.addElement(getNode((MenuItemProxy) childArray[i], node, addPropInfo));
      }
    }
    int len = nodeCache.size();
    // Children are set only when at least one was found, so a leaf keeps no children.
    if (len > 0) {
      ITestDataTreeNode[] nodes = new TestDataTreeNode[len];
      for (int i = 0; i < len; i++) {
        nodes[i] = (ITestDataTreeNode) nodeCache.elementAt(i);
      }
      node.setChildren(nodes);
      return node;
    }
    return node;
  }

  public ITestData updateTestData(String type, ITestData data) {
    // The passed data is ignored, and a fresh tree is built from the live menu.
    return getTestData(type);
  }
}
