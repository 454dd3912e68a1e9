/*
 * Wraps an SWT menu item under test so the test framework can read its label, style, selection
 * state, parent, children, position and script identifier. Each accessor first casts the wrapped
 * object to MenuItem and calls it directly. On a ClassCastException it calls the same-named method
 * by reflection. On an SWTException it sends a ChannelRunnable through the widget's channel, and
 * that runnable repeats the cast-or-reflect call. When the item owns a cascade menu, test data,
 * test data types and children come from that menu's proxy. Mouse actions go to the proxy of a
 * menu bar held in a static field that every instance shares.
 */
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

public class MenuItemProxy extends JavaGuiProxy {

    
    /**
     * Recognition property that ChildEnumerator attaches to each child proxy, holding the child's
     * position and weighted by CLASSINDEXWEIGHT.
     */
    protected final static String CLASSINDEX  = ".classIndex";
    protected final static int CLASSINDEXWEIGHT = 50;
    private static final String LABEL = "text";

    
    /**
     * Identifier for this item, filled by getSubitem and returned by later calls without
     * recomputing.
     */
    private Subitem theSubitem = null;
	
	/**
	 * Static, so a menu bar set through setCachedMenuBar on any instance is the one every instance
	 * uses in processSingleMouseEvent.
	 */
	protected static Object theCacheMenu = null;
	/**
	 * Length limit handed to ProxyUtilities.getIdentifier when building the descriptive name.
	 */
	protected static final int MAX_NAME=32;

	public MenuItemProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	public String getRole() { return("MenuItem"); }

	/**
	 * Separators always read as "-". For other items the trimmed text is cut at the first tab, and
	 * the first '&' is then removed.
	 */
	public String getLabel() {
	    
	    if( (getStyle() & SWT.SEPARATOR) != 0 )
	        return new String("-");
	    
	    
	    String label = null;
        try
        {
            label = ((MenuItem) theTestObject).getText().trim();
        }
        catch(ClassCastException e)
        {
            label = FtReflection.invokeStringMethod("getText", theTestObject).trim();
        }
        catch(SWTException e)
        {
            IChannel channel = getChannel();
            // The runnable returns the raw text as an Object, so it is converted and trimmed here
            // to match the other two paths.
            label = channel.send(new GetItemtTextRunnable(this)).toString().trim();
        }
		if( label != null) {
			String newLabel = null;
		    int accIndex = -1;
			// Text after the first tab is accelerator text: "Save\tCtrl+S" keeps "Save". Only the
			// text before the tab is kept, so any space left before the tab stays in the result.
			if( (accIndex = label.indexOf("\t")) != -1) 
				newLabel = label.substring(0,accIndex);
			else
				newLabel=label;
			int mneIndex;
			// Only the first '&' is dropped: "&File" becomes "File", "Save &As" becomes "Save As",
			// and "A&&B" becomes "A&B" because the second '&' is kept.
			if( (mneIndex = newLabel.indexOf("&")) != -1) {
				if (mneIndex == 0){
					label = newLabel.substring(1);
				} else {
					label = newLabel;
					label = newLabel.substring(0,mneIndex);
					label = label.concat(newLabel.substring(mneIndex+1));
				}
			} else
                label = newLabel;
		}
			
		return label;
	}
	
	/**
	 * Sent through the item's channel when a direct call throws SWTException. It repeats the
	 * direct getText call and falls back to reflection if the object is not a MenuItem.
	 */
	private static class GetItemtTextRunnable extends ChannelRunnable {
       MenuItemProxy menuitem;
       public GetItemtTextRunnable(MenuItemProxy menuitem) {
           this.menuitem = menuitem;
       }

       public Object send() {
           try
           {
               return ((MenuItem) menuitem.getObject()).getText();
           }catch (ClassCastException e) {
               return FtReflection.invokeMethod("getText", menuitem.getObject());
           }
       }
   }

   /**
    * An unlabelled item gets no descriptive name (null). Any other label is shortened into an
    * identifier of at most MAX_NAME characters by getIdentifier.
    */
   public String getDescriptiveName() {
      String label = getLabel();
      if(label == null || label.equals(""))
         return null;
      return ProxyUtilities.getIdentifier(label, MAX_NAME);
   }

