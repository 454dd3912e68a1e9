/*
 * Builds the tree of assets for one script. setTestAssets reads the script's definition into a
 * flat array of asset objects, remembers the short script name and any datapool, and sets the
 * array as the viewer input. getElements then clears the four topic nodes, sorts each asset into
 * its topic and returns the topics as roots. getChildren, getParent and hasChildren answer from
 * those same topic objects, which are created once per provider and refilled on each getElements
 * call.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides tree content for script assets, grouped by topic.
 */
public class ScriptAssetContentProvider 
	implements ITreeContentProvider
{
	/**
	 * Set by the constructor or by inputChanged; setTestAssets needs it non-null because it calls
	 * setInput on it.
	 */
	private Viewer viewer;
	
	private VerificationPointTopic vpt;
	private TestObjectTopic tot;
	private DatapoolTopic dpt;
	private SuperScriptTopic sst;

	/**
	 * The topic instances made here are the ones getParent returns, so parent lookups match the
	 * roots given by getElements.
	 */
	ScriptAssetContentProvider()
	{
		vpt = new VerificationPointTopic();
		tot = new TestObjectTopic();
		dpt = new DatapoolTopic();
		sst = new SuperScriptTopic();
	}

	ScriptAssetContentProvider(TreeViewer viewer)
	{
		this();
		this.viewer = viewer;
	}

	/**
	 * Filled by setTestAssets for getShortScriptName, datapoolExist and isPrivateDatapool; null
	 * until the first call.
	 */
	private String shortScriptName;
	private Datapool datapool;

	/**
	 * Builds the assets of the script from its definition (its map, verification points, test
	 * objects, dataset and helper super class) and shows them in the viewer. The viewer's label
	 * provider is given the same definition.
	 */
	public void setTestAssets(IFile script)
	{
		List assets = new ArrayList();
		// For example, a script at /proj/tests/Login.java gives "Login".
		shortScriptName = script.getFullPath().removeFileExtension().lastSegment();
		// Reset so that a script without a dataset does not report the previous script's datapool.
		datapool = null;
		ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(script);
		// With no definition the array stays empty, and the viewer shows topics with no children.
		if (scriptDef != null)
		{
			String mapName = scriptDef.getMapName();
			if (mapName != null && !mapName.equals(""))
			{
				ObjectMap map = new ObjectMap();
				map.setLabel(mapName);
				map.setName(mapName);
				map.setPrivate(scriptDef.isPrivateMap());
				assets.add(map);
			}
			Enumeration names = scriptDef.getVpNames();
			while (names.hasMoreElements())
			{
				String vpName = (String) names.nextElement();
				VerificationPoint vp = new VerificationPoint(vpName);
				vp.setName(scriptDef.getVpFileName(vpName));
				assets.add(vp);
			}
			names = scriptDef.getTestObjectNames();
			while (names.hasMoreElements())
			{
				String name = names.nextElement().toString();
				boolean deleted = scriptDef.isDeletedFromMap(name);
				// A test object deleted from the map gets a null role and, below, a null map id;
				// only the deleted flag is kept.
				TestObject testObject = new TestObject(name, deleted ? null : scriptDef.getRole(name), deleted);
				// Every test object is named after the map, even when no map asset was added
				// because the map name is null or empty.
				testObject.setName(mapName);
				testObject.setId(deleted ? null : scriptDef.getMapId(name));
				assets.add(testObject);
			}
			String dpName = scriptDef.getDatasetName();
			if (dpName != null && !dpName.equals(""))
			{
				datapool = new Datapool();
				datapool.setLabel(dpName);
				datapool.setName(dpName);
				datapool.setPrivate(scriptDef.isPrivateDataset());
				assets.add(datapool);
			}
			String superClass = scriptDef.getHelperSuperClass();
			if (superClass != null && !superClass.equals(""))
			{
				SuperScript superScript = new SuperScript();
				superScript.setLabel(superClass);
				superScript.setName(superClass);
				assets.add(superScript);
			}
		}
		// Each asset is linked back to the script file before it is shown.
		for (int i = 0; i < assets.size(); i++)
			((ITestAsset) assets.get(i)).setScript(script);
		// The definition, which may be null, goes only to a TreeViewer whose label provider is a
		// ScriptAssetLabelProvider; other viewers skip this step.
		if (viewer instanceof TreeViewer && ((TreeViewer) viewer).getLabelProvider() instanceof ScriptAssetLabelProvider)
			((ScriptAssetLabelProvider) ((TreeViewer) viewer).getLabelProvider()).setScriptDefinition(scriptDef);
		// Setting the input makes the viewer call getElements with this array.
		viewer.setInput(assets.toArray(new ITestAsset[assets.size()]));
	}

	public String getShortScriptName()
	{
		return shortScriptName;
	}

	public boolean datapoolExist()
	{
		return datapool != null;
	}

	public boolean isPrivateDatapool()
	{
		return datapool != null && datapool.isPrivate();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose()
	{}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentsElement)
	{
		if (parentsElement instanceof VerificationPointTopic)
			return ((VerificationPointTopic)parentsElement).getChildren();
		if (parentsElement instanceof TestObjectTopic)
			return ((TestObjectTopic)parentsElement).getChildren();
		if (parentsElement instanceof DatapoolTopic)
			return ((DatapoolTopic)parentsElement).getChildren();
		if (parentsElement instanceof SuperScriptTopic)
			return ((SuperScriptTopic)parentsElement).getChildren();
		return new Object [0];
	}
	
	public ITestAssetTopic getVerificationPointTopic()
	{
		return vpt;
	}

	public ITestAssetTopic getTestObjectTopic()
	{
		return tot;
	}
	
	public ITestAssetTopic getDatapoolTopic()
	{
		return dpt;
	}

	public ITestAssetTopic getSuperScriptTopic()
	{
		return sst;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement)
	{
		// A null input, as before any script is set, gives an empty tree.
		if (inputElement == null)
			return new Object [0];
	
		List accum = new ArrayList();
		// The topics are reused, so they are cleared first, or assets from an earlier input would
		// pile up in them.
		vpt.clear ();
		tot.clear ();
		dpt.clear ();
		sst.clear ();
		// The root order is fixed: super script, datapool, verification points, test objects.
		accum.add(sst);
		accum.add(dpt);
		accum.add(vpt);
		accum.add(tot);
		// The input must be an ITestAsset array, as setTestAssets builds it; any other type fails
		// this cast.
		ITestAsset as[] = (ITestAsset[])inputElement;
		for (int i = 0; i < as.length; i++)
		{
			if (as[i] instanceof VerificationPoint)
				vpt.add((VerificationPoint)as[i]);
			else if (as[i] instanceof TestObject)
				tot.add((TestObject)as[i]);
			else if (as[i] instanceof ObjectMap)
				tot.add((ObjectMap)as[i]);
			else if (as[i] instanceof Datapool)
				dpt.add((Datapool)as[i]);
			else if (as[i] instanceof SuperScript)
				sst.add((SuperScript)as[i]);		
		}

		return accum.toArray();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element)
	{
		if (element instanceof VerificationPoint)
			return vpt;
		if (element instanceof TestObject)
			return tot;
		if (element instanceof ObjectMap)
			return tot;
		if (element instanceof Datapool)
			return dpt;
		if (element instanceof SuperScript)
			return sst;
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element)
	{
		// Only topic nodes can expand; the answer depends on what getElements last put into them.
		if (element instanceof ITestAssetTopic)
			return ((ITestAssetTopic)element).hasChildren();
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// The viewer that JFace passes in replaces the stored one, so setTestAssets always uses
		// the current viewer.
		this.viewer = viewer;
	}
}
