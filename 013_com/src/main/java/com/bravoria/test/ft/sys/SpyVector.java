/*
 * Wraps a vector whose storage and operations live in native code, reached through the native
 * methods below. Constructors funnel into the native create, filling missing sizes with
 * SpyVectorDefaultSize and SpyVectorDefaultIncr and passing a null name for the int forms. Add,
 * insert and set each have typed native overloads plus an Object overload that unboxes wrapper
 * types to reach the matching native one. toArray and toJavaVector read the contents back one get
 * at a time.
 */
package com.bravoria.test.ft.sys;

import java.util.Vector;

public class SpyVector extends SpyMemory {

	static final int SpyVectorDefaultSize = 10;
	static final int SpyVectorDefaultIncr = 10;

	public SpyVector(
		String p0,
		int p1,
		int p2,
		int p3){
		create(p0,p1,p2,p3);
		}


	/**
	 * Fills in only the increment; for example SpyVector("q", 0, 20) calls create("q", 0, 20, 10).
	 */
	public SpyVector(String p0, int p1, int p2){
		this(p0,p1,p2,SpyVectorDefaultIncr);
		}

	public SpyVector(String p0, int p1){
		this(p0,p1,SpyVectorDefaultSize,SpyVectorDefaultIncr);
		}

	public SpyVector(String p0){
		this(p0,0,SpyVectorDefaultSize,SpyVectorDefaultIncr);
		}

	/**
	 * The int forms pass a null name to create.
	 */
	public SpyVector(int p0,int p1,int p2){
		create(null,p0,p1,p2);
		}

	public SpyVector(int p0,int p1){
		this(p0,p1,SpyVectorDefaultIncr);
		}

	public SpyVector(int p0){
		this(p0,SpyVectorDefaultSize,SpyVectorDefaultIncr);
		}

	/**
	 * This and the next constructor never call create; setup is left to the SpyMemory
	 * constructors.
	 */
	public SpyVector(){
		super();
		}

	public SpyVector(SpyVector vector){
		super(vector);
		}


	/**
	 * Calls create(null, size, array.length, 10), then writes each non-null array element to its
	 * own index through the Object setElementAt; null elements are skipped, leaving those slots
	 * untouched.
	 */
	public SpyVector(int size, Object[] array){
		this(size, array.length);

		for (int i=0; i < array.length; i++) {
		   if (array[i] != null)
			this.setElementAt(array[i], i);
		}
	}

	private native boolean create(String p0,int p1,int p2,int p3);

	public native void addElement(byte p0);

	public native void addElement(char p0);

	public native void addElement(short p0);

	public native void addElement(int p0);

	public native void addElement(long p0);

	public native void addElement(String p0);

	public native void addElement(boolean p0);

	public native void addElement(float p0);

	public native void addElement(double p0);

	public native void addElement(SpyMemory p0);


	/**
	 * Unboxing before each call is what selects a typed native overload; passing the wrapper
	 * itself would resolve back to this method. A null is cast to SpyMemory so it reaches that
	 * native overload rather than being ambiguous between String and SpyMemory.
	 */
	public void addElement(Object p0){
		if( p0 == null) { addElement((com.bravoria.test.ft.sys.SpyMemory)null); }
		else
			if (p0 instanceof java.lang.Integer) {
				addElement(((Integer)p0).intValue());
			}
			else
				if (p0 instanceof java.lang.Short) {
					addElement(((Short)p0).shortValue());
				}
			else
					if (p0 instanceof java.lang.Long) {
						addElement(((Long)p0).longValue());
					}
				    else
						if (p0 instanceof java.lang.String) {
							addElement((java.lang.String)p0);
						}
					else
						if (p0 instanceof java.lang.Float) {
							addElement(((Float)p0).floatValue());
						}
				         else
							if (p0 instanceof java.lang.Double){
							   addElement(((Double)p0).doubleValue());
							}
						else
							if (p0 instanceof java.lang.Boolean) {
								addElement(((Boolean)p0).booleanValue());
							}
						else
							if (p0 instanceof java.lang.Character) {
								addElement(((Character)p0).charValue());
							}
						else
							if (p0 instanceof java.lang.Byte) {
								addElement(((Byte)p0).byteValue());
							}
						else
							if (p0 instanceof com.bravoria.test.ft.sys.SpyMemory) {
								addElement((com.bravoria.test.ft.sys.SpyMemory)p0);
							}
						else {
						 	// Any class not matched above ends here; the message carries both the
						 	// class name and the value.
						 	throw new java.lang.Error("SpyVector: attempt to add invalid data type: " + p0.getClass().getName()
								+ "[" + p0 + "]");
						}
	}

	public native void insertElementAt(byte p0,int p1);

	public native void insertElementAt(char p0,int p1);

	public native void insertElementAt(short p0,int p1);

	public native void insertElementAt(int p0,int p1);

	public native void insertElementAt(long p0,int p1);

	public native void insertElementAt(String p0,int p1);

	public native void insertElementAt(float p0,int p1);

	public native void insertElementAt(double p0,int p1);

	public native void insertElementAt(boolean p0,int p1);

