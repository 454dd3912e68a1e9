/*
 * Toolbar action that regenerates the helper for the script the plugin reports as active, then
 * refreshes the helper folder in the workspace. run reads the active script from the plugin, not
 * from the selection provider passed to the constructor.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Action of the ScriptAssetPart that regenerates the helper of the active script.
 */
public class UpdateHelperAction extends SelectionProviderAction
{

   /**
    * UpdateHelperAction constructor.
    * @param provider org.eclipse.jface.viewers.ISelectionProvider
    */
   public UpdateHelperAction( ISelectionProvider provider ) {
      super( provider, Message.fmt( "wsw.updatehelperaction.name" ) );
      setToolTipText( Message.fmt( "wsw.updatehelperaction.desc" ) );
      setImageDescriptor( RftUIImages.HELPER_ICON );
      WorkbenchHelp.setHelp( this, new Object[] { IRftUIConstants.PLUGIN_ID + ".updatehelperaction" } );
   }
   
   /**
    * Updates the helpers to match the current version of the script.
    */
   public void run() {
      IFile script = RftUIPlugin.getScript();
      if( script == null )
         return;
      String absScriptPath = RftUIPlugin.getScriptName( script );
      // Stays -1 unless the wizard runs; any result except 1 leads to the regeneration and refresh.
      int result = -1;
      try {
         if( script != null ) {
            // The checkout wizard runs before the helper is regenerated. A CoreException
            // from the wizard or the refresh ends run with an error message.
            result = ( new CheckoutOnDemandWizard() ).run( script );
            // 1 means the checkout was aborted
            if( result != 1 ) {
               try {
                  // Failures from the client are ignored, so the refresh below still runs.
                  RftUIPlugin.getFtClient( false ).recreateHelper( absScriptPath );
               } catch( Exception exc ) {
               }
               PluginUtil.refreshHelperFolder( script );
            }
         }
      }
      catch( CoreException exc ) {
         MessageDialog.openError( RftUIPlugin.getShell(), Message.fmt( "wsw.error_title" ), exc.toString() );
      }
   }

}
