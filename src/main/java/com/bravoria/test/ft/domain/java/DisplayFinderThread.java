/*
 * Runs as a daemon thread that, on Windows and only when a bootstrap class can be loaded, waits
 * for a window of the current process whose class name matches the SWT pattern, then loads an
 * agent and polls every JVM thread for an SWT Display. It locates the class loaders of
 * org.eclipse.swt.widgets.Display through the agent's Instrumentation, then calls
 * Display.findDisplay for each thread. For each new display, RegisterDisplayRunnable runs on that
 * display's thread through syncExec and registers the collected class loaders with the bootstrap.
 * The loader and class fields are written on the finder thread and read inside that runnable.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SysUtils;
import com.bravoria.test.ft.sys.graphical.RootWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class has been introduced as part dynamic swt support. This class tries
 * to find the SWT specifc stuffs live in the running AUT. There by this class helps
 * the SWT support to work dynamiccaly
 */
class DisplayFinderThread extends Thread {

	/**
	 * Displays already registered; the contains check stops syncExec from running twice for the
	 * same display.
	 */
	private HashSet          foundDisplays;
	private HashSet          dispClassSet;
	/**
	 * Set once any display is registered; in single-display mode this ends the polling loop.
	 */
	private boolean          disFound;
	private boolean          breakOnSingleDisplay;
	private FtDebug          debug             = new FtDebug("Java2TestDomainImplementation");
	private boolean          swtDynEnablement  = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.dynenable", true);
	Class                    bootstrapClass;
	/**
	 * Loaders that loaded the SWT Display class; once non-empty, discoverDisplayClass stops
	 * rescanning loaded classes.
	 */
	HashSet                  classLoadersInAUT;
	/**
	 * Its class loader is what RegisterDisplayRunnable registers; a null value makes that runnable
	 * do nothing.
	 */
	private Class            dispClass;
	ClassLoader              orgEclipseUIClassloader;
	ClassLoader              orgEclipsecoreRuntimeClassloader;


	public DisplayFinderThread() {

		// Short-circuits, so initBootstrapClass runs only when the option is on and the OS is
		// Windows; when false, the sets stay null.
		swtDynEnablement = (swtDynEnablement) && OperatingSystem.isWindows() && initBootstrapClass();
		if(swtDynEnablement) {
			foundDisplays = new HashSet();
			dispClassSet = new HashSet();
			disFound = false;
			// Boolean.getBoolean reads the system property; unless it is "true", polling stops
			// after the first display.
			breakOnSingleDisplay = !Boolean.getBoolean("multipleDisplay"); 
			setDaemon(true);
			setName("FtDisplayFinderThread");
			classLoadersInAUT = new HashSet();
		}
	}
	private boolean initBootstrapClass() {

		try {
			// Any failure is swallowed, leaving bootstrapClass null so the method returns false.
			bootstrapClass = DisplayFinderThread.class.getClassLoader().loadClass("com.bravoria.test.ft.bootstrap.Bootstrap") ;
		} 
		catch(Throwable e) {
			//No Bootstrap
		}
		if(bootstrapClass != null) {
			return true;
		}
		else {
			return false;
		}
	}

	private ArrayList getThreads() {

		ArrayList threadList = new ArrayList();
		ThreadGroup root = getRootThreadGroup();
		ThreadMXBean thbean = ManagementFactory.getThreadMXBean() ;
		// Sized from the live thread count and doubled before the first try, e.g. 10 threads gives
		// 20 slots; a completely filled array may have dropped threads, so the loop doubles again.
		int nAlloc = thbean.getThreadCount();
		int n = 0;
		Thread[] threads;
		do {
			nAlloc *= 2;
			threads = new Thread[nAlloc];
			n = root.enumerate(threads, true);
		} while (n == nAlloc);

		for(int i =0 ; i < n; i++) {
			threadList.add(threads[i]) ;
		}

		return threadList;
	}

	private ThreadGroup getRootThreadGroup() {

		// Climbs to the top group so that recursive enumeration covers every thread, not just this
		// thread's group.
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadGroup temp = tg.getParent();
		while(temp != null) {
			tg = temp;
			temp = tg.getParent();
		}

		return tg;
	}
	private boolean looksLikeSwt() {
		// Only top-level windows owned by this JVM's process are searched.
		int pid = OperatingSystem.getCurrentProcess().processId;
		Window topWin[] = RootWindow.get().enumChildWindows();
		if(topWin != null && topWin.length > 0 ) {
			int count = topWin.length;
			for(int i = 0 ; i < count ; i++) {
				if(topWin[i].getPid() == pid) {
					if(matchForSwtWindow(topWin[i], pid)) {
						if(FtDebug.DEBUG)
							debug.verbose("Found the SWT window"+ topWin[i]);
						return true;
					}
				}
			}
			return false;
		}
		else
			return false;
	}
	
