package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Consumer loop. It pops recorded Flex events from the shared FlexEventQueue and passes them to
 * the Flex domain to build method specifications.
 */
public class FlexProxyWorkerRunnable implements Runnable
{
	
	
	/**
	* The static debug object used by the proxy worker.
	*
	*/
	protected static FtDebug debug = new FtDebug("FlexProxyWorker");
	
	FlexTestDomainImplementation flexTestDomain = null; 
	
	
	public FlexProxyWorkerRunnable()
	{
		// The domain is looked up once, so a running test context with the Flex domain must exist
		// when this runnable is created.
		flexTestDomain =   (FlexTestDomainImplementation)
        TestContext.getRunningTestContext()
            .findDomainImplementation(DomainManager.getFlexDomainName());
		
	}
	
	private void printDebugMessage(String message)
	{
		if (FtDebug.DEBUG)
		{	
			debug.debug(message);
		}	
	}
	
	public void run()
	{
		printDebugMessage("ProxyWorker run");
		// The loop ends only when this thread is interrupted. A null event is logged and the loop
		// keeps going.
		while(!Thread.currentThread().isInterrupted() )
		{
			
			// Get the event from FlexEventQueue
			FlexEvent event =  FlexEventQueue.getEventQueue().PopFlexEvent();
			if(event!=null)
			{
				printDebugMessage("Event popped = "+ event.toString());
				//Pass on this info to the target proxy for further processing
				flexTestDomain.CreateMethodSpec(event.getAutomationId(), event.getEventName(), event.getEventArgs());
			}
			else
				debug.debug("event popped is null");
		}
		
	}

}
