/*
 * Holds one shared queue of method specifications, created in the static initializer and reached
 * through GetMethodSpecProvider. PushMethodSpec appends, and PopMethodSpec hands entries out in
 * insertion order by advancing an index without removing them. Once every entry has been handed
 * out, the next pop returns null, empties the queue and resets the index.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;

public class FlexMethodSpecProvider {

	protected static FtDebug debug;
	protected static FlexMethodSpecProvider theMethodSpecProvider;

	private ArrayList queue;
	/**
	 * Position of the next specification to hand out; entries before it stay in the list until the
	 * queue is drained.
	 */
	private int curIndex=0;


	static {

		debug=new FtDebug("FlexDomiain");
		theMethodSpecProvider=new FlexMethodSpecProvider();

	}


	private FlexMethodSpecProvider() {

		queue=new ArrayList();

	}



	public static FlexMethodSpecProvider GetMethodSpecProvider() {
		return theMethodSpecProvider;
	}



	public void PushMethodSpec(MethodSpecification spec) {
		debug.debug("MethodSpecification pushed = "+spec);
		debug.debug("Method= "+spec.getMethod());
		queue.add(spec);
	}


	public MethodSpecification PopMethodSpec() {
		MethodSpecification spec=null;
		// Example: after pushing A and B, pops return A, B, then null, which also clears both
		// entries.
		if(curIndex<queue.size()) {
			spec=(MethodSpecification)queue.get(curIndex++);
		} else {
			debug.debug("There is no flex method spec in queue");
			ClearAllMethodSpecs();
			curIndex=0;
			
		}
		return spec;
	}

	public void ClearAllMethodSpecs() {
		queue.clear(); 
	}

}
