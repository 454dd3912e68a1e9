package com.bravoria.test.ft.script.impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * The names a script, folder or test object name may not take: the keywords of the script
 * language (java, vb, cs), the names of the script API that generated scripts see, and the names
 * added while scripts are defined (script and helper class names), per language.
 */
public class ReservedWords
{
    private static final Set JAVA_KEYWORDS = new HashSet(Arrays.asList(new String[] {
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
        "const", "continue", "default", "do", "double", "else", "enum", "extends", "false",
        "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof",
        "int", "interface", "long", "native", "new", "null", "package", "private", "protected",
        "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized",
        "this", "throw", "throws", "transient", "true", "try", "void", "volatile", "while" }));

    private static final Set CS_KEYWORDS = new HashSet(Arrays.asList(new String[] {
        "abstract", "as", "base", "bool", "break", "byte", "case", "catch", "char", "checked",
        "class", "const", "continue", "decimal", "default", "delegate", "do", "double", "else",
        "enum", "event", "explicit", "extern", "false", "finally", "fixed", "float", "for",
        "foreach", "goto", "if", "implicit", "in", "int", "interface", "internal", "is", "lock",
        "long", "namespace", "new", "null", "object", "operator", "out", "override", "params",
        "private", "protected", "public", "readonly", "ref", "return", "sbyte", "sealed",
        "short", "sizeof", "stackalloc", "static", "string", "struct", "switch", "this", "throw",
        "true", "try", "typeof", "uint", "ulong", "unchecked", "unsafe", "ushort", "using",
        "virtual", "void", "volatile", "while" }));

    /** VB keywords are compared without regard to case. */
    private static final Set VB_KEYWORDS = new HashSet(Arrays.asList(new String[] {
        "addhandler", "addressof", "alias", "and", "andalso", "as", "boolean", "byref", "byte",
        "byval", "call", "case", "catch", "cbool", "cbyte", "cchar", "cdate", "cdbl", "cdec",
        "char", "cint", "class", "clng", "cobj", "const", "cshort", "csng", "cstr", "ctype",
        "date", "decimal", "declare", "default", "delegate", "dim", "directcast", "do", "double",
        "each", "else", "elseif", "end", "enum", "erase", "error", "event", "exit", "false",
        "finally", "for", "friend", "function", "get", "gettype", "gosub", "goto", "handles",
        "if", "implements", "imports", "in", "inherits", "integer", "interface", "is", "let",
        "lib", "like", "long", "loop", "me", "mod", "module", "mustinherit", "mustoverride",
        "mybase", "myclass", "namespace", "new", "next", "not", "nothing", "notinheritable",
        "notoverridable", "object", "on", "option", "optional", "or", "orelse", "overloads",
        "overridable", "overrides", "paramarray", "preserve", "private", "property",
        "protected", "public", "raiseevent", "readonly", "redim", "removehandler", "resume",
        "return", "select", "set", "shadows", "shared", "short", "single", "static", "step",
        "stop", "string", "structure", "sub", "synclock", "then", "throw", "to", "true", "try",
        "typeof", "unicode", "until", "variant", "when", "while", "with", "withevents",
        "writeonly", "xor" }));

    /** Names of the script API that a generated script sees unqualified. */
    private static final Set RATIONAL_RESERVED = new HashSet(Arrays.asList(new String[] {
        "RationalTestScript", "ScriptUtilities", "Action", "Anchor", "Area", "Button",
        "CaptionText", "Cell", "Column", "ColumnHeader", "Date", "Header", "Href", "Row",
        "RowHeader", "Separator", "State", "Text", "TextPosition", "ToolTipText", "TopLeftHeader",
        "Value", "Week", "WeekDay", "TestObject", "GuiTestObject", "GuiSubitemTestObject",
        "TextGuiTestObject", "TextGuiSubitemTestObject", "TextScrollTestObject",
        "TextSelectGuiSubitemTestObject", "ToggleTestObject", "ToggleGUITestObject",
        "TopLevelTestObject", "TopLevelSubitemTestObject", "SubitemTestObject",
        "StatelessGuiSubitemTestObject", "ScrollTestObject", "FrameTestObject",
        "FrameSubitemTestObject", "BrowserTestObject", "DomainTestObject", "ProcessTestObject",
        "RootTestObject", "ScreenTestObject", "TrackbarTestObject", "FileDialogTestObject",
        "CrossDomainContainer", "EmbeddedBrowserTestObject", "TimeoutTestObject" }));

    /** Names added while scripts are defined, per language. */
    private static Hashtable added = new Hashtable();

    private static boolean isVb(String language)
    {
        return "vb".equalsIgnoreCase(language);
    }

    private static String key(String word, String language)
    {
        return isVb(language) ? word.toLowerCase() : word;
    }

    /**
     * Whether the word is a keyword of the language (java when the language is not vb or cs).
     */
    public static boolean isKeyword(String word, String language)
    {
        if (word == null)
            return false;
        if (isVb(language))
            return VB_KEYWORDS.contains(word.toLowerCase());
        if ("cs".equalsIgnoreCase(language))
            return CS_KEYWORDS.contains(word);
        return JAVA_KEYWORDS.contains(word);
    }

    /**
     * Whether the word names the script API.
     */
    public static boolean isRationalReserved(String word, String language)
    {
        if (word == null)
            return false;
        if (isVb(language))
        {
            for (java.util.Iterator it = RATIONAL_RESERVED.iterator(); it.hasNext();)
                if (word.equalsIgnoreCase((String) it.next()))
                    return true;
        }
        else if (RATIONAL_RESERVED.contains(word))
            return true;
        return false;
    }

    /**
     * Whether the word is a keyword, names the script API or was added for the language (the
     * added script and helper names bar test object names, not the script's own name).
     */
    public static boolean isReserved(String word, String language)
    {
        if (isKeyword(word, language) || isRationalReserved(word, language))
            return true;
        Set words = (Set) added.get(String.valueOf(language).toLowerCase());
        return word != null && words != null && words.contains(key(word, language));
    }

    public static synchronized void addReservedWord(String word, String language)
    {
        if (word == null)
            return;
        String lang = String.valueOf(language).toLowerCase();
        Set words = (Set) added.get(lang);
        if (words == null)
        {
            words = new HashSet();
            added.put(lang, words);
        }
        words.add(key(word, language));
    }
}
