/*
 * Persists script Value objects by writing their wrapped object under the key Value and rebuilds
 * them from whatever object is read back. It also scores two values as matching or not and builds
 * an atValue script call with the wrapped object as its one argument.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Value;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptValueValue
  implements IManageValueClass, IValueFactoryProvider
{
  private static final String CLASSNAME = "com.bravoria.test.ft.script.Value";
  private static final String CANONICALNAME = ".script.Value";
  
  private static final String VALUE = "Value";
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    Value value = (Value)theObject;
    
    persist.write("Value", value.getValue());
  }
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    // The read item is wrapped as it is, with no type check, so the Value holds whatever type the
    // persisted item produces.
    Object value = persist.read(0);
    return new Value(value);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    Object value = persist.read("Value");
    return new Value(value);
  }
  
  public int compare(Object left, Object right, ICompareValueClass nested)
  {
    // Identical references, including two nulls, score 100. A null on only one side, or a right
    // side that is not a Value, scores 0.
    if (left == right) {
      return 100;
    }
    if ((left == null ? 1 : 0) != 0) {
      return 0;
    }
    if ((right == null ? 1 : 0) != 0) {
      return 0;
    }
    if (!(right instanceof Value)) {
      return 0;
    }
    Value l = (Value)left;
    Value r = (Value)right;
    

    // The left value's own equals decides the match, and two nulls match. The score is 100 on a match and 0 otherwise,
    // with no partial score.
    if (java.util.Objects.equals(l.getValue(), r.getValue()))
    {

      return 100;
    }
    return 0;
  }
  
  public Object createValue(Object sourceToCopy)
  {
    return null;
  }
  
  public String getCanonicalName()
  {
    return ".script.Value";
  }
  
  public String getClassName()
  {
    return "com.bravoria.test.ft.script.Value";
  }
  
  public MethodSpecification getValueFactory(Object theObject)
  {
    Value val = (Value)theObject;
    return MethodSpecification.scriptMethod("atValue", new Object[] { val.getValue() });
  }
}
