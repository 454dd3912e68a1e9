/*
 * Static helpers for proxies. They turn display names into Java identifiers, type text into a
 * control by clicking it and sending keystrokes to its top mappable parent, and read a cached
 * datapool size limit. Text entry either runs by reflection on the current thread or is packed
 * into a channel runnable that is thrown inside a ChannelSwitchException. Both paths clear the
 * field with a key sequence before typing, and on Windows they turn bare line feeds into carriage
 * returns.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Utility methods for proxies.
 */
public class ProxyUtilities
{
	/**
	 * Shared debug channel, also used by the nested runnable for its messages and errors.
	 */
	public static final FtDebug debug = new FtDebug("proxy");

	/**
	 * convertToIdentifier treats both middle dots as word separators, even where Character accepts
	 * them as identifier parts.
	 */
	private final static char MIDDLE_DOT = 0x30fb;
	private final static char HW_MIDDLE_DOT = 0xff65;

   /**
    * Process the <var>name</var> into a compiler identifier.
    */
   public static String getIdentifier(String name, int countMax)
   {
	  if ( name == null )
		 return "";

	  // A non-positive limit means effectively unlimited, capped at 32768 characters.
	  if(countMax <= 0) countMax = 32768;

      int nameLength = name.length();
      if(nameLength > countMax) nameLength = countMax;
       
      String identifier = name.substring(0, nameLength);

      // Trailing punctuation is stripped repeatedly after truncation, so "Save As...:" becomes
      // "Save As", and a name made only of such punctuation yields "".
      while(nameLength > 0) {
        char lastChar = identifier.charAt(nameLength - 1);
        if(lastChar == ':' || lastChar == ';' || lastChar == '.' || lastChar == '!') {
           nameLength--;
           identifier = identifier.substring(0, nameLength);
        }
        else
           break;
      }

      return identifier;
   }

	/**
	 * Process the <var>name</var> into a compiler identifier of at most
	 * <var>countMax</var> characters. A character following an invalid
	 * character is upper-cased. Generated identifier may be less than
	 * <var>countMax</var> if the string does not yield a correct identifier.
	 */
	public static String convertToIdentifier(String name, int countMax)
	{
	  if(name == null) name = "";
		int             nameLength = name.length();
		int             nameIdx = 0;
		// badIdx counts the characters appended to buf, including a leading underscore, and is
		// checked against countMax after each input character.
		int             badIdx = 0;
		boolean         startNewWord = false;
		if(countMax <= 0) countMax = 32768;
		StringBuffer buf = new StringBuffer(nameLength);

		boolean start = true;
		for(; nameIdx < nameLength; ++nameIdx)
		{
			char c = name.charAt(nameIdx);
			if(start)
			{
				start = false;
				// A first character that cannot start an identifier, or a '$', gets a '_' prefix.
				// It is still kept if it is a valid identifier part, so "1abc" becomes "_1abc" and
				// "-x" becomes "_x".
				if ( ! Character.isJavaIdentifierStart(c) || c == '$')
				{
				    buf.append('_');
				    badIdx++;
				}
				if(! Character.isIdentifierIgnorable(c) &&
				   Character.isJavaIdentifierPart(c) && c != '$' &&
				   c != MIDDLE_DOT && c != HW_MIDDLE_DOT)
				{
					badIdx++;
					buf.append(c);
				}
			}
			else if (! Character.isIdentifierIgnorable(c) &&
					Character.isJavaIdentifierPart(c) && c != '$' &&
					c != MIDDLE_DOT && c != HW_MIDDLE_DOT)
			{
				if(startNewWord)
				{
					startNewWord = false;
					buf.append(Character.toUpperCase(c));
				}
				else
					buf.append(c);
				badIdx++;
			}
			else
				startNewWord = true;
			if(badIdx >= countMax)
			{
			    // Truncates once the limit is reached, so with countMax 3, "abcdef" gives "abc".
			    buf.setLength(countMax);
			    break;
			}
		}

		return buf.toString();
	}

