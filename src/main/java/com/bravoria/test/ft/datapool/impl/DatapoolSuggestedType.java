/*
 * Wraps an integer type code whose valid values 0 to 4 correspond to STRING, NUMBER, BOOLEAN,
 * ENUMERATION and COMPLEX. It also holds an optional class name and, for code 3, an array of
 * enumeration literals. The literal accessors check for code 3 and throw DatapoolException naming
 * the expected and actual types. getSuggestedClassName derives a default Java class from the code
 * when no name has been set. The static getTypeText and getTypeCode convert between codes and
 * names. The constructors and setSuggestedType store the code as given, without a range check.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.Message;

import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;

/**
 * This is the implementation of the IDatapoolSuggestedType in Hyades. It represents
 * the type of a data. It is a complete implementation of the interface as defined by
 * Hyades.
 */

public class DatapoolSuggestedType implements IDatapoolSuggestedType {

   // The value being wrapped by the class. Defaults to the STRING type code.
   private int typeCode = 0;

   // The creation script generator provides all the interesting information needed to fully
   // describe a datatype. This includes other class names if the type code is for STRING.
   private String suggestedClassName = null;

   // And this is only interesting when the type code is for enumerations.
   private String[] enumLiterals = null;

   // Array of type names.
   private static final String[] TYPE_NAMES = { "STRING", "NUMBER", "BOOLEAN", "ENUMERATION", "COMPLEX" };

   // Range of valid type codes.
   private static final int FIRST_TYPE = 0;
   /**
    * Must equal TYPE_NAMES.length - 1, because getTypeText and getTypeCode index the array with
    * every code in this range.
    */
   private static final int LAST_TYPE = 4;

   /**
    * Basic constructor. Defaults to STRING as the type.
   */
   public DatapoolSuggestedType() {
      // The (String) cast selects the class-name constructor. A bare null would be ambiguous
      // between the String and String[] overloads.
      this(0, (String) null);
   }

   /**
    * Basic constructor. The parameter is used to set the value.
    *
    * @param newCode A valid type code.
    *
   */
   public DatapoolSuggestedType(int newCode) {
      this(newCode, (String) null);
   }

   /**
    * Basic constructor. This sets the type code and the enumeration
    * literal list.
    *
    * @param newCode A valid type code.
    * @param newLits The enumeration literals assigned to this value.
    *
   */
   public DatapoolSuggestedType(int newCode, String[] newLits) {

      // Unlike setEnumerationLiterals, this constructor does not require the code to be 3 before
      // storing literals.
      typeCode = newCode;
      enumLiterals = newLits;
   }
 
   /**
    * Extended constructor. This sets the value and the suggested type name.
    * The suggested type name would only be used if this is one of the basic
    * types, and all that it would do is preserve additional type information
    * for the caller. The parameter is used to set the value.
    *
    * @param newCode A valid type code.
    * @param newName Another class or other type of information.
    *
   */
   public DatapoolSuggestedType(int newCode, String newName) {

      typeCode = newCode;
      suggestedClassName = newName;
   }

   /**
    * Sets the wrapped int value for this data type to the specified value.
    * 
    * @param newCode New type definition to set for this object
   */
   public void setSuggestedType(int newCode) { 
      // Literals stay stored if the code changes away from 3, but getEnumerationLiterals then
      // throws until the code is 3 again.
      typeCode = newCode; 
   }

   /**
    * Returns the encapsulated type value held by this object.
    *
    * @return int Returns the encapsulated type value.
    *
   */
   public int getSuggestedType() { 
      return typeCode; 
   }

   /**
    * Sets the enumeration literals associated with this type. This
    * method can only be invoked when the current value is ENUMERATION.
    *
    * @param newList Array of strings for values to use in this enum.
    *
    * @exception DatapoolException If the current type code is not ENUMERATION, an
    * error is thrown.
    *
   */
   public void setEnumerationLiterals(String[] newList) {

      // Do type checking.
      checkType((typeCode == 3), "ENUMERATION");

      // Well, if we've gotten this far, just assign the new list.
      enumLiterals = newList;
   }

