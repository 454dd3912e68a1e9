/*
 * Proxy for tab folders that records tab selections as setState(select, subitem) calls and adds
 * tab-based recognition data. Tab count, text, items and selection are read directly when the
 * wrapped object is a TabFolder, and through FtReflection otherwise. processMouseEvent snapshots
 * the selection on the first press and compares it on release. A changed selection becomes a Text
 * or Index subitem, which setState later resolves back to an index through getItemIndex.
 * childConstructed tags each tab's control with its tab text or index.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.NameSet;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The proxy for the SWT TabFolder. Objects that are not TabFolders are
 * accessed reflectively.
 */
public class TabFolderProxy extends SwtGraphicalSubitemProxy
{
	// Recognition properties added to the controls of the tabs.
	public static final String TAB_TEXT = ".tabText";
	public static final String TAB_INDEX = ".tabIndex";

	// Index of the child's tab; when negative it is looked up in childConstructed
	private int childIndex = -1;
	/**
	 * Holds the selection captured at a first press and is compared on release. It persists
	 * between events, so a release without a fresh press compares against the last stored value.
	 */
	private int[] preActionSelected = null;
	
	public String getRole() {
	  return "PageTabList";
	}

	public TabFolderProxy(Object anOb) { super(anOb); }

	public Hashtable getRecognitionProperties() {
		Hashtable rprops = super.getRecognitionProperties();
		Object tmp;

		tmp = this.getProperty("tabCount");
		if (tmp != null)
		  rprops.put("tabCount", tmp);
		NameSet tabs = getTabs();
		if (tabs != null) {
			rprops.put(".tabs", tabs);
		}
		return rprops;
	}

	/**
	 * Returns null rather than an empty set when there are no tabs, or when all of the first 10
	 * have null or empty text. For example, 12 tabs where tab 2 is blank yield the texts of the
	 * other nine tabs among 0 to 9.
	 */
	private NameSet getTabs() {
		NameSet thenames = null;
		int count = getTabCount();
		if (count > 0) {
			// only track the first 10 tabs
			if (count > 10) {
				count = 10;
			}
			thenames = new NameSet();
			for (int i = 0; i < count; i++) {
			  String nextTabName = getTabText(i);
			  if ((nextTabName != null) && !nextTabName.equals("")) {	   
			    thenames.add(nextTabName);
				}
			  }
			if (thenames.size() > 0)
			  return thenames;
		}
		return null;
	}

	/**
	 * Both tab-derived properties weigh 50; any other name defers to the superclass.
	 */
	public int getRecognitionPropertyWeight(String name)
	{
		if (name.equals("tabCount")) {
			return 50;
		}
		if (name.equals(".tabs")) {
			return 50;
		}
		return super.getRecognitionPropertyWeight(name);
	}

  public Object getProperty(String aPropName) 
  {
    if (aPropName.equals("tabCount")) {
      return new Integer(getTabCount());
		}
    if (aPropName.equals(".tabs")) {
      return getTabs();
		}
    return super.getProperty(aPropName);
  }
  
  /**
   * A real TabFolder is asked directly. For other objects the ClassCastException switches to a
   * reflective getItem(int), whose result must still cast to TabItem.
   */
  TabItem getTabItem(int aIndex)
  {
    try {
      TabFolder tabFolder = (TabFolder)theTestObject;
      return tabFolder.getItem(aIndex);
    }
    catch (ClassCastException notTF) {
      Object[] args = new Object[] { new Integer(aIndex) };
      Class[] parmTypes = new Class[]{ Integer.TYPE };
      return (TabItem)FtReflection.invokeMethod("getItem", theTestObject, args, parmTypes);
    }
  }
  
	// called after a child has been constructed.
	// Adds the tab text (or the tab index) of the child's tab as a
	// recognition property of the child.
	
	public void childConstructed(ProxyTestObject pto) 
	{
	  // When childIndex is negative, the tab is found by comparing each TabItem's control with the
	  // child by identity. The first match wins, and if nothing matches no property is added.
	  int idx = childIndex;
	  
	  if (idx < 0) {
	    // find the tab whose control is the added child
	    Object child = pto.getObject();
	    int tabCount = getTabCount();
	    if (tabCount <= 0) {
	      return;
	    }
	    else {
	      for (int i = 0; i < tabCount; i++) {
	        if (getTabItem(i).getControl() == child) {
	          idx = i;
	          break;
	        }
	      }
	    }
	  }
	
		if (idx >= 0) {
      // see if can add a tabname property to the child
			String tabName = getTabText(idx);
			if ((tabName == null) || (tabName.length() <= 0)) {
			  pto.addRecognitionProperty(TAB_INDEX, new Integer (idx), 50);
			}
			else {
			  pto.addRecognitionProperty(TAB_TEXT, getTabText(idx), 75);
			}
		}
  }

