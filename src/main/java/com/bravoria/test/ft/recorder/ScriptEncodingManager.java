package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.io.UnsupportedEncodingException;

/**
 * Manager class that supplies basic methods for encoding and translating
 * text based on a user-selectable encoding type. The allowed encodings
 * are based on the encoding options supported by the platform's JRE.
 *
 */
public class ScriptEncodingManager
{
   private static FtDebug debug = new FtDebug("scriptencoding");

   // Current list of supported Unicode encodings we'll support
   public final static String UTF8Encoding     = "UTF-8";
   public final static String UTF16Encoding    = "UTF-16";
   public final static String UTF16BEEncoding  = "UTF-16BE";
   public final static String UTF16LEEncoding  = "UTF-16LE";

   // Class variables
   private static ScriptEncodingManager sem = null;
   /**
    * This field and useDefaultEncoding are static, so every holder of the manager shares them.
    * Each call to getEncodingManager overwrites both.
    */
   private static String encoding;
   private static boolean useDefaultEncoding = false;

   /**
    * Private constructor is not used by calling application.
    */
   private ScriptEncodingManager()
   {
      // no-op
   }

   /**
    *  Returns the singleton object that manages the encoding
    *  specified by the <code>rt.script_encoding</code> option and whether
    *  or not the default platform encoding is being used.
    *
    *  @return the singleton instance of the <code>ScriptEncodingManager</code>
    */
   public static ScriptEncodingManager getEncodingManager()
   {
      // -------------------------------------------------------------------------- //
      // If we don't yet have a singleton object for managing the script file encoding,
      // go get one.
      // -------------------------------------------------------------------------- //
      if (sem == null)
      {
         // Only the instance is cached. The option is re-read and re-validated on every call
         // below, so a changed rt.script_encoding takes effect the next time the manager is
         // fetched.
         sem = new ScriptEncodingManager();
      }

      // -------------------------------------------------------------------------- //
      // Determine what encoding to set in this manager
      // -------------------------------------------------------------------------- //

      // -------------------------------------------------------------------------- //
      // Retrieve the string that identifies the specific encoding option to apply
      // from the 'rt.script_encoding' option. Default to the platform default if we
      // cannot find that option.
      // -------------------------------------------------------------------------- //
      String encoding = "";
      // If the option is missing, encoding stays "" and the else branch below selects the platform
      // default.
      try
      {
         encoding = com.bravoria.test.ft.util.OptionManager.getString("rt.script_encoding");
      }
      catch (OptionNotFoundException ex)
      {
         debug.error("Script encoding option (rt.script_encoding) not found!\nUsing platform default.");
      }

      // -------------------------------------------------------------------------- //
      // Verify the option string, if `empty`, set us for using the platform default.
      // Otherwise, validate that Java supports the encoding identified via the option
      // string. If NOT, then set us up to use the platform default.
      // -------------------------------------------------------------------------- //
      if ((encoding != null) && (!encoding.equals("")))
      {
         try
         {
            // Encoding a throwaway string with its own name checks whether the JRE knows the
            // charset. The bytes are discarded. For example, "UTF-16LE" passes, and a name the JRE
            // lacks throws UnsupportedEncodingException.
            encoding.getBytes(encoding);
            sem.setUseDefaultEncoding(false);
         }
         catch (UnsupportedEncodingException ex)
         {
            // The unsupported name is still stored below. getEncoding and isUnicodeEncoding report
            // that name even though reads and writes use the platform default.
            sem.setUseDefaultEncoding(true);
         }
      }
      else
      {
         // A null option becomes "", so isUnicodeEncoding can call equals on the stored value.
         encoding = "";
         sem.setUseDefaultEncoding(true);
      }

      // -------------------------------------------------------------------------- //
      // Set the script encoding option to the option string (regardless of whether
      // or not we set us to using the platform default encoding). Future use of the
      // manager object as a result of the 'sem' object invoking 'getBytes' or the
      // 'read' method, will be based on the encoding option unless the platform default
      // flag is set.
      // -------------------------------------------------------------------------- //
      ScriptEncodingManager.encoding = encoding;

      return sem;
   }

   /**
    * Translate the supplied text string into bytes based on the encoding specified
    * by the current option settings.
    *
    * @param contents    The text string to be translated.
    *
    * @return a byte buffer of encoded bytes from the supplied text string
    */
   public byte[] getEncodedBytes(String contents)
   {
      byte[] bytes;

      // Null contents yield a zero-length array rather than an exception.
      if (contents != null)
      {
         if (!getUseDefaultEncoding())
         {
            try
            {
               bytes = contents.getBytes(encoding);
            }
            catch (UnsupportedEncodingException ex)
            {
               // If for some reason we cannot convert the contents into the incoming
               // encoding, fall back to using the platform default encoding.
               setUseDefaultEncoding(true);
               // This changes the shared static flag. Every later call, through any reference,
               // uses the platform default until getEncodingManager validates the option again.
               bytes = contents.getBytes();
            }
         }
         else
         {
            // We're to use the platform default encoding, so do that
            bytes = contents.getBytes();
         }
      }
      else
      {
         // If no contents, then just send back an "empty" byte buffer of 0 size.
         bytes = new byte[0];
      }

      return bytes;
   }

