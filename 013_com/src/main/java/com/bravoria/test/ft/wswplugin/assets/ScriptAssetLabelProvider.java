/*
 * Supplies icons and text for the script asset tree. Images are created lazily from each element's
 * descriptor and cached per descriptor, so elements sharing a descriptor share one Image, and
 * dispose releases them all.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ScriptAssetLabelProvider extends LabelProvider {

  /**
   * Keyed by ImageDescriptor; every Image stored here is owned and disposed by this provider.
   */
  private Map imageTable;

  public ScriptAssetLabelProvider() {
    imageTable = new Hashtable(6);
  }

  public final void dispose() {
    Iterator it = imageTable.values().iterator();
    while (it.hasNext()) {
      ((Image)it.next()).dispose();
    }
    // After this the provider must not be reused, since getImage would dereference the null table.
    imageTable = null;
  }

  public final Image getImage(Object obj) {
    Image result;
    ImageDescriptor descriptor;
    if (obj instanceof ITestAsset) {
      descriptor = ((ITestAsset)obj).getImageDescriptor();
      result = (Image)imageTable.get(descriptor);
      // On a cache miss the image is built once and stored; later lookups with an equal descriptor
      // reuse it.
      if (result == null) {
        result = descriptor.createImage();
        imageTable.put(descriptor, result);
      }
      return result;
    } else if (obj instanceof ITestAssetTopic) {
      descriptor = ((ITestAssetTopic)obj).getImageDescriptor();
      result = (Image)imageTable.get(descriptor);
      if (result == null) {
        result = descriptor.createImage();
        imageTable.put(descriptor, result);
      }
      return result;
    }
    return null;
  }

  /**
   * Object maps show a fixed local-map label when the script uses a private map, otherwise their
   * label passed through toUnixFileName; test objects marked deleted from the map get a
   * deleted-marker message; other assets show their plain label.
   */
  public final String getText(Object obj) {
    if (obj instanceof ITestAsset) {
      ITestAsset asset = (ITestAsset)obj;
      try {
        ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(asset.getScript());
        if (obj instanceof ObjectMap) {
          if (scriptDef.isPrivateMap()) {
            return Message.fmt("wsw.scriptassetlabelprovider.local_map");
          } else {
            return FileManager.toUnixFileName(asset.getLabel());
          }
        } else if (obj instanceof TestObject) {
          if (scriptDef.isDeletedFromMap(asset.getLabel())) {
            return Message.fmt("wsw.scriptassetlabelprovider.testobject_deleted", asset.getLabel());
          } else {
            return asset.getLabel();
          }
        }
        return asset.getLabel();
      } catch (Exception ex) {
        ex.printStackTrace();
        return "";
      }
    } else if (obj instanceof ITestAssetTopic) {
      return ((ITestAssetTopic)obj).getTopic();
    }
    return "";
  }
}
