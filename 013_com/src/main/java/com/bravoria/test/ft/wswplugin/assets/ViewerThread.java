/*
 * Asks the FT client to open a file with a map id and the owning script's path, on its own thread
 * so the UI thread is not held while the call runs. Failures are shown in an error dialog.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;

class ViewerThread extends Thread
{

   private String file;

   private String mapid;

   private IFile  script;

   public ViewerThread( String aFile, String aMapId, IFile aScript )
   {
      file = aFile;
      mapid = aMapId;
      script = aScript;
   }

   public void run()
   {
      String absScriptPath = null;
      // With no script, the client receives a null script path.
      if( script != null )
      {
         absScriptPath = RftUIPlugin.getScriptName( script );
      }
      try
      {
         RftUIPlugin.ensureIDEServer();

         RftUIPlugin.getFtClient( false ).editFile( file, mapid, absScriptPath );
      }
      catch( Exception e )
      {
         // SWT widgets may be used only on the display thread, so the dialog is posted there with
         // asyncExec rather than opened from this worker thread.
         RftUIPlugin.getDisplay( null ).asyncExec( new Runnable()
         {

            public void run()
            {
               String caption = Message.fmt( "wsw.error_title" );
               MessageDialog.openError( RftUIPlugin.getShell(), caption,
                     e.toString() );
            }
         } );
      }
   }
}