   /**
    * Returns the enumeration literals associated with this type. This
    * method can only be invoked when the current value is ENUMERATION. The
    * items are the permanent values of the literals, the ones used in
    * data values.
    *
    * @return String[] Returns an array of literal values that represent
    * an enumeration.
    *
    * @exception DatapoolException If the current type code is not ENUMERATION, an
    * error is thrown.
    *
   */
   public String[] getEnumerationLiterals() {

      // With code 0, for example, the exception message reports ENUMERATION as the required type
      // and STRING as the current one.
      checkType((typeCode == 3), "ENUMERATION");

      // May be null when the object was built without literals.
      return enumLiterals;
   }

   /**
    * Sets the class name associated with this extended type. This
    * is the proprietary datatype that defines the scripting language
    * type container.
    *
    * @param newValue Class name. Should match an entry in the system namespace.
    *
   */
   public void setSuggestedClassName(String newValue) {
      // Setting null brings back the default derived from the type code.
      suggestedClassName = newValue;
   }

   /**
    * Returns the class name associated with this extended type. This
    * is the proprietary datatype that defines the scripting language
    * type container. When no name is set, a default is derived from
    * the type code; for other type codes null is returned.
    *  
    *  @return String The class name value.
    *
   */
   public String getSuggestedClassName() {

      // if we've got a name, just return it.
      if (suggestedClassName != null) {
         return suggestedClassName;
      } else {
         // We have to decide what is best to return.
         switch (typeCode) {
            // STRING and ENUMERATION both default to java.lang.String.
            case 0:
            case 3:
               return "java.lang.String";

            // NUMBER defaults to java.lang.Long.
            case 1:
               return "java.lang.Long";

            case 2:
               return "java.lang.Boolean";

            // COMPLEX (4) and any out-of-range code return the field, which is null on this
            // branch.
            default:
               return suggestedClassName;
         }
      }
   }

//----------------------------------------------------------
// Private methods specific to this class.
//----------------------------------------------------------

   /**
    * Check the wrapped type value for correction values. Throws
    * an exception if it's invalid. This is used internally so
    * that incorrect use of datapools is not undetected.
    *
    * @param typeCode Type code to check.
    *
   */
   private void checkType(int typeCode) {

      // Codes 0 through 4 inclusive count as valid.
      boolean isValid = ((typeCode >= FIRST_TYPE) && (typeCode <= LAST_TYPE));

      if (!isValid) {
         throw new DatapoolException(Message.fmt("datapool.invalid_type", new Integer(typeCode)));
      }
   }

   /**
    * Internal routine used for enforcing datapool methods. What's
    * happening is that the IDatapoolSuggestedType interface can be used over a wide variety
    * of settings. Certain datapool methods only make sense for
    * specific types. So if one of them is called in the wrong context
    * (like a listType with a STRING), then simply throw an exception.
    *
    * @param isTrue Condition to verify.
    *
    * @param tName Name of type to use when reporting specific
    * constraint failure.
    *
    * @exception DatapoolException If parameter boolean value is ever false.
    *
   */
   private void checkType(boolean isTrue, String tName) {
      if (!isTrue) {
         // The message uses the current typeCode field, turned into text, next to the required
         // type name.
         throw new DatapoolException(Message.fmt("datapool.invalid_constraint", tName, getTypeText(typeCode)));
      }
   }

   /**
    * Static method for converting a type code into a string equivalent.
    *
    * @param typeCode Type to retrieve text for.
    *
    * @return String A readable string presentation of the type code.
    *
   */
   public static String getTypeText(int typeCode) {

      String theName = null;

      // Codes outside 0 to 4 produce the localized unknown-type text instead of an array index
      // error.
      if ((typeCode >= FIRST_TYPE) && (typeCode <= LAST_TYPE)) {
         theName = TYPE_NAMES[typeCode];
      } else {
         theName = Message.fmt("datapool.unknown_type");
      }

      return theName;
   }

   /**
    * Static method for converting text into a type code.
    *
    * @param theName Name to verify
    *
    * @return int Corresponding type code, or -1 if the name is unknown.
    *
   */
   public static int getTypeCode(String theName) {

      int typeCode = -1;

      // The match ignores case, so "number" gives 1 and "Boolean" gives 2. A partial name such as
      // "Enum", or a null name, matches nothing and leaves -1.
      for (int i = FIRST_TYPE; i <= LAST_TYPE; i++) {
         if (TYPE_NAMES[i].equalsIgnoreCase(theName)) {
            typeCode = i;
            break;
         }
      }
      return typeCode;
   }
}
