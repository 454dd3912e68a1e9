/*
 * Tree content provider for the script asset view: the input is an array of test assets, sorted
 * under two fixed topic nodes, one for verification points and one for test objects and object
 * maps. The same two topic instances are reused and cleared on every getElements call, which lets
 * getParent return them for any leaf.
 */
package com.bravoria.test.ft.wswplugin.assets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ScriptAssetContentProvider implements ITreeContentProvider {

  private Viewer viewer;
  private VerificationPointTopic vpt;
  private TestObjectTopic tot;

  ScriptAssetContentProvider() {
    vpt = new VerificationPointTopic();
    tot = new TestObjectTopic();
  }

  public void dispose() {
  }

  /**
   * Only topic nodes have children; any other element gets an empty array.
   */
  public Object[] getChildren(Object parentElement) {
    Object[] rc = new Object[0];
    if (parentElement instanceof VerificationPointTopic) {
      rc = ((VerificationPointTopic)parentElement).getChildren();
    } else if (parentElement instanceof TestObjectTopic) {
      rc = ((TestObjectTopic)parentElement).getChildren();
    }
    return rc;
  }

  /**
   * A null input gives an empty tree; otherwise both topics are always returned, even when empty,
   * verification points first.
   */
  public Object[] getElements(Object inputElement) {
    if (inputElement == null)
      return new Object[0];

    List result = new ArrayList();

    // Clearing first keeps assets from an earlier input from showing up again.
    vpt.clear();
    tot.clear();
    result.add(vpt);
    result.add(tot);

    // The input must be an ITestAsset array; any other type fails this cast.
    ITestAsset[] assets = (ITestAsset[])inputElement;
    for (int i = 0; i < assets.length; i++) {
      if (assets[i] instanceof VerificationPoint) {
        vpt.add((VerificationPoint)assets[i]);
      } else if (assets[i] instanceof TestObject) {
        tot.add((TestObject)assets[i]);
      } else if (assets[i] instanceof ObjectMap) {
        tot.add((ObjectMap)assets[i]);
      }
    }
    return result.toArray();
  }

  public Object getParent(Object element) {
    Object rc = null;
    if (element instanceof VerificationPoint) {
      rc = vpt;
    } else if (element instanceof TestObject) {
      rc = tot;
    } else if (element instanceof ObjectMap) {
      rc = tot;
    }
    return rc;
  }

  public boolean hasChildren(Object element) {
    boolean rc = false;
    if (element instanceof ITestAssetTopic) {
      rc = ((ITestAssetTopic)element).hasChildren();
    }
    return rc;
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    this.viewer = viewer;
  }
}
