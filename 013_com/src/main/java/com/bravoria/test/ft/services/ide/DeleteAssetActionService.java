/*
 * Removes the chosen test object names, verification point names and private datapool link from
 * one script definition, then saves the definition and regenerates the script's helper. The
 * setters must be called before getAssets or deleteAssets, which need both lists to be set.
 * deleteAssets also stores the monitor that the private delete helpers report to.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteAssetActionService {

	private ScriptDefinition scriptDef;
	private String datastore;
	/**
	 * Set only by deleteAssets, so deleteAsset and deletePrivateDatapool must run after it.
	 */
	private IActionMonitor feedback;

	private List testObjects;
	private List verificationPoints;
	private String privateDpName = null;

	public DeleteAssetActionService(String data, String script) {
		scriptDef = ScriptDefinition.load(data, script);
		datastore = data;
	}

	private void deleteAsset(String name, boolean isObject) {
		feedback.subTask(Message.fmt("deleteassetactionservice.deleting", name));
		feedback.worked(10);
		if (isObject)
			scriptDef.removeTestObjectName(name);
		else
			scriptDef.removeVpName(name);
	}

	private void deletePrivateDatapool() {
		feedback.subTask(Message.fmt("deleteassetactionservice.deleting", privateDpName));
		feedback.worked(10);

		// Only the link is removed from the script definition; the file stays.
		scriptDef.removePrivateDatapool();
	}

	public void setTestObjects(List to) {
		testObjects = to;
	}

	public void setVPs(List vps) {
		verificationPoints = vps;
	}

	public void setDatapool(String dp) {
		privateDpName = dp;
	}

	public Object[] getAssets() {
		List allAssets = new ArrayList();

		// Both lists must have been set, because a null list makes addAll throw.
		allAssets.addAll(testObjects);
		allAssets.addAll(verificationPoints);
		if (privateDpName != null)
			allAssets.add(privateDpName);

		return allAssets.toArray();
	}

	public ScriptDefinition deleteAssets(IActionMonitor feedback) {
		this.feedback = feedback;
		// Each asset adds 10 units and the save steps add 750, against the 2000 begun here.
		feedback.beginTask("", 2000);

		Iterator toi = testObjects.iterator();
		String nextTo;
		while (toi.hasNext()) {
			nextTo = (String) toi.next();
			deleteAsset(nextTo, true);
		}
		Iterator vpi = verificationPoints.iterator();
		String nextVp;
		while (vpi.hasNext()) {
			nextVp = (String) vpi.next();
			deleteAsset(nextVp, false);
		}
		if (privateDpName != null)
			deletePrivateDatapool();

		// The definition is saved only after every removal, and then the helper is regenerated for
		// the script name.
		feedback.worked(250);

		ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());

		feedback.worked(250);

		rational_ft_client client = FtClientManager.getClient(datastore,false);

		client.recreateHelper(scriptDef.getScriptName());

		feedback.worked(250);

		return scriptDef;
	}

} // class DeleteAssetActionService
