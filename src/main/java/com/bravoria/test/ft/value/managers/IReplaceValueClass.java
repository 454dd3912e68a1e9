package com.bravoria.test.ft.value.managers;

/** Interface to provide replace for value classes
 *    
 */
public interface IReplaceValueClass
{
   /** Replace      
    * @param origObject the original object to
    *      replace.
    * @param newObject the replacement object
    * @return the object to use
    */
   public Object replace( Object origObject, Object newObject );
}
