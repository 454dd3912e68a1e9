package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

/**
 * Implement this abstract class to express the values of a test data,
 * persisting its verification point meta data along with it.
 *
 */
public abstract class AbstractTestDataValue  implements ITestDataValue
{
	// Reserved name of a persisted VP's meta data.
	// Never start a parm name with FtVerificationPointMetaData.
	public static final String METADATA = "FtVerificationPointMetaData";
	
	/**
	 * The default returns null for every input.
	 */
	public Object replace(Object value, Object realObject, IReplaceValueClass innerClass)
	{
		return null;
	}

	/**
	 * Use this information as part of processing all attributes.
	 */
	public final Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxDataMgr) 
	{
		// Subclass data is read first. Positional metadata is expected in slot 1.
		TestData vpData = (TestData)persistInVPData(persist, auxDataMgr);
		
		// If meta data exists, read it.
		Object metaDataObject = persist.read(1);
		
		// Anything other than a PropertySet in that slot is ignored, and the data's metadata is
		// left as is.
		if (metaDataObject != null && metaDataObject instanceof PropertySet)
		{
			PropertySet metaData = (PropertySet)metaDataObject;
			vpData.setVPMetaData(metaData);
		}
		
		return vpData;
	}
	
	/**
	 * Use this information as part of processing all attributes.
	 */
	public final Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxDataMgr) 
	{
		// The named form looks metadata up under METADATA, so subclasses must not write a field
		// with that name.
		TestData vpData = (TestData)persistInVPData(persist, auxDataMgr);
		
		// If meta data exists, read it.
		Object metaDataObject = persist.read(METADATA);
		
		if (metaDataObject != null && metaDataObject instanceof PropertySet)
		{
			PropertySet metaData = (PropertySet)metaDataObject;
			vpData.setVPMetaData(metaData);
		}
		
		return vpData;
	}
	
	/**
	 * Use this information as part of processing all attributes.
	 */
	public final void persistOut(Object theTestDataObject, IPersistOut persist, IAuxiliaryDataManager auxDataMgr) 
	{
		TestData testData = (TestData)theTestDataObject;
		
		// Subclass data is written before the metadata, matching the read order above.
		persistOutVPData(theTestDataObject, persist, auxDataMgr);	
		
		// Save the meta data if there is any
		if(testData.getVPMetaData().getPropertyCount() > 0)
		{
			persist.write(METADATA, testData.getVPMetaData());
		}
	}
	
}
