package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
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

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Proxy for an SWT menu item. Each widget query first calls MenuItem directly. On
 * ClassCastException it calls the method by name through FtReflection. On SWTException it sends a
 * ChannelRunnable through the widget's channel. Cascading items pass data, children and mouse work
 * to the MenuProxy of their submenu.
 */
public class MenuItemProxy extends JavaGuiProxy {
	/**
	 * Recognition property key that ChildEnumerator attaches to each child proxy, holding the
	 * child's position in the enumeration.
	 */
	protected static final String CLASSINDEX = ".classIndex";
	protected static final int CLASSINDEXWEIGHT = 50;
	private static final String LABEL = "text";
	/**
	 * Cached path step, computed once by getSubitem(boolean) and then returned unchanged for the
	 * life of this proxy.
	 */
	private Subitem theSubitem = null;

	/**
	 * Static, so one cached menu is shared by every MenuItemProxy. It is set through
	 * setCachedMenuBar and read by processSingleMouseEvent.
	 */
	protected static Object theCacheMenu =null;

	/**
	 * Upper length passed to ProxyUtilities.getIdentifier when building the descriptive name.
	 */
	protected static final int MAX_NAME = 32;
	/**
	 * MenuProxy that mouse events are forwarded to, filled lazily from theCacheMenu on the first
	 * event.
	 */
	MenuProxy proxy = null;

	protected static final String TESTDATA_TEXT = "text";
	protected static final String TESTDATA_STATE = "state";

	/**
	 * Creates a proxy for the given menu item.
	 * 
	 */
	public MenuItemProxy(Object object) {
		super(object);
	}

	/**
	 * role
	 * 
	 * @return String
	 */
	public String getRole() {
		// Return the object role
		return "MenuItem";
	}

	/**
	 * getLabel
	 * 
	 * @return String
	 */
	public String getLabel() {
		// A separator always reports "-" without reading any text, and getSubitem relies on that
		// value to build a Separator step.
		if ((getStyle() & SWT.SEPARATOR) != 0)
			return new String("-");

		String label = null;

		try {
			// Trimmed before the tab and mnemonic processing below, so surrounding blanks never
			// reach the label.
			label = ((MenuItem) theTestObject).getText().trim();

		}
		catch (ClassCastException cce){
			label = FtReflection.invokeStringMethod("getText",theTestObject).trim();
		
		}
		catch (SWTException cce) {

			IChannel channel = getChannel();

			// Reached when direct widget access throws SWTException; the text is read by
			// GetItemtTextRunnable through the channel.
			label = channel.send(new GetItemtTextRunnable(this)).toString().trim();
		}

		if (label != null) {
			String label1 = null;
			int index = -1;
			// Drops everything from the first tab onward. For example "&Open\tCtrl+O" becomes
			// "&Open".
			if ((index = label.indexOf("\t")) != -1)
				label1 = label.substring(0, index);
			else
				label1 = label;
			index = -1;

			// Removes only the first '&'. "&Open" becomes "Open" and "Save &As" becomes "Save As";
			// any later '&' stays in the label.
			if ((index = label1.indexOf("&")) != -1) {
				if (index == 0)
					label = label1.substring(1);
				else
					label = label1.substring(0, index).concat(label1.substring(index + 1));
			}
			else
				label = label1;
		}
		return label;
	}

	/**
	 * get the descriptive name
	 * 
	 * @return String
	 */
	public String getDescriptiveName() {
		String name = getLabel();
		if (name == null || name.equals(""))
			return null;
		// An empty or missing label gives a null name rather than an empty identifier.
		return ProxyUtilities.getIdentifier(name, MAX_NAME);
	}
	/**
	 * return the value of the menu item's style field
	 * @return int
	 */
	public int getStyle() {
		int style = 0;
		try{
			// On SWTException the style is read through getStyleRunnable on the channel,
			// which boxes the int as an Integer.
			style = ((MenuItem) theTestObject).getStyle();
		}
		catch(ClassCastException cce){
			style = FtReflection.invokeIntMethod("getStyle", theTestObject);
		}
		catch(SWTException e){
			IChannel channel = getChannel();
			style =  ((Integer)channel.send(new getStyleRunnable(this))).intValue();
		}
		return style;
	} 	


