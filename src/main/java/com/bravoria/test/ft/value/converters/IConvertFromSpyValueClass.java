package com.bravoria.test.ft.value.converters;

public interface IConvertFromSpyValueClass
{
   /**
    * Creates a value class object from the given spyValue (obtained from the spy engine.)
    * For example, spyValue may be an HTML.INPUT spy engine object.
    *
    * @param spyValue the object obtained from the spy engine
    * @return the converted value class object
    */
   public Object staticConvertFromSpyValueClass( Object spyValue );

   /**
    * Reverse of staticConvertFromSpyValueClass; classKind selects which kind of spy engine object
    * to produce.
    */
   public Object staticConvertToSpyValueClass( Object valueObject, int classKind );
}
