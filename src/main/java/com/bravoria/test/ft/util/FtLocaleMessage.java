package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.util.ServiceBroker;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The locale message service that Message looks up: the texts come from the FtMessages bundle
 * (or the bundle that the install option rational.test.ft.messagesbase names) and the message IDs
 * from FtIdMessages.properties, both found through this class's loader. A text with an ID reads
 * "ID: text".
 */
public class FtLocaleMessage implements ILocaleMessage {

	private ResourceBundle messages;
	private Properties messageIds = new Properties();

	public FtLocaleMessage() {
		String messageBase = FtInstallOptions.getOption(FtInstallOptions.MESSAGESBASE);
		ClassLoader loader = FtLocaleMessage.class.getClassLoader();
		messages = ResourceBundle.getBundle(messageBase != null ? messageBase : "FtMessages", Locale.getDefault(), loader);
		try (InputStream in = loader.getResourceAsStream("FtIdMessages.properties")) {
			if (in != null)
				messageIds.load(in);
		} catch (IOException e) {
		}
	}

	/**
	 * Registers a new FtLocaleMessage as the service that Message reads its texts through; a
	 * program's start calls it once the install folder is known.
	 */
	public static void register() {
		ServiceBroker.getServiceBroker().provideService(ILocaleMessage.class.getName(), new FtLocaleMessage());
	}

	public String getLocalizedString(String key) {
		return withId(key, messages.getString(key));
	}

	public String getLocalizedString(String key, Object[] args) {
		try {
			String text = messages.getString(key);
			return withId(key, args != null ? MessageFormat.format(text, args) : text);
		} catch (MissingResourceException e) {
			return "*** Invalid resource[" + key + "] ***";
		}
	}

	public String getMessageID(String key, String defaultID) {
		return messageIds.getProperty(key, defaultID);
	}

	private String withId(String key, String text) {
		String id = messageIds.getProperty(key);
		return id != null ? id + ": " + text : text;
	}
}
