/*
 * Persists script Text values as a string followed by an index, scores how closely two texts
 * match, and builds an atText script call. Positional input reads the string from item 0 and the
 * index from item 1, the same order in which persistOut writes them.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/** * Text objects contain a string and an index */public class ScriptTextValue
  implements IManageValueClass, IValueFactoryProvider
{
  private static final String CLASSNAME = "com.bravoria.test.ft.script.Text";
  private static final String CANONICALNAME = ".script.Text";
  
  private static final String TEXT = "Text";
  private static final String INDEX = "Index";
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    Text text = (Text)theObject;
    
    persist.write("Text", text.getText());
    persist.write("Index", text.getIndex());
  }
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    String text = (String)persist.read(0);
    int index = persist.readInt(1);
    return new Text(text, index);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    String text = (String)persist.read("Text");
    int index = persist.readInt("Index");
    return new Text(text, index);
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
    if (!(right instanceof Text)) {
      return 0;
    }
    Text l = (Text)left;
    Text r = (Text)right;
    

    // The string decides the match. Equal strings with equal indexes score 100, equal strings with
    // different indexes score 50, and different strings score 0. For example, "OK" at index 1
    // against "OK" at index 2 gives 50.
    if (l.getText().equals(r.getText()))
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
    return ".script.Text";
  }
  
  public String getClassName()
  {
    return "com.bravoria.test.ft.script.Text";
  }
  
  public MethodSpecification getValueFactory(Object theObject)
  {
    Text text = (Text)theObject;
    Object[] args = (Object[])null;
    // An index of zero or less is left out of the call, so Text("OK", 0) becomes atText("OK")
    // while Text("OK", 2) becomes atText("OK", 2).
    if (text.getIndex() <= 0) {
      args = new Object[] { text.getText() };
    } else {
      args = new Object[] { text.getText(), new Integer(text.getIndex()) };
    }
    return MethodSpecification.scriptMethod("atText", args);
  }
}
