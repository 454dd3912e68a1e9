package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A MenuItem proxy: its position is identified by label or index among its siblings, and its mouse
 * events and screen bounds are handled by the MenuBarProxy above it.
 */
public class MenuItemProxy extends MenuComponentProxy {

  /**
   * Cached on first computation. Later getSubitem calls return it unchanged, unless useIndex
   * asks for an Index. A forced Index for a labelled item is not cached.
   */
  private Subitem theSubitem = null;

  /**
   * The property name for menu item labels
   */
  private static final String LABEL = "label";

  public MenuItemProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public String getRole() {
    return "MenuItem";
  }

  /*
   * Returns the menu item label String
   */
  public String getLabel() {
    try {
      // Objects that are not java.awt.MenuItem drop to the catch, which calls getLabel
      // reflectively.
      return ((MenuItem) theTestObject).getLabel();
    } catch (ClassCastException ccEx) {
      return FtReflection.invokeStringMethod("getLabel", theTestObject);
    }
  }

  /*
   * Override in derived proxies which are checkable to return their current state.
   */
  public boolean getState() {
    return false;
  }

  /*
   * Overriden from TestObject
   */
  public String getDescriptiveName() {
    String label = getLabel();
    // A null or empty label falls back to the inherited name. Otherwise the label is turned into
    // an identifier of at most 32 characters.
    if (label != null && !label.equals(""))
      return ProxyUtilities.getIdentifier(label, 32);
    else
      return super.getDescriptiveName();
  }

  /*
   * Convenience method
   */
  public boolean isShowing() {
    // Counts as showing only while the menu bar reports screen bounds for this item.
    if (getScreenRectangle() != null)
      return true;
    return false;
  }

  public boolean isEnabled() {
    return ((MenuItem) theTestObject).isEnabled();
  }

  /*
   * Overriden from ProxyTestObject
   */
  public Rectangle getScreenRectangle() {
    // Requires a MenuBarProxy ancestor. Without one, getAssociateProxy returns this and there are
    // no bounds.
    ProxyTestObject proxy = getAssociateProxy();
    if (!(proxy instanceof MenuBarProxy))
      return null;
    return ((MenuBarProxy) proxy).getMenuScreenRectangle(theTestObject);
  }

  /*
   * Returns the subitem path (eg. {Index.get(0), Index.get(0)})
   * from the top of the stack.
   */
  public Subitem[] getPath() {
    if (theSubitem == null)
      theSubitem = getSubitem();

    //guessing that depth of 20 is plenty.
    Vector path = new Vector(20);
    // Collects subitems from this item upward and stops at the first parent that is not a
    // MenuItemProxy, such as the menu bar.
    ProxyTestObject theParent = this;
    while (theParent != null) {
      if (!(theParent instanceof MenuItemProxy))
        break;
      path.addElement(((MenuItemProxy) theParent).getSubitem());
      theParent = theParent.getParent();
    }
    int s = path.size();
    Subitem[] pathArr = new Subitem[s];
    // Reverses the collected order so the top-level menu comes first. For example, collected
    // [Index(2), Index(0)] becomes {Index(0), Index(2)}. A null subitem leaves its slot null.
    for (int i = 0; i < s; i++) {
      if ((Subitem) path.elementAt(i) != null)
        pathArr[s - 1 - i] = (Subitem) path.elementAt(i);
    }
    return pathArr;
  }

  public Subitem getSubitem() {
    return getSubitem(false);
  }

