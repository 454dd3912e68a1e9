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

public class ProxyUtilities
{

	public static final FtDebug debug = new FtDebug("proxy");

	private static final char MIDDLE_DOT = '\u30fb';
	private static final char HW_MIDDLE_DOT = '\uFF65';

	/**
	 * Used when the install option is not set.
	 */
	private static final int DATAPOOL_MAX_ITEM_COUNT = 300;

	/**
	 * Returns truncated string.
	 * Used to convert a potentially long string and return unique identifier
	 * for it.  Trailing ':', ';', '.' and '!' characters are trimmed.
	 * @param max The maximum length of the identifier.  if this parameter <= 0 is passed then
	 * a limit of 32768 characters is used.
	 */
	public static String getIdentifier(String base, int max) {
		// Truncation happens before trimming, so the result can be shorter than max, e.g.
		// "Hello!!" with max 6 gives "Hello!" and then "Hello"; all punctuation gives "".
		int endIndex;
		if (max <= 0) {
			max = 32768;
		}
		if (base == null) {
			return "";
		}
		if (base.length() > max) {
			endIndex = max;
		} else {
			endIndex = base.length();
		}
		String retVal = base.substring(0,endIndex);
	
		// Trim trailing punctuation characters from the string.
		while (endIndex > 0) {
			char c = retVal.charAt(endIndex - 1);
			if (c != ':' && c != ';' && c != '.' && c != '!')
				break;
			endIndex--;
			retVal = retVal.substring(0, endIndex);
		}
		return retVal;
		
	}
	
	/**
	 * Drops characters not allowed in a Java identifier, plus '$' and the two middle dots; the
	 * next kept character is then uppercased, e.g. "my text-field" becomes "myTextField". null
	 * gives "".
	 */
	public static String convertToIdentifier( String base, int max )
	{
		if ( base == null ) base="";
		int length = base.length();
		if ( max <= 0 ) max = 32768; // same limit as getIdentifier
		int identCount = 0; // number of characters appended so far

		StringBuffer result = new StringBuffer( length );

		boolean wantUpper = false;
		boolean firstChar = true;
		for (int index = 0; index < length; index++) {
			char ch = base.charAt( index );
			
			if (firstChar) {
				// An illegal start or '$' gets a '_' prefix, e.g. "1abc" becomes "_1abc" and "$x"
				// becomes "_x". A dropped first character does not uppercase the next one, so "
				// ab" becomes "_ab".
				if (!Character.isJavaIdentifierStart(ch) || ch == '$') {
					result.append('_');
					identCount++;
				}
				
				// The first character is kept only if it is a legal identifier part, so a leading
				// digit stays after the '_'.
				if (!Character.isIdentifierIgnorable(ch) && Character.isJavaIdentifierPart(ch) && ch != '$' && ch != MIDDLE_DOT && ch != HW_MIDDLE_DOT) {
					result.append(ch);
					identCount++;
				}
				
				firstChar = false;
			}
			else if ( Character.isIdentifierIgnorable( ch )
					|| !Character.isJavaIdentifierPart( ch ) 
					|| ch == '$'
					|| ch == MIDDLE_DOT
					|| ch == HW_MIDDLE_DOT
				)
				wantUpper = true;
			else {
				if (wantUpper) {
					result.append(Character.toUpperCase(ch));
					wantUpper = false;
				} else {
					result.append(ch);
				}
				identCount++;
			}

			// max counts appended characters, not characters read from base.
			if ( identCount >= max ) {
				result.setLength( max );
				break;
			}
		}
		return result.toString();
	}
	
	/**
	 * Clears the text of a text element and sets the new text value.  The logic to do this is not a fixed keystroke
	 * sequence.  It invokes the "click()" method on the given proxy and then invokes "inputKeys("^{HOME}{HOME}^+{END}+{END}{DELETE}")"
	 * before doing the "inputChars()" for the given new text value.  The given proxy can be either a "text element" or a "text element parent".
	 * For example, passing the proxy for an Html text area would be valid or passing the proxy for an Html text element would also be valid.
	 * 
	 * @param proxy the text element proxy or a parent of the text element proxy.
	 * @param text The new text to set into the given element proxy.
	 * 
	 * @returns Indicates if the set text operation was in fact performed.  The operation is only performed if the click method is available.
	 */
	public static boolean setTextFromGlass(ProxyTestObject proxy, String text) 
	{
		// These default clearing keys differ from the fallback used when null keys are passed, and
		// from the base channel default.
		return setTextFromGlass(proxy, text, "^{HOME}{HOME}^+{END}+{END}{DELETE}");
	}