	/**
	 * return the parent or owner of the MenuItemProxy
	 * @return com.bravoria.test.ft.domain.ProxyTestObject
	 */
	public ProxyTestObject getParent() {
		// Wraps whatever getParentMenu finds, so the parent proxy is the one ProxyClassMap holds
		// for the parent Menu.
		return ProxyClassMap.getProxy(getParentObject());
	}

	/**
	 * return the parent menu of the menu item
	 *
	 */

	private Menu getParentMenu(){
		
		Menu parent = null;
		
		try{
			parent = ((MenuItem) theTestObject).getParent();
		}
		
		catch(ClassCastException cce){
			// The result of the reflective call is cast to Menu, so a parent of another type
			// raises ClassCastException out of this method.
			parent = (Menu)FtReflection.invokeMethod("getParent",theTestObject) ;
		}
		catch (SWTException cce) {

			IChannel channel = getChannel();

			parent = (Menu)channel.send(new getParentMenuRunnable(this));
		}


		return parent;
	}
	/**
	 * Do the mouse event
	 * 
	 * @param event
	 *  com.bravoria.test.ft.domain.IMouseActionInfo
	 */
	public void processSingleMouseEvent(IMouseActionInfo event) {
		
		// The lookup from theCacheMenu happens only once per proxy. After that, every event goes
		// to the same MenuProxy even if setCachedMenuBar later stores a different menu.
		if(proxy == null){
			Menu cached = (Menu) theCacheMenu;
						
			if(cached ==null){
				// With no cached menu, the event is handled by the generic JavaGuiProxy handling,
				// and the proxy field stays null so the lookup is tried again next time.
				super.processSingleMouseEvent(event);	
				return;
			}
			
			proxy  = (MenuProxy)ProxyClassMap.getProxy(cached);
		}
						
		// ProxyClassMap may give back null. In that case the event is dropped silently and the
		// lookup is repeated on the next call.
		if(proxy!=null)
			proxy.processSingleMouseEvent(event);	
					
		return;			
	}

	/**
	 * set the cached menubar
	 * 
	 * @param cached
	 *  the menu to cache
	 */
	public void setCachedMenuBar(Object cached) {
		theCacheMenu = cached;
	}

	/**
	 * get the data types supported by a menu item
	 * @return java.util.Hashtable
	 */
	public Hashtable getTestDataTypes() {
		// A cascading item reports the data types of its submenu, and its own text and state types
		// are not offered.
		MenuProxy proxy = getMenuProxy();

		if (proxy != null)
			return proxy.getTestDataTypes();

		// Separators offer no test data at all, not even the inherited types.
		if (isSeparator())
			return null;

		Hashtable dataTypes = super.getTestDataTypes();
		dataTypes.put(TESTDATA_TEXT, Message.fmt("swt.menuitem.testdata.text"));

		// The state type is added only for CHECK or RADIO styled items, since only those carry a
		// selection.
		if (isCheckBox() || isRadioButton())
			dataTypes.put(TESTDATA_STATE, Message.fmt("swt.menuitem.testdata.state"));

		return dataTypes;
	}

	/**
	 * get the data associated with a menu item
	 * @return com.bravoria.test.ft.vp.ITestData
	 * @param type java.lang.String
	 */
	public ITestData getTestData(String type) {
		// Same order as getTestDataTypes: submenu first, then separator, then own types. The two
		// methods therefore agree on which types exist.
		MenuProxy proxy = getMenuProxy();

		if (proxy != null)
			return proxy.getTestData(type);

		if (FtDebug.DEBUG)
			debug.debug("SWT:MenuItemProxy.getTestData: " + type);

		if (isSeparator())
			return null;

		if (type.equals(TESTDATA_TEXT)) {
			String label = getLabel();
			return new TestDataText(label);
		}

		if (type.equals(TESTDATA_STATE)) {
			boolean state = false;
			// If the test object is not a real MenuItem, state stays false and the data reports
			// notSelected without asking the widget.
			if (theTestObject instanceof MenuItem)
				state = getState();

			TestData td = new TestData();

			// Boolean selection is mapped to the State values used by verification points.
			td.setData(state ? State.selected() : State.notSelected());

			return td;
		}

		return super.getTestData(type);
	}

	/**
	 * get the menu associated with the menu item (only if cascading menu items)
	 * @return com.bravoria.test.ft.domain.java.swt.MenuProxy
	 */
	public MenuProxy getMenuProxy() {
		// Returns null for a non-cascading item, and callers treat that as "handle the item
		// itself".
		Menu menu = getMenu();
		if (menu != null)
			return (MenuProxy) ProxyClassMap.getProxy(menu);

		return null;
	}

