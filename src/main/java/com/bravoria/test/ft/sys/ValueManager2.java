/*
 * Describes one value manager by five names: the value class, the other class it represents, the
 * class name of the IManageValueClass that does the work, and optional JFC and SWT display
 * classes. Instances hold only these strings. isValid constructs the named manager through
 * RegisteredConverters to check that it really matches these names, and toString reports all five
 * fields on one line.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IManageValueClass;

public class ValueManager2 {

  private static FtDebug debug = new FtDebug("valueManager2");

  /**
   * All five are set only by the constructor and there are no setters, so an instance never
   * changes after it is built.
   */
  private String valueClass = null;
  private String otherClass = null;
  private String classname = null;
  private String jfcDisplayClass = null;
  private String swtDisplayClass = null;

  /**
   * Constructs a new instance of this class with the specified attributes. This
   * constructor calls another one.
   * 
   * @param valueClass
   *          the name of the class whose value is to be managed as specified on
   *          the RFT side.
   * @param otherClass
   *          the name of the class to be represented by the specified value
   *          class.
   * @param classname
   *          the class name of the IManageValueClass that has this class's
   *          logic
   */

  public ValueManager2(String valueClass, String otherClass, String classname) {

    // Passing null for both display classes makes hasJfcDisplayClass and hasSwtDisplayClass return
    // false.
    this(valueClass, otherClass, classname, null, null);
  }

  /**
   * * Constructs a new instance of this class with the specified attributes.
   * 
   * @param valueClass
   *          the name of the class whose value is to be managed as specified on
   *          the RFT side.
   * @param otherClass
   *          the name of the class to be represented by the specified value
   *          class.
   * @param classname
   *          the class name of the IManageValueClass that has this class's
   *          logic
   * @param jfcDisplayClass
   *          the name of the JFC object as it shows up on the Java side. This
   *          parameter may be null if there is not JFC display class.
   * @param swtDisplayClass
   *          the name of the SWT object as it shows up on the Java side. This
   *          parameter may be null if there is not SWT display class.
   */

  public ValueManager2(String valueClass, String otherClass, String classname,
      String jfcDisplayClass, String swtDisplayClass) {

    this.valueClass = valueClass;
    this.otherClass = otherClass;
    this.classname = classname;
    this.jfcDisplayClass = jfcDisplayClass;
    this.swtDisplayClass = swtDisplayClass;
  }

  /**
   * Returns the name of the value class as defined in on the RFT side.
   * 
   * @return a String representing the name of this class's corresponding value
   *         class as understood on the RFT side.
   */
  public String getValueClass() {

    return valueClass;
  }

  /**
   * Returns the name of the class whose value is to be managed (as specified in
   * this ValueManager object ).
   * 
   * @return a String representing the name of this class.
   * @see ValueManager2#getValueClass()
   */

  public String getOtherClass() {

    return otherClass;
  }

  /**
   * Returns the class name of the IManageValueClass that has this class's
   * logic.
   * 
   * @return a String representing the class name of the IManageValueClass
   *         that contains the logic for managing this class.
   */

  public String getClassname() {

    return classname;
  }

  /**
   * Returns the name of the JFC class that this value manager was created for.
   * 
   * @return a String representing the name of the JFC display class associated
   *         with this value manager
   */

  /**
   * The value's canonical name (the value class above), the Java class of the value (the other
   * class) and the manager class, under the names the newer callers use.
   */
  public String getCanonicalName() {

    return valueClass;
  }

  public String getValueClassName() {

    return otherClass;
  }

  public String getManagerClassName() {

    return classname;
  }

  public String getJfcDisplayClass() {

    return jfcDisplayClass;
  }

  /**
   * Returns the name of the SWT class that this value manager was created for.
   * 
   * @return a String representing the name of the SWT display class associated
   *         with this value manager
   */

  public String getSwtDisplayClass() {

    return swtDisplayClass;
  }

  /**
   * Returns <b>true</b> if this value manager was created with a JFC display
   * class.
   * 
   * @return <b>true</b> if this value manager was created with a JFC display
   *         class, <b>false</b> otherwise
   */

  public boolean hasJfcDisplayClass() {

    // Only null counts as absent; an empty string still reports true.
    return jfcDisplayClass != null;
  }

  /**
   * Returns <b>true</b> if this value manager was created with an SWT display
   * class.
   * 
   * @return <b>true</b> if this value manager was created with an SWT display
   *         class, <b>false</b> otherwise
   */

  public boolean hasSwtDisplayClass() {

    return swtDisplayClass != null;
  }

  /**
   * Returns true if the value manager class named by this object can be
   * constructed and its value name and class name match the value class and
   * other class of this object.
   * 
   * @return true if the value manager could be constructed and matches this
   *         object, false otherwise.
   */

  public boolean isValid() {

    // Stays false unless the manager is built and both names match.
    boolean rv = false;
    
    try {
       // A ConverterException from construction is caught below and logged at debug level only; a
       // null result fails silently, without the warning that a mismatch gives.
       IManageValueClass c = RegisteredConverters.invokeValueManagerConstructor(this.getClassname());
       if (c != null) {
          // The manager's value name is checked against valueClass and its class name against
          // otherClass. For example, a manager whose value name matches but whose class name
          // differs fails, and a warning naming all three classes is logged.
          if (c.getCanonicalName().equals (this.getValueClass()) &&
              c.getClassName().equals (this.getOtherClass())) {
           	  rv = true;
          }
          else {
     	     String msg = Message.fmt("valuemanager2.manager_class_mismatch", 
                    this.getValueClass(), this.getOtherClass(), this.getClassname());
             debug.warning (msg);
          }
       }
     }
     catch (ConverterException ce) {
         debug.debug (ce.getMessage());
     }
    return rv;
  }

  /**
   * Returns a string that describes this value. This value contains the
   * following information: <br>
   * valueClass, otherClass, classname, jfcDisplayClass, swtDisplayClass
   * 
   * @return the string representative of this object.
   */

  public String toString() {

    // For fields A, B and C and no display classes, this yields "ValueManager2 valueClass=A
    // otherClass=B classname=C jfc=null swt=null".
    StringBuffer buffer = new StringBuffer ("ValueManager2");
    buffer.append((" valueClass="+getValueClass()));
    buffer.append((" otherClass="+getOtherClass()));
    buffer.append((" classname="+getClassname()));
    buffer.append((" jfc="+(hasJfcDisplayClass() ? getJfcDisplayClass()
        : "null")));
    buffer.append((" swt="+(hasSwtDisplayClass() ? getSwtDisplayClass()
        : "null")));
    
    return buffer.toString ();
  }
  

}
