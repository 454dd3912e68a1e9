/*
 * Adapts one SpyValueClass vector to the write and read interfaces a value manager uses, so any
 * managed value can be stored in or restored from SpyMemory. persistOut starts a new vector named
 * after the manager's value name and lets the manager write its fields into it. persistIn looks up
 * the manager by the vector's value class name and lets it read the fields back. Both replace the
 * shared vector field, so an instance serves one conversion at a time. Reads skip slot 0, so field
 * index i is slot i+1.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.converters.IConvertValueClass;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class SpyMemoryPersist implements IPersistIn, IPersistOut, IAuxiliaryDataManager
{
    // debugging variables
    private static FtDebug debug = new FtDebug("spy");

    SpyValueClass vector = null;
    /**
     * Used only for vectors created in persistOut and for converted object writes; it stays 0 when
     * the no-argument constructor is used.
     */
    int transactionId = 0;
    
    public SpyMemoryPersist()
    {
    }
    
    public SpyMemoryPersist( int transactionId )
    {
        this.transactionId = transactionId;
    }
    
    public SpyValueClass persistOut( Object o, IManageValueClass vc  )
    {
        vector = new SpyValueClass( transactionId );
        vector.setValueClassName( vc.getValueName() );
        // This instance is passed both as the output stream and as the auxiliary data manager, so
        // every write the manager makes lands in the vector created above.
        vc.persistOut( o, this, this );
        return vector;
    }
    
    public Object persistIn( SpyValueClass vw )
    {
        IManageValueClass vc = 
            RegisteredConverters.managerForSpyValueClass( vw.getValueClassName() );
        // A value class name with no registered manager ends in a RuntimeException instead of a
        // null result.
        if ( vc == null )
        {
            throw new RuntimeException( 
                "Unsupported SpyValueClass: " + vw.getValueClassName() );
        }
        this.vector = vw;
        return vc.persistIn( this, this );
    }
    
    /*
     * IPersistIn
     */
    
    public int getItemCount()
    {
        // Slot 0 is not a field, so a vector of 4 elements reports 3 items.
        return vector.size()-1;
    }
    
    public Object read( int i ) 
    { 
        // Field index 0 reads vector slot 1, and the value is converted back from its
        // SpyValueClass form.
        return RegisteredConverters.convertFromSpyValueClass( vector.get(i+1) ); 
    }

    // return int
    public int readInt(int index)
    {
        // Each typed reader casts the converted object, so a field stored as another type fails
        // with ClassCastException.
        return ((Integer)read(index)).intValue();
    }

    // return long
    public long readLong(int index)
    {
        return ((Long)read(index)).longValue();
    }

    // return short
    public short readShort(int index)
    {
        return ((Short)read(index)).shortValue();
    }

    // return byte
    public byte readByte(int index)
    {
        return ((Byte)read(index)).byteValue();
    }

    // return char
    public char readChar(int index)
    {
        return ((Character)read(index)).charValue();
    }

    // return boolean
    public boolean readBoolean(int index)
    {
        return ((Boolean)read(index)).booleanValue();
    }

    // return float
    public float readFloat(int index)
    {
        return ((Float)read(index)).floatValue();
    }

    // return double
    public double readDouble(int index)
    {
        return ((Double)read(index)).doubleValue();
    }
    
    /*
     * IPersistOut
     */
    
    /**
     * Writes object.
     * @param name name of object to write (not stored).
     */
    public void write(String name, Object v)
    {
        write(name, v, false);
    }
    
    /**
     * Writes object, converting it first if a value converter is registered for its class.
     * @param name name of object to write (not stored).
     * @param v Value to write.
     * @param decorate ignored.
     */
    public void write(String name, Object v, boolean decorate)
    {
        // Null skips the converter lookup and is handed to convertToSpyValueClass as it is.
        if ( v != null )
        {
            IConvertValueClass converter = 
                RegisteredConverters.valueConverterForClass( v.getClass().getName() );
            if ( converter != null )
                v = converter.convertToValue( v );
        }
        // Names are never stored, so fields are identified only by the order in which they were
        // written.
        vector.addElement( RegisteredConverters.convertToSpyValueClass( v, transactionId ) );
    }
    
    /**
     * Writes primitive values; name and decorate are not stored.
     */
    public void write(String name, int v) { vector.addElement( v ); }
    /**
     * Primitives are added directly, with no converter lookup and no transaction id.
     */
    public void write(String name, int v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, long v) { vector.addElement( v ); }
    public void write(String name, long v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, short v) { vector.addElement( v ); }
    public void write(String name, short v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, byte v) { vector.addElement( v ); }
    public void write(String name, byte v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, char v) { vector.addElement( v ); }
    public void write(String name, char v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, boolean v) { vector.addElement( v ); }
    public void write(String name, boolean v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, float v) { vector.addElement( v ); }
    public void write(String name, float v, boolean decorate) { vector.addElement( v ); }
    public void write(String name, double v) { vector.addElement( v ); }
    public void write(String name, double v, boolean decorate) { vector.addElement( v ); }
    
    /**
     * No auxiliary files are kept: this always returns null, and registerAuxiliaryData does
     * nothing.
     */
    public String getAuxiliaryDataFileName(String auxName) { return null; }
    
    public void registerAuxiliaryData(String auxName) { }
    
}
