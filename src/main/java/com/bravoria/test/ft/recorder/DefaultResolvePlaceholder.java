package com.bravoria.test.ft.recorder;

import com.ibm.icu.text.SimpleDateFormat;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Date;
import java.util.Locale;

/**
 * DefaultResolvePlaceholder is a default implementation of the
 * IResolvePlaceholder interface that can be used by recorders when
 * no other implementation is available.
 * <p>
 * The following placeholder types are supported:
 * <dl>
 * <dt>%date%<dd> - returns a string representation of the current date
 * <dt>%date:format% <dd> - returns a string representation of the current date in
 * the specified format
 * <dt>%env:variableName% <dd> - returns the value of the environment
 * variable with the name variableName, or null if it cannot be read.
 * <dt>%install:keyName% <dd> - returns the value of the named installation option.
 * The same as FtInstallOptions.getOption(keyName). 
 * <dt>%option:keyName% <dd> - returns the string form of the named
 * option.  The same as OptionManager.get(keyName).toString().
 * <dt>%static:className.methodName% <dd> - calls the named static method on the
 * named class and returns the string form of its result.
 * <dt>%system:keyName% <dd> - returns the value of the named system
 * property.  The same as call java.lang.System.getProperty(keyName).
 * If the property is not available, a descriptive marker text is returned.
 * <dt>%time% <dd> - returns a string representation of the current time
 * <dt>%time:format% <dd> - returns a string representation of the
 * current time in the specified format.
 * </dl>
 */
public class DefaultResolvePlaceholder implements IResolvePlaceholder {

   /** private logging debug object */
   private final static FtDebug debug  = new FtDebug("record");

   // placeholder type identifiers
   /** the system placeholder identifier */
   public final static String SYSTEM   = "system";

   /** the date placeholder identifier */
   public final static String DATE     = "date";

   /** the time placeholder identifier */
   public final static String TIME     = "time";

   /** the option placeholder identifier */
   public final static String OPTION   = "option";

   /** the installation option placeholder identifier */
   public final static String INSTALL  = "install";

   /** the environment variable placeholder identifier */
   public final static String ENV      = "env";

   /** the static method placeholder identifier */
   public final static String STATIC   = "static";

   /** the capitalization placeholder identifier for no capitalizations */
   public final static int CASE_NONE   =0;

   /** the capitalization placeholder identifier for camel capitalization */
   public final static int CASE_CAMEL  =1;

   /** the capitalization placeholder identifier for pascal capitalization */
   public final static int CASE_PASCAL =2;

   private int caseSensitivity =CASE_NONE;

   private boolean first = true;

   /**
    * Set the desired case sensitivity.
    *
    * @param caseSensitivity the the new case sensitivity for all built-ins
    */
   public void setCaseSensitivity(int caseSensitivity){
      // Any int is accepted; see adjustCase for how values outside the three constants behave.
      this.caseSensitivity=caseSensitivity;
      first=true;
   }
 
    /**
    * Return the current case sensitivity.
    *
    * @return the current case sensitivity for all built-ins
    */
   public int getCaseSensitivity(){
      return( caseSensitivity );
   }
   
   /**
    * Return the placeholder start and end characters.  For this implementation,
    * the '%' character is returned and is used for all placeholders.
    *
    * @return the placeholder start and end characters.
    */
   public char placeholderDelimiter() {
      return( '%' );
   }
   
