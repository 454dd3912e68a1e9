/*
 * Persists script ToolTipText values as the tooltip string and an index, scores two of them by
 * string and then by index, and builds an atToolTipText script call that recreates one.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ToolTipText;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/** * ToolTipText objects contain a string and an index */
public class ScriptToolTipTextValue
  implements IManageValueClass, IValueFactoryProvider
{
  private static final String CLASSNAME = "com.bravoria.test.ft.script.ToolTipText";
  private static final String CANONICALNAME = ".script.ToolTipText";
  
  private static final String TEXT = "ToolTipText";
  private static final String INDEX = "Index";
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    ToolTipText text = (ToolTipText)theObject;
    
    // The string is written first and the index second, and the positional persistIn reads items 0
    // and 1 in that same order.
    persist.write("ToolTipText", text.getToolTipText());
    persist.write("Index", text.getIndex());
  }
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    String text = (String)persist.read(0);
    int index = persist.readInt(1);
    return new ToolTipText(text, index);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    String text = (String)persist.read("ToolTipText");
    int index = persist.readInt("Index");
    return new ToolTipText(text, index);
  }
  public int compare(Object left, Object right, ICompareValueClass nested)
  {
	    if (left == right) {
	      return 100;
	    }
	    if ((left == null ? 1 : 0) != 0) {
	      return 0;
	    }
	    if ((right == null ? 1 : 0) != 0) {
	      return 0;
	    }
	    if (!(right instanceof ToolTipText)) {
	      return 0;
	    }
	    ToolTipText l = (ToolTipText)left;
	    ToolTipText r = (ToolTipText)right;
	    

	    // Different strings score 0 whatever the indexes are. Equal strings score 100 with equal
	    // indexes and 50 otherwise, so a tooltip found at another index still counts as half a
	    // match.
	    if (l.getToolTipText().equals(r.getToolTipText()))
	    {


	      return l.getIndex() == r.getIndex() ? 100 : 50;
	    }
	    return 0;
	  }
  public Object createValue(Object sourceToCopy)
  {
    return null;
  }
  
  public String getCanonicalName()
  {
    return ".script.ToolTipText";
  }
  
  public String getClassName()
  {
    return "com.bravoria.test.ft.script.ToolTipText";
  }
  
  public MethodSpecification getValueFactory(Object theObject)
  {
    ToolTipText text = (ToolTipText)theObject;
    Object[] args = (Object[])null;
    // A positive index becomes a second argument, and zero or a negative index gives a
    // one-argument call. Index 3 yields atToolTipText(text, 3), and index 0 yields
    // atToolTipText(text).
    if (text.getIndex() <= 0) {
      args = new Object[] { text.getToolTipText() };
    } else {
      args = new Object[] { text.getToolTipText(), new Integer(text.getIndex()) };
    }
    return MethodSpecification.scriptMethod("atToolTipText", args);
  }
}
