/*
 * Resolves C# template placeholders. Namespace declarations for the script, the helper and the
 * helper superclass are built here, and every other placeholder is passed to
 * ScriptResolvePlaceholder. The class also supplies C# syntax fragments such as statement endings,
 * comment markers and array brackets, plus one tab of indentation when the script has a namespace.
 * Opening a namespace sets the inherited in-namespace flag and closing one clears it, so the flag
 * tells whether text between the two placeholders lies inside a namespace.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;

import java.util.Locale;

/**
 * Class to handle c# script template placeholders.
 */
public class ScriptResolveCSharpPlaceholder extends ScriptResolvePlaceholder
                                            implements IScriptResolvePlaceholder
{
//--------------------------
// Public Constructors
//--------------------------

	/**
	 * Default CSharp constructor.
	 */
	public ScriptResolveCSharpPlaceholder()
	{
		setDefaultSpacing("\t");
	}

	/**
	 * Constructor with a script to extract appropriate
	 * values into this holder so as to resolve placeholders.
	 *
	 * @param script the system data holder of values.
	 */
	public ScriptResolveCSharpPlaceholder(IScript script)
	{
		super(script);
		// Documentation comments use ///; the tab set as default spacing is what
		// getNamespaceLeadingWhitespace returns.
		super.setDocComment(getComment(false));
		setDefaultSpacing("\t");
	}

//--------------------------
// Private Methods
//--------------------------

	private String getNamespaceDeclaration(String namespace)
	{
		// A null or empty namespace yields no text and leaves the flag unchanged. Example: MyTests
		// gives namespace MyTests, then {, each followed by \r\n.
		if (namespace != null && !namespace.equals(""))
		{
			setInNamespace( true );
			return new StringBuffer("namespace ")
							.append(namespace).append("\r\n")
			                .append("{").append("\r\n")
			        		.toString();
		}
		 
		return "";
	}
	
	private String getEndNamespaceDeclaration(String namespace)
	{
		// The flag is cleared before the check, so even an empty namespace resets it.
		setInNamespace( false );
		
		if (namespace != null && !namespace.equals(""))
		{
			return "\r\n" + "}" + "\r\n";
		}
		
		return "";
	}
	
	private String getNamespaceDeclaration()
	{
		return getNamespaceDeclaration(getScriptPkgOrNspace());
	}

	private String getEndNamespaceDeclaration()
	{
		return getEndNamespaceDeclaration(getScriptPkgOrNspace());
	}

	/**
	 * returns the namespace declaration string for the helper/wrapper file.
	 *
	 * @return String the namespace declaration string
	 */
	private String getHelperNamespaceDeclaration()
	{
		return getNamespaceDeclaration(getHelperPkgOrNspace());
	}
	
	/**
	 * returns the end namespace declaration string for the helper/wrapper file.
	 *
 	 * @return String the end namespace declaration string
	 */
	private String getHelperEndNamespaceDeclaration()
	{
		return getEndNamespaceDeclaration(getHelperPkgOrNspace());
	}

	/**
	 * returns the namespace declaration string for the helper superclass file.
	 *
	 * @return String the namespace declaration string
	 */
	private String getHelperSuperNamespaceDeclaration()
	{
		return getNamespaceDeclaration(getHelperSuperPkgOrNspace());
	}
	
	/**
	 * returns the end namespace declaration string for the helper superclass file.
	 *
 	 * @return String the end namespace declaration string
	 */
	private String getHelperSuperEndNamespaceDeclaration()
	{
		return getEndNamespaceDeclaration(getHelperSuperPkgOrNspace());
	}

//--------------------------
// Public Methods
//--------------------------
	public String getEndStatement()
	{
		 // Every statement end carries its own \r\n line break.
		 return ";" + "\r\n";
	}

	public String getComment(boolean regular)
	{
		if (regular)
		  return "// ";
		else
		  return "/// ";
	}

	public String getEndLineArgStatement()
	{
		return "\r\n";
	}

	public String getArrayString()
	{
		return "[] ";
	}


	/**
	 * Resolves the namespace placeholders for C#; all others are
	 * resolved by the superclass.
	 */
	public String resolve(String category, String placeholder, int size)
	{
		// Lower-casing with Locale.ENGLISH makes the matching case-insensitive and independent of
		// the default locale; packagedeclaration is accepted as a synonym for
		// namespacedeclaration.
		String category_copy = category.toLowerCase(Locale.ENGLISH);
		String placeholder_copy = placeholder.toLowerCase(Locale.ENGLISH);

		if (category_copy.equals("script"))
		{
			if (placeholder_copy.equals("packagedeclaration") ||
				placeholder_copy.equals("namespacedeclaration"))
			{
				return getNamespaceDeclaration();					 
			}
			else if (placeholder_copy.equals("endnamespacedeclaration"))
			{
				return getEndNamespaceDeclaration();				 
			}
		}
		else if (category_copy.equals("helper"))
		{
			if (placeholder_copy.equals("packagedeclaration") ||
				placeholder_copy.equals("namespacedeclaration"))
			{
				return getHelperNamespaceDeclaration();					 
			}
			else if (placeholder_copy.equals("endnamespacedeclaration"))
			{
				return getHelperEndNamespaceDeclaration();				 
			}
		}
		else if (category_copy.equals("helpersuper") ||
                 category_copy.equals("helpersuperclass"))
		{
			if (placeholder_copy.equals("packagedeclaration") ||
				placeholder_copy.equals("namespacedeclaration"))
			{
				return getHelperSuperNamespaceDeclaration();					 
			}
			else if (placeholder_copy.equals("endnamespacedeclaration"))
			{
				return getHelperSuperEndNamespaceDeclaration();				 
			}
		}

		// Any unrecognized category or placeholder, including other placeholders in these three
		// categories, falls through to the superclass.
		return super.resolve(category, placeholder, size);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getComponentModel() {
        return "Net";
    }

	/**
	 * {@inheritDoc}
	 */
	public String getNamespaceLeadingWhitespace() {
	    // Returns a tab only when the script has a namespace, since its code then sits one level
	    // deeper inside the namespace braces.
	    if (getScriptPkgOrNspace() == null || getScriptPkgOrNspace().equals("")) {
	        return "";
	    }

	    return getDefaultSpacing();
    }
}