    /**
     * Style bits feed getLabel and the separator, check and radio tests below. The same three-step
     * fallback applies: a direct call, then reflection, then the channel.
     */
    public int getStyle() {
        try {
           return ((MenuItem)theTestObject).getStyle();
        } catch (ClassCastException e) {
            return FtReflection.invokeIntMethod("getStyle", theTestObject);
        } catch (SWTException e) {
            IChannel channel = getChannel();
            // getStyleRunnable hands the bits back boxed in an Integer.
            return ((Integer)channel.send(new getStyleRunnable(this))).intValue();
        }
    }
    
    private static class getStyleRunnable extends ChannelRunnable {
       MenuItemProxy menuitem;
       public getStyleRunnable(MenuItemProxy menuitem) {
           this.menuitem = menuitem;
       }

       public Object send() {
           try
           {
               return new Integer(((MenuItem) menuitem.getObject()).getStyle());
           }catch (ClassCastException e) {
               return new Integer(FtReflection.invokeIntMethod("getStyle", menuitem.getObject()));
           }
       }
   }

   /**
    * Proxy of the Menu that contains this item, not of the item's cascade submenu.
    */
   public ProxyTestObject getParent() {
		return ProxyClassMap.getProxy(getParentObject());
	}

    private Menu getParentMenu() 
    {
        try {
           return ((MenuItem)theTestObject).getParent();
        } catch (ClassCastException e) {
            return (Menu)FtReflection.invokeMethod("getParent", theTestObject);
        } catch (SWTException e) {
            IChannel channel = getChannel();
            return (Menu)channel.send(new getParentMenuRunnable(this));
        }
    }
    
    private static class getParentMenuRunnable extends ChannelRunnable {
       MenuItemProxy menuitem;
       public getParentMenuRunnable(MenuItemProxy menuitem) {
           this.menuitem = menuitem;
       }

       public Object send() {
           try
           {
               return ((MenuItem) menuitem.getObject()).getParent();
           }catch (ClassCastException e) {
               return FtReflection.invokeMethod("getParent", menuitem.getObject());
           }
       }
   }

    
    MenuProxy proxy = null;
    protected static final String TESTDATA_TEXT = "text",
                                  TESTDATA_STATE = "state";

    
    /**
     * The proxy of the cached menu bar handles the action and is kept in the proxy field after the
     * first lookup. If no menu bar has been cached yet, the superclass handles the action and
     * proxy stays null, so a later call tries the lookup again.
     */
    public void processSingleMouseEvent(IMouseActionInfo action)
    {
        if( proxy == null)
        {
        	Menu menu = (Menu)theCacheMenu;
        	if( menu == null)
        	{
        		super.processSingleMouseEvent(action);
       			return;
        	}
            proxy = (MenuProxy)ProxyClassMap.getProxy(menu);
        }

        if(proxy != null)
            proxy.processSingleMouseEvent(action);
    }

	/**
	 * Stores the menu bar in the static field, which changes it for every MenuItemProxy at once.
	 */
	public void setCachedMenuBar(Object topMenu)
	{
	    theCacheMenu = topMenu;
	}

