/*
 * Treats a separator in a menu or toolbar as a subitem of its container rather than as an object
 * of its own. Its identity is its position among sibling separators, which setIndex counts once
 * and caches, and getPath builds the chain of subitems from the top menu container down to it.
 * processMouseEvent turns a single or double click, or a drag, into a call on the associate proxy
 * (menu bar, popup, toolbar, or a menu's associate), passing that path unless the separator is its
 * own associate.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JToolBar;

/**
 * Proxy for Swing JMenuItemSeparators
 */
public class JSeparatorProxy extends JMenuItemProxy {
    /**
     * Cleared in processMouseEvent once the separator turns out to be its own associate, and never
     * set back; while false, the path is left out of the recorded arguments.
     */
    private boolean isSubitem = true;
    /**
     * Once true, setIndex returns at once, so the index keeps the value first computed even if the
     * parent's children change later.
     */
    private boolean indexSet = false;
    /**
     * Zero-based count of separators before this one among its siblings: for siblings [item,
     * separator, item, this], the index is 1.
     */
    private int index=0;
    
    /**
     * Create a proxy to wrap the indicated realTestObject.
     *
     * @param realTestObject the object to wrap
     */
    public JSeparatorProxy(Object realTestObject) {
        super(realTestObject);
    }

    public String getTestObjectClassName() {
        // Separators are exposed through the subitem test object interface, as parts of their
        // container.
        return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
    }

    
    public String getRole() {
        return "Separator";
    }

    /**
     * Answer the value of the specified property.
     * This is useful for recognition purposes.
     *
     * @param propName the name of the desired property.
     * The following properties are supported:
     * <li><code>mnemonic</code>
     * <li><code>accelerator</code>
     * @return the value of the given property, which could be a String or Object.
     */
    public Object getProperty(String propName) {
        // Mnemonic and accelerator are always null for a separator, not the values the menu item
        // superclass would answer.
        if( propName.equals("mnemonic") )
            return null;
        else if( propName.equals("accelerator") )
            return null;
        else
            return super.getProperty(propName);
    }
    
    /**
     * Answer whether the element is visually opaque (if not, it can be ignored)
     * The JMenuItem class uses this to indicate whether or not the menu item should
     * be displayed in generated scripts
     */
    public boolean isOpaque() {
        // Always true, so a separator is never skipped when scripts are generated.
        return true;
    }
 
    /**
     * Answer a subitem which describes this element.
     * Simply a facet of overriding hierarchy needed to make getPath() work.
     */
    public Subitem getSubitem() {
        // The index is computed before use, so the first call fixes the ordinal that later calls
        // reuse.
        setIndex();
        return new Separator(index);
    }

    /**
     * Calculate and remember the index within parent.
     */
    protected void setIndex() {
        if(indexSet)
            return;
        ProxyTestObject parent = getParent();
        ProxyTestObject[] ancestors = null;
        // With no parent, this returns without setting indexSet, so a later call tries again; the
        // same holds when the siblings are null.
        if(parent == null) {
            Object o = null;
            return;
            }
        // A toolbar supplies its separators array for counting; any other parent supplies its
        // ordinary children.
        if(parent instanceof JToolBarProxy) 
            ancestors = ((JToolBarProxy) parent).getSeparatorsArray();
        else
            ancestors = parent.getChildren();
        if(ancestors == null)
            return;
        int idx = 0;
        // Counts the separators that come before this one; if this proxy is never found, the index
        // becomes the total number of separators, and it is cached all the same.
        for(idx = 0; idx < ancestors.length; idx++) {
            if(ancestors[idx].equals(this)) {
                break;
            } else if(ancestors[idx] instanceof JSeparatorProxy)
                index++;
        }
        indexSet = true;
    }
    