	/**
	 * Set the text of the specified test object from keyboard input
	 * (emulating the input of a human). This method attempts to
	 * invoke the "inputKeys" method of the editor window.
	 * Returns true if it worked.
	 */
	public static boolean setTextFromGlass(com.bravoria.test.ft.domain.ProxyTestObject proxy, String text)
	{
		return setTextFromGlass (proxy, text, "^{HOME}{HOME}^+{END}+{END}{DELETE}");
	}

	/**
	 * Returns false and types nothing when the proxy has no click method, or has no top mappable
	 * parent with inputKeys(String).
	 */
	public static boolean setTextFromGlass(com.bravoria.test.ft.domain.ProxyTestObject proxy, String text, String clearTextKeys)
	{
		boolean rc = false;

		// We need at least 'click()' and 'inputKeys' method.
		if ( FtReflection.hasMethod ("click", proxy) )
		{
			FtReflection.invokeMethodExt("click", proxy, new Object[0], new Class[0]);

			ProxyTestObject top = proxy.getTopMappableParent();
			Class cls [] = new Class[] {String.class};
			if ( top != null && FtReflection.hasMethod ("inputKeys", top, cls) )
			  {
			    // A null key sequence falls back to a shorter default clearing sequence.
			    String keys = clearTextKeys != null ? clearTextKeys : "^{HOME}^+{END}{BKSP}";
			    FtReflection.invokeMethodExt("inputKeys", top, new Object[] {keys}, cls);
			    if ( text == null )
			      text = "";
			    if ( OperatingSystem.isWindows() )
			      text = replaceLfWithCr( text );
			    // The clearing keys were sent first, so the typed text replaces the old value
			    // instead of adding to it.
			    FtReflection.invokeMethodExt("inputChars", top, new Object[] {text}, cls);
			    rc = true;
			  }
		}

		return rc;
	}

	// Turns every line feed that does not follow a carriage return into a carriage return.
	private static String replaceLfWithCr (String text)
	{
		// Null or empty text gives size 0, so the input itself is returned. For "a\nb\r\nc" only
		// the first line feed is replaced, giving "a\rb\r\nc".
		int         size = text != null ? text.length() : 0;
		StringBuffer b = new StringBuffer (Math.max(size, 10));
		char        lastCh = 'x';

		int nextCopyStart = 0;
		for (int i = 0; i < size; i++)
		{
			char ch = text.charAt(i);
			if ( ch == '\n'  &&  lastCh != '\r' )
			{
				b.append (text.substring (nextCopyStart, i));
				b.append ("\r");
				nextCopyStart = i+1;
			}
			lastCh = ch;
		}
		// nextCopyStart stays 0 only when nothing was replaced, so the original string is returned
		// without copying.
		if ( nextCopyStart != 0 )
		{
			if ( nextCopyStart < size )
				b.append (text.substring (nextCopyStart, size));
			return b.toString();
		}
		else
			return text;
	}

	public static boolean setTextFromGlassOnBaseChannel(com.bravoria.test.ft.domain.ProxyTestObject proxy, String text)
	{
		return setTextFromGlassOnBaseChannel (proxy, text, "^{HOME}^+{END}{DELETE}");
	}

	/**
	 * Never returns normally. The top parent is resolved now, and the work is packed into a
	 * SetTextFromGlassRunnable that travels inside a ChannelSwitchException.
	 */
	public static boolean setTextFromGlassOnBaseChannel(com.bravoria.test.ft.domain.ProxyTestObject proxy, String text, String clearTextKeys)
	{
		ProxyTestObject top = proxy.getTopMappableParent();
		ChannelRunnable r = new SetTextFromGlassRunnable (proxy, top, text, clearTextKeys);
		throw new ChannelSwitchException (r);
	}

