package com.bravoria.test.ft.value.managers;

/**
 * Interface for value classes that provide replace functionality    
 */
public interface IReplace
{
   /**
    * Will be invoked for composite value classes only.  Replace
    * the current left object (containing current values)
    * with the 'right' object, but only when the right object
    * differs from the left object and not based on comparison 
    * results, but on the contents.   For composites, the nested parm
    * will be set, as in the compare methods.
    * 
    * @param left original values
    * @param right replacement value
    * @param nested The replacer to be used on children, works on the value of each element,
    *            based on name, position or type.
    * @return the new composite to use.
    */
   public Object replace( Object left, Object right, IReplaceValueClass nested );
}
