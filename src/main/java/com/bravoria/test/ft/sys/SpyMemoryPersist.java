package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.converters.IConvertValueClass;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.ft.value.managers.UnsupportedObjectValue;
import com.bravoria.test.value.Decimal;
import com.bravoria.test.value.UByte;
import com.bravoria.test.value.UInt32;
import com.bravoria.test.value.UInt64;

/**
 * 
 * Class used to save/restore via untyped memory.
 * It can handle objects handled by registered converters.
 * Implements interfaces used by domain implementation classes 
 * (IPersistIn, IPersistOut, IAuxiliaryDataManager) 
 * to do save/restore to memory.
 * 
 */
public class SpyMemoryPersist
	implements IPersistIn, IPersistOut, IAuxiliaryDataManager {
		
	/**
	 * This holds the value currently being written or read. Every persistOut and persistIn call
	 * replaces it, so an instance serves one operation at a time.
	 */
	SpyValueClass spyValueClass = null;
	/**
	 * Passed to each new SpyValueClass and to conversions of nested values. It stays 0 when the
	 * no-argument constructor is used.
	 */
	int transactionId = 0;
	
	private static FtDebug debug = new FtDebug("spy");
		
	
	public SpyMemoryPersist() {
	}
	
	public SpyMemoryPersist(int transId) {
		transactionId = transId;
	}
	
	/**
	 * Persist an object using the provided IManageValueClass,
	 * returning the persisted data in a SpyValueClass object.
	 */
	public SpyValueClass persistOut(Object obj, IManageValueClass manager) {
		// The canonical name is set before the manager writes anything, so it always sits at
		// element 0. getItemCount() and read() rely on that offset of one.
		spyValueClass = new SpyValueClass(transactionId);
		spyValueClass.setCanonicalName(manager.getCanonicalName());
		// This object is passed as both the output target and the auxiliary data manager.
		manager.persistOut(obj, this, this);
		return spyValueClass;
	}
	
	
	/**
	 * Restore an object using the provided SpyValueClass,
	 * returning the object restored.
	 */
	public Object persistIn(SpyValueClass value) {
		// The manager is looked up by the canonical name stored in the value. An unknown name
		// falls back to UnsupportedObjectValue instead of a null manager.
		IManageValueClass manager = RegisteredConverters.managerForCanonicalName(value.getCanonicalName());
		if (manager == null) {
			manager = new UnsupportedObjectValue();
		}
		// This must be set before manager.persistIn runs, because the manager's read calls go
		// through spyValueClass.
		spyValueClass = value;
		return manager.persistIn(this, this);
	}
	
	
	//
	// --- IPersistIn interface
	//		
	/**
	 * @see IPersistIn#getItemCount()
	 */
	public int getItemCount() {
		// don't count canonical name item
		return spyValueClass.size() - 1;
	}
	
	/**
	 * @see IPersistIn#getCanonicalName()
	 */
	public String getCanonicalName() {
		return spyValueClass.getCanonicalName();
	}
	
	/**
	 * @see IPersistIn#read(int)
	 */
	public Object read(int index) {
		// add offset to ignore Canonical name
		Object data = spyValueClass.get(index+1);
		// Stored data is converted back through the registered converters. For example, read(0)
		// returns element 1 after conversion.
		return RegisteredConverters.convertFromSpyValueClass(data);
	}
	
	/**
	 * @see IPersistIn#readInt(int)
	 */
	public int readInt(int index) {
		// Throws ClassCastException if read returns anything but an Integer, and
		// NullPointerException if it returns null. The typed reads below follow the same rule.
		return ((Integer)read(index)).intValue();
	}

	/**
	 * @see IPersistIn#readLong(int)
	 */
	public long readLong(int index) {
		return ((Long)read(index)).longValue();
	}

	/**
	 * @see IPersistIn#readShort(int)
	 */
	public short readShort(int index) {
		return ((Short)read(index)).shortValue();
	}

	/**
	 * @see IPersistIn#readByte(int)
	 */
	public byte readByte(int index) {
		return ((Byte)read(index)).byteValue();
	}

	/**
	 * @see IPersistIn#readChar(int)
	 */
	public char readChar(int index) {
		
		return ((Character)read(index)).charValue();
	}

	/**
	 * @see IPersistIn#readBoolean(int)
	 */
	public boolean readBoolean(int index) {
		return ((Boolean)read(index)).booleanValue();
	}

	/**
	 * @see IPersistIn#readFloat(int)
	 */
	public float readFloat(int index) {
		return ((Float)read(index)).floatValue();
	}

	/**
	 * @see IPersistIn#readDouble(int)
	 */
	public double readDouble(int index) {
		return ((Double)read(index)).doubleValue();
	}

	/**
	 * @see IPersistIn#readUByte(int)
	 */
	public UByte readUByte(int index) {
		return (UByte)read(index);
	}

	/**
	 * @see IPersistIn#readUInt32(int)
	 */
	public UInt32 readUInt32(int index) {
		return (UInt32)read(index);
	}

	/**
	 * @see IPersistIn#readUInt64(int)
	 */
	public UInt64 readUInt64(int index) {
		return (UInt64)read(index);
	}

	/**
	 * @see IPersistIn#readDecimal(int)
	 */
	public Decimal readDecimal(int index) {
		return (Decimal)read(index);
	}


	//
	// --- IPersistOut interface
	//		
	/**
	 * @see IPersistOut#write(String, Object)
	 */
	public void write(String name, Object data) {
		// Same as writing with storeClassName false.
		write(name, data, false);
	}

	/**
	 * @see IPersistOut#write(String, Object, boolean)
	 */
	public void write(String name, Object data, boolean storeClassName) {
		// null data skips the converter lookup and goes straight to convertToSpyValueClass.
		if (data != null) {
			// convert the data with a registered value converter, if there is one
			IConvertValueClass converter = RegisteredConverters.valueConverterForClass(data.getClass());
			if (converter != null) {
				data = converter.convertToValue(data);
			}
		}
		// The name and storeClassName are not stored. Elements are positional only, so reads must
		// follow the order of the writes.
		spyValueClass.addElement(RegisteredConverters.convertToSpyValueClass(data, transactionId));
	}

	/**
	 * @see IPersistOut#write(String, int)
	 */
	public void write(String name, int data) {
		// Primitive writes skip the converters and append directly. The name is dropped, as for
		// objects.
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, int, boolean)
	 */
	public void write(String name, int data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, long)
	 */
	public void write(String name, long data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, long, boolean)
	 */
	public void write(String name, long data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, short)
	 */
	public void write(String name, short data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, short, boolean)
	 */
	public void write(String name, short data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, byte)
	 */
	public void write(String name, byte data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, byte, boolean)
	 */
	public void write(String name, byte data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, char)
	 */
	public void write(String name, char data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, char, boolean)
	 */
	public void write(String name, char data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, boolean)
	 */
	public void write(String name, boolean data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, boolean, boolean)
	 */
	public void write(String name, boolean data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, float)
	 */
	public void write(String name, float data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, float, boolean)
	 */
	public void write(String name, float data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, double)
	 */
	public void write(String name, double data) {
		spyValueClass.addElement(data);
	}

	/**
	 * @see IPersistOut#write(String, double, boolean)
	 */
	public void write(String name, double data, boolean storeClassName) {
		spyValueClass.addElement(data);
	}


	//
	// --- IAuxiliaryDataManager interface
	//		
	/**
	 * @see IAuxiliaryDataManager#registerAuxiliaryData(String)
	 * Auxiliary data is kept in memory, so nothing is registered.
	 */
	public void registerAuxiliaryData(String factoryName) {
	}

	/**
	 * @see IAuxiliaryDataManager#getAuxiliaryDataFileName(String)
	 * Auxiliary data is kept in memory, so there is no file name.
	 */
	public String getAuxiliaryDataFileName(String factoryName) {
		// Callers must accept a null file name from this implementation.
		return null;
	}
	
}
