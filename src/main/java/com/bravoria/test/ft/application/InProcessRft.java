package com.bravoria.test.ft.application;

import com.bravoria.test.ft.rational_ft;
import com.bravoria.test.ft.util.SimpleDebug;

import java.awt.Toolkit;
import java.lang.reflect.Method;

/**
 * This class implements the logic of starting the rational functional tester in
 * the same vm that the user's application runs in.
 */
public class InProcessRft
{
	// The state shared with the RftCommandLineThread that is running
	private static RftCommandLineThreadState state = null;
	/**
	 * Non-null exactly between start and stop. isStarted and the guards in stop and
	 * getInfrastructureClassLoader rely on this.
	 */
	private static RftCommandLineThread rftThread = null;
	/**
	 * The shared state object is published as an AWT desktop property under this key. stop sets it
	 * back to null.
	 */
	private final static String INPROCESS_RFT_STATE = "rational.test.ft.inprocess.state";

	static class InProcessRftException extends RuntimeException
	{
		InProcessRftException(String s)
		{
			super(s);
		}
	}
	
	/**
	 * State goes NOT_INITIALIZED, then INITIALIZED, then ENDING. All access goes through this
	 * object's monitor.
	 */
	static class RftCommandLineThreadState
	{
		public final static int NOT_INITIALIZED = 0;
		public final static int INITIALIZED = 1;
		public final static int ENDING = 2;

		private ClassLoader infrastructureClassLoader = null;
		
		private int state = -1;
		
		RftCommandLineThreadState()
		{
			state = NOT_INITIALIZED;
		}
		
		public synchronized void setState(int state)
		{
			this.state = state;
			notify();
		}
		
		public synchronized int getState()
		{
			return state;
		}
		
		public synchronized void waitForState(int desiredState)
		{
			// Loops until the exact state is reached. Interrupts and wake-ups for other states do
			// not end the wait.
			while (state != desiredState)
			{
				try
				{
					wait();
				}
				catch(InterruptedException e)
				{
					// keep waiting for the desired state
				}
			}
		}
		
		public synchronized void rftReady(ClassLoader infrastructureClassLoader)
		{
			this.infrastructureClassLoader = infrastructureClassLoader;
			// we are ready.. publish the classloader, then block
			// until stop is called by waiting for the ending state.
			setState(INITIALIZED);
			// wait releases the monitor, so stop can set ENDING while the caller stays blocked
			// here.
			waitForState(ENDING);
		}
		
		public ClassLoader getInfrastructureClassLoader()
		{
			return infrastructureClassLoader;
		}
	}
	
	// This thread runs rational_ft.main to start the plugins.
	static class RftCommandLineThread extends Thread
	{
		RftCommandLineThread()
		{
			// A daemon thread, so it does not keep the VM alive by itself.
			setDaemon(true);
		}
				
		public void run()
		{
			super.run();
			try
			{
				rational_ft.main(new String[] {"-startplugins"});
			}
			catch (Throwable e)
			{
				// the plugins can't start.. make sure we don't wait.
				SimpleDebug.trace("caught exception in -startplugin: " + e);
				// This unblocks start. The infrastructure class loader then stays null.
				state.setState(RftCommandLineThreadState.INITIALIZED);
			}
		}
	}
	
	/**
	 * Call this to kick off the process
	 */
	public static void start()
	{
		// Only one start is allowed per stop.
		if (rftThread != null)
		{
			SimpleDebug.trace("InprocessRft.start - ALREADY STARTED");
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft already started");
		}
		
		// set the property we are using.
		try
		{
			// A failure here, such as a SecurityException, is ignored.
			System.setProperty("rational.test.ft.bootstrap.running", "true");
		}
		catch (Exception e)
		{
			// we don't care about exceptions
		}
		
		// state must exist before the thread starts, because run's catch block uses it.
		state = new RftCommandLineThreadState();
		publishState(state);
		
		rftThread = new RftCommandLineThread();
		rftThread.start();
		
		// wait until RFT has started up.
		// this state should be set through the shared state object.
		state.waitForState(RftCommandLineThreadState.INITIALIZED);
	}

	/**
	 * Call this to end things
	 */
	public static void stop()
	{
		if (rftThread == null)
		{
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not started");
		}
		// stop requires INITIALIZED. Calling it twice fails on the null rftThread check.
		if (state.getState() != RftCommandLineThreadState.INITIALIZED)
		{
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not initialized");
		}
		
		// ok.. tell the thread we are shutting down..
		state.setState(RftCommandLineThreadState.ENDING);
		
		// wait for the rft thread to finish before continuing.
		try
		{
			// Waits for rational_ft.main to return, which it can after ENDING is set.
			rftThread.join();
		}
		catch (InterruptedException e)
		{
			SimpleDebug.trace("InprocessRft.stop: exception joining thread: " + e);
		}
		
		publishState(null);

		rftThread = null;
		state = null;
	}

	/**
	 * Call this to know we've already done the init
	 */
	public static boolean isStarted()
	{
		if (rftThread != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * @return the rational functional tester's classloader
	 */
	public static ClassLoader getInfrastructureClassLoader()
	{
		if (rftThread == null)
		{
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not started");
		}
		if (state.getState() != RftCommandLineThreadState.INITIALIZED)
		{
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not initialized");
		}
		return state.getInfrastructureClassLoader();
	}
	
	public static Class loadClass(String classname)
	{
		try
		{
			ClassLoader loader = getInfrastructureClassLoader();
			if (loader == null)
			{
				return null;
			}
			return loader.loadClass(classname);
		}
		catch (ClassNotFoundException e)
		{
			// Returns null if the class is not found, but throws InProcessRftException if not
			// started or not initialized.
			return null;
		}
	}
	
	private static void publishState(Object state)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (toolkit == null)
		{
			SimpleDebug.trace("can't get Awt toolkit");
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft can't get Awt Toolkit");
		}
		try
		{
			// setDesktopProperty is protected, so call it reflectively.
			Method m = Toolkit.class.getDeclaredMethod("setDesktopProperty", new Class[]{String.class, Object.class});
			// Any failure is rethrown as InProcessRftException, which also makes start or stop
			// fail.
			m.setAccessible(true);
			m.invoke(toolkit, new Object[]{INPROCESS_RFT_STATE, state});
		}
		catch (Throwable t)
		{
			SimpleDebug.trace("can't set property on Awt toolkit desktop: " + t);
			throw new InProcessRftException("INTERNAL ERROR: can't set property on Awt toolkit desktop");
		}
	}
}