	/**
	 * Holds the proxy, its top parent and both strings, so the click, clear and type sequence can
	 * run later through the proxy's channel.
	 */
	static class SetTextFromGlassRunnable extends ChannelRunnable
	{
		ProxyTestObject proxy;
		ProxyTestObject topParent;
		String text;
		String clearTextKeys;

		SetTextFromGlassRunnable (ProxyTestObject proxy, ProxyTestObject topParent, String text, String clearTextKeys)
		{
			this.proxy = proxy;
			this.topParent = topParent;
			this.text = text;
			this.clearTextKeys = clearTextKeys;
		}

		public Object send()
		{
			IChannel ch = proxy.getChannel();

			// A proxy-specific clickForSetText takes precedence over the plain click.
			if ( FtReflection.hasMethod ("clickForSetText", proxy) )
				ChannelObjectMethodInvoker.invokeMethod (ch, proxy, "clickForSetText", "()V", null);
			else
				ChannelObjectMethodInvoker.invokeMethod (ch, proxy, "click", "()V", null);

			// get the top parent. Sometimes, it is a DescribedObjectReference (window), in which case, we get the window and then
			//  the top level window.
			Object topObject = topParent;
			if (  topParent instanceof DescribedObjectReference )
			{
				ProxyUtilities.debug.debug("SetText: topParent is a DescribedObjectReference");
				try
				{
					// The ".window" property holds a native handle used to reach the top-level
					// window. If the property is missing, topObject becomes null and the action
					// fails below.
					long handle = ((Long)topParent.getProperty(".window")).longValue();
					Window win = new Window(handle);
					topObject = win.getTopLevelWindow();
				}
				catch(PropertyNotFoundException e)
				{
					topObject = null;
				}

			}

			if (topObject != null && topObject instanceof ITopWindow)
			{
				 ProxyUtilities.debug.debug("SetText : topObject is instance of ITopWindow: " + ((ThreadChannel)ch).getThreadId());

				// TopLevelWindow targets are driven directly, while any other ITopWindow is called
				// by method name and signature over the channel.
				if (topObject instanceof TopLevelWindow)
					((TopLevelWindow)topObject).inputKeys (clearTextKeys);
				else
					ChannelObjectMethodInvoker.invokeMethod (ch, topObject, "inputKeys", "(L.String;)V", new Object[] {clearTextKeys});

				if ( text == null )
				  text = "";
				if ( OperatingSystem.isWindows() )
				  text = replaceLfWithCr( text );

				if (topObject instanceof TopLevelWindow)
					((TopLevelWindow)topObject).inputChars(text);
				else
					ChannelObjectMethodInvoker.invokeMethod (ch, topObject, "inputChars", "(L.String;)V", new Object[] {text});
			}
			else
			{
				ProxyUtilities.debug.error("SetText failure, no top level window found for object");
				// Raised when no top window could be resolved, or when the parent is not an
				// ITopWindow.
				throw new UnableToPerformActionException(Message.fmt("proxyutility.notoplevel.object"));
			}
			return null;
		}
	}



    /**
     * Obtain the maximum number of items allowed in a Datapool
     */
    public static int getMaxDatapoolItemCount()
    {
	// -1 marks the value as not yet read. After the first call the install option is not consulted
	// again.
	if (datapoolItemCount != -1)
	    return datapoolItemCount;
	datapoolItemCount =
	    FtInstallOptions.getIntOption(RATIONAL_TEST_FT_DATAPOOL_ITEM_COUNT_OPTION,
					  DATAPOOL_MAX_ITEM_COUNT);
	return datapoolItemCount;
    }


	private static final int DATAPOOL_MAX_ITEM_COUNT = 300;
	private static final String RATIONAL_TEST_FT_DATAPOOL_ITEM_COUNT_OPTION =
  		"rational.test.ft.datapool.item.maxcount";
	private static int datapoolItemCount = -1;
}