	/**
	 * Returns the TabItem for the subitem.
	 */
  public Object getSubitem(Subitem subitem)
  {
    // getItemIndex already rejects negative and unmatched subitems, so only the upper bound
    // against the current tab count is checked here.
    int idx = getItemIndex(subitem);
		
		if ((idx > -1) && (idx < getTabCount())) {
			return getTabItem(idx);
		}
		else {
      throw new SubitemNotFoundException(subitem);
		}
  }

  private Subitem getSubitem(Point mousePoint)
	{
		// No subitem is resolved from a point
		return null;
	}


  /**
   * Builds the subitem recorded for a tab: its text, plus a duplicate ordinal when earlier tabs
   * share that text. For example, texts [A,B,A] with idx 2 give Text("A",1). Only a null text
   * falls back to Index(idx).
   */
  private Subitem getSubitem(int idx)
	{	  
		// check duplicate tabs
		String tabName = getTabText(idx);
		if (tabName != null)
		{
			int duplicateCount = 0;
			for (int i = 0; i < idx; i++) {
				if (getTabText(i).equals(tabName))
				duplicateCount++;
			}
			if (duplicateCount == 0) {
				return new Text(tabName);
			}
			else {
			  return new Text(tabName,duplicateCount);
			}
		}
		return new Index(idx);
	}

	/**
	 * Finds the index of the tab with the given text, skipping the
	 * number of earlier matches given by the Text's index.
	 */
	protected int getItemIndex(Text subitem) {
    // Each earlier match counts required down by one, so Text("A",1) over [A,B,A] skips index 0
    // and returns 2. Fewer matches than required yields -1.
    int required = subitem.getIndex();
		String ctext = subitem.getText();
    for (int i=0; i < getTabCount(); i++) {
      if (getTabText(i).equals(ctext) && required == 0)
        return i;
      else if (getTabText(i).equals(ctext))
        required--;
    }

		return -1;
  }

  /**
   * A null subitem or an unsupported subitem type raises UnsupportedSubitemException. An Index is
   * only checked for being non-negative here, not against the tab count.
   */
  protected int getItemIndex(Subitem subitem) {
    int idx = 0;
    // Could be an index
    if (subitem == null)
      throw new UnsupportedSubitemException(subitem);
    else if (subitem instanceof Index) {
      idx = ((Index)subitem).getIndex();
      if (idx < 0) {
        throw new SubitemNotFoundException(subitem);
      }
    }
    else if (subitem instanceof Text) {
      idx = getItemIndex ((Text)subitem);
      if (idx < 0) {
          throw new SubitemNotFoundException(subitem);
      }
    }
    else
      throw new UnsupportedSubitemException(subitem);
      
    return idx;
  }
  
  protected int getTabCount()
	{
    try {
      TabFolder tabFolder = (TabFolder)theTestObject;
      return tabFolder.getItemCount();
    }
    catch (ClassCastException notTF) {
      // if we fail to cast to a TabFolder, then we're probably masquerading as a TabFolder
      // try to use the reflectively
			return FtReflection.invokeIntMethod("getItemCount",theTestObject);
    }
  }

	/**
	 * The direct path is tried first. A null or empty text, or a non-TabFolder, falls through to a
	 * reflective getItem followed by getText, so an empty tab on a real TabFolder is queried a
	 * second time reflectively.
	 */
	protected String getTabText(int index)
	{
	  String text = null;
	  try {
      text = ((Item)((TabFolder)theTestObject).getItem(index)).getText();
    }
    catch (ClassCastException notTF) {
      // it's not a TF
    }
    if ((text != null) && (text.length() != 0))
      return text;
    else {
      Object[] args = new Object[] { new Integer(index) }; 
      Class[] parmTypes = new Class[]{ Integer.TYPE };
      TabItem ti = (TabItem)FtReflection.invokeMethod("getItem", theTestObject, args, parmTypes);
      return FtReflection.invokeStringMethod("getText", ti);
    }
	}

	// TabFolder Interface
  public int getSelectionIndex() {
    try {
      TabFolder tabFolder = (TabFolder)theTestObject;
      return tabFolder.getSelectionIndex();
    }
    catch (ClassCastException notTF) {
      // if we fail to cast to a TabFolder, then we're probably masquerading as a TabFolder
      // try to use the reflectively
			return FtReflection.invokeIntMethod("getSelectionIndex",theTestObject);
    }
	}
  /**
   * At most one tab is selected, so the result is either a one-element array or null when the
   * index is -1.
   */
  public int[] getSelectionIndices() {
    // TabFolder indices is made up for single item.
    int index = getSelectionIndex();
    int [] is;
    if (index != -1) {
       is = new int[]{index};
    } else {
      is = null;
    }
    return is;
	}
  public void setSelection(int i) {
    try {
      TabFolder tabFolder = (TabFolder)theTestObject;
      tabFolder.setSelection(i);
    }
    catch (ClassCastException notTF) {
      // if we fail to cast to a TabFolder, then we're probably masquerading as a TabFolder
      // try to use the reflectively
      Object[] args = new Object[] { new Integer(i) }; 
      Class[] parmTypes = new Class[]{ Integer.TYPE };
      FtReflection.invokeMethod("setSelection", theTestObject, args, parmTypes);
    }
	}

