/*
 * A team configuration wizard that places a functional-test project under CM: it moves the project
 * into a view and maps it to the ClearCase repository provider. init must run first: it stores the
 * project and refuses one without the test nature, or a CM type of 2. addPages then builds the
 * single ConfigurationPage from that project. performFinish checks the nature again, runs the
 * page's move, confirms that the new location is in a view, maps the provider if the project has
 * none and enables the team activity. Failures are shown in an error dialog, and the Test Explorer
 * is refreshed whatever the outcome.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.ui.IConfigurationWizard;
import org.eclipse.ui.IWorkbench;

public class ConfigurationWizard extends Wizard implements IConfigurationWizard
{
   //---------------------------------------------------------------------
   //--Members------------------------------------------------------------
   //---------------------------------------------------------------------
   IProject m_project;
   /**
    * Holds the only page; performFinish runs its finish to do the move.
    */
   ConfigurationPage m_configurationPage;

   //---------------------------------------------------------------------
   //--Overrides----------------------------------------------------------
   //---------------------------------------------------------------------
   public void addPages()
   {
      super.addPages();

      // m_project has to be set by init before this point, because the page keeps the value it is
      // given here.
      m_configurationPage = new ConfigurationPage(m_project);

      setDefaultPageImageDescriptor(RftUIImages.ADDTOCM_WIZARD_BANNER);

      String sMsg = Message.fmt("wsw.configuration_wiz_title");
      m_configurationPage.setTitle(sMsg);

      sMsg = Message.fmt("wsw.cm.configuration_desc");
      m_configurationPage.setDescription(sMsg);

      addPage(m_configurationPage);
   }
   public boolean performFinish()
   {
      boolean brc = true;
      try
      {
         if ( m_project.hasNature("com.bravoria.test.ft.wswplugin.testnature") )
         {
            brc = m_configurationPage.finish();
            if (brc)
            {
               String sLocation = m_project.getLocation().toOSString();
               // The location is read again after the move, so this checks the project's new
               // folder.
               if ( ClearCase.getInstance().isDirInView( sLocation ) )
               {
                  RepositoryProvider provider = RepositoryProvider.getProvider(m_project);
                  // Only a project without any provider is mapped; an existing mapping is left as
                  // it is.
                  if (provider == null)
                  {
                     RepositoryProvider.map( m_project, ClearCaseRepositoryProvider.getIDStatic() );
                  }
                  ClearCaseTeamActivity.enable();
                  return brc; //the move happened OK and the project is mapped
               }
               else
               {
                  brc = false;
                  // This throw goes to the general catch below, which shows the move_failed dialog
                  // and returns false.
                  throw new ClearCaseException(Message.fmt("wsw.cm.configuration_wizard.not_in_view"));
               }
            }
            else
            {
               // The page's finish returned false, so no mapping is done.
               return brc; //move failed
            }
         }
         else
         {
            brc = false;
            throw new ClearCaseException(Message.fmt("wsw.cm.notrftproject"));
         }
      }
      catch (IllegalArgumentException e)
      {
         //ignore and return as all is OK
      }
      catch (Exception e)
      {
         // Every other exception ends here, including the ClearCaseExceptions thrown above for a
         // missing nature or a location outside any view.
         brc = false;
         new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.cm.configuration_wizard.move_failed"),e);
         return brc;
      }
      finally
      {
         //Irrespective of the various outcomes we have to refresh the Test Explorer now.
         TestExplorerPart.refresh();
      }
      // Reached only through the IllegalArgumentException catch, and it returns whatever brc held
      // when that exception was thrown.
      return brc;
   }

   public void init(IWorkbench workbench,
                    IProject project)
   {
      // Stored first so that addPages can hand it to the page.
      m_project = project;

      String sMsg = Message.fmt("wsw.tool_title");
      setWindowTitle(sMsg);
      try
      {
         if (!m_project.hasNature("com.bravoria.test.ft.wswplugin.testnature") )
         {
            throw new ClearCaseException(Message.fmt("wsw.cm.notrftproject"));
         }

         // reject a CM type of 2
         if (2 == ClearCase.GetCMType())
         {
            throw new ClearCaseException( Message.fmt( "wsw.cm.configured_ccrc_not_cc" ));
         }
      }
      catch (Exception e)
      {
         new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.cm.configuration_wizard.move_failed"),e);
         // After the dialog, the failure is rethrown with the same message so the caller of init
         // also sees it.
         throw new ClearCaseException(e.getMessage());
      }
   }
}
