package com.bravoria.test.ft.application;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;

/**
 * Compares the version of a datastore with the version of the product and tells a listener how
 * they differ, as creating a datastore does: the major version first, the minor only when the
 * major versions match.
 */
public class DatastoreVersionChecker
{
	/** The datastore's major version is newer than the product's. */
	public static final int MAJOR_NEWER = 1;
	/** The datastore's major version is older than the product's. */
	public static final int MAJOR_OLDER = 2;
	/** The datastore's minor version is newer than the product's. */
	public static final int MINOR_NEWER = 4;
	/** The datastore's minor version is older than the product's. */
	public static final int MINOR_OLDER = 8;

	/**
	 * Hears how a datastore's version differs from the product's.
	 */
	public interface IDatastoreMisMatchListener
	{
		public void handleDSMismatch(int statusFlag);
	}

	private final IDatastoreMisMatchListener listener;

	public DatastoreVersionChecker(IDatastoreMisMatchListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Tells the listener when the datastore's version is not the product's; a matching version
	 * tells it nothing.
	 */
	public void checkProjectVersion(DatastoreDefinition dd)
	{
		int major = dd.compareMajorVersion();
		int minor = dd.compareMinorVersion();
		int status = major > 0 ? MAJOR_NEWER : major < 0 ? MAJOR_OLDER
			: minor > 0 ? MINOR_NEWER : minor < 0 ? MINOR_OLDER : 0;
		if (status != 0)
			listener.handleDSMismatch(status);
	}
}