	public void processMouseEvent(IMouseActionInfo mouseInfo) {
      // Before we process we need to know what is selected. First, get the 
      // pre event downstate.
      if (mouseInfo.getEventCount() == 1)
        preDownState = getScriptCommandFlags();

      if ( mouseInfo.getEventState() == IMouseActionInfo.PRE_DOWN &&
            mouseInfo.getEventCount() == 1)
      {
        preActionSelected = getSelectionIndices();
      }

      // only a mouse up without a drop point is handled here
      if (mouseInfo.getEventState() == IMouseActionInfo.POST_UP &&
            (mouseInfo.getDropPointMethodSpecification() == null)) {
        try {
          // we need to test. If the current state is different than the previous state
          // then we did select a tab and need a proxy. If we're on the same tab then
          // we don't select anything
          int[] ia = new int[0];
          // Null selections become an empty array so isEqual can compare them. An unchanged
          // selection, or an empty post-selection, leaves recording to the superclass. For
          // example, pre [0] and post [2] record a select on tab 2.
          int[] postActionSelected = getSelectionIndices();
          if (preActionSelected == null)
            preActionSelected = ia;
          if (postActionSelected == null)
            postActionSelected = ia;
          if (isEqual(preActionSelected, postActionSelected)
              || isEqual(postActionSelected, ia)) {
            // We are on the same tab, just process normally
            super.processMouseEvent(mouseInfo);
          }
          else {
            // record the selection of the newly selected tab
            Subitem subitem = getSubitem(postActionSelected[0]);
            // The recorded step is this proxy's setState(Action.select(), subitem) with the flags
            // captured before the press. In this branch the superclass is not consulted for the
            // event.
            MethodSpecification ms = MethodSpecification.proxyMethod(this,
            "setState",
            new Object[] { Action.select(), subitem }, preDownState);
            mouseInfo.setActionMethodSpecification(ms);
          }
        }
        catch (Throwable t) {
          // Any failure is logged and swallowed, so mouseInfo gets no action specification from
          // this branch.
          JavaProxy.debug.error("Exception constructing TabFolder proxy method spec[" + t + "]");
        }
      }
      else {
        // not just the Item processing, do everything else
        super.processMouseEvent(mouseInfo);
      }
   }

  /**
   * Element-wise comparison; arrays of different lengths are never equal.
   */
  private boolean isEqual(int[] ia1, int[] ia2) {
    boolean equal = true;

    if (ia1.length != ia2.length) {
      equal = false;
    }
    else {
      for (int i=0; i < ia1.length; i++) {
        if (ia1[i] != ia2[i]) {
          equal = false;
          break;
        }
      }
    }

    return equal;
  }

  public void setState(Action action) {
      // a state change without a subitem is not supported
      throw new UnableToPerformActionException("TabFolderProxy.setState");
  }
  /**
   * Only select actions with an Index or Text subitem are applied; everything else throws. A Text
   * that matches no tab throws SubitemNotFoundException.
   */
  public void setState(Action action, Subitem item)
	{
		if (action.isSelect()) {
			if (item instanceof Index) {
				setSelection(((Index)item).getIndex());
				return;
			}
			else if (item instanceof Text) {
				int idx = getItemIndex (item);
				setSelection(idx);
				return;
			}
		}
		throw new UnableToPerformActionException("TabFolderProxy.setState");
	}

  public void setState(Action action, Subitem item1, Subitem item2)
  {
    throw new UnableToPerformActionException("TabFolderProxy.setState");
  }

  /**
   * getSubitem(Point) always returns null, so only the last two branches apply. A point inside the
   * control is recorded relative to its top-left corner; for example, screen (130,60) in a
   * rectangle at (100,40) gives (30,20).
   */
  public MethodSpecification getMethodSpecForPoint(Point aScreenPoint) {
    if (getSubitem(aScreenPoint) != null) {
      return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]{getSubitem(aScreenPoint)});
    }
    else if (isPointInObject(aScreenPoint)) {
      Rectangle screenRect = getScreenRectangle();
      return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[] {
          new Point(aScreenPoint.x - screenRect.x, aScreenPoint.y - screenRect.y)
      });
    }
    else
      return super.getMethodSpecForPoint(aScreenPoint);
  }
  /**
   * These overrides return null, so every subitem mouse action inherited from
   * SwtGraphicalSubitemProxy passes a null point to Screen.
   */
  public Rectangle getScreenRectangle(Subitem subitem) { return null; } // no support
  public Point getScreenPoint(Subitem subitem) {return null;}
  public Point getScreenPoint(Subitem subitem, Point click_point){return null;}
}
