package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;

/**
 * Applications that startApp launched with enablement injected at start live as child processes
 * of the playback. When that mode is selected (install option
 * rational.test.ft.startapp.infestation), they are ended once the playback is over.
 */
public class StartAppInfestationUtils
{
	public static final String STARTAPP_INFESTATION = "rational.test.ft.startapp.infestation"; //$NON-NLS-1$

	private static FtDebug debug = new FtDebug("startapp"); //$NON-NLS-1$

	public static boolean isStartAppInfestationSelected()
	{
		return FtInstallOptions.getBooleanOption(STARTAPP_INFESTATION, false);
	}

	public static void clearStartAppProcesses()
	{
		ProcessHandle.current().children().filter(ProcessHandle::isAlive).forEach(p -> {
			if (FtDebug.DEBUG)
				debug.debug("Ending started application process " + p.pid()); //$NON-NLS-1$
			p.destroy();
		});
	}
}
