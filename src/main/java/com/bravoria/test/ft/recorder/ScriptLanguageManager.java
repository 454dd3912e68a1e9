/*
 * Produces language-specific script text for Java, VB and C# scripts from one place. The
 * constructor picks a placeholder resolver from the script's language string and creates a
 * TemplateManager for the template directory. Most getters delegate to that resolver; the rest
 * branch on the language string directly. The three-argument constructor also creates the ScriptIo
 * for the script file and initializes it, either from the template or in place; after the
 * two-argument constructor alone, getScriptIo returns null. Template getters return raw template
 * bytes loaded through the TemplateManager.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.sys.TestObjectMgr;
import com.bravoria.test.ft.util.StringUtilities;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * class for managing script language
 */
public class ScriptLanguageManager
{
	/**
	 * Chosen by language in the constructor; it stays null for any language string other than
	 * java, vb or cs.
	 */
	private IScriptResolvePlaceholder	resolver		= null;
	private ScriptIo					scriptIo		= null;
	private IScript						script			= null;
	private TemplateManager				templates		= null;
	private String						scriptLanguage	= null;
	/**
	 * When true, method names get an upper-case first letter; the constructor clears it for Java
	 * only.
	 */
	private boolean						usePascalCasing = true;

	/**
	 * Looked up once through the ServiceBroker when the class loads, and used only for Java class
	 * names.
	 */
	private static IMapCanonicalNameToType signatureConverter = (IMapCanonicalNameToType)ServiceBroker.getServiceBroker().findService(
													IMapCanonicalNameToType.class.getName());

	// string for starting a statement
	private static final String START_STATEMENT_JAVA 	= "\t\t"; 
	/**
	 * VB statements are indented with eight spaces, where Java and C# use two tabs.
	 */
	private static final String START_STATEMENT_VB 		= "        ";
	private static final String START_STATEMENT_CS	 	= "\t\t"; 
	
