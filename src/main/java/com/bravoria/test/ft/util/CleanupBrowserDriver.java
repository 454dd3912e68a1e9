package com.bravoria.test.ft.util;

/**
 * Ends the browser driver processes that this playback started (child processes whose command
 * names a driver), so that none is left running once an HTML playback is over.
 */
public class CleanupBrowserDriver
{
	private static FtDebug debug = new FtDebug("html"); //$NON-NLS-1$

	public static void clearBrowser()
	{
		ProcessHandle.current().children().forEach(p -> {
			String command = p.info().command().orElse("").toLowerCase(); //$NON-NLS-1$
			String name = command.substring(command.lastIndexOf(java.io.File.separatorChar) + 1);
			if (name.indexOf("driver") != -1) { //$NON-NLS-1$
				if (FtDebug.DEBUG)
					debug.debug("Ending browser driver process " + p.pid() + ": " + command); //$NON-NLS-1$ //$NON-NLS-2$
				p.destroy();
			}
		});
	}
}
