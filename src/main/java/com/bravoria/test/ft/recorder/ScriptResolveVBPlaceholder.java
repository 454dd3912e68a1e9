/*
 * Supplies VB.NET syntax to the shared template resolver: CRLF statement ends, apostrophe
 * comments, " _" line continuation, "()" arrays and four-space indentation. Its resolve turns
 * package and namespace placeholders for the script, helper and helper superclass into Namespace
 * and End Namespace lines. Everything else goes to ScriptResolvePlaceholder.resolve. Opening a
 * Namespace sets the shared in-namespace flag, and the flag stays set until an end placeholder is
 * resolved.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;

import java.util.Locale;

/**
 * VB.Net specific placeholder resolves
 */
public class ScriptResolveVBPlaceholder extends ScriptResolvePlaceholder implements IScriptResolvePlaceholder
{

/**
 * Constructor for ScriptResolveVBPlaceholder.
 */
public ScriptResolveVBPlaceholder()
{
    super.setDocComment(getComment(false));
    setDefaultSpacing("    ");
}

public ScriptResolveVBPlaceholder(IScript scr)
{
    super(scr);
    // Every comment prefix is "' ", so the helper property list continues each line with a VB
    // comment marker.
    super.setDocComment(getComment(false));
    setDefaultSpacing("    ");
}

private String getNamespaceDeclaration(String pkg)
{
    
    if (pkg==null||pkg.equals(""))
        return "";
    else 
    {
    // Only a non-empty package opens a namespace and sets the shared flag; e.g. "tests" gives
    // "Namespace tests\r\n".
    setInNamespace(true);
    return "Namespace "+pkg+"\r\n"; 
    }
}

private String getEndNamespaceDeclaration(String pkg)
{
	
	
    // The flag is cleared before the empty check, so an empty package still resets it while
    // producing no text.
    setInNamespace(false);
    if (pkg==null||pkg.equals(""))
        return "";
    else return "End Namespace"+"\r\n"; 
}


private String getNamespaceDeclaration()
{
    // Script namespaces use the package split from the script name, while helper namespaces use
    // the helper package, which also includes the data-store location.
    return getNamespaceDeclaration(getScriptPkgOrNspace());
}

private String getEndNamespaceDeclaration()
{
    return getEndNamespaceDeclaration(getScriptPkgOrNspace());
}



private String getHelperNamespaceDeclaration()
{
    return getNamespaceDeclaration(getHelperPkgOrNspace());
}

private String getHelperEndNamespaceDeclaration()
{
    return getEndNamespaceDeclaration(getHelperPkgOrNspace());
}


private String getHelperSuperNamespaceDeclaration()
{
    return getNamespaceDeclaration(getHelperSuperPkgOrNspace());
}

private String getHelperSuperEndNamespaceDeclaration()
{
    return getEndNamespaceDeclaration(getHelperSuperPkgOrNspace());
}


public String getEndStatement() {
    return "\r\n";
}


public String getComment(boolean line) {
    return "' ";
}

public String getEndLineArgStatement() {
    // Ends the line with the VB continuation underscore so an argument list can span several
    // lines.
    return " _ \r\n";
}

public String getArrayString() {
    return "() ";
}

public String resolve(String ownerName, String placeholderName, int scriptInsertBefore)
{
    String owner = ownerName.toLowerCase(Locale.ENGLISH);
    String name = placeholderName.toLowerCase(Locale.ENGLISH);
    // packagedeclaration and namespacedeclaration are handled alike; any other owner or name
    // reaches the base resolver.
    if (owner.equals("script"))
    {
        if (name.equals("packagedeclaration")||name.equals("namespacedeclaration"))
            return getNamespaceDeclaration();
        else if (name.equals("endnamespacedeclaration"))
               return getEndNamespaceDeclaration();
    }
    else if (owner.equals("helper"))
       {
        if (name.equals("packagedeclaration")||name.equals("namespacedeclaration"))
            return getHelperNamespaceDeclaration();
        else if (name.equals("endnamespacedeclaration"))
               return getHelperEndNamespaceDeclaration();
       }
    else if (owner.equals("helpersuper") || owner.equals("helpersuperclass"))
       {
        if (name.equals("packagedeclaration")||name.equals("namespacedeclaration"))
            return getHelperSuperNamespaceDeclaration();
        else if (name.equals("endnamespacedeclaration"))
               return getHelperSuperEndNamespaceDeclaration();

       }
    return super.resolve(ownerName, placeholderName, scriptInsertBefore);
}

/**
 * Method info identifying component as .Net.
 * @return component model
 */
public String getComponentModel()
   { return "Net"; }

/**
 * Method getNamespaceLeadingWhitespace provides the
 * namespace margin for VB when the script
 * lives in a namespace.
 * @return default spacing
 */
public String getNamespaceLeadingWhitespace()
{
	// if script namespace is empty, then leading whitespace is empty
	
	if (getScriptPkgOrNspace()==null||getScriptPkgOrNspace().equals(""))
		return "";
	// Gives the four-space spacing set by the constructors whenever the script has a package,
	// regardless of the shared in-namespace flag.
	return getDefaultSpacing();
}

}
