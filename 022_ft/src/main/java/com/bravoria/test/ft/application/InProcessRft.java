package com.bravoria.test.ft.application;

import com.bravoria.test.ft.rational_ft;
import com.bravoria.test.ft.util.SimpleDebug;

import java.awt.Toolkit;
import java.lang.reflect.Method;

/**
 * Runs rational_ft.main in a daemon thread of this JVM and hands out the classloader it reports.
 * Only one run exists at a time, since all fields are static and stop() clears them.
 */
public class InProcessRft {
	private static RftCommandLineThreadState state = null;
	private static RftCommandLineThread rftThread = null;
	/**
	 * This is the desktop property key for the published state object. stop() publishes null under
	 * the same key.
	 */
	private static final String INPROCESS_RFT_STATE = "rational.test.ft.inprocess.state";

	/**
	 * Starts Rational Function Tester in its own thread within this JVM.
	 *
	 */
	static public void start() {
		if (rftThread != null) {
			SimpleDebug.trace("InprocessRft.start - ALREADY STARTED");
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft already started");
		}
		try {
			// A failure here, such as a SecurityException, does not prevent startup.
			System.setProperty("rational.test.ft.bootstrap.running", "true");
		} catch (Exception e) {
			// Ignore it here.
		}
		state = new RftCommandLineThreadState();
		
		// Make the state object visible to other classloaders through the Awt toolkit.
		publishState(state);
		rftThread = new RftCommandLineThread();
		rftThread.start();
		// Blocks until the thread reports INITIALIZED. The thread also reports this when
		// rational_ft.main throws, so returning does not prove startup succeeded.
		state.waitForState(RftCommandLineThreadState.INITIALIZED);
	}

	/**
	 * Stops the thread that is running Rational Function Tester in this JVM.
	 */
	static public void stop() {
		if (rftThread == null) {
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not started");
		}
		// Calling stop() while startup is still waiting throws here and changes no field.
		if (state.getState() != RftCommandLineThreadState.INITIALIZED) {
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not initialized");
		}
		// Releases the thread blocked in rftReady(), which waits for ENDING.
		state.setState(RftCommandLineThreadState.ENDING);
		try {
			// If interrupted, the join is abandoned and the fields below are cleared anyway.
			rftThread.join();
		} catch (InterruptedException e) {
			SimpleDebug.trace("InprocessRft.stop: exception joining thread: " + e);
		}
		publishState(null);
		rftThread = null;
		state = null;
	}

	/**
	 * Checks for Rational Function Tester started in-process mode. (Note: return value of this
	 * method should be treated as approximate.)  
	 * @return <code>true</code> if rft has been started.
	 */
	static public boolean isStarted() {
		// The fields are neither volatile nor read under a lock, so another thread may see a stale
		// value. This is why the result is called approximate.
		if (rftThread != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the classloader that has access to the Rational Function Test classes and their 
	 * supporting infrastructure.
	 * @return Rational Function Test infrastrucrure classloader.
	 */
	static public ClassLoader getInfrastructureClassLoader() {
		if (rftThread == null) {
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not started");
		}
		if (state.getState() != RftCommandLineThreadState.INITIALIZED) {
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft not initialized");
		}
		// This is null when rational_ft.main threw before rftReady() ran, because that path sets
		// INITIALIZED without storing a loader.
		return state.getInfrastructureClassLoader();
	}
	
	/**
	 * Returns the class from the infrastructure classloader for the corresponding classname.
	 * @param classname name of class to return.
	 * @return the class, or null if it could not be found
	 */
	static public Class loadClass(String classname) {
		try {
			// Only a missing class maps to null. A not-started or not-initialized state still
			// throws InProcessRftException.
			return getInfrastructureClassLoader().loadClass(classname);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * This method just  publishes an object to any other classloader using classes on the system path.
	 * 
	 * @param object object to publish
	 */
	static private void publishState(Object object) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (toolkit == null) {
			SimpleDebug.trace("can't get Awt toolkit");
			throw new InProcessRftException("INTERNAL ERROR: InProcessRft can't get Awt Toolkit");
		}
		try {
			Class toolkitClass = null;

			try {
				toolkitClass = Class.forName("java.awt.Toolkit");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}

			// setDesktopProperty is protected in java.awt.Toolkit, so it is reached by reflection
			// with setAccessible. Any failure becomes InProcessRftException.
			Method method = toolkitClass.getDeclaredMethod("setDesktopProperty", 
				new Class[] { String.class,
							  Object.class });
			method.setAccessible(true);
			method.invoke(toolkit, new Object[]{INPROCESS_RFT_STATE, object });
		} catch (Throwable t) {
			SimpleDebug.trace("can't set property on Awt toolkit desktop: " + t);
			throw new InProcessRftException("INTERNAL ERROR: can't set property on Awt toolkit desktop");
		}
	}
	
	/*
	 * This class keeps track of the state of this class and a reference to the 
	 * classloader that gets initialized by the rational_ft.main() call.
	 */
	static class RftCommandLineThreadState {
		/**
		 * Initial state of the in-process rft.
		 */
		public static final int NOT_INITIALIZED = 0;
		/**
		 * State after rational_ft.main() as initialized.
		 */
		public static final int INITIALIZED = 1;
		/**
		 * State requested by the main program to bring the in-process rft to an end.
		 */
		public static final int ENDING = 2;

		private ClassLoader infrastructureClassLoader = null;
		private int state = -1;
		
		RftCommandLineThreadState() {
			state = NOT_INITIALIZED;
		}

		public synchronized void setState(int state) {
			this.state = state;
			// notify() wakes only one waiting thread.
			notify();
		}
		public synchronized int getState() {
			return this.state;
		}
		public synchronized void waitForState(int desiredState) {
			// The loop rechecks after every wakeup, whether spurious or for another state.
			// Interrupts are swallowed, so this returns only when the state matches.
			while (state != desiredState) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		/**
		 * Stores the loader, releases start(), then blocks the caller until stop() sets ENDING.
		 * wait() releases this monitor meanwhile, so getState() and setState() are not blocked.
		 */
		public synchronized void rftReady(ClassLoader infrastructureClassLoader) {
			this.infrastructureClassLoader = infrastructureClassLoader;
			setState(INITIALIZED);
			waitForState(ENDING);
		}
		public ClassLoader getInfrastructureClassLoader() {
			return infrastructureClassLoader;
		}
	}
	
	static class RftCommandLineThread extends Thread {
		RftCommandLineThread() {
			setDaemon(true);		// Daemon, so this thread never keeps the JVM alive.
		}

		public void run() {
			super.run();
			try {
				rational_ft.main(new String[]{ "-startplugins" });
			} catch (Throwable e) {
				SimpleDebug.trace("caught exception in -startplugin: " + e);
				// Release the thread waiting in start() even though startup failed.
				InProcessRft.state.setState(RftCommandLineThreadState.INITIALIZED);
			}
		}
	}
	
	static class InProcessRftException extends RuntimeException {
		InProcessRftException(String detail) {
			super(detail);
		}
	}
}