    /**
     * A cascade item reports its submenu's types, and a separator reports null. Any other item
     * adds "text" to the superclass types, plus "state" when it is a check or radio item.
     */
    public Hashtable getTestDataTypes() 
    {
        MenuProxy menu = getMenuProxy();
        if( menu != null)
            return menu.getTestDataTypes();
        if(isSeparator())
        	return null;
        Hashtable result = super.getTestDataTypes();

        result.put(TESTDATA_TEXT,  Message.fmt("swt.menuitem.testdata.text"));
        if(isCheckBox() || isRadioButton())
            result.put(TESTDATA_STATE, Message.fmt("swt.menuitem.testdata.state"));
        return result;
    }
    /**
     * Applies the same delegation order as getTestDataTypes. Names other than "text" and "state"
     * go to the superclass.
     */
    public ITestData getTestData(String name)
    {
        MenuProxy menu = getMenuProxy();
        if( menu != null)
            return menu.getTestData(name);
        if( FtDebug.DEBUG)
        	debug.debug("SWT:MenuItemProxy.getTestData: " + name);
        if(isSeparator())
            return null;
        if(name.equals(TESTDATA_TEXT))
		{
            String menuItemName = getLabel();
		    return new TestDataText(menuItemName);
		}
        else if(name.equals(TESTDATA_STATE))
        {
            boolean state = false;
            // An object that is not a MenuItem reports notSelected without calling getState.
            if( theTestObject instanceof MenuItem)
                state = getState();
            TestData data =  new TestData();
            data.setData(state ? State.selected() : State.notSelected());
            return data;
        }
        else
            return super.getTestData(name);
    }

    /**
     * Returns the proxy of this item's cascade submenu, or null for a leaf item.
     */
    public MenuProxy getMenuProxy()
    {
		Menu menu = getMenu();
        if(menu != null)
            return (MenuProxy)ProxyClassMap.getProxy(menu);
        return null;
    }

    private Menu getMenu() 
    {
        try {
           return ((MenuItem)theTestObject).getMenu();
        } catch (ClassCastException e) {
            return (Menu)FtReflection.invokeMethod("getMenu", theTestObject);
        } catch (SWTException e) {
            IChannel channel = getChannel();
            return (Menu)channel.send(new getMenuRunnable(this));
        }
    }
    
    private static class getMenuRunnable extends ChannelRunnable {
       MenuItemProxy menuitem;
       public getMenuRunnable(MenuItemProxy menuitem) {
           this.menuitem = menuitem;
       }

       public Object send() {
           try
           {
               return ((MenuItem) menuitem.getObject()).getMenu();
           }catch (ClassCastException e) {
               return FtReflection.invokeMethod("getMenu", menuitem.getObject());
           }
       }
   }

    /**
     * Returns the owning Menu from getParentMenu, using the same three-step fallback.
     */
    public Object getParentObject()
    {
        Object parent = getParentMenu();

        return parent;
    }

    public boolean isEnabled() 
    {
        try {
           return ((MenuItem)theTestObject).isEnabled();
        } catch (ClassCastException e) {
            return FtReflection.invokeBooleanMethod("isEnabled", theTestObject);
        } catch (SWTException e) {
            IChannel channel = getChannel();
            return ((Boolean)channel.send(new isEnabledRunnable(this))).booleanValue();
        }
    }
    
    private static class isEnabledRunnable extends ChannelRunnable {
       MenuItemProxy menuitem;
       public isEnabledRunnable(MenuItemProxy menuitem) {
           this.menuitem = menuitem;
       }

       public Object send() {
           try
           {
               return new Boolean(((MenuItem) menuitem.getObject()).isEnabled());
           }catch (ClassCastException e) {
               return new Boolean(FtReflection.invokeBooleanMethod("isEnabled", menuitem.getObject()));
           }
       }
   }

    /**
     * Fixed answers: a menu item always reports that it is showing and opaque and never reports
     * focus.
     */
    public boolean isShowing(){return true;}
    public boolean isOpaque(){return true;}
    public boolean hasFocus(){return false;}

    /**
     * Climbs the parent proxies, each applying its own getMappableParent rule, until one says it
     * should be mapped.
     */
    public ProxyTestObject getMappableParent()
    {
       if (getParent().shouldBeMapped())
           return getParent();
       return getParent().getMappableParent();
    }

    /**
     * A leaf item returns a ChildEnumerator over null, which has no elements.
     */
    public Enumeration getChildrenEnumeration() 
    {
        MenuProxy menu = getMenuProxy();
        if (menu != null)
	        return menu.getChildrenEnumeration();
	    return (new ChildEnumerator(null));
    }

    /**
     * Walks a MenuItem array and wraps each element in its proxy, tagging it with CLASSINDEX equal
     * to its array position. A null array gives length 0, so hasMoreElements is false at once.
     */
    protected class ChildEnumerator implements java.util.Enumeration 
    {
        private MenuItem[] children = null;
        int length=0;
        int next=0;