	public native void insertElementAt(SpyMemory p0,int p1);


	/**
	 * Same dispatch as addElement(Object), with the position passed through unchanged; the error
	 * text here omits the type.
	 */
	public void insertElementAt(Object p0,int p1){
		if( p0 == null) { insertElementAt((com.bravoria.test.ft.sys.SpyMemory)null,p1); }
		else
			if (p0 instanceof java.lang.Integer) {
				insertElementAt(((Integer)p0).intValue(),p1);
			}
			else
				if (p0 instanceof java.lang.Short) {
					insertElementAt(((Short)p0).shortValue(),p1);
				}
			else
				if (p0 instanceof java.lang.Long) {
					insertElementAt(((Long)p0).longValue(),p1);
				}
			else
				if (p0 instanceof java.lang.String) {
					insertElementAt((java.lang.String)p0,p1);
				}
			else
				if (p0 instanceof java.lang.Float) {
					insertElementAt(((Float)p0).floatValue(),p1);
				}
			else
				if (p0 instanceof java.lang.Double) {
					insertElementAt(((Double)p0).doubleValue(),p1);
				}
			else
				if (p0 instanceof java.lang.Boolean) {
					insertElementAt(((Boolean)p0).booleanValue(),p1);
				}
			else
				if (p0 instanceof java.lang.Character) {
					insertElementAt(((Character)p0).charValue(),p1);
				}
			else
				if (p0 instanceof java.lang.Byte) {
					insertElementAt(((Byte)p0).byteValue(),p1);
				}
			else
				if (p0 instanceof com.bravoria.test.ft.sys.SpyMemory) {
					insertElementAt((com.bravoria.test.ft.sys.SpyMemory)p0,p1);
				}
			else {
			 	throw new java.lang.Error("SpyVector: attempt to insert invalid data type");
			}
	}

	public native Object setElementAt(byte p0,int p1);

	public native Object setElementAt(char p0,int p1);

	public native Object setElementAt(short p0,int p1);

	public native Object setElementAt(int p0,int p1);

	public native Object setElementAt(long p0,int p1);

	public native Object setElementAt(String p0,int p1);

	public native Object setElementAt(float p0,int p1);

	public native Object setElementAt(double p0,int p1);

	public native Object setElementAt(boolean p0,int p1);

	public native Object setElementAt(SpyMemory p0,int p1);


	/**
	 * Returns whatever the chosen native overload returns; Short is tested before Integer here,
	 * which changes nothing since each value matches only one wrapper.
	 */
	public Object setElementAt(Object p0,int p1){
		Object object = null;
		if( p0 == null) { object = setElementAt((com.bravoria.test.ft.sys.SpyMemory)null,p1); }
		else
			if (p0 instanceof java.lang.Short) {
				object = setElementAt(((Short)p0).shortValue(),p1);
			}
			else
				if (p0 instanceof java.lang.Integer) {
					object = setElementAt(((Integer)p0).intValue(),p1);
				}
				else
					if (p0 instanceof java.lang.Long) {
						object = setElementAt(((Long)p0).longValue(),p1);
					}
				else
					if (p0 instanceof java.lang.String) {
						object = setElementAt((java.lang.String)p0,p1);
					}
				else
					if (p0 instanceof java.lang.Float) {
						object = setElementAt(((Float)p0).floatValue(),p1);
					}
				else
					if (p0 instanceof java.lang.Double) {
						object = setElementAt(((Double)p0).doubleValue(),p1);
					}
				else
					if (p0 instanceof java.lang.Boolean) {
						object = setElementAt(((Boolean)p0).booleanValue(),p1);
					}
				else
				 	if (p0 instanceof java.lang.Byte) {
						object = setElementAt(((Byte)p0).byteValue(),p1);
					}
			else
				if (p0 instanceof java.lang.Character) {
					object = setElementAt(((Character)p0).charValue(),p1);
				}
			else
				if (p0 instanceof com.bravoria.test.ft.sys.SpyMemory) {
					object = setElementAt((com.bravoria.test.ft.sys.SpyMemory)p0,p1);
				}
			else{
			 	throw new java.lang.Error("SpyVector: attempt to set invalid data type");
			}
		 return object;
	}

	public native Object get(int p0)
		throws ArrayIndexOutOfBoundsException;

	public native boolean isEmpty();

	public native int size();

	public native Object firstElement();

	public native Object lastElement();

	public native int indexOf(Object p0,int p1);

	public native Object remove(int p0);

	public native void removeAllElements();

	public native boolean free();

        /**
         * Reads size once, fixing the array length before the loop; slot j comes from get(j).
         */
        public Object[]toArray(){
            int length = size();
            Object[] objectArray = new Object[length];

            for (int j=0; j<length; ++j)
                objectArray[j] = get(j);

            return objectArray;
	}

        /**
         * Builds a separate java.util.Vector sized to the current count and appends get(i) in
         * index order; later adds or removals on this vector do not show in it.
         */
        public Vector toJavaVector(){
            int length = size();
            Vector vector = new Vector(length);

            for (int i=0; i<length; ++i)
                vector.addElement(get(i));

            return vector;
	}


}
