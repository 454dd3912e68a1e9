/*
 * Opens API help for the selected test object. initHelpStrings loads the script definition and the
 * object map to build two help paths, one for the proxy class and one for the test object
 * interface, and stores them in fields that run reads straight after. run probes the help server
 * for the proxy page under two folders. It opens the proxy page if found, and the test object
 * interface page otherwise.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * The action when user chooses show API help for a test object.
 */
public class InterfaceSummaryAction extends SelectionProviderAction {

	/**
	 * Both fields are reset to null on each initHelpStrings call and stay null if it fails, which
	 * makes run stop.
	 */
	private String proxyClassHelp = null;
	private String testObjectHelp = null;

	/**
	 * Page context menu item.
	 * The viewer must have a selection provider.
	 */
	public InterfaceSummaryAction(ISelectionProvider viewer) {
		super(viewer, Message.fmt("wsw.interfacesummaryaction.name"));
		setDescription(Message.fmt("wsw.interfacesummaryaction.desc"));
		RftUIPlugin.getHelpSystem().setHelp(
			this,
			"com.bravoria.test.ft.wswplugin.interfacesummaryaction");
	}

	public void run() {

		IStructuredSelection selection = getStructuredSelection();
		Object o = selection.getFirstElement();
		TestObject testObject = (TestObject) o;
		IResource script = testObject.getScript();
		String scriptName = RftUIPlugin.getScriptName(script);
		String testObjectName = testObject.getLabel();
		String datastore = script.getProject().getLocation().toOSString();
		initHelpStrings(scriptName, testObjectName, datastore);
		// A failure already shown by initHelpStrings leaves a field null, so no help is opened.
		if (proxyClassHelp == null || testObjectHelp == null) {
			return;
		}

		boolean exists = true;
		URL url =
			RftUIPlugin.getHelpSystem().resolve(proxyClassHelp, true);
		String topicUrl = "com.bravoria.test.ft.proxy.api.help/ApiReference/";
		// The resolved help URL's protocol and authority are reused with a /help/topic/ path, and
		// appending "l" turns the ".htm" suffix into ".html", e.g.
		// "com/bravoria/test/ft/domain/a/B.htm" becomes "com/bravoria/test/ft/domain/a/B.html".
		String urlstr =
			url.getProtocol() + "://" + url.getAuthority() + "/help/topic/" + topicUrl + proxyClassHelp + "l";
		try {
			URL newurl = new URL(urlstr);
			try {
				InputStream stream = newurl.openStream();
				// Only the first read of up to 2048 bytes is searched for the not-found texts.
				byte input[] = new byte[2048];
				stream.read(input);
				String inputString = new String(input);
				if (inputString.indexOf("requested is not available") == -1
					&& inputString.indexOf("The link that you clicked is broke") <= -1
					&& inputString.indexOf("Topic not found") == -1) {
					topicUrl = "com.bravoria.test.ft.proxy.api.help/ApiReference/";
				} else {
					// If the page under ApiReference shows a not-found text, the same page is
					// tried under ProxyApiReference, and topicUrl keeps this folder for the topic
					// opened below.
					topicUrl = "com.bravoria.test.ft.proxy.api.help/ProxyApiReference/";
					urlstr =
						url.getProtocol() + "://" + url.getAuthority() + "/help/topic/" + topicUrl + proxyClassHelp + "l";
					newurl = new URL(urlstr);
					stream.close();
					stream = newurl.openStream();
					input = new byte[2048];
					stream.read(input);
					inputString = new String(input);
					if (inputString.indexOf("requested is not available") != -1
						|| inputString.indexOf("The link that you clicked is broke") > -1
						|| inputString.indexOf("Topic not found") != -1) {
						exists = false;
					}
				}
				stream.close();
			} catch (IOException e) {
				// Any I/O or URL error marks the proxy page as missing, so the test object page is
				// opened instead.
				exists = false;
			}
		} catch (MalformedURLException e) {
			exists = false;
		}
		// The opened topic has no "l" appended, so the proxy topic ends in ".htm" while the test
		// object fallback ends in ".html".
		rational_ide
			.getIDE()
			.openApiHelp(
			exists
				? "topic=/" + topicUrl + proxyClassHelp
				: "topic=/com.bravoria.test.ft.api.help/ApiReference/" + testObjectHelp);

	}

	/**
	 * 
	 * Sets help strings for proxy classes and interfaces used from help view.
	 */
	public void initHelpStrings(String scriptName, String testObjectName, String datastore) {
		// Resetting first keeps a failed lookup from leaving behind the paths of an earlier test
		// object.
		proxyClassHelp = null;
		testObjectHelp = null;

		try {
			ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
			if (scriptDef == null) {
				// Each missing piece (script definition, map id or object map) raises
				// RationalTestException, whose message the first catch shows; other exceptions are
				// shown with their class name.
				throw new RationalTestException(
					Message.fmt(
						"ui.interfacesummary.scriptdef_not_found",
						scriptName));
			}
			String mapId = scriptDef.getMapId(testObjectName);
			if (mapId == null) {
				throw new RationalTestException(
					Message.fmt(
						"ui.interfacesummary.testobject_not_found",
						testObjectName));
			}
			com.bravoria.test.ft.object.map.ObjectMap map =
				com.bravoria.test.ft.object.map.ObjectMap.load(new File(datastore, scriptDef.getMapName()));
			if (map == null)
				throw
					new RationalTestException(
						Message.fmt(
							"ui.interfacesummary.objectmap_not_found",
							scriptDef.getMapName()));
			IMappedTestObject mto = map.find( mapId );
			String proxyName = mto.getProxyClassName();
			// A proxy name with a leading dot is relative to the domain package. For example,
			// ".a.B" becomes "com/bravoria/test/ft/domain/a/B.htm".
			if (proxyName.startsWith(".")) {
				proxyClassHelp = "com.bravoria.test.ft.domain" + proxyName;
			} else {
				proxyClassHelp = proxyName;
			}
			// Dots become slashes, e.g. "x.y.Z" gives "x/y/Z.htm".
			proxyClassHelp = proxyClassHelp.replace('.', '/') + ".htm";
			// SAP and Siebel interfaces sit in their own subfolders; every other domain uses the
			// base interfaces folder, as in "com/bravoria/test/ft/object/interfaces/X.html".
			if (mto.getDomainName().equals("SAP")) {
				testObjectHelp = "com/bravoria/test/ft/object/interfaces/SAP/"
					+ mto.getTestObjectClassName()
					+ ".html";
			} else if (mto.getDomainName().equals("Siebel")) {
				testObjectHelp =
					"com/bravoria/test/ft/object/interfaces/siebel/"
					+ mto.getTestObjectClassName()
					+ ".html";
			}
			else {
				testObjectHelp =
						"com/bravoria/test/ft/object/interfaces/"
						+ mto.getTestObjectClassName()
						+ ".html";
			}
			// The map is freed only on success; an exception thrown earlier skips these calls.
			map.freeObjectMap();
			map.cleanup();
		} catch (RationalTestException e) {
			new UIMessage().showError(e.getMessage());
		} catch (Exception e) {
			new UIMessage().showError(
				e.getClass().getName() + ": " + e.getMessage());
		}
	}
}