  /*
   * Only provide enough subitem identification to distinguish it
   * from its siblings on the popup stack in order to increase the
   * ability of a script to run after the GUI changes.
   */
  private Subitem getSubitem(boolean useIndex) {
    if (theSubitem != null && !useIndex)
      return theSubitem;

    // If this object is not found among its siblings, ki ends at childsLen.
    int ki = -1;
    int kl = 0; // label instance count
    ProxyTestObject parentProxy = getParent();

    //collect necessary child data
    ProxyTestObject[] childs = null;
    if (parentProxy instanceof MenuComponentProxy) {
      childs = ((MenuComponentProxy) parentProxy).getMenuChildrenArray();
    }
    int childsLen = 0;
    if (childs != null)
      childsLen = childs.length;

    //determine index
    for (ki = 0; ki < childsLen; ki++) {
      if (theTestObject.equals(childs[ki].getObject()))
        break;
    }
    String label = getLabel();
    // Uses a positional index when the caller asks for one or when there is no label to match on.
    if (useIndex && label != null && !label.equals(""))
      return new Index(ki); // a forced Index for a labelled item is not cached
    if (label == null || label.equals("")) {
      theSubitem = new Index(ki);
      return theSubitem;
    }

    //determine label instance
    for (int i = 0; i < ki; i++) {
      String testLabel = ((MenuItemProxy) childs[i]).getLabel();
      if (testLabel != null && testLabel.equals(label)) {
        kl++;
      }
    }

    // An AWT item labelled "-" is a separator.
    if (!label.equals("-")) {
      theSubitem = new Text(label, kl);
    } else {
      theSubitem = new Separator(kl);
    }
    return theSubitem;
  }

  /*
   * Determines if the given subitem has a match with this object
   */
  public boolean isSubitem(Subitem m) {
    if (m != null) {
      // An Index request is compared against an index-based subitem. Any other request is compared
      // against the label-based one.
      Subitem b = getSubitem(m instanceof Index);
      if (m.equals(b))
        return true;
    }
    return false;
  }

  /*
   * Find the top-level MenuBarProxy.
   */
  public ProxyTestObject getAssociateProxy() {
    // Climbs through nested menus until it reaches the menu bar, or returns this if there is none.
    if (getMappableParent() instanceof MenuBarProxy)
      return getMappableParent();
    if (getMappableParent() instanceof MenuProxy) {
      ProxyTestObject mtop = getMappableParent();
      return ((MenuProxy) mtop).getAssociateProxy();
    }
    return this;
  }

  /**
   * Resolved on the first mouse event that finds a menu bar and reused after that.
   */
  MenuBarProxy proxy = null;

  /*
   * Mouse events are handled by the associated MenuBarProxy, or by the base method when there is
   * none.
   */
  public void processSingleMouseEvent(IMouseActionInfo action) {
    if (proxy == null && getAssociateProxy() instanceof MenuBarProxy)
      proxy = (MenuBarProxy) getAssociateProxy();
    if (proxy != null)
      proxy.processMouseEvent(action, null);
    else
      super.processSingleMouseEvent(action);
  }

  //-------- Verification Point support ---------

  private static final String TESTDATA_TEXT = "text";
  private static final String TESTDATA_STATE = "state";

  public Hashtable getTestDataTypes() {
    Hashtable menuVps = super.getTestDataTypes();
    menuVps.put(TESTDATA_TEXT, Message.fmt("awt.menuitem.testdata.text"));
    // The state type is offered only for checkbox items.
    if (theTestObject instanceof CheckboxMenuItem)
      menuVps.put(TESTDATA_STATE, Message.fmt("awt.menuitem.testdata.state"));
    return menuVps;
  }

  public ITestData getTestData(String type) {
    if (FtDebug.DEBUG)
      debug.debug("MenuItemProxy.getTestData: " + type);
    if (type.equals(TESTDATA_TEXT)) {
      return new TestDataText(getLabel());
    } else if (type.equals(TESTDATA_STATE)) {
      // Items that are not checkboxes always report notSelected.
      boolean state = false;
      if (theTestObject instanceof CheckboxMenuItem) {
        state = ((CheckboxMenuItem) theTestObject).getState();
      }
      TestData td = new TestData();
      td.setData(state ? State.selected() : State.notSelected());
      return td;
    }
    return super.getTestData(type);
  }

  protected void setScreenPoint(Point screenPoint) {
    this.screenPoint = screenPoint;
  }

  /**
   * Static, so every instance shares this one point, and setScreenPoint overwrites it for all of
   * them.
   */
  protected static Point screenPoint = null;
}
