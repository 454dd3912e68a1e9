/*
 * Proxies one item of a Dojo menu in an HTML page, reading its label from the ".value" property
 * when the proxy is built. When a click or hover is recorded on the item, getDojoRootMenu climbs
 * the parent menus to the top and fills menuItemsPath with the labels of the active items, from
 * the root down to this item. getActionArgs turns that path into a List of Text, and the action is
 * recorded as "click" or "hover" on the root menu, not on the item. getDojoRootMenu must therefore
 * run before getActionArgs, since both use menuItemsPath. The item also supplies a "menuitem"
 * verification tree of the submenu open beneath it.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class DojoMenuItemProxy extends DojoHtmlGuiProxy{

    /**
     * Read once in the constructor and null when the ".value" lookup throws; getHierarchy and
     * DojoMenuProxy.getDojoMenuItem skip items whose label is null.
     */
    private String label;
    //the label along with its parent's label in order.
    //this will be needed to set the arguments for method specification
    private Vector menuItemsPath=new Vector();
    //test data type key for the menu item hierarchy
    private static final String TESTDATA_MENUITEM = "menuitem";



    /** Built for a script-driven browser: the proxy keeps the browser communicator. */
    public DojoMenuItemProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle,
    		com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswrap) {
        // The chained constructor has already read the label before the communicator is stored.
        this(domain, channel, handle);
        setJswarapper(jswrap);
    }

    public DojoMenuItemProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
        label=getMenuItemLabel();
    }


    @Override
    public String getRole() {
        return "MenuItem";
    }

    /*
     * (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getMappableParent()
     */
    public ProxyTestObject getMappableParent() {

        // The domain builds the proxy straight from the raw parent handle, so the item is mapped
        // under whatever element holds it.
        long menuHandle=getParent(this.getHandle());
        ProxyTestObject menuProxy=domain.getProxy(menuHandle, getChannel());
        return menuProxy;
    }

    @Override
    public Object getChildAtPoint(Point pt) {
    	// Menu items have no sub-parts, so a point never resolves to a child.
    	return null;
    }

    /**
     *Return the DojoMenuProxy corresponding to the
     *root menu i.e. the menu containing first level submenu
     */

    protected DojoMenuProxy getDojoRootMenu(){
        debug.debug("Alex::getDojoRootMenu Started");
        DojoMenuProxy parentMenu=getParentMenu();
        DojoMenuProxy rootMenu = parentMenu;
        // The path is rebuilt from scratch on every call and starts with this item's own label.
        menuItemsPath.clear();
        menuItemsPath.add(label);
        int pathCount=1;
        while(parentMenu!=null){
            rootMenu=parentMenu;
            // The first menu reached is this item's own menu, whose label is already in the path.
            // Each higher menu inserts the label of its active item at the front. Example: for
            // item "Open" in submenu "File" under a menu bar, the submenu is skipped at pathCount
            // 1, and the bar at pathCount 2 adds its active item "File", giving ["File", "Open"]
            // and returning the bar.
            if(pathCount>1){
                    //the own menu is skipped: its active item is this
                    //item, which has already been added
                

                menuItemsPath.add(0, parentMenu.getDojoActiveMenuItem().label);
            }

            parentMenu=parentMenu.getDojoParentMenu();
            pathCount++;
            
        }
        // Null when the parent is not a DojoMenuProxy; otherwise the last non-null menu seen,
        // which is the topmost one.
        return rootMenu;
    }
    public String getLabel(){
        return label;
    }

    private String getMenuItemLabel(){
        String label = null;
    	try{
             // Any exception from the lookup leaves the label null instead of failing
             // construction.
             label = (String)getProperty(".value");
        }catch(Exception ex){
        	//no label available, leave it null
        }
        return label;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getMappableChildren()
     */
    public ProxyTestObject[] getMappableChildren() {
    	// Items report no children; submenus are reached through
    	// DojoMenuProxy.getDojoActiveChildtMenu instead.
    	return null;
    }


    /* (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getChildren()
     */
    public ProxyTestObject[] getChildren() {
    	return null;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getParent()
     */
    public ProxyTestObject getParent() {
        ProxyTestObject parentProxy=null;
        long parentHandle=getParent(this.getHandle());
        // A zero handle means there is no parent, and the method returns null. This method builds
        // the proxy with getDojoProxy, while getMappableParent uses getProxy.
        if(parentHandle!=0){
            parentProxy=domain.getDojoProxy(parentHandle, this.channel);
            debug.debug("Alex::MenuItemProxy::parentProxy has been created :"+parentProxy.getClass().toString());
        }
        return parentProxy;
    }

    public DojoMenuProxy getParentMenu() {
        debug.debug("Alex::MenuItemProxy::getParentMenu Started");
        ProxyTestObject parent = getParent();
        // A parent that is not a menu, or no parent at all, yields null. getDojoRootMenu then
        // returns null, and no action is recorded.
        if(parent instanceof DojoMenuProxy){
            return (DojoMenuProxy)parent;
        }
        return null;
    }

    public int getState() {
    	return 0;
    }

    /**
     * This will be invoked for any pre-mouse-down action.
     */
    public void processPreDownMouseEvent(IMouseActionInfo action) {
        if (FtDebug.DEBUG_HTML) {
            debug.verbose(getClass().getName()+".processPreDownMouseEvent() for mouse PRE_DOWN");
        }

        // Get the DojoMenuProxy on which the item was clicked
        DojoMenuProxy rootMenuProxy=getDojoRootMenu();
        action.getEventInfo(0);
        // Use the modifiers as they were upon the last mouse event
        int eventCount = action.getEventCount() - 1;
        // Only the modifiers of the last event are used: with n events the index is n-1.
        IMouseEventInfo pressInfo = action.getEventInfo(eventCount);
        int modifiers = pressInfo.getModifiers();
        // getDojoRootMenu has just refilled menuItemsPath, which getActionArgs reads; calling them
        // in the other order would record the previous path.
        Vector clickArgs=getActionArgs();
        Vector args=setClickArgs(modifiers,clickArgs);

        String methodName = "click";
        // With no root menu, nothing is recorded for this press.
        if (rootMenuProxy != null) {
            setMethodSpecification(rootMenuProxy, action, methodName, args);
        }

    }

    /**
     * Records a hover the same way as a press, under the method name "hover" on the root menu.
     */
    public void processHoverMouseEvent(IMouseActionInfo action) {
        if (FtDebug.DEBUG_HTML) {
            debug.verbose(getClass().getName()+".processPreDownMouseEvent() for mouse PRE_DOWN");
        }

        // Get the DojoMenuProxy on which the item was hovered
        DojoMenuProxy rootMenuProxy=getDojoRootMenu();
        action.getEventInfo(0);
        // Use the modifiers as they were upon the last mouse event
        int eventCount = action.getEventCount() - 1;
        IMouseEventInfo pressInfo = action.getEventInfo(eventCount);
        int modifiers = pressInfo.getModifiers();
        Vector clickArgs=getActionArgs();
        Vector args=setClickArgs(modifiers,clickArgs);

        String methodName = "hover";
        if (rootMenuProxy != null) {
            setMethodSpecification(rootMenuProxy, action, methodName, args);
        }
    }


    /**
     * Copies the path arguments, then puts a MouseModifiers object first unless the modifiers are
     * 0 or a plain left button. Example: a shift-click gives [MouseModifiers, List], while a plain
     * left click gives just [List].
     */
    protected Vector setClickArgs(int modifiers, Vector clickArgs) {

        Vector args = setDownPointArgs(modifiers, clickArgs);

        // only add modifier if needed (don't send plain)
        if (!(modifiers == 0 || modifiers == MouseModifiers.MOUSE_LEFT)) {
            // want item at beginning
            args.insertElementAt(new MouseModifiers(modifiers), 0);
        }

        return args;
    }

    /**
     * Returns a new Vector holding the same elements as clickArgs, or an empty one when clickArgs
     * is null, so callers can insert into it without changing the input.
     */
    protected Vector setDownPointArgs(int modifiers, Vector clickArgs) {
        Vector args = null;
        int argCount = 0;
        if (clickArgs != null)
            argCount = clickArgs.size();
        args = new Vector(argCount);
        for (int index = 0; index < argCount; ++index) {
            args.addElement(clickArgs.elementAt(index));
        }
        return args;
    }

    /**
     * Builds a single argument: a List with one Text per label in menuItemsPath, root first.
     * DojoMenuProxy.getMenuItem later walks this list to find the item again.
     */
    protected Vector getActionArgs(){
    	Vector args = null;
        args = new Vector(2);
        List path=new List();
       for(int i=0;i<menuItemsPath.size();i++){
        	path.append(new Text((String)menuItemsPath.elementAt(i)));
        }
       args.addElement(path);
       return args;
    }
    

     /**
      * Offers one verification-point type, "menuitem", with a localized description.
      */
     public Hashtable getTestDataTypes()
     {
         HashtableEx result = new HashtableEx( 20 );
         result.put(TESTDATA_MENUITEM, Message.fmt("dojo.menuitemproxy.datavp_menuitem"));
         return result;
     }


     public ITestData getTestData( String type )
     {
         // Any other type gives null, and a null type throws because equals is called on it.
         if (type.equals(TESTDATA_MENUITEM)){
             ITestDataTreeNode rootNode = getHierarchy();
             if (rootNode!=null){
                 return new TestDataTree(new TestDataTreeNodes(rootNode));
             }
         }
         return null;
     }

     public ITestDataTreeNode getHierarchy(){
         ITestDataTreeNode tempItem = null;

             ITestDataTreeNode[] items = (ITestDataTreeNode[])null;
             // The root node holds this item's label and has no parent node.
             ITestDataTreeNode parent = (ITestDataTreeNode)new TestDataTreeNode(null,this.getLabel(),null,false);
             
             DojoMenuProxy parentMenu=getParentMenu();
             // Children are expanded only when this item is the active item of its menu and that
             // menu has an open child menu; otherwise the tree is this single node.
             if(parentMenu!=null && getLabel()!=null && getLabel().equals(parentMenu.getDojoActiveMenuItem().getLabel())){
                 DojoMenuProxy childMenu=parentMenu.getDojoActiveChildtMenu();
                 if(childMenu!=null){
                     ProxyTestObject[] children=childMenu.getChildren();
                     DojoMenuItemProxy childActiveMenuItem = childMenu.getDojoActiveMenuItem();
                     Vector nodes=new Vector();
                     
                     if(children!=null){
                       String childlabel="";
                       for(int i=0;i<children.length;i++){
                           if(children[i] instanceof DojoMenuItemProxy){
                               childlabel=( (DojoMenuItemProxy) (children[i])).getLabel();
                               // Children whose label is null or empty are left out of the tree.
                               if(childlabel!=null && !childlabel.equals("")){
                                // The active child is expanded recursively, so the tree follows
                                // the chain of open submenus. Its node is built with no parent,
                                // while the other children name this node as their parent.
                                if(childActiveMenuItem!=null && childlabel.equals(childActiveMenuItem.getLabel()))
                                   tempItem = childActiveMenuItem.getHierarchy();
                                else
                                    tempItem = new TestDataTreeNode(parent,childlabel,null,false);

                                   nodes.addElement(tempItem);
                               }
                           }
                        }
                       // The collected nodes are copied into an array, in child order, for
                       // setChildren.
                       items = new TestDataTreeNode[nodes.size()];
                       debug.debug("Number of Nodes in tree "+items.length);
                       for (int i=0;i<items.length;i++){
                           items[i] = (ITestDataTreeNode)nodes.elementAt(i);
                       }
                       parent.setChildren(items);
                     }
                }
            }
            return parent;
        }
    

}