	/**
	 * get the menu associated with the menu item (only if cascading menu items)
	 * @return org.eclipse.swt.widgets.Menu
	 */
	private Menu getMenu() {
		
		Menu menu =null;
		
		try{
			menu = ((MenuItem)theTestObject).getMenu();
		}
		catch(ClassCastException cce){
			menu =(Menu)FtReflection.invokeMethod("getMenu",theTestObject) ;
		}
		catch(SWTException cce){
			IChannel channel = getChannel();
			// Fallback through getMenuRunnable on the channel when direct access throws
			// SWTException.
			menu = (Menu)channel.send(new getMenuRunnable(this));
		}		
		
		return menu;	 
	}

	/**
	 * get the parent of the TestObject  
	 * @return java.lang.Object
	 */
	public Object getParentObject() {
		// The raw parent is the SWT Menu holding this item, not a proxy; getParent wraps it.
		return getParentMenu();
	}

	/**
	 * return <code>true</code> if the MenuItemProxy is enabled
	 * @return boolean
	 */
	public boolean isEnabled() {
		
		boolean isEnabled = false;
		
		try{
			// Same three-step access as the other getters: direct call, then reflection, then the
			// channel.
			isEnabled = ((MenuItem) theTestObject).isEnabled();
		}
		catch(ClassCastException cce){
			isEnabled = FtReflection.invokeBooleanMethod("isEnabled",theTestObject) ;
		}
		catch(SWTException cce){
			IChannel channel = getChannel();
			isEnabled =((Boolean)( channel.send(new isEnabledRunnable(this)))).booleanValue();
		}
		
		return isEnabled;
	}

	/**
	 * return <code>true</code> if the MenuItemProxy is showing
	 * @return boolean
	 */
	public boolean isShowing() {
		// Always true regardless of whether the menu is currently open.
		return true;
	}

	/**
	 * Tell if the menu item proxy is opaque or not
	 * @return boolean
	 */
	public boolean isOpaque() {
		return true;
	}

	/**
	 * Menu items never report having the focus
	 * @return  boolean
	 */
	public boolean hasFocus() {
		return false;
	}

	/**
	 * Returns the nearest mappable ancestor, since MenuItemProxy is not a top class
	 * @return com.bravoria.test.ft.domain.ProxyTestObject
	 */
	public ProxyTestObject getMappableParent() {
		// Climbs the parent chain until a proxy reports shouldBeMapped. getParent is called again
		// on each branch, so the parent lookup runs twice.
		if (getParent().shouldBeMapped())
			return getParent();
		else
			return getParent().getMappableParent();
	}
	/** 
	 * Get the enumeration of the immediate children of the MenuItemProxy.
	 * @return List of the immediate children of the MenuItemProxy.
	 */
	public Enumeration getChildrenEnumeration() {

		MenuProxy proxy = getMenuProxy();
		if (proxy != null)
			return proxy.getChildrenEnumeration();

		// An enumerator over null has length 0, so a leaf item yields an empty enumeration instead
		// of null.
		return new ChildEnumerator(null);
	}

	/**
	 * Returns the immediate children of the MenuItemProxy.
	 * @return List of the immediate children of the MenuItemProxy.
	 */
	public Enumeration getImmediateChildren() {
		return getChildrenEnumeration();
	}

	/**
	 * Gets the MenuItemProxy's owner. 
	 * @return null.
	 */
	public ProxyTestObject getOwner() {
		return null;
	}

