/*
 * Locates, reads and writes recording template files for a project. The static methods build file
 * names from a prefix, the template or category name, and the suffix that FileManager gives for 9.
 * The instance methods place those names inside a templates directory chosen on first use: the
 * project's template folder if it exists, otherwise the same folder under the install directory.
 * loadTemplate and storeTemplate move a template's bytes whole between a File and a byte array.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TemplateManager
{
	private static final FtDebug debug = new FtDebug("record");
	/**
	 * Relative folder name, computed once when the class loads and used under both the project and
	 * the install directory.
	 */
	private static final String TEMPLATES_DIR = FileManager.getFileDataStoreLocation(9);
	private String project = null;
	/**
	 * Cached result of getTemplatesDir; it is set on the first call and never recomputed.
	 */
	private String templatesDir = null;

	public TemplateManager(String project)
	{
		this.project = project;
	}

	public static String getScriptTemplateFileName(String template_name)
	{
		// Example: template name "basic" gives "ft_script.basic." followed by the suffix.
		return "ft_script."+template_name+"."+FileManager.getFileSuffix(9);
	}

	public static String getHelperTemplateFileName(String template_name)
	{
		return "ft_scripthelper."+template_name+"."+FileManager.getFileSuffix(9);
	}

	public static String getHelperMethodTemplateFileName(String template_name)
	{
		return "ft_scripthelper_method."+template_name+"."+FileManager.getFileSuffix(9);
	}

	public static String getHelperVpTemplateFileName(String template_name)
	{
		return "ft_scripthelper_vp."+template_name+"."+FileManager.getFileSuffix(9);
	}

	public static String getCommentTopLevelTemplateFileName(String category_name)
	{
		return "ft_script_comment_toplevel." + category_name + "." + FileManager.getFileSuffix(9);
	}

	public static String getCommentNestedTemplateFileName(String category_name)
	{
		return "ft_script_comment_nested."+category_name+"."+FileManager.getFileSuffix(9);
	}

	public static String getObjectNameTemplateFileName(String category_name, String object_name)
	{
		// The object name is lowercased: category "java" and object "Button" give
		// "ft_script_button_object_name.java." plus the suffix.
		return "ft_script_"+object_name.toLowerCase()+"_object_name."+category_name+"."+FileManager.getFileSuffix(9);
	}

	public File getScriptTemplateFile(String template_name)
	{
		return new File(getTemplatesDir(), getScriptTemplateFileName(template_name));
	}

	public File getHelperTemplateFile(String template_name)
	{
		return new File(getTemplatesDir(), getHelperTemplateFileName(template_name));
	}

	public File getHelperMethodTemplateFile(String template_name)
	{
		return new File(getTemplatesDir(), getHelperMethodTemplateFileName(template_name));
	}

	public File getHelperVpTemplateFile(String template_name)
	{
		return new File(getTemplatesDir(), getHelperVpTemplateFileName(template_name));
	}

	public File getCommentTopLevelTemplateFile(String category_name)
	{
		return new File(getTemplatesDir(), getCommentTopLevelTemplateFileName(category_name));
	}

	public File getCommentNestedTemplateFile(String category_name)
	{
		return new File(getTemplatesDir(), getCommentNestedTemplateFileName(category_name));
	}

	public File getObjectNameTemplateFile(String category_name, String object_name)
	{
		return new File(getTemplatesDir(), getObjectNameTemplateFileName(category_name, object_name));
	}

	public void storeTemplate(File template_file_object, byte[] buffer) throws FileNotFoundException, IOException
	{
		// Creates or overwrites the file with the full buffer.
		FileOutputStream o_stream = new FileOutputStream(template_file_object);
		try
		{
			o_stream.write(buffer, 0, buffer.length);
		}
		finally
		{
			o_stream.close();
		}
	}

	public byte[] loadTemplate(File template_file_object) throws FileNotFoundException, IOException
	{
		byte[] buffer = null;
		// A missing file raises FileNotFoundException with a formatted message holding its path,
		// rather than returning null.
		if (template_file_object.exists())
		{
			FileInputStream i_stream = new FileInputStream(template_file_object);
			try
			{
				buffer = new byte[(int) template_file_object.length()];
				int offset = 0, count;
				while (offset < buffer.length && (count = i_stream.read(buffer, offset, buffer.length - offset)) > 0)
					offset += count;
			}
			finally
			{
				i_stream.close();
			}
		}
		else
		{
			throw
				new FileNotFoundException(
					Message.fmt(
						"template.not_found",
						template_file_object != null ? template_file_object.getPath() : "null"));
		}
		return buffer;
	}

	// INTERNALS

	private String getTemplatesDir()
	{
		if (templatesDir != null)
			return templatesDir;

		File tmp_dir = null;
		// The project's folder is used whenever it exists.
		tmp_dir = new File(project, TEMPLATES_DIR);
		if (tmp_dir.exists())
		{
			templatesDir = tmp_dir.getPath();
			return templatesDir;
		}
		else // try install dir
		{
			String install_dir = FtInstallOptions.getInstallDir();
			// With no install directory, the lookup fails with an Error rather than an exception,
			// so catch (Exception) blocks do not catch it.
			if (install_dir == null)
			{
				String sMessage = Message.fmt("scriptgenerator.install_dir_not_found");
				throw new Error(sMessage);
			}
			tmp_dir = new File(new File(install_dir).getPath(), TEMPLATES_DIR);
			// The install path is cached without checking that the folder exists, so a missing
			// template only shows up when loadTemplate is called.
			templatesDir = tmp_dir.getPath();
			return templatesDir;
		}
	}
}
