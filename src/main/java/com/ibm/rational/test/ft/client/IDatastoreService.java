package com.ibm.rational.test.ft.client;

import com.ibm.rational.test.ft.IFtService;

/**
 * <p>
 * The IDatastoreService interface provides the current datastore.
 *
 * @see com.ibm.rational.test.ft.IFtService
 *
 */
public interface IDatastoreService extends IFtService{
	/**
	 * Return reference to datastore.
	 */
	String getCurrentDatastore();	
}
