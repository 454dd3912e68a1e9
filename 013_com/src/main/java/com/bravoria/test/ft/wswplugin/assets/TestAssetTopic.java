/*
 * Base for the grouping nodes of the asset tree. Each topic holds an ordered list of child assets,
 * which the viewer reads through getChildren and hasChildren; subclasses supply the topic text and
 * image.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class TestAssetTopic implements ITestAssetTopic {
   /**
    * Children in insertion order; add checks for neither duplicates nor null.
    */
   private ArrayList           tas = new ArrayList();
   static Class                iResourceClass;

   /**
    * Constructor for the TestAssetTopic 
    */
   TestAssetTopic() {
      super();
   }

   public void add(ITestAsset ta) {
      tas.add(ta);
   }

   public void clear() {
      tas.clear();
   }

   public Object[] getChildren() {
      // toArray returns a new array, so callers cannot change the list through the result.
      return tas.toArray();
   }

   public boolean hasChildren() {
      return tas.size() != 0;
   }

   /**
    * Returns the active script when adapted to an IResource.
    * @param key java.lang.Class
    * @return java.lang.Object
    */

   public Object getAdapter( Class key )
   {
      // Unlike TestAsset, a topic has no script of its own: it adapts to whichever script the
      // plugin reports as active at call time.
      Class iResource = iResourceClass == null
            ? ( iResourceClass = classForName( "org.eclipse.core.resources.IResource" ) )
            : iResourceClass;
      if( iResource.equals( key ) )
         return RftUIPlugin.getScript();
      else
         return null;
   }

   public abstract ImageDescriptor getImageDescriptor();

   /**
    * Returns the descriptive topic name for the assets encompassed by this topic.
    * @return java.lang.String
    */
   public abstract String getTopic();

   static Class classForName( String className )
   {
      try
      {
         return Class.forName( className );
      }
      catch( ClassNotFoundException exc )
      {
         throw new NoClassDefFoundError( exc.getMessage() );
      }
   }
}