	public static boolean setTextFromGlass(ProxyTestObject proxy, String text, String clearTextKeys)
	{
		boolean result = false;
		// A proxy without click is left untouched and false is returned.
		if (FtReflection.hasMethod("click",proxy)) {
			// Use reflection because any proxy will be either a IValidatableTestObject or IModifiableTestObject.
			FtReflection.invokeMethodExt("click",proxy,new Object[] {}, new Class[] {});
			// Keys are sent to the top mappable parent, not to the proxy. If that parent is
			// missing or lacks inputKeys, the click has already happened but false is returned.
			ProxyTestObject top = proxy.getTopMappableParent();
			Class[] cls = new Class[] { String.class };
			if (top != null && FtReflection.hasMethod("inputKeys",top,cls)) {
				String keys = (clearTextKeys != null) ? clearTextKeys : "^{HOME}^+{END}{BKSP}";
				FtReflection.invokeMethodExt("inputKeys",top,new Object[] { keys }, cls);
				// null is not an acceptable argument of inputText.
				String inputText = (text == null) ? "" : text;
				if (OperatingSystem.isWindows()) {
					// Lone LF becomes CR here; CR LF pairs are kept.
					inputText = replaceLfWithCr(inputText);
				}
				FtReflection.invokeMethodExt("inputChars",top,new Object[] { inputText }, cls);
				result = true;
			}
		}
		return result;
	}

	/*
	 * Windows only understands the <CR> character to advance a multi-line control
	 * to the next line.  The <LF> character works that way on (most?) other OS's.
	 * If the given string contains just <LF> for line breaks, then return a string
	 * where unqualified <LF> is replaced with <CR> so that Windows will behave as
	 * expected.
	 * 
	 * <CR> followed by <LF> is not touched here as that is expected to work fine
	 * on Windows.
	 */
	private static String replaceLfWithCr(String s) {
		// For example "a\nb" becomes "a\rb", "a\r\nb" comes back as the same instance, and null
		// comes back as null.
		int len = (s != null) ? s.length() : 0;
		StringBuffer b = new StringBuffer(Math.max(len, 10));
		// Any value other than '\r' works here, so a leading '\n' is replaced.
		char prev = 'x';
		int lastStart = 0;
		char ch;
		for (int i = 0; i < len; i++) {
			ch = s.charAt(i);
			if (ch == '\n' && prev != '\r') {
				b.append(s.substring(lastStart, i));
				b.append("\r");
				lastStart = i + 1;
			}
			prev = ch;
		}
		// If the original string was not changed, then just return it as is.
		if (lastStart == 0)
			return s;
		
		// If the entire string was consumed, then just return the buffer as a string.
		if (lastStart >= len)
			return b.toString();
		
		// Transfer the last part of the original string to the buffer and return it as a string.
		b.append(s.substring(lastStart, len));
		return b.toString();
	}

	/**
	 * Same as {@link #setTextFromGlass(ProxyTestObject,String)} except that the work is handed over to another
	 * channel by throwing a {@link ChannelSwitchException}.
	 * 
	 * @param proxy the text element proxy or a parent of the text element proxy.
	 * @param text The new text to set into the given element proxy.
	 * 
	 * @returns never returns normally; a ChannelSwitchException is always thrown.
	 */
	public static boolean setTextFromGlassOnBaseChannel(ProxyTestObject proxy, String text) {
		// These clearing keys differ from the default in setTextFromGlass.
		return setTextFromGlassOnBaseChannel(proxy, text, "^{HOME}^+{END}{DELETE}");
	}

