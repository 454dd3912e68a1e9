package com.bravoria.test.ft.value.managers;

import com.bravoria.test.value.Decimal;
import com.bravoria.test.value.UByte;
import com.bravoria.test.value.UInt32;
import com.bravoria.test.value.UInt64;

/**
 * Indirection for persistIn for each ValueClass 
 */
public interface IPersistInNamed extends IPersistIn
{
   /**
    * Return the name for an element defined with a
    * name. Name is as provided on a write operation
    * 
    * @param pos element index
    * @return the name of the element, cannot be null
    */
   public String getName( int pos );
   
    /** 
     * Read the object source by a previous write with the
     * given name within the current object being read in.
     * 
     * @param name unique name within current object
     * @return matching object, null if none/unknown
     */
    public Object read( String name );
   
    /** Read the int (primitive type) value read with the name.
     * This read does not require an object instance to perform 
     * the incantations of the int from the database.
     * 
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an int
     */
    public int readInt( String name );
   
    /** Read the long (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the long from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an long
     */
    public long readLong( String name );
   
    /** Read the short (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the short from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an short
     */
    public short readShort( String name );

    /** Read the byte (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the byte from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an byte
     */
    public byte readByte( String name );
   
    /** Read the char (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the char from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an char
     */
    public char readChar(  String name );

    /** Read the boolean (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the boolean from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an boolean
     */
    public boolean readBoolean( String name ); 

    /** Read the float (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the float from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an float
     */
    public float readFloat( String name );
    
    /** Read the double (primitive type) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the double from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an double
     */
    public double readDouble( String name );
   
    /** Read the UByte (value) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the UByte from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an UByte
     */
    public UByte readUByte( String name );
   
    /** Read the UInt32 (value) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the UInt32 from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an UInt32
     */   
    public UInt32 readUInt32( String name );
   
    /** Read the UInt64 (value) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the UInt64 from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an UInt64
     */
    public UInt64 readUInt64( String name );
   
    /** Read the Decimal (value) value read with the name.
     * This read does not require an object instance to perform
     * the incantations of the Decimal from the database.
     *
     * @param name unique name within current object
     * @return the primitive type
     * @precondition the object data contains information for an Decimal
     */
    public Decimal readDecimal( String name );
    
    /**
     * Return the current file name providing data. null if from
     * a database or non-file.
     * 
     */
    public String getFileName();
}
