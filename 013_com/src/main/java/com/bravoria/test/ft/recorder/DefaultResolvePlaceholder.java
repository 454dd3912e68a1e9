/*
 * Turns a placeholder item name and its spec into replacement text, matching the item
 * case-insensitively. It covers system properties, date and time formatting, option and install
 * values, environment variables, and the result of a static method call. Unknown items are logged.
 * Every branch that cannot produce a value falls through to null, and the option, install and env
 * branches swallow any Throwable.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultResolvePlaceholder implements IResolvePlaceholder
{
    private static final FtDebug debug = new FtDebug("record");
	public static final String SYSTEM  = "system";
	public static final String DATE    = "date";
	public static final String TIME    = "time";
	public static final String OPTION  = "option";
	public static final String INSTALL = "install";
	public static final String ENV     = "env";
	public static final String STATIC  = "static";

	public char placeholderDelimiter()
	{
		// Placeholders in the text are delimited by percent signs.
		return '%';
	}
	public String resolve(String item, String spec, int caret)
	{
		String placeholder = item;
		item = item.toLowerCase();
		if ( item.equals(SYSTEM) ) {
			if ( spec == null ) {
				return null;
			} else {
				try {
					// The property is read with this sentinel as its default, so an absent
					// property can be told apart from a present one.
					String unavailable = "~!@#$%^&*()_+{}:<>?/.,';][";
					item = System.getProperty(spec.trim(), unavailable);
					if ( item == null || item.equals(unavailable) ) {
						item = "<System.getProperty("+spec.trim()+") unavailable>";
					}
				} catch (Throwable ex) {
					item = "<System.getProperty("+spec.trim()+") failed>";
				}
				return item;
			}
		} else if ( item.equals(DATE) ) {
			return getDate(spec, new Date());
		} else if ( item.equals(TIME) ) {
			return getTime(spec, new Date());
		} else if ( item.equals(OPTION) ) {
			try {
				return OptionManager.get(spec).toString();
			} catch (Throwable th) {
			}
		} else if ( item.equals(INSTALL) ) {
			try {
				return FtInstallOptions.getOption(spec.toLowerCase());
			} catch (Throwable th) {
			}
		} else if ( item.equals(ENV) ) {
			try {
				return OperatingSystem.getenv(spec.trim());
			} catch (Throwable th) {
			}
		} else if ( item.equals(STATIC)) {
			// FileManager's suffix helpers split the spec: the stripped part names the class and
			// the suffix names the static method. A class that cannot be loaded or a null return
			// value yields null.
			Class c = FtReflection.loadClass(FileManager.stripFileSuffix(spec));
			if ( c != null ) {
				Object x = FtReflection.invokeStaticMethod(FileManager.getFileSuffix(spec), c);
				if ( x != null ) return x.toString();
			}
		} else {
			debug.error("Placeholder resolution of ["+placeholder+"] not implemented");
		}
		return null;
	}
	public String getDate(String spec, Date date)
	{
		if ( spec == null || spec.equals("") ) {
			// Formats with the locale's medium date style first; this pattern is used only if that
			// throws.
			try { return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date); } catch (Throwable ex) {}
			return getDate("yyyy/MM/dd", date);
		} else {
			return new SimpleDateFormat(spec).format(date);
		}
	}
	public String getTime(String spec, Date date)
	{
		if ( spec == null || spec.equals("") ) {
			try { return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date); } catch (Throwable ex) {}
			// Time fallback goes through getDate, because both come down to SimpleDateFormat with
			// the pattern.
			return getDate("h:mm:ss a", date);
		} else {
			if ( spec.indexOf("SSSS") >= 0 ) {
				// Replaces the first "SSSS" with the current millisecond count and recurses until
				// none remain. The inserted digits are not pattern letters, so SimpleDateFormat
				// keeps them as they are; for example, a count of 12345 turns "mm SSSS" into "mm
				// 12345".
				return getTime(format(spec, "SSSS", 0, System.currentTimeMillis()), date);
			} else {
				return getDate(spec, date);
			}
		}
	}

    private static final String ZEROS = "00000000";
	/**
	 * Replaces the first occurrence of tok with num, left-padded with zeros when size is not zero.
	 * For example, "aXXb", "XX", 4, "7" gives "a0007b". tok must occur in the string, and the
	 * padding needs num.length() <= size <= 8, or substring throws.
	 */
	private String format(String in, String tok, int size, String num)
	{
		String out = num;
		if ( size != 0 && num.length() != size ) {
			out = ZEROS.substring(0,size-num.length())+out;
		}
		int pos = in.indexOf(tok);
		return in.substring(0,pos)+out+in.substring(pos+tok.length());
	}
	private String format(String in, String tok, int size, int num)
	{
		return format(in, tok, size, Integer.toString(num));
	}
	private String format(String in, String tok, int size, long num)
	{
		return format(in, tok, size, Long.toString(num));
	}
}
