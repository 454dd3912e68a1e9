/*
 * Persists, rebuilds and compares Xpath script values, each of which carries a single xpath
 * string. persistOut writes that string under the Xpath key. Each persistIn rebuilds an Xpath from
 * a one-element Property array keyed .xpath and passes true as the first constructor argument.
 * getValueFactory describes a value as a call to the script method atXpath with the xpath string
 * as its only argument.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.Xpath;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptXpathValue implements IManageValueClass, IValueFactoryProvider {
   private static final String CLASSNAME = "com.bravoria.test.ft.script.Xpath";
   private static final String CANONICALNAME = ".script.Xpath";
   private static final String XPATH = "Xpath";
   private static final String XPATHPROPERTY = ".xpath";

   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
      Xpath xpath = (Xpath)theObject;
      persist.write("Xpath", xpath.getXpath());
   }

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
      // The value read at index 0 is cast to String, so a stored value of any other type fails
      // with a ClassCastException.
      String xpath = (String)persist.read(0);
      Property[] properties = new Property[] { new Property(".xpath", xpath)};
      return new Xpath(true, properties);
   }

   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      String xpath = (String)persist.read("Xpath");
      Property[] properties = new Property[] { new Property(".xpath", xpath)};
      return new Xpath(true, properties);
   }

   /**
    * The same reference, including two nulls, scores 100. A lone null or a right side that is not
    * an Xpath scores 0; otherwise the two xpath strings must be equal for a score of 100.
    */
   public int compare(Object left, Object right, ICompareValueClass nested) {
      if(left == right) {
         return 100;
      } else if(left != null && right != null) {
         if(!(right instanceof Xpath)) {
            return 0;
         } else {
            Xpath xpathLeft = (Xpath)left;
            Xpath xpathRight = (Xpath)right;
            return xpathLeft.getXpath().equals(xpathRight.getXpath())?100:0;
         }
      } else {
         return 0;
      }
   }

   public Object createValue(Object sourceToCopy) {
      return null;
   }
   
   public String getCanonicalName() {
      return CANONICALNAME;
   }
   
   public String getClassName() {
      return CLASSNAME;
   }

   public MethodSpecification getValueFactory(Object theObject) {
      Xpath xpath = (Xpath)theObject;
      Object[] args = new Object[] { xpath.getXpath()};
      return MethodSpecification.scriptMethod("atXpath", args);
   }
}
