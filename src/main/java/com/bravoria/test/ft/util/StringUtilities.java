package com.bravoria.test.ft.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * String helpers: characters that the platform code page cannot hold are written as \\uXXXX
 * escapes (and read back), values passed between processes are encoded so that they stay one
 * argument, and assembly qualified class names ("Class, Assembly") are normalized.
 */
public class StringUtilities
{
    /** The largest radix of toString: digits and letters. */
    public static final int MAX_RADIX = Character.MAX_RADIX;

    public static String toString(long value, int radix)
    {
        return Long.toString(value, radix);
    }

    /**
     * One flag per character of str: true where the platform code page holds the character.
     */
    public static boolean[] verifyCharsInCodepage(String str)
    {
        CharsetEncoder encoder = Charset.defaultCharset().newEncoder();
        boolean[] valid = new boolean[str.length()];
        for (int i = 0; i < valid.length; i++)
            valid[i] = encoder.canEncode(str.charAt(i));
        return valid;
    }

    public static String getEncodedString(String value)
    {
        return getEncodedString(value, false);
    }

    /**
     * Writes each character the platform code page cannot hold as \\uXXXX; with allNonAscii,
     * every character above 0x7F (for a command line).
     */
    public static String getEncodedString(String value, boolean allNonAscii)
    {
        if (value == null)
            return null;
        boolean[] valid = allNonAscii ? null : verifyCharsInCodepage(value);
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (allNonAscii ? ch > 0x7F : !valid[i])
                sb.append(String.format("\\u%04x", (int) ch));
            else
                sb.append(ch);
        }
        return sb.toString();
    }

    public static String getEncodedCharacter(char value)
    {
        return getEncodedString(String.valueOf(value));
    }

    /**
     * Turns the \\uXXXX escapes of getEncodedString back into their characters.
     */
    public static String getUnencodedString(String value)
    {
        if (value == null || value.indexOf("\\u") < 0)
            return value;
        StringBuffer sb = new StringBuffer(value.length());
        int i = 0;
        while (i < value.length())
        {
            if (value.startsWith("\\u", i) && i + 6 <= value.length() && isHex(value.substring(i + 2, i + 6)))
            {
                sb.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                i += 6;
            }
            else
                sb.append(value.charAt(i++));
        }
        return sb.toString();
    }

    private static boolean isHex(String s)
    {
        for (int i = 0; i < s.length(); i++)
            if (Character.digit(s.charAt(i), 16) < 0)
                return false;
        return true;
    }

    /**
     * Encodes a value passed to another process so that spaces, quotes and other characters
     * survive as one argument.
     */
    public static String getCustomEncodedString(String value)
    {
        if (value == null)
            return null;
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return value;
        }
    }

    public static String getCustomDecodedString(String value)
    {
        if (value == null)
            return null;
        try
        {
            return URLDecoder.decode(value, "UTF-8");
        }
        catch (Exception e)
        {
            return value;
        }
    }

    /**
     * Normalizes an assembly qualified name: its parts trimmed and joined by ", ". A Java class
     * name is returned as it is.
     */
    public static String formatAssemblyName(String name)
    {
        if (name == null || name.indexOf(',') < 0)
            return name;
        String[] parts = name.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append(parts[i].trim());
        }
        return sb.toString();
    }

    /**
     * The assembly (bundle) part of "Class, Bundle", or null when there is none.
     */
    public static String getBundleName(String className)
    {
        int comma = className == null ? -1 : className.indexOf(',');
        return comma < 0 ? null : className.substring(comma + 1).trim();
    }

    public static String getClassNameWithoutBundle(String className)
    {
        int comma = className == null ? -1 : className.indexOf(',');
        return comma < 0 ? className : className.substring(0, comma).trim();
    }
}
