/*
 * Persists arrays for the value framework, restores them including primitive arrays, and compares
 * them element by element. persistOut writes a class name item followed by one E item per element.
 * Both persistIn forms read that class name, ask FtReflection to build an array one shorter than
 * the item count, and fill it either by position or by picking the items named E. compare scores
 * two arrays from 0 to 100, deducting an equal share for every mismatched or missing element.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ObjectArrayValue implements com.bravoria.test.ft.value.managers.IManageValueClass
{
	private static FtDebug debug = new FtDebug("ObjectArrayValue");
	private static final String CLASSNAME = 
		"[Ljava.lang.Object;";
	private static final String VALUECLASSNAME = ".objArray";
	private static final String CLASS = "Class";
	private static final String ELEMENT = "E";
	
	/* factory function
	 */
	public Object createValue(Object key)
	{
		return null;
	}
	
	/* persist out
	 */
	public void persistOut(Object o,IPersistOut where,IAuxiliaryDataManager adm)
	{
		Object [] vtntt = (Object [])o;
		int nval = (vtntt!=null)?vtntt.length:0;
		
		// The recorded class name comes from the runtime array type, not the declared one.
		Class clz = o.getClass();
		Class comp = clz.getComponentType();
		String className = comp.getName();
		String theClassName = className;
		// Arrays of Object or of a registered value class keep their own array class name, for
		// example [Ljava.lang.String; if String is registered; any other component type is
		// recorded as a TestObject array.
		if(className.equals("java.lang.Object") || RegisteredConverters.isValueClass(className)){
			theClassName = clz.getName();
		}
		else {
			theClassName = "[Lcom.bravoria.test.ft.object.interfaces.TestObject;";
		}
		where.write(CLASS, theClassName);

		// Every element is written under the same name E, so readers rebuild the order by position
		// or by filtering on that name.
		for (int i=0;i<nval;i++) {
			where.write(ELEMENT,vtntt[i],true);
		}
	}
	
	
	/* persist in
	 */
	public Object persistIn(IPersistIn from,IAuxiliaryDataManager adm)
	{
		// Item 0 holds the class name and items 1 to n-1 hold the elements, mirroring persistOut.
		String className = (String)from.read(0);
		int n = from.getItemCount();
		// With only the class name item present, or no items at all, the result is null, so a
		// persisted empty array reads back as null.
		if(n<=1){
			return null;
		}
		// The array length is n-1, for example 4 items give a 3-element array filled from items 1
		// to 3.
		Object retval = FtReflection.invokeArrayConstructorExt(className,n-1);
		Class classType=retval.getClass().getComponentType();
		int i = 1;
		// Primitive component types need their own typed reads and stores because an int[] or
		// double[] cannot be cast to Object[]; any primitive not listed raises an Error.
		if (classType!=null && classType.isPrimitive()) {
			if (classType == Integer.TYPE) {
				int [] retInt=(int[])retval;   
				for (i=1;i<n;i++) {
					retInt[i-1]=from.readInt(i);
				}
			} else if (classType == Long.TYPE) {
				long [] retLong=(long[])retval;
				for (i=1;i<n;i++) {
					retLong[i-1]=from.readLong(i);
				}
			} else if (classType == Boolean.TYPE) {
				boolean [] retBoolean=(boolean[])retval;
				for (i=1;i<n;i++) {
					retBoolean[i-1]=from.readBoolean(i);
				}
			} else if (classType == Byte.TYPE) {
				byte [] retByte=(byte[])retval;
				for (i=1;i<n;i++) {
					retByte[i-1]=from.readByte(i);
				}
			} else if (classType == Character.TYPE) {
				char [] retChar=(char[])retval;
				for (i=1;i<n;i++) {
					retChar[i-1]=from.readChar(i);
				}
			} else if (classType == Short.TYPE) {
				short [] retShort=(short[])retval;
				for (i=1;i<n;i++) {
					retShort[i-1]=from.readShort(i);
				}
			} else if (classType == Float.TYPE) {
				float [] retFloat=(float[])retval;
				for (i=1;i<n;i++) {
					retFloat[i-1]=from.readFloat(i);
				}
			} else if (classType == Double.TYPE) {
				double [] retDouble=(double[])retval;
				for (i=1;i<n;i++) {
					retDouble[i-1]=from.readDouble(i);
				}
			} else {
				throw new Error("ObjectArrayValue - Unspported Primitive type"+classType);
			}
		} else {
			// Reference arrays are filled with whatever from.read returns for each item.
			Object [] retObject = (Object [])retval;
			for (i=1;i<n;i++) {
				retObject[i-1]=from.read(i);
			}
			retval = retObject;
		}
		return retval;		
	}

	/* persist in
	 */
	public Object persistIn(IPersistInNamed from,IAuxiliaryDataManager adm)
	{
		// The class name is fetched by name, so its position among the items does not matter.
		String className = (String)from.read(CLASS);
		int n = from.getItemCount();
		if(n<=1){
			return null;
		}
		// Length n-1 counts on exactly one item besides the E items, the class name.
		Object retval = FtReflection.invokeArrayConstructorExt(className,n-1);
		Class classType=retval.getClass().getComponentType();
		// index of the next array element to fill
		int i = 0;
		if (classType!=null && classType.isPrimitive()) {
			if (classType == Integer.TYPE) {
				int [] retInt=(int[])retval;
				// j walks every item while i advances only for items named E, so the class name
				// item is skipped wherever it sits.
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retInt[i++]=from.readInt(j);
				}
			} else if (classType == Long.TYPE) {
				long [] retLong=(long[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retLong[i++]=from.readLong(j);
				}
			} else if (classType == Boolean.TYPE) {
				boolean [] retBoolean=(boolean[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retBoolean[i++]=from.readBoolean(j);
				}
			} else if (classType == Byte.TYPE) {
				byte [] retByte=(byte[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retByte[i++]=from.readByte(j);
				}
			} else if (classType == Character.TYPE) {
				char [] retChar=(char[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retChar[i++]=from.readChar(j);
				}
			} else if (classType == Short.TYPE) {
				short [] retShort=(short[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retShort[i++]=from.readShort(j);
				}
			} else if (classType == Float.TYPE) {
				float [] retFloat=(float[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retFloat[i++]=from.readFloat(j);
				}
			} else if (classType == Double.TYPE) {
				double [] retDouble=(double[])retval;
				for (int j=0;j<n;j++) {
					if(from.getName(j).equals(ELEMENT))
						retDouble[i++]=from.readDouble(j);
				}
			} else {
				throw new Error("ObjectArrayValue - Unspported Primitive type"+classType);
			}
		} else {
			Object [] retObject = (Object [])retval;
			for (int j=0;j<n;j++) {
				if(from.getName(j).equals(ELEMENT))
					retObject[i++]=from.read(j);
			}
			retval = retObject;
		}
		return retval;
	}
	
	// compare
	public int compare(Object a,Object b,ICompareValueClass cvc)
	{
		Object [] sa = (Object [])a;
		Object [] sb = (Object [])b;
		//Use this to see if both are null
		if(sa==null || sb==null)
			return (sa==sb)?100:0;
		// The score starts at 100 and falls by delta for each element that is missing or does not
		// match exactly.
		int rv = 100;
		int na = sa.length;
		int nb = sb.length;
		// elements are compared up to the shortest array length
		int nlen = Math.min(na,nb);
		int available = Math.max(na,nb);
		// two empty arrays are equal
		if(available==0)
			return 100;
		// score deducted per differing element
		int delta = (100+(available-1))/available;
		// each element missing from the shorter array counts as a difference
		if(na != nb)
			rv -= (delta*(available-nlen));
		// Example: lengths 3 and 4 give available 4 and delta (100+3)/4 = 25, so the missing
		// element leaves 75 and one mismatch among the first three leaves 50; with lengths 3 and 3
		// delta is 34, and three mismatches reach -2 before the clamp to 0.
		for (int i=0;i<nlen;i++) {
			// grab a compare value
			int x = cvc.compare(sa[i],sb[i]);
			// anything short of an exact match counts as a difference
			if(x!=100)
				rv-=delta;
			// nothing left to deduct, stop
			if(rv<=0)
				break;
		}
		// no negatives
		if(rv<0)
			rv=0;
		return rv;
	}
	
	/* get value name
	 */
	public String getValueName()
	{
		return VALUECLASSNAME;
	}
	
	/* get class name
	 */
	public String getClassName()
	{
		return CLASSNAME;
	}
}
