/*
 * A no-op ICMTransaction: every operation returns without acting or throwing, and isUnderCM always
 * reports false. Callers can therefore run the same sequence of calls whether or not the files are
 * under configuration management.
 */
package com.bravoria.test.ft.cm;

public class CMNoTransaction implements ICMTransaction {
	public CMNoTransaction() {
		super();
	}

	public void mergeIfNecessary() throws ClearCaseException{
	}

	public void uncheckOut(boolean keep) throws ClearCaseException{
	}

	/**
	 * Answering false tells callers that none of the other operations will do anything.
	 */
	public boolean isUnderCM() {
		return false;
	}

	public void addToClearCase(String comment, boolean preserve, boolean markForDeleted) throws ClearCaseException{
	}

	public void stopCheckin() throws ClearCaseException{
	}

	public void checkIn(String comment, boolean keep) throws ClearCaseException{
	}

	public void checkOut(String comment, boolean reserved, boolean update, boolean keep) throws ClearCaseException{
	}

	public void update() throws ClearCaseException{
	}

	public void checkoutIfNecessary(String comment, boolean bKeepCheckedOutByUser, boolean isBinary) throws ClearCaseException{
	}

	public void remove(int mode) throws ClearCaseException{
	}

	public void checkinIfNecessary(String comment) throws ClearCaseException{
	}

	public void renameTo(String name) throws ClearCaseException{
	}

	public void checkinIfNecessary(String comment, ClearCaseState state) throws ClearCaseException{
	}

}
