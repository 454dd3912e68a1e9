package com.bravoria.test.ft.value.managers;

/** 
 * The interface for exporting data passed to the persistOut
 *  method of an IManageValueClass implementation instance.
 * <p>
 * Notes:
 * <ul>
 * <li> Each primitive 'write(String, primitive)' method is overloaded to take a 'management' flag, 
 * which governs if the manager responsible for persisting '<code>primitive</code>' will be invoked.
 * The value of this flag should be set to 'true' unless you do NOT want the manager to run.
 * By default this flag is false.
 * <li> Each primitive 'write(String, primitive)' method is overloaded to take a 'useNullValue' flag, 
 * which governs if:
 *     "if (useNullValue is TRUE and (primitive is null))"
 *     then
 *     "add <code>String name</code> to the collection of variables that are 'null' by value.
 *     This flag should be set to 'true' only if you specifically want to make this distinction"
 * By default this flag is false.
 * </ul>
 * </p>
 */
public interface IPersistOut 
{
    /**
     * The three-argument form carries the useNullValue flag from the notes above, and the
     * two-argument form leaves it false. No overload exists for UByte, UInt32, UInt64 or Decimal,
     * so such values resolve to this Object form. Keys written here are the names read back
     * through IPersistInNamed.
     */
    public void write        (String sKey, Object oValue);
    public void write        (String sKey, Object oValue, boolean useNullV);
    /**
     * Each primitive has a plain form and a form taking the management flag, which is false when
     * omitted.
     */
    public void  write        (String sKey, int theInt);
    public void  write        (String sKey, int theInt, boolean existsManager);
    public void  write        (String sKey, long theLong);
    public void  write        (String sKey, long theLong, boolean existsManager);
    public void  write        (String sKey, short theShort);
    public void  write        (String sKey, short theShort, boolean existsManager);
    public void  write        (String sKey, byte theByte);
    public void  write        (String sKey, byte theByte, boolean existsManager);
    public void  write        (String sKey, char theChar);
    public void  write        (String sKey, char theChar, boolean existsManager);
    public void  write        (String sKey, boolean theBool);
    public void  write        (String sKey, boolean theBool, boolean existsManager);
    public void  write        (String sKey, float theFloat);
    public void  write        (String sKey, float theFloat, boolean existsManager);
    public void  write        (String sKey, double theDouble);
    public void  write        (String sKey, double theDouble, boolean existsManager);
}
