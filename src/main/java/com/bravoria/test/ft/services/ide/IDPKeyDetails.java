package com.bravoria.test.ft.services.ide;

import com.hcl.products.onetest.datasets.DataSet;

/**
 * Asks the user for the key of an encrypted datapool; null when there is none or the user
 * cancels.
 */
public interface IDPKeyDetails
{
	public String getDatapoolKey(DataSet dp);
}
