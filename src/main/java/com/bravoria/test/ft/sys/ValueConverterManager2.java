/*
 * Collects ValueConverter2 entries in a local Vector. It keeps only those whose converter class
 * can be constructed and names the same other class. getConverters enumerates them in the order
 * they were added.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IConvertValueClass;

import java.util.Enumeration;
import java.util.Vector;

public class ValueConverterManager2 {

  private static FtDebug debug = new FtDebug("valueConverterManager2");
  /**
   * Created on the first add; a manager that never had add called holds null and enumerates
   * nothing.
   */
  private Vector converters = null;

  public ValueConverterManager2 () {
  }


  public void add (ValueConverter2 vc) {
    if (converters == null) {
      converters = new Vector();
    }
    // verify the information
    if (isValidConverter (vc)) {
	converters.addElement (vc);
    }
  }
  

  /**
   * The converters per component model (domain), each a Vector, for the newer callers.
   */
  private HashtableEx componentModels = null;

  /**
   * Adds a converter of the given component model; a converter that is not valid is left out,
   * but its model is still listed.
   */
  public void add(String componentModel, ValueConverter2 converter) {
    if (componentModels == null) {
      componentModels = new HashtableEx();
    }
    Vector converters = (Vector) componentModels.get(componentModel);
    if (converters == null) {
      converters = new Vector();
      componentModels.put(componentModel, converters);
    }
    if (isValidConverter(converter))
      converters.addElement(converter);
  }

  /**
   * Enumerates a ComponentModel (name and converters) per component model added.
   */
  public Enumeration getComponentModels() {
    final Enumeration names = componentModels != null ? componentModels.keys() : null;
    return new Enumeration() {
      public boolean hasMoreElements() {
        return names != null && names.hasMoreElements();
      }

      public Object nextElement() {
        String name = (String) names.nextElement();
        return new ComponentModel(name, (Vector) componentModels.get(name));
      }
    };
  }

  public Enumeration getConverters() {
	return new ValueConverterManager2Enumerator (this);
  }	
  

  /**
   * Builds the converter from its class name. A null result fails without a warning, while a
   * mismatch of the other class logs a warning and fails.
   */
  public static boolean isValidConverter (ValueConverter2 vc) {
     boolean rv = false;
     IConvertValueClass c = RegisteredConverters.invokeConverterConstructor (vc.getClassname());
     
     if (c != null) {
     	   if (c.getOtherClassName().equals (vc.getOtherClass())) {
     	   	rv = true;
     	   }
     	   else { 
     	   	String msg = Message.fmt("valueconvertermanager2.converter_otherclass_mismatch", vc.getOtherClass(), vc.getClassname());
     	   	debug.warning (msg); 
     	   }
     	}
     return rv;	
  }

  
  public String toString() {
     // Each entry is followed by a CRLF; with no entries, only the header line is returned.
     StringBuffer buffer = new StringBuffer ("ValueConverterManager2\r\n");
     int count = converters != null ? converters.size() : 0;
     for (int i = 0; i < count; i++) {
         buffer.append(((ValueConverter2)converters.elementAt(i)).toString());
         buffer.append("\r\n");
     }
     return buffer.toString ();
  }
  
  class ValueConverterManager2Enumerator implements Enumeration {
     Vector converters = null; 	
     int index = 0;
     
     ValueConverterManager2Enumerator (ValueConverterManager2 vcMgr) {
     	  // Shares the manager's Vector rather than copying it, so later adds show up while
     	  // enumerating; if the Vector was still null here, this enumerator stays empty.
     	  this.converters = vcMgr.converters;
     	  this.index = 0;
     }

     public boolean hasMoreElements() { 
         return (converters != null ? index < converters.size() : false);
     }
     
     public Object nextElement() {
     	 return converters.elementAt (index++);
    }
     
 }
}