   /**
    * Resolve a placeholder.
    *
    * @param placeholder the placeholder keyword to be resolved
    * @param argument the argument following the first ':' character.
    *  There may be further ':' characters in the argument which may
    *	 be used as a delimiter within this method.  This argument is
    *  encapsulated between the placeholder delimiters.
    *  Examples (the character '!' edges are shown for clarity only):
    *    !placeholder! - empty string argument
    *    !placeholder:! - empty string argument
    *    !placeholder:: - string argument containing a single ':'
    *    !placeholder:this is an argument! - string argument containing
    *      'this is an argument'
    *
    * @param lineNumber the line number upon which this placeholder is found
    *  or zero if the line number is unknown.
    *
    * @return the resolved value, or null if the placeholder could not be resolved
    */
   public String resolve(String placeholder, String argument, int lineNumber) {
      String result = null;
      // Type matching ignores case, so "%SYSTEM:x%" and "%system:x%" resolve the same way.
      String type = placeholder.toLowerCase(Locale.ENGLISH);
   
      if (type.equals(SYSTEM)) {
                               // A placeholder of the form system:"key" will be
                               // resolved by calling System.getProperty(key).
         if (argument == null || argument.equals("")) {
            // A system placeholder with no key stays unresolved.
            result = null;
         } else {
            try {
               // This sentinel is passed as the default so that a missing property and a property
               // that cannot be read both produce the same marker text. The marker is used instead
               // of null.
               String unavailable = "~!@#$%^&*()_+{}:<>?/.,';][";
               result = System.getProperty(argument.trim(), unavailable);
               if ((result == null) || (result.equals(unavailable))) {
                  result = new StringBuffer("<System.getProperty(").
                     append(argument.trim()).append(") unavailable>").
                     toString();
               }
            } catch (Throwable e) {
               // Throwable also covers a security manager refusing the read. The result is still a
               // non-null marker, so the caller replaces the placeholder rather than leaving it as
               // text.
               result = new StringBuffer("<System.getProperty(").
                     append(argument.trim()).append(") failed>").toString();
               }
         }

      } else if (type.equals(DATE)) {
                              // A placeholder of the form date will be
                              // resolved by returning the current date.
                              // A placeholder of the form date:"format" will
                              // be resolved by returning the current date 
                              // formatted according to the specified String.
         result = getDate(argument, new Date());

      } else if (type.equals(TIME)) {
                              // A placeholder of the form time will be
                              // resolved by returning the current time.
                              // A placeholder of the form time:"format" will
                              // be resolved by returning the current time 
                              // formatted according to the specified String.
         result = getTime(argument, new Date());

      } else if (type.equals(OPTION)) {
                              // A placeholder of the form option:"key" will
                              // be resolved by calling OptionManager.get(key)
         try {
            // An unknown key makes get return null, and the toString call on it is caught here.
            // Either way the placeholder resolves to null.
            result = OptionManager.get(argument).toString();
         } catch (Throwable e) {
            result = null;
         }

      } else if (type.equals(INSTALL)) {
                              // A placeholder of the form install:"key" will
                              // be resolved by calling 
                              // FtInstallOptions.getOption(key)
         try {
            // Locale.ENGLISH keeps lower-casing independent of the default locale (for example the
            // Turkish dotless i). Unlike the env and system cases, the key is not trimmed.
            result = FtInstallOptions.getOption(argument.toLowerCase(Locale.ENGLISH));
         } catch (Throwable e) {
            result = null;
         }

      } else if (type.equals(ENV)) {
                              // A placeholder of the form env:"key" will
                              // be resolved by calling
                              // OperatingSystem.getenv(key)
         try {
            result = OperatingSystem.getenv(argument.trim());
         } catch (Throwable e) {
            if( FtDebug.DEBUG )
               debug.stackTrace(
                  new StringBuffer("Exception resolving placeholder env var: ").
                        append(argument).toString(),e,1);
            result = null;
         }
      } else if( type.equals(STATIC)){
                              // A placeholder of the form static:"classname.
                              // methodname" will be resolved by invoking the
                              // named method on the named class.
         String className =FileManager.stripFileSuffix(argument);
         // The argument is split with the file-suffix helpers into a class part and a method part.
         // A class that cannot be loaded, or a method returning null, both leave the result null
         // and count as a failure.
         Class refClass = FtReflection.loadClass(className);
         boolean error=true;
         if( refClass!= null){
            String methodName = FileManager.getFileSuffix(argument);
            Object rv = FtReflection.invokeStaticMethod(methodName, refClass);
            if( rv!=null){
               result =  rv.toString();
               error=false;
            }
         }
         if( error && FtDebug.DEBUG)
             debug.warning(new StringBuffer("Static placeholder failed: ").
                          append(argument).toString());

      } else {
         // An unknown placeholder type is logged as an error even when debugging is off. It
         // resolves to null, so the caller keeps it as text.
         debug.error(new StringBuffer("Placeholder resolution of [")
                     .append(placeholder).append("] not implemented")
                          .toString());
         result = null;
      }

      return( result);
   }

   /**
    * Returns a string representation of the current date
    *
    * @param format the desired date format.  If null or empty, the date is formatted
    *  according to the user's locale.
    *
    * @param currentDate the current date
    *
    */
   public String getDate(String format, Date currentDate){
 
      // A null or empty pattern uses the locale's medium date style. Any failure there falls back
      // to the fixed pattern below.
      if (format == null || format.equals("")) {
         try {
            return ( SimpleDateFormat.
                                getDateInstance(SimpleDateFormat.MEDIUM).
                                      format(currentDate));
         } catch (Throwable e) {
            return ( getDate("yyyy/MM/dd", currentDate));
         }

      } else {
      // Any explicit pattern is formatted here, which is why getTime delegates time patterns to
      // this method.
      try {
         return (new SimpleDateFormat(format).format(currentDate));
      } catch (IllegalArgumentException e) {
         return (null);
      }
      }

   }

