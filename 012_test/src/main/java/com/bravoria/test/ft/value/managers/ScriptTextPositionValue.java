/*
 * Persists script TextPosition values as one int under the key TextPos, scores two positions 100
 * when the ints are equal and 0 otherwise, and builds an atTextPosition script call.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.TextPosition;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptTextPositionValue
  implements IManageValueClass, IValueFactoryProvider
{
  private static final String CLASSNAME = "com.bravoria.test.ft.script.TextPosition";
  private static final String CANONICALNAME = ".script.TextPos";
  private static final String TEXTPOSITION = "TextPos";
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    TextPosition tpos = (TextPosition)theObject;
    
    // The literal key matches TEXTPOSITION, and the named persistIn reads the same literal, so a
    // change to the key must be made in both places.
    persist.write("TextPos", tpos.getTextPosition());
  }
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    int pos = persist.readInt(0);
    return new TextPosition(pos);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    int pos = persist.readInt("TextPos");
    return new TextPosition(pos);
  }
  
  public int compare(Object left, Object right, ICompareValueClass nested)
  {
    // Identical references score 100 first, so two nulls match. After that, a null on either side
    // scores 0.
    if (left == right) {
      return 100;
    }
    if ((left == null ? 1 : 0) != 0) {
      return 0;
    }
    if ((right == null ? 1 : 0) != 0) {
      return 0;
    }
    // Only the right side is type-checked, so a left value that is not a TextPosition makes the
    // cast below throw.
    if (!(right instanceof TextPosition)) {
      return 0;
    }
    TextPosition l = (TextPosition)left;
    TextPosition r = (TextPosition)right;
    

    return l.getTextPosition() == r.getTextPosition() ? 100 : 0;
  }
  
  public Object createValue(Object sourceToCopy)
  {
    return null;
  }
  
  public String getCanonicalName()
  {
    return ".script.TextPos";
  }
  
  public String getClassName()
  {
    return "com.bravoria.test.ft.script.TextPosition";
  }
  
  public MethodSpecification getValueFactory(Object o)
  {
    TextPosition tp = (TextPosition)o;
    
    // The int is boxed so that it fits the Object argument array passed to atTextPosition.
    Object[] args = { new Integer(tp.getTextPosition()) };
    return MethodSpecification.scriptMethod("atTextPosition", args);
  }
}
