package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

/**
 * The SAPGuiCtrlTreeTestObject provides access and manger the SAP GuiCTrlTreeTestObject
 * through functional testing APIs. A SAPGuiCtrlTreeTestObject is the interface between Rational Functional Tester and a specific SAP GuiCtrlTree object 
 * you test.
 * <p>
 */

public class SAPGuiCtrlTreeTestObject extends GuiTestObject 
{

	/**
	 * All five constructors hand their arguments straight to GuiTestObject. This class holds no
	 * state of its own, so every method below is a call through the inherited
	 * invokeProxyWithGuiDelay.
	 */
	public SAPGuiCtrlTreeTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SAPGuiCtrlTreeTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SAPGuiCtrlTreeTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiCtrlTreeTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	public SAPGuiCtrlTreeTestObject(TestObject obj)
	{
		super(obj);
	}


   /**
	*   The script command executes the Invoke object.
	*   <p>
	* Return the variant result of a dispatch call.
	*/

    public Object invoke(String method)
	{
    		// The signature string describes the argument array. "L.String;" is a String,
    		// "L.script.Subitem;" a Subitem, "Z" a boolean, "I" an int, "J" a long and
    		// "[L.Object;" an Object array. Its entries must keep the same order and count as
    		// argsXYZZY, so change the two together.
    		String methodSignatureXYZZY = "(L.String;)";
    		Object[] argsXYZZY = { method };

		// There is no cast here. The variant result goes back as whatever Object the proxy
		// returns, null included.
		return invokeProxyWithGuiDelay("Invoke", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the Invoke object.
	*   <p>
	* Return the variant result of a dispatch call.
	*/

    public Object invoke(String method, String methodSignature, Object[] args)
	{
    		// The outer signature names only the three wrapper parameters. The caller's own
    		// methodSignature travels as plain String data and is not checked against args here.
    		String methodSignatureXYZZY = "(L.String;L.String;[L.Object;)";
    		// args goes in as one element, so the nested array reaches the proxy whole and is not
    		// spread into separate arguments. For example, invoke("X", "(I)", new Object[]{ n })
    		// sends a three-element array whose last element is that one-element array.
    		Object[] argsXYZZY = { method, methodSignature, args };

		return invokeProxyWithGuiDelay("Invoke", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the DoubleClickNodeByKey object.
	*   <p>
	* Double-click the item of the object specified by key.
	*/

    public void doubleClickNodeByKey(String nodeKey)
	{
    		// The ...ByKey commands name the node by its key String. The paired command without
    		// ByKey takes a Subitem path instead and uses the "L.script.Subitem;" entry in the
    		// same slot.
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("DoubleClickNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the DoubleClickNode object.
	*   <p>
	* Double-click the item of the object and generates an event.
	*/

    public void doubleClickNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("DoubleClickNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the ChangeCheckBox object.
	*   <p>
	* Select and clear the check box in the column of specified object.
	*/

    public void changeCheckbox(Subitem nodePath, String itemName, boolean check)
	{
    		// The primitive check is boxed to Boolean because the argument array holds Objects.
    		// The "Z" at that position in the signature marks it as boolean, so the two positions
    		// must line up.
    		Object[] argsXYZZY = { nodePath, itemName, new Boolean(check) };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;Z)";
		invokeProxyWithGuiDelay("ChangeCheckBox", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the ClickLinkByKey object.
	*   <p>
	* Click the item of the tree control item specified by key.
	*/

    public void clickLinkByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("ClickLinkByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the ClickLink object.
	*   <p>
	* Click the tree control item and generates an event.
	*/

    public void clickLink(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";
		invokeProxyWithGuiDelay("ClickLink", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the CollapseNodeByKey object.
	*   <p>
	* Collapse the object specified by key and all its subnodes.
	*/

    public void collapseNodeByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("CollapseNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the CollapseNode object.
	*   <p>
	* Collapses the object and fires an event.
	*/

    public void collapseNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("CollapseNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the DefaultContextMenu object.
	*   <p>
	* Display the context menu for the current selection.
	*/

    public void defaultContextMenu()
	{
		// With no arguments, the command is sent by name alone through the one-argument overload
		// of invokeProxyWithGuiDelay.
		invokeProxyWithGuiDelay("DefaultContextMenu");
	}

   /**
	*   The script command executes the DoubleClickItemByKey object.
	*   <p>
	* Double-click the tree control item specified by key.
	*/

    public void doubleClickItemByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("DoubleClickItemByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the DoubleClickItem object.
	*   <p>
	* Double-click the tree control item to generate an event.
	*/

    public void doubleClickItem(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";
		invokeProxyWithGuiDelay("DoubleClickItem", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the EnsureVisibleHorizontalItemByKey object.
	*   <p>
	* Scroll horizontally, if necessary, until the item of the section represented by key and node are visible.
	*/

    public void ensureVisibleHorizontalItemByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("EnsureVisibleHorizontalItemByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the EnsureVisibleHorizontalItem object.
	*   <p>
	* Scroll the item horizontally to the visual area.
	*/

    public void ensureVisibleHorizontalItem(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";
		invokeProxyWithGuiDelay("EnsureVisibleHorizontalItem", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the ExpandNodeByKey object.
	*   <p>
	* Expand the object specified by key.
	*/

    public void expandNodeByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("ExpandNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the ExpandNode object.
	*   <p>
	* Expands the object with the event.
	*/

    public void expandNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("ExpandNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the FindnodeKeyByPath object.
	*   <p>
	* Find the node key of the object specified by the path of separated caption.
	*/

    public Object findnodeKeyByPath(String path)
	{
    		Object[] argsXYZZY = { path };
    		String methodSignatureXYZZY = "(L.String;)";

		// This shares the command name "FindnodeKeyByPath" with the Subitem overload. Only the
		// signature string and the argument's type tell the two apart.
		return invokeProxyWithGuiDelay("FindnodeKeyByPath", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the FindnodeKeyByPath object.
	*   <p>
	* Find the node key of the object specified by the path of separated caption.
	*/

    public Object findnodeKeyByPath(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		return invokeProxyWithGuiDelay("FindnodeKeyByPath", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetCheckBoxStateByKey object.
	*   <p>
	* Return the state of CheckBox of the item in the column indicated by ColumnName.
	*/

    public int getCheckBoxStateByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";

		Object result = invokeProxyWithGuiDelay("GetCheckBoxStateByKey", methodSignatureXYZZY, argsXYZZY);
		// The unboxing assumes the proxy returns an Integer. A null result throws
		// NullPointerException and any other type throws ClassCastException; no default value is
		// returned.
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the GetCheckBoxState object.
	*   <p>
	* Return the state of check box control in the column.
	*/

    public int getCheckBoxState(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";

		Object result = invokeProxyWithGuiDelay("GetCheckBoxState", methodSignatureXYZZY, argsXYZZY);
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the GetColumnCol object.
	*   <p>
	* Return the column data of a column collection, who contains requested.
	*/

    public String[] getColumnCol(String colName)
	{
    		Object[] argsXYZZY = { colName };
    		String methodSignatureXYZZY = "(L.String;)";

		// The cast passes a null result through as null. It throws ClassCastException if the proxy
		// returns anything but a String array.
		return (String[])invokeProxyWithGuiDelay("GetColumnCol", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetColumnHeaders object.
	*   <p>
	* Return the list of column identifiers.
	*/

    public String[] getColumnHeaders()
	{
		return (String[])invokeProxyWithGuiDelay("GetColumnHeaders");
	}

   /**
	*   The script command executes the GetColumnNames object.
	*   <p>
	* Return the list of column identifiers.
	*/

    public String[] getColumnNames()
	{
		return (String[])invokeProxyWithGuiDelay("GetColumnNames");
	}

   /**
	*   The script command executes the GetColumnTitles object.
	*   <p>
	* Return the list of caption of tree columns.
	*/

    public String[] getColumnTitles()
	{
		return (String[])invokeProxyWithGuiDelay("GetColumnTitles");
	}

   /**
	*   The script command executes the GetColumnTitleFromName object.
	*   <p>
	* Return the column caption, who column identifier passed as the parameter.
	*/

    public String getColumnTitleFromName(String colName)
	{
    		Object[] argsXYZZY = { colName };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("GetColumnTitleFromName", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetColumnNameFromTitle object.
	*   <p>
	* Return the column identifier, who caption passed as the parameter.
	*/

    public String getColumnNameFromTitle(String colTitle)
	{
    		Object[] argsXYZZY = { colTitle };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("GetColumnNameFromTitle", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetFocusedNodeKey object.
	*   <p>
	* Return the key of matching node.
	*/

    public String getFocusedNodeKey()
	{
		return (String)invokeProxyWithGuiDelay("GetFocusedNodeKey");
	}

   /**
	*   The script command executes the GetItemText object.
	*   <p>
	* Return the text of item specified by key.
	*/

    public String getItemText(String key, String name)
	{
    		Object[] argsXYZZY = { key, name };
    		String methodSignatureXYZZY = "(L.String;L.String;)";

		return (String)invokeProxyWithGuiDelay("GetItemText", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetNextNodeKeyByKey object.
	*   <p>
	* Return the key of matching node.
	*/

    public String getNextNodeKeyByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";

		Object result = invokeProxyWithGuiDelay("GetNextNodeKeyByKey", methodSignatureXYZZY, argsXYZZY);
		return (String)result;
	}

   /**
	*   The script command executes the GetNextNodeKey object.
	*   <p>
	* Return the key of matching node.
	*/

    public String getNextNodeKey(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		Object result = invokeProxyWithGuiDelay("GetNextNodeKey", methodSignatureXYZZY, argsXYZZY);
		return (String)result;
	}

   /**
	*   The script command executes the GetNodeChildrenCount object.
	*   <p>
	* Retrieve the number of the child items for a specified node.
	*/

    public int getNodeChildrenCount(String key)
	{
    		Object[] argsXYZZY = { key };
    		String methodSignatureXYZZY = "(L.String;)";

		Object result = invokeProxyWithGuiDelay("GetNodeChildrenCount", methodSignatureXYZZY, argsXYZZY);
		// The same Integer unboxing applies here. A null or non-Integer result throws instead of
		// yielding zero.
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the GetNodeChildrenCountByPath object.
	*   <p>
	* Return the number of children of the item specified by path.
	*/

    public int getNodeChildrenCountByPath(String path)
	{
    		Object[] argsXYZZY = { path };
    		String methodSignatureXYZZY = "(L.String;)";

		// Both the String and the Subitem overload send "GetNodeChildrenCountByPath", so their
		// signature strings must stay distinct.
		Object result = invokeProxyWithGuiDelay("GetNodeChildrenCountByPath", methodSignatureXYZZY, argsXYZZY);
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the GetNodeChildrenCountByPath object.
	*   <p>
	* Return the number of children of the item specified by path.
	*/

    public int getNodeChildrenCountByPath(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		Object result = invokeProxyWithGuiDelay("GetNodeChildrenCountByPath", methodSignatureXYZZY, argsXYZZY);
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the GetNodeKeyByPath object.
	*   <p>
	* Return the key of the item specified by path.
	*/

    public String getNodeKeyByPath(String path)
	{
    		Object[] argsXYZZY = { path };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("GetNodeKeyByPath", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetNodeKeyByPath object.
	*   <p>
	* Return the key of the item specified by path.
	*/

    public String getNodeKeyByPath(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		return (String)invokeProxyWithGuiDelay("GetNodeKeyByPath", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetNodePathByKey object.
	*   <p>
	* Return the path of the item specified by key.
	*/

    public String getNodePathByKey(String key)
	{
    		Object[] argsXYZZY = { key };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("GetNodePathByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetNodesCol object.
	*   <p>
	* Return the list of all keys.
	*/

    public String[] getNodesCol()
	{
		return (String[])invokeProxyWithGuiDelay("GetNodesCol");
	}

   /**
	*   The script command executes the GetNodeTextByKey object.
	*   <p>
	* Return the text of the object specified by key.
	*/

    public String getNodeTextByKey(String key)
	{
    		Object[] argsXYZZY = { key };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("GetNodeTextByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetNodeTextByPath object.
	*   <p>
	* Return the text of the object specified by path of separated by forward slashes.
	*/

    public String getNodeTextByPath(String path)
	{
    		Object[] argsXYZZY = { path };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("GetNodeTextByPath", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetSelectedNodes object.
	*   <p>
	* Get the object selected.
	*/

    public Object getSelectedNodes()
	{
		// The cast to Object does nothing. The selection comes back in whatever form the proxy
		// returns.
		return invokeProxyWithGuiDelay("GetSelectedNodes");
	}

   /**
	*   The script command executes the GetSelectionMode object.
	*   <p>
	* Return the current selection mode.
	*/

    public int getSelectionMode()
	{
		Object result = invokeProxyWithGuiDelay("GetSelectionMode");
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the GetSubNodesCol object.
	*   <p>
	* Return the key of every subnode of object specified by nodekey.
	*/

    public String[] getSubNodesCol(String key)
	{
    		Object[] argsXYZZY = { key };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String[])invokeProxyWithGuiDelay("GetSubNodesCol", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the GetTreeType object.
	*   <p>
	* Return the tree control type encoded: 0 = Simple Tree, 1 = Column Tree.
	*/

    public int getTreeType()
	{
		Object result = invokeProxyWithGuiDelay("GetTreeType");
		// The int is the raw code listed in the method comment. It is not range-checked here, and
		// a null result throws.
		return ((Integer)result).intValue();
	}

   /**
	*   The script command executes the IsFolder object.
	*   <p>
	* Return whether the object is standard or special node.
	*/

    public boolean IsFolder(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		Object result = invokeProxyWithGuiDelay("IsFolder", methodSignatureXYZZY, argsXYZZY);
		// booleanValue() is reached only for a Boolean result. A null result throws rather than
		// reading as false.
		return ((Boolean)result).booleanValue();
	}

   /**
	*   The script command executes the IsFolderExpandable object.
	*   <p>
	* Returns whether the object contains items or is a leaf node.
	*/

    public boolean IsFolderExpandable(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		Object result = invokeProxyWithGuiDelay("IsFolderExpandable", methodSignatureXYZZY, argsXYZZY);
		return ((Boolean)result).booleanValue();
	}

   /**
	*   The script command executes the IsFolderExpanded object.
	*   <p>
	* Return whether the object is extended or shortened.
	*/

    public boolean IsFolderExpanded(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";

		Object result = invokeProxyWithGuiDelay("IsFolderExpanded", methodSignatureXYZZY, argsXYZZY);
		return ((Boolean)result).booleanValue();
	}

   /**
	*   The script command executes the itemContextMenuByKey object.
	*   <p>
	* Display the context menu of the item.
	*/

    public void itemContextMenuByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("itemContextMenuByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the itemContextMenu object.
	*   <p>
	* Display the context menu of the tree control column.
	*/

    public void itemContextMenu(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";
		invokeProxyWithGuiDelay("itemContextMenu", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the nodeContextMenuByKey object.
	*   <p>
	* Display the context menu of the node.
	*/

    public void nodeContextMenuByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("NodeContextMenuByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the NodeContextMenu object.
	*   <p>
	* Display the context menu of the node.
	*/

    public void nodeContextMenu(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("NodeContextMenu", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the PressButtonByKey object.
	*   <p>
	* Press the button in the column of the item specified by key.
	*/

    public void pressButtonByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("PressButtonByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the PressButton object.
	*   <p>
	* Press the button of the tree control column and generates an event.
	*/

    public void pressButton(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";
		invokeProxyWithGuiDelay("PressButton", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the PressHeader object.
	*   <p>
	* Press the header column of the corresponding columns.
	*/

    public void pressHeader(String headerName)
	{
    		Object[] argsXYZZY = { headerName };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("PressHeader", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the PressKey object.
	*   <p>
	* Press a Key on the object specified.
	*/

    public void pressKey(String key)
	{
    		Object[] argsXYZZY = { key };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("PressKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectColumn object.
	*   <p>
	* Select the column passed as the parameter.
	*/

    public String selectColumn(String columnName)
	{
    		Object[] argsXYZZY = { columnName };
    		String methodSignatureXYZZY = "(L.String;)";

		return (String)invokeProxyWithGuiDelay("SelectColumn", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectedItemColumn object.
	*   <p>
	* Return the name of the selected column (when any)
	*/

    public String selectedItemColumn()
	{
		return (String)invokeProxyWithGuiDelay("SelectedItemColumn");
	}

   /**
	*   The script command executes the SelectItemByKey object.
	*   <p>
	* Select the item specified by key.
	*/

    public void selectItemByKey(String nodeKey, String itemName)
	{
    		Object[] argsXYZZY = { nodeKey, itemName };
    		String methodSignatureXYZZY = "(L.String;L.String;)";
		invokeProxyWithGuiDelay("SelectItemByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectItem object.
	*   <p>
	* Select the item control and generates an event.
	*/

    public void selectItem(Subitem nodePath, String itemName)
	{
    		Object[] argsXYZZY = { nodePath, itemName };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;)";
		invokeProxyWithGuiDelay("SelectItem", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectNodeByKey object.
	*   <p>
	* Select the node specified by key.
	*/

    public void selectNodeByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("SelectNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectNode object.
	*   <p>
	* Select the node of object and generates an event.
	*/

    public void selectNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("SelectNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectedItemNode object.
	*   <p>
	* Return the node identifier of the selected item (if any).
	*/

    public String selectedItemNode()
	{
		return (String)invokeProxyWithGuiDelay("SelectedItemNode");
	}

   /**
	*   The script command executes the SetSelectedNodeByKey object.
	*   <p>
	* Select a node specified by key.
	*/

    public void setSelectedNodeByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("SetSelectedNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetSelectedNode object.
	*   <p>
	* Select the node and generates the NodeDoubleClick and the ItemDoubleClick event.
	*/

    public void setSelectedNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("SetSelectedNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetCheckBoxStateByKey object.
	*   <p>
	* Set the state of CheckBox of the item in the column indicated by ColumnName.
	*/

    public Object setCheckBoxStateByKey(String nodeKey, String itemName, int state)
	{
    		// state is boxed to Integer for the "I" entry and passed on unchecked, so any int
    		// reaches the proxy.
    		Object[] argsXYZZY = { nodeKey, itemName, new Integer(state) };
    		String methodSignatureXYZZY = "(L.String;L.String;I)";

		return invokeProxyWithGuiDelay("SetCheckBoxStateByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetCheckBoxState object.
	*   <p>
	* Set the state of checkbox in the column indocated by ColumnName.
	*/

    public Object setCheckBoxState(Subitem nodePath, String itemName, int state)
	{
    		Object[] argsXYZZY = { nodePath, itemName, new Integer(state) };
    		String methodSignatureXYZZY = "(L.script.Subitem;L.String;I)";

		return invokeProxyWithGuiDelay("SetCheckBoxState", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetColumnWidth object.
	*   <p>
	* Set the column width the specified width (in points).
	*/

    public Object setColumnWidth(String columnName, int Width)
	{
    		// Width is boxed for the "I" entry with no range check. Zero or negative widths are
    		// passed on as given.
    		Object[] argsXYZZY = { columnName, new Integer(Width) };
    		String methodSignatureXYZZY = "(L.String;I)";

		return invokeProxyWithGuiDelay("SetColumnWidth", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetHierarchyHeaderWidth object.
	*   <p>
	* Set the tree column width for the specified width in points.
	*/

    public void setHierarchyHeaderWidth(int width)
	{
    		// "(I)" is the only entry, matching the single boxed width.
    		Object[] argsXYZZY = { new Integer(width) };
    		String methodSignatureXYZZY = "(I)";
		invokeProxyWithGuiDelay("SetHierarchyHeaderWidth", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetTopNodeByKey object.
	*   <p>
	* Scroll the tree node specified by key to the top of the visual area.
	*/

    public void setTopNodeByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("SetTopNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SetTopNode object.
	*   <p>
	* Scroll a tree node to the top of the tree.
	*/

    public void setTopNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("SetTopNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the UnselectAll object.
	*   <p>
	* Clears the selection for all nodes.
	*/

    public void unselectAll()
	{
		invokeProxyWithGuiDelay("UnselectAll");
	}

   /**
	*   The script command executes the UnselectColumn object.
	*   <p>
	* Clear the column identifier, who caption passed as parameter.
	*/

    public void unselectColumn(String columnName)
	{
    		Object[] argsXYZZY = { columnName };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("UnselectColumn", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the UnselectNodeByKey object.
	*   <p>
	* Remove the selection for one node by key.
	*/

    public void unselectNodeByKey(String nodeKey)
	{
    		Object[] argsXYZZY = { nodeKey };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("UnselectNodeByKey", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the UnselectNode object.
	*   <p>
	* Remove the selection for one node.
	*/

    public void unselectNode(Subitem nodePath)
	{
    		Object[] argsXYZZY = { nodePath };
    		String methodSignatureXYZZY = "(L.script.Subitem;)";
		invokeProxyWithGuiDelay("UnselectNode", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectContextMenuItem object.
	*   <p>
	* Select the item in the menu identified by its function code.
	*/

    public void selectContextMenuItem(String functionCode)
	{
    		Object[] argsXYZZY = { functionCode };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("SelectContextMenuItem", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectContextMenuItemByText object.
	*   <p>
	* Select the item in the menu identified by its displayed text.
	*/

    public void selectContextMenuItemByText(String text)
	{
    		Object[] argsXYZZY = { text };
    		String methodSignatureXYZZY = "(L.String;)";
		invokeProxyWithGuiDelay("SelectContextMenuItemByText", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the SelectContextMenuItemByPosition object.
	*   <p>
	* Select the item in the menu identified by its position within the menu.
	*/

    public void selectContextMenuByPosition(String positionDesc)
	{
    		Object[] argsXYZZY = { positionDesc };
    		String methodSignatureXYZZY = "(L.String;)";
		// The Java name lacks "Item", but the command sent is SelectContextMenuItemByPosition. The
		// two are independent, so renaming the method does not change what is invoked.
		invokeProxyWithGuiDelay("SelectContextMenuItemByPosition", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the FindByName object.
	*   <p>
	* Return the first instance of the specified test object.
	*/

    public TestObject findByName(String name, String type)
	{
    		Object[] argsXYZZY = { name, type };
    		String methodSignatureXYZZY = "(L.String;L.String;)";

		// The cast lets a null result through as null. A result that is not a TestObject throws
		// ClassCastException.
		return (TestObject)invokeProxyWithGuiDelay("FindByName", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the FindById object.
	*   <p>
	* Return the test object implied by the element path found in the original XML capture.
	*/

    public TestObject findById(String id, boolean raiseEx)
	{
    		// raiseEx is boxed to Boolean for the "Z" entry in second position.
    		Object[] argsXYZZY = { id, new Boolean(raiseEx) };
    		String methodSignatureXYZZY = "(L.String;Z)";

		return (TestObject)invokeProxyWithGuiDelay("FindById", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the FindByNameEx object.
	*   <p>
	* Return the first instance of the specified test object.
	*/

    public TestObject findByNameEx(String name, long type)
	{
    		// type is a long, so it is boxed to Long and described as "J", not "I". An Integer in
    		// this slot would not match the signature.
    		Object[] argsXYZZY = { name, new Long(type) };
    		String methodSignatureXYZZY = "(L.String;J)";

		return (TestObject)invokeProxyWithGuiDelay("FindByNameEx", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the FindAllByName object.
	*   <p>
	* Return all test objects of the specified type and name.
	*/

    public TestObject[] findAllByName(String name, String type)
	{
		// The result starts as an empty array, so callers never get null. If the proxy returns
		// null or anything but a TestObject array, the empty array is returned instead of
		// throwing.
		TestObject retVal[] = new TestObject[0];

    		Object[] argsXYZZY = { name, type };
    		String methodSignatureXYZZY = "(L.String;L.String;)";

		Object result = invokeProxyWithGuiDelay("FindAllByName", methodSignatureXYZZY, argsXYZZY);
		// instanceof is false for null, and that is what routes a missing result to the empty
		// default.
		if (result instanceof TestObject[])
			retVal = (TestObject[]) result;

		return retVal;
	}

   /**
	*   The script command executes the FindAllByNameEx object.
	*   <p>
	* Return all test objects of the specified type and name.
	*/

    public TestObject[] findAllByNameEx(String name, long type)
	{
		// This uses the same empty-array fallback as findAllByName. Only the long type argument
		// and its "J" entry differ.
		TestObject retVal[] = new TestObject[0];

    		Object[] argsXYZZY = { name, new Long(type) };
    		String methodSignatureXYZZY = "(L.String;J)";

		Object result = invokeProxyWithGuiDelay("FindAllByNameEx", methodSignatureXYZZY, argsXYZZY);
		if (result instanceof TestObject[])
			retVal = (TestObject[]) result;

		return retVal;
	}

   /**
	*   The script command executes the SetFocus object.
	*   <p>
	* Set the focus focus to the receiver.
	*/

    public void setFocus()
	{
		invokeProxyWithGuiDelay("SetFocus");
	}

   /**
	*   The method supports the Rational Functional Tester runtime architecture ; you do not invoke this method directly.
	*   <p>
	* Return an array of test objects, representing the current states of the encapsulated object, its inners and all its sub-inners. The implementation of this method will navigate the entire hierarchy of the object, delegating the actual gathering of state information for each object discovered during the navigation.
	*/

	public TestObject[] dumpState(String innerObject)
	{
    		Object[] argsXYZZY = { innerObject };
    		String methodSignatureXYZZY = "(L.String;)";
		// Unlike findAllByName, there is no fallback here. A null result comes back as null, and a
		// result that is not an array throws ClassCastException.
		return (TestObject[])invokeProxyWithGuiDelay("DumpState", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The method supports the Rational Functional Tester runtime architecture ; you do not invoke this method directly.
	*   <p>
	* Show, or hide, the visual cue corresponding to the encapsulated object or one of its inners.
	*/

	public boolean visualize(boolean on, String innerObject)
	{
    		// The boolean comes first and the inner name second, matching "(ZL.String;)".
    		// Reordering one side alone breaks the match.
    		Object[] argsXYZZY = { new Boolean(on), innerObject };
    		String methodSignatureXYZZY = "(ZL.String;)";
		// The unboxing throws NullPointerException on a null result and ClassCastException on one
		// that is not a Boolean.
		return ((Boolean)invokeProxyWithGuiDelay("Visualize", methodSignatureXYZZY, argsXYZZY)).booleanValue();
	}

}
