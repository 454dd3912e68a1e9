/*
 * Supplies Java syntax to the shared template resolver: statement ends, comment prefixes, array
 * brackets, and package and import lines. Its resolve produces package-declaration and
 * superclass-import text itself and turns namespace placeholders into empty text. Every other
 * owner/placeholder pair goes on to ScriptResolvePlaceholder.resolve. The script constructor lets
 * the base class split the script name into package and class, then stores the block-comment
 * prefix used between lines of the helper property list.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.util.FileManager;

import java.util.Locale;

/**
 * Java specific placeholder resolver.
 */
public class ScriptResolveJavaPlaceholder extends ScriptResolvePlaceholder implements IScriptResolvePlaceholder
{

/**
 * Constructor for ScriptResolveJavaPlaceholder.
 */
public ScriptResolveJavaPlaceholder()
{
    // Tab indentation; with no script, the package fields stay null, so the package declarations
    // resolve to empty text.
    setDefaultSpacing("\t");
}

public ScriptResolveJavaPlaceholder(IScript script)
{
    super(script);
    // getComment(false) yields " * ", the Javadoc continuation prefix that the base class puts
    // before each property after the first in the "properties" placeholder.
    super.setDocComment(getComment(false));
    setDefaultSpacing("\t");
}

private String getPackageDeclaration()
{
    if (getScriptPkgOrNspace() == null || getScriptPkgOrNspace().equals(""))
        return "";
    else
        return "package " + getScriptPkgOrNspace() + ";";
}

private String getHelperPackageDeclaration()
{
    if (getHelperPkgOrNspace() == null || getHelperPkgOrNspace().equals(""))
        return "";
    else
        return "package " + getHelperPkgOrNspace() + ";";
}

private String getHelperSuperPackageDeclaration()
{
    // A dotted superclass name takes precedence over the stored superclass package, and the
    // package is then taken from that name through FileManager.stripFileSuffix.
    String helperSuper = getHelperSuperClass();
    String helperSuperPkg = getHelperSuperPkgOrNspace();
    
    // if we have ".",
    // then we should use the helperSuper class name to get the package
    if (helperSuper.lastIndexOf('.')>=0)
        return "package "+FileManager.stripFileSuffix(helperSuper)+";";
    if (helperSuperPkg==null || helperSuperPkg.equals("")) 
        return "";
    else
        return "package "+helperSuperPkg+";";
}

public String getEndStatement() {
    return ";\r\n";
}

public String getComment(boolean line) {
    return (line ? "// " : " * ");
}

public String getEndLineArgStatement() {
    return "\r\n";
}

public String getArrayString() {
    return "[]";
}

public String resolve(String ownerName, String placeholderName, int scriptInsertBefore)
{
    String owner = ownerName.toLowerCase(Locale.ENGLISH);
    String name = placeholderName.toLowerCase(Locale.ENGLISH);
    // Lowercasing with Locale.ENGLISH makes matching case-insensitive and independent of the
    // default locale.
    if (name.equals("endnamespacedeclaration") || name.equals("namespacedeclaration"))
        return ""; // ignore this
    else if (name.equals("packagedeclaration"))
       {
        
        if (owner.equals("script"))
            return getPackageDeclaration();
        else if (owner.equals("helper"))
            return getHelperPackageDeclaration();
        else if (owner.equals("helpersuper") || owner.equals("helpersuperclass"))
            return getHelperSuperPackageDeclaration();
       }
	else if (owner.equals("helper") && name.equals("superclassimportdeclaration"))
	   {
	   	String className=getHelperSuperClass();
	   	// No import is emitted for an empty name or for RationalTestScript, the same default the
	   	// base resolver returns for "extends" when no superclass is set.
	   	if (className==null || className.equals("") || className.equals("RationalTestScript"))
	   		return "";
	   	return "import "+className+";";
	   }
	   
    return super.resolve(ownerName, placeholderName, scriptInsertBefore);    
 
}

/**
 * Method info stating that this is java.
 * @return component model
 */
public String getComponentModel()
   { return "Java"; }

/**
 * Method getNamespaceLeadingWhitespace returns nothing
 * for Java.
 * @return String
 */
public String getNamespaceLeadingWhitespace()
{
	return "";
};


}