        public ChildEnumerator (MenuItem[] children){
            this.children = children;
            this.length = (children != null ? children.length : 0);
            next=0;
        }

        public boolean hasMoreElements() {
            if( next < length)
                return true;
            return false;
        }

        public Object nextElement() {
            // Past the end this returns null instead of throwing.
            if( !hasMoreElements()) 
                return null;
            Object obj = children[next]; 
            ProxyTestObject child = ProxyClassMap.getProxy(obj);
            child.addRecognitionProperty(CLASSINDEX, new Integer(next), CLASSINDEXWEIGHT);
            next++;
            return child;
        }
    }

    public Enumeration getImmediateChildren() 
    {
        return getChildrenEnumeration();
    }

    public ProxyTestObject getOwner()
    {
        return null;
    }

    public ProxyTestObject[] getOwnedObjects()
    {
        return null;
    }

    public Object getChildAtPoint(Point pt){
        return null;
    }

    /**
     * Walks from the parent menu proxy to its shell and then to the shell's menu bar, and asks
     * that menu bar proxy for this item's screen rectangle.
     */
    public Rectangle getScreenRectangle()
    {
        MenuProxy menuBar = (MenuProxy)(((ShellProxy)((MenuProxy)getParent()).getShell())).getMenuBar();
        return menuBar.getMenuScreenRectangle(theTestObject);
    }

    /**
     * Separators have no clipped rectangle. Every other item uses its full screen rectangle.
     */
    public Rectangle getClippedScreenRectangle()
    {
        if(isSeparator())
            return null;
        return getScreenRectangle();
    }

    /**
     * Kept in the inherited vomClippedRectangle field after the first non-null result, so later
     * calls skip the menu bar lookup.
     */
    public Rectangle getVisualClippedRectangle()
    {
        if(vomClippedRectangle != null)
            return vomClippedRectangle;

        vomClippedRectangle = getClippedScreenRectangle();

        return vomClippedRectangle;
    }

    public Object getProperty(String str)
	{
        if(str.equals(LABEL))
            return getLabel();
		return super.getProperty(str);
	}

    /**
     * Collects the subitem of this proxy and of each ancestor reached through getParent while that
     * ancestor is still a MenuItemProxy. The list is then reversed so the outermost subitem comes
     * first.
     */
    public Subitem[] getPath()
    {
        if( theSubitem == null)
        	theSubitem = getSubitem();

        Vector path = new Vector( 20);
        ProxyTestObject theParent = this;
        while(theParent != null && theParent instanceof MenuItemProxy) 
        {
            path.addElement(((MenuItemProxy)theParent).getSubitem());
            theParent = theParent.getParent();
        }
        int pathCount = path.size();
        Subitem[] pathArr = new Subitem[pathCount];
        Subitem sub = null;
        // Entry i goes to slot pathCount-1-i, so a collected list [item, middle, outer] becomes
        // [outer, middle, item]. A null subitem leaves its slot null.
        for( int index = 0; index < pathCount; index++) {
        	
        	sub = (Subitem)path.elementAt(index);
        	
        	if(sub != null) {
                pathArr[pathCount - 1 - index] = (Subitem)path.elementAt(index);
        	}
            	
        }

        return pathArr;
    }