    /**
     * Answer the path to the element. with the topmost item of the subitem stack containing
     * the parent JMenuBar or JPopupMenu
     */
    public Subitem[] getPath() {
        setIndex();
        // Subitems are pushed from the separator upward and reversed at the end, so the result
        // runs from the top menu down: a separator under one menu gives [menu subitem,
        // Separator(n)].
        Vector stack = new Vector(20);
        stack.addElement(getSubitem());
        ProxyTestObject parent = getParent();
        while (parent != null) {
            if (parent instanceof JMenuItemProxy) {
                stack.addElement(((JMenuItemProxy) parent).getSubitem());
            } else if (parent instanceof JPopupMenuProxy) {
                // A popup that belongs to a menu is replaced by that menu, so the menu's subitem
                // stands for the popup and the walk continues from the menu; a standalone popup
                // contributes its own subitem when it has one.
                if (parent.getParent() instanceof JMenuProxy) {
                    parent = (JMenuProxy)((JPopupMenuProxy)parent).getParent();
                    stack.addElement(((JMenuProxy)parent).getSubitem());
                }
                else if (((JPopupMenuProxy)parent).getSubitem() != null) {
                    stack.addElement(((JPopupMenuProxy)parent).getSubitem());
                }
            }
            // The walk stops at a frame, a menu bar or a toolbar, so nothing above the containing
            // menu structure enters the path.
            if (parent instanceof JFrameProxy || 
                parent instanceof JMenuBarProxy ||
                parent.getObject() instanceof JToolBar) {  // end of the line if we get here
                break;
            } else {
                parent = parent.getParent();
            }
        }

        int size = stack.size();
        Subitem[] actualValue = new Subitem[size];
        // The stack is written back in reverse; a null entry leaves its slot in the result null.
        for (int i = 0; i < size; i++) {
            if (stack.elementAt(i) != null)
                actualValue[size-1-i] = (Subitem)stack.elementAt(i);
        }
        return actualValue;
    }
    
    public ProxyTestObject getAssociateProxy() {
        // Menu bars, popups and toolbars receive the recorded action directly, and a menu passes
        // it on to its own associate; only with none of these does the separator act for itself.
        if ((getMappableParent() instanceof JMenuBarProxy)  ||
            (getMappableParent() instanceof JPopupMenuProxy) ||
            (getMappableParent().getObject() instanceof JToolBar)) 
            return getMappableParent();
        else if (getMappableParent() instanceof JMenuProxy) {
            return ((JMenuProxy)getMappableParent()).getAssociateProxy();
        }

        // no present JMenuBarProxy, so just send it to ourself
        return this;
    }
        
    public void processMouseEvent(IMouseActionInfo info) {
        if(getAssociateProxy() == this)
            isSubitem = false;
        setIndex();
        boolean isDrag = isDrag(info);
        // Events that are neither state 1, a drag nor a modifier change are left to the
        // superclass.
        if( !(info.getEventState() == IMouseActionInfo.PRE_DOWN ||
              isDrag ||
              modifiersChanged(info) ) ) {
              super.processMouseEvent(info);
              return;
              }

        int cc = info.getClickCount();
        // Triple and higher clicks, and drags after a multi-click, are left to the superclass;
        // only single and double clicks and single drags are recorded here.
        if(cc > 2 ||
           (cc > 1 && isDrag)) {  // more than a double click, or a multi-click drag: let the superclass handle it
            super.processMouseEvent(info);
            return;
        } 
        
        if ( info.getEventCount() == 1 ) {
            preDownState = getScriptCommandFlags();
        }        
        
        Vector subValues = new Vector(20);
        Rectangle ro = getScreenRectangle();
        
        // The drag start is taken from the first event, and the end point and modifiers from the
        // last.
        IMouseEventInfo curInfo = info.getEventInfo(0);

        Point curPoint = new Point(curInfo.getX(), curInfo.getY());
        curInfo = info.getEventInfo(info.getEventCount() - 1);
        Point lastPoint = new Point(curInfo.getX(), curInfo.getY());
        int mods = curInfo.getModifiers();
        // Modifier values 0 and 1 are not recorded; any other value is passed as a MouseModifiers
        // argument.
        if(mods != 0 && mods != 1) {
            subValues.addElement(new MouseModifiers(mods));
        }
        String methodName = "click";
        if(isSubitem) {
            subValues.addElement(new List(getPath()));
        }
        if(cc == 2)  // must be double click - single click is default
            methodName = "doubleClick";

        // now, are we a click or a drag?
        if(isDrag) {
            // A drag with both ends on the separator is recorded as drag. If only the start is on
            // it, the start offset from the separator's origin is recorded along with the
            // drop-point specification: start (310,205) with the separator at (300,200) gives
            // Point(10,5).
            if(isPointInObject(curPoint) && isPointInObject(lastPoint)) {
                methodName = "drag";
            } else if(isPointInObject(curPoint)) {
                methodName = "dragToScreenPoint";
                subValues.addElement(new Point(curPoint.x - ro.x, curPoint.y - ro.y));
                subValues.addElement(info.getDropPointMethodSpecification());
            } else {
                // A drag that starts off the separator is left to the superclass.
                super.processMouseEvent(info);
                return;
            }
        }// else it's just a "click()", which means press or not

        int size = subValues.size();
        Object[] args = new Object[size];
        for(int i = 0; i < size; i++)
            args[i] = subValues.elementAt(i);
                
        // The recorded call goes to the associate proxy with the flags captured on the first
        // event.
        info.setActionMethodSpecification(
            MethodSpecification.proxyMethod(
                getAssociateProxy(),
                methodName,
                args,
                preDownState));
    }

}
