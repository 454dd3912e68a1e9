package com.bravoria.test.ft.adapter.action;

public abstract class AdapterAction implements IAdapterAction {
	
	public AdapterAction() {
		
	}

	/*
	 * By default do not sync, Override if otherwise
	 */
	public boolean isSynchronized() {
		return false;
	}
	
	/**
	 * Runs on the caller's thread when isSynchronized is true, otherwise on a new thread.
	 */
	public void runInner() {
		if (isSynchronized()) {
			run();
		} else {
			new Thread(this).start();
		}
	}

}
