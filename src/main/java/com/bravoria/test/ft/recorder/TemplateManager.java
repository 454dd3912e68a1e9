/*
 * Maps each recorder template type, a localized message string, to a file name built from a fixed
 * prefix, the script language and the template suffix, then resolves that name against the
 * project's templates folder or, if that folder does not exist, the install's templates folder.
 * The constructor fills an ordered list of the fourteen type keys, and getFirstTemplateType and
 * getNextTemplateType walk it with one shared cursor. Loading a template that is missing from the
 * resolved folder first copies the install's copy there and, when the folder is under
 * CMFileTransaction control, registers the new file. getDefaultTemplateText always reads the
 * install copy and returns a message text instead of failing.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TemplateManager
{
	private static final FtDebug debug = new FtDebug( "record" );
   /**
    * Holds the type keys in constructor order; that order is the order getNextTemplateType returns
    * them in.
    */
   private ArrayList templateList = new ArrayList( 10 );
   /**
    * One cursor per instance, so two interleaved walks over the same object move each other's
    * position.
    */
   private int arrayindex = 0;

   // 8 is the templates file data store
   private static final String TEMPLATES_DIR = FileManager.getFileDataStoreLocation( 8 );

    /**
     * These message texts are also the type keys that getTemplateFileName compares with equals; if
     * two resolved to the same text, the earlier branch there would always win.
     */
    private static final String HEADER = Message.fmt( "templatemanager.header" );
    private static final String COMMENT_NESTED = Message.fmt( "templatemanager.comment_nested" );
    private static final String COMMENT_TOPLEVEL = Message.fmt( "templatemanager.comment_toplevel" );
    private static final String HTML_OBJECT_NAME = Message.fmt( "templatemanager.html_object_name" );
    private static final String JAVA_OBJECT_NAME = Message.fmt( "templatemanager.java_object_name" );
    private static final String WIN_OBJECT_NAME = Message.fmt( "templatemanager.win_object_name" );
    private static final String NET_OBJECT_NAME = Message.fmt( "templatemanager.net_object_name" );
    private static final String SAP_OBJECT_NAME = Message.fmt( "templatemanager.sap_object_name" );
    private static final String VP_DEFAULT_NAME = Message.fmt( "templatemanager.vp_default_name" );
    private static final String HELPER_HEADER = Message.fmt( "templatemanager.helper_header" );
    private static final String HELPER_METHOD = Message.fmt( "templatemanager.helper_method" );
    private static final String HELPER_VP = Message.fmt( "templatemanager.helper_vp" );
    private static final String HELPERSUPER_HEADER = Message.fmt( "templatemanager.helpersuper_header" );
    private static final String LIBRARY = Message.fmt( "templatemanager.library" );

	private String project = null;
	private String language = null;
	/**
	 * Cached only once the project folder is found; the install fallback is not cached, so the
	 * project folder is checked again on every call until it exists.
	 */
	private String templatesDir = null;
   /**
    * Used only to join the install folder and a file name in copyDefaultTemplate.
    */
   private String sep = File.separator;

	/**
	 * project is used as a parent path for the templates folder and language is inserted into
	 * every template file name.
	 */
	public TemplateManager( String project, String language )
	{
		this.project = project;
		this.language = language;

      templateList.add( HEADER );
      templateList.add( COMMENT_NESTED );
      templateList.add( COMMENT_TOPLEVEL );
      templateList.add( HTML_OBJECT_NAME );
      templateList.add( JAVA_OBJECT_NAME );
      templateList.add( WIN_OBJECT_NAME );
      templateList.add( NET_OBJECT_NAME );
      templateList.add( SAP_OBJECT_NAME );
      templateList.add( VP_DEFAULT_NAME );
      templateList.add( HELPER_HEADER );
      templateList.add( HELPER_METHOD );
      templateList.add( HELPER_VP );
      templateList.add( HELPERSUPER_HEADER );
      templateList.add( LIBRARY );
	}

	// public methods
	public File getVpNameTemplateFile()
	{
		// Each public File getter pairs getTemplatesDir with one name builder, so the choice of
		// project or install folder is made again on each call.
		return new File( getTemplatesDir(), getVpNameTemplateFileName() );
	}
	public File getScriptTemplateFile()
	{
		return new File( getTemplatesDir(), getScriptTemplateFileName() );
	}	public File getHelperTemplateFile()
	{
		return new File( getTemplatesDir(), getHelperTemplateFileName() );
	}
	public File getHelperMethodTemplateFile()
	{
		return new File( getTemplatesDir(), getHelperMethodTemplateFileName() );
	}
	public File getHelperVpTemplateFile()
	{
		return new File( getTemplatesDir(), getHelperVpTemplateFileName() );
	}
	public File getHelperSuperTemplateFile()
	{
		return new File( getTemplatesDir(), getHelperSuperTemplateFileName() );
	}
	public File getLibraryTemplateFile()
	{
		return new File( getTemplatesDir(), getLibraryTemplateFileName() );
	}
	public File getCommentTopLevelTemplateFile()
	{
		return new File( getTemplatesDir(), getCommentTopLevelTemplateFileName() );
	}
	public File getCommentNestedTemplateFile()
	{
		return new File( getTemplatesDir(), getCommentNestedTemplateFileName() );
	}
	public File getObjectNameTemplateFile( String domain )
	{
		// domain is lowercased, so "HTML" gives "ft_script_html_object_name." followed by the
		// language, a dot and the template suffix.
		return new File( getTemplatesDir(), getObjectNameTemplateFileName(domain) );
	}
   public File getTemplateFile( String type )
   {
      // An unknown type makes getTemplateFileName return null, and File then throws
      // NullPointerException for the null child name.
      return new File( getTemplatesDir(), getTemplateFileName(type) );
   }
   public String getTemplateFileName( String type )
   {
      // A null type throws NullPointerException here, since equals is called on it.
      if ( type.equals(HEADER) )
      {
         return getScriptTemplateFileName();
      }
      else if ( type.equals(COMMENT_NESTED) )
      {
         return getCommentNestedTemplateFileName();
      }
      else if ( type.equals(COMMENT_TOPLEVEL) )
      {
         return getCommentTopLevelTemplateFileName();
      }
      else if ( type.equals(HTML_OBJECT_NAME) )
      {
         return getObjectNameTemplateFileName( "html" );
      }
      else if ( type.equals(JAVA_OBJECT_NAME) )
      {
         return getObjectNameTemplateFileName( "java" );
      }
      else if ( type.equals(NET_OBJECT_NAME) )
      {
         return getObjectNameTemplateFileName( "net" );
      }
      else if ( type.equals(WIN_OBJECT_NAME) )
      {
         return getObjectNameTemplateFileName( "win" );
      }
      else if ( type.equals(SAP_OBJECT_NAME) )
      {
         return getObjectNameTemplateFileName( "sap" );
      }
      else if ( type.equals(VP_DEFAULT_NAME) )
      {
         return getVpNameTemplateFileName();
      }
      else if ( type.equals(HELPER_HEADER) )
      {
         return getHelperTemplateFileName();
      }
      else if ( type.equals(HELPER_METHOD) )
      {
         return getHelperMethodTemplateFileName();
      }
      else if ( type.equals(HELPER_VP) )
      {
         return getHelperVpTemplateFileName();
      }
      else if ( type.equals(HELPERSUPER_HEADER) )
      {
         return getHelperSuperTemplateFileName();
      }
      else if ( type.equals(LIBRARY) )
      {
         return getLibraryTemplateFileName();
      }
      // Reached for any string that is not one of the fourteen keys.
      return( null );
   }
   //*******************************************************************
   // This method allows all of the template types to get a handle to their
   // template, in string form, without accessing them individually.
   // Call getFirstTemplateType(), followed by getNextTemplateType()
   // until it returns null.
   //*******************************************************************
   public String getFirstTemplateType()
   {
      // Resets the cursor so a new walk starts at the first key.
      this.arrayindex = 0;
      return( getNextTemplateType() );
   }
   public String getNextTemplateType()
   {
      String type = null;
      // Past the end the cursor still advances, so every later call returns null until
      // getFirstTemplateType resets it.
      if ( this.arrayindex < this.templateList.size() )
      {
         type = (String) templateList.get( this.arrayindex );
      }
      this.arrayindex += 1;
      return( type );
   }

	public String getDefaultTemplateText( String type )
	{
		// Always uses the install folder, ignoring any project copy of the same template.
		File template = new File( getTemplatesInstallDir(), getTemplateFileName( type ) );
		try
		{
			FileInputStream input = new FileInputStream( template );
			try
			{
				// The buffer is sized from the length at this moment; if the file shrinks
				// meanwhile, the unread tail stays zero bytes.
				byte[] inputStream = new byte[(int)template.length()];
				int offset = 0, count;
				// read may return fewer bytes than asked, so this loops until the buffer is full
				// or read returns -1 or 0.
				while (offset < inputStream.length && (count = input.read( inputStream, offset, inputStream.length - offset )) > 0)
					offset += count;
				// Decodes with the platform default charset, matching getBytes in storeTemplate.
				return new String( inputStream );
			}
			finally
			{
				input.close();
			}
		}
		catch( FileNotFoundException e )
		{
			// Both failures yield a message text in place of template text, so callers always get
			// a non-null string.
			return Message.fmt( "templatemanager.installfileismissing", template.getPath() );
		}
		catch( IOException e )
		{
			return Message.fmt( "templatemanager.installfileismissing", template.getPath() );
		}
	}

	public String getTemplateText( String type )
	{
		File template = getTemplateFile( type );
		// Unlike getDefaultTemplateText, this yields null when the template cannot be loaded.
		return loadTemplateText( template );
	}

	public void storeTemplate( File template, String text ) throws FileNotFoundException, IOException
	{
      // Encodes with the platform default charset, the same one the loaders decode with.
      byte[] bytes = text.getBytes();
      storeTemplate( template, bytes );
	}

   public void storeTemplate( File template, byte[] bytes ) throws FileNotFoundException, IOException
      {
      // Creates or truncates the file; a missing parent folder surfaces as FileNotFoundException.
      FileOutputStream output = new FileOutputStream( template );
		try
		{
			output.write( bytes, 0, bytes.length );
		}
		finally
		{
			output.close();
		}
      }

	public String loadTemplateText( File template )
	{
		try
		{
			byte[] scriptTemplate = loadTemplate( template );
			return new String( scriptTemplate );
		}
		catch( FileNotFoundException e )
		{
			// Both failures, including a template still missing after the default copy, become
			// null.
			return null;
		}
		catch( IOException e )
		{
			return null;
		}
	}

	public byte[] loadTemplate( File template ) throws FileNotFoundException, IOException
	{
		if (FtDebug.DEBUG) debug.debug("load template: " + template.getPath());
		// A missing template is copied from the install folder first; the copy's outcome is judged
		// only by checking existence again.
		if ( ! template.exists() )
		{
			copyDefaultTemplate( template );
			if ( ! template.exists() )
			{
				String name = template != null ? template.getPath() : "null";
				throw (new FileNotFoundException( Message.fmt( "templatemanager.template_not_found", name ) ));	
			}
		}
		// Same read loop as getDefaultTemplateText: fill the length-sized buffer until full or end
		// of stream.
		FileInputStream input = new FileInputStream( template );
		try
		{
			byte[] inputStream = new byte[(int)template.length()];
			int offset = 0, count;
			while (offset < inputStream.length && (count = input.read( inputStream, offset, inputStream.length - offset )) > 0)
				offset += count;
			return inputStream;
		}
		finally
		{
			input.close();
		}
	}

	// private methods
	private String getScriptTemplateFileName()
	{
		// For language "java" this gives "ft_script.java." followed by the template suffix; the
		// other name builders differ only in the prefix.
		return new StringBuffer( "ft_script." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getHelperTemplateFileName()
	{
		return new StringBuffer( "ft_scripthelper." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getHelperMethodTemplateFileName()
	{
		return new StringBuffer( "ft_scripthelper_method." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getHelperVpTemplateFileName()
	{
		return new StringBuffer( "ft_scripthelper_vp." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getHelperSuperTemplateFileName()
	{
		return new StringBuffer( "ft_scripthelpersuper." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getLibraryTemplateFileName()
	{
		return new StringBuffer( "ft_library." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getCommentTopLevelTemplateFileName()
	{
		return new StringBuffer( "ft_script_comment_toplevel." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getCommentNestedTemplateFileName()
	{
		return new StringBuffer( "ft_script_comment_nested." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getObjectNameTemplateFileName( String domain )
	{
		// toLowerCase uses the default locale.
		return new StringBuffer( "ft_script_" ).append(domain.toLowerCase()).append( "_object_name." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getVpNameTemplateFileName()
	{
		return new StringBuffer( "ft_script_vp_name." ).append( language )
			.append( "." ).append( FileManager.getFileSuffix( FileManager.TEMPLATE ) )
			.toString();
	}
	private String getTemplatesDir()
	{
		// Returns the cached project folder without checking it still exists.
		if ( templatesDir != null )
		{
			return templatesDir;
		}
		// With a null project, File treats TEMPLATES_DIR alone as the path, relative to the
		// working directory.
		File file = new File( project, TEMPLATES_DIR );
		if ( file.exists() )
		{
			templatesDir = file.getPath();
			return templatesDir;
		}
		// Without a project templates folder, the install's templates are used.
		return getTemplatesInstallDir();
	}

	private String getTemplatesInstallDir()
	{
		String dir = FtInstallOptions.getInstallDir();
		if ( dir == null )
		{
			String msg = Message.fmt( "templatemanager.install_dir_not_found" );
			// An Error rather than an exception, so the IOException handlers in the loaders do not
			// catch it.
			throw new Error( msg );
		}
		// Passing the install dir through File normalizes its separators before the templates
		// folder is appended.
		File file = new File( new File( dir ).getPath(), TEMPLATES_DIR );
		return file.getPath();
	}

	private void copyDefaultTemplate( File file )
	{
		// Only the file name is kept, so the install copy is looked up directly in the install
		// templates folder whatever folder the target sits in.
		String installTemplate = new StringBuffer( getTemplatesInstallDir() ).append( sep ).append( file.getName() ).toString() ;
		OperatingSystem.copyFile( installTemplate, file.getPath(), false );
		// The parent folder decides whether the new file is registered; the file itself is what
		// gets added.
		if ( new CMFileTransaction( file.getParentFile() ).isUnderCM() )
		{
			CMFileTransaction cm = new CMFileTransaction( file );
			cm.addToClearCase( "", false, false );
		}
	}
}
