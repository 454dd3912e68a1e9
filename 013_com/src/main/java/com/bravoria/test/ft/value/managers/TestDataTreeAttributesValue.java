/*
 * Persists, compares and merges TestDataTreeAttributes values by working only on the
 * MaskedPropertySet each one wraps. persistOut writes that set under DATA, and the two persistIn
 * overloads read it back by position or by name and wrap it again. compare and replace give the
 * property sets to the supplied value manager or replacer, so this class adds only null and type
 * checks.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataTreeAttributes;

/**
 * Value Manager class for IPersistOut data on TestDataTreeAttributes objects
 */
public class TestDataTreeAttributesValue implements IManageValueClass, IReplace {
	static private FtDebug debug = new FtDebug("vp");

	static private final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestDataTreeAttributes";
	static private final String CANONICALNAME = ".TestDataTreeAttributes";

	static private final String DATA = "Data";

	/**
	 * Persists visual data
	 */
	public void persistOut(Object value, IPersistOut io, IAuxiliaryDataManager adm) {
		// One named entry holds the whole value, and the named persistIn reads it back by the same
		// DATA name.
		io.write(DATA, ((TestDataTreeAttributes)value).getPropertySet());
	}

	/**
	 * Retrieves persisted object
	 */
	public Object persistIn(IPersistIn io, IAuxiliaryDataManager adm) {
		MaskedPropertySet mps = (MaskedPropertySet)io.read(0);
		return new TestDataTreeAttributes(mps);
	}

	/**
	 * Retrieves persisted object
	 */
	public Object persistIn(IPersistInNamed iio, IAuxiliaryDataManager adm) {
		MaskedPropertySet mps =	(MaskedPropertySet)iio.read(DATA);
		return new TestDataTreeAttributes(mps);
	}

	/**
	 * Compares the data values
	 */
	public int compare(Object baseline, Object candidate, ICompareValueClass valueMgr) {
		if (baseline == candidate)
			return 100;
		if (baseline == null || candidate == null)
			return 0;
		// Only the candidate is type-checked, so a baseline of another type fails at the cast
		// below.
		if (!(candidate instanceof TestDataTreeAttributes))
			return 0;

		TestDataTreeAttributes baseAttr = (TestDataTreeAttributes)baseline;
		TestDataTreeAttributes candAttr = (TestDataTreeAttributes)candidate;

		// The score is whatever the value manager gives for the two property sets, so it can fall
		// anywhere it reports, not just 100 or 0.
		return valueMgr.compare(baseAttr.getPropertySet(), candAttr.getPropertySet());
	}

	/**
	 * Creates a derived value
	 */
	public Object createValue(Object o) {
		return null;
	}

	/**
	 * Gets the canonical name
	 */
	public java.lang.String getValueName() {
		return CANONICALNAME;
	}

	/**
	 * Gets the class name
	 */
	public java.lang.String getClassName() {
		return CLASSNAME;
	}

	/**
	 * Replaces visual data
	 */
	public Object replace(Object olddata, Object newdata, IReplaceValueClass rvc) {
		// When either side is null, newdata is returned as it is and nothing is merged.
		if (olddata == null || newdata == null)
			return newdata;

		TestDataTreeAttributes oldAttr = (TestDataTreeAttributes)olddata;
		TestDataTreeAttributes newAttr = (TestDataTreeAttributes)newdata;

		MaskedPropertySet mps = (MaskedPropertySet)rvc.replace(oldAttr.getPropertySet(), newAttr.getPropertySet());

		return new TestDataTreeAttributes(mps);
	}
}