	/**
	 * Returns the MenuItemProxy's owned objects. 
	 * @return null.
	 */
	public ProxyTestObject[] getOwnedObjects() {
		return null;
	}
	/**
	 * This method only necessary on popups to see if the point is 
	 * on the popup.
	 * @param  compScreenPoint Point on which testObjects are 
	 * queried.
	 * @return null.
	 */
	public Object getChildAtPoint(Point compScreenPoint) {
		return null;
	}
	/** 
	 * Screen bounding rectangle of MenuItemProxy.
	 * returns The screen bounding rectangle of the component, as an IRectangle
	 */
	public Rectangle getScreenRectangle() {		
		// Bounds come from the shell's menu bar proxy rather than from the item, which requires
		// the parent to be a MenuProxy with a ShellProxy shell. Otherwise the casts throw
		// ClassCastException.
		ShellProxy shell = (ShellProxy)((MenuProxy)getParent()).getShell();
		MenuProxy menubar = (MenuProxy)shell.getMenuBar();
		return menubar.getMenuScreenRectangle(theTestObject);
	}
	/** 
	 * Get the bounding rectangle of the MenuItemProxy.Abstract classes should calculate the clipped rectangle by 
	 * extracting their borders from their component. Leaf proxies don't need to override this method since 
	 * the clipped rectangle should be the same as the screen rectangle.
	 * @return A clipped rectangle for an item.
	 */
	public Rectangle getClippedScreenRectangle() {
		// Separators have no clickable area, so they report no clipped rectangle.
		if (isSeparator())
			return null;

		return getScreenRectangle();
	}
	/** 
	 * Gets the recognition properties of MenuItemProxy.
	 * @return the recognition properties, including the label if there is one.
	 */
	public Hashtable getRecognitionProperties() {
		Hashtable result = super.getRecognitionProperties();        
		String label = getLabel();
		// An empty label is left out, so text is only a recognition property for labelled items.
		if (label != null && !label.equals(""))
			result.put(LABEL, label);
		return result;
	}
	/**
	 * Returns the weight of a given property
	 * @return  integer weight for given property
	 */
	public int getRecognitionPropertyWeight(String key) {
		if (key != null) {
			// Label text is weighted 75, against 50 for the class index added by ChildEnumerator.
			if (key.equals(LABEL))
				return 75;
		}
		return super.getRecognitionPropertyWeight(key);
	}
	/** 
	 * Gets the value corresponding to a specified key.
	 * @param propname
	 * @return the label of MenuItemProxy if the key is LABEL
	 */
	public Object getProperty(String propname) {
		if (propname.equals(LABEL))
			return getLabel();
		else
			return super.getProperty(propname);
	}
	/** 
	 * Returns the navigation path from the applications component to the current component 
	 * @return SubItem path of component
	 */
	public Subitem[] getPath() {

		// Fills the cache first so that the loop below reuses it for this item.
		if (theSubitem == null)
			theSubitem = getSubitem();

		Vector path = new Vector(20);
		ProxyTestObject current = this;
		// Collects steps from this item upward while the current proxy is still a MenuItemProxy,
		// so the first element belongs to this item.
		while (current != null && current instanceof MenuItemProxy) {
			path.addElement(((MenuItemProxy) current).getSubitem());
			current = current.getParent();
		}

		Subitem[] result = new Subitem[path.size()];
		// Reverses the order so the outermost step comes first. With two steps [child, parent],
		// the result is [parent, child]. A null step leaves its slot null.
		for (int i = 0; i < result.length; i++)
			if ((Subitem) path.elementAt(i) != null)
				result[result.length - 1 - i] = (Subitem) path.elementAt(i);
		return result;
	}
	/** 
	 * Get the relative position of this component within its parent. This value can be supplied by property SubElementConstants.INDEX.
	 * @return 0, 1, 2, ... (or -1 if it is not found) according to their position within the parent.
	 */
	public int getIndex() {

		try {
			MenuItem mi = (MenuItem)theTestObject;
			// Any failure here, including a non-MenuItem object or a null parent, falls through to
			// the sibling search below.
			return mi.getParent().indexOf(mi);
		} catch (Exception e) {
		}

		/* in case the method is not available or fails for any other reason, search the parent's children */

		ProxyTestObject parent = getParent();

		ProxyTestObject[] siblings = null;
		if (parent instanceof MenuProxy)
			siblings = ((MenuProxy) parent).getMenuChildrenArray();

		int size = 0;
		if (siblings != null)
			size = siblings.length;
		// Matches siblings by equals on the wrapped object. It returns -1 when the parent is not a
		// MenuProxy or the item is absent.
		for (int index = 0; index < size; ++index)
			if (theTestObject.equals(siblings[index].getObject()))
				return index;

		return -1;
	}
	/**
	 *  Get the representation of the MenuItemProxy navigation path.
	 */
	public Subitem getSubitem() {
		return getSubitem(false);
	}
	/**
	 *  Get the representation of the MenuItemProxy navigation path, by index if useIndex is set
	 *  or the item has no label, otherwise by label.
	 */
	private Subitem getSubitem(boolean useIndex) {

		// Once cached, the step is returned unless useIndex asks for an Index. A forced Index for a
		// labelled item is not cached.
		if (theSubitem != null && !useIndex)
			return theSubitem;

		ProxyTestObject parent = getParent();
		ProxyTestObject[] siblings = null;
		if (parent instanceof MenuProxy)
			siblings = ((MenuProxy) parent).getMenuChildrenArray();

		int size = 0;
		if (siblings != null)
			size = siblings.length;
		int index = 0;
		// If the item is not found among the siblings, index ends equal to size. That value
		// becomes the Index and also bounds the duplicate count below.
		for (; index < size; ++index)
			if (theTestObject.equals(siblings[index].getObject()))
				break;

		String label = getLabel();

		if (useIndex && label != null && !label.equals(""))
			return new Index(index);

		// Unlabelled items are addressed by position. For example, an item at position 3 with
		// empty text becomes Index(3).
		if (useIndex || label == null || label.equals("")) {

			theSubitem = new Index(index);
			return theSubitem;
		}

		// calculate the similar siblings
		int sameLabelCount = 0;
		// Counts earlier siblings with the same label to tell duplicates apart. For siblings
		// "Open", "-", "Open", the third item gets sameLabelCount 1 and becomes Text("Open", 1).
		for (int i = 0; i < index; ++i) {
			// Assumes every sibling before this item is a MenuItemProxy. Any other proxy type
			// raises ClassCastException here.
			MenuItemProxy other = (MenuItemProxy) siblings[i];
			String otherLabel = other.getLabel();
			if (otherLabel != null && otherLabel.equals(label))
				sameLabelCount += 1;
		}

		// "-" is the label getLabel gives separators, so they are counted among earlier separators
		// and addressed by that count.
		if (label.equals("-")) {

			theSubitem = new Separator(sameLabelCount);

		}
		else if (!label.equals("-")) {

			theSubitem = new Text(label, sameLabelCount);
		}

		return theSubitem;
	}
	/**
	 *  Returns <code>true</code> if this menu item proxy is the Subitem.
	 */
	public boolean isSubitem(Subitem path) {

		// An Index path is compared against an index-based step, any other path against the
		// cached step.
		return (path != null && path.equals(getSubitem(path instanceof Index)));

	}
	
