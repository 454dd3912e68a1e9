/*
 * Common base for the nodes shown in the script assets tree. Each node keeps a display label fixed
 * at construction, plus a name and an owning script file that the view sets afterwards. It adapts
 * to IResource by handing back that script, so workbench code can treat a selected asset as its
 * script file; subclasses supply only the image.
 */
package com.bravoria.test.ft.wswplugin.assets;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class TestAsset implements ITestAsset
{

   private String label;

   private String name;

   private IFile  script;

   static Class   iResourceClass;

   /**
    * Constructor for the TestAsset
    */
   public TestAsset( String label )
   {
      this.label = label;

   }

   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#getLabel()
    */
   public String getLabel()
   {
      return label;
   }

   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#getName()
    */
   public String getName()
   {
      return name;
   }

   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#setName(java.lang.String)
    */
   public void setName( String name )
   {
      this.name = name;
   }

   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#getScript()
    */
   public IFile getScript()
   {
      return script;
   }

   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#setScript(org.eclipse.core.resources.IFile)
    */
   public void setScript( IFile script )
   {
      this.script = script;
   }

   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#getId()
    */
   public String getId()
   {
      // The base class carries no id: getId always returns null and setId stores nothing, so only
      // a subclass that overrides both keeps one.
      return null;
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see ITestAsset#setId(java.lang.String)
    */
   public void setId(String id)
   {
   	
   }
   
 
   /**
    * @see IAdaptable#getAdapter()
    */
   public Object getAdapter( Class key )
   {
      // IResource is looked up once and cached in a static field shared by all assets. The
      // returned script is null until setScript has been called.
      Class iResource = iResourceClass == null
            ? ( iResourceClass = classForName( "org.eclipse.core.resources.IResource" ) )
            : iResourceClass;
      if( iResource.equals( key ) )
         return script;
      else
         return null;
   }

   
   /**
    * Returns the image descriptor for the TestAsset.
    */
   public abstract ImageDescriptor getImageDescriptor();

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