	/**
	 * Constructor 
	 * 
	 * @param templateDir - directory where templates are
	 * @param	script - IScript script
	 */
	public ScriptLanguageManager(String templateDir, IScript Script)
	{
		this.script = Script;
		this.scriptLanguage = Script.getLanguage();
		
		// Java also switches method names to a lower-case first letter; VB and C# keep the Pascal
		// casing default.
		if (scriptLanguage.equals("java"))
		{
			resolver = new ScriptResolveJavaPlaceholder(Script);
			usePascalCasing=false;
		}
		else if (scriptLanguage.equals("vb"))
		{
			resolver = new ScriptResolveVBPlaceholder(Script);
		}
		else if (scriptLanguage.equals("cs"))
		{
			resolver = new ScriptResolveCSharpPlaceholder(Script);
		}

		templates = new TemplateManager(templateDir, scriptLanguage);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param templateDir - directory where templates are
	 * @param	script - IScript script
	 * @param	fromTemplate - boolean true if script is from a template. false for non-template
	 * @throws IOException 
	 */
	public ScriptLanguageManager(String templateDir, IScript Script, boolean fromTemplate)
															throws IOException
	{
		// Must run first: the resolver and template manager set there are used below.
		this(templateDir, Script);

		scriptIo = new ScriptIo(Script.getScriptFile());
		
		if (fromTemplate)
		{
			// Copies the language's script template into the script file with placeholders
			// resolved, replacing any existing content.
			scriptIo.initializeFromTemplate(templates.getScriptTemplateFile(), resolver);
		}
		else
		{
			// Resolves placeholders in the existing script file and writes the result back.
			scriptIo.initializeFromScript(resolver);
		}
	}
    

	
	/**
	 * Fix script method name casing
	 * @param	methodName to modify
	 * @return the given method name in appropriate casing
	 */
	public String fixMethodNameCasing(String methodName)
	{
		StringBuffer sb=new StringBuffer(methodName);
		// Only the first character changes. Example: clickOk stays clickOk for Java and becomes
		// ClickOk for VB and C#.
		sb.setCharAt(0, (usePascalCasing ? Character.toUpperCase(sb.charAt(0)) : Character.toLowerCase(sb.charAt(0))));
		return sb.toString();
	}
	
	/**
	 * Return the IScriptResolvePlaceholder used by this ScriptLanguageManager
	 */
	public IScriptResolvePlaceholder getScriptResolvePlaceholder()
	{
		return resolver;
	}
	
	/**
	 * Returns script io reference
	 * 
	 * @return script io reference
	 */
	public ScriptIo getScriptIo()
	{
		return scriptIo;
	}

	/**
	 * Get <code>;</code> statement - language dependent
	 * 
	 * @return <code>;</code> statement
	 */
	public String getEndStatement()
	{
		return resolver.getEndStatement();
	}
	
	/**
	 * Get <code>// </code> statement - language dependent
	 * 
	 * @param regular - true - regular comment, false - documentation
	 * 
	 * @return comment signature
	 */
	public String getComment(boolean regular)
	{
		return resolver.getComment(regular);
	}
	

	/**
	 * Get end of line - language dependent
	 * 
	 * @return end of line
	 */
	public String getEndLineArgStatement()
	{
		return resolver.getEndLineArgStatement();
	}
	
	/**
	 * Get line before insertion
	 * 
	 * @return line number
	 */
	public int getScriptInsertBefore()
	{
		return resolver.getScriptInsertBefore();
	}

	/**
	 * Get line before pause insertion
	 * 
	 * @return line number
	 */
	public int getScriptPauseInsertBefore()
	{
		return resolver.getScriptPauseInsertBefore();
	}
	
	/**
	 * Get starter statement - language dependent
	 * 
	 * @return starter statement
	 */
	public String getScriptStatementIndent()
	{
		// The language indent comes first, then the resolver's namespace whitespace; a C# script
		// inside a namespace therefore gets three tabs.
		if (scriptLanguage.equals("java"))
		{
			return (START_STATEMENT_JAVA + resolver.getNamespaceLeadingWhitespace());
		}
		else if (scriptLanguage.equals("cs"))
		{
			return (START_STATEMENT_CS + resolver.getNamespaceLeadingWhitespace());
		}	
		else
		{
			return (START_STATEMENT_VB + resolver.getNamespaceLeadingWhitespace());
		}
	}
	
	/**
	 * Get array statement - language dependent
	 * 
	 * @return array statement
	 */
	public String getArrayString()
	{
		return resolver.getArrayString();
	}

	/**
	 * Get component model string
	 * 
	 * @return component model string
	 */
	public String getComponentModel()
	{
		return resolver.getComponentModel();
	}
	
	/**
	 * Get top level comment template file
	 * 
	 * @return top level comment template file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public byte[] getCommentTopLevelTemplateFile()
	    							throws FileNotFoundException, IOException
	{
		// get top level comment template file name
		File file = templates.getCommentTopLevelTemplateFile();
		// The bytes are returned undecoded, the form ScriptIo.insertTemplateBeforeLine accepts.
		return templates.loadTemplate(file);	    								
	}
		
	/**
	 * Get nested level comment template file
	 * 
	 * @return nested level comment template file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public byte[] getCommentNestedTemplateFile()
	    						throws FileNotFoundException, IOException
	{
		// get nested level comment template file name
		File file = templates.getCommentNestedTemplateFile();
		return templates.loadTemplate(file);	    								
	}

	/**
	 * Get helper method template file
	 * 
	 * @return helper method template file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public byte[] getHelperMethodTemplateFile()
	    							throws FileNotFoundException, IOException
	{
		// get helper method template file name
		File file = templates.getHelperMethodTemplateFile();
		return templates.loadTemplate(file);	    								
	}

	/**
	 * Get helper VP template file
	 * 
	 * @return helper vp template file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public byte[] getHelperVpTemplateFile()
	    						throws FileNotFoundException, IOException
	{
		// get helper VP template file name
		File file = templates.getHelperVpTemplateFile();
		return templates.loadTemplate(file);	    								
	}

	/**
	 * Get helper top-level script template file
	 * 
	 * @return helper class template file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public File getHelperTemplateFile()	throws FileNotFoundException, IOException
	{
		return templates.getHelperTemplateFile();
	}
	
	/**
	 * Format string arguments to be ready to use in the code.
	 *  
	 * @param arg1 - argument to be formatted
	 * @return formatted string
	 */
    public String formatStringArguments(String arg1)
    {
    	// Any language other than java, cs or vb yields an empty string.
    	String str = "";
    	
    	// check which language we are in
		if (scriptLanguage.equals("java") || 
			scriptLanguage.equals("cs"))
		{
			str = formatJavaAndCSharpStringArguments(arg1);
		}
		else if (scriptLanguage.equals("vb"))
		{
			str = formatVBStringArguments(arg1);
		}
		
		return str;
    }

	/**
	 * Get reserved word for null object - language dependent
	 * 
	 * @return reserved word for null object
	 */
	public String getNullReservedWord()
	{
		String s = "null";
		
		if (scriptLanguage.equals("vb"))
		{
			s = "Nothing";
		}
		return s;
	}

	/**
	 * Format string argument to be ready to use in Java and C# code
	 * 
	 * @param argument - argument to be formatted
	 * @return formatted string
	 */
	private String formatJavaAndCSharpStringArguments(String argument)
	{
		boolean[] codePageMap = null;
		
        StringBuffer buffer = new StringBuffer();
        int length = argument.length();
        // One flag per character of argument, false where that character is not in the code page.
        codePageMap = StringUtilities.verifyCharsInCodepage(argument);
        
        char ch;
        for (int i = 0; i < length; i++)	{
        	ch = argument.charAt(i);
            
            // Control characters, the double quote and the backslash become escape sequences.
            // Example: a"b followed by a tab becomes a\"b\t.
            switch (ch)
            {
                case '\b':
                    buffer.append("\\b");
                    break;
                case '\f':
                    buffer.append("\\f");
                    break;
                case '\n':
                    buffer.append("\\n");
                    break;
                case '\t':
					buffer.append("\\t");
                    break;
                case '\r':
                    buffer.append("\\r");
                    break;
                case '"':
                    buffer.append("\\\"");
                    break;
                case '\\':
                    buffer.append("\\\\");
                    break;
                default:
    				// characters outside the code page are written encoded
        	        if (i <= codePageMap.length && codePageMap[i] == false)
        	        {
                		// Characters outside the code page are written in the encoding manager's
                		// form instead of as raw characters.
                		buffer.append(ScriptEncodingManager.getEncodingManager().getEncodedCharacter(ch));
        	        }
        	        else
        	        {
        				buffer.append(ch);
        	        }
                    break;
            }
        }          
        return buffer.toString();		
	}
	
	/**
	 * Format string argument for VB
	 * 
	 * @param argument - argument string to be formatted.
	 * @return formatted argument.
	 */
	private String formatVBStringArguments(String argument)
	{
        StringBuffer buffer = new StringBuffer();
        int length = argument.length();
        
        char ch;
        for (int i = 0; i < length; i++)	{
        	ch = argument.charAt(i);
            
            // VB literals have no escape sequences, so each special character closes the literal,
            // concatenates a ControlChars constant and reopens it. Example: a"b becomes a" &
            // ControlChars.Quote & "b, which inside the caller's quotes reads as "a" &
            // ControlChars.Quote & "b". A backslash needs no handling.
            switch (ch)
            {
                case '\b':
                    buffer.append("\" & ControlChars.Back & \"");
                    break;
                case '\f':
                    buffer.append("\" & ControlChars.FormFeed & \"");
                    break;
                case '\n':
                    buffer.append("\" & ControlChars.Lf & \"");
                    break;
                case '\t':
					buffer.append("\" & ControlChars.Tab & \"");
                    break;
                case '\r':
                    buffer.append("\" & ControlChars.Cr & \"");
                    break;
                case '"':
                    buffer.append("\" & ControlChars.Quote & \"");
                    break;

                default:
                    buffer.append(ch);
                    break;
            }
        }          
        return buffer.toString();
	}
	
	/**
	 * Get type declaration - language dependent
	 * 
	 * @param typeName - type
	 * @param varName - type variable name
	 * @param array - true - variable is array
	 * @return type declaration
	 */
	public String getTypeDeclaration(String typeName, String varName, boolean array)
	{
		String declaration = "";
		
		if (scriptLanguage.equals("java") ||
			scriptLanguage.equals("cs"))
		{
			// Example: String, s and array true give String[] s here and Dim s() As String for VB.
			declaration = typeName + (array ? "[]" : "") + " " + varName;
		}
		else if (scriptLanguage.equals("vb"))
		{
			declaration ="Dim " + varName + (array ? "()" : "") + " As " + typeName;
		}
		
		return declaration;
	}
	
	/**
	 * Get line continuation string - language dependent
	 * 
	 * @return line continuation string
	 */
	public String getLineContinuationString()
	{
		String lineContinuationString ="";
		
		if (scriptLanguage.equals("vb"))
		{
			lineContinuationString ="_";
		}
		// for other languages does nothing (empty string)
		
		return lineContinuationString;
	}
	
	/**
	 * Cast value to the type - language dependent
	 * 
	 * @param value - value to be casted
	 * @param type - type of casting
	 * @return Cast string
	 */
	public String getCastAction(String value, String type)
	{
		String castValue ="";
		
		if (scriptLanguage.equals("vb"))
		{
			// Example: value x and type Foo give CType(x, Foo) for VB and (Foo)x otherwise.
			castValue ="CType(" + value + ", " + type + ")";
		}
		else
		{
			castValue = "(" + type + ")" + value;
		}
		
		return castValue;
	}
	
	/**
	 * Get OR operator - language dependent
	 * 
	 * @return OR operator
	 */
	public String getOrOperator()
	{
		String orOperator ="|";
		
		if (scriptLanguage.equals("vb"))
		{
			// VB uses the word operator with surrounding spaces; the other languages use the
			// bitwise |.
			orOperator =" OR ";
		}
		
		return orOperator;
	}
	
	/**
	 * Map canonical name to the object name
	 * 
	 * @param canonicalName - canonical name
	 * @return object name
	 */
	public String getTestObjectClassName(String canonicalName)
	{
		String objectName;
		
 		// Java names come from the ServiceBroker converter; VB and C# share TestObjectMgr's lookup
 		// under the Net component model.
 		if (scriptLanguage.equals("java"))
		{
			objectName = signatureConverter.getTypeNameForCanonicalName(canonicalName);
		}
		else
		{
			objectName = TestObjectMgr.getTestObjectClassNameForCanonicalName(canonicalName, "Net");
		}
		return objectName; 
	}
}
