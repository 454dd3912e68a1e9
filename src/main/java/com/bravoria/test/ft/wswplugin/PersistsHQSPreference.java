/*
 * Copies preferences held by two other plugins into runtime options and keeps them in step. For
 * each plugin bundle that is installed, run() first copies the current values once and then adds a
 * listener that copies every later change of a known key. Every write goes through setToOptions,
 * which updates OptionManager and the merged option's default and then stores the merged options.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.OptionManager;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;

/**
 * The work is done in run(), so the copying happens on whichever thread runs it; after run() ends,
 * the listeners go on firing.
 */
public class PersistsHQSPreference extends Thread {
	
	/**
	 * This is used only to log exceptions from the listeners, and only while FtDebug.DEBUG is
	 * true.
	 */
	private static FtDebug debug = new FtDebug("PersistsHQSPreference");

	@Override
	public void run() {
		//so that any change in preference can update HQS plugin settings
		Bundle pluginloaded = Platform.getBundle("com.hcl.test.hqs");
		Bundle webuiPluginloaded = Platform.getBundle("com.ibm.rational.test.rtw.webgui.playback.ui");
		// If a bundle is not installed, its block is skipped entirely, so none of its options are
		// set and no listener is added for it.
		if(null != pluginloaded) {
			IPreferenceStore prefs =  new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.hcl.test.hqs");
			
			// The current values are seeded before the listener is added, so the options match the
			// preferences even when no change event ever arrives.
			initPreferenceToMergedOption(prefs, "hqsServer", "rt.hqs_server");
			initPreferenceToMergedOption(prefs, "autoPublishAction", "rt.hqs_auto_publish");
			initPreferenceToMergedOption(prefs, "autoPublishProject", "rt.hqs_project_id");
			
			// The listener receives a change to any key in this store; keys other than the three
			// listed fall through and are ignored.
			prefs.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				try {
					if ("hqsServer".equals(event.getProperty())) { //$NON-NLS-1$
						persistProperty(event, "rt.hqs_server"); //$NON-NLS-1$
					} else if ("autoPublishAction".equals(event.getProperty())) { //$NON-NLS-1$
						persistProperty(event, "rt.hqs_auto_publish"); //$NON-NLS-1$
					} else if ("autoPublishProject".equals(event.getProperty())) { //$NON-NLS-1$
						persistProperty(event, "rt.hqs_project_id"); //$NON-NLS-1$
					}
				}catch(Exception e) {
					// Exceptions are swallowed so that a failed write does not escape into the
					// code that fired the event; they are logged only when DEBUG is true.
					if(FtDebug.DEBUG) {
						debug.debug("Exception :-" + e.getMessage());
					}
				}
				
				
			}
			// The new value is passed through exactly as received, without any conversion, for all
			// three HQS keys.
			private void persistProperty(PropertyChangeEvent event, String property) {
				setToOptions(
						property, 
						event.getNewValue());
			}
		});
		}
		if(null != webuiPluginloaded) {
			// This is the same node as WEBUI_PREFERENCE_PLUGIN_ID, written here as a literal.
			IPreferenceStore prefs1 =  new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ibm.rational.test.rtw.webgui.playback.ui");
			initPreferenceToMergedOption(prefs1.getString(IRftUIConstants.EDGE_PROFILE_FOLDER), "rt.webui.edge.profile");
			// getBoolean returns a primitive, which is autoboxed to a Boolean, so the null check
			// in the two-argument overload never stops a boolean value.
			initPreferenceToMergedOption(prefs1.getBoolean(IRftUIConstants.EDGE_USERPROFILE_SELECTED), "rt.webui.edge.profileselected");
			
			initPreferenceToMergedOption(prefs1.getString(IRftUIConstants.FIREFOX_PROFILE_FOLDER), "rt.webui.firefox.profile");
			initPreferenceToMergedOption(prefs1.getBoolean(IRftUIConstants.FIREFOX_USERPROFILE_SELECTED), "rt.webui.firefox.profileselected");
			
			initPreferenceToMergedOption(prefs1.getString(IRftUIConstants.CHROME_PROFILE_FOLDER), "rt.webui.chrome.profile");
			initPreferenceToMergedOption(prefs1.getBoolean(IRftUIConstants.CHROME_USERPROFILE_SELECTED), "rt.webui.chrome.profileselected");
			
			initPreferenceToMergedOption(prefs1.getBoolean(IRftUIConstants.RUNTIME_CLEAR_CACHE_OPTION), "rt.browser.clearcache");
			initPreferenceToMergedOption(prefs1.getBoolean(IRftUIConstants.RUNTIME_CLEAR_HISTORY_OPTION), "rt.browser.clearhistory");			
			
			prefs1.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				try {
					if (IRftUIConstants.EDGE_USERPROFILE_SELECTED.equals(event.getProperty())) {
						persistProperty(event, "rt.webui.edge.profileselected");
					} else if (IRftUIConstants.EDGE_PROFILE_FOLDER.equals(event.getProperty())) {
						persistProperty(event, "rt.webui.edge.profile");
					} else if (IRftUIConstants.FIREFOX_USERPROFILE_SELECTED.equals(event.getProperty())) {
						persistProperty(event, "rt.webui.firefox.profileselected");
					} else if (IRftUIConstants.FIREFOX_PROFILE_FOLDER.equals(event.getProperty())) {
						persistProperty(event, "rt.webui.firefox.profile");
					} else if (IRftUIConstants.CHROME_USERPROFILE_SELECTED.equals(event.getProperty())) {
						persistProperty(event, "rt.webui.chrome.profileselected");
					} else if (IRftUIConstants.CHROME_PROFILE_FOLDER.equals(event.getProperty())) {
						persistProperty(event, "rt.webui.chrome.profile");
					} else if (IRftUIConstants.RUNTIME_CLEAR_CACHE_OPTION.equals(event.getProperty())) {
						persistProperty(event, "rt.browser.clearcache");
					} else if (IRftUIConstants.RUNTIME_CLEAR_HISTORY_OPTION.equals(event.getProperty())) {
						persistProperty(event, "rt.browser.clearhistory");
					}
				}catch(Exception e) {
					if(FtDebug.DEBUG) {
						debug.debug("Exception :-" + e.getMessage());
					}
				}
			}
			private void persistProperty(PropertyChangeEvent event, String property) {
				// The flag keys are normalized to a boolean: both Boolean.TRUE and the string
				// "true" give true, while a null value becomes "null" and therefore false. Folder
				// keys pass through unchanged, and any other property matches no case and writes
				// nothing.
				switch(property) {
					case "rt.webui.edge.profileselected":
					case "rt.webui.firefox.profileselected":
					case "rt.webui.chrome.profileselected":
					case "rt.browser.clearcache":
					case "rt.browser.clearhistory":
						// the new value may arrive as a Boolean or as a String
						setToOptions(
								property, 
								Boolean.parseBoolean(String.valueOf(event.getNewValue())));
						break;
					case "rt.webui.edge.profile":
					case "rt.webui.firefox.profile":
					case "rt.webui.chrome.profile":
						setToOptions(
								property, 
								event.getNewValue());
						break;
				}
			}
			});
		}
	}

	/**
	 * Reads the key as a string. It returns without writing anything when the store, the key or
	 * the option key is null, or when getString returns null.
	 */
	private static void initPreferenceToMergedOption(IPreferenceStore store, String key, String optionKey) {
		if(key == null || store == null) {
			return;
		}
		String val = store.getString(key);
		if(val == null) {
			return;
		}
		if(optionKey == null) {
			return;
		}
		setToOptions(optionKey, val);
	}

	/**
	 * This overload takes a value that has already been read, such as a String or an autoboxed
	 * Boolean, and skips writing it when it is null.
	 */
	private static void initPreferenceToMergedOption(Object val, String optionKey) {
		if(val == null) {
			return;
		}
		if(optionKey == null) {
			return;
		}
		setToOptions(optionKey, val);
	}
	
	/**
	 * Each call both sets the value and replaces the merged option's default, and then calls
	 * MergedOptions.store(), so every preference change triggers its own store.
	 */
	private static void setToOptions(String key, Object value) {
		OptionManager.set(key, value);
		MergedOption option2 = MergedOptions.getOption(key);
		option2.overrideDefaultValue(value);
		MergedOptions.store();
	}

}
