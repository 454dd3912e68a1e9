package com.bravoria.test.ft.wswplugin.assets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides tree content for script assets, grouped by topic.
 */
public class ScriptAssetContentProvider 
	implements ITreeContentProvider
{
	private Viewer viewer; // currently not used
	
	private VerificationPointTopic vpt;
	private TestObjectTopic tot;
	private DatapoolTopic dpt;
	private SuperScriptTopic sst;

	/**
	 * Each topic is created once per provider, so the same instances serve as tree roots and as
	 * parents in getParent.
	 */
	ScriptAssetContentProvider()
	{
		vpt = new VerificationPointTopic();
		tot = new TestObjectTopic();
		dpt = new DatapoolTopic();
		sst = new SuperScriptTopic();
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
		// Only topics have children; every asset is a leaf.
		return new Object [0];
	}
	
	public Object getVerificationPointTopic()
	{
		return vpt;
	}

	public Object getTestObjectTopic()
	{
		return tot;
	}
	
	public Object getDatapoolTopic()
	{
		return dpt;
	}

	public Object getSuperScriptTopic()
	{
		return sst;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement)
	{
		if (inputElement == null)
			return new Object [0];
	
		List accum = new ArrayList();
		// Topics are emptied and refilled on every call, so a new input replaces the previous
		// grouping instead of adding to it.
		vpt.clear ();
		tot.clear ();
		dpt.clear ();
		sst.clear ();
		// Top-level order in the tree: super scripts, datapools, verification points, then test
		// objects.
		accum.add(sst);
		accum.add(dpt);
		accum.add(vpt);
		accum.add(tot);
		// A non-null input must be an ITestAsset array; any other type throws ClassCastException.
		ITestAsset as[] = (ITestAsset[])inputElement;
		for (int i = 0; i < as.length; i++)
		{
			// Object maps are grouped under the test-object topic; assets of no listed type are
			// left out.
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
		return new Object [0];
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element)
	{
		if (element instanceof ITestAssetTopic)
			return ((ITestAssetTopic)element).hasChildren();
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		this.viewer = viewer;
	}
}
