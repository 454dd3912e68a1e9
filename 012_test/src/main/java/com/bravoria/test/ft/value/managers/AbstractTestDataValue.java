/*
 * Wraps the subclass hooks persistInVPData and persistOutVPData so that each test data value is
 * read and written with optional verification point metadata, held as a PropertySet. The three
 * persist methods are final, so subclasses supply only the data hooks.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

public abstract class AbstractTestDataValue implements ITestDataValue {
	public static final String METADATA = "FtVerificationPointMetaData";
	public final Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		TestData vp = (TestData)persistInVPData(persist,auxData);
		// Positional reads take the metadata from index 1. A null or any value that is not a
		// PropertySet is ignored.
		Object metadata = persist.read(1);
		if(metadata != null && metadata instanceof PropertySet) {
			vp.setVPMetaData( (PropertySet)metadata);
		}
		return vp;
	}
	public final Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		TestData vp = (TestData)persistInVPData(persist,auxData);
		Object metadata = persist.read(METADATA);
		if(metadata != null && metadata instanceof PropertySet) {
			vp.setVPMetaData( (PropertySet)metadata);
		}
		return vp;
	}
	public final void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		TestData data = (TestData)theObject;
		persistOutVPData(theObject, persist, auxData);
		// Metadata is written only when it holds at least one property, so readers must cope when
		// it is absent.
		if(data.getVPMetaData().getPropertyCount() > 0) {
		  persist.write(METADATA, data.getVPMetaData());
		}
	}
	public Object replace(Object left, Object right, IReplaceValueClass nested) {
		return null;
	}
}
