/*
 * Runs the action inline if isSynchronized holds, otherwise on a new thread.
 */
package com.bravoria.test.ft.adapter.action;

public abstract class AdapterAction implements IAdapterAction {
	
public boolean isSynchronized(){
    return false;
}

public void runInner(){
	if (this.isSynchronized())run();
    else new Thread(this).start();
}

}
