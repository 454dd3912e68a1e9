/*
 * Drives and inspects a Flex tree whose children are FlexTreePathProxy items, each carrying a
 * ">"-joined label path whose separator count is its depth. getTestData rebuilds a TestDataTree
 * from that flat list through the mutually recursive getNode and getChildNodes. These rely on the
 * items being in display order, with each node's descendants following it at greater depth. The
 * playback methods turn a List subitem into a path string, open its ancestors, require the path to
 * equal some item's path, then send an event name and path to the domain, with extra fields joined
 * by "_RFT_SEP_".
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.FlexKeyModifiers;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.util.Hashtable;
import java.util.Vector;

public class FlexTreeProxy extends FlexListProxy {
    private static final String PROPERTY_EDITABLE 	= "editable";
    private static final String PROPERTY_SHOWROOT 	= "showRoot";
	
    private static final String TESTDATA_TREE 	= "tree";
    private static final String TESTDATA_SELECTED 	= "selected";

    public FlexTreeProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID) {
        super(theDomain, channel, theAutomationID);
    }

    public FlexTreeProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
        super(theDomain, theAutomationID);
    }

    public String getTestObjectClassName() {
        return "FlexTreeTestObject";
    }

    public String getRole(){
	    return "Tree";
    }
    
    public Hashtable getTestDataTypes(){
    	HashtableEx types = new HashtableEx();
        types.put(TESTDATA_TREE, Message.fmt("flex.treeproxy.datavp_tree"));
        types.put(TESTDATA_SELECTED, Message.fmt("flex.treeproxy.datavp_selectedtree"));
    	return types;
    }

    /**
     * Gets the number of visible nodes through the property.
     * @return the number of visible nodes.
     */
    public int getNumVisibleNodes(){
    	int numNodes = 0;
    	try{
    		// Integer.decode also accepts hex ("0x1F", "#1F") and leading-zero octal, so "010"
    		// gives 8. A value it rejects leaves the count at 0.
    		numNodes = Integer.decode((String)getProperty("numAutomationChildren")).intValue();
    	}catch (NumberFormatException e) {}    	
    	return numNodes;
    }
    
    /**
     * Check if root node is visible through the property.
     * @return true if root is visible, else returns false.
     */
    public boolean isRootVisible(){
    	// Only a case-insensitive "true" counts as visible; null or any other text means hidden.
    	String rootIsVisible = (String)getProperty(PROPERTY_SHOWROOT);
    	if (rootIsVisible != null && rootIsVisible.equalsIgnoreCase("true"))
    		return true;
    	else
    		return false;
    }
    
    public ITestData getTestData(String type) {
		debug.debug("FlexTreeProxy getTestData called");
		FlexTreePathProxy[] nodes = (FlexTreePathProxy[]) getItems();
		if (type.equals(TESTDATA_TREE)) {			
			if (nodes != null){
				boolean rootIsVisible = isRootVisible();
				// With the root hidden, index -1 makes getNode create a placeholder node labelled
				// " " at depth -1, whose children are all depth-0 items. With the root shown, the
				// tree starts at items[0] and stops at the next item of the same depth.
				int startIndex			 = (rootIsVisible ? 0 : -1);
				ITestDataTreeNode children = getNode(nodes, startIndex, null);
				return new TestDataTree(new TestDataTreeNodes(children));
			}
			else{
				debug.debug("No items in tree");
				return null;
			}
		}
		else if(type.equals(TESTDATA_SELECTED)) {
			int selectedIndex = getSelectedIndex();
			if(selectedIndex < 0){
				return null;
			}		
			else{				
				Vector items = new Vector();				
				int selPathLength = nodes[selectedIndex].getPathLength();			
				
				// walk backwards collecting the ancestors of the selected node
				int reqLength = selPathLength-1;
				// Scanning backwards keeps the nearest earlier item at each required depth. For
				// paths A, A>B, A>B>C, D, D>E with index 4 selected (depth 1), reqLength starts at
				// 0, D matches at i=3, and the loop ends.
				for (int i=selectedIndex - 1; i>=0; i--){
					int pathLength = nodes[i].getPathLength();
					if (pathLength == reqLength){
						items.addElement(nodes[i]);						
						reqLength--;
						if (reqLength < 0)
							break;
					}					
				}
				int index = 0;
				// Ancestors were collected nearest-first, so they are copied in reverse to put the
				// outermost first and the selected node last, the top-down order getNode needs.
				FlexTreePathProxy[] children = new FlexTreePathProxy[items.size() + 1];
				for (int i=items.size()-1; i>=0; i--){
					children[index++] = (FlexTreePathProxy) items.elementAt(i);
				}
				children[index] = nodes[selectedIndex];
		
				boolean rootIsVisible = isRootVisible();
				int startIndex			 = (rootIsVisible ? 0 : -1);
				ITestDataTreeNode root = getNode(children, startIndex, null);
				return new TestDataTree(new TestDataTreeNodes(root));
			}
		}
		// Type names other than "tree" and "selected" are answered by the list proxy.
		return super.getTestData(type);

    }    
    
    /**
     * Gets the command for data driving.
     */
    public MethodSpecification getDataDrivableCommand() {
        FlexTreePathProxy[] nodes = (FlexTreePathProxy[]) getItems();
        String text = null;
        if (nodes!=null) {
        	int selIndex =  getSelectedIndex();
    		// With nothing selected, the first item's path is used. A null or empty path makes the
    		// method return null.
    		if (selIndex<0)
    			text = nodes[0].getPath();
    		else
    			text = nodes[selIndex].getPath();
            if (text!=null) {
            	// The path is split back into a List of Text labels. The result is
            	// click(atPath(datapool reference)), built from that list's path.
            	List args = (List) getSubitemForPath(text);
            	MethodSpecification scriptMethodArg = MethodSpecification.datapoolRef(args.getPath());
            	MethodSpecification scriptMethod = MethodSpecification.scriptMethod("atPath", new Object[] { scriptMethodArg });
                return MethodSpecification.proxyMethod(this, "click", new Object[] { scriptMethod });
            }
        }
        return null;
    }
    
    public Object[] getItems() {
    	 ProxyTestObject[] children  = getChildren();
    	 // getItems returns a FlexTreePathProxy array typed as Object[], which is what lets
    	 // callers cast the result back to FlexTreePathProxy[]. It is null when there are no
    	 // children. On an exception, the array allocated so far is returned, with unfilled
    	 // entries left null.
    	 FlexTreePathProxy[] nodes = (FlexTreePathProxy[]) null;
         try {
             if (children != null) {
             	 nodes = new FlexTreePathProxy[children.length];
             	 for (int i=0; i<children.length; i++)
             		nodes[i] = (FlexTreePathProxy) children[i];
             	return nodes;
             }
         } catch (Exception e) {
             debug.debug("Exception " + e);
         }
         return nodes;
    }    
    
    
    /**
     * Collects, as children of the item at index, every later item exactly one level deeper,
     * stopping at the first item back at the same depth. Deeper items are skipped here because
     * getNode attaches them below their own parent. With index -1 the depth is -1, so every
     * depth-0 item is taken and none stops the scan. Returns null when nothing qualifies.
     */
    public ITestDataTreeNode[] getChildNodes(FlexTreePathProxy[] items, int index, ITestDataTreeNode parent) {    	
    	Vector myChildren 						   		= new Vector(20);
    	FlexTreePathProxy curItem					= null;
    	int myPathLength								= -1;
    	
    	if (index != -1){
    		curItem			= items[index];
    		myPathLength	= curItem.getPathLength();
    	}
    	
    	ITestDataTreeNode   		[]children   	= (ITestDataTreeNode[])   null;
    	ITestDataTreeNode 			node;
    	int i;
    	for (  i=index+1; i<items.length; i++){
    		int nextPathLength							= items[i].getPathLength();
    		if (nextPathLength == myPathLength){
    			break;
    		}
    		else if (nextPathLength == (myPathLength + 1)){
			    node = getNode(items, i, parent);
			    myChildren.addElement(node);
			}
    	}
    	int numChildren = myChildren.size();
		if (numChildren > 0) {
		    children  			   					= new TestDataTreeNode[numChildren];
		    for (i=0; i<numChildren; i++)
		    	children[i]							= (ITestDataTreeNode)myChildren.elementAt(i);
		    return children;
		}
		else{
			debug.debug("No children for node in getchildnodes");
		    return children;
		}
    }
    
    /**
     * Builds the node for items[index], labelled " " when index is -1, and fills its children only
     * if the next item is deeper. For A, A>B, A>B>C, D from index -1, the placeholder gets A and
     * D, A gets B, and B gets C. An index at the last item, including -1 on an empty array,
     * returns a bare node.
     */
    public ITestDataTreeNode getNode(FlexTreePathProxy[] items, int index, ITestDataTreeNode parent) {
    	String label = " ";
    	int pathLength = -1;
    	if (index != -1){
	    	label  			= items[index].getLabel();
	    	pathLength		= items[index].getPathLength();
    	}
    	
    	debug.debug("getNode for " + label);
		ITestDataTreeNode   		node		= new TestDataTreeNode(parent, label, null, false);
		if (index == items.length-1)
			return node;
		
		int nextPathLength						= items[index+1].getPathLength();
		debug.debug("Checking if node has children");
		if (pathLength >= nextPathLength)
			return node;

		// The new node is passed as the parent of the child nodes. When getChildNodes returns
		// null, the node keeps no children.
		ITestDataTreeNode   		[]children = getChildNodes(items, index, node);
		if (children != null)
		    node.setChildren(children);
		else
			debug.debug("tried getting children for node but got null" + label);
		return node;
    }
    
	public Vector getActionArgs(String methodName){
		 Vector args = getModifiers(methodName);		 
		 String eventArgs = argsArray[0];
		 // argsArray[0] holds the recorded node path. A List subitem for it is appended to the
		 // modifiers for every method except inputKeys, where it is added only when spacePressed
		 // is set.
		 if (!(methodName.equals("inputKeys")) || spacePressed){			 
			List nodeList = (List)getSubitemForPath(eventArgs);
			args.add(nodeList);
		 }
		 return args;
	}	
	
	/**
	 * Splits on ">" so "A>B" becomes List(Text "A", Text "B"), the inverse of getPath(Subitem).
	 * String.split drops trailing empty segments.
	 */
	private Subitem getSubitemForPath(String args){
        List nodeList = new List();
        String[] path = args.split(">");
        if (path != null && path.length > 0){
        	for (int i = 0; i < path.length; i++){        	
        		nodeList.append(new Text(path[i]));
		    }
        	
        }
        return nodeList;	
	}
	
    /**
     * Recorded "open"/"close" events, in any case, map to the script methods expand/collapse, so
     * playback sends them back as "Open"/"Close".
     */
    protected String getMethodName(String eventName) {
    	if(eventName.equalsIgnoreCase("open")){
    		return new String("expand");
	    }
	    else if(eventName.equalsIgnoreCase("close")){
	    	return new String("collapse");
	    }
	    else
	    	return super.getMethodName(eventName);
    }
   
	public void expand(Subitem path){
    	// Ancestors are opened before isValidPath runs, so the check compares against the items as
    	// they stand after expansion.
    	String treePath = getPath(path);
    	openIntermediateNodes(treePath);
		if (!isValidPath(treePath)){
			throw new SubitemNotFoundException(treePath);
		  }    	
    	playback("Open", treePath);
	}	
	
	public void collapse(Subitem path){
    	String treePath = getPath(path);
    	openIntermediateNodes(treePath);
		if (!isValidPath(treePath)){
			throw new SubitemNotFoundException(treePath);
		  }    	
		playback("Close", treePath);
	}

	public void click(Subitem path){
    	String treePath = getPath(path);
    	openIntermediateNodes(treePath);
		if (!isValidPath(treePath)){
			throw new SubitemNotFoundException(treePath);
		  }
		playback("Select", treePath);
	}
	
	public void click( MouseModifiers extendedModifiers, Subitem path ) {
    	String treePath = getPath(path);
    	openIntermediateNodes(treePath);
		if (!isValidPath(treePath)){
			throw new SubitemNotFoundException(treePath);
		  }
		
		// After the mouse trigger, modifier value 65 appends code 1 and value 33 appends code 2.
		// Any other modifier sends no code.
		treePath = treePath.concat("_RFT_SEP_" + EVENTTRIGGER_MOUSE);
		if (extendedModifiers.equals(new MouseModifiers(65))) {			
			treePath = treePath.concat("_RFT_SEP_" + "1");
		}else if (extendedModifiers.equals(new MouseModifiers(33))){
			treePath = treePath.concat("_RFT_SEP_" + "2");
		}
		debug.debug("Sending multiselect event " + treePath);
		playback("MultiSelect", treePath);
	}		
	
	public void inputKeys(String keyCode){
		String eventName = "Type";
		// For "{CTRL}{A}" the split gives "{CTRL" and "{A". The key becomes "A", and the number
		// FlexKeyModifiers gives for "{CTRL}" is appended only when positive. A single "{A}" sends
		// just "A".
		String[] keys = keyCode.split("}");
		String args = new String();
		String keyMod = null;
		if (keys != null){
			if (keys.length > 1){
				args = args.concat(keys[1].substring(1));
				int keyNum = FlexKeyModifiers.getKeyNumber(keys[0]+"}");
				if (keyNum > 0){
					keyMod = new String();
					keyMod = keyMod.concat(keyNum+"");
					if (keyMod != null)
						args = args.concat("_RFT_SEP_" + keyMod);
				}else{
					debug.debug("No key for " + keys[0]);
				}
			}
			else
				args = args.concat(keys[0].substring(1));
			playback(eventName, args);			
		}
	}	
	
	public void inputKeys(String keyCode, Subitem path){
		String eventName = "";
		String keyMod = null;
		
		// Only these two exact key strings act: "{CTRL}{SPACE}" sends Select with modifier 1 and
		// "{SPACE}" sends Deselect. Any other string returns without opening nodes or playing
		// anything.
		if (keyCode.equals("{CTRL}{SPACE}")){
			eventName = "Select";
			keyMod = new String();
			keyMod = keyMod.concat("1");
		} else if (keyCode.equals("{SPACE}")){
			eventName = "Deselect";
		} else {
			return;
		}    	
		String treePath = getPath(path);
    	openIntermediateNodes(treePath);
		if (!isValidPath(treePath)){
			throw new SubitemNotFoundException(treePath);
		  }
		
		treePath = treePath.concat("_RFT_SEP_" + EVENTTRIGGER_KEYBOARD);
		if (keyMod != null){
			treePath = treePath.concat("_RFT_SEP_" + keyMod);
		}
		playback(eventName, treePath);		
	}
	
	/**
	 * Check if the tree Path is valid
	 * @param treePath the path to be checked
	 * @return true if its a valid path, false otherwise.
	 */
	private boolean isValidPath(String treePath){
		// The match must be exact against an item's path. Items whose path is empty report null
		// and so never match, and with no items the result is false.
		if (treePath == null)return false;
		FlexTreePathProxy[] nodes = (FlexTreePathProxy[]) getItems();		
    	if (nodes != null && nodes.length > 0){
    		for (int i=0; i<nodes.length;i++){
    			if (treePath.equals(nodes[i].getPath()))
    				return true;
    		}
    		return false;
    	}
    	return false;
	}
	
	
	/**
	 * Gets the path represented by the subitem.
	 * @param path the list of node labels
	 * @return the path.
	 */
	private String getPath(Subitem path){
		// Each subitem must be a Text, joined with ">" and no trailing separator. Labels "A","B"
		// give "A>B", and an empty list gives an empty string.
		List nodeList 		= (List)path;
		Text node;
		String treePath 	= new String();
		String separator 	= ">";
		int count	 		= nodeList.getSubitemCount();

		for(int i = 0; i < count; i++){
			node = (Text)nodeList.getSubitem(i);
			treePath = treePath.concat(node.getText());			
			if (i != (count - 1))
				treePath = treePath.concat(separator);
		}
		return treePath;	
	}		

	/**
	 * Plays back the event on the tree
	 * @param methodName the method name
	 * @param treePath the path for the event
	 */
	private void playback(String methodName, String treePath){				
		debug.verbose("Calling " + methodName + " with path [" + treePath + "]");																																														
		// The event goes to this object's automation ID on the current player.
		domain.playback(getPlayerId(), (String)theTestObject, methodName,treePath );
	}
	
	/**
	 * Expands each intermediate subpath of the node.
	 * @param path the complete path of the node.
	 */
	private void openIntermediateNodes(String path){		
		String[] nodeList;
		String separator 		= ">";
		String pathTillEnd	= path;
		// Only the last segment is dropped, so "A>B>C" opens "A" then "A>B". A path with no
		// separator, or one starting with ">", is opened as a whole, so "A" opens "A" itself.
		int index = path.lastIndexOf(separator);
		if (index > 0)
			pathTillEnd =  path.substring(0,index);
		nodeList	= pathTillEnd.split(separator);		
		String tempPath = nodeList[0];		
		for (int i=0; i<nodeList.length; i++){
			playback("Open", tempPath);
			if (i == (nodeList.length - 1))
				break;
			else {
				tempPath = tempPath.concat(separator);
				tempPath = tempPath.concat(nodeList[i+1]);
			}							
		}
	}

}
