package com.bravoria.test.ft.value.converters;

/**
 * One converter ties a single value class to a single other class and converts between them in
 * both directions.
 */
public interface IConvertValueClass
{
   /**
    * Convert an object to a particular value class.
    */
   public Object convertToValue( Object object );

   /**
    * Convert an object from a particular value class.
    */
   public Object convertToOther( Object object );

   /**
    * Return other class name. This is the class converted to.
    */
   public String getOtherClassName();

   /**
    * Return value class name.  This is the class converted from.
    */
   public String getValueClassName();
}