	/**
	 * Same as {@link #setTextFromGlassOnBaseChannel(ProxyTestObject,String)} with the given keys used to clear the text.
	 * 
	 * @param proxy the text element proxy or a parent of the text element proxy.
	 * @param text The new text to set into the given element proxy.
	 * @param clearTextKeys The keys used to clear the existing text.
	 * 
	 * @returns never returns normally; a ChannelSwitchException is always thrown.
	 */
	public static boolean setTextFromGlassOnBaseChannel(ProxyTestObject proxy, String text, String clearTextKeys) {
		// The top parent is looked up on the calling side before the switch, and proxy must be
		// non-null.
		throw new ChannelSwitchException(new SetTextFromGlassRunnable(proxy, proxy.getTopMappableParent(), text, clearTextKeys));
	}
	
	/**
	 * Runs on the other channel: click, clear with the given keys, then type the text.
	 */
	static class SetTextFromGlassRunnable extends ChannelRunnable {
		ProxyTestObject proxy;
		ProxyTestObject topParent;
		String text;
		String clearTextKeys;
		
		SetTextFromGlassRunnable(ProxyTestObject proxy, ProxyTestObject topParent, String text, String clearTextKeys) {
			this.proxy = proxy;
			this.topParent = topParent;
			this.text = text;
			this.clearTextKeys = clearTextKeys;
		}
		
		public Object send() { //throws UnableToPerformActionException
			IChannel ch = proxy.getChannel();
			
			// If the proxy provides clickForSetText, it is used instead of click.
			if (FtReflection.hasMethod("clickForSetText",proxy)) {
				ChannelObjectMethodInvoker.invokeMethod(ch,proxy,"clickForSetText","()V",null);
			} else {
				ChannelObjectMethodInvoker.invokeMethod(ch,proxy,"click","()V",null);
			}
			
			// A described top parent is resolved to its native top level window.
			
			Object topObject = topParent;
			
			// The cast to Object lets this check compile even if the two class types are
			// unrelated.
			if (((Object) topParent) instanceof DescribedObjectReference) {
				debug.debug("SetText: topParent is a DescribedObjectReference");
				
				try {
				    // The .window property holds the native window handle as a Long.
					Window window = new Window(((Long) topParent.getProperty(".window")).longValue());
					topObject = window.getTopLevelWindow();
				} catch (PropertyNotFoundException e) {
					topObject = null;
				}
			}
			
			// A TopLevelWindow is driven directly, and any other ITopWindow goes through the
			// channel. null fails the instanceof test by itself.
			if (topObject != null && topObject instanceof ITopWindow) {
				
				if (topObject instanceof TopLevelWindow)
				    ((TopLevelWindow)topObject).inputKeys(clearTextKeys);
				else
				    ChannelObjectMethodInvoker.invokeMethod(ch,topObject,"inputKeys","(L.String;)V",new Object[] { clearTextKeys });

				// null is not an acceptable argument of inputText.
				String inputText = (text == null) ? "" : text;
				if (OperatingSystem.isWindows()) {
					inputText = replaceLfWithCr(inputText);
				}
				if (topObject instanceof TopLevelWindow)
					((TopLevelWindow)topObject).inputChars(inputText);
				else
				    ChannelObjectMethodInvoker.invokeMethod(ch,topObject,"inputChars","(L.String;)V",new Object[] { inputText });
			} else {
				debug.error("SetText failure, no top level window found for object");
				// The click has already been sent, but nothing was cleared or typed.
				throw new UnableToPerformActionException(Message.fmt("proxyutility.notoplevel.object"));
			}
			
			return null; // Nothing to return.
		}
	}
	
	

	/**
	 * Cached maximum item count of datapool import, read once from the install option
	 * "rational.test.ft.datapool.item.maxcount" with a default of 300.
	 */
	private static int datapoolItemCount = -1;
	/**
	 * -1 marks "not read yet"; the option is read on the first call and the result is kept
	 * afterward.
	 */
	public static int getMaxDatapoolItemCount() {
		if (datapoolItemCount != -1) {
			return datapoolItemCount;
		} else {
			datapoolItemCount = FtInstallOptions.getIntOption("rational.test.ft.datapool.item.maxcount", DATAPOOL_MAX_ITEM_COUNT);
			return datapoolItemCount;
		}
	}
}
