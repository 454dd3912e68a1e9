/*
 * Holds one request from an applet (the applet, a message name and four string arguments) and
 * carries it out through Display. create replaces the literal text "null" with a real null in each
 * argument and accepts only "startComparator" and "gotoScript"; invoke dispatches on the same
 * name. The log directory passed to Display comes from the applet's page URL, or from an explicit
 * path, via fixLogDirectory. That method strips the page name, the file: scheme and Windows
 * leading slashes, and decodes %20.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.Display;

import java.applet.Applet;

class AppletMessage
{
   private Applet applet = null;
   private String messageName = null;
   private String args[] = null;
   
	protected String getLogDirectory()
	{
		// getDocumentBase is the URL of the page that holds the applet; fixLogDirectory cuts it
		// down to that page's directory.
		return fixLogDirectory(applet.getDocumentBase().toString());
	}

   protected String getArg(int pos)
   {
      // pos must be 0 to 3, since create always builds a four-element array.
      return args[pos];
   }

   private String getArgString(int pos)
   {
      String arg = (String) args[pos];
      // Substitutes the text "null" so toString prints something for missing arguments.
      if (arg == null) arg = "null";
      return arg;
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer(getClass().getName());
      buf.append("(");
      buf.append(getArgString(0)); buf.append(",");
      buf.append(getArgString(1)); buf.append(",");
      buf.append(getArgString(2)); buf.append(",");
      buf.append(getArgString(3)); 
      buf.append(")   ");
      buf.append("logDir: "); buf.append(getLogDirectory());
      return buf.toString();
   }
   
   AppletMessage(Applet applet, String messageName, String args[])
   {
      this.applet = applet;
      this.messageName = messageName;
      this.args = args;
   }

	private static String fixArg(String arg)
	{
		if (arg == null) 
			return null;
		else
		{
			// The applet side can pass the word "null" for an absent value; it is treated the same
			// as a real null.
			if (arg.equals("null"))
				return null;
		}
		return arg;
	}

	String fixLogDirectory(String logDirectory)
	{
		if (logDirectory == null) 
			return null;
		else
		{
			if (logDirectory.equals("null"))
				return null;
		}
		// the URL points to the page, but we want just the directory
      // the URL uses '/' as path delimiter while most windows os'es use '\', also allow '/' there, too
      int posLastSlash    = logDirectory.lastIndexOf('/');
      int posLastBackSlash = logDirectory.lastIndexOf('\\');
      // Cuts at whichever separator comes last, ignoring one at index 0. Example:
      // "file:/C:/logs/run%20one/page.html" becomes "file:/C:/logs/run%20one", then
      // "/C:/logs/run%20one" once "file:" is removed. An explicit path passed in here loses its
      // last segment as well.
      if ( (posLastSlash > 0) && (posLastSlash > posLastBackSlash))
         logDirectory = logDirectory.substring(0, posLastSlash);
      else if ( (posLastBackSlash > 0) )
         logDirectory = logDirectory.substring(0, posLastBackSlash);
      if (logDirectory.startsWith("file:"))
         logDirectory = logDirectory.substring(5);
      // there is 1 slash before drive letter "/C:/dir"; must not be there for file APIs to succeed on Windows
      if (OperatingSystem.isWindows())
   		{
	      int pos = 0;
         int length = logDirectory.length();
         int numSlashes = 0;
         while ((pos < length) && (logDirectory.charAt(pos) == '/')) 
         {
            numSlashes++;
            pos++;
         }
         // Continuing the example, the single leading slash is dropped, giving
         // "C:/logs/run%20one".
         if (numSlashes == 1)
	           logDirectory = logDirectory.substring(1);
         // if there are more leading slashes then it is a UNC path:
         // strip them and, unless the first part is a drive, prefix "//" again
         else if (numSlashes > 1)
   		  {
            logDirectory = logDirectory.substring(numSlashes);
   			int pos2 = logDirectory.indexOf('\\');
   			int pos3 = logDirectory.indexOf('/');
   			// p stays 0 when no separator follows index 0, so firstDir is empty and the "//"
   			// prefix is added.
   			int p = 0;
            if ( (pos3>0) && (pos2 > 0))
   				p = (pos3 < pos2) ? pos3 : pos2;
   			else if ( (pos3>0) || (pos2 > 0))
               p = (pos3>0) ? pos3 : pos2;
   			String firstDir = logDirectory.substring(0,p);
            if (!logDirectory.startsWith("\\") && (firstDir.indexOf(':') < 1))
			       logDirectory = "//"+logDirectory;
            // else already in form \dir
   		  }
   		}
		// note: escaped spaces need to be decoded; all others not
		StringBuffer sbuf = new StringBuffer(logDirectory);
		int pos = 0;
      while ((pos = indexOfSequence(sbuf, "%20", pos)) >= 0)
		{
			sbuf.replace(pos, pos+3 /* len of %20 */, " ");
			// The replacement is a single character, so stepping one past it resumes the search
			// just after the new space; "run%20one" ends as "run one".
			pos++; // avoid infinite loop
		}
		return sbuf.toString();
	}

	/**
	 * Returns the first index at or after startPos where searchFor occurs in src, or -1; searchFor
	 * must be non-empty because its first character is read.
	 */
	private static int indexOfSequence(StringBuffer src, String searchFor, int startPos)
	{
		int srcLen = src.length();
      int lenSearchFor = searchFor.length();
      char firstChar = searchFor.charAt(0);
		// stop where the rest of the buffer is too short to hold the sequence
		for (int pos=startPos;  pos <= srcLen - lenSearchFor;  pos++)
		{
			if (src.charAt(pos) == firstChar)
			{
				boolean complete = true;
				for (int test=1; test < lenSearchFor; test++)
				{
					if (src.charAt(pos+test) != searchFor.charAt(test))
					{
						complete = false;
						break;
					}
				}
				if (complete)
					return pos;
			}
		}
		return -1;
	}

   public static AppletMessage create(Applet applet, String messageName, String str1, String str2, String str3, String str4)
   {
      String[] args = new String[4];
      args[0] = fixArg(str1);
      args[1] = fixArg(str2);
      args[2] = fixArg(str3);
      args[3] = fixArg(str4);
      AppletMessage msg = null;

      // Both accepted names build the same class; any other name throws, so invoke never sees an
      // unknown name.
      if (messageName.equals("startComparator"))
         msg = new AppletMessage(applet, messageName, args);
      else if (messageName.equals("gotoScript"))
         msg = new AppletMessage(applet, messageName, args);
      else
         throw new RuntimeException("unknown message name: " + messageName);
      return msg;
   }

   public void invoke()
   {
      if (messageName.equals("startComparator"))
      {
         // For startComparator, arguments 0 to 2 go to remoteCompare and argument 3 is an optional
         // directory.
         if (getArg(3) == null)
            // no Drivers path given, so use the directory of the log page
            Display.remoteCompare(getLogDirectory(), getArg(0), getArg(1), getArg(2));
   		else
            // a Drivers path was given, use that
            Display.remoteCompare(fixLogDirectory(getArg(3)), getArg(0), getArg(1), getArg(2));
      }
      else if (messageName.equals("gotoScript"))
      {
         int annotationNumber = 0;
         if (getArg(1) != null)
         {
            // A non-numeric second argument throws NumberFormatException out of invoke; a null one
            // leaves the annotation number at 0.
            annotationNumber = Integer.parseInt(getArg(1));
         }
         Display.gotoScript(getLogDirectory(), getArg(0), annotationNumber);
		}
	}
}
