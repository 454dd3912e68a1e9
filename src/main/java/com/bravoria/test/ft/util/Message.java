/*
 * Turns message keys into display text through a locale message provider that is looked up on
 * demand. Each lookup first calls init, which picks the ILocaleMessage registered with the
 * ServiceBroker, or falls back to CommonLocaleMessage when no suitable one is registered or a
 * reset was asked for. The fmt methods look up a key, with or without arguments. The
 * fmtInternalError methods wrap free text as the single argument of the internal-error key. The
 * fixed overloads only pack their arguments into an array for the array forms.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.util.ServiceBroker;

import java.text.MessageFormat;
import java.util.MissingResourceException;

public class Message {
	protected static FtDebug debug = new FtDebug("message");

	/**
	 * Used by the fmtInternalError methods; in the fmt methods a parameter of the same name hides
	 * it.
	 */
	private static String key = "rft.internal.error";
	private static boolean initialized = false;
	private static boolean resetLocaleMessage = false;

	/**
	 * Set only by init, and re-chosen on each call while initialized is false.
	 */
	private static ILocaleMessage localeMessage = null;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean init) {
		initialized = init;
	}

	/**
	 * Returns "*** Invalid resource[key] ***" instead of throwing when the lookup fails for any
	 * Exception.
	 */
	public static String fmt(String key) {
		try {
			return getString(key);
		} catch (MissingResourceException e) {
			if (FtDebug.DEBUG) {
				debug.debug(
					"Missing Resource in FtMessages: " + key);
			}
		} catch (Exception e) {
			if (FtDebug.DEBUG) {
				debug.debug(
					"Missing Resource in FtMessages: " + key);
			}
		}
		if (FtDebug.DEBUG) {
			debug.debug(
				"Missing Resource from everywhere: " + key);

		}
		return "*** Invalid resource[" + key + "] ***";
	}

	/**
	 * The text becomes argument 0 of the internal-error key. Only MissingResourceException is
	 * caught, because fmt with arguments lets it through.
	 */
	public static String fmtInternalError(String internalMsg) {
		try {
			return fmt(key, new Object[] { new String(internalMsg)});
		} catch (MissingResourceException e) {
			return "*** Invalid resource[" + key + "] ***";
		}

	}

	/**
	 * Unlike fmt(key), this catches nothing, so lookup exceptions reach the caller.
	 */
	public static String fmt(String key, Object[] args) {
		return getString(key, args);
	}

	private static String getString(String key) {
		init();
		return localeMessage.getLocalizedString(key);
	}

	private static String getString(String key, Object[] args) {
		init();
		return localeMessage.getLocalizedString(key, args);
	}
	
	public static void resetLocaleMessage(){
		resetLocaleMessage = true;
	}

	/**
	 * Nothing here sets initialized to true, so the service is looked up again on every call until
	 * setInitialized(true) is called.
	 */
	private static void init() {
		if (initialized) {
			return;
		}

		Object localeMessageObject =
			ServiceBroker.getServiceBroker().findService(
				ILocaleMessage.class.getName());

		// A reset takes effect only on the next init that runs, so it has no effect while
		// initialized is true.
		if ((localeMessageObject == null)
			|| (!(localeMessageObject instanceof ILocaleMessage)) || resetLocaleMessage) {
			localeMessage = new CommonLocaleMessage();
		} else {
			localeMessage = (ILocaleMessage) localeMessageObject;
		}
	}

	/**
	 * Example: "File {0} missing" with args ["a.txt"] becomes "File a.txt missing", which is then
	 * passed to the internal-error key. Empty text or null args skip formatting and return the
	 * invalid-resource marker.
	 */
	public static String fmtInternalError(String internalMsg, Object[] args) {

		try {
			if (internalMsg.length() != 0 && args != null) {
				String msg = MessageFormat.format(internalMsg, args);
				return fmt(key, new Object[] { new String(msg)});
			}
		} catch (MissingResourceException e2) {
		}
		return "*** Invalid resource[" + key + "] ***";
	}

	public static String fmt(String key, Object arg0) {
		return fmt(key, new Object[] { arg0 });
	}

	public static String fmtInternalError(String internalMsg, Object arg0) {
		return fmtInternalError(internalMsg, new Object[] { arg0 });
	}

	public static String fmt(String key, Object arg0, Object arg1) {
		return fmt(key, new Object[] { arg0, arg1 });
	}

	public static String fmtInternalError(
		String internalMsg,
		Object arg0,
		Object arg1) {
		return fmtInternalError(internalMsg, new Object[] { arg0, arg1 });
	}

	public static String fmt(String key, Object arg0, Object arg1, Object arg2) {
		return fmt(key, new Object[] { arg0, arg1, arg2 });
	}
	
	public static String fmtInternalError(
		String internalMsg,
		Object arg0,
		Object arg1,
		Object arg2) {
		return fmtInternalError(internalMsg, new Object[] { arg0, arg1, arg2 });
	}
	
	public static String fmt(String key, Object arg0, Object arg1, Object arg2, Object arg3) {
		return fmt(key, new Object[] { arg0, arg1, arg2, arg3 });
	}
	
	public static String fmtInternalError(
		String internalMsg,
		Object arg0,
		Object arg1,
		Object arg2,
		Object arg3) {
		return fmtInternalError(internalMsg, new Object[] { arg0, arg1, arg2, arg3 });
	}
	
	public static String fmt(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		return fmt(key, new Object[] { arg0, arg1, arg2, arg3, arg4 });
	}
	
	public static String fmtInternalError(
		String internalMsg,
		Object arg0,
		Object arg1,
		Object arg2,
		Object arg3,
		Object arg4) {
		return fmtInternalError(internalMsg, new Object[] { arg0, arg1, arg2, arg3, arg4 });
	}
	
	public static String GetMessageID(String msgKey, String defaultID) {
		init();
		return localeMessage.getMessageID(msgKey, defaultID);
	}
	
	/**
	 * Used when no localized provider is available. It returns the key itself and returns
	 * defaultID as the message ID.
	 */
	static class CommonLocaleMessage implements ILocaleMessage {

		public String getLocalizedString(String key) {
			return key;
		}

		public String getLocalizedString(String key, Object[] args) {
			return addArgsToKey(key, args);
		}
		
		public String getMessageID(String msgKey, String defaultID) {
			return defaultID;
		}

		/**
		 * Example: key "k" with args [1, "x"] gives "k{1}{x}". Null args give just "k".
		 */
		private String addArgsToKey(String key, Object[] args) {
			String finalString = key;
			int argsCount = args != null ? args.length : 0;

			for (int i = 0; i < argsCount; i++) {
				finalString = finalString.concat("{" + args[i] + "}");
			}

			return finalString;
		}
	}
}
