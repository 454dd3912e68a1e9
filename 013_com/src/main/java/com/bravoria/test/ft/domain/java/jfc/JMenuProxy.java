/*
 * Adds verification test data to menu proxies. getTestDataTypes advertises a "menu" hierarchy and
 * an "extendedMenu" hierarchy with properties. getTestData turns either name into a TestDataTree.
 * getRootNodes makes one node for each direct child item, and getNode recurses depth-first through
 * getMenuChildrenArray to build nested TestDataMenu nodes.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataMenu;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.util.Hashtable;
import java.util.Vector;

/**
 * javax.swing.JMenu proxy class
 */
public class JMenuProxy extends JMenuItemProxy
{
    private final static String TESTDATA_MENU = "menu";		//$NON-NLS-1$
    private final static String TESTDATA_MENU_DESCRIPTION = "Menu Hierarchy";		//$NON-NLS-1$
    private final static String TESTDATA_PROPERTIES = "extendedMenu";		//$NON-NLS-1$
    private final static String TESTDATA_PROPERTIES_DESCRIPTION = "Menu Hierarchy with Properties";		//$NON-NLS-1$

    /**
     * construct a JMenuProxy on the specfied menu component 
     * @param menu is the JMenuItem to wrap
     */
    public JMenuProxy(Object menu)
    {
        super(menu);
    }

    /**
     * @return the role of this proxy
     */
    public String getRole()
    {
        return "Menu";
    }

    /**
     * @return the test data names and descriptions
     */
    public Hashtable getTestDataTypes()
    {
        // Adds to the table returned by the superclass so that inherited test data types stay
        // available.
        Hashtable table = super.getTestDataTypes();
        table.put(TESTDATA_MENU, TESTDATA_MENU_DESCRIPTION);
        table.put(TESTDATA_PROPERTIES, TESTDATA_PROPERTIES_DESCRIPTION);
        return table;
    }

    /**
     * use the test data name to return the appropriate particular test data
     * @param name is a test data name 
     * @return the corresponding test data
     */
    public ITestData getTestData(String name)
    {
        // Any other name is handled by the superclass; a null name would throw here.
        if (name.equals(TESTDATA_MENU))
            return new TestDataTree(getRootNodes(false));
        else if (name.equals(TESTDATA_PROPERTIES))
            return new TestDataTree(getRootNodes(true));
        else
            return super.getTestData(name);
    }

    /**
     * @return the array of root nodes of the menu hierarchy
     */
    private ITestDataTreeNodes getRootNodes(boolean properties)
    {
        // The menu itself is not a node; its direct child items are the tree's roots, and the
        // roots have no parent.
        Vector table = new Vector(20);

        ProxyTestObject[] childArray = getMenuChildrenArray();
        if (childArray != null)
        {
            // Children whose proxies are not JMenuItemProxy instances are left out.
            for (int i = 0; i < childArray.length; i++)
                if (childArray[i] instanceof JMenuItemProxy)
                    table.addElement(getNode((JMenuItemProxy) childArray[i], null, properties));
        }
        ITestDataTreeNode[] array = new TestDataTreeNode[table.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = (ITestDataTreeNode) table.elementAt(i);
        return new TestDataTreeNodes(array);
    }

    /**
     * build the test data node for a menu item and its children
     */
    private ITestDataTreeNode getNode(JMenuItemProxy menu, ITestDataTreeNode parent, boolean properties)
    {
        // Mnemonic and accelerator are stored by their toString values and only when the property
        // is present.
        TestDataMenu data = new TestDataMenu(menu.getText());
        Object menomnicObject = menu.getProperty("mnemonic");
        if (menomnicObject != null)
            data.setMnemonic(menomnicObject.toString());
        Object accelerator = menu.getProperty("accelerator");
        if (accelerator != null)
            data.setAccelerator(accelerator.toString());
        // The properties variant attaches the full property set as a MaskedPropertySet.
        if (properties)
            data.setProperty("properties", new MaskedPropertySet(menu.getProperties(), true), false);

        ITestDataTreeNode toBeReturned = new TestDataTreeNode(data);
        if (parent != null)
            toBeReturned.setParent(parent);
        // Nodes start unmasked, so every menu level takes part in comparison by default.
        toBeReturned.setMasked(false);

        // add children
        Vector table = new Vector(20);

        // Recursion ends at items that are not JMenus, because getMenuChildrenArray returns null
        // for them.
        ProxyTestObject[] childArray = menu.getMenuChildrenArray();
        if (childArray != null)
        {
            for (int i = 0; i < childArray.length; i++)
                if (childArray[i] instanceof JMenuItemProxy)
                    table.addElement(getNode((JMenuItemProxy) childArray[i], toBeReturned, properties));
        }
        int childCount = table.size();
        // Leaf items never get setChildren called, so a node without children has no empty array
        // attached.
        if (childCount > 0)
        {
            ITestDataTreeNode[] array = new TestDataTreeNode[childCount];
            for (int i = 0; i < childCount; i++)
                array[i] = (ITestDataTreeNode) table.elementAt(i);
            toBeReturned.setChildren(array);
        }
        return toBeReturned;
    }
}