   /**
    * Translate the supplied byte buffer into a string based on
    * the encoding specified by the current option settings.
    *
    * @param bytes   Byte buffer containing text content in the encoding
    *                format
    * @return        A <code>String</code> containing text content decoded
    *                from the byte buffered supplied
    */
   public String readEncodedBytes(byte[] bytes)
   {
      String contents;

      // -------------------------------------------------------------------------- //
      // If we're not currently set to use the platform default encoding, go ahead
      // and attempt to inflate the contents into a string assuming that our incoming
      // byte array is encoded according to the encoding option currently set for
      // this manager object.
      // -------------------------------------------------------------------------- //
      if (!getUseDefaultEncoding())
      {
         try
         {
            // bytes must not be null. Both String constructors throw NullPointerException on a
            // null array.
            contents = new String(bytes, encoding);
         }
         catch (UnsupportedEncodingException ex)
         {
            // If for some reason we cannot inflate the contents into the encoded
            // string, then just fallback to using the platform default encoding.
            setUseDefaultEncoding(true);
            // As in getEncodedBytes, the fallback is shared and lasts until the next
            // getEncodingManager call.
            contents = new String(bytes);
         }
      }
      else
      {
         // We're to use the platform default encoding, so inflate accordingly.
         contents = new String(bytes);
      }

      return contents;
   }

   /**
    * Produce an encoded string representation of the supplied <code>String</code>.
    *
    * @param value    A <code>String</code> object to convert to encoded text.
    */
   public String getEncodedString(String value)
   {
      // Only the four names in the constants count as Unicode, compared case-sensitively. "utf-8"
      // is therefore treated as non-Unicode and goes through StringUtilities.
      if(!isUnicodeEncoding())
        return com.bravoria.test.ft.util.StringUtilities.getEncodedString(value);

     return value;
   }

   /**
    * Produce an encoded string representation of the supplied character.
    *
    * @param value    The character to convert to encoded text.
    */
   public String getEncodedCharacter(char value)
   {
      // Appending the char to "" turns it into a one-character String.
      String encodedValue = "";

      if(!isUnicodeEncoding())
         encodedValue = com.bravoria.test.ft.util.StringUtilities.getEncodedCharacter(value);
      else
         encodedValue = encodedValue + value;

      return encodedValue;
   }


   /**
    * Strip any characters from the string contents that do not have mappings supported
    * in the current encoding, if encoding is not set to unicode. Otherwise, leave the
    * content as it was.
    *
    * @param str   A <code>String</code> object to strip characters from
    */
   public String stripEncodeableCharacters(String str)
   {
      // For Unicode encodings str is returned as is, including null. Otherwise str must not be
      // null.
      if(isUnicodeEncoding())
        return str;

       StringBuffer sb = new StringBuffer();
       int strLen = str.length();
       // The result is one flag per character position. A position with no flag, because the array
       // is shorter than str, counts as not encodable and the character is dropped.
       boolean[] validFlags = com.bravoria.test.ft.util.StringUtilities.verifyCharsInCodepage(str);

       for(int i = 0; i < strLen; i++)
       {
          char ch = str.charAt(i);
          if (i < validFlags.length && validFlags[i] == true)
             sb.append(ch);
       }
       return sb.toString();
   }

   /**
    * Returns whether or not this manager is currently set to use the platform default
    * encoding as opposed to the encoding option.
    *
    * @return <code>true</code> if the manager is set to use the platform default
    *         encoding; <code>false</code> otherwise.
    */
   public boolean getUseDefaultEncoding()
   {
      return useDefaultEncoding;
   }

   /**
    * Sets this manager to use the platform default encoding as opposed to the
    * encoding option.
    *
    * @param useDefaultEncoding   <code>true</code> to indicate that the manager use the platform default
    *                             encoding; <code>false</code> for the encoding option.
    */
   public void setUseDefaultEncoding(boolean useDefaultEncoding)
   {
      // This assigns the static field, so the change is seen through every reference to the
      // manager.
      ScriptEncodingManager.useDefaultEncoding = useDefaultEncoding;
   }

   /**
    * Determines whether current encoding is set to a unicode encoding
    *
    * @return <code>true</code> if the manager is set to a unicode
    *         encoding; <code>false</code> otherwise.
    */
   public boolean isUnicodeEncoding() {
      // An empty encoding, meaning the platform default, never matches, so it counts as
      // non-Unicode.
      return (encoding.equals(UTF8Encoding) || encoding.equals(UTF16Encoding)
              || encoding.equals(UTF16LEEncoding) || encoding.equals(UTF16BEEncoding));
   }

   /**
    * Returns the current encoding being applied in processing script contents
    *
    * @return returns the current encoding option, or an empty string if no
    *                 encoding option is set
    */
   public String getEncoding() {
      return encoding;
   }
}
