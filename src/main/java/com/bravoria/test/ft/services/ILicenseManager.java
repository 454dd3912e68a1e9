package com.bravoria.test.ft.services;

/**
 * Obtains and returns the product licence. getLicense tells whether one was granted; a trial
 * licence is granted too, and getTrialMessage then says how long it lasts (or why none was
 * granted).
 */
public interface ILicenseManager
{
	public boolean getLicense();

	public void returnLicense();

	public boolean isTryAndBuy();

	public String getTrialMessage();
}
