/*
 * Builds verification-point test data for a Swing menu as a tree of TestDataMenu nodes.
 * getTestData picks one of two added data types, which decides whether each node also carries the
 * item's properties. getRootNodes turns each direct child into a node through the overloaded
 * getNode. getNode records an item's text, mnemonic, accelerator and check or radio selection,
 * then recurses into that item's own menu children. Any other data type is passed to the
 * superclass.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;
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

import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * JMenuProxy is the proxy for the JMenu class.
 */

public class JMenuProxy extends JMenuItemProxy {
    /**
     * These keys are both registered in getTestDataTypes and matched in getTestData, so the two
     * must stay in step; "menu" yields a plain tree, "extendedMenu" one that also holds each
     * item's properties.
     */
    private static final String TESTDATA_MENU = "menu";
    private static final String TESTDATA_PROPERTIES = "extendedMenu";

public JMenuProxy(Object theObjectInTheSUT) {
  super(theObjectInTheSUT);
}


public String getRole() {
  return "Menu";
}

    /**
     * Extends the superclass table rather than replacing it, adding a localized display text for
     * each of the two menu data types.
     */
    public Hashtable getTestDataTypes()
    {
        Hashtable testData = super.getTestDataTypes();
        testData.put(TESTDATA_MENU, Message.fmt("java.jfc.jmenu.menu_data"));
        testData.put(TESTDATA_PROPERTIES, Message.fmt("java.jfc.jmenu.menu_data_plus"));

        return testData;
    }

    public ITestData getTestData(String type)
    {
        if(FtDebug.DEBUG) {
            debug.debug("JMenuBarProxy.getTestData: " + type);
        }
        // type is compared with equals, so a null type throws NullPointerException here.
        if(type.equals(TESTDATA_MENU))
            return new TestDataTree(getRootNodes(false));
        if(type.equals(TESTDATA_PROPERTIES))
            return new TestDataTree(getRootNodes(true));

        return super.getTestData(type);
    }

    /**
     * Top-level nodes are built with a null root, so they get no parent. Children that are neither
     * separator nor menu item proxies are skipped. When getMenuChildrenArray returns null (the
     * object is not a JMenu), the result wraps an empty array.
     */
    private ITestDataTreeNodes getRootNodes(boolean includeProperties)
    {
        Vector nodeCache = new Vector(20);

        ProxyTestObject [] children = getMenuChildrenArray();
        if(children != null) {
            for(int i = 0; i < children.length; i++) {
                // Separators are tested first so they take the separator overload of getNode.
                if(children[i] instanceof JSeparatorProxy)
                    nodeCache.addElement(getNode((JSeparatorProxy)children[i], null, includeProperties)); 
                else if(children[i] instanceof JMenuItemProxy)
                    nodeCache.addElement(getNode((JMenuItemProxy)children[i], null, includeProperties)); 
            }
        }

        // Now move them out of the vector into an array for constructing a
        // TestDataTreeNodes object with.
        ITestDataTreeNode [] nodes = new TestDataTreeNode[nodeCache.size()];
        for(int i = 0; i < nodes.length; i++)
            nodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);

        return new TestDataTreeNodes(nodes);
    }


    /**
     * A separator node is labelled by its Subitem's toString and never gets children. With
     * properties requested, its "properties" entry is set to null rather than to a property set.
     */
    private ITestDataTreeNode getNode(JSeparatorProxy jSeparatorProxy, ITestDataTreeNode root, boolean includeProperties) {
        TestDataMenu data = new TestDataMenu(jSeparatorProxy. getSubitem().toString());

        if(includeProperties)
            data.setProperty("properties", null /* starts empty */, false/*not shared*/);

        ITestDataTreeNode node = new TestDataTreeNode(data);
        if(root != null)
            node.setParent(root);
        node.setMasked(false);
        
        return node;
    }

    private ITestDataTreeNode getNode(JMenuItemProxy node, ITestDataTreeNode root, boolean includeProperties) {

        // Label is the item's text, so this node identifies the item by text even where its path
        // Subitem would be an Index.
        TestDataMenu data = new TestDataMenu(node.getText());

        // mnemonic
        Object mnemonic = node.getProperty("mnemonic");
        if(mnemonic != null)
            data.setMnemonic(mnemonic.toString());

        // accelerator
        Object accelerator = node.getProperty("accelerator");
        if(accelerator != null)
        {

            Object keyStroke = accelerator;

            // The accelerator is read through reflection. A key char of 0 or the undefined char means
            // there is no printable key, so the key code's text is used instead. The modifier text is
            // prepended with no separator, e.g. Ctrl with S gives "CtrlS".
            char keyChar = (char)FtReflection.invokeIntMethod("getKeyChar", keyStroke);
            String key = "";
            if (keyChar != 0 && keyChar != KeyEvent.CHAR_UNDEFINED) {
              key = new String (new char[] {keyChar});
            }
            else {
              int keycode = FtReflection.invokeIntMethod("getKeyCode", keyStroke);
              key = KeyEvent.getKeyText(keycode);
            }
            int modifiers = FtReflection.invokeIntMethod("getModifiers", keyStroke);
            String mods = java.awt.event.KeyEvent.getKeyModifiersText(modifiers);
            data.setAccelerator(mods + key);
        }

        // Only checkbox and radio items report their selection, read from getState(); any other
        // item is stored with both flags false and unselected.
        if(node.getObject() instanceof JCheckBoxMenuItem) {
            data.setCheckboxMenuItem(true);
            if(node.getState().isSelected()) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
        } else {
            data.setCheckboxMenuItem(false);

            if(node.getObject() instanceof JRadioButtonMenuItem) {
                data.setRadioMenuItem(true);
                if(node.getState().isSelected())
                    data.setSelected(true);
                else
                    data.setSelected(false);
            }
            else {
                data.setRadioMenuItem(false);
                data.setSelected(false);
            }
        }

        // Properties are attached only for the "extendedMenu" data type.
        if(includeProperties)
            data.setProperty("properties", new MaskedPropertySet(node.getProperties(), true), false /* not shared */);

        ITestDataTreeNode treeNode = new TestDataTreeNode(data);
        if(root != null)
            treeNode.setParent(root);
        treeNode.setMasked(false);

        // now add the children. note that recursion is used to
        // handle the case where the children have children (etc.).
        Vector nodeCache = new Vector(20);

        // Only a JMenu returns children here; other items get null and stay leaves. Example: File
        // holding Open and an Export submenu that holds Text gives File with children Open and
        // Export, and Export with child Text.
        ProxyTestObject [] children = node.getMenuChildrenArray();
        if(children != null) {
            for(int i = 0; i < children.length; i++) {
                if(children[i] instanceof JSeparatorProxy)
                    nodeCache.addElement(getNode((JSeparatorProxy)children[i], treeNode, includeProperties)); 
                else if(children[i] instanceof JMenuItemProxy)
                    nodeCache.addElement(getNode((JMenuItemProxy)children[i], treeNode, includeProperties)); 
            }
        }

        // Now move them out of the vector into an array for constructing a
        // TestDataTreeNodes object with.
        int size = nodeCache.size();
        // setChildren is called only when at least one child node exists, so leaves never get an
        // empty children array.
        if(size > 0) {
            ITestDataTreeNode [] nodes = new TestDataTreeNode[size];
            for(int i = 0; i < nodes.length; i++)
                nodes[i] = (ITestDataTreeNode)nodeCache.elementAt(i);
            treeNode.setChildren(nodes);
        }

        return treeNode;
    }

}
