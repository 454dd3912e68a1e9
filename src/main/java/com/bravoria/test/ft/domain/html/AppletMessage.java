package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.Display;

import java.applet.Applet;

/**
 * Carries one message from an applet, a name plus four string arguments, and replays it through
 * Display. create accepts only "startComparator" and "gotoScript".
 */
class AppletMessage
{
    private Applet applet      = null;
    private String messageName = null;
    private String[] args      = null;

    protected String getLogDirectory()
    {
        String logDir = applet.getDocumentBase().toString();
        return fixLogDirectory(logDir);
    }

    protected String getArg(int index)
    {
        return args[index];
    }

    private String getArgString(int index)
    {
        String s = args[index];
        return (s == null ? "null" : s);
    }

    /**
     * Reads args[0] through args[3]; create always builds exactly four entries.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("(");
        sb.append(getArgString(0));
        sb.append(",");
        sb.append(getArgString(1));
        sb.append(",");
        sb.append(getArgString(2));
        sb.append(",");
        sb.append(getArgString(3));
        sb.append(")   logDir: ");
        sb.append(getLogDirectory());
        return sb.toString();
    }

    AppletMessage(Applet applet, String messageName, String[] args)
    {
        this.applet = applet;
        this.messageName = messageName;
        this.args = args;
    }

    // swap out null strings w/ real null objects
    private static String fixArg(String arg)
    {
        if (arg == null)
        {
            return null;
        }
        else if (arg.equals("null"))
        {
            return null;
        }
        return arg;
    }

    // the url needs to be converted to a real directory
    // e.g.
    // if input is "http://host/logfile.log", output is "http://host"
    // if input is "http://host/dir1/dir2/logfile.log", output is "http://host/dir1/dir2"
    // params after '?' are dropped
    String fixLogDirectory(String logDirectory)
    {
        if (logDirectory == null)
        {
            return null;
        }
        else if (logDirectory.equals("null"))
        {
            return null;
        }
        // chop off params, if any
        int index = logDirectory.indexOf('?');
        // A '?' at position 0 is not treated as a query start, so the string is left whole.
        if (index > 0)
        {
            logDirectory = logDirectory.substring(0, index);
        }
        // chop off filename
        int lastSlash = logDirectory.lastIndexOf('/');
        int lastBackslash = logDirectory.lastIndexOf('\\');
        if (lastSlash > 0 && lastSlash > lastBackslash)
        {
            logDirectory = logDirectory.substring(0, lastSlash);
        }
        else if (lastBackslash > 0)
        {
            logDirectory = logDirectory.substring(0, lastBackslash);
        }
        // remove the "file:"
        if (logDirectory.startsWith("file:"))
        {
            logDirectory = logDirectory.substring(5);
        }
        // WINDOWS ONLY !!!
        if(OperatingSystem.isWindows())
        {
		// strip all leading forward slashes
		int n = logDirectory.length();
		int nSlash = 0;
		int i = 0;
		while ((i < n) && (logDirectory.charAt(i) == '/'))
		{
			i++;
			nSlash++;
		}
		// With one leading slash, "/C:/dir" becomes "C:/dir".
		if (nSlash == 1)
		{
			logDirectory = logDirectory.substring(1);
		}
		else if (nSlash > 1)
		{
			// 2 or more slashes - then we're dealing with a local
			// disk accessed without an http server.
			logDirectory = logDirectory.substring(nSlash);
			// the path may mix windows syntax and forward slash syntax.
			//
			int nextSlash = 0, nextBackSlash = logDirectory.indexOf('\\');
			int nextForwardSlash = logDirectory.indexOf('/');
			if ((nextForwardSlash > 0) &&
				(nextBackSlash > 0))
			{
				// both windows and forward slash in the path.
				// use whichever is first.
				nextSlash = ((nextForwardSlash < nextBackSlash) ?
						nextForwardSlash : nextBackSlash);
			} else if ((nextForwardSlash > 0) || (nextBackSlash > 0))
			{
				// only have one of the slash types in the path.
				nextSlash = ((nextForwardSlash > 0) ?
						nextForwardSlash : nextBackSlash);
			}
			// nextSlash stays 0 when no separator follows position 0, so drive is empty and gets
			// the "//" prefix. "server/share" becomes "//server/share", while "C:/dir" is kept
			// because its colon is at index 1.
			String drive = logDirectory.substring(0, nextSlash);

			if (!logDirectory.startsWith("\\") && (drive.indexOf(':') < 1))
			{
				// Add two slashes to indicate a network drive
				logDirectory = new StringBuffer("//").append(logDirectory).toString();
			}
		}
        }
        // convert %20 to space!
        StringBuffer buff = new StringBuffer(logDirectory);
        int loc = -1, start = 0;
        // Decodes only "%20". Resuming at loc+1 never rescans the inserted space, so "%2020" gives
        // " 20".
        while((loc = indexOf(buff, "%20", start)) >= 0)
        {
            buff.replace(loc, loc+3, " ");
            start = loc+1;
        }
        return buff.toString();
    }

    // return the location of 's' within 'buff', starting at 'start'.
    // return -1 if not found.
    private static int indexOf(StringBuffer buff, String s, int start)
    {
        int bLen = buff.length();
        int sLen = s.length();
        char first = s.charAt(0);
        for(int i=start; i<=bLen-sLen; i++)
        {
            if(buff.charAt(i) == first)
            {
                boolean found = true;
                for(int j=1; j<sLen; j++)
                {
                    if(buff.charAt(i+j) != s.charAt(j))
                    {
                        found = false;
                        break;
                    }
                }
                if(found)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Arguments are normalised before the name check. A null messageName throws
     * NullPointerException, and an unknown one throws RuntimeException.
     */
    public static AppletMessage create(Applet applet, String messageName, String arg0, String arg1, String arg2, String arg3)
    {
        String[] args = new String[4];
        args[0] = fixArg(arg0);
        args[1] = fixArg(arg1);
        args[2] = fixArg(arg2);
        args[3] = fixArg(arg3);
        if (!messageName.equals("startComparator") && !messageName.equals("gotoScript"))
        {
            throw new RuntimeException("unknown message name: " + messageName);
        }
        return new AppletMessage(applet, messageName, args);
    }

    public void invoke()
    {
        if (messageName.equals("startComparator"))
        {
            // A non-null arg 3 is an explicit log location and replaces the document base.
            if (getArg(3) == null)
            {
              Display.remoteCompare(getLogDirectory(), getArg(0), getArg(1), getArg(2));
            }
            else
            {
              String logDir = fixLogDirectory(getArg(3));
              Display.remoteCompare(logDir, getArg(0), getArg(1), getArg(2));
            }
        }
        else if (messageName.equals("gotoScript"))
        {
            int line = 0;
            // Arg 1 is the script line and defaults to 0. Non-numeric text throws
            // NumberFormatException.
            if (getArg(1) != null)
            {
                line = Integer.parseInt(getArg(1));
            }
            Display.gotoScript(getLogDirectory(), getArg(0), line); 
        }
    }
}
