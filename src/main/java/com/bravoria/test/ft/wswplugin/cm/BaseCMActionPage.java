/*
 * Abstract base for CM wizard pages. It holds the selection, the workbench, the list part that
 * subclasses must assign, and the comment text control. validatePage gives either an error when
 * nothing is selected, or the page description plus the list part's canOperate answer. A static
 * field points to the most recently constructed page; performCancel and performFinish clear it,
 * and getCurrentPage exposes it.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

public abstract class BaseCMActionPage extends BasePage
{
   static FtDebug m_debug = new FtDebug( "cm" );
   public static final int REQUEST_MASTER_BUTTON_WIDTH = 140;
   protected IStructuredSelection m_selection = null;
   protected IResource m_resource = null;
   protected IWorkbench m_workbench = null;
   /**
    * Must be assigned by the subclass constructor before getSelectionList or validatePage is used.
    */
   protected IListPart m_listPart;
   protected String m_sComment;
   protected Text m_comment = null;
   protected String m_pageId;
   /**
    * Static, so shared by all pages; each new page replaces it.
    */
   protected static BaseCMActionPage m_currentPage = null;

   /**
    * Height hint for the comment box that AddToCMPage creates.
    */
   public static int COMMENT_HEIGHT = 70;
   /**
    * Constructor for BaseCMActionPage
    */
   public BaseCMActionPage(String pageId, IWorkbench workbench,
                           IStructuredSelection currentSelection)
   {
      super(pageId);
      m_selection = currentSelection;
      m_workbench = workbench;
      m_sComment = "";
      m_pageId = pageId;
      
      // set the current page
      m_currentPage = this;
   }

    public java.util.List<ISelectionItem> getSelectionList()
    {
       // Returns the items the list part currently has checked.
       return m_listPart.getSelectionList();
    }

   /**
    * @see org.eclipse.jface.wizard.IWizard#performCancel()
    */
   public boolean performCancel()
   {
      // Cleared on cancel so getCurrentPage returns null once the page is done.
      m_currentPage =null;
      return true;
   }

   public boolean performFinish()
   {
        m_currentPage = null;
        return true;
   }

   public String getComment()
   {
      // Returns an empty string until a subclass has created the comment control.
      if( m_comment != null ){
         return m_comment.getText();
      }
      return "";
   }
   
   /**
    * A null or empty list shows an error message and gives false. Otherwise the description
    * replaces any earlier error, and the list part's canOperate decides the result.
    */
   protected boolean validatePage()
   {
      boolean bCan = false;
      List<ISelectionItem> list = m_listPart.getSelectionList();
      String sMsg = getDescription();
      if( list == null || list.size()==0 )
      {
         String sErrorMessage = Message.fmt("wsw.cm.checkin_page.no_items");
         setMessage(sErrorMessage,  IMessageProvider.ERROR);
         bCan = false;
      }else{
         if( sMsg != null ){
           setMessage(sMsg );
         }
         bCan = m_listPart.canOperate();
      }
      return bCan;
   }
        
   /**
    * Empty by default; AddToCMPage overrides it to re-enable its mastership button and refresh the
    * page.
    */
   public void mastershipStateChanged(boolean bComplete)
   {
   }
   
   
   public static BaseCMActionPage getCurrentPage()
   {
      // Null before any page is built and after a page's finish or cancel.
      return m_currentPage;
   }
   
}