    /**
     * Asks the parent Menu for the item's index directly. Any exception falls through to a search
     * of the parent proxy's child array by object equality. The result is -1 when the parent is
     * not a MenuProxy or the item is not found.
     */
    public int getIndex() {
        int result=-1;
        MenuItem obj;
        try {
           obj = (MenuItem)theTestObject;
           return obj.getParent().indexOf(obj);
        }
        catch(Exception e) { }
        ProxyTestObject parent = getParent();
        MenuProxy pp = parent instanceof MenuProxy ? (MenuProxy)parent : null;
        ProxyTestObject[] children=pp != null ? pp.getMenuChildrenArray() : null;
        int length = children != null ? children.length : 0;
        for(int index=0;index < length;index++) {
            if(theTestObject.equals(children[index].getObject())) {
                result=index;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the cached form: Text or Separator for a labelled item, Index for an unlabelled one.
     */
    public Subitem getSubitem()
    {
        return getSubitem(false);
    }

    /**
     * Once computed, the subitem is cached and returned unless useIndex asks for an Index; a forced
     * Index for a labelled item is not cached. If the item is not found among its siblings, index
     * ends equal to the child count.
     */
    private Subitem getSubitem(boolean useIndex)
    {
        if( theSubitem != null && !useIndex)
            return theSubitem;

        int index=-1;
        ProxyTestObject parent = getParent();
        
       	MenuProxy pp = parent instanceof MenuProxy ? (MenuProxy)parent : null;
       	ProxyTestObject[] children= (pp != null ? pp.getMenuChildrenArray() : null);
        int length = (children != null ? children.length : 0);
        for(index=0;index < length;index++) {
           if(theTestObject.equals(children[index].getObject()))
               break;
         }
        String name = getLabel();
		if( useIndex && name != null && !name.equals(""))
			return new Index(index);
		if( useIndex || name == null || name.equals(""))
        { 
           theSubitem = new Index(index);
        }
        else 
		{
			// textIndex counts earlier siblings with the same label. With siblings "Open",
			// "Recent", "Open", the third item becomes Text("Open", 1).
			int textIndex=0;
			for( int i=0; i < index; i++)
			{
				String labelName = ((MenuItemProxy)children[i]).getLabel();
				if( labelName != null && labelName.equals(name))
					textIndex++;
			}
			// A "-" label becomes a Separator. Since every separator reads as "-", the second
			// separator in a menu becomes Separator(1).
			if( (!name.equals("-")))
               theSubitem = new Text(name,textIndex);
            else
            {
               theSubitem = new Separator(textIndex);
            }
        }
        return theSubitem;
    }

    /**
     * An Index subitem is compared against the index form, any other subitem against the cached
     * form.
     */
    public boolean isSubitem(Subitem subitem)
    {
        
        if( subitem != null && subitem.equals(getSubitem((subitem instanceof Index))))
            return true;
        return false;
    }

    /**
     * Looks up the channel for this widget in SwtChannelMap. The SWTException fallbacks send their
     * runnables through it.
     */
    public com.bravoria.test.ft.domain.IChannel getChannel()
    {
        Widget control = (Widget)theTestObject; 
        return SwtChannelMap.getChannel(control);
    }
    
    /**
     * This and the next two tests each make their own getStyle call and check a single SWT style
     * bit.
     */
    protected boolean isRadioButton() 
    {
        if( (getStyle() & SWT.RADIO) != 0 ) 
	        return true;
	    return false;
    }

    protected boolean isCheckBox() 
    {
	    if( (getStyle() & SWT.CHECK) != 0 )  
            return true;
        return false;
    }

    protected boolean isSeparator() 
    {
	    if( (getStyle() & SWT.SEPARATOR) != 0 )  
            return true;
        return false;
    }

    /**
     * Returns the selection flag of a check or radio item, using the same three-step fallback as
     * the other accessors.
     */
    protected boolean getState()
    {
        try {
           return ((MenuItem)theTestObject).getSelection();
        } catch (ClassCastException e) {
            return FtReflection.invokeBooleanMethod("getSelection", theTestObject);
        } catch (SWTException e) {
            IChannel channel = getChannel();
            return ((Boolean)channel.send(new getSelectionRunnable(this))).booleanValue();
        }
    }
    
    private static class getSelectionRunnable extends ChannelRunnable {
       MenuItemProxy menuitem;
       public getSelectionRunnable(MenuItemProxy menuitem) {
           this.menuitem = menuitem;
       }

       public Object send() {
           try
           {
               return new Boolean(((MenuItem) menuitem.getObject()).getSelection());
           }catch (ClassCastException e) {
               return new Boolean(FtReflection.invokeBooleanMethod("getSelection", menuitem.getObject()));
           }
       }
   }
}
