/*
 * Produces an identifier from the string form of a new java.rmi.dgc.VMID. Each run of letters and
 * digits is read as hexadecimal and rewritten in StringUtilities.MAX_RADIX. The result is computed
 * once in the constructor and returned by toString.
 */
package com.bravoria.test.ft.util;

import java.rmi.dgc.VMID;

 /**
 * GUID produces an identifier derived from a java.rmi.dgc.VMID,
 * reformatted into a compact alphanumeric string.
 * 
 */
public class GUID
{
   private static final FtDebug debug = new FtDebug("guid");

   private String guid = null;

   /**
    * Default Constructor.
    */
   public GUID() {
      guid = ((new VMID()).toString());
      if (guid != null) {

         //
         // Re-encode the hex runs of the VMID string in a larger radix,
         // keeping separators other than '-'.
         //
         StringBuffer buf = new StringBuffer();
         int ind = 0;
         // A run ends at any character that is not a letter or digit. '-' is dropped, and other
         // separators are copied through. Example: "1a-ff:3" is parsed as 26, then 255, then ':',
         // then 3.
         for( int ii=ind,len=guid.length(); ii<len; ii++ ) {

            char ch = guid.charAt(ii);
            if( !(((ch>='0') && (ch<='9')) ||
                  ((ch>='A') && (ch<='Z')) ||
                  ((ch>='a') && (ch<='z'))) ) {

               if( ind < ii )
                  append( guid.substring(ind, ii), buf );

               if( ch != '-' )
                  buf.append( ch );

               ind = ii+1;
            }
            else
            if( (ii-ind) >= 15 ) {
               append( guid.substring(ind, ii), buf );
               ind = ii;
            }
         }

         if( ind < guid.length() ) {
            append( guid.substring(ind,guid.length()), buf );
         }

         guid = buf.toString();
      }
   }

   private void append( String text, StringBuffer buf) {
      if( (text != null) && (text.length() > 0) ) {
         // Every run must be hexadecimal. A letter beyond f would make parseLong throw
         // NumberFormatException.
         buf.append( StringUtilities.toString( Long.parseLong(text, 16),
                                               StringUtilities.MAX_RADIX ));
      }
   }

   /**
    * Returns a GUID in string from.
    * @return Returns a GUID in string from.
    */
   public String toString() {
      return guid;

   }

}
