package com.bravoria.test.ft.cm;

/**
 * The configuration management operations on a set of files (a file, a folder, a script with its
 * assets, a datastore), run as one transaction.
 */
public interface ICMTransaction
{
	public boolean isUnderCM();

	public void addToClearCase(String comment, boolean keepCheckedOut, boolean keepReserved) throws ClearCaseException;

	public void checkIn(String comment, boolean keep) throws ClearCaseException;

	public void checkOut(String comment, boolean hijack, boolean reserved, boolean keep) throws ClearCaseException;

	public void checkoutIfNecessary(String comment, boolean hijack, boolean keep) throws ClearCaseException;

	public void checkinIfNecessary(String comment) throws ClearCaseException;

	public void checkinIfNecessary(String comment, ClearCaseState state) throws ClearCaseException;

	public void uncheckOut(boolean keepLocal) throws ClearCaseException;

	public void update() throws ClearCaseException;

	public void mergeIfNecessary() throws ClearCaseException;

	public void stopCheckin() throws ClearCaseException;

	public void remove(int mode) throws ClearCaseException;

	public void renameTo(String name) throws ClearCaseException;
}