	  /** 
	 *    The the channel that communicates with this proxy.
	 *    @return com.bravoria.test.ft.domain.IChannel
	 */
	public IChannel getChannel() {
		// The channel is looked up per widget, so every channel fallback in this class goes
		// through the channel mapped to this item's widget.
		return SwtChannelMap.getChannel((Widget) theTestObject);
	}	
	/** 
	* Tell whether the menu item is a radiobutton 	
	* @return boolean
	*/	
	protected boolean isRadioButton(){
		// Tests the RADIO bit of the value from getStyle, and so follows the same fallbacks.
		return (getStyle()&SWT.RADIO)!=0? true:false;
	}	
	
	/** 
	* Tell whether the menu item is a checkbox 	
	* @return boolean
	*/		
	protected boolean isCheckBox(){
		return (getStyle()&SWT.CHECK)!=0? true:false;
	}	
	/** 
	* Tell whether the menu item is a separator 	
	* @return boolean
	*/		
	protected boolean isSeparator(){
		return (getStyle()&SWT.SEPARATOR)!=0? true:false;
	}
	/** 
	* return if the menu item is selected
	* @return boolean
	*/	
	protected boolean getState(){
		
		boolean state =  false;
		try{
			// Selection is only meaningful for CHECK and RADIO items; getTestData calls this only
			// for MenuItem objects.
			state = ((MenuItem)theTestObject).getSelection();
		}
		catch(ClassCastException cce){
			state = FtReflection.invokeBooleanMethod("getSelection",theTestObject);
		}
		catch(SWTException cce){			
			IChannel channel = getChannel();
			state = ((Boolean)channel.send(new getSelectionRunnable(this))).booleanValue();
		} 			
			return state;
		}
	
	/**
	 * Enumerates the proxies of the given menu items.
	 * 
	 */
	protected class ChildEnumerator implements Enumeration {
		private MenuItem[] children = null;
		int length = 0;
		int next = 0;

		public ChildEnumerator(MenuItem[] children) {
			this.children = children;
			// A null array is treated as empty rather than failing.
			length = children != null ? children.length : 0;
			next = 0;
		}

		public boolean hasMoreElements() {
			return (next < length);
		}

