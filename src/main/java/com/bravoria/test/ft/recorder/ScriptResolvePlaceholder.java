/*
 * Resolves the script and helper placeholders of recording templates from the script's name, its
 * helper settings and a mapped test object. Anything it does not handle falls back to the
 * inherited resolver. Callers set the helper method, map, verification point, super class and test
 * object before a template is processed, and read the recorded insertion line numbers afterwards.
 * resolve is called once per placeholder with the current template line. The insert-position
 * placeholders store that line as a side effect, and each value stays at -1 until its placeholder
 * is seen.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.util.Date;

public class ScriptResolvePlaceholder extends DefaultResolvePlaceholder
{
	/**
	 * Groups are compared after the group is lowercased, so these constants must stay lowercase.
	 */
	private static final String SCRIPT = "script";
	private static final String HELPER = "helper";
	private static final String TESTOBJECT  = "testobject";
	private static final String MAP = "map";
	private String script_name = null;
	private String script_package = null;
	private String helper_package = null;
	private String helper_name = null;
	private String helper_test_object_interface = null;
	private String helper_vp_name = null;
	private String helper_map_name = null;
	private String helper_super_class = null;
	private IMappedTestObject mto = null;
	/**
	 * Line numbers captured by resolve; -1 means the matching placeholder has not been processed.
	 */
	private int script_insert_before = -1;
	private int script_pause_insert_before = -1;
	private int helper_insert_before = -1;
	private int helper_insert_run_main_before = -1;
	private int helper_insert_test_main_before = -1;
	/**
	 * Language details set by the language resolvers: the text that starts a line inside a
	 * documentation comment, the indent of one level, the package or namespace of the helper
	 * superclass, and whether the text being resolved stands inside a namespace block.
	 */
	private String doc_comment = " * ";
	private String default_spacing = "\t";
	private String helper_super_package = null;
	private boolean in_namespace = false;

	/**
	 * For a resolver that works with no script; the script names stay empty.
	 */
	protected ScriptResolvePlaceholder()
	{
		this("");
	}

	public ScriptResolvePlaceholder(IScript script)
	{
		this(script.getScriptName());
	}

	public ScriptResolvePlaceholder(String name)
	{
		super();
		// Splits at the last dot: "tests.login.Main" gives script_name "Main" and script_package
		// "tests.login"; a name without a dot has an empty package.
		int index = name.lastIndexOf('.');
		if (index < 0)
		{
			script_name = name;
			script_package = "";
		}
		else
		{
			script_name = name.substring(index+1);
			script_package = name.substring(0, index);
		}
		// The base helper package is the file data store location for 2, with the script's package
		// appended below. Example: base "h" and package "tests.login" give "h.tests.login"; a null
		// or empty base gives "tests.login".
		helper_package = FileManager.getFileDataStoreLocation(2);
		// the helper package is the helper location followed by the script's package
		if (!script_package.equals("")) // if script has default package, helper stays in the helper location
		{
			if ((helper_package != null) && !helper_package.equals(""))
				helper_package = helper_package + '.' + script_package;
			else
				helper_package = script_package;
		}
	}

	public void setHelperMap(String name)
	{
		helper_map_name = name;
	}

	public String getHelperMap()
	{
		return helper_map_name;
	}

	public void setHelperMethodName(String name, String test_object_interface)
	{
		helper_name = name;
		helper_test_object_interface = test_object_interface;
	}

	public void setHelperVpName(String name)
	{
		helper_vp_name = name;
	}

	public void setMappedTestObject(IMappedTestObject mto)
	{
		this.mto = mto;
	}

	public void setHelperSuperClass(String name)
	{
		helper_super_class = name;
	}

	public void setHelperSuperPkgOrNspace(String pkg)
	{
		helper_super_package = pkg;
	}

	public String getHelperSuperPkgOrNspace()
	{
		return helper_super_package;
	}

	/**
	 * The helper's superclass; RationalTestScript when none is set.
	 */
	public String getHelperSuperClass()
	{
		if ((helper_super_class == null) || helper_super_class.equals(""))
			return "RationalTestScript";
		return helper_super_class;
	}

	public String getScriptPkgOrNspace()
	{
		return script_package;
	}

	public String getHelperPkgOrNspace()
	{
		return helper_package;
	}

	protected void setDocComment(String comment)
	{
		doc_comment = comment;
	}

	protected void setDefaultSpacing(String spacing)
	{
		default_spacing = spacing;
	}

	protected String getDefaultSpacing()
	{
		return default_spacing;
	}

	protected void setInNamespace(boolean inNamespace)
	{
		in_namespace = inNamespace;
	}

	/**
	 * The indent that lines inserted at the current point need: one level inside a namespace
	 * block, none outside.
	 */
	public String resolveNamespaceLeadingWhitespace()
	{
		return in_namespace ? default_spacing : "";
	}

	public int getScriptInsertBefore()
	{
		return script_insert_before;
	}

	public int getScriptPauseInsertBefore()
	{
		return script_pause_insert_before;
	}

	public int getHelperInsertBefore()
	{
		return helper_insert_before;
	}

	public int getHelperInsertRunMainBefore()
	{
		return helper_insert_run_main_before;
	}

	public int getHelperInsertTestMainBefore()
	{
		return helper_insert_test_main_before;
	}

	public String resolve(String ph_group, String ph_name, int curr_line)
	{
		// Group and name are matched case-insensitively; a name a matched group does not handle
		// drops through to super.resolve at the end.
		String group = ph_group.toLowerCase();
		if (group.equals(SCRIPT))
		{
			String name = ph_name.toLowerCase();
			if (name.equals("name"))
				return script_name;
			else if (name.equals("fullname"))
				if ((script_package == null) || script_package.equals(""))
					return script_name;
				else
					return script_package+"."+script_name;
			else if (name.equals("insertbefore"))
			{
				// The line number is kept for a later insertion, and the returned marker text
				// replaces the placeholder in the output.
				script_insert_before = curr_line; // record current line
				return "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***"; // still need to replace the text itself
			}
			else if (name.equals("pauseinsertbefore"))
			{
				script_pause_insert_before = curr_line; // record current line
				return "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***"; // still need to replace the text itself
			}
			else if (name.equals("firstmodified"))
			{
				Date now = new Date();
				// The creation stamp uses the inherited getDate and getTime with no format
				// argument.
				return getDate(null, now)+" "+getTime(null, now);
			}
			else if (name.equals("package"))
				return script_package;
			else if (name.equals("packagedeclaration"))
				if ((script_package == null) || script_package.equals(""))
					return "";
				else
					return "package "+script_package+";";
		}
		else if (group.equals(HELPER))
		{
			String name = ph_name.toLowerCase();
			if (name.equals("name"))
				return script_name+"Helper";
			else if (name.equals("fullname"))
			{
				// The helper name is always the script name plus "Helper", e.g. "MainHelper".
				String full_name = script_name+"Helper";
				if ((helper_package == null) || helper_package.equals(""))
					return full_name;
				else
					return helper_package+"."+full_name;
			}
			else if (name.equals("package"))
				return helper_package;
			else if (name.equals("packagedeclaration"))
				if ((helper_package == null) || helper_package.equals(""))
					return "";
				else
					return "package "+helper_package+";";
			else if (name.equals("extends"))
			{
				// Without a configured super class, the helper extends RationalTestScript.
				return getHelperSuperClass();
			}
			else if (name.equals("insertrunmain"))
			{
				// These insert points return an empty string, so only the recorded line number
				// remains.
				helper_insert_run_main_before = curr_line; // record current line
				return "";
			}
			else if (name.equals("inserttestmaindeclaration"))
			{
				helper_insert_test_main_before = curr_line; // record current line
				return "";
			}
			else if (name.equals("insertbefore"))
			{
				helper_insert_before = curr_line;
				return "";
			}
			else if (name.equals("methodname"))
			{
				return helper_name;
			}
			else if (name.equals("testobjectinterfacename"))
			{
				return helper_test_object_interface;
			}
			else if (name.equals("mapname"))
			{
				return helper_map_name;
			}
			else if (name.equals("vpname"))
			{
				return helper_vp_name;
			}
		}
		else if ((mto != null) && (group.equals(TESTOBJECT) || group.equals(MAP)))
		{
			String name = ph_name.toLowerCase();
			if (name.equals("description"))
			{
				// An explicit "#description" property wins; otherwise a message is formatted from
				// the object's simple description and id.
				Object description = mto.getProperty("#description");
				if (description != null) return description.toString();
				return Message.fmt(
					"record.helper.method_description",
					mto.getSimpleDescription(),
					mto.getId());
			}
			else if (name.equals("properties"))
			{
				String properties = "";
				boolean first = true;
				String[] property_names = mto.getPropertyNames();
				// A null property-name array is treated as empty, giving an empty string.
				int length = property_names!=null ? property_names.length : 0;
				for (int i = 0; i < length; ++i)
				{
					// Artificial properties are left out. Entries are joined with "\r\n\t *\t\t",
					// so properties p and q give "p : value", a line break, then an indented "q :
					// value".
					if (mto.isArtificialProperty(property_names[i]))
						continue;
					if (!first)
						properties += "\r\n\t" + doc_comment.trim() + "\t\t";
					first = false;
					properties += property_names[i]+" : "+mto.getProperty(property_names[i]);
				}
				return properties;
			}
			// Any other name is looked up as a property under its lowercased form; a null value
			// falls through to super.resolve.
			Object property = mto.getProperty(name); // any other property of the test object
			if (property != null) return property.toString();
		}
		return super.resolve(ph_group, ph_name, curr_line);
	}
}
