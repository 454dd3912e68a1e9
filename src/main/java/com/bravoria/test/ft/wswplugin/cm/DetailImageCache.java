package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Keeps the images in the CM category so we can label the item in a viewer
 */
public class DetailImageCache
{
   //---------------------------------------------------------------------
   //--Members------------------------------------------------------------
   //---------------------------------------------------------------------
   private static DetailImageCache m_detailImageInstance = null;
   /**
    * These images belong to the cache and are shared by every caller. Callers must not dispose the
    * images they are handed.
    */
   private Image m_cantcmIcon;
   private Image m_maybecmIcon;
   private Image m_cancmIcon;
   private Image m_checkedOutIcon;

   //---------------------------------------------------------------------
   //--Singleton----------------------------------------------------------
   //---------------------------------------------------------------------
   public static DetailImageCache getInstance()
   {
      // The instance is created on the first call and reused by every later caller.
      if (m_detailImageInstance != null) return m_detailImageInstance;
      
      // create a new instance
      m_detailImageInstance = new DetailImageCache();

      // get what we have
      return m_detailImageInstance;
   } // method get detail cache
   
   //---------------------------------------------------------------------
   //--Construction-------------------------------------------------------
   //---------------------------------------------------------------------
   DetailImageCache()
   {
      // do nothing
   } // Constructor detail cache
   
   //---------------------------------------------------------------------
   //--Methods------------------------------------------------------------
   //---------------------------------------------------------------------   
   Image getImage(ImageDescriptor id)
   {
      // create any icon that is not yet created or has been disposed
      if (m_cantcmIcon == null)
      {
         // All four images are created together on the first call, whichever one was asked for.
         // Any that dispose has nulled are created again.
         m_cantcmIcon = RftUIImages.CANTCM_ICON.createImage(true);
      } // cant cm icon

      if (m_maybecmIcon == null)
      {
         m_maybecmIcon = RftUIImages.MAYBECM_ICON.createImage(true);
      } // maybe cm icon
      
      if (m_cancmIcon == null)
      {
         m_cancmIcon = RftUIImages.CANCM_ICON.createImage(true);
      } // can cm icon

      if (m_checkedOutIcon == null)
      {
         m_checkedOutIcon = RftUIImages.CHECKEDOUT_ICON.createImage(true);
      } // checkedout icon
      
      // get the appropriate icon
      if (id == RftUIImages.CANTCM_ICON)
      {
         // Matching is by identity against the RftUIImages constants. Any other descriptor, even
         // one equal to them, gets null.
         return m_cantcmIcon;
      } // if cant cm

      if (id == RftUIImages.MAYBECM_ICON)
      {
         return m_maybecmIcon;
      } // maybe cm icon
      
      if (id == RftUIImages.CANCM_ICON)
      {
         return m_cancmIcon;
      } // can cm icon

      if (id == RftUIImages.CHECKEDOUT_ICON)
      {
         return m_checkedOutIcon;
      } // checkedout icon
      
      // unknown descriptor
      return null;
   } // method get image

   void dispose()
   {
      // getImage creates all four images together, so none exist until it has been called
      if (m_cantcmIcon == null) return;
      m_cantcmIcon.dispose();
      m_maybecmIcon.dispose();
      m_cancmIcon.dispose();
      m_checkedOutIcon.dispose();
      // Nulling the fields makes the next getImage create those images again.
      m_cantcmIcon = null;
      m_maybecmIcon = null;
      m_cancmIcon = null;
      m_checkedOutIcon = null;
   } // method dispose
}
