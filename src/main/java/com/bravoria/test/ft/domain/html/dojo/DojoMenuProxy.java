/*
 * Proxies a Dojo menu. Native methods read the handles of its parent menu, its open child menu and
 * its active item; for the parent and child lookups, a zero handle means there is none.
 * getMenuItem resolves a List path of Text labels: it follows the chain of active items down from
 * this menu, then finds the last label among the items of the menu it reaches. click and hover
 * replay the recorded action on that item.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;

public class DojoMenuProxy extends DojoHtmlGuiProxy{

    /**
     * Returned by getTestObjectClassName as the test-object type of these menus.
     */
    public static final String DOJOMENUTESTOBJECT_CLASSNAME = "DojoMenuTestObject";
    String pathToPoint=null;

    public DojoMenuProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
    }

    public String getTestObjectClassName(){
        return DOJOMENUTESTOBJECT_CLASSNAME;
    }

    @Override
    public String getRole() {
        return "Menu";
    }


    public DojoMenuProxy getDojoParentMenu(){

        // The cast assumes the domain returns a DojoMenuProxy for a parent-menu handle.
        long parentMenuHandle=getDojoParentMenu(this.getHandle());

        if(parentMenuHandle!=0){
            DojoMenuProxy menuProxy=(DojoMenuProxy)domain.getProxy(parentMenuHandle, this.getChannel());
            return menuProxy;
        }
        return null;
    }

    native long getDojoParentMenu(long hMenu);

    public DojoMenuProxy getDojoActiveChildtMenu(){
        
        long childMenuHandle=getDojoActiveChildMenu(this.getHandle());

        if(childMenuHandle!=0){
            DojoMenuProxy menuProxy=(DojoMenuProxy)domain.getProxy(childMenuHandle, this.getChannel());
            return menuProxy;
        }

        return null;
    }

     native long getDojoActiveChildMenu(long hMenu);

     /**
      * Returns whatever the domain builds for the active-item handle; the cast assumes it is a
      * DojoMenuItemProxy.
      */
     public DojoMenuItemProxy getDojoActiveMenuItem(){
        long activeMenuItemHandle=getDojoActiveMenuItem(this.getHandle());

        DojoMenuItemProxy activeMenuItemProxy=
                (DojoMenuItemProxy)domain.getProxy(activeMenuItemHandle, this.getChannel());
        return activeMenuItemProxy;
        }

     native long getDojoActiveMenuItem(long hMenu);

    /**
     * Returns the first child whose label equals menuItemLabel, or null. Every child is cast to
     * DojoMenuItemProxy, and unlabeled items never match.
     */
    public DojoMenuItemProxy getDojoMenuItem(String menuItemLabel){

        ProxyTestObject[] menuItems=getChildren();
        for(int i=0;i<menuItems.length;i++){
            DojoMenuItemProxy menuItem=(DojoMenuItemProxy)menuItems[i];
            // items without a label are skipped
            if(menuItem.getLabel()!=null && menuItem.getLabel().equals(menuItemLabel)){
                return menuItem;
            }
        }
        return null;
    }

   

    /**
     * Only List paths are handled: any other Subitem returns without acting, while a List that
     * resolves to nothing throws SubitemNotFoundException.
     */
    public void click(Subitem path){
        if(path instanceof List){
            DojoMenuItemProxy menuItem=getMenuItem((List)path);

            if(menuItem==null){
                throw new SubitemNotFoundException(path);
            }
            menuItem.click();

        }
    }

    public void hover(Subitem path){
        if(path instanceof List){
            DojoMenuItemProxy menuItem=getMenuItem((List)path);
            if(menuItem==null){
                throw new SubitemNotFoundException(path);
            }
            
            menuItem.hover();
        }
    }

    /**
     * Every label but the last must match the active item of the current menu before the walk
     * moves into that menu's open child menu; the last label is searched among all items of the
     * menu reached. Example: ["File", "Open"] on a bar whose active item is "File" moves into the
     * File submenu and returns its "Open" item. A one-label path skips the loop and searches this
     * menu directly.
     */
    public DojoMenuItemProxy getMenuItem(List path){

        int numNodes=path.getSubitemCount();
        DojoMenuProxy menuIterator=this;
        String menuItemLabel="";
        for(int i=0;i<numNodes-1;i++){
             // The previous step found no open child menu, so the path cannot go deeper.
             if(menuIterator==null){
                 return null;
             }
             menuItemLabel=((Text)path.getSubitem(i)).getText();
             DojoMenuItemProxy menuItem=menuIterator.getDojoActiveMenuItem();

             if(menuItem!=null && menuItem.getLabel()!=null && menuItem.getLabel().equals(menuItemLabel)){
                    menuIterator=menuIterator.getDojoActiveChildtMenu();
             }else{
                 return null;
             }
         }
        menuItemLabel=((Text)path.getLastSubitem()).getText();
        if(menuIterator!=null)
             return menuIterator.getDojoMenuItem(menuItemLabel);
        else
            return null;
    }
}