		public Object nextElement() {
			// Returns null when exhausted instead of throwing NoSuchElementException, so callers
			// must check hasMoreElements.
			if (!hasMoreElements())
				return null;
			Object obj = children[next];
			ProxyTestObject proxy = ProxyClassMap.getProxy(obj);
			// Records the zero-based position as the .classIndex property with weight 50, for
			// example 2 for the third child.
			proxy.addRecognitionProperty(CLASSINDEX, new Integer(next), CLASSINDEXWEIGHT);
			next++;
			return proxy;
		}
	}
	
	/**
	 * Channel task behind getState. It tries a direct MenuItem call, then a reflective one, and
	 * boxes the result as a Boolean.
	 */
	private static class getSelectionRunnable extends ChannelRunnable{
		MenuItemProxy menuitem = null;
		public getSelectionRunnable(MenuItemProxy menuitem){
			this.menuitem = menuitem;
		}
		
		public Object send() {
			Object result = null;
			try{
				result = new Boolean(((MenuItem)menuitem.getObject()).getSelection());
			}
			catch(ClassCastException caste){
				result = new Boolean(FtReflection.invokeBooleanMethod("getSelection",menuitem.getObject()));
			}	
			return result;
		}			
   	}
   	 /**
   	  * Channel task behind isEnabled, boxing the enabled flag as a Boolean for the caller to
   	  * unbox.
   	  */
   	 private static class isEnabledRunnable extends ChannelRunnable{
		MenuItemProxy menuitem = null;
		
		public isEnabledRunnable(MenuItemProxy menuitem){
			this.menuitem= menuitem;
		}
		
		public Object send()  {
			Object result = null;
			
			try{
			  result =new Boolean(((MenuItem)menuitem.getObject()).isEnabled());
			}
			catch(ClassCastException caste){
				result = new Boolean(FtReflection.invokeBooleanMethod("isEnabled",menuitem.getObject()));
			}
								
			return result ;
		}		
	}	
	
	/**
	 * Channel task behind getMenu. It returns the submenu or null, and the caller casts the result
	 * to Menu.
	 */
	private static class getMenuRunnable extends ChannelRunnable{
		MenuItemProxy menuitem = null;
		
		public getMenuRunnable(MenuItemProxy menuitem){
			this.menuitem= menuitem;
		}
		
		public Object send()  {
			Object result = null;
			
			try{
			   result = ((MenuItem)menuitem.getObject()).getMenu();
			}
			catch(ClassCastException caste){
				result =FtReflection.invokeMethod("getMenu",menuitem.getObject()); 
			}
			return result;
		}		
	}
	
	
	/**
	 * Channel task behind getParentMenu. It returns the parent Menu, which the caller casts.
	 */
	private static class getParentMenuRunnable extends ChannelRunnable{
		MenuItemProxy menuitem = null;
		
		public getParentMenuRunnable(MenuItemProxy menuitem){
			this.menuitem= menuitem;
		}
		
		public Object send()  {
			Object result = null;
			
			try{
			   result = ((MenuItem)menuitem.getObject()).getParent();
			}
			catch(ClassCastException caste){
				result = FtReflection.invokeMethod("getParent",menuitem.getObject()); 
			}
			return result;
		}		
	}
	
	
	/**
	 * Channel task behind getStyle. It returns the style bits as an Integer, which the caller
	 * unboxes.
	 */
	private static class getStyleRunnable extends ChannelRunnable{
		MenuItemProxy menuitem = null;
		
		public getStyleRunnable(MenuItemProxy menuitem){
			this.menuitem= menuitem;
		}
		
		public Object send()  {
			Object result = null;
			
			try{
			   result = new Integer(((MenuItem)menuitem.getObject()).getStyle());
			}
			catch(ClassCastException caste){
				result = new Integer(FtReflection.invokeIntMethod("getStyle",menuitem.getObject())); 
			}
			return result;
		}		
	}
	
	
	/**
	 * Channel task behind getLabel. It returns the raw text, which getLabel converts with toString
	 * and trims.
	 */
	private static class GetItemtTextRunnable extends ChannelRunnable{
		MenuItemProxy menuitem = null;
		
		public GetItemtTextRunnable(MenuItemProxy menuitem){
			this.menuitem = menuitem;
		}
		
		public Object send()  {
			Object result = null;
			
			try{
				result = ((MenuItem)menuitem.getObject()).getText();
			}
			
			catch(ClassCastException ce){
				result = FtReflection.invokeMethod("getText",menuitem.getObject());
			}
		
		return result;
	}
	
				
}		
	
}