	private boolean matchForSwtWindow(Window win, int pid) {		
		if(win == null || win.isNullWindow())
			return false;
		String winClass = win.getWindowClassname();
		if(winClass != null && Java2TestDomainImplementation.expSWT.matches(winClass)) {
			return true;
		} 
		else if(win.getPid() == pid) {
			Window children[] = win.enumChildWindows();
			if (children != null && children.length > 0) {
			int count = children.length;
			for(int i = 0 ; i < count ; i++ ) {
				if(matchForSwtWindow(children[i], pid))
					return true;
				}
			}
			return false;
		}
		return false;
	}
	public void run() {


		int waitCounter = 0;
		// Up to four checks 500 ms apart, about two seconds in all.
		while(!looksLikeSwt() && waitCounter < 4) {
			waitCounter++;
			try{
				Thread.sleep(500);
			}
			catch (Exception e) {

			}
		}
		// One last check after the fourth wait; if it still fails, the thread exits without
		// loading the agent.
		if(waitCounter >= 4 && !looksLikeSwt())
			return;
		debug.debug("Running ###display finder thread####");
		if(swtDynEnablement) {
			// Must precede discoverDisplayClass, which gets its Instrumentation from the agent
			// class.
			SysUtils.loadAgent(OperatingSystem.getCurrentProcess().processId);
			debug.debug("Running ###display finder thread####");
			try {
				ArrayList threadsInTheJVM ; 
				Thread th;

				// Ends once a display is found in single-display mode; otherwise it only stops
				// when a Throwable reaches the outer catch.
				while(!disFound || !breakOnSingleDisplay) {

					threadsInTheJVM = getThreads();
					int count = threadsInTheJVM.size();
					th = null;
					for(int i = 0 ; i < count ; i++) {
						th =  (Thread) threadsInTheJVM.get(i);
						// Rescans loaded classes only while no Display loader has been found, so a
						// failed scan is retried on the next thread.
						discoverDisplayClass(th);
						for (Iterator iter = classLoadersInAUT.iterator(); iter.hasNext();) {
							ClassLoader cl = (ClassLoader) iter.next();
						Class tempClass = null;
						
							try {
								tempClass = (Class)cl.loadClass("org.eclipse.swt.widgets.Display") ;
								
							} 
							catch (Throwable e){
								// Migh be the case with user AUTs with SWT classes
								continue;
							} 
							if(tempClass != null) {
								// findDisplay(Thread) returns the display bound to that thread, or
								// null if there is none.
								Object dispObj = FtReflection.invokeStaticMethod("findDisplay", tempClass , new Object[]{th} , new Class[]{Thread.class});
								if ( dispObj != null && ! foundDisplays.contains(dispObj) ) {
									try {
										dispClass = tempClass;
										Runnable regDisp = new RegisterDisplayRunnable();
										// syncExec blocks until registration finishes on the
										// display's thread; the display is marked found only if
										// this call does not throw.
										FtReflection.invokeMethod("syncExec", dispObj,new Object[]{regDisp},  new Class[] { Runnable.class });
										foundDisplays.add(dispObj);
										disFound = true;
									} 
									catch (Throwable throwable) {
										throwable.printStackTrace();
									}
								}
							}
						}
					}

					// One-second pause between full passes; an interrupt leaves through the outer
					// catch.
					Thread.sleep(1000);
				}
			}
			catch(Throwable th) {
				debug.stackTrace("Error in enumerating the displays", th , 0);
			}
		}
	}

	private void discoverDisplayClass(Thread th) {

		try {
			if(classLoadersInAUT.size() > 0)
				return;
			boolean shouldCheckForEclipseProps = false;
			// Eclipse runtime and UI loaders are sought only when eclipse.startTime is set or the
			// ignore option forces it.
			if ((System.getProperty("eclipse.startTime") != null) || (FtInstallOptions.getBooleanOption("rational.test.ft.bootstrap.ignore.eclipse.startTime" , false))) {
				shouldCheckForEclipseProps = true;
			}
			Class ftAgentClass = getClass().getClassLoader().loadClass("com.ibm.rational.test.ft.dynamic.bootstrap.FtAgent");
			if(ftAgentClass != null) {
				// Any failure here is swallowed, which leaves classLoadersInAUT empty, so later
				// calls try again.
				Instrumentation ins = (Instrumentation) FtReflection.invokeStaticMethod("getInstrumentation", ftAgentClass );
				Class cls;
				Class[] classes = ins.getAllLoadedClasses();
				Class[] loadedClasses = classes;
				int clCount = loadedClasses.length;
				for ( int i = 0 ; i < clCount ; i++ ) {
					cls  = loadedClasses[i];
					String clsName = cls.getName();
					// Every loader that loaded a Display class is kept, but dispClass ends up as
					// the last one seen in the array.
					if(clsName.equals("org.eclipse.swt.widgets.Display")) {
						classLoadersInAUT.add(cls.getClassLoader());
						dispClass = cls;
					}
					if(shouldCheckForEclipseProps) {
					if(clsName.equalsIgnoreCase("org.eclipse.core.runtime.Platform")) {
							orgEclipsecoreRuntimeClassloader  = cls.getClassLoader();
						}
					else if(clsName.equalsIgnoreCase("org.eclipse.ui.IViewReference")) {
							orgEclipseUIClassloader = cls.getClassLoader();
					}
				}
			}
		} 
		} 
		catch(Throwable e) {

		}

	}
	/**
	 * Executed on the SWT display thread; reads the outer thread's fields without synchronization.
	 */
	private class RegisterDisplayRunnable implements Runnable {

		public void run() {
			if(dispClass != null) {
				Object bootObj = FtReflection.invokeStaticMethod("getBootstrap" , bootstrapClass);
				FtReflection.invokeMethod("registerPluginClassLoader", bootObj,new Object[]{dispClass.getClassLoader()}, new Class[]{ClassLoader.class}) ;
				if(orgEclipsecoreRuntimeClassloader != null)
					FtReflection.invokeMethod("registerPluginClassLoader", bootObj,new Object[]{orgEclipsecoreRuntimeClassloader}, new Class[]{ClassLoader.class}) ;
				if(orgEclipseUIClassloader != null)
					FtReflection.invokeMethod("registerPluginClassLoader", bootObj,new Object[]{orgEclipseUIClassloader}, new Class[]{ClassLoader.class}) ;
				// Called only after the Display, runtime and UI loaders have been registered with
				// the bootstrap.
				SwtChannelMap.register();
			}
		}
	}
}
