/*
 * Persists a ProcessName as a single string and rebuilds it from either reader style. Comparison
 * accepts plain Strings on either side by wrapping them in a ProcessName first. It then decides by
 * ProcessName.equals, all or nothing.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.ProcessName;

/**
 * Implement services to persist/compare a ProcessName.
 * <br>
 *
 */

public class ProcessNameValue implements IManageValueClass  {
		
	private static final String CLASSNAME   = "com.bravoria.test.ft.script.ProcessName";
	private static final String CANONICALNAME = ".processName";
	private static final String PROCESSNAME = "ProcessName";

	/**
	 * Write the process name to the data file.
	 */
	public void persistOut(Object aValue, IPersistOut aWriter, IAuxiliaryDataManager aManager) {

		ProcessName pName = (ProcessName)aValue;
		aWriter.write(PROCESSNAME, pName.getProcessName());
	}
	/**
	 * Persist in using the regular reader.  UsesIndexing.
	 *
	 * @param aReader Datafile Persistence Reader
	 * @return Object Reconstructed ProcessName object with all values filled in
	 *
	 */
	public Object persistIn(IPersistIn aReader, IAuxiliaryDataManager aManager) {
		// Only one item is written, so it is read back at index 0.
		String pName = (String)aReader.read(0);
		return new ProcessName(pName);
	}
	/**
	 * Persist in using the named reader.
	 *
	 * @param aReader Datafile Persistence Reader
	 * @return Object Reconstructed ProcessName object with all values filled in
	 *
	 */
	public Object persistIn(IPersistInNamed aReader, IAuxiliaryDataManager aManager) {
		String pName = (String)aReader.read(PROCESSNAME);
		return new ProcessName(pName);
	}

	/**
	 * Compare two ProcessNames.
	 * @param aValue1 First ProcessName
	 * @param aValue2 Second ProcessName
	 * @param aComparator Generic Interface for comparing the values inside of the class
	 * @return percentage (0..100)
	 */
	public int compare(Object aValue1, Object aValue2, ICompareValueClass aComparator) {

		// Two nulls match fully; a null first value against anything else scores 0.
		if (aValue1 == null) {
			return aValue2 == null ? 100 : 0;
		}
		// A String first value is wrapped; otherwise aValue1 must be a ProcessName for the cast.
		ProcessName one = aValue1 instanceof String
						? new ProcessName((String)aValue1)
						: (ProcessName)aValue1;
						
		// A second value of any other type becomes null, which leaves the result to
		// ProcessName.equals called with null.
		ProcessName two = aValue2 instanceof String
						? new ProcessName((String)aValue2)
						: aValue2 instanceof ProcessName
						? (ProcessName)aValue2
						: null;						
								
		// Both sides are ProcessName objects by this point, so a String and a ProcessName holding
		// the same text are judged by ProcessName.equals, not by their raw types.
		if (one.equals(two)) {
			return 100;
		}
		
		return 0;
	}

	public Object createValue(Object aValue) {
		return null;
	}
	/**
	 * Return the canonical name.
	 *
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}
	/**
	 * Return the full classname for this java value processor.
	 */
	public String getClassName() {
		return CLASSNAME;
	}

}