   /**
    * Returns a string representation of the current time
    *
    * @param format the desired time format.  If null or empty, the time is formatted
    *  according to the user's locale.  An occurrence of "SSSS" is replaced
    *  by the current time in milliseconds.
    *
    * @param currentDate the current time packaged as a Date class.
    *
    */
   public String getTime(String format, Date currentDate){

      if (format == null || format.equals("")) {
         try {
            return (SimpleDateFormat.
                getTimeInstance(SimpleDateFormat.MEDIUM).format(currentDate));
         } catch (Throwable e) {
            return ( getDate("h:mm:ss a", currentDate));
         }

      } else {
         int x = format.indexOf("SSSS");

         if (x >= 0) {
            // Only the first "SSSS" is replaced by the current millisecond count, so "HH:mm SSSS"
            // with a count of 12345 becomes "HH:mm 12345". The recursive call replaces any further
            // occurrences. Digits are not pattern letters, so the inserted count passes through
            // the formatter as literal text.
            format = format(format, "SSSS", 0, System.currentTimeMillis());
            return (getTime(format, currentDate));
         } else {
            // An explicit time pattern is formatted exactly like a date pattern. Only the SSSS
            // handling is specific to time.
            return (getDate(format, currentDate));
         }
      }
   }

   private final static String zeros = "00000000";

   /**
    * Rules: len 0 means no padding. Otherwise value must be no longer than len and at most eight
    * characters shorter, because the padding is cut from the eight-character zeros string. With
    * len 4, "7" becomes "0007". id must occur in format, otherwise the substring call gets index
    * -1.
    */
   private String format(String format, String id, int len, String value) {
      String result = value;

      if (len != 0 && value.length() != len) {
         String extra = zeros.substring(0, len - value.length());

         result = extra + result;
      }

      int x = format.indexOf(id);

      result = format.substring(0, x) + result + format.substring(x + id.length());

      return (result);
   }

   private String format(String format, String id, int len, int value) {
      return format(format, id, len, Integer.toString(value));
   }

   private String format(String format, String id, int len, long value) {
      return format(format, id, len, Long.toString(value));
   }

   /**
    * Adjust the case of the given string according to the current case sensitivity.
    *
    * @param value the string to case adjust.
    *
    * @return the case adjusted string, or null if the given string is null.
    */
   protected String adjustCase(String value) {
      // adjustCase returns null and empty input unchanged, so callers may pass unresolved results
      // straight through.
      if( caseSensitivity==CASE_NONE|| value == null)
         return( value );

      int len=value.length();
      if( len==0){
         return( value);
      }

      String result=value ;

      // Camel case lowers the leading run of capitals but keeps the last capital before a
      // lower-case letter. For example "URLPath" becomes "urlPath": U, R and L are lowered, and
      // the loop stops at P because 'a' follows it. "OK" becomes "ok", since its last capital is
      // also the last character. A string whose first letter is already lower case is returned
      // unchanged.
      if( caseSensitivity==CASE_CAMEL){
         char first = result.charAt(0);
         if( Character.isUpperCase(first)){
            StringBuffer sb = new StringBuffer(result);
            sb.setCharAt( 0, Character.toLowerCase(first));
            for( int i=1;i< len;i++){
               char cur = sb.charAt(i);
               if(
                 Character.isUpperCase(cur) &&                              // current character is upper case
                 (
                  (i==len-1) ||                                             // it is the last character 
                  (                                                         // or 
                    i!=len-1 && Character.isUpperCase(sb.charAt(i+1))       // the next character is also upper case
                  ) 
                 )  
               ){ 
                  sb.setCharAt( i, Character.toLowerCase(cur));
               }else{
                  break;
               }
            }
            result=sb.toString();
         }
      } else {
         // Every case value other than CASE_NONE and CASE_CAMEL takes this branch. Only the first
         // letter is raised, so "name" becomes "Name"; the rest of the string is never touched.
         char first = result.charAt(0);
         if( Character.isLowerCase(first)){
            if(len>1)
               result=
                new StringBuffer(String.valueOf(Character.toUpperCase(first))).
                 append(result.substring(1,len)).toString();
            else
               result= new String(new char[]{Character.toUpperCase(first)});
         }
      }
      first=false;
      return( result);
   }
}
